/*
 * Backs a local photo and video picker screen. It loads folders of media grouped by date, tracks
 * which items the user has picked, and exposes the result through the view-data interface the
 * screen reads. Actions arrive through the UIHandlers registered in the constructor. Each handler
 * changes the raw folder list (whose items carry selection flags) and the running selection list,
 * then rebuilds the parallel display list and calls notifyDataChanged. Both lists share
 * currentAlbumFolderIndex and each folder's date order, so a date position from the UI means the
 * same group in both. Failures go back as action error codes, and the final pick goes back as an
 * Intent result.
 */
package com.lorreno.x.robot.phone.common.localAlbum;

import android.content.Intent;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.handler.UIHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.common.localAlbum.business.ImportLocalConfiguration;
import com.lorreno.x.robot.phone.common.localAlbum.business.LoadListener;
import com.lorreno.x.robot.phone.common.localAlbum.business.LocalAlbumFolderResponse;
import com.lorreno.x.robot.phone.common.localAlbum.business.LocalAlbumResponse;
import com.lorreno.x.robot.phone.common.localAlbum.business.LocalMediaLoader;
import com.lorreno.x.ui.widget.viewdata.DateMediaItem;
import com.lorreno.x.ui.widget.viewdata.DateMediaItemEntity;
import com.lorreno.x.ui.widget.viewdata.MediaItem;
import com.lorreno.x.ui.widget.viewdata.MediaItemEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ImportLocalAlbumStore extends Store implements ImportLocalAlbumViewData {
    public static final String ACTION_GET_INIT_ALBUM_DATA = "get_init_album_data";
    public static final String ACTION_FOLDER_SELECT = "action_select_folder";
    public static final String ACTION_SELECT_ALL_DATA = "action_select_all_data";
    public static final String ACTION_SELECT_ITEM_DATA = "action_select_item_data";
    public static final String ACTION_SELECT_DONE = "action_select_done_data";
    public static final String ACTION_CLICK_ITEM_DATA = "action_click_item_data";

    /**
     * Source of the load parameters, the maximum selection count, the video duration bounds and
     * the empty-tip resource.
     */
    private ImportLocalConfiguration mImportLocalConfiguration;

    // 相册文件夹列表
    private ArrayList<LocalAlbumFolderResponse> albumFolderList = new ArrayList<>();

    // 相册适配器的数据源
    private ArrayList<AlbumFolderItem> albumFolderItemList = new ArrayList<>();

    // 所有选中的相册集合
    private ArrayList<LocalAlbumResponse> selectedAlbumList = new ArrayList<>();

    // 当前相册文件夹index
    private int currentAlbumFolderIndex = 0;

    private LocalMediaLoader localMediaLoader;

    public ImportLocalAlbumStore(ImportLocalConfiguration importLocalRequest, LocalMediaLoader localMediaLoader) {
        this.mImportLocalConfiguration = importLocalRequest;
        this.localMediaLoader = localMediaLoader;

        // Each handler's canHandle matches its own action name.
        addActionHandler(getInitDataHandler);
        addActionHandler(receiveDataHandler);
        addActionHandler(selectAllHandler);
        addActionHandler(folderSelectHandler);
        addActionHandler(selectItemHandler);
        addActionHandler(selectDoneHandler);
        addActionHandler(clickItemHandler);
    }

    /**
     * 初始化相册
     */
    private UIHandler getInitDataHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_GET_INIT_ALBUM_DATA.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // Results come back through mLoadListener, not as a return value, so handle reports
            // success as soon as the load is started.
            int selectType = mImportLocalConfiguration.getSelectType();
            boolean filterRepeat = mImportLocalConfiguration.isFilterRepeat();
            long dateLimit = mImportLocalConfiguration.getDateLimit();
            localMediaLoader.loadMediaByType(selectType, filterRepeat, dateLimit, mLoadListener);
            return true;
        }
    };

    private LoadListener<ArrayList<LocalAlbumFolderResponse>> mLoadListener = new LoadListener<ArrayList<LocalAlbumFolderResponse>>() {
        @Override
        public void onLoadComplete(ArrayList<LocalAlbumFolderResponse> localAlbumFolderResponses) {
                // A null or empty result keeps the previously loaded folders and only notifies, so
                // the screen re-reads unchanged data.
                if (localAlbumFolderResponses != null && !localAlbumFolderResponses.isEmpty()) {
                    albumFolderList.clear();
                    albumFolderList.addAll(localAlbumFolderResponses);
                    // 默认选中第一项
                    if (albumFolderList.size() > 0) {
                        albumFolderList.get(0).setSelected(true);
                    }
                    refreshFolderItemList();
                } else {
                    notifyDataChanged();
                }
        }
    };
    /**
     * 接收相册数据
     */
    private UIHandler receiveDataHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return "receive_album_data".equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // Arg 0 is cast unchecked. Unlike the load listener, this path marks no folder as
            // selected, so the flags stay as the sender set them.
            ArrayList<LocalAlbumFolderResponse> folderList = (ArrayList<LocalAlbumFolderResponse>) action.getArg(0);
            LogUtil.d("50339", " ACTION_RECEIVE_ALBUM_DATA folderList : " + folderList + " size : " + (folderList != null ? folderList.size() : 0));
            if (folderList != null && !folderList.isEmpty()) {
                albumFolderList.clear();
                albumFolderList.addAll(folderList);
                refreshFolderItemList();
            } else {
                notifyDataChanged();
            }
            return true;
        }
    };

    /**
     * 切换文件夹
     */
    private UIHandler folderSelectHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_FOLDER_SELECT.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            int position = action.getIntArg(0);
            // The position is not range-checked here; refreshFolderItemList resets the index to 0
            // if it is not below the folder count.
            currentAlbumFolderIndex = position;
            for (int i = 0; i < albumFolderList.size(); i++) {
                if (currentAlbumFolderIndex == i) {
                    albumFolderList.get(i).setSelected(true);
                } else {
                    albumFolderList.get(i).setSelected(false);
                }
            }

            // Picks do not carry across folders: every selected item is unflagged and the list is
            // emptied before the rebuild.
            for (LocalAlbumResponse localAlbumResponse : selectedAlbumList) {
                localAlbumResponse.setBeingSelected(false);
            }
            selectedAlbumList.clear();
            refreshFolderItemList();
            return true;
        }
    };

    /**
     * 全选功能
     */
    private UIHandler selectAllHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_SELECT_ALL_DATA.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            int datePosition = action.getIntArg(0);
            // This is null when datePosition is past the current folder's last date group, which
            // ends in error -1 below.
            ArrayList<LocalAlbumResponse> localAlbumResponseList = getDateAlbumListByPosition(datePosition);
            LogUtil.d("50339importLocal", " handle ACTION_SELECT_ALL_DATA LocalAlbumResponseList : " + localAlbumResponseList);
            if (localAlbumResponseList != null) {
                // The first pass decides the toggle direction. hasSelect becomes true if any item
                // in the day is picked. isSelectAll stays true only while every item that passes
                // checkItemSelectable is picked, so out-of-range videos are ignored for that test.
                boolean isSelectAll = true;
                boolean hasSelect = false;
                for (LocalAlbumResponse localAlbumResponse : localAlbumResponseList) {
                    if (!hasSelect && localAlbumResponse.isBeingSelected()) {
                        hasSelect = true;
                    }
                    if (checkItemSelectable(localAlbumResponse) > 0) {
                        if (!localAlbumResponse.isBeingSelected()) {
                            isSelectAll = false;
                            break;
                        }
                    }
                }

                // Example: in a day with three selectable items, all picked, all three are cleared
                // and removed from the running selection. If only two of the three were picked,
                // the code falls through and picks more instead.
                if (isSelectAll && hasSelect) {
                    for (LocalAlbumResponse localAlbumResponse : localAlbumResponseList) {
                        localAlbumResponse.setBeingSelected(false);
                    }
                    selectedAlbumList.removeAll(localAlbumResponseList);
                    refreshFolderDateAlbumList(datePosition, localAlbumResponseList);
                    return true;
                }

                // A full quota gives error -2 before anything changes.
                int checkSelect = checkAllSelectable();
                if (checkSelect < 0) {
                    action.setErrorCode(checkSelect);
                    return true;
                }
                int selectNum = 0;
                // Example: a maximum of 9 with 7 already picked leaves 2, so a day with five
                // unpicked selectable items gets only its first two picked.
                int restNum = getRestSelectNum();
                for (LocalAlbumResponse localAlbumResponse : localAlbumResponseList) {
                    if (checkItemSelectable(localAlbumResponse) > 0) {
                        if (!localAlbumResponse.isBeingSelected()) {
                            localAlbumResponse.setBeingSelected(true);
                            selectedAlbumList.add(localAlbumResponse);
                            ++selectNum;
                        }
                    }
                    // The quota check runs after every item, including skipped ones, so the loop
                    // stops as soon as the remaining quota is used.
                    if (selectNum >= restNum) break;
                }
                // Error -5 means this pass picked nothing, for example when no item in the day
                // passes checkItemSelectable.
                if (selectNum == 0) {
                    action.setErrorCode(-5);
                    return true;
                }
                refreshFolderDateAlbumList(datePosition, localAlbumResponseList);
            } else {
                action.setErrorCode(-1);
            }
            return true;
        }
    };

    /**
     * 选择单个相册按钮处理
     */
    private UIHandler selectItemHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_SELECT_ITEM_DATA.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            int datePosition = action.getIntArg(0);
            int position = action.getIntArg(1);
            ArrayList<LocalAlbumResponse> localAlbumResponseList = getDateAlbumListByPosition(datePosition);
            LogUtil.d("50339importLocal", " handle ACTION_SELECT_ALL_DATA LocalAlbumResponseList : " + localAlbumResponseList);
            if (localAlbumResponseList != null) {
                // The position is not range-checked against the day's list.
                LocalAlbumResponse localAlbumResponse = localAlbumResponseList.get(position);
                // The quota is checked only when adding, so an item can still be unpicked once the
                // maximum is reached.
                if (!localAlbumResponse.isBeingSelected() ) {
                    int checkSelect = checkAllSelectable();
                    if (checkSelect < 0) {
                        action.setErrorCode(checkSelect);
                        return true;
                    }
                }
                // An out-of-range video returns -3 and stays as it was. The toggle and the update
                // to the selection list happen only for selectable items.
                int checkItemSelectable = checkItemSelectable(localAlbumResponse);
                if ( checkItemSelectable > 0) {
                    localAlbumResponse.setBeingSelected(localAlbumResponse.isBeingSelected() ? false : true);
                    if (localAlbumResponse.isBeingSelected()) {
                        selectedAlbumList.add(localAlbumResponse);
                    } else {
                        selectedAlbumList.remove(localAlbumResponse);
                    }
                    refreshFolderDateAlbumList(datePosition, localAlbumResponseList);
                } else {
                    action.setErrorCode(checkItemSelectable);
                }
            } else {
                action.setErrorCode(-1);
            }

            return true;
        }
    };

    /**
     * 选择完成
     */
    private UIHandler selectDoneHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_SELECT_DONE.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // An empty selection gives -4 and no result.
            int checkSelectDone = checkSelectDone();
            if (checkSelectDone < 0) {
                action.setErrorCode(checkSelectDone);
                return true;
            }
            Intent intent = new Intent();
            // An ArrayList matches the Serializable overload of putExtra.
            intent.putExtra("key_select_album_list", selectedAlbumList);
            action.setResult(intent);
            return true;
        }
    };

    /**
     * 点击图片或者视频
     */
    private UIHandler clickItemHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_CLICK_ITEM_DATA.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            int datePosition = action.getIntArg(0);
            int itemPosition = action.getIntArg(1);
            // Converts a (date group, index within group) pair into a flat index in the current
            // folder, in the same order as getAllAlbumListOfCurrentFolder.
            int totalPosition = getAlbumTotalPosition(datePosition, itemPosition);
            action.setResult(totalPosition);
            return true;
        }
    };

    /**
     * 刷新相册文件夹数据集合
     */
    private void refreshFolderItemList() {
        // Rebuilds the display data for every folder from scratch. Each date group becomes an
        // entity in the map's iteration order, so its index matches the datePosition the handlers
        // use.
        albumFolderItemList.clear();

        for (int i = 0; i < albumFolderList.size(); i++) {
            LocalAlbumFolderResponse folder = albumFolderList.get(i);
            LinkedHashMap<Long, ArrayList<LocalAlbumResponse>> dateAlbumMap = folder.getDateClassifyAlbumList();
            ArrayList<DateMediaItem<MediaItem>> dateMediaItemList = new ArrayList<>();
            Set<Map.Entry<Long, ArrayList<LocalAlbumResponse>>> entrySet = dateAlbumMap.entrySet();
            for (Map.Entry<Long, ArrayList<LocalAlbumResponse>> entry : entrySet ) {
                ArrayList<MediaItem> mediaItems = new ArrayList<>();
                ArrayList<LocalAlbumResponse> localAlbumResponses = entry.getValue();
                // Every item counts here, so an unpicked out-of-range video keeps its day from
                // showing as all-selected after a full rebuild.
                boolean isAllSelected = true;
                for (LocalAlbumResponse localAlbumResponse : localAlbumResponses) {
                    if (!localAlbumResponse.isBeingSelected()) {
                        isAllSelected = false;
                    }
                    // Each entity copies the type, path, create time, duration and both selection
                    // flags; the third argument is always an empty string.
                    MediaItemEntity mediaItemEntity = new MediaItemEntity(localAlbumResponse.getType(), localAlbumResponse.getPath(), "",
                            localAlbumResponse.getCreateTime(), localAlbumResponse.getDuration(), localAlbumResponse.isBeenSelected(), localAlbumResponse.isBeingSelected());
                    mediaItems.add(mediaItemEntity);
                }
                DateMediaItem<MediaItem> dateMediaItem = new DateMediaItemEntity<>(entry.getKey(), mediaItems, isAllSelected);
                dateMediaItemList.add(dateMediaItem);
            }

            // Each folder item gets an empty new media list; its items are reachable only through
            // the date groups.
            AlbumFolderItem albumFolderItem = new AlbumFolderItemEntity(folder.getName(), folder.getCoverUrl(),
                    folder.isSelected(), new ArrayList<MediaItem>(), dateMediaItemList);
            albumFolderItemList.add(albumFolderItem);
        }
        // Keeps the index valid after the folder count changes; for example, index 4 with three
        // folders falls back to 0.
        currentAlbumFolderIndex = currentAlbumFolderIndex < albumFolderItemList.size() ? currentAlbumFolderIndex : 0;

        notifyDataChanged();
    }

    /**
     * 刷新相册日期数据源
     * @param position 日期位置
     * @param localAlbumResponseList 同一天的所有相册列表
     */
    private void refreshFolderDateAlbumList(int position, ArrayList<LocalAlbumResponse> localAlbumResponseList) {
        // Updates one date group of the current folder instead of rebuilding everything.
        // albumFolderItemList is built in the same order as albumFolderList, so the same index
        // picks the same folder.
        AlbumFolderItem albumFolderItem = albumFolderItemList.get(currentAlbumFolderIndex);
        DateMediaItem<MediaItem> dateMediaItem = albumFolderItem.getDateMediaItemList().get(position);

        ArrayList<MediaItem> mediaAItemList = dateMediaItem.getMediaItemList();
        // The existing media list is cleared and refilled in place, then wrapped in a new entity
        // that replaces the old group at the same position.
        mediaAItemList.clear();
        boolean isAllSelected = true;
        for (LocalAlbumResponse localAlbumResponse : localAlbumResponseList) {
            // Unlike the full rebuild, only items that pass checkItemSelectable count toward
            // isAllSelected. A day whose only unpicked items are out-of-range videos therefore
            // shows as all-selected.
            if (checkItemSelectable(localAlbumResponse) > 0 ) {
                if (!localAlbumResponse.isBeingSelected()) {
                    isAllSelected = false;
                }
            }
            MediaItemEntity mediaItemEntity = new MediaItemEntity(localAlbumResponse.getType(), localAlbumResponse.getPath(), "",
                    localAlbumResponse.getCreateTime(), localAlbumResponse.getDuration(), localAlbumResponse.isBeenSelected(), localAlbumResponse.isBeingSelected());
            mediaAItemList.add(mediaItemEntity);
        }

        DateMediaItem<MediaItem> dateMediaItem1 = new DateMediaItemEntity<>(dateMediaItem.getDate(), mediaAItemList, isAllSelected);
        albumFolderItem.getDateMediaItemList().set(position, dateMediaItem1);

        notifyDataChanged();
    }

    /**
     * 通过选择的相册文件夹获取返回同一天的所有相册列表信息
     * @param datePosition 日期位置
     * @return 同一天的所有相册列表信息
     */
    private ArrayList<LocalAlbumResponse> getDateAlbumListByPosition(int datePosition) {
        LocalAlbumFolderResponse localAlbumFolderResponse = albumFolderList.get(currentAlbumFolderIndex);
        LinkedHashMap<Long, ArrayList<LocalAlbumResponse>> treeMap = localAlbumFolderResponse.getDateClassifyAlbumList();
        Set<Map.Entry<Long, ArrayList<LocalAlbumResponse>>> entrySet = treeMap.entrySet();
        // Walks the LinkedHashMap in insertion order to the datePosition-th entry, since the map
        // has no index access. It returns null if the position is negative or past the end.
        int i = 0;
        ArrayList<LocalAlbumResponse> localAlbumResponseList = null;
        for (Map.Entry<Long, ArrayList<LocalAlbumResponse>> entry : entrySet) {
            if (i == datePosition) {
                localAlbumResponseList = entry.getValue();
                break;
            }
            ++i;
        }

        return localAlbumResponseList;
    }

    /**
     * 通过日期位置和在同一天的位置获取总的位置
     * @param datePosition 日期位置
     * @param itemPosition 在同一天的位置
     * @return 总的位置信息
     */
    private int getAlbumTotalPosition(int datePosition, int itemPosition) {
        LocalAlbumFolderResponse localAlbumFolderResponse = albumFolderList.get(currentAlbumFolderIndex);
        LinkedHashMap<Long, ArrayList<LocalAlbumResponse>> treeMap = localAlbumFolderResponse.getDateClassifyAlbumList();
        Set<Map.Entry<Long, ArrayList<LocalAlbumResponse>>> entrySet = treeMap.entrySet();
        // Example: groups of sizes 3, 5 and 2, with datePosition 2 and itemPosition 1, give 3 + 5
        // + 1 = 9. A datePosition past the last group returns the total item count.
        int i = 0;
        int totalPosition = 0;
        for (Map.Entry<Long, ArrayList<LocalAlbumResponse>> entry : entrySet) {
            if (i == datePosition) {
                totalPosition += itemPosition;
                break;
            }
            totalPosition += entry.getValue().size();
            ++i;
        }

        return totalPosition;
    }

    /**
     * 剩余可选数量
     */
    private int getRestSelectNum() {
        // Example: a maximum of 9 with 7 picked returns 2.
        return getMaxSelectNum() - selectedAlbumList.size();
    }

    /**
     * 检查是否还可以添加相册
     */
    private int checkAllSelectable() {
        // Returns -2 only when the count equals the maximum exactly, otherwise 1.
        return selectedAlbumList.size() == getMaxSelectNum() ? -2 : 1;
    }

    /**
     * 检查相册是否可以选中
     */
    private int checkItemSelectable(LocalAlbumResponse localAlbumResponse) {
        // 类型2为视频，需要校验时长
        if (localAlbumResponse.getType() == 2) {
            // Integer division truncates, so 15999 becomes 15. Both bounds are inclusive: with a
            // minimum of 3 and a maximum of 15, 15 passes and 16 gives -3.
            int duration = localAlbumResponse.getDuration() / 1000;
           if (duration > mImportLocalConfiguration.getMaxVideoDuration() || duration < mImportLocalConfiguration.getMinVideoDuration()) {
               return -3;
           }
        }
        return 1;
    }

    /**
     * 检查是否可以完成
     */
    private int checkSelectDone() {
        return selectedAlbumList.size() == 0 ? -4 : 1;
    }

    @Override
    public int getNullDataTipRes() {
        return mImportLocalConfiguration.getEmptyAlbumTipRes();
    }

    @Override
    public boolean showNullDataLayout() {
        // This is true until a non-empty load or receive fills the display list; an empty result
        // does not clear it.
        return albumFolderItemList.size() == 0 ? true : false;
    }

    @Override
    public String getAlbumName() {
        // The bounds check covers the state before any folder is loaded and returns an empty name.
        return currentAlbumFolderIndex < albumFolderItemList.size() ? albumFolderItemList.get(currentAlbumFolderIndex).getName() : "";
    }

    @Override
    public int getSelectNum() {
        return selectedAlbumList.size();
    }

    @Override
    public int getMaxSelectNum() {
        return mImportLocalConfiguration.getMaxSelectNum();
    }

    @Override
    public int getMaxVideoDuration() {
        return mImportLocalConfiguration.getMaxVideoDuration();
    }

    @Override
    public int getMinVideoDuration() {
        return mImportLocalConfiguration.getMinVideoDuration();
    }

    @Override
    public ArrayList<AlbumFolderItem> getAlbumFolderList() {
        // Returns the live list, which refreshFolderItemList clears and refills in place, so
        // holders see later rebuilds.
        return albumFolderItemList;
    }

    @Override
    public ArrayList<DateMediaItem<MediaItem>> getDateMediaItemList() {
        return currentAlbumFolderIndex < albumFolderItemList.size() ?
                albumFolderItemList.get(currentAlbumFolderIndex).getDateMediaItemList() : new ArrayList<DateMediaItem<MediaItem>>();
    }

    @Override
    public ArrayList<LocalAlbumResponse> getSelectedAlbumList() {
        return selectedAlbumList;
    }

    @Override
    public ArrayList<LocalAlbumResponse> getAllAlbumListOfCurrentFolder() {
        ArrayList<LocalAlbumResponse> localAlbumResponses = new ArrayList<>();
        // The index is checked against the display list but the read is from the raw folder list;
        // both have the same length after each refresh. Flattening in date order gives the same
        // indices as getAlbumTotalPosition.
        if (currentAlbumFolderIndex < albumFolderItemList.size()) {
            LocalAlbumFolderResponse localAlbumFolderResponse = albumFolderList.get(currentAlbumFolderIndex);
            LinkedHashMap<Long, ArrayList<LocalAlbumResponse>> treeMap = localAlbumFolderResponse.getDateClassifyAlbumList();
            Set<Map.Entry<Long, ArrayList<LocalAlbumResponse>>> entrySet = treeMap.entrySet();
            for (Map.Entry<Long, ArrayList<LocalAlbumResponse>> entry : entrySet) {
                localAlbumResponses.addAll(entry.getValue());
            }
        }
        return localAlbumResponses;
    }

    /**
     * 更新所有数据
     * @param localAlbumResponses 选中的相册列表
     */
    public void refreshSelectedAlbumList(ArrayList<LocalAlbumResponse> localAlbumResponses) {
        // Replaces the whole selection with the given items, matched by contains, but only among
        // items of the current folder. Entries from other folders are dropped, and every other
        // item in the folder is unpicked.
        selectedAlbumList.clear();

        // Needs at least one loaded folder; otherwise get throws IndexOutOfBoundsException.
        LocalAlbumFolderResponse localAlbumFolderResponse = albumFolderList.get(currentAlbumFolderIndex);
        LinkedHashMap<Long, ArrayList<LocalAlbumResponse>> treeMap = localAlbumFolderResponse.getDateClassifyAlbumList();
        Set<Map.Entry<Long, ArrayList<LocalAlbumResponse>>> entrySet = treeMap.entrySet();
        for (Map.Entry<Long, ArrayList<LocalAlbumResponse>> entry : entrySet) {
            for (LocalAlbumResponse localAlbumResponse : entry.getValue()) {
                if (localAlbumResponses.contains(localAlbumResponse)) {
                    localAlbumResponse.setBeingSelected(true);
                    selectedAlbumList.add(localAlbumResponse);
                } else {
                    localAlbumResponse.setBeingSelected(false);
                }
            }
        }

        refreshFolderItemList();
    }
}
