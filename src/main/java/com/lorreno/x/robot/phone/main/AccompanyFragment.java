package com.lorreno.x.robot.phone.main;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.AddictionContent;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RobotUpgradeVersionState;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.StartUpPagesInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.ICacheListener;
import com.lorreno.x.robot.lc.bussinessrestapi.model.common.CommonModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.message.MessageModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.accompany.AudioPushPopwindow;
import com.lorreno.x.robot.phone.accompany.InteractTemplatePopWindow;
import com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.PushMediaDialog;
import com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.SelfDefinePushMediaActivity;
import com.lorreno.x.robot.phone.accompany.view.AccompanyDeviceOnlineView;
import com.lorreno.x.robot.phone.accompany.view.AccompanyTrainView;
import com.lorreno.x.robot.phone.adddevice.AddDeviceScanCodeActivity;
import com.lorreno.x.robot.phone.alarmmessage.AlarmMsgListActivity;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.common.AddMainBabyDialog;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.mediaplay.playonline.chat.ChatDialogFragment;
import com.lorreno.x.robot.phone.mine.babymanager.BabyDetailActivity;
import com.lorreno.x.robot.phone.mine.devicemanager.DeviceManageDetailActivity;
import com.lorreno.x.robot.phone.mine.devicemanager.DeviceManagerAntiAddtionLockActivity;
import com.lorreno.x.robot.phone.mine.event.AliPushMessageEvent;
import com.lorreno.x.robot.phone.mine.event.CommonWarnEvent;
import com.lorreno.x.robot.phone.mine.event.NoDeviceEvent;
import com.lorreno.x.robot.phone.mine.event.UpdateUnReadMessageQuantityEvent;
import com.lorreno.x.robot.phone.rear.album.ad.NoDeviceActivity;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.RhymeCartoonIndexActivity;
import com.lorreno.x.robot.phone.reminder.ReminderActivity;
import com.lorreno.x.robot.phone.training.TrainChatActivity;
import com.lorreno.x.robot.phone.util.DeviceUtil;
import com.lorreno.x.robot.phone.videochat.avcontrollers.QavsdkControl;
import com.lorreno.x.robot.phone.videochat.utils.VideoChatLog;
import com.lorreno.x.robot.phone.videochat.VideoChatUtil;
import com.lorreno.x.robot.phone.videomessage.VideoMsgListActivity;
import com.lorreno.x.robot.phone.videomessage.service.CheckNewMsgService;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 陪伴界面：设备控制、直播、推送
 */
public class AccompanyFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, AccompanyDeviceOnlineView.DeviceControlCallBack {

    private static final String TAG = "5033925837" + AccompanyFragment.class.getSimpleName();
    private static String[] PERMISSIONS_NEED = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    public static final int REQUEST_DEVICE_INFO = 2001;
    // 只允许显示点的个数
    private final int MAX_POINT_NUMBER = 10;
    private View accompanyAddDevice;
    private FrameLayout accompanyFrameLayout;
    private ImageView[] imageViews;
    private LinearLayout accompanyViewpoint;
    private ViewPager accompanyDeviceViewpager;
    private AccompanyDeviceOnlineView lastAccompanyDeviceOnlineView;
    private List<DeviceInfo> deviceInfoList;
    private int selectIndex;
    private String selectDeviceId;
    private DeviceInfo deviceInfo;
    private ImageView accompanySettingImage;
    private RelativeLayout accompanyNoDeviceLayout;
    private RelativeLayout accompanyViewpagerLayout;
    private RelativeLayout accompanyTitleLayout;
    private View accompanyNoDeviceVideo;
    private ImageView toBuyDeviceImage;
    private TextView deviceName;
    private View homeBottomLayout;
    private InteractTemplatePopWindow interactTemplatePopWindow;
    private AudioPushPopwindow audioPushPopwindow;
    private int unReadMessageCount = 0;

    private MyPageAdapter myPageAdapter;
    // 设备切换引导视图
    private AccompanyTrainView accompanyTrainView;

    private ChatDialogFragment sendProgressDialogFragment;

    private boolean mPagerScroller = false;

    private static final String GUIDEHIDE = "Guide";

    private int currentOrientation;

    private long mLastTime;

    private PushMediaDialog pushMediaDialog;

