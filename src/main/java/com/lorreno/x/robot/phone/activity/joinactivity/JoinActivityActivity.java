/*
 * Runs the form for joining an activity: free text, photos or videos, a phone number and a baby
 * birthday, all held in a JoinActivityStore. Each user input, and each result returned by a child
 * screen, becomes a named Action posted to the store. The store calls onUpdate, which redraws the
 * whole form from the store's state, and listeners filtered by action name show validation errors,
 * the submit outcome or a media preview. onCreate must build the store (handleIntent) before
 * initStore and initData use it. On API 23 and above, album import first needs WRITE_SETTINGS and
 * then READ_EXTERNAL_STORAGE, and each step resumes in a different callback.
 */
package com.lorreno.x.robot.phone.activity.joinactivity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.controller.store.StoreUpdateEvent;
import com.lorreno.controller.store.StoreUpdateListener;
import com.lorreno.pickerview.TimePickerView;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.MediaInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ActivityIntroductionResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.activity.joinactivity.photoandvideo.PhotoAndVideoActivity;
import com.lorreno.x.robot.phone.activity.joinactivity.selectUploadFile.ImportLocalAlbumActivity;
import com.lorreno.x.robot.phone.activity.joinactivity.viewvideowidget.ViewVideoActivity;
import com.lorreno.x.robot.phone.activity.joinactivity.viewvideowidget.ViewVideoInfo;
import com.lorreno.x.robot.phone.activity.view.MediaPicker;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.picviewer.PhotoActivity;
import com.lorreno.x.ui.widget.DigitalEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Serves as the click listener for its own views and as the store's update listener, so onClick
 * and onUpdate are the two entry points from the views and the store.
 */
public class JoinActivityActivity extends BaseFragmentActivity implements View.OnClickListener, StoreUpdateListener {

    public static final String TAG = 50339 +  JoinActivityActivity.class.getSimpleName();

    /**
     * Intent extra holding the Serializable ActivityIntroductionResponse that seeds the store;
     * without it the page finishes.
     */
    public static final String EXTRA_KEY_ACTIVITYINFO = "extra_key_activityinfo";

    public static final int GET_JOIN_RESULT = 0;

    /**
     * Result code set on successful submission, together with RESULT_KEY_JOIN_RESULT = true, for
     * the screen that started this one.
     */
    public static final int RESULT_JOININFO = 1;
    public static final String RESULT_KEY_JOIN_RESULT = "result_key_join_result";

    private RelativeLayout phoneNumberArea;
    private RelativeLayout babyBirthArea;

    private TextView title;
    private TextView commit;
    private TextView cancel;
    private DigitalEditText inputText;

    private TextView phoneNumber;
    private TextView babyBirth;
    private TextView activityRule;

    private MediaPicker mediaPicker;

    /**
     * Owns all form state; created in handleIntent and registered with LCController in initStore,
     * then removed again in onDestroy.
     */
    private JoinActivityStore joinActivityStore;

    /**
     * Created lazily on the first add-entry click and reused on later clicks, keeping the same
     * item listener.
     */
    private AddDialogFragment addMediaDialog;

    private TimePickerView timePickerView;

    private PhotoPickerAdapter photoPickerAdapter;

    /**
     * Request codes that tell apart the return from the write-settings screen (in
     * onActivityResult) and the storage permission reply (in onRequestPermissionsResult).
     */
    private static  int REQUEST_WRITE_SETTING_CODE = 0x87;
    private static  int REQUEST_READ_EXTERNAL_STORAGE = 0x88;


