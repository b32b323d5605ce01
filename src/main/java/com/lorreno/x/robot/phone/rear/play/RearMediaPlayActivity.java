/*
 * Hosts one playback fragment, chosen from the extras of the launching intent. The audio starter
 * passes the album id, finished flag, track, album type and push device id. The video starter
 * passes a VideoMedia and a device id, and the music starter passes only a MusicMedia. onCreate
 * builds RearXiMaLayaPlayFragment when a track extra is present and RearMediaVideoPlayFragment
 * from the media extra otherwise, so music also goes down the video path. It gives the chosen
 * fragment the push device id and adds it to the container.
 */
package com.lorreno.x.robot.phone.rear.play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.TrackResponse;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.rear.play.Entity.BaseMedia;
import com.lorreno.x.robot.phone.rear.play.Entity.MusicMedia;
import com.lorreno.x.robot.phone.rear.play.Entity.VideoMedia;

public class RearMediaPlayActivity extends BaseFragmentActivity {

    /**
     * The starters and onCreate read and write extras under these keys, so both sides must use the
     * same names.
     */
    public static String ALBUMIDKEY = "ALBUMID";
    public static String IS_FINISHED= "isFinished";//是否已经完结的专辑

    public static String TRACKKEY= "TRACKKEY";
    public static String MEDIAKEY= "MEDIA";
    public static String ALBUMTYPE = "ALBUMTYPE";//专辑类型
    /**
     * 播放对象所经过的设备
     */
    public static String EXTRA_KEY_PUSH_DEVICE = "type_push_device_id";
    /**
     * Stays null when launched by the music starter, because no device extra is put there.
     */
    private String pushDeviceId = null;


    public static void startRearMediaPlayActivityByAudio(Activity activity, long mAlbumId, boolean isFinished,
                                                   TrackResponse trackResponse,int albumType,String pushDeviceId) {
        Intent intent = new Intent();
        intent.putExtra(ALBUMIDKEY,mAlbumId);
        intent.putExtra(IS_FINISHED,isFinished);
        intent.putExtra(TRACKKEY,trackResponse);
        intent.putExtra(ALBUMTYPE,albumType);
        intent.putExtra(EXTRA_KEY_PUSH_DEVICE,pushDeviceId);
        intent.setClass(activity, RearMediaPlayActivity.class);
        activity.startActivity(intent);
    }

    public static void startRearMediaPlayActivityByVideo(Activity activity, VideoMedia videoMedia,String pushDeviceId) {
        Intent intent = new Intent();
        intent.putExtra(MEDIAKEY,videoMedia);
        intent.putExtra(EXTRA_KEY_PUSH_DEVICE,pushDeviceId);
        intent.setClass(activity, RearMediaPlayActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Puts no device id, so the hosted fragment receives a null push device id.
     */
    public static void startRearMediaPlayActivityByMusic(Activity activity, MusicMedia musicMedia) {
        Intent intent = new Intent();
        intent.putExtra(MEDIAKEY,musicMedia);
        intent.setClass(activity, RearMediaPlayActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_container);
        // Adds the fragment only on first creation; on recreation the fragment manager restores
        // the fragment it already holds, and adding again would duplicate it.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if(intent != null) {
                pushDeviceId = intent.getStringExtra(EXTRA_KEY_PUSH_DEVICE);
            }
            BaseRearMediaPlayFragment fragment = null;
            // The mere presence of the track extra selects the audio branch.
            if(intent.hasExtra(TRACKKEY)) {
                //回放音频
                long albumId = intent.getLongExtra(ALBUMIDKEY, 0);
                // Missing extras fall back to finished = true and album type -1, and the album id
                // above to 0.
                boolean isFinished = intent.getBooleanExtra(IS_FINISHED, true);
                TrackResponse trackResponse = (TrackResponse) intent.getSerializableExtra(TRACKKEY);
                int albumType = intent.getIntExtra(ALBUMTYPE,-1);
                fragment = RearXiMaLayaPlayFragment.instance(albumId, isFinished, trackResponse,albumType);
            } else {
                //播放视频
                BaseMedia baseMedia = (BaseMedia) intent.getSerializableExtra(MEDIAKEY);
                // A missing or null media extra aborts creation with a RuntimeException.
                if (baseMedia == null) {
                    throw new RuntimeException("Media 值传入空");
                }
                // Both VideoMedia and MusicMedia arrive here as BaseMedia.
                fragment = RearMediaVideoPlayFragment.instance(baseMedia);
            }

            // Set before the transaction, so the fragment already holds the id when it is
            // attached.
            fragment.setPushDeviceId(pushDeviceId);
            // commitAllowingStateLoss lets the add go through even if the activity state has
            // already been saved, in which case the transaction may be lost.
            getSupportFragmentManager().beginTransaction().
                    add(R.id.content_container, fragment).
                    commitAllowingStateLoss();
        }


    }
}
