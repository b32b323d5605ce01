/*
 * Holds the reminder cache alias and key; ReminderDaoImpl also uses KEY_REMINDERS as a prefix for
 * its per-device map keys.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

public class ReminderCacheConstants {
    public static final String CACHE_REMINDER = "reminder-cache";

    public static final String KEY_REMINDERS = "key_reminders";
}
