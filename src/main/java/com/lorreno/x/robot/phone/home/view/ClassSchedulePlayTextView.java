/*
 * Shows one audio item's play button as a text view with a leading icon, driven through the
 * HomeAudioPlayController calls. Each state method stores a numeric state and swaps the icon and
 * label together, so the stored state and the display move in step. Only toPlayState shows the
 * pause icon and pause text; the initial, paused, completed and cancelled states all show the play
 * icon with the audition text.
 */
package com.lorreno.x.robot.phone.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.home.HomeAudioPlayController;

public class ClassSchedulePlayTextView extends TextView implements
        HomeAudioPlayController {
    /**
     * Starts at 1, the same value that initPlayState and cancelPlay assign, but the constructor
     * sets no icon or label, so nothing is shown until one of the state methods runs.
     */
    private int playState = 1;
    private Drawable playDrawable;
    private Drawable pauseDrawable;
    public ClassSchedulePlayTextView(Context context) {
        this(context, null);
    }
    public ClassSchedulePlayTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ClassSchedulePlayTextView(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        // Bounds are set once here because setCompoundDrawables, unlike its intrinsic-bounds
        // variant, draws each drawable with the bounds it already has.
        playDrawable = getResources().getDrawable(R.mipmap.home_btn_ketang_play);
        playDrawable.setBounds(0, 0, playDrawable.getMinimumWidth(),
                playDrawable.getMinimumHeight());

        pauseDrawable = getResources().getDrawable(R.mipmap.home_btn_ketang_pause);
        pauseDrawable.setBounds(0, 0, pauseDrawable.getMinimumWidth(),
                pauseDrawable.getMinimumHeight());
    }
    @Override
    public int getPlayState() {
        return playState;
    }
    @Override
    public void initPlayState() {
        playState = 1;
        setCompoundDrawables(playDrawable, null, null, null);
        setText(R.string.today_course_audition_text);
    }
    @Override
    public void toPlayState() {
        playState = 2;
        setCompoundDrawables(pauseDrawable, null, null, null);
        setText(R.string.today_course_pause_text);
    }
    @Override
    public void toPauseState() {
        playState = 3;
        setCompoundDrawables(playDrawable, null, null, null);
        setText(R.string.today_course_audition_text);
    }
    @Override
    public void toCompletedState() {
        playState = 4;
        setCompoundDrawables(playDrawable, null, null, null);
        setText(R.string.today_course_audition_text);
    }
    @Override
    public void cancelPlay() {
        playState = 1;
        setCompoundDrawables(playDrawable, null, null, null);
        setText(R.string.today_course_audition_text);
    }
    /**
     * Returns a fixed 1 for every instance.
     */
    @Override
    public int getSourceType() {
        return 1;
    }
}
