/*
 * Reads device and package facts from Android: an ANDROID_ID cached in a static field, a serial
 * number that falls back to ANDROID_ID and throws when neither is usable, and an installed
 * package's label or presence. Each method stands alone. Package manager failures are printed and
 * turned into null or false rather than thrown.
 */
package com.ximalaya.ting.android.opensdk.auth.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class DeviceUtil {

	/**
	 * Process-wide cache filled by getDeviceId. It stays null until a lookup returns a value, so
	 * an empty or failed lookup is retried on the next call.
	 */
	private static String deviceId = null;
	
	//获取设备id 以 AndroidId为准
	public static String getDeviceId(Context ctx) {
		// This local shadows the static cache. The method returns whatever the cache holds after
		// the lookup, which may still be null.
		String deviceId = null;
		if(!TextUtils.isEmpty(DeviceUtil.deviceId)){
			deviceId = DeviceUtil.deviceId;
		}else{
			if(TextUtils.isEmpty(DeviceUtil.deviceId)) {
				try {
					DeviceUtil.deviceId = android.provider.Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			deviceId = DeviceUtil.deviceId;
		}
		return deviceId;
	}
	/**
	 * 获取设备id 以 唯一设备序列号为准
	 * @param ctx
	 * @return 获取唯一设备序列号
	 * @throws Exception
	 */
	@SuppressLint("NewApi")
	public static String getSerialDeviceId(Context ctx) throws Exception {
        String serialNumber = null;
        // Build.SERIAL is read only above SDK level 9. Below that, serialNumber stays null and the
        // ANDROID_ID fallback runs.
        if(android.os.Build.VERSION.SDK_INT>9){
        	serialNumber = android.os.Build.SERIAL; 
        }
        
        if(serialNumber==null||serialNumber.equalsIgnoreCase("unknown")){
            serialNumber = android.provider.Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            // ANDROID_ID is rejected when it is null, the literal "android_id", or the fixed value
            // listed here. In those cases the method throws instead of returning.
            if(serialNumber==null||serialNumber.equalsIgnoreCase("android_id")||serialNumber.equalsIgnoreCase("9774d56d682e549c")){
                throw new Exception("FATAL!!!! - This device doesn't have a UNIQUE Serial Number");
            }
        }
        return serialNumber;
    }

	public static String getApplicationName(Context ctx , String packageName) {
		String applicationName = null;
		try {
			PackageManager packageManager = ctx.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
			// The result stays null when the package is missing or the label lookup fails in any
			// way.
			applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return applicationName;
	}

	public static boolean isAppInstalled(Context ctx , String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = ctx.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// A missing package leaves packageInfo null, so the result is false.
		return packageInfo != null;
	}
}
