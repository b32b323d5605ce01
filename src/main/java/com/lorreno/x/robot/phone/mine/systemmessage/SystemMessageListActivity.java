/*
 * Shows the signed-in user's system messages in a pull-to-refresh list, fetched from the server 15
 * at a time, and mirrors each one into a local xUtils table that records whether it has been read.
 * initData runs on create and on each new intent: it opens the database, resets the lists, binds a
 * fresh adapter and loads the first page. Pulling down reloads that first page. Pulling up appends
 * the next page, keyed on the last loaded msgId; when that page comes back empty, stored rows
 * whose msgId is not in the list are deleted. The adapter reads each row's read flag from the
 * database, and tapping a row marks it read, opens the details screen and posts a CommonWarnEvent.
 */
package com.lorreno.x.robot.phone.mine.systemmessage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.SystemMessageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.common.CommonModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.mine.event.CommonWarnEvent;
import com.lorreno.x.ui.widget.CommonTitle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 系统消息界面
 *
 */
public class SystemMessageListActivity extends BaseFragmentActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private static final String TAG = "50349" + SystemMessageListActivity.class.getSimpleName();

    /**
     * Page size sent with every request, for both the first-page refresh and load-more.
     */
    private static final int GET_SYSTEM_MESSAGE_COUNT = 15;
    /**
     * Start msgId for the first-page request; load-more passes the last loaded msgId instead.
     */
    private static final long GET_SYSTEM_MESSAGE_MSGID = -1;

    private CommonTitle commonTitle;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Adapter built over the same list object as systemMessageList, so changing that list and
     * calling notifyDataSetChanged is enough to update the rows.
     */
    private SystemMessageAdapter systemMessageAdapter;

    /**
     * Messages shown, in server order; the last element's msgId is the cursor for the next
     * load-more request.
     */
    private ArrayList<SystemMessageInfo> systemMessageList;
    private LinearLayout system_message_ll;

    /**
     * Assigned only in updateSystemMessageTableUserNameToUserId, so every query below depends on
     * initData having run first.
     */
    private DbManager dbManager;
    /**
     * msgIds of every loaded message, gathered when load-more returns an empty page and subtracted
     * from mDatabaseMsgIdList.
     */
    private ArrayList<Long> mRefreshMsgIdList;
    /**
     * msgIds read from this user's stored rows by getDbMsgIdList; after the subtraction, what
     * remains is the set of rows to delete.
     */
    private ArrayList<Long> mDatabaseMsgIdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_system_message_list);
        initView();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent rebuilds the lists and the adapter and reloads page one, so the screen
        // never mixes old and new results.
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        initPullToRefreshListView();
        system_message_ll = (LinearLayout) this.findViewById(R.id.system_message_no_message_ll);
        initCommonTitle();
    }

    /**
     * 初始化上下拉刷新列表
     */
    private void initPullToRefreshListView() {
        pullToRefreshListView = (PullToRefreshListView) this
                .findViewById(R.id.system_message_pullto_listview);
        // The activity handles both pull directions and item taps through the interfaces it
        // implements.
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnItemClickListener(this);
        pullToRefreshListView.getRefreshableView().setDivider(null);
        // BOTH lets the list fire onPullDownToRefresh (reload) and onPullUpToRefresh (load more).
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        // Custom pull, refreshing and release texts are set only on the loading layout chosen by
        // the (false, true) arguments, the one used when loading more.
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                getString(R.string.mine_system_message_pull_load));
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                getString(R.string.mine_system_message_pull_load_now));
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getString(R.string.mine_system_message_pull_load_more));
    }

    /**
     * 初始化头标题
     */
    private void initCommonTitle() {
        commonTitle = (CommonTitle) findViewById(R.id.system_message_common_title);
        commonTitle.setCommonTitleText(R.string.mine_system_message_title);
        commonTitle.setCommonTitleTextColor(getResources().getColor(
                R.color.timeline_title_baby_name_color));
        commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        commonTitle.setBackgroundColor(Color.WHITE);
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // Only the left icon (back) is handled; taps on other title parts are ignored.
                switch (id) {
                    case CommonTitle.LEFT_ID:
                        SystemMessageListActivity.this.onBackPressed();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_OK.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @SuppressLint("HandlerLeak")
    private void initData() {
        updateSystemMessageTableUserNameToUserId();
        systemMessageList = new ArrayList<SystemMessageInfo>();
        mRefreshMsgIdList = new ArrayList<>();
        mDatabaseMsgIdList = new ArrayList<>();
        systemMessageAdapter = new SystemMessageAdapter(this, systemMessageList);
        pullToRefreshListView.setAdapter(systemMessageAdapter);
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 刷新消息列表
     */
    private void refreshData() {
        showLoading();
        CommonModuleProxy.getInstance().getSystemMessages(GET_SYSTEM_MESSAGE_COUNT,
                GET_SYSTEM_MESSAGE_MSGID,
                new XHandler() {

                    @Override
                    public void handleBusiness(Message msg) {
                        // The loading indicator is dismissed before the isFinishing check, so it
                        // is cleared even when the activity is closing.
                        dissmissLoading();
                        if (!isFinishing()) {
                            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                List<SystemMessageInfo> systemMessageInfos = (List<SystemMessageInfo>) msg.obj;
                                // clear then addAll keeps the same list object that the adapter
                                // holds, rather than assigning a new list.
                                systemMessageList.clear();
                                systemMessageList.addAll(systemMessageInfos);
                                // An empty first page shows the no-message layout, hides the list
                                // and has the helper delete the stored data.
                                if (null == systemMessageList
                                        || systemMessageList.size() == 0) {
                                    system_message_ll.setVisibility(View.VISIBLE);
                                    pullToRefreshListView.setVisibility(View.GONE);
                                    DbSystemMessageHelper.newInstance().deleteDataBases();
                                }
                                systemMessageAdapter.notifyDataSetChanged();
                                // onRefreshComplete is called on both success and failure, so the
                                // pull header always stops its spinner.
                                pullToRefreshListView.onRefreshComplete();
                                insertMessageToDb(systemMessageInfos);
                            } else {
                                pullToRefreshListView.onRefreshComplete();
                                // With no network a generic connection-failure toast is shown;
                                // otherwise the server error code in arg1 is mapped to text
                                // through APICodeInfo.
                                if (!Utils.isNetworkAvailable(SystemMessageListActivity.this)) {
                                    toast(R.string.common_network_connect_fail);
                                } else {
                                    toast(new APICodeInfo().get(msg.arg1));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 插入消息记录到数据库
     */
    private void insertMessageToDb(List<SystemMessageInfo> systemMessageInfos) {
        for (int i = 0; i < systemMessageInfos.size(); i++) {
            try {
                // The user id is stored in the userName column; the lookup and the insert both use
                // that column for the owner.
                long userId = UserModuleCacheManager.getInstance().getUserInfo().getUserId();
                DbSystemMessage systemMessageTable = dbManager.selector(DbSystemMessage.class)
                        .where("msgId", "=", systemMessageInfos.get(i).getMsgId())
                        .and("userName", "=", userId)
                        .findFirst();
                if (null == systemMessageTable) {
                    // 插入到数据库
                    DbSystemMessage dbSystemMessageInfo = new DbSystemMessage();
                    dbSystemMessageInfo.setMsgId(systemMessageInfos.get(i).getMsgId());
                    dbSystemMessageInfo.setIsRead(systemMessageInfos.get(i).getIsRead());
                    dbSystemMessageInfo.setTitle(systemMessageInfos.get(i).getTitle());
                    dbSystemMessageInfo.setUserId(String.valueOf(userId));
                    dbManager.save(dbSystemMessageInfo);
                }
            } catch (DbException e) {
                LogUtil.d(TAG, "dbXutils findAll error:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载更多
     */
    @SuppressLint("HandlerLeak")
    private void loadMoreMessage() {
        LogUtil.d(TAG, "loadMoreMessage");
        // Cursor for the next page: 0 when nothing is loaded, otherwise the msgId of the last
        // item; for example, if the last item's msgId is 120, the request asks for 15 messages
        // starting from cursor 120.
        CommonModuleProxy.getInstance().getSystemMessages(GET_SYSTEM_MESSAGE_COUNT,
                systemMessageList == null || systemMessageList.size() == 0 ? 0 :
                        systemMessageList.get(systemMessageList.size() - 1).getMsgId(),
                new XHandler() {

                    @Override
                    public void handleBusiness(Message msg) {
                        if (!isFinishing()) {
                            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                List<SystemMessageInfo> systemMessageInfos = (List<SystemMessageInfo>) msg.obj;
                                // A non-empty page is appended to the end and stored; an empty
                                // page means no more messages and triggers pruning of stored rows.
                                if (systemMessageInfos != null && systemMessageInfos.size() > 0) {
                                    // 先把网络请求成功的消息全部加入列表
                                    systemMessageList.addAll(systemMessageInfos);
                                    insertMoreMessageToDb(systemMessageInfos);
                                } else {
                                    toast(R.string.mine_system_message_no_more_data);
                                    // 取数据库中的msgId集合，去掉列表中已加载的msgId，
                                    // 剩下的是服务器已不存在的消息，从数据库中删除
                                    getDbMsgIdList();
                                    for(int i = 0;i < systemMessageList.size();i++){
                                        mRefreshMsgIdList.add(systemMessageList.get(i).getMsgId());
                                    }
                                    // Example: stored ids {5, 7, 9} and loaded ids {5, 9} leave
                                    // {7}, so only the row with msgId 7 for this user is deleted.
                                    mDatabaseMsgIdList.removeAll(mRefreshMsgIdList);
                                    for(int j = 0;j < mDatabaseMsgIdList.size();j++){
                                        try {
                                            UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
                                            // If no user is cached, nothing is deleted.
                                            if(null != userInfo){
                                                Long userId = userInfo.getUserId();
                                                dbManager.delete(DbSystemMessage.class,
                                                        WhereBuilder.b("msgId", "=" ,mDatabaseMsgIdList.get(j))
                                                                .and("userName", "=",userId));
                                            }
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // Both branches of a successful reply refresh the rows and end the
                                // pull-up animation.
                                systemMessageAdapter.notifyDataSetChanged();
                                pullToRefreshListView.onRefreshComplete();
                            } else {
                                pullToRefreshListView.onRefreshComplete();
                                if (!Utils.isNetworkAvailable(SystemMessageListActivity.this)) {
                                    toast(R.string.common_network_connect_fail);
                                } else {
                                    toast(new APICodeInfo().get(msg.arg1));
                                }
                            }
                        }
                    }
                });

    }

    /**
     * 把数据库userName字段中存储的用户名改为userId
     */
    public void updateSystemMessageTableUserNameToUserId() {
        try {
            DbManager.DaoConfig daoConfig = DbSystemMessageHelper.newInstance().DbDaoConfig();
            dbManager = x.getDb(daoConfig);
            UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
            dbManager.update(DbSystemMessage.class, WhereBuilder.b("userName", "=", userInfo.getUsername()),
                    new KeyValue("userName", String.valueOf(userInfo.getUserId())));
        } catch (DbException e) {

        }
    }

    /**
     * 获取数据库中所有的msgId集合
     */
    public ArrayList<Long> getDbMsgIdList(){
        try {
            UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
            if(null != userInfo) {
                long userId = userInfo.getUserId();
                List<DbSystemMessage> dbMessageTableList = dbManager.selector(DbSystemMessage.class).
                        where("userName", "=", userId).findAll();
                if (null != dbMessageTableList && dbMessageTableList.size() > 0) {
                    for (int i = 0; i < dbMessageTableList.size(); i++) {
                        LogUtil.d(TAG, "数据库中的值:" + dbMessageTableList.get(i).toString());
                        mDatabaseMsgIdList.add(dbMessageTableList.get(i).getMsgId());
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return mDatabaseMsgIdList;
    }

    /**
     * 插入加载更多的数据到数据库
     */
    private void insertMoreMessageToDb(List<SystemMessageInfo> systemMessageInfos) {
        for (int i = 0; i < systemMessageInfos.size(); i++) {
            SystemMessageInfo systemMessageInfo = systemMessageInfos.get(i);
            try {
                long userId = UserModuleCacheManager.getInstance().getUserInfo().getUserId();

                DbSystemMessage messageInfoTable = dbManager.selector(DbSystemMessage.class)
                        .where("msgId", "=", systemMessageInfo.getMsgId())
                        .and("userName", "=", userId)
                        .findFirst();
                if (null == messageInfoTable) {
                    DbSystemMessage dbSystemMessageInfo = new DbSystemMessage();
                    dbSystemMessageInfo.setMsgId(systemMessageInfo.getMsgId());
                    dbSystemMessageInfo.setIsRead(systemMessageInfo.getIsRead());
                    dbSystemMessageInfo.setTitle(systemMessageInfos.get(i).getTitle());
                    dbSystemMessageInfo.setUserId(String.valueOf(userId));
                    // 插入到数据库,初始化id为自增id
                    dbManager.saveBindingId(dbSystemMessageInfo);
                }
            } catch (DbException e) {
                LogUtil.d(TAG, "insert more message to db error:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷新事件监听
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refreshData();
    }

    /**
     * 分页
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadMoreMessage();
    }

    /**
     * listview 列表点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions reported by the pull-to-refresh list run one ahead of systemMessageList, so
        // position 1 maps to the first message at index 0.
        SystemMessageInfo systemMessageInfo = systemMessageList.get(position - 1);
        LogUtil.d(TAG, "msgId为" + systemMessageInfo.getMsgId() + "的被点击了");
        // The in-memory item is marked read as well as the stored row, so the flag also holds on
        // the copy passed to the details screen.
        systemMessageInfo.setIsRead(1);
        try {
            long userId = UserModuleCacheManager.getInstance().getUserInfo().getUserId();
            // Sets isRead to 1 on the row matching this msgId and user; userName is written again
            // with the same user id. update holds the affected row count, logged below.
            int update = dbManager.update(DbSystemMessage.class,
                    WhereBuilder.b("msgId", "=", systemMessageInfo.getMsgId())
                            .and("userName", "=", userId),
                    new KeyValue("isRead", 1),
                    new KeyValue("userName", userId));
            // Redraws the rows so getMessageStatus rereads the flag and hides this row's
            // indicator.
            systemMessageAdapter.notifyDataSetChanged();
            LogUtil.d(TAG, "====update:" + update);
        } catch (DbException e) {
            e.printStackTrace();
        }

        // The details screen opens even if the database update failed, because the Intent is built
        // after the try block.
        Intent intent = new Intent(this, SystemMessageDetailsActivity.class);
        intent.putExtra("key_Mine_systemMessageInfo", systemMessageInfo);
        startActivity(intent);

        // Posts an event with hasNewSystemMessage set to true on the default EventBus each time a
        // message is opened.
        CommonWarnEvent commonWarnEvent = new CommonWarnEvent();
        commonWarnEvent.setHasNewSystemMessage(true);
        EventBus.getDefault().post(commonWarnEvent);

    }

    /**
     * 系统消息列表适配器
     *
     */
    class SystemMessageAdapter extends BaseAdapter {

        private ArrayList<SystemMessageInfo> systemMessageInfos;
        private Context context;

        public SystemMessageAdapter(Context context, ArrayList<SystemMessageInfo> systemMessageInfos) {
            this.systemMessageInfos = systemMessageInfos;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty: count 0, and getItem returns null.
            return systemMessageInfos == null ? 0 : systemMessageInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return systemMessageInfos == null ? null : systemMessageInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position; no stable ids are derived from msgId.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.mine_system_message_list_item, null);
                viewHolder.title = (TextView) convertView.findViewById(R.id.mine_system_message_title);
                viewHolder.time_date = (TextView) convertView.findViewById(R.id.mine_system_message_time_date);
                viewHolder.time_hm = (TextView) convertView.findViewById(R.id.mine_system_message_time_hm);
                viewHolder.warn = (ImageView) convertView.findViewById(R.id.mine_system_message_warn);
                convertView.setTag(viewHolder);
            } else {
                // A recycled row reuses the holder stored in its tag.
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final SystemMessageInfo systemMessageInfo = systemMessageInfos.get(position);

            // 消息时间
            long time = systemMessageInfo.getTime() * 1000L;
            viewHolder.time_date.setText(Utils.convertToDateStr(time, "-"));
            viewHolder.time_hm.setText(Utils.convertToShortTimeStr(time));

            // 消息内容
            viewHolder.title.setText(systemMessageInfo.getTitle());

            // 消息状态
            getMessageStatus(viewHolder, systemMessageInfo);

            return convertView;
        }

        /**
         * 判断消息状态，显示相关内容
         */
        private void getMessageStatus(ViewHolder viewHolder, SystemMessageInfo systemMessageInfo) {
            try {
                // Runs a database query every time a row is bound, keyed by msgId and the current
                // user id in the userName column.
                long userId = UserModuleCacheManager.getInstance().getUserInfo().getUserId();
                DbSystemMessage dbSystemMessageInfo = dbManager.selector(DbSystemMessage.class)
                        .where("msgId", "=", systemMessageInfo.getMsgId()).and("userName", "=", userId)
                        .findFirst();

                if (null != dbSystemMessageInfo) {
                    LogUtil.d(TAG, "====getMessageStatus:" + dbSystemMessageInfo.toString());
                    if (dbSystemMessageInfo.getIsRead() == 1) {
                        viewHolder.warn.setVisibility(View.GONE);
                    } else {
                        viewHolder.warn.setVisibility(View.VISIBLE);
                    }

                }
            } catch (DbException e) {
                LogUtil.d(TAG, "SystemMessageAdapter finFirst by msgId:" + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Holds the four views looked up once per inflated row.
         */
        class ViewHolder {
            private TextView title;
            private TextView time_date;
            private TextView time_hm;
            private ImageView warn;
        }
    }
}
