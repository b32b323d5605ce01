/*
 * Plays a cartoon album in an embedded web view and lets the user push the current episode to a
 * device. onCreate reads the album from the intent into a BabyCartoonPlayStore, binds views and
 * listeners, registers store listeners, then posts the initial data action; onUpdate refreshes the
 * title, counts and episode grid whenever the store changes. Episode clicks and retry taps post
 * play actions to that store, whose listener loads the returned URL into the web view, while
 * intercepted web requests feed the playing id back to the store. Pushing passes from the album
 * store to a PushDevicesStore, whose listeners pick a device, push, and offer a forced push when
 * the device is busy. One Handler drives the timed hiding of the back button and a delayed script
 * run after each page load.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.babycartoonplay;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.controller.store.StoreUpdateEvent;
import com.lorreno.controller.store.StoreUpdateListener;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.ResInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CartoonAlbumResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.ExpandableTextview.ExpandableTextView;
import com.lorreno.x.robot.phone.common.LCAlertDialog;
import com.lorreno.x.robot.phone.rear.album.ad.NoDeviceActivity;
import com.lorreno.x.robot.phone.rear.device.PushDevicesStore;
import com.lorreno.x.robot.phone.rear.device.SelectPushDeviceDialogFragment;
import com.lorreno.x.robot.phone.rear.iqiyi.IqiyiPlayerActivity;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.view.SimpleWebView;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.view.UnConflictedGridView;
import com.umeng.analytics.MobclickAgent;

/**
 * BabyCartoon Play
 */
public class BabyCartoonPlayActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener, StoreUpdateListener {

    /**
     * Intent extra holding a Serializable CartoonAlbumResponse; if it is absent or null the
     * activity finishes.
     */
    public static final String EXTRA_KEY_ALBUM_INFO = "extra_key_album_info";
    private static final String TAG = "50339" + IqiyiPlayerActivity.class.getSimpleName();
    /**
     * Created with the activity on the main thread, so every runnable posted here (back-button
     * toggle, page script, id parsing) runs on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Delay in milliseconds before the back button toggles again; used by initData and showOrHide.
     */
    private static final long DELAY_TIME = 3000L;
    /**
     * Optional extra; when absent pushDeviceId stays null and that null is copied into every
     * pushed ResInfo.
     */
    public static final String EXTRA_KEY_PUSH_DEVICE = "type_push_device_id";

    private FrameLayout webViewContainer;
    private TextView backEntry;
    private TextView fullScreen;
    private SimpleWebView webView;
    private View landscapeTouchView;
    private TextView playCount;
    private TextView pushVideo;
    private TextView collectionVideo;
    private TextView albumTitle;
    private ExpandableTextView albumIntroContainer;
    private TextView updateInfo;
    private UnConflictedGridView numberContainer;
    private RelativeLayout topLoadFailedContainer;
    private RelativeLayout bottomLoadFailedContainer;
    private FrameLayout fullScreenWebViewContainer;
    private SetAdapter setAdapter;
    private PushDevicesStore pushDevicesStore;
    private SelectPushDeviceDialogFragment mSelectPushDeviceDialogFragment;
    private String pushDeviceId = null;
    /**
     * Stamped onto each ResInfo as the target id before pushing; within this class it keeps its
     * initial -1.
     */
    private long currentBabyId = -1L;

