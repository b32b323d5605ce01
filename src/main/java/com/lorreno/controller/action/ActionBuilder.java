/*
 * Collects action fields across chained calls and turns them into a pooled action in build. Each
 * argument, result or error setter creates its backing object from its pool on first use, build
 * copies only the fields that were set onto a fresh or reused action, and then reset drops every
 * reference so the builder can start the next action. Param, result and error objects pass to the
 * action by reference, not as copies.
 */
package com.lorreno.controller.action;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashSet;

public class ActionBuilder {
    /**
     * Zero means unset: init skips it, so an id of 0 cannot be written and the action keeps its
     * own id.
     */
    private long mId = 0;
    private int mActionId = 0;
    private String mName;
    private ActionParam mActionParam;
    private HashSet<String> mCategories;
    private ActionResult mResult;
    private ActionError mActionError;
    private String mActionName;

    public ActionBuilder name(String name) {
        mName = name;
        return this;
    }

    public ActionBuilder id(long id) {
        mId = id;
        return this;
    }

    public ActionBuilder actionId(int actionId) {
        mActionId = actionId;
        return this;
    }

    public ActionBuilder actionName(String actionName) {
        mActionName = actionName;
        return this;
    }

    /**
     * Categories collect in a set, so repeating one stores it once.
     */
    public ActionBuilder category(String category) {
        getCategories().add(category);
        return this;
    }

    /**
     * Created lazily so a builder that only sets names never takes a param object from the pool.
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

    private HashSet<String> getCategories() {
        if (mCategories == null) {
            mCategories = new HashSet<>();
        }
        return mCategories;
    }

    public ActionBuilder errorCode(int errorCode) {
        getActionError().setErrorCode(errorCode);
        return this;
    }

    /**
     * Replaces all ten positional slots: passing 3 values leaves slots 3 to 9 null, and an 11th
     * value is dropped.
     */
    public ActionBuilder args(Object... args) {
        getActionParam().setArgs(args);
        return this;
    }

    public ActionBuilder extrasArg(Bundle extras) {
        getActionParam().setExtras(extras);
        return this;
    }

    public ActionBuilder stringArg(String key, String arg) {
        getActionParam().putString(key, arg);
        return this;
    }

    public ActionBuilder intArg(String key, int arg) {
        getActionParam().putInt(key, arg);
        return this;
    }

    public ActionBuilder booleanArg(String key, boolean arg) {
        getActionParam().putBoolean(key, arg);
        return this;
    }

    public ActionBuilder longArg(String key, long arg) {
        getActionParam().putLong(key, arg);
        return this;
    }

    public ActionBuilder doubleArg(String key, double arg) {
        getActionParam().putDouble(key, arg);
        return this;
    }

    public ActionBuilder putFloatArg(String key, float arg) {
        getActionParam().putFloat(key, arg);
        return this;
    }

    public ActionBuilder putParcelableArg(String key, Parcelable arg) {
        getActionParam().putParcelable(key, arg);
        return this;
    }

    public ActionBuilder serializableArg(String key, Serializable arg) {
        getActionParam().putSerializable(key, arg);
        return this;
    }

    /**
     * Sets the single unkeyed result; keyed result setters write to the same lazily created result
     * object.
     */
    public ActionBuilder result(Object result) {
        getActionResult().setResult(result);
        return this;
    }

    public ActionBuilder extrasResult(Bundle extras) {
        getActionResult().setExtras(extras);
        return this;
    }

    public ActionBuilder stringResult(String key, String result) {
        getActionResult().putString(key, result);
        return this;
    }

    public ActionBuilder putIntResult(String key, int result) {
        getActionResult().putInt(key, result);
        return this;
    }

    public ActionBuilder booleanResult(String key, boolean result) {
        getActionResult().putBoolean(key, result);
        return this;
    }

    public ActionBuilder longResult(String key, long result) {
        getActionResult().putLong(key, result);
        return this;
    }

    public ActionBuilder doubleResult(String key, double result) {
        getActionResult().putDouble(key, result);
        return this;
    }

    public ActionBuilder floatResult(String key, float result) {
        getActionResult().putFloat(key, result);
        return this;
    }

    public ActionBuilder parcelableResult(String key, Parcelable result) {
        getActionResult().putParcelable(key, result);
        return this;
    }

    public ActionBuilder serializableResult(String key, Serializable result) {
        getActionResult().putSerializable(key, result);
        return this;
    }

    /**
     * Each call yields a separate action; calling build twice without new setters gives the second
     * action no args, result or error of its own.
     */
    public Action build() {
        ActionImpl action = ActionImpl.Creator.createAction();
        // Added before init so a builder with no category calls still yields an action marked as a
        // view action.
        action.addCategory(Action.CATEGORY_VIEW_ACTION);
        init(action);
        // Must follow init: clearing first would hand the action nothing, and skipping it would
        // let the next build share these param and result objects.
        reset();
        return action;
    }

    /**
     * Copies only set values so a reused action keeps its cleared defaults for the rest.
     */
    private void init(ActionImpl action) {
        if (mId != 0) {
            action.setId(mId);
        }
        if (mActionId != 0) {
            action.setActionId(mActionId);
        }
        if (mActionParam != null) {
            action.setActionParam(mActionParam);
        }
        if (mCategories != null) {
            action.setCategories(mCategories);
        }
        if (mResult != null) {
            action.setActionResult(mResult);
        }
        if (mActionError != null) {
            action.setActionError(mActionError);
        }
        // Empty or null names are skipped, which is why reset can store empty strings.
        if (!TextUtils.isEmpty(mName)) {
            action.setName(mName);
        }
        if (!TextUtils.isEmpty(mActionName)) {
            action.setActionName(mActionName);
        }
    }

    /**
     * Nulling instead of clearing leaves the handed-over objects intact inside the built action.
     */
    private void reset() {
        mId = 0;
        mActionId = 0;
        mActionParam = null;
        mCategories = null;
        mResult = null;
        mActionError = null;
        mName = "";
        mActionName = "";
    }
}
