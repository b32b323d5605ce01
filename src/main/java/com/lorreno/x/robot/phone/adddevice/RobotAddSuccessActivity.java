/*
 * Shows the screen confirming that a robot was added, on the common background colour, and closes
 * it when its button is pressed.
 */
package com.lorreno.x.robot.phone.adddevice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lorreno.x.robot.phone.R;

public class RobotAddSuccessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adddevice_robot_add_success);

        // The background colour is applied in code from common_background_color, replacing any
        // background the layout gives this view.
        RelativeLayout bglayout = (RelativeLayout)findViewById(R.id.adddevice_robot_successadd_bglayout);
        bglayout.setBackgroundColor(this.getResources().getColor(R.color.common_background_color));


        // The button's only action is finish(), with no result returned to the caller.
        Button bt = (Button)this.findViewById(R.id.adddevice_robot_add_btn);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
