/*
 * AsyncTask base that forwards lifecycle events to a TaskListener: onStart before the work,
 * onSuccess with the result, and onCancel when cancelled. The hooks are final, so subclasses
 * supply only doInBackground; a null listener is allowed.
 */
package com.syvalio.community.common.task;

import android.os.AsyncTask;

public abstract class CallbackTask<Params, Result> extends AsyncTask<Params, Void, Result> {
    private TaskListener<Result> callback;

    public CallbackTask(TaskListener<Result> callback) {
        this.callback = callback;
    }

    public final void cancelTask() {
        // Finished tasks are left alone; others are cancelled with interruption.
        if (getStatus() != Status.FINISHED) {
            cancel(true);
        }
    }

    @Override
    final protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    final protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    final protected void onCancelled() {
        super.onCancelled();
        if (callback != null) {
            callback.onCancel();
        }
        // The listener is dropped after a cancel, so it gets no further events.
        this.callback = null;
    }
}
