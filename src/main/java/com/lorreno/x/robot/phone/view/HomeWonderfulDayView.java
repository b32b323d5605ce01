/*
 * Renders a home-screen card of growth videos. setWinderfulData defers to postRefreshView on the
 * UI thread, which fills a current-day tile from the list's first entry and an earlier-day tile
 * from its second, or switches to a no-device panel when the first entry's type is not "1".
 * initView, run by every constructor, binds the child views and precomputes pixel scroll offsets
 * from the screen width, so all other methods rely on it having run. measureBabyIcon places the
 * round avatar over each tile's picture as fractions of the tile size, while setBabyIcon loads the
 * avatar image and hides it until a refresh places it. One click listener is shared by the two
 * tiles, the more button and the no-device image.
 */
package com.lorreno.x.robot.phone.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.GrowupVideos;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.ui.widget.imageView.SuperImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * Home card with two day tiles (earlier and current) in a horizontal scroll, plus a no-device
 * panel that replaces the scroll. Every constructor inflates the layout and binds the child views.
 */
public class HomeWonderfulDayView extends FrameLayout {
    /** 每个子view的宽高为 296 * 148dp, 间距 10dp */
    private final float SCROLL_MAX_WIDTH = 760;
    private final int SCROLL_CHILD_WIDTH = 296;
    private final int SCROLL_CHILD_SPACE = 10;
    /**
     * Total horizontal margin in dp that initView subtracts from the screen width to size the
     * no-device image.
     */
    private final int NO_DEVICE_MARGAIN_LEFT_RIGHT = 30;

    /** 添加头像数据写死 */
    private final double DEFAULT_RADIUS_PERCENT = 0.136f;
    /**
     * Fallback avatar placement used with the bundled tile picture: X is a fraction of the tile
     * width applied as a left margin, Y a fraction of the tile height applied as a bottom margin.
     */
    private final double DEFAULT_X_PERCENT = 0.039f;
    private final double DEFAULT_Y_PERCENT = 0.251f;

    /** scrollview 中间点 */
    private int scrollMiddlePos;
    /** scrollview 右临界点 */
    private int scrollRightPos;
    /** 获取屏幕宽 */
    private int screenWidth;
    /** 中间滚动区域左临界值 */
    private int leftValve;
    /** 中间滚动区域右临界值 */
    private int rightValve;
    /** 手指按下的x轴位置 */
    private int scrollDownX;
    private final int SCROLL_STATE_MIDLLE = 0;
    private int scrollLeftPos = 0;
    /**
     * Set to SCROLL_STATE_MIDLLE each time scrollToMiddleChild runs.
     */
    private int scrollState = SCROLL_STATE_MIDLLE;
    /** 无设备view */
    private View noDeviceView;
    /**
     * Kept because inflation and image loading need the context after construction.
     */
    private Context context;
    private HorizontalScrollView hScroll;

    private View earlierDayView;
    private SuperImageView earlierBabyImg;
    private ImageView earlierImg;
    private TextView earlierDateText;
    private TextView earlierPhotoText;
    private ImageView earlierNodataImg;

    private View currentDayView;
    private SuperImageView currentBabyImg;;
    private ImageView currentImg;
    private TextView currentDateText;
    private TextView currentPhotoText;

    private ImageView moreImg;
    private ImageView currentNodataImg;
    private ImageView noDeviceImg;

    /**
     * Programmatic use; like the attribute constructors it runs initView, so all child fields are
     * set after construction.
     */
    public HomeWonderfulDayView(Context context) {
        super(context);
        this.context = context;
        initView();
        initScrollFix();
    }

