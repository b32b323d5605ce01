/*
 * Shows one grow-up video passed in the intent and lets the user play, seek, delete, share or save
 * it to the gallery. Playback always uses a local file. The video's record id, type and baby id
 * are looked up in a per-user download database, and a missing or unfinished entry leads to a
 * server URL fetch and a DownloadManager download whose callbacks arrive in the inner
 * DefaultDownloadViewHolder. That holder's autoPlay and toSave flags, set by getVideoUrl, decide
 * whether a finished file goes to prepareVideo, to the gallery or both, and each flag is cleared
 * once acted on. The buffering and error flags written by those callbacks gate the play button,
 * while a main-thread Handler runs the 500 ms progress loop and the 3 s auto-hide of the control
 * bars.
 */
package com.lorreno.x.robot.phone.home;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudGrowUpVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.GrowupVideos;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.ShareDialogFragment;
import com.lorreno.x.robot.phone.common.ShareHelper;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.common.share.AbstractShare;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.robot.phone.record.dialog.DeleteRecordDialogFragment;
import com.lorreno.x.robot.phone.record.dialog.DownloadDialogFragment;
import com.lorreno.x.robot.phone.record.download.DownloadInfo;
import com.lorreno.x.robot.phone.record.download.DownloadManager;
import com.lorreno.x.robot.phone.record.download.DownloadViewHolder;
import com.lorreno.x.robot.phone.record.event.RecordRefreshEvent;
import com.lorreno.x.robot.phone.util.UserUtil;
import com.lorreno.x.ui.widget.RoundProgressBar;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class WonderfulDayVideoPlayActivity extends BaseFragmentActivity implements View.OnClickListener{

    private final String TAG = "25837";
    /**
     * Message ids for mHandler: one for the self-rescheduling progress refresh and one for the
     * delayed hiding of the top and bottom bars.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_DELAY_HIDE_CONTROL_LAYOUT = 2;
    /**
     * Milliseconds that the top and bottom bars stay visible after being shown before they are
     * hidden again.
     */
    private static final int DELAY_TIME = 3000;
    /**
     * Period in milliseconds of the progress refresh loop while a video is playing.
     */
    private static final int UPDATE_TIME = 500;
    //top
    private TextView screenTouchView;
    private View topView;
    private ImageView titleBack;
    private TextView titleDate;
    private ImageView titleDelete;
    //bottom
    private View bottomView;
    private View bottomControlView;
    private TextView txt_current_time;
    private ImageView videoPlayBtn;
    private RoundProgressBar prg_download;
    private SeekBar playSeekBar;
    private TextView txt_total_time;
    private ImageView shareVideo;
    private ImageView downloadVideoBtn;

    //center
    private ImageView videoThumbImage;
    private ImageView centerControl;
    //other
    private VideoView videoView;
    private DeleteRecordDialogFragment mDeleteRecordDialogFragment = null;
    private ShareDialogFragment shareDialog;
    private DownloadDialogFragment mDownloadDialogFragment = null;
    private DefaultDownloadViewHolder defaultDownloadViewHolder;
    /**
     * Position in milliseconds to resume from. It is set by pause and by seeking while stopped,
     * zeroed by reset, and applied by play right after start.
     */
    private int mLastPlayPosition;
    /**
     * True once prepareVideo has given videoView a path and listeners. reset(true) clears it so
     * that the next prepareVideo sets the path again.
     */
    private boolean isPrepared = false;
    /**
     * True from the moment a download is started until it succeeds, fails or is cancelled; while
     * it is set, playOrPause only shows a wait toast.
     */
    private boolean isVideoBuffer = false;
    /**
     * Set when a download fails; while it is set, playOrPause ignores play and pause clicks
     * entirely.
     */
    private boolean isBufferError = false;
    /**
     * Per-user download database, opened lazily by initDBIfNeed and left null when no user info is
     * cached.
     */
    private DbManager db = null;

    /**
     * Request model built from the intent's video. Its id, type and baby id key the download
     * database lookup and the server URL request, and its url field is filled after a successful
     * fetch.
     */
    private CloudGrowUpVideoInfo cloudGrowUpVideoInfo;

    private GrowupVideos growupVideo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "activity onCreate");
        setContentView(R.layout.activity_play_video_layout);
        // The holder must exist before handlerIntent, which may start a download that reports into
        // it straight away.
        defaultDownloadViewHolder = new DefaultDownloadViewHolder();
        defaultDownloadViewHolder.setAutoPlay(true);
        initView();
        initViewListener();
        // Runs after initView because it writes the thumbnail and date views, and it starts
        // loading the video at once.
        handlerIntent();
        initShareDialog();
    }

    @Override
    protected void onPause() {
        // Leaving the screen pauses playback, which saves the position, and puts the thumbnail
        // back over the video.
        pause();
        videoThumbImage.setVisibility(View.VISIBLE);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Maps server result codes to string resource ids for the error toasts of the URL request.
     */
    private APICodeInfo apiCodeInfo = new APICodeInfo();

    private void initViewListener(){
        screenTouchView.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        titleDelete.setOnClickListener(this);
        videoPlayBtn.setOnClickListener(this);
        centerControl.setOnClickListener(this);
        shareVideo.setOnClickListener(this);
        downloadVideoBtn.setOnClickListener(this);
        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. Progress set by the refresh loop also lands here, but with
                // fromUser false.
                if (fromUser) {
                    // The bar is read on a 0 to 1000 scale: with a 60000 ms video, progress 250
                    // gives 60000 * 250 / 1000 = 15000 ms. The result is then clamped to 0 up to
                    // duration minus 1.
                    int time = Math.round(videoView.getDuration() * progress / 1000f);
                    if (time < 0) {
                        time = 0;
                    } else if (time >= videoView.getDuration()) {
                        time = videoView.getDuration() - 1;
                    }
                    mLastPlayPosition = time;
                    // When stopped, only the position is stored; play() then starts the video and
                    // seeks to it after start.
                    if (videoView.isPlaying()) {
                        videoView.seekTo(time);
                    } else {
                        play();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initView() {
        screenTouchView = (TextView) findViewById(R.id.touch_text_layout);
        topView = findViewById(R.id.video_top_layout);
        titleBack = (ImageView) findViewById(R.id.title_back);
        titleDate = (TextView) findViewById(R.id.video_date_time);
        titleDelete = (ImageView) findViewById(R.id.delete_btn);

        bottomView = findViewById(R.id.video_bottom_layout);
        bottomControlView = findViewById(R.id.video_control_layout);
        txt_current_time = (TextView) findViewById(R.id.txt_current_time);
        txt_total_time = (TextView) findViewById(R.id.txt_total_time);
        videoPlayBtn = (ImageView) findViewById(R.id.video_play_btn);
        prg_download = (RoundProgressBar) findViewById(R.id.prg_download);
        playSeekBar = (SeekBar) findViewById(R.id.video_play_progress);
        shareVideo = (ImageView) findViewById(R.id.share_img_btn);
        downloadVideoBtn = (ImageView) findViewById(R.id.download_img_btn);
        playSeekBar.setProgress(0);
        videoView = (VideoView) findViewById(R.id.video_view);
        centerControl = (ImageView) findViewById(R.id.center_play_btn);
        videoThumbImage = (ImageView) findViewById(R.id.media_play_record_window_img);
        // The thumbnail covers the video until the refresh loop first sees a positive play
        // position.
        videoThumbImage.setVisibility(View.VISIBLE);
    }

    private void handlerIntent() {
        Intent intent = getIntent();
        if(intent != null) {
            // Without this extra nothing is loaded and the screen stays on the thumbnail.
            growupVideo = (GrowupVideos) intent.getSerializableExtra("growup_video");
            Log.i(TAG, "WonderfulDayVideoPlayActivity growupVideo" + growupVideo);
            if(growupVideo != null) {
                cloudGrowUpVideoInfo = new CloudGrowUpVideoInfo();
                cloudGrowUpVideoInfo.setVideoId(growupVideo.getVideoId());
                // The video id serves as both video id and record id. getId is the record key used
                // by the database lookup and the download.
                cloudGrowUpVideoInfo.setId(growupVideo.getVideoId());
                cloudGrowUpVideoInfo.setBabyId(LCMemory.getManager(BabyManager.class).getCurrentBaby().getBabyId());
                cloudGrowUpVideoInfo.setDeviceId(growupVideo.getDeviceId());
                cloudGrowUpVideoInfo.setDateTime(growupVideo.getDate());
                // The type is stored with each download entry and must match for getVideoUrl to
                // find an earlier download of this video.
                cloudGrowUpVideoInfo.setType(4);
                cloudGrowUpVideoInfo.setThumbUrl(growupVideo.getThumbUrl());
                ImageLoaderHelper.getInstance().GlideImageLoadFitCenter(this,growupVideo.getThumbUrl(),videoThumbImage, R.mipmap.public_pic_default16_9,null,false);
                titleDate.setText(formatDate(growupVideo.getDate()));
               // Starts loading for playback as soon as the screen opens; the holder's autoPlay
               // plays the file when ready.
               getVideoUrl(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click passes the double-click guard first.
        if (!Utils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.touch_text_layout:
                    showOrHideControlView();
                    break;
                case R.id.title_back:
                    finish();
                    break;
                case R.id.delete_btn:
                    showDeleteRecordDialog();
                    break;
                case R.id.center_play_btn:
                case R.id.video_play_btn:
                    playOrPause();
                    break;
                case R.id.share_img_btn:
                    LogUtil.d(TAG, "Click to share.");
                    // The dialog is built once in initShareDialog and shown again on each tap.
                    shareDialog.show(getSupportFragmentManager(), shareDialog.getClass().getName());
                    break;
                case R.id.download_img_btn:
                    LogUtil.d(TAG, "Click to download.");
                    // cloudGrowUpVideoInfo is only set when the intent carried a video.
                    if(cloudGrowUpVideoInfo != null ){
                        LogUtil.d(TAG, "Download video: " + cloudGrowUpVideoInfo.getUrl());
                        startDownloadVideo();
                    }else{
                        LogUtil.w(TAG, "Record or Handler is null!");
                        toast(R.string.common_download_fail);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showOrHideControlView(){
        // Hiding is immediate. Showing also restarts the 3 s timer, whose message comes back here
        // and hides both bars.
        if(topView.getVisibility() == View.VISIBLE){
            topView.setVisibility(View.INVISIBLE);
            bottomView.setVisibility(View.INVISIBLE);
        }else{
            topView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            mHandler.removeMessages(MSG_DELAY_HIDE_CONTROL_LAYOUT);
            mHandler.sendEmptyMessageDelayed(MSG_DELAY_HIDE_CONTROL_LAYOUT, DELAY_TIME);
        }
    }

    /**
     * When no video came with the intent, the tap only writes a log entry.
     */
    private void showDeleteRecordDialog(){
        if(growupVideo == null){
            LogUtil.w(TAG, "Media to delete is null!");
        }else{
            // Dialog and listener are created on the first tap and reused afterwards.
            if(mDeleteRecordDialogFragment == null){
                mDeleteRecordDialogFragment = DeleteRecordDialogFragment.newInstance();
                mDeleteRecordDialogFragment.setOnItemClickListener(new DeleteRecordDialogFragment.OnItemClickListener() {
                    @Override
                    public void onDelete() {
                        LogUtil.d(TAG, "Click dialog delete btn to delete current record.");
                        asyncDeleteMediaInfo();
                    }
                });
            }
            mDeleteRecordDialogFragment.show(getSupportFragmentManager(),2);
        }
    }

    private void asyncDeleteMediaInfo(){
        if(growupVideo == null){
            LogUtil.w(TAG, "MediaInfo to delete is null!");
            toast(R.string.common_delete_fail);
        }else{
            LogUtil.d(TAG, "Delete MediaInfo of id " + growupVideo.getVideoId());
            // Checked before the request, so no loading overlay appears while offline.
            if(!Utils.isNetworkAvailable(this.getApplicationContext())){
                LogUtil.d(TAG, "Network is not available!");
                toast(R.string.common_net_connect);
            }else{
                showLoading();
                CloudGrowUpVideoInfo videoInfo = new CloudGrowUpVideoInfo();
                videoInfo.setBabyId(LCMemory.getManager(BabyManager.class).getCurrentBaby().getBabyId());
                videoInfo.setDeviceId(growupVideo.getDeviceId());
                videoInfo.setId(growupVideo.getVideoId());
                // The callback runs later on the handler. It does nothing once the activity is
                // finishing, and in that case the loading overlay is not dismissed either.
                RecordModuleProxy.getInstance().asyncDeleteMediaInfo(videoInfo, new XHandler() {
                            @Override
                            public void handleBusiness(Message msg) {
                                if (isFinishing()) {
                                    LogUtil.w(TAG, "Activity is finishing, abort it!");
                                } else {
                                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                        // On success msg.obj carries the Boolean result of the
                                        // delete.
                                        boolean result = (boolean)msg.obj;
                                        LogUtil.d(TAG, "Delete result: " + result);
                                        if (result) {
                                            setResult(LCConstant.RESULT_CODE_DELETE_MEDIA);
                                            toast(R.string.common_delete_success);
                                            // The caller receives the last code set, -1
                                            // (Activity.RESULT_OK), before the screen closes.
                                            setResult(-1);
                                            finish();
                                        } else {
                                            toast(R.string.common_delete_fail);
                                        }
                                    } else {
                                        // For failures arg1 holds the server result code, which is
                                        // logged through its message resource.
                                        LogUtil.e(TAG,getString(new APICodeInfo().get(msg.arg1)));
                                        toast(R.string.common_delete_fail);
                                    }

                                    dissmissLoading();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Saving uses the same lookup as playback. Showing the dialog first sends download progress to
     * it, and getVideoUrl(true) marks the finished file to be saved.
     */
    public void startDownloadVideo() {
        LogUtil.d(TAG, "Start downloading video...");
        showDownloadDialog();
        getVideoUrl(true);
    }

    /**
     * Receives DownloadManager callbacks for this screen. Progress goes to the download dialog
     * while it is showing, otherwise to the round progress bar that replaces the center control.
     * autoPlay and toSave decide what happens to the finished file.
     */
    public class DefaultDownloadViewHolder extends DownloadViewHolder {

        /**
         * Set by getVideoUrl(false); cleared once the file has been handed to prepareVideo.
         */
        private boolean autoPlay = false;
        /**
         * Set by getVideoUrl(true); cleared once the file is sent to the gallery, or when the
         * dialog's cancel button is pressed.
         */
        private boolean toSave = false;

        public void setAutoPlay(boolean autoPlay){
            LogUtil.d(TAG, "Set auto play: " + autoPlay);
            this.autoPlay = autoPlay;
        }

        public void setToSave(boolean toSave){
            this.toSave = toSave;
        }

        public boolean isAutoPlay() {
            return autoPlay;
        }

        public boolean isToSave() {
            return toSave;
        }

        @Override
        public void update(DownloadInfo downloadInfo) {
            super.update(downloadInfo);
            LogUtil.d(TAG, "[update]" + downloadInfo);
        }

        /**
         * Waiting and started are handled the same way: a fresh 0 to 100 ring over the center
         * unless the dialog is showing progress, plus the buffering flag.
         */
        @Override
        public void onWaiting() {
            LogUtil.d(TAG, "[onWaiting]");
            if(mDownloadDialogFragment != null && mDownloadDialogFragment.isShowing()){
                prg_download.setVisibility(View.GONE);
            }else{
                centerControl.setVisibility(View.GONE);
                prg_download.setMax(100);
                prg_download.setProgress(0);
                prg_download.setVisibility(View.VISIBLE);
            }
            isVideoBuffer = true;
            isBufferError = false;
        }

        @Override
        public void onStarted() {
            LogUtil.d(TAG, "[onStarted]");
            if (mDownloadDialogFragment != null && mDownloadDialogFragment.isShowing()) {
                prg_download.setVisibility(View.GONE);
            } else {
                centerControl.setVisibility(View.GONE);
                prg_download.setMax(100);
                prg_download.setProgress(0);
                prg_download.setVisibility(View.VISIBLE);
            }
            isVideoBuffer = true;
            isBufferError = false;
        }

        @Override
        public void onLoading(long total, long current) {
            // Percent of bytes received: 500000 of 2000000 gives 25.
            int progress = Math.round(100f * current / total);
            LogUtil.d(TAG, "[onLoading] progress => " + progress + "%");
            if (mDownloadDialogFragment != null && mDownloadDialogFragment.isShowing()) {
                prg_download.setVisibility(View.GONE);
                mDownloadDialogFragment.setProgress(progress);
            } else {
                centerControl.setVisibility(View.GONE);
                prg_download.setVisibility(View.VISIBLE);
                prg_download.setProgress(progress);
            }
            isVideoBuffer = true;
            isBufferError = false;
        }

        @Override
        public void onSuccess(File result) {
            LogUtil.d(TAG, "[onSuccess]");
            // The download is done, so the ring gives way to the play icon and the buffering state
            // ends.
            centerControl.setVisibility(View.VISIBLE);
            centerControl.setImageResource(R.mipmap.public_icon_play);
            prg_download.setVisibility(View.GONE);
            isVideoBuffer = false;
            isBufferError = false;
            // Playing and saving are independent: a save-only download that finishes after
            // playback cleared autoPlay still saves the file and closes the dialog.
            if(autoPlay){
                LogUtil.d(TAG, "Playing...");
                // Playback starts straight from the downloaded file path.
                prepareVideo(result.getAbsolutePath(),true);
                autoPlay = false;
            }
            if(toSave){
                LogUtil.d(TAG, "Won'mPlaySource play, tip download succeed.");
                saveVideoToGallery(result.getAbsolutePath());
                toSave = false;
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            LogUtil.d(TAG, "[onError] isOnCallback:" + isOnCallback + " " + ex.getMessage());
            centerControl.setVisibility(View.VISIBLE);
            videoThumbImage.setVisibility(View.VISIBLE);
            prg_download.setVisibility(View.GONE);
            isVideoBuffer = false;
            isBufferError = true;
            if(autoPlay){
                // Connection and unknown-host errors count as network trouble even when the device
                // reports a connection.
                if( !Utils.isNetworkAvailable(WonderfulDayVideoPlayActivity.this)
                        || ex instanceof ConnectException
                        || ex instanceof UnknownHostException
                        ){
                    LogUtil.d(TAG, "Network is not available!");
                    toast(R.string.common_net_connect);
                }else{
                    // Other failures swap the center control to a warning icon, and isBufferError
                    // keeps play clicks ignored from then on.
                    centerControl.setImageResource(R.mipmap.comon_icon_warning_big);
                    toast(R.string.common_video_url_buffer_error);
                }
            }else{
                dismissDownloadDialog();
                if(!Utils.isNetworkAvailable(WonderfulDayVideoPlayActivity.this)){
                    LogUtil.d(TAG, "Network is not available!");
                    toast(R.string.common_net_connect);
                }else{
                    showToastWithImg(getString(R.string.common_save_fail), R.mipmap.mediaplay_icon_warning);
                }

            }
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            LogUtil.d(TAG, "[onCancelled]");
            centerControl.setVisibility(View.VISIBLE);
            videoThumbImage.setVisibility(View.VISIBLE);
            prg_download.setVisibility(View.GONE);
            isVideoBuffer = false;
            isBufferError = false;
            // A cancelled save closes the dialog and reports failure. A cancelled playback only
            // brings back the thumbnail and center control.
            if(!autoPlay){
                dismissDownloadDialog();
                showToastWithImg(getString(R.string.common_save_fail), R.mipmap.mediaplay_icon_warning);
            }
        }
    }

    private void dismissDownloadDialog(){
        LogUtil.d(TAG, "Dismiss download dialog");
        // Skips dismissal while finishing or when the dialog is not on screen, so any callback
        // path may call it.
        if(this.isFinishing() || mDownloadDialogFragment == null || !mDownloadDialogFragment.isAdded() || !mDownloadDialogFragment.isShowing()){
            return;
        }
        mDownloadDialogFragment.dismiss();
    }

    private void saveVideoToGallery(String filePath){
        // Both outcomes show a toast with an icon at once and dismiss the download dialog 500 ms
        // later through mHandler.
        Utils.saveVideoToGallery(this, filePath, new Utils.OnSaveVideoCompletedListener() {
            @Override
            public void onSaveCompleted(String path) {
                LogUtil.d(TAG, "Save Video To Gallery completed!");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDownloadDialog();
                    }
                }, 500);
                LogUtil.d(TAG, "========> Show toast manually(mp4保存成功)");
                showToastWithImg(getString(R.string.common_save_success), R.mipmap.mediaplay_icon_succeed);
            }

            @Override
            public void onSaveFailed() {
                LogUtil.d(TAG, "Save Video To Gallery failed!");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDownloadDialog();
                    }
                }, 500);
                LogUtil.d(TAG, "========> Show toast manually(mp4保存失败)");
                showToastWithImg(getString(R.string.common_save_fail), R.mipmap.mediaplay_icon_warning);
            }
        });
    }

    private void downloadVideo(long babyId, long recordId, int type, String url) {
        LogUtil.d(TAG, "Download video: " + url);
        // Without a positive record id and a non-empty URL there is nothing to download; a
        // database row holding no URL also ends here.
        if (recordId <= 0 || TextUtils.isEmpty(url)) {
            LogUtil.w(TAG, "Wrong parameter!");
            toast(R.string.common_load_fail);
            return;
        }

        // Only a warning; the download still starts over mobile data.
        if (Utils.isMobileNetworkConnected(WonderfulDayVideoPlayActivity.this)) {
            toast(R.string.common_use_mobile_net);
        }

        String savePath = Utils.getMediaFileSavePath(this, 16);
        try {
            // Progress and the result arrive in defaultDownloadViewHolder, whose flags decide
            // whether to play, save or both.
            DownloadManager.getInstance().startDownload(url, babyId, recordId, type,
                    savePath, true, false, defaultDownloadViewHolder);
            // Set here as well as in onWaiting, so play clicks get the wait toast right away.
            isVideoBuffer = true;
            isBufferError = false;
        } catch (DbException e) {
            toast(R.string.common_load_fail);
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    private void showDownloadDialog(){
        LogUtil.d(TAG, "Show download dialog");
        // Created once. Its cancel button only clears toSave and does not stop the download, so a
        // pending auto-play still runs.
        if(mDownloadDialogFragment == null){
            mDownloadDialogFragment = DownloadDialogFragment.newInstance();
            mDownloadDialogFragment.setOnItemClickListener(new DownloadDialogFragment.OnItemClickListener() {
                @Override
                public void onCancel() {
                    LogUtil.d(TAG, "Click dialog cancel btn to cancel download.");
                    defaultDownloadViewHolder.setToSave(false);
                }
            });
        }

        // Guards against showing the same fragment twice or showing it after the activity began
        // finishing.
        if( !this.isFinishing() && !mDownloadDialogFragment.isAdded() && !mDownloadDialogFragment.isShowing()){
            mDownloadDialogFragment.show(getSupportFragmentManager());
        }
    }

    /**
     * Stops the DownloadManager transfer registered under this url.
     */
    private void cancelDownloadVideo(String url) {
        LogUtil.d(TAG, "Stop download. url: " + url);
        DownloadManager.getInstance().stopDownload(url);
    }

    private void getVideoUrl(){
        getVideoUrl(false);
    }

    /**
     * With no database row the URL is fetched from the server. A row not in state 2, or whose file
     * is missing, is downloaded again from its stored URL. A state-2 row with an existing file but
     * an empty URL is fetched again, and any other row is used from disk at once. For example, a
     * state-2 row whose file was deleted is downloaded again.
     */
    private void getVideoUrl(boolean downloadOnly){
        LogUtil.d(TAG, "Get video url... is play: " + !downloadOnly);
        // Only the requested flag is set, so a save request leaves a pending auto-play in place
        // and the reverse.
        if(!downloadOnly){
            defaultDownloadViewHolder.setAutoPlay(true);
        }else{
            defaultDownloadViewHolder.setToSave(true);
        }
        initDBIfNeed();
        DownloadInfo downloadInfoInDB = null;
        try {
            // The key is record id, type and baby id. xUtils' orderBy with true sorts descending,
            // so findFirst returns the matching row with the highest id.
            downloadInfoInDB = db.selector(DownloadInfo.class)
                    .where("recordId", "=", cloudGrowUpVideoInfo.getId())
                    .and("type", "=", cloudGrowUpVideoInfo.getType())
                    .and("babyId", "=", cloudGrowUpVideoInfo.getBabyId()).orderBy("id", true).findFirst();
        } catch (DbException | NullPointerException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        LogUtil.d(TAG, "downloadInfoInDB=" + downloadInfoInDB);
        if (downloadInfoInDB == null) {
            LogUtil.d(TAG, "Not found in db!");
            asyncGetVideoUrl();
        } else if (downloadInfoInDB.getState() != 2
                || TextUtils.isEmpty(downloadInfoInDB.getFileSavePath())
                || !new File(downloadInfoInDB.getFileSavePath()).exists()) {
            LogUtil.d(TAG, "Not exist!");
            downloadVideo(downloadInfoInDB.getBabyId(), downloadInfoInDB.getRecordId(), downloadInfoInDB.getType(), downloadInfoInDB.getUrl());
        } else {
            if (TextUtils.isEmpty(downloadInfoInDB.getUrl())) {
                LogUtil.d(TAG, "Url is empty!");
                asyncGetVideoUrl();
            } else {
                LogUtil.d(TAG, "Exist");
                // The flags are handled here too, because an existing file never goes through the
                // holder's onSuccess.
                if (defaultDownloadViewHolder.isAutoPlay()) {
                    prepareVideo(downloadInfoInDB.getFileSavePath(), true);
                    defaultDownloadViewHolder.setAutoPlay(false);
                }
                if (defaultDownloadViewHolder.isToSave()) {
                    saveVideoToGallery(downloadInfoInDB.getFileSavePath());
                    defaultDownloadViewHolder.setToSave(false);
                }
            }
        }
    }
    
    /**
     * The file name carries the user id (user 42 opens download_42.db), so each account has its
     * own download records; with no cached user db stays null.
     */
    private void initDBIfNeed() {
        if (null == db) {
            UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
            UserUtil.renameDataBaseByUserId(userInfo);
            if (userInfo != null) {
                db = x.getDb(new DbManager.DaoConfig()
                        .setDbName(String.format("download_%s.db", String.valueOf(userInfo.getUserId())))
                        .setDbVersion(1));
            }
        }
    }

    private void asyncGetVideoUrl(){
        LogUtil.d(TAG, "[asyncGetVideoUrl]");
        if(cloudGrowUpVideoInfo == null){
            toast(R.string.common_download_fail);
            LogUtil.w(TAG, "Media info is null!");
        }else{
            LogUtil.d(TAG, "Getting video url who's id is " + cloudGrowUpVideoInfo.getId());
            if( !Utils.isNetworkAvailable(WonderfulDayVideoPlayActivity.this) ){
                LogUtil.d(TAG, "Network is not available!");
                toast(R.string.common_net_connect);
            }else{
                showLoading();
                LogUtil.d(TAG, "Will async get cloud (grow up) video url...");
                // On success msg.obj holds the URL. It is stored on the info and then downloaded,
                // and the holder's flags decide what follows.
                RecordModuleProxy.getInstance().asyncGetCloudGrowUpVideoUrl(cloudGrowUpVideoInfo, new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (isFinishing()) {
                            LogUtil.w(TAG,"Activity is not exist or fragment is not add!");
                        } else {
                            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                String videoUrl = (String)msg.obj;
                                LogUtil.d(TAG, "Video url is: " + videoUrl);
                                if (!TextUtils.isEmpty(videoUrl)) {
                                    cloudGrowUpVideoInfo.setUrl(videoUrl);
                                    downloadVideo(cloudGrowUpVideoInfo.getBabyId(), cloudGrowUpVideoInfo.getId(), cloudGrowUpVideoInfo.getType(), videoUrl);
                                } else {
                                    toast(R.string.common_download_fail);
                                }
                            } else {
                                LogUtil.e(TAG,getString(apiCodeInfo.get(msg.arg1, R.string.common_load_fail)));
                                // Result code 3000 gets the have_not_permission toast. Other codes
                                // map through apiCodeInfo, with common_load_fail as the default.
                                if (msg.arg1 == 3000) {
                                    toast(R.string.have_not_permission);
                                } else {
                                    toast(apiCodeInfo.get(msg.arg1, R.string.common_load_fail));
                                }
                            }

                            // Loading is dismissed for both outcomes, but only while the activity
                            // is not finishing.
                            dissmissLoading();
                        }
                    }
                });
            }
        }
    }

    /**
     * The path and listeners are set only on the first call and after reset(true). Later calls
     * just start playback when isAutoPlay is true.
     */
    private void prepareVideo(String videoUri, boolean isAutoPlay) {
        LogUtil.d(TAG, "Prepare Video uri: " + videoUri);
        if (!isPrepared) {
            videoView.setVideoPath(videoUri);
            videoView.requestFocus();
            // The total time label is filled from the file before the player reports a duration; a
            // result of zero or less leaves the label as it was.
            long duration = Utils.getDurationOfVideo(videoUri);
            if (duration > 0) {
                txt_total_time.setText(formatTime(duration));
            }
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    LogUtil.d(TAG,"onPrepared Start send update msg!");
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoThumbImage.setVisibility(View.VISIBLE);
                    LogUtil.d(TAG, "Play completed!");
                    playSeekBar.setProgress(playSeekBar.getMax());
                    // isPrepared is true here, so reset(false) keeps the path. The next play
                    // starts from 0 because reset zeroes mLastPlayPosition.
                    reset(!isPrepared);
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    videoThumbImage.setVisibility(View.VISIBLE);
                    LogUtil.w(TAG, "ERROR: " + what + " extra:" + extra);
                    // reset(true) clears isPrepared, so the next prepareVideo sets the path and
                    // listeners again.
                    reset(true);
                    int restTime = (videoView.getDuration() - videoView.getCurrentPosition()) / 1000;
                    Log.i(TAG, "MediaPlayer.OnErrorListener restTime=" + restTime + "s");
                    //final video one seconds, ignore 
                    if (restTime > 1) {
                        toast(R.string.media_play_video_play_failed);
                    }
                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog of its own and does not call the completion listener.
                    return true;
                }
            });
            isPrepared = true;
        } else {
            LogUtil.d(TAG, "Already prepared!");
        }

        if (isAutoPlay) {
            play();
        }
    }

    /**
     * Brings up the player views and starts the video. A stored position is applied after start
     * only when it lies strictly between 0 and the duration, so the 0 left by reset plays from the
     * start.
     */
    private void play() {
        LogUtil.d(TAG, "[play]");
        centerControl.setVisibility(View.GONE);
        prg_download.setVisibility(View.GONE);
        videoView.setKeepScreenOn(true);
        videoView.setVisibility(View.VISIBLE);
        bottomControlView.setVisibility(View.VISIBLE);
        videoPlayBtn.setImageResource(R.mipmap.public_icon_pause);
        if (!videoView.isPlaying()) {
            videoView.start();
            if (mLastPlayPosition > 0 && mLastPlayPosition < videoView.getDuration()) {
                videoView.seekTo(mLastPlayPosition);
            }
        }
        LogUtil.d(TAG, "play originally start update progress per 500 ms , but now move this operation to onPrepared method ");
        // Dropping queued ticks before scheduling a new one keeps a single refresh loop running
        // however often play is called.
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, UPDATE_TIME);
    }

    /**
     * The position is stored only while playing, so a second pause keeps the earlier saved value.
     */
    private void pause() {
        LogUtil.d(TAG, "[pause]");
        centerControl.setVisibility(View.VISIBLE);
        videoPlayBtn.setImageResource(R.drawable.public_icon_play);
        videoView.setKeepScreenOn(false);
        if (videoView.isPlaying()) {
            mLastPlayPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
        LogUtil.d(TAG, "End send update msg!");
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    /**
     * Returns the screen to the stopped state and ends the refresh loop. needRePrepare false keeps
     * isPrepared, so play can restart the same file; true makes the next prepareVideo set the path
     * again.
     */
    private void reset(boolean needRePrepare) {
        LogUtil.d(TAG, "[reset]");
        videoThumbImage.setVisibility(View.VISIBLE);
        centerControl.setVisibility(View.VISIBLE);
        prg_download.setVisibility(View.GONE);
        videoView.setKeepScreenOn(false);
        videoView.setVisibility(View.GONE);
        videoPlayBtn.setImageResource(R.drawable.public_icon_play);
        bottomControlView.setVisibility(View.INVISIBLE);
        txt_current_time.setText(R.string.media_play_video_time_default);
        isPrepared = !needRePrepare;
        mLastPlayPosition = 0;
        LogUtil.d(TAG, "End send update msg!");
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
        playSeekBar.setProgress(0);
    }

    /**
     * A download error ignores the click, a running download shows a wait toast, and otherwise the
     * click toggles between play and pause.
     */
    private void playOrPause() {
        LogUtil.d(TAG, "[playOrPause] isBufferError=" + isBufferError);
        if (!isBufferError) {
            if (isVideoBuffer) {
                toast(R.string.downloading_please_wait);
            } else if (videoView.isPlaying()){
                pause();
            } else {
                play();
            }
        }
    }

    /**
     * Main-thread handler shared by the progress loop and the control auto-hide. Once the activity
     * is finishing, it drops every queued message and callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (WonderfulDayVideoPlayActivity.this.isFinishing()) {
                mHandler.removeCallbacksAndMessages(null);
            } else {
                switch (msg.what) {
                    case MSG_UPDATE_PROGRESS:
                        // A tick already queued means another loop is running, so this one ends
                        // without rescheduling.
                        if (mHandler.hasMessages(MSG_UPDATE_PROGRESS)) {
                            LogUtil.d(TAG, "Already has update msg, ignore it.");
                            break;
                        }
                        int currentPosition = videoView.getCurrentPosition();
                        int duration = videoView.getDuration();
                        LogUtil.d(TAG,"current / total = "+ currentPosition + " / "+duration);
                        // A position of 0 or beyond the duration, as before playback starts, shows
                        // the default time and an empty bar while the loop keeps running.
                        if (currentPosition > 0 && currentPosition <= duration) {
                            videoThumbImage.setVisibility(View.GONE);
                            txt_current_time.setText(formatTime(currentPosition));
                            txt_total_time.setText(formatTime(duration));
                            // Same 0 to 1000 scale as the seek listener: 15000 ms of 60000 gives
                            // 250.
                            int progress = Math.round(currentPosition * 1000f/duration);
                            playSeekBar.setProgress(progress);
                            playSeekBar.setSecondaryProgress(videoView.getBufferPercentage());
                        } else {
                            LogUtil.d(TAG, "Out of duration, remove update msg.");
                            txt_current_time.setText(getString(R.string.media_play_video_time_default));
                            playSeekBar.setProgress(0);
                        }
                        // Reschedules itself every 500 ms until pause, reset or finishing removes
                        // it.
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, UPDATE_TIME);
                        break;
                    case MSG_DELAY_HIDE_CONTROL_LAYOUT:
                        showOrHideControlView();
                        break;
                    default:
                        LogUtil.w(TAG, "Wrong msg: " + msg.what);
                        super.handleMessage(msg);
                        break;
                }
            }
        }
    };

     /**
      * Result callbacks passed to ShareHelper for every share target offered by the dialog.
      */
     ShareHelper.OnXShareListener onXShareListener = new ShareHelper.OnXShareListener() {
        /**
         * 取消加载弹出框
         */
        @Override
        public void dismissRequestDialog() {
            dissmissLoading();
        }

        /**
         * 分享成功
         */
        @Override
        public void shareSuccess() {
            toast(R.string.share_success);
        }

        /**
         * 取消分享
         */
        @Override
        public void shareCancle() {
            toast(R.string.share_cancel);
        }

        /**
         * 分享失败
         */
        @Override
        public void shareError() {
            toast(R.string.share_failed);
        }

        @Override
        public void restAPIError(int resultCode) {
            toast(new APICodeInfo().get(resultCode));
        }

        @Override
        public void shareToTimeLineSuccess() {
            toast(R.string.share_to_record_success);
            setResult(LCConstant.RESULT_CODE_SHARE_MEDIA_TO_TIME_LINE);
            // Success on the timeline also asks other screens to refresh, through EventBus and
            // through an LCController action that carries the current baby id.
            EventBus.getDefault().post(new RecordRefreshEvent(1));

            BabyManager manager = LCMemory.getManager(BabyManager.class);
            BabyResponse babyResponse = manager.getCurrentBaby();
            // The controller action is skipped when no current baby is set.
            if (babyResponse != null) {
                Action informToRefreshTimelineAction = new ActionBuilder()
                        .actionName("lorreno.action.timeline. ACTION_REFRESH_TIMELINE ")
                        .args(babyResponse.getBabyId())
                        .build();
                LCController.post(informToRefreshTimelineAction);

            }
        }
    };


    /**
     * The three platform targets check the network before showing the loading overlay; the record
     * target sends without that check.
     */
    private void initShareDialog() {
        shareDialog = ShareDialogFragment.newInstance(true);
        shareDialog.setOnItemClickListener(new ShareDialogFragment.OnItemClickListener() {
            @Override
            public void shareToWeChatClick() {
                if (!Utils.isNetworkAvailable(WonderfulDayVideoPlayActivity.this)) {
                    toast(R.string.cloud_album_network_connect_fail);
                } else {
                    showLoading();
                    ShareHelper.getInstance().publicGrowupVideo(WonderfulDayVideoPlayActivity.this,
                            cloudGrowUpVideoInfo,
                            AbstractShare.Platform.WECHAT,
                            getResources().getString(R.string.share_see_video_together), onXShareListener
                    );
                }
            }

            @Override
            public void shareToFriendsClick() {
                if (!Utils.isNetworkAvailable(WonderfulDayVideoPlayActivity.this)) {
                    toast(R.string.cloud_album_network_connect_fail);
                } else {
                    showLoading();
                    ShareHelper.getInstance().publicGrowupVideo(WonderfulDayVideoPlayActivity.this,
                            cloudGrowUpVideoInfo,
                            AbstractShare.Platform.WECHATMOME,
                            getResources().getString(R.string.share_see_video_together), onXShareListener);

                }
            }

            @Override
            public void shareToSinaClick() {
                if (!Utils.isNetworkAvailable(WonderfulDayVideoPlayActivity.this)) {
                    toast(R.string.cloud_album_network_connect_fail);
                } else {
                    showLoading();
                    ShareHelper.getInstance().publicGrowupVideo(WonderfulDayVideoPlayActivity.this,
                            cloudGrowUpVideoInfo,
                            AbstractShare.Platform.SINA,
                            getResources().getString(R.string.share_see_video_together), onXShareListener);
                }
            }

            @Override
            public void shareToRecordClick() {
                showLoading();
                ShareHelper.getInstance().shareCloudFileToTimeLine("synopsisVideo",
                        cloudGrowUpVideoInfo.getBabyId(),
                        cloudGrowUpVideoInfo.getVideoId() ,cloudGrowUpVideoInfo.getDateTime(), onXShareListener);

            }
        });

    }

    /**
     * Only 8-character date strings go through the Utils conversion; anything else, null included,
     * gives an empty title.
     */
    private String formatDate(String dateStr) {
        String format;
        if (dateStr != null && dateStr.length() == 8) {
            long date = Utils.convertDateStrToLong(dateStr);
            format = Utils.convertToDateStr(date);
        } else {
           format = "";
        }
        return format;
    }

    /**
     * Reads milliseconds as a clock time: 75000 gives 01:15.
     */
    private String formatTime(long duration) {
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss", Locale.getDefault());
        // Durations are offsets from epoch, so format them without the local zone offset
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(duration));
    }
}
