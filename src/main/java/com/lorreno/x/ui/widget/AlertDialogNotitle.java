/*
 * Builds a message box from a shared layout. builder() inflates the layout and hides every part,
 * and the setters reveal only what the caller gives and record which buttons were asked for.
 * show() settles the final button and divider visibility from those records before displaying.
 * Empty button texts fall back to the confirm and cancel strings. The layout's edit field stays
 * hidden throughout.
 */
package com.lorreno.x.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.x.ui.common.R;

/**
 * Message box with up to two buttons. Unlike the titled alert, an empty title shows no title line
 * at all. Each button runs its listener and then closes the box.
 * builder() must be called before the setters and show().
 */
public class AlertDialogNotitle {

    private final Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMsg;
    private Button btnNeg;
    private Button btnPos;
    private View imgLine;
    /**
     * These flags are read only by show(), so button visibility is decided once, when the box is
     * displayed.
     */
    private boolean showPosBtn;
    private boolean showNegBtn;

    public AlertDialogNotitle(Context context) {
        this.context = context;
    }

    /**
     * Must run before any setter or show(), because they use the views and the dialog assigned
     * here.
     */
    public AlertDialogNotitle builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.common_ios_alertdialog, null);
        LinearLayout background = (LinearLayout) view.findViewById(R.id.ios_dlg_ll_bg);
        txtTitle = (TextView) view.findViewById(R.id.ios_dlg_txt_title);
        // Every part starts hidden so that only what the setters reveal appears.
        txtTitle.setVisibility(View.GONE);
        txtMsg = (TextView) view.findViewById(R.id.ios_dlg_txt_msg);
        txtMsg.setVisibility(View.GONE);
        view.findViewById(R.id.ios_dlg_et_msg).setVisibility(View.GONE);
        btnNeg = (Button) view.findViewById(R.id.ios_dlg_btn_neg);
        btnNeg.setVisibility(View.GONE);
        btnPos = (Button) view.findViewById(R.id.ios_dlg_btn_pos);
        btnPos.setVisibility(View.GONE);
        imgLine = view.findViewById(R.id.ios_dlg_img_line);
        imgLine.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // A touch outside does not close the box; the buttons close it, and the back key still can
        // because the dialog stays cancelable.
        dialog.setCanceledOnTouchOutside(false);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // The box is 85% of the screen width: on a 1080-pixel-wide screen that is 918 pixels.
        background.setLayoutParams(new FrameLayout.LayoutParams((int) (width * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialogNotitle setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            txtTitle.setVisibility(View.GONE);
        } else {
            txtTitle.setText(title);
            txtTitle.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public AlertDialogNotitle setMsg(String msg) {
        // The message line is shown even for an empty or null message.
        txtMsg.setText(msg);
        txtMsg.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialogNotitle setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        // A later call replaces both the text and the listener of the same button.
        bindButton(btnPos, TextUtils.isEmpty(text) ? context.getString(R.string.common_confirm) : text, listener);
        return this;
    }

    public AlertDialogNotitle setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        bindButton(btnNeg, TextUtils.isEmpty(text) ? context.getString(R.string.common_cancel) : text, listener);
        return this;
    }

    private void bindButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismissal runs after the listener, so the listener still sees the box showing;
                // with a null listener the button only closes the box.
                dialog.dismiss();
            }
        });
    }

    /** Without any button set, a single confirm button that only closes the box is shown. */
    public void show() {
        if (!showPosBtn && !showNegBtn) {
            // This sets showPosBtn, so the lines below show the default confirm button.
            setPositiveButton(null, null);
        }
        // Cases: positive only or both gives visible; negative only gives hidden. Neither cannot
        // happen here after the default above.
        btnPos.setVisibility(showPosBtn || !showNegBtn ? View.VISIBLE : View.GONE);
        btnNeg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        // The divider between the buttons appears only when both are shown.
        imgLine.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
        dialog.show();
    }
}
