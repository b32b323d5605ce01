/*
 * Collects the phone app's shared constants: keys for intent extras and stored settings, request
 * and result codes for activity results, state codes for upgrades, online status and cloud
 * storage, ability and type names, and name templates for per-owner database files. It also has
 * static helpers that build folders under the root of external storage and create the video and
 * picture folders when they are missing, a getter for image-loader display options, and one
 * mutable static list of image views. Every member is static, so callers reach everything through
 * the class name. The list is the only shared state that can change, and any caller can change it
 * without locking. Static final Strings and ints are inlined into the classes that use them at
 * compile time, so a changed value takes effect only in classes that are recompiled.
 */
package com.lorreno.x.robot.phone.constant;

import android.os.Environment;
import android.widget.ImageView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.phone.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members; an instance made with the implicit default constructor carries no
 * state.
 */
public class LCConstant {
    /**
     * The six upgrade state codes take the distinct values 0 to 5. FAILED is 5 even though it is
     * listed first, so a check that treats values above SUCCESS (4) as unknown would also reject a
     * failure.
     */
    public static final int UPGRADE_STAT_FAILED = 5; /// 升级失败
    public static final int UPGRADE_STAT_IDLE = 0; /// 空闲
    public static final int UPGRADE_STAT_DOWNLOADING = 1; /// 下载中
    public static final int UPGRADE_STAT_UPGRADING = 2; /// 升级中
    public static final int UPGRADE_STAT_REBOOTING = 3; /// 重启中
    public static final int UPGRADE_STAT_SUCCESS = 4; /// 升级成功

    public static final String WXAPPID = "YOUR_WX_APP_ID";
    public static final String WXAPPSECRET = "YOUR_WX_APP_SECRET";

    /**
     * Online status is 0 or 1, so it can be tested directly against a flag stored as 0 or 1.
     */
    public static final int OFFLINE = 0; //离线
    public static final int ONLINE = 1;  //在线

    public static final String KEY_RENAME = "rename";
    // banner 显示的种类
    public static final String REAR_BANNER_TYPE = "REAR_BANNER_TYPE";

    //后街资源id
    public static final String REAR_BANNER_RESID = "REAR_BANNER_RESID";

    /**
     * This has the same value as MINI_AUTO_CAPTURE, "FaceCapture", so a comparison against either
     * constant matches the same ability string.
     */
    public static final String FACE_CAPTURE_STAT = "FaceCapture";
    public static final String MINI_AUTO_CAPTURE = "FaceCapture";
    public static final String CRY_TEST_STAT = "BabyCry";
    public static final String TOKENTYPE = "preference.TOKENTYPE";
    public static final String ACCESSTOKEN = "preference.ACCESSTOKEN";
    public static final String ABILITY_TEXT_PUSH = "TextPush";
    public static final String EXCEPTION_UPLOAD_ABILITY = "RD";
    public static final String ACTION_TEST_STAT = "VideoMotion";   //移动侦测
    /**
     * This is an intent action rather than a key, and it must match exactly the action the
     * receiving crop activity declares.
     */
    public static final String ACTION_CAMERA_CROP = "com.android.camera.action.CROP";

    //RESULT_CODE
    public static final int RESULT_CODE_UN_FOLLOW_BABY = 99001; //取消关注
    /**
     * The baby result codes use the distinct values 99000 to 99003, but the declarations are not
     * in numeric order: delete is 99000, unfollow 99001, add 99002 and modify 99003.
     */
    public static final int RESULT_CODE_BABY_MODIFIED = 99003; //修改宝贝
    public static final int RESULT_CODE_ADD_BABY_SUCCEED = 99002; //添加宝贝成功
    public static final int RESULT_CODE_DELETE_BABY = 99000;//删除宝贝
    public static final String RELOGINING = "relogining";

