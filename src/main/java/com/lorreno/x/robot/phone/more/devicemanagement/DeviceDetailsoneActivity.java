/*
 * Shows the details of one robot device passed in through the launching intent and lets the user
 * rename it, open its version screen, set message push types, flip the video, change its cover
 * picture and unbind it. onCreate reads the intent extras, sizes and fills the header views, then
 * calls initData to query push types and frame direction, and initLinstener routes taps to
 * onClick. Each change goes either through a DeviceModuleProxy call, whose NewHandler callback
 * updates the views and closes the progress dialog, or through a child activity, whose result
 * comes back in onActivityResult by request code. DeviceId, set once in onCreate, is used by every
 * call, and photoTools and picPopupWindow are shared by the cover listeners and onActivityResult.
 */
package com.lorreno.x.robot.phone.more.devicemanagement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telberen.utils.Base64;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.dhcommonlib.util.VersionHelper;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.FrameParamsInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PushTypesInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RobotInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.phone.eventbus.OfflineEvent;
import com.lorreno.x.ui.utils.ImageLoaderUtils;
import com.lorreno.x.ui.widget.AlertDialogNotitle;
import com.lorreno.x.ui.widget.ToastUtil;
import com.lorreno.x.ui.widget.selpic.Const;
import com.lorreno.x.ui.widget.selpic.SelectPhotoTools;
import com.lorreno.x.ui.widget.selpic.SelectPicPopupWindowset;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * The activity is the click listener for every detail row, so onClick dispatches on the tapped
 * view's id; only the cover image has its own listener.
 */
