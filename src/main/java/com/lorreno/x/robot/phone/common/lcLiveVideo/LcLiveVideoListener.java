/*
 * Callback contract for a live-video screen: orientation forcing and changes, recording start and
 * stop, showing or hiding the pan-tilt layout, device selection, and per-item visibility. No
 * method here returns a value, so all results flow back to the implementer as plain notifications.
 */
package com.lorreno.x.robot.phone.common.lcLiveVideo;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;

public interface LcLiveVideoListener {

	public static final int ITEM_TYPE_INTERAC = 1;
    public static final int ITEM_TYPE_PUSH_VIDEO = 2;
    public static final int ITEM_TYPE_TALK = 3;
	public static final int ITEM_TYPE_PUSH_MUSIC = 4;


    public void onForcePortrait();

    public void onForceLandscape();

    public void onRecord(boolean isStarted);

	public void onEnableScreenOrientation(boolean isEnable);

	public void onHideYunTaiLayout();

	public void onShowYunTaiLayout();

	public void onSelectDevice(DeviceResponse deviceResponse);

	/**
	 * itemType is expected to be one of the four ITEM_TYPE constants above; code is passed
	 * alongside and has no meaning fixed by this interface.
	 */
	public void onItemVisiblityEnable(int itemType, int code, boolean isShow, boolean isEnable);

	public void onScreenOrientationLanscape();

	public void onScreenOrientationPortrait();

}
