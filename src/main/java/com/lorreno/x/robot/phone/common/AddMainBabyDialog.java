/*
 * Question dialog whose texts are resource ids and whose buttons report through listeners. The
 * Builder writes straight into one dialog instance, so every setter must run before create and
 * show, and onCreateView reads those fields to bind the shared alert layout. A text id of 0 hides
 * its view. Across recreation only the ids survive in saved state, and a restored dialog that had
 * any listener closes at once.
 */
package com.lorreno.x.robot.phone.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseDialogFragment;

/**
 * Dialog with an optional title, a message and cancel/confirm buttons, shown as a fragment. A
 * click tells the button's listener which button it was and then closes the dialog.
 */
public class AddMainBabyDialog extends BaseDialogFragment {

    /**
     * Passed as which to the listener, so one listener can serve both buttons.
     */
    public static final int BUTTON_CANCEL = 0;
    public static final int BUTTON_CONFIRM = 1;

    /**
     * Keys of the saved-state bundle written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_TITLE_ID = "title_id";
    private static final String KEY_MESSAGE_ID = "message_id";
    private static final String KEY_CANCEL_TEXT_ID = "cancel_text_id";
    private static final String KEY_CONFIRM_TEXT_ID = "confirm_text_id";
    private static final String KEY_HAS_LISTENER = "has_listener";

    public interface OnClickListener {
        void onClick(AddMainBabyDialog dialog, int which);
    }

    /**
     * Each id is 0 until the Builder sets it, and 0 hides the matching view.
     */
    private int mTitleId;
    private int mMessageId;
    private int mCancelTextId;
    private int mConfirmTextId;
    private OnClickListener mCancelListener;
    private OnClickListener mConfirmListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the bundle is null and the fields hold what the Builder set.
        if (savedInstanceState != null) {
            mTitleId = savedInstanceState.getInt(KEY_TITLE_ID);
            mMessageId = savedInstanceState.getInt(KEY_MESSAGE_ID);
            mCancelTextId = savedInstanceState.getInt(KEY_CANCEL_TEXT_ID);
            mConfirmTextId = savedInstanceState.getInt(KEY_CONFIRM_TEXT_ID);
            if (savedInstanceState.getBoolean(KEY_HAS_LISTENER)) {
                // Listeners cannot be restored, so the answer could not be delivered.
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TITLE_ID, mTitleId);
        outState.putInt(KEY_MESSAGE_ID, mMessageId);
        outState.putInt(KEY_CANCEL_TEXT_ID, mCancelTextId);
        outState.putInt(KEY_CONFIRM_TEXT_ID, mConfirmTextId);
        // True if either listener was set; for example, a confirm listener alone still gives true,
        // so the restored dialog closes.
        outState.putBoolean(KEY_HAS_LISTENER, mCancelListener != null || mConfirmListener != null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_ios_alertdialog, container, false);
        // This dialog shows no input field, so the edit box is always hidden.
        view.findViewById(R.id.ios_dlg_et_msg).setVisibility(View.GONE);
        bindText((TextView) view.findViewById(R.id.ios_dlg_txt_title), mTitleId);
        bindText((TextView) view.findViewById(R.id.ios_dlg_txt_msg), mMessageId);
        bindButton((Button) view.findViewById(R.id.ios_dlg_btn_neg), mCancelTextId, mCancelListener, BUTTON_CANCEL);
        bindButton((Button) view.findViewById(R.id.ios_dlg_btn_pos), mConfirmTextId, mConfirmListener, BUTTON_CONFIRM);
        // The divider shows only when both buttons do; a cancel id of 0 with a confirm id set
        // hides it.
        view.findViewById(R.id.ios_dlg_img_line).setVisibility(
                mCancelTextId != 0 && mConfirmTextId != 0 ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Buttons go through here too, since a Button is a TextView.
     */
    private static void bindText(TextView view, int textId) {
        if (textId == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(textId);
        }
    }

    /**
     * The click handler is attached even to a hidden button; the listener runs before the dialog
     * closes, so it may still use the dialog.
     */
    private void bindButton(Button button, int textId, final OnClickListener listener, final int which) {
        bindText(button, textId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(AddMainBabyDialog.this, which);
                }
                // Closes with or without a listener; allowing state loss lets a click close it
                // after state was saved.
                dismissAllowingStateLoss();
            }
        });
    }

    public static class Builder {
        /**
         * The Builder holds a single dialog, so calling create twice returns the same instance.
         */
        private final AddMainBabyDialog mDialog = new AddMainBabyDialog();

        public Builder(Context context) {
        }

        public Builder setTitle(int titleId) {
            mDialog.mTitleId = titleId;
            return this;
        }

        public Builder setMessage(int messageId) {
            mDialog.mMessageId = messageId;
            return this;
        }

        /**
         * A null listener is allowed: the button then only closes the dialog.
         */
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

        /**
         * Returns the same instance on each call.
         */
        public AddMainBabyDialog create() {
            return mDialog;
        }
    }
}
