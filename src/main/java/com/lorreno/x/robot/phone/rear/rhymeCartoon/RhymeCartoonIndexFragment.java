/*
 * Shows a two-tab pager, baby cartoon and child story, with a tappable text label for each tab and
 * an underline indicator. Tapping a label moves the pager, swiping moves the indicator, and both
 * paths recolor the labels through setSelectedTab. onViewCreated must run initView before
 * initData, because initData uses the pager and indicator that initView looks up. The pages are
 * new fragment instances held in a list and served by a FragmentPagerAdapter on the child fragment
 * manager.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.rear.Indicator.UnaverageUnderlinePageIndicator;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.BabyCartoonFragment;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory.ChildStoryFragment;

import java.util.ArrayList;

public class RhymeCartoonIndexFragment extends BaseFragment {

    /**
     * Tab indices double as pager positions and as indices into fragmentList, so they must match
     * the order in which initData adds the fragments.
     */
    public static final int BABY_CARTOON_TAB_INDEX = 0;
    public static final int CHILD_STORY_TAB_INDEX = 1;

    private ViewPager mViewPager;
    private TextView mBabyCartoonTv, mChildStoryTv;
    /**
     * Rebuilt each time initData runs; the adapter reads it for both its item count and its pages.
     */
    private ArrayList<Fragment> fragmentList;
    private UnaverageUnderlinePageIndicator mIndicator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rhyme_cartoon_index_fragemnt_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    public void initView(View view) {
        mBabyCartoonTv = (TextView) view.findViewById(R.id.babyCartoonTv);
        mChildStoryTv = (TextView) view.findViewById(R.id.childStoryTv);
        mIndicator = (UnaverageUnderlinePageIndicator) view.findViewById(R.id.indicator);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mBabyCartoonTv.setOnClickListener(mOnClickListener);
        mChildStoryTv.setOnClickListener(mOnClickListener);
    }

    public void initData() {
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new BabyCartoonFragment());
        fragmentList.add(new ChildStoryFragment());
        // The child fragment manager is used because the pages are nested inside this fragment.
        PagerAdapter mAdapter = new MyFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setFades(false);//flase不滚动透明度
        mIndicator.setSelectedColor(getResources().getColor(R.color.title_selected_color));
        // The listener is set on the indicator, which is bound to the pager, so swipe changes
        // reach setSelectedTab.
        mIndicator.setOnPageChangeListener(mPageChangeListener);

        // Sets the first label's highlight at start, matching the pager's initial position 0.
        setSelectedTab(BABY_CARTOON_TAB_INDEX);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks on a view other than the two labels are only logged.
            if (v != null) {
                switch (v.getId()) {
                    case R.id.babyCartoonTv:
                        // Passing true animates the scroll; setSelectedTab is then called
                        // directly, so the label colors change without waiting for the page
                        // callback.
                        mViewPager.setCurrentItem(BABY_CARTOON_TAB_INDEX, true);
                        setSelectedTab(BABY_CARTOON_TAB_INDEX);
                        break;
                    case R.id.childStoryTv:
                        mViewPager.setCurrentItem(CHILD_STORY_TAB_INDEX, true);
                        setSelectedTab(CHILD_STORY_TAB_INDEX);
                        break;
                    default:
                        LogUtil.d("50339", "onClick wrong click event v : " + v);
                        break;
                }
            }
        }
    };


    private UnaverageUnderlinePageIndicator.OnPageChangeListener mPageChangeListener = new UnaverageUnderlinePageIndicator.OnPageChangeListener() {
        @Override
        public void onPageSelected(int pageIndex) {
            setSelectedTab(pageIndex);
        }
    };


    private void setSelectedTab(int selectedTab) {
        // Any index other than 0, not just 1, highlights the child story label.
        if (selectedTab == BABY_CARTOON_TAB_INDEX) {
            mBabyCartoonTv.setTextColor(getResources().getColor(R.color.title_selected_color));
            mChildStoryTv.setTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        } else {
            mChildStoryTv.setTextColor(getResources().getColor(R.color.title_selected_color));
            mBabyCartoonTv.setTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        }
    }

    private class MyFragmentAdapter extends FragmentPagerAdapter {
        public MyFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public Fragment getItem(int position) {
            // Positions map straight onto fragmentList, so the adapter returns the same instances
            // initData created rather than new ones.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
