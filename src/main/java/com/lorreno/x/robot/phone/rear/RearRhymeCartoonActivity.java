/*
 * Hosts the rhyme and cartoon screen: a title bar whose left button goes back, and a single
 * RearRhymeCartoonFragment placed in the ll_rear_homepage container. onCreate sets the layout
 * before initView and initFragment, because both look up views or containers in it.
 */
package com.lorreno.x.robot.phone.rear;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.ui.widget.CommonTitle;

public class RearRhymeCartoonActivity extends BaseFragmentActivity implements RearRhymeCartoonFragment.OnFragmentInteractionListener{

    private final static String TAG = "32752-" + RearRhymeCartoonActivity.class.getSimpleName();

    private CommonTitle commonTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rear_rhyme_cartoon);

        initView();
        initFragment();
    }


    private void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setCommonTitleText(R.string.rear_rhyme_cartoon);
        // Only the left title button is handled; other ids fall through the switch with no effect.
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id){
                    // back button in the title bar
                    case CommonTitle.LEFT_ID:
                        LogUtil.d(TAG, "Click to back.");
                        onBackPressed();
                        break;
                }
            }
        });
    }

    /**
     * Adds the fragment unless the fragment manager has already restored an instance after a
     * recreation.
     */
    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.ll_rear_homepage) != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();

        Fragment rearRhymeCartoonFragment = new RearRhymeCartoonFragment();

        // The commit happens during onCreate, before any state is saved. After a recreation, the
        // check above returns first, so no second copy of the fragment is added.
        ft.add(R.id.ll_rear_homepage, rearRhymeCartoonFragment);
        ft.commit();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
