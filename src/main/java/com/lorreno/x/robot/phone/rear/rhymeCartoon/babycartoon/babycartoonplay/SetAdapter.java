/*
 * Adapts a list of episode numbers from 1 to maxCount for the play screen. The row at
 * currentPlayIndex shows a selected background and a playing icon in place of its number. The
 * owner sets the count with setMaxCount and moves the highlight with setCurrentPlayIndex, which is
 * the call that triggers a redraw.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.babycartoonplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;

public class SetAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Only positive values are accepted, so a zero or negative count leaves the previous count in
     * place.
     */
    private int maxCount = 0;
    private int currentPlayIndex = 0;

    public SetAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Does not refresh the list itself; the new count appears on the next notifyDataSetChanged,
     * such as the one setCurrentPlayIndex makes.
     */
    public void setMaxCount(int maxCount) {
        LogUtil.d("50339", "setMaxCount maxCount: " + maxCount);
        if (maxCount > 0) {
            this.maxCount = maxCount;
        }
    }

    public void setCurrentPlayIndex(int currentPlayIndex) {
        this.currentPlayIndex = currentPlayIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return maxCount;
    }

    @Override
    public Object getItem(int position) {
        // Items are 1-based episode numbers, so position 0 shows "1".
        return position + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtil.d("50339", "SetAdapter getView position : " + position);
        SetViewHolder setViewHolder;
        // Reuses the holder stored in a recycled row's tag, so views are looked up only when a row
        // is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.baby_cartoon_play_set_item_layout, null);
            setViewHolder = new SetViewHolder(convertView);
            convertView.setTag(setViewHolder);
        } else {
            setViewHolder = (SetViewHolder) convertView.getTag();
        }
        // Row height is fixed at 40dp on every bind, replacing whatever layout params the inflated
        // view had.
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, 40)));
        // Both branches set every view's state, because a recycled row may still show the
        // highlight or number from an earlier position.
        if (position == currentPlayIndex) {
            setViewHolder.setBg.setSelected(true);
            setViewHolder.setNumber.setVisibility(View.GONE);
            setViewHolder.playingIcon.setVisibility(View.VISIBLE);
        } else {
            setViewHolder.setBg.setSelected(false);
            setViewHolder.setNumber.setVisibility(View.VISIBLE);
            setViewHolder.setNumber.setText(getItem(position).toString());
            setViewHolder.playingIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class SetViewHolder {
        private ImageView setBg;
        private TextView setNumber;
        private ImageView playingIcon;

        public SetViewHolder(View view) {
            setBg = (ImageView) view.findViewById(R.id.setBg);
            setNumber = (TextView) view.findViewById(R.id.setNumber);
            playingIcon = (ImageView) view.findViewById(R.id.playingIcon);
        }
    }
}
