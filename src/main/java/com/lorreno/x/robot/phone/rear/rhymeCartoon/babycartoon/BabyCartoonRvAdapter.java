/*
 * Binds a list of album wrappers to RecyclerView rows. Each row shows a thumbnail loaded through
 * Universal Image Loader, the title, the description and an episode-count line whose text depends
 * on the album's update status. Items arrive through setData. An optional click listener is called
 * with the row view and the position it was bound at.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon;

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

public class BabyCartoonRvAdapter extends RecyclerView.Adapter<BabyCartoonRvAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;

    private List<BabyCartoonHotItem> mData;
    /**
     * One options object is shared by every row: images are cached in memory, and a placeholder
     * drawable shows while a thumbnail loads.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .showImageOnLoading(R.mipmap.public_pic_default1_2).build();

    public BabyCartoonRvAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mData = new ArrayList<>();
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * don't show here. Nothing in this method tells RecyclerView to redraw.
     */
    public void setData(List<BabyCartoonHotItem> data) {
        mData.clear();
        mData.addAll(data);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mCartoonRvImg;
        TextView mCartoonRvEpisodeCount;
        TextView mCartoonRvName;
        TextView mCartoonRvDesc;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with attachToRoot false lets RecyclerView add the row itself while still
        // applying the parent's layout params.
        View view = mInflater.inflate(R.layout.baby_cartoon_rv_list_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

        // The child views are looked up once per holder and kept in its fields, so binding never
        // searches the layout again.
        viewHolder.mCartoonRvImg = (ImageView) view.findViewById(R.id.iv_cartoon_rv_thumburl);
        viewHolder.mCartoonRvEpisodeCount = (TextView) view.findViewById(R.id.tv_cartoon_rv_episode_count);
        viewHolder.mCartoonRvName = (TextView) view.findViewById(R.id.tv_cartoon_rv_name);
        viewHolder.mCartoonRvDesc = (TextView) view.findViewById(R.id.tv_cartoon_rv_des);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        // A click handler is only put on the row when a listener was registered before this bind.
        // The click reports the position captured here, not one read at click time.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, i);
                }
            });
        }

        // With an empty list nothing is bound, and the row's views keep whatever they showed
        // before.
        if (mData.size() > 0) {
            BabyCartoonHotItem item = mData.get(i);
            ImageLoader.getInstance().displayImage(item.getAlbumThumbnailUrl(), viewHolder.mCartoonRvImg, mOptions);

            viewHolder.mCartoonRvName.setText(item.getAlbumTitle());
            viewHolder.mCartoonRvDesc.setText(item.geAlbumDesc());
            // A status of 0 picks the continued string and any other value the completed string.
            // The episode count is passed as the format argument to either one.
            if (item.getAlbumUpdateStatus() == 0) {
                viewHolder.mCartoonRvEpisodeCount.setText(mContext.getString(R.string.rear_episode_count_continued, item.getAlbumEpisodeCount()));
            } else {
                viewHolder.mCartoonRvEpisodeCount.setText(mContext.getString(R.string.rear_episode_count_completed, item.getAlbumEpisodeCount()));
            }
        }
    }

    private OnItemClickListener mOnItemClickLitener;

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickListener mOnItemClickLitener) {

        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
