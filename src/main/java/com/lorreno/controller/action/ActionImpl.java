/*
 * Concrete action that stores metadata fields and delegates argument, result and error data to
 * three separate objects taken from their own pools. Put methods create the backing object on
 * first use, while most get methods return a default when it is absent without creating it.
 * ActionBuilder fills an instance through the package-private setters, and Recycler resets every
 * field before pooling it for Creator to hand out again.
 */
package com.lorreno.controller.action;

import android.os.Bundle;
import android.os.Parcelable;

import com.lorreno.controller.CachePool;
import com.lorreno.controller.DefaultCachePool;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

class ActionImpl extends AbstractAction {
    /**
     * Static, so every ActionImpl created or recycled goes through this one pool.
     */
    private static final int MAX_POOL_SIZE = 50;
    private static final CachePool<ActionImpl> mCachePool = new DefaultCachePool<ActionImpl>(ActionImpl.class, MAX_POOL_SIZE);
    private long mId;
    private String mName;
    /**
     * Null until a category is added or a set is handed in; getCategories can then return null.
     */
    private HashSet<String> mCategories;
    private int mActionId;
    private ActionParam mActionParam;
    private ActionResult mResult;
    private ActionError mActionError;
    private String mActionName;

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public void setId(long id) {
        mId = id;
    }

    /**
     * The set is created on first add and values are interned; a null category throws on intern.
     */
    @Override
    public void addCategory(String category) {
        if (mCategories == null) {
            mCategories = new HashSet<String>();
        }
        mCategories.add(category.intern());
    }

    /**
     * Returns false instead of failing when no category was ever added.
     */
    @Override
    public boolean hasCategory(String category) {
        return mCategories != null && mCategories.contains(category);
    }

    /**
     * Returns the live set, not a copy, or null when none exists.
     */
    @Override
    public Set<String> getCategories() {
        return mCategories;
    }

    @Override
    public void setActionId(int actionId) {
        mActionId = actionId;
    }

    @Override
    public int getActionId() {
        return mActionId;
    }

    @Override
    public String getActionName() {
        return mActionName;
    }

    @Override
    public void setActionName(String actionName) {
        mActionName = actionName;
    }

    /**
     * These setters store the given object itself; ActionBuilder.init passes its own and then
     * forgets them in reset.
     */
    void setActionParam(ActionParam param) {
        mActionParam = param;
    }

    void setActionResult(ActionResult result) {
        mResult = result;
    }

    void setActionError(ActionError actionError) {
        mActionError = actionError;
    }

    /**
     * Replaces any categories already added, including one added via addCategory.
     */
    void setCategories(HashSet<String> categories) {
        mCategories = categories;
    }


    /**
     * Lazy creators used only by the write paths and by getResult() and getErrorCode().
     */
    private ActionParam getActionParam() {
        if (mActionParam == null) {
            mActionParam = ActionParam.Creator.createActionParam();
        }
        return mActionParam;
    }

    private ActionResult getActionResult() {
        if (mResult == null) {
            mResult = ActionResult.Creator.createResult();
        }
        return mResult;
    }

    private ActionError getActionError() {
        if (mActionError == null) {
            mActionError = ActionError.Creator.createActionError();
        }
        return mActionError;
    }

    @Override
    public Object getArg(int index) {
        return mActionParam == null ? null : mActionParam.getArg(index);
    }

    /**
     * Unchecked cast: clz is not used to verify the type, so a mismatch shows up where the value
     * is used.
     */
    @Override
    public <T> T getArg(int index, Class<T> clz) {
        return mActionParam == null ? null : mActionParam.getArg(index, clz);
    }

    /**
     * Returns "" only when no param object exists; with one present, an empty slot comes back as
     * null from ActionParam.
     */
    @Override
    public String getStringArg(int index) {
        return mActionParam == null ? "" : mActionParam.getStringArg(index);
    }

    @Override
    public int getIntArg(int index) {
        // ActionParam itself returns 0 for an empty or out-of-range slot, so this never throws for
        // missing data.
        return mActionParam == null ? 0 : mActionParam.getIntArg(index);
    }

