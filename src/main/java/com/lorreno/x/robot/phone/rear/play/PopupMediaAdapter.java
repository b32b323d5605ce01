/*
 * Binds each media item into a row of the push popup list. Each row shows the item's name,
 * highlights the item currently playing and forwards taps on the push area to the OnPushClick
 * callback. The playing item is set at construction and replaced through
 * updateCurrentPlayBaseMedia. A row's highlight is only recomputed when convert binds it again.
 */
package com.lorreno.x.robot.phone.rear.play;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.CommonAdapter;
import com.lorreno.x.robot.phone.common.ViewHolder;
import com.lorreno.x.robot.phone.rear.album.IResItem;
import com.lorreno.x.robot.phone.rear.play.popupwindow.RearPlayPushMediaDialog;

import java.util.List;

public class PopupMediaAdapter extends CommonAdapter<IResItem>{

    private RearPlayPushMediaDialog.OnPushClick onPushClick;
    /**
     * Matched against each row by getId; when null, no row is highlighted.
     */
    private IResItem mCurrentPlayResItem;

    public PopupMediaAdapter(int layout, List<IResItem> list, Context mContext,
                             RearPlayPushMediaDialog.OnPushClick onPushClick, IResItem baseMedia) {
        super(layout, list, mContext);
        this.onPushClick = onPushClick;
        this.mCurrentPlayResItem = baseMedia;
    }

    /**
     * Only stores the reference and triggers no redraw, so rows already bound keep their old
     * highlight until they are bound again.
     */
    public void updateCurrentPlayBaseMedia(IResItem baseMedia) {
        this.mCurrentPlayResItem = baseMedia;
    }

    @Override
    public void convert(ViewHolder viewHolder, IResItem item, final int position, ViewGroup parent) {
        // Reads the row from getItem(position) rather than from the item parameter.
        final IResItem resItem = getItem(position);
        String mediaPlayName = resItem.getName();

        View imgMark = viewHolder.findViewById(R.id.img_rear_push_media_item_play_mark);

        final TextView tvMediaPlayName = (TextView) viewHolder.findViewById(R.id.tv_rear_media_item_name);
        tvMediaPlayName.setText(mediaPlayName);
        View push = viewHolder.findViewById(R.id.ll_rear_push_media_item_push);

        // The listener is replaced on every bind, so a reused row view captures the item and
        // position it currently shows.
        push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps for which Utils.isFastDoubleClick returns true are dropped without calling
                // back.
                if(!Utils.isFastDoubleClick()) {
                    onPushClick.onPush(resItem,position);
                }
            }
        });

        // Both branches set visibility and color, so a recycled row never keeps the previous
        // item's state; the colors are opaque ARGB values.
        if(isCurrentPlayMedia(resItem)){
            imgMark.setVisibility(View.VISIBLE);
            tvMediaPlayName.setTextColor(0xFFFF6666);
        } else {
            imgMark.setVisibility(View.GONE);
            tvMediaPlayName.setTextColor(0xFF333333);
        }
    }


    /**
     * True only when both items are non-null and their ids are equal, so separate items sharing an
     * id are all highlighted.
     */
    private boolean isCurrentPlayMedia(IResItem baseMedia) {
        return baseMedia != null && mCurrentPlayResItem != null
                && baseMedia.getId() == mCurrentPlayResItem.getId();
    }
}
