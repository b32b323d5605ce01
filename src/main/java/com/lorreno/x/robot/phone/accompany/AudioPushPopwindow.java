/*
 * A popup lets a user push music to a device, pause or resume it, pick a random track and set the
 * volume, while it shows what the device is playing. Commands go through playControl to
 * DeviceModuleProxy.AsynPlayControl, whose callback updates mCurrentStatus, the push button icon
 * and text, and then restarts polling. A background HandlerThread runs CheckServiceHandler, which
 * fetches the device status every five seconds and hands each result to mHander, which applies it
 * to the views. mCurrentStatus, mLastStatus, mCurrentMusicInfo and the isStopCheck flag are shared
 * by these paths. changeDevice supplies the device id that every command and poll sends, and
 * showAtLocation and dismiss start and stop the polling.
 */
package com.lorreno.x.robot.phone.accompany;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MusicInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MusicPlayCurStatus;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PushHistoryInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RandMusicInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.res.ResModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.accompany.view.AlwaysMarqueeTextView;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.mediaplay.playonline.MediaPlayMusicListActivity;
import com.lorreno.x.robot.phone.videomessage.service.CheckNewMsgService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioPushPopwindow extends PopupWindow implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private final String TAG = "AudioPushPopwindow";

    /**
     * Used to inflate the layout, build toasts and strings, and start the music list activity;
     * callbacks check isFinishing on it to drop late results.
     */
    private Activity context;
    /**
     * Receives message 11 when the popup is dismissed; it is replaced on every changeDevice call
     * and cleared after one notice.
     */
    private Handler dismissHandler;
    /**
     * Target of every command and status poll; it stays null until changeDevice is called with a
     * non-null id.
     */
    private String deviceId;
    private ImageView musicPlayCloseBtn;
    private ImageView musicListBtn;
    private View musicPlayControlView;
    private AlwaysMarqueeTextView musicName;
    private TextView musicType;
    private ImageView musicPlayPushBtn;
    private ImageView musicPlayPushBtnBg;
    private TextView musicPlayChangeBtn;
    private TextView musicPushText;
    private LinearLayout musicPlayNullView;
    private SeekBar musicPlaySoundSeekBar;

    private Animation mAnimation;
    private View mView;
    private Toast mToast;
    private Handler mHander;

    /**
     * Background thread whose Looper runs CheckServiceHandler, so the blocking status call stays
     * off the thread that built the popup.
     */
    private HandlerThread mThread;
    private CheckServiceHandler mServiceHandler;

    private final int MSG_START_CHECK_STATUS = 1;
    private static final long TIME_INTERVAL = 5000L;
    private static final int UPDATE_MINI_PLAY_STATUS = 17;

    /**
     * Holds "unknown" at start and on each show, "waiting" after a new random track is picked but
     * not yet pushed, or whatever the device last reported, such as "Play", "Pause", "Idle" or
     * "Download"; the push button picks its action from it.
     */
    private volatile String mCurrentStatus = "unknown";
    /**
     * Value that mCurrentStatus rolls back to when a command fails or is refused by the device.
     */
    private volatile String mLastStatus = mCurrentStatus;
    /**
     * Track sent with a Play command; it is filled from the push history, a random track, or a
     * poll result.
     */
    private MusicInfo mCurrentMusicInfo = new MusicInfo();
    /**
     * Last device volume shown on the seek bar, starting at 50 until a poll reports another value.
     */
    private int mCurrentVolume = 50;
    /**
     * When true, a running poll chain does not re-post itself and mHander drops status results; it
     * starts true, so nothing polls before the popup is shown.
     */
    private final AtomicBoolean isStopCheck = new AtomicBoolean(true);

    /**
     * Builds the views, wires the listeners, and starts the polling thread; the popup is full
     * width with the height the caller gives, and closes on outside touches.
     */
    public AudioPushPopwindow(Activity context, int height) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;

        Log.i(TAG, "AudioPushPopwindow :: have performed");

        mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.accompany_audio_push_popwindow_layout, null);

        musicPlayCloseBtn = (ImageView) mView.findViewById(R.id.mediaplay_online_musicplay_close);
        musicListBtn = (ImageView) mView.findViewById(R.id.mediaplay_online_musicplay_musiclist);
        musicPlayControlView = mView.findViewById(R.id.mediaplay_online_musicplay_control_view);
        musicName = (AlwaysMarqueeTextView) mView.findViewById(R.id.mediaplay_online_musicplay_name);
        musicType = (TextView) mView.findViewById(R.id.mediaplay_online_musicplay_type);
        musicPlayPushBtn = (ImageView) mView.findViewById(R.id.mediaplay_online_musicplay_push_btn);
        musicPlayPushBtnBg = (ImageView) mView.findViewById(R.id.mediaplay_online_musicplay_push_btn_bg);
        musicPlayChangeBtn = (TextView) mView.findViewById(R.id.mediaplay_online_musicplay_change_btn);
        musicPushText = (TextView) mView.findViewById(R.id.play_music_to_baby_text_view);
        musicPlayNullView = (LinearLayout) mView.findViewById(R.id.load_failed_layout);
        musicPlaySoundSeekBar = (SeekBar) mView.findViewById(R.id.play_music_to_baby_sound_seek);
        // The 0 to 100 range matches the volume range that a poll result must fall in to move the
        // seek bar.
        musicPlaySoundSeekBar.setMax(100);
        musicPlaySoundSeekBar.setProgress(mCurrentVolume);
        musicPlaySoundSeekBar.setOnSeekBarChangeListener(this);

        musicPlayCloseBtn.setOnClickListener(this);
        musicListBtn.setOnClickListener(this);
        musicPlayPushBtn.setOnClickListener(this);
        musicPlayChangeBtn.setOnClickListener(this);
        musicPlayNullView.setOnClickListener(this);

        // The thread is named after CheckNewMsgService's simple name and runs at background
        // priority.
        mThread = new HandlerThread(CheckNewMsgService.class.getSimpleName() + "_HandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
        mThread.start();
        Looper serviceLooper = mThread.getLooper();
        mServiceHandler = new CheckServiceHandler(serviceLooper);

        // initHandler uses the no-argument Handler constructor, so mHander is bound to the Looper
        // of the thread running this constructor, and poll results are applied there.
        initHandler();

        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);
        setAnimationStyle(R.style.AccompanyAudioPushPop);
        setOutsideTouchable(true);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The window is shown before polling starts, because callbacks drop their results while
        // isShowing is false.
        super.showAtLocation(parent, gravity, x, y);

        if (musicName != null) {
            musicName.setMarquee(true);
        }

        // Starts polling when the popup is shown, unless a poll is already queued. The flag is
        // cleared before the send, because the poll reads it before posting the next one.
        isStopCheck.set(false);
        if (mServiceHandler != null && !mServiceHandler.hasMessages(MSG_START_CHECK_STATUS)) {
            mServiceHandler.sendEmptyMessage(MSG_START_CHECK_STATUS);
        }

        // With "unknown", a push click before the first poll result falls to the else branch in
        // onClick and sends Play, not Pause or Resume.
        mCurrentStatus = "unknown";
    }

    /**
     * Stores the dismiss handler on every call but reloads data only when the device id changes.
     */
    public void changeDevice(String devId, Handler dismissHandler) {
        this.dismissHandler = dismissHandler;
        // TextUtils.equals treats two nulls as equal, so a repeat call with the same id keeps the
        // current track and views and loads nothing.
        if (TextUtils.equals(devId, this.deviceId)) {
            // do nothing
        } else {
            this.deviceId = devId;
            initData();
        }
    }

    @Override
    public void dismiss() {
        // The handler is nulled after sending, so a second dismiss does not notify it again.
        if (dismissHandler != null) {
            dismissHandler.sendEmptyMessage(11);
            dismissHandler = null;
        }
        // Setting the flag as well as removing the queued poll keeps a poll that is running right
        // now from scheduling the next one.
        if (mServiceHandler != null) {
            isStopCheck.set(true);
            mServiceHandler.removeMessages(MSG_START_CHECK_STATUS);
        }
        musicName.setMarquee(false);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // A click that Utils.isFastDoubleClick flags is ignored, so repeated taps do not send
        // repeated commands.
        if (Utils.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.mediaplay_online_musicplay_close:
                Log.i(TAG, "AudioPushPopwindow click mediaplay_online_musicplay_close");
                dismiss();
                // Polling is stopped whether or not a poll is queued. A poll running right now sees
                // the flag, does not re-post itself, and its result is kept off the UI.
                if (mServiceHandler != null) {
                    isStopCheck.set(true);
                    mServiceHandler.removeMessages(MSG_START_CHECK_STATUS);
                }
                break;
            case R.id.mediaplay_online_musicplay_musiclist:
                Log.i(TAG, "AudioPushPopwindow click mediaplay_online_musicplay_musiclist");

                if (!Utils.isNetworkAvailable(context)) {
                    toast(R.string.common_net_connect);
                    return;
                }

                // Opens the music list for the same device, passed under the "deviceId" extra, and
                // then closes the popup.
                context.startActivity(new Intent(context, MediaPlayMusicListActivity.class).putExtra("deviceId", deviceId));
                Log.i(TAG, "AudioPushPopwindow click mediaplay_online_musicplay_close");
                dismiss();
                // This removal runs only when a poll is still queued; dismiss has already stopped
                // polling.
                if (mServiceHandler != null && mServiceHandler.hasMessages(MSG_START_CHECK_STATUS)) {
                    isStopCheck.set(true);
                    mServiceHandler.removeMessages(MSG_START_CHECK_STATUS);
                }
                break;
            case R.id.mediaplay_online_musicplay_push_btn:

                if (!Utils.isNetworkAvailable(context)) {
                    toast(R.string.common_net_connect);
                    return;
                }

                // startLoading disables both buttons until the playControl callback posts
                // stopLoading.
                startLoading();
                // For example, "Play" or "Download" sends Pause, and "Pause" sends Resume;
                // "unknown", "waiting", "Idle" or any other value sends Play with the seek bar
                // volume and mCurrentMusicInfo.
                if (TextUtils.equals(mCurrentStatus, "Play") || TextUtils.equals(mCurrentStatus, "Download")) {
                    pauseMusic();
                } else if (TextUtils.equals(mCurrentStatus, "Pause")) {
                    resumeMusic();
                } else {
                    startPushMusic();
                }
                break;
            case R.id.mediaplay_online_musicplay_change_btn:

                if (!Utils.isNetworkAvailable(context)) {
                    toast(R.string.common_net_connect);
                    return;
                }

                changeMusic();
                break;
            case R.id.load_failed_layout:

                if (!Utils.isNetworkAvailable(context)) {
                    toast(R.string.common_net_connect);
                    return;
                }

                // Retries the history load with isFirst true, so polling restarts once a track is
                // found.
                getLatestPushHistory(true);
                break;
        }
    }

    /**
     * Hides the spinner background and loads the latest pushed track; a found track restarts
     * polling.
     */
    private void initData() {
        musicPlayPushBtnBg.setVisibility(View.GONE);
        getLatestPushHistory(true);
    }

    private void startPushMusic() {
        // Volume is the seek bar's current progress, 0 to 100.
        playControl("Play", musicPlaySoundSeekBar.getProgress(), mCurrentMusicInfo);
    }

    private void pauseMusic() {
        // Pause and Resume send volume 0 and no track, as given.
        playControl("Pause", 0, null);
    }

    private void resumeMusic() {
        playControl("Resume", 0, null);
    }

    /**
     * Buttons are re-enabled first; no loading indicator is shown for this request.
     */
    private void changeMusic() {
        stopLoading();
        ResModuleProxy.getInstance().getRandMusic(new BaseHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Results that arrive after the activity is finishing or the popup is hidden are
                // dropped.
                if (context.isFinishing() || !isShowing()) {
                    LogUtil.w("Activity is not exist or fragment is not add!");
                    return;
                }

                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    RandMusicInfo randMusicInfo = (RandMusicInfo) msg.obj;
                    // A track counts as new when its resId or url differs; for example, with
                    // status "Play", mLastStatus becomes "Play" and mCurrentStatus "waiting", so
                    // polls are ignored and the next push click sends Play. A failed push then
                    // restores "Play". The same track leaves the status unchanged.
                    if (mCurrentMusicInfo.getResId() != randMusicInfo.getResId() || !TextUtils.equals(mCurrentMusicInfo.getUrl(), randMusicInfo.getUrl())) {
                        mLastStatus = mCurrentStatus;
                        mCurrentStatus = "waiting";
                    }
                    mCurrentMusicInfo.setSource("Cloud");
                    mCurrentMusicInfo.setResId(randMusicInfo.getResId());
                    mCurrentMusicInfo.setResName(randMusicInfo.getTitle());
                    mCurrentMusicInfo.setResPath(randMusicInfo.getUrl());
                    mCurrentMusicInfo.setTypeId(String.valueOf(randMusicInfo.getTypeId()));
                    mCurrentMusicInfo.setTypeName(randMusicInfo.getTypeName());
                    mCurrentMusicInfo.setCoverUrl(randMusicInfo.getCover());
                    mCurrentMusicInfo.setUrl(randMusicInfo.getUrl());
                    musicName.setText(randMusicInfo.getTitle());
                    musicType.setText(randMusicInfo.getTypeName());
                    // The button shows the push icon for the new track whatever the device is
                    // doing.
                    musicPlayPushBtn.setImageResource(R.mipmap.company_icon_music_push);
                    musicPushText.setText(R.string.accompany_monitor_push_text);
                } else {
                    String errorDesc;
                    int errorCode;
                    errorCode = msg.arg1;
                    // APICodeInfo maps the error code to a string resource, used here only in the
                    // log.
                    errorDesc = context.getString(new APICodeInfo().get(errorCode));
                    LogUtil.e(TAG, "Error:" + errorCode + " ErrorDesc:" + errorDesc);

                    toast(R.string.media_play_common_fail);
                }
            }
        });
    }

    /**
     * Sends one command (Play, Pause, Resume or SetVolume) to the device and applies its result on
     * success or failure, then restarts polling.
     */
    private void playControl(final String action, final int volume, final MusicInfo musicInfo) {
        // A queued poll is stopped so that it cannot overwrite the status while the command is in
        // flight.
        if (mServiceHandler != null && mServiceHandler.hasMessages(MSG_START_CHECK_STATUS)) {
            isStopCheck.set(true);
            mServiceHandler.removeMessages(MSG_START_CHECK_STATUS);
        }

        DeviceModuleProxy.getInstance().AsynPlayControl(volume, action, musicInfo, deviceId, new BaseHandler() {

            @Override
            public void handleBusiness(Message msg) {

                // stopLoading is posted to mHander's thread and runs before the isShowing check,
                // so the buttons are re-enabled even when the result itself is dropped.
                if (mHander != null) {
                    mHander.post(new Runnable() {
                        @Override
                        public void run() {
                            stopLoading();
                        }
                    });
                }

                // Returning here skips the poll restart at the end; polling resumes on the next
                // show or history load.
                if (context == null || context.isFinishing() || !isShowing()) {
                    return;
                }

                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    // Only a Play result with an empty code counts as success; the four named
                    // codes and any other non-empty code restore mLastStatus and show a toast.
                    if (TextUtils.equals(action, "Play")) {
                        MusicPlayCurStatus musicPlayCurStatus = (MusicPlayCurStatus) msg.obj;
                        if (TextUtils.equals(musicPlayCurStatus.getCode(), "NoSDCard")) {
                            mCurrentStatus = mLastStatus;
                            toast(R.string.media_play_music_nosdcard);
                        } else if (TextUtils.equals(musicPlayCurStatus.getCode(), "NoMusicFiles")) {
                            mCurrentStatus = mLastStatus;
                            toast(R.string.media_play_music_nomusicfiles);
                        } else if (TextUtils.equals(musicPlayCurStatus.getCode(), "FileNotExist")) {
                            mCurrentStatus = mLastStatus;
                            toast(R.string.media_play_music_filenotexist);
                        } else if (TextUtils.equals(musicPlayCurStatus.getCode(), "InTalking")) {
                            mCurrentStatus = mLastStatus;
                            toast(R.string.media_play_music_intalking);
                        } else if (TextUtils.isEmpty(musicPlayCurStatus.getCode())) {
                            LogUtil.d(TAG, "Push music succeed!");
                            MobclickAgent.onEvent(context, "MobClick_Kanhuqi_Jiankong_Geibaobaobofanyinyue_Tuisong");
                            // mLastStatus is left as it was, so after a push from "waiting" it
                            // still holds the status from before the track change.
                            mCurrentStatus = "Play";
                            musicPlayPushBtn.setImageResource(R.mipmap.company_icon_suspended);
                            musicPushText.setText(R.string.accompany_monitor_push_paude_text);
                        } else {
                            LogUtil.d(TAG, "Push music failed!");
                            mCurrentStatus = mLastStatus;
                            toast(R.string.media_play_music_push_failed);
                        }
                    } else if (TextUtils.equals(action, "Pause")) {
                        LogUtil.d(TAG, "Pause succeed!");
                        // For example, a successful Pause during "Play" leaves mLastStatus "Play"
                        // and mCurrentStatus "Pause".
                        mLastStatus = mCurrentStatus;
                        mCurrentStatus = "Pause";
                        musicPlayPushBtn.setImageResource(R.mipmap.company_icon_music_push);
                        musicPushText.setText(R.string.accompany_monitor_push_text);
                    } else if (TextUtils.equals(action, "Resume")) {
                        LogUtil.d(TAG, "Resume succeed!");
                        mLastStatus = mCurrentStatus;
                        mCurrentStatus = "Play";
                        musicPlayPushBtn.setImageResource(R.mipmap.company_icon_suspended);
                        musicPushText.setText(R.string.accompany_monitor_push_paude_text);
                    } else if (TextUtils.equals(action, "SetVolume")) {
                        // A volume change leaves the status and the seek bar as they are.
                        LogUtil.d(TAG, "Set volume succeed!");
                    } else {
                        LogUtil.d(TAG, "Unknown action => " + action);
                        mCurrentStatus = mLastStatus;
                    }
                } else {
                    String errorDesc;
                    int errorCode;
                    // Any failed command rolls the status back, including SetVolume.
                    mCurrentStatus = mLastStatus;
                    if (TextUtils.equals(action, "Play")) {
                        LogUtil.d(TAG, "Push music failed!");
                        toast(R.string.media_play_music_push_failed);
                    } else if (TextUtils.equals(action, "SetVolume") && new APICodeInfo().get(msg.arg1) == R.string.RestAPI_1) {
                        toast(R.string.media_play_set_volume_fail);
                    } else if (TextUtils.equals(action, "Pause")) {
                        LogUtil.d(TAG, "Pause failed!");
                        toast(R.string.media_play_common_fail);
                    } else if (TextUtils.equals(action, "Resume")) {
                        LogUtil.d(TAG, "Resume failed!");
                        toast(R.string.media_play_common_fail);
                    } else {
                        errorCode = msg.arg1;
                        errorDesc = context.getString(new APICodeInfo().get(errorCode));
                        LogUtil.e(TAG, "Error:" + errorCode + " ErrorDesc:" + errorDesc);
                        toast(R.string.media_play_common_fail);
                    }
                }

                // Polling restarts at once instead of after the interval: the flag is cleared and
                // any queued poll is replaced, so the next status is fetched right away.
                isStopCheck.set(false);
                mServiceHandler.removeMessages(MSG_START_CHECK_STATUS);
                mServiceHandler.sendEmptyMessage(MSG_START_CHECK_STATUS);
            }
        });
    }

    /**
     * mHander applies each status result from the poll thread to the views, the volume and
     * mCurrentMusicInfo.
     */
    private void initHandler() {
        mHander = new Handler() {

            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE_MINI_PLAY_STATUS:
                        // A result that arrives after polling was stopped is dropped.
                        if (isStopCheck.get()) {
                            LogUtil.i(TAG, "Should already stop update status!");
                            break;
                        }

                        if (msg.obj instanceof MusicPlayCurStatus) {
                            MusicPlayCurStatus status = (MusicPlayCurStatus) msg.obj;

                            // While a new track waits to be pushed, the whole result is skipped,
                            // the volume included.
                            if (TextUtils.equals(mCurrentStatus, "waiting")) {
                                LogUtil.i(TAG, "Waiting to push music, ignore status: " + status.getStatus());
                                break;
                            }

                            int volume = status.getVolume();
                            // Out-of-range values such as 120 or -1 are ignored. setProgress from
                            // code does not call onStopTrackingTouch, so no SetVolume command is
                            // sent back.
                            if (mCurrentVolume != volume && volume >= 0 && volume <= 100) {
                                mCurrentVolume = volume;
                                musicPlaySoundSeekBar.setProgress(mCurrentVolume);
                            }
                            mLastStatus = mCurrentStatus;
                            // Any reported string is stored, even an unknown one, and it then
                            // drives the push button's action.
                            mCurrentStatus = status.getStatus();
                            if (TextUtils.equals(mCurrentStatus, "Play")) {
                                musicPlayPushBtn.setImageResource(R.mipmap.company_icon_suspended);
                                musicPushText.setText(R.string.accompany_monitor_push_paude_text);
                            } else if (TextUtils.equals(mCurrentStatus, "Pause")) {
                                musicPlayPushBtn.setImageResource(R.mipmap.company_icon_music_push);
                                musicPushText.setText(R.string.accompany_monitor_push_text);
                            } else if (TextUtils.equals(mCurrentStatus, "Idle")) {
                                musicPlayPushBtn.setImageResource(R.mipmap.company_icon_music_push);
                                musicPushText.setText(R.string.accompany_monitor_push_text);
                            } else if (TextUtils.equals(mCurrentStatus, "Download")) {
                                musicPlayPushBtn.setImageResource(R.mipmap.company_icon_suspended);
                                musicPushText.setText(R.string.accompany_monitor_push_paude_text);
                            } else {
                                LogUtil.w(TAG, "Unknown status: " + mCurrentStatus);
                            }

                            MusicInfo currentMusicInfo = status.getMusicInfo();

                            // An empty music path means the device has no track; the history is
                            // fetched only when no name is known, with isFirst false because the
                            // poll chain already re-posts itself.
                            if (TextUtils.isEmpty(status.getMusic())) {
                                LogUtil.i(TAG, "NO music info, ignore music info, try history...");
                                if (TextUtils.isEmpty(mCurrentMusicInfo.getResName())) {
                                    getLatestPushHistory(false);
                                }
                                break;
                            }
                            // While the device downloads, the track shown before is kept.
                            if (TextUtils.equals(mCurrentStatus, "Download")) {
                                LogUtil.i(TAG, "Downloading, ignore music info.");
                                break;
                            }
                            // The track is replaced only when resId differs, so other fields
                            // changing under the same id do not refresh the view. The poll passes
                            // only results with non-null music info.
                            if (mCurrentMusicInfo.getResId() != currentMusicInfo.getResId()) {
                                mCurrentMusicInfo.setSource(currentMusicInfo.getSource());
                                mCurrentMusicInfo.setResId(currentMusicInfo.getResId());
                                mCurrentMusicInfo.setResPath(currentMusicInfo.getResPath());
                                mCurrentMusicInfo.setResPathDeviceLocal(status.getMusic());
                                mCurrentMusicInfo.setTypeId(currentMusicInfo.getTypeId());
                                mCurrentMusicInfo.setCoverUrl(currentMusicInfo.getCoverUrl());
                                mCurrentMusicInfo.setUrl(currentMusicInfo.getUrl());
                                // Cloud tracks keep their own names, with a fallback type name
                                // when none is given.
                                if (TextUtils.equals(currentMusicInfo.getSource(), "Cloud")) {
                                    mCurrentMusicInfo.setResName(currentMusicInfo.getResName());
                                    if (!TextUtils.isEmpty(currentMusicInfo.getTypeName())) {
                                        mCurrentMusicInfo.setTypeName(currentMusicInfo.getTypeName());
                                    } else {
                                        mCurrentMusicInfo.setTypeName(context.getString(R.string.media_play_unknown_music_type));
                                    }
                                } else if (TextUtils.equals(currentMusicInfo.getSource(), "Local")) {
                                    mCurrentMusicInfo.setResName(context.getString(R.string.media_play_local_music));
                                    mCurrentMusicInfo.setTypeName(context.getString(R.string.media_play_unknown_music_type));
                                } else {
                                    mCurrentMusicInfo.setResName(context.getString(R.string.media_play_local_music));
                                    mCurrentMusicInfo.setTypeName(context.getString(R.string.media_play_unknown_music_type));
                                }
                                musicName.setText(mCurrentMusicInfo.getResName());
                                musicType.setText(mCurrentMusicInfo.getTypeName());
                            }
                        } else {
                            LogUtil.w(TAG, "Wrong msg!!!");
                        }
                        break;
                }
            }
        };

    }

    /**
     * The rotate animation is loaded once and reused on later loads.
     */
    private void startLoading() {
        musicPlayChangeBtn.setEnabled(false);
        musicPlayChangeBtn.setAlpha(0.4f);
        if (mAnimation == null) {
            mAnimation = AnimationUtils.loadAnimation(context, R.anim.common_rotate);
        }
        musicPlayPushBtn.setEnabled(false);
        musicPlayPushBtnBg.setVisibility(View.VISIBLE);
        musicPlayPushBtnBg.startAnimation(mAnimation);
    }

    /**
     * Can run when nothing is loading; cancelling is skipped if the animation was never loaded.
     */
    private void stopLoading() {
        musicPlayChangeBtn.setEnabled(true);
        musicPlayChangeBtn.setAlpha(1f);
        musicPlayPushBtn.setEnabled(true);
        if (mAnimation != null) {
            mAnimation.cancel();
            musicPlayPushBtnBg.clearAnimation();
        }
        musicPlayPushBtnBg.setVisibility(View.GONE);
    }

    /**
     * Loads the most recent pushed track and shows it, or shows the load-failed view when there is
     * none.
     */
    private void getLatestPushHistory(final boolean isFirst) {
        LogUtil.d(TAG, "[getLatestPushHistory]");

        // All three areas stay hidden while the request runs.
        musicListBtn.setVisibility(View.GONE);
        musicPlayControlView.setVisibility(View.GONE);
        musicPlayNullView.setVisibility(View.GONE);

        // The arguments -1 and 1 are passed as given, and only the first entry of the list is
        // used.
        ResModuleProxy.getInstance().getPushHistorys(-1, 1, new XHandler() {

            @Override
            public void handleBusiness(Message msg) {

                // Only a null context stops this callback, so the views update even when the popup
                // is hidden.
                if (context == null) {
                    LogUtil.w("Activity is not exist or fragment is not add!");
                    return;
                }

                PushHistoryInfo historyInfo = null;
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    List<PushHistoryInfo> pushHistoryInfoList = (List<PushHistoryInfo>) msg.obj;
                    // A failed request and an empty list both leave historyInfo null and show the
                    // load-failed view.
                    if (pushHistoryInfoList.size() > 0) {
                        historyInfo = pushHistoryInfoList.get(0);
                    }
                }
                if (historyInfo != null) {

                    mCurrentMusicInfo.setSource(historyInfo.getSource());
                    mCurrentMusicInfo.setResId(historyInfo.getResId());
                    mCurrentMusicInfo.setResName(historyInfo.getTitle());
                    mCurrentMusicInfo.setResPath(historyInfo.getUrl());
                    mCurrentMusicInfo.setTypeId(String.valueOf(historyInfo.getTypeId()));
                    mCurrentMusicInfo.setTypeName(historyInfo.getTypeName());
                    mCurrentMusicInfo.setCoverUrl(historyInfo.getCover());
                    mCurrentMusicInfo.setUrl(historyInfo.getUrl());

                    LogUtil.d(TAG, "Current music => " + mCurrentMusicInfo);

                    musicListBtn.setVisibility(View.VISIBLE);
                    musicPlayControlView.setVisibility(View.VISIBLE);
                    musicPlayNullView.setVisibility(View.GONE);

                    musicName.setText(historyInfo.getTitle());
                    musicType.setText(historyInfo.getTypeName());

                    // Only loads from initData or the retry view restart polling; the poll path
                    // passes false.
                    if (isFirst) {
                        isStopCheck.set(false);
                        if (mServiceHandler.hasMessages(MSG_START_CHECK_STATUS)) {
                            mServiceHandler.removeMessages(MSG_START_CHECK_STATUS);
                        }
                        mServiceHandler.sendEmptyMessage(MSG_START_CHECK_STATUS);
                    }
                } else {
                    musicListBtn.setVisibility(View.GONE);
                    musicPlayControlView.setVisibility(View.GONE);
                    // This view is clickable, and a click retries the load.
                    musicPlayNullView.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Runs only when the user lets go of the thumb, so one drag sends one SetVolume command.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setVolume(seekBar.getProgress());
    }

    /**
     * With no network, only a toast is shown and the seek bar keeps the dragged value.
     */
    private void setVolume(int progress) {
        if (!Utils.isNetworkAvailable(context)) {
            toast(R.string.common_net_connect);
            return;
        }

        playControl("SetVolume", progress, null);
    }

    /**
     * One Toast is reused, so quick messages replace each other instead of queuing.
     */
    private void toast(int res) {
        if (mToast == null) {
            mToast = Toast.makeText(context, res, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(res);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    // Polls the device play status on the background thread and reschedules itself every 5 seconds.
    public class CheckServiceHandler extends Handler {

        /**
         * Runs on mThread's Looper.
         */
        CheckServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_CHECK_STATUS: {
                    LogUtil.d(TAG, "MSG_START_CHECK_STATUS");

                    // Five seconds between polls, for both failed and successful fetches.
                    int intervalTime = 5 * 1000;

                    // If another poll is already queued, this run does nothing, which keeps a
                    // single poll chain going.
                    if (!hasMessages(MSG_START_CHECK_STATUS)) {
                        MusicPlayCurStatus musicPlayCurStatus = null;
                        String errorDesc = null;
                        try {
                            LogUtil.d(TAG, "Get status of device... " + deviceId);
                            // Blocking network call on the background thread, asking the device
                            // for its current status.
                            musicPlayCurStatus = DeviceModuleImpl.getInstance().playControl(0, "GetCurStatus", null, deviceId);
                            String errorCode = musicPlayCurStatus.getCode();
                            // These codes fill errorDesc, which makes the result count as a
                            // failure below.
                            if (TextUtils.equals(errorCode, "NoSDCard")) {
                                errorDesc = context.getString(R.string.media_play_music_nosdcard);
                            } else if (TextUtils.equals(errorCode, "NoMusicFiles")) {
                                errorDesc = context.getString(R.string.media_play_music_nomusicfiles);
                            } else if (TextUtils.equals(errorCode, "FileNotExist")) {
                                errorDesc = context.getString(R.string.media_play_music_filenotexist);
                            } else if (TextUtils.equals(errorCode, "InTalking")) {
                                errorDesc = context.getString(R.string.media_play_music_intalking);
                            }
                        } catch (BusinessException e) {
                            LogUtil.e(TAG, e.getMessage(), e);

                            // The exception's error code is mapped to a string resource for the
                            // log.
                            int errorCode = e.errorCode;
                            errorDesc = context.getString(new APICodeInfo().get(errorCode));
                            LogUtil.e(TAG, "Error code: " + errorCode + " Desc:" + errorDesc);
                        }
                        // A failed fetch changes no view; the next poll is scheduled unless
                        // polling was stopped.
                        if (musicPlayCurStatus == null || musicPlayCurStatus.getMusicInfo() == null || !TextUtils.isEmpty(errorDesc)) {
                            LogUtil.w(TAG, "Get status failed! " + errorDesc);
                            removeMessages(MSG_START_CHECK_STATUS);
                            if (!isStopCheck.get()) {
                                sendEmptyMessageDelayed(MSG_START_CHECK_STATUS, intervalTime);
                            }
                            break;
                        }

                        LogUtil.w(TAG, "Get status succeed!");
                        // mHander is read once into a local before it is used.
                        Handler handler = mHander;
                        if (handler != null) {
                            LogUtil.d(TAG, "Get status => " + musicPlayCurStatus);
                            // The result goes to mHander's thread, where UPDATE_MINI_PLAY_STATUS
                            // is handled.
                            handler.obtainMessage(UPDATE_MINI_PLAY_STATUS, musicPlayCurStatus).sendToTarget();
                        }
                        // Queued polls are removed before scheduling, so at most one poll stays
                        // pending.
                        removeMessages(MSG_START_CHECK_STATUS);
                        if (!isStopCheck.get()) {
                            sendEmptyMessageDelayed(MSG_START_CHECK_STATUS, intervalTime);
                        }
                    } else {
                        LogUtil.w(TAG, "MSG_START_CHECK_STATUS is busy now!");
                    }
                    break;
                }
                default:
                    // Messages other than MSG_START_CHECK_STATUS are only logged.
                    LogUtil.w(TAG, "Wrong msg: " + msg.what);
                    break;
            }
        }
    }

}
