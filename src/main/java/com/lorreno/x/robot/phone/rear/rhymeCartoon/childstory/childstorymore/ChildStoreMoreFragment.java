/*
 * Fragment that shows a pull-to-refresh list of child-story albums, either the hot ranking or the
 * albums of one type, backed by a ChildStoryMoreAlbumStore. User gestures (pull down, pull up, a
 * retry tap, a row tap) post named actions to the store. Per-action store listeners drive the
 * loading dialog, the error toasts and the closing of the refresh indicator, while onUpdate copies
 * the store's album list into the adapter. The store is built and its listeners attached in
 * onCreate, registered with LCController in onActivityCreated and removed in onDestroy.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory.childstorymore;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.controller.store.StoreUpdateEvent;
import com.lorreno.controller.store.StoreUpdateListener;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.rear.album.FmAlbumDetailActivity;

public class ChildStoreMoreFragment extends BaseFragment implements StoreUpdateListener {
    private static final String TAG = "32752-" + ChildStoreMoreFragment.class.getSimpleName();


    private RelativeLayout mLoadFailLayout;
    private PullToRefreshListView mChildStoreAlbumlv;

    private ChildStoryMoreAlbumStore mChildStoryMoreAlbumStore;
    private ChildStoreAlbumAdapter mChildStoreAlbumAdapter;

    /**
     * Read from the is_hot_album argument; it chooses the rank actions over the type-based actions
     * throughout.
     */
    private boolean mIsAlbumHot;
    /**
     * Read from type_id only for non-hot lists and otherwise left at 0; only the non-hot actions
     * pass it on.
     */
    private long mTypeId;
    /**
     * Set through setPushDevice and forwarded on album intents as type_push_device_id; stays null
     * if it is never set.
     */
    private String pushDeviceId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");

        if (getArguments() != null) {
            mIsAlbumHot = getArguments().getBoolean("is_hot_album");
            if (!mIsAlbumHot) {
                mTypeId = getArguments().getLong("type_id");
            }
        }

        // The store is created before any view exists and receives the flags read above, so later
        // changes to the arguments are not seen by it.
        mChildStoryMoreAlbumStore = new ChildStoryMoreAlbumStore(mIsAlbumHot, mTypeId);
        mChildStoryMoreAlbumStore.addStoreUpdateListener(this);

        // Reacts to ACTION_REFRESH_ALBUM_LIST_MORE by showing the loading dialog before handling
        // and hiding it afterwards. On error it shows a toast and closes the refresh indicator
        // after one second; on success it leaves onUpdate to close the indicator.
        mChildStoryMoreAlbumStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.childstory.ACTION_REFRESH_ALBUM_LIST_MORE".equals(action.getActionName());
            }

            @Override
            public boolean onWillHandle(Action action) {
                showLoading();
                return true;
            }

            @Override
            public boolean onHandled(Action action) {
                dissmissLoading();
                if(action.hasError()) {
                    showToastWithImg(getString(R.string.common_load_fail));
                    // The indicator is closed on a 1000 ms delay posted through the list view, so
                    // mChildStoreAlbumlv must already have been created by the time the action
                    // completes.
                    mChildStoreAlbumlv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mChildStoreAlbumlv.onRefreshComplete();
                        }
                    }, 1000);
                }
                return super.onHandled(action);
            }
        });

        // Same handling as above, keyed on ACTION_REFRESH_RANK_ALBUM_LIST_MORE_DONE, the name this
        // listener matches for the hot-ranking list.
        mChildStoryMoreAlbumStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.childstory.ACTION_REFRESH_RANK_ALBUM_LIST_MORE_DONE".equals(action.getActionName());
            }

            @Override
            public boolean onWillHandle(Action action) {
                showLoading();
                return true;
            }

            @Override
            public boolean onHandled(Action action) {
                dissmissLoading();
                if(action.hasError()) {
                    showToastWithImg(getString(R.string.common_load_fail));
                    mChildStoreAlbumlv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mChildStoreAlbumlv.onRefreshComplete();
                        }
                    }, 1000);
                }
                return super.onHandled(action);
            }
        });

        // Handles pull-up paging of the hot ranking; no loading dialog is shown while paging.
        mChildStoryMoreAlbumStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.childstory.ACTION_PULL_UP_RANK_ALBUM_LIST_MORE".equals(action.getActionName());
            }
            @Override
            public boolean onHandled(Action action) {
                if(action.hasError()) {
                    Log.i(TAG, "action load more request error : " + action.getErrorCode());
                    // Error code 13 is reported as no more data and returns true directly instead
                    // of deferring to the default onHandled. Other errors show a load-failure
                    // toast and then fall through to the default.
                    if (action.getErrorCode() == 13) {
                        toast(R.string.common_no_more_data);
                        mChildStoreAlbumlv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mChildStoreAlbumlv.onRefreshComplete();
                            }
                        }, 1000);
                        return true;
                    } else {
                        toast(R.string.common_load_fail);
                        mChildStoreAlbumlv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mChildStoreAlbumlv.onRefreshComplete();
                            }
                        }, 1000);
                    }
                }
                return super.onHandled(action);
            }
        });

        // Same paging error handling, keyed on ACTION_PULL_UP_MORE_DONE_ERROR.
        mChildStoryMoreAlbumStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.childstory.ACTION_PULL_UP_MORE_DONE_ERROR".equals(action.getActionName());
            }
            @Override
            public boolean onHandled(Action action) {
                if(action.hasError()) {
                    Log.i(TAG, "action load more request error : " + action.getErrorCode());
                    if (action.getErrorCode() == 13) {
                        toast(R.string.common_no_more_data);
                        mChildStoreAlbumlv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mChildStoreAlbumlv.onRefreshComplete();
                            }
                        }, 1000);
                        return true;
                    } else {
                        toast(R.string.common_load_fail);
                        mChildStoreAlbumlv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mChildStoreAlbumlv.onRefreshComplete();
                            }
                        }, 1000);
                    }
                }
                return super.onHandled(action);
            }
        });

        // Row taps: the store's result for this action is expected to be an Intent for the tapped
        // album.
        mChildStoryMoreAlbumStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.childstory.ACTION_ALBUM_ITEM_CLICK".equals(action.getActionName());
            }

            @Override
            public boolean onWillHandle(Action action) {
                showLoading();
                return true;
            }

            @Override
            public boolean onHandled(Action action) {
                dissmissLoading();
                if(!action.hasError()) {
                    // The result Intent is reused: its target is switched to FmAlbumDetailActivity
                    // and the push device id is added, so any extras the store put in it travel
                    // along. A null result and an error both end in the same load-failure toast.
                    Intent intent = (Intent)action.getResult();
                    if (intent != null) {
                        intent.setClass(getActivity(), FmAlbumDetailActivity.class);
                        intent.putExtra("type_push_device_id", pushDeviceId);
                        startActivity(intent);
                    } else {
                        Log.i(TAG, "Album not found!");
                        showToastWithImg(getString(R.string.common_load_fail));
                    }
                } else {
                    Log.i(TAG, "Album not found!");
                    showToastWithImg(getString(R.string.common_load_fail));
                }

                return super.onHandled(action);
            }
        });


        // super.onCreate runs last, after the store and all of its listeners are in place.
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_child_story_more, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");

        initView(view);
        initData();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        // Registered under the store's simple class name; onDestroy removes this same instance.
        LCController.addStore(ChildStoryMoreAlbumStore.class.getSimpleName(), mChildStoryMoreAlbumStore);
        // Runs after onViewCreated has built the list and the adapter that onUpdate writes to, and
        // after the store has been registered.
        mChildStoryMoreAlbumStore.onActivityCreated();

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        LCController.removeStore(mChildStoryMoreAlbumStore);
        super.onDestroy();
    }

    public void initView(View view) {
        mChildStoreAlbumlv = (PullToRefreshListView) view.findViewById(R.id.child_store_more_album_listview);
        mChildStoreAlbumlv.setMode(PullToRefreshBase.Mode.BOTH);// 同时设置下拉刷新和上拉加载

        // Pull-down reloads the first page. Without network it only shows a toast and closes the
        // indicator after 1000 ms, so the spinner does not stay open.
        mChildStoreAlbumlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.i(TAG, "Pull down");
                if (!Utils.isNetworkAvailable(ChildStoreMoreFragment.this.getContext())) {
                    Log.i(TAG, "Network is not available!");
                    toast(R.string.common_net_connect);
                    mChildStoreAlbumlv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mChildStoreAlbumlv.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // The hot ranking needs no argument, while a type list passes mTypeId as its
                    // only argument.
                    if (mIsAlbumHot) {
                        mChildStoryMoreAlbumStore.post(new ActionBuilder()
                                                            .actionName("lorreno.action.childstory.ACTION_REFRESH_RANK_ALBUM_LIST_MORE")
                                                            .build());
                    } else {
                        mChildStoryMoreAlbumStore.post(new ActionBuilder()
                                                            .actionName("lorreno.action.childstory.ACTION_REFRESH_ALBUM_LIST_MORE")
                                                            .args(mTypeId)
                                                            .build());
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up delegates to loadMore, which works out the next page from the current
                // list size.
                loadMore();
            }
        });

        mLoadFailLayout = (RelativeLayout) view.findViewById(R.id.child_store_more_load_fail);
        // Hidden until onUpdate finds no network and an empty list.
        mLoadFailLayout.setVisibility(View.GONE);

        // Tapping the failure area retries the same first-page refresh as pull-down, but with no
        // refresh indicator to close.
        mLoadFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "ReLoad data from fail tip");
                if (!Utils.isNetworkAvailable(ChildStoreMoreFragment.this.getActivity())) {
                    Log.i(TAG, "Network is not available!");
                    toast(R.string.common_net_connect);
                } else {
                    if (mIsAlbumHot) {
                        mChildStoryMoreAlbumStore.post(new ActionBuilder()
                                .actionName("lorreno.action.childstory.ACTION_REFRESH_RANK_ALBUM_LIST_MORE")
                                .build());
                    } else {
                        mChildStoryMoreAlbumStore.post(new ActionBuilder()
                                .actionName("lorreno.action.childstory.ACTION_REFRESH_ALBUM_LIST_MORE")
                                .args(mTypeId)
                                .build());
                    }
                }
            }
        });

    }

    //初始化数据
    public void initData() {
        // Created with the activity context; it must exist before the first onUpdate, which writes
        // into it.
        mChildStoreAlbumAdapter = new ChildStoreAlbumAdapter(getActivity());

        //响应listview子控件的点击事件
        mChildStoreAlbumAdapter.setOnItemClickLitener(new ChildStoreAlbumAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(int position) {
                Log.i(TAG, "position" + position);
                // Taps that Utils.isFastDoubleClick flags are ignored before the network check,
                // and only the row position is sent as the action argument.
                if (!Utils.isFastDoubleClick()) {
                    if (!Utils.isNetworkAvailable(ChildStoreMoreFragment.this.getActivity())) {
                        Log.i(TAG, "Network is not available!");
                        toast(R.string.common_net_connect);
                    } else {
                        mChildStoryMoreAlbumStore.post(new ActionBuilder()
                                .actionName("lorreno.action.childstory.ACTION_ALBUM_ITEM_CLICK")
                                .args(position)
                                .build());
                    }
                }
            }
        });

        mChildStoreAlbumlv.setAdapter(mChildStoreAlbumAdapter);
    }

    //load more（上拉加载）
    private void loadMore() {
        Log.i(TAG, "[loadMore]");
        if (!Utils.isNetworkAvailable(ChildStoreMoreFragment.this.getActivity())) {
            Log.i(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
            mChildStoreAlbumlv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mChildStoreAlbumlv.onRefreshComplete();
                }
            }, 1000);
        } else {
            //按每页20条计算下一页页码
            int albumSize = mChildStoryMoreAlbumStore.getChildStoreMoreAlbumList().size();
            int pageNo = 0;
            // Pages hold 20 albums and are numbered from 1. A whole number of pages gives
            // size/20+1, for example 40 albums give page 3 and an empty list gives page 1. A
            // partial page adds 2, for example 45 albums give 45/20+2 = 4.
            if(albumSize % 20 > 0) {
                pageNo = albumSize/20 + 2;
            } else {
                pageNo = albumSize/20 + 1;
            }
            Log.i(TAG, "Network is OK -> albumSize:" + albumSize + "==pageNo:" + pageNo);
            // Hot paging passes only the page number; type paging passes the page number and then
            // mTypeId, in that order.
            if (mIsAlbumHot) {
                mChildStoryMoreAlbumStore.post(new ActionBuilder()
                        .actionName("lorreno.action.childstory.ACTION_PULL_UP_RANK_ALBUM_LIST_MORE")
                        .args(pageNo)
                        .build());
            } else {
                mChildStoryMoreAlbumStore.post(new ActionBuilder()
                        .actionName("lorreno.action.childstory.ACTION_PULL_UP_ALBUM_LIST_MORE")
                        .args(pageNo, mTypeId)
                        .build());
            }
        }
    }

    @Override
    public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
        // Without network it shows a toast and displays the failure layout only when there are no
        // albums to show; a non-empty list keeps showing its data.
        if (!Utils.isNetworkAvailable(ChildStoreMoreFragment.this.getActivity())) {
            Log.i(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
            mLoadFailLayout.setVisibility(mChildStoryMoreAlbumStore.getChildStoreMoreAlbumList().isEmpty()? View.VISIBLE : View.GONE);
        }

        // An empty album list leaves the adapter and the refresh indicator untouched, and the
        // per-action listeners close the indicator on errors. The adapter copies the list, so
        // later changes in the store appear only on the next update.
        if (!mChildStoryMoreAlbumStore.getChildStoreMoreAlbumList().isEmpty()) {
            mChildStoreAlbumAdapter.setData(mChildStoryMoreAlbumStore.getChildStoreMoreAlbumList());
            mChildStoreAlbumAdapter.notifyDataSetChanged();
            mChildStoreAlbumlv.onRefreshComplete();
        }
    }

    /**
     * Affects only album intents built after this call, because the value is read when a row tap
     * completes.
     */
    public void setPushDevice(String pushDeviceId) {
        this.pushDeviceId = pushDeviceId;
    }
}
