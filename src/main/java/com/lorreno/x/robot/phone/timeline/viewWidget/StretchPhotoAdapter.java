/*
 * Lists photo thumbnails in a RecyclerView. setDataSource copies the given items into the
 * adapter's own list and refreshes every row. Each bound row loads its thumbnail through the
 * shared image loader and gets a click listener. That listener remembers the row's position and
 * forwards clicks to the optional StretchPhotoAdapterListener.
 */
package com.lorreno.x.robot.phone.timeline.viewWidget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.timeline.viewData.StretchPhotoItem;

import java.util.ArrayList;

public  class StretchPhotoAdapter extends RecyclerView.Adapter<StretchPhotoAdapter.StretchPhotoViewHolder>{

    private ArrayList<StretchPhotoItem> stretchPhotoItemList = new ArrayList<>();
    private Context mContext;
    private StretchPhotoAdapterListener stretchPhotoAdapterListener;

    public StretchPhotoAdapter(Context context){
        mContext = context;
    }

    public void setDataSource(ArrayList<StretchPhotoItem> dataSource){
        // A null list is ignored and the current rows stay. Otherwise the items are copied, so
        // later changes to the caller's list are not seen until it is passed in again.
        if(null != dataSource){
            stretchPhotoItemList.clear();
            stretchPhotoItemList.addAll(dataSource);
            notifyDataSetChanged();
        }
    }

    @Override
    public StretchPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).
                inflate(R.layout.stretch_photo_item_layout, parent, false);
        return new StretchPhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StretchPhotoViewHolder holder, int position) {
        if(holder != null && position<=getItemCount()){
            StretchPhotoItem stretchPhotoItem = stretchPhotoItemList.get(position);
            ImageLoaderHelper.getInstance().GlideImageLoader(mContext,stretchPhotoItem.getThumbUrl(),holder.photo,R.mipmap.public_pic_default16_9,"",false);
            // A new listener is attached on every bind, capturing the position at bind time.
            holder.itemView.setOnClickListener(new StretchPhotoOnClickListener(position));
        }
    }

    @Override
    public int getItemCount() {
        return stretchPhotoItemList.size();
    }

    public static class StretchPhotoViewHolder extends RecyclerView.ViewHolder{

        private ImageView photo;

        public StretchPhotoViewHolder(View itemView) {
            super(itemView);
            // Looked up once per row so that binding only has to load the image.
            photo=(ImageView)itemView.findViewById(R.id.photo);
        }
    }

    public void setStretchPhotoAdapterListener(StretchPhotoAdapterListener stretchPhotoAdapterListener) {
        this.stretchPhotoAdapterListener = stretchPhotoAdapterListener;
    }

    public interface StretchPhotoAdapterListener{
        void onPhotoClick(View view, int position);
    }

    private class StretchPhotoOnClickListener implements View.OnClickListener{

        private int position;

        public StretchPhotoOnClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped while no listener is set.
            if(null != stretchPhotoAdapterListener){
                stretchPhotoAdapterListener.onPhotoClick(v,position);
            }
        }
    }
}
