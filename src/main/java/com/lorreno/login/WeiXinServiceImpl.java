/*
 * Runs Weixin login in two steps. authorize checks that the Weixin app is installed and supports
 * the API, keeps the listener and sends an auth request. The code later handed to
 * recvWXAPIResponseCode is exchanged over HTTP for an access token, and the JSON reply becomes
 * onAuthorizeSuccess or onAuthorizeError. The listener is stored only when authorize gets as far
 * as sending, so the receive methods reach a listener only after such a call.
 */
package com.lorreno.login;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinServiceImpl implements WeiXinService{
	private String mAppId;
	private String mAppSecret;
	private IWXAPI mWXApi;
	private Context mContext;
	private AuthorizationListener mAuthListener;
	private AsyncHttpClient mHttpClient;

	public WeiXinServiceImpl(Context context, String appId, String appSecret) {
		mContext = context;
		mAppId = appId;
		mAppSecret = appSecret;
		mWXApi = WXAPIFactory.createWXAPI(mContext, mAppId, false);
	}

	@Override
	public boolean authorize(AuthorizationListener listener) {
		boolean ret = false;
		// Error branches call the listener synchronously and return false without storing it, so
		// later responses never reach this listener.
		if(!mWXApi.isWXAppInstalled()){
			listener.onAuthorizeError(LoginErrorCode.ERROR_WEIXIN_IS_NOT_INSTALLED);
		}else if(!mWXApi.isWXAppSupportAPI()){
			listener.onAuthorizeError(LoginErrorCode.ERROR_WEIXIN_VERSION_IS_LOW);
		}else{
			mAuthListener = listener;
			// Registering the app id comes before sendReq; returning true only means the request
			// was handed to the SDK, and the result arrives asynchronously.
			mWXApi.registerApp(mAppId);
			
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "weixin_lc";
			mWXApi.sendReq(req);
			ret = true;
		}
	
		return ret;
	}

	@Override
	public void recvWXAPIResponseCode(String code) {
		// 获取access_token
		// https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code
		RequestParams requestParams = new RequestParams();
		requestParams.put("appid", mAppId);
		requestParams.put("secret", mAppSecret);
		requestParams.put("code", code);
		requestParams.put("grant_type", "authorization_code");
		// The handler captures the listener current at this moment; a later authorize call
		// replaces mAuthListener but not handlers already in flight.
		getHttpClient().get(GET_REQUEST_ACCESS_TOKEN, requestParams, new AccessTokenResponseHandler(mAuthListener));
	}

	public static final int OK = HttpStatus.SC_OK;
	private static final String GET_REQUEST_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token";
	
	/**
	 * Static nested, so a pending request holds no reference to the service; the listener is held
	 * weakly, so once it has been collected no callback fires.
	 */
	static class AccessTokenResponseHandler extends JsonHttpResponseHandler {
		Reference<AuthorizationListener> mListenerRef;
		public AccessTokenResponseHandler(AuthorizationListener listener) {
			mListenerRef = new WeakReference<WeiXinService.AuthorizationListener>(listener);
		}
		
	    @Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			// A reply lacking access_token or openid makes getString throw JSONException, which is
			// reported as ERROR_WEIXIN_GET_ACCESS_TOKEN_FAILED.
			if (statusCode == OK) {
				try {
					String accessToken = response.getString("access_token");
					String openID = response.getString("openid");
					AuthorizationListener listener = mListenerRef.get();
					if (listener != null) {
						listener.onAuthorizeSuccess(openID, accessToken);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					AuthorizationListener listener = mListenerRef.get();
					if (listener != null) {
						listener.onAuthorizeError(LoginErrorCode.ERROR_WEIXIN_GET_ACCESS_TOKEN_FAILED);
					}
				}
			}
		}

	    @Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			// Transport and HTTP errors all map to this one code; the status and error body are
			// not passed on.
			AuthorizationListener listener = mListenerRef.get();
			if (listener != null) {
				listener.onAuthorizeError(LoginErrorCode.ERROR_WEIXIN_GET_ACCESS_TOKEN_FAILED);
			}
		}
		
	}

	@Override
	public void recvWXAPIErrorCode(int errorCode) {
		// SDK error codes are forwarded unchanged, so listeners can receive raw Weixin codes as
		// well as LoginErrorCode values.
		if(mAuthListener != null){
			mAuthListener.onAuthorizeError(errorCode);
		}
	}

	@Override
	public long getServiceId() {
		return 0;
	}

	@Override
	public boolean init() {
		return false;
	}

	@Override
	public void uninit() {
		
	}
	
	/**
	 * Created lazily on the first token exchange and reused for later ones.
	 */
	public AsyncHttpClient getHttpClient() {
		if (mHttpClient == null) {
			mHttpClient = new AsyncHttpClient();
		}

		return mHttpClient;
	}
	
	
}
