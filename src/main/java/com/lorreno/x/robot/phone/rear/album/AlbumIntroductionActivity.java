/*
 * Shows an album introduction page whose title bar fades in as the list below it scrolls. onCreate
 * reads the album info from the intent, and initView then binds the views, starts the title text
 * and background at color 0 (fully transparent) and attaches smoothScrollListener. On each scroll,
 * the listener measures the top and height of one cached header child in dp and calls
 * handleTitleBarChange. handleTitleBarChange reads those shared fields, so it must run only after
 * they are refreshed. When the header is below the list top, it moves the mask view down with the
 * header; when the header has scrolled up, it blends the title colors.
 */
package com.lorreno.x.robot.phone.rear.album;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.AlbumResponse;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.activity.util.ColorEvaluator;
import com.lorreno.x.robot.phone.activity.view.ActivityIntroductionHeaderView;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.expandtextview.ExpandTextView;
import com.lorreno.x.ui.widget.CommonTitle;
import com.lorreno.x.ui.widget.smoonthlistview.SmoothListView;

/**
 * 专辑介绍页
 * */
public class AlbumIntroductionActivity extends BaseFragmentActivity{

    public static final String TAG = "32752" + AlbumIntroductionActivity.class.getSimpleName();

    private FrameLayout rootView;

    private CommonTitle commonTitle;

    private TextView commonTitleText;

    private View zhezhaoArea;

    /**
     * Built in initView with 0 and opaque white, then fed the scroll fraction in
     * handleTitleBarChange, as is the text color evaluator.
     */
    private ColorEvaluator commonTitleBgEvaluator;

    private ColorEvaluator commonTitleTextColorEvaluator;

    //标题栏在没有遮掩区域可见的时候的高度
    private final int titleViewHeight = 54;

    private ActivityIntroductionHeaderView activityIntroductionView;

    private SmoothListView introductionListView;

    public static final String EXTRA_KEY_ACTIVITY_ID = "extra_key_activity_id";

    public static final String EXTRA_KEY_ANIMATION_INFO = "extra_key_animation_info";

    // 专辑信息
    public static final String EXTRA_KEY_ALBUM_INFO = "extra_key_album_info";

    private ExpandTextView activityDiscreption;

