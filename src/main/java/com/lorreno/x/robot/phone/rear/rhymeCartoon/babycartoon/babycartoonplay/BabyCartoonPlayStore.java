/*
 * Keeps one cartoon album's video list and current episode index, and answers the screen's actions
 * through handlers registered in the constructor. Initialising notifies the views and posts a
 * request for all the album's videos. A listener fills the list from that request's result and
 * then replays a play action at the stored index. The play handler turns the chosen video into a
 * URL with playback flags forced on, the push handler wraps the current video as a ResInfo, and
 * the update handler moves the index to a matching video id. The album-level getters read from the
 * CartoonAlbumResponse passed in.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.babycartoonplay;

import android.content.Context;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.action.handler.SynHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.ResInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CartoonAlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.VideoResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class BabyCartoonPlayStore extends Store implements BabyCartoonPlayViewData {

    public static final String ACTION_INIT_DATA = "action_init_data";// 初始化界面数据
    public static final String ACTION_PLAY_VIDEO = "action_play_video";// 播放数据
    public static final String ACTION_PUSH_VIDEO = "action_push_video";// 推送视频
    public static final String ACTION_UPDATE_SET = "action_update_set";// 更新当前集数

    /**
     * Written by the play action's argument and by the update action's id lookup, and read by the
     * push handler; the listener replays it once videos arrive, so an index asked for before
     * loading is kept.
     */
    private int currentPlayIndex = 0;   // 当前播放序号
    private boolean hasSetAlbumIntro = false;   // 是否已经点击过作者，主角介绍
    /**
     * True from postLoadAlbumVideoAction until the listener sees the load action handled, whether
     * it failed or not; the play and push handlers use it to tell a pending load from an empty
     * list with no load running.
     */
    private AtomicBoolean isGettingAlbumVideos = new AtomicBoolean(false);
    private CartoonAlbumResponse mCartoonAlbumResponse;     // 专辑信息
    /**
     * Replaced as a whole only by a successful, non-empty load result; an error or an empty result
     * leaves the previous list in place.
     */
    private ArrayList<VideoResponse> mVideoResponseList = new ArrayList<>();     // 视频列表
    private Context mContext;

    public BabyCartoonPlayStore(final CartoonAlbumResponse cartoonAlbumResponse, Context context) {
        this.mCartoonAlbumResponse = cartoonAlbumResponse;
        this.mContext = context;

        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return action.getActionName().equals(ACTION_INIT_DATA);
            }

            @Override
            public boolean handle(Action action) {
                // Views are told to refresh first so album details from the response can show
                // while the video list is still loading.
                notifyDataChanged();
                postLoadAlbumVideoAction();
                return true;
            }
        });


        // Listens for the get-all-videos action, which a handler outside this store processes;
        // this store only posts it and reacts to the result.
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                if ("lorreno.action.babycartoon.ACTION_GET_ALL_VIDEOS".equals(action.getActionName())) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean onHandled(Action action) {
                LogUtil.d("50339", "ACTION_GET_ALL_VIDEOS onHandled action has error : " + action.hasError() + " action result : "
                        + action.getResult());
                // Cleared before the error check, so a failed load also lets the play handler
                // start a new one.
                isGettingAlbumVideos.set(false);
                if (!action.hasError()) {
                    // The result is cast unchecked and is expected to be an ArrayList of
                    // VideoResponse.
                    ArrayList<VideoResponse> videoResponseList = (ArrayList<VideoResponse>) action.getResult();
                    if (videoResponseList != null && videoResponseList.size() > 0) {
                        mVideoResponseList.clear();
                        mVideoResponseList.addAll(videoResponseList);
                        // Replays the index that may have been requested while the list was empty,
                        // since the play handler stores the index even when it reports an error.
                        postPlayVideoAction(currentPlayIndex);
                    }
                }
                return true;
            }
        });


        // 加载视频
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_PLAY_VIDEO.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Stored before any check, so a request that fails now is remembered for the
                // replay after loading.
                currentPlayIndex = action.getIntArg(0);
                LogUtil.d("50339", "ACTION_PLAY_VIDEO handle currentPlayIndex : " + currentPlayIndex
                        + " mVideoResponseList : " + mVideoResponseList
                        + " isGettingAlbumVideos.get() : " + isGettingAlbumVideos.get());
                notifyDataChanged();
                // Empty list with a load pending: only the error code is set, because the listener
                // will post a play action at this index when the load finishes.
                if (mVideoResponseList.size() == 0 && isGettingAlbumVideos.get()) {
                    action.setErrorCode(12001);
                } else if (mVideoResponseList.size() == 0 && !isGettingAlbumVideos.get()) {
                    action.setErrorCode(12003);
                    postLoadAlbumVideoAction();
                } else if (currentPlayIndex >= mVideoResponseList.size()) {
                    action.setErrorCode(12002);
                    postPlayVideoAction(mVideoResponseList.size() - 1);
                } else {
                    String currentVideoUrl = mVideoResponseList.get(currentPlayIndex).getVideoUrl();

                    // 强制全屏、自动播放、连续播放
                    if (currentVideoUrl.contains("fullscreen")) {
                        LogUtil.d("50339", "not contains fullscreen ");
                        currentVideoUrl = currentVideoUrl.replace("fullscreen=0", "fullscreen=1");
                    } else {
                        currentVideoUrl += "&" + "fullscreen=1";
                    }

                    if (currentVideoUrl.contains("fullscreenbtn")) {
                        LogUtil.d("50339", "not contains fullscreenbtn ");
                        currentVideoUrl = currentVideoUrl.replace("fullscreenbtn=0", "fullscreenbtn=1");
                    } else {
                        currentVideoUrl += "&" + "fullscreenbtn=1";
                    }

                    if (currentVideoUrl.contains("autoplay")) {
                        LogUtil.d("50339", "not contains autoplay ");
                        currentVideoUrl = currentVideoUrl.replace("autoplay=0", "autoplay=1");
                    } else {
                        currentVideoUrl += "&" + "autoplay=1";
                    }

                    if (currentVideoUrl.contains("iscontinuousplay")) {
                        LogUtil.d("50339", "not contains iscontinuousplay ");
                        currentVideoUrl = currentVideoUrl.replace("iscontinuousplay=0", "iscontinuousplay=1");
                    } else {
                        currentVideoUrl += "&" + "iscontinuousplay=1";
                    }

                    LogUtil.d("50339", "ACTION_PLAY_VIDEO handle currentVideoUrl : " + currentVideoUrl);
                    // 响应
                    action.setResult(currentVideoUrl);
                }
                return true;
            }
        });


        // 推送视频
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return action.getActionName().equals(ACTION_PUSH_VIDEO);
            }

            @Override
            public boolean handle(Action action) {
                LogUtil.d("50339", "ACTION_PUSH_VIDEO handle currentPlayIndex : " + currentPlayIndex
                        + " mVideoResponseList : " + mVideoResponseList
                        + " isGettingAlbumVideos.get() : " + isGettingAlbumVideos.get());
                // Same empty-list error codes as the play handler, but no load is started here.
                if (mVideoResponseList.size() == 0 && isGettingAlbumVideos.get()) {
                    action.setErrorCode(12001);
                } else if (mVideoResponseList.size() == 0 && !isGettingAlbumVideos.get()) {
                    action.setErrorCode(12003);
                } else {
                    // Uses the stored index, not an argument, so it pushes whatever the last play
                    // or update action selected.
                    VideoResponse videoResponse = mVideoResponseList.get(currentPlayIndex);
                    ResInfo resInfo = new ResInfo(videoResponse.getVideoId(), videoResponse.getVideoName(), videoResponse.getThumbUrl(), videoResponse.getVideoUrl(), 0, 1);
                    // 响应
                    action.setResult(resInfo);
                }
                return true;
            }
        });


        // 更新当前集数
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return action.getActionName().equals(ACTION_UPDATE_SET);
            }

            @Override
            public boolean handle(Action action) {
                LogUtil.d("50339", "ACTION_UPDATE_SET handle currentPlayIndex : " + action.getArg(0));
                // The argument is cast to Long, matching the boxed long that posUpdateSetAction
                // passes.
                long tvId = (Long) action.getArg(0);

                // A non-positive id, or no video with that id, leaves the index unchanged; the
                // first matching video wins.
                if (tvId > 0) {
                    for (int i = 0; i < mVideoResponseList.size(); i++) {
                        // 找到定时播放所需视频所在位置，设置currentPlayIndex
                        if (tvId == mVideoResponseList.get(i).getVideoId()) {
                            LogUtil.d("50339", "find autoplay videoResponse : " + mVideoResponseList.get(i));
                            currentPlayIndex = i;
                            break;
                        }
                    }
                }

                // Views are notified even when the index did not change.
                notifyDataChanged();
                return true;
            }
        });
    }

    public void postInitDataAction() {
        LogUtil.d("50339", "postInitDataAction mCartoonAlbumResponse : " + mCartoonAlbumResponse);
        Action action = new ActionBuilder().actionName(ACTION_INIT_DATA).build();
        post(action);
    }

    /**
     * Sets the flag before posting and does so on every call, so each call posts another load for
     * the album id, even while one is pending.
     */
    public void postLoadAlbumVideoAction() {
        LogUtil.d("50339", "postLoadAlbumVideoAction mCartoonAlbumResponse : " + mCartoonAlbumResponse
                + " isGettingAlbumVideos.get() : " + isGettingAlbumVideos.get());
        isGettingAlbumVideos.set(true);
        Action action = new ActionBuilder().actionName("lorreno.action.babycartoon.ACTION_GET_ALL_VIDEOS").args(mCartoonAlbumResponse.getAlbumId()).build();
        post(action);
    }

    public void postPlayVideoAction(int playIndex) {
        LogUtil.d("50339", "postPlayVideoAction playIndex : " + playIndex);
        Action action = new ActionBuilder().actionName(ACTION_PLAY_VIDEO).args(playIndex).build();
        post(action);
    }

    public void postPushCurrentVideoAction() {
        LogUtil.d("50339", "postPushCurrentVideo currentPlayIndex : " + currentPlayIndex);
        Action action = new ActionBuilder().actionName(ACTION_PUSH_VIDEO).build();
        post(action);
    }

    public void posUpdateSetAction(long tvId) {
        LogUtil.d("50339", "posUpdateSetAction tvId : " + tvId);
        Action action = new ActionBuilder().actionName(ACTION_UPDATE_SET).args(tvId).build();
        post(action);
    }

    public String getString(int formatId) {
        return mContext.getResources().getString(formatId);
    }

    public String getString(int formatId, Object... args) {
        return mContext.getResources().getString(formatId, args);
    }


    @Override
    public String getAlbumPlayNum() {
        String playNum = null;
        long intPlayCount = mCartoonAlbumResponse.getPlayCount();
        if (intPlayCount < 10000) {
            playNum = String.valueOf(intPlayCount);
        } else if (intPlayCount < 1000000) {
            playNum = String.format("%.1f", intPlayCount / 10000f) + getString(R.string.ten_thousand);
        } else if (intPlayCount < 100000000) {
            playNum = String.valueOf(intPlayCount / 10000) + getString(R.string.ten_thousand);
        } else {
            playNum = String.format("%.1f", intPlayCount / 100000000f) + getString(R.string.billion);
        }
        return playNum;
    }

    @Override
    public String getAlbumTitle() {
        return mCartoonAlbumResponse.getAlbumName();
    }

    @Override
    public String getAlbumIntro() {
        return mCartoonAlbumResponse.getDesc();
    }

    @Override
    public String getUpdateInfo() {
        // The count is the length of the tvIds array, or 0 when it is null; a sets value of zero
        // or less picks the set_updateto format, otherwise set_all.
        String updateInfo = null;
        int sets = mCartoonAlbumResponse.getSets();
        int tvIdsSize = 0;
        if (mCartoonAlbumResponse.getTvIds() != null) {
            tvIdsSize = mCartoonAlbumResponse.getTvIds().length;
        }
        if (sets <= 0) {
            updateInfo = getString(R.string.set_updateto, tvIdsSize);
        } else {
            updateInfo = getString(R.string.set_all, tvIdsSize);
        }
        return updateInfo;
    }

    @Override
    public int getSetCount() {
        LogUtil.d("50339", "getSetCount mVideoResponseList : " + mVideoResponseList.size());
        // Prefers the loaded list size, falls back to the tvIds length before loading, and gives 0
        // when neither is available.
        int setCount = 0;
        if (mVideoResponseList.size() > 0) {
            setCount = mVideoResponseList.size();
        } else {
            if (mCartoonAlbumResponse.getTvIds() != null) {
                setCount = mCartoonAlbumResponse.getTvIds().length;
            }
        }
        return setCount;
    }

    @Override
    public int getCurrentPlayIndex() {
        return currentPlayIndex;
    }

    @Override
    public boolean hasSetAlbumIntro() {
        LogUtil.d("50339", " hasSetAlbumIntro : " + hasSetAlbumIntro);
        return hasSetAlbumIntro;
    }

    public void setHasSetAlbumIntro(boolean hasSetAlbumIntro) {
        LogUtil.d("50339", " setHasSetAlbumIntro hasSetAlbumIntro : " + hasSetAlbumIntro);
        this.hasSetAlbumIntro = hasSetAlbumIntro;
    }
}
