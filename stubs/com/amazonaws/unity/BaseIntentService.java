// Stand-in for the push base of Amazon's Unity SDK (not served): an IntentService that shows a
// delivered message (extra "message") as a notification with the app's notify_icon_small,
// notify_icon_large and notificationsound; a tap opens the app's launcher activity.
package com.amazonaws.unity;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class BaseIntentService extends IntentService {
    public static final String EXTRA_MESSAGE = "message";
    private static final String CHANNEL = "push";

    public BaseIntentService() {
        super("BaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String message = intent == null ? null : intent.getStringExtra(EXTRA_MESSAGE);
        if (message == null) {
            return;
        }
        Resources res = getResources();
        String pkg = getPackageName();
        Uri sound = Uri.parse("android.resource://" + pkg + "/"
                + res.getIdentifier("notificationsound", "raw", pkg));
        NotificationManager manager = getSystemService(NotificationManager.class);
        NotificationChannel channel = new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setSound(sound, null);
        manager.createNotificationChannel(channel);
        PendingIntent open = PendingIntent.getActivity(this, 0,
                getPackageManager().getLaunchIntentForPackage(pkg), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(this, CHANNEL)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(message)
                .setSmallIcon(res.getIdentifier("notify_icon_small", "drawable", pkg))
                .setLargeIcon(BitmapFactory.decodeResource(res, res.getIdentifier("notify_icon_large", "drawable", pkg)))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        manager.notify((int) System.currentTimeMillis(), notification);
    }
}
