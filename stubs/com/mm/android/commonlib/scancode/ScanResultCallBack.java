// Stand-in for the camera maker's SDK (com.mm.android.commonlib.scancode.ScanResultCallBack): gets
// the text of a decoded QR code, and hears when the scanner's torch goes on or off.
package com.mm.android.commonlib.scancode;

public interface ScanResultCallBack {

	void callBack(String result);

	void changeFlashLightState(boolean isLightOn);
}