public class DeviceDetailsoneActivity extends BaseFragmentActivity implements OnClickListener
{
    /**
     * Request code for the rename screen; no branch of onActivityResult checks this code, so an OK
     * result from that screen falls to the last branch, which reads "newname".
     */
    private static final int REQUSET = 1;
    private ImageView iv_devicedetailone_cover;
    private ImageView mtitle_img_left;
    private RobotInfo robotInfo;
    private TextView mtv_devicedetailone_name, mtv_devicedetailone_model, mtv_devicedetailone_deviceId, mtv_devicedetailone_version;
    private TextView mtitle_name;
    private CheckBox mcb_devicedetailone_VideoFlip;
    private RelativeLayout mrl_Devicename, mrl_DeviceProgramVersion, mrl_Messagepushtype;
    private Button mbt_devicedetailone_ContactBinding;
    /**
     * Taken from robotInfo in onCreate and passed unchanged to every proxy call and child screen.
     */
    private String DeviceId;
    /**
     * Version text produced by VersionHelper from the robot's raw version, shown in the version
     * row and forwarded to the version screen.
     */
    private String Version;
    private long babyid;
    private String babyname;
    private TextView mtv_devicedetailone_MessageType;
    private PushTypesInfo pushTypesInfo;
    /**
     * Space-separated labels of the enabled push types, built up by initData; it must be reset to
     * null before initData runs again, or the new labels are appended to the old text.
     */
    private String push = null;
    /**
     * Copied from robotInfo in onCreate and forwarded to the version screen together with
     * deviceName.
     */
    private boolean canBeUpgrade;
    private String deviceName;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicedetailsone);
        // Registration lets EventBus deliver OfflineEvent to onEvent; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        mtitle_name = (TextView) findViewById(R.id.title_name);
        mtitle_img_left = (ImageView) findViewById(R.id.title_img_left);
        mtitle_name.setText(R.string.DeviceDetails);
        mrl_Devicename = (RelativeLayout) findViewById(R.id.rl_Devicename);
        mrl_DeviceProgramVersion = (RelativeLayout) findViewById(R.id.rl_DeviceProgramVersion);

        iv_devicedetailone_cover = (ImageView) findViewById(R.id.iv_devicedetailone_cover);
        mtv_devicedetailone_name = (TextView) findViewById(R.id.tv_devicedetailone_name);
        mtv_devicedetailone_model = (TextView) findViewById(R.id.tv_devicedetailone_model);
        mtv_devicedetailone_deviceId = (TextView) findViewById(R.id.tv_devicedetailone_deviceId);
        mtv_devicedetailone_version = (TextView) findViewById(R.id.tv_devicedetailone_version);
        mtv_devicedetailone_MessageType = (TextView) findViewById(R.id.tv_devicedetailone_MessageType);
        mcb_devicedetailone_VideoFlip = (CheckBox) findViewById(R.id.cb_devicedetailone_VideoFlip);
        mbt_devicedetailone_ContactBinding = (Button) findViewById(R.id.bt_devicedetailone_ContactBinding);
        mrl_Messagepushtype = (RelativeLayout) findViewById(R.id.rl_Messagepushtype);
        Intent myIntent = getIntent();
        // The launching intent must carry robotInfo and babyid; babyid is cast to Long and
        // unboxed, so a missing extra throws here.
        robotInfo = (RobotInfo) myIntent.getSerializableExtra("robotInfo");
        babyid = (Long) myIntent.getSerializableExtra("babyid");
        babyname = (String) myIntent.getSerializableExtra("babyname");
        DeviceId = robotInfo.getDeviceId();

        ViewGroup.LayoutParams lp = iv_devicedetailone_cover.getLayoutParams();
        // The cover is a third of the screen width with a 16:9 shape; a 1080-pixel-wide screen
        // gives 360 by 202, since 360 * 9 / 16 = 202.5 and integer division truncates.
        lp.width = Utils.screenWidth(this) / 3;
        lp.height = (lp.width * 9) / 16;
        iv_devicedetailone_cover.setLayoutParams(lp);
        ImageLoaderUtils.display(this, robotInfo.getConverUrl(), iv_devicedetailone_cover);
        mtv_devicedetailone_name.setText(robotInfo.getDeviceName());
        mtv_devicedetailone_model.setText(robotInfo.getModel());
        mtv_devicedetailone_deviceId.setText(robotInfo.getDeviceId());
        // Computed once here; later changes only come from onEvent, which replaces the shown text
        // but not this field.
        Version = VersionHelper.getDeviceVersion(robotInfo.getVersion());
        canBeUpgrade = robotInfo.isCanBeUpgrade();
        deviceName = robotInfo.getDeviceName();
        mtv_devicedetailone_version.setText(Version);
        // initData needs DeviceId, so it runs only after DeviceId is read from robotInfo above.
        initData();
        initLinstener();
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override public void onActivityResult(int requestcode, int resultcode, Intent data)
    {
        super.onActivityResult(requestcode, resultcode, data);
        // Closes any progress dialog left open while another screen was in front, such as the one
        // shown before picking a photo.
        dissmissProgressDialog();
        // Result from the capture screen, started with code 2222, which returns the new cover's
        // path in "coverPath".
        if (requestcode == 2222 && resultcode == RESULT_OK)
        {
            final String filePath = data.getStringExtra("coverPath");
            ImageLoaderUtils.display(this, filePath, iv_devicedetailone_cover);
        }
        else if (photoTools == null || !photoTools.onActivityResult(requestcode, resultcode, data))
        {
            // Reached only when photoTools did not consume the result; 2345 is the push type
            // screen, and clearing push before reloading stops initData from appending to the old
            // labels.
            if (requestcode == 2345 && resultcode == RESULT_OK)
            {
                push = null;
                initData();
            }
            else if (resultcode == RESULT_OK)
            {
                // Any other OK result, including one for REQUSET or 2102, lands here: the name
                // view takes "newname" when data is present, and this screen's own result is
                // marked OK.
                if (data != null)
                    mtv_devicedetailone_name.setText(data.getStringExtra("newname"));
                setResult(RESULT_OK);
            }
        }
    }

    @Override public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.rl_Devicename:
                Intent Intent1 = new Intent(DeviceDetailsoneActivity.this, RenameActivity.class);
                Intent1.putExtra("DeviceId", DeviceId);
                Intent1.putExtra("deviceName", deviceName);
                startActivityForResult(Intent1, REQUSET);
                break;
            // The version screen gets the version text, upgrade flag, name and baby id; its code
            // 2102 has no branch of its own in onActivityResult.
            case R.id.rl_DeviceProgramVersion:
                Intent MyIntent = new Intent(DeviceDetailsoneActivity.this, DeviceProgramVersionActivity.class);
                MyIntent.putExtra("Version", Version);
                MyIntent.putExtra("DeviceId", DeviceId);
                MyIntent.putExtra("canBeUpgrade",canBeUpgrade);
                MyIntent.putExtra("deviceName",deviceName);
                MyIntent.putExtra("babyid",babyid);
                startActivityForResult(MyIntent,2102);
                break;
            // The row and the text view inside it open the same push type screen with the same
            // code 2345, so a tap on either refreshes the labels on return.
            case R.id.rl_Messagepushtype:
                Intent Myintent = new Intent(DeviceDetailsoneActivity.this, MessagePushTypeActivity.class);
                Myintent.putExtra("DeviceId", DeviceId);
                startActivityForResult(Myintent, 2345);
                break;
            case R.id.tv_devicedetailone_MessageType:
                Intent Myintenttwo = new Intent(DeviceDetailsoneActivity.this, MessagePushTypeActivity.class);
                Myintenttwo.putExtra("DeviceId", DeviceId);
                startActivityForResult(Myintenttwo, 2345);
                break;
            case R.id.cb_devicedetailone_VideoFlip:
                // The click arrives after the checkbox has toggled, so isChecked is the new state:
                // checked sends "reverse", unchecked sends "normal"; both branches close the
                // dialog, and only a failure shows the network error toast.
                if (mcb_devicedetailone_VideoFlip.isChecked())
                {
                    showProgressDialog(R.layout.common_progressdialog_layout);
                    DeviceModuleProxy.getInstance().AsynSetFrameParams(DeviceId, "reverse", new NewHandler(this)
                    {
                        @Override public void handleBusiness(Message msg)
                        {
                            if (msg.what == HandleMessageCode.HMC_SUCCESS)
                            {
                                dissmissProgressDialog();
                            }
                            else
                            {
                                toast(R.string.net_error);
                                dissmissProgressDialog();
                            }
                        }
                    });
                }
                else
                {
                    showProgressDialog(R.layout.common_progressdialog_layout);
                    DeviceModuleProxy.getInstance().AsynSetFrameParams(DeviceId, "normal", new NewHandler(this)
                    {
                        @Override public void handleBusiness(Message msg)
                        {
                            if (msg.what == HandleMessageCode.HMC_SUCCESS)
                            {
                                dissmissProgressDialog();
                            }
                            else
                            {
                                toast(R.string.net_error);
                                dissmissProgressDialog();
                            }
                        }
                    });
                }
                break;
            case R.id.bt_devicedetailone_ContactBinding:
                // The progress dialog is shown before the confirmation appears; cancelling, a
                // failed unbind and a successful one all dismiss it, and only success sets
                // RESULT_OK and finishes.
                showProgressDialog(R.layout.common_progressdialog_layout);
                new AlertDialogNotitle(this).builder().setTitle("").setMsg("确定解绑看护器?").setPositiveButton("确定", new View.OnClickListener()
                {
                    @Override public void onClick(View v)
                    {
                        DeviceModuleProxy.getInstance().AsynUnbindDevice(babyid, DeviceId, false, new NewHandler(DeviceDetailsoneActivity.this)
                        {
                            @Override public void handleBusiness(Message msg)
                            {
                                if (msg.what == HandleMessageCode.HMC_SUCCESS)
                                {
                                    toast(R.string.UnbindRobot_succe);
                                    dissmissProgressDialog();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                                else
                                {
                                    dissmissProgressDialog();
                                }
                            }
                        });
                    }
                }).setNegativeButton("取消", new View.OnClickListener()
                {
                    @Override public void onClick(View v)
                    {
                        dissmissProgressDialog();
                    }
                }).show();

                break;
            case R.id.title_img_left:
                // Goes through the overridden onBackPressed, so RESULT_OK is set on this path too.
                this.onBackPressed();
                break;
        }
    }

    /**
     * Must run after the views are found in onCreate; the cover gets an IdentifyListener so its
     * tap opens the picture chooser instead of reaching onClick.
     */
    public void initLinstener()
    {
        mbt_devicedetailone_ContactBinding.setOnClickListener(this);
        mcb_devicedetailone_VideoFlip.setOnClickListener(this);
        mrl_DeviceProgramVersion.setOnClickListener(this);
        mtitle_img_left.setOnClickListener(this);
        mrl_Devicename.setOnClickListener(this);
        mrl_Messagepushtype.setOnClickListener(this);
        mtv_devicedetailone_MessageType.setOnClickListener(this);
        iv_devicedetailone_cover.setOnClickListener(new IdentifyListener(iv_devicedetailone_cover));
    }

    /**
     * Fetches the baby's robot list and disables the version row when this device's entry has
     * state 0; it never re-enables the row.
     */
    public void resetdata()
    {
        BabyModuleProxy.getInstance().getRobotList(babyid, new NewHandler(this)
        {
            @Override public void handleBusiness(Message msg)
            {
                if (msg.what == HandleMessageCode.HMC_SUCCESS)
                {
                    // This local list shadows the robotInfo field for the rest of the callback.
                    List<RobotInfo> robotInfo = (List<RobotInfo>) msg.obj;
                    for (int i = 0; i < robotInfo.size(); i++)
                    {
                        if (DeviceId.equals(robotInfo.get(i).deviceId) && robotInfo.get(i).state == 0)
                        {
                            mrl_DeviceProgramVersion.setEnabled(false);
                        }
                    }
                }
            }
        });

    }

    /**
     * Starts two independent requests, push types and frame direction; their callbacks can arrive
     * in either order because each one touches different views.
     */
    public void initData()
    {
        DeviceModuleProxy.getInstance().GetPushType(DeviceId, new NewHandler(this)
        {
            @Override public void handleBusiness(Message msg)
            {
                if (msg.what == HandleMessageCode.HMC_SUCCESS)
                {
                    pushTypesInfo = (PushTypesInfo) msg.obj;
                    // For a list holding VideoMotion and BabyCry, both enabled, push becomes the
                    // VideoMotion label, a space, then the BabyCry label; disabled entries and
                    // other types add nothing, and if none qualify push stays null and null is
                    // passed to setText.
                    for (int i = 0; i < pushTypesInfo.getpushTypes().size(); i++)
                    {
                        if (pushTypesInfo.getpushTypes().get(i).type.equals("VideoMotion") && pushTypesInfo.getpushTypes().get(i).enable)
                        {
                            if (push != null)
                                push = push + " " + getResources().getText(R.string.VideoMotion);
                            else
                                push = (String) getResources().getText(R.string.VideoMotion);
                        }
                        if (pushTypesInfo.getpushTypes().get(i).type.equals("BabyCry") && pushTypesInfo.getpushTypes().get(i).enable)
                        {
                            if (push != null)
                                push = push + " " + getResources().getText(R.string.BabyCry);
                            else
                                push = (String) getResources().getText(R.string.BabyCry);
                        }
                    }
                    mtv_devicedetailone_MessageType.setText(push);
                }
                else
                {
                    // On failure push is left as it was, and only the view shows the failure text.
                    mtv_devicedetailone_MessageType.setText(R.string.get_fail);
                }
            }
        });


        DeviceModuleProxy.getInstance().AsynGetFrameParams(DeviceId, new NewHandler(this)
        {
            @Override public void handleBusiness(Message msg)
            {
                if (msg.what == HandleMessageCode.HMC_SUCCESS)
                {
                    FrameParamsInfo frameParamsInfo = (FrameParamsInfo) msg.obj;
                    // Any direction other than "reverse" unchecks the box; getDirection must not
                    // return null, or equals throws.
                    if (frameParamsInfo.getDirection().equals("reverse"))
                    {
                        mcb_devicedetailone_VideoFlip.setChecked(true);
                    }
                    else
                    {
                        mcb_devicedetailone_VideoFlip.setChecked(false);
                    }
                }
                else
                {
                    // On failure the checkbox is hidden, so the failure text set next is not seen
                    // while it stays gone.
                    mcb_devicedetailone_VideoFlip.setVisibility(View.GONE);
                    mcb_devicedetailone_VideoFlip.setText(R.string.get_fail);
                }
            }
        });

    }

    /**
     * Opens the picture popup for the cover. photoTools is created on the first tap and reused,
     * which lets onActivityResult hand it later results; the popup is rebuilt on each tap and kept
     * in picPopupWindow so SelectPicListener can dismiss it.
     */
    class IdentifyListener implements OnClickListener
    {
        ImageView imageView;

        public IdentifyListener(ImageView imageView)
        {
            this.imageView = imageView;
        }

        @Override public void onClick(View arg0)
        {
            if (photoTools == null)
            {
                photoTools = new SelectPhotoTools(DeviceDetailsoneActivity.this, Const.IMAGE_TEMP);
            }
            picPopupWindow = new SelectPicPopupWindowset(DeviceDetailsoneActivity.this, new SelectPicListener(imageView));
            picPopupWindow.showPopupWindow(arg0);
        }
    }

    private SelectPicPopupWindowset picPopupWindow;
    private SelectPhotoTools photoTools;

    /**
     * Encodes a bitmap as PNG; PNG is lossless, so the quality value 100 has no effect on the
     * bytes.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Handles the popup's buttons. Take and pick go through photoTools, whose callback supplies
     * the image path; that file is read, Base64-encoded and uploaded as the device cover with type
     * "jpeg". Capture opens another screen, whose result is handled by the 2222 branch of
     * onActivityResult.
     */
    class SelectPicListener implements OnClickListener
    {
        ImageView imageView;

        public SelectPicListener(ImageView imageView)
        {
            this.imageView = imageView;
        }

        @Override public void onClick(View v)
        {

            // Dismissed first so the popup closes whichever button was tapped.
            picPopupWindow.dismiss();
            switch (v.getId())
            {
                case R.id.btn_take_photo:
                    photoTools.takePhotoWithZoom(new SelectPhotoTools.OnPicSelectListener()
                    {
                        @Override public void onPicSelect(Bitmap bitmap, final String imagePath)
                        {
                            showProgressDialog(R.layout.common_progressdialog_layout);
                            DeviceModuleProxy.getInstance()
                                    .AsynUploadDeviceCoverPicture("jpeg", "", Base64.encode(File2byte(imagePath)), DeviceId, new NewHandler(
                                            DeviceDetailsoneActivity.this)
                                    {
                                        @Override public void handleBusiness(Message msg)
                                        {
                                            dissmissProgressDialog();
                                            if (msg.what == HandleMessageCode.HMC_SUCCESS)
                                            {
                                                ToastUtil.success(DeviceDetailsoneActivity.this, "设置成功");
                                                ImageLoaderUtils.display(DeviceDetailsoneActivity.this, "file://" + imagePath,
                                                        iv_devicedetailone_cover);
                                            }
                                        }
                                    });
                        }
                    });
                    break;
                case R.id.btn_pick_photo:
                    showProgressDialog(R.layout.common_progressdialog_layout);
                    photoTools.pickPhotoWithZoom(new SelectPhotoTools.OnPicSelectListener()
                    {
                        @Override public void onPicSelect(Bitmap bitmap, final String imagePath)
                        {
                            showProgressDialog(R.layout.common_progressdialog_layout);
                            DeviceModuleProxy.getInstance()
                                    .AsynUploadDeviceCoverPicture("jpeg", "", Base64.encode(File2byte(imagePath)), DeviceId, new NewHandler(
                                            DeviceDetailsoneActivity.this)
                                    {
                                        @Override public void handleBusiness(Message msg)
                                        {
                                            dissmissProgressDialog();
                                            if (msg.what == HandleMessageCode.HMC_SUCCESS)
                                            {
                                                ToastUtil.success(DeviceDetailsoneActivity.this, "设置成功");
                                                ImageLoaderUtils.display(DeviceDetailsoneActivity.this, "file://" + imagePath,
                                                        iv_devicedetailone_cover);
                                            }
                                        }
                                    });
                        }
                    });
                    break;
                // Passes DeviceId under the lowercase key "deviceId", unlike the "DeviceId" key
                // the other child screens receive.
                case R.id.btn_device_capture:
                    Intent intent = new Intent(DeviceDetailsoneActivity.this, DeviceCaptureOneActivity.class);
                    intent.putExtra("deviceId",DeviceId);
                    startActivityForResult(intent, 2222);
                default:
                    break;
            }

        }

    }

    /**
     * Called by EventBus for the registration made in onCreate; a value of 0 disables the version
     * row and shows the upgrading text, while null and any other value are ignored.
     */
    public void onEvent(OfflineEvent offlineEvent)
    {
        if (offlineEvent != null && offlineEvent.getOfflineEvent() == 0)
        {
            mrl_DeviceProgramVersion.setEnabled(false);
            mtv_devicedetailone_version.setText(R.string.device_Upgrading);
        }
    }

    /**
     * Reads the whole file in 1024-byte chunks into memory; it returns null if the file cannot be
     * opened or a read fails, and the upload callers pass that result straight to Base64.encode.
     */
    public static byte[] File2byte(String filePath)
    {
        byte[] buffer = null;
        try
        {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1)
            {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Sets RESULT_OK before super, so the caller sees OK whenever the user leaves by back, whether
     * or not anything changed.
     */
    @Override public void onBackPressed()
    {
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();


    }
}
