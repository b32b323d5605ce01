/*
 * Home-screen card for the day's suggested item: an image loaded from a URL, a name, a source, a
 * play button and a push button. As a HomeAudioPlayController it keeps a play state that an
 * outside controller moves between stages, and it swaps the play or pause icon to match. Clicks on
 * the play and push buttons are passed to one listener set from outside. setViewData fills the
 * card and setEmptyData shows a default background picture instead.
 */
package com.lorreno.x.robot.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.home.HomeAudioPlayController;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class HomeTodayAdviceView extends LinearLayout implements View.OnClickListener, HomeAudioPlayController{
    private View AdviceBg;
    private ImageView adviceImage;
    private ImageView playImage;
    private ImageView bottomImage;
    private TextView pushButton;
    private TextView adviceNameText;
    private TextView adviceFromText;
    private View.OnClickListener onClickListener;


    /**
     * Only changed by the controller methods; clicks do not change it.
     */
    private int playState = 1;//1=init 2=playing 3=pause 4=completed

    public HomeTodayAdviceView(Context context) {
        super(context);
        initView(context);
    }

    public HomeTodayAdviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setViewData(String imgUrl,String adviceName, String adviceFrom){
        // Clears the default picture so the loaded image and texts show, and shows both buttons.
        AdviceBg.setBackgroundResource(0);
        adviceNameText.setText(adviceName);
        adviceFromText.setText(adviceFrom);
        pushButton.setVisibility(VISIBLE);
        playImage.setVisibility(VISIBLE);
        ImageLoader.getInstance().displayImage(imgUrl, adviceImage, getOptions());
    }

    public void setEmptyData(){
        // Hides both buttons with GONE, so they take no space. The previously loaded image is not
        // cleared here.
        AdviceBg.setBackgroundResource(R.mipmap.home_morentu_aoerfuyingyue);
        pushButton.setVisibility(GONE);
        playImage.setVisibility(GONE);
        adviceNameText.setText("");
        adviceFromText.setText("");
    }

    @Override
    public int getPlayState() {
        return playState;
    }

    @Override
    public void initPlayState() {
        playState = 1;
        playImage.setImageResource(R.mipmap.home_icon_play);
    }

    @Override
    public void toPlayState() {
        playState = 2;
        // Only the playing state shows the pause icon; every other state shows the play icon.
        playImage.setImageResource(R.mipmap.home_icon_pause);
    }

    @Override
    public void toPauseState() {
        playState = 3;
        playImage.setImageResource(R.mipmap.home_icon_play);
    }

    @Override
    public void toCompletedState() {
        playState = 4;
        playImage.setImageResource(R.mipmap.home_icon_play);
    }

    @Override
    public void cancelPlay() {
        // Same effect as initPlayState: back to state 1 with the play icon.
        playState = 1;
        playImage.setImageResource(R.mipmap.home_icon_play);
    }

    @Override
    public int getSourceType() {
        return 2;
    }

    public void setViewOnClickListener(View.OnClickListener onClickListener){
        // Without a listener, clicks on both buttons are ignored; the listener can tell them apart
        // by view id.
        this.onClickListener = onClickListener;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_today_advice_layout, this);

        Log.i("25837","HomeTodayAdviceView initView");
        AdviceBg = findViewById(R.id.today_advice_bg);
        adviceImage = (ImageView) findViewById(R.id.today_advice_img);
        playImage = (ImageView) findViewById(R.id.today_advice_play);
        bottomImage = (ImageView) findViewById(R.id.bottom_img);
        pushButton = (TextView) findViewById(R.id.today_advice_push_btn);
        adviceNameText = (TextView) findViewById(R.id.today_advice_video_name);
        adviceFromText = (TextView) findViewById(R.id.today_advice_video_origin);

        // One handler serves both buttons and passes the clicked view on.
        playImage.setOnClickListener(this);
        pushButton.setOnClickListener(this);
    }

    private DisplayImageOptions getOptions() {

        // A new options object is built on each load, with the same default picture for loading,
        // an empty URI and failure.
        DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .showImageOnLoading(R.mipmap.home_pic_aoerfumusic)
                .showImageForEmptyUri(R.mipmap.home_pic_aoerfumusic)
                .showImageOnFail(R.mipmap.home_pic_aoerfumusic)
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        return mDisplayImageOptions;
    }

    @Override
    public void onClick(View v) {
                Log.i("25837","HomeTodayAdviceView onClick:"+v.getId());
                if(onClickListener != null){
                    Log.i("25837","HomeTodayAdviceView onClick to home pager");
                    onClickListener.onClick(v);
                }
    }
}
