/*
 * Lists of cartoon and rabbit album entries supplied to the baby-watch view.
 */
package com.lorreno.x.robot.phone.rear.babywatch;

import java.util.List;

public interface IBabyWatchViewData {
    List<CartoonAlbumItem> getCartoonAlbumList();
    List<RabbitAlbumItem> getRabbitAlbumList();
}
