/*
 * Runs each RearModuleImpl operation as a job wrapped in a BaseRunnable bound to the caller's
 * BaseHandler, and posts the result to that handler as an HMC_SUCCESS message. A BusinessException
 * thrown inside doBusiness propagates to BaseRunnable. The watch screen data and the music type
 * list are also cached in RearModuleCacheManager. The "Get" methods reuse that cache when they
 * can, while the "Refresh" methods always refetch and overwrite it. Pushes go to RearModuleImpl
 * for robots and to DeviceModuleImpl's play control for any other device.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.rear;

import android.util.Pair;

import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseRunnable;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MusicInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MusicPlayCurStatus;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.AlbumInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.CartoonInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.MusicTypeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.PushInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.RadioAlbumInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.RearWatchInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.ResInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.VideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.VideoTypeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleImpl;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;

public class RearModuleProxy
{
    private static final String TAG = "rest-" + RearModuleProxy.class.getSimpleName();

    /**
     * Parent id that the cached music type list was fetched for; null until the first fetch. It is
     * volatile so a value written by one job is seen by later jobs.
     */
    private volatile Long mMusicTypeListParent;

    /**
     * Holder class: the singleton is created on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once even across threads.
     */
    private static class Instance
    {
        static RearModuleProxy instance = new RearModuleProxy();
    }

    public static RearModuleProxy getInstance()
    {
        return Instance.instance;
    }

    /**
     * Values for the order argument of asyncGetResList.
     */
    public static final String ASC = "asc";
    public static final String DESC = "desc";
    public static final String ALL = "all";

    public void asyncGetAlbumList(final long typeId, final String need, BaseHandler mBaseHandler)
    {
        LogUtil.d(TAG, "[asyncGetAlbumList] typeId:" + typeId + " need:" + need);

        // Constructing the BaseRunnable is the whole method; nothing here calls run or start, so
        // BaseRunnable decides when doBusiness executes.
        new BaseRunnable(mBaseHandler)
        {

            @Override
            public void doBusiness() throws BusinessException
            {
                ArrayList<AlbumInfo> list = RearModuleImpl.getInstance().getAlbumList(typeId, need);

                // The message object is the ArrayList<AlbumInfo> exactly as RearModuleImpl
                // returned it.
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, list).sendToTarget();
            }
        };
    }

    /**
     * 获取音乐或视频列表
     *
     * @param type          0-视频 1-音乐
     * @param source        来源，仅支持0
     * @param order         asc/desc
     */
    public void asyncGetResList(final int type, final int source, final long typeId, final long mark, final int count, final String order, BaseHandler mBaseHandler)
    {
        new BaseRunnable(mBaseHandler)
        {

            @Override
            public void doBusiness() throws BusinessException
            {
                // Any source other than 0, for example 1, is rejected with code -1 before any list
                // is requested.
                if (source != 0)
                {
                    throw new BusinessException(-1, "Wrong Parm");
                }

                // Type 1 selects the music list and 0 the video list, and any other value such as
                // 2 throws the same -1 error. Both lists have ResInfo elements, so the handler
                // receives the same message shape for either.
                if (type == 1)
                {
                    ArrayList<ResInfo> list = RearModuleImpl.getInstance().getMusicList(typeId, mark, count, order);

                    mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, list).sendToTarget();
                }
                else if (type == 0)
                {
                    ArrayList<ResInfo> list = RearModuleImpl.getInstance().getVideoList(typeId, mark, count, order);

                    mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, list).sendToTarget();
                }
                else
                {
                    throw new BusinessException(-1, "Wrong Parm");
                }
            }
        };
    }

    public void asyncGetResFmList(final String need, BaseHandler mBaseHandler)
    {
        LogUtil.d(TAG, "[asyncGetResFmList] need:" + need);
        new BaseRunnable(mBaseHandler)
        {

            @Override
            public void doBusiness() throws BusinessException
            {
                // The FM list is loaded through getAudioList and is never cached.
                ArrayList<ResInfo> list = RearModuleImpl.getInstance().getAudioList(need);

                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, list).sendToTarget();
            }
        };
    }

    public void asyncGetAlbumVideoList(final long albumId, final String need, BaseHandler mBaseHandler)
    {
        LogUtil.d(TAG, "[asyncGetAlbumList] albumId:" + albumId + " need:" + need);

        new BaseRunnable(mBaseHandler)
        {

            @Override
            public void doBusiness() throws BusinessException
            {
                ArrayList<VideoInfo> list = RearModuleImpl.getInstance().getAlbumVideoList(albumId, need);

                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, list).sendToTarget();
            }
        };
    }

    public void asyncGetIQIYIVideoList(final long albumId, final String need, BaseHandler mBaseHandler)
    {
        LogUtil.d(TAG, "[asyncGetAlbumList] albumId:" + albumId + " need:" + need);

        new BaseRunnable(mBaseHandler)
        {

            @Override
            public void doBusiness() throws BusinessException
            {
                // Unlike asyncGetAlbumVideoList, this list has ResInfo elements rather than
                // VideoInfo.
                ArrayList<ResInfo> list = RearModuleImpl.getInstance().getIQIYIVideoList(albumId, need);

                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, list).sendToTarget();
            }
        };
    }

    public void asyncGetRearWatchList(BaseHandler mBaseHandler)
    {
        LogUtil.d(TAG, "[asyncGetRearWatchList]");

        new BaseRunnable(mBaseHandler)
        {

            @Override
            public void doBusiness() throws BusinessException
            {
                RearWatchInfo rearWatchInfo = RearModuleCacheManager.getInstance().getRearWatchInfo();
                // A null cache entry means the watch data has not been loaded yet. The cartoon
                // list is fetched first, then the video types under parent 0. If either fetch
                // throws, nothing is cached, so the next call fetches both again.
                if (rearWatchInfo == null)
                {
                    ArrayList<CartoonInfo> cartoonList = RearModuleImpl.getInstance().getCartoonList();
                    ArrayList<VideoTypeInfo> videoTypeList = RearModuleImpl.getInstance().getVideoTypeList(0);

                    rearWatchInfo = new RearWatchInfo(cartoonList, videoTypeList);
                    RearModuleCacheManager.getInstance().setRearWatchInfo(rearWatchInfo);
                }

                // On a cache hit the handler receives the same RearWatchInfo instance that the
                // cache holds.
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, rearWatchInfo).sendToTarget();
            }
        };
    }

    public void asyncRefreshRearWatchList(BaseHandler mBaseHandler)
    {
        LogUtil.d(TAG, "[asyncRefreshRearWatchList]");

        new BaseRunnable(mBaseHandler)
        {

            @Override
            public void doBusiness() throws BusinessException
            {
                // Always fetches both lists, ignoring whatever is cached, and then replaces the
                // cache entry, so later asyncGetRearWatchList calls see the refreshed data.
                ArrayList<CartoonInfo> cartoonList = RearModuleImpl.getInstance().getCartoonList();
                ArrayList<VideoTypeInfo> videoTypeList = RearModuleImpl.getInstance().getVideoTypeList(0);

                RearWatchInfo rearWatchInfo = new RearWatchInfo(cartoonList, videoTypeList);
                RearModuleCacheManager.getInstance().setRearWatchInfo(rearWatchInfo);

                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, rearWatchInfo).sendToTarget();
            }
        };
    }

    public void asyncGetMusicTypeList(final long parent, BaseHandler mBaseHandler)
    {
        LogUtil.d(TAG, "[asyncGetMusicTypeList]");
        new BaseRunnable(mBaseHandler)
        {

            @Override
            public void doBusiness() throws BusinessException
            {
                // The cache holds one list, so it is used only when it was filled for the same
                // parent.
                ArrayList<MusicTypeInfo> list = RearModuleCacheManager.getInstance().getMusicTypeList();
                // The volatile field is read once into a local, so the null check and the
                // comparison below use the same value.
                Long cachedParent = mMusicTypeListParent;
                // The null check must come first, because comparing against the primitive parent
                // unboxes cachedParent. The comparison is therefore by value, not by reference.
                // For example, if the list was cached for parent 3, a call with parent 5
                // refetches, caches the new list and records 5.
                if (list == null || cachedParent == null || cachedParent != parent)
                {
                    list = RearModuleImpl.getInstance().getMusicTypeList(parent);

                    RearModuleCacheManager.getInstance().setMusicTypeList(list);
                    // The parent is recorded after the list is stored, so it describes the list
                    // now in the cache.
                    mMusicTypeListParent = parent;
                }

                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, list).sendToTarget();
            }
        };
    }

    public void asyncRefreshMusicTypeList(final long parent, BaseHandler mBaseHandler)
    {
        LogUtil.d(TAG, "[asyncGetMusicTypeList]");
        new BaseRunnable(mBaseHandler)
        {

            @Override
            public void doBusiness() throws BusinessException
            {
                // Always refetches, and the result becomes the cached list for this parent, the
                // same state asyncGetMusicTypeList would leave after a cache miss.
                ArrayList<MusicTypeInfo> list = RearModuleImpl.getInstance().getMusicTypeList(parent);

                RearModuleCacheManager.getInstance().setMusicTypeList(list);
                mMusicTypeListParent = parent;

                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, list).sendToTarget();
            }
        };
    }

    public void asyncGetRadioAlbumList(final String need, BaseHandler mBaseHandler)
    {
        LogUtil.d(TAG, "[asyncGetRadioAlbumList]");
        new BaseRunnable(mBaseHandler)
        {

            @Override
            public void doBusiness() throws BusinessException
            {
                // Unlike the other Get/Refresh pairs, the radio album list has no cache, so this
                // method and asyncRefreshRadioAlbumList both call getRadioAlbumList directly.
                ArrayList<RadioAlbumInfo> list = RearModuleImpl.getInstance().getRadioAlbumList(need);

                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, list).sendToTarget();
            }
        };
    }

    public void asyncRefreshRadioAlbumList(final String need, BaseHandler mBaseHandler)
    {
        LogUtil.d(TAG, "[asyncRefreshRadioAlbumList]");
        new BaseRunnable(mBaseHandler)
        {

            @Override
            public void doBusiness() throws BusinessException
            {
                ArrayList<RadioAlbumInfo> list = RearModuleImpl.getInstance().getRadioAlbumList(need);

                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, list).sendToTarget();
            }
        };
    }

    /**
     * push to device
     */
    public void asyncPushToDevice(final ResInfo resInfo, final DeviceInfo deviceInfo, BaseHandler mBaseHandler)
    {
        new BaseRunnable(mBaseHandler)
        {

            @Override
            public void doBusiness() throws BusinessException
            {
                // The message object's type depends on the branch: robots yield a Pair<String,
                // Integer>, and other devices yield the String code from play control. The handler
                // has to check which one it received.
                if (deviceInfo.isRobot())
                {
                    Pair<String, Integer> resultPair = RearModuleImpl.getInstance().pushToRobot(resInfo, deviceInfo.getDeviceId());

                    mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, resultPair).sendToTarget();
                }
                else
                {
                    // The resource is wrapped as a MusicInfo tagged "Cloud" with its id, title and
                    // url, so a non-robot device plays it through the ordinary play control path.
                    MusicInfo musicInfo = new MusicInfo("Cloud", resInfo.getId(), resInfo.getTitle(), resInfo.getUrl());
                    MusicPlayCurStatus musicPlayCurStatus = DeviceModuleImpl.getInstance().playControl(0, "Play", musicInfo, deviceInfo.getDeviceId());
                    // Only the status code is forwarded; the rest of MusicPlayCurStatus is
                    // dropped.
                    String result = musicPlayCurStatus.getCode();

                    mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
                }
            }
        };
    }

    /**
     * 推送
     */
    public void asyncPushToDevice(final ResInfo resInfo, final DeviceInfo deviceInfo, final int isForce, BaseHandler mBaseHandler)
    {
        new BaseRunnable(mBaseHandler)
        {

            @Override
            public void doBusiness() throws BusinessException
            {
                // For robots the isForce flag is passed through and the handler receives a
                // PushInfo. For other devices isForce is ignored, and the path is identical to the
                // overload above, posting a String code.
                if (deviceInfo.isRobot())
                {
                    PushInfo result = RearModuleImpl.getInstance().pushToRobot(resInfo, deviceInfo.getDeviceId(), isForce);

                    mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
                }
                else
                {
                    MusicInfo musicInfo = new MusicInfo("Cloud", resInfo.getId(), resInfo.getTitle(), resInfo.getUrl());
                    MusicPlayCurStatus musicPlayCurStatus = DeviceModuleImpl.getInstance().playControl(0, "Play", musicInfo, deviceInfo.getDeviceId());
                    String result = musicPlayCurStatus.getCode();

                    mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
                }
            }
        };
    }

}