    public HomeWonderfulDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initScrollFix();
    }

    public HomeWonderfulDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        initScrollFix();
    }

    /**
     * 绑定数据
     *
     * @param wonderfulDayVideo 成长视频集合
     */
    public void setWinderfulData(ArrayList<GrowupVideos> wonderfulDayVideo) {
        // Deferring through post runs the refresh from the view's UI-thread message queue, after
        // whatever UI work is already queued.
        post(new Runnable() {
            @Override
            public void run() {
                postRefreshView(wonderfulDayVideo);
            }
        });
    }


    /**
     * 刷新视频数据
     * @param wonderfulDayVideo
     */
    private void postRefreshView(ArrayList<GrowupVideos> wonderfulDayVideo) {
        Log.d("25837","setWinderfulData wonderfulDayVideo:"+ wonderfulDayVideo);
        // A null or empty list keeps the scroll visible with both no-data placeholders shown, and
        // leaves the tiles' earlier text and pictures as they were.
        if (wonderfulDayVideo == null || (wonderfulDayVideo != null && wonderfulDayVideo.size() == 0)) {
            //什么都没有的时候显示“空”
            currentNodataImg.setVisibility(View.VISIBLE);
            earlierNodataImg.setVisibility(View.VISIBLE);
            noDeviceView.setVisibility(View.GONE);
            hScroll.setVisibility(View.VISIBLE);
            return;
        }
        // Index 0 feeds the current-day tile and index 1, when present, the earlier-day tile;
        // entries after the second are ignored.
        GrowupVideos tGrowupvideo = wonderfulDayVideo.get(0);
        GrowupVideos yGrowupvideo = null;
        if (wonderfulDayVideo.size() > 1){
            yGrowupvideo = wonderfulDayVideo.get(1);
        }

        // Only type "1" fills the tiles; any other type, including null, hands the first entry to
        // showNodevice.
        if("1".equals(tGrowupvideo.getType())){
            hScroll.setVisibility(View.VISIBLE);
            noDeviceView.setVisibility(View.GONE);
            currentDateText.setText(getDateString(tGrowupvideo.getDate()));
            // Entry colors fall back to the given hex defaults when they are missing or cannot be
            // parsed, see formatColorFromString.
            currentDateText.setTextColor(formatColorFromString(tGrowupvideo.getIconDateColor(),"#d06361"));
            currentPhotoText.setTextColor(formatColorFromString(tGrowupvideo.getIconTextColor(),"#999999"));
            currentNodataImg.setVisibility(View.GONE);

            //有模板地址时加载网络图片，否则使用默认图片资源
            if(tGrowupvideo.getTemplateUrl() != null){
                ImageLoaderHelper.getInstance().GlideImageLoader(context, tGrowupvideo.getTemplateUrl(), currentImg,0,null,false);
                // With a template picture, the avatar offsets come from the entry's own centre
                // fractions instead of the defaults.
                measureBabyIcon(currentBabyImg, tGrowupvideo.getIconCenterX(), tGrowupvideo.getIconCenterY(), tGrowupvideo.getIconRadii());

            }else{
                currentImg.setImageResource(R.mipmap.home_pic_wonderfulday_01);
                measureBabyIcon(currentBabyImg, DEFAULT_X_PERCENT, DEFAULT_Y_PERCENT, DEFAULT_RADIUS_PERCENT);
            }
            // Without a second entry only the earlier tile's placeholder is shown; that tile's
            // date, colors and picture keep whatever a previous refresh set.
            if(yGrowupvideo != null){
                earlierNodataImg.setVisibility(View.GONE);
                earlierDateText.setText(getDateString(yGrowupvideo.getDate()));
                earlierDateText.setTextColor(formatColorFromString(yGrowupvideo.getIconDateColor(),"#d06361"));
                earlierPhotoText.setTextColor(formatColorFromString(yGrowupvideo.getIconTextColor(),"#999999"));
                earlierNodataImg.setVisibility(View.GONE);
                if(yGrowupvideo.getTemplateUrl() == null){
                    earlierImg.setImageResource(R.mipmap.home_pic_wonderfulday_01);
                    measureBabyIcon(earlierBabyImg, DEFAULT_X_PERCENT, DEFAULT_Y_PERCENT, DEFAULT_RADIUS_PERCENT);
                }else{
                    ImageLoaderHelper.getInstance().GlideImageLoader(context, yGrowupvideo.getTemplateUrl(), earlierImg,0,null,false);
                    measureBabyIcon(earlierBabyImg, yGrowupvideo.getIconCenterX(), yGrowupvideo.getIconCenterY(), yGrowupvideo.getIconRadii());
                }
            }else{
                earlierNodataImg.setVisibility(View.VISIBLE);
            }
            // Each refresh that fills the tiles re-centres the scroll on the current-day child.
            scrollToMiddleChild();

        }else{
            //没有设备的现实
            showNodevice(tGrowupvideo.getThumbUrl(),tGrowupvideo.getIconCenterX(), tGrowupvideo.getIconCenterY(), tGrowupvideo.getIconRadii());
        }
    }

    /**
     * 将16进制颜色值转换成argb形式
     * @param iconDateColor
     * @param defaultColor
     * @return
     */

    private int formatColorFromString(String iconDateColor,String defaultColor) {
        // The default is parsed first so it is returned whenever the override is null or rejected
        // by Color.parseColor; for example an override of "#zz" logs an error and yields the
        // default.
        int color = Color.parseColor(defaultColor);
        if(iconDateColor != null && iconDateColor != null){
            try {
                color =  Color.parseColor(iconDateColor);
            } catch(IllegalArgumentException e){
                Log.e("25837", "formatColorFromString error :iconDateColor="+iconDateColor);
            }
        }
        return color;
    }


    /**
     * 将头像在成长视频中实际显示出现
     */
    private void measureBabyIcon(ImageView imageView, Double iconCenterX, Double iconCenterY, Double iconRadii) {
        // The icon's params are cast to FrameLayout.LayoutParams, so the icon must sit directly in
        // a FrameLayout.
        FrameLayout.LayoutParams fps = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // The tile is taken as SCROLL_CHILD_WIDTH dp wide and half as tall, and fractions are
        // truncated to whole pixels. For example, at 2 px per dp the tile is 592 by 296, so the
        // default fractions give a left margin of 23 and a bottom margin of 74.
        int width = Utils.dip2px(context, SCROLL_CHILD_WIDTH);
        int height = width/2;
        int left = (int) (iconCenterX * width);
        int bottom = (int) (iconCenterY * height);

        fps.setMargins(left,0,0,bottom);
        // Reapplying the params and making the icon visible undoes the INVISIBLE state that
        // setBabyIcon leaves.
        imageView.setLayoutParams(fps);
        imageView.setVisibility(View.VISIBLE);
    }

    private String getDateString(String date) {
        Log.d("25837", "getDateString date＝"+ date);
        // Characters 4 and 5 form the first part and everything from index 6 the second, each
        // losing one leading zero; a string whose tail after four characters is "0305" returns
        // "3.5".
        String yue = date.substring(4,6);
        if(yue != null && yue.startsWith("0")){
            yue = yue.substring(1);
        }
        String ri = date.substring(6);
        if(ri != null && ri.startsWith("0")){
            ri = ri.substring(1);
        }
        Log.d("25837", "getDateString date＝"+ date + "　－＞"+yue+"."+ri);
        return yue+"."+ri ;
    }

    /**
     * 没有设备时处理
     */
    private void showNodevice(String url, Double iconCenterX, Double iconCenterY, Double iconRadii) {
        // INVISIBLE rather than GONE keeps the scroll's space in the layout while the no-device
        // panel shows.
        noDeviceView.setVisibility(View.VISIBLE);
        hScroll.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置用户头像
     */
    public void setBabyIcon(String url){
        Log.i("25837","setBabyIcon url"+url);
        // Both avatars are hidden here and become visible only when measureBabyIcon places them
        // during a refresh.
        earlierBabyImg.setVisibility(INVISIBLE);
        currentBabyImg.setVisibility(INVISIBLE);
        // A null or empty URL uses the bundled default avatar directly; otherwise the circular
        // loader is given the URL along with that same default resource.
        if(!TextUtils.isEmpty(url)){
            ImageLoaderHelper.getInstance().GlideCircleImageLoader(context, url, earlierBabyImg, R.mipmap.common_babyicon_160_default);
            ImageLoaderHelper.getInstance().GlideCircleImageLoader(context, url, currentBabyImg, R.mipmap.common_babyicon_160_default);
        }else{
            earlierBabyImg.setImageResource(R.mipmap.common_babyicon_160_default);
            currentBabyImg.setImageResource(R.mipmap.common_babyicon_160_default);
            Log.i("25837","setBabyIcon url is empty");
        }
    }

    /**
     * Sets both avatars from one resource and hides them, matching the URL overload.
     */
    public void setBabyIcon(int resId){
        earlierBabyImg.setImageResource(resId);
        earlierBabyImg.setVisibility(INVISIBLE);
        currentBabyImg.setImageResource(resId);
        currentBabyImg.setVisibility(INVISIBLE);
    }


    /**
     * 设置点击事件
     */
    public void setChildOnClickListener(View.OnClickListener clickListener){
        // The same listener serves four views, so it has to tell them apart, for example by view
        // id.
        earlierDayView.setOnClickListener(clickListener);
        currentDayView.setOnClickListener(clickListener);
        moreImg.setOnClickListener(clickListener);
        noDeviceImg.setOnClickListener(clickListener);
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's children under this FrameLayout,
        // and the findViewById calls below depend on that.
        LayoutInflater.from(context).inflate(R.layout.home_wonderful_day_layout, this);
        hScroll = (HorizontalScrollView) findViewById(R.id.wonderful_day_scroll);
        earlierDayView = findViewById(R.id.earlier_day_layout);
        earlierBabyImg = (SuperImageView) findViewById(R.id.earlier_baby_icon);
        earlierImg = (ImageView) findViewById(R.id.earlier_day_img);
        earlierDateText = (TextView) findViewById(R.id.earlier_date);
        earlierPhotoText = (TextView) findViewById(R.id.earlier_photo_text);
        earlierNodataImg = (ImageView) findViewById(R.id.earlier_no_data_img);

        currentDayView = findViewById(R.id.current_day_layout);
        currentBabyImg = (SuperImageView) findViewById(R.id.current_baby_icon);
        currentImg = (ImageView) findViewById(R.id.current_day_img);
        currentDateText = (TextView) findViewById(R.id.current_date);
        currentPhotoText = (TextView) findViewById(R.id.current_photo_text);
        currentNodataImg = (ImageView) findViewById(R.id.current_no_data_img);

        moreImg = (ImageView) findViewById(R.id.wonderful_more);
        //null devices view
        noDeviceView = findViewById(R.id.no_devices_layout);
        noDeviceImg = (ImageView) findViewById(R.id.no_device_img);
        screenWidth = Utils.getScreenWidth(context);
        // The no-device image is capped at the screen width minus the margin and half that height;
        // for example, a 1080 px screen with 60 px of margin allows at most 1020 by 510.
        int noDeviceWidth = screenWidth - Utils.dip2px(context, NO_DEVICE_MARGAIN_LEFT_RIGHT);
        int noDeviceHeight = noDeviceWidth/2;
        noDeviceImg.setMaxWidth(noDeviceWidth);
        noDeviceImg.setMaxHeight(noDeviceHeight);
        // 初始化位置
        scrollMiddlePos = Utils.dp2px(context, SCROLL_MAX_WIDTH - SCROLL_CHILD_WIDTH - SCROLL_CHILD_SPACE)- screenWidth /2;
        scrollRightPos = Utils.dp2px(context, SCROLL_MAX_WIDTH) - screenWidth;

        // Thresholds sit halfway between the left edge (0) and the middle, and between the middle
        // and the right edge; with the numbers above they are 184 and 404.
        leftValve = (scrollMiddlePos + scrollLeftPos) / 2;
        rightValve = (scrollMiddlePos + scrollRightPos) / 2;

    }

    @TargetApi(23)
    private void initScrollFix(){
    }

    /**
     * 回到中间child
     */
    private void scrollToMiddleChild() {
        // Jumps straight to the middle offset, then requests a smooth scroll to the same point,
        // and records the middle state.
        hScroll.scrollTo(scrollMiddlePos, 0);
        hScroll.smoothScrollTo(scrollMiddlePos, 0);
        scrollState = SCROLL_STATE_MIDLLE;
    }

    private DisplayImageOptions getOptions(){
        // Options that stretch the image to the target size, honour EXIF orientation, and cache in
        // memory and on disk.
        DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        return mDisplayImageOptions;
    }
}
