/*
 * Shows one audio album's details and its paged track list, and lets the user play a track, pick
 * an episode range, flip the sort order, or push a track to a device. The album, resource type,
 * source and an optional push device id arrive as Intent extras. Views post named actions to two
 * stores, an album store for track lists and playback and a device store for device lookup and
 * pushing. Each result comes back to the listener registered in initStore whose isListening
 * accepts that action's name. The listener then updates panels, the adapter and the paging state.
 * mIsAscOrder and the order button's label always describe the order of the list that was last
 * requested.
 */
package com.lorreno.x.robot.phone.rear.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.controller.store.StoreUpdateEvent;
import com.lorreno.controller.store.StoreUpdateListener;
import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.ResInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.AlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.TrackResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.LCAlertDialog;
import com.lorreno.x.robot.phone.rear.album.ad.NoDeviceActivity;
import com.lorreno.x.robot.phone.rear.device.PushDevicesStore;
import com.lorreno.x.robot.phone.rear.device.SelectPushDeviceDialogFragment;
import com.lorreno.x.robot.phone.rear.play.RearMediaPlayActivity;
import com.lorreno.x.ui.widget.paginglistView.PagingListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 电台专辑详情
 */
public class FmAlbumDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Intent extra keys. If the album or a non-negative type or source is missing, getIntentParams
     * finishes the activity before any view is built.
     */
    public static final String EXTRA_KEY_ALBUM_INFO = "album_info";
    public static final String EXTRA_KEY_SOURCE = "source";
    public static final String EXTRA_KEY_TYPE = "type";
    /**
     * Value of getIsFinished that marks a finished album. Such an album starts in ascending order
     * with the "order" label; any other value starts descending with the "unorder" label.
     */
    public static final int XIMALAYA_FINISHED = 1;

    private static final String TAG = "29060-" + FmAlbumDetailActivity.class.getSimpleName();

    /**
     * Album read from the Intent. It is non-null once onCreate gets past the isFinishing check,
     * and every init step and every handler dereferences it.
     */
    private AlbumResponse mAlbumInfo = null;
    RelativeLayout rl_head;
    RelativeLayout rlLoadFail;
    RelativeLayout rl_no_data;
    ImageView img_back;
    ImageView img_cover;
    TextView txt_album_name;
    TextView txt_album_fm_play_count;
    TextView txt_album_fm_desc;
    PagingListView list_album;
    private TextView mTotalEpisodeTv; //全集
    private TextView mSelectionTv; //选集
    private TextView mOrderTv; //排序
    private GridView mSelectionGridview;
    private RelativeLayout setContainer;
    RelativeLayout mToolBarRl;

    /**
     * Store that loads the track list and resolves clicks. Handlers read its getResList and
     * getResInfoList after each action completes.
     */
    private AlbumDetailStore mAlbumStore;

    public static final String EXTRA_KEY_PUSH_DEVICE = "type_push_device_id";

    AlbumResAdapter mAdapter;

    /**
     * A value of -1 means the extra was absent, and getIntentParams rejects any negative value.
     */
    private int mResType = -1;
    private int mResSource = -1;
    /**
     * Current sort direction, ascending when true. It is sent with every load-more request and is
     * reset to the album default by getIntentParams, the order toggle and restOrder.
     */
    private boolean mIsAscOrder = false;

    /**
     * Device id from the Intent, which may be null. It is copied into every pushed ResInfo and
     * handed to the player.
     */
    private String pushDeviceId = null;
    /**
     * Stays -1 in this code and is copied unchanged into each pushed ResInfo as its baby id.
     */
    private long pushBabyId = -1L;
    /**
     * Second store, used for the device lookup and push flow that the per-row push button starts.
     */
    private PushDevicesStore mPushDevicesStore;
    SelectPushDeviceDialogFragment mSelectPushDeviceDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "[onCreate]");
        // getIntentParams may call finish(). Returning here keeps initView from dereferencing a
        // null album.
        getIntentParams();
        if (isFinishing()) {
            return;
        }
        // The order matters. initData needs the views from initView, and the listeners in
        // initStore must be registered before loadData posts the first action, or its result would
        // go unhandled.
        setContentView(R.layout.rear_activity_fm_album_detail);
        initView();
        initData();
        initStore();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "[onDestroy]");
    }

    /**
     * Fills the type, source, album and push device fields from the Intent, then validates them
     * and picks the starting sort order.
     */
    private void getIntentParams() {
        if (null != getIntent()) {
            mResType = getIntent().getIntExtra(EXTRA_KEY_TYPE, -1);
            mResSource = getIntent().getIntExtra(EXTRA_KEY_SOURCE, -1);
            mAlbumInfo = (AlbumResponse) getIntent().getSerializableExtra(EXTRA_KEY_ALBUM_INFO);
            pushDeviceId = getIntent().getStringExtra(EXTRA_KEY_PUSH_DEVICE);
            Log.i(TAG, "albumId: " + mAlbumInfo + ", type: " + mResType + ", source: " + mResSource);
        }
        // Any of the three required values missing is treated as a load failure: a toast is shown
        // and the activity closes.
        if (null == mAlbumInfo || mResType < 0 || mResSource < 0) {
            Log.i(TAG, "Intent is wrong!");
            toast(R.string.common_load_fail);
            this.finish();
            return;
        }

        // Example: getIsFinished() == 1 gives ascending (true), and any other value gives
        // descending (false).
        mIsAscOrder = (mAlbumInfo.getIsFinished() == XIMALAYA_FINISHED);
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        txt_album_name = (TextView) findViewById(R.id.txt_album_name);
        img_cover = (ImageView) findViewById(R.id.img_cover);
        txt_album_fm_play_count = (TextView) findViewById(R.id.txt_album_fm_play_count);
        txt_album_fm_desc = (TextView) findViewById(R.id.txt_album_fm_desc);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        rlLoadFail = (RelativeLayout) findViewById(R.id.rl_load_fail);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        list_album = (PagingListView) findViewById(R.id.album_list);

        // The cover is loaded from the album's URL, with a square placeholder image passed to the
        // loader.
        ImageLoaderHelper.getInstance().GlideImageLoader(this, mAlbumInfo.getCoverUrl(), img_cover,
                R.mipmap.common_default_pic_square, "", true);
        txt_album_name.setText(mAlbumInfo.getTitle());
        txt_album_fm_play_count.setText(ResItem.convertPlayCount(mAlbumInfo.getPlayCount()));
        txt_album_fm_desc.setText(mAlbumInfo.getIntroduction());
        txt_album_fm_desc.setOnClickListener(this);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FmAlbumDetailActivity.this.onBackPressed();
            }
        });
        rlLoadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // Paging callback. It requests the next page in the current direction with false as the
        // first argument, whereas loadData and the order toggle pass true when starting the list
        // over.
        list_album.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                Log.i(TAG, "Load more...");
                mAlbumStore.getViewController().post(
                        new ActionBuilder()
                                .actionName("get_res_fm_list")
                                .args(false, mIsAscOrder, mAlbumInfo.getType())
                                .build());
            }
        });
        list_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Taps in quick succession are dropped, so at most one play action is posted per
                // burst.
                if (Utils.isFastDoubleClick()) {
                    Log.i(TAG, "click too fast!");
                } else {
                    Log.i(TAG, "Click pos: " + position);
                    if (!Utils.isNetworkAvailable(FmAlbumDetailActivity.this.getApplicationContext())) {
                        Log.i(TAG, "Network is not available!");
                        toast(R.string.common_net_connect);
                    } else {
                        // Posts the tapped row's position. The result arrives at the
                        // click_to_play_res_fm listener, which opens the player.
                        mAlbumStore.getViewController().post(
                                new ActionBuilder()
                                        .actionName("click_to_play_res_fm")
                                        .args(position)
                                        .build());
                    }
                }
            }
        });

        //处理选集、排序
        mToolBarRl = (RelativeLayout) findViewById(R.id.rl_tool_bar);
        mTotalEpisodeTv = (TextView) findViewById(R.id.tc_total_episode);
        mTotalEpisodeTv.setText("共" + mAlbumInfo.getEpisodeCount() + "集");
        mSelectionTv = (TextView) findViewById(R.id.tv_selection);
        mSelectionTv.setOnClickListener(this);
        mOrderTv = (TextView) findViewById(R.id.tv_order);
        mOrderTv.setOnClickListener(this);

        // Label and icon follow the finished flag, matching the mIsAscOrder value set in
        // getIntentParams. restOrder makes the same choice later.
        if(mAlbumInfo.getIsFinished() != XIMALAYA_FINISHED){
            Drawable drawable = getResources().getDrawable(
                    R.mipmap.parenting_btn_ergegushi_daoxu_nor);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
            // first or the icon does not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            mOrderTv.setCompoundDrawables(drawable, null, null,
                    null);
            mOrderTv.setText(getString(R.string.album_unorder));
        }else {
            Drawable drawable = getResources().getDrawable(
                    R.mipmap.parenting_btn_ergegushi_zhengxu_nor);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            mOrderTv.setCompoundDrawables(drawable, null, null,
                    null);
            mOrderTv.setText(getString(R.string.album_order));
        }

        setContainer = (RelativeLayout) findViewById(R.id.setContainer);
        mSelectionGridview = (GridView) findViewById(R.id.gridview);

    }

    private void initData() {
        // The adapter starts with an empty list, so the first hasMore check compares the store
        // list against a size of 0.
        mAdapter = new AlbumResAdapter(this);
        list_album.setAdapter(mAdapter);

        //处理选集数据
        SelectionAdapter selectionAdapter = new SelectionAdapter(this);
        // The album's episode count is narrowed to int to size the episode-selection grid.
        selectionAdapter.setEpisodeCount(new Long(mAlbumInfo.getEpisodeCount()).intValue());
        mSelectionGridview.setAdapter(selectionAdapter);
        mSelectionGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                if (!Utils.isFastDoubleClick()) {
                    mAlbumStore.getViewController().post(
                            new ActionBuilder()
                                    .actionName("get_select_res_fm_list")
                                    .args(position, mAlbumInfo.getIsFinished() == XIMALAYA_FINISHED, mAlbumInfo.getType())
                                    .build());
                }
            }
        });
    }

    private void initStore() {
        mAlbumStore = new AlbumDetailStore(mAlbumInfo.getId(), mResType, mResSource);
        // Handles every get_res_fm_list result: the first load, a retry, an order flip and each
        // load-more page.
        mAlbumStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return TextUtils.equals(action.getActionName(),
                        "get_res_fm_list");
            }

            @Override
            public boolean onWillHandle(Action action) {
                Log.i(TAG, "[onPosted] ACTION_GET_RES_FM_LIST");
                return true;
            }

            @Override
            public boolean onHandled(Action action) {
                Log.i(TAG, "[onHandled] ACTION_GET_RES_FM_LIST");
                // On failure the list is cleared, the failure panel replaces the content, and the
                // toast text is looked up from the error code through APICodeInfo.
                if (action.hasError()) {
                    showLoadFail();
                    toast(new APICodeInfo().get(action.getErrorCode()));
                } else {
                    hideLoadFail();
                    Log.i(TAG, "list size => " +
                            (null == mAlbumStore.getResList() ? 0 : mAlbumStore.getResList().size()));
                    // A null or empty store list swaps the list for the no-data panel.
                    if (mAlbumStore.getResList() == null || mAlbumStore.getResList().isEmpty()) {
                        rl_no_data.setVisibility(View.VISIBLE);
                        list_album.setVisibility(View.GONE);
                    } else {
                        rl_no_data.setVisibility(View.GONE);
                        list_album.setVisibility(View.VISIBLE);
                    }
                    // hasMore is computed before the adapter is refreshed, so it asks whether this
                    // load added rows. Example: adapter at 20 and store at 40 gives true and
                    // paging continues; store still at 40 on the next call gives false and paging
                    // stops.
                    list_album.onFinishLoading(mAlbumStore.getResList() != null &&
                            !mAlbumStore.getResList().isEmpty() &&
                            mAlbumStore.getResList().size() > mAdapter.getDataSet().size()
                            );
                    // The adapter gets its own copy of the store list, so later changes to the
                    // store list show only after the next setDateSet.
                    mAdapter.setDateSet(mAlbumStore.getResList());
                    mAdapter.notifyDataSetChanged();
                }
                return true;
            }
        });

        //上拉加载更多回调
        mAlbumStore.addStoreListener(new DefaultStoreListener() {

            @Override
            public boolean isListening(Action action) {
                return "pull_up_album_more_done_error".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if(action.hasError()) {
                    Log.i(TAG, "action load more request error : " + action.getErrorCode());

                    // Error code 13 is shown as "no more data". Both branches recompute hasMore
                    // while the adapter is unchanged, so equal sizes such as 40 and 40 stop
                    // paging.
                    if (action.getErrorCode() == 13) {
                        toast(R.string.common_no_more_data);

                        list_album.onFinishLoading(mAlbumStore.getResList() != null &&
                                !mAlbumStore.getResList().isEmpty() &&
                                mAlbumStore.getResList().size() > mAdapter.getDataSet().size()
                        );
                        return true;
                    }

                    toast(R.string.common_load_fail);
                    list_album.onFinishLoading(mAlbumStore.getResList() != null &&
                            !mAlbumStore.getResList().isEmpty() &&
                            mAlbumStore.getResList().size() > mAdapter.getDataSet().size()
                    );
                }

                // With no error, handling is left to the default listener behaviour.
                return super.onHandled(action);
            }
        });

        // Handles episode-range results. Besides refreshing the list like the main listener, it
        // closes the grid and resets the order button through restOrder.
        mAlbumStore.addStoreListener(new DefaultStoreListener(){
            @Override
            public boolean isListening(Action action) {
                return TextUtils.equals(action.getActionName(),
                        "get_select_res_fm_list");
            }

            @Override
            public boolean onWillHandle(Action action) {
                Log.i(TAG, "[onPosted] ACTION_GET_SELECT_RES_FM_LIST");
                return true;
            }

            @Override
            public boolean onHandled(Action action) {
                Log.i(TAG, "[onHandled] ACTION_GET_SELECT_RES_FM_LIST");
                if (action.hasError()) {
                    showLoadFail();
                    toast(new APICodeInfo().get(action.getErrorCode()));
                } else {
                    hideLoadFail();
                    Log.i(TAG, "list size => " +
                            (null == mAlbumStore.getResList() ? 0 : mAlbumStore.getResList().size()));
                    if (mAlbumStore.getResList() == null || mAlbumStore.getResList().isEmpty()) {
                        rl_no_data.setVisibility(View.VISIBLE);
                        list_album.setVisibility(View.GONE);
                    } else {
                        rl_no_data.setVisibility(View.GONE);
                        list_album.setVisibility(View.VISIBLE);
                    }
                    // The grid and its container are hidden so the refreshed list is visible
                    // again.
                    mSelectionGridview.setVisibility(View.GONE);
                    setContainer.setVisibility(View.GONE);
                    list_album.onFinishLoading(mAlbumStore.getResList() != null &&
                            !mAlbumStore.getResList().isEmpty() &&
                            mAlbumStore.getResList().size() > mAdapter.getDataSet().size()
                    );
                    mAdapter.setDateSet(mAlbumStore.getResList());
                    mAdapter.notifyDataSetChanged();
                    restOrder();
                }
                return true;
            }
        });

        // Handles the result of tapping a row, which carries the TrackResponse to play.
        mAlbumStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return TextUtils.equals(action.getActionName(),
                        "click_to_play_res_fm");
            }

            @Override
            public boolean onWillHandle(Action action) {
                Log.i(TAG, "[onPosted] ACTION_CLICK_TO_PLAY_RES_FM");
                return true;
            }

            @Override
            public boolean onHandled(Action action) {
                Log.i(TAG, "[onHandled] ACTION_CLICK_TO_PLAY_RES_FM");
                if (!action.hasError()) {
                    TrackResponse trackResponse = action.getResult(TrackResponse.class);
                    // Only source value 2 opens the player; any other source just logs.
                    if (mResSource == 2) {
                        MobclickAgent.onEvent(FmAlbumDetailActivity.this,"MobClick_Ergegushi_Zhuanji_Yinpinbofan");
                        Log.i(TAG, "Will goto play fm...");
                        // The player receives the album's default direction, the track, the album
                        // type and the push device id, which may be null.
                        RearMediaPlayActivity.startRearMediaPlayActivityByAudio(FmAlbumDetailActivity.this, trackResponse.getTypeId(),
                                mAlbumInfo.getIsFinished() == XIMALAYA_FINISHED, trackResponse, mAlbumInfo.getType(), pushDeviceId);
                    } else {
                        Log.i(TAG, "Wrong source: " + mResSource);
                    }
                } else {
                    Log.i(TAG, "error: " + action.getErrorCode());
                    toast(R.string.common_load_fail);
                }
                return true;
            }
        });

        // Logs store updates only and changes no views.
        mAlbumStore.addStoreUpdateListener(new StoreUpdateListener() {
            @Override
            public void onUpdate(StoreUpdateEvent event) {
                Log.i(TAG, "[onUpdate] " + event.toString());
            }
        });


        mPushDevicesStore = new PushDevicesStore();
        // Handles the outcome of the get_device_list lookup posted by a row's push button. The
        // action name tells how many devices were found.
        mPushDevicesStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return action.getActionName().equals("no_device")
                        || action.getActionName().equals("only_one_device")
                        || action.getActionName().equals("many_device");
            }

            @Override
            public boolean onHandled(Action action) {

                // Hides the loading indicator that the push button showed before the lookup.
                dissmissLoading();

                if (action.hasError()) {
                    Log.i(TAG, "get failed!");
                } else {
                    switch (action.getActionName()) {
                        case "no_device":
                            Log.i(TAG, "No device, will goto AD Activity!");
                            // With no device, the NoDeviceActivity screen is opened instead of
                            // pushing.
                            startActivity(new Intent(FmAlbumDetailActivity.this, NoDeviceActivity.class));
                            break;

                        case "only_one_device":

                            Log.i(TAG, "One device");
                            if (!Utils.isNetworkAvailable(FmAlbumDetailActivity.this.getApplicationContext())) {
                                Log.i(TAG, "Network is not available!");
                                toast(R.string.common_net_connect);
                            } else {
                                showLoading();
                                // With exactly one device, the push goes straight to index 0
                                // without asking.
                                mPushDevicesStore.getViewController().post(
                                        new ActionBuilder()
                                                .actionName("push_to_device")
                                                .args(0)
                                                .build());
                            }
                            break;

                        case "many_device":
                            Log.i(TAG, "Many device, show dialog.");
                            // With several devices, a picker dialog is built from the store's
                            // device list and the resource title.
                            mSelectPushDeviceDialogFragment = SelectPushDeviceDialogFragment.newInstance(
                                    mPushDevicesStore.getDeviceList(), mPushDevicesStore.getResTitle());
                            mSelectPushDeviceDialogFragment.setOnItemClickListener(new SelectPushDeviceDialogFragment.OnItemClickListener() {
                                @Override
                                public void onSelected(final int position) {
                                    Log.i(TAG, "Select device pos: " + position);
                                    if (Utils.isFastDoubleClick()) {
                                        Log.i(TAG, "click too fast!");
                                    } else {
                                        if (!Utils.isNetworkAvailable(FmAlbumDetailActivity.this.getApplicationContext())) {
                                            Log.i(TAG, "Network is not available!");
                                            toast(R.string.common_net_connect);
                                        } else {
                                            showLoading();
                                            mPushDevicesStore.getViewController().post(
                                                    new ActionBuilder()
                                                            .actionName("push_to_device")
                                                            .args(position)
                                                            .build());
                                            // The picker is dismissed only after a push is
                                            // actually posted. A fast double tap or missing
                                            // network leaves it open.
                                            mSelectPushDeviceDialogFragment.dismiss();
                                        }
                                    }
                                }
                            });
                            // Guards against showing the picker on a finishing activity or a
                            // second time while it is already added or showing.
                            if (null != mSelectPushDeviceDialogFragment
                                    && !FmAlbumDetailActivity.this.isFinishing()
                                    && !mSelectPushDeviceDialogFragment.isAdded()
                                    && !mSelectPushDeviceDialogFragment.isShowing()) {
                                mSelectPushDeviceDialogFragment.show(getSupportFragmentManager());
                            }
                            break;

                        default:
                            // Any other name returns false, meaning this listener did not handle
                            // the action.
                            return false;
                    }
                }
                return true;
            }

            @Override
            public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
                super.onUpdate(storeUpdateEvent);
            }
        });

        mPushDevicesStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                // Handles the push result. On success, the int result says whether the device is
                // busy.
                return TextUtils.equals(action.getActionName(), "push_to_device");
            }

            @Override
            public boolean onHandled(Action action) {

                dissmissLoading();

                boolean error = action.hasError();
                LogUtil.d(TAG, "ACTION_PUSH_TO_DEVICE onHandled action has error : " + error
                        + " action errorCode : " + action.getErrorCode()
                        + " action result : " + action.getIntResult());
                if (error) {
                    int errorDescStringId = action.getIntResult();
                    // The int result is treated as a string resource id only when it is non-zero
                    // and the error code is negative. Example: result 0 or error code 5 both show
                    // the generic push-failed text.
                    if (errorDescStringId == 0 || action.getErrorCode() >= 0 ) {
                        toast(R.string.rear_push_failed);
                    } else if (action.getErrorCode() < 0){
                        toast(errorDescStringId);
                    } else {
                        toast(R.string.rear_push_failed);
                    }
                }else{
                    // Results 1 through 5 each show a dialog describing what the device is
                    // currently doing, which lets the user force the push. Any other result counts
                    // as success and logs an analytics event.
                    int actionResult = action.getIntResult();
                    if (actionResult == 1){

                        showInterceptDialog(R.string.rear_push_robot_watching_cartoon);

                    }else if (actionResult == 2) {

                        showInterceptDialog(R.string.rear_push_robot_listening_story);

                    }else if(actionResult == 3) {

                        showInterceptDialog(R.string.rear_push_robot_playing_game);

                    }else if (actionResult == 4) {

                        showInterceptDialog(R.string.rear_push_robot_dancing);

                    }else if(actionResult == 5) {

                        showInterceptDialog(R.string.rear_push_robot_playing_web);

                    }else {
                        MobclickAgent.onEvent(FmAlbumDetailActivity.this,"MobClick_Ergegushi_Zhuanji_Yinpintuisong");
                        toast(R.string.rear_push_succeed);
                    }
                }
                return true;
            }
        });
        mPushDevicesStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                // Handles the forced push posted from the confirm button of the dialog.
                return TextUtils.equals(action.getActionName(), "ACTION_PUSH_TO_DEVICE_BY_FORCE");
            }

            @Override
            public boolean onHandled(Action action) {

                dissmissLoading();

                boolean error = action.hasError();
                LogUtil.d(TAG, "ACTION_PUSH_TO_DEVICE_BY_FORCE onHandled action has error : " + error
                        + " action errorCode : " + action.getErrorCode()
                        + " action result : " + action.getIntResult());
                if (error) {
                    int errorDescStringId = action.getIntResult();
                    // Uses the same rule as the normal push: a non-zero result combined with a
                    // negative error code is shown as a string resource, and everything else shows
                    // the generic failure.
                    if (errorDescStringId != 0 && action.getErrorCode() < 0 ) {
                        toast(errorDescStringId);
                    }else{
                        toast(R.string.rear_push_failed);
                    }
                } else {
                    MobclickAgent.onEvent(FmAlbumDetailActivity.this,"MobClick_Ergegushi_Zhuanji_Yinpintuisong");
                    toast(R.string.rear_push_succeed);
                }
                return true;
            }
        });
        mPushDevicesStore.addStoreUpdateListener(new StoreUpdateListener() {
            @Override
            public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
                Log.i(TAG, storeUpdateEvent.toString());
            }
        });
    }

    /**
     * Asks whether to interrupt the device. Cancel only logs. Confirm shows loading and re-posts
     * the push as a forced push to the store's current device position, whose result reaches the
     * force listener.
     */
    private void showInterceptDialog(int resourceId) {
        LogUtil.d(TAG,"showInterceptDialog titleId : " + resourceId);
        LCAlertDialog dialog = new LCAlertDialog.Builder(this)
                .setTitle(resourceId)
                .setCancelButton(R.string.common_cancel,
                        new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog dialog, int witch, boolean checked) {
                                LogUtil.d(TAG,"onClick cancel to intercept what baby doing ");
                            }
                        })
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(LCAlertDialog dialog, int witch, boolean checked) {

                        LogUtil.d(TAG,"onClick confirm to intercept what baby doing ");

                        showLoading();

                        mPushDevicesStore.getViewController().post(
                                new ActionBuilder()
                                        .actionName("ACTION_PUSH_TO_DEVICE_BY_FORCE")
                                        .args(mPushDevicesStore.getCurrentDevicePos())
                                        .build());

                    }
                })
                .setCancelColor(R.color.cancelColor)
                .setTitleSize(12)
                .create();
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Starts or restarts the list. Without a network it shows the failure panel, whose tap calls
     * this method again.
     */
    private void loadData() {
        Log.i(TAG, "[loadData]");
        if (!Utils.isNetworkAvailable(getApplicationContext())) {
            Log.i(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
            showLoadFail();
        } else {
            // Re-enables paging before the reload, since an earlier load may have turned it off.
            list_album.setHasMoreItems(true);
            mAlbumStore.getViewController().post(
                    new ActionBuilder()
                            .actionName("get_res_fm_list")
                            .args(true,
                                    mAlbumInfo.getIsFinished() == XIMALAYA_FINISHED,
                                    mAlbumInfo.getType())
                            .build());
        }

    }

    /**
     * Clears the rows and hides the header, list, toolbar and selection container, leaving only
     * the retry panel.
     */
    private void showLoadFail() {
        if (mAdapter != null && mAdapter.getDataSet() != null) {
            mAdapter.getDataSet().clear();
            mAdapter.notifyDataSetChanged();
        }
        rlLoadFail.setVisibility(View.VISIBLE);
        rl_head.setVisibility(View.GONE);
        list_album.setVisibility(View.GONE);

        mToolBarRl.setVisibility(View.GONE);

        setContainer.setVisibility(View.GONE);
    }

    /**
     * Restores the header, list and toolbar. The selection container stays as it was, since the
     * list listeners hide it themselves.
     */
    private void hideLoadFail() {
        rlLoadFail.setVisibility(View.GONE);
        rl_head.setVisibility(View.VISIBLE);
        list_album.setVisibility(View.VISIBLE);
        mToolBarRl.setVisibility(View.VISIBLE);
    }

    /**
     * Handles taps on the description, the episode-selection toggle and the order button. Each tap
     * is ignored during a fast double click.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the description only warns when the network is down.
            case R.id.txt_album_fm_desc:
                if (!Utils.isFastDoubleClick()) {
                    if (!Utils.isNetworkAvailable(this)) {
                        toast(R.string.common_net_connect);
                    }
                }
                break;

            case R.id.tv_selection:
                Log.i(TAG, "选集 click");
                if (!Utils.isFastDoubleClick()) {
                    if (Utils.isNetworkAvailable(this)) {
                        // Toggles the episode grid. While the grid is open, the list is hidden and
                        // the order button is greyed out and stops responding.
                        if (mSelectionGridview.getVisibility() == View.VISIBLE) {
                            mSelectionGridview.setVisibility((View.GONE));
                            setContainer.setVisibility(View.GONE);
                            list_album.setVisibility(View.VISIBLE);

                            Drawable drawable;
                            // The sort direction is read from the button's current label, which
                            // picks the matching icon.
                            if (mOrderTv.getText().toString().equals(getResources().getString(R.string.album_unorder))) {
                                drawable = getResources().getDrawable(
                                        R.mipmap.parenting_btn_ergegushi_daoxu_nor);
                            } else {
                                drawable = getResources().getDrawable(
                                        R.mipmap.parenting_btn_ergegushi_zhengxu_nor);
                            }
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                    drawable.getMinimumHeight());
                            mOrderTv.setCompoundDrawables(drawable, null, null,
                                    null);
                            mOrderTv.setTextColor(getResources().getColor(R.color.timeline_title_baby_year_color));
                            mOrderTv.setOnClickListener(this);
                        } else {
                            mSelectionGridview.setVisibility((View.VISIBLE));
                            setContainer.setVisibility(View.VISIBLE);
                            list_album.setVisibility(View.GONE);

                            Drawable drawable;
                            if (mOrderTv.getText().toString().equals(getResources().getString(R.string.album_unorder))) {
                                drawable = getResources().getDrawable(
                                        R.mipmap.parenting_btn_ergegushi_daoxu_disabled);
                            } else {
                                drawable = getResources().getDrawable(
                                        R.mipmap.parenting_btn_ergegushi_zhengxu_disabled);
                            }
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                    drawable.getMinimumHeight());
                            mOrderTv.setCompoundDrawables(drawable, null, null,
                                    null);
                            mOrderTv.setTextColor(getResources().getColor(R.color.timeline_title_baby_year_color));
                            // Removing the listener disables sorting while the grid is open.
                            // Closing the grid or calling restOrder re-attaches it.
                            mOrderTv.setOnClickListener(null);
                        }
                    } else {
                        toast(R.string.common_net_connect);
                    }
                }
                break;

            case R.id.tv_order:
                if (!Utils.isFastDoubleClick()) {
                    if (Utils.isNetworkAvailable(this)) {
                        MobclickAgent.onEvent(FmAlbumDetailActivity.this,"MobClick_Ergegushi_Zhuanji_Yinpinpaixv");
                        {
                            // Emptying the adapter first keeps old rows off screen and makes the
                            // next hasMore check compare against 0.
                            mAdapter.setDateSet(new ArrayList<ResItem>());
                            mAdapter.notifyDataSetChanged();
                            Log.i(TAG, "顺序 click");
                            list_album.setHasMoreItems(true);
                            Drawable drawable = null;

                            //倒序
                            if (mOrderTv.getText().equals(getString(R.string.album_unorder))) {
                                drawable = getResources().getDrawable(
                                        R.mipmap.parenting_btn_ergegushi_zhengxu_nor);
                                mOrderTv.setText(getString(R.string.album_order));
                                mIsAscOrder = true;
                                //重新请求数据
                                mAlbumStore.getViewController().post(
                                        new ActionBuilder()
                                                .actionName("get_res_fm_list")
                                                .args(true, true, mAlbumInfo.getType())
                                                .build());

                                //顺序
                            } else if (mOrderTv.getText().equals(getString(R.string.album_order))) {
                                drawable = getResources().getDrawable(
                                        R.mipmap.parenting_btn_ergegushi_daoxu_nor);
                                mOrderTv.setText(getString(R.string.album_unorder));
                                mIsAscOrder = false;
                                mAlbumStore.getViewController().post(
                                        new ActionBuilder()
                                                .actionName("get_res_fm_list")
                                                .args(true, false, mAlbumInfo.getType())
                                                .build());
                            }
                            // The icon chosen in either branch gets its bounds here so
                            // setCompoundDrawables can draw it.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                    drawable.getMinimumHeight());
                            mOrderTv.setCompoundDrawables(drawable, null, null,
                                    null);
                        }
                    } else {
                        toast(R.string.common_net_connect);
                    }
                }
                break;
        }
    }

    /**
     * 重置排序为专辑数据的默认值
     */
    private void restOrder() {
        Drawable drawable = null;
        // Puts the direction, label, icon, colour and click listener back to the album's default.
        // Called after an episode range loads, since that request always uses the default
        // direction.
        mIsAscOrder = (mAlbumInfo.getIsFinished() == XIMALAYA_FINISHED);
        if(mAlbumInfo.getIsFinished() != XIMALAYA_FINISHED){
            mOrderTv.setText(getString(R.string.album_unorder));
            drawable = getResources().getDrawable(
                    R.mipmap.parenting_btn_ergegushi_daoxu_nor);
        }else {
            mOrderTv.setText(getString(R.string.album_order));
            drawable = getResources().getDrawable(
                    R.mipmap.parenting_btn_ergegushi_zhengxu_nor);
        }
        mOrderTv.setTextColor(getResources().getColor(R.color.timeline_title_baby_year_color));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        mOrderTv.setCompoundDrawables(drawable, null, null,
                null);
        // Re-attaches the listener in case the selection grid had removed it.
        mOrderTv.setOnClickListener(this);
    }

    /**
     * album res adapter
     */
    public class AlbumResAdapter extends BaseAdapter {
        /**
         * List adapter for the track rows. It owns the ResItem list that the paging checks compare
         * against the store's list.
         */
        private Context mContext;
        private ArrayList<ResItem> mDataSet;

        public AlbumResAdapter(Context context) {
            Log.i(TAG, "init Adapter");
            mContext = context;
            mDataSet = new ArrayList<>();
        }

        public ArrayList<ResItem> getDataSet() {
            return mDataSet;
        }

        /**
         * Replaces the rows with a copy of the given list. The argument must not be null, because
         * the ArrayList copy constructor throws on null.
         */
        public void setDateSet(ArrayList<ResItem> itemList) {
            mDataSet = new ArrayList<>(itemList);
        }

        @Override
        public int getCount() {
            // A null list is reported as zero rows.
            return null == mDataSet ? 0 : mDataSet.size();
        }

        @Override
        public Object getItem(int position) {
            return null == mDataSet ? null : mDataSet.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Each row view is inflated once, and its child views are cached in a ViewHolder tag
            // for reuse when the row is recycled.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.rear_album_res_list_item, null);

                viewHolder.img_rear_res_cover = (ImageView) convertView.findViewById(R.id.img_rear_res_cover);
                viewHolder.txt_rear_res_duration = (TextView) convertView.findViewById(R.id.txt_rear_res_duration);
                viewHolder.txt_rear_res_name = (TextView) convertView.findViewById(R.id.txt_rear_res_name);
                viewHolder.txt_album_play_count = (TextView) convertView.findViewById(R.id.txt_album_play_count);
                viewHolder.txt_rear_res_push = (TextView) convertView.findViewById(R.id.txt_rear_res_push);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final ResItem resItem = mDataSet.get(position);
            viewHolder.txt_rear_res_name.setText(resItem.getName());

            String playCountStr = resItem.getPlayCount();
            viewHolder.txt_album_play_count.setText(playCountStr);
            // Play count and duration are hidden when empty, so rows without them do not show
            // blank fields.
            viewHolder.txt_album_play_count.setVisibility(TextUtils.isEmpty(playCountStr) ? View.GONE : View.VISIBLE);

            viewHolder.txt_rear_res_duration.setText(resItem.getDuration());
            viewHolder.txt_rear_res_duration.setVisibility(TextUtils.isEmpty(resItem.getDuration()) ? View.GONE : View.VISIBLE);
            //加载图片
            ImageLoaderHelper.getInstance().GlideImageLoader(FmAlbumDetailActivity.this, resItem.getThumbUrl(), viewHolder.img_rear_res_cover,
                    R.mipmap.common_default_pic_square, "", false);

            // The listener is set again on every bind, so a recycled row pushes the ResItem it
            // currently shows.
            viewHolder.txt_rear_res_push.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isFastDoubleClick()) {
                        Log.i(TAG, "click too fast!");
                    } else {
                        Log.i(TAG, "Push <" + resItem.getName() + "> of id (" + resItem.getId() + ") to device...");
                        if (!Utils.isNetworkAvailable(mContext)) {
                            Log.i(TAG, "Network is not available!");
                            toast(R.string.common_net_connect);
                        } else {
                            // Finds the store's ResInfo with the same id as this row. If the store
                            // list is missing or has no match, a load-failure toast is shown.
                            ArrayList<ResInfo> resInfoList = mAlbumStore.getResInfoList();
                            ResInfo pResInfo = null;
                            if (resInfoList != null) {
                                for (ResInfo resInfo : resInfoList) {
                                    if (resInfo.getId() == resItem.getId()) {
                                        pResInfo = resInfo;
                                        break;
                                    }
                                }
                            }
                            if (resInfoList == null || pResInfo == null) {
                                Log.i(TAG, "No found res");
                                toast(R.string.common_load_fail);
                            } else {
                                showLoading();
                                // Sets the push target on the store's own ResInfo object before
                                // the device lookup. The lookup result reaches the device-count
                                // listener in initStore.
                                pResInfo.setPushDeviceId(pushDeviceId);
                                pResInfo.setToBabyId(pushBabyId);
                                mPushDevicesStore.getViewController().post(
                                        new ActionBuilder()
                                                .actionName("get_device_list")
                                                .args(pResInfo)
                                                .build());
                            }
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches one row's child views so getView avoids repeated findViewById calls.
         */
        class ViewHolder {
            private ImageView img_rear_res_cover;
            private TextView txt_rear_res_duration;
            private TextView txt_rear_res_name;
            private TextView txt_album_play_count;
            private TextView txt_rear_res_push;
        }
    }
}
