package com.lorreno.x.robot.lc.bussinessrestapi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's settings store: one SharedPreferences file shared by every screen and module.
 * Missing keys read as "", false or 0. setData keeps a Serializable object (e.g. a list) as Base64
 * of its Java serialization, so getData gives back the same classes.
 */
public class PreferencesHelper {
    /**
     * Every instance reads and writes this one file, so keys must be unique across the whole app.
     */
    private static final String PREFERENCES_NAME = "lc_robot_preferences";

    private final SharedPreferences mPreferences;

    private PreferencesHelper(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper; the SharedPreferences behind it is the one the system keeps per file.
     */
    public static PreferencesHelper getInstance(Context context) {
        return new PreferencesHelper(context);
    }

    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public long getLong(String key) {
        return mPreferences.getLong(key, 0);
    }

    public void set(String key, String value) {
        // apply() writes to disk in the background; a read right after already sees the new value,
        // but the disk write may still be pending.
        mPreferences.edit().putString(key, value).apply();
    }

    public void set(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void set(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    /**
     * A value that is not Serializable throws an IOException, so nothing is stored and any older
     * value under the key stays. A null is written as a serialized null, so getData then returns
     * null, not defValue.
     */
    public void setData(String key, Object data) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(data);
            out.close();
            set(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the object stored by setData, or defValue when there is none or it cannot be read
     */
    public Object getData(String key, Object defValue) {
        String stored = mPreferences.getString(key, null);
        // An empty string, as set(key, "") leaves, also reads as absent.
        if (stored == null || stored.length() == 0) {
            return defValue;
        }
        try {
            // Base64.decode throws IllegalArgumentException on text that is not Base64, e.g. a
            // plain string stored under the same key with set.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            e.printStackTrace();
            return defValue;
        }
    }
}
