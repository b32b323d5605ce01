/*
 * Binds a list of dated media collections to rows that show up to three 16:9 cloud thumbnails and
 * a "view more" link, as an Android BaseAdapter. The constructor copies the caller's list into
 * mDataSet. getView reads each collection's getDataList() to size, load and label the thumbnail
 * slots, and uses localLatestId to highlight new photo galleries. Tapping a thumbnail packs that
 * item, the whole collection list and mDeviceInfo into an Intent for ViewImgAndVideoActivity.
 * Tapping "view more" opens ViewMoreRecordActivity for the collection's date. Both are started
 * through mFragment, so results return to that fragment under LCConstant.REQUEST_CODE_VIEW_MEDIA.
 */
package com.lorreno.x.robot.phone.record.cloud_album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BaseCollectionInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BaseMediaInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudPhotoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PhotoGalleryInfo;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.robot.phone.record.ViewImgAndVideoActivity;
import com.lorreno.x.robot.phone.record.ViewMoreRecordActivity;

import java.util.ArrayList;

/**
 * Every element of a collection's getDataList() is cast to BaseMediaInfo during binding and
 * clicks, so a collection holding anything else fails with a ClassCastException.
 */
class VideoOrPhotoAdapter<T extends BaseCollectionInfo> extends BaseAdapter {

    private static final String TAG = "29060-" + VideoOrPhotoAdapter.class.getSimpleName();
    private Context mContext;
    private BaseFragment mFragment;
    /**
     * Owned copy of the rows, one collection per row, indexed by list position.
     */
    private ArrayList<T> mDataSet;
    /**
     * Id threshold for the "new" highlight; with the default of 0, any photo gallery whose first
     * item has a positive id is highlighted until setLocalLatestId is called.
     */
    private long localLatestId = 0;

    /**
     * Read inside the click listeners at click time rather than captured at bind time.
     */
    private DeviceInfo mDeviceInfo;

    VideoOrPhotoAdapter(Context context, BaseFragment fragment, DeviceInfo deviceInfo, ArrayList<T> dataSet) {
        LogUtil.d(TAG, "init " + "VideoOrPhotoAdapter");
        this.mContext = context;
        this.mFragment = fragment;
        this.mDeviceInfo = deviceInfo;
        // Shallow copy: later adds or removals on the caller's list do not reach the adapter, but
        // the collection objects themselves are shared.
        this.mDataSet = new ArrayList<>(dataSet);
    }

