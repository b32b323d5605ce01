/*
 * Activity that only sets the activity_pictures layout on top of what the base fragment activity
 * provides.
 */
package com.lorreno.x.robot.phone.main;

import android.os.Bundle;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;

public class ShowpicturesActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictures);
    }
}
