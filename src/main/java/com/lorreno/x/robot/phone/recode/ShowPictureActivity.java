/*
 * Activity with no window title that shows the activity_showpicture layout; its click handler is
 * empty, so any click routed to it does nothing.
 */
package com.lorreno.x.robot.phone.recode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lorreno.x.robot.phone.R;

public class ShowPictureActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_showpicture);

    }

    @Override
    public void onClick(View v) {
    }
}
