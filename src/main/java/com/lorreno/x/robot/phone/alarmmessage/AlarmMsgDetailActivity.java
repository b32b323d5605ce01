/*
 * Shows a swipeable pager of alarm-message pictures received through the intent. Each page that
 * becomes visible is marked read on the server and announced with an AlarmMessageReadEvent.
 * Swiping past the last page pulls in the next batch of messages, using the last message id as the
 * cursor, and appends it to the list the adapter holds. The title's right button looks up the
 * recording around the message time. Sharing may first decrypt the picture on a pool thread.
 * Download hands the picture URL to a background HandlerThread, which copies the image into the
 * media folder and the gallery. onCreate must run initView before initData and initThread before
 * any download click.
 */
package com.lorreno.x.robot.phone.alarmmessage;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.x.robot.dhcommonlib.ImageLoader.DHFileImageDecode;
import com.lorreno.x.robot.dhcommonlib.util.MD5Helper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.common.ThreadPool;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MessageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MessageInfoList;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.message.MessageModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.alarmmessage.event.AlarmMessageReadEvent;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.ShareDialogFragment;
import com.lorreno.x.robot.phone.common.ShareHelper;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.common.share.AbstractShare;
import com.lorreno.x.robot.phone.record.ViewImgAndVideoActivity;
import com.lorreno.x.robot.phone.record.event.RecordRefreshEvent;
import com.lorreno.x.ui.widget.CommonTitle;
import com.lorreno.x.ui.widget.HackyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import org.xutils.common.util.FileUtil;

/**
 * 告警消息图片播放界面
 */
