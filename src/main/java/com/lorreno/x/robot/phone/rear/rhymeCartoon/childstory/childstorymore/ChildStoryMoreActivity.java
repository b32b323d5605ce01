/*
 * Hosts a screen listing more child-story albums, either for one category or for the ranking list.
 * onCreate reads the launch extras first, then inflates the layout, sets up the title bar and
 * attaches a ChildStoreMoreFragment to the container. The category id and hot flag go to the
 * fragment as arguments, while the push device id is handed over through a setter. Launches for a
 * category also report an analytics event.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory.childstorymore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.ui.widget.CommonTitle;
import com.umeng.analytics.MobclickAgent;

public class ChildStoryMoreActivity extends BaseFragmentActivity {
    private static final String TAG = "32752-"+ChildStoryMoreActivity.class.getSimpleName();
    /**
     * These keys are read by getIntentParams and reused as fragment argument keys;
     * EXTRA_KEY_ALBUM_INFO has the same value as the key the album store writes into its click
     * result intent.
     */
    public static final String EXTRA_KEY_TYPE_ID = "type_id";
    public static final String EXTRA_KEY_TYPE_NAME = "type_name";
    public static final String EXTRA_KEY_IS_HOT_ALBUM = "is_hot_album";
    public static final String EXTRA_KEY_ALBUM_INFO = "album_info";
    public static final String EXTRA_KEY_PUSH_DEVICE = "type_push_device_id";
    /**
     * Stays 0 for hot-album launches because only the non-hot branch reads it; -1 means the type
     * id extra was missing.
     */
    private long mTypeId;
    private String mTypeName;
    private boolean mIsAlbumHot;
    private CommonTitle commonTitle;
    /**
     * Null when the launching intent has no push device extra; it is passed unchanged to the
     * fragment.
     */
    private String pushDeviceId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "[onCreate]");
        // Must run before initView and initFragment, which read the title, hot flag, type id and
        // push device id set here.
        getIntentParams();
        setContentView(R.layout.activity_child_story_more);
        initView();
        initFragment();
    }

    private void getIntentParams() {
        if (getIntent() != null) {
            mIsAlbumHot = getIntent().getBooleanExtra(EXTRA_KEY_IS_HOT_ALBUM, false);
            pushDeviceId = getIntent().getStringExtra(EXTRA_KEY_PUSH_DEVICE);
            // The ranking list has no category, so its title comes from a string resource and no
            // analytics event is sent.
            if (mIsAlbumHot) {
                mTypeName = getResources().getString(R.string.child_rank);
            } else {
                mTypeName = getIntent().getStringExtra(EXTRA_KEY_TYPE_NAME);
                mTypeId = getIntent().getLongExtra(EXTRA_KEY_TYPE_ID, -1);
                String mobTypeName = null;
                // analytics event id per child story category
                switch ((int) mTypeId) {
                    case 237:
                        mobTypeName = "MobClick_Ergegushi_Kepuzhangzhishi";
                        break;

                    case 253:
                        mobTypeName = "MobClick_Ergegushi_Ergedaquan";
                        break;

                    case 254:
                        mobTypeName = "MobClick_Ergegushi_Guoxueqimeng";
                        break;

                    case 263:
                        mobTypeName = "MobClick_Ergegushi_Yinwenmoerduo";
                        break;

                    case 264:
                        mobTypeName = "MobClick_Ergegushi_Aitinggushi";
                        break;

                    case 265:
                        mobTypeName = "MobClick_Ergegushi_Katongdonghuapian";
                        break;

                    // Ids other than the six listed are only logged; mobTypeName stays null, so
                    // the isEmpty check below skips the event.
                    default:
                        LogUtil.d(TAG, " unkonwn child story type");
                        break;
                }
                if (!TextUtils.isEmpty(mobTypeName))MobclickAgent.onEvent(this, mobTypeName);
            }
            Log.i(TAG, "albumId: " + mTypeId);
        }
        // Only a non-hot launch without EXTRA_KEY_TYPE_ID reaches -1, through getLongExtra's
        // default; the user sees a load-failure toast and the activity finishes.
        if (mTypeId == -1) {
            Log.i(TAG, "Intent is wrong!");
            toast(R.string.common_load_fail);
            finish();
        }
    }

    private void initView()
    {
        commonTitle = (CommonTitle)findViewById(R.id.common_title);
        commonTitle.setCommonTitleText(mTypeName);
        // Opaque white bar with a red back arrow; only the left icon is handled, and it acts like
        // the system back key.
        commonTitle.setBackgroundColor(0xFFFFFFFF);
        commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case CommonTitle.LEFT_ID:
                        Log.d(TAG, "Click to back.");
                        ChildStoryMoreActivity.this.onBackPressed();
                        break;
                }
            }
        });
    }
    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a configuration change, the fragment manager has already restored the fragment
        // into this container. Reusing it avoids stacking a second list, and the push device id is
        // applied again on the restored instance.
        Fragment restored = fragmentManager.findFragmentById(R.id.fl_child_story_more);
        if (restored instanceof ChildStoreMoreFragment) {
            ((ChildStoreMoreFragment) restored).setPushDevice(pushDeviceId);
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ChildStoreMoreFragment childStoreMoreFragment = new ChildStoreMoreFragment();
        Bundle bundle = new Bundle();
        // The category id is passed only for non-hot lists; the hot flag is always passed.
        if(!mIsAlbumHot) bundle.putLong(EXTRA_KEY_TYPE_ID, mTypeId);
        bundle.putBoolean(EXTRA_KEY_IS_HOT_ALBUM, mIsAlbumHot);
        childStoreMoreFragment.setArguments(bundle);
        childStoreMoreFragment.setPushDevice(pushDeviceId);
        fragmentTransaction.add(R.id.fl_child_story_more, childStoreMoreFragment);
        fragmentTransaction.commit();
    }
}
