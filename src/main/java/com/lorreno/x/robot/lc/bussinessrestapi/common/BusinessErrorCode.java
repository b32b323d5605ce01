/*
 * Defines the business layer's integer error codes as compile-time constants. Each area (common,
 * user, device, record, chat, message, live, activity and others) has a private base spaced 1000
 * apart. Each public code is its base plus a small offset, so the thousands part of a code names
 * its area: BEC_DEVICE_OFFLINE is 3000 + 9 = 3009. Only the summed constants are public, so
 * callers never read the bases directly. A few codes are plain literals outside this scheme.
 * Because every value is a constant expression, Java inlines it into callers, so changing one
 * means recompiling those callers.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.common;

public class BusinessErrorCode {

	/**
	 * The common base is 0, so common codes equal their offsets: BEC_COMMON_OK is 0 and
	 * BEC_COMMON_NO_MORE_DATA is 13.
	 */
	private static final int BEC_COMMON_BASE = 0;
	/**
	 * The bases are listed out of numeric order. The largest offset added to any base in this
	 * class is 29, far below the 1000 gap, so the base-derived blocks never run into each other.
	 */
	private static final int BEC_BABYCARTOON_BASE = 12000;
	private static final int BEC_CHAT_BASE = 9000;
	private static final int BEC_CLOUD_BASE = 15000;
	private static final int BEC_DEVICE_BASE =  3000;
	private static final int BEC_ENVIRONMENT_BASE = 1000;
	private static final int BEC_FITTING_BASE = 8000;
	private static final int BEC_LIVE_BASE = 10000;
	private static final int BEC_MESSAGE_BASE = 4000;
	/**
	 * Used by the activity codes below, which come out as 11001 to 11003.
	 */
	private static final int BEC_QCTIVITY_BASE = 11000;
	private static final int BEC_RECORD_BASE = 5000;
	private static final int BEC_SCENEMODE_BASE = 6000;
	private static final int BEC_STATISTICS_BASE = 7000;
	private static final int BEC_TIMELINE_BASE = 14000;
	private static final int BEC_USER_BASE = 2000;
	private static final int BEC_REMINDER_BASE = 13000;
	/**
	 * At -1, this is the only negative code here, below the common range that starts at 0.
	 */
	public static final int BEC_COMMON_NULL_DATE = -1;
	public static final int BEC_COMMON_OK = BEC_COMMON_BASE + 0;
	/**
	 * These three are declared ahead of their blocks and come out as 2012, 2013 and 8003. The user
	 * and fitting lists below skip those offsets.
	 */
	public static final int BEC_USER_NOT_SHAREINFO = BEC_USER_BASE + 12;
	public static final int BEC_USER_NO_MORE = BEC_USER_BASE + 13;
	public static final int BEC_FITTING_OFFLINE = BEC_FITTING_BASE + 3;
	public static final int BEC_COMMON_UNKNOWN = BEC_COMMON_BASE + 1;
	/**
	 * Common offsets 2 to 8 follow the same order as HttpCode's 400, 401, 403, 404, 412, 500 and
	 * 503, but no code here maps one set to the other.
	 */
	public static final int BEC_COMMON_BAD_REQUEST = BEC_COMMON_BASE + 2;
	public static final int BEC_COMMON_UNAUTHORIZED = BEC_COMMON_BASE + 3;
	public static final int BEC_COMMON_FORBIDDEN = BEC_COMMON_BASE + 4;
	public static final int BEC_COMMON_NOT_FOUND = BEC_COMMON_BASE + 5;
	public static final int BEC_COMMON_PRECONDITION_FAILED = BEC_COMMON_BASE + 6;
	public static final int BEC_COMMON_SERVER_ERROR = BEC_COMMON_BASE + 7;
	public static final int BEC_COMMON_SERVICE_UNAVAILABLE = BEC_COMMON_BASE + 8;
	public static final int BEC_COMMON_NULL_POINT = BEC_COMMON_BASE + 9;
	public static final int BEC_COMMON_BROADCAST_ERROR = BEC_COMMON_BASE + 10;
	public static final int BEC_COMMON_TIME_OUT = BEC_COMMON_BASE + 11;
	public static final int BEC_COMMON_CONNECT_UNUSUAL = BEC_COMMON_BASE + 12;
	public static final int BEC_COMMON_NO_MORE_DATA = BEC_COMMON_BASE + 13;



	//user
	public static final int BEC_USER_NAME_EXIST = BEC_USER_BASE + 1;
	public static final int BEC_USER_PHONE_EXIST = BEC_USER_BASE + 2;
	public static final int BEC_USER_VALID_ERROR = BEC_USER_BASE + 3;
	public static final int BEC_USER_VALID_SEND_FAILED = BEC_USER_BASE + 4;
	public static final int BEC_USER_SAVE_ICON_FAILED = BEC_USER_BASE + 5;
	public static final int BEC_USER_THIRD_ACCOUNT_VALID_FAILED = BEC_USER_BASE + 6;
	public static final int BEC_USER_THIRD_ACCOUNT_BIND_OTHERS = BEC_USER_BASE + 7;
	public static final int BEC_USER_FREEZE = BEC_USER_BASE + 8;
	public static final int BEC_USER_THIRD_ACCOUNT_NOT_BIND = BEC_USER_BASE + 9;
	public static final int BEC_USER_PASSWORD_ERROR = BEC_USER_BASE + 10;
	public static final int BEC_USER_GET_VALIDCODE_TOO_MANY = BEC_USER_BASE + 11;
	public static final int BEC_USER_LOCAL_PSW_ERROR = BEC_USER_BASE + 14;
	public static final int BEC_USER_AUTH_ERROR = BEC_USER_BASE + 15;
	public static final int BEC_USER_LONGTIME_LOGOUT_ERROR = BEC_USER_BASE + 16;
	public static final int BEC_USER_UPLOAD_RECORD_NOT_FIND = BEC_USER_BASE + 17;
	public static final int BEC_USER_NOT_EXIST = BEC_USER_BASE + 18;
	public static final int BEC_USER_IN_BOUND_BY_THE_OTHER = BEC_USER_BASE + 20;

	//device
	public static final int BEC_DEVICE_NOT_EXIST = BEC_DEVICE_BASE + 1;
	public static final int BEC_DEVICE_REGCODE_ERROR = BEC_DEVICE_BASE + 2;
	public static final int BEC_DEVICE_ADDBYYOURSELF = BEC_DEVICE_BASE + 3;
	public static final int BEC_DEVICE_PROJECT_NOT_MATCH = BEC_DEVICE_BASE + 4;
	public static final int BEC_DEVICE_NOT_ADDED = BEC_DEVICE_BASE + 5;
	public static final int BEC_DEVICE_ADDBYOTHER = BEC_DEVICE_BASE + 6;
	public static final int BEC_DEVICE_SHARE_INFO_ERROR = BEC_DEVICE_BASE + 7;
	public static final int BEC_DEVICE_UPDATE_CHANNEL_FAIL = BEC_DEVICE_BASE + 8;
	public static final int BEC_DEVICE_OFFLINE = BEC_DEVICE_BASE + 9;
	public static final int BEC_DEVICE_NOT_PTZ_CHANNEL = BEC_DEVICE_BASE + 10;
	public static final int BEC_DEVICE_WIFI_NOT_ENABLE = BEC_DEVICE_BASE + 11;
	public static final int BEC_DEVICE_FITTING_NOT_EXISTS = BEC_DEVICE_BASE + 12;
	public static final int BEC_DEVICE_SHARE_USER_NOT_EXIST = BEC_DEVICE_BASE + 12;
	public static final int BEC_DEVICE_START_PANOSCAN_TOO_MUCH = BEC_DEVICE_BASE + 13;
	public static final int BEC_DEVICE_NOT_SUPPORT = BEC_DEVICE_BASE + 14;
	public static final int BEC_DEVICE_GETPUBLICLIVE_INVALID = BEC_DEVICE_BASE + 15;
	public static final int BEC_DEVICE_DELETED = BEC_DEVICE_BASE + 16;
	public static final int BEC_DEVICE_SHARE_MORE_THAN_LIMIT = BEC_DEVICE_BASE + 17;
	public static final int BEC_ADD_DEVICE_RC_CODE_ERROR = BEC_DEVICE_BASE + 18;
	public static final int BEC_ADD_DEVICE_SN_CODE_CONFLICT = BEC_DEVICE_BASE + 19;
	public static final int BEC_DEVICE_CLOUD_STORAGE_CARD_NOT_EXIST = BEC_DEVICE_BASE + 20;
	public static final int BEC_DEVICE_CLOUD_STORAGE_CARD_CHARGE_ALREADY = BEC_DEVICE_BASE + 21;
	public static final int BEC_DEVICE_CLOUD_STORAGE_CARD_EXPIRED = BEC_DEVICE_BASE + 22;
	public static final int BEC_DEVICE_UPGRADE_ADDRESS_ERROR = BEC_DEVICE_BASE + 23;
	public static final int BEC_DEVICE_UPGRADE_NOT = BEC_DEVICE_BASE + 24;
	public static final int BEC_DEVICE_AP_LINKAGE_LIMIT = BEC_DEVICE_BASE + 25;
	public static final int BEC_DEVICE_DEVICE_LINKAGE_LIMIT = BEC_DEVICE_BASE + 26;
	public static final int BEC_DEVICE_PUBLIC_LIVE_EXPIRE_TIME_INVALID = BEC_DEVICE_BASE + 27;
	public static final int BEC_DEVICE_NO_LINKAGE = BEC_DEVICE_BASE + 28;
	public static final int BEC_DEVICE_CLOUD_STORAGE_NO_DEFAULT = BEC_DEVICE_BASE + 29;

	//record
	public static final int BEC_RECORD_CLOUD_STORAGE_NOT_FOUND = BEC_RECORD_BASE + 1;
	public static final int BEC_RECORD_NOT_MASK = BEC_RECORD_BASE + 2;
	public static final int BEC_RECORD_SHARE_LIMIT = BEC_RECORD_BASE + 3;

	//scenemode
	public static final int BEC_SCENE_DEF_NOT_FIND = BEC_SCENEMODE_BASE + 1;

	//chat
	public static final int BEC_CHAT_FRIEND_NOT_FIND = BEC_CHAT_BASE + 1;
	public static final int BEC_CHAT_MY_FRIEND_NUMBERLIMIT = BEC_CHAT_BASE + 2;
	public static final int BEC_CHAT_FRIEND_NUMBERLIMIT = BEC_CHAT_BASE + 3;
	public static final int BEC_CHAT_SAVE_FRIEND_FAIL = BEC_CHAT_BASE + 4;
	public static final int BEC_CHAT_FRIEND_ALREADY_ADDED = BEC_CHAT_BASE + 5;
	public static final int BEC_CHAT_FRIEND_HAS_NO_BOX = BEC_CHAT_BASE + 6;
	public static final int BEC_CHAT_ADDFRIEND_REQUEST_HAD_HANDLE = BEC_CHAT_BASE + 7;
	public static final int BEC_CHAT_ADDFRIEND_REQUEST_NOT_EXIST = BEC_CHAT_BASE + 8;
	public static final int BEC_CHAT_ADDFRIEND_REQUEST_INVALIDATE_ADD = BEC_CHAT_BASE + 9;
	public static final int BEC_CHAT_ADDFRIEND_REQUEST_INVALIDATE_REFUSE = BEC_CHAT_BASE + 10;

	//message
	public static final int BEC_MESSAGE_UNINIT_ERROR = BEC_MESSAGE_BASE + 2;
	public static final int BEC_MESSAGE_NO_MORE = BEC_MESSAGE_BASE + 3;
	public static final int BEC_MESSAGE_NOT_MESSAGEINFO = BEC_MESSAGE_BASE + 3;
	public static final int BEC_MESSAGE_PAGE_SIZE_TOO_BIG=BEC_MESSAGE_BASE+1;

	//live
	public static final int BEC_LIVE_UNINIT_ERROR= BEC_LIVE_BASE + 1;
	public static final int BEC_LIVE_NO_MORE = BEC_LIVE_BASE + 3;
	public static final int BEC_LIVE_ACTIVITY_NOT_EXIST = BEC_LIVE_BASE + 2;
	public static final int BEC_LIVE_ACTIVITY_SOURCE_NOT_EXIST = BEC_LIVE_BASE + 6;
	public static final int BEC_COMMENT_NO_MORE=BEC_LIVE_BASE+5;
	public static final int BEC_COMMENT_NOT_COMMENTINFO=BEC_LIVE_BASE+4;

	//activity
	public static final int BEC_ACTIVITY_JOIN_ACTIVITY_ERROR = BEC_QCTIVITY_BASE + 1;
	/**
	 * A successful join still comes back as a non-zero code, 11002, not as BEC_COMMON_OK.
	 */
	public static final int BEC_ACTIVITY_JOIN_ACTIVITY_SUCCESS = BEC_QCTIVITY_BASE + 2;
	public static final int BEC_ACTIVITY_JOIN_ACTIVITY_EXPIRE = BEC_QCTIVITY_BASE + 3;
	/**
	 * This is the literal 1510 rather than BEC_QCTIVITY_BASE plus an offset, so it lies outside
	 * the 11001 to 11003 activity range.
	 */
	public static final int BEC_ACTIVITY_JOIN_ACTIVITY_ALREADY = 1510;

	//babycartoon
	public static final int BEC_BABY_CARTOON_IS_LOADING_ERROR = BEC_BABYCARTOON_BASE + 1;
	public static final int BEC_BABY_CARTOON_OUTOF_INDEX_ERROR = BEC_BABYCARTOON_BASE + 2;
	public static final int BEC_BABY_CARTOON_NEED_RELOAD_ERROR = BEC_BABYCARTOON_BASE + 3;

	//reminder
	public static final int BEC_REMINDER_TIME_EXPIRE = BEC_REMINDER_BASE + 1;
	public static final int BEC_REMINDER_OUT_NUMBER = BEC_REMINDER_BASE + 2;
	public static final int BEC_REMINDER_EVENT_NON_EXIST = BEC_REMINDER_BASE + 3;

	//fitting
	public static final int BEC_FITTING_NOT_FIND = BEC_FITTING_BASE + 1;
	public static final int BEC_FITTING_NO_ABILITY = BEC_FITTING_BASE + 2;

	//cloudalbum
	public static final int BEC_CLOUD_ALBUM_ERROR = BEC_CLOUD_BASE + 1;

	/**
	 * 100001 is a literal above every base-derived code, the highest of which is 15001.
	 */
	public static final int BEC_USER_FREEZE_LOGIN = 100001;

	//timeline
	public static final int BEC_TIMELINE_IMPORT_ERROR = BEC_TIMELINE_BASE + 1;
	public static final int BEC_TIMELINE_IMPORT_SUCCESS = BEC_TIMELINE_BASE + 2;

	/**
	 * These literals reuse numbers from RestErrorCode (1100 to 1103 and 1110). They are separate
	 * constants, so changing one class's value leaves the other's unchanged.
	 */
	public static final int USER_BASE_USER_EXIST = 1100; // 用户名或密码 已存在

	public static final int USER_BASE_PHONENUM_EXIST = 1101; // 手机号已存在

	public static final int USER_BASE_VALID_CODE_NOT_MATCH = 1102; // 验证码不正确

	public static final int USER_BASE_SEND_VALID_CODE_FAIL = 1103; // 发送验证码失败

	public static final int USER_BASE_FETCH_VALID_CODE_FREQUENT = 1110; // 单位时间内获取验证码过多

	public static final int USER_BASE_GET_TOKEN_FAILD = 1111; // 获取Token失败返回信息

	public static final int USER_BASE_ACCOUNT_PASSWORD_WRONG = 1112;  // 账号或密码错误

	/**
	 * No RestErrorCode constant uses 1114 or 1122.
	 */
	public static final int BABY_NOT_EXIST = 1114; // 宝宝不存在

	public static final int USER_BASE_ACCOUNT_BABY_NOT_EXIST = 1122;  // 账号下宝宝不存在

	/**
	 * 2019 equals BEC_USER_BASE + 19, the offset that none of the BEC_USER constants uses.
	 */
	public static final int BEC_SEND_VALIDATION_OVER_TEN_TIMES = 2019;  // 验证码超过10次


}
