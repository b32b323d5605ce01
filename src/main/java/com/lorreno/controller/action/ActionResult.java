/*
 * Holds one unkeyed result beside the keyed values inherited from DataBundle, pooled through
 * Creator. The typed getters cast the stored object directly, so a result of another type throws
 * ClassCastException and a null result throws NullPointerException in the int, boolean, long and
 * short getters.
 */
package com.lorreno.controller.action;

import com.lorreno.controller.CachePool;
import com.lorreno.controller.DefaultCachePool;

public class ActionResult extends DataBundle {
    private static final int MAX_POOL_SIZE = 50;
    private static final CachePool<ActionResult> mCachePool = new DefaultCachePool<ActionResult>(ActionResult.class, MAX_POOL_SIZE);
    private Object mResult;

    public void setResult(Object result) {
        mResult = result;
    }

    public String getStringResult() {
        return (String) mResult;
    }

    public int getIntResult() {
        return (Integer) mResult;
    }

    public boolean getBooleanResult() {
        return (Boolean) mResult;
    }

    public long getLongResult() {
        return (Long) mResult;
    }

    public short getShortResult() {
        return (Short) mResult;
    }

    /**
     * clz only fixes the return type; the cast is unchecked, so a mismatch surfaces where the
     * caller uses the value.
     */
    public <T> T getResult(Class<T> clz) {
        return (T) mResult;
    }

    public Object getResult() {
        return mResult;
    }

    public static class Creator {

        public static ActionResult createResult() {
            ActionResult result = mCachePool.obtain();
            if (result == null) {
                result = new ActionResult();
            }

            return result;
        }
    }
}
