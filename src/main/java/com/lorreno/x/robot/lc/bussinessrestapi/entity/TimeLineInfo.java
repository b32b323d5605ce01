/*
 * A dated collection of RecordInfo entries for a baby that also keeps the baby's birthday. The
 * birthday lets the date be shown as the baby's age on that day. The records live in the inherited
 * dataList, which getRecordList returns directly.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import android.text.TextUtils;

import com.lorreno.x.robot.dhcommonlib.util.Utils;

import java.util.ArrayList;

public class TimeLineInfo extends BaseCollectionInfo<RecordInfo> {
    private String babyBirthday;// 宝宝生日

    public TimeLineInfo() {
    }

    public TimeLineInfo(String date, String babyBirthday, ArrayList<RecordInfo> recordList) {
        setDate(date);
        this.babyBirthday = babyBirthday;
        this.dataList = recordList;
    }

    public String getBabyBirthday() {
        return babyBirthday;
    }

    public void setBabyBirthday(String babyBirthday) {
        this.babyBirthday = babyBirthday;
    }

    /**
     * 返回该日期相对于宝宝生日的年龄描述
     *
     * @return 日期或生日为空时返回“胎儿期”
     */
    public String getDateStrFriendly() {
        // Both the converted date string and the birthday must be non-empty for an age to be
        // worked out; otherwise the fixed prenatal label is returned.
        if (TextUtils.isEmpty(Utils.convertToDateStr(getDateTime())) || TextUtils.isEmpty(this.babyBirthday)) {
            return "胎儿期";
        } else {
            String s = BabyInfo.getBirthdayFriendly(getBabyBirthday(), Utils.convertToDateStr(getDateTime()));
            // The "宝宝" prefix is skipped when BabyInfo already returned a prenatal description.
            return (s.contains("胎儿期") ? "" : "宝宝") + s;
        }
    }

    public ArrayList<RecordInfo> getRecordList() {
        return dataList;
    }
}
