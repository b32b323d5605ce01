/*
 * Prepares the "app.res.IsAlbumCollected" call from a collectType and a list of album ids. It
 * reads back per-album isCollected flags. The request and the reply each declare their own
 * AlbumListElement: the request's holds only albumId, and the reply's adds isCollected.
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

public class IsAlbumCollected extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("app.res.IsAlbumCollected", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        /**
         * A primitive int is always serialized, as 0 when unset. With collectType 1 and albums 3
         * and 4, the payload is {"collectType":1,"albumList":[{"albumId":3},{"albumId":4}]}.
         */
        public int collectType;
        public List<AlbumListElement> albumList = new ArrayList<AlbumListElement>();

        public static class AlbumListElement {
            public long albumId;
        }
    }

    public static class ResponseData {
        /**
         * If the reply has no "albumList" key, this list stays empty because Gson keeps the field
         * initializer.
         */
        public List<AlbumListElement> albumList = new ArrayList<AlbumListElement>();

        public static class AlbumListElement {
            public long albumId;
            public boolean isCollected;
        }
    }
}
