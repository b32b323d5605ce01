package com.lorreno.access;

/**
 * Data access object; the accessor calls load() when it hands out a new instance.
 */
public interface Dao { 
    /**
     * Called by the accessor right after configuration is injected.
     */
    public void load();
    public void save();
}
