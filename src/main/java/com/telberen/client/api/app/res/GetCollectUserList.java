/*
 * Sends need and collectType through buildCivilApi as "app.res.GetCollectUserList". parseData
 * fills ResponseData.res with resource entries from the reply, each holding ids, links, a
 * description and two counters.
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

public class GetCollectUserList extends CivilApiRequest {

	public static class RequestData {
		
	    /**
	     * Omitted from the JSON when null.
	     */
	    public String need;

        /**
         * For example, collectType = 2 with need left null serializes as {"collectType":2}.
         */
        public int collectType;
    }
	
	public static class ResponseData {
		
		public static class ResElement {
			
            public String resId;

            public String thumbUrl;

            public String desc;

            public String resUrl;

            public int sets;

            public long playNum;

		}
		
		public List<ResElement> res = new ArrayList<ResElement>();
		
	}

	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsdata) {
			Gson gson = new Gson();
			try {
				// Gson builds each ResElement from the matching keys. Absent numeric keys such as
				// sets or playNum stay 0. A parse error prints the trace and leaves data null.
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
		return buildCivilApi("app.res.GetCollectUserList", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
}
