/*
 * Gives the more-stories list read-only access to its album items.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory.childstorymore;

import java.util.List;

public interface ChildStoryMoreViewData {
    List<ChildStoryAlbumItem> getChildStoreMoreAlbumList();
}
