package com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum;

import java.util.ArrayList;

/**
 * Callback that receives the list built by one finished load.
 */
public interface LoadListener<T> {

    /**
     * The loaders here always pass a list, empty when nothing was found, never null.
     */
    void onLoadComplete(ArrayList<T> mList);

}
