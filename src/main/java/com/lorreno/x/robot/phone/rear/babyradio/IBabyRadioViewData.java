/*
 * Gives the radio page the album rows it lists.
 */
package com.lorreno.x.robot.phone.rear.babyradio;

import java.util.List;

/**
 * 孩子电台页面数据接口
 */

public interface IBabyRadioViewData {
     List<RadioAlbumItem> getRadioAlbumList();
}
