package com.lorreno.x.robot.phone.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.login.LoginActivity;
import com.lorreno.x.robot.phone.login.StartTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the splash counts down, then opens login, or with a stored account logs in. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = StartTestSupport.startCloud();
        cloud.put("startup", "{\"vga\":\"480*800\",\"imgUrl\":\"\"}");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void countsDownThenOpensLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView time = splash.findViewById(R.id.splashTime);
        StartTestSupport.until(() -> time.getVisibility() == View.VISIBLE);
        assertEquals("» 9s Skip", time.getText().toString());

        Intent started = StartTestSupport.nextStarted();
        assertEquals("» 0s Skip", time.getText().toString());
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aStoredAccountLogsInAndOpensTheMainScreen() throws Exception {
        cloud.put("baby", "{\"babyId\":1,\"name\":\"Mia\",\"sex\":0,\"birthday\":\"2016-05-01\"}");
        cloud.put("family", "{\"babyId\":1,\"phoneNumber\":\"13800000000\",\"roleId\":2,\"roleName\":\"Mom\",\"permission\":\"admin\"}");
        Utils.savaData(RuntimeEnvironment.getApplication(), "username", "13800000000");
        Utils.savaData(RuntimeEnvironment.getApplication(), "password", "secret");

        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent started = StartTestSupport.nextStarted();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("13800000000", UserModuleCacheManager.getInstance().getUserInfo().getUsername());
    }
}
