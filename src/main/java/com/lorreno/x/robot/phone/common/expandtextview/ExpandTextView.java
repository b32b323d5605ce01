/*
 * Each text change is measured once at full length; the text is then folded to three lines, with
 * the label shown, only when it runs longer. setText and taps set mRelayout and request a layout.
 * onMeasure consumes that flag, so ordinary measure passes keep the current fold and the label
 * text. A tap reaches the text listener or flips mCollapsed, which the next measure turns into max
 * lines and a label text.
 */
package com.lorreno.x.robot.phone.common.expandtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.x.robot.phone.R;

/**
 * Text shown folded to a few lines, with an expand/collapse label below it when it is longer.
 * Tapping the text calls the text-click listener when one is set; otherwise it toggles too.
 */
public class ExpandTextView extends LinearLayout implements View.OnClickListener {

    /**
     * Texts of this many lines or fewer are never folded and get no label.
     */
    private static final int COLLAPSED_LINES = 3;

    public interface OnTextClickListener {
        void onTextClick();
    }

    private final TextView mContent;
    private final TextView mToggle;
    /**
     * True while folded; every setText resets it to true.
     */
    private boolean mCollapsed = true;
    /**
     * Set when the fold must be worked out again on the next measure. It is cleared at the start
     * of that pass so the layout requests made inside the pass do not repeat it.
     */
    private boolean mRelayout;
    private OnTextClickListener mOnTextClickListener;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mContent = new TextView(context);
        mContent.setOnClickListener(this);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mToggle = new TextView(context);
        mToggle.setGravity(Gravity.END);
        mToggle.setTextColor(0xFF999999);
        mToggle.setVisibility(View.GONE);
        mToggle.setOnClickListener(this);
        addView(mToggle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        mOnTextClickListener = listener;
    }

    /** New text starts folded. */
    public void setText(CharSequence text) {
        mCollapsed = true;
        mRelayout = true;
        mContent.setText(text);
        requestLayout();
    }

    public CharSequence getText() {
        return mContent.getText();
    }

    public boolean isCollapsed() {
        return mCollapsed;
    }

    @Override
    public void onClick(View v) {
        // With a listener set, a tap on the text only calls the listener and never toggles; taps
        // on the label always toggle.
        if (v == mContent && mOnTextClickListener != null) {
            mOnTextClickListener.onTextClick();
            return;
        }
        // The label is hidden for short texts, so taps then change nothing.
        if (mToggle.getVisibility() != View.VISIBLE) {
            return;
        }
        mCollapsed = !mCollapsed;
        mRelayout = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A gone view keeps mRelayout set, so the fold is worked out when the view is shown again.
        if (!mRelayout || getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // Measure the whole text first to learn whether it needs folding at all.
        mToggle.setVisibility(View.GONE);
        // Max lines must be lifted before measuring, or getLineCount would report the folded
        // count.
        mContent.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a 3-line text returns here, with the label gone and the full text shown.
        if (mContent.getLineCount() <= COLLAPSED_LINES) {
            return;
        }
        // For example, a 5-line text is capped at 3 lines with the expand label while folded, and
        // shows all 5 lines with the collapse label once unfolded.
        if (mCollapsed) {
            mContent.setMaxLines(COLLAPSED_LINES);
        }
        mToggle.setText(mCollapsed ? R.string.common_expand : R.string.common_collapse);
        mToggle.setVisibility(View.VISIBLE);
        // A second pass lets the new max lines and the label's visibility count in the measured
        // size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
