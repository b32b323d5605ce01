/*
 * Fills a list view with the participant entries of one activity. bindUserItemList stores the
 * caller's list and refreshes the view. getView inflates a row or reuses one, then hands the row's
 * cached child views to bindDataForItemView. That method fills avatar, name, age, time and floor,
 * then shows or hides the prize tag, media, like/vote and comment areas from each UserItem's show
 * flags. Taps on media, like and vote go through a per-row listener to the one callback set by
 * setOnClickUserItemCallback, carrying the row position so the caller can look the item up.
 */
package com.lorreno.x.robot.phone.activity.activityintroduction;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.ExpandableTextview.ExpandableTextView;

import java.util.ArrayList;
import java.util.Date;

public class ActivityUserItemAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, load images and read strings, colors and the screen width.
     */
    private Context mContext;

    /**
     * Held by reference to the caller's list; later changes by the caller appear only after
     * another bindUserItemList. Null is treated as an empty list.
     */
    private ArrayList<UserItem> userItemList;

    /**
     * May be null, in which case taps do nothing; listeners read it at tap time, so it can be set
     * after rows are built.
     */
    private OnClickUserItemCallback onClickUserItemCallback;

    /**
     * Starts with no list, so getCount returns 0 until bindUserItemList is called.
     */
    public ActivityUserItemAdapter(Context mContext, final int activityType) {
        super();
        this.mContext = mContext;
    }

    /**
     * Swaps in the new list and asks the view to redraw; passing null empties the view.
     */
    public void bindUserItemList(ArrayList<UserItem> userItemList) {
        this.userItemList = userItemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return userItemList == null ? 0 : userItemList.size();
    }

    @Override
    public Object getItem(int position) {
        // A missing list or a position outside 0..size-1 returns null instead of throwing.
        if (userItemList == null || position >= userItemList.size() || position < 0) {
            return null;
        }
        return userItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes if the list is reordered.
        return position;
    }

    /**
     * Remembers a row position and an action kind; a new one is attached on every bind, so a
     * recycled row never keeps an earlier row's position.
     */
    private class OnClickUserItemListener implements View.OnClickListener {

        /**
         * Action kinds; each selects which callback method onClick calls.
         */
        public static final int CLICK_ZAN = 0;

        public static final int LA_PIAO = 1;

        public static final int SCAN_PICTURE = 2;

        public static final int SCAN_VIDEO = 3;

        private int position;

        private int type;

        public OnClickUserItemListener(int position, int type) {
            this.position = position;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // Reads the adapter's current callback at click time, not when the listener was
            // created.
            if (onClickUserItemCallback != null) {
                switch (type) {
                    case CLICK_ZAN:
                        onClickUserItemCallback.onClickZan(v, position);
                        break;
                    case LA_PIAO:
                        onClickUserItemCallback.onClickLaPiao(v, position);
                        break;
                    case SCAN_PICTURE:
                        onClickUserItemCallback.onClickPicture(v, position);
                        break;
                    case SCAN_VIDEO:
                        onClickUserItemCallback.onClickVideo(v, position);
                        break;
                    // Unknown kinds are only logged.
                    default:
                        LogUtil.d("50339", "wrong click event !");
                        break;
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityUserItemViewHolder activityUserItemViewHolder;
        // No recycled row: inflate one and cache all child views in a holder kept as the row's
        // tag, so later reuses skip findViewById.
        if (convertView == null) {
            // With a null root, the layout_* attributes on the XML root are not applied against
            // the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_introduction_user_item_layout, null);
            activityUserItemViewHolder = new ActivityUserItemViewHolder();
            activityUserItemViewHolder.userAvatar = (ImageView)convertView.findViewById(R.id.userAvatar);
            activityUserItemViewHolder.nickName = (TextView)convertView.findViewById(R.id.nickName);
            activityUserItemViewHolder.babyBirth = (TextView)convertView.findViewById(R.id.babyBirth);
            activityUserItemViewHolder.commitTime = (TextView)convertView.findViewById(R.id.commitTime);
            activityUserItemViewHolder.floor = (TextView)convertView.findViewById(R.id.floor);
            // userMediaArea 包含了视频或者图片
            activityUserItemViewHolder.userMediaArea = convertView.findViewById(R.id.userMediaArea);
            activityUserItemViewHolder.userImg = (ImageView)convertView.findViewById(R.id.userImg);
            activityUserItemViewHolder.prizeTag = (TextView)convertView.findViewById(R.id.prizeTag);
            activityUserItemViewHolder.videoFlag = (ImageView)convertView.findViewById(R.id.videoFlag);
            activityUserItemViewHolder.videoTs = (TextView)convertView.findViewById(R.id.videoTs);
            activityUserItemViewHolder.imgNumber = (TextView)convertView.findViewById(R.id.imgNumber);
            // clickZanAndLaPiaoArea 包含了点赞以及拉票
            activityUserItemViewHolder.clickZanAndLaPiaoArea = convertView.findViewById(R.id.clickZanAndLaPiaoArea);
            activityUserItemViewHolder.clickZan = convertView.findViewById(R.id.clickZan);
            activityUserItemViewHolder.clickZanPicture = (ImageView)convertView.findViewById(R.id.clickZanPicture);
            // The second like image, id clickZanPicture2, is kept as animationPicture and hidden
            // on every bind.
            activityUserItemViewHolder.animationPicture = (ImageView)convertView.findViewById(R.id.clickZanPicture2);
            activityUserItemViewHolder.clickZanNumber = (TextView)convertView.findViewById(R.id.clickZanNumber);
            activityUserItemViewHolder.laPiao = (TextView)convertView.findViewById(R.id.laPiao);
            activityUserItemViewHolder.commentArea = convertView.findViewById(R.id.commentArea);
            activityUserItemViewHolder.commentDivider = convertView.findViewById(R.id.commentDivider);
            activityUserItemViewHolder.mExpandTextView = (ExpandableTextView)convertView.findViewById(R.id.expand_text_view);
            activityUserItemViewHolder.offlineActivityDivider = convertView.findViewById(R.id.offlineActivityDivider);
            activityUserItemViewHolder.normalActivityDivider = convertView.findViewById(R.id.normalActivityDivider);

            convertView.setTag(activityUserItemViewHolder);
        } else {
            activityUserItemViewHolder = (ActivityUserItemViewHolder)convertView.getTag();
        }

        // Every call rebinds all fields, because a recycled row still shows the previous item's
        // content.
        bindDataForItemView(activityUserItemViewHolder, position);

        return convertView;
    }

    private void bindDataForItemView(ActivityUserItemViewHolder activityUserItemViewHolder, int position) {
        // Bails out with a log on a bad position or missing list; in that case, or for a null
        // item, the row keeps whatever it showed before.
        if (activityUserItemViewHolder == null || userItemList == null || position >= userItemList.size() || position < 0) {
            LogUtil.e(ActivityIntroductionActivity.TAG, "bindDataForItemView position : " + position + " error ");
            return;
        }
        UserItem userItem = userItemList.get(position);
        if (userItem == null) {
            return;
        }

        ImageLoaderHelper.getInstance().GlideCircleImageLoader(mContext, userItem.getUserHeadPic(), activityUserItemViewHolder.userAvatar, R.mipmap.common_user_default_70);

        activityUserItemViewHolder.nickName.setText(userItem.getNickname());

        // The age text is built from the item's age string relative to the current date.
        activityUserItemViewHolder.babyBirth.setText(mContext.getString(R.string.baby_age, BabyInfo.getBirthdayFriendly(userItem.getAge(), new Date())));

        activityUserItemViewHolder.commitTime.setText(Utils.formatDateOnlyYesterday(userItem.getJoinTime()));

        // Reset every optional area to its default first, because rows are recycled; the blocks
        // below only turn on what this item asks for.
        activityUserItemViewHolder.prizeTag.setVisibility(View.GONE);
        activityUserItemViewHolder.userMediaArea.setVisibility(View.GONE);
        activityUserItemViewHolder.clickZanAndLaPiaoArea.setVisibility(View.GONE);
        activityUserItemViewHolder.commentArea.setVisibility(View.GONE);
        activityUserItemViewHolder.commentDivider.setVisibility(View.GONE);
        activityUserItemViewHolder.offlineActivityDivider.setVisibility(View.GONE);
        activityUserItemViewHolder.normalActivityDivider.setVisibility(View.VISIBLE);

        // The floor shows as the number followed by the floor string only when positive; for
        // example 3 becomes "3" plus that string, and 0 becomes empty.
        activityUserItemViewHolder.floor.setText(userItem.getFloor() > 0 ? (userItem.getFloor() + mContext.getString(R.string.floor)) : "");

        if (userItem.showPrizeTag()) {
            activityUserItemViewHolder.prizeTag.setVisibility(View.VISIBLE);
            activityUserItemViewHolder.prizeTag.setText(userItem.getPrizeTag());
        }

        // These flags mark media loaded from a local file, which later disables like and vote.
        boolean isLocalVideo = false;
        boolean isLocalImg = false;
        // When both are flagged, video is shown and pictures are ignored.
        if (userItem.showUserVideo() || userItem.showUserPictures()) {
            // 有视频或者图片要求显示时，显示该区域
            activityUserItemViewHolder.userMediaArea.setVisibility(View.VISIBLE);
            // 根据屏幕的宽度计算高度
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)activityUserItemViewHolder.userImg.getLayoutParams();
            // Height is three quarters of the screen width, a 4:3 area; a 1080 px wide screen
            // gives 810 px (integer division).
            layoutParams.height = Utils.getScreenWidth(mContext) * 3 / 4;
            activityUserItemViewHolder.userImg.setLayoutParams(layoutParams);

            LogUtil.d("50339", "getVideoPath " + userItem.getVideoPath());

            if (userItem.showUserVideo()) {
                String videoPath = userItem.getVideoPath();
                String videoCoverUrl = "";
                LogUtil.d("50339", "videoPath : " + videoPath + " getVideoCoverUrl : " + userItem.getVideoCoverUrl());
                if (!TextUtils.isEmpty(userItem.getVideoCoverUrl())) {
                    videoCoverUrl = userItem.getVideoCoverUrl();
                } else if (videoPath != null && !videoPath.startsWith("http")) {
                    videoCoverUrl = "file://" + videoPath;
                    isLocalVideo = true;
                }
                ImageLoaderHelper.getInstance().GlideImageLoader(mContext, videoCoverUrl, activityUserItemViewHolder.userImg,
                    R.mipmap.public_pic_default4_3, "", false);
                activityUserItemViewHolder.userImg.setOnClickListener(new OnClickUserItemListener(position, OnClickUserItemListener.SCAN_VIDEO));
                activityUserItemViewHolder.videoFlag.setVisibility(View.VISIBLE);
                activityUserItemViewHolder.videoTs.setVisibility(View.VISIBLE);
                // Duration is shown as-is with an "s" suffix; 15 gives "15s".
                activityUserItemViewHolder.videoTs.setText(userItem.getVideoDuration() + "s");
                activityUserItemViewHolder.imgNumber.setVisibility(View.GONE);
            } else if (userItem.showUserPictures()) {
                // Only the first image is shown; UserItemEntity's showUserPictures is true only
                // for a non-empty list.
                String firstImage = userItem.getImgs().get(0);
                // Any path not starting with http is treated as a local file and marked local.
                if (firstImage != null && !firstImage.startsWith("http")) {
                    firstImage = "file://" + firstImage;
                    isLocalImg = true;
                }
                ImageLoaderHelper.getInstance().GlideImageLoader(mContext, firstImage, activityUserItemViewHolder.userImg,
                    R.mipmap.public_pic_default1_1, "", false);
                activityUserItemViewHolder.userImg.setOnClickListener(new OnClickUserItemListener(position, OnClickUserItemListener.SCAN_PICTURE));
                activityUserItemViewHolder.videoFlag.setVisibility(View.GONE);
                activityUserItemViewHolder.videoTs.setVisibility(View.GONE);
                activityUserItemViewHolder.imgNumber.setVisibility(View.VISIBLE);
                // The badge shows the total image count; three images show "3".
                activityUserItemViewHolder.imgNumber.setText(userItem.getImgs().size() + "");
            }

        }

        if (userItem.showClickZanAndLaPiao()) {
            activityUserItemViewHolder.clickZanAndLaPiaoArea.setVisibility(View.VISIBLE);
            activityUserItemViewHolder.clickZanNumber.setText(userItem.getLikeTimes() + "");
            // Once the current user has liked, the like button and its image are disabled and the
            // count takes the selected color; otherwise it uses the normal color.
            activityUserItemViewHolder.clickZan.setEnabled(!userItem.isCurrentUserLike());
            activityUserItemViewHolder.clickZanPicture.setEnabled(!userItem.isCurrentUserLike());
            /**
             * 根据用户是否点赞改变文字颜色表示
             */
            int colorId = userItem.isCurrentUserLike() ? R.color.title_selected_color : R.color.timeline_title_baby_year_color;
            activityUserItemViewHolder.clickZanNumber.setTextColor(mContext.getResources().getColor(colorId));

            // Hidden on every bind so a recycled row never shows a leftover animation.
            activityUserItemViewHolder.animationPicture.setVisibility(View.GONE);
            // 本地尚未上传的内容不能点赞和拉票
            if (isLocalVideo || isLocalImg) {
                // Clearing matters for recycled rows, which may still hold listeners from an
                // earlier uploaded item.
                activityUserItemViewHolder.clickZan.setOnClickListener(null);
                activityUserItemViewHolder.laPiao.setOnClickListener(null);
            } else {
                // Listeners are rebuilt each bind so the position they report matches this row.
                activityUserItemViewHolder.clickZan.setOnClickListener(new OnClickUserItemListener(position, OnClickUserItemListener.CLICK_ZAN));
                activityUserItemViewHolder.laPiao.setOnClickListener(new OnClickUserItemListener(position, OnClickUserItemListener.LA_PIAO));
            }
        }

        if (userItem.showUserComment()) {
            activityUserItemViewHolder.commentArea.setVisibility(View.VISIBLE);
            activityUserItemViewHolder.mExpandTextView.setText(userItem.getContent());
        }

        if (userItem.showCommontDivider()) {
            activityUserItemViewHolder.commentDivider.setVisibility(View.VISIBLE);
        }

        // Items that don't want the wide divider swap to the offline divider; for UserItemEntity
        // this happens when the activity type is offline.
        if (!userItem.showWidItemDivider()) {
            activityUserItemViewHolder.offlineActivityDivider.setVisibility(View.VISIBLE);
            activityUserItemViewHolder.normalActivityDivider.setVisibility(View.GONE);
        }

    }

    /**
     * Can be called at any time; taps use whatever callback is current.
     */
    public void setOnClickUserItemCallback(OnClickUserItemCallback onClickUserItemCallback) {
        this.onClickUserItemCallback = onClickUserItemCallback;
    }

    /**
     * Each position is an index into the list passed to bindUserItemList.
     */
    public interface OnClickUserItemCallback {

        void onClickLaPiao(View laPiaoView, int position);

        void onClickZan(View zanView, int position);

        void onClickPicture(View pictureView, int position);

        void onClickVideo(View videoView, int position);
    }

    /**
     * Caches one row's child views; stored as the row's tag and reused when the row is recycled.
     */
    private static class ActivityUserItemViewHolder {

        private ImageView userAvatar;

        private TextView nickName;

        private TextView babyBirth;

        private TextView commitTime;

        private TextView floor;

        private TextView prizeTag;

        private View userMediaArea;

        private ImageView userImg;

        private ImageView videoFlag;

        private TextView videoTs;

        private TextView imgNumber;

        private View clickZanAndLaPiaoArea;

        private View clickZan;

        private ImageView clickZanPicture;

        private ImageView animationPicture;

        private TextView clickZanNumber;

        private TextView laPiao;

        private View commentArea;

        private View commentDivider;

        private ExpandableTextView mExpandTextView;

        private View offlineActivityDivider;

        private View normalActivityDivider;
    }
}
