/*
 * Screen for the question and answer pairs taught to one device, whose id arrives as an intent
 * extra. loadChats fetches pages of PAGE_SIZE through TrainModuleProxy, starting from the last
 * loaded chatId. It runs from onCreate and again whenever the list is scrolled to its end, until a
 * short or failed page sets mHasMore false. mChats is shared with ChatAdapter, and every add,
 * update or delete callback changes it and then calls notifyDataSetChanged. mEditingChat decides
 * whether submit adds a pair or updates one, and endEdit returns to add mode.
 */
package com.lorreno.x.robot.phone.training;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.ChatInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.train.TrainModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.LCAlertDialog;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.ui.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * Teaching a robot to talk: the questions the family taught it with the answer it gives. The list
 * loads page by page as it scrolls; the fields below add a pair, a tapped pair is loaded into the
 * fields to be changed, and a long press deletes one after a confirmation.
 */
public class TrainChatActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "TrainChatActivity";

    private static final String EXTRA_DEVICE_ID = "deviceId";
    /**
     * Also the end test: a page with fewer than 20 pairs means there are no more.
     */
    private static final int PAGE_SIZE = 20;

    private String mDeviceId;
    /**
     * The same list instance is handed to ChatAdapter, so changes here show after
     * notifyDataSetChanged.
     */
    private final List<ChatInfo> mChats = new ArrayList<>();
    private ChatAdapter mAdapter;
    /**
     * Set while a page request is in flight, so the many onScroll calls at the list end start only
     * one request.
     */
    private boolean mLoading;
    private boolean mHasMore = true;
    /** The pair being changed, null while adding a new one. */
    private ChatInfo mEditingChat;

    private ListView mListView;
    private TextView mEmptyView;
    private EditText mQuestionEdit;
    private EditText mAnswerEdit;
    private Button mSubmitBtn;

    public static void startTrainChatActivity(Activity activity, String deviceId) {
        Intent intent = new Intent(activity, TrainChatActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_chat_activity);
        // getStringExtra gives null if the extra was not supplied, and that null is passed on to
        // every proxy call.
        mDeviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
        initView();
        loadChats();
    }

    private void initView() {
        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setCommonTitleText(R.string.train_chat_title);
        commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        commonTitle.setBackgroundColor(0xffffffff);
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int positon) {
                if (positon == CommonTitle.LEFT_ID) {
                    onBackPressed();
                }
            }
        });
        mListView = (ListView) findViewById(R.id.train_chat_list);
        mEmptyView = (TextView) findViewById(R.id.train_chat_empty);
        mQuestionEdit = (EditText) findViewById(R.id.train_chat_question);
        mAnswerEdit = (EditText) findViewById(R.id.train_chat_answer);
        mSubmitBtn = (Button) findViewById(R.id.train_chat_submit);
        mSubmitBtn.setOnClickListener(this);

        mAdapter = new ChatAdapter(this, mChats);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight onto mChats, since the list has no header or footer
                // views.
                startEdit(mChats.get(position));
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no item click follows.
                confirmDelete(mChats.get(position));
                return true;
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with firstVisibleItem 5, visibleItemCount 15 and totalItemCount 20,
                // the sum is 20 and the next page is requested; mLoading and mHasMore stop
                // repeated calls.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadChats();
                }
            }
        });
        // Shows the empty text until the first page arrives.
        showEmpty();
    }

    private void showEmpty() {
        mEmptyView.setVisibility(mChats.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The next page after the last loaded pair (mark 0 for the first page).
     */
    private void loadChats() {
        if (mLoading || !mHasMore) {
            return;
        }
        mLoading = true;
        // For example, after a first page whose last pair has id 57, the next request passes 57 as
        // the mark. Pairs added later go to index 0, so they do not move the mark.
        long mark = mChats.isEmpty() ? 0 : mChats.get(mChats.size() - 1).getChatId();
        TrainModuleProxy.getInstance().AsynGetChatTeach(mDeviceId, mark, PAGE_SIZE, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Cleared before the finishing check, so the flag is reset whatever happens next.
                mLoading = false;
                if (isFinishing()) {
                    return;
                }
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    List<ChatInfo> page = (List<ChatInfo>) msg.obj;
                    // For example, a page of 13 pairs, or a null page, ends paging after this page
                    // is shown.
                    if (page == null || page.size() < PAGE_SIZE) {
                        mHasMore = false;
                    }
                    if (page != null) {
                        mChats.addAll(page);
                    }
                    mAdapter.notifyDataSetChanged();
                    showEmpty();
                } else {
                    // A failed page also stops paging, so later scrolls send no further requests
                    // on this screen.
                    mHasMore = false;
                    toast(new APICodeInfo().get(msg.arg1));
                }
            }
        });
    }

    private void startEdit(ChatInfo chatInfo) {
        // This is the object held in mChats itself, so updateChat's setters change the listed row
        // in place.
        mEditingChat = chatInfo;
        mQuestionEdit.setText(chatInfo.getQuestion());
        mAnswerEdit.setText(chatInfo.getAnswer());
        mSubmitBtn.setText(R.string.train_chat_save);
    }

    private void endEdit() {
        mEditingChat = null;
        mQuestionEdit.setText("");
        mAnswerEdit.setText("");
        mSubmitBtn.setText(R.string.train_chat_add);
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks from other views and rapid repeat taps on submit.
        if (v.getId() != R.id.train_chat_submit || Utils.isFastDoubleClick()) {
            return;
        }
        // Both inputs are trimmed, so text made only of spaces counts as empty.
        String question = mQuestionEdit.getText().toString().trim();
        String answer = mAnswerEdit.getText().toString().trim();
        if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer)) {
            toast(R.string.train_chat_input_empty);
            return;
        }
        if (!Utils.isNetworkAvailable(this)) {
            toast(R.string.common_network_connect_fail);
            return;
        }
        // mEditingChat alone picks the request: null adds a new pair, anything else updates that
        // pair.
        if (mEditingChat == null) {
            addChat(question, answer);
        } else {
            updateChat(mEditingChat, question, answer);
        }
    }

    private void addChat(final String question, final String answer) {
        showLoading();
        TrainModuleProxy.getInstance().addChatTeach(mDeviceId, question, answer, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                dissmissLoading();
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    // On success msg.obj carries the new chatId as a Long.
                    long chatId = (Long) msg.obj;
                    LogUtil.d(TAG, "added chat " + chatId);
                    // The new pair goes to the top, with the current time in seconds (milliseconds
                    // divided by 1000).
                    mChats.add(0, new ChatInfo(chatId, question, answer, System.currentTimeMillis() / 1000));
                    mAdapter.notifyDataSetChanged();
                    showEmpty();
                    endEdit();
                } else {
                    toast(new APICodeInfo().get(msg.arg1));
                }
            }
        });
    }

    private void updateChat(final ChatInfo chatInfo, final String question, final String answer) {
        showLoading();
        // The pair's stored ts is sent along with the new texts.
        TrainModuleProxy.getInstance().updateChatTeach(mDeviceId, chatInfo.getChatId(), question, answer,
                chatInfo.getTs(), new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (isFinishing()) {
                            return;
                        }
                        dissmissLoading();
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            // The texts are changed only after the server accepts them; a failure
                            // leaves the row and the fields as they were.
                            chatInfo.setQuestion(question);
                            chatInfo.setAnswer(answer);
                            mAdapter.notifyDataSetChanged();
                            endEdit();
                        } else {
                            toast(new APICodeInfo().get(msg.arg1));
                        }
                    }
                });
    }

    private void confirmDelete(final ChatInfo chatInfo) {
        // Deletion happens only on the confirm button; cancel does nothing.
        LCAlertDialog dialog = new LCAlertDialog.Builder(this)
                .setTitle(R.string.train_chat_delete_tip)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.train_chat_delete, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        deleteChat(chatInfo);
                    }
                })
                .create();
        dialog.show(getSupportFragmentManager(), "TrainChatDelete");
    }

    private void deleteChat(final ChatInfo chatInfo) {
        showLoading();
        TrainModuleProxy.getInstance().deleteChatTeach(mDeviceId, chatInfo.getChatId(), new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                dissmissLoading();
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    mChats.remove(chatInfo);
                    // If the deleted pair is the one being edited, the fields go back to add mode,
                    // so a later submit cannot target the removed pair.
                    if (chatInfo == mEditingChat) {
                        endEdit();
                    }
                    mAdapter.notifyDataSetChanged();
                    showEmpty();
                } else {
                    toast(new APICodeInfo().get(msg.arg1));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the change of a pair, then the screen.
        if (mEditingChat != null) {
            endEdit();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Reads the activity's mChats directly rather than a copy, so it reflects every change once
     * notified.
     */
    private static class ChatAdapter extends BaseAdapter {
        private final Context mContext;
        private final List<ChatInfo> mList;

        ChatAdapter(Context context, List<ChatInfo> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are the pairs' chatIds, not their positions.
            return mList.get(position).getChatId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused when the ListView supplies one; the text views are looked up again
            // on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.train_chat_list_item, parent, false);
            }
            ChatInfo chatInfo = mList.get(position);
            ((TextView) convertView.findViewById(R.id.train_chat_item_question)).setText(chatInfo.getQuestion());
            ((TextView) convertView.findViewById(R.id.train_chat_item_answer)).setText(chatInfo.getAnswer());
            return convertView;
        }
    }
}