public class AlarmMsgDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "50340:" + AlarmMsgListActivity.class.getSimpleName();

    private CommonTitle commonTitle;

    private HackyViewPager mViewPager;
    /**
     * Holds the same list object as alarmMsgList, so appending to that list in loadMore is what
     * grows the pager.
     */
    private AlarmMsgAdapter adapter;

    private MessageInfoList messageInfoList;
    private String mDeviceId;
    /**
     * Taken from messageInfoList and shared with the adapter; pages are indexed directly into it.
     */
    private List<MessageInfo> alarmMsgList;
    private ImageView mShare;
    private ImageView mDownload;
    /**
     * Read by reflection in initViewPager; they stay null if that fails, and then swiping past the
     * end never loads more.
     */
    private EdgeEffectCompat leftEdge;
    private EdgeEffectCompat rightEdge;
    /**
     * Message on the visible page; share and download always act on it, not on the page index.
     */
    private MessageInfo currMessageInfo;
    /**
     * Paging cursor: the id of the last message currently in the list, sent with the next
     * getMessageList request.
     */
    private long mMsgId;
    private long mBabyId;
    /**
     * Batch size for loadMore, defaulting to 14 when the intent does not carry it.
     */
    private int mCountPage;
    private int position;
    /**
     * Index of the visible page; the intent's default of -1 would be out of range in initData, so
     * callers must pass a valid index.
     */
    private int currPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_activity_alarm_msg_detail);
        initView();

        initData();
        initThread();
        initListener();
    }

    private void initView() {
        // The intent must carry this list, otherwise getMsgList below fails on null.
        messageInfoList = (MessageInfoList) getIntent().getSerializableExtra("alarmMsg_detail_list");
        mDeviceId = getIntent().getStringExtra("deviceId");
        // A missing baby id becomes -1 and is passed unchanged to the message-list request.
        mBabyId = getIntent().getLongExtra("babyId", -1);
        mDeviceId = getIntent().getStringExtra("deviceId");
        mCountPage = getIntent().getIntExtra("countPage", 14);
        alarmMsgList = messageInfoList.getMsgList();
        currPosition = getIntent().getIntExtra("currPosition", -1);

        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setRightVisiable(View.VISIBLE);
        commonTitle.getTextView(CommonTitle.RIGHT_ID).setText(R.string.accompany_alarmmessage_record);
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case CommonTitle.LEFT_ID:
                        onBackPressed();
                        break;
                    case CommonTitle.RIGHT_ID:
                        // Looks up the recording for whichever message is currently shown.
                        recordVideo(currPosition);
                        break;
                }
            }
        });

        mViewPager = (HackyViewPager) findViewById(R.id.viewpager);

        mShare = (ImageView) findViewById(R.id.img_share);
        mDownload = (ImageView) findViewById(R.id.img_download);

        // Must run after mViewPager is assigned, since the edge effects are read from that
        // instance.
        initViewPager();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_OK);
    }

    private void initData() {
        // The title shows the local date of the starting message and is updated on every page
        // change.
        commonTitle.setCommonTitleText(alarmMsgList.get(currPosition).getLocalDate());
        currMessageInfo = alarmMsgList.get(currPosition);
        adapter = new AlarmMsgAdapter(getSupportFragmentManager(), this, alarmMsgList);
        mViewPager.setAdapter(adapter);
        // Keeps one page on each side alive, so neighbouring pictures are already built when
        // swiping.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currPosition = position;
                // Keeps currMessageInfo in step with the page so share and download target what
                // the user sees.
                currMessageInfo = alarmMsgList.get(position);
                markAlarmMessage(position);
                if (commonTitle != null) {
                    commonTitle.setCommonTitleText(alarmMsgList.get(position).getLocalDate());
                }
                // Lets other screens update their read state for this message.
                EventBus.getDefault().post(new AlarmMessageReadEvent(currMessageInfo));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (leftEdge != null && !leftEdge.isFinished()) {
                }

                if (rightEdge != null && !rightEdge.isFinished()) {

                    // More is loaded only when the user drags against the right edge on the last
                    // page, and mIsLoadingMore blocks a second request while one is pending.
                    if (isCurrentPositionToEnd() && !mIsLoadingMore) {
                        mIsLoadingMore = true;
                        // Targets the first page the new batch will add; e.g. with 15 messages the
                        // user is on index 14, so the pager moves to 15 once loading succeeds.
                        int tmpPosition = currPosition + 1;
                        loadMore(tmpPosition);
                    }
                }
            }
        });

        // Opens the pager on the message the caller chose.
        mViewPager.setCurrentItem(currPosition);
        // Marks the starting message directly instead of relying on the page listener for it.
        markAlarmMessage(currPosition);
    }

    private boolean isCurrentPositionToEnd() {
        // True only on the final page; for an empty list it compares against -1.
        return currPosition == alarmMsgList.size() - 1;
    }

    private void initViewPager() {
        Field leftEdge_field = null;
        Field rightEdge_field = null;

        try {

            // Reads private fields of the support ViewPager, so their names must match the library
            // in use; any reflection failure is caught and logged, leaving both edges null.
            leftEdge_field = ViewPager.class.getDeclaredField("mLeftEdge");
            rightEdge_field = ViewPager.class.getDeclaredField("mRightEdge");

            if (leftEdge_field != null && rightEdge_field != null) {

                leftEdge_field.setAccessible(true);
                rightEdge_field.setAccessible(true);

                leftEdge = (EdgeEffectCompat) leftEdge_field.get(mViewPager);
                rightEdge = (EdgeEffectCompat) rightEdge_field.get(mViewPager);
            }

        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Cleared in the response callback or when there is no network, so a failed attempt does not
     * block later swipes.
     */
    private boolean mIsLoadingMore = false;

    private void loadMore(final int postion) {
        // With no messages there is no cursor, so nothing is requested and the flag stays set.
        if (!alarmMsgList.isEmpty()) {
            // The id of the current last message tells the server where the next batch starts.
            mMsgId = alarmMsgList.get(alarmMsgList.size() - 1).getMsgId();
            if (!Utils.isNetworkAvailable(this)) {
                toast(R.string.common_network_connect_fail);
                mIsLoadingMore = false;
            } else {
                showLoading();
                MessageModuleProxy.getInstance().getMessageList(mCountPage, mBabyId, -1, mMsgId, 0, 0, mDeviceId, new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        dissmissLoading();
                        // Cleared before the isFinishing check so the flag is reset even when the
                        // screen is closing.
                        mIsLoadingMore = false;

                        if (isFinishing()) {
                            return;
                        }

                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            List<MessageInfo> messageList = (List<MessageInfo>) msg.obj;

                            if (messageList != null && !messageList.isEmpty()) {
                                // Appending to the shared list and notifying makes the adapter
                                // rebuild its pages; because getItemPosition returns
                                // POSITION_NONE, existing fragments are recreated too.
                                alarmMsgList.addAll((List<MessageInfo>) msg.obj);
                                adapter.notifyDataSetChanged();
                                // Smooth-scrolls to the first appended page so the swipe appears
                                // to continue.
                                mViewPager.setCurrentItem(postion, true);
                            } else {
                                toast(R.string.common_no_more_data);
                            }

                        } else {
                            // APICodeInfo turns the error code in arg1 into a message for the
                            // toast.
                            toast(new APICodeInfo().get(msg.arg1));
                        }
                    }
                });
            }
        }
    }

    public void recordVideo(int position) {
        final MessageInfo messageInfo = alarmMsgList.get(position);
        long babyId = messageInfo.getBabyId();
        String deviceId = messageInfo.getDeviceId();
        // Worked window: for time 1000 a crying message queries 1003 to 1063, and any other
        // message queries 997 to 1060.
        final int time = (int) messageInfo.getTime();
        // Repeated taps within the utility's double-click window are ignored before any request is
        // made.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (!Utils.isNetworkAvailable(this)) {
            toast(R.string.common_network_connect_fail);
        } else {
            showLoading();
            final String chn = "0-1";
            int begin;
            int end;
            // Crying alarms use a window starting after the event time, while other alarms start
            // slightly before it.
            if (messageInfo.isBabyCry()) {
                begin = time + 3;
                end =  time + 63;
            } else {
                begin = time - 3;
                end = time + 60;
            }
            RecordModuleProxy.getInstance().getVideos(String.valueOf(chn), babyId, begin, end, deviceId, new XHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    dissmissLoading();

                    if (isFinishing()) {
                        return;
                    }

                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        List<MessageInfo> list = (List<MessageInfo>) msg.obj;
                        // Only the first returned record is opened; an empty result means no
                        // recording exists for the window yet.
                        if (!list.isEmpty()) {
                            // Analytics event recorded only when a recording is actually opened.
                            MobclickAgent.onEvent(AlarmMsgDetailActivity.this, "MobClick_Kanhuqi_Baojinxiaoxi_Luxiang");
                            startActivity(new Intent(AlarmMsgDetailActivity.this, AlarmMsgSeeVideoActivity.class)
                                    .putExtra("messageInfo", list.get(0))
                            );
                        } else {
                            toast(R.string.accompany_alarmmessage_record_uncreate);

                        }
                    } else {
                        toast(new APICodeInfo().get(msg.arg1));
                    }
                }
            });
        }
    }

    /**
     * Marks exactly one message, the one at the given index; it runs again each time that page is
     * selected.
     */
    public void markAlarmMessage(int position) {
        List<Long> markIds = new ArrayList<>();
        markIds.add(alarmMsgList.get(position).getMsgId());

        // Without network the mark is skipped and only a toast is shown, so the message stays
        // unread on the server.
        if (!Utils.isNetworkAvailable(this)) {
            toast(R.string.common_network_connect_fail);
        } else {
            MessageModuleProxy.getInstance().markAlarmMessage(1, "", 0, markIds, 0l, "", new XHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (isFinishing()) {
                        return;
                    }
                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        if ((boolean) msg.obj) {

                        }
                    } else {
                        toast(new APICodeInfo().get(msg.arg1));
                    }
                }
            });
        }
    }

    /**
     * One listener instance is shared by the platform shares and by sharing to the timeline, so
     * they all report results the same way.
     */
    ShareHelper.OnXShareListener onXShareListener;

    private void initListener() {
        mShare.setOnClickListener(this);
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
                toast(new APICodeInfo().get(errorCode));
            }

            @Override
            public void shareToTimeLineSuccess() {
                toast(R.string.share_to_record_success);
                // Asks the record screen to refresh so the newly shared picture appears.
                EventBus.getDefault().post(new RecordRefreshEvent(1));
                BabyManager mBabyManager = LCMemory.getManager(BabyManager.class);
                BabyResponse babyResponse = mBabyManager.getCurrentBaby();

                // The refresh action is posted only when a current baby exists, carrying that
                // baby's id.
                if (babyResponse != null) {
                    Action informToRefreshTimelineAction = new ActionBuilder().actionName("lorreno.action.timeline. ACTION_REFRESH_TIMELINE ")
                            .args(babyResponse.getBabyId())
                            .build();
                    LCController.post(informToRefreshTimelineAction);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_share:
                // Built anew on each tap; each item callback reads currMessageInfo when it is
                // chosen, not when the dialog opened.
                final ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(true);
                shareDialogFragment.setOnItemClickListener(new ShareDialogFragment.OnItemClickListener() {
                    @Override
                    public void shareToWeChatClick() {
                        shareToThirdPlatform(AlarmMsgDetailActivity.this, currMessageInfo, AbstractShare.Platform.WECHAT, getResources().getString(R.string.share_see_pic_together), onXShareListener);
                    }

                    @Override
                    public void shareToFriendsClick() {
                        shareToThirdPlatform(AlarmMsgDetailActivity.this, currMessageInfo, AbstractShare.Platform.WECHATMOME, getResources().getString(R.string.share_see_pic_together), onXShareListener);
                    }

                    @Override
                    public void shareToSinaClick() {
                        shareToThirdPlatform(AlarmMsgDetailActivity.this, currMessageInfo, AbstractShare.Platform.SINA, getResources().getString(R.string.share_see_pic_together), onXShareListener);
                    }

                    @Override
                    public void shareToRecordClick() {
                        long babyId = BabyModuleCacheManager.getInstance().getCurrentBaby().getBabyId();
                        // Multiplies the begin time by 1000 before sharing, e.g. 1500 becomes
                        // 1500000.
                        long createDate = currMessageInfo.getBeginTime() * 1000;
                        long resId = currMessageInfo.getMsgId();
                        ShareHelper.getInstance().shareCloudFileToTimeLine("alarmPic", babyId, resId, createDate, onXShareListener);
                    }
                });
                shareDialogFragment.show(getSupportFragmentManager(), "shareDialog");
                MobclickAgent.onEvent(this, "MobClick_Kanhuqi_Baojinxiaoxi_fenxiang");
                break;

            case R.id.img_download:
                LogUtil.d(TAG, "Click to download.");
                // Nothing happens without a current message or before initThread has created the
                // handler.
                if (currMessageInfo == null || mServiceHandler == null) {
                    break;
                }

                if (currMessageInfo instanceof MessageInfo) {
                    MobclickAgent.onEvent(this, "MobClick_Kanhuqi_Baojinxiaoxi_Xiazai");
                    // A message with no decode key is downloaded as a plain image; otherwise it is
                    // taken as encrypted and read from the image loader's disk cache. The URL
                    // travels as the message object to the handler thread.
                    mServiceHandler.obtainMessage(TextUtils.isEmpty(currMessageInfo.getDecode()) ? MSG_DOWNLOAD_IMG : MSG_DOWNLOAD_IMG_ENCRYPT, currMessageInfo.getPicUrl()).sendToTarget();
                } else {
                    LogUtil.w(TAG, "Record or Handler is null!");
                    toast(R.string.common_download_fail);
                }
                break;
        }
    }

    private void shareToThirdPlatform(final AlarmMsgDetailActivity alarmMsgDetailActivity, final MessageInfo messageInfo, final AbstractShare.Platform share_media, String resStr, final ShareHelper.OnXShareListener onXShareListener) {
       LogUtil.d("50339", " shareToThirdPlatform messageInfo : "+messageInfo);
        // Already-cached pictures are shared at once with no file; otherwise the picture is
        // decrypted into a file first, off the main thread.
        if (!Utils.hasCachePhotoOfUrl(messageInfo.getPicUrl())) {
            showLoading();
            ThreadPool.submit(new Runnable() {
                              @Override
                              public void run() {
                                  try {
                                      final File decFile;
                                      String cachePath = ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath();
                                      // Same URL always maps to the same file: the first 10
                                      // characters of its MD5 encoding inside the image loader's
                                      // cache directory, so later shares reuse or overwrite it.
                                      decFile = new File(cachePath, MD5Helper.encode(messageInfo.getPicUrl()).substring(0, 10));
                                      if (!decFile.exists()) {
                                          decFile.createNewFile();
                                      }

                                      // Decrypts with a key derived from this activity's
                                      // mDeviceId, not from the message's own device id.
                                      Utils.save(messageInfo.getPicUrl(), decFile.getAbsolutePath(), new DHFileImageDecode(Utils.encodeKey(mDeviceId)));
                                      
                                      LogUtil.d(TAG, "file exist:" + decFile.exists());

                                      // Sharing touches the UI, so it is posted back to the main
                                      // thread and skipped once the activity is finishing.
                                      runOnUiThread(new Runnable() {
                                          @Override
                                          public void run() {

                                              if (isFinishing()) {
                                                  return;
                                              }

                                              ShareHelper.getInstance().publicAlarmMessagePhoto(alarmMsgDetailActivity, messageInfo, share_media, resStr, onXShareListener,decFile);
                                          }
                                      });

                                  } catch (IOException e) {
                                      // On an IO failure nothing is shared; only the loading
                                      // indicator is closed by the finally block.
                                      e.printStackTrace();
                                  } finally {
                                      // Runs on success or failure; posted after the share
                                      // runnable, so the indicator closes once sharing has
                                      // started.
                                      runOnUiThread(new Runnable() {
                                          @Override
                                          public void run() {
                                              dissmissLoading();
                                          }
                                      });
                                  }
                              }
                          }

            );
        } else {

            ShareHelper.getInstance().publicAlarmMessagePhoto(alarmMsgDetailActivity, messageInfo, share_media, resStr, onXShareListener,null);
        }
    }

    /**
     * Pages over the list passed in, so changes to that list show up after notifyDataSetChanged.
     */
    class AlarmMsgAdapter extends FragmentStatePagerAdapter {
        protected Context context;
        List<MessageInfo> list;

        public AlarmMsgAdapter(FragmentManager fm, Context context, List<MessageInfo> list) {
            super(fm);
            this.context = context;
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return AlarmImgFragment.newInstance(list.get(position));
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, forcing all fragments to be recreated on each data
            // change so appended messages appear.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The page title is the message's thumbnail URL.
            return list.get(position).getThumbUrl();
        }
    }

    // Store image download task.
    private HandlerThread mThread = null;
    private ServiceHandler mServiceHandler = null;
    public static final int MSG_DOWNLOAD_IMG = 0x1001; // Download image from url.
    public static final int MSG_DOWNLOAD_IMG_ENCRYPT = 0x1002; // Download encrypted image from url.
    /**
     * Starts the background thread that runs ServiceHandler; downloads queue there one at a time.
     */
    private void initThread() {
        LogUtil.d(TAG, "[initThread]");
        mThread = new HandlerThread(ViewImgAndVideoActivity.class.getSimpleName() + "_HandlerThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        mThread.start();
        // getLooper waits until the started thread has prepared its looper, so the handler is
        // bound to a ready queue.
        Looper serviceLooper = mThread.getLooper();
        mServiceHandler = new ServiceHandler(serviceLooper);
    }

    private void stopThread() {
        LogUtil.d(TAG, "Quit handler thread.");
        if (mThread != null) {
            // From API 18, quitSafely lets messages already due finish; earlier versions only have
            // quit, which drops pending work.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mThread.quitSafely();
            } else {
                mThread.quit();
            }
            mThread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopThread();
    }

    /**
     * Bound to the background looper, so its work, including blocking network and file copies,
     * stays off the main thread.
     */
    public final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_IMG:
                case MSG_DOWNLOAD_IMG_ENCRYPT: {
                    String url = (String) msg.obj;
                    // The message type alone decides whether the encrypted cache path is used.
                    String destPath = downloadImage(url, msg.what == MSG_DOWNLOAD_IMG_ENCRYPT);
                    if (!TextUtils.isEmpty(destPath)) {
                        LogUtil.d(TAG, "Download image succeed! " + destPath);
                        // After a successful copy the file is added to the gallery; both result
                        // toasts are posted to the main thread because this code runs on the
                        // background thread.
                        Utils.saveImageToGallery(AlarmMsgDetailActivity.this, destPath);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToastWithImg(getString(R.string.common_save_image_album), R.mipmap.common_checkbox_selected);
                            }
                        });
                    } else {
                        LogUtil.e(TAG, "Download image failed!");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast(R.string.common_download_fail);
                            }
                        });
                    }
                } break;
                default: {
                    // Any other message type is only logged.
                    LogUtil.w(TAG, "Wrong msg: " + msg.what);
                } break;
            }
        }
    }

    /**
     * Download image from url.
     * @param url
     * @param isEncrypt true: the image is encrypted and is taken from the image loader disk cache.
     * @return  the absolute path of the image.
     */
    private String downloadImage(String url, boolean isEncrypt) {
        LogUtil.d(TAG, "Download image of url: " + url + " isEncrypt:" + isEncrypt);
        String destPath = null;

        if (TextUtils.isEmpty(url)) {
            LogUtil.e(TAG, "Url is empty!");
        } else {
            File imageFile = null;
            try {
                // Encrypted images are never fetched here; if the image loader has not cached the
                // URL the result is null and the download fails. The plain branch blocks on
                // Glide's future, and Integer.MIN_VALUE for both sizes is Glide's original-size
                // marker, so the unresized file is returned.
                if (isEncrypt) {
                    File cachedFile = ImageLoader.getInstance().getDiskCache().get(url);
                    String path = cachedFile != null ? cachedFile.getPath() : null;
                    imageFile = path != null ? new File(path) : null;
                } else {
                    //Get from cache or download from url(destination, width, height);
                    imageFile = Glide.with(this)
                            .load(url)
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                }

                // Get destination path of image.
                destPath = Utils.getMediaFileSavePath(this, 1);
                // Copies only when the source exists and a destination path was produced; a failed
                // or skipped copy clears destPath so the caller reports failure.
                boolean isCopySuccess = false;
                // Copy image to destination directory.
                if (imageFile != null && imageFile.exists() && !TextUtils.isEmpty(destPath)) {
                    isCopySuccess = FileUtil.copy(imageFile.getPath(), destPath);
                }

                if (!isCopySuccess) {
                    destPath = null;
                }
            } catch (InterruptedException | ExecutionException| CancellationException e) {
                // Interruption, failure or cancellation of the Glide request is logged and also
                // yields a null path.
                LogUtil.e(TAG, e.getMessage(), e);
                destPath = null;
            }
        }
        return destPath;
    }
}
