/*
 * Keeps the current device's cloud videos as one flat list and rebuilds a newest-first, per-date
 * grouping of them for the UI. postGetInitVideoAction and postRefreshVideoAction post load
 * actions. Their listeners replace or merge the flat list, then call refreshUIData, which rebuilds
 * listTreeMap and videoCollectionGroupList together and notifies observers. The play and more
 * handlers answer UI actions with an Intent result built from the current device. The delete
 * handler edits the flat list and rebuilds, and a device change stores the new device and reloads.
 * Because both derived collections are built in the same pass, a group index from the UI points to
 * the same date in either one.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.videoCollection;

import android.content.Intent;
import android.util.Log;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.action.handler.UIHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CloudVideoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;
import com.lorreno.x.robot.phone.common.cloudAlbum.CloudAlbumActionFactory;
import com.lorreno.x.robot.phone.common.cloudAlbum.CloudAlbumStore;
import com.lorreno.x.robot.phone.common.cloudAlbum.Configuration.InitPatchConfiguration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class VideoCollectionStore extends Store implements VideoCollectionViewData{

    /**
     * The only collection the listeners and the delete handler edit; listTreeMap and
     * videoCollectionGroupList are always derived from it in refreshUIData.
     */
    private ArrayList<CloudVideoResponse> cloudVideoResponseList = new ArrayList<>();

    // Sorts dates newest first
    private Comparator<Long> comparator = new Comparator<Long>() {
        @Override
        public int compare(Long lhs, Long rhs) {
            // A smaller left key returns 1, so larger keys sort first: compare(5, 9) gives 1 and
            // places 9 before 5.
            return lhs < rhs ? 1 : (lhs > rhs ? -1 : 0);
        }
    };
    /**
     * Each value list keeps its videos in the order they appear in cloudVideoResponseList.
     */
    private TreeMap<Long, ArrayList<CloudVideoResponse>> listTreeMap = new TreeMap<>(comparator);
    /**
     * Holds one group per listTreeMap entry, in the same order, so group i here shows the videos
     * of the i-th map entry.
     */
    private ArrayList<VideoCollectionGroup> videoCollectionGroupList = new ArrayList<>();

    public static final String ACTION_MORE_VIDEO = "action_more_video";
    public static final String ACTION_PLAY_VIDEO = "action_play_video";
    public static final String ACTION_RECEIVE_DELETE_VIDEO = "action_receive_delete_video";
    private UIHandler clickPlayVideoHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_PLAY_VIDEO.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // Argument 0 is the group index and argument 1 is the index of the video within that
            // group.
            int groupPosition = action.getIntArg(0);
            int itemPosition = action.getIntArg(1);

            ArrayList<CloudVideoResponse> cloudVideoResponses = null;
            CloudVideoResponse cloudVideoResponse = null;
            CloudVideoResponse lastOne = null;

            Set<Map.Entry<Long, ArrayList<CloudVideoResponse>>> entries = listTreeMap.entrySet();
            int groupIndex = 0;
            // TreeMap has no positional access, so the entries are walked while counting until the
            // requested group is reached. If the index is past the last group, nothing is found
            // and no result is set.
            for (Map.Entry<Long, ArrayList<CloudVideoResponse>> entry : entries) {
                if (groupIndex == groupPosition) {
                    cloudVideoResponses = entry.getValue();
                    cloudVideoResponse = cloudVideoResponses.get(itemPosition);
                    // The last video of the tapped date group is sent as last_id.
                    lastOne = cloudVideoResponses.get(cloudVideoResponses.size()-1);
                    break;
                }
                groupIndex++;
            }

            if (cloudVideoResponses != null) {
                Intent intent = new Intent();
                intent.putExtra("type", 2);
                intent.putExtra("cloud_video_type", CloudVideoInfo.CLOUD_VIDEO_TYPE_DEFAULT);
                intent.putExtra("is_load_next_day", false);
                intent.putExtra("date", Utils.convertDateStrToLong(cloudVideoResponse.getDate()));
                DeviceResponse deviceResponse = initPatchConfiguration.getCurrentDevice();
                DeviceInfo mDeviceInfo = new DeviceInfo(deviceResponse.getBabyId(), deviceResponse.getDeviceType(), deviceResponse.getDeviceId(),deviceResponse.getModel(), deviceResponse.getDeviceName(), deviceResponse.getCoverUrl(), "");
                ArrayList<CloudVideoInfo> cloudVideoInfos = new ArrayList<>();
                // Every video of the tapped date is converted, not just the tapped one, so the
                // receiver gets the whole day together with the tapped position.
                for (CloudVideoResponse cloudVideoResponse2 : cloudVideoResponses) {
                    CloudVideoInfo videoInfo = new CloudVideoInfo(cloudVideoResponse2.getBabyId(),
                            cloudVideoResponse2.getId(),
                            cloudVideoResponse2.getDeviceId(),
                            cloudVideoResponse2.getChannelId(),
                            cloudVideoResponse2.getBeginTime(),
                            cloudVideoResponse2.getEndTime(),
                            cloudVideoResponse2.getBeginTimeLocal(),
                            cloudVideoResponse2.getEndTimeLocal(),
                            cloudVideoResponse2.getThumbUrl(),
                            cloudVideoResponse2.getSize(),
                            CloudVideoInfo.CLOUD_VIDEO_TYPE_DEFAULT);
                    cloudVideoInfos.add(videoInfo);
                }
                intent.putExtra("device_info", mDeviceInfo);
                intent.putExtra("id", cloudVideoResponse.getId());

                intent.putExtra("position", itemPosition);
                intent.putExtra("last_id", lastOne.getId());

                // For example, a group of 5 videos sends true and a group of 4 sends false.
                intent.putExtra("has_more_data", cloudVideoResponses.size() > 4);

                intent.putExtra("list", cloudVideoInfos);

                action.setResult(intent);
            }
            // Returns true even when no group matched and the action has no result.
            return true;
        }
    };

    private UIHandler clickMoreVideoHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_MORE_VIDEO.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // Argument 0 is a time in seconds. Multiplying by the long 1000L widens the value
            // before the product is formed, so large values do not overflow int; for example,
            // 86400 becomes 86400000.
            int dateInt = action.getIntArg(0);
            Intent intent = new Intent();
            intent.putExtra("type", 2);
            intent.putExtra("date", dateInt * 1000L);

            // The current device must already be set, because its fields are read without a null
            // check.
            DeviceResponse deviceResponse = initPatchConfiguration.getCurrentDevice();
            DeviceInfo mDeviceInfo = new DeviceInfo(deviceResponse.getBabyId(), deviceResponse.getDeviceType(), deviceResponse.getDeviceId(),deviceResponse.getModel(), deviceResponse.getDeviceName(), deviceResponse.getCoverUrl(), "");
            intent.putExtra("device_info", mDeviceInfo);
            intent.putExtra("cloud_video_type", CloudVideoInfo.CLOUD_VIDEO_TYPE_DEFAULT);

            action.setResult(intent);
            return true;
        }
    };

    private UIHandler deviceChangeHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return "inform_video_collection_device_change".equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            DeviceResponse deviceResponse = (DeviceResponse) action.getArg(0);
            // The new device is stored before the reload, so postGetInitVideoAction builds its
            // request with the new device id.
            initPatchConfiguration.setCurrentDevice(deviceResponse);
            postGetInitVideoAction();
            return false;
        }
    };


    private UIHandler handleDeleteVideo = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_RECEIVE_DELETE_VIDEO.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            long videoId = action.getLongArg(0);
            CloudVideoResponse cloudVideoResponse = null;
            // Linear search by id; only the first match is removed. An unknown id leaves the data
            // unchanged and does not rebuild the UI.
            for (CloudVideoResponse cloudVideoResponse1 : cloudVideoResponseList) {
                if (cloudVideoResponse1.getId() == videoId) {
                    cloudVideoResponse = cloudVideoResponse1;
                    break;
                }
            }
            if (cloudVideoResponse != null) {
                cloudVideoResponseList.remove(cloudVideoResponse);
                refreshUIData();
            }
            return true;
        }
    };



    private DefaultActionListener getInitWonderfulListener = new DefaultActionListener() {
        @Override
        public boolean isListening(Action action) {
            return "action_get_init_video".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            // A failed action or a null result keeps the current list. A successful empty result
            // replaces it, so the UI is cleared.
            if (!action.hasError()) {
                ArrayList<CloudVideoResponse> tempCloudVideoResponseList = action.getResult(ArrayList.class);
                if (tempCloudVideoResponseList != null) {
                    cloudVideoResponseList.clear();
                    cloudVideoResponseList.addAll(tempCloudVideoResponseList);
                    refreshUIData();
                }
            }
            return true;
        }
    };

    private DefaultActionListener refreshWonderfulListener = new DefaultActionListener() {
        @Override
        public boolean isListening(Action action) {
            return "action_refresh_video".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            if (!action.hasError()) {
                ArrayList<CloudVideoResponse> tempCloudVideoResponseList = action.getResult(ArrayList.class);
                // A null or empty refresh result is ignored, so a refresh never clears the list.
                if (tempCloudVideoResponseList != null && !tempCloudVideoResponseList.isEmpty()) {
                    int tempSize = tempCloudVideoResponseList.size();
                    int realSize = cloudVideoResponseList.size();
                    // limit is the smaller of the two sizes.
                    int limit = tempSize > realSize ? realSize : tempSize;
                    // Overwrite existing entries, append any extra ones
                    for (int i = 0; i < tempSize; i++) {
                        // When the new list is not longer than the old one, every index is
                        // overwritten and the old tail stays: with 5 old and 3 new videos, indices
                        // 0–2 are replaced and 3–4 are kept. With 2 old and 4 new, indices 0–1 are
                        // replaced and 2–3 are appended.
                        if (limit == tempSize || i < limit) {
                            cloudVideoResponseList.set(i, tempCloudVideoResponseList.get(i));
                        } else {
                            cloudVideoResponseList.add(tempCloudVideoResponseList.get(i));
                        }
                    }
                    refreshUIData();
                }
            }
            return true;
        }
    };

    /**
     * Held weakly, so this store does not keep CloudAlbumStore alive, and get() can return null
     * once it has been collected.
     */
    private WeakReference<CloudAlbumStore> cloudAlbumStore;
    private InitPatchConfiguration initPatchConfiguration;

    public VideoCollectionStore(InitPatchConfiguration initPatchConfiguration) {
        // The CloudAlbumStore is looked up from LCController by its simple class name, once, when
        // this store is created.
        cloudAlbumStore = new WeakReference<CloudAlbumStore>((CloudAlbumStore) LCController.getStore(CloudAlbumStore.class.getSimpleName()));
        Log.i("50339", " VideoCollectionStore init cloudAlbumStore : " + cloudAlbumStore);
        this.initPatchConfiguration = initPatchConfiguration;
        // These registrations connect this store to posted actions: the handlers produce results
        // for UI actions, and the listeners consume load results after they are handled.
        addActionHandler(clickPlayVideoHandler);
        addActionHandler(clickMoreVideoHandler);
        addActionHandler(deviceChangeHandler);
        addActionHandler(handleDeleteVideo);

        addActionListener(getInitWonderfulListener);
        addActionListener(refreshWonderfulListener);

    }





    /**
     * Both derived collections are cleared and refilled in a single pass, so they always agree
     * with cloudVideoResponseList and with each other. Videos sharing a converted date key go into
     * one list in their flat-list order.
     */
    private void refreshUIData() {
        listTreeMap.clear();
        videoCollectionGroupList.clear();
        for (CloudVideoResponse cloudVideoResponse : cloudVideoResponseList) {
            long date = Utils.convertDateStrToLong(cloudVideoResponse.getDate());
            if (listTreeMap.containsKey(date)) {
                ArrayList<CloudVideoResponse> cloudVideoResponses = listTreeMap.get(date);
                cloudVideoResponses.add(cloudVideoResponse);
            } else {
                ArrayList<CloudVideoResponse> cloudVideoResponses = new ArrayList<>();
                cloudVideoResponses.add(cloudVideoResponse);
                listTreeMap.put(date, cloudVideoResponses);
            }
        }

        Set<Map.Entry<Long, ArrayList<CloudVideoResponse>>> entries = listTreeMap.entrySet();
        for (Map.Entry<Long, ArrayList<CloudVideoResponse>> entry : entries) {

            ArrayList<VideoCollectionItem> videoCollectionItems = new ArrayList<>();
            for (CloudVideoResponse cloudVideoResponse : entry.getValue()) {
                // The begin time is in seconds and is scaled to milliseconds before it is
                // formatted.
                String hms = Utils.convertToTimeStr(cloudVideoResponse.getBeginTime() * 1000L);
                VideoCollectionItem videoCollectionItem = new VideoCollectionItemEntity(cloudVideoResponse.getThumbUrl(), hms, cloudVideoResponse.getDeviceId());
                videoCollectionItems.add(videoCollectionItem);
            }

            // The group label is the map key formatted back into a date string.
            VideoCollectionGroup videoCollectionGroup = new VideoCollectionGroupEntity(videoCollectionItems, Utils.convertToDateStr(entry.getKey()));
            videoCollectionGroupList.add(videoCollectionGroup);
        }

        // Observers are notified only after both collections are complete.
        notifyDataChanged();
    }

    @Override
    public DeviceResponse getCurrentDevice() {
        return initPatchConfiguration.getCurrentDevice();
    }



    public void postGetInitVideoAction() {
        Log.i("50339", " postGetInitVideoAction ");
        // Needs a current baby, a current device and a live CloudAlbumStore, which supplies the
        // date limit; none of them is null-checked.
        long babyId = initPatchConfiguration.getCurrentBaby().getBabyId();
        String deviceId = initPatchConfiguration.getCurrentDevice().getDeviceId();
        long dateLimit = cloudAlbumStore.get().getDateLimit();

        Action action = CloudAlbumActionFactory.createAction("action_get_init_video", babyId, deviceId, 0, dateLimit);
        post(action);
    }

    /**
     * Sends the same parameters as the initial load, but the action name routes the result to
     * refreshWonderfulListener, which merges instead of replacing.
     */
    public void postRefreshVideoAction() {
        long babyId = initPatchConfiguration.getCurrentBaby().getBabyId();
        String deviceId = initPatchConfiguration.getCurrentDevice().getDeviceId();
        long dateLimit = cloudAlbumStore.get().getDateLimit();

        Action action = CloudAlbumActionFactory.createAction("action_refresh_video", babyId, deviceId, 0, dateLimit);
        post(action);
    }

    @Override
    public ArrayList<VideoCollectionGroup> getVideoCollectionGroupList() {
        // Returns the live list, which refreshUIData clears and refills in place rather than
        // replacing.
        return videoCollectionGroupList;
    }
}
