/*
 * Keeps the state of one activity's introduction page and updates it from actions passing through
 * the Store framework. Result listeners take loaded or refreshed data, rebuild the
 * ActivityIntroduction model and the raw userResponseList, and then call refreshUserItemList. That
 * method turns the list into UserItem entries and calls notifyDataChanged. Synchronous handlers
 * answer UI requests (join, detail, share, picture or video preview, like, vote) from the current
 * response and list, often by returning an Intent as the action result. A pending upload by the
 * current user is shown as topUserResponse at index 0 until the per-activity inform action removes
 * it and posts a new refresh.
 */
package com.lorreno.x.robot.phone.activity.activityintroduction;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.action.handler.SynHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.ActivityPageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.ActivityUplaodInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ActivityIntroductionResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.UserResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadentity.UploadInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadFileEntity;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.activity.util.AnimationInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The view reads the page through the ActivityIntroductionViewData getters at the bottom, which
 * return the live fields rather than snapshots.
 */
public class ActivityIntroductionStore extends Store implements ActivityIntroductionViewData {

        public static final String  ACTION_START_JOIN_ACTIVITY = "action_start_join_activity";

        public static final String ACTION_START_ACTIVITY_DETAIL = "action_start_activity_detail";

        public static final String ACTION_SHARE_ACTIVITY = "action_share_Activity";

        public static final String ACTION_SCAN_PICTURE = "action_scan_picture";

        public static final String USER_ITEM_POSITION = "user_item_position";

        public static final String ACTION_SCAN_VIDEO = "action_scan_video";

        public static final String ACTION_CLICK_ZAN = "action_click_zan";

        public static final String ACTION_CLICK_LAPIAO = "action_click_lapiao";

        /**
         * Replaced with a fully built entity by refreshActivityIntroduction; until then it is the
         * empty entity created in the constructor.
         */
        private ActivityIntroduction activityIntroduction;

        /**
         * Last loaded response; the join, detail and share handlers hand this object to the
         * caller, and the like and vote handlers read its activity id.
         */
        private ActivityIntroductionResponse activityIntroductionResponse;

        /**
         * Derived list the view binds to; refreshUserItemList clears and refills this same
         * instance, so references the view already holds stay current.
         */
        private ArrayList<UserItem> userItemList;

        /**
         * Raw participant entries in display order; the item positions passed by the picture,
         * video, like and vote handlers index into this list.
         */
        private ArrayList<UserResponse> userResponseList;

        /**
         * Entry built for the current user's pending upload; null when there is none, and while
         * set it is kept at index 0.
         */
        private UserResponse topUserResponse = null;


        private SimpleDateFormat simpleDateFormat;

        /**
         * Sort order sent with refresh requests; the load listener sets it to 0 or 2,
         * setCurrentOrderType can set any value, and the refresh listener reacts only to 1.
         */
        private int currentOrderType = 0;

        private AnimationInfo animationInfo;

        /**
         * Also builds the name the inform handler listens for, so each store reacts only to its
         * own activity.
         */
        private long currentActivityId;

        /**
         * Set true when the upload check reports an upload in progress, and false on an error
         * result or after the inform action.
         */
        private boolean isCurrentActivityUploading = false;


