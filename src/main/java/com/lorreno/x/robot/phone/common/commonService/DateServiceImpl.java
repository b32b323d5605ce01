/*
 * Formats dates and durations and finds the start of the current day, all from the device clock
 * with the default locale and default time zone; init and uninit keep no state, so calls need no
 * set-up order.
 */
package com.lorreno.x.robot.phone.common.commonService;

import android.content.Context;
import android.text.TextUtils;

import com.lorreno.business.AbstractService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateServiceImpl extends AbstractService implements DateService {

    private static final String DEFAULT_DATE_FORMAT = "yyyyMMdd";

    private Context mContext;

    public DateServiceImpl(Context context) {
        mContext = context;
    }

    @Override
    public boolean init() {
        return true;
    }

    @Override
    public void uninit() {
    }

    @Override
    public String getDateNow(String format) {
        // A null or empty format falls back to eight digits: year, then month, then day.
        String pattern = TextUtils.isEmpty(format) ? DEFAULT_DATE_FORMAT : format;
        // Each call builds its own formatter, so callers never share a formatter instance.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    @Override
    public String getHMS(int seconds) {
        // Hours are not wrapped at a day: 3725 gives 01:02:05 and 90000 gives 25:00:00.
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        // Locale.US keeps the digits ASCII whatever the device language is.
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
    }

    @Override
    public long getTodayStartTime() {
        // Takes the current instant in the default zone, clears the time of day to midnight and
        // returns it in epoch milliseconds.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
