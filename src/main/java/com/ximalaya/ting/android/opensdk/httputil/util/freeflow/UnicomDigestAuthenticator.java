/*
 * Lets OkHttp answer an authentication challenge by rebuilding the challenged request with headers
 * supplied by an IFreeFlowBase. That object receives the challenge wrapped in a FreeFlowResponse.
 * If the IFreeFlowBase given to the constructor is null, the request is retried unchanged.
 */
package com.ximalaya.ting.android.opensdk.httputil.util.freeflow;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * 请求验证拦截
 */

public class UnicomDigestAuthenticator implements Authenticator {

	private IFreeFlowBase mFlowFree;

	public UnicomDigestAuthenticator(IFreeFlowBase flowFree) {
		mFlowFree = flowFree;
	}

	@Override
	public Request authenticate(Route route, Response response) throws IOException {
		System.out.println("代理UnicomDigestAuthenticator.authenticate  " + response);
		// builder.header replaces any existing header of the same name, so supplied values
		// override the original ones.
		Request.Builder builder = response.request().newBuilder();
		try {
			if (mFlowFree != null) {
				Map<String, String> header = mFlowFree.getHeader(new FreeFlowResponse(response));
				if (header != null && !header.isEmpty()) {
					Set<Map.Entry<String, String>> entries = header.entrySet();
					for (Map.Entry<String, String> maps:entries) {
						builder.header(maps.getKey(), maps.getValue());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A request is returned even when no headers were added or an exception was caught. OkHttp
		// therefore always retries instead of giving up, which it would do on null.
		return builder.build();
	}
}
