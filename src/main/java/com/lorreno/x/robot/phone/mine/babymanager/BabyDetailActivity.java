/*
 * Shows, creates or edits one child profile in one of three modes picked by the "baby_manage_mode"
 * extra. onCreate sets up mBabyInfo, either as a new main-parent record or as a clone of the
 * "baby_manage_baby_info" extra, and initView then sets the title, the row arrows, the listeners
 * and the action button for that mode. Every edit writes into mBabyInfo and sets mIsModified;
 * edits come from the birthday picker, the sex and relationship dialogs, the EditTextActivity
 * results and the camera/album → crop chain. The action button sends an add, delete or unfollow
 * request, while main-parent detail edits are sent from onBackPressed. Each request goes through
 * BabyModuleProxy with an XHandler callback, which updates the BabyManager list, sets a result
 * code and finishes.
 */
package com.lorreno.x.robot.phone.mine.babymanager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telberen.utils.Base64;
import com.lorreno.pickerview.TimePickerView;
import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.IosAlertDialog;
import com.lorreno.x.robot.phone.common.SelectPicModeDialog;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.record.NoBabyActivity;
import com.lorreno.x.ui.widget.CommonTitle;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * 管理宝宝的详情与修改界面
 * <p>
 * 模式
 * <p>1、添加宝宝界面，确认后请求服务端添加宝宝
 * <p>2、主家长的宝宝详情界面，修改后在返回时提交给服务端
 * <p>3、副家长的宝宝详情界面
 */
