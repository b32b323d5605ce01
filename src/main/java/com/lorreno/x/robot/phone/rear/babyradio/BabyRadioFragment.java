/*
 * Shows the baby radio album list in a pull-to-refresh list and drives it through a store and that
 * store's view controller. User gestures post actions by id: the fail-tip retry posts the get-list
 * action, a pull down posts the refresh action, and a row tap posts the item-click action with the
 * row position. Listeners registered on the store in onCreate show and hide loading around each
 * action and react to its outcome, while onUpdate redraws the list when the store's data changes.
 * The store must exist before any view callback, and the view must be built before
 * onActivityCreated triggers the first load.
 */
package com.lorreno.x.robot.phone.rear.babyradio;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.lorreno.x.robot.phone.rear.album.FmAlbumDetailActivity;

/**
 * 孩子电台
 */

public class BabyRadioFragment extends BaseFragment implements StoreUpdateListener {
    private static final String TAG = BabyRadioFragment.class.getSimpleName();
    private PullToRefreshListView mRadioAlbumlv;
    private RelativeLayout mLoadFailLayout;
    private RadioAdapter mRadioAdapter;
    /**
     * Owns the album rows; it is created in onCreate and read in onUpdate, so every later callback
     * relies on onCreate having run.
     */
    private BabyRadioStore mBabyRadioStore;
    /**
     * Controller taken from the store; every action this page posts goes through it, so the
     * store's handlers and listeners can match it by action id.
     */
    private BaseViewController mBabyRadioViewController;

    public BabyRadioFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        mBabyRadioStore = new BabyRadioStore();
        mBabyRadioViewController = mBabyRadioStore.getViewController();
        // Registers this fragment so the store's data changes reach onUpdate.
        mBabyRadioStore.addStoreUpdateListener(this);
        // The first-load listener only toggles the loading indicator. Failures show up through
        // onUpdate instead, because the store notifies even after a failed load, and an empty list
        // then reveals the fail tip.
        mBabyRadioStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return action.getActionId()== R.id.action_get_radio_album_list;
            }

            @Override
            public boolean onWillHandle(Action action) {
                showLoading();
                return true;
            }

            @Override
            public boolean onHandled(Action action) {
                dissmissLoading();
                return true;
            }
        });

        // Refresh listener: the store notifies only after a successful refresh, so a failure is
        // handled here with a toast, and the pull header is closed one second later.
        mBabyRadioStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return action.getActionId()== R.id.action_refresh_radio_album_list;
            }

            @Override
            public boolean onWillHandle(Action action) {
                showLoading();
                return true;
            }

            @Override
            public boolean onHandled(Action action) {
                dissmissLoading();
                if (action.hasError()) {
                    showToastWithImg(getString(R.string.common_load_fail));
                    mRadioAlbumlv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRadioAlbumlv.onRefreshComplete();
                        }
                    }, 1000);

                }
                return super.onHandled(action);
            }
        });
        // Item-click listener: the handler's result is an Intent that already carries the album
        // extras, and it gets its target class here from this fragment's Activity.
        mBabyRadioStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return action.getActionId()== R.id.action_radio_album_list_item_click;
            }

            @Override
            public boolean onWillHandle(Action action) {
                showLoading();
                return true;
            }

            @Override
            public boolean onHandled(Action action) {
                dissmissLoading();
                // A null result and an error end the same way, with a warning log and the
                // load-fail toast.
                if (!action.hasError()) {
                    Intent albumIntent = (Intent) action.getResult();
                    if (albumIntent != null) {
                        albumIntent.setClass(getActivity(), FmAlbumDetailActivity.class);
                        startActivity(albumIntent);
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
        Log.i(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_baby_radio, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        // initView must run before initData, because initData sets the adapter on the list view
        // that initView looks up.
        initView(view);
        initData();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        // Posts the first get-list action. It runs here, after onViewCreated, so that onUpdate
        // finds the list, adapter and fail layout already set.
        mBabyRadioStore.onActivityCreated();
        super.onActivityCreated(savedInstanceState);
    }

    public void initView(View view) {
        mRadioAlbumlv = (PullToRefreshListView) view.findViewById(R.id.radio_album_listview);
        // Only pulling from the top is enabled; the pull-up callback below is left empty.
        mRadioAlbumlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRadioAlbumlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                LogUtil.d(TAG, "Pull down");
                // Without a network no action is posted, but the pulled header still has to be
                // closed, which happens after a one-second delay.
                if (!Utils.isNetworkAvailable(getContext())) {
                    LogUtil.d(TAG, "Network is not available!");
                    toast(R.string.common_net_connect);
                    mRadioAlbumlv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRadioAlbumlv.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    mBabyRadioViewController.post(new ActionBuilder()
                            .actionId(R.id.action_refresh_radio_album_list)
                            .build());
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        mLoadFailLayout = (RelativeLayout) view.findViewById(R.id.baby_listen_load_fail);
        // The fail tip starts hidden and onUpdate shows it whenever the store's list is empty.
        // Tapping it retries with the get-list action, not the refresh action.
        mLoadFailLayout.setVisibility(View.GONE);
        mLoadFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "ReLoad data from fail tip");
                if (!Utils.isNetworkAvailable(getActivity())) {
                    LogUtil.d(TAG, "Network is not available!");
                    toast(R.string.common_net_connect);
                    return;
                }
                mBabyRadioViewController.post(new ActionBuilder()
                        .actionId(R.id.action_get_radio_album_list)
                        .build());
            }
        });
    }

    public void initData() {
        // The adapter starts empty; rows arrive through setData in onUpdate.
        mRadioAdapter = new RadioAdapter(getActivity());
        mRadioAdapter.setOnItemClickLitener(new RadioAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(int position) {
                Log.i(TAG, "position" + position);
                // No action is posted on a fast repeat tap or without a network. Otherwise the row
                // position goes as argument 0, which the store uses to index its album list.
                if (Utils.isFastDoubleClick()){
                    return;
                }else {
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        LogUtil.d(TAG,"Network is not available!");
                        toast(R.string.common_net_connect);
                    }else {
                        mBabyRadioViewController.post(new ActionBuilder()
                                .actionId(R.id.action_radio_album_list_item_click)
                                .args(position)
                                .build());
                    }

                }
            }
        });
        mRadioAlbumlv.setAdapter(mRadioAdapter);
    }

    @Override
    public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
        // The network check only warns; the list is still redrawn from whatever the store holds.
        if (!Utils.isNetworkAvailable(getActivity())) {
            LogUtil.d(TAG,"Network is not available!");
            toast(R.string.common_net_connect);
        }
        // An empty store list shows the fail tip and leaves the adapter and pull header as they
        // are. A non-empty list hides the tip, copies the rows into the adapter and closes the
        // pull header.
        mLoadFailLayout.setVisibility(mBabyRadioStore.getRadioAlbumList().isEmpty() ? View.VISIBLE : View.GONE);
        if (!mBabyRadioStore.getRadioAlbumList().isEmpty()) {
            mRadioAdapter.setData(mBabyRadioStore.getRadioAlbumList());
            mRadioAdapter.notifyDataSetChanged();
            mRadioAlbumlv.onRefreshComplete();
        }
    }
}
