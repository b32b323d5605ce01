/*
 * In-memory, process-wide cache for record and photo data. It holds sorted sets of record and
 * photo day strings for stepping to a neighbouring day, a video id to info map, per-device lists
 * of wonderful-day videos, video collections and cloud videos, and per-baby cloud photo lists. One
 * instance comes from getInstance through a lazily loaded holder class, and its constructor
 * registers it with BabyModuleCacheManager. When that manager reports a changed baby id, clear
 * drops every structure. Each structure is created on its first write and guarded by its own lock
 * object, except that the video collection and cloud video maps share one lock.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.record;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BaseVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudPhotoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.VideoCollectionInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.WonderfulDayVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Implements the baby package's listener interface, not the same-named interface in this package,
 * so it can react to current-baby changes.
 */
public class RecordModuleCacheManager implements com.lorreno.x.robot.lc.bussinessrestapi.model.baby.ICacheListener
{
    private static final String TAG = "rest-" + RecordModuleCacheManager.class.getSimpleName();

    /**
     * Null until the first add and again after clear. TreeSet orders strings lexically, so
     * neighbour lookups follow date order only when the day strings' lexical order matches their
     * date order.
     */
    private TreeSet<String> mAllRecordDateSet = null;
    private TreeSet<String> mAllPhotoDateSet = null;

    // 视频详细信息汇总列表的锁
    private final byte[] _VideoUrlLock = new byte[0];
    /**
     * Zero-length arrays used only as monitors. Each guards one structure, but _CloudVideoLock
     * guards both mVideoCollectionMap and mCloudVideoMap.
     */
    private final byte[] _RecordDateLock = new byte[0];
    private final byte[] _PhotoDateLock = new byte[0];
    private final byte[] _WonderfulDayLock = new byte[0];
    private final byte[] _CloudVideoLock = new byte[0];
    private final byte[] _CloudPhotoLock = new byte[0];

    /**
     * Keyed by video id; each cacheVideoUrl call puts the newest info object for that id in place
     * of any earlier one.
     */
    private HashMap<Long, BaseVideoInfo> mVideoUrlMap = null;
    /**
     * Keyed by device id; each cacheWonderfulDay call swaps in a whole new list.
     */
    private HashMap<String, ArrayList<WonderfulDayVideoInfo>> mWonderfulDayMap = null;
    private HashMap<String, ArrayList<VideoCollectionInfo>> mVideoCollectionMap = null;
    /**
     * Keyed by device id; unlike the two maps above, lists here grow by appending.
     */
    private HashMap<String, ArrayList<CloudVideoInfo>> mCloudVideoMap = null;
    /**
     * Keyed by baby id; lists grow by appending in the same way as cloud videos.
     */
    private HashMap<Long, ArrayList<CloudPhotoInfo>> mCloudPhotoMap = null;

    /**
     * Created on the first addListener; holds each listener at most once, judged by equals through
     * contains.
     */
    private ArrayList<ICacheListener> mListeners = null;

    public RecordModuleCacheManager()
    {
        // Runs once, when the holder class builds the instance, so that onCurrentBabyChanged can
        // clear this cache.
        BabyModuleCacheManager.getInstance().addListener(this);
    }

