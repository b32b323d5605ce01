/*
 * Searches albums by a key string through app.res.GetAlbumsByKey. build() serialises data, which
 * has a single key field, with Gson for buildCivilApi, and createResponse() supplies the Response
 * that parses albumList into AlbumListElement objects.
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

public class GetAlbumsByKey extends CivilApiRequest {
    public static class Response extends CivilApiResponse {
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsondata) {
			Gson gson = new Gson();
			try {
				// A reply that fails to parse is only logged, so callers see data as null.
				this.data = gson.fromJson(jsondata.toString(), ResponseData.class);
			} catch (JsonParseException e) { 
				e.printStackTrace();
			}
		}
	}
	
	public static class RequestData {
	    /**
	     * When key is null, Gson drops it, so the body sent is {}.
	     */
	    public String key;
    }
	
	public static class ResponseData {
		public List<AlbumListElement> albumList = new ArrayList<AlbumListElement>();
		public static class AlbumListElement {
	        public long albumId;          //专辑Id
	        public String albumName;      //专辑名称
	        public int sets;              //集数
	        public String score;          //分数
	        public int ts;                //是否付费 ESpace 0-普通、1-互动
	        public String thumbUrl;       //图片url 
	        public String desc;           //描述
	        public String albumType;      //专辑类型
	        public String tvYear;         //专辑类型年份
	        public List<Long> tvIds = new ArrayList<Long>();
	        /**
	         * matchIds appears only in this album element, not in the GetAlbumList or
	         * GetAlbumListArray ones. Like tvIds, it starts empty when the reply omits it.
	         */
	        public List<Long> matchIds = new ArrayList<Long>();
	        public long playNum;          //该专辑观看次数
	        public boolean isCollected;   //是否专辑已点赞（收藏 or 喜爱）
	    }
    }
      
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.res.GetAlbumsByKey", gson.toJson(this.data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
