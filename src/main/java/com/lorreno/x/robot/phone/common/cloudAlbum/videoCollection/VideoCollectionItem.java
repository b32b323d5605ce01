/*
 * Read-only contract for one video entry's thumbnail, duration and decode strings.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.videoCollection;

public interface VideoCollectionItem {
    String getThumbUrl();

    String getDuration();

    String getDecode();
}
