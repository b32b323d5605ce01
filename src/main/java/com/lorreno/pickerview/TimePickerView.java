/*
 * Builds a bottom sheet of NumberPicker wheels over the hosting activity's content view: year,
 * month and day, or month, day, hour and minute, depending on the Type. The constructor inflates
 * the sheet unattached, wires the outside, confirm and cancel clicks, adds the wheels and moves
 * them to the current time. show attaches the sheet to the content view with a slide-in, and
 * dismiss slides it out and detaches it once the animation ends. mCalendar holds the last time
 * given to setTime and supplies every field that has no wheel, so getTime combines it with the
 * wheel values. Each wheel change clamps the day range to the chosen month and reports the new
 * time.
 */
package com.lorreno.pickerview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lorreno.pickerview.listener.OnDismissListener;
import com.lorreno.pickerview.utils.PickerViewAnimateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 时间选择器：从屏幕底部滑出，一列一个时间字段（年、月、日、时、分），确定或取消后收起
 */
public class TimePickerView {

    public enum Type {
        /** year, month, day */
        YEAR_MONTH_DAY,
        /** month, day, hour, minute; the year is kept from the time that was set */
        MONTH_DAY_HOUR_MIN
    }

    /**
     * 确定或取消时回调
     */
    public interface OnTimeSelectListener {
        void onTimeConfirm(Date date);

        void onTimeCancel();
    }

    /**
     * 滚动任一列时回调当前选中的时间
     */
    public interface OnWheelTimeChangedListener {
        void onWheelTimeChanged(Date date);
    }

    /**
     * Range of the year wheel; setTime clamps years outside it.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final Context mContext;
    private final Type mType;
    private final ViewGroup mDecorView;
    private final ViewGroup mRootView;
    private final ViewGroup mContentContainer;
    /**
     * Holds the time last passed to setTime; getTime clones it rather than changing it.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    /**
     * Every wheel in the order it was added, used by setCyclic.
     */
    private final List<NumberPicker> mWheels = new ArrayList<NumberPicker>();
    /**
     * Depending on the type, either the year wheel or the hour and minute pair is created; the
     * others stay null and are checked before use.
     */
    private NumberPicker mYearWheel;
    private NumberPicker mMonthWheel;
    private NumberPicker mDayWheel;
    private NumberPicker mHourWheel;
    private NumberPicker mMinuteWheel;

    private boolean mCancelable;
    /**
     * True from the start of the slide-out until the view is removed, so a second dismiss during
     * the animation is ignored.
     */
    private boolean mDismissing;
    private OnTimeSelectListener mOnTimeSelectListener;
    private OnWheelTimeChangedListener mOnWheelTimeChangedListener;
    private OnDismissListener mOnDismissListener;

