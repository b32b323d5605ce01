/*
 * Caches child story audio types, the rank list, album lists for each type and track lists for
 * each album, both in memory and in one named cache. load restores them and reads each type's
 * albums under a key built from the type id, so the type list has to be loaded first. The type
 * list is fetched synchronously from the platform service. The other refreshes attach a cache
 * callback to the caller's ServiceDataCallback before asking the Ximalaya service for a page. That
 * callback treats page 1 as a replacement and later pages as appends, then persists the result.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.AbstractDao;
import com.lorreno.business.LCBusiness;
import com.lorreno.cache.Cache;
import com.lorreno.cache.LCCache;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.PlatformService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.AudioTypeResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.XimalayaPlatformService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.datacallback.ICacheDataCallback;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.datacallback.ServiceDataCallback;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.AlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.TrackResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.lorreno.x.robot.lc.bussinessrestapi.access.ChildStoryVideoCacheConstans.CHILD_STORY_CACHE_ALIAS;
import static com.lorreno.x.robot.lc.bussinessrestapi.access.ChildStoryVideoCacheConstans.KEY_CHILD_STORY_ALBUM_TRACKS;
import static com.lorreno.x.robot.lc.bussinessrestapi.access.ChildStoryVideoCacheConstans.KEY_CHILD_STORY_RANK_LIST;
import static com.lorreno.x.robot.lc.bussinessrestapi.access.ChildStoryVideoCacheConstans.KEY_CHILD_STORY_TYPE_ALBUMS;
import static com.lorreno.x.robot.lc.bussinessrestapi.access.ChildStoryVideoCacheConstans.KEY_CHILD_STORY_TYPE_LIST;

public class ChildStoryDaoImpl extends AbstractDao implements ChildStoryDao {
    private PlatformService mPlatformService = LCBusiness.getService(PlatformService.class);
    /**
     * Used for the paged requests whose results arrive through callbacks.
     */
    private XimalayaPlatformService ximalayaPlatformService = LCBusiness.getService(XimalayaPlatformService.class);

    private ArrayList<AudioTypeResponse> mAudioTypeList = new ArrayList<>();
    private ArrayList<AlbumResponse> mCacheChildRankList = new ArrayList<>();
    /**
     * Each entry is persisted under its own key, the album prefix plus the type id, rather than as
     * one map.
     */
    private ConcurrentHashMap<Long, ArrayList<AlbumResponse>> mTypeAlbums = new ConcurrentHashMap<>();
    /**
     * Persisted as a whole map under a single key.
     */
    private HashMap<Long,ArrayList<TrackResponse>> mAlbumTracks = new HashMap<>();

    @Override
    public void load() {
        Cache cache = LCCache.getCache(CHILD_STORY_CACHE_ALIAS);
        ArrayList<AudioTypeResponse> audioTypeList = (ArrayList<AudioTypeResponse>) cache.get(KEY_CHILD_STORY_TYPE_LIST);
        if (audioTypeList != null) {
            mAudioTypeList.addAll(audioTypeList);
        }
        ArrayList<AlbumResponse> rankList = (ArrayList<AlbumResponse>) cache.get(KEY_CHILD_STORY_RANK_LIST);
        if (rankList != null) {
            mCacheChildRankList.addAll(rankList);
        }
        // Only types in the loaded type list are restored. Albums cached for a type that is
        // missing from this list stay in the cache but are not read.
        if (mAudioTypeList.size() > 0) {
            for (AudioTypeResponse typeResponse : mAudioTypeList) {
                long typeId = typeResponse.getId();
                // Key is the prefix followed by the decimal id, e.g. type 7 gives "story_type_7".
                ArrayList<AlbumResponse> typeAlbums = (ArrayList<AlbumResponse>) cache.get(KEY_CHILD_STORY_TYPE_ALBUMS + typeId);
                if (typeAlbums != null) {
                    mTypeAlbums.put(typeId, typeAlbums);
                }
            }
        }
        Map<Long,ArrayList<TrackResponse>> albumTracks = (Map<Long, ArrayList<TrackResponse>>) cache.get(KEY_CHILD_STORY_ALBUM_TRACKS);
        if (albumTracks != null){
            mAlbumTracks.putAll(albumTracks);
        }
    }

    @Override
    public void save() {
        Cache cache = LCCache.getCache(CHILD_STORY_CACHE_ALIAS);
        if (mAudioTypeList.size() > 0) {
            cache.put(KEY_CHILD_STORY_TYPE_LIST, mAudioTypeList);
        }
        if (mCacheChildRankList.size() > 0) {
            cache.put(KEY_CHILD_STORY_RANK_LIST, mCacheChildRankList);
        }
        // The track map is written even when it is empty, unlike the two lists above.
        cache.put(KEY_CHILD_STORY_ALBUM_TRACKS,mAlbumTracks);
        // One cache entry is written per type, matching the per-type reads in load.
        for (long typeId : mTypeAlbums.keySet()) {
            cache.put(KEY_CHILD_STORY_TYPE_ALBUMS + typeId,mTypeAlbums.get(typeId));
        }

    }

    private void saveTrackList(){
        Cache cache = LCCache.getCache(CHILD_STORY_CACHE_ALIAS);
        // Skips an empty map, unlike save.
        if (mAlbumTracks.size() > 0) {
            cache.put(KEY_CHILD_STORY_ALBUM_TRACKS, mAlbumTracks);
        }
    }

    private void saveTypeList(){
        Cache cache = LCCache.getCache(CHILD_STORY_CACHE_ALIAS);
        // Writes unconditionally; the only caller invokes it after a non-empty refresh.
        cache.put(KEY_CHILD_STORY_TYPE_LIST, mAudioTypeList);
    }

    private void saveRankList(){
        Cache cache = LCCache.getCache(CHILD_STORY_CACHE_ALIAS);
        if (mCacheChildRankList.size() > 0) {
            cache.put(KEY_CHILD_STORY_RANK_LIST, mCacheChildRankList);
        }
    }

    private void saveAlbumList(long typeId,ArrayList<AlbumResponse> albums){
        Cache cache = LCCache.getCache(CHILD_STORY_CACHE_ALIAS);
        // Updates memory and cache together so the two stay in step.
        mTypeAlbums.put(typeId, albums);
        cache.put(KEY_CHILD_STORY_TYPE_ALBUMS + typeId, albums);
    }


    @Override
    public ArrayList<AudioTypeResponse> getAudioTypeListFromCache() {
        // Returns a copy, so callers can change the result without touching the cached list.
        ArrayList<AudioTypeResponse> audioTypeResponses = new ArrayList<>();
        if (mAudioTypeList.size() > 0) {
            for (int i = 0; i < mAudioTypeList.size(); i++) {
                audioTypeResponses.add(mAudioTypeList.get(i));
            }
        }
        return audioTypeResponses;
    }

    @Override
    public ArrayList<AudioTypeResponse> refreshAudioTypeList() throws BusinessException {
        ArrayList<AudioTypeResponse> audioTypeResponses = null;
        try {
            audioTypeResponses = mPlatformService.getAudioCategories(String.valueOf(0));
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        // A failed or empty fetch keeps the previous list.
        if (audioTypeResponses != null && audioTypeResponses.size() > 0) {
            mAudioTypeList.clear();
            mAudioTypeList.addAll(audioTypeResponses);
            saveTypeList();
        }
        return mAudioTypeList;
    }

    @Override
    public ArrayList<AlbumResponse> getChildRankListFromCache() {
        // Returns a copy, so the caller cannot change the cached rank list.
        ArrayList<AlbumResponse> albumResponses = new ArrayList<>();
        if (mCacheChildRankList.size() > 0){
            albumResponses.addAll(mCacheChildRankList);
        }
        return albumResponses;
    }

    @Override
    public void  refreshChildRankList(ServiceDataCallback<ArrayList<AlbumResponse>,ArrayList<AlbumResponse>> serviceDataCallBack,int pageNo) {
        // The cache callback is attached before the request is issued, so the service has it when
        // data comes back.
        serviceDataCallBack.setCacheDataCallback(new ICacheDataCallback<ArrayList<AlbumResponse>>() {
            @Override
            public void onReceivedData(ArrayList<AlbumResponse> data) {
                // A null or empty page leaves the rank list unchanged.
                if (data != null && data.size() > 0) {
                    // Page 1 replaces the list and later pages append to it. Example: page 1 with
                    // 20 albums gives 20, then page 2 with 20 gives 40. Requesting page 2 again
                    // appends it a second time.
                    if (pageNo == 1) {
                        mCacheChildRankList.clear();
                    }
                    mCacheChildRankList.addAll(data);
                    saveRankList();
                }
            }

            @Override
            public void onReceiveDataError() {
            }
        });

        ximalayaPlatformService.getChildRankList(serviceDataCallBack,pageNo);
    }



    @Override
    public Map<Long, ArrayList<AlbumResponse>> getTypeAlbumListFromCache() {
        // Returns the live map, not a copy.
        return mTypeAlbums;
    }

    @Override
    public ArrayList<AlbumResponse> getTypeAlbumListFromCache(Long typeId) {
        // An unknown type gets a new empty list, which is not stored in the map.
        ArrayList<AlbumResponse> data = mTypeAlbums.get(typeId);
        if (data == null){
            data = new ArrayList<>();
        }
        return data;
    }

    @Override
    public void refreshTypeAlbumList(ServiceDataCallback<ArrayList<AlbumResponse>,ArrayList<AlbumResponse>> serviceDataCallBack,long typeId,int pageNo) {
        serviceDataCallBack.setCacheDataCallback(new ICacheDataCallback<ArrayList<AlbumResponse>>() {
            @Override
            public void onReceivedData(ArrayList<AlbumResponse> data) {
                if (data != null && data.size() > 0) {
                    // Page 1 replaces the entry with the new data. A later page appends in place
                    // to the cached list, or becomes the entry when nothing is cached yet.
                    ArrayList<AlbumResponse> oldData = mTypeAlbums.get(typeId);
                    if (pageNo == 1){
                        oldData = data;
                    }else if (oldData != null){
                        oldData.addAll(data);
                    }else{
                        oldData = data;
                    }
                    // Stores the list in the map and also writes it under the type's own key.
                    saveAlbumList(typeId,oldData);
                }
            }

            @Override
            public void onReceiveDataError() {
            }
        });
        ximalayaPlatformService.getTypeAlbumList(serviceDataCallBack,typeId,pageNo);
    }

    @Override
    public Map<Long, ArrayList<TrackResponse>> getTrackListFromCache() {
        // Returns the live map, not a copy.
        return mAlbumTracks;
    }

    @Override
    public void refreshTrackList(ServiceDataCallback<ArrayList<TrackResponse>,ArrayList<TrackResponse>> serviceDataCallBack, int albumType, long albumId, int pageNo) {
        serviceDataCallBack.setCacheDataCallback(new ICacheDataCallback<ArrayList<TrackResponse>>() {
            @Override
            public void onReceivedData(ArrayList<TrackResponse> data) {
                // Null data leaves the map unchanged. An empty page 1 still replaces the album's
                // tracks with an empty list.
                if (data != null){
                    if (pageNo == 1){
                        mAlbumTracks.put(albumId, data);
                    }else{
                        ArrayList<TrackResponse> oldData = mAlbumTracks.get(albumId);
                        if (oldData != null){
                            oldData.addAll(data);
                        }else{
                            oldData = data;
                        }
                        mAlbumTracks.put(albumId,oldData);
                    }
                }
                // Runs even when data is null; saveTrackList writes nothing while the map is
                // empty.
                saveTrackList();
            }

            @Override
            public void onReceiveDataError() {

            }
        });
        // albumType is passed only to the service and is not used in the cache key.
        ximalayaPlatformService.getAlbumTrackList(serviceDataCallBack,albumType,albumId,pageNo);
    }

}
