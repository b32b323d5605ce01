package com.lorreno.x.robot.phone.accompany.adddevice;

import android.os.Bundle;

import com.lorreno.x.robot.phone.adddevice.ConfigMonitorActivity2;

/**
 * Monitor set-up opened from ScanCodeActivity with the scanned serial under "code". The set-up
 * itself is ConfigMonitorActivity2's, which reads the serial under "deviceId".
 */
public class ConfigMonitorActivity extends ConfigMonitorActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, which reads "deviceId"; an existing "deviceId" is kept
        // and not overwritten by "code".
        if (!getIntent().hasExtra("deviceId")) {
            getIntent().putExtra("deviceId", getIntent().getStringExtra("code"));
        }
        super.onCreate(savedInstanceState);
    }
}
