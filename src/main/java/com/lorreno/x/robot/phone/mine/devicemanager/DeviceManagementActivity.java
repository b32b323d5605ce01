/*
 * Shows the signed-in user's devices grouped by baby in a pull-to-refresh expandable list, with a
 * help-video header group at position 0 and a placeholder screen when no baby has devices.
 * initData rebuilds babyList and deviceMap from the baby cache and the device module, then
 * setExpandGroup binds a new DevicelistAdapter over that shared state and expands every group.
 * Pull-to-refresh, and a return from the detail screen, both repeat that pair of calls. initData
 * also starts per-robot upgrade-state queries, whose callbacks update DeviceInfo objects, post
 * EventBus events and ask the adapter to redraw. Help videos are fetched by type from the common
 * module and handed to an external player.
 */
package com.lorreno.x.robot.phone.mine.devicemanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshExpandableListView;
import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RobotUpgradeVersionState;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.StartUpPagesInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.common.CommonModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.mine.event.CommonWarnEvent;
import com.lorreno.x.robot.phone.mine.event.RobotDeviceUpgradeEvent;
import com.lorreno.x.robot.phone.rear.album.ad.NoDeviceActivity;
import com.lorreno.x.robot.phone.util.PreferenceUtil;
import com.lorreno.x.ui.widget.CommonTitle;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceManagementActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "50340:"+DeviceManagementActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate; the adapter and the detail Intent use it as their Context.
     */
    private Context mContext;

    private CommonTitle commonTitle;
    private ExpandableListView mExpandableListView;
    private PullToRefreshExpandableListView mPullToRefreshExpandableListView;
    private LinearLayout no_device;
    private ImageView buyDevice;
    /**
     * Replaced with a new instance on every setExpandGroup call; null until the first non-empty
     * list is bound, which the upgrade callbacks check before notifying.
     */
    private DevicelistAdapter adapter;
    private int count = 0;
    /**
     * Request code for the detail screen; onActivityResult reloads the list for it whatever the
     * result code.
     */
    private static final int REQUESTCODE_DEVICEDETAIL = 2000;
    private ImageView mNoDeviceRobotHelpIv;
    private ImageView mNoDeviceMiniHelpIv;

    /**
     * MIME type given to the external player so a video app handles the help URL.
     */
    private static final String INTRDUCEVIDEOTYPE = "video/mp4";
    /**
     * Group position reserved for the help-video header; baby groups start at 1.
     */
    public static final int HELP_VIDEO_TYPE = 0;
    public static final int DEVICE_LIST_TYPE = 1;
    /**
     * Holds only babies that have at least one device, in cache order; baby group g maps to
     * babyList.get(g - 1).
     */
    private List<BabyInfo> babyList;
    /**
     * Baby id to that baby's sorted device list; filled together with babyList so each listed baby
     * has a key here.
     */
    private Map<Long, List<DeviceInfo>> deviceMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.devicemanager_activity_devicelist);
        // Both collections must exist before initData, which clears them first.
        deviceMap = new HashMap<Long, List<DeviceInfo>>();
        babyList = new ArrayList<BabyInfo>();
        // Data is loaded before the views exist, so initData skips its visibility step here and
        // setExpandGroup at the end of initView does it instead.
        initData();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Device details may have changed on the detail screen, so the list is rebuilt and
        // rebound.
        if (requestCode == REQUESTCODE_DEVICEDETAIL) {
            initData();
            setExpandGroup();
        }
    }

    /**
     * 初始化页面上的UI控件：commonTitle, listview
     */
    public void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setCommonTitleText(R.string.devicemanager);
        commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        commonTitle.setBackgroundColor(Color.WHITE);

        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case CommonTitle.LEFT_ID:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });

        no_device = (LinearLayout) findViewById(R.id.no_device);
        buyDevice = (ImageView) findViewById(R.id.accompany_no_device_to_buy);


        mNoDeviceRobotHelpIv = (ImageView) findViewById(R.id.no_device_robot_help_video);
        mNoDeviceMiniHelpIv = (ImageView) findViewById(R.id.no_device_mini_help_video);

        mNoDeviceRobotHelpIv.setOnClickListener(this);
        mNoDeviceMiniHelpIv.setOnClickListener(this);

        buyDevice.setOnClickListener(this);

        mPullToRefreshExpandableListView = (PullToRefreshExpandableListView) findViewById(R.id.devicelist);

        // 设置刷新模式：仅下拉刷新
        mPullToRefreshExpandableListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mExpandableListView = mPullToRefreshExpandableListView.getRefreshableView();
        // 取消ExpandableListView的默认左方向的三角
        mExpandableListView.setGroupIndicator(null);
        // 拦截一级标题的点击，禁止分组收缩
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the groups that setExpandGroup expanded
                // stay open.
                return true;
            }
        });
        // 重写子列表的Item的OnClick方法
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Position 0 is the help header and has no devices, so it is skipped and the click
                // is consumed.
                if (groupPosition > 0) {
                    BabyInfo babyInfo = babyList.get(groupPosition - 1);
                    DeviceInfo deviceInfo = deviceMap.get(babyList.get(groupPosition - 1).getBabyId())
                            .get(childPosition);
                    // Only the main baby's devices open the detail screen; returning false for
                    // other babies leaves the click unhandled.
                    if (babyInfo.isMainBaby()) {
                        if (TextUtils.equals(deviceInfo.getDeviceType(), "robot")) {
                            MobclickAgent.onEvent(DeviceManagementActivity.this, "MobClick_Shebeiguanli_Jiqiren_Shebeixianqin");
                        } else {
                            MobclickAgent.onEvent(DeviceManagementActivity.this, "MobClick_Shebeiguanli_Kanhuqi_Shebeixianqin");
                        }
                        Intent gotodetail = new Intent(mContext, DeviceManageDetailActivity.class);
                        gotodetail.putExtra("deviceId", deviceInfo.getDeviceId());
                        // Started for a result so onActivityResult can reload the list when the
                        // detail screen closes.
                        startActivityForResult(gotodetail, REQUESTCODE_DEVICEDETAIL);
                        return true;
                    } else {
                        return false;
                    }
                }
                return true;
            }
        });
        // 下拉刷新回调
        mPullToRefreshExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // With no network, the refresh header must still be closed with onRefreshComplete,
                // or the spinner stays visible.
                if (!Utils.isNetworkAvailable(getApplicationContext()))
                {
                    LogUtil.d(TAG, "Network is not available!");

                    toast(R.string.common_net_connect);
                    mPullToRefreshExpandableListView.onRefreshComplete();
                }else
                {
                    DeviceModuleProxy.getInstance().AsynRefreshAllRobotList(true, new XHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            // The callback can arrive after the activity has finished; touching
                            // views then is skipped.
                            if(isFinishing())
                            {
                                return;
                            }
                            mPullToRefreshExpandableListView.onRefreshComplete();    		//收起下拉刷新的UI
                            if(msg.what == HandleMessageCode.HMC_SUCCESS){
                                // Rebuild from the refreshed cache and rebind; on failure the
                                // error code in arg1 is turned into a message.
                                initData();
                                setExpandGroup();
                            }else{
                                toast(new APICodeInfo().get(msg.arg1));
                            }
                        }

                    });
                }

            }
        });

        setExpandGroup();
    }

    /**
     * Shows the placeholder when deviceMap is empty; otherwise binds a new adapter and expands
     * each group so all devices are visible at once.
     */
    private void setExpandGroup()
    {
        if (deviceMap != null) {

            if (deviceMap.size() == 0) {
                mPullToRefreshExpandableListView.setVisibility(View.GONE);
                no_device.setVisibility(View.VISIBLE);
            } else {
                // A new adapter is created on each call, so it always reads the current deviceMap
                // and babyList.
                adapter = new DevicelistAdapter(mContext, deviceMap);
                mExpandableListView.setAdapter(adapter);
                // ExpandableListView 全部展开显示
                int grouCount = mExpandableListView.getCount();
                for (int i = 0; i < grouCount; i++) {
                    mExpandableListView.expandGroup(i);
                }
                mPullToRefreshExpandableListView.setVisibility(View.VISIBLE);
                no_device.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Walks every device known to the device module and, for each one that is admin, online, a
     * robot and upgrade-capable, asks for its upgrade state in the background.
     */
    private void asynGetAdminRobotUpgradeVersion()
    {
        List<DeviceInfo> deviceInfoList = DeviceModuleProxy.getInstance().getAllDeviceList();
        for (int i = 0; i < deviceInfoList.size(); i++)
        {
            final DeviceInfo deviceInfo = deviceInfoList.get(i);
            // Devices failing any of the four checks get no request, so their upgrade fields stay
            // as they were.
            if(deviceInfo.getIsAdmin() && deviceInfo.isOnline() && deviceInfo.isRobot() && deviceInfo.hasXUpgradeAlility())
            {
                String deviceId = deviceInfo.getDeviceId();
                DeviceModuleProxy.getInstance().AsynGetUpgradeState(deviceId, new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            RobotUpgradeVersionState robotUpgradeVersionState = (RobotUpgradeVersionState) msg.obj;
                            if(robotUpgradeVersionState!=null)
                            {

                                // Null version strings leave the existing values on the DeviceInfo
                                // unchanged; the can-upgrade flag is always overwritten.
                                String updateVersion = robotUpgradeVersionState.getUpdateVersion();
                                String updateVerDesc = robotUpgradeVersionState.getUpdateVerDesc();
                                if(updateVerDesc!=null)
                                {
                                    deviceInfo.setRobotUpdateVerDesc(updateVerDesc);
                                }
                                if(updateVersion!=null)
                                {
                                    deviceInfo.setRobotUpdateVersion(updateVersion);
                                }
                                deviceInfo.setRobotDeviceCanUpgrade(robotUpgradeVersionState.isCanUpgrade());

                                // For every successful response, a CommonWarnEvent with
                                // deviceHasNewVersion true and a RobotDeviceUpgradeEvent carrying
                                // the current version are posted, whatever isCanUpgrade returned.
                                CommonWarnEvent commonWarnEvent = new CommonWarnEvent();
                                commonWarnEvent.setDeviceHasNewVersion(true);
                                EventBus.getDefault().post(commonWarnEvent);

                                RobotDeviceUpgradeEvent robotDeviceUpgradeEvent = new RobotDeviceUpgradeEvent(deviceInfo.getDeviceId(), true, robotUpgradeVersionState.getNowVersion());
                                EventBus.getDefault().post(robotDeviceUpgradeEvent);

                                if(adapter!=null)
                                {
                                    // Rebinds the visible rows so showRedTip is evaluated again
                                    // for each device.
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * 从BabyModuleCacheManager中获取用户宝宝列表数据，并根据每个baby的id来获取相对应的DeviceInfo列表。
     */
    public void initData() {
        // Both collections are cleared and refilled in the same loop, which keeps group positions
        // and map keys in step.
        deviceMap.clear();
        babyList.clear();
        List<BabyInfo> babyInfos = BabyModuleCacheManager.getInstance().getBabyList();
        if (babyInfos != null) {
            for (BabyInfo babyInfo : babyInfos) {
                List<DeviceInfo> deviceInfoList = DeviceModuleProxy.getInstance()
                        .getDeviceInfoList(babyInfo.getBabyId());
                // Babies whose device list is null or empty are left out, so they get no group.
                if (deviceInfoList != null && deviceInfoList.size() > 0) {
                    // Sorts by deviceType in descending order: "robot".compareTo("monitor") is
                    // positive, the minus sign makes it negative, so robots come before monitors.
                    Collections.sort(deviceInfoList, new Comparator<DeviceInfo>() {

                        @Override
                        public int compare(DeviceInfo lhs, DeviceInfo rhs) {
                            return -lhs.deviceType.compareTo(rhs.deviceType);
                        }
                    });
                    // The sorted list is copied into a new ArrayList, so the adapter reads its own
                    // list rather than the one returned by the device module.
                    deviceMap.put(babyInfo.getBabyId(), new ArrayList<DeviceInfo>(deviceInfoList));
                    babyList.add(babyInfo);
                }

            }
        }
        // The views are null on the first call from onCreate; later calls toggle the list and the
        // placeholder here.
        if (mPullToRefreshExpandableListView != null && no_device != null) {
            if (deviceMap.size() == 0) {
                mPullToRefreshExpandableListView.setVisibility(View.GONE);
                no_device.setVisibility(View.VISIBLE);
            } else {
                mPullToRefreshExpandableListView.setVisibility(View.VISIBLE);
                no_device.setVisibility(View.GONE);
            }
        }

        // Upgrade queries start on each reload, and a CommonWarnEvent with deviceHasNewVersion
        // true is posted right away as well.
        asynGetAdminRobotUpgradeVersion();
        CommonWarnEvent commonWarnEvent = new CommonWarnEvent();
        commonWarnEvent.setDeviceHasNewVersion(true);
        EventBus.getDefault().post(commonWarnEvent);
    }

    /**
     * Exposes the help header as group 0 and one group per baby after it, with that baby's devices
     * as children; it reads deviceMap through its own reference and babyList from the activity.
     */
    class DevicelistAdapter extends BaseExpandableListAdapter {
        private Map<Long, List<DeviceInfo>> deviceMap;
        private Context mContext;

        public DevicelistAdapter(Context context, Map<Long, List<DeviceInfo>> deviceMap) {
            this.mContext = context;
            this.deviceMap = deviceMap;
        }

        /**
         * @return the total group count.
         */
        public int getGroupCount() {
            // One extra group for the help-video header, so two babies with devices give 3 groups.
            return deviceMap.size() + 1;
        }

        @Override
        public int getGroupTypeCount() {
            return 2;
        }

        @Override
        public int getChildTypeCount() {
            return 2;
        }

        /**
         * 返回子列表中的item个数
         *
         * @param groupPosition
         * @return the children count of one group.
         */
        public int getChildrenCount(int groupPosition) {
            // The help header has no child rows.
            if (groupPosition == HELP_VIDEO_TYPE) {
                return 0;
            } else {
                // Group g resolves to babyList.get(g - 1), and that baby's id is the key into
                // deviceMap.
                return deviceMap.get(getGroup(groupPosition).getBabyId()).size();
            }
        }

        /**
         * @param groupPosition
         * @return One group info.
         */
        public BabyInfo getGroup(int groupPosition) {
            if(groupPosition == HELP_VIDEO_TYPE)
            {
                // The help header has no BabyInfo; callers must check for position 0 before
                // dereferencing.
                return null;
            }
            return babyList.get(groupPosition - 1);
        }

        /**
         * @param groupPosition
         * @param childPosition
         * @return One child info.
         */
        public DeviceInfo getChild(int groupPosition, int childPosition) {
            if (groupPosition == HELP_VIDEO_TYPE) {
                return null;
            } else {
                return deviceMap.get(getGroup(groupPosition).getBabyId()).get(childPosition);
            }
        }

        /**
         * @param groupPosition
         * @return the group row id.
         */
        public long getGroupId(int groupPosition) {
            // Ids are the positions themselves, which hasStableIds reports as stable.
            return groupPosition;
        }

        /**
         * @param groupPosition
         * @param childPosition
         * @return the child row id.
         */
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public boolean hasStableIds() {
            return true;
        }

        /**
         * 设置一级列表的属性
         * @param groupPosition
         * @param isExpanded    分组是否收缩
         * @param convertView
         * @param parent        列表父布局
         * @return
         */
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            FirstGroupViewHolder firstGroupViewHolder = null;
            GroupHolder groupHolder = null;
            View firstGroupView = null;
            View groupView = null;
            // A new view is inflated on each call, so a help header view is never reused for a
            // baby row or the other way round.
            if (groupPosition == HELP_VIDEO_TYPE) {
                firstGroupViewHolder = new FirstGroupViewHolder();
                firstGroupView = LayoutInflater.from(mContext).inflate(R.layout.video_help_layout, null);
                firstGroupViewHolder.mRobotHelpIv = (ImageView) firstGroupView.findViewById(R.id.robot_help_video);
                firstGroupViewHolder.mMiniHelpIv = (ImageView) firstGroupView.findViewById(R.id.mini_help_video);

                firstGroupViewHolder.mRobotHelpIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "ROBOT HELP_VIDEO CLICK");
                        MobclickAgent.onEvent(DeviceManagementActivity.this, "MobClick_Shebeiguanli_Jiqirenbanzushipin");
                        // Both help images go through startUpVideo, differing only in the type
                        // string sent to the server.
                        startUpVideo("robotHelpVideo");
                    }
                });

                firstGroupViewHolder.mMiniHelpIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "MINI HELP_VIDEO CLICK");
                        MobclickAgent.onEvent(DeviceManagementActivity.this, "MobClick_Shebeiguanli_Kanhuqibanzushipin");
                        startUpVideo("miniHelpVideo");
                    }
                });
            } else {
                groupHolder = new GroupHolder();
                groupView = LayoutInflater.from(mContext).inflate(R.layout.devicemanager_activity_devicelist_item_tag, null);

                groupHolder.tv_devicemanagement_babyname = (TextView) groupView.findViewById(R.id.devicelist_baby_name);
                BabyInfo baby = getGroup(groupPosition);
                // Header text is the baby's name followed by the sPartner string resource.
                groupHolder.tv_devicemanagement_babyname.setText(baby.getName() + mContext.getResources().getString(R.string.sPartner));

            }
            // Exactly one of the two views is non-null, depending on whether this is the help
            // group.
            return firstGroupView != null ? firstGroupView : groupView;
        }

        class FirstGroupViewHolder {
            private ImageView mRobotHelpIv;
            private ImageView mMiniHelpIv;
        }

        class GroupHolder {
            private TextView tv_devicemanagement_babyname;
        }


        /**
         * 设置二级列表的属性
         *
         * @param groupPosition
         * @param childPosition
         * @param isLastChild   是否是最后一个item
         * @param convertView
         * @param parent        列表父布局
         * @return
         */
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // Help-group children get a fresh view; device rows reuse convertView through the
            // holder stored in its tag.
            if (groupPosition == HELP_VIDEO_TYPE) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.help_video_child_layout, null);
            } else {
                getChildView getChildView = null;
                if (convertView == null) {
                    getChildView = new getChildView();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.devicemanager_activity_devicelist_item, null);
                    getChildView.devicelist_offline = (TextView) convertView.findViewById(R.id.devicelist_state);
                    getChildView.headImg = (ImageView) convertView.findViewById(R.id.devicelist_headpic);
                    getChildView.upgradeSign = (ImageView) convertView.findViewById(R.id.devicelist_sign);
                    getChildView.devicelist_arrow = (ImageView) convertView.findViewById(R.id.devicelist_arrow);
                    getChildView.name = (TextView) convertView.findViewById(R.id.devicelist_name);
                    convertView.setTag(getChildView);
                } else {
                    getChildView = (getChildView) convertView.getTag();
                }
                BabyInfo baby = getGroup(groupPosition);
                DeviceInfo deviceInfo = getChild(groupPosition, childPosition);
                getChildView.name.setText(deviceInfo.getDeviceName());

                // Monitors and all other types differ only in the fallback image shown while the
                // cover loads or if it fails.
                if (TextUtils.equals(deviceInfo.getDeviceType(), "monitor")) {
                    ImageLoaderHelper.getInstance().GlideImageLoader(mContext, deviceInfo.getCoverUrl(), getChildView.headImg, R.mipmap.common_pic_defaultshebei_mini, "", false);

                    if (showRedTip(deviceInfo)) {
                        getChildView.upgradeSign.setVisibility(View.VISIBLE);
                    } else {
                        getChildView.upgradeSign.setVisibility(View.GONE);
                    }
                } else {
                    ImageLoaderHelper.getInstance().GlideImageLoader(mContext, deviceInfo.getCoverUrl(), getChildView.headImg, R.mipmap.common_pic_defaultshebei_robot, "", false);

                    if (showRedTip(deviceInfo)) {
                        getChildView.upgradeSign.setVisibility(View.VISIBLE);
                    } else {
                        getChildView.upgradeSign.setVisibility(View.GONE);
                    }
                }
                // 只有主宝宝的设备显示进入详情的箭头
                if (baby.isMainBaby()) {
                    getChildView.devicelist_arrow.setVisibility(View.VISIBLE);
                } else {
                    getChildView.devicelist_arrow.setVisibility(View.INVISIBLE);

                }
                // State 0 shows the offline label, and this check runs after the red-tip step, so
                // an offline device never shows the upgrade sign.
                if(deviceInfo.state == 0) {
                    getChildView.devicelist_offline.setVisibility(View.VISIBLE);
                    getChildView.upgradeSign.setVisibility(View.GONE);
                } else {
                    getChildView.devicelist_offline.setVisibility(View.GONE);
                }
            }
            return convertView;
        }


        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Holds the row's views so a reused convertView skips the findViewById lookups.
         */
        class getChildView {
            private TextView devicelist_offline;
            private ImageView headImg;
            private TextView name;
            private ImageView devicelist_arrow;
            private ImageView upgradeSign;
        }
    }

    /**
     * Decides whether a device row shows the red upgrade sign; only admin devices can show it.
     */
    private boolean showRedTip(DeviceInfo deviceInfo) {

        // Since && binds tighter than ||, an admin device qualifies if it can be upgraded, or if
        // it supports motion detection and the dynamic guide has not yet been shown. For example,
        // admin, not upgradeable, guide unseen, motion detection supported gives true.
        if(deviceInfo.getIsAdmin() && (deviceInfo.isCanBeUpgrade() || !PreferenceUtil.hasAlreadyDynamicGuide(getApplicationContext()) && deviceInfo.hasMotionDetectAbility())) {
            return true;
        }

        return false;
    }

    /**
     * Handles the placeholder screen's two help-video images and its buy image, which opens
     * NoDeviceActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_device_robot_help_video:
                MobclickAgent.onEvent(DeviceManagementActivity.this, "MobClick_Shebeiguanli_Jiqirenbanzushipin");
                startUpVideo("robotHelpVideo");
                break;
            case R.id.no_device_mini_help_video:
                MobclickAgent.onEvent(DeviceManagementActivity.this, "MobClick_Shebeiguanli_Kanhuqibanzushipin");
                startUpVideo("miniHelpVideo");
                break;
            case R.id.accompany_no_device_to_buy:
                Intent batIntent = new Intent();
                batIntent.setClass(this, NoDeviceActivity.class);
                startActivity(batIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a loading indicator, asks the common module for the startup-page entry of the given
     * type, and opens its image URL as an mp4 in an external player.
     */
    private void startUpVideo(String appType) {
        showLoading();
        CommonModuleProxy.getInstance().GetStartupPages(appType, "", new XHandler() {

            @Override
            public void handleBusiness(Message msg) {

                // If the activity has finished, the callback returns before dismissing the loading
                // indicator or starting anything.
                if(isFinishing())
                {
                    return;
                }
                dissmissLoading();
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    StartUpPagesInfo pages = (StartUpPagesInfo) msg.obj;
                    if (pages != null) {
                        // The video link comes from the entry's getImgUrl field.
                        Uri uri = Uri.parse(pages.getImgUrl());
                        Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                        // CLEAR_TOP is set on the viewer Intent before it is started.
                        videoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        videoIntent.setDataAndType(uri, INTRDUCEVIDEOTYPE);
                        startActivity(videoIntent);
                    } else {
                        // A successful response with no entry shows the introduction-video failure
                        // message.
                        toast(R.string.mediaplay_introdeuce_video_failed);
                    }
                } else {
                    toast(new APICodeInfo().get(msg.arg1));
                }
            }

        });
    }
}
