/*
 * Binds a list of VideoListInfo groups to rows that show the group's date text and up to three
 * thumbnails. How many thumbnail slots are shown depends on the size of the group's list, and a
 * "see more" link appears only when the group has more than three items. That link opens
 * SeeMoreActivity with the whole group. birthDay is fixed for the adapter's lifetime and only
 * controls whether the four per-thumbnail captions are hidden.
 */
package com.lorreno.x.robot.phone.recode;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.VideoListInfo;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.ui.utils.ImageLoaderUtils;

import java.util.List;

/**
 * Each group must hold at least one item, because an empty list reaches the last branch of
 * getView, where list.get(0) throws IndexOutOfBoundsException.
 */
public class AddVideoAdapter extends BaseAdapter {
    public Context mContext;
    private List<VideoListInfo> recedeList;
    List<VideoListInfo> recodedInfo;
    String birthDay = "";

    public AddVideoAdapter(Context context, List<VideoListInfo> recedeList, String birthDay) {
        this.mContext = context;
        this.recedeList = recedeList;
        this.birthDay = birthDay;
    }

    @Override
    public int getCount() {
        return recedeList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int i) {
        return recedeList.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The group is final so the see_more listener created below can capture it.
        final VideoListInfo recodeListInfo = recedeList.get(i);
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.recodeadapter, null);
            holder.month = (TextView) view.findViewById(R.id.month);
            holder.day = (TextView) view.findViewById(R.id.day);
            holder.year = (TextView) view.findViewById(R.id.year);
            holder.baby_old = (TextView) view.findViewById(R.id.baby_old);
            holder.see_more = (TextView) view.findViewById(R.id.see_more);
            holder.rl_1 = (RelativeLayout) view.findViewById(R.id.rl_1);
            holder.rl_2 = (RelativeLayout) view.findViewById(R.id.rl_2);
            holder.rl_3 = (RelativeLayout) view.findViewById(R.id.rl_3);
            holder.rl_4 = (RelativeLayout) view.findViewById(R.id.rl_4);
            holder.img_1 = (ImageView) view.findViewById(R.id.img_1);
            holder.img_2 = (ImageView) view.findViewById(R.id.img_2);
            holder.img_3 = (ImageView) view.findViewById(R.id.img_3);
            holder.img_4 = (ImageView) view.findViewById(R.id.img_4);

            holder.text_1 = (TextView) view.findViewById(R.id.text_1);
            holder.text_2 = (TextView) view.findViewById(R.id.text_2);
            holder.text_3 = (TextView) view.findViewById(R.id.text_3);
            holder.text_4 = (TextView) view.findViewById(R.id.text_4);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Day, month and year are hidden on every bind, so only baby_old carries the date text.
        holder.day.setVisibility(View.GONE);
        holder.month.setVisibility(View.GONE);
        holder.year.setVisibility(View.GONE);
        holder.baby_old.setText(recodeListInfo.date);
        // Captions are hidden only when a birthday is known. Since birthDay never changes for this
        // adapter, recycled rows never need them shown again.
        if (!TextUtils.isEmpty(birthDay)) {
            holder.text_1.setVisibility(View.GONE);
            holder.text_2.setVisibility(View.GONE);
            holder.text_3.setVisibility(View.GONE);
            holder.text_4.setVisibility(View.GONE);
        }
        // A single item uses the separate rl_1 slot instead of the three-slot row. rl_4 is
        // INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (recodeListInfo.list.size() == 1) {
            holder.see_more.setVisibility(View.GONE);
            holder.rl_1.setVisibility(View.VISIBLE);
            holder.rl_2.setVisibility(View.GONE);
            holder.rl_3.setVisibility(View.GONE);
            holder.rl_4.setVisibility(View.INVISIBLE);
            ImageLoaderUtils.display(mContext, recodeListInfo.list.get(0).thumbUrl, holder.img_1);
        } else if (recodeListInfo.list.size() == 2) {
            holder.see_more.setVisibility(View.GONE);
            holder.rl_1.setVisibility(View.GONE);
            holder.rl_2.setVisibility(View.VISIBLE);
            holder.rl_3.setVisibility(View.VISIBLE);
            holder.rl_4.setVisibility(View.INVISIBLE);
            ImageLoaderUtils.display(mContext, recodeListInfo.list.get(0).thumbUrl, holder.img_2);
            ImageLoaderUtils.display(mContext, recodeListInfo.list.get(1).thumbUrl, holder.img_3);
        } else if (recodeListInfo.list.size() == 3) {
            holder.see_more.setVisibility(View.GONE);
            holder.rl_1.setVisibility(View.GONE);
            holder.rl_2.setVisibility(View.VISIBLE);
            holder.rl_3.setVisibility(View.VISIBLE);
            holder.rl_4.setVisibility(View.VISIBLE);
            ImageLoaderUtils.display(mContext, recodeListInfo.list.get(0).thumbUrl, holder.img_2);
            ImageLoaderUtils.display(mContext, recodeListInfo.list.get(1).thumbUrl, holder.img_3);
            ImageLoaderUtils.display(mContext, recodeListInfo.list.get(2).thumbUrl, holder.img_4);
        } else {
            holder.see_more.setVisibility(View.VISIBLE);
            holder.rl_1.setVisibility(View.GONE);
            holder.rl_2.setVisibility(View.VISIBLE);
            holder.rl_3.setVisibility(View.VISIBLE);
            holder.rl_4.setVisibility(View.VISIBLE);
            ImageLoaderUtils.display(mContext, recodeListInfo.list.get(0).thumbUrl, holder.img_2);
            ImageLoaderUtils.display(mContext, recodeListInfo.list.get(1).thumbUrl, holder.img_3);
            ImageLoaderUtils.display(mContext, recodeListInfo.list.get(2).thumbUrl, holder.img_4);
        }
        holder.rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        holder.rl_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        holder.rl_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        holder.rl_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        holder.see_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the whole group, not just the three thumbnails shown, so the next screen
                // can list every item.
                mContext.startActivity(new Intent(mContext, SeeMoreActivity.class).putExtra("list", recodeListInfo));

            }
        });


        return view;
    }

    class ViewHolder {
        private TextView month;
        private TextView year;
        private TextView day;
        private TextView baby_old;
        private TextView see_more;
        private RelativeLayout rl_1;
        private RelativeLayout rl_2;
        private RelativeLayout rl_3;
        private RelativeLayout rl_4;
        private ImageView img_1;
        private ImageView img_2;
        private ImageView img_3;
        private ImageView img_4;
        private TextView text_1;
        private TextView text_2;
        private TextView text_3;
        private TextView text_4;
    }
}
