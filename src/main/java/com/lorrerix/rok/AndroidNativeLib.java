/*
 * Bundles Android platform helpers behind one lazily created shared instance: version lookup,
 * toasts, home-screen shortcuts, clipboard, memory, advertising id, store pages, and process exit.
 * Each method receives the caller's Activity and uses it for context. Methods that start
 * activities or touch the clipboard post their work with runOnUiThread, so they may be called from
 * any thread. The version and advertising-id lookups catch every Throwable and fall back to an
 * empty string.
 */
package com.lorrerix.rok;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.List;

public class AndroidNativeLib {
	public static final String TAG = "AndroidNativeLib";
    private static AndroidNativeLib instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static AndroidNativeLib getInstance() {
        if(instance == null) {
            instance = new AndroidNativeLib();
        }
        return instance;
    }

    //rok: get current game version name
    public String getGameVersion(Activity activity) {
        // Stays empty if the package lookup throws, so callers get "" rather than an exception.
        String version = "";
        try {
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            version = info.versionName;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return version;
    }

    //rok: get current game version code
    public String getGameVersionCode(Activity activity) {
        String versionCode = "";
        try {
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            // The integer version code is returned as text, so 42 becomes "42".
            versionCode = String.valueOf(info.versionCode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    //rok: show a toast
    public void showToast(Activity activity, String msg, int duration) {
        Toast.makeText(activity, msg, duration).show();
    }
    //rok: add a shortcut
    public static final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    public static final String ACTION_DEL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";
    public void addShortcut(Activity activity, String gameName, String resourceName) {
        Intent intent = new Intent(ACTION_ADD_SHORTCUT);
        Resources resourceObj = activity.getResources();

        // The "duplicate" extra set to false asks the launcher not to add a second icon with the
        // same name.
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, gameName);
        // The icon is found by drawable name in the app's own package, and getIdentifier yields 0
        // when no drawable has that name.
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity,
                        resourceObj.getIdentifier(resourceName,
                                "drawable", activity.getPackageName())));

        // The shortcut relaunches this same activity class as a launcher entry, and NEW_TASK is
        // needed because it starts from the home screen.
        Intent myIntent = new Intent(Intent.ACTION_MAIN);
        myIntent.setClass(activity.getApplicationContext(), activity.getClass());
        myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);

        activity.sendBroadcast(intent);
    }

    /**
     * Guesses the launcher's content provider from the running process names. It then checks that
     * provider's favorites table for a row whose title equals gameName. It returns false when no
     * launcher-like process is found or the query gives no cursor.
     */
    public boolean hasShortCut(Activity activity,String gameName) {
        boolean isInstallShortcut = false;
        String AUTHORITY = null;
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> plist = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : plist) {
            String processName = appProcess.processName;
            // A process qualifies only if its name contains both "launcher" and "android", and
            // later matches overwrite earlier ones, so the last qualifying process wins.
            if (processName.contains("launcher")&&processName.contains("android"))
            AUTHORITY = processName;
        }
        if (AUTHORITY==null)
            return false;
        final String CONTENT_URI = "content://" + AUTHORITY + ".settings/favorites?notify=true";
        Cursor cursor = activity.getContentResolver().query(Uri.parse(CONTENT_URI), null,"title=?", new String[] { gameName }, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                isInstallShortcut = true;
                cursor.close();
                return true;
            }

            cursor.close();
        } else {
            isInstallShortcut = false;
            return false;
        }

        return isInstallShortcut;
    }
    //rok: copy text to clip board
    public void CopyTextToClipboard(Activity activity, String text) {
        // The clipboard is written on the UI thread, so this call returns before the copy has
        // happened.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("rokTextClip", text));
            }
        });
    }
    //rok: get available memory in KB
    public int getAvailMem(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mInfo);
        // availMem is in bytes, and shifting right by 10 divides by 1024, so 2,147,483,648 bytes
        // becomes 2,097,152 KB before the cast to int.
        return (int) (mInfo.availMem >> 10);
    }

    //rok: get advertising id
    public String getAdvertisingId(Activity activity) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            // Any failure in the lookup is caught and printed, and the method then returns an
            // empty string instead of an id.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return (adInfo != null ? adInfo.getId() : "");
    }

    //rok: start bazaar intent
    public void startBazaarIntents(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens this app's details page in a specific store app, identified by its
                // package, using that store's own URI scheme.
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setData(Uri.parse("bazaar://details?id="+ activity.getPackageName()));
                intent.setPackage("com.farsitel.bazaar");
                activity.startActivity(intent);
            }
        });
    }

    //rok: start myket intent
    public void startMyketIntents(Activity activity) {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens this app's comment page in another store app, again limited to that app's
                // package.
                intent.setData(Uri.parse("myket://comment?id="+ activity.getPackageName()));
                intent.setPackage("ir.mservices.market");
                activity.startActivity(intent);
            }
        });
    }
    private int getSystemVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    //rok: show alert to rate app with package name given
    public void showAlertToRateAppWithURL(final String packageName, Activity activity) {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // It first tries the market: scheme for an installed store app, and if no activity
                // handles it, it opens the same page over https in a browser.
                try {
                    //Try to find google play app
                    Intent rateIntent = rateIntentForUrl("market://details?id=" + packageName, activity);
                    activity.startActivity(rateIntent);

                } catch (ActivityNotFoundException e) {
                    //Open url in a browser, won't find the application instance
                    Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details?id=" + packageName, activity);
                    activity.startActivity(rateIntent);
                }
            }
        });
    }

    private Intent rateIntentForUrl(final String url, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NO_HISTORY keeps the store page off the back stack. MULTIPLE_TASK with NEW_DOCUMENT on
        // API 21 and later opens it as its own task, while older releases use
        // CLEAR_WHEN_TASK_RESET instead.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }

    //rok: show trans temp activity
    public void showTransTempActivity(Activity activity) {
        // TransTempActivity finishes itself about two seconds after creation using its own timer.
        activity.startActivity(new Intent(activity , TransTempActivity.class));
    }

    //rok: exit the game
    public void exit() {
        // Ends the whole process with status 0 at once; activity finish callbacks are not run
        // first.
        System.exit(0);
    }
}
