/*
 * Holds the timeline page state for the currently selected baby and turns raw service responses
 * into the view models that the page reads through TimelineViewData. Loading starts in
 * loadBabyData: its cached result is shown at once and then refreshed. Best photos, stretch photos
 * and timeline days each arrive through a listener that drops results tagged with another baby id,
 * and timeline results pass through the check-local step, which merges pending uploads into the
 * day list before refreshTimeline rebuilds the tree. UI handlers answer add-media, album, photo
 * and import requests with dialog builders, configurations or intents, and import requests become
 * upload infos that are posted for upload. Most paths share timelineResponseList and change it in
 * place, and the add-media handler must run before the local or cloud import handlers, because it
 * records which day, if any, the import targets.
 */
package com.lorreno.x.robot.phone.timeline;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import com.lorreno.business.LCBusiness;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.action.handler.UIHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.x.robot.dhcommonlib.util.PictureUtil;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudPhotoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.MediaInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyListenerAdapter;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.DeviceListenerAdapter;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.DeviceManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.TimelineService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.TimelineUploadFileEntity;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.TimelineUploadInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BestPhotoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CloudAlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CloudPictureResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.PhotoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.StretchPhotoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.StretchPhotoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TimelinePageResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TimelineRecordResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TimelineResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.cloudAlbum.Configuration.CloudAlbumConfiguration;
import com.lorreno.x.robot.phone.common.cloudAlbum.Configuration.ImportModeConfiguration;
import com.lorreno.x.robot.phone.common.cloudAlbum.Configuration.WatchModeConfiguration;
import com.lorreno.x.robot.phone.common.commonDialog.addmedia.AddMediaDialog;
import com.lorreno.x.robot.phone.common.commonService.DateService;
import com.lorreno.x.robot.phone.common.localAlbum.business.ImportLocalConfiguration;
import com.lorreno.x.robot.phone.common.localAlbum.business.LocalAlbumResponse;
import com.lorreno.x.robot.phone.timeline.viewData.BestPhotoGroup;
import com.lorreno.x.robot.phone.timeline.viewData.BestPhotoGroupEntity;
import com.lorreno.x.robot.phone.timeline.viewData.BestPhotoItem;
import com.lorreno.x.robot.phone.timeline.viewData.BestPhotoItemEntity;
import com.lorreno.x.robot.phone.timeline.viewData.StretchPhotoGroup;
import com.lorreno.x.robot.phone.timeline.viewData.StretchPhotoGroupEntity;
import com.lorreno.x.robot.phone.timeline.viewData.StretchPhotoItem;
import com.lorreno.x.robot.phone.timeline.viewData.StretchPhotoItemEntity;
import com.lorreno.x.robot.phone.timeline.viewData.TimelineGroup;
import com.lorreno.x.robot.phone.timeline.viewData.TimelineGroupEntity;
import com.lorreno.x.robot.phone.timeline.viewData.TimelineItem;
import com.lorreno.x.robot.phone.timeline.viewData.TimelineItemEntity;
import com.lorreno.x.robot.phone.timeline.viewData.TimelineTree;
import com.lorreno.x.robot.phone.timeline.viewData.TimelineTreeEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as a Store in two roles: the UIHandlers set the result of the actions they accept
 * themselves, while the DefaultActionListeners read in onHandled a result that another part of the
 * program attached to an action this store posted. The TimelineViewData getters near the end hand
 * the rebuilt view models to the page.
 */
public class TimelineStore extends Store implements TimelineViewData {

    /**
     * Action names that callers post to reach the UIHandlers below; each handler's canHandle
     * compares the whole name with equals, so a caller must use these constants rather than a
     * similar string.
     */
    public static final String ACTION_ADD_MEDIA = "action_add_media";
    public static final String ACTION_TAKE_PHOTO = "action_take_photo";
    public static final String ACTION_IMPORT_LOCAL = "action_import_local";
    public static final String ACTION_MORE_ALBUM = "action_more_album";
    public static final String ACTION_IMPORT_CLOUD = "action_import_cloud_album";
    public static final String ACTION_CLICK_PHOTO = "action_click_photo";
    public static final String ACTION_IMPORT_MEDIA_TO_TIMELINE = "action_import_media_to_timeline";
    public static final String ACTION_RECEIVE_DELETE = "action_receive_delete";

    /**
     * Raw service data from which the view models are rebuilt. They start as empty instances so
     * that a refresh can run before the first load; later they are replaced wholesale by action
     * results, which may be null, and the refresh methods allow for that.
     */
    private BestPhotoResponse bestPhotoResponse = new BestPhotoResponse();
    private StretchPhotoInfo stretchPhotoInfo = new StretchPhotoInfo();
    private ArrayList<TimelineResponse> timelineResponseList = new ArrayList<TimelineResponse>();
    /**
     * Float data is kept apart from stretchPhotoInfo: it is replaced only when loadFloatListener
     * gets a non-empty list whose status is not 2, and it is never cleared afterwards.
     */
    private StretchPhotoInfo floatData = new StretchPhotoInfo();

    /**
     * View models exposed by the getters. Each refresh method builds a new object instead of
     * changing the old one, so a reference held by the page shows the state at the time it was
     * fetched.
     */
    private BestPhotoGroup bestPhotoGroup = new BestPhotoGroupEntity();
    private StretchPhotoGroup stretchPhotoGroup = new StretchPhotoGroupEntity();
    private TimelineTree timelineTree = new TimelineTreeEntity();

    /**
     * Starts as a blank response until initCurrentBaby finds a baby in the BabyManager; its id
     * tags every refresh action and is checked by checkIsCurrentBaby when results come back.
     */
    private BabyResponse currentBabyResponse = new BabyResponse();
    /**
     * Devices of the current baby. An empty list turns off stretch photo refreshes, float loading,
     * the cloud album entry and the more-album screen; it is replaced only by a non-null list from
     * the DeviceManager.
     */
    private ArrayList<DeviceResponse> deviceResponseList = new ArrayList<DeviceResponse>();

    /**
     * Time of the last successful float load in milliseconds, persisted through TimelineService;
     * loadFloat treats 0 as never loaded.
     */
    private long lastLoadFloatSuccessTime = 0;
    /**
     * True when the add-media request came from the page-wide entry and false when it came from
     * one day; set by addMediaHandler and read later by both import handlers, which is why it
     * outlives the request.
     */
    private AtomicBoolean clickAddMedia = new AtomicBoolean(true);
    /**
     * Index into timelineResponseList of the day whose add entry was tapped; read only when
     * clickAddMedia is false, and it must still point at that day when an import handler runs.
     */
    private int currentAddPosition = 0;
    private boolean showIndexPage = true;
    /**
     * True until the first successful float load in this store's lifetime, so loadFloat asks for a
     * load on the first check even when the persisted time is recent.
     */
    private AtomicBoolean isResetLoadFloat = new AtomicBoolean(true);

    public TimelineStore() {
        // Field initializers run before the constructor body, so deviceManager, babyManager and
        // every handler and listener field below are already set here even though they are
        // declared later in the class.
        deviceManager.addDeviceListener(deviceListenerAdapter);
        // The persisted float time must be read before any loadFloat check, or the 10-minute
        // throttle would start from 0 and always ask for a load.
        initLoadFloat();
        // Loads the current baby and its device list but posts nothing; the page must still call
        // loadBabyData to fetch any data.
        initCurrentBaby();
        // Listeners match action names by exact string, including the embedded and trailing spaces
        // such as "lorreno.action.timeline. ACTION_REFRESH_TIMELINE ". Any name posted elsewhere
        // must be copied character for character, or no listener will receive it.
        addActionListener(getCacheDataListener);
        addActionListener(refreshBestPhotoListener);
        addActionListener(refreshStretchPhotoListener);
        addActionListener(refreshTimelineListener);
        addActionListener(loadMoreTimelineListener);
        addActionListener(checkLocalTimelineListener);
        addActionListener(loadFloatListener);
        addActionListener(startUploadListener);
        addActionListener(editTimelineListener);
        addActionListener(checkCurrentDayListener);
        addActionListener(refreshOneDayListener);
        addActionListener(importStretchPhotoToTimelineListener);

        // Handlers produce the result of the actions they accept, whereas the listeners above only
        // react to results; both kinds are matched by action name.
        addActionHandler(babyChangeHandler);
        addActionHandler(addMediaHandler);
        addActionHandler(importLocalAlbumHandler);
        addActionHandler(importCloudAlbumHandler);
        addActionHandler(takePhotoHandler);
        addActionHandler(moreAlbumHandler);
        addActionHandler(clickPhotoHandler);
        addActionHandler(importToTimelineHandler);
        addActionHandler(receiveUploadSuccessHandler);
        addActionHandler(receiveDeleteHandler);
        // Baby changes reach the store by two routes, this adapter and the "baby_change" action
        // handler, and both run the same initCurrentBaby and loadBabyData pair.
        babyManager.addBabyListener(babyListenerAdapter);
    }

