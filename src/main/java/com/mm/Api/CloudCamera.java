package com.mm.Api;

import com.google.gson.Gson;

/**
 * 云存储录像播放时传入的设备信息对象
 *
 */
public class CloudCamera extends Camera {

	/**
	 * Written into className and matched by CameraFactory; changing it breaks reading stored JSON.
	 */
	public final static String CLASS_NAME = "CloudCamera";
	
	/**
	 * Gson uses field names as JSON keys, so renaming these fields changes the serialized form.
	 */
	private String m3uUrl;//m3u8链接地址
	private String slicePrefix;//分片地址前缀
	private String decryptKey;//解密key
	private boolean needDecrypt;//是否需要解密

	private int startTime;//开始时间
	private int timeout;//超时时间,s
	
	private int iProtoType;//视频源解析类型
	
	/**
	 * startTime starts at 0, timeout at 86400 seconds (24 × 3600, one day) and the proto type at
	 * 0; set them afterwards when other values are needed.
	 */
	public CloudCamera(String m3u8Url, String slicePrefix, String key, boolean needDecrypt) {
		this.m3uUrl = m3u8Url;
		this.slicePrefix = slicePrefix;
		this.decryptKey = key;
		this.needDecrypt = needDecrypt;
		
		this.startTime = 0;
		this.timeout = 86400;
		iProtoType = 0;
		
		// Must be set so toJsonString writes a className that CameraFactory can recognise.
		this.className = CloudCamera.CLASS_NAME;
	}

	/**
	 * 获取m3u8链接地址
	 * @Method: getM3u8Url
	 * @Description: 返回m3u8链接地址
	 * @return String
	 */
	public String getM3u8Url() {
		return m3uUrl;
	}

	/**
	 * 设置m3u8链接地址
	 * @param m3u8Url
	 */
	public void setM3u8Url(String m3u8Url) {
		this.m3uUrl = m3u8Url;
	}

	/**
	 * 获取分片文件前缀,用于拼接成完整的链接访问
	 * @Method: getSlicePrefix
	 * @Description: 返回分片文件前缀地址
	 * @return String
	 */
	public String getSlicePrefix() {
		return slicePrefix;
	}

	/**
	 * 设置分片文件前缀
	 * @param slicePrefix
	 */
	public void setSlicePrefix(String slicePrefix) {
		this.slicePrefix = slicePrefix;
	}

	/**
	 * 获取用于解密用的密钥
	 * @Method: getDecryptKey
	 * @Description: 获取密钥
	 * @return String: 密钥
	 */
	public String getDecryptKey() {
		return decryptKey;
	}

	/**
	 * 设置解密用的密钥
	 * @param key
	 */
	public void setDecryptKey(String key) {
		this.decryptKey = key;
	}

	/**
	 * 获取m3u8链接的分片是否需要解密
	 * @Method: getNeedDecrypt
	 * @Description: 判断是否需要解密
	 * @return boolean：是否需要解密
	 */
	public boolean getNeedDecrypt() {
		return needDecrypt;
	}

	/**
	 * Method name spelling kept as is; callers refer to it by this name.
	 */
	public void setNeedDecrypy(boolean needDecrypt) {
		this.needDecrypt = needDecrypt;
	}

	/**
	 * 获取开始时间
	 * @Method: getStartTime
	 * @Description: 获取开始时间(秒)
	 * @return int：开始时间(秒)
	 */
	public int getStartTime() {
		return startTime;
	}

	/**
	 * 设置开始时间
	 * @param startTime
	 */
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	/**
	 * 获取超时时间，单位是秒
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * 设置超时时间，单位是秒
	 * @param timeout
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	/**
	 * 设置视频源解析类型
	 * @param type 视频源解析类型
	 * @Method: setProtoType
	 * @Description: 设置视频源解析类型
	 */
	public void setProtoType(int type) {
		this.iProtoType = type;
	}

	/**
	 * 获取视频源解析类型
	 * @return 视频源解析类型
	 * @Method: getProtoType
	 * @Description: 获取视频源解析类型
	 */
	public int getProtoType() {
		return iProtoType;
	}

	@Override
	public String toString() {
		// Only the m3u8 link is shown, under the label filePath, so the decrypt key does not
		// appear in logs.
		return "ClouldCamera [filePath=" + m3uUrl + "]";
	}

	/**
	 * 将类实例序列化为json字符串
	 * @Method: toJsonString
	 */
	@Override
	public String toJsonString() {
		// Passing getClass() makes Gson write this runtime type's fields, inherited className
		// included.
		Gson gson = new Gson();
		return gson.toJson(this, getClass());
	}
}
