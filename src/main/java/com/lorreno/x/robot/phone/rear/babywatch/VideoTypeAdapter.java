/*
 * Backs a list view of video types. setData copies rabbit album entries into the adapter's own
 * list, and getView loads each entry's cover URL and name-image URL into two ImageViews through
 * ImageLoader. Row views are recycled through a ViewHolder kept in the view tag. A click on the
 * cover image goes to the registered listener with the row position.
 */
package com.lorreno.x.robot.phone.rear.babywatch;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorreno.x.robot.phone.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频类型列表的适配器
 */
public class VideoTypeAdapter extends BaseAdapter {

    private OnItemClickLitener mOnItemClickLitener;
    private Context mContext;
    private List<RabbitAlbumItem> mData;

    /**
     * Both images use these options: loaded bitmaps stay in the memory cache, and the default type
     * image shows until a load finishes.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions
            .Builder().cacheInMemory(true)
            .showImageOnLoading(R.mipmap.rear_video_music_type_default)// 默认图片
            .build();

    public VideoTypeAdapter(Context context) {
        this.mContext = context;
        this.mData = new ArrayList<RabbitAlbumItem>();
    }

    /**
     * Replaces the contents instead of keeping the caller's list, so later changes to that list do
     * not reach the adapter. data must not be null, and the caller must refresh the list view.
     */
    public void setData(List<RabbitAlbumItem> data) {
        mData.clear();
        mData.addAll(data);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public RabbitAlbumItem getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    /**
     * The id is only the position, so it changes whenever setData reorders entries.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rearwatch_video_type_list_item, null);
            viewHolder.mVideoTypeImg = (ImageView) convertView.findViewById(R.id.video_type_url);
            viewHolder.mVideoTypeName = (ImageView) convertView.findViewById(R.id.video_type_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (mData != null) {
            RabbitAlbumItem item = mData.get(position);
            ImageLoader.getInstance().displayImage(item.getRabbitThumbnail(), viewHolder.mVideoTypeImg, mOptions);
            ImageLoader.getInstance().displayImage(item.getType(), viewHolder.mVideoTypeName, mOptions);

            if (mOnItemClickLitener != null) {
                // The listener is set again on every bind, so a recycled row reports its current
                // position rather than the position it was first built for.
                viewHolder.mVideoTypeImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("BabyWatchFragment", "videoTypeItemClick");
                        mOnItemClickLitener.onItemClick(v, position);
                    }
                });
            }
        }

        return convertView;
    }


    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    class ViewHolder {
        ImageView mVideoTypeImg;
        ImageView mVideoTypeName;
    }
}