    //  个人页面相关常量
    public static final String IS_FIRST_IN_CHILD_STORY = "IS_FIRST_IN_CHILD_STORY";
    public static final String Key_Jpush_DeviceId = "Mine_Key_Jpush_DeviceId";
    /** 报警消息详情列表 **/
    public static final String KEY_ALARMMSG_DETAILLIST = "alarmMsg_detail_list";
    public static final String KEY_FILE_PATH = "KEY_FILE_PATH";
    /** 设备名称 **/
    public static final String KEY_DEVICENAME = "devicename";
    /** 设备ID **/
    public static final String KEY_DEVICEID = "deviceId";
    /** 设备信息 **/
    public static final String KEY_DEVICEINFO = "deviceInfo";
    /** 灵敏度状态 **/
    public static final String KEY_SENSITIVITY_STATUS = "KEY_SENSITIVITY_STATUS";
    /** 设备类型 **/
    public static final String KEY_DEVICETYPE = "deviceType";
    /** 设备封面路径 **/
    public static final String KEY_DEVICECOVERPATH = "deviceCoverPath";
    /** 当前Position**/
    public static final String KEY_CURRPOSITION = "currPosition";
    /** Message信息 **/
    public static final String KEY_MESSAGEINFO = "messageInfo";
    /** VideoCloud **/
    public static final String KEY_VIDEOCOULD = "VideoCloud";
    /** 录像路径 **/
    public static final String KEY_RECORDPATH = "RecordPath";
    /** 图片路径**/
    public static final String KEY_IMAGEPATH = "ImagePath";
    /** 推送类型 **/
    public static final String KEY_PUSHTYPES = "pushtypes";
    /** 宝贝ID **/
    public static final String KEY_BABYID = "babyId";
    /** 是否自动拍照、录像 **/
    public static final String KEY_ISAUTOPHOTO = "isAutoPhoto";
    public static final String KEY_ISAUTORECORD = "isAutoRecord";
    /** 页数 **/
    public static final String KEY_COUNTPAGE = "countPage";
    public static final String KEY_DEVICEHIDE = "DeviceHide";
    /** 从登陆界面是否进行跳转设置界面**/
    public static final String Key_Login_IsSettingMoudle = "Key_Login_IsSettingMoudle";
    /** 机器人是否升级中**/
    public static final String KEY_ROBOT_UPGRADEING = "ROBOTGRADEING";
    /** 监控设备的设备编码**/
    public static final String KEY_DEVICECODE = "deviceCode";
    /** 账户类型 **/
    public static final String ACCOUNT_TYPE = "Account_type";
    /** 封面路径 **/
    public static final String KEY_COVER_URL_PATH = "CoverUrlPath";
    /** 升级详情**/
    public static final String KEY_UPGRADEDETAIL = "upgradeDetail";
    /**
     * The three cloud storage keys name values kept together: the storage info, then its start
     * time and end time.
     */
    public static final String KEY_CLOUDSTORAGEINFO = "CloudStorageInfo";	// 云存储信息
    public static final String KEY_CLOUDSTORAGESTARTTIME = "CloudStorageStartTime";	// 云存储开始时间
    public static final String KEY_CLOUDSTORAGEENDTIME = "CloudStorageEndTime";	// 云存储结束时间
    /**
     * The cloud storage states run from -1 to 2. Closed is negative, so a test such as "state >=
     * 0" separates "never opened" from the expired, open and paused states.
     */
    public static final int CLOUD_STORAGE_STATE_CLOSE = -1;			// 申请开通云存储
    public static final int CLOUD_STORAGE_STATE_OUTTIME = 0;		// 云存储到期，请续费
    public static final int CLOUD_STORAGE_STATE_OPEN = 1;			// 云存储有效
    public static final int CLOUD_STORAGE_STATE_PAUSE = 2;			// 云存储已暂停
    public static final String REGCODE = "RegCode";
    /**
     * This key shares the "preference." prefix with TOKENTYPE and ACCESSTOKEN. The prefix is part
     * of the key text, so dropping it gives a different key.
     */
    public static final String USERNAME = "preference.ACCOUNT";
    public static final String USERNUM = "USERNUM";
    public static final String ISAUTOLOGIN = "isautologin";
    public static final String ISGUIDELOAD = "isGuideLoad";
    public static final String GOTO_ADPAGE = "goto_adpage";
    public static final String ADPAGE_URL = "adpage_url";
    /**
     * The broadcast action is the app package name plus a suffix, which keeps it distinct from
     * other apps' actions. Sender and receiver must use this same string.
     */
    public static final String JPushAction = "com.lorreno.x.robot.phone.JPush.message.action";
    public static final String NMPRC = "NMPRC";
    public static final String NMPv1 = "NMPv1";
    /**
     * The baby request codes take 19000 to 19004 together with 19999 from the block further down.
     * Each value is distinct, so results can be told apart by code.
     */
    public static final int REQUEST_CODE_ADD_BABY = 19002; //添加宝贝

