package com.lorreno.x.robot.lc.bussinessrestapi.model.rear;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.MusicTypeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.RearWatchInfo;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;

/**
 * 点播模块缓存管理器
 * <pre>
 * <li> 点播观看信息 </li>
 * <li> 音乐类型列表 </li>
 * </pre>
 */
public class RearModuleCacheManager {
    private final static String TAG = "rest-"
            + RearModuleCacheManager.class.getSimpleName();
    private RearWatchInfo mRearWatchInfo;
    private ArrayList<MusicTypeInfo> mMusicTypeList;

    private static class Instance {
        static RearModuleCacheManager instance = new RearModuleCacheManager();
    }

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static RearModuleCacheManager getInstance() {
        return Instance.instance;
    }

    /**
     * 设置点播观看信息缓存
     *
     * @param rearWatchInfo 点播观看信息
     */
    public void setRearWatchInfo(RearWatchInfo rearWatchInfo) {
        LogUtil.d(TAG,  "[setCartoonList]");
        // A null value is ignored with a warning, which means the cache can never be cleared back
        // to null through this setter.
        if (rearWatchInfo == null) {
            LogUtil.w(TAG, "Cartoon List is null!");
        } else {
            // The lock is on the class object rather than the instance, so it is shared with every
            // other method here that locks RearModuleCacheManager.class.
            synchronized (RearModuleCacheManager.class) {
                LogUtil.d(TAG, "Set local rearWatchInfo cache ");
                mRearWatchInfo = rearWatchInfo;
            }
        }
    }

    /**
     * 获取 点播观看信息
     *
     * @return 点播观看信息，未缓存时为 null
     */
    public RearWatchInfo getRearWatchInfo() {
        LogUtil.d(TAG, "[getVideoTypeList]");

        synchronized (RearModuleCacheManager.class) {
            RearWatchInfo rearWatchInfo = mRearWatchInfo;

            if (rearWatchInfo == null) {
                LogUtil.d(TAG, "Cache not initialed");
                rearWatchInfo = null;
            }

            return rearWatchInfo;
        }
    }

    /**
     * 设置 音乐类型列表
     *
     * @param musicTypes 音乐类型列表
     */
    public void setMusicTypeList(ArrayList<MusicTypeInfo> musicTypes) {
        LogUtil.d(TAG, "[setMusicTypeList]");
        if (musicTypes == null) {
            LogUtil.w(TAG, "Music type List is null!");
        } else {
            synchronized (RearModuleCacheManager.class) {
                LogUtil.d(TAG, "Set local music type list cache ");
                // clear() empties the previously cached list object itself. Anyone still holding a
                // list returned earlier by getMusicTypeList will see it become empty.
                if (mMusicTypeList != null) {
                    mMusicTypeList.clear();
                }
                // The caller's list is stored directly, not copied, so later changes the caller
                // makes to it show up in the cache.
                mMusicTypeList = musicTypes;
            }
        }
    }

    /**
     * 获取 音乐类型列表
     *
     * @return 音乐类型列表，未缓存时为 null
     */
    public ArrayList getMusicTypeList() {
        LogUtil.d(TAG, "[getMusicTypeList]");

        synchronized (RearModuleCacheManager.class) {
            // The cached list itself is returned, not a copy, so callers must not modify it.
            ArrayList<MusicTypeInfo> musicTypeInfos = mMusicTypeList;

            if (musicTypeInfos == null) {
                LogUtil.d(TAG, "Cache not initialed");
                musicTypeInfos = null;
            }

            return musicTypeInfos;
        }
    }

}
