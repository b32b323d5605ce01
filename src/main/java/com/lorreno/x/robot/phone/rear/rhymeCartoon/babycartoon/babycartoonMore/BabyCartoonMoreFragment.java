/*
 * Shows a pull-to-refresh list of cartoon albums. It is seeded from the album list passed in its
 * arguments, and every load and click is routed through a BabyCartoonMoreStore. Pull-down and the
 * load-fail layout post a refresh action, pull-up posts a paged load-more action, and tapping an
 * item posts an item-click action. Listeners registered on the store in onCreate show or hide
 * loading and report errors. onUpdate copies the store's album list into the adapter whenever it
 * is non-empty. onCreate must run before onViewCreated, because the view setup reads the store
 * created there.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.babycartoonMore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyVideoAlbumResponse;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.babycartoonplay.BabyCartoonPlayActivity;

import java.util.ArrayList;

public class BabyCartoonMoreFragment extends BaseFragment implements StoreUpdateListener {

    private static String TAG = "32752-" + BabyCartoonMoreFragment.class.getSimpleName();

    /**
     * Chooses which first argument the refresh and load-more actions carry: the fixed value -2017
     * when true, mAlbumTypeId otherwise.
     */
    private boolean mIsCartoonHot;
    /**
     * Read from the arguments only when mIsCartoonHot is false, so for hot cartoons it stays 0 and
     * is never sent.
     */
    private long mAlbumTypeId;

    private PullToRefreshListView mBabyCartoonMoreAlbumLv;
    private RelativeLayout mLoadFailLayout;
    private OnFragmentInteractionListener mListener;
    /**
     * Albums handed in through the "more_album_info" argument; the store keeps at most the first
     * 20 of them as the starting page.
     */
    private ArrayList<BabyVideoAlbumResponse> mMoreInfos;
    private BabyCartoonMoreAlbumAdapter mBabyCartoonMoreAlbumAdapter;
    /**
     * Owns the album list shown by the adapter; every load, append and click lookup goes through
     * it.
     */
    private BabyCartoonMoreStore mBabyCartoonMoreStore;
    private String pushDeviceId;      //视频推送的pushDeviceId


    public BabyCartoonMoreFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments mMoreInfos stays null, and the store is then seeded with nothing, so
        // initData shows the load-fail layout.
        if (getArguments() != null) {
            mIsCartoonHot = getArguments().getBoolean("is_cartoon_hot");
            mMoreInfos = (ArrayList<BabyVideoAlbumResponse>) getArguments().getSerializable("more_album_info");
            if (!mIsCartoonHot) {
                mAlbumTypeId = getArguments().getLong("type_id");
            }
            if (mMoreInfos == null) {
                Log.i(TAG, "mMoreInfos is null!");
                toast(R.string.common_load_fail);
                getActivity().finish();
            }
        }

        // The store is built and seeded before any view exists, so initData can read its list as
        // soon as the view is created.
        mBabyCartoonMoreStore = new BabyCartoonMoreStore();
        mBabyCartoonMoreStore.setResponses(mMoreInfos);
        // Registers onUpdate, which refreshes the adapter when the store's data changes after a
        // refresh or a load-more.
        mBabyCartoonMoreStore.addStoreUpdateListener(this);

        // Refresh listener: it shows the spinner while the action runs and hides it afterwards.
        // Only the error path ends the pull indicator here; on success that is left to onUpdate.
        mBabyCartoonMoreStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.babycartoon.ACTION_REFRESH_CARTOON_ALBUM_LIST_MORE".equals(action.getActionName());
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
                    // Ends the pull indicator one second (1000 ms) after the error toast, the same
                    // delay used on every other failure path in this class.
                    mBabyCartoonMoreAlbumLv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBabyCartoonMoreAlbumLv.onRefreshComplete();
                        }
                    }, 1000);
                }
                return super.onHandled(action);
            }
        });

        // Load-more listener: it only reacts to errors, because a successful append reaches the
        // list through onUpdate.
        mBabyCartoonMoreStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.babycartoon.ACTION_PULL_UP_CARTOON_ALBUM_LIST_MORE".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                Log.i(TAG, "action load more cartoon_ablum ");
                if (action.hasError()) {
                    Log.i(TAG, "action load more request error : " + action.getErrorCode());

                    // Error code 13 is reported as "no more data" and consumed by returning true.
                    // Every other error shows the load-fail toast and falls through to the default
                    // handling.
                    if (action.getErrorCode() == 13) {

                        toast(R.string.common_no_more_data);
                        mBabyCartoonMoreAlbumLv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mBabyCartoonMoreAlbumLv.onRefreshComplete();
                            }
                        }, 1000);

                        return true;
                    } else {
                        toast(R.string.common_load_fail);
                        mBabyCartoonMoreAlbumLv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mBabyCartoonMoreAlbumLv.onRefreshComplete();
                            }
                        }, 1000);
                    }
                }

                return super.onHandled(action);
            }
        });

        // Item-click listener: it expects the store's handler to leave an Intent carrying the
        // selected album as the action result.
        mBabyCartoonMoreStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.babycartoon.ACTION_CARTOON_MORE_ALBUM_ITEM_CLICK".equals(action.getActionName());
            }

            @Override
            public boolean onWillHandle(Action action) {
                showLoading();
                return true;
            }

            @Override
            public boolean onHandled(Action action) {
                dissmissLoading();
                if (!action.hasError()) {
                    Intent intent = (Intent) action.getResult();
                    if (intent != null) {
                        // The store only fills in extras, so the target activity and the push
                        // device id are added here before launching playback.
                        intent.setClass(getActivity(), BabyCartoonPlayActivity.class);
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

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_baby_cartoon_more, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The list view and load-fail layout must be looked up first, because initData uses both.
        initBabyCartoonMoreListView(view);
        initData();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Wires both pull directions and the retry tap on the load-fail layout to store actions. Every
     * no-network path shows a toast and still ends the pull indicator.
     */
    public void initBabyCartoonMoreListView(View view) {
        mBabyCartoonMoreAlbumLv = (PullToRefreshListView) view.findViewById(R.id.baby_cartoon_more_pull_to_refresh);
        // BOTH enables pull-down (refresh from the start) and pull-up (loadMore) on the same list.
        mBabyCartoonMoreAlbumLv.setMode(PullToRefreshBase.Mode.BOTH);
        mBabyCartoonMoreAlbumLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                Log.i(TAG, "Pull down");

                if (!Utils.isNetworkAvailable(getContext())) {
                    Log.i(TAG, "Network is not available!");
                    toast(R.string.common_net_connect);
                    // Without this delayed completion the pull indicator would stay open, since no
                    // action is posted to end it.
                    mBabyCartoonMoreAlbumLv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBabyCartoonMoreAlbumLv.onRefreshComplete();
                        }
                    }, 1000);
                    return;
                } else {
                    if (mIsCartoonHot) {
                        mBabyCartoonMoreStore.post(new ActionBuilder()
                            .actionName("lorreno.action.babycartoon.ACTION_REFRESH_CARTOON_ALBUM_LIST_MORE")
                            .args(-2017L)
                            .build());
                    } else {
                        mBabyCartoonMoreStore.post(new ActionBuilder()
                            .actionName("lorreno.action.babycartoon.ACTION_REFRESH_CARTOON_ALBUM_LIST_MORE")
                            .args(mAlbumTypeId)
                            .build());
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });

        // Hidden until initData or a store update shows whether any albums exist.
        mLoadFailLayout = (RelativeLayout) view.findViewById(R.id.baby_cartoon_more_load_fail);
        mLoadFailLayout.setVisibility(View.GONE);
        mLoadFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "ReLoad data from fail tip");
                // The retry tap posts the same refresh action as pull-down. It picks its argument
                // with the same mIsCartoonHot test, written as a ternary.
                if (!Utils.isNetworkAvailable(getActivity())) {
                    Log.i(TAG, "Network is not available!");
                    toast(R.string.common_net_connect);
                } else {
                    mBabyCartoonMoreStore.post(new ActionBuilder()
                        .actionName("lorreno.action.babycartoon.ACTION_REFRESH_CARTOON_ALBUM_LIST_MORE")
                        .args(mIsCartoonHot ? -2017L : mAlbumTypeId)
                        .build());
                }
            }
        });
    }

    /**
     * Creates the adapter, turns item taps into click actions carrying the tapped position, and
     * fills the list from the store's seeded data. The load-fail layout is visible exactly when
     * that data is empty.
     */
    public void initData() {
        mBabyCartoonMoreAlbumAdapter = new BabyCartoonMoreAlbumAdapter(getActivity());
        mBabyCartoonMoreAlbumLv.setAdapter(mBabyCartoonMoreAlbumAdapter);
        mBabyCartoonMoreAlbumAdapter.setOnItemClickLitener(new BabyCartoonMoreAlbumAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(int pos) {
                // The tapped position is sent as is; the store uses it as an index into its
                // response list, which is kept in the same order as the adapter data.
                mBabyCartoonMoreStore.post(new ActionBuilder()
                    .actionName("lorreno.action.babycartoon.ACTION_CARTOON_MORE_ALBUM_ITEM_CLICK")
                    .args(pos).build());
            }
        });
        mLoadFailLayout.setVisibility(mBabyCartoonMoreStore.getCartoonMoreAlbumList().isEmpty() ? View.VISIBLE : View.GONE);
        if (!mBabyCartoonMoreStore.getCartoonMoreAlbumList().isEmpty()) {
            mBabyCartoonMoreAlbumAdapter.setData(mBabyCartoonMoreStore.getCartoonMoreAlbumList());
            mBabyCartoonMoreAlbumAdapter.notifyDataSetChanged();
            mBabyCartoonMoreAlbumLv.onRefreshComplete();
        }
    }

    /**
     * Requests the next page of 20 albums, counting on from the number already held by the store.
     */
    public void loadMore() {

        Log.i(TAG, "[loadMore]");

        if (!Utils.isNetworkAvailable(getActivity())) {
            Log.i(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
            mBabyCartoonMoreAlbumLv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBabyCartoonMoreAlbumLv.onRefreshComplete();
                }
            }, 1000);
        } else {

            Log.i(TAG, "Network is OK!");

            int from = mBabyCartoonMoreStore.getCartoonMoreAlbumList().size();
            // With 20 albums loaded, from = 20 and to = 20 + 20 - 1 = 39, an inclusive range of 20
            // entries.
            int to = from + 20 - 1;

            // Hot cartoons send the range as computed (20..39 in the example above). Typed albums
            // shift it by one (21..40).
            if (mIsCartoonHot) {
                mBabyCartoonMoreStore.post(new ActionBuilder()
                    .actionName
                        ("lorreno.action.babycartoon.ACTION_PULL_UP_CARTOON_ALBUM_LIST_MORE")
                    .args
                        (-2017L,
                            from,
                            to)
                    .build());
            } else {
                //from, to 从1开始
                mBabyCartoonMoreStore.post(new ActionBuilder()
                    .actionName
                        ("lorreno.action.babycartoon.ACTION_PULL_UP_CARTOON_ALBUM_LIST_MORE")
                    .args
                        (mAlbumTypeId,
                            from + 1,
                            to + 1)
                    .build());
            }
        }

    }


    /**
     * Called on store data changes. It copies the list into the adapter, hides the load-fail
     * layout and ends any pull in progress. An empty list leaves the view as it was, including the
     * pull indicator.
     */
    @Override
    public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
        if (!mBabyCartoonMoreStore.getCartoonMoreAlbumList().isEmpty()) {
            mLoadFailLayout.setVisibility(View.GONE);
            mBabyCartoonMoreAlbumAdapter.setData(mBabyCartoonMoreStore.getCartoonMoreAlbumList());
            mBabyCartoonMoreAlbumAdapter.notifyDataSetChanged();
            mBabyCartoonMoreAlbumLv.onRefreshComplete();
        }
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; attaching to any other
        // context throws immediately.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the fragment no longer holds the activity after detaching.
        mListener = null;
    }

    /**
     * The id is read only when a click result is launched. If this was never called, the
     * "type_push_device_id" extra is put as null.
     */
    public void setPushDevice(String pushDeviceId) {
        this.pushDeviceId = pushDeviceId;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
