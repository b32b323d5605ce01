/*
 * Reads images and videos from the Android MediaStore through loaders and hands them back grouped
 * by parent directory. When filtering is on, loadMediaByType first refreshes the cached
 * imported-id list. It then calls loadMedia once or twice, one loader per media type, and merges
 * what the callbacks deliver. loadMedia turns each cursor row into a LocalAlbumResponse, dropping
 * missing files and, when a date limit is set, rows outside a one-day window. sortAlbumAndFolder
 * then groups the items into folders and day buckets and orders them with the two comparators.
 * init(FragmentActivity) must be called before any load, because the loaders are taken from that
 * activity.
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
import com.lorreno.business.AbstractService;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.access.BabyInfoDao;
import com.lorreno.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ImportLocalAlbumServiceImpl extends AbstractService implements ImportLocalAlbumService {

    /**
     * The activity that owns the loaders. init(FragmentActivity) sets it and uninit clears it, so
     * loads only work between those two calls.
     */
    private FragmentActivity context;

    /**
     * Ids marked as already imported. loadMediaByType fills this list before starting the loaders,
     * and loadMedia reads it while building each item.
     */
    private ArrayList<Long> importedIdList = new ArrayList<>();

    /**
     * Entries are read by position elsewhere: 0 path, 2 date added, 3 height, 4 width, 5 id and 6
     * date taken. Index 6 is also the image sort column. These names are looked up on video
     * cursors too.
     */
    private final String[] IMAGE_PROJECTION = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_TAKEN};

    // 末尾的拍摄时间列供读取视频的takenTime使用
    private final String[] VIDEO_PROJECTION = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media._ID,MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_TAKEN};

    private FolderComparator folderComparator = new FolderComparator();

    private AlbumComparator albumComparator = new AlbumComparator();



    @Override
    public boolean init() {
        return false;
    }

    @Override
    public void uninit() {
        context = null;
    }

    @Override
    public void init(FragmentActivity context) {
        this.context = context;
    }

    /**
     * Dispatches on type: 1 loads images, 2 loads videos, and any other value loads both. Each
     * branch collects items into finalAlbumList, groups them into finalFolderList and passes that
     * same list to loadListener; the list is empty when nothing matched.
     */
    @Override
    public void loadMediaByType(int type, boolean filterRepeat, long dateLimit,final LoadListener<ArrayList<LocalAlbumFolderResponse>> loadListener) {
        // Replaces the cached ids with the current baby's list on every filtered load.
        if (filterRepeat){
            ImportLocalAlbumDao importLocalAlbumDao = LCAccess.getDao(ImportLocalAlbumDao.class);
            BabyInfoDao babyInfoDao = LCAccess.getDao(BabyInfoDao.class);
            long currentBabyId = babyInfoDao.getCurrentBabyId();
            final ArrayList<Long> importedIdList = importLocalAlbumDao.getImportedIdList(currentBabyId);
            // The cache is cleared even when the new list is null or empty, so ids from an earlier
            // baby are never kept.
            this.importedIdList.clear();
            if(importedIdList!=null&&!importedIdList.isEmpty()){
                this.importedIdList.addAll(importedIdList);
            }
        }

        ArrayList<LocalAlbumFolderResponse> finalFolderList = new ArrayList<>();
        ArrayList<LocalAlbumResponse> finalAlbumList = new ArrayList<>();
        if (type == 1) {
            loadMedia(1,filterRepeat,dateLimit, new LoadListener<ArrayList<LocalAlbumResponse>>() {
                @Override
                public void onLoadComplete(ArrayList<LocalAlbumResponse> localAlbumResponseList) {
                    // Cleared first because a CursorLoader may call back again after the media
                    // store changes; without clearing, items would appear twice.
                    finalAlbumList.clear();
                    finalFolderList.clear();
                    finalAlbumList.addAll(localAlbumResponseList);
                    if (finalAlbumList.isEmpty()) {
                        loadListener.onLoadComplete(finalFolderList);
                    } else {
                        sortAlbumAndFolder(finalAlbumList, finalFolderList);
                        loadListener.onLoadComplete(finalFolderList);

                    }
                }

            });
        } else if (type == 2) {
            loadMedia(2,filterRepeat,dateLimit, new LoadListener<ArrayList<LocalAlbumResponse>>() {
                @Override
                public void onLoadComplete(ArrayList<LocalAlbumResponse> localAlbumResponseList) {
                    finalAlbumList.clear();
                    finalFolderList.clear();
                    finalAlbumList.addAll(localAlbumResponseList);
                    if (finalAlbumList.isEmpty()) {
                        loadListener.onLoadComplete(finalFolderList);
                    } else {
                        sortAlbumAndFolder(finalAlbumList, finalFolderList);
                        loadListener.onLoadComplete(finalFolderList);

                    }
                }
            });

        } else {
            // Counts finished loads so the listener is called once the second of the image and
            // video results has arrived, whichever type finishes first.
            final AtomicInteger loadTime = new AtomicInteger(0);
            loadMedia(1,filterRepeat,dateLimit, new LoadListener<ArrayList<LocalAlbumResponse>>() {
                @Override
                public void onLoadComplete(ArrayList<LocalAlbumResponse> localAlbumResponseList) {
                    loadTime.set(loadTime.get() + 1);
                    // Nothing is cleared here, because the first result must still be in
                    // finalAlbumList when the second is added.
                    finalAlbumList.addAll(localAlbumResponseList);
                    if (loadTime.get() == 2) {
                        if (finalAlbumList.isEmpty()) {
                            loadListener.onLoadComplete(finalFolderList);
                        } else {
                            sortAlbumAndFolder(finalAlbumList, finalFolderList);
                            loadListener.onLoadComplete(finalFolderList);
                        }

                    }
                }
            });
            loadMedia(2,filterRepeat,dateLimit, new LoadListener<ArrayList<LocalAlbumResponse>>() {
                @Override
                public void onLoadComplete(ArrayList<LocalAlbumResponse> localAlbumResponseList) {
                    loadTime.set(loadTime.get() + 1);
                    finalAlbumList.addAll(localAlbumResponseList);
                    if (loadTime.get() == 2) {
                        if (finalAlbumList.isEmpty()) {
                            loadListener.onLoadComplete(finalFolderList);
                        } else {
                            sortAlbumAndFolder(finalAlbumList, finalFolderList);
                            loadListener.onLoadComplete(finalFolderList);
                        }

                    }
                }
            });
        }


    }

    /**
     * Starts or reuses a loader whose id equals loadType, so images (1) and videos (2) each get
     * their own loader. The listener receives one LocalAlbumResponse per usable row, in cursor
     * order.
     */
    @Override
    public void loadMedia(final int loadType,final boolean filterRepeat,final long dateLimit, final LoadListener<ArrayList<LocalAlbumResponse>> loadListener) {
        LoaderManager loaderManager = context.getSupportLoaderManager();
        loaderManager.initLoader(loadType, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                LogUtil.d("50339importLocal", " onCreateLoader loadType ：" + loadType + " id : " + id);
                // Images are limited to JPEG and PNG and sorted by date taken; videos are not
                // filtered and are sorted by date added. Both are newest first.
                return loadType == 1 ? new CursorLoader(context,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                        "mime_type=? or mime_type=?",
                        new String[]{"image/jpeg", "image/png"}, IMAGE_PROJECTION[6] + " DESC") : loadType == 2 ? new CursorLoader(context,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION,
                        null, null, VIDEO_PROJECTION[2] + " DESC") : null;
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                LogUtil.d("50339importLocal", " onLoadFinished loadType ：" + loadType + " data : " + data);
                ArrayList<LocalAlbumResponse> localAlbumResponseList = new ArrayList<>();
                // A null or empty cursor yields an empty list rather than no callback, so the
                // counter in loadMediaByType still advances.
                if((data == null ||data.getCount() <= 0)&&loadListener!=null){
                    loadListener.onLoadComplete(localAlbumResponseList);
                    return;
                }
                data.moveToFirst();
                do{
                    // The image column names are used for video rows as well. The lookups succeed
                    // because the video projection holds columns of the same names.
                    long id = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[5]));
                    int mediaType = loadType;
                    String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                    // Rows whose path is empty or whose file no longer exists are skipped. In a
                    // do-while, continue jumps to the moveToNext condition, so the loop still
                    // advances.
                    if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                        continue;
                    }
                    long createTime = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                    long takenTime = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[6]));
                    LogUtil.d("50339", " dateLimit :" + dateLimit + " createTime : " + createTime + " takenTime : " + takenTime + " takeDate : " + Utils.convertToDateStr(takenTime));
                    //只保留dateLimit之后一天内拍摄的
                    if (dateLimit > 0) {
                        // The window is inclusive. With dateLimit 1,700,000,000,000, a takenTime
                        // of 1,700,050,000,000 (50,000,000 ms later) is kept, while
                        // 1,700,090,000,000 is more than 86,400,000 ms later and is skipped. A
                        // dateLimit of 0 or less keeps every row.
                        if (takenTime < dateLimit || takenTime - dateLimit > 24 * 60 * 60 * 1000) {
                            continue;
                        }
                    }
                    int duration = 0;
                    // Only the video projection has a duration column, so images keep a duration
                    // of 0.
                    if(loadType == 2){
                        duration = data.getInt(data.getColumnIndexOrThrow(VIDEO_PROJECTION[6]));
                    }
                    int height = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[3]));
                    int width = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[4]));
                    // The eighth argument is true only when filtering is on and the id is in
                    // importedIdList; with filterRepeat false every item gets false.
                    LocalAlbumResponse localAlbumResponse = new LocalAlbumResponse(id, mediaType, path, takenTime,duration, width, height,filterRepeat&&importedIdList.contains(id),false);
                    localAlbumResponseList.add(localAlbumResponse);

                }while (data.moveToNext());


                LogUtil.d("50339", " localAlbumResponseList size : " + localAlbumResponseList.size());
                if (loadListener != null) {
                    loadListener.onLoadComplete(localAlbumResponseList);
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                LogUtil.d("50339importLocal", " onLoaderReset ");
            }
        });
    }

    /**
     * Folders are matched by the parent directory's name alone, not its full path, so two
     * directories with the same name share one group. A new folder takes its path and cover from
     * the first item that reaches it. Each item is also filed into that folder's day buckets.
     */
    private void moveAlbumToFolder(LocalAlbumResponse localAlbumResponse, ArrayList<LocalAlbumFolderResponse> folderResponseList) {
        String path = localAlbumResponse.getPath();
        File file = new File(path);
        File folder = file.getParentFile();
        for (LocalAlbumFolderResponse folderRes : folderResponseList) {
            String folderName = folderRes.getName();
            if (folderName != null && folderName.equals(folder.getName())) {
                folderRes.getLocalAlbumResponseList().add(localAlbumResponse);
                classifyAlbumByDate(localAlbumResponse, folderRes);
                return;
            }
        }
        LocalAlbumFolderResponse newFolder = new LocalAlbumFolderResponse();
        newFolder.setName(folder.getName());
        newFolder.setPath(folder.getAbsolutePath());
        newFolder.setCoverUrl(path);
        newFolder.getLocalAlbumResponseList().add(localAlbumResponse);
        classifyAlbumByDate(localAlbumResponse, newFolder);
        folderResponseList.add(newFolder);
    }

    /**
     * Builds a day key by multiplying createTime by 1000, formatting it as a date string and
     * parsing that string back to a long, so items whose date strings match share a key. The map
     * is a LinkedHashMap, so days keep the order in which their first item arrived.
     */
    private void classifyAlbumByDate(LocalAlbumResponse localAlbumResponse, LocalAlbumFolderResponse folder) {
        String currentDayStr = Utils.convertToDateStr(localAlbumResponse.getCreateTime() * 1000L);
        long currentDayLong = Utils.convertDateStrToLong(currentDayStr);
        LinkedHashMap<Long, ArrayList<LocalAlbumResponse>> albumToDateMap = folder.getDateClassifyAlbumList();
        ArrayList<LocalAlbumResponse> currentDayAlbumList = albumToDateMap.get(currentDayLong);
        if (currentDayAlbumList == null) {
            currentDayAlbumList = new ArrayList<LocalAlbumResponse>();
        }
        LogUtil.d("50339", " folder name : " + folder.getName() + " currentDayAlbumList size : " + currentDayAlbumList.size());
        currentDayAlbumList.add(localAlbumResponse);
        // Putting the list back stores a list just created for a new day; for an existing day, the
        // put replaces the list with itself.
        albumToDateMap.put(currentDayLong, currentDayAlbumList);
    }

    /**
     * Groups every item into folderList, sorts each folder's item list and each day bucket newest
     * first, then sorts the folders by item count. The day buckets themselves keep their insertion
     * order.
     */
    private void sortAlbumAndFolder(ArrayList<LocalAlbumResponse> albumList, ArrayList<LocalAlbumFolderResponse> folderList) {

        for (LocalAlbumResponse localAlbumResponse : albumList) {
            moveAlbumToFolder(localAlbumResponse, folderList);
        }
        for (LocalAlbumFolderResponse folder : folderList) {
            Collections.sort(folder.getLocalAlbumResponseList(), albumComparator);
            LogUtil.d("50339", " folder name : " + folder.getName() + " size : " + folder.getLocalAlbumResponseList().size() + " date num : " + folder.getDateClassifyAlbumList().size());
            for (ArrayList<LocalAlbumResponse> dateAlbumList : folder.getDateClassifyAlbumList().values()) {
                LogUtil.d("50339", " folder name : " + folder.getName() + " dateAlbumList size : " + dateAlbumList.size());
                Collections.sort(dateAlbumList, albumComparator);
            }
        }
        // Collections.sort is stable, so folders with equal counts keep the order in which they
        // were created.
        Collections.sort(folderList, folderComparator);
    }


    /**
     * Puts larger folders first: sizes 5 and 3 give -1, so the five-item folder sorts ahead. Equal
     * sizes or a null list give 0.
     */
    static class FolderComparator implements Comparator<LocalAlbumFolderResponse> {

        @Override
        public int compare(LocalAlbumFolderResponse f1, LocalAlbumFolderResponse f2) {
            int result = 0;
            if (f1.getLocalAlbumResponseList() != null && f2.getLocalAlbumResponseList() != null) {

                int lsize = f1.getLocalAlbumResponseList().size();
                int rsize = f2.getLocalAlbumResponseList().size();
                if (lsize != rsize) {
                    result = (lsize < rsize) ? 1 : -1;
                }
            }
            return result;
        }
    }

    /**
     * Sorts newer createTime first, and equal times fall back to ascending path order. For
     * example, two items with the same time and paths a.jpg and b.jpg return a negative value, so
     * a.jpg comes first.
     */
    static class AlbumComparator implements Comparator<LocalAlbumResponse> {

        @Override
        public int compare(LocalAlbumResponse a1, LocalAlbumResponse a2) {
            long a1CreatTime = a1.getCreateTime();
            long a2CreatTime = a2.getCreateTime();
            int result = 0;
            if (a1CreatTime == a2CreatTime) {
                String a1Path = a1.getPath();
                String a2Path = a2.getPath();
                result = a1Path.compareTo(a2Path);
            } else {
                result = a1CreatTime < a2CreatTime ? 1 : -1;
            }
            return result;

        }
    }
}
