/*
 * Shows a web page of videos in a WebView and pushes the video the page picks to the robot whose
 * id comes in the "deviceId" intent extra. onCreate reads that id, registers a broadcast receiver,
 * asks the server for third-party URLs and loads the "appVideoRes" one, then sets up the WebView
 * and a HybridHelper bridge. Messages from the page reach handleJSMessage, and a nonzero resId
 * leads to pushVideo. Its reply either toasts a result or, when the robot is busy, opens a dialog
 * whose confirm pushes again. The page is told to stop playback on pause and on screen off, and is
 * told whether the phone is online on each connectivity change.
 */
package com.lorreno.x.robot.phone.mediaplay.playonline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorreno.x.robot.dhcommonlib.hybrid.HybridHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.ThirdUrlInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.PushInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.ResInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.common.CommonModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.rear.RearModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.LCAlertDialog;
import com.lorreno.x.robot.phone.common.XHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlayPushVideoActivity extends BaseFragmentActivity {
    private static final String TAG = "50340" + MediaPlayPushVideoActivity.class.getSimpleName();
    /**
     * Found in initView, so initView must run before getUrl's reply or any setting below touches
     * it.
     */
    private WebView webview;
    /**
     * Device id of the target robot, read once in initView and passed to every push; it stays null
     * when the extra is missing.
     */
    private String robotId;
    /**
     * Guards the single self-call in handleJSMessage for a message without a resId. It is set once
     * and never cleared, so only the first such message in the activity's life is re-handled.
     */
    private boolean again = false;
    /**
     * Bridge between the page and this activity; handleJSMessage receives page messages and
     * sendMessageToJS sends them. The receiver and stopPlayVideo both use it.
     */
    private HybridHelper mHelper;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private ConnectionChangeReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accompany_monitor_push_activity);
        // initView comes first because getUrl's callback loads into webview and the settings below
        // read it.
        initView();
        // Besides screen off, the filter also takes connectivity changes. The receiver reads
        // mHelper, which is assigned later in this method; a receiver registered without a handler
        // runs on the main thread, after onCreate returns.
        registerReceiver(); //ES：监听锁屏
        // Starts an asynchronous request; the page loads only when the reply arrives, so the
        // settings and bridge below are in place by then.
        getUrl();
        // Several settings here are applied more than once (JavaScript, window opening, overview
        // mode, mixed content mode); the last call wins, so any change has to be made at every
        // occurrence.
        WebSettings ws = webview.getSettings();
        ws.setJavaScriptEnabled(true);// 设置支持Javascript
        ws.setJavaScriptCanOpenWindowsAutomatically(true);// 设置js可以直接打开窗口，如window.open()，默认为false
        ws.setSupportZoom(true);// 设置是否支持缩放
        ws.setBuiltInZoomControls(false);// 设置内置的缩放控件。若为false，则该WebView不可缩放
        ws.setDisplayZoomControls(false); // 隐藏原生的缩放控件
        ws.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持内容重新布局
        ws.setLoadWithOverviewMode(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ws.setAllowFileAccessFromFileURLs(true); // 是否允许通过file url加载的Javascript读取其他的本地文件,Android 4.1之前默认允许，4.1之后默认禁止
        } else if (Build.VERSION.SDK_INT >= 11) {
            ws.setAllowFileAccess(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LogUtil.d("50339", " mediaPlay video push webView setMixedContentMode ");
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        ws.setAppCacheEnabled(true); // 开启Application Cache功能
        ws.setPluginState(WebSettings.PluginState.ON);// 支持插件
        //设置js可以直接打开窗口，如window.open()，默认为false
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置此属性，可任意比例缩放。大视图模式
        ws.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LOLLIPOP(21), KITKAT_WATCH(20),  JELLY_BEAN(16),  JELLY_BEAN_MR2(18) ,
            //setMixedContentMode接口;MIXED_CONTENT_ALWAYS_ALLOW：允许从任何来源加载内容，即使起源是不安全的；
            //MIXED_CONTENT_NEVER_ALLOW：不允许Https加载Http的内容，即不允许从安全的起源去加载一个不安全的资源；
            //MIXED_CONTENT_COMPATIBILITY_MODE：当涉及到混合式内容时，WebView 会尝试去兼容最新Web浏览器的风格。
            ws.setMixedContentMode(WebSettings.LOAD_NORMAL);
        }
        // 页面打开前是否使用图像模式，设置成true为无图模式，加快页面加载
        ws.setBlockNetworkImage(false);
        LogUtil.d("50339", "mediaPlay video push list page use image not block mode ");

        // Keeps all navigation inside this WebView so links stay within reach of the bridge.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each requested URL itself and returns true, so the system never hands the
                // link to another app.
                webview.loadUrl(url);
                return true;
            }

            // No SSL error is ever allowed to proceed, and nothing is shown to the user here when
            // a load stops.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时取消加载
                handler.cancel();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page media start without a tap, which page-driven playback needs.
            webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
            if (Build.VERSION.SDK_INT >= 21) {
                // On API 21 and up this is the last mixed content call made, so compatibility mode
                // is the setting that holds.
                webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

        }
        mHelper = new HybridHelper(MediaPlayPushVideoActivity.this, webview) {

            @Override
            public void sendMessageToJS(JSONObject jData) {
                super.sendMessageToJS(jData);
            }

            @Override
            public JSONObject handleJSMessage(JSONObject data) {
                long resId = 0;
                String type = null;
                Log.d(TAG, data.toString());
                try {
                    type = data.getString("type");
                    if (data.getJSONObject("data") != null && !data.getJSONObject("data").equals("")) {
                        resId = data.getJSONObject("data").getLong("resId");
                    }
                    Log.d(TAG, "type = " + type);
                } catch (JSONException e) {

                }
                if ("call in".equals(type)) {

                }
                // Closes the activity but does not stop the resId check below.
                if ("x.cancelpushvideo".equals(type)) {
                    finish();
                }
                if ("x.StartVideo".equals(type)) {
                    // runOnUiThread shows the toast on the main thread whatever thread delivers
                    // the message. isFinishing is checked again inside because the activity may
                    // finish before the Runnable runs.
                    if (!Utils.isNetworkAvailable(getContext()) && !isFinishing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    toast(R.string.common_network_connect_fail);
                                }
                            }
                        });

                    }
                    // Warns about mobile data use but does not block playback; the page goes on
                    // either way.
                    if (Utils.isMobileNetworkConnected(getContext()) && !isFinishing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    toast(R.string.common_use_mobile_net);
                                }
                            }
                        });
                    }

                }
                // This runs for every message type. For example,
                // {"type":"x.StartVideo","data":{"resId":42}} pushes resource 42 to robotId. With
                // resId 0, the first such message calls this method once more on the same data,
                // and later ones push nothing.
                if (resId == 0) {
                    if (!again) {
                        again = true;
                        handleJSMessage(data);
                    }
                } else {
                    pushVideo(resId, robotId);
                }
                // The base helper's return value goes back to the page whatever happened above.
                return super.handleJSMessage(data);
            }
        };
    }

    private void registerReceiver() {
        // One receiver handles two actions; onReceive tells screen off apart by the action and
        // runs the network check on both.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        receiver = new ConnectionChangeReceiver();
        registerReceiver(receiver, filter);
    }

    /**
     * Pushes one resource to the robot and reports the result with a toast or dialog. A rapid
     * second call is dropped by the double-click guard, and with no network it toasts and returns
     * before showing the loading view.
     */
    public void pushVideo(long resId, String robotId) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (!Utils.isNetworkAvailable(this)) {
            toast(R.string.common_network_connect_fail);
            return;
        }
        Log.d(TAG, "resId:" + resId + ",robotId:" + robotId);
        showLoading();
        // Type 0 and source 0 are fixed for every resource pushed from this page.
        final ResInfo resInfo = new ResInfo();
        resInfo.setId(resId);
        resInfo.setType(0);
        resInfo.setSource(0);
        // The robot is looked up again on each push from robotId, the id given at launch.
        RearModuleProxy.getInstance().asyncPushToDevice(resInfo, DeviceModuleProxy.getInstance().getDeviceInfo(robotId),
                new XHandler() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void handleBusiness(Message msg) {
                        // Loading is dismissed before the isFinishing check, so a closed screen
                        // does not keep the spinner shown.
                        dissmissLoading();
                        if (isFinishing()) {
                            return;
                        }
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            LogUtil.d(TAG, "Push request succeed!");
                            // On success this overload's reply carries a Pair of status string and
                            // the robot's current activity code.
                            Pair<String, Integer> resultPair = (Pair<String, Integer>) msg.obj;
                            String errorDesc = resultPair.first;
                            Integer curAction = resultPair.second;
                            LogUtil.e(TAG, "ACTION_PUSH_TO_DEVICE Error: " + errorDesc + " curAction: " + curAction);
                            LogUtil.e(TAG, "Error: " + errorDesc);
                            // An empty or "0" status means the push was accepted. Codes 1 to 5
                            // mean the robot is busy with something else, and the user is asked
                            // whether to interrupt. For example, status "" with action 3 opens the
                            // game dialog, and status "2" toasts that priority is not enough.
                            if (TextUtils.isEmpty(errorDesc) || TextUtils.equals(errorDesc, "0")) {
                                if (curAction == 1) {//看动画片的按钮
                                    showInterceptDialog(R.string.rear_push_robot_watching_cartoon, resInfo);
                                } else if (curAction == 2) {//听故事
                                    showInterceptDialog(R.string.rear_push_robot_listening_story, resInfo);
                                } else if (curAction == 3) {//玩游戏
                                    showInterceptDialog(R.string.rear_push_robot_playing_game, resInfo);
                                } else if (curAction == 4) {//舞蹈
                                    showInterceptDialog(R.string.rear_push_robot_dancing, resInfo);
                                } else if (curAction == 5) {
                                    showInterceptDialog(R.string.rear_push_robot_playing_web, resInfo);
                                } else {
                                    toast(R.string.rear_push_succeed);
                                }
                            } else if (TextUtils.equals(errorDesc, "NoSDCard")) {
                                toast(R.string.rear_push_mini_no_sdcard);
                            } else if (TextUtils.equals(errorDesc, "NoMusicFiles")) {
                                toast(R.string.rear_push_mini_no_music_files);
                            } else if (TextUtils.equals(errorDesc, "FileNotExist")) {
                                toast(R.string.rear_push_mini_file_not_exist);
                            } else if (TextUtils.equals(errorDesc, "InTalking")) {
                                toast(R.string.rear_push_mini_in_talking);
                                // 优先级错误
                            } else if (TextUtils.equals(errorDesc, "1")) {
                                toast(R.string.rear_push_robot_in_sleep);
                            } else if (TextUtils.equals(errorDesc, "2")) {
                                toast(R.string.rear_push_robot_priority_is_not_enough);
                            } else if (TextUtils.equals(errorDesc, "3")) {
                                toast(R.string.rear_push_robot_in_lock);
                            } else {
                                toast(R.string.rear_push_failed);
                            }
                        } else {
                            // Failure codes are mapped with APICodeInfo and compared as resolved
                            // strings, so the sleeping and offline cases get their own push
                            // wording. Any other code toasts the mapped message as it is.
                            if (getResources().getString(R.string.push_device_sleeping)
                                    .equals(getResources().getString(new APICodeInfo().get(msg.arg1)))) {
                                toast(R.string.rear_push_robot_in_sleep);
                            } else if (getResources().getString(R.string.push_device_offline)
                                    .equals(getResources().getString(new APICodeInfo().get(msg.arg1)))) {
                                toast(R.string.rear_push_robot_offline);
                            } else {
                                toast(new APICodeInfo().get(msg.arg1));
                            }
                        }
                    }
                });
    }


    /**
     * 展示 已经占用宝贝正在做什么的 提示弹窗
     *
     * @param titleId 对应正在做的 事物，（动画片，故事，游戏，跳舞）
     * @param info   资源数据信息
     */
    private void showInterceptDialog(int titleId, final ResInfo info) {
        LogUtil.d(TAG, "showInterceptDialog titleId : " + titleId);
        // Cancel only logs, so nothing is pushed and the robot keeps doing what it was doing.
        LCAlertDialog lcAlertDialog = new LCAlertDialog.Builder(this)
                .setTitle(titleId)
                .setCancelButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean check) {
                        LogUtil.d(TAG, "onClick cancel to intercept what baby doing ");

                    }
                })
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean check) {
                        LogUtil.d(TAG, "onClick confirm to intercept what baby doing ");
                        showLoading();
                        // The confirm push passes the same ResInfo again with an extra argument of
                        // 1. This overload's reply carries a PushInfo, not a Pair.
                        RearModuleProxy.getInstance().asyncPushToDevice(info,
                                DeviceModuleProxy.getInstance().getDeviceInfo(robotId), 1,
                                new XHandler() {
                                    @Override
                                    public void handleBusiness(Message msg) {
                                        dissmissLoading();
                                        if (isFinishing()) {
                                            return;
                                        }
                                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                            LogUtil.d(TAG, "Push request succeed!");
                                            // 数据解析
                                            PushInfo pushInfo = (PushInfo) msg.obj;
                                            String errorDesc = pushInfo.getStatus();
                                            LogUtil.e(TAG, "ACTION_PUSH_TO_DEVICE Error: " + errorDesc);
                                            LogUtil.e(TAG, "Error: " + errorDesc);
                                            // Same status table as pushVideo, but without the
                                            // busy-action branch, so an accepted status always
                                            // gives the success toast.
                                            if (TextUtils.isEmpty(errorDesc) || TextUtils.equals(errorDesc, "0")) {
                                                toast(R.string.rear_push_succeed);
                                            } else if (TextUtils.equals(errorDesc, "NoSDCard")) {
                                                toast(R.string.rear_push_mini_no_sdcard);
                                            } else if (TextUtils.equals(errorDesc, "NoMusicFiles")) {
                                                toast(R.string.rear_push_mini_no_music_files);
                                            } else if (TextUtils.equals(errorDesc, "FileNotExist")) {
                                                toast(R.string.rear_push_mini_file_not_exist);
                                            } else if (TextUtils.equals(errorDesc, "InTalking")) {
                                                toast(R.string.rear_push_mini_in_talking);
                                                // 优先级错误
                                            } else if (TextUtils.equals(errorDesc, "1")) {
                                                toast(R.string.rear_push_robot_in_sleep);
                                            } else if (TextUtils.equals(errorDesc, "2")) {
                                                toast(R.string.rear_push_robot_priority_is_not_enough);
                                            } else if (TextUtils.equals(errorDesc, "3")) {
                                                toast(R.string.rear_push_robot_in_lock);
                                            } else {
                                                toast(R.string.rear_push_failed);
                                            }
                                        } else {
                                            // Failure handling matches pushVideo: the sleeping and
                                            // offline strings get push-specific toasts and any
                                            // other code shows its mapped message.
                                            if (getResources().getString(R.string.push_device_sleeping)
                                                    .equals(getResources().getString(new APICodeInfo().get(msg.arg1)))) {
                                                toast(R.string.rear_push_robot_in_sleep);
                                            } else if (getResources().getString(R.string.push_device_offline)
                                                    .equals(getResources().getString(new APICodeInfo().get(msg.arg1)))) {
                                                toast(R.string.rear_push_robot_offline);
                                            } else {
                                                toast(new APICodeInfo().get(msg.arg1));
                                            }
                                        }
                                    }
                                });
                    }
                })
                .setCancelColor(R.color.cancelColor)
                .setTitleSize(12)
                .create();
        // Shown through the fragment manager with no tag, so each busy reply adds a new dialog.
        lcAlertDialog.show(getSupportFragmentManager(), null);
    }

    private void initView() {
        webview = (WebView) findViewById(R.id.webview);
        // The background resource set next replaces this color, and it is what the view ends up
        // showing.
        webview.setBackgroundColor(getResources().getColor(R.color.common_transparent));
        webview.setBackgroundResource(R.mipmap.bg_reg_forget);
        // Read once here; a missing extra gives null, which every later push then passes on.
        robotId = getIntent().getStringExtra("deviceId");

    }

    /**
     * Asks the server for its list of third-party URLs and loads the video page from it. With no
     * network it only toasts, and the WebView stays empty for the life of the activity.
     */
    public void getUrl() {
        if (!Utils.isNetworkAvailable(this)) {
            toast(R.string.common_network_connect_fail);
            return;
        }
        CommonModuleProxy.getInstance().getThirdUrl(new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    List<ThirdUrlInfo> s = (List) msg.obj;
                    // Each entry typed "appVideoRes" is loaded in turn, so when there are several,
                    // the last one is the page left shown.
                    for (int i = 0; i < s.size(); i++) {
                        if (s.get(i).getType().equals("appVideoRes")) {
                            String url = s.get(i).getUrl();
                            // replaceAll swaps every "index" in the URL; for example
                            // ".../index.html" becomes ".../hotStory.html".
                            String newUrl = url.replaceAll("index", "hotStory");
                            Log.d(TAG, "s=" + newUrl);
                            webview.loadUrl(newUrl);

                        }

                    }
                } else {
                    toast(new APICodeInfo().get(msg.arg1));
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page's history first and leaves the activity only when there is
        // none left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            // 返回键退回
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * ES：停止无意义视频播放
     */
    private void stopPlayVideo() {
        // Sends the same "x.c.clock.screen" message that the receiver sends on screen off, so the
        // page stops in both cases.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "x.c.clock.screen");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mHelper.sendMessageToJS(jsonObject);
    }

    @Override
    protected void onPause() {
        // Runs on every pause, including the one before finish, so the page stops playing whenever
        // the activity leaves the foreground.
        super.onPause();
        stopPlayVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * 监听锁屏
     */
    class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // One JSONObject is used for both sends. A screen-off broadcast leads to two messages,
            // "x.c.clock.screen" and then the online state, with "type" overwritten in between.
            JSONObject jsonObject = new JSONObject();
            //监听是否锁屏消息
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                try {
                    jsonObject.put("type", "x.c.clock.screen");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mHelper.sendMessageToJS(jsonObject);
            }


            // The network state is checked on every broadcast, screen off included, so the page
            // also gets a fresh online state when the screen goes off.
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //mobile 3G Data Network
            NetworkInfo mobNetInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            //wifi
            NetworkInfo wifiNetInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Offline only when each of mobile and wifi is null or not connected. For example,
            // wifi connected with no mobile info counts as "online".
            if ((mobNetInfo == null || !mobNetInfo.isConnected())
                    && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
                // unconnect network
                try {
                    jsonObject.put("type", "x.s.net.onlineState");
                    jsonObject.put("onlineState", "offline");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mHelper.sendMessageToJS(jsonObject);
            } else {
                // connect network
                try {
                    jsonObject.put("type", "x.s.net.onlineState");
                    jsonObject.put("onlineState", "online");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mHelper.sendMessageToJS(jsonObject);
            }
        }

    }
}
