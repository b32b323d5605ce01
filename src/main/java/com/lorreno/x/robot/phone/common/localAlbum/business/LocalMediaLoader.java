/*
 * Queries the device MediaStore for images and videos through the activity's LoaderManager, turns
 * each cursor row into a LocalAlbumResponse, and groups the results into per-directory
 * LocalAlbumFolderResponse lists for the caller. loadMediaByType is the entry point: it can
 * refresh the list of already imported ids, starts one loader per media kind through loadMedia,
 * and once the needed results arrive hands them to sortAlbumAndFolder. That step groups items by
 * parent directory name and by day, sorts them newest first, and orders folders largest first.
 * Results come back asynchronously through LoadListener and may come again when a loader
 * redelivers, so every callback rebuilds its lists from scratch.
 */
package com.lorreno.x.robot.phone.common.localAlbum.business;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.lorreno.access.LCAccess;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.access.BabyInfoDao;
import com.lorreno.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalMediaLoader {

    /**
     * Supplies the support LoaderManager and the context for each CursorLoader, so loads follow
     * this activity's lifecycle.
     */
    private FragmentActivity context;
    //重导文件查重用
    private ArrayList<Long> importedIdList = new ArrayList<>();
    /**
     * Image and video column constants share the same names, so this array's indexes also read the
     * video cursor in onLoadFinished; the video projection only adds duration at index 7.
     */
    private final String[] IMAGE_PROJECTION = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.HEIGHT,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns._ID};
    private final String[] VIDEO_PROJECTION = {
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DATE_ADDED,
            MediaStore.Video.VideoColumns.DATE_TAKEN,
            MediaStore.Video.VideoColumns.HEIGHT,
            MediaStore.Video.VideoColumns.WIDTH,
            MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.DURATION
    };

    /**
     * Comparators used by sortAlbumAndFolder, created once per loader.
     */
    private ImportLocalAlbumServiceImpl.FolderComparator folderComparator;
    private ImportLocalAlbumServiceImpl.AlbumComparator albumComparator;

    public LocalMediaLoader(FragmentActivity context) {
        this.context = context;
        folderComparator = new ImportLocalAlbumServiceImpl.FolderComparator();
        albumComparator = new ImportLocalAlbumServiceImpl.AlbumComparator();
    }

    /**
     * Delivers the folder list through loadListener, possibly more than once; the same list
     * objects are cleared and refilled on each delivery, so a caller holding an earlier result
     * sees it change.
     */
    public void loadMediaByType(int selectType, boolean filterRepeat, final long dateLimit, LoadListener<ArrayList<LocalAlbumFolderResponse>> loadListener) {
        //如果需要过滤重导文件，则先获取到已导入的文件id
        if (filterRepeat) {
            // The ids are fetched synchronously and kept in importedIdList, which onLoadFinished
            // reads when it builds each item.
            ImportLocalAlbumDao importLocalAlbumDao = LCAccess.getDao(ImportLocalAlbumDao.class);
            BabyInfoDao babyInfoDao = LCAccess.getDao(BabyInfoDao.class);
            long babyId = babyInfoDao.getCurrentBabyId();
            ArrayList<Long> resultList = importLocalAlbumDao.getImportedIdList(babyId);
            //先clear 保证每次查询都是重新最新的重导文件列表
            importedIdList.clear();
            // A null or empty result leaves the list empty, so no item gets flagged.
            if (resultList != null && !resultList.isEmpty()) {
                importedIdList.addAll(resultList);
            }
        }

        //先通过媒体库过滤图片(或视频)列表
        final ArrayList<LocalAlbumFolderResponse> finalFolderList = new ArrayList<>();
        // Created once per call and captured by the callbacks below, which clear and refill them
        // on each delivery.
        final ArrayList<LocalAlbumResponse> finalAlbumList = new ArrayList<>();
        if (selectType == ImportLocalConfiguration.SELECT_TYPE_IMAGE) {
            loadMedia(ImportLocalConfiguration.SELECT_TYPE_IMAGE, filterRepeat, dateLimit, new LoadListener<ArrayList<LocalAlbumResponse>>() {
                @Override
                public void onLoadComplete(ArrayList<LocalAlbumResponse> data) {
                    finalAlbumList.clear();
                    finalFolderList.clear();
                    finalAlbumList.addAll(data);
                    // An empty result skips grouping and hands back the cleared, empty folder
                    // list.
                    if (finalAlbumList.isEmpty()) {
                        loadListener.onLoadComplete(finalFolderList);
                    } else {
                        //实现按照文件夹拆分
                        sortAlbumAndFolder(finalAlbumList, finalFolderList);
                        loadListener.onLoadComplete(finalFolderList);
                    }
                }
            });
        } else if (selectType == ImportLocalConfiguration.SELECT_TYPE_VIDEO) {
            loadMedia(ImportLocalConfiguration.SELECT_TYPE_VIDEO, filterRepeat, dateLimit, new LoadListener<ArrayList<LocalAlbumResponse>>() {
                @Override
                public void onLoadComplete(ArrayList<LocalAlbumResponse> data) {
                    finalAlbumList.clear();
                    finalFolderList.clear();
                    finalAlbumList.addAll(data);
                    if (finalAlbumList.isEmpty()) {
                        loadListener.onLoadComplete(finalFolderList);
                    } else {
                        //实现按照文件夹拆分
                        sortAlbumAndFolder(finalAlbumList, finalFolderList);
                        loadListener.onLoadComplete(finalFolderList);
                    }
                }
            });
        } else {
            // In mixed mode, the folder list is built only after both the image and video
            // callbacks have arrived (bits 1 and 2 set), and again from both lists on each
            // repeated delivery.
            final AtomicInteger loadTime = new AtomicInteger(0);
            // Each kind's latest result is kept separately, so a redelivery of one kind is merged
            // with the last result of the other.
            final ArrayList<LocalAlbumResponse> imageList = new ArrayList<>();
            final ArrayList<LocalAlbumResponse> videoList = new ArrayList<>();
            loadMedia(ImportLocalConfiguration.SELECT_TYPE_IMAGE, filterRepeat, dateLimit, new LoadListener<ArrayList<LocalAlbumResponse>>() {
                @Override
                public void onLoadComplete(ArrayList<LocalAlbumResponse> data) {
                    // LoaderManager calls onLoadFinished on the main thread, so this read-then-set
                    // does not interleave with the video callback.
                    loadTime.set(loadTime.get() | 1);
                    imageList.clear();
                    imageList.addAll(data);
                    if (loadTime.get() == 3) {
                        finalAlbumList.clear();
                        finalFolderList.clear();
                        // Images go in before videos, but grouping and sorting then reorder
                        // everything by folder and time.
                        finalAlbumList.addAll(imageList);
                        finalAlbumList.addAll(videoList);
                        if (finalAlbumList.isEmpty()) {
                            loadListener.onLoadComplete(finalFolderList);
                        } else {
                            //实现按照文件夹拆分
                            sortAlbumAndFolder(finalAlbumList, finalFolderList);
                            loadListener.onLoadComplete(finalFolderList);
                        }
                    }
                }
            });
            loadMedia(ImportLocalConfiguration.SELECT_TYPE_VIDEO, filterRepeat, dateLimit, new LoadListener<ArrayList<LocalAlbumResponse>>() {
                @Override
                public void onLoadComplete(ArrayList<LocalAlbumResponse> data) {
                    loadTime.set(loadTime.get() | 2);
                    videoList.clear();
                    videoList.addAll(data);
                    if (loadTime.get() == 3) {
                        finalAlbumList.clear();
                        finalFolderList.clear();
                        finalAlbumList.addAll(imageList);
                        finalAlbumList.addAll(videoList);
                        if (finalAlbumList.isEmpty()) {
                            loadListener.onLoadComplete(finalFolderList);
                        } else {
                            //实现按照文件夹拆分
                            sortAlbumAndFolder(finalAlbumList, finalFolderList);
                            loadListener.onLoadComplete(finalFolderList);
                        }
                    }
                }
            });
        }

    }

    /**
     * The loader id is loadType (1 images, 2 videos). If a loader with that id already exists in
     * this activity, initLoader reuses it instead of creating a new one and, when it already holds
     * data, delivers that data to the new callbacks.
     */
    public void loadMedia(final int loadType, final boolean filterRepeat, final long dateLimit, final LoadListener<ArrayList<LocalAlbumResponse>> loadListener) {
        LoaderManager loaderManager = context.getSupportLoaderManager();
        loaderManager.initLoader(loadType, null, new LoaderManager.LoaderCallbacks<Cursor>() {

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                LogUtil.d(ImportLocalConstants.TAG, " onCreateLoader loadType ：" + loadType + " id : " + id);
                // Images are limited to JPEG and PNG and ordered by date taken, newest first;
                // videos are not filtered by type and are ordered by date added, newest first.
                if (loadType == ImportLocalConfiguration.SELECT_TYPE_IMAGE) {
                    return new CursorLoader(
                            context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                            "mime_type=? or mime_type=?",
                            new String[]{"image/jpeg", "image/png"},
                            IMAGE_PROJECTION[3] + " DESC"
                    );
                } else if (loadType == ImportLocalConfiguration.SELECT_TYPE_VIDEO) {
                    return new CursorLoader(
                            context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION,
                            null,
                            null,
                            VIDEO_PROJECTION[2] + " DESC"
                    );
                }
                // Reached only for ids other than 1 and 2, which loadMediaByType never passes.
                return null;
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                LogUtil.d(ImportLocalConstants.TAG, " onLoadFinished loadType ：" + loadType + " data : " + data);
                final ArrayList<LocalAlbumResponse> localAlbumResponseList = new ArrayList<>();
                // A null or empty cursor still reports back with an empty list, so the mixed-mode
                // bitmask in loadMediaByType still gets its bit.
                if (data == null || data.getCount() <= 0) {
                    if (loadListener != null) {
                        loadListener.onLoadComplete(localAlbumResponseList);
                    }
                    return;
                }
                data.moveToFirst();

                // A continue inside this do-while jumps to the moveToNext() condition, so a
                // skipped row still advances the cursor.
                do {
                    //获取文件id
                    long albumId = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[6]));
                    //获取文件类型
                    int albumType = loadType;
                    //获取文件路径
                    String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                    // Rows whose path is empty or whose file no longer exists on disk are dropped.
                    if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                        continue;
                    }
                    //获取图片创建时间
                    long createTime = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                    // DATE_TAKEN is in milliseconds; it is the time passed to LocalAlbumResponse
                    // and used by the date filter, while the DATE_ADDED value read above only
                    // feeds the log line.
                    long dataTaken = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[3]));
                    LogUtil.d("50339", " dateLimit :" + dateLimit + " createTime : " + createTime + " takenTime : " + dataTaken + " takeDate : " + Utils.convertToDateStr(dataTaken));
                    //时间范围过滤
                    if (dateLimit > 0) {
                        // Keeps a row only if taken within one day (86,400,000 ms) of dateLimit,
                        // both ends included. Example: dateLimit 1,700,000,000,000 keeps
                        // 1,700,000,000,000 through 1,700,086,400,000 and drops 1,699,999,999,999.
                        if (dataTaken < dateLimit || dataTaken - dateLimit > 86400000L) {
                            continue;
                        }
                    }
                    //获取视频时长
                    int duration = 0;
                    // Only video cursors have a duration column; images keep 0, since
                    // IMAGE_PROJECTION has no index 7.
                    if (loadType == ImportLocalConfiguration.SELECT_TYPE_VIDEO) {
                        duration = data.getInt(data.getColumnIndexOrThrow(VIDEO_PROJECTION[7]));
                    }
                    int height = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[4]));
                    int width = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[5]));

                    // The repeat flag is true only when filterRepeat is on and this id is among
                    // the imported ids; flagged items are still added.
                    LocalAlbumResponse localAlbumResponse = new LocalAlbumResponse(
                            albumId, albumType, path, dataTaken, duration, width, height,
                            filterRepeat && importedIdList.contains(albumId),
                            false);
                    localAlbumResponseList.add(localAlbumResponse);
                } while (data.moveToNext());
                LogUtil.d("50339", " loadType :" + loadType + " localAlbumResponseList size : " + localAlbumResponseList.size());
                if (loadListener != null) {
                    loadListener.onLoadComplete(localAlbumResponseList);
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                LogUtil.d(ImportLocalConstants.TAG, " onLoaderReset ");
            }
        });
    }

    //将文件归类到文件夹内
    private void moveAlbumToFolder(LocalAlbumResponse localAlbumResponse, ArrayList<LocalAlbumFolderResponse> folderResponseList) {
        //同文件目录比较
        String path = localAlbumResponse.getPath();
        File file = new File(path);
        File folder = file.getParentFile();
        // Folders are matched by the parent directory's name alone, so same-named directories in
        // different locations share one entry that keeps the first one's path and cover.
        for (LocalAlbumFolderResponse folderRes : folderResponseList) {
            String folderName = folderRes.getName();
            if (folderName != null && folderName.equals(folder.getName())) {
                //添加到文件集合内
                folderRes.getLocalAlbumResponseList().add(localAlbumResponse);
                //获取图片日期并按天统计
                classifyAlbumByDate(localAlbumResponse, folderRes);
                return;
            }
        }
        //新建一个文件夹
        LocalAlbumFolderResponse newFolder = new LocalAlbumFolderResponse();
        // A new folder takes as its cover the file that created it, which is that directory's
        // first item in the order sortAlbumAndFolder passes them in.
        newFolder.setName(folder.getName());
        newFolder.setPath(folder.getAbsolutePath());
        newFolder.setCoverUrl(path);
        newFolder.getLocalAlbumResponseList().add(localAlbumResponse);
        classifyAlbumByDate(localAlbumResponse, newFolder);
        folderResponseList.add(newFolder);
    }

    private void classifyAlbumByDate(LocalAlbumResponse localAlbumResponse, LocalAlbumFolderResponse folderRes) {
        //获取图片日期并按天统计
        String currentDayStr = Utils.convertToDateStr(localAlbumResponse.getCreateTime());
        long currentDayLong = Utils.convertDateStrToLong(currentDayStr);

        LinkedHashMap<Long, ArrayList<LocalAlbumResponse>> map = folderRes.getDateClassifyAlbumList();
        ArrayList<LocalAlbumResponse> currentDayAlbumList = map.get(currentDayLong);
        if (currentDayAlbumList == null) {
            currentDayAlbumList = new ArrayList<>();
        }
        LogUtil.d("50339", " folder name : " + folderRes.getName() + " currentDayStr : " + currentDayStr + " currentDayAlbumList size : " + currentDayAlbumList.size());
        currentDayAlbumList.add(localAlbumResponse);
        // Putting an existing key again does not move it in a LinkedHashMap, so days stay in the
        // order they were first seen.
        map.put(currentDayLong, currentDayAlbumList);
    }


    /**
     * Fills folderList in three passes: group items into folders, sort inside each folder, then
     * sort the folders; the day keys themselves are not re-sorted.
     */
    private void sortAlbumAndFolder(ArrayList<LocalAlbumResponse> localAlbumResponseList, ArrayList<LocalAlbumFolderResponse> folderList) {
        for (LocalAlbumResponse localAlbumResponse : localAlbumResponseList) {
            //将文件放入不同的文件夹容器中
            moveAlbumToFolder(localAlbumResponse, folderList);
        }
        //各自文件夹内的文件排序
        for (LocalAlbumFolderResponse folderRes : folderList) {
            LogUtil.d("50339", " folder name : " + folderRes.getName() + " size : " + folderRes.getLocalAlbumResponseList().size() + " date num : " + folderRes.getDateClassifyAlbumList().size());
            // Sorts the flat list and every day list by AlbumComparator: newest first, ties broken
            // by path.
            Collections.sort(folderRes.getLocalAlbumResponseList(), albumComparator);
            for (ArrayList<LocalAlbumResponse> dateAlbumList : folderRes.getDateClassifyAlbumList().values()) {
                LogUtil.d("50339", " folder name : " + folderRes.getName() + " date size : " + dateAlbumList.size());
                Collections.sort(dateAlbumList, albumComparator);
            }
        }
        //将文件夹按大小排序
        Collections.sort(folderList, folderComparator);
    }

    /**
     * 文件夹比较器
     */
    static class FolderComparator implements Comparator<LocalAlbumFolderResponse> {

        @Override
        public int compare(LocalAlbumFolderResponse f1, LocalAlbumFolderResponse f2) {
            // Returns 0 when either list is null, treating the two folders as equal.
            int retVal = 0;
            if (f1.getLocalAlbumResponseList() == null || f2.getLocalAlbumResponseList() == null) {
                return retVal;
            }
            int lsize = f1.getLocalAlbumResponseList().size();
            int rsize = f2.getLocalAlbumResponseList().size();
            if(lsize == rsize){
                return 0;
            }
            // Larger folders first: sizes 3 and 7 give 1, placing the 7-item folder ahead.
            return lsize < rsize ? 1 : -1;
        }
    }

    /**
     * 将文件按照拍摄时间排序
     */
    static class AlbumComparator implements Comparator<LocalAlbumResponse> {

        @Override
        public int compare(LocalAlbumResponse o1, LocalAlbumResponse o2) {
            long a = o1.getCreateTime();
            long b = o2.getCreateTime();
            // Equal times fall back to ascending path order, so the result does not depend on
            // input order.
            if (a == b) {
                //如果时间相同，就按文件路径排个序
                String p1 = o1.getPath();
                String p2 = o2.getPath();
                return p1.compareTo(p2);
            } else {
                // Newer first: a 200 and b 100 return -1, putting o1 ahead.
                return a < b ? 1 : -1;
            }
        }
    }

}
