/*
 * Panel for a playback group. It shows either a placeholder image when the group has no items or a
 * SuperRecyclePlayView cycling through the items' thumbnails, plus an add-pictures-and-videos
 * button. The owner calls setAddClickListener and setAddPicAndVideoVisiable to enable that button
 * and bindData to load the list, which turns each TimelineItem into an ImgItemEntity.
 */
package com.lorreno.x.robot.phone.timeline.viewWidget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.timeline.viewData.TimelineItem;
import com.lorreno.x.ui.widget.compositeView.SuperRecyclePlayView;
import com.lorreno.x.ui.widget.viewdata.ImgItem;
import com.lorreno.x.ui.widget.viewdata.ImgItemEntity;

import java.util.ArrayList;

public class ModelView extends RelativeLayout {

    private Context mContext;
    private SuperRecyclePlayView recyclePlayView;
    private TextView addPicAndVideo;
    private ImageView defaultImg;

    public ModelView(Context context) {
        super(context);
        mContext = context;

        initView();
    }

    public ModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.timeline_model_layout, this);
        recyclePlayView = (SuperRecyclePlayView)view.findViewById(R.id.recyclePlayView);
        defaultImg = (ImageView)view.findViewById(R.id.defaultImg);
        addPicAndVideo = (TextView)view.findViewById(R.id.addPicAndVideo);

    }

    public void setAddClickListener(OnClickListener cl) {
        addPicAndVideo.setOnClickListener(cl);
    }

    /**
     * Resets the play view first on every call. A null list stops there and leaves visibility
     * unchanged, while an empty list shows the placeholder and hides the player.
     */
    public void bindData(ArrayList<TimelineItem> timelineItemList) {
        LogUtil.d("50339", " bindData timelineItemList size use super recycle play view : " + (timelineItemList == null ? 0 : timelineItemList.size()));
        recyclePlayView.reset();
        if (timelineItemList != null) {
            if (timelineItemList.isEmpty()) {
                defaultImg.setVisibility(View.VISIBLE);
                recyclePlayView.setVisibility(View.GONE);
            } else {
                defaultImg.setVisibility(View.GONE);
                recyclePlayView.setVisibility(View.VISIBLE);
                ArrayList<ImgItem> mList = new ArrayList<ImgItem>();
                for (TimelineItem it : timelineItemList) {
                    ImgItem item = null;
                    String thumbUrl = it.getThumbUrl();
                    // 本地路径需加上file://前缀
                    if (!TextUtils.isEmpty(thumbUrl) && !thumbUrl.startsWith("http")) {
                        thumbUrl = "file://" + thumbUrl;
                    }
                    // Each entry pairs the thumbnail URI with the item's decCode, in list order.
                    item = new ImgItemEntity(thumbUrl, it.getDecCode());
                    mList.add(item);
                }
                recyclePlayView.bindData(mList);

            }
        }
    }

    /**
     * Only shows the button; nothing here hides it again.
     */
    public void setAddPicAndVideoVisiable() {
        addPicAndVideo.setVisibility(VISIBLE);
    }
}
