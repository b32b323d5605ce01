/*
 * Lists types under a parentId. build passes {"parentId":n} to buildCivilApi for
 * "app.res.GetTypeList", and the reply is decoded into TypeListElement records holding an id, a
 * name and a thumbnail URL.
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

public class GetTypeList extends CivilApiRequest {

	public static class RequestData {
		
		/**
		 * A long primitive, so an unset value is sent as "parentId":0 rather than omitted.
		 */
		public long parentId;
    }
	
	public static class ResponseData {
		
		public static class TypeListElement {
			
            /**
             * Declared long, the same type as the request's parentId.
             */
            public long typeId;

            public String typeName;

            public String thumbUrl;
            
		}
		
		public List<TypeListElement> typeList = new ArrayList<TypeListElement>();
		
	}

	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsdata) {
			Gson gson = new Gson();
			try {
				// A missing "typeList" yields the empty list. A failed parse prints the trace and
				// leaves data null.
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
		return buildCivilApi("app.res.GetTypeList", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
}
