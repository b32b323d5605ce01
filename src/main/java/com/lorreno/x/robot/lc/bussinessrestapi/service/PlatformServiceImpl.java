/*
 * Turns the service interface's app-level calls into typed API request objects, sends them through
 * the CivilClient instance, and rebuilds the returned payloads as this module's own response
 * classes. A remote method builds a request, copies its arguments into request.data, casts the
 * client's result to the matching Response type, and walks response.data into new objects or
 * lists, mostly in server order. The class has no instance fields, so these methods do not rely on
 * being called in a set order. getPhotoList also reads the current baby from BabyManager in
 * LCMemory and may make a second call through getFamilyMember. The four reminder methods use a
 * timed request with TIME_OUT; the other remote calls use the plain request.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import android.util.Log;
import android.util.Pair;

import com.telberen.client.api.app.baby.GetBabyList;
import com.telberen.client.api.app.baby.GetFamilyMember;
import com.telberen.client.api.app.baby.GetRecommendInfo;
import com.telberen.client.api.app.baby.GetRobotList;
import com.telberen.client.api.app.common.GetUploadToken;
import com.telberen.client.api.app.device.CreatReminderEvent;
import com.telberen.client.api.app.device.DeleteReminderEvent;
import com.telberen.client.api.app.device.GetPermissions;
import com.telberen.client.api.app.device.GetReminderList;
import com.telberen.client.api.app.device.ModifyReminderEvent;
import com.telberen.client.api.app.device.QueryBatteryPower;
import com.telberen.client.api.app.record.AddTimeline;
import com.telberen.client.api.app.record.GetBestPhoto;
import com.telberen.client.api.app.record.GetClassSchedule;
import com.telberen.client.api.app.record.GetGrowupVideos;
import com.telberen.client.api.app.record.GetPhotoGroups;
import com.telberen.client.api.app.record.GetPhotoList;
import com.telberen.client.api.app.record.GetTimeline;
import com.telberen.client.api.app.record.GetVideoGroups;
import com.telberen.client.api.app.record.ImportTimeline;
import com.telberen.client.api.app.record.SetTimelineText;
import com.telberen.client.api.app.res.ClickLike;
import com.telberen.client.api.app.res.GetActivityById;
import com.telberen.client.api.app.res.GetActivityList;
import com.telberen.client.api.app.res.GetActivityUserList;
import com.telberen.client.api.app.res.GetAlbumById;
import com.telberen.client.api.app.res.GetAlbumList;
import com.telberen.client.api.app.res.GetAlbumListArray;
import com.telberen.client.api.app.res.GetAlbumVideos;
import com.telberen.client.api.app.res.GetAudioCategories;
import com.telberen.client.api.app.res.GetBannerList;
import com.telberen.client.api.app.res.GetHotAlbumList;
import com.telberen.client.api.app.res.GetTypeList;
import com.telberen.client.api.app.res.GetUserActivityList;
import com.telberen.client.api.app.res.QueryJoinInfo;
import com.telberen.client.api.app.statistic.GetBabyDayInfo;
import com.telberen.client.api.app.statistic.GetBabyToday;
import com.telberen.client.api.app.user.GetValidCodeToPhone;
import com.telberen.client.api.app.user.IsUserExists;
import com.telberen.client.api.app.user.JoinActivity;
import com.telberen.client.api.app.user.QuitActivity;
import com.telberen.client.api.app.user.RegisterUser;
import com.telberen.client.api.app.user.ResetPassword;
import com.telberen.client.api.app.user.VerifyValidCode;
import com.telberen.client.api.robot.info.GetAudioType;
import com.lorreno.business.AbstractService;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.client.civil.CivilClient;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UploadTokenInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.EditTimelineTextRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.GetPhotoRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.GetVideoRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.ImportTimelineCommitInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.JoinActivityRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.TimelineRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ActivityIntroductionResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ActivityResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.AdviceResource;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.Article;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ArticleResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.AudioTypeResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyTodayResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyVideoAlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BannerResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BatteryPower;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BestPhotoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CloudAbbrVideoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CloudPictureResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CloudVideoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DevlepmentInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.FamilyResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.FunStatGroupInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.FunStatInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.GrowupVideos;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ParentClass;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.PhotoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.RecommendInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ReminderResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.Schedule;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.Statistics;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.StretchPhotoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.StretchPhotoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TimelineRecordResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TimelineResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TypeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.UserActivityResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.UserResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.VideoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.VideoTypeResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.common.RestErrorCode;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PlatformService on top of AbstractService as a stateless adapter. Its one constant is
 * TIME_OUT, and it keeps no cache of responses, so each call goes to the client again. Where a
 * method checks for missing data it returns an empty list, an empty object or null. Methods
 * without such checks expect the response to carry the fields they read.
 */
public class PlatformServiceImpl extends AbstractService implements PlatformService {

    /**
     * 30 * 1000 = 30000. It is passed as the timeout argument of requestWithTimeOut by
     * getReminderList, createReminderEvent, deleteReminderEvent and modifyReminderEvent. The other
     * remote calls in this class use request, which takes no timeout argument.
     */
    public static final int TIME_OUT = 30 * 1000;

    /**
     * Resolves the client from CivilClient.getInstance() each time it is called, rather than
     * storing it. Several methods call CivilClient.getInstance() directly instead:
     * requestValidCode, verifyValidCode, isAccountExisted, registerEmail, getBabyToday,
     * getGrowupVideos, getRecommendInfo, getClassSchedule, queryBatteryPower and getBabyDayInfo. A
     * subclass that overrides this accessor therefore changes the client used by the other methods
     * but not by those ten.
     */
    public CivilClient getCivilClient() {
        return CivilClient.getInstance();
    }

    /**
     * Reports false and prepares nothing, since the client is looked up on each call instead of
     * being set up here.
     */
    @Override
    public boolean init() {
        return false;
    }

    /**
     * Has nothing to release, because the class holds no resources or fields of its own.
     */
    @Override
    public void uninit() {

    }

    /**
     * Sends the activity id and treats the call as successful only when both conditions hold: the
     * API return code equals RestErrorCode.SUCCESS and getCode() is 200. A response that fails
     * either check yields false. Leaving the activity and joining it through joinActivity use this
     * same two-part success rule.
     */
    @Override
    public boolean quitActivity(long activityId) throws BusinessException {
        QuitActivity request = new QuitActivity();
        request.data.activityId = activityId;
        QuitActivity.Response response = (QuitActivity.Response)getCivilClient().request(request);
        return (response.getApiRetCode() == RestErrorCode.SUCCESS)
                && (response.getCode() == 200);
    }

    /**
     * Forwards need and type unchanged and copies type, resId, title and thumbUrl of each banner
     * into a BannerResponse, keeping the server's order. The result list is pre-sized to the
     * server's banner count. The loop reads response.data.bannerList without a null check, so the
     * response is expected to carry that list, possibly empty.
     */
    @Override
    public ArrayList<BannerResponse> getBannerList(String need, int type) throws BusinessException {
        GetBannerList request = new GetBannerList();
        request.data.need = need;
        request.data.type = type;
        GetBannerList.Response response = (GetBannerList.Response)getCivilClient().request(request);
        ArrayList<BannerResponse> bannerResponses = new ArrayList<>(response.data.bannerList.size());
        for (GetBannerList.ResponseData.BannerListElement bannerListElement : response.data.bannerList) {
            BannerResponse bannerResponse = new BannerResponse(bannerListElement.type, bannerListElement.resId,
                    bannerListElement.title, bannerListElement.thumbUrl);
            bannerResponses.add(bannerResponse);
        }
        return bannerResponses;
    }

    /**
     * Fixes type to 1 and delegates to the two-argument form, so both overloads share one request
     * and mapping path.
     */
    @Override
    public ArrayList<BannerResponse> getBannerList(String need) throws BusinessException {
        return getBannerList(need, 1);
    }

    /**
     * Uses the robot-side GetAudioType request, while getAudioCategories uses the app-side
     * GetAudioCategories request. Both fill only the type field and map id, type and thumbUrl of
     * each entry into an AudioTypeResponse in server order. Both expect response.data.types to be
     * present.
     */
    @Override
    public ArrayList<AudioTypeResponse> getAudioType(String type) throws BusinessException {
        GetAudioType request = new GetAudioType();
        request.data.type = type;
        GetAudioType.Response response = (GetAudioType.Response)getCivilClient().request(request);
        ArrayList<AudioTypeResponse> audioTypeList = new ArrayList<>(response.data.types.size());
        for (GetAudioType.ResponseData.TypesElement typesElement : response.data.types) {
            AudioTypeResponse audioTypeResponse = new AudioTypeResponse(typesElement.id, typesElement.type, typesElement.thumbUrl);
            audioTypeList.add(audioTypeResponse);
        }
        return audioTypeList;
    }

    /**
     * Same mapping as getAudioType, but against the GetAudioCategories request. Callers can switch
     * between the two without changing how they read the AudioTypeResponse list.
     */
    @Override
    public ArrayList<AudioTypeResponse> getAudioCategories(String type) throws BusinessException {
        GetAudioCategories request = new GetAudioCategories();
        request.data.type = type;
        GetAudioCategories.Response response = (GetAudioCategories.Response)getCivilClient().request(request);
        ArrayList<AudioTypeResponse> audioTypeList = new ArrayList<>(response.data.types.size());
        for (GetAudioCategories.ResponseData.TypesElement typesElement : response.data.types) {
            AudioTypeResponse audioTypeResponse = new AudioTypeResponse(typesElement.id, typesElement.type, typesElement.thumbUrl);
            audioTypeList.add(audioTypeResponse);
        }
        return audioTypeList;
    }

