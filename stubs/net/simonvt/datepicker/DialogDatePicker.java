// Stand-in for the date picker dialog: Android's DatePicker (calendar hidden) with a cancel and a
// confirm button below it, built in code. The date starts at today; the month is 1 to 12.
package net.simonvt.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

public class DialogDatePicker extends Dialog {
    private final DatePicker mDatePicker;
    private View.OnClickListener mOnCancelListener;
    private View.OnClickListener mOnConfirmListener;

    public DialogDatePicker(Context context, int themeResId) {
        super(context, themeResId);
        mDatePicker = new DatePicker(context);
        mDatePicker.setCalendarViewShown(false);

        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCancelListener != null) {
                    mOnCancelListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onClick(v);
                }
            }
        });

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        buttons.addView(cancel, half);
        buttons.addView(confirm, new LinearLayout.LayoutParams(half));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mDatePicker);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    public void setOnCancleListener(View.OnClickListener listener) {
        mOnCancelListener = listener;
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        mOnConfirmListener = listener;
    }

    public int getYear() {
        return mDatePicker.getYear();
    }

    /** 1 for January. */
    public int getMonth() {
        return mDatePicker.getMonth() + 1;
    }

    public int getDay() {
        return mDatePicker.getDayOfMonth();
    }
}
