/*
 * Drives the add-device flow for baby 1 against a cloud server that MineTestSupport starts with
 * the user already logged in. First a scanned code binds a robot and the Wi-Fi set-up screen is
 * walked through to its finish. Then a serial number typed by hand binds a monitor. Each binding
 * is checked twice: by the success screen the add screen starts next, and by the device type
 * cached under baby 1. The server is created inside the test and stopped after it.
 */
package com.lorreno.x.robot.phone.adddevice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleCacheManager;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.mine.MineTestSupport;
import com.lorreno.x.robot.phone.wificonfig.WiFiConfigActivity;
import com.mm.android.commonlib.scancode.ScanResultCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

/** Adding a robot: its scanned code binds it to the baby, then its Wi-Fi is configured; a typed serial number binds one too. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceScanCodeActivityTest {

    /**
     * Set by the test itself rather than in a set-up method, so tearDown can stop only a server
     * that the test reached.
     */
    private CloudServer cloud;

    @After
    public void tearDown() {
        // Stops this test's server so that the next test starts its own.
        cloud.stop();
    }

    @Test
    public void bindsAScannedRobotAndConfiguresItsWifi() throws Exception {
        cloud = MineTestSupport.startLoggedIn();
        // The record the server returns on binding. Its deviceId matches the SN in the scanned
        // text, and its deviceType is what the cache check below expects.
        cloud.put("device", "{\"deviceId\":\"ROBOT9\",\"model\":\"CE-BR1\",\"deviceType\":\"robot\",\"ability\":\"REMINDER\"}");
        // The babyId extra of 1 is the baby MineTestSupport creates, and the bound device is then
        // looked up under baby 1.
        AddDeviceScanCodeActivity scan = MineTestSupport.launch(AddDeviceScanCodeActivity.class, new Intent().putExtra("babyId", 1L));
        // The scan fragment hands the decoded text to the screen's callback.
        Field callBack = AddDeviceScanCodeActivity.class.getDeclaredField("mScanResultCallBack");
        // The callback field is private, so it must be made accessible before get can read it.
        callBack.setAccessible(true);
        ((ScanResultCallBack) callBack.get(scan)).callBack("{SN:ROBOT9,DT:CE-BR1}");
        // Lets the server answer the bind request and the main thread handle the reply before the
        // next screen is asserted.
        MineTestSupport.settle();

        // A device of type robot leads to RobotAddSuccessActivity; the monitor case further down
        // leads to a different screen.
        assertEquals(RobotAddSuccessActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertEquals("robot", DeviceModuleCacheManager.getInstance().getDeviceInfo(1, "ROBOT9").getDeviceType());

        // The active network is set to a connected Wi-Fi network before the Wi-Fi screen is built,
        // so the screen sees it from the start.
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Built directly with the bound robot's babyId and deviceId, instead of from an intent the
        // add screen started.
        WiFiConfigActivity wifi = Robolectric.buildActivity(WiFiConfigActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WiFiConfigActivity.class).putExtra("babyId", 1L).putExtra("deviceId", "ROBOT9")).setup().get();
        ((CheckBox) wifi.findViewById(R.id.power_on_check)).setChecked(true);
        // Each step's check box is ticked before its step button is clicked, and steps 11 to 13 go
        // in order.
        wifi.findViewById(R.id.btn_smartconfig_step11_device_on_power).performClick();
        ((CheckBox) wifi.findViewById(R.id.btn_smartconfig_step12_check)).setChecked(true);
        wifi.findViewById(R.id.btn_smartconfig_step12_hear_wifi_config).performClick();
        wifi.findViewById(R.id.btn_smartconfig_step13_next).performClick();
        ((EditText) wifi.findViewById(R.id.smartconfig_net_pwd)).setText("wifi-secret");
        // The Wi-Fi password is entered before this click, which starts the set-up.
        wifi.findViewById(R.id.btn_smartconfig_step2_next_btn).performClick();
        // The screen asks the server every few seconds whether the robot came online.
        for (int i = 0; i < 3; i++) {
            // Each settle advances the looper clock 20 × 200 ms = 4 s, so three rounds give about
            // 12 s of polling time.
            MineTestSupport.settle();
        }
        // The finish layout becomes visible only once the polling has seen the robot online.
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.smartconfig_finish_layout).getVisibility());
        wifi.findViewById(R.id.smartconfig_finish_btn).performClick();
        // The finish button ends the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(wifi).getResultCode());

        // A serial number typed by hand binds the robot made with it.
        cloud.put("device", "{\"deviceId\":\"CAM000000000017\",\"model\":\"CE-M1\",\"deviceType\":\"monitor\"}");
        // A second add screen for the same baby, used for the typed serial number.
        AddDeviceScanCodeActivity typed = MineTestSupport.launch(AddDeviceScanCodeActivity.class, new Intent().putExtra("babyId", 1L));
        // Opens the input for a serial number typed by hand.
        typed.findViewById(R.id.click_input_serial_btn).performClick();
        ((EditText) typed.findViewById(R.id.adddevice_scancode_input_monitor_serial)).setText("cam000000000017");
        // The serial was typed in lower case, while the server record and the cache lookup below
        // use upper case.
        typed.findViewById(R.id.adddevice_scancode_confim_monitor_serial).performClick();
        MineTestSupport.settle();
        // A monitor type leads to MonitorAddSuccessActivity rather than the robot's success
        // screen.
        assertEquals(MonitorAddSuccessActivity.class.getName(), shadowOf(typed).getNextStartedActivity().getComponent().getClassName());
        assertEquals("monitor", DeviceModuleCacheManager.getInstance().getDeviceInfo(1, "CAM000000000017").getDeviceType());
    }
}
