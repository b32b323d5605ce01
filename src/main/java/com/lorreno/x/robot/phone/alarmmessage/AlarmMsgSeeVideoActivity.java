/*
 * Plays the cloud video attached to an alarm message and lets the user share or download it.
 * onCreate first looks up the views, then reads the MessageInfo from the launching intent and
 * copies it into a CloudVideoInfo. It titles the screen with the message's start time and hosts a
 * MediaPlayRecordFragment for that video. The same CloudVideoInfo then feeds every action: the
 * share dialog hands it to ShareHelper with one shared result listener, and the download button
 * only broadcasts its id on EventBus.
 */
package com.lorreno.x.robot.phone.alarmmessage;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MessageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.ShareDialogFragment;
import com.lorreno.x.robot.phone.common.ShareHelper;
import com.lorreno.x.robot.phone.common.share.AbstractShare;
import com.lorreno.x.robot.phone.mediaplay.playrecord.MediaPlayRecordFragment;
import com.lorreno.x.robot.phone.record.event.DownloadVideoEvent;
import com.lorreno.x.robot.phone.record.event.RecordRefreshEvent;
import com.lorreno.x.ui.widget.CommonTitle;

import de.greenrobot.event.EventBus;

public class AlarmMsgSeeVideoActivity extends BaseFragmentActivity implements View.OnClickListener{

