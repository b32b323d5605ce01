/*
 * Page-based queries for album lists and for one album's track list, with results and errors
 * delivered through a ServiceDataCallback whose two type arguments are both lists of the response
 * type. getAlbumTrackList takes the album type carried on an AlbumResponse to choose its source.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform;

import com.lorreno.business.Service;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.datacallback.ServiceDataCallback;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.AlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.TrackResponse;

import java.util.ArrayList;

public interface XimalayaPlatformService extends Service {

    void getChildRankList(ServiceDataCallback<ArrayList<AlbumResponse>, ArrayList<AlbumResponse>> serviceDataCallBack, int pageNo);

    void getTypeAlbumList(ServiceDataCallback<ArrayList<AlbumResponse>, ArrayList<AlbumResponse>> serviceDataCallBack, long typeId,int pageNo);

    void getAlbumTrackList(ServiceDataCallback<ArrayList<TrackResponse>, ArrayList<TrackResponse>> serviceDataCallBack, int albumType,long albumId,int pageNO);


}
