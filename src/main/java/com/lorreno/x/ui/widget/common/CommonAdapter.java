/*
 * Base ListView-style adapter over a list of items of type T, where subclasses supply view holders
 * of type V. getView builds a new row through onCreateViewHolder only when no recycled view is
 * offered, stores the holder in the row's tag, and on every call hands the holder to
 * onBindDataForViewHolder. The row count and the items come from the list given to setDataSource,
 * and a null list counts as empty.
 */
package com.lorreno.x.ui.widget.common;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T, V extends CommonAdapter.CommonViewHolder> extends BaseAdapter  {

    private List<T> dataList;
    private Context context;


    public CommonAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list show up only after
     * another notifyDataSetChanged.
     */
    public void setDataSource(List<T> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    /**
     * Formats a string resource with one argument; for example, a resource "%d items" with 3 gives
     * "3 items".
     */
    public String getStringForFormat(int formatStr, Object replaceStr) {
        return String.format(context.getString(formatStr), replaceStr);
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public int getColor(int colorResId) {
        return context.getResources().getColor(colorResId);
    }
    public Resources getResources() {
        return context.getResources();
    }


    @Override
    public int getCount() {
        int size = 0;
        if (dataList != null) {
            size = dataList.size();
        }

        return size;
    }

    @Override
    public T getItem(int position) {
        T data = null;
        if (dataList != null) {
            data = dataList.get(position);
        }
        return data;
    }

    public List<T> getDataList() {
        return dataList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        V viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);

            viewHolder = onCreateViewHolder(position, parent, inflater);
            convertView = viewHolder.getItemView();
            // The tag is the only link from a recycled row back to its holder, and the else branch
            // relies on every row built here carrying it.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (V) convertView.getTag();
        }

        onBindDataForViewHolder(viewHolder, position);

        return convertView;
    }




    public abstract V onCreateViewHolder(int position, ViewGroup parent, LayoutInflater inflater);


    public abstract void onBindDataForViewHolder(V viewHolder, int position);



    /**
     * Wraps the row root that onCreateViewHolder returns; getView uses it as the row view and tags
     * it with this holder.
     */
    public static class CommonViewHolder {
        private View itemView;

        public CommonViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View getItemView() {
            return itemView;
        }
    }

}
