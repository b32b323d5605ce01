/*
 * Header panel for the expression statistics: it inflates its layout once and then exposes
 * setters. These push statistics into the loop view, pick the small eyes animation by score, set
 * the remark text and wire a click on the centre image. The setters don't depend on one another,
 * so callers may invoke them in any order and more than once.
 */
package com.lorreno.x.robot.phone.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.Statistics;
import com.lorreno.x.robot.phone.R;

import java.util.ArrayList;

public class HomePagerHeaderRobotFunView extends LinearLayout {
    private FunStatisticsView mLoopView;
    private TextView mFunToastText;
    private ProgressBar smallEyesBar;
    private ImageView mTodayRecordImg;

    public HomePagerHeaderRobotFunView(Context context) {
        this(context, null);
    }

    public HomePagerHeaderRobotFunView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePagerHeaderRobotFunView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_pager_header_funs_layout, this);
        mLoopView = (FunStatisticsView) findViewById(R.id.fun_info_loop);
        mFunToastText = (TextView) findViewById(R.id.fun_toast);
        smallEyesBar =(ProgressBar) findViewById(R.id.small_robot_eye);
        mTodayRecordImg = (ImageView) findViewById(R.id.today_notify);
    }

    /**
     * 设置表情统计
     */
    public void setStatistics(ArrayList<Statistics> statistics) {
        // The list is passed through unchanged; how it is shown is left to FunStatisticsView.
        mLoopView.setStatistics(statistics);

    }

    /**
     * 根据分数更新ui
     */
    public void setScore(int score) {
        Drawable mAnimationDrawable = null;
        // The threshold is strict: 59 gives the unhappy eyes, 60 and above give the laughing eyes,
        // and negative scores also fall into the unhappy branch.
        if( score < 60) {//非常难过
            mAnimationDrawable = getResources().getDrawable(R.drawable.robot_unhappy_eyes_small);
            // Bounds take the bar's size at the moment of the call, and the new drawable replaces
            // the bar's indeterminate animation.
            mAnimationDrawable.setBounds(0, 0, smallEyesBar.getWidth(), smallEyesBar.getHeight());
            smallEyesBar.setIndeterminateDrawable(mAnimationDrawable);
        } else { //开心
            mAnimationDrawable = getResources().getDrawable(R.drawable.robot_laugh_eyes_small);
            mAnimationDrawable.setBounds(0, 0, smallEyesBar.getWidth(), smallEyesBar.getHeight());
            smallEyesBar.setIndeterminateDrawable(mAnimationDrawable);
        }
    }

    /**
     * 设置总体评价文案
     */
    public void setRemark(String remark) {
        mFunToastText.setText(remark);
    }

    /**
     * 设置中间图片点击事件
     */
    public void setCenterOnClickListener(View.OnClickListener centerOnClickListener) {
        // Passing null clears the listener, which HomePagerHeaderView does before removing this
        // panel.
        mTodayRecordImg.setOnClickListener(centerOnClickListener);
    }
}
