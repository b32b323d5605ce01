/*
 * Loads the videos of one album for display. The view controller's async handler answers a
 * get_video_list action by requesting the album's videos through RearModuleProxy. When the
 * response arrives, it passes a new action carrying either the result list or the error code to
 * onHandled. The store listens for actions with that name, rebuilds its item list from each
 * VideoInfo and notifies observers. getVideoList returns the same list instance throughout.
 */
package com.lorreno.x.robot.phone.rear.iqiyi;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.TextUtils;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.store.StoreEx;
import com.lorreno.controller.viewcontroller.BaseViewController;
import com.lorreno.controller.viewcontroller.ViewControllerEx;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.ResInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.VideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.rear.RearModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;

import java.util.ArrayList;

public class IQiyiVideoStore extends StoreEx implements IiQiyiViewData {
	private static final String TAG = "29060-" + IQiyiVideoStore.class.getSimpleName();

	public static final String ACTION_GET_VIDEO_LIST = "get_video_list";

	private long mAlbumId;
	private int mType;
	private int mSource;

	private ArrayList<VideoInfo> mVideoInfoList;
	private ArrayList<IQiyiVideoItem> mVideoItemList;

	public IQiyiVideoStore(long albumId, int type, int source) {
		super();
		mAlbumId = albumId;
		mType = type;
		mSource = source;

		// The list is created here and never reassigned, so getVideoList never returns null, even
		// before the first load.
		mVideoItemList = new ArrayList<>();

		addActionListener(new DefaultActionListener() {

			@Override
			public boolean isListening(Action action) {
				return TextUtils.equals(action.getActionName(), ACTION_GET_VIDEO_LIST);
			}

			@Override
			public boolean onHandled(Action action) {
				if (!action.hasError()) {
					// A null result leaves the old items in place, but observers are still
					// notified below.
					mVideoInfoList = (ArrayList<VideoInfo>) action.getResult();
					if (mVideoInfoList != null) {
						LogUtil.d(TAG, "list size: " + mVideoInfoList.size());
						// The list is cleared and refilled in place, so anyone holding the list
						// from getVideoList sees the new contents.
						mVideoItemList.clear();
						for (VideoInfo videoInfo : mVideoInfoList) {
							IQiyiVideoItem item = new IQiyiVideoItem(videoInfo);
							mVideoItemList.add(item);
						}
					}
					notifyDataChanged();
				} else {
					// On error only the code is logged; the item list keeps its previous contents
					// and no notification is sent.
					LogUtil.e(TAG, "Error code: " + action.getErrorCode());
				}
				return true;
			}
		});
	}

	private class ViewController extends ViewControllerEx {

		public ViewController() {
			addActionHandler(new AsyncHandler() {

				@Override
				public boolean canHandle(Action action) {
					return TextUtils.equals(action.getActionName(), ACTION_GET_VIDEO_LIST);
				}

				@SuppressLint("HandlerLeak")
				@Override
				public boolean handle(Action action) {
					// The request is asynchronous: handle returns true at once, and the result
					// arrives later in handleBusiness.
					RearModuleProxy.getInstance().asyncGetAlbumVideoList(mAlbumId, "all",
							new XHandler() {
								@Override
								public void handleBusiness(Message msg) {
									// Each response builds a fresh action with the same name
									// instead of reusing the incoming one.
									Action action = new ActionBuilder().actionName(ACTION_GET_VIDEO_LIST).build();
									// what == 1 marks a successful request
									if (msg.what == HandleMessageCode.HMC_SUCCESS) {
										ArrayList<ResInfo> list = (ArrayList<ResInfo>)msg.obj;
										action.setResult(list);
									} else {
										// On failure, msg.arg1 becomes the error code that the
										// store listener logs.
										action.setErrorCode(msg.arg1);
									}
									ViewController.this.onHandled(action);
								}
							});
					return true;
				}
			});

		}

	}

	@Override
	public BaseViewController createViewController() {
		return new ViewController();
	}

	@Override
	public ArrayList<IQiyiVideoItem> getVideoList() {
		return mVideoItemList;
	}
}
