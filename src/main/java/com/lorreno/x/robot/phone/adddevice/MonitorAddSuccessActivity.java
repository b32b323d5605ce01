/*
 * Shows the screen confirming that a monitor was added, and closes it when its button is pressed.
 */
package com.lorreno.x.robot.phone.adddevice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorreno.x.robot.phone.R;

public class MonitorAddSuccessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adddevice_monitor_add_success);

        // The button only calls finish(), with no result set for the caller.
        Button bt = (Button)this.findViewById(R.id.adddevice_monitor_add_btn);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
