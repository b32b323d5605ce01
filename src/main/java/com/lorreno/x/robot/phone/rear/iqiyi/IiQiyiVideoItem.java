/*
 * Exposes the playable URL of one video item.
 */
package com.lorreno.x.robot.phone.rear.iqiyi;

public interface IiQiyiVideoItem {
    String getPlayUrl();
}
