package com.lorreno.x.robot.phone.common.loopView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Scrolling wheel over a list of strings; the listener hears the index of each newly centred item.
 */
public class LoopView extends NumberPicker {

    private OnItemSelectedListener mListener;

    public LoopView(Context context) {
        super(context);
        init();
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Keeps focus off the picker's inner text field, so no keyboard opens and no value can be
        // typed in.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mListener != null) {
                    // The value is the index into the list given to setItems.
                    mListener.onItemSelected(newVal);
                }
            }
        });
    }

    public void setListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /** Shows the items, looping from the last back to the first; the first is selected. */
    public void setItems(List<String> items) {
        // The old labels are cleared first, so the new range is never checked against the old
        // array, which NumberPicker rejects when it is shorter than the range.
        setDisplayedValues(null);
        setMinValue(0);
        if (items == null || items.isEmpty()) {
            setMaxValue(0);
            // An empty list still gets one blank item, range 0..0.
            setDisplayedValues(new String[]{""});
        } else {
            setMaxValue(items.size() - 1);
            setDisplayedValues(items.toArray(new String[items.size()]));
        }
        setWrapSelectorWheel(true);
        // setValue does not call the value listener; only scrolling by the user reports an index.
        setValue(0);
    }

    /** Selects the item at position; a position outside the items selects the first. */
    public void setInitPosition(int position) {
        setValue(position >= getMinValue() && position <= getMaxValue() ? position : getMinValue());
    }

    public int getSelectedItem() {
        return getValue();
    }
}
