/*
 * Shows a row of albums, each with a cover image, title, description and an episode-count text
 * chosen by whether the album is finished. setData replaces the adapter's own list without
 * notifying, so the caller must trigger the redraw. An optional click listener receives the item
 * view and its bound position.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.phone.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChildStoryRvAdapter extends RecyclerView.Adapter<ChildStoryRvAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Optional. It is attached only to holders bound after it is set.
     */
    private OnItemClickLitener mOnItemClickLitener;

    private List<ChildRankItem> mData;
    /**
     * Covers are cached in memory, and the loading placeholder is the same image used when an
     * album has no cover URL.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .showImageOnLoading(R.mipmap.public_pic_default1_2)
            .build();  // 图片加载设定

    public ChildStoryRvAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mData = new ArrayList<>();
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the passed list do not
     * change what is shown. Passing null makes addAll throw.
     */
    public void setData(List<ChildRankItem> data) {
        mData.clear();
        mData.addAll(data);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // 获得布局View
        View view = mInflater.inflate(R.layout.child_story_rv_list_item, viewGroup, false);
        // The child views are looked up once per holder, so onBindViewHolder only sets their
        // contents.
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mAlbumImg = (ImageView) view.findViewById(R.id.iv_album_thumburl);
        viewHolder.mAlbumEpisodeCount = (TextView) view.findViewById(R.id.tv_album_episode_count);
        viewHolder.mAlbumName = (TextView) view.findViewById(R.id.tv_story_name);
        viewHolder.mAlbumDesc = (TextView) view.findViewById(R.id.tv_story_des);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        if (mOnItemClickLitener != null) {
            // Captures the position as it was at bind time; the listener passes that position and
            // the row view.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, i);
                }
            });
        }

        // With no data no row is bound, since getItemCount would then be zero anyway.
        if (mData.size() > 0) {
            ChildRankItem album = mData.get(i);
            // 专辑封面
            if (album.getAlbumThumbnailUrl() != null && !album.getAlbumThumbnailUrl().equals("")) {
                ImageLoader.getInstance().displayImage(album.getAlbumThumbnailUrl(), viewHolder.mAlbumImg, mOptions);
            } else {
                // 专辑封面默认图
                viewHolder.mAlbumImg.setImageResource(R.mipmap.public_pic_default1_2);
            }
            // 专辑名字
            viewHolder.mAlbumName.setText(album.getAlbumTitle());
            // 专辑描述
            viewHolder.mAlbumDesc.setText(album.geAlbumDesc());
            // 更新状态
            if (album.getIsFinished() == 0) {
                viewHolder.mAlbumEpisodeCount.setText(mContext.getString(R.string.rear_episode_count_continued, album.getAlbumEpisodeCount()));
            } else {
                viewHolder.mAlbumEpisodeCount.setText(mContext.getString(R.string.rear_episode_count_completed, album.getAlbumEpisodeCount()));
            }

        }
    }

    /**
     * The fields are filled once in onCreateViewHolder and read in onBindViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mAlbumImg;
        TextView mAlbumEpisodeCount;
        TextView mAlbumName;
        TextView mAlbumDesc;

        public ViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * 设置监听器
     */
    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }
}
