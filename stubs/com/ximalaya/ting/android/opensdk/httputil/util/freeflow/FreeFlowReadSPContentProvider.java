// Stand-in for the Ximalaya open SDK: lets other processes read the free-data settings that
// FreeFlowDataUtil keeps in SharedPreferencesUtil. Query selection args are {type, name} with type
// "string" or "int"; the answer is one row with column "cursor_value". Not registered in the
// manifest: nothing in the app runs a second process.
package com.ximalaya.ting.android.opensdk.httputil.util.freeflow;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

public class FreeFlowReadSPContentProvider extends ContentProvider {
    public static final Uri freeFlowUri = Uri.parse("content://com.ximalaya.ting.android.opensdk.freeflow/sp");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (selectionArgs == null || selectionArgs.length < 2) {
            return null;
        }
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(getContext());
        MatrixCursor cursor = new MatrixCursor(new String[]{"cursor_value"});
        if ("int".equals(selectionArgs[0])) {
            cursor.addRow(new Object[]{sp.getInt(selectionArgs[1], 0)});
        } else {
            cursor.addRow(new Object[]{sp.getString(selectionArgs[1])});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
