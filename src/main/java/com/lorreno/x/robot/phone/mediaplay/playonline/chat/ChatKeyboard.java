/*
 * Chat input bar that pairs a text box with the soft keyboard and a panel of preset reply phrases.
 * Visibility drives its lifecycle: setVisibility(VISIBLE) opens it by registering with
 * SoftKeyboardStateHelper, focusing the box and raising the keyboard, while any other visibility
 * closes it and undoes each step. Keyboard events from the helper, the panel buttons and the send
 * button are turned into onOpen, onClose and onSend calls on the OnToolBoxListener. The flag
 * isManualHideKeyBoard separates keyboard closes this class causes from closes the user causes, so
 * that switching to a panel does not report onClose.
 */
package com.lorreno.x.robot.phone.mediaplay.playonline.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.InputFilterLength;

import java.util.ArrayList;
import java.util.List;

/**
 * Widgets are looked up only in onFinishInflate, which runs when the view is inflated from XML,
 * and the keyboard helper casts getContext() to Activity, so the view must live in an Activity.
 */
public class ChatKeyboard extends RelativeLayout implements SoftKeyboardStateHelper.SoftKeyboardStateListener {
    private static final String TAG = "29060-" + ChatKeyboard.class.getSimpleName();
    // 软键盘管理类
    private SoftKeyboardStateHelper mKeyboardHelper;
    /**
     * Receiver of open, close and send events; each call site checks it for null and only logs
     * when it is unset.
     */
    private OnToolBoxListener mListener;

    /**
     * Values for layoutType; EXPRESSION and TEMPLATE both show the same mRlTemplate panel, and the
     * type decides only which button is checked and whether a second tap closes the panel.
     */
    public static final int LAYOUT_TYPE_HIDE = 0;
    public static final int LAYOUT_TYPE_EXPRESSION = 1;
    public static final int LAYOUT_TYPE_TEMPLATE = 2;

    private EditText mEtMsg;
    private Button mBtnSend;
    private CheckBox mBtnExpression;
    private CheckBox mBtnTemplate;
    private RelativeLayout mRlTemplate;
    private ListView mListView;

    // 当前显示的布局类型
    private int layoutType = LAYOUT_TYPE_HIDE;

    // 是否手动隐藏键盘（点击布局按钮/回复按钮）
    private boolean isManualHideKeyBoard = false;
    /**
     * Constructor context; hideKeyboard and showKeyboard cast it to Activity.
     */
    private Context context;

    // 只在组件打开时 addFocusChangeListener，关闭时 removeFocusChangeListener；失去焦点时重新请求焦点
    private View.OnFocusChangeListener mOnFocusChangeListener;

    /**
     * True between open() and close(); setVisibility checks it so repeated VISIBLE or GONE calls
     * do not register, focus or notify twice.
     */
    private boolean isOpening = false;

    public ChatKeyboard(Context context) {
        super(context);
        init(context);
    }

