/*
 * Lists the babies the user follows besides their own. The constructor copies the cache's vice
 * baby list once, so later changes to the cache show only in a new adapter. Each row inflates
 * R.layout.careadapter when no recycled view is given, then fills in the name and a circular head
 * picture.
 */
package com.lorreno.x.robot.phone.more.setttings;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.ui.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the babies the user cares for (follows) besides the own one, taken from the baby cache
 * when the adapter is made: head picture and name.
 */
public class BabyCareAdapter extends BaseAdapter {

    /**
     * Filled only by the constructor; it stays empty when the cache returns null, which gives a
     * count of 0.
     */
    private final List<BabyInfo> mCareBabies = new ArrayList<>();

    public BabyCareAdapter() {
        List<BabyInfo> viceBabies = BabyModuleCacheManager.getInstance().getViceBabyList();
        if (viceBabies != null) {
            mCareBabies.addAll(viceBabies);
        }
    }

    @Override
    public int getCount() {
        return mCareBabies.size();
    }

    @Override
    public Object getItem(int position) {
        return mCareBabies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the baby's id, not the row's position.
        return mCareBabies.get(position).getBabyId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.careadapter, parent, false);
        }
        BabyInfo babyInfo = mCareBabies.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        ImageView headImg = (ImageView) convertView.findViewById(R.id.headImg);
        // A null or empty name becomes empty text, and the text is always set, so a recycled row
        // never keeps the previous baby's name.
        name.setText(TextUtils.isEmpty(babyInfo.getName()) ? "" : babyInfo.getName());
        ImageLoaderUtils.display_circle(parent.getContext(), babyInfo.getHeadPic(), headImg);
        return convertView;
    }
}
