// Stand-in for the Ximalaya open SDK: the response handed to a free-data plan for signing.
package com.ximalaya.ting.android.opensdk.httputil.util.freeflow;

import okhttp3.Response;

public class FreeFlowResponse {
    private final Response mResponse;

    public FreeFlowResponse(Response response) {
        mResponse = response;
    }
}
