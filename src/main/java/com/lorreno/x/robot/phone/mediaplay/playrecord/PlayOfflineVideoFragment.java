/*
 * Shows one video item as a cover image and plays it full screen from a local file, downloading
 * the file first when the item's URL is remote. Work starts only once both the view exists and the
 * page is visible to the user; lazyLoad() checks these two flags, and they can be set in either
 * order. A remote item goes through a per-user download database, then if needed a server request
 * for a fresh URL, then DownloadManager, whose callbacks reach DefaultDownloadViewHolder. That
 * holder's autoPlay flag decides whether a finished file is played or saved to the gallery.
 * Playback position, the prepared state and the progress polling are shared between the play,
 * pause and reset helpers and the Handler.
 */
package com.lorreno.x.robot.phone.mediaplay.playrecord;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BaseVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudGrowUpVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecordInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.record.dialog.DownloadDialogFragment;
import com.lorreno.x.robot.phone.record.download.DownloadInfo;
import com.lorreno.x.robot.phone.record.download.DownloadManager;
import com.lorreno.x.robot.phone.record.download.DownloadViewHolder;
import com.lorreno.x.robot.phone.record.event.DownloadVideoEvent;
import com.lorreno.x.robot.phone.record.event.MarginBottomEvent;
import com.lorreno.x.robot.phone.record.event.ShowOrHideEvent;
import com.lorreno.x.robot.phone.util.UserUtil;
import com.lorreno.x.ui.widget.RoundProgressBar;
import com.lorreno.x.ui.widget.video.FullScreenVideoView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.xutils.DbManager;
import org.xutils.common.util.DensityUtil;
import org.xutils.ex.DbException;
import org.xutils.x;

