package com.lorrerix.rok;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import com.android.launcher3.InstallShortcutReceiver;
import com.android.launcher3.LauncherProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** What the device does around the app in the tests and UnityHostExample. */
final class Device {
    /** Runs the launcher stand-in: its process, its favorites provider and its shortcut receiver. */
    static void startLauncher(Application app) {
        // The provider has to be registered before the receiver inserts into or queries its
        // favorites.
        Robolectric.setupContentProvider(LauncherProvider.class, LauncherProvider.AUTHORITY);
        // Lists the launcher's process next to the app's, as a running launcher would show among
        // the processes.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(
                new RunningAppProcessInfo(app.getPackageName(), 1, null),
                new RunningAppProcessInfo(LauncherProvider.PROCESS, 2, null)));
        // Newer Android requires a runtime receiver to declare itself exported or not; exported
        // lets the app's broadcast reach it.
        app.registerReceiver(new InstallShortcutReceiver(), new IntentFilter(InstallShortcutReceiver.ACTION),
                Context.RECEIVER_EXPORTED);
    }

    /** What Unity's scripts received, as the Unity stand-in logs it. */
    static List<String> unityMessages() {
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 s. The condition is checked before the clock, so one that
        // is already true returns at once.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }
}
