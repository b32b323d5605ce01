package com.lorreno.x.robot.phone.reminder.entity;

/**
 * Read-only view of one reminder; every getter returns display-ready strings split from the stored
 * date and time.
 */
public interface IReminderItem {
    /**
     * 提醒月
     *
     * @return String
     */
    public String getReminderMonth();

    /**
     * 提醒日
     *
     * @return String
     */
    public String getReminderDay();

    /**
     * 提醒年
     *
     * @return String
     */
    public String getReminderYear();

    /**
     * 提醒时间
     *
     * @return String
     */
    public String getReminderTime();

    /**
     * 提醒事件
     *
     * @return String
     */
    public String getReminderEvent();
}
