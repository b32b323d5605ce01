/*
 * Hosts a tabbed cloud album picker from which pictures and videos are chosen and imported into
 * the current baby's timeline. onCreate reads a serialized configuration from the intent, builds a
 * CloudAlbumStore and registers it with LCController, then binds views and attaches this
 * activity's listeners and handlers before posting "show_init_data". Store updates redraw the
 * title bar, the selection counter and the tab pager, while error results become toasts or a
 * no-device/no-baby screen. A confirmed selection leads to "action_import_cloud_to_timeline",
 * whose completion posts a timeline refresh and leaves through onBackPressed, which unregisters
 * the store. Choices returned from the preview screen replace the store's selection and post
 * refresh actions.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.action.handler.UIHandler;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.controller.store.StoreUpdateEvent;
import com.lorreno.controller.store.StoreUpdateListener;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.DeviceManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CloudAbbrVideoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CloudAlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CloudPictureResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.cloudAlbum.Configuration.CloudAlbumConfiguration;
import com.lorreno.x.robot.phone.common.switchDevice.SwitchDeviceDialog;
import com.lorreno.x.robot.phone.record.import_record.CloudAlbumPreviewActivity;
import com.lorreno.x.robot.phone.record.import_record.model.CloudAlbumInfo;
import com.lorreno.x.ui.widget.compositeView.IndicatorViewPager;

import java.util.ArrayList;

public class CloudActivity extends BaseFragmentActivity implements StoreUpdateListener {

    public static final String TAG = "50339" + CloudActivity.class.getSimpleName();
    /**
     * Extra key for the serialized CloudAlbumConfiguration; without it handleReceivedIntent
     * finishes the activity before any store exists.
     */
    public static final String EXTRA_KEY_IMPORT_CLOUD_CONFIGURATION = "import_cloud_configuration";
    public static final String EXTRA_KEY_INIT_PATCH_CONFIGURATION = "key_init_patch_configuration";
    public static final int REQUEST_CODE_SELECT_MEIDA_LIST = 36;
    public static final int RESULT_CODE_SELECT_MEDIA_LIST = 18;
    public static final String RESULT_KEY_SELECT_MEDIA_LIST = "key_select_media_list";
    /**
     * Created once per launch from the intent configuration and registered globally until
     * onBackPressed removes it; stays null when the intent carried no configuration.
     */
    private CloudAlbumStore mCloudAlbumStore;

    private RelativeLayout normalLayout;
    private RelativeLayout noDeviceLayout;
    private TextView noDeviceOrNoBabyTip;
    private IndicatorViewPager indicatorViewPager;
    private SwitchDeviceDialog switchDeviceDialog;


    private TextView noDeviceBack;
    private TextView cancel;
    private TextView deviceName;
    private ImageView collapseDevice;
    private TextView selectNum;
    private TextView selectDone;
    private RelativeLayout switchDevice;


    /**
     * Toggles the red dot on tab index 4 from the action's first boolean argument, but only while
     * the store is in mode 2; in every other mode the action is still consumed, since handle
     * returns true in all cases.
     */
    private UIHandler mCloudPhotoRedPointHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return action.getActionName().equals("showCloudPhotoRedPoint");
        }

        @Override
        public boolean handle(Action action) {
            boolean showCloudPhotoRedPoint = action.getBooleanArg(0);
            LogUtil.d(TAG, "CloudActivity handle showCloudPhotoRedPoint " + showCloudPhotoRedPoint);
            if (null != indicatorViewPager) {
                if (mCloudAlbumStore.getMode() == 2) {
                    indicatorViewPager.setRedPointVisible(4, showCloudPhotoRedPoint);
                }
            }
            return true;
        }
    };
    /**
     * Same pattern as the photo red point handler, but drives tab index 1.
     */
    private UIHandler mCloudWonderfulDayRedPointHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return action.getActionName().equals("showCloudWonderfulDayRedPoint");
        }

        @Override
        public boolean handle(Action action) {
            boolean showCloudWonderfulDayRedPoint = action.getBooleanArg(0);
            LogUtil.d(TAG, "CloudActivity handle showCloudWonderfulDayRedPoint " + showCloudWonderfulDayRedPoint);
            if (null != indicatorViewPager) {
                if (mCloudAlbumStore.getMode() == 2) {
                    indicatorViewPager.setRedPointVisible(1, showCloudWonderfulDayRedPoint);
                }
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("50339", " onCreate ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_album_activity_layout);
        handleReceivedIntent();
        // finish() does not end onCreate, so this explicit return is what keeps the view and data
        // setup from running against a null store.
        if (null == mCloudAlbumStore) {
            return;
        }
        initView();
        initData();
    }

    /**
     * Builds the store from the configuration extra and registers it under the simple class name.
     * A missing intent or configuration finishes the activity, and onCreate then skips
     * initView and initData.
     */
    private void handleReceivedIntent() {
        Intent intent = getIntent();
        LogUtil.d(TAG, " handleReceivedIntent intent : " + intent);
        if (null == intent) {
            finish();
            return;
        }
        CloudAlbumConfiguration cloudAlbumConfiguration = (CloudAlbumConfiguration) (intent.getSerializableExtra(EXTRA_KEY_IMPORT_CLOUD_CONFIGURATION));
        LogUtil.d(TAG, " handleReceivedIntent cloudAlbumConfiguration : " + cloudAlbumConfiguration);
        if (null == cloudAlbumConfiguration) {
            finish();
            return;
        }
        Log.i("50339", " handleReceivedIntent cloud activity add mCloudAlbumStore ");
        mCloudAlbumStore = new CloudAlbumStore(cloudAlbumConfiguration);
        // Registering under the simple class name lets other code reach this store through
        // LCController; onBackPressed is where it is removed again.
        LCController.addStore(CloudAlbumStore.class.getSimpleName(), mCloudAlbumStore);
    }

    private void initView() {
        cancel = (TextView) findViewById(R.id.cancel);
        deviceName = (TextView) findViewById(R.id.deviceName);
        collapseDevice = (ImageView) findViewById(R.id.collapseDevice);
        selectNum = (TextView) findViewById(R.id.selectNum);
        selectDone = (TextView) findViewById(R.id.selectDone);
        switchDevice = (RelativeLayout) findViewById(R.id.switchDevice);
        indicatorViewPager = (IndicatorViewPager) findViewById(R.id.indicatorViewPager);


        noDeviceLayout = (RelativeLayout) findViewById(R.id.noDeviceLayout);
        noDeviceOrNoBabyTip = (TextView) findViewById(R.id.noDeviceOrNoBabyTip);
        normalLayout = (RelativeLayout) findViewById(R.id.normalLayout);
        noDeviceBack = (TextView) findViewById(R.id.noDeviceBack);

        // The dialog reports its open and closed state through mCollapseListener, which swaps the
        // arrow icon.
        switchDeviceDialog = new SwitchDeviceDialog(this);
        switchDeviceDialog.setCollapseListener(mCollapseListener);


        cancel.setOnClickListener(mClickLIstener);
        // The switcher's click listener is attached conditionally here, unlike cancel, selectDone
        // and noDeviceBack, which always get one.
        initDeviceListener();
        selectDone.setOnClickListener(mClickLIstener);

        noDeviceBack.setOnClickListener(mClickLIstener);

        indicatorViewPager.setOnPageChangeListener(onPageSelectedListener);
    }

    /**
     * The device switcher is only clickable, with its arrow shown, when the current baby has more
     * than one cached device. A null or single-entry list leaves it inert, as does a missing
     * current baby.
     */
    private void initDeviceListener() {
        BabyManager babyManager = LCMemory.getManager(BabyManager.class);
        BabyResponse currentBaby = babyManager.getCurrentBaby();
        if (null == currentBaby) {
            return;
        }
        DeviceManager deviceManager = LCMemory.getManager(DeviceManager.class);
        ArrayList<DeviceResponse> cacheDeviceResponseList = deviceManager.getBabyDeviceList(currentBaby.getBabyId());
        if (null != cacheDeviceResponseList && cacheDeviceResponseList.size() > 1) {
            switchDevice.setOnClickListener(mClickLIstener);
            collapseDevice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * cancel and noDeviceBack both go through onBackPressed so its store cleanup runs; selectDone
     * only posts "select_album_done", and the import itself starts in uiActionListener once the
     * store has handled that action without error.
     */
    private View.OnClickListener mClickLIstener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                case R.id.noDeviceBack:
                    onBackPressed();
                    break;
                case R.id.switchDevice:
                    switchDeviceDialog.show();
                    break;
                case R.id.selectDone:
                    // No arguments are attached; the store works from its own selected list.
                    Action selectDoneAction = CloudAlbumActionFactory.createAction("select_album_done");
                    mCloudAlbumStore.post(selectDoneAction);
                    break;
                default:
                    LogUtil.d(TAG, " onClick ");
                    break;

            }

        }
    };

    /**
     * Keeps the arrow next to the device name in step with the switch-device dialog: one icon
     * while it is open, another once it closes.
     */
    private SwitchDeviceDialog.CollapseListener mCollapseListener = new SwitchDeviceDialog.CollapseListener() {
        @Override
        public void onWindowUncollapse() {
            LogUtil.d(TAG, "CloudActivity onWindowUncollapse ");
            collapseDevice.setBackgroundResource(R.mipmap.public_icon_shouqi);
        }

        @Override
        public void onWindowCollapse() {
            LogUtil.d(TAG, "CloudActivity onWindowCollapse ");
            collapseDevice.setBackgroundResource(R.mipmap.bar_icon_xiala_gary);
        }
    };

    /**
     * Page changes are only logged; selection state lives in the store, not the pager.
     */
    private IndicatorViewPager.OnPageSelectedListener onPageSelectedListener = new IndicatorViewPager.OnPageSelectedListener() {
        @Override
        public void onPageSelected(int pageId) {
            LogUtil.d(TAG, "CloudActivity onPageSelected pageId " + pageId);
        }


    };

    /**
     * All listeners and handlers are added before the first post, so the response to
     * "show_init_data" can reach onUpdate, uiActionListener and the red point handlers.
     */
    private void initData() {
        mCloudAlbumStore.addStoreUpdateListener(this);
        mCloudAlbumStore.addStoreListener(uiActionListener);
        mCloudAlbumStore.addActionListener(importCloudToTimelineActionListener);
        mCloudAlbumStore.addActionHandler(mCloudPhotoRedPointHandler);
        mCloudAlbumStore.addActionHandler(mCloudWonderfulDayRedPointHandler);

        Action showInitDataAction = CloudAlbumActionFactory.createAction("show_init_data");
        mCloudAlbumStore.post(showInitDataAction);
    }

    /**
     * Redraws from store state on every update: in import mode cancel becomes a text button and
     * the counter reads selected over maximum, for example "3/9"; otherwise cancel shows the back
     * icon and both counter and done button are gone.
     */
    @Override
    public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
        deviceName.setText(mCloudAlbumStore.getCurrentDeviceName());
        if (mCloudAlbumStore.showImportText()) {
            cancel.setText(R.string.common_cancel);
            cancel.setBackground(null);
            selectNum.setVisibility(View.VISIBLE);
            selectNum.setText(mCloudAlbumStore.getSelectNum() + "/" + mCloudAlbumStore.getMaxSelectNum());
            selectDone.setVisibility(View.VISIBLE);
        } else {
            cancel.setText("");
            cancel.setBackgroundResource(R.mipmap.title_bar_icon_back_red);
            selectNum.setVisibility(View.GONE);
            selectDone.setVisibility(View.GONE);
        }
        // Fragments are rebound on every update, after which the store's remembered page is
        // reapplied.
        indicatorViewPager.bindData(mCloudAlbumStore.getIndicatorFragmentList(), getSupportFragmentManager());

        int index=mCloudAlbumStore.getCurrentPagerIndex();
        // Only a positive index is applied, so index 0 leaves the pager at whatever position
        // bindData gives it.
        if(index>0){
            indicatorViewPager.setCurrentPosition(index);
        }
    }


    /**
     * Listens for five store actions; any of them that fails is routed to handleErrorCode, while
     * only a successful "select_album_done" leads further, to the import.
     */
    private DefaultStoreListener uiActionListener = new DefaultStoreListener() {
        @Override
        public boolean isListening(Action action) {
            return "show_init_data".equals(action.getActionName())
                    || "select_album_done".equals(action.getActionName())
                    || "action_device_change".equals(action.getActionName())
                    || "select_item_done".equals(action.getActionName())
                    || "select_all_done".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            LogUtil.d(TAG, " uiActionListener action name : " + action.getActionName());
            if (action.hasError()) {
                handleErrorCode(action.getErrorCode());
            } else {
                if (action.getActionName().equals("select_album_done")) {
                    // Without network the user only sees a toast and the selection stays as it
                    // was, so done can be pressed again.
                    if (!Utils.isNetworkAvailable(CloudActivity.this)) {
                        LogUtil.d("50339", " ACTION_SELECT_ALBUM_DONE net not available");
                        toast(R.string.common_network_connect_fail);
                    } else {
                        BabyManager babyManager = LCMemory.getManager(BabyManager.class);
                        BabyResponse babyResponse = babyManager.getCurrentBaby();
                        LogUtil.d("50339", " ACTION_SELECT_ALBUM_DONE babyResponse : " + babyResponse);
                        // With no current baby nothing is posted and no feedback is shown.
                        if (null != babyResponse) {
                            // Arguments are the current baby id and the store's selected list, in
                            // that order.
                            mCloudAlbumStore.post(CloudAlbumActionFactory.createAction("action_import_cloud_to_timeline",
                                    babyResponse.getBabyId(), mCloudAlbumStore.getSelectedAlbumResponseList()));
                        }
                    }
                }
            }
            return true;
        }

        // Device changes and item selections refresh the name and the counter, written in
        // parentheses here, for example "(3/9)".
        @Override
        public void onUpdate(StoreUpdateEvent event) {
            LogUtil.d("50339", " ACTION_DEVICE_CHANGE onUpdate ");
            deviceName.setText(mCloudAlbumStore.getCurrentDeviceName());
            selectNum.setText("(" + mCloudAlbumStore.getSelectNum() + "/" + mCloudAlbumStore.getMaxSelectNum() + ")");
        }
    };


    /**
     * Wraps the import: a loading indicator is shown before the store handles the action and
     * dismissed after, even when the activity is already finishing.
     */
    private DefaultActionListener importCloudToTimelineActionListener = new DefaultActionListener() {
        @Override
        public boolean isListening(Action action) {
            return "action_import_cloud_to_timeline".equals(action.getActionName());
        }

        @Override
        public boolean onWillHandle(Action action) {
            showLoading();
            return true;
        }

        @Override
        public boolean onHandled(Action action) {
            dissmissLoading();
            LogUtil.d("50339", " ACTION_IMPORT_CLOUD_TO_TIMELINE onHandled isFinishing ? " + CloudActivity.this.isFinishing());
            // UI work is skipped once the activity is finishing, since the result may arrive after
            // it has been closed.
            if (!CloudActivity.this.isFinishing()) {
                // The store's result is the number of items that failed to import; for example 2
                // shows the failure toast with 2, while 0 shows nothing.
                int failImportCount = (Integer) action.getResult();
                LogUtil.d("50339", " ACTION_IMPORT_CLOUD_TO_TIMELINE onHandled failImportCount : " + failImportCount);
                if (failImportCount > 0) {
                    showToast(getString(R.string.import_cloud_to_timeline_fail, failImportCount));
                }
                BabyManager babyManager=LCMemory.getManager(BabyManager.class);
                BabyResponse babyResponse=babyManager.getCurrentBaby();
                if(null!=babyResponse){
                    // Notifies the timeline globally, through LCController rather than this store,
                    // to reload for the current baby before this screen closes.
                    Action informToRefreshTimelineAction=new ActionBuilder().actionName("lorreno.action.timeline. ACTION_REFRESH_TIMELINE "
                    ).args(babyResponse.getBabyId()).build();
                    LCController.post(informToRefreshTimelineAction);
                }
                onBackPressed();
            }
            return true;
        }
    };

    /**
     * Maps store error codes to feedback: the selection limit and empty selection produce toasts,
     * no device or no baby swap the normal layout for the no-device screen with a matching tip,
     * and unlisted codes are only logged.
     */
    private void handleErrorCode(int errorCode) {
        switch (errorCode) {
            case CloudAlbumErrorCode.ERROR_SURPASS:
                // The toast text includes the limit, so a maximum of 9 appears in the message.
                Toast.makeText(CloudActivity.this, getString(R.string.import_cloud_media_upto_limit, mCloudAlbumStore.getMaxSelectNum()), Toast.LENGTH_SHORT).show();
                break;
            case CloudAlbumErrorCode.ERROR_SELECT_NONE:
                Toast.makeText(CloudActivity.this, R.string.selectNone, Toast.LENGTH_SHORT).show();
                break;
            case CloudAlbumErrorCode.ERROR_NO_DEVICE:
                noDeviceLayout.setVisibility(View.VISIBLE);
                normalLayout.setVisibility(View.GONE);
                noDeviceOrNoBabyTip.setText(R.string.noDevice);
                break;
            case CloudAlbumErrorCode.ERROR_NO_BABY:
                noDeviceLayout.setVisibility(View.VISIBLE);
                normalLayout.setVisibility(View.GONE);
                noDeviceOrNoBabyTip.setText(R.string.noBaby);
                break;
            case CloudAlbumErrorCode.ERROR_UNKNOWN:
                Toast.makeText(CloudActivity.this, R.string.bec_common_unknown, Toast.LENGTH_SHORT).show();
                break;
            default:
                LogUtil.d(TAG, "handleErrorCode unknown errorCode : " + errorCode);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * popBackStackImmediate runs inside the log message, so a fragment back stack entry is popped
     * as a side effect on every back press before the store is removed, "cloudAlbumRedPoint" is
     * posted and the activity closes.
     */
    @Override
    public void onBackPressed() {
        Log.i(TAG, " onBackPressed popBackStackImmediate not support " + getSupportFragmentManager().popBackStackImmediate()
                + " and invoke super onBackPressed directly all use weak reference add finish  no delay");
        Log.i("50339", "onBackPressed remove CloudAlbumStore ");
        LCController.removeStore(mCloudAlbumStore);
        LCController.post(new ActionBuilder().actionName("cloudAlbumRedPoint"
        ).build());
        super.onBackPressed();
    }

    /**
     * Only the preview request is handled, and resultCode is not checked; the returned
     * "outputList" becomes the store's whole selection, converted back into response objects.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult requestCode = " + requestCode
                + "　resultCode　＝　" + resultCode);
        if (requestCode == CloudAlbumPreviewActivity.REQUEST_PREVIEW) {
            data.getBooleanExtra("isDone", false);
            ArrayList<CloudAlbumInfo> selectedCloudAlbumInfo = (ArrayList<CloudAlbumInfo>) data.getSerializableExtra("outputList");
            LogUtil.d(TAG, "onActivityResult requestCode = " + requestCode
                    + "　resultCode　＝　" + resultCode + " selectedCloudAlbumInfo = "
                    + (selectedCloudAlbumInfo == null ? null : selectedCloudAlbumInfo.size()));

            if (null != selectedCloudAlbumInfo) {
                ArrayList<CloudAlbumResponse> cloudAlbumResponses = new ArrayList<>();
                for (CloudAlbumInfo cloudAlbumInfo : selectedCloudAlbumInfo) {
                    CloudAlbumResponse cloudAlbumResponse;
                    // Items whose origin is "cloudPhoto" become CloudPictureResponse objects, and
                    // every other origin becomes a CloudAbbrVideoResponse that passes the item URL
                    // in two arguments; both convert the item's date time with
                    // Utils.convertToDateStr.
                    if (cloudAlbumInfo.getFrom().equals("cloudPhoto")) {
                        cloudAlbumResponse = new CloudPictureResponse(cloudAlbumInfo.getId(),
                                1,
                                1, cloudAlbumInfo.getBabyId(),
                                "", Utils.convertToDateStr(cloudAlbumInfo.getDateTime()),
                                cloudAlbumInfo.getThumbUrl(), cloudAlbumInfo.getCreateDate(), cloudAlbumInfo.getType(), cloudAlbumInfo.getUrl());
                    } else {
                        cloudAlbumResponse = new CloudAbbrVideoResponse(cloudAlbumInfo
                                .getId(),
                                2,
                                3, cloudAlbumInfo.getBabyId(),
                                "",
                                Utils.convertToDateStr(cloudAlbumInfo.getDateTime()),
                                cloudAlbumInfo.getThumbUrl(), "1",
                                cloudAlbumInfo.getUrl(),
                                cloudAlbumInfo.getUrl(),
                                0, 0, 0);
                    }
                    cloudAlbumResponses.add(cloudAlbumResponse);
                }
                // The store's list is cleared and refilled rather than merged, so the preview
                // result wins: 5 selected before and 2 kept in preview leaves 2.
                mCloudAlbumStore.getSelectedAlbumResponseList().clear();
                mCloudAlbumStore.getSelectedAlbumResponseList().addAll(cloudAlbumResponses);

                // Counter is set directly here because no store update is raised by editing the
                // list.
                selectNum.setText("("+mCloudAlbumStore.getSelectNum()+"/"+mCloudAlbumStore.getMaxSelectNum()+")");


                // Two refresh actions are posted in this order so the store's pages can redraw
                // their selection marks from the new list.
                Action notifyPatchRefreshSelectState = CloudAlbumActionFactory.createAction("inform_refresh3");
                mCloudAlbumStore.post(notifyPatchRefreshSelectState);
                Action notifyPatchRefreshSelectState1 = CloudAlbumActionFactory.createAction("inform_refresh1");
                mCloudAlbumStore.post(notifyPatchRefreshSelectState1);

            }
        }
    }
}
