/*
 * Plays one local recording, named by the "RecordPath" extra, in an embedded
 * PlayLocalVideoFragment and lets the user share it. Every share choice shows loading, then
 * uploads the file through ShareHelper.uploadLocalFile with postVideoHandler. On each message the
 * handler reads the clip's duration, size, thumbnail and file time. Depending on msg.what, it then
 * shares to the timeline, publishes to WeChat, moments or Sina with msg.obj as text, or just ends
 * the loading. Outcomes come back through onXShareListener as toasts, and timeline success also
 * posts refresh signals; saveVideoPath is the state the player, uploads and handler all read.
 */
package com.lorreno.x.robot.phone.mediaplay.playonline;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.x.robot.dhcommonlib.util.PictureUtil;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.ShareDialogFragment;
import com.lorreno.x.robot.phone.common.ShareHelper;
import com.lorreno.x.robot.phone.common.share.AbstractShare;
import com.lorreno.x.robot.phone.mediaplay.playrecord.PlayLocalVideoFragment;
import com.lorreno.x.robot.phone.record.event.MarginBottomEvent;
import com.lorreno.x.robot.phone.record.event.RecordRefreshEvent;
import com.lorreno.x.ui.widget.CommonTitle;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.io.File;

public class MediaPlayOnlineRecordActivity extends BaseFragmentActivity {
    private FrameLayout         mRecordContent;
    /**
     * Created lazily on the first playVideo call and reused after that.
     */
    private PlayLocalVideoFragment mPlayLocalVideoFragment;
    private ShareDialogFragment mShareDialogFragment;
    private RelativeLayout      shareLayout;
    /**
     * Taken from the "RecordPath" extra; the player, every upload and the handler's metadata reads
     * all use it.
     */
    private String              saveVideoPath;
    /**
     * Only picks which analytics event name the share tap logs.
     */
    private String              deviceType;
    /**
     * Initialized as a field during construction on the main thread, so it binds to the main
     * looper. The metadata, thumbnail and time are computed before the switch, and every branch
     * shares them.
     */
    private Handler postVideoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(saveVideoPath);
            File file = null;
            int createTime = 0;
            file = new File(saveVideoPath);
            // Modification time in milliseconds becomes whole seconds: 12345678 ms gives 12345.
            createTime = (int) (file.lastModified() / 1000);
            // Metadata duration is in milliseconds, and integer division truncates: 65400 gives
            // 65.
            int duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            Bitmap videoThumb = Utils.getVideoThumbnail(saveVideoPath);
            // The thumbnail bitmap is sent as base64 text rather than as a file.
            String videoBinaryBase64 = PictureUtil.bitmapToString(videoThumb);
            int videoWidth = 0;
            // TextUtils.isEmpty is true for null or "", so missing width metadata becomes 0
            // instead of reaching parseInt.
            if(TextUtils.isEmpty(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))){
                videoWidth = 0;
            }else{
                videoWidth = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            }
            int videoHeigh = 0;
            // Same fallback for height: missing metadata gives 0.
            if(TextUtils.isEmpty(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))){
                videoHeigh = 0;
            }else{
                videoHeigh = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            }
            long babyId = BabyModuleCacheManager.getInstance().getCurrentBaby().getBabyId();
            // Codes with no case do nothing beyond the metadata work above.
            switch (msg.what) {
                case 1007:
                    // Argument order is duration, height, thumbnail, width, baby id, time, msg.obj
                    // as text, listener.
                    ShareHelper.getInstance().shareLocalFileToTimeLine(duration, videoHeigh, videoBinaryBase64, videoWidth, babyId, createTime, msg.obj.toString(), onXShareListener);
                    break;
                case 1008:
                    dissmissLoading();
                    break;
                case 1001:
                    // 1001, 1003 and 1005 differ only in the target platform; each passes the
                    // upload's msg.obj text along with size and thumbnail.
                    ShareHelper.getInstance().publicLocalVideo(MediaPlayOnlineRecordActivity.this,saveVideoPath,videoWidth, videoHeigh, videoBinaryBase64, msg.obj.toString(), babyId,
                            getString(R.string.share_see_video_together), AbstractShare.Platform.WECHAT, onXShareListener);
                    break;
                case 1003:
                    ShareHelper.getInstance().publicLocalVideo(MediaPlayOnlineRecordActivity.this,saveVideoPath,videoWidth, videoHeigh, videoBinaryBase64, msg.obj.toString(), babyId,
                            getString(R.string.share_see_video_together), AbstractShare.Platform.WECHATMOME, onXShareListener);
                    break;
                case 1005:
                    ShareHelper.getInstance().publicLocalVideo(MediaPlayOnlineRecordActivity.this,saveVideoPath,videoWidth, videoHeigh, videoBinaryBase64, msg.obj.toString(), babyId,
                            getString(R.string.share_see_video_together),AbstractShare.Platform.SINA, onXShareListener);
                    break;
            }
        }
    };
    /**
     * Same result handling as the capture screen: toasts, plus a refresh event and a timeline
     * action for the current baby.
     */
    ShareHelper.OnXShareListener onXShareListener = new ShareHelper.OnXShareListener() {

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

        @Override
        public void restAPIError(int errorCode) {
            toast(new APICodeInfo().get(errorCode));
        }

        @Override
        public void shareToTimeLineSuccess() {
            toast(R.string.share_to_record_success);
            EventBus.getDefault().post(new RecordRefreshEvent(1));
            BabyManager babyManager = LCMemory.getManager(BabyManager.class);
            BabyResponse babyResponse = babyManager.getCurrentBaby();
            if (babyResponse != null) {
                /**需要在一次时光数据上传成功后dispatch此Action来触发更新宝贝流体*/
                Action informToRefreshTimelineAction = new ActionBuilder().actionName("lorreno.action.timeline. ACTION_REFRESH_TIMELINE ").args(babyResponse.getBabyId()).build();
                // Dispatched only when BabyManager reports a current baby; its id is the action's
                // argument.
                LCController.post(informToRefreshTimelineAction);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mediaplay_activity_online_record);
        // initView runs first so the dialog and title are wired before playback starts in
        // initData.
        initView();
        initData();
    }


    private void initView() {
        initTitle();
        mRecordContent = (FrameLayout) findViewById(R.id.mediaplay_online_record_play_content);
        mShareDialogFragment = ShareDialogFragment.newInstance(true);
        // Social choices upload with false and a SHARE_MEDIA target; the record choice uploads
        // with true and no target. The handler later acts on each result.
        mShareDialogFragment.setOnItemClickListener(new ShareDialogFragment.OnItemClickListener() {
            @Override
            public void shareToWeChatClick() {
                showLoading();
                ShareHelper.getInstance().uploadLocalFile(saveVideoPath, "video/mp4",false, SHARE_MEDIA.WEIXIN, postVideoHandler);
            }

            @Override
            public void shareToFriendsClick() {
                showLoading();
                ShareHelper.getInstance().uploadLocalFile(saveVideoPath, "video/mp4",false, SHARE_MEDIA.WEIXIN_CIRCLE, postVideoHandler);
            }

            @Override
            public void shareToSinaClick() {
                showLoading();
                ShareHelper.getInstance().uploadLocalFile(saveVideoPath, "video/mp4",false, SHARE_MEDIA.SINA, postVideoHandler);
            }

            @Override
            public void shareToRecordClick() {
                showLoading();
                ShareHelper.getInstance().uploadLocalFile(saveVideoPath, "video/mp4",true, null, postVideoHandler);
            }
        });
        shareLayout = (RelativeLayout) findViewById(R.id.mediaplay_online_record_share);
        shareLayout.setBackgroundColor(0xFF000000);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.equals accepts null, so a missing deviceType logs the non-robot event.
                if(TextUtils.equals(deviceType,"robot")){
                    MobclickAgent.onEvent(MediaPlayOnlineRecordActivity.this,"MobClick_Jiqiren_Luxiangfenxiang");
                }else{
                    MobclickAgent.onEvent(MediaPlayOnlineRecordActivity.this,"MobClick_Kanhuqi_Luxiang_fenxiang");
                }
                // Set in initView before this listener exists, so the check always passes here.
                if (mShareDialogFragment != null) {
                    mShareDialogFragment.show(getSupportFragmentManager(), "ShareDialogFragment");
                }
            }
        });
    }

    private void initTitle() {
        CommonTitle mCommonTitle = (CommonTitle) findViewById(R.id.common_title);
        mCommonTitle.setCommonTitleText(R.string.media_play_record_title);
        mCommonTitle.setCommonTitleTextColor(getResources().getColor(R.color.white));
        mCommonTitle.setBackgroundColor(0xFF000000);
        mCommonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case CommonTitle.LEFT_ID:
                        // The left title button closes the screen; other ids are ignored.
                        finish();
                        break;
                    default:
                        break;
                }

            }
        });
    }

    private void initData() {
        saveVideoPath = getIntent().getStringExtra("RecordPath");
        deviceType = getIntent().getStringExtra("deviceType");
        // Playback needs saveVideoPath, so the extras must be read first.
        playVideo();
    }


    private void playVideo() {
        // The MarginBottomEvent is posted only when the fragment is first created, carrying the
        // path and 4.
        if (mPlayLocalVideoFragment == null) {
            mPlayLocalVideoFragment = PlayLocalVideoFragment.newInstance(saveVideoPath, saveVideoPath, true, false, 0);
            EventBus.getDefault().post(new MarginBottomEvent(saveVideoPath, 4));
        }
        // replace swaps out any fragment already in the container, so repeated calls never stack
        // players; commitAllowingStateLoss does not throw if the activity's state was already
        // saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mediaplay_online_record_play_content, mPlayLocalVideoFragment)
                .commitAllowingStateLoss();
    }

}
