/*
 * Lets the user pick one local audio or video file, uploads it through a PushMediaStore registered
 * with LCController, and then pushes the uploaded media to the robot identified by the device id
 * in the launching intent. UI events from the title bar, PushMediaView, the bottom push entry,
 * both alert dialogs and the network receiver all arrive at the single mUIEventListener object,
 * which turns them into "action_upload" or "action_push_to_robot" actions posted to the store.
 * Three store listeners route the results back: progress and completion update PushMediaView,
 * error codes go through handleErrorCode, and push results show toasts or a confirmation dialog.
 * The upload state kept by PushMediaView is the shared state that back handling and the delayed
 * network-resume restart both check. onCreate must build the views before wiring listeners, and
 * onDestroy undoes the store and receiver registration.
 */
package com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.controller.store.StoreListener;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum.AVAlbumActivity;
import com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum.ImportConfiguration;
import com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum.MediaFile;
import com.lorreno.x.robot.phone.accompany.view.PushMediaView;
import com.lorreno.x.robot.phone.activity.upload.NetworkConnectChangedReceiver;
import com.lorreno.x.robot.phone.activity.upload.NetworkResumeFromBreakListener;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.LCAlertDialog;
import com.lorreno.x.ui.widget.CommonTitle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 自定义上传界面
 *
 */

