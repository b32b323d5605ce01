/*
 * Timeline list header with two sections that are bound independently. bindBestPhotoData turns a
 * BestPhotoGroup into ImgItem entries for a SuperRecyclePlayView and sets a title chosen by period
 * type. bindCloudAlbumData switches between a horizontal RecyclerView and a tip line. A single
 * TimelineViewListener receives strip photo clicks forwarded from StretchPhotoAdapter and "more
 * cloud album" clicks through its onClick. checkAndreStartAnimation only restarts the play view
 * while its section is visible.
 */
package com.lorreno.x.robot.phone.timeline.viewWidget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.timeline.viewData.BestPhotoGroup;
import com.lorreno.x.robot.phone.timeline.viewData.BestPhotoItem;
import com.lorreno.x.robot.phone.timeline.viewData.StretchPhotoGroup;
import com.lorreno.x.robot.phone.timeline.viewData.StretchPhotoItem;
import com.lorreno.x.ui.widget.compositeView.SuperRecyclePlayView;
import com.lorreno.x.ui.widget.viewdata.ImgItem;
import com.lorreno.x.ui.widget.viewdata.ImgItemEntity;

import java.util.ArrayList;

/**
 * Header of the timeline list: the best photos of the latest period playing one after another,
 * and the cloud album strip with its "more" entry and red point.
 */
public class TimelineView extends LinearLayout {

    private Context mContext;

    private View bestPhotoLayout;
    private SuperRecyclePlayView bestPhotoPlayView;
    private TextView bestPhotoTitle;
    private TextView bestPhotoDate;

    private View cloudAlbumLayout;
    private TextView moreCloudAlbum;
    private View cloudAlbumRedPoint;
    private RecyclerView stretchPhotoList;
    private TextView cloudAlbumTip;
    private StretchPhotoAdapter stretchPhotoAdapter;

    private TimelineViewListener timelineViewListener;

    public TimelineView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // The header layout is inflated into this vertical LinearLayout, which becomes its root.
        View view = LayoutInflater.from(mContext).inflate(R.layout.timeline_header_layout, this);
        bestPhotoLayout = view.findViewById(R.id.best_photo_layout);
        bestPhotoPlayView = (SuperRecyclePlayView) view.findViewById(R.id.best_photo_play);
        bestPhotoTitle = (TextView) view.findViewById(R.id.best_photo_title);
        bestPhotoDate = (TextView) view.findViewById(R.id.best_photo_date);

        cloudAlbumLayout = view.findViewById(R.id.cloud_album_layout);
        moreCloudAlbum = (TextView) view.findViewById(R.id.moreCloudAlbum);
        cloudAlbumRedPoint = view.findViewById(R.id.cloud_album_red_point);
        cloudAlbumTip = (TextView) view.findViewById(R.id.cloud_album_tip);
        stretchPhotoList = (RecyclerView) view.findViewById(R.id.stretch_photo_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // The cloud album strip scrolls sideways, one photo after another.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stretchPhotoList.setLayoutManager(layoutManager);
        stretchPhotoAdapter = new StretchPhotoAdapter(mContext);
        stretchPhotoList.setAdapter(stretchPhotoAdapter);
        // Adapter clicks are routed through the timelineViewListener field, read at click time, so
        // the listener can be set after construction; until then clicks are dropped.
        stretchPhotoAdapter.setStretchPhotoAdapterListener(new StretchPhotoAdapter.StretchPhotoAdapterListener() {
            @Override
            public void onPhotoClick(View view, int position) {
                if (timelineViewListener != null) {
                    timelineViewListener.onPhotoClick(view, position);
                }
            }
        });
    }

    public void setTimelineViewListener(TimelineViewListener timelineViewListener) {
        this.timelineViewListener = timelineViewListener;
        // The same listener object also handles the "more cloud album" text through its inherited
        // OnClickListener.onClick.
        moreCloudAlbum.setOnClickListener(timelineViewListener);
    }

