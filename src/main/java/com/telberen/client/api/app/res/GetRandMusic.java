/*
 * Asks "app.res.GetRandMusic" for one music item. The request carries no real parameters, and the
 * reply maps straight onto the single-record ResponseData, with no list involved.
 */
package com.telberen.client.api.app.res;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetRandMusic extends CivilApiRequest {

	public static class RequestData {
		
        /**
         * It has no initializer, but as an int it is still 0, so the body is {"_nouse":0}.
         */
        public int _nouse;
	}
	
	public static class ResponseData {
		
        public long resId;

        public String title;

        public String cover;

        public String url;

        public long typeId;

        public String typeName;
	}

	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsdata) {
			Gson gson = new Gson();
			try {
				// Keys absent from the reply leave resId and typeId at 0 and the strings null. On
				// a parse error, data itself stays null.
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
		return buildCivilApi("app.res.GetRandMusic", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
}
