/*
 * Logs in through the login screen and opens the main screen, then logs out in two ways. One uses
 * the settings screen's confirm dialog. The other makes the server refuse the kept token, which
 * opens a remote-login notice whose OK button logs out. Either way assertLoggedOut expects the
 * login screen started, the main screen finishing, the user info, baby list and stored token all
 * cleared.
 */
package com.lorreno.x.robot.phone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxyTest;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.RemoteLoginDialogActivity;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.login.LoginActivity;
import com.lorreno.x.robot.phone.login.StartTestSupport;
import com.lorreno.x.robot.phone.mine.setting.SettingActivity;
import com.lorreno.x.ui.widget.ControlScrollViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logging out: back to the login screen with the session's caches cleared. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private CloudServer cloud;
    private MainActivity main;

    /** Logs in on the login screen and opens the main screen with its tabs. */
    @Before
    public void setUp() throws Exception {
        cloud = StartTestSupport.startCloud();
        // The main screen is built from the intent that logIn's login started.
        main = Robolectric.buildActivity(MainActivity.class, StartTestSupport.logIn(cloud)).setup().get();
        ControlScrollViewPager tabs = main.findViewById(R.id.mainViewPager);
        // Waits for the tabs' adapter, which is set after the main screen's loading.
        StartTestSupport.until(() -> tabs.getAdapter() != null);
        // Each call removes one intent the main screen started, and the loop ends when none is
        // left.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the main screen's permission request
        }
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * nextStarted waits for the started intent, since the logout finishes on background threads.
     */
    private void assertLoggedOut() throws Exception {
        Intent started = StartTestSupport.nextStarted();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(UserModuleCacheManager.getInstance().getUserInfo());
        assertTrue(LCMemory.getManager(BabyManager.class).getBabyList().isEmpty());
        // A cleared token reads back as an empty string, not as null.
        assertEquals("", PreferencesHelper.getInstance(main).getString("preference.ACCESSTOKEN"));
    }

    @Test
    public void logoutInTheSettingsReturnsToLoginWithTheCachesCleared() throws Exception {
        // A separate settings screen; its logout must also finish the main screen.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_button_login_out).performClick();
        // The confirm dialog is found by its fragment tag once it has been added.
        StartTestSupport.until(() -> settings.getSupportFragmentManager().findFragmentByTag("LoginOutDialog") != null);
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("LoginOutDialog");
        // tap waits 600 ms, so this click is not dropped as following another one too closely.
        StartTestSupport.tap(confirm.getDialog().findViewById(R.id.dialog_update_login_out_positive));

        assertLoggedOut();
        // The settings screen that started the logout is finishing too.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aTokenRefusedWith403OpensTheRemoteLoginNoticeWhoseOkLogsOut() throws Exception {
        // Logs the session out on the server while the app keeps its token, so the next request is
        // made with a token the server no longer accepts.
        UserModuleProxyTest.Reply logout = new UserModuleProxyTest.Reply();
        UserModuleProxy.getInstance().logoutUser(logout);
        logout.await();
        // The reply itself is not checked; what is checked is the screen the app starts on the
        // refusal.
        BabyModuleProxy.getInstance().getBabyList(new XHandler() {
            @Override
            public void handleBusiness(android.os.Message msg) {
            }
        });
        Intent notice = StartTestSupport.nextStarted();
        // Resolved through the package manager rather than read with getComponent, so the check
        // holds even if the intent names an action instead of a class.
        assertEquals(RemoteLoginDialogActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(notice, 0).activityInfo.name);

        // OK on the notice performs the logout that assertLoggedOut then checks.
        Robolectric.buildActivity(RemoteLoginDialogActivity.class, notice).setup().get()
                .findViewById(R.id.remote_login_confirm).performClick();
        assertLoggedOut();
    }
}
