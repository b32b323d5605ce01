/*
 * Plays one local video file inside a fragment, in one of four modes passed as arguments: album
 * select, record select, video edit or scan offline. onViewCreated reads the mode and binds only
 * that mode's overlay views and playback flags. playVideo then loads the file path into the video
 * view and attaches the prepared, completion and error listeners. play, pause and reset share
 * mLastPlayPosition, so a paused video resumes where it stopped, and on completion playback either
 * loops or resets depending on mIsRecyclePlay. Menu taps and play state are passed to a
 * VideoEditListener, which reaches the host only once it is set through setVideoEditListener.
 */
package com.lorreno.x.robot.phone.activity.joinactivity.viewvideowidget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.ui.widget.video.FullScreenVideoView;

import java.io.File;

/**
 * 播放离线视频Fragment
 */

public class PlayOfflineVideoFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "50339-"+PlayOfflineVideoFragment.class.getSimpleName();
    /**
     * Argument keys read back in onViewCreated: the info object is stored as a Serializable and
     * the mode as an int from 1 to 4.
     */
    public static final String ARG_VIEW_VIDEO_INFO = "arg_view_video_info";
    public static final String ARG_VIEW_VIDEO_MODE = "arg_view_video_mode";

    private FullScreenVideoView fullScreenVideoView;
    private RelativeLayout viewModeFrameLayout;
    private RelativeLayout viewModeTopMenu;
    private RelativeLayout viewModeBottomMenu;
    /**
     * Bound only in album select, where a tap on it toggles between play and pause.
     */
    private View playZheZhao;

    /**
     * Record select views, which stay null in every other mode; this is why onPrepared checks
     * recordSelectVideoLength for null before writing to it.
     */
    private TextView recordSelectVideoLength;
    private ImageView recordSelectUnselect;
    private ImageView recordSelectSelect;

    /**
     * Album select views, which stay null in every other mode; each use of them is reached only
     * when viewMode is 1.
     */
    private ImageView albumSelectPause;
    private ImageView albumSelectCover;

    private TextView videoEditCalcel;
    private TextView videoEditDelete;
    private ViewVideoInfo viewVideoInfo;
    /**
     * 1 is album select, 2 record select, 3 video edit and 4 scan offline; 0, which is also the
     * value when the argument is missing, is treated as an error.
     */
    private int viewMode;
    /**
     * Millisecond position saved by pause and used by play to seek after restarting. A value of 0
     * means start from the beginning, and both completion and reset clear it.
     */
    private int mLastPlayPosition;
    /**
     * When true, the completion listener restarts playback; when false, reset hides the video
     * view.
     */
    private boolean mIsRecyclePlay;
    /**
     * When true, playVideo starts playback as soon as the path is set; album select leaves it
     * false and waits for a tap.
     */
    private boolean mIsAutoPlay;
    private VideoEditListener videoEditListener;

    /**
     * Puts both values into the arguments Bundle so they survive fragment recreation, which means
     * ViewVideoInfo has to be Serializable.
     */
    public static PlayOfflineVideoFragment newInstance(ViewVideoInfo viewVideoInfo, int viewMode) {
        PlayOfflineVideoFragment fragment = new PlayOfflineVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_VIEW_VIDEO_INFO, viewVideoInfo);
        args.putInt(ARG_VIEW_VIDEO_MODE, viewMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.play_offline_video_layout, container, false);
        // Only the video view is looked up here; the mode-specific views are found in
        // onViewCreated once the mode is known.
        fullScreenVideoView = (FullScreenVideoView) rootView.findViewById(R.id.fullScreenVideoView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are read here rather than in onCreate, so viewMode is still 0 and
        // viewVideoInfo is null until the view has been created.
        if (null != getArguments()) {
            viewVideoInfo = (ViewVideoInfo) getArguments().getSerializable(ARG_VIEW_VIDEO_INFO);
            viewMode = getArguments().getInt(ARG_VIEW_VIDEO_MODE);
        }

        // Playback is attempted only when the info is present and the mode is positive; any other
        // case shows a load failure toast.
        if (null != getArguments() && viewVideoInfo != null && viewMode > 0) {
            LogUtil.d("50339", "onViewCreated viewMode : " + viewMode);
            switch (viewMode) {
                case 1: // album select
                    viewModeFrameLayout = ((RelativeLayout) view.findViewById(R.id.view_mode_album_select_frame));
                    albumSelectPause = (ImageView) view.findViewById(R.id.album_select_pause);
                    albumSelectCover = (ImageView) view.findViewById(R.id.album_select_cover);
                    playZheZhao = view.findViewById(R.id.playZheZhao);
                    mIsAutoPlay = false;
                    mIsRecyclePlay = false;
                    albumSelectPause.setOnClickListener(this);
                    fullScreenVideoView.setOnClickListener(this);
                    playZheZhao.setOnClickListener(this);
                    albumSelectCover.setVisibility(View.VISIBLE);
                    LogUtil.d("50339", "viewVideoInfo.getPath() : " + viewVideoInfo.getPath());
                    // The cover image is loaded from the video's own file URI and stays visible
                    // until playback begins.
                    ImageLoaderHelper.getInstance().GlideImageLoader(getActivity(), "file://" + viewVideoInfo.getPath(), albumSelectCover, R.mipmap.common_user_default_70, null, false);

                    break;
                case 2: // record select
                    viewModeFrameLayout = ((RelativeLayout) view.findViewById(R.id.view_mode_record_select_frame));
                    viewModeTopMenu = (RelativeLayout) view.findViewById(R.id.record_select_top_menu);
                    viewModeBottomMenu = (RelativeLayout) view.findViewById(R.id.record_select_bottom_menu);
                    recordSelectVideoLength = (TextView) view.findViewById(R.id.record_select_video_length);
                    recordSelectUnselect = (ImageView) view.findViewById(R.id.record_select_unselect);
                    recordSelectSelect = (ImageView) view.findViewById(R.id.record_select_select);
                    // Shows a first length estimate in whole seconds, which onPrepared replaces
                    // with the player's own duration once the file is prepared.
                    recordSelectVideoLength.setText((Utils.getDurationOfVideo("file://" + viewVideoInfo.getPath()) / 1000) + "s");
                    mIsAutoPlay = true;
                    mIsRecyclePlay = true;
                    recordSelectUnselect.setOnClickListener(this);
                    recordSelectSelect.setOnClickListener(this);
                    // 此处开始动画
                    startAnimation();
                    break;
                case 3: // video edit
                    viewModeFrameLayout = ((RelativeLayout) view.findViewById(R.id.view_mode_video_edit_frame));
                    viewModeTopMenu = (RelativeLayout) view.findViewById(R.id.video_edit_top_menu);
                    videoEditCalcel = (TextView) view.findViewById(R.id.video_edit_cancel);
                    videoEditDelete = (TextView) view.findViewById(R.id.video_edit_delete);
                    mIsAutoPlay = true;
                    mIsRecyclePlay = true;
                    videoEditCalcel.setOnClickListener(this);
                    videoEditDelete.setOnClickListener(this);

                    break;
                case 4: // scan offline
                    LogUtil.d(TAG, "onViewCreated view mode scan offline");
                    viewModeFrameLayout = ((RelativeLayout) view.findViewById(R.id.view_mode_video_scan_offline_frame));
                    // In this mode the whole frame is the click target, and a tap is forwarded as
                    // onScanOfflineScreenClick.
                    viewModeFrameLayout.setOnClickListener(this);
                    mIsAutoPlay = true;
                    mIsRecyclePlay = true;
                    break;
                default:
                    LogUtil.d(TAG, "onViewCreated wrong viewMode");
                    // An unknown mode returns before any overlay is shown or playback is set up,
                    // and no toast is shown.
                    return;
            }
            // Reached for each known mode, after the switch has assigned viewModeFrameLayout.
            viewModeFrameLayout.setVisibility(View.VISIBLE);
            // An empty or null path shows a failure toast instead of playing.
            if (!TextUtils.isEmpty(viewVideoInfo.getPath())) {
                LogUtil.d(TAG, "Will play local video directly, path: " + viewVideoInfo.getPath());
                playVideo();
            } else {
                LogUtil.e(TAG, "Nothing to play!!!");
                toast(R.string.common_load_fail);
            }
        } else {
            LogUtil.e(TAG, "error argument!");
            toast(R.string.common_load_fail);
        }
    }

    public void setVideoEditListener(VideoEditListener videoEditListener) {
        this.videoEditListener = videoEditListener;
    }

    /**
     * Moves the unselect button to translationX -200 and the select button to 200 at the same
     * time, linearly over 600 ms, starting from wherever each one currently stands.
     */
    private void startAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator unSelectTranslateAnimator = ObjectAnimator.ofFloat(recordSelectUnselect, "translationX", -200);
        ObjectAnimator selectTranslateAnimator = ObjectAnimator.ofFloat(recordSelectSelect, "translationX", 200);
        animatorSet.playTogether(unSelectTranslateAnimator, selectTranslateAnimator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(600);
        animatorSet.start();
    }

    private void playVideo() {
        LogUtil.d(TAG, "playVideo path: " + viewVideoInfo.getPath());
        // The File is built only to log whether the path exists and how large it is; playback
        // itself uses the file URI below.
        File videoFile = new File(viewVideoInfo.getPath());
        LogUtil.d(TAG, "videoFile exist : " + videoFile.exists() + "videoFile length : " + videoFile.length());
        fullScreenVideoView.setVideoPath("file://" + viewVideoInfo.getPath());
        fullScreenVideoView.requestFocus();
        // The listeners are attached before play() is called, so the preparation, completion and
        // any errors of this load are all observed.
        fullScreenVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtil.d(TAG, "onPrepared fullScreenVideoView.getDuration() ： " + fullScreenVideoView.getDuration());
                if (recordSelectVideoLength != null) {
                    // Whole seconds plus one: 4500 ms gives 4 + 1 = 5s, and exactly 4000 ms also
                    // gives 5s.
                    recordSelectVideoLength.setText((fullScreenVideoView.getDuration() / 1000 + 1) + "s");
                }
                // Stores the decoded width and height on the surface holder and on the view, then
                // requests a layout pass that uses them.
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
                // Album select returns to its cover state and tells the host playback paused;
                // because looping is off in that mode, reset then hides the video view.
                if (viewMode == 1) {
                    viewModeFrameLayout.setVisibility(View.VISIBLE);
                    albumSelectCover.setVisibility(View.VISIBLE);
                    if (videoEditListener != null) {
                        videoEditListener.onAlbumSelectPlayPause();
                    }
                }
                if (mIsRecyclePlay) {
                    // Clearing the saved position stops play() from seeking back to an old pause
                    // point, so each loop restarts from the beginning.
                    mLastPlayPosition = 0;
                    play();
                } else {
                    reset();
                }
            }
        });

        fullScreenVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.w(TAG, "ERROR: " + what + " extra:" + extra);
                reset();
                toast(R.string.media_play_video_play_failed);
                // Returning true reports the error as handled, after reset has hidden the view and
                // cleared the saved position.
                return true;
            }
        });

        // Only modes 2 to 4 start playing here; album select waits for a tap on playZheZhao or
        // album_select_pause.
        if (mIsAutoPlay) {
            play();
        }
    }

    @Override
    public void onClick(View v) {
        LogUtil.d(TAG, " onClick v : " + v);
        // Each id is registered only in the mode that binds its view, so every case runs with that
        // mode's fields set.
        switch (v.getId()) {
            case R.id.playZheZhao:
                LogUtil.d(TAG, " onClick playZheZhao click");
                // When stopped, this plays and hides the overlay (and the cover in album select);
                // when playing, it pauses, and pause brings both back in album select.
                if (!fullScreenVideoView.isPlaying()) {
                    play();
                    if (viewMode == 1) {
                        albumSelectCover.setVisibility(View.GONE);
                    }
                    viewModeFrameLayout.setVisibility(View.GONE);

                } else {
                    pause();
                }
                break;
            // Starts playback and hides the album select overlay frame and cover.
            case R.id.album_select_pause:
                viewModeFrameLayout.setVisibility(View.GONE);
                albumSelectCover.setVisibility(View.GONE);
                play();
                break;
            case R.id.video_edit_cancel:
                if (videoEditListener != null) {
                    videoEditListener.onVideoEditCancel();
                }
                break;
            case R.id.video_edit_delete:
                if (videoEditListener != null) {
                    videoEditListener.onVideoEditDelete(viewVideoInfo);
                }
                break;
            case R.id.record_select_unselect:
                if (videoEditListener != null) {
                    videoEditListener.onRecordSelectUnselect();
                }
                break;
            case R.id.record_select_select:
                if (videoEditListener != null) {
                    // The duration is read from the video view at the moment of selection and
                    // written into viewVideoInfo before the host receives it.
                    int duration = 0;
                    if (fullScreenVideoView != null) {
                        duration = fullScreenVideoView.getDuration();
                    }
                    LogUtil.d(TAG, " use video view to get video duration : " + duration);
                    viewVideoInfo.setDuration(duration);
                    videoEditListener.onRecordSelectSelect(viewVideoInfo);
                }
                break;
            case R.id.view_mode_video_scan_offline_frame:
                if (videoEditListener != null){
                    videoEditListener.onScanOfflineScreenClick();
                }
                break;
            default:
                // Ids with no case here, such as the full screen video view registered in album
                // select, are only logged.
                LogUtil.w(TAG, "Wrong view id: " + v.getId());
                break;
        }
    }

    /**
     * Keeps the screen on and makes the view visible again after a reset. In album select it tells
     * the host playback started, even when the video is already playing.
     */
    private void play() {
        LogUtil.d(TAG, "play");
        fullScreenVideoView.setKeepScreenOn(true);
        fullScreenVideoView.setVisibility(View.VISIBLE);
        if (viewMode == 1 && videoEditListener != null) {
            videoEditListener.onAlbumSelectPlayStart();
        }
        // start() runs only when the video is not already playing. The seek follows only for a
        // saved position strictly between 0 and the duration: 3000 in a 10000 ms video seeks to
        // 3000, while 0, or a value at or past the duration, leaves the player where start() put
        // it.
        if (!fullScreenVideoView.isPlaying()) {
            fullScreenVideoView.start();
            if (mLastPlayPosition > 0 && mLastPlayPosition < fullScreenVideoView.getDuration()) {
                fullScreenVideoView.seekTo(mLastPlayPosition);
            }

        }
    }

    /**
     * Public so the host can stop playback. It null-checks the views because it can run before
     * they exist, for example from setUserVisibleHint.
     */
    public void pause() {
        LogUtil.d(TAG, "pause fullScreenVideoView : " + fullScreenVideoView);
        if (fullScreenVideoView != null){
            fullScreenVideoView.setKeepScreenOn(false);
            if (fullScreenVideoView.isPlaying()) {
                // The position is saved only while the video is playing, so a second pause keeps
                // the first saved position.
                mLastPlayPosition = fullScreenVideoView.getCurrentPosition();
                fullScreenVideoView.pause();
            }
        }
        // In album select, every pause restores the cover and overlay and notifies the host, even
        // when nothing was playing.
        if (viewMode == 1 && albumSelectCover != null && viewModeFrameLayout != null) {
            LogUtil.d(TAG, "pause set albumSelectCover visible");
            albumSelectCover.setVisibility(View.VISIBLE);
            viewModeFrameLayout.setVisibility(View.VISIBLE);
            if (videoEditListener != null) {
                videoEditListener.onAlbumSelectPlayPause();
            }
        }
    }

    /**
     * Hides the video view and drops the saved position so the next play starts from the
     * beginning; play() makes the view visible again.
     */
    private void reset() {
        fullScreenVideoView.setKeepScreenOn(false);
        fullScreenVideoView.setVisibility(View.GONE);
        mLastPlayPosition = 0;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.d(TAG, "setUserVisibleHint isVisibleToUser : " + isVisibleToUser);
        // Pausing when the page becomes hidden stops off-screen playback and saves the position.
        // Becoming visible again does not resume playback.
        if (!isVisibleToUser) {
            pause();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

  /**
   * Callbacks through which the host learns of menu taps and album select play state. Each one
   * fires only when a listener has been set, and the delete and record select callbacks carry
   * viewVideoInfo.
   */
  public interface VideoEditListener {
        void onVideoEditCancel();

        void onVideoEditDelete(ViewVideoInfo viewVideoInfo);

        void onRecordSelectUnselect();

        void onRecordSelectSelect(ViewVideoInfo viewVideoInfo);

        void onAlbumSelectPlayPause();

        void onAlbumSelectPlayStart();

        void onAlbumSelectCancel();

        void onAlbumSelectFinish(ViewVideoInfo viewVideoInfo);

        void onScanOfflineScreenClick();
    }
}
