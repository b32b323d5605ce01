/*
 * Holds the cloud pictures for the current baby and device and turns them into date-grouped rows
 * for display. The get-init, refresh and get-more listeners take the results of the actions this
 * store posts and change cloudPictureResponseList; each change then calls
 * refreshPictureCollection, which sorts, groups and notifies. Selection state is read from the
 * shared CloudAlbumStore, which also supplies the date limit and the maximum selection count. The
 * select and click methods turn a (date, index within that date) pair back into a response by
 * walking the sorted list, so they depend on the rows having been built from that same order. A
 * device change stores the new device and asks again for the initial set.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.pictureCollection;

import android.app.Activity;
import android.content.Context;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.action.handler.UIHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BaseMediaInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudPhotoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CloudAlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CloudPictureResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.common.cloudAlbum.CloudAlbumActionFactory;
import com.lorreno.x.robot.phone.common.cloudAlbum.CloudAlbumStore;
import com.lorreno.x.robot.phone.common.cloudAlbum.Configuration.InitPatchConfiguration;
import com.lorreno.x.robot.phone.record.import_record.CloudAlbumPreviewActivity;
import com.lorreno.x.robot.phone.record.import_record.model.CloudAlbumInfo;
import com.lorreno.x.ui.widget.viewdata.DateMediaItem;
import com.lorreno.x.ui.widget.viewdata.DateMediaItemEntity;
import com.lorreno.x.ui.widget.viewdata.MediaItem;
import com.lorreno.x.ui.widget.viewdata.MediaItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PictureCollectionStore extends Store implements PictureCollectionViewData {

    /**
     * Posted by postClickItemAction and matched by clickPictureHandler, which opens the preview.
     */
    public static final String ACTION_CLICK_PICTURE = "action_click_picture";
    private InitPatchConfiguration initPatchConfiguration;
    /**
     * The source data. refreshPictureCollection sorts it in place, and every position-based lookup
     * walks it in that order.
     */
    private ArrayList<CloudPictureResponse> cloudPictureResponseList = new ArrayList<>();
    /**
     * Rebuilt from scratch on each refresh and handed out directly by getDateMediaItemList, so
     * callers see the live list.
     */
    private ArrayList<DateMediaItem> dateMediaItemList = new ArrayList<>();
    private Context mContext;
    private CloudAlbumStore cloudAlbumStore;


    public PictureCollectionStore(InitPatchConfiguration initPatchConfiguration,Context context) {
        mContext = context;
        // The store is looked up by its simple class name and cast, so a CloudAlbumStore must
        // already be registered under that name before this constructor runs.
        this.cloudAlbumStore = (CloudAlbumStore) LCController.getStore(CloudAlbumStore.class.getSimpleName());
        this.initPatchConfiguration = initPatchConfiguration;
        // The three UI handlers react to the inform and click actions; the three listeners take
        // the results of the get-init, refresh and get-more actions that the post methods send.
        addActionHandler(selectHandler);
        addActionHandler(deviceChangeHandler);
        addActionHandler(clickPictureHandler);
        addActionListener(getInitPictureListener);
        addActionListener(refreshPictureListener);
        addActionListener(getMorePictureListener);

    }

    private DefaultActionListener getInitPictureListener = new DefaultActionListener() {
        @Override
        public boolean isListening(Action action) {
            return "action_get_init_picture".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {

            // On an error or a null result the current list is kept. A non-null empty list still
            // clears everything, unlike refresh and get-more, which ignore an empty result.
            if (!action.hasError()) {
                ArrayList<CloudPictureResponse> tempCloudPictureResponseList =
                        (ArrayList<CloudPictureResponse>) action.getResult(ArrayList.class);
                if (tempCloudPictureResponseList != null) {
                    // Replaces the whole list rather than merging, so earlier pages are dropped.
                    cloudPictureResponseList.clear();
                    cloudPictureResponseList.addAll(tempCloudPictureResponseList);
                    refreshPictureCollection();
                }
            }
            return true;
        }
    };

    /**
     * Refresh merges by id: a received picture whose id is held replaces that entry, the others are
     * appended. An empty result changes nothing.
     */
    private DefaultActionListener refreshPictureListener = new DefaultActionListener() {
        @Override
        public boolean isListening(Action action) {
            return "action_refresh_picture".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            if (!action.hasError()) {
                ArrayList<CloudPictureResponse> tempCloudPictureResponseList =
                        (ArrayList<CloudPictureResponse>) action.getResult(ArrayList.class);
                if (tempCloudPictureResponseList != null && !tempCloudPictureResponseList.isEmpty()) {
                    int tempSize = tempCloudPictureResponseList.size();
                    for (int i = 0; i < tempSize; i++) {
                        CloudPictureResponse newResponse = tempCloudPictureResponseList.get(i);
                        int index = -1;
                        // Linear scan for each received item, so the merge costs received × held
                        // comparisons.
                        for (int j = 0; j < cloudPictureResponseList.size(); j++) {
                            if (cloudPictureResponseList.get(j).getId() == newResponse.getId()) {
                                index = j;
                                break;
                            }
                        }
                        if (index >= 0) {
                            cloudPictureResponseList.set(index, newResponse);
                        } else {
                            cloudPictureResponseList.add(newResponse);
                        }
                    }
                    refreshPictureCollection();
                }
            }
            return true;
        }
    };

    private DefaultActionListener getMorePictureListener = new DefaultActionListener() {
        @Override
        public boolean isListening(Action action) {
            return "action_get_more_picture".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            if (!action.hasError()) {
                ArrayList<CloudPictureResponse> tempCloudPictureResponseList =
                        (ArrayList<CloudPictureResponse>) action.getResult(ArrayList.class);
                if (tempCloudPictureResponseList != null && !tempCloudPictureResponseList.isEmpty()) {
                    for (CloudPictureResponse cloudPictureResponse:
                         tempCloudPictureResponseList) {
                        // Duplicates are filtered with contains, which depends on
                        // CloudPictureResponse.equals and not on the id match that refresh uses.
                        if (!cloudPictureResponseList.contains(cloudPictureResponse)) {
                            cloudPictureResponseList.add(cloudPictureResponse);
                        }
                    }
                    refreshPictureCollection();
                }
            }
            return true;
        }
    };

    private UIHandler selectHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return "inform_refresh1".equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // Only rebuilds the rows, so selection flags are recomputed from CloudAlbumStore's
            // current contents without any new data.
            refreshPictureCollection();
            return true;
        }
    };

    private UIHandler deviceChangeHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return "inform_picture_collection_device_change".equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // Argument 0 must be a DeviceResponse. It becomes the device used by every later post
            // method.
            DeviceResponse deviceResponse = (DeviceResponse) action.getArg(0);
            initPatchConfiguration.setCurrentDevice(deviceResponse);
            LogUtil.d("50339", " ACTION_DEVICE_CHANGE");
            // Reloads from scratch for the new device; the get-init listener then replaces the old
            // device's pictures.
            postGetInitPictureAction();
            return false;
        }
    };

    private UIHandler clickPictureHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_CLICK_PICTURE.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            CloudPictureResponse arg = (CloudPictureResponse) action.getArg(0);
            // An index into the whole sorted list, as computed by postClickItemAction. It lines up
            // with baseMediasInfos because both are built by walking cloudPictureResponseList in
            // order.
            final int position = action.getIntArg(1);

            ArrayList<BaseMediaInfo> baseMediasInfos = new ArrayList<>();
            ArrayList<CloudPhotoInfo> cloudPhotoInfos = new ArrayList<>();
            for (CloudPictureResponse cloudPictureResponse :
                    cloudPictureResponseList) {
                CloudPhotoInfo cloudPhotoInfo = new CloudPhotoInfo(cloudPictureResponse.getBabyId(),
                        cloudPictureResponse.getId(),
                        cloudPictureResponse.getTs(),
                        cloudPictureResponse.getType(),
                        cloudPictureResponse.getThumbUrl(),
                        cloudPictureResponse.getSrcUrl());
                // ts is multiplied by 1000, treating it as seconds; for example 1,500 becomes
                // 1,500,000 ms.
                cloudPhotoInfo.setDateTime(cloudPictureResponse.getTs() * 1000L);
                cloudPhotoInfos.add(cloudPhotoInfo);
            }
            baseMediasInfos.addAll(cloudPhotoInfos);

            ArrayList<CloudAlbumInfo> mSelectedCloundList = new ArrayList<>();
            ArrayList<CloudAlbumResponse> cloudAlbumResponses = cloudAlbumStore.getSelectedAlbumResponseList();
            for (CloudAlbumResponse cloudAlbumResponse :
                    cloudAlbumResponses) {
                CloudAlbumInfo cloudAlbumItem = new CloudAlbumInfo();
                cloudAlbumItem.setBabyId(cloudAlbumResponse.getBabyId());
                // The date string is converted to milliseconds, then divided by 1000 and narrowed
                // to int to store seconds.
                cloudAlbumItem.setCreateDate((int) (Utils.convertDateStrToLong(cloudAlbumResponse.getDate()) / 1000L));
                cloudAlbumItem.setResid(cloudAlbumResponse.getId());
                // A resType of 1 marks a cloud photo; any other value is recorded as a synopsis
                // video.
                cloudAlbumItem.setFrom(cloudAlbumResponse.getResType() == 1? "cloudPhoto" : "synopsisVideo");
                mSelectedCloundList.add(cloudAlbumItem);
            }
            // mContext is cast to Activity, so the store must be created with an Activity context.
            CloudAlbumPreviewActivity.startPreview((Activity) mContext, baseMediasInfos, mSelectedCloundList, cloudAlbumStore.getMaxSelectNum(), position);
            return true;
        }
    };

    public void postGetInitPictureAction() {
        // Needs both a current baby and a current device in the configuration.
        long babyId = initPatchConfiguration.getCurrentBaby().getBabyId();
        String deviceId = initPatchConfiguration.getCurrentDevice().getDeviceId();
        long dateLimit = cloudAlbumStore.getDateLimit();
        Action action = CloudAlbumActionFactory.createAction("action_get_init_picture", babyId, deviceId, dateLimit);
        post(action);
    }

    public void postRefreshPictureAction() {
        long babyId = initPatchConfiguration.getCurrentBaby().getBabyId();
        String deviceId = initPatchConfiguration.getCurrentDevice().getDeviceId();
        long dateLimit = cloudAlbumStore.getDateLimit();
        Action action = CloudAlbumActionFactory.createAction("action_refresh_picture", babyId, deviceId, dateLimit);
        post(action);
    }

    public void postGetMorePictureAction() {
        long babyId = initPatchConfiguration.getCurrentBaby().getBabyId();
        String deviceId = initPatchConfiguration.getCurrentDevice().getDeviceId();
        // The id of the last entry in the sorted list is sent as the paging cursor, or 0 when
        // nothing is loaded yet.
        long lastPhotoId = cloudPictureResponseList.size() > 0 ? cloudPictureResponseList.get(cloudPictureResponseList.size() - 1).getId() : 0;
        long dateLimit = cloudAlbumStore.getDateLimit();
        Action action = CloudAlbumActionFactory.createAction("action_get_more_picture", babyId, deviceId, lastPhotoId, dateLimit);
        post(action);
    }

    /**
     * Resolves an item by date and by index within that date. position counts only matching
     * entries; totalPosition counts every entry walked. For dates A,A,B,B with date=B and
     * itemPosition=1, the loop passes both A entries (total 2), then the first B (position 1,
     * total 3), and matches the second B with totalPosition 3, its index in the full list. If
     * nothing matches, nothing is posted.
     */
    public void postClickItemAction(long date, int itemPosition) {
        CloudAlbumResponse cloudAlbumResponse = null;
        long mDate;
        int position = 0;
        int totalPosition = 0;
        for (CloudPictureResponse cloudPictureResponse : cloudPictureResponseList
                ) {
            // Compares against the same date conversion used for grouping, so the date argument
            // must be a key from getDateMediaItemList.
            mDate = Utils.convertDateStrToLong(cloudPictureResponse.getDate());
            if (date == mDate) {
                if (position == itemPosition) {
                    cloudAlbumResponse = cloudPictureResponse;
                    break;
                }
                position++;
            }
            totalPosition++;
        }
        LogUtil.d("50339", " postClickItemAction cloudAlbumResponse : " + cloudAlbumResponse);
        if (cloudAlbumResponse != null) {
            Action clickPictureAction = CloudAlbumActionFactory.createAction(ACTION_CLICK_PICTURE, cloudAlbumResponse, totalPosition);
            post(clickPictureAction);
        }
    }

    /**
     * Collects every picture on the given date and posts the result even when the list is empty.
     */
    public void postSelectAllAction(long date) {
        ArrayList<CloudAlbumResponse> cloudAlbumResponseList = new ArrayList<>();
        long mDate;
        for (CloudPictureResponse cloudPictureResponse : this.cloudPictureResponseList
                ) {
            mDate = Utils.convertDateStrToLong(cloudPictureResponse.getDate());
            if (date == mDate) {
                cloudAlbumResponseList.add(cloudPictureResponse);
            }
        }
        Action selectAllPictureAction = CloudAlbumActionFactory.createAction("select_all_done", 1, cloudAlbumResponseList);
        post(selectAllPictureAction);
    }

    /**
     * Uses the same date and index walk as postClickItemAction, but without the overall index.
     */
    public void postSelectItemAction(long date, int itemPosition) {
        CloudAlbumResponse cloudAlbumResponse = null;
        long mDate;
        int position = 0;
        for (CloudPictureResponse cloudPictureResponse : cloudPictureResponseList
                ) {
            mDate = Utils.convertDateStrToLong(cloudPictureResponse.getDate());
            if (date == mDate) {
                if (position == itemPosition) {
                    cloudAlbumResponse = cloudPictureResponse;
                    break;
                }
                position++;
            }
        }
        LogUtil.d("50339", " postSelectItemAction cloudAlbumResponse : " + cloudAlbumResponse);
        if (cloudAlbumResponse != null) {
            Action selectAllPictureAction = CloudAlbumActionFactory.createAction("select_item_done", 1, cloudAlbumResponse);
            post(selectAllPictureAction);
        }
    }

    private void refreshPictureCollection() {
        // Uses CloudPictureResponse's natural ordering. Every later index lookup depends on the
        // order set here.
        Collections.sort(cloudPictureResponseList);
        dateMediaItemList.clear();
        // LinkedHashMap keeps dates in the order they first appear in the sorted list, so rows
        // follow that order.
        LinkedHashMap<Long, ArrayList<CloudPictureResponse>> map = new LinkedHashMap<>();
        for (CloudPictureResponse cloudPictureResponse :
                cloudPictureResponseList) {
            String date = cloudPictureResponse.getDate();
            long dateLong = Utils.convertDateStrToLong(date);
            if (map.containsKey(dateLong)) {
                ArrayList<CloudPictureResponse> cloudPictureResponses = map.get(dateLong);
                cloudPictureResponses.add(cloudPictureResponse);
            } else {
                ArrayList<CloudPictureResponse> cloudPictureResponses = new ArrayList<>();
                cloudPictureResponses.add(cloudPictureResponse);
                map.put(dateLong, cloudPictureResponses);
            }
        }
        Set<Map.Entry<Long, ArrayList<CloudPictureResponse>>> entries = map.entrySet();
        boolean isSelected;
        boolean isAllSelected;
        for (Map.Entry<Long, ArrayList<CloudPictureResponse>> entry :
                entries) {
            ArrayList<MediaItem> mediaItems = new ArrayList<>();
            // A date counts as all-selected only if every picture on it is in CloudAlbumStore; one
            // unselected picture clears the flag.
            isAllSelected = true;
            for (CloudPictureResponse cloudPictureResponse :
                    entry.getValue()) {
                isSelected = cloudAlbumStore.contains(cloudPictureResponse);
                MediaItem mediaItem = new MediaItemEntity(1, cloudPictureResponse.getThumbUrl(), "",
                        cloudPictureResponse.getTs(), 0, false, isSelected);
                if (isAllSelected && !isSelected) {
                    isAllSelected = false;
                }
                mediaItems.add(mediaItem);
            }
            DateMediaItem<MediaItem> dateMediaItem = new DateMediaItemEntity<>(entry.getKey(), mediaItems, isAllSelected);
            dateMediaItemList.add(dateMediaItem);
        }
        // Listeners are notified even when the list is empty, so the view then shows no rows.
        notifyDataChanged();
    }

    @Override
    public ArrayList<DateMediaItem> getDateMediaItemList() {
        return dateMediaItemList;
    }

    /**
     * Reads the device through the shared configuration, so it reflects the latest device change.
     */
    public DeviceResponse getCurrentDevice() {
        return initPatchConfiguration.getCurrentDevice();
    }

}