    //  后街首页
    public static final String REAR_REAR_ARTICLE_CLICK_ID_LIST = "REAR_REAR_ARTICLE_CLICK_ID_LIST";
    public static final String SHARE_PRE_KEY_REAR_ARTICLE_HAS_NEW = "rear_article_has_new";
    public static final String SHARE_PRE_KEY_REAR_ACTIVITY_HAS_NEW = "rear_activity_has_new";
    public static final String SHARE_PRE_KEY_REAR_ARTICLE_LOCAL_LATEST_PUBLISH_TIME = "rear_article_local_latest_publish_time";
    public static final String SHARE_PRE_KEY_REAR_ACTIVITY_LOCAL_LATEST_PUBLISH_TIME = "rear_activity_local_latest_publish_time";

    /** request code **/
    public static final int REQUEST_CODE_ADD_DEVICE = 1001; //扫码添加设备
    /**
     * The request codes here fall in two blocks, 1001 to 1005 and 20000 to 20004. All of them stay
     * below 65536, which matters where request codes are limited to 16 bits.
     */
    public static final int REQUEST_CODE_DEVICE_ROVER = 1002; //设备巡航
    public static final int REQUEST_CODE_DEVICE_UPGRADE = 1003; //设备升级
    public static final int REQUEST_CODE_ENTER_MESSAGE= 1004; //进入消息中心
    public static final int REQUEST_CODE_ENTER_ONLINE= 1005; //进入在线客服
    public static final int REQUEST_CODE_PHOTO_FROM_CAMERA = 20000; // 拍照
    public static final int REQUEST_CODE_PHOTO_FROM_ALBUM = 20001; // 从相册选取
    public static final int REQUEST_CODE_PHOTO_FROM_CROP = 20002; // 裁剪
    public static final int REQUEST_CODE_DYMANIC_MONITOR= 20003; //动态监控
    public static final int REQUSET_SENSITIVITY_SETTING = 20004; //移动侦测灵敏度设置

    public static final int CHANGE_NICKNAME = 800;

    public static final String Key_Common_Is_Uploading = "Key_Common_Is_Uploading";

    /**
     * The inner type strings are compared as exact text, case and hyphen included, so "CE-BR1" and
     * "ce-br1" are different values.
     */
    public static final String DeviecType_Inner_Robot = "CE-BR1";//设备内部接口的类型
    public static final String DeviecType_Inner_Monitor = "CE-BM1";//设备内部接口的类型

    public static final String KEY_DEVICEHIDE_MONITOR = "DeviceHide_Monitor";//监控设备是否隐藏
    /** 录像类型 **/
    public static final String EXTRA_KEY_RECORD_TYPE = "record_type";
    /** 是否是本地视频 **/
    public static final String KEY_IS_LOCAL_VIDEO = "IsLocalVideo";
    /** 软件版本 **/
    public static final String KEY_ROBOTDEVICE_CURRENT_VERSION = "robot_device_current_version";
    public static final String KEY_ROBOTDEVICE_UPDATE_VERSION = "robot_device_update_version";
    public static final String KEY_ROBOTDEVICE_UPDATE_VERSIONDESC = "robot_device_update_versiondesc";

    /**
     * The three stream kind names are lowercase words. They are distinct, so each one selects
     * exactly one kind of stream.
     */
    public static final String STREAM_REAL = "real";
    public static final String STREAM_PLAYBACK = "playback";
    public static final String STREAM_TALK = "talk";

    public static final int REQUEST_CODE_VIDEO_MESSAGE_PLAY = 10001;
    public static final int REQUEST_CODE_VIEW_MEDIA = 10001;
    public static final int REQUEST_CODE_VIEW_CLOUD_ALBUM = 10002;
    public static final int REQUEST_CODE_IMPORT_CLOUD_ALBUM = 10003;
    public static final int REQUEST_CODE_DELETE_GROWUP_VIDEO = 10004;
    /**相册最多导入数量**/
    public static final int RECORD_IMPORT_CLOUD_ALBUM_MXA_SIZE = 10;
    /**
     * The local and cloud import limits are both 10 but are separate constants, so either can
     * change without affecting the other.
     */
    public static final int RECORD_IMPORT_LOCAL_ALBUM_MXA_SIZE = 10;

