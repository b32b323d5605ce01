/*
 * Shows a pull-to-refresh list of music categories backed by BabyListenStore, and turns user
 * gestures into actions posted to the store's view controller. onCreate builds the store and
 * registers three listeners, one per action id, that show and hide a loading indicator around the
 * initial load, the pull refresh and the item click. The store posts the initial load itself in
 * onActivityCreated, and each change it reports reaches onUpdate. onUpdate toggles the
 * load-failure panel and pushes the album list into the adapter. A successful item click yields an
 * Intent that is pointed at AlbumDetailActivity and started.
 */
package com.lorreno.x.robot.phone.rear.babylisten;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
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

/**
 * Registered as the store's update listener in onCreate, so onUpdate runs each time the store
 * reports that its data changed.
 */
public class BabyListenFragment extends BaseFragment implements StoreUpdateListener {

    private String TAG = BabyListenFragment.class.getSimpleName();

    private BaseViewController mBabyListenViewController;
    private BabyListenStore mBabyListenStore;

    private PullToRefreshListView mMusicTypelv;
    private MusicTypeAdapter mMusicTypeAdapter;

    /**
     * Made visible in onUpdate only while the store's album list is empty; tapping it retries the
     * initial load.
     */
    private RelativeLayout mLoadFailLayout;          // 加载失败

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG,"onCreate");
        // The listeners below capture this fragment; the refresh listener reads mMusicTypelv,
        // which initView assigns later, and that action is only posted by the pull gesture set up
        // there.
        mBabyListenStore = new BabyListenStore();
        mBabyListenViewController = mBabyListenStore.getViewController();
        mBabyListenStore.addStoreUpdateListener(this);

        // Initial load only brackets the request with the loading indicator; the data itself
        // arrives through onUpdate.
        mBabyListenStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return action.getActionId() == R.id.action_get_music_type_list;
            }

            @Override
            public boolean onWillHandle(Action action) {
                Log.i(TAG, "get_music_post_showloading");
                showLoading();
                return true;
            }
            @Override
            public boolean onHandled(Action action) {
                Log.i(TAG, "get_music_post_dismissloading");
                dissmissLoading();
                return true;
            }
        });

        mBabyListenStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return action.getActionId() == R.id.action_refresh_music_type_list;
            }

            @Override
            public boolean onWillHandle(Action action) {
                showLoading();
                return true;
            }
            @Override
            public boolean onHandled(Action action) {
                dissmissLoading();
                // On a failed refresh the store does not notify, so onUpdate never runs to end the
                // refresh; this delayed call closes the pull header after 1000 ms instead.
                if(action.hasError()) {
                    showToastWithImg(getString(R.string.common_load_fail));
                    mMusicTypelv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMusicTypelv.onRefreshComplete();
                        }
                    }, 1000);
                }
                return super.onHandled(action);

            }
        });

        mBabyListenStore.addStoreListener(new DefaultStoreListener(){
            @Override
            public boolean isListening(Action action) {
                return action.getActionId() == R.id.action_music_type_list_item_click;
            }

            @Override
            public boolean onWillHandle(Action action) {
                showLoading();
                return true;
            }
            @Override
            public boolean onHandled(Action action) {
                dissmissLoading();
                // The store's click handler sets an Intent as the result only when the position
                // maps to a stored category, so a missing Intent and an error both end in the same
                // failure toast.
                if(!action.hasError()) {
                    Intent intent = (Intent) action.getResult();
                    if(intent != null) {
                        // setClass fills in the target activity; the store side only supplies the
                        // extras.
                        intent.setClass(getActivity(), AlbumDetailActivity.class);
                        Log.i(TAG, "MusicPlayActivity 启动");
                        startActivity(intent);
                    } else {
                        LogUtil.w(TAG, "Album not found!");
                        showToastWithImg(getString(R.string.common_load_fail));
                    }
                } else {
                    LogUtil.w(TAG, "Album not found!");
                    showToastWithImg(getString(R.string.common_load_fail));

                }
                return super.onHandled(action);
            }
        });

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG,"onCreateView");
        return inflater.inflate(R.layout.fragment_baby_listen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG,"onViewCreate");
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initData sets the adapter on mMusicTypelv, so it must run after initView has looked the
        // list up.
        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG,"onActivityCreated");
        // Makes the store post the initial music-type request; onViewCreated has already run by
        // now, so the views that onUpdate touches exist.
        mBabyListenStore.onActivityCreated();
        super.onActivityCreated(savedInstanceState);
    }

    public void initView(View view){
        mMusicTypelv = (PullToRefreshListView) view.findViewById(R.id.music_type_listview);
        // Only pull-down is enabled, so the pull-up callback below just logs.
        mMusicTypelv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mMusicTypelv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.d(TAG, "Pull down");
                // Without a network no refresh is posted, so the header is closed by hand after
                // 1000 ms to stop the spinner.
                if(!Utils.isNetworkAvailable(getContext())) {
                    LogUtil.d(TAG, "Network is not available!");
                    toast(R.string.common_net_connect);
                    mMusicTypelv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMusicTypelv.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // The outcome returns through the refresh listener in onCreate and, on
                    // success, through onUpdate.
                    mBabyListenViewController.post(new ActionBuilder().actionId(R.id.action_refresh_music_type_list).build());
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.d(TAG, "Pull up");
            }
        });

        mLoadFailLayout = (RelativeLayout) view.findViewById(R.id.baby_listen_load_fail);
        mLoadFailLayout.setVisibility(View.GONE);
        mLoadFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "ReLoad data from fail tip");
                if(!Utils.isNetworkAvailable(getActivity())) {
                    LogUtil.d(TAG, "Network is not available!");
                    toast(R.string.common_net_connect);
                } else {
                    // Retries with the initial-load action rather than refresh, because the store
                    // notifies for that action even on failure, so onUpdate re-checks the panel.
                    mBabyListenViewController.post(new ActionBuilder().actionId(R.id.action_get_music_type_list).build());
                }

            }
        });

    }

    public void initData() {
        mMusicTypeAdapter = new MusicTypeAdapter(getActivity());
        mMusicTypeAdapter.setOnItemClickLitener(new MusicTypeAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps that the utility treats as a fast double click are dropped, so they do not
                // post the click action again.
                if(!Utils.isFastDoubleClick()) {
                    if(!Utils.isNetworkAvailable(getActivity())) {
                        LogUtil.d(TAG, "Network is not available!");
                        toast(R.string.common_net_connect);
                    } else {
                        // The tapped item's on-screen bounds travel with the action and end up in
                        // the album Intent's animation_* extras.
                        int[] location=new int[2];
                        view.getLocationOnScreen(location);
                        Rect frame = new Rect();
                        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                        int itemX = location[0];
                        // The y coordinate is taken relative to the top of the window's visible
                        // frame: an item at screen y 400 under a frame whose top is 75 gives itemY
                        // 325.
                        int itemY = location[1] - frame.top;
                        int itemWidth = view.getWidth();
                        int itemHeight = view.getHeight();

                        // Argument order matters: the store's click handler reads index 0 as
                        // position, then width, height, x and y.
                        mBabyListenViewController.post(new ActionBuilder()
                                .actionId(R.id.action_music_type_list_item_click)
                                .args(position, itemWidth, itemHeight, itemX, itemY)
                                .build());
                    }
                }
            }
        });
        mMusicTypelv.setAdapter(mMusicTypeAdapter);
    }


    @Override
    public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
        // Only a toast; the list below is still updated from whatever data the store holds.
        if(!Utils.isNetworkAvailable(getActivity())) {
            LogUtil.d(TAG,"Network is not available!");
            toast(R.string.common_net_connect);
        }

        // 更新UI
        mLoadFailLayout.setVisibility(mBabyListenStore.getMusicAlbumList().isEmpty()? View.VISIBLE : View.GONE);
        // With an empty list the adapter keeps its current contents and the pull header is not
        // closed here.
        if(!mBabyListenStore.getMusicAlbumList().isEmpty()) {
            mMusicTypeAdapter.setData(mBabyListenStore.getMusicAlbumList());
            mMusicTypeAdapter.notifyDataSetChanged();
            mMusicTypelv.onRefreshComplete();
        }

    }




}
