package com.lorreno.x.robot.phone.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher: the guide on a first start; later the login screen, which a kept token skips. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = StartTestSupport.startCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void aFirstStartOpensTheGuide() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent started = StartTestSupport.nextStarted();
        assertEquals(GuideActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theKeptTokenLogsInByItselfAndOpensTheMainScreen() throws Exception {
        cloud.put("baby", "{\"babyId\":1,\"name\":\"Mia\",\"sex\":0,\"birthday\":\"2016-05-01\"}");
        cloud.put("family", "{\"babyId\":1,\"phoneNumber\":\"13800000000\",\"roleId\":2,\"roleName\":\"Mom\",\"permission\":\"admin\"}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret");
        StartTestSupport.tap(login.findViewById(R.id.login_login));
        assertEquals(MainActivity.class.getName(), StartTestSupport.nextStarted().getComponent().getClassName());
        // Left as exitApp leaves it: only the kept account and token remain; the guide was seen.
        LCRobotPhoneApplication.getApplication().clearApp();
        Robolectric.buildActivity(GuideActivity.class).setup();

        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent started = StartTestSupport.nextStarted();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isautologin", false));
        assertEquals("13800000000", UserModuleCacheManager.getInstance().getUserInfo().getUsername());
        Robolectric.buildActivity(LoginActivity.class, started).setup();
        assertEquals(MainActivity.class.getName(), StartTestSupport.nextStarted().getComponent().getClassName());
    }
}
