/*
 * Gives views read access to the loaded list of video items.
 */
package com.lorreno.x.robot.phone.rear.iqiyi;

import java.util.ArrayList;

public interface IiQiyiViewData {
    ArrayList<IQiyiVideoItem> getVideoList();
}
