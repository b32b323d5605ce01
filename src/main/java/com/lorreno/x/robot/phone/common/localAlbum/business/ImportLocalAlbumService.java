/*
 * Service contract for reading the device's local album. init supplies the activity whose loaders
 * run the queries, loadMedia returns flat media items, and loadMediaByType returns them grouped
 * into folders.
 */
package com.lorreno.x.robot.phone.common.localAlbum.business;

import android.support.v4.app.FragmentActivity;

import com.lorreno.business.Service;

import java.util.ArrayList;

public interface ImportLocalAlbumService extends Service {


    void init(FragmentActivity context);
    /**
     * 加载本地相册
     * @param dateLimit       本地相册时间限制
     */
    void loadMedia(int loadType,boolean filterRepeat,long dateLimit, LoadListener<ArrayList<LocalAlbumResponse>> loadListener);



    void loadMediaByType(int type,boolean filterRepeat,long dateLimit,LoadListener<ArrayList<LocalAlbumFolderResponse>> loadListener);


}
