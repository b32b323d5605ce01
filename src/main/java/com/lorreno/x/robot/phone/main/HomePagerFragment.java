/*
 * Drives the home screen: it fills a pull-to-refresh list with six fixed section views, turns
 * their clicks into named actions posted to a HomePagerStore, and reacts to the results through
 * listeners registered in onCreate and through the HomePagerViewChanged refresh callbacks
 * implemented below. Pushing content to a device goes through a separate PushDevicesStore, whose
 * get_device_list answers choose between a toast, a direct push and a device picker. One
 * MediaPlayer, created in onCreate and released in onDestroy, plays both advice and course audio,
 * and mAudioPlayController marks which view currently owns it. onCreate must run before
 * onViewCreated, because the view setup posts the first data load to the store that onCreate
 * creates.
 */
package com.lorreno.x.robot.phone.main;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.ResInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.AdviceResource;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.Article;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyTodayResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BannerResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DevlepmentInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.GrowupVideos;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.RecommendInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.Schedule;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.Statistics;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.activity.activityintroduction.ActivityIntroductionActivity;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.common.LCAlertDialog;
import com.lorreno.x.robot.phone.common.cloudAlbum.CloudActivity;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.robot.phone.home.HomeAudioPlayController;
import com.lorreno.x.robot.phone.home.HomePagerAdapter;
import com.lorreno.x.robot.phone.home.HomePagerStore;
import com.lorreno.x.robot.phone.home.HomePagerViewChanged;
import com.lorreno.x.robot.phone.home.HomeStatDetailActivity;
import com.lorreno.x.robot.phone.home.HomeTodayClassScheduleIqiyiPlayerActivity;
import com.lorreno.x.robot.phone.home.HomeTodayRearAdapter;
import com.lorreno.x.robot.phone.home.TodayCourseAdapter;
import com.lorreno.x.robot.phone.home.WonderfulDayVideoPlayActivity;
import com.lorreno.x.robot.phone.home.view.HomePagerHeaderView;
import com.lorreno.x.robot.phone.home.view.HomeTodayCourseView;
import com.lorreno.x.robot.phone.rear.XBanner;
import com.lorreno.x.robot.phone.rear.device.PushDevicesStore;
import com.lorreno.x.robot.phone.rear.device.SelectPushDeviceDialogFragment;
import com.lorreno.x.robot.phone.rear.knowledge.KnowledgeDetailActivity;
import com.lorreno.x.robot.phone.view.HomeBannerView;
import com.lorreno.x.robot.phone.view.HomeSmallLabelView;
import com.lorreno.x.robot.phone.view.HomeTodayAdviceView;
import com.lorreno.x.robot.phone.view.HomeWonderfulDayView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 *
 */
