/*
 * Base activity for the app's screens. It registers each screen on a shared activity stack and
 * builds one reusable waiting dialog when created, then pops the screen and drops its listeners
 * when destroyed. On every resume, and after state is restored, it checks the cached user and
 * relaunches the app's launch activity when no username is cached, except on the pre-login and
 * playback screens listed in reStartApp. Each resume also resumes the P2P client, and onStop
 * schedules it to suspend when the whole app has left the foreground. Orientation changes and tab
 * switches are passed to listeners that other code adds to sets.
 */
package com.lorreno.x.robot.phone.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dhcommonlib.p2pClient.P2PClient;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.app.LCRobotPhoneActivityStack;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.common.lcLiveVideo.commonListener.ScreenOrientationListener;
import com.lorreno.x.robot.phone.common.lcLiveVideo.commonListener.TabChangeListener;
import com.lorreno.x.robot.phone.eventbus.MyEvent;
import com.lorreno.x.robot.phone.login.ForgetPasswordStepOneActivity;
import com.lorreno.x.robot.phone.login.ForgetPasswordStepTwoActivity;
import com.lorreno.x.robot.phone.login.GetValidCodeActivity;
import com.lorreno.x.robot.phone.login.GuideActivity;
import com.lorreno.x.robot.phone.login.LoginActivity;
import com.lorreno.x.robot.phone.login.RegisterActivity;
import com.lorreno.x.robot.phone.login.RegisterAgreementActivity;
import com.lorreno.x.robot.phone.login.RegisterStepTwoActivity;
import com.lorreno.x.robot.phone.login.ResetPasswordActivity;
import com.lorreno.x.robot.phone.login.SplashActivity;
import com.lorreno.x.robot.phone.rear.play.RearMediaPlayActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;

