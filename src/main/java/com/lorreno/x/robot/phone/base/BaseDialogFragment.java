package com.lorreno.x.robot.phone.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lorreno.x.robot.phone.R;

/**
 * Base for the app's dialog fragments: untitled dialogs in the common dialog style, with the
 * screen width at hand so bottom sheets can span it. Subclasses may call setStyle again after
 * super.onCreate.
 */
public class BaseDialogFragment extends DialogFragment {

    /** Width of the screen in pixels, set in onCreate. */
    protected int mScreenWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only before the dialog is created, so it belongs in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.common_selected_dialog);
        // Read once per onCreate, so it is the width when the fragment was created.
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
    }
}
