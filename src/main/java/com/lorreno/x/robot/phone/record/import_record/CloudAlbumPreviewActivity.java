/*
 * Shows a swipeable preview of cloud photos and growth videos and lets the user mark which ones
 * are selected, up to a limit. A caller launches it through startPreview with the media list, the
 * current selection and a start index. onCreate reads those extras, builds the pager and syncs the
 * checkbox and done button, then registers listeners. The selection lives in one CloudAlbumInfo
 * list that isSelected, removeSelectItem and the checkbox handler all read or change, matching
 * entries by resource id. Back, the toolbar arrow and the done button all return that list, with a
 * flag saying whether done was pressed.
 */
package com.lorreno.x.robot.phone.record.import_record;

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

import com.lorreno.x.robot.lc.bussinessrestapi.entity.BaseMediaInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudGrowUpVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudPhotoInfo;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.record.ViewImgFragment;
import com.lorreno.x.robot.phone.record.ViewVideoFragment;
import com.lorreno.x.robot.phone.record.import_record.model.CloudAlbumInfo;
import com.lorreno.x.ui.widget.AlbumPreviewViewPager;

import java.util.ArrayList;
import java.util.List;

public class CloudAlbumPreviewActivity extends BaseFragmentActivity {
    private static final String TAG = "25341-" + CloudAlbumPreviewActivity.class.getSimpleName();
    /**
     * Request code passed to startActivityForResult; the caller matches it when the result comes
     * back.
     */
    public static final int REQUEST_PREVIEW = 69;
    public static final String EXTRA_PREVIEW_LIST = "previewList";
    public static final String EXTRA_PREVIEW_SELECT_LIST = "previewSelectList";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_MAX_SELECT_NUM = "maxSelectNum";
    public static final String OUTPUT_LIST = "outputList";
    public static final String OUTPUT_ISDONE = "isDone";

    /**
     * Replaced in initView by the list from the intent; the empty list only exists until then.
     */
    private List<BaseMediaInfo> mAlbumInfos = new ArrayList<>();
    /**
     * Shared selection state, matched against media by resid rather than by object identity.
     */
    private List<CloudAlbumInfo> mSelectedAlbumInfos = new ArrayList<>();
    private int mMaxSelectNum;
    private int mCurrentPosition;

    private FrameLayout mFrameLayout;
    private LinearLayout mBarLayout;
    private RelativeLayout mSelectBarLayout;
    private Toolbar mToolbar;
    private TextView mDoneText;
    private ImageView mCheckboxSelect;
    private AlbumPreviewViewPager mViewPager;

