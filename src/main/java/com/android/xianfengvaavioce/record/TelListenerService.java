/*
 * Every start builds the ongoing notification and passes it to startForeground. On Android O and
 * later it first registers a low-importance channel. The service returns START_STICKY so the
 * system restarts it after killing it. Binding is not offered: onBind returns null.
 */
package com.android.xianfengvaavioce.record;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.android.xianfengvaavioce.R;

/**
 * The call listener service. AppVioceFIle.startServicePhone starts it with
 * startForegroundService from Android O, so it goes to the foreground as soon as it starts.
 */
public class TelListenerService extends Service {
    private static final String CHANNEL_ID = "tel_listener";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Registering a channel whose id already exists only updates it, so repeated starts
            // need no check.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通话监听", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setSmallIcon(android.R.drawable.sym_action_call)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("通话监听中")
                .build();
        // After startForegroundService the service must call this within a short time or the
        // system raises an error. Calling it directly in onStartCommand meets that limit.
        startForeground(NOTIFICATION_ID, notification);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
