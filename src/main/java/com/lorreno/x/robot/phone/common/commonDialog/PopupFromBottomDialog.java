/*
 * Base for dialogs that rise from the bottom. The constructor runs onCreateView and then
 * onViewCreated before any subclass constructor body or field initializer, then pins the window to
 * the bottom at full width and wrapped height with a slide animation; touching outside cancels it.
 */
package com.lorreno.x.robot.phone.common.commonDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.lorreno.x.robot.phone.R;

/**
 * Full-width dialog that rises from the bottom of the screen. Its content is built when the dialog
 * is made, through onCreateView and then onViewCreated.
 */
public abstract class PopupFromBottomDialog extends Dialog {

    public PopupFromBottomDialog(Context context) {
        super(context, R.style.common_selected_dialog);
        // Gives inflation a parent for layout params.
        FrameLayout container = new FrameLayout(context);
        View view = onCreateView(LayoutInflater.from(context), container);
        setContentView(view);
        onViewCreated(view, context);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Set after setContentView so the full width applies to the shown window.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.rear_push_popup_dialog_Animation);
        }
    }

    public abstract View onCreateView(LayoutInflater layoutInflater, ViewGroup parent);

    public abstract void onViewCreated(View view, Context context);
}
