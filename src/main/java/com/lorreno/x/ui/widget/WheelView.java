package com.lorreno.x.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling wheel over a list of strings. Indices given to and reported by this view count
 * "offset" blank rows padded above the items, so the first item has index offset.
 */
public class WheelView extends NumberPicker {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private final List<String> mItems = new ArrayList<String>();
    private int mOffset = 1;
    private OnWheelViewListener mOnWheelViewListener;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Keeps NumberPicker's inner text field from taking focus, so tapping the wheel does not
        // open the keyboard.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The size check skips the blank row shown for an empty list. The reported index
                // adds the offset back.
                if (mOnWheelViewListener != null && newVal < mItems.size()) {
                    mOnWheelViewListener.onSelected(newVal + mOffset, mItems.get(newVal));
                }
            }
        });
    }

    /** Number of blank rows counted above the items; set it before the items. */
    public void setOffset(int offset) {
        mOffset = offset;
    }

    public int getOffset() {
        return mOffset;
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mOnWheelViewListener = listener;
    }

    /** Shows the items with the first one selected. */
    public void setItems(List<String> items) {
        setItems(items, mOffset);
    }

    /** Shows the items with the one at selectedIndex (counting the offset rows) selected. */
    public void setItems(List<String> items, int selectedIndex) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        // NumberPicker checks the displayed values against the value range, so the old array is
        // cleared before the range changes.
        setDisplayedValues(null);
        setMinValue(0);
        // An empty list still shows one blank row at value 0.
        if (mItems.isEmpty()) {
            setMaxValue(0);
            setDisplayedValues(new String[]{""});
        } else {
            setMaxValue(mItems.size() - 1);
            setDisplayedValues(mItems.toArray(new String[mItems.size()]));
        }
        setWrapSelectorWheel(false);
        // With offset 1, selectedIndex 3 selects the third item (value 2), and the listener
        // reports 3 for it.
        setSeletion(selectedIndex - mOffset);
    }

    /** Selects the item at position (not counting the offset rows), kept within the items. */
    private void setSeletion(int position) {
        setValue(Math.max(getMinValue(), Math.min(position, getMaxValue())));
    }
}
