/*
 * Keeps the cloud abbreviated-video responses for the current baby and device and turns them into
 * WonderfulDayItem rows for the view. The post methods build actions through
 * CloudAlbumActionFactory. The two listeners take the fetched lists, replace or merge them into
 * cloudAbbrVideoResponseList, and call refreshUIData, which rebuilds the rows and calls
 * notifyDataChanged. Handlers registered in the constructor react to a refresh notice, a device
 * change and a deletion. Mode, selection, date limit and selected albums are read from the shared
 * CloudAlbumStore, and the new flag compares ids against a per-device value stored in preferences.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.wonderfulDay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.action.handler.UIHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BaseMediaInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudGrowUpVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CloudAbbrVideoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CloudAlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.common.cloudAlbum.CloudAlbumActionFactory;
import com.lorreno.x.robot.phone.common.cloudAlbum.CloudAlbumStore;
import com.lorreno.x.robot.phone.common.cloudAlbum.Configuration.InitPatchConfiguration;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.robot.phone.record.ViewImgAndVideoActivity;
import com.lorreno.x.robot.phone.record.import_record.CloudAlbumPreviewActivity;
import com.lorreno.x.robot.phone.record.import_record.model.CloudAlbumInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WonderfulDayStore extends Store implements WonderfulDayViewData {
    private WeakReference<Context> mContext;
    /**
     * The source list. A position the view passes in indexes both this list and
     * wondefulDayItemList, because refreshUIData rebuilds the rows in the same order with one row
     * per response.
     */
    private ArrayList<CloudAbbrVideoResponse> cloudAbbrVideoResponseList = new ArrayList<>();
    private ArrayList<WonderfulDayItem> wondefulDayItemList = new ArrayList<>();
    private WeakReference<CloudAlbumStore> cloudAlbumStore;
    private InitPatchConfiguration initPatchConfiguration;
    public static final String ACTION_RECEIVE_DELETE_WONDERFUL = "action_receive_delete_wonderful";
    /**
     * The handler and listener fields below are instance initializers, so Java assigns them before
     * this body runs and none of them is null when registered. The CloudAlbumStore is looked up
     * once here by its simple class name, and every later call reads that instance through the
     * weak reference.
     */
    public WonderfulDayStore(InitPatchConfiguration initPatchConfiguration, Context context) {
        this.mContext = new WeakReference<Context>(context);
        this.cloudAlbumStore = new WeakReference<CloudAlbumStore>((CloudAlbumStore) LCController.getStore(CloudAlbumStore.class.getSimpleName()));
        this.initPatchConfiguration = initPatchConfiguration;
        addActionHandler(selectHandler);
        addActionHandler(deviceChangeHandler);
        addActionHandler(handleDeleteWonderful);
        addActionListener(getInitWonderfulListener);
        addActionListener(refreshWonderfulListener);
    }

    /**
     * Rebuilds the rows from the cached list without fetching, so the selected and mode-dependent
     * flags are read again from CloudAlbumStore.
     */
    private UIHandler selectHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return "inform_refresh3".equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            refreshUIData();
            return true;
        }
    };

    private UIHandler deviceChangeHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return "inform_wonderfulday_device_change".equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // Argument 0 must be a DeviceResponse, or the cast throws. The device is stored first
            // because postGetInitWonderfulAction reads the current device id to build its request.
            DeviceResponse deviceResponse = (DeviceResponse)action.getArg(0);
            initPatchConfiguration.setCurrentDevice(deviceResponse);
            postGetInitWonderfulAction();
            return false;
        }
    };

    private UIHandler handleDeleteWonderful = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_RECEIVE_DELETE_WONDERFUL.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // A linear search by id that stops at the first match. Nothing is rebuilt when the id
            // is not cached, so an unknown id leaves the view untouched.
            long wonderfulId = action.getLongArg(0);
            CloudAbbrVideoResponse cloudAbbrVideoResponse1 = null;
            for (CloudAbbrVideoResponse cloudAbbrVideoResponse: cloudAbbrVideoResponseList) {
                if (cloudAbbrVideoResponse.getId() == wonderfulId) {
                    cloudAbbrVideoResponse1 = cloudAbbrVideoResponse;
                    break;
                }
            }
            if (cloudAbbrVideoResponse1 != null) {
                cloudAbbrVideoResponseList.remove(cloudAbbrVideoResponse1);
                refreshUIData();
            }
            return true;
        }
    };

    private DefaultActionListener getInitWonderfulListener = new DefaultActionListener() {
        @Override
        public boolean isListening(Action action) {
            return  "action_get_init_wonderful".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            // On error, or when the result is null, the old list is kept. Otherwise the whole list
            // is replaced, so an empty result clears every row.
            if (!action.hasError()) {
                ArrayList<CloudAbbrVideoResponse> tempCloudAlbumResponseList = action.getResult(ArrayList.class);
                if (tempCloudAlbumResponseList != null) {
                    cloudAbbrVideoResponseList.clear();
                    cloudAbbrVideoResponseList.addAll(tempCloudAlbumResponseList);
                    refreshUIData();
                }
            }
            return true;
        }
    };

    private DefaultActionListener refreshWonderfulListener = new DefaultActionListener() {
        @Override
        public boolean isListening(Action action) {
            return  "action_refresh_wonderful".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            if (!action.hasError()) {
                ArrayList<CloudAbbrVideoResponse> tempCloudAlbumResponseList = action.getResult(ArrayList.class);
                // An empty result is ignored here, unlike in the init listener. Otherwise entries
                // are merged by position: with 5 cached and 3 received, min is 3, which equals
                // tempSize, so indexes 0 to 2 are overwritten and entries 3 and 4 stay. With 2
                // cached and 4 received, min is 2, so indexes 0 and 1 are overwritten and 2 and 3
                // are appended.
                if (tempCloudAlbumResponseList != null && !tempCloudAlbumResponseList.isEmpty()) {
                    int tempSize = tempCloudAlbumResponseList.size();
                    int min = cloudAbbrVideoResponseList.size() > tempCloudAlbumResponseList.size() ?
                            tempCloudAlbumResponseList.size() : cloudAbbrVideoResponseList.size();
                    for (int i = 0; i < tempSize; i++) {
                        if (min == tempSize || i < min) {
                            cloudAbbrVideoResponseList.set(i, tempCloudAlbumResponseList.get(i));
                        } else {
                            cloudAbbrVideoResponseList.add(tempCloudAlbumResponseList.get(i));
                        }
                    }
                    refreshUIData();
                }
            }
            return true;
        }
    };

    /**
     * Needs the current baby and device to be set in initPatchConfiguration. The date limit comes
     * from CloudAlbumStore, so the request uses that store's current value.
     */
    public void postGetInitWonderfulAction() {
        long babyId = initPatchConfiguration.getCurrentBaby().getBabyId();
        String deviceId = initPatchConfiguration.getCurrentDevice().getDeviceId();
        long dateLimit = cloudAlbumStore.get().getDateLimit();
        Action action = CloudAlbumActionFactory.createAction("action_get_init_wonderful", babyId, deviceId, dateLimit);
        post(action);
    }

    /**
     * Same arguments as the init request. Only the action name differs, and that name routes the
     * result to the merging listener instead of the replacing one.
     */
    public void postRefreshWonderfulAction() {
        long babyId = initPatchConfiguration.getCurrentBaby().getBabyId();
        String deviceId = initPatchConfiguration.getCurrentDevice().getDeviceId();
        long dateLimit = cloudAlbumStore.get().getDateLimit();
        Action action = CloudAlbumActionFactory.createAction("action_refresh_wonderful", babyId, deviceId, dateLimit);
        post(action);
    }

    public void postSelectWonderfulAction(int position) {
        // The position must be within the cached list, or get throws IndexOutOfBoundsException.
        // The response object itself is sent, with 3 as the other argument.
        CloudAbbrVideoResponse cloudAbbrVideoResponse = cloudAbbrVideoResponseList.get(position);
        Action selectWonderfulAction = CloudAlbumActionFactory.createAction("select_item_done", 3, cloudAbbrVideoResponse);
        post(selectWonderfulAction);
    }

    public void postPlayWonderfulAction(int position) {
        // mContext must still reference an Activity, because both branches cast it to start the
        // next screen.
        if (cloudAlbumStore.get().getMode() == 2) {
            CloudAbbrVideoResponse cloudAbbrVideoResponse = cloudAbbrVideoResponseList.get(position);
            LogUtil.d("50339", "ACTION_PLAY_WONDERFUL_DAY Click play btn.");
            DeviceResponse deviceResponse = initPatchConfiguration.getCurrentDevice();
            DeviceInfo mDeviceInfo = new DeviceInfo(deviceResponse.getBabyId(), deviceResponse.getDeviceType(), deviceResponse.getDeviceId(), deviceResponse.getModel(), deviceResponse.getDeviceName(), deviceResponse.getCoverUrl(), "");
            final ArrayList<CloudGrowUpVideoInfo> cloudGrowUpVideoInfos = new ArrayList<>();
            // Every cached response is converted, not just the tapped one, so the viewer gets the
            // whole list and opens at the tapped position.
            for (CloudAbbrVideoResponse cloudAbbrVideoResponse1: cloudAbbrVideoResponseList) {
                CloudGrowUpVideoInfo cloudGrowUpVideoInfo = new CloudGrowUpVideoInfo(cloudAbbrVideoResponse1.getBabyId(), cloudAbbrVideoResponse1.getId(), cloudAbbrVideoResponse1.getDeviceId(), cloudAbbrVideoResponse1.getThumbUrl());
                cloudGrowUpVideoInfo.setDateTime(cloudAbbrVideoResponse1.getDate());
                cloudGrowUpVideoInfos.add(cloudGrowUpVideoInfo);
            }
            Intent intent = new Intent();
            intent.setClass(mContext.get(), ViewImgAndVideoActivity.class);
            intent.putExtra("type", 1);
            // The response date string is converted to milliseconds, the unit the viewer expects
            // under "date".
            long date = Utils.convertDateStrToLong(cloudAbbrVideoResponse.getDate());
            intent.putExtra("date", date); //单位MS
            intent.putExtra("device_info", mDeviceInfo);
            intent.putExtra("list", cloudGrowUpVideoInfos);
            intent.putExtra("id", cloudAbbrVideoResponse.getId());
            intent.putExtra("position", position);
            intent.putExtra("has_more_data", false);
            ((Activity)mContext.get()).startActivityForResult(intent, LCConstant.REQUEST_CODE_VIEW_MEDIA);
        } else {
            ArrayList<BaseMediaInfo> baseMediasInfos = new ArrayList<>();
            // In any other mode the cached responses go to the preview screen as BaseMediaInfo
            // items. The current selection from CloudAlbumStore is sent too, together with its
            // maximum selection count.
            for (CloudAbbrVideoResponse cloudAbbrVideoResponse: cloudAbbrVideoResponseList) {
                CloudGrowUpVideoInfo cloudGrowUpVideoInfo = new CloudGrowUpVideoInfo(cloudAbbrVideoResponse.getBabyId(), cloudAbbrVideoResponse.getId(), cloudAbbrVideoResponse.getDeviceId(), cloudAbbrVideoResponse.getThumbUrl());
                cloudGrowUpVideoInfo.setDateTime(cloudAbbrVideoResponse.getDate());
                baseMediasInfos.add(cloudGrowUpVideoInfo);
            }
            ArrayList<CloudAlbumInfo> mSelectedCloundList = new ArrayList<>();
            final ArrayList<CloudAlbumResponse> cloudAlbumResponses = cloudAlbumStore.get().getSelectedAlbumResponseList();
            for (CloudAlbumResponse cloudAlbumResponse: cloudAlbumResponses) {
                CloudAlbumInfo cloudAlbumItem = new CloudAlbumInfo();
                cloudAlbumItem.setBabyId(cloudAlbumResponse.getBabyId());
                // The date is divided from milliseconds into seconds and narrowed to an int for
                // createDate. For example, 1,500,000,000,000 ms becomes 1,500,000,000.
                cloudAlbumItem.setCreateDate(Long.valueOf(Utils.convertDateStrToLong(cloudAlbumResponse.getDate()) / 1000).intValue());
                cloudAlbumItem.setResid(cloudAlbumResponse.getId());
                // Only a resType of 1 is tagged "cloudPhoto"; every other value is tagged
                // "synopsisVideo".
                cloudAlbumItem.setFrom(cloudAlbumResponse.getResType() == 1 ? "cloudPhoto" : "synopsisVideo");
                mSelectedCloundList.add(cloudAlbumItem);
            }
            CloudAlbumPreviewActivity.startPreview((Activity) mContext.get(), baseMediasInfos, mSelectedCloundList, cloudAlbumStore.get().getMaxSelectNum(), position);
        }
    }

    /**
     * Clears and refills the rows from cloudAbbrVideoResponseList, one row per response, then
     * notifies observers. Every cache change above ends here, so the rows never lag the cache
     * after a handled action.
     */
    private void refreshUIData() {
        wondefulDayItemList.clear();
        String currentDeviceId = getCurrentDevice().getDeviceId();
        // The key is suffixed with the device id, so each device keeps its own last-seen id.
        long localLatestWonderfulDayIdOfCurrentDevice = PreferencesHelper.getInstance(mContext.get()).getLong("cloud_wonderful_day_video_local_latest_id_" + currentDeviceId);
        LogUtil.d("50339", "WonderfulDayStore refreshUIData  localLatestWonderfulDayIdOfCurrentDevice " + localLatestWonderfulDayIdOfCurrentDevice);
        for (CloudAbbrVideoResponse cloudAbbrVideoResponse: cloudAbbrVideoResponseList) {
            boolean selected = cloudAlbumStore.get().contains(cloudAbbrVideoResponse);
            String requiredDate = Utils.convertToDateStr(Utils.convertDateStrToLong(cloudAbbrVideoResponse.getDate()), "-");
            // The video flag is shown when the mode equals 2 and the selected flag when it equals
            // 1. The new flag is always false in mode 1; otherwise it is set when the id is above
            // the stored id. For example, with a stored 100, id 105 is new and id 100 is not.
            WonderfulDayItem wonderfulDayItem = new WonderfulDayItemEntity(requiredDate, cloudAbbrVideoResponse.getThumbUrl(), selected,
                    cloudAlbumStore.get().getMode() == 2,
                    cloudAlbumStore.get().getMode() == 1,
                    cloudAlbumStore.get().getMode() == 1 ? false :
                            cloudAbbrVideoResponse.getId() > localLatestWonderfulDayIdOfCurrentDevice);
            wondefulDayItemList.add(wonderfulDayItem);
        }
        notifyDataChanged();
    }

    @Override
    public ArrayList<WonderfulDayItem> getWonderfulDayItemList() {
        return wondefulDayItemList;
    }

    public DeviceResponse getCurrentDevice() {
        return initPatchConfiguration.getCurrentDevice();
    }

    public int getCurrentMode() {
        return cloudAlbumStore.get().getMode();
    }

    public long getLatestCloudWonderfulDayId() {
        // Returns the id of the first cached entry, or 0 when nothing is cached.
        return cloudAbbrVideoResponseList.size() > 0 ? cloudAbbrVideoResponseList.get(0).getId() : 0;
    }

    /**
     * Reads the rows rather than the responses, so the result reflects the last refreshUIData
     * call. It is true as soon as any row carries the new flag.
     */
    public boolean showCloudWonderfulDayRedPoint() {
        LogUtil.d("50339", "WonderfulDayStore showCloudWonderfulDayRedPoint ");
        boolean showCloudWonderfulDayRedPoint = false;
        for (WonderfulDayItem wonderfulDayItem: wondefulDayItemList) {
            if (wonderfulDayItem.showNewFlag()) {
                showCloudWonderfulDayRedPoint = true;
                break;
            }
        }
        return showCloudWonderfulDayRedPoint;
    }

    /**
     * Rebuilds the rows so the new flags are worked out again against the stored id. With an empty
     * cache it returns without notifying observers.
     */
    public void resetWonderfulDayListNewFlag() {
        LogUtil.d("50339", "WonderfulDayStore resetWonderfulDayListNewFlag cloudAbbrVideoResponseList size " + cloudAbbrVideoResponseList.size());
        if (cloudAbbrVideoResponseList.isEmpty()) {
            return;
        }
        refreshUIData();
    }
}
