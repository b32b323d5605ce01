/*
 * Reads the app's own version name and version code from PackageManager, and reshapes a
 * dot-separated device version string for display. All three methods are static and keep no state.
 * The two package lookups fall back to an empty string or 0 when the lookup throws.
 */
package com.lorreno.x.robot.dhcommonlib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 版本号帮助类，负责获取应用版本名称、版本号及设备版本号展示格式
 */
public class VersionHelper {

    /**
     * 获得应用程序版本名称
     */
    public static String getVersionName(Context context) {
        String verName = "";
        try {
            // 取得包信息，包的名字就是Android的AndroidManifest.xml的Package节点值
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
            verName = pInfo.versionName;
            // The V prefix is added only after a successful lookup; when an exception is caught,
            // the empty initial value is returned.
            verName = "V" + verName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * 获取应用程序版本号
     */
    public static int getVersionCode(Context context) {
        int verCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
            verCode = pInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * 截取版本号，设备版本号展示 后两位.内部版本.发布时间
     */
    public static String getDeviceVersion(String sourceVer) {
        if (sourceVer == null) {
            return "";
        }
        // Example: "abc12.3.t.180101" upper-cases and splits into ABC12, 3, T and 180101, giving
        // "12.3.T.180101". Text without a dot is returned upper-cased and otherwise unchanged, and
        // trailing empty parts are dropped by split.
        String result = sourceVer.toUpperCase();
        StringBuffer sb = new StringBuffer();
        String vB = "";
        String vT = "R";
        String[] vTimes = result.split("\\.");
        if (vTimes.length > 1) {
            // Only the last two characters of the first part are kept, and only when that part is
            // longer than two. "AB.CD" gives an empty prefix and ".CD.AB.CD", because the
            // second-to-last part is then the first part.
            if (vTimes[0].length() > 2) {
                vB = vTimes[0].substring(vTimes[0].length() - 2, vTimes[0].length());
            }
            String vNum = vTimes[1];
            String vDate = vTimes[vTimes.length - 1];
            if (vTimes.length >= 2) {
                vT = vTimes[vTimes.length - 2];
            }
            sb.append(vB).append(".").append(vNum).append(".").append(vT).append(".").append(vDate);
        } else {
            sb.append(result);
        }
        // The result is printed to standard output as well as returned.
        System.out.println(sb.toString());
        return sb.toString();
    }
}
