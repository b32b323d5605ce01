/*
 * Static file helpers for the phone's video-message feature. They copy a file in chunks and time
 * the copy, create nested folders from a slash-separated path, save a bitmap as JPEG to external
 * storage, delete files or whole folders recursively, rename with overwrite, read a first line and
 * write a string in UTF-8, and check free space on external storage. The methods share no state
 * beyond the log tag. saveBitmapToSDCard calls createFilePath to prepare folders, and deleteFolder
 * dispatches to deleteFile or the recursive deleteDirectory. The copy, save and read methods catch
 * errors, log them and report failure as 0, false or null instead of throwing.
 */
package com.lorreno.x.robot.phone.videomessage.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import com.lorreno.utils.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.util.Date;

public class FileUtils {
    /**
     * Log tag for the LogUtil calls in this class: a fixed prefix plus the simple class name.
     */
    private static final String TAG = "29060-"
            + FileUtils.class.getSimpleName();

    /**
     * 文件复制
     * 
     * @param srcFile
     *            源文件
     * @param destFile
     *            目标文件
     * @return 传输时间，失败时返回0
     */
    public static long forTransfer(File srcFile, File destFile) {
        FileInputStream src = null;
        FileOutputStream dst = null;
        FileChannel in = null;
        FileChannel out = null;
        long elapsed = 0L;
        // The clock starts before the streams are opened, so the measured time includes opening
        // both files.
        Date start = new Date();
        try {
            src = new FileInputStream(srcFile);
            dst = new FileOutputStream(destFile);
            in = src.getChannel();
            out = dst.getChannel();
            // Each transfer is capped at 20 MiB (20,971,520 bytes); only the last chunk may be
            // shorter.
            int length = 1024 * 1024 * 20;
            // Example: a 45 MiB source is copied as 20, 20 and 5 MiB chunks. An empty source skips
            // the loop and still counts as a success.
            while (in.position() != in.size()) {
                if ((in.size() - in.position()) < 1024 * 1024 * 20) {// 如果剩下的大小小于20M,那么就读取剩下的
                    length = (int) (in.size() - in.position());
                } else {
                    length = 1024 * 1024 * 20;
                }
                // transferTo with an explicit position does not move the source channel's
                // position. The next line must advance it, or the loop would never reach the end.
                in.transferTo(in.position(), length, out);
                in.position(in.position() + length);
            }
            in.close();
            out.close();
            // elapsed is only set after the loop completes, so any exception leaves the returned
            // value at 0.
            elapsed = new Date().getTime() - start.getTime();
        } catch (Exception ex) {
            LogUtil.e(TAG, ex.getMessage(), ex);
        }
        finally {
            // Closing an already closed stream or channel has no effect, so these closes after a
            // successful copy do nothing extra.
            if (src != null) {
                try {
                    src.close();
                }
                catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }
            if (dst != null) {
                try {
                    dst.close();
                }
                catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }
        }
        return elapsed;
    }

    /**
     * 创建路径
     */
    public static boolean createFilePath(File basePath, final String strPath) {
        boolean bResult = false;
        String strPathSeparator = "/";
        int nPathIndex = -1;

        // Only the first segment is created here; the rest of the path is handled by recursing
        // with the new folder as base. Example: null base and "/a/b/" strips the leading slash,
        // creates "a", then recurses with "b/" under "a".
        nPathIndex = strPath.indexOf(strPathSeparator);

        // A path with no separator creates nothing and returns false. So a last segment without a
        // trailing slash is skipped: "a/b" creates only "a".
        if (nPathIndex != -1) {

            File fileFolder = null;
            String strTempPath = strPath;

            if (nPathIndex == 0) {
                strTempPath = strPath.substring(nPathIndex + 1, strPath
                        .length());
                nPathIndex = strTempPath.indexOf(strPathSeparator);
            }

            String strFolderName = strTempPath.substring(0, nPathIndex);

            if (basePath == null) {
                fileFolder = new File(strFolderName);
            }
            else {
                File fileBase = basePath;
                fileFolder = new File(fileBase.getPath() + File.separator
                        + strFolderName);
            }

            // A folder that already exists counts as success; mkdir only runs for a missing one.
            bResult = true;

            if (!fileFolder.exists()) {
                bResult = fileFolder.mkdir();
            }

            if (bResult) {

                // Recursion happens only if text remains after this separator. In the "a/b/"
                // example, the recursive call gets "b/", creates "a/b" and stops.
                if (nPathIndex < strTempPath.length() - 1) {
                    String strExecutingPath = strTempPath.substring(
                            nPathIndex + 1, strTempPath.length());
                    // 子路径的创建结果不影响返回值
                    createFilePath(fileFolder, strExecutingPath);
                }
            }
        }

        // The result reflects only the top-level folder of this call.
        return bResult;
    }