        public ActivityIntroductionStore(long activityId, AnimationInfo animationInfo){
                this.currentActivityId = activityId;
                this.animationInfo = animationInfo;
                activityIntroduction = new ActivityIntroductionEntity();
                activityIntroductionResponse = new ActivityIntroductionResponse();
                userItemList = new ArrayList<>();
                userResponseList = new ArrayList<>();
                simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                // Handles the initial page load: it rebuilds the model first, because the type and
                // isGoing checks read the new activityIntroduction, and then replaces the whole
                // participant list.
                addActionListener(new DefaultActionListener() {
                        @Override
                        public boolean isListening(Action action) {
                                return "lorreno.action.activity.ACTION_GET_ACTIVITY_INTRODUCTION".equals(action.getActionName());
                        }

                        @Override
                        public boolean onHandled(Action action) {
                                LogUtil.d(ActivityIntroductionActivity.TAG, " ACTION_GET_ACTIVITY_INTRODUCTION onHandled action has error " + action.hasError());
                                if(!action.hasError()){
                                        ActivityPageInfo activityPageInfo = (ActivityPageInfo) action.getResult();
                                        LogUtil.d(ActivityIntroductionActivity.TAG, " ACTION_GET_ACTIVITY_INTRODUCTION onHandled activityPageInfo " + activityPageInfo);

                                        // A missing page or a missing introduction leaves all
                                        // state as it was, and the action still goes on to
                                        // super.onHandled.
                                        if(activityPageInfo != null && activityPageInfo.getActivityIntroductionResponse() != null) {
                                                LogUtil.d(ActivityIntroductionActivity.TAG, " ACTION_GET_ACTIVITY_INTRODUCTION onHandled activityPageInfo" + activityPageInfo);

                                                refreshActivityIntroduction(activityPageInfo);
                                                // Offline activities keep the current order type;
                                                // for any other type, an activity in progress gets 0
                                                // and one not in progress gets 2.
                                                if(activityIntroduction.getType() != ActivityIntroduction.ACTIVITY_TYPE_OFFLINE) {
                                                        // 非线下活动按活动是否进行中选择排序类型
                                                        currentOrderType = activityIntroduction.isGoing() ? 0 : 2 ;
                                                }
                                                refreshAllUserData(activityPageInfo.getUserResponseList());
                                        }
                                }
                                return super.onHandled(action);
                        }
                });

                // Handles refresh results, such as the one posted by the inform handler, and
                // always returns true without calling super.onHandled.
                addActionListener(new DefaultActionListener() {
                        @Override
                        public boolean isListening(Action action) {
                                return "lorreno.action.activity. ACTION_REFRESH_ACTIVITY_INTRODUCTION".equals(action.getActionName());
                        }

                        @Override
                        public boolean onHandled(Action action) {
                                if(!action.hasError()){
                                        ActivityPageInfo activityPageInfo = (ActivityPageInfo) action.getResult();
                                        LogUtil.d(ActivityIntroductionActivity.TAG, " ACTION_REFRESH_ACTIVITY_INTRODUCTION onHandled activityPageInfo" + activityPageInfo);

                                        if(activityPageInfo != null && activityPageInfo.getActivityIntroductionResponse() != null) {
                                                // The model is rebuilt before the order check
                                                // because that check reads type and isGoing from the
                                                // new activityIntroduction.
                                                refreshActivityIntroduction(activityPageInfo);
                                                // 非线下活动、排序类型为 1 且活动未进行时，改为排序类型 2 并全量刷新列表
                                                if (activityIntroduction.getType() != ActivityIntroduction.ACTIVITY_TYPE_OFFLINE && currentOrderType != 2
                                                        && currentOrderType == 1 && !activityIntroduction.isGoing()) {
                                                        // Switching to 2 means the list now comes in a
                                                        // different order, so it is replaced entirely
                                                        // instead of being overwritten by position.
                                                        currentOrderType = 2;
                                                        refreshAllUserData(activityPageInfo.getUserResponseList());
                                                } else {
                                                        // Overwrites entries by position and keeps any
                                                        // pending-upload entry at the top.
                                                        refreshPartUserData(activityPageInfo.getUserResponseList());
                                                        LogUtil.d(ActivityIntroductionActivity.TAG, " ACTION_REFRESH_ACTIVITY_INTRODUCTION onHandled  return true");
                                                }

                                        }
                                }
                                return true;
                        }
                });

                // Replaces the whole list with a freshly requested page; an empty result changes
                // nothing and returns false.
                addActionListener(new DefaultActionListener() {
                        @Override
                        public boolean isListening(Action action) {
                                return "lorreno.action.activity. ACTION_REFRESH_ACTIVITY_USER_LIST".equals(action.getActionName());
                        }

                        @Override
                        public boolean onHandled(Action action) {
                                boolean isHandled = false;
                                if(!action.hasError()){
                                        ArrayList<UserResponse> tempResponseList = (ArrayList<UserResponse>) action.getResult();
                                        LogUtil.d(ActivityIntroductionActivity.TAG, " ACTION_REFRESH_ACTIVITY_USER_LIST onHandled tempResponseList" + tempResponseList);

                                        if(!tempResponseList.isEmpty()) {
                                                refreshAllUserData(tempResponseList);
                                                isHandled = true;
                                        }
                                } else {
                                        isHandled = super.onHandled(action);
                                }
                                return isHandled;
                        }
                });

                // Pagination: each non-empty page is appended after the existing entries, with no
                // de-duplication, and an empty page returns false.
                addActionListener(new DefaultActionListener() {
                        @Override
                        public boolean isListening(Action action) {
                                return "lorreno.action.activity.ACTION_GET_MORE_ACTIVITY_USERINFOS".equals(action.getActionName());
                        }

                        @Override
                        public boolean onHandled(Action action) {
                                boolean isHandled = false;
                                if(!action.hasError()){
                                        ArrayList<UserResponse> tempResponseList = (ArrayList<UserResponse>) action.getResult();
                                        LogUtil.d(ActivityIntroductionActivity.TAG, " ACTION_REFRESH_ACTIVITY_INTRODUCTION onHandled tempResponseList" + tempResponseList);

                                        if(!tempResponseList.isEmpty()) {
                                                // 获取到的列表非空时，追加到原列表
                                                userResponseList.addAll(tempResponseList);
                                                refreshUserItemList();
                                                isHandled = true;
                                        }
                                } else {
                                        isHandled = super.onHandled(action);
                                }
                                return isHandled;
                        }
                });

                // The upload check result is a Pair whose first value tells whether an upload
                // exists for this activity; when it does, the current user gets a local
                // placeholder entry built from that upload.
                addActionListener(new DefaultActionListener(){
                        @Override
                        public boolean isListening(Action action) {
                                return "lorreno.action.upload.ACTION_CHECK_IS_UPLOADING_BY_ID".equals(action.getActionName());
                        }

                        @Override
                        public boolean onHandled(Action action) {
                                if(!action.hasError()){
                                        Pair<Boolean, UploadInfo> uploadInfoPair = (Pair<Boolean, UploadInfo>) action.getResult();
                                        if(uploadInfoPair.first == true){
                                                isCurrentActivityUploading = true;
                                                UploadInfo uploadInfo = uploadInfoPair.second;

                                                // The same upload object is cast again to reach the
                                                // birth and content fields; an object of another
                                                // type would throw ClassCastException here.
                                                ActivityUplaodInfo activityUplaodInfo = (ActivityUplaodInfo) uploadInfoPair.second;

                                                ArrayList<UploadFileEntity> uploadInfoUploadFileList = uploadInfo.getUploadFileList();
                                                LogUtil.d("50339", " ACTION_CHECK_IS_UPLOADING_BY_ID uploadInfoUploadFileList : " + uploadInfoUploadFileList);

                                                String videoPath = "";
                                                ArrayList<String> userImgs = new ArrayList<String>();
                                                // Only "image/jpeg" and "video/mp4" files are used.
                                                // Every image path is collected, but each video
                                                // overwrites videoPath, so the last mp4 wins.
                                                for(int i = 0; i < uploadInfoUploadFileList.size(); i++){
                                                        UploadFileEntity uploadFileEntity = uploadInfoUploadFileList.get(i);
                                                        if(uploadFileEntity.getContentType().equals("image/jpeg")){
                                                                userImgs.add(uploadFileEntity.getLocalfilePath());
                                                        } else if(uploadFileEntity.getContentType().equals("video/mp4")){
                                                                videoPath = uploadFileEntity.getLocalfilePath();
                                                        }
                                                }

                                                // Profile fields come from the cached UserInfo,
                                                // while age and text come from the upload. The entry
                                                // starts with zero likes, not liked, and an empty
                                                // cover.
                                                UserResponse userResponse = new UserResponse();
                                                UserInfo userInfo =  UserModuleCacheManager.getInstance().getUserInfo();
                                                userResponse.setUserId(userInfo.getUserId());
                                                userResponse.setNickName(userInfo.getNickname());
                                                userResponse.setAge(activityUplaodInfo.getBabyBirth());
                                                userResponse.setUserHeadPic(userInfo.getHeadPic());
                                                // Join time is in seconds, like the other server
                                                // timestamps, which refreshActivityIntroduction
                                                // multiplies by 1000 before formatting.
                                                userResponse.setJoinTime(System.currentTimeMillis()/1000);

                                                userResponse.setContent(activityUplaodInfo.getContent());
                                                userResponse.setLikeTime(0);
                                                userResponse.setCurrentUserLike(false);
                                                userResponse.setUserImgs(userImgs);
                                                userResponse.setCoverUrl("");
                                                userResponse.setVideoPath(videoPath);
                                                // The local-video flag tells the video handler to
                                                // report IsLocalVideo true, because videoPath is a
                                                // file on the device.
                                                userResponse.setLocalVideo(true);

                                                // Setting this before refreshUserItemList is what
                                                // keeps the entry pinned at index 0 in later
                                                // rebuilds.
                                                topUserResponse = userResponse; // 维护全局所显示在顶部的UserResponse
                                                ArrayList<Long> userIdList = new ArrayList<>();
                                                for(int i = 0; i < userResponseList.size(); i++){
                                                        userIdList.add(userResponseList.get(i).getUserId());
                                                }

                                                // The id check guards only this insert;
                                                // refreshUserItemList still adds topUserResponse at
                                                // index 0 if the list does not contain that object.
                                                if(!userIdList.contains(userInfo.getUserId())){
                                                        userResponseList.add(0, userResponse);
                                                }
                                                refreshUserItemList();


                                        }
                                } else {
                                        isCurrentActivityUploading = false;
                                }
                                return super.onHandled(action);
                        }
                });

                // Returns an Intent with the current response under "extra_key_activityinfo" for
                // the caller to launch the join screen.
                addActionHandler(new SynHandler() {
                        @Override
                        public boolean canHandle(Action action) {
                                return ACTION_START_JOIN_ACTIVITY.equals(action.getActionName());
                        }

                        @Override
                        public boolean handle(Action action) {
                                Intent intent = new Intent();
                                intent.putExtra("extra_key_activityinfo", activityIntroductionResponse);
                                action.setResult(intent);
                                return true;
                        }
                });

                // Sends the response under "extra_key_activityInfo" (capital I, unlike the join
                // key) together with the join flag from the current model.
                addActionHandler(new SynHandler(){
                        @Override
                        public boolean canHandle(Action action) {
                                return ACTION_START_ACTIVITY_DETAIL.equals(action.getActionName());
                        }

                        @Override
                        public boolean handle(Action action) {
                                Intent intent = new Intent();
                                intent.putExtra("extra_key_activityInfo", activityIntroductionResponse);
                                intent.putExtra("extra_key_is_current_user_join", activityIntroduction.isCurrentUserJoin());
                                action.setResult(intent);
                                return true;
                        }
                });

                // The share result is the response object itself, not an Intent.
                addActionHandler(new SynHandler() {
                        @Override
                        public boolean canHandle(Action action) {
                                return ACTION_SHARE_ACTIVITY.equals(action.getActionName());
                        }

                        @Override
                        public boolean handle(Action action) {
                                action.setResult(activityIntroductionResponse);
                                return true;
                        }
                });

                // Arg 0 is the tapped view and arg 1 an index into userResponseList. An entry with
                // no images leaves the result unset, and the handler still returns true.
                addActionHandler(new SynHandler() {
                        @Override
                        public boolean canHandle(Action action) {
                                return ACTION_SCAN_PICTURE.equals(action.getActionName());
                        }

                        @Override
                        public boolean handle(Action action) {
                                View view = (View) action.getArg(0);
                                int itemPosition = action.getIntArg(1);
                                UserResponse userResponse = userResponseList.get(itemPosition);
                                if(userResponse != null) {
                                        List<String> userImgList = userResponse.getUserImgs();
                                        ArrayList<String> list = new ArrayList<>();
                                        if (userImgList != null && userImgList.size() > 0) {
                                                Intent intent = new Intent();
                                                ArrayList<Rect> rects = new ArrayList<>();
                                                // Each image gets a copy of the same global bounds
                                                // of the tapped view, so the bounds list lines up
                                                // one to one with the URLs.
                                                for (int i = 0; i < userImgList.size(); i++) {
                                                        Rect rect = new Rect();
                                                        view.getGlobalVisibleRect(rect);
                                                        rects.add(rect);
                                                        // 本地图片路径补上 file:// 前缀
                                                        list.add(!userImgList.get(i).startsWith("http") ? "file://" + userImgList.get(i) : userImgList.get(i));
                                                }
                                                intent.putExtra("need_call_back_result", false);
                                                intent.putExtra("show_bottom_indicator", true);
                                                intent.putExtra("imgUrls", list.toArray(new String[0]));
                                                // The preview always opens at the first image,
                                                // whichever image was tapped.
                                                intent.putExtra("index", 0);
                                                intent.putExtra("bounds", rects);
                                                action.setResult(intent);

                                        }
                                }
                                return true;
                        }
                });

                // Reads the entry index from arg 1, as the picture handler does; an entry with an
                // empty video path leaves the result unset.
                addActionHandler(new SynHandler() {
                        @Override
                        public boolean canHandle(Action action) {
                                return ACTION_SCAN_VIDEO.equals(action.getActionName());
                        }

                        @Override
                        public boolean handle(Action action) {
                                int itemPosition = action.getIntArg(1);
                                UserResponse userResponse = userResponseList.get(itemPosition);
                                if(userResponse != null) {
                                        String videoPath = userResponse.getVideoPath();
                                        String coverUrlPath = userResponse.getCoverUrl();
                                        if(!TextUtils.isEmpty(videoPath)) {
                                                Intent intent = new Intent();
                                                intent.putExtra("RecordPath",videoPath);
                                                intent.putExtra("CoverUrlPath",coverUrlPath);

                                                // Local entries, such as the upload placeholder,
                                                // carry a file path, and remote ones carry a server
                                                // path; the viewer is told which kind it gets.
                                                if(userResponse.isLocalVideo()) {
                                                        intent.putExtra("IsLocalVideo",true);
                                                } else {
                                                        intent.putExtra("IsLocalVideo",false);
                                                }
                                                action.setResult(intent);
                                        }
                                }
                                return true;
                        }
                });

                // Arg 0 is the entry index. The server request is posted first, and then the local
                // entry is updated at once without waiting for a reply.
                addActionHandler(new SynHandler() {
                        @Override
                        public boolean canHandle(Action action) {
                                return ACTION_CLICK_ZAN.equals(action.getActionName());
                        }

                        @Override
                        public boolean handle(Action action) {
                                int itemPosition = action.getIntArg(0);
                                LogUtil.d("50339", "ACTION_CLICK_ZAN handle itemPosition : " + itemPosition);
                                long userId = userResponseList.get(itemPosition).getUserId();
                                Action getClickZanTimesAction = new ActionBuilder().actionName("lorreno.action.activity.ACTION_GET_CLICK_ZAN_PERSON").build();
                                getClickZanTimesAction.putArgs(activityIntroductionResponse.getActivityId(), userId);
                                post(getClickZanTimesAction);

                                LogUtil.d("50339", "getClickZan data from store");

                                // The result holds the count from before the increment. For
                                // example, likeTime 5 becomes 6 in the list, while the result is
                                // (position, 5).
                                long currentTimes = userResponseList.get(itemPosition).getLikeTime();
                                userResponseList.get(itemPosition).setCurrentUserLike(true);
                                userResponseList.get(itemPosition).setLikeTime(currentTimes + 1);
                                Pair<Integer, Long> clickZanPair = new Pair<>(itemPosition, currentTimes);
                                action.setResult(clickZanPair);
                                return true;
                        }
                });

                // Posts a vote for the entry's user in this activity. No local state changes and
                // no result is set.
                addActionHandler(new SynHandler() {
                        @Override
                        public boolean canHandle(Action action) {
                                return ACTION_CLICK_LAPIAO.equals(action.getActionName());
                        }

                        @Override
                        public boolean handle(Action action) {
                                int itemPosition = action.getIntArg(0);
                                long userId = userResponseList.get(itemPosition).getUserId();
                                Action laPiaoAction = new ActionBuilder().actionName("lorreno.action.activity.ACTION_LAPIAO").build();
                                laPiaoAction.putArgs(activityIntroductionResponse.getActivityId(), userId);
                                post(laPiaoAction);
                                return true;
                        }
                });



                // The name starts with the activity id. For example, id 42 expects
                // "42lorreno.action.activity.ACTION_INFORM_TO_REFRESH", so stores for other
                // activities ignore it.
                addActionHandler(new SynHandler() {
                        @Override
                        public boolean canHandle(Action action) {
                                return (currentActivityId + "lorreno.action.activity.ACTION_INFORM_TO_REFRESH").equals(action.getActionName());                        }

                        @Override
                        public boolean handle(Action action) {
                                LogUtil.d("50339", "ACTION_INFORM_TO_REFRESH handle currentActivityId : " + currentActivityId + "userResponseList.contains(topUserResponse) " + userResponseList.contains(topUserResponse));
                                if(userResponseList.contains(topUserResponse)){
                                        userResponseList.remove(topUserResponse);
                                }
                                // This must be cleared before refreshUserItemList, or that method
                                // would put the placeholder straight back at index 0.
                                topUserResponse = null;
                                isCurrentActivityUploading = false;
                                refreshUserItemList();

                                // Asks for fresh data with the current order type; the refresh
                                // listener above handles the reply.
                                Action refreshActivityIntroductionAction = new ActionBuilder().actionName("lorreno.action.activity. ACTION_REFRESH_ACTIVITY_INTRODUCTION").build();
                                refreshActivityIntroductionAction.putArgs(currentActivityId, currentOrderType);
                                post(refreshActivityIntroductionAction);

                                return true;
                        }
                });
        }

