package com.lorreno.x.robot.phone.mine.personalmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.dhcommonlib.util.MD5Helper;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleImpl;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.mine.MineTestSupport;
import com.lorreno.x.robot.phone.mine.babymanager.EditTextActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's own profile: a new nickname typed in the editor is kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void changesTheNickname() throws Exception {
        cloud = MineTestSupport.startLoggedIn();
        UserInfoActivity screen = MineTestSupport.launch(UserInfoActivity.class, new Intent());

        screen.findViewById(R.id.personal_rl_nick_name).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(EditTextActivity.class.getName(), edit.getComponent().getClassName());
        shadowOf(screen).receiveResult(edit, UserInfoActivity.RESULT_OK, new Intent().putExtra("baby_manage_result", "Papa"));
        MineTestSupport.settle();

        assertEquals("Papa", ((TextView) screen.findViewById(R.id.mine_tv_nickname)).getText().toString());
        assertEquals("Papa", UserModuleImpl.getInstance()
                .login(MineTestSupport.USER, MD5Helper.encodeToLowerCase("secret")).getNickname());
    }
}
