/*
 * Plays one downloaded video message full-screen, with a seek bar, a time readout and actions to
 * delete, share or save it. onCreate reads the message and device from the Intent, then builds the
 * views, shows the cover, marks the message read, connects a DownloadProxy and builds the share
 * dialog. The proxy either plays the local path it was given or downloads the video first and then
 * plays it. Playback runs through prepareVideo, play, pause and reset, which share isPrepared,
 * mLastPlayPosition and a Handler loop that refreshes progress every half second. The title and
 * bottom bars are shown or hidden through ShowOrHideEvent posts on EventBus that this activity
 * also receives.
 */
package com.lorreno.x.robot.phone.videomessage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.ShareDialogFragment;
import com.lorreno.x.robot.phone.common.ShareHelper;
import com.lorreno.x.robot.phone.common.share.AbstractShare;
import com.lorreno.x.robot.phone.mine.event.UpdateUnReadMessageQuantityEvent;
import com.lorreno.x.robot.phone.record.dialog.DownloadDialogFragment;
import com.lorreno.x.robot.phone.record.event.RecordRefreshEvent;
import com.lorreno.x.robot.phone.record.event.ShowOrHideEvent;
import com.lorreno.x.robot.phone.videomessage.db.MsgDBHelper;
import com.lorreno.x.robot.phone.videomessage.dialog.DeleteDialogFragment;
import com.lorreno.x.robot.phone.videomessage.dialog.PlayDialogFragment;
import com.lorreno.x.robot.phone.videomessage.download.DownloadProxy;
import com.lorreno.x.robot.phone.videomessage.entity.MsgEntity;
import com.lorreno.x.robot.phone.videomessage.filecache.ThumbCache;
import com.lorreno.x.ui.widget.CommonTitle;
import com.lorreno.x.ui.widget.RoundProgressBar;
import com.lorreno.x.ui.widget.video.FullScreenVideoView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Playback state lives in a few fields that the lifecycle, download and player callbacks all
 * change, so each path must keep isPrepared, isVideoBuffer and mLastPlayPosition consistent.
 */
