/*
 * Holds the state of the join-activity form: the request being built (phone number, baby birth,
 * text content, duration), the chosen media, and the limits taken from the activity introduction.
 * Actions posted to the store are matched by name to synchronous handlers. Each handler changes
 * this state and calls notifyDataChanged, and the screen then reads the state back through the
 * JoinActivityViewData getters. mMediaInfoList is the source media list, and refreshMediaData
 * rebuilds the item list, path list and path map from it after every media change. On submit,
 * checkCommit decides whether to report an error code or to post either a join action or a
 * file-upload action.
 */
package com.lorreno.x.robot.phone.activity.joinactivity;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.action.handler.SynHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.MediaInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.ActivityUplaodInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.JoinActivityRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ActivityIntroductionResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadFileEntity;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.activity.activityintroduction.ActivityIntroductionActivity;
import com.lorreno.x.robot.phone.activity.joinactivity.viewvideowidget.ViewVideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JoinActivityStore extends Store implements JoinActivityViewData {

    public static final String ACTION_SCAN_FILE = "action_scan_file";
    public static final String ACTION_GET_INIT_JOININFO = "action_get_init_joininfo";
    public static final String ACTION_REFRESH_MEDIA_INFO = "action_refresh_media_info";
    public static final String ACTION_REFRESH_MEDIA_LIST = "action_refresh_media_list";
    public static final String ACTION_JOIN_ACTIVITY_CLICK = "action_join_activity_click";
    public static final String ACTION_REFRESH_INPUT_TEXT = "action_refresh_input_text";
    public static final String ACTION_REFRESH_PHONE_NUMBER = "action_refresh_phone_number";
    public static final String ACTION_REFRESH_BABY_BIRTH = "action_refresh_baby_birth";

    /**
     * Error codes are zero or negative and the commit kinds below are positive. The click handler
     * relies on this sign split: any result <= 0 becomes the action's error code.
     */
    public static final int ERROR_ACTIVITY = 0;
    public static final int ERROR_NO_CONTENT = -1;
    public static final int ERROR_NO_IMG= -2;
    public static final int ERROR_NO_VIDEO = -3;
    public static final int ERROR_NO_FILE = -4;
    public static final int ERROR_NO_PHONE = -5;

    public static final int COMMIT_CONTENT = 1;
    public static final int COMMIT_FILE = 2;
    //初始化活动数据
    private ActivityIntroductionResponse activityIntroductionResponse;
    //活动请求信息
    private JoinActivityRequest joinActivityRequest;
    //Media列表
    private ArrayList<MediaInfoItem> mMediaInfoItemList;
    /**
     * Source list of chosen media. mMediaInfoItemList, filePathList and mediaInfoHashMap are
     * derived from it and are only rebuilt by refreshMediaData.
     */
    private ArrayList<MediaInfo> mMediaInfoList;

    /**
     * Paths in the same order as mMediaInfoList. The image-preview branch indexes it by child
     * position.
     */
    private ArrayList<String> filePathList;

    /**
     * Maps each path to its MediaInfo so ACTION_REFRESH_MEDIA_LIST can turn the surviving paths
     * back into entries. Duplicate paths collapse to the last entry put.
     */
    private HashMap<String, MediaInfo> mediaInfoHashMap;

    public JoinActivityStore(ActivityIntroductionResponse activityIntroductionResponse) {
        this.activityIntroductionResponse = activityIntroductionResponse;
        LogUtil.d("50339", "JoinActivityStore activityIntroductionResponse : " + activityIntroductionResponse);
        mMediaInfoItemList = new ArrayList<>();
        mMediaInfoList = new ArrayList<>();
        // The request starts from the activity id only; the handlers below fill in its other
        // fields.
        joinActivityRequest = new JoinActivityRequest(activityIntroductionResponse.getActivityId(), null);
        filePathList = new ArrayList<>();
        mediaInfoHashMap = new HashMap<>();

        //获取初始话的参会数据，包括手机号信息和宝贝出生日期
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_GET_INIT_JOININFO.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // The phone number is taken from the user cache only when it is non-empty;
                // otherwise the request keeps the phone it already had.
                UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhoneNumber())){
                    LogUtil.d("50339", "ACTION_GET_INIT_JOININFO handle cache phoneNumber : " + userInfo.getPhoneNumber());
                    joinActivityRequest.setPhoneNumber(userInfo.getPhoneNumber());
                } else {
                    LogUtil.d("50339", "ACTION_GET_INIT_JOININFO phoneNumber is Null");
                }
                final BabyInfo cacheBabyInfo = BabyModuleCacheManager.getInstance().getCurrentBaby();
                LogUtil.d("50339", "ACTION_GET_INIT_JOININFO handle cacheBabyInfo  : " + cacheBabyInfo);
                // The current baby has priority, and the early return skips the baby-list lookup.
                if (cacheBabyInfo != null) {
                    joinActivityRequest.setBabyBirth(cacheBabyInfo.getBirthday());
                    notifyDataChanged();
                    return true;
                }
                final ArrayList<BabyInfo> babyInfos = BabyModuleCacheManager.getInstance().getBabyList();
                LogUtil.d("50339", "ACTION_GET_INIT_JOININFO handle cache babyInfos  : " + babyInfos);
                // Falls back to the first baby flagged as main in the cached list, or else to the
                // first baby in the list.
                if (babyInfos != null && babyInfos.size() > 0){
                    BabyInfo mainBabyInfo = null;
                    for(BabyInfo babyInfo : babyInfos){
                        if (babyInfo.isMainBaby()){
                            mainBabyInfo = babyInfo;
                            break;
                        }
                    }
                    if (mainBabyInfo != null){
                        joinActivityRequest.setBabyBirth(mainBabyInfo.getBirthday());
                        notifyDataChanged();
                    } else {
                        joinActivityRequest.setBabyBirth(babyInfos.get(0).getBirthday());
                        notifyDataChanged();
                    }
                    return true;
                } else {
                    LogUtil.d("50339", "ACTION_GET_INIT_JOININFO handle cache babyInfos is empty then get babyInfo from platform ");
                    // With no cached babies, a baby-info action is posted instead. The birth date
                    // then arrives later through the listener below, not in this handler.
                    Action getBabyInfoAction = new ActionBuilder().actionName("lorreno.action.activity.ACTION_GET_BABY_INFO").build();
                    JoinActivityStore.this.post(getBabyInfoAction);
                    return super.handle(action);
                }

            }
        });

        addActionListener(new DefaultActionListener(){

            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.activity.ACTION_GET_BABY_INFO".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                LogUtil.d("50339", "ACTION_GET_BABY_INFO onHandled action.hasError " + action.hasError());
                // The birth date is only overwritten when the request succeeded and returned a
                // non-empty birthday; otherwise the form keeps its current value.
                if (!action.hasError()){
                    BabyInfo currentBabyInfo = (BabyInfo) action.getResult();
                    LogUtil.d("50339", "ACTION_GET_BABY_INFO onHandled currentBabyInfo " + currentBabyInfo);
                    if (currentBabyInfo != null && !TextUtils.isEmpty(currentBabyInfo.getBirthday())){
                        joinActivityRequest.setBabyBirth(currentBabyInfo.getBirthday());
                        notifyDataChanged();
                    }
                }
                return true;
            }
        });

        //更新输入内容信息
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_INPUT_TEXT.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Content is stored untrimmed; checkCommit trims it only to test for emptiness.
                String content = action.getStringArg(0);
                joinActivityRequest.setContent(content);
                notifyDataChanged();
                return super.handle(action);
            }
        });
        //添加媒体信息后刷新数据
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_MEDIA_INFO.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Appends to the existing media, so repeated adds accumulate, and refreshMediaData
                // then rebuilds the derived lists and duration.
                ArrayList<MediaInfo> mediaInfoList = (ArrayList<MediaInfo>) action.getArg(0);
                LogUtil.d(JoinActivityActivity.TAG, " ACTION_REFRESH_MEDIA_INFO add mediaInfoList " + mediaInfoList);
                mMediaInfoList.addAll(mediaInfoList);
                refreshMediaData();
                return super.handle(action);
            }
        });

        //根据剩余的文件路径刷新媒体列表
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_MEDIA_LIST.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                ArrayList<String> restUrlList = (ArrayList<String>) action.getArg(0);
                LogUtil.d(ActivityIntroductionActivity.TAG, "ACTION_REFRESH_MEDIA_LIST handle restUrlList ：" + restUrlList);
                // Equal counts are treated as unchanged and nothing is rebuilt, even if the paths
                // differ.
                if (restUrlList != null && restUrlList.size() == mMediaInfoList.size()){
                    LogUtil.d(ActivityIntroductionActivity.TAG, " mMediaInfoList has not changed ");
                } else {
                    ArrayList<MediaInfo> restMediaInfoList = new ArrayList<MediaInfo>();
                    LogUtil.d(JoinActivityActivity.TAG, " ACTION_REFRESH_MEDIA_LIST mediaInfoHashMap " + String.valueOf(mediaInfoHashMap));
                    // Keeps only the paths found in the map, in the order of restUrlList. For
                    // example, media A,B,C with rest [C,A] becomes [C,A].
                    for (String filePath : restUrlList){
                        if (mediaInfoHashMap.containsKey(filePath)){
                            MediaInfo mediaInfo = mediaInfoHashMap.get(filePath);
                            restMediaInfoList.add(mediaInfo);
                        }
                    }
                    // Replaces the source list before refreshMediaData, so the map is rebuilt from
                    // the survivors only.
                    mMediaInfoList.clear();
                    mMediaInfoList.addAll(restMediaInfoList);
                    refreshMediaData();
                }
                return true;
            }
        });

        //更新手机号信息
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_PHONE_NUMBER.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                String phoneNumber = action.getStringArg(0);
                joinActivityRequest.setPhoneNumber(phoneNumber);
                notifyDataChanged();
                return super.handle(action);
            }
        });
        //更新宝贝出生日期
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_BABY_BIRTH.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                String babyBirth = action.getStringArg(0);
                joinActivityRequest.setBabyBirth(babyBirth);
                notifyDataChanged();
                return super.handle(action);
            }
        });

        //点击提交
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_JOIN_ACTIVITY_CLICK.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                //请求参数检查
                final int checkResult = checkCommit();
                LogUtil.d("50339", "ACTION_JOIN_ACTIVITY_CLICK handle checkResult : " + checkResult);
                // A failed check returns true with the error code set on the action, so the poster
                // reads the outcome from the action, not from the return value.
                if (checkResult <= 0 ){
                    action.setErrorCode(checkResult);
                } else {
                    //前置检查通过之后，直接提交或先上传文件
                    if (checkResult == COMMIT_CONTENT){
                        // Text-only submission sends the request object itself, with no upload
                        // step.
                        Action joinActivityAction = new ActionBuilder().actionName("lorreno.action.activity.ACTION_JOIN_ACTIVITY").build();
                        joinActivityAction.putArgs(joinActivityRequest);
                        JoinActivityStore.this.post(joinActivityAction);

                    } else {
                        Action uploadFileAction = new ActionBuilder().actionName("lorreno.action.upload.ACTION_START_UPLOADINFO").build();
                        // Builds one upload entity per chosen media, in list order, from its
                        // content type and path.
                        ArrayList<UploadFileEntity> uploadFileEntityList = new ArrayList<>();
                        for(MediaInfo mediaInfo : mMediaInfoList){
                            UploadFileEntity uploadFileEntity = new UploadFileEntity(mediaInfo.getContentType(), mediaInfo.getPath());
                            uploadFileEntityList.add(uploadFileEntity);
                        }
                        LogUtil.d("50339", " ACTION_JOIN_ACTIVITY_CLICK : uploadFileEntityList : " + uploadFileEntityList);
                        //组装内容用于上传数据
                        ActivityUplaodInfo activityUplaodInfo = new ActivityUplaodInfo(joinActivityRequest.getUploadId(), uploadFileEntityList);
                        activityUplaodInfo.setPhoneNumber(joinActivityRequest.getPhoneNumber());
                        activityUplaodInfo.setBabyBirth(joinActivityRequest.getBabyBirth());
                        activityUplaodInfo.setDuration(joinActivityRequest.getDuration());
                        activityUplaodInfo.setContent(joinActivityRequest.getContent());
                        uploadFileAction.putArgs(activityUplaodInfo);
                        JoinActivityStore.this.post(uploadFileAction);
                    }
                }
                return true;
            }
        });

        //查看文件
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_SCAN_FILE.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                View itemView = (View) action.getArg(0);
                int scanPosition = action.getIntArg(1);
                // A type-1 entry at the tapped position opens the video viewer, built from the
                // whole media list. The Boolean in the result pair is true here and false in the
                // image branch, which tells the caller which viewer intent it received.
                if (mMediaInfoList.get(scanPosition).getType() == 1){
                    Intent intent = new Intent();
                    ArrayList<ViewVideoInfo> viewVideoInfos = new ArrayList<>();
                    for(MediaInfo mediaInfo : mMediaInfoList){
                        // Each viewer entry is built with type 0, plus the path and duration of
                        // its media.
                        ViewVideoInfo viewVideoInfo = new ViewVideoInfo();
                        viewVideoInfo.setType(0);
                        viewVideoInfo.setPath(mediaInfo.getPath());
                        viewVideoInfo.setDuration(mediaInfo.getDuration());
                        viewVideoInfos.add(viewVideoInfo);
                    }
                    intent.putExtra("video_view_list", viewVideoInfos);
                    intent.putExtra("video_view_mode", 3);
                    intent.putExtra("video_view_position", scanPosition);
                    Pair<Intent, Boolean> resultIntent = new Pair<Intent, Boolean>(intent, true);
                    action.setResult(resultIntent);
                } else {
                    List<String> tempFilePathList = new ArrayList<>();
                    // The image branch reads the tapped item's sibling views to get their screen
                    // bounds.
                    ViewGroup viewGroup = (ViewGroup) itemView.getParent();
                    ArrayList<Rect> rects = new ArrayList<>();
                    // Stops one short of the child count, so the last child gets no bounds or
                    // path. Child i is paired with filePathList.get(i), so the view order must
                    // match the path order, and every counted child needs an R.id.photo view.
                    for(int i = 0; i < viewGroup.getChildCount() - 1; i++){
                        Rect rect = new Rect();
                        View child = viewGroup.getChildAt(i).findViewById(R.id.photo);
                        child.getGlobalVisibleRect(rect);
                        rects.add(rect);
                        tempFilePathList.add("file://" + filePathList.get(i));
                    }
                    Intent intent = new Intent();
                    intent.putExtra("need_call_back_result", true);
                    intent.putExtra("imgUrls",
                            tempFilePathList.toArray(new String[0]));
                    intent.putExtra("index", scanPosition);
                    intent.putExtra("bounds", rects);
                    Pair<Intent, Boolean> resultIntent = new Pair<Intent, Boolean>(intent, false);
                    action.setResult(resultIntent);
                }
                return true;
            }
        });
    }

    /**
     * 刷新媒体数据
     */
    private void refreshMediaData(){
        LogUtil.d(ActivityIntroductionActivity.TAG, "before refreshMediaData mMediaInfoList " + mMediaInfoList + " mediaInfoHashMap " + mediaInfoHashMap);
        // All three derived collections are cleared together so they stay parallel to
        // mMediaInfoList.
        mMediaInfoItemList.clear();
        filePathList.clear();
        mediaInfoHashMap.clear();
        for (MediaInfo mediaInfo : mMediaInfoList){
            MediaInfoItemEntity mediaInfoItemEntity = new MediaInfoItemEntity(mediaInfo);
            mMediaInfoItemList.add(mediaInfoItemEntity);
            filePathList.add(mediaInfo.getPath());
            mediaInfoHashMap.put(mediaInfo.getPath(), mediaInfo);
        }
        LogUtil.d(ActivityIntroductionActivity.TAG, "after refreshMediaData mMediaInfoList " + mMediaInfoList + " mediaInfoHashMap " + mediaInfoHashMap);
        // Duration is set only for a single type-1 entry: the stored duration is divided by 1000
        // with integer division. For example, 12500 gives 12, while 800 gives 0 and is replaced by
        // 8. Any other selection sets the duration to 0.
        if (mMediaInfoList.size() == 1 && mMediaInfoList.get(0).getType() == 1){
            long duration = mMediaInfoList.get(0).getDuration() /1000L;
            joinActivityRequest.setDuration(duration <= 0 ? 8L : duration);
        } else {
            joinActivityRequest.setDuration(0L);
        }
        // Notifies once after rebuilding, so the view sees the lists and the duration together.
        notifyDataChanged();
    }

    @Override
    public ArrayList<MediaInfoItem> getmMediaInfoItemList() {
        return mMediaInfoItemList;
    }

    @Override
    public String getPhoneNumber() {
        return joinActivityRequest.getPhoneNumber();
    }

    @Override
    public String getBabybirth() {
        return joinActivityRequest.getBabyBirth();
    }

    @Override
    public int getMaxWordNum() {
        return activityIntroductionResponse.getWordNum();
    }

    @Override
    public int getMaxImgNum() {
        return activityIntroductionResponse.getImgNum();
    }

    @Override
    public int getMaxVideoSize() {
        return activityIntroductionResponse.getVideoSize();
    }

    /**
     * The limit depends on the first chosen item. If it is type 0, the limit is the image count;
     * otherwise it is 1. With no items, the image limit is used if positive, else 1 if video is
     * allowed, else 0. For example, an image limit of 9 with no items gives 9.
     */
    @Override
    public int getMaxFileNum() {
        int fileNum = 0;
        if (getmMediaInfoItemList().isEmpty()){
            if (getMaxImgNum() > 0){
                fileNum = getMaxImgNum();
            } else if (getMaxVideoSize() > 0) {
                fileNum = 1;
            }
        } else {
            if (getmMediaInfoItemList().get(0).getType() == 0){
                fileNum = getMaxImgNum();
            } else {
                fileNum = 1;
            }
        }
        return fileNum;
    }

    @Override
    public int getRestFileNum() {
        // Remaining slots = limit minus chosen items. For example, a limit of 9 with 3 chosen
        // gives 6. This can go negative if more items were chosen than the current limit allows.
        return getMaxFileNum() - getmMediaInfoItemList().size();
    }

    @Override
    public boolean showInputText() {
        return activityIntroductionResponse.getWordNum() > 0;
    }

    @Override
    public boolean showImgAdd() {
        LogUtil.d(JoinActivityActivity.TAG, " activityIntroductionResponse.getImgNum() " + activityIntroductionResponse.getImgNum());
        // The add control shows when either images or video are allowed.
        return activityIntroductionResponse.getImgNum() > 0 || activityIntroductionResponse.getVideoSize() > 0;
    }

    @Override
    public boolean showImgCounter() {
        LogUtil.d(JoinActivityActivity.TAG, " showImgCounter activityIntroductionResponse.getImgNum() " + activityIntroductionResponse.getImgNum());
        // True for image-only activities. When both kinds are allowed, it is true unless the first
        // chosen item is type 1. It is false for video-only activities or when neither kind is
        // allowed.
        return getMaxVideoSize() <= 0 && getMaxImgNum() > 0 ? true :  (getMaxVideoSize() > 0 && getMaxImgNum() > 0 && (getmMediaInfoItemList().size() == 0 || getmMediaInfoItemList().get(0).getType() != 1));
    }

    @Override
    public int getSelectType() {
        // && binds tighter than ||, so the first branch means an image-only activity or a first
        // chosen item of type 0. It returns 0 for image, 1 for video only, and 2 otherwise, which
        // includes the case where both are allowed and the first item is type 1.
        if (getMaxVideoSize() <= 0 && getMaxImgNum() > 0 || getmMediaInfoItemList().size() > 0 && getmMediaInfoItemList().get(0).getType() == 0){
            //图片
            return 0;
        } else if (getMaxVideoSize() > 0 && getMaxImgNum() <= 0){
            //视频
            return 1;
        } else {
            //都可以选择
            return 2;
        }
    }

    @Override
    public int checkCommit() {
        // The branch is chosen by which limits are positive. Text is only checked when the
        // activity allows neither images nor video, and the media branches ignore the text. A
        // non-empty phone is required in every branch. For example, an image limit of 9, a video
        // size of 0 and no media gives ERROR_NO_IMG (-2). Content of only spaces gives
        // ERROR_NO_CONTENT.
        int checkResult;
        if (activityIntroductionResponse.getWordNum() > 0 && activityIntroductionResponse.getImgNum() <= 0 && activityIntroductionResponse.getVideoSize() <= 0){
            //如果只需要文字就只判断文字输入信息
            if (joinActivityRequest.getContent() == null || joinActivityRequest.getContent().trim().length() <= 0){
                checkResult = ERROR_NO_CONTENT;
            } else if (TextUtils.isEmpty(joinActivityRequest.getPhoneNumber())){
                checkResult = ERROR_NO_PHONE;
            } else {
                checkResult = COMMIT_CONTENT;
            }
        } else if (activityIntroductionResponse.getImgNum() > 0 && activityIntroductionResponse.getVideoSize() <= 0){
            if (mMediaInfoList == null || mMediaInfoList.size() <= 0){
                checkResult = ERROR_NO_IMG;
            } else  if (TextUtils.isEmpty(joinActivityRequest.getPhoneNumber())){
                checkResult = ERROR_NO_PHONE;
            } else {
                checkResult = COMMIT_FILE;
            }
        } else if (activityIntroductionResponse.getImgNum() <= 0 && activityIntroductionResponse.getVideoSize() > 0){
            if (mMediaInfoList == null || mMediaInfoList.size() <= 0){
                checkResult = ERROR_NO_VIDEO;
            } else {
                if (TextUtils.isEmpty(joinActivityRequest.getPhoneNumber())){
                    checkResult = ERROR_NO_PHONE;
                } else {
                    checkResult = COMMIT_FILE;
                }
            }
        } else if (activityIntroductionResponse.getImgNum() > 0 && activityIntroductionResponse.getVideoSize() > 0){
            if (mMediaInfoList == null || mMediaInfoList.size() <= 0){
                checkResult = ERROR_NO_FILE;
            } else  if (TextUtils.isEmpty(joinActivityRequest.getPhoneNumber())){
                checkResult = ERROR_NO_PHONE;
            } else {
                checkResult = COMMIT_FILE;
            }
        } else {
            // Reached when no images or video are allowed and the word limit is not positive.
            checkResult = ERROR_ACTIVITY;
        }
        return checkResult;
    }

    @Override
    public ArrayList<String> getFilePathList() {
        // Returns the store's own list, which refreshMediaData clears and refills in place.
        return filePathList;
    }

    @Override
    public String getRule() {
        return activityIntroductionResponse.getRule();
    }

    @Override
    public int getRecordType() {
        // Uses the same conditions as getSelectType but returns 1, 2 or 3 instead of 0, 1 or 2.
        if (getMaxVideoSize() <= 0 && getMaxImgNum() > 0 || getmMediaInfoItemList().size() > 0 && getmMediaInfoItemList().get(0).getType() == 0){
            //图片
            return 1;
        } else if (getMaxVideoSize() > 0 && getMaxImgNum() <= 0){
            //视频
            return 2;
        } else {
            //都可以选择
           return 3;
        }
    }
}
