/*
 * Keeps the home page's data for the current baby and answers the page's click actions. Home-page
 * data arrives through action listeners: a get result is stored, then a refresh for the current
 * babyId is always posted, and each result is stored only if its first long argument still matches
 * babyId. holdHomePagerData caches five pieces of data and pushes them to the one registered
 * HomePagerViewChanged. The click handlers later read those cached fields to build an Intent or
 * other result. onBabyChange switches babyId and asks for data again, and clear() removes the
 * BabyManager listener registered in the constructor.
 */
package com.lorreno.x.robot.phone.home;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lorreno.business.LCBusiness;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.action.handler.IOHandler;
import com.lorreno.controller.action.handler.SynHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.home.HomePagerDataInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.ResInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyListener;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.DeviceManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.BabyService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.AdviceResource;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.Article;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyTodayResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BannerResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BatteryPower;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.FamilyResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.GrowupVideos;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.RecommendInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.Schedule;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.Statistics;
import com.lorreno.x.robot.phone.common.cloudAlbum.Configuration.CloudAlbumConfiguration;
import com.lorreno.x.robot.phone.common.cloudAlbum.Configuration.WatchModeConfiguration;
import com.lorreno.x.robot.phone.timeline.TimelineActionFactory;

import java.util.ArrayList;
import java.util.Iterator;

public class HomePagerStore extends Store implements BabyListener {

    /**
     * Public action names matched by the handlers in initActionHandler; callers post actions with
     * these names and read the result the handler sets.
     */
    public static final  String  ACTION_HOME_PAGER_MEDIA_CONTROL_CLICK  = "lorreno.action"
            + ".home"
            + ".ACTION_HOME_PAGER_MEDIA_CONTROL_CLICK";
    public static final  String  ACTION_HOME_PAGER_CLOSE_AUDIO          = "lorreno.action"
            + ".home"
            + ".ACTION_HOME_PAGER_CLOSE_AUDIO";
    public static final  String  ACTION_HOME_PAGER_TODAY_REPORT_CLICK   = "lorreno.action"
            + ".home"
            + ".ACTION_HOME_PAGER_TODAY_REPORT_CLICK";
    public static final  String  ACTION_HOME_PAGER_WONDERFUL_DAY_CLICK  = "lorreno.action"
            + ".home"
            + ".ACTION_HOME_PAGER_WONDERFUL_DAY_CLICK";
    public static final  String  ACTION_HOME_PAGER_TABLOID_ITEM_CLICK   = "lorreno.action"
            + ".home"
            + ".ACTION_HOME_PAGER_TABLOID_ITEM_CLICK";
    public static final  String  ACTION_HOME_PAGER_TAKE_HOME_CLICK      = "lorreno.action"
            + ".home.ACTION_HOME_PAGER_TAKE_HOME_CLICK";
    public static final  String  ACTION_HOME_PAGER_BANNER_ITEM_CLICK    = "lorreno.action"
            + ".home.ACTION_HOME_PAGER_BANNER_ITEM_CLICK";
    /**
     * Overwritten by checkCurrentHasRobot on every call.
     */
    private              boolean hasRobot                                = false;                               // 是否有机器人
    /**
     * -1 when no baby is selected; compared against each data result's first long argument so that
     * results for another baby are dropped.
     */
    private              long    babyId = -1;
    /**
     * Single view callback; it is null until registerViewChange and after unregisterViewChange, so
     * every notification checks it first.
     */
    private  HomePagerViewChanged homePagerViewChanged;
    // params
    private  BabyTodayResponse                 todayReport;
    private  ArrayList<Schedule> schedules;
    /**
     * These lists start empty so the click handlers work before the first load; a null load later
     * sets them to null.
     */
    private  ArrayList<GrowupVideos>           wonderfulDayVideo = new ArrayList<>();
    private  RecommendInfo                     recommendInfo;
    private  ArrayList<BannerResponse>         activityBannerData    = new ArrayList<>();
    /**
     * Kept as a field so clear() can remove this store as a listener.
     */
    BabyManager babyManager;

    /**
     * Replaces any earlier view; only one view receives notifications.
     */
    public void registerViewChange(HomePagerViewChanged homePagerViewChanged) {
        this.homePagerViewChanged = homePagerViewChanged;
    }

