package com.lorreno.x.robot.phone.accompany.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lorreno.x.robot.phone.R;

/**
 * One-time guide laid over the main screen telling that the accompany page swipes sideways between
 * devices. AccompanyFragment shows it when a second device appears; any touch hides it again.
 */
public class AccompanyTrainView extends FrameLayout {

    public AccompanyTrainView(Context context) {
        this(context, null);
    }

    public AccompanyTrainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccompanyTrainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.accompany_train_view_layout, this, true);
        // Because onInterceptTouchEvent returns true, taps reach this view rather than the
        // inflated children. Being clickable lets a tap anywhere on the guide hide it.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });
    }

    /**
     * Swallowing every touch keeps a swipe on the guide from also moving the pages behind it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The guide takes every touch while shown, so nothing behind it reacts.
        return true;
    }
}
