/*
 * Reads and deletes the current user's system messages in a local xUtils database. Every operation
 * builds the same DaoConfig and gets a DbManager through x.getDb. The user comes from
 * UserModuleCacheManager, and if it returns null, both operations skip the query.
 * isHasNoReadMessage reports whether any of the user's rows has isRead 0, and deleteDataBases
 * removes all of the user's rows.
 */
package com.lorreno.x.robot.phone.mine.systemmessage;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.utils.LogUtil;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DbSystemMessageHelper {

    private static final String TAG = "50349" + DbSystemMessageHelper.class.getSimpleName();

    /**
     * This is a holder-class singleton: the instance is created when Instance is first loaded,
     * which the JVM does once and thread-safely.
     */
    public static DbSystemMessageHelper newInstance() {
        return Instance.dbSystemMessageHelper;
    }

    private static class Instance {
        static DbSystemMessageHelper dbSystemMessageHelper = new DbSystemMessageHelper();
    }


    public DbManager getDbManager(){
        DbManager.DaoConfig daoConfig = DbDaoConfig();
        return x.getDb(daoConfig);
    }

    /**
     * The config is rebuilt on every call with the same name, version 2 and transactions allowed;
     * write-ahead logging is switched on each time a database is opened.
     */
    public DbManager.DaoConfig DbDaoConfig(){

        return new DbManager.DaoConfig()
                .setDbName("key_Mine_System_Message_DB_Name")
                .setDbVersion(2)
                .setAllowTransaction(true)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        db.getDatabase().enableWriteAheadLogging();
                    }
                });
    }

    /**
     * Returns true at the first row whose isRead is 0, e.g. rows with 1, 0, 1 stop at the second.
     * It returns false for no user, no rows, all rows read, or a DbException, which is only
     * printed.
     */
    public boolean isHasNoReadMessage(){
        boolean isNoReadMessage = false;
        DbManager dbManager = getDbManager();
        try {
            UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
            if (userInfo != null){
                // The user id is compared directly here, whereas deleteDataBases converts it to a
                // String first.
                List<DbSystemMessage> dbMessageTableList = dbManager.selector(DbSystemMessage.class)
                        .where("userName", "=",userInfo.getUserId())
                        .findAll();
            if (dbMessageTableList != null && dbMessageTableList.size() > 0){
                for(int i = 0; i< dbMessageTableList.size(); i ++) {
                    LogUtil.d(TAG, "数据库中的值:" + dbMessageTableList.get(i).toString());
                    int isRead = dbMessageTableList.get(i).getIsRead();
                    if (isRead == 0){
                        //有未读的信息
                        isNoReadMessage = true;
                        return isNoReadMessage;
                    }else {
                        //所有的都是已读
                        isNoReadMessage = false;
                    }
                }
            }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return isNoReadMessage;

    }

    public void deleteDataBases() {
        DbManager dbManager = getDbManager();
        try {
            UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
            if (userInfo != null){
                String username = String.valueOf(userInfo.getUserId());
                List<DbSystemMessage> dbMessageTableList = dbManager.selector(DbSystemMessage.class)
                        .where("userName", "=", username)
                        .findAll();
                if (dbMessageTableList != null && !dbMessageTableList.isEmpty()) {
                    // All matching rows are deleted in one call; a DbException from the query or
                    // the delete is printed and swallowed.
                    dbManager.delete(dbMessageTableList);
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
