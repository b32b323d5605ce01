/*
 * Lets the user browse local albums, pick a media file and hand the chosen files back to the
 * caller. The screen holds two layouts, an album list and the current album's media list, and the
 * click and update handlers show one and hide the other. Every click becomes an action posted to
 * an AVAlbumStore, which loads and selects the data. The activity redraws from the store's getters
 * when notified, switches layouts when an album selection is handled, and starts a preview screen
 * from the Intent the store builds for a media selection. The preview's result is passed on to
 * this activity's own caller.
 */
package com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.controller.store.StoreListener;
import com.lorreno.controller.store.StoreUpdateEvent;
import com.lorreno.controller.store.StoreUpdateListener;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.ui.widget.CommonTitle;

import java.util.ArrayList;

public class AVAlbumActivity extends BaseFragmentActivity implements StoreUpdateListener {

    /**
     * Log tag; the same suffix is appended to the store and preview adapter tags.
     */
    private final String TAG = AVAlbumActivity.class.getSimpleName() + "50339";

    /**
     * Intent extra the caller sets to a serializable ImportConfiguration; the store reads its
     * select type and maximum file size from it.
     */
    public static final String EXTRA_KEY_IMPORT_CONFIGURATION = "import_configuration";
    /**
     * Extra key under which the chosen MediaFile list goes back to the caller, together with
     * result code RESULT_CODE_GET_ALBUM.
     */
    public static final String RESULT_KEY_ALBUM_LIST = "album_list";

    /**
     * Request code for starting the preview; onActivityResult only accepts a result that pairs
     * this code with RESULT_CODE_GET_ALBUM (17).
     */
    public static final int REQUEST_CODE_GET_ALBUM = 1;
    public static final int RESULT_CODE_GET_ALBUM = 17;

