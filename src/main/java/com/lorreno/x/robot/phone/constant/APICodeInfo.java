package com.lorreno.x.robot.phone.constant;

import java.util.HashMap;

/**
 * Maps server result codes, HTTP statuses and -1 for timeout to display messages; a new map is
 * built on every lookup site's construction.
 */
public final class APICodeInfo extends HashMap<Integer,String> {
	
	/**
	 * 1xxx codes are business results, 400–503 are HTTP statuses, and -1 is a request timeout.
	 */
	public APICodeInfo(){

		/**成功*/
		super.put(1000, "成功");
		/**未知错误*/
		super.put(1001, "未知错误");
		/**请求失败*/
		super.put(1002, "请求失败");
		/**异地登录强制退出*/
		super.put(1003, "异地登录强制退出");

		/**无权限*/
		super.put(3000, "无权限 ");

		/**用户名已经存在*/
		super.put(1100, "用户名已经存在");

		/**手机号已存在*/
		super.put(1101, "手机号已存在");

		/**验证码不匹配*/
		super.put(1102, "验证码不匹配");

		/**验证码发送失败*/
		super.put(1103, "验证码发送失败");

		/**保存用户头像失败*/
		super.put(1104, "保存用户头像失败");

		/**第三方账号校验失败*/
		super.put(1105, "第三方账号校验失败");

		/**第三方账号已绑定其他账号*/
		super.put(1106, "第三方账号已绑定其他账号");
		
		/**用户冻结*/
		super.put(1107, "用户冻结");
		
		/**第三方账号未绑定*/
		super.put(1108, "第三方账号未绑定");
		
		/**用户名和密码不匹配*/
		super.put(1109, "用户名和密码不匹配");
		
		/**调用获取验证码太频繁*/
		super.put(1110, "调用获取验证码太频繁");
		
		/**用户不存在*/
		super.put(1111, "用户不存在");
		
		/**关系存在*/
		super.put(1112, "关系存在");
		
		/**已将邀请发送给该手机号码*/
		super.put(1113, "已将邀请发送给该手机号码");
		
		/**资源不关系存在*/
		super.put(1114, "资源不关系存在");
		
		/**已经分享过了*/
		super.put(1115, "已经分享过了");

		/**超过最大的分页限制*/
		super.put(1200, "超过最大的分页限制");
		
		/**设备未注册*/
		super.put(1301, "设备未注册");
		
		/**设备注册码错误*/
		super.put(1302, "设备注册码错误");
		
		/**设备被自己添加*/
		super.put(1303, "设备被自己添加");
		
		/**设备项目属性和用户不匹配*/
		super.put(1304, "设备项目属性和用户不匹配");
		
		/**设备未添加*/
		super.put(1305, "设备未添加");
		
		/**设备被别人添加*/
		super.put(1306, "设备被别人添加");
		
		/**分享失败*/
		super.put(1307, "分享失败");
		
		/**修改通道失败*/
		super.put(1308, "修改通道失败");
		
		/**设备离线*/
		super.put(1309, "设备离线");
		
		/**设备分享时，用户不存在，发送邀请*/
		super.put(1310, "设备分享时，用户不存在，发送邀请");
		
		/**设备睡眠*/
		super.put(1311, "设备睡眠");

		/**添加配件失败*/
		super.put(1400, "添加配件失败");
		
		/**宝宝*/
		super.put(1500, "宝宝");
		
		/**无此宝宝*/
		super.put(1501, "无此宝宝");

		/**云存储录像未找到*/
		super.put(1621, "云存储录像未找到");

		/**橙聊*/
		super.put(1700, "橙聊");
		
		/**无好友账号*/
		super.put(1701, "无好友账号");
		
		/**自己的好友超过限制*/
		super.put(1702, "自己的好友超过限制");
		
		/**添加人的好友数超过限制*/
		super.put(1703, "添加人的好友数超过限制");
		
		/**保存好友关系失败*/
		super.put(1704, "保存好友关系失败");
		
		/**好友已经添加*/
		super.put(1705, "好友已经添加");
		
		/**好友没有乐盒，无法添加*/
		super.put(1706, "好友没有乐盒，无法添加");
		
		/**添加请求已经处理*/
		super.put(1709, "添加请求已经处理");
		
		/**好友请求不存在*/
		super.put(1710, "好友请求不存在");

		/**无效的access tocken*/
		super.put(2000, "无效的access tocken");

		/**子用户不存在*/
		super.put(2001, "子用户不存在");
		
		/**修改回调url失败*/
		super.put(2002, "修改回调url失败");
		
		/**url格式不正确*/
		super.put(2003, "url格式不正确");
		
		/**电量不够*/
		super.put(2004, "电量不够");

		/**全景图同时请求错误码*/
		super.put(3001, "全景图同时请求错误码");
		/**API格式错误*/
		super.put(400, "API格式错误");
		/**用户名密码认证失败*/
		super.put(401, "用户名密码认证失败");
		/**认证成功但是无权限*/
		super.put(403, "认证成功但是无权限");
		/**请求的URI错误*/
		super.put(404, "请求的URI错误");
		/**先决条件失败*/
		super.put(412, "先决条件失败");
		/**服务器内部错误*/
		super.put(500, "服务器内部错误");
		/**服务不可用*/
		super.put(503, "服务不可用");
		/**请求超时*/
		super.put(-1, "请求超时");

	}
}
