/*
 * Plays one local video, passed in through newInstance's argument bundle, on a SurfaceView with a
 * seek bar and labels for elapsed and total time. A MediaPlayer exists only between
 * surfaceCreated, which builds it and prepares it asynchronously, and surfaceDestroyed, which
 * releases it and stops the progress runnable, so every control checks for null. onPrepared fills
 * in the total time, sets the seek bar range in milliseconds and starts playback along with
 * updateThread. Taps on the root view or the surface post a MyEvent so the activity toggles its
 * bars, and leaving the page pauses playback through setUserVisibleHint.
 */
package com.lorreno.x.robot.phone.recode;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.eventbus.MyEvent;
import com.lorreno.x.robot.phone.more.setttings.SetActivity;

import de.greenrobot.event.EventBus;

public class SeeLocalVideoFragment extends BaseFragment implements View.OnClickListener ,SurfaceHolder.Callback ,MediaPlayer.OnVideoSizeChangedListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener {
    private VideoAndPicInfo info;
    private ImageView play;
    MediaPlayer mediaPlayer;
    private TextView current;
    private TextView total;
    private SurfaceView surfaceView;
    private SeekBar seekBar;
    private LinearLayout ll_play;
    private boolean isAlarm=false;
    /**
     * Schedules updateThread; the same instance is used to remove it when the surface goes away.
     */
    Handler handler=new Handler();
    SurfaceHolder surfaceHolder;
    //视频高度
    int mVideoHeight;
    //视频宽度
    int mVideoWidth;

