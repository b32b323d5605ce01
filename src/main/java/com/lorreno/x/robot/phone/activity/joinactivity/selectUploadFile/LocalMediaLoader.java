/*
 * Queries the MediaStore for local images, videos or both, and groups the results into per-folder
 * lists that it hands to a listener. The constructor starts one loader per requested type on the
 * activity's LoaderManager, using the type (1 images, 2 videos) as the loader id. Each finished
 * cursor is merged into shared folder and item lists, which are then sorted and pruned of empty
 * folders before loadComplete is called. When both types load, the listener fires once per type,
 * the first time with partial results.
 */
package com.lorreno.x.robot.phone.activity.joinactivity.selectUploadFile;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.record.import_record.model.LocalAlbumFolderInfo;
import com.lorreno.x.robot.phone.record.import_record.model.LocalAlbumInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Loads local images and/or videos from the MediaStore, grouped by folder.
 * Load types: 1 = images, 2 = videos, other = both.
 */
public class LocalMediaLoader {
	private static final String TAG = "50339-" + LocalMediaLoader.class.getSimpleName();

	/**
	 * Column order matters: reads in onLoadFinished index these arrays. The video projection lists
	 * the same columns in its first six positions, plus duration.
	 */
	private static final String[] IMAGE_PROJECTION = {
	        MediaStore.Images.Media.DATA,             //图片路径
	        MediaStore.Images.Media.DISPLAY_NAME,
	        MediaStore.Images.Media.DATE_ADDED,
	        MediaStore.Images.Media.HEIGHT,
	        MediaStore.Images.Media.WIDTH,
	        MediaStore.Images.Media._ID
	};
	private static final String[] VIDEO_PROJECTION = {
	        MediaStore.Video.Media.DATA,             //视频路径
	        MediaStore.Video.Media.DISPLAY_NAME,
	        MediaStore.Video.Media.DATE_ADDED,
	        MediaStore.Video.Media.HEIGHT,
	        MediaStore.Video.Media.WIDTH,
	        MediaStore.Video.Media._ID,
			MediaStore.Video.Media.DURATION,
							};

	private LocalMediaLoadListener mLocalMediaLoadListener;
	/**
	 * Bit set of types whose cursor has been delivered at least once: bit 1 for images, bit 2 for
	 * videos.
	 */
	private int mLoadMediaType;
	/**
	 * Type requested in the constructor: 1 or 2 restricts loading to that type, and any other
	 * value loads both.
	 */
	private int currentLoadType;

	private FragmentActivity activity;

	public interface LocalMediaLoadListener {
		void loadComplete(List<LocalAlbumFolderInfo> folders);
	}

	/**
	 * Shared by both loaders, so images and videos from the same folder end up in one folder
	 * entry.
	 */
	ArrayList<LocalAlbumFolderInfo> mImageFolders = new ArrayList<>();
	LocalAlbumFolderInfo mAllImageFolder = new LocalAlbumFolderInfo();
    /**
     * Every loaded item of both types; used to find which items to drop when a type is delivered
     * again.
     */
    List<LocalAlbumInfo> mAllImages = new ArrayList<>();

    public LocalMediaLoader(FragmentActivity activity, LocalMediaLoadListener localMediaLoadListener, int loadType) {
		LogUtil.d(TAG, "LocalMediaLoader loadType ： " + loadType);
		this.activity = activity;
        mLocalMediaLoadListener = localMediaLoadListener;
        mLoadMediaType = 0;
		currentLoadType = loadType;
        // For example, loadType 0 starts loaders 1 and 2.
        switch (currentLoadType){
            case 1:
                loadAllMedia(1);
                break;

            case 2:
                loadAllMedia(2);
                break;

            default:
                loadAllMedia(1);
                loadAllMedia(2);
                break;
        }
    }



