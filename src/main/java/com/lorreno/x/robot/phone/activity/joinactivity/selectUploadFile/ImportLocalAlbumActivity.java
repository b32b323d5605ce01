/*
 * Local album picker that returns the chosen photos or videos to its caller. onCreate reads the
 * selection limit and select type from the Intent and maps the type to a load type for
 * LocalMediaLoader. The loaded folders feed a popup folder list and a 4-column grid adapter, and
 * picking a folder rebinds the grid. Tapping an image opens a preview and tapping a video opens
 * ViewVideoActivity. Their results, or the confirm button, end in onSelectDone, which converts the
 * selection to MediaInfo and finishes. initView must run before registerListener and before the
 * loader callback, since both use the views and adapter it creates.
 */
package com.lorreno.x.robot.phone.activity.joinactivity.selectUploadFile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.MediaInfo;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.activity.joinactivity.viewvideowidget.ViewVideoActivity;
import com.lorreno.x.robot.phone.activity.joinactivity.viewvideowidget.ViewVideoInfo;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.record.import_record.LocalAlbumItemDecoration;
import com.lorreno.x.robot.phone.record.import_record.LocalAlbumPopupWindow;
import com.lorreno.x.robot.phone.record.import_record.adpter.LocalAlbumFolderAdapter;
import com.lorreno.x.robot.phone.record.import_record.model.LocalAlbumFolderInfo;
import com.lorreno.x.robot.phone.record.import_record.model.LocalAlbumInfo;

import java.util.ArrayList;
import java.util.List;

import com.lorreno.utils.LogUtil;

