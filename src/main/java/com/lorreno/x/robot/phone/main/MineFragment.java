package com.lorreno.x.robot.phone.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.SystemMessageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.common.CommonModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.mine.babymanager.BabyManageActivity;
import com.lorreno.x.robot.phone.mine.devicemanager.DeviceManagementActivity;
import com.lorreno.x.robot.phone.mine.event.CommonWarnEvent;
import com.lorreno.x.robot.phone.mine.event.SystemTipEvent;
import com.lorreno.x.robot.phone.mine.familymanager.FamilyMainActivity;
import com.lorreno.x.robot.phone.mine.personalmanager.UserInfoActivity;
import com.lorreno.x.robot.phone.mine.setting.SettingActivity;
import com.lorreno.x.robot.phone.mine.systemmessage.DbSystemMessage;
import com.lorreno.x.robot.phone.mine.systemmessage.DbSystemMessageHelper;
import com.lorreno.x.robot.phone.mine.systemmessage.SystemMessageListActivity;
import com.lorreno.x.robot.phone.mine.viewWidget.HeaderGifView;
import com.lorreno.x.ui.widget.CommonTitle;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class MineFragment extends BaseFragment implements View.OnClickListener,CommonTitle.OnTitleClickListener{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = ("50339" + MineFragment.class.getSimpleName());

    private static final int USER_INFO_HEAD_IMAGE = 994;
    /**
     * Public so the host activity can tell this request apart when it forwards results.
     */
    public static final int System_Message_List_RequestCode = 887;//系统消息跳转

    //系统消息
    private static final long GET_SYSTEM_MESSAGE_MSGID = -1;
    private static final int GET_SYSTEM_MESSAGE_COUNT = 15;
    private DbManager dbManager;

    private String mParam1;
    private String mParam2;
    private RelativeLayout babyManager_rela, familyManager_rela, deviceManager_rela,systemMessage_rl;

    private List<DeviceInfo> deviceInfoList;//用于确认是否显示设备更新红点
    private CommonTitle commonTitle;
    private HeaderGifView headerGifView;
    private ImageView userImg,image_red_warn_device,image_warn_systemMessage;

    public static MineFragment newInstance(String param1, String param2) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The database handle is opened once per fragment instance and used by
        // insertMessageToDb().
        DbManager.DaoConfig daoConfig = DbSystemMessageHelper.newInstance().DbDaoConfig();
        dbManager = x.getDb(daoConfig);
        // Registered in onCreate and unregistered in onDestroy, so events arrive for the whole
        // fragment lifetime, even while the view is gone. The handlers therefore check attachment
        // first.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "MineFragment onViewCreated");
        initView(view);
        initData();
        initListener();
        // Runs after initView because it writes to image_red_warn_device.
        setUpgradeRedPoint();
    }

    @Override
    public void onResume() {
        Log.i(TAG, " MineFragment onResume ");
        super.onResume();
        MobclickAgent.onPageStart(MineFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MineFragment.class.getSimpleName());
    }
    private void initView(View view){
        headerGifView = (HeaderGifView) view.findViewById(R.id.headerGifView);
        userImg= (ImageView) view.findViewById(R.id.userAvatur);
        babyManager_rela = (RelativeLayout)view.findViewById(R.id.mine_rl_babymanager);
        familyManager_rela = (RelativeLayout)view.findViewById(R.id.mine_rl_familymanager);
        deviceManager_rela = (RelativeLayout)view.findViewById(R.id.mine_rl_device_manager);
        image_red_warn_device = (ImageView)view.findViewById(R.id.mine_image_warn_device);
        systemMessage_rl = (RelativeLayout)view.findViewById(R.id.mine_rl_system_msg);
        image_warn_systemMessage = (ImageView)view.findViewById(R.id.mine_image_warn_system);

        commonTitle = (CommonTitle) view.findViewById(R.id.commonTitle);
        commonTitle.setLeftVisiable(View.GONE);
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
        if (userInfo != null) {
            headerGifView.bindData(userInfo);
            // Messages are fetched again on every start, and only when a user is logged in.
            updateDatabase();
        }
    }

    //是否显示设备升级红点
    private void setUpgradeRedPoint(){
        deviceInfoList = DeviceModuleProxy.getInstance().getAllDeviceList();
        if(deviceInfoList.size()>0) {
            boolean hasUpgradeDevice = false;
            DeviceInfo deviceInfo;
            for (int i = 0; i < deviceInfoList.size(); i++) {
                deviceInfo = deviceInfoList.get(i);
                // Only a device the user administers that is online and has an upgrade available
                // counts. The first match is enough.
                if (deviceInfo.getIsAdmin() && deviceInfo.isOnline() && deviceInfo.canBeUpgrade) {
                    hasUpgradeDevice = true;
                    break;
                }
            }
            LogUtil.d(TAG, "MineFragment setUpgradeRedPoint hasUpgradeDevice " + hasUpgradeDevice);
            // This only ever shows the tab tip and never hides it. Hiding is left to the event and
            // check paths below.
            if (hasUpgradeDevice) {
                ((MainActivity) getActivity()).mineTabRadioButton.showTip();
                image_red_warn_device.setVisibility(View.VISIBLE);
            } else {
                image_red_warn_device.setVisibility(View.GONE);
            }
        }
    }

    private void updateDatabase(){
        //获取最新消息
        CommonModuleProxy.getInstance().getSystemMessages(GET_SYSTEM_MESSAGE_COUNT, GET_SYSTEM_MESSAGE_MSGID, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the fragment has left its activity, so nothing below
                // runs unless it is still attached; getActivity() is cast and used without further
                // checks.
                if(getActivity()!=null&&isAdded()) {
                    // what == 1: request succeeded
                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        // On success the reply carries the message list in msg.obj.
                        List<SystemMessageInfo> systemMessageInfos = (List<SystemMessageInfo>) msg.obj;
                        insertMessageToDb(systemMessageInfos);
                    } else {
                        if (!Utils.isNetworkAvailable(getActivity())) {
                            toast(R.string.common_network_connect_fail);
                        } else {
                            // On failure with the network up, msg.arg1 holds the API error code
                            // that is turned into the toast text.
                            toast(new APICodeInfo().get(msg.arg1));
                        }
                    }
                    //判断是否有未读消息
                    boolean hasNoReadMessage = DbSystemMessageHelper.newInstance().isHasNoReadMessage();
                    Log.i(TAG, "是否有未读消息" + hasNoReadMessage);
                    if (hasNoReadMessage) {
                        ((MainActivity) getActivity()).mineTabRadioButton.showTip();
                        image_warn_systemMessage.setVisibility(View.VISIBLE);
                    } else {
                        image_warn_systemMessage.setVisibility(View.GONE);
                        // With no unread messages, the tab tip is decided by the device upgrade
                        // state alone.
                        checkNeedToShowMineTabRedPointByDevice();
                    }
                }
            }
        });
    }

    /**
     * Saves only messages not already stored for the current user. The lookup matches both msgId
     * and userName, so the same message can be stored once for each account.
     */
    private void insertMessageToDb(List<SystemMessageInfo> systemMessageInfos){
        //本地添加
        //判断是否存在数据库中,已存在的就不存了
        for (int i = 0; i < systemMessageInfos.size(); i++) {
            try {
                // Reading the user inside the try means a missing user throws a
                // NullPointerException, which the DbException catch does not handle.
                String username = String.valueOf(UserModuleCacheManager.getInstance().getUserInfo().getUserId());
                DbSystemMessage systemMessageTable = dbManager
                        .selector(DbSystemMessage.class)
                        .where("msgId", "=", systemMessageInfos.get(i).getMsgId())
                        .and("userName", "=", username).findFirst();
                // A null result means no row exists yet. An existing row is left alone, so its
                // local read state is not overwritten by the server's.
                if (systemMessageTable == null) {
                    DbSystemMessage dbSystemMessageInfo = new DbSystemMessage();
                    dbSystemMessageInfo.setMsgId(systemMessageInfos.get(i).getMsgId());
                    dbSystemMessageInfo.setIsRead(systemMessageInfos.get(i).getIsRead());
                    dbSystemMessageInfo.setTitle(systemMessageInfos.get(i).getTitle());
                    dbSystemMessageInfo.setUserId(username);
                    dbManager.save(dbSystemMessageInfo);
                    Log.i(TAG, "data saved");
                }
            } catch (DbException e) {
                LogUtil.d(TAG,"dbXutils findAll error:"+e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private void initData() {
        commonTitle.setRightIcon(R.mipmap.mine_setting);
        commonTitle.setRightVisiable(0);
        commonTitle.setOnTitleClickListener(this);
        UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
        if (userInfo != null) {
            headerGifView.bindData(userInfo);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.d("50339", " MineFragment setUserVisibleHint isVisibleToUser : "+isVisibleToUser
                +" isAdded() : "+isAdded()+" headerGifView : "+headerGifView);
        // The system can call this before the view exists, so the GIF is only started or stopped
        // once initView has run. It only plays while the page is visible and attached.
        if (headerGifView != null) {
            if (isVisibleToUser && isAdded()) {
                headerGifView.start();
            } else {
                headerGifView.stop();
            }
        }
    }

    private void initListener(){
        userImg.setOnClickListener(this);
        babyManager_rela.setOnClickListener(this);
        familyManager_rela.setOnClickListener(this);
        deviceManager_rela.setOnClickListener(this);
        systemMessage_rl.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mine_rl_babymanager:
                startActivity(new Intent(getActivity(), BabyManageActivity.class));
                break;
            case R.id.mine_rl_familymanager:
                startActivity(new Intent(getActivity(), FamilyMainActivity.class));
                break;
            case R.id.mine_rl_device_manager:
                // A tap is ignored until device info has finished loading.
                if(DeviceModuleProxy.getInstance().getInfoFinishStatus()) {
                    MobclickAgent.onEvent(getActivity(), "MobClick_Shebeiguanli");
                    startActivity(new Intent(getActivity(), DeviceManagementActivity.class));
                }
                break;
            case R.id.mine_rl_system_msg:
                startActivityForResult(new Intent(getActivity(), SystemMessageListActivity.class), System_Message_List_RequestCode);
                break;
            case R.id.userAvatur:
                UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
                if (userInfo != null) {
                    //从个人中心进入顾取最新的nickname
                    Intent intent = new Intent(getActivity(),UserInfoActivity.class);
                    // Passes the current nickname so UserInfoActivity starts from the latest
                    // value.
                    intent.putExtra("Key_Mine_OldNickName",userInfo.getNickname());
                    startActivityForResult(intent,USER_INFO_HEAD_IMAGE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id){
            // Id 3 is the right title icon, which opens the settings screen.
            case CommonTitle.RIGHT_ID: // right title icon
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results can arrive while the activity is finishing, and the views and MainActivity cast
        // below need a live host.
        if(getActivity() == null ||getActivity().isFinishing() || !isAdded()){
            return;
        }
        if(requestCode == USER_INFO_HEAD_IMAGE){
            if(getActivity()!=null&&resultCode==getActivity().RESULT_OK){
                UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
                if(userInfo == null){
                    return;
                }
                // Rebinds the header from the cached user so changes made in UserInfoActivity show
                // up here.
                headerGifView.bindData(userInfo);
            }
        }
        // Coming back from the message list, the read state may have changed, so the dots are
        // worked out again from the database.
        if(requestCode == System_Message_List_RequestCode && getActivity()!=null && resultCode == getActivity().RESULT_OK){
            if(DbSystemMessageHelper.newInstance().isHasNoReadMessage()) {
                ((MainActivity) getActivity()).mineTabRadioButton.showTip();
                image_warn_systemMessage.setVisibility(View.VISIBLE);
            }else{
                LogUtil.d(TAG,"MineFragment onActivityResult checkNeedToShowMineTabRedPointByDevice ");
                image_warn_systemMessage.setVisibility(View.GONE);
                checkNeedToShowMineTabRedPointByDevice();
            }
        }
    }

    /**
     * Runs on the main thread, so it can change views directly.
     */
    public void onEventMainThread(SystemTipEvent systemWarnEvent){
        if(getActivity() == null||!isAdded()){
            return;
        }
        if(systemWarnEvent.isHasNewSystemMessage()){
            ((MainActivity) getActivity()).mineTabRadioButton.showTip();
            image_warn_systemMessage.setVisibility(View.VISIBLE);
        }else{
            image_warn_systemMessage.setVisibility(View.GONE);
            LogUtil.d(TAG,"MineFragment onEventMainThread SystemTipEvent ");
            checkNeedToShowMineTabRedPointByDevice();
        }
    }

    public void onEventMainThread(CommonWarnEvent commonWarnEvent){
        if(getActivity() == null||!isAdded()){
            return;
        }
        if(commonWarnEvent.isDeviceHasNewVersion()){
            LogUtil.d(TAG,"是否可升级 "+DeviceModuleProxy.getInstance().getMainBabyDeviceCanBeUpgrade());
            if(showDeviceManageRedTip()) {
                image_red_warn_device.setVisibility(View.VISIBLE);
            }else{
                image_red_warn_device.setVisibility(View.GONE);
            }
        }
        if(commonWarnEvent.isHasNewSystemMessage()){
            if(DbSystemMessageHelper.newInstance().isHasNoReadMessage()) {
                image_warn_systemMessage.setVisibility(View.VISIBLE);
            }else{
                image_warn_systemMessage.setVisibility(View.GONE);
            }
        }
        // After each event the tab tip is worked out again from both sources, so either a device
        // tip or an unread message keeps it shown.
        if(!showDeviceManageRedTip()&&!DbSystemMessageHelper.newInstance().isHasNoReadMessage()){//都没有更新点
            ((MainActivity) getActivity()).mineTabRadioButton.hideTip();
        }else{
            ((MainActivity) getActivity()).mineTabRadioButton.showTip();
        }
    }

    /**
     * Returns true when the main baby device can be upgraded. It also returns true when that
     * device has MDW ability and the "DynamicMonitor" guide flag is not set yet, so the device
     * manager dot also points the user to that guide.
     */
    private boolean showDeviceManageRedTip(){
        boolean hasnewDeviceUpgrade = DeviceModuleProxy.getInstance().getMainBabyDeviceCanBeUpgrade();//是否显示设备升级提示
        if(!hasnewDeviceUpgrade){//新设备升级提示
            if(DeviceModuleProxy.getInstance().hasMainBabyMDWAbility()){//含有移动侦测能力
                // Needs an attached activity. Every caller checks that first.
                boolean hasAlreadyDynamicGuide = PreferencesHelper.getInstance(getActivity()
                        .getApplicationContext()).getBoolean("DynamicMonitor");
                if(!hasAlreadyDynamicGuide) {//如果还没有添加过移动侦测的引导页,就要显示设备管理处的小红点
                    hasnewDeviceUpgrade = true;
                }
            }
        }
        return hasnewDeviceUpgrade;
    }

    /**
     * Looks only at the main baby device upgrade flag, not at the MDW guide condition used by
     * showDeviceManageRedTip().
     */
    private void checkNeedToShowMineTabRedPointByDevice(){
        LogUtil.d(TAG," MineFragment checkNeedToShowMineTabRedPointByDevice ");
        if(!DeviceModuleProxy.getInstance().getMainBabyDeviceCanBeUpgrade()){
            ((MainActivity) getActivity()).mineTabRadioButton.hideTip();
        }else {
            ((MainActivity) getActivity()).mineTabRadioButton.showTip();
        }
    }
}
