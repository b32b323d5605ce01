/*
 * Shows a splash screen that waits briefly for an optional startup advert, then hands off to the
 * guide or login screen. onCreate starts a short grace timer and requests the advert. If an image
 * URL comes back, the image and a visible countdown take over from the grace timer. The countdown
 * reaching zero, a tap on the countdown text or a tap on the advert all end in startActivityWhere,
 * which launches the next screen and finishes this one. An auto-login action posted at startup
 * records its outcome in mIsLongSuccess, which is passed on as an intent extra if it has arrived
 * by then.
 */
package com.lorreno.x.robot.phone.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telberen.client.TelberenClientEnvironment;
import com.lorreno.controller.LCController;
import com.lorreno.controller.ViewController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.StartUpPagesInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.common.CommonModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.login.event.LoginNotifyEvent;
import com.lorreno.x.robot.phone.push.AliPush;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class SplashActivity extends BaseFragmentActivity {

    private static final String TAG = "50340" + SplashActivity.class.getSimpleName();
    /**
     * Set once an advert image URL arrives. It stops the grace timer from rescheduling or
     * navigating, leaving navigation to the visible countdown.
     */
    private boolean isAdvert = false;
    private TextView splash_time;
    private ImageView splash_image;
    private static final int INTO = 1000;
    private static final int BUFFER_ADVERT = 1001;
    /**
     * Visible advert countdown in seconds. getAd shows 6 and sends INTO at once, so the ticks show
     * 5, 4, ... and navigation happens when the tick about five seconds later brings it to 0.
     */
    private long countDown = 6;
    /**
     * Grace period for the advert request. The first tick is sent without delay: 3→2 at once, 2→1
     * after one second, 1→0 after two. Without an advert the user therefore leaves after about two
     * seconds.
     */
    private long countDown_buffer = 3;
    private boolean isGuideLoad;
    private ViewController mLoginController;
    /**
     * True only if the auto-login action completed without error before startActivityWhere ran. A
     * later result is recorded but never forwarded.
     */
    private boolean mIsLongSuccess;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity is finishing, any leftover tick is dropped and the queue cleared,
            // so no second navigation starts.
            if (isFinishing()) {
                handler.removeCallbacksAndMessages(null);
                return;
            }
            switch (msg.what) {
                case INTO:
                    countDown--;
                    Log.d("50340", "countdown" + countDown);
                    splash_time.setText(getSpannableStringBuilder(countDown));
                    if (countDown <= 0) {
                        handler.removeMessages(INTO);
                        startActivityWhere(false, null);
                        Log.d("50340", " startActivityWhere()_2");
                    } else {
                        handler.sendEmptyMessageDelayed(INTO, 1000);
                    }
                    break;
                case BUFFER_ADVERT:
                    countDown_buffer--;
                    Log.d("50340", "countdown_buffer" + countDown_buffer);
                    if (countDown_buffer <= 0 && !isAdvert) {
                        handler.removeMessages(BUFFER_ADVERT);
                        startActivityWhere(false, null);
                    } else {
                        // With an advert showing, the grace timer simply stops rescheduling, and
                        // the INTO countdown now owns navigation.
                        if (isAdvert) {
                        } else
                            handler.sendEmptyMessageDelayed(BUFFER_ADVERT, 1000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        initView();
        initData();

        mLoginController = new ViewController();
        LCController.addViewController(mLoginController);
        mLoginController.addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                // The controller handles only the auto-login action posted below.
                return "lorreno.action.login.ACTION_AUTO_LOGIN".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                mIsLongSuccess = !action.hasError();
                return true;
            }
        });

        // The push id is stored in the client environment even when empty. Auto-login is attempted
        // only with a non-empty id, so otherwise the isautologin extra is never set.
        String pushId = AliPush.getPushId();
        TelberenClientEnvironment.setClientPushId(pushId);
        if (!TextUtils.isEmpty(pushId)) {
            //初始化AliPush后才调用自动登录
            mLoginController.post(new ActionBuilder().actionName("lorreno.action.login.ACTION_AUTO_LOGIN").build());
        } else {
            LogUtil.d(TAG, "getPushId失败");
        }
    }

    private void initView() {
        splash_image = (ImageView) findViewById(R.id.splashImage);
        splash_time = (TextView) findViewById(R.id.splashTime);
        splash_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the text blocks a second tap. Removing INTO stops the countdown from
                // also calling startActivityWhere.
                splash_time.setEnabled(false);
                handler.removeMessages(INTO);
                startActivityWhere(false, null);
                Log.d("50340", " startActivityWhere()_1");
            }
        });
    }

    private void initData() {
        // The grace timer starts before the request, so the splash closes on its own if the advert
        // never arrives, the request fails or the network is down.
        handler.sendEmptyMessage(BUFFER_ADVERT);
        getAd();
    }


    /**
     * 获取广告页信息.
     */
    public void getAd() {
        if (!Utils.isNetworkAvailable(this)) {
            toast(R.string.common_network_connect_fail);
        } else {
            CommonModuleProxy.getInstance().GetStartupPages("phone", "", new BaseHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        if (isFinishing()) {
                            finish();
                        }
                        Log.d(TAG, "获取广告页信息成功");
                        StartUpPagesInfo pagesInfo = (StartUpPagesInfo) msg.obj;
                        // No page info or no image URL leaves isAdvert false, so the grace timer
                        // carries on and navigates.
                        if (pagesInfo == null || TextUtils.isEmpty(pagesInfo.getImgUrl())) {
                        } else {
                            isAdvert = true;
                            String url = pagesInfo.getImgUrl();
                            String adUrl = pagesInfo.getAdUrl();
                            LogUtil.d("50339", " ad url adUrl : " + adUrl);
                            if (!TextUtils.isEmpty(adUrl)) {
                                // The image accepts taps only when an ad link exists. A tap leaves
                                // through startActivityWhere with the ad extras.
                                splash_image.setOnClickListener(new AdOnClickListener(pagesInfo.getAdUrl()));
                            }
                            ImageLoader.getInstance().displayImage(url, splash_image, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {
                                    if (isFinishing()) ;
                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    if (isFinishing()) ;
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    if (isFinishing()) ;
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {
                                    if (isFinishing()) ;
                                }
                            });
                            splash_image.setVisibility(View.VISIBLE);
                            splash_time.setVisibility(View.VISIBLE);
                            splash_time.setText(getSpannableStringBuilder(countDown));
                            handler.sendEmptyMessage(INTO);
                        }
                    } else {
                        Log.d(TAG, "获取广告页信息失败");
                        // The error code in arg1 is mapped to a message. Navigation still follows
                        // from the grace timer.
                        toast(new APICodeInfo().get(msg.arg1));
                    }
                }
            });
        }
    }

    //倒计时文字，第3个字符变色为ForegroundColorSpan
    private SpannableStringBuilder getSpannableStringBuilder(long countDown) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(getResources().getString(R.string.splash_count_down_timer, countDown));
        ForegroundColorSpan span = new ForegroundColorSpan(0xffffa939);
        // The span covers index 2 up to 3 exclusive, so only the third character of the formatted
        // text takes the fixed ARGB color.
        spannable.setSpan(span, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 前往 登陆或者引导页.
     *
     * @param isad  是否跳转到广告页
     * @param adurl 广告页URL
     */
    private void startActivityWhere(boolean isad, String adurl) {
        // The stored flag picks the target: unset or false goes to the guide, true goes to login.
        isGuideLoad = PreferencesHelper.getInstance(SplashActivity.this).getBoolean("isGuideLoad");
        Intent intent = getIntent();
        if (!isGuideLoad) {
            // A new intent here drops the extras the splash was launched with. The login branch
            // reuses the launching intent, so its extras carry over.
            intent = new Intent(SplashActivity.this, GuideActivity.class);
            Log.d("50340", "GuideActivity.class");
        } else {
            intent.setClass(SplashActivity.this, LoginActivity.class);
            Log.d("50340", "LoginActivity.class");
        }

        if (mIsLongSuccess) {
            intent.putExtra("isautologin", true);
        }

        if (isad) {
            intent.putExtra("goto_adpage", isad);
            intent.putExtra("adpage_url", adurl);
        }

        startActivity(intent);
        // Finishing removes the splash from the back stack. The handler checks isFinishing, so
        // pending ticks do nothing after this.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the queue keeps delayed ticks from firing after destruction. The controller
        // registered in onCreate is removed here.
        handler.removeCallbacksAndMessages(null);
        LCController.removeViewController(mLoginController);
    }

    public void onEventMainThread(LoginNotifyEvent loginNotifyEvent) {

    }

    private class AdOnClickListener implements View.OnClickListener {
        private String adUrl;

        public AdOnClickListener(String adUrl) {
            this.adUrl = adUrl;
        }

        @Override
        public void onClick(View v) {
            LogUtil.d("50339", " SplashActivity onClick adUrl : " + adUrl);
            // Rechecks the URL given at construction, although getAd attaches this listener only
            // for a non-empty link.
            if (TextUtils.isEmpty(adUrl)) {
                toast(R.string.adUrlError);
            } else {
                handler.removeMessages(INTO);
                startActivityWhere(true, adUrl);
            }
        }
    }
}
