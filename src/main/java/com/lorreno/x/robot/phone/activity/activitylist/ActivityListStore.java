/*
 * Keeps the activity list for the list screen and answers actions sent through the Store base
 * class. Listeners registered in the constructor replace the raw ActivityResponse list when an
 * initial or refresh action returns a non-empty result, or raise one entry's join count after a
 * join. A synchronous handler turns a tapped position into an Intent for the introduction screen.
 * Every change to the raw list goes through refreshActivityItemList, which rebuilds the display
 * list and calls notifyDataChanged. Both lists keep one entry per activity in the same order, so a
 * display position names the same activity in the raw list.
 */
package com.lorreno.x.robot.phone.activity.activitylist;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.action.handler.SynHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.x.robot.lc.bussinessrestapi.client.civil.XimalayaSDKEnviroment;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ActivityResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.activity.util.AnimationInfo;

import java.util.ArrayList;

public class ActivityListStore extends Store implements ActivityListViewData
{
    /**
     * Action name answered by the synchronous handler below; callers pass the tapped position, a
     * Rect whose top is subtracted from the view's screen y, and the tapped view as args 0 to 2.
     */
    public static final String START_ACTIVITY_TNTRODUCTION = "start_activity_introductiuon";
    /**
     * Display items derived from activityResponseList; rebuilt only by refreshActivityItemList and
     * handed out as-is by getActivityList.
     */
    private ArrayList<ActivityItem> activityItemList = new ArrayList<>();
    /**
     * Raw activities in the order received; replaced by the init and refresh listeners and changed
     * in place by the join-count updates.
     */
    private ArrayList<ActivityResponse> activityResponseList = new ArrayList<>();

