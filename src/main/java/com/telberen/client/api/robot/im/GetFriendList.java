/*
 * Fetches the friend list from "robot.im.GetFriendList". The request has no real parameters, so
 * build() always sends {"_nouse":0}. Response.parseData() turns the reply into a list of
 * FriendsElement records.
 */
package com.telberen.client.api.robot.im;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * Query friend list
 */
public class GetFriendList extends CivilApiRequest {

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();

		return buildCivilApi("robot.im.GetFriendList", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		public int _nouse;
	}

	public static class ResponseData {
		/**
		 * Gson builds ResponseData through its no-argument constructor, so this list stays empty
		 * rather than null when the reply has no "friends" key.
		 */
		public List<FriendsElement> friends = new ArrayList<FriendsElement>();

		public static class FriendsElement {
			public long id; // role id of friend
			public int roleId; // -1 is group
			public String chatId;
			public String roleName;
			public String username;
			public String icon; // icon avatar url
			public int state; // -1=block, 0=new add, 1=already friend,
								// 2=delete friend
			public int unread;
		}
	}

	public static class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject obj) {
			Gson gson = new Gson();
			try {
				// A JsonParseException is printed and swallowed, which leaves data null on a new
				// Response, so callers must check data before reading friends.
				data = gson.fromJson(obj.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
