package com.lorreno.x.robot.phone.accompany.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line TextView whose text scrolls sideways while marquee is on, whether or not it has
 * focus; with marquee off a long text is cut with an ellipsis.
 */
public class AlwaysMarqueeTextView extends TextView {

    /**
     * Read by isFocused. It stays false until setMarquee(true) is called.
     */
    private boolean isMarquee = false;

    public AlwaysMarqueeTextView(Context context) {
        super(context);
        init();
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A marquee only scrolls a single line of text.
        setSingleLine(true);
        // -1 makes the marquee repeat without end.
        setMarqueeRepeatLimit(-1);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setMarquee(boolean marquee) {
        isMarquee = marquee;
        setEllipsize(marquee ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        // Selection is what starts a marquee on a view that does not hold focus.
        setSelected(marquee);
    }

    /**
     * Clearing the marquee restores the real focus state.
     */
    @Override
    public boolean isFocused() {
        // The marquee only runs on a focused view, so it reports focus while marquee is on.
        return isMarquee || super.isFocused();
    }
}
