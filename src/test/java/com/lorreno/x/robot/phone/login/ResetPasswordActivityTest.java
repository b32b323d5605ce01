/*
 * Drives the password-reset screens under Robolectric against a CloudServer that setUp starts
 * before each test and tearDown stops after it. The first test walks the fragment-based flow:
 * phone number, then the code the server holds for that phone, then a new password typed twice,
 * and ends on a relogin start of LoginActivity. The second walks the two-activity flow, carrying
 * step one's intent into step two, and proves the new password logs in through UserModuleProxy.
 * The last two check step two's confirm button and password eye on a screen built straight from an
 * intent, with no server round trip.
 */
package com.lorreno.x.robot.phone.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxyTest;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.view.PasswordEyeEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Resetting a forgotten password with a code sent to the account's phone. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    /**
     * One number serves every test: it is typed into the screens, used to fetch the valid code,
     * and compared with the cached username.
     */
    private static final String PHONE = "13800000000";
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server here, and tearDown stops it, even in the two tests that
        // never call it.
        cloud = StartTestSupport.startCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Returns the view of whatever fragment fills content_container at that moment. The shown step
     * changes as the flow advances, so callers look it up again after each step instead of keeping
     * an older view.
     */
    private static View step(ResetPasswordActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.content_container).getView();
    }

    @Test
    public void resetsWithTheCodeThenLogsInWithTheNewPassword() throws Exception {
        ResetPasswordActivity screen = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        ((EditText) step(screen).findViewById(R.id.register_phone_number)).setText(PHONE);
        // Submitting the number moves the flow to the code step; until blocks until that step's
        // input field exists.
        StartTestSupport.tap(step(screen).findViewById(R.id.register_step_one));
        StartTestSupport.until(() -> step(screen).findViewById(R.id.check_valid_input_et) != null);

        ((EditText) step(screen).findViewById(R.id.check_valid_input_et)).setText(cloud.validCode(PHONE));
        // The code typed above is the one the server issued for PHONE, so the check passes and the
        // password step follows, as the next wait expects.
        step(screen).findViewById(R.id.check_valid_code_check_btn).performClick();
        StartTestSupport.until(() -> step(screen).findViewById(R.id.reset_password_submit) != null);
        ((PasswordEyeEditText) step(screen).findViewById(R.id.reset_password_new_passwored)).setText("harbour77");
        ((PasswordEyeEditText) step(screen).findViewById(R.id.reset_password_ensure_passwored)).setText("harbour77");
        // Both password fields hold the same value, so submitting is expected to succeed and leave
        // the reset screen.
        step(screen).findViewById(R.id.reset_password_submit).performClick();

        // nextStarted yields the next activity the app started; here it must be the login screen.
        Intent started = StartTestSupport.nextStarted();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The login screen must be told it is a relogin, through the relogining extra, whose
        // default here is false.
        assertTrue(started.getBooleanExtra("relogining", false));
        // After the reset, the cached user is the account whose number was typed.
        assertEquals(PHONE, UserModuleCacheManager.getInstance().getUserInfo().getUsername());
    }

    @Test
    public void forgetPasswordStepsSetTheNewPassword() throws Exception {
        // The older flow runs as two activities; step one only asks for the number.
        ForgetPasswordStepOneActivity one = Robolectric.buildActivity(ForgetPasswordStepOneActivity.class).setup().get();
        ((EditText) one.findViewById(R.id.forgetPassword_username)).setText(PHONE);
        StartTestSupport.tap(one.findViewById(R.id.forgetPassword_sure));
        // Step one hands over to step two through this intent, which the test reuses below so step
        // two gets every extra step one put in it.
        Intent next = StartTestSupport.nextStarted();
        assertEquals(ForgetPasswordStepTwoActivity.class.getName(), next.getComponent().getClassName());

        ForgetPasswordStepTwoActivity two = Robolectric.buildActivity(ForgetPasswordStepTwoActivity.class, next).setup().get();
        ((EditText) two.findViewById(R.id.forgetPassword_verification_code)).setText(cloud.validCode(PHONE));
        ((EditText) two.findViewById(R.id.forgetPassword_set_password)).setText("harbour77");
        // Clears earlier toasts so the wait below can only end on a toast raised by this submit.
        ShadowToast.reset();
        StartTestSupport.tap(two.findViewById(R.id.forgetPassword_sure));
        StartTestSupport.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // A toast appearing is not enough; it must be the reset-success message.
        assertEquals(two.getString(R.string.reset_password_success), ShadowToast.getTextOfLatestToast());

        // Reply collects the login callback, and await blocks until it arrives, so the check runs
        // on the real answer from the server.
        UserModuleProxyTest.Reply login = new UserModuleProxyTest.Reply();
        UserModuleProxy.getInstance().login(PHONE, "harbour77", login);
        assertEquals(HandleMessageCode.HMC_SUCCESS, login.await().what);
    }

    @Test
    public void forgetPasswordStepTwoEnablesConfirmWhenTheCodeIsTypedAfterThePassword() {
        // Step two built directly, with the number passed in the USERNUM extra that step one would
        // normally supply.
        ForgetPasswordStepTwoActivity two = Robolectric.buildActivity(ForgetPasswordStepTwoActivity.class,
                new Intent().putExtra("USERNUM", PHONE)).setup().get();
        ((EditText) two.findViewById(R.id.forgetPassword_set_password)).setText("harbour77");
        ((EditText) two.findViewById(R.id.forgetPassword_verification_code)).setText("123456");
        // The password is typed first and the code last, so the confirm button must react to a
        // change in the code field, not only in the password field.
        assertTrue(two.findViewById(R.id.forgetPassword_sure).isEnabled());
    }

    @Test
    public void forgetPasswordStepTwoEyeShowsThePasswordAsText() {
        ForgetPasswordStepTwoActivity two = Robolectric.buildActivity(ForgetPasswordStepTwoActivity.class,
                new Intent().putExtra("USERNUM", PHONE)).setup().get();
        // One tap on the eye must switch the password field to visible text input.
        two.findViewById(R.id.forgetPassword_eye).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) two.findViewById(R.id.forgetPassword_set_password)).getInputType());
    }
}