public class SelfDefinePushMediaActivity extends BaseFragmentActivity {
    private final String TAG = SelfDefinePushMediaActivity.class.getSimpleName()+"50339";
    /**
     * Intent extra key for the device id; initData reads it and passes it to the PushMediaStore
     * constructor, and a missing extra passes null.
     */
    public static final String EXTRA_KEY_DEVICE_ID = "key_device_id";
    private CommonTitle mCommonTitle;
    private PushMediaView mPushMediaView;
    private PushMediaStore pushMediaStore;
    private RelativeLayout mPushEntry;
    private TextView mPushTextView;
    private View mPushEntryDivider;
    private NetworkConnectChangedReceiver mNetReceiver;
    private LCAlertDialog mobileNetAlertDialog;
    private LCAlertDialog backInterceptDialog;
    /**
     * Created on the thread that builds the activity, so the delayed restart runs there.
     * onRestartUpload cancels it through the same handler.
     */
    private Handler networkDelayHandler = new Handler();
    /**
     * Merges the title, media-view, click, dialog and network-resume callbacks, so one anonymous
     * instance can be handed to every source and the dialogs can be told apart by identity in
     * onClick.
     */
    public interface UIEventListener extends CommonTitle.OnTitleClickListener, PushMediaView.PushMediaViewListener,View.OnClickListener,
            LCAlertDialog.OnClickListener, NetworkResumeFromBreakListener {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG,"SelfDefinePushMediaActivity onCreate ");
        setContentView(R.layout.self_define_push_media_layout);
        // initListener dereferences the views found here, so it must come after. The listener
        // object is a field, so it already exists at this point.
        initView();
        initListener();
        initData();
        initNetReceiver();
    }

    private void initView(){
        LogUtil.d(TAG,"SelfDefinePushMediaActivity initView ");
        mCommonTitle = findViewById(R.id.commonTitle);
        // Posted so it runs after the title is attached and laid out, when the visible display
        // frame is known. The status bar height is the display height minus the visible frame
        // height; for example, a 1920 px display with a 1857 px frame gives a 63 px top margin.
        mCommonTitle.post(new Runnable() {
            @Override
            public void run(){
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                Rect outRect1 = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
                int statusBarHeight = dm.heightPixels-outRect1.height();
                LogUtil.d(TAG,"SelfDefinePushMediaActivity initView statusBarHeight "+statusBarHeight);
                // The cast assumes the title's parent is a RelativeLayout, as in the layout file;
                // any other parent throws ClassCastException.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCommonTitle.getLayoutParams();
                layoutParams.topMargin = statusBarHeight;
                mCommonTitle.setLayoutParams(layoutParams);
            }
        });
        mPushMediaView = findViewById(R.id.pushMediaView);
        mPushEntryDivider = findViewById(R.id.pushEntryDivider);
        mPushEntry = findViewById(R.id.bottomLayout);
        mPushTextView = findViewById(R.id.pushTextView);
    }

    private void initListener(){
        LogUtil.d(TAG,"SelfDefinePushMediaActivity initListener ");
        mCommonTitle.setOnTitleClickListener(mUIEventListener);
        mPushMediaView.setPushMediaViewListener(mUIEventListener);
        mPushEntry.setOnClickListener(mUIEventListener);
        // setOnClickListener makes a view clickable, so this must come after it to keep the push
        // entry inert until onPushEnable(true) arrives.
        mPushEntry.setClickable(false);
    }

    private void initData(){
        LogUtil.d(TAG,"SelfDefinePushMediaActivity initData ");
        Intent intent = getIntent();
        String pushDeviceId = intent.getStringExtra(EXTRA_KEY_DEVICE_ID);
        // The store is registered globally under its simple class name and removed again in
        // onDestroy. The three listeners added next receive its inform, upload and push results.
        pushMediaStore = new PushMediaStore(this,pushDeviceId);
        LCController.addStore(PushMediaStore.class.getSimpleName(),pushMediaStore);
        pushMediaStore.addActionListener(informPushMediaUploadInfoListener);
        pushMediaStore.addActionListener(uploadInterceptListener);
        pushMediaStore.addActionListener(pushToRobotListener);
        // Both dialogs report to mUIEventListener; its dialog onClick compares against
        // mobileNetAlertDialog and treats any other dialog as the back-interception one.
        mobileNetAlertDialog = new LCAlertDialog.Builder(this)
                .setTitle(R.string.mobileNetUseTip)
                .setCancelButton(R.string.cancelUpload,mUIEventListener)
                .setConfirmButton(R.string.continueUpload,mUIEventListener)
                .create();
        backInterceptDialog = new LCAlertDialog.Builder(this)
                .setTitle(R.string.backInterceptUseTip)
                .setCancelButton(R.string.common_cancel,mUIEventListener)
                .setConfirmButton(R.string.sure,mUIEventListener)
                .create();
    }

    private void initNetReceiver(){
        LogUtil.d(TAG,"SelfDefinePushMediaActivity initNetReceiver ");
        mNetReceiver = new NetworkConnectChangedReceiver(getApplicationContext(),
                Utils.isNetworkAvailable(this));
        mNetReceiver.setNetworkResumeFromBreakListener(mUIEventListener);
        // Only the wifi state-change broadcast is registered, and the receiver reports recovery
        // through onResumeFromBreak.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(mNetReceiver,filter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG,"SelfDefinePushMediaActivity onActivityResult requestCode "+requestCode+" resultCode : "+resultCode);
        // Request code 1 matches the startActivityForResult call in onStartImportLocalAVFile. Only
        // result code 17 carries the "album_list" extra read here.
        if (requestCode == 1
                && resultCode == 17){
            ArrayList<MediaFile> mediaFileList = (ArrayList<MediaFile>) data
                    .getSerializableExtra("album_list");
            LogUtil.d(TAG,"SelfDefinePushMediaActivity onActivityResult mediaFileList "+mediaFileList);
            if (mediaFileList != null && !mediaFileList.isEmpty()) {
                // Only the first file is used; the import configuration caps selection at one file
                // anyway.
                MediaFile mediaFile = mediaFileList.get(0);
                LogUtil.d(TAG,"SelfDefinePushMediaActivity onActivityResult mediaFile "+mediaFile);
                // The view is put into state 2 with zero progress and the file's title before the
                // upload is posted. The bundled cover image is used when the file has no cover
                // URL.
                mPushMediaView.updateUploadState(2);
                mPushMediaView.setAVTitle(mediaFile.getTitle());
                mPushMediaView.updateUploadProgress(0);
                if(TextUtils.isEmpty(mediaFile.getCoverUrl())){
                    mPushMediaView.setAVCover(R.mipmap.accompany_pic_bg_zidinyi_musicpaper);
                }else {
                    mPushMediaView.setAVCover(mediaFile.getCoverUrl());
                }
                // First argument 1 plus the selected MediaFile starts a new upload. Its progress
                // and result come back through informPushMediaUploadInfoListener and
                // uploadInterceptListener.
                Action startUploadAction = new ActionBuilder()
                        .actionName("action_upload")
                        .args(1, mediaFile)
                        .build();
                pushMediaStore.post(startUploadAction);
            }
        }
    }

    private UIEventListener mUIEventListener = new UIEventListener() {
        @Override
        public void onCommonTitleClick(int id) {
            switch (id) {
                case CommonTitle.LEFT_ID:
                    // The back arrow goes through onBackPressed so the back-interception dialog
                    // still applies.
                    onBackPressed();
                    break;

                default:
                    LogUtil.d(TAG,"SelfDefinePushMediaActivity onCommonTitleClick unHandled title click event with id "+id);
                    break;
            }
        }

        @Override
        public void onStartImportLocalAVFile() {
            LogUtil.d(TAG,"SelfDefinePushMediaActivity onStartImportLocalAVFile ");
            final Intent intent = new Intent(SelfDefinePushMediaActivity.this,AVAlbumActivity.class);
            // Select type 3, at most one file, and a size cap of 52428800 bytes, which is 50 ×
            // 1024 × 1024.
            ImportConfiguration importConfiguration = new ImportConfiguration.Builder()
                    .setSelectType(3)//需要选择部分多媒体类型
                    .setMaxTotalNum(1)//限制上传文件个数
                    .setMaxFileSize(52428800L)//50M
                    .build();
            intent.putExtra("import_configuration",importConfiguration);
            SelfDefinePushMediaActivity.this.startActivityForResult(intent,1);
        }

        @Override
        public void onRestartUpload() {
            //取消延迟任务
            networkDelayHandler.removeCallbacks(netResumeFromBreakUploadRunnable);
            LogUtil.d(TAG,"SelfDefinePushMediaActivity onRestartUpload ");
            // Uses argument 2 with true; the automatic restart in netResumeFromBreakUploadRunnable
            // sends 2 with false.
            Action restartUploadAction = new ActionBuilder()
                    .actionName("action_upload")
                    .args(2, true)
                    .build();
            pushMediaStore.post(restartUploadAction);
            mPushMediaView.updateUploadState(2);
        }

        @Override
        public void onStopUpload() {
            Action stopUploadAction = new ActionBuilder()
                    .actionName("action_upload")
                    .args(3).build();
            pushMediaStore.post(stopUploadAction);
            // Resetting to state 0 also lets the next back press leave without the interception
            // dialog.
            mPushMediaView.updateUploadState(0);
            mPushMediaView.updateUploadProgress(0);
        }

        @Override
        public void onPushEnable(boolean enable) {
            // The defaults describe the disabled look, with the divider visible; enable switches
            // to the highlighted colours and icon and hides the divider.
            int colorOfPushEntryBackground = R.color.white_90;
            int pushEntryTvDrawableLeftRes = R.mipmap.accompany_icon_push_zidinyi_push_disabled;
            int pushEntryTvTextColor = R.color.timeline_title_baby_year_color;
            int pushEntryVisisible = View.VISIBLE;
            if(enable){
                colorOfPushEntryBackground = R.color.title_selected_color;
                pushEntryTvDrawableLeftRes = R.mipmap.accompany_icon_push_zidinyi_push_nor;
                pushEntryTvTextColor = R.color.white;
                pushEntryVisisible = View.GONE;
            }
            Drawable drawableLeft = getResources().getDrawable(pushEntryTvDrawableLeftRes);
            // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set
            // to its minimum size first.
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            mPushEntry.setClickable(enable);
            mPushEntry.setBackgroundColor(getResources().getColor(colorOfPushEntryBackground));
            mPushTextView.setCompoundDrawables(drawableLeft, null, null, null);
            mPushTextView.setTextColor(getResources().getColor(pushEntryTvTextColor));
            mPushEntryDivider.setVisibility(pushEntryVisisible);
        }

        @Override
        public void onClick(View v) {
            LogUtil.d(TAG,"SelfDefinePushMediaActivity onClick ");
            switch(v.getId()){
                case R.id.bottomLayout:
                    // Sends push type, false and the network address taken from PushMediaView. If
                    // the result code asks for confirmation, showInterceptDialog resends the same
                    // action with true.
                    Action pushToRobotAction = new ActionBuilder()
                            .actionName("action_push_to_robot")
                            .args(mPushMediaView.getPushType(),false,mPushMediaView.getPushNetAddress()).build();
                    pushMediaStore.post(pushToRobotAction);
                    break;

                default:
                    LogUtil.d(TAG,"SelfDefinePushMediaActivity onClick unhandled click event ");
                    break;
            }
        }

        @Override
        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
            LogUtil.d(TAG,"SelfDefinePushMediaActivity onClick which "+which);
            // The dialog and the which value together choose the branch. which 1 on the
            // mobile-network dialog resumes the upload with argument 4; which 1 on the back dialog
            // stops it and leaves.
            switch (which){
                case 1:
                    if(dialog == mobileNetAlertDialog){
                        Action restartUploadAction = new ActionBuilder()
                                .actionName("action_upload")
                                .args(4).build();
                        pushMediaStore.post(restartUploadAction);
                        mPushMediaView.updateUploadState(2);
                    }else{//back deal
                        Action stopUploadAction = new ActionBuilder()
                                .actionName("action_upload")
                                .args(3).build();
                        pushMediaStore.post(stopUploadAction);
                        mPushMediaView.updateUploadState(0);
                        mPushMediaView.updateUploadProgress(0);
                        // The state was just set to 0, so this call reaches super.onBackPressed
                        // and finishes instead of showing the dialog again.
                        onBackPressed();
                    }
                    break;

                case 0:
                    if(dialog == mobileNetAlertDialog){
                        // which 0 on the mobile-network dialog posts nothing and only moves the
                        // view to state -1.
                        mPushMediaView.updateUploadState(-1);
                    }else{//back deal
                        LogUtil.d(TAG," SelfDefinePushMediaActivity onClick cancel button but not handle when ");
                    }
                    break;

                default:
                    LogUtil.d(TAG,"SelfDefinePushMediaActivity onClick unhandled click event which : "+which);
                    break;
            }
        }

        @Override
        public void onResumeFromBreak() {
            LogUtil.d(TAG,"SelfDefinePushMediaActivity onResumeFromBreak delay 3s to restart upload current uploadstage : "+mPushMediaView.getUploadState());
            // A restart is scheduled three seconds later only when the state is neither 4 (set
            // when the store reports completion) nor 0 (stopped or never started).
            if(mPushMediaView.getUploadState() != 4 && mPushMediaView.getUploadState() != 0){
                networkDelayHandler.postDelayed(netResumeFromBreakUploadRunnable,3000);
            }
        }
    };
    private Runnable netResumeFromBreakUploadRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.d(TAG,"SelfDefinePushMediaActivity run netResumeFromBreakUploadRunnable ");
            // Skips the restart when the view is already in state 2, for example after the user
            // restarted manually or resumed from the mobile-network dialog.
            if(mPushMediaView.getUploadState() != 2){
                Action restartUploadAction = new ActionBuilder()
                        .actionName("action_upload")
                        .args(2,false)
                        .build();
                pushMediaStore.post(restartUploadAction);
                mPushMediaView.updateUploadState(2);
            }
        }
    };

    /**
     * Sees the result of every "action_upload" post, including start, restart, stop and resume.
     * Only actions that carry an error are acted on, via handleErrorCode.
     */
    private StoreListener uploadInterceptListener = new DefaultStoreListener() {

        @Override
        public boolean isListening(Action action) {
            return "action_upload".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            LogUtil.d(TAG,"SelfDefinePushMediaActivity ACTION_UPLOAD_INTERCEPTION onHandled ");
            if (action.hasError()) {
                int errorCode = action.getErrorCode();
                handleErrorCode(errorCode);
            }
            return true;
        }
    };

    private StoreListener pushToRobotListener = new DefaultStoreListener() {

        @Override
        public boolean isListening(Action action) {
            return "action_push_to_robot".equals(action.getActionName());
        }

        @Override
        public boolean onWillHandle(Action action) {
            SelfDefinePushMediaActivity.this.showLoading();
            return true;
        }

        @Override
        public boolean onHandled(Action action) {
            LogUtil.d(TAG," ACTION_PUSH_TO_ROBOT onHandled ");
            SelfDefinePushMediaActivity.this.dissmissLoading();
            if (action.hasError()) {
                LogUtil.d(TAG," ACTION_PUSH_TO_ROBOT onHandled action has error ");
                // Error -1000 gets the offline toast. Any other error uses the int result as a
                // string resource id and falls back to the generic failure text when it is 0.
                if(action.getErrorCode() == -1000){
                    toast(R.string.rear_push_robot_offline);
                    LogUtil.d(TAG," ACTION_PUSH_TO_ROBOT onHandled action has error device offline ");
                }else{
                    int errorDescStringResId = action.getIntResult();
                    LogUtil.d(TAG," ACTION_PUSH_TO_ROBOT onHandled action has error errorDescStringResId : "+errorDescStringResId);
                    if(errorDescStringResId != 0){
                        toast(errorDescStringResId);
                    }else{
                        toast(R.string.rear_push_failed);
                    }
                }
            }else{
                // Results 1 to 5 each open a confirmation dialog with a different message, whose
                // confirm button resends the push with true. Any other value counts as success,
                // logs an analytics event and shows the success toast.
                int intResult = action.getIntResult();
                if(intResult == 1){
                    showInterceptDialog(R.string.rear_push_robot_watching_cartoon);
                }else if(intResult == 2){
                    showInterceptDialog(R.string.rear_push_robot_listening_story);
                }else if(intResult == 3){
                    showInterceptDialog(R.string.rear_push_robot_playing_game);
                }else if(intResult == 4){
                    showInterceptDialog(R.string.rear_push_robot_dancing);
                }else if(intResult == 5){
                    showInterceptDialog(R.string.rear_push_robot_playing_web);
                }else{
                    LogUtil.d(TAG," MobClick_Jiqiren_TuiSongShiPin normal ");
                    MobclickAgent.onEvent(SelfDefinePushMediaActivity.this,"MobClick_Jiqiren_TuiSongShiPin");
                    toast(R.string.rear_push_succeed);
                }
            }
            return true;
        }

    };

    private StoreListener informPushMediaUploadInfoListener = new DefaultStoreListener(){
        @Override
        public boolean isListening(Action action) {
            return "com.lorreno.x.robot.phone.pushMedia.inform.upload.info".equals(action.getActionName());
        }
        @Override
        public boolean onHandled(Action action) {
            // Argument 0 picks the inform type. Argument 1 is an error code for type 1 and a
            // progress value for type 2, and type 3 takes no second argument.
            int informType = action.getIntArg(0);
            switch (informType){
                case 1:
                    int uploadErrorCode = action.getIntArg(1);
                    LogUtil.d(TAG,"SelfDefinePushMediaActivity onHandled INFORM_TYPE_ERROR uploadErrorCode "+uploadErrorCode);
                    handleErrorCode(uploadErrorCode);
                    // Runs after handleErrorCode, so it overrides the state that call set; for
                    // example, error -3 first sets state 0 and then ends in state -1 here.
                    mPushMediaView.updateUploadState(-1);
                    mPushMediaView.updateUploadProgress(0);
                    break;

                case 2:
                    int uploadProgress = action.getIntArg(1);
                    mPushMediaView.updateUploadProgress(uploadProgress);
                    break;

                case 3:
                    mPushMediaView.updateUploadState(4);
                    break;

                default:
                    LogUtil.d(TAG,"SelfDefinePushMediaActivity onHandled  ACTION_INFORM_PUSH_MEDIA_UPLOAD_INFO unhandled inform type"+informType);
                    break;
            }
            return true;
        }
    };

    /**
     * Shared by the upload listener and the inform listener. Codes -1 and -3 change the view, -2
     * may open a dialog, and -4 and unknown codes are only logged.
     */
    private void handleErrorCode(int errorCode){
        LogUtil.d(TAG,"SelfDefinePushMediaActivity handleErrorCode errorCode "+errorCode);
        switch (errorCode){
            case -3://上传失败
                mPushMediaView.updateUploadState(0);
                mPushMediaView.updateUploadProgress(0);
                break;

            case -1:
                // Besides the toast, state -1 stops onBackPressed from finishing directly, because
                // only state 0 lets it through.
                toast(R.string.common_net_connect);
                mPushMediaView.updateUploadState(-1);
                break;

            case -2://移动网络风险提示
                // The isShowing check keeps a repeated -2 from stacking a second copy of the same
                // dialog fragment.
                if(mobileNetAlertDialog != null && !mobileNetAlertDialog.isShowing()){
                    mobileNetAlertDialog.show(getSupportFragmentManager(),"mobileNetAlertDialog");
                }
                break;

            case -4:
                LogUtil.d(TAG,"SelfDefinePushMediaActivity handleErrorCode illeagal upload file type ");
                break;

            default:
                LogUtil.d(TAG,"SelfDefinePushMediaActivity handleErrorCode unhandled error code : "+errorCode);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Any state other than 0 shows the confirmation dialog, such as 2 while uploading, 4 after
        // completion or -1 after an error. If the dialog is already showing, the back press goes
        // to super instead.
        if(mPushMediaView.getUploadState() != 0
                && backInterceptDialog != null && !backInterceptDialog.isShowing()){
            backInterceptDialog.show(getSupportFragmentManager(),"backInterceptDialog");
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG,"SelfDefinePushMediaActivity onDestroy ");
        // Reverses the registrations made in initNetReceiver and initData, so the receiver and the
        // global store do not outlive the activity.
        unregisterReceiver(mNetReceiver);
        LCController.removeStore(pushMediaStore);
        super.onDestroy();
    }

    private void showInterceptDialog(int titleId){
        LogUtil.d(TAG,"showInterceptDialog titleId : "+titleId);
        // A new dialog is built for each push result, and its cancel button only logs.
        LCAlertDialog lcAlertDialog = new LCAlertDialog.Builder(this)
                .setTitle(titleId)
                .setCancelButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        LogUtil.d(TAG,"onClick cancel to intercept what baby doing ");
                    }
                })
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        LogUtil.d(TAG,"onClick confirm to intercept what baby doing ");
                        // Same push as the bottom-entry click, except that the second argument is
                        // true.
                        Action pushToRobotAction = new ActionBuilder()
                                .actionName("action_push_to_robot")
                                .args(mPushMediaView.getPushType(),true,mPushMediaView.getPushNetAddress()).build();
                        pushMediaStore.post(pushToRobotAction);
                    }
                })
                .setCancelColor(R.color.cancelColor)
                .setTitleSize(12)
                .create();
        lcAlertDialog.show(getSupportFragmentManager(),null);
    }
}
