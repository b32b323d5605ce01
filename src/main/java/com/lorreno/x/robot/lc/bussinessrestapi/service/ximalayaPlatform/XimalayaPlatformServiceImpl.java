/*
 * Fetches album and track lists through the Ximalaya open SDK's CommonRequest and converts them
 * into AlbumResponse and TrackResponse lists. Each query builds its parameter map with
 * XimalayaConfig and issues one request. In the SDK callback it null-checks the reply, maps every
 * item, and hands the finished list to the optional cache callback and then to onSuccess.
 * getAlbumTrackList picks between the two track sources by album type; getChildRankList always
 * sets that type to 1, and getTypeAlbumList copies it from each item's content type. No state is
 * kept between calls.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform;

import android.text.TextUtils;
import android.util.Log;

import com.lorreno.business.AbstractService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.datacallback.ICacheDataCallback;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.datacallback.ServiceDataCallback;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayacommon.XimalayaConfig;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.AlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.TrackResponse;
import com.lorreno.utils.LogUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.customized.ColumnAlbumItem;
import com.ximalaya.ting.android.opensdk.model.customized.ColumnItems;
import com.ximalaya.ting.android.opensdk.model.customized.CustomizedAlbumColumnDetail;
import com.ximalaya.ting.android.opensdk.model.customized.CustomizedTrackColumnDetail;
import com.ximalaya.ting.android.opensdk.model.ranks.RankAlbumList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XimalayaPlatformServiceImpl extends AbstractService implements XimalayaPlatformService {

    /**
     * Log tag built from the shared numeric prefix and the simple class name.
     */
    public static final String TAG = "50339" + XimalayaPlatformServiceImpl.class.getSimpleName();

    /**
     * Returns false and does no setup; the query methods below do not rely on it.
     */
    @Override
    public boolean init() {
        return false;
    }

    /**
     * Releases nothing, since no resources are held.
     */
    @Override
    public void uninit() {

    }


    /**
     * Fetches one page of the ranked album list; pageNo goes only into the parameter map, so its
     * base and page size are decided in XimalayaConfig. The result is delivered through
     * serviceDataCallBack rather than returned, and each SDK callback leads to exactly one onError
     * or onSuccess call.
     */
    @Override
    public void getChildRankList(final ServiceDataCallback<ArrayList<AlbumResponse>, ArrayList<AlbumResponse>> serviceDataCallBack, int pageNo) {
        HashMap<String, String> map = XimalayaConfig.getChildRankConfig(pageNo);
        // serviceDataCallBack is declared final so this anonymous callback can use it.
        CommonRequest.getRankAlbumList(map, new IDataCallBack<RankAlbumList>() {
            @Override
            public void onSuccess(RankAlbumList rankAlbumList) {
                // A null reply and a null inner list both count as local error 1, kept apart from
                // the SDK's own error path below.
                if (rankAlbumList == null) {
                    String errorDesc = "getMoreChildRankList onSuccess rankAlbumList is null !";
                    Log.i(TAG, errorDesc);
                    serviceDataCallBack.onError(1, errorDesc);
                    return;
                }
                List<Album> realAlbumList = rankAlbumList.getRankAlbumList();
                if (realAlbumList == null) {
                    String errorDesc = "getMoreChildRankList onSuccess realAlbumList is null !";
                    Log.i(TAG, errorDesc);
                    serviceDataCallBack.onError(1, errorDesc);
                    return;
                }
                ArrayList<AlbumResponse> albumResponses = new ArrayList<>();
                // Each Album becomes an AlbumResponse with type 1, which getAlbumTrackList later
                // routes to getAlbumTrackFromOpenPlatform. An empty page is not an error here; it
                // gives an empty list to onSuccess.
                for (int i = 0; i < realAlbumList.size(); i++) {
                    AlbumResponse albumResponse = new AlbumResponse();
                    Album album = realAlbumList.get(i);
                    albumResponse.setId(album.getId());
                    albumResponse.setTitle(album.getAlbumTitle());
                    albumResponse.setCoverUrl(album.getCoverUrlMiddle());
                    albumResponse.setIntroduction(album.getAlbumIntro());
                    albumResponse.setPlayCount(album.getPlayCount());
                    albumResponse.setEpisodeCount(album.getIncludeTrackCount());
                    albumResponse.setIsFinished(album.getIsFinished());
                    albumResponse.setType(1);//1表示是外部平台的专辑
                    albumResponses.add(albumResponse);
                }
                LogUtil.d(TAG,"getChildRankList onSuccess albumResponses : "+albumResponses);
                // The cache callback gets the same list object before onSuccess; if it throws,
                // onSuccess is never reached.
                ICacheDataCallback<ArrayList<AlbumResponse>> cacheDataCallback = serviceDataCallBack.getCacheDataCallback();
                if(cacheDataCallback!=null){
                    cacheDataCallback.onReceivedData(albumResponses);
                }
                serviceDataCallBack.onSuccess(albumResponses);
            }

            // SDK failures are forwarded with the SDK's code and message unchanged, on the same
            // onError method as the local codes 1 and 2.
            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.i(TAG, "getMoreChildRankList onError errorCode : " + errorCode + " errorMsg : " + errorMsg);
                serviceDataCallBack.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Fetches one page of a customized album column chosen by typeId. Mapping, caching and error
     * handling follow getChildRankList, except that each album's type comes from the item instead
     * of being fixed.
     */
    @Override
    public void getTypeAlbumList(final ServiceDataCallback<ArrayList<AlbumResponse>, ArrayList<AlbumResponse>> serviceDataCallBack, long typeId, int pageNo) {
        HashMap<String, String> map = XimalayaConfig.getOtherTypeConfig(typeId, pageNo);
        CommonRequest.getCustomizedAlbumColumDetail(map, new IDataCallBack<CustomizedAlbumColumnDetail>() {
            @Override
            public void onSuccess(CustomizedAlbumColumnDetail customizedAlbumColumnDetail) {
                // Both null checks report local error 1 with the same message text, so the log
                // alone does not tell which one failed.
                if (customizedAlbumColumnDetail == null) {
                    String errorDesc = "getTypeAlbumList onSuccess typeAlbumList is null !";
                    Log.i(TAG, errorDesc);
                    serviceDataCallBack.onError(1, errorDesc);
                    return;
                }
                List<ColumnAlbumItem> realAlbumList = customizedAlbumColumnDetail.getColumnItemses();
                if (realAlbumList == null) {
                    String errorDesc = "getTypeAlbumList onSuccess typeAlbumList is null !";
                    Log.i(TAG, errorDesc);
                    serviceDataCallBack.onError(1, errorDesc);
                    return;
                }
                // Items are mapped in reply order; an empty column yields an empty list passed to
                // onSuccess.
                ArrayList<AlbumResponse> albumResponses = new ArrayList<>();
                for (int i = 0; i < realAlbumList.size(); i++) {
                    AlbumResponse albumResponse = new AlbumResponse();
                    ColumnAlbumItem columnItems = realAlbumList.get(i);
                    albumResponse.setId(columnItems.getId());
                    albumResponse.setTitle(columnItems.getTitle());
                    albumResponse.setCoverUrl(columnItems.getCoverUrlMiddle());
                    albumResponse.setIntroduction(columnItems.getIntro());
                    albumResponse.setPlayCount(columnItems.getPlayCount());
                    // Must hold 1 or 3 to be usable with getAlbumTrackList; any other value is
                    // reported there through onError.
                    albumResponse.setType(columnItems.getContentType());
                    albumResponse.setIsFinished(columnItems.getIsFinished());
                    albumResponse.setEpisodeCount(columnItems.getIncludeTrackCount());
                    albumResponses.add(albumResponse);
                }
                Log.i(TAG, "getTypeAlbumList onSuccess albumResponses : " + albumResponses);
                ICacheDataCallback<ArrayList<AlbumResponse>> cacheDataCallback = serviceDataCallBack.getCacheDataCallback();
                if(cacheDataCallback!=null){
                    cacheDataCallback.onReceivedData(albumResponses);
                }
                serviceDataCallBack.onSuccess(albumResponses);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.i(TAG, "getTypeAlbumList onError errorCode : " + errorCode + " errorMsg : " + errorMsg);
                serviceDataCallBack.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Routes by album type: 1 goes to the open platform track query, 3 goes to the customized
     * column query, and any other value fails at once with local error 1 without sending a
     * request. For example, an album from getChildRankList carries type 1, so its id is sent to
     * CommonRequest.getTracks.
     */
    @Override
    public void getAlbumTrackList(ServiceDataCallback<ArrayList<TrackResponse>, ArrayList<TrackResponse>> serviceDataCallBack, int albumType, long albumId, int pageNo) {
        switch (albumType) {
            //1表示是外部平台的专辑
            case 1:
                getAlbumTrackFromOpenPlatform(serviceDataCallBack, albumId, pageNo);
                break;
            //3是自营平台内容
            case 3:
                getAlbumTrackFromSelfPlatform(serviceDataCallBack, albumId, pageNo);
                break;
            default:
                // The message includes the rejected value; type 2, for example, is logged as
                // "getAlbumTrackList wrong albumType : 2".
                String errorDesc = "getAlbumTrackList wrong albumType : " + albumType;
                LogUtil.d(TAG, errorDesc);
                serviceDataCallBack.onError(1, errorDesc);
                break;
        }
    }

    /**
     * Fetches one page of an album's tracks through CommonRequest.getTracks; unlike the album
     * queries, an empty track list counts as an error here.
     */
    public void getAlbumTrackFromOpenPlatform(final ServiceDataCallback<ArrayList<TrackResponse>, ArrayList<TrackResponse>> serviceDataCallBack, long albumId, int pageNo) {
        HashMap<String, String> map = XimalayaConfig.getAlbumTrackConfig(albumId, pageNo);
        CommonRequest.getTracks(map, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(TrackList albumList) {
                // A null reply or a null track list gives local error 1, while a present but empty
                // list gives error 2, so callers can tell an exhausted page from a bad reply.
                if (albumList == null) {
                    String errorDesc = "getCustomizedAlbumColumns onSuccess typeAlbumList is null !";
                    Log.i(TAG, errorDesc);
                    serviceDataCallBack.onError(1, errorDesc);
                    return;
                }
                List<Track> trackList = albumList.getTracks();
                if (trackList == null) {
                    String errorDesc = "getTypeAlbumList onSuccess typeAlbumList is null !";
                    Log.i(TAG, errorDesc);
                    serviceDataCallBack.onError(1, errorDesc);
                    return;
                }
                // The empty check comes after the null check, so size() is never called on null.
                if (trackList.size() == 0) {
                    String errorDesc = "getTypeAlbumList onSuccess typeAlbumList is empty !";
                    LogUtil.w(TAG, errorDesc);
                    serviceDataCallBack.onError(2, errorDesc);
                    return;
                }
                // Each Track becomes one TrackResponse; episodeCount is not set on this path,
                // unlike getAlbumTrackFromSelfPlatform.
                ArrayList<TrackResponse> albumResponses = new ArrayList<>();
                for (int i = 0; i < trackList.size(); i++) {
                    TrackResponse trackResponse = new TrackResponse();
                    Track track = trackList.get(i);
                    trackResponse.setDataId(track.getDataId());
                    trackResponse.setTrackTitle(track.getTrackTitle());
                    trackResponse.setCoverUrlMiddle(track.getCoverUrlMiddle());
                    trackResponse.setDuration(track.getDuration());
                    trackResponse.setTrackIntro(track.getTrackIntro());
                    trackResponse.setPlayCount(track.getPlayCount());
                    // Prefers getPlayUrl32 and falls back to getPlayUrl64 when the first is null
                    // or empty, since TextUtils.isEmpty treats both alike; if both are empty, the
                    // stored URL is whatever getPlayUrl64 returned.
                    if (!TextUtils.isEmpty(track.getPlayUrl32())) {
                        trackResponse.setPlayUrl(track.getPlayUrl32());
                    } else {
                        trackResponse.setPlayUrl(track.getPlayUrl64());
                    }
                    albumResponses.add(trackResponse);
                }
                LogUtil.d(TAG, "getTypeAlbumList onSuccess albumResponses : " + albumResponses);
                // As in the album queries, the cache callback sees the list before onSuccess does.
                ICacheDataCallback<ArrayList<TrackResponse>> cacheDataCallback = serviceDataCallBack.getCacheDataCallback();
                if(cacheDataCallback!=null){
                    cacheDataCallback.onReceivedData(albumResponses);
                }
                serviceDataCallBack.onSuccess(albumResponses);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.i(TAG, "getTypeAlbumList onError errorCode : " + errorCode + " errorMsg : " + errorMsg);
                serviceDataCallBack.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Fetches one page of tracks from a customized track column keyed by albumId. It uses a
     * different XimalayaConfig builder and SDK call from the open platform path, but the same
     * null, empty and cache rules.
     */
    public void getAlbumTrackFromSelfPlatform(final ServiceDataCallback<ArrayList<TrackResponse>, ArrayList<TrackResponse>> serviceDataCallBack, long albumId, int page) {
        HashMap<String, String> map = XimalayaConfig.getCustomizedAlbumTrackConfig(albumId, page);
        CommonRequest.getCustomizedTrackColumDetail(map, new IDataCallBack<CustomizedTrackColumnDetail>() {
            @Override
            public void onSuccess(CustomizedTrackColumnDetail customizedTrackColumnDetail) {
                if (customizedTrackColumnDetail == null) {
                    String errorDesc = "getCustomizedAlbumColumns onSuccess typeAlbumList is null !";
                    Log.i(TAG, errorDesc);
                    serviceDataCallBack.onError(1, errorDesc);
                    return;
                }
                List<ColumnItems> realTrackList = customizedTrackColumnDetail.getColumnItemses();
                if (realTrackList == null) {
                    String errorDesc = "getTypeAlbumList onSuccess typeAlbumList is null !";
                    Log.i(TAG, errorDesc);
                    serviceDataCallBack.onError(1, errorDesc);
                    return;
                }
                // An empty column yields error 2, matching the open platform path.
                if (realTrackList.size() == 0) {
                    String errorDesc = "getTypeAlbumList onSuccess typeAlbumList is empty !";
                    Log.i(TAG, errorDesc);
                    serviceDataCallBack.onError(2, errorDesc);
                    return;
                }
                ArrayList<TrackResponse> albumResponses = new ArrayList<>();
                for (int i = 0; i < realTrackList.size(); i++) {
                    TrackResponse trackResponse = new TrackResponse();
                    ColumnItems columnItems = realTrackList.get(i);
                    // Uses the column item's id as dataId, where the open platform path uses
                    // Track.getDataId.
                    trackResponse.setDataId(columnItems.getId());
                    trackResponse.setTrackTitle(columnItems.getTitle());
                    trackResponse.setCoverUrlMiddle(columnItems.getCoverUrlMiddle());
                    trackResponse.setTrackIntro(columnItems.getIntro());
                    trackResponse.setPlayCount(columnItems.getPlayCount());
                    trackResponse.setDuration(columnItems.getDuration());
                    // Same fallback as the open platform path: getPlayUrl32 unless it is null or
                    // empty, else getPlayUrl64.
                    if (!TextUtils.isEmpty(columnItems.getPlayUrl32())) {
                        trackResponse.setPlayUrl(columnItems.getPlayUrl32());
                    } else {
                        trackResponse.setPlayUrl(columnItems.getPlayUrl64());
                    }
                    // Only this path fills episodeCount on a TrackResponse.
                    trackResponse.setEpisodeCount(columnItems.getIncludeTrackCount());
                    albumResponses.add(trackResponse);
                }
                LogUtil.d(TAG, "getTypeAlbumList onSuccess albumResponses : " + albumResponses);
                ICacheDataCallback<ArrayList<TrackResponse>> cacheDataCallback = serviceDataCallBack.getCacheDataCallback();
                if(cacheDataCallback!=null){
                    cacheDataCallback.onReceivedData(albumResponses);
                }
                // Callers receive the same list object the cache was given, so a change made by
                // either one is seen by the other.
                serviceDataCallBack.onSuccess(albumResponses);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Forwards the SDK's errorCode and errorMsg unchanged.
                Log.i(TAG, "getTypeAlbumList onError errorCode : " + errorCode + " errorMsg : " + errorMsg);
                serviceDataCallBack.onError(errorCode, errorMsg);
            }
        });
    }
}
