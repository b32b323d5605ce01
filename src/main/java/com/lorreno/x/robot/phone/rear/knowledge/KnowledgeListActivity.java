/*
 * Shows a pull-to-refresh list of knowledge articles whose rows come from a KnowledgeStore.
 * onCreate builds the views, attaches the adapter, registers two store listeners and EventBus,
 * then posts a cache-first load action. Pull-down posts the network action with argument true and
 * pull-up posts it with false. The store listeners end the refresh animation and switch between
 * the list and a tap-to-reload panel, while onUpdate copies the store's list into the adapter.
 * Tapping a row opens KnowledgeDetailActivity for a result, and either an OK result or a
 * NewArticleEvent triggers a network refresh.
 */
package com.lorreno.x.robot.phone.rear.knowledge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.controller.store.StoreUpdateEvent;
import com.lorreno.controller.store.StoreUpdateListener;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.rear.knowledge.entity.KnowledgeItem;
import com.lorreno.x.robot.phone.rear.knowledge.event.NewArticleEvent;
import com.lorreno.x.robot.phone.rear.knowledge.store.KnowledgeStore;
import com.lorreno.x.ui.widget.CommonTitle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 知识库文章列表
 */
public class KnowledgeListActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener, StoreUpdateListener {

    private static final String TAG = "29060-" + KnowledgeListActivity.class.getSimpleName();


    /**
     * Holds this activity; it is assigned in onCreate before the adapter, the network checks or
     * the row click handlers use it.
     */
    private Context mContext;

    /**
     * Created in initStore; every load action is posted to it, and onUpdate reads its article
     * list.
     */
    private KnowledgeStore mKnowledgeStore;

    // 点击进入文章阅读
    public final int REQUEST_CODE_VIEW_DETAIL = 1;

    // 下拉刷新
    private PullToRefreshListView mPullRefreshListView;
    private RelativeLayout rlLoadFail;
    private KnowledgeListAdapter mAdapter;

    /**
     * Created with the activity on the main thread, so the delayed runnables posted through it run
     * on the UI thread; each one ends the pull-to-refresh indicator 100 ms later.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);

        mContext = this;

        getIntentParams();

        // The order matters here: the layout must be set before initView calls findViewById,
        // initView must run before initData because the adapter is attached to
        // mPullRefreshListView, and initStore must run before loadData posts to mKnowledgeStore.
        setContentView(R.layout.rear_activity_knowledge_list);

        initView();

        initData();
        initStore();
        // Registered before the first load and unregistered in onDestroy, so onEventMainThread
        // only fires while the activity exists.
        EventBus.getDefault().register(this);
        // 加载数据
        loadData();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult requestCode = " + requestCode + " resultCode=" + resultCode);

        // Only a detail screen opened from a row with REQUEST_CODE_VIEW_DETAIL that returns
        // RESULT_OK causes a network refresh; a cancelled or back-pressed detail screen leaves the
        // list as it is.
        if(requestCode == REQUEST_CODE_VIEW_DETAIL && Activity.RESULT_OK == resultCode) {
            // 刷新页面
            refreshData();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "[onDestroy]");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Reads no extras; the screen needs no intent parameters.
     */
    private void getIntentParams() {
    }