    @Override
    public boolean getBooleanArg(int index) {
        // False only for a missing param object; with one present, an empty slot throws
        // NullPointerException while unboxing.
        return mActionParam != null && mActionParam.getBooleanArg(index);
    }

    @Override
    public long getLongArg(int index) {
        // Same as the boolean case: a null slot fails to unbox, unlike getIntArg.
        return mActionParam == null ? 0 : mActionParam.getLongArg(index);
    }

    @Override
    public double getDoubleArg(int index) {
        return mActionParam == null ? 0.0 : mActionParam.getDoubleArg(index);
    }

    @Override
    public float getFloatArg(int index) {
        return mActionParam == null ? 0.0f : mActionParam.getFloatArg(index);
    }

    @Override
    public Parcelable getParcelableArg(int index) {
        return mActionParam == null ? null : mActionParam.getParcelableArg(index);
    }

    @Override
    public Serializable getSerializableArg(int index) {
        return mActionParam == null ? null : mActionParam.getSerializableArg(index);
    }

    @Override
    public short getShortArg(String key) {
        // Keyed reads guard only against a missing param object; the lookup itself is
        // DataBundle's.
        return mActionParam == null ? 0 : mActionParam.getShort(key);
    }

    @Override
    public int getIntArg(String key) {
        return mActionParam == null ? 0 : mActionParam.getInt(key);
    }

    @Override
    public boolean getBooleanArg(String key) {
        return mActionParam != null && mActionParam.getBoolean(key);
    }

    @Override
    public long getLongArg(String key) {
        return mActionParam == null ? 0 : mActionParam.getLong(key);
    }

    @Override
    public double getDoubleArg(String key) {
        return mActionParam == null ? 0.0 : mActionParam.getDouble(key);
    }

    @Override
    public float getFloatArg(String key) {
        return mActionParam == null ? 0.0f : mActionParam.getFloat(key);
    }

    @Override
    public Parcelable getParcelableArg(String key) {
        return mActionParam == null ? null : mActionParam.getParcelable(key);
    }

    @Override
    public Serializable getSerializableArg(String key) {
        return mActionParam == null ? null : mActionParam.getSerializable(key);
    }

    @Override
    public String getStringArg(String key) {
        return mActionParam == null ? "" : mActionParam.getString(key);
    }

    @Override
    public <T> T getResult(Class<T> clz) {
        return mResult == null ? null : mResult.getResult(clz);
    }

    /**
     * Unlike the keyed form below, a missing result object gives null here, not "".
     */
    @Override
    public String getStringResult() {
        return mResult == null ? null : mResult.getStringResult();
    }

    @Override
    public String getStringResult(String key) {
        // Returns "" only without a result object; otherwise the keyed lookup is DataBundle's.
        return mResult == null ? "" : mResult.getString(key);
    }

    @Override
    public int getIntResult() {
        // A result object whose stored value is null throws NullPointerException on unboxing; only
        // a missing object yields 0.
        return mResult == null ? 0 : mResult.getIntResult();
    }

    @Override
    public boolean getBooleanResult() {
        return mResult != null && mResult.getBooleanResult();
    }

    @Override
    public long getLongResult() {
        return mResult == null ? 0 : mResult.getLongResult();
    }

    @Override
    public short getShortResult(String key) {
        return mResult == null ? 0 : mResult.getShort(key);
    }

    @Override
    public int getIntResult(String key) {
        return mResult == null ? 0 : mResult.getInt(key);
    }

    @Override
    public boolean getBooleanResult(String key) {
        return mResult != null && mResult.getBoolean(key);
    }

    @Override
    public long getLongResult(String key) {
        return mResult == null ? 0 : mResult.getLong(key);
    }

    @Override
    public Parcelable getParcelableResult(String key) {
        return mResult == null ? null : mResult.getParcelable(key);
    }

    @Override
    public Serializable getSerializableResult(String key) {
        return mResult == null ? null : mResult.getSerializable(key);
    }

