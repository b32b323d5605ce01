/*
 * Callbacks for a media list refresh: new items, completion, or failure code.
 */
package com.lorreno.x.robot.phone.rear.play;

import com.lorreno.x.robot.phone.rear.album.IResItem;

import java.util.List;

public interface IOnRefreshList {

    void updateList(List<IResItem> mediaList);
    void onRefreshEnd();
    void onRefreshError(int errorCode);
}
