/*
 * Lets the user pick up to a set number of local album items from a grid grouped by folder, then
 * hands the chosen items to an upload service. A caller opens it through start(), which passes the
 * cap and asks for a result. onCreate sets up the views, wires listeners, then starts a
 * LocalMediaLoader whose folders fill both the folder popup and the grid. Tapping an item opens a
 * preview screen; its result either completes the selection or writes the preview's choice back
 * into the adapter. Confirming, from the button or from the preview, runs onSelectDone, which
 * stamps the current baby's id on each item before starting the upload and closing.
 */
package com.lorreno.x.robot.phone.record.import_record;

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
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.activity.joinactivity.selectUploadFile.LocalAlbumPreviewActivity;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.record.import_record.adpter.LocalAlbumAdapter;
import com.lorreno.x.robot.phone.record.import_record.adpter.LocalAlbumFolderAdapter;
import com.lorreno.x.robot.phone.record.import_record.model.LocalAlbumFolderInfo;
import com.lorreno.x.robot.phone.record.import_record.model.LocalAlbumInfo;

import java.util.ArrayList;
import java.util.List;

import com.lorreno.utils.LogUtil;

public class ImportLocalAlbumActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Intent key for the selection cap; onCreate falls back to 10 when the extra is absent.
     */
    public static final String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";

    /**
     * Request code that start() passes, so the result comes back to the calling activity; this
     * screen's own onActivityResult listens for a different code.
     */
    public static final int REQUEST_IMAGE = 66;
    /**
     * Same key string that onActivityResult reads from the preview's result intent.
     */
    public static final String REQUEST_OUTPUT = "outputList";

    private static final String TAG = "25341-" + ImportLocalAlbumActivity.class.getSimpleName();

    /**
     * Default cap, replaced in onCreate before initView builds the adapter and the counter label
     * from it.
     */
    private int mMaxSelectNum = 10;

    private TextView mBackView;
    private TextView mFolderNameView;
    private TextView mConformView;

    private ImageView mMoreImgView;

    private RecyclerView mMediaListRecyclerView;

    private LocalAlbumAdapter mMediaListAdapter;

    private LocalAlbumPopupWindow mFolderWindow;

    /**
     * Column count shared by the grid layout manager and the item decoration, so spacing matches
     * the columns.
     */
    private int mSpanCount = 4;

    public static void start(Activity activity, int maxNum) {
        Intent intent = new Intent(activity, ImportLocalAlbumActivity.class);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxNum);
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.record_activity_import_local_media);

        // Must run before initView, because the adapter and the "0 of N" label are created with
        // this value.
        mMaxSelectNum = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 10);
        initView();
        registerListener();
        new LocalMediaLoader(this, new LocalMediaLoader.LocalMediaLoadListener() {

            @Override
            public void loadComplete(List<LocalAlbumFolderInfo> folders) {
                // A null or empty result leaves the grid and the folder popup as initView left
                // them.
                if (folders == null || folders.size() <= 0) {
                    return;
                }

                LogUtil.d(TAG, "loadComplete folders = " + folders.size());
                // 绑定文件夹数据
                mFolderWindow.bindFolder(folders);

                // The folder named in the title is kept when the loaded list still contains it;
                // otherwise the first folder is shown and its name copied to the title. Example:
                // with folders A and B and title B, B's media is bound; with title C, A's media is
                // bound and the title becomes A.
                boolean hasSelectedFolder = false;
                // 绑定图片数据
                for (LocalAlbumFolderInfo folderInfo : folders) {
                    if (TextUtils.equals(folderInfo.getName(), mFolderNameView.getText())) {
                        mMediaListAdapter.bindLocalMedias(folderInfo.getMedias(), false);
                        hasSelectedFolder = true;
                        break;
                    }
                }

                if (!hasSelectedFolder) {
                    mMediaListAdapter.bindLocalMedias(folders.get(0).getMedias(), true);
                    mFolderNameView.setText(folders.get(0).getName());
                }
            }
        });
    }

    public void initView() {
        mBackView = (TextView) findViewById(R.id.local_media_back);
        mFolderNameView = (TextView) findViewById(R.id.local_media_folder_name);
        mConformView = (TextView) findViewById(R.id.local_media_conform);
        mMoreImgView = (ImageView) findViewById(R.id.local_media_more_img);

        mMediaListRecyclerView = (RecyclerView) findViewById(R.id.local_media_list);
        mMediaListRecyclerView.setHasFixedSize(true);
        // Spacing of 5dp is converted to pixels for the decoration.
        mMediaListRecyclerView.addItemDecoration(new LocalAlbumItemDecoration(mSpanCount, Utils.dip2px(this, 5), false));
        mMediaListRecyclerView.setLayoutManager(new GridLayoutManager(this, mSpanCount));

        mMediaListAdapter = new LocalAlbumAdapter(this, mMaxSelectNum);
        mMediaListRecyclerView.setAdapter(mMediaListAdapter);

        // Label starts at zero selected; onChange rewrites it with the live count each time the
        // selection changes.
        mConformView.setText(getString(R.string.record_import_local_media_conform, "0", "" + mMaxSelectNum));

        mFolderWindow = new LocalAlbumPopupWindow(this, mMoreImgView);
    }

    public void registerListener() {
        mMoreImgView.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mFolderNameView.setOnClickListener(this);
        mConformView.setOnClickListener(this);
        mConformView.setEnabled(true);

        mMediaListAdapter.setOnMediaSelectChangedListener(new LocalAlbumAdapter.OnMediaSelectChangedListener() {
            @Override
            public void onChange(List<LocalAlbumInfo> selectImages) {
                mConformView.setText(getString(R.string.record_import_local_media_conform, "" + selectImages.size(), ""
                        + mMaxSelectNum));
            }

            @Override
            public void onPictureClick(LocalAlbumInfo media, int position) {
                // A grid tap while the folder popup is open only closes the popup, so the preview
                // does not open behind it.
                if (mFolderWindow.isShowing()) {
                    mFolderWindow.dismiss();
                } else {
                    startPreview(mMediaListAdapter.getLocalMedias(), position);
                }
            }
        });

        // Picking a folder closes the popup, swaps the grid's media and updates the title that
        // later folder matching compares against.
        mFolderWindow.setOnItemClickListener(new LocalAlbumFolderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String folderName, List<LocalAlbumInfo> localAlbumInfos) {
                LogUtil.d(TAG, "onItemClick localAlbumInfos = " + localAlbumInfos.size());
                mFolderWindow.dismiss();
                mMediaListAdapter.bindLocalMedias(localAlbumInfos, true);
                mFolderNameView.setText(folderName);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 68: result from the preview screen
        if (resultCode == RESULT_OK && requestCode == 68) {
            // When isDone is true, the preview's list goes straight to upload. Otherwise it
            // replaces the adapter's selection and the user stays on the grid.
            boolean isSelectAllDone = data.getBooleanExtra("isDone", false);
            ArrayList<LocalAlbumInfo> outSelectedImages = (ArrayList<LocalAlbumInfo>) data
                    .getSerializableExtra("outputList");
            if (isSelectAllDone) {
                onSelectDone(outSelectedImages);
            } else {
                mMediaListAdapter.bindSelectImages(outSelectedImages);
            }
        }
    }

    /**
     * Opens the preview with the folder title, the adapter's current selection, the cap and the
     * tapped position.
     */
    public void startPreview(List<LocalAlbumInfo> previewImages, int position) {
        LocalAlbumPreviewActivity.startPreview(this, mFolderNameView.getText().toString(),
                mMediaListAdapter.getSelectedImages(), mMaxSelectNum, position);
    }

    public void onSelectDone(List<LocalAlbumInfo> medias) {
        // An empty selection only shows a toast and keeps the screen open.
        if (medias.isEmpty()) {
            showToast(R.string.record_import_media_no_select);
        } else {
            // On a mobile network the user is only warned; the upload still starts.
            if (Utils.isMobileNetworkConnected(this)) {
                toast(R.string.common_use_mobile_net);
            }

            long babyId = BabyModuleCacheManager.getInstance().getCurrentBaby().getBabyId();
            for (LocalAlbumInfo localAlbumInfo : medias) {
                localAlbumInfo.setBabyId(babyId);
            }

            // The cast to ArrayList requires the list passed in to be one.
            AlbumUpLoadService.startUpLoadService(this, AlbumUpLoadService.EXTRA_LOCAL_MEDIA_METHOD_START, (ArrayList<LocalAlbumInfo>) medias);

            // The screen closes only after a non-empty upload has been started.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.local_media_back:
                finish();
                break;
            // The folder title and the more icon toggle the same popup.
            case R.id.local_media_folder_name:
            case R.id.local_media_more_img:
                if (mFolderWindow.isShowing()) {
                    mFolderWindow.dismiss();
                } else {
                    mFolderWindow.showAsDropDown(mConformView);
                }
                break;
            case R.id.local_media_conform:
                onSelectDone(mMediaListAdapter.getSelectedImages());
                break;
            default:
                break;
        }
    }
}
