/*
 * Turns the record module's operations (timelines, recordings, cloud videos, photos, sharing and
 * deletion) into requests that answer through a BaseHandler message. A request method either
 * delegates to an overload or builds a BaseRunnable around the handler. In that runnable's
 * doBusiness it calls RecordModuleImpl or CivilImpl, then sends the result as an HMC_SUCCESS
 * message whose obj is that result. Timeline and photo-group listings also feed the days they see
 * into RecordModuleCacheManager, keeping record dates and photo dates in separate sets. Listings
 * given no start date default to tomorrow, formatted as yyyyMMdd by one shared formatter, and the
 * later section maps raw CivilImpl responses into the older RecodedInfo-style entities through the
 * recoded helper.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.record;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.PublicRecodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.civil.CivilImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.GrowupVideosInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodeListInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodedInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.VideoListInfo;
import com.telberen.client.api.app.record.GetGrowupVideos;
import com.telberen.client.api.app.record.GetPhotoGroups;
import com.telberen.client.api.app.record.GetPhotoList;
import com.telberen.client.api.app.record.GetTimeline;
import com.telberen.client.api.app.record.GetTimelineRecords;
import com.telberen.client.api.app.record.GetVideoGroups;
import android.text.TextUtils;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseRunnable;
import com.lorreno.x.robot.lc.bussinessrestapi.common.RestErrorCode;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BaseMediaInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BaseVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudGrowUpVideoInfo;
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
import com.lorreno.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * Has no instance fields, so every request depends only on the arguments its anonymous runnable
 * captures; callers reach the one shared object through getInstance.
 */
public class RecordModuleProxy {
	public static final String ASC = "asc";
	/**
	 * Order string passed down to RecordModuleImpl and CivilImpl; the overloads that take no order
	 * argument fill in this value.
	 */
	public static final String DESC = "desc";
	/**
	 * Log tag, "rest-" plus the simple class name; it is used for the warning about an
	 * unrecognised media type in asyncDeleteMediaInfo.
	 */
	private static final String TAG = "rest-" + RecordModuleProxy.class.getSimpleName();

	/**
	 * Returns the object held by the nested holder class, so every caller gets the same object.
	 */
	public static RecordModuleProxy getInstance() {
		return Instance.instance;
	}

	/**
	 * The JVM initialises this holder class the first time getInstance reads it, and does so once,
	 * so the object is created lazily and only one is made.
	 */
	private static class Instance {
		static RecordModuleProxy instance = new RecordModuleProxy();
	}

	/**
	 * Four-digit year followed by two-digit month and day gives eight characters, so two such
	 * strings compare in the same order as the days they name; the TreeSets below rely on that for
	 * their ascending order.
	 */
	public static final String DATE_FORMAT_NORMAL = "yyyyMMdd";/*SimpleDateFormat 线程不安全*/
	/**
	 * Uses the default locale and time zone, and is read only to build the "tomorrow" default
	 * begin date in five methods: getTimeline, getRecordDateList, getVideoCollection,
	 * asyncGetPhotoGallery and getPhotoDateList.
	 */
	public static final SimpleDateFormat DATE_FORMAT_NORMAL_FORMATTER = new SimpleDateFormat(DATE_FORMAT_NORMAL,
			Locale.getDefault());

	/**
	 * 获取时间线列表（所有类型）
	 *
	 * @param babyInfo
	 * @param date       请求该日期（含）之前的时间线数据，格式：20180905
	 *                   “”时，默认请求明天之前（含今天）数据；非空时该日期会加入缓存的日期集合
	 * @param count
	 * @param numPerDay  每天获取多少条结果
	 * @param mBaseHandler
	 */
	public void getTimeline(final BabyInfo babyInfo, String date, int count, int numPerDay,
			final BaseHandler mBaseHandler) {
		// 默认从明天开始
		final String beginDate =  TextUtils.isEmpty(date) ? DATE_FORMAT_NORMAL_FORMATTER.format(new Date(System.currentTimeMillis()+24*60*60*1000)) : date;

		// beginDate is fixed in the method body before this runnable exists. A null or empty date,
		// both of which TextUtils.isEmpty accepts, becomes now plus 86,400,000 ms (24*60*60*1000)
		// formatted as yyyyMMdd. For example, a call made late on one day asks for data up to and
		// including the next day's string. The runnable sends beginDate to the server but keeps
		// the raw date for the cache step.
		new BaseRunnable(mBaseHandler) {

			@Override
			public void doBusiness() throws BusinessException {
				// numPerDay caps how many entries each day carries, and count is passed through
				// unchanged.
				ArrayList<TimeLineInfo> result = RecordModuleImpl.getInstance().getTimeline(
						babyInfo, beginDate, count, numPerDay);

				// 更新缓存
				TreeSet<String> dates = new TreeSet<>(); // 值被自动排序(有序)
				// Only a date the caller supplied is cached. The computed tomorrow default is
				// never added, so the cache holds only caller dates and dates that came back from
				// the server.
				if (!TextUtils.isEmpty(date)) {
					dates.add(date);
				}
				// Each returned item's date time is converted to a day string. Because the set
				// ignores duplicates, several items on the same day add one entry.
				for (TimeLineInfo timeLineInfo : result) {
					final String dateStr = Utils.convertToDateStr(timeLineInfo.getDateTime(),
							"");
					dates.add(dateStr);
				}
				// Record days go to AddRecordDate; photo listings use AddPhotoDate instead, so the
				// two kinds of day stay apart.
				RecordModuleCacheManager.getInstance().AddRecordDate(dates);

				// The reply carries the full TimeLineInfo list; the date set is used only for the
				// cache here.
				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
			}
		};
	}

