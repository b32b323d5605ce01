/*
 * Fills a grid with BabyCartoonHotItem cards: a cover image sized from the screen width at a 2:1
 * ratio, a title, a description and episode text. The adapter keeps its own list, filled by
 * setData, and reuses cells through a ViewHolder stored in the view tag. A tap on a cell sends
 * that cell's position to the OnItemClickLitener that was set before the cell was bound.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    private Context mContext;

    private List<BabyCartoonHotItem> mData;

    public GridViewAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<BabyCartoonHotItem>();
    }

    /**
     * Replaces the contents with a copy of data. Data must not be null, because addAll throws on
     * null. The caller must call notifyDataSetChanged afterwards, since this method does not.
     */
    public void setData(List<BabyCartoonHotItem> data) {
        mData.clear();
        mData.addAll(data);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay stable across setData calls.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // A cell is inflated only when no recycled view is given. Its child views are looked up
        // once and kept in the tag for later calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.baby_cartoon_gridview_item, null);
            viewHolder.mCartoonHotThumbUrl = (ImageView) convertView.findViewById(R.id.iv_album_thumburl);
            viewHolder.mCartoonHotAlbumTitle = (TextView) convertView.findViewById(R.id.tv_cartoon_name);
            viewHolder.mCartoonHotAlbumDesc = (TextView) convertView.findViewById(R.id.tv_cartoon_des);
            viewHolder.mCartoonHotAlbumEpisodeCount = (TextView) convertView.findViewById(R.id.tv_album_episode_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // With an empty list nothing is bound, and the unfilled view is still returned.
        if (mData.size() > 0) {
            BabyCartoonHotItem cartoonRankItem = mData.get(position);

            /** 动态设置合适的ImageView的宽高 **/
            final int contentWidth = ((Utils.getScreenWidth(mContext)) - Utils.dip2px(mContext, 35f)) / 2;
            /** 按照高宽比为2：1显示图片，即高 = 宽/2 **/
            final int contentHeight = contentWidth / 2;

            // The image width is half of the screen width minus a 35 dp margin, and the height is
            // half of that width. For example, a 1080 px screen whose margin converts to 105 px
            // gives a width of (1080 - 105) / 2 = 487 and a height of 243, using integer division.
            ViewGroup.LayoutParams layoutParams = viewHolder.mCartoonHotThumbUrl.getLayoutParams();
            layoutParams.width = contentWidth;
            layoutParams.height = contentHeight;
            viewHolder.mCartoonHotThumbUrl.setLayoutParams(layoutParams);

            ImageLoaderHelper.getInstance().GlideImageLoader(mContext,
                    cartoonRankItem.getAlbumThumbnailUrl(), viewHolder.mCartoonHotThumbUrl,
                    R.mipmap.public_pic_default1_2, null, false);
            viewHolder.mCartoonHotAlbumTitle.setText(cartoonRankItem.getAlbumTitle());
            viewHolder.mCartoonHotAlbumDesc.setText(cartoonRankItem.geAlbumDesc());
            // Update status 0 selects the continued text and any other value the completed text;
            // both are formatted with the episode count.
            if (cartoonRankItem.getAlbumUpdateStatus() == 0) {
                viewHolder.mCartoonHotAlbumEpisodeCount.setText(mContext.getString(R.string.rear_episode_count_continued, cartoonRankItem.getAlbumEpisodeCount()));
            } else {
                viewHolder.mCartoonHotAlbumEpisodeCount.setText(mContext.getString(R.string.rear_episode_count_completed, cartoonRankItem.getAlbumEpisodeCount()));
            }
            // The click listener is attached only if one was registered when the cell was bound.
            // It captures this cell's position, and a recycled cell keeps its old listener until
            // it is bound again.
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

    public interface OnItemClickLitener {
        void onItemClick(int pos);
    }

    /**
     * Null until setOnItemClickLitener is called; only cells bound after that call report taps.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Holds the child views of one cell so that getView does not look them up again on reuse.
     */
    class ViewHolder {
        private ImageView mCartoonHotThumbUrl;
        private TextView mCartoonHotAlbumTitle;
        private TextView mCartoonHotAlbumDesc;        //封面描述
        private TextView mCartoonHotAlbumEpisodeCount;    //集数信息
    }

}
