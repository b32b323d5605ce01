/*
 * Gets a list of keys, each paired with a num count. A request with no real parameters goes
 * through buildCivilApi as "app.res.GetHotKeys", and parseData fills ResponseData.keys from the
 * reply.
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

public class GetHotKeys extends CivilApiRequest {

	public static class RequestData {
		/**
		 * This is the sole field, so the body is {"_nouse":0}.
		 */
		public int _nouse = 0;
	}
	
	public static class ResponseData {
		
		public static class KeysElement {
			
            public String key;

            /**
             * Declared long, so counts beyond the int range still decode.
             */
            public long num;
		}
		
		public List<KeysElement> keys = new ArrayList<KeysElement>();
		
	}

	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsdata) {
			Gson gson = new Gson();
			try {
				// If parsing fails, the stack trace is printed and data remains null, so callers
				// must check it before reading keys.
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
		return buildCivilApi("app.res.GetHotKeys", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
}
