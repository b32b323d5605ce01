/*
 * Binds a list of collected content items to list rows, each row showing a cover image, a title, a
 * run time and an optional push button. setData swaps in a new item list and refreshes the list,
 * and setFurlOrExpand chooses between showing every item or only the first three. getView picks
 * the cover by the item's source: a local default for feedback items, and a remote image with a
 * different fallback for the other sources. Push taps go to the listener given at construction,
 * along with the group type from the last setData call.
 */
package com.lorreno.x.robot.phone.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.FunStatGroupInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.FunStatInfo;
import com.lorreno.x.robot.phone.R;

import java.util.ArrayList;

/**
 * 精彩收藏
 */
public class StatGroupAdapter extends BaseAdapter {
    /** 收起时展示的最大数量 */
    public static final int FURL_DISPLAY_MIN_ITEMS = 3;

    private Context mContext;
    private String type;

    private ArrayList<FunStatInfo> statInfos;
    private StatDetailItemOnClickListener itemOnClickListener;
    /**
     * When false, getCount caps the visible rows at FURL_DISPLAY_MIN_ITEMS.
     */
    private boolean furlOrExpand = false;
    /** 默认封面 */
    private int defaultCoverId = -1;
    public StatGroupAdapter(Context context, StatDetailItemOnClickListener itemOnClickListener) {
        mContext = context;
        this.itemOnClickListener = itemOnClickListener;
        statInfos = new ArrayList<>();
    }

    /**
     * Null input, or a group with no item list, leaves an empty list, and type keeps its previous
     * value.
     */
    public void setData(FunStatGroupInfo statGroupInfo){
        statInfos = new ArrayList<>();
        if (statGroupInfo != null && statGroupInfo.getFunStatInfos() != null){
            statInfos = statGroupInfo.getFunStatInfos();
            type = statGroupInfo.getType();
        }
        notifyDataSetChanged();
    }

    /**
     * Only the flag is stored, so the caller must refresh the list for the new row count to show.
     */
    public void setFurlOrExpand(boolean furlOrExpand){
        this.furlOrExpand = furlOrExpand;
    }

    @Override
    public int getCount() {
        // For example, with 5 items the list shows 3 rows while collapsed and 5 once expanded.
        // With 2 items it shows 2 rows either way.
        return statInfos.size() <= FURL_DISPLAY_MIN_ITEMS || furlOrExpand? statInfos.size():FURL_DISPLAY_MIN_ITEMS;
    }

    @Override
    public Object getItem(int position) {
        return statInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold viewHold = null;
        if (convertView == null){
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fun_stat_group_item_layout,null);
            viewHold.line = (ImageView) convertView.findViewById(R.id.line);
            viewHold.itemImage = (ImageView) convertView.findViewById(R.id.item_image);
            viewHold.itemTime = (TextView) convertView.findViewById(R.id.item_time);
            viewHold.pushBtn = (TextView) convertView.findViewById(R.id.push_btn);
            viewHold.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
            viewHold.itemPlayTime = (TextView) convertView.findViewById(R.id.item_play_text);
            convertView.setTag(viewHold);
        }else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // The divider is hidden on the first row only. Both branches are set because recycled rows
        // may carry either state.
        if (position == 0){
            viewHold.line.setVisibility(View.GONE);
        }else {
            viewHold.line.setVisibility(View.VISIBLE);
        }
        final FunStatInfo statInfo = statInfos.get(position);
        if("feedback".equals(statInfo.getSource())) {
            //亲子反馈本地默认图片
            if(defaultCoverId >= 0) {
				viewHold.itemImage.setImageResource(defaultCoverId);
            } else {
                viewHold.itemImage.setImageResource(R.mipmap.home_pic_type_musicanddance);
            }
        } else if ("LCMusic".equals(statInfo.getSource()) || "ximalaya".equals(statInfo.getSource())){
            //乐橙音乐
            //喜马拉雅
            ImageLoaderHelper.getInstance().GlideImageLoader(mContext, statInfo.getThumbUrl(),viewHold.itemImage,
                    R.mipmap.home_bgpic_ketang_yinyue,"",false);
        } else {
            ImageLoaderHelper.getInstance().GlideImageLoader(mContext, statInfo.getThumbUrl(),viewHold.itemImage,
                    R.mipmap.public_pic_default1_2,"",false);
        }
        // INVISIBLE hides the time but keeps its space in the layout.
        viewHold.itemTime.setVisibility(View.INVISIBLE);
        viewHold.itemTitle.setText(statInfo.getResName());
        viewHold.itemPlayTime.setText(statInfo.getRunTime());
        if (statInfo.isMediaType()) {
            viewHold.pushBtn.setVisibility(View.VISIBLE);
            viewHold.pushBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemOnClickListener != null){
                        // The item is read from statInfos when the tap happens, so it comes from
                        // whatever list is current at that moment.
                        itemOnClickListener.onPush(type,statInfos.get(position));
                    }
                }
            });
        } else {
            viewHold.pushBtn.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * 设置亲子封面(亲子反馈本地默认图片)
     * @param defaultId
     */
    public void setScheduleDefaultCoverId(int defaultId) {
        this.defaultCoverId = defaultId;
    }

    class ViewHold{
        ImageView line;
        ImageView itemImage;
        TextView itemTime;
        TextView pushBtn;
        TextView itemTitle;
        TextView itemPlayTime;
    }
}