public class HomePagerFragment extends BaseFragment implements View.OnClickListener, XBanner.OnItemClickListener,
	HomePagerViewChanged, AdapterView.OnItemClickListener, MediaPlayer.OnPreparedListener,
	MediaPlayer.OnCompletionListener, TodayCourseAdapter.ClassScheduleHandle, MediaPlayer.OnErrorListener {

    private static final String TAG = "25837-" + HomePagerFragment.class.getSimpleName();
    /**
     * The banner click listener compares these values with the REAR_BANNER_TYPE extra of the
     * result Intent to pick the target screen. A missing extra reads as 0, which is the article
     * type.
     */
    private static int BANNER_ARTICLE_TYPE = 0;
    private static int BANNER_WEBPAGE_TYPE = 1;
    private static int BANNER_ACTIVITY_TYPE = 2;

    private PullToRefreshListView mHomePagerLv;
    private HomePagerHeaderView mHeaderView;
    private HomePagerAdapter mHomePagerAdapter;

    private ListView mTodayRearListView;
    private HomeTodayRearAdapter mTodayRearAdapter;
    private SelectPushDeviceDialogFragment mSelectPushDeviceDialogFragment;
    /**
     * Controller of the view whose audio currently uses adviceMediaPlayer. It is replaced when a
     * course row or the advice button takes over playback.
     */
    private HomeAudioPlayController mAudioPlayController;
    private HomeWonderfulDayView mWonderfulDayView;
    private HomeSmallLabelView smallLabelView;
    private HomeBannerView homeBanner;
    private NoDevicesCallBack noDevicesCallBack;
    private HomePagerStore homePagerStore;
    private PushDevicesStore pushDevicesStore;

    /**
     * Single player shared by advice audio and course audio. Its prepared, error and completion
     * callbacks all come back to this fragment.
     */
    private MediaPlayer adviceMediaPlayer;

    /**
     * Implemented by the host and called from the take-home click listener. The reference is
     * dropped in onDestroy.
     */
    public interface NoDevicesCallBack {
	void toAccompany();
    }

    public void setNoDevicesCallBack(NoDevicesCallBack noDevicesCallBack) {
	this.noDevicesCallBack = noDevicesCallBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	homePagerStore = new HomePagerStore();
	// Registers this fragment as the store's HomePagerViewChanged target, which is where the
	// refresh methods further down come from.
	homePagerStore.registerViewChange(this);

	// Posted on pull-down refresh. It stops the current controller and the shared player so that
	// audio does not keep running over the reloaded sections.
	homePagerStore.addActionListener(new DefaultStoreListener() {
	    @Override
	    public boolean isListening(Action action) {
		return "lorreno.action.home.ACTION_HOME_PAGER_CLOSE_AUDIO".equals(action
			.getActionName());
	    }

	    @Override
	    public boolean onHandled(Action action) {
		Log.d("25837", "ACTION_HOME_PAGER_CLOSE_AUDIO ->");
		if (mAudioPlayController != null) {
		    mAudioPlayController.cancelPlay();
		    mHomePagerAdapter.stopAudioPlay(3);
		}
                if(adviceMediaPlayer != null && adviceMediaPlayer.isPlaying()){
                    adviceMediaPlayer.stop();
                }
		return true;
	    }
	});

	homePagerStore.addActionListener(new DefaultStoreListener() {

	    @Override
	    public boolean isListening(Action action) {
		return "lorreno.action.home.ACTION_HOME_PAGER_TODAY_REPORT_CLICK".equals(action
			.getActionName());
	    }

	    @Override
	    public boolean onHandled(Action action) {
		Log.d("25837", "ACTION_HOME_PAGER_TODAY_REPORT_CLICK ->");
		if (!action.hasError()) {
		    // The store builds the Intent with its extras; this side only sets the target class.
		    Intent intent = (Intent) action.getResult();
		    if (intent != null) {
			intent.setClass(getActivity(), HomeStatDetailActivity.class);
			startActivity(intent);
		    }
		} else {
		    Log.d("25837", "ACTION_HOME_PAGER_TODAY_REPORT_CLICK has error");
		}
		return true;
	    }
	});

	homePagerStore.addActionListener(new DefaultStoreListener() {

	    @Override
	    public boolean isListening(Action action) {
		return "lorreno.action.home.ACTION_HOME_PAGER_TAKE_HOME_CLICK".equals(action
			.getActionName());
	    }

	    @Override
	    public boolean onHandled(Action action) {
		if (!action.hasError() && noDevicesCallBack != null) {
		    noDevicesCallBack.toAccompany();
		}
		return true;
	    }
	});

	homePagerStore.addActionListener(new DefaultStoreListener() {
	    @Override
	    public boolean isListening(Action action) {
		return "lorreno.action.home.ACTION_HOME_PAGER_WONDERFUL_DAY_CLICK".equals(action
			.getActionName());
	    }

	    @Override
	    public boolean onHandled(Action action) {

		// Argument 2 comes from the wonderful_more click, which showed a loading indicator in
		// onClick. So only that path hides it, and it does so even on error.
		if (action.getIntArg(0) == 2) {
		    dissmissLoading();
		}

		if (!action.hasError()) {
		    Intent intent = (Intent) action.getResult();
		    if (intent != null) {
			// Argument 2 opens the cloud album and 3 starts the Intent exactly as the store built
			// it. 0 and 1 (the current-day and earlier-day tiles) open the video player for a
			// result, so a RESULT_OK reloads this section in onActivityResult.
			if (action.getIntArg(0) == 2) {
			    MobclickAgent.onEvent(getActivity(),
				    "MobClick_Shouye_Jincaiyitianchakangenduo");
			    intent.setClass(getActivity(), CloudActivity.class);
			    startActivity(intent);
			} else if (action.getIntArg(0) == 3) {
			    startActivity(intent);
			} else {
			    MobclickAgent.onEvent(getActivity(), "MobClick_Shouye_Jincaiyitian");
			    intent.setClass(getActivity(), WonderfulDayVideoPlayActivity.class);
			    startActivityForResult(intent, LCConstant.REQUEST_CODE_DELETE_GROWUP_VIDEO);
			}
		    } else {
			// Only for the cloud-album argument is a null result shown, as a permission message.
			// Other arguments ignore a null result.
			if (action.getIntArg(0) == 2) {
			    toast(R.string.have_not_permission);
			}
		    }
		}
		return true;
	    }
	});

	homePagerStore.addActionListener(new DefaultStoreListener() {

	    @Override
	    public boolean isListening(Action action) {
		return "lorreno.action.home.ACTION_HOME_PAGER_BANNER_ITEM_CLICK".equals(action
			.getActionName());
	    }

	    @Override
	    public boolean onHandled(Action action) {
		if (!action.hasError()) {
		    Intent intent = (Intent) action.getResult();
		    if (intent != null) {
			// Missing extras default to type 0 and id 0, so an Intent without them is routed as an
			// article.
			int type = intent.getIntExtra("REAR_BANNER_TYPE", 0);
			long id = intent.getLongExtra("REAR_BANNER_RESID", 0L);
			if (type == BANNER_ARTICLE_TYPE) {
			    Log.i(TAG, "current:article_type -> KnowledgeDetailActivity");
			    intent.putExtra("article_id", id);
			    intent.setClass(getActivity(), KnowledgeDetailActivity.class);
			} else if (type == BANNER_WEBPAGE_TYPE) {

			} else if (type == BANNER_ACTIVITY_TYPE) {
			    Log.i(TAG, "current: activity_type -> " + "ActivityIntroductionActivity");
			    intent.putExtra("extra_key_activity_id", id);
			    intent.setClass(getActivity(), ActivityIntroductionActivity.class);
			}
			startActivity(intent);
		    }
		}
		return true;
	    }
	});

	homePagerStore.addActionListener(new DefaultStoreListener() {

	    @Override
	    public boolean isListening(Action action) {
		// Ignores the action while detached, because the handler needs getActivity for the target
		// class.
		if (getActivity() == null) {
		    return false;
		}
		return "lorreno.action.home.ACTION_HOME_PAGER_TABLOID_ITEM_CLICK".equals(action
			.getActionName());
	    }

	    @Override
	    public boolean onHandled(Action action) {
		if (!action.hasError()) {
		    Log.i(TAG, "Will go to KnowledgeDetailActivity...");
		    Intent intent = (Intent) action.getResult();
		    if (intent != null) {
			intent.setClass(getActivity(), KnowledgeDetailActivity.class);
			startActivity(intent);
		    }
		}
		return true;
	    }
	});

	homePagerStore.addActionListener(new DefaultStoreListener() {
	    @Override
	    public boolean isListening(Action action) {
		if (getActivity() == null) {
		    return false;
		}
		return "lorreno.action.index.ACTION_GET_BATTERY_LEVEL_DATA_ACTION"
			.equals(action.getActionName());
	    }

	    @Override
	    public boolean onHandled(Action action) {
		if (!action.hasError()) {
		    Log.i(TAG, "GET BATTERY LEVEL");
		    // The result is unboxed, so this action must carry an Integer result.
		    int level = (Integer) action.getResult();
		    if (mHeaderView != null) {
			mHeaderView.displayMonitorBattery(level);
		    }
		}
		return true;
	    }
	});

	homePagerStore.addActionListener(new DefaultStoreListener() {
	    @Override
	    public boolean isListening(Action action) {
		if (getActivity() == null) {
		    return false;
		}
		return "lorreno.action.home.ACTION_HOME_PAGER_MEDIA_CONTROL_CLICK".equals(action
			.getActionName());
	    }

	    @Override
	    public boolean onHandled(Action action) {
                // Argument 1 comes from the advice play button in state 1 and carries an audio
                // URL. Argument 2 comes from the advice push button and carries a ResInfo.
                int type = action.getIntArg(0);
		if (!action.hasError()) {
		    Log.i(TAG, "ACTION_HOME_PAGER_MEDIA_CONTROL_CLICK");
                    if(1 == type){
                        String url = (String) action.getResult();
                        try {
                            // reset returns the shared player to an idle state before the new
                            // source is set. prepareAsync returns at once, and playback begins in
                            // onPrepared.
                            adviceMediaPlayer.reset();
                            adviceMediaPlayer.setDataSource(url);
                            adviceMediaPlayer.setLooping(false);
                            adviceMediaPlayer.prepareAsync();
                            // The controller and adapter are moved to state 2 now, because
                            // onPrepared starts the player only while the controller is in state
                            // 2.
                            if(mAudioPlayController != null){
                                mAudioPlayController.toPlayState();
                                mHomePagerAdapter.updatePlayState(2, 2);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ResInfo resInfo = (ResInfo) action.getResult();
                        // Hands the resource to the device store, which starts the same device
                        // lookup that onPush uses for course rows.
                        pushDevicesStore.getViewController().post(
                            new ActionBuilder().actionName("get_device_list").args(resInfo).build());
                    }
		}
		return true;
	    }
	});

	// Created after the home-store listeners. The media-control listener above reaches it only
	// when an action is handled, which is after onCreate has finished.
	pushDevicesStore = new PushDevicesStore();
	pushDevicesStore.addStoreListener(new DefaultStoreListener() {

	    @Override
	    public boolean isListening(Action action) {
		// The three answers to a get_device_list request, told apart by action name.
		return action.getActionName().equals("no_device")
			|| action.getActionName().equals("only_one_device")
			|| action.getActionName().equals("many_device");
	    }

	    @Override
	    public boolean onHandled(Action action) {
		// Each answer first hides any loading indicator shown before the lookup.
		dissmissLoading();
		LogUtil.d("25837", "ACTION_PUSH_TO_DEVICE onHandled action name : " + action.getActionName());
		switch (action.getActionName()) {
		case "no_device":
		    // Error code 1 and any negative code give two different ability messages. Code 0 or
		    // any other positive code means no device was found.
		    if (action.getErrorCode() == 1) {
			toast(R.string.media_play_avpush_ability_error);
		    } else if(action.getErrorCode() < 0) {
			toast(R.string.rear_push_mini_no_ability);
		    } else {
			toast(R.string.have_no_device);
		    }
		    break;
		case "only_one_device":
		    if (!Utils.isNetworkAvailable(getActivity().getApplicationContext())) {
			toast(R.string.common_net_connect);
		    } else {
			// With a single device, the push goes straight to list position 0 without asking the
			// user.
			int pos = 0;
			showLoading();
			pushDevicesStore.getViewController().post(
				new ActionBuilder().actionName("push_to_device")
					.args(pos).build());
		    }
		    break;

		case "many_device":
		    // A new picker is built for each answer from the store's current device list and
		    // resource title.
		    mSelectPushDeviceDialogFragment = SelectPushDeviceDialogFragment.newInstance(
			    pushDevicesStore.getDeviceList(), pushDevicesStore.getResTitle());
		    mSelectPushDeviceDialogFragment
			    .setOnItemClickListener(new SelectPushDeviceDialogFragment.OnItemClickListener() {

				@Override
				public void onSelected(int position) {
				    LogUtil.d("25837", "mSelectPushDeviceDialogFragment onSelected position : "
					    + position);
				    // checkClickEvent rejects fast repeated taps and the offline state. In those
				    // cases nothing is posted and the dialog stays open.
				    if (checkClickEvent()) {
					showLoading();
					pushDevicesStore
						.getViewController()
						.post(new ActionBuilder()
							.actionName("push_to_device")
							.args(position).build());
					mSelectPushDeviceDialogFragment.dismiss();
				    }
				}
			    });
		    if (mSelectPushDeviceDialogFragment != null
			    && !mSelectPushDeviceDialogFragment.isAdded()
			    && !mSelectPushDeviceDialogFragment.isShowing()) {
			mSelectPushDeviceDialogFragment.show(getActivity().getSupportFragmentManager());
		    }
		    break;
		default:
		    return false;
		}
		return true;
	    }
	});

	pushDevicesStore.addStoreListener(new DefaultStoreListener() {
	    @Override
	    public boolean isListening(Action action) {
		return TextUtils.equals(action.getActionName(), "push_to_device");
	    }

	    @Override
	    public boolean onHandled(Action action) {
		dissmissLoading();
		// On error, a nonzero integer result combined with a negative error code is itself a
		// string resource id and is shown as the toast. Any other error shows the generic
		// connection-failure message.
		boolean hasError = action.hasError();
		LogUtil.d("25837", "ACTION_PUSH_TO_DEVICE onHandled action has error : " + hasError + " action errorCode : "
			+ action.getErrorCode() + " action result : " + action.getIntResult());
		if (hasError) {
		    int tipStrRes = action.getIntResult();
		    if (tipStrRes != 0 && action.getErrorCode() < 0) {
			if(action.getErrorCode() < 0){
			    toast(tipStrRes);
			}else {
			    toast(R.string.common_network_connect_fail);
			}
		    } else {
			toast(R.string.common_network_connect_fail);
		    }
		} else {
		    // Without error, results 1 to 5 each pick a dialog title (for example 3 gives the
		    // playing-game title) whose confirm button forces the push. Any other value is a plain
		    // success.
		    int errorType = action.getIntResult();
		    if (errorType == 1) {
			showInterceptDialog(R.string.rear_push_robot_watching_cartoon);
		    } else if (errorType == 2) {
			showInterceptDialog(R.string.rear_push_robot_listening_story);
		    } else if (errorType == 3) {
			showInterceptDialog(R.string.rear_push_robot_playing_game);
		    } else if (errorType == 4) {
			showInterceptDialog(R.string.rear_push_robot_dancing);
		    } else if (errorType == 5) {
			showInterceptDialog(R.string.rear_push_robot_playing_web);
		    } else {
			toast(R.string.rear_push_succeed);
		    }
		}
		return true;
	    }
	});

	pushDevicesStore.addStoreListener(new DefaultStoreListener() {
	    @Override
	    public boolean isListening(Action action) {
		// Answer to the forced push sent from the confirm button of the dialog built in
		// showInterceptDialog.
		return TextUtils.equals(action.getActionName(), "ACTION_PUSH_TO_DEVICE_BY_FORCE");
	    }

	    @Override
	    public boolean onHandled(Action action) {
		dissmissLoading();
		boolean hasError = action.hasError();
		LogUtil.d("25837", "ACTION_PUSH_TO_DEVICE_BY_FORCE onHandled action has error : " + hasError + " action errorCode : "
			+ action.getErrorCode() + " action result : " + action.getIntResult());
		if (hasError) {
		    int tipStrRes = action.getIntResult();
		    // Same error rule as the normal push, but the fallback message is the push-failed
		    // string.
		    if (tipStrRes != 0 && action.getErrorCode() < 0) {
			toast(tipStrRes);
		    } else {
			toast(R.string.rear_push_failed);
		    }
		} else {
		    toast(R.string.rear_push_succeed);
		}
		return true;
	    }
	});

        // STREAM_MUSIC routes this player's output to the media volume. The three listeners are
        // this fragment's onPrepared, onError and onCompletion.
        adviceMediaPlayer = new MediaPlayer();
        adviceMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        adviceMediaPlayer.setOnPreparedListener(this);
        adviceMediaPlayer.setOnErrorListener(this);
        adviceMediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	return inflater.inflate(R.layout.fragment_home_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);
	// The header must exist before initHomePagerLv adds it to the list. The list must exist before
	// initListViewData sets its adapter and posts the first load.
	initHeaderView();
	initHomePagerLv(view);
	initListViewData();
    }

    @Override
    public void onAttach(Activity activity) {
	super.onAttach(activity);
	Log.d(TAG, "onAttach");
    }

    @Override
    public void onPause() {
        // Only a controller in state 2 is paused when the fragment pauses; controllers in other
        // states are left as they are.
        if (mAudioPlayController != null &&
            mAudioPlayController.getPlayState() == 2){
            adviceMediaPlayer.pause();
            mAudioPlayController.toPauseState();

            // For source type 1, the course view is synced with the new state and the list
            // redrawn. Otherwise mAudioPlayController is replaced by the advice view, which is
            // also moved to its pause state.
            if(mAudioPlayController.getSourceType() == 1){
                HomeTodayCourseView todayCourseView = mHomePagerAdapter.getTodayCourseView();
                if(todayCourseView != null) {
                    todayCourseView.updatePlayState(mAudioPlayController.getPlayState());
                    mHomePagerAdapter.notifyDataSetChanged();
                }
            } else {
                mAudioPlayController = mHomePagerAdapter.getTodayAdviceView();
                if(mAudioPlayController != null) {
                    mAudioPlayController.toPauseState();
                }
            }
        }
	super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes hidden, the player is reset, dropping its source, and the adapter
        // stops audio for the current source type. mAudioPlayController itself is kept.
        if(!isVisibleToUser && mAudioPlayController != null){
            if(adviceMediaPlayer != null) {
                adviceMediaPlayer.reset();
            }
            mHomePagerAdapter.stopAudioPlay(mAudioPlayController.getSourceType());
        }
    }

    @Override
    public void onDetach() {
	super.onDetach();
    }

    @Override
    public void onDestroy() {

	// Teardown order: detach this fragment from the store and clear it, stop and release the
	// player, drop the host callback, and finally remove the store from LCController.
	if (homePagerStore != null) {
	    homePagerStore.unregisterViewChange();
	    homePagerStore.clear();
	}

	if (adviceMediaPlayer != null){
            adviceMediaPlayer.stop();
            adviceMediaPlayer.release();
            adviceMediaPlayer = null;
        }

	if (noDevicesCallBack != null){
            noDevicesCallBack = null;
        }

	LCController.removeStore(homePagerStore);
	super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	LogUtil.d(TAG, "requestCode: " + requestCode + " resultCode:" + resultCode);
	// Only the growup-video request is expected. RESULT_OK from the video player reloads the
	// wonderful-day data; any other result leaves it unchanged.
	switch (requestCode) {
	case LCConstant.REQUEST_CODE_DELETE_GROWUP_VIDEO:
	    if (resultCode == Activity.RESULT_OK) {
		homePagerStore.postActionGetWonderfulDay();
	    }
	    break;
	default:
	    LogUtil.w(TAG, "Wrong request code: " + requestCode);
	}
    }

    @Override
    public void onClick(View v) {
	Log.i(TAG, "onClick  -> " + v);
	// Fast repeated taps are dropped before any other check.
	if (Utils.isFastDoubleClick()) {
	    return;
	}

	// isAdviceToPlay is true for every view except the advice play button, and for that button
	// only while its view is in state 1. So a network connection is required for every click
	// except pausing or resuming advice audio.
	if(!Utils.isNetworkAvailable(getActivity()) && isAdviceToPlay(v.getId())){
	    Log.i(TAG, "Network is not available!");
	    toast(R.string.common_net_connect);
	    return;
	}

	if (v == null) {
	    return;
	}
	int id = v.getId();
	Action clickAction;
	switch (id) {
	case R.id.today_notify:
	    Log.i("25837", "onClick  today_notify");
	    MobclickAgent.onEvent(getActivity(), "MobClick_Shouye_Tongjixianqin_Jinribaogao");
	    clickAction = new ActionBuilder().actionName("lorreno.action.home.ACTION_HOME_PAGER_TODAY_REPORT_CLICK").build();
	    break;
	case R.id.no_dev_toast:
	    clickAction = new ActionBuilder().actionName("lorreno.action.home.ACTION_HOME_PAGER_TAKE_HOME_CLICK").build();
	    break;
	// The wonderful-day tiles share one action and differ only by argument: 0 for the current day,
	// 1 for earlier days, 2 for more, and 3 for the no-device image. The listener in onCreate
	// routes on that argument.
	case R.id.earlier_day_layout:
	    clickAction = new ActionBuilder().actionName("lorreno.action.home.ACTION_HOME_PAGER_WONDERFUL_DAY_CLICK")
		    .args(1).build();
	    break;
	case R.id.current_day_layout:
	    clickAction = new ActionBuilder().actionName("lorreno.action.home.ACTION_HOME_PAGER_WONDERFUL_DAY_CLICK")
		    .args(0).build();
	    break;
	case R.id.wonderful_more:
	    // The loading indicator shown here is hidden by the wonderful-day listener, which hides it
	    // only for argument 2.
	    showLoading();
	    clickAction = new ActionBuilder().actionName("lorreno.action.home.ACTION_HOME_PAGER_WONDERFUL_DAY_CLICK")
		    .args(2).build();
	    break;
	case R.id.no_device_img:
	    clickAction = new ActionBuilder().actionName("lorreno.action.home.ACTION_HOME_PAGER_WONDERFUL_DAY_CLICK")
		    .args(3).build();
	    break;
        case R.id.today_advice_play:
            // If course audio (source type 1) currently holds the player, it is stopped and its
            // view reset before the advice view takes over.
            if(mAudioPlayController != null &&
                mAudioPlayController.getSourceType() == 1){
                mHomePagerAdapter.stopAudioPlay(1);
                if(adviceMediaPlayer.isPlaying()){
                    adviceMediaPlayer.stop();
                }
            }

            mAudioPlayController = mHomePagerAdapter.getTodayAdviceView();
            Log.i("25837", "today_advice_play state=" + mAudioPlayController.getPlayState());
	    // State 1 posts a media-control action that loads the advice URL. State 2 pauses the
	    // player, and any other state resumes it; both of these return without posting.
	    if (mAudioPlayController.getPlayState() == 1) {
		clickAction = new ActionBuilder().actionName("lorreno.action.home.ACTION_HOME_PAGER_MEDIA_CONTROL_CLICK")
			.args(1).build();
	    } else if(mAudioPlayController.getPlayState() == 2){
                adviceMediaPlayer.pause();
                mAudioPlayController.toPauseState();
                return;
            } else {
                MobclickAgent.onEvent(getActivity(), "MobClick_Shouye_Jinrituijian_Aoerfuyinyuedebofan");
                adviceMediaPlayer.start();
                mAudioPlayController.toPlayState();
                return;
            }
	    break;
        case R.id.today_advice_push_btn:
            MobclickAgent.onEvent(getActivity(), "MobClick_Shouye_Jinrituijian_Aoerfuyinyuedetuisong");
            clickAction = new ActionBuilder().actionName("lorreno.action.home.ACTION_HOME_PAGER_MEDIA_CONTROL_CLICK")
                .args(2).build();
            break;
	default:
	    return;
	}
	// Each case that breaks out of the switch has assigned clickAction; the others return first.
	homePagerStore.post(clickAction);
    }

    private boolean isAdviceToPlay(int id) {
	// Example: a tap on the advice button while its view is in state 2 returns false here, so the
	// offline check lets the pause through.
	return id !=  R.id.today_advice_play || mHomePagerAdapter.getTodayAdviceView().getPlayState() == 1;
    }

    private void initListViewData() {
	// The six section views are added in this order: wonderful day, small labels, banner, today's
	// articles, course schedule, advice. Only the wonderful-day, banner, article and advice views
	// get this fragment as a click target here.
	List<View> datas = new ArrayList<View>();
	mWonderfulDayView = new HomeWonderfulDayView(getActivity());
	mWonderfulDayView.setChildOnClickListener(this);
	datas.add(mWonderfulDayView);

	smallLabelView = new HomeSmallLabelView(getActivity());
	datas.add(smallLabelView);

	homeBanner = new HomeBannerView(getActivity());
	homeBanner.setBannerOnItemClickListener(this);
	datas.add(homeBanner);

	// The article list is a ListView nested inside a row of the outer list. Its item clicks arrive
	// at onItemClick(AdapterView, View, int, long).
	View todayRearView = LayoutInflater.from(getActivity()).inflate(R.layout.home_today_rear_layout, null);
	mTodayRearListView = (ListView) todayRearView.findViewById(R.id.today_rear_list);
	mTodayRearAdapter = new HomeTodayRearAdapter(getActivity());
	mTodayRearListView.setAdapter(mTodayRearAdapter);
	mTodayRearListView.setOnItemClickListener(this);

	datas.add(todayRearView);

	HomeTodayCourseView todayCourseView = new HomeTodayCourseView(getActivity());
	datas.add(todayCourseView);

        HomeTodayAdviceView todayAdviceView = new HomeTodayAdviceView(getActivity());
        todayAdviceView.setViewOnClickListener(this);
        datas.add(todayAdviceView);

	initData(datas);
    }

    private void initData(List<View> data) {

	// This fragment implements TodayCourseAdapter.ClassScheduleHandle, whose onAudioPlay,
	// onVideoPlay and onPush handlers are defined below.
	mHomePagerAdapter = new HomePagerAdapter(getActivity(), this);
	mHomePagerAdapter.setItemHandle(this);
	mHomePagerAdapter.setDatas(data);
	mHomePagerLv.setAdapter(mHomePagerAdapter);

        mHomePagerLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("25837", "mHomePagerLv onItemClick position="+position);
            }
        });

	// The first load is posted only after the adapter holds the section views, because the refresh
	// callbacks write into those views.
	homePagerStore.post(new ActionBuilder().actionName("lorreno.action.home.ACTION_GET_HOMEPAGE_DATA").args(homePagerStore.getBabyId())
		.build());
    }

    private void initHomePagerLv(View v) {
	mHomePagerLv = (PullToRefreshListView) v.findViewById(R.id.home_pager_pull_to_refresh);
	// Only pulling from the start is enabled, which is why onPullUpToRefresh is empty.
	mHomePagerLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        ListView lv = mHomePagerLv.getRefreshableView();
	lv.addHeaderView(mHeaderView);
	mHomePagerLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
	    @Override
	    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		// When offline, the refresh spinner is still closed after 1000 ms, so the list does not
		// stay in its refreshing state.
		if (!Utils.isNetworkAvailable(getActivity())) {
		    Log.i(TAG, "Network is not available!");
		    toast(R.string.common_net_connect);
		    mHomePagerLv.postDelayed(new Runnable() {
			@Override
			public void run() {
			    mHomePagerLv.onRefreshComplete();
			}
		    }, 1000);
		} else {
		    // When online, a refresh for the current baby id is posted, followed by the
		    // close-audio action handled in onCreate. The spinner is ended by dismissLoadingView.
		    homePagerStore.post(new ActionBuilder().actionName("lorreno.action.home.ACTION_REFRESH_HOMEPAGE_DATA")
			    .args(homePagerStore.getBabyId()).build());
		    Log.i("25837", "post ACTION_HOME_PAGER_CLOSE_AUDIO");
		    homePagerStore.post(new ActionBuilder().actionName("lorreno.action.home.ACTION_HOME_PAGER_CLOSE_AUDIO").build());
		}
	    }

	    @Override
	    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	    }
	});

    }

    private void initHeaderView() {
	mHeaderView = new HomePagerHeaderView(getActivity());
    }

    private void showInterceptDialog(int titleId) {
	LogUtil.d("25837", "showInterceptDialog titleId : " + titleId);
	// Confirm posts the forced push for the store's current device position and shows loading;
	// cancel only logs. The title size of 12 and the cancel color are applied to the dialog.
	LCAlertDialog lcAlertDialog = new LCAlertDialog.Builder(getActivity()).setTitle(titleId)
		.setCancelButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {
		    @Override
		    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
			LogUtil.d("25837", "onClick cancel to intercept what baby doing ");
		    }
		}).setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
		    @Override
		    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
			LogUtil.d("25837", "onClick confirm to intercept what baby doing ");
			showLoading();
			pushDevicesStore
				.getViewController()
				.post(new ActionBuilder()
					.actionName("ACTION_PUSH_TO_DEVICE_BY_FORCE")
					.args(pushDevicesStore.getCurrentDevicePos()).build());
		    }
		}).setCancelColor(R.color.cancelColor).setTitleSize(12).create();
	lcAlertDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    private boolean checkClickEvent() {
	// Returns true only when the tap is not a fast repeat and the network is available. The
	// offline case also shows a toast.
	if (Utils.isFastDoubleClick()) {
	    return false;
	}

	if (!Utils.isNetworkAvailable(getActivity().getApplicationContext())) {
	    toast(R.string.common_net_connect);
	    return false;
	} else {
	    return true;
	}
    }

    @Override
    public void onItemClick(XBanner banner, int position) {
	MobclickAgent.onEvent(getActivity(), "MobClick_Shouye_Bannerdianji");
	// With no banner URLs there is nothing to open, so the click is ignored after the analytics
	// event has been sent.
	if (homePagerStore.getBannerUrls().size() == 0) {
	    return;
	}
	if (Utils.isFastDoubleClick()) {
	    return;
	}
	if (!Utils.isNetworkAvailable(getActivity())) {
	    Log.i(TAG, "Network is not available!");
	    toast(R.string.common_net_connect);
	    return;
	}
	homePagerStore.post(new ActionBuilder().actionName("lorreno.action.home.ACTION_HOME_PAGER_BANNER_ITEM_CLICK")
		.args(position).build());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	if (Utils.isFastDoubleClick()) {
	    return;
	}
	if (!Utils.isNetworkAvailable(getActivity())) {
	    Log.i(TAG, "Network is not available!");
	    toast(R.string.common_net_connect);
	    return;
	}
	// Posts the article position to the store; the resulting Intent is handled by the tabloid
	// listener in onCreate.
	homePagerStore.post(new ActionBuilder().actionName("lorreno.action.home.ACTION_HOME_PAGER_TABLOID_ITEM_CLICK")
		.args(position).build());
    }

    @Override
    public void dismissLoadingView() {
	// View.post runs onRefreshComplete on the UI thread, whichever thread calls this method.
	mHomePagerLv.post(new Runnable() {
	    @Override
	    public void run() {
		mHomePagerLv.onRefreshComplete();
	    }
	});
    }

    @Override
    public void currentBabyLost(String name) {
    }

    @Override
    public void refreshTodayReport(BabyTodayResponse todayReport) {
	// A missing report is shown the same way as a report flagged as having no device.
	if (todayReport == null) {
	    mHeaderView.showNodevices(this);
	    return;
	}

	if (todayReport.isNoDevice) {
	    mHeaderView.showNodevices(this);
	} else {
	    // Robot reports show either a no-fun message built with the baby's name, which falls back
	    // to a generic string when the store has none, or the statistics with score and remark.
	    // Any other report type uses the monitor view.
	    if ("robot".equals(todayReport.getType())) {
		ArrayList<Statistics> sts = todayReport.getStatistics();
		if (sts == null || sts.size() == 0) {
		    String name = homePagerStore.getCurrentName();
		    if (name == null) {
			name = getString(R.string.baby_text);
		    }
		    mHeaderView.showNoFunsView(getString(R.string.robot_no_fun_text, name));
		} else {
		    mHeaderView.showBabyFunsView(sts, todayReport.getScore(), todayReport.getRemark(), this);
		}

	    } else {
		// The non-robot (monitor) branch reads sts.get(0) when the report holds at least one
		// statistic. That entry's device id is used to request the battery level.
		ArrayList<Statistics> sts = todayReport.getStatistics();
		mHeaderView.showMonitorView(sts);
		if (sts != null && sts.size() > 0) {
		    homePagerStore.post(new ActionBuilder()
			    .actionName("lorreno.action.index.ACTION_GET_BATTERY_LEVEL_DATA_ACTION")
			    .args(sts.get(0).getDeviceId()).build());
		}
	    }
	}
    }

    @Override
    public void refreshWonderfulDay(ArrayList<GrowupVideos> wonderfulDayVideo) {
	mWonderfulDayView.setBabyIcon(homePagerStore.getBabyIconUrl());
	mWonderfulDayView.setWinderfulData(wonderfulDayVideo);
    }

    @Override
    public void refreshBanner(ArrayList<BannerResponse> activityBannerData) {
	List<String> urls = new ArrayList<String>();
	List<String> tips = new ArrayList<String>();

	// A null list still gives one blank entry to each list, while an empty non-null list gives
	// none. The URL and tip lists always have the same length.
	if (activityBannerData != null) {
	    for (BannerResponse br : activityBannerData) {
		urls.add(br.getThumbUrl());
		tips.add(br.getTitle());
	    }
	} else {
	    urls.add("");
	    tips.add("");
	}
	homeBanner.setData(urls, tips);
	Log.d("25837", "refreshBanner tips" + tips);
    }

    @Override
    public void refreshRecommendInfo(RecommendInfo recommendInfo) {
	// A null info is replaced by a new empty one so the getters below can be called without null
	// checks on the info itself.
	if (recommendInfo == null) {
	    recommendInfo = new RecommendInfo();
	}

	DevlepmentInfo dl = recommendInfo.getDevlepmentInfo();
	if (dl != null) {
	    smallLabelView.setLabelData(dl.getHeight(), dl.getWeight(), dl.getRemark());
	} else {
	    smallLabelView.setLabelData(null, null, null);
	}

	ArrayList<Article> arts = recommendInfo.getArticles();
	// When there are articles, the placeholder background is removed (resource 0). Without
	// articles, the adapter is emptied and a placeholder image is shown behind the list.
	if (arts != null && arts.size() > 0) {
	    mTodayRearAdapter.setData(arts);
	    mTodayRearAdapter.notifyDataSetChanged();
	    mTodayRearListView.setBackgroundResource(0);
	} else {
	    mTodayRearAdapter.setData(null);
	    mTodayRearAdapter.notifyDataSetChanged();
	    mTodayRearListView.setBackgroundResource(R.mipmap.home_morentu_xiaobao);
	}

        ArrayList<AdviceResource>  resources = recommendInfo.getResources();
	if(mHomePagerAdapter != null) {
	    mHomePagerAdapter.setTodayAdviceResource(resources);
	}
    }

    @Override
    public void refreshTodayCourseInfo(ArrayList<Schedule> schedules, boolean hasRobot, boolean hasError) {
	Log.i("25837", "refreshTodayCourseInfo:" + schedules);
	// The new schedule data is set first; hasRobot then decides whether the schedule items are
	// resumed or paused.
	mHomePagerAdapter.setTodayClassScheduleData(schedules);

	if (hasRobot) {
	    mHomePagerAdapter.resumeClassScheduleItem();
	} else {
	    mHomePagerAdapter.pauseClassScheduleItem();
	}
    }

    @Override
    public void refreshTabloidItem(int postion, long articleReadTimes) {
	mTodayRearAdapter.notifyDataChanged(postion, articleReadTimes);
    }

    @Override
    public void refreshBatteryPower(int level) {
	mHeaderView.displayMonitorBattery(level);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The toast appears only when the error happens without a network connection; the player
        // is reset in every case.
        if(!Utils.isNetworkAvailable(getActivity())) {
            toast(R.string.common_network_connect_fail);
        }
        mp.reset();
        if(mAudioPlayController != null) {
            mAudioPlayController.cancelPlay();
            mHomePagerAdapter.stopAudioPlay(mAudioPlayController.getSourceType());
        }
        // Returning false makes MediaPlayer call onCompletion next, which moves the current
        // controller to its completed state.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts playback only if the controller is still in state 2, which was set when loading
        // began. If it has left state 2 since then, the prepared source is not started.
        if(mAudioPlayController != null &&
            mAudioPlayController.getPlayState() == 2) {
            mp.start();

            if(mAudioPlayController != null) {
                mAudioPlayController.toPlayState();
                mHomePagerAdapter.updatePlayState(mAudioPlayController.getSourceType(),
                    mAudioPlayController.getPlayState());
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Marks the current controller as completed and passes its state to the adapter for its
        // source type.
        if(mAudioPlayController != null) {
            mAudioPlayController.toCompletedState();
            mHomePagerAdapter.updatePlayState(mAudioPlayController.getSourceType(),
               mAudioPlayController.getPlayState());
        }
    }

    @Override
    public void onAudioPlay(Schedule schedule, HomeAudioPlayController playController) {

        // A controller passed in from a course row replaces the current one. The old controller is
        // reset first, and if it was source type 2 its audio is also stopped in the adapter.
        if(playController != null){
            if(mAudioPlayController != null){
                mAudioPlayController.initPlayState();
                if(mAudioPlayController.getSourceType() == 2){
                    mHomePagerAdapter.stopAudioPlay(2);
                }
            }
            mAudioPlayController = playController;
        }

        if(mAudioPlayController == null) {
            return;
        }
        MobclickAgent.onEvent(getActivity(), "MobClick_Shouye_JinRiKeChen_ShiKan");
        // State 3 resumes playback, state 2 pauses it, and any other state loads the schedule's
        // URL. Example: a row in state 2 pauses the player and reports state 3 to the adapter.
        if(mAudioPlayController.getPlayState() == 3){
            adviceMediaPlayer.start();
            mAudioPlayController.toPlayState();
            mHomePagerAdapter.updatePlayState(mAudioPlayController.getSourceType(), 2);
        } else if(mAudioPlayController.getPlayState() == 2){
            adviceMediaPlayer.pause();
            mAudioPlayController.toPauseState();
            mHomePagerAdapter.updatePlayState(mAudioPlayController.getSourceType(), 3);
        } else {
            String url = schedule.getUrl();
            // Resetting the shared player drops whatever source it held, including advice audio.
            // Playback of the new URL begins in onPrepared.
            adviceMediaPlayer.reset();
            try {
                adviceMediaPlayer.setDataSource(url);
                adviceMediaPlayer.setLooping(false);
                adviceMediaPlayer.prepareAsync();
                if(mAudioPlayController != null) {
                    mAudioPlayController.toPlayState();
                }
                mHomePagerAdapter.updatePlayState(mAudioPlayController.getSourceType(), 2);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVideoPlay(Schedule schedule) {
        MobclickAgent.onEvent(getActivity(), "MobClick_Shouye_JinRiKeChen_ShiKan");
        if(!Utils.isNetworkAvailable(getActivity())) {
            Log.i(TAG, "onVideoPlay Network is not available!");
            toast(R.string.common_net_connect);
        } else {
            // isAdded guards the mobile-data toast. The video still opens over mobile data after
            // the toast.
            if (isAdded() && Utils.isMobileNetworkConnected(getActivity()))
                toast(R.string.common_use_mobile_net);
            // Source type 2 combined with resource type 2 hands the URL to any app that can view
            // video/mp4. Every other schedule opens the in-app player with the URL passed as an
            // extra.
            if (schedule.getSourceType() == 2 && schedule.getResType() == 2) {
                Uri uri = Uri.parse(schedule.getUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setDataAndType(uri, "video/mp4");
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), HomeTodayClassScheduleIqiyiPlayerActivity.class);
                intent.putExtra("extra_key_video_url", schedule.getUrl());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onPush(Schedule schedule) {
        MobclickAgent.onEvent(getActivity(), "MobClick_Shouye_JinRiKeChen_TuiSong");
        // Traced: resType 2 gives push source type 1, and any other resType gives 0.
        int sourceType = 1;
        if(schedule.getResType() != 2){
            sourceType = 0;
        } else 	if(schedule.getResType() == 3){
            sourceType = 2;
        }
        // Built from the schedule's file id, class name, cover URL and play URL, together with the
        // computed source type.
        ResInfo resInfo = new ResInfo(
            schedule.getFileId(),
            schedule.getClassName(),
            schedule.getCoverUrl(),
            10,
            "0",
            schedule.getClassName(),
            schedule.getUrl(),
            0,
            sourceType,
            3);
        // The ability check, target baby id and device type are set before posting, so they travel
        // with the lookup request.
        resInfo.setCheckAbility("AVPush_E");
        resInfo.setToBabyId(homePagerStore.getBabyId());
        resInfo.setPushDevType("robot");

        // Same device lookup as the advice push button; its no_device, only_one_device and
        // many_device answers are handled by the listeners registered in onCreate.
        pushDevicesStore.getViewController().post(new ActionBuilder().actionName("get_device_list")
            .args(resInfo).build());
    }
}
