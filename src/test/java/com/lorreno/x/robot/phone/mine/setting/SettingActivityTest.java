/*
 * Covers the settings screen against a CloudServer in one pass. About must open AboutUsActivity.
 * Feedback is sent from a built FeedBackActivity and must appear in the server's feedback rows.
 * Clearing the cache must delete a planted file and then show a success toast. The version check
 * runs the started LoginGetUpdateInfoService and must show the published version in a dialog.
 * Logging out after the confirmation must finish the screen and start LoginActivity.
 */
package com.lorreno.x.robot.phone.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.login.LoginActivity;
import com.lorreno.x.robot.phone.login.LoginGetUpdateInfoService;
import com.lorreno.x.robot.phone.mine.MineTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Settings: about, feedback (kept in the user's feedback list), clearing the cache, the version
 * check against the published version, and logging out after the confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void aboutFeedbackCacheVersionAndLogOut() throws Exception {
        cloud = MineTestSupport.startLoggedIn();
        // Publishes a newer client version on the server for the update check to find.
        cloud.put("clientversion", "{\"android\":{\"lastVersion\":\"9.1.0\",\"updateInfo\":\"Faster\"}}");
        SettingActivity screen = MineTestSupport.launch(SettingActivity.class, new Intent());

        screen.findViewById(R.id.setting_rl_about_us).performClick();
        // Only the started intent is checked; the about screen itself is not built.
        assertEquals(AboutUsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.setting_rl_feedback).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_edittext)).setText("The robot sings too loud");
        feedback.findViewById(R.id.feedback_btn_submit).performClick();
        MineTestSupport.settle();
        assertTrue(feedback.isFinishing());
        // The first feedback row must contain the text that was sent.
        assertTrue(cloud.rows("feedback").get(0).contains("The robot sings too loud"));

        // The file planted in the cache directory shows whether clearing really deletes files.
        File cached = new File(screen.getCacheDir(), "old.jpg");
        assertTrue(cached.createNewFile());
        screen.findViewById(R.id.setting_rl_clear_cache).performClick();
        // The file is already gone right after the tap, while the success toast only comes after
        // the dialog's delay.
        assertFalse(cached.exists());
        Thread.sleep(2100); // the result shows after the dialog's two seconds
        MineTestSupport.settle();
        assertEquals(screen.getString(R.string.mine_setting_clean_cache_success), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.setting_rl_version_update).performClick();
        // Robolectric only records started services, so the test builds the version check service
        // and delivers one start command to it.
        Intent check = shadowOf(screen).getNextStartedService();
        Robolectric.buildService(LoginGetUpdateInfoService.class, check).create().startCommand(0, 1);
        MineTestSupport.settle();
        TextView title = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("UpDateVersionDialog"))
                .getView().findViewById(R.id.dialog_update_title);
        // The title only has to contain 9.1 out of the published version.
        assertTrue(title.getText().toString().contains("9.1"));

        screen.findViewById(R.id.setting_button_login_out).performClick();
        MineTestSupport.settle();
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("LoginOutDialog")).getView()
                .findViewById(R.id.dialog_update_login_out_positive).performClick();
        MineTestSupport.settle();
        assertTrue(screen.isFinishing());
        // Login is started through the application rather than the settings screen, so the next
        // started activity is read from the application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
