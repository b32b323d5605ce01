/*
 * Holds the tracks of one album for a screen, loads them a page at a time and answers taps by list
 * position. The inner controller sends the requests. The plain list is fetched either by a
 * numbered range or by a last-id cursor, depending on mSource. The FM lists are fetched through
 * the Ximalaya SDK's CommonRequest, using the page counter mGetTime. Each finished request hands
 * an action of the same name to the controller's onHandled, and the listener registered in the
 * constructor for that name appends the items to the shared lists and notifies observers. Reset
 * flags and the page-select action clear the lists before sending, so the click actions only find
 * entries once a load has come back.
 */
package com.lorreno.x.robot.phone.rear.album;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.store.StoreEx;
import com.lorreno.controller.viewcontroller.BaseViewController;
import com.lorreno.controller.viewcontroller.ViewControllerEx;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.ResInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.rear.RearModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayacommon.XimalayaConfig;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.TrackResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.customized.ColumnItems;
import com.ximalaya.ting.android.opensdk.model.customized.CustomizedTrackColumnDetail;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves IAlbumViewData from the lists filled here. The same store object owns the lists, the
 * paging counters and the controller that mutates them.
 */
public class AlbumDetailStore extends StoreEx implements IAlbumViewData {
	private static final String TAG = "29060-" + AlbumDetailStore.class.getSimpleName();
	
	/**
	 * Sort values sent as "sort" in FM requests; the cursor request always uses ascending order.
	 */
	public static final String XIMALAYA_SORT_ASC = "asc";
	public static final String XIMALAYA_SORT_DESC = "desc";
	
	/**
	 * Each request handler in the controller and its result listener in the constructor match on
	 * the same name, which is how a loaded page finds its way back into the lists.
	 */
	public static final String ACTION_GET_RES_LIST = "get_res_list";
	public static final String ACTION_GET_RES_FM_LIST = "get_res_fm_list";
	public static final String ACTION_GET_SELECT_RES_FM_LIST = "get_select_res_fm_list";
	/**
	 * Posted by the FM load callbacks when a page is null, empty or failed. The controller's
	 * handler for this name only consumes it.
	 */
	public static final String ACTION_PULL_UP_ALBUM_MORE_DONE_ERROR = "pull_up_album_more_done_error";
	public static final String ACTION_CLICK_TO_PLAY_RES = "click_to_play_res";
	public static final String ACTION_CLICK_TO_PLAY_RES_FM = "click_to_play_res_fm";
	public static final String ACTION_CLICK_TO_PUSH_RES = "click_to_push_res";
	public static final String ACTION_CLICK_TO_PUSH_RES_FM = "click_to_push_res_fm";
	
	/**
	 * Used as the album key in the FM request map and as the key of the long result returned by
	 * the FM click actions.
	 */
	public static final String EXTRA_KEY_ALBUM_ID = "album_id";
	
	/**
	 * Batch size for the non-FM loads: the width of each numbered range in source-1 mode and the
	 * count in cursor mode. FM requests send a page number only.
	 */
	private static final int REQUEST_NUM = 10;
	
	/**
	 * mResList and mResInfoList are appended together in every listener and cleared together on
	 * every reset, so index i of the shown ResItem list is the same entry in mResInfoList.
	 */
	private ArrayList<ResItem> mResList;
	private ArrayList<ResInfo> mResInfoList;
	/**
	 * Raw FM tracks. Only the two FM listeners fill this list, and the FM click actions index into
	 * it.
	 */
	private ArrayList<TrackResponse> mTrackList;
	private long mAlbumId;
	private int mType;
	private int mSource;
	/**
	 * Cursor for the non-source-1 mode. It is -1 before the first batch or after a reset, and
	 * afterwards the id of the last item received.
	 */
	private long mLastId = -1;
	/**
	 * One-based number of the next page or range batch, shared by the range mode and both FM
	 * paths. It only advances after a non-empty result, so an empty or failed load repeats the
	 * same page next time.
	 */
	private int mGetTime = 1;
	
