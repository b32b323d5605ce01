/*
 * Plays a robot camera's video inside window 0 of the inherited play window in one of four scene
 * modes (live RTSP preview 1001, cloud recording 1002, HLS 1003, local file 1004) and runs two-way
 * voice talk over an RTSP talk stream. onCreate fixes MediaPlayScene from the passed DataInfo,
 * onViewCreated and onResume call play with it, and onPause stops silently with MEDIA_MODE_SWITCH.
 * play swaps a new camera into window 0 and starts it, then the MyPlayerListener callbacks report
 * start, progress, file length, errors and end, each posting its UI work to mHander behind an
 * isAdded check. isPlaying, progress, playFileTotalTime and the tags on mSound, mTalk and
 * progress_play are the state these paths share; play and stop are synchronized against each
 * other. Talk first fetches a talk URL, then builds an AudioTalker that reports back through this
 * fragment's ITalkerListerner methods, and stopTalk tears it down and restores the sound state.
 */
package com.lorreno.x.robot.phone.playonline;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.constant.DataInfo;
import com.lorreno.x.robot.phone.eventbus.MyEvent;
import com.lorreno.x.ui.widget.ToastUtil;
import com.mm.Api.CloudCamera;
import com.mm.Api.FileCamera;
import com.mm.Api.RTSPCamera;
import com.mm.Api.Time;
import com.mm.audiotalk.AudioTalker;
import com.mm.audiotalk.ITalkerListerner;
import com.mm.audiotalk.target.RTSPTalkTarget;
import com.mm.uc.BasePlayerEventListener;
import com.mm.uc.BaseWindowListener;
import com.mm.uc.IWindowListener;

import java.text.SimpleDateFormat;

/**
 * 视频播放界面：实时预览、云录像、HLS和本地文件回放，以及对讲
 */

