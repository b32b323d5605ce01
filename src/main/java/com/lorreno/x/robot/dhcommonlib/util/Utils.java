package com.lorreno.x.robot.dhcommonlib.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具类：网络、屏幕、日期、本地存储、文件与图片等静态方法
 */
public class Utils {

    /** SharedPreferences file for user data (account, baby, head picture ...). */
    private static final String PREFERENCE_DATA = "lc_user_data";
    /** SharedPreferences file for one-shot refresh marks, cleared by clearDataRecord. */
    private static final String PREFERENCE_RECORD = "lc_data_record";
    /**
     * Kept in the user data file, so clearDataRecord does not reset it.
     */
    private static final String KEY_FIRST_SHOT = "is_first_shot";

    /** Two clicks closer than this count as one. */
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Starts at 0, so the first call always passes.
     */
    private static long sLastClickTime;

    /**
     * Creates the app's folder on external storage, under which pictures and recordings are kept.
     */
    public static void init(Context context) {
        makeDir(getRootDir(context.getPackageName()));
    }

    // ---------------------------------------------------------------- click / network

    /**
     * True when called again within 500 ms of the previous call, so a double tap runs once.
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - sLastClickTime;
        // The check for a negative interval stops a clock set backwards from blocking clicks. The
        // time is only stored on an accepted call, so taps at 0, 400 and 800 ms give false, true,
        // false.
        if (interval >= 0 && interval < FAST_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = time;
        return false;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * @return 1 Wi-Fi, 0 mobile network, -1 no connection
     */
    public static int checkNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }

    /**
     * SSID of the connected Wi-Fi without the surrounding quotes, or "" when not on Wi-Fi.
     */
    public static String getWifiName(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // "<unknown ssid>" is what the platform reports when the SSID cannot be read, for example
        // without a Wi-Fi connection; it counts as no name.
        if (wifiInfo == null || wifiInfo.getSSID() == null || "<unknown ssid>".equals(wifiInfo.getSSID())) {
            return "";
        }
        // Removes every double quote, including any inside the name itself.
        return wifiInfo.getSSID().replaceAll("\"", "");
    }

    // ---------------------------------------------------------------- app / process

    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(packageName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * True in the process named after the package (not in a ":remote" or push process).
     */
    public static boolean isCurrentMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return context.getPackageName().equals(process.processName);
                }
            }
        }
        // When this process is not found, or the list cannot be read, it is taken as the main one.
        return true;
    }

    /**
     * Class name of the activity on top of this app's task, or "" if unknown.
     */
    @SuppressWarnings("deprecation")
    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        // Only the top task is asked for; on newer Android releases the list holds only this app's
        // own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }

    public static boolean checkWeChatInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    // ---------------------------------------------------------------- versions

    /**
     * versionName of the installed app, or "" when it cannot be read.
     */
    public static String getClientVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Shown version name, e.g. "V1.2.0".
     */
    public static String getNewVersionName(Context context) {
        return VersionHelper.getVersionName(context);
    }

    /**
     * Device firmware version as shown to the user.
     */
    public static String getDeviceVersion(String version) {
        return VersionHelper.getDeviceVersion(version);
    }

    /**
     * The first three dotted parts of a version, e.g. "1.2.3.170501" gives "1.2.3"; null gives "".
     */
    public static String getUpgradeVersionName(String version) {
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        String[] parts = version.split("\\.");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length && i < 3; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /**
     * Version to a comparable number over three parts, each given three digits:
     * "1.2.3" gives 1002003, "1.10" gives 1010000; null or empty gives 0.
     */
    public static int channgeVersionToInt(String version) {
        // Three parts in slots of 1000: "1.2.3" gives (1 * 1000 + 2) * 1000 + 3 = 1002003. The
        // largest value, 999999999, fits an int.
        return (int) versionToNumber(version, 3, 1000L, 1000L);
    }

    /**
     * Like channgeVersionToInt over three parts of five digits each and a build number of eight:
     * "1.2.3.170501" gives 1000020000300170501L.
     */
    public static long channgeVersionToIntEX(String version) {
        // Four parts: ((1 * 100000 + 2) * 100000 + 3) * 100000000 + 170501 = 1000020000300170501.
        return versionToNumber(version, 4, 100000L, 100000000L);
    }

    private static long versionToNumber(String version, int partCount, long radix, long lastRadix) {
        long value = 0;
        String[] parts = TextUtils.isEmpty(version) ? new String[0] : version.split("\\.");
        for (int i = 0; i < partCount; i++) {
            long partRadix = i == partCount - 1 ? lastRadix : radix;
            long part = 0;
            if (i < parts.length) {
                // Non-digits are dropped, so "3-beta" counts as 3. A part with no digits and a
                // missing part count 0, so "1.10" gives 1010000.
                String digits = parts[i].replaceAll("[^0-9]", "");
                if (digits.length() > 0) {
                    try {
                        // The modulo keeps a part inside its slot, so 1000 in a three-digit slot
                        // becomes 0. A part too long for a long throws and counts 0.
                        part = Long.parseLong(digits) % partRadix;
                    } catch (NumberFormatException e) {
                        part = 0;
                    }
                }
            }
            value = value * partRadix + part;
        }
        return value;
    }

    // ---------------------------------------------------------------- screen

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int screenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int screenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getOneThirdWidth(Context context) {
        return getScreenWidth(context) / 3;
    }

    public static int getTwoThirdWidth(Context context) {
        return getScreenWidth(context) * 2 / 3;
    }

    public static int getThreeThirdWidth(Context context) {
        return getScreenWidth(context);
    }

    /**
     * Screen height less the status bar.
     */
    public static int getScreenExcludeStatusHeight(Context context) {
        int statusHeight = 0;
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resId);
        }
        return screenHeight(context) - statusHeight;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = getDisplayMetrics(context).density;
        // Adding 0.5 rounds positive values to the nearest pixel: 1.3 dp at density 2.0 gives 2.6
        // + 0.5 = 3.1, so 3.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = getDisplayMetrics(context).density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void quitFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The soft keyboard is taken as shown when the visible part of the root view is more than a
     * quarter of the screen shorter than the root view.
     */
    public static boolean isKeyboardShown(Context context, View rootView) {
        if (rootView == null) {
            return false;
        }
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // The part of the root view below the visible frame, which is mostly the keyboard.
        int heightDiff = rootView.getBottom() - r.bottom;
        // The quarter-screen threshold keeps a navigation bar from counting as a keyboard.
        return heightDiff > screenHeight(context) / 4;
    }

    public static void closeInputMethod(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // ---------------------------------------------------------------- preferences

    private static SharedPreferences data(Context context) {
        return context.getSharedPreferences(PREFERENCE_DATA, Context.MODE_PRIVATE);
    }

    private static SharedPreferences record(Context context) {
        return context.getSharedPreferences(PREFERENCE_RECORD, Context.MODE_PRIVATE);
    }

    public static void savaData(Context context, String key, String value) {
        // commit writes at once and blocks the caller until the file is written.
        data(context).edit().putString(key, value).commit();
    }

    public static String getStringData(Context context, String key, String defValue) {
        return data(context).getString(key, defValue);
    }

    public static void savaLongData(Context context, String key, long value) {
        data(context).edit().putLong(key, value).commit();
    }

    public static long getLongData(Context context, String key, long defValue) {
        return data(context).getLong(key, defValue);
    }

    public static void savaIntData(Context context, String key, int value) {
        data(context).edit().putInt(key, value).commit();
    }

    /**
     * Marks kept until the next clearDataRecord, e.g. that the timeline must refresh.
     */
    public static void savaDataRecord(Context context, String key, String value) {
        record(context).edit().putString(key, value).commit();
    }

    public static String getStringDataRecord(Context context, String key, String defValue) {
        return record(context).getString(key, defValue);
    }

    public static void clearDataRecord(Context context) {
        record(context).edit().clear().commit();
    }

    /**
     * True until savaIsFirstShot has been called once.
     */
    public static boolean isFirstShot(Context context) {
        return data(context).getBoolean(KEY_FIRST_SHOT, true);
    }

    public static void savaIsFirstShot(Context context) {
        data(context).edit().putBoolean(KEY_FIRST_SHOT, false).commit();
    }

    public static void saveScanCodeSign(Context context, String key, boolean value) {
        data(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getScanCodeSign(Context context, String key) {
        return data(context).getBoolean(key, false);
    }

    // ---------------------------------------------------------------- text checks

    public static boolean isChinese(String str) {
        if (str == null) {
            return false;
        }
        // One character in this range of common Chinese characters is enough, since find is used.
        return Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    /**
     * Mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean checkMobile(String mobile) {
        // matches needs the whole string to fit, so extra text around a number fails.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /**
     * Digits only, 11 of them.
     */
    public static boolean checkPhone2(String phone) {
        return phone != null && Pattern.matches("^\\d{11}$", phone);
    }

    public static boolean checkEmail(String email) {
        return email != null
                && Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", email);
    }

    /**
     * All matches of the pattern in the text joined together, e.g. "[0-9]" over "30分钟" gives "30".
     */
    public static String matchResult(Pattern pattern, String text) {
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                sb.append(matcher.group());
            }
        }
        return sb.toString();
    }

    public static String generageRondomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * URL-encodes the path and query of a URL, keeping its separators, so a download URL with
     * spaces or Chinese characters can be requested.
     */
    public static String encode(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // Only control characters, space and non-ASCII characters are encoded. URLEncoder
            // gives "+" for a space, so it is turned into "%20": " " gives "%20", "中" gives
            // "%E4%B8%AD". All other ASCII, "%" included, is kept.
            if (c <= 0x20 || c >= 0x7f) {
                try {
                    sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
                } catch (UnsupportedEncodingException e) {
                    sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Key used to decrypt a device's pictures: the MD5 (upper case hex) of the device's code.
     */
    public static String encodeKey(String decCode) {
        if (TextUtils.isEmpty(decCode)) {
            // Null and empty codes are returned unchanged.
            return decCode;
        }
        return MD5Helper.encode(decCode);
    }

    // ---------------------------------------------------------------- dates

    private static String format(String pattern, Date date) {
        // A new SimpleDateFormat on every call, since one instance must not be shared between
        // threads. Uses the default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private static Date parse(String pattern, String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * "yyyy-MM-dd" of the given time in milliseconds.
     */
    public static String convertToDateStr(long dateTime) {
        return convertToDateStr(dateTime, "-");
    }

    /**
     * Date with the given separator, e.g. "" gives "20170315" and "-" gives "2017-03-15".
     */
    public static String convertToDateStr(long dateTime, String separator) {
        String sep = separator == null ? "" : separator;
        // The separator is quoted so its characters are taken as literal text, not as pattern
        // letters.
        String pattern = sep.length() == 0 ? "yyyyMMdd" : "yyyy'" + sep + "'MM'" + sep + "'dd";
        return format(pattern, new Date(dateTime));
    }

    public static String convertToDateTimeStr(long dateTime) {
        return format("yyyy-MM-dd HH:mm:ss", new Date(dateTime));
    }

    public static String convertToDateShortTimeStr(long dateTime) {
        return format("yyyy-MM-dd HH:mm", new Date(dateTime));
    }

    public static String convertToTimeStr(long dateTime) {
        return format("HH:mm:ss", new Date(dateTime));
    }

    public static String convertToShortTimeStr(long dateTime) {
        return format("HH:mm", new Date(dateTime));
    }

    /**
     * "yyyyMMdd" (or "yyyy-MM-dd") to milliseconds at local midnight; 0 when it does not parse.
     */
    public static long convertDateStrToLong(String dateStr) {
        // The pattern is chosen by whether the text holds a dash.
        Date date = parse(dateStr != null && dateStr.contains("-") ? "yyyy-MM-dd" : "yyyyMMdd", dateStr);
        return date == null ? 0 : date.getTime();
    }

    /**
     * "yyyy-MM-dd" to seconds; 0 when it does not parse.
     */
    public static long StringToLong(String dateStr) {
        Date date = parse("yyyy-MM-dd", dateStr);
        return date == null ? 0 : date.getTime() / 1000;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to seconds; 0 when it does not parse.
     */
    public static int StringToLong4(String dateTimeStr) {
        Date date = parse("yyyy-MM-dd HH:mm:ss", dateTimeStr);
        return date == null ? 0 : (int) (date.getTime() / 1000);
    }

    /**
     * "yyyyMMdd HH:mm:ss" to seconds; 0 when it does not parse.
     */
    public static int StringToLong5(String dateTimeStr) {
        Date date = parse("yyyyMMdd HH:mm:ss", dateTimeStr);
        return date == null ? 0 : (int) (date.getTime() / 1000);
    }

    /**
     * "yyyy-MM-dd" to a Date, or null when it does not parse.
     */
    public static Date stringTodata(String dateStr) {
        return parse("yyyy-MM-dd", dateStr);
    }

    public static String getToday() {
        return format("yyyy-MM-dd", new Date());
    }

    public static String getTomorrow() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        return format("yyyy-MM-dd", c.getTime());
    }

    /**
     * The day before a "yyyy-MM-dd" date; the day before today when the date does not parse.
     */
    public static String getYestaday(String dateStr) {
        Calendar c = Calendar.getInstance();
        Date date = parse("yyyy-MM-dd", dateStr);
        if (date != null) {
            c.setTime(date);
        }
        // When the date does not parse, the calendar still holds now.
        c.add(Calendar.DAY_OF_MONTH, -1);
        return format("yyyy-MM-dd", c.getTime());
    }

    /**
     * Tomorrow's local midnight in seconds.
     */
    public static long getLongTomorrow() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    public static String getFileNameCurrentDate() {
        return format("yyyyMMddHHmmss", new Date());
    }

    /**
     * "HH:mm:ss" of a time in seconds.
     */
    public static String getHHMMSS(long seconds) {
        return format("HH:mm:ss", new Date(seconds * 1000L));
    }

    /**
     * "HH:mm" of a record's start time in seconds.
     */
    public static String videoStartTime(long beginTime) {
        return format("HH:mm", new Date(beginTime * 1000L));
    }

    /**
     * "HH:mm-HH:mm" of a record's start and end times in seconds.
     */
    public static String longTostring(long beginTime, long endTime) {
        return videoStartTime(beginTime) + "-" + videoStartTime(endTime);
    }

    /**
     * Two digits, e.g. 5 gives "05".
     */
    public static String unitFormat(int value) {
        // Negative values are returned without padding.
        return value >= 0 && value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * "mm:ss" of a number of seconds, e.g. 75 gives "01:15".
     */
    public static String convertSecondsToMinuteAndSeconds(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Minutes are not capped at 60: 3725 gives "62:05".
        return unitFormat((int) (seconds / 60)) + ":" + unitFormat((int) (seconds % 60));
    }

    /**
     * "mm:ss" or "HH:mm:ss" (a plain number is taken as seconds) to seconds; 0 when unreadable.
     */
    public static int durationToSecond(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return 0;
        }
        int seconds = 0;
        try {
            for (String part : duration.trim().split(":")) {
                // Each part moves the earlier ones up by 60: "1:02:03" gives (1 * 60 + 2) * 60 + 3
                // = 3723, and "90" gives 90.
                seconds = seconds * 60 + Integer.parseInt(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }

    /**
     * Age on a day from a birthday, both "yyyy-MM-dd", as "N岁N个月" (or "N个月N天", "N天" for a
     * young baby). Empty when either date does not parse or the day is before the birthday.
     */
    public static String brithdaytime(String birthday, String day) {
        Date birth = parse("yyyy-MM-dd", birthday);
        Date to = parse("yyyy-MM-dd", day);
        if (birth == null || to == null || to.before(birth)) {
            return "";
        }
        Calendar b = Calendar.getInstance();
        b.setTime(birth);
        Calendar t = Calendar.getInstance();
        t.setTime(to);
        int years = t.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        int months = t.get(Calendar.MONTH) - b.get(Calendar.MONTH);
        int days = t.get(Calendar.DAY_OF_MONTH) - b.get(Calendar.DAY_OF_MONTH);
        // Borrows a month: with birth day 25 and end day 10, days is -15. The month before the end
        // date has, say, 30 days, so the result is 15 days and one month fewer.
        if (days < 0) {
            months--;
            Calendar prev = (Calendar) t.clone();
            prev.add(Calendar.MONTH, -1);
            days += prev.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        // Borrows a year the same way; 12 is added so months stays 0 to 11.
        if (months < 0) {
            years--;
            months += 12;
        }
        // From one year on the days are left out; months appear only when above 0.
        if (years > 0) {
            return years + "岁" + (months > 0 ? months + "个月" : "");
        }
        if (months > 0) {
            return months + "个月" + (days > 0 ? days + "天" : "");
        }
        return days + "天";
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        // Compares year and day of year in the local time zone.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Time in seconds as "HH:mm" today, "昨天 HH:mm" yesterday, else "yyyy-MM-dd HH:mm".
     */
    public static String formatDateOnlyYesterday(long seconds) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(seconds * 1000L);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // add rolls over month and year ends, so the first of a month gives the last day of the
        // month before.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (isSameDay(time, today)) {
            return format("HH:mm", time.getTime());
        }
        if (isSameDay(time, yesterday)) {
            return "昨天 " + format("HH:mm", time.getTime());
        }
        return format("yyyy-MM-dd HH:mm", time.getTime());
    }

    /**
     * Day heading of an alarm message time in seconds: "今天", "昨天" or "yyyy-MM-dd".
     */
    public static String formatAlarmMessageToDate(long seconds) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(seconds * 1000L);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (isSameDay(time, today)) {
            return "今天";
        }
        if (isSameDay(time, yesterday)) {
            return "昨天";
        }
        return format("yyyy-MM-dd", time.getTime());
    }

    // ---------------------------------------------------------------- storage paths

    /**
     * The app's folder on external storage, e.g. /sdcard/com.lorreno.x.robot.phone
     */
    private static File getRootDir(String packageName) {
        return new File(Environment.getExternalStorageDirectory(), packageName);
    }

    private static File makeDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * More than 30 MB free on mounted external storage.
     */
    public static boolean checkSDCard() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Block count and size are ints; the casts make the multiplication a long so large cards
        // do not overflow.
        long available = (long) sf.getAvailableBlocks() * (long) sf.getBlockSize();
        return available > 30L * 1024 * 1024;
    }

    /**
     * New picture path "<app folder>/<type>/<name>_<yyyyMMddHHmmss>.jpg"; an empty type puts it in
     * the app folder itself. The folder is created.
     */
    public static String getCapturePath(Context context, String type, String name) {
        return capturePath(context.getPackageName(), type, name);
    }

    /**
     * Same as the Context form; mode 0 is a snapshot ("Capture"), any other mode a device cover
     * ("Cover").
     */
    public static String getCapturePath(String packageName, int mode, String pictureName) {
        return capturePath(packageName, mode == 0 ? "Capture" : "Cover", pictureName);
    }

    private static String capturePath(String packageName, String type, String name) {
        File dir = getRootDir(packageName);
        if (!TextUtils.isEmpty(type)) {
            dir = new File(dir, type);
        }
        makeDir(dir);
        // The time stamp has one-second resolution; two captures of the same name within a second
        // get the same path.
        return new File(dir, name + "_" + getFileNameCurrentDate() + ".jpg").getAbsolutePath();
    }

    /**
     * Folder for recordings of the given type, created if missing.
     */
    public static String getRecordPath(Context context, String type) {
        return makeDir(new File(getRootDir(context.getPackageName()), type)).getAbsolutePath();
    }

    /**
     * The camera folder of the phone's gallery, created if missing.
     */
    public static String getRecordPathInGallery() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return makeDir(new File(dcim, "Camera")).getAbsolutePath();
    }

    public static String getImageStorePath(Context context) {
        return makeDir(new File(getRootDir(context.getPackageName()), "Image")).getAbsolutePath();
    }

    public static String getVideoStorePath(Context context) {
        return makeDir(new File(getRootDir(context.getPackageName()), "Video")).getAbsolutePath();
    }

    /**
     * New file path for a saved medium: type 1 a picture (.jpg) in the image store, type 16 a
     * video (.mp4) in the video store.
     */
    public static String getMediaFileSavePath(Context context, int type) {
        // Every type other than 16 is saved as a picture.
        if (type == 16) {
            return getVideoStorePath(context) + File.separator + getFileNameCurrentDate() + ".mp4";
        }
        return getImageStorePath(context) + File.separator + getFileNameCurrentDate() + ".jpg";
    }

    private static List<String> listFiles(File dir, String suffix) {
        List<String> list = new ArrayList<String>();
        File[] files = dir.listFiles();
        if (files == null) {
            return list;
        }
        // Newest first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                // Reversed arguments sort the newest first.
                return Long.compare(rhs.lastModified(), lhs.lastModified());
            }
        });
        for (File file : files) {
            // The name is lowercased before the check, so the suffix must be given in lower case;
            // "A.JPG" matches ".jpg".
            if (file.isFile() && file.getName().toLowerCase(Locale.US).endsWith(suffix)) {
                list.add(file.getAbsolutePath());
            }
        }
        return list;
    }

    public static List<String> getAllCaptureFile(Context context) {
        return listFiles(new File(getRootDir(context.getPackageName()), "Capture"), ".jpg");
    }

    public static List<String> getAllCoverFile(Context context) {
        return listFiles(new File(getRootDir(context.getPackageName()), "Cover"), ".jpg");
    }

    public static List<String> getAllVideoFile(Context context) {
        return listFiles(new File(getRootDir(context.getPackageName()), "Record"), ".mp4");
    }

    public static long getDirSize(File dir) {
        long size = 0;
        if (dir != null && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Adds up subfolders recursively.
                    size += file.isDirectory() ? getDirSize(file) : file.length();
                }
            }
        }
        return size;
    }

    /**
     * e.g. 512 gives "512B", 1536 gives "1.50KB", 3 * 1024 * 1024 gives "3.00MB".
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    // ---------------------------------------------------------------- gallery

    /**
     * Adds a picture file to the phone's gallery.
     */
    public static void saveImageToGallery(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path},
                new String[]{"image/jpeg"}, null);
    }

    public interface OnSaveVideoCompletedListener {
        void onSaveCompleted(String path);

        /** The video could not be added to the gallery. */
        void onSaveFailed();
    }

    public static void saveVideoToGallery(Context context, String path) {
        saveVideoToGallery(context, path, null);
    }

    /**
     * Adds a video file to the phone's gallery and reports the path once the entry exists.
     */
    public static void saveVideoToGallery(Context context, String path, final OnSaveVideoCompletedListener listener) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // The DATA column holds a file path and is only set before Android 10. From Android 10 on,
        // the bytes are copied into the new gallery entry below.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.DATA, path);
        }
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // From Android 10 on the gallery may not point at the file; it keeps its own copy.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                OutputStream out = context.getContentResolver().openOutputStream(uri);
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                // read returns -1 at the end, which also ends this loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onSaveFailed();
            }
            return;
        }
        // Asks the media scanner to pick up the file too.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        if (listener != null) {
            listener.onSaveCompleted(path);
        }
    }

    // ---------------------------------------------------------------- pictures and videos

    public static Bitmap getLocalBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A picture file decoded at a reduced size (at most about 1280 px on the longer side).
     */
    public static Bitmap getimage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // The sample stays a power of two because the decoder rounds inSampleSize down to one. A
        // 4000 px side gives 2000 at 2, still over 1280, then 1000 at 4. When the bounds cannot be
        // read the size is -1 and the sample stays 1.
        while (longer / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Picture from a URL (http, https or file), or null when it cannot be read.
     */
    public static Bitmap loadImage(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        InputStream in = null;
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
                in = conn.getInputStream();
            } else {
                in = new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri);
            }
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * The bitmap scaled down so its longer side is at most maxSize; smaller ones are returned as
     * they are.
     */
    public static Bitmap createThumb(Bitmap bitmap, float maxSize) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The scale comes from the longer side: 2000 x 1000 with maxSize 500 gives 0.25 and 500 x
        // 250. The floor of 1 keeps a very thin side from becoming 0.
        float scale = maxSize / Math.max(w, h);
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
    }

    /**
     * Writes the bitmap as JPEG to the path, creating its folder; false when there is nothing to
     * write or writing fails.
     */
    public static boolean saveBitmapToSDCard(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            makeDir(file.getParentFile());
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100; false from compress is passed on to the caller.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * JPEG bytes of the bitmap; an empty array for null.
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * The whole content of a file; an empty array when it cannot be read.
     */
    public static byte[] File2byte(String path) {
        if (TextUtils.isEmpty(path)) {
            return new byte[0];
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                baos.write(buffer, 0, n);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * A picture file reduced (getimage) and compressed to JPEG bytes, for uploading.
     */
    public static byte[] getBytes(String path) {
        Bitmap bitmap = getimage(path);
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 80 keeps the upload smaller than the lossless 100 used when saving.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return baos.toByteArray();
    }

    public static Bitmap getVideoThumbnail(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return ThumbnailUtils.createVideoThumbnail(path.startsWith("file://") ? path.substring(7) : path,
                MediaStore.Images.Thumbnails.MINI_KIND);
    }

    private static String metadata(String path, int key) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path.startsWith("file://") ? path.substring(7) : path);
            return retriever.extractMetadata(key);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Released in finally so native resources are freed even when setDataSource
                // throws.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Length of a video in milliseconds; 0 when it cannot be read.
     */
    public static long getDurationOfVideo(String path) {
        String duration = metadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Length of a video in whole seconds.
     */
    public static int getVideoLength(String path) {
        return (int) (getDurationOfVideo(path) / 1000);
    }

    /**
     * Width (x) and height (y) of a video, 0 when they cannot be read.
     */
    public static Point getVideoSize(String path) {
        Point point = new Point(0, 0);
        try {
            String w = metadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = metadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (w != null && h != null) {
                point.set(Integer.parseInt(w), Integer.parseInt(h));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return point;
    }

    /**
     * Whether the image loader's disk cache already holds the picture of this URL.
     */
    public static boolean hasCachePhotoOfUrl(String url) {
        // Without the init check, getDiskCache would be called on a loader that has no
        // configuration.
        if (TextUtils.isEmpty(url) || !ImageLoader.getInstance().isInited()) {
            return false;
        }
        File file = ImageLoader.getInstance().getDiskCache().get(url);
        return file != null && file.exists();
    }

    /**
     * Downloads a picture to the path and runs it through the decoder, which decrypts a device's
     * encrypted picture; the decoded picture ends up at the path.
     */
    public static void save(String uri, String path, FileImageDecoder decode) throws IOException {
        File target = new File(path);
        if (target.getParentFile() != null) {
            makeDir(target.getParentFile());
        }
        // Downloads to a side file so a failed download leaves the existing target as it was.
        File download = new File(path + ".download");
        InputStream in = null;
        OutputStream out = null;
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
                in = conn.getInputStream();
            } else {
                in = new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri);
            }
            out = new FileOutputStream(download);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        // The decoder may hand back the downloaded file itself or a new one; either is then
        // renamed onto the target.
        File decoded = decode == null ? download : decode.fileImageDecode(download);
        // The old target is deleted first because renameTo can fail when the destination exists.
        if (target.exists()) {
            target.delete();
        }
        if (!decoded.renameTo(target)) {
            throw new IOException("cannot move " + decoded + " to " + target);
        }
        // Only left over when the decoder produced another file; if the download itself was
        // renamed it is gone already.
        if (download.exists()) {
            download.delete();
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
