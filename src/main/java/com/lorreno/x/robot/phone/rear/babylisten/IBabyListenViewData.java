/*
 * Exposes the album list the fragment reads to fill its adapter.
 */
package com.lorreno.x.robot.phone.rear.babylisten;

import java.util.List;

public interface IBabyListenViewData {
    List<MusicAlbumItem> getMusicAlbumList();
}