public class BabyDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Log tag for every LogUtil call in this class, built from a fixed prefix and the simple class
     * name.
     */
    private static final String TAG = "29060-" + BabyDetailActivity.class.getSimpleName();
    /**
     * Mode values read from the "baby_manage_mode" extra. They decide the title, the button label,
     * which rows are clickable, what the button sends and what back does.
     */
    public static final int MODE_ADD_MAIN_BABY = 0;  //添加主家长宝宝模式
    public static final int MODE_SEE_DETAIL_OF_MAIN_BABY = 1; //主家长宝宝详情
    public static final int MODE_SEE_DETAIL_OF_VICE_BABY = 2; //副家长宝宝详情

    /**
     * Falls back to MODE_ADD_MAIN_BABY when the intent has no mode extra; any other unexpected
     * value only gets a log line in the switches.
     */
    private int mMode;  //界面模式
    /**
     * Working record that all edits write to. In the detail modes it is the result of clone() on
     * the intent extra, and it stays null if clone throws.
     */
    private BabyInfo mBabyInfo;  //宝宝信息

    /**
     * Built in initView; a confirmed date is formatted as yyyy-MM-dd and stored only if it differs
     * from the current birthday.
     */
    private TimePickerView mBirthDayView;   //宝宝生日

    private ImageView img_baby_photo;
    private TextView txt_baby_name;

    /**
     * Shows the stored birthday string itself, not an age computed from it.
     */
    private TextView txt_baby_age;
    private TextView txt_baby_sex;
    private TextView txt_baby_relation;

    /**
     * Created on first use in showChosePhotoDialog and reused after that.
     */
    private SelectPicModeDialog mSelectPicModeDialog = null;  //照片选择对话框
    /**
     * Set only after a successful crop (request 20002); when non-null, its file is Base64-encoded
     * and sent as the new head picture.
     */
    private Uri mPhotoUri;   //宝宝照片文件Uri
    /**
     * One file shared by the photo steps: the camera writes to it, the album flow points it at the
     * copy target, and the crop writes its output there.
     */
    private Uri phoneCamearUri;

    /**
     * Both selection dialogs are created on first use and keep the listener attached at that time.
     */
    private SelectSexDialogFragment mSelectSexDialog;  //性别选择对话框
    private SelectRelationshipDialogFragment mSelectRelationDialog;  //关系选择对话框

    /**
     * Confirmation dialogs, built once on the first button press and reused.
     */
    private IosAlertDialog mDeleteBabyDialog; //删除宝宝对话框
    private IosAlertDialog mUnFollowBabyDialog; //取消关注宝宝对话框

    /**
     * Set by every edit path, but read only in onBackPressed for MODE_SEE_DETAIL_OF_MAIN_BABY to
     * decide whether to upload.
     */
    private boolean mIsModified = false;  //记录是否有修改
    /**
     * Used only to build the role id for a custom relationship typed in EditTextActivity.
     */
    private Random random = new Random(); //随机数生成器

    /**
     * Its last key is treated as the "other" relationship code in showSelectRelationDialog;
     * smaller positive keys are predefined relationships.
     */
    private BabyRelationshipCode relationCode = new BabyRelationshipCode(); //宝宝关系与code的映射

    /**
     * Maps the error code in msg.arg1 of a failed callback to a string resource for the toast and
     * the log.
     */
    private APICodeInfo mAPICodeInfo = new APICodeInfo(); // 接口返回码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "[onCreate]");
        setContentView(R.layout.mine_baby_manage_activity_baby_detail);

        //得到启动模式
        if (getIntent() != null) {
            // An intent without this extra is treated as add mode.
            mMode = getIntent().getIntExtra("baby_manage_mode", MODE_ADD_MAIN_BABY);
            LogUtil.d(TAG, "Mode: " + mMode);

            // Add mode starts from an empty record flagged as the main parent's child, so the
            // fields and the TextViews start empty.
            if (mMode == MODE_ADD_MAIN_BABY) {  //添加宝宝，新建一份宝宝信息
                mBabyInfo = new BabyInfo();
                mBabyInfo.setAsMainBaby();
            } else {  //编辑或浏览宝宝，先拷贝一份宝宝信息再进行编辑。

                try{
                    // A missing extra makes this cast produce null. A CloneNotSupportedException
                    // is caught below, which leaves mBabyInfo null, so the null check that follows
                    // shows the load-failure toast and finishes.
                    BabyInfo baby= (BabyInfo) getIntent().getSerializableExtra("baby_manage_baby_info");
                    mBabyInfo=baby.clone();
                } catch (CloneNotSupportedException e) {
                    LogUtil.e(TAG,e.getMessage(),e);
                }


                if (mBabyInfo != null) {
                    LogUtil.d(TAG, "Baby info => " + mBabyInfo.toString());
                } else {
                    toast(R.string.common_load_fail);
                    LogUtil.e(TAG, "No baby info!!!");
                    finish();
                }
            }
        } else {
            toast(R.string.common_load_fail);
            LogUtil.w(TAG, "No mode, will finish!!!");
            finish();
        }

        // The views depend on mMode and mBabyInfo, so they are set up only after both have been
        // resolved above.
        initView();
        initData();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        Button btn_add_or_delete_or_unfollow_baby;

        // Styles the shared title bar: the title color, a red back icon and a white background.
        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        commonTitle.setBackgroundColor(Color.WHITE);

        //宝宝照片
        img_baby_photo = (ImageView) findViewById(R.id.img_baby_photo);

        //添加宝宝的信息
        RelativeLayout rl_baby_name = (RelativeLayout) findViewById(R.id.rl_baby_name);
        txt_baby_name = (TextView) findViewById(R.id.txt_baby_name);

        RelativeLayout rl_baby_age = (RelativeLayout) findViewById(R.id.rl_baby_age);
        txt_baby_age = (TextView) findViewById(R.id.txt_baby_age);

        RelativeLayout rl_baby_sex = (RelativeLayout) findViewById(R.id.rl_baby_sex);
        txt_baby_sex = (TextView) findViewById(R.id.txt_baby_sex);

        RelativeLayout rl_baby_relation = (RelativeLayout) findViewById(R.id.rl_baby_relation);
        txt_baby_relation = (TextView) findViewById(R.id.txt_baby_relation);

        // One button serves as confirm, delete or unfollow, depending on mMode; its click is
        // dispatched in onClick.
        btn_add_or_delete_or_unfollow_baby = (Button) findViewById(R.id.btn_add_or_delete_or_unfollow_baby);
        btn_add_or_delete_or_unfollow_baby.setOnClickListener(this);

        // The title's back icon goes through onBackPressed, so it follows the same upload or
        // cancel logic as the hardware back key.
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case CommonTitle.LEFT_ID: //左侧返回
                        LogUtil.d(TAG, "Click to back.");
                        onBackPressed();
                        break;
                    default:
                        LogUtil.d(TAG, "Wrong id: " + id);
                        break;
                }
            }
        });

        //右侧箭头图标
        Drawable drawableArrow = getResources().getDrawable(R.mipmap.public_icon_next);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // minimum size before the same drawable is attached to four TextViews.
        drawableArrow.setBounds(0, 0, drawableArrow.getMinimumWidth(), drawableArrow.getMinimumHeight());

        switch (mMode) {
            // Add mode shows arrows on empty rows, labels the button as confirm and makes every
            // row plus the photo clickable.
            case MODE_ADD_MAIN_BABY:
                commonTitle.setCommonTitleText(R.string.mine_baby_manage_add);

                txt_baby_name.setCompoundDrawables(null, null, drawableArrow, null);
                txt_baby_name.setCompoundDrawablePadding(Utils.dip2px(this, 15));

                txt_baby_age.setCompoundDrawables(null, null, drawableArrow, null);
                txt_baby_age.setCompoundDrawablePadding(Utils.dip2px(this, 15));

                txt_baby_sex.setCompoundDrawables(null, null, drawableArrow, null);
                txt_baby_sex.setCompoundDrawablePadding(Utils.dip2px(this, 15));

                txt_baby_relation.setCompoundDrawables(null, null, drawableArrow, null);
                txt_baby_relation.setCompoundDrawablePadding(Utils.dip2px(this, 15));

                btn_add_or_delete_or_unfollow_baby.setText(R.string.common_confirm);

                rl_baby_name.setOnClickListener(this);
                rl_baby_age.setOnClickListener(this);
                rl_baby_sex.setOnClickListener(this);
                rl_baby_relation.setOnClickListener(this);
                img_baby_photo.setOnClickListener(this);

                break;
            // Main-parent detail fills the rows from mBabyInfo, keeps every row and the photo
            // editable and labels the button as delete.
            case MODE_SEE_DETAIL_OF_MAIN_BABY:
                commonTitle.setCommonTitleText(R.string.mine_baby_manage_baby_info);

                txt_baby_name.setCompoundDrawables(null, null, drawableArrow, null);
                txt_baby_name.setCompoundDrawablePadding(Utils.dip2px(this, 15));

                txt_baby_age.setCompoundDrawables(null, null, drawableArrow, null);
                txt_baby_age.setCompoundDrawablePadding(Utils.dip2px(this, 15));

                txt_baby_sex.setCompoundDrawables(null, null, drawableArrow, null);
                txt_baby_sex.setCompoundDrawablePadding(Utils.dip2px(this, 15));

                txt_baby_relation.setCompoundDrawables(null, null, drawableArrow, null);
                txt_baby_relation.setCompoundDrawablePadding(Utils.dip2px(this, 15));

                btn_add_or_delete_or_unfollow_baby.setText(R.string.mine_baby_manage_baby_delete_baby);

                //显示宝宝信息
                ImageLoaderHelper.getInstance().GlideCircleImageLoader(this, mBabyInfo.getHeadPic(), img_baby_photo, R.mipmap.common_babyicon_default);
                txt_baby_name.setText(mBabyInfo.getName());
                txt_baby_age.setText(mBabyInfo.getBirthday());
                txt_baby_sex.setText(mBabyInfo.getSexStr());
                txt_baby_relation.setText(mBabyInfo.getRoleName());

                //可以编辑宝宝信息
                rl_baby_name.setOnClickListener(this);
                rl_baby_age.setOnClickListener(this);
                rl_baby_sex.setOnClickListener(this);
                rl_baby_relation.setOnClickListener(this);
                img_baby_photo.setOnClickListener(this);

                break;
            // Vice-parent detail is read only: no arrows and no row or photo listeners, so the
            // unfollow button is the only active control besides back.
            case MODE_SEE_DETAIL_OF_VICE_BABY:
                commonTitle.setCommonTitleText(R.string.mine_baby_manage_baby_info);

                btn_add_or_delete_or_unfollow_baby.setText(R.string.mine_baby_manage_baby_un_follow_baby);

                //显示宝宝信息
                ImageLoaderHelper.getInstance().GlideCircleImageLoader(this, mBabyInfo.getHeadPic(), img_baby_photo, R.mipmap.common_babyicon_default);
                txt_baby_name.setText(mBabyInfo.getName());
                txt_baby_age.setText(mBabyInfo.getBirthday());
                txt_baby_sex.setText(mBabyInfo.getSexStr());
                txt_baby_relation.setText(mBabyInfo.getRoleName());

                break;
            default:
                LogUtil.e(TAG, "Wrong mode: " + mMode);
                break;
        }

        //初始化生日选择控件
        mBirthDayView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        mBirthDayView.setTime(new Date());
        mBirthDayView.setCyclic(true);
        mBirthDayView.setCancelable(true);

        //时间选择后回调
        mBirthDayView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeConfirm(Date date) {
                LogUtil.d(TAG, "On Confirm");

                // Formats the picked date with a four-digit year and zero-padded month and day,
                // the same form shown in txt_baby_age.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String newBirthday = sdf.format(date);
                // Only a different string is stored, so confirming the current birthday again
                // leaves mIsModified untouched.
                if (!TextUtils.equals(newBirthday, mBabyInfo.getBirthday())) {
                    LogUtil.d(TAG, "Modify birthday: " + date);

                    mBabyInfo.setBirthday(newBirthday);

                    txt_baby_age.setText(mBabyInfo.getBirthday());
                    mIsModified = true;
                } else {
                    LogUtil.d(TAG, "Birthday not changed!");
                }

            }

            @Override
            public void onTimeCancel() {

            }
        });

    }

    /**
     * Nothing is loaded here; every field is filled in initView from mBabyInfo.
     */
    private void initData() {

    }

    //按返回键
    @Override
    public void onBackPressed() {
        LogUtil.d(TAG, "[onBackPressed]");
        //主家长模式，有修改则发请求
        if (mMode == MODE_SEE_DETAIL_OF_MAIN_BABY && mIsModified) {
            String headPic = null;
            // A new photo exists only after a successful crop. Without one, headPic stays null and
            // only the field changes are sent.
            if (mPhotoUri != null && !TextUtils.isEmpty(mPhotoUri.getPath())) {
                //转BASE64
                headPic = Base64.encode(Utils.File2byte(mPhotoUri.getPath()));
            }
            asyncModifyBabyInfo(mBabyInfo, headPic);
        } else {
            //添加宝宝，根据情况决定是否返回NoBabyActivity
            if (mMode == MODE_ADD_MAIN_BABY) {
                ArrayList<BabyInfo> babyList = BabyModuleCacheManager.getInstance().getBabyList();
                if (babyList == null || babyList.isEmpty()) {
                    LogUtil.w(TAG, "No baby, will goto NoBabyActivity");
                    //没有宝宝，跳转到无宝宝界面
                    Intent intent = new Intent(BabyDetailActivity.this, NoBabyActivity.class);
                    startActivity(intent);

                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    //有宝宝，取消添加宝宝
                    setResult(RESULT_CANCELED);
                    finish();
                }
            } else {
                // Vice-parent mode, and main-parent mode with no edits, close with the default
                // back behavior.
                super.onBackPressed();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_baby_photo:  /** 宝宝头像 */
                LogUtil.d(TAG, "Click to change baby photo.");
                showChosePhotoDialog();
                break;
            case R.id.rl_baby_name:  /** 宝宝姓名 */
                LogUtil.d(TAG, "Click to edit baby name.");
                // Opens the text editor in mode 0 with the current name as hint; the result comes
                // back as request 19003 in onActivityResult.
                Intent intent = new Intent(BabyDetailActivity.this, EditTextActivity.class);
                intent.putExtra("baby_manage_mode", 0);
                intent.putExtra("baby_manage_hint", mBabyInfo.getName());
                startActivityForResult(intent, 19003);
                break;
            case R.id.rl_baby_age:  /** 宝宝年龄，生日 */
                LogUtil.d(TAG, "Click to edit baby age.");
                // The birthday change is handled in the picker's onTimeConfirm set up in initView.
                mBirthDayView.show();
                break;
            case R.id.rl_baby_sex:  /** 宝宝性别 */
                LogUtil.d(TAG, "Click to edit baby sex.");
                showSelectSexDialog();
                break;
            case R.id.rl_baby_relation:  /** 宝宝关系 */
                LogUtil.d(TAG, "Click to edit baby relation.");
                showSelectRelationDialog();
                break;
            case R.id.btn_add_or_delete_or_unfollow_baby:
                switch (mMode) {
                    case MODE_ADD_MAIN_BABY: /** 直接添加宝宝 */
                        LogUtil.d(TAG, "Click delete baby btn.");
                        // Validation reads the TextViews, not mBabyInfo, in the order name,
                        // birthday, sex, relationship. The first empty one shows its hint toast
                        // and the break leaves the inner switch without sending anything.
                        if (TextUtils.isEmpty(txt_baby_name.getText())) {
                            toast(R.string.mine_baby_manage_baby_name_hint);
                            break;
                        }
                        if (TextUtils.isEmpty(txt_baby_age.getText())) {
                            toast(R.string.mine_baby_manage_baby_age_hint);
                            break;
                        }
                        if (TextUtils.isEmpty(txt_baby_sex.getText())) {
                            toast(R.string.mine_baby_manage_baby_sex_hint);
                            break;
                        }
                        if (TextUtils.isEmpty(txt_baby_relation.getText())) {
                            toast(R.string.mine_baby_manage_baby_relation_hint);
                            break;
                        }

                        String headPic = null;
                        if (mPhotoUri != null && !TextUtils.isEmpty(mPhotoUri.getPath())) {
                            headPic = Base64.encode(Utils.File2byte(mPhotoUri.getPath()));
                            mBabyInfo.setHeadPic("file://" + mPhotoUri.getPath());//设置本地路径
                        }

                        asyncAddBaby(mBabyInfo, headPic);
                        break;
                    case MODE_SEE_DETAIL_OF_MAIN_BABY: /** 删除宝宝 */
                        LogUtil.d(TAG, "Click add baby btn.");
                        // Built once, with a title formatted from the name at that moment. The
                        // confirm button sends the delete for mBabyInfo, and cancel just closes
                        // the dialog.
                        if (mDeleteBabyDialog == null) {
                            mDeleteBabyDialog = new IosAlertDialog(this).builder().setCanceledOnTouchOutside(false).setTitle(getString(R.string.mine_baby_manage_baby_delete_baby_desc, mBabyInfo.getName())).setMsg(R.string.mine_baby_manage_delete_main_baby_message).setPositiveButton(R.string.common_confirm, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LogUtil.d(TAG, "Click sure to delete baby.");
                                    //删除宝宝
                                    asyncDeleteBaby(mBabyInfo);
                                }

                            }).setNegativeButton(getResources().getString(R.string.common_cancel), null);
                        }
                        // Shown only when not already visible, so repeated taps do not stack
                        // dialogs.
                        if (mDeleteBabyDialog != null && !mDeleteBabyDialog.isShowing()) {
                            mDeleteBabyDialog.show();
                        }
                        break;
                    case MODE_SEE_DETAIL_OF_VICE_BABY: /** 取消关注宝宝 */
                        LogUtil.d(TAG, "Click unfollow baby btn.");
                        if (mUnFollowBabyDialog == null) {
                            // Same lazy build as the delete dialog, without a message line;
                            // confirm sends the unfollow for mBabyInfo.
                            mUnFollowBabyDialog = new IosAlertDialog(this).builder().setCanceledOnTouchOutside(false).setTitle(getString(R.string.mine_baby_manage_baby_un_follow_baby_desc, mBabyInfo.getName())).setPositiveButton(R.string.common_confirm, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LogUtil.d(TAG, "Click sure to unFollow baby.");
                                    asyncUnFollowBaby(mBabyInfo);
                                }

                            }).setNegativeButton(getResources().getString(R.string.common_cancel), null);
                        }

                        if (mUnFollowBabyDialog != null && !mUnFollowBabyDialog.isShowing()) {
                            mUnFollowBabyDialog.show();
                        }
                        break;
                    default:
                        LogUtil.e(TAG, "Wrong mode: " + mMode);
                        break;
                }

                break;
            default:
                LogUtil.w(TAG, "Wrong view id: " + v.getId());
                break;
        }
    }

    /**
     * 打开照片、相机、编辑页面回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.d(TAG, "requestCode: " + requestCode + " resultCode:" + resultCode);
        // Request codes: 19003 is the name editor, 19004 the custom relationship editor, 20000 the
        // camera, 20001 the album and 20002 the crop.
        switch (requestCode) {
            case 19003: /* 编辑宝宝名字*/
                if (resultCode == RESULT_OK) {
                    LogUtil.d(TAG, "Edit baby name succeed, only local!");
                    //选择结果
                    if (data != null) {
                        // The edited text comes back in "baby_manage_result". An empty value is
                        // ignored, but a value equal to the old name still sets mIsModified.
                        String modifyName = data.getStringExtra("baby_manage_result");
                        LogUtil.d(TAG, "Modify name is: " + modifyName);
                        if (!TextUtils.isEmpty(modifyName)) {
                            txt_baby_name.setText(modifyName);
                            //设置名字
                            mBabyInfo.setName(modifyName);
                            mIsModified = true;
                        } else {
                            LogUtil.w(TAG, "Modify name is empty!");
                        }
                    } else {
                        LogUtil.e(TAG, "Result data is null!");
                    }
                } else {
                    LogUtil.d(TAG, "Edit baby name canceled!");
                }
                break;
            case 19004: /* 编辑宝宝关系 */
                if (resultCode == RESULT_OK) {
                    LogUtil.d(TAG, "Edit baby relationship succeed, only local!");
                    //选择结果
                    if (data != null) {
                        String modifyRelationship = data.getStringExtra("baby_manage_result");
                        LogUtil.d(TAG, "Modify relationship is: " + modifyRelationship);
                        // A custom relationship is applied only when it is non-empty and differs
                        // from the current role name.
                        if (!TextUtils.isEmpty(modifyRelationship) && !TextUtils.equals(modifyRelationship, mBabyInfo.getRoleName())) {
                            //随机ID
                            mBabyInfo.setRoleId((int) ((System.currentTimeMillis() / 1000) + random.nextInt(10000)));
                            //设置关系
                            mBabyInfo.setRoleName(modifyRelationship);
                            txt_baby_relation.setText(modifyRelationship);

                            LogUtil.d(TAG, "new role id: " + mBabyInfo.getRoleId());
                            LogUtil.d(TAG, "new role name: " + mBabyInfo.getRoleName());

                            mIsModified = true;
                        } else {
                            LogUtil.w(TAG, "Modify relationship is empty or same as old!");
                        }
                    } else {
                        LogUtil.e(TAG, "Result data is null!");
                    }
                } else {
                    LogUtil.d(TAG, "Edit baby relationship canceled!");
                }
                break;
            case 20000: /* 手机拍照回调 */
                if (resultCode == RESULT_OK) {
                    // The camera wrote to phoneCamearUri, so the crop uses that URI as both source
                    // and output and overwrites the capture with the cropped image.
                    if (phoneCamearUri != null) {
                        LogUtil.d(TAG, "take photo uri:" + phoneCamearUri);
                        startPhotoZoom(phoneCamearUri, phoneCamearUri);
                    } else {
                        toast(R.string.common_set_photo_failed);
                    }
                } else {
                    LogUtil.d(TAG, "Take photo from camera canceled!");
                }
                break;
            case 20001: /* 手机相册回调 */
                if (resultCode == RESULT_OK) {
                    // The picked image's URI is the crop source. The crop output goes to the same
                    // capture file the camera flow uses, and that file is created first if it is
                    // missing.
                    Uri uri = data.getData();
                    LogUtil.d(TAG, "chose photo uri:" + uri);
                    if (uri != null) {
                        String path = Utils.getCapturePath(this, "Photo", "BabyPhoto");
                        File capturePath = new File(path);
                        if (!capturePath.exists()) {
                            try {
                                capturePath.createNewFile();
                            } catch (IOException e) {
                                LogUtil.e(TAG, e.getMessage(), e);
                            }
                        }
                        phoneCamearUri = Uri.fromFile(capturePath);

                        startPhotoZoom(uri, phoneCamearUri);
                    } else {
                        LogUtil.w(TAG, "Uri is null!");
                        toast(R.string.common_set_photo_failed);
                    }
                } else {
                    LogUtil.d(TAG, "Chose photo from album canceled!");
                }
                break;
            case 20002: /* 裁剪图片回调 */
                if (resultCode == RESULT_OK) {
                    // The crop was told to write to phoneCamearUri rather than return data, so the
                    // result file is taken from that field, not from the returned intent.
                    mPhotoUri = phoneCamearUri; // 裁剪后的图片uri
                    if (mPhotoUri != null) {
                        LogUtil.d(TAG, "uri: " + mPhotoUri.getPath());
                        // Previews the cropped file as a circle. mIsModified makes back upload it
                        // in main-parent detail mode; in add mode the confirm button sends it.
                        ImageLoaderHelper.getInstance().GlideCircleImageLoader(this, mPhotoUri.toString(), img_baby_photo, R.mipmap.common_babyicon_default);
                        //头像已经变更，需要上传给服务器
                        mIsModified = true;
                    } else {
                        LogUtil.w(TAG, "No Uri!!");
                        toast(R.string.common_set_photo_failed);
                    }
                } else {
                    LogUtil.d(TAG, "Crop photo canceled!");
                }
                break;
            default:
                LogUtil.w(TAG, "Wrong request code: " + requestCode);
                break;
        }
    }

    //显示选择图片的方式，相机或相册
    private void showChosePhotoDialog() {
        // Created once, with false passed to newInstance. Only the phone camera and album
        // callbacks act; the device camera callback is empty.
        if (mSelectPicModeDialog == null) {
            LogUtil.d(TAG, "init select pic dialog...");
            mSelectPicModeDialog = SelectPicModeDialog.newInstance(false);
            mSelectPicModeDialog.setOnItemClickListener(new SelectPicModeDialog.OnItemClickListener() {
                @Override
                public void fromPhoneCameraClick() {
                    LogUtil.d(TAG, "Open camera");
                    //从相机获取
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // The same capture path is used by the album flow. The file is created up
                    // front if missing, and a creation failure is only logged before the camera is
                    // started.
                    String path = Utils.getCapturePath(BabyDetailActivity.this, "Photo", "BabyPhoto");
                    LogUtil.d(TAG, "Capture path: " + path);
                    File capturePath = new File(path);
                    if (!capturePath.exists()) {
                        try {
                            capturePath.createNewFile();
                        } catch (IOException e) {
                            LogUtil.e(TAG, e.getMessage(), e);
                        }
                    }
                    phoneCamearUri = Uri.fromFile(capturePath);
                    // With EXTRA_OUTPUT set, the camera app writes the full image to this URI, so
                    // the 20000 handler relies on the phoneCamearUri field rather than on the
                    // result intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, phoneCamearUri);

                    startActivityForResult(intent, 20000);
                }

                @Override
                public void fromDeviceCameraClick() {

                }

                @Override
                public void fromPhoneListClick() {
                    LogUtil.d(TAG, "Open album");
                    //从相册获取
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, 20001);
                }
            });
        }

        // isAdded and isShowing are both checked so the fragment is not added twice when taps come
        // quickly.
        if (mSelectPicModeDialog != null && !mSelectPicModeDialog.isAdded() && !mSelectPicModeDialog.isShowing()) {
            LogUtil.d(TAG, "Show dialog");
            mSelectPicModeDialog.show(getSupportFragmentManager(), "SelectPicModeDialog_" + BabyDetailActivity.class.getSimpleName());
        }
    }

    /**
     * 裁剪图片
     *
     * @param srcUri    源图片uri
     * @param resultUri 结果图片保存的uri
     */
    private void startPhotoZoom(Uri srcUri, Uri resultUri) {
        LogUtil.d(TAG, "Start zoom photo => src:" + srcUri + " result:" + resultUri);
        // Sends the system crop action with a square aspect (1:1), a 240x240 output and upscaling
        // allowed. return-data is false and the output is JPEG written to resultUri, which keeps
        // large bitmaps out of the result intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(srcUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 240);

        intent.putExtra("noFaceDetection", true);

        intent.putExtra("return-data", false);

        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        //指定裁剪后输出的图片路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, resultUri);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        // The result returns as 20002, where phoneCamearUri is adopted as mPhotoUri.
        startActivityForResult(intent, 20002);

    }

    /**
     * 显示性别对话框
     */
    private void showSelectSexDialog() {
        // Selecting a sex stores it and shows the string from getSexStr. mIsModified is set even
        // if the same sex is picked again.
        if (mSelectSexDialog == null) {
            mSelectSexDialog = SelectSexDialogFragment.newInstance();
            mSelectSexDialog.setOnItemClickListener(new SelectSexDialogFragment.OnItemClickListener() {

                @Override
                public void onSelect(int sex) {
                    LogUtil.d(TAG, "On select sex: " + sex);
                    mBabyInfo.setSex(sex);
                    txt_baby_sex.setText(mBabyInfo.getSexStr());
                    mIsModified = true;
                }

                @Override
                public void onCancel() {
                    LogUtil.d(TAG, "On Cancel");
                }
            });
        }

        // Guarded like the photo dialog against a second show while it is already added or
        // visible.
        if (!mSelectSexDialog.isAdded() && !mSelectSexDialog.isShowing()) {
            mSelectSexDialog.show(getSupportFragmentManager());
        }
    }

    /**
     * 显示关系对话框
     */
    private void showSelectRelationDialog() {
        if (mSelectRelationDialog == null) {
            mSelectRelationDialog = SelectRelationshipDialogFragment.newInstance();
            mSelectRelationDialog.setOnItemClickListener(new SelectRelationshipDialogFragment.OnItemClickListener() {
                @Override
                public void onConfirm(int relationship) {
                    LogUtil.d(TAG, "On select relationship: " + relationship);

                    //"其他"选项编号
                    int otherCode = relationCode.keyAt(relationCode.size() - 1);

                    if (relationship > 0 && relationship < otherCode) { //系统的关系，直接设置
                        mBabyInfo.setRoleId(relationship);
                        mBabyInfo.setRoleName(relationCode.get(BabyDetailActivity.this, relationship));
                        txt_baby_relation.setText(mBabyInfo.getRoleName());
                        mIsModified = true;
                    } else if (relationship == otherCode) {// 其它关系,弹出输入框输入
                        Intent intent = new Intent(BabyDetailActivity.this, EditTextActivity.class);
                        intent.putExtra("baby_manage_mode", 1);
                        startActivityForResult(intent, 19004);
                    } else {
                        LogUtil.e(TAG, "Wrong relationship code: " + relationship);
                    }
                }

                @Override
                public void onCancel() {
                    LogUtil.d(TAG, "On Cancel");
                }
            });
        }

        if (!mSelectRelationDialog.isAdded() && !mSelectRelationDialog.isShowing()) {
            // The current role id is passed when the dialog is shown.
            mSelectRelationDialog.show(getSupportFragmentManager(), mBabyInfo.getRoleId());
        }
    }

    /**
     * 异步修改宝宝信息到服务器
     *
     * @param babyInfo        宝宝信息
     * @param photoBase64     头像文件Base64
     */
    @SuppressLint("HandlerLeak")
    private void asyncModifyBabyInfo(BabyInfo babyInfo, String photoBase64) {
        LogUtil.d(TAG, "[asyncModifyBabyInfo]\r\n PhotoBase64 isEmpty? => " + TextUtils.isEmpty(photoBase64) + " \r\nbabyInfo => " + babyInfo.toString());

        // A fast repeat tap makes the method do nothing at all: no request, no loading and no
        // finish.
        if (!Utils.isFastDoubleClick()) {
            if (!Utils.isNetworkAvailable(BabyDetailActivity.this)) {
                LogUtil.d(TAG, "Network is not available!");
                toast(R.string.common_net_connect);
            } else {
                // The loading indicator stays up until the callback dismisses it just before
                // finishing.
                showLoading();

                BabyModuleProxy.getInstance().asyncModifyBaby(babyInfo, photoBase64, new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // If the activity is already finishing, the callback skips all UI and
                        // cache work, which also leaves the result code untouched.
                        if (isFinishing()) {
                            LogUtil.w(TAG, "Activity is finishing!");
                        } else {
                            // Success requires HMC_SUCCESS and a non-null Boolean true in msg.obj;
                            // anything else takes the failure branch with msg.arg1 as the error
                            // code.
                            if (msg.what == HandleMessageCode.HMC_SUCCESS && msg.obj != null && (boolean) msg.obj) {
                                LogUtil.e(TAG, "Modify baby succeed.");
                                // The updated record is read back from BabyModuleCacheManager by
                                // id rather than taken from mBabyInfo. Its fields are copied onto
                                // the first BabyResponse in BabyManager with the same id, and
                                // updateBaby is called for it.
                                BabyInfo newBabyInfo = BabyModuleCacheManager.getInstance().getBabyById(babyInfo.getBabyId());
                                BabyManager babyManager = LCMemory.getManager(BabyManager.class);
                                ArrayList<BabyResponse> babyResponses = babyManager.getBabyList();
                                for(BabyResponse babyResponse :babyResponses){
                                    if(babyResponse.getBabyId()==newBabyInfo.getBabyId()){
                                        babyResponse.setBabyName(newBabyInfo.getName());
                                        babyResponse.setBirthday(newBabyInfo.getBirthday());
                                        babyResponse.setSex(newBabyInfo.getSex());
                                        babyResponse.setRoleId(newBabyInfo.getRoleId());
                                        babyResponse.setRoleName(newBabyInfo.getRoleName());
                                        babyResponse.setAvatarUrl(newBabyInfo.getHeadPic());
                                        babyResponse.setFunctions(newBabyInfo.getFunctions());
                                        babyManager.updateBaby(babyResponse); //刷新一下宝宝信息
                                        break;
                                    }
                                }
                                toast(R.string.common_modify_succeed);
                                // Result 99003 carries the edited baby's id so the caller can
                                // refresh that entry.
                                setResult(99003, new Intent().putExtra("baby_id", babyInfo.getBabyId()));
                            } else {
                                // On failure the error string is toasted and RESULT_CANCELED is
                                // set. Both outcomes then dismiss the loading indicator and close
                                // the screen.
                                LogUtil.e(TAG, "Modify baby failed. " + getString(mAPICodeInfo.get(msg.arg1)));
                                toast(mAPICodeInfo.get(msg.arg1));
                                setResult(RESULT_CANCELED);
                            }

                            dissmissLoading();
                            BabyDetailActivity.this.finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * 删除宝宝
     */
    @SuppressLint("HandlerLeak")
    void asyncDeleteBaby(@NonNull BabyInfo babyInfo) {
        LogUtil.d(TAG, "Delete baby: " + babyInfo.getBabyId());
        if (!Utils.isFastDoubleClick()) {
            if (!Utils.isNetworkAvailable(BabyDetailActivity.this)) {
                LogUtil.d(TAG, "Network is not available!");
                toast(R.string.common_net_connect);
            } else {
                showLoading();

                // Deletes by baby id only. On success the id is removed from BabyManager, result
                // 99000 is set and the screen closes; on failure the error is toasted and the
                // screen stays open.
                BabyModuleProxy.getInstance().asyncDeleteBaby(babyInfo.getBabyId(), new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (isFinishing()) {
                            LogUtil.w(TAG, "Activity is finishing!");
                        } else {
                            // The loading indicator is dismissed before the result is checked, so
                            // it goes away on both outcomes.
                            dissmissLoading();
                            if (msg.what == HandleMessageCode.HMC_SUCCESS && msg.obj != null && (boolean) msg.obj) {
                                LogUtil.d(TAG, "Delete baby succeed, finish.");
                                toast(R.string.common_delete_success);
                                //修改缓存，删除宝宝
                                BabyManager babyManager = LCMemory.getManager(BabyManager.class);
                                babyManager.removeBaby(babyInfo.getBabyId());

                                setResult(99000);

                                finish();
                            } else {
                                LogUtil.e(TAG, "Delete baby failed. error: " + getString(mAPICodeInfo.get(msg.arg1)));
                                toast(mAPICodeInfo.get(msg.arg1));
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * 取消关注宝宝
     */
    @SuppressLint("HandlerLeak")
    void asyncUnFollowBaby(@NonNull BabyInfo babyInfo) {
        LogUtil.d(TAG, "[asyncUnFollowBaby]");
        if (!Utils.isFastDoubleClick()) {
            if (!Utils.isNetworkAvailable(BabyDetailActivity.this)) {
                LogUtil.d(TAG, "Network is not available!");
                toast(R.string.common_net_connect);
            } else {
                showLoading();

                // Unfollow sends both the baby id and this parent's role id.
                BabyModuleProxy.getInstance().deleteFollowedBaby(babyInfo.getBabyId(), babyInfo.getRoleId(), new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (isFinishing()) {
                            LogUtil.w(TAG, "Activity is finishing!");
                        } else {
                            dissmissLoading();

                            if (msg.what == HandleMessageCode.HMC_SUCCESS && msg.obj != null && (boolean) msg.obj) {
                                LogUtil.d(TAG, "UnFollow baby succeed.");
                                BabyManager babyManager = LCMemory.getManager(BabyManager.class);
                                babyManager.removeBaby(babyInfo.getBabyId());
                                toast(R.string.mine_baby_manage_unfollow_baby_succeed);

                                // Result 99001 carries the unfollowed baby's id; the id was
                                // already removed from BabyManager just above.
                                setResult(99001, new Intent().putExtra("baby_id", babyInfo.getBabyId()));

                                finish();
                            } else {
                                LogUtil.e(TAG, "UnFollow baby failed. error: " + getString(mAPICodeInfo.get(msg.arg1)));
                                toast(mAPICodeInfo.get(msg.arg1));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 添加宝宝
     *
     * @param babyInfo            宝宝信息
     * @param headPicBinaryBase64 头像文件Base64
     */
    @SuppressLint("HandlerLeak")
    void asyncAddBaby(BabyInfo babyInfo, String headPicBinaryBase64) {
        LogUtil.d(TAG, "[asyncAddBaby]");
        LogUtil.d(TAG, "Baby => " + babyInfo.toString());
        LogUtil.d(TAG, "Photo Base64 isEmpty? " + TextUtils.isEmpty(headPicBinaryBase64));

        if (!Utils.isFastDoubleClick()) {
            if (!Utils.isNetworkAvailable(BabyDetailActivity.this)) {
                LogUtil.d(TAG, "Network is not available!");
                toast(R.string.common_net_connect);
            } else {
                showLoading();

                // Only msg.what is checked on success, and msg.obj is then used as the BabyInfo
                // for the new entry.
                BabyModuleProxy.getInstance().asyncAddBaby(babyInfo, headPicBinaryBase64, new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (isFinishing()) {
                            LogUtil.w(TAG, "Activity is finishing!");
                        } else {

                            dissmissLoading();

                            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                LogUtil.d(TAG, "Add baby succeed.");
                                // This local shadows the parameter. It is the BabyInfo carried by
                                // the callback, and its id, name, birthday, sex, role, head
                                // picture and functions become the BabyResponse added to
                                // BabyManager.
                                BabyInfo babyInfo = (BabyInfo) msg.obj;

                                BabyManager babyManager = LCMemory.getManager(BabyManager.class);
                                BabyResponse baby = new BabyResponse(babyInfo.getBabyId(), babyInfo.getName(), babyInfo.getBirthday(), babyInfo.getSex(), babyInfo.getRoleId(), babyInfo.getRoleName(), babyInfo.getHeadPic(), babyInfo.getFunctions());
                                babyManager.addBaby(baby);

                                // Result 99002 tells the caller a baby was added; no id is
                                // attached.
                                setResult(99002);

                                finish();
                            } else {
                                LogUtil.e(TAG, "Add baby failed. error: " + getString(mAPICodeInfo.get(msg.arg1)));
                                toast(mAPICodeInfo.get(msg.arg1));
                            }
                        }
                    }
                });
            }
        }
    }
}