	/**
	 * Same request as the five-argument overload, with the order fixed to DESC.
	 */
	public void getRecords(final long babyId, final String recordDate, final String range,
			final BaseHandler mBaseHandler) {
		getRecords(babyId, recordDate, range, DESC, mBaseHandler);
	}

	/**
	 * These parameters are not declared final but are captured by the anonymous runnable, which
	 * Java 8 allows only while they stay effectively final; assigning to one of them in this
	 * method would stop it compiling.
	 */
	public void getRecords(long babyId, String recordDate, String range, String order,
			final BaseHandler mBaseHandler) {
		new BaseRunnable(mBaseHandler) {

			@Override
			public void doBusiness() throws BusinessException {
				ArrayList<RecordInfo> result = RecordModuleImpl.getInstance().getRecords(babyId,
						recordDate, range, order);

				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
			}
		};
	}

	/**
	 * Time-range form of getRecords, with the order fixed to DESC.
	 */
	public void getRecords(final long babyId, final long beginTime, final long endTime,
			final String range, final BaseHandler mBaseHandler) {
		getRecords(babyId, beginTime, endTime, range, DESC, mBaseHandler);
	}

	public void getRecords(final long babyId, final long beginTime, final long endTime,
			final String range, final String order, final BaseHandler mBaseHandler) {
		new BaseRunnable(mBaseHandler) {

			@Override
			public void doBusiness() throws BusinessException {
				// beginTime and endTime are longs here, unlike the int ranges that getVideos and
				// asyncGetPhotoList take.
				ArrayList<RecordInfo> result = RecordModuleImpl.getInstance().getRecords(babyId,
						beginTime, endTime, range, order);

				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
			}
		};
	}