	/**
	 * Keeps the album id, type and source that every request reads. It then registers three
	 * listeners that turn finished load actions into list entries.
	 */
	public AlbumDetailStore(long albumId, int type, int source) {
		mAlbumId = albumId;
		mType = type;
		mSource = source;
		mResList = new ArrayList<>();
		mResInfoList = new ArrayList<>();
		mTrackList = new ArrayList<>();
		addActionListener(new DefaultActionListener() {
			@Override
			public boolean isListening(Action action) {
				return TextUtils.equals(action.getActionName(), ACTION_GET_RES_LIST);
			}

			@Override
			public boolean onHandled(Action action) {
				if (!action.hasError()) {
					ArrayList<ResInfo> resInfoList = (ArrayList<ResInfo>) action.getResult();
					// A null or empty result appends nothing but still notifies observers, e.g.
					// when the end of the album is reached.
					if (resInfoList != null && !resInfoList.isEmpty()) {
						mResInfoList.addAll(resInfoList);
						
						for (ResInfo res : resInfoList) {
							mResList.add(new ResItem(res));
						}
					}
					notifyDataChanged();
				} else {
					// On error the lists stay unchanged and no observer is notified.
					LogUtil.e(TAG, "Error code: " + action.getErrorCode());
				}
				
				return true;
			}
		});
		addActionListener(new DefaultActionListener() {
			@Override
			public boolean isListening(Action action) {
				return TextUtils.equals(action.getActionName(), ACTION_GET_RES_FM_LIST);
			}
			
			@Override
			public boolean onHandled(Action action) {
				if (!action.hasError()) {
					ArrayList<TrackResponse> resInfoList = (ArrayList<TrackResponse>) action.getResult();
					if (resInfoList != null && !resInfoList.isEmpty()) {
						mTrackList.addAll(resInfoList);
						
						for (TrackResponse track : resInfoList) {
							// Each FM track also becomes a ResInfo and a ResItem, so all three
							// lists grow in step. The numeric type id is stored as text, and the
							// last two constructor values are fixed.
							mResInfoList.add(new ResInfo(track.getDataId(), track.getTrackTitle(), track.getCoverUrlLarge(), track.getDuration(), String.valueOf(track.getTypeId()), track.getTypeName(), track.getPlayUrl(), track.getOrderPositon(), 1, 2));
							mResList.add(new ResItem(track));
						}
					}
					// This is the only listener that passes the action itself to
					// notifyDataChanged.
					notifyDataChanged(action);
				} else {
					LogUtil.e(TAG, "Error code: " + action.getErrorCode());
				}
				
				return true;
			}
		});
		addActionListener(new DefaultActionListener() {
			@Override
			public boolean isListening(Action action) {
				return ACTION_GET_SELECT_RES_FM_LIST.equals(action.getActionName());
			}
			
			@Override
			public boolean onHandled(Action action) {
				if (!action.hasError()) {
					ArrayList<TrackResponse> resInfoList = (ArrayList<TrackResponse>) action.getResult();
					if (resInfoList != null && !resInfoList.isEmpty()) {
						// The page-select handler cleared all three lists before sending, so this
						// append makes the chosen page the whole list.
						mTrackList.addAll(resInfoList);
						
						for (TrackResponse track : resInfoList) {
							mResInfoList.add(new ResInfo(track.getDataId(), track.getTrackTitle(), track.getCoverUrlLarge(), track.getDuration(), String.valueOf(track.getTypeId()), track.getTypeName(), track.getPlayUrl(), track.getOrderPositon(), 1, 2));
							mResList.add(new ResItem(track));
						}
					}
					notifyDataChanged();
				} else {
					LogUtil.e(TAG, "Error code: " + action.getErrorCode());
				}
				return true;
			}
		});
	}
	
	@Override
	public BaseViewController createViewController() {
		return new AlbumDetailController();
	}
	
	@Override
	public IAlbumDetail getAlbumDetail() {
		// No album detail object is kept here, so callers always get null.
		return null;
	}
	
