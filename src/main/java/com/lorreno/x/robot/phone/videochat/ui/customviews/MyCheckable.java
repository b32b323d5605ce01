package com.lorreno.x.robot.phone.videochat.ui.customviews;

/**
 * A checked flag that reports each real change to onCheckedChanged; setting the value it already
 * has reports nothing.
 */
public abstract class MyCheckable {

    private boolean mChecked;

    public MyCheckable(boolean checked) {
        mChecked = checked;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            // This runs after the field is updated, so isChecked() inside the callback already
            // returns the new value.
            onCheckedChanged(checked);
        }
    }

    public void toggle() {
        setChecked(!mChecked);
    }

    protected abstract void onCheckedChanged(boolean isChecked);
}
