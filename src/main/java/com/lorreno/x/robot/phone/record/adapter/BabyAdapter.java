/*
 * Feeds an expandable list with babies read from BabyModuleCacheManager, in two groups: the main
 * baby first and followed babies second. initData snapshots the cache into a SparseArray keyed by
 * group position, and refresh repeats that snapshot before notifying the list. Rows and headers
 * are bound through holders cached in each view's tag. One row carries a check mark, chosen by
 * selectedBabyId, which setSelectedBabyId sets or getChildView resolves from the cache on first
 * bind.
 */
package com.lorreno.x.robot.phone.record.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;

import java.util.ArrayList;

public class BabyAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "29060-" + BabyAdapter.class.getSimpleName();
    /**
     * These values serve as both SparseArray keys and group positions, because initData appends
     * exactly these two groups in this order.
     */
    private static final int KEY_MAIN = 0;
    private static final int KEY_VICE = 1;
    private Context mContext;
    private SparseArray<ArrayList<BabyInfo>> mDataSet;
    /**
     * 0 means no baby chosen yet; getChildView then resolves it lazily.
     */
    private long selectedBabyId = 0;

    public BabyAdapter(Context context) {
        LogUtil.d(TAG, "init BabyAdapter");
        this.mContext = context;
        mDataSet = new SparseArray<>(2);
        initData();
    }

    public void setSelectedBabyId(long id) {
        selectedBabyId = id;
    }

    private void initData() {
        LogUtil.d(TAG, "[initData]");
        // Clearing first lets refresh rebuild both groups from the current cache contents.
        mDataSet.clear();
        ArrayList<BabyInfo> _mainBabies = new ArrayList<>();
        BabyInfo mainBaby = BabyModuleCacheManager.getInstance().getMainBaby();
        if (mainBaby != null) {
            LogUtil.d(TAG, "Has main baby to add.");
            _mainBabies.add(mainBaby);
        } else {
            LogUtil.d(TAG, "No main baby to add.");
        }
        // The main group is added even when empty, so getGroupCount is 2 after every initData.
        mDataSet.append(KEY_MAIN, _mainBabies);

        ArrayList<BabyInfo> _viceBabies = new ArrayList<>();
        ArrayList<BabyInfo> viceBabies = BabyModuleCacheManager.getInstance().getViceBabyList();
        if (viceBabies != null && !viceBabies.isEmpty()) {
            LogUtil.d(TAG, "Has vice baby to add. Size: " + viceBabies.size());
            // Copying into a new list keeps the rows fixed until the next refresh, even if the
            // cached list changes.
            _viceBabies.addAll(viceBabies);
        } else {
            LogUtil.d(TAG, "No vice baby to add.");
        }
        mDataSet.append(KEY_VICE, _viceBabies);
    }


    public void refresh() {
        LogUtil.d(TAG, "[refresh]");
        initData();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mDataSet.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for a missing group; after initData, positions 0 and 1 always hold a list,
        // possibly empty.
        return mDataSet == null || mDataSet.size() == 0 || mDataSet.get(groupPosition) == null ? 0 : mDataSet.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDataSet == null ? null : mDataSet.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDataSet == null || mDataSet.size() == 0 || mDataSet.get(groupPosition) == null ? null : mDataSet.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so rows are not matched by id
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            // Inflated without a parent, hence the lint suppression; caching the holder in the tag
            // avoids repeated findViewById when the view is reused.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.record_baby_list_item_tag, null);
            groupHolder.tag_name = (TextView) convertView.findViewById(R.id.txt_baby_tag_name);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // 区分Group Tag Name
        if (groupPosition == KEY_MAIN)
            groupHolder.tag_name.setText(R.string.record_baby_list_mine_baby);
        else if (groupPosition == KEY_VICE)
            groupHolder.tag_name.setText(R.string.record_baby_list_followed_baby);
        else
            groupHolder.tag_name.setText("");
        // An empty group hides its header; for example, with no followed babies only the mine
        // header is shown.
        if (mDataSet.get(groupPosition).size() == 0)
            groupHolder.tag_name.setVisibility(View.GONE);
        return convertView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.record_baby_list_item, null);
            childHolder.baby_photo = (ImageView) convertView.findViewById(R.id.img_baby_photo);
            childHolder.baby_name = (TextView) convertView.findViewById(R.id.txt_baby_name);
            childHolder.checked_mark = (ImageView) convertView.findViewById(R.id.img_checked);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        BabyInfo babyInfo = mDataSet.get(groupPosition).get(childPosition);

        // 当前宝宝为选中状态
        if (selectedBabyId == 0) { // 选中ID为0，说明尚未设置选中宝宝
            // Lookup order is the cache's current baby, else the first main baby; if neither
            // exists the id stays 0 and is retried on the next bind. Example: no current baby and
            // main baby id 15 gives 15, so that row gets the check mark. Once non-zero it is not
            // re-read from the cache, so later changes go through setSelectedBabyId.
            BabyInfo currentBaby = BabyModuleCacheManager.getInstance().getCurrentBaby();
            if (currentBaby != null)// 有当前宝宝
                selectedBabyId = currentBaby.getBabyId();
            else if (!mDataSet.get(KEY_MAIN).isEmpty())
                selectedBabyId = mDataSet.get(KEY_MAIN).get(0).getBabyId();
        }
        LogUtil.d(TAG, "Selected baby id: " + selectedBabyId);

        childHolder.baby_name.setText(babyInfo.getName());
        // Loads the head picture as a circle, showing the default baby icon as the fallback.
        ImageLoaderHelper.getInstance().GlideCircleImageLoader(mContext, babyInfo.getHeadPic(), childHolder.baby_photo, R.mipmap.common_babyicon_default);
        // INVISIBLE instead of GONE keeps the mark's space, so selected and unselected rows keep
        // the same layout.
        if (babyInfo.getBabyId() == selectedBabyId) {  // 选中宝宝
            childHolder.checked_mark.setVisibility(View.VISIBLE);
        } else {
            childHolder.checked_mark.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder {
        TextView tag_name;
    }

    class ChildHolder {
        ImageView baby_photo;
        TextView baby_name;
        ImageView checked_mark;
    }
}
