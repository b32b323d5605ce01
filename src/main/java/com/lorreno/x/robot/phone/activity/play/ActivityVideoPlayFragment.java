/*
 * Plays a single video in a fragment, either straight from the given path or URI or, for online
 * recordings, after downloading it to a fixed file on external storage. newInstance packs the
 * options into the arguments Bundle, and onViewCreated unpacks them and starts loading the cover
 * image. Download progress and completion are posted from the OkHttp callback to mHandler, so the
 * progress bar and the later readyToPlay call happen in handleMessage rather than in the callback.
 * prepareVideo wires the video view's listeners and calls play when auto-play is set. Pausing the
 * fragment or tapping the root view finishes the host activity.
 */
package com.lorreno.x.robot.phone.activity.play;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.OkHttpClientManager;
import com.lorreno.x.ui.widget.RoundProgressBar;
import com.lorreno.x.ui.widget.video.FullScreenVideoView;

import java.io.IOException;

import okhttp3.Response;

import org.xutils.common.util.DensityUtil;

public class ActivityVideoPlayFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys written by the full newInstance and read back in onViewCreated; both sides must
     * use the same constants or the option silently falls back to its default.
     */
    private static final String ARG_RECYCLE_PLAY = "recycle_play";
    private static final String ARG_IS_SHOW_PROGRESS = "is_show_progress";
    private static final String ARG_MARGIN_BOTTOM = "margin_bottom";
    private static final String ARG_IS_FROM_ONLINERECORD = "is_from_online_record";

    /**
     * These message codes only need to differ from each other and from MSG_UPDATE_PROGRESS so
     * handleMessage can tell the messages apart.
     */
    private static final int UPDATE_DOWNLOAD_PROGRESS = 1721;
    private static final int DOWNLOAD_COMPLETE = 1722;
    private static final String TAG = "32752-" + ActivityVideoPlayFragment.class.getSimpleName();
    private static final String ARG_AUTO_PLAY = "auto_play";
    private static final int UPDATE_TIME = 500;
    private static final String ARG_DURATION = "duration";
    private static final String ARG_COVER_URI = "cover_uri";
    private static final String ARG_URI = "uri";
    private static final int MSG_UPDATE_PROGRESS = 1;

    private FullScreenVideoView fullScreenVideoView;
    private String mUri;
    private boolean mIsAutoPlay;
    private long mDuration;
    private String mCoverUri;
    private ImageView img_cover;
    private FrameLayout fl_root;
    private int threshold;
    private RoundProgressBar prg_download;
    private boolean mIsShowProgress;//是否显示进度条
    private boolean mIsRecyclePlay;//是否循环播放
    private int mMarginBottom = -1;
    private boolean mIsOnlineRecord = false;//在线录像回放

    /**
     * Defaults are no cover, duration -1, no auto-play, no looping, progress shown, marginBottom
     * -1 and not an online recording, so onViewCreated prepares the URI directly without starting
     * it.
     */
    public static ActivityVideoPlayFragment newInstance(String uri) {
        return newInstance(uri, null, -1, false, false, true, -1, false);
    }

    /**
     * This form always marks the video as an online recording, so onViewCreated downloads uri to
     * videoSavePath before anything is played; looping is off and duration is -1.
     */
    public static ActivityVideoPlayFragment newInstance(String uri, String coverUri, boolean isAutoPlay, boolean isShowProgress, int marginBottom) {
        return newInstance(uri, coverUri, -1L, isAutoPlay, false, isShowProgress, marginBottom, true);
    }


    /**
     * All options go into the arguments Bundle, which the framework keeps when it re-creates the
     * fragment; nothing is applied here, because onViewCreated does the unpacking.
     */
    public static ActivityVideoPlayFragment newInstance(String uri, String cover, long duration, boolean autoPlay, boolean isRecycle, boolean isShowProgress, int marginBottom, boolean isOnlineRecording) {
        ActivityVideoPlayFragment fragment = new ActivityVideoPlayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URI, uri);
        args.putString(ARG_COVER_URI, cover);
        args.putLong(ARG_DURATION, duration);
        args.putBoolean(ARG_AUTO_PLAY, autoPlay);
        args.putBoolean(ARG_RECYCLE_PLAY, isRecycle);
        args.putBoolean(ARG_IS_SHOW_PROGRESS, isShowProgress);
        args.putInt(ARG_MARGIN_BOTTOM, marginBottom);
        args.putBoolean(ARG_IS_FROM_ONLINERECORD, isOnlineRecording);
        fragment.setArguments(args);
        return fragment;
    }

    public ActivityVideoPlayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only binds the views; onViewCreated relies on these fields being set before it reads the
        // arguments and touches img_cover or fl_root.
        View view = inflater.inflate(R.layout.activity_video_play_fragment, container, false);

        img_cover = (ImageView) view.findViewById(R.id.img_cover);
        prg_download = (RoundProgressBar) view.findViewById(R.id.prg_download);
        fullScreenVideoView = (FullScreenVideoView) view.findViewById(R.id.fullScreenVideoView);
        fl_root = (FrameLayout) view.findViewById(R.id.fl_root);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        threshold = DensityUtil.dip2px(18);

        fl_root.setOnClickListener(this);

        // Without arguments mUri stays null and mIsOnlineRecord false, so readyToPlay later shows
        // the same load-failure toast a second time.
        if (getArguments() != null) {
            mUri = getArguments().getString(ARG_URI);
            mCoverUri = getArguments().getString(ARG_COVER_URI);
            mDuration = getArguments().getLong(ARG_DURATION, -1);
            mIsAutoPlay = getArguments().getBoolean(ARG_AUTO_PLAY, false);
            mIsRecyclePlay = getArguments().getBoolean(ARG_RECYCLE_PLAY, false);
            mIsShowProgress = getArguments().getBoolean(ARG_IS_SHOW_PROGRESS, true);
            mMarginBottom = getArguments().getInt(ARG_MARGIN_BOTTOM, -1);
            mIsOnlineRecord = getArguments().getBoolean(ARG_IS_FROM_ONLINERECORD, false);
        } else {
            Log.i(TAG, "No argument!");
            toast(R.string.common_load_fail);
        }


        if (!TextUtils.isEmpty(mCoverUri)) {
            String cover = mCoverUri.contains("http") ? mCoverUri : "file://" + mCoverUri;
            // Online recordings force the cover to 16:9 of the screen width; a 1080 px screen
            // gives 1080*9/16 = 607 px in integer arithmetic.
            if (mIsOnlineRecord) {
                int screenWidth = Utils.getScreenWidth(getActivity());
                ViewGroup.LayoutParams mSurfaceViewLp = img_cover.getLayoutParams();
                mSurfaceViewLp.height = screenWidth * 9 / 16;
                img_cover.setLayoutParams(mSurfaceViewLp);
            }
            ImageLoaderHelper.getInstance().GlideImageLoader(getActivity(), cover, img_cover, R.mipmap.public_pic_default16_9, null, true);
        }

        // The callback is kept in a field so onDestroy can cancel it, and every method posts its
        // results to mHandler instead of touching views.
        callback = new OkHttpClientManager.ResultCallback() {
            //用于保存上一次的进度值  重复的就舍去
            int lastProgress = -1;

            @Override
            public void onError(IOException e) {
                // Once onDestroy has cancelled the download, later errors are swallowed instead of
                // reaching the base handler.
                if (!callback.isCanceled()) {
                    super.onError(e);
                }
            }

            @Override
            public void onComplete(String fileName, Response response) {
                // mUri switches from the remote URL to the downloaded file name, so the
                // readyToPlay triggered by DOWNLOAD_COMPLETE plays the local file.
                mUri = fileName;
                //发送一个下载完成的消息
                Message msg = mHandler.obtainMessage();
                msg.what = DOWNLOAD_COMPLETE;
                msg.obj = mUri;
                mHandler.sendMessage(msg);
                super.onComplete(fileName, response);
            }

            @Override
            public void onUpdate(long current, long total, boolean done) {
                // The division runs in long arithmetic, so the fraction is truncated before
                // Math.round; for example, current 512 and total 1000 give 51. A percent equal to
                // the last one sent is dropped.
                int percent = Math.round(100L * current / total);
                if (percent == lastProgress) {
                    return;
                }
                Log.i(TAG, "onUpdate " + "current:" + current + "  total:" + total + " done:" + done + "  percent:" + percent);
                lastProgress = percent;
                Message msg = mHandler.obtainMessage();
                msg.what = UPDATE_DOWNLOAD_PROGRESS;
                // Boxed as an Integer, because handleMessage casts msg.obj back to Integer.
                msg.obj = lastProgress;
                mHandler.sendMessage(msg);
                super.onUpdate(current, total, done);
            }
        };

        //在线录像先下载到本地再播放
        if (mIsOnlineRecord) {
            // Playback for online recordings starts only from the DOWNLOAD_COMPLETE message, never
            // directly here.
            OkHttpClientManager.getInstance().downloadFileAsyn(mUri, videoSavePath, callback, false);
        } else {
            readyToPlay();
        }
    }


    /**
     * Shared by the direct path in onViewCreated and the download-complete message; an empty mUri
     * only shows the load-failure toast and prepares nothing.
     */
    public void readyToPlay() {
        if (!TextUtils.isEmpty(mUri)) {
            Log.i(TAG, "Will play local video directly, uri: " + mUri);
            prepareVideo(mUri, mIsAutoPlay);
        } else {
            Log.i(TAG, "Nothing to play!!!");
            toast(R.string.common_load_fail);
        }
    }

    /**
     * Any pause closes the host activity instead of keeping the player around for a later resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "[onPause]");
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Online recordings are prepared once their download completes, not here.
        if (!TextUtils.isEmpty(mUri) && !mIsOnlineRecord) {
            Log.i(TAG, "Will play local video directly, uri: " + mUri);
            prepareVideo(mUri, mIsAutoPlay);
        }
        Log.i(TAG, "[onResume]");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending progress and completion messages are removed, and for online recordings the
        // download is cancelled, which also makes onError skip its base handling.
        mHandler.removeMessages(DOWNLOAD_COMPLETE);
        mHandler.removeMessages(UPDATE_DOWNLOAD_PROGRESS);
        if (mIsOnlineRecord && callback != null) {
            callback.cancel();
        }
        Log.i(TAG, "[onDestroy] " + (!TextUtils.isEmpty(mUri) ? " uri ====>" + mUri : ""));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i(TAG, "[setUserVisibleHint] isVisibleToUser:" + isVisibleToUser + (!TextUtils.isEmpty(mUri) ? " uri ====>" + mUri : ""));
        // Both showing and hiding pause playback, but only once a URI is set.
        if (!TextUtils.isEmpty(mUri)) {
            pause();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_root:
                // Tapping anywhere on the root view closes the screen.
                getActivity().finish();
                break;

            default:
                Log.i(TAG, "Wrong view id: " + v.getId());
                break;
        }
    }


    /**
     * The guard below clears every queued message once the activity is gone or finishing or the
     * fragment is detached, so no view is updated after that.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                switch (msg.what) {
                    case UPDATE_DOWNLOAD_PROGRESS: {
                        prg_download.setVisibility(View.VISIBLE);
                        // Only onUpdate sends this code, and it always attaches a boxed Integer
                        // percent.
                        int progress = (Integer) msg.obj;
                        prg_download.setProgress(progress);
                        break;
                    }
                    case DOWNLOAD_COMPLETE: {
                        // The bar is hidden here because play, which also hides it, runs only when
                        // auto-play is on.
                        prg_download.setVisibility(View.GONE);
                        readyToPlay();
                        break;
                    }
                    default:
                        Log.i(TAG, "Wrong msg: " + msg.what);
                        super.handleMessage(msg);
                        break;
                }
            } else {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    };

    private void prepareVideo(String uri, boolean autoPlay) {
        Log.i(TAG, "Prepare Video uri: " + uri);
        // On mobile data this only shows a warning toast, and preparation continues either way.
        if (Utils.isMobileNetworkConnected(getActivity())) {
            toast(R.string.common_use_mobile_net);
        }

        fullScreenVideoView.setVideoPath(uri);
        fullScreenVideoView.requestFocus();

        fullScreenVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Once the decoded size is known, the surface and FullScreenVideoView receive it,
                // and requestLayout lets the view re-measure with those dimensions.
                fullScreenVideoView.getHolder().setFixedSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());// 设置分辨率
                fullScreenVideoView.setVideoWidth(mediaPlayer.getVideoWidth());
                fullScreenVideoView.setVideoHeight(mediaPlayer.getVideoHeight());
                fullScreenVideoView.requestLayout();
            }
        });

        fullScreenVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.i(TAG, "Play completed!");
                // When looping is on, completion restarts playback through play; otherwise nothing
                // more happens.
                if (mIsRecyclePlay) {
                    play();
                }
            }
        });

        fullScreenVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Log.i(TAG, "ERROR: " + what + " extra:" + extra);
                toast(R.string.media_play_video_play_failed);
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and only this toast appears.
                return true;
            }
        });

        // Without auto-play the video is only prepared, so the cover image stays visible.
        if (autoPlay) {
            play();
        }
    }

    private void play() {
        Log.i(TAG, "[play]");
        // Cover and download progress are hidden and the screen is kept on; start is skipped if
        // the view is already playing, so a repeated call does not restart the video.
        img_cover.setVisibility(View.GONE);
        prg_download.setVisibility(View.GONE);
        fullScreenVideoView.setKeepScreenOn(true);
        fullScreenVideoView.setVisibility(View.VISIBLE);
        if (!fullScreenVideoView.isPlaying()) {
            fullScreenVideoView.start();
        }

        Log.i(TAG, "Start send update msg!");
    }


    private void pause() {
        Log.i(TAG, "[pause]");
        // Screen-on is released even when nothing was playing.
        fullScreenVideoView.setKeepScreenOn(false);
        if (fullScreenVideoView.isPlaying()) {
            fullScreenVideoView.pause();
        }

        Log.i(TAG, "End send update msg!");
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
    }


    /**
     * Stays null until onViewCreated builds it, which is why onDestroy checks it before
     * cancelling.
     */
    private OkHttpClientManager.ResultCallback callback = null;
    /**
     * Every online recording is downloaded to this same fixed path on external storage.
     */
    private String videoSavePath = Environment.getExternalStorageDirectory() + "/activityVideo.mp4";
}
