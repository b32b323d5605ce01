/*
 * Forwards every IPortCache call to a PortCacheImpl, but allows a port to be added only while its
 * device is still in the bind queue.
 */
package com.example.dhcommonlib.p2pClient;

public class PortCacheProxy  implements IPortCache{
    
    private PortCacheImpl mPortCache;
    private IBindQueue mBindQueue;

    PortCacheProxy(PortCacheImpl cache, IBindQueue bindQueue) {
        mPortCache = cache;
        mBindQueue = bindQueue;
    }

    @Override
    public void addPort(String deviceSncode, int port) {
        // A binder removed from the queue can still report a port; this check keeps such a late
        // result out of the cache.
        if (mBindQueue.isContains(deviceSncode)) {
            mPortCache.addPort(deviceSncode, port);
        }
    }

    @Override
    public void removePort(String deviceSncode) {
        mPortCache.removePort(deviceSncode);
    }

    @Override
    public int getPort(String deviceSncode) {
        return mPortCache.getPort(deviceSncode);
    }

    @Override
    public void clear() {
        mPortCache.clear();
    }

}