    private AlbumResponse mAlbumInfo;
    private ImageView activityThumb;  //封面缩略图
    private View itemHeaderView;
    private ImageView animateActivityThumb; //用于转场动画
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_inroduction);
        handleIntent();
        initView();
    }

    /**
     * Reads the serialized AlbumResponse stored under EXTRA_KEY_ALBUM_INFO; a null intent closes
     * the page instead.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            Log.i(TAG, "handleIntent error intent then exit current page");
            finish();
            return;
        }
        mAlbumInfo = (AlbumResponse) intent.getSerializableExtra(EXTRA_KEY_ALBUM_INFO);
    }

    private void initView() {
        rootView = (FrameLayout) findViewById(R.id.rootView);

        commonTitle = (CommonTitle) findViewById(R.id.commonTitle);
        // Color 0 is transparent ARGB, so the title bar starts invisible over the cover and is
        // revealed only by scrolling.
        commonTitle.setBackgroundColor(0);
        commonTitle.setRightIcon(R.mipmap.common_share);
        commonTitle.setRightVisiable(View.VISIBLE);

        commonTitleText = (TextView) findViewById(R.id.common_title_text);
        commonTitleText.setTextColor(0);

        zhezhaoArea = findViewById(R.id.zhezhaoArea);

        activityIntroductionView = new ActivityIntroductionHeaderView(this);
        introductionListView = (SmoothListView) findViewById(R.id.introductionListView);
        activityIntroductionView.fillView(introductionListView);
        commonTitleTextColorEvaluator = new ColorEvaluator(this, 0, this.getResources().getColor(R.color.timeline_title_baby_name_color));
        commonTitleBgEvaluator = new ColorEvaluator(this, 0, 0xffffffff);
        introductionListView.setOnScrollListener(smoothScrollListener);

        activityDiscreption = (ExpandTextView) findViewById(R.id.activityDiscreption);
        activityThumb = (ImageView) findViewById(R.id.activityThumb);
        animateActivityThumb = (ImageView)findViewById(R.id.animateActivityThumb);
        // Half the screen width after px2dp, so it is in the same units as headerViewTopMargin,
        // which also goes through px2dp.
        imageViewHeight = Utils.px2dp(this, Utils.getScreenWidth(this)) / 2;
    }

    /**
     * True only while the list is at rest; scroll state 0 is AbsListView's idle state.
     */
    private boolean isScrollIdle;

    /**
     * Header top in dp: positive while the header sits below the list top, negative once it has
     * scrolled past. It starts at 0, so the first onScroll passes the refresh check.
     */
    private int headerViewTopMargin;
    private int headerViewHeight;

    private int imageViewHeight;

    private SmoothListView.OnSmoothScrollListener smoothScrollListener = new SmoothListView.OnSmoothScrollListener() {
        @Override
        public void onSmoothScrolling(View view) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            isScrollIdle = scrollState == 0;
            Log.i(TAG, " onScrollStateChanged isScrollIdle : " + isScrollIdle);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // The header child is looked up once and then cached. Index 1 - firstVisibleItem finds
            // adapter position 1 while the first visible item is 0 or 1. If that index is out of
            // range, getChildAt returns null and the lookup is retried on the next scroll.
            if (itemHeaderView == null) {
                itemHeaderView = introductionListView.getChildAt(1 - firstVisibleItem);
            }
            if (itemHeaderView != null) {
                int endMargin = Utils.px2dp(AlbumIntroductionActivity.this, itemHeaderView.getTop());
                Log.i(TAG, " onScroll isScrollIdle : " + isScrollIdle + " endMargin " + endMargin);
                // At rest with the header exactly at the top, the title is forced back to
                // transparent.
                if(isScrollIdle && endMargin == 0){
                    commonTitleText.setTextColor(0);
                    commonTitle.setBackgroundColor(0);
                }
            }

            // Margins are only refreshed while scrolling or while the header is not above the top,
            // so after the list settles with the header scrolled up, the title colors stay as they
            // were.
            if (!isScrollIdle || headerViewTopMargin >= 0) {
                if (itemHeaderView != null) {
                    headerViewTopMargin = Utils.px2dp(AlbumIntroductionActivity.this, itemHeaderView.getTop());
                    headerViewHeight = Utils.px2dp(AlbumIntroductionActivity.this, itemHeaderView.getHeight());
                }
                Log.i(TAG, " onScrollStateChanged headerViewTopMargin " + headerViewTopMargin);
                handleTitleBarChange();
            }
        }
    };

    private void handleTitleBarChange() {
        if (headerViewTopMargin >= 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) zhezhaoArea.getLayoutParams();
            if (headerViewTopMargin == 0) {
                params.topMargin = 0;
            } else {
                // The margin is held in dp, so it is converted back to pixels for the layout
                // params, which keeps the mask aligned with the header.
                params.topMargin = Utils.dp2px(AlbumIntroductionActivity.this, headerViewTopMargin);
            }
            zhezhaoArea.setLayoutParams(params);
            if (headerViewTopMargin == 0) {
                commonTitleText.setTextColor(0);
                commonTitle.setBackgroundColor(0);
            }
        } else {
            // The fade range is imageViewHeight - titleViewHeight. For example, with 180 and 54
            // the range is 126: a margin of -63 gives fraction 0.5, and a margin of -200 is
            // replaced by 126, so abs gives fraction 1.
            if (headerViewTopMargin < -(imageViewHeight - titleViewHeight)) {
                headerViewTopMargin = imageViewHeight - titleViewHeight;
            }
            float space = Math.abs(headerViewTopMargin) * 1.0f;
            float fraction = space / (imageViewHeight - titleViewHeight);
            Log.i(TAG, " onScrollStateChanged fraction " + fraction);
            // The clamps keep the evaluator input in [0,1], for instance if imageViewHeight were
            // below titleViewHeight and made the divisor negative.
            if (fraction < 0) {
                fraction = 0;
            }

            if (fraction > 1) {
                fraction = 1;
            }

            // Text and background use the same fraction, so they fade in together.
            commonTitleText.setTextColor(commonTitleTextColorEvaluator.evaluate(fraction));
            commonTitle.setBackgroundColor(commonTitleBgEvaluator.evaluate(fraction));
        }
    }
}
