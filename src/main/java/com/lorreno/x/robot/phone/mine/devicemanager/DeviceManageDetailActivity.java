/*
 * Shows and edits the settings of one bound device, found in the device cache by the "deviceId"
 * intent extra. onCreate finds the views, wires the click listeners, then fills the screen.
 * Filling it starts several independent asynchronous requests (cloud storage, auto record, Wi-Fi,
 * push types, upgrade progress, screen flip, exception upload, anti-addiction). Each XHandler
 * callback updates its own row, and several of them then call setStateByDeviceState to gray out
 * rows when the device is offline. Rows open sub-screens for results, and onActivityResult
 * refreshes the matching row. Cover changes go camera or gallery, then crop, then a Base64 upload,
 * with phoneCamearUri carrying the file between those steps.
 */
package com.lorreno.x.robot.phone.mine.devicemanager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.BitmapHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.AddictionContent;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudConfigInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudStorageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceCoverPictureInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.ExceptionUploadPermission;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.FrameParamsInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.GetUpgradeProgressInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PushTypeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.StartUpPagesInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.DeviceManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.common.CommonModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.SelectPicModeDialog;
import com.lorreno.x.robot.phone.common.UnbindDeviceDialog;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.more.devicemanagement.RenameActivity;
import com.lorreno.x.robot.phone.mine.event.RobotDeviceUpgradeEvent;
import com.lorreno.x.robot.phone.util.PreferenceUtil;
import com.lorreno.x.robot.phone.wificonfig.WiFiConfigActivity;
import com.lorreno.x.ui.widget.CommonTitle;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceManageDetailActivity extends BaseFragmentActivity implements View.OnClickListener,
        SelectPicModeDialog.OnItemClickListener, UnbindDeviceDialog.OnItemClickListener {
   private static final String TAG = "50340:" + DeviceManageDetailActivity.class.getSimpleName();

   /**
    * Intent action for the system image-crop activity that startPhotoZoom launches.
    */
   private static final String CAMEAR_ACTION_CROP = "com.android.camera.action.CROP";

   /**
    * Request code for the crop result; a RESULT_OK under it makes onActivityResult Base64-encode
    * the cropped file and upload it as the cover.
    */
   private static final int UPLOAD_COVER_IMAGE = 1000;

   /**
    * Request code for the phone camera capture; on success the captured file is cropped in place.
    */
   private static final int Montior_Cover_Image_from_Phone_Camera = 330;

   /**
    * Request code for the gallery pick; on success the picked image is cropped into a per-device
    * capture file.
    */
   private static final int Montior_Cover_Image_from_Phone_List = 884;

   /**
    * Request code for the face auto-photo screen; any result reloads the push types.
    */
   private static final int REQUESTCODE_AUTOPHOTO = 1001;

   /**
    * Request code for the rename screen; only RESULT_OK refreshes the shown name and the cache.
    */
   private static final int REQUESTCODE_MODIFYNAME = 2000;

   /**
    * Request code for the auto-record screen; any result refreshes the red sign and re-reads the
    * cloud config.
    */
   private static final int REQUESTCODE_AUTORECORD = 3000;

   /**
    * Request code for Wi-Fi configuration; RESULT_OK re-reads the SSID.
    */
   private static final int REQUESTCODE_WIFICONFIG = 4000;

   /**
    * MIME type given to the ACTION_VIEW intent that plays the help video.
    */
   private static final String INTRDUCEVIDEOTYPE = "video/mp4";

   /**
    * Request code shared by the anti-addiction screen and the device capture screen;
    * onActivityResult reads a RESULT_OK under it as a cover file path, and any other result code
    * as a signal to reload anti-addiction content.
    */
   private static final int REQUESTCODE_ANTI_ADDTITION = 1002;

   private CommonTitle commonTitle;

   private RelativeLayout deviceDetailCoverLayout;

   private RelativeLayout deviceDetailNameLayout;

   private RelativeLayout deviceDetailMonitorVersionLayout;

   private RelativeLayout deviceDetailRobotVersionLayout;

   private RelativeLayout deviceDetailAutoCaptureLayout;

   private RelativeLayout deviceDetailScreenFlipLayout;

   private RelativeLayout deviceDetailCloudStorageLayout;

   private RelativeLayout deviceDetailAutoRecordLayout;

   private RelativeLayout deviceDetailWifiLayout;

   private ImageView deviceDetailScreenFlipState;

   private TextView deviceDetailScreenFlipStateDefault;

   private Button deviceDetailUnbindBtn;

   private ImageView deviceDetailCover;

   private TextView deviceDetailName;

   private TextView deviceDetailType;

   private TextView deviceDetailDeviceCode;

   private TextView deviceDetailMonitorVersion;

   private TextView deviceDetailRobotVersion;

   private TextView deviceDetailCloudStorage;

   private TextView deviceDetailAutoRecord;

   private TextView deviceDetailAutoCapture;

   private ImageView deviceDetailMonitorVersionArrow;

   private ImageView deviceDetailCloudStorageArrow;

   private ImageView deviceDetailAutoRecordArrow;

   private ImageView deviceDetailAutoCaptureArrow;

   private ImageView deviceDetailMonitorVersionSign;

   private TextView deviceDetailWifiConfigStat;

   private TextView deviceDetailSleepFlip;

   /**
    * Built once in initView with this activity as listener, so its choices arrive in
    * fromDeviceCameraClick, fromPhoneCameraClick and fromPhoneListClick.
    */
   private SelectPicModeDialog selectPicModeDialog = null;

   /**
    * Set once in initData from the device cache; click and result handlers read it without a null
    * check, so they expect the lookup to have found the device.
    */
   private DeviceInfo deviceInfo = null;

   /**
    * Null until getCloudStorage succeeds; a cloud-storage row click does nothing while it is null.
    */
   private CloudStorageInfo mCloudStorageInfo;

   private String rename;

   /**
    * Last auto-record state read by getAutoRecord; it is passed to the auto-record screen and
    * reset to false when the request fails.
    */
   private boolean isAutoRecord = false;

   /**
    * Last face-capture push state read by getPushType; it is passed to the auto-photo screen.
    */
   private boolean isAutoPhote = false;

   /**
    * Subscribed push types from the last successful getPushType; it is handed on as a Serializable
    * extra and may be null before that.
    */
   private List<PushTypeInfo> list;

   /**
    * File URI shared across the cover flow: set by the camera or gallery step, used as crop
    * output, then read back when the crop result arrives for upload.
    */
   private Uri phoneCamearUri;

   /**
    * Created in initData once the device type is known; it stays null if the device was not found,
    * and the unbind click then does nothing.
    */
   private UnbindDeviceDialog mUnbindDeviceDialog = null;

   private ImageView mDeviceDetailAntiAddtitionArrow;

   private RelativeLayout mDeviceDetailAntiAddtitionLayout;

   private TextView mDeviceDetailAntiAddtitionStatus;

   private TextView mSureToUnbindTV;

   /**
    * Anti-addiction settings from the last successful fetch, passed as-is to the anti-addiction
    * screen.
    */
   private AddictionContent mAddictionContent;

   private RelativeLayout mDeviceDetailExceptionUploadLayout;

   private ImageView mDeviceDetailExceptionUploadSwitch;

   private TextView mDeviceDetailDetailExceptionUploadStatus;

   /**
    * Red dot on the auto-record row; handleDeviceDetailCloudAutoRedSign and setStateByDeviceState
    * toggle it.
    */
   private View deviceDetailCloudAutoRedSign;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // The layout must be set before initView, because every findViewById there reads from it.
      super.onCreate(savedInstanceState);
      setContentView(R.layout.devicemanager_activity_devicedetail);
      // Views first, then listeners, then data: initData and the async callbacks write into fields
      // that initView assigns.
      initView();
      initListener();
      initData();
   }

   private void initView() {
      initTitle();
      deviceDetailCoverLayout = (RelativeLayout) findViewById(R.id.device_detail_cover_layout);
      deviceDetailNameLayout = (RelativeLayout) findViewById(R.id.device_detail_name_layout);
      deviceDetailMonitorVersionLayout = (RelativeLayout) findViewById(R.id.device_detail_monitor_version_layout);
      deviceDetailRobotVersionLayout = (RelativeLayout) findViewById(R.id.device_detail_robot_version_layout);
      deviceDetailAutoCaptureLayout = (RelativeLayout) findViewById(R.id.device_detail_auto_capture_layout);
      deviceDetailScreenFlipLayout = (RelativeLayout) findViewById(R.id.device_detail_screenflip_layout);
      deviceDetailCloudStorageLayout = (RelativeLayout) findViewById(R.id.device_detail_cloud_storage_layout);
      deviceDetailAutoRecordLayout = (RelativeLayout) findViewById(R.id.device_detail_cloud_auto_record_layout);
      deviceDetailWifiLayout = (RelativeLayout) findViewById(R.id.device_detail_wifi_config);
      deviceDetailScreenFlipState = (ImageView) findViewById(R.id.device_detail_screenflip);
      deviceDetailScreenFlipStateDefault = (TextView) findViewById(R.id.device_detail_screenflip_text);
      deviceDetailUnbindBtn = (Button) findViewById(R.id.device_detail_unbind_btn);
      deviceDetailCover = (ImageView) findViewById(R.id.device_detail_cover);
      deviceDetailName = (TextView) findViewById(R.id.device_detail_name);
      deviceDetailType = (TextView) findViewById(R.id.device_detail_mode);
      deviceDetailDeviceCode = (TextView) findViewById(R.id.device_detail_devicecode);
      deviceDetailMonitorVersion = (TextView) findViewById(R.id.device_detail_monitor_version);
      deviceDetailMonitorVersionArrow = (ImageView) findViewById(R.id.device_detail_monitor_version_arrow);
      deviceDetailMonitorVersionSign = (ImageView) findViewById(R.id.device_detail_monitor_version_sign);
      deviceDetailRobotVersion = (TextView) findViewById(R.id.device_detail_robot_version);

      deviceDetailCloudStorage = (TextView) findViewById(R.id.device_detail_cloud_storage);
      deviceDetailCloudStorageArrow = (ImageView) findViewById(R.id.device_detail_cloud_storage_arrow);
      deviceDetailAutoRecord = (TextView) findViewById(R.id.device_detail_cloud_auto_record);
      deviceDetailAutoRecordArrow = (ImageView) findViewById(R.id.device_detail_cloud_auto_record_arrow);
      deviceDetailAutoCapture = (TextView) findViewById(R.id.device_detail_auto_capture);
      deviceDetailAutoCaptureArrow = (ImageView) findViewById(R.id.device_detail_auto_capture_arrow);
      deviceDetailSleepFlip = (TextView) findViewById(R.id.screenflip_tip);
      // The dialog is built before any data loads; the cover row is hidden for non-monitor
      // devices, so it is only reached for monitors.
      selectPicModeDialog = SelectPicModeDialog.newInstance(true);
      selectPicModeDialog.setOnItemClickListener(this);
      mDeviceDetailAntiAddtitionLayout = (RelativeLayout) findViewById(R.id.device_detail_anti_addition_lock);
      mDeviceDetailAntiAddtitionArrow = (ImageView) findViewById(R.id.device_detail_anti_addition_lock_arrow);
      mDeviceDetailAntiAddtitionStatus = (TextView) findViewById(R.id.device_detail_anti_addition_lock_status);

      mDeviceDetailExceptionUploadLayout = (RelativeLayout) findViewById(R.id.device_detail_exception_upload);
      mDeviceDetailExceptionUploadSwitch = (ImageView) findViewById(R.id.device_detail_exception_upload_switch);
      mDeviceDetailDetailExceptionUploadStatus = (TextView) findViewById(R.id.device_detail_exception_upload_text);
      deviceDetailWifiConfigStat = (TextView) findViewById(R.id.device_detail_wifi_config_arrow_stat_get);
      mSureToUnbindTV = (TextView) findViewById(R.id.sure_unbind_device_text);
      deviceDetailCloudAutoRedSign = findViewById(R.id.device_detail_cloud_auto_record_sign);
   }

   /**
    * Configures the title bar: the left icon goes back and the right text opens the help video.
    */
   private void initTitle() {
      commonTitle = (CommonTitle) findViewById(R.id.common_title);
      commonTitle.setCommonTitleText(R.string.device_detail);
      commonTitle.setRightVisiable(View.VISIBLE);
      commonTitle.setRightText(R.string.devicemanager_video);
      commonTitle.setRightTextSize(getResources().getDimension(R.dimen.sp_15));
      commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
      commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
      commonTitle.setRightTextColor(getResources().getColor(R.color.title_selected_color));
      commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
         @Override
         public void onCommonTitleClick(int id) {
            // 3: right button, 1: left (back) button
            switch (id) {
               case CommonTitle.RIGHT_ID:
                  // The right text starts the help-video lookup for the current device type.
                  startUpVideo();
                  break;
               case CommonTitle.LEFT_ID:
                  onBackPressed();
                  break;
               default:
                  break;
            }
         }
      });
   }

   /**
    * Fetches the start-up page entry for the help video that matches the device type and opens its
    * URL in a video player; showLoading is paired with dissmissLoading in the callback.
    */
   private void startUpVideo() {
      showLoading();
      String appType;
      // Only the exact type "monitor" picks the monitor video; every other type, robots included,
      // gets the robot video.
      if (TextUtils.equals(deviceInfo.getDeviceType(), "monitor")) {
         appType = "miniHelpVideo";
      } else {
         appType = "robotHelpVideo";
      }
      CommonModuleProxy.getInstance().GetStartupPages(appType, "", new XHandler() {
         @Override
         public void handleBusiness(Message msg) {
            // A finishing activity must not touch its views, so the callback returns before even
            // dismissing the loading view.
            if (isFinishing()) {
               return;
            }
            dissmissLoading();
            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
               StartUpPagesInfo pagesInfo = (StartUpPagesInfo) msg.obj;
               if (pagesInfo != null) {
                  // The entry's image URL field is used as the video URI and opened with the mp4
                  // MIME type.
                  Uri uri = Uri.parse(pagesInfo.getImgUrl());
                  Intent intent = new Intent(Intent.ACTION_VIEW);
                  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  intent.setDataAndType(uri, INTRDUCEVIDEOTYPE);
                  startActivity(intent);
               } else {
                  toast(R.string.mediaplay_introdeuce_video_failed);
               }
            } else {
               // On failure the server code in arg1 is turned into a message through APICodeInfo.
               toast(new APICodeInfo().get(msg.arg1));
            }
         }
      });
   }

   /**
    * Looks up the device and fills the static fields, then starts the per-feature requests; if the
    * lookup returns null, every row keeps its layout default and no request is made.
    */
   private void initData() {
      String deviceId = getIntent().getStringExtra("deviceId");
      deviceInfo = DeviceModuleProxy.getInstance().getDeviceInfo(deviceId);
      if (deviceInfo != null) {
         deviceDetailName.setText(deviceInfo.getDeviceName());
         deviceDetailType.setText(deviceInfo.getModel());
         // Type-specific setup runs before the shared requests, so the version and cover rows are
         // set before any callback can call setStateByDeviceState.
         setViewByDeviceType(deviceInfo.getDeviceType());
         deviceDetailDeviceCode.setText(deviceInfo.getDeviceId());
         // The requests below run in parallel with no ordering between their callbacks; each
         // callback only touches its own row plus the offline overrides.
         getCloudStorage();

         getAutoRecord(deviceInfo.getDeviceId());
         getWifiConfigSSid(deviceInfo.getDeviceId());
         // The face-capture row is shown and loaded only when the ability string contains
         // "FaceCapture"; this is a substring test, not an exact match.
         if (deviceInfo.getAbility()
                 .contains("FaceCapture")) {
            deviceDetailAutoCaptureLayout.setVisibility(View.VISIBLE);
            getPushType(deviceInfo.getDeviceId());
         } else {
            deviceDetailAutoCaptureLayout.setVisibility(View.GONE);
         }

         // 异常上传相关
         if (deviceInfo.getAbility().contains("RD")) {
            if (deviceInfo.getState() == 1) {
               // Only a device in state 1 has its exception-upload permission queried; until that
               // callback runs, the switch tag stays null.
               getExceptionUploadStatus(deviceInfo.getDeviceId());
            } else {
               mDeviceDetailExceptionUploadSwitch.setVisibility(View.GONE);
               mDeviceDetailDetailExceptionUploadStatus.setVisibility(View.VISIBLE);
            }
         } else {
            mDeviceDetailExceptionUploadLayout.setVisibility(View.GONE);
         }

         // Robots get the unbind dialog built with true; monitors and any other type get false, so
         // the last two branches give the same dialog.
         if (deviceInfo.isRobot()) {
            mUnbindDeviceDialog = UnbindDeviceDialog.newInstance(true);
         } else if (deviceInfo.isMonitor()) {
            mUnbindDeviceDialog = UnbindDeviceDialog.newInstance(false);
         } else {
            mUnbindDeviceDialog = UnbindDeviceDialog.newInstance(false);
         }
         mUnbindDeviceDialog.setOnItemClickListener(this);
         // Runs last so the red dot reflects online state and the stored guide flag once
         // deviceInfo is known.
         handleDeviceDetailCloudAutoRedSign();
      }
   }

   //在线且有动检能力、尚未看过动检引导时，显示自动录制的小红点
   private void handleDeviceDetailCloudAutoRedSign() {
      // The dot is visible only for an online device that has the motion-detect ability and whose
      // guide has not yet been seen; every other case hides it.
      if (deviceInfo != null) {
         if (deviceInfo.isOnline() && deviceInfo.hasMotionDetectAbility()) {
            if (!PreferenceUtil.hasAlreadyDynamicGuide(getApplicationContext())) {
               deviceDetailCloudAutoRedSign.setVisibility(View.VISIBLE);
            } else {
               deviceDetailCloudAutoRedSign.setVisibility(View.GONE);
            }
         } else {
            deviceDetailCloudAutoRedSign.setVisibility(View.GONE);
         }
      }
   }

   /**
    * Reads the device's permission list and shows the exception-upload switch; the switch tag
    * records the loaded state as a Boolean for the toggle logic.
    */
   private void getExceptionUploadStatus(String deviceId) {
      // Shows the "getting" text while the request is in flight.
      mDeviceDetailDetailExceptionUploadStatus.setText(R.string.device_detail_stat_get);
      DeviceModuleProxy.getInstance()
          .AsynGetPermissions(deviceId, "LogDebug-\u65e5\u5fd7\u8c03\u8bd5",
              new XHandler() {
                  @Override
                  public void handleBusiness(Message msg) {
                      if (isFinishing()) {
                          return;
                      }
                      if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                          ArrayList<ExceptionUploadPermission> permissionsList = (ArrayList<ExceptionUploadPermission>) msg.obj;
                          boolean flag = false;
                          // The whole list is scanned, so if several entries match the type, the
                          // last one's flag wins; an empty list or no match leaves flag false and
                          // shows the switch as off.
                          for (int i = 0; i < permissionsList.size(); i++) {
                              if (TextUtils.equals(permissionsList.get(i).getType(), "LogDebug-\u65e5\u5fd7\u8c03\u8bd5")) {
                                  flag = permissionsList.get(i).isFlag();
                              }
                          }
                          if (flag) {
                              mDeviceDetailExceptionUploadSwitch.setImageResource(R.mipmap.public_switch_background_red_all);
                              // The tag is the source of truth for the next toggle; the image only
                              // mirrors it.
                              mDeviceDetailExceptionUploadSwitch.setTag(true);
                          } else {
                              mDeviceDetailExceptionUploadSwitch.setImageResource(R.mipmap.public_switch_background_white_all);
                              mDeviceDetailExceptionUploadSwitch.setTag(false);
                          }
                      } else {
                          // On failure the switch is hidden and a smaller failure text is shown
                          // instead, so the tag is never set and no toggle can be sent.
                          mDeviceDetailExceptionUploadSwitch.setVisibility(View.GONE);
                          mDeviceDetailDetailExceptionUploadStatus.setVisibility(View.VISIBLE);
                          mDeviceDetailDetailExceptionUploadStatus.setText(R.string.device_detail_stat_failed);
                          mDeviceDetailDetailExceptionUploadStatus.setTextSize(13);
                      }
                  }
              });
   }

   /**
    * Loads the SSID the device's Wi-Fi is configured with; robots have no Wi-Fi row at all.
    */
   private void getWifiConfigSSid(String deviceId) {
      if (deviceInfo.isRobot()) {
         deviceDetailWifiLayout.setVisibility(View.GONE);
      } else {
         deviceDetailWifiLayout.setVisibility(View.VISIBLE);
         deviceDetailWifiConfigStat.setText(R.string.device_detail_stat_get);
         // The row cannot be tapped until an SSID has loaded, so the config screen is not opened
         // with stale state.
         deviceDetailWifiLayout.setClickable(false);
         DeviceModuleProxy.getInstance()
             .AsynGetDeviceWifiConfig(deviceId, new XHandler() {
                 @Override
                 public void handleBusiness(Message msg) {
                     if (isFinishing()) {
                         return;
                     }
                     if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                         String ssid = (String) msg.obj;
                         deviceDetailWifiConfigStat.setText(ssid);
                         deviceDetailWifiLayout.setClickable(true);
                     } else {
                         // On failure the row stays unclickable, unless the offline override below
                         // makes it clickable again.
                         deviceDetailWifiConfigStat.setText(R.string.device_detail_stat_failed);
                     }
                     // For an offline device this clears the SSID text and makes the row
                     // clickable, overriding both branches above.
                     setStateByDeviceState();
                 }
             });
      }
   }

   /**
    * Splits setup by device type: "monitor" gets the cover, upgrade-progress and screen-flip rows;
    * every other type gets the anti-addiction row and the robot version row.
    */
   private void setViewByDeviceType(String type) {
      if (TextUtils.equals(type, "monitor")) {
         // Asynchronous; its callback calls initMonitorUpgradeView, so the monitor version row is
         // filled later, not here.
         getUpdate();
         setMonitorCoverImage();
         getScreenFlip(deviceInfo.getDeviceId());
         deviceDetailSleepFlip.setVisibility(View.VISIBLE);
      } else {
         // Non-monitor devices have no cover image, so the cover row and the whole cover flow are
         // unreachable for them.
         deviceDetailCoverLayout.setVisibility(View.GONE);
         deviceDetailMonitorVersion.setText(Utils.getDeviceVersion(deviceInfo.getVersion()));
         if (deviceInfo.hasAntiAddictionAbility()) {
            mDeviceDetailAntiAddtitionLayout.setVisibility(View.VISIBLE);
            // State 0 is the offline case in this file (setStateByDeviceState uses the same test):
            // the anti-addiction row shows the default text, and both it and the version row are
            // disabled.
            if (deviceInfo.getState() == 0) {
               mDeviceDetailAntiAddtitionLayout.setClickable(false);
               mDeviceDetailAntiAddtitionArrow.setVisibility(View.GONE);
               mDeviceDetailAntiAddtitionStatus.setText(R.string.device_detail_state_default);
               // setTextSize with a bare float uses scaled pixels, so this is 30sp, the same size
               // setStateByDeviceState gives its default text.
               mDeviceDetailAntiAddtitionStatus.setTextSize(30);

               deviceDetailMonitorVersionLayout.setClickable(false);
               deviceDetailMonitorVersionArrow.setVisibility(View.GONE);
            } else if (deviceInfo.getState() == 1) {
               // Only state 1 loads the anti-addiction content; any other state leaves the row as
               // the layout defines it.
               getAddictionContent(deviceInfo.getDeviceId());
            }
         } else {
            mDeviceDetailAntiAddtitionLayout.setVisibility(View.GONE);
         }
         deviceDetailScreenFlipLayout.setVisibility(View.GONE);
         deviceDetailSleepFlip.setVisibility(View.GONE);

         // The upgrade sign needs both an upgradable and an online device, and a robot without the
         // upgrade ability never shows it.
         if (deviceInfo.isCanBeUpgrade() && deviceInfo.isOnline()) {
            deviceDetailMonitorVersionSign.setVisibility(View.VISIBLE);
            if (deviceInfo.isRobot() && !deviceInfo.hasXUpgradeAlility()) {
               deviceDetailMonitorVersionSign.setVisibility(View.GONE);
               deviceDetailMonitorVersionLayout.setClickable(false);
            }
         } else {
            deviceDetailMonitorVersionSign.setVisibility(View.GONE);
         }
         // initRobotView runs after the checks above and resets the version text, arrow,
         // clickability and sign from its own rules, so its result is what remains on screen.
         initRobotView();
      }
   }

   /**
    * Fetches the anti-addiction settings and shows them as forced lock, open or closed; the row is
    * clickable only after a successful load.
    */
   private void getAddictionContent(String deviceId) {
      mDeviceDetailAntiAddtitionStatus.setText(R.string.device_detail_stat_get);
      mDeviceDetailAntiAddtitionLayout.setClickable(false);
      DeviceModuleProxy.getInstance().AsynGetAdditionContent(deviceId, new XHandler() {
         @Override
         public void handleBusiness(Message msg) {
            if (isFinishing()) {
               return;
            }
            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
               mDeviceDetailAntiAddtitionLayout.setClickable(true);
               mAddictionContent = (AddictionContent) msg.obj;
               // A forced lock takes precedence, so the on/off flag is only shown when the lock is
               // not forced.
               if (mAddictionContent.isForbidOnOff()) {
                  mDeviceDetailAntiAddtitionStatus.setText(R.string.device_detail_anti_addition_force_lock);
               } else {
                  if (mAddictionContent.isOnOff()) {
                     mDeviceDetailAntiAddtitionStatus.setText(R.string.device_detail_stat_open);
                  } else {
                     mDeviceDetailAntiAddtitionStatus.setText(R.string.device_detail_stat_close);
                  }
               }
            } else {
               LogUtil.d(TAG, "AntiAddtitionStatus msg : " + msg);
               mDeviceDetailAntiAddtitionStatus.setText(R.string.device_detail_stat_failed);
               // On failure the arrow is hidden and the row stays disabled, since there is no
               // content to pass to the settings screen.
               mDeviceDetailAntiAddtitionArrow.setVisibility(View.GONE);
               mDeviceDetailAntiAddtitionLayout.setClickable(false);
            }
         }
      });

   }

   /**
    * Sets the monitor's version row from the cached upgrade state: stat 0 shows the formatted
    * version and any other stat shows the upgrading text.
    */
   private void initMonitorUpgradeView() {
      if (deviceInfo.getUpgradeStat() == 0) {
         deviceDetailMonitorVersion.setText(Utils.getDeviceVersion(deviceInfo.getVersion()));
      } else {
         deviceDetailMonitorVersion.setText(R.string.device_detail_stat_upgrading);
      }
      deviceDetailMonitorVersionArrow.setVisibility(View.VISIBLE);
      deviceDetailMonitorVersionLayout.setClickable(true);
      // The sign needs both an upgradable and an online device.
      if (deviceInfo.isCanBeUpgrade() && deviceInfo.isOnline()) {
         deviceDetailMonitorVersionSign.setVisibility(View.VISIBLE);

      } else {
         deviceDetailMonitorVersionSign.setVisibility(View.GONE);
      }

      // Runs after the row was made clickable above, so stat 3 or an offline state (0) always ends
      // disabled with no arrow.
      if (deviceInfo.getUpgradeStat() == 3 || deviceInfo.getState() == 0) {
         deviceDetailMonitorVersionLayout.setClickable(false);
         deviceDetailMonitorVersionArrow.setVisibility(View.GONE);
      }
   }

   /**
    * Robot counterpart of initMonitorUpgradeView; here the sign depends only on isCanBeUpgrade and
    * ignores online state.
    */
   private void initRobotView() {
      if (deviceInfo.getUpgradeStat() == 0) {
         deviceDetailMonitorVersion.setText(Utils.getDeviceVersion(deviceInfo.getVersion()));
      } else {
         deviceDetailMonitorVersion.setText(R.string.device_detail_stat_upgrading);
      }
      deviceDetailMonitorVersionArrow.setVisibility(View.VISIBLE);
      deviceDetailMonitorVersionLayout.setClickable(true);
      if (deviceInfo.isCanBeUpgrade()) {
         deviceDetailMonitorVersionSign.setVisibility(View.VISIBLE);

      } else {
         deviceDetailMonitorVersionSign.setVisibility(View.GONE);
      }
      // Upgrade stat 3 or offline state disables entry to the upgrade screen.
      if (deviceInfo.getUpgradeStat() == 3 || deviceInfo.getState() == 0) {
         deviceDetailMonitorVersionLayout.setClickable(false);
         deviceDetailMonitorVersionArrow.setVisibility(View.GONE);
      }
      // 没有升级能力时不能进入升级页
      if (!deviceInfo.hasXUpgradeAlility()) {
         deviceDetailMonitorVersionLayout.setClickable(false);
         deviceDetailMonitorVersionArrow.setVisibility(View.GONE);
      }
   }

   /**
    * Queries the monitor's upgrade progress, maps the status string to a stat on deviceInfo, then
    * redraws the version row.
    */
   public void getUpdate() {
      DeviceModuleProxy.getInstance()
          .AsynGetUpgradeProgressInfo(deviceInfo.getDeviceId(), new XHandler() {
              @Override
              public void handleBusiness(Message msg) {
                  if (isFinishing()) {
                      return;
                  }
                  if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                      GetUpgradeProgressInfo getUpgradeProgressInfo = (GetUpgradeProgressInfo) msg.obj;
                      if (getUpgradeProgressInfo != null) {
                          String status = getUpgradeProgressInfo.getStatus();
                          Log.d(TAG, "detail upgrade status: " + status);
                          int upgradeStat = 0;
                          // Mapping: "Downloading" gives 1, "Upgrading" gives 2, and any other
                          // status, null included, gives 0 (shown as the plain version).
                          if (TextUtils.equals(status, "Downloading")) {
                              //正在下载
                              upgradeStat = 1;
                          } else if (TextUtils.equals(status, "Upgrading")) {
                              //正在升级
                              upgradeStat = 2;
                          }
                          deviceInfo.setUpgradeStat(upgradeStat);

                      }
                  }
                  // Runs after failures too, so the row is still drawn from whatever stat
                  // deviceInfo already held.
                  initMonitorUpgradeView();
              }
          });
   }

   /**
    * Makes the cover view 16:9 from its layout height, then loads the cover URL if one is set,
    * with a default image as placeholder.
    */
   private void setMonitorCoverImage() {
      ViewGroup.LayoutParams layoutParams = deviceDetailCover.getLayoutParams();
      // Integer arithmetic: a height of 180 gives a width of 320, and a height of 100 gives 1600 /
      // 9 = 177; a height given as a layout constant would be scaled as that negative number.
      layoutParams.width = layoutParams.height * 16 / 9;
      deviceDetailCover.setLayoutParams(layoutParams);
      if (!TextUtils.isEmpty(deviceInfo.getCoverUrl())) {
         ImageLoaderHelper.getInstance()
             .GlideImageLoader(this, deviceInfo.getCoverUrl(), deviceDetailCover,
                 R.mipmap.common_pic_defaultshebei_mini, null, false);
      }
   }

   /**
    * All clickable rows share this activity's onClick, which tells them apart by view id.
    */
   private void initListener() {
      deviceDetailCoverLayout.setOnClickListener(this);
      deviceDetailNameLayout.setOnClickListener(this);
      deviceDetailMonitorVersionLayout.setOnClickListener(this);
      deviceDetailAutoCaptureLayout.setOnClickListener(this);
      deviceDetailCloudStorageLayout.setOnClickListener(this);
      deviceDetailAutoRecordLayout.setOnClickListener(this);
      deviceDetailWifiLayout.setOnClickListener(this);
      deviceDetailScreenFlipState.setOnClickListener(this);
      mDeviceDetailAntiAddtitionLayout.setOnClickListener(this);
      mDeviceDetailExceptionUploadSwitch.setOnClickListener(this);
      deviceDetailUnbindBtn.setOnClickListener(this);
      deviceDetailRobotVersionLayout.setOnClickListener(this);
   }

   /**
    * Each case first drops fast repeat taps through Utils.isFastDoubleClick, then shows a
    * network-failure toast when offline, and only then acts.
    */
   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.device_detail_cover_layout:
            if (!Utils.isFastDoubleClick()) {
               if (!Utils.isNetworkAvailable(this)) {
                  toast(R.string.common_network_connect_fail);
               } else {
                  if (selectPicModeDialog != null) {
                     selectPicModeDialog.show(getSupportFragmentManager(), "SelectPicModeDialog");
                  }
               }
            }
            break;
         case R.id.device_detail_name_layout:
            if (!Utils.isFastDoubleClick()) {
               if (!Utils.isNetworkAvailable(this)) {
                  toast(R.string.common_network_connect_fail);
               } else {
                  Intent intent = new Intent(this, RenameActivity.class);
                  intent.putExtra("deviceName", deviceInfo.getDeviceName());
                  intent.putExtra("DeviceId", deviceInfo.getDeviceId());
                  startActivityForResult(intent, REQUESTCODE_MODIFYNAME);
               }
            }
            break;
         // Monitor and robot take the same path to the upgrade screen under request code 1003;
         // only the analytics event name differs.
         case R.id.device_detail_monitor_version_layout:
            if (!Utils.isFastDoubleClick()) {
               if (!Utils.isNetworkAvailable(this)) {
                  toast(R.string.common_network_connect_fail);
               } else {
                  if (deviceInfo.isMonitor()) {
                     MobclickAgent
                         .onEvent(DeviceManageDetailActivity.this, "MobClick_Shebeiguanli_Kanhuqi_Shebeishenji");
                     Intent MyIntent = new Intent(DeviceManageDetailActivity.this,
                         DeviceManageUpgradeActivity.class);
                     MyIntent.putExtra("deviceId", deviceInfo.getDeviceId());
                     MyIntent.putExtra("babyId", deviceInfo.getBabyId());
                     startActivityForResult(MyIntent, 1003);
                  } else {
                     MobclickAgent.onEvent(DeviceManageDetailActivity.this, "MobClick_Shebeiguanli_Jiqiren_Shenji");
                     Intent MyIntent = new Intent(DeviceManageDetailActivity.this,
                         DeviceManageUpgradeActivity.class);
                     MyIntent.putExtra("deviceId", deviceInfo.getDeviceId());
                     MyIntent.putExtra("babyId", deviceInfo.getBabyId());
                     startActivityForResult(MyIntent, 1003);
                  }
               }
            }
            break;
         case R.id.device_detail_cloud_storage_layout:
            if (!Utils.isFastDoubleClick()) {
               if (!Utils.isNetworkAvailable(this)) {
                  toast(R.string.common_network_connect_fail);
               } else {

                  // Until the storage strategy has loaded there is nothing to show, so the tap is
                  // ignored.
                  if (mCloudStorageInfo != null) {
                     Intent intent_cloud = new Intent(this, DeviceManagerCloudStorageActivity.class);
                     intent_cloud.putExtra("CloudStorageStartTime", mCloudStorageInfo.getBeginTime());
                     intent_cloud.putExtra("CloudStorageEndTime", mCloudStorageInfo.getEndTime());
                     intent_cloud.putExtra("CloudStorageInfo", mCloudStorageInfo.getStrategyInfo());
                     startActivity(intent_cloud);
                  }
               }
            }
            break;
         case R.id.device_detail_cloud_auto_record_layout:
            if (!Utils.isFastDoubleClick()) {
               if (!Utils.isNetworkAvailable(this)) {
                  toast(R.string.common_network_connect_fail);
               } else {
                  // Only the exact type "robot" logs the robot event; every other type logs the
                  // monitor event.
                  if (TextUtils.equals(deviceInfo.getDeviceType(), "robot")) {
                     MobclickAgent
                         .onEvent(DeviceManageDetailActivity.this, "MobClick_Shebeiguanli_Jiqiren_Zidongluzhi");
                  } else {
                     MobclickAgent
                         .onEvent(DeviceManageDetailActivity.this, "MobClick_Shebeiguanli_Kanhuqi_Zidongluzhi");
                  }
                  Intent intent_autorecord = new Intent(this, DeviceManagerActivityVideoAutoRecord.class);
                  intent_autorecord.putExtra("deviceId", deviceInfo.getDeviceId());
                  intent_autorecord.putExtra("isAutoRecord", isAutoRecord);
                  startActivityForResult(intent_autorecord, REQUESTCODE_AUTORECORD);
               }
            }
            break;
         case R.id.device_detail_auto_capture_layout:
            if (!Utils.isFastDoubleClick()) {
               if (!Utils.isNetworkAvailable(this)) {
                  toast(R.string.common_network_connect_fail);
               } else {

                  // An empty label means no FaceCapture entry was found to set it, and this is
                  // reported as a device version too low.
                  if (deviceDetailAutoCapture.getText().equals("")) {
                     toast(R.string.device_version_too_low);
                  } else {
                     if (TextUtils.equals(deviceInfo.getDeviceType(), "monitor")) {
                        MobclickAgent
                            .onEvent(DeviceManageDetailActivity.this, "MobClick_Shebeiguanli_Kanhuqi_Zhuatu");
                     }
                     Intent intent_autophoto = new Intent(this, Devicemanager_Activity_Faceautophoto.class);
                     intent_autophoto.putExtra("deviceInfo", deviceInfo);
                     intent_autophoto.putExtra("isAutoPhoto", isAutoPhote);
                     // The push-type list is cast to Serializable for the extra and may still be
                     // null if no load has succeeded.
                     intent_autophoto.putExtra("pushtypes", (Serializable) list);
                     startActivityForResult(intent_autophoto, REQUESTCODE_AUTOPHOTO);
                  }
               }
            }
            break;
         case R.id.device_detail_wifi_config:
            if (!Utils.isFastDoubleClick()) {
               if (!Utils.isNetworkAvailable(this)) {
                  toast(R.string.common_network_connect_fail);
               } else {
                  startWifiConfigActivity();
               }
            }
            break;
         case R.id.device_detail_anti_addition_lock:
            if (!Utils.isFastDoubleClick()) {
               if (!Utils.isNetworkAvailable(this)) {
                  toast(R.string.common_network_connect_fail);
               } else {
                  MobclickAgent.onEvent(DeviceManageDetailActivity.this, "MobClick_Shebeiguanli_Jiqiren_Fanchenmi");
                  Intent antiAdditionLockIntent = new Intent(this, DeviceManagerAntiAddtionLockActivity.class);
                  antiAdditionLockIntent.putExtra("deviceId", deviceInfo.getDeviceId());
                  antiAdditionLockIntent.putExtra("Addiction_Content", mAddictionContent);
                  startActivityForResult(antiAdditionLockIntent, REQUESTCODE_ANTI_ADDTITION);
               }
            }
            break;
         case R.id.device_detail_exception_upload_switch:
            if (!Utils.isFastDoubleClick()) {
               if (!Utils.isNetworkAvailable(this)) {
                  toast(R.string.common_network_connect_fail);
               } else {
                  setExceptionUploadSwitchStatus();
               }
            }
            break;
         case R.id.device_detail_robot_version_layout:
            if (!Utils.isFastDoubleClick()) {
               if (!Utils.isNetworkAvailable(this)) {
                  toast(R.string.common_network_connect_fail);
               } else {
                  Intent robotIntent = new Intent(this, DeviceManageUpgradeActivity.class);
                  robotIntent.putExtra("deviceId", deviceInfo.getDeviceId());
                  robotIntent.putExtra("babyId", deviceInfo.getBabyId());
                  startActivityForResult(robotIntent, 1003);
               }
            }
            break;
         case R.id.device_detail_screenflip:
            if (!Utils.isFastDoubleClick()) {
               if (!Utils.isNetworkAvailable(this)) {
                  toast(R.string.common_network_connect_fail);
               } else {
                  // A null tag means the screen-flip state never loaded (request failed or there
                  // was no network), so the toggle is ignored.
                  if (deviceDetailScreenFlipState.getTag() != null) {
                     setSelected();
                  }
               }
            }
            break;
         case R.id.device_detail_unbind_btn:
            if (!Utils.isFastDoubleClick()) {
               if (!Utils.isNetworkAvailable(this)) {
                  toast(R.string.common_network_connect_fail);
               } else {
                  if (mUnbindDeviceDialog != null) {
                     mUnbindDeviceDialog.show(getSupportFragmentManager(), "UnbindDeviceDialog");
                  }
               }
            }
            break;
         default:
            break;
      }
   }

   /**
    * Sends the opposite of the switch's current tag; with no tag yet, the data is still loading
    * and the user is told so.
    */
   private void setExceptionUploadSwitchStatus() {
      if (mDeviceDetailExceptionUploadSwitch.getTag() == null) {
         Toast.makeText(DeviceManageDetailActivity.this, getResources().getString(R.string.isGettingData),
             Toast.LENGTH_SHORT).show();
         return;
      }
      if ((boolean) mDeviceDetailExceptionUploadSwitch.getTag()) {
         setExceptionUploadSwitch(deviceInfo.getDeviceId(), "LogDebug-\u65e5\u5fd7\u8c03\u8bd5", false);
      } else {
         setExceptionUploadSwitch(deviceInfo.getDeviceId(), "LogDebug-\u65e5\u5fd7\u8c03\u8bd5", true);
      }
   }

   /**
    * Asks the server to set the exception-upload permission; on a true result the local switch is
    * flipped from its tag rather than set from flag.
    */
   public void setExceptionUploadSwitch(String robotId, String type, boolean flag) {
      showLoading();
      DeviceModuleProxy.getInstance().AsynGrantExceptionUploadPermission(robotId, type, flag, new XHandler() {
         @Override
         public void handleBusiness(Message msg) {
            // The loading view is dismissed before the finishing check, so it is closed even when
            // the activity is going away.
            dissmissLoading();
            if (isFinishing()) {
               return;
            }
            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
               boolean result = (boolean) msg.obj;
               // The tag and image change only when the server confirms with true; a false result
               // or an error leaves the switch as it was.
               if (result) {
                  toast(R.string.anti_addition_lock_set_success);
                  if ((boolean) mDeviceDetailExceptionUploadSwitch.getTag()) {
                     mDeviceDetailExceptionUploadSwitch.setImageResource(R.mipmap.public_switch_background_white_all);
                     mDeviceDetailExceptionUploadSwitch.setTag(false);
                  } else {
                     mDeviceDetailExceptionUploadSwitch.setImageResource(R.mipmap.public_switch_background_red_all);
                     mDeviceDetailExceptionUploadSwitch.setTag(true);
                  }
               } else {
                  toast(R.string.devicemanager_set_fail);
               }
            } else {
               toast(new APICodeInfo().get(msg.arg1));
            }
         }
      });
   }

   /**
    * Opens Wi-Fi configuration for this device and baby; its RESULT_OK makes onActivityResult
    * reload the SSID.
    */
   private void startWifiConfigActivity() {
      long babyId = deviceInfo.getBabyId();
      String deviceId = deviceInfo.getDeviceId();
      WiFiConfigActivity.startWiFiConfigActivityForResutl(REQUESTCODE_WIFICONFIG, DeviceManageDetailActivity.this,
          babyId, deviceId);
   }

   /**
    * The tag is true when the screen is reversed, so a tap asks for "normal" in that case and
    * "reverse" otherwise.
    */
   public void setSelected() {
      if ((boolean) deviceDetailScreenFlipState.getTag()) {
         setScreenflip(deviceInfo.getDeviceId(), "normal");
      } else {
         setScreenflip(deviceInfo.getDeviceId(), "reverse");
      }
   }

   /**
    * Sends the frame direction to the device; on a confirmed success it flips the local tag and
    * image to match, the same pattern as setExceptionUploadSwitch.
    */
   public void setScreenflip(String deviceId, String direction) {
      showLoading();
      DeviceModuleProxy.getInstance().AsynSetFrameParams(deviceId, direction, new XHandler() {
         @Override
         public void handleBusiness(Message msg) {
            dissmissLoading();
            if (isFinishing()) {
               return;
            }
            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
               boolean result = (boolean) msg.obj;
               if (result) {
                  toast(R.string.devicemanager_set_success);
                  if ((boolean) deviceDetailScreenFlipState.getTag()) {
                     deviceDetailScreenFlipState.setImageResource(R.mipmap.public_switch_background_white_all);
                     deviceDetailScreenFlipState.setTag(false);
                  } else {
                     deviceDetailScreenFlipState.setImageResource(R.mipmap.public_switch_background_red_all);
                     deviceDetailScreenFlipState.setTag(true);
                  }
               } else {
                  toast(R.string.devicemanager_set_fail);
               }

            } else {
               toast(new APICodeInfo().get(msg.arg1));
            }
         }
      });
   }

   /**
    * Reads the monitor's current frame direction into the switch tag; with no network nothing is
    * requested and the tag stays null.
    */
   public void getScreenFlip(String deviceId) {
      if (!Utils.isNetworkAvailable(this)) {
         toast(R.string.common_network_connect_fail);
      } else {
         DeviceModuleProxy.getInstance().AsynGetFrameParams(deviceId, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
               if (isFinishing()) {
                  return;
               }

               if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                  FrameParamsInfo frameParamsInfo = (FrameParamsInfo) msg.obj;
                  // Only the exact string "reverse" counts as flipped; any other direction, null
                  // included, shows off.
                  if ("reverse".equals(frameParamsInfo.getDirection())) {
                     deviceDetailScreenFlipState.setTag(true);
                     deviceDetailScreenFlipState.setImageResource(R.mipmap.public_switch_background_red_all);
                  } else {
                     deviceDetailScreenFlipState.setTag(false);
                     deviceDetailScreenFlipState.setImageResource(R.mipmap.public_switch_background_white_all);
                  }
               } else {
                  toast(new APICodeInfo().get(msg.arg1));
               }
               // Applies the offline override after the switch is drawn, hiding it in favor of the
               // default text.
               setStateByDeviceState();
            }
         });
      }
   }

   /**
    * Unbinds the device on the server, optionally deleting its cloud records, and closes the
    * screen on success.
    */
   private void unbindDevice(final long babyId, final String deviceId, boolean deleteCloudRecords) {
      showLoading();
      DeviceModuleProxy.getInstance().AsynUnbindDevice(babyId, deviceId, deleteCloudRecords, new XHandler() {
         @Override
         public void handleBusiness(Message msg) {
            dissmissLoading();
            // The device is removed from the in-memory manager before the result is checked, so it
            // leaves the cache on failure too, and even when the activity is finishing.
            DeviceManager deviceManager = LCMemory.getManager(DeviceManager.class);
            deviceManager.removeDevice(deviceId);
            if (isFinishing()) {
               return;
            }
            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
               // finish() does not stop this method, so the success toast still shows.
               finish();
               toast(R.string.devicemanager_unbind_success);
            } else {
               toast(new APICodeInfo().get(msg.arg1));
            }
         }
      });
   }

   /**
    * Reads the cloud storage status into the label; only status 1 makes the row open the storage
    * details.
    */
   private void getCloudStorage() {
      DeviceModuleProxy.getInstance()
          .AsyngetStorageStrategy(deviceInfo.getDeviceId(), new XHandler() {
              @Override
              public void handleBusiness(Message msg) {
                  if (isFinishing()) {
                      return;
                  }
                  if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                      mCloudStorageInfo = (CloudStorageInfo) msg.obj;
                      // Mapping: 1 open, 2 paused, -1 closed, 0 expired; any other value leaves
                      // the label text unchanged.
                      switch (mCloudStorageInfo.getStatus()) {
                          case 1:
                              deviceDetailCloudStorage.setText(R.string.device_detail_cloud_storage_state_open);
                              break;
                          case 2:
                              deviceDetailCloudStorage.setText(R.string.device_detail_cloud_storage_state_pause);
                              break;
                          case -1:
                              deviceDetailCloudStorage.setText(R.string.device_detail_cloud_storage_state_close);
                              break;
                          case 0:
                              deviceDetailCloudStorage.setText(R.string.device_detail_cloud_storage_state_outtime);
                              break;
                      }
                      if (mCloudStorageInfo.getStatus() == 1) {
                          deviceDetailCloudStorageLayout.setClickable(true);
                          deviceDetailCloudStorageArrow.setVisibility(View.VISIBLE);
                      } else {
                          deviceDetailCloudStorageLayout.setClickable(false);
                          deviceDetailCloudStorageArrow.setVisibility(View.GONE);
                      }

                  } else {
                      // A failed request disables the row, so mCloudStorageInfo keeps any value
                      // from an earlier load but cannot be opened.
                      deviceDetailCloudStorage.setText(R.string.device_detail_stat_failed);
                      deviceDetailCloudStorageArrow.setVisibility(View.GONE);
                      deviceDetailCloudStorageLayout.setClickable(false);
                  }
              }
          });
   }

   /**
    * Reads the cloud config to show whether auto recording is on, and keeps isAutoRecord in step
    * for the auto-record screen.
    */
   public void getAutoRecord(String deviceId) {
      DeviceModuleProxy.getInstance().AsynGetCloudConfig(deviceId, new XHandler() {
         @Override
         public void handleBusiness(Message msg) {
            if (isFinishing()) {
               return;
            }
            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
               CloudConfigInfo cloudConfigInfo = (CloudConfigInfo) msg.obj;
               if (cloudConfigInfo.isStatus()) {
                  deviceDetailAutoRecord.setText(R.string.device_detail_stat_open);
                  isAutoRecord = true;
               } else {
                  deviceDetailAutoRecord.setText(R.string.device_detail_stat_close);
                  isAutoRecord = false;
               }
            } else {
               deviceDetailAutoRecord.setText(R.string.device_detail_stat_failed);
               deviceDetailAutoRecordArrow.setVisibility(View.GONE);
               isAutoRecord = false;
            }
            // The offline override comes after the label is set, so an offline device shows the
            // default text and a disabled row.
            setStateByDeviceState();
         }
      });
   }

   /**
    * Reads the subscribed push types and shows the FaceCapture entry's state; the row stays
    * disabled until a successful load.
    */
   public void getPushType(String deviceId) {
      deviceDetailAutoCaptureLayout.setClickable(false);
      DeviceModuleProxy.getInstance().AsynGetSubscribedType(deviceId, new XHandler() {
         @Override
         public void handleBusiness(Message msg) {
            if (isFinishing()) {
               return;
            }
            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
               deviceDetailAutoCaptureLayout.setClickable(true);
               list = (List<PushTypeInfo>) msg.obj;
               // A null or empty list, or one without a FaceCapture entry, leaves the label text
               // and isAutoPhote as they were; with several FaceCapture entries the last one wins.
               if (list != null && list.size() > 0) {
                  for (int i = 0; i < list.size(); i++) {
                     if ("FaceCapture".equals(list.get(i).getType())) {
                        if (list.get(i).isEnable()) {
                           deviceDetailAutoCapture.setText(R.string.device_detail_stat_open);
                           isAutoPhote = true;
                        } else {
                           deviceDetailAutoCapture.setText(R.string.device_detail_stat_close);
                           isAutoPhote = false;
                        }
                     }
                  }
               }
            } else {
               deviceDetailAutoCapture.setText(R.string.device_detail_stat_failed);
               deviceDetailAutoCaptureArrow.setVisibility(View.GONE);
               isAutoPhote = false;
            }
            setStateByDeviceState();
         }
      });
   }

   /**
    * Applies the offline look (state 0): hides switches and dots, shows default texts, and
    * disables the record and capture rows; it does nothing for any other state and is safe to call
    * repeatedly.
    */
   private void setStateByDeviceState() {
      if (deviceInfo != null && deviceInfo.getState() == 0) {
         deviceDetailScreenFlipState.setVisibility(View.GONE);
         deviceDetailScreenFlipStateDefault.setVisibility(View.VISIBLE);
         deviceDetailAutoRecord.setText(R.string.device_detail_state_default);
         deviceDetailAutoRecord.setTextSize(30);
         //不在线设备红点隐藏
         deviceDetailCloudAutoRedSign.setVisibility(View.GONE);
         deviceDetailAutoRecordLayout.setClickable(false);
         deviceDetailAutoRecordArrow.setVisibility(View.GONE);
         deviceDetailAutoCapture.setText(R.string.device_detail_state_default);
         deviceDetailAutoCapture.setTextSize(30);
         deviceDetailAutoCaptureLayout.setClickable(false);
         deviceDetailAutoCaptureArrow.setVisibility(View.GONE);
         //不在线时Wi-Fi连接显示为空
         deviceDetailWifiConfigStat.setText("");
         deviceDetailWifiLayout.setClickable(true);
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // No view updates or new requests once the activity is finishing.
      if (isFinishing()) {
         return;
      }
      if (requestCode == REQUESTCODE_WIFICONFIG && resultCode == RESULT_OK) {
         getWifiConfigSSid(deviceInfo.getDeviceId());
      } else if (requestCode == REQUESTCODE_MODIFYNAME && resultCode == RESULT_OK) {
         // The new name is taken from deviceInfo, not from the result intent, then trimmed and
         // written to the device cache along with the device id.
         deviceDetailName.setText(deviceInfo.getDeviceName().trim());
         DeviceManager deviceManager = LCMemory.getManager(DeviceManager.class);
         DeviceResponse deviceResponse = new DeviceResponse();
         deviceResponse.setDeviceId(deviceInfo.getDeviceId());
         deviceResponse.setDeviceName(deviceInfo.getDeviceName().trim());
         deviceManager.updateDevice(deviceResponse, 1);

      }
      // Request 1003 (upgrade screen) redraws the version row whatever the result code, using the
      // type-specific rules.
      if (requestCode == 1003) {
         if (deviceInfo.isMonitor()) {
            initMonitorUpgradeView();
         } else {
            initRobotView();
         }
      }
      // Push types and the auto-record config are reloaded for any result code, since the
      // sub-screen may have changed them.
      if (requestCode == REQUESTCODE_AUTOPHOTO) {
         getPushType(deviceInfo.getDeviceId());
      }
      if (requestCode == REQUESTCODE_AUTORECORD) {
         handleDeviceDetailCloudAutoRedSign();
         getAutoRecord(deviceInfo.getDeviceId());
      }
      // RESULT_OK under this code is read as a cover path (the device capture screen shares this
      // code) and shown from a file URL; other result codes reach the last branch below.
      if (requestCode == REQUESTCODE_ANTI_ADDTITION && resultCode == RESULT_OK) {
         String filePath = data.getStringExtra("deviceCoverPath");
         ImageLoaderHelper.getInstance()
             .GlideImageLoader(this, "file://" + filePath, deviceDetailCover, 0, null, true);
      } else if (requestCode == Montior_Cover_Image_from_Phone_Camera && resultCode == RESULT_OK) {
         if (phoneCamearUri != null) {
            startPhotoZoom(phoneCamearUri, phoneCamearUri);
         } else {
            toast(R.string.common_set_device_cover_failed);
         }
      } else if (requestCode == Montior_Cover_Image_from_Phone_List && resultCode == RESULT_OK) {
         Uri uri = data.getData();
         if (uri != null) {
            // The gallery image is cropped into a per-device capture file named from the device
            // id, and phoneCamearUri then points at it for the upload step.
            String capturePath = Utils.getCapturePath(this, "Photo",
                "MiniCover_" + deviceInfo.getDeviceId());
            File file = new File(capturePath);
            // If the file cannot be created the error is only logged and the crop still goes ahead
            // with the same URI.
            if (!file.exists()) {
               try {
                  file.createNewFile();
               } catch (IOException e) {
                  LogUtil.e(TAG, e.getMessage(), e);
               }
            }
            phoneCamearUri = Uri.fromFile(file);
            startPhotoZoom(data.getData(), phoneCamearUri);
         } else {
            toast(R.string.common_set_device_cover_failed);
         }
      } else if (requestCode == UPLOAD_COVER_IMAGE && resultCode == RESULT_OK) {
         // After the crop, the file at phoneCamearUri is decoded, Base64-encoded at quality 100
         // and uploaded.
         if (phoneCamearUri != null) {
            LogUtil.d(TAG, "uri: " + phoneCamearUri.getPath());
            String headPicBinaryBase64 = BitmapHelper
                .bitmapToBase64(BitmapHelper.getLocalBitmap(phoneCamearUri.getPath()), 100);
            uploadDeviceCoverPicture(headPicBinaryBase64);
         } else {
            LogUtil.w(TAG, "No Uri!!");
            toast(R.string.common_set_device_cover_failed);
         }
      } else if (requestCode == REQUESTCODE_ANTI_ADDTITION) {
         // Reached for any non-OK result under request code 1002, and reloads the anti-addiction
         // row.
         getAddictionContent(deviceInfo.getDeviceId());
      }
   }

   /**
    * Uploads a Base64 JPEG as the device cover; empty data or an empty device id sends nothing,
    * and so do a fast repeat call and no network.
    */
   private void uploadDeviceCoverPicture(String coverPicBinaryBase64) {
      if (!TextUtils.isEmpty(coverPicBinaryBase64) && !TextUtils.isEmpty(deviceInfo.getDeviceId())) {
         if (!Utils.isFastDoubleClick()) {
            if (!Utils.isNetworkAvailable(DeviceManageDetailActivity.this)) {
               toast(R.string.common_network_connect_fail);
            } else {
               showLoading();
               DeviceModuleProxy.getInstance()
                   .AsynUploadDeviceCoverPicture("jpeg", "", coverPicBinaryBase64, deviceInfo.getDeviceId(),
                       new XHandler() {
                           @Override
                           public void handleBusiness(Message msg) {
                               if (isFinishing()) {
                                   return;
                               }
                               // Here the loading view is dismissed after the finishing check, so
                               // a finishing activity returns with it still shown.
                               dissmissLoading();
                               if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                   DeviceCoverPictureInfo deviceCoverPictureInfo = (DeviceCoverPictureInfo) msg.obj;
                                   if (deviceCoverPictureInfo == null) {
                                       toast(R.string.common_upload_fail);
                                   } else {
                                       LogUtil.d("50349", "设备封面图网址:" + deviceCoverPictureInfo.getPicUrl());

                                       // The cover view is reloaded from deviceInfo's cover URL,
                                       // and that same URL is written to the device cache, not the
                                       // one in the response.
                                       ImageLoaderHelper
                                           .getInstance()
                                           .GlideImageLoader(DeviceManageDetailActivity.this, deviceInfo.getCoverUrl(),
                                               deviceDetailCover, 0, null, false);
                                       toast(R.string.common_upload_success);
                                       DeviceManager deviceManager = LCMemory.getManager(DeviceManager.class);
                                       DeviceResponse deviceResponse = new DeviceResponse();
                                       deviceResponse.setDeviceId(deviceInfo.getDeviceId());
                                       deviceResponse.setCoverUrl(deviceInfo.getCoverUrl());
                                       deviceManager.updateDevice(deviceResponse, 2);
                                   }
                               } else {
                                   toast(new APICodeInfo().get(msg.arg1));
                               }
                           }
                       });
            }
         }
      }
   }

   /**
    * 裁剪图片，将结果发到 onActivityResult
    *
    * srcUri 原始照片地址
    * coverImageUri  需要保存到本地的位置
    */
   private void startPhotoZoom(Uri srcUri, Uri coverImageUri) {
      // The 16:9 aspect matches the 480x270 output, since 480 / 16 = 270 / 9 = 30, and matches the
      // 16:9 cover view set up in setMonitorCoverImage.
      Intent intent = new Intent(CAMEAR_ACTION_CROP);
      intent.setDataAndType(srcUri, "image/*");
      intent.putExtra("crop", "true");
      intent.putExtra("aspectX", 16);
      intent.putExtra("aspectY", 9);
      intent.putExtra("outputX", 480);// 输出的图片的宽，单位px
      intent.putExtra("outputY", 270);// 输出的图片的高，单位px
      intent.putExtra("noFaceDetection", true);
      // With return-data false the cropped image is written to EXTRA_OUTPUT instead of being
      // returned in the intent; the upload step reads phoneCamearUri, which the callers set to
      // coverImageUri.
      intent.putExtra("return-data", false);// 是否返回图片
      intent.putExtra("scale", true);  //true-用户可以对剪切框进行缩放
      intent.putExtra("scaleUpIfNeeded", true);  //true-支持放大裁剪区域
      intent.putExtra(MediaStore.EXTRA_OUTPUT, coverImageUri);  //剪切后图片保存的路径
      intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//输出图片格式
      startActivityForResult(intent, UPLOAD_COVER_IMAGE);
   }

   /**
    * Reports RESULT_OK to the caller on every back press, whether or not anything changed.
    */
   @Override
   public void onBackPressed() {
      super.onBackPressed();
      setResult(RESULT_OK);
      finish();
   }

   /**
    * Opens the device capture screen under the anti-addiction request code, so its RESULT_OK
    * result is read as a cover path extra named "deviceCoverPath".
    */
   @Override
   public void fromDeviceCameraClick() {
      //跳去摄像捕捉界面
      Intent intent = new Intent(this, DeviceManageCaptureActivity.class);
      intent.putExtra("babyId", deviceInfo.getBabyId());
      intent.putExtra("deviceId", deviceInfo.getDeviceId());
      startActivityForResult(intent, REQUESTCODE_ANTI_ADDTITION);
   }

   /**
    * Creates an empty target file and asks the camera app to write the photo into it;
    * phoneCamearUri is kept for the crop step.
    */
   @Override
   public void fromPhoneCameraClick() {
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      String capturePath = Utils.getCapturePath(this, "",
          "_image_capture");
      File file = new File(capturePath);
      if (!file.exists()) {
         try {
            // A failed creation is only printed, and the camera is still launched with this URI.
            file.createNewFile();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
      phoneCamearUri = Uri.fromFile(file);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, phoneCamearUri);
      startActivityForResult(intent, Montior_Cover_Image_from_Phone_Camera);
   }

   /**
    * Lets the user pick an image from external media; the chosen URI comes back in the result
    * intent's data.
    */
   @Override
   public void fromPhoneListClick() {
      Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      intent.setType("image/*");
      startActivityForResult(intent, Montior_Cover_Image_from_Phone_List);
   }

   /**
    * Unbind option that also deletes the device's cloud records.
    */
   @Override
   public void fromUnbindClearCloudDataClick() {
      unbindDevice(deviceInfo.getBabyId(), deviceInfo.getDeviceId(), true);
      Log.i(TAG, "解绑并清除云数据");
   }

   /**
    * Unbind option that keeps the cloud records.
    */
   @Override
   public void fromOnlyUnbindDeviceClick() {
      unbindDevice(deviceInfo.getBabyId(), deviceInfo.getDeviceId(), false);
      Log.i(TAG, "仅解绑设备");
   }

   /**
    * Handles a robot upgrade event on the main thread, but only for this screen's device; an
    * upgrade with a version updates the cached and shown version and shows the sign, and any
    * non-upgrade event hides the sign.
    */
   public void onEventMainThread(RobotDeviceUpgradeEvent robotDeviceUpgradeEvent) {
      if (deviceInfo != null && deviceInfo.getDeviceId() != null
          && TextUtils.equals(deviceInfo.getDeviceId(), robotDeviceUpgradeEvent.getDeviceId())) {
         if (robotDeviceUpgradeEvent.isUpgrade()) {
            // A null current version leaves the shown version untouched, while the sign is still
            // shown.
            if (robotDeviceUpgradeEvent.getCurrentVersion() != null) {
               deviceInfo.setVersion(robotDeviceUpgradeEvent.getCurrentVersion());
               deviceDetailMonitorVersion.setText(Utils.getDeviceVersion(robotDeviceUpgradeEvent.getCurrentVersion()));
            }
            deviceDetailMonitorVersionSign.setVisibility(View.VISIBLE);
         } else {
            deviceDetailMonitorVersionSign.setVisibility(View.GONE);
         }
      }
   }
}
