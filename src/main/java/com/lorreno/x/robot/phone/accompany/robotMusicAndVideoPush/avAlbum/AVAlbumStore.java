/*
 * Holds the picker's data and handles its three actions. The init action asks LocalMediaLoader for
 * albums of the configured type. When loading completes, the album rows are rebuilt, a camera
 * album becomes current, its media rows are rebuilt and listeners are notified. Album selection
 * changes currentAlbumIndex and rebuilds the media rows, while media selection checks the size
 * limit and builds the preview Intent. albumFileList is the source list, and albumItemList and
 * mediaItemList are derived from it and handed directly to the activity.
 */
package com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.handler.UIHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum.uiData.AlbumItem;
import com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum.uiData.AlbumItemEntity;
import com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum.uiData.MediaItem;
import com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum.uiData.MediaItemEntity;

import java.util.ArrayList;

class AVAlbumStore extends Store implements AVAlbumDataInterface {

    private final String TAG = AVAlbumStore.class.getSimpleName() + "50339";

    /**
     * Album name, compared ignoring case, that marks the camera album; that album is shown under a
     * localized label and made current on load.
     */
    private String CAMERA_ALBUM_NAME = "camera";

    public static final String ACTION_INIT_ALBUM_AND_DETAIL_DATA = "action.init.album.and.detail.data";
    public static final String ACTION_SELECT_ALBUM_ITEM = "action.select_album_item";
    public static final String ACTION_SELECT_ALBUM_DETAIL_ITEM = "action.select_album_detail_item";
    /**
     * Error code set on a media-selection action when the file is too large; the activity only
     * checks hasError, not this value.
     */
    public static final int UI_ERROR_CODE_FILE_SIZE_OUT_OF_LIMIT = -1;

    private FragmentActivity context;

    private ImportConfiguration importConfiguration;
    private LocalMediaLoader localMediaLoader;

    private ArrayList<AlbumFile> albumFileList = new ArrayList<>();
    private ArrayList<AlbumItem> albumItemList = new ArrayList<>();
    private ArrayList<MediaItem> mediaItemList = new ArrayList<>();
    /**
     * Index into albumFileList and albumItemList of the album whose media is shown. A reload does
     * not reset it, so it keeps its old value when no camera album is found.
     */
    private int currentAlbumIndex = 0;

    /**
     * Handlers are registered once here, and each one claims exactly one action name.
     */
    public AVAlbumStore(FragmentActivity context, ImportConfiguration importConfiguration) {
        this.context = context;
        this.importConfiguration = importConfiguration;
        localMediaLoader = new LocalMediaLoader(context);
        addActionHandler(initAlbumAndDetailDataHandler);
        addActionHandler(selectAlbumItemHandler);
        addActionHandler(selectAlbumDetailItemHandler);
    }