    /**
     * Takes effect on the next click even without rebinding, because the listeners read the field
     * when they fire.
     */
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.mDeviceInfo = deviceInfo;
    }

    /**
     * Read only in getView, so rows already on screen keep their old highlight until they are
     * rebound, for example after notifyDataSetChanged.
     */
    public void setLocalLatestId(long localLatestId) {
        this.localLatestId = localLatestId;
    }

    /**
     * Returns the live internal list, not a copy; changes made through it show in the widget only
     * after notifyDataSetChanged.
     */
    public ArrayList<T> getDataSet() {
        return mDataSet;
    }

    @Override
    public int getCount() {
        return null == mDataSet ? 0 : mDataSet.size();
    }

    @Override
    public Object getItem(int position) {
        return null == mDataSet ? null : mDataSet.get(position);
    }

    @Override
    public long getItemId(int position){
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    /**
     * Inflating with a null parent drops the root layout params from the XML, which is what the
     * lint warning suppressed here flags.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // First use of this row view: inflate it once and cache every child lookup in a ViewHolder
        // stored as the view's tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.record_cloud_album_video_or_photo_list_item, null);

            viewHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            viewHolder.img_new = (ImageView) convertView.findViewById(R.id.img_new);

            viewHolder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);

            viewHolder.rl_item_1 = (RelativeLayout) convertView.findViewById(R.id.rl_item_1);
            viewHolder.rl_item_2 = (RelativeLayout) convertView.findViewById(R.id.rl_item_2);
            viewHolder.rl_item_3 = (RelativeLayout) convertView.findViewById(R.id.rl_item_3);

            viewHolder.img_cover_1 = (ImageView) convertView.findViewById(R.id.img_cover_1);
            viewHolder.img_cover_2 = (ImageView) convertView.findViewById(R.id.img_cover_2);
            viewHolder.img_cover_3 = (ImageView) convertView.findViewById(R.id.img_cover_3);

            viewHolder.img_auto_tag_1 = (ImageView) convertView.findViewById(R.id.img_auto_tag_1);
            viewHolder.img_auto_tag_2 = (ImageView) convertView.findViewById(R.id.img_auto_tag_2);
            viewHolder.img_auto_tag_3 = (ImageView) convertView.findViewById(R.id.img_auto_tag_3);

            viewHolder.txt_duration_1 = (TextView) convertView.findViewById(R.id.txt_duration_1);
            viewHolder.txt_duration_2 = (TextView) convertView.findViewById(R.id.txt_duration_2);
            viewHolder.txt_duration_3 = (TextView) convertView.findViewById(R.id.txt_duration_3);

            viewHolder.view_more = (TextView) convertView.findViewById(R.id.txt_view_more);

            convertView.setTag(viewHolder);
        } else {
            // Recycled row: reuse the cached lookups; every field below is then reset so no state
            // from the row's previous position leaks through.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final T collectionInfo = mDataSet.get(position);
        // The item count drives which of the three slots and the "view more" link are shown.
        final int recordSize = collectionInfo.getDataList().size();

        // Only photo galleries get the highlight; it compares the first item's id with
        // localLatestId, e.g. threshold 100 and first id 105 gives the highlight colour and a
        // visible "new" badge, while 100 or less gives the plain colour.
        if (collectionInfo instanceof PhotoGalleryInfo) {
            if (((BaseMediaInfo) collectionInfo.getDataList().get(0)).getId() > localLatestId) {
                viewHolder.rl_item.setBackgroundResource(R.color.record_list_item_bg_color_highlight);
                viewHolder.img_new.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rl_item.setBackgroundResource(R.color.record_list_item_bg_color);
                viewHolder.img_new.setVisibility(View.GONE);
            }
        }

        // The date heading comes from the collection's own getDateTime(), not from any item in it.
        viewHolder.txt_date.setText(Utils.convertToDateStr(collectionInfo.getDateTime()));

        // Slots fill in order, e.g. two items show slots 1 and 2 and hide slot 3 and "view more";
        // five items show all three slots plus "view more".
        viewHolder.rl_item_1.setVisibility(recordSize >= 1 ? View.VISIBLE : View.GONE);
        viewHolder.rl_item_2.setVisibility(recordSize >= 2 ? View.VISIBLE : View.GONE);
        viewHolder.rl_item_3.setVisibility(recordSize >= 3 ? View.VISIBLE : View.GONE);

        viewHolder.view_more.setVisibility(recordSize > 3 ? View.VISIBLE : View.GONE);

        if (recordSize >= 1) {
            final BaseMediaInfo mediaInfo = (BaseMediaInfo) collectionInfo.getDataList().get(0);
            RelativeLayout.LayoutParams lpCoverV = (RelativeLayout.LayoutParams) viewHolder.img_cover_1.getLayoutParams();
            // A single item gets a two-thirds-width cover, otherwise each cover is one third of
            // the width; the height below follows at 16:9 from whichever width is chosen.
            lpCoverV.width = recordSize == 1 ? Utils.getTwoThirdWidth(mContext) : Utils.getOneThirdWidth(mContext);
            // 16:9 cover
            lpCoverV.height = (int) (lpCoverV.width / 16.0f * 9.0f + 0.5f);
            viewHolder.img_cover_1.setLayoutParams(lpCoverV);

            // Loads the item's thumbnail into the cover with the 16:9 default picture as
            // placeholder, also passing the item's getDecCode().
            ImageLoaderHelper.getInstance().GlideImageLoader(mContext, mediaInfo.getThumbUrl(), viewHolder.img_cover_1, R.mipmap.public_pic_default16_9, mediaInfo.getDecCode(), false);

            // The time label is visible only for videos; its text is still set from the item's
            // getDateTime() for every item.
            viewHolder.txt_duration_1.setVisibility(mediaInfo instanceof CloudVideoInfo ? View.VISIBLE : View.GONE);
            viewHolder.txt_duration_1.setText(Utils.convertToTimeStr(mediaInfo.getDateTime()));

            // The auto tag shows only for a CloudPhotoInfo whose getPhotoType() returns 2; every
            // other item hides it.
            viewHolder.img_auto_tag_1.setVisibility(mediaInfo instanceof CloudPhotoInfo && ((CloudPhotoInfo) mediaInfo).getPhotoType() == 2 ? View.VISIBLE : View.GONE);

            // The listener is replaced on each bind because a recycled row would otherwise open
            // the item it showed before; it captures this position's mediaInfo, collectionInfo and
            // recordSize.
            viewHolder.rl_item_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d(TAG, "Click record 1, will see detail.");

                    // Starting through mFragment rather than the context routes the result to that
                    // fragment's onActivityResult with REQUEST_CODE_VIEW_MEDIA.
                    Intent intent = new Intent(mContext, ViewImgAndVideoActivity.class);
                    // @formatter:off
                    intent.putExtra("type",                 mediaInfo instanceof CloudVideoInfo ? ViewImgAndVideoActivity.TYPE_CLOUD_VIDEO : ViewImgAndVideoActivity.TYPE_CLOUD_PHOTO);

                    // The cloud video type is only sent for videos; photo intents carry no such
                    // extra.
                    if (mediaInfo instanceof CloudVideoInfo) {
                        intent.putExtra("cloud_video_type", ((CloudVideoInfo) mediaInfo).getCloudVideoType());
                    }

                    // Set to true for photos and false for videos.
                    intent.putExtra("is_load_next_day",     mediaInfo instanceof CloudPhotoInfo);
                    intent.putExtra("date",                 collectionInfo.getDateTime());
                    intent.putExtra("device_info",          mDeviceInfo);
                    intent.putExtra("id",                   mediaInfo.getId());
                    // Index of the tapped item within the "list" extra, matching the
                    // getDataList().get(0) used for this slot.
                    intent.putExtra("position",             0);
                    // Id of the collection's last item, taken at click time from the current list.
                    intent.putExtra("last_id",              ((BaseMediaInfo) collectionInfo.getDataList().get(collectionInfo.getDataList().size() - 1)).getId());
                    // True only when the collection holds five or more items, e.g. 4 gives false
                    // and 5 gives true.
                    intent.putExtra("has_more_data",        recordSize > 4);
                    intent.putExtra("list",                 collectionInfo.getDataList());
                    // @formatter:on
                    mFragment.startActivityForResult(intent, LCConstant.REQUEST_CODE_VIEW_MEDIA);

                }
            });
        }

        // Same binding as the first slot, except the cover is always one third of the width and
        // the click sends position 1.
        if (recordSize >= 2) {
            final BaseMediaInfo mediaInfo = (BaseMediaInfo) collectionInfo.getDataList().get(1);
            RelativeLayout.LayoutParams lpCoverV = (RelativeLayout.LayoutParams) viewHolder.img_cover_2.getLayoutParams();
            lpCoverV.width = Utils.getOneThirdWidth(mContext);
            // Worked example of the 16:9 rounding: a 360 px width gives 360 / 16 * 9 = 202.5, plus
            // 0.5 is 203.0, cast to 203 px.
            lpCoverV.height = (int) (lpCoverV.width / 16.0f * 9.0f + 0.5f);
            viewHolder.img_cover_2.setLayoutParams(lpCoverV);

            ImageLoaderHelper.getInstance().GlideImageLoader(mContext, mediaInfo.getThumbUrl(), viewHolder.img_cover_2, R.mipmap.public_pic_default16_9, mediaInfo.getDecCode(), false);

            viewHolder.txt_duration_2.setVisibility(mediaInfo instanceof CloudVideoInfo ? View.VISIBLE : View.GONE);
            viewHolder.txt_duration_2.setText(Utils.convertToTimeStr(mediaInfo.getDateTime()));

            viewHolder.img_auto_tag_2.setVisibility(mediaInfo instanceof CloudPhotoInfo && ((CloudPhotoInfo) mediaInfo).getPhotoType() == 2 ? View.VISIBLE : View.GONE);

            viewHolder.rl_item_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d(TAG, "Click record 2, will see detail.");

                    Intent intent = new Intent(mContext, ViewImgAndVideoActivity.class);
                    // @formatter:off
                    intent.putExtra("type",                 mediaInfo instanceof CloudVideoInfo ? ViewImgAndVideoActivity.TYPE_CLOUD_VIDEO : ViewImgAndVideoActivity.TYPE_CLOUD_PHOTO);

                    if (mediaInfo instanceof CloudVideoInfo) {
                        intent.putExtra("cloud_video_type", ((CloudVideoInfo) mediaInfo).getCloudVideoType());
                    }

                    intent.putExtra("is_load_next_day",     mediaInfo instanceof CloudPhotoInfo);
                    intent.putExtra("date",                 collectionInfo.getDateTime());
                    intent.putExtra("device_info",          mDeviceInfo);
                    intent.putExtra("id",                   mediaInfo.getId());
                    intent.putExtra("position",             1);
                    intent.putExtra("last_id",              ((BaseMediaInfo) collectionInfo.getDataList().get(collectionInfo.getDataList().size() - 1)).getId());
                    intent.putExtra("has_more_data",        recordSize > 4);
                    intent.putExtra("list",                 collectionInfo.getDataList());
                    // @formatter:on
                    mFragment.startActivityForResult(intent, LCConstant.REQUEST_CODE_VIEW_MEDIA);

                }
            });
        }

        // Third slot, bound like the second with position 2; items past index 2 get no thumbnail
        // and are reachable only through "view more".
        if (recordSize >= 3) {
            final BaseMediaInfo mediaInfo = (BaseMediaInfo) collectionInfo.getDataList().get(2);
            RelativeLayout.LayoutParams lpCoverV = (RelativeLayout.LayoutParams) viewHolder.img_cover_3.getLayoutParams();
            lpCoverV.width = Utils.getOneThirdWidth(mContext);
            lpCoverV.height = (int) (lpCoverV.width / 16.0f * 9.0f + 0.5f);
            viewHolder.img_cover_3.setLayoutParams(lpCoverV);

            ImageLoaderHelper.getInstance().GlideImageLoader(mContext, mediaInfo.getThumbUrl(), viewHolder.img_cover_3, R.mipmap.public_pic_default16_9, mediaInfo.getDecCode(), false);

            viewHolder.txt_duration_3.setVisibility(mediaInfo instanceof CloudVideoInfo ? View.VISIBLE : View.GONE);
            viewHolder.txt_duration_3.setText(Utils.convertToTimeStr(mediaInfo.getDateTime()));

            viewHolder.img_auto_tag_3.setVisibility(mediaInfo instanceof CloudPhotoInfo && ((CloudPhotoInfo) mediaInfo).getPhotoType() == 2 ? View.VISIBLE : View.GONE);

            viewHolder.rl_item_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d(TAG, "Click record 3, will see detail.");

                    Intent intent = new Intent(mContext, ViewImgAndVideoActivity.class);
                    // @formatter:off
                    intent.putExtra("type",                 mediaInfo instanceof CloudVideoInfo ? ViewImgAndVideoActivity.TYPE_CLOUD_VIDEO : ViewImgAndVideoActivity.TYPE_CLOUD_PHOTO);

                    if (mediaInfo instanceof CloudVideoInfo) {
                        intent.putExtra("cloud_video_type", ((CloudVideoInfo) mediaInfo).getCloudVideoType());
                    }

                    intent.putExtra("is_load_next_day",     mediaInfo instanceof CloudPhotoInfo);
                    intent.putExtra("date",                 collectionInfo.getDateTime());
                    intent.putExtra("device_info",          mDeviceInfo);
                    intent.putExtra("id",                   mediaInfo.getId());
                    intent.putExtra("position",             2);
                    intent.putExtra("last_id",              ((BaseMediaInfo) collectionInfo.getDataList().get(collectionInfo.getDataList().size() - 1)).getId());
                    intent.putExtra("has_more_data",        recordSize > 4);
                    intent.putExtra("list",                 collectionInfo.getDataList());
                    // @formatter:on
                    mFragment.startActivityForResult(intent, LCConstant.REQUEST_CODE_VIEW_MEDIA);

                }
            });
        }

        // The "view more" listener is only set when the link is visible; hidden links on recycled
        // rows may keep an old listener but cannot be tapped.
        if (recordSize > 3) {
            // The fourth item decides whether the more-records screen opens in video or photo mode
            // and which cloud video type it gets.
            final BaseMediaInfo mediaInfo = (BaseMediaInfo) collectionInfo.getDataList().get(3);

            viewHolder.view_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d(TAG, "Click view more, will go to " + ViewMoreRecordActivity.class.getSimpleName() + " of device " + mDeviceInfo.getDeviceId());

                    Intent intent = new Intent(mContext, ViewMoreRecordActivity.class);
                    // @formatter:off
                    intent.putExtra("type", mediaInfo instanceof CloudVideoInfo ? ViewMoreRecordActivity.TYPE_CLOUD_VIDEO : ViewMoreRecordActivity.TYPE_CLOUD_PHOTO);
                    intent.putExtra("date", collectionInfo.getDateTime());
                    intent.putExtra("device_info", mDeviceInfo);
                    // Photo collections send CLOUD_VIDEO_TYPE_DEFAULT so the extra is always
                    // present, unlike the thumbnail intents.
                    intent.putExtra("cloud_video_type",
                            mediaInfo instanceof CloudVideoInfo ? ((CloudVideoInfo) mediaInfo).getCloudVideoType() : CloudVideoInfo.CLOUD_VIDEO_TYPE_DEFAULT);
                    // @formatter:on
                    mFragment.startActivityForResult(intent, LCConstant.REQUEST_CODE_VIEW_MEDIA);
                }
            });
        }

        // Returns the recycled or new row, now fully rebound to this position.
        return convertView;
    }

    /**
     * Holds one row's child views so that findViewById runs only when a row is first inflated, not
     * on every bind.
     */
    class ViewHolder {

        /**
         * Row container whose background switches between the normal and highlight colours.
         */
        private RelativeLayout rl_item;

        private ImageView img_new;

        private TextView txt_date;

        private RelativeLayout rl_item_1;
        private RelativeLayout rl_item_2;
        private RelativeLayout rl_item_3;

        private ImageView img_cover_1;
        private ImageView img_cover_2;
        private ImageView img_cover_3;

        private ImageView img_auto_tag_1;
        private ImageView img_auto_tag_2;
        private ImageView img_auto_tag_3;

        private TextView txt_duration_1;
        private TextView txt_duration_2;
        private TextView txt_duration_3;

        /**
         * The "view more" text, shown only when a collection has more than three items.
         */
        private TextView view_more;
    }
}
