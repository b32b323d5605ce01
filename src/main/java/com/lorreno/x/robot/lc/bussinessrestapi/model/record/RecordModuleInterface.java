/*
 * Declares the operations for device recordings, cloud videos and photos, grow-up videos and
 * timelines, with no implementation or shared state here. Every method declares BusinessException,
 * so each caller must catch or propagate it. Several operations come as pairs: overloads that take
 * either a DeviceInfo or raw user and device ids, and single/batch delete forms that both return a
 * boolean.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.record;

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

import java.util.ArrayList;
import java.util.List;

public interface RecordModuleInterface {

    /**
     * This overload identifies the source by numeric device and channel ids; dates are plain
     * Strings whose format this interface does not fix.
     */
    ArrayList<RecordInfo> getRecords(long userId,long deviceId,long channelId,String startDate, String endDate) throws BusinessException;

    /**
     * This overload takes the channel as a String and has no device id parameter.
     */
    ArrayList<RecordInfo> getRecords(long userId,String channelId,String startDate, String endDate) throws BusinessException;

    String getRecordVideoUrl(long userId,long recordId) throws BusinessException;

    /**
     * This takes no user id, unlike most methods here; type is a long while quality and time are
     * ints.
     */
    PostVideoInfo postVideo(String channelId,int quality,String videoUrl,int time,long type,String covetUrl) throws BusinessException;

    /**
     * videoId is a boxed Long, so the signature allows null. channelIds is a single long.
     */
    boolean deleteCloudVideo(long userId,String deviceId,Long videoId,long channelIds,long startTime, int type) throws BusinessException;

    /**
     * Batch form of deleteCloudVideo: the same parameters, with an ArrayList of ids in place of
     * one id.
     */
    boolean deleteCloudVideos(long userId,String deviceId,ArrayList<Long> videoIds, long channelIds, long startTime, int type) throws BusinessException;

    ArrayList<VideoCollectionInfo> getVideoGroups(long userId,String channelId, String tag, int videoType, int pageNo, int count) throws BusinessException;

    String publicVideo(long videoId) throws BusinessException;

    PublicCloudRecordInfo publicVideoMessage(long userId, String deviceId, long videoId, String tag) throws BusinessException;

    /**
     * This overload takes a DeviceInfo; the next one takes userId and a String deviceId instead.
     */
    ArrayList<PhotoGalleryInfo> getPhotoGroups(DeviceInfo deviceInfo,int type, String tag, int pageNo, int count) throws BusinessException;

    ArrayList<PhotoGalleryInfo> getPhotoGroups(long userId,String deviceId,int type, String tag, int pageNo, int count) throws BusinessException;

    /**
     * This pages by timestamp, startTime and count, while getCloudVideos below pages by tag,
     * pageNo and pageSize.
     */
    ArrayList<CloudVideoInfo> queryCloudVideos(DeviceInfo deviceInfo, long channelId, long timestamp,long startTime, int count,int type) throws BusinessException;

    ArrayList<CloudVideoInfo> getCloudVideos(DeviceInfo deviceInfo, String tag, long timestamp, int pageNo, int pageSize) throws BusinessException;

    ArrayList<CloudPhotoInfo> getPhotoList(DeviceInfo deviceInfo, long channelId, long timestamp, int type, long startTime, int pageSize, String tag) throws BusinessException;

    /**
     * Unlike getPhotoList, this takes no channelId and adds a String time parameter.
     */
    ArrayList<CloudPhotoInfo> getPhotoListOfOneDay(DeviceInfo deviceInfo, String tag, int type, long startTime, int pageSize, String time) throws BusinessException;

    boolean deleteCloudPhoto(long userId, Long photoId) throws BusinessException;

    boolean deleteCloudPhotos(long userId, ArrayList<Long> photoIds) throws BusinessException;

    ArrayList<WonderfulDayVideoInfo> getGrowUpVideos(long userId,String deviceId) throws BusinessException;

    String publicGrowupVideo(long userId, long growUpVideoId, String message) throws BusinessException;

    String publicTimeline(long userId, String deviceId, long timelineId) throws BusinessException;

    boolean deleteGrowUpVideo(long userId, String deviceId, Long videoId) throws BusinessException;

    boolean deleteGrowUpVideos(long userId,String deviceId,ArrayList<Long> videoIds) throws BusinessException;

    String getCloudGrowUpVideoUrl(long userId, String deviceId, long videoId) throws BusinessException;

    /**
     * This returns List rather than ArrayList and takes no user or device id.
     */
    List<MessageInfo> getVideos(String keyWord, long startTime, int page, int count, String action) throws BusinessException;

    boolean addTimeline(long userId, String deviceId, int type, long timestamp) throws BusinessException;

    /**
     * Timeline reads take a BabyInfo, while addTimeline and deleteTimeline take user ids.
     */
    ArrayList<TimeLineInfo> getTimeline(BabyInfo babyInfo, String date, int page, int count) throws BusinessException;

    boolean deleteTimeline(long userId, ArrayList<Long> timelineIds) throws BusinessException;

    /**
     * The ids here are ints and the device id is the String device_id; the result is a long.
     */
    long importTimeline(int babyId,int album_id,String content,int imgId,long timestamp,int hasTimeStamp,String device_id) throws BusinessException;

    /**
     * This returns a BaseVideoInfo, while getRecordVideoUrl and getCloudGrowUpVideoUrl return a
     * plain String.
     */
    BaseVideoInfo getCloudVideoUrl(long userId, String deviceId, long recordId, int videoQuality) throws BusinessException;

    /**
     * This has the parameters of publicVideoMessage plus an int type.
     */
    PublicCloudRecordInfo publicCloudRecord(long userId, String deviceId, long videoId, String tag, int type) throws BusinessException;

}
