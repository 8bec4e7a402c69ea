/*
 * Plays the game's native calls in order on one Robolectric device and prints each call with its
 * answer as a "Unity>" line. It covers Adjust start-up, the launcher activity, every
 * AndroidNativeLib call, Adjust tracking, a WeChat login that reaches Unity, a push notification
 * and finally pausing the game. Later steps depend on earlier ones: the launcher must be started
 * before addShortcut, and WXRegister before WXLogin.
 */
package com.lorrerix.rok;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.amazonaws.unity.BaseIntentService;
import com.lorrerix.rok.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXWebApi;
import com.velritra.rok.persia.GCMIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric creates the manifest's Application, the launcher activity is launched,
 * and the libs are called as the game's scripts would. Run: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Prints as "Unity> call -> answer", so the output reads as the sequence of answers the
     * scripts would get.
     */
    private static void show(String call, Object answer) {
        System.out.println("Unity> " + call + " -> " + answer);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String opened(Activity activity) {
        idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        return page.getDataString() + (page.getPackage() == null ? "" : " in " + page.getPackage());
    }

    @Test
    public void playUnity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This reads the Adjust start line that the Application logged during creation, which was
        // before logging was streamed to standard output.
        show("application " + app.getClass().getName(), ShadowLog.getLogsForTag("Adjust").get(0).msg);
        // From here on, every Android log line is also printed, so the native calls' logs appear
        // among the Unity lines.
        ShadowLog.stream = System.out;
        // The activity class is taken from the manifest's launch intent, so whichever activity the
        // manifest names as launcher is the one that runs.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> game = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        Activity activity = game.get();
        show("launcher activity", activity.getClass().getName() + " running");

        AndroidNativeLib lib = AndroidNativeLib.getInstance();
        show("getGameVersion", lib.getGameVersion(activity));
        show("getGameVersionCode", lib.getGameVersionCode(activity));
        lib.showToast(activity, "Welcome back, governor", Toast.LENGTH_SHORT);
        show("showToast", ShadowToast.getTextOfLatestToast());
        Device.startLauncher(app);
        lib.addShortcut(activity, "Persia", "notify_icon_large");
        idle();
        show("addShortcut Persia, then hasShortCut Persia", lib.hasShortCut(activity, "Persia"));
        show("hasShortCut Other", lib.hasShortCut(activity, "Other"));
        lib.CopyTextToClipboard(activity, "invite-42");
        idle();
        show("CopyTextToClipboard, clipboard", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Available memory is set to the JVM's maximum heap, so the printed figure is that byte
        // count divided by 1024.
        memory.availMem = Runtime.getRuntime().maxMemory();
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        show("getAvailMem, device has " + memory.availMem + " bytes", lib.getAvailMem(activity) + " KB");
        show("getAdvertisingId", lib.getAdvertisingId(activity));
        show("getAdvertisingId again", lib.getAdvertisingId(activity));
        lib.startBazaarIntents(activity);
        show("startBazaarIntents, opened", opened(activity));
        lib.startMyketIntents(activity);
        show("startMyketIntents, opened", opened(activity));
        lib.showAlertToRateAppWithURL(app.getPackageName(), activity);
        show("showAlertToRateAppWithURL, opened", opened(activity));
        // The start time is taken before the call, so the printed duration includes building the
        // temporary activity as well as its wait before finishing.
        long shown = System.currentTimeMillis();
        lib.showTransTempActivity(activity);
        Activity temp = Robolectric.buildActivity(TransTempActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Device.await(temp::isFinishing);
        show("showTransTempActivity", "TransTempActivity finished after " + (System.currentTimeMillis() - shown) + " ms");

        AdjustNativeLib adjust = AdjustNativeLib.getInstance();
        adjust.trackEvent("ev7k2p", "player-1001");
        // Subtracting one leaves out the start line, so this is the number of events logged while
        // tracking was still disabled.
        show("trackEvent while disabled, Adjust events", ShadowLog.getLogsForTag("Adjust").size() - 1);
        adjust.setEnabled(true);
        adjust.trackEvent("ev7k2p", "player-1001");
        adjust.trackPurchase("pu9x4q", "player-1001", "order-77", "4.99", "USD");
        show("getMetaData " + AdjustApplication.APP_TOKEN_KEY, adjust.getMetaData(app, AdjustApplication.APP_TOKEN_KEY));

        // The web API is started with the same app id and secret that WXRegister then receives.
        WXWebApi.start("wx5d1c0a7b", "s3cr3t-51");
        WXNativeLib.WXRegister(activity, "wx5d1c0a7b", "s3cr3t-51");
        WXNativeLib.WXLogin();
        // The approved answer intent reaches WXEntryActivity, as WeChat's reply to the login
        // would.
        Robolectric.buildActivity(WXEntryActivity.class, WXWebApi.approve("Cyrus")).setup();
        // The user info comes from a background request, so the first Unity message is awaited.
        Device.await(() -> !Device.unityMessages().isEmpty());
        show("WXRegister, WXLogin, approved by Cyrus; Unity received", Device.unityMessages().get(0));

        Robolectric.buildService(GCMIntentService.class,
                new Intent().putExtra(BaseIntentService.EXTRA_MESSAGE, "Your troops are back")).create().startCommand(0, 1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The service does its work on a worker thread, so the notification is awaited.
        Device.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        show("push message, notification", shadowOf(notification).getContentText() + ", icon "
                + app.getResources().getResourceName(notification.getSmallIcon().getResId()));

        // Pausing comes last, so the pause log line is the activity's first and only line under
        // its tag.
        game.pause();
        show("game activity paused, it logged", ShadowLog.getLogsForTag("default_unity_Activity").get(0).msg);
    }
}
