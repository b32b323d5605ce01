/*
 * TextView that counts down in whole seconds, typically for a resend-code button. While the timer
 * runs it is dimmed, grey and disabled, and shows the remaining seconds in a string resource. When
 * the timer ends it is re-enabled with the colour from its attributes. The total time and the
 * finished colour come from XML, and only the two- and four-argument constructors read them.
 */
package com.lorreno.x.robot.phone.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorreno.x.robot.phone.R;

import java.text.MessageFormat;

public class CountDownTextView extends TextView {
    /**
     * Seconds, not milliseconds. It stays 0 when the one- or three-argument constructor is used or
     * the attribute is absent.
     */
    private int mCountDownTotalTime;
    private GetValidCodeIntervalCoutDown mCountDown;
    /**
     * Colour restored when the countdown ends; if it is null, grey 0xff666666 is used.
     */
    private ColorStateList textColor;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoutDownTextView);
        // Only attributes present in XML are visited, so the default of 60 in getInt does not
        // apply when the attribute is missing.
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0:
                    mCountDownTotalTime = typedArray.getInt(attr, 60);
                    break;
                case 1:
                    textColor = typedArray.getColorStateList(attr);
                    break;
                default:
                    break;
            }
        }
        typedArray.recycle();
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoutDownTextView);
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0:
                    mCountDownTotalTime = typedArray.getInt(attr, 60);
                    break;
                case 1:
                    textColor = typedArray.getColorStateList(attr);
                    break;
                default:
                    break;
            }
        }
        typedArray.recycle();
    }

    public void startCountDown() {
        startCountDown(mCountDownTotalTime);
    }

    public void startCountDown(int countDownTotalTime) {
        // The total is converted to milliseconds and ticks come every second; for example, 60
        // gives 60000 ms.
        mCountDown = new GetValidCodeIntervalCoutDown(countDownTotalTime * 1000, 1000);
        mCountDown.start();
    }

    public void stopCountDown() {
        // Cancelling skips onFinish, so the view stays dimmed and disabled until something else
        // resets it.
        if (mCountDown != null) {
            mCountDown.cancel();
        }
    }


    class GetValidCodeIntervalCoutDown extends CountDownTimer {
        public GetValidCodeIntervalCoutDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // An empty string fills argument 0 of the resource format, so the text shows no count.
            CountDownTextView.this.setText(MessageFormat.format(CountDownTextView.this.getResources().getString(R.string.reset_get_time), ""));
            CountDownTextView.this.setAlpha(1f);
            CountDownTextView.this.setTextColor(CountDownTextView.this.textColor != null ? CountDownTextView.this.textColor : ColorStateList.valueOf(0xff666666));
            CountDownTextView.this.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            CountDownTextView.this.setAlpha(0.5f);
            CountDownTextView.this.setTextColor(Color.parseColor("#bfbfbf"));
            // Disabling the view ignores clicks until onFinish re-enables it.
            CountDownTextView.this.setEnabled(false);
            // Integer division floors the count: 59500 ms remaining shows "(59)".
            CountDownTextView.this.setText(MessageFormat.format(CountDownTextView.this.getResources().getString(R.string.reset_get_time), "(" + millisUntilFinished / 1000 + ")"));
        }
    }
}
