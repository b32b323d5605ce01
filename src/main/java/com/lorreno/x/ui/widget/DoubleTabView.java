/*
 * Shows two text tabs side by side, and a tap highlights the tapped one and un-highlights the
 * other. The constructor first reads the tab labels from XML attributes, then inflates the layout
 * and applies them, so initAttr must run before initView. A tap on either tab gives it the focus
 * background and white text, clears the other tab's background and greys its text, then calls the
 * matching method on doubleTabViewListener if one is set.
 */
package com.lorreno.x.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.x.ui.common.R;

import com.lorreno.utils.LogUtil;

public class DoubleTabView extends LinearLayout implements View.OnClickListener{

    private final String TAG = DoubleTabView.class.getSimpleName() + "50339";

    private TextView firstTabView;
    private TextView secondTabView;

    private String firstTabViewText;
    private String secondTabViewText;

    /**
     * Text colours for the tapped tab (opaque white) and the other tab (opaque grey).
     */
    private final int colorOfSelected = Color.parseColor("#ffffffff");
    private final int colorOfUnSelected = Color.parseColor("#ff666666");

    /**
     * This constructor delegates to the attribute constructor with no attributes, so the tabs are
     * inflated and start with empty texts.
     */
    public DoubleTabView(Context context) {
        this(context,null);
    }

    public DoubleTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttr(context,attrs);
        initView(context);
    }

    /**
     * Iterates only the attributes actually set in XML, logging and skipping unknown indexes.
     * Unset labels stay null, which setText shows as empty.
     */
    private void initAttr(Context context, AttributeSet attrs) {
        LogUtil.d(TAG,"DoubleTabView initAttr  attrs " + attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.doubleTabViewAttr);
            if (typedArray != null) {
                int num = typedArray.getIndexCount();
                for (int i = 0; i < num;i++) {
                    //如果配置错误 可能会逻辑错误。
                    int styledIndex = typedArray.getIndex(i);
                    if (styledIndex == R.styleable.doubleTabViewAttr_firstViewText) {
                        firstTabViewText = typedArray.getString(styledIndex);
                    } else if (styledIndex == R.styleable.doubleTabViewAttr_secondViewText) {
                        secondTabViewText = typedArray.getString(styledIndex);
                    } else {
                        LogUtil.d(TAG,"DoubleTabView initAttr no styledIndex " + styledIndex);
                    }
                }
            }
        }
    }

    private void initView(Context context) {
        LogUtil.d(TAG,"DoubleTabView initView firstTabViewText : " + firstTabViewText + " secondTabView : " + secondTabView);
        // The layout is inflated into this view itself, so findViewById finds the two tabs among
        // its children.
        LayoutInflater.from(context).inflate(R.layout.double_tab_view_layout,this);
        firstTabView = findViewById(R.id.firstTabView);
        secondTabView = findViewById(R.id.secondTabView);
        firstTabView.setText(firstTabViewText);
        secondTabView.setText(secondTabViewText);
        firstTabView.setOnClickListener(this);
        secondTabView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        LogUtil.d(TAG,"DoubleTabView onClick ");
        int id = v.getId();
        // Tapping the tab that is already highlighted restyles it the same way and notifies the
        // listener again, and the styling changes even when no listener is set.
        if (id == R.id.firstTabView) {
            firstTabView.setBackgroundResource(R.drawable.focus_tab_bg);
            firstTabView.setTextColor(colorOfSelected);
            secondTabView.setBackground(null);
            secondTabView.setTextColor(colorOfUnSelected);
            if (doubleTabViewListener != null) {
                doubleTabViewListener.onSelectedFirstTab();
            }
        } else if(id == R.id.secondTabView) {
            secondTabView.setBackgroundResource(R.drawable.focus_tab_bg);
            secondTabView.setTextColor(colorOfSelected);
            firstTabView.setBackground(null);
            firstTabView.setTextColor(colorOfUnSelected);
            if (doubleTabViewListener != null) {
                doubleTabViewListener.onSelectedSecondTab();
            }
        } else {
            LogUtil.d(TAG,"DoubleTabView onClick no click event with v " + v);
        }
    }

    /**
     * May be null, and since it is public it can also be assigned directly instead of through the
     * setter.
     */
    public DoubleTabView.DoubleTabViewListener doubleTabViewListener;

    public void setDoubleTabViewListener(DoubleTabView.DoubleTabViewListener doubleTabViewListener) {
        this.doubleTabViewListener = doubleTabViewListener;
    }

    /**
     * Changes only the shown label; the firstTabViewText field keeps the value read from XML.
     */
    public void setFirstViewText(String firstViewText) {
        firstTabView.setText(firstViewText);
    }

    public void setSecondViewText(String secondViewText) {
        secondTabView.setText(secondViewText);
    }

    public interface DoubleTabViewListener {
        public void onSelectedFirstTab();
        public void onSelectedSecondTab();
    }
}