    /**
     * Each screen state has its own list, title bar, layout and adapter: the album* fields serve
     * the album chooser, and the albumDetail* fields serve the media list of the current album.
     */
    private RecyclerView albumList;
    private RecyclerView albumDetailList;
    private CommonTitle albumListCommonTitle;
    private CommonTitle albumDetailCommonTitle;
    private RelativeLayout albumListLayout;
    private RelativeLayout albumDetailLayout;
    private AlbumAdapter albumAdapter;
    private AlbumDetailAdapter albumDetailAdapter;
    /**
     * Created in initData and registered with LCController under its class name; onDestroy removes
     * it again.
     */
    private AVAlbumStore avAlbumStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "AVAlbumActivity onCreate ");
        setContentView(R.layout.av_album_layout);
        initView();
        initListener();
        initData();
    }

    /**
     * Starts with the detail layout visible and the album list hidden, so the user first sees the
     * media of the album the store makes current. The album list title hides its left button, so
     * the back arrow only exists on the detail screen.
     */
    private void initView() {
        LogUtil.d(TAG, "AVAlbumActivity initView ");
        albumDetailCommonTitle = (CommonTitle) findViewById(R.id.albumDetailCommonTitle);
        albumListCommonTitle = (CommonTitle) findViewById(R.id.albumListCommonTitle);
        albumDetailCommonTitle.setRightVisiable(View.VISIBLE);
        albumListCommonTitle.setRightVisiable(View.VISIBLE);
        albumDetailCommonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        albumListCommonTitle.setLeftVisiable(View.GONE);
        int titleColor = getResources().getColor(R.color.timeline_title_baby_name_color);
        int rightColor = getResources().getColor(R.color.title_selected_color);
        albumDetailCommonTitle.setCommonTitleTextColor(titleColor);
        albumDetailCommonTitle.setRightTextColor(rightColor);
        albumListCommonTitle.setCommonTitleTextColor(titleColor);
        albumListCommonTitle.setRightTextColor(rightColor);
        albumDetailCommonTitle.setCommonTitleTextSize(18);
        albumDetailCommonTitle.setRightTextSize(15);
        albumListCommonTitle.setCommonTitleTextSize(18);
        albumListCommonTitle.setRightTextSize(15);
        albumDetailCommonTitle.setRightText(R.string.common_cancel);
        albumListCommonTitle.setRightText(R.string.common_cancel);
        albumListCommonTitle.setCommonTitleText(getResources().getString(R.string.resourceHouse));
        albumDetailLayout = (RelativeLayout) findViewById(R.id.albumDetailLayout);
        albumListLayout = (RelativeLayout) findViewById(R.id.albumListLayout);
        albumDetailList = (RecyclerView) findViewById(R.id.albumDetailList);
        albumList = (RecyclerView) findViewById(R.id.albumList);
        // Each RecyclerView needs its own layout manager instance, because one LinearLayoutManager
        // cannot be attached to two RecyclerViews.
        RecyclerView.LayoutManager layoutDetailManager = new LinearLayoutManager(this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        albumDetailList.setLayoutManager(layoutDetailManager);
        albumList.setLayoutManager(layoutManager);
        albumDetailLayout.setVisibility(View.VISIBLE);
        albumListLayout.setVisibility(View.GONE);
        albumDetailList.setHasFixedSize(true);
        albumList.setHasFixedSize(true);
    }

    /**
     * One shared mUIEventListener serves both title bars and both adapters, so its single
     * onCommonTitleClick handles clicks from either title.
     */
    private void initListener() {
        LogUtil.d(TAG, "AVAlbumActivity initListener ");
        albumDetailCommonTitle.setOnTitleClickListener(mUIEventListener);
        albumListCommonTitle.setOnTitleClickListener(mUIEventListener);
        albumAdapter = new AlbumAdapter(this);
        albumDetailAdapter = new AlbumDetailAdapter(this);
        albumList.setAdapter(albumAdapter);
        albumDetailList.setAdapter(albumDetailAdapter);
        albumAdapter.setOnAlbumItemClickListener(mUIEventListener);
        albumDetailAdapter.setOnAlbumDetailItemClickListener(mUIEventListener);
    }

    /**
     * Registers the store, subscribes this activity to general updates and to two action-specific
     * listeners, then posts the init action that makes the store load albums and media.
     */
    private void initData() {
        LogUtil.d(TAG, "AVAlbumActivity initData ");
        ImportConfiguration importConfiguration = (ImportConfiguration) getIntent().getSerializableExtra(EXTRA_KEY_IMPORT_CONFIGURATION);
        avAlbumStore = new AVAlbumStore(this, importConfiguration);
        LCController.addStore(AVAlbumStore.class.getSimpleName(), avAlbumStore);
        avAlbumStore.addStoreUpdateListener(this);
        avAlbumStore.addStoreListener(selectAlbumItemListener);
        avAlbumStore.addStoreListener(selectAlbumDetailItemListener);
        Action getInitDataAction = new ActionBuilder().actionName(AVAlbumStore.ACTION_INIT_ALBUM_AND_DETAIL_DATA).build();
        avAlbumStore.post(getInitDataAction);
    }

    /**
     * Turns view clicks into store actions; each position is passed as the action's first
     * argument, which the store reads with getIntArg(0).
     */
    private UIEventListener mUIEventListener = new UIEventListener() {
        @Override
        public void onAlbumItemClick(int albumPosition) {
            LogUtil.d(TAG, "AVAlbumActivity onAlbumItemClick albumPosition " + albumPosition);
            Action albumItemClickAction = new ActionBuilder().actionName(AVAlbumStore.ACTION_SELECT_ALBUM_ITEM).args(albumPosition).build();
            avAlbumStore.post(albumItemClickAction);
        }

        @Override
        public void onAlbumDetailItemClick(int albumDetailPosition) {
            LogUtil.d(TAG, "AVAlbumActivity onAlbumDetailItemClick albumDetailPosition " + albumDetailPosition);
            Action albumDetailItemClickAction = new ActionBuilder()
                    .actionName(AVAlbumStore.ACTION_SELECT_ALBUM_DETAIL_ITEM).args(albumDetailPosition).build();
            avAlbumStore.post(albumDetailItemClickAction);
        }

        @Override
        public void onCommonTitleClick(int id) {
            LogUtil.d(TAG, "AVAlbumActivity onCommonTitleClick id " + id);
            switch (id) {
                // left (back) button: return from the album detail to the album list
                case CommonTitle.LEFT_ID:
                    // The switch is guarded by the current state, so the tap does nothing unless
                    // the detail screen is showing.
                    if (albumDetailLayout.getVisibility() == View.VISIBLE) {
                        albumDetailLayout.setVisibility(View.GONE);
                        albumListLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                // right (cancel) button
                case CommonTitle.RIGHT_ID:
                    // Cancel on either title leaves through onBackPressed, the same path as the
                    // system back key.
                    AVAlbumActivity.this.onBackPressed();
                    break;
            }
        }
    };

    /**
     * Combines the title, album row and media row click callbacks into one type, so a single
     * anonymous instance can be handed to all three sources.
     */
    public interface UIEventListener extends CommonTitle.OnTitleClickListener,
            AlbumAdapter.OnAlbumItemClickListener, AlbumDetailAdapter.OnAlbumDetailItemClickListener {

    }

    @Override
    public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
        LogUtil.d(TAG, "AVAlbumActivity onUpdate ");
        albumAdapter.setDataSource(avAlbumStore.getAlbumItemList());
        albumDetailCommonTitle.setCommonTitleText(avAlbumStore.getCurrentAlbumName());
        albumDetailAdapter.setDataSource(avAlbumStore.getCurrentAlbumMediaItemList());
    }

    /**
     * Reacts only to album selection: once the store has handled the action, it switches from the
     * album list to the detail screen, and its onUpdate refreshes the detail title and rows for
     * the newly selected album.
     */
    private StoreListener selectAlbumItemListener = new DefaultStoreListener() {
        @Override
        public boolean isListening(Action action) {
            return AVAlbumStore.ACTION_SELECT_ALBUM_ITEM.equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            LogUtil.d(TAG, "AVAlbumActivity onHandled ACTION_SELECT_ALBUM_ITEM ");
            if (albumDetailLayout.getVisibility() == View.GONE) {
                albumListLayout.setVisibility(View.GONE);
                albumDetailLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }

        @Override
        public void onUpdate(StoreUpdateEvent event) {
            LogUtil.d(TAG, "AVAlbumActivity onUpdate ");
            albumDetailCommonTitle.setCommonTitleText(avAlbumStore.getCurrentAlbumName());
            albumDetailAdapter.setDataSource(avAlbumStore.getCurrentAlbumMediaItemList());
        }
    };

    /**
     * Reacts only to media selection: the store either marks the action with an error code because
     * the file exceeds the size limit, or attaches a ready preview Intent as its result.
     */
    private StoreListener selectAlbumDetailItemListener = new DefaultStoreListener() {
        @Override
        public boolean isListening(Action action) {
            return AVAlbumStore.ACTION_SELECT_ALBUM_DETAIL_ITEM.equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            LogUtil.d(TAG, "AVAlbumActivity onHandled ACTION_SELECT_ALBUM_DETAIL_ITEM ");
            if (action.hasError()) {
                // The message is filled in with the limit in whole MB from the store, e.g. 50 for
                // a 52428800 limit.
                showToast(getResources().getString(R.string.av_file_size_out_of_limit, avAlbumStore.getMaxFileSizeInMB()));
            } else {
                Intent startPreviewIntent = action.getResult(Intent.class);
                // Started for result with REQUEST_CODE_GET_ALBUM, so the files chosen in the
                // preview come back through onActivityResult.
                AVAlbumActivity.this.startActivityForResult(startPreviewIntent, REQUEST_CODE_GET_ALBUM);
            }
            return true;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "AVAlbumActivity onActivityResult requestCode " + requestCode + " resultCode : " + resultCode);
        if (requestCode == REQUEST_CODE_GET_ALBUM && resultCode == RESULT_CODE_GET_ALBUM && data != null) {
            ArrayList<MediaFile> mediaFileList = (ArrayList<MediaFile>) data.getSerializableExtra("get_media");
            LogUtil.d(TAG, "AVAlbumActivity onActivityResult mediaFileList " + mediaFileList);
            if (mediaFileList != null && !mediaFileList.isEmpty()) {
                Intent resultMediaFileListIntent = new Intent();
                resultMediaFileListIntent.putExtra(RESULT_KEY_ALBUM_LIST, mediaFileList);
                setResult(RESULT_CODE_GET_ALBUM, resultMediaFileListIntent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "AVAlbumActivity onDestroy ");
        LCController.removeStore(avAlbumStore);
        super.onDestroy();
    }

}
