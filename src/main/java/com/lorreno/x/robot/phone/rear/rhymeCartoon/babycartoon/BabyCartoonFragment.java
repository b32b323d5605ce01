/*
 * Shows the baby cartoon screen: a header with a grid of up to four hot albums above a
 * pull-to-refresh list of categories built by BabyCartoonAdapter, all fed by a BabyCartoonStore.
 * onCreate creates the store and registers listeners, each of which reacts to one action name. The
 * refresh action drives the loading indicator and the fail layout. The click actions turn the
 * store's Intent result into an activity launch, with the push device id attached. The store is
 * added to LCController in onActivityCreated and removed in onDestroy. Views are built in
 * onViewCreated in a fixed order, and each store update refills both the grid and the list.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.babycartoonMore.BabyCartoonMoreActivity;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.babycartoonplay.BabyCartoonPlayActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BabyCartoonFragment extends BaseFragment implements StoreUpdateListener, View.OnClickListener {

    private static String TAG = "32752-" + BabyCartoonFragment.class.getSimpleName();
    private PullToRefreshListView mBabyCartoonLv;
    private View mHeaderView;
    private RelativeLayout mLoadFailLayout;
    private GridView mBabyCartoonHotGv;
    private TextView mMoreTv;
    private TextView mChangeBatchTv;
    private GridViewAdapter mGridViewAdapter;
    private BabyCartoonAdapter mBabyCartoonAdapter;
    private BabyCartoonStore mBabyCartoonStore;
    /**
     * Store indexes of the hot albums currently in the grid, one per slot. Grid taps map a slot to
     * a store index through this list, and "change batch" continues after its last entry.
     */
    private ArrayList<Integer> mCurrentCartoonHotPos;
    private ImageView mCartoonHotDefault;
    /**
     * Stays null until setPushDevice is called. It is added to every launched intent under
     * "type_push_device_id".
     */
    private String pushDeviceId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listeners registered here use views that are only assigned in onViewCreated.
        mBabyCartoonStore = new BabyCartoonStore();
        mBabyCartoonStore.addStoreUpdateListener(this);
        mBabyCartoonStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.babycartoon.ACTION_REFRESH_TYPE_LIST".equals(action.getActionName());
            }

            @Override
            public boolean onWillHandle(Action action) {
                // Shows the loading indicator before the store handles the refresh; onHandled
                // hides it again.
                showLoading();
                return super.onWillHandle(action);
            }

            @Override
            public boolean onHandled(Action action) {
                dissmissLoading();
                // On error, the fail layout replaces the header only when the store holds no
                // categories. With earlier data, the header stays and the old content remains
                // visible.
                if (action.hasError()) {
                    if (mBabyCartoonStore.getVideoTypeList().isEmpty()) {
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

                // The pull-to-refresh indicator is closed one second (1000 ms) after handling,
                // whether or not the refresh succeeded.
                mBabyCartoonLv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBabyCartoonLv.onRefreshComplete();
                    }
                }, 1000L);
                return super.onHandled(action);
            }

            @Override
            public void onUpdate(StoreUpdateEvent event) {
                // Refills the grid and the category list from the store's current lists.
                updateBabyCartoonFragment();
                super.onUpdate(event);
            }
        });
        mBabyCartoonStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                // The action name must match the string posted from onClick character for
                // character, or this listener never fires.
                return "lorreno.action,babycartoon.ACTION_BABY_CARTOON_HOT_MORE_CLICK".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    // The store supplies the Intent as the action result. A null result launches
                    // nothing.
                    Intent intent = (Intent) action.getResult();
                    if (intent != null) {
                        MobclickAgent.onEvent(getActivity(),"MobClick_Baobeidonghua_Rementuijian");
                        intent.setClass(getActivity(), BabyCartoonMoreActivity.class);
                        intent.putExtra("type_push_device_id",pushDeviceId);
                        startActivity(intent);
                    }
                }
                return true;
            }
        });

        mBabyCartoonStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                // Posted by the adapter's more-label callback, with the category row position as
                // its argument.
                return "lorreno.action.babycartoon.ACTION_BABY_CARTOON_MORE_CLICK".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    Intent intent = (Intent) action.getResult();
                    if (intent != null) {
                        intent.setClass(getActivity(), BabyCartoonMoreActivity.class);
                        intent.putExtra("type_push_device_id",pushDeviceId);
                        startActivity(intent);
                    }
                }
                return true;
            }
        });

        mBabyCartoonStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                // Posted by a grid tap, with the store index of the tapped hot album as its
                // argument.
                return "lorreno.action.babycartoon.ACTION_BABY_CARTOON_HOT_ITEM_CLICK".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    Intent intent = (Intent) action.getResult();
                    if (intent != null) {
                        LogUtil.d("50339"," MobClick_Baobeidonghua_Zhuanji_Shipinbofang ");
                        MobclickAgent.onEvent(getActivity(),"MobClick_Baobeidonghua_Zhuanji_Shipinbofang");
                        intent.setClass(getActivity(), BabyCartoonPlayActivity.class);
                        intent.putExtra("type_push_device_id",pushDeviceId);
                        startActivity(intent);
                    }
                }
                return true;
            }
        });

        mBabyCartoonStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                // Posted by BabyCartoonAdapter when an album is tapped, with the category id and
                // album index as arguments.
                return "lorreno.action.babycartoon.ACTION_BABY_CARTOON_TYPE_ALBUM_ITEM_CLICK".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    Intent intent = (Intent) action.getResult();
                    if (intent != null) {
                        MobclickAgent.onEvent(getActivity(),"MobClick_Baobeidonghua_Zhuanji_Shipinbofang");
                        intent.setClass(getActivity(), BabyCartoonPlayActivity.class);
                        intent.putExtra("type_push_device_id",pushDeviceId);
                        startActivity(intent);
                    }
                }
                return true;
            }
        });

        // The store and all of its listeners exist before the base class's onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Not attached here; the fragment manager adds the returned view to the container.
        return inflater.inflate(R.layout.fragment_baby_cartoon, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header must exist before the list view adds it as a header, and initData uses both,
        // so it runs last.
        initHeaderView();
        initBabyCartoonListView(view);
        initData();
    }

    public void initHeaderView() {
        // Inflated without a parent, because it is attached later through addHeaderView.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.baby_cartoon_header_layout, null);
        mBabyCartoonHotGv = (GridView) mHeaderView.findViewById(R.id.baby_cartoon_gridview);
        mMoreTv = (TextView) mHeaderView.findViewById(R.id.tv_cartoon_more);
        mChangeBatchTv = (TextView) mHeaderView.findViewById(R.id.change_another_batch);
        mCartoonHotDefault = (ImageView) mHeaderView.findViewById(R.id.baby_cartoon_hot_default);
    }

    public void initBabyCartoonListView(View view) {
        mLoadFailLayout = (RelativeLayout) view.findViewById(R.id.baby_cartoon_load_fail);
        // Stays hidden until a refresh fails while the store has no categories.
        mLoadFailLayout.setVisibility(View.GONE);
        mLoadFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "ReLoad data from fail tip");
                // When offline, only a toast is shown and no action is posted.
                if (!Utils.isNetworkAvailable(getActivity())) {
                    Log.i(TAG, "Network is not available!");
                    toast(R.string.common_net_connect);
                } else {
                    mBabyCartoonStore.post(new ActionBuilder().actionName("lorreno.action.babycartoon.ACTION_REFRESH_TYPE_LIST").build());
                }
            }
        });
        mBabyCartoonLv = (PullToRefreshListView) view.findViewById(R.id.baby_cartoon_pull_to_refresh);
        // Only the pull-down gesture refreshes; onPullUpToRefresh is left empty.
        mBabyCartoonLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView lv = mBabyCartoonLv.getRefreshableView();
        lv.addHeaderView(mHeaderView);

        mBabyCartoonLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.isNetworkAvailable(getActivity())) {
                    Log.i(TAG, "Network is not available!");
                    toast(R.string.common_net_connect);
                    // No action is posted when offline, so onHandled never closes the indicator.
                    // It is closed here after the same one-second delay.
                    mBabyCartoonLv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBabyCartoonLv.onRefreshComplete();
                        }
                    }, 1000L);
                } else {
                    mBabyCartoonStore.post(new ActionBuilder().actionName("lorreno.action.babycartoon.ACTION_REFRESH_TYPE_LIST").build());
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    public void initData() {
        mCurrentCartoonHotPos = new ArrayList<>();
        mMoreTv.setOnClickListener(this);
        mChangeBatchTv.setOnClickListener(this);

        mGridViewAdapter = new GridViewAdapter(getActivity());
        // For example, if the screen is 1080 px wide and 35 dp comes to 105 px, picWidth is (1080
        // - 105) / 2 = 487 with integer division, and picHeight is 243. The grid height allows two
        // rows of picHeight plus 55 dp each, plus 20 dp.
        int picWidth = (Utils.getScreenWidth(getActivity()) - Utils.dip2px(getActivity(), 35)) / 2;
        int picHeight = picWidth / 2;
        ViewGroup.LayoutParams layoutParams = mBabyCartoonHotGv.getLayoutParams();
        layoutParams.height = (Utils.dp2px(getActivity(), 55) + picHeight) * 2 + Utils.dp2px(getActivity(), 20);
        mBabyCartoonHotGv.setLayoutParams(layoutParams);
        mBabyCartoonHotGv.setAdapter(mGridViewAdapter);
        mBabyCartoonHotGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The slot position is mapped to a store index. For example, after a batch
                // starting at index 4, tapping slot 1 posts 5. The size check ignores taps before
                // the first update fills the list.
                if (mCurrentCartoonHotPos.size() > 0) {
                    mBabyCartoonStore.post(new ActionBuilder()
                            .actionName("lorreno.action.babycartoon.ACTION_BABY_CARTOON_HOT_ITEM_CLICK").args(mCurrentCartoonHotPos.get(position)).build());
                }
            }
        });

        mBabyCartoonAdapter = new BabyCartoonAdapter(getActivity());
        mBabyCartoonLv.setAdapter(mBabyCartoonAdapter);
        mBabyCartoonAdapter.setOnItemClickLitener(new BabyCartoonAdapter.OnMoreTvClickLitener() {
            @Override
            public void onMoreTvClick(View view, int position) {
                // The position is the category row index from the adapter, passed on as the
                // action's single argument.
                mBabyCartoonStore.post(new ActionBuilder().actionName("lorreno.action.babycartoon.ACTION_BABY_CARTOON_MORE_CLICK")
                        .args(position).build());
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registers the store with LCController under its class name, then lets it begin its work;
        // onDestroy undoes the registration.
        LCController.addStore(BabyCartoonStore.class.getName(), mBabyCartoonStore);
        mBabyCartoonStore.onActivityCreated();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        LCController.removeStore(mBabyCartoonStore);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cartoon_more:
                mBabyCartoonStore.post(new ActionBuilder().
                        actionName("lorreno.action,babycartoon.ACTION_BABY_CARTOON_HOT_MORE_CLICK").build());
                break;
            case R.id.change_another_batch:
                LogUtil.d("50339"," onClick change_another_batch ");
                // An empty hot list leaves the grid unchanged. With fewer than four items, all are
                // shown and the slot indexes are not rewritten.
                if (mBabyCartoonStore.getCartoonHotList().size() > 0) {
                    ArrayList<BabyCartoonHotItem> cartoonHotData = new ArrayList<>();
                    if (mBabyCartoonStore.getCartoonHotList().size() < 4) {
                        cartoonHotData.addAll(mBabyCartoonStore.getCartoonHotList());
                    } else {
                        int startPos = 0;
                        if (mCurrentCartoonHotPos.size() > 0) {
                            // The next batch starts right after the last index shown, wrapping to
                            // the start. For example, with 6 items and [0,1,2,3] shown, the next
                            // batch is 4,5,0,1 and the one after is 2,3,4,5. With 5 items and
                            // [1,2,3,4] shown, startPos 5 wraps to 0.
                            startPos = mCurrentCartoonHotPos.get(mCurrentCartoonHotPos.size() - 1) + 1;
                            if (startPos >= mBabyCartoonStore.getCartoonHotList().size()) {
                                startPos = startPos % mBabyCartoonStore.getCartoonHotList().size();
                            }
                        }
                        mCurrentCartoonHotPos.clear();
                        for (int i = 0; i < 4; i++) {
                            cartoonHotData.add(mBabyCartoonStore.getCartoonHotList().get(startPos));
                            mCurrentCartoonHotPos.add(startPos);
                            // The modulo lets a batch run past the end of the list and continue
                            // from index 0.
                            startPos = (startPos + 1) % mBabyCartoonStore.getCartoonHotList().size();
                        }
                    }
                    LogUtil.d("50339"," cartoonHotData size : "+cartoonHotData.size());
                    mGridViewAdapter.setData(cartoonHotData);
                    mGridViewAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    public void updateBabyCartoonFragment() {
        updateCartoonHotAlbums();// 更新热播专辑
        updateCartoonTypeAlbums();// 更新不同类别的专辑
    }

    public void updateCartoonHotAlbums() {
        // An empty hot list leaves both the grid and the default image as they were.
        if (mBabyCartoonStore.getCartoonHotList().size() > 0) {
            mCartoonHotDefault.setVisibility(View.GONE);
            ArrayList<BabyCartoonHotItem> cartoonHotData = new ArrayList<>();
            mCurrentCartoonHotPos.clear();
            // Each update restarts at the first four items, recording identity indexes so that
            // "change batch" resumes at index 4. Fewer than four items are shown as they are, with
            // indexes 0 to size - 1.
            if (mBabyCartoonStore.getCartoonHotList().size() < 4) {
                cartoonHotData.addAll(mBabyCartoonStore.getCartoonHotList());
                for (int i = 0; i < mBabyCartoonStore.getCartoonHotList().size(); i++) {
                    mCurrentCartoonHotPos.add(i);
                }
            } else {
                cartoonHotData.addAll(mBabyCartoonStore.getCartoonHotList().subList(0, 4));
                mCurrentCartoonHotPos.add(0);
                mCurrentCartoonHotPos.add(1);
                mCurrentCartoonHotPos.add(2);
                mCurrentCartoonHotPos.add(3);
            }
            mGridViewAdapter.setData(cartoonHotData);
            mGridViewAdapter.notifyDataSetChanged();
        }
    }

    public void updateCartoonTypeAlbums() {
        // An empty category list keeps the rows already shown rather than clearing them.
        if (mBabyCartoonStore.getVideoTypeList().size() > 0) {
            mBabyCartoonAdapter.setTypeData(mBabyCartoonStore.getVideoTypeList());
            mBabyCartoonAdapter.setTypeAlbumData(mBabyCartoonStore.getCartoonTypeAlbums());
            mBabyCartoonAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
        // Called through the store's update listener registered in onCreate.
        updateBabyCartoonFragment();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page start here is paired with the page end in onPause, so the analytics page time
        // covers the visible period.
        MobclickAgent.onEvent(getActivity(),"MobClick_Yuer_Baobeidonghua");
        MobclickAgent.onPageStart(BabyCartoonFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(BabyCartoonFragment.class.getSimpleName());
    }

    /**
     * Read only when an intent is launched, so it must be set before the user taps an item for the
     * id to reach the opened activity.
     */
    public void setPushDevice(String device_id) {
        pushDeviceId = device_id;
    }
}