public class BaseFragmentActivity extends AppCompatActivity
{
    /**
     * Shared by both toast() overloads and created on the application context, so each new message
     * replaces the text of this one toast instead of stacking new toasts.
     */
    private Toast mToast;
    /**
     * Image toast built lazily in showToastWithImg together with textView and imageTitle, then
     * reused on later calls.
     */
    private Toast result;
    private ProgressDialog mProgressDialog;
    private Context baseFragmentActivityAppContext;
    /**
     * This activity, for subclasses that pass a Context along; set in onCreate.
     */
    protected Context mContext;
    /**
     * HashSets, so adding the same listener twice stores it once and it is notified once; both
     * sets are emptied in onDestroy.
     */
    private HashSet<ScreenOrientationListener> screenOrientationListeners = new HashSet<ScreenOrientationListener>();
    private HashSet<TabChangeListener> tabChangeListeners = new HashSet<>();
    private TextView textView;
    private ImageView imageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Every push here is matched by the pop in onDestroy.
        LCRobotPhoneActivityStack.getInstance().push(this);
        super.onCreate(savedInstanceState);
        baseFragmentActivityAppContext = this.getApplicationContext();
        mContext = this;
        // A single dialog per activity, shared by showLoading and showProgressDialog, so at most
        // one waiting dialog is on screen at a time.
        mProgressDialog = new ProgressDialog(BaseFragmentActivity.this, R.style.wait_dialog);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The login check runs on each resume, so returning to a screen after the cached user is
        // gone relaunches the app.
        reStartApp();
        MobclickAgent.onResume(this);
        // Resumes the P2P client on each resume, which cancels nothing itself but follows the
        // delayed suspend that onStop may have scheduled.
        P2PClient.getInstance().resume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The first call creates mToast; later calls only change its text and duration and show it
     * again.
     */
    protected void toast(int res)
    {
        if (mToast == null)
        {
            mToast = Toast.makeText(baseFragmentActivityAppContext, res, Toast.LENGTH_SHORT);
        }
        else
        {
            mToast.setText(res);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    protected void toast(String text)
    {
        if (mToast == null)
        {
            mToast = Toast.makeText(baseFragmentActivityAppContext, text, Toast.LENGTH_SHORT);
        }
        else
        {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public void showLoading()
    {
        // The isShowing check avoids a second show. The content view is set after show() because
        // the first show builds the ProgressDialog's own layout, which would replace a layout set
        // earlier.
        if (mProgressDialog != null && !mProgressDialog.isShowing())
        {
            mProgressDialog.show();
            mProgressDialog.setContentView(R.layout.common_request_layout);
        }
    }

    public void dissmissLoading()
    {
        if (mProgressDialog != null)
        {
            // Errors from dismiss are swallowed, so a call made after the window has gone does not
            // reach the caller.
            try
            {
                mProgressDialog.dismiss();
            }
            catch (Exception e)
            {
            }

        }
    }

    /**
     * Shows the same waiting dialog as showLoading, with the given layout as its content.
     */
    public void showProgressDialog(int layoutId)
    {
        if (mProgressDialog != null && !mProgressDialog.isShowing())
        {
            mProgressDialog.show();
            mProgressDialog.setContentView(layoutId);
        }
    }

    /**
     * Same as dissmissLoading; both close the one shared dialog.
     */
    public void dissmissProgressDialog()
    {
        dissmissLoading();
    }

    /**
     * Hook for MyEvent posts; screens that a fragment registers on the EventBus override it.
     */
    public void onEvent(MyEvent eventData)
    {
    }

    public void showToastWithImg(CharSequence text, int resourceId)
    {
        LogUtil.d("29060","[showToastWithImg]");
        // The view is inflated again if any of the three cached pieces is missing. It is inflated
        // with the application context and no parent.
        if(result == null || textView == null || imageTitle == null)
        {
            result = new Toast(baseFragmentActivityAppContext);
            View layout = LayoutInflater.from(baseFragmentActivityAppContext).inflate(R.layout.common_toast4img_view, null);
            textView = (TextView) layout.findViewById(R.id.common_toast_text);
            imageTitle = (ImageView) layout.findViewById(R.id.common_toast_img);
            result.setView(layout);
            result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            result.setDuration(Toast.LENGTH_SHORT);
        }
        // Duration and image are set on every call, so each call shows the given icon, at least 30
        // by 30 pixels, next to the new text.
        result.setDuration(Toast.LENGTH_SHORT);
        imageTitle.setVisibility(View.VISIBLE);
        imageTitle.setImageResource(resourceId);
        imageTitle.setMinimumHeight(30);
        imageTitle.setMinimumWidth(30);
        textView.setText(text);
        result.show();
        LogUtil.d("29060","[showToastWithImg] after show");
    }

    public void showToast(CharSequence text)
    {
        // Unlike toast(), each call makes a new Toast on the activity context, so quick calls
        // queue separate toasts.
        Toast.makeText(BaseFragmentActivity.this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        String text = getResources().getString(resId);
        showToast(text);
    }

    @Override
    protected void onDestroy()
    {
        // Clearing both sets here stops this activity from holding fragments or views that
        // registered as listeners after it is destroyed.
        LCRobotPhoneActivityStack.getInstance().pop(this);
        screenOrientationListeners.clear();
        tabChangeListeners.clear();
        super.onDestroy();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Only when the whole app is in the background: 5 * 60 * 1000 = 300000 ms, so the client
        // is suspended after five minutes unless onResume runs first.
        if (!Utils.isAppOnForeground(BaseFragmentActivity.this))
        {
            P2PClient.getInstance().suspendDelayed(5 * 60 * 1000L);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        com.lorreno.x.robot.dhcommonlib.util.LogUtil.debugLog("23918","onRestoreInstanceState :"+getClass().getSimpleName());
        // Repeats the login check after a restore, when the activity may come back without a
        // cached user.
        reStartApp();
    }

    public void reStartApp()
    {
        // Login, registration, password, guide, both splash screens and rear playback screens are
        // reachable without a user, so they are exempt from the relaunch.
        if(this instanceof SplashActivity || this instanceof com.lorreno.x.robot.phone.main.SplashActivity || this instanceof LoginActivity || this instanceof GuideActivity
                || this instanceof GetValidCodeActivity || this instanceof RegisterStepTwoActivity
                || this instanceof ForgetPasswordStepOneActivity || this instanceof ForgetPasswordStepTwoActivity
                || this instanceof RegisterAgreementActivity || this instanceof RearMediaPlayActivity || this instanceof ResetPasswordActivity
                || this instanceof RegisterActivity){
            return;
        }
        startLauchActivity();
    }

    public void startLauchActivity(){
        LogUtil.d("50339", " startLauchActivity ");
        // Relaunches only when there is no cached user or its username is empty; a logged-in user
        // passes through with no effect.
        if(UserModuleCacheManager.getInstance().getUserInfo() == null || TextUtils.isEmpty(UserModuleCacheManager.getInstance().getUserInfo().getUsername())){
            LogUtil.d("50339", " startLauchActivity userinfo is null");
            // The app's own launch intent gets the current intent's extras and
            // FLAG_ACTIVITY_CLEAR_TASK, so the screens of the current task are dropped when the
            // launch activity starts.
            Intent i = LCRobotPhoneApplication.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(LCRobotPhoneApplication.getApplication().getPackageName());
            Intent intent = getIntent();
            i.putExtras(intent);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Listeners are told before super runs. Any orientation other than landscape or portrait
        // notifies nobody.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            for (ScreenOrientationListener screenOrientationListener : screenOrientationListeners) {
                screenOrientationListener.onScreenOrientationLandscape();
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            for (ScreenOrientationListener screenOrientationListener : screenOrientationListeners) {
                screenOrientationListener.onScreenOrientationPortrait();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    public void addScreenOrientationListener(ScreenOrientationListener screenOrientationListener) {
        screenOrientationListeners.add(screenOrientationListener);
    }

    public void removeScreenOrientationListener(ScreenOrientationListener screenOrientationListener) {
        screenOrientationListeners.remove(screenOrientationListener);
    }

    public void addTabChangeListener(TabChangeListener tabChangeListener) {
        tabChangeListeners.add(tabChangeListener);
    }

    public void removeTabChangeListener(TabChangeListener tabChangeListener) {
        tabChangeListeners.remove(tabChangeListener);
    }

    /**
     * Subclasses call this when their tab changes. Listeners run in HashSet order, which is
     * unspecified.
     */
    protected void onTabChange(){
        com.lorreno.x.robot.dhcommonlib.util.LogUtil.debugLog("50339", " onTabChange ");
        for (TabChangeListener tabChangeListener : tabChangeListeners) {
            tabChangeListener.onTabChange();
        }
    }
}
