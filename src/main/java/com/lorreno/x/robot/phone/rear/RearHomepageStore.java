/*
 * Keeps the rear homepage's state: raw server responses and the view items built from them for
 * activities, articles, cartoon albums and the child story ranking, plus two red-dot flags.
 * onActivityCreated posts GET_HOMEPAGE_INFO; its listener applies the result through
 * setHomePageInfo, notifies views, then posts REFRESH_HOMEPAGE, whose listener applies its result
 * the same way. setHomePageInfo posts the activity and article new-flag actions; their listeners
 * store the red-dot flags and, on true, post GET_REAR_TAB_NEW_FLAG, whose result goes out on
 * EventBus. Click handlers map an adapter position to a cached response and return an Intent as
 * the action result.
 */
package com.lorreno.x.robot.phone.rear;

import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.action.handler.SynHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.RearHomepageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ArticleResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyVideoAlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CartoonAlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.AlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.activity.activitylist.ActivityItem;
import com.lorreno.x.robot.phone.activity.activitylist.ActivityItemEntity;
import com.lorreno.x.robot.phone.activity.util.AnimationInfo;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.rear.event.RearTabNewEvent;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.BabyCartoonHotItem;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory.ChildRankItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RearHomepageStore extends Store implements RearHomepageViewData {
    /**
     * Red-dot flags written only by the SET_ACTIVITY_CENTER_NEW_FLAG and SET_ARTICLE_NEW_FLAG
     * listeners from their action results and read by the view through the getters below.
     */
    private boolean mActivityRedDotStatus = false;
    private boolean mArticleRedDotStatus = false;
    /**
     * View items are rebuilt in the same order as the matching response lists below, so a position
     * in one list is the same index in the other.
     */
    private ArrayList<ActivityItem> mActivityItems = new ArrayList<>();
    private ArrayList<RearArticleItem> mArticleItems = new ArrayList<>();
    private ArrayList<BabyCartoonHotItem> mBabyCartoonHotItems = new ArrayList<>();
    private ArrayList<ChildRankItem> mChildRankItems = new ArrayList<>();

    /**
     * Raw responses are cached because the click handlers look entries up by position to fill
     * their result Intents.
     */
    private ArrayList<ArticleResponse> mActivityResponseList = new ArrayList<>();
    private ArrayList<ArticleResponse> mArticleResponseList = new ArrayList<>();
    private ArrayList<BabyVideoAlbumResponse> videoAlbumList = new ArrayList<>();
    private ArrayList<AlbumResponse> mCacheChildRankList = new ArrayList<>();

    /**
     * Static, so the value is shared by every instance of this store. It starts false and is set
     * true only after a rank list refresh completes, which stops later tab selections from
     * refreshing again for the life of the process.
     */
    private static boolean mIsRefreshed = false;


    /**
     * Action names posted from the view side; each handler below matches exactly one of them with
     * equals.
     */
    public static final String ACTION_ARTICLE_CLICK = "lorreno.action.rear.ACTION_ARTICLE_CLICK";
    public static final String ACTION_CARTOONCLICK = "lorreno.action.rear.ACTION_CARTOONCLICK";
    public static final String ACTION_STORY_CLICK = "lorreno.action.rear.ACTION_STORY_CLICK";
    public static final String ACTION_ACTIVITY_ITEM_CLICK = "lorreno.action.rear.ACTION_ACTIVITY_ITEM_CLICK";
    public static final String ACTION_REAR_TAB_SELECTED = "lorreno.action.rear.ACTION_REAR_TAB_SELECTED";
    public static final String ACTION_REFRESH_HOMEPAGE_DONE = "lorreno.action.rear.ACTION_REFRESH_HOMEPAGE_DONE";

    /**
     * Handlers and listeners are registered here so they are in place before onActivityCreated
     * posts the first request.
     */
    public RearHomepageStore(){
        initActionHandler();
        initActionListener();
    }

    @Override
    public void onActivityCreated() {
        post(new ActionBuilder().actionName("lorreno.action.rear.ACTION_GET_HOMEPAGE_INFO").build());
        super.onActivityCreated();
    }

    private void initActionHandler() {
        // 文章点击
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_ARTICLE_CLICK.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // The position indexes mArticleResponseList directly with no bounds check, so an
                // out-of-range position throws IndexOutOfBoundsException.
                int position = action.getIntArg(0);
                long readTimes = mArticleResponseList.get(position).getReadTimes();
                // The variable holds the incremented read count, not an album id. Only the cached
                // response changes, for example 41 becomes 42.
                long newAlbumId = readTimes + 1;
                mArticleResponseList.get(position).setReadTimes(newAlbumId);
                Intent intent = new Intent();
                // The result Intent carries only the article id; the read count is not sent.
                intent.putExtra("article_id", mArticleResponseList.get(position).getId());
                action.setResult(intent);
                return true;
            }
        });
        // 点击儿歌动画
        addActionHandler(new SynHandler() {

            @Override
            public boolean canHandle(Action action) {
                return ACTION_CARTOONCLICK.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                int position = action.getIntArg(0);
                // A null entry leaves the action without a result, yet the handler still reports
                // it as handled.
                BabyVideoAlbumResponse current = videoAlbumList.get(position);
                if (current != null) {
                    CartoonAlbumResponse cartoonAlbumResponse = new CartoonAlbumResponse();
                    cartoonAlbumResponse.setAlbumId(current.getAlbumId());
                    cartoonAlbumResponse.setAlbumName(current.getAlbumName());
                    cartoonAlbumResponse.setTvYear(current.getTvYear());
                    cartoonAlbumResponse.setAlbumType(current.getAlbumType());
                    cartoonAlbumResponse.setThumbUrl(current.getThumbUrl());
                    cartoonAlbumResponse.setSets(current.getSets());
                    cartoonAlbumResponse.setCreateTime((int) current.getTs());
                    cartoonAlbumResponse.setDesc(current.getDesc());
                    cartoonAlbumResponse.setScore(current.getScore());
                    cartoonAlbumResponse.setPlayCount(current.getPlayNum());
                    // The tv id list is copied into a Long array because setTvIds takes an array;
                    // ids [7, 9] give an array of length 2.
                    Long[] arrLong = new Long[current.getTvIds().size()];
                    for (int i = 0; i< current.getTvIds().size(); i++){
                        arrLong[i] = current.getTvIds().get(i);
                    }
                    cartoonAlbumResponse.setTvIds(arrLong);
                    cartoonAlbumResponse.setCollected(current.isCollected());
                    Intent intent = new Intent();
                    intent.putExtra("extra_key_album_info", cartoonAlbumResponse);
                    action.setResult(intent);
                }
                return true;
            }

        });
        // 点击儿童故事动画
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_STORY_CLICK.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                int position = action.getIntArg(0);
                // No bounds check; the position must be valid for mCacheChildRankList.
                AlbumResponse albumResponse = mCacheChildRankList.get(position);
                Intent intent = new Intent();
                intent.putExtra("source", 2);
                intent.putExtra("type", 1);
                intent.putExtra("album_info", albumResponse);
                action.setResult(intent);
                return true;
            }
        });
        // 点击活动子项
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_ACTIVITY_ITEM_CLICK.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                int position = action.getIntArg(0);
                // Positions at or past the list size are ignored and no result is set; a negative
                // position is not guarded.
                if (position < mActivityResponseList.size()){
                    int indexListSize = mActivityResponseList.size();
                    // 计算index
                    int index = indexListSize - 1 - position;
                    // Argument 1 must be a Rect and argument 2 a View, or these casts throw
                    // ClassCastException.
                    Rect rect = (Rect) action.getArg(1);
                    View view = (View) action.getArg(2);
                    // 设置动画数据
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    int contentLeft = location[0];
                    // The top is made relative to rect.top: a view at screen y 300 with rect.top
                    // 60 gives contentTop 240.
                    int contentTop = location[1] - rect.top;
                    int width = view.getWidth();
                    int height = view.getHeight();
                    ArrayList<String> bannerUrls = new ArrayList<>();
                    bannerUrls.add(mActivityResponseList.get(index).getThumbUrl());
                    // Only this one activity's thumbnail goes into the animation's banner list.
                    AnimationInfo animationInfo = new AnimationInfo(true,contentLeft,contentTop,width,height,bannerUrls);
                    Intent intent = new Intent();
                    intent.putExtra("extra_key_activity_id", mActivityResponseList.get(index).getId());
                    intent.putExtra("extra_key_animation_info", animationInfo);
                    action.setResult(intent);
                }

                return true;
            }
        });
        // 点击亲子中心ｔａｂ
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REAR_TAB_SELECTED.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Refreshes only while no rank list refresh has completed, so with the static flag
                // at most the first selections trigger a reload.
                if (!mIsRefreshed) {
                    post(new ActionBuilder().actionName("lorreno.action.rear.ACTION_REFRESH_HOMEPAGE").build());
                }
                return true;
            }
        });
        // 排行榜刷新
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return "lorreno.action.rear.ACTION_REFRESH_REAR_RANK_LIST_DONE".equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // With a null argument the cached ranking is kept, but views are still notified
                // and the refreshed flag is still set.
                Object object = action.getArg(0);
                if (object != null){
                        // Unchecked cast; the argument must be an ArrayList of AlbumResponse.
                        ArrayList<AlbumResponse> albumResponse = (ArrayList<AlbumResponse>) action.getArg(0);
                        // Raw list and item list are replaced together so positions stay aligned
                        // for ACTION_STORY_CLICK.
                        mCacheChildRankList.clear();
                        mCacheChildRankList.addAll(albumResponse);
                        mChildRankItems.clear();
                    for (AlbumResponse current : albumResponse) {
                        ChildRankItem entity = new ChildRankItem(current);
                        mChildRankItems.add(entity);
                    }
                }
                notifyDataChanged();
                mIsRefreshed = true;
                return true;
            }
        });
    }

    // 监听acton
    private void initActionListener() {
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.rear.ACTION_GET_HOMEPAGE_INFO".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                Log.i("25837", "store onhandled get_homepage_INFO");
                // On error the cached data stays unchanged, but the refresh below is still posted.
                if (!action.hasError()) {
                    RearHomepageInfo rearHomepageInfo = (RearHomepageInfo) action.getResult();
                    setHomePageInfo(rearHomepageInfo);
                    notifyDataChanged();
                }
                // Posted whether or not the first load succeeded, so REFRESH_HOMEPAGE always
                // follows and its result replaces the data set above.
                post(new ActionBuilder().actionName("lorreno.action.rear.ACTION_REFRESH_HOMEPAGE").build());
                return true;
            }
        });
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.rear.ACTION_REFRESH_HOMEPAGE".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                Log.i("32752", "store onhandled refresh_homepage_INFO");
                // No notifyDataChanged here; views are notified by the new-flag listeners, which
                // run on actions posted from setHomePageInfo.
                if (!action.hasError()) {
                    RearHomepageInfo rearHomepageInfo = (RearHomepageInfo) action.getResult();
                    setHomePageInfo(rearHomepageInfo);
                }
                return super.onHandled(action);
            }
        });
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.rear.ACTION_GET_REAR_TAB_NEW_FLAG".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    // Unboxing a null result would throw NullPointerException.
                    boolean hasTabNewMessage = (Boolean) action.getResult();
                    RearTabNewEvent event = new RearTabNewEvent();
                    event.setHasTabNewMessage(hasTabNewMessage);
                    // Broadcast on the default EventBus so any subscriber to RearTabNewEvent can
                    // update the tab badge.
                    EventBus.getDefault().post(event);
                }
                return super.onHandled(action);
            }
        });

        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.rear.ACTION_SET_ACTIVITY_CENTER_NEW_FLAG".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    // 保存活动是否有新通知小红点状态
                    mActivityRedDotStatus = (boolean) action.getResult();
                    // Only a true flag asks for the tab badge state; false just stores the flag
                    // and notifies.
                    if (mActivityRedDotStatus){
                        post(new ActionBuilder().actionName("lorreno.action.rear.ACTION_GET_REAR_TAB_NEW_FLAG").build());
                    }
                    notifyDataChanged(action);
                }
                return super.onHandled(action);
            }
        });
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.rear.ACTION_SET_ARTICLE_NEW_FLAG".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    // 保存文章是否有新通知小红点状态
                    mArticleRedDotStatus = (boolean) action.getResult();
                    if (mArticleRedDotStatus){
                        post(new ActionBuilder().actionName("lorreno.action.rear.ACTION_GET_REAR_TAB_NEW_FLAG").build());
                    }else {
                        // Clearing the article dot also clears the per-item "new" marks by
                        // rebuilding every item with false. setHomePageInfo posts false here only
                        // when no article is new.
                        mArticleItems.clear();
                        for (int i = 0; i < mArticleResponseList.size(); i++) {
                            RearArticleItem rearArticleItem = new RearArticleItem(mArticleResponseList.get(i));
                            rearArticleItem.setNew(mArticleRedDotStatus);
                            mArticleItems.add(rearArticleItem);
                        }
                    }
                    notifyDataChanged(action);
                }
                return super.onHandled(action);
            }
        });
    }

    /**
     * Each section except articles is replaced only when its list is non-null and non-empty, so an
     * empty reply keeps the previous data. The article list is always replaced and must be
     * non-null, since addAll(null) throws NullPointerException.
     */
    private void setHomePageInfo(RearHomepageInfo rearHomepageInfo){
        // 活动数据
        List<ArticleResponse> activityList = rearHomepageInfo.getActivityList();
        if (activityList != null && activityList.size() >0){
            mActivityResponseList.clear();
            mActivityResponseList.addAll(activityList);
            mActivityItems.clear();
            for (ArticleResponse current : mActivityResponseList) {
                ActivityItem rearActivityItem = new ActivityItemEntity(current);
                mActivityItems.add(rearActivityItem);
            }
        }
        // 查询最近最新活动消息
        List<ArticleResponse> lastActivityList = rearHomepageInfo.getLastActivities();
        if (lastActivityList != null && lastActivityList.size() > 0){
            // 查询服务器数据中最新活动消息时间
            long localLatestPublishTime = PreferencesHelper.getInstance(LCRobotPhoneApplication.getApplication()).getLong("rear_activity_local_latest_publish_time");
            // Starts at -1 so any non-negative publish time from the server is larger.
            long maxActivitiesPublishTime = -1;
            for (ArticleResponse current:lastActivityList ) {
                if (current.getPublishTime()>maxActivitiesPublishTime){
                    maxActivitiesPublishTime = current.getPublishTime();
                }
            }
            // 比较和本地最新消息时间
            if (maxActivitiesPublishTime>localLatestPublishTime){
                PreferencesHelper.getInstance(LCRobotPhoneApplication.getApplication()).set("rear_activity_local_latest_publish_time",
                        maxActivitiesPublishTime);
            }
            // 设置小红点　状态消息
            post(new ActionBuilder().actionName("lorreno.action.rear.ACTION_SET_ACTIVITY_CENTER_NEW_FLAG").args(false).build());
        }
        // 文章数据
        List<ArticleResponse> articleResponseList = rearHomepageInfo.getArticleList();
        mArticleResponseList.clear();
        mArticleResponseList.addAll(articleResponseList);
        mArticleItems.clear();
        // 本地保存的最新文章发布时间
        long localLatestPublishTime = PreferencesHelper.getInstance(LCRobotPhoneApplication.getApplication()).getLong("rear_article_local_latest_publish_time");
        long maxArticlePublishTime = 0;
        ArrayList<Long> articlePublishTimeList = new ArrayList<>();
        for (int i = 0; i < mArticleResponseList.size(); i++){
            RearArticleItem rearArticleItem = new RearArticleItem(mArticleResponseList.get(i));
            // An article is new only if published strictly after the stored time: with 1000
            // stored, times 900, 1000 and 1200 mark only 1200 as new.
            if (mArticleResponseList.get(i).getPublishTime()>localLatestPublishTime){
                rearArticleItem.setNew(true);
                articlePublishTimeList.add(mArticleResponseList.get(i).getPublishTime());
            }else {
                rearArticleItem.setNew(false);
            }
            mArticleItems.add(rearArticleItem);
        }
        if (articlePublishTimeList.size() > 0){
            // The latest time among the new articles becomes the next stored mark; 1200 in the
            // example above.
            maxArticlePublishTime = Collections.max(articlePublishTimeList);
        }
        // Saved only when at least one article was new. Because the stored time moves forward
        // here, a later call with the same articles marks none of them as new.
        if (maxArticlePublishTime>0){
            PreferencesHelper.getInstance(LCRobotPhoneApplication.getApplication()).set("rear_article_local_latest_publish_time",maxArticlePublishTime);
        }
        // 设置小红点状态消息
        post(new ActionBuilder().actionName("lorreno.action.rear.ACTION_SET_ARTICLE_NEW_FLAG").args(articlePublishTimeList.size() > 0).build());
        // 视频专辑数据
        List<BabyVideoAlbumResponse> videoAlbumResponseList = rearHomepageInfo.getVideoAlbumList();
        // Raw album list and item list are replaced together to keep positions aligned for
        // ACTION_CARTOONCLICK.
        if (videoAlbumResponseList != null && videoAlbumResponseList.size() >0){
            videoAlbumList.clear();
            videoAlbumList.addAll(videoAlbumResponseList);
            mBabyCartoonHotItems.clear();
            for (int i = 0; i < videoAlbumList.size(); i++){
                BabyCartoonHotItem babyCartoonHotItem = new BabyCartoonHotItem(videoAlbumList.get(i));
                mBabyCartoonHotItems.add(babyCartoonHotItem);
            }
        }

        // 排行榜数据
        List<AlbumResponse> albumResponseList = rearHomepageInfo.getmCacheChildRankList();
        // Same rule as the activity section: an empty or missing ranking keeps the cached one.
        if (albumResponseList != null && albumResponseList.size() > 0){
            mCacheChildRankList.clear();
            mCacheChildRankList.addAll(albumResponseList);
            mChildRankItems.clear();
            for (AlbumResponse current:mCacheChildRankList) {
                ChildRankItem childRankItem = new ChildRankItem(current);
                mChildRankItems.add(childRankItem);
            }
        }
    }

    /**
     * Returns the live list, so the caller sees later rebuilds and any change it makes alters the
     * store's state.
     */
    @Override
    public ArrayList<RearArticleItem> getRearArticleList() {
        return mArticleItems;
    }

    @Override
    public ArrayList<BabyCartoonHotItem> getRearCartoonHotList() {
        return mBabyCartoonHotItems;
    }

    /**
     * Returns a copy, unlike the other list getters, so the caller cannot change the store's
     * ranking.
     */
    @Override
    public ArrayList<ChildRankItem> getRearChildRankList() {
        ArrayList<ChildRankItem> list = new ArrayList<>();
        list.addAll(mChildRankItems);
        return list;
    }

    @Override
    public boolean getActivityRedDotStatus() {
        return mActivityRedDotStatus;
    }

    @Override
    public boolean getArticleRedDotStatus() {
        return mArticleRedDotStatus;
    }

    /**
     * With no activities, three empty titles are returned to match the three default images in
     * getBannerUrls, so both banner lists have the same length.
     */
    @Override
    public List<String> getBannerTitles() {
        List<String> titles = new ArrayList<>();
        if (mActivityResponseList.isEmpty()){
            titles.add("");
            titles.add("");
            titles.add("");
        }else {
            for (ArticleResponse current:mActivityResponseList) {
                titles.add(current.getTitle());
            }
        }
        return titles;
    }

    @Override
    public ArrayList<ActivityItem> getActivityList() {
        // Returns the live item list, as getRearArticleList does.
        return mActivityItems;
    }

    /**
     * Elements are either drawable resource ids (Integer) for the defaults or thumbnail URL
     * strings, which is why the element type is Object.
     */
    @Override
    public List<Object> getBannerUrls() {
        List<Object> urls = new ArrayList<>();
        if (mActivityResponseList.isEmpty()){
            urls.add(R.mipmap.public_pic_default1_2);
            urls.add(R.mipmap.public_pic_default1_2);
            urls.add(R.mipmap.public_pic_default1_2);
        }else {
            for (ArticleResponse current:mActivityResponseList) {
                urls.add(current.getThumbUrl());
            }
        }
        return urls;
    }

}