    public ActivityListStore()
    {

        // Initial list: a non-empty result replaces the raw list and counts as handled, while an
        // empty one leaves the current list and falls back to the default handling.
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                if ("lorreno.action.activity. ACTION_GET_INIT_ACTIVITY_LIST".equals(action.getActionName())) {
                    return true;
                }
                return false;
            }
            @Override
            public boolean onHandled(Action action) {
                boolean handled = false;
                ArrayList<ActivityResponse> cacheList = (ArrayList<ActivityResponse>) action.getResult();
                LogUtil.d(ActivityListActivity.TAG,"onHandled ACTION_GET_INIT_ACTIVITY_LIST cacheList : " + cacheList);
                if (!cacheList.isEmpty()) {
                    activityResponseList.clear();
                    activityResponseList.addAll(cacheList);
                    refreshActivityItemList();
                    handled = true;
                } else {
                    handled = super.onHandled(action);
                }
                return handled;
            }
        });

        // Refresh result: only an error-free, non-empty result replaces the list, so an empty
        // refresh keeps what is shown; the return value always comes from the default handling.
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                if ("lorreno.action.activity.ACTION_REFRESH_ACTIVITY_LIST".equals(action.getActionName())) {
                    return true;
                }
                return false;
            }
            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    ArrayList<ActivityResponse> refreshActivityList = (ArrayList<ActivityResponse>) action.getResult();
                    LogUtil.d(ActivityListActivity.TAG,"ACTION_REFRESH_ACTIVITY_LIST onHandled refreshActivityList " + refreshActivityList);
                    if (!refreshActivityList.isEmpty()) {
                        activityResponseList.clear();
                        activityResponseList.addAll(refreshActivityList);
                        refreshActivityItemList();
                    }
                }

                return super.onHandled(action);
            }
        });

        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                boolean canHandle = START_ACTIVITY_TNTRODUCTION.equals(action.getActionName());
                return  canHandle;
            }
            @Override
            public boolean handle(Action action) {
                int position = action.getIntArg(0);
                Rect shadowRect = (Rect) action.getArg(1);
                View imageView = (View) action.getArg(2);
                //封装ActionResult传递动画与活动信息
                int[] location = new int[2];
                imageView.getLocationOnScreen(location);
                int startX = location[0];
                // Screen y shifted up by shadowRect.top: a view at screen y 300 with a top of 60
                // gives a startY of 240.
                int startY = location[1] - shadowRect.top;
                int width = imageView.getWidth();
                int height = imageView.getHeight();

                // AnimationInfo takes a list of thumbnails; here it holds only the tapped
                // activity's one.
                ArrayList<String> thumbUrlList = new ArrayList<>();
                // position indexes the raw list directly and must be within its size.
                thumbUrlList.add(activityResponseList.get(position).getThumbUrl());
                AnimationInfo animationInfo=new AnimationInfo(true,startX,startY,width,height,thumbUrlList);

                Intent intent = new Intent();
                intent.putExtra("extra_key_activity_id", activityResponseList.get(position).getId());
                intent.putExtra("extra_key_animation_info", animationInfo);
                // The caller reads the Intent back as the action result, carrying the activity id
                // and the animation's start position and size.
                action.setResult(intent);
                return true;
            }
        });

        // After a successful join, the result is the joined activity's id as a Long; the first raw
        // entry with that id gets its join count raised by one and the display list is rebuilt. It
        // reports handled in every case, even on error or when no entry matches.
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                if ("lorreno.action.activity.ACTION_JOIN_ACTIVITY".equals(action.getActionName())) {
                    return true;
                }
                return false;
            }
            @Override
            public boolean onHandled(Action action) {
                LogUtil.d(XimalayaSDKEnviroment.TAG,"activity list store ACTION_JOIN_ACTIVITY onHandled action : " + action);
                boolean handled = true;
                if (!action.hasError()) {
                    long  activityId = (Long) action.getResult();
                    LogUtil.d(XimalayaSDKEnviroment.TAG,"activity list store ACTION_JOIN_ACTIVITY onHandled join success activityId : " + activityId);
                    // 找到活动，让他的参与人数加一
                    if (activityResponseList == null || activityResponseList.isEmpty()) {
                        return handled;
                    }
                    for (ActivityResponse activityResponse : activityResponseList) {
                        if (activityResponse.getId() == activityId) {
                            LogUtil.d("50339","activity list store ACTION_JOIN_ACTIVITY handle find it activity then add joinnumber for it");
                            activityResponse.setJoinNum(activityResponse.getJoinNum() + 1);
                            // refresh activity list
                            refreshActivityItemList();
                            break;
                        }
                    }
                }
                return handled;
            }
        });

        // Same join-count increase as the join listener, but the id comes from the action's first
        // long argument and no error check applies; it always returns true.
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return action.getActionName().equals("lorreno.action.activity.ACTION_INFORM_TO_CHANGE_JOIN_NUMBER");
            }

            @Override
            public boolean handle(Action action) {
                long currentActivityId = action.getLongArg(0);
                LogUtil.d("50339","ACTION_INFORM_TO_CHANGE_JOIN_NUMBER handle currentActivityId : " + currentActivityId);
                if (activityResponseList == null || activityResponseList.isEmpty()) {
                    return true;
                }
                for (ActivityResponse activityResponse : activityResponseList) {
                    if (activityResponse.getId() == currentActivityId) {
                        LogUtil.d("50339","ACTION_INFORM_TO_CHANGE_JOIN_NUMBER handle find it activity then add joinnumber for it");
                        activityResponse.setJoinNum(activityResponse.getJoinNum() + 1);
                        // refresh activity list
                        refreshActivityItemList();
                        break;
                    }
                }
                return true;
            }
        });
    }


    /**
     * Rebuilds the display list from the raw list in one pass, then notifies observers. The first
     * non-going entry is marked first-ended, and a going entry that is last or followed by a
     * non-going one is marked last-going; isLastGoing is never reassigned, so the other branches
     * pass false. For going, going, ended, ended the flags come out as none, last-going,
     * first-ended, none.
     */
    private void refreshActivityItemList() {
        activityItemList.clear();
        boolean isFirstEnded = true;
        boolean isLastGoing = false;
        int activityResponseListSize = activityResponseList.size();
        for (int i = 0; i < activityResponseListSize; i++) {
            ActivityResponse activityResponse = activityResponseList.get(i);
            // Checked first and switched off at once, so the first-ended mark goes to at most one
            // entry; later ended entries fall through to the last branch.
            if(isFirstEnded && !activityResponse.isGoing()){
                LogUtil.d("50339"," firstEnded activityResponse : " + activityResponse);
                ActivityItemEntity activityItemEntity=new ActivityItemEntity(activityResponse,isFirstEnded,isLastGoing);
                isFirstEnded = false;
                activityItemList.add(activityItemEntity);
            } else if (activityResponse.isGoing() && (i + 1 == activityResponseListSize || !activityResponseList.get(i+1).isGoing())) {
                LogUtil.d("50339"," lastGoing activityResponse : " + activityResponse);
                ActivityItemEntity activityItemEntity=new ActivityItemEntity(activityResponse,false,true);
                activityItemList.add(activityItemEntity);
            } else {
                LogUtil.d("50339"," normal activityResponse : " + activityResponse);
                ActivityItemEntity activityItemEntity = new ActivityItemEntity(activityResponse,false,isLastGoing);
                activityItemList.add(activityItemEntity);
            }
        }
        // Observers are told only after the whole list is rebuilt.
        notifyDataChanged();
    }

    @Override
    public ArrayList<ActivityItem> getActivityList() {
        return activityItemList;
    }
}
