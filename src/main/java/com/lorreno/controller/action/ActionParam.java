package com.lorreno.controller.action;

import android.os.Parcelable;

import com.lorreno.controller.CachePool;
import com.lorreno.controller.DefaultCachePool;

import java.io.Serializable;

/**
 * Positional args in a fixed array of ten, plus keyed values from DataBundle. Instances are pooled
 * up to 50.
 */
public class ActionParam extends DataBundle {
    private static final int MAX_ARG_COUNT = 10;
    private static final int MAX_POOL_SIZE = 50;
    private static final CachePool<ActionParam> mCachePool = new DefaultCachePool<ActionParam>(ActionParam.class, MAX_POOL_SIZE);
    private Object[] mArgs;


    public void setArgs(Object... args) {
        if (mArgs == null) {
            // Allocated once; a reused instance has its slots beyond the new args cleared below.
            mArgs = new Object[MAX_ARG_COUNT];
        }
        // Example: 12 args fill slots 0 to 9 and the last two are dropped; 3 args fill slots 0 to 2
        // and slots 3 to 9 are set to null.
        for (int i = 0; i < MAX_ARG_COUNT; i++) {
            mArgs[i] = i < args.length ? args[i] : null;
        }
    }

    /**
     * 获取指定位置的参数数据
     *
     * @param index 下标位置
     * @return 参数数据，如果不存在，返回null
     */
    public Object getArg(int index) {
        // Out-of-range indexes return null instead of throwing.
        return mArgs != null && index >= 0 && index < MAX_ARG_COUNT ? mArgs[index] : null;
    }

    /**
     * 获取指定位置的参数数据，并进行强制转型
     *
     * @param index 下标位置
     * @param clz   强制转型的目标类型
     * @param <T>   强制转型的目标类型
     * @return 参数数据，如果不存在，返回null，有可能引发{@link ClassCastException}异常
     */
    public <T> T getArg(int index, Class<T> clz) {
        // The cast is unchecked, so a wrong type fails where the caller uses the value.
        return mArgs != null && index >= 0 && index < MAX_ARG_COUNT ? (T) mArgs[index] : null;
    }

    /**
     * 获取指定位置的参数数据
     *
     * @param index 下标位置
     * @return 参数数据，如果不存在，默认返回null
     */
    public String getStringArg(int index) {
        // A non-String value in the slot throws ClassCastException.
        return mArgs != null && index >= 0 && index < MAX_ARG_COUNT ? (String) mArgs[index] : null;
    }

    /**
     * 获取指定位置的参数数据
     *
     * @param index 下标位置
     * @return 参数数据，如果不存在，默认返回0
     */
    public int getIntArg(int index) {
        // 0 comes back for a missing array, a bad index or an empty slot.
        return mArgs != null && index >= 0 && index < MAX_ARG_COUNT && mArgs[index] != null ? (Integer) mArgs[index] : 0;
    }

    /**
     * 获取指定位置的参数数据
     *
     * @param index 下标位置
     * @return 参数数据，如果不存在，默认返回false
     */
    public boolean getBooleanArg(int index) {
        // Unboxing: a null or non-Boolean slot throws.
        return mArgs != null && index >= 0 && index < MAX_ARG_COUNT ? (boolean) mArgs[index] : false;
    }

    /**
     * 获取指定位置的参数数据
     *
     * @param index 下标位置
     * @return 参数数据，如果不存在，默认返回0
     */
    public long getLongArg(int index) {
        return mArgs != null && index >= 0 && index < MAX_ARG_COUNT ? (Long) mArgs[index] : 0L;
    }

    /**
     * 获取指定位置的参数数据
     *
     * @param index 下标位置
     * @return 参数数据，如果不存在，默认返回0.0
     */
    public double getDoubleArg(int index) {
        return mArgs != null && index >= 0 && index < MAX_ARG_COUNT ? (Double) mArgs[index] : 0.0;
    }

    /**
     * 获取指定位置的参数数据
     *
     * @param index 下标位置
     * @return 参数数据，如果不存在，默认返回0.0
     */
    public float getFloatArg(int index) {
        return mArgs != null && index >= 0 && index < MAX_ARG_COUNT ? (Float) mArgs[index] : 0.0F;
    }

    /**
     * 获取指定位置的参数数据
     *
     * @param index 下标位置
     * @return 参数数据，如果不存在，默认返回null
     */
    public Parcelable getParcelableArg(int index) {
        return mArgs != null && index >= 0 && index < MAX_ARG_COUNT ? (Parcelable) mArgs[index] : null;
    }

    /**
     * 获取指定位置的参数数据
     *
     * @param index 下标位置
     * @return 参数数据，如果不存在，默认返回null
     */
    public Serializable getSerializableArg(int index) {
        return mArgs != null && index >= 0 && index < MAX_ARG_COUNT ? (Serializable) mArgs[index] : null;
    }


    public static class Creator {
        /**
         * Reuses a pooled instance when one is available, then fills its slots from the args.
         */
        public static ActionParam createActionParamWithArgs(Object... args) {
            ActionParam actionParam = mCachePool.obtain();
            if (actionParam == null) {
                actionParam = new ActionParam();
            }
            actionParam.setArgs(args);
            return actionParam;
        }

        public static ActionParam createActionParam() {
            ActionParam actionParam = mCachePool.obtain();
            if (actionParam == null) {
                actionParam = new ActionParam();
            }
            return actionParam;
        }
    }

    public static class Recycler {
        public static void recycle(ActionParam actionParam) {
            actionParam.mArgs = null;
            actionParam.getData().clear();
            actionParam.setExtras(null);
            mCachePool.recycle(actionParam);
        }
    }
}
