/*
 * Plays the default notification sound and vibrates, skipping each step on its own when no sound
 * is found or the device has no vibrator.
 */
package com.selrivex.devkit.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

/**
 * 新消息提醒：提示音和振动
 */
public class ContextUtils {

    public static void alertNewMessage(Context context) {
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = sound == null ? null : RingtoneManager.getRingtone(context, sound);
        if (ringtone != null) {
            ringtone.play();
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // This form of vibrate gives a single pulse of 200 ms.
            vibrator.vibrate(200);
        }
    }
}
