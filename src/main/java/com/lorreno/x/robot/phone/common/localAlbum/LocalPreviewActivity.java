/*
 * Pages through the media of the current folder one item at a time and lets the user toggle which
 * items are selected; it is started for a result through startPreview. onCreate binds views and
 * reads the limit and start index from the Intent. initData then copies the selected and all-items
 * lists from ImportLocalAlbumStore into separate LocalAlbumInfo lists. Paging updates the title
 * counter and checkbox, and the checkbox adds or removes the shown item by path within the limit.
 * Back, toolbar navigation and Done all convert the selection back to LocalAlbumResponse objects
 * and return them with RESULT_OK, plus a flag saying whether Done was pressed.
 */
package com.lorreno.x.robot.phone.common.localAlbum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.controller.LCController;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BaseMediaInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BaseVideoInfo;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.localAlbum.business.LocalAlbumResponse;
import com.lorreno.x.robot.phone.mediaplay.playrecord.PlayLocalVideoFragment;
import com.lorreno.x.robot.phone.record.ViewImgFragment;
import com.lorreno.x.robot.phone.record.import_record.model.LocalAlbumInfo;
import com.lorreno.x.ui.widget.AlbumPreviewViewPager;

import java.util.ArrayList;
import java.util.List;

public class LocalPreviewActivity extends BaseFragmentActivity {
    public static final String EXTRA_PREVIEW_LIST = "previewList";
    public static final String EXTRA_PREVIEW_SELECT_LIST = "previewSelectList";
    public static final String EXTRA_POSITION = "position";
    public static final String OUTPUT_LIST = "outputList";
    public static final String OUTPUT_ISDONE = "isDone";
    public static final String EXTRA_MAX_SELECT_NUM = "maxSelectNum";
    /**
     * Request code passed to startActivityForResult; the caller matches its onActivityResult
     * against this value.
     */
    public static final int REQUEST_PREVIEW = 68;
    private static final String TAG = "25341-" + LocalPreviewActivity.class.getSimpleName();
    private Toolbar mToolbar;
    private AlbumPreviewViewPager mViewPager;
    private TextView mDoneText;
    private ImageView mCheckboxSelect;
    private RelativeLayout mSelectBarLayout;
    private LinearLayout mBarLayout;
    private FrameLayout mFrameLayout;
    private String mSelectFolderName;

    /**
     * The two lists hold separate LocalAlbumInfo objects even for the same file, so selection is
     * matched by path rather than by reference.
     */
    private List<LocalAlbumInfo> mLocalMedias = new ArrayList<>();
    private List<LocalAlbumInfo> mSelectLocalMedias = new ArrayList<>();

    private boolean mIsShowBar = true;
    private int mMaxSelectNum;
    private int mCurrentPosition;

    /**
     * Only the start index and the limit travel in the Intent. The media lists themselves come
     * from ImportLocalAlbumStore in initData, so the store must already hold them before this is
     * called.
     */
    public static void startPreview(Activity context, int maxSelectNum, int position) {
        Intent intent = new Intent(context, LocalPreviewActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        context.startActivityForResult(intent, REQUEST_PREVIEW);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_import_local_media_image_preview_activity);

        // initView must run first, because initData writes to mToolbar and mDoneText and attaches
        // listeners to views that initView looks up.
        initView();

        initData();
    }

