/*
 * Holds the cloud album screen's state and changes it in response to actions handled by its
 * registered handlers. That state is the configuration (pager index, mode, import limits), the tab
 * fragments, the shared selection of album items and the current device. The init-data handler
 * finds the cached current baby and the first of its sorted devices, then builds one tab fragment
 * per known patch id. The device-change handler replaces the device, drops the selection and posts
 * one inform action per tab type. The selection handlers toggle items within the import mode's
 * maximum, post a refresh action suffixed with the resource type and notify listeners, reporting
 * failures as negative codes on the action.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorreno.business.LCBusiness;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.handler.UIHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.DeviceManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.DeviceService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CloudAlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.cloudAlbum.Configuration.CloudAlbumConfiguration;
import com.lorreno.x.robot.phone.common.cloudAlbum.Configuration.ImportModeConfiguration;
import com.lorreno.x.robot.phone.common.cloudAlbum.Configuration.InitPatchConfiguration;
import com.lorreno.x.robot.phone.common.cloudAlbum.pictureCollection.PictureCollectionFragment;
import com.lorreno.x.robot.phone.common.cloudAlbum.pictureGroup.PictureGroupFragment;
import com.lorreno.x.robot.phone.common.cloudAlbum.videoCollection.VideoCollectionFragment;
import com.lorreno.x.robot.phone.common.cloudAlbum.wonderfulDay.WonderfulDayFragment;
import com.lorreno.x.ui.widget.viewdata.IndicatorFragment;

import java.util.ArrayList;

public class CloudAlbumStore extends Store implements CloudAlbumActivityViewData {
    /**
     * Used only as a prefix: the refresh actions posted below append the resource type to it, so
     * the actual names carry that type as a suffix.
     */
    public static final String ACTION_INFROM_REFRESH = "inform_refresh" ;
    public static final String ACTION_SELECT_ALL_DONE = "select_all_done";
    public static final String  ACTION_SELECT_ITEM_DONE = "select_item_done";
    public static final String ACTION_SELECT_ALBUM_DONE = "select_album_done";
    public static final String ACTION_SHOW_INIT_DATA = "show_init_data";
    public static final String ACTION_INFORM_PICTURE_GROUP_DEVICE_CHANGE = "inform_picture_group_device_change";
    public static final String ACTION_INFORM_PICTURE_COLLECTION_DEVICE_CHANGE = "inform_picture_collection_device_change";
    public static final String ACTION_INFORM_VIDEO_COLLECTION_DEVICE_CHANGE = "inform_video_collection_device_change";
    public static final String ACTION_INFORM_WONDERFULDAY_DEVICE_CHANGE = "inform_wonderfulday_device_change";


    /**
     * Supplied once by the constructor; most methods read it without a null check, and only
     * getCurrentPagerIndex tolerates its absence.
     */
    private CloudAlbumConfiguration cloudAlbumConfiguration;
    /**
     * Rebuilt from scratch by the init-data handler and handed out directly by
     * getIndicatorFragmentList.
     */
    private ArrayList<IndicatorFragment> fragmentList = new ArrayList<IndicatorFragment>();
    /**
     * One selection shared by all tabs; contains and remove rely on CloudAlbumResponse equality,
     * so an equal item counts as already selected.
     */
    private ArrayList<CloudAlbumResponse> selectedAlbumResponseList = new ArrayList<CloudAlbumResponse>();
    /**
     * Null until either the init-data handler or the device-change handler assigns it.
     */
    private DeviceResponse currentDevice;

    /**
     * Returns -1 when the store was built without a configuration, otherwise the configured index.
     */
    public int getCurrentPagerIndex() {
        int currentIndex = -1;
        if (null != cloudAlbumConfiguration) {
            currentIndex = cloudAlbumConfiguration.getPagerIndex();
        }
        return currentIndex;
    }

    /**
     * Reacts to the action named action_device_change, whose first argument is the newly chosen
     * device.
     */
    private UIHandler deviceChangeHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return "action_device_change".equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            currentDevice = (DeviceResponse) action.getArg(0);
            // Selected items are dropped whenever the device is replaced, so the selection never
            // carries over to the next device.
            selectedAlbumResponseList.clear();
            LogUtil.d("50339", " ACTION_DEVICE_CHANGE  currentDevice : " + currentDevice);

            // The four inform actions are posted in a fixed order (picture collection, picture
            // group, video collection, wonderful day), each carrying the new device as its only
            // argument.
            Action informAction = new ActionBuilder().actionName(ACTION_INFORM_PICTURE_COLLECTION_DEVICE_CHANGE).args(currentDevice).build();
            post(informAction);

            informAction = new ActionBuilder().actionName(ACTION_INFORM_PICTURE_GROUP_DEVICE_CHANGE).args(currentDevice).build();
            post(informAction);

            informAction = new ActionBuilder().actionName(ACTION_INFORM_VIDEO_COLLECTION_DEVICE_CHANGE).args(currentDevice).build();
            post(informAction);

            informAction = new ActionBuilder().actionName(ACTION_INFORM_WONDERFULDAY_DEVICE_CHANGE).args(currentDevice).build();
            post(informAction);

            // Listeners are notified only after all four inform actions are posted.
            notifyDataChanged(action);
            return false;
        }
    };

    private UIHandler showInitDataHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_SHOW_INIT_DATA.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // When the patch list is null or empty nothing is built, no error code is set, and the
            // handler still reports the action as handled.
            ArrayList<Integer> patchIdList = cloudAlbumConfiguration.getPatchIdList();
            if (null != patchIdList && !patchIdList.isEmpty()) {
                // 判断宝宝缓存信息
                BabyManager babyManager = LCMemory.getManager(BabyManager.class);
                BabyResponse currentBaby = babyManager.getCurrentBaby();
                if (null == currentBaby) {
                    // -3 means no current baby is cached, as -2 below means no device.
                    action.setErrorCode(-3);
                } else {
                    // 判断默认展示的设备，用于获取宝宝 关联的设备，若无设备，提示
                    DeviceManager deviceManager = LCMemory.getManager(DeviceManager.class);
                    ArrayList<DeviceResponse> cacheDeviceResponseList = deviceManager.getBabyDeviceList(currentBaby.getBabyId());
                    if (null == cacheDeviceResponseList || cacheDeviceResponseList.isEmpty()) {
                        // 宝宝未关联设备
                        action.setErrorCode(-2);
                    } else {
                        // 按规则排列设备
                        DeviceService deviceService = LCBusiness.getService(DeviceService.class);
                        // After sorting, the first device becomes the current one, so the sort
                        // order decides which device is shown by default.
                        deviceService.sortDeviceListByMainAndName(cacheDeviceResponseList);
                        currentDevice = cacheDeviceResponseList.get(0);
                        // A single configuration object is built here and put into every tab's
                        // bundle, so all tabs start from the same baby, device and album
                        // configuration.
                        InitPatchConfiguration initPatchConfiguration = new InitPatchConfiguration(currentBaby,currentDevice,cloudAlbumConfiguration);
                        // Cleared before rebuilding so a repeated init action replaces the tabs
                        // instead of appending duplicates.
                        fragmentList.clear();
                        // Tabs follow the order of the configured patch ids, not the order of the
                        // cases in the switch.
                        for (int patchId : patchIdList) {
                            Fragment fragment = null;
                            int title = 0;
                            switch (patchId) {
                                case 3: // 图片集
                                    fragment = new PictureCollectionFragment();
                                    title = R.string.picture;
                                    break;
                                case 1: // 美妙时刻
                                    fragment = new WonderfulDayFragment();
                                    title = R.string.wonderfulDay;
                                    break;
                                case 4: // 画报
                                    fragment = new PictureGroupFragment();
                                    title = R.string.pictureGroup;
                                    break;
                                case 2: // 影集
                                    fragment = new VideoCollectionFragment();
                                    title = R.string.videoCollection;
                                    break;
                                default:
                                    LogUtil.d("50339", " ACTION_SHOW_INIT_DATA unknown patch : " + patchId);
                                    // An unrecognised id is logged and skipped, so it gets neither
                                    // a fragment nor a tab.
                                    continue;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("key_init_patch_configuration" ,initPatchConfiguration);
                            fragment.setArguments(bundle);
                            IndicatorFragment indicatorFragment = new IndicatorFragment(patchId, title, fragment);
                            fragmentList.add(indicatorFragment);
                        }
                        LogUtil.d("50339", " ACTION_SHOW_INIT_DATA fragmentList : " + fragmentList);
                        // Called without the action, unlike the other handlers, and only after a
                        // full rebuild; the error branches above skip the notification.
                        notifyDataChanged();
                    }
                }
            }
            return true;
        }
    };

    private UIHandler selectAllHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_SELECT_ALL_DONE.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // Argument 0 is the resource type used to name the refresh action; argument 1 is the
            // list of items shown by that tab.
            int resType = action.getIntArg(0);
            ArrayList<CloudAlbumResponse> cloudAlbumResponsList = (ArrayList<CloudAlbumResponse>) action.getArg(1);
            // 判断原数据是否全部存在，若存在，全取消，若不存在，全选.
            // 根据本列表判断
            boolean existAll = true;
            // If every item in the list is already selected the call deselects them all; an empty
            // list also counts as fully selected, so it removes nothing but still posts a refresh.
            for (CloudAlbumResponse cloudAlbumResponse : cloudAlbumResponsList) {
                if (!selectedAlbumResponseList.contains(cloudAlbumResponse)) {
                    existAll = false;
                    break;
                }
            }
            if (existAll) {
                for (CloudAlbumResponse cloudAlbumResponse : cloudAlbumResponsList) {
                    selectedAlbumResponseList.remove(cloudAlbumResponse);
                }
                // For example, a resource type of 3 posts an action named inform_refresh3.
                Action notifyPatchRefreshSelectState = CloudAlbumActionFactory.createAction(ACTION_INFROM_REFRESH + resType);
                post(notifyPatchRefreshSelectState);
                notifyDataChanged(action);
            } else {
                // Checks only the current count against the maximum; a result below zero leaves
                // the selection untouched.
                int checkResult = checkSelectable();
                if (checkResult >= 0) {
                    // Adds at most the remaining capacity. With a maximum of 9 and 7 selected, the
                    // remainder is 2: the first add raises the counter to 2, the second to 3,
                    // which exceeds 2 and stops the loop after exactly two items.
                    int restSelectableNum = getMaxSelectNum() - getSelectNum();
                    int selectedNum = 1;
                    for (CloudAlbumResponse cloudAlbumResponse : cloudAlbumResponsList) {
                        if (!selectedAlbumResponseList.contains(cloudAlbumResponse)) {
                            selectedAlbumResponseList.add(cloudAlbumResponse);
                            selectedNum++;
                            if (selectedNum > restSelectableNum) {
                                break;
                            }
                        }
                    }
                    Action notifyPatchRefreshSelectState = CloudAlbumActionFactory.createAction(ACTION_INFROM_REFRESH + resType);
                    post(notifyPatchRefreshSelectState);
                    notifyDataChanged(action);
                } else {
                    // This failure is stored with setResult, while the other handlers use
                    // setErrorCode.
                    action.setResult(checkResult);
                }
            }
            return true;
        }
    };

    private UIHandler selectItemHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_SELECT_ITEM_DONE.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            int resType = action.getIntArg(0);
            CloudAlbumResponse cloudAlbumResponse = (CloudAlbumResponse) action.getArg(1);
            // Toggles the item: a selected item is always removed without any limit check, and an
            // unselected one is added only if the limit allows it.
            if (selectedAlbumResponseList.contains(cloudAlbumResponse)) {
                selectedAlbumResponseList.remove(cloudAlbumResponse);
            } else {
                // A negative result is copied onto the action as its error code, and the handler
                // returns before posting a refresh or notifying listeners.
                int checkSelectable = checkSelectable(cloudAlbumResponse);
                if (checkSelectable < 0) {
                    action.setErrorCode(checkSelectable);
                    return true;
                }
                selectedAlbumResponseList.add(cloudAlbumResponse);
            }

            Action notifyPatchRefreshSelectState = CloudAlbumActionFactory.createAction(ACTION_INFROM_REFRESH + resType);
            post(notifyPatchRefreshSelectState);
            notifyDataChanged(action);
            return true;
        }
    };

    private UIHandler selectDoneHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return CloudAlbumStore.ACTION_SELECT_ALBUM_DONE.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // Only checks that at least one item is selected, setting -1 on the action when none
            // is; it changes no state.
            int result = checkSelectDone();
            if (result < 0) {
                action.setErrorCode(result);
            }
            return true;
        }
    };

    public CloudAlbumStore(CloudAlbumConfiguration configuration) {
        cloudAlbumConfiguration = configuration;
        // All five handlers are registered here, so the store responds to actions as soon as it is
        // built.
        addActionHandler();
    }

    private void addActionHandler() {
        addActionHandler(showInitDataHandler);
        addActionHandler(selectAllHandler);
        addActionHandler(selectItemHandler);
        addActionHandler(selectDoneHandler);
        addActionHandler(deviceChangeHandler);
    }

    /**
     * Returns -4 when no import mode is configured and -5 when the selection has already reached
     * the maximum; otherwise it returns 1.
     */
    private int checkSelectable(CloudAlbumResponse cloudAlbumResponse) {
        ImportModeConfiguration importModeConfiguration = cloudAlbumConfiguration.getImportModeConfiguration();
        if (null == importModeConfiguration) {
            return -4;
        } else {
            if (selectedAlbumResponseList.size() >= importModeConfiguration.getMaxSelectNum()) {
                return -5;
            }
        }
        return 1;
    }

    private int checkSelectable() {
        ImportModeConfiguration importModeConfiguration = cloudAlbumConfiguration.getImportModeConfiguration();
        if (null == importModeConfiguration) {
            return -4;
        } else {
            if (selectedAlbumResponseList.size() >= importModeConfiguration.getMaxSelectNum()) {
                return -5;
            }
        }
        return 1;
    }

    /**
     * Returns -1 for an empty selection and 1 otherwise.
     */
    private int checkSelectDone() {
        if (getSelectNum() == 0) {
            return -1;
        }
        return 1;
    }

    public int getMode() {
        return cloudAlbumConfiguration.getMode();
    }

    /**
     * Returns 0 when no import mode is configured.
     */
    public long getDateLimit() {
        long  dateLimit = 0L;
        ImportModeConfiguration importModeConfiguration = cloudAlbumConfiguration.getImportModeConfiguration();
        if (null != importModeConfiguration) {
            dateLimit = importModeConfiguration.getDateLimit();
        }
        return dateLimit;
    }

    public boolean contains(CloudAlbumResponse cloudAlbumResponse) {
        return selectedAlbumResponseList.contains(cloudAlbumResponse);
    }

    /**
     * Requires currentDevice to have been set by the init-data or device-change handler first.
     */
    @Override
    public String getCurrentDeviceName() {
        return currentDevice.getDeviceName();
    }

    @Override
    public ArrayList<IndicatorFragment> getIndicatorFragmentList() {
        return fragmentList;
    }

    @Override
    public boolean showImportText() {
        // True only when the configured mode equals 1.
        return cloudAlbumConfiguration.getMode() == 1;
    }

    @Override
    public int getSelectNum() {
        return selectedAlbumResponseList.size();
    }

    /**
     * Assumes an import mode is configured; the select-all handler calls this only after
     * checkSelectable has returned a non-negative result, which rules out the missing case.
     */
    @Override
    public int getMaxSelectNum() {
        return cloudAlbumConfiguration.getImportModeConfiguration().getMaxSelectNum();
    }

    /**
     * Returns the store's own list rather than a copy, so any change made by a caller also changes
     * the selection count and the contains results.
     */
    public ArrayList<CloudAlbumResponse> getSelectedAlbumResponseList() {
        return selectedAlbumResponseList;
    }



}
