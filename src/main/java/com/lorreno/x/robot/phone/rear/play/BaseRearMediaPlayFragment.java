/*
 * A base screen for media playback and for pushing the current media to a device. It inflates a
 * shared layout, lets subclasses add their own view, and wires the play button, seek bar and push
 * button to posted actions. Results come back through listeners on two stores: RearPlayStore
 * drives play state, time, progress, buffering and errors, and PushDevicesStore reports device
 * lookup and push results. A push posts get_device_list, then push_to_device with a device index,
 * then possibly ACTION_PUSH_TO_DEVICE_BY_FORCE after an intercept dialog. Subclasses must set
 * iCurrentPlayResItem before the view is created and set the stores and controller in
 * initControllerAndStore.
 */
package com.lorreno.x.robot.phone.rear.play;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.ActionParam;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.controller.store.StoreUpdateEvent;
import com.lorreno.controller.viewcontroller.BaseViewController;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.ResInfo;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.common.LCAlertDialog;
import com.lorreno.x.robot.phone.rear.album.AlbumDetailStore;
import com.lorreno.x.robot.phone.rear.album.IResItem;
import com.lorreno.x.robot.phone.rear.album.ResItem;
import com.lorreno.x.robot.phone.rear.album.ad.NoDeviceActivity;
import com.lorreno.x.robot.phone.rear.device.PushDevicesStore;
import com.lorreno.x.robot.phone.rear.device.SelectPushDeviceDialogFragment;
import com.lorreno.x.robot.phone.rear.play.Entity.BaseMedia;
import com.lorreno.x.robot.phone.rear.play.popupwindow.RearPlayPushMediaDialog;
import com.lorreno.x.robot.phone.rear.play.store.IPlayViewData;
import com.lorreno.x.robot.phone.rear.play.store.RearPlayStore;
import com.lorreno.x.ui.widget.CommonTitle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseRearMediaPlayFragment extends BaseFragment implements View.OnClickListener ,
        RearPlayPushMediaDialog.OnItemClick, RearPlayPushMediaDialog.OnPushClick ,
        DialogInterface.OnDismissListener , PullToRefreshBase.OnRefreshListener2 {

    /**
     * Root view kept by initView; the local variable in onCreateView hides this field.
     */
    private View view;
    private static final String TAG = "29396_MediaPlayFragment";

    protected CommonTitle mCommonTitle;

    private ImageView mImgPlay;
    protected View mPlayProgress;

    private ImageView mImgPushLoading;

    protected SeekBar mSeekBar;
    protected ImageView mImgPush;
    private TextView mTvPlayCurrentTime;

    /**
     * Device picker, rebuilt each time a many_device result arrives.
     */
    private SelectPushDeviceDialogFragment mSelectPushDeviceDialogFragment;
    /**
     * Rotation animation for the push spinner, loaded on the first push and then reused.
     */
    private Animation mAnimation;
    protected PushDevicesStore mPushDevicesStore;
    protected AlbumDetailStore mAlbumDetailStore;
    //当前播放的音频的属性
    protected IResItem iCurrentPlayResItem;
    /**
     * Media list dialog; when it is null or isDialogDismiss says it is gone,
     * updateSelectMediaDialog builds a new one instead of updating it.
     */
    protected RearPlayPushMediaDialog dialog;
    protected BaseViewController mBaseViewController;
    protected RearPlayStore mRearPlayStore;

    /**
     * Copied into the ResInfo by pushToDevices; stays null until setPushDeviceId is called.
     */
    protected String pushDeviceId = null;
    /**
     * Compared with BaseMedia.VIDEO when the push icon is set.
     */
    protected int mMediaType;

    //播放加载遮罩
    private View mRearPlayZheZhao;
    /**
     * The inflated layout is not attached to the container here; the caller attaches the returned
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.rear_play, container, false);
        init(view);
        return view;

    }

    /**
     * initView must run first so the shared widgets and title exist before the subclass builds its
     * view from the root, cast to ViewGroup, and places it.
     */
    private void init(View view) {
        initView(view);
        View subView = initSubView((ViewGroup)view);
        addSubView(view, subView);
    }

    protected abstract View initSubView(ViewGroup view);
    protected abstract void addSubView(View view, View subView);


    /**
     * The controller and stores must exist before the three registration calls, since the
     * listeners dereference mRearPlayStore; super is called only after every listener is in place.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        initControllerAndStore();
        addPushDeviceStore();
        addActionListenerToStore();
        addErrorActionListener();
        super.onActivityCreated(savedInstanceState);
    }
    protected abstract void initControllerAndStore();
    /**
     * True when there is no dialog, it is detached, or its Dialog exists but is not showing. An
     * attached dialog whose getDialog() is still null counts as shown, so the caller updates it
     * rather than creating a second one.
     */
    protected boolean isDialogDismiss(RearPlayPushMediaDialog dialog){
        return dialog == null || dialog.isDetached() ||
                (dialog.getDialog() != null && !dialog.getDialog().isShowing());
    }

    /**
     * Creates the push store and registers four listeners: device count outcomes, the normal push
     * result, the forced push result, and request failure.
     */
    private void addPushDeviceStore() {
        mPushDevicesStore = new PushDevicesStore();
        mPushDevicesStore.addStoreListener(new DefaultStoreListener(){

            @Override
            public boolean isListening(Action action) {
                return action.getActionName().equals("no_device") ||
                        action.getActionName().equals("only_one_device")||
                        action.getActionName().equals("many_device");
            }

            @Override
            public boolean onHandled(Action action) {
                // Every action that reaches here returns true except names outside the three
                // switch cases, which return false.
                boolean ret = false;
                if (action.hasError()) {
                    ret = true;
                    stopPushLoading();
                    dissmissLoading();
                    // The error code is mapped by APICodeInfo to a string resource id, which is
                    // resolved before the toast is shown.
                    APICodeInfo apiCodeInfo = new APICodeInfo();
                    showToastWithImg(getResources().getString(apiCodeInfo.get(action.getErrorCode())));
                } else {
                    ret = true;
                    switch (action.getActionName()) {
                        case "no_device":
                            // The loading UI is cleared on the UI thread, and only while the
                            // fragment is attached. The activity start below also runs only then.
                            if (getActivity() != null && isAdded()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopPushLoading();
                                        dissmissLoading();
                                    }
                                });
                                LogUtil.d(TAG, "No device, will goto AD Activity!");
                                startActivity(new Intent(getActivity(), NoDeviceActivity.class));
                            }
                            break;
                        // With a single device, no picker is shown: index 0 is pushed at once and
                        // loading stays on until the push_to_device result clears it.
                        case "only_one_device":
                            LogUtil.d(TAG, "One device");
                            showLoading();
                            mPushDevicesStore.getViewController().post(new ActionBuilder()
                                    .actionName("push_to_device").args(0)
                                    .build());
                            break;
                        // With several devices, loading is cleared while the user chooses; a
                        // selection shows loading again and posts push_to_device with the chosen
                        // list position.
                        case "many_device":
                            LogUtil.d(TAG, "Many device, show dialog.");
                            stopPushLoading();
                            dissmissLoading();
                            mSelectPushDeviceDialogFragment = SelectPushDeviceDialogFragment
                                    .newInstance(mPushDevicesStore.getDeviceList(), mPushDevicesStore
                                            .getResTitle());
                            mSelectPushDeviceDialogFragment
                                    .setOnItemClickListener(new SelectPushDeviceDialogFragment.OnItemClickListener() {
                                        @Override
                                        public void onSelected(int position) {
                                            LogUtil.d(TAG, "Select device pos: " + position);
                                            showLoading();
                                            mPushDevicesStore.getViewController().post(new ActionBuilder()
                                                    .actionName("push_to_device").args(position)
                                                    .build());
                                            mSelectPushDeviceDialogFragment.dismiss();
                                        }
                                    });
                            // Shown only while the activity is alive and the picker is neither
                            // added nor showing, so it is never added twice to the fragment
                            // manager.
                            if (getActivity() != null && !getActivity().isFinishing() && null != mSelectPushDeviceDialogFragment) {
                                if (!mSelectPushDeviceDialogFragment.isAdded()) {
                                    if(!mSelectPushDeviceDialogFragment.isShowing()){
                                        mSelectPushDeviceDialogFragment.show(getFragmentManager());
                                    }
                                }
                            }

                            break;
                        default:
                            ret = false;
                            break;
                    }
                }
                return ret;
            }

            @Override
            public void onUpdate(StoreUpdateEvent event) {
                super.onUpdate(event);
            }
        });
        mPushDevicesStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return TextUtils.equals(action.getActionName(), "push_to_device");
            }

            // Both loading indicators are cleared first, whatever the outcome.
            @Override
            public boolean onHandled(Action action) {
                stopPushLoading();
                dissmissLoading();
                boolean isError = action.hasError();
                LogUtil.d(TAG, "ACTION_PUSH_TO_DEVICE" + " onHandled action has error : " + isError + " action errorCode : " + action.getErrorCode() + " action result : " + action.getIntResult());
                // The int result is read as an error value. It falls back to the generic failure
                // toast when that value is 0 or the error code is non-negative. For example, an
                // int result of 0 gives the generic toast, while an error code of -3 with an int
                // result of 42 passes 42 to toast.
                if (isError) {
                    int errorCode = action.getIntResult();
                    if (errorCode == 0 || action.getErrorCode() >= 0){
                        toast(R.string.rear_push_failed);
                        return true;
                    }
                    //有其他返回码 且不为成功
                    else {
                        if (action.getErrorCode() < 0) {
                            toast(errorCode);
                        } else {
                            toast(R.string.rear_push_failed);
                        }
                    }
                } else {
                    // On success the int result is a notify code: 1 to 5 each open an intercept
                    // dialog asking whether to override what the device is doing, and any other
                    // value, such as 0, counts as a successful push.
                    int notifyCode = action.getIntResult();
                    if (notifyCode == 1) {
                        //拦截孩子正在看动画片
                        showInterceptDialog(R.string.rear_push_robot_watching_cartoon);
                    } else if (notifyCode == 2) {
                        //拦截孩子正在听故事
                        showInterceptDialog(R.string.rear_push_robot_listening_story);
                    } else if (notifyCode == 3) {
                        //拦截孩子正在玩游戏
                        showInterceptDialog(R.string.rear_push_robot_playing_game);
                    } else if (notifyCode == 4) {
                        //拦截孩子正在跳舞
                        showInterceptDialog(R.string.rear_push_robot_dancing);
                    } else if (notifyCode == 5) {
                        //拦截孩子正在访问网页
                        showInterceptDialog(R.string.rear_push_robot_playing_web);
                    } else {
                        //推送到设备成功
                        toast(R.string.rear_push_succeed);
                    }
                }
                return true;
            }
        });
        // Only the loading overlay is cleared here. The forced push is posted from the intercept
        // dialog, which only opens after the push_to_device handler has already stopped the push
        // spinner.
        mPushDevicesStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return TextUtils.equals(action.getActionName(), "ACTION_PUSH_TO_DEVICE_BY_FORCE");
            }

            @Override
            public boolean onHandled(Action action) {
                dissmissLoading();
                boolean isError = action.hasError();
                LogUtil.d(TAG, "ACTION_PUSH_TO_DEVICE_BY_FORCE" + " onHandled action has error : " + isError + " action errorCode : " + action.getErrorCode() + " action result : " + action.getIntResult());
                // Same error rule as the normal push, except that an int result of 0 or an error
                // code of 0 or above gives the generic failure toast, and every other case passes
                // the int result straight to toast.
                if (isError) {
                    int errorCode = action.getIntResult();
                    if (errorCode == 0 || action.getErrorCode() >= 0){
                        toast(R.string.rear_push_failed);
                        return true;
                    }
                    //其他返回码
                    else {
                        toast(errorCode);
                    }
                } else {
                    toast(R.string.rear_push_succeed);
                }
                return true;
            }
        });
        mPushDevicesStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return TextUtils.equals(action.getActionName(), "request_failed");
            }

            @Override
            public boolean onHandled(Action action) {
                // The activity check comes first because getResources needs the fragment attached;
                // the return value is whatever the default listener gives.
                if (action.hasError() && getActivity() != null) {
                    showToastWithImg(getResources().getString(R.string.push_fail));
                    dissmissLoading();
                    stopPushLoading();
                }
                return super.onHandled(action);
            }
        });
    }
    /**
     * Cancel only logs. Confirm shows loading and resends to the store's current device position,
     * the device the intercepted push targeted, as a forced push. The dialog is held by the child
     * fragment manager, so it belongs to this fragment.
     */
    private void showInterceptDialog(int messageResId) {
        LogUtil.d(TAG, "showInterceptDialog titleId : " + messageResId);

        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(messageResId)
                .setCancelButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        LogUtil.d(TAG, "onClick cancel to intercept what baby doing ");
                    }
                })
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        LogUtil.d(TAG, "onClick confirm to intercept what baby doing ");
                        showLoading();
                        mPushDevicesStore.getViewController().post(new ActionBuilder()
                                .actionName("ACTION_PUSH_TO_DEVICE_BY_FORCE").args(mPushDevicesStore.getCurrentDevicePos())
                                .build());
                    }
                })

                .setCancelColor(R.color.cancelColor)
                .setTitleSize(12)
                .create();
        dialog.show(getChildFragmentManager(),null);

    }

    /**
     * initTitle runs first and reads iCurrentPlayResItem, which must already be set.
     */
    private void initView(View v) {
        view = v;
        initTitle(v);
        mImgPlay = (ImageView) v.findViewById(R.id.btn_rear_play_or_pause_play);
        mSeekBar = (SeekBar) v.findViewById(R.id.skb_rear_play);
        mTvPlayCurrentTime = (TextView) v.findViewById(R.id.tv_rear_play_start_time);
        mImgPush = (ImageView) v.findViewById(R.id.rear_btn_push_btn);
        mImgPushLoading = (ImageView) v.findViewById(R.id.rear_btn_push_loading);

        mRearPlayZheZhao = v.findViewById(R.id.fl_rear_play_zhe_zhao);

        v.findViewById(R.id.btn_rear_play_or_pause_play).setOnClickListener(this);
        mPlayProgress = v.findViewById(R.id.rl_rear_play_progress);
        // While the user drags, each change posts rear_play_onDragProgress, which only updates the
        // time text through the listener below. The seek itself is posted once, when tracking
        // stops. Posts are skipped while no controller is set.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    Action action = new ActionBuilder()
                            .actionId(R.id.rear_play_onDragProgress)
                            .args(progress)
                            .build();
                    if (mBaseViewController != null) {
                        mBaseViewController.post(action);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                Action action = new ActionBuilder()
                        .actionId(R.id.rear_play_seekTo_OutSide_Action)
                        .args(progress)
                        .build();
                if (mBaseViewController != null) {
                    mBaseViewController.post(action);
                }
            }
        });


        // Clicks are debounced. When offline, only a toast is shown and no loading starts, so
        // nothing needs clearing. Otherwise the spinner and loading start before the subclass's
        // pushToDevice, and the push store listeners clear them.
        mImgPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastDoubleClick()){
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        toast(com.lorreno.x.robot.phone.R.string.common_network_connect_fail);
                    } else {
                        LogUtil.d(TAG, "onClickPush");
                        startPushLoading();
                        showLoading();
                        pushToDevice();
                    }
                }
            }
        });
    }

    protected abstract void pushToDevice();

    /**
     * Builds a new list dialog with the items, the current item and a height limit when none is
     * showing. It is shown on the activity's fragment manager, not this fragment's. If a dialog is
     * still showing, its list is replaced and the pull-to-refresh state is ended.
     */
    public void updateSelectMediaDialog(List<IResItem> iResItemList) {
        if (isDialogDismiss(dialog)){
            dialog = new RearPlayPushMediaDialog.Builder().setOnDismissListener(this)
                    .setOnItemClick(this)
                    .setOnResItems(iResItemList)
                    .setOnPushClick(this)
                    .setOnCurrentResItem(iCurrentPlayResItem)
                    .setOnDialogMaxHeight(computePopDialogMaxHeight())
                    .setOnRefreshListener(this)
                    .build();
            dialog.show(getActivity().getSupportFragmentManager(), "showMediaListDialog");

        }else {
            dialog.updateList(iResItemList);
            dialog.onRefreshEnd();
        }
    }
    /**
     * Any play error hides the loading mask; a TIMEOUT gives the network failure toast, and every
     * other error gives the generic play failure toast.
     */
    public void addErrorActionListener(){
        mRearPlayStore.addStoreListener(new DefaultStoreListener(){
            @Override
            public boolean isListening(Action action) {
                return action.getActionId() == R.id.rear_play_error_Action;
            }

            @Override
            public boolean onHandled(Action action) {
                mRearPlayZheZhao.setVisibility(View.GONE);
                if (mRearPlayStore.getPlayError() == IPlayViewData.PlayError.TIMEOUT){
                    toast(R.string.common_network_connect_fail);
                }else {
                    //提示播放失败
                    toast(R.string.rear_play_fail);
                }
                return true;
            }
        });
    }

    private void initTitle(View v) {

        mCommonTitle = (CommonTitle) v.findViewById(R.id.common_title_rear_play);
        mCommonTitle.setRightIcon(R.mipmap.title_bar_icon_list);
        mCommonTitle.setRightVisiable(View.VISIBLE);
        // Throws if iCurrentPlayResItem has not been set before the view is created.
        mCommonTitle.setCommonTitleText(iCurrentPlayResItem.getName());
        mCommonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        mCommonTitle.setBackgroundColor(Color.WHITE);
        mCommonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);

        // The right icon opens the subclass's media list and the left icon finishes the activity.
        // Other ids are ignored.
        mCommonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {

                    //右侧按钮：弹出媒体列表
                    case CommonTitle.RIGHT_ID:
                        popSelectMedia();
                        break;

                    //左侧按钮：返回
                    case CommonTitle.LEFT_ID:
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        break;
                }
            }
        });

    }
    protected abstract void popSelectMedia();

    /**
     * @return 弹出框的最大高度
     */
    protected int computePopDialogMaxHeight() {
        // Limits the list dialog to the space below the progress area. For example, a height of
        // 1800 from Utils.getScreenExcludeStatusHeight with the progress top at 1200 gives 600.
        // Before layout the tops are 0, so the limit becomes the full height.
        int previewTop = getVieRawTop(mPlayProgress);
        return Utils.getScreenExcludeStatusHeight(getActivity()) - previewTop;
    }

    /**
     * Adds getTop of the view and of each ViewGroup ancestor until the parent is not a ViewGroup,
     * which gives the offset from the top of the window root. For example, a top of 900 inside a
     * parent at 300 gives 1200. Scroll and translation are not counted.
     */
    private int getVieRawTop(View view) {
        int top = 0;
        while (view != null) {
            top += view.getTop();
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                view = (View) parent;
            } else {
                view = null;
            }
        }
        return top;
    }

    /**
     * The button's selected state marks playback as running, and unselected marks it as paused.
     */
    protected void toggleViewPlay() {
        mImgPlay.setSelected(true);

    }
    protected void toggleViewPause() {
        mImgPlay.setSelected(false);
    }

    protected void toggleViewStop() {
        toggleViewPause();
    }
    /**
     * Shows the playing state and resets the buffered part of the seek bar to 0 for the new media.
     */
    protected void toggleViewInit() {
        toggleViewPlay();

        mSeekBar.setSecondaryProgress(0);
    }
    /**
     * Registers four listeners: play state, drag time, periodic time and progress, and buffer
     * progress. Each reacts in onUpdate and reads its values from the store, not from the action.
     */
    private void addActionListenerToStore() {
        mRearPlayStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return action.getActionId() == R.id.rear_play_state_Action;
            }

            @Override
            public void onUpdate(StoreUpdateEvent event) {
                IPlayViewData playViewData = mRearPlayStore ;
                if (playViewData != null) {
                    switch (playViewData.getPlayState()) {
                        // If the player is not set up while the network is down, the user is told
                        // why; the mask is hidden and the button shows the paused state.
                        case UNINIT:
                            Log.i(TAG, "UNINIT");
                            if (!Utils.isNetworkAvailable(getActivity())) {
                                toast(R.string.common_network_connect_fail);
                            }
                            rearPlayLoading(false);
                            toggleViewStop();
                            break;
                        // The loading mask goes up until PLAY, END, ERROR, PAUSE or UNINIT hides
                        // it. EXIT leaves it as it is.
                        case INIT:
                            Log.i(TAG, "INIT");
                            rearPlayLoading(true);
                            mRearPlayZheZhao.setVisibility(View.VISIBLE);
                            toggleViewInit();
                            break;
                        case PLAY:
                            Log.i(TAG, "PLAY");
                            rearPlayLoading(false);
                            toggleViewPlay();
                            break;
                        case END:
                            Log.i(TAG, "END");
                            rearPlayLoading(false);
                            // The seek bar is refreshed from the store once more so it shows the
                            // final position before the stop icon.
                            updateSeekBarProgress();
                            toggleViewStop();
                            break;
                        case ERROR:
                            rearPlayLoading(false);
                            Log.i(TAG, "ERROR");
                            toggleViewStop();
                            break;
                        case PAUSE:
                            Log.i(TAG, "PAUSE");
                            rearPlayLoading(false);
                            toggleViewPause();
                            break;
                        case EXIT:
                            Log.i(TAG, "EXIT");
                            toggleViewStop();
                            break;
                    }
                    super.onUpdate(event);
                }
            }
        });
        // During a drag, only the time label follows the finger; the seek bar is already where the
        // user holds it.
        mRearPlayStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return action.getActionId() == R.id.rear_play_onDragProgress;
            }

            @Override
            public void onUpdate(StoreUpdateEvent event) {

                String playTime = mRearPlayStore.getPlayTimes();
                Log.i("TAG", "onUpdate:playTime:" + playTime);
                mTvPlayCurrentTime.setText(playTime);
            }
        });
        //更新播放时间
        mRearPlayStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return action.getActionId() == R.id.rear_play_progress_currentTime_Action;
            }

            @Override
            public void onUpdate(StoreUpdateEvent event) {

                String playTime = mRearPlayStore.getPlayTimes();
                Log.i("TAG", "onUpdate:playTime:" + playTime);

                // While the user presses the seek bar, periodic time and progress updates are
                // skipped so they don't pull the thumb away mid-drag.
                if (!mSeekBar.isPressed()) {
                    mTvPlayCurrentTime.setText(playTime);
                    updateSeekBarProgress();
                }

            }
        });
        mRearPlayStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return action.getActionId() == R.id.rear_play_bufferprogress_Action;
            }

            @Override
            public void onUpdate(StoreUpdateEvent event) {
                // Buffered progress is shown as the seek bar's secondary progress.
                int bufferProgress = mRearPlayStore.getBufferProgress();
                mSeekBar.setSecondaryProgress(bufferProgress);


            }
        });

    }

    /**
     * A null input gives an empty list. Otherwise the result is a new LinkedList holding the same
     * item objects, viewed as IResItem.
     */
    public List<IResItem> convertDataToIResItem(List<ResItem> tmp) {
        List<IResItem> iItem = new LinkedList<>();
        if (tmp != null) {
            for (ResItem item : tmp) {
                IResItem resItem = item;
                iItem.add(resItem);
            }
        }

        return iItem;
    }

    /**
     * Records the media as the current item and posts a toggle with (true, media) to start it.
     * mBaseViewController must already be set. The mobile-data toast is only a warning and
     * playback is not stopped.
     */
    public void initPlayState(BaseMedia media) {
        iCurrentPlayResItem = converBaseMediaToIResItem(media);
        ActionParam.Creator.createActionParamWithArgs(true,media);
        mBaseViewController.post(new ActionBuilder().actionId(R.id.rear_toggle_play_Action).args(true,media).build());
        if(Utils.isMobileNetworkConnected(getActivity())){
            toast(R.string.common_use_mobile_net);
        }
    }
    /**
     * Stamps the chosen device id into the info and asks the push store for the device list; the
     * result comes back as no_device, only_one_device or many_device.
     */
    public void pushToDevices(ResInfo info) {
        info.setPushDeviceId(pushDeviceId);
        mPushDevicesStore.getViewController().post(new ActionBuilder().actionName("get_device_list").args(info).build());
    }

    /**
     * Unlike initPlayState, this toggle carries no arguments, so the controller switches the
     * current playback between play and pause.
     */
    private void togglePlayAction() {
        mBaseViewController.post(new ActionBuilder().actionId(R.id.rear_toggle_play_Action).build());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_rear_play_or_pause_play:
                //来回切换  暂停/播放
                togglePlayAction();
                break;
        }
    }

    private void updateSeekBarProgress() {
        // The seek bar takes the store's current progress as is; no scaling is done here.
        int progress = mRearPlayStore.getCurrentProgress();
        mSeekBar.setProgress(progress);
    }

    /**
     * The animation is loaded once and kept; the spinner is made visible and starts rotating over
     * the push icon.
     */
    private void startPushLoading() {
        if (mAnimation == null) {
            mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.common_rotate);

        }
        if (mMediaType == BaseMedia.VIDEO) {
            mImgPush.setImageResource(R.mipmap.company_icon_music_push);
        } else {
            mImgPush.setImageResource(R.mipmap.company_icon_music_push);
        }
        mImgPushLoading.setVisibility(View.VISIBLE);
        mImgPushLoading.startAnimation(mAnimation);
    }

    /**
     * If the animation was never loaded, the spinner was never shown, so only the push icon is
     * reset.
     */
    private void stopPushLoading() {
        if (mAnimation != null) {
            mAnimation.cancel();
            mImgPushLoading.clearAnimation();
            mImgPushLoading.setVisibility(View.GONE);
        }
        if (mMediaType == BaseMedia.VIDEO) {
            mImgPush.setImageResource(R.mipmap.company_icon_music_push);
        } else {
            mImgPush.setImageResource(R.mipmap.company_icon_music_push);
        }
    }
    protected abstract void setPlayBackgrouodVisible(boolean visible);
    /**
     * The mask is shown while loading and fully removed from layout otherwise.
     */
    protected void rearPlayLoading(boolean isLoading){
        if (isLoading){
            mRearPlayZheZhao.setVisibility(View.VISIBLE);
        }else {
            mRearPlayZheZhao.setVisibility(View.GONE);
        }
    }
    /**
     * Builds the current-item record from the media's id and name only.
     */
    public IResItem converBaseMediaToIResItem(BaseMedia media) {
        IResItem iResItem;
        long id = media.getMediaID();
        String name = media.getMediaName();
        iResItem = new ResItem(id, name);
        return iResItem;
    }

    /**
     * The lifecycle calls are forwarded to the play store after the fragment's own handling.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mRearPlayStore.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mRearPlayStore.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mRearPlayStore.onResume();
    }

    /**
     * The reference is dropped on dismiss, so the next updateSelectMediaDialog builds a fresh
     * dialog instead of updating a closed one.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * A list dialog still open when the fragment detaches is closed and forgotten.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (dialog!= null){
            dialog.dismiss();
            dialog = null;
        }
    }
    /**
     * Loads the cover into the given view through the shared ImageLoader instance with the
     * caller's display options.
     */
    protected void setPlayBackgroundCover(String cover,ImageView backGround, DisplayImageOptions options){
        ImageLoader.getInstance().displayImage(cover, backGround, options);
    }

    /**
     * Takes effect on the next pushToDevices call.
     */
    public void setPushDeviceId(String pushDeviceId) {
        this.pushDeviceId = pushDeviceId;
    }
}
