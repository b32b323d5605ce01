/*
 * Plays a recorded video message full screen, either straight from a given url or after
 * downloading it to the local video cache. initData registers a receiver for the download
 * broadcast, then either starts or reuses a download keyed by msgId, or plays url at once when
 * needDownload is false. The receiver ignores broadcasts whose label differs from msgId and
 * switches the progress ring, failure panel and video view by state. When the download finishes it
 * records the local path in DownloadVideoDao and plays it. Rotation resizes the video view, the
 * playback position survives recreation through the saved state, and tapping ll_layout closes the
 * screen.
 */
package com.lorreno.x.robot.phone.accompany.videomessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.lorreno.x.robot.dhcommonlib.util.DateUtils;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.ui.database.DownloadVideoDao;
import com.lorreno.x.ui.entity.Db_VideoMsg;
import com.lorreno.x.ui.http.DownloadInfo;
import com.lorreno.x.ui.http.DownloadManager;
import com.lorreno.x.ui.widget.NewCircleProgress;

/**
 * 录像播放
 */
public class RecoderVideoPlayActivity extends BaseFragmentActivity implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener{
    private NewCircleProgress circleProgress;
    private LinearLayout ll_loading_failed;
    private LinearLayout hideLayout;
    private VideoView videoView;
    private ViewGroup ll_layout;
    private String url;
    private MyBroadCast myBroadCast;
    /**
     * Download label and database key for this message; it is -1 when the intent has no "msgId"
     * extra.
     */
    private long msgId;
    private View view;
    /**
     * Read from the "needDownload" intent extra and defaults to true; false means url is played
     * directly with no download.
     */
    private boolean needDownload = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recoder_video_play);
        initView();
    }
    private void initView() {
        ll_layout = (ViewGroup) findViewById(R.id.ll_layout);
        videoView = (VideoView) findViewById(R.id.video_view);
        // Prepared playback is started and set to loop in onPrepared.
        videoView.setOnPreparedListener(this);
        circleProgress = (NewCircleProgress) findViewById(R.id.play_video_progress);
        ll_loading_failed = (LinearLayout) findViewById(R.id.ll_download_failed);
        hideLayout = (LinearLayout) findViewById(R.id.hideLayout);
        ll_layout.setOnClickListener(this);
        initData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before layout the view's size is zero and the ratios below would divide by zero, so only
        // the hideLayout visibility is switched.
        if (videoView.getWidth() == 0 || videoView.getHeight() == 0) {
            hideLayout.setVisibility(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
            return;
        }

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Keeps the view's current aspect ratio at full screen width, multiplying before
            // dividing so integer division loses less; e.g. a 1080-wide screen with a 1920x1080
            // view gives 1080*1080/1920 = 607.
            int h = Utils.screenWidth(this) * videoView.getHeight() / videoView.getWidth();

            ViewGroup.LayoutParams lp = videoView.getLayoutParams();
            lp.width = Utils.screenWidth(this);
            lp.height = h;
            Log.d("TEST","PORTRAIT widht="+lp.width);
            Log.d("TEST","PORTRAIT height="+lp.height);
            videoView.setLayoutParams(lp);
            hideLayout.setVisibility(View.VISIBLE);
        } else {

            ViewGroup.LayoutParams lp = videoView.getLayoutParams();

            // A view wider than it is tall is fitted to the screen width, otherwise to the screen
            // height; e.g. a 600x800 view on a 1080-high screen becomes 1080*600/800 = 810 wide
            // and 1080 high.
            if(videoView.getWidth()>videoView.getHeight()){
                lp.width = Utils.screenWidth(this);
                lp.height =Utils.screenWidth(this) * videoView.getHeight() / videoView.getWidth();
            }else {
                lp.width =Utils.screenHeight(this) * videoView.getWidth() / videoView.getHeight();
                lp.height = Utils.screenHeight(this);
            }
            Log.d("TEST","widht="+lp.width+"screenW="+Utils.screenWidth(this));
            Log.d("TEST","height="+lp.height);
            videoView.setLayoutParams(lp);
            hideLayout.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // The receiver is registered before any download starts so the started and progress
        // broadcasts reach this screen.
        myBroadCast = new MyBroadCast();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.lechang.x.download");
        registerReceiver(myBroadCast, mFilter);
        url = getIntent().getStringExtra("url");
        needDownload = getIntent().getBooleanExtra("needDownload",true);

        if(needDownload){
            msgId = getIntent().getLongExtra("msgId",-1);

            String dirPath = LCConstant.getVideoCachePath();
            String label = DateUtils.getFileNameCurrentDate();
            // The file name comes from the current date, so each new download is written to a
            // fresh file in the cache directory.
            String filePath = dirPath + "/" + label + ".mp4";

            // Downloads are looked up by msgId as a string, so reopening the screen for a message
            // that is already downloading does not start a second download; its later state
            // arrives through the same broadcasts.
            DownloadInfo downloadInfo = DownloadManager.getInstance(mContext).getDownloadInfo(String.valueOf(msgId));
            if(downloadInfo == null){
                Log.d("TEST","downloadInfo is NULL");
                DownloadManager.getInstance(mContext).startDownload(url,String.valueOf(msgId),filePath,true,false);
            }else {
                Log.d("TEST",downloadInfo.getProgress()+"===progress");
            }


        }else {

            // With no download the progress ring and failure panel are hidden and url plays at
            // once.
            circleProgress.setVisibility(View.GONE);
            ll_loading_failed.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(url);
            videoView.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_layout:
                // Tapping the surrounding layout closes the player.
                finish();
                break;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        // Looping restarts the clip at its end instead of stopping there.
        mp.setLooping(true);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (url == null) {
            Toast.makeText(this, "找不到本地文件!", Toast.LENGTH_SHORT).show();
        } else {
            videoView.setVideoPath(url);
            videoView.start();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        // This is the position that onSaveInstanceState stored in milliseconds, narrowed to int
        // for seekTo.
        long sec = outState.getLong("time");
        videoView.seekTo((int) sec);
        super.onRestoreInstanceState(outState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the VideoView position in milliseconds so it can be restored in
        // onRestoreInstanceState after recreation.
        outState.putLong("time", videoView.getCurrentPosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initData, so the receiver lives only as long as this
        // activity.
        unregisterReceiver(myBroadCast);
    }

    public class MyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lechang.x.download")) {
                // states: 0 error, 1 finished, 2 downloading, 3 started
                int state = intent.getIntExtra("state", 3);
                // Broadcasts for any other download carry a different label and are dropped here.
                String label = intent.getStringExtra("label");
                if(!label.equals(String.valueOf(msgId))){
                    return;
                }
                switch (state) {
                    // On failure, ll_loading_failed is shown in place of the progress ring and the
                    // video.
                    case 0:
                        Log.d("DownloadProgressHolder", "onError");
                        circleProgress.setVisibility(View.GONE);
                        ll_loading_failed.setVisibility(View.VISIBLE);
                        videoView.setVisibility(View.GONE);
                        break;
                    case 1: {

                        // Local file path of the finished download; this local variable shadows
                        // the url field, which keeps the value from the intent.
                        String url = intent.getStringExtra("url");

                        Db_VideoMsg db_videoMsg = new Db_VideoMsg(); //写入数据库
                        // Stores msgId together with the local path so the downloaded file can be
                        // found again for this message.
                        db_videoMsg.setMsgId(msgId);
                        db_videoMsg.setFilePath(url);
                        DownloadVideoDao downloadVideoDao = new DownloadVideoDao(mContext);
                        downloadVideoDao.saveInfo(db_videoMsg);

                        circleProgress.setVisibility(View.GONE);
                        ll_loading_failed.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        videoView.setVideoPath(url);

                        videoView.start();
                    }
                    break;
                    case 2:
                    { circleProgress.setVisibility(View.VISIBLE);
                        ll_loading_failed.setVisibility(View.GONE);
                        Log.d("DownloadProgressHolder", "DOWNLOADING");

                        // Progress defaults to 0 when the extra is missing and is passed straight
                        // to the ring.
                        int progress = intent.getIntExtra("progress", 0);
                        circleProgress.setmSubCurProgress(progress);
                    }
                    break;
                    // A started download hides the video and shows the ring before any progress
                    // value arrives.
                    case 3: {
                        Log.d("DownloadProgressHolder", "onStarted");
                        circleProgress.setVisibility(View.VISIBLE);
                        ll_loading_failed.setVisibility(View.GONE);
                        videoView.setVisibility(View.GONE);

                    }
                    break;
                }
            }
        }
    }

}