    public static final String EXTRA_KEY_GET_TIME = "get_time";
    public static final String EXTRA_KEY_HAS_MORE_DATA = "has_more_data";
    public static final String EXTRA_KEY_LAST_ID = "last_id";
    public static final String EXTRA_KEY_IS_LOAD_NEXT_DAY = "is_load_next_day";

    public static final String Key_MIne_Jpush_Device_Nmae = "Key_MIne_Jpush_Device_Nmae";
    public static final String Key_Mine_FamilyInfos = "Key_Mine_FamilyInfos";
    public static final String Key_Mine_Jupsh_SystemMessage_Activity = "Key_Mine_Jupsh_SystemMessage_Activity";
    public static final String Key_Mine_systemMessageInfo = "key_Mine_systemMessageInfo";
    public static final String Key_Mine_systemMessageDbName = "key_Mine_System_Message_DB_Name";
    public static final String Key_Mine_OldNickName = "Key_Mine_OldNickName";
    /** 个人点击  马上体验时，是否跳转设置**/
    public static final String Key_Mine_Jump_AccompanyFragment = "Key_Mine_Jump_AccompanyFragment";
    public static final String Key_Mine_Capture_Image_BabyId = "Key_Mine_Capture_Image_BabyId";
    public static final String Key_Mine_Capture_Image_DeviceId = "Key_Mine_Capture_Image_DeviceId";
    public static final String Key_Mine_apkHasNewVersion = "key_Mine_apkHasNewVersion";
    public static final String Key_Mine_ApkUpdateDialogEntity = "ApkUpdateDialogEntity";
    public static final String Key_Mine_LoginOut_Entity = "loginOutEntity";
    public static final String PTZ1 = "PTZ1";
    public static final String MONITOR = "monitor";
    public static final String ROBOT = "robot";
    public static final String P2P = "p2p";
    public static final String WIDEANGLE = "WideAngle";
    public static final String SENSITIVITY_ABILITY = "MDS";
    public static final String DYNAMIC_MONITOR = "DynamicMonitor";
    /**
     * This has the same value as ROBOT, "robot", so the two are interchangeable wherever a string
     * comparison is made.
     */
    public static final String IS_DEVICE_ROBOT = "robot";
    /**
     * The keys from here to SHARE_PRE_KEY_CLOUD_ALBUM_HAS_NEW_W end in "_" and act as prefixes. A
     * suffix is appended to make one key per owner, for example "cloud_photo_has_new_" + "abc"
     * gives "cloud_photo_has_new_abc".
     */
    public static final String SHARE_PRE_KEY_CLOUD_PHOTO_HAS_NEW = "cloud_photo_has_new_";
    public static final String SHARE_PRE_KEY_CLOUD_PHOTO_LOCAL_LATEST_ID = "cloud_photo_local_latest_id_";
    public static final String SHARE_PRE_KEY_CLOUD_WONDERFUL_DAY_VIDEO_HAS_NEW = "cloud_wonderful_day_video_has_new_";
    public static final String SHARE_PRE_KEY_CLOUD_WONDERFUL_DAY_VIDEO_LOCAL_LATEST_ID = "cloud_wonderful_day_video_local_latest_id_";
    public static final String SHARE_PRE_KEY_CLOUD_ALBUM_HAS_NEW_P = "cloud_album_has_new_p_"; //图片
    public static final String SHARE_PRE_KEY_CLOUD_ALBUM_HAS_NEW_W = "cloud_album_has_new_w_";   //视频

