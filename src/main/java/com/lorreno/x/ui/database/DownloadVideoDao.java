/*
 * Stores and looks up the local file path of a downloaded video by its message id, in the video
 * table that DBHelper creates. Each call opens the database through the helper and closes it
 * before returning, so the db field only holds the handle of the latest call.
 */
package com.lorreno.x.ui.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorreno.x.ui.entity.Db_VideoMsg;

/**
 * @文件描述：Operating database core
 */
public class DownloadVideoDao {

    private DBHelper dbHelper;
    private SQLiteDatabase db;
    private Context context;

    public DownloadVideoDao(Context context) {
        this.context = context;
        this.dbHelper = new DBHelper(context);
    }


    /**
     * 描述：insert download video msg
     *
     * @param dbVideoMsg
     */
    public void saveInfo(Db_VideoMsg dbVideoMsg) {
        // The insert runs inside a transaction that is marked successful before it ends, so the
        // row is committed when endTransaction runs.
        db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        ContentValues values = new ContentValues();
        values.put("msgId", dbVideoMsg.getMsgId());
        values.put("filePath", dbVideoMsg.getFilePath());
        db.insert(DBHelper.DOWLOAD_VIDEO_MSG, null, values);

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * 描述：select download video msg
     *
     * @param msgId
     */
    public Db_VideoMsg query(long msgId) {
        // When no row matches, the caller gets this fresh object with none of its fields set, not
        // null.
        Db_VideoMsg dbVideoMsg = new Db_VideoMsg();
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db
                .query(DBHelper.DOWLOAD_VIDEO_MSG, null, "msgId = ?", new String[]{String.valueOf(msgId) == null ? "" : String.valueOf(msgId)}, null, null, null);
        while (cursor.moveToNext()) {
            dbVideoMsg.setMsgId(msgId);
            dbVideoMsg.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
        }
        cursor.close();
        db.close();
        return dbVideoMsg;
    }

}