    /**
     * The id every posted refresh carries as its first argument, so results can be matched to the
     * baby that was current when they were asked for.
     */
    public long getCurrentBabyId() {
        return currentBabyResponse.getBabyId();
    }
    public BabyResponse getCurrentBabyResponse() {
        return currentBabyResponse;
    }

    /**
     * Restores the persisted float time and index-page flag, so the float throttle and the index
     * page choice carry over when the store is created again.
     */
    private void initLoadFloat() {
        TimelineService timelineService = LCBusiness.getService(TimelineService.class);
        lastLoadFloatSuccessTime = timelineService.getLastLoadFloatSuccessTime();
        showIndexPage = timelineService.showIndexPage();
        LogUtil.d("50339", " initLoadFloat lastLoadFloatSuccessTime : " + lastLoadFloatSuccessTime + " showIndexPage : " + showIndexPage);
    }


    /**
     * Stamps the current time in memory and in TimelineService, and also sets the persisted
     * index-page flag; the in-memory showIndexPage field keeps its value until setShowIndexPage of
     * this class is called or the store is rebuilt.
     */
    public void setLastLoadFloatTime() {
        TimelineService timelineService = LCBusiness.getService(TimelineService.class);
        lastLoadFloatSuccessTime = System.currentTimeMillis();
        timelineService.setLastLoadSuccessTime(lastLoadFloatSuccessTime);
        timelineService.setShowIndexPage();
    }

    /**
     * Acts only when the manager returns a non-null baby that is not equal to the one held. A null
     * result keeps the old baby, and the same baby again leaves the device list as it is. On a
     * change it also fills the BabyModuleCacheManager's current baby and reloads the devices for
     * the new id.
     */
    private void initCurrentBaby() {
        BabyResponse babyResponse = babyManager.getCurrentBaby();
        if (babyResponse != null && !babyResponse.equals(currentBabyResponse)) {
            this.currentBabyResponse = babyResponse;
            BabyInfo babyInfo = new BabyInfo(currentBabyResponse.getBabyId(), currentBabyResponse.getBabyName(), currentBabyResponse.getBirthday(), currentBabyResponse.getSex(), currentBabyResponse.getRoleId(), currentBabyResponse.getRoleName(), currentBabyResponse.getAvatarUrl());
            BabyModuleCacheManager.getInstance().setCurrentBaby(babyInfo);
            initCurrentBabyDeviceList();
        }
    }

    /**
     * A null list from the manager leaves the previous device list in place instead of blanking
     * it, so the device-gated features keep their last state.
     */
    private void initCurrentBabyDeviceList() {
        ArrayList<DeviceResponse> deviceResponseList = deviceManager.getBabyDeviceList(getCurrentBabyId());
        LogUtil.d("50339", " initCurrentBabyDeviceList deviceResponseList : " + deviceResponseList);
        if (deviceResponseList != null) {
            this.deviceResponseList = deviceResponseList;
        }
    }



    /**
     * An id of 0 is treated as no baby, and nothing is posted. The result returns through
     * getCacheDataListener, which applies the cached page and then calls refreshTimelineData to
     * fetch fresh data; this action name has no trailing space, unlike the refresh names.
     */
    public void loadBabyData() {
        long babyId = getCurrentBabyId();
        if (babyId == 0) {
            LogUtil.d("50339", " loadBabyData currentBabyId is 0 then return ");
        } else {
            Action getInitDataAction = new ActionBuilder().actionName("lorreno.action.timeline. ACTION_GET_DATA_FROM_CACHE").args(babyId).build();
            post(getInitDataAction);
        }
    }

    /**
     * Posts the three refresh requests independently, each tagged with the baby id. The stretch
     * photo request is skipped without devices, so stretchPhotoGroup then keeps whatever the cache
     * or an earlier load produced.
     */
    public void refreshTimelineData() {
        long babyId = getCurrentBabyId();
        Action refreshBestPhotoAction = new ActionBuilder().actionName("lorreno.action.timeline. ACTION_REFRESH_BEST_PHOTO ").args(babyId).build();
        post(refreshBestPhotoAction);
        if (!deviceResponseList.isEmpty()) {
            Action refreshStretchPhotoAction = new ActionBuilder().actionName("lorreno.action.timeline. ACTION_REFRESH_STRETCH_PHOTO ").args(babyId).build();
            post(refreshStretchPhotoAction);
        }
        Action refreshTimelineAction = new ActionBuilder().actionName("lorreno.action.timeline. ACTION_REFRESH_TIMELINE ").args(babyId).build();
        post(refreshTimelineAction);
    }

    /**
     * Uses the date of the last day in the list as the paging cursor. The list is in the order
     * refreshTimeline last sorted it, plus any days added since; with an empty list nothing is
     * posted, so paging waits for the first timeline load.
     */
    public void loadMoreTimelineData() {
        long babyId = getCurrentBabyId();
        LogUtil.d("50339", " loadMoreTimelineData babyId : " + babyId + " timelineResponseList : " + timelineResponseList);
        if (timelineResponseList != null && !timelineResponseList.isEmpty()) {
            TimelineResponse timelineResponse = timelineResponseList.get(timelineResponseList.size() - 1);
            String lastDate = timelineResponse.getDate();
            Action loadMoreAction = TimelineActionFactory.createAction("lorreno.action.timeline. ACTION_LOAD_MORE", babyId, lastDate);
            post(loadMoreAction);
        }
    }

    /**
     * Position indexes timelineResponseList in its current sorted order, and positions at or past
     * the end are ignored. The day's date identifies the entry, and editTimelineListener later
     * writes the text to the day whose date matches the first value of the returned pair.
     */
    public void editTimelineText(int position, String editText) {
        long currentBabyId = getCurrentBabyId();
        if (position < timelineResponseList.size()) {
            String date = timelineResponseList.get(position).getDate();
            Action editTimelineText = TimelineActionFactory.createAction("lorreno.action.timeline. ACTION_COMMIT_EIDT_TIMELINE", currentBabyId, date, editText);
            post(editTimelineText);
        }
    }

    /**
     * The query window starts at the later of today's start and the last success and ends now,
     * both in whole seconds cast to int. For example, with today's start at 1,700,000,000,000 ms
     * and the last success at 1,700,000,600,000 ms, the window begins at 1,700,000,600 s, so only
     * photos newer than the last load are requested.
     */
    public void postLoadFloat() {
        long babyId = getCurrentBabyId();
        DateService dateService = LCBusiness.getService(DateService.class);
        long currrentDayStartTime = dateService.getTodayStartTime();
        long beginTime = Math.max(currrentDayStartTime, lastLoadFloatSuccessTime);
        LogUtil.d("50339", "　postLoadFloat　babyId　：" + babyId + " currrentDayStartTime : " + currrentDayStartTime + " beginTime : " + beginTime + " deviceResponseList : " + deviceResponseList);
        if (!deviceResponseList.isEmpty()) {
            Action loadFloatPhotoAction = new ActionBuilder().actionName("lorreno.action.timeline. ACTION_LOAD_FLOAT_DATA").args(babyId, (int) (beginTime / 1000), (int) (System.currentTimeMillis() / 1000)).build();
            post(loadFloatPhotoAction);
        }
    }

    /**
     * Clears the flag in memory and in TimelineService together, so the page and a later store
     * agree.
     */
    public void setShowIndexPage() {
        showIndexPage = false;
        TimelineService timelineService = LCBusiness.getService(TimelineService.class);
        timelineService.setShowIndexPage();
    }

    /**
     * Rebuilds all three view models before one notify, so the page never sees a mix of new and
     * old groups from the same data.
     */
    private void showUIData() {
        refreshBestPhoto();
        refreshStretchPhoto();
        refreshTimeline();
        notifyDataChanged();
    }

