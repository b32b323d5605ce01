/*
 * Shows every capture image from Utils.getAllCaptureFile in a swipeable pager, opens on the page
 * whose path came in the "ImagePath" extra, and shares whichever image is on screen.
 * currentImagePath is the state all share paths read: it starts from the extra and each page
 * selection replaces it. WeChat, moments and Sina shares hand that path straight to
 * ShareHelper.publicLocalPhoto. The record share first uploads the file with mHandler, whose 1007
 * branch then calls shareLocalFileToTimeLine. Every outcome comes back through onXShareListener as
 * a toast, and timeline success also refreshes listeners.
 */
package com.lorreno.x.robot.phone.mediaplay.playonline;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.PictureUtil;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.ShareDialogFragment;
import com.lorreno.x.robot.phone.common.ShareHelper;
import com.lorreno.x.robot.phone.common.share.AbstractShare;
import com.lorreno.x.robot.phone.record.event.RecordRefreshEvent;
import com.lorreno.x.ui.widget.CommonTitle;
import com.lorreno.x.ui.widget.HackyViewPager;
import com.lorreno.x.ui.widget.photoview.PhotoView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class MediaPlayOnlineCaptureDetailActivity extends BaseFragmentActivity implements ShareDialogFragment.OnItemClickListener {
    private HackyViewPager                   mHackyViewPager;
    /**
     * Built once in initView and shown on each tap of the share bar; its item clicks call back
     * into this activity's four share*Click methods.
     */
    private ShareDialogFragment              mShareDialogFragment;
    private RelativeLayout                   shareLayout;
    /**
     * Path every share action uses; replaced on each page selection, so it follows the visible
     * page.
     */
    private String                           currentImagePath;
    /**
     * Index i here matches views[i] and pager position i, so the three must stay the same length
     * and order.
     */
    private List<String>                     picList;
    /**
     * Pages are inflated once in initData and reused by the adapter rather than inflated per
     * position.
     */
    private View[]                           views;
    /**
     * Only picks which analytics event the share tap logs: "robot" gives one name, any other value
     * or null gives the other.
     */
    private String                           currentDeviceType;
    /**
     * Created with the no-argument constructor during onCreate, so it binds to the main looper and
     * handleMessage runs on the UI thread.
     */
    private Handler                          mHandler;
    /**
     * One listener serves all four share paths; dismissRequestDialog hides the loading that
     * shareToRecordClick shows.
     */
    final ShareHelper.OnXShareListener onXShareListener = new ShareHelper.OnXShareListener() {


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
            // The error code is turned into text through an APICodeInfo lookup and shown as a
            // toast.
            toast(new APICodeInfo().get(errorCode));
        }

        @Override
        public void shareToTimeLineSuccess() {
            toast(R.string.share_to_record_success);
            // Subscribers to RecordRefreshEvent reload; the action below is dispatched only when a
            // current baby exists, carrying its id.
            EventBus.getDefault().post(new RecordRefreshEvent(1));
            BabyManager babyManager = LCMemory.getManager(BabyManager.class);
            BabyResponse babyResponse = babyManager.getCurrentBaby();
            if (babyResponse != null) {
                /**需要在一次时光数据上传成功后dispatch此Action来触发更新宝贝流体*/
                Action informToRefreshTimelineAction = new ActionBuilder().actionName("lorreno.action.timeline. ACTION_REFRESH_TIMELINE ").args(babyResponse.getBabyId()).build();
                LCController.post(informToRefreshTimelineAction);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mediaplay_activity_capture_detail);
        // initView must run first: initData adds a listener and an adapter to mHackyViewPager,
        // which initView looks up.
        initView();
        initData();
    }

    private void initView() {
        initTitle();
        mHackyViewPager = (HackyViewPager) findViewById(R.id.mediaplay_online_capture_viewpager);
        mShareDialogFragment = ShareDialogFragment.newInstance(true);
        mShareDialogFragment.setOnItemClickListener(this);
        shareLayout = (RelativeLayout) findViewById(R.id.mediaplay_online_capture_share);
        // 0xFF000000 is opaque black in ARGB.
        shareLayout.setBackgroundColor(0xFF000000);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.equals accepts null, so a missing extra falls to the else branch
                // without throwing.
                if(TextUtils.equals(currentDeviceType, "robot")){
                    MobclickAgent.onEvent(MediaPlayOnlineCaptureDetailActivity.this,"MobClick_Jiqiren_Zhuatufenxiang");
                }else{
                    MobclickAgent.onEvent(MediaPlayOnlineCaptureDetailActivity.this,"MobClick_Kanhuqi_Zhuatu_Fenxiang");
                }
                if (mShareDialogFragment != null) {
                    mShareDialogFragment.show(getSupportFragmentManager(), "ShareDialogFragment");
                }
            }
        });
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 1008 only ends the loading state; 1007 builds and sends the timeline share;
                // other codes are ignored.
                switch (msg.what) {
                    case 1008:
                        dissmissLoading();
                        break;
                    case 1007:
                        // The decoded bitmap supplies only the width and height; the payload
                        // itself is the base64 text PictureUtil builds from the same path.
                        Bitmap bitmap = BitmapFactory.decodeFile(currentImagePath);
                        String imageBinaryBase64 = PictureUtil.bitmapToString(currentImagePath);
                        long babyId = BabyModuleCacheManager.getInstance().getCurrentBaby().getBabyId();
                        File file = new File(currentImagePath);
                        // Last-modified time in milliseconds becomes whole seconds: 12345678 ms
                        // gives 12345.
                        int createTime = (int) (file.lastModified() / 1000);
                        // The record screen passes a clip duration in this first slot; 0 is passed
                        // here for a still picture, followed by height, base64, width, baby id,
                        // time and msg.obj as text.
                        ShareHelper.getInstance().shareLocalFileToTimeLine(0,bitmap.getHeight(),
                                imageBinaryBase64,bitmap.getWidth(),babyId,createTime,msg.obj.toString(), onXShareListener);
                        break;
                    default:
                        break;
                }
            }
        };
    }


    private void initTitle() {
        CommonTitle mCommonTitle = (CommonTitle) findViewById(R.id.common_title);
        mCommonTitle.setCommonTitleText(R.string.media_play_capture_title);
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
        currentImagePath = getIntent().getStringExtra("ImagePath");
        currentDeviceType = getIntent().getStringExtra("deviceType");
        picList = Utils.getAllCaptureFile(this);
        // Keeps currentImagePath in step with the page the user swipes to.
        mHackyViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentImagePath = picList.get(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        views = new View[picList.size()];
        for (int i = 0; i < picList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.mediaplay_capture_pic_item, null);
            PhotoView img = (PhotoView) view.findViewById(R.id.capture_image_pic);
            ImageLoaderHelper.getInstance().GlideImageLoadFitCenter(this, "file://" + picList.get(i), img, 0, null, true);
            views[i] = view;
        }
        // The adapter is set only after views is filled, because getCount reads views.length.
        mHackyViewPager.setAdapter(new CapturePicAdapter());
        // The pager starts at page 0 and moves only if an entry equals the extra's path; a null or
        // unmatched path leaves it on the first page.
        for (int i = 0; i < picList.size(); i++) {
            String sdCaptureList = picList.get(i);
            if (currentImagePath != null && sdCaptureList.equals(currentImagePath)) {
                mHackyViewPager.setCurrentItem(i);
            }
        }
    }
    @Override
    public void shareToWeChatClick() {
        // Social shares pass the local path and platform directly, with no upload step, unlike the
        // record share.
        ShareHelper.getInstance().publicLocalPhoto(this,currentImagePath, AbstractShare.Platform.WECHAT,getResources().getString(R.string.share_see_pic_together),onXShareListener);
    }

    @Override
    public void shareToFriendsClick() {
        ShareHelper.getInstance().publicLocalPhoto(this,currentImagePath, AbstractShare.Platform.WECHATMOME,getResources().getString(R.string.share_see_pic_together),onXShareListener);
    }

    @Override
    public void shareToSinaClick() {
        ShareHelper.getInstance().publicLocalPhoto(this,currentImagePath, AbstractShare.Platform.SINA,getResources().getString(R.string.share_see_pic_together),onXShareListener);

    }

    @Override
    public void shareToRecordClick() {
        LogUtil.d("shareToWeChatClick");
        // Loading stays up until mHandler gets 1008 or the listener's dismissRequestDialog runs.
        showLoading();
        // The true flag with a null target is the same pattern the record screen uses for its
        // timeline share.
        ShareHelper.getInstance().uploadLocalFile(currentImagePath, "image/jpeg",true,null, mHandler);
    }


    /**
     * Maps positions one to one onto the pre-inflated views.
     */
    public class CapturePicAdapter extends PagerAdapter {
        public CapturePicAdapter() {
        }

        @Override
        public int getCount() {
            return views.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the key, so identity is the match test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(views[position % views.length], 0);
            // Position is always below getCount, so the modulo leaves it unchanged: with 3 views,
            // position 2 gives index 2.
            return views[position % views.length];
        }

        /**
         * The removed view stays in views and is added again when the user pages back.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(views[position % views.length]);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng share SDK so platform share callbacks can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
