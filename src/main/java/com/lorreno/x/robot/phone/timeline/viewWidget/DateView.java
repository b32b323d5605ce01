/*
 * Shows a date string as three labels: the day number, a year.month label and a localized weekday
 * name. Both constructors inflate the layout into this view and cache the three TextViews, and
 * bindDate then parses the string and fills them.
 */
package com.lorreno.x.robot.phone.timeline.viewWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;

import java.util.Calendar;

/**
 *  日期显示view
 */
public class DateView  extends RelativeLayout {

    private Context mContext;
    private TextView date;
    private TextView yearMonth;
    private TextView weekDay;

    public DateView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Inflates with this view as the root and attaches it, so the TextViews found here are
     * children of this view.
     */
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.date_view_layout, this);
        date = (TextView)view.findViewById(R.id.date);
        yearMonth = (TextView)view.findViewById(R.id.yearMonth);
        weekDay = (TextView)view.findViewById(R.id.weekDay);
    }

    /**
     * Expects the first eight characters as yyyyMMdd: characters 0-3 are the year, 4-5 the month
     * and 6-7 the day, and anything after the eighth is ignored for the labels. Null or shorter
     * input leaves all three labels as they were.
     */
    public void bindDate(String dateStr) {
        if (dateStr != null && dateStr.length() >= 8) {
            String y = dateStr.substring(0, 4);
            String m = dateStr.substring(4, 6);
            String d = dateStr.substring(6, 8);
            String ymd = y + "-" + m + "-" + d;
            date.setText(d);
            yearMonth.setText(y + "." + m);
            Calendar c = Calendar.getInstance();
            // The weekday comes from the whole string converted to milliseconds by Utils, not from
            // the substrings, so the two must describe the same day.
            c.setTimeInMillis(Utils.convertDateStrToLong(dateStr));
            int weekday = c.get(Calendar.DAY_OF_WEEK);
            switch (weekday) {
                case Calendar.SUNDAY:
                    weekDay.setText(R.string.week_sunday);
                    break;
                case Calendar.MONDAY:
                    weekDay.setText(R.string.week_monday);
                    break;
                case Calendar.TUESDAY:
                    weekDay.setText(R.string.week_tuesday);
                    break;
                case Calendar.WEDNESDAY:
                    weekDay.setText(R.string.week_wednesday);
                    break;
                case Calendar.THURSDAY:
                    weekDay.setText(R.string.week_thursday);
                    break;
                case Calendar.FRIDAY:
                    weekDay.setText(R.string.week_friday);
                    break;
                case Calendar.SATURDAY:
                    weekDay.setText(R.string.week_saturday);
                    break;
                // Any other value only logs and keeps the previous weekday text.
                default :
                    LogUtil.d(DateView.class.getSimpleName(), " bindDate wrong week day ：" + weekday);
            }
        }
    }

}
