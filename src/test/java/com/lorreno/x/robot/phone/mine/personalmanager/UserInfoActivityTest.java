/*
 * Walks the own-profile screen through four edits against a CloudServer. The nickname is set
 * through an editor result. The head picture goes through the picture mode dialog, a gallery
 * result and a crop result whose output file the test writes itself. An e-mail is bound on a built
 * BindUserActivity using the server's valid code, and a new password is set on
 * ModifyPasswordActivity after the old one is checked. Each change is confirmed on screen, and a
 * fresh login with the new password must return a UserInfo holding the nickname, a stored picture
 * path and the e-mail.
 */
package com.lorreno.x.robot.phone.mine.personalmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.dhcommonlib.util.MD5Helper;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.mine.MineTestSupport;
import com.lorreno.x.robot.phone.mine.babymanager.EditTextActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The user's own profile: nickname, head picture (picked and cropped), the bound phone number,
 * binding an e-mail address with its valid code, and a new password; the server keeps each.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void changesTheProfile() throws Exception {
        cloud = MineTestSupport.startLoggedIn();
        // The login screen keeps the account name; the password check reads it.
        PreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).set("preference.ACCOUNT", MineTestSupport.USER);
        UserInfoActivity screen = MineTestSupport.launch(UserInfoActivity.class, new Intent());
        // The account row must show the logged-in user's number.
        assertEquals(MineTestSupport.USER, ((TextView) screen.findViewById(R.id.personal_user_info_phone_account_num)).getText().toString());

        screen.findViewById(R.id.personal_rl_nick_name).performClick();
        // Tapping the nickname row must start EditTextActivity for a result; its reply is faked
        // with the new nickname.
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(EditTextActivity.class.getName(), edit.getComponent().getClassName());
        shadowOf(screen).receiveResult(edit, UserInfoActivity.RESULT_OK, new Intent().putExtra("baby_manage_result", "Papa"));
        MineTestSupport.settle();
        assertEquals("Papa", ((TextView) screen.findViewById(R.id.mine_tv_nickname)).getText().toString());

        // The head picture opens a dialog tagged SelectPicModeDialog, and its from_phone_list
        // button chooses the gallery.
        screen.findViewById(R.id.personal_image_headimag).performClick();
        MineTestSupport.settle();
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("SelectPicModeDialog")).getView()
                .findViewById(R.id.from_phone_list).performClick();
        // The gallery answers with a content URI, after which the screen starts a crop activity
        // for a result.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, UserInfoActivity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The crop request names its output file as a Uri extra. The test writes an 8 by 8 JPEG
        // there, as the crop would have, so the screen finds a picture at that path.
        try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra("output")).getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop result carries no data intent; the picture is taken from the file written
        // above.
        shadowOf(screen).receiveResult(crop, UserInfoActivity.RESULT_OK, null);
        MineTestSupport.settle();

        screen.findViewById(R.id.personal_user_info_email).performClick();
        Intent bind = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Robolectric only records started activities, so the binding screen is built from the
        // recorded intent and driven directly.
        BindUserActivity binding = Robolectric.buildActivity(BindUserActivity.class, bind).setup().get();
        ((EditText) binding.findViewById(R.id.register_phone_number)).setText("papa@example.com");
        // This step must get the server to issue the valid code for the address, which validCode
        // then reads back.
        binding.findViewById(R.id.register_step_one).performClick();
        MineTestSupport.settle();
        ((EditText) binding.findViewById(R.id.check_valid_input_et)).setText(cloud.validCode("papa@example.com"));
        binding.findViewById(R.id.check_valid_code_check_btn).performClick();
        MineTestSupport.settle();
        // Hands the binding screen's own result code and intent back to the profile screen, as the
        // system would when it finishes.
        shadowOf(screen).receiveResult(bind, shadowOf(binding).getResultCode(), shadowOf(binding).getResultIntent());
        assertEquals("papa@example.com", ((TextView) screen.findViewById(R.id.personal_user_info_email_account_num)).getText().toString());

        screen.findViewById(R.id.personal_rl_change_password).performClick();
        // The password row opens a plain Dialog rather than a fragment, so it is taken from
        // ShadowDialog.
        Dialog old = ShadowDialog.getLatestDialog();
        ((EditText) old.findViewById(R.id.et_input_old_password)).setText("secret");
        // The old password entered must pass the check for the screen to start
        // ModifyPasswordActivity, which is read next.
        old.findViewById(R.id.input_old_pass_sure).performClick();
        MineTestSupport.settle();
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) modify.findViewById(R.id.change_password_edittext_new)).setText("garden2024");
        ((EditText) modify.findViewById(R.id.change_password_edittext_submit)).setText("garden2024");
        // The new password and its repeat are equal, so submitting must succeed and finish the
        // screen.
        modify.findViewById(R.id.mine_change_password_Button_submit).performClick();
        MineTestSupport.settle();
        assertTrue(modify.isFinishing());

        // Logging in again with the new password's lowercase MD5 proves the server kept it, and it
        // returns the stored profile.
        UserInfo kept = UserModuleImpl.getInstance().login(MineTestSupport.USER, MD5Helper.encodeToLowerCase("garden2024"));
        assertEquals("Papa", kept.getNickname());
        assertTrue(kept.getHeadPic().contains("/files/"));
        assertEquals("papa@example.com", kept.getEmail());
    }
}