    /**
     * Forwards the finished text to the store as the single argument of action_refresh_input_text;
     * the store then redraws the form through onUpdate.
     */
    private DigitalEditText.InputFinishListener inputFinishListener = new DigitalEditText.InputFinishListener() {
        @Override
        public void onInputFinish(String editText) {
            Action refreshInputTextAction = new ActionBuilder().actionName("action_refresh_input_text").build();
            refreshInputTextAction.putArgs(editText);
            joinActivityStore.post(refreshInputTextAction);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d(TAG,"[JoinActivityActivity onCreate]");
        setContentView(R.layout.joinactivity_activity_layout);

        // Must run first: every later init step uses joinActivityStore, which is only constructed
        // here.
        handleIntent();

        initView();

        initListener();

        initStore();

        initData();
    }

    private void handleIntent(){
        Intent intent = getIntent();
        // With no intent there is no activity info to join, so the page closes.
        if(intent == null){
            LogUtil.d(TAG,"handleIntent error intent then exit current page");
            finish();
        }else{
            ActivityIntroductionResponse activityIntroductionResponse = (ActivityIntroductionResponse)intent.getSerializableExtra(EXTRA_KEY_ACTIVITYINFO);
            // The store is built before the null check, so it exists for the init steps that still
            // run after finish(); finish() only schedules the close and does not stop onCreate.
            joinActivityStore = new JoinActivityStore(activityIntroductionResponse);
            if(activityIntroductionResponse == null) {
                LogUtil.d(TAG,"handleIntent error activityIntroductionResponse then exit current page : " + activityIntroductionResponse);
                finish();
            }
        }
    }

    private void initView() {

        cancel = (TextView)findViewById(R.id.cancel);
        title = (TextView)findViewById(R.id.title);
        commit = (TextView)findViewById(R.id.commitInfo);

        inputText = (DigitalEditText)findViewById(R.id.inputText);

        mediaPicker = (MediaPicker) findViewById(R.id.mediaPicker);

        phoneNumber = (TextView) findViewById(R.id.phoneNumber);
        babyBirth = (TextView) findViewById(R.id.babyBirth);

        activityRule = (TextView) findViewById(R.id.activityRule);


        // Date picker with year, month and day wheels, starting at the current date; cyclic wheels
        // wrap around, and cancelable lets the user dismiss it without choosing.
        timePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        timePickerView.setTime(new Date());
        timePickerView.setCyclic(true);
        timePickerView.setCancelable(true);

    }

    /**
     * Needs initView to have run, because every view it wires is read from the fields set there.
     * The add-entry button inside the picker reports to onClick as R.id.addEntry.
     */
    private void initListener(){
        cancel.setOnClickListener(this);
        commit.setOnClickListener(this);

        inputText.setInputFinishListener(inputFinishListener);
        inputText.setEnableMaxToastTip(true);

        timePickerView.setOnTimeSelectListener(onTimeSelectListener);
        mediaPicker.setMediaPickerListener(photoPickerListener);

        phoneNumberArea = (RelativeLayout)findViewById(R.id.phoneNumberArea);
        phoneNumberArea.setOnClickListener(this);
        babyBirthArea = (RelativeLayout)findViewById(R.id.babyBirthArea);
        babyBirthArea.setOnClickListener(this);

        mediaPicker.setAddEntryClickListener(this);
    }

    /**
     * Registers this activity for onUpdate and adds the store to LCController under its simple
     * class name. Each listener below selects its action by exact name in isListening and reacts
     * in onHandled.
     */
    private void initStore(){
        joinActivityStore.addStoreUpdateListener(this);
        LCController.addStore(joinActivityStore.getClass().getSimpleName(), joinActivityStore);

        joinActivityStore.addStoreListener(new DefaultStoreListener(){
            @Override
            public boolean isListening(Action action) {
                // Validation outcome of the commit button: the store reports missing fields as
                // negative error codes on this action.
                return "action_join_activity_click".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                LogUtil.d(TAG,"ACTION_JOIN_ACTIVITY_CLICK onHandled");
                boolean ret = true;
                if(action.hasError()){
                    int errorCode = action.getErrorCode();
                    LogUtil.d(TAG,"ACTION_JOIN_ACTIVITY_CLICK onHandled errorCode : " + errorCode);
                    ret = false;
                    // Maps codes to prompts: -1 text, -2 image, -3 video, -4 file, -5 phone
                    // number; any other code shows a general activity error. Returning false marks
                    // the action as not handled.
                    switch (errorCode){
                        case -1 : toast(R.string.input_text_please);break;
                        case -2 : toast(R.string.input_img_please);break;
                        case -3 : toast(R.string.input_video_please);break;
                        case -4 : toast(R.string.input_file_please);break;
                        case -5 : toast(R.string.input_phone_please);break;
                        default: toast(R.string.error_activity);break;
                    }
                }else {
                    LogUtil.d(TAG, "ACTION_JOIN_ACTIVITY_CLICK onHandled success ");
                    // Without an error, handling falls back to the default listener behaviour.
                    ret = super.onHandled(action);
                }
                return ret;
            }
        });

        joinActivityStore.addStoreListener(new DefaultStoreListener(){

            @Override
            public boolean isListening(Action action) {
                // Fires once the store reports that the upload has started. The loading indicator
                // is hidden and the page closes.
                return "lorreno.action.upload.ACTION_START_UPLOADINFO".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                LogUtil.d(TAG,"ACTION_START_UPLOADINFO onHandled ");
                dissmissLoading();
                finish();
                return true;
            }
        });

        joinActivityStore.addStoreListener(new DefaultStoreListener(){

            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.activity.ACTION_JOIN_ACTIVITY".equals(action.getActionName());
            }

            @Override
            public boolean onWillHandle(Action action) {
                showLoading();
                return super.onWillHandle(action);
            }

            @Override
            public boolean onHandled(Action action) {
                LogUtil.d(TAG,"join activity activity ACTION_JOIN_ACTIVITY onHandled action : " + action);
                boolean ret = true;
                dissmissLoading();
                // On failure the page stays open so the user can retry. On success the caller
                // receives RESULT_JOININFO with RESULT_KEY_JOIN_RESULT = true before the page
                // closes.
                if(action.hasError()){
                    ret = false;
                    toast(R.string.commit_fail);
                    LogUtil.d(TAG," join activity activity ACTION_JOIN_ACTIVITY onHandled action error " + action.getErrorCode());
                }else {
                    LogUtil.d(TAG,"join activity activity ACTION_JOIN_ACTIVITY onHandled action success " + action.getResult());
                    toast(R.string.commit_success);
                    Intent data = new Intent();
                    data.putExtra(RESULT_KEY_JOIN_RESULT,true);
                    setResult(RESULT_JOININFO,data);
                    finish();
                }

                return ret;
            }
        });

        joinActivityStore.addStoreListener(new DefaultStoreListener(){
            @Override
            public boolean isListening(Action action) {
                // Answers a tap on a media item (see onMediaItemClick) with a preview screen
                // chosen by the store.
                return "action_scan_file".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                boolean ret = true;
                LogUtil.d(TAG," ACTION_SCAN_FILE onHandled ");
                // The result is a Pair: an Intent already filled by the store, and a flag that is
                // true for video. Video opens ViewVideoActivity with request code 2; anything else
                // opens PhotoActivity with request code 100 and no transition animation. Their
                // results come back to onActivityResult and are matched there by result code.
                Pair<Intent,Boolean> result = (Pair<Intent,Boolean>) action.getResult();
                Intent data = result.first;
                if(result.second) {
                    data.setClass(JoinActivityActivity.this, ViewVideoActivity.class);
                    startActivityForResult(data, 2);
                }else{
                    data.setClass(JoinActivityActivity.this, PhotoActivity.class);
                    startActivityForResult(data, 100);
                    JoinActivityActivity.this.overridePendingTransition(0, 0);
                }
                return ret;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters the store before the activity is torn down, so LCController does not keep a
        // store that points at a dead screen.
        LCController.removeStore(joinActivityStore);
        super.onDestroy();
    }

    private void initData(){
        // The adapter is attached before the initial action is posted, since onUpdate pushes the
        // store's media list into it.
        photoPickerAdapter = new PhotoPickerAdapter(this);
        mediaPicker.setMediaPickerAdapter(photoPickerAdapter);
        Action getInitJoinInfoAction = new ActionBuilder().actionName("action_get_init_joininfo").build();
        // Passes this activity as the action's argument, so the store can load the initial join
        // info with a context.
        getInitJoinInfoAction.putArgs(this);
        joinActivityStore.post(getInitJoinInfoAction);
    }

    @Override
    public void onClick(View v) {

        if(v != null){
            switch (v.getId()) {
                case R.id.cancel : {
                    onBackPressed();
                    break;
                }
                case R.id.commitInfo:
                    if(!Utils.isFastDoubleClick() ){  //防止按钮连点
                        // When the network is down, isNetworkNormal shows the connection toast and
                        // nothing is submitted.
                        if(isNetworkNormal()){
                            commitInfo();
                        }
                    }
                    break;
                case R.id.phoneNumberArea:
                    Intent intent = new Intent(this,PhoneNumberEditActivity.class);
                    // Request code 1; the entered number returns through onActivityResult with
                    // result code RESULT_PHONE_NUMBER.
                    startActivityForResult(intent,1);
                    break;
                case R.id.babyBirthArea:
                    timePickerView.show();
                    break;
                case R.id.addEntry:
                    if(addMediaDialog == null){
                        // Opens the dialog that offers capture or album import; its choices arrive
                        // in addMediaListener.
                        addMediaDialog = AddDialogFragment.newInstance();
                        addMediaDialog.setOnItemClickListener(addMediaListener);
                    }
                    addMediaDialog.show(getSupportFragmentManager());
                    break;
                default:
                    // Any other view id is only logged.
                    Log.e(TAG, "wrong click view : " + v);
                    break;
            }
        }

    }

    private TimePickerView.OnTimeSelectListener onTimeSelectListener = new TimePickerView.OnTimeSelectListener(){

        @Override
        public void onTimeConfirm(Date birthday) {
            // Formats the chosen birthday as a four-digit year, two-digit month and two-digit day
            // joined by hyphens, using the default locale. That string is what the store receives
            // and later shows in babyBirth.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String formatBirthday = simpleDateFormat.format(birthday);
            LogUtil.d(TAG,"onTimeConfirm birthday : " + birthday + " formatBirthday : " + formatBirthday);

            Action refreshBabybirthAction = new ActionBuilder().actionName("action_refresh_baby_birth").build();
            refreshBabybirthAction.putArgs(formatBirthday);
            joinActivityStore.post(refreshBabybirthAction);
        }

        @Override
        public void onTimeCancel() {
        }
    };


    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtil.d(TAG,"onRequestPermissionsResult");
        if(requestCode == REQUEST_READ_EXTERNAL_STORAGE
                && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            String[]  permission  = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            if(ContextCompat.checkSelfPermission(JoinActivityActivity.this,permission[0]) == PackageManager.PERMISSION_GRANTED){
                LogUtil.d(TAG,"EXTERNAL_STORAGE get success");
                Intent data = new Intent(JoinActivityActivity.this,ImportLocalAlbumActivity.class);
                // MaxSelectNum limits the album picker to the slots the store still has free, and
                // select_type limits it to the media kinds the store accepts.
                data.putExtra("MaxSelectNum",joinActivityStore.getRestFileNum());
                data.putExtra("select_type",joinActivityStore.getSelectType());
                startActivityForResult(data, 67);
            }else {
                LogUtil.d(TAG,"EXTERNAL_STORAGE get failed");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private MediaPicker.MediaPickerListener photoPickerListener = new MediaPicker.MediaPickerListener(){

        @Override
        public void onMediaItemClick(ViewGroup parent, View view, int position) {
            LogUtil.d(TAG," onClickItemPicture position : " + position);
            Action scanFileAction = new ActionBuilder().actionName("action_scan_file").build();
            scanFileAction.putArgs(view,position);
            joinActivityStore.post(scanFileAction);
        }
    };

    private AddDialogFragment.OnItemClickListener addMediaListener = new AddDialogFragment.OnItemClickListener() {
        @Override
        public void onPhotoAndVideo() {
            // Opens the capture screen with the store's record type and request code 7; a captured
            // item returns as RESULT_MEDIAINFO_CODE.
            Intent intent = new Intent(JoinActivityActivity.this,PhotoAndVideoActivity.class);
            intent.putExtra("extra_key_record_type",joinActivityStore.getRecordType());
            startActivityForResult(intent,7);
        }

        @Override
        public void onSelctFromAlbum() {

            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(JoinActivityActivity.this);
                LogUtil.d(TAG,"onSelctFromAlbum canWrite : " + canWrite);
                if (!canWrite) {
                    LogUtil.d(TAG,"open setting to open WRITE_SETTINGS");
                    Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + JoinActivityActivity.this.getPackageName()));
                    startActivityForResult(settingsIntent, REQUEST_WRITE_SETTING_CODE);
                    return;
                }
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                if (ContextCompat.checkSelfPermission(JoinActivityActivity.this, permissions[0]) != PackageManager.PERMISSION_GRANTED) { // permission not granted
                    LogUtil.d(TAG,"open READ_EXTERNAL_STORAGE");
                    ActivityCompat.requestPermissions(JoinActivityActivity.this, permissions, REQUEST_READ_EXTERNAL_STORAGE);
                    return;
                }
            }

            Intent data = new Intent(JoinActivityActivity.this,ImportLocalAlbumActivity.class);
            data.putExtra("MaxSelectNum",joinActivityStore.getRestFileNum());
            data.putExtra("select_type",joinActivityStore.getSelectType());
            startActivityForResult(data,67);
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.d(TAG," JoinActivityActivity onActivityResult requestCode : " + requestCode + " resultCode : " + resultCode);
        if(resultCode == ImportLocalAlbumActivity.RESULT_MEDIAINFOLIST){
            // The album picker returns a list of MediaInfo, which the store merges through
            // action_refresh_media_info.
            ArrayList<MediaInfo> mediaInfoList = ( ArrayList<MediaInfo>) data.getSerializableExtra("result_key_mediainfolist");
            LogUtil.d(TAG,"activityIntroductionActivity onActivityResult mediaInfoList : " + mediaInfoList);
            Action refreshMediaInfoAction = new ActionBuilder().actionName("action_refresh_media_info").build();
            refreshMediaInfoAction.putArgs(mediaInfoList);
            joinActivityStore.post(refreshMediaInfoAction);
        }else if(resultCode == PhoneNumberEditActivity.RESULT_PHONE_NUMBER){
            String phoneNumber = data.getStringExtra("result_key_phone_number");
            Action refreshPhoneNumberAction = new ActionBuilder().actionName("action_refresh_phone_number").build();
            refreshPhoneNumberAction.putArgs(phoneNumber);
            joinActivityStore.post(refreshPhoneNumberAction);
        }
       else if(resultCode == PhotoActivity.RESULT_SCAN_FILE){
            // PhotoActivity returns a list of URLs under key_scan_result. The store receives it
            // through action_refresh_media_list, and nothing is posted when the list is null.
            ArrayList<String> removeFileUrlList = data.getStringArrayListExtra("key_scan_result");
            Log.d(TAG," JoinActivityActivity onActivityResult scan file result restUrlList : " + removeFileUrlList);
            if(removeFileUrlList != null){
                Action refreshMediaListAction = new ActionBuilder().actionName("action_refresh_media_list").build();
                refreshMediaListAction.putArgs(removeFileUrlList);
                joinActivityStore.post(refreshMediaListAction);
            }
        }else {
            if(resultCode == ViewVideoActivity.VIDEO_EDIT_VIDEO_RESULT_CODE){
                ViewVideoInfo viewVideoInfo = (ViewVideoInfo) data.getSerializableExtra("video_edit_video_result");
                // After a video is viewed or edited, action_refresh_media_list is posted with an
                // empty URL list.
                ArrayList<String> restUrlList = new ArrayList<>();
                Action refreshMediaListAction = new ActionBuilder().actionName("action_refresh_media_list").build();
                refreshMediaListAction.putArgs(restUrlList);
                joinActivityStore.post(refreshMediaListAction);
            }
            if(resultCode == PhotoAndVideoActivity.RESULT_MEDIAINFO_CODE){
                MediaInfo mediaInfo = (MediaInfo) data.getSerializableExtra("result_key_mediainfo");
                // A single captured item is wrapped in a one-element list, so the store gets the
                // same list shape that album import sends.
                ArrayList<MediaInfo> mediaInfoList = new ArrayList<>();
                mediaInfoList.add(mediaInfo);
                Action refreshMediaInfoAction = new ActionBuilder().actionName("action_refresh_media_info").build();
                refreshMediaInfoAction.putArgs(mediaInfoList);
                joinActivityStore.post(refreshMediaInfoAction);
            }
            else if( requestCode == REQUEST_WRITE_SETTING_CODE
                    && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ) {
                LogUtil.d(TAG,"REQUEST_WRITE_SETTING_CODE");
                boolean canWrite = Settings.System.canWrite(JoinActivityActivity.this);
                if(canWrite){
                    String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                    if (ContextCompat.checkSelfPermission(JoinActivityActivity.this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                        LogUtil.d(TAG,"open READ_EXTERNAL_STORAGE");
                        ActivityCompat.requestPermissions(JoinActivityActivity.this, permissions, REQUEST_READ_EXTERNAL_STORAGE);
                        return;
                    }
                    Intent intent = new Intent(JoinActivityActivity.this,ImportLocalAlbumActivity.class);
                    intent.putExtra("MaxSelectNum",joinActivityStore.getRestFileNum());
                    intent.putExtra("select_type",joinActivityStore.getSelectType());
                    startActivityForResult(intent, 67);
                }else{
                    super.onActivityResult(requestCode,resultCode,data);
                }
            }
            else {
                super.onActivityResult(requestCode,resultCode,data);
            }
        }
    }


    @Override
    public void onUpdate(StoreUpdateEvent storeUpdateEvent) {

        LogUtil.d(TAG,"joinActivityStore.showImgAdd() : " + joinActivityStore.showImgAdd());

        /***更新界面UI */

        int color = (joinActivityStore.checkCommit() > 0) ?  R.color.title_selected_color : R.color.timeline_title_baby_year_color;
        // The commit label takes the selected color when checkCommit() is above 0 and the muted
        // color when it is 0 or below.
        commit.setTextColor(getResources().getColor(color));

        /******** 刷新输入栏*/
        inputText.setVisibility(joinActivityStore.showInputText() ? View.VISIBLE : View.GONE);
        // The store sets the word limit; with max toast tips enabled in initListener, the input
        // shows a toast when the limit is reached.
        inputText.setMaxLength(joinActivityStore.getMaxWordNum());

        /************刷新pickerView************/

        mediaPicker.setVisibility(!joinActivityStore.showImgAdd() ? View.GONE : View.VISIBLE);
        // The limit on media slots comes from the store; the adder entry is not counted, as the
        // method name shows.
        mediaPicker.setMaxMemberNumExceptFlag(joinActivityStore.getMaxFileNum());
        mediaPicker.setCounterVisibile(joinActivityStore.showImgCounter());
        mediaPicker.setCountTextColor(getResources().getColor(R.color.timeline_title_baby_year_color));

        photoPickerAdapter.setDataSource(joinActivityStore.getmMediaInfoItemList());

        /**********************刷新手机号********************/
        if(TextUtils.isEmpty(joinActivityStore.getPhoneNumber())){
            phoneNumber.setText(getString(R.string.please_input_phone_number));
            phoneNumber.setTextColor(getResources().getColor(R.color.timeline_title_baby_year_color));
        }else{
            phoneNumber.setText(joinActivityStore.getPhoneNumber());
            phoneNumber.setTextColor(getResources().getColor(R.color.timeline_title_baby_year_color));
        }

        /**************显示宝宝生日*******************/
        babyBirth.setText(joinActivityStore.getBabybirth());

        /******************显示规则*****************/
        activityRule.setText(joinActivityStore.getRule());
    }


    /**
     * Returns whether Utils reports an available network; when it does not, the user also sees the
     * connection toast.
     */
    private boolean isNetworkNormal(){
        boolean ret = false;
        if (Utils.isNetworkAvailable(JoinActivityActivity.this))
        {
            ret = true;
            LogUtil.d(TAG, "network normal");
        }
        else
        {
            ret = false;
            LogUtil.w(TAG, "network is unavailable");
            toast(R.string.common_net_connect);
        }
        return ret;
    }

    private void commitInfo(){
        // The action carries no arguments: the store checks its own state and reports missing
        // fields as error codes, which the first listener in initStore shows as prompts.
        Action action = new ActionBuilder().actionName("action_join_activity_click").build();
        joinActivityStore.post(action);
    }

}
