/*
 * Display fields of one playable resource, with duration and count as text.
 */
package com.lorreno.x.robot.phone.rear.album;

public interface IResItem {
    long getId();

    String getThumbUrl();

    String getName();

    String getDuration();

    String getPlayCount();

    String getDesc();

}