        /**
         * Builds the model from a page. Start and end times are seconds, so they are multiplied by
         * 1000 for Date, and the no-participant flag is true exactly when the page's user list is
         * empty.
         */
        private void refreshActivityIntroduction(ActivityPageInfo activityPageInfo) {
                activityIntroductionResponse = activityPageInfo.getActivityIntroductionResponse();
                String beginTime = simpleDateFormat.format(new Date(activityIntroductionResponse.getStartTime() * 1000L));
                String endTime = simpleDateFormat.format(new Date(activityIntroductionResponse.getEndTime() * 1000L));
                ArrayList<UserResponse> tempResponseList = activityPageInfo.getUserResponseList();
                activityIntroduction = new ActivityIntroductionEntity(activityIntroductionResponse,
                        activityPageInfo.isCurrentUserJoined(), tempResponseList.size() == 0, beginTime, endTime);
        }

        /**
         * Overwrites entries in place from index 0, or from index 1 when a placeholder is pinned,
         * and appends any surplus. Old entries beyond the new data stay. For example, with a
         * placeholder and 3 others (size 4) and 5 new entries, indices 1 to 3 are overwritten and
         * 2 are appended, giving size 6.
         */
        private void refreshPartUserData(ArrayList<UserResponse> responseList){
                LogUtil.d(ActivityIntroductionActivity.TAG, "refreshPartUserData userResponseList size : " + userResponseList.size() + "responseList size : " + responseList.size());
                for(int i = 0; i < responseList.size(); i++){
                        int replacePosition = i;
                        if(topUserResponse != null){
                                replacePosition = i + 1;
                        }
                        if(replacePosition < userResponseList.size()){
                                userResponseList.set(replacePosition, responseList.get(i));
                        } else {
                                userResponseList.add(responseList.get(i));
                        }
                }
                refreshUserItemList();
        }

