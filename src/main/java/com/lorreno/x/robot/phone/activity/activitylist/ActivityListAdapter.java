/*
 * Adapter that turns a list of ActivityItem into rows with a thumbnail, title, days-left or ended
 * text, join count and status icon. The activity hands it the store's list through
 * bindActivityItemList. getView reuses rows through a view holder kept in the row's tag and fills
 * them in bindDataForItemView. A row tap is passed on to the single registered listener, together
 * with the thumbnail view and the position.
 */
package com.lorreno.x.robot.phone.activity.activitylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.ui.widget.imageView.ImageLoaderPlugin.FlexibleRoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ActivityListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ActivityItem> activityItemList;
    private OnActivityListItemClickListener activityListItemClickListener;

    /**
     * Images are cached in memory and drawn through FlexibleRoundedBitmapDisplayer with the
     * arguments 9 and 3. A placeholder is shown while each image loads.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .displayer(new FlexibleRoundedBitmapDisplayer(9, 3))
            .showImageOnLoading(R.mipmap.public_pic_default1_2).build();

    public ActivityListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list appear only after the
     * next notifyDataSetChanged.
     */
    public void bindActivityItemList(ArrayList<ActivityItem> activityItemList) {
        this.activityItemList = activityItemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return activityItemList == null ? 0 : activityItemList.size();
    }

    /**
     * Returns null when there is no list or the position is outside it, instead of throwing.
     */
    @Override
    public Object getItem(int position) {
        ActivityItem result = null;
        if (activityItemList != null && position < activityItemList.size() && position >= 0) {
            result = activityItemList.get(position);
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ActivityListItemViewHolder viewHolder;
        // A new row is inflated only when there is nothing to reuse. Every child view is looked up
        // once and stored in the holder in the row's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.activitylist_activity_item_layout, null);
            viewHolder = new ActivityListItemViewHolder(convertView);
            viewHolder.hasEndedDivider = convertView.findViewById(R.id.hasEndedDivider);
            viewHolder.activityThumb = (ImageView) convertView.findViewById(R.id.activityThumb);
            viewHolder.activityTitle = (TextView) convertView.findViewById(R.id.activityTitle);
            viewHolder.activityEndRestTime = (TextView) convertView.findViewById(R.id.activityEndRestTime);
            viewHolder.joinNumber = (TextView) convertView.findViewById(R.id.joinNumber);
            viewHolder.isGoingIcon = (TextView) convertView.findViewById(R.id.isGoingIcon);
            viewHolder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ActivityListItemViewHolder) convertView.getTag();
        }

        bindDataForItemView(viewHolder, position);

        return convertView;
    }

    /**
     * An out-of-range position or a missing list is only logged, and a null item leaves the
     * recycled row as it was.
     */
    private void bindDataForItemView(final ActivityListItemViewHolder viewHolder, final int position) {
        if (viewHolder != null && activityItemList != null && position < activityItemList.size() && position >= 0) {
            ActivityItem activityItem = activityItemList.get(position);

            if (activityItem != null) {
                //thumb's height is half of width
                RelativeLayout.LayoutParams layoutParams
                        = (RelativeLayout.LayoutParams) viewHolder.activityThumb.getLayoutParams();
                // The height is half of the screen width minus 15 dp on each side. For example, on
                // a 1080 px screen where 15 dp is 45 px, (1080 - 90) / 2 = 495 px.
                int thumbHeight = (Utils.getScreenWidth(mContext) - Utils.dip2px(mContext, 15) * 2) / 2;
                layoutParams.height = thumbHeight;
                viewHolder.activityThumb.setLayoutParams(layoutParams);

                // The URL may be null for an invalid item. In that case the loader shows whatever
                // the options set for that case.
                ImageLoader.getInstance()
                        .displayImage(activityItem.getThumbUrl(), viewHolder.activityThumb, mOptions);
                viewHolder.activityTitle.setText(activityItem.getTitle());
                viewHolder.joinNumber
                        .setText(mContext.getString(R.string.join_number, activityItem.getJoinNumber()));

                //isGoing icon
                viewHolder.isGoingIcon.setBackgroundResource(activityItem.isGoing() ?
                        R.mipmap.parenting_icon_ing :
                        R.mipmap.parenting_icon_ed);

                //ended divider and rest time text
                if (!activityItem.isGoing()) {
                    // Only the first ended item shows the ended divider, which marks where running
                    // items stop. Each branch sets the visibility explicitly, because recycled
                    // rows keep the state of the row they showed before.
                    if (activityItem.isFirstEnded()) {
                        viewHolder.hasEndedDivider.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.hasEndedDivider.setVisibility(View.GONE);
                    }
                    viewHolder.activityEndRestTime
                            .setText(mContext.getString(R.string.activity_isend));
                } else {
                    viewHolder.hasEndedDivider.setVisibility(View.GONE);
                    viewHolder.activityEndRestTime.setText(mContext.getString(R.string.activity_end_rest_time,
                            activityItem.getDaysAwaysFromEnd()));
                }

                //divider
                viewHolder.divider.setVisibility(View.VISIBLE);
                // Visibility is set to VISIBLE just above and then hidden here for the last
                // running item, so a reused row never carries a hidden divider over.
                if (activityItem.isLastGoing()) {
                    viewHolder.divider.setVisibility(View.GONE);
                }

                // The listener is set again on every bind, so the captured position always matches
                // the row's current item. The thumbnail, not the whole row, is passed as the
                // tapped view.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activityListItemClickListener != null) {
                            activityListItemClickListener
                                    .onActivityListItemClick(viewHolder.activityThumb, position);
                        }
                    }
                });
            }
        } else {
            // Logs under the activity's tag.
            LogUtil.e(ActivityListActivity.TAG, "bindDataForItemView position : " + position + " error ");
        }
    }

    public interface OnActivityListItemClickListener {
        void onActivityListItemClick(View view, int position);
    }

    public void setOnActivityListItemClickListener(OnActivityListItemClickListener
            activityListItemClickListener) {
        this.activityListItemClickListener = activityListItemClickListener;
    }

    /**
     * Holds the row root, used for clicks, together with the child views found once at inflate
     * time.
     */
    private static class ActivityListItemViewHolder {
        private View itemView;
        private View hasEndedDivider;
        private ImageView activityThumb;
        private TextView activityTitle;
        private TextView activityEndRestTime;
        private TextView joinNumber;
        private TextView isGoingIcon;
        private View divider;

        public ActivityListItemViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
