package com.lorreno.x.robot.phone.db;

import android.content.Context;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.SystemMessageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.x.robot.phone.mine.systemmessage.DbSystemMessage;
import com.lorreno.x.robot.phone.mine.systemmessage.DbSystemMessageHelper;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.util.List;

/**
 * Read state of the system messages for the older message screens. It keeps its rows in the same
 * table as the mine tab's message list (DbSystemMessageHelper), one row per message and account,
 * so both screens agree on what was read. With no logged-in user nothing is stored and nothing
 * counts as read.
 */
public class SysMsgDao {

    private static final String TAG = "SysMsgDao";

    private final Context context;

    public SysMsgDao(Context context) {
        this.context = context;
    }

    private String currentUser() {
        UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
        // The numeric user id, as text, is the owner stored in each row.
        return userInfo == null ? null : String.valueOf(userInfo.getUserId());
    }

    /**
     * Both conditions are needed: the same msgId of another account is a separate row with its own
     * read state.
     */
    private DbSystemMessage find(DbManager dbManager, long msgId, String user) throws DbException {
        return dbManager.selector(DbSystemMessage.class)
                .where("msgId", "=", msgId)
                .and("userName", "=", user)
                .findFirst();
    }

    /**
     * Stores the messages not stored yet for the current user, with the read flag the server gave;
     * rows already there keep their local read state.
     */
    public void saveListInfo(List<SystemMessageInfo> msgInfos) {
        String user = currentUser();
        // With no login or no list, nothing is written.
        if (user == null || msgInfos == null) {
            return;
        }
        DbManager dbManager = DbSystemMessageHelper.newInstance().getDbManager();
        for (SystemMessageInfo msgInfo : msgInfos) {
            // Each message is checked and saved on its own, so a database error on one is logged
            // and the rest are still saved.
            try {
                if (find(dbManager, msgInfo.getMsgId(), user) == null) {
                    DbSystemMessage row = new DbSystemMessage();
                    row.setMsgId(msgInfo.getMsgId());
                    row.setIsRead(msgInfo.getIsRead());
                    row.setTitle(msgInfo.getTitle());
                    row.setUserId(user);
                    dbManager.save(row);
                }
            } catch (DbException e) {
                LogUtil.d(TAG, "saveListInfo error: " + e.getMessage());
            }
        }
    }

    /**
     * Marks one message read for the current user.
     */
    public void updateIsRead(long msgId) {
        String user = currentUser();
        if (user == null) {
            return;
        }
        try {
            // Only an existing row changes; a message never saved stays without a row, and hasRead
            // keeps giving false for it.
            DbSystemMessageHelper.newInstance().getDbManager().update(DbSystemMessage.class,
                    WhereBuilder.b("msgId", "=", msgId).and("userName", "=", user),
                    new KeyValue("isRead", 1));
        } catch (DbException e) {
            LogUtil.d(TAG, "updateIsRead error: " + e.getMessage());
        }
    }

    /**
     * True when the message is stored for the current user and marked read.
     */
    public boolean hasRead(long msgId) {
        String user = currentUser();
        if (user == null) {
            return false;
        }
        try {
            DbSystemMessage row = find(DbSystemMessageHelper.newInstance().getDbManager(), msgId, user);
            // Only 1, the value updateIsRead writes, counts as read; any other value is unread.
            return row != null && row.getIsRead() == 1;
        } catch (DbException e) {
            LogUtil.d(TAG, "hasRead error: " + e.getMessage());
            // A database error counts as unread.
            return false;
        }
    }

    /**
     * True when any stored message of the current user is still unread.
     */
    public boolean hasUnRead() {
        return DbSystemMessageHelper.newInstance().isHasNoReadMessage();
    }
}
