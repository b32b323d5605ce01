/*
 * Lets the user add a new reminder or edit an existing one. The intent picks ADD or MODIFY mode
 * and, for editing, the reminder's index in the list. init runs its steps in a fixed order: intent
 * data, views, the ReminderStore and its result listeners, input listeners, and last the initial
 * view contents, which read the store and the calendar set up earlier. Tapping the title's right
 * button posts a create or modify Action carrying the event text and the displayed time string.
 * The two store listeners then hide the loading indicator, show a toast for the result status and
 * close the page on success. mCalendar holds the last confirmed time, and the time text falls back
 * to it when the picker is cancelled or dismissed.
 */
package com.lorreno.x.robot.phone.reminder;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.pickerview.TimePickerView;
import com.lorreno.pickerview.listener.OnDismissListener;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.InputFilterLength;
import com.lorreno.x.robot.phone.reminder.store.ReminderStore;
import com.lorreno.x.ui.widget.CommonTitle;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Purpose:日程编辑页面
 */
public class ReminderEditActivity extends BaseFragmentActivity {

    private static final String TAG = "28140-" + ReminderEditActivity.class.getSimpleName();

    /**
     * Purpose: 日程操作
     */
    public static final String REMINDER_OPERATION = "reminder_operation";

    /**
     * Purpose: 添加日程
     */
    public static final String REMINDER_ADD = "reminder_add";

    /**
     * Purpose: 编辑日程
     */
    public static final String REMINDER_MODIFY = "reminder_modify";

    /**
     * Purpose: 日程在列表中索引
     */
    public static final String REMINDER_ITEM_INDEX = "reminder_item_index";

    /**
     * Purpose: 自定义TitleBar
     */
    private CommonTitle mCommonTitle;

    /**
     * Purpose: 日程编辑框
     */
    private EditText mReminderEventEt;

    /**
     * Purpose: 日程时间
     */
    private TextView mReminderTimeTv;

    /**
     * Purpose: 时间选择器
     */
    private TimePickerView mTimeView;

    /**
     * Purpose: 界面操作
     */
    private ReminderOperation mReminderOperation;

    /**
     * Purpose: 日程维护类
     */
    private ReminderStore mReminderStore;

    /**
     * Purpose: 添加日程结果监听
     */
    private DefaultStoreListener mAddReminderListener;

    /**
     * Purpose: 修改日程结果监听
     */
    private DefaultStoreListener mModifyReminderListener;

    /**
     * Purpose: 日程索引
     */
    private int mReminderIndex;

    /**
     * Purpose: 时间
     */
    private Calendar mCalendar;

    /**
     * Purpose: 日程操作
     */
    public enum ReminderOperation {
        /**
         * ADD is chosen only when the intent's REMINDER_OPERATION extra equals REMINDER_ADD; every
         * other value, including a missing extra, gives MODIFY.
         */
        ADD,
        MODIFY;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because initView looks up its views by id.
        setContentView(R.layout.activity_reminder_edit);
        init();
    }

    private void init() {
        initData();
        initView();
        // initStore must come before initViewData, which reads the event and date from
        // mReminderStore in MODIFY mode.
        initStore();
        // Listeners are attached before initViewData sets the texts, so that text passes through
        // the watcher and handleInput sets the done button state; the picker callbacks are also in
        // place before the picker is first shown.
        initListener();
        initViewData();
    }

    private void initData() {
        if (getIntent() != null) {
            // A missing extra gives null, which doesn't equal REMINDER_ADD, so it falls through to
            // MODIFY.
            String reminderOperation = getIntent().getStringExtra(REMINDER_OPERATION);
            if (TextUtils.equals(reminderOperation, REMINDER_ADD)) {
                mReminderOperation = ReminderOperation.ADD;
            } else {
                mReminderOperation = ReminderOperation.MODIFY;
            }

            if (getIntent().hasExtra(REMINDER_ITEM_INDEX)) {
                mReminderIndex = getIntent().getIntExtra(REMINDER_ITEM_INDEX, -1);
            }

            // Starts at the current time; initViewData then moves it one hour ahead for ADD, or to
            // the stored date for MODIFY.
            mCalendar = Calendar.getInstance();
            mCalendar.setTime(new Date());
        }


    }

