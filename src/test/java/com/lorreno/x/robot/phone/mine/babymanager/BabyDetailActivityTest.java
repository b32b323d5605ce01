/*
 * Drives the add-baby screen end to end against a CloudServer with a logged-in user. A first tap
 * on the add button with no name must be refused with a toast. Then the name, birthday, sex and
 * relation are filled in through a result intent, the date picker and two dialog fragments. After
 * the second add tap the screen must finish, and the baby list read back through BabyModuleProxy
 * must hold the new baby with the chosen fields.
 */
package com.lorreno.x.robot.phone.mine.babymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxyTest;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.mine.MineTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Adding a baby: refused without a name, then sent with name, birthday, sex and relation. */
@RunWith(RobolectricTestRunner.class)
public class BabyDetailActivityTest {

    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void addsABabyOnceItHasAName() throws Exception {
        cloud = MineTestSupport.startLoggedIn();
        BabyDetailActivity screen = MineTestSupport.launch(BabyDetailActivity.class, new Intent());

        // There is no name yet, so this tap must be refused with the name hint as a toast, and the
        // screen stays open.
        screen.findViewById(R.id.btn_add_or_delete_or_unfollow_baby).performClick();
        assertEquals(screen.getString(R.string.mine_baby_manage_baby_name_hint), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.rl_baby_name).performClick();
        // Answers the name editor that the screen started for a result, handing back the name
        // under the baby_manage_result extra.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                BabyDetailActivity.RESULT_OK, new Intent().putExtra("baby_manage_result", "Leo"));
        screen.findViewById(R.id.rl_baby_age).performClick();
        // Submits the date picker without turning it, so the birthday is the picker's starting
        // value.
        screen.findViewById(R.id.pickerview_btn_submit).performClick();
        screen.findViewById(R.id.rl_baby_sex).performClick();
        MineTestSupport.settle();
        // The sex dialog is looked up by its fragment tag; the boy button is what the check below
        // reads as sex 1.
        pick(screen, "SelectSexDialogFragment", R.id.btn_boy);
        screen.findViewById(R.id.rl_baby_relation).performClick();
        MineTestSupport.settle();
        // Confirms the relation wheel at its starting position, which the check below expects to
        // be the father role.
        pick(screen, "SelectRelationshipDialogFragment", R.id.txt_confirm);
        MineTestSupport.settle();
        screen.findViewById(R.id.btn_add_or_delete_or_unfollow_baby).performClick();
        MineTestSupport.settle();
        assertTrue(screen.isFinishing());

        UserModuleProxyTest.Reply read = new UserModuleProxyTest.Reply();
        BabyModuleProxy.getInstance().getBabyList(read);
        List<BabyInfo> babies = (List<BabyInfo>) read.await().obj;
        // The list holds one baby besides Leo, and their order is not assumed, so Leo is picked by
        // name.
        assertEquals(2, babies.size());
        BabyInfo leo = babies.get(0).getName().equals("Leo") ? babies.get(0) : babies.get(1);
        assertEquals("Leo", leo.getName());
        assertEquals(1, leo.getSex());
        assertEquals(screen.getString(R.string.father), leo.getRoleName());
        assertTrue(leo.isMainBaby());
    }

    /**
     * Clicks a button inside a shown dialog fragment found by its tag; if no fragment has that
     * tag, the cast value is null and getView throws.
     */
    private static void pick(BabyDetailActivity screen, String dialog, int button) {
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(dialog)).getView()
                .findViewById(button).performClick();
    }
}