    private final NumberPicker.Formatter mTwoDigits = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            // Pads single digits: 5 shows as 05.
            return value < 10 ? "0" + value : String.valueOf(value);
        }
    };

    public TimePickerView(Context context, Type type) {
        mContext = context;
        mType = type;
        // The context must be an Activity; the picker is placed over its android.R.id.content
        // view.
        mDecorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflated with attachToRoot false, so it gets layout params from the content view but is
        // only added on show.
        mRootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pickerview_time, mDecorView, false);
        mContentContainer = (ViewGroup) mRootView.findViewById(R.id.pickerview_content_container);

        mRootView.findViewById(R.id.pickerview_outmost_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a tap outside the wheels closes the picker only when it is cancelable
                if (mCancelable) {
                    dismiss();
                }
            }
        });
        // The confirmed time is read from the wheels before the dismiss starts.
        mRootView.findViewById(R.id.pickerview_btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTimeSelectListener != null) {
                    mOnTimeSelectListener.onTimeConfirm(getTime());
                }
                dismiss();
            }
        });
        mRootView.findViewById(R.id.pickerview_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTimeSelectListener != null) {
                    mOnTimeSelectListener.onTimeCancel();
                }
                dismiss();
            }
        });

        LinearLayout timePicker = (LinearLayout) mRootView.findViewById(R.id.pickerview_timepicker);
        if (type == Type.YEAR_MONTH_DAY) {
            mYearWheel = addWheel(timePicker, START_YEAR, END_YEAR, null);
        }
        mMonthWheel = addWheel(timePicker, 1, 12, mTwoDigits);
        mDayWheel = addWheel(timePicker, 1, 31, mTwoDigits);
        if (type == Type.MONTH_DAY_HOUR_MIN) {
            mHourWheel = addWheel(timePicker, 0, 23, mTwoDigits);
            mMinuteWheel = addWheel(timePicker, 0, 59, mTwoDigits);
        }
        // Runs after all wheels exist, since setTime reads every one of them.
        setTime(new Date());
    }

    private NumberPicker addWheel(LinearLayout parent, int min, int max, NumberPicker.Formatter formatter) {
        NumberPicker wheel = new NumberPicker(mContext);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        // Keeps the wheel's text field from taking focus, so values are picked by scrolling.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (formatter != null) {
            wheel.setFormatter(formatter);
        }
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Any wheel change, not only month or year, rechecks the day range before the time
                // is reported.
                updateDayRange();
                if (mOnWheelTimeChangedListener != null) {
                    mOnWheelTimeChangedListener.onWheelTimeChanged(getTime());
                }
            }
        });
        // Width 0 with weight 1 gives every wheel an equal share of the row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        parent.addView(wheel, lp);
        mWheels.add(wheel);
        return wheel;
    }

    /**
     * Keeps the day wheel within the days of the chosen month (e.g. 28 or 29 for February).
     */
    private void updateDayRange() {
        Calendar c = Calendar.getInstance();
        // Cleared so only the year and month set below count, with the day left at 1, which cannot
        // push the month forward.
        c.clear();
        // Without a year wheel, the year of the last set time decides leap years.
        c.set(Calendar.YEAR, mYearWheel != null ? mYearWheel.getValue() : mCalendar.get(Calendar.YEAR));
        // Calendar months start at 0 and the wheel at 1, so wheel value 2 means February: maxDay
        // is 29 in 2024 and 28 in 2023.
        c.set(Calendar.MONTH, mMonthWheel.getValue() - 1);
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // A day past the new end, such as 31 after picking April, moves to the last day, 30.
        if (mDayWheel.getValue() > maxDay) {
            mDayWheel.setValue(maxDay);
        }
        mDayWheel.setMaxValue(maxDay);
    }

    /**
     * Moves the wheels to the given time (years outside 1900-2100 are clamped).
     */
    public void setTime(Date date) {
        mCalendar.setTime(date == null ? new Date() : date);
        if (mYearWheel != null) {
            // Example: 1850 shows as 1900 and 2150 as 2100, and getTime then returns the clamped
            // year.
            int year = Math.max(START_YEAR, Math.min(END_YEAR, mCalendar.get(Calendar.YEAR)));
            mYearWheel.setValue(year);
        }
        mMonthWheel.setValue(mCalendar.get(Calendar.MONTH) + 1);
        // Widened first so the wanted day is not held to the previous month's range: with February
        // showing (28 days), setting March 31 would otherwise not fit. updateDayRange narrows the
        // range again afterwards.
        mDayWheel.setMaxValue(31);
        mDayWheel.setValue(mCalendar.get(Calendar.DAY_OF_MONTH));
        updateDayRange();
        if (mHourWheel != null) {
            mHourWheel.setValue(mCalendar.get(Calendar.HOUR_OF_DAY));
            mMinuteWheel.setValue(mCalendar.get(Calendar.MINUTE));
        }
    }

    /**
     * The time the wheels show; fields without a wheel come from the time that was set, seconds
     * are zero.
     */
    public Date getTime() {
        // Cloned so that reading the time never changes the stored one.
        Calendar c = (Calendar) mCalendar.clone();
        // The day is set to 1 before the month so a stored day past the new month's end cannot
        // roll into the next month: from January 31, picking February would otherwise land in
        // early March.
        c.set(Calendar.DAY_OF_MONTH, 1);
        if (mYearWheel != null) {
            c.set(Calendar.YEAR, mYearWheel.getValue());
        }
        c.set(Calendar.MONTH, mMonthWheel.getValue() - 1);
        // The day is clamped again to the chosen month's length, e.g. 31 becomes 30 for June.
        c.set(Calendar.DAY_OF_MONTH, Math.min(mDayWheel.getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (mHourWheel != null) {
            c.set(Calendar.HOUR_OF_DAY, mHourWheel.getValue());
            c.set(Calendar.MINUTE, mMinuteWheel.getValue());
        }
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Whether the wheels wrap around from the last value to the first.
     */
    public void setCyclic(boolean cyclic) {
        for (NumberPicker wheel : mWheels) {
            wheel.setWrapSelectorWheel(cyclic);
        }
    }

    /**
     * Whether a tap outside the wheels closes the picker.
     */
    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mOnTimeSelectListener = listener;
    }

    public void setOnWheelTimeChangedListener(OnWheelTimeChangedListener listener) {
        mOnWheelTimeChangedListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public boolean isShowing() {
        // Being attached to a parent means showing; dismiss detaches the view only after its
        // animation.
        return mRootView.getParent() != null;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        mDismissing = false;
        mDecorView.addView(mRootView);
        // The slide-in plays on the content container inside the root, not on the root itself.
        int anim = PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true);
        mContentContainer.startAnimation(AnimationUtils.loadAnimation(mContext, anim));
    }

    /**
     * Slides the picker out, then removes it and tells the dismiss listener.
     */
    public void dismiss() {
        if (mDismissing || !isShowing()) {
            return;
        }
        mDismissing = true;
        Animation out = AnimationUtils.loadAnimation(mContext,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
        mContentContainer.startAnimation(out);
        // Removal waits for the slide-out's duration, so the animation is seen before the view
        // leaves the content view, and the dismiss listener hears of it only then.
        mDecorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDecorView.removeView(mRootView);
                mDismissing = false;
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(TimePickerView.this);
                }
            }
        }, out.getDuration());
    }
}
