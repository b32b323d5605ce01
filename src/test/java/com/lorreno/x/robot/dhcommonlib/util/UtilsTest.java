package com.lorreno.x.robot.dhcommonlib.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Cloud album groups come as "yyyyMMdd" and are shown and requested as dates with a separator. */
public class UtilsTest {

    @Test
    public void cloudAlbumDateRoundTrip() {
        long millis = Utils.convertDateStrToLong("20170315");
        // The separator goes between year, month and day; with "" the result is the "yyyyMMdd"
        // form that was parsed.
        assertEquals("2017-03-15", Utils.convertToDateStr(millis, "-"));
        assertEquals("20170315", Utils.convertToDateStr(millis, ""));
        // An unparsable string answers 0 rather than throwing.
        assertEquals(0L, Utils.convertDateStrToLong("not a date"));
    }
}
