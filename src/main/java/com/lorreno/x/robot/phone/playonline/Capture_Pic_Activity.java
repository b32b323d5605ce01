/*
 * Shows every saved capture picture in a swipeable pager, opens on the picture whose path equals
 * the "url" extra, and offers a bottom dialog for sharing that path. The WeChat and Moments
 * buttons share the local file directly through the share SDK. The "shareall" button runs a chain
 * instead: upLocalFile gets an upload token and starts an upload tagged with
 * UPLOAD_ALBUM_RESOURCES_KEY, UploadBroadcastRevicer hears the result and calls importTimeline on
 * the static mCapture_Pic_Activity, and importTimeline hands the new record id to publicTimeline,
 * which shares according to sharetype. The fields url, sharetype and dialog carry state across
 * these steps, so a platform button pressed before "shareall" decides what publicTimeline posts.
 */
package com.lorreno.x.robot.phone.playonline;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telberen.utils.Base64;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PublicRecodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UploadInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.phone.recode.VideoAndPicInfo;
import com.lorreno.x.ui.http.UploadEntity;
import com.lorreno.x.ui.http.UploadManager;
import com.lorreno.x.ui.utils.ImageLoaderUtils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Capture_Pic_Activity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Serves both as the tag handed to UploadManager.startUpload and as the broadcast action that
     * UploadBroadcastRevicer matches, so both uses must stay equal for upload results to reach
     * this screen.
     */
    private static final String UPLOAD_ALBUM_RESOURCES_KEY = "com.lorreno.x.robot.phone.playonline.Capture_Pic_Activity";
    /**
     * Holds the most recently built share dialog; cancel and the share listener dismiss it, and it
     * stays null until the share button has been pressed.
     */
    Dialog dialog;


    private RelativeLayout share;

    private TextView time;
    /**
     * Path from the "url" extra; every share and upload uses this path, not the page currently
     * showing in the pager.
     */
    String url;

    PublicRecodeInfo mPublicRecodeInfo;

    private List<String> picList;
    /**
     * Static handle set in onCreate so the static receiver can call back into the activity; it
     * points at the most recently created instance.
     */
    public static Capture_Pic_Activity mCapture_Pic_Activity;
    private View[] views;
    private ViewPager mViewpager;
    private ImageView back;

    UMShareAPI mUMShareAPI;
    private int position = 0;

    /**
     * Chosen platform: 1 WeChat, 2 Moments, 3 Weibo, and 0 until a platform button is pressed;
     * publicTimeline shares nothing for 0.
     */
    public int sharetype = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_pic_activity);
        mCapture_Pic_Activity = this;
        mUMShareAPI =  UMShareAPI.get(this);
        initView();
        initLinstener();
        initData();
    }

    void initView() {
        back = (ImageView) findViewById(R.id.back);
        share = (RelativeLayout) findViewById(R.id.share);
        time = (TextView) findViewById(R.id.time);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
    }

    void initLinstener() {
        back.setOnClickListener(this);
        share.setOnClickListener(this);
    }

    /**
     * Builds one page per file returned by Utils.getAllCoverFile, in list order, so page i shows
     * picList entry i and views has exactly picList.size() entries.
     */
    void initData() {
        url = getIntent().getStringExtra("url");
        picList = new ArrayList<String>();
        picList = Utils.getAllCoverFile(this);
        views = new View[picList.size()];

        for (int i = 0; i < picList.size(); i++) {
            // Inflated without a parent because the adapter attaches and detaches each page
            // itself.
            View view = LayoutInflater.from(this).inflate(R.layout.capture_pic_item, null);
            ImageView iv = (ImageView) view.findViewById(R.id.image_pic);
            ImageLoaderUtils.display(Capture_Pic_Activity.this, picList.get(i), iv);
            views[i] = view;
        }
        // The adapter is set before the selection loop so setCurrentItem has pages to move to.
        mViewpager.setAdapter(new SeePicAndVideoAdapter());

        // Each match calls setCurrentItem, so with duplicate paths the last match wins, and if url
        // is null or matches nothing the pager stays on page 0; with three files and url equal to
        // the second, the pager opens on index 1.
        for (int i = 0; i < picList.size(); i++) {
            String videoName = picList.get(i);
            if (url != null) {
                if (videoName.equals(url)) {
                    mViewpager.setCurrentItem(i);
                }
            }

        }

    }

    /**
     * Handles both the screen's own buttons and the dialog buttons that pop_select_baby registers
     * with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share:
                pop_select_baby();
                break;
            case R.id.title_img_left:
                finish();
                break;
            case R.id.wechat:
                // Shares only when the WeChat app is installed; otherwise the click does nothing
                // and sharetype keeps its previous value.
                if(mUMShareAPI.isInstall(Capture_Pic_Activity.this, SHARE_MEDIA.WEIXIN)) {
                    sharetype = 1;
                    new ShareAction(Capture_Pic_Activity.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(umShareListener)
                            .withMedia(new UMImage(this, new File(url)))
                            .share();
                }
                break;
            case R.id.pengyouquan:
                // Moments is reached through the WeChat app, so the install check uses WEIXIN
                // while the share targets WEIXIN_CIRCLE.
                if(mUMShareAPI.isInstall(Capture_Pic_Activity.this, SHARE_MEDIA.WEIXIN)) {
                    sharetype = 2;
                    new ShareAction(Capture_Pic_Activity.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(umShareListener)
                            .withText("一起来看我的乐橙宝宝分享视频吧")
                            .withTitle("一起来看我的乐橙宝宝分享视频吧")
                            .withMedia(new UMImage(this, new File(url)))
                            .share();
                }

                break;
            case R.id.weibo:
                // Only records the choice; a following "shareall" upload ends in publicTimeline,
                // which performs the Weibo share for type 3.
                sharetype = 3;
                break;
            case R.id.shareall:
                // Starts the upload chain; the platform shared to is whatever sharetype holds when
                // the import response arrives.
                upLocalFile();
                break;
            case R.id.cancle:
                dialog.dismiss();
                break;

        }
    }

    /**
     * Pages are the prebuilt views themselves, so instantiateItem returns the view as its key and
     * isViewFromObject compares by identity.
     */
    public class SeePicAndVideoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The modulo keeps the index inside views; because the pager only asks for positions below
         * getCount, it leaves them unchanged, e.g. position 2 of 5 stays 2.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(views[position % views.length], 0);
            return views[position % views.length];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(views[position % views.length]);
        }

    }

    /**
     * Builds the bottom share dialog; all five buttons route to onClick, and the new dialog
     * replaces the previous reference in the dialog field.
     */
    private void pop_select_baby() {
        View view = LayoutInflater.from(this).inflate(R.layout.see_share_dialog, null);
        TextView wechat = (TextView) view.findViewById(R.id.wechat);
        TextView pengyouquan = (TextView) view.findViewById(R.id.pengyouquan);
        TextView weibo = (TextView) view.findViewById(R.id.weibo);
        TextView shareall = (TextView) view.findViewById(R.id.shareall);
        TextView cancle = (TextView) view.findViewById(R.id.cancle);

        wechat.setOnClickListener(this);
        pengyouquan.setOnClickListener(this);
        weibo.setOnClickListener(this);
        shareall.setOnClickListener(this);
        cancle.setOnClickListener(this);
        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Bottom-left gravity with x 0 and y 10 places the window 10 pixels above the bottom edge,
        // and MATCH_PARENT width stretches it across the screen.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        wl.x = 0;
        wl.y = 10;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        dialog.show();
    }

    /**
     * Shows the same layout as pop_select_baby, but the cancel button gets no listener and the
     * shareall button's listener does nothing.
     */
    private void pop_delete() {
        View view = LayoutInflater.from(this).inflate(R.layout.see_share_dialog, null);
        TextView wechat = (TextView) view.findViewById(R.id.wechat);
        TextView pengyouquan = (TextView) view.findViewById(R.id.pengyouquan);
        TextView weibo = (TextView) view.findViewById(R.id.weibo);
        TextView shareall = (TextView) view.findViewById(R.id.shareall);


        wechat.setOnClickListener(this);
        pengyouquan.setOnClickListener(this);
        weibo.setOnClickListener(this);
        shareall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        wl.x = 0;
        wl.y = 10;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK, which needs them to deliver the outcome of a
        // share to umShareListener.
        mUMShareAPI.onActivityResult( requestCode, resultCode, data) ;
    }


    /**
     * Callback for every share started here: success closes the dialog and shows a success toast,
     * and cancel only closes it; the null checks guard the case where no dialog has been built.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if(dialog!=null) {
                dialog.dismiss();
            }
            Toast.makeText(Capture_Pic_Activity.this,"分享成功",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if(dialog!=null) {
                dialog.dismiss();
            }
        }
    };



    public void upLocalFile() {
        // The progress dialog stays up across the token request and the upload; it is closed on a
        // token failure, by the receiver's state 0, or by the importTimeline response.
        showProgressDialog(R.layout.common_progressdialog_layout);
        final VideoAndPicInfo mVideoAndPicInfo = new VideoAndPicInfo();
        mVideoAndPicInfo.picUrl = url;

        BabyModuleProxy.getInstance().getUploadToken(new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                // Only the success branch starts the upload; its width and height come from
                // decoding the local file and are sent as strings, which the receiver later parses
                // back with Integer.valueOf.
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    UploadInfo uploadInfo = (UploadInfo) msg.obj;
                    UploadManager.getInstance(Capture_Pic_Activity.this)
                            .startUpload(uploadInfo.uploadUrl, mVideoAndPicInfo.picUrl, "", Utils.getimage(url).getWidth() + "", Utils.getimage(url).getHeight() + ""
                                    , UPLOAD_ALBUM_RESOURCES_KEY, "");
                } else {
                    dissmissProgressDialog();
                }
            }
        });
    }


    /**
     * Encodes to PNG, which is lossless, so the quality argument of 100 has no effect; a null
     * bitmap yields null rather than an empty array.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        byte[] bs = null;
        if (null != bm) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bs = baos.toByteArray();
        }
        return bs;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog still showing so it is not left attached to a destroyed
        // activity.
        dissmissProgressDialog();
    }

    /**
     * Reacts only to broadcasts whose action equals UPLOAD_ALBUM_RESOURCES_KEY, and reaches the
     * screen through the static mCapture_Pic_Activity, so that activity must have been created
     * first.
     */
    public static class UploadBroadcastRevicer extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(UPLOAD_ALBUM_RESOURCES_KEY)) {
                // A missing "state" extra defaults to 3, which matches no case, so such a
                // broadcast is ignored; 0 only closes the progress dialog and 1 imports the
                // uploaded file.
                int state = intent.getIntExtra("state", 3);
                switch (state) {
                    case 0:
                        mCapture_Pic_Activity.dissmissProgressDialog();
                        break;
                    case 1:
                        String cloudUrl = intent.getStringExtra("cloudUrl");
                        UploadEntity info = (UploadEntity) intent.getSerializableExtra("data");
                        // Duration is 0 for a picture, the cover is the local file re-read,
                        // encoded as PNG and then Base64, babyId falls back to 0 when unset, and
                        // createDate is epoch seconds cast to int, e.g. 5000 ms becomes 5.
                        mCapture_Pic_Activity.importTimeline(0, Integer.valueOf(info.height), Base64.encode(Bitmap2Bytes(Utils.getLocalBitmap(info.filePath))) ,
                                Integer.valueOf(info.width), Utils.getLongData(mCapture_Pic_Activity, "babyId", 0), (int) (System.currentTimeMillis() / 1000), cloudUrl);
                        break;
                }
            }
        }
    }

    /*
    导入时间轴
     duration  视频时长，图片固定为0
     height	视频/图片高
     coverBinaryBase64	视频/图片帧数据
     width	视频/图片宽
     babyId	宝宝id
     createDate	创建时间
     csPath	上传如七牛后，七牛返回的url或者key
    */
    void importTimeline(int duration, int height, String coverBinaryBase64, int width, long babyId, int createDate, String csPath) {
        // The response closes the progress dialog; on success msg.obj is the new record id, which
        // is published with the same stored babyId and the current sharetype before the activity
        // finishes.
        RecordModuleProxy.getInstance().importTimeline(duration, height, coverBinaryBase64, width, babyId, createDate, csPath,
                new NewHandler(this) {
                    @Override
                    public void handleBusiness(Message msg) {
                        dissmissProgressDialog();
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            long recordId = (Long) msg.obj;
                            // publicTimeline runs before finish(), so its isFinishing check still
                            // sees a live activity and shows its own progress dialog.
                            publicTimeline(recordId,"一起来看我的乐橙宝宝分享视频吧", Utils.getLongData(mCapture_Pic_Activity, "babyId", 0),sharetype);
                            finish();
                        }
                    }
                });
    }

    /**
     * 分享数据发布
     *
     * @param recordId
     * @param aplaza_title
     * @param babyId
     */
    void publicTimeline(final long recordId, final String aplaza_title, long babyId, final int type) {
        if (!isFinishing()) {
            showProgressDialog(R.layout.common_progressdialog_layout);
        }
        RecordModuleProxy.getInstance().publicTimeline(recordId, aplaza_title, babyId, new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    mPublicRecodeInfo = new PublicRecodeInfo();
                    // On success the response object is the published page address, kept in
                    // mPublicRecodeInfo.
                    mPublicRecodeInfo.pageUrl = (String) msg.obj;
                    // Type 1 shares the local file to WeChat, types 2 and 3 share the launcher
                    // icon to Moments and Weibo, and any other type, such as 0, shares nothing;
                    // the progress dialog is closed after this branch.
                    if (1 == type) {
                        new ShareAction(Capture_Pic_Activity.this)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(umShareListener)
                                .withMedia(new UMImage(Capture_Pic_Activity.this, new File(url)))
                                .share();
                    } else if (2 == type) {
                        new ShareAction(Capture_Pic_Activity.this)
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(umShareListener)
                                .withMedia(new UMImage(Capture_Pic_Activity.this, BitmapFactory.decodeResource(Capture_Pic_Activity.this.getResources(), R.mipmap.ic_launcher)))
                                .share();
                    } else if (3 == type) {
                        new ShareAction(Capture_Pic_Activity.this)
                                .setPlatform(SHARE_MEDIA.SINA)
                                .setCallback(umShareListener)
                                .withMedia(new UMImage(Capture_Pic_Activity.this, BitmapFactory.decodeResource(Capture_Pic_Activity.this.getResources(), R.mipmap.ic_launcher)))
                                .share();
                    }

                    dissmissProgressDialog();

                }
            }
        });
    }

}
