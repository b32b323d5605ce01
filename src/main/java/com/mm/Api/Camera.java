package com.mm.Api;

/**
 * Base for every player source; subclasses set className so CameraFactory can pick the concrete
 * class back out of JSON.
 */
public abstract class Camera {
	
	private boolean useMiniMemory = false;

	/**
	 * @Method: isUseMiniMemory
	 * @Description: 获取开启低内存模式的接口,默认false,即不使用
	 */
	public boolean isUseMiniMemory() {
		return useMiniMemory;
	}
	
	/**
	 * 开启使用低内存模式
	 * @param useMiniMemory
	 * @Method: setUseMiniMemory
	 * @Description: 设置开启低内存模式的接口
	 */
	public void setUseMiniMemory(boolean useMiniMemory) {
		this.useMiniMemory = useMiniMemory;
	}

	/**
	 * Read by CameraFactory from the "className" JSON key; a subclass that leaves it unset cannot
	 * be rebuilt there.
	 */
	protected String className;
	
	/**
	 * 将类实例序列化为json字符串
	 * @Method: toJsonString
	 * @Description: 序列化接口
	 */
	public abstract String toJsonString();

	/**
	 * Defaults to false, so large-resolution adjustment stays off until the caller turns it on.
	 */
	private boolean isEnableLargePicAdjustment = false;

	/**
	 * 由业务层设置，当前设备能够支持大分辨率视频的情况下，设置为true；
	 * 否则为false。
	 * @param EnableLargePicAdjustmentFlag
	 */
	public void setLargePicAdjustmentFlag(boolean EnableLargePicAdjustmentFlag) {
		this.isEnableLargePicAdjustment = EnableLargePicAdjustmentFlag;
	}

	/**
	 * 由业务层设置，当前设备能够支持大分辨率视频的情况下，返回true；
	 * 返回false表示当前设备不支持或者未设置。
	 * @return 是否开启大分辨率视频适配
	 */
	public boolean isEnableLargePicAdjustment() {
		return isEnableLargePicAdjustment;
	}
}
