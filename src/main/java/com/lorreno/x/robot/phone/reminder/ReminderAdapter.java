/*
 * Binds each ReminderItem to a row of the reminder list through CommonAdapter. It fills the day,
 * month, event, time and year labels, and shows the top spacer view on the first row only.
 */
package com.lorreno.x.robot.phone.reminder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.CommonAdapter;
import com.lorreno.x.robot.phone.common.ViewHolder;
import com.lorreno.x.robot.phone.reminder.entity.ReminderItem;

import java.util.List;

public class ReminderAdapter extends CommonAdapter<ReminderItem> {

    public ReminderAdapter(int layoutId, List<ReminderItem> datas, Context context) {
        super(layoutId, datas, context);
    }

    @Override
    public void convert(ViewHolder viewHolder, ReminderItem item, int position, ViewGroup parent) {
        View firstTopView = viewHolder.findViewById(R.id.first_margin_top_view);
        // Rows are recycled, so the spacer must be hidden again for later rows. Otherwise a reused
        // first row would keep it visible.
        if (position == 0) {
            firstTopView.setVisibility(View.VISIBLE);
        } else {
            firstTopView.setVisibility(View.GONE);
        }
        TextView tvDay = (TextView) viewHolder.findViewById(R.id.tv_reminder_day);
        TextView tvMonth = (TextView) viewHolder.findViewById(R.id.tv_reminder_month);
        TextView tvEvent = (TextView) viewHolder.findViewById(R.id.tv_reminder_event);
        TextView tvTime = (TextView) viewHolder.findViewById(R.id.tv_reminder_time);
        TextView tvYear = (TextView) viewHolder.findViewById(R.id.tv_reminder_year);

        tvDay.setText(item.getReminderDay());
        // Shows the month value followed by the localized month_unit string.
        tvMonth.setText(item.getReminderMonth() + mContext.getResources().getString(R.string.month_unit));
        tvEvent.setText(item.getReminderEvent());
        tvTime.setText(item.getReminderTime());
        tvYear.setText(item.getReminderYear());
    }
}
