/*
 * Shows one recording's thumbnail sized to the screen width at 16:9 and, when play is tapped,
 * replaces it with a child MediaPlayFragment in the content frame. Type 1 recordings play from a
 * local file found through DownloadVideoDao and are downloaded first when that file is missing.
 * Type 2 recordings go to the player with no path. When playback finishes or the fragment stops
 * being visible, the same stop, remove and changeView steps restore the thumbnail. The arguments
 * set by newInstance are read in onCreateView through initData.
 */
package com.lorreno.x.robot.phone.recode;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorreno.x.robot.dhcommonlib.util.DateUtils;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodedInfo;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.common.DHFileImageDecode;
import com.lorreno.x.robot.phone.constant.DataInfo;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.robot.phone.eventbus.MyEvent;
import com.lorreno.x.robot.phone.playonline.MediaPlayFragment;
import com.lorreno.x.robot.phone.playonline.OnPlayFinishListener;
import com.lorreno.x.ui.database.DownloadVideoDao;
import com.lorreno.x.ui.entity.Db_VideoMsg;
import com.lorreno.x.ui.http.DownloadInfo;
import com.lorreno.x.ui.http.DownloadManager;
import com.lorreno.x.ui.widget.NewCircleProgress;
import com.lorreno.x.ui.widget.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.xutils.common.Callback;

public class SeeVideoFragment extends BaseFragment implements View.OnClickListener {
    private NewCircleProgress circleProgress;
    private ImageView img;
    private ImageView play;
    RecodedInfo mInfo;
    FrameLayout content;
    MediaPlayFragment mediaPlayFragment;
    /**
     * Replaced in initData by the "mode" argument, and set back to 1004 when a type 1 recording is
     * played.
     */
    private int sceneMode = 1004;
    private RelativeLayout rl_img;
    /**
     * True from the download's onStarted until its success, error or cancel callback.
     */
    public boolean isDownloading = false;
    View view;

    /**
     * info and mode go into the arguments Bundle so they survive recreation of the fragment;
     * initData reads them back under the same keys.
     */
    public static SeeVideoFragment newInstance(RecodedInfo info, int mode) {
        SeeVideoFragment fragment = new SeeVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable("info", info);
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.seevideofragment, container, false);
        // The activity, not this fragment, is registered on the bus, and only once; onDestroyView
        // unregisters the same activity when it is going away.
        if (!EventBus.getDefault().isRegistered(getActivity()) && getActivity() != null) {
            //判断是否注册
            EventBus.getDefault().register(getActivity());//注册eventBus
        }

