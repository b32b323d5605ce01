/*
 * Holds one integer error code; instances come from a shared pool sized by MAX_POOL_SIZE, with a
 * new one built when the pool has none.
 */
package com.lorreno.controller.action;

import com.lorreno.controller.CachePool;
import com.lorreno.controller.DefaultCachePool;

public class ActionError {
    private static final int MAX_POOL_SIZE = 50;
    private static final CachePool<ActionError> mCachePool = new DefaultCachePool<ActionError>(ActionError.class, MAX_POOL_SIZE);
    private int mErrorCode;


    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public static class Creator {

        public static ActionError createActionError() {
            ActionError actionError = mCachePool.obtain();
            // obtain may return null, and a new instance is made then.
            if (actionError == null) {
                actionError = new ActionError();
            }
            return actionError;
        }
    }
}
