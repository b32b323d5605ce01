/*
 * Backs a list of Article items, each row showing a thumbnail loaded through Universal Image
 * Loader, the title and the read count. The owner supplies the list with setData. Later it can
 * update one row's read count by position through notifyDataChanged, which also refreshes the
 * list.
 */
package com.lorreno.x.robot.phone.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.Article;
import com.lorreno.x.robot.phone.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeTodayRearAdapter extends BaseAdapter{
    private Context mContext;
    ArrayList<Article> data;

    private static final int MAX_COUNT = 3;
    /**
     * Thumbnails are cached in memory, and no placeholder is shown while they load.
     */
    private DisplayImageOptions mOptions;

    public HomeTodayRearAdapter(Context context) {
        this.mContext = context;
        data = new ArrayList<Article>();
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(null)
                .build();
    }

    /**
     * A null argument leaves an empty list. Otherwise the caller's list becomes the backing list
     * by reference, so later changes to it show up here. No refresh happens here; the owner must
     * call notifyDataSetChanged.
     */
    public void setData(ArrayList<Article> tempData){
        data = new ArrayList<Article>();
        if (tempData != null) {
            data = tempData;
        }
    }

    public ArrayList<Article> getData() {
        return data;
    }

    /**
     * Positions outside 0 to getCount()-1 are ignored. With 3 articles, for example, -1 or 3
     * return without change, while 2 updates the third article and redraws.
     */
    public void notifyDataChanged(int postion,long articleReadTimes) {
        if (postion < 0) {
            return;
        }

        if (postion >= getCount()) {
            return;
        }

        data.get(postion).setReadTimes(articleReadTimes);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return  position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_pager_todayrear_list_item, null);
            holder.mLine = (ImageView) convertView.findViewById(R.id.line);
            holder.mRearImg = (ImageView) convertView.findViewById(R.id.rear_img);
            holder.mTitle = (TextView) convertView.findViewById(R.id.title);
            holder.mReadTime = (TextView) convertView.findViewById(R.id.read_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows are recycled, so the divider visibility is set for every position: hidden on the
        // first row, shown on all others.
        if (position == 0) {
            holder.mLine.setVisibility(View.GONE);
        } else {
            holder.mLine.setVisibility(View.VISIBLE);
        }
        Article articleInfo = data.get(position);
        ImageLoader.getInstance().displayImage(articleInfo.getThumbUrl(), holder.mRearImg, mOptions);
        holder.mTitle.setText(articleInfo.getTitle());
        // Concatenating with an empty string turns the long count into decimal text, so setText
        // gets a CharSequence rather than an int resource id.
        holder.mReadTime.setText(""+articleInfo.getReadTimes());
        return convertView;
    }

    class ViewHolder {
        private ImageView mLine;
        private ImageView mRearImg;
        private TextView mTitle;
        private TextView  mReadTime;
    }
}
