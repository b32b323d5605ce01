/*
 * Hosts the video-call screen and switches between outgoing, incoming and in-call fragments as the
 * shared QavsdkControl session state moves between 0, 1, 2 and 3. Session changes arrive as
 * broadcasts: an active session makes EnterLiveHelper create the AV room, and an idle one shows a
 * reason toast and quits the room. The helper's callbacks (enterRoomComplete, quiteRoomComplete)
 * then redraw the view or schedule a delayed finish. While the activity is paused, an ongoing
 * notification mirrors the session state. Hangup and accept go through QavsdkControl with the room
 * and chat ids read from the launching intent.
 */
package com.lorreno.x.robot.phone.videochat.ui;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.lorreno.x.nativeapi.videochat.ChatEventInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.videochat.avcontrollers.QavsdkControl;
import com.lorreno.x.robot.phone.videochat.presenters.EnterLiveHelper;
import com.lorreno.x.robot.phone.videochat.presenters.viewinface.EnterQuiteRoomView;
import com.lorreno.x.robot.phone.videochat.utils.Ringer;
import com.lorreno.x.robot.phone.videochat.utils.VideoChatLog;
import com.lorreno.x.robot.phone.videochat.VideoChatUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InCallScreenActivity extends BaseFragmentActivity implements EnterQuiteRoomView {
    private static final String TAG = "25341-" + InCallScreenActivity.class.getSimpleName();
    /**
     * Used both as the notification id and as the request code of its PendingIntent, so each
     * update replaces the same notification.
     */
    private static final int IN_CALL_NOTIFICATION = 0x100;
    private static final int MISSED_CALL_NOTIFICATION = 0x101;

    private InCallScreenFragment mInCallScreenFragment;
    private OutgoingCallFragment mOutgoingCallFragment;
    private IncomingCallFragment mIncomingCallFragment;
    private QavsdkControl mQavsdkControl;
    private EnterLiveHelper mEnterLiveHelper;
    private DeviceInfo mDeviceInfo;
    private BabyInfo mBabyInfo;
    private Ringer mRinger;
    private PowerManager.WakeLock wakeLock;
    /**
     * Remote party's chat id, passed to hangup and accept. It comes from the device record, or
     * from the "chatId" extra when no device matches.
     */
    private String mChatID = "";
    private String mSelfChatID = "";
    /**
     * Stays -1 when the intent has no "roomId" extra, and is passed as is to hangup and accept.
     */
    private int mRoomID = -1;
    private NotificationManager mNotificationManager;
    private Notification myChattingNotification;
    private RemoteViews myChattingRemoteViews;
    private LocalHandler  mLocalHandler = new LocalHandler(this);
    private boolean mStartMainActivity = false;
    /**
     * Filled only by alreadyInLive when showlocal is false, with a copy of the member ids, and
     * read back through getSemiAutoRecvCameraVideo.
     */
    public String[] mSemiAutoRecvCameraVideo;
    /**
     * Static, so every instance shares it. It is true between onPause and the next onResume, and
     * while it is true each updateView(int) also refreshes the notification.
     */
    private static boolean mShowNotifycation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        VideoChatLog.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.videochat_incallscreen_activity);
        // These flags let the call screen wake the device and appear above the keyguard for an
        // incoming call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created here but held only between onResume and onPause.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "videochat Lock");

        mRinger = Ringer.init(getApplicationContext());
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mEnterLiveHelper = new EnterLiveHelper(getBaseContext(), this);
        // A network type of 0 is not forwarded here; connectionReceiver passes every later type,
        // including 0.
        int nettype = VideoChatUtil.getNetWorkType(getBaseContext());
        if (nettype != 0){
            mEnterLiveHelper.setNetType(nettype);
        }
        // Receivers are registered before the early-finish checks below, so onDestroy's unregister
        // calls match a registration even when onCreate returns early.
        initReceiver();

        mQavsdkControl = QavsdkControl.getInstance();
        if (mQavsdkControl == null){
            VideoChatLog.e(TAG, "mQavsdkControl == null");
            finish();
            return;
        }

        int sessionState = mQavsdkControl.getSessionState();
        // Session state 0 is idle. Marking mStartMainActivity makes onDestroy open the splash
        // screen if this app has no recent task to return to.
        if (sessionState == 0){
            VideoChatLog.e(TAG, "sessionState == Session_STATE_IDLE");
            mStartMainActivity = true;
            finish();
            return;
        }

        initChatInfo();
        initView();

    }

    /**
     * Runs from onCreate and from onNewIntent, so it always reads the current intent. A device
     * found locally gives the chat id directly; otherwise the "chatId" extra is used and the
     * device list is refreshed in the background.
     */
    private void initChatInfo(){
        mRoomID = getIntent().getIntExtra("roomId", -1);
        String deviceId = getIntent().getStringExtra("device_id");
        long babyId = getIntent().getLongExtra("baby_id",-1);
        VideoChatLog.d(TAG, "initChatInfo  deviceId: " + deviceId  + " babyId: "+ babyId);
        // babyId defaults to -1 and deviceId may be null when the extras are missing; the proxy
        // returns null when it has no match, which sends control to the fallback branch.
        mDeviceInfo = DeviceModuleProxy.getInstance().getDeviceInfo(babyId, deviceId);
        if (null != mDeviceInfo){
            mBabyInfo = BabyModuleProxy.getInstance().getBabyById(mDeviceInfo.getBabyId());
        }
        mSelfChatID = mQavsdkControl.getSelfIdentifier();

        if (null == mDeviceInfo) {
            mChatID = getIntent().getStringExtra("chatId");
            syncDeviceInfo();
        }else{
            mChatID = mDeviceInfo.getChatId();
            VideoChatLog.d(TAG, "initChatInfo  mSelfChatID: " + mSelfChatID + " mRoomID: "+ mRoomID
                    + " mDeviceInfo :"+ mDeviceInfo);
        }

    }

    /**
     * 同步设备信息   */
    private void syncDeviceInfo() {

        VideoChatLog.w(TAG, "syncDeviceInfo");
        // After a successful refresh, the first device whose chat id matches mChatID becomes
        // mDeviceInfo. A failed refresh or no match leaves it null.
        DeviceModuleProxy.getInstance().AsynRefreshAllRobotList(false, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    ArrayList<DeviceInfo> DeviceInfos = DeviceModuleProxy.getInstance().getAllDeviceList();
                    for (DeviceInfo deviceInfo : DeviceInfos) {
                        // TextUtils.equals also accepts a null mChatID, which happens when the
                        // intent lacks the "chatId" extra.
                        if (TextUtils.equals(mChatID, deviceInfo.getChatId())) {
                            mDeviceInfo = deviceInfo;
                            // 更新界面   刷新信息
                            updateView();
                            return;
                        }
                    }
                }
            }
        });

    }

    /**
     * Registers for the session-state actions and the sleep action. Only the active, idle and
     * sleep actions have handling branches in mBroadcastReceiver; connectivity changes go to
     * connectionReceiver.
     */
    private void initReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lorreno.x.robot.phone.Session_STATE_IDLE");
        intentFilter.addAction("com.lorreno.x.robot.phone.Session_STATE_DIALING");
        intentFilter.addAction("com.lorreno.x.robot.phone.Session_STATE_INCOMING");
        intentFilter.addAction("com.lorreno.x.robot.phone.Session_STATE_ACTIVE");
        intentFilter.addAction("com.lorreno.x.robot.phone.enter_sleep_status");
        registerReceiver(mBroadcastReceiver, intentFilter);
        IntentFilter functionfilter = new IntentFilter();
        functionfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, functionfilter);
    }

    private void initView(){

        int sessionState = mQavsdkControl.getSessionState();
        VideoChatLog.i(TAG, "initView() sessionState: "+ sessionState);
        updateView(sessionState);
    }

    /**
     * Each branch checks its fragment field before doing anything, so calling again with the same
     * state neither restarts the ringer nor adds a fragment twice. For example, state 2 shows the
     * incoming fragment, and a later 3 removes it and adds the in-call fragment.
     */
    private void updateView(int sessionState){

        VideoChatLog.d(TAG, "updateView() sessionState:"+ sessionState);
        switch (sessionState){
            case 0:
                // Leaving the room leads to quiteRoomComplete, which plays the ringer tone and
                // schedules the delayed finish.
                mEnterLiveHelper.quiteAVRoom();
                break;
            case 1:
                if (mOutgoingCallFragment == null){
                    mRinger.ring(1);
                    findViewById(R.id.outgoing_fragment).setVisibility(View.VISIBLE);
                    String babyName = "";
                    if ( null != mBabyInfo){
                        babyName = mBabyInfo.getName();
                    }
                    mOutgoingCallFragment = OutgoingCallFragment.instance(babyName);
                    // commitAllowingStateLoss lets this run from broadcasts and callbacks after
                    // onSaveInstanceState without throwing.
                    getSupportFragmentManager().beginTransaction().replace(R.id.outgoing_fragment, mOutgoingCallFragment).commitAllowingStateLoss();
                }
                break;
            case 2:
                if(mIncomingCallFragment == null){
                    mRinger.ring(2);
                    findViewById(R.id.incomingcall_fragment).setVisibility(View.VISIBLE);
                    // The incoming screen shows the fixed robot-name string, while the outgoing
                    // screen above shows the baby name or an empty string.
                    mIncomingCallFragment = IncomingCallFragment.instance(getResources().getString(R.string.videochat_robot_name));
                    getSupportFragmentManager().beginTransaction().replace(R.id.incomingcall_fragment, mIncomingCallFragment).commitAllowingStateLoss();
                }
                break;
            case 3:
                if(mIncomingCallFragment != null){
                    // The view is hidden at once, while the removal itself waits until the
                    // transaction runs.
                    mIncomingCallFragment.getView().setVisibility(View.GONE);
                    getSupportFragmentManager().beginTransaction().remove(mIncomingCallFragment).commitAllowingStateLoss();
                    mIncomingCallFragment = null;
                }

                if (mOutgoingCallFragment != null){
                    mOutgoingCallFragment.getView().setVisibility(View.GONE);
                    getSupportFragmentManager().beginTransaction().remove(mOutgoingCallFragment).commitAllowingStateLoss();
                    mOutgoingCallFragment = null;
                }
                // The in-call fragment is created once and is never removed in this class; the
                // activity finishes instead.
                if (mInCallScreenFragment == null) {
                    findViewById(R.id.incall_fragment).setVisibility(View.VISIBLE);
                    mInCallScreenFragment = new InCallScreenFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.incall_fragment, mInCallScreenFragment).commitAllowingStateLoss();
                }
                break;
            default:
                break;
        }

        // The notification exists only while the activity is paused, so it is refreshed only then.
        if ( mShowNotifycation){
            updateInCallNotification();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VideoChatLog.d(TAG, "onNewIntent");
        // initChatInfo reads getIntent(), so the new intent must be stored before it runs.
        setIntent(intent);
        initChatInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        VideoChatLog.d(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh result is ignored except for a 403 auth error, which ends the call.
        refreshAllDeviceList();
        VideoChatLog.d(TAG, "onResume");
        if( wakeLock != null){
            wakeLock.acquire();
        }
        // With the screen in the foreground, the static flag is cleared and the notification is
        // removed.
        mShowNotifycation = false;
        cancleInCallNotification();
    }

    /**
     * 同步APP内的所有机器人列表信息
     */
    private void refreshAllDeviceList(){

        DeviceModuleProxy.getInstance().AsynRefreshAllRobotList(false, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    return;
                }
                VideoChatLog.w("25341-" + TAG, "getAllRobotList errorcode: " + msg.what + " msg.arg1:" + msg.arg1);
            }

            @Override
            public void authError(Message msg) {
                super.authError(msg);
                // A 403 auth error hangs up the call and closes the screen.
                if (msg.arg1 == 403) {
                    hangup();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoChatLog.d(TAG, "onPause");
        if( wakeLock != null){
            wakeLock.release();
        }
        // Setting the flag first makes later state changes in updateView keep the notification
        // current while the screen is hidden.
        mShowNotifycation = true;
        updateInCallNotification();
    }

    @Override
    protected void onStop() {
        super.onStop();
        VideoChatLog.d(TAG, "onStop");
    }

    /**
     * Looks through the recent tasks for one whose base intent belongs to this package. An entry
     * that throws (for example, one with no component) is logged and skipped. The splash activity
     * is started in a new task only when no such task is found.
     */
    private void startMainActivity(){

        ActivityManager myManger = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RecentTaskInfo> runningTaskInfos = myManger
                .getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);// 获取运行的任务栈
        int taskid = -1;
        if (runningTaskInfos != null) {
            for (ActivityManager.RecentTaskInfo r : runningTaskInfos) {
                try {
                    String appName = getApplicationContext().getPackageName();
                    if (appName.equals(r.baseIntent.getComponent().getPackageName())) {
                        taskid = r.id;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        VideoChatLog.d(TAG, "startMainActivity() taskid = "+taskid);
        if (taskid == -1){
            Intent i = new Intent();
            i.setClassName(getBaseContext(), "com.lorreno.x.robot.phone.gotoLoginActivity.SplashActivity");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(i);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoChatLog.d(TAG, "onDestroy");

        // Hangs up only when a session is still in progress, so an early finish with an idle
        // session sends no hangup.
        if (mQavsdkControl != null && mQavsdkControl.getSessionState() != 0){
            hangup();
        }
        mShowNotifycation = false;
        if (mStartMainActivity){
            startMainActivity();
        }
        // Stops the ringer, which the idle path starts through quiteRoomComplete.
        mRinger.stopRing();

        if (null != mBroadcastReceiver) {
            unregisterReceiver(mBroadcastReceiver);
        }
        if (null != connectionReceiver) {
            unregisterReceiver(connectionReceiver);
        }
        // Also clears the cached RemoteViews and notification, so a later instance builds new
        // ones.
        cancleInCallNotification();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        VideoChatLog.d(TAG, "onSaveInstanceState");
    }

    /**
     * Holds the activity weakly so that the delayed finish message does not keep a destroyed
     * activity alive. A message that arrives after the activity is collected does nothing.
     */
    private static class LocalHandler extends Handler {

        public static final int MSG_FINISH = 1;

        private WeakReference<InCallScreenActivity> weakRef;

        public LocalHandler(InCallScreenActivity activity){
            weakRef = new WeakReference<InCallScreenActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            InCallScreenActivity activity = weakRef.get();
            if (activity != null){
                switch (msg.what){
                    case MSG_FINISH:
                        VideoChatLog.d(TAG, "MSG_FINISH finish");
                        // Clears the shared flag before finishing, so nothing restores the
                        // notification while the activity is being torn down.
                        mShowNotifycation = false;
                        activity.finish();
                    break;

                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }

        public void sendDelayFinishMessage(){
            VideoChatLog.d(TAG, "sendDelayFinishMessage");
            // Prevents duplicate finishes: two quiteRoomComplete calls 300 ms apart queue a single
            // finish, due 1000 ms after the first call.
            if(!hasMessages(MSG_FINISH)) {
                sendEmptyMessageDelayed(MSG_FINISH, 1000);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // In any state other than 3 (the in-call fragment), Back hangs up at once. In
                // state 3 a confirm dialog asks first. Either way the key is consumed.
                int sessionState = QavsdkControl.getInstance().getSessionState();
                VideoChatLog.d(TAG, "onKeyDown sessionState = "+sessionState);
                if (sessionState != 3) {
                    hangup();
                } else {
                    // 接听后按返回键需要提示
                    new AlertDialog.Builder(this).setMessage(R.string.videochat_incallscreen_exit_call_dailog)
                            .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setPositiveButton(R.string.videochat_incallscreen_conform_exit_call, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            hangup();
                        }
                    }).show();
                }
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;

        }
        return result;
    }

    public void hangup(){
        VideoChatLog.d(TAG, "hangup() mRoomID = " + mRoomID +" mChatID: "+mChatID);
        // A nonzero result finishes the activity only if the session is already idle. Otherwise
        // the screen stays and waits for the idle broadcast to close it.
        int errorcode = mQavsdkControl.hangup(mRoomID, mChatID);
        if (errorcode != 0){
            VideoChatLog.w(TAG, "hangup fail errorcode: "+errorcode);
            if (mQavsdkControl.getSessionState() == 0){
                finish();
            }
        }
    }

    public void accept(){
        VideoChatLog.d(TAG, "accept() mRoomID = " + mRoomID +" mChatID: "+mChatID);
        // A failed accept is only logged; the screen keeps its current fragment.
        int errorcode = mQavsdkControl.accept(mRoomID, mChatID);
        if (errorcode != 0){
            VideoChatLog.w(TAG, "accept fail errorcode: "+errorcode);
        }
    }

    /**
     * 重新同步界面   */
    private void updateView() {
        VideoChatLog.d(TAG, "updateView");

        if (null != mIncomingCallFragment && (mQavsdkControl.getSessionState() == 2)) {
            // 通知incoming  拨打fragment  更新界面信息
            mIncomingCallFragment.updateView();
        }

        if (null != mOutgoingCallFragment && (mQavsdkControl.getSessionState() == 1)) {


            mOutgoingCallFragment.updateView();
        }

    }

    public String getChatID(){
        return mChatID;
    }

    public String getSelfChatID(){
        return mSelfChatID;
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    /**
     * State 0 removes the notification. Otherwise the RemoteViews is reused and its hint text set
     * for states 1 to 3. The Notification is built once and then re-posted, so the ticker text
     * stays the one from the first build.
     */
    public void updateInCallNotification(){

        int sessionState = mQavsdkControl.getSessionState();
        VideoChatLog.i(TAG, "updateInCallNotification sessionState = "+sessionState);
        if (sessionState == 0){
            cancleInCallNotification();
        }else {

            if (myChattingRemoteViews == null) {
                myChattingRemoteViews = new RemoteViews(getPackageName(),
                        R.layout.videochat_notf);
            }
            String contentText = "";
            if (sessionState == 2) {
                // The baby is looked up again here rather than taken from mBabyInfo, which holds
                // only what initChatInfo found.
                BabyInfo bi = mDeviceInfo == null ? null : BabyModuleProxy.getInstance().getBabyById(mDeviceInfo.getBabyId());
                contentText = String.format(getResources().getString(R.string.videochat_incallscreen_notf_chat_imcoming),
                        null == bi?"":bi.getName(),
                        getResources().getString(R.string.videochat_robot_name));
                myChattingRemoteViews.setTextViewText(R.id.myhintTextView, contentText);
            } else if (sessionState == 1) {
                contentText = String.format(getResources().getString(R.string.videochat_incallscreen_notf_chat_dail),
                        mDeviceInfo == null?"": getResources().getString(R.string.videochat_robot_name));
                myChattingRemoteViews.setTextViewText(R.id.myhintTextView, contentText);
            } else if (sessionState == 3) {
                contentText = getString(R.string.videochat_incallscreen_notf_chat_incall);
                myChattingRemoteViews.setTextViewText(R.id.myhintTextView, contentText);
            }
            if (null == myChattingNotification) {
                myChattingNotification = new NotificationCompat.Builder(getBaseContext()).setContent(myChattingRemoteViews)
                        .setContentIntent(
                                PendingIntent.getActivity(getBaseContext(), IN_CALL_NOTIFICATION, new Intent(getBaseContext(), InCallScreenActivity.class),
                                        PendingIntent.FLAG_CANCEL_CURRENT)).setTicker(contentText)
                        .setSmallIcon(R.mipmap.ic_launcher).build();
            }

            // FLAG_NO_CLEAR keeps the notification from being cleared with the other
            // notifications; only cancleInCallNotification removes it.
            myChattingNotification.flags = Notification.FLAG_NO_CLEAR;
            mNotificationManager.notify(IN_CALL_NOTIFICATION, myChattingNotification);
        }
    }

    /**
     * Works only while the notification exists, between onPause and the next onResume or cancel;
     * at other times it only logs a warning.
     */
    public void updateChattingTime(String timeData) {
        if (myChattingRemoteViews != null && myChattingNotification != null) {
            myChattingRemoteViews.setTextViewText(R.id.mychattingtimeTextView, timeData);
            mNotificationManager.notify(IN_CALL_NOTIFICATION, myChattingNotification);
        } else {
            VideoChatLog.w(TAG, "updateChattingTime() error");
        }
    }

    /**
     * Nulling both fields makes the next updateInCallNotification build a new RemoteViews and a
     * new Notification.
     */
    public void cancleInCallNotification(){
        mNotificationManager.cancel(IN_CALL_NOTIFICATION);
        myChattingRemoteViews = null;
        myChattingNotification = null;
    }

    public boolean isShowNotifycation(){
        return mShowNotifycation;
    }

    //接收通话中传递过来的广播事件
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            VideoChatLog.i(TAG, "onReceive action = " + action);
            // The active action stops the ringer and creates the AV room with the room id from the
            // event; enterRoomComplete handles the result.
            if ("com.lorreno.x.robot.phone.Session_STATE_ACTIVE".equals(action)) {

                // 与对方建立通话连接
                ChatEventInfo chatEventInfo = (ChatEventInfo) intent.getSerializableExtra("friend_Info");
                VideoChatLog.d(TAG, "onReceive ACTION_VIDEOCHAT_Session_STATE_ACTIVE chatEventInfo :"+chatEventInfo);
                mRinger.stopRing();
                mEnterLiveHelper.createAVRoom(chatEventInfo.getRoomID());

            } else if ("com.lorreno.x.robot.phone.Session_STATE_IDLE".equals(action)) {
                mRinger.stopRing();
                ChatEventInfo chatEventInfo = (ChatEventInfo) intent.getSerializableExtra("friend_Info");
                VideoChatLog.d(TAG, "onReceive ACTION_VIDEOCHAT_Session_STATE_IDLE chatEventInfo :"+chatEventInfo +
                    "End call Reason: "+mQavsdkControl.getReasonTips(chatEventInfo.getReason()));

                // -1 means no toast: reason codes not listed, or a listed code whose old-state
                // checks all fail, for example reason 259 with old state 2.
                int toastMsg = -1;

                switch(chatEventInfo.getReason()){
                    case 1:
                        if (chatEventInfo.getOldState() == 1) {
                            toastMsg = R.string.videochat_disconnect_reason_dail_fail_net_poor;
                        }else if(chatEventInfo.getOldState() == 2){
                            toastMsg = R.string.videochat_disconnect_reason_cancle;
                        } else {
                            toastMsg = R.string.videochat_disconnect_reason_incall_hangup;
                        }
                        break;
                    case 3:
                        toastMsg = R.string.videochat_disconnect_reason_refuse;
                        break;
                    case 5:
                        // This default is kept when the old state is neither 2 nor 1.
                        toastMsg = R.string.videochat_disconnect_reason_invite_timeout;
                        if(chatEventInfo.getOldState() == 2){
                            toastMsg = R.string.videochat_disconnect_reason_cancle_remote;
                        }else if(chatEventInfo.getOldState() == 1){
                            toastMsg = R.string.videochat_disconnect_reason_invite_timeout;
                        }
                        break;
                    case 6:
                        // Old states 1 and 2 choose the cancel message; any other old state
                        // chooses the in-call hang-up message.
                        if (chatEventInfo.getOldState() != 1 && chatEventInfo.getOldState() != 2) {
                            toastMsg = R.string.videochat_disconnect_reason_incall_hangup;
                        } else {
                            toastMsg = R.string.videochat_disconnect_reason_cancle;
                        }
                        break;
                    case 16:
                        toastMsg = R.string.videochat_disconnect_reason_enter_room_timeout;
                        break;
                    case 18:
                        toastMsg = R.string.videochat_disconnect_reason_enter_room_fail;
                        break;
                    case 259:
                        if (chatEventInfo.getOldState() == 1) {
                            toastMsg = R.string.videochat_disconnect_reason_dail_fail_remote_user_net_poor;
                        }
                        break;
                    case 65538:
                        toastMsg = R.string.videochat_disconnect_reason_busy_remote;
                        break;
                    case 65539:
                        toastMsg = R.string.videochat_disconnect_reason_refuse_remote;
                        break;
                    case 65541:
                        toastMsg = R.string.videochat_disconnect_reason_cancle_remote;
                        break;
                    case 65542:
                        if (chatEventInfo.getOldState() == 2) {
                            toastMsg = R.string.videochat_disconnect_reason_cancle_remote;
                        } else if(chatEventInfo.getOldState() == 3){
                            toastMsg = R.string.videochat_disconnect_reason_incall_hangup_remote;
                        }
                        break;
                    case 65552:
                        toastMsg = R.string.videochat_disconnect_reason_waiting_room_timeout_remote;
                        break;
                    case 65554:
                        toastMsg = R.string.videochat_disconnect_reason_waiting_room_timeout_remote;
                        break;
                    case 65793:
                        toastMsg = R.string.videochat_disconnect_reason_sleep;
                        break;
                    case 65796:
                        toastMsg = R.string.videochat_disconnect_reason_dail_fail_remote_user_net_poor;
                        break;
                    default:
                    break;

                }

                if (toastMsg != -1) {
                    toast(toastMsg);
                }
                mEnterLiveHelper.quiteAVRoom();
            } else if ("com.lorreno.x.robot.phone.enter_sleep_status".equals(action)) {
                hangup();
            }

        }
    };

    /**
     * Passes the current network type to EnterLiveHelper on every connectivity change. The mobile
     * and Wi-Fi details are used only in the log line.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectMgr = (ConnectivityManager) InCallScreenActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            int nettype = VideoChatUtil.getNetWorkType(getBaseContext());
            VideoChatLog.d(TAG, "netinfo mobile = " + (mobNetInfo != null && mobNetInfo.isConnected()) + ", wifi = " + wifiNetInfo.isConnected());
            VideoChatLog.d(TAG, "connectionReceiver getNetWorkType = " + nettype);
            mEnterLiveHelper.setNetType(nettype);
        }
    };

    /**
     * Reports the result to QavsdkControl first. Only on success is the screen redrawn from the
     * session state at that moment.
     */
    @Override
    public void enterRoomComplete(int id_status, boolean succ) {
        mQavsdkControl.enterRoom(mSelfChatID ,succ);
        if( succ ){
             updateView(mQavsdkControl.getSessionState());
        }
    }

    @Override
    public void memberQuiteLive(String[] ids) {

    }

    @Override
    public void memberJoinLive(String[] ids) {

    }

    /**
     * Reports leaving the room to QavsdkControl, plays ringer tone 3, and closes the screen after
     * the one-second delay in LocalHandler.
     */
    @Override
    public void quiteRoomComplete(int id_status, boolean succ) {
        mQavsdkControl.enterRoom(mSelfChatID, false);
        mRinger.ring(3);
        mLocalHandler.sendDelayFinishMessage();
    }

    String[] getSemiAutoRecvCameraVideo() {
        return mSemiAutoRecvCameraVideo;
    }

    /**
     * With showlocal true, the id equal to mSelfChatID turns on local video and every other id
     * turns on remote video with argument 1. With showlocal false, the ids are only stored for
     * getSemiAutoRecvCameraVideo.
     */
    @Override
    public void alreadyInLive(String[] ids, boolean showlocal) {
        VideoChatLog.d(TAG, "alreadyInLive");
        if( showlocal ) {
            for ( String id : ids) {
                VideoChatLog.d(TAG, "alreadyInLive id:" + id);
                if (id.equals(mSelfChatID)) {
                    QavsdkControl.getInstance().setSelfId(mSelfChatID);
                    QavsdkControl.getInstance().setLocalHasVideo(true,mSelfChatID);
                } else {
                    QavsdkControl.getInstance().setRemoteHasVideo(true, id, 1);
                }
            }
        }else {
            // clone() stores a separate array, so later changes the caller makes to ids do not
            // reach this field.
            mSemiAutoRecvCameraVideo = ids.clone();
        }
    }
}
