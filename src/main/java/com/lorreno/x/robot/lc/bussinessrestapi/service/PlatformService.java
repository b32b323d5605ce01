/*
 * Declares the app's server calls as one Service, loosely grouped by area: activities and
 * articles, banners and audio, device reminders, account and login, video albums, the baby
 * timeline and photos, home page data, and cloud media. Callers such as HomePagerServiceImpl get
 * it with getServer().getService(PlatformService.class) and call it directly. Each method
 * therefore returns its parsed result at once, and none returns a future or takes a callback. Only
 * setAuth declares no BusinessException.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import android.util.Pair;

import com.lorreno.business.Service;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UploadTokenInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.EditTimelineTextRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.GetPhotoRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.GetVideoRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.ImportTimelineCommitInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.JoinActivityRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.TimelineRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ActivityIntroductionResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ActivityResponse;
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
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.FamilyResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.FunStatGroupInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.GrowupVideos;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.RecommendInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ReminderResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.Schedule;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.StretchPhotoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TimelineResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TypeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.UserActivityResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.UserResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.VideoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.VideoTypeResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's calls to the cloud server, one method per call, each sent through CivilClient by
 * PlatformServiceImpl. A failed call throws BusinessException with the server's code.
 */
public interface PlatformService extends Service {

    boolean quitActivity(long activityId) throws BusinessException;

    /**
     * There are two overloads, and this one adds an int type. HomePagerServiceImpl uses the
     * one-argument form with null.
     */
    ArrayList<BannerResponse> getBannerList(String need, int type) throws BusinessException;

    ArrayList<BannerResponse> getBannerList(String need) throws BusinessException;

    ArrayList<AudioTypeResponse> getAudioType(String type) throws BusinessException;

    ArrayList<AudioTypeResponse> getAudioCategories(String type) throws BusinessException;

    /**
     * This overloads the two-String getActivityList below, which returns ActivityResponse rather
     * than ArticleResponse, so the argument list decides which kind of list comes back. Here
     * babyId is a String, not the long used by the home page calls.
     */
    ArrayList<ArticleResponse> getActivityList(int type, String need, String babyId, String top) throws BusinessException;

    ArrayList<ArticleResponse> getArticleList(String need, String babyId) throws BusinessException;

    ArticleResponse getArticleDetail(long activityId) throws BusinessException;

    ArrayList<UserActivityResponse> getUserActivityList(String need) throws BusinessException;

    /**
     * Both like calls, this one and clickLikeActivityUser, return a long rather than a boolean.
     */
    long clickLike(long resId) throws BusinessException;

    ArrayList<ActivityResponse> getActivityList(String delta, String babyId) throws BusinessException;

    ActivityIntroductionResponse getActivityIntroduction(long activityId) throws BusinessException;

    ArrayList<UserResponse> getActivityUserList(long activityId, int orderType, String need) throws BusinessException;

    long clickLikeActivityUser(long activityId, long userId) throws BusinessException;

    String getLaPiaoUrl(long activityId, long userId) throws BusinessException;

    boolean queryCurrentUserJoin(long activityId) throws BusinessException;

    UploadTokenInfo getUploadToken() throws BusinessException;

    /**
     * Takes a JoinActivityRequest, which inherits the upload id and the uploaded files' url list
     * from CommitInfo and adds the entry's text fields.
     */
    boolean joinActivity(JoinActivityRequest joinActivityRequest) throws BusinessException;

    /**
     * Reminders belong to a device and are addressed by deviceId plus an int index, not by an id
     * of their own. Create and modify return the resulting ReminderResponse, while delete returns
     * only a boolean.
     */
    ArrayList<ReminderResponse> getReminderList(String deviceId) throws BusinessException;

    ReminderResponse createReminderEvent(String deviceId, String event, String date, String period, String time) throws BusinessException;

    boolean deleteReminderEvent(String deviceId, int index) throws BusinessException;

    ReminderResponse modifyReminderEvent(String deviceId, int index, String event, String date, String period, String time) throws BusinessException;

    void setAuth(String userName, String password);

    void logout() throws BusinessException;

    void requestValidCode(String phoneNumber) throws BusinessException;

    /**
     * requestValidCode and verifyValidCode take only a phone number, yet registerEmail also needs
     * a validCode.
     */
    boolean verifyValidCode(String phoneNumber, String validCode) throws BusinessException;

