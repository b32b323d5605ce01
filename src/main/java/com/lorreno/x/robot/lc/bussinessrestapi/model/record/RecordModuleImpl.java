/*
 * Turns the record, video and photo responses of the CivilImpl client into the app's entity
 * objects, through one lazily created shared instance. Each public method sends one CivilImpl
 * request, walks the lists under response.data and copies their fields into entities. Several
 * methods also hand their results to RecordModuleCacheManager. Methods that take a yyyyMMdd day
 * string turn it into a window of seconds and call the matching timestamp method. Single-id
 * deletes wrap the id in a one-element list and call the batch delete. The class keeps no state of
 * its own besides the singleton.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.record;

import com.telberen.client.api.app.baby.PostVideo;
import com.telberen.client.api.app.baby.PublicVideo;
import com.telberen.client.api.app.baby.PublicVideoMessage;
import com.telberen.client.api.app.record.AddTimeline;
import com.telberen.client.api.app.record.DeleteBatchPhotos;
import com.telberen.client.api.app.record.DeleteGrowupVideos;
import com.telberen.client.api.app.record.DeleteTimeline;
import com.telberen.client.api.app.record.DeleteVideos;
import com.telberen.client.api.app.record.GenerateGrowupVideoUrlById;
import com.telberen.client.api.app.record.GenerateTimelineRecordUrlById;
import com.telberen.client.api.app.record.GenerateVideoUrlById;
import com.telberen.client.api.app.record.GetGrowupVideos;
import com.telberen.client.api.app.record.GetPhotoGroups;
import com.telberen.client.api.app.record.GetPhotoList;
import com.telberen.client.api.app.record.GetTimeline;
import com.telberen.client.api.app.record.GetTimelineRecords;
import com.telberen.client.api.app.record.GetVideoGroups;
import com.telberen.client.api.app.record.GetVideos;
import com.telberen.client.api.app.record.ImportTimeline;
import com.telberen.client.api.app.record.PublicCloudRecord;
import com.telberen.client.api.app.record.PublicGrowupVideo;
import com.telberen.client.api.app.record.PublicTimeline;
import com.telberen.client.api.app.record.QueryVideos;
import com.lorreno.x.robot.lc.bussinessrestapi.civil.CivilImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BaseVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudPhotoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MessageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PhotoGalleryInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PostVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PublicCloudRecordInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecordInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.TimeLineInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.VideoCollectionInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.WonderfulDayVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.common.RestErrorCode;
import com.lorreno.utils.LogUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Has no instance fields, so one shared object serves every caller; all data lives in the
 * CivilImpl responses and the cache manager.
 */
public class RecordModuleImpl implements RecordModuleInterface {

  private static final String TAG = "rest-" + RecordModuleImpl.class.getSimpleName();


  /**
   * Returns the instance held by the nested holder class, which is built the first time this
   * method touches Instance.
   */
  public static RecordModuleImpl getInstance() {
    return Instance.instance;
  }

  /**
   * The JVM runs this class's static initializer only on first access and makes that thread-safe,
   * so the singleton is created lazily and exactly once without explicit locking.
   */
  private static class Instance {

    static RecordModuleImpl instance = new RecordModuleImpl();
  }

  @Override
  public ArrayList<TimeLineInfo> getTimeline(BabyInfo baby, String date, int count, int numPerDay)
      throws BusinessException {
    // Sends count, the baby id, numPerDay and the date string to the server in the order
    // CivilImpl.getTimeline expects, which is not the order of this method's parameters.
    GetTimeline.Response response = CivilImpl.getInstance()
        .getTimeline(count, baby.getBabyId(), numPerDay, date);
    // Presizes the result to the number of timeline days returned, so adding the days never grows
    // the backing array.
    ArrayList<TimeLineInfo> ret = new ArrayList<>(response.data.timelines.size());
    for (GetTimeline.ResponseData.TimelinesElement timeline : response.data.timelines) {
      ArrayList<RecordInfo> records = new ArrayList<>(timeline.records.size());
      for (GetTimeline.ResponseData.TimelinesElement.RecordsElement record : timeline.records) {
        // createTime is cast to long before multiplying by 1000, so the millisecond product is
        // computed in 64 bits; for example 1600000000 seconds becomes 1600000000000 ms. beginTime
        // and endTime are copied unchanged.
        RecordInfo recordInfo = new RecordInfo(baby.getBabyId(), record.recordId, record.type,
            ((long) (record.createTime)) * 1000, record.beginTime, record.endTime, record.thumbUrl,
            record.srcUrl, record.decCode);
        records.add(recordInfo);
      }
      // Each day carries the baby's birthday alongside its records; the date string comes straight
      // from the response.
      TimeLineInfo timelineInfo = new TimeLineInfo(timeline.date, baby.getBirthday(), records);
      ret.add(timelineInfo);
    }
    return ret;
  }

