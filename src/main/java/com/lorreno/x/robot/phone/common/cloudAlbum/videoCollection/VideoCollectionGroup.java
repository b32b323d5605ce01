/*
 * Read-only contract for one dated group of video collection items.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.videoCollection;

import java.util.ArrayList;

public interface VideoCollectionGroup {
    ArrayList<VideoCollectionItem> getVideoCollectionItemList();

	String getDate();
}
