/*
 * Keeps the baby cartoon video type list, the hot album list and the per-type album map in memory,
 * mirrored in one named cache. load copies whatever the cache holds into the fields. The refresh
 * methods fetch from the platform service, replace the in-memory data when the fetch returns
 * usable data, and write it back. The getters return the live fields rather than copies. Three of
 * the four refresh methods print and swallow service errors, so their callers get the previous
 * data back instead of an exception.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.AbstractDao;
import com.lorreno.business.LCBusiness;
import com.lorreno.cache.Cache;
import com.lorreno.cache.LCCache;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.PlatformService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyVideoAlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TypeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.VideoTypeResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.lorreno.x.robot.lc.bussinessrestapi.access.ChildStoryVideoCacheConstans.BABY_CARTOON_CACHE_ALIAS;
import static com.lorreno.x.robot.lc.bussinessrestapi.access.ChildStoryVideoCacheConstans.KEY_BABY_CARTOON_HOT_LIST;
import static com.lorreno.x.robot.lc.bussinessrestapi.access.ChildStoryVideoCacheConstans.KEY_BABY_CARTOON_TYPE_ALBUMS;
import static com.lorreno.x.robot.lc.bussinessrestapi.access.ChildStoryVideoCacheConstans.KEY_BABY_CARTOON_TYPE_LIST;

public class BabyCartoonDaoImpl extends AbstractDao implements BabyCartoonDao {

    /**
     * Resolved once, when the instance is constructed.
     */
    private PlatformService mPlatformService = LCBusiness.getService(PlatformService.class);
    private ArrayList<VideoTypeResponse> mVideoTypeList = new ArrayList<>();
    private ArrayList<BabyVideoAlbumResponse> mCacheCartoonHotList = new ArrayList<>();
    /**
     * Keyed by type id; refreshCartoonAlbumMoreList appends to these lists in place.
     */
    private HashMap<Long, ArrayList<BabyVideoAlbumResponse>> mTypeAlbums = new HashMap<>();

    @Override
    public void load() {
        Cache cache = LCCache.getCache(BABY_CARTOON_CACHE_ALIAS);
        // Unchecked cast: the value is expected to be what save stored under this key.
        ArrayList<VideoTypeResponse> videoTypeList = (ArrayList<VideoTypeResponse>) cache.get(KEY_BABY_CARTOON_TYPE_LIST);
        if (videoTypeList != null) {
            // Appends to the current contents, so load expects the fields to start out empty.
            mVideoTypeList.addAll(videoTypeList);
        }
        ArrayList<BabyVideoAlbumResponse> hotList = (ArrayList<BabyVideoAlbumResponse>) cache.get(KEY_BABY_CARTOON_HOT_LIST);
        if (hotList != null) {
            mCacheCartoonHotList.addAll(hotList);
        }
        Map<Long, ArrayList<BabyVideoAlbumResponse>> typeAlbums = (Map<Long, ArrayList<BabyVideoAlbumResponse>>) cache.get(KEY_BABY_CARTOON_TYPE_ALBUMS);
        if (typeAlbums != null) {
            mTypeAlbums.putAll(typeAlbums);
        }
    }

    @Override
    public void save() {
        Cache cache = LCCache.getCache(BABY_CARTOON_CACHE_ALIAS);
        // Empty collections are not written, so an empty field never overwrites an earlier
        // non-empty cache entry.
        if (mVideoTypeList.size() > 0) {
            cache.put(KEY_BABY_CARTOON_TYPE_LIST, mVideoTypeList);
        }
        if (mCacheCartoonHotList.size() > 0) {
            cache.put(KEY_BABY_CARTOON_HOT_LIST, mCacheCartoonHotList);
        }
        if (mTypeAlbums.size() > 0) {
            cache.put(KEY_BABY_CARTOON_TYPE_ALBUMS, mTypeAlbums);
        }
    }

    /**
     * Unlike save, this writes only the hot list, and it writes it even when the list is empty.
     */
    private void saveHotList(){
        Cache cache = LCCache.getCache(BABY_CARTOON_CACHE_ALIAS);
        cache.put(KEY_BABY_CARTOON_HOT_LIST, mCacheCartoonHotList);
    }

    @Override
    public ArrayList<VideoTypeResponse> getVideoTypeListFromCache() {
        // Returns the live list; changes made by the caller are persisted on the next save.
        return mVideoTypeList;
    }

    @Override
    public ArrayList<VideoTypeResponse> refreshVideoTypeList() throws BusinessException {
        ArrayList<VideoTypeResponse> videoTypeResponses = null;
        try {
            videoTypeResponses = mPlatformService.getTypeList(0L);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        // A null result, including one caused by a swallowed error, keeps the old list. An empty
        // non-null result clears the list, and save then skips writing it.
        if (videoTypeResponses != null) {
            mVideoTypeList.clear();
            mVideoTypeList.addAll(videoTypeResponses);
            // save writes all three collections, not just the type list.
            save();
        }
        return mVideoTypeList;
    }

    @Override
    public List<BabyVideoAlbumResponse> getCartoonHotList() throws BusinessException {
        return mCacheCartoonHotList;
    }

    @Override
    public Map<Long, ArrayList<BabyVideoAlbumResponse>> getCartoonTypeAlbumList() throws BusinessException {
        return mTypeAlbums;
    }

    @Override
    public List<BabyVideoAlbumResponse> refreshCartoonHotList() throws BusinessException {
        ArrayList<BabyVideoAlbumResponse> babyVideoAlbumResponses = null;
        try {
            babyVideoAlbumResponses = mPlatformService.getHotAlbumList();
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        // Unlike the type list, an empty result here also keeps the old hot list.
        if (babyVideoAlbumResponses != null && babyVideoAlbumResponses.size() > 0) {
            mCacheCartoonHotList.clear();
            mCacheCartoonHotList.addAll(babyVideoAlbumResponses);
            saveHotList();
        }
        return mCacheCartoonHotList;
    }

    @Override
    public Map<Long, ArrayList<BabyVideoAlbumResponse>> refreshCartoonTypeAlbumList(List<TypeInfo> typeInfos)
            throws BusinessException {
        Map<Long, ArrayList<BabyVideoAlbumResponse>> cartoonTypeAlbumData = null;
        try {
            cartoonTypeAlbumData = mPlatformService.getAlbumListArray(typeInfos);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        if (cartoonTypeAlbumData != null) {
            // An empty map keeps the previous albums instead of clearing them.
            if (cartoonTypeAlbumData.size() > 0) {
                mTypeAlbums.clear();
                mTypeAlbums.putAll(cartoonTypeAlbumData);
                save();
            }
        }

        return mTypeAlbums;
    }

    @Override
    public ArrayList<BabyVideoAlbumResponse> refreshCartoonAlbumMoreList(long typeId, String need)
            throws BusinessException {
        // No try/catch here, so a BusinessException reaches the caller and save is skipped.
        ArrayList<BabyVideoAlbumResponse> cartoonAlbumMoreList = mPlatformService.getAlbumList(typeId, need);
        if (cartoonAlbumMoreList != null) {
            // Appends to the existing list for this type in place. Example: 10 cached albums plus
            // a fetch of 5 leaves 15 stored, while only the 5 new albums are returned.
            ArrayList<BabyVideoAlbumResponse> oldList = mTypeAlbums.get(typeId);
            if (oldList != null) {
                oldList.addAll(cartoonAlbumMoreList);
            } else {
                oldList = cartoonAlbumMoreList;
            }
            mTypeAlbums.put(typeId, oldList);
        }
        // Runs even when the fetch returned null.
        save();
        return cartoonAlbumMoreList;
    }
}
