package com.lorreno.x.robot.phone.common.commonService;

import com.lorreno.business.Service;

/**
 * Dates and durations as the screens show them.
 */
public interface DateService extends Service {

    /** Today's date in the given SimpleDateFormat pattern; an empty pattern gives yyyyMMdd. */
    String getDateNow(String format);

    /** A count of seconds as HH:mm:ss, e.g. 65 gives 00:01:05. */
    String getHMS(int seconds);

    /** Milliseconds at 00:00:00 of today, local time. */
    long getTodayStartTime();
}
