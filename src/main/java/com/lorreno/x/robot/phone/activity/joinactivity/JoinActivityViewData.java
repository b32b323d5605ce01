/*
 * Read-only view of the join form that the screen queries: chosen media, form fields, activity
 * limits, which controls to show, and the pre-submit check.
 */
package com.lorreno.x.robot.phone.activity.joinactivity;

import java.util.ArrayList;

public interface JoinActivityViewData {

    public ArrayList<MediaInfoItem> getmMediaInfoItemList();

    public String getPhoneNumber();

    public String getBabybirth();

    public int getMaxWordNum();

    public int getMaxImgNum();

    public int getMaxVideoSize();

    public int getMaxFileNum();

    public int getRestFileNum();

    public boolean showInputText();

    public boolean showImgAdd();

    public boolean showImgCounter();

    public int getSelectType();

    /**
     * The implementation returns a positive commit kind or a zero/negative error code.
     */
    public int checkCommit();

    public ArrayList<String> getFilePathList();

    public String getRule();

    public int getRecordType();
}
