/*
 * Shows the baby-watch screen: a pull-to-refresh list of video-type rows whose header is a
 * horizontal strip of cartoons, both filled from a BabyWatchStore. In onCreate the fragment
 * creates the store and registers itself for store updates. It also adds listeners that show and
 * dismiss a loading prompt around the load and refresh actions, and that open AlbumDetailActivity
 * when a click action returns an Intent. Views are built in onViewCreated, and the first load is
 * posted from onActivityCreated through the store. Each store update runs onUpdate, which either
 * copies the store's lists into both adapters or reveals the load-fail layout, whose click posts
 * the load action again.
 */
package com.lorreno.x.robot.phone.rear.babywatch;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.controller.store.StoreUpdateEvent;
import com.lorreno.controller.store.StoreUpdateListener;
import com.lorreno.controller.viewcontroller.BaseViewController;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.rear.album.AlbumDetailActivity;

public class BabyWatchFragment extends BaseFragment implements StoreUpdateListener
{

    private String TAG = BabyWatchFragment.class.getSimpleName();
    private RecyclerView cartoonView;
    /**
     * Holds the video-type rows; its refreshable ListView also carries the cartoon strip as a
     * header view, so one widget scrolls both.
     */
    private PullToRefreshListView mBabyWatchlv;
    private CartoonAdapter mCartoonAdapter;
    private VideoTypeAdapter mVideoTypeAdapter;
    /**
     * Shown by onUpdate when either store list is empty; clicking it retries the initial load.
     */
    private RelativeLayout mLoadFailLayout;
    RelativeLayout mRelativeLayout;

    /**
     * Taken from the store, so every action posted here reaches the handlers and listeners
     * registered on that same store.
     */
    private BaseViewController mBabyWatchViewController;
    private BabyWatchStore mBabyWatchStore;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The store must exist before any listener is registered, and the controller comes from it
        // so later click and refresh actions run against the same data.
        mBabyWatchStore = new BabyWatchStore();
        mBabyWatchViewController = mBabyWatchStore.getViewController();
        mBabyWatchStore.addStoreUpdateListener(this);
        // Wraps the initial load with a loading prompt only; a failed load is surfaced by onUpdate
        // through the load-fail layout instead.
        mBabyWatchStore.addStoreListener(new DefaultStoreListener()
        {
            @Override
            public boolean isListening(Action action)
            {
                return action.getActionId() == R.id.action_get_rear_watch_list;
            }

            @Override
            public boolean onWillHandle(Action action)
            {
                // 显示加载数据提示对话框
                showLoading();
                return true;
            }

            @Override
            public boolean onHandled(Action action)
            {
                dissmissLoading();
                return true;
            }
        });

