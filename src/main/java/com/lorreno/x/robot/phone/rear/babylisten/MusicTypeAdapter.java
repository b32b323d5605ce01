/*
 * Backs a ListView of music types, each row showing two pictures loaded by Universal Image Loader:
 * the type's artwork from the thumbnail address and its name picture from the title. setData
 * copies items in, getView builds or recycles rows through a ViewHolder kept in the row's tag, and
 * an optional listener is told which position's artwork was tapped.
 */
package com.lorreno.x.robot.phone.rear.babylisten;

import android.content.Context;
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
 * 音乐类型列表的适配器
 */
public class MusicTypeAdapter extends BaseAdapter {

    /**
     * Read while a row is bound, so a listener set later reaches only rows bound after that.
     */
    private OnItemClickLitener mOnItemClickLitener;
    private Context mContext;
    private List<MusicAlbumItem> mData;

    /**
     * One set of options for both pictures of every row: decoded images stay in the memory cache,
     * and the default type picture shows while an address is loading.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions
            .Builder().cacheInMemory(true)
            .showImageOnLoading(R.mipmap.rear_video_music_type_default)
            .build();

    public MusicTypeAdapter(Context context) {
        this.mContext = context;
        this.mData = new ArrayList<MusicAlbumItem>();
    }

    /**
     * Copies into the adapter's own list; callers call notifyDataSetChanged themselves.
     */
    public void setData(List<MusicAlbumItem> data) {
        // Clearing first means the call replaces, never appends; data must not be null, as
        // ArrayList.addAll throws on null.
        mData.clear();
        mData.addAll(data);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public MusicAlbumItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions and change whenever setData
        // changes the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so one is inflated and its holder
        // stored in the tag; otherwise the tag's holder is reused and the lookups are skipped.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rearlisten_music_type_list_item, parent, false);
            viewHolder.mMusicTypeImg = (ImageView) convertView.findViewById(R.id.music_type_url);
            viewHolder.mMusicTypeName = (ImageView) convertView.findViewById(R.id.music_type_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MusicAlbumItem item = mData.get(position);
        ImageLoader.getInstance().displayImage(item.getThumbnail(), viewHolder.mMusicTypeImg, mOptions);
        // The title is an image address (the type's name picture), so it is loaded as an image.
        ImageLoader.getInstance().displayImage(item.getTitle(), viewHolder.mMusicTypeName, mOptions);
        if (mOnItemClickLitener != null) {
            // Only the artwork takes taps, not the whole row; the position is the one captured for
            // this binding, so a recycled view rebound at 5 gets a new listener reporting 5.
            viewHolder.mMusicTypeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(v, position);
                }
            });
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
        ImageView mMusicTypeImg;
        ImageView mMusicTypeName;
    }
}