    /**
     * Shows the best photos with the period they are best of; a group with no type or no photos
     * hides the section.
     */
    public void bindBestPhotoData(BestPhotoGroup bestPhotoGroup) {
        // The reset happens before the visibility check, so the previous play is cleared even when
        // the section is about to be hidden.
        bestPhotoPlayView.reset();
        if (bestPhotoGroup == null || bestPhotoGroup.getBestPhotoType() == BestPhotoGroup.TYPE_DEFAULT
                || bestPhotoGroup.getBestPhotoItemList() == null || bestPhotoGroup.getBestPhotoItemList().isEmpty()) {
            bestPhotoLayout.setVisibility(GONE);
            return;
        }
        bestPhotoLayout.setVisibility(VISIBLE);
        // Only week, month and season have their own titles; any other non-default type falls
        // through to the year title.
        switch (bestPhotoGroup.getBestPhotoType()) {
            case BestPhotoGroup.TYPE_WEEK_BEST:
                bestPhotoTitle.setText(R.string.timeline_best_photo_week);
                break;
            case BestPhotoGroup.TYPE_MONTH_BEST:
                bestPhotoTitle.setText(R.string.timeline_best_photo_month);
                break;
            case BestPhotoGroup.TYPE_SEASON_BEST:
                bestPhotoTitle.setText(R.string.timeline_best_photo_season);
                break;
            default:
                bestPhotoTitle.setText(R.string.timeline_best_photo_year);
                break;
        }
        bestPhotoDate.setText(bestPhotoGroup.getBestPhotoDate());
        // Each best photo becomes an ImgItemEntity built from its thumbnail URL and an empty
        // second value, keeping the group's order.
        ArrayList<ImgItem> imgItems = new ArrayList<ImgItem>();
        for (BestPhotoItem bestPhotoItem : bestPhotoGroup.getBestPhotoItemList()) {
            imgItems.add(new ImgItemEntity(bestPhotoItem.getPhotoThumbUrl(), ""));
        }
        bestPhotoPlayView.bindData(imgItems);
    }

    /**
     * The cloud album strip shows only when the baby has a device (showPhotoList); without
     * permission or without photos a tip takes the strip's place.
     */
    public void bindCloudAlbumData(StretchPhotoGroup stretchPhotoGroup, boolean showPhotoList) {
        // With showPhotoList false, only the outer layout is hidden; the strip, the tip and the
        // adapter keep their last state.
        if (!showPhotoList) {
            cloudAlbumLayout.setVisibility(GONE);
            return;
        }
        cloudAlbumLayout.setVisibility(VISIBLE);
        // The no-permission status is checked before the item list, so it shows the permission tip
        // even if the group carries photos.
        if (stretchPhotoGroup != null && stretchPhotoGroup.getStatus() == StretchPhotoGroup.STATUS_NO_PERMISSION) {
            stretchPhotoList.setVisibility(GONE);
            cloudAlbumTip.setVisibility(VISIBLE);
            cloudAlbumTip.setText(R.string.have_not_permission);
            return;
        }
        // A null group is treated like an empty one and gets the empty-album tip.
        ArrayList<StretchPhotoItem> items = stretchPhotoGroup == null ? null : stretchPhotoGroup.getStretchItemList();
        if (items == null || items.isEmpty()) {
            stretchPhotoList.setVisibility(GONE);
            cloudAlbumTip.setVisibility(VISIBLE);
            cloudAlbumTip.setText(R.string.timeline_cloud_album_empty);
        } else {
            cloudAlbumTip.setVisibility(GONE);
            stretchPhotoList.setVisibility(VISIBLE);
            // The adapter only receives new data on this branch, so in the tip cases it keeps its
            // old items while hidden.
            stretchPhotoAdapter.setDataSource(items);
        }
    }

    public void setCloudAlbumRedPointVisible(boolean visible) {
        cloudAlbumRedPoint.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Restarts the best photo play after the list scrolled it out of view and back.
     */
    public void checkAndreStartAnimation() {
        // After a bind hid the section, this does nothing, so a play that was reset is not
        // restarted off screen.
        if (bestPhotoLayout.getVisibility() == VISIBLE) {
            bestPhotoPlayView.reStartAnimation();
        }
    }

    /**
     * Clicks of the timeline header and list: plain view clicks (the add, classify and "more
     * cloud album" buttons) come through onClick.
     */
    public interface TimelineViewListener extends OnClickListener {
        /**
         * Receives the view and adapter position of the tapped cloud album photo.
         */
        void onPhotoClick(View v, int position);

        void onClickModelAdd(int tag);

        void onTimelineNormalItemClick(int parentPosition, int childPosition);

        void onTimelineMoreNormalItemClick(int position);

        void onEditFinish(int tag, String content);
    }
}
