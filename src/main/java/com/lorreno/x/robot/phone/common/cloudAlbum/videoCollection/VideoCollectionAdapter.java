/*
 * Feeds a list view with video groups, each a date plus a list of video items, drawing one row per
 * group with one, two or three thumbnails. getItemViewType picks a layout from the group's item
 * count. getView inflates that layout once and caches a holder in the view's tag.
 * bindDataForViewHolder fills the date, thumbnails and click listeners on every call. Taps go
 * through VideoCollectionClickListener to the listener given to setVideoCollectionAdapterListener,
 * which is read at tap time, so it may be set after rows are drawn.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.videoCollection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.cloudAlbum.viewWidget.MediaView;

import java.util.ArrayList;

public class VideoCollectionAdapter extends BaseAdapter {
    private Context mContext;
    private VideoCollectionAdapterListener videoCollectionAdapterListener;

    /**
     * Tap callback: onClickItem gets the group's list position and the tapped thumbnail's index
     * 0..2, while onClickMore gets whatever index the more row was built with in
     * bindDataForViewHolder.
     */
    public interface VideoCollectionAdapterListener {
        void onClickItem(int groupPosition, int itemPosition);

        void onClickMore(int groupPosition);
    }

    /**
     * Base holder caching the row's date label; its type code 1..4 tells bindDataForViewHolder
     * which subclass it is and how many thumbnails to fill.
     */
    abstract class VideoGroupHolder {

        private int type;
        private TextView date;
        private View itemView;

        public VideoGroupHolder(int type, View itemView) {
            this.type = type;
            this.itemView = itemView;
            this.date = (TextView) itemView.findViewById(R.id.date);
            // bindChildView runs before the subclass constructor body and its field initializers,
            // so subclasses must not give their view fields initial values, or those would
            // overwrite the views found here.
            bindChildView(itemView);
        }

        public abstract void bindChildView(View itemView);

        public int getType() {
            return type;
        }

        /**
         * Unchecked cast of this, where clazz only fixes T; asking for the wrong subclass fails
         * with ClassCastException at the assignment, so callers choose the class from getType().
         */
        public <T> T getChildViewHolder(Class<T> clazz) {
            return (T) this;
        }
    }

    class VideoGroupHolder1 extends VideoGroupHolder {

        private MediaView mediaView1;

        public VideoGroupHolder1(int type, View itemView) {
            super(type,itemView);
        }

        @Override
        public void bindChildView(View itemView) {
            mediaView1 = (MediaView) itemView.findViewById(R.id.mediaView1);
        }
    }

    class VideoGroupHolder2 extends VideoGroupHolder {

        private MediaView mediaView1;
        private MediaView mediaView2;

        public VideoGroupHolder2(int type, View itemView) {
            super(type,itemView);
        }

        @Override
        public void bindChildView(View itemView) {
            mediaView1 = (MediaView) itemView.findViewById(R.id.mediaView1);
            mediaView2 = (MediaView) itemView.findViewById(R.id.mediaView2);
        }
    }

    /**
     * Serves type codes 3 and 4, which come from separate view types, so a recycled view keeps its
     * code; the divider and more row are still set on every bind.
     */
    class VideoGroupHolder3 extends VideoGroupHolder {

        private MediaView mediaView1;
        private MediaView mediaView2;
        private MediaView mediaView3;
        private View moreDivider;
        private View moreLayout;

        public VideoGroupHolder3(int type, View itemView) {
            super(type,itemView);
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
     * The adapter's own list of groups; positions in getView and in item click listeners index
     * into it.
     */
    private ArrayList<VideoCollectionGroup> videoCollectionGroupList = new ArrayList<>();

    public VideoCollectionAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A null list is ignored and the current rows stay; otherwise the group references are copied
     * in, so later adds or removes on the caller's list don't change the rows until this is called
     * again.
     */
    public void setDataSource(ArrayList<VideoCollectionGroup> videoCollectionGroupList) {
        if (videoCollectionGroupList != null) {
            this.videoCollectionGroupList.clear();
            this.videoCollectionGroupList.addAll(videoCollectionGroupList);

            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return videoCollectionGroupList.size();
    }

    @Override
    public VideoCollectionGroup getItem(int position) {
        // Positions at or past the end give null instead of throwing; negative positions still
        // throw from ArrayList.get.
        return position >= videoCollectionGroupList.size() ? null
                : videoCollectionGroupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever setDataSource changes the order or count of
        // groups.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every non-negative value getItemViewType returns, which is 0..3.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        int size = getItem(position).getVideoCollectionItemList() == null ? 0
                : getItem(position).getVideoCollectionItemList().size();
        // Maps the group's item count to a view type in 0..3: 1 item gives 0, 2 gives 1, 3 gives
        // 2, and any count above 3 gives 3. For example, 5 items give type 3. Every other result
        // stays below getViewTypeCount(). An empty or missing item list gives -1, which ListView
        // treats as ITEM_VIEW_TYPE_IGNORE, so its placeholder view is never recycled.
        return size <= 3 ? size - 1 : 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoCollectionGroup videoCollectionGroup = getItem(position);
        // Empty or missing groups produce an empty placeholder view.
        if (videoCollectionGroup == null) {
            return new View(mContext);
        }
        ArrayList<VideoCollectionItem> videoCollectionItemList = videoCollectionGroup
                .getVideoCollectionItemList();

        // An empty list maps to view type -1, so this plain view is never handed back as
        // convertView for another row.
        if (videoCollectionItemList == null || videoCollectionItemList.isEmpty()) {
            return new View(mContext);
        }

        VideoGroupHolder holder = null;
        // With a recycled view, the list passes one built for the same view type, so its tagged
        // holder already has the matching type code.
        if (convertView == null) {
            int type = getItemViewType(position);
            // Maps view type 0..3 to holder type code 1..4; for example a group of 5 items has
            // view type 3, is inflated from the three-or-more layout and gets code 4, so binding
            // shows the more row.
            switch (type) {
                case 0:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.one_media_layout, parent, false);
                    holder = new VideoGroupHolder1(1,convertView);
                    break;
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.two_media_layout, parent, false);
                    holder = new VideoGroupHolder2(2,convertView);
                    break;
                case 2:
                // Shares the three-item branch; type -1 can't arrive here because empty lists
                // returned earlier.
                default:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.three_or_more_media_layout, parent, false);
                    holder = new VideoGroupHolder3(3,convertView);
                    break;
                case 3:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.three_or_more_media_layout, parent, false);
                    holder = new VideoGroupHolder3(4,convertView);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (VideoGroupHolder) convertView.getTag();
        }
        // Binding runs for fresh and recycled views alike, so the date, thumbnails and listeners
        // always match this position.
        bindDataForViewHolder(position, videoCollectionGroup, holder);
        return convertView;
    }

    private void bindDataForViewHolder(int position, VideoCollectionGroup videoCollectionGroup,
                                       VideoGroupHolder holder) {
        ArrayList<VideoCollectionItem> videoCollectionItemList = videoCollectionGroup
                .getVideoCollectionItemList();
        holder.date.setText(videoCollectionGroup.getDate());

        // Switches on the holder's code, not the live item count; each case reads items 0 up to at
        // most 2, so a group with more than three items shows only its first three.
        switch (holder.getType()) {
            case 1:
                VideoGroupHolder1 videoGroupHolder1 = holder
                        .getChildViewHolder(VideoGroupHolder1.class);
                videoGroupHolder1.mediaView1.bindData(videoCollectionItemList.get(0)
                                .getThumbUrl(), videoCollectionItemList.get(0).getDecode(),
                        videoCollectionItemList.get(0).getDuration());

                // A new listener per bind carries this position, replacing the one left from the
                // row's previous position.
                videoGroupHolder1.mediaView1.setOnClickListener(new VideoCollectionClickListener(VideoCollectionClickListener.TYPE_CLICK_ITEM, position, 0));
                break;
            case 2:
                VideoGroupHolder2 videoGroupHolder2 = holder
                        .getChildViewHolder(VideoGroupHolder2.class);
                videoGroupHolder2.mediaView1.bindData(videoCollectionItemList.get(0)
                                .getThumbUrl(), videoCollectionItemList.get(0).getDecode(),
                        videoCollectionItemList.get(0).getDuration());
                videoGroupHolder2.mediaView2.bindData(videoCollectionItemList.get(1)
                                .getThumbUrl(), videoCollectionItemList.get(1).getDecode(),
                        videoCollectionItemList.get(1).getDuration());

                videoGroupHolder2.mediaView1.setOnClickListener(new VideoCollectionClickListener(VideoCollectionClickListener.TYPE_CLICK_ITEM, position, 0));
                videoGroupHolder2.mediaView2.setOnClickListener(new VideoCollectionClickListener(VideoCollectionClickListener.TYPE_CLICK_ITEM, position, 1));
                break;
            case 3:
                VideoGroupHolder3 videoGroupHolder3 = holder
                        .getChildViewHolder(VideoGroupHolder3.class);
                videoGroupHolder3.mediaView1.bindData(videoCollectionItemList.get(0)
                                .getThumbUrl(), videoCollectionItemList.get(0).getDecode(),
                        videoCollectionItemList.get(0).getDuration());
                videoGroupHolder3.mediaView2.bindData(videoCollectionItemList.get(1)
                                .getThumbUrl(), videoCollectionItemList.get(1).getDecode(),
                        videoCollectionItemList.get(1).getDuration());
                videoGroupHolder3.mediaView3.bindData(videoCollectionItemList.get(2)
                                .getThumbUrl(), videoCollectionItemList.get(2).getDecode(),
                        videoCollectionItemList.get(2).getDuration());
                // Exactly three items: the divider gets a 10 dp top margin, converted to pixels by
                // Utils.dip2px, and the more row is hidden.
                videoGroupHolder3.moreDivider.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)videoGroupHolder3.moreDivider.getLayoutParams();
                layoutParam.topMargin = Utils.dip2px(mContext,10f);
                videoGroupHolder3.moreDivider.setLayoutParams(layoutParam);
                videoGroupHolder3.moreLayout.setVisibility(View.GONE);

                videoGroupHolder3.mediaView1.setOnClickListener(new VideoCollectionClickListener(VideoCollectionClickListener.TYPE_CLICK_ITEM, position, 0));
                videoGroupHolder3.mediaView2.setOnClickListener(new VideoCollectionClickListener(VideoCollectionClickListener.TYPE_CLICK_ITEM, position, 1));
                videoGroupHolder3.mediaView3.setOnClickListener(new VideoCollectionClickListener(VideoCollectionClickListener.TYPE_CLICK_ITEM, position, 2));
                break;
            case 4:
            default:
                VideoGroupHolder3 videoGroupHolder4 = holder
                        .getChildViewHolder(VideoGroupHolder3.class);
                videoGroupHolder4.mediaView1.bindData(videoCollectionItemList.get(0)
                                .getThumbUrl(), videoCollectionItemList.get(0).getDecode(),
                        videoCollectionItemList.get(0).getDuration());
                videoGroupHolder4.mediaView2.bindData(videoCollectionItemList.get(1)
                                .getThumbUrl(), videoCollectionItemList.get(1).getDecode(),
                        videoCollectionItemList.get(1).getDuration());
                videoGroupHolder4.mediaView3.bindData(videoCollectionItemList.get(2)
                                .getThumbUrl(), videoCollectionItemList.get(2).getDecode(),
                        videoCollectionItemList.get(2).getDuration());
                // More than three items: the divider's top margin goes back to 0 and the more row
                // is shown.
                videoGroupHolder4.moreDivider.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParam2 = (RelativeLayout.LayoutParams)videoGroupHolder4.moreDivider.getLayoutParams();
                layoutParam2.topMargin = 0;
                videoGroupHolder4.moreDivider.setLayoutParams(layoutParam2);
                videoGroupHolder4.moreLayout.setVisibility(View.VISIBLE);

                videoGroupHolder4.mediaView1.setOnClickListener(new VideoCollectionClickListener(VideoCollectionClickListener.TYPE_CLICK_ITEM, position, 0));
                videoGroupHolder4.mediaView2.setOnClickListener(new VideoCollectionClickListener(VideoCollectionClickListener.TYPE_CLICK_ITEM, position, 1));
                videoGroupHolder4.mediaView3.setOnClickListener(new VideoCollectionClickListener(VideoCollectionClickListener.TYPE_CLICK_ITEM, position, 2));
                // The more listener's index is the group date passed through
                // Utils.convertDateStrToLong, divided by 1000 and narrowed to int, not the list
                // position; onClickMore receives that value.
                videoGroupHolder4.moreLayout.setOnClickListener(new VideoCollectionClickListener(VideoCollectionClickListener.TYPE_CLICK_MORE,(int)(Utils.convertDateStrToLong(videoCollectionGroup.getDate())/1000),0));
                break;
        }
    }

    public void setVideoCollectionAdapterListener(VideoCollectionAdapterListener listener) {
        videoCollectionAdapterListener = listener;
    }

    /**
     * An inner class so it reads the adapter's current listener when tapped; with no listener set,
     * a tap does nothing.
     */
    private class VideoCollectionClickListener implements View.OnClickListener {

        public static final int TYPE_CLICK_ITEM = 1;
        public static final int TYPE_CLICK_MORE = 2;

        private int type;
        /**
         * Group position for item taps, or the date-derived value for more taps.
         */
        private int index;
        /**
         * Thumbnail index 0..2 within the group; always 0 and not passed on for more taps.
         */
        private int itemPosition;

        public VideoCollectionClickListener(int type, int index, int itemPosition){
            this.type = type;
            this.index = index;
            this.itemPosition = itemPosition;
        }

        @Override
        public void onClick(View v) {
            if (videoCollectionAdapterListener != null){
                switch (type) {
                    case TYPE_CLICK_ITEM:
                        videoCollectionAdapterListener.onClickItem(index,itemPosition);
                        break;
                    case TYPE_CLICK_MORE:
                        videoCollectionAdapterListener.onClickMore(index);
                        break;
                    default:
                        // Reached only if a listener is built with a type other than the two
                        // constants; the tap is logged and dropped.
                        LogUtil.d("50339"," VideoCollectionClickListener unknown type : " + type);
                        break;
                }
            }
        }
    }
}
