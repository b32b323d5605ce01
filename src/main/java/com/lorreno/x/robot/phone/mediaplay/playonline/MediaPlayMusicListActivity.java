/*
 * Shows a web page of online music for one robot and connects it to native code through a
 * HybridHelper. On creation the page address is fetched asynchronously and loaded into the
 * WebView. Messages from the page arrive in handleJSMessage, and a push request goes to
 * pushToMini, which asks the device module to play the resource on the robot and reports success
 * or failure back to the page as a JSON message. A broadcast receiver and onPause send stop and
 * network-state messages to the page. Closing through back or the page's cancel message posts a
 * RefreshMusicNameEvent on EventBus before finishing.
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
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorreno.x.robot.dhcommonlib.hybrid.HybridHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MusicInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MusicPlayCurStatus;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.ThirdUrlInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.common.CommonModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.mediaplay.playonline.eventbus.RefreshMusicNameEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlayMusicListActivity extends BaseFragmentActivity {
    private WebView mwv_push;
    /**
     * Device id read from the "deviceId" intent extra and passed with every push; null if the
     * extra is absent.
     */
    private String robotId;
    private HybridHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mediaplay_activity_musiclist);
        initView();
        initData();

        // The receiver calls helper, which is only assigned below, but broadcasts are dispatched
        // on the main thread after onCreate returns, so helper is set by the first onReceive.
        registerReceiver();

        helper = new HybridHelper(this, mwv_push) {
            // Re-entry guard for the push-without-resource branch, so that handleJSMessage calls
            // itself at most one level deep.
            boolean again = false;

            @Override
            public void sendMessageToJS(JSONObject jObject) {
                super.sendMessageToJS(jObject);
            }

            @Override
            public JSONObject handleJSMessage(JSONObject json) {
                String type = null;
                // Stays 0 when the message carries no usable "data" object; the branches below
                // treat 0 as "no resource".
                long resId = 0l;
                Log.d("50340", json.toString());
                try {
                    type = json.getString("type");
                    // getJSONObject throws when "data" is missing or not an object, so such a
                    // message lands in the catch with resId still 0. For example,
                    // {"type":"x.s.push.music"} sets type, throws here, dismisses loading and then
                    // takes the resId == 0 branch.
                    if (json.getJSONObject("data") != null && !json.getJSONObject("data").equals("")) {
                        resId = json.getJSONObject("data").getLong("resId");
                    }
                    Log.d("50340", "type = " + type);
                } catch (JSONException e) {
                    dissmissLoading();
                    e.printStackTrace();
                }
                /**Cancel Pushing*/
                if ("x.cancelpushvideo".equals(type)) {
                    dissmissLoading();

                    RefreshMusicNameEvent refreshMusicNameEvent = new RefreshMusicNameEvent();
                    refreshMusicNameEvent.setRefreshMusicName(true);
                    EventBus.getDefault().post(refreshMusicNameEvent);

                    MediaPlayMusicListActivity.this.finish();
                } else if ("x.s.play.music".equals(type)) {
                    // Play: nothing to do here
                } else if (resId == 0l && "x.s.push.music".equals(type)) {
                    dissmissLoading();
                    if (!again) {
                        again = true;
                        handleJSMessage(json);
                        again = false;
                    }
                } else {
                    Log.d("50340", "resId:" + resId + ",robotId:" + robotId);
                    pushToMini(resId, robotId);

                }
                // Whatever branch ran, the base class's reply is returned to the page.
                return super.handleJSMessage(json);
            }
        };
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Kept in the field so onDestroy can unregister the same instance.
        receiver = new ConnectionChangeReceiver();
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        unregisterReceiver(receiver);
    }


    /**
     * Checks connectivity first; if the network is down, the user gets a toast and no request is
     * sent. Otherwise it builds a MusicInfo with source "Cloud" and the given resId and sends a
     * "Play" control. The callback turns the result into a page message. The loading indicator is
     * dismissed on every path.
     */
    public void pushToMini(final long resId, String robotId) {
        if (!Utils.isNetworkAvailable(this)) {
            toast(R.string.common_network_connect_fail);
            dissmissLoading();
        } else {
            MusicInfo musicInfo = new MusicInfo();
            musicInfo.setSource("Cloud");
            musicInfo.setResId(resId);
            DeviceModuleProxy.getInstance().AsynPlayControl(0, "Play", musicInfo, robotId, new XHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    dissmissLoading();
                    JSONObject jsonObject = new JSONObject();
                    // If the activity is finishing, the callback returns before any toast or page
                    // message, so the page gets no result.
                    if (isFinishing()) {
                        LogUtil.w("Activity is not exist or fragment is not add!");
                        return;
                    }

                    // On success the status code decides the outcome. NoSDCard, NoMusicFiles,
                    // FileNotExist and InTalking each show their own toast and report
                    // x.s.push.musicFail. An empty or null code counts as success. Any other code
                    // shows the generic failure toast.
                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        MusicPlayCurStatus musicPlayCurStatus = (MusicPlayCurStatus) msg.obj;
                        Log.d("50340", musicPlayCurStatus.getCode());

                        if (TextUtils.equals(musicPlayCurStatus.getCode(), "NoSDCard")) {
                            toast(R.string.media_play_music_nosdcard);
                            try {
                                jsonObject.put("type", "x.s.push.musicFail");
                                jsonObject.put("resId", resId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (TextUtils.equals(musicPlayCurStatus.getCode(), "NoMusicFiles")) {
                            toast(R.string.media_play_music_nomusicfiles);
                            try {
                                jsonObject.put("type", "x.s.push.musicFail");
                                jsonObject.put("resId", resId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (TextUtils.equals(musicPlayCurStatus.getCode(), "FileNotExist")) {
                            toast(R.string.media_play_music_filenotexist);
                            try {
                                jsonObject.put("type", "x.s.push.musicFail");
                                jsonObject.put("resId", resId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (TextUtils.equals(musicPlayCurStatus.getCode(), "InTalking")) {
                            toast(R.string.media_play_music_intalking);
                            try {
                                jsonObject.put("type", "x.s.push.musicFail");
                                jsonObject.put("resId", resId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (TextUtils.isEmpty(musicPlayCurStatus.getCode())) {
                            toast(R.string.media_play_music_push_success);
                            try {
                                jsonObject.put("type", "x.s.push.musicSucc");
                                jsonObject.put("resId", resId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                jsonObject.put("type", "x.s.push.musicFail");
                                jsonObject.put("resId", resId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            toast(R.string.media_play_music_push_failed);
                        }
                    } else {
                        dissmissLoading();
                        toast(R.string.media_play_music_push_failed);
                        try {
                            jsonObject.put("type", "x.s.push.musicFail");
                            jsonObject.put("resId", resId);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    // The page receives {"type": ..., "resId": ...}; for example, resId 42 with
                    // code InTalking yields type x.s.push.musicFail and resId 42.
                    helper.sendMessageToJS(jsonObject);
                }
            });
        }
    }

    private void initView() {
        mwv_push = (WebView) findViewById(R.id.wv_push_music);
        mwv_push.setBackgroundColor(getResources().getColor(R.color.common_transparent));
        mwv_push.setBackgroundResource(R.mipmap.bg_reg_forget);
    }

    private void initData() {
        // Read before the WebView is configured so it is available once the page starts sending
        // push messages.
        robotId = getIntent().getStringExtra("deviceId");
        Log.d("50340", "robotid--" + robotId);
        LogUtil.d("50339", "mediaPlay music push list page use new config ");
        WebSettings setting = mwv_push.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(false);
        setting.setDisplayZoomControls(false);
        setting.setUseWideViewPort(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        setting.setLoadWithOverviewMode(true);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setAllowContentAccess(true);
        // From API 16 file URLs may read other file URLs; on API 11 to 15 only general file access
        // is enabled.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            setting.setAllowFileAccessFromFileURLs(true);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            setting.setAllowFileAccess(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LogUtil.d("50339", " webView setMixedContentMode ");
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        setting.setAppCacheEnabled(true);
        setting.setPluginState(WebSettings.PluginState.ON);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setLoadWithOverviewMode(true);
        // This call overrides the compatibility mode set above, and the call in the API 17 block
        // below overrides it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        setting.setBlockNetworkImage(false);
        LogUtil.d("50339", "mediaPlay music push list page use image not block mode ");
        mwv_push.setWebChromeClient(new WebChromeClient());

        // Asynchronous: the page is loaded later, in getUrl's callback.
        getUrl();

        mwv_push.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every link navigation inside this WebView instead of handing it to another
                // app.
                mwv_push.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                    SslError error)
            {
                // Cancelling stops the load, so a page with a certificate error is not shown.
                handler.cancel();
            }

            ;
        });
        // setMediaPlaybackRequiresUserGesture exists from API 17; false lets the page start audio
        // without a tap.
        if (Build.VERSION.SDK_INT >= 17) {
            Log.i("TAG", "before setMediaPlay." + Build.VERSION.SDK_INT);
            mwv_push.getSettings().setMediaPlaybackRequiresUserGesture(false);
            Log.i("TAG", "after setMediaPlay." + Build.VERSION.SDK_INT);
            if (Build.VERSION.SDK_INT >= 21) {
                Log.i("TAG", "Build.Version." + Build.VERSION.SDK_INT);
                // 2 is WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE. As the last call, it decides
                // the mode on API 21 and above, replacing the ALWAYS_ALLOW set earlier.
                mwv_push.getSettings().setMixedContentMode(2);
            }
            Log.i("TAG", "after setMixedContentMode." + Build.VERSION.SDK_INT);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's history first; only on the first page does it post the
        // refresh event and close.
        if (mwv_push.canGoBack()) {
            mwv_push.goBack();
        } else {
            RefreshMusicNameEvent refreshMusicNameEvent = new RefreshMusicNameEvent();
            refreshMusicNameEvent.setRefreshMusicName(true);
            EventBus.getDefault().post(refreshMusicNameEvent);
            this.finish();
        }
    }

    @Override
    public void finish() {
        // Replacing the page before finishing stops its scripts and media, including any music,
        // from running on.
        mwv_push.loadUrl("about:blank");
        super.finish();
    }

    /**
     * Requests the list of third-party URLs and loads the music page from the entry typed
     * "appMusicRes".
     */
    public void getUrl() {
        CommonModuleProxy.getInstance().getThirdUrl(new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the activity has closed; loading into the WebView
                // then is skipped.
                if (isFinishing()) return;

                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    List<ThirdUrlInfo> thirdUrlInfos = (List<ThirdUrlInfo>) msg.obj;
                    if (thirdUrlInfos != null) {
                        for (int i = 0; i < thirdUrlInfos.size(); i++) {
                            Log.d("50340", thirdUrlInfos.get(i).getType());
                            Log.d("50340", thirdUrlInfos.get(i).getUrl());
                            if ("appMusicRes".equals(thirdUrlInfos.get(i).getType())) {
                                // replaceAll takes a regex and replaces every "index", so
                                // ".../music/index.html" becomes ".../music/hotStory.html". Each
                                // matching entry in the list is loaded in turn.
                                String newUrl = thirdUrlInfos.get(i).getUrl().replaceAll("index", "hotStory");
                                Log.d("50340", "newurl = " + newUrl);
                                mwv_push.loadUrl(newUrl);
                            }
                        }
                    }

                } else {
                    // Maps the error code in arg1 to a user message.
                    toast(new APICodeInfo().get(msg.arg1));
                }
            }
        });
    }


    /**
     * Forwards system events to the page. On screen off it sends a stop message first. On every
     * broadcast it then sends the current online or offline state.
     */
    class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONObject jsonObject = new JSONObject();
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                try {
                    jsonObject.put("type", "x.s.music.stop");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                helper.sendMessageToJS(jsonObject);
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Offline only when neither mobile nor Wi-Fi is connected; a null NetworkInfo counts
            // as not connected.
            if ((mobNetInfo == null || !mobNetInfo.isConnected())
                    && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
                try {
                    jsonObject.put("type", "x.s.net.onlineState");
                    jsonObject.put("onlineState", "offline");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                helper.sendMessageToJS(jsonObject);
            } else {
                try {
                    jsonObject.put("type", "x.s.net.onlineState");
                    jsonObject.put("onlineState", "online");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                helper.sendMessageToJS(jsonObject);
            }
        }



    }

    /**
     * Asks the page to stop its music; used when the activity pauses.
     */
    private void stopPlayMusic(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "x.s.music.stop");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        helper.sendMessageToJS(jsonObject);
    }
    private ConnectionChangeReceiver receiver;

    @Override
    protected void onPause() {
        super.onPause();
        stopPlayMusic();
    }
}
