/*
 * Keeps the list of activities the user has joined and serves it to the rear screen. The
 * constructor registers listeners that update the shared response list when the get, refresh,
 * load-more and quit actions finish. It also registers synchronous handlers that answer click
 * actions by reading the entry at the given position. After every change the view items are
 * rebuilt from the response list, so the two lists stay parallel and one index addresses the same
 * activity in both. onActivityCreated starts the first load by posting the get action.
 */
package com.lorreno.x.robot.phone.rear;

import android.content.Intent;
import android.util.Log;
import android.util.Pair;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.action.handler.SynHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.RearShareInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.UserActivityResponse;

import java.util.ArrayList;
import java.util.List;

import com.lorreno.utils.LogUtil;

public class AlreadyInActivityStore extends Store implements RearAlreadyInActivityViewData {

    /**
     * Public so that views can post a like click by this name; its handler reads the item position
     * from the first int argument.
     */
    public static final String ACTION_CLICK_ZAN_ALREADY_IN_ACTIVITY
            = "action_click_zan_already_in_activity";

    /**
     * Status value compared with getStatus() in refreshAlreadyInActivityItemList; only the first
     * entry carrying it gets the isFirstEnded flag.
     */
    private static final int ACITIVY_END_FLAG = 3;

    /**
     * View items, one per response and in the same order. getRearUserActivityList hands this list
     * out, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<RearAlreadyInActivityItem> mAlreadyInActivityItems = new ArrayList<>();

    /**
     * Responses as received, in display order; every handler indexes this list with the position
     * taken from the action.
     */
    private ArrayList<UserActivityResponse> mAlreadyInActivityResponseList = new ArrayList<>();

    @Override
    public void onActivityCreated() {
        // The result arrives through the first listener registered in initActionListener, which
        // replaces the whole list.
        post(new ActionBuilder().actionName("lorreno.action.rear.ACTION_GET_ALREADY_IN_ACTIVITY")
                .build());
        Log.i("32752", "post_ACTION_REFRESH_ALREADY_IN_ACTIVITY");
        super.onActivityCreated();
    }

    public AlreadyInActivityStore() {
        // Listeners and handlers are registered once per store instance, before onActivityCreated
        // can post anything.
        initActionListener();
        initActionHandler();
    }

