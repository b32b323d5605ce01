/*
 * Plain holder that pairs a public url string with a long resId.
 */
package com.lorreno.x.robot.phone.recode;

public class TimeLineModel {

    public String url;
    public long resId;


    public TimeLineModel() {
    }
}
