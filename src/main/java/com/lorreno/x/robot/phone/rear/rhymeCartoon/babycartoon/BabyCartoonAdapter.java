/*
 * Shows a list of cartoon categories in a ListView. Each row holds the category's thumbnail and
 * name, plus a horizontal RecyclerView of that category's albums. Category rows come from
 * setTypeData, and albums come from setTypeAlbumData as a map keyed by category id. getView joins
 * the two by looking up each row's id in that map, and shows a no-data image when no list is
 * found. Neither setter refreshes the view, so callers call notifyDataSetChanged afterwards. A tap
 * on a row's more label goes to the listener given to setOnItemClickLitener, while a tap on an
 * album is posted as a controller action carrying the category id and album index.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.x.robot.phone.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BabyCartoonAdapter extends BaseAdapter {

    private Context mContext;
    private List<BabyCartoonTypeItem> mData;
    /**
     * Album lists keyed by category id. A row whose id has no entry shows the no-data image
     * instead of its RecyclerView.
     */
    private Map<Long, ArrayList<BabyCartoonHotItem>> mTypeAlbums;
    /**
     * Shared by every row: images are cached in memory, and a default picture is shown while a
     * thumbnail loads.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .showImageOnLoading(R.mipmap.public_pic_default1_2)
            .build();

    public BabyCartoonAdapter(Context context) {
        this.mContext = context;
        mData = new ArrayList<>();
        mTypeAlbums = new HashMap<>();
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not seen until this is called again.
     */
    public void setTypeData(List<BabyCartoonTypeItem> data) {
        mData.clear();
        mData.addAll(data);
    }

    /**
     * Copies the entries into the adapter's own map, replacing every earlier category's albums.
     */
    public void setTypeAlbumData(Map<Long, ArrayList<BabyCartoonHotItem>> typeAlbums) {
        mTypeAlbums.clear();
        mTypeAlbums.putAll(typeAlbums);
    }

    public void setRvData(Pair<Long, ArrayList<BabyCartoonHotItem>> RvData) {
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids follow position rather than the category.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Only a freshly inflated row builds the holder, layout manager and inner adapter. A
        // recycled row reuses them, so the binding below must overwrite whatever the previous row
        // left in them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.baby_cartoon_list_item, null);
            viewHolder.mTypeThumbUrl = (ImageView) convertView.findViewById(R.id.baby_cartoon_iv_type_thumburl);
            viewHolder.mTypeName = (TextView) convertView.findViewById(R.id.baby_cartoon_tv_type_name);
            viewHolder.mMoreTv = (TextView) convertView.findViewById(R.id.baby_cartoon_tv_more);
            viewHolder.mBabyCartoonRv = (RecyclerView) convertView.findViewById(R.id.baby_cartoon_rv);
            viewHolder.mBabyCartoonRvNoData = (ImageView) convertView.findViewById(R.id.baby_cartoon_rv_no_data);

            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            viewHolder.mBabyCartoonRv.setLayoutManager(manager);
            if (viewHolder.mBabyCartoonRvAdapter == null) {
                viewHolder.mBabyCartoonRvAdapter = new BabyCartoonRvAdapter(mContext);
            }
            viewHolder.mBabyCartoonRv.setAdapter(viewHolder.mBabyCartoonRvAdapter);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Guards the get below; when the list is empty no row should be requested.
        if (mData.size() > 0) {
            BabyCartoonTypeItem babyCartoonTypeItem = mData.get(position);
            ImageLoader.getInstance().displayImage(babyCartoonTypeItem.getThumbUrl(), viewHolder.mTypeThumbUrl, mOptions);
            viewHolder.mTypeName.setText(babyCartoonTypeItem.getTypeName());

            // The click handler is attached only if a listener was set before the row was bound.
            // On a recycled view it replaces the old handler, so the captured position is this
            // row's.
            if (mOnMoreTvClickLitener != null) {
                viewHolder.mMoreTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("ChildStoryFragment", "MoreTvClick");
                        mOnMoreTvClickLitener.onMoreTvClick(v, position);
                    }
                });
            }

            // Captured as final so the album click posts the category this row showed when it was
            // bound.
            final long typeId = mData.get(position).getId();
            ArrayList<BabyCartoonHotItem> cartoonTypeAlbumList = mTypeAlbums.get(typeId);

            if (cartoonTypeAlbumList != null) {
                // The inner adapter is given the new list and then notified, so a recycled row
                // stops showing the previous category's albums.
                viewHolder.mBabyCartoonRvAdapter.setData(cartoonTypeAlbumList);
                viewHolder.mBabyCartoonRvAdapter.setOnItemClickLitener(new BabyCartoonRvAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Inside this callback, position is the album index in the inner list, not
                        // the row. For example, tapping the third album of category 7 posts args 7
                        // and 2.
                        LCController.post(new ActionBuilder()
                                .actionName("lorreno.action.babycartoon.ACTION_BABY_CARTOON_TYPE_ALBUM_ITEM_CLICK")
                                .args(typeId, position).build());
                    }
                });
                viewHolder.mBabyCartoonRvAdapter.notifyDataSetChanged();
                viewHolder.mBabyCartoonRvNoData.setVisibility(View.GONE);
                viewHolder.mBabyCartoonRv.setVisibility(View.VISIBLE);
            } else {
                // With no album list for this id, the RecyclerView is hidden and the placeholder
                // image is shown.
                viewHolder.mBabyCartoonRvNoData.setVisibility(View.VISIBLE);
                viewHolder.mBabyCartoonRv.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Reports which category row's more label was tapped, by row position.
     */
    public interface OnMoreTvClickLitener {
        public void onMoreTvClick(View view, int position);
    }

    private OnMoreTvClickLitener mOnMoreTvClickLitener;

    /**
     * Must be called before rows are bound, because getView attaches the more-label handler only
     * when a listener is present.
     */
    public void setOnItemClickLitener(OnMoreTvClickLitener mOnMoreTvClickLitener) {
        this.mOnMoreTvClickLitener = mOnMoreTvClickLitener;
    }

    /**
     * Stored on each row view with setTag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        private ImageView mTypeThumbUrl;
        private TextView mTypeName;
        private TextView mMoreTv;
        private RecyclerView mBabyCartoonRv;
        private ImageView mBabyCartoonRvNoData;
        private BabyCartoonRvAdapter mBabyCartoonRvAdapter;
    }

}