    private void initView() {

        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setCommonTitleText(R.string.rear_article);
        commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        rlLoadFail = (RelativeLayout)findViewById(R.id.rl_load_fail);

        commonTitle.setOnTitleClickListener(this);
        rlLoadFail.setOnClickListener(this);

        // BOTH turns on both gestures, and the listener below sends pull-down to refreshData and
        // pull-up to loadMore.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.d(TAG, "Pull down");
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.d(TAG, "Pull up");
                loadMore();
            }
        });

    }

    //--------------------------------------点击事件--------------------------------------------------------

    @Override
    public void onCommonTitleClick(int id) {
        // Only the left back icon is handled; any other title id is just logged.
        switch (id) {
            case CommonTitle.LEFT_ID: {
                LogUtil.d(TAG, "Click to back.");
                onBackPressed();
            } break;

            default: {
                LogUtil.d(TAG, "Wrong id: " + id);
            } break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the reload panel reposts the cache-first action, not the network one.
            case R.id.rl_load_fail: {
                LogUtil.d(TAG, "Click to reload.");

                loadData();
            } break;

            default: {
                LogUtil.d(TAG, "Wrong id: 16842960");
            } break;
        }
    }

    //--------------------------------Action Store-----------------------------------------------------------

    private void initData() {

        // 初始化Adapter
        mAdapter = new KnowledgeListAdapter(mContext);
        // The adapter starts empty; rows only appear after the store calls onUpdate.
        mPullRefreshListView.setAdapter(mAdapter);
    }

    private void initStore() {

        mKnowledgeStore = new KnowledgeStore();

        // 添加数据保存监听器，用于数据的同步
        mKnowledgeStore.addStoreUpdateListener(this);

        // 监听从缓存加载
        mKnowledgeStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                // This listener reacts only to the cache-first action that loadData posts; the
                // name must match the one built there.
                return "lorreno.action.rear.ACTION_GET_ARTICLE_LIST_CACHE_FIRST".equals(action.getActionName());
            }

            @Override
            public boolean onWillHandle(Action action) {

                // Only the cache-first path shows the loading view; the network listener
                // deliberately shows none.
                showLoading();

                return true;
            }

            @Override
            public boolean onHandled(Action action) {

                dissmissLoading();

                // The refresh indicator is ended 100 ms later through the handler rather than
                // immediately.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mPullRefreshListView.onRefreshComplete();
                    }
                }, 100);

                // Any error on the cache-first load hides the list and shows the reload panel,
                // whose click runs loadData again.
                if(action.hasError()) {
                    LogUtil.d(TAG, "onHandled error: " + action.getErrorCode());

                    toast(new APICodeInfo().get(action.getErrorCode()));

                    // 加载失败时，显示点击重新加载的界面
                    mPullRefreshListView.setVisibility(View.GONE);
                    rlLoadFail.setVisibility(View.VISIBLE);

                }else{
                    LogUtil.d(TAG, "onHandled succeed");

                    // 加载成功后，显示下拉列表，隐藏点击重新加载界面
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                    rlLoadFail.setVisibility(View.GONE);

                }
                return true;
            }
        });

        // 监听从网络加载
        mKnowledgeStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                // Both refreshData and loadMore post this action name, so pull-down and pull-up
                // share this one handler.
                return "lorreno.action.rear.ACTION_ARTICLE_LIST_FROM_NETWORK".equals(action.getActionName());
            }

            @Override
            public boolean onWillHandle(Action action) {

                // 此处不显示loading界面

                return true;
            }

            @Override
            public boolean onHandled(Action action) {

                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mPullRefreshListView.onRefreshComplete();
                    }
                }, 100);

                if(action.hasError()) {
                    int errorCode = action.getErrorCode();
                    LogUtil.d(TAG, "onHandled error: " + errorCode);
                    // Code -9001 is treated as the end of the list: it only toasts "no more data"
                    // and leaves the list visible. Any other code swaps the list for the reload
                    // panel; for example, a pull-up past the last page keeps the rows already
                    // shown.
                    if(errorCode == -9001){
                        LogUtil.d(TAG, "No more data");

                        toast(R.string.common_no_more_data);
                    }else{
                        toast(new APICodeInfo().get(errorCode));

                        // 加载失败时，显示点击重新加载的界面
                        mPullRefreshListView.setVisibility(View.GONE);
                        rlLoadFail.setVisibility(View.VISIBLE);
                    }


                }else{
                    LogUtil.d(TAG, "onHandled succeed");

                    // 加载成功后，显示下拉列表，隐藏点击重新加载界面
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                    rlLoadFail.setVisibility(View.GONE);
                }
                return true;
            }
        });
    }

    @Override
    public void onUpdate(StoreUpdateEvent event) {
        // store 数据更新时回调
        LogUtil.d(TAG, "[onUpdate]");

        // The list is read from the store on each update, and setDateSet copies its elements into
        // the adapter's own ArrayList, so the adapter never holds the store's list object.
        ArrayList<KnowledgeItem> knowledgeList = mKnowledgeStore.getKnowledgeList();
        LogUtil.d(TAG, "Size: " + knowledgeList.size());
        for(KnowledgeItem item : knowledgeList)
            LogUtil.d(TAG, "item=> " + item);
        mAdapter.setDateSet(knowledgeList);
        // Without this call the ListView would keep drawing the old rows.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        LogUtil.d(TAG, "[loadData]");

        // When offline this only shows a toast; the action is still posted, so cached data can
        // still be shown.
        if(!Utils.isNetworkAvailable(mContext)){
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
        }

        Action action = new ActionBuilder()
                .actionName("lorreno.action.rear.ACTION_GET_ARTICLE_LIST_CACHE_FIRST")
                .build();
        mKnowledgeStore.post(action);
    }

    /**
     * 下拉刷新
     */
    private void refreshData() {
        LogUtil.d(TAG, "[refreshData]");

        // Unlike loadData, no action is posted while offline. No store callback will then end the
        // refresh, so the indicator is closed here.
        if(!Utils.isNetworkAvailable(mContext)){
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPullRefreshListView.onRefreshComplete();
                }
            }, 100);

        }else{
            LogUtil.d(TAG, "Network is OK!");
            Action action = new ActionBuilder()
                    .actionName("lorreno.action.rear.ACTION_ARTICLE_LIST_FROM_NETWORK")
                    .args(true)
                    .build();
            mKnowledgeStore.post(action);
        }

    }

    /**
     * 向下拉取更多内容
     */
    private void loadMore() {
        LogUtil.d(TAG, "[loadMore]");

        // Same offline handling as refreshData; with a network the network action is posted with
        // argument false instead of true.
        if(!Utils.isNetworkAvailable(mContext)){
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPullRefreshListView.onRefreshComplete();
                }
            }, 100);

        }else{
            LogUtil.d(TAG, "Network is OK!");
            Action action = new ActionBuilder()
                    .actionName("lorreno.action.rear.ACTION_ARTICLE_LIST_FROM_NETWORK")
                    .args(false)
                    .build();
            mKnowledgeStore.post(action);
        }
    }



    /*************************************************************************
     * EventBus
     *************************************************************************/

    /**
     * 获取到新文章的时候，刷新当前页面
     */
    public void onEventMainThread(NewArticleEvent event) {
        LogUtil.d(TAG, "[onEventMainThread] " + event);
        // Any non-null event refreshes from the network, the same as a pull-down.
        if(event != null) {
            // 刷新知识库文章列表
            refreshData();
        }
    }

    //--------------------------------KnowledgeListAdapter-----------------------------------------------------------

    public class KnowledgeListAdapter extends BaseAdapter {

        /**
         * Caches each row's views once when the row is inflated; it is kept in the row's tag so
         * recycled rows skip findViewById.
         */
        class ViewHolder{
            private TextView txt_article_public_time;// 发布时间
            private LinearLayout ll_article;// 文章
            private TextView txt_article_title;// 文章的主标题
            private ImageView img_article_thumb;// 文章的预览图
            private TextView txt_article_desc;// 文章描述
            private View desc_divider;
            private TextView txt_article_read_count;// 文章阅读量
            private TextView txt_article_like_count;// 文章喜欢数
        }

        /**
         * This field shadows the activity's mContext; initData passes the activity itself.
         */
        private Context mContext;
        private ArrayList<KnowledgeItem> mDataSet;

        public KnowledgeListAdapter(Context context) {
            LogUtil.d(TAG, "init Adapter");
            mContext = context;
            mDataSet = new ArrayList<>();
        }

        public ArrayList<KnowledgeItem> getDataSet() {
            return mDataSet;
        }

        /**
         * It clears and refills the existing list rather than replacing it; dateSet must be
         * non-null, because addAll throws a NullPointerException on null.
         */
        public void setDateSet(ArrayList<KnowledgeItem> dateSet) {
            if (mDataSet == null) {
                mDataSet = new ArrayList<>();
            }
            mDataSet.clear();
            mDataSet.addAll(dateSet);
        }

        @Override
        public int getCount() {
            // The null guards cover mDataSet even though the constructor and setDateSet never
            // leave it null.
            return mDataSet == null ? 0 : mDataSet.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataSet == null ? null : mDataSet.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, since items are not looked up by any stable key
            // here.
            return position;
        }


        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;

            if(convertView == null)
            {
                viewHolder = new ViewHolder();
                // The row is inflated without a parent, which is why the InflateParams lint
                // warning is suppressed.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.rear_knowledge_list_item, null);

                viewHolder.txt_article_public_time = (TextView)convertView.findViewById(R.id.txt_article_public_time);
                viewHolder.ll_article = (LinearLayout)convertView.findViewById(R.id.ll_article);
                viewHolder.txt_article_title = (TextView)convertView.findViewById(R.id.txt_article_title);
                viewHolder.img_article_thumb = (ImageView)convertView.findViewById(R.id.img_article_thumb);
                viewHolder.txt_article_desc = (TextView)convertView.findViewById(R.id.txt_article_desc);
                viewHolder.desc_divider = convertView.findViewById(R.id.desc_divider);
                viewHolder.txt_article_read_count = (TextView)convertView.findViewById(R.id.txt_article_read_count);
                viewHolder.txt_article_like_count = (TextView)convertView.findViewById(R.id.txt_article_like_count);

                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            // 读取信息
            final KnowledgeItem carousel = mDataSet.get(position);
            viewHolder.txt_article_public_time.setText(carousel.getPublicTime());
            viewHolder.txt_article_title.setText(carousel.getTitle());
            // Loads the thumbnail into the row with a default placeholder image.
            ImageLoaderHelper.getInstance().GlideImageLoader(mContext, carousel.getThumbUrl(), viewHolder.img_article_thumb, R.mipmap.public_pic_default1_2, "", false);

            final String desc = carousel.getDesc();
            // The description and divider are reset to hidden on every bind, because a recycled
            // row may still show the previous item's text. For example, a row first bound to an
            // item with a description and then reused for an item with an empty one stays hidden.
            viewHolder.txt_article_desc.setText("");
            viewHolder.txt_article_desc.setVisibility(View.GONE);
            viewHolder.desc_divider.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(desc)) {

                viewHolder.txt_article_desc.setVisibility(View.VISIBLE);
                viewHolder.txt_article_desc.setText(desc);
                viewHolder.desc_divider.setVisibility(View.VISIBLE);
            }

            // String.valueOf makes each count a CharSequence, so an int count is shown as text
            // instead of being passed to setText(int), which expects a string resource id.
            viewHolder.txt_article_read_count.setText(String.valueOf(carousel.getReadCount()));
            viewHolder.txt_article_like_count.setText(String.valueOf(carousel.getLikeCount()));

            // 添加点击事件
            viewHolder.ll_article.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Repeated taps within the fast-click window are dropped, so the detail screen
                    // is not started twice.
                    if(Utils.isFastDoubleClick()) {
                        LogUtil.w(TAG, "click too fast!");
                        return;
                    }

                    LogUtil.d(TAG, "go to knowledge detail who's id is " + carousel.getId() + ", title is " + carousel.getTitle());

                    // While offline a tap only shows a toast and opens nothing.
                    if(!Utils.isNetworkAvailable(mContext)){
                        LogUtil.d(TAG, "Network is not available!");
                        toast(R.string.common_net_connect);
                    }else {
                        Intent intent = new Intent(mContext, KnowledgeDetailActivity.class);
                        intent.putExtra("article_id", carousel.getId());
                        // The adapter is an inner class, so this calls the activity's
                        // startActivityForResult; the result returns to onActivityResult with
                        // REQUEST_CODE_VIEW_DETAIL.
                        startActivityForResult(intent, REQUEST_CODE_VIEW_DETAIL);
                    }

                }
            });

            return convertView;
        }


    }
}
