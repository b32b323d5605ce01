/*
 * Binds today's schedule entries to list rows and tracks which audio entry is playing, so that
 * only one row's play button shows a playing state. The owner feeds in data together with the
 * playing position and state, and updates the state through changePlayState or stopPlay. Clicks go
 * out through ClassScheduleHandle: audio entries (resType 1) call onAudioPlay, other entries call
 * onVideoPlay, and the push button calls onPush. currentPlayBtn keeps the bound button of the
 * playing row so it can be reset when another row starts or playback stops.
 */
package com.lorreno.x.robot.phone.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.Schedule;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.home.view.ClassSchedulePlayTextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @类描述：今日课程
 */
public class TodayCourseAdapter extends BaseAdapter {
    /**
     * This map is shared by every instance and refilled by each constructor, keyed by class-type
     * name and holding a banner icon.
     */
    private static HashMap<String, Integer> Class_Types = new HashMap<String, Integer>();
    /**
     * The order must match the resource string array read in the constructor, since entries are
     * paired by index.
     */
    private static final int[] CLASS_TYPE_ICONS = {R.mipmap.home_banner_ketang_english,R.mipmap.home_banner_ketang_guoxue,
            R.mipmap.home_banner_ketang_gushi,R.mipmap.home_banner_ketang_huihua,R.mipmap.home_banner_ketang_kexue,
            R.mipmap.home_banner_ketang_qinzi,R.mipmap.home_banner_ketang_yinyue};

    private Context mContext;
    private ArrayList<Schedule> scheduleDatas;
    //播放按钮
    private ClassSchedulePlayTextView currentPlayBtn;
    //日程的播放状态回调
    private ClassScheduleHandle itemHandle;
    //日程当前的播放位置
    private int currentPlayPosition = -1;
    //日程当前的播放状态
    private int playState = 1;

    public TodayCourseAdapter(Context context){
        mContext = context;
        scheduleDatas = new ArrayList<Schedule>();
        // The string array may hold at most seven entries, the length of CLASS_TYPE_ICONS, or the
        // loop throws ArrayIndexOutOfBoundsException.
        String[] typeArrays = context.getResources().getStringArray(R.array.home_class_schedule_type_list);
        for(int i = 0;i < typeArrays.length;i++){
            Class_Types.put(typeArrays[i], CLASS_TYPE_ICONS[i]);
        }
    }

    /**
     * The list is not refreshed here, so the caller must notify the list afterwards.
     * currentPlayBtn is cleared because the old rows are about to be bound again, and getView sets
     * it again for the playing row.
     */
    public void setScheduleDatas(ArrayList<Schedule> datas, int play_position, int play_state){
        scheduleDatas.clear();
        if (datas != null){
            scheduleDatas.addAll(datas);
        }
        currentPlayPosition = play_position;
        playState = play_state;
        currentPlayBtn = null;
    }

    /**
     * 改变当前日程的播放状态
     * @param new_state
     */
    public void changePlayState(int new_state){
        playState = new_state;
    }

    /**
     * 日程的播放操作处理回调
     * @param handle
     */
    public void setItemHandle(ClassScheduleHandle handle){
        itemHandle = handle;
    }

    /**
     * Resets the playing position and state to their idle values and resets the one button that
     * was showing playback.
     */
    public void stopPlay(){
        currentPlayPosition = -1;
        playState = 1;
        if (currentPlayBtn != null){
            currentPlayBtn.initPlayState();
            currentPlayBtn = null;
        }
    }

