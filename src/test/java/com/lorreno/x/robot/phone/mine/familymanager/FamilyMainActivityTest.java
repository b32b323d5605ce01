/*
 * Exercises the family member screen against a CloudServer, starting from one member. It adds a
 * second account by number, using the number screen's result and the relationship dialog. It then
 * changes that member's role by turning the relationship wheel, and removes the member through the
 * long-press confirmation dialog. After each step the adapter count and the first row's FamilyInfo
 * are checked, so a new member is expected at the top of the list.
 */
package com.lorreno.x.robot.phone.mine.familymanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.dhcommonlib.util.MD5Helper;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.FamilyInfo;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.mine.MineTestSupport;
import com.lorreno.x.ui.widget.CommonTitle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Family members: the list, adding one by phone number and relationship, changing its role, removing it. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMainActivityTest {

    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void addsChangesAndRemovesAFamilyMember() throws Exception {
        cloud = MineTestSupport.startLoggedIn();
        // Registers a second account, with its password as a lowercase MD5, so there is a real
        // user to add by number.
        cloud.addAccount("13900000000", MD5Helper.encodeToLowerCase("other"));
        FamilyMainActivity screen = MineTestSupport.launch(FamilyMainActivity.class, new Intent());
        ListView list = (ListView) screen.findViewById(R.id.mine_family_list);
        // At first only the logged-in user's own family entry is listed.
        assertEquals(1, list.getAdapter().getCount());

        ((CommonTitle) screen.findViewById(R.id.common_title)).getRightText().performClick();
        // The title's right text must open the number selection screen for a result; the test
        // answers it instead of running that screen.
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SelectUsernumActivity.class.getName(), ask.getComponent().getClassName());
        // The number comes back under the USERNUM extra, after which the screen shows the
        // relationship dialog.
        shadowOf(screen).receiveResult(ask, FamilyMainActivity.RESULT_OK, new Intent().putExtra("USERNUM", "13900000000"));
        MineTestSupport.settle();
        DialogFragment relation = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("SelectRelationshipDialogFragment");
        // Confirming with the wheel untouched gives the first relationship, which is expected to
        // be Dad.
        relation.getView().findViewById(R.id.txt_confirm).performClick();
        MineTestSupport.settle();
        assertEquals(2, list.getAdapter().getCount());
        FamilyInfo added = (FamilyInfo) list.getAdapter().getItem(0);
        assertEquals("13900000000", added.getPhoneNumber());
        assertEquals("Dad", added.getRoleName());

        // Tapping the member's row reopens the relationship dialog for a role change.
        list.performItemClick(null, 0, 0);
        MineTestSupport.settle();
        relation = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("SelectRelationshipDialogFragment");
        // The user turns the wheel to the third relationship.
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, relation.getView().findViewById(R.id.wheel_relationship),
                "setValueInternal", ClassParameter.from(int.class, 2), ClassParameter.from(boolean.class, true));
        // After the wheel was set to index 2, confirming must send the third relationship,
        // grandpa, and keep the count at two.
        relation.getView().findViewById(R.id.txt_confirm).performClick();
        MineTestSupport.settle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(screen.getString(R.string.grandpa), ((FamilyInfo) list.getAdapter().getItem(0)).getRoleName());

        // The long-click listener is called directly; it must show the delete confirmation tagged
        // FamilyDelete.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        MineTestSupport.settle();
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("FamilyDelete");
        confirm.getView().findViewById(R.id.ios_dlg_btn_pos).performClick();
        MineTestSupport.settle();
        // After the positive button only one row remains, and it is expected to carry the Mom
        // role.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Mom", ((FamilyInfo) list.getAdapter().getItem(0)).getRoleName());
    }
}