    public void unregisterViewChange() {
        this.homePagerViewChanged = null;
    }

    public String getCurrentName() {
        return currentBaby != null ? currentBaby.getBabyName() : null;
    }

    public String getBabyIconUrl() {
        return currentBaby != null ? currentBaby.getAvatarUrl() : null;
    }

    /**
     * Derived from currentBaby rather than the babyId field; both give -1 when there is no baby.
     */
    public long getBabyId() {
        return currentBaby != null ? currentBaby.getBabyId() : -1;
    }


    /**
     * Set in the constructor and on each non-null onBabyChange; read by the name and icon getters
     * and by notifyBabyLost.
     */
    private            BabyResponse currentBaby;

    public HomePagerStore() {
        babyManager = LCMemory.getManager(BabyManager.class);
        currentBaby = babyManager.getCurrentBaby();
        babyManager.addBabyListener(this);
        if (currentBaby != null) {
            // babyId must be set before checkCurrentHasRobot runs, because that method looks up
            // the device list by babyId and would otherwise query -1.
            babyId = currentBaby.getBabyId();
            this.hasRobot = checkCurrentHasRobot();
        } else {
            babyId = -1;
        }
        initActionListener();
        initActionHandler();
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    private void initActionListener() {
        // 处理get_home_data请求
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.home.ACTION_GET_HOMEPAGE_DATA"
                        .equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                Log.i("25837", "home store onhandled get_homepage_data");
                // A result counts as current only if the baby id it was posted with still equals
                // babyId; e.g. a request for baby 5 answered after a switch to baby 7 gives false
                // and is not cached.
                boolean isCurrentBaby = action.getLongArg(0) == babyId;
                if (!action.hasError()) {
                    final HomePagerDataInfo homePagerDataInfo = (HomePagerDataInfo) action
                            .getResult();
                    holdHomePagerData(homePagerDataInfo, isCurrentBaby);
                } else {
                    if (action.getErrorCode() == 1122) { // 该孩子已被删除
                        notifyBabyLost(isCurrentBaby);
                    } else {
                        // Any other error reports a failed course refresh with no schedules.
                        if (homePagerViewChanged != null) {
                            homePagerViewChanged.refreshTodayCourseInfo(null, checkCurrentHasRobot
                                    (), true);
                        }
                    }
                }
                // Posted after success and after every error, so each get result is followed by a
                // refresh request for whichever baby is current at that moment.
                post(new ActionBuilder().actionName("lorreno.action.home.ACTION_REFRESH_HOMEPAGE_DATA").args(babyId)
                        .build());

                return true;
            }
        });

        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.home.ACTION_REFRESH_HOMEPAGE_DATA".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                Log.i("25837", "store onhandled refresh_homepage_INFO");
                // Same current-baby check as the get listener, against babyId as it stands now.
                boolean isCurrentBaby = action.getLongArg(0) == babyId;

                if (!action.hasError()) {
                    HomePagerDataInfo homePagerDataInfo = (HomePagerDataInfo) action.getResult();
                    holdHomePagerData(homePagerDataInfo, isCurrentBaby);
                } else {
                    if (action.getErrorCode() == 1122) { // 该孩子已被删除
                        notifyBabyLost(isCurrentBaby);
                    } else {
                        if (homePagerViewChanged != null) {
                            homePagerViewChanged.refreshTodayCourseInfo(null, checkCurrentHasRobot
                                    (), true);
                        }
                    }
                }
                // The loading view is dismissed only after a refresh result, success or error, not
                // after the first get.
                if (homePagerViewChanged != null) {
                    homePagerViewChanged.dismissLoadingView();
                }
                // Unlike the get and battery listeners, this one returns whatever
                // DefaultActionListener returns.
                return super.onHandled(action);
            }
        });
        //获取机器人电量
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.index.ACTION_GET_BATTERY_LEVEL_DATA_ACTION".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                // An error or a null result leaves the battery display unchanged.
                if (!action.hasError()) {
                    BatteryPower batteryPower = (BatteryPower) action.getResult();
                    if (homePagerViewChanged != null && batteryPower != null) {
                        homePagerViewChanged.refreshBatteryPower(batteryPower.getPercent());

                    }
                }
                return true;
            }
        });
    }

    private void initActionHandler() {
        // 关闭UI的音频
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_HOME_PAGER_CLOSE_AUDIO.equals(action.getActionName());
            }

            // Sets only a true result; onBabyChange posts this action when the baby switches.
            @Override
            public boolean handle(Action action) {
                action.setResult(true);
                return true;
            }
        });

        // 当天播报logic交互
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_HOME_PAGER_TODAY_REPORT_CLICK.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // 找到今天播报的名称
                if (todayReport == null) {
                    // With no report cached the action completes with no result.
                    return true;
                }
                ArrayList<Statistics> statisticList = todayReport.getStatistics();
                Log.d("25837", "handle TODAY_REPORT_CLICK:" + statisticList);
                StringBuilder builder = new StringBuilder();
                // Builds one comma-separated list in statistics order; a science-type entry
                // expands to three names, so entries [science type, type "reading"] give
                // "science,math,sinology,reading".
                for (int index = 0; index < statisticList.size(); index++) {
                    Statistics temp = statisticList.get(index);
                    String type = "";
                    if (temp.isScienceType()) {
                        type = "science,math,sinology";
                    } else {
                        type = temp.getType();
                    }
                    // The comma goes before every entry except the first, so there is neither a
                    // leading nor a trailing comma.
                    if (index != 0) {
                        builder.append(",");
                    }
                    builder.append(type);
                }
                // The result carries the current babyId, the baby name (null with no baby) and the
                // joined types.
                Intent intent = new Intent();
                intent.putExtra("baby_id", babyId);
                intent.putExtra("baby_name", getCurrentName());
                intent.putExtra("types", builder.toString());
                action.setResult(intent);
                Log.d("25837", "handle TODAY_REPORT_CLICK:setResult !");
                return true;
            }
        });


        // 带回家模版点击logic交互
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_HOME_PAGER_TAKE_HOME_CLICK.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // An empty Intent: this click needs no data from the store.
                Intent intent = new Intent();
                action.setResult(intent);
                return true;
            }
        });

        // 精彩一天item点击logic交互
        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_HOME_PAGER_WONDERFUL_DAY_CLICK.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // 找到对应id的模板视频URL
                int postion = action.getIntArg(0);
                // Positions 2 and 3 are fixed entries and never index wonderfulDayVideo; every
                // other position is an index into it.
                if (postion == 2) {//点击了家长导入
                    // checkPermission may call BabyService.getFamilyMember; when permission is
                    // refused no result is set.
                    if (checkPermission()) {
                        ArrayList<Integer> patchIdList = new ArrayList<>();
                        patchIdList.add(4);
                        patchIdList.add(2);
                        patchIdList.add(1);
                        CloudAlbumConfiguration cloudAlbumConfiguration = new
                                CloudAlbumConfiguration.Builder().setMode(2).setWatchModeConfiguration(new WatchModeConfiguration()).setPatchIdList(patchIdList).setPagerIndex(2).build();
                        Intent intent = new Intent();
                        intent.putExtra("import_cloud_configuration", cloudAlbumConfiguration);
                        action.setResult(intent);
                    }
                } else if (postion == 3) {//点击了模板礼物
                    // Only the first video's template URL is used, whatever the size of the list.
                    if (wonderfulDayVideo != null && wonderfulDayVideo.size() != 0) {
                        Log.d("25837", "打开模版视频:" + wonderfulDayVideo.get(0).getTemplateVideoUrl());
                        Uri uri = Uri.parse(wonderfulDayVideo.get(0).getTemplateVideoUrl());
                        // Opened as an ACTION_VIEW intent with the video/mp4 type set together
                        // with the URI.
                        Intent temp = new Intent(Intent.ACTION_VIEW);
                        temp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        temp.setDataAndType(uri, "video/mp4");
                        action.setResult(temp);
                    }
                } else {
                    // wonderfulDayVideo is null after a null data load, and a negative position is
                    // rejected here.
                    if (wonderfulDayVideo != null && postion >= 0 && postion < wonderfulDayVideo.size()) {
                        GrowupVideos selectVideo = wonderfulDayVideo.get(postion);
                        Intent intent = new Intent();
                        intent.putExtra("growup_video", selectVideo);
                        action.setResult(intent);
                    }
                }

                return true;
            }
        });


        // 小报item点击交互（阅读数+1）
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_HOME_PAGER_TABLOID_ITEM_CLICK.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // The position comes from the first int argument and indexes recommendInfo's
                // article list directly.
                int position = action.getIntArg(0);
                if (recommendInfo == null) {
                    return true;
                }
                Article article = recommendInfo.getArticles().get(position);
                long readTimes = article.getReadTimes();
                // The read count is raised only on the cached Article, e.g. 41 becomes 42, and the
                // view is given the new count for that position.
                readTimes++;

                recommendInfo.getArticles().get(position).setReadTimes(readTimes);

                if (homePagerViewChanged != null) {
                    homePagerViewChanged.refreshTabloidItem(position, readTimes);
                }
                Intent intent = new Intent();
                intent.putExtra("article_id", article.getActivityId());
                action.setResult(intent);

                return true;
            }
        });

        //首页banner点击交互
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_HOME_PAGER_BANNER_ITEM_CLICK.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // The position comes from the first int argument; the result carries the banner's
                // type and its resource id as a Long.
                int position = action.getIntArg(0);
                if (activityBannerData == null) {
                    return true;
                }
                BannerResponse bannerResponse = activityBannerData.get(position);
                Intent intent = new Intent();
                intent.putExtra("REAR_BANNER_TYPE", bannerResponse.getType());
                intent.putExtra("REAR_BANNER_RESID", Long.valueOf(bannerResponse.getResId()));
                action.setResult(intent);
                return true;
            }
        });

        //点击音频、视频
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_HOME_PAGER_MEDIA_CONTROL_CLICK.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // The media type comes from the first int argument.
                int type = action.getIntArg(0);
                // A non-empty resource list is required, and only its first entry is used.
                if (recommendInfo == null || recommendInfo.getResources() == null
                        || recommendInfo.getResources().isEmpty()) {
                    return true;
                }
                //1音频 2视频
                if (type == 2) {
                    AdviceResource resources = recommendInfo.getResources().get(0);
                    // The duration is converted to seconds by Utils.durationToSecond; the title
                    // fills two of the ResInfo fields.
                    ResInfo info = new ResInfo(resources.getId(), resources.getTitle(), resources.getCover(), Utils.durationToSecond(resources.getDuration())
                            , "0", resources.getTitle(), resources.getUrl(), 0, 1, 0);
                    action.setResult(info);
                } else if (type == 1) {
                    action.setResult(recommendInfo.getResources().get(0).getUrl());
                }
                return true;
            }
        });
    }

    /**
     * Returns true for the main baby; otherwise true only if the family member lookup lists a
     * device with the matching cloud function, and false if the lookup throws.
     */
    private boolean checkPermission() {
        boolean isGrant = true;
        // Reads the current baby from BabyManager again instead of using the currentBaby field.
        BabyManager babyManager = LCMemory.getManager(BabyManager.class);
        BabyResponse baby = babyManager.getCurrentBaby();
        if (baby.isMainBaby()) {//用户是主用户不用检查云相册权限
            isGrant = true;
        } else {
            isGrant = false;
            BabyService bs = LCBusiness.getService(BabyService.class);
            try {
                FamilyResponse fr = bs.getFamilyMember(baby.getBabyId(), baby.getRoleId());
                ArrayList<DeviceResponse> dds = fr.getDeviceWithPermissionArrayList();
                // Grants on the first device whose functions include its cloud function:
                // robotCloud for type "robot" and babyMonitorCloud for any other type; e.g. a
                // non-robot device listing babyMonitorCloud grants.
                for (DeviceResponse dp : dds) {
                    String functionType = "robotCloud";
                    if (dp.getDeviceType().equals("robot")) {
                        functionType = "robotCloud";
                    } else {
                        functionType = "babyMonitorCloud";
                    }

                    if (dp.getFunctions().contains(functionType)) {
                        isGrant = true;
                        break;
                    }
                }
            } catch (BusinessException e) {
                // A failed lookup leaves isGrant false, so the import click sets no result.
                e.printStackTrace();
                Log.w("25837", "checkPermission getFamilyMember BusinessException e=" + e.getStackTrace
                        ());
            }
        }
        return isGrant;
    }


    /**
     * 缓存首页数据
     *
     * @param homePagerDataInfo
     * @param isCurrentBaby
     */
    private void holdHomePagerData(HomePagerDataInfo homePagerDataInfo, boolean isCurrentBaby) {
        // Data for a baby other than the current one is neither cached nor shown.
        if (!isCurrentBaby) {
            Log.i("25837", "holdHomePagerData , but baby changed, return!");
        } else {
            if (homePagerDataInfo != null) {
                todayReport = homePagerDataInfo.getTodayReport();
                wonderfulDayVideo = homePagerDataInfo.getWonderfulDayVideo();
                recommendInfo = homePagerDataInfo.getRecommendInfo();
                schedules = homePagerDataInfo.getSchedules();
                activityBannerData = homePagerDataInfo.getActivityBannerData();
            } else {
                // A null load clears all five caches, which is why the click handlers check them
                // for null.
                todayReport = null;
                wonderfulDayVideo = null;
                recommendInfo = null;
                schedules = null;
                activityBannerData = null;
            }
            // The robot flag is computed again on each refresh, and onFailed is false because this
            // path follows a result without error.
            if (homePagerViewChanged != null) {
                homePagerViewChanged.refreshTodayReport(todayReport);
                homePagerViewChanged.refreshWonderfulDay(wonderfulDayVideo);
                homePagerViewChanged.refreshRecommendInfo(recommendInfo);
                homePagerViewChanged.refreshTodayCourseInfo(schedules, checkCurrentHasRobot(),
                        false);
                homePagerViewChanged.refreshBanner(activityBannerData);
            }
        }
    }

    private void notifyBabyLost(boolean isCurrentBaby) {
        // Only the current baby triggers the dialog action, which is posted with currentBaby.
        if (isCurrentBaby) {

            Action informToShowBabyDeleteDialogAction = TimelineActionFactory.createAction
                    ("inform_current_baby_delete", currentBaby);

            post(informToShowBabyDeleteDialogAction);
        }
    }

    private boolean checkCurrentHasRobot() {
        // Reset first, so a null list, null entries or no device of type "robot" all give false.
        hasRobot = false;
        DeviceManager deviceManager = LCMemory.getManager(DeviceManager.class);
        ArrayList<DeviceResponse> devices = deviceManager.getBabyDeviceList(babyId);
        Log.i("25837", "checkCurrentHasRobot babyId=" + babyId);
        Log.i("25837", "checkCurrentHasRobot devices=" + devices);
        if (devices != null) {
            for (DeviceResponse deviceResponse : devices) {
                if (deviceResponse != null) {
                    // Comparing from the constant side tolerates a null device type.
                    if ("robot".equals(deviceResponse.getDeviceType())) {
                        hasRobot = true;
                        break;
                    }
                }
            }
        }
        return hasRobot;
    }

    /**
     * Returns the cached list itself, which is null after a null load.
     */
    public ArrayList<BannerResponse> getBannerUrls() {
        return activityBannerData;
    }


    @Override
    public void onBabyChange(BabyResponse babyResponse) {
        Log.d("25837", "onBabyChange currentBaby" + babyResponse);
        // A null baby is ignored and the previous baby is kept.
        if (babyResponse != null) {
            currentBaby = babyResponse;
            // babyId changes before the refresh is posted, so results still pending for the
            // previous baby fail the current-baby check.
            babyId = currentBaby.getBabyId();
            // Requests data for the new baby first, then closes the audio.
            post(new ActionBuilder().actionName("lorreno.action.home.ACTION_REFRESH_HOMEPAGE_DATA").args(babyId)
                    .build());
            post(new ActionBuilder().actionName(ACTION_HOME_PAGER_CLOSE_AUDIO).build());
        }
    }

    @Override
    public void onBabyClean() {

    }

    @Override
    public void onBabyRefresh() {

    }

    @Override
    public void onCurrentBabyUpdate(BabyResponse babyResponse) {

    }

    //主动获取精彩一天模板礼物，投放逻辑
    public void postActionGetWonderfulDay() {
        // Tagged with babyId, which is -1 when no baby is selected.
        post(new ActionBuilder().actionName("lorreno.action.index.ACTION_GET_WONDERFUL_DAY_DATA_ACTION").args(babyId)
                .build());
    }

    /**
     * Removes the listener added in the constructor; without this call the store keeps receiving
     * onBabyChange.
     */
    public void clear(){
        if(babyManager != null){
            babyManager.removeBabyListener(this);
        }
    }
}
