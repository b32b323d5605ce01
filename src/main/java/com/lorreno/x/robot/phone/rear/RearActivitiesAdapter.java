/*
 * Feeds activity cards to a RecyclerView in reverse list order, followed by one trailing tile for
 * more. The backing list is never empty: it starts with one placeholder, and an empty update fills
 * in three. The view therefore always shows at least one card plus the more tile. Cards whose item
 * is null or invalid show an empty image instead of content. Card clicks report the display
 * position to the registered OnItemClickListener, and the more tile reports onMoreClick.
 */
package com.lorreno.x.robot.phone.rear;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.activity.activitylist.ActivityItem;
import com.lorreno.x.robot.phone.activity.activitylist.ActivityItemEntity;
import com.lorreno.x.ui.widget.imageView.ImageLoaderPlugin.FlexibleRoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RearActivitiesAdapter extends RecyclerView.Adapter<RearActivitiesAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Backing items in source order; onBindViewHolder reads them from the end.
     */
    private ArrayList<ActivityItem> activityItemList;

    private static final int ITEM_TYPE_NORMAL = 1;
    /**
     * Used only for the position equal to the list size, which is the extra position added by
     * getItemCount.
     */
    private static final int ITEM_TYPE_MORE = 2;

    private OnItemClickListener mOnItemClickListener;

    /**
     * One shared option set: images are cached in memory and drawn by
     * FlexibleRoundedBitmapDisplayer. The same default picture is shown while loading, for an
     * empty URI and on failure.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).displayer(new FlexibleRoundedBitmapDisplayer(9, 3))
            .showImageOnLoading(R.mipmap.yuer_pic_default1_2).showImageForEmptyUri(R.mipmap.yuer_pic_default1_2).showImageOnFail(R.mipmap.yuer_pic_default1_2).build();

    public RearActivitiesAdapter(Context context) {
        this.mContext = context;
        this.activityItemList = new ArrayList<>();
        // One placeholder entry so that a card exists before any data arrives.
        activityItemList.add(new ActivityItemEntity(null));
    }

    public void setActivityItems(ArrayList<ActivityItem> activityItems) {
        activityItemList.clear();
        // Null or empty input yields three placeholder cards; otherwise the given items are copied
        // in order. In both cases the whole view is redrawn.
        if (activityItems == null || activityItems.size() <= 0) {
            activityItemList.add(new ActivityItemEntity(null));
            activityItemList.add(new ActivityItemEntity(null));
            activityItemList.add(new ActivityItemEntity(null));
        } else {
            activityItemList.addAll(activityItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is at or past the list size, since getItemCount adds one.
        if (position >= activityItemList.size()) {
            return ITEM_TYPE_MORE;
        }
        return ITEM_TYPE_NORMAL;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_MORE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.rear_activity_recycler_item_more_layout, parent, false);
            final ViewHolder holder = new ViewHolder(view, viewType);

            ImageView moreImage = (ImageView) view.findViewById(R.id.more_img);
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) moreImage.getLayoutParams();
            // The height is half of the screen width minus 72 dp, and the width keeps a 371:300
            // ratio. If the screen is 1080 px and dip2px gives 216, the height is 432 and the
            // width is 432*371/300 = 534 after integer division.
            linearLayoutParams.height = (Utils.getScreenWidth(mContext) - Utils.dip2px(mContext, 36 * 2)) / 2;
            linearLayoutParams.width = linearLayoutParams.height * 371 / 300;
            moreImage.setLayoutParams(linearLayoutParams);

            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The type check always holds for holders made in this branch.
                    if (mOnItemClickListener != null && holder.type == ITEM_TYPE_MORE) {
                        mOnItemClickListener.onMoreClick();
                    }

                }
            });
            return holder;
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.rear_activity_recycler_item_layout, parent, false);
            final ViewHolder holder = new ViewHolder(view, viewType);

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // The card width is the screen width minus 62 dp, set on the root view's layout
            // params.
            layoutParams.width = Utils.getScreenWidth(mContext) - Utils.dip2px(mContext, 31 * 2);
            view.setLayoutParams(layoutParams);

            holder.contentView = view.findViewById(R.id.activity_item_content_layout);
            holder.activityThumb = (ImageView) view.findViewById(R.id.activityThumb);
            holder.isGoingIcon = (TextView) view.findViewById(R.id.isGoingIcon);
            holder.activityTitle = (TextView) view.findViewById(R.id.activityTitle);
            holder.activityEndRestTime = (TextView) view.findViewById(R.id.activityEndRestTime);
            holder.joinNumber = (TextView) view.findViewById(R.id.joinNumber);
            holder.emptyImg = (ImageView) view.findViewById(R.id.empty_img);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The more tile has nothing to bind; its click listener was attached when it was created.
        if (position >= activityItemList.size()) {
            return;
        }
        // Reverses the order: with 3 items, position 0 shows index 2 and position 2 shows index 0.
        ActivityItem activityItem = activityItemList.get(activityItemList.size() - 1 - position);
        if (activityItem == null || activityItem.isInvalid()) {
            holder.emptyImg.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.GONE);
            // Clearing the listener keeps a recycled holder from carrying the previous card's
            // click.
            holder.itemView.setOnClickListener(null);
            return;
        } else {
            holder.emptyImg.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.activityThumb.getLayoutParams();
        // Same height formula as the more tile, recomputed on every bind.
        layoutParams.height = (Utils.getScreenWidth(mContext) - Utils.dip2px(mContext, 36 * 2)) / 2;
        holder.activityThumb.setLayoutParams(layoutParams);

        ImageLoader.getInstance().displayImage(activityItem.getThumbUrl(), holder.activityThumb, mOptions);
        holder.activityTitle.setText(activityItem.getTitle());
        holder.joinNumber.setText(mContext.getString(R.string.join_number, activityItem.getJoinNumber()));
        holder.isGoingIcon.setBackgroundResource(activityItem.isGoing() ? R.mipmap.parenting_icon_ing : R.mipmap.parenting_icon_ed);

        // Ended activities show a fixed label; running ones show the days left from
        // getDaysAwaysFromEnd.
        if (!activityItem.isGoing()) {
            holder.activityEndRestTime.setText(mContext.getString(R.string.activity_isend));
        } else {
            holder.activityEndRestTime.setText(mContext.getString(R.string.activity_end_rest_time, activityItem.getDaysAwaysFromEnd()));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    if (holder.type == ITEM_TYPE_MORE) {
                        mOnItemClickListener.onMoreClick();
                    } else {
                        // Passes the display position; the matching list index is size - 1 -
                        // position.
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra position for the trailing more tile.
        return activityItemList.size() + 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView activityThumb;
        private TextView isGoingIcon;
        private TextView activityTitle;
        private TextView activityEndRestTime;
        private TextView joinNumber;
        private ImageView emptyImg;
        private View contentView;
        /**
         * The view type is fixed at creation and read by the click listeners.
         */
        private int type;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            this.type = type;
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Callback set through setOnItemClickListener. onItemClick receives the display position, and
     * onMoreClick comes from the trailing tile.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onMoreClick();
    }
}