    private void initView() {
        mCommonTitle = (CommonTitle) findViewById(R.id.reminder_edit_commonTitle);
        mReminderEventEt = (EditText) findViewById(R.id.et_reminder_event);
        mReminderTimeTv = (TextView) findViewById(R.id.tv_reminder_time);

        //时间选择器
        mTimeView = new TimePickerView(this, TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        mTimeView.setCyclic(true);
        mTimeView.setCancelable(true);
    }

    /**
     * Purpose: 初始化一些界面数据
     */
    private void initViewData() {

        // Purpose：日程事件输入长度限制为100
        mReminderEventEt.setFilters(new InputFilter[]{new InputFilterLength(100)});

        //设置标题
        mCommonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        mCommonTitle.setRightVisiable(View.VISIBLE);
        mCommonTitle.setRightText(R.string.train_edit_done);
        mCommonTitle.setRightTextColor(getResources().getColor(R.color.timeline_title_baby_year_color));
        mCommonTitle.setLeftIcon(R.mipmap.title_bar_icon_back_red);
        mCommonTitle.setBackgroundColor(getResources().getColor(R.color.white));

        // Edit mode fills both fields from the store entry at mReminderIndex.
        if (mReminderOperation == ReminderOperation.MODIFY) {
            mCommonTitle.setCommonTitleText(R.string.reminder_edit);
            mCommonTitle.setRightTextColor(getResources().getColor(R.color.common_title_text_red));
            mReminderEventEt.setText(mReminderStore.getReminderEvent(mReminderIndex));
            // Puts the cursor after the existing text.
            mReminderEventEt.setSelection(mReminderEventEt.getText().toString().length());
            mReminderTimeTv.setText(mReminderStore.getReminderDate(mReminderIndex));

            // Only a non-empty stored date moves mCalendar; strToDate returns the current time for
            // text not in yyyy-MM-dd HH:mm form.
            if (!TextUtils.isEmpty(mReminderStore.getReminderDate(mReminderIndex))) {
                Date date = strToDate(mReminderStore.getReminderDate(mReminderIndex));
                mCalendar.setTime(date);
            }

        } else {
            // Example: opened at 09:30, the default is 10:30 the same day; opened at 23:30,
            // Calendar rolls it to 00:30 the next day.
            mCalendar.add(Calendar.HOUR, 1); //默认为一小时后
            mCommonTitle.setCommonTitleText(R.string.reminder_add);
            mReminderEventEt.setText("");
            // Uses the same pattern that strToDate checks, so the text can be parsed back when
            // tapped and sent as-is in the add action.
            mReminderTimeTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(mCalendar.getTime()));
        }

        // The picker opens at once on entry, preset to mCalendar.
        mTimeView.setTime(mCalendar.getTime());
        mTimeView.show();
    }

