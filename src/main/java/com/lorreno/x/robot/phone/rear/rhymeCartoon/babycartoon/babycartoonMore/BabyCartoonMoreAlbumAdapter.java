/*
 * Binds BabyCartoonAlbumItem entries to rearradio_album_list_item rows: a cover image, title,
 * description, formatted play count and episode text. The adapter keeps its own copy of the list,
 * filled by setData, and reuses rows through a ViewHolder kept in the view tag. A tap on a row
 * sends its position to an OnItemClickLitener registered before the row is bound.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.babycartoonMore;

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

public class BabyCartoonMoreAlbumAdapter extends BaseAdapter {

    private Context mContext;

    private List<BabyCartoonAlbumItem> mData;

    public BabyCartoonMoreAlbumAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<BabyCartoonAlbumItem>();
    }

    /**
     * Clears the list and copies data in. Data must not be null, and the caller must call
     * notifyDataSetChanged, which this method does not do.
     */
    public void  setData(List<BabyCartoonAlbumItem> data) {
        mData.clear();
        mData.addAll(data);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change after setData.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is passed in. Its five child views are
        // found once and stored in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rearradio_album_list_item, null);
            viewHolder.mAlbumThumbUrl = (ImageView) convertView.findViewById(R.id.radio_album_url);
            viewHolder.mAlbumTitle = (TextView) convertView.findViewById(R.id.radio_album_title);
            viewHolder.mAlbumDesc = (TextView) convertView.findViewById(R.id.radio_album_desc);
            viewHolder.mAlbumPlayCount = (TextView) convertView.findViewById(R.id.radio_album_play_count);
            viewHolder.mAlbumEpisodeCount = (TextView) convertView.findViewById(R.id.radio_album_episode_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An empty list leaves the row unbound, but the view is still returned.
        if (mData.size() > 0) {
            BabyCartoonAlbumItem cartoonRankItem = mData.get(position);
            ImageLoaderHelper.getInstance().GlideImageLoader(mContext,
                    cartoonRankItem.getAlbumThumbnailUrl(), viewHolder.mAlbumThumbUrl,
                    R.mipmap.public_pic_default1_2, null, false);
            viewHolder.mAlbumTitle.setText(cartoonRankItem.getAlbumTitle());
            viewHolder.mAlbumDesc.setText(cartoonRankItem.geAlbumDesc());
            // The play count text is already formatted by BabyCartoonAlbumItem, for example 12345
            // is shown as 1.2万.
            viewHolder.mAlbumPlayCount.setText(cartoonRankItem.getAlbumPlayCount());
            // Update status 0 shows the continued text and any other value the completed text,
            // each with the episode count.
            if (cartoonRankItem.getAlbumUpdateStatus() == 0) {
                viewHolder.mAlbumEpisodeCount.setText(mContext.getString(R.string.rear_episode_count_continued, cartoonRankItem.getAlbumEpisodeCount()));
            } else {
                viewHolder.mAlbumEpisodeCount.setText(mContext.getString(R.string.rear_episode_count_completed, cartoonRankItem.getAlbumEpisodeCount()));
            }
            // The listener is attached only when one is registered at bind time. The closure keeps
            // this row's position, and a reused row keeps its earlier listener until it is bound
            // again with a listener present.
            if (mOnItemClickLitener != null) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(position );
                    }
                });
            }
        }
        return convertView;
    }

    public interface OnItemClickLitener {
        void onItemClick(int pos);
    }

    /**
     * Null until setOnItemClickLitener is called; only rows bound afterwards report taps.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Caches the child views of one row so that reuse skips findViewById.
     */
    class ViewHolder {
        private ImageView mAlbumThumbUrl;
        private TextView mAlbumTitle;
        private TextView mAlbumDesc;        //封面描述
        private TextView mAlbumPlayCount;   //播放量
        private TextView mAlbumEpisodeCount;    //集数信息
    }
}
