/*
 * Shows and edits one baby's profile, which arrives as a serialized BabyInfo extra: name,
 * birthday, sex, relation to the baby and head picture. Each edit writes straight into babyInfo
 * and sets isModify. Nothing is sent until the back press, when modifyPhoneNum checks the fields
 * and submits babyInfo with the Base64-encoded new portrait through BabyModuleProxy. Name and
 * custom relation edits go through BabySelectActivity and come back in onActivityResult; sex uses
 * a bottom dialog, birthday a date picker, the relation a WheelView panel and the picture
 * SelectPhotoTools. Deleting asks for confirmation, calls the delete API and, on success, opens
 * AddBabyActivity and closes this screen.
 */
package com.lorreno.x.robot.phone.more.babymanager;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telberen.utils.Base64;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.phone.more.setttings.BabyCareAdapter;
import com.lorreno.x.ui.utils.ImageLoaderUtils;
import com.lorreno.x.ui.widget.AlertDialogNotitle;
import com.lorreno.x.ui.widget.WheelView;
import com.lorreno.x.ui.widget.selpic.Const;
import com.lorreno.x.ui.widget.selpic.SelectPhotoTools;
import com.lorreno.x.ui.widget.selpic.SelectPicTwoPopupWindowset;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import net.simonvt.datepicker.DialogDatePicker;

/**
 * Handles its own row and title clicks in onClick. The dialog, picture and wheel listeners are
 * inner or anonymous classes that write to the same babyInfo and isModify fields.
 */
public class MyBabyActivity extends BaseFragmentActivity implements OnClickListener {
    private ImageView back;
    private ImageView title_right;
    private TextView title;
    private TextView cancle_rela;
    private TextView srue_rela;
    private TextView name_tv;
    private TextView born_tv;
    private TextView male_tv;
    private TextView rela_tv;
    private Button login_btn;
    private RelativeLayout name_rl;
    private RelativeLayout born_rl;
    private RelativeLayout male_rl;
    private RelativeLayout rela_rl;
    private LinearLayout rela_ll;
    private ImageView headImg;
    private BabyCareAdapter adapter;
    WheelView mWheelView;
    Dialog dialog;

