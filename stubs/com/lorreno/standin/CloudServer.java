// Stand-in for the app's cloud server (accounts, babies, robots, records, content), which is not
// rebuilt: it commands the robots. A small HTTP server on 127.0.0.1 that answers the OAuth2 token
// call (POST /oauth/token) and every civil API method (POST /x/api/<method>, body
// {"id","method","params"}, answer {"code","desc","data"}; code 1000 = success) from memory: what
// the app writes is kept and read back, ids are handed out in turn, wrong passwords, unknown
// accounts, wrong valid codes, robots bound elsewhere and deleted babies answer with their error
// codes. Robot commands (upgrade …) are acknowledged only (PTZ moves are kept in ptz, texts in
// pushinfo, a device's music player in player); no robot is connected, stream addresses point at
// this host and nothing serves them, GetMeetingSignature names the caller's account on the IM / AV
// stand-ins, and a robot bound here is reported online. Content catalogues (cartoons, albums, music …) start
// empty and are filled with put(); so are the tables of what the server knows of robots: device
// (the robots made: deviceId = serial number, model, deviceType, ability …; BindRobot binds only
// these, GetDeviceModelInfo and GetDeviceList's unbind mode answer from them), and by deviceId
// firmware (the upgrade offered: state, version, url, description), storage (the cloud storage
// plan) and battery (the power last reported); clientversion holds the app version published.
// A video message keeps the status MarkVideoMessage gives it (1 read, 2 received) in readFlag;
// RecvVideoMessage answers the unmarked ones.
// Uploads (POST /upload) and pictures sent as base64 are kept and served under /files/<n>; shared
// records get a page under /share/<n>. The audio platform's calls (the Ximalaya SDK stand-in,
// GET /ximalaya/<path>) are answered from the tables xm_album, xm_track and xm_column, also
// filled with put().
// Start: new CloudServer(0).start() in tests, or main(port, user:password …) from the README.
package com.lorreno.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CloudServer {

    /**
     * One row per civil method: "method op table tokens". Ops: add (insert the params as a record),
     * list / group (records matching the filters, newest first / grouped by day as yyyyMMdd), get
     * (first match), count, mod (merge the params into the matches), del, set (insert or update one
     * record per key), share, ok (acknowledge). Tokens: f = match record.f to params.f when given
     * (0 and -1 mean any); f=p = record.f among the values of params.p (p.g: field g of a list of
     * objects; a value with commas is several); f:v = constant
     * (matched on reads, set on writes); f<p = copy (on writes record.f from params.p, on reads
     * answer.f from record.p); #f = new id in f; @f = time field (seconds; beginTime/endTime range,
     * order, day); >k = answer key (k.inner for groups); %p = per-group limit param; mine = the
     * caller's own records; ?k:v = answer when ok, get or mod finds nothing (mod: else code 1001);
     * ^f = cursor paging: in order of f (params.order asc or desc), the records after params.mark;
     * ~p = range paging: params.p "a-b" answers the a-th to the b-th record (from 1).
     */
    private static final String[] METHODS = {
        "app.baby.AddBaby special", "app.baby.GetBabyList special", "app.baby.BindRobot special",
        "app.baby.AddFamilyMember special",
        "app.baby.DeleteBaby del baby babyId=babyId",
        "app.baby.ModifyBaby mod baby babyId",
        "app.baby.DeleteBatchVideos del video babyId videoId=videoIds",
        "app.baby.DeleteFamilyMember del family babyId=babyId roleId=roleId",
        "app.baby.DeleteVideoMessage del vmsg id=videoMsgIds",
        "app.baby.GetFamily list family >family babyId",
        "app.baby.GetFamilyMember get family babyId roleId",
        "app.baby.GetRealtimeVideo special", "app.baby.GetRecommendInfo ok",
        "app.baby.GetRobotList list robot >robots babyId",
        "app.baby.GetUnReadVideoMsgNum count vmsg >unread robotId to:app readFlag:0",
        "app.baby.GetVideoInfo get video >videoInfo babyId videoId",
        "app.baby.GetVideoList list video >videoList @ts babyId",
        "app.baby.GetVideoMessageById get vmsg id=msgId",
        "app.baby.MarkVideoMessage mod vmsg id=videoMsgId readFlag<status",
        "app.baby.ModifyFamilyMember mod family babyId roleId",
        "app.baby.PostVideo add video #videoId @ts url<csPath",
        "app.baby.PublicVideo share", "app.baby.PublicVideoMessage share",
        "app.baby.RecvVideoMessage list vmsg >videoMessages @ts robotId to:app readFlag:0",
        "app.baby.SendVideoMessage add vmsg #id @ts to:robot readFlag:0 url<csPath mine",
        "app.baby.SetFamilyFunction mod family babyId roleId",
        "app.baby.UnbindRobot del robot babyId=babyId deviceId=deviceId",
        "app.common.GetClientVersionInfo get clientversion", "app.common.GetMeetingSignature special",
        "app.common.GetSignDomain ok", "app.common.GetThirdUrls ok",
        "app.common.GetStartupPages list startup >pages",
        "app.common.GetSystemMessages special",
        "app.common.GetUploadToken special",
        "app.device.CreatReminderEvent add reminder #index",
        "app.device.DeleteReminderEvent del reminder deviceId=deviceId index=index",
        "app.device.GetReminderList list reminder >reminderList deviceId",
        "app.device.ModifyReminderEvent mod reminder deviceId index ?status:2",
        "app.device.GetAddictionContent get addiction deviceId",
        "app.device.SetAddictionContent set addiction deviceId",
        "app.device.GetCloudConfig get cloudcfg deviceId", "app.device.SetCloudConfig set cloudcfg deviceId",
        "app.device.GetDynamicSensitivity get sensitivity deviceId",
        "app.device.SetDynamicSensitivity set sensitivity deviceId onoff:true",
        "app.device.GetFrameParams get frame deviceId ?direction:normal", "app.device.SetFrameParams set frame deviceId",
        "app.device.GetLightColor get light deviceId", "app.device.SetLightColor set light deviceId",
        "app.device.GetMotionDetect get motion deviceId", "app.device.SetMotionDetect set motion deviceId",
        "app.device.GetPushType get pushtype deviceId", "app.device.SetPushType set pushtype deviceId",
        "app.device.GetSubscribedType get pushtype deviceId",
        "app.device.GetRobotLock get addiction deviceId=robotId state<onoff", "app.device.SetRobotLock special",
        "app.device.GetSnapshot get snapshot deviceId", "app.device.SetSnapshot set snapshot deviceId",
        "app.device.GetTimeZone get timezone deviceId", "app.device.SetTimeZone set timezone deviceId",
        "app.device.GetPermissions list permission >permissions deviceId type",
        "app.device.GrantPermission set permission deviceId type",
        "app.device.GetDeviceList special",
        "app.device.UpdateDevice mod robot deviceId",
        "app.device.UploadDeviceCoverPicture mod robot deviceId coverUrl<picUrl",
        "app.device.GetDeviceModelInfo get device model=deviceModel", "app.device.GetDeviceStream special",
        "app.device.GetStorageStrategy get storage deviceId", "app.device.GetUpgradeProgress ok ?status:Idle ?percent:0",
        "app.device.GetUpgradeState get firmware deviceId updateVersion<version updateVerDesc<description", "app.device.GetUpgradeVersion get firmware deviceId", "app.device.GetWifiCurrent ok",
        "app.device.IsLatestApk ok", "app.device.PTZControl add ptz", "app.device.PlayControl special",
        "app.device.PushInfo add pushinfo", "app.device.QueryBatteryPower get battery deviceId", "app.device.QueryHumiture ok",
        "app.device.UpgradeDevice ok",
        "app.message.DeleteMessage del message msgId=msgIds",
        "app.message.GetEmotionList ok",
        "app.message.GetMessageList list message >messages @time deviceId babyId",
        "app.message.GetUnreadMessageNum count message >unread deviceId babyId readFlag:0",
        "app.message.MarkAlarmMessage special",
        "app.record.AddTimeline special", "app.record.ImportTimeline special",
        "app.record.DeleteTimeline del timeline babyId=babyId recordId=recordIds",
        "app.record.GetTimeline special",
        "app.record.GetTimelineRecords list timeline >records @createTime babyId",
        "app.record.GetNoTimeRecords list timeline >records babyId createTime:0",
        "app.record.SetNoTimeRecord mod timeline babyId recordId",
        "app.record.SetTimelineText set timelinetext babyId date",
        "app.record.GenerateTimelineRecordUrlById get timeline babyId recordId url<srcUrl",
        "app.record.PublicTimeline share", "app.record.PublicCloudRecord share",
        "app.record.PublicGrowupVideo share",
        "app.record.DeleteBatchPhotos del photo babyId=babyId photoId=photoIds",
        "app.record.GetPhotoList list photo >photos @ts babyId type deviceId",
        "app.record.GetPhotoGroups group photo >photoGroups.photos @ts %photoNumPerGroup babyId type deviceId",
        "app.record.GetBestPhoto ok", "app.record.GetClassSchedule list schedule >schedule babyId",
        "app.record.GetVideos list cloudvideo >videos @beginTime babyId deviceId",
        "app.record.QueryVideos list cloudvideo >videos @beginTime babyId deviceId type",
        "app.record.GetVideoGroups group cloudvideo >videoGroups.videos @beginTime %videosNumPerGroup babyId deviceId type",
        "app.record.DeleteVideos del cloudvideo videoId=delIds",
        "app.record.GenerateVideoUrlById get cloudvideo videoId url<srcUrl",
        "app.record.GetGrowupVideos list growup >videos babyId deviceId",
        "app.record.DeleteGrowupVideos del growup videoId=delIds",
        "app.record.GenerateGrowupVideoUrlById get growup videoId",
        "app.res.AddChatTeach add chat #chatId", "robot.im.ImportChatTeach add chat #chatId",
        "app.res.GetChatTeach list chat >chats @ts deviceId",
        "app.res.UpdateChatTeach mod chat deviceId chatId",
        "app.res.DeleteChatTeach del chat deviceId=deviceId chatId=chatId",
        "app.res.AddFavorite add favorite id<resId mine", "app.res.RemoveFavorite del favorite resId=resId mine",
        "app.res.GetUserFavorites list favorite >favorites mine",
        "app.res.CollectResource add collect mine", "app.res.DelCollectItem del collect resId=resItem.resId mine",
        "app.res.GetCollectUserList list collect >res mine",
        "app.user.JoinActivity special",
        "app.user.QuitActivity del join activityId=activityId mine",
        "app.res.QueryJoinInfo get join activityId mine",
        "app.res.GetUserActivityList list join >activityList @joinTime mine",
        "app.res.GetActivityUserList special",
        "app.res.ClickLike special", "app.res.QueryLike count like >likeTimes resId=activityId",
        "app.res.GetActivityList special", "app.res.GetActivityById special",
        "app.res.GetBannerList list banner >bannerList type", "app.res.GetCartoonList list cartoon >cartoonList",
        "app.res.GetAlbumList list album >albumList typeId ~need", "app.res.GetHotAlbumList list album >albumList",
        "app.res.GetAlbumById get album albumId", "app.res.GetAlbumVideos list albumvideo >videoList albumId ~need",
        "app.res.GetVideoInfoById get albumvideo videoId",
        "app.res.GetAudioCategories list audiotype >types type", "robot.info.GetAudioType list audiotype >types type",
        "app.res.GetAudioList list audioalbum >albumList",
        "app.res.GetMusicTypeList list musictype >types parent", "app.res.GetMusicList list music >resources typeId ^id",
        "app.res.GetVideoTypeList list videotype >types parent", "app.res.GetVideosList list resvideo >resources typeId ^id",
        "app.res.GetTypeList list type >typeList parentId", "app.res.GetHotKeys list hotkey >keys",
        "app.res.PushToRobot add push #id @pushTime title<resObject.resName url<resObject.resUrl cover<resObject.resThumbUrl mine",
        "app.res.GetPushHistorys list push >historys @pushTime mine",
        "app.res.AddUserMusic ok", "app.res.RemoveUserMusic ok", "app.res.ModifyUserMusicListOrder ok",
        "app.res.GetUserMusicList ok", "app.res.GetNotAddedMusicList ok", "app.res.PushUserMusic ok",
        "app.res.SwitchUserMusic ok", "app.res.SwitchMusicMode ok", "app.res.GetRandMusic special",
        "app.res.GetAlbumListArray special", "app.res.GetAlbumsByKey ok", "app.res.GetVideosByKey ok",
        "app.res.IsAlbumCollected ok", "app.res.GetAnimationPack ok", "app.res.GetAudioPack ok",
        "app.res.GetChatQA ok", "app.res.UpdateHits ok",
        "app.statistic.GetBabyDayInfo list behavior >results @time type=type",
        "app.statistic.GetBabyToday get babytoday babyId",
        "app.user.PostFeedback add feedback question<content mine",
        "app.user.GetFeedbackList list feedback >feedback mine",
        "app.user.RegisterUser special", "app.user.GetValidCodeToPhone special",
        "app.user.VerifyValidCode special", "app.user.IsUserExists special", "app.user.ResetPassword special",
        "app.user.SetAccessToken special", "app.user.LoginUser special", "app.user.LogoutUser special",
        "app.user.ModifyUserInfo special", "app.user.ModifyPhoneNumber special",
        "app.user.SetPushConfig special", "app.user.BindUnbindAccount special",
        "robot.detection.PostCryTag add detection", "robot.detection.PostFaceTag add detection",
        "robot.im.DeleteVideoMessage del vmsg id=videoMsgIds",
        "robot.im.FacePhoto add facephoto #photoId imgUrl<csPath",
        "robot.im.GetFriendList ok", "robot.im.GetVideoMessageReceivers ok",
        "robot.im.GetVideoMessageById get vmsg id=msgId",
        "robot.im.GetVideoMessages list vmsg >videoMessages @ts to:robot",
        "robot.im.RecvVideoMessage list vmsg >videoMessages @ts to:robot",
        "robot.im.MarkVideoMessage mod vmsg id=videoMsgId readFlag<status",
        "robot.im.PostEventStatistics ok", "robot.im.SetVideoMessageReceivers ok",
        "robot.im.PostPhoto add photo #photoId @ts ts<createTime photoUrl<csPath thumbUrl<cover",
        "robot.im.ReportBehaviorInfo add behavior @time",
        "robot.im.SendVideoMessage add vmsg #id @ts to:app readFlag:0 url<csPath",
        "robot.info.DeleteFacePhoto del facephoto roleId=roleId",
        "robot.info.GetFamily list family >family",
        "robot.info.GetApkList ok", "robot.info.GetApkWhiteList ok", "robot.info.GetBabyInfo ok",
        "robot.info.GetBusinessInfo ok", "robot.info.GetFacePhoto ok", "robot.info.GetLatestVersion ok",
        "robot.info.GetMusicByAlbumId ok", "robot.info.GetMusicByKeyWord ok", "robot.info.GetPushType ok",
        "robot.info.GetRegionWeather ok", "robot.info.GetResListFile ok", "robot.info.GetRuleList ok",
        "robot.info.GetTimeTable ok", "robot.info.SetBusinessInfo ok", "robot.info.SetBusinessSwitch ok",
    };

    /** Methods a caller may use before logging in (robots are not asked for credentials). */
    private static final List<String> OPEN = Arrays.asList("app.user.RegisterUser",
            "app.user.GetValidCodeToPhone", "app.user.VerifyValidCode", "app.user.IsUserExists",
            "app.user.ResetPassword", "app.user.SetAccessToken");

    /** A civil API failure: answered as HTTP 200 with this code. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final Map<String, String[]> methods = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final List<JsonObject> accounts = new ArrayList<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, String> validCodes = new HashMap<>();
    private final List<byte[]> files = new ArrayList<>();
    private final Random random = new Random();
    private long nextId = 1000;

    public CloudServer(int port) throws IOException {
        for (String row : METHODS) {
            String[] tokens = row.split(" ");
            methods.put(tokens[0], tokens);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** "127.0.0.1:port", the form the app's server_ip setting takes. */
    public String getHost() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds an account; password as the app sends it (lower-case MD5 hex of the typed one). */
    public synchronized void addAccount(String username, String password) {
        JsonObject account = new JsonObject();
        account.addProperty("userId", nextId++);
        account.addProperty("username", username);
        account.addProperty("phoneNumber", username);
        account.addProperty("nickname", username);
        account.addProperty("password", password);
        account.addProperty("pushStatus", -1);
        accounts.add(account);
    }

    /** Adds a record to a table, e.g. a catalogue entry ("cartoon", "album", "banner" …). */
    public synchronized void put(String table, String json) {
        table(table).add(JsonParser.parseString(json).getAsJsonObject());
    }

    /** The records of a table as JSON text, oldest first (what the app wrote or a robot was told). */
    public synchronized List<String> rows(String table) {
        List<String> rows = new ArrayList<>();
        for (JsonObject r : table(table)) rows.add(r.toString());
        return rows;
    }

    /** The valid code last sent to a phone number or e-mail address (null: none sent). */
    public synchronized String validCode(String account) {
        return validCodes.get(account);
    }

    public static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Arguments: port (0 = any) and accounts as user:password with the password as typed. */
    public static void main(String[] args) throws Exception {
        CloudServer cloud = new CloudServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split(":", 2);
            cloud.addAccount(pair[0], md5(pair[1]));
        }
        cloud.start();
        System.out.println("cloud stand-in on " + cloud.getHost());
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            byte[] body = readAll(ex.getRequestBody());
            if (path.equals("/oauth/token")) {
                token(ex, new String(body, StandardCharsets.UTF_8));
            } else if (path.startsWith("/x/api/")) {
                civil(ex, path.substring("/x/api/".length()), new String(body, StandardCharsets.UTF_8), base);
            } else if (path.startsWith("/ximalaya/")) {
                JsonObject answer = ximalaya(path.substring("/ximalaya/".length()), form(ex.getRequestURI().getRawQuery()));
                if (answer == null) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    send(ex, 200, answer);
                }
            } else if (path.equals("/upload")) {
                JsonObject answer = new JsonObject();
                answer.addProperty("filePath", store(firstPart(body), base));
                send(ex, 200, answer);
            } else if (path.startsWith("/files/") || path.startsWith("/share/")) {
                int n = Integer.parseInt(path.substring(7));
                byte[] content = path.startsWith("/files/") ? files.get(n)
                        : table("share").get(n).toString().getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, content.length);
                ex.getResponseBody().write(content);
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** OAuth2 password grant: a token for a known account and the right password. */
    private void token(HttpExchange ex, String form) throws IOException {
        // Only the username, password and grant_type fields are read here; client credentials are
        // never checked, whereas an OAuth2 token endpoint requires client authentication from
        // confidential clients and from clients issued credentials.
        Map<String, String> p = form(form);
        JsonObject answer = new JsonObject();
        JsonObject account = account(p.get("username"));
        // A missing grant_type also gets unsupported_grant_type here, whereas OAuth2 answers
        // invalid_request when a required parameter is absent.
        if (!"password".equals(p.get("grant_type"))) {
            answer.addProperty("error", "unsupported_grant_type");
        } else if (account == null) {
            answer.addProperty("error", "invalid_grant");
            answer.addProperty("error_description", "unknown account");
        } else if (!account.get("password").getAsString().equals(p.get("password"))) {
            answer.addProperty("error", "invalid_grant");
            answer.addProperty("error_description", "wrong password");
        } else {
            String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            tokens.put(token, account);
            answer.addProperty("access_token", token);
            answer.addProperty("token_type", "bearer");
            answer.addProperty("expires_in", 30 * 24 * 3600);
            // The token answer carries only a Content-Type header here, whereas OAuth2 requires
            // token responses to carry Cache-Control: no-store.
            send(ex, 200, answer);
            return;
        }
        send(ex, 400, answer);
    }

    private void civil(HttpExchange ex, String method, String body, String base) throws IOException {
        String[] row = methods.get(method);
        if (row == null) {
            send(ex, 404, answer(404, "unknown method " + method, null));
            return;
        }
        JsonObject params;
        try {
            params = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("params");
        } catch (RuntimeException e) {
            params = null;
        }
        if (params == null) {
            send(ex, 400, answer(400, "bad request", null));
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        JsonObject user = caller(auth);
        if (user == null && !OPEN.contains(method) && !method.startsWith("app.common.")
                && !method.startsWith("robot.")) {
            send(ex, auth == null ? 401 : 403, answer(auth == null ? 401 : 403, "not logged in", null));
            return;
        }
        try {
            if (method.startsWith("app.record.") && num(params, "babyId") != 0
                    && find(table("baby"), "babyId", params.get("babyId")) == null) {
                throw new ApiError(1114, "baby deleted");
            }
            files(params, base);
            JsonObject data = row[1].equals("special") ? special(method, params, user, auth, base)
                    : generic(row, params, user, base);
            send(ex, 200, answer(1000, "success", data));
        } catch (ApiError e) {
            send(ex, 200, answer(e.code, e.getMessage(), null));
        }
    }

    /** The account the Authorization header names: "lcat user:token" or Basic user:password. */
    private JsonObject caller(String auth) {
        if (auth == null) {
            return null;
        }
        if (auth.startsWith("Basic ")) {
            String[] pair = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            JsonObject account = account(pair[0]);
            return account != null && pair.length == 2 && account.get("password").getAsString().equals(pair[1]) ? account : null;
        }
        int colon = auth.lastIndexOf(':');
        JsonObject account = colon < 0 ? null : tokens.get(auth.substring(colon + 1));
        String user = auth.substring(auth.indexOf(' ') + 1, Math.max(colon, auth.indexOf(' ') + 1));
        return account != null && account == account(user) ? account : null;
    }

    // ---- methods written out ----

    private JsonObject special(String method, JsonObject p, JsonObject user, String auth, String base) {
        JsonObject data = new JsonObject();
        switch (method) {
            case "app.user.GetValidCodeToPhone": {
                String code = String.format("%06d", random.nextInt(1000000));
                validCodes.put(str(p.get("phoneNumber")), code);
                System.out.println("cloud stand-in: valid code for " + str(p.get("phoneNumber")) + " is " + code);
                return data;
            }
            case "app.user.VerifyValidCode":
                checkCode(p.get("phoneNumber"), p.get("validCode"));
                data.addProperty("valid", true);
                return data;
            case "app.user.IsUserExists":
                data.addProperty("isExists", account(str(p.get("usernameOrPhoneNumber"))) != null);
                return data;
            case "app.user.RegisterUser": {
                String phone = str(p.get("phoneNumber"));
                checkCode(p.has("phoneNumber") ? p.get("phoneNumber") : p.get("email"), p.get("validCode"));
                if (account(str(p.get("username"))) != null) {
                    throw new ApiError(1100, "user exists");
                }
                if (!phone.isEmpty() && account(phone) != null) {
                    throw new ApiError(1101, "phone number in use");
                }
                JsonObject account = p.deepCopy();
                account.remove("validCode");
                account.addProperty("userId", nextId++);
                account.addProperty("pushStatus", -1);
                accounts.add(account);
                return data;
            }
            case "app.user.ResetPassword": {
                checkCode(p.get("phoneNumber"), p.get("validCode"));
                JsonObject account = account(str(p.get("phoneNumber")));
                if (account == null) {
                    throw new ApiError(1111, "unknown account");
                }
                account.add("password", p.get("newPassword"));
                return data;
            }
            case "app.user.SetAccessToken": {
                JsonObject account = tokens.get(str(p.get("accessToken")));
                data.addProperty("result", account != null && account == account(str(p.get("username"))));
                return data;
            }
            case "app.user.LoginUser":
                for (String key : new String[]{"userId", "username", "nickname", "phoneNumber", "email", "pushStatus", "headPic"}) {
                    if (user.has(key)) {
                        data.add(key, user.get(key));
                    }
                }
                return data;
            case "app.user.LogoutUser":
                tokens.remove(auth.substring(auth.lastIndexOf(':') + 1));
                return data;
            case "app.user.ModifyUserInfo":
                for (String key : new String[]{"nickname", "password", "headPic"}) {
                    if (!str(p.get(key)).isEmpty()) {
                        user.add(key, p.get(key));
                    }
                }
                data.add("headPic", p.get("headPic"));
                return data;
            case "app.user.ModifyPhoneNumber":
                checkCode(p.get("phoneNumber"), p.get("validCode"));
                user.add("phoneNumber", p.get("phoneNumber"));
                return data;
            case "app.user.BindUnbindAccount": {
                checkCode(p.get("account"), p.get("validCode"));
                // The account is kept as the user's e-mail address or phone number (dropped on unbind).
                String key = str(p.get("account")).contains("@") ? "email" : "phoneNumber";
                if (p.has("optType") && p.get("optType").getAsBoolean()) {
                    user.add(key, p.get("account"));
                } else {
                    user.remove(key);
                }
                return data;
            }
            case "app.user.SetPushConfig":
                user.add("pushStatus", p.get("status"));
                return data;
            case "app.common.GetUploadToken":
                data.addProperty("uploadToken", Long.toHexString(random.nextLong()));
                data.addProperty("uploadUrl", base + "/upload");
                return data;
            case "app.baby.AddBaby": {
                JsonObject baby = p.deepCopy();
                baby.remove("relation");
                baby.addProperty("babyId", nextId++);
                table("baby").add(baby);
                JsonObject relation = p.has("relation") ? p.getAsJsonObject("relation") : new JsonObject();
                JsonObject member = new JsonObject();
                member.add("babyId", baby.get("babyId"));
                member.addProperty("phoneNumber", me(user));
                member.add("roleId", relation.get("roleId"));
                member.add("roleName", relation.get("roleName"));
                member.addProperty("permission", "admin");
                member.add("icon", user.get("headPic"));
                table("family").add(member);
                return baby;
            }
            case "app.baby.GetBabyList": {
                JsonArray list = new JsonArray();
                for (JsonObject member : table("family")) {
                    JsonObject baby = find(table("baby"), "babyId", member.get("babyId"));
                    if (baby != null && me(user).equals(str(member.get("phoneNumber")))) {
                        JsonObject element = baby.deepCopy();
                        element.add("roleId", member.get("roleId"));
                        element.add("roleName", member.get("roleName"));
                        element.add("functions", member.get("permission"));
                        list.add(element);
                    }
                }
                data.add("babyList", list);
                return data;
            }
            case "app.common.GetSystemMessages": {
                // A page of count messages, newest first, after the message msgId (-1 or 0: the first page).
                JsonArray page = new JsonArray();
                boolean after = num(p, "msgId") <= 0;
                for (JsonElement m : generic("x list sysmsg >messages".split(" "), new JsonObject(), user, base).getAsJsonArray("messages")) {
                    if (after && page.size() < num(p, "count")) page.add(m);
                    after |= str(m.getAsJsonObject().get("msgId")).equals(str(p.get("msgId")));
                }
                data.add("messages", page);
                return data;
            }
            case "app.baby.AddFamilyMember":
                if (account(str(p.get("phoneNumber"))) == null) {
                    throw new ApiError(1111, "unknown account");
                }
                return generic("x add family".split(" "), p, user, base);
            case "app.baby.BindRobot": {
                if (str(p.get("deviceId")).isEmpty()) {
                    throw new ApiError(1314, "bad serial number");
                }
                JsonObject robot = find(table("robot"), "deviceId", p.get("deviceId"));
                if (robot != null) {
                    throw robot.get("_owner").getAsString().equals(me(user))
                            ? new ApiError(1303, "already bound by you") : new ApiError(1306, "bound by another account");
                }
                // The robot as made: model, deviceType, ability … of its serial number in table device.
                JsonObject made = find(table("device"), "deviceId", p.get("deviceId"));
                if (made == null) {
                    throw new ApiError(1314, "bad serial number");
                }
                for (Map.Entry<String, JsonElement> e : made.entrySet()) {
                    if (!p.has(e.getKey())) p.add(e.getKey(), e.getValue());
                }
                return generic("x add robot deviceName<deviceId state:1 mine".split(" "), p, user, base);
            }
            case "app.baby.GetRealtimeVideo":
            case "app.device.GetDeviceStream": {
                // An address on this host for the bound device's stream; nothing serves it, the
                // camera stand-ins only need one to play.
                if (find(table("robot"), "deviceId", p.get("deviceId")) == null) {
                    throw new ApiError(1001, "no such device");
                }
                String stream = p.has("type") ? str(p.get("type")) : "live";
                data.addProperty(method.endsWith("Video") ? "rtsp" : "url", "rtsp://" + base.substring(7)
                        + "/" + stream + "/" + str(p.get("deviceId")) + "/" + str(p.get("streamId")));
                return data;
            }
            case "app.res.ClickLike": {
                // The like is kept; the answer is how many likes the thing (resId, type, userId) has.
                generic("x add like mine".split(" "), p, user, base);
                int likes = 0;
                for (JsonObject like : table("like")) {
                    if (str(like.get("resId")).equals(str(p.get("resId"))) && str(like.get("type")).equals(str(p.get("type")))
                            && str(like.get("userId")).equals(str(p.get("userId")))) likes++;
                }
                data.addProperty("likeTimes", likes);
                return data;
            }
            case "app.user.JoinActivity":
                // The entry is kept under the caller's user id, which its likes (ClickLike type 2) name.
                p.add("userId", user.get("userId"));
                return generic("x add join #floor @joinTime isJoin:true mine".split(" "), p, user, base);
            case "app.res.GetActivityUserList": {
                // The entries, newest first or with sortType 1 the most liked first; userLikeTimes
                // counts the likes given to the entry (ClickLike type 2 of the event and its user).
                List<JsonObject> users = new ArrayList<>();
                for (JsonElement e : generic("x list join >users @joinTime activityId".split(" "), p, user, base).getAsJsonArray("users")) {
                    JsonObject u = e.getAsJsonObject();
                    u.add("userLikeTimes", generic("x count like >n resId=activityId userId=userId type:2".split(" "), u, user, base).get("n"));
                    users.add(u);
                }
                if (num(p, "sortType") == 1) users.sort((a, b) -> Long.compare(num(b, "userLikeTimes"), num(a, "userLikeTimes")));
                JsonArray list = new JsonArray();
                for (JsonObject u : users) list.add(u);
                data.add("users", list);
                return data;
            }
            case "app.res.GetActivityList":
            case "app.res.GetActivityById": {
                // Articles are of type 1, events of the other types (3: a contest). The list's type
                // asks for the articles (1) or the events (2), below 1 for all. likeTimes counts the
                // likes of the article (ClickLike type 1), joinNum the entries of the event.
                long type = num(p, "type");
                JsonArray list = new JsonArray();
                for (JsonElement e : generic("x list activity >activities activityId".split(" "), p, user, base).getAsJsonArray("activities")) {
                    JsonObject a = e.getAsJsonObject();
                    a.add("likeTimes", generic("x count like >n resId=activityId type:1".split(" "), a, user, base).get("n"));
                    a.add("joinNum", generic("x count join >n activityId".split(" "), a, user, base).get("n"));
                    if (type < 1 || (num(a, "type") == 1) == (type == 1)) list.add(a);
                }
                if (method.endsWith("ById")) return list.size() == 0 ? data : list.get(0).getAsJsonObject();
                data.add("activities", list);
                return data;
            }
            case "app.device.GetDeviceList": {
                // Mode bind: the robots bound (to babyId; -1 any) among the serial numbers of fiter.
                // Mode unbind: those robots as made, bound or not, online (state 1) unless their
                // record in device says otherwise.
                if (!str(p.get("mode")).equals("unbind")) {
                    return generic("x list robot >robots babyId deviceId=fiter".split(" "), p, user, base);
                }
                data = generic("x list device >robots deviceId=fiter".split(" "), p, user, base);
                for (JsonElement robot : data.getAsJsonArray("robots")) {
                    if (!robot.getAsJsonObject().has("state")) robot.getAsJsonObject().addProperty("state", 1);
                }
                return data;
            }
            case "app.device.SetRobotLock": {
                // The play limits' lock (type 0: onoff) or forced lock (type 1: forbidonoff).
                JsonObject lock = new JsonObject();
                lock.add("deviceId", p.get("robotId"));
                lock.add(num(p, "type") == 1 ? "forbidonoff" : "onoff", p.get("onoff"));
                return generic("x set addiction deviceId".split(" "), lock, user, base);
            }
            case "app.res.GetRandMusic": {
                // One piece of the music held, picked at random, with its type's name.
                List<JsonObject> music = table("music");
                if (music.isEmpty()) return data;
                data = out(music.get(random.nextInt(music.size())), "x get music resId<id".split(" "));
                JsonObject type = find(table("musictype"), "id", data.get("typeId"));
                if (!data.has("typeName") && type != null) data.add("typeName", type.get("type"));
                return data;
            }
            case "app.res.GetAlbumListArray": {
                // One albumList per requested type.
                JsonArray array = new JsonArray();
                for (JsonElement e : p.getAsJsonArray("array")) {
                    JsonObject type = generic("x list album >albumList typeId".split(" "), e.getAsJsonObject(), user, base);
                    type.add("typeId", e.getAsJsonObject().get("typeId"));
                    array.add(type);
                }
                data.add("array", array);
                return data;
            }
            case "app.record.ImportTimeline":
                // A file from the phone: a video (type 1) when it has a duration, else a photo (0).
                p.addProperty("type", num(p, "duration") > 0 ? 1 : 0);
                return generic("x add timeline #recordId @createTime createTime<createDate srcUrl<csPath thumbUrl<cover".split(" "), p, user, base);
            case "app.record.AddTimeline": {
                // A file of the cloud album, named by its source and id; its pictures come along.
                String from = str(p.get("from"));
                JsonObject res = from.equals("cloudPhoto") ? find(table("photo"), "photoId", p.get("resId"))
                        : find(table(from.equals("synopsisVideo") ? "growup" : "cloudvideo"), "videoId", p.get("resId"));
                p.addProperty("type", from.equals("cloudPhoto") ? 0 : 1);
                if (res != null) {
                    p.add("thumbUrl", res.get("thumbUrl"));
                    if (!p.has("cloudRecordPath")) p.add("cloudRecordPath", res.has("photoUrl") ? res.get("photoUrl") : res.get("url"));
                }
                return generic("x add timeline #recordId @createTime createTime<createDate srcUrl<cloudRecordPath".split(" "), p, user, base);
            }
            case "app.common.GetMeetingSignature": {
                // The caller's account on the IM / AV stand-ins, with a fresh signature.
                if (user == null) {
                    throw new ApiError(1001, "not logged in");
                }
                data.addProperty("identifier", "user" + str(user.get("userId")));
                data.addProperty("signature", Long.toHexString(random.nextLong()));
                data.addProperty("appId", "standin");
                data.addProperty("accountType", "0");
                return data;
            }
            case "app.device.PlayControl": {
                // The device's music player: Play takes the music given (or plays the last one
                // again), Pause, Resume and Stop change its state, SetVolume its volume; every
                // call answers the state after it.
                JsonObject player = find(table("player"), "deviceId", p.get("deviceId"));
                if (player == null) {
                    player = new JsonObject();
                    player.add("deviceId", p.get("deviceId"));
                    player.addProperty("status", "Idle");
                    player.addProperty("volume", 50);
                    table("player").add(player);
                }
                JsonObject info = p.has("playInfo") && p.get("playInfo").isJsonObject() ? p.getAsJsonObject("playInfo") : new JsonObject();
                switch (str(p.get("action"))) {
                    case "Play":
                        if (!str(info.get("resPath")).isEmpty()) {
                            JsonObject music = info.deepCopy();
                            music.add("title", info.get("resName"));
                            music.add("url", info.get("resPath"));
                            player.add("musicInfo", music);
                            player.add("music", info.get("resPath"));
                        }
                        player.addProperty("status", player.has("music") ? "Play" : "Idle");
                        break;
                    case "Pause": player.addProperty("status", "Pause"); break;
                    case "Resume": player.addProperty("status", "Play"); break;
                    case "Stop": player.addProperty("status", "Idle"); break;
                    case "SetVolume": player.add("volume", p.get("volume")); break;
                    default: break;
                }
                data = player.deepCopy();
                data.addProperty("code", "");
                return data;
            }
            case "app.message.MarkAlarmMessage": {
                // The messages named, or without ids every message of the device, take markAction
                // as their read flag; nothing else of them changes.
                List<String> ids = values(p, "markIds");
                for (JsonObject m : table("message")) {
                    if (ids.contains(str(m.get("msgId"))) || ids.isEmpty() && str(m.get("deviceId")).equals(str(p.get("deviceId")))) {
                        m.add("readFlag", p.get("markAction"));
                    }
                }
                return data;
            }
            case "app.record.GetTimeline": {
                data = generic("x group timeline >timelines.records @createTime %numPerDay babyId".split(" "), p, user, base);
                for (JsonElement day : data.getAsJsonArray("timelines")) {
                    JsonObject text = null;
                    for (JsonObject t : table("timelinetext")) {
                        if (str(t.get("babyId")).equals(str(p.get("babyId")))
                                && str(t.get("date")).equals(str(day.getAsJsonObject().get("date")))) {
                            text = t;
                        }
                    }
                    day.getAsJsonObject().add("text", text != null ? text.get("text") : null);
                }
                return data;
            }
            default:
                throw new ApiError(1001, "not handled");
        }
    }

    private void checkCode(JsonElement account, JsonElement code) {
        String expected = validCodes.get(str(account));
        if (expected == null || !expected.equals(str(code))) {
            throw new ApiError(1102, "wrong valid code");
        }
    }

    // ---- the audio platform (Ximalaya SDK stand-in) ----

    /**
     * Tables: xm_album (Album fields; rank_key puts it on that rank, in the order put), xm_track
     * (Track fields with album.albumId and orderPositon), xm_column (columnId, then the fields of a
     * ColumnAlbumItem or a ColumnItems). Pages count from 1, 20 items unless count is given.
     */
    private JsonObject ximalaya(String path, Map<String, String> q) {
        JsonObject data = new JsonObject();
        switch (path) {
            case "ranks/albums":
                data.add("albums", page(select("xm_album", "rank_key", q.get("rank_key")), q, data));
                return data;
            case "customized/album_column":
            case "customized/track_column":
                data.add("columnItems", page(select("xm_column", "columnId", q.get("id")), q, data));
                return data;
            case "albums/tracks": {
                List<JsonObject> tracks = select("xm_track", "album.albumId", q.get("album_id"));
                tracks.sort(Comparator.comparingLong(t -> num(t, "orderPositon")));
                if ("desc".equals(q.get("sort"))) Collections.reverse(tracks);
                data.add("tracks", page(tracks, q, data));
                return data;
            }
            case "albums/batch": {
                JsonArray albums = new JsonArray();
                for (String id : String.valueOf(q.get("ids")).split(",")) {
                    JsonObject album = find(table("xm_album"), "id", new JsonPrimitive(id.trim()));
                    if (album != null) albums.add(album);
                }
                data.add("albums", albums);
                return data;
            }
            default:
                return null;
        }
    }

    private List<JsonObject> select(String table, String path, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : table(table)) {
            if (str(pick(r, path)).equals(String.valueOf(value))) list.add(r);
        }
        return list;
    }

    /** One page of records; data gets currentPage, totalPage and totalCount. */
    private static JsonArray page(List<JsonObject> records, Map<String, String> q, JsonObject data) {
        int count = q.containsKey("count") ? Integer.parseInt(q.get("count")) : 20;
        int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
        JsonArray items = new JsonArray();
        for (int i = Math.max(0, (page - 1) * count); i < records.size() && i < page * count; i++) {
            items.add(records.get(i));
        }
        data.addProperty("currentPage", page);
        data.addProperty("totalPage", (records.size() + count - 1) / count);
        data.addProperty("totalCount", records.size());
        return items;
    }

    // ---- the generic method table ----

    /** Adds the row's ?k:v answers to data. */
    private static JsonObject orElse(String[] row, JsonObject data) {
        for (String t : row) {
            if (t.startsWith("?")) {
                data.add(t.substring(1, t.indexOf(':')), new JsonPrimitive(t.substring(t.indexOf(':') + 1)));
            }
        }
        return data;
    }

    private JsonObject generic(String[] row, JsonObject p, JsonObject user, String base) {
        JsonObject data = new JsonObject();
        String op = row[1];
        if (op.equals("ok")) {
            return orElse(row, data);
        }
        if (op.equals("share")) {
            List<JsonObject> shares = table("share");
            data.addProperty("pageUrl", base + "/share/" + shares.size());
            data.addProperty("token", String.valueOf(shares.size()));
            shares.add(p);
            return data;
        }
        List<JsonObject> records = table(row[2]);
        String idField = null, key = null, time = null, per = null, cursor = null, range = null;
        for (String t : row) {
            if (t.startsWith("^")) cursor = t.substring(1);
            if (t.startsWith("~")) range = str(p.get(t.substring(1)));
            if (t.startsWith("#")) idField = t.substring(1);
            if (t.startsWith(">")) key = t.substring(1);
            if (t.startsWith("@")) time = t.substring(1);
            if (t.startsWith("%")) per = t.substring(1);
        }
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject r : records) {
            if (matches(r, row, p, user)) {
                matches.add(0, r);
            }
        }
        if (time != null) {
            final String f = time;
            matches.sort((a, b) -> Long.compare(num(b, f), num(a, f)));
            long begin = num(p, "beginTime"), end = num(p, "endTime");
            matches.removeIf(r -> begin > 0 && num(r, f) < begin || end > 0 && num(r, f) > end);
        }
        if (cursor != null) {
            final String f = cursor;
            final int sign = "desc".equals(str(p.get("order"))) ? -1 : 1;
            long mark = num(p, "mark");
            matches.sort((a, b) -> sign * Long.compare(num(a, f), num(b, f)));
            matches.removeIf(r -> mark > 0 && sign * Long.compare(num(r, f), mark) <= 0);
        }
        if (range != null && range.matches("\\d+-\\d+")) {
            int from = Integer.parseInt(range.split("-")[0]), to = Integer.parseInt(range.split("-")[1]);
            matches = new ArrayList<>(matches.subList(Math.min(from - 1, matches.size()), Math.min(to, matches.size())));
        }
        long limit = num(p, "count");
        switch (op) {
            case "add": {
                JsonObject r = write(new JsonObject(), row, p, user);
                if (idField != null) r.addProperty(idField, nextId++);
                if (time != null && num(r, time) == 0) r.addProperty(time, System.currentTimeMillis() / 1000);
                if (!r.has("ts")) r.addProperty("ts", System.currentTimeMillis() / 1000);
                records.add(r);
                return r;
            }
            case "set": {
                JsonObject r = matches.isEmpty() ? null : matches.get(0);
                if (r == null) records.add(r = new JsonObject());
                write(r, row, p, user);
                return data;
            }
            case "mod":
                if (matches.isEmpty()) {
                    if (orElse(row, data).size() > 0) return data;
                    throw new ApiError(1001, "not found");
                }
                for (JsonObject r : matches) data = write(r, row, p, user);
                return data;
            case "del":
                records.removeAll(matches);
                return data;
            case "count":
                data.addProperty(key, matches.size());
                return data;
            case "get":
                if (matches.isEmpty()) return orElse(row, data);
                JsonObject one = out(matches.get(0), row);
                if (key == null) return one;
                data.add(key, one);
                return data;
            case "list": {
                JsonArray list = new JsonArray();
                for (JsonObject r : matches) {
                    if (limit <= 0 || list.size() < limit) list.add(out(r, row));
                }
                data.add(key, list);
                return data;
            }
            case "group": {
                String[] keys = key.split("\\.");
                SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
                String before = str(p.get("date"));
                long perDay = num(p, per);
                JsonArray groups = new JsonArray();
                JsonObject group = null;
                for (JsonObject r : matches) {
                    String date = day.format(new Date(num(r, time) * 1000));
                    if (!before.isEmpty() && date.compareTo(before) > 0) continue;
                    if (group == null || !str(group.get("date")).equals(date)) {
                        if (limit > 0 && groups.size() >= limit) break;
                        group = new JsonObject();
                        group.addProperty("date", date);
                        group.add(keys[1], new JsonArray());
                        groups.add(group);
                    }
                    JsonArray items = group.getAsJsonArray(keys[1]);
                    if (perDay <= 0 || items.size() < perDay) items.add(out(r, row));
                }
                data.add(keys[0], groups);
                return data;
            }
            default:
                throw new ApiError(1001, "bad row " + row[0]);
        }
    }

    private boolean matches(JsonObject r, String[] row, JsonObject p, JsonObject user) {
        for (int i = 3; i < row.length; i++) {
            String t = row[i];
            if (t.equals("mine")) {
                if (!me(user).equals(str(r.get("_owner")))) return false;
            } else if (t.contains("=")) {
                String[] kv = t.split("=");
                if (!values(p, kv[1]).contains(str(r.get(kv[0])))) return false;
            } else if (t.contains(":") && !t.startsWith("?")) {
                String[] kv = t.split(":");
                if (!str(r.get(kv[0])).equals(kv[1]) && !(kv[1].equals("0") && str(r.get(kv[0])).isEmpty())) return false;
            } else if (Character.isLetter(t.charAt(0)) && !t.contains("<")) {
                JsonElement v = p.get(t);
                if (!str(v).isEmpty() && !str(v).equals("0") && !str(v).equals("-1") && !str(v).equals(str(r.get(t)))) return false;
            }
        }
        return true;
    }

    /** Merges the params into r, then the constants and copies of the row. */
    private JsonObject write(JsonObject r, String[] row, JsonObject p, JsonObject user) {
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            r.add(e.getKey(), e.getValue());
        }
        for (int i = 3; i < row.length; i++) {
            String t = row[i];
            if (t.equals("mine")) {
                r.addProperty("_owner", me(user));
            } else if (t.contains("<")) {
                String[] kv = t.split("<");
                r.add(kv[0], pick(p, kv[1]));
            } else if (t.contains(":") && !t.startsWith("?")) {
                String[] kv = t.split(":");
                r.add(kv[0], JsonParser.parseString(kv[1]));
            }
        }
        return r;
    }

    /** A copy of r for an answer, with the row's copies applied. */
    private JsonObject out(JsonObject r, String[] row) {
        JsonObject o = r.deepCopy();
        for (String t : row) {
            if (t.contains("<") && !row[1].equals("add")) {
                String[] kv = t.split("<");
                o.add(kv[0], pick(r, kv[1]));
            }
        }
        return o;
    }

    // ---- helpers ----

    /** Pictures sent as base64 are kept as files: xBinaryBase64 becomes x, pictureData picUrl. */
    private void files(JsonObject p, String base) {
        for (String k : new ArrayList<>(p.keySet())) {
            String name = k.endsWith("BinaryBase64") ? k.substring(0, k.length() - 12) : k.equals("pictureData") ? "picUrl" : null;
            if (name != null && !str(p.get(k)).isEmpty()) {
                p.addProperty(name, store(Base64.getMimeDecoder().decode(str(p.get(k))), base));
                p.remove(k);
            }
        }
    }

    private String store(byte[] content, String base) {
        files.add(content);
        return base + "/files/" + (files.size() - 1);
    }

    /** The first part of a multipart body, or the body itself. */
    private static byte[] firstPart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("--")) return body;
        String boundary = text.substring(0, text.indexOf("\r\n"));
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return Arrays.copyOfRange(body, start, end < 0 ? body.length : end);
    }

    /** A form or query string as a map (null: empty). */
    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return p;
    }

    private List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private JsonObject account(String name) {
        for (JsonObject a : accounts) {
            if (name != null && (name.equals(str(a.get("username"))) || name.equals(str(a.get("phoneNumber"))))) return a;
        }
        return null;
    }

    /** How family rows name an account: its phone number, else its user name. */
    private static String me(JsonObject user) {
        return user == null ? "" : !str(user.get("phoneNumber")).isEmpty() ? str(user.get("phoneNumber")) : str(user.get("username"));
    }

    private static JsonObject find(List<JsonObject> records, String field, JsonElement value) {
        for (JsonObject r : records) {
            if (str(r.get(field)).equals(str(value))) return r;
        }
        return null;
    }

    private static JsonElement pick(JsonObject o, String path) {
        JsonElement e = o;
        for (String part : path.split("\\.")) {
            e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(part) : null;
        }
        return e;
    }

    /** The values of params.p (a list, a list of objects with "p.f", or one value; commas part values). */
    private static List<String> values(JsonObject p, String path) {
        String[] parts = path.split("\\.");
        List<String> list = new ArrayList<>();
        JsonElement e = p.get(parts[0]);
        for (JsonElement item : e != null && e.isJsonArray() ? e.getAsJsonArray() : singleton(e)) {
            list.addAll(Arrays.asList(str(parts.length > 1 && item.isJsonObject() ? item.getAsJsonObject().get(parts[1]) : item).split(",")));
        }
        return list;
    }

    private static JsonArray singleton(JsonElement e) {
        JsonArray a = new JsonArray();
        if (e != null) a.add(e);
        return a;
    }

    private static String str(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long num(JsonObject o, String field) {
        try {
            return field == null ? 0 : (long) Double.parseDouble(str(o.get(field)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject answer(int code, String desc, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("desc", desc);
        if (data != null) answer.add("data", data);
        return answer;
    }

    private static void send(HttpExchange ex, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }
}