    /**
     * 判断SD卡是否存在，并将图像 bmp 存在 strFilepath中
     */
    public static boolean saveBitmapToSDCard(Bitmap bmp, String strFilepath) {
        boolean bResult = false;
        FileOutputStream fio = null;
        // 判断SD卡是否存在，并具有读写权限
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File file = null;
            try {
                // The directory part keeps its trailing slash so createFilePath also creates the
                // last folder: "x/y/pic.jpg" gives "x/y/". A path without a slash gives an empty
                // string, for which nothing is created.
                String strDir = strFilepath
                        .substring(0, strFilepath.lastIndexOf('/') + 1);
                // The folder result is ignored. If the folder is still missing, opening the stream
                // below throws and is handled by the catch.
                if (!FileUtils.createFilePath(null, strDir)) {
                }

                file = new File(strFilepath);
                // The file is created or truncated before the bitmap is checked, so the failure
                // branch below deletes it again.
                fio = new FileOutputStream(file);

                // The bitmap is always written as JPEG at quality 100, whatever extension the path
                // has.
                if (bmp == null || !bmp.compress(Bitmap.CompressFormat.JPEG, 100,
                        fio)) {
                    bResult = false;
                    file.delete();
                }

                else {
                    bResult = true;

                }

            }
            catch (Exception e) {
                // file is only set once the path is built, so an early failure has nothing to
                // delete.
                if (file != null) {
                    file.delete();
                }
                LogUtil.e(TAG, e.getMessage(), e);
                bResult = false;
            }
            finally {
                if (fio != null) {
                    try {
                        fio.close();
                    }
                    catch (Exception e) {
                        LogUtil.e(TAG, e.getMessage(), e);
                    }
                }
            }
        }
        // Returns false without touching anything when external storage is not mounted.
        return bResult;
    }

    /**
     * 删除文件或文件夹
     */
    public static boolean deleteFolder(String sPath) {
        File file = new File(sPath);

        // A missing path returns false rather than treating nothing-to-delete as success.
        if (!file.exists()) // 判断是否待删除目录是否存在
            return false;
        if (file.isFile()) {
            return deleteFile(sPath);
        }
        else {
            return deleteDirectory(sPath);
        }
    }

    /**
     * 删除单个文件
     * 
     * @param sPath
     *            被删除文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String sPath) {
        boolean flag = false;
        File file = new File(sPath);
        // 路径为文件且不为空则进行删除
        if (file.isFile() && file.exists()) {
            file.delete();
            flag = true;
        }
        return flag;
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     * 
     * @param sPath
     *            被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    private static boolean deleteDirectory(String sPath) {
        // Deletes depth-first and stops at the first failing entry. That leaves a partly emptied
        // tree, and the directory itself is kept.
        boolean result = false;
        // 如果sPath不以文件分隔符结尾，自动添加文件分隔符
        String strPath = sPath;
        // A trailing separator is added before the File is built; File normalizes it away, so the
        // checks see the same directory.
        if (!sPath.endsWith(File.separator)) {
            strPath = sPath + File.separator;
        }
        File dirFile = new File(strPath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return result;
        }
        // An empty directory skips the loop with result still true, so it is deleted directly.
        result = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // listFiles returns null on an I/O error, which is reported as failure.
        if (files == null) {
            return false;
        }
        for (int index = 0; index < files.length; index++) {
            // 删除子文件
            if (files[index].isFile()) {
                result = deleteFile(files[index].getAbsolutePath());
                if (!result) {
                    break;
                }
            } // 删除子目录
            else {
                result = deleteDirectory(files[index].getAbsolutePath());
                if (!result) {
                    break;
                }
            }
        }
        if (!result) {
            return result;
        }
        // 删除当前目录
        result = dirFile.delete();
        return result;
    }

    /**
     * 重命名文件
     */
    public static boolean renameFile(String oldname, String newname) {
        boolean bResult = false;
        // Identical names return false without touching the file system, not true.
        if (!oldname.equals(newname)) {// 新的文件名和以前文件名不同时,才有必要进行重命名
            File oldfile = new File(oldname);
            File newfile = new File(newname);
            if (!oldfile.exists()) {
                LogUtil.e(TAG, "old file not exist");
                return bResult;// 重命名文件不存在
            }
            // Any existing target is deleted first, so the rename overwrites it. The returned
            // value is the renameTo result.
            if (newfile.exists()) {
                newfile.delete();
            }

            bResult = oldfile.renameTo(newfile);
        }
        return bResult;
    }

    /**
     * 读取文件中的内容（第一行）
     */
    public static String readContentFromFile(String filepath) {
        String strTemp = null;
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            fis = new FileInputStream(filepath);
            isr = new InputStreamReader(fis, "UTF-8");
            br = new BufferedReader(isr);
            // Only the first line is read, without its line terminator. An empty file or an I/O
            // error gives null.
            strTemp = br.readLine();
            br.close();
            isr.close();
            fis.close();
        }
        catch (IOException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        finally {
            if (br != null) {
                try {
                    br.close();
                }
                catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                }
                catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }
            if (fis != null) {
                try {
                    fis.close();

                }
                catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }
        }
        return strTemp;
    }

    /**
     * 写内容到文件
     */
    public static void writeStringToFile(String content, String filename) {
        FileOutputStream fio = null;
        OutputStreamWriter out = null;
        BufferedWriter bw = null;
        try {
            // Creates or truncates the target; its parent folder must already exist, or the open
            // fails and the catch only prints the stack trace.
            fio = new FileOutputStream(new File(filename));
            out = new OutputStreamWriter(fio, "UTF-8");
            bw = new BufferedWriter(out);
            bw.write(content);
            // Closing the BufferedWriter first flushes buffered text through the encoder into the
            // file stream before the lower layers close.
            bw.close();
            out.close();
            fio.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (bw != null) {
                try {
                    bw.close();
                }
                catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }
            if (fio != null) {
                try {
                    fio.close();
                }
                catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 判断SD卡可用空间是否足够（大于30M）
     */
    public static boolean checkSDCard() {
        boolean bIsAvaiable = false;
        final int nFactor = 1024 * 1024;
        // SD卡可用大小限制
        final long lSdAvaiableSize = nFactor * 30;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            // blockSize is already a long, so this product cannot overflow int. Example: 4096-byte
            // blocks with 10,000 available give 40,960,000 bytes, above the limit, so the check
            // returns true.
            long nSize = availCount * blockSize;
            // The check is strictly greater, so exactly 30 MiB free counts as not enough.
            if (nSize > lSdAvaiableSize) {
                bIsAvaiable = true;
            }
        }
        return bIsAvaiable;
    }

}