	/**
	 * 获取录像日期列表
	 *
	 * @param babyInfo
	 * @param dateStr
	 * @param count
	 * @param isPreOrNext 为true且dateStr非空时从dateStr开始获取，否则从明天开始获取
	 * @param mBaseHandler
	 */
	public void getRecordDateList(final BabyInfo babyInfo, final String dateStr, final int count,
			final boolean isPreOrNext, final BaseHandler mBaseHandler) {
		// dateStr is used only when isPreOrNext is true and dateStr is non-empty. In every other
		// case the request starts from tomorrow, and a given dateStr is ignored when isPreOrNext
		// is false.
		final String beginDate = isPreOrNext && !TextUtils.isEmpty(dateStr) ? dateStr :  DATE_FORMAT_NORMAL_FORMATTER.format(new Date(System.currentTimeMillis()+24*60*60*1000));

		new BaseRunnable(mBaseHandler) {

			@Override
			public void doBusiness() throws BusinessException {
				// The per-day count is fixed at 1 because this method replies with the set of days
				// rather than the entries themselves.
				ArrayList<TimeLineInfo> result = RecordModuleImpl.getInstance().getTimeline(
						babyInfo, beginDate, count, 1);

				// 更新缓存
				TreeSet<String> dates = new TreeSet<>(); // 值被自动排序(有序)
				// This check reads the dateStr parameter; the loop below declares a local with the
				// same name that hides the parameter inside the loop, so the check has to stay
				// above it.
				if (isPreOrNext && !TextUtils.isEmpty(dateStr)) {
					dates.add(dateStr);
				}
				for (TimeLineInfo timeLineInfo : result) {
					final String dateStr = Utils.convertToDateStr(timeLineInfo.getDateTime(),
							"");
					dates.add(dateStr);
				}
				RecordModuleCacheManager.getInstance().AddRecordDate(dates);

				// Unlike getTimeline, the reply here is the TreeSet of day strings in ascending
				// order, and it includes the caller's dateStr when that was used.
				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, dates).sendToTarget();
			}
		};
	}

	public void getRecordVideoUrl(final long babyId, final long recordId,
			final BaseHandler mBaseHandler) {
		new BaseRunnable(mBaseHandler) {

			@Override
			public void doBusiness() throws BusinessException {
				String result = RecordModuleImpl.getInstance()
						.getRecordVideoUrl(babyId, recordId);

				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
			}
		};
	}

	/**
	 * Takes the baby id and record id from the media object; otherwise it matches the id-based
	 * overload above.
	 */
	public void getRecordVideoUrl(final BaseMediaInfo mediaInfo, final BaseHandler mBaseHandler) {
		new BaseRunnable(mBaseHandler) {

			@Override
			public void doBusiness() throws BusinessException {
				String result = RecordModuleImpl.getInstance()
						.getRecordVideoUrl(mediaInfo.getBabyId(), mediaInfo.getId());

				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
			}
		};
	}

	public void deleteRecord(final long babyId, final long recordId,
			final BaseHandler mBaseHandler) {
		// The single id is wrapped in a list of capacity 1 before the runnable is built, because
		// deletion goes through deleteTimeline, which takes a list of ids. The reply is the
		// Boolean it returns.
		final ArrayList<Long> recordIds = new ArrayList<>(1);
		recordIds.add(recordId);
		new BaseRunnable(mBaseHandler) {

			@Override
			public void doBusiness() throws BusinessException {
				final boolean result = RecordModuleImpl.getInstance().deleteTimeline(babyId,
						recordIds);

				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
			}
		};
	}

	public void getWonderfulDayVideo(final DeviceInfo deviceInfo, final BaseHandler mBaseHandler) {
		new BaseRunnable(mBaseHandler) {

			@Override
			public void doBusiness() throws BusinessException {
				// The day videos are fetched by getGrowUpVideos using the device's baby id and
				// device id, and the result is typed as WonderfulDayVideoInfo.
				ArrayList<WonderfulDayVideoInfo> result = RecordModuleImpl.getInstance()
						.getGrowUpVideos(deviceInfo.getBabyId(), deviceInfo.getDeviceId());

				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
			}
		};
	}

	/**
	 * 云大宝的历史视频
	 *
	 * @param deviceInfo
	 * @param date 请求该日期（含）之前的的数据，格式：20180906   “”时，默认明天之前（含今天）
	 * @param count
	 * @param cloudVideoType 云录像类型
	 * @param mBaseHandler
	 */
	public void getVideoCollection(final DeviceInfo deviceInfo, String date, final int count, final int NumPerGroup,
			final int cloudVideoType, final BaseHandler mBaseHandler) {
		// Same defaulting as getTimeline: an empty date becomes tomorrow. Nothing from this
		// listing is cached.
		final String beginDate = !TextUtils.isEmpty(date) ? date :  DATE_FORMAT_NORMAL_FORMATTER.format(new Date(System.currentTimeMillis()+24*60*60*1000));

		new BaseRunnable(mBaseHandler) {
			@Override
			public void doBusiness() throws BusinessException {
				final ArrayList<VideoCollectionInfo> result = RecordModuleImpl.getInstance()
						.getVideoGroups(deviceInfo.getBabyId(), deviceInfo.getDeviceId(), beginDate, count, NumPerGroup,
								cloudVideoType);
				// The list is sorted in place by VideoCollectionInfo's own compareTo, so the reply
				// is in that order rather than the order the server returned.
				Collections.sort(result);
				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
			}
		};
	}

	public void asyncGetCloudVideos(final DeviceInfo deviceInfo, final String date,
			final long lastVideoId, final int count, final int cloudVideoType,
			final BaseHandler mBaseHandler) {
		new BaseRunnable(mBaseHandler) {

			@Override
			public void doBusiness() throws BusinessException {
				// date, lastVideoId, count and cloudVideoType are all passed through unchanged.
				ArrayList<CloudVideoInfo> result = RecordModuleImpl.getInstance().getCloudVideos(
						deviceInfo, date, lastVideoId, count, cloudVideoType);

				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
			}
		};
	}

	/**
	 * 获取cloud视频url
	 * @param deviceInfo
	 * @param cloudVideoInfo
	 * @param mBaseHandler
	 */
	public void asyncGetCloudVideoUrl(final DeviceInfo deviceInfo,
			final CloudVideoInfo cloudVideoInfo, final BaseHandler mBaseHandler) {
		new BaseRunnable(mBaseHandler) {

			@Override
			public void doBusiness() throws BusinessException {
				// The baby and device ids come from deviceInfo, and the video id and type come
				// from cloudVideoInfo.
				BaseVideoInfo result = RecordModuleImpl.getInstance().getCloudVideoUrl(
						deviceInfo.getBabyId(), deviceInfo.getDeviceId(),
						cloudVideoInfo.getVideoId(), cloudVideoInfo.getCloudVideoType());

				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
			}
		};
	}

	/**
	 * 获取云宝贝url
	 * @param mediaInfo
	 * @param mBaseHandler
	 */
	public void asyncGetCloudVideoUrl(final BaseMediaInfo mediaInfo,
			final BaseHandler mBaseHandler) {
		new BaseRunnable(mBaseHandler) {

			@Override
			public void doBusiness() throws BusinessException {
				// mediaInfo must really be a CloudVideoInfo, because both casts need it; any other
				// BaseMediaInfo throws ClassCastException inside doBusiness before a request is
				// made.
				BaseVideoInfo result = RecordModuleImpl.getInstance()
						.getCloudVideoUrl(mediaInfo.getBabyId(),
								((CloudVideoInfo) mediaInfo).getDeviceId(),
								mediaInfo.getId(), ((CloudVideoInfo) mediaInfo).getCloudVideoType());

				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
			}
		};
	}

	public void asyncGetPhotoListOfOneDay(final DeviceInfo deviceInfo, final String date,
			final long lastId, final int count, final BaseHandler mBaseHandler) {
		// Defaults the order to DESC.
		asyncGetPhotoListOfOneDay(deviceInfo, date, lastId, count, DESC, mBaseHandler);
	}

	public void asyncGetPhotoListOfOneDay(final DeviceInfo deviceInfo, final String date,
			final long lastId, final int count, final String order, final BaseHandler mBaseHandler) {
		new BaseRunnable(mBaseHandler) {

			@Override
			public void doBusiness() throws BusinessException {
				ArrayList<CloudPhotoInfo> result = RecordModuleImpl.getInstance()
						.getPhotoListOfOneDay(deviceInfo, date, -1, lastId, count, order);

				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
			}
		};
	}

	/**
	 * Unlike the time-range getRecords, this method takes its range as int values.
	 */
	public void asyncGetPhotoList(final DeviceInfo deviceInfo, final int beginTime,
			final int endTime, final long lastId, final int count, final String order,
			final BaseHandler mBaseHandler) {
		new BaseRunnable(mBaseHandler) {

			@Override
			public void doBusiness() throws BusinessException {
				ArrayList<CloudPhotoInfo> result = RecordModuleImpl.getInstance().getPhotoList(
						deviceInfo, beginTime, endTime, -1, lastId, count, order);

				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
			}
		};
	}

	public void asyncGetCloudGrowUpVideoUrl(final BaseMediaInfo mediaInfo,
			final BaseHandler mBaseHandler) {
		new BaseRunnable(mBaseHandler) {

			@Override
			public void doBusiness() throws BusinessException {
				// mediaInfo must be a CloudGrowUpVideoInfo, because only that cast supplies the
				// device id; the reply is the url String.
				String result = RecordModuleImpl.getInstance()
						.getCloudGrowUpVideoUrl(mediaInfo.getBabyId(),
								((CloudGrowUpVideoInfo) mediaInfo).getDeviceId(),
								mediaInfo.getId());

				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
			}
		};
	}

	/**
	 * 获取照片组列表
	 *
	 * @param deviceInfo
	 * @param date 参考日期，格式同时间线，非空时加入缓存的日期集合；“”时，默认从明天开始获取
	 * @param count
	 * @param NumPerGroup 每组照片数量
	 * @param mBaseHandler
	 */
	public void asyncGetPhotoGallery(final DeviceInfo deviceInfo, String date, final int count, final int NumPerGroup, final BaseHandler mBaseHandler) {
		// The same rule as getTimeline applies: an empty date means tomorrow for the request, and
		// only a non-empty caller date is cached alongside the returned days.
		final String beginDate = !TextUtils.isEmpty(date) ? date :  DATE_FORMAT_NORMAL_FORMATTER.format(new Date(System.currentTimeMillis()+24*60*60*1000));

		new BaseRunnable(mBaseHandler) {

			@Override
			public void doBusiness() throws BusinessException {
				ArrayList<PhotoGalleryInfo> result = RecordModuleImpl.getInstance()
						.getPhotoGroups(deviceInfo, -1, beginDate, count, NumPerGroup);

				// 更新缓存
				TreeSet<String> dates = new TreeSet<>(); // 值被自动排序(有序)
				if (!TextUtils.isEmpty(date)) {
					dates.add(date);
				}
				for (PhotoGalleryInfo photoGalleryInfo : result) {
					final String dateStr = Utils.convertToDateStr(
							photoGalleryInfo.getDateTime(), "");
					dates.add(dateStr);
				}
				// Photo days go to their own cache set, separate from the record days that
				// AddRecordDate holds.
				RecordModuleCacheManager.getInstance().AddPhotoDate(dates);

				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
			}
		};
	}

	public void getPhotoDateList(final DeviceInfo deviceInfo,final String dateStr,final int count,final boolean isPreOrNext,final BaseHandler mBaseHandler){

		// Same begin-date rule as getRecordDateList: dateStr counts only when isPreOrNext is true
		// and it is non-empty.
		final String beginDate = isPreOrNext && !TextUtils.isEmpty(dateStr) ? dateStr :  DATE_FORMAT_NORMAL_FORMATTER.format(new Date(System.currentTimeMillis()+24*60*60*1000));

		new BaseRunnable(mBaseHandler){
			@Override
			public void doBusiness() throws BusinessException {
				// This overload takes the baby id and device id separately, and asks for one photo
				// per group, since only the days are sent back.
				ArrayList<PhotoGalleryInfo> result = RecordModuleImpl.getInstance().getPhotoGroups(deviceInfo.getBabyId(), deviceInfo.getDeviceId(),
						-1, beginDate, count, 1);

				// 更新缓存
				TreeSet<String> dates = new TreeSet<>(); // 值被自动排序(有序)
				// This check must stay above the loop, where a local of the same name hides the
				// dateStr parameter.
				if (isPreOrNext && !TextUtils.isEmpty(dateStr)) {
					dates.add(dateStr);
				}
				for (PhotoGalleryInfo photoGalleryInfo : result) {
					final String dateStr= Utils.convertToDateStr(photoGalleryInfo.getDateTime(), "");
					dates.add(dateStr);
				}
				RecordModuleCacheManager.getInstance().AddPhotoDate(dates);

				// The reply is the ascending set of photo day strings, not the gallery list.
				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, dates).sendToTarget();
			}
		};
	}

	/**
	 * 删除多媒体信息
	 *
	 * @param mediaInfo
	 * @param mBaseHandler
	 */
	public void asyncDeleteMediaInfo(final BaseMediaInfo mediaInfo,
			final BaseHandler mBaseHandler) {
		new BaseRunnable(mBaseHandler) {

			@Override
			public void doBusiness() throws BusinessException {
				boolean result;

				// The media object's runtime type picks the delete call, and the first matching
				// instanceof wins. If one of these types is a subtype of a later one, the earlier
				// branch takes it, so reorder the branches with care.
				if (mediaInfo instanceof RecordInfo) {
					ArrayList<Long> recordIds = new ArrayList<>(1);
					recordIds.add(mediaInfo.getId());
					result = RecordModuleImpl.getInstance().deleteTimeline(
							mediaInfo.getBabyId(), recordIds);
				} else if (mediaInfo instanceof CloudGrowUpVideoInfo) {
					result = RecordModuleImpl.getInstance().deleteGrowUpVideo(
							mediaInfo.getBabyId(),
							((CloudGrowUpVideoInfo) mediaInfo).getDeviceId(),
							mediaInfo.getId());
				} else if (mediaInfo instanceof CloudVideoInfo) {
					// Cloud video deletion also needs the clip's begin and end times and its cloud
					// video type, not just its id.
					result = RecordModuleImpl.getInstance().deleteCloudVideo(
							mediaInfo.getBabyId(),
							((CloudVideoInfo) mediaInfo).getDeviceId(),
							mediaInfo.getId(),
							((CloudVideoInfo) mediaInfo).getBeginTime(),
							((CloudVideoInfo) mediaInfo).getEndTime(),
							((CloudVideoInfo) mediaInfo).getCloudVideoType());
				} else if (mediaInfo instanceof CloudPhotoInfo) {
					result = RecordModuleImpl.getInstance().deleteCloudPhoto(
							mediaInfo.getBabyId(), mediaInfo.getId());
				} else {
					// An unrecognised type sends no request: result becomes false and a warning is
					// logged. The message below is still HMC_SUCCESS, so callers must check the
					// Boolean payload.
					result = false;
					LogUtil.w(TAG, "Wrong instance!");
				}

				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
			}
		};
	}

	public void importTimeline(final int duration, final int height,
			final String coverBinaryBase64, final int width, final long babyId, final int createDate,
			final String csPath, final BaseHandler mBaseHandler) {

		new BaseRunnable(mBaseHandler) {

			@Override
			public void doBusiness() throws BusinessException {
				// The returned id is boxed to a Long as the message obj.
				long videoId = RecordModuleImpl.getInstance().importTimeline(duration, height,
						coverBinaryBase64, width, babyId, createDate, csPath);

				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, videoId).sendToTarget();
			}
		};
	}

	public void addTimeline(final long babyId, final String from, final int createDate,
			final long resId, final BaseHandler mBaseHandler) {

		new BaseRunnable(mBaseHandler) {

			@Override
			public void doBusiness() throws BusinessException {
				boolean result = RecordModuleImpl.getInstance().addTimeline(babyId, from,
						createDate, resId);
				// Callers take message 1 as success, so a false answer is reported as a business
				// error instead.
				if (result) {
					// obtainMessage(what) sets no obj, so the success message carries null.
					mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS).sendToTarget();
				} else {
					// A false result is thrown with UNKNOWN_ERROR and the text "addTimeline
					// failed", so no success message is sent for it.
					throw new BusinessException(RestErrorCode.UNKNOWN_ERROR, "addTimeline failed");
				}
			}
		};
	}

	public void publicGrowupVideo(final long videoId, final long babyId,
			final String deviceId, final BaseHandler mBaseHandler) {

		new BaseRunnable(mBaseHandler) {

			@Override
			public void doBusiness() throws BusinessException {
				// The reply is the String that publicGrowupVideo returns.
				String publicVideo = RecordModuleImpl.getInstance().publicGrowupVideo(videoId,
						babyId, deviceId);
				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, publicVideo).sendToTarget();
			}
		};
	}

	public void publicCloudRecord(final long recordId, final String title,
			final long babyId, final String deviceId, final int cloudVideoType, final BaseHandler mBaseHandler) {
		new BaseRunnable(mBaseHandler) {
			@Override
			public void doBusiness() throws BusinessException {
				// The cloud video type is passed through; the older overload further down fixes it
				// at 0.
				PublicCloudRecordInfo info = RecordModuleImpl.getInstance().publicCloudRecord(recordId, title, babyId, deviceId, cloudVideoType);
				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, info).sendToTarget();
			}
		};
	}

	public void publicTimeline(final long recordId, final String title, final long babyId,
			final BaseHandler mBaseHandler) {
		new BaseRunnable(mBaseHandler) {
			@Override
			public void doBusiness() throws BusinessException {
				String publicUrl = RecordModuleImpl.getInstance().publicTimeline(recordId, title, babyId);
				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, publicUrl).sendToTarget();
			}
		};
	}

	/**
	 * Shares a local video in two steps: it uploads the video first, then shares the uploaded
	 * video by its id.
	 */
	public void publicLocalVideo(final String title,
			final int height, final String coverBinaryBase64, final int width,
			final long babyId, final String csPath,
			final BaseHandler mBaseHandler) {
		new BaseRunnable(mBaseHandler) {

			@Override
			public void doBusiness() throws BusinessException {
				PostVideoInfo postVideoInfo = RecordModuleImpl.getInstance().postVideo(
						 title, height, coverBinaryBase64, width, babyId, csPath);
				// This call uses the id from postVideo. If postVideo throws, the share call is
				// never made and no success message is sent.
				String shareUrl = RecordModuleImpl.getInstance().publicVideo(postVideoInfo.getVideoId());
				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, shareUrl).sendToTarget();
			}
		};
	}

	public void publicVideoMessage(final long babyId, final String deviceId, final long videoMessageId, final String title,final BaseHandler mBaseHandler) {
		new BaseRunnable(mBaseHandler) {
			@Override
			public void doBusiness() throws BusinessException {
				// The reply is the PublicCloudRecordInfo unchanged.
				PublicCloudRecordInfo result = RecordModuleImpl.getInstance().publicVideoMessage(babyId,deviceId,videoMessageId,title);
				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS,result).sendToTarget();
			}
		};
	}

	/**
	 * 获取录像列表
	 * @param need 是否需要返回详情
	 * @param babyId
	 * @param beginTime 时间范围的开始，时间戳
	 * @param endTime 时间范围的结束，时间戳
	 * @param deviceId
	 * @param mBaseHandler
	 */
	public void getVideos(final String need, final long babyId, final int beginTime, final int endTime,
			final String deviceId, final BaseHandler mBaseHandler) {
		new BaseRunnable(mBaseHandler) {
			@Override
			public void doBusiness() throws BusinessException {
				// need, the int time range and the device id are passed through unchanged; the
				// reply is the List of MessageInfo.
				final List<MessageInfo> result = RecordModuleImpl.getInstance().getVideos(need, babyId, beginTime, endTime, deviceId);
				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS,result).sendToTarget();
			}
		};
	}


    //================ calls in the form the older screens use ================

    /**
     * 上传视频到时光; the result is the new video id (Long).
     */
    public void postVideo(final String title, final int height, final String coverBinaryBase64, final int width,
                          final long babyId, final String csPath, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                PostVideoInfo info = RecordModuleImpl.getInstance().postVideo(title, height, coverBinaryBase64, width, babyId, csPath);
                // Only the video id is sent back, not the whole PostVideoInfo.
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, info.getVideoId()).sendToTarget();
            }
        };
    }

    /**
     * 分享视频; the result is the page url (String).
     */
    public void publicVideo(final long videoId, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                String pageUrl = RecordModuleImpl.getInstance().publicVideo(videoId);
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, pageUrl).sendToTarget();
            }
        };
    }

    /**
     * 分享云录像 with the default video type 0; the result is a PublicRecodeInfo.
     */
    public void publicCloudRecord(final long recordId, final String title, final long babyId,
                                  final String deviceId, final BaseHandler mBaseHandler) {
        // Unlike the six-argument publicCloudRecord, this overload fixes the video type to 0 and
        // repackages the reply.
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                PublicCloudRecordInfo info = RecordModuleImpl.getInstance().publicCloudRecord(recordId, title, babyId, deviceId, 0);
                // Only pageUrl and token are copied into the older PublicRecodeInfo; any other
                // fields of the reply are dropped.
                PublicRecodeInfo publicRecodeInfo = new PublicRecodeInfo();
                publicRecodeInfo.pageUrl = info.getPageUrl();
                publicRecodeInfo.token = info.getToken();
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, publicRecodeInfo).sendToTarget();
            }
        };
    }

    /**
     * 删除时光记录; the result is whether the server deleted them (Boolean).
     */
    public void deleteTimeline(final List<Long> recordIds, final long babyId, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Copies the ids into a new ArrayList, so any List implementation can be passed
                // and the caller's own list object is not handed on. A null recordIds throws
                // NullPointerException in the ArrayList constructor.
                boolean result = RecordModuleImpl.getInstance().deleteTimeline(babyId, new ArrayList<Long>(recordIds));
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    // Older-form calls of the recode screens: the same requests, with results in the older
    // entities (RecodedInfo, RecodeListInfo, VideoListInfo, GrowupVideosInfo).

    /** Photos of a baby in pages of count after photoId (0: newest); a List of RecodedInfo. */
    public void getPhotoList(final int count, final long photoId, final long babyId, final int beginTime,
                             final long endTime, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The order is fixed to DESC, and the -1 and null arguments are passed as given.
                // The cast to int keeps only the low 32 bits of endTime, so a value up to
                // 2,147,483,647 passes unchanged while a larger one does not.
                GetPhotoList.Response response = CivilImpl.getInstance().getPhotoList(DESC, count,
                        photoId, babyId, beginTime, -1, (int) endTime, null);
                List<RecodedInfo> result = new ArrayList<>();
                for (GetPhotoList.ResponseData.PhotosElement e : response.data.photos) {
                    // Photos carry no time range or device, so beginTime and endTime are 0 and
                    // deviceId is null; ts becomes createTime and photoUrl becomes url.
                    result.add(recoded(e.photoId, e.type, e.thumbUrl, e.photoUrl, e.ts, 0, 0, null));
                }
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    /** Photo groups by day up to date; a List of RecodeListInfo. */
    public void getPhotoGroups(final int photoNumPerGroup, final int count, final long babyId, final String date,
                               final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                GetPhotoGroups.Response response = CivilImpl.getInstance().getPhotoGroups(
                        photoNumPerGroup, count, babyId, -1, date, null);
                List<RecodeListInfo> result = new ArrayList<>();
                // Each day's group becomes one RecodeListInfo. Its photos are mapped the same way
                // as in getPhotoList above, and the server's group order is kept.
                for (GetPhotoGroups.ResponseData.PhotoGroupsElement g : response.data.photoGroups) {
                    RecodeListInfo group = new RecodeListInfo();
                    group.date = g.date;
                    group.recodedInfo = new ArrayList<>();
                    for (GetPhotoGroups.ResponseData.PhotoGroupsElement.PhotosElement e : g.photos) {
                        group.recodedInfo.add(recoded(e.photoId, e.type, e.thumbUrl, e.photoUrl, e.ts, 0, 0, null));
                    }
                    result.add(group);
                }
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    /** Cloud video groups by day up to date; a List of VideoListInfo. */
    public void getVideoGroups(final int count, final long babyId, final int numPerGroup, final String date,
                               final String deviceId, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The cloud video type is always CLOUD_VIDEO_TYPE_DEFAULT here; callers needing
                // another type use getVideoCollection.
                GetVideoGroups.Response response = CivilImpl.getInstance().getVideoGroups(count, babyId,
                        numPerGroup, date, deviceId, CloudVideoInfo.CLOUD_VIDEO_TYPE_DEFAULT);
                List<VideoListInfo> result = new ArrayList<>();
                for (GetVideoGroups.ResponseData.VideoGroupsElement g : response.data.videoGroups) {
                    VideoListInfo group = new VideoListInfo();
                    group.date = g.date;
                    group.list = new ArrayList<>();
                    for (GetVideoGroups.ResponseData.VideoGroupsElement.VideosElement e : g.videos) {
                        // Videos have no type or play url at this point, so these are 0 and null.
                        // beginTime fills both createTime and beginTime, and the device id is
                        // kept.
                        RecodedInfo info = recoded(e.videoId, 0, e.thumbUrl, null, e.beginTime, e.beginTime, e.endTime, e.deviceId);
                        // recoded takes no local date, so the local begin time is set afterwards.
                        info.localDate = e.beginTimeLocal;
                        group.list.add(info);
                    }
                    result.add(group);
                }
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    /** Timeline records of a baby between beginTime and endTime (seconds); a List of RecodedInfo. */
    public void getTimelineRecords(final String need, final long babyId, final int beginTime, final int endTime,
                                   final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The order is fixed to DESC; need is passed through unchanged.
                GetTimelineRecords.Response response = CivilImpl.getInstance().getTimelineRecords(
                        need, DESC, babyId, beginTime, endTime);
                List<RecodedInfo> result = new ArrayList<>();
                for (GetTimelineRecords.ResponseData.RecordsElement e : response.data.records) {
                    result.add(recoded(e.recordId, e.type, e.thumbUrl, e.srcUrl, e.createTime, e.beginTime, e.endTime, null));
                }
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    /** Timeline days up to date with numPerDay records each; a List of RecodeListInfo. */
    public void getTimeline(final int count, final long babyId, final int numPerDay, final String date,
                            final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // This is the older-form getTimeline: it goes straight to CivilImpl and, unlike
                // the BabyInfo overload, writes nothing to the date cache.
                GetTimeline.Response response = CivilImpl.getInstance().getTimeline(count, babyId, numPerDay, date);
                List<RecodeListInfo> result = new ArrayList<>();
                for (GetTimeline.ResponseData.TimelinesElement t : response.data.timelines) {
                    RecodeListInfo day = new RecodeListInfo();
                    day.date = t.date;
                    day.recodedInfo = new ArrayList<>();
                    for (GetTimeline.ResponseData.TimelinesElement.RecordsElement e : t.records) {
                        // Timeline records use the same mapping as getTimelineRecords: srcUrl
                        // becomes url and createTime is kept apart from beginTime and endTime.
                        day.recodedInfo.add(recoded(e.recordId, e.type, e.thumbUrl, e.srcUrl, e.createTime, e.beginTime, e.endTime, null));
                    }
                    result.add(day);
                }
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    /** Grow-up videos of a baby's device; a List of GrowupVideosInfo (url comes from the next call). */
    public void getGrowupVideos(final long babyId, final String deviceId, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                GetGrowupVideos.Response response = CivilImpl.getInstance().getGrowupVideos(babyId, deviceId);
                List<GrowupVideosInfo> result = new ArrayList<>();
                // Only videoId, thumbUrl and date are copied; the play address comes from
                // generateGrowupVideoUrlById.
                for (GetGrowupVideos.ResponseData.VideosElement e : response.data.videos) {
                    GrowupVideosInfo info = new GrowupVideosInfo();
                    info.videoId = e.videoId;
                    info.thumbUrl = e.thumbUrl;
                    info.date = e.date;
                    result.add(info);
                }
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    /** Play address of one grow-up video; a String. */
    public void generateGrowupVideoUrlById(final long videoId, final long babyId, final String deviceId,
                                           final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The arguments are reordered to (babyId, deviceId, videoId), the same order
                // asyncGetCloudGrowUpVideoUrl uses.
                String result = RecordModuleImpl.getInstance().getCloudGrowUpVideoUrl(babyId, deviceId, videoId);
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    /**
     * Builds one RecodedInfo field by field for every older-form listing. id goes into recordId
     * whether it came from a photo, video or timeline record, and callers pass 0 or null where
     * their source has no such value.
     */
    private static RecodedInfo recoded(long id, int type, String thumbUrl, String url, int createTime,
                                       int beginTime, int endTime, String deviceId) {
        RecodedInfo info = new RecodedInfo();
        info.recordId = id;
        info.type = type;
        info.thumbUrl = thumbUrl;
        info.url = url;
        info.createTime = createTime;
        info.beginTime = beginTime;
        info.endTime = endTime;
        info.deviceId = deviceId;
        return info;
    }
}
