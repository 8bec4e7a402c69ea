/*
 * Checks each AndroidNativeLib call against the Robolectric device. Before every test, a fresh
 * DefaultUnityPlayerActivity is launched. Calls that post work to the main thread are followed by
 * idling the main looper, and the result is then read from shadows: toasts, broadcasts, the
 * clipboard and started intents. The exit test runs in a separate JVM so that ending the process
 * does not end the test run.
 */
package com.lorrerix.rok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.Toast;

import com.velritra.rok.persia.DefaultUnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AndroidNativeLibTest {
    private final AndroidNativeLib lib = AndroidNativeLib.getInstance();
    private Activity activity;
    private ShadowActivity shadow;

    @Before
    public void launchGame() {
        // setup() takes the activity through create, start and resume, so it is in the running
        // state that the game would be in.
        activity = Robolectric.buildActivity(DefaultUnityPlayerActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    @Test
    public void versionComesFromManifest() {
        assertEquals("3.2.8", lib.getGameVersion(activity));
        // The version code is returned as a String ("220"), not as an int.
        assertEquals("220", lib.getGameVersionCode(activity));
    }

    @Test
    public void toastShowsText() {
        lib.showToast(activity, "Saved", Toast.LENGTH_SHORT);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortcutIsFoundOnlyOnceAddedAndWithLauncherRunning() {
        assertFalse(lib.hasShortCut(activity, "Persia"));
        // The shortcut check finds nothing until the launcher's process is listed, its favorites
        // provider is registered and its INSTALL_SHORTCUT receiver is listening.
        Device.startLauncher(activity.getApplication());
        lib.addShortcut(activity, "Persia", "notify_icon_large");
        // The shortcut broadcast is only delivered once the main looper runs, so checking before
        // idle() would still give false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lib.hasShortCut(activity, "Persia"));
        assertFalse(lib.hasShortCut(activity, "Other"));
        // The first broadcast is the shortcut request, and its icon names the drawable as
        // package:drawable/notify_icon_large.
        Intent.ShortcutIconResource icon = shadowOf(activity.getApplication()).getBroadcastIntents().get(0)
                .getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(activity.getPackageName() + ":drawable/notify_icon_large", icon.resourceName);
    }

    @Test
    public void copyPutsTextOnClipboard() {
        lib.CopyTextToClipboard(activity, "invite-42");
        // Idling lets any work the copy posted to the main looper finish before the clipboard is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void availableMemoryIsInKilobytes() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 2147483648L;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(info);
        // Worked example: 2147483648 bytes / 1024 = 2097152, so the value is in kilobytes.
        assertEquals(2097152, lib.getAvailMem(activity));
    }

    @Test
    public void advertisingIdStaysTheSame() {
        String id = lib.getAdvertisingId(activity);
        assertNotEquals("", id);
        assertEquals(id, lib.getAdvertisingId(activity));
    }

    @Test
    public void storePagesOpenInStoreApps() {
        lib.startBazaarIntents(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Intent bazaar = shadow.getNextStartedActivity();
        assertEquals("com.farsitel.bazaar", bazaar.getPackage());
        assertEquals("bazaar://details?id=com.velritra.rok.persia", bazaar.getDataString());
        lib.startMyketIntents(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Intent myket = shadow.getNextStartedActivity();
        assertEquals("ir.mservices.market", myket.getPackage());
        assertEquals("myket://comment?id=com.velritra.rok.persia", myket.getDataString());
    }

    @Test
    public void rateOpensMarketOrElseTheWebPage() {
        lib.showAlertToRateAppWithURL("com.velritra.rok.persia", activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.velritra.rok.persia", shadow.getNextStartedActivity().getDataString());

        String page = "https://play.google.com/store/apps/details?id=com.velritra.rok.persia";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "BrowserActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // With checkActivities(true), an intent that no activity resolves fails. Only the https
        // page has a resolver, so the test expects the call to fall back to opening that page.
        shadowOf(activity.getApplication()).checkActivities(true);
        lib.showAlertToRateAppWithURL("com.velritra.rok.persia", activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void transientActivityFinishesAfterTwoSeconds() throws Exception {
        lib.showTransTempActivity(activity);
        Intent started = shadow.getNextStartedActivity();
        assertEquals(TransTempActivity.class.getName(), started.getComponent().getClassName());
        // getNextStartedActivity only gives back the intent, so the activity is built from it to
        // actually run.
        Activity temp = Robolectric.buildActivity(TransTempActivity.class, started).setup().get();
        Thread.sleep(1500);
        assertFalse(temp.isFinishing());
        // The activity is not finishing 1500 ms after setup, and it must finish within
        // Device.await's 10 s limit after that.
        Device.await(temp::isFinishing);
    }

    @Test
    public void exitEndsProcessWithStatusZero() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // This starts a child JVM with the same classpath that runs this class's main method.
        Process child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), getClass().getName())
                .inheritIO().start();
        // Status 0 can only come from exit(), because main would otherwise reach System.exit(1).
        assertEquals(0, child.waitFor());
    }

    /** The child JVM of exitEndsProcessWithStatusZero: status 1 unless exit ends it first. */
    public static void main(String[] args) {
        AndroidNativeLib.getInstance().exit();
        System.exit(1);
    }
}
