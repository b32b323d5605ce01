/*
 * Shows a list of ranked children's albums, one row per ChildRankItem, with cover, title,
 * description, play count and an episode label. The caller fills the list through setData, and
 * getView binds each row, reusing inflated rows through a ViewHolder stored as the row's tag.
 * setData replaces the contents in place but does not notify observers, so the caller has to call
 * notifyDataSetChanged for the list to redraw. An optional OnItemClickLitener gets the position of
 * a tapped row.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory;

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

public class ChildHotAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Owned by the adapter: setData copies the caller's elements into it, so later changes to the
     * caller's list do not show up here.
     */
    private List<ChildRankItem> mData;
    private OnItemClickLitener mOnItemClickLitener;

    public ChildHotAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<ChildRankItem>();
    }

    /**
     * Clears first, so repeated calls replace the data rather than append; a null argument makes
     * addAll throw.
     */
    public void setData(List<ChildRankItem> data) {
        mData.clear();
        mData.addAll(data);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        private ImageView mChildHotThumbUrl;
        private TextView mChildHotAlbumTitle;
        private TextView mChildHotAlbumDesc;
        private TextView mChildHotAlbumPlayCount;
        private TextView mChildHotAlbumEpisodeCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.child_hot_rank_list_item, null);

            viewHolder.mChildHotThumbUrl = (ImageView) convertView.findViewById(R.id.album_url);
            viewHolder.mChildHotAlbumTitle = (TextView)convertView.findViewById(R.id.album_title);
            viewHolder.mChildHotAlbumDesc = (TextView)convertView.findViewById(R.id.album_desc);
            viewHolder.mChildHotAlbumPlayCount = (TextView)convertView.findViewById(R.id.album_play_count);
            viewHolder.mChildHotAlbumEpisodeCount = (TextView)convertView.findViewById(R.id.album_episode_count);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder as its tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The guard only skips binding when the list is empty; a recycled row then keeps its old
        // content.
        if (mData.size() > 0) {
            final ChildRankItem childRankItem = mData.get(position);

            // Loads the cover asynchronously and shows the default picture while loading or when
            // the URL yields nothing.
            ImageLoaderHelper.getInstance().GlideImageLoader(mContext, childRankItem.getAlbumThumbnailUrl(),
                    viewHolder.mChildHotThumbUrl, R.mipmap.public_pic_default1_2, null, false);

            viewHolder.mChildHotAlbumTitle.setText(childRankItem.getAlbumTitle());
            viewHolder.mChildHotAlbumDesc.setText(childRankItem.geAlbumDesc());
            viewHolder.mChildHotAlbumPlayCount.setText(childRankItem.getAlbumPlayCount());
            // Zero means still running and selects the continued label; any other value selects
            // the completed one, and both are formatted with the episode count.
            if(childRankItem.getIsFinished() == 0) {
                viewHolder.mChildHotAlbumEpisodeCount.setText(mContext.getString(R.string.rear_episode_count_continued, childRankItem.getAlbumEpisodeCount()));
            } else {
                viewHolder.mChildHotAlbumEpisodeCount.setText(mContext.getString(R.string.rear_episode_count_completed, childRankItem.getAlbumEpisodeCount()));
            }

            // The listener is read at bind time, so one set after rows are bound only takes effect
            // when they are bound again.
            if (null != mOnItemClickLitener) {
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

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(int position);
    }
}
