/*
 * Shows a server-provided web page in a WebView and turns JavaScript messages from it into pushes
 * to a robot. getUrl fetches the third-party URL list and loads the "appVideoRes" entry with
 * "index" swapped for "hotStory". The HybridHelper then receives page messages, and any message
 * carrying data.resId sends that resource to the device named by the "deviceId" extra.
 */
package com.lorreno.x.robot.phone.playonline;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorreno.x.robot.dhcommonlib.hybrid.HybridHelper;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.ThirdUrlInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.common.CommonModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.res.ResModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotlistActivity extends BaseFragmentActivity {
	private HybridHelper mHelper;
	private WebView mwv_push;
	String robotId;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_push);
		// getUrl only starts the request; the WebView it loads into is assigned below, so the
		// response must arrive after onCreate has finished.
		getUrl();
        robotId = getIntent().getStringExtra("deviceId");
		mwv_push = (WebView) findViewById(R.id.wv_push);

		mwv_push.getSettings().setJavaScriptEnabled(true);
		mwv_push.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link the page follows is loaded in this same WebView instead of an
				// external browser.
				mwv_push.loadUrl(url);
				// 如果希望点击链接继续在当前browser中响应，
				// 而不是新开Activity去显示网页，则返回true
				return true;
			}
		});



		WebSettings ws = mwv_push.getSettings();
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		ws.setDisplayZoomControls(false);
		// A wide viewport with overview mode scales the page to the screen width, and
		// LOAD_NO_CACHE fetches the page from the network on every load.
		ws.setUseWideViewPort(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setLoadWithOverviewMode(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mHelper = new HybridHelper(this,mwv_push){
			// Only URLs starting with "assets:" count as asset URLs; the filename is the URL with
			// "assets:" removed, e.g. "assets:web/a.html" becomes "web/a.html", and replace
			// removes every occurrence, not just the prefix.
			@Override
			public boolean isAssetsUrl(String url) {
				return url.indexOf("assets:") == 0;
			}
			@Override
			public String assetsUrlToFilename(String url) {
				return url.replace("assets:", "");
			}
			@Override
			public boolean isLocalFileUrl(String url) {
				return super.isLocalFileUrl(url);
			}
			@Override
			public String localFileUrlToFilename(String url) {
				return super.localFileUrlToFilename(url);
			}
            @Override
            public JSONObject handleJSMessage(JSONObject msg) {
                // The progress dialog is shown for every message. It is closed when the push
                // replies, or at once when there is no resId to push.
                showProgressDialog(R.layout.common_progressdialog_layout);
                Log.d("50340",msg.toString());
                // resId stays 0 when data or resId is missing or not a number, since the catch
                // swallows the exception, so no push is made and the dialog is closed at once.
                long resId = 0;
                try {
                     resId = msg.getJSONObject("data").getLong("resId");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                    if(resId!=0){
                        ResModuleProxy.getInstance().pushToRobot(resId, robotId, new NewHandler(mContext) {
                            @Override
                            public void handleBusiness(Message msg) {
                                dissmissProgressDialog();
                                if(msg.what==HandleMessageCode.HMC_SUCCESS){
                                    toast("推送成功");
                                }
                            }
                        });
                    } else {
                        dissmissProgressDialog();
                    }
				// The message is always passed on to the base helper, whatever the push outcome.
				return super.handleJSMessage(msg);
            }
        };
	}
	public void getUrl(){

		CommonModuleProxy.getInstance().getThirdUrl(new NewHandler(mContext) {
			@Override
			public void handleBusiness(Message msg) {

				if (msg.what == HandleMessageCode.HMC_SUCCESS) {
					List<ThirdUrlInfo> infos = (List<ThirdUrlInfo>) msg.obj;
					for(int i = 0; i < infos.size();i++){

						// Each entry typed "appVideoRes" triggers a load, so with several matches
						// the last one is left loading; replaceAll changes every "index", e.g.
						// "/h5/index.html" becomes "/h5/hotStory.html".
						if(infos.get(i).getType().equals("appVideoRes")){
							String url = infos.get(i).getUrl();
							String s = url.replaceAll("index","hotStory");
							Log.d("50340","s="+s);
							mwv_push.loadUrl(s);
						}

					}
					// These logs read indexes 0 to 2 directly, so they run only when the list
					// has at least three entries.
					if (infos.size() >= 3) {
					Log.d("50340","url2="+infos.get(1).getUrl());
					Log.d("50340","url3="+infos.get(2).getUrl());
					Log.d("50340","url1="+"");

					Log.d("50340","type1="+infos.get(0).getType());
					Log.d("50340","type2="+infos.get(1).getType());
					Log.d("50340","type3="+infos.get(2).getType());
					}
					Log.d("50340","size="+infos.size());
					Log.d("50340","infos="+infos.toString());
				}
			}
		});
	}

}
