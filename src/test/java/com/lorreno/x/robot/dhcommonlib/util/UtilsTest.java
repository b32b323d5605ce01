package com.lorreno.x.robot.dhcommonlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Cloud album groups come as "yyyyMMdd" and are shown and requested as dates with a separator. */
public class UtilsTest {

    @Test
    public void cloudAlbumDateRoundTrip() {
        long millis = Utils.convertDateStrToLong("20170315");
        assertEquals("2017-03-15", Utils.convertToDateStr(millis, "-"));
        assertEquals("20170315", Utils.convertToDateStr(millis, ""));
        // An unparseable string yields 0 instead of throwing.
        assertEquals(0L, Utils.convertDateStrToLong("not a date"));
    }

    /** Builds of one release compare by their whole build number, as the update check needs. */
    @Test
    public void buildNumberKeepsAllItsDigits() {
        // Each part gets its own fixed run of digits, so all six digits of 170501 survive and the
        // value still fits in a long.
        assertEquals(1000020000300170501L, Utils.channgeVersionToIntEX("1.2.3.170501"));
        assertTrue(Utils.channgeVersionToIntEX("1.2.3.270501") > Utils.channgeVersionToIntEX("1.2.3.170501"));
    }
}
