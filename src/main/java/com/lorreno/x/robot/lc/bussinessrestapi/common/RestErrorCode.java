/*
 * Defines integer result codes for REST responses. Success is 1000 rather than 0, so a check must
 * compare against SUCCESS. The codes cluster by range: 11xx for account and verification, 13xx for
 * devices, and 17xx for friends. A few scattered values sit outside these ranges (1200, 1621,
 * 2000, 2001 and 3001). Several numbers also appear as literals in BusinessErrorCode, but the two
 * classes declare them separately.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.common;

public class RestErrorCode {

	/**
	 * This differs from BusinessErrorCode.BEC_COMMON_OK, which is 0, so a result from each class
	 * needs its own success comparison.
	 */
	public static final int SUCCESS = 1000; // 成功
	public static final int UNKNOWN_ERROR = 1001; // 未知错误
	public static final int HAS_OTHER_LOGIN_ERROR = 1003; // 账号在其他地方的登录
	public static final int USER_LOGINNAME_EXIST = 1100; // 当前用户已存在
	public static final int USER_PHONE_EXIST = 1101; // 用户或电话已存在
	public static final int VALID_CODE_ERROR = 1102; // 验证码错误
	public static final int VALID_CODE_SEND_FAILED = 1103; // 验证码发送失败
	public static final int SAVE_HEAD_PIC_FAILED = 1104; // 头像保存失败
	public static final int THIRD_ACCOUNT_VALID_FAILED = 1105; // 校验第三方账号失败
	public static final int THIRD_ACCOUNT_BIND_OTHERS = 1106; // 第三方绑定信息已被其他人绑定
	public static final int USER_FREEZE = 1107; // 用户不存在或被冻结
	public static final int THIRD_ACCOUNT_NOT_BIND = 1108; // 第三方账号未绑定用户
	public static final int USER_PASSWORD_ERROR = 1109; // 用户密码错误
	public static final int GET_VALIDCODE_TOO_MANY = 1110; // 获取验证码次数过多
	public static final int USER_NOT_EXIST = 1111; // 用户不存在
	/**
	 * Device codes occupy 1301 to 1315 and 1324 to 1326. The last three are declared at the end of
	 * the class.
	 */
	public static final int DEVICE_NOT_EXIST = 1301; // 设备不存在
	public static final int DEVICE_REGCODE_ERROR = 1302; // 设备注册码错误
	public static final int DEVICE_ADDBYYOURSELF = 1303; // 设备已经被你添加过了
	public static final int DEVICE_PROJECT_NOT_MATCH = 1304; // 创作项目与注册项目不匹配
	public static final int DEVICE_NOT_ADDED = 1305; // 设备没有添加
	public static final int DEVICE_ADDBYOTHER = 1306; // 设备已经被别人添加
	public static final int BUILD_DEVICE_SHARE_INFO_ERROR = 1307; // 非法的分享信息
	public static final int UPDATE_CHANNEL_FAIL = 1308; // 更新设备通道信息失败
	public static final int DEVICE_OFFLINE = 1309; // 设备离线
	public static final int SHARE_USER_NOT_EXIST = 1310; // 共享的用户不存在
	public static final int DEVICE_NOT_SUPPORT = 1311; // 设备不支持
	public static final int DEVICE_ABNORMAL_SERIAL_NUMBER = 1314; // 设备序列号异常

	// 1315 设备序列号与验证码不匹配
	public static final int CODE_ERROR = 1315;
	public static final int FRIEND_NOT_FOUND = 1701; // 对方不存在
	public static final int MY_FRIEND_EXCEED_ALLOW = 1702; // 你的好友数量已达上限
	public static final int OTHER_FRIEND_EXCEED_ALLOW = 1703; // 好友人数过多,请稍后再试
	public static final int SAVE_FRIEND_FAIL = 1704; // 保存好友失败
	public static final int FRIEND_ALREADY_ADDED = 1705; // 对方已经是你的好友
	public static final int FRIEND_HAS_NO_BOX = 1706; // 对方没有安装彩钻盒子
	/**
	 * Friend-request codes skip 1707 and 1708, so this one follows 1706 directly.
	 */
	public static final int ADDFRIEND_REQUEST_HAD_HANDLE = 1709;
	public static final int CLOUD_STORAGE_RECORD_NOT_FOUND = 1621;
	/**
	 * This is a separate number from BusinessErrorCode.BEC_MESSAGE_PAGE_SIZE_TOO_BIG, which works
	 * out to 4001.
	 */
	public static final int PAGE_SIZE_TOO_BIG=1200; // 一页条数过多
	public static final int INVALID_ACCESSTOCKEN = 2000;
	public static final int UNKOWN_USERNAME = 2001;
	/**
	 * 3001 is also the value of BusinessErrorCode.BEC_DEVICE_NOT_EXIST, because the two classes
	 * number their codes independently.
	 */
	public static final int START_PANOSCAN_TOO_MUCH = 3001; // 局域网中通知拍照的设备数量过多
	/**
	 * 1324 and 1325 are distinct codes for 10 and 20 consecutive bind failures, so a caller can
	 * tell the two thresholds apart.
	 */
	public static final int DEVICE_BIND_FAILED_10_TIMES = 1324; // 绑定失败连续10次
	public static final int DEVICE_BIND_FAILED_20_TIMES = 1325; // 绑定失败连续20次
	public static final int DEVICE_BIND_NOT_IN_ONE_LOCAL_NETWORD = 1326; // 设备跟绑定终端不在同一个网络
}
