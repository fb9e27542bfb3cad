/*
 * Turns a touch listener on a label into a record-and-send gesture around the library recorder. A
 * press starts a recording in the cache directory and reports RECORDING. Each move reports
 * RECORDING or CANCELING, depending on whether the finger is still over the label. The path from
 * startRecording is kept from the down event to the up event. setRecordListener must be called
 * before the first touch, because every event calls the listener.
 */
package com.selrivex.chat.audio;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Press-to-talk: while the label is held a voice note records; releasing it finishes the note, and moving the
 * finger out of the label cancels it.
 */
public class AudioRecorder {

    public enum RecordStatus {
        RECORDING, CANCELING, FINISHED, CANCELED
    }

    public interface RecordListener {
        void onRecordFinish(String path, int duration);

        void onRecordError(String exception);

        void onRecordStatus(RecordStatus status);
    }

    private final com.norsaro.lib.chat.AudioRecorder recorder = new com.norsaro.lib.chat.AudioRecorder();
    private RecordListener listener;
    private TextView label;
    private String path;

    public AudioRecorder(Context context) {
        recorder.setBaseDir(context.getCacheDir().getPath());
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    public void attach(RelativeLayout root, final TextView label) {
        this.label = label;
        label.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Coordinates are relative to the label, so inside means within 0..width and
                // 0..height; a finger dragged above the label has a negative y and counts as
                // outside.
                boolean inside = event.getX() >= 0 && event.getY() >= 0 && event.getX() <= v.getWidth() && event.getY() <= v.getHeight();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        path = recorder.startRecording("voice_");
                        listener.onRecordStatus(RecordStatus.RECORDING);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        listener.onRecordStatus(inside ? RecordStatus.RECORDING : RecordStatus.CANCELING);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // The recorder is stopped on both release and cancel. The returned
                        // milliseconds become whole seconds, so 2999 ms gives 2.
                        long millis = recorder.stopRecording();
                        // A finished note needs a release inside the label and a non-null path;
                        // everything else, ACTION_CANCEL included, reports CANCELED.
                        if (event.getAction() == MotionEvent.ACTION_UP && inside && path != null) {
                            listener.onRecordStatus(RecordStatus.FINISHED);
                            listener.onRecordFinish(path, (int) (millis / 1000));
                        } else {
                            listener.onRecordStatus(RecordStatus.CANCELED);
                        }
                        break;
                    default:
                        break;
                }
                // Consuming every event, the down event included, keeps the following move and up
                // events coming to this listener.
                return true;
            }
        });
    }

    public void detach() {
        if (label != null) {
            label.setOnTouchListener(null);
            label = null;
        }
    }
}
