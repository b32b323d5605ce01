// Stand-in for the Ximalaya open SDK: key/value store on one SharedPreferences file.
package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static final String FILE_NAME = "ximalaya_opensdk";
    private static SharedPreferencesUtil sInstance;
    private final SharedPreferences mPreferences;

    private SharedPreferencesUtil(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedPreferencesUtil(context);
        }
        return sInstance;
    }

    public void saveString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    /** Null when unset. */
    public String getString(String key) {
        return mPreferences.getString(key, null);
    }

    public void saveInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void removeByKey(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