    /**
     * Argument 0 of every refresh action posted here is the baby id, so a result that arrives
     * after the baby changed is ignored rather than shown for the wrong baby.
     */
    private boolean checkIsCurrentBaby(Action action) {
        long actionBabyId = action.getLongArg(0);
        return actionBabyId == getCurrentBabyId();
    }

    private void refreshBestPhoto() {
        // Reset first so that a null response leaves an empty group rather than the previous
        // baby's photos; each item keeps only the thumbnail URL.
        bestPhotoGroup = new BestPhotoGroupEntity();
        if (bestPhotoResponse != null) {
            ArrayList<BestPhotoItem> photoItemList = new ArrayList<BestPhotoItem>();
            ArrayList<PhotoResponse> photoResponseList = bestPhotoResponse.getPhotoResponseList();
            if (photoResponseList != null) {
                for (PhotoResponse photoResponse : photoResponseList) {
                    BestPhotoItem bestPhotoItem = new BestPhotoItemEntity(photoResponse.getThumbUrl());
                    photoItemList.add(bestPhotoItem);
                }
            }
            bestPhotoGroup = new BestPhotoGroupEntity(bestPhotoResponse.getType(), bestPhotoResponse.getDate(), photoItemList);
        }
    }

    private void refreshStretchPhoto() {
        // Same pattern as refreshBestPhoto; the status copied into the group is what
        // addMediaHandler and loadFloat later compare with 2.
        stretchPhotoGroup = new StretchPhotoGroupEntity();
        if (stretchPhotoInfo != null) {
            ArrayList<StretchPhotoItem> stretchPhotoItemList = new ArrayList<StretchPhotoItem>();
            ArrayList<StretchPhotoResponse> stretchPhotoResponseList = stretchPhotoInfo.getStretchPhotoResponseList();
            if (stretchPhotoResponseList != null) {
                for (StretchPhotoResponse stretchPhotoResponse : stretchPhotoResponseList) {
                    StretchPhotoItem stretchPhotoItem = new StretchPhotoItemEntity(stretchPhotoResponse.getType(), stretchPhotoResponse.getThumbUrl());
                    stretchPhotoItemList.add(stretchPhotoItem);
                }
            }
            stretchPhotoGroup = new StretchPhotoGroupEntity(stretchPhotoInfo.getStatus(), stretchPhotoItemList);
        }
    }


    private void refreshTimeline() {
        // A null list yields an empty tree instead of the previous one.
        timelineTree = new TimelineTreeEntity();
        if (timelineResponseList != null) {
            // Sorts the shared list in place by TimelineResponse's natural order, so the positions
            // used by editTimelineText, addMediaHandler and the import handlers refer to this
            // order and not to the order the service returned.
            Collections.sort(timelineResponseList);
            ArrayList<TimelineGroup> timelineGroupList = new ArrayList<TimelineGroup>();
            for (TimelineResponse timelineResponse : timelineResponseList) {
                ArrayList<TimelineRecordResponse> timelineRecordResponseList = timelineResponse.getTimelineRecordResponseList();
                ArrayList<TimelineItem> timelineItemList = new ArrayList<>();
                if (timelineRecordResponseList != null) {
                    // Records within a day are sorted newest first by mRecordComparotor before
                    // being turned into items, which also changes the stored record lists in
                    // place.
                    Collections.sort(timelineRecordResponseList, mRecordComparotor);
                    for (TimelineRecordResponse timelineRecordResponse : timelineRecordResponseList) {
                        TimelineItem timelineItem = new TimelineItemEntity(timelineRecordResponse.getType(), timelineRecordResponse.getThumbUrl(), timelineRecordResponse.getDecCode());
                        timelineItemList.add(timelineItem);
                    }
                }
                TimelineGroup timelineGroup = new TimelineGroupEntity(timelineResponse.getMark(), timelineResponse.getDate(), timelineResponse.getText(), timelineItemList);
                timelineGroupList.add(timelineGroup);
            }
            timelineTree = new TimelineTreeEntity(1, timelineGroupList);
        }
    }


