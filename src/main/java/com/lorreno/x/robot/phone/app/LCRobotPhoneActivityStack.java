/*
 * Keeps one process-wide list of open activities and, on logout, wipes the stored session,
 * finishes every tracked activity and opens the login screen. init must run before anything else:
 * it stores the application context and registers the logout receiver. logout only sends a
 * broadcast limited to this package that carries the instance token. The receiver acts only when
 * that token matches, then runs clear, finishActivity and startLoginActivity in that order.
 * Activities add and remove themselves through push and pop.
 */
package com.lorreno.x.robot.phone.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.login.LoginActivity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * 单例，统一管理所有Activity，注销时结束全部Activity并跳转到登录页。
 */
public class LCRobotPhoneActivityStack implements IActivityStack {

    //完成注销广播的action静态字符常量定义。
    private static final String LOGOUT_BROADCAST_ACTION = "com.lorreno.x.robot.phone.logout";

    /**
     * Extra key under which logout puts the token that the receiver checks.
     */
    private static final String LOGOUT_TOKEN_EXTRA = "logout_token";

    /**
     * Made once when the singleton is built, so only broadcasts carrying this exact value, as
     * logout sends them, are acted on.
     */
    private final String mLogoutToken = UUID.randomUUID().toString();

    /**
     * Null until init runs, so logout, clear and the receiver steps all need init first.
     */
    private Context mContext;

    /**
     * Activities in push order; push does not check, so one activity pushed twice is listed twice.
     */
    private List<Activity> activityList = new LinkedList<Activity>();

    private LCRobotPhoneActivityStack() {
    }

    public static LCRobotPhoneActivityStack getInstance() {
        return Instance.activityStack;
    }

    public static void init(Context context) {
        // Keeps the application context, so the singleton never holds an activity.
        Instance.activityStack.mContext = context.getApplicationContext();
        Instance.activityStack.registerLogoutBroadReceiver();
    }

    private void registerLogoutBroadReceiver() {
        // The receiver is never unregistered; calling init twice registers a second one, and each
        // would run the full logout.
        mContext.registerReceiver(new BroadcastLogoutReceiver(), new IntentFilter(LOGOUT_BROADCAST_ACTION));
    }

    @Override
    public void push(Activity activity) {
        activityList.add(activity);
    }

    @Override
    public void pop(Activity activity) {
        // Removes only the first matching entry, so an activity pushed twice remains listed once.
        if (activityList.contains(activity)) {
            activityList.remove(activity);
        }
    }

    /**
     * 发送注销广播
     */
    public void logout() {

        Intent intent = new Intent().setAction(LOGOUT_BROADCAST_ACTION);
        // Limiting the broadcast to this package keeps other apps from receiving it.
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(LOGOUT_TOKEN_EXTRA, mLogoutToken);
        mContext.sendBroadcast(intent);

    }

    private void clear() {
        clearUserInfo();
        // The cast holds only while the stored context is the LCRobotPhoneApplication instance;
        // any other Application type throws here.
        LCRobotPhoneApplication app = (LCRobotPhoneApplication) mContext;
        app.clearApp();
    }

    private void clearUserInfo() {
        // Stores an empty string under the token key rather than removing the key.
        PreferencesHelper.getInstance(mContext).set("preference.ACCESSTOKEN","");
    }

    /**
     * 注销广播接收器
     */
    class BroadcastLogoutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and intents whose token is missing or different are ignored.
            if (intent == null || !mLogoutToken.equals(intent.getStringExtra(LOGOUT_TOKEN_EXTRA))) {
                return;
            }
            // 清除数据
            clear();
            finishActivity();
            startLoginActivity();
        }

        private void finishActivity() {
            //do finish all activity
            Iterator<Activity> iterator = activityList.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                // Activities already finishing are skipped, so finish is not called twice.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
            // Emptied after the loop, so later pop calls from the finishing activities find
            // nothing to remove.
            activityList.clear();
        }

        private void startLoginActivity() {
            //do restart
            if (Utils.isCurrentMainProcess(mContext)) {
                Intent intent = new Intent();
                // NEW_TASK is needed because the start comes from the application context, not
                // from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
        }
    }

    static class Instance {
        /**
         * Created when Instance is first touched; class initialisation builds it exactly once.
         */
        static LCRobotPhoneActivityStack activityStack = new LCRobotPhoneActivityStack();
    }
}