    public void initView() {
        LogUtil.d(TAG, "initView");
        mSelectFolderName = getIntent().getStringExtra(EXTRA_PREVIEW_LIST);
        // The fallbacks 49 and 1 apply when the caller leaves out these extras.
        mMaxSelectNum = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 49);
        mCurrentPosition = getIntent().getIntExtra(EXTRA_POSITION, 1);
        mFrameLayout = (FrameLayout) findViewById(R.id.preview_layout);
        mBarLayout = (LinearLayout) findViewById(R.id.bar_layout);
        mSelectBarLayout = (RelativeLayout) findViewById(R.id.select_bar_layout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.common_title_back);
        mDoneText = (TextView) findViewById(R.id.done_text);
        mCheckboxSelect = (ImageView) findViewById(R.id.checkbox_select);
    }

    private void initData() {
        mSelectLocalMedias.clear();
        mLocalMedias.clear();
        // The store is looked up by this class's simple name, and the cast requires that the store
        // registered under that name is an ImportLocalAlbumStore.
        ImportLocalAlbumStore importLocalAlbumStore = (ImportLocalAlbumStore) LCController.getStore(ImportLocalAlbumStore.class.getSimpleName());
        ArrayList<LocalAlbumResponse> selectedAlbumList = importLocalAlbumStore.getSelectedAlbumList();
        ArrayList<LocalAlbumResponse> allAlbumList = importLocalAlbumStore.getAllAlbumListOfCurrentFolder();
        for (LocalAlbumResponse localAlbumResponse : selectedAlbumList) {
            // Duration and creation time are divided by 1000 with truncation. onDoneClick
            // multiplies them by 1000 again, so a duration of 12345 comes back as 12000.
            LocalAlbumInfo localAlbumInfo = new LocalAlbumInfo(localAlbumResponse.getId(), localAlbumResponse.getPath(), localAlbumResponse.getDuration() / 1000,
                    (int) (localAlbumResponse.getCreateTime() / 1000L), localAlbumResponse.getType(), localAlbumResponse.getHeight(), localAlbumResponse.getWidth(), LocalAlbumInfo.UPLOAD_STATE_INIT);
            mSelectLocalMedias.add(localAlbumInfo);
        }

        for (LocalAlbumResponse localAlbumResponse : allAlbumList) {
            LocalAlbumInfo localAlbumInfo = new LocalAlbumInfo(localAlbumResponse.getId(), localAlbumResponse.getPath(), localAlbumResponse.getDuration() / 1000,
                    (int) (localAlbumResponse.getCreateTime() / 1000L), localAlbumResponse.getType(), localAlbumResponse.getHeight(), localAlbumResponse.getWidth(), LocalAlbumInfo.UPLOAD_STATE_INIT);
            mLocalMedias.add(localAlbumInfo);
        }

        // The counter is 1-based: index 2 in a list of 10 shows 3/10. onPageSelected rebuilds the
        // same text on each page change.
        mToolbar.setTitle((mCurrentPosition + 1) + "/" + mLocalMedias.size());

        // These calls run before the pager exists because they only touch the Done text and the
        // checkbox. They and the get below require mCurrentPosition to be a valid index into
        // mLocalMedias.
        onSelectNumChange();
        onImageSwitch(mCurrentPosition);

        mViewPager = (AlbumPreviewViewPager) findViewById(R.id.preview_pager);
        mViewPager.setAdapter(new SimpleFragmentAdapter(getSupportFragmentManager()));
        // This jump happens before registerListener adds the page listener, so it never reaches
        // onPageSelected. That is why the title and checkbox for the start page were set by hand
        // above.
        mViewPager.setCurrentItem(mCurrentPosition);
        setViewPagerLayout(mLocalMedias.get(mCurrentPosition).getMedidaType());
        registerListener();
    }

    public void registerListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setViewPagerLayout(mLocalMedias.get(position).getMedidaType());
                mToolbar.setTitle((position + 1) + "/" + mLocalMedias.size());
                onImageSwitch(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClick(false);
            }
        });

        mCheckboxSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works on the page currently shown, not on mCurrentPosition, which stays at the
                // start index.
                LocalAlbumInfo image = mLocalMedias.get(mViewPager.getCurrentItem());
                boolean isMediaSelect = !isSelected(image);
                if (isMediaSelect) {
                    // The limit applies only when adding. For example, with a limit of 9 and 9
                    // items selected, tapping a tenth shows a toast and leaves the checkbox and
                    // count unchanged.
                    if (mSelectLocalMedias.size() >= mMaxSelectNum) {
                        showToast(getResources().getString(R.string.import_local_media_upto_limit, mMaxSelectNum));
                        return;
                    }
                    mSelectLocalMedias.add(image);
                } else {
                    for (LocalAlbumInfo media :
                            mSelectLocalMedias) {
                        // Removes the first entry with the same path. Breaking right after the
                        // remove stops the for-each loop from stepping over the list it just
                        // changed.
                        if (media.getPath().equals(image.getPath())) {
                            mSelectLocalMedias.remove(media);
                            break;
                        }
                    }
                }
                // Reached only when the selection really changed, which keeps the checkbox state
                // and the Done count in step with mSelectLocalMedias.
                mCheckboxSelect.setSelected(isMediaSelect);
                onSelectNumChange();
            }
        });
        mDoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClick(true);
            }
        });
    }

    /**
     * 当选择图片数量变化
     */
    public void onSelectNumChange() {
        // Done is disabled while nothing is selected. Its label is filled with the selected count
        // and the limit, both passed as strings.
        boolean enable = mSelectLocalMedias.size() != 0;
        mDoneText.setEnabled(enable);
        mDoneText.setText(getString(R.string.record_import_local_media_conform, "" + mSelectLocalMedias.size(), "" + mMaxSelectNum));
    }

    /**
     * 当ViewPage页面切换时
     */
    public void onImageSwitch(int position) {
        // Sets the checkbox to show whether the item at this index is in the selection.
        LocalAlbumInfo image = mLocalMedias.get(position);
        boolean isSelected = isSelected(image);
        mCheckboxSelect.setSelected(isSelected);
    }

    /**
     * 判断图片是否已经被选择
     */
    public boolean isSelected(LocalAlbumInfo image) {
        // Linear scan comparing paths, so the cost grows with the selection size. It runs on each
        // page change and on each checkbox tap.
        for (LocalAlbumInfo media : mSelectLocalMedias) {
            if (media.getPath().equals(image.getPath())) {
                return true;
            }
        }
        return false;
    }

    private void hideStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Sets only the FLAG_FULLSCREEN bit and keeps every other window flag. showStatusBar
        // clears that same bit with &= ~.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    private void showStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags &= ~flags;
        getWindow().setAttributes(attrs);
    }

    @Override
    public void onBackPressed() {
        // Back returns the selection just as Done does, but with isDone false. The caller still
        // receives RESULT_OK and must check OUTPUT_ISDONE to tell the two apart.
        onDoneClick(false);
    }

    public void onDoneClick(boolean isDone) {
        ArrayList<LocalAlbumResponse> selectAlbumResponseList = new ArrayList<>();
        for (LocalAlbumInfo localAlbumInfo : mSelectLocalMedias) {
            // Reverses initData's conversion by multiplying the two time fields by 1000 again. The
            // finished list is attached under OUTPUT_LIST.
            LocalAlbumResponse localAlbumResponse = new LocalAlbumResponse(localAlbumInfo.getId(), localAlbumInfo.getType(),
                    localAlbumInfo.getPath(), localAlbumInfo.getLastUpdateAt() * 1000L, localAlbumInfo.getDuration() * 1000,
                    localAlbumInfo.getWidth(), localAlbumInfo.getHeight(), false, true);
            selectAlbumResponseList.add(localAlbumResponse);
        }
        Intent intent = new Intent();
        intent.putExtra(OUTPUT_LIST, selectAlbumResponseList);
        intent.putExtra(OUTPUT_ISDONE, isDone);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setViewPagerLayout(int mediaType) {
    }

    /**
     * Creates one page fragment per item. FragmentPagerAdapter keeps the fragments it has created
     * in the FragmentManager, so getItem runs only for positions that have no fragment yet.
     */
    public class SimpleFragmentAdapter extends FragmentPagerAdapter {

        public SimpleFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            LocalAlbumInfo localMedia = mLocalMedias.get(position);
            LogUtil.d(TAG, "LocalAlbumInfo :" + localMedia);
            if (localMedia.getMedidaType() == 1) {
                BaseMediaInfo baseImg = new BaseVideoInfo();
                baseImg.setThumbUrl("file://" + localMedia.getPath());
                baseImg.setDecCode(null);
                fragment = ViewImgFragment.newInstance(baseImg);
            } else {
                fragment = PlayLocalVideoFragment.newInstance(localMedia.getPath(), localMedia.getPath(), localMedia.getDuration() * 1000, false, false, true, (int) getResources().getDimension(R.dimen.dp_46), false);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows mLocalMedias, which initData fills once and which selection
            // changes never alter.
            return mLocalMedias.size();
        }
    }
}
