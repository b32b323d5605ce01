package com.lorreno.x.robot.phone.timeline.viewWidget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.timeline.viewData.TimelineItem;

/**
 * One tile of a timeline day: the record's thumbnail, a play mark for videos, and an optional
 * "more" cover that stands for the records the day holds beyond the tiles shown.
 */
public class TimelineNormalItemView extends RelativeLayout {

    private Context mContext;
    private ImageView itemImg;
    private ImageView playImg;
    private TextView moreText;

    public TimelineNormalItemView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TimelineNormalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // The layout is inflated with this view as its root, so its children hang directly under
        // the RelativeLayout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.timeline_normal_item_layout, this);
        itemImg = (ImageView) view.findViewById(R.id.normal_item_img);
        playImg = (ImageView) view.findViewById(R.id.normal_item_play);
        moreText = (TextView) view.findViewById(R.id.normal_item_more);
    }

    public void bindData(TimelineItem timelineItem) {
        // A null item returns before anything is touched, so a reused tile keeps the previous
        // thumbnail and play mark.
        if (timelineItem == null) {
            return;
        }
        String thumbUrl = timelineItem.getThumbUrl();
        // 本地路径需加上file://前缀
        if (!TextUtils.isEmpty(thumbUrl) && !thumbUrl.startsWith("http")) {
            thumbUrl = "file://" + thumbUrl;
        }
        // The mipmap is the placeholder image, and the item's decCode is passed through to the
        // loader together with the thumbnail.
        ImageLoaderHelper.getInstance().GlideImageLoader(mContext, thumbUrl, itemImg, R.mipmap.public_pic_default16_9,
                timelineItem.getDecCode(), false);
        // Only TYPE_IMAGE hides the play mark; every other type shows it.
        playImg.setVisibility(timelineItem.getType() == TimelineItem.TYPE_IMAGE ? GONE : VISIBLE);
    }

    public void setMoreVisiable(boolean visiable) {
        moreText.setVisibility(visiable ? VISIBLE : GONE);
    }

    public void setMoreClickListener(OnClickListener cl) {
        moreText.setOnClickListener(cl);
    }
}
