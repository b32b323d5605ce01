package com.lorreno.controller.action;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Read and write access to an action's args, results and error. Positional args are read by index
 * 0 to 9; keyed values come from the bundle.
 */
public interface ActionData {

    /**
     * 获取指定位置的参数数据
     *
     * @param index 下标位置
     * @return 参数数据，如果不存在，返回null
     */
    public Object getArg(int index);

    /**
     * 获取指定位置的参数数据，并进行强制转型
     *
     * @param index 下标位置
     * @param clz   强制转型的目标类型
     * @param <T>   强制转型的目标类型
     * @return 参数数据，如果不存在，返回null，有可能引发{@link ClassCastException}异常
     */
    public <T> T getArg(int index, Class<T> clz);

    /**
     * 获取指定位置的参数数据
     *
     * @param index 下标位置
     * @return 参数数据，如果不存在，默认返回空字符串""
     */
    public String getStringArg(int index);

    /**
     * 获取指定位置的参数数据
     *
     * @param index 下标位置
     * @return 参数数据，如果不存在，默认返回0
     */
    public int getIntArg(int index);

    /**
     * 获取指定位置的参数数据
     *
     * @param index 下标位置
     * @return 参数数据，如果不存在，默认返回false
     */
    public boolean getBooleanArg(int index);

    /**
     * 获取指定位置的参数数据
     *
     * @param index 下标位置
     * @return 参数数据，如果不存在，默认返回0
     */
    public long getLongArg(int index);

    /**
     * 获取指定位置的参数数据
     *
     * @param index 下标位置
     * @return 参数数据，如果不存在，默认返回0.0
     */
    public double getDoubleArg(int index);

    /**
     * 获取指定位置的参数数据
     *
     * @param index 下标位置
     * @return 参数数据，如果不存在，默认返回0.0
     */
    public float getFloatArg(int index);

    /**
     * 获取指定位置的参数数据
     *
     * @param index 下标位置
     * @return 参数数据，如果不存在，默认返回null
     */
    public Parcelable getParcelableArg(int index);

    /**
     * 获取指定位置的参数数据
     *
     * @param index 下标位置
     * @return 参数数据，如果不存在，默认返回null
     */
    public Serializable getSerializableArg(int index);

    /**
     * 根据key值获取short类型参数数据
     *
     * @param key 键
     * @return 返回的参数数据，若找不到key值对应的参数，或者无法强制转型，返回默认值(short类型的默认值)
     */
    public short getShortArg(String key);

    /**
     * 根据key值获取int类型参数数据
     *
     * @param key 键
     * @return 返回的参数数据，若找不到key值对应的参数，或者无法强制转型，返回默认值(int类型的默认值)
     */
    public int getIntArg(String key);

    /**
     * 根据key值获取boolean类型参数数据
     *
     * @param key 键
     * @return 返回的参数数据，若找不到key值对应的参数，或者无法强制转型，返回默认值(boolean类型的默认值)
     */
    public boolean getBooleanArg(String key);

    /**
     * 根据key值获取long类型参数数据
     *
     * @param key 键
     * @return 返回的参数数据，若找不到key值对应的参数，或者无法强制转型，返回默认值(long类型的默认值)
     */
    public long getLongArg(String key);

    /**
     * 根据key值获取double类型参数数据
     *
     * @param key 键
     * @return 返回的参数数据，若找不到key值对应的参数，或者无法强制转型，返回默认值(double类型的默认值)
     */
    public double getDoubleArg(String key);

    /**
     * 根据key值获取float类型参数数据
     *
     * @param key 键
     * @return 返回的参数数据，若找不到key值对应的参数，或者无法强制转型，返回默认值(float类型的默认值)
     */
    public float getFloatArg(String key);

    /**
     * 根据key值获取Parcelable类型参数数据
     *
     * @param key 键
     * @return 返回的参数数据，若找不到key值对应的参数，或者无法强制转型，返回默认值(Parcelable类型的默认值)
     */
    public Parcelable getParcelableArg(String key);