    /**
     * Creates the param object on first write; see ActionParam.setArgs for how the ten slots are
     * filled.
     */
    @Override
    public void putArgs(Object... args) {
        getActionParam().setArgs(args);
    }

    @Override
    public void putExtrasArg(Bundle extras) {
        getActionParam().setExtras(extras);
    }

    @Override
    public void putStringArg(String key, String arg) {
        getActionParam().putString(key, arg);
    }

    @Override
    public void putIntArg(String key, int arg) {
        getActionParam().putInt(key, arg);
    }

    @Override
    public void putBooleanArg(String key, boolean arg) {
        getActionParam().putBoolean(key, arg);
    }

    @Override
    public void putLongArg(String key, long arg) {
        getActionParam().putLong(key, arg);
    }

    @Override
    public void putDoubleArg(String key, double arg) {
        getActionParam().putDouble(key, arg);
    }

    @Override
    public void putFloatArg(String key, float arg) {
        getActionParam().putFloat(key, arg);
    }

    @Override
    public void putParcelableArg(String key, Parcelable arg) {
        getActionParam().putParcelable(key, arg);
    }

    @Override
    public void putSerializableArg(String key, Serializable arg) {
        getActionParam().putSerializable(key, arg);
    }

    /**
     * Writes the unkeyed result; keyed put methods write to the same result object, so both can
     * coexist.
     */
    @Override
    public void setResult(Object result) {
        getActionResult().setResult(result);
    }

    @Override
    public void putExtrasResult(Bundle extras) {
        getActionResult().setExtras(extras);
    }

    @Override
    public void putStringResult(String key, String result) {
        getActionResult().putString(key, result);
    }

    @Override
    public void putIntResult(String key, int result) {
        getActionResult().putInt(key, result);
    }

    @Override
    public void putBooleanResult(String key, boolean result) {
        getActionResult().putBoolean(key, result);
    }

    @Override
    public void putLongResult(String key, long result) {
        getActionResult().putLong(key, result);
    }

    @Override
    public void putDoubleResult(String key, double result) {
        getActionResult().putDouble(key, result);
    }

    @Override
    public void putFloatResult(String key, float result) {
        getActionResult().putFloat(key, result);
    }

    @Override
    public void putParcelableResult(String key, Parcelable result) {
        getActionResult().putParcelable(key, result);
    }

    @Override
    public void putSerializableResult(String key, Serializable result) {
        getActionResult().putSerializable(key, result);
    }

    @Override
    public Object getResult() {
        // Unlike the other getters, this creates an empty result object when none exists, so it
        // returns null but leaves mResult set.
        return getActionResult().getResult();
    }

    @Override
    public void setErrorCode(int errorCode) {
        // Lazily creates the error object, which is what makes hasError turn true.
        getActionError().setErrorCode(errorCode);
    }

    @Override
    public int getErrorCode() {
        // Also creates the error object, so reading the code alone makes hasError return true,
        // with code 0.
        return getActionError().getErrorCode();
    }

    @Override
    public boolean hasError() {
        // Tests only whether an error object exists, not whether its code is non-zero;
        // setErrorCode(0) still counts.
        return mActionError != null;
    }

    public static class Creator {
        public static ActionImpl createAction() {
            ActionImpl action = mCachePool.obtain();
            // obtain may return null, in which case a new instance is made.
            if (action == null) {
                action = new ActionImpl();
            }

            return action;
        }
    }

    /**
     * Puts an action back into the pool; its fields are cleared first.
     */
    public static class Recycler {

        public static void recycle(ActionImpl action) {
            // Values match those of a new instance, so ActionBuilder.init's rules for skipping 0
            // and empty names apply the same to reused actions.
            action.mId = 0;
            action.mName = null;
            action.mCategories = null;
            action.mActionId = 0;
            action.mActionParam = null;
            action.mResult = null;
            action.mActionError = null;
            action.mActionName = null;
            mCachePool.recycle(action);
        }

    }
}
