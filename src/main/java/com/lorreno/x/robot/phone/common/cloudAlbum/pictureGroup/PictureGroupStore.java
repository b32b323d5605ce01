/*
 * Keeps the cloud photo list for the current device and turns it into date groups for the view.
 * The post methods send init, refresh and get-more requests through CloudAlbumActionFactory. The
 * matching listeners merge the returned ArrayList of CloudPictureResponse into
 * cloudPictureResponseList, then call refreshPictureGroupItemList, which sorts the list, buckets
 * it by date into treeMap, rebuilds pictureGroupItemList with new flags and calls
 * notifyDataChanged. Click and delete actions read or change the same shared lists, and the click
 * handlers return an Intent as the action result. The device and baby come from
 * InitPatchConfiguration, and the mode and date limit come from CloudAlbumStore.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.pictureGroup;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.action.handler.UIHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudPhotoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CloudPictureResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.common.cloudAlbum.CloudAlbumActionFactory;
import com.lorreno.x.robot.phone.common.cloudAlbum.CloudAlbumStore;
import com.lorreno.x.robot.phone.common.cloudAlbum.Configuration.InitPatchConfiguration;
import com.lorreno.x.robot.phone.record.ViewImgAndVideoActivity;
import com.lorreno.x.robot.phone.record.ViewMoreRecordActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Every handler and listener below is registered in the constructor, so actions with these names
 * reach this store only after it has been constructed.
 */
public class PictureGroupStore extends Store implements PictureGroupViewData {

    public static final String ACTION_CLICK_MORE = "action_click_more_picture_group";
    public static final String ACTION_CLICK_PICTURE = "action_click_picture_group_item";
    public static final String ACTION_RECEIVE_DELETE_PHOTO = "action_receive_delete_photo";

    /**
     * Master list of photos. Each change is followed by refreshPictureGroupItemList, which sorts
     * it, so the first and last elements are the ends of that sort order.
     */
    private ArrayList<CloudPictureResponse> cloudPictureResponseList = new ArrayList<>();
    /**
     * A LinkedHashMap keyed by the converted date, so groups keep the order in which their first
     * photo appears in the sorted master list. It is rebuilt on every refresh.
     */
    private LinkedHashMap<Long, ArrayList<CloudPictureResponse>> treeMap = new LinkedHashMap<>();
    /**
     * The same list object is handed out by getPictureGroupItemList, so it is cleared and refilled
     * in place rather than replaced.
     */
    private ArrayList<PictureGroupItem> pictureGroupItemList = new ArrayList<>();
    private WeakReference<CloudAlbumStore> cloudAlbumStore;
    private WeakReference<Context> mContext;
    private InitPatchConfiguration initPatchConfiguration;

    /**
     * Set only by getMoreDataListener in this class, when a get-more request returns an empty
     * list.
     */
    boolean noMore = false;

    public PictureGroupStore(InitPatchConfiguration initPatchConfiguration, Context context) {
        mContext = new WeakReference<>(context);
        // CloudAlbumStore is fetched from LCController by its simple class name at construction
        // time and held weakly; later get() calls read that reference.
        cloudAlbumStore = new WeakReference<>((CloudAlbumStore) LCController.getStore(CloudAlbumStore.class.getSimpleName()));
        this.initPatchConfiguration = initPatchConfiguration;
        addActionHandler(clickPictureHandler);
        addActionHandler(clickMoreHandler);
        addActionHandler(handleDeletePhoto);
        addActionListener(getInitDataListener);
        addActionListener(refreshDataListener);
        addActionListener(getMoreDataListener);
        addActionHandler(deviceChangeHandler);

    }

    /**
     * Sends one message with obj "noMore" when the flag is set; otherwise the handler gets
     * nothing.
     */
    public void noMorePic (Handler handler) {
        if(noMore){
            Message msg = new Message();
            msg.obj = "noMore";
            handler.sendMessage(msg);
        }
    }