    /**
     * Reposts itself every 100 ms only while the player is playing, so a pause or completion ends
     * the loop and something must post it again. For example, at 125000 ms, mm is 2 and ss is 5.
     */
    Runnable updateThread=new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer!=null&&mediaPlayer.isPlaying()){
                int mm= mediaPlayer.getCurrentPosition()/1000/60;
                int ss=mediaPlayer.getCurrentPosition()/1000%60;
                String text= Utils.unitFormat(mm)+":"+Utils.unitFormat(ss);
                current.setText(text);
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(updateThread,100);
            }
        }
    };

    public static SeeLocalVideoFragment newInstance(VideoAndPicInfo info,boolean isAlarm) {
        SeeLocalVideoFragment fragment = new SeeLocalVideoFragment();
        Bundle args = new Bundle();
        // Stores the item under "param1", which initView reads back.
        args.putSerializable("param1", info);
        args.putBoolean("isAlarm",isAlarm);
        fragment.setArguments(args);
        return fragment;
    }

    public SeeLocalVideoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager calls this when the page becomes current or stops being current. Whenever the
        // fragment is not both hinted visible and visible, a playing video is paused and the icon
        // reset; before the surface exists the player is null and nothing happens.
        if (isVisibleToUser&&isVisible()){
            Log.d("====","isVisibleToUser  相当于Fragment的onResume");
        }else{
            Log.d("====","isVisibleToUser  相当于Fragment的onPause");
            if (mediaPlayer!=null&&mediaPlayer.isPlaying()){
               mediaPlayer.pause();
                play.setImageResource(R.mipmap.icon_play_3);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.seelocalvideofragment, container, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyEvent myEvent=new MyEvent();
                myEvent.hideLayout=true;
                EventBus.getDefault().post(myEvent);
            }
        });
        initView(view);
        initLinstener();
        initData();
        return view;
    }

    void initView(View view){
        // Read before the surface callback is registered, because prepareVideo needs info.picUrl.
        info= (VideoAndPicInfo) getArguments().getSerializable("param1");
        surfaceView= (SurfaceView) view.findViewById(R.id.surface);
        seekBar= (SeekBar) view.findViewById(R.id.sk_seekbar);
        total= (TextView) view.findViewById(R.id.tv_total_time);
        current= (TextView) view.findViewById(R.id.tv_current_time);
        play= (ImageView) view.findViewById(R.id.iv_play);
        ll_play= (LinearLayout) view.findViewById(R.id.ll_play);
        surfaceHolder=surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Older Android versions need this surface type for MediaPlayer to draw into it; later
        // versions set it automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers the host activity, not this fragment. The check is needed because every video
        // page in the pager runs this for the same activity.
        if (!EventBus.getDefault().isRegistered(getActivity())){
            EventBus.getDefault().register(getActivity());
        }
    }

    void initLinstener(){
        ll_play.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress is in milliseconds because the maximum is the duration. The label
                // updates on user drags and also on setProgress calls from updateThread.
                int mm= progress/1000/60;
                int ss=progress/1000%60;
                String text=Utils.unitFormat(mm)+":"+Utils.unitFormat(ss);
                current.setText(text);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
              // Seeks only when the drag ends, not on every progress change.
              if (mediaPlayer!=null){
                  mediaPlayer.seekTo(seekBar.getProgress());
              }
            }
        });
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("=====","=====onclick======");
                MyEvent myEvent=new MyEvent();
                myEvent.hideLayout=true;
                EventBus.getDefault().post(myEvent);
            }
        });
    }

    void initData(){

    }

    @Override
    public void onEvent(MyEvent eventData) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.set:
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;
            case R.id.ll_play:
                // With mediaPlayer null, meaning the surface is not yet created or already
                // destroyed, a tap does nothing.
                if (mediaPlayer!=null&&mediaPlayer.isPlaying()){
                    play.setImageResource(R.mipmap.icon_play_3);
                    mediaPlayer.pause();
                }else if (mediaPlayer!=null){
                    play.setImageResource(R.mipmap.icon_stop_3);
                    mediaPlayer.start();
                    // Posting restarts the progress loop, which stopped itself when playback
                    // paused.
                    handler.post(updateThread);
                }
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        long start=System.currentTimeMillis();
        prepareVideo();
        long end =System.currentTimeMillis();
        Log.d("TEST",""+(end-start));
    }

    /**
     * Makes a new player each time the surface is created. prepareAsync returns at once and
     * onPrepared fires later. If setup throws, for example on a bad path, the exception is printed
     * and no prepared callback follows.
     */
    private void prepareVideo(){
        try {
            mediaPlayer=new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The display is attached before preparing so that frames are drawn into this
            // fragment's surface.
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setDataSource(info.picUrl);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (mediaPlayer!=null){
            if (mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer=null;
            // Removing the callback keeps updateThread from running against a released player.
            handler.removeCallbacks(updateThread);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both values stay zero until onVideoSizeChanged reports a real size.
        if (mVideoWidth == 0 || mVideoHeight == 0) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Height keeps the video's aspect ratio at full screen width, e.g. 1080 wide with a
            // 1920x1080 video gives 607. Nothing is resized until a size has been reported.
            int h = Utils.screenWidth(getActivity()) * mVideoHeight / mVideoWidth;
            ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
            lp.width = Utils.screenWidth(getActivity());
            lp.height = h;
            Log.d("TEST","PORTRAIT widht="+lp.width);
            Log.d("TEST","PORTRAIT height="+lp.height);
            surfaceView.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
            // In landscape, a wide video fills the screen width and a tall one fills the screen
            // height. For example, a 720x1280 video with a screen height of 1080 gives a width of
            // 1080*720/1280 = 607.
            if (mVideoWidth > mVideoHeight) {
                lp.width = Utils.screenWidth(getActivity());
                lp.height = Utils.screenWidth(getActivity()) * mVideoHeight / mVideoWidth;
            }else {
                lp.width = Utils.screenHeight(getActivity()) * mVideoWidth / mVideoHeight;
                lp.height = Utils.screenHeight(getActivity());
            }
            Log.d("TEST","widht="+lp.width+"screenW="+Utils.screenWidth(getActivity()));
            Log.d("TEST","height="+lp.height);
            surfaceView.setLayoutParams(lp);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Reports with a zero size are ignored. A real size is stored for onConfigurationChanged,
        // and the surface is fitted to the screen width in the same way as in portrait.
        if (width != 0 && height != 0) {
            this.mVideoHeight = height;
            this.mVideoWidth = width;
            int h = Utils.screenWidth(getActivity()) *mVideoHeight / mVideoWidth;
            ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
            lp.width = Utils.screenWidth(getActivity());
            lp.height = h;
            surfaceView.setLayoutParams(lp);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the host activity that onViewCreated registered.
        EventBus.getDefault().unregister(getActivity());
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        //装载完成
        int mm= mediaPlayer.getDuration()/1000/60;
        int ss=mediaPlayer.getDuration()/1000%60;
        String text=Utils.unitFormat(mm)+":"+Utils.unitFormat(ss);
        total.setText(text);
        // The maximum is set to the duration in milliseconds, so seek bar progress and seekTo use
        // the same units.
        seekBar.setMax(mediaPlayer.getDuration());
        seekBar.setProgress(0);
        // The runnable is only queued here and runs after start below, when isPlaying is already
        // true, so the loop keeps going.
        handler.post(updateThread);
        mediaPlayer.start();
        play.setImageResource(R.mipmap.icon_stop_3);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        //播放完成
        seekBar.setProgress(0);
        // updateThread has already stopped because isPlaying is false. A tap on ll_play calls
        // start, which plays again from the beginning after completion.
        play.setImageResource(R.mipmap.icon_play_3);
    }
}
