/*
 * Starts the launcher against a cloud server. On a first start it must open the guide. After a
 * login, the app's clearApp and one showing of the guide, it must open the login screen with the
 * auto-login flag and the kept user. That login screen then opens the main screen without anything
 * being typed.
 */
package com.lorreno.x.robot.phone.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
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
        // Memory is empty and the guide has not been shown, so the launcher's first start goes to
        // the guide.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent started = StartTestSupport.nextStarted();
        assertEquals(GuideActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theKeptTokenLogsInByItselfAndOpensTheMainScreen() throws Exception {
        // Logs in once through the login screen, which stores the account and token that the rest
        // of the test relies on.
        assertEquals(MainActivity.class.getName(), StartTestSupport.logIn(cloud).getComponent().getClassName());
        // Left as exitApp leaves it: only the kept account and token remain; the guide was seen.
        LCRobotPhoneApplication.getApplication().clearApp();
        Robolectric.buildActivity(GuideActivity.class).setup();

        // The second start, after the guide has been built once.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent started = StartTestSupport.nextStarted();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The isautologin extra tells the login screen to log in by itself.
        assertTrue(started.getBooleanExtra("isautologin", false));
        // The kept user is restored into the cache before the login screen runs.
        assertEquals("13800000000", UserModuleCacheManager.getInstance().getUserInfo().getUsername());
        // Built from the started intent so it carries the auto-login extra, and no field is filled
        // in.
        Robolectric.buildActivity(LoginActivity.class, started).setup();
        assertEquals(MainActivity.class.getName(), StartTestSupport.nextStarted().getComponent().getClassName());
    }
}
