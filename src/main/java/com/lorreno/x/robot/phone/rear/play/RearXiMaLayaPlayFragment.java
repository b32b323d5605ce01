/*
 * Plays one album track through the Ximalaya SDK player, and lets the user choose other tracks of
 * that album or push them to a device. onCreate builds the current item from the arguments and
 * sets up the player singleton: it releases it, turns off SDK handling of audio focus, calls and
 * headset unplug, sets single play mode, and registers a status listener. That listener turns
 * player events into actions posted to the play store's view controller. onActivityCreated builds
 * an AlbumDetailStore, adds three listeners to it, then starts the player and waits for its
 * connect callback before initPlayState runs. Track list, track click and push requests are posted
 * to the album store as named actions, and their results come back through those listeners.
 */
package com.lorreno.x.robot.phone.rear.play;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.controller.store.StoreUpdateEvent;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.ResInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.TrackResponse;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.rear.album.AlbumDetailStore;
import com.lorreno.x.robot.phone.rear.album.IResItem;
import com.lorreno.x.robot.phone.rear.play.Entity.AudioMedia;
import com.lorreno.x.robot.phone.rear.play.Entity.BaseMedia;
import com.lorreno.x.robot.phone.rear.play.store.RearXiMaLaYaPlayStore;
import com.lorreno.x.ui.widget.CommonTitle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerConfig;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.List;

public class RearXiMaLayaPlayFragment extends BaseRearMediaPlayFragment {

    private static final String TAG = "29396_RearPlayFragment";
    /**
     * Set by the first onPlayStart after a reset, so the start-play action is posted once per
     * track; cleared on completion, on error and in initPlayState.
     */
    private boolean mHasInit = false;
    private Handler handler = new Handler();
    private int albumType;
    /**
     * Defaults to true until onActivityCreated reads it from the arguments; it is then sent with
     * albumType in every list request.
     */
    private boolean isFinished = true;
    private ImageView mImgPlayBackground;
    private View view;
    /**
     * Kept so onDestroy can remove the same listener instance it registered.
     */
    private IXmPlayerStatusListener mPlayerStatusListener;

    /**
     * The bundle keys set here are read back in both initCurrentPlayItem and onActivityCreated, so
     * a fragment built without this factory has no arguments and those methods cannot run.
     */
    public static RearXiMaLayaPlayFragment instance(long albumId, boolean isFinished, TrackResponse trackResponse,
        int albumType) {

        Bundle bundle = new Bundle();
        bundle.putLong("albumId", albumId);

        bundle.putBoolean("isFinished", isFinished);
        bundle.putSerializable("track", trackResponse);
        bundle.putInt("albumType", albumType);

        RearXiMaLayaPlayFragment rearXiMaLayaPlayFragment = new RearXiMaLayaPlayFragment();
        rearXiMaLayaPlayFragment.setArguments(bundle);

        return rearXiMaLayaPlayFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onActivityCreated, so iCurrentPlayResItem is already set from the arguments
        // before the views and stores exist.
        init();
    }

    @Override
    public void onDestroy() {
        XmPlayerManager.getInstance(getActivity()).removePlayerStatusListener(mPlayerStatusListener);
        super.onDestroy();
    }