    public void addListener(ICacheListener listener)
    {
        LogUtil.d("[addListener]");

        // A null listener is ignored without any error.
        if (listener != null) {

            LogUtil.d("Add listener => " + listener.toString());

            if (mListeners == null) {
                mListeners = new ArrayList<>();
            }

            // Skipping the add for an existing listener prevents duplicate registration, so one
            // removeListener call is enough to take a listener out.
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void removeListener(ICacheListener listener)
    {
        LogUtil.d("[removeListener]");

        if (mListeners != null && listener != null) {

            LogUtil.d("Remove listener => " + listener.toString());

            // ArrayList.remove(Object) drops the first equal element; a listener that was never
            // added is left alone.
            if (mListeners.contains(listener)) {
                mListeners.remove(listener);
            }
        }
    }

    /**
     * Get RecordModuleCacheManager instance
     * @return RecordModuleCacheManager instance
     */
    public static RecordModuleCacheManager getInstance()
    {
        // Holder idiom: the Instance class is loaded on the first call, and JVM class
        // initialisation builds the instance exactly once.
        return Instance.instance;
    }

    public void AddRecordDate(String date)
    {
        LogUtil.d(TAG, "[AddRecordDate]");

        // A null date is ignored, but an empty string is stored, even though the neighbour lookups
        // reject an empty date.
        if (date != null) {
            synchronized (_RecordDateLock) {
                if (mAllRecordDateSet == null) {

                    mAllRecordDateSet = new TreeSet<>();
                }

                mAllRecordDateSet.add(date);
            }
        }
    }

    public void AddRecordDate(TreeSet<String> dateSet)
    {
        LogUtil.d(TAG, "[AddRecordDate]");

        // A null or empty set skips the lock entirely, so the stored set stays null if nothing was
        // ever added.
        if (dateSet != null && !dateSet.isEmpty()) {
            synchronized (_RecordDateLock) {
                if (mAllRecordDateSet == null) {

                    mAllRecordDateSet = new TreeSet<>();
                }

                mAllRecordDateSet.addAll(dateSet);
            }
        }
    }

    public String getRecordNextDay(@NonNull String date)
    {
        LogUtil.d(TAG, "[getRecordNextDay] " + date);
        
        String result = null;

        if (!TextUtils.isEmpty(date)) {
            synchronized (_RecordDateLock) {
                // Only a date already in the set yields a neighbour. With {"01","03","05"}, next
                // of "03" is "05", next of "05" is null, and next of "04" is null even though "05"
                // is later.
                if (mAllRecordDateSet != null && mAllRecordDateSet.contains(date)) {
                    // higher returns the strictly greater element, never the date itself.
                    result = mAllRecordDateSet.higher(date);
                }
            }
        }

        return result;
    }

    public String getRecordPreDay(@NonNull String date)
    {
        LogUtil.d(TAG, "[getRecordPreDay] " + date);

        String result = null;

        if (!TextUtils.isEmpty(date)) {
            synchronized (_RecordDateLock) {
                if (mAllRecordDateSet != null && mAllRecordDateSet.contains(date)) {
                    // lower returns the strictly smaller element; the first date in the set gives
                    // null.
                    result = mAllRecordDateSet.lower(date);
                }
            }
        }

        return result;
    }

    /**
     * Same scheme as the record-day methods, on a separate set and lock, so photo and record days
     * never mix.
     */
    public void AddPhotoDate(String date)
    {
        LogUtil.d(TAG, "[AddPhotoDate]");

        if (date != null) {
            synchronized (_PhotoDateLock) {
                if (mAllPhotoDateSet == null) {

                    mAllPhotoDateSet = new TreeSet<>();
                }

                mAllPhotoDateSet.add(date);
            }
        }
    }

    public void AddPhotoDate(TreeSet<String> dateSet)
    {
        LogUtil.d(TAG, "[AddPhotoDate]");

        if (dateSet != null && !dateSet.isEmpty()) {
            synchronized (_PhotoDateLock) {
                if (mAllPhotoDateSet == null) {

                    mAllPhotoDateSet = new TreeSet<>();
                }

                mAllPhotoDateSet.addAll(dateSet);
            }
        }
    }

    public String getPhotoNextDay(@NonNull String date)
    {
        LogUtil.d(TAG, "[getPhotoNextDay] " + date);

        String result = null;

        if (!TextUtils.isEmpty(date)) {
            synchronized (_PhotoDateLock) {
                // Mirrors getRecordNextDay: an unknown or last photo day yields null.
                if (mAllPhotoDateSet != null && mAllPhotoDateSet.contains(date)) {
                    result = mAllPhotoDateSet.higher(date);
                }
            }
        }

        return result;
    }

    public String getPhotoPreDay(@NonNull String date)
    {
        LogUtil.d(TAG, "[getPhotoPreDay] " + date);

        String result = null;

        if (!TextUtils.isEmpty(date)) {
            synchronized (_PhotoDateLock) {
                if (mAllPhotoDateSet != null && mAllPhotoDateSet.contains(date)) {
                    result = mAllPhotoDateSet.lower(date);
                }
            }
        }

        return result;
    }

    /**
     * Get video info entity from id
     * @param id Video id
     * @return video Info Entity
     */
    public BaseVideoInfo getVideoUrl(long id)
    {
        BaseVideoInfo videoInfo = null;

        // Zero and negative ids count as invalid and return null without taking the lock.
        if (id <= 0) {
            LogUtil.w(TAG, "Wrong parameter!");
        } else {

            synchronized (_VideoUrlLock) {

                if (mVideoUrlMap != null && mVideoUrlMap.containsKey(id)) {
                    videoInfo = mVideoUrlMap.get(id);
                }

                // The log line is written while still holding the lock, reporting whether the id
                // was found.
                LogUtil.d(TAG, (videoInfo == null ? "Not " : "") + "found!");
            }
        }

        return videoInfo;
    }

    /**
     * Cache Video Url
     * @param id Video id
     * @param url Video Url to be cached
     */
    public void cacheVideoUrl(long id, String url)
    {
        // Only id and url are set here before the object is passed to the overload below.
        BaseVideoInfo videoInfo = new BaseVideoInfo();
        videoInfo.setId(id);
        videoInfo.setUrl(url);

        cacheVideoUrl(videoInfo);
    }

    /**
     * Cache Video Url
     * @param videoInfo Video info entity
     */
    public void cacheVideoUrl(BaseVideoInfo videoInfo)
    {
        if (videoInfo == null) {
            LogUtil.w(TAG, "Wrong parameter!");
        } else {

            synchronized (_VideoUrlLock) {
                if (mVideoUrlMap == null) {
                    mVideoUrlMap = new HashMap<>();
                }

                // Net effect with the put below: the new object takes the place of any earlier
                // entry for the same id.
                if (mVideoUrlMap.containsKey(videoInfo.getId())) {
                    mVideoUrlMap.remove(videoInfo.getId());
                }

                mVideoUrlMap.put(videoInfo.getId(), videoInfo);
            }
        }
    }

    public void cacheWonderfulDay(@NonNull String deviceId, @NonNull ArrayList<WonderfulDayVideoInfo> videoInfoList)
    {
        synchronized (_WonderfulDayLock) {
            if (mWonderfulDayMap == null) {
                mWonderfulDayMap = new HashMap<>();
            }

            if (mWonderfulDayMap.containsKey(deviceId)) {
                mWonderfulDayMap.remove(deviceId);
            }

            // Stores a copy of the list, so later changes to the caller's list do not show in the
            // cache, though the element objects are shared.
            mWonderfulDayMap.put(deviceId, new ArrayList<>(videoInfoList));
        }
    }

    /**
     * Reads under the lock and returns the cached list itself, so callers see and can alter the
     * stored entries.
     */
    public ArrayList<WonderfulDayVideoInfo> getWonderfulDayVideoList(@NonNull String deviceId)
    {
        synchronized (_WonderfulDayLock) {
            return (mWonderfulDayMap != null && mWonderfulDayMap.containsKey(deviceId)) ? mWonderfulDayMap.get(deviceId) : null;
        }
    }

    /**
     * Matches by the day string made from each entry's date time; the first entry on that day
     * wins. Runs under the wonderful day lock.
     */
    public WonderfulDayVideoInfo getWonderfulDayVideo(@NonNull String deviceId, @NonNull String date)
    {
        synchronized (_WonderfulDayLock) {
            if (mWonderfulDayMap != null && mWonderfulDayMap.containsKey(deviceId)) {
                for (WonderfulDayVideoInfo videoInfo : mWonderfulDayMap.get(deviceId)) {
                    if (TextUtils.equals(date, Utils.convertToDateStr(videoInfo.getDateTime(), ""))) {
                        return videoInfo;
                    }
                }
            }
        }

        return null;
    }

    public void cacheVideoCollection(@NonNull String deviceId, @NonNull ArrayList<VideoCollectionInfo> list)
    {
        // Uses the lock shared with the cloud video map, so writes to either map wait for each
        // other.
        synchronized (_CloudVideoLock) {
            if (mVideoCollectionMap == null) {
                mVideoCollectionMap = new HashMap<>();
            }

            if (mVideoCollectionMap.containsKey(deviceId)) {
                mVideoCollectionMap.remove(deviceId);
            }

            mVideoCollectionMap.put(deviceId, new ArrayList<>(list));
        }
    }

    public ArrayList<VideoCollectionInfo> getVideoCollectionList(@NonNull String deviceId)
    {
        ArrayList<VideoCollectionInfo> list = null;

        // The first check, done without the lock, skips locking when the map was never created. It
        // is repeated inside because clear may set the map to null in between.
        if (mVideoCollectionMap != null) {
            synchronized (_CloudVideoLock) {
                if (mVideoCollectionMap != null && mVideoCollectionMap.containsKey(deviceId)) {
                    list = mVideoCollectionMap.get(deviceId);
                }
            }
        }

        return list;
    }

    /**
     * Overload that returns one entry, the first whose day string equals date, or null; the list
     * is scanned under the shared cloud video lock.
     */
    public VideoCollectionInfo getVideoCollectionList(@NonNull String deviceId, @NonNull String date)
    {
        synchronized (_CloudVideoLock) {
            if (mVideoCollectionMap != null && mVideoCollectionMap.containsKey(deviceId)) {
                for (VideoCollectionInfo info : mVideoCollectionMap.get(deviceId)) {
                    if (TextUtils.equals(date, Utils.convertToDateStr(info.getDateTime(), ""))) {
                        return info;
                    }
                }
            }
        }

        return null;
    }

    public void cacheCloudVideo(@NonNull String deviceId, @NonNull ArrayList<CloudVideoInfo> list)
    {
        synchronized (_CloudVideoLock) {
            if (mCloudVideoMap == null) {
                mCloudVideoMap = new HashMap<>();
            }

            // The first call for a device stores a copy of the list; later calls append to that
            // stored list, so successive pages accumulate and duplicates are kept. For example,
            // caching 3 entries and then 2 leaves 5.
            if (!mCloudVideoMap.containsKey(deviceId)) {
                mCloudVideoMap.put(deviceId, new ArrayList<>(list));
            } else {
                mCloudVideoMap.get(deviceId).addAll(list);
            }
        }
    }

    public void updateCloudVideo(@NonNull String deviceId, @NonNull BaseVideoInfo baseVideoInfo)
    {
        synchronized (_CloudVideoLock) {

            if (mCloudVideoMap == null) {
                mCloudVideoMap = new HashMap<>();
            }

            // Only existing entries change: when the device or video id is not cached, nothing is
            // added.
            if (mCloudVideoMap.containsKey(deviceId)) {
                ArrayList<CloudVideoInfo> cacheList = mCloudVideoMap.get(deviceId);
                for (CloudVideoInfo videoInfo : cacheList) {
                    // Only the first entry whose video id equals baseVideoInfo's id gets the new
                    // domain and url. The object is changed in place, so references handed out
                    // earlier by getCloudVideoInfo see the change.
                    if (videoInfo.getVideoId() == baseVideoInfo.getId()) {
                        videoInfo.setDomain(baseVideoInfo.getDomain());
                        videoInfo.setUrl(baseVideoInfo.getUrl());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Linear scan under the shared lock; returns the cached object itself, or null when the device
     * or id is absent.
     */
    public CloudVideoInfo getCloudVideoInfo(@NonNull String deviceId, long videoId)
    {
        synchronized (_CloudVideoLock) {
            if (mCloudVideoMap != null && mCloudVideoMap.containsKey(deviceId)) {
                ArrayList<CloudVideoInfo> cacheList = mCloudVideoMap.get(deviceId);
                for (CloudVideoInfo info : cacheList) {
                    if (info.getVideoId() == videoId) {
                        return info;
                    }
                }
            }

            return null;
        }
    }

    public void cacheCloudPhoto(long babyId, @NonNull ArrayList<CloudPhotoInfo> list)
    {
        synchronized (_CloudPhotoLock) {
            if (mCloudPhotoMap == null) {
                mCloudPhotoMap = new HashMap<>();
            }

            // Same append behaviour as cacheCloudVideo, keyed by baby id instead of device id.
            if (!mCloudPhotoMap.containsKey(babyId)) {
                mCloudPhotoMap.put(babyId, new ArrayList<>(list));
            } else {
                mCloudPhotoMap.get(babyId).addAll(list);
            }
        }
    }

    public CloudPhotoInfo getCloudPhotoInfo(long babyId, long photoId)
    {
        synchronized (_CloudPhotoLock) {
            if (mCloudPhotoMap != null && mCloudPhotoMap.containsKey(babyId)) {
                ArrayList<CloudPhotoInfo> cacheList = mCloudPhotoMap.get(babyId);
                // The first photo with a matching id wins; later duplicates appended by
                // cacheCloudPhoto are never returned.
                for (CloudPhotoInfo info : cacheList) {
                    if (info.getPhotoId() == photoId) {
                        return info;
                    }
                }
            }

            return null;
        }
    }

    /**
     * Clear cache data
     */
    public void clear()
    {
        // Each structure is emptied and set to null under its own lock, one after another, so a
        // concurrent reader may see some structures cleared and others not yet. Writes that come
        // later re-create them on demand. The listener list is not touched.
        LogUtil.d(TAG, "[clear] Clear cache data");

        synchronized (_VideoUrlLock) {
            if (mVideoUrlMap != null) {
                mVideoUrlMap.clear();
                mVideoUrlMap = null;
            }
        }

        synchronized (_RecordDateLock) {
            if (mAllRecordDateSet != null) {
                mAllRecordDateSet.clear();
                mAllRecordDateSet = null;
            }
        }

        synchronized (_PhotoDateLock) {
            if (mAllPhotoDateSet != null) {
                mAllPhotoDateSet.clear();
                mAllPhotoDateSet = null;
            }
        }

        synchronized (_WonderfulDayLock) {
            if (mWonderfulDayMap != null) {
                mWonderfulDayMap.clear();
                mWonderfulDayMap = null;
            }
        }

        synchronized (_CloudVideoLock) {
            if (mCloudVideoMap != null) {
                mCloudVideoMap.clear();
                mCloudVideoMap = null;
            }

            if (mVideoCollectionMap != null) {
                mVideoCollectionMap.clear();
                mVideoCollectionMap = null;
            }
        }

        synchronized (_CloudPhotoLock) {
            if (mCloudPhotoMap != null) {
                mCloudPhotoMap.clear();
                mCloudPhotoMap = null;
            }
        }
    }

    // @formatter:off
    /**
     * 单例持有
     */
    private static class Instance
    {
        /**
         * Built during holder class initialisation, which also runs the constructor's registration
         * with BabyModuleCacheManager.
         */
        static RecordModuleCacheManager instance = new RecordModuleCacheManager();
    }
    // @formatter:on

    @Override
    public void onChanged()
    {

    }

    @Override
    public void onCurrentBabyChanged(boolean isBabyIdChanged)
    {
        LogUtil.i(TAG, "Current baby changed, is baby id changed ? " + isBabyIdChanged);

        // Only a changed baby id clears the cache, and then every structure goes, including the
        // device-keyed maps; other current-baby changes are just logged.
        if (isBabyIdChanged) {
            clear();
        }
    }
}
