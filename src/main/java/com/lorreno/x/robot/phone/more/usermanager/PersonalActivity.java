/*
 * Shows the user's profile: head picture, nickname and phone number, loaded from locally saved
 * data. Tapping a row opens the nickname, phone or password screen with startActivityForResult,
 * and onActivityResult writes returned values to both the views and saved data. Tapping the head
 * picture opens a camera or album chooser. The chosen image path goes into imgUrl and is sent as
 * Base64-encoded PNG through modifyHeadImg; on success it is shown and saved under "headPic". A
 * static reference to the instance lets the upload broadcast receiver reach the screen and call
 * modifyHeadImg after an upload started by upLocalFile.
 */
package com.lorreno.x.robot.phone.more.usermanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telberen.utils.Base64;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UploadInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.ui.http.UploadManager;
import com.lorreno.x.ui.utils.ImageLoaderUtils;
import com.lorreno.x.ui.widget.selpic.Const;
import com.lorreno.x.ui.widget.selpic.SelectPhotoTools;
import com.lorreno.x.ui.widget.selpic.SelectPicTwoPopupWindowset;

import java.io.ByteArrayOutputStream;

public class PersonalActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView back;
    private TextView title;
    private RelativeLayout phoneNum, nick_rl, pas_rl;
    private ImageView headImg = null;
    private TextView nickname;
    private TextView phone_tv;
    private SelectPhotoTools photoTools;
    private SelectPicTwoPopupWindowset picPopupWindow;
    private Bitmap mBitmap = null;
    private String imgUrl = "";
    /**
     * Assigned only in onCreate, so it points at the most recently created instance;
     * UploadHeadImgBroadcastRevicer reaches the screen through it.
     */
    private static PersonalActivity personalActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personalactivity);
        personalActivity = this;
        initView();
        initLinstener();
        initData();
    }

    void initView() {
        back = (ImageView) findViewById(R.id.title_img_left);
        title = (TextView) findViewById(R.id.title_name);
        phoneNum = (RelativeLayout) findViewById(R.id.phoneNum);
        nick_rl = (RelativeLayout) findViewById(R.id.nick_rl);
        pas_rl = (RelativeLayout) findViewById(R.id.pas_rl);
        headImg = (ImageView) findViewById(R.id.headImg);
        nickname = (TextView) findViewById(R.id.nickname);
        phone_tv = (TextView) findViewById(R.id.phone_tv);
    }

    void initLinstener() {
        back.setOnClickListener(this);
        phoneNum.setOnClickListener(this);
        nick_rl.setOnClickListener(this);
        pas_rl.setOnClickListener(this);
        // The listener keeps this view so the photo chooser can be tied to the head image.
        headImg.setOnClickListener(new IdentifyListener(headImg));
    }

    void initData() {
        title.setText("个人信息");
        // The saved "headPic" value is passed to the loader as stored; modifyHeadImg saves a bare
        // local path there.
        ImageLoaderUtils.display_circle(LCRobotPhoneApplication.getApplication(), Utils.getStringData(this, "headPic", ""), headImg);
        String nick = Utils.getStringData(this, "nickname", "");
        nickname.setText(nick);
        phone_tv.setText(Utils.getStringData(this, "phoneNumber", ""));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_img_left:
                finish();
                break;
            case R.id.nick_rl:
                Intent intent = new Intent(PersonalActivity.this, ModifyNickActivity.class);
                intent.putExtra("nickName", nickname.getText().toString());
                // Request code 1 is shared with the password screen. ChangePasswordAcitivity
                // finishes without setting a result, so its data is null and onActivityResult
                // ignores it.
                startActivityForResult(intent, 1);
                break;
            case R.id.phoneNum:
                // PhoneNumActivity is expected to return the new number in the "phone" extra.
                startActivityForResult(new Intent(PersonalActivity.this, PhoneNumActivity.class), 2);
                break;
            case R.id.pas_rl:
                Intent Myintent = new Intent(this, ChangePasswordAcitivity.class);
                Myintent.putExtra("phoneNumber", Utils.getStringData(this, "phoneNumber", ""));
                startActivityForResult(Myintent, 1);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public static class UploadHeadImgBroadcastRevicer extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This action string matches the one upLocalFile passes to startUpload, so only that
            // upload's completion is handled here.
            if(intent.getAction().equals("com.lechang.x.upload.hendimg")){
                // A missing "state" extra defaults to 3. Only state 1 triggers a head-image
                // update; every other value is ignored.
                int state = intent.getIntExtra("state", 3);
                switch (state) {
                    case 1:
                        // 上传成功后修改头像
                        if(personalActivity!=null){
                            // Uses the imgUrl last set on the static instance, so the image sent
                            // is the most recently chosen one.
                            personalActivity.modifyHeadImg(personalActivity.imgUrl);
                        }
                        break;
                }
            }
        }
    }

    /**
     * 上传本地图片
     */
    public void upLocalFile(final String url) {

        // The dialog is closed here when fetching the upload token fails; otherwise it is closed
        // in modifyHeadImg's handler after the completion broadcast arrives.
        showProgressDialog(R.layout.common_progressdialog_layout);
        BabyModuleProxy.getInstance().getUploadToken(new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    UploadInfo uploadInfo = (UploadInfo) msg.obj;
                    // 获取上传地址后开始上传
                    UploadManager.getInstance(PersonalActivity.this).startUpload(uploadInfo.uploadUrl, url, "", "", "", "com.lechang.x.upload.hendimg", "");
                } else {
                    dissmissProgressDialog();
                }
            }
        });
    }

    /**
     * 处理选图结果及子页面返回的昵称、手机号
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo tool gets the result first; true means it consumed a camera or crop result,
        // and the profile handling below is skipped.
        if (photoTools != null) {
            boolean flag = photoTools.onActivityResult(requestCode,
                    resultCode, data);
            if (flag) {
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent means the child screen set no result, as when the password screen
        // finishes, so nothing is updated.
        if (data != null) {
            // Request 1 carries "name" from the nickname screen; request 2 carries "phone" from
            // the phone screen. Both are saved so initData shows them next time.
            if (requestCode == 1) {
                nickname.setText(data.getStringExtra("name"));
                Utils.savaData(this, "nickname", data.getStringExtra("name"));
            } else if (requestCode == 2) {
                phone_tv.setText(data.getStringExtra("phone"));
                Utils.savaData(this, "phoneNumber", data.getStringExtra("phone"));
            }
        }
    }

    /**
     * 调用接口修改图片信息
     */
    private void modifyHeadImg(final String url) {

        // Reads the local image, compresses it to PNG bytes with Bitmap2Bytes, and sends those
        // bytes Base64-encoded as the head picture; nickname and the other field are sent as empty
        // strings.
        UserModuleProxy.getInstance().modifyUserInfo("", "", Base64.encode(Bitmap2Bytes(Utils.getLocalBitmap(url))), new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    // Success here means a success code with any non-null payload, unlike the
                    // nickname screen, which requires a true Boolean.
                    int result = msg.obj != null ? 1 : 0;
                    if (1 == result) {
                        if (PersonalActivity.this != null)
                            ImageLoaderUtils.display_circle(LCRobotPhoneApplication.getApplication(), "file://" + url, headImg);

                        Utils.savaData(LCRobotPhoneApplication.getApplication(), "headPic", url);
                    }
                }
            }
        });
    }


    class IdentifyListener implements View.OnClickListener {
        ImageView imageView;

        public IdentifyListener(ImageView img) {
            this.imageView = img;
        }

        @Override
        public void onClick(View arg0) {
            // Created on the first tap and reused afterwards, so onActivityResult can hand camera
            // and album results to the same instance.
            if (photoTools == null) {
                photoTools = new SelectPhotoTools(PersonalActivity.this, Const.IMAGE_TEMP, 1);
            }
            // A new popup is built on every tap; keeping it in the field lets SelectPicListener
            // dismiss it.
            picPopupWindow = new SelectPicTwoPopupWindowset(
                    PersonalActivity.this, new SelectPicListener(imageView));
            picPopupWindow.showPopupWindow(arg0);
        }
    }

    class SelectPicListener implements View.OnClickListener {

        ImageView imageView;

        public SelectPicListener(ImageView img) {
            this.imageView = img;
        }

        @Override
        public void onClick(View v) {
            // The popup is closed before the camera or album is launched.
            picPopupWindow.dismiss();
            switch (v.getId()) {
                // 拍照
                case R.id.btn_take_photo:
                    photoTools.takePhotoWithZoom(
                            new SelectPhotoTools.OnPicSelectListener() {
                                @Override
                                public void onPicSelect(Bitmap bitmap, String path) {
                                    // imgUrl is set before the call so the static receiver path
                                    // uses the same image. The picked file is sent directly by
                                    // modifyHeadImg, not through upLocalFile.
                                    imgUrl = path;
                                    modifyHeadImg(imgUrl);

                                    //上传头像, 然后显示本地图片。
                                }
                            });
                    break;

                // 相册
                case R.id.btn_pick_photo:
                    photoTools.pickPhotoWithZoom(
                            new SelectPhotoTools.OnPicSelectListener() {

                                @Override
                                public void onPicSelect(Bitmap bitmap, String path) {
                                    // Same flow as the camera branch: keep the path, then send
                                    // that image as the new head picture.
                                    imgUrl = path;
                                    modifyHeadImg(imgUrl);
                                    //上传头像, 然后显示本地图片。

                                }
                            });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Bitmap转换成byte[].
     *
     * @param bm the bm
     * @return byte[]
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        // A null bitmap gives a null result rather than an empty array.
        byte[] result = null;
        if (bm != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect; the bytes hold the full
            // bitmap.
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            result = baos.toByteArray();
        }
        return result;
    }
}
