/*
 * Feeds a list of date-grouped media items to an AdapterView, with one SelectMediaGridView per
 * group. getView reuses recycled grid views through a holder kept in the view's tag, then rebinds
 * each view to its group. Each bind attaches fresh listeners that carry the group's index. Taps on
 * a group's select-all control or on its cells go to the single LocalAdapterListener as that group
 * index plus the cell index the grid reports. When no listener is set, taps are dropped.
 */
package com.lorreno.x.robot.phone.common.localAlbum;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorreno.x.ui.widget.compositeView.SelectMediaGridView;
import com.lorreno.x.ui.widget.viewdata.DateMediaItem;
import com.lorreno.x.ui.widget.viewdata.MediaItem;

import java.util.ArrayList;

public class LocalAlbumAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty, so getCount is 0 before any data arrives. setDataSource swaps in the caller's
     * list itself rather than a copy, and then notifies so the view redraws.
     */
    private ArrayList<DateMediaItem<MediaItem>> dateMediaItemList = new ArrayList<>();
    private LocalAdapterListener localAdapterListener;


    public LocalAlbumAdapter(Context context) {
        this.mContext = context;
    }

    public void setDataSource(ArrayList<DateMediaItem<MediaItem>> result) {
        this.dateMediaItemList = result;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dateMediaItemList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end yield null, and getView then binds nothing for that
        // position.
        if (position < dateMediaItemList.size()) {
            return dateMediaItemList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setLocalAdapterListener(LocalAdapterListener listener) {
        localAdapterListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalAlbumViewHolder viewHolder;
        // Only a null convertView gets a new grid and holder. A recycled view is expected to carry
        // the holder that this branch stored as its tag.
        if (convertView == null) {
            convertView = new SelectMediaGridView(mContext);
            viewHolder = new LocalAlbumViewHolder((SelectMediaGridView) convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LocalAlbumViewHolder) convertView.getTag();
        }


        DateMediaItem<MediaItem> dateMediaItem = (DateMediaItem<MediaItem>) getItem(position);
        if (dateMediaItem != null) {
            viewHolder.itemView.setMediaList(dateMediaItem, 1);
            // New listeners are made on every bind so that a recycled grid reports the group
            // position it now shows, not the one it was first built for.
            viewHolder.itemView.setSelectAllClickListener(new OnSelectAllListener(position));
            viewHolder.itemView.setItemClickListener(new ItemSelectListener(position));

        }
        return convertView;
    }

    private class OnSelectAllListener implements View.OnClickListener{
        private int position;
        public OnSelectAllListener(int pos){
            position = pos;
        }

        @Override
        public void onClick(View v) {
            if(localAdapterListener != null) {
                localAdapterListener.onSelectAll(position);
            }
        }
    }

    private class ItemSelectListener implements SelectMediaGridView.SelectListener{
        private int datePosition;

        public ItemSelectListener(int datePosition) {
            this.datePosition = datePosition;
        }

        @Override
        public void onSelect(int position) {
            if(localAdapterListener != null) {
                localAdapterListener.onSelectItem(datePosition, position);
            }
        }

        @Override
        public void onClick(int position) {
            if(localAdapterListener != null) {
                localAdapterListener.onClickItem(datePosition, position);
            }
        }
    }


    public static class LocalAlbumViewHolder {
        private SelectMediaGridView itemView;

        public LocalAlbumViewHolder(SelectMediaGridView view) {
            itemView = view;
        }
    }

    /**
     * datePosition is the group's index in the data list. position is whatever cell index
     * SelectMediaGridView passes to its SelectListener.
     */
    public interface LocalAdapterListener {
        void onSelectAll(int datePosition);
        void onSelectItem(int datePosition, int position);
        void onClickItem(int datePosition, int position);
    }
}
