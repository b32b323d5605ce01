/*
 * Backs a list in which each row is one day's group of pictures, with a row layout chosen by how
 * many pictures that day holds. setDataSource copies the groups in. getItemViewType maps a picture
 * count to one of four view types, and getView inflates the matching layout with a holder stored
 * as the view's tag. bindDataForViewHolder then fills the date, the new flag and up to three
 * thumbnails, and attaches click listeners. Those listeners report the day's date, and the picture
 * index or a "more" tap, to the one PictureGroupAdapterListener, if one is set.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.pictureGroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.cloudAlbum.viewWidget.MediaView;

import java.util.ArrayList;

/**
 * @ Description: 一天的图片列表，有可能只有一张，也有可能有多张，ViewType就是依据图片数量来的
 */
public class PictureGroupAdapter extends BaseAdapter {

    /**
     * Used both to inflate row layouts and to convert the divider margin from dp to pixels.
     */
    private Context mContext;
    /**
     * May stay null; the click listeners check it and drop the click when nothing is registered.
     */
    private PictureGroupAdapterListener pictureGroupAdapterListener;
    /**
     * The adapter's own list, filled from the caller's list in setDataSource, so later changes to
     * the caller's list appear only after setDataSource is called again.
     */
    private ArrayList<PictureGroupItem> pictureGroupItemList = new ArrayList<>();