    /**
     * The general listing call: type, need, babyId and top are forwarded as given, nulls included.
     * Each activity becomes an ArticleResponse with beginTime in the fifth position and status and
     * publishTime in the last two. getArticleList below fills that fifth position differently.
     */
    @Override
    public ArrayList<ArticleResponse> getActivityList(int type, String need, String babyId, String top) throws BusinessException {
        GetActivityList request = new GetActivityList();
        request.data.type = type;
        request.data.need = need;
        request.data.babyId = babyId;
        request.data.top = top;
        GetActivityList.Response response = (GetActivityList.Response)getCivilClient().request(request);
        ArrayList<ArticleResponse> articleList = new ArrayList<>(response.data.activities.size());
        for (GetActivityList.ResponseData.ActivitiesElement activitiesElement : response.data.activities) {
            ArticleResponse articleResponse = new ArticleResponse(activitiesElement.activityId,
                    activitiesElement.title, activitiesElement.type, activitiesElement.thumbUrl,
                    activitiesElement.beginTime, activitiesElement.endTime, activitiesElement.url,
                    activitiesElement.tag, activitiesElement.joinNum, activitiesElement.summary,
                    activitiesElement.readTimes, activitiesElement.likeTimes, activitiesElement.status,activitiesElement.publishTime);
            articleList.add(articleResponse);
        }
        return articleList;
    }

    /**
     * Fixes type to 1 and sets babyId only when one is given, so a null leaves the request field
     * at the value GetActivityList starts with. The mapping matches getActivityList(int, ...)
     * except that publishTime is passed both in the fifth position, where that method passes
     * beginTime, and in the last position.
     */
    @Override
    public ArrayList<ArticleResponse> getArticleList(String need, String babyId) throws BusinessException {
        GetActivityList request = new GetActivityList();
        request.data.type = 1;
        request.data.need = need;
        if(babyId != null) {
            request.data.babyId = babyId;
        }
        GetActivityList.Response response = (GetActivityList.Response)getCivilClient().request(request);
        ArrayList<ArticleResponse> articleList = new ArrayList<>(response.data.activities.size());
        for (GetActivityList.ResponseData.ActivitiesElement activitiesElement : response.data.activities) {
            ArticleResponse articleResponse = new ArticleResponse(activitiesElement.activityId,
                    activitiesElement.title, activitiesElement.type, activitiesElement.thumbUrl,
                    activitiesElement.publishTime, activitiesElement.endTime, activitiesElement.url,
                    activitiesElement.tag, activitiesElement.joinNum, activitiesElement.summary,
                    activitiesElement.readTimes, activitiesElement.likeTimes, activitiesElement.status,activitiesElement.publishTime);
            articleList.add(articleResponse);
        }
        return articleList;
    }

    /**
     * Fetches one activity by id and builds the same ArticleResponse shape as the list calls. Here
     * the last two constructor positions carry description and shareUrl, where the list mappers
     * pass status and publishTime.
     */
    @Override
    public ArticleResponse getArticleDetail(long activityId) throws BusinessException {
        GetActivityById request = new GetActivityById();
        request.data.activityId = activityId;
        GetActivityById.Response response = (GetActivityById.Response)getCivilClient().request(request);
        ArticleResponse articleResponse = new ArticleResponse(response.data.activityId,
                response.data.title, response.data.type, response.data.thumbUrl,
                response.data.beginTime, response.data.endTime, response.data.url,
                response.data.tag, response.data.joinNum, response.data.summary,
                response.data.readTimes, response.data.likeTimes, response.data.description,
                response.data.shareUrl);
        return articleResponse;
    }

    /**
     * Returns a fresh, empty list when the response has no data, no activity list or an empty one,
     * logging that case. Otherwise it builds one UserActivityResponse per element, in server
     * order, copying the fields one setter at a time.
     */
    @Override
    public ArrayList<UserActivityResponse> getUserActivityList(String need) throws BusinessException {
        LogUtil.d("50339", " getUserActivityList need : " + need);
        ArrayList<UserActivityResponse> platformUserActivityItems = new ArrayList<>();

        GetUserActivityList request = new GetUserActivityList();
        request.data.need = need;
        GetUserActivityList.Response response = (GetUserActivityList.Response)getCivilClient().request(request);

        if( response.data == null
            || response.data.activityList == null
            || response.data.activityList.isEmpty()) {
            //没有数据
            LogUtil.d("50339", " data is null then return an empty list ");
        } else {
            for (GetUserActivityList.ResponseData.ActivityListElement activityListElement : response.data.activityList) {
                UserActivityResponse userActivityResponse = new UserActivityResponse();
                userActivityResponse.setActivityId(activityListElement.activityId);
                userActivityResponse.setBeginTime(activityListElement.beginTime);
                userActivityResponse.setEndTime(activityListElement.endTime);
                userActivityResponse.setTitle(activityListElement.title);
                userActivityResponse.setType(activityListElement.type);
                userActivityResponse.setJoinNum(activityListElement.joinNum);
                userActivityResponse.setThumbUrl(activityListElement.thumbUrl);
                userActivityResponse.setStatus(activityListElement.status);
                userActivityResponse.setPublishTime(activityListElement.publishTime);
                userActivityResponse.setIsUserLike(activityListElement.isUserLike);
                userActivityResponse.setJoinTime(activityListElement.joinTime);
                userActivityResponse.setNickName(activityListElement.nickName);
                userActivityResponse.setBirthday(activityListElement.birthday);
                userActivityResponse.setUserLikeTimes(activityListElement.userLikeTimes);
                userActivityResponse.setContent(activityListElement.content);
                userActivityResponse.setUserHeadPic(activityListElement.userHeadPic);
                userActivityResponse.setUserShareUrl(activityListElement.userShareUrl);
                // The wire field is named vidPath; it is stored through setVideoPath.
                userActivityResponse.setVideoPath(activityListElement.vidPath);
                userActivityResponse.setDuration(activityListElement.duration);
                userActivityResponse.setCoverUrl(activityListElement.coverUrl);
                userActivityResponse.setPrizeTag(activityListElement.prizeTag);

                // The object goes into the result before its images are attached. This works
                // because the list holds the same object reference that setUserImgs updates a few
                // lines below.
                platformUserActivityItems.add(userActivityResponse);


                // Images are attached only when the element carries a non-empty userImgs list.
                // Otherwise setUserImgs is not called and the response keeps whatever image value
                // UserActivityResponse starts with.
                if( activityListElement.userImgs != null && (!activityListElement.userImgs.isEmpty()) ) {

                    LogUtil.d("50339", " platform getUserActivityList element.userImgs : " + activityListElement.userImgs
                    + " size : " + ( ( activityListElement.userImgs != null )?(activityListElement.userImgs.size()):(0) )
                    );


                    // Collects the img string of each image element, in server order, into a new
                    // list owned by this response.
                    ArrayList<String> imgS = new ArrayList<>();
                    for(GetUserActivityList.ResponseData.ActivityListElement.UserImgsElement userImgsElement: activityListElement.userImgs) {
                        LogUtil.d("50339", " img : " + userImgsElement.img);
                        imgS.add(userImgsElement.img);
                    }
                    LogUtil.d("50339", " imgs : " + imgS);
                    userActivityResponse.setUserImgs(imgS);
                }
            }
            LogUtil.d("50339", " platform getUserActivityList userActivityList : " + platformUserActivityItems);
        }

        return platformUserActivityItems;
    }

    /**
     * Likes a resource using type 1 and userId 0, and returns likeTimes exactly as the response
     * reports it. clickLikeActivityUser sends type 2 and a real user id through the same ClickLike
     * request.
     */
    @Override
    public long clickLike(long resId) throws BusinessException {
        ClickLike request = new ClickLike();
        request.data.type = 1;
        request.data.resId = resId;
        request.data.userId = 0;
        ClickLike.Response response = (ClickLike.Response)getCivilClient().request(request);
        return response.data.likeTimes;
    }

    /**
     * Fixes type to 2 and sends delta as the need field. Only eight fields reach each
     * ActivityResponse: id, begin, end, joinNum, thumbUrl, publishTime, status and title. Summary,
     * url, tag and the like counts are dropped.
     */
    @Override
    public ArrayList<ActivityResponse> getActivityList(String delta, String babyId) throws BusinessException {
        GetActivityList request = new GetActivityList();
        request.data.type = 2;
        request.data.need = delta;
        request.data.babyId = babyId;
        GetActivityList.Response response = (GetActivityList.Response)getCivilClient().request(request);
        ArrayList<ActivityResponse> activityList = new ArrayList<>(response.data.activities.size());
        for (GetActivityList.ResponseData.ActivitiesElement activitiesElement : response.data.activities) {
            ActivityResponse activityResponse = new ActivityResponse();
            activityResponse.setId(activitiesElement.activityId);
            activityResponse.setBeginTime(activitiesElement.beginTime);
            activityResponse.setEndTime(activitiesElement.endTime);
            activityResponse.setJoinNum(activitiesElement.joinNum);
            activityResponse.setThumbUrl(activitiesElement.thumbUrl);
            activityResponse.setPublishTime(activitiesElement.publishTime);
            activityResponse.setStatus(activitiesElement.status);
            activityResponse.setTitle(activitiesElement.title);
            activityList.add(activityResponse);
        }

        return activityList;
    }

    /**
     * Shares GetActivityById with getArticleDetail but fills an ActivityIntroductionResponse
     * instead. beginTime is stored as the start time, rules as the rule and url as the detail url.
     * joinLimits is read three times for imgNum, wordNum and videoSize, so the response must carry
     * it.
     */
    @Override
    public ActivityIntroductionResponse getActivityIntroduction(long activityId) throws BusinessException {
        GetActivityById request = new GetActivityById();
        request.data.activityId = activityId;
        GetActivityById.Response response = (GetActivityById.Response)getCivilClient().request(request);
        ActivityIntroductionResponse introductionResponse = new ActivityIntroductionResponse();
        introductionResponse.setActivityId(response.data.activityId);
        introductionResponse.setType(response.data.type);
        introductionResponse.setThumbUrl(response.data.thumbUrl);
        introductionResponse.setJoinNum(response.data.joinNum);
        introductionResponse.setSummary(response.data.summary);
        introductionResponse.setStartTime(response.data.beginTime);
        introductionResponse.setEndTime(response.data.endTime);
        introductionResponse.setRule(response.data.rules);
        introductionResponse.setTitle(response.data.title);
        introductionResponse.setImgNum(response.data.joinLimits.imgNum);
        introductionResponse.setAddress(response.data.address);
        introductionResponse.setShareUrl(response.data.shareUrl);
        introductionResponse.setStatus(response.data.status);
        introductionResponse.setTag(response.data.tag);
        introductionResponse.setWordNum(response.data.joinLimits.wordNum);
        introductionResponse.setVideoSize(response.data.joinLimits.videoSize);
        introductionResponse.setDetailUrl(response.data.url);
        return introductionResponse;
    }

