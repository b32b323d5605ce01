/*
 * Checks DateServiceImpl's hours-minutes-seconds text and the start of today, with plain JUnit and
 * no Android runtime.
 */
package com.lorreno.x.robot.phone.common.commonService;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class DateServiceImplTest {

    private final DateServiceImpl service = new DateServiceImpl(null);

    @Test
    public void recordingTimeIsShownAsHoursMinutesSeconds() {
        // 65 s is 0 h, 1 min and 5 s.
        assertEquals("00:01:05", service.getHMS(65));
        // 3725 s is 3600 + 120 + 5, which is 1 h, 2 min and 5 s.
        assertEquals("01:02:05", service.getHMS(3725));
    }

    @Test
    public void todayStartsAtMidnightAndMatchesTheTimelineDateFormat() {
        Calendar now = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(service.getTodayStartTime());
        assertEquals(now.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
        // The three fields are never negative, so their sum is 0 only when each of them is 0.
        assertEquals(0, start.get(Calendar.HOUR_OF_DAY) + start.get(Calendar.MINUTE) + start.get(Calendar.SECOND));
        assertEquals(String.format("%04d%02d%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH)), service.getDateNow(""));
    }
}
