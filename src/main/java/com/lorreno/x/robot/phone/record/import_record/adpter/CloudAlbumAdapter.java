/*
 * Backs a grid of cloud-album photos for import, while the selection itself lives in
 * ImportCloudAlbumActivity rather than in the adapter. getView recycles rows through a ViewHolder
 * tag, loads each thumbnail and copies the activity's selected state onto the check icon. Tapping
 * the check icon adds or removes a CloudAlbumInfo in the activity's selected list, capped at ten,
 * and posts that list on the default EventBus after each change. Tapping the cover opens
 * CloudAlbumPreviewActivity over the whole data set at the tapped position.
 */
package com.lorreno.x.robot.phone.record.import_record.adpter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BaseMediaInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudPhotoInfo;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.record.import_record.CloudAlbumPreviewActivity;
import com.lorreno.x.robot.phone.record.import_record.ImportCloudAlbumActivity;
import com.lorreno.x.robot.phone.record.import_record.model.CloudAlbumInfo;
import com.lorreno.x.ui.widget.RatioImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CloudAlbumAdapter extends BaseAdapter {

    private static final String TAG = "25341-" + CloudAlbumAdapter.class.getSimpleName();


    private ImportCloudAlbumActivity mImportCloudAlbumActivity;

    /**
     * A private copy of the constructor's list, so later changes to the caller's list do not reach
     * the grid; getDataSet hands out this copy itself, not a further copy.
     */
    private ArrayList<CloudPhotoInfo> mDataSet;

    /**
     * Caches a row's child views so a recycled convertView skips the findViewById lookups.
     */
    class ViewHolder {
        private RatioImageView img_cover;
        private TextView txt_duration;
        private ImageView img_type;
        private ImageView img_check;
    }

    public CloudAlbumAdapter(ImportCloudAlbumActivity context, ArrayList<CloudPhotoInfo> recordInfoArrayList) {
        LogUtil.d(TAG, "init CloudAlbumAdapter");
        mImportCloudAlbumActivity = context;
        mDataSet = new ArrayList<>(recordInfoArrayList);
    }

    public ArrayList<CloudPhotoInfo> getDataSet() {
        return mDataSet;
    }

    @Override
    public int getCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataSet == null ? null : mDataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the data set changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only fresh rows are inflated and tagged; a recycled row brings its holder back through
        // getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mImportCloudAlbumActivity).inflate(R.layout.record_import_cloud_view_more_grid_item, null);
            holder.img_cover = (RatioImageView) convertView.findViewById(R.id.img_cover);
            holder.txt_duration = (TextView) convertView.findViewById(R.id.txt_duration);
            holder.img_type = (ImageView) convertView.findViewById(R.id.img_type);
            holder.img_check = (ImageView) convertView.findViewById(R.id.img_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mImportCloudAlbumActivity == null) {
            return null;
        }
        final CloudPhotoInfo mediaInfo = mDataSet.get(position);

        // Set on every bind because a recycled row still shows the check state of the item it held
        // before.
        holder.img_check.setSelected(mImportCloudAlbumActivity.isSelected(mediaInfo.getId()));

        ImageLoaderHelper.getInstance().GlideImageLoader(mImportCloudAlbumActivity, mediaInfo.getThumbUrl(), holder.img_cover,
                R.mipmap.public_pic_default16_9,
                mediaInfo.getDecCode(), false);
        // Type 0 hides the duration label and any other type shows it.
        holder.txt_duration.setVisibility(mediaInfo.getType() == 0 ? View.GONE : View.VISIBLE);

        // Copied into a final local so the anonymous listener can reach this row's holder.
        final ViewHolder finalHolder = holder;
        holder.img_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtil.d(TAG, "onClick mediaInfo = " + String.valueOf(mediaInfo));

                if (mImportCloudAlbumActivity != null) {
                    ArrayList<CloudAlbumInfo> selectCloudList = mImportCloudAlbumActivity.getSelectedCloundList();

                    if (selectCloudList != null) {

                        // Toggle by id: a selected id is removed through the activity, and an
                        // unselected one is appended as a new CloudAlbumInfo built from this
                        // photo's baby id, timestamp and id.
                        if (mImportCloudAlbumActivity.isSelected(mediaInfo.getId())) {
                            mImportCloudAlbumActivity.removeSelectedItem(mediaInfo.getId());
                            finalHolder.img_check.setSelected(false);
                        } else {
                            // Blocks an add once ten items are selected: with 9 selected, 9 > 9 is
                            // false and a tenth is added; with 10, the toast shows and nothing
                            // changes.
                            if (selectCloudList.size() > 9) {
                                Toast.makeText(mImportCloudAlbumActivity,
                                        R.string.record_import_local_media_max_media,
                                        Toast.LENGTH_LONG).show();

                                return;
                            }

                            finalHolder.img_check.setSelected(true);
                            CloudAlbumInfo cloudAlbumItem = new CloudAlbumInfo();
                            cloudAlbumItem.setBabyId(mediaInfo.getBabyId());
                            cloudAlbumItem.setCreateDate(new Long(mediaInfo.getTs()).intValue()); //时间戳
                            cloudAlbumItem.setResid(mediaInfo.getId());
                            cloudAlbumItem.setFrom("cloudPhoto"); // 相册
                            selectCloudList.add(cloudAlbumItem);
                        }

                        // The whole list is posted after both adds and removes, so subscribers
                        // receive the current selection rather than the single change.
                        EventBus.getDefault().post(selectCloudList);
                    }
                }
            }
        });

        holder.img_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImportCloudAlbumActivity != null) {

                    // Every item is copied, not only the tapped one, so the preview can page
                    // through the whole set starting at position; the 10 passed below is the same
                    // number as the cap in the check handler.
                    ArrayList<BaseMediaInfo> baseMediasInfos = new ArrayList<>();
                    for (CloudPhotoInfo cloudPhotoInfo : mDataSet) {
                        baseMediasInfos.add(cloudPhotoInfo);
                    }

                    CloudAlbumPreviewActivity.startPreview(mImportCloudAlbumActivity,
                            baseMediasInfos, mImportCloudAlbumActivity.getSelectedCloundList(),
                            10,
                            position);
                }
            }
        });

        return convertView;
    }
}
