/*
 * Declares data access for child story audio: the type list, the rank list, the album lists for
 * each type, and the track lists for each album. Each kind has a FromCache read and a refresh. The
 * type list refresh returns its result directly. The rank, album and track refreshes take a
 * ServiceDataCallback and a page number, return nothing, and deliver their data through that
 * callback.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.Dao;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.AudioTypeResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.datacallback.ServiceDataCallback;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.AlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.TrackResponse;

import java.util.ArrayList;
import java.util.Map;

public interface ChildStoryDao extends Dao {

    /** 获取音频类型列表 **/
    ArrayList<AudioTypeResponse> getAudioTypeListFromCache() throws BusinessException;

    /** 从服务端获取最新的音频类型列表 **/
    ArrayList<AudioTypeResponse> refreshAudioTypeList() throws BusinessException;

    /** 获取儿童故事排行榜 **/
    ArrayList<AlbumResponse> getChildRankListFromCache();

    /** 从服务端获取最新儿童故事排行榜 **/
    void  refreshChildRankList(ServiceDataCallback<ArrayList<AlbumResponse>,ArrayList<AlbumResponse>> serviceDataCallBack,int pageId);

    /** 获取内容分类下的专辑列表 **/
    Map<Long, ArrayList<AlbumResponse>> getTypeAlbumListFromCache();

    /** 获取内容分类下的专辑列表 **/
    ArrayList<AlbumResponse> getTypeAlbumListFromCache(Long typeId);

    /** 从服务端获取最新内容分类下的专辑列表 **/
    void refreshTypeAlbumList(ServiceDataCallback<ArrayList<AlbumResponse>,ArrayList<AlbumResponse>> serviceDataCallBack,long typeId,int pageId);

    /** 获取专辑列表下的音频列表 **/
    Map<Long, ArrayList<TrackResponse>> getTrackListFromCache();

    /** 从服务端获取最新专辑列表下的音频列表 **/
    void refreshTrackList(ServiceDataCallback<ArrayList<TrackResponse>,ArrayList<TrackResponse>> serviceDataCallBack,int albumType,long albumId,int pageId);
}