public class PlayOfflineVideoFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Bundle keys that newInstance() writes and onViewCreated() reads back.
     */
    private static final String ARG_VIDEO_INFO = "video_info";
    private static final String ARG_AUTO_PLAY = "auto_play";
    private static final String ARG_RECYCLE_PLAY = "recycle_play";

    /**
     * Log tag shared by this fragment and its inner download holder.
     */
    private static final String TAG = "29060-" + PlayOfflineVideoFragment.class.getSimpleName() + "playLocal";
    private ImageView img_cover;
    private ImageView img_play;
    private RoundProgressBar prg_download;
    private FullScreenVideoView fullScreenVideoView;
    private RelativeLayout rl_control;
    private ImageView img_play_or_pause;
    private SeekBar seek_bar_progress;
    private TextView txt_current_time;
    private TextView txt_total_time;

    /**
     * The item being shown, read from the arguments in onViewCreated(). Its URL can later be
     * replaced with the URL fetched in asyncGetVideoUrl(), so later reads see the remote address.
     */
    private BaseVideoInfo mBaseVideoInfo;

    /**
     * Taken from the arguments, but onViewCreated() forces it to true when the thumbnail is a
     * local path. It then decides whether lazyLoad() starts playback or a fetch on its own.
     */
    private boolean mIsAutoPlay;
    /**
     * When true, the completion listener restarts from the beginning instead of returning to the
     * cover.
     */
    private boolean mIsRecyclePlay;

    /**
     * True once prepareVideo() has set the path and listeners on the video view.
     * reset(needRePrepare) sets it to !needRePrepare, so reset(true) makes the next prepareVideo()
     * attach the source again.
     */
    private boolean isPrepared = false;
    /**
     * True while a download is waiting, started or loading, and cleared on success, error or
     * cancel. A save request arriving while it is true is refused with a tip.
     */
    private boolean isVideoBuffer = false;
    /**
     * Created on first use by showDownloadDialog() and reused afterwards. Its isShowing() state
     * decides where download progress is drawn.
     */
    private DownloadDialogFragment mDownloadDialogFragment = null;

    /**
     * Per-user download database, opened by initDBIfNeed(). It stays null when no user info is
     * cached.
     */
    private DbManager db = null;

    private APICodeInfo apiCodeInfo = new APICodeInfo();
    /**
     * Previous touch point during a drag; gesture deltas are measured from here.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * Drag and click tolerance, 18dp converted to pixels in onViewCreated().
     */
    private int threshold;
    /**
     * Playback position in milliseconds. pause() saves it, play() and the seek bar use it, and
     * reset() sets it back to 0.
     */
    private int mLastPlayPosition;
    /**
     * Where the current touch went down, used to tell a tap from a drag.
     */
    private int startX;
    private int startY;
    /**
     * Delay in milliseconds between progress refreshes of the Handler loop.
     */
    private static final int UPDATE_TIME = 500;
    private static final int MSG_UPDATE_PROGRESS = 1;
    private boolean mIsThroughLandScape = false;
    /**
     * Receives DownloadManager callbacks. It is created only in lazyLoad()'s remote-URL branch,
     * and getVideoUrl() calls it directly.
     */
    private DefaultDownloadViewHolder defaultDownloadViewHolder;
    /**
     * Set at the end of onViewCreated(); lazyLoad() does nothing until then.
     */
    private boolean isPreparedView = false;
    /**
     * Mirror of the last setUserVisibleHint() value.
     */
    private boolean isVisiableToUser = false;
    /**
     * URL most recently handed to DownloadManager. The dialog's cancel button stops the download
     * with this URL.
     */
    private String mDownloadUrl = null;

    /**
     * Shown without auto play and without looping.
     */
    public static PlayOfflineVideoFragment newInstance(BaseVideoInfo videoInfo) {
        return newInstance(videoInfo, false, false);
    }

    public static PlayOfflineVideoFragment newInstance(BaseVideoInfo videoInfo, boolean isAutoPlay) {
        return newInstance(videoInfo, isAutoPlay, false);
    }

    /**
     * Packs the item and both flags into the arguments, so the values are restored with the
     * fragment.
     */
    public static PlayOfflineVideoFragment newInstance(BaseVideoInfo videoInfo, boolean isAutoPlay, boolean isRecycle) {
        PlayOfflineVideoFragment fragment = new PlayOfflineVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_VIDEO_INFO, videoInfo);
        args.putBoolean(ARG_AUTO_PLAY, isAutoPlay);
        args.putBoolean(ARG_RECYCLE_PLAY, isRecycle);
        fragment.setArguments(args);
        return fragment;
    }

    public PlayOfflineVideoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers for DownloadVideoEvent and MarginBottomEvent. onDestroy() unregisters, so the
        // onEventMainThread handlers run only between these two points.
        super.onCreate(savedInstanceState);

        LogUtil.d(TAG, "PlayOfflineVideoFragment onCreate ");
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "PlayOfflineVideoFragment onCreateView ");
        // Binds the views and wires the click and seek listeners. The video view's own listeners
        // are added later, in prepareVideo().
        View view = inflater.inflate(R.layout.media_play_fragment_play_local_video, container, false);
        img_cover = (ImageView)view.findViewById(R.id.img_cover);
        img_play = (ImageView)view.findViewById(R.id.img_play);
        prg_download = (RoundProgressBar)view.findViewById(R.id.prg_download);
        fullScreenVideoView = (FullScreenVideoView)view.findViewById(R.id.fullScreenVideoView);
        rl_control = (RelativeLayout)view.findViewById(R.id.rl_control);
        img_play_or_pause = (ImageView)view.findViewById(R.id.img_play_or_pause);
        seek_bar_progress = (SeekBar)view.findViewById(R.id.seek_bar_progress);
        txt_current_time = (TextView)view.findViewById(R.id.txt_current_time);
        txt_total_time = (TextView)view.findViewById(R.id.txt_total_time);

        img_play.setOnClickListener(this);
        img_play_or_pause.setOnClickListener(this);
        seek_bar_progress.setOnSeekBarChangeListener(mSeekBarChangeListener);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Computed here because the touch listener needs it in pixels.
        threshold = DensityUtil.dip2px(18f);
        // Without arguments the item stays null, and every later path only logs or shows a failure
        // toast.
        if (getArguments() != null) {
            mIsAutoPlay = getArguments().getBoolean(ARG_AUTO_PLAY, false);
            mIsRecyclePlay = getArguments().getBoolean(ARG_RECYCLE_PLAY, false);
            mBaseVideoInfo = (BaseVideoInfo)getArguments().getSerializable(ARG_VIDEO_INFO);
        } else {
            LogUtil.e(TAG, "No argument!");
            toast(R.string.common_load_fail);
        }

        if (mBaseVideoInfo != null) {
            LogUtil.d(TAG, "ID ====>" +  mBaseVideoInfo.getId());
            LogUtil.d(TAG, "Show img: " + mBaseVideoInfo.getThumbUrl());
            String thumbUrl = mBaseVideoInfo.getThumbUrl();
            if ((!TextUtils.isEmpty(thumbUrl)) && (!thumbUrl.startsWith("http"))) {
                thumbUrl = "file://" + thumbUrl;
                mIsAutoPlay = true;
            }

            ImageLoaderHelper.getInstance().GlideImageLoadFitCenter(getActivity(), thumbUrl, img_cover,
                    R.mipmap.public_pic_default16_9,mBaseVideoInfo.getDecCode(),false);

        } else {
            LogUtil.e(TAG, "Nothing to play!!!");
        }
        // Set only after the arguments are read, then lazyLoad() runs in case the page already
        // became visible before the view existed.
        isPreparedView = true;

        lazyLoad();

    }

    /**
     * Opens download_<userId>.db once, for example download_42.db for user 42, after
     * renameDataBaseByUserId() has handled the file name. If no user is cached, db stays null;
     * getVideoUrl() then catches the NullPointerException and treats the item as not found.
     */
    private void initDBIfNeed() {
        if (db == null) {
            UserInfo currentUserInfo = UserModuleCacheManager.getInstance().getUserInfo();
            UserUtil.renameDataBaseByUserId(currentUserInfo);
            if(currentUserInfo != null) {
                db = x.getDb(new DbManager.DaoConfig()
                        .setDbName(String.format("download_%s.db", String.valueOf(currentUserInfo.getUserId())))
                        .setDbVersion(1));
            }
        }
    }


    /**
     * Renames the database file named by the user's phone number to the same name with the number
     * replaced by the numeric user id, inside the same directory.
     */
    private void transferDataBase(UserInfo userinfo){
        File predataBase = LCRobotPhoneApplication.getApplication().getDatabasePath(userinfo.getPhoneNumber());

        if(predataBase!=null) {
            String predataBaseFileName = predataBase.getName();
            predataBaseFileName = predataBaseFileName.replace(userinfo.getPhoneNumber(), String.valueOf(userinfo.getUserId()));
            String nowdataBaseFile = predataBase.getParentFile().getAbsolutePath() + File.separator + predataBaseFileName;
            predataBase.renameTo(new File(nowdataBaseFile));
        }
    }
    @Override
    public void onPause() {
        // pause() saves the position, then reset(true) clears it and forces a fresh prepare.
        // Leaving the page therefore restarts the video from the cover.
        super.onPause();
        LogUtil.d(TAG, "[onPause]");
        pause();
        reset(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d(TAG, "[onPause]");
        // Stops every download the shared manager is running, not just this item's.
        DownloadManager.getInstance().stopAllDownload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "[onDestroy] "+(mBaseVideoInfo!=null? " ID ====>" +  mBaseVideoInfo.getId():""));
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Can arrive before onViewCreated(); lazyLoad() does nothing until isPreparedView is set.
        super.setUserVisibleHint(isVisibleToUser);
        isVisiableToUser = isVisibleToUser;
        LogUtil.d(TAG, "[setUserVisibleHint] isVisibleToUser:"+ isVisibleToUser+(mBaseVideoInfo!=null? " ID ====>" +  mBaseVideoInfo.getId():""));
        LogUtil.d("50339","PlayOfflineVideoFragment setUserVisibleHint this : "+this+" isVisibleToUser "+ isVisibleToUser+" mBaseVideoInfo : "+mBaseVideoInfo+" mIsAutoPlay : "+mIsAutoPlay);

        lazyLoad();
    }

    private void lazyLoad() {
        LogUtil.d(TAG, "PlayOfflineVideoFragment lazyLoad isPreparedView : "+isPreparedView
                +" isVisiableToUser : "+isVisiableToUser+" mBaseVideoInfo : "+mBaseVideoInfo);
        if (isPreparedView) {
            if (isVisiableToUser) {
                if (mBaseVideoInfo != null) {
                    LogUtil.d(TAG, "PlayOfflineVideoFragment setUserVisibleHint play ");
                    String url = mBaseVideoInfo.getUrl();
                    if ((!TextUtils.isEmpty(url)) && (!url.startsWith("http"))) {
                        LogUtil.d("playLocal", " play Local video url : "+url+" mIsAutoPlay "+mIsAutoPlay);
                        url = "file://" + url;
                        prepareVideo(url, mIsAutoPlay);
                    } else {

                        if(defaultDownloadViewHolder == null) {
                            defaultDownloadViewHolder = new DefaultDownloadViewHolder();
                            defaultDownloadViewHolder.setAutoPlay(mIsAutoPlay);
                        }
                        LogUtil.d(TAG, "Will play local video by get url first.");
                        if(mIsAutoPlay) {
                            getVideoUrl();
                        }

                    }
                }
            } else {
                LogUtil.d(TAG, "PlayOfflineVideoFragment setUserVisibleHint pause ");
                pause();
                reset(!isPrepared);

            }
        }
    }

    @Override
    public void onClick(View v) {
        // The cover's play button always plays once the file is ready. The small control button
        // only toggles a video already showing.
        switch (v.getId()) {
            case R.id.img_play:
                LogUtil.d(TAG, "Click to play.");
                if (mBaseVideoInfo != null) {
                    String url = mBaseVideoInfo.getUrl();
                    // Same local-versus-remote test as lazyLoad(), but with auto play forced on.
                    if ((!TextUtils.isEmpty(url)) && (!url.startsWith("http"))) {
                        LogUtil.d("playLocal", " play Local video url : "+url+" mIsAutoPlay "+mIsAutoPlay);
                        url = "file://" + url;
                        prepareVideo(url, true);
                    } else {
                        getVideoUrl();
                    }
                } else {
                    LogUtil.e(TAG, "Nothing to play!!!");
                    toast(R.string.media_play_video_play_failed);
                }
                break;

            case R.id.img_play_or_pause:
                playOrPause();
                break;

            default:
                LogUtil.w(TAG, "Wrong view id: " + v.getId());
                break;
        }
    }

    /**
     * The first call after a reset(true) sets the path, requests focus and installs the prepared,
     * completion, touch and error listeners, then marks the view prepared. Later calls skip all of
     * that and only start playback when asked. The total time is read from the file before
     * MediaPlayer prepares it, so the label shows early when the probe returns a positive
     * duration.
     */
    private void prepareVideo(String videoUri, boolean isAutoPlay) {
        LogUtil.d(TAG, "Prepare Video uri: " + videoUri);
        if (!isPrepared) {
            fullScreenVideoView.setVideoPath(videoUri);
            fullScreenVideoView.requestFocus();
            long duration = Utils.getDurationOfVideo(videoUri);
            if (duration>0) {
                txt_total_time.setText(formatTime(duration));
            }

            //如果触发某种情况导致VideoView有了新的SurfaceView，需要重新获取该SurfaceView的宽高并重新设置给VideoView，以保证画面显示不会发生拉伸
            fullScreenVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Sizes the surface to the video's own pixel size and passes it to the view,
                    // so the view can lay itself out without stretching.
                    fullScreenVideoView.getHolder().setFixedSize(mp.getVideoWidth(), mp.getVideoHeight());
                    fullScreenVideoView.setVideoWidth(mp.getVideoWidth());
                    fullScreenVideoView.setVideoHeight(mp.getVideoHeight());
                    fullScreenVideoView.requestLayout();
                    LogUtil.d(TAG, "onPrepared Start send update msg!");
                    // Starts the progress loop once the player is ready. play() also posts this
                    // message; the Handler drops extra copies.
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, UPDATE_TIME);
                }
            });
            fullScreenVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtil.d(TAG, "Play completed!");
                    // Fills the bar, because the last poll usually lands short of the end.
                    seek_bar_progress.setProgress(seek_bar_progress.getMax());
                    if (mIsRecyclePlay) {
                        txt_current_time.setText(R.string.media_play_video_time_default);
                        // Position 0 keeps play() from seeking back to an earlier saved point.
                        mLastPlayPosition = 0;
                        play();
                    } else {
                        // Same as reset(!isPrepared): shows the cover again but keeps isPrepared,
                        // so the next tap reuses the attached source.
                        reset(!isPrepared ? true : false);
                    }
                }
            });

            fullScreenVideoView.setOnTouchListener(mTouchListener);

            fullScreenVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtil.w(TAG, "ERROR: " + what + " extra:" + extra);
                    // Forces a new prepare on the next attempt.
                    reset(true);
                    // Remaining seconds, using integer division. For example, duration 60000 and
                    // position 58500 give 1500/1000 = 1, which is not above 1, so no toast appears
                    // for errors in the last seconds.
                    int resttime =
                            (fullScreenVideoView.getDuration() - fullScreenVideoView.getCurrentPosition()) / 1000;
                    Log.i(TAG, "fullScreenVideoView.OnErrorListener restTime=" + resttime + "s");
                    if (resttime > 1) {
                        toast(R.string.media_play_video_play_failed);
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    return true;
                }
            });

            isPrepared  = true;
        } else {
            LogUtil.d(TAG, "Already prepared!");
        }
        // Runs whether or not this call prepared the view, so a second prepareVideo() on an
        // attached source still starts it.
        if (isAutoPlay) {
            play();
        }
    }

    /**
     * Hides the cover, play button and ring, shows the video and controls, and keeps the screen
     * on. It starts the player only if it is not already running. The saved position is restored
     * only when it is inside (0, duration); for example, 30000 in a 120000 ms video seeks, while 0
     * or a stale value past the end starts from the beginning.
     */
    private void play() {
        LogUtil.d(TAG, "[play]");
        img_cover.setVisibility(View.GONE);
        img_play.setVisibility(View.GONE);
        prg_download.setVisibility(View.GONE);
        fullScreenVideoView.setKeepScreenOn(true);
        fullScreenVideoView.setVisibility(View.VISIBLE);
        rl_control.setVisibility(View.VISIBLE);
        img_play_or_pause.setImageResource(R.drawable.media_play_video_pause);

        if (!fullScreenVideoView.isPlaying()) {
            fullScreenVideoView.start();

            if (mLastPlayPosition > 0 && mLastPlayPosition < fullScreenVideoView.getDuration()) {
                fullScreenVideoView.seekTo(mLastPlayPosition);
            }
        }
        LogUtil.d(TAG, "play originally start update progress per 500 ms , but now move this operation to onPrepared method ");
        LogUtil.d(TAG, "Start send update msg!");
        // Posted on every call. If onPrepared() has also posted one, the Handler's hasMessages()
        // check drops the extra copy.
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, UPDATE_TIME);
    }

    private void pause() {
        LogUtil.d(TAG, "[pause]");
        img_play.setVisibility(View.VISIBLE);
        img_play_or_pause.setImageResource(R.drawable.media_play_video_play);
        fullScreenVideoView.setKeepScreenOn(false);
        // The position is saved only while playing, so pausing twice does not overwrite it.
        if (fullScreenVideoView.isPlaying()) {
            mLastPlayPosition = fullScreenVideoView.getCurrentPosition();
            fullScreenVideoView.pause();
        }
        LogUtil.d(TAG, "End send update msg!");
        // Stops the progress loop; the next play() restarts it.
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    /**
     * Brings back the cover state and clears the position, the time label, the bar and the pending
     * progress message. needRePrepare=true makes the next prepareVideo() set the source and
     * listeners again; false keeps the current ones.
     */
    private void reset(boolean needRePrepare) {
        LogUtil.d(TAG, "[reset]");
        img_cover.setVisibility(View.VISIBLE);
        img_play.setVisibility(View.VISIBLE);
        prg_download.setVisibility(View.GONE);
        fullScreenVideoView.setKeepScreenOn(false);
        fullScreenVideoView.setVisibility(View.GONE);
        rl_control.setVisibility(View.GONE);
        img_play_or_pause.setImageResource(R.drawable.media_play_video_play);
        txt_current_time.setText(R.string.media_play_video_time_default);
        isPrepared = !needRePrepare;
        mLastPlayPosition = 0;
        LogUtil.d(TAG, "End send update msg!");
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
        seek_bar_progress.setProgress(0);
    }

    private void playOrPause() {
        LogUtil.d(TAG, "[playOrPause]");
        if (fullScreenVideoView.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    /**
     * Treats the bar as a percentage of the duration; for example, progress 25 on a 120000 ms
     * video seeks to 30000. Only user drags act. When stopped, the target is stored and play()
     * seeks to it after starting.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                int seekTo = Math.round(fullScreenVideoView.getDuration() * progress / 100.0f);
                mLastPlayPosition = seekTo;
                if (fullScreenVideoView.isPlaying()) {
                    fullScreenVideoView.seekTo(seekTo);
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
    };

    /**
     * Formats milliseconds as minutes and seconds. UTC keeps the local time zone offset out of the
     * result. Minutes wrap past an hour, so 3725000 ms prints "02:05".
     */
    private String formatTime(long time) {
        DateFormat formatter = new SimpleDateFormat("mm:ss", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(time));
    }

    /**
     * Save flow: shows the dialog, then getVideoUrl(true) sets the holder to download-only, so a
     * finished file goes to the gallery instead of playing.
     */
    public void startDownloadVideo() {
        LogUtil.d(TAG, "Start downloading video...");
        showDownloadDialog();
        getVideoUrl(true);
    }

    private void showDownloadDialog() {
        LogUtil.d(TAG, "Show download dialog");
        // Built once. Its cancel handler falls back to the item's URL when nothing has been
        // downloaded yet.
        if (mDownloadDialogFragment == null) {
            mDownloadDialogFragment = DownloadDialogFragment.newInstance();
            mDownloadDialogFragment.setOnItemClickListener(new DownloadDialogFragment.OnItemClickListener() {
                @Override
                public void onCancel() {
                    LogUtil.d(TAG, "Click dialog cancel btn to cancel download.");
                    // Cancelling stops the download by the URL that downloadVideo() last started
                    // it with, falling back to the item's current URL.
                    cancelDownloadVideo(mDownloadUrl != null ? mDownloadUrl : mBaseVideoInfo.getUrl());
                }
            });
        }
        // Shows the dialog only when the activity is alive and the dialog is not already added or
        // showing, so repeated requests do not stack dialogs.
        if (getActivity() != null && !getActivity().isFinishing() &&
                !mDownloadDialogFragment.isAdded() && !mDownloadDialogFragment.isShowing()) {
            mDownloadDialogFragment.show(getFragmentManager());
        }
    }

    private void dismissDownloadDialog() {
        LogUtil.d(TAG, "Dismiss download dialog");
        if (getActivity() != null && !getActivity().isFinishing() &&
                mDownloadDialogFragment != null && mDownloadDialogFragment.isAdded() && mDownloadDialogFragment.isShowing()) {
            mDownloadDialogFragment.dismiss();
        }
    }

    /**
     * Copies the file into the gallery. Success, failure and a missing activity each close the
     * dialog after 500 ms and show a toast with a matching icon.
     */
    private void saveVideoToGallery(String filePath) {
        if (getActivity() != null){
            Utils.saveVideoToGallery(getActivity(), filePath, new Utils.OnSaveVideoCompletedListener() {
            @Override
            public void onSaveCompleted(String path) {
                LogUtil.d(TAG, "Save Video To Gallery completed!");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDownloadDialog();
                    }
                },500);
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
        } else {
            LogUtil.w(TAG, "Activity is null, failed to save video!");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDownloadDialog();
                }
            }, 500);
            showToastWithImg(getString(R.string.common_save_fail), R.mipmap.mediaplay_icon_warning);
        }
    }

    /**
     * Rejects a non-positive record id or an empty URL. Otherwise it warns when on mobile data and
     * remembers the URL for cancelling. It then starts a download whose progress and result go to
     * defaultDownloadViewHolder. A database error from the manager only shows a failure toast.
     */
    private void downloadVideo(long babyId, long recordId, int type, String url) {
        LogUtil.d(TAG, "Download video: " + url);
        if (recordId <= 0 || TextUtils.isEmpty(url)) {
            LogUtil.w(TAG, "Wrong parameter!");
            toast(R.string.common_load_fail);
        } else {
            if(isAdded()){
                if(Utils.isMobileNetworkConnected(getActivity())){
                    toast(R.string.common_use_mobile_net);
                }
            }
            String savePath = Utils.getMediaFileSavePath(getContext(), 16);
            mDownloadUrl = url;
            try {
                DownloadManager.getInstance().startDownload(url, babyId, recordId, type, savePath,
                        true, false, defaultDownloadViewHolder);
            } catch (DbException e) {
                toast(R.string.common_load_fail);
                LogUtil.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Stops the manager's download registered under this URL.
     */
    private void cancelDownloadVideo(String url) {
        LogUtil.d(TAG, "Stop download. url: " + url);
        DownloadManager.getInstance().stopDownload(url);
    }

    private void getVideoUrl() {
        getVideoUrl(false);
    }

    /**
     * Tells the holder whether to play or save, then handles only item types 1 and 4. It looks up
     * the newest matching row (orderBy id with descending set) for the same record, type and baby.
     * With no row, or a finished row with an empty URL, a new URL is fetched. A row in state 2
     * whose saved file still exists is played or saved directly. Any other row is downloaded again
     * with its stored values.
     */
    private void getVideoUrl(boolean downloadOnly) {
        LogUtil.d(TAG, "Get video url... is play: " + !downloadOnly);
        defaultDownloadViewHolder.setAutoPlay(!downloadOnly);
        DownloadInfo downloadInfoInDB;
        switch (mBaseVideoInfo.getType()) {
            case 1:
            case 4:
                // May leave db null; the catch below turns that into "not found".
                initDBIfNeed();
                try {
                    downloadInfoInDB = db.selector(DownloadInfo.class)
                            .where("recordId", "=", mBaseVideoInfo.getId())
                            .and("type", "=", mBaseVideoInfo.getType())
                            .and("babyId", "=", mBaseVideoInfo.getBabyId())
                            .orderBy("id", true)
                            .findFirst();
                } catch (DbException | NullPointerException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                    downloadInfoInDB = null;
                }
                LogUtil.d(TAG," downloadInfoInDB : "+downloadInfoInDB);
                if (downloadInfoInDB == null) {
                    LogUtil.d(TAG, "Not found in db!");
                    // 调用asyncGetVideoUrl去下载
                    asyncGetVideoUrl();
                } else {
                    // All three checks must pass; a finished row whose file was deleted falls to
                    // the re-download branch.
                    if (downloadInfoInDB.getState() == 2
                            && (!TextUtils.isEmpty(downloadInfoInDB.getFileSavePath()))
                            && new File(downloadInfoInDB.getFileSavePath()).exists()) {
                        //download finished.
                        if (TextUtils.isEmpty(downloadInfoInDB.getUrl())) {
                            LogUtil.d(TAG, "Url is empty!");
                            asyncGetVideoUrl();
                        } else {
                            LogUtil.d(TAG, "Exist");
                            if (!downloadOnly) {
                                prepareVideo(downloadInfoInDB.getFileSavePath(), true);
                            } else {
                                //直接保存到相册
                                saveVideoToGallery(downloadInfoInDB.getFileSavePath());
                            }
                        }
                    } else{
                        LogUtil.d(TAG, "Not exist!");
                        //downloading or other failed state.
                        //重新下载
                        downloadVideo(downloadInfoInDB.getBabyId(), downloadInfoInDB.getRecordId(),
                                downloadInfoInDB.getType(), downloadInfoInDB.getUrl());
                    }
                }
                break;

            default:
                toast(R.string.common_download_fail);
                LogUtil.w(TAG, "Wrong media(video) type: " + mBaseVideoInfo.getType());
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private void asyncGetVideoUrl() {
        LogUtil.d(TAG, "[asyncGetVideoUrl]");
        if (mBaseVideoInfo == null) {
            toast(R.string.common_download_fail);
            LogUtil.w(TAG, "Media info is null!");
            return;
        }
        LogUtil.d(TAG, "Getting video url who's id is " + mBaseVideoInfo.getId());
        if (!Utils.isNetworkAvailable(getContext())) {
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
        } else {
            showLoading();
            if ((mBaseVideoInfo instanceof RecordInfo) && (mBaseVideoInfo.getType() == 1)) {
                LogUtil.d(TAG, "Will async get record video url...");
                RecordModuleProxy.getInstance().getRecordVideoUrl(mBaseVideoInfo, new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // Replies may come after the user has left; this guard keeps UI work off a
                        // detached fragment.
                        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                String url = (String)msg.obj;
                                LogUtil.d(TAG, "Video url is: " + url);
                                if (!TextUtils.isEmpty(url)) {
                                    // get url ok, download
                                    mBaseVideoInfo.setUrl(url);
                                    downloadVideo(mBaseVideoInfo.getBabyId(), mBaseVideoInfo.getId(), mBaseVideoInfo.getType(), url);
                                } else {
                                    // url is empty
                                    toast(R.string.common_download_fail);
                                }
                            } else {
                                // errorCode
                                LogUtil.e(TAG, getString(apiCodeInfo.get(msg.arg1, R.string.common_load_fail)));
                                // Maps the error code in arg1 to a message, with the load-failure
                                // text as the default.
                                toast(apiCodeInfo.get(msg.arg1, R.string.common_load_fail));
                            }
                            dissmissLoading();
                        } else {
                            LogUtil.w(TAG, "Activity is not exist or fragment is not add!");
                        }
                    }
                });
            } else if (mBaseVideoInfo instanceof CloudGrowUpVideoInfo) {
                LogUtil.d(TAG, "Will async get cloud (grow up) video url...");
                RecordModuleProxy.getInstance().asyncGetCloudGrowUpVideoUrl(mBaseVideoInfo, new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                String url = (String)msg.obj;
                                LogUtil.d(TAG, "Video url is: " + url);
                                if (!TextUtils.isEmpty(url)) {
                                    // get url ok, download
                                    mBaseVideoInfo.setUrl(url);
                                    // Same download path as the record branch, with the grow-up
                                    // item's ids.
                                    downloadVideo(mBaseVideoInfo.getBabyId(), mBaseVideoInfo.getId(), mBaseVideoInfo.getType(), url);
                                } else {
                                    // url is empty
                                    toast(R.string.common_download_fail);
                                }
                            } else {
                                // errorCode
                                LogUtil.e(TAG, getString(apiCodeInfo.get(msg.arg1, R.string.common_load_fail)));
                                toast(apiCodeInfo.get(msg.arg1, R.string.common_load_fail));
                            }
                            dissmissLoading();
                        } else {
                            LogUtil.w(TAG, "Activity is not exist or fragment is not add!");
                        }
                    }
                });
            } else {
                toast(R.string.common_download_fail);
                LogUtil.e(TAG, "Should not go to this step!!!");
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                switch (msg.what) {
                    case MSG_UPDATE_PROGRESS:
                        // If another copy is still queued, this one is skipped so only one chain
                        // keeps running.
                        if (mHandler.hasMessages(MSG_UPDATE_PROGRESS)) {
                            LogUtil.d(TAG, "Already has update msg, ignore it.");
                        } else {
                            int currentPosition = fullScreenVideoView.getCurrentPosition();
                            int duration = fullScreenVideoView.getDuration();
                            LogUtil.d(TAG, "current / total = " + currentPosition + " / " + duration);
                            if ((currentPosition >= 0) && (currentPosition <= duration)) {
                                txt_current_time.setText(formatTime(currentPosition));
                                txt_total_time.setText(formatTime(duration));
                                // Percent of the duration; for example, 30000 of 120000 ms gives
                                // 25. With a duration of 0 the division gives NaN, and
                                // Math.round(NaN) is 0.
                                int progress = Math.round(currentPosition * 100.0f / duration);
                                seek_bar_progress.setProgress(progress);
                                // The secondary track shows the player's buffered percentage.
                                seek_bar_progress.setSecondaryProgress(fullScreenVideoView.getBufferPercentage());
                            } else {
                                LogUtil.d(TAG, "Out of duration, remove update msg.");
                                txt_current_time.setText(getString(R.string.media_play_video_time_default));
                                seek_bar_progress.setProgress(0);
                            }
                            // Posted after both branches, so an out-of-range reading does not stop
                            // the loop.
                            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, UPDATE_TIME);
                        }
                        break;

                    default:
                        LogUtil.w(TAG, "Wrong msg: " + msg.what);
                        super.handleMessage(msg);
                        break;
                }
            } else {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    };

    /**
     * Handles touches on the video. A tap (movement under the threshold on both axes between down
     * and up) posts ShowOrHideEvent with the item id, or 0 when there is no item. A drag is
     * classed as vertical (brightness on the left half, volume on the right) or horizontal (seek),
     * but each class is only logged. Every event is consumed.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            float deltaX;
            float deltaY;
            float absDeltaX;
            float absDeltaY;
            boolean isAdjustAudio = false;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastMotionX = x;
                    mLastMotionY = y;
                    startX = (int) x;
                    startY = (int) y;
                    break;

                case MotionEvent.ACTION_UP:
                    if ((Math.abs(x - startX) < threshold)
                            && (Math.abs(y - startY) < threshold)) {
                        LogUtil.d(TAG, "Is click.");
                        EventBus.getDefault().post(new ShowOrHideEvent(
                                mBaseVideoInfo != null? mBaseVideoInfo.getId():0));
                    }
                    // Clears the stored points so the next gesture starts fresh.
                    mLastMotionX = 0;
                    mLastMotionY = 0;
                    startX = 0;
                    startY = 0;
                    break;

                case MotionEvent.ACTION_MOVE:
                    deltaX = x - mLastMotionX; // 滑动的距离
                    deltaY = y - mLastMotionY;
                    absDeltaX = Math.abs(deltaX);
                    absDeltaY = Math.abs(deltaY);
                    /** 判断是否是调节音量和屏幕亮度 */
                    if (absDeltaX > threshold && absDeltaY > threshold) {
                        if (absDeltaX < absDeltaY) {
                            isAdjustAudio = true;
                        } else {
                            isAdjustAudio = false;
                        }
                    } else if (absDeltaX < threshold && absDeltaY > threshold) {
                        isAdjustAudio = true;
                    } else if (absDeltaX > threshold && absDeltaY < threshold) {
                        isAdjustAudio = false;
                    } else {
                        // Small moves return before the last point is updated, so they add up
                        // until one axis passes the threshold.
                        return true;
                    }
                    //判断是音量还是还是视频进度
                    if (isAdjustAudio) {
                        if (x < DensityUtil.getScreenWidth() / 2) {
                            if (deltaY > 0) {
                                LogUtil.d(TAG, "lightDown " + absDeltaX);
                            } else if (deltaY < 0) {
                                LogUtil.d(TAG, "lightUp " + absDeltaX);
                            }
                        } else {
                            if (deltaY > 0) {
                                LogUtil.d(TAG, "volumeDown " + absDeltaX);
                            } else if (deltaY < 0) {
                                LogUtil.d(TAG, "volumeUp " + absDeltaX);
                            }
                        }
                    } else {
                        if (deltaX > 0) {
                            LogUtil.d(TAG, "forward " + absDeltaX);
                        } else if (deltaX < 0) {
                            LogUtil.d(TAG, "backward " + absDeltaX);
                        }
                    }
                    // Deltas are measured step by step from the previous accepted move, not from
                    // the touch-down point.
                    mLastMotionX = x;
                    mLastMotionY = y;
                    break;

                default:
                    break;
            }

            return true;
        }
    };

    /**
     * Ignores requests for other items. While this item is still downloading, it shows a tip
     * instead of starting a second download.
     */
    public void onEventMainThread(@NonNull DownloadVideoEvent event) {
        if (isVideoBuffer) {
            toast(R.string.record_import_video_in_buffer_when_save_tip);
        } else if (mBaseVideoInfo != null && event.getVideoId() == mBaseVideoInfo.getId()) {
            LogUtil.d(TAG, "[onEventMainThread] " + event);
            startDownloadVideo();
        }
    }

    /**
     * Moves the control bar up by the given pixels for this item only. Zero or negative values
     * leave the margin unchanged. The control bar's layout parameters are cast to FrameLayout
     * parameters.
     */
    public void onEventMainThread(@NonNull MarginBottomEvent event) {
        if (mBaseVideoInfo != null && event.getVideoId() == mBaseVideoInfo.getId()) {
            LogUtil.d(TAG, "[onEventMainThread] " + event);
            if (event.getLengthInPx() > 0) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)rl_control.getLayoutParams();
                lp.bottomMargin = event.getLengthInPx();
                rl_control.setLayoutParams(lp);
            }
        }
    }


    /**
     * Draws download progress either in the save dialog, when it is showing, or in the round
     * progress bar over the cover. autoPlay, set by lazyLoad() and getVideoUrl(), decides whether
     * a finished file is played or saved to the gallery.
     */
    public class DefaultDownloadViewHolder extends DownloadViewHolder {
        private boolean autoPlay = false;

        public void setAutoPlay(boolean autoPlay) {
            LogUtil.d(TAG, "Set auto play: " + autoPlay);
            this.autoPlay = autoPlay;
        }

        @Override
        public void update(DownloadInfo downloadInfo) {
            super.update(downloadInfo);
            LogUtil.d(TAG, "[update]" + downloadInfo);
        }

        @Override
        public void onWaiting() {
            LogUtil.d(TAG, "[onWaiting]");

            // When the save dialog is up, the ring over the cover stays hidden and progress
            // belongs to the dialog.
            if (mDownloadDialogFragment != null && mDownloadDialogFragment.isShowing()) {
                prg_download.setVisibility(View.GONE);
            } else {
                img_play.setVisibility(View.GONE);
                prg_download.setMax(100);
                prg_download.setProgress(0);
                prg_download.setVisibility(View.VISIBLE);
            }
            // Each progress callback sets this flag, which blocks new save requests until the
            // download ends.
            isVideoBuffer = true;
        }

        @Override
        public void onStarted() {
            LogUtil.d(TAG, "[onStarted]");

            if (mDownloadDialogFragment != null && mDownloadDialogFragment.isShowing()) {
                prg_download.setVisibility(View.GONE);
            } else {
                img_play.setVisibility(View.GONE);
                prg_download.setMax(100);
                prg_download.setProgress(0);
                prg_download.setVisibility(View.VISIBLE);
            }
            isVideoBuffer = true;
        }

        @Override
        public void onLoading(long total, long current) {
            // Percent of bytes received; for example, 2500000 of 10000000 gives 25.
            int progress = Math.round(100F * current / total);
            LogUtil.d(TAG, "[onLoading] progress => " + progress + "%");

            if (mDownloadDialogFragment != null && mDownloadDialogFragment.isShowing()) {
                prg_download.setVisibility(View.GONE);
                mDownloadDialogFragment.setProgress(progress);
            } else {
                img_play.setVisibility(View.GONE);
                prg_download.setVisibility(View.VISIBLE);
                prg_download.setProgress(progress);
            }
            isVideoBuffer = true;
        }

        @Override
        public void onSuccess(File result) {
            LogUtil.d(TAG, "[onSuccess]");
            // Restores the normal play icon, which onError() may have swapped for a warning.
            img_play.setVisibility(View.VISIBLE);
            img_play.setImageResource(R.mipmap.common_video_play);
            prg_download.setVisibility(View.GONE);
            isVideoBuffer = false;

            // With auto play, the downloaded file is prepared and played at once; otherwise it is
            // copied to the gallery.
            if (autoPlay) {
                LogUtil.d(TAG, "Playing...");
                prepareVideo(result.getAbsolutePath(), true);
            } else {
                LogUtil.d(TAG, "Won'mPlaySource play, tip download succeed.");
                saveVideoToGallery(result.getAbsolutePath());
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            LogUtil.d(TAG, "[onError] isOnCallback:" + isOnCallback + " " + ex.getMessage());
            img_play.setVisibility(View.VISIBLE);
            prg_download.setVisibility(View.GONE);
            isVideoBuffer = false;
            if (autoPlay) {
                if (Utils.isNetworkAvailable(getContext()) && !(ex instanceof ConnectException) && !(ex instanceof UnknownHostException)) {
                    // 1. Network is available
                    // 2. Exception is not ConnectException
                    // 3. Exception is not UnknownHostException
                    img_play.setImageResource(R.mipmap.comon_icon_warning_big);
                    toast(R.string.common_video_url_out_of_date);
                } else {
                    LogUtil.d(TAG, "Network is not available!");
                    toast(R.string.common_net_connect);
                }
            } else {
                dismissDownloadDialog();
                if(!Utils.isNetworkAvailable(getContext())){
                    LogUtil.d(TAG, "Network is not available!");
                    toast(R.string.common_net_connect);

                } else {
                showToastWithImg(getString(R.string.common_save_fail), R.mipmap.mediaplay_icon_warning);
                }
            }
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            LogUtil.d(TAG, "[onCancelled]");
            img_play.setVisibility(View.VISIBLE);
            prg_download.setVisibility(View.GONE);
            isVideoBuffer = false;
            if (!autoPlay) {
                dismissDownloadDialog();
                showToastWithImg(getString(R.string.common_save_fail), R.mipmap.mediaplay_icon_warning);
            }
        }
    }
}