    private static final int DEVICELIST_REFRESH = 1;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEVICELIST_REFRESH:
                    LogUtil.d(TAG, "Refresh device data");
                    refreshAllDeviceList();
                    break;
                default:
                    break;
            }
        }
    };

    private OrientationEventListener mOrientationListener;
    private boolean mIsLand = false;
    private boolean mClick = false;
    private boolean mClickLand = true;
    private boolean mClickPort = true;
    private final static String INTRDUCEVIDEOTYPE = "video/mp4";

    public AccompanyFragment() {
    }

    public void setBottomTabView(View bottomLyaout) {
        homeBottomLayout = bottomLyaout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.d(TAG, " setUserVisibleHint isVisibleToUser : " + isVisibleToUser + " deviceInfoList : " + deviceInfoList + " activity : " + getActivity());
        FragmentActivity fragmentActivity = getActivity();
        if (isVisibleToUser && isAdded()) {
            mPagerScroller = false;
            refreshAllDeviceList();
        } else if (fragmentActivity != null) {
            fragmentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_accompany, container, false);

        accompanyFrameLayout = (FrameLayout) view.findViewById(R.id.accompany_layout);

        accompanyNoDeviceLayout = (RelativeLayout) view.findViewById(R.id.accompany_no_device_layout);
        accompanyTitleLayout = (RelativeLayout) view.findViewById(R.id.accompany_title_layout);
        accompanyAddDevice = view.findViewById(R.id.accompany_add_device);

        accompanySettingImage = (ImageView) view.findViewById(R.id.accompany_setting_img);
        accompanyNoDeviceVideo = view.findViewById(R.id.accompany_no_device_video);
        toBuyDeviceImage = (ImageView) view.findViewById(R.id.accompany_no_device_to_buy);

        accompanyViewpagerLayout = (RelativeLayout) view.findViewById(R.id.accompany_viewpager_layout);
        //viewpager define
        accompanyDeviceViewpager = (ViewPager) view.findViewById(R.id.accompany_device_viewpager);
        accompanyViewpoint = (LinearLayout) view.findViewById(R.id.accompany_viewpoint);
        deviceName = (TextView) view.findViewById(R.id.device_name);
        deviceName.setText("");

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accompanyAddDevice.setOnClickListener(this);
        accompanyNoDeviceVideo.setOnClickListener(this);
        accompanySettingImage.setOnClickListener(this);
        toBuyDeviceImage.setOnClickListener(this);

        myPageAdapter = new MyPageAdapter();
        accompanyDeviceViewpager.setAdapter(myPageAdapter);
        accompanyDeviceViewpager.addOnPageChangeListener(this);
        // 监听宝贝切换
        initBabyChangeListener();
        refreshAllDeviceList();
    }

    private void initBabyChangeListener() {
        BabyModuleCacheManager.getInstance().addListener(mICacheListener);
    }

    private void removeBabyChangeListener() {
        BabyModuleCacheManager.getInstance().removeListener(mICacheListener);
    }

    private void refreshAllDeviceList() {
        DeviceModuleProxy.getInstance().AsynRefreshAllRobotList(false, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                dissmissLoading();
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    getAllDeviceList();
                }
            }
        });

    }

    /**
     * 更新全部设备列表，并控制显示
     */
    private void getAllDeviceList() {
        deviceInfoList = DeviceModuleProxy.getInstance().getAllDeviceList();
        if (deviceInfoList.size() > 0) {
            //更新机器人的升级消息
            asynGetAdminRobotUpgradeVersion();
            //更新摄像机的升级消息
            getAdminMiniUpgradeVersion();
        }
        // 有设备时显示设备列表
        if (deviceInfoList != null && deviceInfoList.size() > 0) {
            accompanyViewpagerLayout.setVisibility(View.VISIBLE);

            accompanyNoDeviceLayout.setVisibility(View.GONE);
            accompanySettingImage.setVisibility(View.VISIBLE);

            setViewPager(deviceInfoList);

            boolean isFirstShowTwoMoreDevice = PreferencesHelper.getInstance(getActivity()).getBoolean("", true);
            LogUtil.d(TAG, "AccompanyFragment getAllDeviceList deviceInfoList size " + deviceInfoList.size() + " getUserVisibleHint() : " + getUserVisibleHint() + " isAdded() : " + isAdded() + " accompanyTrainView : " + accompanyTrainView + " isFirstShowTwoMoreDevice : " + isFirstShowTwoMoreDevice);
            if (deviceInfoList.size() >= 2 && getUserVisibleHint() && isAdded() && accompanyTrainView != null && isFirstShowTwoMoreDevice) {
                PreferencesHelper.getInstance(getActivity()).set("", false);
                accompanyTrainView.setVisibility(View.VISIBLE);
            }
        } else {
            // 无设备时显示添加设备界面
            accompanyViewpagerLayout.setVisibility(View.GONE);
            accompanyAddDevice.setVisibility(View.VISIBLE);
            accompanyNoDeviceLayout.setVisibility(View.VISIBLE);

            accompanySettingImage.setVisibility(View.GONE);
            selectDeviceId = null;
            selectIndex = 0;
        }
    }

    private void asynGetAdminRobotUpgradeVersion() {
        for (int i = 0; i < deviceInfoList.size(); i++) {
            final DeviceInfo deviceInfo = deviceInfoList.get(i);
            if (deviceInfo.getIsAdmin() && deviceInfo.isOnline() && deviceInfo.isRobot() && deviceInfo.hasXUpgradeAlility()) {
                String deviceId = deviceInfo.getDeviceId();
                DeviceModuleProxy.getInstance().AsynGetUpgradeState(deviceId, new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            RobotUpgradeVersionState robotUpgradeVersionState = (RobotUpgradeVersionState) msg.obj;
                            if (robotUpgradeVersionState != null) {
                                String updateVersion = robotUpgradeVersionState.getUpdateVersion();
                                String updateVerDesc = robotUpgradeVersionState.getUpdateVerDesc();
                                if (updateVerDesc != null) {
                                    deviceInfo.setRobotUpdateVerDesc(updateVerDesc);
                                }
                                if (updateVersion != null) {
                                    deviceInfo.setRobotUpdateVersion(updateVersion);
                                }
                                deviceInfo.setRobotDeviceCanUpgrade(robotUpgradeVersionState.isCanUpgrade());
                                CommonWarnEvent commonWarnEvent = new CommonWarnEvent();
                                commonWarnEvent.setDeviceHasNewVersion(true);
                                EventBus.getDefault().post(commonWarnEvent);
                                deviceInfo.setRobotOnline(true);
                            }
                        } else {
                            if (Utils.isNetworkAvailable(getActivity())) {
                                deviceInfo.setRobotOnline(false);
                            }
                        }
                    }
                });
            }
        }
    }

    /*
    * 获取管理员是否有摄像机的升级消息
    * */
    private void getAdminMiniUpgradeVersion() {
        for (int i = 0; i < deviceInfoList.size(); i++) {
            DeviceInfo deviceInfo = deviceInfoList.get(i);
            if (deviceInfo.getIsAdmin() && deviceInfo.isOnline() && deviceInfo.isMonitor() && deviceInfo.canBeUpgrade) {
                CommonWarnEvent commonWarnEvent = new CommonWarnEvent();
                commonWarnEvent.setDeviceHasNewVersion(true);
                EventBus.getDefault().post(commonWarnEvent);
            }
        }
    }

    /**
     * 排序设备列表并重新加载 viewpager，定位到选中的设备
     *
     * @param deviceInfos
     */
    private void setViewPager(List<DeviceInfo> deviceInfos) {
        //排序
        DeviceUtil.sortDeviceList(deviceInfos);
        //view setting
        initPointView(getActivity());
        accompanyDeviceViewpager.setAdapter(myPageAdapter);
        //重新加载时显示选择的设备
        int deviceIndex = getDeviceListIndexByDeviceId(selectDeviceId);
        LogUtil.d("50339", " setViewPager deviceIndex : " + deviceIndex + " selectDeviceId : " + selectDeviceId + " deviceIndex : " + deviceIndex
                + " add setCurrentItem ");
        if (deviceIndex == -1) {
            deviceIndex = selectIndex;
            deviceIndex = (deviceIndex >= deviceInfos.size()) ? deviceInfos.size() - 1 : deviceIndex;
            DeviceInfo deviceInfoTmp = deviceInfos.get(deviceIndex);
            if (deviceInfoTmp != null) {
                selectDeviceId = deviceInfos.get(deviceIndex).getDeviceId();
            } else {
                if (deviceInfos.get(0) != null) {
                    selectDeviceId = deviceInfos.get(0).getDeviceId();
                }
            }
        }
        selectIndex = deviceIndex;
        LogUtil.d("50339", " setViewPager selectIndex : " + selectIndex + " view pager current item : " + accompanyDeviceViewpager.getCurrentItem());
        if (accompanyDeviceViewpager.getCurrentItem() == selectIndex) {
            onPageSelected(selectIndex);
        }

        accompanyDeviceViewpager.setCurrentItem(selectIndex);

        String jPushDeviceId = getActivity().getIntent().getStringExtra("Mine_Key_Jpush_DeviceId");
        if (!TextUtils.isEmpty(jPushDeviceId)) {
            jumpToJPushReceivedDevice(jPushDeviceId);
            unReadMessageRedChange(getDeviceListIndexByDeviceIdAndJump(jPushDeviceId));
            PreferencesHelper.getInstance(getActivity()).set("Mine_Key_Jpush_DeviceId", "");
            getActivity().getIntent().removeExtra("Mine_Key_Jpush_DeviceId");
        }
    }

    private void handleVideoMsg(DeviceInfo deviceInfo) {
        if (deviceInfo != null && deviceInfo.isRobot()) {
            startVideoMsgService(1);
        }
    }

    private void startVideoMsgService(int cmd) {
        Intent checkServiceIntent = new Intent(getActivity(), CheckNewMsgService.class);
        checkServiceIntent.putExtra("KEY_CMD", cmd);
        getActivity().startService(checkServiceIntent);
    }

    /*
     *阿里推送操作
     * */
    public void onEventMainThread(AliPushMessageEvent aliPushMessageEvent) {
        if (aliPushMessageEvent != null && aliPushMessageEvent.isfromMainActivity()) {
            String jPushDeviceId = aliPushMessageEvent.getDeviceId();
            jumpToJPushReceivedDevice(jPushDeviceId);
        }
    }

    /**
     * 跳转到接收通知的设备
     *
     * @param jPushDeviceId
     */
    private void jumpToJPushReceivedDevice(String jPushDeviceId) {
        if (!TextUtils.isEmpty(jPushDeviceId)) {
            selectDeviceId = jPushDeviceId;
            selectIndex = getDeviceListIndexByDeviceIdAndJump(selectDeviceId);
            LogUtil.d("50339", " jumpToJPushReceivedDevice jPushDeviceId : " + jPushDeviceId + " selectIndex : " + selectIndex);
            accompanyDeviceViewpager.setCurrentItem(selectIndex);
        }
    }

    public void onEventMainThread(UpdateUnReadMessageQuantityEvent updateUnReadMessageQuantityEvent) {
        if (updateUnReadMessageQuantityEvent != null) {
            LogUtil.d("50339-" + TAG, updateUnReadMessageQuantityEvent.toString());
            String deviceId = updateUnReadMessageQuantityEvent.getDeviceId();
            int unreadNum = updateUnReadMessageQuantityEvent.getUnReadCount();
            setVideoMsgUnReadNum(deviceId, unreadNum);
        }
    }

    /**
     * 设置对应设备ID的视频留言未读个数
     *
     * @param deviceId
     * @param unreadNum
     */
    private void setVideoMsgUnReadNum(String deviceId, int unreadNum) {
        LogUtil.d("50339", " setVideoMsgUnReadNum deviceId : " + deviceId + " unreadNum : " + unreadNum + " lastAccompanyDeviceOnlineView : " + lastAccompanyDeviceOnlineView
                + " deviceInfo : " + deviceInfo);
        if (lastAccompanyDeviceOnlineView != null && deviceInfo != null && deviceInfo.getDeviceId().equals(deviceId)) {
            if (TextUtils.equals(deviceInfo.getDeviceType(), "robot")) {
                lastAccompanyDeviceOnlineView.setUnreadVideoMsgNum(unreadNum);
            } else if (TextUtils.equals(deviceInfo.getDeviceType(), "monitor")) {
                refreshUnReadMessageRed(getDeviceListIndexByDeviceId(deviceId));
            }
        }
    }

    /**
     * 刷新未读信息
     */
    private void refreshUnReadMessageRed() {
        LogUtil.d("50339", " refreshUnReadMessageRed without position ");
        if (deviceInfoList != null && selectIndex < deviceInfoList.size()) {
            final DeviceInfo deviceInfo = deviceInfoList.get(selectIndex);
            if (TextUtils.equals(deviceInfo.getDeviceType(), "monitor")) {
                MessageModuleProxy.getInstance().getUnreadMessageNum(deviceInfo.getBabyId(), 0, 0, deviceInfo.getDeviceId(), new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                            return;
                        }
                        if (msg.what == HandleMessageCode.HMC_SUCCESS && deviceInfo.getDeviceId().equals(selectDeviceId)) {
                            int num = (int) msg.obj;
                            LogUtil.d("50339", " refreshUnReadMessageRed without position success  num : " + num);
                            if (lastAccompanyDeviceOnlineView != null) {
                                lastAccompanyDeviceOnlineView.setUnreadAlarmMsgNum(num);
                            }
                        } else {
                            LogUtil.d("50339", " refreshUnReadMessageRed without position fail ");
                        }

                    }
                });
            } else {
                handleVideoMsg(deviceInfo);
            }
        }
    }

    private void refreshUnReadMessageRed(int position) {
        LogUtil.d("50339", " refreshUnReadMessageRed position : " + position);
        DeviceInfo deviceInfo = getDeviceInfo(position);
        if (deviceInfo == null) {
            return;
        }
        if (TextUtils.equals(deviceInfo.getDeviceType(), "monitor")) {
            MessageModuleProxy.getInstance().getUnreadMessageNum(deviceInfo.getBabyId(), 0, 0, deviceInfo.getDeviceId(), new XHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                        return;
                    }
                    if (msg.what == HandleMessageCode.HMC_SUCCESS && deviceInfo.getDeviceId().equals(selectDeviceId)) {
                        int num = (int) msg.obj;
                        LogUtil.d("50339", " refreshUnReadMessageRed success  num : " + num);
                        if (lastAccompanyDeviceOnlineView != null) {
                            lastAccompanyDeviceOnlineView.setUnreadAlarmMsgNum(num);
                        }
                    } else {
                        LogUtil.d("50339", " refreshUnReadMessageRed fail ");
                    }
                }
            });
        }
    }

    /**
     * 刷新指定位置设备的未读消息红点
     *
     * @param position 当前需要显示红点的设备列表下标
     */
    private void unReadMessageRedChange(int position) {
        LogUtil.d("50339", " unReadMessageRedChange position : " + position);
        final DeviceInfo mDeviceInfo = deviceInfoList.get(position);
        if (!TextUtils.isEmpty(mDeviceInfo.getDeviceType())) {
            if (TextUtils.equals(mDeviceInfo.getDeviceType(), "robot")) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                startVideoMsgService(2);
            } else if (TextUtils.equals(mDeviceInfo.getDeviceType(), "monitor")) {
                MessageModuleProxy.getInstance().getUnreadMessageNum(mDeviceInfo.getBabyId(), 0, 0, mDeviceInfo.getDeviceId(), new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                            return;
                        }
                        if (msg.what == HandleMessageCode.HMC_SUCCESS && mDeviceInfo.getDeviceId().equals(selectDeviceId)) {
                            int num = (int) msg.obj;
                            LogUtil.d("50339", " unReadMessageRedChange success  num : " + num);
                            if (lastAccompanyDeviceOnlineView != null) {
                                lastAccompanyDeviceOnlineView.setUnreadAlarmMsgNum(num);
                            }
                        } else {
                            LogUtil.d("50339", " unReadMessageRedChange get fail ");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AccompanyFragment.class.getSimpleName());
    }

    private void initPointView(Context context) {
        imageViews = new ImageView[Math.min(MAX_POINT_NUMBER, deviceInfoList.size())];
        accompanyViewpoint.removeAllViews();
        int position = getDeviceListIndex(deviceInfoList);
        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(14, 14);
            layoutParams.setMargins(15, 0, 15, 0);
            imageView.setLayoutParams(layoutParams);
            imageViews[i] = imageView;
            if (isAdded()) {
                if (position == i) {
                    Glide.with(getContext()).load(R.mipmap.accompany_devicelist_current_point).into(imageViews[position]);
                } else if (i == MAX_POINT_NUMBER - 1 && position >= MAX_POINT_NUMBER) {
                    Glide.with(getContext()).load(R.mipmap.accompany_devicelist_current_point).into(imageViews[MAX_POINT_NUMBER - 1]);
                } else {
                    Glide.with(getContext()).load(R.mipmap.accompany_devicelist_normal_point).into(imageViews[i]);
                }
            }
            accompanyViewpoint.addView(imageViews[i]);
        }
    }

    /**
     * 查找指定设备的下标，找不到时发送无设备事件并返回 0
     *
     * @param deviceId
     * @return
     */
    private int getDeviceListIndexByDeviceIdAndJump(String deviceId) {
        int index = -1;
        for (int i = 0; i < deviceInfoList.size(); i++) {
            if (TextUtils.equals(deviceInfoList.get(i).getDeviceId(), deviceId)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            EventBus.getDefault().post(new NoDeviceEvent(true));
            index = 0;
        }
        return index;
    }

    private int getDeviceListIndexByDeviceId(String deviceId) {
        int index = -1;
        for (int i = 0; i < deviceInfoList.size(); i++) {
            if (TextUtils.equals(deviceInfoList.get(i).getDeviceId(), deviceId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private int getDeviceListIndex(List<DeviceInfo> deviceInfos) {
        int index = 0;
        for (int i = 0; i < deviceInfos.size(); i++) {
            if (TextUtils.equals(deviceInfos.get(i).getDeviceId(), selectDeviceId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private String getDeviceIdInCurrentDeviceList(int index) {
        return index < deviceInfoList.size() ? deviceInfoList.get(index).getDeviceId() : "";
    }

    private DeviceInfo getDeviceInfo(int index) {
        return index < deviceInfoList.size() ? deviceInfoList.get(index) : null;
    }

    private boolean hasMainBaby() {
        BabyManager babyManager = LCMemory.getManager(BabyManager.class);
        ArrayList<BabyResponse> babyResponses = babyManager.getBabyList();
        if (babyResponses != null) {
            for (BabyResponse baby : babyResponses) {
                if (baby.isMainBaby()) {
                    return true;
                }
            }
        }
        return false;
    }

    private long getMainBabyId() {
        BabyManager babyManager = LCMemory.getManager(BabyManager.class);
        ArrayList<BabyResponse> babyResponses = babyManager.getBabyList();
        if (babyResponses != null) {
            for (BabyResponse baby : babyResponses) {
                if (baby.isMainBaby()) {
                    return baby.getBabyId();
                }
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //购买设备
            case R.id.accompany_no_device_to_buy:
                MobclickAgent.onEvent(getActivity(), "MobClick_wushebeigoumailianjiedetiaozhuandianji");
                Intent batIntent = new Intent();
                batIntent.setClass(getActivity(), NoDeviceActivity.class);
                startActivity(batIntent);
                break;
            case R.id.accompany_setting_img:
                if (lastAccompanyDeviceOnlineView != null && lastAccompanyDeviceOnlineView.isRecording()) {
                    toast(R.string.media_play_isrecording);
                    break;
                }
                if (deviceInfo != null) {
                    Intent settingIntent = new Intent();
                    settingIntent.setClass(getActivity(), DeviceManageDetailActivity.class);
                    settingIntent.putExtra("deviceId", deviceInfo.getDeviceId());
                    startActivityForResult(settingIntent, REQUEST_DEVICE_INFO);
                }
                break;

            //添加设备
            case R.id.accompany_add_device:

                if (lastAccompanyDeviceOnlineView != null && lastAccompanyDeviceOnlineView.isRecording()) {
                    toast(R.string.media_play_isrecording);
                    break;
                }
                if (!hasMainBaby()) {
                    AddMainBabyDialog dialog = new AddMainBabyDialog.Builder(getActivity())//
                            .setTitle(R.string.accompany_add_device_no_main_baby_dialog_title)//
                            .setMessage(R.string.accompany_add_device_no_main_baby_dialog_content)//
                            .setCancelButton(R.string.common_cancel, new AddMainBabyDialog.OnClickListener() {
                                @Override
                                public void onClick(AddMainBabyDialog dialog, int which) {
                                }
                            })//
                            .setConfirmButton(R.string.accompany_add_device_no_main_baby_dialog_confirm, new AddMainBabyDialog.OnClickListener() {
                                @Override
                                public void onClick(AddMainBabyDialog dialog, int which) {
                                    LogUtil.d(TAG, "add main baby.");
                                    if (BabyModuleCacheManager.getInstance().getMainBaby() == null) {
                                        Intent intent = new Intent(getActivity(), BabyDetailActivity.class);
                                        intent.putExtra("baby_manage_mode", 0);
                                        startActivity(intent);
                                    } else {
                                        LogUtil.d(TAG, "Already has main baby!");
                                    }
                                }
                            })//
                            .create();//

                    dialog.show(getFragmentManager(), "AccompanyFragment");
                    break;
                }

                Intent intent_monitor = new Intent(getActivity(), AddDeviceScanCodeActivity.class);
                intent_monitor.putExtra("babyId", getMainBabyId());
                startActivityForResult(intent_monitor, 1001);

                break;
            case R.id.accompany_no_device_video:
                startUpVideo();
                break;
            default:
                break;
        }
    }

    /**
     * 获取介绍视频地址并播放
     */
    private void startUpVideo() {
        showLoading();
        CommonModuleProxy.getInstance().GetStartupPages("8", "8", new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                dissmissLoading();
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    StartUpPagesInfo pagesInfo = (StartUpPagesInfo) msg.obj;
                    if (pagesInfo != null) {
                        Uri uri = Uri.parse(pagesInfo.getImgUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setDataAndType(uri, INTRDUCEVIDEOTYPE);
                        startActivity(intent);
                    } else {
                        toast(R.string.mediaplay_introdeuce_video_failed);
                    }
                } else {
                    toast(new APICodeInfo().get(msg.arg1));
                }
            }
        });
    }

    /**
     * 机器人
     */
    @Override
    public void onRobotHandle(int type, DeviceInfo deviceInfo) {
        LogUtil.d(TAG, "onRobotHandle type : " + deviceInfo);
        switch (type) {
            case 1:
                // 视频留言
                MobclickAgent.onEvent(getActivity(), "MobClick_Jiqiren_Liuyan");
                Intent intent = new Intent(getActivity(), VideoMsgListActivity.class);
                intent.putExtra("device_info", deviceInfo);
                startActivityForResult(intent, 1004);
                break;
            case 2:
                // 视频通话
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    List<String> permissionList = new ArrayList<>();
                    for (String permission : PERMISSIONS_NEED) {
                        if (ActivityCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                            permissionList.add(permission);
                        }
                    }
                    if (!permissionList.isEmpty()) {
                        toast(R.string.videochat_no_cemare_permission_tip);
                        break;
                    }
                }
                int netType = VideoChatUtil.getNetWorkType(getActivity());
                if (netType == 0) {
                    toast(R.string.videochat_no_network_tip);
                    break;
                } else if (netType == 2) {
                    dial(deviceInfo);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                        toast(R.string.videochat_no_permission_tip);
                        break;
                    }
                    new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.videochatt_outgoingcall_dail_in_gps)).setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setPositiveButton(getString(R.string.videochat_continue), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dial(deviceInfo);
                        }
                    }).show();
                }
                break;
            case 3:
                // 推送媒体
                if (deviceInfo != null) {
                    if (Utils.isNetworkAvailable(getActivity())) {
                        if (pushMediaDialog == null) {
                            pushMediaDialog = new PushMediaDialog.Builder().setSelectPushEntryListener(mSelectPushEntryListener).build();
                        }
                        pushMediaDialog.setDeviceId(deviceInfo.getDeviceId());
                        pushMediaDialog.show(getFragmentManager(), PushMediaDialog.class.getSimpleName());

                        MobclickAgent.onEvent(getActivity(), "MobClick_Jiqiren_TuiSong");
                    } else {
                        toast(R.string.common_net_connect);
                    }
                }
                break;
            case 4:
                // 防沉迷
                if (!Utils.isNetworkAvailable(getActivity())) {
                    toast(R.string.common_network_connect_fail);
                    break;
                }
                MobclickAgent.onEvent(getActivity(), "MobClick_Jiqiren_Fanchenmi");
                showLoading();
                DeviceModuleProxy.getInstance().AsynGetAdditionContent(deviceInfo.getDeviceId(), new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        dissmissLoading();
                        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                AddictionContent mAddictionContent = (AddictionContent) msg.obj;
                                Intent antiAdditionLockIntent = new Intent(getActivity(), DeviceManagerAntiAddtionLockActivity.class);
                                antiAdditionLockIntent.putExtra("deviceId", deviceInfo.getDeviceId());
                                antiAdditionLockIntent.putExtra("Addiction_Content", mAddictionContent);
                                startActivity(antiAdditionLockIntent);
                            } else {
                                LogUtil.d(TAG, "AntiAddtitionStatus msg : " + msg);
                                Toast.makeText(getActivity(), R.string.get_andition_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                break;
            case 5:
                // 调教对话
                if (!mPagerScroller) {
                    MobclickAgent.onEvent(getActivity(), "MobClick_Jiqiren_Tiaojiaoduihua");

                    if (deviceInfo != null) {
                        if (!deviceInfo.hasAbilityForTrain()) {
                            toast(R.string.accompany_device_old_device_tip);
                            break;
                        }
                        int deviceIndex = getDeviceListIndexByDeviceId(selectDeviceId);
                        if (deviceIndex != -1) {
                            TrainChatActivity.startTrainChatActivity(getActivity(), selectDeviceId);
                        }
                    }
                }
                break;
            case 6:
                // 日程提醒
                if (deviceInfo != null) {
                    if (!deviceInfo.hasReminderAbility()) {
                        toast(R.string.accompany_device_old_device_tip);
                        break;
                    }
                    int deviceIndex = getDeviceListIndexByDeviceId(selectDeviceId);
                    if (deviceIndex != -1) {
                        MobclickAgent.onEvent(getActivity(), "MobClick_Jiqiren_Richentixin");
                        Intent intent_reminder = new Intent(getActivity(), ReminderActivity.class);
                        intent_reminder.putExtra("deviceId", selectDeviceId);
                        startActivity(intent_reminder);
                    }
                }
                break;
            default:
                LogUtil.d(TAG, " onRobotHandle unknown operation type : " + type);
                break;
        }

    }

    /**
     * 摄像机
     */
    @Override
    public void onMonitorHandle(int type, DeviceInfo deviceInfo) {
        LogUtil.d(TAG, "onRobotHandle type : " + deviceInfo);
        switch (type) {
            case 11:
                // 报警消息
                if (!Utils.isNetworkAvailable(getActivity())) {
                    toast(R.string.common_net_connect);
                    break;
                }
                MobclickAgent.onEvent(getActivity(), "MobClick_Kanhuqi_Baojinxiaoxi");
                Intent intent_alarm = new Intent(getActivity(), AlarmMsgListActivity.class);
                intent_alarm.putExtra("babyId", deviceInfo.getBabyId());
                intent_alarm.putExtra("deviceId", deviceInfo.getDeviceId());
                startActivityForResult(intent_alarm, 1004);
                break;

            default:
                LogUtil.d(TAG, " onMonitorHandle unknown operation type : " + type);
                break;
        }
    }

    @Override
    public void onRobotMutual(DeviceInfo deviceInfo, String message, Handler handler, int msgWhat) {
        LogUtil.d(TAG, "Send text => " + message);
        asyncPushText(deviceInfo.getDeviceId(), message, handler, msgWhat);
    }

    @Override
    public void onShowAudioPushPop(String deviceId, Handler handler, int viewTop) {
        MobclickAgent.onEvent(getActivity(), "MobClick_Kanhuqi_Tuisongyinpin");
        if (audioPushPopwindow == null) {
            WindowManager wm = getActivity().getWindowManager();
            int screenHeight = wm.getDefaultDisplay().getHeight();
            Log.i("25837", "onShowAudioPushPop:screenHeight=" + screenHeight + ", viewTop=" + viewTop);
            audioPushPopwindow = new AudioPushPopwindow(getActivity(), screenHeight - viewTop);
        }
        audioPushPopwindow.changeDevice(deviceId, handler);
        audioPushPopwindow.showAtLocation((View) getActivity().findViewById(R.id.bottomLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onShowInteractPop(boolean isShow, Handler handler, int viewTop) {
        if (!isShow) {
            if (interactTemplatePopWindow != null)
                interactTemplatePopWindow.dismiss();
        } else {
            if (interactTemplatePopWindow == null) {
                WindowManager wm = getActivity().getWindowManager();
                int screenHeight = wm.getDefaultDisplay().getHeight();
                interactTemplatePopWindow = new InteractTemplatePopWindow(getActivity(), screenHeight - viewTop);
            }
            interactTemplatePopWindow.changeHandler(handler);
            interactTemplatePopWindow.showAtLocation((View) getActivity().findViewById(R.id.bottomLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void onForcePortrait() {
        // 标记为手动切换
        LogUtil.d(TAG, " onForcePortrait ");
        mClick = true;
        if (!mIsLand) {
            mIsLand = true;
            mClickLand = false;
        }
    }

    @Override
    public void onForceLandscape() {
        LogUtil.d(TAG, " onForceLandscape ");
        mClick = true;
        if (mIsLand) {
            mIsLand = false;
            mClickPort = false;
        }
    }

    @Override
    public void onShowDevicePoint() {
        LogUtil.d("50339", " onShowDevicePoint getActivity() : " + getActivity() + " orientation : " + getActivity().getRequestedOrientation());
        if (getActivity() != null && getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && imageViews != null && imageViews.length > 1) {
            // 仅竖屏且有多个设备时显示小点
            accompanyViewpoint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEnableScreenOrientation(boolean enable) {
        LogUtil.d("50339", " onEnableScreenOrientation enable : " + enable);
        FragmentActivity fragmentActivity = getActivity();
        LogUtil.d("50339", " onEnableScreenOrientation fragmentActivity : " + fragmentActivity);
        if (fragmentActivity != null) {
            if (enable) {
                fragmentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                startOrientionListener(fragmentActivity);
            } else {
                stopOrientionListener();
                fragmentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onHideDevicePoint() {
        accompanyViewpoint.setVisibility(View.GONE);
    }

    /**
     * 设置设备切换引导视图
     *
     * @param accompanyTrainView
     */
    public void setDeviceSwitchGuideView(AccompanyTrainView accompanyTrainView) {
        LogUtil.d(TAG, "AccompanyFragment setDeviceSwitchGuideView");
        this.accompanyTrainView = accompanyTrainView;
    }

    /**
     * ViewPagerOnPageChangeListener
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        LogUtil.d(TAG, "onPageSelected lastAccompanyDeviceOnlineView : " + lastAccompanyDeviceOnlineView + " position : " + position);
        mPagerScroller = false;
        selectDeviceId = getDeviceIdInCurrentDeviceList(position);
        selectIndex = position;
        // 切换设备时关闭弹窗
        if (audioPushPopwindow != null) {
            if (audioPushPopwindow.isShowing()) {
                audioPushPopwindow.dismiss();
            }
        }
        if (interactTemplatePopWindow != null) {
            if (interactTemplatePopWindow.isShowing()) {
                interactTemplatePopWindow.dismiss();
            }
        }
        if (lastAccompanyDeviceOnlineView != null) {
            lastAccompanyDeviceOnlineView.uninit();
        }
        lastAccompanyDeviceOnlineView = (AccompanyDeviceOnlineView) accompanyDeviceViewpager.findViewWithTag(selectIndex);
        LogUtil.d(TAG, " onPageSelected find lastAccompanyDeviceOnlineView : " + lastAccompanyDeviceOnlineView);
        if (lastAccompanyDeviceOnlineView != null) {
            lastAccompanyDeviceOnlineView.init();
        }

        deviceInfo = getDeviceInfo(position);
        if (deviceInfo != null) {
            deviceName.setText(deviceInfo.getDeviceName());
            BabyManager babyManager = LCMemory.getManager(BabyManager.class);
            if (babyManager != null) {
                BabyResponse babyResponse = babyManager.getBabyById(deviceInfo.getBabyId());
                if (babyResponse != null) {
                    if (babyResponse.isMainBaby()) {
                        accompanySettingImage.setVisibility(View.VISIBLE);
                    } else {
                        accompanySettingImage.setVisibility(View.INVISIBLE);
                    }
                } else {
                    LogUtil.w(TAG, "onPageSelected babyResponse is null, id=" + deviceInfo.getBabyId());
                }
            } else {
                LogUtil.w(TAG, "onPageSelected babyManager is null");
            }
        } else {
            deviceName.setText("");
            accompanySettingImage.setVisibility(View.INVISIBLE);
        }
        // 刷新当前页的未读消息红点
        DeviceInfo deviceInfo = getDeviceInfo(position);
        handleVideoMsg(deviceInfo);
        refreshUnReadMessageRed(position);
        for (int i = 0; i < imageViews.length; i++) {
            if (isAdded()) {
                if (position == i) {
                    Glide.with(getContext()).load(R.mipmap.accompany_devicelist_current_point).into(imageViews[position]);
                } else if (i == MAX_POINT_NUMBER - 1 && position >= MAX_POINT_NUMBER) {
                    Glide.with(getContext()).load(R.mipmap.accompany_devicelist_current_point).into(imageViews[MAX_POINT_NUMBER - 1]);
                } else {
                    Glide.with(getContext()).load(R.mipmap.accompany_devicelist_normal_point).into(imageViews[i]);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                LogUtil.d(TAG, "ViewPager.SCROLL_STATE_IDLE");
                mPagerScroller = false;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                LogUtil.d(TAG, "SCROLL_STATE_DRAGGING");
                mPagerScroller = true;
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "requestCode: " + requestCode + " resultCode:" + resultCode);
        if (getActivity() != null && isAdded()) {
            if (requestCode == 1001) {
                getAllDeviceList();
            }
        }
        if (getActivity() != null && isAdded()) {
            if (requestCode == 1004) {
                refreshUnReadMessageRed();
            }
        }
        if (getActivity() != null && isAdded()) {
            if (requestCode == 1005) {
                refreshAllDeviceList();
            }
        }
        if (getActivity() != null && isAdded()) {
            if (requestCode == REQUEST_DEVICE_INFO) {
                getAllDeviceList();
            }
        }
    }


    private void showSendProgressDialog(String title, int messageId) {
        if (sendProgressDialogFragment == null) {
            sendProgressDialogFragment = ChatDialogFragment.newInstance();
        }
        if (!sendProgressDialogFragment.isAdded() && !sendProgressDialogFragment.isShowing()) {
            sendProgressDialogFragment.show(getFragmentManager(), null, title, messageId);
        }
    }

    private void dismissSendProgressDialog() {
        if (sendProgressDialogFragment != null && sendProgressDialogFragment.isShowing()) {
            sendProgressDialogFragment.dismiss();
        }
    }

    private void asyncPushText(String deviceId, final String content, final Handler handler, final int msgWhat) {
        LogUtil.d(TAG, "Push text \"" + content + "\" to device who's id is " + deviceId);
        if (!Utils.isNetworkAvailable(getContext())) {
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
        } else {
            showSendProgressDialog(getString(R.string.media_play_chat_sending), 0);
            DeviceModuleProxy.getInstance().asyncPushText(deviceId, content, new XHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                        LogUtil.w(TAG, "Activity is not exist or fragment is not add!");
                        return;
                    }
                    dismissSendProgressDialog();
                    boolean result = (boolean) msg.obj;
                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        if (result) {
                            showToastWithImg(getString(R.string.media_play_chat_send_succeed), R.mipmap.mediaplay_icon_succeed);
                            if (handler != null) {
                                Message message = handler.obtainMessage(msgWhat, new Pair(result, content));
                                handler.sendMessage(message);
                            }
                        } else {
                            showToastWithImg(getString(R.string.media_play_chat_send_failed), R.mipmap.mediaplay_icon_warning);
                        }
                    } else {
                        int error = new APICodeInfo().get(msg.arg1);
                        LogUtil.e(getString(error));
                        showToastWithImg(getString(error), R.mipmap.mediaplay_icon_warning);
                    }
                }
            });
        }
    }

    private void dial(DeviceInfo deviceInfo) {
        int roomID = VideoChatUtil.getRoomId();
        VideoChatLog.d("25341-" + TAG, "roomID:" + roomID + " deviceInfo:" + deviceInfo);
        if (mLastTime != 0) {
            final long now = System.currentTimeMillis();
            VideoChatLog.d("25341-" + TAG, "dialing now :" + now + " mLastTime: " + mLastTime);
            // 两次呼叫间隔不足 2 秒时忽略
            if (Math.abs(now - mLastTime) < 2000L) {
                VideoChatLog.w("25341-" + TAG, "dialing too quick");
                return;
            }
        }
        mLastTime = System.currentTimeMillis();

        int errorcode = QavsdkControl.getInstance().dial(roomID, deviceInfo.getChatId());
        if (errorcode == 0) {

            MobclickAgent.onEvent(getActivity(), "MobClick_Jiqiren_Huchu");

            //OutgoingCall
            Intent intent = new Intent("com.lorreno.x.robot.phone.intent.outgoingcall").putExtra("device_id", deviceInfo.getDeviceId()).putExtra("baby_id", deviceInfo.getBabyId()).putExtra("chatId", deviceInfo.getChatId()).putExtra("roomId", roomID).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            VideoChatLog.d("25341-" + TAG, "roomID:" + roomID + " errorcode:" + errorcode);
            toast(R.string.videochat_disconnect_reason_fail);
        }
    }

    private void showTabRadioButtonRed(int count) {
        unReadMessageCount = unReadMessageCount + count;
        if (unReadMessageCount > 0) {
            ((MainActivity) getActivity()).accompanyTabRadioButton.showTip();
        } else {
            ((MainActivity) getActivity()).accompanyTabRadioButton.hideTip();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(AccompanyFragment.class.getSimpleName());
        LogUtil.d(TAG, " onResume lastAccompanyDeviceOnlineView : " + lastAccompanyDeviceOnlineView);
        if (lastAccompanyDeviceOnlineView != null) {
            lastAccompanyDeviceOnlineView.init();
            int index = getDeviceListIndexByDeviceIdAndJump(selectDeviceId);
            if (index < deviceInfoList.size()) {
                unReadMessageRedChange(index);
            }
        }
    }


    @Override
    public void onStop() {
        LogUtil.d(TAG, " onStop lastAccompanyDeviceOnlineView : " + lastAccompanyDeviceOnlineView);
        if (lastAccompanyDeviceOnlineView != null) {
            lastAccompanyDeviceOnlineView.uninit();
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, " onDestroy lastAccompanyDeviceOnlineView : " + lastAccompanyDeviceOnlineView);
        if (lastAccompanyDeviceOnlineView != null) {
            lastAccompanyDeviceOnlineView.release();
        }
        stopOrientionListener();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i("50339", " accompany fragment onConfigurationChanged");
        currentOrientation = newConfig.orientation;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            accompanyTitleLayout.setVisibility(View.GONE);
            if (myPageAdapter != null) {
                myPageAdapter.notifyDataSetChanged();
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) accompanyViewpagerLayout.getLayoutParams();
            layoutParams.topMargin = Utils.dip2px(getActivity(), 0);
            accompanyViewpagerLayout.setLayoutParams(layoutParams);
            accompanyViewpoint.setVisibility(View.GONE);
            if (audioPushPopwindow != null && audioPushPopwindow.isShowing()) {
                audioPushPopwindow.dismiss();
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            accompanyTitleLayout.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) accompanyViewpagerLayout.getLayoutParams();
            layoutParams.topMargin = Utils.dip2px(getActivity(), 69);
            accompanyViewpagerLayout.setLayoutParams(layoutParams);
            if (myPageAdapter != null) {
                myPageAdapter.notifyDataSetChanged();
            }
            if (imageViews != null && imageViews.length > 1 && lastAccompanyDeviceOnlineView != null && !lastAccompanyDeviceOnlineView.isYunTaiing()) {
                accompanyViewpoint.setVisibility(View.VISIBLE);
            } else {
                accompanyViewpoint.setVisibility(View.GONE);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    private final void startOrientionListener(final FragmentActivity fragmentActivity) {
        LogUtil.d("50339", " startOrientionListener fragmentActivity : " + fragmentActivity);
        // 根据传感器角度切换横竖屏
        if (mOrientationListener == null) {
            mOrientationListener = new OrientationEventListener(fragmentActivity) {
                @Override
                public void onOrientationChanged(int orientation) {
                    LogUtil.d("50339", " onOrientationChanged rotation : " + orientation);
                    if ((orientation >= 0) && (orientation < 45) || orientation >= 315) {
                        if (mClick) {
                            if (!mIsLand || mClickLand) {
                                mClickPort = true;
                                mClick = false;
                                mIsLand = false;
                            }
                        } else {
                            if (mIsLand) {
                                LogUtil.d("50339", " accompany onOrientationChanged to be portrait ");
                                fragmentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                mIsLand = false;
                                mClick = false;
                            }
                        }
                    } else if (((orientation >= 225) && (orientation <= 315)) || ((orientation >= 45) && (orientation <= 135))) {
                        if (mClick) {
                            if (mIsLand || mClickPort) {
                                mClickLand = true;
                                mClick = false;
                                mIsLand = true;
                            }
                        } else {
                            if (!mIsLand) {
                                LogUtil.d("50339", " accompany onOrientationChanged to be lanscape ");
                                fragmentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                mIsLand = true;
                                mClick = false;

                            }
                        }
                    }
                }
            };
        }
        mOrientationListener.enable();
    }

    private final void stopOrientionListener() {
        LogUtil.d("50339", " stopOrientionListener ");
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
    }

    /**
     * 宝贝缓存变化时刷新设备列表
     */
    private ICacheListener mICacheListener = new ICacheListener() {

        @Override
        public void onChanged() {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(DEVICELIST_REFRESH);
            }
        }

        @Override
        public void onCurrentBabyChanged(boolean isBabyIdChanged) {

        }

    };

    class MyPageAdapter extends PagerAdapter {

        private int count = 0;

        public MyPageAdapter() {
        }

        @Override
        public int getCount() {

            return deviceInfoList != null ? deviceInfoList.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            LogUtil.d(TAG, " destroyItem position : " + position);
            AccompanyDeviceOnlineView releaseView;
            if (object instanceof AccompanyDeviceOnlineView) {
                releaseView = (AccompanyDeviceOnlineView) object;
            } else {
                releaseView = (AccompanyDeviceOnlineView) container.findViewWithTag(position);
            }

            releaseView.viewSafeRelease();
            container.removeView(releaseView);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            LogUtil.d(TAG, " instantiateItem position : " + position);
            DeviceInfo deviceInfo = deviceInfoList.get(position % getCount());
            AccompanyDeviceOnlineView accompanyDeviceOnlineView = new AccompanyDeviceOnlineView(getActivity());
            accompanyDeviceOnlineView.setDeviceData(deviceInfo);
            accompanyDeviceOnlineView.setDeviceControlCallBack(AccompanyFragment.this);
            accompanyDeviceOnlineView.setTag(position);

            try {
                container.addView(accompanyDeviceOnlineView, 0);
            } catch (Exception e) {
                Log.e(AccompanyFragment.class.getSimpleName(), "exception：" + e.getMessage());
            }
            accompanyDeviceOnlineView.setLandOrientation(currentOrientation == 2 ? true : false);
            // Before its first layout the pager has no pages, so onPageSelected found none to start.
            if (position == selectIndex && lastAccompanyDeviceOnlineView == null) {
                lastAccompanyDeviceOnlineView = accompanyDeviceOnlineView;
                accompanyDeviceOnlineView.init();
            }
            return accompanyDeviceOnlineView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        /**
         * 更新当前页及相邻页的 View，
         * 各页的 AccompanyDeviceOnlineView 以位置作为 Tag 区分
         */
        @Override
        public void notifyDataSetChanged() {

            count = getCount();
            int currentPosition = accompanyDeviceViewpager.getCurrentItem() % getCount();
            AccompanyDeviceOnlineView current = (AccompanyDeviceOnlineView) accompanyDeviceViewpager.findViewWithTag(currentPosition);
            current.setDeviceData(deviceInfoList.get(currentPosition));
            current.setLandOrientation(currentOrientation == 2 ? true : false);
            if (currentPosition - 1 >= 0) {
                AccompanyDeviceOnlineView prev = (AccompanyDeviceOnlineView) accompanyDeviceViewpager.findViewWithTag(currentPosition - 1);
                prev.setDeviceData(deviceInfoList.get(currentPosition - 1));
                prev.setLandOrientation(currentOrientation == 2 ? true : false);
            }

            if (currentPosition + 1 < getCount()) {
                AccompanyDeviceOnlineView next = (AccompanyDeviceOnlineView) accompanyDeviceViewpager.findViewWithTag(currentPosition + 1);
                next.setDeviceData(deviceInfoList.get(currentPosition + 1));
                next.setLandOrientation(currentOrientation == 2 ? true : false);
            }

        }

        @Override
        public int getItemPosition(Object object) {
            int index = POSITION_UNCHANGED;
            if (count > 0) {
                count--;
                index = POSITION_NONE;
            } else {
                index = super.getItemPosition(object);
            }
            return index;
        }
    }

    private PushMediaDialog.SelectPushEntryListener mSelectPushEntryListener = new PushMediaDialog.SelectPushEntryListener() {
        @Override
        public void onSelectPushFromSelfDefine(String deviceId) {
            LogUtil.d(TAG, "AccompanyFragment onSelectPushFromSelfDefine deviceId " + deviceId);
            if (!deviceInfo.getAbility().contains("AVPush_E")) {
                AccompanyFragment.this.toast(R.string.accompany_device_old_device_tip);
            } else {
                LogUtil.d(TAG, " MobClick_Jiqiren_TuiSong_ZiDingYi");
                MobclickAgent.onEvent(getActivity(), "MobClick_Jiqiren_TuiSong_ZiDingYi");
                Intent intent = new Intent(getActivity(), SelfDefinePushMediaActivity.class);
                intent.putExtra("key_device_id", deviceId);
                startActivity(intent);
            }
        }

        @Override
        public void onSelectPushFromChildStory(String deviceId) {
            LogUtil.d(TAG, "AccompanyFragment onSelectPushFromChildStory deviceId " + deviceId);
            LogUtil.d(TAG, " MobClick_Jiqiren_TuiSong_ErGeGuShi");
            MobclickAgent.onEvent(getActivity(), "MobClick_Jiqiren_TuiSong_ErGeGuShi");
            Intent intent = new Intent(getActivity(), RhymeCartoonIndexActivity.class);
            intent.putExtra("extra_device_id", deviceId);
            intent.putExtra("extra_type", 2);
            startActivity(intent);
        }

        @Override
        public void onSelectPushFromBabyCartoon(String deviceId) {
            LogUtil.d(TAG, "AccompanyFragment onSelectPushFromBabyCartoon deviceId " + deviceId);
            LogUtil.d(TAG, " MobClick_Jiqiren_TuiSong_BaoBeiDongHua");
            MobclickAgent.onEvent(getActivity(), "MobClick_Jiqiren_TuiSong_BaoBeiDongHua");
            Intent intent = new Intent(getActivity(), RhymeCartoonIndexActivity.class);
            intent.putExtra("extra_device_id", deviceId);
            intent.putExtra("extra_type", 1);
            startActivity(intent);
        }
    };
}