    //获取所有的相册和该相册下的所有媒体文件的信息
    private UIHandler initAlbumAndDetailDataHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_INIT_ALBUM_AND_DETAIL_DATA.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            LogUtil.d(TAG, "AVAlbumStore handle ACTION_INIT_ALBUM_AND_DETAIL_DATA ");
            // Results arrive later through loadListener, so this handler changes no data and
            // notifies nobody.
            localMediaLoader.loadMediaByType(importConfiguration.getSelectType(), loadListener);
            return true;
        }
    };

    private UIHandler selectAlbumItemHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_SELECT_ALBUM_ITEM.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            LogUtil.d(TAG, "AVAlbumStore handle ACTION_SELECT_ALBUM_ITEM ");
            // The position comes from the tapped album row, which matches albumFileList order
            // because albumItemList is built from it in the same order.
            int albumIndex = action.getIntArg(0);
            currentAlbumIndex = albumIndex;
            refreshMediaItemList();
            // Passing the action along lets the activity's select-album listener, which matches on
            // the action name, react to this change.
            notifyDataChanged(action);
            return true;
        }
    };

    private UIHandler selectAlbumDetailItemHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_SELECT_ALBUM_DETAIL_ITEM.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            LogUtil.d(TAG, "AVAlbumStore handle ACTION_SELECT_ALBUM_DETAIL_ITEM ");
            int mediaIndex = action.getIntArg(0);
            // The tapped row index maps directly onto the current album's media files, since
            // mediaItemList was built from the same list in the same order.
            AlbumFile albumFile = albumFileList.get(currentAlbumIndex);
            ArrayList<MediaFile> mediaFileList = albumFile.getMediaFileList();
            MediaFile mediaFile = mediaFileList.get(mediaIndex);
            LogUtil.d(TAG, "AVAlbumStore handle ACTION_SELECT_ALBUM_DETAIL_ITEM mediaFile " + mediaFile);
            // A file exactly at the limit passes, because only a strictly larger size counts as
            // too big.
            if (mediaFile.getSize() > importConfiguration.getMaxFileSize()) {
                //设置错误码，前端收到notify后，检查到有异常，直接弹出error信息
                action.setErrorCode(UI_ERROR_CODE_FILE_SIZE_OUT_OF_LIMIT);
            } else {
                // The preview only receives files within the limit, so the start position is the
                // chosen file's index in this filtered list. With sizes of 10, 80 and 20 MB, a 50
                // MB limit and a tap on the third file, the list holds two files and the position
                // is 1.
                ArrayList<MediaFile> mediaFileListWithinSize = new ArrayList<>();
                for (MediaFile mediaFileItem : mediaFileList) {
                    if (mediaFileItem.getSize() <= importConfiguration.getMaxFileSize()) {
                        mediaFileListWithinSize.add(mediaFileItem);
                    }
                }
                Intent startPreviewIntent = new Intent(context, PreviewAVAlbumActivity.class);
                startPreviewIntent.putExtra("media_file_list", mediaFileListWithinSize);
                startPreviewIntent.putExtra("init_preview_position", mediaFileListWithinSize.indexOf(mediaFile));
                startPreviewIntent.putExtra("media_file_max_size_in_mb", getMaxFileSizeInMB());
                action.setResult(startPreviewIntent); //如果有错误码的角色，前端就不能从这个结果去获得intent了
            }
            return true;
        }
    };

    private LoadListener<AlbumFile> loadListener = new LoadListener<AlbumFile>() {
        @Override
        public void onLoadComplete(ArrayList<AlbumFile> mList) {
            LogUtil.d(TAG, "AVAlbumStore onLoadComplete mList " + mList);
            albumFileList.clear();
            albumFileList.addAll(mList);
            refreshAlbumItemList();
            refreshMediaItemList();
            notifyDataChanged();
        }
    };

    /**
     * Builds one row per album with its cover, its name and its getCapacity value in parentheses,
     * e.g. 12 gives (12). A camera album is relabelled as the local album, and if several albums
     * match, the last one becomes current.
     */
    private void refreshAlbumItemList() {
        LogUtil.d(TAG, "AVAlbumStore refreshALbumItemList ");
        albumItemList.clear();
        for (int i = 0; i < albumFileList.size(); i++) {
            AlbumFile albumFile = albumFileList.get(i);
            boolean isCameraAlbum = albumFile.getName().equalsIgnoreCase(CAMERA_ALBUM_NAME);
            AlbumItem albumItem = new AlbumItemEntity(albumFile.getAlbumCoverUrl(),
                    isCameraAlbum ? context.getString(R.string.avLocalAlbum) : albumFile.getName(),
                    "(" + (albumFile.getCapacity()) + ")", false);
            if (isCameraAlbum) {
                currentAlbumIndex = i;
            }
            albumItemList.add(albumItem);
        }
    }

    private void refreshMediaItemList() {
        LogUtil.d(TAG, "AVAlbumStore refreshMediaItemList currentAlbumIndex " + currentAlbumIndex);
        mediaItemList.clear();
        // Leaves the list empty when currentAlbumIndex is past the end, as happens before any
        // album has loaded.
        if (currentAlbumIndex < albumFileList.size()) {
            ArrayList<MediaFile> mediaFileList = albumFileList.get(currentAlbumIndex).getMediaFileList();
            for (MediaFile mediaFile : mediaFileList) {
                // Duration is divided by 1000 and truncated, so 125900 becomes 125.
                MediaItem mediaItem = new MediaItemEntity(mediaFile.getCoverUrl(),
                        mediaFile.getTitle(), (int) (mediaFile.getDuration() / 1000));
                mediaItemList.add(mediaItem);
            }
        }
    }


    @Override
    public ArrayList<AlbumItem> getAlbumItemList() {
        return albumItemList;
    }

    @Override
    public String getCurrentAlbumName() {
        // Returns an empty string until the album list reaches currentAlbumIndex, e.g. before
        // loading finishes.
        return currentAlbumIndex < albumItemList.size() ? albumItemList.get(currentAlbumIndex).getAlbumName() : "";
    }

    @Override
    public ArrayList<MediaItem> getCurrentAlbumMediaItemList() {
        return mediaItemList;
    }

    @Override
    public int getMaxFileSizeInMB() {
        // Divides the limit by 1024 twice with truncation, so 52428800 gives 50 and 52428799 gives
        // 49; a missing configuration gives 0.
        return importConfiguration == null ? 0 : (int) (importConfiguration.getMaxFileSize() / 1024 / 1024);
    }
}
