/*
 * Displays two text tabs, one of which is highlighted with a background and white text. setTabPair
 * sets both labels and the initial highlight without notifying anyone. A click anywhere on the
 * widget moves the highlight to the other tab and reports the newly selected tab to
 * OnTabChangeListener. When no network is available, the click only shows a toast and the
 * selection stays as it is.
 */
package com.lorreno.x.robot.phone.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;

public class OrderTabWidget extends FrameLayout implements View.OnClickListener {

    private TextView firstTab;
    private TextView secondTab;
    /**
     * Null until setTabPair runs. Otherwise it points to whichever tab is highlighted.
     */
    private View currentTabView;
    private Context mContext;
    private OnTabChangeListener onTabChangeListener;

    public OrderTabWidget(Context context) {
        super(context);
        mContext = context;
        inflateSelf();
    }

    public OrderTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflateSelf();
    }

    private void inflateSelf() {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.activity_tab_layout, this);
        firstTab = (TextView) itemView.findViewById(R.id.firstTab);
        secondTab = (TextView) itemView.findViewById(R.id.secondTab);
        // The listener is registered on the widget itself rather than on each tab. A click
        // anywhere on it therefore toggles the selection instead of choosing the tab that was
        // touched.
        setOnClickListener(this);
    }

    public void setTabPair(Pair<Integer, Integer> tabPair, boolean isFirst) {
        // The pair holds string resource ids, which are unboxed here and used as the labels.
        int firstResId = tabPair.first;
        int secondResId = tabPair.second;
        if (firstTab != null) {
            firstTab.setText(firstResId);
        }
        if (secondTab != null) {
            secondTab.setText(secondResId);
        }
        // true highlights the first tab and false the second. The other tab gets the theme colour
        // and no background.
        if (isFirst) {
            currentTabView = firstTab;
            firstTab.setBackgroundResource(R.drawable.focus_tab_bg);
            firstTab.setTextColor(Color.WHITE);
            secondTab.setTextColor(mContext.getResources().getColor(R.color.timeline_title_baby_name_color));
            secondTab.setBackground(null);
        } else {
            currentTabView = secondTab;
            secondTab.setBackgroundResource(R.drawable.focus_tab_bg);
            firstTab.setTextColor(mContext.getResources().getColor(R.color.timeline_title_baby_name_color));
            secondTab.setTextColor(Color.WHITE);
            firstTab.setBackground(null);
        }
    }

    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // Without a network, the tab does not change and the listener is not called.
            if (!Utils.isNetworkAvailable(mContext)) {
                Toast.makeText(mContext, R.string.common_network_connect_fail, Toast.LENGTH_SHORT).show();
                return;
            }
            // A click moves the highlight background and the text colours, as setTabPair does.
            if (currentTabView == firstTab) {
                currentTabView = secondTab;
                secondTab.setBackgroundResource(R.drawable.focus_tab_bg);
                firstTab.setTextColor(mContext.getResources().getColor(R.color.timeline_title_baby_name_color));
                secondTab.setTextColor(Color.WHITE);
                firstTab.setBackground(null);
            } else {
                // Also reached when currentTabView is still null, before any setTabPair call, so
                // the first click then selects the first tab.
                currentTabView = firstTab;
                firstTab.setBackgroundResource(R.drawable.focus_tab_bg);
                firstTab.setTextColor(Color.WHITE);
                secondTab.setTextColor(mContext.getResources().getColor(R.color.timeline_title_baby_name_color));
                secondTab.setBackground(null);
            }
            if (onTabChangeListener != null) {
                // Receives the TextView that is now highlighted, after the colours have been
                // swapped.
                onTabChangeListener.onTabChange(currentTabView);
            }
        }
    }

    public interface OnTabChangeListener {
        void onTabChange(View currentTabView);
    }
}
