/*
 * Mutable holder pairing an integer eventType with two string lists and one long list, with no
 * behavior.
 */
package com.lorreno.x.robot.dhcommonlib.util;

import java.util.ArrayList;

public class FaEvent {
    /** 事件类型 */
    public int eventType;
    public ArrayList<String> typeList;
    public ArrayList<String> listStr;
    public ArrayList<Long> listLong;
}