    public ChatKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The tool box layout is inflated without a parent and added as this view's child.
        View root = View.inflate(context, R.layout.media_play_chat_tool_box, null);
        addView(root);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Order matters: initWidget must find mListView before initTemplate sets its adapter on
        // it.
        initData();
        initWidget();
        initTemplate();
    }

    private void initData() {
        Point pointOut = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(pointOut);
        // The display height is passed as the full height that the helper subtracts the visible
        // frame from; creating the helper attaches its global layout listener at once, and it
        // stays attached until release().
        mKeyboardHelper = new SoftKeyboardStateHelper(((Activity) getContext()).getWindow().getDecorView(), pointOut.y);
    }

    private void initTemplate() {
        mListView.setAdapter(new ArrayAdapter<>(context, R.layout.media_play_chat_template_list_item, R.id.media_play_chat_txt_template, getTemplateList()));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores rapid repeat taps so that one phrase is not sent twice.
                if (Utils.isFastDoubleClick()) {
                    LogUtil.w(TAG, "Click too fast!");
                    return;
                }
                // Relies on the list item layout having a LinearLayout root whose first child is
                // the phrase text view.
                TextView txt = (TextView) ((LinearLayout) view).getChildAt(0);
                String content = txt.getText().toString();
                LogUtil.d(TAG, "Click template : " + content);
                if (mListener != null) {
                    // Template phrases go straight to the listener without touching the text box.
                    mListener.onSend(content);
                } else {
                    LogUtil.w(TAG, "Listener is null");
                }
            }
        });
    }

    /**
     * Fixed list of 15 preset phrases, shown in the template panel in this order.
     */
    private List<String> getTemplateList() {
        List<String> data = new ArrayList<>();
        data.add("宝宝要多喝水，不然肚子里的小精灵会热晕哟");
        data.add("玩具想家啦，宝宝睡觉前记得送他们回家哦");
        data.add("宝宝是个小超人，小超人不哭不闹最勇敢啦");
        data.add("宝宝，起床啦，跟小猪佩奇一起开心去上学吧");
        data.add("宝宝不能说谎，不然会像匹诺曹鼻子变长长");
        data.add("小牙刷，手中拿，刷刷刷，牙齿白白笑哈哈");
        data.add("点点头，弯弯腰，伸伸手，天天锻炼身体好");
        data.add("大眼睛，亮晶晶，讲卫生，不用脏手揉眼睛");
        data.add("小星星，眨呀眨，呼呼呼，宝宝快快入梦乡");
        data.add("羊吃草，鸟捉虫，鸡啄米，乖宝从来不挑食");
        data.add("呀，宝宝，你学会自己穿衣服啦，真棒");
        data.add("宝宝，你都会拿勺吃饭饭啦，太厉害啦");
        data.add("宝宝，你这么有礼貌爸爸妈妈很骄傲呢");
        data.add("这是谁家乖宝宝？都会帮妈妈做家务啦");
        data.add("恩，真乖，多吃蔬菜水果会越来越美哦");
        return data;
    }

    private void initWidget() {
        mEtMsg = (EditText) findViewById(R.id.toolbox_et_message);
        mBtnSend = (Button) findViewById(R.id.toolbox_btn_send);
        mBtnExpression = (CheckBox) findViewById(R.id.toolbox_btn_expression);
        mBtnTemplate = (CheckBox) findViewById(R.id.toolbox_btn_template);
        mRlTemplate = (RelativeLayout) findViewById(R.id.toolbox_rl_template);
        mListView = (ListView) findViewById(R.id.toolbox_list_view_template);

        // Caps the message through InputFilterLength with a limit of 50.
        mEtMsg.setFilters(new InputFilter[]{new InputFilterLength(50)});

        mEtMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send and template buttons share one slot: any text shows Send, and an empty box
                // shows the template button instead.
                if (s.length() > 0) {
                    mBtnTemplate.setVisibility(View.GONE);
                    mBtnSend.setVisibility(View.VISIBLE);
                } else {
                    mBtnTemplate.setVisibility(View.VISIBLE);
                    mBtnSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEtMsg.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps parent views from intercepting the gesture while the finger is down and
                // lifts that on ACTION_UP; returning false lets the EditText handle the touch as
                // usual.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });

        mOnFocusChangeListener = new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtil.d(TAG, "EditText focus changed? " + hasFocus);
                if (!hasFocus) {
                    LogUtil.d(TAG, "EditText lost focus");
                    // Pulling focus back keeps the box focused while the tool box is open; close()
                    // detaches this listener before clearFocus so that call is not undone.
                    v.requestFocus();
                } else {
                    LogUtil.d(TAG, "EditText get focus");
                }
            }
        };

        findViewById(R.id.toolbox_btn_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "Click close btn");
                // Goes through the overridden setVisibility, which runs close() and reports
                // onClose.
                setVisibility(GONE);
            }
        });

        mBtnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send button is visible only while the box has text, so the content is
                // normally non-empty; the box is not cleared here.
                String content = mEtMsg.getText().toString();
                LogUtil.d(TAG, "Send => " + content);
                if (mListener != null) {
                    mListener.onSend(content);
                } else {
                    LogUtil.w(TAG, "Listener is null");
                }
            }
        });

        mBtnExpression.setOnClickListener(getFunctionBtnListener(LAYOUT_TYPE_EXPRESSION));
        mBtnTemplate.setOnClickListener(getFunctionBtnListener(LAYOUT_TYPE_TEMPLATE));

        mEtMsg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the text box while a panel is open hides the panel.
                hideLayout();
            }
        });
    }

    public EditText getEditTextBox() {
        return mEtMsg;
    }

    public Button getSendBtn() {
        return mBtnSend;
    }

    @Override
    public void setVisibility(int visibility) {
        // Only transitions do work: VISIBLE while closed opens, any other value while open closes;
        // the super call runs in every case, so the view's real visibility still updates.
        if (visibility == VISIBLE) {
            LogUtil.d(TAG, "Set to visible");
            if (!isOpening) {
                // Reset so that a keyboard close after reopening is reported again.
                isManualHideKeyBoard = false;
                open();
            } else {
                LogUtil.d(TAG, "Already open");
            }
        } else {
            LogUtil.d(TAG, "Set to NOT visible");
            if (isOpening) {
                // 软键盘与组件总是同时关闭，所以在此标记是由组件隐藏的
                isManualHideKeyBoard = true;
                close();
            } else {
                LogUtil.d(TAG, "Already close");
            }
        }
        super.setVisibility(visibility);
    }

    private void open() {
        LogUtil.d(TAG, "Open(All)");
        isOpening = true;
        // Registered first so that the keyboard opening triggered below arrives as
        // onSoftKeyboardOpened and is reported through onOpen.
        register();
        // 请求焦点，但此时键盘不一定已加载出来
        mEtMsg.requestFocus();
        // 组件打开时弹出键盘
        showKeyboard();
        // Attached after requestFocus, so the refocus rule starts only once the box already has
        // focus.
        addFocusChangeListener();
    }

    private void close() {
        LogUtil.d(TAG, "Close(All)");
        // Listening stops and the refocus listener is removed before clearFocus and hideKeyboard,
        // so neither the lost focus nor the keyboard closing triggers callbacks; onClose is then
        // reported directly.
        isOpening = false;
        unregister();
        removeFocusChangeListener();
        mEtMsg.clearFocus();
        hideKeyboard();
        if (mListener != null) {
            mListener.onClose();
        } else {
            LogUtil.w(TAG, "Listener is null");
        }
    }

    /**
     * Call this when the view is done for good: it closes if open, then detaches from the helper
     * and removes the global layout listener, after which a later open() gets no keyboard events.
     */
    public void release() {
        LogUtil.d(TAG, "release");
        if (isOpening) {
            close();
        }
        // 移除软键盘监听
        mKeyboardHelper.removeSoftKeyboardStateListener(ChatKeyboard.this);
        // 反注册
        mKeyboardHelper.removeOnGlobalLayoutListener();
    }

    private void register() {
        LogUtil.d(TAG, "register");
        // 注册软键盘的开启、关闭监听
        mKeyboardHelper.addSoftKeyboardStateListener(this);
    }

    private void unregister() {
        LogUtil.d(TAG, "unregister");
        // 移除软键盘监听
        mKeyboardHelper.removeSoftKeyboardStateListener(ChatKeyboard.this);
    }

    private void addFocusChangeListener() {
        LogUtil.d(TAG, "Add focus listener");
        mEtMsg.setOnFocusChangeListener(mOnFocusChangeListener);
    }

    private void removeFocusChangeListener() {
        LogUtil.d(TAG, "Remove focus listener");
        mEtMsg.setOnFocusChangeListener(null);
    }


    /**
     * Builds the click handler for a panel button; which is the layout type that button stands
     * for.
     */
    private OnClickListener getFunctionBtnListener(final int which) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示同种布局时click，隐藏该布局
                if (isShowLayout() && which == layoutType) {
                    hideLayout();
                    // Raising the keyboard again leads to onSoftKeyboardOpened, which clears
                    // isManualHideKeyBoard and calls onOpen.
                    showKeyboard();
                } else {
                    // Otherwise the new type is recorded, the keyboard is dropped with the close
                    // marked as manual so no onClose fires, and the panel appears after a short
                    // delay.
                    changeLayout(which);
                    hideKeyboard();
                    showLayout();
                    // 根据显示的内容更新功能按钮状态
                    mBtnExpression.setChecked(layoutType == LAYOUT_TYPE_EXPRESSION);
                    mBtnTemplate.setChecked(layoutType == LAYOUT_TYPE_TEMPLATE);
                }
            }
        };
    }

    private void changeLayout(int mode) {
        layoutType = mode;
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        LogUtil.d(TAG, "Show soft keyboard");
        LogUtil.d(TAG, "Soft Keyboard height: " + keyboardHeightInPx + "px");
        // An opened keyboard always replaces the panel, and any later close counts as user-driven
        // until hideKeyboard marks one as manual.
        isManualHideKeyBoard = false;
        hideLayout();
        if (mListener != null) {
            mListener.onOpen();
        } else {
            LogUtil.w(TAG, "Listener is null");
        }
    }

    @Override
    public void onSoftKeyboardClosed() {
        LogUtil.d(TAG, "Hide soft keyboard");
        // Closes caused by hideKeyboard, such as switching to a panel, are ignored; only a
        // keyboard the user dismisses reports onClose.
        if (!isManualHideKeyBoard) {
            if (mListener != null) {
                mListener.onClose();
            } else {
                LogUtil.w(TAG, "Listener is null");
            }
        }
    }

    public void showLayout() {
        // 延迟 50ms 显示
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mRlTemplate.setVisibility(View.VISIBLE);
            }
        }, 50);
    }

    public boolean isShowLayout() {
        return (mRlTemplate.getVisibility() == View.VISIBLE);
    }

    public void hideLayout() {
        mRlTemplate.setVisibility(View.GONE);
        // 隐藏布局，功能按钮设为未点击
        if (mBtnTemplate.isChecked()) {
            mBtnTemplate.setChecked(false);
        }
    }

    public void hideKeyboard() {
        LogUtil.d(TAG, "Hide Keyboard");
        Activity activity = (Activity) context;
        if (activity != null) {
            // Set before the request so that the close event that follows counts as manual and
            // does not report onClose.
            isManualHideKeyBoard = true;
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEtMsg.getWindowToken(), 0);
        }
    }

    public void showKeyboard() {
        LogUtil.d(TAG, "Show Keyboard");
        Activity activity = (Activity) context;
        if (activity != null) {
            isManualHideKeyBoard = false;
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The result code is only logged; nothing waits on it.
            imm.showSoftInput(mEtMsg, 0, new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    // RESULT_UNCHANGED_SHOWN = 0;
                    // RESULT_UNCHANGED_HIDDEN = 1;
                    // RESULT_SHOWN = 2;
                    // RESULT_HIDDEN = 3;
                    super.onReceiveResult(resultCode, resultData);
                    LogUtil.d(TAG, "Result code => " + resultCode);
                }
            });
        }
    }

    /**
     * Holds a single listener: a new call replaces the previous one, and null makes events only
     * log.
     */
    public void setOnToolBoxListener(OnToolBoxListener listener) {
        mListener = listener;
    }

    /**
     * onOpen fires when the keyboard appears, onClose when the tool box closes or the user
     * dismisses the keyboard, and onSend with the typed text or a chosen template phrase.
     */
    public interface OnToolBoxListener {
        void onOpen();

        void onClose();

        void onSend(String content);
    }
}
