/*
 * Reads push history records. data.id and data.count are serialized for "app.res.GetPushHistorys".
 * parseData turns the reply into HistorysElement entries with source, title, media links, resource
 * and type ids, and a pushTime.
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

public class GetPushHistorys extends CivilApiRequest {

	public static class RequestData {
		
	    public long id;
        /**
         * Both are primitives and are always serialized; for example, id = 0 and count = 10 give
         * {"id":0,"count":10}.
         */
        public int count;
    }
	
	public static class ResponseData {
		
		public static class HistorysElement {
			
            public long id;

            public String source;

            public String title;

            public String url;

            public String cover;

            public long resId;

            public long typeId;

            public String typeName;

            /**
             * Decoded as a long; an absent key leaves it at 0.
             */
            public long pushTime;
            
		}
		
		public List<HistorysElement> historys = new ArrayList<HistorysElement>();
		
	}

	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsdata) {
			Gson gson = new Gson();
			try {
				// On a parse exception the trace is printed and data stays null, so check it
				// before using historys.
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
		return buildCivilApi("app.res.GetPushHistorys", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
}