    /**
     * Looked up once when the store is created; the constructor registers listeners on these same
     * instances.
     */
    private BabyManager babyManager = LCMemory.getManager(BabyManager.class);
    private DeviceManager deviceManager = LCMemory.getManager(DeviceManager.class);
    /**
     * 监听宝贝变更
     */
    private UIHandler babyChangeHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            // Reacts to the same event as babyListenerAdapter, so a baby change announced as an
            // action reloads the page the same way.
            return "baby_change".equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            initCurrentBaby();
            loadBabyData();
            return true;
        }
    };


    private UIHandler moreAlbumHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_MORE_ALBUM.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // Without a device the action gets error code -1 and no result, so the caller has
            // nothing to open; otherwise an intent carrying a watch-mode cloud album configuration
            // (mode 2, patch ids 4, 2, 1) is returned.
            if (deviceResponseList.isEmpty()) {
                action.setErrorCode(-1);
            } else {
                ArrayList<Integer> patchIdList = new ArrayList<Integer>();
                patchIdList.add(4);
                patchIdList.add(2);
                patchIdList.add(1);

                CloudAlbumConfiguration cloudAlbumConfiguration = new CloudAlbumConfiguration.Builder()
                        .setMode(2)
                        .setWatchModeConfiguration(new WatchModeConfiguration())
                        .setPatchIdList(patchIdList)
                        .build();

                Intent intent = new Intent();
                intent.putExtra("import_cloud_configuration", cloudAlbumConfiguration);
                action.setResult(intent);
            }
            return true;
        }


    };



    private UIHandler addMediaHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_ADD_MEDIA.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // Argument 0 chooses the page-wide entry (true) or a day's entry (false); argument 1
            // is the day index. Both are kept in fields because the import handlers run in a later
            // action and read them.
            clickAddMedia.set(action.getBooleanArg(0));
            currentAddPosition = action.getIntArg(1);
            boolean hasCloudAblumPermission = true;
            // A stretch photo group with status 2 hides the cloud album entry; so does an empty
            // device list, through showPhotoList.
            if (getStretchPhotoGroup() != null && getStretchPhotoGroup().getStatus() == 2) {
                hasCloudAblumPermission = false;
            }
            AddMediaDialog.Builder builder = new AddMediaDialog.Builder();
            if (clickAddMedia.get()) {
                builder.setShowLocalAlbumEntry(true)
                        .setShowCloudAlbumEntry(showPhotoList() && hasCloudAblumPermission)
                        .setShowTakePhotoEntry(true);
                action.setResult(builder);
            } else {
                // The day branch needs currentAddPosition to be a valid index into
                // timelineResponseList; the take-photo entry is shown only when that day's date
                // string equals DateService's current date string, so a past day offers local and
                // cloud import only.
                TimelineResponse timelineResponse = timelineResponseList.get(currentAddPosition);
                String date = timelineResponse.getDate();
                String nowDate = LCBusiness.getService(DateService.class).getDateNow("");
                builder.setShowLocalAlbumEntry(true)
                        .setShowCloudAlbumEntry(showPhotoList() && hasCloudAblumPermission)
                        .setShowTakePhotoEntry(date != null && date.equals(nowDate));
                action.setResult(builder);
            }
            return true;
        }
    };


    private UIHandler importLocalAlbumHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_IMPORT_LOCAL.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // -1 leaves the picker without a date limit for the page-wide entry; for a day entry
            // the day's date string is converted to a long and passed as the limit, which needs
            // addMediaHandler to have stored that day first.
            long dateLimit = -1;
            if (!clickAddMedia.get()) {
                TimelineResponse timelineResponse = timelineResponseList.get(currentAddPosition);
                String date = timelineResponse.getDate();
                dateLimit = Utils.convertDateStrToLong(date);
            }
            // Up to 49 items, with video duration bounds of 5 and 120 passed to the picker; the
            // empty-album tip differs between the page-wide and the one-day case.
            ImportLocalConfiguration importLocalConfiguration = new ImportLocalConfiguration.Builder()
                    .setFilterRepeat(false)
                    .setMaxSelectNum(49)
                    .setMinVideoDuration(5)
                    .setMaxVideoDuration(120)
                    .setSelectType(3)
                    .setDateLimit(dateLimit)
                    .setEmptyAlbumTipRes(clickAddMedia.get() ? R.string.null_data_text : R.string.null_data_text_from_oneday)
                    .build();
            Intent intent = new Intent();
            intent.putExtra("import_local_configuration", importLocalConfiguration);
            action.setResult(intent);
            return true;
        }
    };


    private UIHandler importCloudAlbumHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_IMPORT_CLOUD.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // Same date limit rule as the local import: -1 for the page-wide entry, the selected
            // day's date otherwise.
            long dateLimit = -1;
            if (!clickAddMedia.get()) {
                TimelineResponse timelineResponse = timelineResponseList.get(currentAddPosition);
                String date = timelineResponse.getDate();
                dateLimit = Utils.convertDateStrToLong(date);
            }
            ArrayList<Integer> patchIdList = new ArrayList<Integer>();
            patchIdList.add(3);
            patchIdList.add(1);

            ImportModeConfiguration importModeConfiguration = new ImportModeConfiguration.Builder()
                    .setFilterRepeat(false)
                    .setMaxSelectNum(49)
                    .setSelectType(3)
                    .setDateLimit(dateLimit)
                    .build();

            // Import mode (mode 1) with patch ids 3 and 1, unlike the watch mode that
            // moreAlbumHandler builds; the intent extra key is the same, so the album screen
            // receives it under one name.
            CloudAlbumConfiguration cloudAlbumConfiguration = new CloudAlbumConfiguration.Builder()
                    .setMode(1)
                    .setPatchIdList(patchIdList)
                    .setImportModeConfiguration(importModeConfiguration)
                    .build();

            Intent intent = new Intent();
            intent.putExtra("import_cloud_configuration", cloudAlbumConfiguration);
            action.setResult(intent);
            return true;
        }
    };


    private UIHandler takePhotoHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_TAKE_PHOTO.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // Returns only an intent with record type 3; the captured media comes back later as a
            // TYPE_LIVE import.
            Intent intent = new Intent();
            intent.putExtra("extra_key_record_type", 3);
            action.setResult(intent);
            return true;
        }
    };




    private UIHandler clickPhotoHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_CLICK_PHOTO.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // Argument 1 is the tapped index in the stretch photo list, and argument 0 is not read
            // here. The handler needs stretchPhotoInfo to hold a list with that index and at least
            // one device, because the first device describes the source of every photo.
            int position = action.getIntArg(1);
            ArrayList<StretchPhotoResponse> stretchPhotoResponseList = stretchPhotoInfo.getStretchPhotoResponseList();
            StretchPhotoResponse stretchPhotoResponse = stretchPhotoResponseList.get(position);


            Intent intent = new Intent();
            intent.putExtra("type", 2);
            intent.putExtra("cloud_video_type", CloudVideoInfo.CLOUD_VIDEO_TYPE_DEFAULT);
            intent.putExtra("is_load_next_day", false);
            // Stretch photo timestamps are in seconds and the viewer gets milliseconds; a
            // timestamp of 1,700,000,000 becomes 1,700,000,000,000.
            intent.putExtra("date", stretchPhotoResponse.getTimeStamp() * 1000L);
            DeviceResponse deviceResponse = deviceResponseList.get(0);
            DeviceInfo mDeviceInfo = new DeviceInfo(deviceResponse.getBabyId(), deviceResponse.getDeviceType(), deviceResponse.getDeviceId(), deviceResponse.getModel(), deviceResponse.getDeviceName(), deviceResponse.getCoverUrl(), "");
            ArrayList<CloudPhotoInfo> cloudPhotoInfos = new ArrayList<CloudPhotoInfo>();
            // The whole list is converted, not just the tapped photo, so the viewer can page
            // through all of them starting at position.
            for (StretchPhotoResponse item : stretchPhotoResponseList) {
                CloudPhotoInfo photoInfo = new CloudPhotoInfo(currentBabyResponse.getBabyId(), item.getPhotoId(), item.getTimeStamp(), item.getType(), item.getThumbUrl(), item.getSrcUrl());
                cloudPhotoInfos.add(photoInfo);
            }
            intent.putExtra("device_info", mDeviceInfo);
            intent.putExtra("id", stretchPhotoResponse.getPhotoId());
            intent.putExtra("position", position);
            // The id of the last photo is passed on, and more data is reported only when the list
            // holds more than 8 photos: 9 photos give true, 8 give false.
            intent.putExtra("last_id", stretchPhotoResponseList.get(stretchPhotoResponseList.size() - 1).getPhotoId());
            intent.putExtra("has_more_data", stretchPhotoResponseList.size() > 8 ? true : false);
            intent.putExtra("list", cloudPhotoInfos);
            action.setResult(intent);
            return true;

        }
    };



    private UIHandler importToTimelineHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_IMPORT_MEDIA_TO_TIMELINE.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // Argument 0 is one of TYPE_LOCAL, TYPE_CLOUD or TYPE_LIVE; argument 1 carries the
            // media, whose class depends on that type.
            int srcType = action.getIntArg(0);
            ArrayList<TimelineUploadInfo> timelineUploadInfoList = new ArrayList<TimelineUploadInfo>();
            switch (srcType) {
                // A live capture is a single MediaInfo. Type 1 is a video, whose cover is its
                // thumbnail and whose duration is divided by 1000; anything else is sent as a JPEG
                // with the file itself encoded as the cover. The creation time is the current time
                // in seconds, because the capture just happened.
                case TYPE_LIVE:
                    MediaInfo mediaInfo = action.getArg(1, MediaInfo.class);
                    String contentType;
                    int duration = 0;
                    String coverBinaryBase64;
                    if (mediaInfo.getType() == 1) {
                        contentType = "video/mp4";
                        Bitmap videoBitmap = Utils.getVideoThumbnail(mediaInfo.getPath());
                        coverBinaryBase64 = PictureUtil.bitmapToString(videoBitmap);
                        duration = (int) (Utils.getDurationOfVideo(mediaInfo.getPath()) / 1000);
                    } else {
                        contentType = "image/jpeg";
                        coverBinaryBase64 = PictureUtil.bitmapToString(mediaInfo.getPath());
                    }
                    TimelineUploadFileEntity timelineUploadFileEntity = new TimelineUploadFileEntity(contentType, mediaInfo.getPath(), (int)(System.currentTimeMillis() / 1000), duration, 0, 0, coverBinaryBase64);
                    ArrayList<TimelineUploadFileEntity> timelineUploadFileEntities = new ArrayList<TimelineUploadFileEntity>();
                    timelineUploadFileEntities.add(timelineUploadFileEntity);
                    // The last argument 0 marks an upload from a local file;
                    // checkLocalTimelineListener reads that type and uses the local path as both
                    // source and thumbnail of the placeholder record.
                    TimelineUploadInfo timelineUploadInfo = new TimelineUploadInfo(mediaInfo.getId(), timelineUploadFileEntities, currentBabyResponse.getBabyId(), 0);
                    timelineUploadInfoList.add(timelineUploadInfo);
                    break;
                case TYPE_CLOUD:
                    // Each cloud item becomes its own upload info with type 1, which
                    // checkLocalTimelineListener turns into a placeholder that shows the item's
                    // URLs.
                    ArrayList<CloudAlbumResponse> cloudAlbumResponseList = action.getArg(1, ArrayList.class);
                    for (CloudAlbumResponse cloudAlbumResponse : cloudAlbumResponseList) {
                        String cloudContentType = "image/jpeg";
                        // Media type 2 is sent as MP4 video and every other value as JPEG.
                        if (cloudAlbumResponse.getMediaType() == 2) {
                            cloudContentType = "video/mp4";
                        }
                        String source = "";
                        int createDate = 0;
                        String srcUrl = "";
                        String thumbUrl = cloudAlbumResponse.getThumbUrl();
                        // Items with resource type 1 must be CloudPictureResponse instances, since
                        // they are cast to read the timestamp and source URL. Type 3 and all other
                        // types use the thumbnail URL as the source and derive creation seconds
                        // from the item's date string; only the source label differs.
                        if (cloudAlbumResponse.getResType() == 1) {
                            source = "cloudPhoto";
                            CloudPictureResponse cloudPictureResponse = (CloudPictureResponse)cloudAlbumResponse;
                            createDate = cloudPictureResponse.getTs();
                            srcUrl = cloudPictureResponse.getSrcUrl();
                        } else if (cloudAlbumResponse.getResType() == 3) {
                            source = "synopsisVideo";
                            srcUrl = thumbUrl;
                            createDate = (int)(Utils.convertDateStrToLong(cloudAlbumResponse.getDate()) / 1000);
                        } else {
                            source = "cloudPhoto";
                            srcUrl = thumbUrl;
                            createDate = (int)(Utils.convertDateStrToLong(cloudAlbumResponse.getDate()) / 1000);
                        }
                        TimelineUploadFileEntity cloudUploadFileEntity = new TimelineUploadFileEntity(cloudContentType, "", cloudAlbumResponse.getId(), source, createDate, srcUrl, thumbUrl);
                        ArrayList<TimelineUploadFileEntity> cloudUploadFileEntities = new ArrayList<TimelineUploadFileEntity>();
                        cloudUploadFileEntities.add(cloudUploadFileEntity);
                        TimelineUploadInfo cloudTimelineUploadInfo = new TimelineUploadInfo(cloudAlbumResponse.getId(), cloudUploadFileEntities, currentBabyResponse.getBabyId(), 1);
                        timelineUploadInfoList.add(cloudTimelineUploadInfo);
                    }
                break;
                case TYPE_LOCAL:
                    // Local picks follow the live path, except that type 2 means video here, and
                    // creation time and duration come from the album entry divided by 1000, along
                    // with its width and height.
                    ArrayList<LocalAlbumResponse> localAlbumResponseList = action.getArg(1, ArrayList.class);
                    for (LocalAlbumResponse localAlbumResponse : localAlbumResponseList) {
						String contentType2;
                        String coverBinaryBase642;
                        if (localAlbumResponse.getType() == 2) {
                            contentType2 = "video/mp4";
                            Bitmap videoBitmap = Utils.getVideoThumbnail(localAlbumResponse.getPath());
                            coverBinaryBase642 = PictureUtil.bitmapToString(videoBitmap);
                        } else {
                            contentType2 = "image/jpeg";
                            coverBinaryBase642 = PictureUtil.bitmapToString(localAlbumResponse.getPath());
                        }
                        TimelineUploadFileEntity tUploadFileEntity = new TimelineUploadFileEntity(contentType2, localAlbumResponse.getPath(), localAlbumResponse.getCreateTime() / 1000,
								                                                                 localAlbumResponse.getDuration() / 1000, localAlbumResponse.getWidth(), localAlbumResponse.getHeight(), coverBinaryBase642);
                        ArrayList<TimelineUploadFileEntity> tUploadFileEntities = new ArrayList<TimelineUploadFileEntity>();
                        tUploadFileEntities.add(tUploadFileEntity);
                        TimelineUploadInfo tTimelineUploadInfo = new TimelineUploadInfo(localAlbumResponse.getId(), tUploadFileEntities, currentBabyResponse.getBabyId(), 0);
                        timelineUploadInfoList.add(tTimelineUploadInfo);
                    }
                    break;
                default:
                    // An unknown type is only logged, and the upload action below is still posted
                    // with an empty list.
                    LogUtil.e("50339"," ACTION_IMPORT_MEDIA_TO_TIMELINE unknown srcType : " + srcType);
                    break;
            }
            LogUtil.d("50339", " start upload with IO handler ");
            // The upload itself is done by whoever receives this action; startUploadListener then
            // asks for a check-local pass, so the pending items show up as placeholders.
            Action startImportAction = TimelineActionFactory.createAction("lorreno.action.timeline.upload.ACTION_START_UPLOADINFO", timelineUploadInfoList);
            post(startImportAction);
            return true;
        }
    };


    /**
     * Source types read from argument 0 of ACTION_IMPORT_MEDIA_TO_TIMELINE.
     */
    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_CLOUD = 2;
    public static final int TYPE_LIVE = 3;


    private UIHandler receiveUploadSuccessHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return "lorreno.action.timeline.ACTION_INFORM_TIMELINE_TO_REFRESH".equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {

            // The pair's first value is the upload id and the second the record id the server
            // returned; a null pair changes nothing.
            Pair<Long, Long> resultPair = (Pair<Long, Long>)action.getArg(0);
            LogUtil.d("50339", " ACTION_INFORM_TIMELINE_TO_REFRESH onHandled resultPair : " + resultPair);
            if (resultPair != null) {
                LogUtil.d("50339", " ACTION_INFORM_TIMELINE_TO_REFRESH onHandled resultPair uploadId : " + resultPair.first + " recorId : " + resultPair.second);
                // Placeholder records are created with their upload id, so this search finds them
                // by comparing record ids with the upload id.
                for (TimelineResponse latestTime : timelineResponseList) {
                    ArrayList<TimelineRecordResponse> timelineRecordResponses = latestTime.getTimelineRecordResponseList();
                    for (TimelineRecordResponse timelineRecordResponse : timelineRecordResponses) {
                        if (timelineRecordResponse.getRecordId() == resultPair.first) {
                            LogUtil.d("50339", " ACTION_INFORM_TIMELINE_TO_REFRESH onHandled find this local record timelineRecordResponse : " + timelineRecordResponse);
                            // A second value of 0 only clears the local flag and stops at once.
                            // Any other value becomes the record's id, and a one-day load is
                            // posted with the baby id, the day's date and the new id, so
                            // checkCurrentDayListener can swap in the server's copy of the record.
                            if (resultPair.second == 0) {
                                timelineRecordResponse.setLocal(false);
                                return true;
                            } else if (resultPair.second != 0) {
                                timelineRecordResponse.setRecordId(resultPair.second);
                                LogUtil.d("50339", " ACTION_INFORM_TIMELINE_TO_REFRESH onHandled checkCurrentDayAction ");
                                Action checkCurrentDayAction = new ActionBuilder().args(getCurrentBabyId(), latestTime.getDate(), resultPair.second).actionName("lorreno.action.timeline. ACTION_LOAD_ONE_DAY").build();
                                post(checkCurrentDayAction);
                            }
                            // Leaves only the current day's record loop; the search goes on
                            // through the later days.
                            break;
                        }
                    }
                }
            }
            return true;
        }
    };




    private UIHandler receiveDeleteHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_RECEIVE_DELETE.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // Argument 0 is the deleted record id and argument 1 a time in milliseconds that is
            // turned into the same date string form the days use.
            long deleteRecordId = action.getLongArg(0);
            String deleteDay = Utils.convertToDateStr(action.getLongArg(1), "");
            LogUtil.d("50339", " ACTION_RECEIVE_DELETE handle deleteRecordId : " + deleteRecordId + " deleteDay : " + deleteDay);
            TimelineResponse timelineResponse = null;
            for (TimelineResponse latestTime : timelineResponseList) {
                if (latestTime.getDate().equals(deleteDay)) {
                    timelineResponse = latestTime;
                    break;
                }
            }
            LogUtil.d("50339", " find deleteDay timeline record : timelineResponse : " + timelineResponse);
            if (timelineResponse != null) {
                TimelineRecordResponse deleteTimelineRecordResponse = null;
                // The loop does not stop at the first hit, so if two records share the id, the
                // last one is removed.
                for (TimelineRecordResponse timelineRecordResponse : timelineResponse.getTimelineRecordResponseList()) {
                    if (timelineRecordResponse.getRecordId() == deleteRecordId) {
                        deleteTimelineRecordResponse = timelineRecordResponse;
                    }
                }
                LogUtil.d("50339", " find deleteDay timeline record timelineRecordResponse : " + deleteTimelineRecordResponse);
                if (deleteTimelineRecordResponse != null) {
                    //如果天内容记录小于4，则不再刷新单天，直接刷新全部
                    LogUtil.d("50339", " find deleteDay timeline record timelineResponse size : " + timelineResponse.getTimelineRecordResponseList().size());
                    timelineResponse.getTimelineRecordResponseList().remove(deleteTimelineRecordResponse);
                    // The remaining count chooses the path. With 5 records before the delete, 4
                    // remain and a one-day refresh is posted. With 3 left, the tree is rebuilt
                    // locally. With 0 left, the day is removed, and if no days remain a full
                    // timeline refresh is posted.
                    if (timelineResponse.getTimelineRecordResponseList().size() >= 4) {
                        Action checkCurrentDayAction = new ActionBuilder().args(getCurrentBabyId(), timelineResponse.getDate()).actionName("action_refresh_one_Day").build();
                        post(checkCurrentDayAction);
                    } else if (timelineResponse.getTimelineRecordResponseList().size() == 0) {
                        timelineResponseList.remove(timelineResponse);
                        LogUtil.d("50339", " ACTION_RECEIVE_DELETE handle timelineResponseList size : " + timelineResponseList.size());
                        if (timelineResponseList.size() == 0) {
                            Action refreshTimelineAction = new ActionBuilder().actionName("lorreno.action.timeline. ACTION_REFRESH_TIMELINE ").args(getCurrentBabyId()).build();
                            post(refreshTimelineAction);
                        } else {
                            refreshTimeline();
                            Action checkLocalAction = new ActionBuilder().actionName("lorreno.action.timeline. ACTION_CHECK_LOCAL_TIMELINE").build();
                            // The check-local action is handed to notifyDataChanged rather than
                            // post, so checkLocalTimelineListener does not run for it.
                            notifyDataChanged(checkLocalAction);
                        }
                    } else {
                        refreshTimeline();
                        Action checkLocalAction = new ActionBuilder().actionName("lorreno.action.timeline. ACTION_CHECK_LOCAL_TIMELINE").build();
                        notifyDataChanged(checkLocalAction);
                    }
                }
            }
            return true;
        }
    };










    private DefaultActionListener getCacheDataListener = new DefaultActionListener() {
        @Override
        public boolean isListening(Action action) {
            return "lorreno.action.timeline. ACTION_GET_DATA_FROM_CACHE".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            // Takes no error or baby check and expects a non-null page response; all three raw
            // sources are replaced together.
            TimelinePageResponse timelinePageResponse = action.getResult(TimelinePageResponse.class);
            bestPhotoResponse = timelinePageResponse.getBestPhotoResponse();
            stretchPhotoInfo = timelinePageResponse.getStretchPhotoInfo();
            timelineResponseList = timelinePageResponse.getTimelineResponseList();
            // Shows the cached page before asking for fresh data, so the page has content while
            // the three refreshes are running.
            showUIData();
            refreshTimelineData();
            return true;
        }
    };

    private DefaultActionListener refreshBestPhotoListener = new DefaultActionListener() {
        @Override
        public boolean isListening(Action action) {
            return "lorreno.action.timeline. ACTION_REFRESH_BEST_PHOTO ".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            // An error or a result for another baby keeps the previous best photos; only a
            // matching success rebuilds and notifies.
            if (!action.hasError() && checkIsCurrentBaby(action)) {
                bestPhotoResponse = action.getResult(BestPhotoResponse.class);
                refreshBestPhoto();
                notifyDataChanged(action);
            }
            return true;
        }
    };


    private DefaultActionListener refreshStretchPhotoListener = new DefaultActionListener() {
        @Override
        public boolean isListening(Action action) {
            return "lorreno.action.timeline. ACTION_REFRESH_STRETCH_PHOTO ".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            // Same rule as for best photos; the status stored here also decides whether the
            // add-media dialog offers the cloud album and whether loadFloat asks for data.
            if (!action.hasError() && checkIsCurrentBaby(action)) {
                stretchPhotoInfo = action.getResult(StretchPhotoInfo.class);
                refreshStretchPhoto();
                notifyDataChanged(action);
            }
            return true;
        }
    };

    private DefaultActionListener refreshTimelineListener = new DefaultActionListener() {
        @Override
        public boolean isListening(Action action) {
            return "lorreno.action.timeline. ACTION_REFRESH_TIMELINE ".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            // The baby check comes before the error check, so errors for a baby that is no longer
            // current are ignored too.
            if (!checkIsCurrentBaby(action)) {
                LogUtil.d("50339", " ACTION_REFRESH_TIMELINE onhandled but baby change ");
            } else {
                if (action.hasError()) {
                    int errorCode = action.getErrorCode();
                    LogUtil.d("50339", " ACTION_REFRESH_TIMELINE errorCode : " + errorCode);
                    // Error 1114 posts inform_current_baby_delete with the current baby; every
                    // other error is only logged and the old days stay.
                    if (errorCode == 1114) {
                        Action informToShowBabyDeleteDialogAction = TimelineActionFactory.createAction("inform_current_baby_delete", currentBabyResponse);
                        post(informToShowBabyDeleteDialogAction);
                    }
                } else {
                    // The tree is not rebuilt here; the check-local pass merges pending uploads
                    // into the new list first and then calls refreshTimeline, so placeholders are
                    // not lost on refresh.
                    timelineResponseList = action.getResult(ArrayList.class);
                    LogUtil.d("50339", " ACTION_REFRESH_TIMELINE onHandled timelineResponseList : " + timelineResponseList);
                    Action checkLocalTimelineAction = new ActionBuilder().actionName("lorreno.action.timeline. ACTION_CHECK_LOCAL_TIMELINE").args(getCurrentBabyId()).build();
                    post(checkLocalTimelineAction);
                }
            }
            return true;
        }
    };


    private DefaultActionListener loadMoreTimelineListener = new DefaultActionListener() {
        @Override
        public boolean isListening(Action action) {
            return "lorreno.action.timeline. ACTION_LOAD_MORE".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            if (!action.hasError() && checkIsCurrentBaby(action)) {
                ArrayList<TimelineResponse> moreTimelineResponseList = (ArrayList<TimelineResponse>) action.getResult(ArrayList.class);
                // Days already in the list (by TimelineResponse equals) are skipped, so
                // overlapping pages do not add duplicate days; an empty page posts nothing and
                // leaves the tree as it is.
                if (!moreTimelineResponseList.isEmpty()) {
                    for (TimelineResponse moreTimelineResponse : moreTimelineResponseList) {
                        if (!timelineResponseList.contains(moreTimelineResponse)) {
                            timelineResponseList.add(moreTimelineResponse);
                        }
                    }
                    Action checkLocalTimelineAction = new ActionBuilder().actionName("lorreno.action.timeline. ACTION_CHECK_LOCAL_TIMELINE").args(getCurrentBabyId()).build();
                    post(checkLocalTimelineAction);
                }
            }
            return true;
        }
    };



    private DefaultActionListener checkLocalTimelineListener = new DefaultActionListener() {
        @Override
        public boolean isListening(Action action) {
            return "lorreno.action.timeline. ACTION_CHECK_LOCAL_TIMELINE".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            // The result is the list of pending uploads. When it is null or empty, the stored
            // records are left as they are and only the tree is rebuilt and the page notified.
            ArrayList<TimelineUploadInfo> timelineUploadInfos = action.getResult(ArrayList.class);
            ArrayList<TimelineRecordResponse> localtimelineRecordResponses = new ArrayList<>();
            if (timelineUploadInfos != null && !timelineUploadInfos.isEmpty()) {
                // drop previously added local records before re-adding the pending uploads
                if (timelineResponseList != null && !timelineResponseList.isEmpty()) {
                    for (TimelineResponse timelineResponse : timelineResponseList) {
                        localtimelineRecordResponses.clear();
                        ArrayList<TimelineRecordResponse> timelineRecordResponses = timelineResponse.getTimelineRecordResponseList();
                        for (TimelineRecordResponse timelineRecordResponse : timelineRecordResponses) {
                            if (timelineRecordResponse.isLocal()) {
                                localtimelineRecordResponses.add(timelineRecordResponse);
                            }
                        }
                        timelineRecordResponses.removeAll(localtimelineRecordResponses);
                    }
                }
                // Only the first file of each upload info is used. Its creation time is in
                // seconds, so it is multiplied by 1000 before being turned into a date string;
                // 1,700,000,000 becomes 1,700,000,000,000 ms, and its date string is compared with
                // each day's date.
                for (TimelineUploadInfo timelineUploadInfo : timelineUploadInfos) {
                    int type = timelineUploadInfo.getType();
                    TimelineUploadFileEntity timelineUploadFileEntity = timelineUploadInfo.getUploadFileList().get(0);
                    long createDate = timelineUploadFileEntity.getCreateDate();
                    String formatedTime = Utils.convertToDateStr(createDate * 1000, "");
                    TimelineResponse timelineResponse = null;
                    ArrayList<TimelineRecordResponse> timelineRecordResponses = null;
                    for (TimelineResponse tmpTimelineResponse : timelineResponseList) {
                        if (tmpTimelineResponse.getDate().equals(formatedTime)) {
                            timelineResponse = tmpTimelineResponse;
                            timelineRecordResponses = timelineResponse.getTimelineRecordResponseList();
                            break;
                        }
                    }
                    // An upload on a day not yet listed gets a new day, with mark 0 and empty
                    // text, added at the end; refreshTimeline sorts it into place. An existing day
                    // with mark 1 has its records cleared and its mark set to 0 before the
                    // placeholder goes in.
                    if (timelineResponse == null) {
                        timelineResponse = new TimelineResponse();
                        timelineResponse.setDate(formatedTime);
                        timelineResponse.setMark(0);
                        timelineResponse.setText("");
                        timelineRecordResponses = new ArrayList<TimelineRecordResponse>();
                        timelineResponse.setTimelineRecordResponseList(timelineRecordResponses);
                        timelineResponseList.add(timelineResponse);
                    } else if (timelineResponse.getMark() == 1) {
                        timelineResponse.getTimelineRecordResponseList().clear();
                        timelineResponse.setMark(0);
                    }
                    TimelineRecordResponse timelineRecordResponse = null;
                    String cloudContentType = timelineUploadFileEntity.getContentType();
                    int mediaType = 0;
                    // Only MP4 content gives media type 1; everything else counts as 0.
                    if (cloudContentType.equals("video/mp4")) {
                        mediaType = 1;
                    }
                    // Upload type 0 comes from local files, so the local path serves as both URLs;
                    // type 1 comes from the cloud album and uses its source and thumbnail URLs.
                    // Both placeholders are flagged local, which is how the next pass finds and
                    // removes them.
                    switch (type) {
                        case 0:
                            timelineRecordResponse = new TimelineRecordResponse(timelineUploadInfo.getUploadId(), mediaType, timelineUploadFileEntity.getCreateDate(), 0, 0, timelineUploadFileEntity.getLocalfilePath(), timelineUploadFileEntity.getLocalfilePath(), "");
                            timelineRecordResponse.setLocal(true);
                            break;
                        case 1:
                            timelineRecordResponse = new TimelineRecordResponse(timelineUploadInfo.getUploadId(), mediaType, timelineUploadFileEntity.getCreateDate(), 0, 0, timelineUploadFileEntity.getSrcUrl(), timelineUploadFileEntity.getThumbUrl(), "");
                            timelineRecordResponse.setLocal(true);
                            break;
                        default:
                            LogUtil.d("50339", " unknown import type : " + type);
                            break;
                    }
                    timelineRecordResponses.add(timelineRecordResponse);
                }
            }
            // Always rebuilds and notifies, even without pending uploads, so every refresh path
            // that ends here updates the page.
            refreshTimeline();
            notifyDataChanged(action);
            return true;
        }
    };


    private DefaultActionListener loadFloatListener = new DefaultActionListener() {
        @Override
        public boolean isListening(Action action) {
            return "lorreno.action.timeline. ACTION_LOAD_FLOAT_DATA".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            // An error is only logged and leaves the float time, reset flag and float data as they
            // were; a null result gets error code -1.
            if (action.hasError()) {
                LogUtil.d("50339", " ACTION_LOAD_FLOAT_DATA hasError ");
            } else {
                StretchPhotoInfo stretchPhotoInfo = action.getResult(StretchPhotoInfo.class);
                if (stretchPhotoInfo == null) {
                    action.setErrorCode(-1);
                } else {
                    ArrayList<StretchPhotoResponse> stretchPhotoResponses = stretchPhotoInfo.getStretchPhotoResponseList();
                    LogUtil.d("50339", " ACTION_LOAD_FLOAT_DATA stretchPhotoInfo : " + stretchPhotoInfo);
                    // The first success clears the reset flag, so later loadFloat calls go back to
                    // the time-based rules.
                    if (isResetLoadFloat.get()) {
                        isResetLoadFloat.set(false);
                    }
                    // The success time is stamped before the status is looked at, so even a status
                    // 2 or empty result pushes back the next float load.
                    setLastLoadFloatTime();

                    if (stretchPhotoInfo.getStatus() == 2) {
                        LogUtil.d("50339", " no permisssion for 15 stretch photos ");
                    } else {
                        if (stretchPhotoResponses != null && !stretchPhotoResponses.isEmpty()) {
                            // Float data is replaced only for a non-empty list and stored with
                            // status 1; the stretch photo group is then refreshed too when devices
                            // exist.
                            floatData = new StretchPhotoInfo(1, stretchPhotoResponses);
                            notifyDataChanged(action);
                            if (!deviceResponseList.isEmpty()) {
                                Action refreshStretchPhotoAction = new ActionBuilder().actionName("lorreno.action.timeline. ACTION_REFRESH_STRETCH_PHOTO ").args(getCurrentBabyId()).build();
                                post(refreshStretchPhotoAction);
                            }
                        }
                    }
                }
            }
            return true;
        }
    };


    private DefaultActionListener startUploadListener = new DefaultActionListener() {
        @Override
        public boolean isListening(Action action) {
            return "lorreno.action.timeline.upload.ACTION_START_UPLOADINFO".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            // Posted as soon as the upload starts, so the new items show up as local placeholders
            // before the server knows about them.
            Action checkLocalTimelineAction = new ActionBuilder().actionName("lorreno.action.timeline. ACTION_CHECK_LOCAL_TIMELINE").args(getCurrentBabyId()).build();
            post(checkLocalTimelineAction);
            return true;
        }
    };


    private DefaultActionListener editTimelineListener = new DefaultActionListener() {
        @Override
        public boolean isListening(Action action) {
            return "lorreno.action.timeline. ACTION_COMMIT_EIDT_TIMELINE".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            LogUtil.d("50339", " ACTION_COMMIT_EIDT_TIMELINE on handled ");
            if (!action.hasError() && checkIsCurrentBaby(action)) {
                // The result pair holds the day's date and the new text; the first matching day
                // gets the text and the tree is rebuilt, and with no match nothing changes and no
                // notify is sent.
                Pair<String, String> editTextPair = (Pair<String, String>) action.getResult();
                for (TimelineResponse timelineResponse : timelineResponseList) {
                    if (TextUtils.equals(timelineResponse.getDate(), editTextPair.first)) {
                        timelineResponse.setText(editTextPair.second);
                        refreshTimeline();
                        notifyDataChanged(action);
                        break;
                    }
                }
            }
            return true;
        }
    };


    private DefaultActionListener checkCurrentDayListener = new DefaultActionListener() {
        @Override
        public boolean isListening(Action action) {
            return "lorreno.action.timeline. ACTION_LOAD_ONE_DAY".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            LogUtil.d("50339", " ACTION_LOAD_ONE_DAY on handled ");
            if (!action.hasError() && checkIsCurrentBaby(action)) {
                // Argument 2 is the record id that receiveUploadSuccessHandler passed after the
                // upload; arguments 0 and 1 are the baby id and the day's date.
                long toUpdateRecordId = action.getLongArg(2);
                LogUtil.d("50339", " noError and is current baby toUpdateRecordId : " + toUpdateRecordId);
                ArrayList<TimelineResponse> resultTimelineRecordResponses = (ArrayList<TimelineResponse>) action.getResult();
                TimelineRecordResponse newTimelineRecordResponse = null;
                String newRecordDate = null;
                // The labelled break leaves both loops at the first record with that id, keeping
                // its day's date for the second search.
                LABEL_NEW_RECORD_LOOP :  for (TimelineResponse timelineResponse : resultTimelineRecordResponses) {
                        ArrayList<TimelineRecordResponse> timelineRecordResponses = timelineResponse.getTimelineRecordResponseList();
                        for (TimelineRecordResponse timelineRecordResponse : timelineRecordResponses) {
                            if (timelineRecordResponse.getRecordId() == toUpdateRecordId) {
                                LogUtil.d("50339", " ACTION_LOAD_ONE_DAY on handled find this record in one day timelineRecordResponse : " + timelineRecordResponse);
                                newTimelineRecordResponse = timelineRecordResponse;
                                newRecordDate = timelineResponse.getDate();
                                break LABEL_NEW_RECORD_LOOP;
                            }
                        }
                }
                if (newTimelineRecordResponse != null) {
                    // The record is replaced only if the stored day already contains an equal
                    // record, by TimelineRecordResponse equals. Neither the tree nor the page is
                    // refreshed here, so the change shows at the next refreshTimeline.
                    LABEL_OLD_RECORD_LOOP : for (TimelineResponse oldTimelineResponse : timelineResponseList) {
                            if (oldTimelineResponse.getDate().equals(newRecordDate)) {
                                LogUtil.d("50339", " ACTION_LOAD_ONE_DAY on handled find this record in old date ");
                                ArrayList<TimelineRecordResponse> oldRecordResponses = oldTimelineResponse.getTimelineRecordResponseList();
                                if (oldRecordResponses.contains(newTimelineRecordResponse)) {
                                    LogUtil.d("50339", " ACTION_LOAD_ONE_DAY on handled find this record exist ");
                                    int index = oldRecordResponses.indexOf(newTimelineRecordResponse);
                                    oldRecordResponses.set(index, newTimelineRecordResponse);
                                }
                                break LABEL_OLD_RECORD_LOOP;
                            }
                        }
                }
            } else {
                LogUtil.d("50339", " ACTION_LOAD_ONE_DAY on handled fail because error ? :" + action.getErrorCode() + " or babyChange ");
            }
            return true;
        }
    };


    private DefaultActionListener refreshOneDayListener = new DefaultActionListener() {
        @Override
        public boolean isListening(Action action) {
            return "action_refresh_one_Day".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            LogUtil.d("50339", " ACTION_REFRESH_ONE_DAY onHandled ");
            if (!action.hasError() && checkIsCurrentBaby(action)) {
                // Argument 1 is the date of the day to refresh, as posted by receiveDeleteHandler.
                String updateDate = action.getStringArg(1);
                LogUtil.d("50339", " ACTION_REFRESH_ONE_DAY onHandled updateDate : " + updateDate);
                ArrayList<TimelineResponse> resultTimelineRecordResponses = (ArrayList<TimelineResponse>) action.getResult();
                TimelineResponse newTimelineResponse = null;
                for (TimelineResponse timelineResponse : resultTimelineRecordResponses) {
                    if (timelineResponse.getDate().equals(updateDate)) {
                        newTimelineResponse = timelineResponse;
                        break;
                    }
                }
                LogUtil.d("50339", " ACTION_REFRESH_ONE_DAY onHandled find this timelineResponse in refresh data : " + newTimelineResponse);
                // The fresh day replaces the stored one only if the list already holds an equal
                // day; the check-local pass then puts pending placeholders back and rebuilds the
                // tree.
                if (newTimelineResponse != null && timelineResponseList.contains(newTimelineResponse)) {
                    LogUtil.d("50339", " ACTION_REFRESH_ONE_DAY onHandled find this timelineResponse in old data ");
                    int index = timelineResponseList.indexOf(newTimelineResponse);
                    timelineResponseList.set(index, newTimelineResponse);
                    Action checkLocalTimelineAction = new ActionBuilder().actionName("lorreno.action.timeline. ACTION_CHECK_LOCAL_TIMELINE").args(getCurrentBabyId()).build();
                    post(checkLocalTimelineAction);
                }
            } else {
                LogUtil.d("50339", " ACTION_REFRESH_ONE_DAY onHandled error : " + action.getErrorCode() + " or baby Change ");
            }
            return true;
        }
    };



    private DefaultActionListener importStretchPhotoToTimelineListener = new DefaultActionListener() {
        @Override
        public boolean isListening(Action action) {
            return "import_stretch_photo_to_timeline".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            LogUtil.d("50339", " IMPORT_STRETCH_PHOTO_TO_TIMELINE onHandled ");
            // Stretch photos imported to the timeline come back through a full timeline refresh
            // for the current baby.
            Action refreshTimelineAction = new ActionBuilder().actionName("lorreno.action.timeline. ACTION_REFRESH_TIMELINE ").args(getCurrentBabyId()).build();
            post(refreshTimelineAction);
            return true;
        }
    };




    private BabyListenerAdapter babyListenerAdapter = new BabyListenerAdapter() {
        @Override
        public void onBabyChange(BabyResponse currentBaby) {
            // Same pair of calls as babyChangeHandler; loadBabyData does nothing while the baby id
            // is 0.
            initCurrentBaby();
            loadBabyData();
        }
    };


    private DeviceListenerAdapter deviceListenerAdapter = new DeviceListenerAdapter() {
        @Override
        public void onDeviceListUpdate() {
            // Without devices, the page is notified with a stretch photo action that carries no
            // baby id and is not posted, so stretchPhotoGroup keeps its content. With devices, a
            // real refresh is posted for the current baby.
            initCurrentBabyDeviceList();
            if (deviceResponseList.isEmpty()) {
                Action refreshStretchPhotoAction = new ActionBuilder().actionName("lorreno.action.timeline. ACTION_REFRESH_STRETCH_PHOTO ").build();
                notifyDataChanged(refreshStretchPhotoAction);
            } else {
                long currentBabyId = getCurrentBabyId();
                Action refreshStretchPhotoAction = new ActionBuilder().actionName("lorreno.action.timeline. ACTION_REFRESH_STRETCH_PHOTO ").args(currentBabyId).build();
                post(refreshStretchPhotoAction);
            }
        }
    };



    @Override
    public boolean loadFloat() {

        // Returns only whether float data should be fetched; the fetch itself is postLoadFloat.
        boolean needLoad = false;
        LogUtil.d("50339", " loadFloat lastLoadFloatSuccessTime : " + lastLoadFloatSuccessTime);

        // A stretch photo group with status 2 never asks for float data.
        if (getStretchPhotoGroup() != null && getStretchPhotoGroup().getStatus() == 2) {

            LogUtil.d("50339", " loadFloat status no permission then not load float data ");

        } else {

            // A float time of 0 or a first check in this store's lifetime always asks for a load.
            if (lastLoadFloatSuccessTime == 0 || isResetLoadFloat.get()) {
                needLoad = true;
            } else {
                long currentTime = System.currentTimeMillis();
                String currentDate = Utils.convertToDateStr(currentTime);
                String lastDate = Utils.convertToDateStr(lastLoadFloatSuccessTime);
                LogUtil.d("50339", " loadFloat currentTime : " + currentTime + " currentDate : " + currentDate + " lastDate : " + lastDate);

                // On a new day the in-memory float time moves to today's start without being
                // persisted, so postLoadFloat's window then begins at today's start.
                if (!currentDate.equals(lastDate)) {
                    DateService dateService = LCBusiness.getService(DateService.class);
                    lastLoadFloatSuccessTime = dateService.getTodayStartTime();
                    needLoad = true;
                } else {
                    long deltaTime = currentTime - lastLoadFloatSuccessTime;
                    LogUtil.d("50339", " loadFloat deltaTime : " + deltaTime);
                    // Integer division truncates to whole minutes, so a load is asked for only
                    // after 11 full minutes: 659,000 ms gives 10 and false, 660,000 ms gives 11
                    // and true.
                    if (deltaTime / 1000 / 60 > 10) {
                        needLoad = true;
                    }
                }
            }
        }
        return needLoad;
    }



    @Override
    public boolean showPhotoList() {
        LogUtil.d("50339", "showPhotoList deviceResponseList : " + deviceResponseList);
        // True when the current baby has at least one device; addMediaHandler also uses it to
        // decide whether to offer the cloud album.
        return !deviceResponseList.isEmpty();
    }

    @Override
    public BestPhotoGroup getBestPhotoGroup() {
        // The group is rebuilt as a new object by refreshBestPhoto, so the page should fetch it
        // again after each notify.
        return bestPhotoGroup;
    }

    @Override
    public StretchPhotoGroup getStretchPhotoGroup() {
        return stretchPhotoGroup;
    }

    @Override
    public TimelineTree getTimelineTree() {
        return timelineTree;
    }

    @Override
    public StretchPhotoInfo getFloatData() {
        // Unlike stretchPhotoGroup, this is replaced only by loadFloatListener and is never reset
        // by other refreshes.
        return floatData;
    }

    @Override
    public boolean showIndexPage() {
        // Read from TimelineService at creation and cleared only by setShowIndexPage.
        return showIndexPage;
    }

    public ArrayList<TimelineResponse> getTimelineResponseList() {
        // Returns the field itself, so changes made through it are seen by every handler and are
        // reordered by the next refreshTimeline.
        return timelineResponseList;
    }





    private Comparator<TimelineRecordResponse> mRecordComparotor = new Comparator<TimelineRecordResponse>() {
        @Override
        public int compare(TimelineRecordResponse lhs, TimelineRecordResponse rhs) {
            // Puts larger create times first. Comparing a record at 100 with one at 200 returns 1,
            // so the one at 200 comes before it; equal times return 0 and keep their order, since
            // Collections.sort is stable.
            return lhs.getCreateTime() < rhs.getCreateTime() ? 1 : (lhs.getCreateTime() == rhs.getCreateTime() ? 0 : -1);
        }
    };

}
