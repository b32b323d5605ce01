/*
 * Plays the locally stored video files in a swipeable pager, with one VideoView per file. initData
 * gets the file paths from Utils.getAllVideoFile and builds a VideoView array at the same indices.
 * It hands that array to an inner PagerAdapter, which adds and removes those same view objects.
 * Page selection is the only place playback starts: the previously selected view is stopped, and
 * the new one is pointed at its path and restarted on completion so it loops. The back button
 * closes the screen and the share button opens a dialog anchored to the bottom of the screen.
 */
package com.lorreno.x.robot.phone.recode;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.ui.widget.MyVideoView;
import com.lorreno.x.ui.widget.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class SeeFromVideoActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    Dialog dialog;
    private TextView time;
    private List<String> videoList;
    private HackyViewPager mViewpager;
    private ImageView back;
    private RelativeLayout share;

    /**
     * Index of the page whose view was last started; onPageSelected reads it to stop that view
     * before overwriting it. It starts at 0, so the first selection of page 0 stops nothing.
     */
    private int position = 0;
    /**
     * Parallel to videoList: videoViews[i] plays videoList.get(i), and its length is the pager's
     * page count.
     */
    private VideoView[] videoViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seefromvideoactivity);
        initView();
        initLinstener();
        initData();
    }

    void initView() {
        back = (ImageView) findViewById(R.id.back);
        share = (RelativeLayout) findViewById(R.id.share);
        time = (TextView) findViewById(R.id.time);
        mViewpager = (HackyViewPager) findViewById(R.id.viewpager);
    }

    void initLinstener() {
        back.setOnClickListener(this);
        share.setOnClickListener(this);

    }

    void initData() {
        videoList = new ArrayList<>();
        videoList = Utils.getAllVideoFile(this);
        // Views are created once, up front, and the adapter only reuses them, so a page keeps the
        // same view object across being destroyed and re-instantiated.
        videoViews = new MyVideoView[videoList.size()];
        for (int i = 0; i < videoList.size(); i++) {
            MyVideoView videoView = new MyVideoView(this);
            videoViews[i] = videoView;
        }
        mViewpager.setAdapter(new SeePicAndVideoAdapter());
        mViewpager.setOnPageChangeListener(this);
        // With no video files the array is empty and the pager has no pages, so the initial
        // selection is skipped; calling it would index an empty array.
        if (videoViews.length > 0) {
            onPageSelected(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share:
                pop_select_baby();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        // The old view is stopped only when it belongs to a different page. For example, moving
        // from page 2 to page 3 stops videoViews[2] and then sets position to 3.
        if (this.position != position) {
            videoViews[this.position].stopPlayback();
        }
        this.position = position;
        final VideoView videoView = videoViews[position];
        final String url = videoList.get(position);
        // Playback starts only when a page is selected; the page shown first after setAdapter is
        // selected from initData.
        videoView.setVideoPath(url);
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

            }
        });
        // url is captured for this selection, so on completion the same file is loaded and started
        // again, looping until another page is selected.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (url == null) {
                    Toast.makeText(SeeFromVideoActivity.this, "找不到本地文件!", Toast.LENGTH_SHORT).show();
                } else {
                    videoView.setVideoPath(url);
                    videoView.start();
                }
            }

        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public class SeePicAndVideoAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(videoViews[position % videoViews.length], 0);
            return videoViews[position % videoViews.length];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(videoViews[position % videoViews.length]);

        }

        @Override
        public int getCount() {
            return videoViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page's view itself as
            // its key.
            return view == object;
        }

    }

    /**
     * Inflates the share layout, routes its three option views to this activity's onClick, and
     * shows it as a full-width dialog at the bottom of the screen.
     */
    private void pop_select_baby() {
        View view = LayoutInflater.from(this).inflate(R.layout.see_share_dialog, null);
        TextView wechat = (TextView) view.findViewById(R.id.wechat);
        TextView pengyouquan = (TextView) view.findViewById(R.id.pengyouquan);
        TextView weibo = (TextView) view.findViewById(R.id.weibo);
        wechat.setOnClickListener(this);
        pengyouquan.setOnClickListener(this);
        weibo.setOnClickListener(this);

        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // With BOTTOM|LEFT gravity, wl.x and wl.y below are offsets from the bottom-left corner: 0
        // from the left edge and 10 up from the bottom.
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);

        wl.x = 0;
        wl.y = 10;

        // Full width and content height take effect through setAttributes before show.
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        dialog.show();

    }

    /**
     * Builds the same dialog from the same layout and with the same window settings as
     * pop_select_baby.
     */
    private void pop_delete() {
        View view = LayoutInflater.from(this).inflate(R.layout.see_share_dialog, null);
        TextView wechat = (TextView) view.findViewById(R.id.wechat);
        TextView pengyouquan = (TextView) view.findViewById(R.id.pengyouquan);
        TextView weibo = (TextView) view.findViewById(R.id.weibo);
        wechat.setOnClickListener(this);
        pengyouquan.setOnClickListener(this);
        weibo.setOnClickListener(this);

        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);

        wl.x = 0;
        wl.y = 10;

        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        dialog.show();

    }

}