    /**
     * orderType is sent as the request's sortType. Each participant's birthday is passed unchanged
     * to setAge, so any conversion to an age happens inside UserResponse, if at all. The inner
     * loop iterates usersElement.userImgs directly, so each user is expected to carry an image
     * list, possibly empty.
     */
    @Override
    public ArrayList<UserResponse> getActivityUserList(long activityId, int orderType, String need) throws BusinessException {
        GetActivityUserList request = new GetActivityUserList();
        request.data.activityId = activityId;
        request.data.sortType = orderType;
        request.data.need = need;
        GetActivityUserList.Response response = (GetActivityUserList.Response)getCivilClient().request(request);
        ArrayList<UserResponse> userResponseList = new ArrayList<>();
        for (GetActivityUserList.ResponseData.UsersElement usersElement : response.data.users) {
            UserResponse userResponse = new UserResponse();
            userResponse.setUserId(usersElement.userId);
            userResponse.setAge(usersElement.birthday);
            userResponse.setJoinTime(usersElement.joinTime);
            userResponse.setNickName(usersElement.nickName);
            userResponse.setUserHeadPic(usersElement.userHeadPic);
            ArrayList<String> userImgPaths = new ArrayList<>();
            // Unlike getUserActivityList, which reads img, this request's image elements carry
            // imgPath.
            for (GetActivityUserList.ResponseData.UsersElement.UserImgsElement imgsElement : usersElement.userImgs) {
                userImgPaths.add(imgsElement.imgPath);
            }
            userResponse.setUserImgs(userImgPaths);
            userResponse.setCurrentUserLike(usersElement.isUserLike);
            userResponse.setLikeTime(usersElement.userLikeTimes);
            userResponse.setContent(usersElement.content);
            userResponse.setFloor(usersElement.floor);
            userResponse.setVideoPath(usersElement.vidPath);
            userResponse.setPrizeTag(usersElement.prizeTag);
            userResponse.setCoverUrl(usersElement.coverUrl);
            userResponse.setDuration(usersElement.duration);
            userResponseList.add(userResponse);
        }
        return userResponseList;
    }

    /**
     * Same ClickLike request as clickLike, but with type 2. resId carries the activity id and
     * userId selects the participant being liked. It returns the likeTimes value from the
     * response.
     */
    @Override
    public long clickLikeActivityUser(long activityId, long userId) throws BusinessException {
        ClickLike request = new ClickLike();
        request.data.type = 2;
        request.data.resId = activityId;
        request.data.userId = userId;
        ClickLike.Response response = (ClickLike.Response)getCivilClient().request(request);
        return response.data.likeTimes;
    }

    /**
     * Asks QueryJoinInfo about one user's entry in an activity and returns that entry's
     * userShareUrl.
     */
    @Override
    public String getLaPiaoUrl(long activityId, long userId) throws BusinessException {
        QueryJoinInfo request = new QueryJoinInfo();
        request.data.activityId = activityId;
        request.data.userId = userId;
        QueryJoinInfo.Response response = (QueryJoinInfo.Response)getCivilClient().request(request);
        return response.data.userShareUrl;
    }

    /**
     * Uses the same QueryJoinInfo request with userId 0 and reads only the isJoin flag. Passing a
     * real user id goes through getLaPiaoUrl instead.
     */
    @Override
    public boolean queryCurrentUserJoin(long activityId) throws BusinessException {
        QueryJoinInfo request = new QueryJoinInfo();
        request.data.activityId = activityId;
        request.data.userId = 0;
        QueryJoinInfo.Response response = (QueryJoinInfo.Response)getCivilClient().request(request);
        return response.data.isJoin;
    }

    /**
     * Takes no arguments and copies uploadUrl and uploadToken into a new UploadTokenInfo. Callers
     * use it before joinActivity, whose file urls are the uploaded locations.
     */
    @Override
    public UploadTokenInfo getUploadToken() throws BusinessException {

        GetUploadToken request = new GetUploadToken();
        GetUploadToken.Response response = (GetUploadToken.Response)getCivilClient().request(request);
        UploadTokenInfo uploadTokenInfo = new UploadTokenInfo();
        uploadTokenInfo.setUrl(response.data.uploadUrl);
        uploadTokenInfo.setToken(response.data.uploadToken);
        return uploadTokenInfo;
    }

    /**
     * The request's activityId is taken from getUploadId of the caller's request. Content, phone
     * number and baby birthday are copied as given. Duration is sent in every case, and it also
     * decides below whether the files are treated as one video or as a set of images.
     */
    @Override
    public boolean joinActivity(JoinActivityRequest joinActivityRequest) throws BusinessException {
        JoinActivity request = new JoinActivity();
        request.data.activityId = joinActivityRequest.getUploadId();
        request.data.content = joinActivityRequest.getContent();
        request.data.userPhone = joinActivityRequest.getPhoneNumber();
        request.data.birthday = joinActivityRequest.getBabyBirth();

        request.data.duration = joinActivityRequest.getDuration();
        // Video path: duration above zero and exactly one url. For example, duration 12 with one
        // url sets csPath to that url. Duration 12 with two urls, or duration 0 with three urls,
        // falls to the image branch instead. A null list with duration 0 sets neither csPath nor
        // userImgs.
        if( (joinActivityRequest.getDuration() > 0) && joinActivityRequest.getFileUrlList() != null && joinActivityRequest.getFileUrlList().size() == 1 ) {
            //then process video
            request.data.csPath = joinActivityRequest.getFileUrlList().get(0);
        } else {
            //then process photoS
            if( joinActivityRequest.getFileUrlList() != null ) {
                // Builds one UserImgsElement per uploaded url, in the caller's order.
                ArrayList<JoinActivity.RequestData.UserImgsElement> imgsElements = new ArrayList<JoinActivity.RequestData.UserImgsElement>();
                for(String uploadedUrl: joinActivityRequest.getFileUrlList()) {
                    JoinActivity.RequestData.UserImgsElement userImgsElement = new JoinActivity.RequestData.UserImgsElement();
                    userImgsElement.imgPath = uploadedUrl;
                    imgsElements.add(userImgsElement);
                }
                request.data.userImgs = imgsElements;
            }
        }

        JoinActivity.Response response = (JoinActivity.Response)getCivilClient().request(request);
        // Same success rule as quitActivity: both the API return code and getCode() must match for
        // true.
        return (response.getApiRetCode() == RestErrorCode.SUCCESS)
                && (response.getCode() == 200);
    }

    /**
     * Sends the device id with the 30000 timeout. It throws BusinessException with code 9 when the
     * response, its data or its reminder list is null, so callers never receive null from this
     * method. An empty reminder list yields an empty result.
     */
    @Override
    public ArrayList<ReminderResponse> getReminderList(String deviceId) throws BusinessException {
        GetReminderList request = new GetReminderList();
        request.data.deviceId = deviceId;
        GetReminderList.Response response = (GetReminderList.Response)getCivilClient().requestWithTimeOut(request, TIME_OUT);
        if(null == response || null == response.data || null == response.data.reminderList){
            throw new BusinessException(9);
        }

        // Each reminder keeps the server's index, event, date, period and time. The index is what
        // deleteReminderEvent and modifyReminderEvent take to address one reminder.
        ArrayList<ReminderResponse> reminderList = new ArrayList<>();
        ReminderResponse reminderResponse;
        for (GetReminderList.ResponseData.ReminderListElement element : response.data.reminderList) {
            reminderResponse = new ReminderResponse(element.index, element.event, element.date, element.period, element.time);
            reminderList.add(reminderResponse);
        }
        return reminderList;
    }

    /**
     * Sends the new reminder with the 30000 timeout and throws BusinessException with code 9 when
     * the response or its data is null. Only status and the server-assigned index are copied back.
     * The caller's event, date, period and time are not set on the returned object.
     */
    @Override
    public ReminderResponse createReminderEvent(String deviceId, String event, String date, String period, String time) throws BusinessException {
        CreatReminderEvent request = new CreatReminderEvent();
        request.data.deviceId = deviceId;
        request.data.date = date;
        request.data.event = event;
        request.data.period = period;
        request.data.time = time;
        CreatReminderEvent.Response response = (CreatReminderEvent.Response)getCivilClient().requestWithTimeOut(request, TIME_OUT);
        if(null == response || null == response.data){
            throw new BusinessException(9);
        }
        ReminderResponse reminder = new ReminderResponse();
        reminder.setStatus(response.data.status);
        reminder.setIndex(response.data.index);
        return reminder;
    }

