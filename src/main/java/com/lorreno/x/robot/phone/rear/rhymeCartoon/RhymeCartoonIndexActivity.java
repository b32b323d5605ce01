/*
 * Hosts the rhyme and cartoon section, choosing its title and content fragment from the intent's
 * type extra. The type 0x01 shows the baby cartoon fragment, 0x02 the child story fragment, and a
 * missing or other value shows the tabbed index fragment; the two single-content fragments receive
 * the device id extra. onCreate must read the intent before it builds the title and fragment,
 * because both depend on sourceType.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.BabyCartoonFragment;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory.ChildStoryFragment;
import com.lorreno.x.ui.widget.CommonTitle;

public class RhymeCartoonIndexActivity extends BaseFragmentActivity {
    private static final String TAG = "50339-"+ RhymeCartoonIndexActivity.class.getSimpleName();
    public static final int SOURCE_CARTOON = 0x01;
    public static final int SOURCE_RHYME = 0x02;

    public static final String INTENT_EXTRA_TYPE = "extra_type";
    public static final String INTENT_EXTRA_DEVICE_ID = "extra_device_id";
    /**
     * Stays 0x00 when the extra is absent, which selects the default title and the index fragment.
     */
    private int sourceType = 0x00;

    /**
     * Passed only to the cartoon and story fragments; the index fragment never receives it.
     */
    private String pushDeviceId = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rhyme_cartoon_index_activity_layout);
        handleIntentData();
        initView();
        initFragment();
    }

    private void handleIntentData(){
        Intent intent = getIntent();
        if(intent == null){
            // finish only schedules the close; onCreate still goes on to build the view and
            // fragment with the default type.
            finish();
            return;
        }

        sourceType = intent.getIntExtra(INTENT_EXTRA_TYPE,0x00);
        pushDeviceId = intent.getStringExtra(INTENT_EXTRA_DEVICE_ID);
    }

    private void initView() {
        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        // The title follows the same type values as initFragment: cartoon title for 0x01, story
        // title for 0x02, and the general title otherwise.
        switch (sourceType){
            case SOURCE_CARTOON:
                commonTitle.setCommonTitleText(R.string.babyCartoon);
                break;
            case SOURCE_RHYME:
                commonTitle.setCommonTitleText(R.string.childStory);
                break;

            default:
                commonTitle.setCommonTitleText(R.string.rear_rhyme_cartoon);
        }
        commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        commonTitle.setBackgroundColor(Color.WHITE);
        commonTitle.setOnTitleClickListener(mTitleClickListener);
    }
    /**
     * Only the left back button is handled; any other event id is just logged.
     */
    private CommonTitle.OnTitleClickListener mTitleClickListener = new CommonTitle.OnTitleClickListener() {
        @Override
        public void onCommonTitleClick(int event) {
            switch (event) {
                // left (back) button
                case CommonTitle.LEFT_ID:
                    RhymeCartoonIndexActivity.this.onBackPressed();
                    break;
                default:
                    LogUtil.d(TAG, "onCommonTitleClick wrong click event id : " + event);
                    break;
            }
        }
    };


    private void initFragment() {
        // After a recreation the fragment manager has already put a fragment back into this
        // container, so it is reused rather than having a second one added on top.
        Fragment restoredFragment = getSupportFragmentManager().findFragmentById(R.id.ll_rear_homepage);
        if (restoredFragment != null) {
            // The restored fragment is given the device id from the current intent, as a freshly
            // created one would be; a restored index fragment gets nothing.
            if (restoredFragment instanceof BabyCartoonFragment) {
                ((BabyCartoonFragment) restoredFragment).setPushDevice(pushDeviceId);
            } else if (restoredFragment instanceof ChildStoryFragment) {
                ((ChildStoryFragment) restoredFragment).setPushDevice(pushDeviceId);
            }
            // Returning here skips the transaction, so no commit is made for a restored activity.
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (sourceType){
            case SOURCE_CARTOON:
                BabyCartoonFragment cartoonFragment = new BabyCartoonFragment();
                cartoonFragment.setPushDevice(pushDeviceId);
                fragmentTransaction.add(R.id.ll_rear_homepage, cartoonFragment);
                break;
            case SOURCE_RHYME:
                ChildStoryFragment rhymeFragment = new ChildStoryFragment();
                rhymeFragment.setPushDevice(pushDeviceId);
                fragmentTransaction.add(R.id.ll_rear_homepage, rhymeFragment);
                break;

            default:
                Fragment rhymeCartoonIndexFragment = new RhymeCartoonIndexFragment();
                fragmentTransaction.add(R.id.ll_rear_homepage, rhymeCartoonIndexFragment);
        }
        // The fragment is added only when none was restored from a saved state.
        fragmentTransaction.commit();


    }
}
