/*
 * Plain holder for an event type code and three parallel value lists.
 */
package com.lorreno.x.robot.phone.recode;

import java.util.ArrayList;

public class PicEvent
{
    public int eventType;
    public ArrayList<String> listType;
    public ArrayList<String> listStr;
    public ArrayList<Long> listLong;
}
