/*
 * Backs a list of WonderfulDayItem rows. It keeps its own list of the items and binds each row's
 * date, new badge, selection state, video badge and cover image. Taps on the cover or the video
 * badge report a play request, and taps on the selection icon report a select request. Each
 * request carries the row position and goes to the single listener set through
 * setWonderfulDayAdapterListener; with no listener set, taps do nothing.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.wonderfulDay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;

import java.util.ArrayList;

public class WonderfulDayAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<WonderfulDayItem> wonderfulDayItemList;
    private WonderfulDayAdapterListener wonderfulDayAdapterListener;

    public WonderfulDayAdapter(Context context) {
        wonderfulDayItemList = new ArrayList<WonderfulDayItem>();
        mContext = context;
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the new contents replace the
     * held items and the list is told to redraw. The caller's list object itself is not kept, so
     * later changes to it show only after another call.
     */
    public void setDataSource(ArrayList<WonderfulDayItem> list) {
        if (list != null) {
            wonderfulDayItemList.clear();
            wonderfulDayItemList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return wonderfulDayItemList.size();
    }

    @Override
    public WonderfulDayItem getItem(int position) {
        // Positions outside the list yield null instead of throwing.
        return position >= 0 && position < wonderfulDayItemList.size() ? wonderfulDayItemList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WonderfulDayItem wonderfulDayItem = getItem(position);
        View view = null;
        if (wonderfulDayItem == null) {
            return view;
        } else {
            ViewHolder viewHolder = null;
            // Rows are recycled. A row is inflated and its holder stored in the tag only when no
            // view is offered, so a reused view must already carry a ViewHolder in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.wonderful_day_item_layout,
                        parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.date.setText(wonderfulDayItem.getDate());
            boolean showNewFlag = wonderfulDayItem.showNewFlag();
            viewHolder.newFlag.setVisibility(showNewFlag ? View.VISIBLE : View.GONE);

            boolean isSelected = wonderfulDayItem.isSelected();
            viewHolder.selected.setSelected(isSelected);


            boolean showSelected = wonderfulDayItem.showSelectedFlag();
            boolean showVideoFlag = wonderfulDayItem.showVideoFlag();
            viewHolder.selected.setVisibility(showSelected ? View.VISIBLE : View.GONE);
            viewHolder.videoFlag.setVisibility(showVideoFlag ? View.VISIBLE : View.GONE);
            String coverUrl = wonderfulDayItem.getVideoCoverUrl();

            ImageLoaderHelper.getInstance().GlideImageLoader(mContext, coverUrl,
                    viewHolder.videoCover, R.mipmap.public_pic_default4_3, "", false);
            // New listeners are attached on every bind because a recycled row may have shown
            // another position before; each listener keeps the position from this bind.
            viewHolder.videoCover.setOnClickListener(new WonderfulDayClickListener(WonderfulDayClickListener.TYPE_PLAY_VIDEO, position));
            viewHolder.videoFlag.setOnClickListener(new WonderfulDayClickListener(WonderfulDayClickListener.TYPE_PLAY_VIDEO, position));
            viewHolder.selected.setOnClickListener(new WonderfulDayClickListener(WonderfulDayClickListener.TYPE_SELECT_VIDEO, position));
        }

        return convertView;
    }

    private static class ViewHolder {
        private TextView date;
        private ImageView newFlag;
        private ImageView videoCover;
        private ImageView selected;
        private ImageView videoFlag;

        public ViewHolder(View itemView) {
            this.date = (TextView) itemView.findViewById(R.id.date);
            this.newFlag = (ImageView) itemView.findViewById(R.id.newFlag);
            this.videoCover = (ImageView) itemView.findViewById(R.id.videoCover);
            this.selected = (ImageView) itemView.findViewById(R.id.selected);
            this.videoFlag = (ImageView) itemView.findViewById(R.id.videoFlag);
        }
    }

    /**
     * This class is non-static, so onClick reads the adapter's listener at tap time rather than
     * the one set when the row was bound.
     */
    private class WonderfulDayClickListener implements android.view.View.OnClickListener {
        private int type;
        private int position;
        public static final int TYPE_PLAY_VIDEO = 1;
        public static final int TYPE_SELECT_VIDEO = 2;

        public WonderfulDayClickListener(int type, int position) {
            this.type = type;
            this.position = position;
        }


        @Override
        public void onClick(View v) {
            if (wonderfulDayAdapterListener == null)
                return;

            switch (type) {
                case TYPE_PLAY_VIDEO:
                    wonderfulDayAdapterListener.onWonderfulDayVideoClick(position);
                    break;
                case TYPE_SELECT_VIDEO:
                    wonderfulDayAdapterListener.onWonderfulDaySelected(position);
                    break;
                default:
                    // Only the two type constants are ever passed when these listeners are
                    // created, so this branch only logs.
                    LogUtil.d("50339", "unhandled click event type : " + type);
                    break;
            }
        }
    }

    public void setWonderfulDayAdapterListener(WonderfulDayAdapterListener wonderfulDayAdapterListener) {
        this.wonderfulDayAdapterListener = wonderfulDayAdapterListener;
    }

    /**
     * Callbacks receive adapter positions, which index the list last passed to setDataSource.
     */
    public interface WonderfulDayAdapterListener {
        void onWonderfulDayVideoClick(int position);

        void onWonderfulDaySelected(int position);
    }


}