	private void loadAllMedia(final int type){
		// initLoader reuses an existing loader with the same id and can deliver its data again.
		// onLoadFinished must therefore handle a second cursor for a type.
		activity.getSupportLoaderManager().initLoader(type, null, new LoaderManager.LoaderCallbacks<Cursor>() {
			@Override
			public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
				LogUtil.d(TAG, "onCreateLoader: mLoadMediaType = " + mLoadMediaType );
				CursorLoader cursorLoader = null;
				// Images are restricted to JPEG and PNG. Both queries return the newest items
				// first, by date added.
				if (i == 1) {
					cursorLoader = new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					        IMAGE_PROJECTION, MediaStore.Images.Media.MIME_TYPE + "=? or " +
					        MediaStore.Images.Media.MIME_TYPE + "=?",
					        new String[]{"image/jpeg", "image/png"}, IMAGE_PROJECTION[2] + " DESC"
					);
				} else if (i == 2) {
					cursorLoader = new CursorLoader(activity,
					        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					        VIDEO_PROJECTION,
					        null,
					        null, VIDEO_PROJECTION[2] + " DESC"
					);
				}
				return cursorLoader;
			}

			@Override
			public void onLoadFinished(Loader<Cursor> objectLoader, Cursor data) {
				// Each type sets its own bit; a delivery for a type whose bit is already set is a
				// repeated delivery.
				boolean reload = (mLoadMediaType & type) != 0;
				mLoadMediaType |= type;

				LogUtil.d(TAG, "onLoadFinished: mLoadMediaType = " + mLoadMediaType + " data : " +data);
				if(reload){
					//重新加载时移除该类型已有的媒体
					for (Iterator<LocalAlbumInfo> iterator = mAllImages.iterator(); iterator.hasNext();){
						LocalAlbumInfo localAlbumInfo = iterator.next();
						if(localAlbumInfo.getMedidaType() == type){
							iterator.remove();
							for (LocalAlbumFolderInfo localAlbumFolderInfo : mImageFolders) {
								if(localAlbumFolderInfo.getMedias().contains(localAlbumInfo)) {
									localAlbumFolderInfo.getMedias().remove(localAlbumInfo);
								}
							}
						}
					}
				}

				if (data != null) {
					int count = data.getCount();
					if (count > 0) {
						// A continue inside this do-while jumps to the moveToNext condition, so
						// skipped rows still advance the cursor.
						data.moveToFirst();
						do {
							String path = data.getString(data.getColumnIndexOrThrow
							        (IMAGE_PROJECTION[0]));
							// Rows whose file path is empty or missing on disk are skipped.
							if(TextUtils.isEmpty(path) || !new File(path).exists()){
								continue;
							}

							String name = data.getString(data.getColumnIndexOrThrow
							        (IMAGE_PROJECTION[1]));

							int dateTime = data.getInt(data.getColumnIndexOrThrow
							        (IMAGE_PROJECTION[2]));
							int height = data.getInt(data.getColumnIndexOrThrow
							        (IMAGE_PROJECTION[3]));
							int width = data.getInt(data.getColumnIndexOrThrow
							        (IMAGE_PROJECTION[4]));
							long id = data.getLong(data.getColumnIndexOrThrow
									(IMAGE_PROJECTION[5]));
							int duration = 0;
							// Only the video projection has a duration column, so images keep 0.
							if(type == 2){
								duration = data.getInt(data.getColumnIndexOrThrow
										(VIDEO_PROJECTION[6]));
							}

							// Drops rows of a type that was not requested, so only the type chosen
							// in the constructor is kept.
							if(currentLoadType == 1 && type == 2){
								continue;
							}
							if(currentLoadType == 2 && type == 1){
								continue;
							}
							LocalAlbumInfo localMedia = new LocalAlbumInfo(id, path, duration, dateTime, type, height, width, LocalAlbumInfo.UPLOAD_STATE_INIT);
							// Folders are matched by directory name only. Two directories with the
							// same name share one entry, whose path and first image come from
							// whichever was seen first.
							LocalAlbumFolderInfo localMediaFoder = getImageFolder(path, mImageFolders);

							localMediaFoder.getMedias().add(localMedia);
							mAllImages.add(localMedia);
						} while (data.moveToNext());
					}
				}

				// Sorting and pruning run over all folders after each delivery, so lists merged
				// from both types stay ordered.
				for (LocalAlbumFolderInfo localMediaFoder : mImageFolders) {
					sortImages(localMediaFoder.getMedias());
				}

				for (Iterator<LocalAlbumFolderInfo> iterator = mImageFolders.iterator(); iterator.hasNext();){
					LocalAlbumFolderInfo localAlbumFolderInfo = iterator.next();
					// Folders emptied by a repeated delivery's removal are dropped here.
					if(localAlbumFolderInfo.getMedias().size() == 0){
						iterator.remove();
					}
				}

				sortFolder(mImageFolders);

				// Passes the shared list itself, so a holder of these folders or their media lists
				// sees changes made by a later delivery.
				mLocalMediaLoadListener.loadComplete(mImageFolders);
			}

			@Override
			public void onLoaderReset(Loader<Cursor> objectLoader) {
				LogUtil.d(TAG, "onLoaderReset: mLoadMediaType = " + mLoadMediaType );
			}

		});
	}

    /**
     * Puts folders with the most items first, e.g. folders of 5 and 3 items order as 5, 3. Equal
     * sizes compare as 0, and Collections.sort is stable, so such folders keep their relative
     * order.
     */
    private void sortFolder(List<LocalAlbumFolderInfo> imageFolders) {
        Collections.sort(imageFolders, new Comparator<LocalAlbumFolderInfo>() {
            @Override
            public int compare(LocalAlbumFolderInfo lhs, LocalAlbumFolderInfo rhs) {
                if (lhs.getMedias() != null && rhs.getMedias() != null ) {
                    int lsize = lhs.getMedias().size();
                    int rsize = rhs.getMedias().size();
                    return lsize == rsize
                            ? 0
                            : (lsize < rsize ? 1 : -1);
                }
                return 0;
            }
        });

    }

    /**
     * Sorts newest first by getLastUpdateAt. Equal timestamps fall back to ascending path order,
     * so ties get a fixed order.
     */
    private void sortImages(List<LocalAlbumInfo> images) {
        Collections.sort(images, new Comparator<LocalAlbumInfo>() {
            @Override
            public int compare(LocalAlbumInfo lhs, LocalAlbumInfo rhs) {
                long lhsLastUpdateAt = lhs.getLastUpdateAt();
                long rhsLastUpdateAt = rhs.getLastUpdateAt();
                return lhsLastUpdateAt == rhsLastUpdateAt
                        ? lhs.getPath().compareTo(rhs.getPath())
                        : (lhsLastUpdateAt < rhsLastUpdateAt ? 1 : -1);
            }
        });
    }

    /**
     * Returns the existing entry for the file's parent directory name. Otherwise it creates and
     * appends one, recording the directory path and this file as its first image.
     */
    private LocalAlbumFolderInfo getImageFolder(String path, List<LocalAlbumFolderInfo> imageFolders) {
        File imageFile = new File(path);
        File folderFile = imageFile.getParentFile();

        LocalAlbumFolderInfo newFolder = null;
        for (LocalAlbumFolderInfo folder : imageFolders) {
            if (folder.getName().equals(folderFile.getName())) {
                return folder;
            }

        }

        newFolder = new LocalAlbumFolderInfo();
        newFolder.setName(folderFile.getName());
        newFolder.setPath(folderFile.getAbsolutePath());
        newFolder.setFirstImagePath(path);
        imageFolders.add(newFolder);

        return newFolder;
    }

}
