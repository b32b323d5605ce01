/*
 * Backs a horizontal RecyclerView of cartoons, each item showing a thumbnail loaded through
 * Universal Image Loader and the cartoon's name. setData copies items into the adapter's list,
 * onCreateViewHolder inflates an item and caches its two views in the holder, and onBindViewHolder
 * fills them and, when a listener is set, sends taps on the whole item to it.
 */
package com.lorreno.x.robot.phone.rear.babywatch;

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

/**
 * 卡通动画横向列表的适配器
 */
public class CartoonAdapter extends RecyclerView.Adapter<CartoonAdapter.ViewHolder> {

    private Context mContext;
    private List<CartoonAlbumItem> mData;
    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Thumbnails stay in the memory cache, and the default picture shows while one is loading.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .showImageOnLoading(R.mipmap.public_pic_default1_2).build();

    public CartoonAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<CartoonAlbumItem>();
    }

    /**
     * Copies into the adapter's own list; callers call notifyDataSetChanged themselves.
     */
    public void setData(List<CartoonAlbumItem> data) {
        // Replaces the contents rather than appending; a null list throws from addAll.
        mData.clear();
        mData.addAll(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.babywatch_cartoon_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The views are looked up once per holder here, so binding only sets values.
        viewHolder.mCartoonImg = (ImageView) view.findViewById(R.id.cartoon_thumbnail);
        viewHolder.mCartoonName = (TextView) view.findViewById(R.id.cartoon_name);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        CartoonAlbumItem item = mData.get(position);
        ImageLoader.getInstance().displayImage(item.getCartoonThumbnail(), holder.mCartoonImg, mOptions);
        holder.mCartoonName.setText(item.getCartoonName());
        if (mOnItemClickLitener != null) {
            // The position passed on is the one this binding received: an item bound at 3 reports
            // 3 until it is bound again.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * The two child fields are filled in onCreateViewHolder, not by this constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mCartoonImg;
        TextView mCartoonName;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