    /**
     * Set from the intent in initData and changed in place by every editor. onBackPressed submits
     * this same object, so its fields, not the rows' text, are what reach the server.
     */
    BabyInfo babyInfo = null;
    private LinearLayout datepick;
    private SelectPicTwoPopupWindowset picPopupWindow;
    private SelectPhotoTools photoTools;
    private int modifyType = 0;
    /**
     * Local file path of a newly taken or picked picture. It stays null when the picture is
     * unchanged, and modifyPhoneNum then sends an empty portrait string.
     */
    private String imgUrl = null;
    /**
     * Maps role ids 1 to 7 to the relation labels filled in initReleation. Key 7 is the
     * custom-relation case that onClick sends to BabySelectActivity.
     */
    SparseArray<String> relationNames = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.babycaredetailactivity2);
        // Keeps the most recently created instance in the static field declared further down.
        personalActivity = this;
        initView();
        initLinstener();
        initData();
    }

    void initView() {
        back = (ImageView) findViewById(R.id.title_img_left);
        title = (TextView) findViewById(R.id.title_name);
        title_right = (ImageView) findViewById(R.id.title_img_right);
        cancle_rela = (TextView) findViewById(R.id.cancle_rela);

        name_tv = (TextView) findViewById(R.id.name_tv);
        born_tv = (TextView) findViewById(R.id.born_tv);
        male_tv = (TextView) findViewById(R.id.male_tv);
        rela_tv = (TextView) findViewById(R.id.rela_tv);
        login_btn = (Button) findViewById(R.id.login_btn);
        headImg = (ImageView) findViewById(R.id.headImg);

        name_rl = (RelativeLayout) findViewById(R.id.name_rl);
        born_rl = (RelativeLayout) findViewById(R.id.born_rl);
        male_rl = (RelativeLayout) findViewById(R.id.male_rl);
        rela_rl = (RelativeLayout) findViewById(R.id.rela_rl);
        rela_ll = (LinearLayout) findViewById(R.id.rela_ll);
        srue_rela = (TextView) findViewById(R.id.srue_rela);
        mWheelView = (WheelView) findViewById(R.id.main_wv);
    }

    void initLinstener() {
        srue_rela.setOnClickListener(this);
        back.setOnClickListener(this);
        title_right.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        name_rl.setOnClickListener(this);
        born_rl.setOnClickListener(this);
        male_rl.setOnClickListener(this);
        rela_rl.setOnClickListener(this);
        cancle_rela.setOnClickListener(this);

        // The head image gets its own listener class, which opens the take/pick popup instead of
        // going through onClick.
        headImg.setOnClickListener(new IdentifyListener(headImg));

        adapter = new BabyCareAdapter();
        mWheelView.setOffset(2);

        // Wheel items come from the rela_names array; the offset set above is passed straight to
        // the widget.
        mWheelView.setItems(Arrays.asList(getResources().getStringArray(R.array.rela_names)));
        mWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // roleId is the reported index minus one, so an index of 3 stores roleId 2, the
                // key relationNames uses for the second label. The label itself is taken from the
                // item text.
                babyInfo.roleName = item;
                babyInfo.roleId = selectedIndex - 1;
                // Records that the wheel was moved, so the confirm button keeps this choice
                // instead of falling back to the default.
                isSelected = true;
            }
        });
    }
    private boolean isSelected = false;
    /**
     * Set by every successful edit. onBackPressed submits only when it is true, so an edit that
     * leaves it false is not sent.
     */
    private boolean isModify = false;

    private void initReleation() {
        relationNames.put(1, "爸爸");
        relationNames.put(2, "妈妈");
        relationNames.put(3, "爷爷");
        relationNames.put(4, "奶奶");
        relationNames.put(5, "外公");
        relationNames.put(6, "外婆");
        relationNames.put(7, "其他");
    }

    void initData() {
        initReleation();
        title.setText("宝宝信息");
        login_btn.setText("删除宝宝");
        babyInfo = (BabyInfo) getIntent().getSerializableExtra("babyInfo");
        // Rows are filled only when the intent carried a BabyInfo.
        if (babyInfo != null) {
            name_tv.setText(babyInfo.getName());
            born_tv.setText(babyInfo.getBirthday());
            // Sex 0 is shown as female and any other value as male, matching the 0 and 1 the sex
            // dialog writes.
            if (babyInfo.getSex() == 0) {
                male_tv.setText("女");
            } else {
                male_tv.setText("男");
            }
            // A roleId outside 1 to 7 finds no label in relationNames.
            rela_tv.setText(relationNames.get(babyInfo.getRoleId()));
            ImageLoaderUtils.display_circle(this, babyInfo.getHeadPic(), headImg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img_left:
                onBackPressed();
                break;
            case R.id.name_rl:
                modifyType = 2;
                // Request code 1 returns to onActivityResult case 1 with the new name under the
                // "name" extra.
                Intent nams = new Intent(this, BabySelectActivity.class);
                nams.putExtra("name", name_tv.getText().toString());
                startActivityForResult(nams, 1);
                break;
            case R.id.male_rl:
                rela_ll.setVisibility(View.GONE);
                select_sex();
                break;
            case R.id.rela_rl:
                // While the relation panel is open, the rows and the delete button are disabled;
                // both confirm and cancel turn them back on.
                setEnable(false);
                modifyType = 6;
                rela_ll.setVisibility(View.VISIBLE);
                break;
            case R.id.srue_rela:
                setEnable(true);
                //选择“其他”时跳转自定义关系名称
                if (babyInfo.roleId == 7) {
                    // The typed relation comes back in onActivityResult case 2 and replaces
                    // roleName, while roleId stays 7.
                    Intent rela = new Intent(this, BabySelectActivity.class).putExtra("male", "male");
                    startActivityForResult(rela, 2);
                } else {
                    // Confirming without moving the wheel falls back to role 1 and its label.
                    if (!isSelected) {
                        babyInfo.roleId = 1;
                        babyInfo.roleName = relationNames.get(1);
                    }
                    isModify = true;
                    Toast.makeText(getApplicationContext(), "与宝宝关系修改成功", 0).show();
                    rela_tv.setText(babyInfo.roleName);
                }
                rela_ll.setVisibility(View.GONE);
                break;
            case R.id.born_rl:
                modifyType = 3;
                showTimeDialog();
                break;
            case R.id.cancle_rela:
                setEnable(true);
                rela_ll.setVisibility(View.GONE);
                break;
            case R.id.login_btn:
                //删除宝宝信息
                loginOutDialog();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only edited profiles are submitted. If modifyPhoneNum finds a blank field it just shows
        // a toast, and super.onBackPressed still closes the screen without sending anything.
        if (isModify) {
            modifyPhoneNum(babyInfo.getBirthday(), babyInfo.getSex(), babyInfo.getName(),
                    babyInfo.getBabyId(), babyInfo.getRoleName(), imgUrl, babyInfo.getRoleId());
        }
        super.onBackPressed();
    }

    private void select_sex() {
        LayoutInflater inflaterSex = LayoutInflater.from(this);
        View view = inflaterSex.inflate(R.layout.select_sex_dialog, null);
        Button boy = (Button) view.findViewById(R.id.boy);
        Button girl = (Button) view.findViewById(R.id.girl);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        LinearLayout ll_pop = (LinearLayout) view.findViewById(R.id.ll_pop);
        // Tapping the dialog's outer layout dismisses it, the same as the cancel button.
        ll_pop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        boy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyType = 4;
                male_tv.setText("男");
                isModify = true;

                Toast.makeText(getApplicationContext(), "宝宝性别修改成功", 0).show();
                // Sex 1 is the value initData shows as male.
                babyInfo.sex = 1;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        girl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                modifyType = 5;
                male_tv.setText("女");
                Toast.makeText(getApplicationContext(), "宝宝性别修改成功", 0).show();
                isModify = true;
                babyInfo.sex = 0;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // Each call builds a new dialog and overwrites the dialog field, which the button handlers
        // above read when they dismiss.
        dialog = new Dialog(this, R.style.custom_dialog_sex);
        dialog.setContentView(view);
        Window window = dialog.getWindow();//拿到对话框窗口，修饰
        WindowManager.LayoutParams wl = window.getAttributes();
        // The dialog is pinned to the bottom and stretched to the full window, with y set to the
        // screen height from Utils.
        window.setGravity(Gravity.BOTTOM);
        wl.x = 0;
        wl.y = Utils.screenHeight(this);
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        dialog.show();
    }

    /**
     * true enables and false disables the rows and the delete button.
     */
    public void setEnable(boolean isEnable) {
        name_rl.setEnabled(isEnable);
        born_rl.setEnabled(isEnable);
        male_rl.setEnabled(isEnable);
        rela_rl.setEnabled(isEnable);
        login_btn.setEnabled(isEnable);
    }

    void showTimeDialog() {
        final DialogDatePicker dialogDatePicker = new DialogDatePicker(this, R.style.custom_dialogclound);
        dialogDatePicker.show();
        dialogDatePicker.setOnCancleListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDatePicker.dismiss();
            }
        });
        dialogDatePicker.setOnConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int month = dialogDatePicker.getMonth();
                int day = dialogDatePicker.getDay();
                // Month and day are zero-padded to two digits, so month 3 and day 9 become "03"
                // and "09", giving a year-MM-dd string.
                String sysMonth = "";
                if (month < 10) {
                    sysMonth = "0" + month;
                } else {
                    sysMonth = month + "";
                }
                String sysDay = "";
                if (day < 10) {
                    sysDay = "0" + day;
                } else {
                    sysDay = day + "";
                }
                isModify = true;
                Toast.makeText(getApplicationContext(), "宝宝生日修改成功", 0).show();
                String birthDay = dialogDatePicker.getYear() + "-" + sysMonth + "-" + sysDay;
                // Written to babyInfo, whose birthday modifyPhoneNum later requires to be
                // non-empty.
                babyInfo.birthday = birthDay;
                born_tv.setText(babyInfo.birthday);
                dialogDatePicker.dismiss();
            }
        });
    }

    //删除宝宝确认框
    void loginOutDialog() {
        // The negative button only closes the dialog; only the positive one calls deleteBaby with
        // this baby's id.
        new AlertDialogNotitle(this).builder()
                .setTitle("")
                .setMsg("确定删除宝宝?")
                .setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteBaby(babyInfo.getBabyId());
                    }
                })
                .setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    private static MyBabyActivity personalActivity;

    //删除宝宝
    void deleteBaby(long babyId) {
        // The handler runs when the reply arrives. Any code other than success does nothing, and
        // the screen stays open.
        BabyModuleProxy.getInstance().asyncDeleteBaby(babyId, new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    // Records a refresh flag through Utils.savaDataRecord before leaving.
                    Utils.savaDataRecord(MyBabyActivity.this, "isRobot", "isRefresh");
                    Intent addbaby = new Intent(MyBabyActivity.this, AddBabyActivity.class);
                    addbaby.putExtra("baby", "baby");
                    // Opens the add-baby screen and finishes this one, so back does not return to
                    // the deleted baby.
                    startActivityForResult(addbaby, 2);
                    finish();
                }
            }
        });
    }

    /*****************************************************
     * 图片选取监听
     ***************************************************/
    class SelectPicListener implements OnClickListener {
        ImageView imageView;

        public SelectPicListener(ImageView image) {
            this.imageView = image;
        }

        @Override
        public void onClick(View v) {
            // The popup closes first, whichever of its buttons was hit.
            picPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    photoTools.takePhotoWithZoom(new SelectPhotoTools.OnPicSelectListener() {

                        @Override
                        public void onPicSelect(Bitmap bitmap, String imagePath) {
                            isModify = true;
                            imgUrl = imagePath;
                            Toast.makeText(getApplicationContext(), "头像修改成功", 0).show();
                            ImageLoaderUtils.display_circle(MyBabyActivity.this, "file://" + imgUrl, headImg);
                        }
                    });
                    break;
                case R.id.btn_pick_photo:
                    photoTools.pickPhotoWithZoom(new SelectPhotoTools.OnPicSelectListener() {

                        @Override
                        public void onPicSelect(Bitmap bitmap, String imagePath) {
                            isModify = true;
                            Toast.makeText(getApplicationContext(), "头像修改成功", 0).show();
                            imgUrl = imagePath;
                            ImageLoaderUtils.display_circle(MyBabyActivity.this, "file://" + imgUrl, headImg);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /*****************************************************
     * 图片选取
     ***************************************************/
    class IdentifyListener implements OnClickListener {
        ImageView imageView;

        public IdentifyListener(ImageView image) {
            this.imageView = image;
            // Runs once, when initLinstener builds the listener, not on each click.
            modifyType = 1;
        }

        @Override
        public void onClick(final View v) {
            // SelectPhotoTools is created on the first tap and then reused, because
            // onActivityResult forwards camera and gallery results to it. The popup is rebuilt on
            // every tap.
            if (photoTools == null) {
                photoTools = new SelectPhotoTools(MyBabyActivity.this, Const.IMAGE_TEMP, 1);
            }

            picPopupWindow = new SelectPicTwoPopupWindowset(MyBabyActivity.this, new SelectPicListener(imageView));
            picPopupWindow.showPopupWindow(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that photoTools consumes stop here; all others are matched by request code.
        if (photoTools != null && photoTools.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Results that carry no intent are ignored, so nothing changes.
        if (data != null) {
            switch (requestCode) {
                case 1:
                    String name = data.getStringExtra("name");
                    // A missing or empty name is ignored, keeping the previous one.
                    if (name != null && name.length() > 0) {
                        babyInfo.name = name;
                        name_tv.setText(name);
                        isModify = true;
                        Toast.makeText(getApplicationContext(), "昵称修改成功", 0).show();
                    }
                    break;
                case 2:
                    String rela_sel = data.getStringExtra("name");
                    // Only roleName changes here; roleId keeps its value.
                    if (rela_sel != null && rela_sel.length() > 0) {
                        babyInfo.roleName = rela_sel;
                        rela_tv.setText(rela_sel);
                        isModify = true;
                        Toast.makeText(getApplicationContext(), "与宝宝的关系修改成功", 0).show();
                    }
                    break;
                case 3:
                    // Request codes 3 and 4 reopen BabySelectActivity with codes 2 and 3
                    // respectively, chaining the next result into the cases above.
                    startActivityForResult(new Intent(this, BabySelectActivity.class), 2);

                    break;
                case 4:
                    startActivityForResult(new Intent(this, BabySelectActivity.class), 3);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Encodes a bitmap as PNG, which is lossless, so the quality argument has no effect. A null
     * bitmap returns null rather than an empty array.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        byte[] bytes = null;
        if (bm != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bytes = baos.toByteArray();
        }
        return bytes;
    }

    /**
     * The request sends the babyInfo field plus the encoded portrait. Birthday, name and
     * relationship are checked here, and name and birthday are saved locally on success.
     */
    private void modifyPhoneNum(String birthday, int sex, String name, long babyId, String relationship, String portraitData, int roleId) {
        String portraitStr = "";
        // The portrait file is read whole into memory and Base64-encoded; with no new picture, an
        // empty string is sent.
        if (portraitData != null) {
            byte[] byteArray = Utils.File2byte(portraitData);
            portraitStr = Base64.encode(byteArray);
        }
        // The checks run after encoding, in the order birthday, name, relationship. The first
        // blank field shows its toast and stops the method before any request.
        if (birthday == null || birthday.length() == 0) {
            toast("出生日期不能为空");
            return;
        }
        if (name == null || name.length() == 0) {
            toast("姓名不能为空");
            return;
        }
        if (relationship == null || relationship.length() == 0) {
            toast("与宝宝关系不能为空");
            return;
        }
        // The callback dismisses the progress dialog whatever the result.
        showProgressDialog(R.layout.common_progressdialog_layout);
        //修改宝宝信息
        BabyModuleProxy.getInstance().asyncModifyBaby(babyInfo, portraitStr, new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
                // The screen finishes on success and failure alike. Only success shows the toast
                // and stores name and birthday through Utils.savaData.
                finish();
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    toast("宝宝信息修改成功");
                    Utils.savaData(MyBabyActivity.this, "babyname", name);
                    Utils.savaData(MyBabyActivity.this, "borthday", birthday);
                }
            }
        });
    }
}
