/*
 * Binds album rows to list items, reusing each recycled item's child views through a tag holder.
 * Taps are forwarded by row position to the one registered click listener. New rows arrive through
 * setData and appear once the caller calls notifyDataSetChanged.
 */
package com.lorreno.x.robot.phone.rear.babyradio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.phone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 电台专辑列表适配器
 */
public class RadioAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Adapter-owned list, set in the constructor; setData copies into it.
     */
    private List<RadioAlbumItem> mData;
    private OnItemClickLitener mOnItemClickLitener;

    public RadioAdapter(Context context){
        mContext = context;
        mData = new ArrayList<>();
    }

    /**
     * 设置数据源
     */
    public void setData(List<RadioAlbumItem> data){
        // Copies the given rows, so later changes to the caller's list are not seen until setData
        // is called again. The argument must not be null.
        mData.clear();
        mData.addAll(data);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new item is inflated only when there is no view to reuse. Its child views are stored
        // in the tag so that reused items skip the lookups.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rearradio_album_list_item,null);
            viewHolder.mRadioAlbumThumbUrl = (ImageView) convertView.findViewById(R.id.radio_album_url);
            viewHolder.mRadioAlbumTitle = (TextView) convertView.findViewById(R.id.radio_album_title);
            viewHolder.mRadioAlbumDesc = (TextView) convertView.findViewById(R.id.radio_album_desc);
            viewHolder.mRadioAlbumPlayCount = (TextView) convertView.findViewById(R.id.radio_album_play_count);
            viewHolder.mRadioAlbumEpisodeCount = (TextView) convertView.findViewById(R.id.radio_album_episode_count);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if(mData != null) {
            RadioAlbumItem radioAlbumItem = mData.get(position);
            //加载专辑头像
            ImageLoaderHelper.getInstance().GlideImageLoader(mContext,
                    radioAlbumItem.getAlbumThumbnailUrl(),
                    viewHolder.mRadioAlbumThumbUrl,
                    R.mipmap.baby_portrait_default,
                    null,false);
            //专辑标题设置
            viewHolder.mRadioAlbumTitle.setText(radioAlbumItem.getAlbumTitle());
            //专辑描述设置
            viewHolder.mRadioAlbumDesc.setText(radioAlbumItem.geAlbumDesc());
            //专辑播放数量设置
            viewHolder.mRadioAlbumPlayCount.setText(radioAlbumItem.getAlbumPlayCount());
            //专辑包含节目数量设置
            if (radioAlbumItem.getIsFinished() == 0){
                // An isFinished of 0, which is also the value for a row without an album, picks
                // the continued wording. Any other value picks the completed wording, and both are
                // formatted with the episode count.
                viewHolder.mRadioAlbumEpisodeCount.setText(mContext.getString(R.string.rear_episode_count_continued,radioAlbumItem.getAlbumEpisodeCount()));
            } else {
                viewHolder.mRadioAlbumEpisodeCount.setText(mContext.getString(R.string.rear_episode_count_completed,radioAlbumItem.getAlbumEpisodeCount()));
            }

            // The listener is reattached on every bind, so a reused item reports its current
            // position, not the one it was first made for.
            if (mOnItemClickLitener != null) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(position);
                    }
                });
            }
        }
        return convertView;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(int position);
    }

    /**
     * RadioAdapter视图管理类
     */
    class ViewHolder{
        private ImageView mRadioAlbumThumbUrl;
        private TextView mRadioAlbumTitle;
        private TextView mRadioAlbumDesc;
        private TextView mRadioAlbumPlayCount;
        private TextView mRadioAlbumEpisodeCount;
    }
}
