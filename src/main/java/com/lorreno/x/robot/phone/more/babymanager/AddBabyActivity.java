/*
 * Collects a new baby's name, birthday, sex, relationship and optional avatar, sends them to the
 * server, and on success opens the main screen. Each field has its own selector: name and custom
 * relation come back from BabySelectActivity through onActivityResult, birthday from a date
 * dialog, sex from the pop_layout buttons, and relation from a wheel inside rela_ll. After any
 * selector writes its TextView it calls checkinput, which enables the submit button only when all
 * four fields hold real values. The wheel listener and the submit handler share selecteIndex and
 * rela_sel. The photo popup shares photoTools and imgPath with onActivityResult and the submit
 * step.
 */
package com.lorreno.x.robot.phone.more.babymanager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telberen.client.api.app.baby.AddBaby;
import com.telberen.utils.Base64;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.phone.main.MainActivity;
import com.lorreno.x.robot.phone.more.setttings.BabyCareAdapter;
import com.lorreno.x.ui.utils.ImageLoaderUtils;
import com.lorreno.x.ui.widget.WheelView;
import com.lorreno.x.ui.widget.selpic.Const;
import com.lorreno.x.ui.widget.selpic.SelectPhotoTools;
import com.lorreno.x.ui.widget.selpic.SelectPicTwoPopupWindowset;

import java.util.Arrays;

import net.simonvt.datepicker.DialogDatePicker;

