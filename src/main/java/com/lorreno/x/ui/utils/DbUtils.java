/*
 * Saves video message records to a local SQLite database through xUtils and looks up a record's
 * file path by message id. One lazily created instance holds a single DaoConfig, and every call
 * gets its DbManager from x.getDb with that config, so saves and lookups all work on "lcrobot.db".
 * Opening the database turns on write-ahead logging.
 */
package com.lorreno.x.ui.utils;

import android.util.Log;

import com.lorreno.x.ui.entity.Db_VideoMsg;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DbUtils {

    /**
     * The nested holder class is loaded only on the first call here, so the instance is built
     * then, once.
     */
    public static DbUtils getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        static DbUtils instance = new DbUtils();
    }


    //使用内部类在第一次加载Singleton类时，不会创建instace实例，只有在getInstance被调用时才会创建实例
    DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("lcrobot.db")
            .setDbVersion(1)
            .setDbOpenListener(new DbManager.DbOpenListener() {
                @Override
                public void onDbOpened(DbManager db) {
                    db.getDatabase().enableWriteAheadLogging();
                }
            })
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                }
            });

    public void save_msg_video(Db_VideoMsg videoMsg)
    {
        Log.d("dbUti save_msg_video =", "-=-=-=-=-=-=-=-=-");
        // A null record is skipped without any log or error.
        if (null != videoMsg) {
            DbManager db = x.getDb(daoConfig);
            try {
               db.save(videoMsg);
               Log.d("dbUti save_msg_video =", "success");
            } catch (DbException e_user) {
                // Database errors are only logged, so the caller cannot tell a failed save from a
                // successful one.
                e_user.printStackTrace();
                Log.d("dbUti save_msg_video =", e_user.getMessage());
            }
        }
    }

    public String get_video_path(long Msg_id)
    {
        String video_path=null;
        Db_VideoMsg dbVideoMsg = null;
        DbManager db = x.getDb(daoConfig);
        try {
            // findFirst gives the first row whose msgId matches, or null when none does.
            dbVideoMsg = db.selector(Db_VideoMsg.class).where("msgId","=",Msg_id).findFirst();

            Log.d("dbUti get_video_path =", "success");

        } catch (DbException e_user) {
            e_user.printStackTrace();
            Log.d("dbUti get_video_path =", e_user.getMessage());
        }
        // The result is null both when no row matches and when the query throws.
        if(null != dbVideoMsg)
            video_path = dbVideoMsg.getFilePath();

        return video_path;
    }
}