	@Override
	public ArrayList<ResItem> getResList() {
		// Returns the field itself, so later appends and clears show through to callers.
		return mResList;
	}
	
	public ArrayList<ResInfo> getResInfoList() {
		return mResInfoList;
	}
	
	/**
	 * Runs the loads asynchronously and answers the click actions synchronously, against the outer
	 * store's fields.
	 */
	private class AlbumDetailController extends ViewControllerEx {
		public AlbumDetailController() {
			addActionHandler(new AsyncHandler() {
				@Override
				public boolean canHandle(Action action) {
					return TextUtils.equals(action.getActionName(), ACTION_GET_RES_LIST);
				}
				
				@SuppressLint("HandlerLeak")
				@Override
				public boolean handle(Action action) {
					// Boolean arg 0 asks for a fresh start from the first batch.
					boolean needReset = action.getBooleanArg(0);
					// Source 1 pages by numbered ranges. Any other source pages by the last-id
					// cursor and leaves mGetTime alone.
					if (mSource == 1) {
						if (needReset) {
							mGetTime = 1;
							mResInfoList.clear();
							mResList.clear();
						}
						// Range text for the current batch: mGetTime 1 gives "1-10" and mGetTime 3
						// gives "21-30".
						String need = String.valueOf((mGetTime - 1) * REQUEST_NUM + 1) + "-" + String.valueOf(mGetTime * REQUEST_NUM);
						RearModuleProxy.getInstance().asyncGetIQIYIVideoList(mAlbumId, need, new XHandler() {
							@Override
							public void handleBusiness(Message msg) {
								// The result action takes the name the first store listener
								// matches on.
								Action action = new ActionBuilder().actionName(ACTION_GET_RES_LIST).build();
								if (msg.what == HandleMessageCode.HMC_SUCCESS) {
									ArrayList<ResInfo> list = (ArrayList<ResInfo>) msg.obj;
									// An empty list still counts as success, but mGetTime stays
									// put, so the next pull asks for the same range again.
									if (list == null || list.isEmpty()) {
										LogUtil.d(TAG, "List is empty, no more data!");
									} else {
										mGetTime++;
										LogUtil.d(TAG, "Next get time: " + mGetTime);
									}
									action.setResult(list);
								} else {
									// On failure the handler message's arg1 becomes the action's
									// error code.
									action.setErrorCode(msg.arg1);
								}
								// Both success and failure are handed to onHandled, where the
								// listener either appends the items or logs the code.
								AlbumDetailController.this.onHandled(action);
							}
						});
					} else {
						// A reset only rewinds the cursor here; mGetTime is not touched in this
						// mode.
						if (needReset) {
							mLastId = -1;
							mResInfoList.clear();
							mResList.clear();
						}
						// Asks for REQUEST_NUM items after mLastId, in ascending order.
						RearModuleProxy.getInstance().asyncGetResList(mType, mSource, mAlbumId, mLastId, REQUEST_NUM, XIMALAYA_SORT_ASC, new XHandler() {
							@Override
							public void handleBusiness(Message msg) {
								Action action = new ActionBuilder().actionName(ACTION_GET_RES_LIST).build();
								if (msg.what == HandleMessageCode.HMC_SUCCESS) {
									ArrayList<ResInfo> list = (ArrayList<ResInfo>) msg.obj;
									if (list == null || list.isEmpty()) {
										LogUtil.d(TAG, "List is empty, no more data!");
									} else {
										// The cursor moves to the id of the last item, e.g. items
										// with ids 7 to 16 leave mLastId at 16 for the next call.
										mLastId = list.get(list.size() - 1).getId();
										LogUtil.d(TAG, "Last id: " + mLastId);
									}
									action.setResult(list);
								} else {
									action.setErrorCode(msg.arg1);
								}
								AlbumDetailController.this.onHandled(action);
							}
						});
					}
					// Returns at once; the result only arrives later, in the callback.
					return true;
				}
			});
			
			addActionHandler(new AsyncHandler() {
				
				@Override
				public boolean canHandle(Action action) {
					return TextUtils.equals(action.getActionName(), ACTION_GET_RES_FM_LIST);
				}
				
				@SuppressLint("HandlerLeak")
				@Override
				public boolean handle(Action action) {
					// Arg 0 is the reset flag, arg 1 picks ascending (true) or descending sort,
					// and arg 2 picks the request kind (1 or 3).
					boolean needReset = action.getBooleanArg(0);
					boolean isFinished = action.getBooleanArg(1);//true 升序
					int albumType = action.getIntArg(2);//1 专辑，3 合集
					
					// Clearing happens before the request, so page 1's result replaces the old
					// entries rather than adding to them.
					if (needReset) {
						mGetTime = 1;
						mResInfoList.clear();
						mResList.clear();
						mTrackList.clear();
					}
					Map<String, String> map = new HashMap<>();
					map.put(EXTRA_KEY_ALBUM_ID, String.valueOf(mAlbumId));
					map.put("sort", isFinished ? XIMALAYA_SORT_ASC : XIMALAYA_SORT_DESC);
					map.put("page", String.valueOf(mGetTime));
					
					// Only kinds 1 and 3 send a request. Any other value returns with nothing sent
					// and no result action.
					if (albumType == 1) {
						CommonRequest.getTracks(map, new IDataCallBack<TrackList>() {
							// A fresh result action is created with each callback object, so each
							// request reports through its own action.
							Action action = new ActionBuilder().actionName(ACTION_GET_RES_FM_LIST).build();
							
							@Override
							public void onSuccess(final TrackList xMTrackList) {
								Log.i(TAG, "Get track list succeed! Size: " + xMTrackList.getTracks().size() + " Page/Total: " + xMTrackList.getCurrentPage() + " / " + xMTrackList.getTotalPage() + " TotalCount: " + xMTrackList.getTotalCount());
								
								List<Track> trackList = xMTrackList.getTracks();
								// A null or empty page posts the pull-up error action instead of
								// calling onHandled, so the lists and mGetTime stay unchanged. The
								// posted code is 1 for null and 13 for empty.
								if (trackList == null) {
									String errorDesc = "getTypeAlbumList onSuccess typeAlbumList is null !";
									Log.i(TAG, errorDesc);
									action.setErrorCode(1);
									AlbumDetailStore.this.getViewController().post(new ActionBuilder().actionName(AlbumDetailStore.ACTION_PULL_UP_ALBUM_MORE_DONE_ERROR).errorCode(1).build());
								} else if (trackList.size() == 0) {
									String errorDesc = "getTypeAlbumList onSuccess typeAlbumList is empty !";
									LogUtil.w(TAG, errorDesc);
									action.setErrorCode(2);
									AlbumDetailStore.this.getViewController().post(new ActionBuilder().actionName(AlbumDetailStore.ACTION_PULL_UP_ALBUM_MORE_DONE_ERROR).errorCode(13).build());
								} else {
									// The counter moves only after a non-empty page: loading page
									// 2 makes the next unreset request ask for page 3.
									mGetTime++;
									ArrayList<TrackResponse> albumResponses = new ArrayList<>();
									for (int i = 0; i < trackList.size(); i++) {
										TrackResponse trackResponse = new TrackResponse();
										Track track = trackList.get(i);
										trackResponse.setDataId(track.getDataId());
										trackResponse.setTrackTitle(track.getTrackTitle());
										trackResponse.setCoverUrlMiddle(track.getCoverUrlMiddle());
										trackResponse.setCoverUrlLarge(track.getCoverUrlLarge());
										trackResponse.setDuration(track.getDuration());
										// The track's album id and album title fill the type id
										// and type name.
										trackResponse.setTypeId(track.getAlbum().getAlbumId());
										trackResponse.setOrderPositon(track.getOrderPositon());
										trackResponse.setTypeName(track.getAlbum().getAlbumTitle());
										trackResponse.setTrackIntro(track.getTrackIntro());
										trackResponse.setPlayCount(track.getPlayCount());
										// The 32 play URL is preferred; the 64 one is used when
										// the 32 one is empty.
										if (!TextUtils.isEmpty(track.getPlayUrl32())) {
											trackResponse.setPlayUrl(track.getPlayUrl32());
										} else {
											trackResponse.setPlayUrl(track.getPlayUrl64());
										}
										albumResponses.add(trackResponse);
									}
									
									action.setResult(albumResponses);
									
									// The converted page reaches the second store listener through
									// onHandled.
									AlbumDetailController.this.onHandled(action);
								}
							}
							
							@Override
							public void onError(int errorCode, String errorMsg) {
								// A failure both posts the pull-up error action and hands the
								// failing action on, where the listener logs its code.
								LogUtil.e(TAG, "Get track list failed! Error code: " + errorCode + " Desc: " + errorMsg);
								action.setErrorCode(errorCode);
								AlbumDetailStore.this.getViewController().post(new ActionBuilder().actionName(AlbumDetailStore.ACTION_PULL_UP_ALBUM_MORE_DONE_ERROR).errorCode(errorCode).build());
								AlbumDetailController.this.onHandled(action);
							}
						});
					} else if (albumType == 3) {
						// Request parameters for kind 3 come from XimalayaConfig, built from the
						// album id and the current page counter.
						HashMap<String, String> otherTypeConfig = XimalayaConfig.getCustomizedAlbumTrackConfig(mAlbumId, mGetTime);
						CommonRequest.getCustomizedTrackColumDetail(otherTypeConfig, new IDataCallBack<CustomizedTrackColumnDetail>() {
							Action action = new ActionBuilder().actionName(ACTION_GET_RES_FM_LIST).build();
							
							@Override
							public void onSuccess(CustomizedTrackColumnDetail customizedTrackColumnDetail) {
								// A null detail only sets error 1 on the local action: nothing is
								// posted and nothing reaches onHandled.
								if (customizedTrackColumnDetail == null) {
									String errorDesc = "getCustomizedAlbumColumns onSuccess typeAlbumList is null !";
									Log.i(TAG, errorDesc);
									action.setErrorCode(1);
								} else {
									List<ColumnItems> realTrackList = customizedTrackColumnDetail.getColumnItemses();
									// A null or empty item list posts the pull-up error action,
									// with codes 1 and 13 as in the kind-1 branch.
									if (realTrackList == null) {
										String errorDesc = "getTypeAlbumList onSuccess typeAlbumList is null !";
										Log.i(TAG, errorDesc);
										action.setErrorCode(1);
										AlbumDetailStore.this.getViewController().post(new ActionBuilder().actionName(AlbumDetailStore.ACTION_PULL_UP_ALBUM_MORE_DONE_ERROR).errorCode(1).build());
									} else if (realTrackList.size() == 0) {
										String errorDesc = "getTypeAlbumList onSuccess typeAlbumList is empty !";
										Log.i(TAG, errorDesc);
										action.setErrorCode(2);
										AlbumDetailStore.this.getViewController().post(new ActionBuilder().actionName(AlbumDetailStore.ACTION_PULL_UP_ALBUM_MORE_DONE_ERROR).errorCode(13).build());
									} else {
										mGetTime++;
										ArrayList<TrackResponse> albumResponses = new ArrayList<>();
										for (int i = 0; i < realTrackList.size(); i++) {
											TrackResponse trackResponse = new TrackResponse();
											ColumnItems columnItems = realTrackList.get(i);
											trackResponse.setDataId(columnItems.getId());
											trackResponse.setTrackTitle(columnItems.getTitle());
											trackResponse.setCoverUrlMiddle(columnItems.getCoverUrlMiddle());
											trackResponse.setCoverUrlLarge(columnItems.getCoverUrlLarge());
											trackResponse.setTrackIntro(columnItems.getIntro());
											trackResponse.setPlayCount(columnItems.getPlayCount());
											trackResponse.setTrackIntro(columnItems.getIntro());
											Log.i("32752-AD", columnItems.isFinished() + "");
											trackResponse.setDuration(columnItems.getDuration());
											// Category id, content type (as text) and
											// included-track count stand in for the type id, type
											// name and episode count.
											trackResponse.setTypeId(columnItems.getCategoryId());
											trackResponse.setOrderPositon(columnItems.getOrderNum());
											trackResponse.setTypeName(columnItems.getContentType() + "");
											if (!TextUtils.isEmpty(columnItems.getPlayUrl32())) {
												trackResponse.setPlayUrl(columnItems.getPlayUrl32());
											} else {
												trackResponse.setPlayUrl(columnItems.getPlayUrl64());
											}
											trackResponse.setEpisodeCount(columnItems.getIncludeTrackCount());
											albumResponses.add(trackResponse);
										}
										
										action.setResult(albumResponses);
										AlbumDetailController.this.onHandled(action);
									}
								}
							}
							
							@Override
							public void onError(int errorCode, String errorMsg) {
								// As in kind 1, a failure is both posted as a pull-up error and
								// handed to onHandled.
								Log.i(TAG, "getTypeAlbumList onError errorCode : " + errorCode + " errorMsg : " + errorMsg);
								action.setErrorCode(errorCode);
								AlbumDetailStore.this.getViewController().post(new ActionBuilder().actionName(AlbumDetailStore.ACTION_PULL_UP_ALBUM_MORE_DONE_ERROR).errorCode(errorCode).build());
								AlbumDetailController.this.onHandled(action);
							}
							
						});
					}
					return true;
				}
			});
			
			addActionHandler(new AsyncHandler() {
				
				@Override
				public boolean canHandle(Action action) {
					return ACTION_GET_SELECT_RES_FM_LIST.equals(action.getActionName());
				}
				
				@Override
				public boolean handle(Action action) {
					// Arg 0 is a zero-based page index: 0 requests page 1 and 4 requests page 5.
					int pos = action.getIntArg(0);
					int pageNo = pos + 1;
					boolean isFinished = action.getBooleanArg(1);//true 升序
					int albumType = action.getIntArg(2);//1 专辑，3 合集
					
					// The lists are always cleared before sending. If the request fails or returns
					// nothing, the list stays empty until another load fills it.
					mResInfoList.clear();
					mResList.clear();
					mTrackList.clear();
					
					Map<String, String> map = new HashMap<>();
					map.put(EXTRA_KEY_ALBUM_ID, String.valueOf(mAlbumId));
					map.put("sort", isFinished ? XIMALAYA_SORT_ASC : XIMALAYA_SORT_DESC);
					map.put("page", String.valueOf(pageNo));
					if (albumType == 1) {
						// These callbacks fill in the incoming action itself rather than a new
						// one, and they post no pull-up error action.
						CommonRequest.getTracks(map, new IDataCallBack<TrackList>() {
							@Override
							public void onSuccess(final TrackList xMTrackList) {
								Log.i(TAG, "Get track list succeed! Size: " + xMTrackList.getTracks().size() + " Page/Total: " + xMTrackList.getCurrentPage() + " / " + xMTrackList.getTotalPage() + " TotalCount: " + xMTrackList.getTotalCount());
								
								List<Track> trackList = xMTrackList.getTracks();
								// A null or empty page sets an error code on the action but never
								// hands it to onHandled.
								if (trackList == null) {
									String errorDesc = "getTypeAlbumList onSuccess typeAlbumList is null !";
									Log.i(TAG, errorDesc);
									action.setErrorCode(1);
								} else if (trackList.size() == 0) {
									String errorDesc = "getTypeAlbumList onSuccess typeAlbumList is empty !";
									LogUtil.w(TAG, errorDesc);
									action.setErrorCode(2);
								} else {
									// This branch leaves mGetTime as it was, so a later unreset FM
									// load keeps its old page counter.
									ArrayList<TrackResponse> albumResponses = new ArrayList<>();
									for (int i = 0; i < trackList.size(); i++) {
										TrackResponse trackResponse = new TrackResponse();
										Track track = trackList.get(i);
										trackResponse.setDataId(track.getDataId());
										trackResponse.setTrackTitle(track.getTrackTitle());
										trackResponse.setCoverUrlMiddle(track.getCoverUrlMiddle());
										trackResponse.setCoverUrlLarge(track.getCoverUrlLarge());
										trackResponse.setDuration(track.getDuration());
										trackResponse.setTypeId(track.getAlbum().getAlbumId());
										trackResponse.setOrderPositon(track.getOrderPositon());
										trackResponse.setTypeName(track.getAlbum().getAlbumTitle());
										trackResponse.setTrackIntro(track.getTrackIntro());
										trackResponse.setPlayCount(track.getPlayCount());
										if (!TextUtils.isEmpty(track.getPlayUrl32())) {
											trackResponse.setPlayUrl(track.getPlayUrl32());
										} else {
											trackResponse.setPlayUrl(track.getPlayUrl64());
										}
										albumResponses.add(trackResponse);
									}
									
									action.setResult(albumResponses);
									AlbumDetailController.this.onHandled(action);
								}
							}
							
							@Override
							public void onError(int errorCode, String errorMsg) {
								LogUtil.e(TAG, "Get track list failed! Error code: " + errorCode + " Desc: " + errorMsg);
								// A failed request is handed to onHandled, where the listener logs
								// its code.
								action.setErrorCode(errorCode);
								AlbumDetailController.this.onHandled(action);
							}
						});
					} else if (albumType == 3) {
						// The chosen page number is used in place of mGetTime.
						HashMap<String, String> otherTypeConfig = XimalayaConfig.getCustomizedAlbumTrackConfig(mAlbumId, pageNo);
						CommonRequest.getCustomizedTrackColumDetail(otherTypeConfig, new IDataCallBack<CustomizedTrackColumnDetail>() {
							
							@Override
							public void onSuccess(CustomizedTrackColumnDetail customizedTrackColumnDetail) {
								if (customizedTrackColumnDetail == null) {
									String errorDesc = "getCustomizedAlbumColumns onSuccess typeAlbumList is null !";
									Log.i(TAG, errorDesc);
									// A null detail sets error 1 but is not handed on.
									action.setErrorCode(1);
								} else {
									List<ColumnItems> realTrackList = customizedTrackColumnDetail.getColumnItemses();
									if (realTrackList == null) {
										String errorDesc = "getTypeAlbumList onSuccess typeAlbumList is null !";
										Log.i(TAG, errorDesc);
										action.setErrorCode(1);
									} else if (realTrackList.size() == 0) {
										String errorDesc = "getTypeAlbumList onSuccess typeAlbumList is empty !";
										Log.i(TAG, errorDesc);
										action.setErrorCode(2);
									} else {
										// The page counter is set to the page after pageNo, since
										// this request uses pageNo rather than mGetTime. A later
										// ACTION_GET_RES_FM_LIST without a reset continues from
										// the page after the chosen one.
										mGetTime = pageNo + 1;
										ArrayList<TrackResponse> albumResponses = new ArrayList<>();
										for (int i = 0; i < realTrackList.size(); i++) {
											TrackResponse trackResponse = new TrackResponse();
											ColumnItems columnItems = realTrackList.get(i);
											trackResponse.setDataId(columnItems.getId());
											trackResponse.setTrackTitle(columnItems.getTitle());
											trackResponse.setCoverUrlMiddle(columnItems.getCoverUrlMiddle());
											trackResponse.setCoverUrlLarge(columnItems.getCoverUrlLarge());
											trackResponse.setTrackIntro(columnItems.getIntro());
											trackResponse.setPlayCount(columnItems.getPlayCount());
											trackResponse.setTrackIntro(columnItems.getIntro());
											trackResponse.setPlayCount(columnItems.getPlayCount());
											trackResponse.setDuration(columnItems.getDuration());
											trackResponse.setTypeId(columnItems.getCategoryId());
											trackResponse.setOrderPositon(columnItems.getOrderNum());
											trackResponse.setTypeName(columnItems.getContentType() + "");
											if (!TextUtils.isEmpty(columnItems.getPlayUrl32())) {
												trackResponse.setPlayUrl(columnItems.getPlayUrl32());
											} else {
												trackResponse.setPlayUrl(columnItems.getPlayUrl64());
											}
											trackResponse.setEpisodeCount(columnItems.getIncludeTrackCount());
											albumResponses.add(trackResponse);
										}
										
										action.setResult(albumResponses);
										AlbumDetailController.this.onHandled(action);
									}
								}
							}
							
							@Override
							public void onError(int errorCode, String errorMsg) {
								Log.i(TAG, "getTypeAlbumList onError errorCode : " + errorCode + " errorMsg : " + errorMsg);
								// The failure code reaches the store listener through onHandled.
								action.setErrorCode(errorCode);
								AlbumDetailController.this.onHandled(action);
							}
							
						});
					}
					return true;
				}
			});
			
			// Consumes the pull-up error action posted by the FM load callbacks; no state changes
			// here.
			addActionHandler(new SyncHandler() {
				@Override
				public boolean canHandle(Action action) {
					return ACTION_PULL_UP_ALBUM_MORE_DONE_ERROR.equals(action.getActionName());
				}
				
				@Override
				public boolean handle(Action action) {
					return true;
				}
			});
			
			addActionHandler(new SyncHandler() {
				@Override
				public boolean canHandle(Action action) {
					return TextUtils.equals(action.getActionName(), ACTION_CLICK_TO_PLAY_RES) || TextUtils.equals(action.getActionName(), ACTION_CLICK_TO_PUSH_RES);
				}
				
				@Override
				public boolean handle(Action action) {
					// Arg 0 is a position in the shown list. It is read from mResInfoList, whose
					// order matches mResList.
					int pos = action.getIntArg(0);
					LogUtil.d(TAG, "Get pos: " + pos);
					
					ResInfo resInfo = null;
					// An empty list or an out-of-range position gives error -1: with 10 entries,
					// pos 10 or -1 fails and pos 9 returns the last entry.
					if (mResInfoList != null && !mResInfoList.isEmpty() && pos >= 0 && pos < mResInfoList.size()) {
						resInfo = mResInfoList.get(pos);
						LogUtil.d(TAG, "Get res: " + resInfo);
					}
					
					if (resInfo == null) {
						action.setErrorCode(-1);
					} else {
						action.setResult(resInfo);
					}
					
					return true;
				}
			});
			
			addActionHandler(new SyncHandler() {
				@Override
				public boolean canHandle(Action action) {
					return TextUtils.equals(action.getActionName(), ACTION_CLICK_TO_PLAY_RES_FM) || TextUtils.equals(action.getActionName(), ACTION_CLICK_TO_PUSH_RES_FM);
				}
				
				@Override
				public boolean handle(Action action) {
					// The position is read from mTrackList, which FM loads keep in the same order
					// as the shown list.
					int pos = action.getIntArg(0);
					LogUtil.d(TAG, "Get pos: " + pos);
					
					TrackResponse trackResponse = null;
					// Out-of-range positions give error -1, as in the handler above.
					if (mTrackList != null && !mTrackList.isEmpty() && pos >= 0 && pos < mTrackList.size()) {
						trackResponse = mTrackList.get(pos);
						LogUtil.d(TAG, "Get TrackResponse: " + trackResponse);
					}
					
					if (trackResponse == null) {
						action.setErrorCode(-1);
					} else {
						// The album id goes back as a long result under EXTRA_KEY_ALBUM_ID,
						// alongside the track.
						action.putLongResult(EXTRA_KEY_ALBUM_ID, mAlbumId);
						action.setResult(trackResponse);
					}
					
					return true;
				}
			});
		}
	}
	
}
