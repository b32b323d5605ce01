/*
 * Shows a list of MediaFile objects, read from the launching intent, in a ViewPager with one page
 * per file, and hands the page on screen back to the caller. onCreate fills mediaFileList, gives
 * it to AVPreviewFragmentAdapter and moves the pager to the requested start page. A page-change
 * listener and one explicit call keep the title's "n/total" counter in step. The title's right
 * button builds the result intent, and the left one goes back through onBackPressed.
 */
package com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.ui.widget.CommonTitle;

import java.util.ArrayList;

/**
 * Pages through the media files handed over by AVAlbumStore (all within the size limit) and
 * returns the one on screen under "get_media" with result code 17 when the user confirms.
 */
public class PreviewAVAlbumActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    private final String TAG = PreviewAVAlbumActivity.class.getSimpleName() + "50339";

    /**
     * The caller passes the file list here as a serializable ArrayList of MediaFile.
     */
    public static final String EXTRA_KEY_MEDIA_FILE_LIST = "media_file_list";
    public static final String EXTRA_KEY_INIT_PREVIEW_POSITION = "init_preview_position";
    public static final String EXTRA_KEY_MAX_SIZE_IN_MB = "media_file_max_size_in_mb";
    public static final String RESULT_KEY_GET_MEDIA = "get_media";

    private CommonTitle commonTitle;
    private ViewPager previewPager;
    private AVPreviewFragmentAdapter previewFragmentAdapter;
    /**
     * This list is owned by the activity, and both the adapter and the title counter read it, so
     * it is filled before setDataSource is called.
     */
    private ArrayList<MediaFile> mediaFileList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "PreviewAVAlbumActivity onCreate ");
        setContentView(R.layout.preview_av_album_layout);
        commonTitle = (CommonTitle) findViewById(R.id.commonTitle);
        commonTitle.setRightVisiable(View.VISIBLE);
        commonTitle.setRightText(R.string.common_confirm);
        commonTitle.setOnTitleClickListener(this);
        previewPager = (ViewPager) findViewById(R.id.avPreviewPager);
        previewFragmentAdapter = new AVPreviewFragmentAdapter(getSupportFragmentManager(), this);
        previewPager.setAdapter(previewFragmentAdapter);
        previewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
            }
        });

        // A missing list leaves mediaFileList empty instead of failing.
        ArrayList<MediaFile> fileList = (ArrayList<MediaFile>) getIntent().getSerializableExtra(EXTRA_KEY_MEDIA_FILE_LIST);
        if (fileList != null) {
            mediaFileList.addAll(fileList);
        }
        int initPosition = getIntent().getIntExtra(EXTRA_KEY_INIT_PREVIEW_POSITION, 0);
        LogUtil.d(TAG, "PreviewAVAlbumActivity onCreate size " + mediaFileList.size() + " initPosition " + initPosition);
        previewFragmentAdapter.setDataSource(mediaFileList);
        // An out-of-range start is ignored and the pager stays on page 0; for example,
        // initPosition 5 with three files opens the first file.
        if (initPosition >= 0 && initPosition < mediaFileList.size()) {
            previewPager.setCurrentItem(initPosition, false);
        }
        // This call covers the first page, because the listener above only reacts to page changes
        // and a start at page 0 produces none.
        updateTitle(previewPager.getCurrentItem());
    }

    /**
     * One-based page text, e.g. the first of 12 shows "1/12".
     */
    private void updateTitle(int position) {
        commonTitle.setCommonTitleText((position + 1) + "/" + mediaFileList.size());
    }

    @Override
    public void onCommonTitleClick(int id) {
        LogUtil.d(TAG, "PreviewAVAlbumActivity onCommonTitleClick id " + id);
        switch (id) {
            case CommonTitle.LEFT_ID:
                // No result is set on this path, so the caller sees only what onBackPressed leaves
                // behind.
                onBackPressed();
                break;
            case CommonTitle.RIGHT_ID:
                // The adapter may return null for the position; in that case the confirm tap does
                // nothing and the screen stays open.
                MediaFile mediaFile = previewFragmentAdapter.getMediaFileByPosition(previewPager.getCurrentItem());
                if (mediaFile != null) {
                    // Even a single file is wrapped in an ArrayList, so the receiver reads back
                    // the same list type it sent.
                    ArrayList<MediaFile> resultList = new ArrayList<>();
                    resultList.add(mediaFile);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(RESULT_KEY_GET_MEDIA, resultList);
                    setResult(AVAlbumActivity.RESULT_CODE_GET_ALBUM, resultIntent);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