    private void initActionListener() {
        addActionListener(new DefaultActionListener() {

            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.rear.ACTION_GET_ALREADY_IN_ACTIVITY".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                // An error or a null result leaves the current list and the view untouched; the
                // listener still returns true.
                if (!action.hasError()) {
                    List<UserActivityResponse> userActivityResponseList = (List<UserActivityResponse>) action.getResult();
                    if (userActivityResponseList != null) {
                        // A full load discards any earlier pages, then passes the action itself on
                        // to observers through notifyDataChanged(action).
                        mAlreadyInActivityResponseList.clear();
                        mAlreadyInActivityResponseList.addAll(userActivityResponseList);
                        refreshAlreadyInActivityItemList();
                        notifyDataChanged(action);
                    }
                }
                return true;
            }
        });
        addActionListener(new DefaultActionListener() {

            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.rear.ACTION_REFRESH_ALREADY_IN_ACTIVITY".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    List<UserActivityResponse> userActivityResponseList = (List<UserActivityResponse>) action.getResult();
                    if (userActivityResponseList != null) {
                        // A result of the same size or longer replaces everything; for example, 10
                        // held and 12 received leaves exactly those 12.
                        if (mAlreadyInActivityResponseList.size() <= userActivityResponseList.size()) {
                            mAlreadyInActivityResponseList.clear();
                            mAlreadyInActivityResponseList.addAll(userActivityResponseList);
                        } else {
                            // Only the refreshed leading items are replaced; later loaded pages are kept
                            for (int i = 0; i < userActivityResponseList.size(); i++) {
                                mAlreadyInActivityResponseList.set(i, userActivityResponseList.get(i));
                            }
                        }
                        refreshAlreadyInActivityItemList();
                        notifyDataChanged();
                    }
                }
                return true;
            }
        });
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.rear.ACTION_LOAD_MORE_ALREADY_IN_ACTIVITY".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    ArrayList<UserActivityResponse> moreUserActivityResponseList = (ArrayList<UserActivityResponse>) action.getResult();
                    // Appends the next page at the end, so existing positions keep their index; an
                    // empty page changes nothing and sends no notification.
                    if (!moreUserActivityResponseList.isEmpty()) {
                        mAlreadyInActivityResponseList.addAll(moreUserActivityResponseList);
                        refreshAlreadyInActivityItemList();
                        notifyDataChanged();
                    }
                }
                return true;
            }
        });
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.activity.ACTION_QUIT_ACTIVITY".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    // The result pairs a list position with a success flag; only a successful quit
                    // removes anything.
                    Pair<Integer, Boolean> quitActivityPair = (Pair<Integer, Boolean>) action.getResult();
                    int position = quitActivityPair.first;
                    boolean isQuitActivitySuccess = quitActivityPair.second;
                    if (isQuitActivitySuccess) {
                        // Removing shifts later entries down by one in both lists. The rebuild
                        // that follows recomputes isFirstEnded, since removing the flagged entry
                        // can move the flag to a later ended entry.
                        mAlreadyInActivityResponseList.remove(position);
                        mAlreadyInActivityItems.remove(position);
                        refreshAlreadyInActivityItemList();
                        notifyDataChanged(action);
                    }
                }
                return true;
            }
        });
    }


    private void initActionHandler() {
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return "lorreno.action.rear.ACTION_ALREADY_IN_ACTIVITY_BANNER_CLICK".equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // The position indexes mAlreadyInActivityResponseList directly; the returned
                // Intent carries only the activity id under that extra key.
                int position = action.getIntArg(0);
                long activityId = mAlreadyInActivityResponseList.get(position).getActivityId();
                Intent intent = new Intent();
                intent.putExtra("extra_key_activity_id", activityId);
                action.setResult(intent);
                return true;
            }
        });
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_CLICK_ZAN_ALREADY_IN_ACTIVITY.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                int itemPosition = action.getIntArg(0);
                // Posts a separate action carrying the activity id. The result of this handler
                // pairs the item position with the like count read from the stored response after
                // posting.
                Action getClickZanTimesAction = new ActionBuilder().actionName("lorreno.action.activity.ACTION_GET_CLICK_ZAN_OF_ALREADY_ACTIVITY")
                        .build();
                getClickZanTimesAction.putArgs(mAlreadyInActivityResponseList.get(itemPosition).getActivityId());
                Log.i("32752","ACTION_CLICK_ZAN handle itemPosition : "+itemPosition+"zan activityID:"+mAlreadyInActivityResponseList.get(itemPosition).getActivityId());
                post(getClickZanTimesAction);
                Log.i("32752","getClickZan data from store");
                long currentTimes = mAlreadyInActivityResponseList.get(itemPosition).getUserLikeTimes();
                Pair<Integer, Long> clickZanPair = new Pair<>(itemPosition, currentTimes);
                action.setResult(clickZanPair);
                return true;
            }
        });
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return "lorreno.action.rear.ACTION_ALREADY_IN_ACTIVITY_LAPIAO".equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Gathers the share fields of one entry into a RearShareInfo, which becomes the
                // action result.
                int position = action.getIntArg(0);
                String shareUrl = mAlreadyInActivityResponseList.get(position).getUserShareUrl();
                String title = mAlreadyInActivityResponseList.get(position).getTitle();
                String content = mAlreadyInActivityResponseList.get(position).getContent();
                String thumbUrl = mAlreadyInActivityResponseList.get(position).getThumbUrl();
                RearShareInfo rearShareInfo = new RearShareInfo(shareUrl,title,content,thumbUrl);
                action.setResult(rearShareInfo);
                return true;
            }
        });
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return "lorreno.action.activity.ACTION_CLICK_QUIT_ACTIVITY".equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Only looks up the activity id and posts the quit action with (activityId,
                // position). The lists change later, in the quit listener, and only when it
                // reports success.
                int position = action.getIntArg(0);
                long activityId = mAlreadyInActivityResponseList.get(position).getActivityId();
                post(new ActionBuilder().actionName("lorreno.action.activity.ACTION_QUIT_ACTIVITY")
                        .args(activityId, position).build());
                return true;
            }
        });

    }

    private void refreshAlreadyInActivityItemList() {
        // Rebuilt from scratch after each change so the isFirstEnded flag lands on the earliest
        // entry with status ACITIVY_END_FLAG. For example, statuses 1, 3, 2, 3 give flags false,
        // true, false, false; with no such status every flag is false.
        mAlreadyInActivityItems.clear();
        boolean isFirstEnded = true;
        for (int i = 0; i < mAlreadyInActivityResponseList.size(); i++) {
            UserActivityResponse userActivityResponse = mAlreadyInActivityResponseList.get(i);
            LogUtil.d("50339"," refreshAlreadyInActivityItemList userActivityResponse : "+userActivityResponse);
            RearAlreadyInActivityItem alreadyInActivityItem;
            if (isFirstEnded && (userActivityResponse.getStatus() == ACITIVY_END_FLAG)) {
                alreadyInActivityItem = new RearAlreadyInActivityItem(userActivityResponse, isFirstEnded);
                isFirstEnded = false;
            } else {
                alreadyInActivityItem = new RearAlreadyInActivityItem(userActivityResponse, false);
            }
            mAlreadyInActivityItems.add(alreadyInActivityItem);
        }
    }

    @Override
    public List<RearAlreadyInActivityItem> getRearUserActivityList() {
        // Returns the live list, not a copy, so callers see its contents change after each
        // rebuild.
        return mAlreadyInActivityItems;
    }
}
