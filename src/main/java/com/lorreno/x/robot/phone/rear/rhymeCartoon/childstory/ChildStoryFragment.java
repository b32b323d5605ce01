/*
 * A children's story channel screen that routes each user gesture through a single store. Taps and
 * pulls post named actions to the store, and the listeners registered in onCreate react to each
 * action's result. Depending on the action, a listener toggles the header and failure views,
 * refreshes the two adapters, or opens a detail or "more" activity with the push device id
 * attached. The store is created in onCreate, registered with the controller in onActivityCreated
 * and removed in onDestroy. The views are built in between, in onViewCreated, so the listeners
 * that touch views find them set.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.controller.store.StoreUpdateEvent;
import com.lorreno.controller.store.StoreUpdateListener;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.rear.album.FmAlbumDetailActivity;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.BabyCartoonFragment;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory.childstorymore.ChildStoryMoreActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChildStoryFragment extends BaseFragment implements StoreUpdateListener, View.OnClickListener {

    private static String TAG = "32752-" + ChildStoryFragment.class.getSimpleName();

    /**
     * Shared by every listener and click handler below. It exists from onCreate on but is only
     * registered with the controller in onActivityCreated.
     */
    private ChildStoryStore mChildStoryStore;

    private PullToRefreshListView mChildStoryLv;
    private ChildStoryAdapter mChildStoryAdapter;
    private ListView mChildHotLv;
    private ChildHotAdapter mChildHotAdapter;

    private View mHeaderView;
    private TextView mMoreTv;
    private View mListViewTopDivider;
    private ImageView mChildHotDefault;
    private RelativeLayout mLoadFailLayout;

    /**
     * Stays null until setPushDevice is called. It is read at the moment of each navigation, not
     * copied earlier, and added to every started intent as "type_push_device_id", even when it is
     * null.
     */
    private String pushDeviceId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        mChildStoryStore = new ChildStoryStore();
        // Registering the fragment itself means its own onUpdate runs on store updates, in
        // addition to the action-specific listeners below.
        mChildStoryStore.addStoreUpdateListener(this);

        // 监听加载儿歌频道推荐分类列表数据
        mChildStoryStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                // Matches only the type-list refresh action, which is posted both by pull-down and
                // by tapping the failure layout.
                return "lorreno.action.childstory.ACTION_REFRESH_TYPE_LIST".equals(action.getActionName());
            }

            @Override
            public boolean onWillHandle(Action action) {
                showLoading();
                return true;
            }

            @Override
            public boolean onHandled(Action action) {
                dissmissLoading();
                // On error the failure layout is shown only when there is no type data at all. If
                // an earlier load succeeded, the header stays visible so the old content remains
                // usable. For example, a failed refresh with 5 cached types keeps the list and
                // hides the failure tip.
                if (action.hasError()) {
                    if (mChildStoryStore.getChildStoryTypeList().isEmpty()) {
                        mHeaderView.setVisibility(View.GONE);
                        mLoadFailLayout.setVisibility(View.VISIBLE);
                    } else {
                        mLoadFailLayout.setVisibility(View.GONE);
                        mHeaderView.setVisibility(View.VISIBLE);
                    }
                } else {
                    mLoadFailLayout.setVisibility(View.GONE);
                    mHeaderView.setVisibility(View.VISIBLE);
                }
                // 模仿loading效果
                mChildStoryLv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 1000 ms after handling so that the pull indicator closes after a
                        // fixed pause whatever the outcome, success or error.
                        mChildStoryLv.onRefreshComplete();
                    }
                }, 1000);
                return super.onHandled(action);
            }

            @Override
            public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
                // 更新分类数据
                updateChildStoryFragment();
                // updateChildStoryFragment also rebuilds the hot rank header, so a type-list
                // update refreshes both parts of the screen.
                super.onUpdate(storeUpdateEvent);
            }
        });

        // 监听加载儿歌频道热门排行列表数据
        mChildStoryStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                // The rank-list result rebuilds only the hot rank header, leaving the type list
                // untouched.
                return "lorreno.action.childstory.ACTION_REFRESH_CHILD_RANK_LIST_DONE".equals(action.getActionName());
            }

            @Override
            public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
                // 更新热门排行数据
                updateChildHotHeadView();
                super.onUpdate(storeUpdateEvent);
            }
        });

        // 监听加载儿歌频道分类下列表数据
        mChildStoryStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                // The album-list result refreshes the type adapter's rows together with their
                // per-type album data.
                return "lorreno.action.childstory.ACTION_REFRESH_ALBUM_LIST_DONE".equals(action.getActionName());
            }

            @Override
            public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
                // 儿歌列表数据加载成功后再显示
                updateTypeAlbumListView();
                super.onUpdate(storeUpdateEvent);
            }
        });

        // 监听儿歌频道 热门排行点击事件,默认进入故事详情页面
        mChildStoryStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.childstory.ACTION_CHILD_STORY_HOT_ITEM_CLICK".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                Log.i(TAG, "Will go to FmAlbumDetailActivity...");
                // The store's result is expected to be an Intent. Its target class is overwritten
                // here, and a null result opens nothing.
                Intent intent = (Intent) action.getResult();
                if (intent != null) {
                    intent.setClass(getActivity(), FmAlbumDetailActivity.class);
                    intent.putExtra("type_push_device_id", pushDeviceId);
                    startActivity(intent);
                }
                // Returns true even when no activity was started.
                return true;
            }
        });

        // 监听儿歌频道 儿歌列表 故事排行item点击事件,默认进入故事详情页面
        mChildStoryStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.childstory.ACTION_CHILD_STORY_TYPE_ALBUM_ITEM_CLICK"
                        .equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                Log.i(TAG, "Will go to FmAlbumDetailActivity...");
                // Same handling as the hot item click: the result intent is retargeted to the
                // album detail activity.
                Intent intent = (Intent) action.getResult();
                if (intent != null) {
                    intent.setClass(getActivity(), FmAlbumDetailActivity.class);
                    intent.putExtra("type_push_device_id", pushDeviceId);
                    startActivity(intent);
                }
                return true;
            }
        });

        // 监听儿歌频道 进入儿歌排行更多
        mChildStoryStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.childstory.ACTION_CHILD_STORY_HOT_MORE_CLICK".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                // Unlike the item-click listeners, this one checks hasError before using the
                // result. It logs an analytics event only when a page is actually opened.
                if (!action.hasError()) {
                    Intent intent = (Intent) action.getResult();
                    if (intent != null) {
                        MobclickAgent.onEvent(getActivity(), "MobClick_Ergegushi_Ertongpaihanban");
                        intent.setClass(getActivity(), ChildStoryMoreActivity.class);
                        intent.putExtra("type_push_device_id", pushDeviceId);
                        startActivity(intent);
                    }
                }
                return true;
            }
        });


        // 监听进入更多故事故事列表
        mChildStoryStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.childstory.ACTION_CHILD_STORY_MORE_CLICK".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                // Same as the hot "more" handling but without the analytics event.
                if (!action.hasError()) {
                    Intent intent = (Intent) action.getResult();
                    if (intent != null) {
                        intent.setClass(getActivity(), ChildStoryMoreActivity.class);
                        intent.putExtra("type_push_device_id", pushDeviceId);
                        startActivity(intent);
                    }
                }
                return true;
            }
        });

        // The superclass call comes last, after every store listener is attached.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_child_story, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters here. The header must be inflated before initChildStoryListView adds it to
        // the list, and initData runs last because it uses views that both earlier steps look up.
        super.onViewCreated(view, savedInstanceState);

        // init header view
        initHeaderView();

        // init listView view
        initChildStoryListView(view);

        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs after onViewCreated in the fragment lifecycle, so store work started from here
        // meets an already built view tree.
        LCController.addStore(ChildStoryStore.class.getName(), mChildStoryStore);
        mChildStoryStore.onActivityCreated();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Only unregisters the store from the controller. The listeners stay attached to the store
        // object itself.
        LCController.removeStore(mChildStoryStore);
        super.onDestroy();
    }

    /**
     * 初始化 HeaderView
     */
    public void initHeaderView() {
        // 获得头部view
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.child_story_hot_layout, null);
        // The header's child views are looked up once here and reused by initData and the update
        // methods.
        mListViewTopDivider = mHeaderView.findViewById(R.id.listview_top_divider);
        mChildHotLv = (ListView) mHeaderView.findViewById(R.id.child_hot_rank_lv);
        mMoreTv = (TextView) mHeaderView.findViewById(R.id.tv_hot_more);
        mChildHotDefault = (ImageView) mHeaderView.findViewById(R.id.child_hot_default);
    }

    /**
     * 初始化 ChildStoryListView
     *
     * @param view
     */
    public void initChildStoryListView(View view) {

        // 上次加载失败页面提示
        mLoadFailLayout = (RelativeLayout) view.findViewById(R.id.child_story_load_fail);
        // Hidden at start; the type-list listener shows it only after a failed load that left no
        // data.
        mLoadFailLayout.setVisibility(View.GONE);
        mLoadFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "ReLoad data from fail tip");

                // Offline taps only show a toast. Online taps post the same refresh action as
                // pull-down.
                if (!Utils.isNetworkAvailable(getActivity())) {
                    LogUtil.d(TAG, "Network is not available!");
                    toast(R.string.common_net_connect);
                } else {
                    mChildStoryStore.post(new ActionBuilder()
                            .actionName("lorreno.action.childstory.ACTION_REFRESH_TYPE_LIST").build());
                }
            }
        });

        // 儿歌列表
        mChildStoryLv = (PullToRefreshListView) view.findViewById(R.id.child_story_pull_to_refresh);
        // Only pull-from-start is enabled, which is why the pull-up callback below is empty.
        mChildStoryLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        ListView lv = mChildStoryLv.getRefreshableView();
        // The header is added before initData sets the adapter, the order that older Android list
        // views require.
        lv.addHeaderView(mHeaderView);
        mChildStoryLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Offline, no action is posted, so nothing would reach onHandled to close the
                // indicator. It is therefore closed here after the same 1000 ms delay.
                if (!Utils.isNetworkAvailable(getActivity())) {
                    Log.i(TAG, "Network is not available!");
                    toast(R.string.common_net_connect);
                    // 模仿loading效果
                    mChildStoryLv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mChildStoryLv.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Online, the type-list listener's onHandled closes the indicator once the
                    // store finishes.
                    mChildStoryStore.post(new ActionBuilder()
                            .actionName("lorreno.action.childstory.ACTION_REFRESH_TYPE_LIST").build());
                }
            }

            // Never called while the mode is PULL_FROM_START.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    /**
     * 初始化数据
     */
    public void initData() {

        // itemView 点击事件
        mMoreTv.setOnClickListener(this);
        // 热门
        mChildHotAdapter = new ChildHotAdapter(getActivity());
        mChildHotLv.setAdapter(mChildHotAdapter);
        // Hot row taps are filtered by the fast double-click check and then the network check, in
        // that order.
        mChildHotAdapter.setOnItemClickLitener(new ChildHotAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(int position) {

                if (!Utils.isFastDoubleClick()) {
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        toast(R.string.common_net_connect);
                    } else {
                        // The tapped position is passed as the action argument, from which the
                        // store builds the Intent that the hot-item listener opens.
                        mChildStoryStore.post(new ActionBuilder()
                                .actionName("lorreno.action.childstory.ACTION_CHILD_STORY_HOT_ITEM_CLICK")
                                .args(position).build());
                    }
                }
            }
        });

        // 儿歌列表（rv 故事排行榜）
        mChildStoryAdapter = new ChildStoryAdapter(getActivity());
        mChildStoryLv.setAdapter(mChildStoryAdapter);
        // Each type row's "more" tap posts the more-click action with that row's position, under
        // the same double-click and network guards.
        mChildStoryAdapter.setOnItemClickLitener(new ChildStoryAdapter.OnMoreTvClickLitener() {
            @Override
            public void onMoreTvClick(View view, int position) {
                if (!Utils.isFastDoubleClick()) {
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        toast(R.string.common_net_connect);
                    } else {
                        mChildStoryStore.post(new ActionBuilder()
                                .actionName("lorreno.action.childstory.ACTION_CHILD_STORY_MORE_CLICK")
                                .args(position).build());
                    }
                }
            }
        });
    }

    /**
     * onClick 方法监听
     */
    @Override
    public void onClick(View v) {
        // Only the hot "more" text is wired to this handler; any other id falls through with no
        // effect.
        switch (v.getId()) {
            case R.id.tv_hot_more:
                if (!Utils.isFastDoubleClick()) {
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        toast(R.string.common_net_connect);
                    } else {
                        mChildStoryStore.post(new ActionBuilder()
                                .actionName("lorreno.action.childstory.ACTION_CHILD_STORY_HOT_MORE_CLICK").build());
                    }
                }
                break;
        }
    }

    /**
     * 更新 ChildHot 数据
     */
    public void updateChildHotHeadView() {
        // With an empty rank list, only the placeholder image is shown. The adapter keeps whatever
        // rows it had before.
        if (mChildStoryStore.getChildRankList().size() > 0) {

            mListViewTopDivider.setVisibility(View.VISIBLE);
            // The header shows at most 3 ranks. For example, 10 ranks pass subList(0, 3) with
            // items 0 to 2, while 2 ranks pass the whole list.
            if (mChildStoryStore.getChildRankList().size() > 3) {
                mChildHotAdapter.setData(mChildStoryStore.getChildRankList().subList(0, 3));
            } else {
                mChildHotAdapter.setData(mChildStoryStore.getChildRankList());
            }
            mChildHotAdapter.notifyDataSetChanged();
            mChildHotDefault.setVisibility(View.GONE);

        } else {
            mChildHotDefault.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Does nothing when the type list is empty. Otherwise it pushes both the type list and the
     * Long-keyed album map, then notifies once.
     */
    public void updateTypeAlbumListView() {
        if (mChildStoryStore.getChildStoryTypeList().size() > 0) {
            mChildStoryAdapter.setData(mChildStoryStore.getChildStoryTypeList());
            mChildStoryAdapter.setRvData(mChildStoryStore.getTypeAlbumData());
            mChildStoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新视图
     */
    public void updateChildStoryFragment() {
        // An empty type list skips everything, including the hot header update.
        if (mChildStoryStore.getChildStoryTypeList().size() > 0) {
            // 热门
            updateChildHotHeadView();

            // 儿歌分类列表
            List<ChildStoryTypeItem> childStoryTypeItemList = mChildStoryStore.getChildStoryTypeList();
            mChildStoryAdapter.setData(childStoryTypeItemList);

            // The map is handed to the adapter as is, and the single notify below redraws both the
            // type and album data.
            Map<Long, ArrayList<ChildRankItem>> typeAlbumData = mChildStoryStore.getTypeAlbumData();
            mChildStoryAdapter.setRvData(typeAlbumData);
            mChildStoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUpdate(StoreUpdateEvent storeUpdateEvent) {

        // 检查网络是否可用
        if (!Utils.isNetworkAvailable(getActivity())) {
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
        }

        // 数据列表不为空时调用
        if (!mChildStoryStore.getChildStoryTypeList().isEmpty()) {
            // 更新分类数据
            updateChildStoryFragment();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The event is counted on every resume. The page timing started here is closed in onPause,
        // so the two calls stay paired.
        MobclickAgent.onEvent(getActivity(), "MobClick_Yuer_Ergegushi");

        MobclickAgent.onPageStart(BabyCartoonFragment.class.getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(BabyCartoonFragment.class.getSimpleName());
    }

    /**
     * Affects only navigations that happen after this call, because the listeners read the field
     * when they start the activity.
     */
    public void setPushDevice(String pushDeviceId) {
        this.pushDeviceId = pushDeviceId;
    }
}
