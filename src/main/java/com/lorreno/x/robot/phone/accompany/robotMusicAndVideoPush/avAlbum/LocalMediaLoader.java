/*
 * Reads local audio and video from the system media store and turns them into a list of albums.
 * loadMediaByType works out which types the flags ask for and starts one CursorLoader per type on
 * the activity's LoaderManager. When a loader finishes, onLoadFinished turns the cursor rows into
 * MediaFile objects and hands them to a per-type listener. That listener stores the list in its
 * slot of an array shared by all requested types. Once every slot is filled, the lists are merged
 * with audio first, grouped by folder, and given to the caller's listener.
 */
package com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.lorreno.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Queries the system media store for audio and/or video through the activity's LoaderManager and
 * groups the files into albums by their directory.
 */
public class LocalMediaLoader {

    private static final String TAG = LocalMediaLoader.class.getSimpleName() + "50339";

    /**
     * Audio and video rows are read with the same column names, which both tables share; keep the
     * positions of the two arrays in step.
     */
    private final String[] AUDIO_PROJECTION = {
            MediaStore.Audio.AudioColumns.DATA,
            MediaStore.Audio.AudioColumns.TITLE,
            MediaStore.Audio.AudioColumns.DATE_ADDED,
            MediaStore.Audio.AudioColumns.SIZE,
            MediaStore.Audio.AudioColumns.MIME_TYPE,
            MediaStore.Audio.AudioColumns._ID,
            MediaStore.Audio.AudioColumns.DURATION};
    private final String[] VIDEO_PROJECTION = {
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.TITLE,
            MediaStore.Video.VideoColumns.DATE_ADDED,
            MediaStore.Video.VideoColumns.SIZE,
            MediaStore.Video.VideoColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.DURATION};

    /**
     * Used as LoaderManager IDs and also to tell the callbacks which table to query; initLoader
     * reuses a loader already registered under the same ID in this activity.
     */
    private static final int LOADER_ID_AUDIO = 1;
    private static final int LOADER_ID_VIDEO = 2;

    /**
     * Supplies both the LoaderManager and the Context for each CursorLoader, so the loaders are
     * tied to this activity.
     */
    private FragmentActivity context;

    public LocalMediaLoader(FragmentActivity context) {
        this.context = context;
    }

    /**
     * Delivers the albums, largest first, once every requested type has been read; an empty list
     * when nothing matches.
     */
    public void loadMediaByType(int selectType, final LoadListener<AlbumFile> loadListener) {
        // With selectType 3 both flags are set and expected is 2; with 2 only video is loaded and
        // expected is 1.
        final boolean loadAudio = (selectType & ImportConfiguration.SELECT_TYPE_AUDIO) != 0;
        final boolean loadVideo = (selectType & ImportConfiguration.SELECT_TYPE_VIDEO) != 0;
        final int expected = (loadAudio ? 1 : 0) + (loadVideo ? 1 : 0);
        @SuppressWarnings("unchecked")
        final ArrayList<MediaFile>[] typeResults = new ArrayList[expected];
        // With no known bit set, for example 0 or 4, the caller is answered at once with an empty
        // list and no loader starts.
        if (expected == 0) {
            loadListener.onLoadComplete(new ArrayList<AlbumFile>());
            return;
        }
        if (loadAudio) {
            loadMedia(LOADER_ID_AUDIO, createTypeLoadListener(0, typeResults, loadListener));
        }
        if (loadVideo) {
            // Video takes slot 1 only when audio holds slot 0; for selectType 2 the array has
            // length 1 and video uses slot 0.
            loadMedia(LOADER_ID_VIDEO, createTypeLoadListener(loadAudio ? 1 : 0, typeResults, loadListener));
        }
    }

    private LoadListener<MediaFile> createTypeLoadListener(final int slot, final ArrayList<MediaFile>[] typeResults,
                                                           final LoadListener<AlbumFile> loadListener) {
        return new LoadListener<MediaFile>() {
            @Override
            public void onLoadComplete(ArrayList<MediaFile> mList) {
                // Storing first and then scanning means the last type to finish triggers the
                // merge, whichever order they arrive in, and audio always comes before video in
                // the merged list.
                typeResults[slot] = mList;
                ArrayList<MediaFile> allMediaFileList = new ArrayList<>();
                for (ArrayList<MediaFile> list : typeResults) {
                    if (list == null) {
                        // Some requested type has not delivered yet, so nothing is reported.
                        return;
                    }
                    allMediaFileList.addAll(list);
                }
                // A CursorLoader delivers again when the underlying data changes; the slot is then
                // overwritten and the caller receives a fresh grouping.
                loadListener.onLoadComplete(groupByFolder(allMediaFileList));
            }
        };
    }

