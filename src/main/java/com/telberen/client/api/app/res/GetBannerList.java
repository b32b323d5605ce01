/*
 * Requests the banner list. The caller fills data (need and type) before build, because build
 * serializes it at call time for the "app.res.GetBannerList" call. The Response from
 * createResponse then decodes the reply into banner entries.
 */
package com.telberen.client.api.app.res;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetBannerList extends CivilApiRequest {

	public static class RequestData {
		
	    /**
	     * When need is null, Gson omits this key from the body. type is always written, as 0 when
	     * unset.
	     */
	    public String need;
	    
        public int type;
    }
	
	public static class ResponseData {
		
		public static class BannerListElement {
			
            public int type;

            public String title;

            public String resId;

            public String thumbUrl;

		}
		
		public List<BannerListElement> bannerList = new ArrayList<BannerListElement>();
	}

	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsdata) {
			Gson gson = new Gson();
			try {
				// Unknown keys in the reply are skipped. On a JsonParseException the stack trace
				// is printed and data is left null.
				data = gson.fromJson(jsdata.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
		
	}

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.res.GetBannerList", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
}
