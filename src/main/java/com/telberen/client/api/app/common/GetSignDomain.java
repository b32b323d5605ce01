/*
 * Fetches a list of domains without any request parameters. Each domain comes with its OAuth
 * address, host, and the client id and redirect URI registered on the open platform. build
 * serializes the placeholder for ACTION, and the Response from createResponse parses the list.
 */
package com.telberen.client.api.app.common;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetSignDomain extends CivilApiRequest {

    public static final String ACTION = "app.common.GetSignDomain";

    //-----------------------------------
    // Request
    //-----------------------------------
    static public class RequestData {
        /**
         * Placeholder so the request serializes to {"_nouse":0}.
         */
        public int _nouse;
    }

    public RequestData data = new RequestData();

    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi(ACTION, gson.toJson(data));
    }

    //-----------------------------------
    // Response
    //-----------------------------------
    static public class ResponseData {
        // Domain列表
        public List<DomainsElement> domains = new ArrayList<DomainsElement>();

        /**
         * Fields are matched to reply keys by name, so a domain entry missing a key leaves that
         * String null.
         */
        static public class DomainsElement {
            // 当前Domain所对应的OAuth地址
            public String oauthAddress;
            // 当前Domain
            public String host;
            // 当前Domain在开放平台申请的ClientId
            public String clientId;
            // 当前Domain在开放平台申请的重定向Uri
            public String redirectUri;
        }
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    static public class Response extends CivilApiResponse {
        public ResponseData data;

        public void parseData(JSONObject jsonObject) {
	        Gson gson = new Gson();

	        try {
		        // A reply without domains keeps the empty list from the field initializer, because
		        // Gson builds ResponseData with its no-argument constructor. A parse error only
		        // prints a trace.
		        data = gson.fromJson(jsonObject.toString(), ResponseData.class);
	        } catch (JsonParseException e) {
		        e.printStackTrace();
	        }
        }
    }
}