public class AddBabyActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView back;
    private TextView title;
    private ImageView title_right;
    private ListView care_ll;
    private BabyCareAdapter adapter;
    private RelativeLayout name_rl;
    private RelativeLayout born_rl;
    private RelativeLayout male_rl;
    private RelativeLayout rela_rl;
    private TextView name_tv;
    private TextView born_tv;
    private TextView male_tv;
    private TextView rela_tv;
    private Button boy;
    private Button girl;
    private Button btn_cancel;
    private LinearLayout pop_layout;
    private Button login_btn;
    private ImageView headImg;
    private LinearLayout datepick;
    private SelectPhotoTools photoTools;
    /**
     * Path of the cropped avatar file; it is set only by the photo callbacks in SelectPicListener,
     * and an empty value means the request carries no picture.
     */
    private String imgPath = "";
    private SelectPicTwoPopupWindowset picPopupWindow;
    private LinearLayout rela_ll;
    private TextView cancle_rela;
    private TextView srue_rela;
    WheelView mWheelView;

    private int babyRela = 0;
    /**
     * Relation text shown when the wheel is confirmed; it keeps this default until the wheel
     * reports a selection, so confirming an untouched wheel gives this name with selecteIndex 0.
     */
    private String rela_sel = "爸爸";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addbabyactivity);
        initView();
        initLinstener();
        initData();
    }

    void initView() {
        back = (ImageView) findViewById(R.id.title_img_left);
        title = (TextView) findViewById(R.id.title_name);
        title_right = (ImageView) findViewById(R.id.title_img_right);
        care_ll = (ListView) findViewById(R.id.care_ll);
        name_rl = (RelativeLayout) findViewById(R.id.name_rl);
        born_rl = (RelativeLayout) findViewById(R.id.born_rl);
        male_rl = (RelativeLayout) findViewById(R.id.male_rl);
        rela_rl = (RelativeLayout) findViewById(R.id.rela_rl);
        name_tv = (TextView) findViewById(R.id.name_tv);
        born_tv = (TextView) findViewById(R.id.born_tv);
        male_tv = (TextView) findViewById(R.id.male_tv);
        rela_tv = (TextView) findViewById(R.id.rela_tv);
        boy = (Button) findViewById(R.id.boy);
        girl = (Button) findViewById(R.id.girl);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        pop_layout = (LinearLayout) findViewById(R.id.pop_layout);
        login_btn = (Button) findViewById(R.id.login_btn);
        // Submit starts dimmed and disabled; only checkinput turns it on, once all four fields are
        // filled.
        login_btn.setAlpha(0.5f);
        login_btn.setEnabled(false);
        headImg = (ImageView) findViewById(R.id.headImg);
        mWheelView = (WheelView) findViewById(R.id.main_wv);
        rela_ll = (LinearLayout) findViewById(R.id.rela_ll);
        cancle_rela = (TextView) findViewById(R.id.cancle_rela);
        srue_rela = (TextView) findViewById(R.id.srue_rela);
    }

    void initLinstener() {
        back.setOnClickListener(this);
        title_right.setOnClickListener(this);
        name_rl.setOnClickListener(this);
        born_rl.setOnClickListener(this);
        male_rl.setOnClickListener(this);
        rela_rl.setOnClickListener(this);
        boy.setOnClickListener(this);
        girl.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        cancle_rela.setOnClickListener(this);
        srue_rela.setOnClickListener(this);
        // The avatar uses its own listener rather than the shared onClick switch, so the photo
        // flow stays apart from the field selectors.
        headImg.setOnClickListener(new IdentifyListener(headImg));
    }

    void initData() {
        title.setText("添加宝宝");
        back.setImageResource(R.mipmap.icon_back_3);
        adapter = new BabyCareAdapter();
        mWheelView.setOffset(2);
        mWheelView.setItems(Arrays.asList(getResources().getStringArray(R.array.rela_names)));
        mWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

                                              public void onSelected(int selectedIndex, String item) {
                                                  rela_sel = item;

                                                  // Stores one less than the wheel's reported index;
                                                  // this value is sent as roleId and is tested for 7
                                                  // when the relation is confirmed.
                                                  selecteIndex = selectedIndex - 1;
                                              }

                                          }

        );

    }

    /**
     * A field counts as filled when its text is neither empty nor its placeholder prompt, so the
     * button tracks exactly the same four conditions that the submit branch re-checks.
     */
    private void checkinput() {
        if (!name_tv.getText().equals("请输入宝宝姓名") && !TextUtils.isEmpty(name_tv.getText()) && !born_tv.getText().equals("请选择宝宝生日") && !TextUtils.isEmpty
                (born_tv.getText()) && !male_tv.getText().equals("请选择宝宝性别") && !TextUtils.isEmpty(male_tv.getText()) && !rela_tv.getText().equals
                ("请选择与宝宝关系") && !TextUtils.isEmpty(rela_tv.getText())) {
            login_btn.setAlpha(1.0f);
            login_btn.setEnabled(true);
        } else {
            login_btn.setAlpha(0.5f);
            login_btn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_rela:
                rela_ll.setVisibility(View.GONE);
                break;
            case R.id.srue_rela:
                // Index 7 takes the relation name from BabySelectActivity under request code 2,
                // and onActivityResult writes it into rela_tv; any other index writes the wheel's
                // own item straight away.
                if (selecteIndex == 7) {
                    startActivityForResult(new Intent(this, BabySelectActivity.class).putExtra("male", "male"), 2);
                } else {
                    rela_tv.setText(rela_sel);
                    checkinput();
                }
                rela_ll.setVisibility(View.GONE);
                break;
            case R.id.login_btn:
                // The checks run in on-screen order and stop at the first empty field, so only one
                // toast appears even if several fields are missing.
                if (name_tv.getText().equals("请输入宝宝姓名") || TextUtils.isEmpty(name_tv.getText())) {
                    toast("请输入宝宝姓名");
                    return;
                }
                if (born_tv.getText().equals("请选择宝宝生日") || TextUtils.isEmpty(born_tv.getText())) {
                    toast("请选择宝宝生日");
                    return;
                }
                if (male_tv.getText().equals("请选择宝宝性别") || TextUtils.isEmpty(male_tv.getText())) {
                    toast("请选择宝宝性别");
                    return;
                }
                if (rela_tv.getText().equals("请选择与宝宝关系") || TextUtils.isEmpty(rela_tv.getText())) {
                    toast("请选择与宝宝关系");
                    return;
                }
                AddBaby.RequestData.Relation relation = new AddBaby.RequestData.Relation();
                relation.roleName = rela_tv.getText().toString();
                // roleId is the adjusted wheel index, even when the name came from the
                // custom-relation screen.
                relation.roleId = selecteIndex;
                int sex = 0;
                // Because empty text was rejected above, this is true only for "男", giving sex 1;
                // "女" gives 0, the same coding BabyCareDetailActivity reads back.
                if ("男".endsWith(male_tv.getText().toString())) {
                    sex = 1;
                }
                // With an avatar, the file's bytes are read and Base64-encoded into the request;
                // without one, an empty string is passed instead.
                if (imgPath != null && imgPath.length() > 0) {
                    addBaby(born_tv.getText().toString(), sex, name_tv.getText().toString(), relation, Base64.encode(Utils.getBytes(imgPath)));
                } else {
                    addBaby(born_tv.getText().toString(), sex, name_tv.getText().toString(), relation, "");
                }
                break;
            case R.id.name_rl:
                // Request code 1 routes the returned "name" extra into name_tv.
                startActivityForResult(new Intent(this, BabySelectActivity.class).putExtra("name", 1), 1);
                break;
            case R.id.born_rl:
                // Opening one selector hides the other panels, so at most one picker is showing at
                // a time.
                rela_ll.setVisibility(View.GONE);
                pop_layout.setVisibility(View.GONE);
                showTimeDialog();
                break;
            case R.id.male_rl:
                pop_layout.setVisibility(View.VISIBLE);
                rela_ll.setVisibility(View.GONE);
                break;
            case R.id.rela_rl:
                rela_ll.setVisibility(View.VISIBLE);
                pop_layout.setVisibility(View.GONE);
                break;
            case R.id.boy:
                pop_layout.setVisibility(View.GONE);
                male_tv.setText("男");
                checkinput();
                break;
            case R.id.girl:
                pop_layout.setVisibility(View.GONE);
                male_tv.setText("女");
                checkinput();
                break;
            case R.id.btn_cancel:
                pop_layout.setVisibility(View.GONE);
                break;
            case R.id.title_img_left:
                finish();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed(), which finishes the activity.
        setResult(RESULT_OK, new Intent().putExtra("baby", "baby"));
        super.onBackPressed();
        finish();
    }

    /**
     * Builds the birthday as year-month-day with month and day zero-padded to two digits, so month
     * 3 becomes "03" while 11 stays "11"; cancel leaves born_tv unchanged.
     */
    void showTimeDialog() {
        final DialogDatePicker dialogDatePicker = new DialogDatePicker(this, R.style.custom_dialog);
        dialogDatePicker.show();
        dialogDatePicker.setOnCancleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDatePicker.dismiss();
            }
        });
        dialogDatePicker.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int month = dialogDatePicker.getMonth();
                int day = dialogDatePicker.getDay();
                String month_s;
                if (month < 10) {
                    month_s = ("0" + month);

                } else {
                    month_s = ("" + month);
                }
                String day_s;
                if (day < 10) {
                    day_s = ("0" + day);
                } else {
                    day_s = ("" + day);
                }
                String date = dialogDatePicker.getYear() + "-" + month_s + "-" + day_s;
                born_tv.setText(date);
                checkinput();
                dialogDatePicker.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Results from the camera or gallery requests are consumed by photoTools first; photoTools
        // stays null until the avatar is first tapped, hence the null check.
        if (photoTools != null && photoTools.onActivityResult(requestCode, resultCode, intent))
            return;
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent == null)
            return;
        // Codes 1 and 2 fill name and relation, and an absent or empty "name" extra leaves the
        // field as it was; codes 3 and 4 open BabySelectActivity again under codes 2 and 3.
        switch (requestCode) {
            case 1:
                if (intent.getStringExtra("name") == null || intent.getStringExtra("name").equals(""))
                    return;
                name_tv.setText(intent.getStringExtra("name"));
                checkinput();
                break;
            case 2:
                if (intent.getStringExtra("name") == null || intent.getStringExtra("name").equals(""))
                    return;
                rela_tv.setText(intent.getStringExtra("name"));
                checkinput();
                break;
            case 3:
                startActivityForResult(new Intent(this, BabySelectActivity.class), 2);
                break;
            case 4:
                startActivityForResult(new Intent(this, BabySelectActivity.class), 3);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog from addBaby that is still showing when the activity goes
        // away.
        dissmissProgressDialog();
    }

    void addBaby(String birthday, int sex, String name, AddBaby.RequestData.Relation relation, String headPicBinaryBase64) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // The handler runs with msg.what == 1 on success, and msg.obj then holds the new baby with
        // its id. Any other result only closes the progress dialog.
        BabyModuleProxy.getInstance().asyncAddBaby(new BabyInfo(0, name, birthday, sex, relation.roleId, relation.roleName, null), headPicBinaryBase64, new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    // 跳转到主页面
                    Utils.savaLongData(AddBabyActivity.this, "babyId", ((BabyInfo) msg.obj).getBabyId());
                    Intent intent = new Intent(AddBabyActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Index shared by the wheel listener, the relation confirm branch and the submit branch; 0
     * matches the default rela_sel.
     */
    int selecteIndex = 0;

    /**
     * Creates photoTools on the first tap and reuses it afterwards, while a fresh picture popup is
     * built for each tap and anchored to the tapped view.
     */
    class IdentifyListener implements View.OnClickListener {
        ImageView imageView;

        public IdentifyListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onClick(View arg0) {
            if (photoTools == null) {
                photoTools = new SelectPhotoTools(AddBabyActivity.this, Const.IMAGE_TEMP, 1);
            }
            // 实例化SelectPicTwoPopupWindowset
            picPopupWindow = new SelectPicTwoPopupWindowset(AddBabyActivity.this, new SelectPicListener(imageView));
            // 显示窗口
            picPopupWindow.showPopupWindow(arg0);
        }
    }

    /**
     * Dismisses the popup, then starts a camera or gallery pick through photoTools; either
     * callback shows the file in headImg and records its path in imgPath for submission.
     */
    class SelectPicListener implements View.OnClickListener {
        ImageView imageView;

        public SelectPicListener(ImageView imageView) {
            this.imageView = imageView;
        }

        public void onClick(View v) {
            picPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:// 拍照
                    photoTools.takePhotoWithZoom(new SelectPhotoTools.OnPicSelectListener() {
                        @Override
                        public void onPicSelect(Bitmap bitmap, String fileName) {
                            ImageLoaderUtils.display(AddBabyActivity.this, "file://" + fileName, headImg);
                            imgPath = fileName;
                        }
                    });
                    break;
                case R.id.btn_pick_photo:// 相册
                    photoTools.pickPhotoWithZoom(new SelectPhotoTools.OnPicSelectListener() {
                        @Override
                        public void onPicSelect(Bitmap bitmap, String fileName) {
                            ImageLoaderUtils.display(AddBabyActivity.this, "file://" + fileName, headImg);
                            imgPath = fileName;
                        }
                    });
                    break;
            }
        }

    }
}
