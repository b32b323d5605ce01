/*
 * Lists system messages fetched through CommonModuleProxy.getSystemMessages and opens one in
 * MsgDetailActivity when it is tapped. msgs is one list object shared by reference with MyAdapter.
 * The first load and each pull-down replace its contents, while each pull-up appends results
 * fetched after the last item's message id. Every fetched batch is also saved through SysMsgDao.
 * Read state is kept both in that store and in each item's isRead flag; tapping an item sets both
 * before the detail screen opens.
 */
package com.lorreno.x.robot.phone.more.systemmessage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.util.DateUtils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.SystemMessageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.common.CommonModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.phone.db.SysMsgDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own pull-down and pull-up refresh listener and its own item click listener;
 * initView registers both.
 */
public class MsgListActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

    private ImageView back;
    private TextView title;
    private MyAdapter myAdapter;
    private PullToRefreshListView msg_list;
    /**
     * MyAdapter keeps this same list object, so changes are made in place (clear, addAll) and
     * followed by notifyDataSetChanged. Assigning a new list here would leave the adapter showing
     * the old one.
     */
    private List<SystemMessageInfo> msgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        initView();
        // Only initData's callback dismisses this dialog. That callback runs on failure as well as
        // success, so the dialog closes either way.
        showProgressDialog(R.layout.common_progressdialog_layout);
        initData();
    }

    private void initView() {
        back = (ImageView)findViewById(R.id.title_img_left);
        title = (TextView)findViewById(R.id.title_name);
        msg_list = (PullToRefreshListView)findViewById(R.id.msg_list_view);

        msg_list.getRefreshableView().setDivider(null);
        // BOTH lets the list be pulled from either end: pulling down calls onPullDownToRefresh and
        // pulling up calls onPullUpToRefresh.
        msg_list.setMode(PullToRefreshBase.Mode.BOTH);
        // The (false, true) arguments pick the end loading layout, so these three labels change
        // only the pull-up text.
        msg_list.getLoadingLayoutProxy(false,true).setPullLabel(getString(R.string.pull_load));
        msg_list.getLoadingLayoutProxy(false,true).setRefreshingLabel(getString(R.string.pull_now_load));
        msg_list.getLoadingLayoutProxy(false,true).setReleaseLabel(getString(R.string.release_pull_load));

        msg_list.setOnRefreshListener(this);
        msg_list.setOnItemClickListener(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        title.setText(R.string.sys_msg);
        msgs = new ArrayList<SystemMessageInfo>();
        myAdapter = new MyAdapter(this,msgs);
        msg_list.setAdapter(myAdapter);

    }

    private void initData() {

        // -1L sits where load_more passes the last loaded message id, so this call does not start
        // after any particular message. The handler runs on every result, so it always ends the
        // spinner and the pull state.
        CommonModuleProxy.getInstance().getSystemMessages(10, -1L, new NewHandler(this){
            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
                msg_list.onRefreshComplete();
                if(msg.what == HandleMessageCode.HMC_SUCCESS){
                    Log.d("=====", "success");
                    // Success replaces the list instead of appending to it. For example, 30 items
                    // gathered by earlier pull-ups are reduced to just the newly returned batch.
                    msgs.clear();
                    msgs.addAll((List<SystemMessageInfo>)msg.obj);
                    myAdapter.notifyDataSetChanged();

                    // Each fetched batch is written to the local store, and MyAdapter.getView
                    // later reads read state from that same store.
                    SysMsgDao sysMsgDao = new SysMsgDao(MsgListActivity.this);
                    sysMsgDao.saveListInfo((List<SystemMessageInfo>)msg.obj);
                }
            }
        });
    }

    private void load_more() {
        // nothing loaded yet, so there is no last message id to page from
        if (msgs.isEmpty()) {
            initData();
            return;
        }
        // The request pages from the last shown item. For example, with 10 items loaded it passes
        // msgs.get(9).getMsgId().
        CommonModuleProxy.getInstance().getSystemMessages(10, msgs.get(msgs.size()-1).getMsgId(), new NewHandler(this){
            @Override
            public void handleBusiness(Message msg) {
                if(msg.what == HandleMessageCode.HMC_SUCCESS){
                    Log.d("=====", "success");
                    List<SystemMessageInfo> msgInfos = (List<SystemMessageInfo>)msg.obj;
                    // A null or empty result means nothing further is available: the user gets a
                    // toast and msgs is left unchanged.
                    if( msgInfos!= null && msgInfos.size()>0){
                        msgs.addAll((List<SystemMessageInfo>)msg.obj);
                        SysMsgDao sysMsgDao = new SysMsgDao(MsgListActivity.this);
                        sysMsgDao.saveListInfo((List<SystemMessageInfo>)msg.obj);
                    }else {
                        Toast.makeText(MsgListActivity.this, MsgListActivity.this.getString(R.string.no_more_data), Toast.LENGTH_LONG).show();
                    }
                    // onRefreshComplete is reached on every branch, including failure; otherwise
                    // the list would stay in its refreshing state.
                    myAdapter.notifyDataSetChanged();
                    msg_list.onRefreshComplete();
                } else {
                    msg_list.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is returned whether the user leaves by the back key or by the title back
        // button; it is set before super.onBackPressed, which finishes the activity.
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }

    /**
     *
     * @param data 需要添加的数据list
     * @return boolean 有未重复的新数据加入时为true，否则为false
     */
    private boolean add_more(List<SystemMessageInfo> data) {
        List<SystemMessageInfo> other_msgs = new ArrayList<SystemMessageInfo>();
        for(SystemMessageInfo info : data) {
            if( !msgs.contains(info)) {
                other_msgs.add(info);
            }
        }

        msgs.addAll(msgs.size(), other_msgs);
        return other_msgs.size() != 0;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        Log.d("=====", "onPullDownToRefresh");
        // A pull-down goes through initData, so it replaces msgs instead of merging into it.
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        Log.d("=====", "onPullUpToRefresh");
        load_more();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        SystemMessageInfo msgInfo = (SystemMessageInfo)adapterView.getAdapter().getItem(i);
        SysMsgDao sysMsgDao = new SysMsgDao(this);
        // Read state is written to the database first and then to the object. The immediate redraw
        // and any later getView, which rereads the database, then agree.
        sysMsgDao.updateIsRead(msgInfo.getMsgId());
        msgInfo.setIsRead(1);

        // Redrawing now hides this row's unread sign before the detail screen opens over it.
        myAdapter.notifyDataSetChanged();
        Log.d("======", "Msg Title=" + msgInfo.getTitle());
        Intent intent = new Intent(this, MsgDetailActivity.class);
        // SystemMessageInfo travels as a Serializable extra under the key MsgDetailActivity reads.
        intent.putExtra("MsgInfo",msgInfo);
        startActivity(intent);

    }

    /**
     * mMsgInfos is the same list object as msgs, so getCount and getItem follow every change the
     * activity makes to msgs.
     */
    class MyAdapter extends BaseAdapter {
        List<SystemMessageInfo> mMsgInfos;
        Context mContext;
        public MyAdapter(Context context,List<SystemMessageInfo> msgInfos){
            mMsgInfos = msgInfos;
            mContext = context;
        }

        @Override
        public int getCount() {
            return mMsgInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return mMsgInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are plain positions, so they change whenever msgs is replaced.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Rows are recycled. A row is inflated and its three TextViews cached in a ViewHolder
            // tag only when no old view is offered.
            if(view == null){
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.msg_list_item,null);
                viewHolder.msg_title = (TextView)view.findViewById(R.id.msg_list_item_title);
                viewHolder.msg_date = (TextView)view.findViewById(R.id.msg_list_item_date);
                viewHolder.sys_sign = (TextView) view.findViewById(R.id.sys_sign);
                view.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder)view.getTag();
            }

            SystemMessageInfo msgInfo = mMsgInfos.get(i);
            viewHolder.msg_date.setText(DateUtils.secondToDateTime(msgInfo.getTime() * 1000L));
            viewHolder.msg_title.setText(msgInfo.getTitle());

            // The unread sign follows isRead as it stands when the row is drawn: 1 hides it, and
            // any other value shows it.
            if (msgInfo.getIsRead() == 1) {
                viewHolder.sys_sign.setVisibility(View.GONE);
            } else {
                viewHolder.sys_sign.setVisibility(View.VISIBLE);
            }

            // The database read state then overwrites isRead, so it affects the sign only on this
            // row's next draw. For example, an item drawn with isRead 0 but recorded as read shows
            // the sign once and hides it when the row is drawn again.
            SysMsgDao sysMsgDao = new SysMsgDao(mContext);
            if (sysMsgDao.hasRead(msgInfo.getMsgId())) {
                msgInfo.setIsRead(1);
            } else {
                msgInfo.setIsRead(0);
            }

            return view;
        }

        class ViewHolder{
            private TextView msg_title;
            private TextView msg_date;
            private TextView sys_sign;
        }
    }



}
