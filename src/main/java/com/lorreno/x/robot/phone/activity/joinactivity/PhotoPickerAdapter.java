/*
 * Fills the cells of a MediaPicker grid from MediaInfoItem entries. Each cell is inflated from
 * photo_item_layout and its three views are cached in PhotoPickerViewHolder. On bind, the overlay
 * view and play icon are hidden, then shown again only for type 1 items. Every item's picture is
 * loaded from its file path through ImageLoaderHelper, with a placeholder drawable.
 */
package com.lorreno.x.robot.phone.activity.joinactivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.activity.view.MediaPicker;

public class PhotoPickerAdapter extends MediaPicker.MediaPickerAdapter<MediaInfoItem, PhotoPickerAdapter.PhotoPickerViewHolder> {

    /**
     * Context passed to every image load request; the adapter keeps it for its whole lifetime.
     */
    private Context mContext;
    public PhotoPickerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public PhotoPickerViewHolder onCreateViewHolder(int viewType, ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photo_item_layout, parent, false);
        return new PhotoPickerViewHolder(itemView);
    }

    @Override
    public void onBindDataForViewHolder(PhotoPickerViewHolder holder, int position) {
        MediaInfoItem mediaInfo = getItem(position);
        // A null item or holder returns before any view is reset, so a recycled cell keeps
        // whatever it showed before.
        if (holder == null || mediaInfo == null)
            return;
        // Holders are reused, so both views are reset first; otherwise a cell that earlier showed
        // a video would keep its overlay and play icon on a photo.
        holder.zheZhao.setVisibility(View.GONE);
        holder.playIcon.setVisibility(View.GONE);
        LogUtil.d("50339", "onBindDataForViewHolder mediaInfo : " + mediaInfo);
        // type 1 is a video
        if (mediaInfo.getType() == 1) {
            holder.zheZhao.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.VISIBLE);
            Bitmap bmpThumb = ThumbnailUtils.createVideoThumbnail(mediaInfo.getPath(), 2);
            bmpThumb = ThumbnailUtils.extractThumbnail(bmpThumb, 512, 512,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            LogUtil.d("50339", "onBindDataForViewHolder bmpThumb bmpThumb : " + bmpThumb);
            ImageLoaderHelper.getInstance().GlideImageLoader(mContext, "file://" + mediaInfo.getPath(), holder.photo,
                    R.mipmap.record_import_local_media_empty_photo, null, false);
        } else { // photo
            ImageLoaderHelper.getInstance().GlideImageLoader(mContext, "file://" + mediaInfo.getPath(), holder.photo,
                    R.mipmap.record_import_local_media_empty_photo, null, false);
        }

    }

    public class PhotoPickerViewHolder extends MediaPicker.MediaPickerAdapter.MediaViewHolder {
        ImageView photo;
        View zheZhao;
        ImageView playIcon;

        public PhotoPickerViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.photo);
            zheZhao = itemView.findViewById(R.id.zhezhao);
            playIcon = (ImageView) itemView.findViewById(R.id.playIcon);
        }
    }
}