    /**
     * Switches the shared configuration to the device in argument 0, then requests the initial
     * photo list for that device.
     */
    private UIHandler deviceChangeHandler = new UIHandler() {

        @Override
        public boolean canHandle(Action action) {
            return "inform_picture_group_device_change".equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            DeviceResponse deviceResponse = (DeviceResponse) action.getArg(0);
            initPatchConfiguration.setCurrentDevice(deviceResponse);
            postGetInitPictureGroupAction();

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
            // Argument 0 is a group key as built by Utils.convertDateStrToLong in
            // refreshPictureGroupItemList; argument 1 is a position within that day's group.
            long dateKey = action.getLongArg(0);
            int index = action.getIntArg(1);
            ArrayList<CloudPictureResponse> cloudPictureResponses = treeMap.get(dateKey);
            // With no group for the key, no result is set and the action still reports handled.
            if (cloudPictureResponses != null && !cloudPictureResponses.isEmpty()) {
                CloudPictureResponse cloudVideoResponse = cloudPictureResponses.get(index);

                Intent intent = new Intent(mContext.get(), ViewImgAndVideoActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("cloud_video_type", CloudVideoInfo.CLOUD_VIDEO_TYPE_DEFAULT);
                intent.putExtra("is_load_next_day", true);
                intent.putExtra("date", dateKey);

                DeviceResponse device = initPatchConfiguration.getCurrentDevice();
                DeviceInfo deviceInfo = new DeviceInfo(device.getBabyId(), device.getDeviceType(), device.getDeviceId(),
                        device.getModel(), device.getDeviceName(), device.getCoverUrl(), "");

                ArrayList<CloudPhotoInfo> videoInfoList = new ArrayList<>();
                // Every photo of the day is converted in group order, so the "position" extra
                // indexes the clicked photo inside "list".
                for (CloudPictureResponse video : cloudPictureResponses) {
                    CloudPhotoInfo videoInfo = new CloudPhotoInfo(video.getBabyId(), video.getId(), video.getTs(),
                            video.getType(), video.getThumbUrl(), video.getSrcUrl());
                    videoInfoList.add(videoInfo);
                }

                intent.putExtra("device_info", deviceInfo);
                intent.putExtra("id", cloudVideoResponse.getId());
                intent.putExtra("position", index);
                // last_id is the id of the day's final photo. has_more_data is true when the day
                // has more than three photos, e.g. 4 gives true and 3 gives false.
                intent.putExtra("last_id", cloudPictureResponses.get(cloudPictureResponses.size() - 1).getId());
                intent.putExtra("has_more_data", cloudPictureResponses.size() > 3);
                intent.putExtra("list", videoInfoList);

                // The caller reads this Intent from the action result to start the viewer.
                action.setResult(intent);
            }
            return true;
        }
    };

    // 点击更多之后跳转到对应日期的更多照片列表的页面
    private UIHandler clickMoreHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_CLICK_MORE.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // Unlike the picture click, no treeMap lookup is done, so an Intent is produced for
            // any date key.
            long dateKey = action.getLongArg(0);
            Intent intent = new Intent(mContext.get(), ViewMoreRecordActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("date", dateKey);
            DeviceResponse device = initPatchConfiguration.getCurrentDevice();
            DeviceInfo deviceInfo = new DeviceInfo(device.getBabyId(), device.getDeviceType(), device.getDeviceId(),
                    device.getModel(), device.getDeviceName(), device.getCoverUrl(), "");
            intent.putExtra("device_info", deviceInfo);
            intent.putExtra("cloud_video_type", CloudVideoInfo.CLOUD_VIDEO_TYPE_DEFAULT);
            action.setResult(intent);
            return true;
        }
    };

