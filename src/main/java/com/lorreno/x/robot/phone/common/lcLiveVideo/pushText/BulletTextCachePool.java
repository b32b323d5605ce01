/*
 * Bounded LIFO pool of BulletText views, guarded by a lock on the list. obtain pops the most
 * recently recycled view or creates a new one with the stored context. recycle keeps a view only
 * while the pool holds fewer than maxPoolSize.
 */
package com.lorreno.x.robot.phone.common.lcLiveVideo.pushText;

import android.content.Context;

import com.lorreno.controller.CachePool;

import java.util.ArrayList;
import java.util.List;

public class BulletTextCachePool implements CachePool<BulletText> {
    /**
     * Default limit, replaced by the constructor's maxPoolSize.
     */
    private final int CAPACITY = 10;
    private final List<BulletText> cachePool = new ArrayList<>();

    private int maxPoolSize = CAPACITY;

    private Context mContext;

    public BulletTextCachePool(Context context, int maxPoolSize) {
        mContext = context;
        this.maxPoolSize = maxPoolSize;
    }

    @Override
    public BulletText obtain() {
        synchronized (cachePool) {
            int cachePoolSize = cachePool.size();
            if (cachePoolSize > 0) {
                return cachePool.remove(cachePoolSize - 1);
            }
        }
        return new BulletText(mContext);
    }

    @Override
    public void recycle(BulletText view) {
        synchronized (cachePool) {
            // Once the limit is reached, the returned view is not kept.
            if (cachePool.size() < maxPoolSize) {
                cachePool.add(view);
            }
        }

    }

    public void clear() {
        synchronized (cachePool) {
            if (!cachePool.isEmpty()) {
                cachePool.clear();
            }
        }
    }
}
