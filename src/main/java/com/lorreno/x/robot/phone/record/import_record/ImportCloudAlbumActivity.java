/*
 * Lets the user pick one of the current baby's devices and import that device's cloud album items
 * into a selection, which is then handed to AlbumUpLoadCloudService. onCreate builds the views and
 * requests the device list. The reply keeps only devices the user may use, picks a current device,
 * and either shows that device or opens a device picker. showCurrentDeviceInfo builds the two-page
 * pager the first time; on later device changes it clears the selection and posts a
 * DeviceChangedEvent over EventBus. mSelectedCloundList is the shared selection: other code reads
 * and edits it through the public helpers, results from another screen replace it, and the confirm
 * button shows its size.
 */
package com.lorreno.x.robot.phone.record.import_record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.record.cloud_album.SelectDeviceDialogFragment;
import com.lorreno.x.robot.phone.record.event.DeviceChangedEvent;
import com.lorreno.x.robot.phone.record.import_record.model.CloudAlbumInfo;
import com.lorreno.x.robot.phone.util.DeviceUtil;
import com.lorreno.x.ui.widget.HackyViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

public class ImportCloudAlbumActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "25341-" + ImportCloudAlbumActivity.class.getSimpleName();
    private RelativeLayout rl_title;
    private TextView txtDeviceName;
    private ImageView imgDropDownUp;
    private RadioGroup rg_menu;
    private RadioButton rb_wonderful_day;
    private RadioButton rb_photo_gallery;
    private HackyViewPager view_pager_content;
    private RelativeLayout rlLoadFail;
    private ImageView img_load_fail;
    private TextView txt_load_fail_title;
    private TextView txt_load_fail_desc;
    private TextView mConformView;
    private SelectDeviceDialogFragment mSelectDeviceDialogFragment;
    /**
     * Guards against overlapping device-list requests. It is set before the request starts and
     * cleared first thing in the reply handler, even when the activity is finishing.
     */
    private boolean isRequestingDeviceList = false;
    /**
     * Created on the first successful reply, then cleared and refilled on later replies, so the
     * same list object is reused. It holds only devices that pass the permission filter, in sorted
     * order.
     */
    private ArrayList<DeviceInfo> mDeviceList;
    /**
     * Null until the first reply with a non-empty permitted list. After that it is kept across
     * refreshes and swapped for the cached copy of the same device when the cache has one.
     */
    private DeviceInfo mCurrentDeviceInfo = null;
    /**
     * The last selected page reduced modulo 2, so 0 means the first fragment and 1 means the
     * second.
     */
    private int mPagePosition = 0;
    /**
     * The items chosen for import. onActivityResult replaces this reference with a new list, so
     * callers should fetch it through getSelectedCloundList each time rather than hold on to it.
     */
    private ArrayList<CloudAlbumInfo> mSelectedCloundList = new ArrayList<>();
    /**
     * Counts the addTimeline replies that came back with HMC_SUCCESS; failed replies are not
     * counted.
     */
    private int mSuccessSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_import_cloud_album_activity);

        initView();
        initData();

        // Registration comes after initView because onEventMainThread writes to mConformView. The
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_back:
                onBackPressed();
                break;
            case R.id.txt_device_name:
            case R.id.img_drop_down_up:
                // Tapping the device name or the arrow fetches the list again and opens the picker
                // instead of showing a device directly.
                asyncGetDeviceListOfCurrentBaby(true);
                break;
            case R.id.rl_load_fail:
                // The failure panel retries without the picker. It only responds while enabled,
                // which is true in the no-network case; both no-device cases disable it.
                asyncGetDeviceListOfCurrentBaby(false);
                break;
            case R.id.img_media_conform:
                if (!Utils.isNetworkAvailable(this)) {
                    LogUtil.d(TAG, "Network is not available!");
                    toast(R.string.common_net_connect);
                } else {
                    upTimeLine();
                }
                break;
            default:
                LogUtil.w(TAG, "Wrong view id: " + v.getId());
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        LogUtil.d(TAG, "Checked id: " + checkedId);
        switch (checkedId) {
            case R.id.rb_wonderful_day:
                // Passing false switches pages without animation. Index 0 is the wonderful-day
                // fragment, the first one added in showCurrentDeviceInfo.
                view_pager_content.setCurrentItem(0, false);
                break;
            case R.id.rb_photo_gallery:
                view_pager_content.setCurrentItem(1, false);
                break;
            default:
                LogUtil.w(TAG, "Wrong view id: " + checkedId);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        LogUtil.d(TAG, "Select page: " + position);
        // Any position is mapped onto the two fragments, so position 3 would give 1 and check the
        // gallery button. Checking a button fires onCheckedChanged, which for positions 0 and 1
        // sets the page already shown.
        mPagePosition = position % 2;
        if (position % 2 == 0) {
            rb_wonderful_day.setChecked(true);
        }
        if (position % 2 == 1) {
            rb_photo_gallery.setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 初始化View
     */
    private void initView() {
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        TextView txtBack = (TextView) findViewById(R.id.txt_back);
        txtDeviceName = (TextView) findViewById(R.id.txt_device_name);
        imgDropDownUp = (ImageView) findViewById(R.id.img_drop_down_up);
        mConformView = (TextView)findViewById((R.id.img_media_conform));

        rg_menu = (RadioGroup) findViewById(R.id.rg_menu);
        rb_wonderful_day = (RadioButton) findViewById(R.id.rb_wonderful_day);
        rb_photo_gallery = (RadioButton) findViewById(R.id.rb_photo_gallery);

        view_pager_content = (HackyViewPager) findViewById(R.id.view_pager_content);

        rlLoadFail = (RelativeLayout) findViewById(R.id.rl_load_fail);
        img_load_fail = (ImageView) findViewById(R.id.img_load_fail);
        txt_load_fail_title = (TextView) findViewById(R.id.txt_load_fail_title);
        txt_load_fail_desc = (TextView) findViewById(R.id.txt_load_fail_desc);

        // Only txtBack is null-checked; every other view here is used without a check, so the
        // layout must contain them all.
        if (txtBack != null) {
            txtBack.setOnClickListener(this);
        }
        txtDeviceName.setOnClickListener(this);
        imgDropDownUp.setOnClickListener(this);
        rlLoadFail.setOnClickListener(this);
        mConformView.setOnClickListener(this);
        mConformView.setEnabled(true);

        rg_menu.setOnCheckedChangeListener(this);
        view_pager_content.setLocked(true);
        // An offscreen limit of 2 keeps both fragments alive, so switching tabs does not rebuild
        // either page.
        view_pager_content.setOffscreenPageLimit(2);
        view_pager_content.setCurrentItem(0, false);
        view_pager_content.addOnPageChangeListener(this);
    }


    /**
     * Serves a fixed list of fragments. A null list gives a count of 0 and null items.
     */
    class ViewPageAdapter extends FragmentPagerAdapter {
        ArrayList<BaseFragment> mFragmentList = null;

        public ViewPageAdapter(FragmentManager fm, ArrayList<BaseFragment> list) {
            super(fm);
            mFragmentList = list;
        }

        @Override
        public BaseFragment getItem(int position) {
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

        /**
         * With two fragments, position 3 becomes 3 % 2 = 1; positions below the list size pass
         * through unchanged.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions past the end wrap around onto the existing fragments
            return super.instantiateItem(
                    container,
                    mFragmentList == null ? position :
                            mFragmentList.size() <= position ? position % mFragmentList.size() : position);
        }
    }

    private void initData() {
        // The first load shows the current device directly rather than opening the picker.
        asyncGetDeviceListOfCurrentBaby(false);
    }

    /**
     * The dialog is built only on the first call, with the list passed at that time. Later calls
     * reuse the same instance and its listener.
     */
    private void showPopSelectDevice(ArrayList<DeviceInfo> deviceList) {
        LogUtil.d(TAG, "[showPopSelectDevice]");
        // The arrow image is switched here while the picker is open and switched back in
        // onSelected.
        imgDropDownUp.setImageResource(R.mipmap.common_fold);
        if (mSelectDeviceDialogFragment == null) {
            LogUtil.d(TAG, "New select device dialog fragment.");
            mSelectDeviceDialogFragment = SelectDeviceDialogFragment.newInstance(deviceList);
            mSelectDeviceDialogFragment.setOnItemClickListener(new SelectDeviceDialogFragment.OnItemClickListener() {
                @Override
                public void onSelected(DeviceInfo deviceInfo) {
                    LogUtil.d(TAG, "Select device: " + deviceInfo.getDeviceId());

                    imgDropDownUp.setImageResource(R.mipmap.common_unfold);
                    // Prefers the cached record looked up by baby id and device id, and falls back
                    // to the picked entry if the cache has none.
                    mCurrentDeviceInfo = DeviceModuleCacheManager.getInstance().getDeviceInfo(deviceInfo.getBabyId(), deviceInfo.getDeviceId());
                    if (mCurrentDeviceInfo == null) {
                        mCurrentDeviceInfo = deviceInfo;
                    }
                    showCurrentDeviceInfo();
                    // dismissAllowingStateLoss avoids an exception if the activity state has
                    // already been saved when the user picks.
                    mSelectDeviceDialogFragment.dismissAllowingStateLoss();
                }
            });
        }
        if (mSelectDeviceDialogFragment != null) {
            // Skips show when the dialog is already added or showing, so repeated taps do not
            // stack a second copy.
            if (!mSelectDeviceDialogFragment.isAdded() && !mSelectDeviceDialogFragment.isShowing()) {
                mSelectDeviceDialogFragment.show(getSupportFragmentManager());
            }
        }
    }

    /**
     * Requires mCurrentDeviceInfo to be non-null; every caller sets it first.
     */
    private void showCurrentDeviceInfo() {
        txtDeviceName.setText(mCurrentDeviceInfo.getDeviceName());
        // Robots always get the tab bar, and monitors only with face capture. Any other device
        // type leaves the visibility as it was, which the reply handler has just set to VISIBLE.
        if (mCurrentDeviceInfo.isRobot()) {
            rg_menu.setVisibility(View.VISIBLE);
        } else if (mCurrentDeviceInfo.isMonitor()) {
            if (mCurrentDeviceInfo.hasFaceCaptureAbility()) {
                rg_menu.setVisibility(View.VISIBLE);
            } else {
                rg_menu.setVisibility(View.GONE);
            }
        }
        // The first call creates both fragments for the current device. Later calls keep the same
        // fragments, clear the selection, refresh the button and post DeviceChangedEvent so the
        // pages can reload for the new device.
        if (view_pager_content.getAdapter() == null) {
            LogUtil.d(TAG, "Set adapter...");

            ArrayList<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
            fragmentList.add(ImportWonderfulDayFragment.newInstance(mCurrentDeviceInfo));
            fragmentList.add(ImportPhotoGalleryFragment.newInstance(mCurrentDeviceInfo));

            ViewPageAdapter mAdapter = new ViewPageAdapter(getSupportFragmentManager(), fragmentList);
            view_pager_content.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            mSelectedCloundList.clear();
            updateConformView();
            EventBus.getDefault().post(new DeviceChangedEvent(mCurrentDeviceInfo));
        }

        // Returns to the first page when the device is not a robot, has face capture, and the
        // second page was selected.
        if (!mCurrentDeviceInfo.isRobot() && mPagePosition == 1 && mCurrentDeviceInfo.hasFaceCaptureAbility()) {
            view_pager_content.setCurrentItem(0, false);
        }
    }

    @SuppressLint("HandlerLeak")
    private void asyncGetDeviceListOfCurrentBaby(final boolean isShowPop) {
        LogUtil.d(TAG, "Get Device List...");

        if (!Utils.isNetworkAvailable(this)) {
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
            rlLoadFail.setVisibility(View.VISIBLE);
            rlLoadFail.setEnabled(true);
        } else if (isRequestingDeviceList) {
            LogUtil.w(TAG, "Is requesting now!");
        } else {
            isRequestingDeviceList = true;
            showLoading();
            // Captured as final so the reply can check isMainBaby on the same baby the request was
            // made for.
            final BabyInfo currentBaby = BabyModuleCacheManager.getInstance().getCurrentBaby();
            DeviceModuleProxy.getInstance().AsynGetDeviceListWithPermission(currentBaby, new XHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    isRequestingDeviceList = false;
                    if (isFinishing()) {
                        LogUtil.w(TAG, "Activity is finishing!");
                        return;
                    }
                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        ArrayList<DeviceInfo> deviceList = (ArrayList<DeviceInfo>) msg.obj;
                        if (deviceList != null && !deviceList.isEmpty()) {
                            rlLoadFail.setVisibility(View.GONE);
                            if (mDeviceList != null) {
                                mDeviceList.clear();
                            } else {
                                mDeviceList = new ArrayList<>(deviceList.size());
                            }
                            for (int i = 0; i < deviceList.size(); i++) {
                                // A main baby keeps every device; otherwise a device needs
                                // cloud-album permission. For example, with three devices of which
                                // one is permitted and a non-main baby, one device remains, so the
                                // name is disabled and the arrow hidden.
                                if (deviceList.get(i).hasPermissionOfCloudAlbum() || currentBaby.isMainBaby()) {
                                    mDeviceList.add(deviceList.get(i));
                                }
                            }
                            if (!mDeviceList.isEmpty()) {
                                LogUtil.d(TAG, "有有权限的设备");
                                LogUtil.d(TAG, "Device num = " + mDeviceList.size());
                                DeviceUtil.sortDeviceList(mDeviceList);
                                // The picker is only reachable when more than one device remains.
                                txtDeviceName.setEnabled(mDeviceList.size() > 1);
                                imgDropDownUp.setVisibility(mDeviceList.size() > 1 ? View.VISIBLE : View.GONE);
                                rg_menu.setVisibility(View.VISIBLE);
                                // Keeps the earlier choice across refreshes; the first load takes
                                // the first device after sorting.
                                if(mCurrentDeviceInfo == null){
                                    mCurrentDeviceInfo = mDeviceList.get(0);
                                }
                                if (mCurrentDeviceInfo != null) {
                                    // This refresh looks the device up by device id alone, unlike
                                    // the picker, which also passes the baby id.
                                    DeviceInfo deviceInfo = DeviceModuleCacheManager.getInstance().getDeviceInfo( mCurrentDeviceInfo.getDeviceId());
                                    if (deviceInfo != null) {
                                        mCurrentDeviceInfo = deviceInfo;
                                    }
                                }
                                if (!isShowPop) {
                                    txtDeviceName.setText(mCurrentDeviceInfo.getDeviceName());
                                    showCurrentDeviceInfo();
                                } else {
                                    showPopSelectDevice(mDeviceList);
                                }
                            } else {
                                LogUtil.d(TAG, "没有有权限的设备");
                                rg_menu.setVisibility(View.GONE);
                                // No permitted devices: the panel shows a no-permission message
                                // and is disabled, so tapping it does not retry.
                                img_load_fail.setImageResource(R.mipmap.devicemanager_nodevice_icon);
                                txt_load_fail_title.setText(getString(R.string.cloud_album_no_permission));
                                txt_load_fail_desc.setText("");
                                rlLoadFail.setVisibility(View.VISIBLE);
                                rlLoadFail.setEnabled(false);
                            }
                        } else {
                            // A null or empty list from the server shows the no-device message,
                            // also with the panel disabled.
                            LogUtil.d(TAG, ImportCloudAlbumActivity.this.getString(R.string.cloud_album_no_device));
                            img_load_fail.setImageResource(R.mipmap.devicemanager_nodevice_icon);
                            txt_load_fail_title.setText(ImportCloudAlbumActivity.this.getString(R.string.cloud_album_no_device));
                            txt_load_fail_desc.setText("");
                            rlLoadFail.setVisibility(View.VISIBLE);
                            rlLoadFail.setEnabled(false);
                        }
                    } else {
                        APICodeInfo apiCodeInfo = new APICodeInfo();
                        // On failure, arg1 is mapped through APICodeInfo to a string resource id,
                        // which is logged and shown as a toast; the failure panel is left as it
                        // was.
                        int errorId = apiCodeInfo.get(msg.arg1);
                        LogUtil.e(ImportCloudAlbumActivity.this.getString(errorId));
                        toast(errorId);
                    }
                    // Reached by every branch except the early return when the activity is
                    // finishing.
                    dissmissLoading();
                }
            });
        }
    }

    /**
     * EventBus matches events by their runtime class and delivers here on the main thread. The
     * label is rebuilt from mSelectedCloundList; the posted list only triggers the refresh.
     */
    public void onEventMainThread(@NonNull ArrayList<CloudAlbumInfo> selectedCloundList) {
        LogUtil.d(TAG, "[onEventMainThread] " + selectedCloundList.size());
        updateConformView();
    }


    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "[onDestroy]");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * With an empty selection it only shows a toast. Otherwise it starts the upload service with
     * the list, returns RESULT_OK and closes the screen.
     */
    private void upTimeLine() {
        LogUtil.d(TAG, "upTimeLine()");
        if (mSelectedCloundList.isEmpty()) {
            showToast(R.string.record_import_media_no_select);
        } else {
            AlbumUpLoadCloudService.startUpLoadService(this, AlbumUpLoadCloudService.EXTRA_CLOUD_MEDIA_METHOD_START, mSelectedCloundList);
            setResult(RESULT_OK);
            finish();
        }
    }

    private void updateConformView(){
        mConformView.setEnabled(true);
        // The selected count and 10 fill the format string, so three selected items give the
        // arguments 3 and 10.
        mConformView.setText(getString(R.string.record_import_local_media_conform,
                mSelectedCloundList.size(), 10));
    }

    /**
     * Handles one item per call. The reply arrives asynchronously and only increments mSuccessSize
     * on success; failures are not reported.
     */
    public void addTimeline(CloudAlbumInfo cloudAlbumItem) {
        RecordModuleProxy.getInstance().addTimeline(cloudAlbumItem.getBabyId(),
                cloudAlbumItem.getFrom(), cloudAlbumItem.getCreateDate(),
                cloudAlbumItem.getResid(), new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            mSuccessSize++;
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        LogUtil.d(TAG, "[onResume]");
        super.onResume();
        // Refreshes the label on each return to this screen, picking up any changes to the
        // selection made elsewhere.
        mConformView.setText(getString(R.string.record_import_local_media_conform,
                mSelectedCloundList.size(), 10));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult requestCode = " + requestCode + "　resultCode　＝　" + resultCode);
        // Only request code 69 with non-null data is handled. A missing outputList leaves the
        // current selection untouched.
        if(requestCode == 69 && data != null){
            boolean isDone = data.getBooleanExtra("isDone", false);
            ArrayList<CloudAlbumInfo> selectedCloudAlbumInfo = (ArrayList<CloudAlbumInfo>)data.getSerializableExtra("outputList");
            LogUtil.d(TAG, "onActivityResult requestCode = " + requestCode + "　resultCode　＝　" + resultCode + " selectedCloudAlbumInfo = " + (selectedCloudAlbumInfo == null ? 0 : selectedCloudAlbumInfo.size()));
             if(selectedCloudAlbumInfo != null){
                 // The old list object is emptied before the field points to the returned list. An
                 // isDone flag of true uploads straight away without a further tap.
                 mSelectedCloundList.clear();
                 mSelectedCloundList = selectedCloudAlbumInfo;
                 if(isDone){
                     upTimeLine();
                 }
             }
        }

    }

    public boolean isSelected(long resid){
        // A linear scan by resid that returns on the first match.
        for (CloudAlbumInfo cloudAlbumInfo:getSelectedCloundList()) {
            if(cloudAlbumInfo.getResid() == resid){
                return true;
            }
        }
        return false;
    }

    public void removeSelectedItem(long resid){
        // Removing through the iterator drops every entry with that resid without a
        // ConcurrentModificationException.
        for (Iterator<CloudAlbumInfo> iterator = getSelectedCloundList().iterator(); iterator.hasNext();){
            CloudAlbumInfo cloudAlbumInfo = iterator.next();
            if(cloudAlbumInfo.getResid() == resid){
                iterator.remove();
            }
        }
    }

    /**
     * Returns the live list, so changes made by callers change what upTimeLine sends.
     */
    public ArrayList<CloudAlbumInfo> getSelectedCloundList(){
        return mSelectedCloundList;
    }
}