    // 删除成功
    private UIHandler handleDeletePhoto = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_RECEIVE_DELETE_PHOTO.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            long id = action.getLongArg(0);
            CloudPictureResponse tempResponse = null;
            for (CloudPictureResponse cloudPictureResponse : cloudPictureResponseList) {
                if (cloudPictureResponse.getId() == id) {
                    tempResponse = cloudPictureResponse;
                    break;
                }
            }
            if (tempResponse != null) {
                cloudPictureResponseList.remove(tempResponse);
                refreshPictureGroupItemList();
            }
            return true;
        }
    };

    // 获取初始化的照片列表
    private DefaultActionListener getInitDataListener = new DefaultActionListener() {

        @Override
        public boolean isListening(Action action) {
            return "action_get_init_picture_group".equals(action.getActionName());
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean onHandled(Action action) {
            if (!action.hasError()) {
                ArrayList<CloudPictureResponse> tempCloudPictureResponseList = action.getResult(ArrayList.class);
                if (tempCloudPictureResponseList != null) {
                    cloudPictureResponseList.clear();
                    cloudPictureResponseList.addAll(tempCloudPictureResponseList);
                    refreshPictureGroupItemList();
                }
            }
            return true;
        }
    };

    // 下拉刷新获取最新的照片并刷新列表
    private DefaultActionListener refreshDataListener = new DefaultActionListener() {

        @Override
        public boolean isListening(Action action) {
            return "action_refresh_picture_group".equals(action.getActionName());
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean onHandled(Action action) {
            if (!action.hasError()) {
                ArrayList<CloudPictureResponse> tempCloudPictureResponseList = action.getResult(ArrayList.class);
                if (tempCloudPictureResponseList != null && !tempCloudPictureResponseList.isEmpty()) {
                    int tempSize = tempCloudPictureResponseList.size();
                    int realSize = cloudPictureResponseList.size();
                    // overlapSize is the smaller of the two sizes. Photos whose id is already in
                    // the list replace that entry; the others are added.
                    int overlapSize = tempSize > realSize ? realSize : tempSize;
                    // Example: existing ids [5, 4] and fetched [6, 5] give [5 replaced, 4, 6
                    // appended]; the sort in refreshPictureGroupItemList then moves 6 into place.
                    // A repeated id within the fetched list replaces the copy just added.
                    for (int i = 0; i < tempSize; i++) {
                        // 已有的照片按 id 替换; 新的照片直接添加
                        CloudPictureResponse newResponse = tempCloudPictureResponseList.get(i);
                        int index = -1;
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
                    refreshPictureGroupItemList();
                }
            }
            return true;
        }
    };

    // 上拉获取更多的照片
    private DefaultActionListener getMoreDataListener = new DefaultActionListener() {
        @Override
        public boolean isListening(Action action) {
            return "action_get_more_picture_group".equals(action.getActionName());
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean onHandled(Action action) {
            if (!action.hasError()) {
                ArrayList<CloudPictureResponse> tempCloudPictureResponseList = action.getResult(ArrayList.class);
                if (tempCloudPictureResponseList != null && !tempCloudPictureResponseList.isEmpty()) {
                    for (CloudPictureResponse cloudPictureResponse : tempCloudPictureResponseList) {
                        if (!cloudPictureResponseList.contains(cloudPictureResponse)) {
                            cloudPictureResponseList.add(cloudPictureResponse);
                        }
                    }
                    refreshPictureGroupItemList();
                } else if (tempCloudPictureResponseList != null && tempCloudPictureResponseList.isEmpty()) {
                    noMore = true;
                }
            }
            return true;
        }
    };

    /**
     * Rebuilds all derived state from scratch on each call: sort, regroup by date, recompute new
     * flags, then notify listeners of the store.
     */
    private void refreshPictureGroupItemList() {
        // Sorting uses CloudPictureResponse's own Comparable ordering, which also decides group
        // order and what the first and last elements are.
        Collections.sort(cloudPictureResponseList);
        pictureGroupItemList.clear();
        treeMap.clear();
        for (CloudPictureResponse cloudPictureResponse : cloudPictureResponseList) {
            // Photos whose date strings convert to the same long land in the same group.
            long key = Utils.convertDateStrToLong(cloudPictureResponse.getDate());
            if (treeMap.containsKey(key)) {
                ArrayList<CloudPictureResponse> cloudPictureResponses = treeMap.get(key);
                cloudPictureResponses.add(cloudPictureResponse);
            } else {
                ArrayList<CloudPictureResponse> value = new ArrayList<>();
                value.add(cloudPictureResponse);
                treeMap.put(key, value);
            }
        }

        // The stored latest id is read per device id on every rebuild, so the flags follow
        // whatever value the preference holds at that moment.
        long localLatestPictureId = PreferencesHelper.getInstance(mContext.get()).getLong("cloud_photo_local_latest_id_" + getCurrentDevice().getDeviceId());
        LogUtil.d("50339", "PictureGroupStore refreshPictureGroupItemList  localLatestPictureId " + localLatestPictureId);
        Set<Map.Entry<Long, ArrayList<CloudPictureResponse>>> entries = treeMap.entrySet();
        for (Map.Entry<Long, ArrayList<CloudPictureResponse>> entry : entries) {
            boolean showNewFlag = false;
            ArrayList<PictureItem> pictureItemList = new ArrayList<>();
            for (CloudPictureResponse cloudPictureResponse : entry.getValue()) {

                String deviceType = initPatchConfiguration.getCurrentDevice().getDeviceType();
                // Only robot devices keep each photo's own type; every other device type gets type
                // 1.
                int type = TextUtils.equals(deviceType, "robot") ? cloudPictureResponse.getType() : 1;
                String thumbUrl = cloudPictureResponse.getThumbUrl();

                PictureItem pictureItem = new PictureItemEntity(type, thumbUrl);
                pictureItemList.add(pictureItem);

                // Once any photo in the group has an id above the stored one, the flag stays true
                // for that group.
                if (!showNewFlag) {
                    showNewFlag = cloudPictureResponse.getId() > localLatestPictureId ? true : false;
                }
            }
            // The new flag survives only while CloudAlbumStore reports mode 2; in any other mode
            // every group is shown without it.
            showNewFlag = (showNewFlag && cloudAlbumStore.get().getMode() == 2) ? true : false;
            PictureGroupItem pictureGroupItem = new PictureGroupItemEntity(entry.getKey(), pictureItemList, showNewFlag);
            pictureGroupItemList.add(pictureGroupItem);
        }

        // Called after both lists are fully rebuilt, so observers never see a half-built list.
        notifyDataChanged();
    }

    /**
     * Requests the first page for the current baby and device, limited by CloudAlbumStore's date
     * limit; getInitDataListener receives the result.
     */
    public void postGetInitPictureGroupAction() {
        long babyId = initPatchConfiguration.getCurrentBaby().getBabyId();
        String deviceId = initPatchConfiguration.getCurrentDevice().getDeviceId();
        long dateLimit = cloudAlbumStore.get().getDateLimit();
        Action getInitDataAction = CloudAlbumActionFactory.createAction("action_get_init_picture_group", babyId, deviceId, dateLimit);
        post(getInitDataAction);
    }

    /**
     * Same parameters as the initial request, but handled by refreshDataListener, which merges
     * instead of replacing.
     */
    public void postRefreshPictureGroupAction() {
        long babyId = initPatchConfiguration.getCurrentBaby().getBabyId();
        String deviceId = initPatchConfiguration.getCurrentDevice().getDeviceId();
        long dateLimit = cloudAlbumStore.get().getDateLimit();
        Action getInitDataAction = CloudAlbumActionFactory.createAction("action_refresh_picture_group", babyId, deviceId, dateLimit);
        post(getInitDataAction);
    }

    /**
     * Uses the date of the last photo in the sorted list as the paging point. Nothing is posted
     * while the list is empty, so an initial load must fill it first.
     */
    public void postGetMorePictureGroupAction() {
        long babyId = initPatchConfiguration.getCurrentBaby().getBabyId();
        String deviceId = initPatchConfiguration.getCurrentDevice().getDeviceId();
        long dateLimit = cloudAlbumStore.get().getDateLimit();
        if (!cloudPictureResponseList.isEmpty()) {
            String dateStr = cloudPictureResponseList.get(cloudPictureResponseList.size() - 1).getDate();
            Action getInitDataAction = CloudAlbumActionFactory.createAction("action_get_more_picture_group", babyId, deviceId, dateLimit, dateStr);
            post(getInitDataAction);
        }
    }

    /**
     * The resulting Intent is produced by clickPictureHandler as the action's result.
     */
    public void postClickItemAction(long dateKey, int index) {
        Action clickItemAction = CloudAlbumActionFactory.createAction(PictureGroupStore.ACTION_CLICK_PICTURE, dateKey, index);
        post(clickItemAction);
    }

    public void postClickMoreAction(long dateKey) {
        Action clickMoreAction = CloudAlbumActionFactory.createAction(PictureGroupStore.ACTION_CLICK_MORE, dateKey);
        post(clickMoreAction);
    }

    @Override
    public ArrayList<PictureGroupItem> getPictureGroupItemList() {
        return pictureGroupItemList;
    }

    public DeviceResponse getCurrentDevice() {
        return initPatchConfiguration.getCurrentDevice();
    }

    public int getCurrentMode() {
        return cloudAlbumStore.get().getMode();
    }

    /**
     * Id of the first photo in the sorted list, or 0 when the list is empty.
     */
    public long getLatestCloudPhotoId() {
        return cloudPictureResponseList.size() > 0 ? cloudPictureResponseList.get(0).getId() : 0;
    }

    /**
     * True when at least one group carries the new flag, so it reflects the mode and the stored id
     * as of the last rebuild.
     */
    public boolean showCloudPhotoRedPoint() {
        boolean showCloudPhotoRedPoint = false;
        for (PictureGroupItem pictureGroupItem : pictureGroupItemList) {
            if (pictureGroupItem.showNewFlag()) {
                showCloudPhotoRedPoint = true;
                break;
            }
        }
        LogUtil.d("50339", "PictureGroupStore showCloudPhotoRedPoint  showCloudPhotoRedPoint " + showCloudPhotoRedPoint);
        return showCloudPhotoRedPoint;
    }

    /**
     * Re-runs the grouping so the new flags are recomputed against the current stored id. With an
     * empty list the existing group items are left as they are.
     */
    public void resetCloudPhotoListNewFlag() {
        if (!cloudPictureResponseList.isEmpty()) {
            LogUtil.d("50339", "PictureGroupStore resetCloudPhotoListNewFlag  cloudPictureResponseList is not empty ");
            refreshPictureGroupItemList();
        } else {
            LogUtil.d("50339", "PictureGroupStore resetCloudPhotoListNewFlag  cloudPictureResponseList is empty ");
        }
    }

}
