package com.lorreno.x.robot.phone.util;

import android.text.TextUtils;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.constant.LCConstant;

import java.io.File;

/**
 * Helpers about the logged-in account.
 */
public class UserUtil {

    private static final String TAG = "UserUtil";

    /**
     * True when the account is an e-mail address (otherwise it is a phone number).
     */
    public static boolean isUsernumByEmail(String usernum) {
        // Null or empty gives false. Anything that fails the e-mail check is taken as a phone
        // number.
        return !TextUtils.isEmpty(usernum) && Utils.checkEmail(usernum);
    }

    /**
     * The per-user databases (video messages, downloads) are named after the user id. Files that an
     * older install named after the account (user name or phone number) are renamed to the id name,
     * unless a file of that name already exists. Does nothing without a user.
     */
    public static void renameDataBaseByUserId(UserInfo userInfo) {
        if (userInfo == null || LCRobotPhoneApplication.getApplication() == null) {
            return;
        }
        String userId = String.valueOf(userInfo.getUserId());
        // The user name is tried before the phone number. Once one file is renamed, newFile exists
        // and the second is skipped.
        String[] oldKeys = {userInfo.getUsername(), userInfo.getPhoneNumber()};
        String[] formats = {LCConstant.VIDEO_MSG_DB_NAME, LCConstant.DOWNLOAD_DB_NAME};
        for (String format : formats) {
            File newFile = LCRobotPhoneApplication.getApplication().getDatabasePath(String.format(format, userId));
            for (String oldKey : oldKeys) {
                // Skips empty keys and keys equal to the id, which have nothing to rename. Never
                // overwrites an existing id file.
                if (TextUtils.isEmpty(oldKey) || TextUtils.equals(oldKey, userId) || newFile.exists()) {
                    continue;
                }
                File oldFile = LCRobotPhoneApplication.getApplication().getDatabasePath(String.format(format, oldKey));
                if (oldFile.exists()) {
                    // The rename can fail. The journal is then left in place and the log shows
                    // false.
                    boolean renamed = oldFile.renameTo(newFile);
                    // The SQLite rollback journal is named after its database. It is moved only
                    // after the database moved, so the two stay paired.
                    File oldJournal = new File(oldFile.getPath() + "-journal");
                    if (renamed && oldJournal.exists()) {
                        oldJournal.renameTo(new File(newFile.getPath() + "-journal"));
                    }
                    LogUtil.d(TAG, "rename " + oldFile.getName() + " to " + newFile.getName() + " : " + renamed);
                }
            }
        }
    }
}