    private static final String    TAG = "50340:"+AlarmMsgSeeVideoActivity.class.getSimpleName();
    private FrameLayout frameLayout;
    private MediaPlayRecordFragment playLocalVideoFragment;
    private CommonTitle commonTitle;
    private MessageInfo messageInfo;
    private CloudVideoInfo mCloudVideoInfo;
    private ImageView mShare;
    private ImageView mDownload;
    /**
     * Built in initView and passed to every ShareHelper call, so loading dismissal and the
     * success, cancel and error toasts behave the same for each platform and for the timeline
     * share.
     */
    private ShareHelper.OnXShareListener onXShareListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_activity_see_video);
        // initView must run before initData, because initData sets the title through commonTitle,
        // which only initView looks up; swapping them leaves commonTitle null.
        initView();
        initData();
    }

    private void initData(){
        // The launching intent must carry a serialized MessageInfo under the key "messageInfo",
        // since every following line dereferences it.
        messageInfo = (MessageInfo) getIntent().getSerializableExtra("messageInfo");
        // Copies type, domain, URLs, time range, baby, device and video id into a fresh
        // CloudVideoInfo; the message's video id becomes its id, used later for download and
        // timeline sharing.
        mCloudVideoInfo = new CloudVideoInfo();
        mCloudVideoInfo.setType(messageInfo.getType());
        mCloudVideoInfo.setDomain(messageInfo.getDomain());
        mCloudVideoInfo.setUrl(messageInfo.getUrl());
        mCloudVideoInfo.setThumbUrl(messageInfo.getThumbUrl());
        mCloudVideoInfo.setBeginTime(messageInfo.getBeginTime());
        mCloudVideoInfo.setEndTime(messageInfo.getEndTime());
        mCloudVideoInfo.setBabyId(messageInfo.getBabyId());
        mCloudVideoInfo.setDeviceId(messageInfo.getDeviceId());
        mCloudVideoInfo.setId(messageInfo.getVideoId());

        // The begin time is widened to long before multiplying by 1000, so a seconds value such as
        // 1500000000 becomes 1500000000000 milliseconds without int overflow.
        commonTitle.setCommonTitleText(Utils.convertToDateStr((long)messageInfo.getBeginTime()*1000));

        // The fragment is created only when none exists yet; commitAllowingStateLoss lets the
        // replace go through even after the activity state was saved, though such a commit is not
        // kept in that saved state.
        if (playLocalVideoFragment == null) {
            playLocalVideoFragment = MediaPlayRecordFragment
                    .newInstance(mCloudVideoInfo);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.video, playLocalVideoFragment)
                .commitAllowingStateLoss();
    }

    private void initView(){
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int type) {
                // Only the left title button reacts, by closing the screen; any other button type
                // is ignored.
                switch (type) {
                    // left title button
                    case CommonTitle.LEFT_ID:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });

        frameLayout = (FrameLayout) findViewById(R.id.video);

        mShare = (ImageView) findViewById(R.id.img_share);
        mShare.setOnClickListener(this);

        mDownload = (ImageView) findViewById(R.id.img_download);
        mDownload.setOnClickListener(this);

        onXShareListener = new ShareHelper.OnXShareListener() {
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
                // Turns the REST error code into a readable message through APICodeInfo before
                // showing it.
                toast(new APICodeInfo().get(errorCode));
            }

            @Override
            public void shareToTimeLineSuccess() {
                // Posts a RecordRefreshEvent with value 1 on EventBus, then, only when BabyManager
                // reports a current baby, posts a controller action carrying that baby's id; with
                // no current baby only the toast and the event happen.
                toast(R.string.share_to_record_success);
                EventBus.getDefault().post(new RecordRefreshEvent(1));

                BabyManager babyManager = LCMemory.getManager(BabyManager.class);
                BabyResponse babyResponse = babyManager.getCurrentBaby();
                if(babyResponse != null) {
                    Action informToRefreshTimelineAction = new ActionBuilder().actionName("lorreno.action.timeline. ACTION_REFRESH_TIMELINE ").args(babyResponse.getBabyId()).build();
                    LCController.post(informToRefreshTimelineAction);
                }
            }
        };


    }

    @Override
    public void onClick(View v) {
        // Share opens a ShareDialogFragment from newInstance(true); its WECHAT, WECHATMOME and
        // SINA options publish the same CloudVideoInfo with the same caption and listener,
        // differing only in the platform constant.
        switch (v.getId()) {
            case R.id.img_share:
                ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(true);
                shareDialogFragment.setOnItemClickListener(new ShareDialogFragment.OnItemClickListener() {
                    @Override
                    public void shareToWeChatClick() {
                        ShareHelper.getInstance().publicCloudVideo(
                                AlarmMsgSeeVideoActivity.this,
                                mCloudVideoInfo,
                                AbstractShare.Platform.WECHAT,
                                getResources().getString(R.string.share_see_video_together),
                                onXShareListener);
                    }

                    @Override
                    public void shareToFriendsClick() {
                        ShareHelper.getInstance().publicCloudVideo(
                                AlarmMsgSeeVideoActivity.this,
                                mCloudVideoInfo,
                                AbstractShare.Platform.WECHATMOME,
                                getResources().getString(R.string.share_see_video_together),
                                onXShareListener);
                    }

                    @Override
                    public void shareToSinaClick() {
                        ShareHelper.getInstance().publicCloudVideo(
                                AlarmMsgSeeVideoActivity.this,
                                mCloudVideoInfo,
                                AbstractShare.Platform.SINA,
                                getResources().getString(R.string.share_see_video_together),
                                onXShareListener);
                    }

                    @Override
                    public void shareToRecordClick() {
                        // The record option shares to the timeline instead, tagged "cloudRecord",
                        // with the current baby id from BabyModuleCacheManager plus the video id
                        // and date of the CloudVideoInfo.
                        long babyId = BabyModuleCacheManager.getInstance().getCurrentBaby().getBabyId();
                        ShareHelper.getInstance().shareCloudFileToTimeLine(
                                "cloudRecord",
                                babyId,
                                mCloudVideoInfo.getId(),
                                mCloudVideoInfo.getDateTime(),
                                onXShareListener);
                    }
                });

                shareDialogFragment.show(getSupportFragmentManager(), "shareDialog");
                break;
            case R.id.img_download:
                // Download does no work here: it only posts a DownloadVideoEvent with the video
                // id, so the actual download happens wherever that event is subscribed.
                EventBus.getDefault().post(new DownloadVideoEvent(mCloudVideoInfo.getId()));
                break;
        }
    }
}
