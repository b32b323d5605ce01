package com.lorreno.x.robot.phone.common.ExpandableTextview;

import android.content.Context;
import android.util.AttributeSet;

import com.lorreno.x.robot.phone.common.expandtextview.ExpandTextView;

/**
 * The folding text of list rows; the same view as ExpandTextView, under the name the row layouts
 * use.
 */
public class ExpandableTextView extends ExpandTextView {

    public ExpandableTextView(Context context) {
        super(context);
    }

    /**
     * This constructor is the one used when the view is inflated from a layout.
     */
    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