public class ImportLocalAlbumActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "50339-" + ImportLocalAlbumActivity.class.getSimpleName();

    /**
     * Key and result code for the returned ArrayList of MediaInfo. The code is 1, the same value
     * as Activity.RESULT_FIRST_USER, not RESULT_OK.
     */
    public static final String RESULT_KEY_MEDIAINFOLIST = "result_key_mediainfolist";
    public static final int RESULT_MEDIAINFOLIST = 1;

    /**
     * Read in onCreate and compared with the three SELECT_TYPE values below. If the extra is
     * absent, image mode is used.
     */
    public final static String EXTRA_SELECT_TYPE = "select_type";


    public final static int SELECT_TYPE_IMAGE = 0;
    public final static int SELECT_TYPE_VIDEO = 1;
    public final static int SELECT_TYPE_MIX = 2;

    /**
     * Request code used by start(). start() never sets EXTRA_SELECT_TYPE, so activities launched
     * that way always pick images.
     */
    public static final int REQUEST_IMAGE = 0x42;
    /**
     * Extra key under which a result Intent carries the image list that onActivityResult reads.
     */
    public static final String REQUEST_OUTPUT = "outputList";

    public static final String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";
    /**
     * Default limit of 10. onCreate replaces it with the Intent extra, again falling back to 10.
     */
    private int mMaxSelectNum = 10;

    private int mSelectType = SELECT_TYPE_IMAGE;

    public static final int GET_MEDIA_LIST = 0x43;

    private TextView mBackView;
    private TextView mFolderNameView;
    private TextView mSelectNum;
    private TextView mConformView;
    private ImageView mMoreImgView;
    private RecyclerView mMediaListRecyclerView;

    /**
     * The same span count feeds both the item decoration and the GridLayoutManager, so spacing
     * matches the column count.
     */
    private int mSpanCount = 4;
    private LocalAlbumAdapter mMediaListAdapter;
    private LocalAlbumPopupWindow mFolderWindow;


    public static void start(Activity activity, int selectImageNum) {
        Intent intent = new Intent(activity, ImportLocalAlbumActivity.class);
        intent.putExtra(ImportLocalAlbumActivity.EXTRA_MAX_SELECT_NUM, selectImageNum);
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity_import_local_media);
        // The extras must be read before initView, which passes mMaxSelectNum to the adapter and
        // the counter text.
        mMaxSelectNum = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 10);
        mSelectType = getIntent().getIntExtra(EXTRA_SELECT_TYPE, SELECT_TYPE_IMAGE);
        LogUtil.d(TAG, "mMaxSelectNum : " + mMaxSelectNum + " mSelectType : " + mSelectType);
        initView();
        registerListener();
        // load types: 1 images, 2 videos, 3 both
        int loadType = this.loadType;
        // Example: SELECT_TYPE_VIDEO (1) gives load type 2. A value matching no case, such as 5,
        // keeps the field's current value, which is 0 on first creation.
        switch (mSelectType) {
            case SELECT_TYPE_IMAGE:
                loadType = 1;
                break;
            case SELECT_TYPE_VIDEO:
                loadType = 2;
                break;
            case SELECT_TYPE_MIX:
                loadType = 3;
            default:
                break;
        }
        this.loadType = loadType;
        // video-only selection hides the confirm button and the counter
        if (loadType == 2 && mConformView != null) {
            mConformView.setVisibility(View.GONE);
            mSelectNum.setVisibility(View.GONE);
        }
        new LocalMediaLoader(ImportLocalAlbumActivity.this, new LocalMediaLoader.LocalMediaLoadListener() {

            @Override
            public void loadComplete(List<LocalAlbumFolderInfo> folders) {
                // A null or empty folder list leaves the grid and the popup unbound.
                if (folders == null || !(folders.size() > 0))
                    return;
                LogUtil.d(TAG, "loadComplete folders = " + folders.size());
                mFolderWindow.bindFolder(folders);
                boolean findSelectedFolder = false;
                // The folder whose name matches the title currently shown is rebound, so a reload
                // keeps the user on the same folder.
                for (LocalAlbumFolderInfo localAlbumFolderInfo : folders) {
                    if (TextUtils.equals(localAlbumFolderInfo.getName(), mFolderNameView.getText())) {
                        mMediaListAdapter.bindLocalMedias(localAlbumFolderInfo.getMedias(), false);
                        findSelectedFolder = true;
                        break;
                    }
                }
                // When no name matches, for example on the first load while the title is still the
                // layout's text, the first folder is shown and its name becomes the title.
                if (!findSelectedFolder) {
                    mMediaListAdapter.bindLocalMedias(folders.get(0).getMedias(), true);
                    mFolderNameView.setText(folders.get(0).getName());
                }
            }
        }, loadType);
    }

    public void initView() {
        LogUtil.d(TAG, "initView");
        mBackView = (TextView) findViewById(R.id.local_media_back);
        mFolderNameView = (TextView) findViewById(R.id.local_media_folder_name);
        mSelectNum = (TextView) findViewById(R.id.selectNum);
        mConformView = (TextView) findViewById(R.id.local_media_conform);
        mMoreImgView = (ImageView) findViewById(R.id.local_media_more_img);
        mMediaListRecyclerView = (RecyclerView) findViewById(R.id.local_media_list);

        mMediaListRecyclerView.setHasFixedSize(true);
        mMediaListRecyclerView.addItemDecoration(new LocalAlbumItemDecoration(
                mSpanCount, Utils.dip2px(this, 5), false));
        mMediaListRecyclerView.setLayoutManager(new GridLayoutManager(this, mSpanCount));
        mMediaListAdapter = new LocalAlbumAdapter(this, mMaxSelectNum);
        mMediaListRecyclerView.setAdapter(mMediaListAdapter);
        // The counter starts as 0 of the maximum, formatted with both values as strings.
        mSelectNum.setText(getString(R.string.record_import_local_media_num, "0", "" + mMaxSelectNum));
        // The popup is built around mMoreImgView, but onClick shows it as a drop-down below
        // mConformView.
        mFolderWindow = new LocalAlbumPopupWindow(this, mMoreImgView);
    }

    public void registerListener() {
        LogUtil.d(TAG, "registerListener");
        mMoreImgView.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mFolderNameView.setOnClickListener(this);
        mConformView.setOnClickListener(this);
        mConformView.setEnabled(true);
        mMediaListAdapter.setOnMediaSelectChangedListener(new LocalAlbumAdapter.OnMediaSelectChangedListener() {
            @Override
            public void onChange(List<LocalAlbumInfo> selectImages) {
                if (selectImages.size() != 0) {
                }
                // Rewritten on every selection change from the adapter's list size, for example
                // "3" of "10".
                mSelectNum.setText(getString(R.string.record_import_local_media_num,
                        selectImages.size() + "", mMaxSelectNum + ""));
            }

            @Override
            public void onPictureClick(LocalAlbumInfo media, int position) {
                // While the folder popup is open, a tap on a cell only closes it and opens
                // nothing.
                if (mFolderWindow.isShowing()) {
                    mFolderWindow.dismiss();
                } else {
                    LogUtil.d(TAG, "onPictureClick media : " + media);
                    // media type 2 is a video, 1 an image
                    if (media.getMedidaType() == LocalAlbumInfo.TYPE_VIDEO) {
                        ViewVideoInfo currentViewVideoInfo = new ViewVideoInfo();
                        currentViewVideoInfo.setType(0);
                        currentViewVideoInfo.setPath(media.getPath());
                        currentViewVideoInfo.setDuration(media.getDuration());
                        Intent intent = new Intent(ImportLocalAlbumActivity.this,
                                ViewVideoActivity.class);
                        // The whole video list is sent, and the start position is found with
                        // indexOf on a freshly built ViewVideoInfo. The position therefore depends
                        // on how ViewVideoInfo defines equality, and is -1 when no element equals
                        // it.
                        intent.putExtra("video_view_list",
                                mMediaListAdapter.getAllVideosByTimeLength());
                        intent.putExtra("video_view_mode", 1);
                        intent.putExtra("video_view_position",
                                mMediaListAdapter.getAllVideosByTimeLength().indexOf(currentViewVideoInfo));
                        // The viewer's answer is matched in onActivityResult by result code 16,
                        // whatever this request code is.
                        startActivityForResult(intent, 1);
                    } else if (media.getMedidaType() == LocalAlbumInfo.TYPE_IMAGE) {
                        // The preview position is the image's index among all images, not its grid
                        // position. For example, in a grid of video, image, image, the second
                        // image is at 1, not 2.
                        int realPosition = mMediaListAdapter.getAllImages().indexOf(media);
                        LogUtil.d(TAG, "realPosition : " + realPosition);
                        startPreview(mMediaListAdapter.getLocalMedias(), realPosition);
                    }
                }
            }

        });
        mFolderWindow.setOnItemClickListener(new LocalAlbumFolderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String name, List<LocalAlbumInfo> localAlbumInfos) {
                // The title is updated along with the grid, because loadComplete matches folders
                // by this title text.
                LogUtil.d(TAG, "onItemClick localAlbumInfos = " + localAlbumInfos.size());
                mFolderWindow.dismiss();
                mMediaListAdapter.bindLocalMedias(localAlbumInfos, true);
                mFolderNameView.setText(name);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // For this request, isDone true finishes with the returned images, while false only
            // copies them into the grid's selection.
            if (requestCode == 0x44) {
                boolean isDone = data.getBooleanExtra("isDone", false);
                final List<LocalAlbumInfo> images = (ArrayList<LocalAlbumInfo>) data.getSerializableExtra(REQUEST_OUTPUT);
                if (isDone) {
                    onSelectDone(images);
                } else {
                    mMediaListAdapter.bindSelectImages(images);
                }
            }
        } else if (resultCode == 16) {
            // a video was picked in the video viewer
            ViewVideoInfo viewVideoInfo = (ViewVideoInfo) data.getSerializableExtra("album_select_video_result");
            final List<LocalAlbumInfo> images = new ArrayList<>();
            LocalAlbumInfo localAlbumInfo = new LocalAlbumInfo();
            localAlbumInfo.setMedidaType(LocalAlbumInfo.TYPE_VIDEO);
            // The viewer returns a single video; its duration is cast to int for LocalAlbumInfo,
            // and the list goes through the same path as a normal confirm.
            localAlbumInfo.setDuration((int) viewVideoInfo.getDuration());
            localAlbumInfo.setPath(viewVideoInfo.getPath());
            images.add(localAlbumInfo);
            onSelectDone(images);
        }
    }

    public void startPreview(List<LocalAlbumInfo> previewImages, int position) {
        LocalAlbumPreviewActivity.startPreview(this, mFolderNameView.getText().toString(),
                mMediaListAdapter.getSelectedImages(), mMaxSelectNum, position);
    }

    public void onSelectDone(List<LocalAlbumInfo> medias) {
        // An empty selection only shows a toast and keeps the picker open.
        if (medias.isEmpty()) {
            showToast(R.string.not_select_file);
        } else {
            ArrayList<MediaInfo> mediaInfoList = new ArrayList<>();
            for (LocalAlbumInfo localAlbumInfo : medias) {
                MediaInfo mediaInfo = new MediaInfo();
                // Images map to type 0 and every other media type to 1, so one image plus one
                // video gives types [0, 1]. Every item starts with status -1.
                mediaInfo.setType(localAlbumInfo.getMedidaType() == LocalAlbumInfo.TYPE_IMAGE
                        ? 0 : 1);
                mediaInfo.setStatus(-1);
                mediaInfo.setPath(localAlbumInfo.getPath());
                mediaInfo.setDuration(localAlbumInfo.getDuration());
                mediaInfoList.add(mediaInfo);
            }
            LogUtil.d("50339", "activity ImportLocalAlbumActivity " + mediaInfoList);
            Intent intent = new Intent();
            intent.putExtra(RESULT_KEY_MEDIAINFOLIST, mediaInfoList);
            setResult(RESULT_MEDIAINFOLIST, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.local_media_back:
                finish();
                break;
            case R.id.local_media_folder_name:
            case R.id.local_media_more_img:
                if (mFolderWindow.isShowing()) {
                    mFolderWindow.dismiss();
                } else {
                    // The folder list drops down below the confirm view, and the same click on
                    // either trigger closes it again.
                    mFolderWindow.showAsDropDown(mConformView);
                }
                break;
            case R.id.local_media_conform:
                // Confirm sends the adapter's current selection to onSelectDone, so pressing it
                // with nothing selected shows the toast there.
                LogUtil.d(TAG, "mMediaListAdapter.getSelectedImages() \uff1a " + mMediaListAdapter.getSelectedImages());
                onSelectDone(mMediaListAdapter.getSelectedImages());
                break;
        }
    }

    /**
     * Load type passed to LocalMediaLoader. It is 0 until onCreate assigns it from the select
     * type.
     */
    private int loadType;
}
