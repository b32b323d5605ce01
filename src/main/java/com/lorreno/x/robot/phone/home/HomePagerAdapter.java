/*
 * Supplies the home list's rows from a caller-given list of views. Most entries are returned as
 * they are. Course and advice entries act as markers, and each getView call replaces them with
 * freshly built views filled from the schedule and advice data set through the setters. Each
 * rebuild copies the play position or play state from the view it replaces, so refreshes keep the
 * audio display. Stop and state requests are routed by source type to the most recently built
 * views and followed by notifyDataSetChanged. Pause and resume calls can hide the entry at
 * position 4.
 */
package com.lorreno.x.robot.phone.home;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.AdviceResource;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.Schedule;
import com.lorreno.x.robot.phone.home.view.HomeTodayCourseView;
import com.lorreno.x.robot.phone.view.HomeTodayAdviceView;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends BaseAdapter {
    /**
     * Starts empty. Course and advice entries here only select what getView builds; their own
     * instances are never returned.
     */
    private List<View> mDatas;
    private Context context;
    private TodayCourseAdapter.ClassScheduleHandle classScheduleHandle;
    /**
     * When false, getCount drops one row and positions from CLASS_SCHEDULE_ITEM_INDEX onward read
     * one entry further along.
     */
    private boolean isShowClassSchedule = true;
    private static final int CLASS_SCHEDULE_ITEM_INDEX = 4;
    /**
     * Holds the last course view built by getView. Its play position and state seed the next
     * rebuild, and it receives the stop and update calls.
     */
    private HomeTodayCourseView mTodayCourseView = null;
    private ArrayList<Schedule> schedules;
    /**
     * Holds the last advice view built by getView; it plays the same role for the advice row.
     */
    private HomeTodayAdviceView mTodayAdviceView;
    private View.OnClickListener onClickListener;
    private ArrayList<AdviceResource> resources;
    public HomePagerAdapter(Context context, View.OnClickListener onClickListener){
        this.context = context;
        this.onClickListener = onClickListener;
        mDatas = new ArrayList<>();
    }

    /**
     * A null list is ignored and the current views are kept. This setter does not refresh the
     * list.
     */
    public void setDatas (List<View> data){
        if(data != null){
            mDatas = data;
        }
    }

    public void setItemHandle(TodayCourseAdapter.ClassScheduleHandle classScheduleHandle) {
        this.classScheduleHandle = classScheduleHandle;

    }

    public void setTodayAdviceResource(ArrayList<AdviceResource> resources){
        this.resources = resources;
        notifyDataSetChanged();
    }

    public HomeTodayAdviceView getTodayAdviceView(){
        return mTodayAdviceView;
    }
    @Override
    public int getCount() {
        // Example: with six views and the schedule hidden, the count is five.
        return isShowClassSchedule ? mDatas.size() : (mDatas.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, and the type count equals the list size, so views
        // of different positions are not recycled into each other.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return mDatas.size();
    }

    @Override
    public View getItem(int position) {
        Log.i("25837","getItem = " + position);
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        Log.i("25837","getItemId = " + position);
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Log.i("25837","getView position = " + position);
        int index = position;

        // when the class schedule item is hidden, later positions shift by one
        if(!isShowClassSchedule && position >= CLASS_SCHEDULE_ITEM_INDEX){
            // Example: with the schedule hidden, position 4 reads mDatas index 5.
            index += 1;
        }

        View mTodayCourseView;
        if (mDatas.get(index) instanceof HomeTodayCourseView){
            // The chained assignment also updates the field, so later stop and update calls reach
            // the view that was just returned.
            mTodayCourseView = this.mTodayCourseView = createTodayCourseView();
        }else if(mDatas.get(index) instanceof HomeTodayAdviceView){
            // Uses INIT when no advice view exists yet; otherwise copies the replaced view's state
            // so a rebuild does not reset it.
            int previousState = HomeAudioPlayController.PLAY_STATE_INIT;
            if(mTodayAdviceView != null ){
                previousState = mTodayAdviceView.getPlayState();
            }
            mTodayAdviceView = new HomeTodayAdviceView(context);
            mTodayAdviceView.setViewOnClickListener(onClickListener);
            if(resources != null && resources.size() > 0){
                AdviceResource resource = resources.get(0);
                mTodayAdviceView.setViewData(resource.getCover(), resource.getTitle(), resource.getTypeName());
                // The state is restored only when advice data exists. With null or empty
                // resources, the new view shows empty data in its initial state.
                switch (previousState){
                    case HomeAudioPlayController.PLAY_STATE_PLAY:
                        mTodayAdviceView.toPlayState();
                        break;
                    case HomeAudioPlayController.PLAY_STATE_PAUSE:
                        mTodayAdviceView.toPauseState();
                        break;
                    case HomeAudioPlayController.PLAY_STATE_COMPLETED:
                        mTodayAdviceView.toCompletedState();
                        break;
                    case HomeAudioPlayController.PLAY_STATE_INIT:
                    default:
                        break;
                }
            }else{
                mTodayAdviceView.setEmptyData();
            }
            mTodayCourseView = mTodayAdviceView;
        }else{
            // Other entries are returned unchanged, so every call gives back the same instance.
            mTodayCourseView = mDatas.get(index);
        }
        return mTodayCourseView;
    }



    private HomeTodayCourseView createTodayCourseView() {
        // Values of -1 and INIT are passed on when no earlier course view exists.
        int position = -1;
        int playState = HomeAudioPlayController.PLAY_STATE_INIT;
        if(mTodayCourseView != null){
            position = mTodayCourseView.getCurrentPlayPosition();
            playState = mTodayCourseView.getCurrentPlayState();
        }
        HomeTodayCourseView todayCourseView = new HomeTodayCourseView(context);
        todayCourseView.setItemHandle(classScheduleHandle);
        todayCourseView.setTodayClassScheduleData(schedules,position,playState);
        return todayCourseView;
    }

    public void resumeClassScheduleItem() {
        // Refreshes only when the flag actually changes; the same check applies in
        // pauseClassScheduleItem.
        if(!isShowClassSchedule){
            isShowClassSchedule = true;
            notifyDataSetChanged();
        }
    }

    public void pauseClassScheduleItem() {
        if(isShowClassSchedule){
            isShowClassSchedule = false;
            notifyDataSetChanged();
        }
    }

    public HomeTodayCourseView getTodayCourseView() {
        return mTodayCourseView;
    }

    /**
     * Acts only on the views from the last getView. Before any getView call both fields are null,
     * so nothing happens.
     */
    public void stopAudioPlay(int sourceType) {
        switch (sourceType){
            case HomeAudioPlayController.SOURCE_TYPE_ALL:
                if(mTodayAdviceView != null){
                    mTodayAdviceView.cancelPlay();
                }
                // falls through to also stop the class schedule audio
            case HomeAudioPlayController.SOURCE_TYPE_CLASS_SCHEDULE:
                if(mTodayCourseView != null){
                    mTodayCourseView.stopAudioPlay();
                    // The refresh rebuilds the course view, which reads its position and state
                    // from this stopped view.
                    notifyDataSetChanged();
                }
                break;
            case HomeAudioPlayController.SOURCE_TYPE_TODAY_ADVICE:
                if(mTodayAdviceView != null){
                    mTodayAdviceView.cancelPlay();
                }
                break;
            default:
                break;
        }

    }

    /**
     * The list is stored as given, even if null, and handed to the next course view built.
     */
    public void setTodayClassScheduleData(ArrayList<Schedule> schedules) {
        this.schedules = schedules;
        notifyDataSetChanged();
    }

    public void updatePlayState(int sourceType, int playState) {
        // The current view is updated first and the list refreshed after it, because the rebuilt
        // view takes its state from that view. Source types other than the two checked here are
        // ignored.
        if(sourceType == HomeAudioPlayController.SOURCE_TYPE_CLASS_SCHEDULE){
            if(mTodayCourseView != null){
                mTodayCourseView.updatePlayState(playState);
                notifyDataSetChanged();
            }
        }else if(sourceType == HomeAudioPlayController.SOURCE_TYPE_TODAY_ADVICE){
            if(mTodayAdviceView != null){
                switch (playState){
                    case HomeAudioPlayController.PLAY_STATE_INIT:
                        mTodayAdviceView.initPlayState();
                        break;
                    case HomeAudioPlayController.PLAY_STATE_PLAY:
                        mTodayAdviceView.toPlayState();
                        break;
                    case HomeAudioPlayController.PLAY_STATE_PAUSE:
                        mTodayAdviceView.toPauseState();
                        break;
                    case HomeAudioPlayController.PLAY_STATE_COMPLETED:
                        mTodayAdviceView.toCompletedState();
                        break;
                    // An unknown play state leaves the advice view unchanged, but the list is
                    // still refreshed.
                    default:
                        break;
                }
                notifyDataSetChanged();
            }
        }
    }
}