    public PictureGroupAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * A null argument is ignored and the current rows stay. An empty list clears every row. Either
     * non-null case refreshes the list view.
     */
    public void setDataSource(ArrayList<PictureGroupItem> pictureGroupItemList) {
        if (pictureGroupItemList != null) {
            this.pictureGroupItemList.clear();
            this.pictureGroupItemList.addAll(pictureGroupItemList);
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return pictureGroupItemList.size();
    }

    /**
     * Returns null for an out-of-range position instead of throwing, and getView relies on that
     * for its guard.
     */
    public PictureGroupItem getItem(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return pictureGroupItemList.get(position);
    }

    /**
     * Must cover every value getItemViewType can return for a non-empty group, 0 through 3.
     */
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * The view type is the picture count minus one, capped at 3. For example, 1 picture gives 0, 3
     * give 2, and 5 or 50 give 3, so every day with more than three pictures shares one layout.
     */
    public int getItemViewType(int position) {
        PictureGroupItem item = getItem(position);
        int count = item.getPictureItemList().size();
        return count <= 3 ? count - 1 : 3;
    }

    /**
     * The row index doubles as the id, so ids follow positions and change when setDataSource
     * reorders the data.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PictureGroupItem item = getItem(position);
        // This check runs before getItemViewType is computed, because that method reads the list
        // size without checking it.
        if (item == null || item.getPictureItemList() == null
                || item.getPictureItemList().isEmpty())
            return null;
        int type = getItemViewType(position);
        PictureGroupHolder holder = null;
        // The list view only hands back a convertView of the same view type, so the holder in its
        // tag already matches this row's layout.
        if (convertView == null) {
            //当前 view 为空，根据当type创建不同的 view
            switch (type) {
                // Holder types count pictures from 1 (1, 2, 3, and 4 for more than three) and are
                // one above the view type, so bindDataForViewHolder switches on these numbers
                // instead.
                case 0:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.one_media_layout, parent, false);
                    holder = new PictureGroupHolder1(1, convertView);
                    break;
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.two_media_layout, parent, false);
                    holder = new PictureGroupHolder2(2, convertView);
                    break;
                case 2:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.three_or_more_media_layout, parent, false);
                    holder = new PictureGroupHolder3(3, convertView);
                    break;
                // Reuses the three-picture layout. Holder type 4 makes binding show the "more"
                // area, which sets it apart from the exactly-three case.
                default:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.three_or_more_media_layout, parent, false);
                    holder = new PictureGroupHolder3(4, convertView);
                    break;
            }
            // The holder is kept on the view so that later reuse skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (PictureGroupHolder) convertView.getTag();
        }
        bindDataForViewHolder(item, holder);
        return convertView;//复用convertView
    }

    /**
     * Called on every getView, including reused views. Every view state that differs between rows
     * is therefore set again here, both the visible and the hidden case, so a reused row never
     * keeps the previous day's values.
     */
    private void bindDataForViewHolder(PictureGroupItem item, PictureGroupHolder holder) {

        //给位置1-3绑定数据
        ArrayList<PictureItem> lists = item.getPictureItemList();
        holder.date.setText(Utils.convertToDateStr(item.getDate()));
        holder.newFlag.setVisibility(item.showNewFlag() ? View.VISIBLE : View.GONE);
        // Each case reads only as many list entries as its layout has slots. Type 1 reads index 0,
        // and types 2, 3 and 4 read up to index 1 or 2. A day with five pictures shows its first
        // three.
        int holderType = holder.getType();
        switch (holderType) {
            case 1:
                PictureGroupHolder1 holder1 = holder.getChildViewHolder(PictureGroupHolder1.class);
                holder1.mediaView1.bindData(lists.get(0).getThumbUrl(), null);
                holder1.mediaView1.setImgTypeVisiable(lists.get(0).getType() == 2);
                // A new listener is built on each bind so that a reused view reports this row's
                // date, not the date of the row it last showed.
                holder1.mediaView1.setOnClickListener(new PictureGroupAdapterClickListener(item.getDate(),0));
                break;
            case 2:
                PictureGroupHolder2 holder2 = holder.getChildViewHolder(PictureGroupHolder2.class);

                holder2.mediaView1.bindData(lists.get(0).getThumbUrl(), null);
                holder2.mediaView1.setImgTypeVisiable(lists.get(0).getType() == 2);
                holder2.mediaView2.bindData(lists.get(1).getThumbUrl(), null);
                holder2.mediaView2.setImgTypeVisiable(lists.get(1).getType() == 2);
                holder2.mediaView1.setOnClickListener(new PictureGroupAdapterClickListener(item.getDate(),0));
                holder2.mediaView2.setOnClickListener(new PictureGroupAdapterClickListener(item.getDate(),1));
                break;
            case 3:
                PictureGroupHolder3 holder3 = holder.getChildViewHolder(PictureGroupHolder3.class);

                holder3.mediaView1.bindData(lists.get(0).getThumbUrl(), null);
                holder3.mediaView2.bindData(lists.get(1).getThumbUrl(), null);
                holder3.mediaView3.bindData(lists.get(2).getThumbUrl(), null);
                holder3.mediaView1.setImgTypeVisiable(lists.get(0).getType() == 2);
                holder3.mediaView2.setImgTypeVisiable(lists.get(1).getType() == 2);
                holder3.mediaView3.setImgTypeVisiable(lists.get(2).getType() == 2);
                // With exactly three pictures the "more" area is hidden, and the divider gets a
                // 10dp top margin in its place.
                holder3.moreDivider.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder3.moreDivider.getLayoutParams();
                lp.topMargin = Utils.dip2px(mContext,10);
                holder3.moreDivider.setLayoutParams(lp);
                holder3.moreLayout.setVisibility(View.GONE);
                holder3.mediaView1.setOnClickListener(new PictureGroupAdapterClickListener(item.getDate(),0));
                holder3.mediaView2.setOnClickListener(new PictureGroupAdapterClickListener(item.getDate(),1));
                holder3.mediaView3.setOnClickListener(new PictureGroupAdapterClickListener(item.getDate(),2));

                break;
            default:
                PictureGroupHolder3 holderMore = holder.getChildViewHolder(PictureGroupHolder3.class);

                holderMore.mediaView1.bindData(lists.get(0).getThumbUrl(), null);
                holderMore.mediaView2.bindData(lists.get(1).getThumbUrl(), null);
                holderMore.mediaView3.bindData(lists.get(2).getThumbUrl(), null);
                holderMore.mediaView1.setImgTypeVisiable(lists.get(0).getType() == 2);
                holderMore.mediaView2.setImgTypeVisiable(lists.get(1).getType() == 2);
                holderMore.mediaView3.setImgTypeVisiable(lists.get(2).getType() == 2);
                holderMore.moreDivider.setVisibility(View.VISIBLE);
                lp = (RelativeLayout.LayoutParams)holderMore.moreDivider.getLayoutParams();
                // With more than three pictures the margin goes back to 0 and the "more" area is
                // shown. The same layout therefore looks different for type 3 and type 4.
                lp.topMargin = 0;
                holderMore.moreDivider.setLayoutParams(lp);
                holderMore.moreLayout.setVisibility(View.VISIBLE);
                holderMore.mediaView1.setOnClickListener(new PictureGroupAdapterClickListener(item.getDate(),0));
                holderMore.mediaView2.setOnClickListener(new PictureGroupAdapterClickListener(item.getDate(),1));
                holderMore.mediaView3.setOnClickListener(new PictureGroupAdapterClickListener(item.getDate(),2));
                // A tap on the "more" area reports only the date. Pictures beyond the first three
                // are not bound here.
                holderMore.moreLayout.setOnClickListener(new PictureGroupMoreClickListener(item.getDate()));
                break;
        }

    }

    /**
     * Holds the views that every row layout shares (date text and new flag) and the holder type
     * that picks the bind branch.
     */
    abstract class PictureGroupHolder {

        private int type;

        private View itemView;

        private TextView date;

        private ImageView newFlag;


        public PictureGroupHolder(int type, View itemView) {
            this.type = type;
            this.itemView = itemView;
            this.date = (TextView) itemView.findViewById(R.id.date);
            this.newFlag = (ImageView) itemView.findViewById(R.id.newFlag);

            // Runs from the base constructor, before the subclass body. Subclass view fields get
            // their values here and must not gain initializers, because an initializer would run
            // afterwards and overwrite them.
            bindChildView(itemView);
        }

        public int getType() {
            return type;
        }

        public abstract void bindChildView(View itemView);

        /**
         * The Class argument only fixes the return type. The holder itself is cast, so callers
         * must pass the class that matches getType.
         */
        public <T> T getChildViewHolder(Class<T> tClass) {
            return (T) this;
        }
    }

    class PictureGroupHolder1 extends PictureGroupHolder {

        private MediaView mediaView1;

        public PictureGroupHolder1(int type, View itemView) {
            super(type, itemView);

        }

        @Override
        public void bindChildView(View itemView) {
            mediaView1 = (MediaView) itemView.findViewById(R.id.mediaView1);
        }
    }

    class PictureGroupHolder2 extends PictureGroupHolder {
        private MediaView mediaView1;
        private MediaView mediaView2;

        public PictureGroupHolder2(int type, View itemView) {
            super(type, itemView);

        }

        @Override
        public void bindChildView(View itemView) {
            mediaView1 = (MediaView) itemView.findViewById(R.id.mediaView1);
            mediaView2 = (MediaView) itemView.findViewById(R.id.mediaView2);
        }
    }

    /**
     * Serves both holder type 3 and holder type 4, which share one layout and differ only in how
     * binding sets the divider and the "more" area.
     */
    class PictureGroupHolder3 extends PictureGroupHolder {
        private MediaView mediaView1;
        private MediaView mediaView2;
        private MediaView mediaView3;

        private View moreLayout;

        private View moreDivider;

        public PictureGroupHolder3(int type, View itemView) {
            super(type, itemView);

        }

        @Override
        public void bindChildView(View itemView) {
            mediaView1 = (MediaView) itemView.findViewById(R.id.mediaView1);
            mediaView2 = (MediaView) itemView.findViewById(R.id.mediaView2);
            mediaView3 = (MediaView) itemView.findViewById(R.id.mediaView3);
            moreDivider = itemView.findViewById(R.id.moreDivider);
            moreLayout = itemView.findViewById(R.id.moreLayout);
        }
    }

    /**
     * Reports a tap on a day's "more" area, keyed by the day's date.
     */
    private class PictureGroupMoreClickListener implements View.OnClickListener{

        private long date;
        public PictureGroupMoreClickListener(long date){
            this.date = date;
        }

        @Override
        public void onClick(View view) {
            if (pictureGroupAdapterListener != null) {
                pictureGroupAdapterListener.onClickMore(date);
            }
        }
    }

    /**
     * Position is the picture's index inside that day's list, 0 to 2, not the row position in the
     * list view.
     */
    private class PictureGroupAdapterClickListener implements View.OnClickListener{

        private long date;
        private int position;
        public PictureGroupAdapterClickListener(long date,int position){
            this.date = date;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (pictureGroupAdapterListener != null) {
                pictureGroupAdapterListener.onClickPicture(date,position);
            }
        }
    }


    /**
     * Can be set or replaced at any time. Listeners already attached read the field when clicked,
     * so they pick up the current value.
     */
    public void setPictureGroupAdapterListener(PictureGroupAdapterListener listener){
        this.pictureGroupAdapterListener = listener;
    }
    /**
     * Both callbacks get the date value stored on the group. onClickPicture also gets the index of
     * the tapped picture within that day.
     */
    public interface PictureGroupAdapterListener {
        void onClickMore(long date);
        void onClickPicture(long date,int position);
    }

}
