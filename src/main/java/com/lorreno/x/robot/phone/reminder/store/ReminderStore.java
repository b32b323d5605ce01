/*
 * Backs the reminder screen: it requests the reminder list when the activity is created, turns UI
 * click actions into backend reminder actions or Intent results, and listens for the backend
 * results to update its state and notify observers. mReminderResponseList is the source of truth
 * and its order is the display order; mReminderItems is a wrapper list rebuilt from it after every
 * change. Adding or modifying a reminder triggers a refresh of the list with positioning
 * requested, while the initial load triggers one without. mReminderIndex records the reminder last
 * clicked, added or deleted so the view can scroll to it.
 */
package com.lorreno.x.robot.phone.reminder.store;

import android.content.Intent;
import android.text.TextUtils;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.action.handler.SynHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ReminderResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.reminder.entity.ReminderActivityViewData;
import com.lorreno.x.robot.phone.reminder.entity.ReminderItem;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReminderStore extends Store implements ReminderActivityViewData {
    private static final String TAG = "28140-" + ReminderStore.class.getSimpleName();
    /**
     * Passed as the first argument of every backend reminder action this store posts.
     */
    private String mDeviceId;
    /**
     * Rebuilt from mReminderResponseList by updateReminderItemList and handed out by reference in
     * getReminderList.
     */
    private List<ReminderItem> mReminderItems;
    private List<ReminderResponse> mReminderResponseList;
    //最近点击、新增或删除的提醒Index，用于定位其在列表中的位置
    private int mReminderIndex = -1;
    /**
     * Copied from the boolean argument of a successful refresh action; true only for refreshes
     * posted after an add or modify.
     */
    private boolean mIsNeedToPosition;

    /**
     * Action names produced by the reminder UI and consumed by the SynHandlers registered in
     * initActionHandler.
     */
    public static final String ACTION_REMINDER_ITEM_CLICK = "lorreno.action.accompany.ACTION_REMINDER_ITEM_CLICK";
    public static final String ACTION_REMINDER_MODIFY_CLICK = "lorreno.action.accompany.ACTION_REMINDER_MODIFY_CLICK";
    public static final String ACTION_REMINDER_DELETE_CLICK = "lorreno.action.accompany.ACTION_REMINDER_DELETE_CLICK";
    public static final String ACTION_REMINDER_BTN_ADD_CLICK = "lorreno.action.accompany.ACTION_REMINDER_BTN_ADD_CLICK";
    public static final String ACTION_REMINDER_CREATE_CLICK = "lorreno.action.accompany.ACTION_REMINDER_CREATE_CLICK";

    /**
     * Status values carried by add and modify responses; listeners replace the action result with
     * the status so the UI receives this code.
     */
    public static final int CODE_STATUS_REMINDER_SAVE_SUCCESS = 0;
    public static final int CODE_STATUS_REMINDER_TIME_EXPIRE = 1;
    public static final int CODE_STATUS_REMINDER_OUT_NUMBER = 2;
    public static final int CODE_STATUS_REMINDER_NON_EXIST = 2;

    /**
     * Both lists are created before handlers and listeners are registered, so no callback sees a
     * null list.
     */
    public ReminderStore(String deviceId) {
        this.mDeviceId = deviceId;
        this.mReminderItems = new ArrayList<>();
        this.mReminderResponseList = new ArrayList<>();
        initActionHandler();
        addActionListener();
    }

    @Override
    public void onActivityCreated() {
        // Requests the full list for this device; its result arrives in the GET_REMINDER_LIST
        // listener, which then posts a refresh.
        post(new ActionBuilder()
                .actionName("lorreno.action.reminder.ACTION_GET_REMINDER_LIST")
                .args(mDeviceId)
                .build());
        super.onActivityCreated();
    }

    /**
     * 初始化事件监听
     */
    private void initActionHandler() {
        // Item click: argument 0 is a list position, which is translated to the reminder's own
        // index before being returned to the UI in an Intent marked "reminder_modify".
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REMINDER_ITEM_CLICK.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                int position = action.getIntArg(0);
                // List.get throws if the position is outside the list; a null entry leaves the
                // action without a result.
                if (mReminderResponseList.get(position) != null) {
                    mReminderIndex = mReminderResponseList.get(position).getIndex();
                    Intent intent = new Intent();
                    intent.putExtra("reminder_item_index", mReminderIndex);
                    intent.putExtra("reminder_operation", "reminder_modify");
                    action.setResult(intent);
                }
                return true;
            }
        });
        // The add button needs no backend call; it only returns an Intent marked "reminder_add".
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REMINDER_BTN_ADD_CLICK.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                Intent intent = new Intent();
                intent.putExtra("reminder_operation", "reminder_add");
                action.setResult(intent);
                return true;
            }
        });
        // Delete click: argument 0 is a list position; the reminder's index is looked up and sent
        // with the device id, and the delete listener later reads that index back as argument 1.
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REMINDER_DELETE_CLICK.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                int position = action.getIntArg(0);
                LogUtil.e("28140", "position:" + position);
                ReminderResponse reminderResponse = mReminderResponseList.get(position);
                if (reminderResponse != null) {
                    mReminderIndex = reminderResponse.getIndex();
                    post(new ActionBuilder()
                            .actionName("lorreno.action.reminder.ACTION_DELETE_REMINDER")
                            .args(mDeviceId, mReminderIndex)
                            .build());
                }
                return true;
            }
        });
        // Modify confirm: arguments already hold the reminder index, event text and date-time
        // string, which are forwarded unchanged to the backend.
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REMINDER_MODIFY_CLICK.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                int index = action.getIntArg(0);
                String event = action.getStringArg(1);
                String dateTime = action.getStringArg(2);
                LogUtil.e("28140", "index:" + index);
                post(new ActionBuilder()
                        .actionName("lorreno.action.reminder.ACTION_MODIFY_REMINDER")
                        .args(mDeviceId, index, event, dateTime)
                        .build());
                return true;
            }
        });
        // Create confirm: the event text and date string are forwarded with the device id; the
        // returned index is recorded by the add listener.
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REMINDER_CREATE_CLICK.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                String eventStr = action.getStringArg(0);
                String dateStr = action.getStringArg(1);
                post(new ActionBuilder()
                        .actionName("lorreno.action.reminder.ACTION_ADD_REMINDER")
                        .args(mDeviceId, eventStr, dateStr)
                        .build());
                return true;
            }
        });
    }

    private void addActionListener() {
        // Initial load: on success the lists are replaced, observers are notified whether or not
        // it failed, and a refresh is then posted with false so the view does not scroll.
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.reminder.ACTION_GET_REMINDER_LIST".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    @SuppressWarnings("unchecked")
                    ArrayList<ReminderResponse> reminderResponseList = (ArrayList<ReminderResponse>) action
                            .getResult();
                    LogUtil.e(TAG, "onHandled：" + reminderResponseList);
                    updateReminderItemList(reminderResponseList);
                } else {
                    LogUtil.e(TAG, "Error Code：" + action.getErrorCode());
                }
                notifyDataChanged(action);
                post(new ActionBuilder()
                        .actionName("lorreno.action.reminder.ACTION_REFRESH_REMINDER_LIST")
                        .args(mDeviceId, false)
                        .build());
                return true;
            }
        });
        // Refresh: the positioning flag is read from argument 1, the boolean supplied when the
        // refresh was posted; on error both the list and the flag stay as they were.
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.reminder.ACTION_REFRESH_REMINDER_LIST".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                LogUtil.e(TAG, "onHandled：" + action);
                if (!action.hasError()) {
                    @SuppressWarnings("unchecked")
                    ArrayList<ReminderResponse> reminderRespnseList = (ArrayList<ReminderResponse>) action
                            .getResult();
                    updateReminderItemList(reminderRespnseList);
                    mIsNeedToPosition = action.getBooleanArg(1);
                    LogUtil.e(TAG, "mIsNeedToPosition：" + mIsNeedToPosition);
                } else {
                    LogUtil.e(TAG, "Error Code：" + action.getErrorCode());
                }
                notifyDataChanged(action);
                return true;
            }
        });
        // Add result: the new reminder's index is kept so getCurrentReminderItemPosition can find
        // it after the refresh, and only status 0 (saved) triggers a refresh with positioning.
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.reminder.ACTION_ADD_REMINDER".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    ReminderResponse reminderResponse = (ReminderResponse) action.getResult();
                    LogUtil.e(TAG, "status：" + reminderResponse.getStatus() + "index:" + reminderResponse.getIndex());
                    mReminderIndex = reminderResponse.getIndex();
                    // Replaces the ReminderResponse result with its int status, so observers
                    // notified below receive the status code.
                    action.setResult(reminderResponse.getStatus());
                    if (reminderResponse.getStatus() == CODE_STATUS_REMINDER_SAVE_SUCCESS) {
                        post(new ActionBuilder()
                                .actionName("lorreno.action.reminder.ACTION_REFRESH_REMINDER_LIST")
                                .args(mDeviceId, true)
                                .build());
                    }
                } else {
                    LogUtil.e(TAG, "Error Code：" + action.getErrorCode());
                }
                notifyDataChanged(action);
                return true;
            }
        });
        // Delete result: the backend result is a Boolean; on true, entries whose index equals
        // argument 1 are removed locally without a new fetch.
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.reminder.ACTION_DELETE_REMINDER".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                LogUtil.e("28140", "reminder_store_deleteReminderEvent");
                if (!action.hasError()) {
                    boolean isSuccess = (Boolean) action.getResult();
                    if (isSuccess) {
                        int index = action.getIntArg(1);
                        for (int i = 0; i < mReminderResponseList.size(); i++) {
                            ReminderResponse reminderResponse = mReminderResponseList.get(i);
                            if (index == reminderResponse.getIndex()) {
                                mReminderResponseList.remove(i);
                            }
                        }
                        // The items list must be rebuilt because removals changed only the
                        // response list.
                        updateReminderItemList();
                    }
                } else {
                    LogUtil.e(TAG, "Error Code：" + action.getErrorCode());
                }
                notifyDataChanged(action);
                return true;
            }
        });
        // Modify result: the matching entry is swapped in at the same position, keeping list
        // order, then a refresh with positioning is posted to reload from the backend.
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.reminder.ACTION_MODIFY_REMINDER".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    ReminderResponse reminderResponse = (ReminderResponse) action.getResult();
                    // Observers see the int status rather than the response object.
                    action.setResult(reminderResponse.getStatus());
                    for (int i = 0; i < mReminderResponseList.size(); i++) {
                        if (reminderResponse != null && mReminderResponseList.get(i) != null &&
                                reminderResponse.getIndex() == mReminderResponseList.get(i).getIndex()) {
                            mReminderResponseList.remove(i);
                            mReminderResponseList.add(i, reminderResponse);
                            break;
                        }
                    }
                    updateReminderItemList();
                    post(new ActionBuilder()
                            .actionName("lorreno.action.reminder.ACTION_REFRESH_REMINDER_LIST")
                            .args(mDeviceId, true)
                            .build());
                } else {
                    LogUtil.e(TAG, "Error Code：" + action.getErrorCode());
                }
                notifyDataChanged(action);
                return true;
            }
        });
    }

    /**
     * 更新提醒列表
     *
     * @param reminderResponseList 提醒列表
     */
    private void updateReminderItemList(ArrayList<ReminderResponse> reminderResponseList) {
        // A null result leaves the current data in place; otherwise the contents are copied into
        // the store's own list so later in-place removals do not touch the action's list.
        if (reminderResponseList != null) {
            mReminderResponseList.clear();
            mReminderResponseList.addAll(reminderResponseList);
            updateReminderItemList();
        }
    }

    /**
     * 更新提醒列表
     */
    private void updateReminderItemList() {
        // Wraps every response, nulls included, one ReminderItem per entry in the same order.
        mReminderItems.clear();
        for (ReminderResponse reminderResponse : mReminderResponseList) {
            ReminderItem reminderItem = new ReminderItem(reminderResponse);
            mReminderItems.add(reminderItem);
        }
    }

    @Override
    public List<ReminderItem> getReminderList() {
        // Returns the live list, which the store clears and refills on each update.
        return this.mReminderItems;
    }

    @Override
    public String getReminderDate(int position) {
        // The argument is matched against the reminder's own index, not its list position.
        ReminderResponse reminderResponse = getReminderByIndex(position);
        String result;
        if (reminderResponse == null) {
            result = "";
        } else {
            // Requires an eight-digit date and a time of the form hh:mm:ss; anything else yields
            // "".
            if (TextUtils.isEmpty(reminderResponse.getDate()) ||
                    !reminderResponse.getDate().matches("\\d{8}") ||
                    !reminderResponse.getTime().matches("(\\d{2}:){2}\\d{2}")) {
                result = "";
            } else {
                try {
                    SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
                    ParsePosition pos = new ParsePosition(0);
                    // Joins date and time as "yyyyMMdd HH:mm:ss" and reformats to "yyyy-MM-dd
                    // HH:mm", dropping seconds; this parse overload returns null instead of
                    // throwing, and formatting that null throws, which the catch turns into "".
                    Date strToDate = sf.parse(reminderResponse.getDate() + " " + reminderResponse.getTime(), pos);
                    SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    result = sf2.format(strToDate);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "";
                }
            }
        }
        return result;

    }

    @Override
    public String getReminderEvent(int position) {
        // Looks up by reminder index; a missing reminder or a null event yields "".
        ReminderResponse reminderResponse = getReminderByIndex(position);
        return reminderResponse == null ? "" : (reminderResponse.getEvent() == null ? "" : reminderResponse.getEvent());
    }

    /**
     * 根据提醒的Index获取提醒信息
     *
     * @param position 提醒的Index
     * @return ReminderResponse
     */
    private ReminderResponse getReminderByIndex(int position) {
        // Linear search returning the first non-null entry with the given index, or null if none
        // matches.
        ReminderResponse reminderResponse = null;
        for (int i = 0; i < mReminderResponseList.size(); i++) {
            if (mReminderResponseList.get(i) != null &&
                    position == mReminderResponseList.get(i).getIndex()) {
                reminderResponse = mReminderResponseList.get(i);
                break;
            }
        }
        return reminderResponse;
    }

    @Override
    public int getCurrentReminderItemPosition() {
        LogUtil.e(TAG, "getCurrentReminderItemPosition：" + mReminderIndex);
        // Defaults to 0 when mReminderIndex is still -1 or no entry carries it, so the view falls
        // back to the top of the list.
        int position = 0;
        // Converts the stored reminder index into its list position; for example, index 7 held at
        // list slot 2 returns 2.
        for (int i = 0; i < mReminderResponseList.size(); i++) {
            if (mReminderResponseList.get(i) != null &&
                    mReminderIndex == mReminderResponseList.get(i).getIndex()) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public boolean isNeedToPosition() {
        return mIsNeedToPosition;
    }
}
