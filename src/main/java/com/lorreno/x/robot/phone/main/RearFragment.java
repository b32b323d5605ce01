/*
 * Drives a home screen made of a pull-to-refresh list whose header holds a horizontal carousel of
 * activity cards, all fed by one RearHomepageStore. Taps, pulls and "more" clicks become named
 * actions posted to the store, and listeners registered in onCreate turn the store's replies into
 * screen updates or into result intents that open detail screens. The store is built and given its
 * listeners in onCreate, registered with LCController and told to load in onActivityCreated, and
 * removed from LCController in onDestroy. After each refresh the carousel is scrolled so its
 * second-to-last card sits 36dp from the left screen edge, deferred through the fields below when
 * the fragment is hidden or the card is off-screen.
 */
package com.lorreno.x.robot.phone.main;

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
import android.widget.FrameLayout;
import android.widget.ListView;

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
import com.lorreno.x.robot.phone.activity.activityintroduction.ActivityIntroductionActivity;
import com.lorreno.x.robot.phone.activity.activitylist.ActivityListActivity;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.rear.RearActivitiesAdapter;
import com.lorreno.x.robot.phone.rear.RearHomepageStore;
import com.lorreno.x.robot.phone.rear.RearPageMainAdapter;
import com.lorreno.x.robot.phone.rear.album.FmAlbumDetailActivity;
import com.lorreno.x.robot.phone.rear.knowledge.KnowledgeDetailActivity;
import com.lorreno.x.robot.phone.rear.knowledge.KnowledgeListActivity;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.RhymeCartoonIndexActivity;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.babycartoonplay.BabyCartoonPlayActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

/**
 * Also serves as the main list adapter's click callback, where the type codes 1, 2 and 3 pick the
 * article, cartoon or story group.
 */
public class RearFragment extends BaseFragment implements StoreUpdateListener, RearPageMainAdapter.RearGroupItemOnClick {

    private static String TAG = "32752-" + RearFragment.class.getSimpleName();//log TAG

    private PullToRefreshListView mRearArticleLv;

    private RearPageMainAdapter mRearPageMainAdapter;

    private RearHomepageStore mRearHomepageStore;
    private View mHeaderView;//头部轮播图
    private RecyclerView mXRecyclerView;
    private RearActivitiesAdapter mRearActivitysAdapter;

    // 切换到当前View时再滚动一次，保证活动列表已经获取到
    private boolean delayScroll = false;
    /**
     * Set just before scrollToPosition so onScrolled does one follow-up alignment; onScrolled
     * clears it on its first run.
     */
    private boolean needMove = false;
    /**
     * Carousel index that onScrolled aligns; it stays -1 until moveToPosition needs a deferred
     * scroll, and onScrolled skips negative values.
     */
    private int scrollIndex = -1;

