/*
 * Shows a screen made of a title bar and one fragment container. onCreate inflates the layout,
 * then sets the title text, color and back icon. Only a tap on the left icon is acted on, and it
 * goes to onBackPressed. The AlreadyInActivityFragment is added only when no saved state exists,
 * so the title is configured on every creation while the fragment is created once.
 */
package com.lorreno.x.robot.phone.rear;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.ui.widget.CommonTitle;

public class AlreadyInActivity extends AppCompatActivity {

    private CommonTitle commonTitle;
    private static final String TAG = "32752-" + AlreadyInActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_in);
        initView();
        if (savedInstanceState == null) {
            initFragment();
        }
    }

    private void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setCommonTitleText(R.string.rear_already_in_activity);
        commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        // Only CommonTitle.LEFT_ID is handled; taps on any other title element reach the default
        // branch and are ignored.
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int viewId) {
                switch (viewId) {
                    case CommonTitle.LEFT_ID:
                        //返回
                        Log.d(TAG, "Click to back.");
                        onBackPressed();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Adds a new fragment to the container on first creation; after recreation with a saved
     * state the restored fragment is kept instead.
     */
    private void initFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment alreadyInFragment = new AlreadyInActivityFragment();
        fragmentTransaction.add(R.id.fl_already_in_activity, alreadyInFragment);
        fragmentTransaction.commit();
    }
}