public class MediaPlayFragment extends MediaPlayBaseFragment
        implements ITalkerListerner {
    private final String TAG = "23918";  //过滤用的tag,查看编码回调，talk回调，播放回调，播放完毕回调

    /**
     * Set only by newInstance and not stored in the arguments bundle, so an instance the platform
     * recreates from arguments has it null; every call site checks for null before calling
     * playFinish.
     */
    OnPlayFinishListener mOnPlayFinishListener;

    /**
     * Length of the opened media in seconds, written by onFileTime; file mode scales its
     * ten-thousandths progress by it and HLS mode uses it as the seek bar maximum when the
     * record's end time is 0. It stays 0 until onFileTime has run.
     */
    private int playFileTotalTime = 0;// 文件回放的总时长
    private SimpleDateFormat playFileTimeFormat = new SimpleDateFormat(
            "HH:mm:ss");

    private AudioTalker mAudioTalker;
    /**
     * Copy of the mSound Boolean tag taken when talk starts; stopTalk reads it to decide whether
     * playback sound must be turned back on afterwards.
     */
    private boolean mbSoundStatusBeforeTalk;

    /**
     * Marker value for stop's res argument meaning a silent stop: stop then skips posting the
     * replay overlay. onPause and play use it because playback is about to be restarted.
     */
    public static int MEDIA_MODE_SWITCH = -2;

    /**
     * Keeps the DataInfo both in the arguments under "param2" and directly in mDataInfo, so it is
     * usable before onCreate; the finish listener is kept only in the field.
     */
    public static MediaPlayFragment newInstance(DataInfo info,
                                                OnPlayFinishListener onPlayFinishListener) {
        MediaPlayFragment mediaPlayFragment = new MediaPlayFragment();
        Bundle args = new Bundle();
        args.putSerializable("param2", info);
        mediaPlayFragment.setArguments(args);
        mediaPlayFragment.mDataInfo = info;
        mediaPlayFragment.mOnPlayFinishListener = onPlayFinishListener;
        return mediaPlayFragment;
    }

    /**
     * 设置播放进度
     * @param position
     *            跳到的播放进度，单位秒
     */
    @Override
    public void seek(int position) {
        // The position in seconds is wrapped in a Time and sent to window 0 as an asynchronous
        // seek; any exception from the player is dropped here.
        super.seek(position);

        try {
            // 0 窗口索引
            mPlayWin.seekAsync(0, new Time(position));
        } catch (Exception e) {
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MediaPlayScene picks the branch in play, onPlayerResult and onPlayerTime, so it must be
        // set before the first play call.
        if (null != mDataInfo) {
            MediaPlayScene = mDataInfo.sceneMode;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The listeners can only be attached after the base onCreateView has created mPlayWin;
        // they route player and window events back into this fragment.
        mBaseWindowListener = new MyWindowListener();
        mBasePlayerEventListener = new MyPlayerListener();

        mPlayWin.setWindowListener(mBaseWindowListener);
        mPlayWin.setPlayerEventListener(mBasePlayerEventListener);
        mPlayWin.setFreezeMode(true);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        System.out.println("*********onlinefragment onPause");
        // Stops before the base onPause with MEDIA_MODE_SWITCH, so talk, audio and PTZ are shut
        // and the cameras cleared without showing the replay layout; onResume plays again.
        stop(MEDIA_MODE_SWITCH);
        super.onPause();

    }

    @Override
    public void onStop() {
        System.out.println("*********onlinefragment onStop");
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the current scene after every resume, which pairs with the stop done in
        // onPause.
        play(R.string.loading_url, MediaPlayScene);
    }

    /**
     * Starts talk in two steps: turn playback sound off and show a progress dialog, then request a
     * talk stream URL and, in the callback, build and start the AudioTalker. isLoadTalk stays true
     * until the callback or a talker callback clears it, which keeps the talk button from starting
     * a second request.
     */
    private void startTalkAsyn() {
        // 对讲前关闭声音，对讲后手机声音恢复到对讲前声音的状态
        mbSoundStatusBeforeTalk = (Boolean) mSound.getTag();
        // Going through onClick rather than closeAudio keeps the sound button's tag and icon in
        // step with the audio, just as a user tap would.
        if ((Boolean) mSound.getTag()) {
            onClick(mSound);
        }
        mTalk.setImageResource(R.mipmap.btn_speaker_pressed_3);
        isLoadTalk = true;
        showProgressDialog(R.layout.common_progressdialog_layout);

        DeviceModuleProxy.getInstance().getDeviceStream(0, "", "talk",
                mDataInfo.robotInfo.deviceId, new BaseHandler() {

                    @Override
                    public void handleBusiness(Message msg) {
                        dissmissProgressDialog();
                        // Drops the reply if talk was cancelled meanwhile (stopTalk cleared
                        // isLoadTalk) or the fragment is no longer attached.
                        if (!isLoadTalk || !isAdded()) {
                            return;
                        }
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            String url = (String) msg.obj;
                            Log.d("app", "url=" + url);
                            RTSPTalkTarget mRtspTalkTarget = new RTSPTalkTarget();
                            mRtspTalkTarget.setUrl(url);
                            mRtspTalkTarget.setEncrypt(true);
                            // The device id serves as the pre-shared key, the same value play uses
                            // for the RTSP camera.
                            mRtspTalkTarget.setPsk(mDataInfo.robotInfo.deviceId);
                            mRtspTalkTarget.setSampleRate(8000);
                            mRtspTalkTarget.setSampleDepth(16);
                            // 对讲分包规格限制，调节type值请优先
                            mRtspTalkTarget.setPackType(0);
                            // 对讲编码方式，调节type值请优先
                            mRtspTalkTarget
                                    .setEncodeType(14);
                            mAudioTalker = new AudioTalker(mRtspTalkTarget);
                            mAudioTalker.setListener(MediaPlayFragment.this);
                            int result = mAudioTalker.startTalk();
                            int samResult = mAudioTalker.startSampleAudio();
                            // Both the talk start and the audio sampling must return 1; any other
                            // value from either tears everything down without the close toast and
                            // shows the failure message instead.
                            if (result != 1 || samResult != 1) {
                                stopTalk(false);
                                ToastUtil.makeText(getActivity(),
                                        getString(R.string.preview_talk_failed));
                            } else {
                                // mTalk's tag becomes true only once both talker calls succeeded;
                                // mOpenTalk itself is set later by onTalkPlayReady.
                                mTalk.setTag(true);
                            }
                        } else {
                            stopTalk(false);
                            ToastUtil.makeText(getActivity(),
                                    getString(R.string.preview_talk_failed));
                        }
                    }
                });
    }

    private void stopTalk() {
        stopTalk(true);
    }

    /**
     * bToast selects whether the "talk closed" toast is shown; internal failures and stop pass
     * false, a user tap passes true through stopTalk().
     */
    private void stopTalk(final boolean bToast) {
        // The flags are cleared first so the talk button is usable again even when no talker was
        // ever created, as when the URL request failed.
        mOpenTalk = false;
        isLoadTalk = false;

        // The talker is stopped, its sampling stopped and then destroyed before the reference is
        // dropped, so a later startTalkAsyn always builds a fresh one.
        if (mAudioTalker != null) {
            mAudioTalker.stopTalk();
            mAudioTalker.stopSampleAudio();
            mAudioTalker.destroy();

            mAudioTalker = null;
        }
        if (mHander != null) {
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    if (bToast) {
                        ToastUtil.showToastWithImg(getActivity(),
                                getString(R.string.close_talk),
                                R.mipmap.toast_talk_off);
                    }

                    mTalk.setImageResource(R.mipmap.btn_speaker_3);
                    mTalk.setVisibility(View.VISIBLE);
                    resetTalkView(getResources().getConfiguration());
                    // 结束对讲恢复到对讲之前手机的播放状态
                    if (mbSoundStatusBeforeTalk) {
                        if (isPlaying) {
                            onClick(mSound);
                        } else {
                            mSound.setTag(true);
                            mSound.setImageResource(R.mipmap.sound_on);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only scene modes 1001 to 1003 start here; for these the scene value equals the
        // MediaPlayScene set in onCreate, and any other mode starts from onResume.
        if (null != mDataInfo) {
            switch (mDataInfo.sceneMode) {
                case 1001:
                    play(R.string.loading_url, MediaPlayScene);
                    break;
                case 1002:
                    play(R.string.loading_url, MediaPlayScene);
                    break;
                case 1003:
                    play(R.string.loading_url, MediaPlayScene);
                    break;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public synchronized void play(int strRes, int type) {
        mPlayWin.setVisibility(View.VISIBLE);
        if (isPlaying) {
            stop(MEDIA_MODE_SWITCH);
        }

        //如果在移动网络下弹窗提示
        if (isAdded() && Utils.checkNetwork(getContext()) == 0) {
            Toast.makeText(getContext(), "正在使用移动网络", Toast.LENGTH_SHORT).show();
        }

        showLoading(strRes);
        // Codes outside 1001 to 1004 fall through with only the loading view shown; modes 1002 to
        // 1004 start at once, while 1001 waits for a URL request.
        switch (type) {
            // 实时预览
            case 1001: {
                // The Integer tag stored on mMode under R.id.media_mode is passed as the first
                // argument of the live video request, together with the baby and device ids.
                BabyModuleProxy.getInstance().getRealtimeVideo((Integer) mMode.getTag(R.id.media_mode),
                        mDataInfo.robotInfo.babyId, mDataInfo.robotInfo.deviceId, new BaseHandler() {

                            @Override
                            public void handleBusiness(Message msg) {
                                // Replies that arrive after the fragment stopped being resumed are
                                // ignored, since onPause has already stopped playback.
                                if (getActivity() != null && isResumed()) {
                                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                        String rtspUrl = msg.obj.toString();
                                        // With an empty URL nothing is added to the window and the
                                        // loading view stays shown.
                                        if (!TextUtils.isEmpty(rtspUrl)) {
                                            RTSPCamera mCamera = new RTSPCamera();
                                            mCamera.setRtspURL(rtspUrl);
                                            mCamera.setEncrypt(true);
                                            mCamera.setPlayBack(false);
                                            mCamera.setPsk(mDataInfo.robotInfo.deviceId);

                                            // Removing window 0's camera before adding keeps
                                            // exactly one camera in that slot when play runs
                                            // again.
                                            mPlayWin.removeCamera(0);
                                            mPlayWin.addCamera(0, mCamera);
                                            mPlayWin.playAsync(0);
                                            if (mHander != null) {
                                                // Posts this fragment's own run method to mHander;
                                                // stop removes it again with removeCallbacks.
                                                mHander.post(MediaPlayFragment.this);
                                            }
                                        }
                                    } else {
                                        // An error with arg1 equal to 3000 stops with the
                                        // no_permission_play message; every other failure stops
                                        // with res 0.
                                        if (msg.arg1 == 3000) {
                                            stop(R.string.no_permission_play);
                                        } else {
                                            stop(0);
                                        }
                                    }
                                }
                            }
                        });
            }
            break;
            // 云录像
            case 1002: {
                // Cloud mode needs a non-empty record URL; the domain and device id come from the
                // same record and go to CloudCamera with the flag true and proto type 0.
                String url = mDataInfo.recodedInfo.url;
                if (!TextUtils.isEmpty(url)) {
                    String domain = mDataInfo.recodedInfo.domain;
                    String deviceId = mDataInfo.recodedInfo.deviceId;
                    CloudCamera mRecordedCamera = new CloudCamera(url, domain, deviceId, true);
                    mRecordedCamera.setProtoType(0);
                    mPlayWin.removeCamera(0);
                    mPlayWin.addCamera(0, mRecordedCamera);
                    // PTZ is enabled on window 0 in both recorded modes.
                    mPlayWin.enablePTZ(0);

                    mPlayWin.playAsync(0);
                    if (mHander != null) {
                        mHander.post(MediaPlayFragment.this);
                    }
                    Log.d(TAG, "云录像播放domain：" + domain);
                    Log.d(TAG, "云录像播放deviceId：" + deviceId);
                    Log.d(TAG, "云录像播放url：" + url);
                }
            }
            break;
            // HLS播放
            case 1003: {
                String url = mDataInfo.recodedInfo.url;

                if (!TextUtils.isEmpty(url)) {
                    // The domain is the URL up to and including its last slash, so "a/b/c.m3u8"
                    // gives "a/b/"; a URL without a slash has lastIndexOf return -1, making
                    // substring throw.
                    int end = url.lastIndexOf("/");
                    String domain = url.substring(0, end) + "/";
                    CloudCamera mRecordedCamera = new CloudCamera(url, domain, "deviceID", false);
                    mRecordedCamera.setProtoType(1);
                    // As in the other modes, the old camera is removed first so a second camera
                    // is not added on replay.
                    mPlayWin.removeCamera(0);
                    mPlayWin.addCamera(0, mRecordedCamera);
                    mPlayWin.enablePTZ(0);
                    mPlayWin.playAsync(0);
                    if (mHander != null) {
                        mHander.post(MediaPlayFragment.this);
                    }
                }
            }
            break;
            // 文件回放
            case 1004: {
                // File playback always builds a camera from mDataInfo.filePath, and starts it with
                // the blocking play call rather than playAsync.
                FileCamera mCamera = new FileCamera();
                mCamera.setFilePath(mDataInfo.filePath);

                mPlayWin.removeCamera(0);
                mPlayWin.addCamera(0, mCamera);
                mPlayWin.play(0);
                if (mHander != null) {
                    mHander.post(MediaPlayFragment.this);
                }
            }
            break;
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public synchronized void stop(int res) {
        Log.d(TAG, "mPlayWin + stop()");
        isPlaying = false;
        stopTalk(false);
        closeAudio();
        closePTZ();
        mPlayWin.stopAsync(0);
        mPlayWin.clearCameras();

        if (mHander != null) {
            if (res != MEDIA_MODE_SWITCH) {
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        dismissLoading();
                        mReplayLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
            // Cancels any pending run of this fragment that play posted, whichever res was given.
            mHander.removeCallbacks(MediaPlayFragment.this);
        }
        super.stop(res);
    }

    @Override
    public boolean openAudio() {
        // Audio counts as open only when playAudio on window 0 returns 1.
        return (mPlayWin.playAudio(0) == 1);
    }

    @Override
    public boolean closeAudio() {
        return (mPlayWin.stopAudio(0) == 1);
    }

    @Override
    public boolean startRecord() {
        // Recording is delegated to the base class, keyed by the robot's device id.
        return super.doRecord(mDataInfo.robotInfo.deviceId);
    }

    @Override
    public void stopRecord() {
        // The window stops its recorder before the base class updates its own state.
        if (null != mPlayWin)
            mPlayWin.stopRecord(0);

        super.stopRecord();

    }

    /**
     * 抓拍
     */
    @Override
    public String capture() {
        return doCapture(mDataInfo.robotInfo.deviceId);
    }

    @Override
    public void replay() {
        super.replay();
        // The base replay runs first, then the stored scene is played again.
        play(R.string.loading_url, MediaPlayScene);
    }

    @Override
    public boolean openPTZ() {
        // PTZ on window 0 is enabled only if the base class agrees; the method reports true either
        // way.
        if (super.openPTZ()) {
            mPlayWin.enablePTZ(0);
        }

        return true;
    }

    @Override
    public boolean closePTZ() {
        // Closing PTZ switches window 0 back to enableEZoom, the same call onStreamPlayed makes on
        // start.
        super.closePTZ();
        mPlayWin.disablePTZ(0);
        mPlayWin.enableEZoom(0);
        return true;
    }

    @Override
    public void sendCloudOrder(final Cloud mCloud, final boolean longclick) {


    }

    @SuppressLint("NewApi")
    @Override
    public void resetViews(Configuration mConfiguration) {
        super.resetViews(mConfiguration);
    }

    @Override
    public void onEvent(MyEvent me) {
        super.onEvent(me);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // A play tap only acts while video is playing; a true tag on progress_play means
            // paused (set by pauseVideo), so the tap resumes, and a false or missing tag pauses.
            case R.id.iv_play:
                if (isPlaying) {
                    Object o = progress_play.getTag();
                    if (o != null && (boolean) o) {
                        resumeVideo();
                    } else {
                        pauseVideo();
                    }
                }
                break;

            case R.id.talk_btn:
                // Talk toggles only when the device type is known and not "robot", and while no
                // talk request is loading; mOpenTalk chooses between stopping and starting.
                if (mDataInfo.robotInfo.deviceType != null && !mDataInfo.robotInfo.deviceType.equals("robot")
                        && !isLoadTalk) {
                    if (mOpenTalk) {
                        stopTalk();
                    } else {
                        startTalkAsyn();
                    }
                }
                break;
            default:
                break;
        }

    }

    // 根据播放状态暂停
    public void pauseVideo() {
        // The true tag records the paused state that onClick reads; nothing happens before
        // playback has started.
        if (isPlaying) {
            mPlayWin.pauseAsync(0);
            progress_play.setTag(true);
            progress_play.setImageResource(R.mipmap.icon_play_3);
        }
    }

    //根据播放状态，恢复播放
    public void resumeVideo() {
        // Clearing the tag to false lets the next tap pause again.
        if (isPlaying) {
            mPlayWin.resumeAsync(0);
            progress_play.setTag(false);
            progress_play.setImageResource(R.mipmap.icon_stop_3);
        }
    }

    @Override
    public void onTalkPlayReady() {
        isLoadTalk = false;
        mOpenTalk = true;
        if (mHander != null) {
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    ToastUtil.showToastWithImg(getActivity(),
                            getString(R.string.open_talk_success),
                            R.mipmap.toast_talk_on);
                    resetTalkView(getResources().getConfiguration());
                }
            });
        }
    }

    @Override
    public void onTalkState(int state) {
        Log.d(TAG, "talker onState" + state);
        // States 0, 1 and 3 are treated as talk failures: the toast and a silent stopTalk run on
        // mHander; other states are only logged.
        switch (state) {
            case 0:
            case 1:
            case 3:
                if (mHander != null) {
                    mHander.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            ToastUtil.makeText(getActivity(),
                                    getString(R.string.preview_talk_failed));
                            stopTalk(false);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }


    /**
     * Turns player events into state changes and UI updates; most callbacks post a Runnable to
     * mHander that returns early when the fragment is detached.
     */
    class MyPlayerListener extends BasePlayerEventListener {
        //播放结果回调
        @Override
        public void onPlayerResult(final int winIndex, final int code, int type) {
            Log.d(TAG, "onPlayerResult[code:]" + code + "[type:]" + type);

            // Results are split by scene: local files ignore them, cloud and HLS react to the
            // cloud storage codes, and any other scene stops on codes 0, 1 or 3.
            if (MediaPlayScene == SceneMode.PlayLocalMode) {
                // 文件回放不处理播放结果
            } else if (MediaPlayScene == SceneMode.PlayCloudMode || MediaPlayScene == SceneMode.PlayHLSMode) {
                switch (code) {
                    // A failed download or a failed seek both hide loading and stop with res 0,
                    // which shows the replay layout.
                    case CloudStorageCode.HLS_DOWNLOAD_FAILD:
                        if (mHander != null) {
                            mHander.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded()) {
                                        return;
                                    }

                                    dismissLoading();
                                    stop(0);
                                }
                            });

                        }
                        break;
                    // The start of the download is treated as content being ready, so only the
                    // loading view is hidden.
                    case CloudStorageCode.HLS_DOWNLOAD_BEGIN:
                        if (mHander != null) {
                            mHander.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded()) {
                                        return;
                                    }

                                    dismissLoading();
                                }
                            });

                        }
                        break;
                    case CloudStorageCode.HLS_SEEK_FAILD:
                        if (mHander != null) {
                            mHander.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded()) {
                                        return;
                                    }

                                    dismissLoading();
                                    stop(0);
                                }
                            });

                        }
                        break;
                }
            } else {
                switch (code) {
                    case 0:
                    case 1:
                    case 3:
                        Log.d(TAG, "进入播放失败的回调");
                        if (mHander != null) {
                            mHander.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    stop(0);
                                }
                            });

                        }
                        break;
                }

            }

        }

        @Override
        public void onStreamStartRequest(int winIndex) {
            Log.d(TAG, "onStreamStartRequest");
        }

        @Override
        public void onReceiveData(int winIndex, int len) {
            // mTotalFlow adds up every len reported for the window, so it grows across the
            // session.
            mTotalFlow += len;
        }

        //网络断开，停止播放
        @Override
        public void onNetworkDisconnected(int winIndex) {
            Log.d(TAG, "onNetworkDisconnected");
            // A lost network stops with res 0, which shows the replay layout so the user can
            // retry.
            if (mHander != null) {
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }

                        stop(0);
                    }
                });

            }
        }

        // 开始播放后将isPlaying置位，并按声音开关状态打开音频
        @Override
        public void onStreamPlayed(int winIndex) {
            Log.d(TAG, "onStreamPlayed");
            // isPlaying is set before posting so pauseVideo, resumeVideo and play see the started
            // state at once, not only when the Runnable runs.
            isPlaying = true;

            if (mHander != null) {
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }

                        // Audio opens only if the mSound tag is true, the state stopTalk may have
                        // restored while nothing was playing.
                        boolean openVedio = (Boolean) mSound.getTag();

                        mPlayWin.enableEZoom(0);
                        if (openVedio) {
                            openAudio();
                        }

                        isPlaying = true;

                        dismissLoading();
                        mReplayLayout.setVisibility(View.GONE);
                        resetThreeBtn(getResources().getConfiguration());
                    }
                });
            }

        }

        @Override
        public void onRecordStop(int winIndex, int content) {
            super.onRecordStop(winIndex, content);

        }

        @Override
        public void onPlayFinished(int player) {
            // Stops with the play_finish message first, then notifies the finish listener.
            if (mHander != null) {
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        stop(R.string.play_finish);
                        if (mOnPlayFinishListener != null) {
                            mOnPlayFinishListener.playFinish();
                        }
                    }
                });
            }
        }

        @Override
        public void onPlayerTime(int winIndex, final Time curTime) {
            // current is the reported time in seconds, except in file mode where it is a
            // ten-thousandths fraction.
            long current = curTime.toSeconds();
            switch (MediaPlayScene) {
                case 1002:
                    Log.d(TAG, "Cloud Progress：" + current);
                    // Cloud progress is relative to the record start: beginTime 1000, endTime 1600
                    // and current 1090 give max 600 and progress 90.
                    int startTime = mDataInfo.recodedInfo.beginTime;
                    int max = mDataInfo.recodedInfo.endTime - startTime;
                    Log.d(TAG, "Cloud max：" + max);
                    seekBar.setMax(max);

                    progress = (int) (current - startTime);
                    // Only minutes and seconds are shown and minutes wrap at 60: progress 90 shows
                    // "01:30", and progress 3700 shows "01:40".
                    final String nowTime = String.format("%02d:%02d", (progress / 60 % 60), (progress % 60));
                    if (isAdded() && null != mHander) {
                        mHander.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) {
                                    return;
                                }
                                tv_current_time.setText(nowTime);
                                seekBar.setProgress(progress);
                                // Reaching the bar maximum with a non-zero progress notifies the
                                // finish listener.
                                if (0 != progress && seekBar.getMax() == progress && mOnPlayFinishListener != null) {
                                    mOnPlayFinishListener.playFinish();
                                }
                            }
                        });
                    }

                    // Once the reported time reaches the record's end time, playback is stopped
                    // with res 0 on mHander.
                    if (current >= mDataInfo.recodedInfo.endTime) {
                        if (mHander != null) {
                            mHander.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded()) {
                                        return;
                                    }

                                    stop(0);

                                }
                            });
                        }

                    }
                    break;

                case 1003:
                    int h = (int) current / 3600;
                    Log.d(TAG, "HLS Progress：" + current);
                    int m = (int) current / 60 % 60;
                    int s = (int) current % 60;
                    final String mStartTime = String.format("%02d:%02d", m, s);
                    // This reuses the startTime variable declared in the 1002 branch, which Java
                    // allows because both cases share the switch block; with startTime 0 the HLS
                    // progress equals current.
                    startTime = 0; // 设置默认起始时间为0
                    int max1 = mDataInfo.recodedInfo.endTime - startTime;
                    Log.d(TAG, "int max1 = mDataInfo.recodedInfo.endTime  - startTime:" + max1);
                    // An end time of 0 means the record gives no length, so the seek bar maximum
                    // falls back to playFileTotalTime from onFileTime.
                    if (max1 == 0) {
                        seekBar.setMax(playFileTotalTime);
                    } else {
                        seekBar.setMax(max1);
                    }
                    Log.d(TAG, "PlayHLSMode max：" + max1);
                    progress = (int) (current - startTime);
                    // When detached, progress has already been updated but no UI work is posted.
                    if (!isAdded()) {
                        break;
                    }
                    if (null != mHander) {
                        mHander.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) {
                                    return;
                                }
                                tv_current_time.setText(mStartTime);
                                seekBar.setProgress(progress);
                                if (0 != progress && seekBar.getMax() == progress && mOnPlayFinishListener != null) {
                                    mOnPlayFinishListener.playFinish();
                                }
                            }
                        });
                    }
                    break;
                case 1004:
                    // 文件回放的进度以万分比给出
                    double percent = current / (double) 10000;
                    progress = (int) (playFileTotalTime * percent);
                    if (!isAdded()) {
                        break;
                    }
                    if (null != mHander) {
                        mHander.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) {
                                    return;
                                }
                                // The label shows only minutes and seconds, with minutes wrapping
                                // at 60.
                                long hour = progress % 86400 / 3600;
                                long minute = progress % 3600 / 60;
                                long second = progress % 60;
                                String nowTime = String.format("%02d:%02d", minute, second);
                                tv_current_time.setText(nowTime);
                                seekBar.setProgress(progress);
                            }
                        });
                    }
                    break;
            }
        }


        @Override
        public void onFileTime(int winIndex, Time beginTime, Time endTime) {
            // The start and end labels use minutes and seconds only: a begin of 0 s and an end of
            // 754 s give "00:00", "12:34" and a total of 754.
            final String mStartTime, mEndTime;
            // 开始时间minute
            int m = (int) (beginTime.toSeconds() / 60) % 60;
            // 开始时间second
            int s = (int) (beginTime.toSeconds()) % 60;
            // 结束时间minute
            int m1 = (int) (endTime.toSeconds() / 60) % 60;
            int s1 = (int) (endTime.toSeconds()) % 60;
            mStartTime = String.format("%02d:%02d", m, s);
            mEndTime = String.format("%02d:%02d", m1, s1);
            Log.d(TAG, "mStartTime=" + mStartTime);
            Log.d(TAG, "mEndTime=" + mEndTime);
            // 总时间，以秒为单位
            int max = (int) (endTime.toSeconds() - beginTime.toSeconds());
            // 赋值给成员变量
            playFileTotalTime = max;
            Log.d(TAG, "playFileTotalTime=" + playFileTotalTime);
            if (mHander != null) {
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        seekBar.setMax(playFileTotalTime);
                        seekBar.setProgress(0);
                        tv_current_time.setText(mStartTime);
                        tv_total_time.setText(mEndTime);
                    }
                });
            }

        }
    }

    /**
     * Handles touch events on the play window; most methods only defer to BaseWindowListener.
     */
    class MyWindowListener extends BaseWindowListener {
        @Override
        public void onWindowSelected(int nWinIndex) {
            Log.d("TEST", "onWindowSelected");
            // Selecting window 0 is handled as a tap on mSurfaceParentView through the fragment's
            // onClick.
            onClick(mSurfaceParentView);
        }

        @Override
        public boolean onTranslateBegin(int nWinIndex) {
            // Returning true lets every translate gesture start on any window.
            return true;
        }

        @Override
        public void onSlippingEnd(int nWinIndex, final IWindowListener.Direction em) {
            super.onSlippingEnd(nWinIndex, em);
        }

        @Override
        public void onPTZZoomEnd(int channel, final IWindowListener.ZoomType zoomType) {
            super.onPTZZoomEnd(channel, zoomType);
        }
    }

}
