/*
 * Callbacks for a background task's start, result and cancellation.
 */
package com.syvalio.community.common.task;

public interface TaskListener<T> {
    void onStart();

    void onSuccess(T t);

    void onCancel();
}
