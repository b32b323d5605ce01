package com.lorreno.x.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small red badge pinned to the top right corner of a target view, as a dot or with a short text.
 * With hide-on-null on, a badge without text hides itself.
 */
public class BadgeView extends TextView {

    /**
     * Starts on, so a badge given no text stays hidden until it gets some.
     */
    private boolean mHideOnNull = true;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        // An 8dp minimum keeps a badge without text visible as a dot; at density 2 that is 16 by
        // 16 pixels.
        setMinWidth((int) (8 * density));
        setMinHeight((int) (8 * density));
        // END|TOP only takes effect inside a FrameLayout, which setTargetView always adds the
        // badge to.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
        setLayoutParams(params);
    }

    public void setHideOnNull(boolean hideOnNull) {
        mHideOnNull = hideOnNull;
        // Setting the current text again reruns the visibility rule, so the new flag applies at
        // once.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null and zero-length text both count as empty; with the flag off an empty badge still
        // shows as a dot.
        if (mHideOnNull && TextUtils.isEmpty(text)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        super.setText(text, type);
    }

    /**
     * Puts the badge over target: a target inside a FrameLayout gets the badge beside it; any
     * other target is moved into a new frame that takes its place and size in its parent.
     */
    public void setTargetView(View target) {
        // A view can have only one parent, so the badge leaves any earlier target first; addView
        // would throw otherwise.
        ViewParent oldParent = getParent();
        if (oldParent instanceof ViewGroup) {
            ((ViewGroup) oldParent).removeView(this);
        }
        // With no target, or a target not in a ViewGroup, the badge is left detached.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        // An existing FrameLayout is reused, so the badge pins to that frame's corner, which may
        // be larger than the target.
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        // Index and params are read before removal so the frame takes the target's exact slot and
        // size.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(getContext());
        parent.addView(frame, index, targetParams);
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the target so it draws over it.
        frame.addView(this);
    }
}