    //云相册来源说明
    public static final String CloudSourceFrom_cloudPhoto = "cloudPhoto";			// 天天成长
    /**
     * The source names "cloudPhoto" and "synopsisVideo" equal EXTRA_KEY_RESOURCE_ID_CLOUD_PHOTO
     * and EXTRA_KEY_RESOURCE_ID_SYNOPSIS_VIDEO. A value from either pair therefore compares equal
     * with the other.
     */
    public static final String CloudSourceFrom_synopsisVideo = "synopsisVideo";			// 精彩一天
    public static final String CloudSourceFrom_videoMessage = "videoMessage";	// 侦测事件视频
    public static final String CloudSourceFrom_cloudRecord = "cloudRecord";	// 按时间云录像
    public static final String CloudSourceFrom_alarmPic = "alarmPic";				// 事件图片
    public static final String CloudSourceFrom_manualRecord = "manualRecord";				//手动录像



    /**
     * The extra keys below are plain identifiers that both sides of an intent must spell the same
     * way. Several of them are short generic words ("type", "id", "list"), so two extras with the
     * same name in one intent overwrite each other.
     */
    public static final String EXTRA_KEY_ACTIVITY_ID = "extra_key_activity_id";  //活动ID
    public static final String EXTRA_KEY_DEVICE_INFO = "device_info";
    public static final String EXTRA_KEY_BABY_ID = "baby_id";                  //宝宝ID
    public static final String EXTRA_KEY_BABY_MANAGE_BABY_INFO = "baby_manage_baby_info";
    public static final String EXTRA_KEY_BABY_MANAGE_HINT = "baby_manage_hint";
    public static final String EXTRA_KEY_BABY_MANAGE_MODE = "baby_manage_mode";
    public static final String EXTRA_KEY_BABY_MANAGE_RESULT = "baby_manage_result";
    public static final String EXTRA_KEY_VIDEO_URI = "video_uri";
    public static final String EXTRA_KEY_VIDEO_MSG_INFO = "video_msg_info";
    public static final String EXTRA_KEY_CLOUD_VIDEO_TYPE = "cloud_video_type";
    public static final String EXTRA_KEY_RESOURCE_ID_CLOUD_PHOTO = "cloudPhoto";
    public static final String EXTRA_KEY_RESOURCE_ID_SYNOPSIS_VIDEO = "synopsisVideo";
    public static final String EXTRA_KEY_GROWUP_VIDEO = "growup_video";
    public static final String EXTRA_KEY_TYPE = "type";
    public static final String EXTRA_KEY_ID = "id";
    public static final String EXTRA_KEY_POSITION = "position";
    public static final String EXTRA_KEY_DATE = "date";
    public static final String EXTRA_KEY_LIST = "list";
    public static final String EXTRA_KEY_LAST_COUNT = "last_count";

    public static final String KEY_START_FROM_LOGIN = "from_login";

    public static final String FIRST_SHOW_MORE_TAHN_TWO_DEVICES = "";
    public static final String IsAddDeviceCaptureLine = "isAddDeviceCaptureLine";

    /**
     * These result codes are word-like strings compared as exact text, one per failure reason.
     */
    public static final String CODE_NoSDCard = "NoSDCard";
    public static final String CODE_FileNotExist = "FileNotExist";
    public static final String CODE_NoMusicFiles = "NoMusicFiles";
    public static final String CODE_InTalking = "InTalking";


    /**
     * The name is a String.format template with one %s. For example,
     * String.format(VIDEO_MSG_DB_NAME, "u1") gives "video_msg_u1.db", so each substituted value
     * gets its own database file.
     */
    public static final String VIDEO_MSG_DB_NAME = "video_msg_%s.db";
    /**
     * This version number is kept apart from DOWNLOAD_DB_VERSION, so each database's schema
     * version moves on its own.
     */
    public static final int VIDEO_MSG_DB_VERSION = 2;
    public static final String DOWNLOAD_DB_NAME = "download_%s.db";
    public static final int DOWNLOAD_DB_VERSION = 1;


    /**
     * The media result codes take 90001 to 90003. They sit in a block of their own, apart from the
     * 99000 baby result codes.
     */
    public static final int RESULT_CODE_DELETE_MEDIA = 90001;
    public static final int RESULT_CODE_SHARE_MEDIA_TO_TIME_LINE = 90002;
    public static final int RESULT_CODE_DELETE_ALL_MEDIA = 90003;

    /**
     * Album pages and activity user lists both load 20 items per page. As separate constants,
     * either one can be tuned alone.
     */
    public static final int ALBUM_PAGE_SIZE = 20;
    public static final int ACTIVITY_USER_PAGE_SIZE = 20;

