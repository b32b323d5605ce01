/*
 * Read-only view of the store's date-grouped videos and the device they were loaded for.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.videoCollection;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;

import java.util.ArrayList;

public interface VideoCollectionViewData {
    ArrayList<VideoCollectionGroup> getVideoCollectionGroupList();

    DeviceResponse getCurrentDevice();
}
