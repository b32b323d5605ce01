/*
 * Wraps one ReminderResponse and slices its compact date string into year, month and day and
 * shortens its time for display. Each getter returns an empty string when the response, the field,
 * or a long-enough string is missing, so callers never see null.
 */
package com.lorreno.x.robot.phone.reminder.entity;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ReminderResponse;

import java.io.Serializable;

public class ReminderItem implements IReminderItem, Serializable {
    /**
     * May be null; every getter checks it first.
     */
    private ReminderResponse mReminderInfo;

    /**
     * 构造函数
     *
     * @param reminderInfo 返回的数据
     */
    public ReminderItem(ReminderResponse reminderInfo) {
        this.mReminderInfo = reminderInfo;
    }

    /**
     * 获取提醒日
     *
     * @return String
     */
    @Override
    public String getReminderDay() {
        // Characters 6 and 7 of the date form the day, so eight characters are required; for
        // example "12345678" yields "78", while a seven-character string yields "".
        return mReminderInfo == null ? ""
                : (mReminderInfo.getDate() == null ? ""
                : (mReminderInfo.getDate().length() < 8 ? ""
                : mReminderInfo.getDate().substring(6, 8)));
    }

    /**
     * 获取提醒月
     *
     * @return String
     */
    @Override
    public String getReminderMonth() {
        // Characters 4 and 5 form the month, needing at least six characters; "123456" yields
        // "56".
        return mReminderInfo == null ? ""
                : (mReminderInfo.getDate() == null ? ""
                : (mReminderInfo.getDate().length() < 6 ? ""
                : mReminderInfo.getDate().substring(4, 6)));
    }

    /**
     * 获取提醒时间
     *
     * @return String
     */
    @Override
    public String getReminderTime() {
        // Keeps at most the first five characters, so "08:30:15" becomes "08:30"; a time of five
        // characters or fewer is returned unchanged.
        return mReminderInfo == null ? ""
                : (mReminderInfo.getTime() == null ? ""
                : (mReminderInfo.getTime().length() > 5 ? mReminderInfo.getTime().substring(0, 5)
                : mReminderInfo.getTime()));
    }

    /**
     * 获取提醒年份
     *
     * @return String
     */
    @Override
    public String getReminderYear() {
        // The first four characters are the year; strings shorter than four give "".
        return mReminderInfo == null ? ""
                : (mReminderInfo.getDate() == null ? ""
                : (mReminderInfo.getDate().length() < 4 ? ""
                : mReminderInfo.getDate().substring(0, 4)));
    }

    /**
     * 获取提醒事件
     *
     * @return String
     */
    @Override
    public String getReminderEvent() {
        // A null event becomes "".
        return mReminderInfo == null ? ""
                : (mReminderInfo.getEvent() == null ? ""
                : mReminderInfo.getEvent());
    }
}
