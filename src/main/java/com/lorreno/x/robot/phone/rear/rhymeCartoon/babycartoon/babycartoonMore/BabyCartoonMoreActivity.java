/*
 * Shows one page of baby cartoon albums, either the hot recommendation list or a single category.
 * onCreate reads the intent extras, sets up the title bar, then hosts a BabyCartoonMoreFragment in
 * fl_baby_cartoon_more. The hot flag, category id and album list go to the fragment as arguments,
 * and the push device id goes through a setter. For a category, the activity also sends an
 * analytics event named after the category id.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.babycartoonMore;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyVideoAlbumResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.ui.widget.CommonTitle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BabyCartoonMoreActivity extends BaseFragmentActivity implements BabyCartoonMoreFragment.OnFragmentInteractionListener {
    private static final String TAG = "32752-" + BabyCartoonMoreActivity.class.getSimpleName();

    private String mTypeName;     //分类名称
    /**
     * Category id from the intent; it stays 0 in hot mode.
     */
    private long mTypeId;
    private boolean mIsCartoonHot;

    public static final String EXTRA_KEY_IS_CARTOON_HOT = "is_cartoon_hot";
    public static final String EXTRA_KEY_MORE_ALBUM_INFO = "more_album_info";
    public static final String EXTRA_KEY_TYPE_ID = "type_id";
    public static final String EXTRA_KEY_TYPE_NAME = "type_name";

    /**
     * Extra key for the push device id, which reaches the fragment through setPushDevice rather
     * than through its arguments.
     */
    public static final String EXTRA_KEY_PUSH_DEVICE = "type_push_device_id";

    /**
     * Album list from the intent; null means the intent could not be used, and the activity
     * finishes.
     */
    private ArrayList<BabyVideoAlbumResponse> mMoreInfos;
    private  CommonTitle commonTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG,"[onCreate]");
        setContentView(R.layout.activity_baby_cartoon_more);
        // The intent must be read first. initView uses mTypeName, and initFragment uses the hot
        // flag, type id, album list and push device id.
        getIntentParams();
        initView();
        initFragment();
    }

    private void getIntentParams() {
        if (null != getIntent()) {
            mIsCartoonHot = getIntent().getBooleanExtra(EXTRA_KEY_IS_CARTOON_HOT, false);
            mMoreInfos = (ArrayList<BabyVideoAlbumResponse>) getIntent().getSerializableExtra(EXTRA_KEY_MORE_ALBUM_INFO);
            pushDeviceId = getIntent().getStringExtra(EXTRA_KEY_PUSH_DEVICE);
            // In hot mode the title comes from a string resource, and no category id or analytics
            // event is used.
            if(mIsCartoonHot ){
                mTypeName = getResources().getString(R.string.hot_recommend);
            }else{
                mTypeName = getIntent().getStringExtra(EXTRA_KEY_TYPE_NAME);
                mTypeId = getIntent().getLongExtra(EXTRA_KEY_TYPE_ID, 0L);
                String mobTypeName = null;
                // map the cartoon type id to its statistics event name
                switch ((int)mTypeId){
                    case 88:
                        mobTypeName = "MobClick_Baobeidonghua_Baobeizaojiaoketang";
                        break;
                    case 89:
                        mobTypeName = "MobClick_Baobeidonghua_Haiwaishuangyudonghua";
                        break;
                    case 90:
                        mobTypeName = "MobClick_Baobeidonghua_Guoneiyizhidonghua";
                        break;
                    case 91:
                        mobTypeName = "MobClick_Baobeidonghua_Ergetongyaojinxuan";
                        break;
                    case 92:
                        mobTypeName = "MobClick_Baobeidonghua_Yinyuqimenleyuan";
                        break;
                    case 93:
                        mobTypeName = "MobClick_Baobeidonghua_Shuxuekuailexuetang";
                        break;
                    case 94:
                        mobTypeName = "MobClick_Baobeidonghua_Yuyangushidaquan";
                        break;
                    case 95:
                        mobTypeName = "MobClick_Baobeidonghua_Kexuexiaoboshi";
                        break;
                    case 96:
                        mobTypeName = "MobClick_Baobeidonghua_Huanleshaoerzongyi";
                        break;
                    default:
                        LogUtil.d(TAG, " unkonwn child story type");
                        break;
                }
                if (!TextUtils.isEmpty(mobTypeName)) {
                    MobclickAgent.onEvent(this, mobTypeName);
                }

            }
            Log.i(TAG,"typeId: "+ mIsCartoonHot +":"+mMoreInfos);
        }
        // This is also reached when there is no intent at all. finish() only asks for the activity
        // to close, so onCreate still goes on to run initView and initFragment.
        if (mMoreInfos == null) {
            Log.i(TAG,"Intent is wrong!");
            toast(R.string.common_load_fail);
            finish();
        }
    }

    private void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setCommonTitleText(mTypeName);
        commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        commonTitle.setBackgroundColor(Color.WHITE);
        commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        // Only the left back icon is handled, and it acts like the system back button.
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case CommonTitle.LEFT_ID:
                        Log.d(TAG, "Click to back.");
                        onBackPressed();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initFragment() {
        // After the activity is recreated, the fragment manager has already restored the fragment
        // with its arguments, so no second fragment is added. The push device id is not among
        // those arguments, so it is set again here.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fl_baby_cartoon_more);
        if (restored instanceof BabyCartoonMoreFragment) {
            ((BabyCartoonMoreFragment) restored).setPushDevice(pushDeviceId);
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        BabyCartoonMoreFragment babyCartoonMoreFragment = new BabyCartoonMoreFragment();

        // The hot flag is stored in both branches; the type id is added only for a category.
        Bundle bundle = new Bundle();
        if(mIsCartoonHot){
            bundle.putBoolean(EXTRA_KEY_IS_CARTOON_HOT, mIsCartoonHot);
        }else{
            bundle.putLong(EXTRA_KEY_TYPE_ID, mTypeId);
            bundle.putBoolean(EXTRA_KEY_IS_CARTOON_HOT, mIsCartoonHot);
        }
        bundle.putSerializable(EXTRA_KEY_MORE_ALBUM_INFO, mMoreInfos);
        babyCartoonMoreFragment.setArguments(bundle);

        babyCartoonMoreFragment.setPushDevice(pushDeviceId);

        ft.add(R.id.fl_baby_cartoon_more, babyCartoonMoreFragment);
        ft.commit();
    }

    /**
     * Required by the fragment's listener interface; no fragment interaction is handled here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Read from the intent in getIntentParams and handed to the fragment in initFragment; it stays
     * null when the extra is absent.
     */
    private String pushDeviceId = null;

}