    private void initStore() {
        // Looks up the shared store by class name; the cast assumes the store registered under
        // that name is a ReminderStore.
        mReminderStore = (ReminderStore) LCController.getStore(ReminderStore.class.getName());

        mAddReminderListener = new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.reminder.ACTION_ADD_REMINDER".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                LogUtil.d(TAG, "[onHandled]");

                // Once the activity is closing, UI work is skipped; returning true still marks the
                // action as handled.
                if (ReminderEditActivity.this.isFinishing()) {
                    return true;

                }
                dissmissLoading();

                if (action.hasError()) {
                    APICodeInfo apiCodeInfo = new APICodeInfo();
                    // APICodeInfo maps the error code to a message for the toast.
                    toast(apiCodeInfo.get(action.getErrorCode()));
                } else {
                    // Status 0 saves and closes the page, 1 means the time has passed, and 2 means
                    // the event limit is reached; any other status only hides the loading
                    // indicator.
                    int status = (int) action.getResult();
                    switch (status) {
                        case 0:
                            showToast(R.string.common_save_success);
                            finish();
                            break;
                        case 1:
                            showToast(R.string.accompany_device_reminder_time_expire);
                            break;
                        case 2:
                            showToast(R.string.accompany_device_reminder_event_out_number);
                            break;
                    }
                }
                return true;
            }
        };
        mReminderStore.addStoreListener(mAddReminderListener);

        mModifyReminderListener = new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.reminder.ACTION_MODIFY_REMINDER".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (ReminderEditActivity.this.isFinishing()) {
                    return true;

                }

                dissmissLoading();

                if (action.hasError()) {
                    // A modify error shows a generic save failure instead of mapping the error
                    // code.
                    showToast(R.string.common_save_fail);
                } else {
                    int status = (int) action.getResult();
                    switch (status) {
                        case 0:
                            showToast(R.string.common_save_success);
                            finish();
                            break;
                        case 1:
                            showToast(R.string.accompany_device_reminder_time_expire);
                            break;
                        case 2:
                            // Status 2 here means the reminder no longer exists.
                            showToast(R.string.accompany_device_reminder_event_non_exist);
                            break;
                    }
                }
                return true;
            }

            @Override
            public boolean onWillHandle(Action action) {
                // Runs before the store handles the modify action and shows the loading indicator.
                LogUtil.d(TAG, "[OnPosted]");

                if (ReminderEditActivity.this.isFinishing()) {
                    return true;

                }

                showLoading();
                return true;
            }
        };
        mReminderStore.addStoreListener(mModifyReminderListener);
    }


    private void initListener() {
        mReminderEventEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit re-checks whether the done button should be enabled.
                handleInput();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mCommonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                if (CommonTitle.LEFT_ID == id) {
                    finish();
                }

                // Utils.isFastDoubleClick guards against rapid repeated taps posting the same
                // action twice.
                if (CommonTitle.RIGHT_ID == id && !Utils.isFastDoubleClick()) {
                    // The network check comes before showLoading, so no indicator is shown when
                    // nothing is posted.
                    if (!Utils.isNetworkAvailable(ReminderEditActivity.this)) {
                        LogUtil.e(TAG, "Network is not available!");
                        toast(R.string.common_net_connect);
                        return;
                    }

                    // Only the listeners' onHandled dismisses this indicator.
                    showLoading();

                    if (mReminderOperation == ReminderOperation.MODIFY) {// 修改日程
                        postModifyReminderAction();
                    } else if (mReminderOperation == ReminderOperation.ADD) {// 添加日程
                        postAddRemiderAction();
                    }
                }
            }
        });

        mReminderTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the soft keyboard before the picker is shown.
                Utils.closeInputMethod(ReminderEditActivity.this);
                if (mReminderTimeTv != null) {
                    // Presets the picker from the shown text; text that doesn't parse presets it
                    // to the current time.
                    mTimeView.setTime(strToDate(mReminderTimeTv.getText().toString()));
                }
                mTimeView.show();
            }
        });

        mTimeView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeConfirm(Date date) {
                LogUtil.d(TAG, "On Confirm");
                // Writes the choice into mCalendar, so it becomes the fallback that cancel and
                // dismiss restore.
                updateTimeTv(mCalendar, date);
                mReminderEventEt.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Returns focus and the keyboard to the event field after a time is picked.
                inputMethodManager.showSoftInput(mReminderEventEt, 0);
            }

            @Override
            public void onTimeCancel() {
                // Reverts the text to mCalendar, discarding any preview shown while the wheels
                // turned.
                mReminderTimeTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(mCalendar.getTime()));
            }

        });

        mTimeView.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(Object o) {
                mReminderTimeTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(mCalendar.getTime()));
            }
        });

        // Previews use a fresh Calendar, so mCalendar stays unchanged until the user confirms.
        mTimeView.setOnWheelTimeChangedListener(new TimePickerView.OnWheelTimeChangedListener() {
            @Override
            public void onWheelTimeChanged(Date date) {
                // 当前时间

                updateTimeTv(Calendar.getInstance(), date);
            }
        });

    }

    /**
     * The picker has no year wheel, so the year is forced to the current one and moved to next
     * year if the result is already past. Example: now is March 10 and Feb 5 is picked; Feb 5 of
     * this year is before now, so the next year's Feb 5 is shown. The passed calendar is changed
     * in place.
     */
    private void updateTimeTv(Calendar calendar, Date date) {
        //根据所选时间更新显示，早于当前时间则顺延到下一年
        calendar.setTime(date);

        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(new Date());
        calendar.set(Calendar.YEAR, calendarNow.get(Calendar.YEAR));

        if (calendar.before(calendarNow)) {
            calendar.set(Calendar.YEAR, calendarNow.get(Calendar.YEAR) + 1);
        }

        // This string is what gets posted, so its pattern must match strToDate's.
        String strDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());

        LogUtil.d(TAG, "date: " + strDate);
        mReminderTimeTv.setText(strDate);
    }

    /**
     * Purpose: 发送添加日程Action
     */
    private void postAddRemiderAction() {
        String specialEvent = mReminderEventEt.getText().toString();
        String specialTime = mReminderTimeTv.getText().toString();
        // The args are the event text then the time string, exactly as displayed.
        Action action = new ActionBuilder().actionName("lorreno.action.accompany.ACTION_REMINDER_CREATE_CLICK").args(specialEvent, specialTime).build();
        mReminderStore.post(action);
    }

    private void postModifyReminderAction() {
        String reminderEvent = mReminderEventEt.getText().toString();
        String reminerDate = mReminderTimeTv.getText().toString();
        // The args are the list index first, then the event text and the time string.
        Action action = new ActionBuilder().actionName("lorreno.action.accompany.ACTION_REMINDER_MODIFY_CLICK").args(mReminderIndex, reminderEvent, reminerDate).build();
        mReminderStore.post(action);
    }

    /**
     * Turns yyyy-MM-dd HH:mm text into a Date. Null, text that fails the pattern (for example one
     * with seconds) or any exception gives the current time, so callers never receive null from
     * the failure paths.
     */
    private Date strToDate(String strDate) {
        try {
            if (strDate != null) {
                if (strDate.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) {
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    ParsePosition pos = new ParsePosition(0);
                    return sf.parse(strDate, pos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Date();
    }

    /**
     * True when either field is empty; false if either view is still null.
     */
    private boolean isInputNone() {
        return mReminderTimeTv != null && mReminderEventEt != null && (TextUtils.isEmpty(mReminderTimeTv.getText().toString())
                || TextUtils.isEmpty(mReminderEventEt.getText().toString()));
    }

    /**
     * Disables the done button on every empty check, but re-enables it and turns the text red only
     * when it was disabled, so the color isn't set again on each keystroke.
     */
    private void handleInput() {
        View completeView = mCommonTitle.getRightText();
        if (isInputNone()) {
            mCommonTitle.setRightTextColor(getResources().getColor(R.color.timeline_title_baby_year_color));
            completeView.setEnabled(false);
        } else if (!completeView.isEnabled()) {
            completeView.setEnabled(true);
            mCommonTitle.setRightTextColor(getResources().getColor(R.color.common_title_text_red));
        }
    }

    @Override
    protected void onDestroy() {
        // Removes both listeners so the store stops calling back into this activity after it is
        // destroyed.
        if (mReminderStore != null) {
            mReminderStore.removeStoreListener(mAddReminderListener);
            mReminderStore.removeStoreListener(mModifyReminderListener);
        }
        super.onDestroy();
    }
}