    boolean isAccountExisted(String account) throws BusinessException;

    void registerEmail(String email, String password, String validCode, String nickName) throws BusinessException;

    void registerPhone(String phoneNumber, String password, String validCode, String nickName) throws BusinessException;

    void resetPassword(String phoneNumber, String password, String validCode) throws BusinessException;

    ArrayList<VideoTypeResponse> getTypeList(long parentId) throws BusinessException;

    ArrayList<BabyVideoAlbumResponse> getHotAlbumList() throws BusinessException;

    /**
     * Asks for the albums of several types in one method call instead of one getAlbumList call per
     * type. The result is a map keyed by Long, and each value is a list like getAlbumList's.
     */
    Map<Long, ArrayList<BabyVideoAlbumResponse>> getAlbumListArray(List<TypeInfo> typeInfoList) throws BusinessException;

    ArrayList<BabyVideoAlbumResponse> getAlbumList(long typeId, String need) throws BusinessException;

    BabyVideoAlbumResponse getAlbumById(long albumId) throws BusinessException;

    ArrayList<VideoResponse> getAlbumVideos(long albumId, String need) throws BusinessException;

    ArrayList<TimelineResponse> getTimeline(TimelineRequest timelineRequest) throws BusinessException;

    BestPhotoResponse getBestPhoto(long babyId) throws BusinessException;

    /**
     * getPhotoList, getPictureList and getPictureGroup all take GetPhotoRequest. Which of its
     * fields are filled depends on which of its two constructors built it, and the rest stay 0 or
     * null.
     */
    StretchPhotoInfo getPhotoList(GetPhotoRequest getPhotoRequest) throws BusinessException;

    boolean editTimelineText(EditTimelineTextRequest editTimelineTextRequest) throws BusinessException;

    /**
     * Unlike importCloudMediaToTimeline, which returns a plain boolean, the local import returns
     * an Android Pair of a Boolean and a Long.
     */
    Pair<Boolean, Long> importLocalMediaToTimeline(ImportTimelineCommitInfo importTimelineCommitInfo) throws BusinessException;

    boolean importCloudMediaToTimeline(ImportTimelineCommitInfo importTimelineCommitInfo) throws BusinessException;

    BabyTodayResponse getBabyToday(long babyId) throws BusinessException;

    /**
     * This is not the same call as getGrowUpVideoList. This one takes only babyId and returns
     * GrowupVideos, while the other also takes a deviceId and returns CloudAbbrVideoResponse.
     * HomePagerServiceImpl uses this one.
     */
    ArrayList<GrowupVideos> getGrowupVideos(long babyId) throws BusinessException;

    RecommendInfo getRecommendInfo(long babyId) throws BusinessException;

    ArrayList<Schedule> getClassSchedule(long babyId) throws BusinessException;

    BatteryPower queryBatteryPower(String deviceId) throws BusinessException;

    /**
     * HomePagerServiceImpl sets beginTime to endTime minus 86,400 and count to 100. For example,
     * endTime 1,000,000 asks for the span 913,600 to 1,000,000 with at most 100 entries.
     */
    ArrayList<FunStatGroupInfo> getBabyDayInfo(long babyId, String type, long beginTime, long endTime, int count) throws BusinessException;

    ArrayList<BabyResponse> getBabyList() throws BusinessException;

    ArrayList<DeviceResponse> getBabyDeviceList(long babyId) throws BusinessException;

    boolean checkDevicePermission(String deviceId, String type) throws BusinessException;

    FamilyResponse getFamilyMember(long babyId, int roleId) throws BusinessException;

    ArrayList<CloudAbbrVideoResponse> getGrowUpVideoList(long babyId, String deviceId) throws BusinessException;

    ArrayList<CloudPictureResponse> getPictureList(GetPhotoRequest getPhotoRequest) throws BusinessException;

    /**
     * Takes GetVideoRequest, whose constructor orders count, per-group number and type differently
     * from GetPhotoRequest's grouped form.
     */
    ArrayList<CloudVideoResponse> getVideoList(GetVideoRequest getVideoRequest) throws BusinessException;

    ArrayList<CloudPictureResponse> getPictureGroup(GetPhotoRequest getPhotoRequest) throws BusinessException;
}
