/*
 * Shows a list of media grouped by date, one row per DateMediaItem. Each row is a three-column
 * SelectMediaGridView. The owner hands over a new list through setDataSource, which refills the
 * adapter's own list and redraws. getView then binds each row and attaches new listeners that
 * capture that row's date. Clicks come back through the single PictureCollectionAdapterListener as
 * a date plus an in-row position, not as a list position.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.pictureCollection;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorreno.x.ui.widget.compositeView.SelectMediaGridView;
import com.lorreno.x.ui.widget.viewdata.DateMediaItem;
import com.lorreno.x.ui.widget.viewdata.MediaItem;

import java.util.ArrayList;

public class PictureCollectionAdapter extends BaseAdapter {
    /**
     * Used only to construct new grid views for rows that have no recycled view.
     */
    private Context mContext;

    private PictureCollectionAdapterListener pictureCollectionAdapterListener;

    /**
     * Owned by the adapter and refilled by setDataSource. Later structural changes to the caller's
     * list do not show up here until setDataSource is called again.
     */
    private ArrayList<DateMediaItem> dateMediaItemList = new ArrayList<DateMediaItem>();

    /**
     * Kept as the row view's tag so a recycled row gives back its grid view without another
     * lookup.
     */
    public static class PictureCollectionViewHolder {
        private SelectMediaGridView itemView;

        public PictureCollectionViewHolder(SelectMediaGridView itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Holds the date that was bound when the row was last drawn. getView creates a new one on
     * every bind, so a recycled row reports its current date rather than an old one.
     */
    private class OnSelectAllListener implements View.OnClickListener {
        private long date;
        public OnSelectAllListener(long date) {
            this.date = date;
        }
        @Override
        public void onClick(View v) {
            if (pictureCollectionAdapterListener != null) {
                pictureCollectionAdapterListener.onSelectAll(date);
            }
        }
    }

    /**
     * Passes two kinds of grid events upward, tagged with the row's date: onSelect (selection
     * toggled) and onClick (picture opened).
     */
    private class ItemSelectListener implements SelectMediaGridView.SelectListener {
        private long date;
        public ItemSelectListener(long date) {
            this.date = date;
        }
        @Override
        public void onSelect(int position) {
            // Events that arrive before setPictureCollectionAdapterListener is called are dropped.
            if (pictureCollectionAdapterListener != null) {
                pictureCollectionAdapterListener.onSelectItem(date, position);
            }
        }

        @Override
        public void onClick(int position) {
            if (pictureCollectionAdapterListener != null) {
                pictureCollectionAdapterListener.onClickPicture(date, position);
            }
        }
    }

    public PictureCollectionAdapter(Context context) {
        this.mContext = context;
    }



    /**
     * A null list is ignored: the current rows stay and no redraw happens. An empty list clears
     * every row.
     */
    public void setDataSource(ArrayList<DateMediaItem> dateMediaItemList) {
        if (dateMediaItemList != null) {
            this.dateMediaItemList.clear();
            this.dateMediaItemList.addAll(dateMediaItemList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return dateMediaItemList.size();
    }

    @Override
    public DateMediaItem getItem(int position) {
        // An out-of-range position returns null instead of throwing, and getView then skips
        // binding.
        return position >= 0 && position < dateMediaItemList.size() ? dateMediaItemList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item across setDataSource calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView = null;
        PictureCollectionViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = new SelectMediaGridView(mContext);
            ((SelectMediaGridView)convertView).setNumColumns(3);
            resultView = convertView;
            viewHolder = new PictureCollectionViewHolder((SelectMediaGridView)resultView);
            resultView.setTag(viewHolder);
        } else {
            viewHolder = (PictureCollectionViewHolder) convertView.getTag();
            resultView = convertView;
        }

        DateMediaItem<MediaItem> item = getItem(position);

        // When the item is null, a recycled row keeps showing whatever it was last bound to.
        if (item != null) {
            viewHolder.itemView.setMediaList(item, 2);
            viewHolder.itemView.setSelectAllClickListener(new OnSelectAllListener(item.getDate()));
            viewHolder.itemView.setItemClickListener(new ItemSelectListener(item.getDate()));
        }
        return resultView;
    }

    public interface PictureCollectionAdapterListener {
        public void onSelectAll(long date);
        public void onSelectItem(long date, int position);
        public void onClickPicture(long date, int position);
    }

    public void setPictureCollectionAdapterListener(PictureCollectionAdapterListener pictureCollectionAdapterListener) {
        this.pictureCollectionAdapterListener = pictureCollectionAdapterListener;
    }
}