    private void loadMedia(final int loadType, final LoadListener<MediaFile> loadListener) {
        LoaderManager loaderManager = context.getSupportLoaderManager();
        loaderManager.initLoader(loadType, null, new LoaderManager.LoaderCallbacks<Cursor>() {

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                LogUtil.d(TAG, "onCreateLoader loadType : " + loadType);
                // Rows are sorted by the date-added column at index 2, descending, so each list is
                // newest first; the null selection returns every row of the table.
                if (loadType == LOADER_ID_AUDIO) {
                    return new CursorLoader(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            AUDIO_PROJECTION, null, null, AUDIO_PROJECTION[2] + " DESC");
                }
                return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        VIDEO_PROJECTION, null, null, VIDEO_PROJECTION[2] + " DESC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                ArrayList<MediaFile> mediaFileList = new ArrayList<>();
                // A null or empty cursor still yields an empty list, which fills the slot so
                // grouping can go ahead.
                if (data != null && data.moveToFirst()) {
                    do {
                        String path = data.getString(data.getColumnIndexOrThrow(VIDEO_PROJECTION[0]));
                        // Rows whose file is gone from disk are dropped.
                        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                            // Inside do-while, continue jumps to the moveToNext condition, so a
                            // skipped row does not end the loop.
                            continue;
                        }
                        String title = data.getString(data.getColumnIndexOrThrow(VIDEO_PROJECTION[1]));
                        if (TextUtils.isEmpty(title)) {
                            // Falls back to the file name, for example a path ending in song.mp3
                            // gives the title song.mp3.
                            title = new File(path).getName();
                        }
                        long size = data.getLong(data.getColumnIndexOrThrow(VIDEO_PROJECTION[3]));
                        String mimeType = data.getString(data.getColumnIndexOrThrow(VIDEO_PROJECTION[4]));
                        long id = data.getLong(data.getColumnIndexOrThrow(VIDEO_PROJECTION[5]));
                        long duration = data.getLong(data.getColumnIndexOrThrow(VIDEO_PROJECTION[6]));
                        boolean isAudio = loadType == LOADER_ID_AUDIO;
                        // Audio gets an empty cover, while video uses its own path, which
                        // AlbumFile later reads from its first file as the album cover.
                        mediaFileList.add(new MediaFile(id,
                                isAudio ? MediaFile.MEDIA_TYPE_AUDIO : MediaFile.MEDIA_TYPE_VIDEO,
                                path, title, isAudio ? "" : path, duration, size, mimeType));
                    } while (data.moveToNext());
                }
                LogUtil.d(TAG, "onLoadFinished loadType : " + loadType + " size : " + mediaFileList.size());
                // Runs on every delivery, including redeliveries after data changes.
                loadListener.onLoadComplete(mediaFileList);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                // Only logs; the lists already handed on hold their own copies of the row values.
                LogUtil.d(TAG, "onLoaderReset loadType : " + loadType);
            }
        });
    }

    /**
     * Folders are matched by full directory path; inside each, files keep the newest-first order of
     * the queries; folders are sorted by file count, largest first.
     */
    private ArrayList<AlbumFile> groupByFolder(ArrayList<MediaFile> mediaFileList) {
        // Each file is matched against the folders found so far by a linear search.
        ArrayList<AlbumFile> albumFileList = new ArrayList<>();
        for (MediaFile mediaFile : mediaFileList) {
            File folder = new File(mediaFile.getLocalPath()).getParentFile();
            // A path with no parent directory goes into an album with empty name and path.
            String folderPath = folder == null ? "" : folder.getAbsolutePath();
            AlbumFile target = null;
            for (AlbumFile albumFile : albumFileList) {
                // Matching on the absolute path keeps same-named folders in different places
                // apart.
                if (albumFile.getPath().equals(folderPath)) {
                    target = albumFile;
                    break;
                }
            }
            if (target == null) {
                target = new AlbumFile(folder == null ? "" : folder.getName(), folderPath);
                albumFileList.add(target);
            }
            target.getMediaFileList().add(mediaFile);
        }
        // Collections.sort is stable, so folders with equal counts keep the order in which they
        // were first met.
        Collections.sort(albumFileList, new Comparator<AlbumFile>() {
            @Override
            public int compare(AlbumFile a1, AlbumFile a2) {
                // For counts 5 and 3 this returns -2, putting the folder with 5 files first.
                return a2.getCapacity() - a1.getCapacity();
            }
        });
        return albumFileList;
    }
}
