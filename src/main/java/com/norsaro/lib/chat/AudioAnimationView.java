/*
 * Shows a recording overlay with an animated icon and a sixty-second countdown, and reports how
 * many seconds were left when it stops. startRecording sets up the animation drawable, shows the
 * container and starts a Timer. Once a second, that Timer hands a count-text update to
 * AppUtils.runOnMainThread, and when the count reaches zero it calls stopRecording itself.
 * stopRecording hides the container, notifies the listener and cancels the timer, while
 * showCancelState swaps in the cancel icon and a red tip but leaves the container shown.
 */
package com.norsaro.lib.chat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrivex.devkit.util.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音录音动画界面
 */
public class AudioAnimationView extends LinearLayout {

    private View container;

    private ImageView icon;

    private TextView tipView;

    private TextView countView;

    private Context context;

    /**
     * Read from the icon's drawable on the first start after a stop. stopRecording and
     * showCancelState set it back to null, so the next start reads it again after resetting the
     * image resource.
     */
    private AnimationDrawable animation;

    public OnAudioAnimateListener listener;

    private int remainingSeconds;//录音剩余时间

    /**
     * Guards only the animation part of startRecording. showCancelState clears it without clearing
     * counting, so a later start restores the animation but keeps the running countdown.
     */
    private boolean recording;

    /**
     * Guards the timer part of startRecording, so repeated starts do not reset the countdown; it
     * is cleared only by stopRecording.
     */
    private boolean counting;

    private Timer timer;

    public AudioAnimationView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public AudioAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public AudioAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        container = inflate(context, R.layout.audio_animation, this);
        icon = (ImageView) findViewById(R.id.iv_image);
        tipView = (TextView) findViewById(R.id.tv_text);
        countView = (TextView) findViewById(R.id.tv_count);
    }

    public void startRecording() {
        if (!recording) {
            icon.setImageResource(R.drawable.anim_audio);
            if (animation == null) {
                // The cast requires anim_audio to inflate to an AnimationDrawable.
                animation = (AnimationDrawable) icon.getDrawable();
            }

            tipView.setText(R.string.audio_record_tip1);
            // Removes the red background that showCancelState may have set.
            tipView.setBackgroundResource(0);
            container.setVisibility(View.VISIBLE);
            animation.start();

            recording = true;
        }

        if (!counting) {
            // The task runs with no delay and a 1000 ms period, so the first tick shows "(60)" at
            // once and the tick that shows "(0)" stops recording about 60 seconds after the start.
            remainingSeconds = 60;
            counting = true;

            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (countView != null) {
                                countView.setText("(" + remainingSeconds + ")");
                                if (remainingSeconds == 0) {
                                    stopRecording();
                                }
                                // The count is lowered after it is shown, so each tick displays
                                // the value it had before that tick.
                                remainingSeconds--;
                            }
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    public void stopRecording() {
        // Only a visible overlay notifies the listener, so a second call reports nothing; the
        // timer and counter are reset either way.
        if (container.getVisibility() == VISIBLE) {
            if (animation != null) {
                animation.stop();
                animation = null;
                recording = false;
            }

            if (listener != null) {
                // On the automatic stop this reports 0, since the tick that reached zero calls
                // here before decrementing.
                listener.onRecordStopped(remainingSeconds);
            }

            container.setVisibility(GONE);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        remainingSeconds = 0;
        counting = false;
    }

    public void showCancelState() {
        // Does nothing once the overlay is hidden; the countdown keeps running and the container
        // stays visible.
        if (container.getVisibility() == VISIBLE) {
            icon.setImageResource(R.drawable.record_cancel);
            tipView.setText(R.string.audio_record_tip2);
            tipView.setBackgroundResource(android.R.color.holo_red_dark);

            if (animation != null) {
                animation.stop();
                animation = null;
                recording = false;
            }
        }
    }

    public void setOnAudioAnimateListener(OnAudioAnimateListener listener) {
        this.listener = listener;
    }

    public static interface OnAudioAnimateListener {
        public void onRecordStopped(int remainingSeconds);
    }
}
