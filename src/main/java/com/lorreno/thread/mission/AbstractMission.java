/*
 * Base mission that stores a name and a tag and keeps a cancel flag. Every lifecycle callback is a
 * no-op, so subclasses supply only execute and override the hooks they need.
 */
package com.lorreno.thread.mission;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Mission的基类
 */
public abstract class AbstractMission implements Mission {

    private String mName;

    private String mTag;

    /**
     * Atomic so that a cancel() made on one thread is seen by the runner's isCanceled() checks on
     * another; it starts false.
     */
    private AtomicBoolean mIsCanceled = new AtomicBoolean();

    @Override
    public boolean isCanceled() {
        return mIsCanceled.get();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onCatchException(Exception e) {

    }

    @Override
    public void cancel() {
        mIsCanceled.set(true);
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public void setTag(String tag) {
        mTag = tag;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getTag() {
        return mTag;
    }


}
