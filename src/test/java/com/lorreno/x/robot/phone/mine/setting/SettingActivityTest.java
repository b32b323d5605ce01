package com.lorreno.x.robot.phone.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.login.LoginActivity;
import com.lorreno.x.robot.phone.mine.MineTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings: logging out after the confirmation closes the screen and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void logsOut() throws Exception {
        cloud = MineTestSupport.startLoggedIn();
        SettingActivity screen = MineTestSupport.launch(SettingActivity.class, new Intent());

        screen.findViewById(R.id.setting_button_login_out).performClick();
        MineTestSupport.settle();
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("LoginOutDialog")).getView()
                .findViewById(R.id.dialog_update_login_out_positive).performClick();
        MineTestSupport.settle();

        assertTrue(screen.isFinishing());
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