    /**
     * The casts require both lists to be ArrayList instances so they can go in as Serializable
     * extras; any other List implementation throws ClassCastException here.
     */
    public static void startPreview(Activity activity, List<BaseMediaInfo> list, List<CloudAlbumInfo> selectList, int maxSelectNum, int position) {
        Intent intent = new Intent(activity, CloudAlbumPreviewActivity.class);
        intent.putExtra(EXTRA_PREVIEW_LIST, (ArrayList)list);
        intent.putExtra(EXTRA_PREVIEW_SELECT_LIST, (ArrayList)selectList);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        activity.startActivityForResult(intent, REQUEST_PREVIEW);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_import_local_media_image_preview_activity);
        initView();
        registerListener();
    }

    public void initView() {
        // Both lists come back null when the activity is started without these extras, and the
        // size call below would then throw, so launching through startPreview is a precondition.
        mAlbumInfos = (List<BaseMediaInfo>) getIntent().getSerializableExtra(EXTRA_PREVIEW_LIST);
        mSelectedAlbumInfos = (List<CloudAlbumInfo>) getIntent().getSerializableExtra(EXTRA_PREVIEW_SELECT_LIST);
        // The defaults of 10 and 1 apply only when the extras are absent.
        mMaxSelectNum = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 10);
        mCurrentPosition = getIntent().getIntExtra(EXTRA_POSITION, 1);

        mFrameLayout = (FrameLayout) findViewById(R.id.preview_layout);
        mBarLayout = (LinearLayout) findViewById(R.id.bar_layout);
        mSelectBarLayout = (RelativeLayout) findViewById(R.id.select_bar_layout);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Title is 1-based: start position 0 of 5 items shows "1/5".
        mToolbar.setTitle((mCurrentPosition + 1) + "/" + mAlbumInfos.size());
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.common_title_back);

        mDoneText = (TextView) findViewById(R.id.done_text);
        // Needs mDoneText, so it must run after the findViewById above.
        onSelectNumChange();
        mCheckboxSelect = (ImageView) findViewById(R.id.checkbox_select);

        // The page listener is only added later in registerListener, so setCurrentItem does not
        // update the checkbox and the initial state has to be set here.
        onImageSwitch(mCurrentPosition);

        mViewPager = (AlbumPreviewViewPager) findViewById(R.id.preview_pager);
        mViewPager.setAdapter(new SimpleFragmentAdapter(getSupportFragmentManager()));
        mViewPager.setCurrentItem(mCurrentPosition);
    }

    public void registerListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mToolbar.setTitle((position + 1) + "/" + mAlbumInfos.size());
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
                // Uses the pager's current page, not mCurrentPosition, which only holds the start
                // index.
                BaseMediaInfo baseMediaInfo = mAlbumInfos.get(mViewPager.getCurrentItem());
                // The new state after the toggle: true means the user is adding this item.
                boolean isSelected = !isSelected(baseMediaInfo);
                if (isSelected) {
                    // The limit is checked only when adding; with a max of 10 and 10 already
                    // chosen, the tap shows a toast and leaves the checkbox unchanged.
                    if (mSelectedAlbumInfos.size() >= mMaxSelectNum) {
                        toast(R.string.record_import_local_media_max_media);
                        return;
                    }
                    if (baseMediaInfo instanceof CloudPhotoInfo) {
                        CloudPhotoInfo cloudPhotoInfo = (CloudPhotoInfo) baseMediaInfo;
                        CloudAlbumInfo cloudAlbumItem = new CloudAlbumInfo();
                        cloudAlbumItem.setBabyId(cloudPhotoInfo.getBabyId());
                        // The long timestamp is narrowed with intValue, so values outside the int
                        // range wrap.
                        cloudAlbumItem.setCreateDate(new Long(cloudPhotoInfo.getTs()).intValue());
                        cloudAlbumItem.setResid(cloudPhotoInfo.getId());
                        cloudAlbumItem.setFrom("cloudPhoto");
                        mSelectedAlbumInfos.add(cloudAlbumItem);
                    } else if (baseMediaInfo instanceof CloudGrowUpVideoInfo) {
                        CloudGrowUpVideoInfo cloudGrowUpVideoInfo = (CloudGrowUpVideoInfo) baseMediaInfo;
                        CloudAlbumInfo cloudAlbumItem = new CloudAlbumInfo();
                        cloudAlbumItem.setBabyId(cloudGrowUpVideoInfo.getBabyId());
                        cloudAlbumItem.setCreateDate(new Long(cloudGrowUpVideoInfo.getDateTime()).intValue());
                        // Only videos also carry the full dateTime; photos set createDate alone.
                        cloudAlbumItem.setDateTime(cloudGrowUpVideoInfo.getDateTime());
                        cloudAlbumItem.setResid(cloudGrowUpVideoInfo.getVideoId());
                        cloudAlbumItem.setFrom("synopsisVideo");
                        mSelectedAlbumInfos.add(cloudAlbumItem);
                    }
                } else {
                    removeSelectItem(baseMediaInfo);
                }
                mCheckboxSelect.setSelected(isSelected);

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


    public void onSelectNumChange() {
        // Done stays disabled while nothing is selected.
        boolean enable = mSelectedAlbumInfos.size() != 0;
        mDoneText.setEnabled(enable);
        // Counts are passed as strings, e.g. "3" and "10" for three picked out of ten allowed.
        mDoneText.setText(getString(R.string.record_import_local_media_conform, "" + mSelectedAlbumInfos.size(), "" + mMaxSelectNum));
    }

    public void onImageSwitch(int position) {
        mCheckboxSelect.setSelected(isSelected(mAlbumInfos.get(position)));
    }

    /**
     * Linear scan of the selection; media that are neither photos nor growth videos always report
     * false.
     */
    public boolean isSelected(BaseMediaInfo albumInfo) {
        if (albumInfo instanceof CloudPhotoInfo) {
            for (CloudAlbumInfo item : mSelectedAlbumInfos) {
                if (item.getResid() == ((CloudPhotoInfo) albumInfo).getId()) {
                    return true;
                }
            }
        } else if (albumInfo instanceof CloudGrowUpVideoInfo) {
            for (CloudAlbumInfo item : mSelectedAlbumInfos) {
                if (item.getResid() == ((CloudGrowUpVideoInfo) albumInfo).getVideoId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns right after the first remove, which also stops the for-each from iterating a list it
     * just changed and throwing ConcurrentModificationException.
     */
    private void removeSelectItem(BaseMediaInfo albumInfo) {
        if (albumInfo instanceof CloudPhotoInfo) {
            for (CloudAlbumInfo item : mSelectedAlbumInfos) {
                if (item.getResid() == ((CloudPhotoInfo) albumInfo).getId()) {
                    mSelectedAlbumInfos.remove(item);
                    return;
                }
            }
        } else if (albumInfo instanceof CloudGrowUpVideoInfo) {
            for (CloudAlbumInfo item : mSelectedAlbumInfos) {
                if (item.getResid() == ((CloudGrowUpVideoInfo) albumInfo).getVideoId()) {
                    mSelectedAlbumInfos.remove(item);
                    return;
                }
            }
        }
    }

    /**
     * Sets only the FLAG_FULLSCREEN bit; other window flags are kept.
     */
    private void hideStatusBar() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
    }

    /**
     * Clears only the FLAG_FULLSCREEN bit, leaving the other flags as they are.
     */
    private void showStatusBar() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onBackPressed() {
        onDoneClick(false);
    }

    /**
     * The result code is always RESULT_OK; callers tell a confirm from a plain exit only through
     * OUTPUT_ISDONE. The ArrayList cast holds when the selection arrived through startPreview.
     */
    public void onDoneClick(boolean isDone) {
        Intent intent = new Intent();
        intent.putExtra(OUTPUT_LIST, (ArrayList)mSelectedAlbumInfos);
        intent.putExtra(OUTPUT_ISDONE, isDone);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Inner class, so it reads the activity's mAlbumInfos directly; one page per media item.
     */
    public class SimpleFragmentAdapter extends FragmentPagerAdapter {

        public SimpleFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for media types other than the two handled below.
            Fragment fragment = null;
            BaseMediaInfo baseMediaInfo = mAlbumInfos.get(position);
            if (baseMediaInfo instanceof CloudPhotoInfo) {
                fragment = ViewImgFragment.newInstance(baseMediaInfo);
            } else if (baseMediaInfo instanceof CloudGrowUpVideoInfo) {
                fragment = ViewVideoFragment.newInstance(baseMediaInfo);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Tied to the list read in initView; the list is never resized afterwards, so the
            // count stays fixed.
            return mAlbumInfos.size();
        }

    }

}
