/*
 * Deletes an app's private data: the internal cache, shared preferences, the files directory, the
 * external cache and named databases. Each location is resolved from a Context, and its path goes
 * to deleteFolder. deleteFolder sends a plain file to deleteFile and a directory to
 * deleteDirectory. deleteDirectory empties a directory depth-first, stops at the first failure and
 * removes the directory itself once it is empty. The instance holds no state, so its methods may
 * be called in any order.
 */
package com.lorreno.x.robot.phone.mine.setting;

import android.content.Context;
import android.os.Environment;

import com.lorreno.utils.LogUtil;

import java.io.File;

public class AppDataCleanManager {

    private static final String TAG = "50349" + AppDataCleanManager.class.getSimpleName();

    /**
     * Returns the one shared instance kept by the nested holder class; the JVM initialises that
     * holder on first access, so the instance is created lazily and only once.
     */
    public static AppDataCleanManager newInstance() {
        return Instance.appDataCleanManager;
    }

    private static class Instance {
        static AppDataCleanManager appDataCleanManager = new AppDataCleanManager();
    }

    /**
     * 清除本应用内部缓存
     *
     * @param context
     */
    public void cleanInsideCache(Context context) {
        // Removes the cache directory itself along with its contents; the success flag from
        // deleteFolder is not passed on to the caller.
        deleteFolder(context.getCacheDir().getAbsolutePath());
    }

    /**
     * 清除本应用指定的数据库
     *
     * @param context
     */
    public boolean cleanDataBases(Context context, String databaseName) {
        // Context.deleteDatabase returns false when no database of that name exists, so a missing
        // database is logged as a failure.
        boolean result = context.deleteDatabase(databaseName);
        if (result) {
            LogUtil.d(TAG, "deleteDatabase success");
        } else {
            LogUtil.d(TAG, "deleteDatabase fail");
        }
        return result;
    }

    /**
     * 清除本应用SharedPreference
     *
     * @param context
     */
    public boolean cleanSharedPreference(Context context) {
        // The preferences folder sits under the app data root that getCutPath gives, beside the
        // files folder.
        return deleteFolder(getCutPath(context) + File.separator + "shared_prefs");
    }

    /**
     * 清除/data/data/com.xxx.xxx/files下的内容
     *
     * @param context
     */
    public boolean cleanFiles(Context context) {
        return deleteFolder(context.getFilesDir().getAbsolutePath());
    }

    /**
     * 清除外部cache下的内容(/mnt/sdcard/android/data/com.xxx.xxx/cache)
     *
     * @param context
     */
    public void cleanExternalCache(Context context) {
        // Runs only while external storage is mounted, and even then getExternalCacheDir can
        // return null, which the next check covers.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = context.getExternalCacheDir();
            if (file == null || !file.exists())
                return;
            deleteFolder(file.getAbsolutePath());
        }
    }

    /**
     * 获取app本地存储的路径
     * @param context
     * @return
     */
    public String getFilePath(Context context){
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 获取app本地缓存的路径
     * @param context
     * @return
     */
    public String getCachePath(Context context){
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * 获取截取后的路径
     * ->    data/data/com.x.x/
     * @param context
     * @return
     */
    public String getCutPath(Context context){
        String path = context.getFilesDir().getAbsolutePath();
        // Keeps everything before the first "files" in the path; for example
        // "/data/data/pkg/files" gives "/data/data/pkg/", with the trailing separator. A path
        // without "files" makes indexOf return -1, and substring then throws.
        return path.substring(0,path.indexOf("files"));
    }

    /**
     * 删除指定的目录
     *
     * @param sPath 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public boolean deleteFolder(String sPath) {
        boolean flag = false;
        File file = new File(sPath);
        // 判断目录或文件是否存在
        if (!file.exists()) { // 不存在返回 false
            return flag;
        } else {
            // 判断是否为文件
            if (file.isFile()) { // 为文件时调用删除文件方法
                return deleteFile(sPath);
            } else { // 为目录时调用删除目录方法
                return deleteDirectory(sPath);
            }
        }
    }

    /**
     * 删除单个文件
     *
     * @param sPath 被删除文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    private static boolean deleteFile(String sPath) {
        boolean flag = false;
        File file = new File(sPath);
        // 路径为文件且不为空则进行删除
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param sPath 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    private static boolean deleteDirectory(String sPath) {
        //如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            // This only normalises the string, because File drops a trailing separator, so the
            // File built below is the same either way.
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        // Starts true so that an empty directory skips straight to its own deletion.
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // listFiles returns null when the directory cannot be listed, and this is treated as
        // failure.
        if (files == null)
            return false;
        // Each child file is deleted and each subdirectory is emptied and removed by recursion.
        // The first failure breaks the loop, and later entries are left in place.
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } //删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag)
            return false;
        // File.delete succeeds on a directory only once it is empty, which is why every child goes
        // first.
        if (dirFile.delete())
            return true;
        else
            return false;
    }

    /**
     * Clears the cache, preferences, files and external cache in that order. Each step runs even
     * when an earlier one failed, and databases are not touched.
     */
    public void cleanApplicationData(Context context) {
        cleanInsideCache(context);
        cleanSharedPreference(context);
        cleanFiles(context);
        cleanExternalCache(context);
    }

    /**
     * Deletes the given path, whether it is a file or a whole directory tree, through
     * deleteFolder.
     */
    public void cleanApplicationData(Context context, String filePath) {
        deleteFolder(filePath);
    }

    /**
     * The database is deleted whether or not the path deletion succeeded.
     */
    public void cleanApplicationData(Context context, String filePath, String dbName) {
        cleanApplicationData(context, filePath);
        cleanDataBases(context, dbName);
    }
}
