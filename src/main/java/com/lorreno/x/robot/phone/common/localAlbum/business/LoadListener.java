/*
 * Single-method callback through which loaders hand back a result of type M.
 */
package com.lorreno.x.robot.phone.common.localAlbum.business;

public interface LoadListener<M> {

    void onLoadComplete(M data);

}
