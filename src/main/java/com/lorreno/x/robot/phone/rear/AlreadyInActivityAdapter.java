/*
 * Binds a list of joined activity entries to list rows and turns taps inside a row into calls on
 * one registered callback. setData copies the items and resets every row's expand flag. getView
 * fills a recycled ViewHolder from the RearAlreadyInActivityItem at that position and attaches
 * fresh listeners. Each listener carries the row position and a type that picks which callback
 * method to call. The expanded or collapsed state of each row lives in showControl, indexed by
 * position, which both getView and the arrow click listener read and write.
 */
package com.lorreno.x.robot.phone.rear;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.ExpandableTextview.ExpandableTextView;
import com.lorreno.x.ui.widget.imageView.ImageLoaderPlugin.FlexibleRoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlreadyInActivityAdapter extends BaseAdapter {
    private Context mContext;
    private DisplayImageOptions mOptions;
    /**
     * Owned by the adapter: setData copies into it, so later changes to the caller's list are not
     * seen until setData is called again.
     */
    private List<RearAlreadyInActivityItem> mData = new ArrayList<>();
    /**
     * One flag per row, true meaning the detail section is shown; setData reallocates it all
     * false, so every data update collapses all rows.
     */
    private boolean[] showControl;
    /**
     * Read at click time, so registering it after rows are bound still takes effect; while it is
     * null, row taps do nothing.
     */
    private OnClickZanOrLaPiaoCallback onClickZanOrLaPiaoCallback;

    AlreadyInActivityAdapter(Context mContext) {
        // Used only for the banner image through the universal image loader; the avatar and detail
        // images go through ImageLoaderHelper with their own placeholders.
        this.mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).displayer(new FlexibleRoundedBitmapDisplayer(9, 3)).showImageOnLoading(R.mipmap.public_pic_default1_2).build();
        this.mContext = mContext;
    }

    /**
     * Does not notify the list, so the caller must call notifyDataSetChanged afterwards; passing
     * null throws from addAll after the old items have already been cleared.
     */
    public void setData(List<RearAlreadyInActivityItem> mData) {
        this.mData.clear();
        this.mData.addAll(mData);
        // Sizing the flags to the new list keeps showControl[position] in range for every position
        // getView can receive, since getCount uses the same list.
        showControl = new boolean[this.mData.size()];
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public RearAlreadyInActivityItem getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // View lookups are done once per newly inflated row and kept in the tag; recycled rows
        // reuse the cached holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.already_in_activity_list_item, null);
            holder.mBannerUrl = (ImageView)convertView.findViewById(R.id.iv_aready_in_activity_banner);
            holder.mIngorEndTag = (ImageView)convertView.findViewById(R.id.iv_ing_or_end_tag);
            holder.mUserHeadPic = (ImageView)convertView.findViewById(R.id.iv_user_headPic);
            holder.mUnfolderLl = (LinearLayout)convertView.findViewById(R.id.ll_unfolder);
            holder.mArrowDown = (ImageView)convertView.findViewById(R.id.iv_arrow_down);
            holder.mActivityDetailLl = (LinearLayout)convertView.findViewById(R.id.ll_activity_detail);
            holder.mBabyName = (TextView)convertView.findViewById(R.id.tv_baby_name);
            holder.mBabyAge = (TextView)convertView.findViewById(R.id.tv_baby_age);
            holder.mTitle = (TextView)convertView.findViewById(R.id.tv_title);
            holder.mEndTime = (TextView)convertView.findViewById(R.id.tv_end_time);
            holder.mJoinNum = (TextView)convertView.findViewById(R.id.tv_already_in_count);
            holder.mReleaseTime = (TextView)convertView.findViewById(R.id.tv_release_time);
            holder.mPrizeRl = (RelativeLayout) convertView.findViewById(R.id.rl_prize);
            holder.mPrizeName = (TextView) convertView.findViewById(R.id.tv_prizeName);
            holder.mActivityDetailImg = (ImageView)convertView.findViewById(R.id.iv_activity_imgs);
            holder.mDetailPicCountRl = (RelativeLayout)convertView.findViewById(R.id.rl_photo_detail);
            holder.mPhotoCount = (TextView)convertView.findViewById(R.id.tv_photo_count);
            holder.mDividerUpET = convertView.findViewById(R.id.divider_up_expandtext);
            holder.mPlayBtn = (ImageView)convertView.findViewById(R.id.btn_play);
            // The expandable text view is found inside the cusExpandTextView container rather than
            // directly in the row.
            holder.mExpandTextView = (ExpandableTextView)convertView.findViewById(R.id.cusExpandTextView).findViewById(R.id.expand_text_view);

            holder.mClickLikeShareRl = (RelativeLayout) convertView.findViewById(R.id.rl_click_like_share);
            holder.mClickLike = (TextView) convertView.findViewById(R.id.tv_click_like_count);
            holder.mClickLikeIv = (ImageView) convertView.findViewById(R.id.iv_click_like_1);
            holder.mClickLikeLl = (LinearLayout) convertView.findViewById(R.id.ll_click_like);
            holder.mShareLl = (LinearLayout) convertView.findViewById(R.id.ll_share);
            holder.mQuitFl = (FrameLayout) convertView.findViewById(R.id.fl_quit);
            holder.mQuitActivity = (TextView) convertView.findViewById(R.id.tv_quit_activity);
            holder.mEndLineLl = (LinearLayout) convertView.findViewById(R.id.ll_end_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Recycled rows may still show the media block from a previous item, so it is hidden first
        // and shown again below only when a cover URL exists.
        holder.mDetailPicCountRl.setVisibility(View.GONE);
        if( mData != null && mData.size() > 0){
            final RearAlreadyInActivityItem item = mData.get(position);
            if(item != null){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mBannerUrl.getLayoutParams();
                // Banner height is half of the screen width minus twice Utils.dip2px(15); with a
                // width of 1080 and a dip2px result of 45, (1080 - 90) / 2 = 495.
                layoutParams.height = (Utils.getScreenWidth(mContext) - (Utils.dip2px(mContext,15)*2))/2;
                holder.mBannerUrl.setLayoutParams(layoutParams);

                ImageLoader.getInstance().displayImage(item.getBannerUrl(), holder.mBannerUrl, mOptions);

                // Hidden by default and shown only for ended activities (status 3) that have a
                // non-empty prize name.
                holder.mPrizeRl.setVisibility(View.GONE);
                // 2: activity in progress, 3: activity ended
                if( item.getActivityStatus() == 2 ) {
                    holder.mIngorEndTag.setImageResource(R.mipmap.parenting_icon_ing);
                } else if ( item.getActivityStatus() == 3 ){
                    if (!TextUtils.isEmpty(item.getPrizeName())) {
                        holder.mPrizeRl.setVisibility(View.VISIBLE);
                        holder.mPrizeName.setText(item.getPrizeName());
                    }
                    holder.mIngorEndTag.setImageResource(R.mipmap.parenting_icon_ed);
                }

                holder.mTitle.setText(item.getTitile());

                int remainingdays = 0;
                // getEndTime is multiplied by 1000 to compare with currentTimeMillis, so it is
                // treated as seconds; a result of zero or less leaves 0 days.
                long remainingMillis = item.getEndTime() * 1000L - System.currentTimeMillis();
                if (remainingMillis > 0) {
                    // Any remaining fraction of a day rounds up: 36 hours left is 129600000 /
                    // 86400000 = 1, plus 1, giving 2 days.
                    remainingdays = (int) (remainingMillis / (1000 * 60 * 60 * 24)) + 1;
                }
                holder.mEndTime.setText(remainingdays + mContext.getResources().getString(R.string.day));
                holder.mJoinNum.setText("" + item.getJoinNum());

                if(!TextUtils.isEmpty(item.getUserHeadPic()))
                    ImageLoaderHelper.getInstance().GlideCircleImageLoader(mContext,item.getUserHeadPic(), holder.mUserHeadPic,
                        R.mipmap.common_user_default_70);

                holder.mBabyName.setText(item.getNickName());

                // The friendly age is computed against the current date on every bind and wrapped
                // in parentheses.
                String babyAge = "(" + BabyInfo.getBirthdayFriendly(item.getBirthday(),new Date()) + ")";
                holder.mBabyAge.setText(babyAge);

                holder.mReleaseTime.setText(Utils.formatDateOnlyYesterday(item.getJoinTime()));
                Log.i( "test-releaseTime" , Utils.formatDateOnlyYesterday(item.getJoinTime()));

                // Video rows show their cover, the duration with an "s" suffix and the play
                // button, but only when a cover URL is present; otherwise the media block stays
                // hidden from the reset above.
                if( item.hasVideo() ){
                    if (!TextUtils.isEmpty(item.getCoverUrl())) {
                        holder.mDetailPicCountRl.setVisibility(View.VISIBLE);
                        String coverUrl = item.getCoverUrl();

                        LogUtil.d("50339", " video coverUrl : " + coverUrl);

                        ImageLoaderHelper.getInstance().GlideImageLoader(mContext, coverUrl, holder.mActivityDetailImg,
                                R.mipmap.public_pic_default4_3, "", false);
                        holder.mPhotoCount.setText(item.getDuration() + "s");
                        holder.mPhotoCount.setBackgroundResource(R.mipmap.parenting_icon_redio);
                        holder.mPlayBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Photo rows use the first image as the cover and show the total image count;
                    // getUserImgs must not return null.
                    if(item.getUserImgs().size() > 0 ){
                        String coverUrl = item.getUserImgs().get(0);
                        if (!TextUtils.isEmpty(coverUrl)) {
                            holder.mDetailPicCountRl.setVisibility(View.VISIBLE);

                            LogUtil.d("50339", " img coverUrl : " + coverUrl);

                            ImageLoaderHelper.getInstance().GlideImageLoader(mContext, coverUrl,
                                    holder.mActivityDetailImg, R.mipmap.public_pic_default1_1, "", false);
                            holder.mPhotoCount.setText("" + item.getUserImgs().size());
                            holder.mPhotoCount.setBackgroundResource(R.mipmap.parenting_icon_picture);
                            holder.mPlayBtn.setVisibility(View.GONE);
                        }
                    } else {
                        holder.mDetailPicCountRl.setVisibility(View.GONE);
                    }
                }

                // Type 3 rows show the like and share bar, and the divider above the text appears
                // only when there is activity content; all other types hide both.
                if( item.getType() == 3 ){
                    holder.mClickLikeShareRl.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(item.getActivityContent())){
                        holder.mDividerUpET.setVisibility(View.VISIBLE);
                    } else{
                        holder.mDividerUpET.setVisibility(View.GONE);
                    }
                } else{
                    holder.mClickLikeShareRl.setVisibility(View.GONE);
                    holder.mDividerUpET.setVisibility(View.GONE);
                }

                // The icon is cleared first because the view may be recycled. A liked row gets no
                // click listener, so it cannot send a second like, while an unliked row forwards
                // CLICK_ZAN.
                holder.mClickLikeIv.setImageResource(0);
                if(item.getIsLike()){
                    holder.mClickLikeIv.setImageResource(R.mipmap.parenting_like_icon3);
                    holder.mClickLikeLl.setOnClickListener(null);
                }else{
                    holder.mClickLikeIv.setImageResource(R.mipmap.parenting_btn_dianzan_nor);
                    holder.mClickLikeLl.setOnClickListener(new OnClickZanOrLaPiaoListener(position, OnClickZanOrLaPiaoListener.CLICK_ZAN));
                }
                holder.mClickLike.setText("" + item.getLikeTimes());

                // Text is cleared first so a recycled row never shows the previous item's content
                // before the visibility check.
                holder.mExpandTextView.setText("");
                if(!TextUtils.isEmpty(item.getActivityContent())){
                    holder.mExpandTextView.setVisibility(View.VISIBLE);
                    holder.mExpandTextView.setText(item.getActivityContent());
                } else {
                    holder.mExpandTextView.setVisibility(View.GONE);
                }

                // Ended activities (status 3) hide the quit control; any other status shows it.
                if (item.getActivityStatus() == 3) {
                    holder.mQuitFl.setVisibility(View.GONE);
                } else {
                    holder.mQuitFl.setVisibility(View.VISIBLE);
                }

                // The position is stored on the tag so the click handler reads which flag in
                // showControl to toggle from the view itself.
                holder.mUnfolderLl.setTag(position);
                // Restores this row's saved expand state, since a recycled view may carry another
                // row's visibility.
                if( showControl[position] == true ){
                    holder.mActivityDetailLl.setVisibility( View.VISIBLE );
                }else{
                    holder.mActivityDetailLl.setVisibility( View.GONE );
                }

                holder.mEndLineLl.setVisibility(View.GONE);
                // The separator is hidden first and shown only for the item flagged as the first
                // ended one.
                if(item.isFirstEnded()) {
                    holder.mEndLineLl.setVisibility(View.VISIBLE);
                }

                holder.mArrowDown.setImageResource(R.mipmap.public_icon_xiala_red);

                final ViewHolder holder2 = holder;
                holder.mUnfolderLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click flips the flag and updates this holder's views directly,
                        // without notifyDataSetChanged. Because the flag is kept in showControl,
                        // the state survives scrolling and rebinding.
                        int index = (Integer) v.getTag();
                        if( showControl[index] == true ){
                            showControl[index] = false;
                            holder2.mActivityDetailLl.setVisibility( View.GONE );
                            holder2.mArrowDown.setImageResource(R.mipmap.public_icon_xiala_red);
                        }else{
                            showControl[index] = true;
                            holder2.mActivityDetailLl.setVisibility( View.VISIBLE );
                            holder2.mArrowDown.setImageResource(R.mipmap.public_icon_shouqi_red);
                        }
                    }
                });

                // Each bind creates new listeners carrying the current position, so a recycled
                // view never reports the position of the row it showed before.
                holder.mBannerUrl.setOnClickListener(new OnClickZanOrLaPiaoListener(position, OnClickZanOrLaPiaoListener.BANNER));
                holder.mShareLl.setOnClickListener(new OnClickZanOrLaPiaoListener(position, OnClickZanOrLaPiaoListener.LA_PIAO));
                holder.mQuitFl.setOnClickListener(new OnClickZanOrLaPiaoListener(position, OnClickZanOrLaPiaoListener.QUIT));
                // The media area reports VIDEO or PHOTOCOLLECTION depending on hasVideo, matching
                // what was drawn into it above.
                if(item.hasVideo()){
                    holder.mDetailPicCountRl.setOnClickListener(new OnClickZanOrLaPiaoListener(position, OnClickZanOrLaPiaoListener.VIDEO));
                } else{
                    holder.mDetailPicCountRl.setOnClickListener(new OnClickZanOrLaPiaoListener(position, OnClickZanOrLaPiaoListener.PHOTOCOLLECTION));
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the row's child views found once at inflation; it is stored as the row's tag and read
     * back on recycling.
     */
    class ViewHolder {
        ImageView mBannerUrl;
        ImageView mIngorEndTag;
        ImageView mUserHeadPic;
        LinearLayout mUnfolderLl;
        ImageView mArrowDown;
        LinearLayout mActivityDetailLl;
        TextView mBabyName;
        TextView mBabyAge;
        TextView mTitle;
        TextView mEndTime;
        TextView mJoinNum;
        TextView mReleaseTime;
        RelativeLayout mPrizeRl;
        TextView mPrizeName;
        ImageView mActivityDetailImg;
        RelativeLayout mDetailPicCountRl;
        TextView mPhotoCount;
        View mDividerUpET;
        ImageView mPlayBtn;
        ExpandableTextView mExpandTextView;
        RelativeLayout mClickLikeShareRl;
        TextView mClickLike;
        ImageView mClickLikeIv;
        LinearLayout mClickLikeLl;
        LinearLayout mShareLl;
        FrameLayout mQuitFl;
        TextView mQuitActivity;
        LinearLayout mEndLineLl;
    }

    public void setOnClickZanOrLaPiaoCallback(OnClickZanOrLaPiaoCallback onClickZanOrLaPiaoCallback) {
        this.onClickZanOrLaPiaoCallback = onClickZanOrLaPiaoCallback;
    }

    /**
     * Every method receives the tapped view and the row position, which indexes into the list last
     * passed to setData, so getItem(position) yields the tapped item.
     */
    public interface OnClickZanOrLaPiaoCallback{

        void onClickZan(View view, int position);

        void onClickLaPiao(View view, int position);

        void onClickQuit(View view, int position);

        void onClickBanner(View view, int position);

        void onClickPhotoCollection(View view, int position);

        void onClickVideo(View view, int position);

        void onClickUpDownArrow(View view, int position);
    }


    /**
     * Captures the row position and a type constant at bind time; the type alone decides which
     * callback method a tap is sent to.
     */
    private class OnClickZanOrLaPiaoListener implements View.OnClickListener{
        private int position;
        public final static int CLICK_ZAN = 0;
        public final static int LA_PIAO = 1;
        public final static int QUIT = 2;
        public final static int BANNER = 3;
        public final static int PHOTOCOLLECTION = 4;
        public final static int UPDOWNARROW = 5;
        public final static int VIDEO = 6;
        private int type;

        public OnClickZanOrLaPiaoListener(int position, int type) {
            this.position = position;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // Checked on every tap, so clicks made while no callback is registered are dropped
            // without error.
            if (onClickZanOrLaPiaoCallback!= null) {
                if(type == CLICK_ZAN){
                    onClickZanOrLaPiaoCallback.onClickZan(v, position);
                } else if(type == QUIT){
                    onClickZanOrLaPiaoCallback.onClickQuit(v, position);
                } else if (type == LA_PIAO){
                    onClickZanOrLaPiaoCallback.onClickLaPiao(v, position);
                } else if (type == BANNER){
                    onClickZanOrLaPiaoCallback.onClickBanner(v, position);
                } else if (type == PHOTOCOLLECTION){
                    onClickZanOrLaPiaoCallback.onClickPhotoCollection(v, position);
                } else if (type == VIDEO){
                    onClickZanOrLaPiaoCallback.onClickVideo(v, position);
                } else if (type == UPDOWNARROW) {
                    onClickZanOrLaPiaoCallback.onClickUpDownArrow(v, position);
                }
            }
        }
    }
}
