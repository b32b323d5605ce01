package com.lorreno.x.robot.dhcommonlib.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Passwords go to the server as the lower-case hex MD5 of their UTF-8 bytes. */
public class MD5HelperTest {

    @Test
    public void passwordIsSentAsLowerCaseHexMd5() {
        // The same digest in both cases: encode gives upper-case hex, and encodeToLowerCase gives
        // the form the server compares.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Helper.encodeToLowerCase("123456"));
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", MD5Helper.encode("123456"));
    }
}
