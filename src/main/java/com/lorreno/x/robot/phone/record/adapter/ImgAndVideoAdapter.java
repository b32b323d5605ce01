/*
 * Supplies pager pages for a list of media items, creating an image page or a video page per item
 * from its type. Pages are held by FragmentStatePagerAdapter, and every page is rebuilt on
 * notifyDataSetChanged so edits made through getDataSet take effect.
 */
package com.lorreno.x.robot.phone.record.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.BaseMediaInfo;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.record.ViewImgFragment;
import com.lorreno.x.robot.phone.record.ViewVideoFragment;

import java.util.ArrayList;

public class ImgAndVideoAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "29060-" + ImgAndVideoAdapter.class.getSimpleName();
    private ArrayList<BaseMediaInfo> mDataSet;

    public ImgAndVideoAdapter(FragmentManager fm, ArrayList<BaseMediaInfo> recordInfoArrayList) {
        super(fm);
        // Copies the list so later changes to the caller's list do not change the pages; the
        // argument must not be null.
        mDataSet = new ArrayList<>(recordInfoArrayList);
    }

    public ArrayList<BaseMediaInfo> getDataSet() {
        return mDataSet;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
        // items removed or changed through getDataSet show up.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String thumbUrl;
        if (mDataSet != null && mDataSet.get(position) != null) {
            thumbUrl = mDataSet.get(position).getThumbUrl();
        } else {
            LogUtil.w("DataSet or data is null!");
            thumbUrl = "";
        }
        // The thumbnail URL serves as the page title, or an empty string when the item is null.
        return thumbUrl;
    }

    @Override
    public BaseFragment getItem(int position) {
        BaseFragment fragment;
        if (mDataSet == null || mDataSet.get(position) == null) {
            LogUtil.w("DataSet or data is null!");
            return null;
        }
        // Type 0 gets an image page and types 1 to 4 a video page; any other type yields a null
        // fragment.
        switch (mDataSet.get(position).getType()) {
            case 0:
                fragment = ViewImgFragment.newInstance(mDataSet.get(position));
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                fragment = ViewVideoFragment.newInstance(mDataSet.get(position));
                break;
            default:
                fragment = null;
                LogUtil.d(TAG, "Wrong type: " + mDataSet.get(position).getType());
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }
}
