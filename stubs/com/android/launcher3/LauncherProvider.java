// Stand-in for the device's launcher (not rebuilt): its favorites, one title a shortcut,
// answering the title=? query. The device runs it in the process PROCESS under AUTHORITY.
package com.android.launcher3;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LauncherProvider extends ContentProvider {
    public static final String PROCESS = "com.android.launcher3";
    public static final String AUTHORITY = PROCESS + ".settings";
    public static final Uri FAVORITES = Uri.parse("content://" + AUTHORITY + "/favorites");

    private final List<String> titles = new CopyOnWriteArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"title"});
        for (String title : titles) {
            if ("title=?".equals(selection) && title.equals(selectionArgs[0])) {
                cursor.addRow(new Object[] {title});
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        titles.add(values.getAsString("title"));
        return Uri.withAppendedPath(uri, String.valueOf(titles.size()));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Here, delete and update change nothing and return 0, unlike Launcher3's provider, which
     * removes and changes rows in its favorites database.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
