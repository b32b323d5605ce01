/*
 * Keeps Serializable values under string keys in an access-ordered in-memory map and, when the
 * disk is enabled, mirrors each one to a file named by the MD5 hex of its key. put writes the file
 * first and uses its length as the entry's memory size, then calls trim to evict the least
 * recently used entries. get falls back to the file on a memory miss and loads it back into the
 * map. Expiry is an absolute time kept in both the entry and the file header and checked on read.
 * Every public method is synchronized and the private helpers run only from them, so mEntries and
 * mMemorySize change under one lock.
 */
package com.lorreno.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cache kept in memory and, unless the config turns the disk off, also as one serialized file per
 * key in its own directory, so values survive a restart of the app.
 * Config: time to live in milliseconds (0 = no expiry), max number of entries (0 = no limit,
 * least recently used go first), max memory in bytes of the serialized values held in memory
 * (0 = no limit; only counted for values that could be serialized).
 */
public class ACache implements Cache {
    private final File mCacheDir;
    private final long mTimeToLive;
    private final int mMaxEntries;
    private final long mMaxMemory;
    private final boolean mDiskEnabled;
    /**
     * The third constructor argument true orders iteration by access, so get and put move a key to
     * the end and trim's iterator starts at the least recently used entry.
     */
    private final LinkedHashMap<String, Entry> mEntries = new LinkedHashMap<String, Entry>(16, 0.75f, true);
    /**
     * Sum of size over the entries in mEntries; it changes only where entries are added or
     * removed, so the two stay in step.
     */
    private long mMemorySize;

    private static class Entry {
        final Object value;
        final long expireAt;
        /**
         * Length of the entry's file in bytes, or 0 when the value is not on disk.
         */
        final long size;

        Entry(Object value, long expireAt, long size) {
            this.value = value;
            this.expireAt = expireAt;
            this.size = size;
        }

        boolean isExpired() {
            // An expireAt of 0 means no expiry. Example: a time to live of 60000 put at 1000 gives
            // 61000, expired from 61001 on.
            return expireAt > 0 && System.currentTimeMillis() > expireAt;
        }
    }

