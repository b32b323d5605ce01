/*
 * Template for floating dialog fragments: onCreate applies the untitled common style,
 * onCreateDialog places the window by getGravity and clears its background, and onCreateView
 * inflates getLayoutRes and hands the root to initView before returning it. Subclasses supply only
 * these three hooks.
 */
package com.lorreno.x.robot.phone.common.commonDialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lorreno.x.robot.phone.R;

/**
 * Dialog fragment floating over the screen with a transparent window; subclasses give the
 * layout, where it sits, and bind its views.
 */
public abstract class FloatDialog extends DialogFragment {

    public abstract int getLayoutRes();

    /** Gravity of the window, e.g. Gravity.CENTER or Gravity.BOTTOM. */
    public abstract int getGravity();

    /**
     * Runs each time the view is made, before it is attached to the dialog.
     */
    public abstract void initView(View view);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.common_selected_dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(getGravity());
            // Transparent, so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        initView(view);
        return view;
    }

    /**
     * Tags the fragment with its simple class name, e.g. "AddMediaDialog", so findFragmentByTag
     * with that name finds it.
     */
    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }
}
