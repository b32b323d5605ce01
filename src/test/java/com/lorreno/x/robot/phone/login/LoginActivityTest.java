/*
 * Runs the login screen against a cloud server holding one account that is family of baby 1, Mia.
 * A successful login must start the main screen, cache the user, store a token, give five tabs and
 * make Mia the current baby. An empty password and a wrong one must each show the same message,
 * start no screen and leave the login screen open.
 */
package com.lorreno.x.robot.phone.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.main.MainActivity;
import com.lorreno.x.ui.widget.ControlScrollViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Logging in on the login screen: on to the main screen, or the app's message and no move. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Started again for each test in setUp and stopped in tearDown.
     */
    private CloudServer cloud;
    /**
     * A new login screen for each test.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        cloud = StartTestSupport.startCloud();
        // The baby and family records are put before the screen is built, so the baby list fetched
        // after login contains Mia.
        cloud.put("baby", "{\"babyId\":1,\"name\":\"Mia\",\"sex\":0,\"birthday\":\"2016-05-01\"}");
        cloud.put("family", "{\"babyId\":1,\"phoneNumber\":\"13800000000\",\"roleId\":2,\"roleName\":\"Mom\",\"permission\":\"admin\"}");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * tap waits 600 ms first, so two logIn calls in one test are not dropped as a double click.
     */
    private void logIn(String user, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        StartTestSupport.tap(login.findViewById(R.id.login_login));
    }

    @Test
    public void logsInAndOpensTheMainScreenWithItsFiveTabs() throws Exception {
        logIn("13800000000", "secret");

        // Waits for the login's reply, since the server answers on background threads.
        Intent started = StartTestSupport.nextStarted();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("13800000000", UserModuleCacheManager.getInstance().getUserInfo().getUsername());
        // A successful login leaves a non-empty token under this preference key.
        assertFalse(PreferencesHelper.getInstance(login).getString("preference.ACCESSTOKEN").isEmpty());
        // The main screen is built from the intent the login started, so it gets that intent's
        // extras.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started).setup();
        ControlScrollViewPager tabs = main.get().findViewById(R.id.mainViewPager);
        // The pager's adapter is set later, after the main screen's loading, so the test waits for
        // it.
        StartTestSupport.until(() -> tabs.getAdapter() != null);
        assertEquals(5, tabs.getAdapter().getCount());
        assertEquals("Mia", LCMemory.getManager(BabyManager.class).getCurrentBaby().getBabyName());
        main.get().findViewById(R.id.button_mine).performClick();
        // The mine button selects the last tab, index 4 of the 5.
        assertEquals(4, tabs.getCurrentItem());
        main.pause().stop().destroy(); // so that no late answer reaches its tabs in a later test
    }

    @Test
    public void anEmptyOrWrongPasswordShowsTheMessageAndStays() throws Exception {
        // No wait is needed here: the empty-password message is already present right after the
        // tap.
        logIn("13800000000", "");
        assertEquals(login.getString(R.string.RestAPI_8888), ShadowToast.getTextOfLatestToast());

        // Reset so that the wait below ends on the message from the wrong password, not on the
        // earlier one.
        ShadowToast.reset();
        logIn("13800000000", "wrong-one");
        StartTestSupport.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // The wrong password gets the same message as the empty one.
        assertEquals(login.getString(R.string.RestAPI_8888), ShadowToast.getTextOfLatestToast());
        // The refused login clears the password field.
        assertEquals("", ((EditText) login.findViewById(R.id.login_password)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
