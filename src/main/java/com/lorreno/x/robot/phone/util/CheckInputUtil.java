package com.lorreno.x.robot.phone.util;

import android.text.TextUtils;

import com.lorreno.x.robot.dhcommonlib.util.Utils;

/**
 * Checks of an account typed by the user. Each check returns INPUT_EMPTY, INPUT_WRONG_FORMAT or
 * INPUT_OK.
 */
public class CheckInputUtil {

    public static final int INPUT_EMPTY = 0;
    public static final int INPUT_WRONG_FORMAT = 1;
    public static final int INPUT_OK = 2;

    /**
     * Only null or "" count as empty; text of spaces is not trimmed here and falls through to the
     * format check.
     */
    public static int checkEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return INPUT_EMPTY;
        }
        return Utils.checkEmail(email) ? INPUT_OK : INPUT_WRONG_FORMAT;
    }

    /**
     * An 11-digit mobile number.
     */
    public static int checkPhonenumber(String phonenumber) {
        if (TextUtils.isEmpty(phonenumber)) {
            return INPUT_EMPTY;
        }
        // Both Utils checks must pass for INPUT_OK.
        return Utils.checkPhone2(phonenumber) && Utils.checkMobile(phonenumber) ? INPUT_OK : INPUT_WRONG_FORMAT;
    }
}
