/*
 * Question dialog with no message line: it binds a title, given as a resource id or as text and
 * optionally sized in sp, and up to two buttons onto the shared alert layout. The Builder writes
 * into a single dialog instance whose fields onCreateView reads when the view is made; a button
 * text id of 0 hides that button. None of the fields are written to saved state.
 */
package com.lorreno.x.robot.phone.common;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseDialogFragment;

/**
 * Two-button question dialog shown as a fragment. A click tells the button's listener which
 * button it was (BUTTON_CANCEL or BUTTON_CONFIRM) and then closes the dialog.
 */
public class LCAlertDialog extends BaseDialogFragment {

    public static final int BUTTON_CANCEL = 0;
    public static final int BUTTON_CONFIRM = 1;

    public interface OnClickListener {
        /** isChecked is false: this dialog carries no check box. */
        void onClick(LCAlertDialog dialog, int which, boolean isChecked);
    }

    /**
     * Used only while mTitleId is 0.
     */
    private CharSequence mTitle;
    private int mTitleId;
    /**
     * A value of 0 or less keeps the layout's own title size.
     */
    private int mTitleSize;
    private int mCancelTextId;
    private int mConfirmTextId;
    /**
     * 0 keeps the layout's colour for the cancel text.
     */
    private int mCancelColorId;
    private OnClickListener mCancelListener;
    private OnClickListener mConfirmListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_ios_alertdialog, container, false);
        view.findViewById(R.id.ios_dlg_txt_msg).setVisibility(View.GONE);
        view.findViewById(R.id.ios_dlg_et_msg).setVisibility(View.GONE);
        TextView title = (TextView) view.findViewById(R.id.ios_dlg_txt_title);
        // The id wins over the text; since setTitle(CharSequence) clears the id, the later
        // setTitle call decides, e.g. setTitle(text) then setTitle(id) shows the id's string.
        if (mTitleId != 0) {
            title.setText(mTitleId);
        } else {
            // A null title leaves the title view empty.
            title.setText(mTitle);
        }
        if (mTitleSize > 0) {
            // For example a size of 18 gives 18 sp, which the user's font scale still enlarges.
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleSize);
        }
        Button cancel = (Button) view.findViewById(R.id.ios_dlg_btn_neg);
        Button confirm = (Button) view.findViewById(R.id.ios_dlg_btn_pos);
        bindButton(cancel, mCancelTextId, mCancelListener, BUTTON_CANCEL);
        bindButton(confirm, mConfirmTextId, mConfirmListener, BUTTON_CONFIRM);
        if (mCancelColorId != 0) {
            cancel.setTextColor(getResources().getColor(mCancelColorId));
        }
        // The divider stands between the buttons only when both are shown.
        view.findViewById(R.id.ios_dlg_img_line).setVisibility(
                mCancelTextId != 0 && mConfirmTextId != 0 ? View.VISIBLE : View.GONE);
        return view;
    }

    private void bindButton(Button button, int textId, final OnClickListener listener, final int which) {
        // A hidden button gets no click handler, so its listener can never fire.
        if (textId == 0) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(textId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(LCAlertDialog.this, which, false);
                }
                // Closes whether or not a listener was set; allowing state loss lets it close
                // after state was saved.
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * False before the dialog window exists and after it has gone.
     */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public static class Builder {
        /**
         * One instance per Builder; every setter changes it directly.
         */
        private final LCAlertDialog mDialog = new LCAlertDialog();

        public Builder(Context context) {
        }

        public Builder setTitle(int titleId) {
            mDialog.mTitleId = titleId;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mDialog.mTitle = title;
            // Clears the id so the text is the one shown.
            mDialog.mTitleId = 0;
            return this;
        }

        /** Text size of the title in sp. */
        public Builder setTitleSize(int sizeSp) {
            mDialog.mTitleSize = sizeSp;
            return this;
        }

        public Builder setCancelButton(int textId, OnClickListener listener) {
            mDialog.mCancelTextId = textId;
            mDialog.mCancelListener = listener;
            return this;
        }

        public Builder setConfirmButton(int textId, OnClickListener listener) {
            mDialog.mConfirmTextId = textId;
            mDialog.mConfirmListener = listener;
            return this;
        }

        /** Colour resource for the cancel button's text. */
        public Builder setCancelColor(int colorId) {
            mDialog.mCancelColorId = colorId;
            return this;
        }

        /**
         * Returns the same instance on each call.
         */
        public LCAlertDialog create() {
            return mDialog;
        }
    }
}
