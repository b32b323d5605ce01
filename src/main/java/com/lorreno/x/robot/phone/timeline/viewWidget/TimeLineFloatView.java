package com.lorreno.x.robot.phone.timeline.viewWidget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.StretchPhotoResponse;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.timeline.AddPhotoToTimeLineCallBack;

import java.util.ArrayList;

/**
 * Overlay over the main screen offering the day's new cloud photos one card at a time: a card
 * swiped down is added to the timeline, a card swiped up or aside is skipped. It shows a loading
 * state first and, the first time, a page explaining the gestures. Once every card is handled, or
 * the close button is tapped, the callback is told to dismiss it.
 */
public class TimeLineFloatView extends FrameLayout {

    private Context mContext;
    private View loadingLayout;
    private ImageView loadingImg;
    private View indexLayout;
    private View contentLayout;
    private TextView floatTip;
    private PhotosSlidePanel photosSlidePanel;
    private TextView tagAdd;
    private TextView tagSkip;

    private ObjectAnimator loadingAnimator;
    private AddPhotoToTimeLineCallBack callBack;

    /**
     * photoCount is the number of cards in the current batch; handledCount is the number already
     * swiped. showFloatDatas resets both.
     */
    private int photoCount;
    private int handledCount;

    public TimeLineFloatView(Context context) {
        this(context, null);
    }

    public TimeLineFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.timeline_float_layout, this);
        loadingLayout = view.findViewById(R.id.float_loading_layout);
        loadingImg = (ImageView) view.findViewById(R.id.float_loading_img);
        indexLayout = view.findViewById(R.id.float_index_layout);
        contentLayout = view.findViewById(R.id.float_content_layout);
        floatTip = (TextView) view.findViewById(R.id.float_tip);
        photosSlidePanel = (PhotosSlidePanel) view.findViewById(R.id.float_photos_panel);
        tagAdd = (TextView) view.findViewById(R.id.float_tag_add);
        tagSkip = (TextView) view.findViewById(R.id.float_tag_skip);

        // Cards slide off up to the screen's edges; each lower card sits 10dp lower at 90% and
        // 80% size, and a card counts as moved once it is 40dp from its place.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        photosSlidePanel.setViewParameters(Utils.dip2px(mContext, 10), 0.9f, 0.8f, Utils.dip2px(mContext, 40),
                Utils.dip2px(mContext, 40), dm.heightPixels, dm.widthPixels);
        photosSlidePanel.setCallBack(dragCallBack);

        view.findViewById(R.id.float_index_start).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only swaps pages; the cards were bound before this page was shown.
                indexLayout.setVisibility(GONE);
                contentLayout.setVisibility(VISIBLE);
            }
        });
        view.findViewById(R.id.float_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The overlay takes every touch, so the screen below cannot be used while it shows.
        setClickable(true);
    }

    public void setCallBack(AddPhotoToTimeLineCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Shows only the spinner. It keeps turning until showFloatDatas or dismiss cancels it.
     */
    public void showFloatLoading() {
        loadingLayout.setVisibility(VISIBLE);
        indexLayout.setVisibility(GONE);
        contentLayout.setVisibility(GONE);
        // Built once and restarted on each call; one linear turn per second, repeated without end.
        if (loadingAnimator == null) {
            loadingAnimator = ObjectAnimator.ofFloat(loadingImg, "rotation", 0f, 360f);
            loadingAnimator.setDuration(1000);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.setInterpolator(new LinearInterpolator());
        }
        loadingAnimator.start();
    }

    public void stopLoadingAnimator() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
    }

    /**
     * Shows the cards; with showIndexPage the gesture page comes first and its button reveals
     * them.
     */
    public void showFloatDatas(boolean showIndexPage, ArrayList<StretchPhotoResponse> photos) {
        stopLoadingAnimator();
        loadingLayout.setVisibility(GONE);
        // null counts as 0 cards. The tip and the dismiss check both use this count.
        photoCount = photos == null ? 0 : photos.size();
        // Reset so a new batch needs all of its own cards handled before the overlay closes.
        handledCount = 0;
        floatTip.setText(mContext.getString(R.string.timeline_float_tip, photoCount));
        // Clears tags left over from an earlier batch.
        hideTags();
        photosSlidePanel.setViewDatas(photos);
        if (showIndexPage) {
            indexLayout.setVisibility(VISIBLE);
            contentLayout.setVisibility(GONE);
        } else {
            indexLayout.setVisibility(GONE);
            contentLayout.setVisibility(VISIBLE);
        }
    }

    private void hideTags() {
        tagAdd.setVisibility(INVISIBLE);
        tagSkip.setVisibility(INVISIBLE);
    }

    private void onOnePhotoHandled() {
        hideTags();
        handledCount++;
        // Uses >= so the check also holds if callbacks outnumber the cards; each such call posts
        // another dismiss.
        if (handledCount >= photoCount) {
            // Lets the last card finish sliding away before the overlay goes.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 300);
        }
    }

    /**
     * Asks the callback to remove the overlay. The view never removes itself, so without a
     * callback it stays on screen.
     */
    private void dismiss() {
        stopLoadingAnimator();
        if (callBack != null) {
            callBack.onDismiss();
        }
    }

    /**
     * A field initializer runs before the constructor body, so this is already set when initView
     * passes it to the panel. Assigning it later would pass null.
     */
    private PhotosSlidePanel.DragCallBack dragCallBack = new PhotosSlidePanel.DragCallBack() {
        @Override
        public void onMove(int type, int dx, int dy, boolean drag) {
            // 2: dragged down (add), 1: up or aside (skip), 0: back at rest.
            tagAdd.setVisibility(type == 2 ? VISIBLE : INVISIBLE);
            tagSkip.setVisibility(type == 1 ? VISIBLE : INVISIBLE);
        }

        @Override
        public void addOnePhotoToTimeLine(int photoId, int dx, int dy) {
            // The add is reported before the count advances, so the callback hears of the last
            // photo before dismiss is posted.
            if (callBack != null) {
                callBack.onAddPhoto(photoId);
            }
            onOnePhotoHandled();
        }

        @Override
        public void leapOnePhoto(int photoId, int dx, int dy) {
            // A skipped photo only advances the count; the callback is not told of it.
            onOnePhotoHandled();
        }
    };
}