    /**
     * All store listeners are attached here, before the store is registered with LCController in
     * onActivityCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mRearHomepageStore = new RearHomepageStore();
        mRearHomepageStore.addStoreUpdateListener(this);//添加刷新数据监听
        // Accepts homepage-refresh actions only while the fragment is attached; both hooks return
        // true and do no view work here.
        mRearHomepageStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                if (getActivity() == null || !isAdded()) return false;
                return "lorreno.action.rear.ACTION_REFRESH_HOMEPAGE".equals(action.getActionName());
            }

            @Override
            public boolean onWillHandle(Action action) {
                return true;
            }

            @Override
            public boolean onHandled(Action action) {
                return true;
            }
        });
        // Runs when the rank-list refresh finishes and redraws the whole page from the store.
        mRearHomepageStore.addActionListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                if (getActivity() == null || !isAdded()) return false;
                return "lorreno.action.rear.ACTION_REFRESH_REAR_RANK_LIST_DONE".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                // On error, refresh completion is also posted one second later, besides the call
                // made inside updateRearFragment.
                if (action.hasError()) {
                    mRearArticleLv.postDelayed(new Runnable() {
                        public void run() {
                            mRearArticleLv.onRefreshComplete();
                        }
                    }, 1 * 1000);
                }
                updateRearFragment();
                return true;
            }
        });

        // Opens cartoon playback from the intent the store builds for a cartoon click, logging an
        // analytics event first; nothing happens on error or on a null intent.
        mRearHomepageStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.rear.ACTION_CARTOONCLICK".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {

                    // The store hands back an Intent without a target; setClass fills in the
                    // screen to open.
                    Intent intent = (Intent) action.getResult();
                    if (intent != null) {
                        LogUtil.d("25837", " MobClick_Baobeidonghua_Zhuanji_Shipinbofang ");

                        MobclickAgent.onEvent(getActivity(), "MobClick_Baobeidonghua_Zhuanji_Shipinbofang");
                        intent.setClass(getActivity(), BabyCartoonPlayActivity.class);
                        startActivity(intent);
                    }

                }
                return true;
            }
        });

        // Unlike most listeners here, this one and the next do not check isAdded before accepting
        // the action.
        mRearHomepageStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.rear.ACTION_STORY_CLICK".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                Log.i(TAG, "Will go to FmAlbumDetailActivity...");
                Intent intent = (Intent) action.getResult();
                if (intent != null) {
                    intent.setClass(getActivity(), FmAlbumDetailActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        });

        // Opens the activity-introduction screen for a carousel tap; the store's result is cast to
        // Intent only after the null check.
        mRearHomepageStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.rear.ACTION_ACTIVITY_ITEM_CLICK".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (action.getResult() != null) {
                    LogUtil.d(TAG, "ACTION_ACTIVITY_ITEM_CLICK onHandled start activity");

                    Intent intent = (Intent) action.getResult();

                    intent.setClass(getActivity(), ActivityIntroductionActivity.class);

                    startActivity(intent);
                }
                return true;
            }
        });

        // Opens an article's detail screen, only while attached, from the intent the store returns
        // for ACTION_ARTICLE_CLICK.
        mRearHomepageStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                if (getActivity() == null || !isAdded()) return false;
                return "lorreno.action.rear.ACTION_ARTICLE_CLICK".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                Log.i(TAG, "Will go to KnowledgeDetailActivity...");
                Intent intent = (Intent) action.getResult();
                if (intent != null) {
                    intent.setClass(getActivity(), KnowledgeDetailActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        });

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_rear, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the header must exist before the list adds it, and the list must exist
        // before initData sets its adapter.
        initHeaderView();
        initRearArticleListView(view);
        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Registered under the store's class name; the store's own onActivityCreated then starts
        // loading the first data.
        LCController.addStore(RearHomepageStore.class.getName(), mRearHomepageStore);
        //mRearHomepageStore初始化数据
        mRearHomepageStore.onActivityCreated();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds the carousel header on its own; initRearArticleListView attaches it to the list.
     */
    public void initHeaderView() {
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.rear_homepage_banner_layout, null);
        mXRecyclerView = (RecyclerView) mHeaderView.findViewById(R.id.rear_homepage_recycler);
        // The cast needs the recycler's parent in the banner layout to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mXRecyclerView.getLayoutParams();
        // Height is half the screen width less 72dp, plus 60dp; for example, a 1080px screen where
        // dip2px gives 216 and 180 yields (1080 - 216) / 2 + 180 = 612px.
        layoutParams.height = (Utils.getScreenWidth(getActivity()) - Utils.dip2px(getActivity(), 36 * 2f)) / 2
                + Utils.dip2px(getActivity(), 30 * 2f);
        mXRecyclerView.setLayoutParams(layoutParams);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mXRecyclerView.setLayoutManager(linearLayoutManager);
    }

    private void initRearArticleListView(View view) {
        mRearArticleLv = (PullToRefreshListView) view.findViewById(R.id.rear_article_pull_to_refresh);
        mRearArticleLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView lv = mRearArticleLv.getRefreshableView();
        // The header is added here, before initData calls setAdapter on the list.
        lv.addHeaderView(mHeaderView);


        // Only pull-down can fire because the mode is PULL_FROM_START; without a network the
        // spinner is dismissed after one second and a toast is shown.
        mRearArticleLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.isNetworkAvailable(getActivity())) {
                    Log.i(TAG, "Network is not available!");
                    toast(R.string.common_net_connect);
                    mRearArticleLv.postDelayed(new Runnable() {
                        public void run() {
                            mRearArticleLv.onRefreshComplete();
                        }
                    }, 1 * 1000);
                } else {
                    //refresh data
                    mRearHomepageStore.post(new ActionBuilder().actionName("lorreno.action.rear.ACTION_REFRESH_HOMEPAGE").build());
                }

            }

            // Left empty; this mode never starts a pull-up refresh.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

        });
    }

    /**
     * The adapters start empty and receive data only in updateRearFragment.
     */
    public void initData() {
        mRearPageMainAdapter = new RearPageMainAdapter(getActivity());
        mRearPageMainAdapter.setRearGroupItemOnClick(this);
        mRearArticleLv.setAdapter(mRearPageMainAdapter);
        mRearActivitysAdapter = new RearActivitiesAdapter(getActivity());
        mXRecyclerView.setAdapter(mRearActivitysAdapter);
        // Each carousel callback ignores rapid repeat taps and shows a toast instead of posting
        // when offline.
        mRearActivitysAdapter.setOnItemClickListener(new RearActivitiesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtil.d(TAG, "onActivityListItemClick position : " + position);
                if (!Utils.isFastDoubleClick()) {
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        LogUtil.d(TAG, "Network is not available!");
                        toast(R.string.common_net_connect);
                    } else {
                        MobclickAgent.onEvent(getActivity(), "MobClick_Yuer_HuoDongDianJi");

                        // The visible display frame, the tapped position and the card view go to
                        // the store, whose result intent is handled by the
                        // ACTION_ACTIVITY_ITEM_CLICK listener.
                        Rect rect = new Rect();
                        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        Action startActivityIntroductionAction = new ActionBuilder().actionName("lorreno.action.rear.ACTION_ACTIVITY_ITEM_CLICK").build();

                        startActivityIntroductionAction.putArgs(position, rect, view);
                        mRearHomepageStore.post(startActivityIntroductionAction);
                    }
                }
            }

            @Override
            public void onMoreClick() {
                LogUtil.d(TAG, "onActivityListItemClick more ");
                if (!Utils.isFastDoubleClick()) {
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        LogUtil.d(TAG, "Network is not available!");
                        toast(R.string.common_net_connect);
                    } else {
                        MobclickAgent.onEvent(getActivity(), "MobClick_Yuer_HuoDongChaKanGengDuo");
                        // Clears the activity-center and article new-flags before opening the full
                        // activity list.
                        mRearHomepageStore.post(new ActionBuilder().actionName("lorreno.action.rear.ACTION_SET_ACTIVITY_CENTER_NEW_FLAG").args(false).build());
                        mRearHomepageStore.post(new ActionBuilder().actionName("lorreno.action.rear.ACTION_SET_ARTICLE_NEW_FLAG").args(false).build());
                        Intent intent = new Intent(getActivity(), ActivityListActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        // Completes the deferred scroll from moveToPosition: once scrollToPosition has brought the
        // target into view, it is aligned like an on-screen card.
        mXRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (needMove && scrollIndex >= 0) {
                    needMove = false;
                    LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Converts the adapter position into a child index; for example, scrollIndex 7
                    // with first visible 5 gives child 2, and indexes outside the current children
                    // are skipped.
                    int n = scrollIndex - mLinearLayoutManager.findFirstVisibleItemPosition();
                    if (0 <= n && n < recyclerView.getChildCount()) {
                        int[] loc = new int[2];
                        recyclerView.getChildAt(n).getLocationOnScreen(loc);
                        // loc[0] is the card's x on screen, so scrolling by it minus 36dp leaves
                        // the card's left edge 36dp from the screen edge.
                        int scroll = loc[0] - Utils.dip2px(getActivity(), 36 * 1f);

                        mXRecyclerView.scrollBy(scroll, 0);
                    }
                }
            }
        });
    }

    private DisplayImageOptions getOptions() {
        DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.public_pic_default1_2)
                .showImageForEmptyUri(R.mipmap.public_pic_default1_2)
                .showImageOnFail(R.mipmap.public_pic_default1_2)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        return mDisplayImageOptions;
    }


    /**
     * Pulls the current lists from the store into both adapters and ends the refresh spinner; it
     * is called from the rank-list-done listener.
     */
    public void updateRearFragment() {
        mRearHomepageStore.getActivityRedDotStatus();
        mRearPageMainAdapter.setArticleDatas(mRearHomepageStore.getRearArticleList());
        mRearPageMainAdapter.setBabyCartoonDatas(mRearHomepageStore.getRearCartoonHotList());
        mRearPageMainAdapter.setBabyStoryDatas(mRearHomepageStore.getRearChildRankList());
        mRearPageMainAdapter.notifyDataSetChanged();
        mRearArticleLv.onRefreshComplete(); //刷新完成
        mRearActivitysAdapter.setActivityItems(mRearHomepageStore.getActivityList());
        // When visible, the carousel alignment waits 200ms so the new items can be laid out first;
        // otherwise setUserVisibleHint runs it later.
        if (getUserVisibleHint()) {
            mHeaderView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Targets the second-to-last card; with 5 items that is index 3.
                    moveToPosition(mRearActivitysAdapter.getItemCount() - 2);
                }
            }, 200);
        } else {
            delayScroll = true;
        }
    }

    //将活动列表滚动到指定项
    private void moveToPosition(int position) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) mXRecyclerView.getLayoutManager();
        // Both calls are in adapter positions and cover partly visible cards.
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        //然后区分情况
        if (position <= lastItem && position >= firstItem) {
            // A card that is already on screen is aligned at once, using the same 36dp offset as
            // onScrolled.
            int[] loc = new int[2];
            mXRecyclerView.getChildAt(position - firstItem).getLocationOnScreen(loc);
            int scroll = loc[0] - Utils.dip2px(getActivity(), 36 * 1f);

            mXRecyclerView.scrollBy(scroll, 0);

        } else {
            //这里这个变量是用在RecyclerView滚动监听里面的
            scrollIndex = position;
            // Posted so scrollToPosition runs after the current layout; the onScrolled it triggers
            // does the final alignment.
            mXRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    needMove = true;
                    mXRecyclerView.scrollToPosition(scrollIndex);
                }
            });

        }


    }

    /**
     * 实现刷新数据监听
     */
    @Override
    public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
        // Any store update event ends the pull-to-refresh spinner, whatever changed.
        mRearArticleLv.onRefreshComplete();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs the deferred alignment on the next call, whatever value isVisibleToUser has, and
        // only once per deferral.
        if (delayScroll) {
            delayScroll = false;
            moveToPosition(mRearActivitysAdapter.getItemCount() - 2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        // Undoes the registration made in onActivityCreated.
        LCController.removeStore(mRearHomepageStore);
        super.onDestroy();
    }

    @Override
    public void onMoreClick(int type) {
        // 1 opens the article list after clearing the article new-flag; 2 and 3 open the same
        // index screen with extra_type 1 or 2; any other value does nothing.
        switch (type) {
            case 1:
                mRearHomepageStore.post(new ActionBuilder().actionName("lorreno.action.rear.ACTION_SET_ARTICLE_NEW_FLAG").args(false).build());
                Log.i(TAG, "Will go to KnowledgeListActivity...");
                Intent intentKnowledge = new Intent(getActivity(), KnowledgeListActivity.class);
                startActivity(intentKnowledge);
                break;
            case 2:
                MobclickAgent.onEvent(getActivity(), "MobClick_Yuer_Ergedonghua");
                Intent rhymeCartoonIntent = new Intent(getActivity(), RhymeCartoonIndexActivity.class);
                rhymeCartoonIntent.putExtra("extra_type", 1);
                startActivity(rhymeCartoonIntent);
                break;
            case 3:
                MobclickAgent.onEvent(getActivity(), "MobClick_Yuer_Ergegushi");
                Intent rhymeStoryIntent = new Intent(getActivity(), RhymeCartoonIndexActivity.class);
                rhymeStoryIntent.putExtra("extra_type", 2);
                startActivity(rhymeStoryIntent);
                break;
        }
    }

    @Override
    public void onItemClick(int type, int position) {
        Log.i(TAG, "Rear_Homepage_group_item " + position);

        // Only the position is posted; the matching listener in onCreate opens a screen from the
        // intent the store returns.
        switch (type) {
            case 1:
                mRearHomepageStore.post(new ActionBuilder().actionName("lorreno.action.rear.ACTION_ARTICLE_CLICK").args(position).build());
                break;
            case 2:
                mRearHomepageStore.post(new ActionBuilder().actionName("lorreno.action.rear.ACTION_CARTOONCLICK").args(position).build());
                break;
            case 3:
                mRearHomepageStore.post(new ActionBuilder().actionName("lorreno.action.rear.ACTION_STORY_CLICK").args(position).build());
                break;
        }
    }

    /**
     * 添加分割线
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Applied to both the left and right of each item, so adjacent items end up 2 * space
         * apart.
         */
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            outRect.top = 0;
            outRect.bottom = 0;
            outRect.left = space;
            outRect.right = space;
        }
    }
}
