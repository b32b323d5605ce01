/*
 * Adapts a list of article items to rows in a list view. setData replaces the whole contents, and
 * an empty list becomes three invalid placeholder items, so the list always has rows to show.
 * getView builds each row once with a ViewHolder kept in the view's tag. It collapses placeholder
 * rows, fills real rows with thumbnail, title, read count and "new" label, and hides the separator
 * under the last row. setData does not notify the list itself, and row clicks go with their
 * position to the listener given to setOnItemClickLitener.
 */
package com.lorreno.x.robot.phone.rear;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.rear.babywatch.VideoTypeAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RearArticleAdapter extends BaseAdapter {
    private Context mContext;
    private List<RearArticleItem> mData;
    /**
     * Thumbnails are cached in memory and show a default picture while loading; one options object
     * is shared by all rows.
     */
    private DisplayImageOptions mOptions=new DisplayImageOptions.Builder().cacheInMemory(true)
            .showImageOnLoading(R.mipmap.public_pic_default1_2).build();
    public RearArticleAdapter(Context context) {
        this.mContext = context;
        mData=new ArrayList<>();
    }
    /**
     * data must not be null, since its size is read straight away; the old items are cleared
     * first, so each call replaces rather than appends.
     */
    public void setData(List<RearArticleItem> data){
        mData.clear();
        if(data.size()==0){
            // empty list: fill with three invalid placeholder items
            mData.add(new RearArticleItem(null));
            mData.add(new RearArticleItem(null));
            mData.add(new RearArticleItem(null));
        }else{
            mData.addAll(data);
        }
    }
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public RearArticleItem getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return i;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(contentView==null){
            viewHolder=new ViewHolder();
            contentView = LayoutInflater.from(mContext).inflate(R.layout.rear_article_layout, null);
            viewHolder.mArticlell= (LinearLayout) contentView.findViewById(R.id.ll_rear_article_item);
            viewHolder.mRearArticleTitlell= (LinearLayout) contentView.findViewById(R.id.ll_rear_article_title);
            // The cast needs the title layout's parent to be a LinearLayout; the width is set once
            // per inflated row and kept when the row is reused.
            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) viewHolder.mRearArticleTitlell.getLayoutParams();
            // The title width is the screen width less 193 dp; if dp2px scales by a density of 3,
            // that is 579 px, so a 1080 px screen leaves 501 px.
            layoutParams.width= Utils.getScreenWidth(mContext)-Utils.dp2px(mContext,193);
            viewHolder.mRearArticleTitlell.setLayoutParams(layoutParams);
            viewHolder.mNewLabel = (ImageView) contentView.findViewById(R.id.new_label);
            viewHolder.mRearArticleTitle= (TextView) contentView.findViewById(R.id.tv_rear_article_title);
            viewHolder.mRearArticleReadTimes= (TextView) contentView.findViewById(R.id.tv_rear_article_title_readtimes);
            viewHolder.mRearArticleThumburl= (ImageView) contentView.findViewById(R.id.iv_rear_article_thumbnail);
            viewHolder.endLine = contentView.findViewById(R.id.item_end_line);
            contentView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) contentView.getTag();
        }
        // Placeholder rows still count in getCount but are set to GONE, so they take no space.
        if(mData.get(position).isInvalid()){
            viewHolder.mArticlell.setVisibility(View.GONE);
        }else{
            viewHolder.mArticlell.setVisibility(View.VISIBLE);
            RearArticleItem articleItem = mData.get(position);
            if(articleItem != null){
                ImageLoader.getInstance().displayImage(articleItem.getArticleThumbUrl(),viewHolder.mRearArticleThumburl,mOptions);
                if(articleItem.isNew()){
                    viewHolder.mNewLabel.setVisibility(View.VISIBLE);
                    // leading spaces leave room for the "new" label
                    viewHolder.mRearArticleTitle.setText("         " + articleItem.getArticleTitle());
                }else{
                    viewHolder.mNewLabel.setVisibility(View.GONE);
                    viewHolder.mRearArticleTitle.setText(articleItem.getArticleTitle());
                }
                // String concatenation turns the long read count into text, so 42 shows as "42".
                viewHolder.mRearArticleReadTimes.setText(articleItem.getArticleReadTimes()+"");
            }
            // Only the last row hides its separator: with 5 rows, position 4 gets INVISIBLE, which
            // keeps the space but draws nothing.
            if(position == getCount()-1){
                viewHolder.endLine.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.endLine.setVisibility(View.VISIBLE);
            }
            // The click listener is attached only if one was set before the row is bound, and it
            // captures this row's position.
            if (mOnItemClickLitener != null) {
                viewHolder.mArticlell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("RearHomePage","rearArticleItemClick");
                        mOnItemClickLitener.onItemClick(v, position);
                    }
                });
            }
        }
        return contentView;
    }
    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder{
        ImageView mNewLabel;
        LinearLayout mArticlell;
        LinearLayout mRearArticleTitlell;
        TextView mRearArticleTitle;
        TextView mRearArticleReadTimes;
        ImageView mRearArticleThumburl;
        View endLine;
    }
    /**
     * Uses the listener interface from VideoTypeAdapter; it stays null until setOnItemClickLitener
     * is called.
     */
    private VideoTypeAdapter.OnItemClickLitener mOnItemClickLitener;
    public void setOnItemClickLitener(VideoTypeAdapter.OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
