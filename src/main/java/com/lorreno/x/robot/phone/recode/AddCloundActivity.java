/*
 * Lets the user pick cloud videos and photos and add them to a baby's timeline. Two pager
 * fragments report their selections through FaEvent and PicEvent, which replace parallel id,
 * string and type lists and update an (n/10) counter on the confirm button. The baby's robot list
 * is loaded first, and the chosen device is pushed to both fragments as a MyEvent on a private
 * bus. Confirming sends one addTimeline request per selected item and closes the screen.
 */
package com.lorreno.x.robot.phone.recode;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.x.robot.dhcommonlib.util.FaEvent;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RobotInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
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
 * 添加云的
 *
 */
public class AddCloundActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private Button video_btn;
    private Button pic_btn;
    private ControlScrollViewPager mainViewPager;
    private List<BaseFragment> fragmentList;
    private ViewPageAdapter mAdapter;
    private TextView sure;
    private TextView cancle;

    /**
     * Static, so the counts outlive this instance; onDestroy resets both to zero so a later
     * opening starts again from (0/10).
     */
    public static int videoCount=0;
    public static int picCount=0;
    private AddVideoFragment mAddVideoFragment;
    private AddPicFragment mAddPicFragment;
    /**
     * Ids from the latest FaEvent; pathListString1 and pathListType1 hold the matching strings and
     * types at the same indexes.
     */
    private ArrayList<Long> pathList;
    /**
     * Ids from the latest PicEvent, parallel by index to pathListString2 and pathListType2.
     */
    private ArrayList<Long> pathList2;
    /**
     * Rebuilt on each confirm as video ids followed by photo ids; pathListString3 and
     * pathListType3 are appended in that same order.
     */
    private ArrayList<Long> pathList3;
    private ArrayList<String> pathListString1;
    private ArrayList<String> pathListString2;
    private ArrayList<String> pathListString3;
    private ArrayList<String> pathListType1;
    private ArrayList<String> pathListType2;
    private ArrayList<String> pathListType3;

    private ImageView more_img;
    private TextView title;
    private List<RobotInfo> robotList;
    private Dialog dialog;
    public EventBus eventBus;
    /**
     * Read from the launching intent; stays 0 when the extra is absent.
     */
    private long babyId = 0;//宝宝id
    private String resourceType = "synopsisVideo";
    private LinearLayout ll;
    /**
     * Device id of the robot currently marked as selected; DeviceAdapter compares each row against
     * it to show the check mark.
     */
    public String sbId = "";
    public String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addcloundactivity);
        initView();
        // Must run before initData, which registers the fragments on the bus created here.
        initLinstener();
        initData();
    }

    void initView() {
        video_btn = (Button) findViewById(R.id.video_btn);
        pic_btn = (Button) findViewById(R.id.pic_btn);
        mainViewPager = (ControlScrollViewPager) findViewById(R.id.mainViewPager);
        title = (TextView) findViewById(R.id.title);
        more_img = (ImageView) findViewById(R.id.more_img);
        sure = (TextView) findViewById(R.id.sure);
        cancle = (TextView) findViewById(R.id.cancle);
        ll = (LinearLayout) findViewById(R.id.ll);

    }

    void initLinstener() {
        video_btn.setOnClickListener(this);
        pic_btn.setOnClickListener(this);
        sure.setOnClickListener(this);
        cancle.setOnClickListener(this);
        ll.setOnClickListener(this);
        // Private bus used only to push the selected device and baby to the two page fragments.
        eventBus = new EventBus();
    }

    void initData() {
        pathListString1 = new ArrayList<>();
        pathListString2 = new ArrayList<>();
        pathListString3 = new ArrayList<>();
        pathListType1 = new ArrayList<>();
        pathListType2 = new ArrayList<>();
        pathListType3 = new ArrayList<>();
        pathList = new ArrayList<>();
        pathList2 = new ArrayList<>();
        pathList3 = new ArrayList<>();
        fragmentList = new ArrayList<BaseFragment>();
        babyId = getIntent().getLongExtra("babyId", 0);
        mAddVideoFragment = new AddVideoFragment();
        mAddPicFragment = new AddPicFragment();
        fragmentList.add(mAddVideoFragment);
        fragmentList.add(mAddPicFragment);
        // Both fragments subscribe before getRobotList can post the first device, so neither
        // misses it.
        eventBus.register(mAddVideoFragment);
        eventBus.register(mAddPicFragment);
        robotList = new ArrayList<>();
        mAdapter = new ViewPageAdapter(getSupportFragmentManager());
        mainViewPager.addOnPageChangeListener(this);
        mainViewPager.setAdapter(mAdapter);
        // With two pages, a limit of 3 keeps both fragments alive, so neither is destroyed when
        // off-screen.
        mainViewPager.setOffscreenPageLimit(3);
        mainViewPager.setCurrentItem(0,false);
        video_btn.setSelected(true);
        video_btn.setBackgroundColor(getResources().getColor(R.color.clound_press));
        pic_btn.setBackgroundColor(getResources().getColor(R.color.clound_unpress));
        sure.setText("(0/10)确定");

        // Asynchronous; the title and the first device event are set in the callback.
        getRobotList(babyId);
    }

    /**
     * Replaces, rather than merges, the video-side lists with the event's, and takes eventType as
     * the video count. Example: videoCount 3 and picCount 2 give the text (5/10)确定.
     */
    public void onEvent(FaEvent eventData) {
        pathList = eventData.listLong;
        pathListString1 = eventData.listStr;
        pathListType1 = eventData.typeList;
        videoCount = eventData.eventType;
        sure.setText("(" + (picCount + videoCount) + "/10)确定");

    }

    /**
     * Photo-side counterpart of the FaEvent handler; its type list comes from listType.
     */
    public void onEvent(PicEvent eventData) {
        pathList2 = eventData.listLong;
        pathListString2 = eventData.listStr;
        pathListType2 = eventData.listType;
        picCount = eventData.eventType;
        sure.setText("(" + (picCount + videoCount) + "/10)确定");
    }


    void getRobotList(long babyId) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        BabyModuleProxy.getInstance().getRobotList(babyId, new NewHandler(this) {
            @Override
            public void handleBusiness(android.os.Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    robotList = (List<RobotInfo>) msg.obj;
                    // A null or empty list leaves the title, sbId and tabs unchanged.
                    if (robotList != null && robotList.size() > 0) {
                        title.setText(robotList.get(0).getDeviceName());
                        sbId = robotList.get(0).deviceId;
                        // A monitor device hides both tabs and forces the video page, so only that
                        // page is shown.
                        if ("monitor".equals(robotList.get(0).deviceType)) {
                            video_btn.setVisibility(View.GONE);
                            pic_btn.setVisibility(View.GONE);
                            mainViewPager.setCurrentItem(0, false);
                        } else {
                            video_btn.setVisibility(View.VISIBLE);
                            pic_btn.setVisibility(View.VISIBLE);
                        }
                        // Tells both fragments which device to load, together with the baby id.
                        putEvent(robotList.get(0).getDeviceId());
                    }
                    // The picker arrow appears only when more than one robot is bound to the baby.
                    if (robotList != null && robotList.size() > 1) {
                        more_img.setVisibility(View.VISIBLE);
                    } else {
                        more_img.setVisibility(View.GONE);
                    }
                }
                // Runs for any result code, so a failed load still closes the progress dialog.
                dissmissProgressDialog();
            }
        });
    }

    void putEvent(String deviceId) {
        MyEvent myEvent = new MyEvent();
        // The baby id travels in eventType and the device id in data.
        myEvent.eventType = babyId;
        myEvent.data = deviceId;
        eventBus.post(myEvent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sure:
                upTimeLine();
                break;
            case R.id.cancle:
                finish();
                break;
            case R.id.ll:
                pop_select_baby(robotList);
                break;
            case R.id.video_btn:
                resourceType = "synopsisVideo";
                mainViewPager.setCurrentItem(0, false);
                video_btn.setBackgroundColor(getResources().getColor(R.color.clound_press));
                pic_btn.setBackgroundColor(getResources().getColor(R.color.clound_unpress));
                break;
            case R.id.pic_btn:
                resourceType = "cloudPhoto";
                mainViewPager.setCurrentItem(1, false);
                video_btn.setBackgroundColor(getResources().getColor(R.color.clound_unpress));
                pic_btn.setBackgroundColor(getResources().getColor(R.color.clound_press));
                break;
        }
    }

    /**
     * Merges the two sides and sends one addTimeline request per item. The i-th entries of the
     * combined id, string and type lists must describe the same item, because all three are read
     * with the same index.
     */
    void upTimeLine() {
        pathList3.clear();
        pathList3.addAll(pathList);
        pathList3.addAll(pathList2);
        // Nothing selected: only a toast is shown and the screen stays open.
        if (pathList3.size() == 0) {
            Toast.makeText(this, "您还没有选择图片或者视频哦", Toast.LENGTH_SHORT).show();
        } else {
            showProgressDialog(R.layout.common_progressdialog_layout);
            pathListString3.addAll(pathListString1);
            pathListString3.addAll(pathListString2);
            pathListType3.addAll(pathListType1);
            pathListType3.addAll(pathListType2);
            for (int i = 0; i < pathList3.size(); i++) {
                // The item's type, not the list it came from, decides how its string is read. For
                // cloudPhoto the string is parsed as an integer, and a non-numeric one throws
                // NumberFormatException. For any other type, " 00:00:00" is appended and the
                // result goes through Utils.StringToLong4.
                if (pathListType3.get(i).equals("cloudPhoto")) {
                    addTimeline(babyId, pathListType3.get(i), Integer.valueOf(pathListString3.get(i)), pathList3.get(i));
                } else {
                    addTimeline(babyId, pathListType3.get(i), Utils.StringToLong4(pathListString3.get(i) + " 00:00:00"), pathList3.get(i));
                }
            }
            // The requests are only issued here. The dialog is dismissed and the screen finishes
            // with result code 9 without waiting for their replies.
            dissmissProgressDialog();
            setResult(9, new Intent().putExtra("data", "data"));
            finish();
        }
    }

    /**
     * Only success is reported, as one toast per item; a failed request shows nothing.
     */
    public void addTimeline(long babyId, String from, int createDate, long resId) {
        RecordModuleProxy.getInstance().addTimeline(babyId, from, createDate, resId, new NewHandler(this) {
            @Override
            public void handleBusiness(android.os.Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    Toast.makeText(AddCloundActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the tab buttons' selected state in step with whichever page is shown, including
        // after a setCurrentItem call from code.
        switch (i) {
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
    public void onPageScrollStateChanged(int i) {

    }

    private void switchTabButton(int checkedId) {
        switch (checkedId) {
            case R.id.button_record:
                video_btn.setSelected(true);
                pic_btn.setSelected(false);
                break;
            case R.id.button_accompany:
                video_btn.setSelected(false);
                pic_btn.setSelected(true);
                break;
        }
    }

    /**
     * 视频列表页面
     *
     */
    class ViewPageAdapter extends FragmentPagerAdapter {

        public ViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList != null ? fragmentList.get(position) : null;

        }

        @Override
        public int getCount() {
            return fragmentList != null ? fragmentList.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions past the end wrap around the list; with two fragments, position 3 maps to
            // 3 % 2 = 1, the photo page.
            return super.instantiateItem(container, fragmentList.size() <= position ? position % fragmentList.size() : position);
        }
    }

    /**
     * Shows the robot list in a full-width dialog anchored bottom-left and lifted 10 pixels from
     * the bottom edge.
     */
    private void pop_select_baby(List<RobotInfo> robotList) {
        View v = LayoutInflater.from(this).inflate(R.layout.pop_device_list, null);
        ListView listView = (ListView) v.findViewById(R.id.listview);
        DeviceAdapter babyAdapter = new DeviceAdapter(this, robotList);
        listView.setAdapter(babyAdapter);
        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(v);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams wl = w.getAttributes();
        w.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        wl.x = 0;
        wl.y = 10;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        w.setAttributes(wl);
        dialog.show();
    }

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
            // Row views are recycled through the tag, so every call sets all of the row's state,
            // including the check mark's visibility.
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
            ImageLoaderUtils.display(mContext, robotList.get(i).converUrl, viewHolder.device_img);
            viewHolder.device_name.setText(robotList.get(i).getDeviceName());
            // Only the row whose device id equals sbId shows the check mark.
            if (robotList.get(i).getDeviceId().equals(sbId)) {
                viewHolder.device_sel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.device_sel.setVisibility(View.GONE);
            }
            viewHolder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Choosing a row repeats the first-device handling of getRobotList. It updates
                    // the title and sbId, hides the tabs for a monitor, then pushes the device to
                    // the fragments.
                    deviceId = robotList.get(i).deviceId;
                    title.setText(robotList.get(i).getDeviceName());
                    sbId = robotList.get(i).deviceId;
                    dialog.dismiss();
                    if ("monitor".equals(robotList.get(i).deviceType)) {
                        video_btn.setVisibility(View.GONE);
                        pic_btn.setVisibility(View.GONE);
                        mainViewPager.setCurrentItem(0, false);
                    } else {
                        video_btn.setVisibility(View.VISIBLE);
                        pic_btn.setVisibility(View.VISIBLE);
                    }
                    putEvent(deviceId);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoCount = 0;
        picCount = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 5 from a child screen is passed up as code 2 with a DATE extra, and this
        // screen closes too.
        if (resultCode == 5) {
            setResult(2, data.putExtra("DATE", "data"));
            finish();
        }
    }
}
