/*
 * Shows a baby's cloud album as three swipeable fragment pages and lets the user choose which of
 * the baby's devices those pages show. Startup reads the baby id, role id and main-baby flag from
 * the launching intent and builds the pager. It then fetches the family member's device
 * permissions, and from that reply fetches the device list. Unless the baby is the main one,
 * devices are filtered by those permissions. The first remaining device becomes current: its name
 * goes in the title, and its id is posted on a private EventBus on which the three fragments are
 * registered. Tapping the title or the arrow repeats both requests and opens a dropdown dialog,
 * where picking a row switches the current device the same way.
 */
package com.lorreno.x.robot.phone.recode;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telberen.client.api.app.baby.GetFamilyMember;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.FamilyMemberInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RobotInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RobotPerInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.phone.eventbus.MyEvent;
import com.lorreno.x.ui.utils.ImageLoaderUtils;
import com.lorreno.x.ui.widget.ControlScrollViewPager;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the tab buttons, title, arrow and back icon, and as the
 * pager's page-change listener, so tab state follows both button taps and swipes.
 */
public class CloudAlbumsActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ControlScrollViewPager mainViewPager;
    private ViewPageAdapter mAdapter;// 主内容
    private List<BaseFragment> fragmentList;// fragment列表


    private ImageView back;
    private TextView name;
    private ImageView more_img;

    /**
     * Device picker dialog, replaced on every pop_select_baby call; a DeviceAdapter row click
     * dismisses whichever dialog this field holds at that moment.
     */
    private Dialog dialog;
    private GrowUpFragment mGrowUpFragment;
    private VideoFragment mVideoFragment;
    private PhotoFragment mPhotoFragment;
    /**
     * A private bus instance rather than the process default, so MyEvent posts from putEvent reach
     * only the fragments registered on it in initData.
     */
    public EventBus eventBus;

    /**
     * Read from the launching intent, defaulting to 0 when an extra is absent, and passed
     * unchanged to every family-member and robot-list request.
     */
    private long babyId = 0;
    private int currentRoleId = 0;

    /**
     * When true, the robot list is shown unfiltered; when false, robots whose paired permission
     * entry is not enabled are dropped.
     */
    public boolean isMainBaby = false;
    /**
     * Copy of the last successful family-member reply's per-device permission entries; each reply
     * clears and refills it.
     */
    private List<GetFamilyMember.ResponseData.DevPermsElement> devPermsElements;
    private List<RobotInfo> robotList;

    /**
     * Built from devPermsElements in the same order, one entry per permission element; the
     * robot-list callbacks pair it with robotList by index.
     */
    private List<RobotPerInfo> mRobotPerInfoList;

    /**
     * Title bar whose height sets the picker dialog's vertical offset.
     */
    private RelativeLayout title_rl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloudalbumsactivity);
        // Views must be looked up first so the next two steps see non-null references, and
        // initLinstener must create eventBus before initData registers the fragments on it.
        initView();
        initLinstener();
        initData();
    }

    void initView() {
        back = (ImageView) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        mainViewPager = (ControlScrollViewPager) findViewById(R.id.mainViewPager);
        button_record = (Button) findViewById(R.id.button_record);
        button_accompany = (Button) findViewById(R.id.button_accompany);
        button_more = (Button) findViewById(R.id.button_more);
        more_img = (ImageView) findViewById(R.id.more_img);
        title_rl = (RelativeLayout) findViewById(R.id.load_success);
    }

    void initLinstener() {
        back.setOnClickListener(this);
        button_record.setOnClickListener(this);
        button_accompany.setOnClickListener(this);
        button_more.setOnClickListener(this);
        more_img.setOnClickListener(this);
        name.setOnClickListener(this);
        eventBus = new EventBus();
    }

    void initData() {
        devPermsElements = new ArrayList<>();
        mRobotPerInfoList = new ArrayList<>();
        babyId = getIntent().getLongExtra("babyId", 0);
        currentRoleId = getIntent().getIntExtra("currentRoleId", 0);
        isMainBaby = getIntent().getBooleanExtra("isMainBaby", false);

        fragmentList = new ArrayList<>();
        robotList = new ArrayList<>();
        mGrowUpFragment = new GrowUpFragment();
        mVideoFragment = new VideoFragment();
        mPhotoFragment = new PhotoFragment();

        // List order fixes the page positions: 0 is paired with button_record, 1 with
        // button_accompany, 2 with button_more.
        fragmentList.add(mGrowUpFragment);
        fragmentList.add(mVideoFragment);
        fragmentList.add(mPhotoFragment);

        eventBus.register(mGrowUpFragment);
        eventBus.register(mVideoFragment);
        eventBus.register(mPhotoFragment);

        mAdapter = new ViewPageAdapter(getSupportFragmentManager());
        mainViewPager.addOnPageChangeListener(this);
        mainViewPager.setAdapter(mAdapter);
        // With three pages, a limit of 3 keeps every fragment attached, so none is recreated when
        // jumping straight from the first tab to the third.
        mainViewPager.setOffscreenPageLimit(3);
        mainViewPager.setCurrentItem(0,false);
        // Sets the first tab's selected state and highlight before any network reply arrives,
        // matching page 0.
        button_record.setSelected(true);
        button_record.setBackgroundColor(getResources().getColor(R.color.clound_press));
        button_accompany.setBackgroundColor(getResources().getColor(R.color.clound_unpress));
        button_more.setBackgroundColor(getResources().getColor(R.color.clound_unpress));
        // Starts the startup chain: permissions first, then getRobotList, which never opens the
        // picker.
        getFamilyMember(babyId, currentRoleId);
    }

    void putEvent(String mDevId) {

        MyEvent myEvent = new MyEvent();
        // eventType carries the baby id and data carries the device id, so receivers get both in
        // one event.
        myEvent.eventType = babyId;
        myEvent.data = mDevId;
        eventBus.post(myEvent);
    }


    //判断是否有多设备的请求方法
    void getRobotList2(long babyId) {
        // Same flow as getRobotList below, but it finishes by opening the device picker with the
        // filtered list; it is reached only through getFamilyMember2.
        BabyModuleProxy.getInstance().getRobotList(babyId, new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                // Any other message code changes nothing: the title, current device and tabs keep
                // their previous state.
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    robotList = (List<RobotInfo>) msg.obj;
                    if (!isMainBaby) {
                        // Walks from the end so a removal never shifts an index still to be
                        // visited. Robot i is dropped when permission entry i is not enabled; for
                        // example, with entries [enabled, disabled] the robot at index 1 is
                        // removed. An empty permission list removes nothing.
                        for (int i = robotList.size() - 1; i >= 0; i--) {
                            if (mRobotPerInfoList!=null&&mRobotPerInfoList.size()>0&&!mRobotPerInfoList.get(i).isEnable) {
                                robotList.remove(i);
                            }
                        }
                    }
                    if (robotList != null && robotList.size() > 0) {
                        // The first remaining device becomes current; DeviceAdapter later compares
                        // against this id to place the check mark.
                        deviceId = robotList.get(0).deviceId;
                        name.setText(robotList.get(0).getDeviceName());
                        // A "monitor" device gets only the first two tabs, and the pager returns
                        // to page 0, which also selects the first tab through onPageSelected.
                        if ("monitor".equals(robotList.get(0).deviceType)) {
                            button_record.setVisibility(View.VISIBLE);
                            button_accompany.setVisibility(View.VISIBLE);
                            button_more.setVisibility(View.GONE);
                            mainViewPager.setCurrentItem(0,false);
                        } else {
                            button_record.setVisibility(View.VISIBLE);
                            button_accompany.setVisibility(View.VISIBLE);
                            button_more.setVisibility(View.VISIBLE);
                        }
                        // Tells the registered fragments which device is now current.
                        putEvent(robotList.get(0).getDeviceId());
                    }
                    // The arrow is shown only when there is more than one device to choose from.
                    if (robotList != null && robotList.size() > 1) {
                        more_img.setVisibility(View.VISIBLE);
                    } else {
                        more_img.setVisibility(View.GONE);
                    }
                    // The picker opens even when the list holds zero or one device.
                    pop_select_baby(robotList);
                }
            }
        });
    }

    /**
     * Startup variant: same filtering and choice of current device, but no picker dialog.
     */
    void getRobotList(long babyId) {
        BabyModuleProxy.getInstance().getRobotList(babyId, new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    robotList = (List<RobotInfo>) msg.obj;
                    if (!isMainBaby) {
                        for (int i = robotList.size() - 1; i >= 0; i--) {
                            if (mRobotPerInfoList!=null&&mRobotPerInfoList.size()>0&&!mRobotPerInfoList.get(i).isEnable) {
                                robotList.remove(i);
                            }
                        }
                    }
                    if (robotList != null && robotList.size() > 0) {
                        deviceId = robotList.get(0).deviceId;
                        name.setText(robotList.get(0).getDeviceName());
                        if ("monitor".equals(robotList.get(0).deviceType)) {
                            button_record.setVisibility(View.VISIBLE);
                            button_accompany.setVisibility(View.VISIBLE);
                            button_more.setVisibility(View.GONE);
                            mainViewPager.setCurrentItem(0,false);
                        } else {
                            button_record.setVisibility(View.VISIBLE);
                            button_accompany.setVisibility(View.VISIBLE);
                            button_more.setVisibility(View.VISIBLE);
                        }

                        putEvent(robotList.get(0).getDeviceId());

                    }
                    if (robotList != null && robotList.size() > 1) {
                        more_img.setVisibility(View.VISIBLE);
                    } else {
                        more_img.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    /**
     * Rebuilds the permission list from the member's device permissions, then chains into
     * getRobotList, so the robot filter always runs against the freshly rebuilt list.
     */
    void getFamilyMember(long babyId,int roleId){
        // Cleared before the request, so after a failed reply the list stays empty and no
        // robot-list request follows.
        mRobotPerInfoList.clear();
        BabyModuleProxy.getInstance().getFamilyMember(babyId, roleId, new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                  FamilyMemberInfo familyMemberInfo = (FamilyMemberInfo) msg.obj;
                   List<GetFamilyMember.ResponseData.DevPermsElement> devPerms = familyMemberInfo.getDevPerms();

                    devPermsElements.clear();
                    devPermsElements.addAll(devPerms);
                    for (int i = 0; i < devPermsElements.size(); i++) {
                        RobotPerInfo mRobotPerInfo = new RobotPerInfo();
                        mRobotPerInfo.deviceId=devPermsElements.get(i).deviceId;
                        GetFamilyMember.ResponseData.DevPermsElement devPermsElement = devPermsElements.get(i);
                        // A null or empty functions string leaves the entry disabled. Otherwise it
                        // is split on commas; for example, "photo,robotCloud" gives two tokens,
                        // and the second enables the device.
                        if (null!=devPermsElement.functions&&devPermsElement.functions.length()>0){
                            String[] func =  devPermsElement.functions.split(",");
                            for (String function : func) {
                                // Tokens must match exactly; " robotCloud" with a leading space
                                // would not enable the device.
                                if (function.equals("robotCloud")||function.equals("babyMonitorCloud") ){
                                    mRobotPerInfo.isEnable=true;
                                }
                            }
                        }
                        mRobotPerInfoList.add(mRobotPerInfo);
                    }
                    // Called only after every permission entry has been added, so the filter's
                    // index pairing sees the complete list.
                    getRobotList(babyId);

                }
            }
        });
    }


    /**
     * Same as getFamilyMember, but chains into getRobotList2, so the picker opens with refreshed
     * data; it is used by the title and arrow clicks.
     */
    void getFamilyMember2(long babyId,int roleId){
        mRobotPerInfoList.clear();
        BabyModuleProxy.getInstance().getFamilyMember(babyId, roleId, new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    FamilyMemberInfo familyMemberInfo = (FamilyMemberInfo) msg.obj;
                    List<GetFamilyMember.ResponseData.DevPermsElement> devPerms = familyMemberInfo.getDevPerms();

                    devPermsElements.clear();
                    devPermsElements.addAll(devPerms);
                    for (int i = 0; i < devPermsElements.size(); i++) {
                        RobotPerInfo mRobotPerInfo = new RobotPerInfo();
                        mRobotPerInfo.deviceId=devPermsElements.get(i).deviceId;
                        GetFamilyMember.ResponseData.DevPermsElement devPermsElement = devPermsElements.get(i);
                        if (null!=devPermsElement.functions&&devPermsElement.functions.length()>0){
                            String[] func =  devPermsElement.functions.split(",");
                            for (String function : func) {
                                if (function.equals("robotCloud")||function.equals("babyMonitorCloud") ){
                                    mRobotPerInfo.isEnable=true;
                                }
                            }
                        }
                        mRobotPerInfoList.add(mRobotPerInfo);
                    }
                    getRobotList2(babyId);

                }
            }
        });
    }

    /**
     * Current device id, set from the first filtered robot or from a picker row click; also
     * returned by getDeviceId_2.
     */
    public String deviceId;

    public String getDeviceId_2() {
        return deviceId;
    }

    @Override
    public void onClick(View v) {
        // Tab clicks jump without animation and repaint all three backgrounds; the page change
        // then reaches onPageSelected, which sets the selected states.
        switch (v.getId()) {
            case R.id.button_record:
                mainViewPager.setCurrentItem(0, false);
                button_record.setBackgroundColor(getResources().getColor(R.color.clound_press));
                button_accompany.setBackgroundColor(getResources().getColor(R.color.clound_unpress));
                button_more.setBackgroundColor(getResources().getColor(R.color.clound_unpress));
                break;
            case R.id.button_accompany:
                mainViewPager.setCurrentItem(1, false);
                button_record.setBackgroundColor(getResources().getColor(R.color.clound_unpress));
                button_accompany.setBackgroundColor(getResources().getColor(R.color.clound_press));
                button_more.setBackgroundColor(getResources().getColor(R.color.clound_unpress));
                break;
            case R.id.button_more:
                mainViewPager.setCurrentItem(2, false);
                button_record.setBackgroundColor(getResources().getColor(R.color.clound_unpress));
                button_accompany.setBackgroundColor(getResources().getColor(R.color.clound_unpress));
                button_more.setBackgroundColor(getResources().getColor(R.color.clound_press));
                break;
            case R.id.name:
            case R.id.more_img:
                // Fetches permissions and robots again before the picker is shown, so the dialog
                // reflects the latest permissions.
                getFamilyMember2(babyId, currentRoleId);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes update only the selected state through switchTabButton; background colors are set
        // in onClick and initData.
        switch (position) {
            case 0:
                switchTabButton(R.id.button_record);
                break;
            case 1:
                switchTabButton(R.id.button_accompany);
                break;
            case 2:
                switchTabButton(R.id.button_more);
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private Button button_more, button_record, button_accompany;
    /**
     * Leaves exactly one of the three buttons selected; an id outside the three cases changes
     * nothing.
     */
    private void switchTabButton(int id) {
        switch (id) {
            case R.id.button_record:
                button_record.setSelected(true);
                button_accompany.setSelected(false);
                button_more.setSelected(false);
                break;
            case R.id.button_accompany:
                button_record.setSelected(false);
                button_accompany.setSelected(true);
                button_more.setSelected(false);
                break;
            case R.id.button_more:
                button_record.setSelected(false);
                button_accompany.setSelected(false);
                button_more.setSelected(true);
                break;
        }
    }

    //创建pop菜单
    @SuppressLint("InflateParams")
    private void pop_select_baby(List<RobotInfo> robotList) {
        // Inflated without a parent because the dialog supplies the container when the view is set
        // as its content.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_device_list, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        DeviceAdapter babyAdapter = new DeviceAdapter(CloudAlbumsActivity.this,
                robotList);
        listView.setAdapter(babyAdapter);
        dialog = new Dialog(CloudAlbumsActivity.this,
                R.style.custom_dialogclound);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Top-left gravity makes x and y offsets from the screen's top-left corner. y equals the
        // title bar's current height, so a 120-pixel title places the full-width dialog directly
        // below it.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        wl.x = 0;
        wl.y = title_rl.getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        dialog.show();
    }



    /**
     * Viewpager适配器
     */
    class ViewPageAdapter extends FragmentPagerAdapter {
        public ViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions map directly to fragmentList order.
            return (fragmentList != null) ? fragmentList.get(position) : null;
        }

        @Override
        public int getCount() {
            return (fragmentList != null) ? fragmentList.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Wraps an out-of-range position back into the list; with three fragments, position 4
            // becomes 4 % 3 = 1. In-range positions pass through unchanged.
            Object obj = super.instantiateItem(
                    container,
                    (fragmentList.size() <= position) ? (position % fragmentList
                            .size()) : position);
            return obj;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1009 with RESULT_OK, this activity sets its own result to RESULT_OK
        // with an empty intent, so whoever started it receives that result when it finishes.
        if (requestCode == 1009 && resultCode == RESULT_OK) {
            CloudAlbumsActivity.this.setResult(RESULT_OK, new Intent());
        }
    }


    /**
     * Backs the picker list and holds the same list reference that pop_select_baby receives.
     */
    class DeviceAdapter extends BaseAdapter {
        List<RobotInfo> robotList;
        Context mContext;

        public DeviceAdapter(Context context, List<RobotInfo> robotList) {
            this.robotList = robotList;
            mContext = context;
        }

        @Override
        public int getCount() {
            return robotList.size();
        }

        @Override
        public Object getItem(int i) {
            return robotList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // View-holder reuse: a new row inflates its views once and stores them in the tag, and
            // a recycled row reads them back.
            ViewHolder viewHolder = null;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.deviceadapter, null);
                viewHolder.device_img = (ImageView) view.findViewById(R.id.device_img);
                viewHolder.device_name = (TextView) view.findViewById(R.id.device_name);
                viewHolder.device_sel = (ImageView) view.findViewById(R.id.device_sel);
                viewHolder.rl = (RelativeLayout) view.findViewById(R.id.rl);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Loads the device image from converUrl through ImageLoaderUtils on every bind,
            // because recycled rows may still show another device's image.
            ImageLoaderUtils.display(mContext, robotList.get(i).converUrl, viewHolder.device_img);
            viewHolder.device_name.setText(robotList.get(i).getDeviceName());
            // Calls equals on the row's own deviceId, so the check mark shows only on the row
            // matching the activity's current device.
            if (robotList.get(i).deviceId.equals(deviceId)) {
                viewHolder.device_sel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.device_sel.setVisibility(View.GONE);
            }

            // The listener is reattached on every bind so that a recycled row acts on its current
            // position i.
            viewHolder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mirrors the first-device handling in the robot-list callbacks: it sets the
                    // current id, notifies the fragments, updates the title and tab visibility,
                    // then closes the picker.
                    deviceId = robotList.get(i).deviceId;
                    putEvent(deviceId);
                    name.setText(robotList.get(i).getDeviceName());
                    if ("monitor".equals(robotList.get(i).deviceType)) {
                        button_record.setVisibility(View.VISIBLE);
                        button_accompany.setVisibility(View.VISIBLE);
                        button_more.setVisibility(View.GONE);
                        mainViewPager.setCurrentItem(0,false);
                    } else {
                        button_record.setVisibility(View.VISIBLE);
                        button_accompany.setVisibility(View.VISIBLE);
                        button_more.setVisibility(View.VISIBLE);
                    }
                    dialog.dismiss();

                }
            });

            return view;
        }

        class ViewHolder {
            private ImageView device_img;
            private TextView device_name;
            private ImageView device_sel;
            private RelativeLayout rl;
        }
    }

}