        // A tap on the root posts a MyEvent with hideLayout set; the play button has its own
        // listener, so its taps reach onClick instead.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.d("TEST", "====SeeVideoFragment=====");
                MyEvent myEvent = new MyEvent();
                myEvent.hideLayout = true;
                EventBus.getDefault().post(myEvent);
            }
        });
        // initView must run before initData, because initData loads the thumbnail into img.
        initView(view);
        initLinstener();
        initData();
        return view;
    }

    void initView(View view) {
        this.img = (ImageView) view.findViewById(R.id.img);
        this.circleProgress = (NewCircleProgress) view.findViewById(R.id.circle_progress);
        this.play = (ImageView) view.findViewById(R.id.play);
        this.rl_img = (RelativeLayout) view.findViewById(R.id.rl);
        this.content = (FrameLayout) view.findViewById(R.id.content);
        // Height comes from width * 9 / 16 with integer division, so a width of 1080 gives 9720 /
        // 16 = 607.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) img.getLayoutParams();
        lp.width = Utils.screenWidth(getActivity());
        lp.height = lp.width * 9 / 16;
        img.setLayoutParams(lp);
    }


    void initLinstener() {
        this.play.setOnClickListener(this);
    }

    void initData() {
        // getArguments is null unless the fragment was built through newInstance, and then this
        // line throws.
        mInfo = (RecodedInfo) getArguments().getSerializable("info");
        sceneMode = getArguments().getInt("mode");

        // The thumbnail is decoded with a key derived from the recording's deviceId.
        ImageLoader.getInstance().displayImage(mInfo.thumbUrl, img, LCConstant.getOptions(),
                new DHFileImageDecode(Utils.encodeKey(mInfo.deviceId)));
    }

    /**
     * Reverses the visibility switch made in setFragment, bringing back the thumbnail and play
     * button once the player is gone.
     */
    public void changeView() {
        content.setVisibility(View.GONE);
        rl_img.setVisibility(View.VISIBLE);
        play.setVisibility(View.VISIBLE);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation changes the screen width, so the 16:9 size is worked out again as in initView.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) img.getLayoutParams();
        lp.width = Utils.screenWidth(getActivity());
        lp.height = lp.width * 9 / 16;
        img.setLayoutParams(lp);
    }

    OnPlayFinishListener onPlayFinishListener = new OnPlayFinishListener() {
        @Override
        public void playFinish() {
            // The null check and the reset to null make a second finish call do nothing.
            if (null != mediaPlayFragment) {
                mediaPlayFragment.stop(0);
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its state.
                getChildFragmentManager().beginTransaction().remove(mediaPlayFragment).commitAllowingStateLoss();
                mediaPlayFragment = null;
                changeView();
            }
        }
    };


    /**
     * 显示播放器：path 为本地文件路径，为 null 时播放在线视频
     */
    public void setFragment(String path) {
        content.setVisibility(View.VISIBLE);
        rl_img.setVisibility(View.GONE);
        // A new DataInfo is built on each call; filePath is left unset when path is null.
        DataInfo mDataInfo = new DataInfo();
        mDataInfo.recodedInfo = mInfo;
        if (path != null) {
            mDataInfo.filePath = path;
        }
        mDataInfo.sceneMode = sceneMode;
        mediaPlayFragment = MediaPlayFragment.newInstance(mDataInfo, onPlayFinishListener);

        // replace drops any player already in the content frame before adding the new one.
        getChildFragmentManager().beginTransaction().replace(R.id.content, mediaPlayFragment).commitAllowingStateLoss();
    }


    @Override
    public void onEvent(MyEvent eventData) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a visible hint on a fragment already shown counts as a resume; any other call tears
        // down the player if there is one.
        if (isVisibleToUser && this.isVisible()) {// 相当于Fragment的onResume
            Log.d("====", "isVisibleToUser  " + "相当于Fragment的onResume");
        } else {// 相当于Fragment的onPause
            Log.d("====", "isVisibleToUser  " + "相当于Fragment的onPause");
            if (null != mediaPlayFragment) {
                mediaPlayFragment.stop(0);
                getChildFragmentManager().beginTransaction().remove(mediaPlayFragment).commitAllowingStateLoss();
                mediaPlayFragment = null;
                changeView();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play:
                // Type 1 plays a cached local file and type 2 plays online; any other type does
                // nothing.
                switch (mInfo.type) {
                    case 1:
                        sceneMode = 1004;
                        // This is the path that an earlier download's onSuccess saved under the
                        // same recordId.
                        String filePath = new DownloadVideoDao(SeeVideoFragment.this.getActivity()).query(mInfo.recordId).getFilePath();
                        // The download key is the recordId as a string, the same key downVideo
                        // uses, so a download still running for this recording is found here and
                        // the tap is turned away.
                        DownloadInfo downloadInfo = DownloadManager.getInstance(getContext()).getDownloadInfo(String.valueOf(mInfo.recordId));
                        if (null != downloadInfo) {
                            Toast.makeText(getContext(), "视频缓存中,请稍后再试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // With no saved path, or a saved file that has since been deleted, the
                        // video is downloaded again.
                        if (null != filePath) {
                            if (new File(filePath).exists()) {
                                sceneMode = 1004;
                                setFragment(filePath);
                            } else {
                                downVideo();
                            }
                        } else {
                            downVideo();
                        }
                        break;
                    case 2:
                        setFragment(null);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    public void downVideo() {
        String videoCachePath = LCConstant.getVideoCachePath();
        // The cache file name comes from the current date, and the recordId links the file to the
        // recording.
        String fileName = DateUtils.getFileNameCurrentDate();
        String filePath = videoCachePath + "/" + fileName + ".mp4";
        DownloadManager.getInstance(getContext()).startDownload(mInfo.url, String.valueOf(mInfo.recordId), filePath, new Callback.ProgressCallback<File>() {

            @Override
            public void onSuccess(File file) {
                isDownloading = false;
                // If the fragment is detached, it returns before saving the path or starting
                // playback.
                if (null == getActivity()) {
                    return;
                }
                Db_VideoMsg db_videoMsg = new Db_VideoMsg();
                db_videoMsg.setMsgId(mInfo.recordId);
                db_videoMsg.setFilePath(file.getAbsolutePath());
                // Saving the path lets the next tap play the local file instead of downloading.
                new DownloadVideoDao(SeeVideoFragment.this.getActivity()).saveInfo(db_videoMsg);
                setFragment(file.getAbsolutePath());
                circleProgress.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                isDownloading = false;
                // Hides the progress ring and shows the play button again so the user can retry.
                circleProgress.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
                if (null != getActivity()) {
                    ToastUtil.makeText(getActivity(), "下载失败，请重新检查网络");
                }
            }

            @Override
            public void onCancelled(CancelledException e) {
                isDownloading = false;
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                isDownloading = true;
                circleProgress.setVisibility(View.VISIBLE);
                play.setVisibility(View.GONE);
            }

            @Override
            public void onLoading(long total, long current, boolean b) {
                // Progress is current over total times 100, cut to an int; 512 of 2048 bytes gives
                // 25.
                int progress = (int) (((double) current / (double) total) * 100);
                circleProgress.setmSubCurProgress(progress);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("TEST", "onDestroyView");
        // The activity is unregistered only when it is finishing or being recreated, so leaving
        // this fragment by other means keeps the activity registered.
        if (getActivity() != null && (getActivity().isFinishing() || getActivity().isChangingConfigurations())) {
            EventBus.getDefault().unregister(getActivity());
        }
    }
}
