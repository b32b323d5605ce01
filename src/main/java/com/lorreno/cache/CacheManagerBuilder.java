/*
 * Fluent builder: setContext stores the Context that build passes to each new CacheManagerImpl.
 */
package com.lorreno.cache;

import android.content.Context;

public class CacheManagerBuilder {
    private Context mContext;

    public CacheManagerBuilder setContext(Context context) {
        mContext = context;
        return this;
    }

    public CacheManager build() {
        return new CacheManagerImpl(mContext);
    }

}
