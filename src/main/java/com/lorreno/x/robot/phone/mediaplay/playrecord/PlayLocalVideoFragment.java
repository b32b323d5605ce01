/*
 * Plays one video from a local path or an http URL inside a fragment, with a cover image, a large
 * play button and an optional control bar holding a seek bar and elapsed and total time.
 * newInstance stores the options in the arguments bundle; onViewCreated reads them back, sets up
 * the cover and layout, then calls prepareVideo, which attaches the video view listeners and may
 * start playback at once. play, pause and reset switch view visibility and share
 * mLastPlayPosition, while a main-thread Handler polls the player every 500 ms to refresh the time
 * labels and seek bar until pause or reset cancels it. In click-to-pause mode an overlay view
 * toggles playback and the control bar and posts show or hide actions through LCController, and
 * bottom-margin updates for the control bar arrive as MarginBottomEvent through EventBus.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.record.event.MarginBottomEvent;
import com.lorreno.x.ui.widget.RoundProgressBar;
import com.lorreno.x.ui.widget.video.FullScreenVideoView;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.xutils.common.util.DensityUtil;

public class PlayLocalVideoFragment extends BaseFragment implements View.OnClickListener{

    private static final String TAG = "29060-" + PlayLocalVideoFragment.class.getSimpleName();

    /**
     * Only message code the Handler acts on; pause and reset remove it to stop the progress
     * polling loop that play starts.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int UPDATE_TIME = 500; // 0.5s

    /**
     * Bundle keys written by newInstance and read back in onViewCreated, so a fragment recreated
     * by the system gets the same options.
     */
    private static final String ARG_URI = "uri";
    private static final String ARG_COVER_URI = "cover_uri";
    private static final String ARG_DURATION = "duration";
    private static final String ARG_AUTO_PLAY = "auto_play";
    private static final String ARG_RECYCLE_PLAY = "recycle_play";
    private static final String ARG_IS_SHOW_PROGRESS = "is_show_progress";
    private static final String ARG_MARGIN_BOTTOM = "margin_bottom";

    /**
     * When true, the cover height is forced to a 16:9 ratio of the screen width in onViewCreated.
     */
    private static final String ARG_IS_FROM_ONLINERECORD = "is_from_online_record";
    /**
     * When true, a tap on the playZheZhao overlay drives playback, and play, pause and reset also
     * show or hide rl_control and post the matching action.
     */
    private static final String ARG_CLICK_VIDEO_VIEW_THEN_PAUSE = "click_video_view_then_pause";



    private ImageView img_cover;
    private ImageView img_play;
    private View playZheZhao;
    private RoundProgressBar prg_download;
    private FullScreenVideoView fullScreenVideoView;
    private RelativeLayout rl_control;
    private ImageView img_play_or_pause;
    private SeekBar seek_bar_progress;
    private TextView txt_current_time;
    private TextView txt_total_time;

    private String mUri;
    private String mCoverUri;
    private long mDuration;
    private boolean mIsAutoPlay;
    private boolean mIsRecyclePlay;
    private boolean mIsShowProgress;
    /**
     * Playback position in milliseconds saved by pause and by user seeks. play seeks back to it
     * after start; reset and looped completion set it to 0 so the next play begins at the start.
     */
    private int mLastPlayPosition;
    /**
     * A negative value means no bottom margin is applied to the control bar.
     */
    private int mMarginBottom = -1;

    private boolean mIsOnlineRecord = false;


    /**
     * Uses no cover, a duration of -1 (read from the file later), no auto play, no looping, a
     * visible control bar, no margin and no online-record sizing.
     */
    public static PlayLocalVideoFragment newInstance(String uri) {
        return newInstance(uri,null,-1,false,false,true,-1,false);
    }


    /**
     * Passes duration -1 and no looping, and always enables the 16:9 cover sizing for online
     * records.
     */
    public static PlayLocalVideoFragment newInstance(String uri, String coverUri, boolean isAutoPlay, boolean isShowProgress, int marginBottom) {
        return newInstance(uri,coverUri,-1,isAutoPlay,false, isShowProgress, marginBottom,true);
    }

    private boolean mClickVideoViewThenPause = false;//click to pause

    /**
     * Same as the overload below with click-to-pause turned off.
     */
    public static PlayLocalVideoFragment newInstance(String uri, String coverUri, long duration, boolean isAutoPlay, boolean isRecyclePlay, boolean isShowProgress, int marginBottom, boolean isOnlineRecording) {
        PlayLocalVideoFragment fragment = new PlayLocalVideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URI, uri);
        args.putString(ARG_COVER_URI, coverUri);
        args.putLong(ARG_DURATION, duration);
        args.putBoolean(ARG_AUTO_PLAY, isAutoPlay);
        args.putBoolean(ARG_RECYCLE_PLAY, isRecyclePlay);
        args.putBoolean(ARG_IS_SHOW_PROGRESS, isShowProgress);
        args.putInt(ARG_MARGIN_BOTTOM, marginBottom);
        args.putBoolean(ARG_IS_FROM_ONLINERECORD, isOnlineRecording);
        args.putBoolean(ARG_CLICK_VIDEO_VIEW_THEN_PAUSE, false);
        fragment.setArguments(args);
        return fragment;
    }

    public static PlayLocalVideoFragment newInstance(String uri, String coverUri, long duration, boolean isAutoPlay, boolean isRecyclePlay, boolean isShowProgress, int marginBottom, boolean isOnlineRecording,boolean clickVideoViewThenPause) {
        PlayLocalVideoFragment fragment = new PlayLocalVideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URI, uri);
        args.putString(ARG_COVER_URI, coverUri);
        args.putLong(ARG_DURATION, duration);
        args.putBoolean(ARG_AUTO_PLAY, isAutoPlay);
        args.putBoolean(ARG_RECYCLE_PLAY, isRecyclePlay);
        args.putBoolean(ARG_IS_SHOW_PROGRESS, isShowProgress);
        args.putInt(ARG_MARGIN_BOTTOM, marginBottom);
        args.putBoolean(ARG_IS_FROM_ONLINERECORD, isOnlineRecording);
        args.putBoolean(ARG_CLICK_VIDEO_VIEW_THEN_PAUSE, clickVideoViewThenPause);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so MarginBottomEvent can reach this
        // fragment for its whole lifetime, including while its view is being rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.media_play_fragment_play_local_video, container, false);

        img_cover = (ImageView) view.findViewById(R.id.img_cover);
        img_play = (ImageView) view.findViewById(R.id.img_play);

        playZheZhao = view.findViewById(R.id.playZheZhao);

        prg_download = (RoundProgressBar) view.findViewById(R.id.prg_download);
        fullScreenVideoView = (FullScreenVideoView) view.findViewById(R.id.fullScreenVideoView);
        rl_control = (RelativeLayout) view.findViewById(R.id.rl_control);
        img_play_or_pause = (ImageView) view.findViewById(R.id.img_play_or_pause);
        seek_bar_progress = (SeekBar) view.findViewById(R.id.seek_bar_progress);
        txt_current_time = (TextView) view.findViewById(R.id.txt_current_time);
        txt_total_time = (TextView) view.findViewById(R.id.txt_total_time);

        // The overlay click listener is set later in onViewCreated, and only in click-to-pause
        // mode.
        img_play.setOnClickListener(this);
        img_play_or_pause.setOnClickListener(this);
        seek_bar_progress.setOnSeekBarChangeListener(mSeekBarChangeListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Converts 18 dp to pixels; the touch listener uses this as the minimum movement that
        // counts as a swipe and the maximum that still counts as a tap.
        threshold = DensityUtil.dip2px(18);
        // Handle data
        if (getArguments() != null) {
            mUri = getArguments().getString(ARG_URI);
            mCoverUri = getArguments().getString(ARG_COVER_URI);
            mDuration = getArguments().getLong(ARG_DURATION, -1);
            mIsAutoPlay = getArguments().getBoolean(ARG_AUTO_PLAY,false);
            mIsRecyclePlay = getArguments().getBoolean(ARG_RECYCLE_PLAY,false);
            mIsShowProgress = getArguments().getBoolean(ARG_IS_SHOW_PROGRESS,true);
            mMarginBottom = getArguments().getInt(ARG_MARGIN_BOTTOM,-1);
            mIsOnlineRecord = getArguments().getBoolean(ARG_IS_FROM_ONLINERECORD,false);
            mClickVideoViewThenPause = getArguments().getBoolean(ARG_CLICK_VIDEO_VIEW_THEN_PAUSE,false);

        } else {
            // With no arguments mUri stays null, so the empty-uri branch below also logs and
            // toasts a load failure.
            LogUtil.e(TAG, "No argument!");
            toast(R.string.common_load_fail);
        }

        // Set cover
        if (!TextUtils.isEmpty(mCoverUri)) {
            String uri = mCoverUri.contains("http") ? mCoverUri : "file://" + mCoverUri;
            if(mIsOnlineRecord){
                int width = Utils.getScreenWidth(getActivity());
                ViewGroup.LayoutParams params = img_cover.getLayoutParams();
                // Integer arithmetic, e.g. a 1080 px wide screen gives 1080*9/16 = 607 px.
                params.height = width*9/16;
                img_cover.setLayoutParams(params);
            }
            ImageLoaderHelper.getInstance().GlideImageLoader(getActivity(), uri, img_cover, R.mipmap.public_pic_default16_9, null, true);
        }

        // Update duration
        if (mDuration > 0) {
            txt_total_time.setText(formatTime(mDuration));
        }

        // Update position
        if (mMarginBottom >= 0) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rl_control.getLayoutParams();
            // The margin is changed on the existing LayoutParams object without calling
            // setLayoutParams.
            lp.setMargins(0, 0, 0, mMarginBottom);
        }

        // Set progress show or not
        rl_control.setVisibility(mIsShowProgress ? View.VISIBLE : View.GONE);

        LogUtil.d(TAG, "PlayLocalVideoFragment onViewCreated mClickVideoViewThenPause "+mClickVideoViewThenPause);
        // The overlay only becomes visible and clickable in click-to-pause mode; otherwise taps on
        // the video go to the touch listener set in prepareVideo.
        if(mClickVideoViewThenPause){
            playZheZhao.setVisibility(View.VISIBLE);
            playZheZhao.setOnClickListener(this);
        }
        if (!TextUtils.isEmpty(mUri)) {
            LogUtil.d(TAG, "Will play local video directly, uri: " + mUri);
            // Prepare for playing
            prepareVideo(mUri, mIsAutoPlay);
        } else {
            LogUtil.e(TAG, "Nothing to play!!!");
            toast(R.string.common_load_fail);
        }
    }


    /**
     * Entry point for a parent screen to pause playback; unlike onPause it keeps the video view
     * visible and the saved position, so play resumes from the same point.
     */
    public void pauseByOutSide(){
        LogUtil.d(TAG, "PlayLocalVideoFragment pause ");

        pause();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "[onPause]");
        // pause runs first so the current position is logged and the polling message is removed,
        // then reset hides the video, shows the cover again and clears the position.
        pause();
        reset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "[onDestroy] " + (!TextUtils.isEmpty(mUri) ? " uri ====>"+mUri : ""));
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.d(TAG, "[setUserVisibleHint] isVisibleToUser:" + isVisibleToUser + (!TextUtils.isEmpty(mUri) ? " uri ====>"+mUri : ""));
        if (!TextUtils.isEmpty(mUri)) {
            pause();
            reset();
        }
    }

    /**
     * Formats milliseconds as minutes and seconds, e.g. 75000 becomes "01:15". A new formatter is
     * built on each call, and the hour part is not shown.
     */
    private String formatTime(long time) {
        DateFormat formatter = new SimpleDateFormat("mm:ss", Locale.getDefault());
        // The value is a duration, so format it without the local zone offset
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(time));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sets the video path again and starts it, so tapping the big button after reset plays
            // from the start.
            case R.id.img_play:
                // Prepare for playing and play
                LogUtil.d(TAG, "Click to play.");
                if (!TextUtils.isEmpty(mUri)) {
                    prepareVideo(mUri, true);
                } else {
                    LogUtil.e(TAG, "Nothing to play!!!");
                    toast(R.string.media_play_video_play_failed);
                }
                break;
            case R.id.img_play_or_pause:
                playOrPause();
                break;
            case R.id.playZheZhao:
                // In click-to-pause mode a first tap while the bar is hidden only reveals the bar
                // and posts a show action; later taps pause or resume.
                if(rl_control!=null && rl_control.getVisibility()==View.GONE){
                    rl_control.setVisibility(View.VISIBLE);
                    LCController.post(new ActionBuilder().actionName("show_or_hide_operation_column").args(true).build());

                }else{
                    playOrPause();
                }
                break;
            default:
                LogUtil.w(TAG, "Wrong view id: " + v.getId());
                break;
        }
    }

    /**
     * Sets the source, fills the total time label, then attaches the prepared, completion, touch
     * and error listeners before optionally starting. The label uses the duration argument when
     * positive, otherwise the duration read from the file, and is left unchanged if both are 0 or
     * less.
     */
    private void prepareVideo(String videoUri, boolean isAutoPlay) {
        LogUtil.d(TAG, "Prepare Video uri: " + videoUri);
        fullScreenVideoView.setVideoPath(videoUri);
        fullScreenVideoView.requestFocus();
        // Update duration time
        if (mDuration > 0) {
            txt_total_time.setText(formatTime(mDuration));
        } else {
            long duration = Utils.getDurationOfVideo(videoUri);
            if (duration > 0) {
                txt_total_time.setText(formatTime(duration));
            }
        }

        fullScreenVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Sizes the surface and the custom view to the real video dimensions once the
                // player knows them, then asks for a new layout.
                fullScreenVideoView.getHolder().setFixedSize(mp.getVideoWidth(), mp.getVideoHeight());
                fullScreenVideoView.setVideoWidth(mp.getVideoWidth());
                fullScreenVideoView.setVideoHeight(mp.getVideoHeight());
                fullScreenVideoView.requestLayout();
            }
        });
        fullScreenVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtil.d(TAG, "Play completed!");
                // Fills the bar on completion, because the last polling tick may come before the
                // true end.
                seek_bar_progress.setProgress(seek_bar_progress.getMax());
                // With looping on, the position is cleared and play starts the video again;
                // otherwise reset returns to the cover.
                if (mIsRecyclePlay) {
                    txt_current_time.setText(R.string.media_play_video_time_default);
                    mLastPlayPosition = 0;
                    play();
                } else {
                    reset();
                }
            }
        });
        fullScreenVideoView.setOnTouchListener(mTouchListener);
        fullScreenVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.w(TAG, "ERROR: " + what + " extra:" + extra);
                reset();
                toast(R.string.media_play_video_play_failed);
                // Returning true marks the error as handled, so the completion listener does not
                // also run for this failure.
                return true;
            }
        });

        if (isAutoPlay) {
            play();
        }
    }

    /**
     * Hides the cover, big play button and download ring and shows the video view. If the player
     * is idle it starts it, seeks to mLastPlayPosition when that lies strictly between 0 and the
     * duration, and in click-to-pause mode hides the bar and posts a hide action. Each call
     * schedules a progress message; the Handler drops extra ones so only one polling chain stays
     * alive.
     */
    private void play() {
        LogUtil.d(TAG, "[play]");

        img_cover.setVisibility(View.GONE);
        img_play.setVisibility(View.GONE);
        prg_download.setVisibility(View.GONE);

        fullScreenVideoView.setKeepScreenOn(true);
        fullScreenVideoView.setVisibility(View.VISIBLE);

        // Outside click-to-pause mode the bar simply follows the show-progress option.
        if(!mClickVideoViewThenPause){
            rl_control.setVisibility(mIsShowProgress ? View.VISIBLE : View.GONE);
        }

        img_play_or_pause.setImageResource(R.drawable.media_play_btn_bg);
        img_play_or_pause.setSelected(true);

        if (!fullScreenVideoView.isPlaying()) {
            fullScreenVideoView.start();
            if (mLastPlayPosition > 0 && mLastPlayPosition < fullScreenVideoView.getDuration()) {
                fullScreenVideoView.seekTo(mLastPlayPosition);
            }

            //开始播放的时候，隐藏操作栏
            if(mClickVideoViewThenPause){
                rl_control.setVisibility(View.GONE);
                LCController.post(new ActionBuilder().actionName("show_or_hide_operation_column").args(false).build());

            }
        }
        LogUtil.d(TAG, "Start send update msg!");
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, UPDATE_TIME);
    }

    /**
     * Shows the big play button and stops keeping the screen on. The position is saved and the
     * pause action posted only if the player was actually playing; polling stops in every case.
     */
    private void pause() {
        LogUtil.d(TAG, "[pause]");

        img_play.setVisibility(View.VISIBLE);

        img_play_or_pause.setImageResource(R.drawable.media_play_btn_bg);
        img_play_or_pause.setSelected(false);

        fullScreenVideoView.setKeepScreenOn(false);
        if (fullScreenVideoView.isPlaying()) {
            mLastPlayPosition = fullScreenVideoView.getCurrentPosition();
            fullScreenVideoView.pause();

            //暂停的时候，显示操作栏
            if(mClickVideoViewThenPause){
                rl_control.setVisibility(View.VISIBLE);
                LCController.post(new ActionBuilder().actionName("show_or_hide_operation_column").args(true).build());

            }
        }

        LogUtil.d(TAG, "End send update msg!");
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    /**
     * Returns the fragment to its cover state: video view hidden, time text and seek bar at zero,
     * saved position cleared and polling stopped. In click-to-pause mode the bar stays visible and
     * a show action is posted; otherwise the bar is hidden.
     */
    private void reset() {
        LogUtil.d(TAG, "[reset]");

        img_cover.setVisibility(View.VISIBLE);
        img_play.setVisibility(View.VISIBLE);
        prg_download.setVisibility(View.GONE);

        fullScreenVideoView.setKeepScreenOn(false);
        fullScreenVideoView.setVisibility(View.GONE);

        //reset的时候隐藏控制栏
        if(!mClickVideoViewThenPause){
            rl_control.setVisibility(View.GONE);

        }else{
            //reset的时候显示操作栏
            rl_control.setVisibility(View.VISIBLE);
            LCController.post(new ActionBuilder().actionName("show_or_hide_operation_column").args(true).build());

        }



        img_play_or_pause.setImageResource(R.drawable.media_play_btn_bg);
        img_play_or_pause.setSelected(false);

        txt_current_time.setText(R.string.media_play_video_time_default);
        mLastPlayPosition = 0;
        LogUtil.d(TAG, "End send update msg!");
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);

        seek_bar_progress.setProgress(0);
    }

    /**
     * Shared by the small control button and the overlay; the player's own isPlaying state picks
     * the branch, not the button's selected state.
     */
    private void playOrPause() {
        LogUtil.d(TAG, "[playOrPause]");
        if (fullScreenVideoView.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    /**
     * Touch tracking state: the last* pair is the point the current move delta is measured from,
     * and the start* pair is where the finger went down, used to tell a tap from a swipe.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    private int startX;
    private int startY;
    private int threshold;

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user seek; progress set by the Handler arrives with fromUser false
            // and is ignored here.
            if (fromUser) {
                // The bar is treated as a 0 to 100 percent scale, e.g. 25 on a 200000 ms video
                // gives 50000 ms. When paused, the value is saved and play seeks to it after
                // starting.
                int newPosition = Math.round(fullScreenVideoView.getDuration() * progress / 100f);
                mLastPlayPosition = newPosition;
                if (fullScreenVideoView.isPlaying()){
                    fullScreenVideoView.seekTo(newPosition);
                }else{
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


    private View.OnTouchListener mTouchListener =  new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean isVolume = false;

            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastMotionX = x;
                    mLastMotionY = y;
                    startX = (int) x;
                    startY = (int) y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = x - mLastMotionX;
                    float deltaY = y - mLastMotionY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    // Classifies a move as vertical (light or volume) or horizontal (seek). If
                    // both axes pass the threshold the larger one wins; if neither does, the
                    // method returns before updating the last point, so small moves add up until
                    // one does.
                    if (absDeltaX > threshold && absDeltaY > threshold) {
                        if (absDeltaX < absDeltaY) {
                            isVolume = true;
                        } else {
                            isVolume = false;
                        }
                    } else if (absDeltaX < threshold && absDeltaY > threshold) {
                        isVolume = true;
                    } else if (absDeltaX > threshold && absDeltaY < threshold) {
                        isVolume = false;
                    } else {
                        return true;
                    }
                    if (isVolume) {
                        // 调亮度或声音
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
                        // 快进快退
                        if (deltaX > 0) {
                            LogUtil.d(TAG, "forward " + absDeltaX);
                        } else if (deltaX < 0) {
                            LogUtil.d(TAG, "backward " + absDeltaX);
                        }
                    }
                    mLastMotionX = x;
                    mLastMotionY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    // Movement smaller than the threshold in both axes from the down point counts
                    // as a tap, which is only logged.
                    if (Math.abs(x - startX) < threshold && Math.abs(y - startY) < threshold) {
                        LogUtil.d(TAG, "Is click.");
                    }
                    mLastMotionX = 0;
                    mLastMotionY = 0;
                    startX = 0;
                    startY = 0;
                    break;
            }
            // Every event is consumed, so the video view itself never receives these touches.
            return true;
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the fragment is detached or its activity is finishing, all pending messages are
            // dropped so polling cannot touch views after teardown.
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                mHandler.removeCallbacksAndMessages(null);
                return;
            }


            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    // Another tick is already queued, for example because play ran twice, so this
                    // one ends without rescheduling and leaves a single polling chain.
                    if (mHandler.hasMessages(MSG_UPDATE_PROGRESS)) {
                        LogUtil.d(TAG, "Already has update msg, ignore it.");
                        break;
                    }

                    int currentPosition = fullScreenVideoView.getCurrentPosition();
                    int totalDuration = fullScreenVideoView.getDuration();

                    LogUtil.d(TAG, "current / total = " + currentPosition + " / " + totalDuration);

                    if (currentPosition >= 0 && currentPosition <= totalDuration) {
                        txt_current_time.setText(formatTime(currentPosition));
                        txt_total_time.setText(formatTime(totalDuration));
                        // Progress is a rounded percentage, e.g. 30000 of 120000 ms gives 25; the
                        // secondary bar shows how much the player has buffered.
                        int percent = Math.round(currentPosition * 100f / totalDuration);
                        seek_bar_progress.setProgress(percent);
                        seek_bar_progress.setSecondaryProgress(fullScreenVideoView.getBufferPercentage());
                    } else {
                        LogUtil.d(TAG, "Out of duration, remove update msg.");
                        txt_current_time.setText(getString(R.string.media_play_video_time_default));
                        seek_bar_progress.setProgress(0);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, UPDATE_TIME);
                    break;

                default:
                    LogUtil.w(TAG, "Wrong msg: " + msg.what);
                    super.handleMessage(msg);
                    break;
            }
        };
    };


    /**
     * Delivered on the main thread by EventBus's naming convention; only events for this
     * fragment's video URI with a positive length change the bottom margin, and setLayoutParams is
     * called so the change takes effect.
     */
    public void onEventMainThread(@NonNull MarginBottomEvent event){
        if(!TextUtils.isEmpty(mUri) && TextUtils.equals(event.getVideoUri(), mUri)){
            LogUtil.d(TAG, "[onEventMainThread] " + event);
            if(event.getLengthInPx()>0){
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)rl_control.getLayoutParams();
                lp.bottomMargin = event.getLengthInPx();
                rl_control.setLayoutParams(lp);
            }
        }
    }
}