        /**
         * Replaces every entry, the placeholder included; refreshUserItemList then puts
         * topUserResponse back at the head if it is set.
         */
        private void refreshAllUserData(ArrayList<UserResponse> responseList){
                userResponseList.clear();
                userResponseList.addAll(responseList);
                refreshUserItemList();
        }

        /**
         * Every path that changes userResponseList ends here. It pins the placeholder at index 0
         * if it is missing, wraps each entry with the current activity type, and notifies the view
         * once.
         */
        private void refreshUserItemList(){
                userItemList.clear();
                if(topUserResponse != null){
                        if(!userResponseList.contains(topUserResponse)) {
                                userResponseList.add(0, topUserResponse);
                        }
                }

                for(UserResponse userResponse : userResponseList){
                        UserItemEntity userItemEntity = new UserItemEntity(activityIntroductionResponse.getType(), userResponse);
                        userItemList.add(userItemEntity);
                }
                notifyDataChanged();
        }


        @Override
        public ActivityIntroduction getActivityIntroduction() {
                return activityIntroduction;
        }

        @Override
        public ActivityIntroductionResponse getActivityIntroductionResponse() {
                return activityIntroductionResponse;
        }

        @Override
        public AnimationInfo getAnimationInfo() {
                return animationInfo;
        }

        @Override
        public ArrayList<UserItem> getActivityUserItemList() {
                return userItemList;
        }

        public long getCurrentActivityId(){
                return currentActivityId;
        }

        /**
         * Lets the page set the order type it requested; a value of 1 is the case the refresh
         * listener changes to 2 once the activity is no longer in progress.
         */
        public void setCurrentOrderType(int currentOrderType){
                this.currentOrderType = currentOrderType;
        }

        public int getCurrentOrderType(){
                return currentOrderType;
        }

        @Override
        public boolean isCurrentActivityUploading() {
                return isCurrentActivityUploading;
        }
}
