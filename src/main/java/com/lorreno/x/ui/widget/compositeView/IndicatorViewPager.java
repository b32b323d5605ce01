/*
 * Composite tab widget that inflates a title row, an IndicatorView and a ViewPager, then fills
 * them from a list of IndicatorFragment in bindData. Each entry becomes one equal-width title cell
 * holding a TextView and a hidden badge, plus one page in a FragmentPagerAdapter. Title clicks and
 * setCurrentPosition both go through the indicator. The indicator reports page changes back to
 * onPageSelected, which recolours the titles and passes the page's id, not its position, to the
 * registered listener. textViewList, redPoints and indicatorFragmentList share indexes, so calls
 * made before bindData find no titles or badges and do nothing.
 */
package com.lorreno.x.ui.widget.compositeView;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.ui.common.R;
import com.lorreno.x.ui.widget.IndicatorView;
import com.lorreno.x.ui.widget.viewdata.IndicatorFragment;

import java.util.ArrayList;

public class IndicatorViewPager extends RelativeLayout implements IndicatorView.OnPageChangeListener {
    /**
     * Horizontal row that holds one cell per page; bindData rebuilds it from scratch.
     */
    private LinearLayout titleColumn;
    private IndicatorView indicator;
    private ViewPager viewPager;
    private Context mContext;
    private ArrayList<IndicatorFragment> indicatorFragmentList;

    private FragmentListAdapter fragmentListAdapter;


    /**
     * Default colours, replaced by XML attributes when the two-argument constructor supplies them.
     */
    private int selectedTitleColor = 0xffff6666;
    private int unSelectedTitleColor = 0xff333333;
    private int indicatorColor = 0xffff6666;

    /**
     * Title views by page index, kept parallel to indicatorFragmentList so onPageSelected can
     * recolour them by position.
     */
    private ArrayList<TextView> textViewList = new ArrayList<>();
    private ArrayList<ImageView> redPoints = new ArrayList<>();
    private OnPageSelectedListener onPageChangeListener;


    public IndicatorViewPager(Context context) {
        super(context);
        mContext = context;
        initView();
        // A null AttributeSet skips the styled-attribute lookup, so the default colours stay in
        // place.
        initAttr(null);
    }