    /**
     * 根据key值获取Serializable类型参数数据
     *
     * @param key 键
     * @return 返回的参数数据，若找不到key值对应的参数，或者无法强制转型，返回默认值(Serializable类型的默认值)
     */
    public Serializable getSerializableArg(String key);


    /**
     * 根据key值获取String类型参数数据
     *
     * @param key 键
     * @return 返回的参数数据，若找不到key值对应的参数，或者无法强制转型，返回默认值(String类型的默认值)
     */
    public String getStringArg(String key);

    /**
     * 根据类型来获取Action执行的结果
     *
     * @return 返回的执行结果
     */
    public <T> T getResult(Class<T> clz);

    /**
     * 获取Action执行的结果
     *
     * @return 返回的执行结果
     */
    public Object getResult();

    /**
     * 获取String类型的结果对象
     *
     * @return String类型的结果对象
     */
    public String getStringResult();

    /**
     * 根据key值获取String类型的结果对象
     *
     * @param key 结果对应的key值
     * @return String类型的结果对象
     */
    public String getStringResult(String key);

    /**
     * 获取int类型结果
     *
     * @return int类型结果
     */
    public int getIntResult();

    /**
     * 获取boolean类型结果
     *
     * @return boolean类型结果
     */
    public boolean getBooleanResult();

    /**
     * 获取long类型结果
     *
     * @return long类型结果
     */
    public long getLongResult();

    /**
     * 根据key值获取short类型结果对象
     *
     * @param key 结果对应的key值
     * @return short类型结果对象
     */
    public short getShortResult(String key);

    /**
     * 根据key值获取int类型结果对象
     *
     * @param key 结果对应的key值
     * @return int类型结果对象
     */
    public int getIntResult(String key);


    /**
     * 根据key值获取boolean类型结果对象
     *
     * @param key 结果对应的key值
     * @return boolean类型结果对象
     */
    public boolean getBooleanResult(String key);

    /**
     * 根据key值获取long类型结果对象
     *
     * @param key 结果对应的key值
     * @return long类型结果对象
     */
    public long getLongResult(String key);

    /**
     * 根据key值获取Parcelable类型结果对象
     *
     * @param key 结果对应的key值
     * @return Parcelable类型结果对象
     */
    public Parcelable getParcelableResult(String key);


    /**
     * 根据key值获取Serializable类型结果对象
     *
     * @param key 结果对应的key值
     * @return Serializable类型结果对象
     */
    public Serializable getSerializableResult(String key);

    /**
     * Writes a positional arg slot for each value given, starting at index 0; values beyond the
     * tenth are dropped.
     */
    public void putArgs(Object... args);

    /**
     * Replaces the keyed arg extras with the given bundle.
     */
    public void putExtrasArg(Bundle extras);

    /**
     * Keyed puts create the param holder on first use.
     */
    public void putStringArg(String key, String arg);

    public void putIntArg(String key, int arg);

    public void putBooleanArg(String key, boolean arg);

    public void putLongArg(String key, long arg);

    public void putDoubleArg(String key, double arg);

    public void putFloatArg(String key, float arg);

    public void putParcelableArg(String key, Parcelable arg);

    public void putSerializableArg(String key, Serializable arg);

    /**
     * 设置Action执行的结果
     *
     * @param result 执行的结果
     */
    public void setResult(Object result);

    /**
     * Replaces the keyed result extras with the given bundle.
     */
    public void putExtrasResult(Bundle extras);

    /**
     * Keyed result puts create the result holder on first use.
     */
    public void putStringResult(String key, String result);

    public void putIntResult(String key, int result);

    public void putBooleanResult(String key, boolean result);

    public void putLongResult(String key, long result);

    public void putDoubleResult(String key, double result);

    public void putFloatResult(String key, float result);

    public void putParcelableResult(String key, Parcelable result);

    public void putSerializableResult(String key, Serializable result);

    /**
     * 设置错误码
     *
     * @param errorCode 错误码
     */
    public void setErrorCode(int errorCode);

    /**
     * 获得错误码
     *
     * @return 错误码
     */
    public int getErrorCode();

    /**
     * 是否出现错误
     *
     * @return 一旦有错误，此行为返回true，否则返回false；
     */
    public boolean hasError();

}
