/*
 * List adapter that renders child-story album items into rows of the rearradio_album_list_item
 * layout and reports row taps by position. The owner fills it through setData, must then call
 * notifyDataSetChanged itself, and registers an OnItemClickLitener that getView attaches to each
 * bound row. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory.childstorymore;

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

public class ChildStoreAlbumAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Created in the constructor and only ever cleared and refilled, so a caller's list is copied
     * element by element rather than shared.
     */
    private List<ChildStoryAlbumItem> mData;

    public ChildStoreAlbumAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
    }

    /**
     * Replaces the contents in place but does not notify the list view, so callers must follow
     * with notifyDataSetChanged to redraw.
     */
    public void setData(List<ChildStoryAlbumItem> data) {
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the root's XML layout params are not resolved
            // against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rearradio_album_list_item, null);
            viewHolder.mAlbumThumbUrl = (ImageView) convertView.findViewById(R.id.radio_album_url);
            viewHolder.mAlbumTitle = (TextView) convertView.findViewById(R.id.radio_album_title);
            viewHolder.mAlbumDesc = (TextView) convertView.findViewById(R.id.radio_album_desc);
            viewHolder.mAlbumPlayCount = (TextView) convertView.findViewById(R.id.radio_album_play_count);
            viewHolder.mAlbumEpisodeCount = (TextView) convertView.findViewById(R.id.radio_album_episode_count);
            // The holder is cached in the tag so that recycled rows skip the findViewById lookups
            // in the else branch.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (mData != null) {
            ChildStoryAlbumItem childStoryAlbumItem = mData.get(position);
            ImageLoaderHelper.getInstance().GlideImageLoader(mContext, childStoryAlbumItem.getAlbumThumbnailUrl(), viewHolder.mAlbumThumbUrl, R.mipmap.public_pic_default1_2, null, false);
            viewHolder.mAlbumTitle.setText(childStoryAlbumItem.getAlbumTitle());
            viewHolder.mAlbumDesc.setText(childStoryAlbumItem.geAlbumDesc());
            viewHolder.mAlbumPlayCount.setText(childStoryAlbumItem.getAlbumPlayCount());
            // An isFinished value of 0 picks the continued wording and any other value the
            // completed wording; both strings take the episode count as their format argument.
            if (childStoryAlbumItem.getIsFinished() == 0) {
                viewHolder.mAlbumEpisodeCount.setText(mContext.getString(R.string.rear_episode_count_continued, childStoryAlbumItem.getAlbumEpisodeCount()));
            } else {
                viewHolder.mAlbumEpisodeCount.setText(mContext.getString(R.string.rear_episode_count_completed, childStoryAlbumItem.getAlbumEpisodeCount()));
            }

            //点击事件交由外部监听接口处理，并传入对应的位置
            if (mOnItemClickLitener != null) {
                // A new listener is set on each bind so that the captured position matches the row
                // currently shown, not the row the view was first inflated for.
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

    class ViewHolder {
        private ImageView mAlbumThumbUrl;
        private TextView mAlbumTitle;
        private TextView mAlbumDesc;
        private TextView mAlbumPlayCount;
        private TextView mAlbumEpisodeCount;
    }

    //***************************Click事件核心代码******************************
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(int position);
    }

    /**
     * Must be set before rows are bound, because getView only attaches click handlers when a
     * listener is present at bind time.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

}
