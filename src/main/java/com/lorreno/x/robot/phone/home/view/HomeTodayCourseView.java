/*
 * Today's course section: it shows an empty-state text when there are no schedules, otherwise a
 * list backed by a TodayCourseAdapter that is created from the first non-empty data. The item
 * handle and playback queries are forwarded to that adapter once it exists. Before then, the
 * handle is held in a field and the queries return defaults.
 */
package com.lorreno.x.robot.phone.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.Schedule;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.home.TodayCourseAdapter;

import java.util.ArrayList;

public class HomeTodayCourseView extends LinearLayout {
    private NoScrollListView courseListView;
    private TextView emptyText;
    private TodayCourseAdapter courseAdapter;
    private TodayCourseAdapter.ClassScheduleHandle handle;

    public HomeTodayCourseView(Context context) {
        this(context, null);
    }

    public HomeTodayCourseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTodayCourseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_today_course_layout, this);
        Log.i("25837", "HomeTodayCourseView initView");
        emptyText = (TextView)findViewById(R.id.today_course_empty);
        courseListView = (NoScrollListView)findViewById(R.id.today_course_list);
    }

    public void setTodayClassScheduleData(ArrayList<Schedule> schedules, int position, int state) {
        // Null and empty lists both take this branch; an existing adapter is kept but hidden along
        // with the list.
        if (schedules == null || schedules.size() == 0) {//无数据
            emptyText.setVisibility(View.VISIBLE);
            courseListView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            courseListView.setVisibility(View.VISIBLE);
            // The adapter is built only once, and the held handle is attached before the list
            // receives the adapter. Later calls reuse it and call notifyDataSetChanged so the list
            // redraws with the new data.
            if (courseAdapter == null) {
                courseAdapter = new TodayCourseAdapter(getContext());
                courseAdapter.setScheduleDatas(schedules, position, state);
                courseAdapter.setItemHandle(handle);
                courseListView.setAdapter(courseAdapter);
            } else {
                courseAdapter.setScheduleDatas(schedules, position, state);
                courseAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Once the adapter exists, the handle goes straight to it and the field is left unchanged, so
     * the field matters only when the adapter is first created.
     */
    public void setItemHandle(TodayCourseAdapter.ClassScheduleHandle handle) {
        if (courseAdapter != null) {
            courseAdapter.setItemHandle(handle);
        } else {
            this.handle = handle;
        }
    }

    public void stopAudioPlay() {
        if (courseAdapter != null) {
            courseAdapter.stopPlay();
        }
    }

    public void updatePlayState(int state) {
        if (courseAdapter != null) {//初始化完成了
            courseAdapter.changePlayState(state);
        }
    }

    public int getCurrentPlayPosition() {
        if (courseAdapter != null) {
            return courseAdapter.getCurrentPlayPosition();
        }
        // -1 is returned until non-empty data has been set.
        return -1;
    }
    public int getCurrentPlayState() {
        if (courseAdapter != null) {
            return courseAdapter.getCurrentPlayState();
        }
        // The default 1 is also the value ClassSchedulePlayTextView uses for its initial state.
        return 1;
    }
}
