package com.lorreno.x.robot.phone.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows all use one layout; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mLayoutId;

    /** A null list is treated as empty. */
    public CommonAdapter(int layoutId, List<T> datas, Context context) {
        this.mLayoutId = layoutId;
        // The list is kept as given, not copied, so later changes to it show after
        // notifyDataSetChanged.
        this.mDatas = datas != null ? datas : new ArrayList<T>();
        this.mContext = context;
    }

    /** Replaces the rows; the caller refreshes the list with notifyDataSetChanged. */
    public void replaceData(List<T> datas) {
        this.mDatas = datas != null ? datas : new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All rows share one layout, so any recycled row can be reused as it is.
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(viewHolder, getItem(position), position, parent);
        return viewHolder.getConvertView();
    }

    public abstract void convert(ViewHolder viewHolder, T item, int position, ViewGroup parent);
}