    public static final String ANTI_ADDITION = "AntiAddiction";
    public static final String KEY_ADDITION_CONTENT = "Addiction_Content";
    public static final String ANTI_ADDITION_PACKAGE_TYPE = "anti_addition_package_type";
    public static final String ANTI_ADDITION_PACKAGE_VALUE = "anti_addition_package_value";
    public static final String LAST_PUSH_MSG_ID = "last_push_msg_id";

    public static final int DOUBLE_CLICK_DURATION_FOR_QUIT = 2000;
    //推送消息类型对应表Key值
    public static final String PushTypeConfigKey = "StatusKey";




    //  -----------------自动录像----------------
    public static final String AUTO_RECORD_STAT = "record";
    public static final int REQUEST_CODE_SEE_DETAIL_OF_MAIN_BABY = 19000; // 查看宝宝详情
    public static final int REQUEST_CODE_SEE_DETAIL_OF_VICE_BABY = 19001; // 查看宝宝详情
    public static final int REQUEST_CODE_GO_TO_NO_BABY = 19999;//进入无宝贝页
    public static final int REQUEST_CODE_EDIT_BABY_NAME = 19003;
    public static final int REQUEST_CODE_EDIT_BABY_RELATION = 19004;

    /**
     * The robot upgrade flags take 1, 2 and 3, which overlap the UPGRADE_STAT_ values. A flag from
     * one set compared against a constant from the other can match by accident.
     */
    public static final int ROBIT_UPGRADE_LAST = 2;
    public static final int ROBOT_UPGRADE_ENABLE = 1;
    public static final int ROBOT_UPGRADE_UNABLE = 3;


    public static final String Key_PUSH_NEW_ACTIVITY =  "Key_PUSH_NEW_ACTIVITY";

    /**
     * This has the same value as KEY_DEVICETYPE, "deviceType", so an extra stored under one
     * constant is read back under the other.
     */
    public static final String KEY_DEVICE_TYPE = "deviceType";
    public static final String KEY_DEVICE_REGISTERED = "device_registered";


    /**
     * Folder for downloaded and recorded videos, "<external storage>/<package>/VideoCache" beside
     * the app's other files, created when missing.
     */
    public static String getVideoCachePath() {
        // The package folder name is written out here instead of calling getParentCachePath, so
        // this literal and the one in getParentCachePath must change together.
        File dir = new File(new File(Environment.getExternalStorageDirectory(), "com.lorreno.x.robot.phone"), "VideoCache");
        if (!dir.exists()) {
            // The boolean from mkdirs is not checked. If the folder cannot be created, for example
            // because external storage is not mounted, the path is still returned and later file
            // writes there fail.
            dir.mkdirs();
        }
        // The returned absolute path has no trailing separator, so callers join names with new
        // File(dir, name) or add "/" themselves.
        return dir.getAbsolutePath();
    }

    /**
     * The app's folder on external storage, "<external storage>/<package>", that holds its caches.
     */
    public static String getParentCachePath() {
        // This method does not check whether the folder exists or create it. A call to
        // getImgCachePath creates it along the way, because mkdirs also creates missing parent
        // folders.
        return new File(Environment.getExternalStorageDirectory(), "com.lorreno.x.robot.phone").getAbsolutePath();
    }

    /**
     * Folder for saved pictures, "<parent cache path>/ImgCache", created when missing.
     */
    public static String getImgCachePath() {
        // With external storage at /storage/emulated/0, for example, this gives
        // /storage/emulated/0/com.lorreno.x.robot.phone/ImgCache.
        File dir = new File(getParentCachePath(), "ImgCache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Image loader options for record thumbnails and pictures: the square placeholder while
     * loading, for an empty address and on failure.
     */
    public static DisplayImageOptions getOptions() {
        // The options are fetched from the ImageLoaderHelper singleton on every call, and the one
        // square placeholder resource is passed in each time.
        return ImageLoaderHelper.getInstance().getOptions(R.mipmap.public_pic_default1_1);
    }

    /**
     * The picture views of the record viewer, in page order, whose bitmaps the alarm picture
     * share sends. No screen of this version fills it.
     */
    public static List<ImageView> list = new ArrayList<ImageView>();
}