    @Override
    public int getCount() {
        return scheduleDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return scheduleDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_today_course_item_layout,null);
            viewHolder.titleBg = (ImageView) convertView.findViewById(R.id.today_course_bg);
            viewHolder.thumbIcon = (ImageView) convertView.findViewById(R.id.today_course_icon);
            viewHolder.scheduleName = (TextView) convertView.findViewById(R.id.today_course_name);
            viewHolder.playBtn = (ClassSchedulePlayTextView) convertView.findViewById(R.id.item_play_text);
            viewHolder.pushBtn = (TextView) convertView.findViewById(R.id.item_push_text);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Schedule schedule = scheduleDatas.get(position);
        // A zero result means the class type has no local banner, so the cover is loaded from its
        // URL instead.
        int icon = getScheduleBg(schedule.getClassType());
        if(icon > 0) {
            viewHolder.titleBg.setImageResource(icon);
        } else {
            ImageLoaderHelper.getInstance().GlideImageLoader(mContext, schedule.getCoverUrl(),
                    viewHolder.titleBg, 0, null, false);
        }
        int timeIcon = getScheduleIconByTime(schedule.getClassTime());
        viewHolder.thumbIcon.setImageResource(timeIcon);
        viewHolder.scheduleName.setText(schedule.getClassName());
        if (schedule.getResType() == 1){
            if (currentPlayPosition == position){
                // The button is remembered so that stopPlay or a tap on another row can reset it
                // later. State values other than 2, 3 and 4 leave the button's look unchanged.
                currentPlayBtn = viewHolder.playBtn;
                switch (playState){
                    case 2:
                        viewHolder.playBtn.toPlayState();
                        break;
                    case 3:
                        viewHolder.playBtn.toPauseState();
                        break;
                    case 4:
                        viewHolder.playBtn.toCompletedState();
                        break;
                }
            }else {
                viewHolder.playBtn.initPlayState();
            }
        }else {
            viewHolder.playBtn.initPlayState();
            // Non-audio entries show the try-watch label on the same button.
            viewHolder.playBtn.setText(R.string.today_course_try_watch_text);
        }

        viewHolder.playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Being offline blocks only a tap on an idle button (state 1), so a button that is
                // already playing can still be tapped without a network.
                if(!Utils.isNetworkAvailable(mContext) &&
                        ((ClassSchedulePlayTextView)view).getPlayState() == 1) {
                    Toast.makeText(mContext, R.string.common_net_connect, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (schedule.getResType() == 1) {
                    ClassSchedulePlayTextView play_text_btn = null;
                    // Example: row 2 is playing and row 4 is tapped. Row 2's button is reset,
                    // currentPlayPosition becomes 4, and row 4's button is passed on. Tapping row
                    // 4 again passes null, which the handler receives for the row that is already
                    // current.
                    if (currentPlayPosition != position) {
                        play_text_btn = (ClassSchedulePlayTextView) view;
                        //之前的音频播放,初始化按钮的样式
                        if (currentPlayBtn != null) {
                            currentPlayBtn.initPlayState();
                        }
                        currentPlayPosition = position;
                    }
                    if (itemHandle != null) {
                        itemHandle.onAudioPlay(schedule, play_text_btn);
                    }
                } else {
                    if (itemHandle != null) {
                        itemHandle.onVideoPlay(schedule);
                    }
                }
            }
        });
        viewHolder.pushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemHandle != null){
                    itemHandle.onPush(schedule);
                }
            }
        });
        return convertView;
    }

    /**
     * Maps time types 1, 2 and 3 to label icons and returns 0 for any other value.
     */
    private static int getScheduleIconByTime(int time_type){
        int iconID = 0;
        switch (time_type){
            case 1:
                iconID = R.mipmap.home_label_ketang_morning;
                break;
            case 2:
                iconID = R.mipmap.home_label_ketang_afternoon;
                break;
            case 3:
                iconID = R.mipmap.home_label_ketang_qingzi;
                break;
        }
        return iconID;
    }

    /**
     * Returns 0 when the type is empty or not among the names loaded in the constructor.
     */
    private static int getScheduleBg(String classType) {
        int bg = 0;
        if (!TextUtils.isEmpty(classType) && Class_Types.containsKey(classType)) {
            bg = Class_Types.get(classType);
        }
        return bg;
    }

    class ViewHolder{
        private ImageView titleBg;
        private ImageView thumbIcon;
        private TextView scheduleName;
        private ClassSchedulePlayTextView playBtn;
        private TextView pushBtn;
    }

    public interface ClassScheduleHandle{
        /**
         * 课程试听
         * @param schedule
         */
        void onVideoPlay(Schedule schedule);

        /**
         * 音频的播放处理
         * @param schedule
         * @param ClassScheduleHandle
         */
        void onAudioPlay(Schedule schedule, HomeAudioPlayController ClassScheduleHandle);

        /**
         * 机器人推送该条日程
         * @param schedule
         */
        void onPush(Schedule schedule);
    }

    /**
     * Returns -1 when nothing is playing, which is the value after stopPlay.
     */
    public int getCurrentPlayPosition(){
        return currentPlayPosition;
    }

    public int getCurrentPlayState(){
        return playState;
    }
}
