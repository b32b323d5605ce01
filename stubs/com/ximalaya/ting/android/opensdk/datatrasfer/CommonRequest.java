// Stand-in for the Ximalaya open SDK's request entry: instead of the vendor's cloud it asks the
// app's own (stand-in) server, on the host that RestSDKEnviroment set for the civil API
// (TelberenClientEnvironment), with GET <host>/ximalaya/<path>?<params>. The reply is JSON shaped
// like the model class (field names as in the class). Replies come back on the main thread; a
// failed connection gives code -1, an unreadable reply -2, any other HTTP status that status.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.telberen.client.TelberenClientEnvironment;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.customized.CustomizedAlbumColumnDetail;
import com.ximalaya.ting.android.opensdk.model.customized.CustomizedTrackColumnDetail;
import com.ximalaya.ting.android.opensdk.model.ranks.RankAlbumList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CommonRequest {

    private static final String PATH_PREFIX = "/ximalaya/";

    private static final OkHttpClient sClient = new OkHttpClient();
    private static final Gson sGson = new Gson();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /** One page of a rank: params rank_key, page, count. */
    public static void getRankAlbumList(Map<String, String> params, IDataCallBack<RankAlbumList> callBack) {
        get("ranks/albums", params, RankAlbumList.class, callBack);
    }

    /** One page of a column's albums: params id, calc_dimension, page, count. */
    public static void getCustomizedAlbumColumDetail(Map<String, String> params, IDataCallBack<CustomizedAlbumColumnDetail> callBack) {
        get("customized/album_column", params, CustomizedAlbumColumnDetail.class, callBack);
    }

    /** One page of an album's tracks: params album_id, sort (asc/desc), page. */
    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callBack) {
        get("albums/tracks", params, TrackList.class, callBack);
    }

    /** One page of a column's tracks: params id, page, count. */
    public static void getCustomizedTrackColumDetail(Map<String, String> params, IDataCallBack<CustomizedTrackColumnDetail> callBack) {
        get("customized/track_column", params, CustomizedTrackColumnDetail.class, callBack);
    }

    /** Albums by id: param ids, comma separated. */
    public static void getBatch(Map<String, String> params, IDataCallBack<BatchAlbumList> callBack) {
        get("albums/batch", params, BatchAlbumList.class, callBack);
    }

    private static <T> void get(String path, Map<String, String> params, final Class<T> type, final IDataCallBack<T> callBack) {
        String base = TelberenClientEnvironment.toBaseUrl(TelberenClientEnvironment.getHost());
        HttpUrl url = base == null ? null : HttpUrl.parse(base + PATH_PREFIX + path);
        if (url == null) {
            deliverError(callBack, -1, "no server host set");
            return;
        }
        HttpUrl.Builder builder = url.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        Request request = new Request.Builder().url(builder.build()).get().build();
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callBack, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        deliverError(callBack, response.code(), body);
                        return;
                    }
                    final T result = sGson.fromJson(body, type);
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    deliverError(callBack, -2, String.valueOf(e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverError(final IDataCallBack<?> callBack, final int code, final String message) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(code, message);
            }
        });
    }
}
