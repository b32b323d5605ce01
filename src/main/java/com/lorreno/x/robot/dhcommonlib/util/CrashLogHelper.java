/*
 * Lazily created singleton that configures log4j to write events at ERROR level and above to a
 * caller-named file in a Log folder, inside the cache directory chosen by Universal Image Loader's
 * StorageUtils.
 */
package com.lorreno.x.robot.dhcommonlib.util;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Level;

public class CrashLogHelper {
    private CrashLogHelper() {
    }

    public static CrashLogHelper getInstance() {
        return CrashLogHelper.Instance.instance;
    }

    public void initLog4j(Context context, String pathName) {
        LogConfigurator mLogConfigurator = new LogConfigurator();
        mLogConfigurator.setFileName(StorageUtils.getCacheDirectory(context).getAbsolutePath() + File.separator
                + "Log" + File.separator + pathName);
        mLogConfigurator.setRootLevel(Level.ERROR);
        mLogConfigurator.configure();
    }

    /**
     * Holder class: the instance is built on the first getInstance call, and class initialisation
     * makes that creation thread-safe.
     */
    private static class Instance {
        static CrashLogHelper instance = new CrashLogHelper();
    }
}