    public IndicatorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        initAttr(attrs);
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.indicator_view_pager_layout, this);
        titleColumn = (LinearLayout)view.findViewById(R.id.titleColumn);
        indicator = (IndicatorView)view.findViewById(R.id.indicator);
        viewPager = (ViewPager)view.findViewById(R.id.viewPager);
    }


    private void initAttr(AttributeSet attrs) {
        indicator.setIndicatorColor(selectedTitleColor);
        // Registers this view as the indicator's page listener, which is how onPageSelected gets
        // called.
        indicator.setOnPageChangeListener(this);
        if(attrs != null) {
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.IndicatorViewPager);
            selectedTitleColor = typedArray.getColor(R.styleable.IndicatorViewPager_selectedTitleColor, 0xffff6666);
            unSelectedTitleColor = typedArray.getColor(R.styleable.IndicatorViewPager_unSelectedTitleColor, 0xff333333);
            indicatorColor = typedArray.getColor(R.styleable.IndicatorViewPager_indicateColor, 0xffff6666);
            typedArray.recycle();
        }

    }


    @Override
    public void onPageSelected(int index) {
        // Indexes past the last title are ignored. With three titles and index 1, title 1 gets the
        // selected colour and titles 0 and 2 get the unselected one.
        if(index < textViewList.size()) {
            for (int i = 0; i < textViewList.size(); i++) {
                if (i == index) {
                    textViewList.get(i).setTextColor(selectedTitleColor);
                } else {
                    textViewList.get(i).setTextColor(unSelectedTitleColor);
                }
            }
            if (onPageChangeListener != null) {
                // Forwards the id of the IndicatorFragment at that index, so a listener can match
                // pages by id instead of by position.
                onPageChangeListener.onPageSelected(indicatorFragmentList.get(index).getId());
            }
        }
    }

    /**
     * 绑定数据
     * @param indicatorFragments
     * @param fragmentManager
     */
    public void bindData(ArrayList<IndicatorFragment> indicatorFragments, FragmentManager fragmentManager) {

        // A null list leaves the previous titles, badges and adapter in place.
        if(indicatorFragments != null) {
            this.indicatorFragmentList = indicatorFragments;
            ArrayList<Fragment> list = new ArrayList<>();
            // Rebinding clears the old cells and both index lists first, so index i always points
            // at the current list's entry i.
            titleColumn.removeAllViews();
            textViewList.clear();
            redPoints.clear();
            for (int i = 0; i< indicatorFragments.size(); i++) {
                IndicatorFragment indicatorFragment = indicatorFragments.get(i);
                list.add(indicatorFragment.getFragment());
                /* 添加textview并且设置 */
                TextView title = new TextView(mContext);
                mContext.getResources().getColor(R.color.title_selected_color);
                mContext.getResources().getColor(R.color.title_unselected_color);
                title.setTextColor(unSelectedTitleColor);
                // Each listener captures its own loop index, so a click selects exactly that page.
                title.setOnClickListener(new TitleOnClickListener(i));
                // Only the first title starts in the selected colour, which matches the pager's
                // starting page 0.
                if (i == 0) {
                    title.setTextColor(selectedTitleColor);
                }
                title.setTextSize(20);
                // getTitleId is used as a string resource id, so each entry must carry a valid
                // one.
                String titleStr = mContext.getResources().getString(indicatorFragment.getTitleId());
                title.setText(titleStr);
                title.setGravity(Gravity.CENTER);
                textViewList.add(title);
                /* 添加红点，并且设置 */
                ImageView redPoint = new ImageView(mContext);
                redPoint.setImageResource(R.mipmap.common_pic_redpoint);
                redPoint.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Badges start hidden and are shown only through setRedPointVisible.
                redPoint.setVisibility(View.GONE);
                // redPoints is cleared on rebind, like textViewList, so the badge for index i
                // always belongs to the current bind.
                redPoints.add(redPoint);


                RelativeLayout imageRelativeLayout = new RelativeLayout(mContext);
                RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                RelativeLayout.LayoutParams redLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Pins the badge to the cell's top-right corner, inset by 10dp on both sides,
                // while the title stays centred.
                redLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                redLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                redLayoutParams.rightMargin = Utils.dpToPx(mContext, 10);
                redLayoutParams.topMargin = Utils.dpToPx(mContext, 10);
                imageRelativeLayout.addView(title, titleLayoutParams);
                imageRelativeLayout.addView(redPoint, redLayoutParams);


                // Zero width with weight 1 splits the row evenly; with four pages, each cell gets
                // a quarter of the width.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                titleColumn.addView(imageRelativeLayout, layoutParams);
            }

            // A new adapter is built on each bind, so the pager never keeps pages from an earlier
            // list.
            fragmentListAdapter = new FragmentListAdapter(fragmentManager);
            fragmentListAdapter.setDataSource(list);
            viewPager.setAdapter(fragmentListAdapter);
            // One less than the page count keeps every page alive; with three pages the limit is
            // 2, so no page is torn down when it leaves the screen.
            viewPager.setOffscreenPageLimit(list.size() - 1);
            // Attached last, once the pager already has its adapter and pages.
            indicator.setViewPager(viewPager);
        }
    }

    public void setCurrentPosition(int position) {
        // Takes the same route as a title click, through the indicator rather than the ViewPager.
        indicator.setCurrentItem(position);
    }


    /**
     * 设置红点是否显示
     * @param pageId
     */
    public void setRedPointVisible(int pageId, boolean isVisible) {
        Log.d("dev_trace", "IndicatorViewPager setRedPointVisible  pageId " + pageId + " visible : " + isVisible);
        if (indicatorFragmentList == null || indicatorFragmentList.isEmpty()) {
            Log.d("dev_trace", "IndicatorViewPager setRedPointVisible  indicatorFragmentList is null or empty ");
            return;
        }
        // Linear search by page id; the first match wins. With ids 10, 20 and 30, pageId 20 gives
        // index 1 and so toggles badge 1.
        int index = -1;
        for (int i = 0; i < indicatorFragmentList.size(); i++) {
            if (indicatorFragmentList.get(i).getId() == pageId) {
                Log.d("dev_trace", "IndicatorViewPager setRedPointVisible find pageId " + pageId);
                index = i;
                break;
            }
        }
        Log.d("dev_trace", "IndicatorViewPager setRedPointVisible  redpointIndex " + index);
        // An unknown id leaves index at -1, and an index beyond the badges is skipped, so neither
        // case changes any view.
        if (index != -1 && index < redPoints.size()) {
            redPoints.get(index).setVisibility(isVisible ? VISIBLE : GONE);
        }
    }



    public void setOnPageChangeListener(OnPageSelectedListener pageChangeListener) {
        this.onPageChangeListener = pageChangeListener;
    }


    private class TitleOnClickListener implements OnClickListener {

        private int position;
        public TitleOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            indicator.setCurrentItem(position);
        }
    }



    /**
     * Serves a fixed list of Fragment instances by position; it returns the very objects it was
     * given rather than creating new ones.
     */
    private static class FragmentListAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragmentList = new ArrayList<>();


        public FragmentListAdapter(FragmentManager fm) {
            super(fm);
        }


        /**
         * Copies the given fragments into its own list; a null list leaves the current pages
         * unchanged.
         */
        public void setDataSource(ArrayList<Fragment> list) {
            if (list != null) {
                fragmentList.clear();
                fragmentList.addAll(list);
                notifyDataSetChanged();
            }
        }



        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * Callback for page changes that receives the IndicatorFragment id of the selected page.
     */
    public interface OnPageSelectedListener {

        void onPageSelected(int pageId);
    }
}
