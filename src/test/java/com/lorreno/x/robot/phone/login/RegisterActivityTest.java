/*
 * Tests the registration screens against a CloudServer that StartTestSupport.startCloud starts
 * before each test, and that is stopped after each test. RegisterActivity shows its steps as
 * fragments in content_container. step() looks the current step up on every call because the step
 * on show changes, and askForCode fills in the first step and waits for the code step. The tests
 * cover registering by email and by phone with the code the server issued (read through
 * validCode), a wrong code, the submit state and password eye on the step-two screen, re-creating
 * two screens, and the agreement page.
 */
package com.lorreno.x.robot.phone.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.view.PasswordEyeEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering a new account with the valid code sent to it, then logging in with it; the screens
 * the register steps open (the code check, the user agreement).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = StartTestSupport.startCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The step on top of the activity's fragment container. */
    private static View step(RegisterActivity screen) {
        // Looks the fragment up by container id on every call, so callers get the step on show at
        // that moment. If no fragment is in the container, calling getView on null throws.
        return screen.getSupportFragmentManager().findFragmentById(R.id.content_container).getView();
    }

    /** Types the account on the first step and asks for a code; returns once the code step shows. */
    private static void askForCode(RegisterActivity screen, String account) throws Exception {
        ((EditText) step(screen).findViewById(R.id.register_phone_number)).setText(account);
        StartTestSupport.tap(step(screen).findViewById(R.id.register_step_one));
        // The code input exists only on the code step, so once it appears the first step has been
        // left.
        StartTestSupport.until(() -> step(screen).findViewById(R.id.check_valid_input_et) != null);
        // The tip must repeat the typed account exactly.
        assertEquals("A verification code was sent to " + account,
                ((TextView) step(screen).findViewById(R.id.check_valid_code_tip_tv)).getText().toString());
    }

    @Test
    public void registersByEmailWithTheCodeSentAndLogsIn() throws Exception {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // register_way_btn switches the first step to email entry. The test waits for the email
        // label to be visible before typing the account.
        step(screen).findViewById(R.id.register_way_btn).performClick();
        StartTestSupport.until(() -> step(screen).findViewById(R.id.email_address_text).getVisibility() == View.VISIBLE);
        askForCode(screen, "mia@example.com");

        ((EditText) step(screen).findViewById(R.id.check_valid_input_et)).setText(cloud.validCode("mia@example.com"));
        // The typed code was read from the server for this account, so the check is expected to
        // pass.
        step(screen).findViewById(R.id.check_valid_code_check_btn).performClick();
        StartTestSupport.until(() -> step(screen).findViewById(R.id.reset_password_submit) != null);
        ((PasswordEyeEditText) step(screen).findViewById(R.id.reset_password_new_passwored)).setText("garden2024");
        ((PasswordEyeEditText) step(screen).findViewById(R.id.reset_password_ensure_passwored)).setText("garden2024");
        // The same password is typed into both fields before submitting.
        step(screen).findViewById(R.id.reset_password_submit).performClick();

        Intent started = StartTestSupport.nextStarted();
        // Registration ends in a LoginActivity with relogining set, the new account in the user
        // cache, and the register screen finishing.
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("relogining", false));
        assertEquals("mia@example.com", UserModuleCacheManager.getInstance().getUserInfo().getUsername());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void registerStepTwoRegistersThePhoneWithItsCodeAndLogsIn() throws Exception {
        RegisterStepTwoActivity screen = Robolectric.buildActivity(RegisterStepTwoActivity.class,
                new Intent().putExtra("USERNUM", "13900000002")).setup().get();
        StartTestSupport.tap(screen.findViewById(R.id.register_reGet));
        // Tapping reGet asks the server for a code. The test waits until the server holds a code
        // for this number before typing it.
        StartTestSupport.until(() -> cloud.validCode("13900000002") != null);

        ((EditText) screen.findViewById(R.id.register_verification_code)).setText(cloud.validCode("13900000002"));
        ((EditText) screen.findViewById(R.id.register_set_password)).setText("garden2024");
        StartTestSupport.tap(screen.findViewById(R.id.register_sure));

        // A user appearing in the cache marks success. The username and the success toast are
        // checked after that.
        StartTestSupport.until(() -> UserModuleCacheManager.getInstance().getUserInfo() != null);
        assertEquals("13900000002", UserModuleCacheManager.getInstance().getUserInfo().getUsername());
        assertEquals(screen.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerStepTwoEnablesSubmitWhenTheCodeIsTypedAfterThePassword() {
        RegisterStepTwoActivity screen = Robolectric.buildActivity(RegisterStepTwoActivity.class,
                new Intent().putExtra("USERNUM", "13900000003")).setup().get();
        ((EditText) screen.findViewById(R.id.register_set_password)).setText("garden2024");
        ((EditText) screen.findViewById(R.id.register_verification_code)).setText("123456");
        // The password is filled before the code, and submit must end up enabled with that order.
        assertTrue(screen.findViewById(R.id.register_sure).isEnabled());
    }

    @Test
    public void registerStepTwoEyeShowsThePasswordAsText() {
        RegisterStepTwoActivity screen = Robolectric.buildActivity(RegisterStepTwoActivity.class,
                new Intent().putExtra("USERNUM", "13900000003")).setup().get();
        screen.findViewById(R.id.register_eye).performClick();
        // After the eye is tapped, the field's input type must be exactly TYPE_CLASS_TEXT OR'd
        // with TYPE_TEXT_VARIATION_VISIBLE_PASSWORD.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) screen.findViewById(R.id.register_set_password)).getInputType());
    }

    @Test
    public void aWrongValidCodeShowsTheMessageAndStays() throws Exception {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        askForCode(screen, "13900000001");

        // Picks a code that cannot match the issued one: "000000", or "111111" when the issued
        // code is "000000".
        String wrong = "000000".equals(cloud.validCode("13900000001")) ? "111111" : "000000";
        ((EditText) step(screen).findViewById(R.id.check_valid_input_et)).setText(wrong);
        step(screen).findViewById(R.id.check_valid_code_check_btn).performClick();
        StartTestSupport.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // The RestAPI_1102 string is the toast expected for a rejected code. The code field still
        // being there and no activity having started show the screen stayed on this step.
        assertEquals(screen.getString(R.string.RestAPI_1102), ShadowToast.getTextOfLatestToast());
        assertNotNull(step(screen).findViewById(R.id.check_valid_input_et));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theFirstStepShowsAgainWhenTheScreenIsRecreated() {
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class).setup();
        // recreate destroys and rebuilds the activity, and the first step's phone field must come
        // back.
        screen.recreate();
        assertNotNull(screen.get().findViewById(R.id.register_phone_number));
    }

    @Test
    public void theCodeScreenShowsItsStepAgainWhenRecreated() {
        ActivityController<GetValidCodeActivity> screen = Robolectric.buildActivity(GetValidCodeActivity.class).setup();
        screen.recreate();
        // GetValidCodeActivity must show the same phone field after it is recreated.
        assertNotNull(screen.get().findViewById(R.id.register_phone_number));
    }

    @Test
    public void theUserAgreementOpensFromTheFirstStep() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.register_agreement).performClick();
        Intent started = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterAgreementActivity.class.getName(), started.getComponent().getClassName());

        RegisterAgreementActivity agreement = Robolectric.buildActivity(RegisterAgreementActivity.class, started).setup().get();
        WebView page = agreement.findViewById(R.id.register_content_webview);
        // The agreement page is loaded from the app's assets. The shadow WebView records the last
        // URL passed to loadUrl.
        assertEquals("file:///android_asset/htmls/agreenment.htm", shadowOf(page).getLastLoadedUrl());
    }
}