  @Override
  public ArrayList<RecordInfo> getRecords(long babyId, long beginTime, long endTime, String range,
                                          String order) throws BusinessException {
    // beginTime and endTime are second-based values narrowed to int for the request, so values
    // beyond the int range would be truncated. range and order are passed through untouched.
    GetTimelineRecords.Response response = CivilImpl.getInstance().getTimelineRecords(
        range, order, babyId, (int) beginTime, (int) endTime);
    ArrayList<RecordInfo> ret = new ArrayList<>();
    // An empty records list yields an empty result rather than an exception.
    for (GetTimelineRecords.ResponseData.RecordsElement record : response.data.records) {
      // Records are stamped with the caller's babyId, not one read from the response; createTime
      // is scaled to milliseconds as in getTimeline.
      RecordInfo recordInfo = new RecordInfo(babyId, record.recordId, record.type,
          ((long) (record.createTime)) * 1000, record.beginTime, record.endTime, record.thumbUrl,
          record.srcUrl, record.decCode);
      ret.add(recordInfo);
    }
    return ret;
  }

  @Override
  public ArrayList<RecordInfo> getRecords(long babyId, String date, String range, String order) throws BusinessException {
    // The pattern is joined with fixed times of day, so date must be exactly the yyyyMMdd part;
    // the default locale and the formatter's default time zone decide which instant each day maps
    // to.
    DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd hh:mm:ss",
        Locale.getDefault());
    long beginTime = 0;
    long endTime = 0;
    try {
      // Builds the day window in seconds; for date "20200101" begin is that day's 00:00:00 and end
      // is its 23:59:59 in the default time zone, each getTime() result divided by 1000.
      beginTime = dateFormat.parse(date + " 00:00:00").getTime() / 1000;
      endTime = dateFormat.parse(date + " 23:59:59").getTime() / 1000;
    } catch (ParseException e) {
      LogUtil.e(TAG, e.getMessage(), e);
      throw new BusinessException("Parse date time failed! " + e.getMessage());
    }
    // Delegates to the timestamp overload, which narrows both bounds to int.
    return getRecords(babyId, beginTime, endTime, range, order);
  }

  @Override
  public String getRecordVideoUrl(long babyId, long recordId) throws BusinessException {
    // Note the argument order here is recordId then babyId.
    GenerateTimelineRecordUrlById.Response response = CivilImpl.getInstance().generateTimelineRecordUrlById(
        recordId, babyId);
    String result = response.data.url;
    // The URL is cached under the record id before it is returned, so a later lookup by that id
    // can reuse it.
    RecordModuleCacheManager.getInstance().cacheVideoUrl(recordId, result);
    return result;
  }

  @Override
  public boolean deleteTimeline(long babyId, ArrayList<Long> deleteRecordIdList)
      throws BusinessException {
    // The whole id list goes to the server in a single request.
    DeleteTimeline.Response response = CivilImpl.getInstance().deleteTimeline(
        deleteRecordIdList, babyId);
    // Success needs both checks: response code 200 and an API return code equal to
    // RestErrorCode.SUCCESS; any other combination returns false instead of throwing.
    return response.getCode() == 200 && response.getApiRetCode() == RestErrorCode.SUCCESS;
  }

  @Override
  public ArrayList<WonderfulDayVideoInfo> getGrowUpVideos(long babyId, String deviceId)
      throws BusinessException {
    GetGrowupVideos.Response response = CivilImpl.getInstance().getGrowupVideos(
        babyId, deviceId);
    // Each element becomes a WonderfulDayVideoInfo carrying the caller's babyId and deviceId plus
    // the element's date, video id and thumbnail.
    ArrayList<WonderfulDayVideoInfo> ret = new ArrayList<>(response.data.videos.size());
    for (GetGrowupVideos.ResponseData.VideosElement videosElement : response.data.videos) {
      WonderfulDayVideoInfo videoInfo = new WonderfulDayVideoInfo(babyId,
          deviceId, videosElement.date, videosElement.videoId,
          videosElement.thumbUrl);
      ret.add(videoInfo);
    }
    // 成长视频列表作缓存
    RecordModuleCacheManager.getInstance().cacheWonderfulDay(deviceId, ret);
    return ret;
  }

  @Override
  public ArrayList<VideoCollectionInfo> getVideoGroups(long babyId, String deviceId, String date,
                                                       int count, int numPerGroup, int type) throws BusinessException {
    // count, numPerGroup and type are forwarded to the server; type is also written into every
    // CloudVideoInfo built below.
    GetVideoGroups.Response response = CivilImpl.getInstance().getVideoGroups(
        count, babyId, numPerGroup, date, deviceId, type);
    ArrayList<VideoCollectionInfo> ret = new ArrayList<>(response.data.videoGroups.size());
    for (GetVideoGroups.ResponseData.VideoGroupsElement videoGroupsElement : response.data.videoGroups) {
      ArrayList<CloudVideoInfo> videos = new ArrayList<>(videoGroupsElement.videos.size());
      for (GetVideoGroups.ResponseData.VideoGroupsElement.VideosElement videosElement
          : videoGroupsElement.videos) {
        // The video's deviceId comes from the response element, while the group below uses the
        // caller's deviceId; the type stored is the request argument, not a response field.
        CloudVideoInfo videoInfo = new CloudVideoInfo(babyId, videosElement.videoId,
            videosElement.deviceId, videosElement.channelId, videosElement.beginTime,
            videosElement.endTime, videosElement.beginTimeLocal, videosElement.endTimeLocal,
            videosElement.thumbUrl, videosElement.size,type);
        videos.add(videoInfo);
      }
      // Each day group wraps its converted videos; an empty videos list gives a group with no
      // entries.
      VideoCollectionInfo videoCollectionInfo = new VideoCollectionInfo(babyId, deviceId,
          videoGroupsElement.date, videos);
      ret.add(videoCollectionInfo);
    }
    // 视频集合按天分组列表作缓存
    RecordModuleCacheManager.getInstance().cacheVideoCollection(deviceId, ret);
    return ret;
  }

  @Override
  public ArrayList<CloudVideoInfo> queryCloudVideos(DeviceInfo deviceInfo, long beginTime,
                                                    long endTime, long startId, int count, int type)
      throws BusinessException {
    // Rejects out-of-range page sizes before any network call; count 0 or 101 throws with code
    // 1002, while 1 and 100 pass.
    if (count < 1 || count > 100) {
      throw new BusinessException(1002,"Argument-count must > 0 and <= 100!");
    }
    // beginTime and endTime are sent as longs here, unlike getRecords and getPhotoList, which
    // narrow them to int.
    QueryVideos.Response response = CivilImpl.getInstance().queryVideos(
        count, startId, deviceInfo.getBabyId(), beginTime, endTime,deviceInfo.getDeviceId(),type);
    ArrayList<CloudVideoInfo> ret = new ArrayList<>(response.data.videos.size());
    for (QueryVideos.ResponseData.VideosElement videosElement : response.data.videos) {
      // The baby id comes from deviceInfo, not from the response; the type is the request
      // argument.
      CloudVideoInfo cloudVideoInfo = new CloudVideoInfo(deviceInfo.getBabyId(),
          videosElement.videoId, videosElement.deviceId, videosElement.channelId,
          videosElement.beginTime, videosElement.endTime, videosElement.beginTimeLocal,
          videosElement.endTimeLocal, videosElement.thumbUrl, videosElement.size,type);
      ret.add(cloudVideoInfo);
    }
    // 云视频列表作缓存
    RecordModuleCacheManager.getInstance().cacheCloudVideo(deviceInfo.getDeviceId(), ret);
    return ret;
  }

  @Override
  public ArrayList<CloudVideoInfo> getCloudVideos(DeviceInfo deviceInfo, String date,
                                                  long startId, int count, int type)
      throws BusinessException {

    //将时间转变为时间戳传入参数
    DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd hh:mm:ss",
        Locale.getDefault());
    long beginTime = 0;
    long endTime = 0;
    try {
      beginTime = dateFormat.parse(date + " 00:00:00").getTime() / 1000;
      endTime = dateFormat.parse(date + " 23:59:59").getTime() / 1000;
    } catch (ParseException e) {
      LogUtil.e(TAG, e.getMessage(), e);
      throw new BusinessException("Parse date time failed! " + e.getMessage());
    }
    // queryCloudVideos performs the request, the count check and its own caching of the list.
    ArrayList<CloudVideoInfo> ret = queryCloudVideos(
        deviceInfo, beginTime, endTime, startId, count,type);
    // 按天获取的云视频列表作缓存。
    RecordModuleCacheManager.getInstance().cacheCloudVideo(deviceInfo.getDeviceId(), ret);
    return ret;
  }

  @Override
  public ArrayList<PhotoGalleryInfo> getPhotoGroups(long babyId, String deviceId, int type,
                                                    String date, int count, int numPerGroup)
      throws BusinessException {
    // Argument order differs from this method's signature: numPerGroup, count, babyId, type, date,
    // deviceId.
    GetPhotoGroups.Response response = CivilImpl.getInstance().getPhotoGroups(
        numPerGroup, count, babyId, type, date, deviceId);
    ArrayList<PhotoGalleryInfo> ret = new ArrayList<>(response.data.photoGroups.size());
    for (GetPhotoGroups.ResponseData.PhotoGroupsElement photoGroupsElement : response.data.photoGroups) {
      ArrayList<CloudPhotoInfo> photos = new ArrayList<>(photoGroupsElement.photos.size());
      for (GetPhotoGroups.ResponseData.PhotoGroupsElement.PhotosElement photosElement : photoGroupsElement.photos) {
        // Each photo keeps the type field from the response; this overload takes no device object
        // and so has no monitor override.
        CloudPhotoInfo cloudPhotoInfo = new CloudPhotoInfo(babyId, photosElement.photoId,
            photosElement.ts, photosElement.type, photosElement.thumbUrl, photosElement.photoUrl);
        photos.add(cloudPhotoInfo);
      }
      // Groups carry only the date and photos; neither overload of getPhotoGroups writes to the
      // cache.
      PhotoGalleryInfo photoGalleryInfo = new PhotoGalleryInfo(photoGroupsElement.date, photos);
      ret.add(photoGalleryInfo);
    }
    return ret;
  }

  @Override
  public ArrayList<PhotoGalleryInfo> getPhotoGroups(DeviceInfo deviceInfo, int type, String date,
                                                    int count, int numPerGroup)
      throws BusinessException {
    // Same request as the babyId overload, with baby and device ids read from deviceInfo.
    GetPhotoGroups.Response response = CivilImpl.getInstance().getPhotoGroups(
        numPerGroup, count, deviceInfo.getBabyId(), type, date, deviceInfo.getDeviceId());
    ArrayList<PhotoGalleryInfo> ret = new ArrayList<>(response.data.photoGroups.size());
    for (GetPhotoGroups.ResponseData.PhotoGroupsElement photoGroupsElement : response.data.photoGroups) {
      ArrayList<CloudPhotoInfo> photos = new ArrayList<>(photoGroupsElement.photos.size());
      for (GetPhotoGroups.ResponseData.PhotoGroupsElement.PhotosElement photosElement : photoGroupsElement.photos) {
        // For a monitor device every photo's type is forced to 1 whatever the server returned;
        // otherwise the response type is kept.
        CloudPhotoInfo cloudPhotoInfo = new CloudPhotoInfo(deviceInfo.getBabyId(),
            photosElement.photoId, photosElement.ts,
            deviceInfo.isMonitor() ? 1 : photosElement.type,
            photosElement.thumbUrl, photosElement.photoUrl);
        photos.add(cloudPhotoInfo);
      }
      PhotoGalleryInfo photoGalleryInfo = new PhotoGalleryInfo(photoGroupsElement.date, photos);
      ret.add(photoGalleryInfo);
    }
    return ret;
  }

  @Override
  public ArrayList<CloudPhotoInfo> getPhotoList(DeviceInfo deviceInfo, long beginTime,
                                                long endTime, int type,
                                                long startId, int count, String direct)
      throws BusinessException {
    // Same 1 to 100 page-size guard as queryCloudVideos, thrown with code 1002 before the request.
    if (count < 1 || count > 100) {
      throw new BusinessException(1002,"Argument-count must > 0 and <= 100!");
    }
    // startId and direct are forwarded for paging; both time bounds are narrowed to int seconds.
    GetPhotoList.Response response = CivilImpl.getInstance().getPhotoList(
        direct, count, startId, deviceInfo.getBabyId(), (int) beginTime, type, (int) endTime,
        deviceInfo.getDeviceId());
    ArrayList<CloudPhotoInfo> ret = new ArrayList<>(response.data.photos.size());
    for (GetPhotoList.ResponseData.PhotosElement photosElement : response.data.photos) {
      // Applies the same monitor rule as getPhotoGroups, forcing type 1 for monitor devices.
      CloudPhotoInfo cloudPhotoInfo = new CloudPhotoInfo(deviceInfo.getBabyId(),
          photosElement.photoId, photosElement.ts, deviceInfo.isMonitor()
          ? 1 : photosElement.type,
          photosElement.thumbUrl, photosElement.photoUrl);
      ret.add(cloudPhotoInfo);
    }
    // 云相册列表作缓存。
    RecordModuleCacheManager.getInstance().cacheCloudPhoto(deviceInfo.getBabyId(), ret);
    return ret;
  }

  @Override
  public ArrayList<CloudPhotoInfo> getPhotoListOfOneDay(DeviceInfo deviceInfo, String date,
                                                        int type, long startId, int count,
                                                        String direct) throws BusinessException {
    //将时间转变为时间戳传入参数
    DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd hh:mm:ss",
        Locale.getDefault());
    long beginTime = 0;
    long endTime = 0;
    try {
      beginTime = dateFormat.parse(date + " 00:00:00").getTime() / 1000;
      endTime = dateFormat.parse(date + " 23:59:59").getTime() / 1000;
    } catch (ParseException e) {
      LogUtil.e(TAG, e.getMessage(), e);
      throw new BusinessException("Parse date time failed! " + e.getMessage());
    }
    // Caching happens inside getPhotoList, so this method adds none of its own.
    ArrayList<CloudPhotoInfo> ret = getPhotoList(
        deviceInfo, beginTime, endTime, type, startId, count,direct);
    return ret;
  }

  @Override
  public BaseVideoInfo getCloudVideoUrl(long babyId, String deviceId, long id, int type)
      throws BusinessException {
    // The request carries the type so the server can resolve the right kind of cloud video.
    GenerateVideoUrlById.Response response = CivilImpl.getInstance().generateVideoUrlById(
        id, babyId, deviceId,type);
    // The result pairs the requested id with the returned URL and domain.
    BaseVideoInfo ret = new BaseVideoInfo(id, response.data.url, response.data.domain);
    // 播放的云视频，更新对应的缓存Model
    RecordModuleCacheManager.getInstance().updateCloudVideo(deviceId, ret);
    RecordModuleCacheManager.getInstance().cacheVideoUrl(ret);
    return ret;
  }

  @Override
  public String getCloudGrowUpVideoUrl(long babyId, String deviceId, long id)
      throws BusinessException {
    // Growth videos use their own URL request, with no type argument.
    GenerateGrowupVideoUrlById.Response response = CivilImpl.getInstance().generateGrowupVideoUrlById(id, babyId, deviceId);
    String result = response.data.url;
    // Cached under the growth video id with the same cacheVideoUrl(long, String) form used for
    // timeline record URLs.
    RecordModuleCacheManager.getInstance().cacheVideoUrl(id, response.data.url);
    return result;
  }

  @Override
  public boolean deleteGrowUpVideos(long babyId, String deviceId,
                                    ArrayList<Long> deleteVideoIdList) throws BusinessException {
    DeleteGrowupVideos.Response response = CivilImpl.getInstance().deleteGrowupVideos(
        babyId, deleteVideoIdList, deviceId);
    // Same two-part success test as deleteTimeline, with the checks in the opposite order; the
    // result is identical.
    return response.getApiRetCode() == RestErrorCode.SUCCESS && response.getCode() == 200;
  }

  @Override
  public boolean deleteGrowUpVideo(long babyId, String deviceId, Long deleteId)
      throws BusinessException {
    // Wraps the single id in a one-element list so the batch delete handles it; the id is added as
    // given.
    ArrayList<Long> deleteVideoIdList = new ArrayList<>(1);
    deleteVideoIdList.add(deleteId);
    return deleteGrowUpVideos(babyId, deviceId, deleteVideoIdList);
  }

  @Override
  public boolean deleteCloudVideos(long babyId, String deviceId, ArrayList<Long> deleteVideoIds,
                                   long beginTime, long endTime, int type) throws BusinessException {
    // Both time bounds are narrowed to int for the request, along with the id list, device and
    // type.
    DeleteVideos.Response response = CivilImpl.getInstance().deleteVideos(babyId,
        (int) beginTime, deleteVideoIds, (int) endTime, deviceId,type);
    return response.getApiRetCode() == RestErrorCode.SUCCESS && response.getCode() == 200;
  }

  @Override
  public boolean deleteCloudVideo(long babyId, String deviceId, Long id, long beginTime,
                                  long endTime, int type) throws BusinessException {
    // One-element list, passing the time window and type through to the batch delete unchanged.
    ArrayList<Long> deleteVideoIdList = new ArrayList<>(1);
    deleteVideoIdList.add(id);
    return deleteCloudVideos(babyId, deviceId, deleteVideoIdList, beginTime, endTime,type);
  }

  @Override
  public boolean deleteCloudPhotos(long babyId, ArrayList<Long> photoIdList)
      throws BusinessException {
    // All photo ids go in a single request for the given baby.
    DeleteBatchPhotos.Response response = CivilImpl.getInstance()
        .deleteBatchPhotos(photoIdList, babyId);
    return response.getApiRetCode() == RestErrorCode.SUCCESS && response.getCode() == 200;
  }

  @Override
  public boolean deleteCloudPhoto(long babyId, Long id) throws BusinessException {
    // Builds the one-element list the batch delete expects.
    ArrayList<Long> deletePhotoIdList = new ArrayList<>(1);
    deletePhotoIdList.add(id);
    return deleteCloudPhotos(babyId, deletePhotoIdList);
  }

  @Override
  public long importTimeline(int duration, int height, String coverBinaryBase64, int width,
                             long babyId, int createDate, String csPath) throws BusinessException {
    // Forwards all upload details, including the base64 cover and csPath, in the order
    // CivilImpl.importTimeline expects.
    ImportTimeline.Response response = CivilImpl.getInstance().importTimeline(
        duration, height, coverBinaryBase64, width, babyId, createDate, csPath);
    // Returns the new record id only when the code is 200 and the API code is SUCCESS; otherwise 0
    // is the failure value callers must test for.
    if (response.getCode() == 200 && response.getApiRetCode() == RestErrorCode.SUCCESS) {
      return response.data.recordId;
    } else {
      return 0;
    }
  }

  @Override
  public String publicGrowupVideo(long videoId, long babyId, String deviceId)
      throws BusinessException {
    // Only the shareable page URL is taken from the response.
    PublicGrowupVideo.Response response = CivilImpl.getInstance()
        .publicGrowupVideo(videoId, babyId, deviceId);
    return response.data.pageUrl;
  }

  @Override
  public PublicCloudRecordInfo publicCloudRecord(long recordId, String content,
                                                 long babyId, String deviceId,int type)
      throws BusinessException {
    // The info object is created empty and filled by setters once the response arrives.
    PublicCloudRecordInfo publicCloudRecordInfo = new PublicCloudRecordInfo();
    PublicCloudRecord.Response response =
        CivilImpl.getInstance().publicCloudRecord(recordId,content,babyId,deviceId,type);
    // Copies the page URL and token from the response; other response fields are ignored.
    publicCloudRecordInfo.setPageUrl(response.data.pageUrl);
    publicCloudRecordInfo.setToken(response.data.token);
    return publicCloudRecordInfo;
  }

  @Override
  public String publicTimeline(long recordId, String content, long babyId)
      throws BusinessException {
    String pageUrl;
    // The content string is sent along with the record and baby ids; only pageUrl is returned.
    PublicTimeline.Response response =
        CivilImpl.getInstance().publicTimeline(recordId,content,babyId);
    pageUrl = response.data.pageUrl;
    return pageUrl;
  }

  @Override
  public PostVideoInfo postVideo(String title, int height, String coverBinaryBase64, int width, long babyId, String csPath) throws BusinessException {
    // Only cover, ts and videoId are copied from the upload response into the returned info
    // object.
    PostVideoInfo postVideoInfo = new PostVideoInfo();
    PostVideo.Response mPostVideoResponse =
        CivilImpl.getInstance().postVideo(title, height, coverBinaryBase64, width, babyId, csPath);
    postVideoInfo.setCover(mPostVideoResponse.data.cover);
    postVideoInfo.setTs(mPostVideoResponse.data.ts);
    postVideoInfo.setVideoId(mPostVideoResponse.data.videoId);
    return postVideoInfo;
  }

  @Override
  public String publicVideo(long videoId) throws BusinessException {
    String pageUrl;
    // Publishing needs only the video id.
    PublicVideo.Response mPublicVideoResponse = CivilImpl.getInstance().publicVideo(videoId);
    pageUrl = mPublicVideoResponse.data.pageUrl;
    return pageUrl;
  }

  @Override
  public PublicCloudRecordInfo publicVideoMessage(long babyId, String deviceId,
      long videoMessageId, String content) throws BusinessException {
    PublicVideoMessage.Response mPublicVideoMessage =
        CivilImpl.getInstance().publicVideoMessage(babyId, deviceId, videoMessageId, content);

    // The constructor takes the token first and the page URL second, the reverse of the setter
    // order in publicCloudRecord.
    return new PublicCloudRecordInfo(mPublicVideoMessage.data.token,mPublicVideoMessage.data.pageUrl);
  }

  @Override
  public boolean addTimeline(long babyId,String from, int createDate, long resId) throws BusinessException {
    // Reports success with the same code-200-plus-SUCCESS test as the other write methods.
    AddTimeline.Response response = CivilImpl.getInstance().addTimeline(babyId,from, createDate, resId);
    return response.getCode() == 200 && response.getApiRetCode() == RestErrorCode.SUCCESS;
  }

  @Override
  public List<MessageInfo> getVideos(String need, long babyId, int beginTime, int endTime, String deviceId) throws BusinessException {
    // need, the time bounds and deviceId go straight to the server; the bounds already arrive as
    // int.
    GetVideos.Response response = CivilImpl.getInstance().getVideos(need,babyId,beginTime,endTime,deviceId);
    List<MessageInfo> list = new ArrayList<>();
    // Each video costs one extra URL request inside the loop, so N videos make N+1 calls, and an
    // exception from any of them discards the whole list.
    for (GetVideos.ResponseData.VideosElement videosElement : response.data.videos) {
      MessageInfo messageInfo = new MessageInfo();
      messageInfo.setBeginTime(videosElement.beginTime);
      messageInfo.setThumbUrl(videosElement.thumbUrl);
      messageInfo.setDeviceId(videosElement.deviceId);
      messageInfo.setVideoId(videosElement.videoId);
      messageInfo.setEndTime(videosElement.endTime);
      messageInfo.setBabyId(babyId);
      // The URL request uses the element's own device id and CLOUD_VIDEO_TYPE_DEFAULT, not the
      // caller's deviceId.
      GenerateVideoUrlById.Response videoUrl = CivilImpl.getInstance().generateVideoUrlById(videosElement.videoId,babyId,videosElement.deviceId, CloudVideoInfo.CLOUD_VIDEO_TYPE_DEFAULT);
      messageInfo.setUrl(videoUrl.data.url);
      messageInfo.setDomain(videoUrl.data.domain);
      // Every message built here gets the fixed type 2, whatever the response held.
      messageInfo.setType(2);
      list.add(messageInfo);
    }
    return list;
  }
}