    private void init() {
        initCurrentPlayItem();
        // The singleton is fetched with this activity before the static release call, and it is
        // then reconfigured and given a new listener below.
        XmPlayerManager.getInstance(getActivity());
        XmPlayerManager.release();
        XmPlayerConfig.getInstance(getActivity()).setBreakpointResume(false);
        // 是否使用sdk获取音频焦点
        XmPlayerConfig.getInstance(getActivity()).setSDKHandleAudioFocus(false);
        // 是否使用sdk处理来电打断
        XmPlayerConfig.getInstance(getActivity()).setSDKHandlePhoneComeAudioFocus(false);
        // 是否使用sdk处理耳机拔出
        XmPlayerConfig.getInstance(getActivity()).setSDKHandleHeadsetPlugAudioFocus(false);
        // Single play mode is set on the shared manager; any later track change here goes through
        // initPlayState.
        XmPlayerManager.getInstance(getActivity()).setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE);
        XmPlayerManager.getInstance(getActivity()).addPlayerStatusListener(mPlayerStatusListener = new IXmPlayerStatusListener() {
            @Override
            public void onPlayStart() {
                Log.i(TAG, "onPlayStart");
                // Later onPlayStart events, such as a resume after pause, post nothing until
                // mHasInit is cleared again.
                if (!mHasInit) {
                    mHasInit = true;
                    // The start-play action goes to the play store's controller 500 ms after
                    // playback starts, not at once.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRearPlayStore.getViewController().post(
                                new ActionBuilder().actionId(R.id.rear_play_media_start_play).build());
                        }
                    }, 500);

                }

                Log.i(TAG, "onPlayStartCurrentPosition：" + XmPlayerManager.getInstance(getActivity())
                    .getPlayCurrPositon());
            }

            @Override
            public void onPlayPause() {

            }

            @Override
            public void onPlayStop() {

            }

            @Override
            public void onSoundPlayComplete() {

                // Completion is reported to the controller, and mHasInit is cleared so the next
                // start posts the start-play action again.
                Action action = new ActionBuilder().actionId(R.id.rear_play_onComplete_Action).build();
                mBaseViewController.post(action);
                mHasInit = false;
                Log.i(TAG, "onSoundComplete");
            }

            @Override
            public void onSoundPrepared() {
                Log.i("TAG", "onSoundPrepared");

            }

            @Override
            public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {

            }

            @Override
            public void onBufferingStart() {
                // Buffering start and stop just toggle the loading indicator.
                rearPlayLoading(true);

            }

            @Override
            public void onBufferingStop() {
                rearPlayLoading(false);

            }

            @Override
            public void onBufferProgress(int position) {
                // The seek bar can still be null when the player reports progress, so buffer
                // position is only shown once it exists, as secondary progress.
                if (mSeekBar != null) {
                    Log.i(TAG, "bufferProgress：" + position);
                    mSeekBar.setSecondaryProgress(position);
                }
            }

            @Override
            public void onPlayProgress(int currPos, int duration) {
                Log.i(TAG, "onPlayProgress");
            }

            @Override
            public boolean onError(XmPlayerException exception) {
                // The flag is cleared and the exception is sent as the action argument; returning
                // true reports the error as handled to the SDK.
                mHasInit = false;
                Action action = new ActionBuilder().actionId(R.id.rear_play_error_Action).args(exception).build();
                mBaseViewController.post(action);
                return true;
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reads the same keys the factory wrote; getArguments must be non-null.
        Bundle bundle = getArguments();
        long albumId = bundle.getLong("albumId");
        isFinished = bundle.getBoolean("isFinished");
        TrackResponse trackResponse = (TrackResponse)bundle.getSerializable("track");
        albumType = bundle.getInt("albumType");

        // Final so the connect callback below can capture it.
        final AudioMedia audioMedia = new AudioMedia(albumId, trackResponse);
        initAlbumDetailStore(audioMedia);

        mMediaType = BaseMedia.AUDIO;

        // The connect listener is registered before init is called at the end of this method, so
        // the callback is in place when the player connects.
        XmPlayerManager.getInstance(getActivity()).setOnConnectedListerner(new XmPlayerManager.IConnectListener() {
            @Override
            public void onConnected() {
                Log.i(TAG, "XmPlayerManager：Connected");
                // initPlayState is posted through the fragment's Handler instead of being run
                // directly inside the SDK callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initPlayState(audioMedia);
                    }
                });

            }
        });

        XmPlayerManager.getInstance(getActivity()).init();

    }

    /**
     * The store must be assigned before the three listeners are added, since each of them reads
     * mAlbumDetailStore.
     */
    private void initAlbumDetailStore(AudioMedia audioMedia) {
        mAlbumDetailStore = createAlbumDetailStore(audioMedia);
        addAlbumActionListener();
        addPushPositionActionListener();
        addClickPositionActionListener();
    }

    private void initCurrentPlayItem() {
        Bundle bundle = getArguments();
        long albumId = bundle.getLong("albumId");
        TrackResponse trackResponse = (TrackResponse)bundle.getSerializable("track");

        AudioMedia audioMedia = new AudioMedia(albumId, trackResponse);
        iCurrentPlayResItem = converBaseMediaToIResItem(audioMedia);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because updateViewForSource and the keep-screen-on toggles look up views
        // on it, so they need onCreateView to have run.
        view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    protected View initSubView(ViewGroup container) {
        // Inflated without attaching; addSubView places it in the content container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.rear_ximalaya_play_view_module, container, false);

        mImgPlayBackground = (ImageView)view.findViewById(R.id.img_rear_baby_watch_default);
        return view;
    }

    @Override
    protected void addSubView(View view, View subView) {
        // Makes the play area a square as wide as the screen; a 1080 px wide screen gives a 1080
        // by 1080 area.
        ViewGroup playLayout = (ViewGroup)view.findViewById(R.id.rear_play_layout);
        ViewGroup.LayoutParams layoutParams = playLayout.getLayoutParams();
        int width = Utils.getScreenWidth(getActivity());
        layoutParams.width = width;
        layoutParams.height = width;

        RelativeLayout.LayoutParams oldPlayProgressLayoutParams = (RelativeLayout.LayoutParams)mPlayProgress.getLayoutParams();
        oldPlayProgressLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Fresh params copy only the width and height of the progress bar and pin it to the
        // parent's bottom; no other rules of the old params carry over.
        RelativeLayout.LayoutParams newPlayProgressLayoutParams = new RelativeLayout.LayoutParams(oldPlayProgressLayoutParams.width, oldPlayProgressLayoutParams.height);
        newPlayProgressLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mPlayProgress.setLayoutParams(newPlayProgressLayoutParams);


        playLayout.setLayoutParams(layoutParams);

        // The content container is made full height but kept above the progress bar, so the sub
        // view fills the space between title and progress.
        ViewGroup flContentContainer = (ViewGroup)view.findViewById(R.id.fl_rear_content_container);
        RelativeLayout.LayoutParams flLayoutParams = (RelativeLayout.LayoutParams)flContentContainer.getLayoutParams();
        flLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;

        flLayoutParams.addRule(RelativeLayout.ABOVE, R.id.rl_rear_play_progress);



        flContentContainer.setLayoutParams(flLayoutParams);
        flContentContainer.addView(subView);


    }

    @Override
    protected void setPlayBackgrouodVisible(boolean isTrue) {

    }

    @Override
    protected void initControllerAndStore() {
        // mBaseViewController and mRearPlayStore.getViewController() are the same controller, so
        // the listener's actions all reach this play store.
        mRearPlayStore = new RearXiMaLaYaPlayStore();
        mBaseViewController = mRearPlayStore.getViewController();
    }

    @Override
    protected void popSelectMedia() {
        // A new list request is sent only when no selection dialog is showing, which avoids a
        // second request while one is already open.
        if (dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing()) {
            showLoading();
            postGetAlbumListAction(true);
        }
    }

    /**
     * Arguments are, in order, the pull-down flag, isFinished and albumType; popSelectMedia sends
     * true and pull-up sends false.
     */
    private void postGetAlbumListAction(boolean isPullDownToRefresh) {
        mAlbumDetailStore.getViewController().post(
            new ActionBuilder().actionName("get_res_fm_list").args(isPullDownToRefresh, isFinished, albumType).build());
    }

    private void addAlbumActionListener() {
        mAlbumDetailStore.addStoreListener(new DefaultStoreListener() {

            @Override
            public boolean isListening(Action action) {
                // Unlike the other two listeners, this one accepts only its own action name and
                // does not defer to the default check.
                return action.getActionName().equals("get_res_fm_list");
            }

            @Override
            public void onUpdate(StoreUpdateEvent e) {
                super.onUpdate(e);
            }

            @Override
            public boolean onHandled(Action action) {
                if (action.hasError()) {
                    // With the network up, the message comes from the error code; without it, a
                    // generic connection failure is shown.
                    if (Utils.isNetworkAvailable(getActivity())) {
                        APICodeInfo apiCodeInfo = new APICodeInfo();
                        toast(apiCodeInfo.get(action.getErrorCode()));

                    } else {
                        toast(R.string.common_network_connect_fail);
                    }

                    if (!isDialogDismiss(dialog)) {
                        dialog.onRefreshEnd();
                    }

                } else {
                    // A non-null list is converted and shown in the dialog, with an extra toast
                    // when it is empty; a null list only ends the dialog's refresh.
                    if (mAlbumDetailStore.getResList() != null) {
                        List<IResItem> resList = convertDataToIResItem(mAlbumDetailStore.getResList());
                        updateSelectMediaDialog(resList);
                        if (resList.isEmpty()) {
                            toast(R.string.common_no_more_data);
                        }
                    } else {
                        if (!isDialogDismiss(dialog)) {
                            dialog.onRefreshEnd();
                        }
                    }

                }

                // Reached on every path, so the loading shown by popSelectMedia is always
                // dismissed.
                dissmissLoading();
                return true;
            }

        });
    }

    private void addClickPositionActionListener() {
        mAlbumDetailStore.addStoreListener(new DefaultStoreListener() {

            @Override
            public boolean isListening(Action action) {
                // Also accepts whatever the default listener accepts.
                return action.getActionName().equals("click_to_play_res_fm") || super.isListening(action);
            }

            @Override
            public boolean onHandled(Action action) {
                if (action.hasError()) {
                    APICodeInfo apiCodeInfo = new APICodeInfo();
                    toast(apiCodeInfo.get(action.getErrorCode()));
                } else {
                    // With no result nothing plays and true is returned; otherwise the album id is
                    // read under the action's own name and the track replaces the current play
                    // state.
                    if (action.getResult() != null) {
                        TrackResponse trackResponse = action.getResult(TrackResponse.class);
                        long albumId = action.getLongResult("click_to_play_res_fm");
                        AudioMedia audioMedia = new AudioMedia(albumId, trackResponse);
                        initPlayState(audioMedia);
                        return super.onHandled(action);
                    }

                }
                return true;

            }

        });

    }

    private void addPushPositionActionListener() {
        mAlbumDetailStore.addStoreListener(new DefaultStoreListener() {

            @Override
            public boolean isListening(Action action) {
                return action.getActionName().equals("click_to_push_res_fm") || super.isListening(action);
            }

            @Override
            public boolean onHandled(Action action) {
                // The error path dismisses the loading shown in onPush; the success path leaves
                // that to the push flow.
                if (action.hasError()) {
                    APICodeInfo apiCodeInfo = new APICodeInfo();
                    toast(apiCodeInfo.get(action.getErrorCode()));
                    dissmissLoading();
                } else {
                    if (action.getResult() != null) {
                        TrackResponse trackResponse = action.getResult(TrackResponse.class);
                        // Here the album id is read under the key "album_id", not under the action
                        // name as in the click listener.
                        long albumId = action.getLongResult("album_id");
                        AudioMedia audioMedia = new AudioMedia(albumId, trackResponse);
                        ResInfo resInfo = convertAudioMediaToResInfo(audioMedia);
                        pushToDevices(resInfo);
                        return super.onHandled(action);
                    }

                }
                return true;

            }

        });

    }

    /**
     * The album id comes from the media, while type 1 and source 2 are fixed; this local albumType
     * hides the field, which is used only in list requests.
     */
    private AlbumDetailStore createAlbumDetailStore(AudioMedia audioMedia) {
        AlbumDetailStore store = null;
        long albumId = audioMedia.getAlbumId();

        int source = 2;
        int albumType = 1;

        store = new AlbumDetailStore(albumId, albumType, source);

        return store;
    }


    @Override
    public void initPlayState(BaseMedia baseMedia) {
        // The base class sets up playback first; clearing mHasInit afterwards lets the next
        // onPlayStart post the start-play action for the new track.
        super.initPlayState(baseMedia);
        mHasInit = false;
        updateViewForSource(baseMedia);

    }


    private void updateViewForSource(BaseMedia baseMedia) {
        TextView tvEnd = (TextView)view.findViewById(R.id.tv_rear_play_end_time);
        // The store's duration is in milliseconds and is turned into seconds before formatting, so
        // 185000 becomes 185.
        tvEnd.setText(Utils.convertSecondsToMinuteAndSeconds(mRearPlayStore.getDuration() / 1000));

        String albumName = baseMedia.getMediaName();
        mCommonTitle.setCommonTitleText(albumName);

        // center title text view
        TextView textView = mCommonTitle.getTextView(CommonTitle.MIDDLE_ID);
        // The title is kept between the left image and the right view, so a long album name can't
        // run under them.
        RelativeLayout.LayoutParams tvLayoutParams = (RelativeLayout.LayoutParams)textView.getLayoutParams();
        tvLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.common_title_left_image);
        tvLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.common_title_right);
        textView.setLayoutParams(tvLayoutParams);

        // The default image is shown until toggleViewInit loads the media's cover.
        mImgPlayBackground.setImageResource(R.mipmap.rear_play_ximalaya_default);

    }


    /**
     * The list position is the only argument; the album store resolves it to a track and answers
     * through the click listener.
     */
    private void postItemClickAction(int position) {
        mAlbumDetailStore.getViewController()
            .post(new ActionBuilder().actionName("click_to_play_res_fm").args(position).build());
    }

    /**
     * Same as the click action, but the reply goes to the push listener.
     */
    private void postItemPushAction(int position) {
        mAlbumDetailStore.getViewController()
            .post(new ActionBuilder().actionName("click_to_push_res_fm").args(position).build());
    }

    /**
     * Builds the push payload from the media's track, which must be non-null: the album id becomes
     * typeId as a string, the track's order position becomes track, and resType 1 and source 2 are
     * fixed.
     */
    private ResInfo convertAudioMediaToResInfo(AudioMedia audioMedia) {
        long resId = audioMedia.getMediaID();
        String resName = audioMedia.getMediaName();

        String resImage = audioMedia.getCoverUrl();
        int resType = 1;
        int duration = audioMedia.getmTrack().getDuration();
        String typeId = String.valueOf(audioMedia.getmAlbumId());
        String typeName = audioMedia.getmTrack().getTypeName();
        int source = 2;


        int track = audioMedia.getmTrack().getOrderPositon();
        ResInfo resInfo = new ResInfo(resId, resName, resImage, duration, typeId, typeName,
                audioMedia.getmTrack().getPlayUrl(), track, resType, source);
        return resInfo;
    }

    @Override
    public void onItemClick(IResItem resItem, int position) {
        // A still-open selection dialog is closed before the click is posted.
        if (!isDialogDismiss(dialog)) {
            dialog.dismiss();
        }
        postItemClickAction(position);
    }

    @Override
    public void onPush(IResItem resItem, int position) {
        // Fast repeated taps are ignored, so one push sends one request and shows one loading
        // indicator.
        if (!Utils.isFastDoubleClick()) {
            if (!isDialogDismiss(dialog)) {
                dialog.dismiss();
            }
            showLoading();
            postItemPushAction(position);
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * Only pull-up loads more (flag false); pull-down does nothing.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        postGetAlbumListAction(false);
    }


    @Override
    protected void pushToDevice() {
        // The cast relies on the current media being an AudioMedia, which holds because this
        // fragment only passes AudioMedia to initPlayState.
        AudioMedia audioMedia = (AudioMedia)mRearPlayStore.getCurrentPlayBaseMedia();
        ResInfo resInfo = convertAudioMediaToResInfo(audioMedia);
        pushToDevices(resInfo);
    }

    @Override
    protected void toggleViewPlay() {
        super.toggleViewPlay();
        // The screen stays on only while playing; pause, stop and init turn this off.
        view.setKeepScreenOn(true);

    }

    @Override
    protected void toggleViewPause() {
        super.toggleViewPause();
        view.setKeepScreenOn(false);

    }

    @Override
    protected void toggleViewStop() {
        super.toggleViewStop();
        view.setKeepScreenOn(false);

    }

    @Override
    protected void toggleViewInit() {
        super.toggleViewInit();
        view.setKeepScreenOn(false);
        // The cover of the current media is loaded into the background with default display
        // options, over the default image set in updateViewForSource.
        BaseMedia baseMedia = mRearPlayStore.getCurrentPlayBaseMedia();
        DisplayImageOptions options = new DisplayImageOptions.Builder().build();
        setPlayBackgroundCover(baseMedia.getCoverUrl(), mImgPlayBackground, options);
    }

}