    /**
     * Throws BusinessException with code 9 on a null response. Any non-null response is reported
     * as true; neither the return codes nor the data are inspected here.
     */
    @Override
    public boolean deleteReminderEvent(String deviceId, int index) throws BusinessException {
        DeleteReminderEvent request = new DeleteReminderEvent();
        request.data.deviceId = deviceId;
        request.data.index = index;
        DeleteReminderEvent.Response response = (DeleteReminderEvent.Response)getCivilClient().requestWithTimeOut(request, TIME_OUT);
        if(null == response){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends the full replacement of the reminder at index with the 30000 timeout and throws code 9
     * on a missing response or data. The returned ReminderResponse carries only status, not the
     * index or the edited fields.
     */
    @Override
    public ReminderResponse modifyReminderEvent(String deviceId, int index, String event, String date, String period, String time) throws BusinessException {
        ModifyReminderEvent request = new ModifyReminderEvent();
        request.data.deviceId = deviceId;
        request.data.index = index;
        request.data.event = event;
        request.data.date = date;
        request.data.period = period;
        request.data.time = time;
        ModifyReminderEvent.Response response = (ModifyReminderEvent.Response)getCivilClient().requestWithTimeOut(request, TIME_OUT);
        if(null == response || null == response.data){
            throw new BusinessException(9);
        }
        ReminderResponse reminderResponse = new ReminderResponse();
        reminderResponse.setStatus(response.data.status);
        return reminderResponse;
    }

    /**
     * Passes the credentials straight to the client; this class keeps no copy of them.
     */
    @Override
    public void setAuth(String userName, String password) {
        getCivilClient().setAuth(userName, password);
    }

    /**
     * Sends no request and changes nothing here.
     */
    @Override
    public void logout() throws BusinessException {
    }

    /**
     * Sends the phone number and discards the response; nothing from the server is returned to the
     * caller.
     */
    @Override
    public void requestValidCode(String phoneNumber) throws BusinessException {
        GetValidCodeToPhone request = new GetValidCodeToPhone();
        request.data.phoneNumber = phoneNumber;
        CivilClient.getInstance().request(request);
    }

    /**
     * Returns the server's valid flag for this phone number and code pair.
     */
    @Override
    public boolean verifyValidCode(String phoneNumber, String validCode) throws BusinessException {
        VerifyValidCode request = new VerifyValidCode();
        request.data.phoneNumber = phoneNumber;
        request.data.validCode = validCode;
        VerifyValidCode.Response response = (VerifyValidCode.Response)CivilClient.getInstance().request(request);
        return response.data.valid;
    }

    /**
     * The single account string is sent as usernameOrPhoneNumber, so it may be either form. The
     * server's isExists flag is returned.
     */
    @Override
    public boolean isAccountExisted(String account) throws BusinessException {
        IsUserExists request = new IsUserExists();
        request.data.usernameOrPhoneNumber = account;
        IsUserExists.Response response = (IsUserExists.Response)CivilClient.getInstance().request(request);
        return response.data.isExists;
    }

    /**
     * Uses the email address as both username and email. The response is discarded, so success is
     * judged only by the call completing.
     */
    @Override
    public void registerEmail(String email, String password, String validCode, String nickName) throws BusinessException {
        RegisterUser request = new RegisterUser();
        request.data.username = email;
        request.data.email = email;
        request.data.nickname = nickName;
        request.data.validCode = validCode;
        request.data.password = password;
        CivilClient.getInstance().request(request);
    }

    /**
     * Mirrors registerEmail with the phone number as both username and phoneNumber. It goes
     * through getCivilClient instead of calling CivilClient.getInstance() directly.
     */
    @Override
    public void registerPhone(String phoneNumber, String password, String validCode, String nickName) throws BusinessException {
        RegisterUser request = new RegisterUser();
        request.data.username = phoneNumber;
        request.data.phoneNumber = phoneNumber;
        request.data.nickname = nickName;
        request.data.validCode = validCode;
        request.data.password = password;
        getCivilClient().request(request);
    }

    /**
     * The new password is sent as newPassword together with the phone number and code. The
     * response is discarded.
     */
    @Override
    public void resetPassword(String phoneNumber, String password, String validCode) throws BusinessException {
        ResetPassword request = new ResetPassword();
        request.data.phoneNumber = phoneNumber;
        request.data.newPassword = password;
        request.data.validCode = validCode;

        getCivilClient().request(request);
    }

    /**
     * Lists the child types under parentId. Each becomes a VideoTypeResponse with id, name and
     * thumbnail, in server order, and the typeId values feed getAlbumList and getAlbumListArray.
     */
    @Override
    public ArrayList<VideoTypeResponse> getTypeList(long parentId) throws BusinessException {
        GetTypeList request = new GetTypeList();
        request.data.parentId = parentId;

        GetTypeList.Response response = (GetTypeList.Response)getCivilClient().request(request);
        ArrayList<VideoTypeResponse> videoTypeResponses = new ArrayList<>();
        for (GetTypeList.ResponseData.TypeListElement typeListElement : response.data.typeList) {
            VideoTypeResponse videoTypeResponse = new VideoTypeResponse();
            videoTypeResponse.setTypeId(typeListElement.typeId);
            videoTypeResponse.setTypeName(typeListElement.typeName);
            videoTypeResponse.setThumbUrl(typeListElement.thumbUrl);
            videoTypeResponses.add(videoTypeResponse);
        }
        return videoTypeResponses;
    }

    /**
     * Sends an empty GetHotAlbumList request and copies eleven album fields per entry, including
     * tvIds and the isCollected flag. The same field set is copied by getAlbumListArray and
     * getAlbumList.
     */
    @Override
    public ArrayList<BabyVideoAlbumResponse> getHotAlbumList() throws BusinessException {
        GetHotAlbumList request = new GetHotAlbumList();

        GetHotAlbumList.Response response = (GetHotAlbumList.Response)getCivilClient().request(request);
        ArrayList<BabyVideoAlbumResponse> babyVideoAlbumResponses = new ArrayList<>();
        for (GetHotAlbumList.ResponseData.AlbumListElement albumListElement : response.data.albumList) {
            BabyVideoAlbumResponse babyVideoAlbumResponse = new BabyVideoAlbumResponse();
            babyVideoAlbumResponse.setAlbumId(albumListElement.albumId);
            babyVideoAlbumResponse.setAlbumName(albumListElement.albumName);
            babyVideoAlbumResponse.setTvYear(albumListElement.tvYear);
            babyVideoAlbumResponse.setAlbumType(albumListElement.albumType);
            babyVideoAlbumResponse.setSets(albumListElement.sets);
            babyVideoAlbumResponse.setThumbUrl(albumListElement.thumbUrl);
            babyVideoAlbumResponse.setDesc(albumListElement.desc);
            babyVideoAlbumResponse.setScore(albumListElement.score);
            babyVideoAlbumResponse.setPlayNum(albumListElement.playNum);
            babyVideoAlbumResponse.setTvIds(albumListElement.tvIds);
            babyVideoAlbumResponse.setCollected(albumListElement.isCollected);
            babyVideoAlbumResponses.add(babyVideoAlbumResponse);
        }
        return babyVideoAlbumResponses;
    }

    /**
     * Batches several album queries into one request: one array element per TypeInfo, carrying its
     * typeId and need. The answer is regrouped into a map from typeId to that type's albums. An
     * empty input list sends an empty array and returns whatever the server sends back for it.
     */
    @Override
    public Map<Long, ArrayList<BabyVideoAlbumResponse>> getAlbumListArray(List<TypeInfo> typeInfoList) throws BusinessException {
        GetAlbumListArray request = new GetAlbumListArray();
        for (int index = 0; index < typeInfoList.size(); index++) {
            GetAlbumListArray.RequestData.ArrayElement arrayElement = new GetAlbumListArray.RequestData.ArrayElement();
            arrayElement.typeId = typeInfoList.get(index).getTypeId();
            arrayElement.need = typeInfoList.get(index).getNeed();
            // Elements are appended in the order of typeInfoList.
            request.data.array.add(arrayElement);
        }
        GetAlbumListArray.Response response = (GetAlbumListArray.Response)getCivilClient().request(request);
        Map<Long, ArrayList<BabyVideoAlbumResponse>> responseMap = new HashMap<>();
        for (GetAlbumListArray.ResponseData.ArrayElement arrayElement : response.data.array) {
            ArrayList<BabyVideoAlbumResponse> babyVideoAlbumResponses = new ArrayList<>();
            // Walks the albums by index and copies the same eleven fields as getHotAlbumList into
            // a new list per type.
            for (int i = 0; i < arrayElement.albumList.size(); i++) {
                BabyVideoAlbumResponse babyVideoAlbumResponse = new BabyVideoAlbumResponse();
                babyVideoAlbumResponse.setAlbumId(arrayElement.albumList.get(i).albumId);
                babyVideoAlbumResponse.setAlbumName(arrayElement.albumList.get(i).albumName);
                babyVideoAlbumResponse.setTvYear(arrayElement.albumList.get(i).tvYear);
                babyVideoAlbumResponse.setAlbumType(arrayElement.albumList.get(i).albumType);
                babyVideoAlbumResponse.setSets(arrayElement.albumList.get(i).sets);
                babyVideoAlbumResponse.setThumbUrl(arrayElement.albumList.get(i).thumbUrl);
                babyVideoAlbumResponse.setDesc(arrayElement.albumList.get(i).desc);
                babyVideoAlbumResponse.setScore(arrayElement.albumList.get(i).score);
                babyVideoAlbumResponse.setPlayNum(arrayElement.albumList.get(i).playNum);
                babyVideoAlbumResponse.setTvIds(arrayElement.albumList.get(i).tvIds);
                babyVideoAlbumResponse.setCollected(arrayElement.albumList.get(i).isCollected);
                babyVideoAlbumResponses.add(babyVideoAlbumResponse);
            }
            // HashMap.put keys by typeId, so if the server returns two groups with the same
            // typeId, the later group replaces the earlier one. For example, groups for ids 5, 7
            // and 5 leave two keys, with key 5 holding the third group's albums.
            responseMap.put(arrayElement.typeId, babyVideoAlbumResponses);
        }
        return responseMap;
    }

    /**
     * Albums of one type, paged by need, with the same eleven-field copy as the other album
     * listings.
     */
    @Override
    public ArrayList<BabyVideoAlbumResponse> getAlbumList(long typeId, String need) throws BusinessException {
        GetAlbumList request = new GetAlbumList();
        request.data.typeId = typeId;
        request.data.need = need;

        GetAlbumList.Response response = (GetAlbumList.Response)getCivilClient().request(request);
        ArrayList<BabyVideoAlbumResponse> babyVideoAlbumResponses = new ArrayList<>();
        for (GetAlbumList.ResponseData.AlbumListElement albumListElement : response.data.albumList) {
            BabyVideoAlbumResponse babyVideoAlbumResponse = new BabyVideoAlbumResponse();
            babyVideoAlbumResponse.setAlbumId(albumListElement.albumId);
            babyVideoAlbumResponse.setAlbumName(albumListElement.albumName);
            babyVideoAlbumResponse.setTvYear(albumListElement.tvYear);
            babyVideoAlbumResponse.setAlbumType(albumListElement.albumType);
            babyVideoAlbumResponse.setSets(albumListElement.sets);
            babyVideoAlbumResponse.setThumbUrl(albumListElement.thumbUrl);
            babyVideoAlbumResponse.setDesc(albumListElement.desc);
            babyVideoAlbumResponse.setScore(albumListElement.score);
            babyVideoAlbumResponse.setPlayNum(albumListElement.playNum);
            babyVideoAlbumResponse.setTvIds(albumListElement.tvIds);
            babyVideoAlbumResponse.setCollected(albumListElement.isCollected);
            babyVideoAlbumResponses.add(babyVideoAlbumResponse);
        }
        return babyVideoAlbumResponses;
    }

    /**
     * Copies ten album fields. setAlbumId is not called, so the returned object does not carry an
     * id from the response; the albumId the caller passed in is the only source for it.
     */
    @Override
    public BabyVideoAlbumResponse getAlbumById(long albumId) throws BusinessException {
        GetAlbumById request = new GetAlbumById();
        request.data.albumId = albumId;

        GetAlbumById.Response response = (GetAlbumById.Response)getCivilClient().request(request);
        BabyVideoAlbumResponse babyVideoAlbumResponse = new BabyVideoAlbumResponse();
        babyVideoAlbumResponse.setAlbumName(response.data.albumName);
        babyVideoAlbumResponse.setTvYear(response.data.tvYear);
        babyVideoAlbumResponse.setAlbumType(response.data.albumType);
        babyVideoAlbumResponse.setSets(response.data.sets);
        babyVideoAlbumResponse.setThumbUrl(response.data.thumbUrl);
        babyVideoAlbumResponse.setDesc(response.data.desc);
        babyVideoAlbumResponse.setScore(response.data.score);
        babyVideoAlbumResponse.setPlayNum(response.data.playNum);
        babyVideoAlbumResponse.setTvIds(response.data.tvIds);
        babyVideoAlbumResponse.setCollected(response.data.isCollected);
        return babyVideoAlbumResponse;
    }

    /**
     * Each video becomes a VideoResponse built from nine fields in a fixed constructor order: id,
     * name, thumbnail, url, type, duration, description, ts and play count.
     */
    @Override
    public ArrayList<VideoResponse> getAlbumVideos(long albumId, String need) throws BusinessException {
        GetAlbumVideos request = new GetAlbumVideos();
        request.data.albumId = albumId;
        request.data.need = need;

        ArrayList<VideoResponse> videoResponseList = new ArrayList<>();
        VideoResponse videoResponse;
        GetAlbumVideos.Response response = (GetAlbumVideos.Response)getCivilClient().request(request);
        for (GetAlbumVideos.ResponseData.VideoListElement videoListElement : response.data.videoList) {
            videoResponse = new VideoResponse(videoListElement.videoId,
            		videoListElement.videoName, videoListElement.thumbUrl,
            		videoListElement.videoUrl, videoListElement.videoType,
            		videoListElement.duration, videoListElement.desc,
            		videoListElement.ts, videoListElement.playNum);
            videoResponseList.add(videoResponse);
        }
        return videoResponseList;
    }

    /**
     * A null request returns an empty list without contacting the server. The same holds for a
     * response with no timelines. Otherwise each day yields one TimelineResponse in server order.
     */
    @Override
    public ArrayList<TimelineResponse> getTimeline(TimelineRequest timelineRequest) throws BusinessException {
        ArrayList<TimelineResponse> timelineResponseArrayList = new ArrayList<>();

        if(timelineRequest != null){
            GetTimeline request = new GetTimeline();
            request.data.babyId = timelineRequest.getBabyId();
            request.data.date = timelineRequest.getDate();
            request.data.count = timelineRequest.getCount();
            request.data.numPerDay = timelineRequest.getNumPerDay();
            GetTimeline.Response response = (GetTimeline.Response) getCivilClient().request(request);
            if(response.data != null && response.data.timelines != null && !response.data.timelines.isEmpty()){
                for (GetTimeline.ResponseData.TimelinesElement timelinesElement : response.data.timelines) {
                    // The record list is created empty, handed to the TimelineResponse, and only
                    // then filled by the loop below. The records reach the result only as long as
                    // TimelineResponse keeps that same list object.
                    ArrayList<TimelineRecordResponse> timelineRecordResponseArrayList = new ArrayList<>();
                    TimelineResponse timelineResponse = new TimelineResponse(timelinesElement.date, timelinesElement.mark,
                                                                             timelinesElement.text, timelineRecordResponseArrayList);
                    timelineResponseArrayList.add(timelineResponse);
                    // A day whose records are null or empty keeps its empty record list, so the
                    // day itself is still returned.
                    if(timelinesElement.records != null && !timelinesElement.records.isEmpty()){
                        for (GetTimeline.ResponseData.TimelinesElement.RecordsElement recordsElement : timelinesElement.records) {
                            TimelineRecordResponse timelineRecordResponse = new TimelineRecordResponse(recordsElement.recordId, recordsElement.type,
                                                                                                       recordsElement.createTime, recordsElement.beginTime,
                                                                                                       recordsElement.endTime, recordsElement.srcUrl,
                                                                                                       recordsElement.thumbUrl, recordsElement.decCode);
                            timelineRecordResponseArrayList.add(timelineRecordResponse);
                        }
                    }
                }
            }
        }
        return timelineResponseArrayList;
    }

    /**
     * Returns a BestPhotoResponse in every case. Without response data it stays as constructed.
     * Type and date are copied when data exists, but the photo list is set only when there is at
     * least one record, each reduced to its srcUrl and thumbUrl.
     */
    @Override
    public BestPhotoResponse getBestPhoto(long babyId) throws BusinessException {
        BestPhotoResponse bestPhotoResponse = new BestPhotoResponse();

        GetBestPhoto request = new GetBestPhoto();
        request.data.babyId = babyId;
        GetBestPhoto.Response response= (GetBestPhoto.Response)getCivilClient().request(request);
        if(response.data != null){
            bestPhotoResponse.setType(response.data.type);
            bestPhotoResponse.setDate(response.data.date);
            if(response.data.records != null && !response.data.records.isEmpty()){
                ArrayList<PhotoResponse> photoResponses = new ArrayList<>();
                for (GetBestPhoto.ResponseData.RecordsElement recordsElement : response.data.records) {
                    PhotoResponse photoResponse = new PhotoResponse(recordsElement.srcUrl, recordsElement.thumbUrl);
                    photoResponses.add(photoResponse);
                }
                bestPhotoResponse.setPhotoResponseList(photoResponses);
            }
        }
        return bestPhotoResponse;
    }

    /**
     * A null request, missing data or a null photo list returns a StretchPhotoInfo with no list
     * set. When the list is present it is always set, even if empty. The empty case additionally
     * runs a permission check that may set status 2.
     */
    @Override
    public StretchPhotoInfo getPhotoList(GetPhotoRequest getPhotoRequest) throws BusinessException {
        StretchPhotoInfo stretchPhotoInfo = new StretchPhotoInfo();

        if(getPhotoRequest != null){
            GetPhotoList request = new GetPhotoList();
            request.data.babyId = getPhotoRequest.getBabyId();
            request.data.deviceId = getPhotoRequest.getDeviceId();
            request.data.beginTime = getPhotoRequest.getBeginTime();
            request.data.endTime = getPhotoRequest.getEndTime();
            request.data.type = getPhotoRequest.getType();
            request.data.photoId = getPhotoRequest.getPhotoId();
            request.data.count = getPhotoRequest.getCount();
            request.data.order = getPhotoRequest.getOrder();

            GetPhotoList.Response response = (GetPhotoList.Response)getCivilClient().request(request);
            if(response.data != null && response .data.photos != null){
                ArrayList<StretchPhotoResponse> stretchPhotoResponses = new ArrayList<>();
                for (GetPhotoList.ResponseData.PhotosElement photosElement : response.data.photos) {
                    StretchPhotoResponse stretchPhotoResponse = new StretchPhotoResponse(photosElement.photoId, photosElement.ts,
                                                                                         photosElement.type, photosElement.photoUrl,
                                                                                         photosElement.thumbUrl);
                    stretchPhotoResponses.add(stretchPhotoResponse);
                }

                // Reached only when the server returned an empty photo list. It distinguishes a
                // missing photo set from a sub account that cannot see cloud photos. The check
                // costs an extra network call through getFamilyMember.
                if (stretchPhotoResponses.isEmpty()) {
                    //无数据时，判断是主账号还是子账号
                    BabyManager babyManager = LCMemory.getManager(BabyManager.class);
                    BabyResponse babyResponse = babyManager.getCurrentBaby();
                    //判断是否为子账号
                    boolean isMainAccount = babyResponse.isMainBaby();
                    if (!isMainAccount) {
                        boolean hasPermision = false;
                        // Looks up the device permissions of the current baby's role. A main baby
                        // skips this step entirely and keeps the status StretchPhotoInfo starts
                        // with.
                        FamilyResponse familyResponse= getFamilyMember(babyResponse.getBabyId(), babyResponse.getRoleId());
                        ArrayList<DeviceResponse> deviceResponses = familyResponse.getDeviceWithPermissionArrayList();
                        for (DeviceResponse deviceResponse: deviceResponses){
                            // A device of type "robot" needs the function "robotCloud"; any other
                            // type needs "babyMonitorCloud". For example, a "monitor" device whose
                            // functions include "babyMonitorCloud" counts as permission, and the
                            // loop stops at the first match. The function names come from a comma
                            // split with no trimming, so the match must be exact.
                            String cloudPermission = deviceResponse.getDeviceType().equals("robot")? "robotCloud":"babyMonitorCloud";
                            if(deviceResponse.getFunctions() != null && deviceResponse.getFunctions().contains(cloudPermission)){
                                hasPermision = true;
                                break;
                            }
                        }
                        //当前子账号没权限
                        if (!hasPermision) {
                            // Set only for a sub account whose listed devices all lack the
                            // matching cloud function. A sub account with no devices listed also
                            // ends here.
                            stretchPhotoInfo.setStatus(2);
                        }
                    }
                }
                // The empty or filled list is attached after the status decision, so callers can
                // read both together.
                stretchPhotoInfo.setStretchPhotoResponseList(stretchPhotoResponses);
            }
        }
        return stretchPhotoInfo;
    }

    /**
     * Replaces the text for one baby and date and reports success with the same two-code rule as
     * quitActivity.
     */
    @Override
    public boolean editTimelineText(EditTimelineTextRequest editTimelineTextRequest) throws BusinessException {
        SetTimelineText request = new SetTimelineText();
        request.data.babyId = editTimelineTextRequest.getBabyId();
        request.data.date = editTimelineTextRequest.getDate();
        request.data.text = editTimelineTextRequest.getText();

        SetTimelineText.Response response = (SetTimelineText.Response)getCivilClient().request(request);
        return (response.getApiRetCode() == RestErrorCode.SUCCESS) && (response.getCode() == 200);
    }

    /**
     * A null commit info returns (false, 0L) without a request. Otherwise it uploads the local
     * media's metadata, the base64 cover and the file server path, and returns the success flag
     * paired with the new record id.
     */
    @Override
    public Pair<Boolean, Long> importLocalMediaToTimeline(ImportTimelineCommitInfo importTimelineCommitInfo) throws BusinessException{
        if(importTimelineCommitInfo == null){
            return new Pair<>(false, 0L);
        }
        ImportTimeline request = new ImportTimeline();
        request.data.babyId = importTimelineCommitInfo.getBabyId();
        request.data.duration = importTimelineCommitInfo.getDuration();
        request.data.width = importTimelineCommitInfo.getWidth();
        request.data.height = importTimelineCommitInfo.getHeight();
        // The cast narrows the creation date to int, so a value above 2147483647 would not arrive
        // unchanged at the server.
        request.data.createDate = (int)importTimelineCommitInfo.getCreateDate();
        request.data.coverBinaryBase64 = importTimelineCommitInfo.getCoverBinaryBase64();
        request.data.csPath = importTimelineCommitInfo.getFileServerUrl();

        ImportTimeline.Response response = (ImportTimeline.Response) getCivilClient().request(request);
        boolean importSuccess = (response.getCode() == 200) && (response.getApiRetCode() == RestErrorCode.SUCCESS);
        // The record id is read from response.data even when importSuccess is false, so the
        // response must carry data in both cases.
        return new Pair<>(importSuccess, response.data.recordId);
    }

    /**
     * Adds media already held in the cloud, identified by resId and its from source, to the baby's
     * timeline. A null commit info returns false. The createDate cast has the same int range as in
     * importLocalMediaToTimeline.
     */
    @Override
    public boolean importCloudMediaToTimeline(ImportTimelineCommitInfo importTimelineCommitInfo) throws BusinessException {
        if(importTimelineCommitInfo == null){
            return false;
        }
        AddTimeline request = new AddTimeline();
        request.data.babyId = importTimelineCommitInfo.getBabyId();
        request.data.resId = importTimelineCommitInfo.getResId();
        request.data.from = importTimelineCommitInfo.getFrom();
        request.data.createDate = (int)importTimelineCommitInfo.getCreateDate();

        AddTimeline.Response response = (AddTimeline.Response) getCivilClient().request(request);
        return (response.getCode() == 200) && (response.getApiRetCode() == RestErrorCode.SUCCESS);
    }

    /**
     * Starts from an empty BabyTodayResponse and fills it only when the response has data and a
     * type. Without both, the object is returned as constructed, so isNoDevice keeps the value
     * BabyTodayResponse starts with.
     */
    @Override
    public BabyTodayResponse getBabyToday(long babyId) throws BusinessException {
        BabyTodayResponse babyTodayResponse = new BabyTodayResponse();

        GetBabyToday getBabyToday = new GetBabyToday();
        getBabyToday.data.babyId = babyId;
        GetBabyToday.Response growupScoreResponse = (GetBabyToday.Response) CivilClient.getInstance().request(getBabyToday);
        if (growupScoreResponse.data != null && growupScoreResponse.data.type != null) {
            babyTodayResponse.isNoDevice = false;
            babyTodayResponse.setType(growupScoreResponse.data.type);
            babyTodayResponse.setRemark(growupScoreResponse.data.remark);
            ArrayList<Statistics> statisticsArrayList = new ArrayList<>();
            if (growupScoreResponse.data.statistics != null) {
                for (GetBabyToday.ResponseData.StatisticsElement statistics : growupScoreResponse.data.statistics) {
                    Statistics statisticsTemp = new Statistics(statistics.type, statistics.deviceId, statistics.result);
                    // Entries whose type Statistics.hasNotThisType rejects are left out before
                    // sorting.
                    if(Statistics.hasNotThisType(statisticsTemp.getType())) {
                        continue; // bypass this statisticsTemp
                    }
                    statisticsArrayList.add(statisticsTemp);
                }
                // The order comes from Statistics.SortComparator. It is applied only when the
                // server sent a statistics list.
                Statistics.SortComparator sortComparator = new Statistics.SortComparator();
                Collections.sort(statisticsArrayList, sortComparator);
            }
            // A missing statistics list still yields an empty, non-null list here, followed by the
            // score.
            babyTodayResponse.setStatistics(statisticsArrayList);
            babyTodayResponse.setScore(growupScoreResponse.data.score);
        }
        return babyTodayResponse;
    }

    /**
     * Returns at most the first two videos that carry a date. Videos with a null date are skipped
     * and do not count towards the two. For example, server videos dated d1, null, d2, d3 produce
     * d1 and d2. deviceId is sent as an empty string rather than a real id.
     */
    @Override
    public ArrayList<GrowupVideos> getGrowupVideos(long babyId) throws BusinessException {
        ArrayList<GrowupVideos> videosResponse = new ArrayList<GrowupVideos>();

        GetGrowupVideos getGrowupVideos = new GetGrowupVideos();
        getGrowupVideos.data.babyId = babyId;
        getGrowupVideos.data.deviceId = "";
        GetGrowupVideos.Response growupVideosResponse = (GetGrowupVideos.Response)CivilClient.getInstance().request(getGrowupVideos);
        if (growupVideosResponse.data != null && growupVideosResponse.data.videos != null && !growupVideosResponse.data.videos.isEmpty()) {
            for (GetGrowupVideos.ResponseData.VideosElement videos : growupVideosResponse.data.videos) {
                // Once two videos are collected the loop breaks, so later entries are not
                // examined.
                if(videosResponse.size() < 2) {
                    if(videos.date != null){
                        GrowupVideos dataTemp = new GrowupVideos(videos.date,
                            videos.videoId,
                            videos.deviceId,
                            videos.thumbUrl,
                            videos.type,
                            videos.templateVideoUrl,
                            videos.templateUrl,
                            videos.iconCenterX,
                            videos.iconCenterY,
                            videos.iconRadii,
                            videos.iconDateColor,
                            videos.iconTextColor);
                        videosResponse.add(dataTemp);
                    }
                } else {
                    break;
                }
            }
        }
        return videosResponse;
    }

    /**
     * Builds a RecommendInfo from up to four optional sections: development info, articles, one
     * resource and a parent class. A section that is absent in the response is left unset, not set
     * to an empty value.
     */
    @Override
    public RecommendInfo getRecommendInfo(long babyId) throws BusinessException {
        RecommendInfo recommendInfo = new RecommendInfo();

        GetRecommendInfo getRecommendInfo = new GetRecommendInfo();
        getRecommendInfo.data.babyId = babyId;
        GetRecommendInfo.Response response = (GetRecommendInfo.Response) CivilClient.getInstance().request(getRecommendInfo);
        if (response.data != null) {
            if (response.data.devlepmentInfo != null) {
                DevlepmentInfo devlepmentInfoTemp = new DevlepmentInfo(response.data.devlepmentInfo.height,
                                                                       response.data.devlepmentInfo.weight, response.data.devlepmentInfo.remark);
                recommendInfo.setDevlepmentInfo(devlepmentInfoTemp);
            }
            if (response.data.articles != null) {
                ArrayList<Article> articles = new ArrayList<>();
                for (GetRecommendInfo.ResponseData.ArticlesElement articlesElement : response.data.articles) {
                    // Keeps at most three non-null articles; null entries are skipped and do not
                    // count. For example, entries a, null, b, c, d keep a, b and c, then the loop
                    // breaks on d.
                    if(articles.size() < 3){
                        if(articlesElement != null){
                            Article articleTemp = new Article(articlesElement.activityId,
                                                              articlesElement.title,
                                                              articlesElement.thumbUrl,
                                                              articlesElement.url,
                                                              articlesElement.tag,
                                                              articlesElement.summary,
                                                              articlesElement.readTimes,
                                                              articlesElement.likeTimes,
                                                              articlesElement.publishTime);
                            articles.add(articleTemp);
                        }
                    } else {
                        break;
                    }
                }
                recommendInfo.setArticles(articles);
            }
            if (response.data.resources != null) {
                ArrayList<AdviceResource> resource = new ArrayList<>();
                for (GetRecommendInfo.ResponseData.ResourcesElement resourcesElement: response.data.resources) {
                    // Only the first non-null resource whose type equals "1" is kept, and the
                    // break that follows ends the search. The resulting list therefore holds zero
                    // or one item. A non-null resource must have a non-null type, since equals is
                    // called on it.
                    if((resourcesElement != null) && resourcesElement.type.equals("1")) {
                        AdviceResource adviceResource = new AdviceResource(resourcesElement.id,
                                                                           resourcesElement.type,
                                                                           resourcesElement.title,
                                                                           resourcesElement.cover,
                                                                           resourcesElement.duration,
                                                                           resourcesElement.typeId,
                                                                           resourcesElement.typeName,
                                                                           resourcesElement.url);
                        resource.add(adviceResource);
                        break;
                    }
                }
                recommendInfo.setResources(resource);
            }
            if (response.data.parentClass != null) {
                ParentClass parentClass = new ParentClass(response.data.parentClass.id,
                                                          response.data.parentClass.cover,
                                                          response.data.parentClass.title,
                                                          response.data.parentClass.url);
                recommendInfo.setParentClass(parentClass);
            }
        }
        return recommendInfo;
    }

    /**
     * Copies every non-null schedule entry, eight fields each, in server order. Missing data or a
     * missing schedule gives an empty list.
     */
    @Override
    public ArrayList<Schedule> getClassSchedule(long babyId) throws BusinessException {
        ArrayList<Schedule> scheduleArrayList = new ArrayList<>();
        GetClassSchedule getClassSchedule = new GetClassSchedule();
        getClassSchedule.data.babyId = babyId;
        GetClassSchedule.Response response = (GetClassSchedule.Response) CivilClient.getInstance().request(getClassSchedule);
        if (response.data != null && response.data.schedule != null) {
            for (GetClassSchedule.ResponseData.ScheduleElement scheduleElement :  response.data.schedule) {
                if(scheduleElement != null){
                    Schedule schedule = new Schedule(scheduleElement.className,
                                                     scheduleElement.url,
                                                     scheduleElement.coverUrl,
                                                     scheduleElement.classTime,
                                                     scheduleElement.classType,
                                                     scheduleElement.fileId,
                                                     scheduleElement.resType,
                                                     scheduleElement.sourceType);
                    scheduleArrayList.add(schedule);
                }
            }
        }
        return scheduleArrayList;
    }

    /**
     * Returns null, not an empty object, when the response has no data; otherwise percent and
     * charging are wrapped in a BatteryPower.
     */
    @Override
    public BatteryPower queryBatteryPower(String deviceId) throws BusinessException {
        QueryBatteryPower queryBatteryPower = new QueryBatteryPower();
        queryBatteryPower.data.deviceId= deviceId;
        QueryBatteryPower.Response response = (QueryBatteryPower.Response) CivilClient.getInstance().request(queryBatteryPower);
        return (response.data == null)? null: new BatteryPower(response.data.percent, response.data.charging);
    }

    /**
     * Groups the day's usage records by content type. Nine groups are preset in a fixed order:
     * game, music, story, cartoon, science, english, sinology, drawing and parentgame. Records of
     * other types get groups appended after them, and groups left empty are then removed. When
     * data exists, results must be non-null, because isEmpty is called on it.
     */
    @Override
    public ArrayList<FunStatGroupInfo> getBabyDayInfo(long babyId, String type, long beginTime, long endTime, int count) throws BusinessException {
        ArrayList<FunStatGroupInfo> funStatGroupInfoList = new ArrayList<FunStatGroupInfo>();
        GetBabyDayInfo getBabyDayInfo = new GetBabyDayInfo();
        getBabyDayInfo.data.babyId = babyId;
        getBabyDayInfo.data.type = type;
        getBabyDayInfo.data.beginTime = beginTime;
        getBabyDayInfo.data.endTime = endTime;
        getBabyDayInfo.data.count = count;
        GetBabyDayInfo.Response response = (GetBabyDayInfo.Response) CivilClient.getInstance().request(getBabyDayInfo);
        if (response.data != null && !response.data.results.isEmpty()) {
            funStatGroupInfoList.add(new FunStatGroupInfo("game"));
            funStatGroupInfoList.add(new FunStatGroupInfo("music"));
            funStatGroupInfoList.add(new FunStatGroupInfo("story"));
            funStatGroupInfoList.add(new FunStatGroupInfo("cartoon"));
            funStatGroupInfoList.add(new FunStatGroupInfo("science"));
            funStatGroupInfoList.add(new FunStatGroupInfo("english"));
            funStatGroupInfoList.add(new FunStatGroupInfo("sinology"));
            funStatGroupInfoList.add(new FunStatGroupInfo("drawing"));
            funStatGroupInfoList.add(new FunStatGroupInfo("parentgame"));
            // Records that are null or have no type are skipped. Each other record goes into the
            // first group whose isType accepts its type.
            for (GetBabyDayInfo.ResponseData.ResultsElement result : response.data.results) {
                if(result == null || result.type == null){
                    continue;
                }
                FunStatInfo funStatInfoTemp = new FunStatInfo(result.type,
                                                              result.resId,
                                                              result.albumId,
                                                              result.resName,
                                                              result.thumbUrl,
                                                              result.resUrl,
                                                              result.source,
                                                              result.time,
                                                              result.runTime);
                boolean found = false;
                for (FunStatGroupInfo group : funStatGroupInfoList) {
                    if(group == null){
                        continue;
                    }
                    if (group.isType(funStatInfoTemp.getType())) {
                        found = true;
                        group.addFunStatInfo(funStatInfoTemp);
                        break;
                    }
                }
                // A type no existing group accepts gets a new group appended at the end. For
                // example, results music, music and art give the music group two entries and a new
                // art group after parentgame. A later art record then lands in that appended group
                // if its isType matches its own type name.
                if (!found) {
                    FunStatGroupInfo groupTemp = new FunStatGroupInfo(result.type);
                    groupTemp.addFunStatInfo(funStatInfoTemp);
                    funStatGroupInfoList.add(groupTemp);
                }
            }
            // Removes empty groups walking backwards, so a removal only shifts elements already
            // checked. With ten groups it visits indices 9 down to 0. Combined with the example
            // above, the list ends as music followed by art.
            for(int index = funStatGroupInfoList.size()-1; index >= 0; index --){
                if (funStatGroupInfoList.get(index).isNoFunStatInfo()) {
                    funStatGroupInfoList.remove(index);
                }
            }
        } else {
            Log.d("25837", "getBabyDayInfo return= empty");
        }
        return funStatGroupInfoList;
    }

    /**
     * One BabyResponse per baby, in server order. The role id and functions it carries are what
     * getPhotoList later uses for the main-baby and permission checks. Missing data gives an empty
     * list.
     */
    @Override
    public ArrayList<BabyResponse> getBabyList() throws BusinessException {
        ArrayList<BabyResponse> babyResponseList = new ArrayList<>();
        BabyResponse babyResponse;

        GetBabyList request = new GetBabyList();
        GetBabyList.Response response = (GetBabyList.Response)getCivilClient().request(request);
        if(response.data != null && response.data.babyList != null && !response.data.babyList.isEmpty()){
            for (GetBabyList.ResponseData.BabyListElement babyListElement : response.data.babyList) {
                babyResponse = new BabyResponse(babyListElement.babyId, babyListElement.name,
                                                babyListElement.birthday, babyListElement.sex,
                                                babyListElement.roleId, babyListElement.roleName,
                                                babyListElement.headPic, babyListElement.functions);
                babyResponseList.add(babyResponse);
            }
        }

        return babyResponseList;
    }

    /**
     * Lists the baby's devices but keeps only those whose deviceType is exactly "monitor" or
     * "robot". Because the literal is the receiver of equals, a null type is skipped rather than
     * failing.
     */
    @Override
    public ArrayList<DeviceResponse> getBabyDeviceList(long babyId) throws BusinessException {
        ArrayList<DeviceResponse> deviceResponseList = new ArrayList<>();
        DeviceResponse deviceResponse;

        GetRobotList request = new GetRobotList();
        request.data.babyId = babyId;

        GetRobotList.Response response = (GetRobotList.Response)getCivilClient().request(request);
        if(response != null && response.data != null && response.data.robots != null){
            for (GetRobotList.ResponseData.RobotsElement responseData : response.data.robots) {
                if (!("monitor".equals(responseData.deviceType) || "robot".equals(responseData.deviceType))){
                    continue;
                }
                ArrayList<String> abilityArrayList = new ArrayList<>();

                if (responseData.ability != null) {
                    // Ability and functions strings are split on commas without trimming. For
                    // example, "a,b" gives "a" and "b", while "a, b" gives "a" and " b". A null
                    // string leaves the list empty.
                    String[] abilities = responseData.ability.split(",");
                    abilityArrayList.addAll(Arrays.asList(abilities));
                }

                ArrayList<String> functionsList = new ArrayList<>();

                if (responseData.functions != null) {
                    List<String> functionsArrays = Arrays.asList(responseData.functions.split(","));
                    functionsList.addAll(functionsArrays);
                }

                // Uses the twelve-argument DeviceResponse constructor. getFamilyMember uses a
                // six-argument one that carries only id, name, cover, functions, model and type.
                deviceResponse = new DeviceResponse(responseData.babyId,
                                                    responseData.model, responseData.deviceType,
                                                    responseData.deviceId, responseData.deviceName,
                                                    responseData.coverUrl, responseData.version,
                                                    responseData.canBeUpgrade, responseData.chatId,
                                                    abilityArrayList, responseData.state, functionsList);
                deviceResponseList.add(deviceResponse);
            }
        }

        return deviceResponseList;
    }

    /**
     * Returns the flag of the first permission entry whose type equals the requested type. If no
     * entry matches, or data is missing, the result is false.
     */
    @Override
    public boolean checkDevicePermission(String deviceId, String type) throws BusinessException {
        boolean hasPermission = false;

        GetPermissions request = new GetPermissions();
        request.data.deviceId = deviceId;
        request.data.type = type;

        GetPermissions.Response response = (GetPermissions.Response)getCivilClient().request(request);
        if(response != null && response.data != null && response.data.permissions != null){
            for (GetPermissions.ResponseData.PermissionsElement permissionsElement : response.data.permissions) {
                if(permissionsElement.type != null && permissionsElement.type.equals(type)){
                    hasPermission = permissionsElement.flag;
                    break;
                }
            }
        }
        return hasPermission;
    }

    /**
     * Fetches one role's contact details and device permissions for a baby. Phone, role name, icon
     * and the device list are set only when devPerms is present; otherwise the FamilyResponse is
     * returned as constructed. This device list is what getPhotoList scans for the cloud function.
     */
    @Override
    public FamilyResponse getFamilyMember(long babyId, int roleId) throws BusinessException {
        FamilyResponse familyResponse = new FamilyResponse();
        ArrayList<DeviceResponse> deviceWithPermissionArrayList;
        List<String> functionList;
        ArrayList<String> functionArrayList;
        DeviceResponse deviceResponseTemp;

        GetFamilyMember request = new GetFamilyMember();
        request.data.babyId = babyId;
        request.data.roleId = roleId;
        GetFamilyMember.Response response = (GetFamilyMember.Response)getCivilClient().request(request);
        if(response != null && response.data != null && response.data.devPerms != null) {
            familyResponse.setPhoneNumber(response.data.phoneNumber);
            familyResponse.setRoleName(response.data.roleName);
            familyResponse.setIcon(response.data.icon);
            deviceWithPermissionArrayList = new ArrayList<>();
            for (GetFamilyMember.ResponseData.DevPermsElement devPermsElement : response.data.devPerms) {
                // Splits functions on commas like getBabyDeviceList does, but without a null
                // guard, so every permission entry must carry a functions string.
                functionList = Arrays.asList(devPermsElement.functions.split(","));
                functionArrayList = new ArrayList<>();
                functionArrayList.addAll(functionList);
                deviceResponseTemp = new DeviceResponse(devPermsElement.deviceId, devPermsElement.deviceName, devPermsElement.coverUrl, functionArrayList, devPermsElement.model, devPermsElement.deviceType);
                deviceWithPermissionArrayList.add(deviceResponseTemp);
            }
            familyResponse.setDeviceWithPermissionArrayList(deviceWithPermissionArrayList);
        }
        return familyResponse;
    }

    /**
     * Unlike getGrowupVideos, this sends the caller's device id and returns every video without a
     * limit or date filter. Each video is wrapped in a CloudAbbrVideoResponse together with the
     * caller's babyId and deviceId and the constants 2 and 3 in the second and third positions.
     */
    @Override
    public ArrayList<CloudAbbrVideoResponse> getGrowUpVideoList(long babyId, String deviceId) throws BusinessException {
        ArrayList<CloudAbbrVideoResponse> cloudAbbrVideoResponseArrayList = new ArrayList<>();

        GetGrowupVideos getGrowupVideos = new GetGrowupVideos();
        getGrowupVideos.data.babyId = babyId;
        getGrowupVideos.data.deviceId = deviceId;
        GetGrowupVideos.Response growupVideosResponse = (GetGrowupVideos.Response)getCivilClient().request(getGrowupVideos);

        if (growupVideosResponse.data != null && growupVideosResponse.data.videos != null && !growupVideosResponse.data.videos.isEmpty()) {
            for (GetGrowupVideos.ResponseData.VideosElement videosElement : growupVideosResponse.data.videos) {
                CloudAbbrVideoResponse cloudAbbrVideoResponse = new CloudAbbrVideoResponse(videosElement.videoId,
        		                                                                           2,
        		                                                                           3,
        		                                                                           babyId,
        		                                                                           deviceId,
        		                                                                           videosElement.date,
                                                                                           videosElement.thumbUrl,
                                                                                           videosElement.type,
                                                                                           videosElement.templateVideoUrl,
                                                                                           videosElement.templateUrl,
                                                                                           videosElement.iconCenterX,
                                                                                           videosElement.iconCenterY,
                                                                                           videosElement.iconRadii);

                cloudAbbrVideoResponseArrayList.add(cloudAbbrVideoResponse);
            }
        }
        return cloudAbbrVideoResponseArrayList;
    }

    /**
     * Reuses the GetPhotoList request of getPhotoList with the same eight fields, but returns a
     * plain list and does no permission check. A null request or an empty result gives an empty
     * list.
     */
    @Override
    public ArrayList<CloudPictureResponse> getPictureList(GetPhotoRequest getPhotoRequest) throws BusinessException {
        ArrayList<CloudPictureResponse> pictureResponses = new ArrayList<>();
        
        if(getPhotoRequest != null){
        	GetPhotoList request = new GetPhotoList();
            request.data.babyId = getPhotoRequest.getBabyId();
            request.data.deviceId = getPhotoRequest.getDeviceId();
            request.data.beginTime = getPhotoRequest.getBeginTime();
            request.data.endTime = getPhotoRequest.getEndTime();
            request.data.type = getPhotoRequest.getType();
            request.data.photoId = getPhotoRequest.getPhotoId();
            request.data.count = getPhotoRequest.getCount();
            request.data.order = getPhotoRequest.getOrder();

            GetPhotoList.Response response = (GetPhotoList.Response)getCivilClient().request(request);
            if(response.data != null && response .data.photos != null && !response .data.photos.isEmpty()){
                for (GetPhotoList.ResponseData.PhotosElement photosElement : response.data.photos) {
                    // Each photo is tagged with constants 1 and 1 and the caller's baby and device
                    // ids. The date string comes from ts * 1000L; the long literal makes the
                    // product long even if ts is an int, so a value like 1,700,000,000 times 1000
                    // does not overflow the int range.
                    CloudPictureResponse cloudPictureResponse = 
                    		new CloudPictureResponse(photosElement.photoId,
                    		                         1,
                    		                         1,
                    		                         getPhotoRequest.getBabyId(),
                    		                         getPhotoRequest.getDeviceId(),
                    		                         Utils.convertToDateStr(photosElement.ts*1000L),
                                                     photosElement.thumbUrl,
                                                     photosElement.ts,
                                                     photosElement.type,
                                                     photosElement.photoUrl);
                    
                    pictureResponses.add(cloudPictureResponse);
                }
            }
        }
        return pictureResponses;
    }

    /**
     * Flattens the video groups into one list, stamping each video with its group's date. The
     * constants 2 and 2 go in the second and third positions, with the caller's baby and device
     * ids after them. A null request or missing groups gives an empty list.
     */
    @Override
    public ArrayList<CloudVideoResponse> getVideoList(GetVideoRequest getVideoRequest) throws BusinessException {
    	ArrayList<CloudVideoResponse> videoResponses = new ArrayList<>();

    	if(getVideoRequest != null){
    		GetVideoGroups request = new GetVideoGroups();
    		request.data.babyId = getVideoRequest.getBabyId();
    		request.data.deviceId = getVideoRequest.getDeviceId();
    		request.data.date = getVideoRequest.getDate();
    		request.data.type = getVideoRequest.getType();
    		request.data.count = getVideoRequest.getCount();
    		request.data.videosNumPerGroup = getVideoRequest.getVideosNumPerGroup();

        	GetVideoGroups.Response response = (GetVideoGroups.Response)getCivilClient().request(request);
            if(response != null && response.data != null && response.data.videoGroups != null){
            	for (GetVideoGroups.ResponseData.VideoGroupsElement element : response.data.videoGroups) {
                    // Each group must carry a videos list, since it is iterated without a check.
                    for (GetVideoGroups.ResponseData.VideoGroupsElement.VideosElement videoElement : element.videos) {
                    	CloudVideoResponse videoResponse = new CloudVideoResponse(videoElement.videoId,
                    			                                                       2,
                    			                                                       2,
                    			                                                       getVideoRequest.getBabyId(),
                    			                                                       getVideoRequest.getDeviceId(),
                    			                                                       element.date,
                                                                                       videoElement.thumbUrl,
                                                                                       videoElement.channelId,
                                                                                       videoElement.beginTime,
                                                                                       videoElement.endTime,
                                                                                       videoElement.beginTimeLocal,
                                                                                       videoElement.endTimeLocal,
                                                                                       videoElement.size);

                        videoResponses.add(videoResponse);
                    }
				}
            }
        }
        return videoResponses;
    }

	/**
	 * Like getVideoList, but for photos: photos from all groups are flattened into one list, each
	 * stamped with its group's date and the constants 1 and 1. Unlike getPictureList, the request
	 * is read immediately, so callers must pass a non-null one.
	 */
	@Override
	public ArrayList<CloudPictureResponse> getPictureGroup(GetPhotoRequest getPhotoRequest) throws BusinessException {
		ArrayList<CloudPictureResponse> pictures = new ArrayList<>();
        GetPhotoGroups request = new GetPhotoGroups();
        request.data.babyId = getPhotoRequest.getBabyId();
        request.data.deviceId = getPhotoRequest.getDeviceId();
        request.data.date = getPhotoRequest.getDate();
        request.data.count = getPhotoRequest.getCount();
        request.data.photoNumPerGroup = getPhotoRequest.getNumPerGroup();
        GetPhotoGroups.Response response = (GetPhotoGroups.Response)getCivilClient().request(request);
        if (response != null && response.data != null && response.data.photoGroups != null) {
			for (GetPhotoGroups.ResponseData.PhotoGroupsElement photoGroup : response.data.photoGroups) {
				// Each photo group must carry a photos list, since it is iterated without a check.
				for(GetPhotoGroups.ResponseData.PhotoGroupsElement.PhotosElement img:photoGroup.photos){
					CloudPictureResponse cloudPicture = new CloudPictureResponse(img.photoId,
							1,
							1,
							getPhotoRequest.getBabyId(),
							getPhotoRequest.getDeviceId(),
							photoGroup.date,
							img.thumbUrl,
							img.ts,
							img.type,
							img.photoUrl);
					pictures.add(cloudPicture);
				}
			}
		}

		return pictures;
	}
}
