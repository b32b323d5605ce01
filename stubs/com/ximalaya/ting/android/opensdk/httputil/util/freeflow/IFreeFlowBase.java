// Stand-in for the Ximalaya open SDK: a carrier free-data plan that signs proxied requests.
package com.ximalaya.ting.android.opensdk.httputil.util.freeflow;

import java.util.Map;

public interface IFreeFlowBase {
    /** Headers to add to the request that the proxy refused (as described by the response). */
    Map<String, String> getHeader(FreeFlowResponse response) throws Exception;
}
