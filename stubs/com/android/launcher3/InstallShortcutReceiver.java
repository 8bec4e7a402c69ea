// Stand-in for the device's launcher (not rebuilt): takes INSTALL_SHORTCUT and adds the shortcut's
// name to the favorites, once per name when the sender asks for no duplicate.
package com.android.launcher3;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

public class InstallShortcutReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";

    @Override
    public void onReceive(Context context, Intent intent) {
        String name = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        if (!intent.getBooleanExtra("duplicate", true)) {
            try (Cursor cursor = context.getContentResolver().query(LauncherProvider.FAVORITES, null,
                    "title=?", new String[] {name}, null)) {
                if (cursor.getCount() > 0) {
                    return;
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put("title", name);
        context.getContentResolver().insert(LauncherProvider.FAVORITES, values);
    }
}
