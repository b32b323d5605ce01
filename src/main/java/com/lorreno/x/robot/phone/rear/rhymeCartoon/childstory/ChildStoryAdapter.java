/*
 * Shows one row per story type, each with a header image, a type name, a more link and a
 * horizontal strip of that type's albums. The strip's data comes from a second map, keyed by the
 * type id, that is supplied separately through setRvData, so both setters must have run before the
 * rows show albums. Each inflated row owns a nested ChildStoryRvAdapter that is reused whenever
 * the row is recycled. A tap on a more link goes to the registered OnMoreTvClickLitener with the
 * row position. A tap on an album is checked for rapid repeats and for network access, then posted
 * through LCController as an action carrying the type id and the album's index.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildStoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<ChildStoryTypeItem> mData;
    /**
     * Maps a type id from ChildStoryTypeItem.getId to the albums shown in that type's strip; a
     * type with no entry or an empty list shows the no-data image.
     */
    private Map<Long, ArrayList<ChildRankItem>> mRvData;
    private OnMoreTvClickLitener mOnMoreTvClickLitener;
    /**
     * Shared by all rows: images are cached in memory and the default picture shows while a header
     * image loads.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).
            showImageOnLoading(R.mipmap.public_pic_default1_2).build();

    public ChildStoryAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<ChildStoryTypeItem>();
        mRvData = new HashMap<Long, ArrayList<ChildRankItem>>();
    }

    public void setData(List<ChildStoryTypeItem> data) {
        mData.clear();
        mData.addAll(data);
    }

    /**
     * Like setData, this replaces the map contents without notifying, so a redraw needs
     * notifyDataSetChanged.
     */
    public void setRvData(Map<Long, ArrayList<ChildRankItem>> data) {
        mRvData.clear();
        mRvData.putAll(data);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    class ViewHolder {
        private ImageView mTypeThumbUrl;
        private TextView mTypeName;
        private TextView mMoreTv;
        private ImageView mChildStoryRvNoData;
        private RecyclerView mChildStoryRv;
        private ChildStoryRvAdapter mChildStoryRvAdapter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.child_story_list_item, null);

            viewHolder.mTypeThumbUrl = (ImageView) convertView.findViewById(R.id.iv_type_thumburl);
            viewHolder.mTypeName = (TextView)convertView.findViewById(R.id.tv_type_name);
            viewHolder.mMoreTv = (TextView)convertView.findViewById(R.id.tv_more);
            viewHolder.mChildStoryRvNoData = (ImageView) convertView.findViewById(R.id.child_story_rv_no_data);
            viewHolder.mChildStoryRv = (RecyclerView)convertView.findViewById(R.id.child_story_rv);

            // Every new row gets its own horizontal layout manager, since a RecyclerView cannot
            // lay out items without one, and one manager cannot serve two views.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            viewHolder.mChildStoryRv.setLayoutManager(layoutManager);

            // The holder is new here, so the nested adapter is created exactly once per inflated
            // row and kept for its recycled uses.
            if (viewHolder.mChildStoryRvAdapter == null) {
                viewHolder.mChildStoryRvAdapter = new ChildStoryRvAdapter(mContext);
            }
            viewHolder.mChildStoryRv.setAdapter(viewHolder.mChildStoryRvAdapter);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (mData.size() > 0) {
            ChildStoryTypeItem childStoryTypeItem = mData.get(position);
            ImageLoader.getInstance().displayImage(childStoryTypeItem.getThumbUrl(), viewHolder.mTypeThumbUrl, mOptions);

            viewHolder.mTypeName.setText(childStoryTypeItem.getTypeName());

            if (null != mOnMoreTvClickLitener) {
                viewHolder.mMoreTv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.i("ChildStoryFragment", "MoreTvClick");
                        mOnMoreTvClickLitener.onMoreTvClick(v, position);
                    }
                });
            }
        }
        // This lookup runs even when the outer list is empty.
        final long typeId = mData.get(position).getId();
        final ArrayList<ChildRankItem> rvList = mRvData.get(typeId);
        if (rvList != null && rvList.size() > 0) {
            viewHolder.mChildStoryRvAdapter.setData(rvList);
            // The listener is replaced on every bind, so the captured typeId always matches the
            // type the recycled row now shows; the inner position is the album's index in the
            // strip, not the outer row.
            viewHolder.mChildStoryRvAdapter.setOnItemClickLitener(new ChildStoryRvAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Acts only when isFastDoubleClick returns false; without network a short
                    // toast asks the user to connect, and nothing is posted.
                    if (!Utils.isFastDoubleClick()) {
                        if (!Utils.isNetworkAvailable(mContext)) {
                            Toast.makeText(mContext, "网络未连接，请连接网络", Toast.LENGTH_SHORT).show();
                        } else {
                            // The receiver of this named action gets the type id and album index
                            // as its arguments.
                            LCController.post(new ActionBuilder().actionName("lorreno.action.childstory.ACTION_CHILD_STORY_TYPE_ALBUM_ITEM_CLICK").args(typeId, position).build());
                        }
                    }
                }
            });
            // Needed because a recycled row's strip would otherwise keep showing the previous
            // type's albums.
            viewHolder.mChildStoryRvAdapter.notifyDataSetChanged();

            // Both branches set both views, so a recycled row never keeps the visibility left over
            // from its previous type.
            viewHolder.mChildStoryRvNoData.setVisibility(View.GONE);
            viewHolder.mChildStoryRv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mChildStoryRv.setVisibility(View.GONE);
            viewHolder.mChildStoryRvNoData.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Despite its name, this registers the handler for the more link, not for album taps.
     */
    public void setOnItemClickLitener(OnMoreTvClickLitener onMoreTvClickLitener) {
        this.mOnMoreTvClickLitener = onMoreTvClickLitener;
    }

    public interface OnMoreTvClickLitener {
        void onMoreTvClick(View view, int position);
    }
}
