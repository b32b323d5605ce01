/*
 * Fields a story type item exposes: id, name and thumbnail URL.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory;

public interface IChildStoryTypeItem {
    long getId();
    String getTypeName();
    String getThumbUrl();
}
