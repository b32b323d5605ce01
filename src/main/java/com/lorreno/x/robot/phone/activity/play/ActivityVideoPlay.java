/*
 * Plays one video in a fragment filled from intent extras: a record path, a cover URL and a local
 * flag. onCreate finds the container, then reads the extras and places the fragment. The local
 * flag changes only the last argument passed to newInstance.
 */
package com.lorreno.x.robot.phone.activity.play;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;

public class ActivityVideoPlay extends BaseFragmentActivity {


    private ActivityVideoPlayFragment mActivityVideoPlayFragment;

    private String saveVideoPath;
    private String coverUrlPath;
    private boolean isLocalVideo;
    private FrameLayout mRecordContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        initView();
        initData();
    }

    private void initView() {
        mRecordContent = (FrameLayout) findViewById(R.id.mediaplay_online_record_play_content);
    }

    private void initData() {
        if (getIntent() != null) {
            // Missing extras leave null strings and a false local flag.
            saveVideoPath = getIntent().getStringExtra("RecordPath");
            coverUrlPath = getIntent().getStringExtra("CoverUrlPath");
            isLocalVideo = getIntent().getBooleanExtra("IsLocalVideo",false);
        }
        playVideo();
    }

    private void playVideo() {
        // The fragment is built only once per activity instance and reused after that.
        if (mActivityVideoPlayFragment == null) {
            if (isLocalVideo){
                mActivityVideoPlayFragment = ActivityVideoPlayFragment.newInstance(saveVideoPath, coverUrlPath,-1, true, true, false, 0, false);
            }else {
                mActivityVideoPlayFragment = ActivityVideoPlayFragment.newInstance(saveVideoPath, coverUrlPath,-1, true, true, false, 0, true);
            }
        }
        // commitAllowingStateLoss lets the replace run even after the state has been saved, at the
        // cost of losing it on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.mediaplay_online_record_play_content, mActivityVideoPlayFragment).commitAllowingStateLoss();
    }
}
