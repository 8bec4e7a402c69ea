/*
 * Checks wiring at the application level: the manifest's Application starts Adjust with the
 * meta-data token, the game activity logs when paused, and a push message becomes a notification.
 */
package com.lorrerix.rok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.amazonaws.unity.BaseIntentService;
import com.velritra.rok.persia.DefaultUnityPlayerActivity;
import com.velritra.rok.persia.GCMIntentService;
import com.velritra.rok.persia.PersiaApplication;
import com.velritra.rok.persia.resources.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void appStartStartsAdjustWithManifestToken() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the Application class named in the manifest, and its onCreate has
        // already logged the Adjust start as the first "Adjust" line.
        assertTrue(app instanceof PersiaApplication);
        assertEquals("started appToken:k3v9x2m7q4tp,environment:production",
                ShadowLog.getLogsForTag("Adjust").get(0).msg);
    }

    @Test
    public void gameActivityLogsOnPause() {
        // setup() has to run before pause() so that the activity is resumed when it is paused.
        Robolectric.buildActivity(DefaultUnityPlayerActivity.class).setup().pause();
        assertEquals("onPause", ShadowLog.getLogsForTag("default_unity_Activity").get(0).msg);
    }

    @Test
    public void pushMessageShowsNotification() throws Exception {
        Intent message = new Intent().putExtra(BaseIntentService.EXTRA_MESSAGE, "Your city is under attack");
        // The intent is delivered as flags 0 and start id 1. The work runs on the IntentService
        // worker thread, so the notification is awaited rather than checked at once.
        Robolectric.buildService(GCMIntentService.class, message).create().startCommand(0, 1);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Device.await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Your city is under attack", shadowOf(notification).getContentText());
        assertEquals(R.drawable.notify_icon_small, notification.getSmallIcon().getResId());
    }
}
