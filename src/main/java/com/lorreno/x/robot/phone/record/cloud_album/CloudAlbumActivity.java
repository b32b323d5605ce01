/*
 * Shows a cloud album for the current baby's devices: it fetches the baby's device list, picks a
 * device and fills a three-page pager (wonderful day, video collection, photo gallery) with
 * fragments built for that device. A later device choice is broadcast as a DeviceChangedEvent on
 * EventBus, so the existing fragments are reused and not rebuilt. The radio tabs and the pager
 * drive each other: checking a tab moves the pager, and selecting a page checks its tab. Red
 * badges on the wonderful day and photo tabs come from per-device "has new" preference flags and
 * from incoming events. Leaving a badged tab (by changing page, changing device or pressing back)
 * hides its badge and clears both the per-device flag and the per-baby flag. A failed or empty
 * load hides the tabs and pager behind a load-fail panel.
 */
package com.lorreno.x.robot.phone.record.cloud_album;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.record.event.DeviceChangedEvent;
import com.lorreno.x.robot.phone.record.event.NewCloudPhotoEvent;
import com.lorreno.x.robot.phone.record.event.NewWonderfulDayVideoEvent;
import com.lorreno.x.robot.phone.util.DeviceUtil;
import com.lorreno.x.ui.widget.BadgeView;
import com.lorreno.x.ui.widget.HackyViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CloudAlbumActivity extends BaseFragmentActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    /**
     * Prefix used for every log line in this activity.
     */
    private static final String TAG = "29060-" + CloudAlbumActivity.class.getSimpleName();

    /**
     * Guard against overlapping device-list requests: while true, asyncGetDeviceListOfCurrentBaby
     * only logs a warning. The response handler resets it to false.
     */
    private boolean isRequestingDeviceList = false;

    private TextView txtDeviceName; //主界面
    private ImageView imgDropDownUp;
    private RadioGroup rg_menu;
    private RadioButton rb_wonderful_day;
    private RadioButton rb_video_collection;
    private RadioButton rb_photo_gallery;
    private HackyViewPager view_pager_content; //主内容

    private ImageView img_load_fail; //错误提示界面
    private TextView txt_load_fail_title;
    private TextView txt_load_fail_desc;
    private RelativeLayout rlLoadFail; //错误时点击屏幕重新加载

    /**
     * Replaced on every successful response and sorted by DeviceUtil before any use.
     */
    private ArrayList<DeviceInfo> mDeviceList;
    /**
     * Built on the first picker request with the list at that moment. Later requests reuse it and
     * do not pass in the newer list.
     */
    private SelectDeviceDialogFragment mSelectDeviceDialogFragment;
    /**
     * Device whose content the pager shows. It stays null until the first successful load and is
     * kept across reloads; only a different pick in the picker replaces it.
     */
    private DeviceInfo mCurrentDeviceInfo = null;

    private BadgeView badgeViewWonderfulDay;
    private BadgeView badgeViewPhotoGallery;

    /**
     * Selected page, always in 0..2. It decides which tab's badge counts as seen when the user
     * leaves.
     */
    private int mPagePosition = 0;

    /**
     * initView must run before initData, because the request's callback writes to the views that
     * initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity_cloud_album);
        initView();
        initData();
    }

    /**
     * Leaving from tab 0 or tab 2 counts as having seen that tab. Its badge is hidden, and both
     * its per-device key and its per-baby key (suffix w for wonderful day, p for photos) are set
     * to false. Nothing is cleared unless both a device and a current baby exist.
     */
    @Override
    public void onBackPressed() {
        LogUtil.d(TAG, "onBackPressed");
        BabyInfo currentBaby = BabyModuleCacheManager.getInstance().getCurrentBaby();
        if (mCurrentDeviceInfo != null && currentBaby != null) {
            if (mPagePosition == 0) {
                badgeViewWonderfulDay.setVisibility(View.GONE);
                PreferencesHelper.getInstance(getApplicationContext()).set("cloud_wonderful_day_video_has_new_" + mCurrentDeviceInfo.getDeviceId(), false);
                LogUtil.d(TAG, "Set wonderful day new mark to false of device: " + mCurrentDeviceInfo.getDeviceId());
                PreferencesHelper.getInstance(getApplicationContext()).set("cloud_album_has_new_w_" + currentBaby.getBabyId(), false);
                LogUtil.d(TAG, "Set cloud album new mark to false of baby: " + currentBaby.getBabyId());
            }
            if (mPagePosition == 2) {
                badgeViewPhotoGallery.setVisibility(View.GONE);
                PreferencesHelper.getInstance(getApplicationContext()).set("cloud_photo_has_new_" + mCurrentDeviceInfo.getDeviceId(), false);
                LogUtil.d(TAG, "Set cloud photo new mark to false of device: " + mCurrentDeviceInfo.getDeviceId());
                PreferencesHelper.getInstance(getApplicationContext()).set("cloud_album_has_new_p_" + currentBaby.getBabyId(), false);
                LogUtil.d(TAG, "Set cloud album new mark to false of baby: " + currentBaby.getBabyId());
            }
        }
        super.onBackPressed();
    }

    /**
     * The device name and the arrow refetch the list and then open the picker. The load-fail panel
     * refetches and shows the current device directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_back:
                onBackPressed();
                break;

            case R.id.txt_device_name: //设备选择
            case R.id.img_drop_down_up: //设备选择
                asyncGetDeviceListOfCurrentBaby(true);
                break;

            case R.id.rl_load_fail: //出错时重新加载
                asyncGetDeviceListOfCurrentBaby(false);
                break;
            default:
                LogUtil.w(TAG, "Wrong view id: " + v.getId());
                break;
        }
    }

    /**
     * No request codes are handled; every result is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "requestCode: " + requestCode + " resultCode:" + resultCode);

        switch (requestCode) {
            default:
                LogUtil.w(TAG, "Wrong request code: " + requestCode);
                break;
        }
    }

    /**
     * Switches pages without animation. The pager then calls onPageSelected, which checks the same
     * button again. Calling setChecked on a button that is already checked fires no new change, so
     * the two listeners do not loop.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        LogUtil.d(TAG, "Checked id: " + checkedId);
        switch (checkedId) {
            case R.id.rb_wonderful_day:
                view_pager_content.setCurrentItem(0, false);
                break;
            case R.id.rb_video_collection:
                view_pager_content.setCurrentItem(1, false);
                break;
            case R.id.rb_photo_gallery:
                view_pager_content.setCurrentItem(2, false);
                break;
            default:
                LogUtil.w(TAG, "Wrong view id: " + checkedId);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Clears the badge of the page being left, not the page entered. For example, 0 to 1 clears
     * wonderful day, 2 to 0 clears photos, and leaving page 1 clears nothing because it has no
     * badge. Each branch then checks the matching tab so the tab bar follows the pager.
     */
    @Override
    public void onPageSelected(int position) {
        LogUtil.d(TAG, "Select page: " + position);
        // The previous page must be captured before mPagePosition is overwritten, since the
        // clearing depends on it.
        int mLastPagePosition = mPagePosition;
        // Folds any position into 0..2, for example 4 becomes 1, matching the adapter's modulo
        // mapping.
        mPagePosition = position % 3;
        BabyInfo currentBaby = BabyModuleCacheManager.getInstance().getCurrentBaby();
        if (mPagePosition == 0) {
            if (mCurrentDeviceInfo != null && currentBaby != null && mLastPagePosition == 2) {
                badgeViewPhotoGallery.setVisibility(View.GONE);
                PreferencesHelper.getInstance(getApplicationContext()).set("cloud_photo_has_new_" + mCurrentDeviceInfo.getDeviceId(), false);
                PreferencesHelper.getInstance(getApplicationContext()).set("cloud_album_has_new_p_" + currentBaby.getBabyId(), false);
                LogUtil.d(TAG, "Set cloud album new mark to false of baby: " + currentBaby.getBabyId());
            }
            rb_wonderful_day.setChecked(true);
        }
        if (mPagePosition == 1) {
            if (mCurrentDeviceInfo != null && currentBaby != null) {
                if (mLastPagePosition == 0) {
                    badgeViewWonderfulDay.setVisibility(View.GONE);
                    PreferencesHelper.getInstance(getApplicationContext()).set("cloud_wonderful_day_video_has_new_" + mCurrentDeviceInfo.getDeviceId(), false);
                    PreferencesHelper.getInstance(getApplicationContext()).set("cloud_album_has_new_w_" + currentBaby.getBabyId(), false);
                    LogUtil.d(TAG, "Set cloud album new mark to false of baby: " + currentBaby.getBabyId());
                }
                if (mLastPagePosition == 2) {
                    badgeViewPhotoGallery.setVisibility(View.GONE);
                    PreferencesHelper.getInstance(getApplicationContext()).set("cloud_photo_has_new_" + mCurrentDeviceInfo.getDeviceId(), false);
                    PreferencesHelper.getInstance(getApplicationContext()).set("cloud_album_has_new_p_" + currentBaby.getBabyId(), false);
                    LogUtil.d(TAG, "Set cloud album new mark to false of baby: " + currentBaby.getBabyId());
                }
            }
            rb_video_collection.setChecked(true);
        }
        if (mPagePosition == 2) {
            if (mCurrentDeviceInfo != null && currentBaby != null && mLastPagePosition == 0) {
                badgeViewWonderfulDay.setVisibility(View.GONE);
                PreferencesHelper.getInstance(getApplicationContext()).set("cloud_wonderful_day_video_has_new_" + mCurrentDeviceInfo.getDeviceId(), false);
                PreferencesHelper.getInstance(getApplicationContext()).set("cloud_album_has_new_w_" + currentBaby.getBabyId(), false);
                LogUtil.d(TAG, "Set cloud album new mark to false of baby: " + currentBaby.getBabyId());
            }
            rb_photo_gallery.setChecked(true);
        }
    }

    /**
     * Finds the views, attaches the two badges and wires every listener to this activity. The
     * pager has no adapter yet; showCurrentDeviceInfo sets one after the first device is known.
     */
    private void initView() {
        TextView txtBack = (TextView) findViewById(R.id.txt_back);
        txtDeviceName = (TextView) findViewById(R.id.txt_device_name);
        imgDropDownUp = (ImageView) findViewById(R.id.img_drop_down_up);
        rg_menu = (RadioGroup) findViewById(R.id.rg_menu);
        rb_wonderful_day = (RadioButton) findViewById(R.id.rb_wonderful_day);
        rb_video_collection = (RadioButton) findViewById(R.id.rb_video_collection);
        rb_photo_gallery = (RadioButton) findViewById(R.id.rb_photo_gallery);

        // Badges start hidden. showCurrentDeviceInfo and the event handlers make them visible.
        badgeViewWonderfulDay = new BadgeView(this);
        badgeViewWonderfulDay.setTargetView(findViewById(R.id.btn_wonderful_day));
        badgeViewWonderfulDay.setHideOnNull(false);
        badgeViewWonderfulDay.setVisibility(View.GONE);

        badgeViewPhotoGallery = new BadgeView(this);
        badgeViewPhotoGallery.setTargetView(findViewById(R.id.btn_photo_gallery));
        badgeViewPhotoGallery.setHideOnNull(false);
        badgeViewPhotoGallery.setVisibility(View.GONE);

        view_pager_content = (HackyViewPager) findViewById(R.id.view_pager_content);

        rlLoadFail = (RelativeLayout) findViewById(R.id.rl_load_fail);
        img_load_fail = (ImageView) findViewById(R.id.img_load_fail);
        txt_load_fail_title = (TextView) findViewById(R.id.txt_load_fail_title);
        txt_load_fail_desc = (TextView) findViewById(R.id.txt_load_fail_desc);

        txtBack.setOnClickListener(this);
        txtDeviceName.setOnClickListener(this);
        imgDropDownUp.setOnClickListener(this);
        rlLoadFail.setOnClickListener(this);
        rg_menu.setOnCheckedChangeListener(this);

        view_pager_content.setLocked(true);
        // A limit of 3 keeps all three fragments alive once created, so switching tabs does not
        // recreate them.
        view_pager_content.setOffscreenPageLimit(3);
        // Runs before the page listener is added, so it does not trigger onPageSelected.
        view_pager_content.setCurrentItem(0, false);
        view_pager_content.addOnPageChangeListener(this);

    }

    /**
     * The first load shows the current device directly rather than opening the picker.
     */
    private void initData() {
        asyncGetDeviceListOfCurrentBaby(false);
    }

    /**
     * Opens the device picker. The arrow switches to the fold icon while the picker is open and
     * back to unfold on selection.
     */
    private void showPopSelectDevice(ArrayList<DeviceInfo> deviceList) {
        LogUtil.d(TAG, "[showPopSelectDevice]");
        // Final so the listener can use it. Because the listener is only built when the dialog is
        // first created, this is the baby at that moment.
        final BabyInfo currentBaby = BabyModuleCacheManager.getInstance().getCurrentBaby();
        imgDropDownUp.setImageResource(R.mipmap.common_fold);
        if (mSelectDeviceDialogFragment == null) {
            LogUtil.d(TAG, "New select device dialog fragment.");
            mSelectDeviceDialogFragment = SelectDeviceDialogFragment.newInstance(deviceList);
            mSelectDeviceDialogFragment.setOnItemClickListener(new SelectDeviceDialogFragment.OnItemClickListener() {
                @Override
                public void onSelected(DeviceInfo deviceInfo) {
                    LogUtil.d(TAG, "Select device: " + deviceInfo.getDeviceId());
                    imgDropDownUp.setImageResource(R.mipmap.common_unfold);
                    // Picking the shown device only dismisses the dialog, with no reload and no
                    // badge clearing.
                    if (mCurrentDeviceInfo != null && TextUtils.equals(mCurrentDeviceInfo.getDeviceId(), deviceInfo.getDeviceId())) {
                        LogUtil.d(TAG, "Chose Same device!");
                    } else {
                        // Before switching, the tab currently open counts as seen for the old
                        // device, in the same way as onBackPressed.
                        if (mCurrentDeviceInfo != null && currentBaby != null) {
                            if (mPagePosition == 0) {
                                badgeViewWonderfulDay.setVisibility(View.GONE);
                                PreferencesHelper.getInstance(getApplicationContext()).set("cloud_wonderful_day_video_has_new_" + mCurrentDeviceInfo.getDeviceId(), false);
                                PreferencesHelper.getInstance(getApplicationContext()).set("cloud_album_has_new_w_" + mCurrentDeviceInfo.getBabyId(), false);
                                LogUtil.d(TAG, "Set cloud album new mark to false of baby: " + currentBaby.getBabyId());
                            }
                            if (mPagePosition == 2) {
                                badgeViewPhotoGallery.setVisibility(View.GONE);
                                PreferencesHelper.getInstance(getApplicationContext()).set("cloud_photo_has_new_" + mCurrentDeviceInfo.getDeviceId(), false);
                                PreferencesHelper.getInstance(getApplicationContext()).set("cloud_album_has_new_p_" + currentBaby.getBabyId(), false);
                                LogUtil.d(TAG, "Set cloud album new mark to false of baby: " + currentBaby.getBabyId());
                            }
                        }
                        // The new device must be set before showCurrentDeviceInfo, which reads it
                        // for the name, the event and the badge keys.
                        mCurrentDeviceInfo = deviceInfo;
                        showCurrentDeviceInfo();
                    }
                    mSelectDeviceDialogFragment.dismissAllowingStateLoss();
                }
            });
        }
        // Shows only when not already added or showing, so repeated taps do not stack dialogs.
        if (mSelectDeviceDialogFragment != null && !mSelectDeviceDialogFragment.isAdded() && !mSelectDeviceDialogFragment.isShowing()) {
            mSelectDeviceDialogFragment.show(getSupportFragmentManager());
        }
    }

    /**
     * Requires mCurrentDeviceInfo to be non-null. The first call creates the adapter; later calls
     * post a DeviceChangedEvent carrying the new device to the existing fragments. Each badge is
     * then recomputed: it is visible only if its per-device flag is true and the device has
     * cloud-album permission.
     */
    private void showCurrentDeviceInfo() {
        txtDeviceName.setText(mCurrentDeviceInfo.getDeviceName());
        if (view_pager_content.getAdapter() == null) { //第一次初始化
            LogUtil.d(TAG, "Set adapter...");
            ArrayList<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
            // Order here fixes the page indexes 0, 1 and 2 that the radio tabs and the badge logic
            // assume.
            fragmentList.add(WonderfulDayFragment.newInstance(mCurrentDeviceInfo));
            fragmentList.add(VideoCollectionFragment.newInstance(mCurrentDeviceInfo, CloudVideoInfo.CLOUD_VIDEO_TYPE_DEFAULT));
            fragmentList.add(PhotoGalleryFragment.newInstance(mCurrentDeviceInfo));
            ViewPageAdapter mAdapter = new ViewPageAdapter(getSupportFragmentManager(), fragmentList);
            view_pager_content.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            EventBus.getDefault().post(new DeviceChangedEvent(mCurrentDeviceInfo));
        }

        if (PreferencesHelper.getInstance(getApplicationContext()).getBoolean("cloud_wonderful_day_video_has_new_" + mCurrentDeviceInfo.getDeviceId()) && mCurrentDeviceInfo.hasPermissionOfCloudAlbum()) {
            badgeViewWonderfulDay.setVisibility(View.VISIBLE);
        } else {
            badgeViewWonderfulDay.setVisibility(View.GONE);
        }
        if (PreferencesHelper.getInstance(getApplicationContext()).getBoolean("cloud_photo_has_new_" + mCurrentDeviceInfo.getDeviceId()) && mCurrentDeviceInfo.hasPermissionOfCloudAlbum()) {
            badgeViewPhotoGallery.setVisibility(View.VISIBLE);
        } else {
            badgeViewPhotoGallery.setVisibility(View.GONE);
        }
    }

    /**
     * Takes one of three paths. With no network, it shows a toast and the reload panel, enabled so
     * a tap retries. While a request is running, it does nothing. Otherwise it shows loading and
     * requests the device list with permissions for the current baby. isShowPop chooses between
     * opening the picker and showing the current device once the list arrives.
     */
    @SuppressLint("HandlerLeak")
    private void asyncGetDeviceListOfCurrentBaby(final boolean isShowPop) {
        LogUtil.d(TAG, "Get Device List...");
        if (!Utils.isNetworkAvailable(CloudAlbumActivity.this)) {
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
            rlLoadFail.setVisibility(View.VISIBLE);
            rg_menu.setVisibility(View.GONE);
            view_pager_content.setVisibility(View.GONE);
            rlLoadFail.setEnabled(true);
        } else if (isRequestingDeviceList) {
            LogUtil.w(TAG, "Is requesting now!");
        } else {
            showLoading();
            // Copies the BabyManager's current baby into a BabyInfo marked as main, which is the
            // form the device request takes. Assumes a current baby exists.
            BabyResponse babyResponse = LCMemory.getManager(BabyManager.class).getCurrentBaby();
            BabyInfo currentBaby = new BabyInfo();
            currentBaby.setBabyId(babyResponse.getBabyId());
            currentBaby.setBirthday(babyResponse.getBirthday());
            currentBaby.setFunctions(babyResponse.getFunctions());
            currentBaby.setHeadPic(babyResponse.getAvatarUrl());
            currentBaby.setRoleId(babyResponse.getRoleId());
            currentBaby.setRoleName(babyResponse.getRoleName());
            currentBaby.setSex(babyResponse.getSex());
            currentBaby.setName(babyResponse.getBabyName());
            currentBaby.setAsMainBaby();
            DeviceModuleProxy.getInstance().AsynGetDeviceListWithPermission(currentBaby, new XHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    // Reset before the finishing check so the guard is cleared on every response.
                    isRequestingDeviceList = false;
                    // A finishing activity skips all UI work, including dismissing the loading
                    // indicator.
                    if (isFinishing()) {
                        LogUtil.w(TAG, "Activity is finishing!");
                    } else {
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            mDeviceList = (ArrayList<DeviceInfo>) msg.obj;
                            // With no devices, the panel shows the no-device icon and text and is
                            // disabled, so tapping it does not reload.
                            if (mDeviceList == null || mDeviceList.isEmpty()) {
                                LogUtil.d(TAG, "没有设备");
                                img_load_fail.setImageResource(R.mipmap.devicemanager_nodevice_icon);
                                txt_load_fail_title.setText(getString(R.string.cloud_album_no_device));
                                txt_load_fail_desc.setText(getString(R.string.cloud_album_no_device_desc));
                                rlLoadFail.setVisibility(View.VISIBLE);
                                rlLoadFail.setEnabled(false);
                                rg_menu.setVisibility(View.GONE);
                                view_pager_content.setVisibility(View.GONE);
                            } else {
                                DeviceUtil.sortDeviceList(mDeviceList);
                                rlLoadFail.setVisibility(View.GONE);
                                rg_menu.setVisibility(View.VISIBLE);
                                view_pager_content.setVisibility(View.VISIBLE);
                                LogUtil.d(TAG, "有设备");
                                LogUtil.d(TAG, "Device num = " + mDeviceList.size());
                                // The name is clickable and the arrow visible only with two or
                                // more devices. With one device the arrow is gone and the name
                                // does nothing.
                                txtDeviceName.setEnabled(mDeviceList.size() > 1);
                                imgDropDownUp.setVisibility(mDeviceList.size() > 1 ? View.VISIBLE : View.GONE);
                                // Keeps the user's earlier choice across reloads. Only the first
                                // load takes the first device of the sorted list.
                                if (mCurrentDeviceInfo == null) {
                                    mCurrentDeviceInfo = mDeviceList.get(0);
                                }
                                if (!isShowPop) {
                                    txtDeviceName.setText(mCurrentDeviceInfo.getDeviceName());
                                    showCurrentDeviceInfo();
                                } else {
                                    showPopSelectDevice(mDeviceList);
                                }
                            }
                        } else {
                            // arg1 is an API code mapped to a string resource id, which is logged
                            // and toasted. The panel is left enabled so a tap retries.
                            int error = new APICodeInfo().get(msg.arg1);
                            LogUtil.e(getString(error));
                            toast(error);
                            rlLoadFail.setVisibility(View.VISIBLE);
                            rlLoadFail.setEnabled(true);
                            rg_menu.setVisibility(View.GONE);
                            view_pager_content.setVisibility(View.GONE);
                        }
                        dissmissLoading();
                    }
                }
            });
        }
    }

    /**
     * Shows the wonderful-day badge when the event is for the device on screen and reports new
     * content. A false flag leaves the badge as it is.
     */
    public void onEventMainThread(NewWonderfulDayVideoEvent event) {
        LogUtil.d(TAG, "[onEventMainThread] " + event);
        if (event != null && mCurrentDeviceInfo != null && TextUtils.equals(event.getDeviceId(), mCurrentDeviceInfo.getDeviceId())) {
            if (event.isHasNew()) {
                badgeViewWonderfulDay.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Like the wonderful-day handler, but the device must also have cloud-album permission before
     * the photo badge is shown.
     */
    public void onEventMainThread(NewCloudPhotoEvent event) {
        LogUtil.d(TAG, "[onEventMainThread] " + event);
        if (event != null && mCurrentDeviceInfo != null && TextUtils.equals(event.getDeviceId(), mCurrentDeviceInfo.getDeviceId())) {
            if (event.isHasNew() && mCurrentDeviceInfo.hasPermissionOfCloudAlbum()) {
                badgeViewPhotoGallery.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Serves the fixed fragment list built in showCurrentDeviceInfo. Entries are created once and
     * never replaced.
     */
    class ViewPageAdapter extends FragmentPagerAdapter {
        ArrayList<BaseFragment> mFragmentList = null;

        public ViewPageAdapter(FragmentManager fm, ArrayList<BaseFragment> mFragmentList) {
            super(fm);
            this.mFragmentList = mFragmentList;
        }

        @Override
        public BaseFragment getItem(int position) {
            // A null list yields a count of 0, so the pager never asks for an item.
            return mFragmentList == null ? null : mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList == null ? 0 : mFragmentList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A position at or past the list size is wrapped by modulo, for example size 3 and
            // position 4 becomes 1. Positions 0..2 pass through unchanged.
            return super.instantiateItem(container, mFragmentList != null && mFragmentList.size() <= position ? position % mFragmentList.size() : position);
        }
    }
}
