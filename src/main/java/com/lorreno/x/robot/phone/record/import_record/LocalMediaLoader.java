/*
 * Queries the device media store for JPEG/PNG images and for videos through two cursor loaders,
 * filters the rows, and groups each item into a folder keyed by its parent directory's name, plus
 * one extra folder holding every item. Both loaders start in the constructor and share one
 * onLoadFinished callback, which adds its loader id to a running counter. When the counter reaches
 * 3, both types have arrived, so the lists are sorted, empty folders are dropped and the listener
 * receives the folder list. A later redelivery pushes the counter past 3. That type's old items
 * are first removed everywhere, then the new rows are added and the listener is called again.
 */
package com.lorreno.x.robot.phone.record.import_record;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.record.import_record.model.LocalAlbumFolderInfo;
import com.lorreno.x.robot.phone.record.import_record.model.LocalAlbumInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class LocalMediaLoader {

    private static final String TAG = "25341-" + LocalMediaLoader.class.getSimpleName();
    /**
     * Called each time both media types are loaded, and again after every later redelivery.
     */
    private LocalMediaLoadListener mLocalMediaLoadListener;
    ArrayList<LocalAlbumFolderInfo> mImageFolders
            = new ArrayList<>();
    /**
     * Once both types are loaded, its media list is mAllImages itself, so changes to mAllImages
     * show up in it directly.
     */
    LocalAlbumFolderInfo mAllImageFolder = new LocalAlbumFolderInfo();
    /**
     * Every accepted image and video from both cursors, in read order until sorted.
     */
    List<LocalAlbumInfo> mAllImages = new ArrayList<>();
    private FragmentActivity activity;
    /**
     * Sum of the loader ids that have delivered: 1 for images and 2 for videos, so 3 means both
     * first loads are done and anything above 3 means a redelivery.
     */
    private int mLoadMediaType;

    public LocalMediaLoader(FragmentActivity activity, LocalMediaLoadListener localMediaLoadListener) {

        LogUtil.d(TAG, "LocalMediaLoader");

        this.activity = activity;
        this.mLocalMediaLoadListener = localMediaLoadListener;
        this.mLoadMediaType = 0;
        // The id picks the query in onCreateLoader and also serves as the item's media type and
        // the amount added to mLoadMediaType.
        loadAllMedia(1);
        loadAllMedia(2);
    }


    private void loadAllMedia(int type) {

        activity.getSupportLoaderManager().initLoader(type, null, new LoaderManager.LoaderCallbacks<Cursor>() {

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {

                LogUtil.d(LocalMediaLoader.TAG, "onCreateLoader: mLoadMediaType = " + LocalMediaLoader.this.mLoadMediaType);

                CursorLoader cursorLoader = null;
                if (id == 1) {
                    // Only JPEG and PNG images, newest DATE_ADDED first.
                    cursorLoader = new CursorLoader(
                            activity,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            IMAGE_PROJECTION,
                            "mime_type=? or mime_type=?",
                            new String[]{"image/jpeg", "image/png"},
                            IMAGE_PROJECTION[2] + " DESC");
                }else if (id == 2) {
                    // All videos, newest first; the length filter is applied later in
                    // onLoadFinished.
                    cursorLoader = new CursorLoader(
                            activity,
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            VIDEO_PROJECTION,
                            null,
                            null,
                            VIDEO_PROJECTION[2] + " DESC");
                }
                // Stays null for any id other than 1 or 2.
                return cursorLoader;
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

                // Example: images finishing first give 1, then videos give 3, and a later image
                // redelivery gives 4.
                LocalMediaLoader.this.mLoadMediaType += type;

                LogUtil.d(LocalMediaLoader.TAG, "onLoadFinished: mLoadMediaType = " + LocalMediaLoader.this.mLoadMediaType);

                // On a redelivery, the earlier items of this type are removed from mAllImages and
                // from each folder so they are not duplicated. Because the all-media folder's list
                // is mAllImages, the item is already gone from it when the folder loop runs.
                if (LocalMediaLoader.this.mLoadMediaType > 3) {
                    //先删除上次的数据
                    Iterator<LocalAlbumInfo> iterator = mAllImages.iterator();
                    while (iterator.hasNext()) {
                        LocalAlbumInfo localAlbumInfo = iterator.next();
                        if (localAlbumInfo.getMedidaType() == type) {
                            iterator.remove();
                            for (LocalAlbumFolderInfo localAlbumFolderInfo : mImageFolders) {
                                if (localAlbumFolderInfo.getMedias().contains(localAlbumInfo)) {
                                    localAlbumFolderInfo.getMedias().remove(localAlbumInfo);
                                }
                            }
                        }
                    }
                }

                if (data != null) {
                    int count = data.getCount();
                    if (count > 0) {
                        // The do-while needs the cursor on a row first; the count check guarantees
                        // one exists.
                        data.moveToFirst();
                        do {
                            // Both projections list the same columns in the same order for indices
                            // 0 to 5, so IMAGE_PROJECTION indices also serve the video cursor.
                            String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                            // Rows with an empty path or a file no longer on disk are skipped;
                            // continue inside do-while still advances through moveToNext.
                            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                                continue;
                            }
                            data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                            // DATE_ADDED, the column the cursor is ordered by, becomes the item's
                            // time.
                            int dateTime = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));

                            int height = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[3]));
                            int width = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[4]));

                            long id = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[5]));

                            int duration = 0;
                            if (type == 2) {
                                // Duration exists only in VIDEO_PROJECTION, at index 6.
                                duration = data.getInt(data.getColumnIndexOrThrow(VIDEO_PROJECTION[6]));
                            }

                            // Videos must last 5000 to 31000 ms inclusive, so 4999 is dropped and
                            // 31000 kept. The duration is then stored in whole seconds by integer
                            // division, so 5500 ms becomes 5; images get 0.
                            boolean invalidVideo = type == 2 && (duration < 5000 || duration > 31000);
                            if (invalidVideo) {
                                continue;
                            }

                            // 如果是视频，duration的单位是毫秒
                            LocalAlbumInfo localMedia = new LocalAlbumInfo(id,
                                    path, duration/1000, dateTime, type, height, width, LocalAlbumInfo.UPLOAD_STATE_INIT);

                            // Each item thus lands in one directory folder and in mAllImages.
                            LocalAlbumFolderInfo folder = getImageFolder(path, mImageFolders);
                            folder.getMedias().add(localMedia);

                            LocalMediaLoader.this.mAllImages.add(localMedia);
                        } while (data.moveToNext());

                    }
                }

                //加载两种类型后
                if (LocalMediaLoader.this.mLoadMediaType == 3 || LocalMediaLoader.this.mLoadMediaType > 3) {
                    // The all-media cover is whichever item is first before sorting, which depends
                    // on which loader delivered first.
                    if (!mAllImages.isEmpty()) {
                        mAllImageFolder.setFirstImagePath(mAllImages.get(0).getPath());
                    }
                    mAllImageFolder.setName(activity.getString(R.string.record_import_local_media_allmedia));
                    // Shares the list instead of copying it.
                    mAllImageFolder.setMedias(mAllImages);
                    // Added on the first completion, or again after it was dropped for being
                    // empty.
                    if (!mImageFolders.contains(mAllImageFolder)) {
                        mImageFolders.add(mAllImageFolder);
                    }
                    // This also sorts mAllImages, through the all-media folder.
                    for (LocalAlbumFolderInfo localMediaFoder : mImageFolders) {
                        sortImages(localMediaFoder.getMedias());
                    }
                    // Drops folders emptied by a redelivery, and the all-media folder when nothing
                    // was accepted.
                    Iterator<LocalAlbumFolderInfo> iterator = mImageFolders.iterator();
                    while (iterator.hasNext()) {
                        LocalAlbumFolderInfo localAlbumFolderInfo = iterator.next();
                        if (localAlbumFolderInfo.getMedias().size() == 0) {
                            iterator.remove();
                        }
                    }

                    // The all-media folder holds every item, so it sorts ahead of any smaller
                    // folder.
                    sortFolder(mImageFolders);
                    // The same list instance is passed every time.
                    mLocalMediaLoadListener.loadComplete(mImageFolders);

                }

                }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {

                LogUtil.d(LocalMediaLoader.TAG, "onLoaderReset: mLoadMediaType = " + LocalMediaLoader.this.mLoadMediaType);

            }
        });
    }

    /**
     * 对文件夹进行排序
     *
     * @param imageFolders 要排序的文件夹数据
     */
    private void sortFolder(List<LocalAlbumFolderInfo> imageFolders) {
        // 文件夹按图片数量多到少进行排序
        Collections.sort(imageFolders, new Comparator<LocalAlbumFolderInfo>() {
            @Override
            public int compare(LocalAlbumFolderInfo lhs, LocalAlbumFolderInfo rhs) {
                int result = 0;
                // A folder with a null media list compares equal to anything. Otherwise, sizes 8
                // and 3 give -1, so 8 sorts first; equal sizes keep their order, since
                // Collections.sort is stable.
                if (lhs.getMedias() != null && rhs.getMedias() != null) {
                    int lsize = lhs.getMedias().size();
                    int rsize = rhs.getMedias().size();
                    if (lsize != rsize) {
                        result = (lsize < rsize) ? 1 : -1;
                    }
                }

                return result;
            }
        });

    }


    /**
     * 对图片进行排序
     *
     * @param images 要排序的图片数据
     */
    private void sortImages(List<LocalAlbumInfo> images) {
        // 文件按修改时间降序
        Collections.sort(images, new Comparator<LocalAlbumInfo>() {
            @Override
            public int compare(LocalAlbumInfo lhs, LocalAlbumInfo rhs) {

                int result = 0;
                long lhsLastUpdateAt = lhs.getLastUpdateAt();
                long rhsLastUpdateAt = rhs.getLastUpdateAt();
                // Equal times fall back to ascending path order, so the result does not depend on
                // input order.
                if ( lhsLastUpdateAt == rhsLastUpdateAt) {//按文件路径
                    String lhsPath = lhs.getPath();
                    String rhsPath = rhs.getPath();
                    result = lhsPath.compareTo(rhsPath);
                } else {
                    // Newer first: times 200 and 100 give -1, so 200 sorts ahead.
                    result = (lhsLastUpdateAt < rhsLastUpdateAt) ? 1 : -1;
                }
                return result;
            }
        });
    }

    /**
     * 根据文件路径找到所属的文件夹，不存在则新建并加入列表
     *
     * @param path         文件路径
     * @param imageFolders 已有的文件夹数据
     * @return 文件所属的文件夹
     */
    private LocalAlbumFolderInfo getImageFolder(String path, List<LocalAlbumFolderInfo> imageFolders) {
        File imageFile = new File(path);
        File folderFile = imageFile.getParentFile();
        for (LocalAlbumFolderInfo folder : imageFolders) {
            // Matching uses only the directory's simple name, so same-named directories share one
            // folder, whose path and cover come from the first item seen. Once added, the
            // all-media folder also takes part in this match.
            if (folder.getName().equals(folderFile.getName())) {
                return folder;
            }
        }
        LocalAlbumFolderInfo newFolder = new LocalAlbumFolderInfo();
        newFolder.setName(folderFile.getName());
        newFolder.setPath(folderFile.getAbsolutePath());
        // The first item placed in a new folder becomes its cover.
        newFolder.setFirstImagePath(path);
        imageFolders.add(newFolder);
        return newFolder;
    }


    public interface LocalMediaLoadListener {
        void loadComplete(List<LocalAlbumFolderInfo> folders);
    }

    /**
     * Indices 0 to 5 are read from both cursors, so reordering these entries changes what each
     * read returns.
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,

            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.WIDTH,

            MediaStore.Images.Media._ID,
    };


    /**
     * The first six entries must match IMAGE_PROJECTION's order, with duration kept at index 6.
     */
    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_ADDED,

            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.WIDTH,

            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DURATION,


    };

}