    private ACache(File cacheDir, CacheConfig config) {
        mCacheDir = cacheDir;
        mTimeToLive = config.getTimeToLiveExpiration();
        mMaxEntries = config.getSizeOfMaxEntries();
        mMaxMemory = config.getSizeOfMaxMemory();
        mDiskEnabled = config.isDiskEnabled();
        // Without the disk the directory is not created here.
        if (mDiskEnabled && !mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
    }

    public static ACache newACache(File cacheDir) {
        return new ACache(cacheDir, new CacheConfig());
    }

    public static ACache newACache(File cacheDir, CacheConfig config) {
        // A null config falls back to the defaults, as in the one-argument factory.
        return new ACache(cacheDir, config == null ? new CacheConfig() : config);
    }

    @Override
    public synchronized boolean put(String key, Serializable value) {
        if (key == null) {
            return false;
        }
        // A null value deletes the key from memory and disk and still counts as a success.
        if (value == null) {
            remove(key);
            return true;
        }
        long expireAt = mTimeToLive > 0 ? System.currentTimeMillis() + mTimeToLive : 0;
        long size = 0;
        if (mDiskEnabled) {
            // A failed write leaves no file for the key, since writeFile deletes it, so the new
            // value lives in memory only with a size of 0.
            size = writeFile(key, value, expireAt);
        }
        // Subtracts the size of any older value for the key before the new one is added, so
        // mMemorySize counts each key once.
        removeFromMemory(key);
        mEntries.put(key, new Entry(value, expireAt, Math.max(size, 0)));
        mMemorySize += Math.max(size, 0);
        // Runs after the size is added, so the new entry counts toward both limits.
        trim();
        return true;
    }

    @Override
    public synchronized Object get(String key) {
        if (key == null) {
            return null;
        }
        Entry entry = mEntries.get(key);
        // A memory miss reads the file, which also brings back entries that trim dropped from
        // memory while their files stayed.
        if (entry == null && mDiskEnabled) {
            entry = readFile(key);
            if (entry != null) {
                // The loaded entry is counted as in put and becomes the most recently used, so
                // trim takes older entries first.
                mEntries.put(key, entry);
                mMemorySize += entry.size;
                trim();
            }
        }
        if (entry == null) {
            return null;
        }
        // An expired entry, whether it came from memory or disk, is deleted from both before null
        // is returned.
        if (entry.isExpired()) {
            remove(key);
            return null;
        }
        return entry.value;
    }

    @Override
    public synchronized Object remove(String key) {
        if (key == null) {
            return null;
        }
        Entry entry = removeFromMemory(key);
        // A key held only on disk is read before its file is deleted, so its value can still be
        // returned.
        if (entry == null && mDiskEnabled) {
            entry = readFile(key);
        }
        if (mDiskEnabled) {
            fileFor(key).delete();
        }
        // An expired value is removed but reported as null.
        return entry == null || entry.isExpired() ? null : entry.value;
    }

    @Override
    public synchronized void clear() {
        mEntries.clear();
        mMemorySize = 0;
        // Lists the directory even with the disk turned off; listFiles gives null when it does not
        // exist, and every file found in it is deleted.
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private Entry removeFromMemory(String key) {
        Entry entry = mEntries.remove(key);
        if (entry != null) {
            mMemorySize -= entry.size;
        }
        return entry;
    }

    /**
     * Drops least recently used entries from memory (their files stay) while over a limit.
     */
    private void trim() {
        Iterator<Map.Entry<String, Entry>> it = mEntries.entrySet().iterator();
        // Loops while over the entry count, or over the memory limit with more than one entry
        // left, so a single entry larger than the memory limit stays in memory.
        while (it.hasNext() && ((mMaxEntries > 0 && mEntries.size() > mMaxEntries)
                || (mMaxMemory > 0 && mMemorySize > mMaxMemory && mEntries.size() > 1))) {
            Map.Entry<String, Entry> eldest = it.next();
            mMemorySize -= eldest.getValue().size;
            it.remove();
            // The count is checked after removal. With a limit of 3 and 4 entries, removing the
            // eldest leaves 3, so its file goes; an eviction made only for memory with 2 entries
            // and a limit of 3 leaves 1 and keeps the file.
            if (mMaxEntries > 0 && mEntries.size() >= mMaxEntries && mDiskEnabled) {
                // over the entry limit an entry leaves the cache entirely
                fileFor(eldest.getKey()).delete();
            }
        }
    }

    private File fileFor(String key) {
        // Hashing maps any key, whatever characters it holds, to a plain file name; two keys with
        // the same hash share one file.
        return new File(mCacheDir, md5(key));
    }

    /**
     * Writes expiry time and value; returns the file length, or -1 when the value cannot be
     * serialized or written (it then lives in memory only).
     */
    private long writeFile(String key, Serializable value, long expireAt) {
        File file = fileFor(key);
        // Recreates the directory in case it was removed after construction.
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            // The expiry goes first so readFile can read it back before the value.
            out.writeLong(expireAt);
            out.writeObject(value);
            out.flush();
            // The length includes the stream header and the expiry long as well as the value.
            return file.length();
        } catch (IOException e) {
            file.delete();
            return -1;
        } finally {
            closeQuietly(out);
        }
    }

    private Entry readFile(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            long expireAt = in.readLong();
            Object value = in.readObject();
            // Size is the file length, the same measure put recorded for this file.
            return new Entry(value, expireAt, file.length());
        } catch (IOException e) {
            // A file that cannot be read, or whose class cannot be found, is deleted and treated
            // as absent.
            file.delete();
            return null;
        } catch (ClassNotFoundException e) {
            file.delete();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, printed as ff, so
                // each byte gives exactly two hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Falls back to the key's hashCode in decimal when MD5 or UTF-8 is not available.
            return String.valueOf(key.hashCode());
        } catch (IOException e) {
            return String.valueOf(key.hashCode());
        }
    }
}
