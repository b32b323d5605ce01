/*
 * Shows LCAlertDialog twice in a plain FragmentActivity, with one listener on both its buttons,
 * and clicks confirm the first time and cancel the second. Each click must close the dialog and
 * add its button constant to a shared list, so the list's order shows which button reported what.
 */
package com.lorreno.x.robot.phone.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lorreno.x.robot.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain Application is used, so the app's own Application class is not created for this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LCAlertDialogTest {

    /**
     * Filled by both shows of the dialog, in click order.
     */
    private final List<Integer> clicks = new ArrayList<>();

    private LCAlertDialog show(FragmentManager fm) {
        LCAlertDialog.OnClickListener listener = new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                clicks.add(which);
            }
        };
        // The builder gets a null context. Each build sets the title, both buttons on the same
        // listener, the cancel colour and the title size.
        LCAlertDialog dialog = new LCAlertDialog.Builder(null)
                .setTitle(R.string.common_tip)
                .setCancelButton(R.string.common_cancel, listener)
                .setConfirmButton(R.string.common_confirm, listener)
                .setCancelColor(android.R.color.darker_gray)
                .setTitleSize(12)
                .create();
        dialog.show(fm, null);
        // Runs the pending show transaction so the dialog's view exists before the caller looks up
        // its buttons.
        fm.executePendingTransactions();
        return dialog;
    }

    @Test
    public void eachButtonReportsItselfAndClosesTheDialog() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();

        LCAlertDialog dialog = show(fm);
        assertTrue(dialog.isShowing());
        dialog.getView().findViewById(R.id.ios_dlg_btn_pos).performClick();
        fm.executePendingTransactions();
        // After the pending transactions run, a dialog that is no longer added has been dismissed
        // by the click.
        assertFalse(dialog.isAdded());

        dialog = show(fm);
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.ios_dlg_img_line).getVisibility());
        dialog.getView().findViewById(R.id.ios_dlg_btn_neg).performClick();
        fm.executePendingTransactions();
        assertFalse(dialog.isAdded());

        // The expected text is the list's toString form, "[" + confirm + ", " + cancel + "]", in
        // the order the clicks happened.
        assertEquals("[" + LCAlertDialog.BUTTON_CONFIRM + ", " + LCAlertDialog.BUTTON_CANCEL + "]", clicks.toString());
    }
}