public class PlayVideoMsgActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "29060-" + PlayVideoMsgActivity.class.getSimpleName();

    /**
     * Local path of the video to play; it comes from the Intent, is replaced by the saved path
     * when a download completes, and is what the download button saves.
     */
    private String mUri;
    /**
     * The message being shown; most handlers dereference it, and the delete, download and event
     * callbacks match incoming ids against it.
     */
    private MsgEntity mVideoMessageInfo;
    private DeviceInfo mDeviceInfo;

    /**
     * True once the VideoView has a path and listeners; prepareVideo does that setup only while
     * this is false, and reset(true) clears it so the next call loads the video again.
     */
    private boolean isPrepared = false;
    private DeleteDialogFragment mDeleteDialogFragment;
    /**
     * Playback position in milliseconds, saved by pause and by user seeks and restored by play; 0
     * means start from the beginning.
     */
    private int mLastPlayPosition;
    private APICodeInfo apiCodeInfo = new APICodeInfo();
    private DownloadProxy mDownloadProxy;
    /**
     * True while a download is running, so the download button refuses to save a file that is not
     * complete yet; prepareVideo clears it.
     */
    private boolean isVideoBuffer = false;

    private Context mContext;
    /**
     * What the Handler uses: the one message id that drives the progress loop, and the delay in
     * milliseconds between refreshes.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int UPDATE_TIME = 500;
    private DownloadDialogFragment mDownloadDialogFragment = null;
    /**
     * Kept in step with orientation by setOnConfigurationChanged; in landscape, show/hide events
     * are applied as given instead of toggling.
     */
    private boolean mIsLandscape = false;

    private CommonTitle commonTitle;
    private View clickArea;
    private LinearLayout bottomLayout;
    private ImageView share;
    private ImageView download;
    private RoundProgressBar prg_download;
    private FullScreenVideoView fullScreenVideoView;
    private PlayDialogFragment mPlayDialogFragment;
    private SeekBar seek_bar_progress;
    private TextView txt_current_time;
    private TextView txt_total_time;
    private ShareDialogFragment shareDialog;
    private ImageView img_cover;

    /**
     * Left title icon acts as back; right icon opens the delete confirmation.
     */
    private CommonTitle.OnTitleClickListener titleClickListener = new CommonTitle.OnTitleClickListener() {

        @Override
        public void onCommonTitleClick(int id) {
            switch (id) {
                case CommonTitle.LEFT_ID: // left icon
                    LogUtil.d(TAG, "Click to back.");
                    PlayVideoMsgActivity.this.onBackPressed();
                    break;
                case CommonTitle.RIGHT_ID: // right icon
                    LogUtil.d(TAG, "Click to flip to joined activity page");
                    showDeleteDialog();
                    break;
                default:
                    LogUtil.d(TAG, "Wrong id: " + id);
                    break;
            }
        }
    };
    /**
     * Only user drags seek; progress set by the Handler arrives with fromUser false and is ignored
     * here.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // The bar runs 0 to 100, so a drag to 40 on a 90000 ms video gives round(40 *
                // 90000 / 100.0) = 36000 ms, also stored so a later play resumes there.
                int time = Math.round(progress * fullScreenVideoView.getDuration() / 100.0f);
                mLastPlayPosition = time;
                fullScreenVideoView.seekTo(time);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * Drives the progress refresh: each MSG_UPDATE_PROGRESS updates the labels and bar, then
     * queues the next one while the position stays valid.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS: {
                    // Both values are in milliseconds, read fresh on each tick.
                    int currentPosition = fullScreenVideoView.getCurrentPosition();
                    int duration = fullScreenVideoView.getDuration();
                    // A position outside 0..duration, such as before the player knows the length,
                    // ends the loop and shows the default time instead of a bogus percentage.
                    if ((currentPosition >= 0) && (currentPosition <= duration)) {
                        txt_current_time.setText(formatTime(currentPosition));
                        txt_total_time.setText(formatTime(duration));
                        // Example: position 30000 of 120000 gives round(3000000 / 120000) = 25;
                        // with both at 0 the float division is NaN and Math.round returns 0.
                        int progress = Math.round(currentPosition * 100f / duration);
                        seek_bar_progress.setProgress(progress);
                        seek_bar_progress.setSecondaryProgress(fullScreenVideoView.getBufferPercentage());

                        // Reposting from inside the handler is what keeps the loop alive; pause
                        // and reset remove this message to stop it.
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, UPDATE_TIME);
                    } else {
                        // Stops the loop; play posts the message again to restart it.
                        txt_current_time.setText(getString(R.string.media_play_video_time_default));
                        seek_bar_progress.setProgress(0);
                        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
                    }
                    break;
                }
                default:
                    LogUtil.w(TAG, "Wrong msg: " + msg.what);
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Setup must run in this order: window flags, Intent extras, then views before data, because
     * initData and the proxy callbacks write into views found by initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "[onCreate]");
        setContentView(R.layout.video_msg_activity_play);
        mContext = this;

        // Portrait shows the status bar and keeps the layout in bounds; landscape goes full screen
        // and lets the layout extend past the system bars. onConfigurationChanged repeats the same
        // switch.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        Intent intent = getIntent();
        // The message and device are both needed to play and share, so if either extra is missing
        // the activity shows a failure toast and closes.
        if (null != intent) {
            mUri = intent.getStringExtra("video_uri");

            mVideoMessageInfo = (MsgEntity) intent.getSerializableExtra("video_msg_info");
            mDeviceInfo = (DeviceInfo) intent.getSerializableExtra("device_info");
            if ((null != mDeviceInfo) && (null != mVideoMessageInfo)) {
                LogUtil.d(TAG, "Will view video msg of " + mVideoMessageInfo.toString());
            } else {
                LogUtil.e(TAG, "No video msg or No Device info!");
                toast(R.string.media_play_video_play_failed);
                finish();
                return;
            }
        }

        // initData needs commonTitle and img_cover, so it runs after initView.
        initView();

        initData();

        initDownloadProxy();

        initShareDialog();

        // Registered last, so an early finish() in the null-intent path above never registers;
        // onDestroy still unregisters unconditionally and disconnects only a created proxy.
        EventBus.getDefault().register(this);
    }

    /**
     * Looks up every view and wires the click and seek listeners; it holds no playback logic.
     */
    private void initView() {
        FrameLayout layout = (FrameLayout) findViewById(R.id.fl_root);
        commonTitle = (CommonTitle) findViewById(R.id.commonTitle);
        commonTitle.setLeftIcon(R.mipmap.common_title_back);
        commonTitle.setRightIcon(R.mipmap.title_bar_icon_delete_white);
        commonTitle.setRightVisiable(View.VISIBLE);
        commonTitle.setOnTitleClickListener(titleClickListener);

        clickArea = findViewById(R.id.clickArea);
        clickArea.setOnClickListener(this);

        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);

        share = (ImageView) findViewById(R.id.share);
        download = (ImageView) findViewById(R.id.download);
        share.setOnClickListener(this);
        download.setOnClickListener(this);

        img_cover = (ImageView) findViewById(R.id.img_cover);
        prg_download = (RoundProgressBar) findViewById(R.id.prg_download);

        fullScreenVideoView = (FullScreenVideoView) findViewById(R.id.fullScreenVideoView);
        seek_bar_progress = (SeekBar) findViewById(R.id.seek_bar_progress);
        txt_current_time = (TextView) findViewById(R.id.txt_current_time);
        txt_total_time = (TextView) findViewById(R.id.txt_total_time);

        seek_bar_progress.setOnSeekBarChangeListener(mSeekBarChangeListener);
    }

    /**
     * The dialog is made once and reused; its delete callback removes the database row and then
     * the local video and cover files.
     */
    private void showDeleteDialog() {
        if (null == mDeleteDialogFragment) {
            mDeleteDialogFragment = DeleteDialogFragment.newInstance();
            mDeleteDialogFragment.setOnItemClickListener(new DeleteDialogFragment.OnItemClickListener() {
                @Override
                public void deleteClick() {
                    LogUtil.d(TAG, "Click to delete msg of id => " + mVideoMessageInfo.getMsgId());
                    // The DAO returns the number of rows removed, and only exactly one counts as
                    // success.
                    boolean result = MsgDBHelper.getInstance(getApplicationContext())
                                                .getVideoMsgRuntimeDao()
                                                .delete(mVideoMessageInfo) == 1;
                    LogUtil.d(TAG, "Delete db record success? " + result);
                    // On failure the activity stays open and the files are left alone.
                    if (!result) {
                        toast(R.string.common_delete_fail);
                    } else {
                        // File removal only runs after the row is gone; empty paths or files that
                        // no longer exist are skipped, and a failed file delete is only logged.
                        if (!TextUtils.isEmpty(mVideoMessageInfo.getVideoSavePath())) {
                            File videoFile = new File(mVideoMessageInfo.getVideoSavePath());
                            if (videoFile.exists()) {
                                result = videoFile.delete();
                                LogUtil.d(TAG, "Delete video file succeed? " + result);
                            }
                        }
                        if (!TextUtils.isEmpty(mVideoMessageInfo.getCoverSavePath())) {
                            File coverFile = new File(mVideoMessageInfo.getCoverSavePath());
                            if (coverFile.exists()) {
                                result = coverFile.delete();
                                LogUtil.d(TAG, "Delete cover file succeed? " + result);
                            }
                        }
                        // RESULT_OK tells the caller the list changed before the activity closes.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
        }

        // isAdded stops a second tap from showing the same fragment twice, and isFinishing avoids
        // showing it while the activity is closing.
        if (!isFinishing() && !mDeleteDialogFragment.isAdded()) {
            mDeleteDialogFragment.show(getSupportFragmentManager(), "DeleteDialogFragment");
        }
    }

    /**
     * Shows a cover image and the date title, and marks the message read if it was unread.
     */
    private void initData() {
        LogUtil.d(TAG, "ID ====>" + mVideoMessageInfo.getMsgId());
        // The thumbnail cache is keyed by the message id as a string.
        String filePath = ThumbCache.getInstance(mContext).getFilePath(
                                    String.valueOf(mVideoMessageInfo.getMsgId()));//寻找是否存在短消息缓存文件
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            LogUtil.d(TAG, "Show img: " + filePath);
            ImageLoaderHelper.getInstance().
                    GlideImageLoader(mContext, "file://" + filePath, img_cover, R.mipmap.public_pic_default16_9, "", true);
        } else{
            LogUtil.d(TAG, "Show img: " + mVideoMessageInfo.getCoverUrl());
            ImageLoaderHelper.getInstance().
                    GlideImageLoader(mContext, mVideoMessageInfo.getCoverUrl(), img_cover, R.mipmap.public_pic_default16_9, "", true);
        }

        // The title shows the message time as a date string built with a "-" separator.
        commonTitle.setCommonTitleText(Utils.convertToDateStr(mVideoMessageInfo.getDateTime(), "-"));
        commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.white));

        // Only unread messages are marked here; onComplete marks again after a download.
        if (!mVideoMessageInfo.isRead()) {
            //unread msg
            markVideoMsgRead();
        }
    }

    /**
     * Creates and connects the download proxy; its callbacks either play at once or download
     * first, then play.
     */
    private void initDownloadProxy() {
        mDownloadProxy = new DownloadProxy() {
            @Override
            public void onConnected() {
                LogUtil.d(TAG, "download connected");
                // A path from the Intent takes precedence and plays without downloading; otherwise
                // a download starts and isVideoBuffer stays true until prepareVideo runs.
                if (!TextUtils.isEmpty(mUri)) {
                    prepareVideo(mUri);
                } else if (null != mVideoMessageInfo) {
                    isVideoBuffer = true;
                    mDownloadProxy.startDownload(mVideoMessageInfo);
                } else {
                    LogUtil.e(TAG, "Nothing to play!!!");
                }
            }

            @Override
            public void onDisconnected() {

            }
        };
        // The callbacks update views directly, so they rely on being delivered on the main looper
        // passed to connect.
        mDownloadProxy.setStateListener(new DownloadProxy.OnDownloadProgressListener() {
            @Override
            public void onProgress(long id, int percent) {
                LogUtil.d(TAG, "[onLoading] id:" + id + " percent =>" + percent);
                // The proxy reports ids for any message, so only progress for this message moves
                // the ring and sets the buffering flag.
                if (id == mVideoMessageInfo.getMsgId()) {
                    isVideoBuffer = true;
                    prg_download.setVisibility(View.VISIBLE);
                    prg_download.setProgress(percent);
                }
            }

            @Override
            public void onError(long id, int errorCode) {
                LogUtil.d(TAG, "[onError] id:" + id +" error: " + errorCode);
                if (id == mVideoMessageInfo.getMsgId()) {
                    // Codes 1 and 3 get their own messages; any other code is looked up in
                    // APICodeInfo.
                    switch (errorCode) {
                        case 1: // network failure
                            toast(R.string.common_network_connect_fail);
                            break;
                        case 3: // video no longer exists
                            toast(R.string.videoExpire);
                            break;
                        default:
                            toast(apiCodeInfo.get(errorCode));
                            break;
                    }

                    // Any download error for this message closes the activity, since there is
                    // nothing to play.
                    prg_download.setVisibility(View.GONE);
                    finish(); // 下载错了就退出吧
                }
            }

            // Copies the saved paths and the status into the held message and stores it, so later
            // deletes and saves find the files.
            @Override
            public void onComplete(MsgEntity entity) {
                LogUtil.d(TAG, "[onComplete] " + entity);
                if (entity.getMsgId() == mVideoMessageInfo.getMsgId()) {
                    mVideoMessageInfo.setDownloadStatus(48);
                    mVideoMessageInfo.setVideoSavePath(entity.getVideoSavePath());
                    mVideoMessageInfo.setCoverSavePath(entity.getCoverSavePath());
                    LogUtil.d(TAG, "Complete => " + mVideoMessageInfo);
                    MsgDBHelper.getInstance(getApplicationContext()).
                            getVideoMsgRuntimeDao().update(mVideoMessageInfo);
                    prg_download.setVisibility(View.GONE);
                    // mUri must point at the new file before prepareVideo and before a later save
                    // from the download button.
                    mUri = mVideoMessageInfo.getVideoSavePath();

                    prepareVideo(mUri);

                    markVideoMsgRead();
                }
            }
        });
        // Playback or download only starts once onConnected fires after this call.
        mDownloadProxy.connect(mContext, getMainLooper());
    }

    /**
     * Pausing saves the position, so onResume continues from the same point.
     */
    @Override
    public void onPause() {
        LogUtil.d(TAG, "[onPause]");
        pause();
        super.onPause();
    }

    /**
     * Only a prepared video restarts here; before that, the download completion starts playback.
     */
    @Override
    protected void onResume() {
        LogUtil.d(TAG, "[onResume]");
        super.onResume();
        if (isPrepared) {
            play();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d(TAG, "[onPause]");
    }

    /**
     * Clearing all Handler messages stops the progress loop from touching views after destruction.
     */
    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "[onDestroy] " + ((null != mVideoMessageInfo) ? " ID ====>" + mVideoMessageInfo.getMsgId() : ""));
        // The proxy is disconnected only if it was created.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // onDestroy is reached after every finish() path in onCreate, so initDownloadProxy may not
        // have run.
        if (null != mDownloadProxy) {
            mDownloadProxy.disconnect();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Re-applies the same window flags as onCreate for the new orientation, then updates the bars
     * through setOnConfigurationChanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Runs before the superclass call; the landscape flag and bar visibility are set from the
        // current resource configuration.
        setOnConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Every button is guarded by the fast double-click check, so a repeated tap within its window
     * is dropped with a warning.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clickArea:
                // A tap on the video area posts a show/hide event for this message, which
                // onEventMainThread applies.
                if (Utils.isFastDoubleClick()) {
                    LogUtil.w(TAG, "Click too fast!");
                    break;
                }
                EventBus.getDefault().post(new ShowOrHideEvent(mVideoMessageInfo.getId()));
                break;
            case R.id.share:
                if (Utils.isFastDoubleClick()) {
                    LogUtil.w(TAG, "Click too fast!");
                    break;
                }
                if (!isFinishing() && !shareDialog.isAdded()) {
                    shareDialog.show(getSupportFragmentManager(), shareDialog.getClass().getName());
                }
                break;
            case R.id.download:
                if (Utils.isFastDoubleClick()) {
                    LogUtil.w(TAG, "Click too fast!");
                    break;
                }

                // Saving is refused while a download is running, because mUri does not yet name a
                // complete file.
                if (isVideoBuffer) {
                    toast(R.string.record_import_video_in_buffer_when_save_tip);
                } else {
                    saveVideoToGallery(mUri);
                }
                break;
            default:
                LogUtil.w(TAG, "Wrong view id: " + v.getId());
        }
    }

    /**
     * Sets up the VideoView on the first call only, then always starts playback; later calls just
     * resume.
     */
    private void prepareVideo(String videoUri) {
        LogUtil.d(TAG, "Prepare Video uri: " + videoUri);
        isVideoBuffer = false;

        // Path and listeners are set once; after an error reset(true) clears isPrepared, so this
        // block runs again.
        if (!isPrepared) {
            fullScreenVideoView.setVideoPath(videoUri);
            fullScreenVideoView.requestFocus();

            // The file length is read up front so the total time shows before the player is ready;
            // 0 or less leaves the label unchanged.
            long duration = Utils.getDurationOfVideo(videoUri);
            if (duration > 0) {
                txt_total_time.setText(formatTime(duration));
            }

            // Once prepared, the surface and the view take the real video size so the layout can
            // fit its aspect ratio.
            fullScreenVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    fullScreenVideoView.getHolder().setFixedSize(mp.getVideoWidth(), mp.getVideoHeight());

                    fullScreenVideoView.setVideoWidth(mp.getVideoWidth());
                    fullScreenVideoView.setVideoHeight(mp.getVideoHeight());
                    fullScreenVideoView.requestLayout();
                }
            });

            // At the end the position resets to 0 and play starts again, so the video loops.
            fullScreenVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtil.d(TAG, "Play completed!");

                    txt_current_time.setText(R.string.media_play_video_time_default);

                    mLastPlayPosition = 0;
                    play();
                }
            });

            // A player error resets the view and forces a fresh prepare, then shows a toast and
            // closes.
            fullScreenVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtil.w(TAG, "ERROR: " + what + " extra:" + extra);

                    reset(true);
                    toast(R.string.media_play_video_play_failed);
                    finish();

                    // Returning true marks the error handled, so MediaPlayer does not also call
                    // the completion listener, which would restart playback.
                    return true;
                }
            });
            // Set only after all listeners are attached, so one prepare never leaves them half
            // set.
            isPrepared = true;
        } else {
            LogUtil.d(TAG, "Already prepared!");
        }

        // Both the first and later calls end here, so prepareVideo always starts or resumes
        // playback.
        play();
    }

    /**
     * Swaps the cover for the video, keeps the screen on and restarts the progress loop.
     */
    private void play() {
        LogUtil.d(TAG, "[play]");

        img_cover.setVisibility(View.GONE);
        prg_download.setVisibility(View.GONE);
        fullScreenVideoView.setKeepScreenOn(true);
        fullScreenVideoView.setVisibility(View.VISIBLE);
        // Already playing means nothing to start and no seek; the saved position is applied only
        // on a fresh start.
        if (!fullScreenVideoView.isPlaying()) {
            fullScreenVideoView.start();
            // The saved position is used only inside 0..duration, so 0 or a stale value past the
            // end starts from the beginning.
            if (mLastPlayPosition > 0 && mLastPlayPosition < fullScreenVideoView.getDuration()) {
                fullScreenVideoView.seekTo(mLastPlayPosition);
            }
        }

        // Restarts the progress loop that pause and reset removed.
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, UPDATE_TIME);
    }

    /**
     * Saves the position only while playing, so pausing twice keeps the first saved value.
     */
    private void pause() {
        LogUtil.d(TAG, "[pause]");
        fullScreenVideoView.setKeepScreenOn(false);
        // The position is read before pausing so play can seek back to it.
        if (fullScreenVideoView.isPlaying()) {
            mLastPlayPosition = fullScreenVideoView.getCurrentPosition();
            fullScreenVideoView.pause();
        }

        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    /**
     * Puts the cover back, hides the video and clears progress; the argument decides whether the
     * next prepareVideo must load the video again.
     */
    private void reset(boolean needRePrepare) {
        LogUtil.d(TAG, "[reset]");
        img_cover.setVisibility(View.VISIBLE);
        prg_download.setVisibility(View.GONE);
        fullScreenVideoView.setKeepScreenOn(false);
        fullScreenVideoView.setVisibility(View.GONE);

        txt_current_time.setText(R.string.media_play_video_time_default);
        // reset(true) clears isPrepared and forces a full prepare; reset(false) keeps the current
        // setup.
        isPrepared = !needRePrepare;
        mLastPlayPosition = 0;
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
        seek_bar_progress.setProgress(0);
    }

    /**
     * Formats a millisecond length as minutes and seconds in UTC so no zone offset is added, e.g.
     * 75000 gives 01:15; hours are not shown, so 3725000 gives 02:05.
     */
    private String formatTime(long time) {
        DateFormat formatter = new SimpleDateFormat("mm:ss", Locale.getDefault());
        // time is a duration, so format it without the local zone offset
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(time));
    }

    /**
     * Writes the read flag; on success it sets RESULT_OK and posts the device id so unread counts
     * elsewhere refresh.
     */
    private void markVideoMsgRead() {
        LogUtil.d(TAG, "[markVideoMsgRead] Mark video msg who's id is " + mVideoMessageInfo.getMsgId());
        boolean result = MsgDBHelper.getInstance(getApplicationContext())
                                    .markMsgRead(mVideoMessageInfo);
        if (result) {
            LogUtil.d(TAG, "Update read mark of msg(msgId:" + mVideoMessageInfo.getMsgId() + ") succeed!");
            // Success is reported to the caller even if the user then only backs out.
            setResult(RESULT_OK);
            EventBus.getDefault().post(new UpdateUnReadMessageQuantityEvent(mVideoMessageInfo.getDeviceId()));
        } else {
            LogUtil.w(TAG, "Update read mark of msg(msgId:" + mVideoMessageInfo.getMsgId() + ") failed!");
        }
    }

    /**
     * Saving runs through Utils, and each outcome shows a toast with a success or warning icon.
     */
    private void saveVideoToGallery(String filePath) {
        Utils.saveVideoToGallery(this, filePath, new Utils.OnSaveVideoCompletedListener() {
            @Override
            public void onSaveCompleted(String path) {
                LogUtil.d(TAG, "Save Video To Gallery completed!");

                LogUtil.d(TAG, "========> Show toast manually(mp4保存成功) \r\nPath:" + path);
                showToastWithImg(getString(R.string.common_save_success), R.mipmap.mediaplay_icon_succeed);
            }

            @Override
            public void onSaveFailed() {
                LogUtil.d(TAG, "Save Video To Gallery failed!");
                LogUtil.d(TAG, "========> Show toast manually(mp4保存失败)");
                showToastWithImg(getString(R.string.common_save_fail), R.mipmap.mediaplay_icon_warning);
            }
        });
    }

    /**
     * Builds the share dialog once; each choice calls ShareHelper with onXShareListener, which
     * hides the loading view and reports the result.
     */
    private void initShareDialog() {
        shareDialog = ShareDialogFragment.newInstance(true);
        shareDialog.setOnItemClickListener(new ShareDialogFragment.OnItemClickListener() {
            @Override
            public void shareToWeChatClick() {
                // The three social shares check the network first, then show loading until
                // dismissRequestDialog; they differ only in the platform passed.
                if (!Utils.isNetworkAvailable(PlayVideoMsgActivity.this)) {
                    toast(R.string.cloud_album_network_connect_fail);
                } else {
                    if (null != mVideoMessageInfo) {
                        showLoading();
                        ShareHelper.getInstance().publicVideoMessage(PlayVideoMsgActivity.this,
                                mVideoMessageInfo,
                                mDeviceInfo,
                                AbstractShare.Platform.WECHAT,
                                getResources().getString(R.string.share_see_video_together),
                                onXShareListener);

                    } else {
                        LogUtil.w(TAG, "Current video msg is null!");
                    }
                }
            }

            @Override
            public void shareToFriendsClick() {
                if (!Utils.isNetworkAvailable(PlayVideoMsgActivity.this)) {
                    toast(R.string.cloud_album_network_connect_fail);
                } else {
                    if (null != mVideoMessageInfo) {
                        showLoading();
                        ShareHelper.getInstance().publicVideoMessage(PlayVideoMsgActivity.this,
                                mVideoMessageInfo,
                                mDeviceInfo,
                                AbstractShare.Platform.WECHATMOME,
                                getResources().getString(R.string.share_see_video_together),
                                onXShareListener);

                    } else {
                        LogUtil.w(TAG, "Current video msg is null!");
                    }
                }
            }

            @Override
            public void shareToSinaClick() {
                if (!Utils.isNetworkAvailable(PlayVideoMsgActivity.this)) {
                    toast(R.string.cloud_album_network_connect_fail);
                } else {
                    if (null != mVideoMessageInfo) {
                        showLoading();
                        ShareHelper.getInstance().publicVideoMessage(PlayVideoMsgActivity.this,
                                mVideoMessageInfo,
                                mDeviceInfo,
                                AbstractShare.Platform.SINA,
                                getResources().getString(R.string.share_see_video_together),
                                onXShareListener);

                    } else {
                        LogUtil.w(TAG, "Current video msg is null!");
                    }
                }
            }

            // Sharing to the record timeline skips the network check and uses the device's baby id
            // with this message's id and time.
            @Override
            public void shareToRecordClick() {
                if (null != mVideoMessageInfo) {
                    showLoading();
                    ShareHelper.getInstance().shareCloudFileToTimeLine("videoMessage",
                            mDeviceInfo.getBabyId(),
                            mVideoMessageInfo.getMsgId(),
                            mVideoMessageInfo.getDateTime(),
                            onXShareListener);
                } else {
                    LogUtil.w(TAG, "Current video msg is null!");
                }
            }
        });
    }

    /**
     * 分享的监听
     */
    ShareHelper.OnXShareListener onXShareListener = new ShareHelper.OnXShareListener() {
        // Callbacks from ShareHelper: the first hides the loading view, and the rest map each
        // outcome to a toast or a refresh.
        @Override
        public void dismissRequestDialog() {
            dissmissLoading();
        }

        @Override
        public void shareSuccess() {
            toast(R.string.share_success);
        }

        @Override
        public void shareCancle() {
            toast(R.string.share_cancel);
        }

        @Override
        public void shareError() {
            toast(R.string.share_failed);
        }

        // Code 1114 shows the expiry text; other codes are looked up in a new APICodeInfo.
        @Override
        public void restAPIError(int code) {
            if (code == 1114) {
                Toast.makeText(mContext, getResources().getString(R.string.videoExpire), Toast.LENGTH_SHORT).show();
            } else {
                APICodeInfo apiCodeInfo = new APICodeInfo();
                toast(apiCodeInfo.get(code));
            }
        }

        // A timeline share refreshes the record page through EventBus and, when a current baby
        // exists, posts a controller action carrying its id.
        @Override
        public void shareToTimeLineSuccess() {
            toast(R.string.share_to_record_success);
            //发消息通知录播页面数据刷新
            EventBus.getDefault().post(new RecordRefreshEvent(1));
            // No current baby means the controller action is skipped; the success toast and the
            // EventBus refresh have already gone out.
            BabyManager babyManager = LCMemory.getManager(BabyManager.class);
            BabyResponse babyResponse = babyManager.getCurrentBaby();
            if (babyResponse != null) {
                Action informToRefreshTimelineAction = new ActionBuilder().actionName("lorreno.action.timeline. " +
                        "ACTION_REFRESH_TIMELINE ").args(babyResponse.getBabyId()).build();
                LCController.post(informToRefreshTimelineAction);
            }
        }
    };

    /**
     * 屏幕方向改变时，发事件显示或隐藏标题栏和底部栏
     */
    private void setOnConfigurationChanged(Configuration newConfig) {
        // Reads the current resource configuration, not newConfig; landscape hides both bars and
        // portrait shows them, while any other value posts nothing.
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            mIsLandscape = true;
            EventBus.getDefault().post(new ShowOrHideEvent(mVideoMessageInfo.getId(), false));
        } else if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            mIsLandscape = false;
            EventBus.getDefault().post(new ShowOrHideEvent(mVideoMessageInfo.getId(), true));
        }
    }

    /**
     * 显示或者隐藏标题栏和底部栏的事件
     */
    public void onEventMainThread(@NonNull ShowOrHideEvent showOrHideEvent) {
        // Events carry the message id from getId, not getMsgId, so only events for this message
        // apply.
        if (showOrHideEvent.getVideoId() == mVideoMessageInfo.getId()) {
            LogUtil.d(TAG, "[onEventMainThread] " + showOrHideEvent);
            // In landscape, or for events that are not auto, the requested state is applied as
            // given; in portrait an auto event toggles instead.
            if (mIsLandscape || !showOrHideEvent.isAuto()) {
                LogUtil.d(TAG, showOrHideEvent.isShow() ? "Show" : "Hide");
                commonTitle.setVisibility(showOrHideEvent.isShow() ? View.VISIBLE : View.INVISIBLE);
                bottomLayout.setVisibility(showOrHideEvent.isShow() ? View.VISIBLE : View.INVISIBLE);
            } else {
                // Both bars must be hidden to show them; if either is visible both get hidden, so
                // the pair ends up in step.
                if (commonTitle.getVisibility() != View.VISIBLE && bottomLayout.getVisibility() != View.VISIBLE) {
                    LogUtil.d(TAG, "Show");
                    commonTitle.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    LogUtil.d(TAG, "Hide");
                    commonTitle.setVisibility(View.INVISIBLE);
                    bottomLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
