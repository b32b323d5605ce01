/*
 * Read-only view of the reminder screen's data: the item list, date and event text per reminder
 * index, and the list position to scroll to.
 */
package com.lorreno.x.robot.phone.reminder.entity;

import java.util.List;

public interface ReminderActivityViewData {
    public List<ReminderItem> getReminderList();

    public String getReminderDate(int position);

    public String getReminderEvent(int position);

    public int getCurrentReminderItemPosition();

    public boolean isNeedToPosition();
}
