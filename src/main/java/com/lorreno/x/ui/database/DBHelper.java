/*
 * Opens the app's SQLite database and creates its two tables on first use. One table maps a
 * message id to a downloaded video's file path, and the other holds system messages with a
 * content, time, title and read flag. SQLiteOpenHelper calls onCreate only when the database file
 * does not yet exist.
 */
package com.lorreno.x.ui.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @文件描述：Database core
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the stored version, and raising it makes the framework
     * call onUpgrade on existing installs.
     */
    private final static int DATABASE_VERSION = 6;

    public final static String DOWLOAD_VIDEO_MSG = "video_msg";

    public final static String SYS_MSG = "sys_msg";

    private final static String DATABASE_NAME = "lcrobot";

    private final static String DOWLOAD_VIDEO_MSG_CREATE = "create table if not exists " + DOWLOAD_VIDEO_MSG
            + "(_id integer primary key autoincrement,msgId text not null,filePath text not null)";

    private final static String SYS_MSG_CREATE = "create table if not exists " + SYS_MSG
            + "(msgId integer primary key  not null,content text,time integer,title text,isRead integer not null)";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DOWLOAD_VIDEO_MSG_CREATE);
        db.execSQL(SYS_MSG_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
