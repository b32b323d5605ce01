/*
 * Binds each dated group of recorded photos to a list row that shows at most three thumbnails,
 * with the layout chosen by how many items the group holds. getView reuses a recycled row through
 * its ViewHolder tag and resets the date and caption views. It then picks one of four layouts by
 * the size of the group's recodedInfo list, sizes the image views from the screen width and loads
 * thumbnails through ImageLoaderUtils. Tapping a thumbnail opens SeePicAndVideoActivity at that
 * item's index, while the see-more label opens SeeMorePicFromCloundActivity; both are sent the
 * whole group and babayId.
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

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodeListInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodedInfo;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.ui.utils.ImageLoaderUtils;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * Backing list, one row per group; the adapter keeps the caller's list itself, so getCount and
     * getView read whatever it holds at the time they run.
     */
    private List<RecodeListInfo> recedeList;
    List<RecodedInfo> recodedInfo;
    /**
     * Any non-empty value hides the four caption views text_1 to text_4 in every row; the value is
     * not otherwise read.
     */
    String birthDay = "";
    /**
     * Passed unchanged as the babyId extra to every activity a row opens.
     */
    long babayId = 0;


    public PhotoAdapter(Context mContext, List<RecodeListInfo> recedeList, String birthDay, long babayId) {
        this.mContext = mContext;
        this.recedeList = recedeList;
        this.birthDay = birthDay;
        this.babayId = babayId;
    }


    @Override
    public int getCount() {
        return recedeList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay tied to a group when the list changes.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return recedeList.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Held as final so the click listeners created below send this row's group; each bind sets
        // new listeners, so a recycled row never sends its old group.
        final RecodeListInfo recodeListInfo = recedeList.get(position);
        ViewHolder viewHolder = null;

        // A fresh row inflates the layout once and caches its child views in a ViewHolder stored
        // as the view's tag; a recycled row just reads that tag back.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.recodeadapter, null);

            viewHolder.month = (TextView) view.findViewById(R.id.month);
            viewHolder.day = (TextView) view.findViewById(R.id.day);
            viewHolder.year = (TextView) view.findViewById(R.id.year);

            viewHolder.baby_old = (TextView) view.findViewById(R.id.baby_old);
            viewHolder.see_more = (TextView) view.findViewById(R.id.see_more);
            viewHolder.rl_1 = (RelativeLayout) view.findViewById(R.id.rl_1);
            viewHolder.rl_2 = (RelativeLayout) view.findViewById(R.id.rl_2);
            viewHolder.rl_3 = (RelativeLayout) view.findViewById(R.id.rl_3);
            viewHolder.rl_4 = (RelativeLayout) view.findViewById(R.id.rl_4);
            viewHolder.rl = (RelativeLayout) view.findViewById(R.id.rl);
            viewHolder.img_1 = (ImageView) view.findViewById(R.id.img_1);
            viewHolder.img_2 = (ImageView) view.findViewById(R.id.img_2);
            viewHolder.img_3 = (ImageView) view.findViewById(R.id.img_3);
            viewHolder.img_4 = (ImageView) view.findViewById(R.id.img_4);

            viewHolder.text_1 = (TextView) view.findViewById(R.id.text_1);
            viewHolder.text_2 = (TextView) view.findViewById(R.id.text_2);
            viewHolder.text_3 = (TextView) view.findViewById(R.id.text_3);
            viewHolder.text_4 = (TextView) view.findViewById(R.id.text_4);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Visibility is set on every bind, not only on inflation, because a recycled row may still
        // carry the state of the group it showed before.
        viewHolder.day.setVisibility(View.GONE);

        viewHolder.month.setVisibility(View.GONE);
        viewHolder.year.setVisibility(View.GONE);
        viewHolder.rl.setVisibility(View.GONE);

        // The group's date string fills the baby_old label.
        viewHolder.baby_old.setText(recodeListInfo.date);

        if (!TextUtils.isEmpty(birthDay)) {
            viewHolder.text_1.setVisibility(View.GONE);
            viewHolder.text_2.setVisibility(View.GONE);
            viewHolder.text_3.setVisibility(View.GONE);
            viewHolder.text_4.setVisibility(View.GONE);
        }

        // One item: only rl_1 shows, with img_1 two thirds of the screen wide and 16:9 high, so a
        // 1080-pixel screen gives 720 by 405. rl_4 is INVISIBLE rather than GONE, so it still
        // takes up its space in the row.
        if (recodeListInfo.recodedInfo.size() == 1) {
            viewHolder.see_more.setVisibility(View.GONE);
            viewHolder.rl_1.setVisibility(View.VISIBLE);
            viewHolder.rl_2.setVisibility(View.GONE);
            viewHolder.rl_3.setVisibility(View.GONE);
            viewHolder.rl_4.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams lp = viewHolder.img_1.getLayoutParams();

            lp.width = Utils.screenWidth(mContext) * 2 / 3;
            lp.height = lp.width * 9 / 16;
            viewHolder.img_1.setLayoutParams(lp);
            ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(0).thumbUrl, viewHolder.img_1);
        } else if (recodeListInfo.recodedInfo.size() == 2) {
            viewHolder.see_more.setVisibility(View.GONE);
            viewHolder.rl_1.setVisibility(View.GONE);
            viewHolder.rl_2.setVisibility(View.VISIBLE);
            viewHolder.rl_3.setVisibility(View.VISIBLE);
            viewHolder.rl_4.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams lp = viewHolder.img_2.getLayoutParams();

            lp.width = Utils.screenWidth(mContext) / 3;
            lp.height = lp.width * 9 / 16;
            viewHolder.img_2.setLayoutParams(lp);
            ViewGroup.LayoutParams lp1 = viewHolder.img_3.getLayoutParams();

            lp1.width = Utils.screenWidth(mContext) / 3;
            lp1.height = lp1.width * 9 / 16;
            viewHolder.img_3.setLayoutParams(lp1);
            ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(0).thumbUrl, viewHolder.img_2);
            ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(1).thumbUrl, viewHolder.img_3);
        } else if (recodeListInfo.recodedInfo.size() == 3) {
            ViewGroup.LayoutParams lp = viewHolder.img_2.getLayoutParams();

            lp.width = Utils.screenWidth(mContext) / 3;
            lp.height = lp.width * 9 / 16;
            viewHolder.img_2.setLayoutParams(lp);
            ViewGroup.LayoutParams lp1 = viewHolder.img_3.getLayoutParams();

            lp1.width = Utils.screenWidth(mContext) / 3;
            lp1.height = lp1.width * 9 / 16;
            viewHolder.img_3.setLayoutParams(lp1);
            ViewGroup.LayoutParams lp2 = viewHolder.img_4.getLayoutParams();
            lp2.width = Utils.screenWidth(mContext) / 3;
            lp2.height = lp2.width * 9 / 16;
            viewHolder.img_4.setLayoutParams(lp2);
            viewHolder.see_more.setVisibility(View.GONE);
            viewHolder.rl_1.setVisibility(View.GONE);
            viewHolder.rl_2.setVisibility(View.VISIBLE);
            viewHolder.rl_3.setVisibility(View.VISIBLE);
            viewHolder.rl_4.setVisibility(View.VISIBLE);
            ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(0).thumbUrl, viewHolder.img_2);
            ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(1).thumbUrl, viewHolder.img_3);
            ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(2).thumbUrl, viewHolder.img_4);

        } else {
            viewHolder.see_more.setVisibility(View.VISIBLE);
            viewHolder.rl_1.setVisibility(View.GONE);
            viewHolder.rl_2.setVisibility(View.VISIBLE);
            viewHolder.rl_3.setVisibility(View.VISIBLE);
            viewHolder.rl_4.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = viewHolder.img_2.getLayoutParams();
            lp.width = Utils.screenWidth(mContext) / 3;
            lp.height = lp.width * 9 / 16;
            viewHolder.img_2.setLayoutParams(lp);
            ViewGroup.LayoutParams lp1 = viewHolder.img_3.getLayoutParams();
            lp1.width = Utils.screenWidth(mContext) / 3;
            lp1.height = lp1.width * 9 / 16;
            viewHolder.img_3.setLayoutParams(lp1);
            ViewGroup.LayoutParams lp2 = viewHolder.img_4.getLayoutParams();
            lp2.width = Utils.screenWidth(mContext) / 3;
            lp2.height = lp2.width * 9 / 16;
            viewHolder.img_4.setLayoutParams(lp2);
            ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(0).thumbUrl, viewHolder.img_2);
            ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(1).thumbUrl, viewHolder.img_3);
            ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(2).thumbUrl, viewHolder.img_4);

        }

        // rl_1 holds the only thumbnail of a one-item group, so it opens the viewer at position 0.
        // shareType is put twice, and an Intent keeps the last value for a key, so the viewer
        // receives cloudPhoto.
        viewHolder.rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mContext.startActivity(new Intent(mContext, SeePicAndVideoActivity.class).putExtra("isfromphoto", true)
                        .putExtra("list", recodeListInfo)
                        .putExtra("shareType", "cloudRecord")
                        .putExtra("position", 0).putExtra("shareType", "cloudPhoto").putExtra("babyId", babayId).putExtra("isClound", true));
            }
        });
        // rl_2 shows item 0 in the layouts for two or more items, so it also opens at position 0.
        viewHolder.rl_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, SeePicAndVideoActivity.class).putExtra("isfromphoto", true)
                        .putExtra("list", recodeListInfo)
                        .putExtra("shareType", "cloudRecord")
                        .putExtra("position", 0).putExtra("shareType", "cloudPhoto").putExtra("babyId", babayId).putExtra("isClound", true));
            }
        });
        // rl_3 shows item 1, so it opens the viewer at position 1.
        viewHolder.rl_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, SeePicAndVideoActivity.class).putExtra("isfromphoto", true)
                        .putExtra("list", recodeListInfo).putExtra("shareType", "cloudRecord").putExtra("position", 1).putExtra("shareType", "cloudPhoto").putExtra("babyId", babayId).putExtra("isClound", true));
            }
        });
        // rl_4 shows item 2, so it opens the viewer at position 2.
        viewHolder.rl_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mContext.startActivity(new Intent(mContext, SeePicAndVideoActivity.class).putExtra("isfromphoto", true)
                        .putExtra("list", recodeListInfo).putExtra("shareType", "cloudRecord").putExtra("position", 2).putExtra("shareType", "cloudPhoto").putExtra("babyId", babayId).putExtra("isClound", true));


            }
        });

        // The see-more screen gets the group, the baby id, the cloudRecord share type and the
        // isClound flag, with no start position.
        viewHolder.see_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, SeeMorePicFromCloundActivity.class).putExtra("list", recodeListInfo).putExtra("babyId", babayId).putExtra("shareType", "cloudRecord").putExtra("isClound", true));
            }
        });
        return view;
    }


    /**
     * Caches a row's child views so findViewById runs once per inflated row rather than on every
     * bind. day, month, year and rl are only ever hidden, and img_1 is used only in the one-item
     * layout.
     */
    class ViewHolder {
        private TextView baby_old, day, year, month, see_more, text_1, text_2, text_3, text_4;
        private RelativeLayout rl_1, rl_2, rl_3, rl_4, rl;
        private ImageView img_1, img_2, img_3, img_4;

    }


}