        mBabyWatchStore.addStoreListener(new DefaultStoreListener()
        {
            @Override
            public boolean isListening(Action action)
            {
                return action.getActionId() == R.id.action_refresh_rear_watch_list;
            }

            @Override
            public boolean onWillHandle(Action action)
            {
                // 显示加载数据提示对话框
                showLoading();
                return true;
            }

            @Override
            public boolean onHandled(Action action)
            {
                // 关闭加载数据提示对话框
                dissmissLoading();
                // On failure a toast is shown and the pull indicator is released 1000 ms later, so
                // the header does not stay in its refreshing state.
                if (action.hasError())
                {
                    showToastWithImg(getString(R.string.common_load_fail));
                    mBabyWatchlv.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mBabyWatchlv.onRefreshComplete();
                        }
                    }, 1000);
                }
                return true;
            }

            @Override
            public void onUpdate(StoreUpdateEvent event)
            {
                super.onUpdate(event);
            }
        });

        // The store's handler turns the clicked position into an Intent; this listener only adds
        // the target activity class before starting it.
        mBabyWatchStore.addActionListener(new DefaultActionListener()
        {
            // 卡通动画Item点击监听
            @Override
            public boolean isListening(Action action)
            {
                if (action.getActionId() == R.id.action_cartoon_list_item_click)
                {
                    Log.i(TAG, "isListening cartoon_item");
                    return true;
                }
                return false;
            }

            @Override
            public boolean onWillHandle(Action action)
            {
                // 显示加载数据提示对话框
                showLoading();
                return true;
            }

            @Override
            public boolean onHandled(Action action)
            {
                Log.i(TAG, "ready to cartoon");
                // 关闭加载数据提示对话框
                dissmissLoading();
                // An error and a null Intent end in the same load-fail toast; a null result comes
                // from a position outside the cartoon list or a null entry there.
                if (!action.hasError())
                {
                    Intent intent = (Intent) action.getResult();
                    if (intent != null)
                    {
                        intent.setClass(getActivity(), AlbumDetailActivity.class);
                        Log.i(TAG, "IqiyiPlayActivity 启动");
                        startActivity(intent);
                    }
                    else
                    {
                        LogUtil.w(TAG, "cartoon not found!");
                        showToastWithImg(getString(R.string.common_load_fail));
                    }
                }
                else
                {
                    LogUtil.w(TAG, "cartoon not found!");
                    showToastWithImg(getString(R.string.common_load_fail));
                }
                return super.onHandled(action);
            }
        });

        // Same flow for video-type rows; here the Intent also carries the tapped row's size and
        // position under its animation extras.
        mBabyWatchStore.addActionListener(new DefaultActionListener()
        {
            // 兔小贝Item点击监听
            @Override
            public boolean isListening(Action action)
            {
                if (action.getActionId() == R.id.action_video_type_list_item_click)
                {
                    Log.i(TAG, "isListening videoType_item");
                    return true;
                }
                return false;
            }

            @Override
            public boolean onWillHandle(Action action)
            {
                showLoading();
                return true;
            }

            @Override
            public boolean onHandled(Action action)
            {
                dissmissLoading();
                Log.i(TAG, "read to handle videoType_item");
                if (!action.hasError())
                {
                    Intent intent = (Intent) action.getResult();
                    if (intent != null)
                    {
                        intent.setClass(getActivity(), AlbumDetailActivity.class);
                        Log.i(TAG, "AlbumDetailActivity 启动");
                        startActivity(intent);
                    }
                    else
                    {
                        LogUtil.w(TAG, "music not found!");
                        showToastWithImg(getString(R.string.common_load_fail));
                    }
                }
                else
                {
                    LogUtil.w(TAG, "getResult not found!");
                    showToastWithImg(getString(R.string.common_load_fail));
                }
                return super.onHandled(action);
            }
        });
        // Listeners are registered before super.onCreate, so they are in place before any later
        // lifecycle step can post an action.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_baby_watch, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        // initView must run before initData, because initData attaches adapters to cartoonView and
        // mBabyWatchlv, which initView looks up.
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Forwards to the store, which posts the initial load action; this runs after
        // onViewCreated, so the adapters already exist when results arrive.
        mBabyWatchStore.onActivityCreated();
        super.onActivityCreated(savedInstanceState);
    }

    public void initView(View view)
    {
        mBabyWatchlv = (PullToRefreshListView) view.findViewById(R.id.baby_watch_pull_to_refresh);
        // Only pull-down refresh is enabled, which is why onPullUpToRefresh below is empty.
        mBabyWatchlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // Header views of a ListView need AbsListView.LayoutParams; the header is inflated without
        // attaching, so its params are set explicitly below.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

        // The list is passed as parent only to resolve layout attributes; attachToRoot is false
        // because addHeaderView attaches it.
        View cartoonRootView = LayoutInflater.from(getActivity()).inflate(R.layout.babywatch_cartoon_list, mBabyWatchlv, false);
        cartoonView = (RecyclerView) cartoonRootView.findViewById(R.id.cartoon_listview);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // Horizontal, so the cartoons scroll sideways inside one header row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cartoonView.setLayoutManager(manager);
        cartoonRootView.setLayoutParams(layoutParams);

        ListView lv = mBabyWatchlv.getRefreshableView();
        // The cartoon strip becomes the list's first item and scrolls with the video-type rows.
        lv.addHeaderView(cartoonRootView);
        mBabyWatchlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // 下拉刷新
                if (!Utils.isNetworkAvailable(getActivity()))
                {
                    LogUtil.d(TAG, "Network is not available!");
                    toast(R.string.common_net_connect);
                    mBabyWatchlv.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mBabyWatchlv.onRefreshComplete();
                        }
                    }, 1000);

                    return;
                }
                // Goes through the store's async refresh handler; the refresh listener in onCreate
                // handles the loading prompt and error toast.
                mBabyWatchViewController.post(new ActionBuilder().actionId(R.id.action_refresh_rear_watch_list).build());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {

            }
        });
        mLoadFailLayout = (RelativeLayout) view.findViewById(R.id.baby_watch_load_fail);
        // Hidden until onUpdate finds an empty list.
        mLoadFailLayout.setVisibility(View.GONE);
        mLoadFailLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // 重新请求获取数据
                LogUtil.d(TAG, "ReLoad data from fail tip");

                if (!Utils.isNetworkAvailable(getActivity()))
                {
                    LogUtil.d(TAG, "Network is not available!");
                    toast(R.string.common_net_connect);
                }
                else
                {
                    // Retries with the initial load action, not the refresh action, so the first
                    // listener in onCreate shows its loading prompt.
                    mBabyWatchViewController.post(new ActionBuilder().actionId(R.id.action_get_rear_watch_list).build());
                }
            }
        });
    }

    public void initData()
    {
        mCartoonAdapter = new CartoonAdapter(getActivity());
        cartoonView.setAdapter(mCartoonAdapter);
        mCartoonAdapter.setOnItemClickLitener(new CartoonAdapter.OnItemClickLitener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // 当前卡通动画点击
                Log.i(TAG, "cartoonlist" + position);
                // Rapid repeat taps are dropped so one item cannot post several open actions.
                if (Utils.isFastDoubleClick())
                {
                    return;
                }
                if (!Utils.isNetworkAvailable(getActivity()))
                {
                    LogUtil.d(TAG, "Network is not available!");
                    toast(R.string.common_net_connect);
                    return;
                }
                // Only the position is passed; the store's handler bounds-checks it against its
                // raw cartoon list.
                mBabyWatchViewController.post(new ActionBuilder().actionId(R.id.action_cartoon_list_item_click).args(position).build());
            }
        });

        mVideoTypeAdapter = new VideoTypeAdapter(getActivity());
        mBabyWatchlv.setAdapter(mVideoTypeAdapter);
        mVideoTypeAdapter.setOnItemClickLitener(new VideoTypeAdapter.OnItemClickLitener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // 当前类型点击
                Log.i(TAG, "videoTypelist" + position);
                if (Utils.isFastDoubleClick())
                {
                    return;
                }

                if (!Utils.isNetworkAvailable(getActivity()))
                {
                    LogUtil.d(TAG, "Network is not available!");
                    toast(R.string.common_net_connect);
                    return;
                }

                // The row's on-screen geometry is sent with the click so the detail Intent can
                // carry it as animation extras.
                int[] location = new int[2];
                view.getLocationOnScreen(location);

                Rect rect = new Rect();
                // y is made relative to the top of the visible window area: a row at screen y 300
                // with the visible frame starting at 60 gives y 240; x stays in screen
                // coordinates.
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int x = location[0];
                int y = location[1] - rect.top;

                int w = view.getWidth();
                int h = view.getHeight();
                Log.i(TAG, "w:" + w + "  -h:" + h + "|x" + x + "|y" + y);
                // The argument order position, w, h, x, y must match the getIntArg(0) to
                // getIntArg(4) reads in the store's handler.
                mBabyWatchViewController.post(new ActionBuilder().actionId(R.id.action_video_type_list_item_click).args(position, w, h, x, y).build());
            }
        });
    }


    public void setListItemPosition(View view)
    {
        view.getWidth();
        view.getHeight();
    }

    public void updateBabyWatchFragment()
    {
        // setData receives the store's own lists, which later loads clear and refill in place, so
        // notifyDataSetChanged is what makes the views redraw.
        mCartoonAdapter.setData(mBabyWatchStore.getCartoonAlbumList());
        mCartoonAdapter.notifyDataSetChanged();

        mVideoTypeAdapter.setData(mBabyWatchStore.getRabbitAlbumList());
        mVideoTypeAdapter.notifyDataSetChanged();

        // Releases the pull indicator once fresh data is shown.
        mBabyWatchlv.onRefreshComplete();
    }

    /**
     * Runs after each store notification, including failed loads, because the store's handlers
     * call notifyDataChanged either way.
     */
    @Override
    public void onUpdate(StoreUpdateEvent storeUpdateEvent)
    {
        // 判断网络是否可用
        if (!Utils.isNetworkAvailable(getActivity()))
        {
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
        }

        // Both lists must be non-empty to show content; if either is empty, even when a previous
        // load filled only one, the fail layout is shown and the adapters are not updated.
        if (!mBabyWatchStore.getCartoonAlbumList().isEmpty() && !mBabyWatchStore.getRabbitAlbumList().isEmpty())
        {
            mLoadFailLayout.setVisibility(View.GONE);
            updateBabyWatchFragment();
        }
        else
        {
            mLoadFailLayout.setVisibility(View.VISIBLE);
        }
    }
}
