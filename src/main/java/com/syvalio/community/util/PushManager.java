package com.syvalio.community.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Local notifications of new messages.
 */
public class PushManager {
    private static final PushManager instance = new PushManager();
    private Context context;
    private int nextId = 1;

    public static PushManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotification(String channel, int smallIcon, String title, String text, Intent intent) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager().createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, channel);
        } else {
            builder = new Notification.Builder(context);
        }
        PendingIntent pending = PendingIntent.getActivity(context, nextId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(smallIcon).setContentTitle(title).setContentText(text).setContentIntent(pending).setAutoCancel(true);
        manager().notify(nextId++, builder.build());
    }

    public void clearNotifications() {
        if (context != null) {
            manager().cancelAll();
        }
    }

    public void release() {
        clearNotifications();
        context = null;
    }
}
