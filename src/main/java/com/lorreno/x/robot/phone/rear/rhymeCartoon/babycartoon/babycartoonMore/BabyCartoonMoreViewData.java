/*
 * Read-only view of the album items a screen displays.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.babycartoonMore;

import java.util.List;

public interface BabyCartoonMoreViewData {
    List<BabyCartoonAlbumItem> getCartoonMoreAlbumList();
}
