/*
 * Builds and posts heads-up notifications whose custom view shows a title and a content line,
 * through one shared instance made on first use. On Android O and later each call creates the
 * high-importance channel and binds the builder to it; before O, priority and defaults on the
 * builder play that role. Each notification takes the next id from an instance counter, so a new
 * one does not replace an earlier one.
 */
package com.dradaRa.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.dradaRa.R;

/**
 * 通知栏消息
 */
public class Notificaitons {
    private static final String CHANNEL_ID = "jjlive_notify";
    private static Notificaitons mInstance;
    /**
     * Last id handed out; it only grows, and only through this instance.
     */
    private int mNotificationId = 0;

    public static Notificaitons getInstance() {
        if (mInstance == null) {
            mInstance = new Notificaitons();
        }
        return mInstance;
    }

    /**
     * Posts a heads-up notification whose custom view shows title and content; each call posts a
     * new one.
     */
    public void sendCustomHeadsUpViewNotification(Context context, NotificationManager manager, String title, String content) {
        RemoteViews headsUpView = new RemoteViews(context.getPackageName(), R.layout.notification_heads_up);
        headsUpView.setTextViewText(R.id.notification_title, title);
        headsUpView.setTextViewText(R.id.notification_content, content);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists is allowed on Android and keeps the
            // user's settings for it, so repeating this on every call is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notify_channel_name), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context).setPriority(Notification.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_ALL);
        }
        // The small icon is required for the notification to be posted; the plain title and text
        // show where the custom heads-up view is not used.
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setCustomHeadsUpContentView(headsUpView);
        // Pre-increment makes the first id 1, the second 2, and so on.
        manager.notify(++mNotificationId, builder.build());
    }
}