    /**
     * Null only when the intent lacked album data, in which case onCreate skips store and data
     * setup.
     */
    private BabyCartoonPlayStore babyCartoonPlayStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the fullscreen and no-limits window flags before the content view is inflated.
        initWindow();
        setContentView(R.layout.baby_cartoon_play_activity_layout);
        // Builds the store from the intent before any view exists; on missing data it calls
        // finish(), yet onCreate still runs initView and initListener, which is why the null check
        // comes after them.
        handleReceivedIntent();
        initView();
        initListener();
        // Returning here keeps initStore and initData, which both dereference the store, from
        // running while the activity is already finishing.
        if (babyCartoonPlayStore == null) {
            return;
        }
        initStore();
        initData();
    }

    private void initWindow() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the window extend
        // beyond the screen decorations.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void handleReceivedIntent() {
        Intent intent = getIntent();
        LogUtil.d(TAG, "handleReceivedIntent intent : " + intent);
        // A missing intent and a missing album both call finish() and leave babyCartoonPlayStore
        // null.
        if (intent == null) {
            finish();
        } else {
            pushDeviceId = intent.getStringExtra(EXTRA_KEY_PUSH_DEVICE);
            final CartoonAlbumResponse albumResponse = (CartoonAlbumResponse) intent.getSerializableExtra(EXTRA_KEY_ALBUM_INFO);
            LogUtil.d(TAG, "handleReceivedIntent albumResponse : " + albumResponse);
            if (albumResponse == null) {
                finish();
            } else {
                babyCartoonPlayStore = new BabyCartoonPlayStore(albumResponse, BabyCartoonPlayActivity.this);
            }
        }
    }

    private void initView() {
        LogUtil.d(TAG, "initView");
        webViewContainer = (FrameLayout) this.findViewById(R.id.webViewContainer);
        backEntry = (TextView) this.findViewById(R.id.backEntry);
        fullScreen = (TextView) this.findViewById(R.id.fullScreen);
        webView = (SimpleWebView) this.findViewById(R.id.webView);
        landscapeTouchView = this.findViewById(R.id.landscapeTouchView);
        playCount = (TextView) this.findViewById(R.id.playCount);
        pushVideo = (TextView) this.findViewById(R.id.pushVideo);
        collectionVideo = (TextView) this.findViewById(R.id.collectionVideo);
        albumTitle = (TextView) this.findViewById(R.id.albumTitle);
        albumIntroContainer = (ExpandableTextView) this.findViewById(R.id.albumIntroContainer);
        updateInfo = (TextView) this.findViewById(R.id.updateInfo);
        numberContainer = (UnConflictedGridView) this.findViewById(R.id.numberContainer);
        topLoadFailedContainer = (RelativeLayout) this.findViewById(R.id.topLoadFailedContainer);
        bottomLoadFailedContainer = (RelativeLayout) this.findViewById(R.id.bottomLoadFailedContainer);
        fullScreenWebViewContainer = (FrameLayout) findViewById(R.id.fullScreenWebViewContainer);
        webView.setFullScreenViewContainer(fullScreenWebViewContainer);
    }

    private void initListener() {
        backEntry.setOnClickListener(this);
        fullScreen.setOnClickListener(this);
        pushVideo.setOnClickListener(this);
        collectionVideo.setOnClickListener(this);
        topLoadFailedContainer.setOnClickListener(this);
        bottomLoadFailedContainer.setOnClickListener(this);
        numberContainer.setOnItemClickListener(onItemClickListener);
        // The load listener, URL filter and full-screen listener connect the web view back to this
        // activity; see the fields of those names below.
        webView.setWebViewLoadListener(webViewLoadListener);
        webView.setWebViewUrlFilter(webViewLoadUrlFilter);
        webView.setFullScreenListener(mFullScreenListener);
        // Touches on this overlay only toggle the back button; onTouch returns false, so the touch
        // is not consumed.
        landscapeTouchView.setOnTouchListener(this);
    }

    private void initStore() {
        // onUpdate is called on each store change to refresh the bound views.
        babyCartoonPlayStore.addStoreUpdateListener(this);
        // Each DefaultStoreListener reacts only to actions whose name passes isListening; this one
        // wraps the load-all-videos action with a loading indicator shown before handling and
        // dismissed after.
        babyCartoonPlayStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.babycartoon.ACTION_GET_ALL_VIDEOS".equals(action.getActionName());
            }

            @Override
            public boolean onWillHandle(Action action) {
                showLoading();
                return true;
            }

            @Override
            public boolean onHandled(Action action) {
                boolean result = true;
                LogUtil.d(TAG, "ACTION_GET_ALL_VIDEOS onHandled action has error : " + action.hasError());
                dissmissLoading();
                // On failure a toast is shown and false returned; success returns true.
                if (action.hasError()) {
                    toast(R.string.videoWiatToPlay);
                    result = false;
                }
                return result;
            }
        });
        // Play listener: on success the action's string result is a video URL, which is loaded
        // straight into the web view.
        babyCartoonPlayStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "action_play_video".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                boolean result = false;
                LogUtil.d(TAG, "ACTION_PLAY_VIDEO onHandled action has error : " + (action.hasError() ? action.getErrorCode() : 0) +
                        " action result : " + action.getResult());
                if (action.hasError()) {
                    int errorCode = action.getErrorCode();
                    // Error codes 12001, 12002 and 12003 each show their own toast and return
                    // false before any URL is loaded.
                    if (errorCode == 12001) {
                        toast(R.string.isLoading);
                        return result;
                    } else if (errorCode == 12002) {
                        toast(R.string.videoPositionOutofIndex);
                        return result;
                    } else if (errorCode == 12003) {
                        toast(R.string.videoWiatToPlay);
                        return result;
                    }
                }
                String videoUrl = action.getStringResult();
                webView.loadUrl(videoUrl);
                return true;
            }
        });
        // Push listener: the store answers with a ResInfo for the current episode, which is
        // stamped with the target id and the device id and then sent as the argument of a
        // get_device_list action to the device store.
        babyCartoonPlayStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "action_push_video".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                boolean result = false;
                if (action.hasError()) {
                    int errorCode = action.getErrorCode();
                    if (errorCode == 12001) {
                        toast(R.string.isLoading);
                        return result;
                    } else if (errorCode == 12003) {
                        toast(R.string.videoWiatToPush);
                        return result;
                    }
                }
                ResInfo resInfo = (ResInfo) action.getResult();
                resInfo.setToBabyId(currentBabyId);
                resInfo.setPushDeviceId(pushDeviceId);
                // The device store replies with no_device, only_one_device or many_device, which
                // the next listener handles.
                pushDevicesStore.getViewController().post(new ActionBuilder().actionName("get_device_list").args(resInfo).build());
                return true;
            }
        });
        // Created before any action can reach the listener above, since pushes start only from
        // later clicks.
        pushDevicesStore = new PushDevicesStore();
        pushDevicesStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return action.getActionName().equals("no_device")
                        || action.getActionName().equals("only_one_device")
                        || action.getActionName().equals("many_device");
            }

            @Override
            public boolean onHandled(Action action) {
                // isListening admits only the three names below and each case ends with result set
                // to true, so this handler returns true for every action it receives.
                boolean result = false;
                dissmissLoading();
                LogUtil.d(TAG, "ACTION_PUSH_TO_DEVICE onHandled action name : " + action.getActionName());
                switch (action.getActionName()) {
                    case "no_device": {
                        Intent intent = new Intent(BabyCartoonPlayActivity.this, NoDeviceActivity.class);
                        startActivity(intent);
                        result = true;
                        break;
                    }
                    // With exactly one device the push goes straight to index 0 when the network
                    // is up, without a picker.
                    case "only_one_device":
                        if (!Utils.isNetworkAvailable(getApplicationContext())) {
                            toast(R.string.common_net_connect);
                        } else {
                            showLoading();
                            pushDevicesStore.getViewController().post(new ActionBuilder().actionName("push_to_device").args(0).build());
                        }
                        result = true;
                        break;
                    // Several devices: a picker is built from the store's device list and resource
                    // title; a choice is pushed by position and the dialog dismissed, but only
                    // after checkClickEvent passes.
                    case "many_device": {
                        mSelectPushDeviceDialogFragment = SelectPushDeviceDialogFragment.newInstance(pushDevicesStore.getDeviceList(), pushDevicesStore.getResTitle());
                        mSelectPushDeviceDialogFragment.setOnItemClickListener(new SelectPushDeviceDialogFragment.OnItemClickListener() {
                            @Override
                            public void onSelected(int position) {
                                LogUtil.d(TAG, "mSelectPushDeviceDialogFragment onSelected position : " + position);
                                if (checkClickEvent()) {
                                    showLoading();
                                    pushDevicesStore.getViewController().post(new ActionBuilder().actionName("push_to_device").args(position).build());
                                    mSelectPushDeviceDialogFragment.dismiss();
                                }
                            }
                        });
                        // The guards keep the dialog from being shown on a finishing activity or
                        // added twice.
                        if (!isFinishing() && mSelectPushDeviceDialogFragment != null && !mSelectPushDeviceDialogFragment.isAdded() && !mSelectPushDeviceDialogFragment.isShowing()) {
                            mSelectPushDeviceDialogFragment.show(getSupportFragmentManager());
                        }
                    }
                    // Reached after the many_device block ends; it belongs to that case.
                    result = true;
                    break;
                }
                return result;
            }
        });
        // Result of a normal push: on error a toast is shown; on success the int result selects
        // the outcome, where 1 to 5 mean the device is busy and a forced-push dialog is offered,
        // and any other value counts as success.
        pushDevicesStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return TextUtils.equals(action.getActionName(), "push_to_device");
            }

            @Override
            public boolean onHandled(Action action) {
                boolean result = true;
                dissmissLoading();
                boolean hasError = action.hasError();
                LogUtil.d(TAG, "ACTION_PUSH_TO_DEVICE onHandled action has error : " + hasError + " action errorCode : " + action.getErrorCode()
                        + " action result : " + action.getIntResult());
                if (hasError) {
                    int errorId = action.getIntResult();
                    // If the int result is 0 or the error code is non-negative, a generic failure
                    // toast appears; otherwise a negative error code makes the int result a string
                    // resource id. Example: errorCode -1 with a nonzero result shows that
                    // resource, while errorCode 5 shows the generic failure.
                    if ((errorId == 0) || (action.getErrorCode() >= 0)) {
                        toast(R.string.rear_push_failed);
                    } else {
                        if (action.getErrorCode() < 0) {
                            toast(errorId);
                        } else {
                            toast(R.string.rear_push_failed);
                        }
                    }
                } else {
                    int errorId = action.getIntResult();
                    // Values 1 to 5 each pick a dialog text; confirming any of them posts the
                    // forced push.
                    if (errorId == 1) {
                        showInterceptDialog(R.string.rear_push_robot_watching_cartoon);
                    } else if (errorId == 2) {
                        showInterceptDialog(R.string.rear_push_robot_listening_story);
                    } else if (errorId == 3) {
                        showInterceptDialog(R.string.rear_push_robot_playing_game);
                    } else if (errorId == 4)
                        showInterceptDialog(R.string.rear_push_robot_dancing);
                    else if (errorId == 5) {
                        showInterceptDialog(R.string.rear_push_robot_playing_web);
                    } else {//推送成功统计--->正常
                        LogUtil.d("50339", " MobClick_Baobeidonghua_Zhuanji_Shipintuisong normal ");
                        // Records the analytics event for a completed push; the forced-push
                        // listener records the same event.
                        MobclickAgent.onEvent(BabyCartoonPlayActivity.this, "MobClick_Baobeidonghua_Zhuanji_Shipintuisong");
                        toast(R.string.rear_push_succeed);
                    }
                }
                return result;
            }
        });
        // Result of the forced push posted from showInterceptDialog; errors use the same mapping
        // as a normal push, and success has no busy codes, so it is always reported as pushed.
        pushDevicesStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return TextUtils.equals(action.getActionName(), "ACTION_PUSH_TO_DEVICE_BY_FORCE");
            }

            @Override
            public boolean onHandled(Action action) {
                boolean result = true;
                dissmissLoading();
                if (action.hasError()) {
                    int errorId = action.getIntResult();
                    if ((errorId == 0) || (action.getErrorCode() >= 0)) {
                        toast(R.string.rear_push_failed);
                    } else {
                        toast(errorId);
                    }
                } else {//强制推送成功 ---> MobClick_Baobeidonghua_Zhuanji_Shipintuisong
                    LogUtil.d("50339", " MobClick_Baobeidonghua_Zhuanji_Shipintuisong force ");
                    MobclickAgent.onEvent(BabyCartoonPlayActivity.this, "MobClick_Baobeidonghua_Zhuanji_Shipintuisong");
                    toast(R.string.rear_push_succeed);
                }
                return result;
            }
        });
    }

    private void initData() {
        LogUtil.d(TAG, "initData");
        // Sizes the player to the full screen width with a 16:9 height; a 1080 px wide screen
        // gives 1080 * 9 / 16 = 607 px after integer division.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webViewContainer.getLayoutParams();
        layoutParams.width = Utils.getScreenWidth(this);
        layoutParams.height = Utils.getScreenWidth(this) * 9 / 16;
        webViewContainer.setLayoutParams(layoutParams);

        // Starts the back-button cycle: after 3 s showOrHide toggles its visibility.
        mHandler.postDelayed(showOrHideRunnable, DELAY_TIME);

        // The adapter exists before the init action is posted, so it is ready when onUpdate writes
        // the count and index into it.
        setAdapter = new SetAdapter(this);
        numberContainer.setAdapter(setAdapter);
        babyCartoonPlayStore.postInitDataAction();
    }

    @Override
    public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
        LogUtil.d("50339", "onUpdate");

        // Every value is read back from the store, so this can run on each update; the intro is
        // set only once, guarded by a flag kept in the store, so later updates leave the
        // expandable intro untouched.
        playCount.setText(babyCartoonPlayStore.getAlbumPlayNum());
        albumTitle.setText(babyCartoonPlayStore.getAlbumTitle());
        if (!babyCartoonPlayStore.hasSetAlbumIntro()) {
            albumIntroContainer.setText(babyCartoonPlayStore.getAlbumIntro());
            babyCartoonPlayStore.setHasSetAlbumIntro(true);
        }
        updateInfo.setText(babyCartoonPlayStore.getUpdateInfo());
        // The grid shows getSetCount entries and marks the current play index.
        setAdapter.setMaxCount(babyCartoonPlayStore.getSetCount());
        setAdapter.setCurrentPlayIndex(babyCartoonPlayStore.getCurrentPlayIndex());
    }


    @Override
    protected void onPause() {
        LogUtil.d(TAG, "onPause");
        // pauseTimers pauses layout, parsing and JavaScript timers for every WebView in the
        // process, so it must stay paired with resumeTimers in onResume.
        webView.pauseTimers();
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        LogUtil.d(TAG, "onResume");
        super.onResume();

        // The mobile-data check only shows a warning toast; playback continues.
        if (Utils.isMobileNetworkConnected(this)) {
            LogUtil.d(TAG, "Is using mobile network...");
            toast(R.string.common_use_mobile_net);
        }

        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public void onBackPressed() {
        // In forced landscape, back first returns to portrait and restores the 16:9 size used in
        // initData instead of leaving.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) { //如果是横屏 先切换会竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webViewContainer.getLayoutParams();
            layoutParams.width = Utils.getScreenWidth(this);
            layoutParams.height = Utils.getScreenWidth(this) * 9 / 16;
            webViewContainer.setLayoutParams(layoutParams);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        // Detaches the web view from webViewContainer and clears its children before destroy(),
        // then lets the base class finish.
        webViewContainer.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(final View v) {
        LogUtil.d(TAG, "onClick v : " + v);
        if (v == null) {
            return;
        }
        // Push, retry-play and reload taps all pass through checkClickEvent, which drops fast
        // repeats and offline taps.
        switch (v.getId()) {
            case R.id.backEntry:
                onBackPressed();
                break;
            case R.id.fullScreen:
                break;
            case R.id.pushVideo:
                if (checkClickEvent()) {
                    babyCartoonPlayStore.postPushCurrentVideoAction();
                }
                break;
            case R.id.collectionVideo:
                break;
            case R.id.topLoadFailedContainer:
                if (checkClickEvent()) {
                    // The top failure area retries the current episode, while the bottom one posts
                    // the initial data load again.
                    babyCartoonPlayStore.postPlayVideoAction(babyCartoonPlayStore.getCurrentPlayIndex());
                }
                break;
            case R.id.bottomLoadFailedContainer:
                if (checkClickEvent()) {
                    babyCartoonPlayStore.postInitDataAction();
                }
                break;
            default:
                LogUtil.d(TAG, "onClick wrong click event ");
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LogUtil.d(TAG, "webViewOnTouchListener onTouch event : " + event);
        // Only ACTION_DOWN toggles; returning false lets the rest of the gesture reach the views
        // beneath.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            showOrHide();

        }
        return false;
    }

    private SimpleWebView.FullScreenListener mFullScreenListener = new SimpleWebView.FullScreenListener() {
        @Override
        public void onFullScreenClick() {
            LogUtil.d(TAG, "onFullScreenClick");
            // Toggles on the current configuration: portrait requests landscape and makes the
            // container fill its parent; otherwise it returns to portrait with the width-based
            // 16:9 size.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webViewContainer.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                webViewContainer.setLayoutParams(layoutParams);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webViewContainer.getLayoutParams();
                layoutParams.width = Utils.getScreenWidth(BabyCartoonPlayActivity.this);
                layoutParams.height = Utils.getScreenWidth(BabyCartoonPlayActivity.this) * 9 / 16;
                webViewContainer.setLayoutParams(layoutParams);
            }
        }
    };


    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.d(TAG, "onItemClickListener onItemClick position : " + position);
            // The grid position is used directly as the episode index of the play action.
            if (checkClickEvent()) {
                babyCartoonPlayStore.postPlayVideoAction(position);
            }

        }
    };

    private SimpleWebView.WebViewLoadListener webViewLoadListener = new SimpleWebView.WebViewLoadListener() {
        @Override
        public void onLoadFinish(WebView webView) {
            LogUtil.d(TAG, "onLoadFinish");
            // Clears the placeholder background set in onInterceptRequest, hides the failure area,
            // then runs the page script after one second.
            BabyCartoonPlayActivity.this.webView.setBackground(null);
            topLoadFailedContainer.setVisibility(View.GONE);
            mHandler.postDelayed(hideDownloadAndSelectButtonRunnable, 1000L);
        }

        @Override
        public void onLoadError(WebView webView) {
            LogUtil.d(TAG, "onLoadError");
            // Being offline adds a toast; the failure area is shown in every case so the user can
            // tap to retry.
            if(!Utils.isNetworkAvailable(BabyCartoonPlayActivity.this)){
                toast(R.string.common_net_connect);
            }
            BabyCartoonPlayActivity.this.webView.setBackground(null);
            topLoadFailedContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onInterceptRequest(final String url) {
            LogUtil.d(TAG, "onInterceptRequest url : " + url);
            // Posting to the main-thread Handler keeps the view changes below on the UI thread
            // whichever thread calls this method.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BabyCartoonPlayActivity.this.webView.setBackgroundResource(R.mipmap.rear_play_default_bg);
                    topLoadFailedContainer.setVisibility(View.GONE);

                    // Extracts the numeric r query parameter as the playing id and sends it to the
                    // store. Example: for "...&r=123&x=1" the start is just past "&r=" and the end
                    // is the next '&', giving "123"; if r is the last parameter, the end is the
                    // string length.
                    String key = "&r=";
                    if (url.contains(key)) {
                        int tvIdValueStart = url.indexOf(key) + key.length();
                        int tvIdValueEnd = url.indexOf('&', tvIdValueStart);
                        // the tv id may be the last parameter of the url
                        if (tvIdValueEnd < 0) {
                            tvIdValueEnd = url.length();
                        }
                        String tvIdString = url.substring(tvIdValueStart, tvIdValueEnd);
                        // A non-numeric value is only logged, so the store is not updated for that
                        // request.
                        try {
                            long tvId = Long.parseLong(tvIdString);
                            LogUtil.d(TAG, "onInterceptRequest url : " + url +
                                    " /n new and try catch tvIdValueStart : " + tvIdValueStart + " tvIdValueEnd : " + tvIdValueEnd + " tvIdString : " + tvIdString + " tvId : " + tvId);
                            babyCartoonPlayStore.posUpdateSetAction(tvId);
                        } catch (NumberFormatException e) {
                            LogUtil.d(TAG, "  NumberFormatException e : " + e);
                        }
                    } else {
                        LogUtil.d(TAG, "run no key word " + key + " ");
                    }
                }
            });
        }
    };

    private SimpleWebView.WebViewUrlFilter webViewLoadUrlFilter = new SimpleWebView.WebViewUrlFilter() {

        @Override
        public boolean filtWhenOverrideUrl(String url) {
            LogUtil.d(TAG, "filtWhenOverrideUrl url : " + url);

            // Returns true only for URLs under the given dispatcher path, over http or https.
            return url.startsWith("http://dispatcher.video.qiyi.com/common/") || url.startsWith("https://dispatcher.video.qiyi.com/common/");
        }

        @Override
        public boolean filtWhenInterceptRequest(String url) {
            LogUtil.d(TAG, "webViewLoadUrlFilter filtWhenInterceptRequest url : " + url);
            // Returns true only for requests to the given message host, over http or https.
            return url.startsWith("http://msg.iqiyi.com/") || url.startsWith("https://msg.iqiyi.com/");
        }
    };

    private Runnable showOrHideRunnable = new Runnable() {
        @Override
        public void run() {
            showOrHide();
        }
    };

    private void showOrHide() {
        LogUtil.d(TAG, "showOrHide");
        // Cancelling any pending toggle first keeps timers from stacking; showing schedules a hide
        // after DELAY_TIME, while hiding schedules nothing, so the button stays hidden until the
        // next touch.
        mHandler.removeCallbacks(showOrHideRunnable);
        if (backEntry.getVisibility() == View.VISIBLE) {
            backEntry.setVisibility(View.GONE);
        } else {
            backEntry.setVisibility(View.VISIBLE);
            mHandler.postDelayed(showOrHideRunnable, DELAY_TIME);
        }
    }

    /**
     * True only when the tap is not a fast repeat and the network is up; an offline tap gets a
     * toast, and a fast repeat is dropped silently.
     */
    private boolean checkClickEvent() {
        boolean result = false;
        if (!Utils.isFastDoubleClick()) {
            if (!Utils.isNetworkAvailable(getApplicationContext())) {
                toast(R.string.common_net_connect);
            } else {
                result = true;
            }
        }
        return result;
    }

    private Runnable hideDownloadAndSelectButtonRunnable = new Runnable() {
        @Override
        public void run() {
            // new new js hide select after play
            LogUtil.d(TAG, "onLoadFinish hide downloadLink and selectSet in webView execute new new js js hide select after play");
            // The script starts every video element, then hides the first div whose glue-id
            // matches and the first link whose data-id matches, looking them up by attribute value
            // each time it runs.
            webView.loadUrl("javascript:(function(){" +
                    "function getDom(tagName,name,value){var selectDom = [];var dom=document.getElementsByTagName(tagName);for (var i=0; i<dom.length; i++) {if(value===dom[i].getAttribute(name)){selectDom.push(dom[i]);}}return selectDom;};" +
                    " var videos = document.getElementsByTagName('video'); for(var i=0;i<videos.length;i++){videos[i].play();}" +
                    "getDom('div','glue-id','page.newSharePlay.component.VideoListView_44')[0].style.visibility='hidden';" +
                    "getDom('a','data-id','common.component.base.DownLink_25')[0].style.visibility='hidden'; })();");
        }
    };


    /**
     * Dialog for a busy device: cancel only logs, while confirm shows loading and posts a forced
     * push to the store's current device position, which the forced-push listener answers.
     */
    private void showInterceptDialog(int description) {
        LogUtil.d(TAG, "showInterceptDialog titleId : " + description);
        LCAlertDialog lcAlertDialog = new LCAlertDialog.Builder(this).setTitle(description).setCancelButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog lcAlertDialog, int i, boolean b) {
                LogUtil.d(TAG, "onClick cancel to intercept what baby doing ");
            }
        }).setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog lcAlertDialog, int i, boolean b) {
                LogUtil.d(TAG, "onClick confirm to intercept what baby doing ");
                showLoading();
                pushDevicesStore.getViewController().post(new ActionBuilder().actionName("ACTION_PUSH_TO_DEVICE_BY_FORCE").
                        args(pushDevicesStore.getCurrentDevicePos()).build());
            }
        }).setCancelColor(R.color.cancelColor)
                .setTitleSize(12)
                .create();
        lcAlertDialog.show(getSupportFragmentManager(), null);
    }

}
