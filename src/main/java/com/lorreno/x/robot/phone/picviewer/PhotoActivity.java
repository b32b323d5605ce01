/*
 * Shows full-screen images in a pager, using the intent extras "imgUrls", "bounds" and "index",
 * with one PhotoFragment per URL. After the first layout, the fragment at the starting index plays
 * an enter transform from its start bounds. On back or cancel, the current page plays an exit
 * transform when it has bounds, and the activity then finishes without a window animation. When
 * NEED_CALLBACK_RESULT is set, cancel and delete buttons appear. restUrlList then mirrors the
 * fragment list index for index, and a delete removes the same position from both lists. The
 * remaining paths are returned under KEY_SCAN_RESULT with RESULT_SCAN_FILE. SHOW_BOTTOM_INDICATOR
 * chooses between the top-centre and bottom-left page counters.
 */
package com.lorreno.x.robot.phone.picviewer;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends FragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener, DeleteMediaDialog.OnItemClickListener {

    public static final String NEED_CALLBACK_RESULT = "need_call_back_result";
    public static final String SHOW_BOTTOM_INDICATOR = "show_bottom_indicator";
    /**
     * This result code is set on each exit path: the back key, transformOut, and deleting the last
     * image.
     */
    public static final int RESULT_SCAN_FILE = 101;
    public static final int GET_SCAN_RESULT = 100;
    public static final String KEY_SCAN_RESULT = "key_scan_result";
    private PhotoViewPager viewPager;
    /**
     * index is the starting page taken from the intent and is read again only by onGlobalLayout.
     * currentPosition follows the selected page through onPageSelected and onDelete.
     */
    private int index;
    private int currentPosition;
    private TextView mCurrentPageTv;
    private TextView mTotalPageTv;
    private TextView mLeftBottomCurrentPageTv;
    private TextView mLeftBottomTotalPageTv;
    private ArrayList<PhotoFragment> fragments;
    private ArrayList<Rect> rects;
    private String[] imgUrls; // 以file://开头的图片地址
    private View root;
    private LinearLayout ll_bottom_page_indicator;
    private RelativeLayout ll_page_indicator;
    private TextView cancel;
    private TextView delete;
    private PhotoFragmentAdapter adapter;
    private DeleteMediaDialog deleteMediaDialog;

    private boolean needCallbackResult;
    private boolean mShowBottomIndicator;//show page indicator on the left-bottom corner

    // 未删除的文件路径，作为结果返回
    private ArrayList<String> restUrlList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_photo);
        root = findViewById(R.id.root);
        viewPager = (PhotoViewPager) findViewById(R.id.viewpager);
        ll_page_indicator = (RelativeLayout) findViewById(R.id.ll_page_indicator);
        cancel = (TextView) findViewById(R.id.cancel);
        delete = (TextView) findViewById(R.id.delete);
        mCurrentPageTv = (TextView) findViewById(R.id.current_page);
        mTotalPageTv = (TextView) findViewById(R.id.total_page);
        ll_bottom_page_indicator = (LinearLayout) findViewById(R.id.left_bottom_page_indicator);
        mLeftBottomCurrentPageTv = (TextView) findViewById(R.id.left_bottom_current_page);
        mLeftBottomTotalPageTv = (TextView) findViewById(R.id.left_bottom_total_page);
        handleIntent();
    }

    private void handleIntent() {
        needCallbackResult = getIntent().getBooleanExtra(NEED_CALLBACK_RESULT, false);
        mShowBottomIndicator = getIntent().getBooleanExtra(SHOW_BOTTOM_INDICATOR, false);
        imgUrls = getIntent().getStringArrayExtra("imgUrls");
        rects = getIntent().getParcelableArrayListExtra("bounds");
        index = getIntent().getIntExtra("index", 0);
        currentPosition = index;
        if (needCallbackResult) {
            cancel.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            // Tapping the top indicator toggles its alpha, and the delete button works only while
            // that indicator is visible.
            ll_page_indicator.setOnClickListener(this);
            cancel.setOnClickListener(this);
            delete.setOnClickListener(this);
        }
        if (mShowBottomIndicator) {
            ll_page_indicator.setVisibility(View.GONE);
            ll_bottom_page_indicator.setVisibility(View.VISIBLE);
        } else {
            ll_page_indicator.setVisibility(View.VISIBLE);
            ll_bottom_page_indicator.setVisibility(View.GONE);
        }
        // Both extras are required. Without them the activity finishes early, fragments stays
        // null, and no adapter or layout listener is installed.
        if (rects == null || imgUrls == null) {
            finish();
        } else {
            fragments = new ArrayList<>();
            int rectSize = rects.size();
            for (int i = 0; i < imgUrls.length; i++) {
                PhotoFragment fragment = new PhotoFragment();
                Bundle bundle = new Bundle();
                bundle.putString("img", imgUrls[i]);
                // rects can be shorter than imgUrls. Pages past its end get no startBounds, and
                // transformOut then skips their exit animation.
                if (i < rectSize) {
                    bundle.putParcelable("startBounds", rects.get(i));
                }
                fragment.setArguments(bundle);
                fragments.add(fragment);
                if (needCallbackResult) {
                    restUrlList.add(imgUrls[i].substring(7));
                }
            }
            adapter = new PhotoFragmentAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);

            // The enter transform waits for the first global layout so that the pager has laid out
            // the fragment's views before it animates.
            viewPager.getViewTreeObserver().addOnGlobalLayoutListener(this);

            viewPager.setCurrentItem(index);
            if (mShowBottomIndicator) {
                // The counters are 1-based. For example, index 2 of 5 images shows "3" and "5".
                mLeftBottomCurrentPageTv.setText(index + 1 + "");
                mLeftBottomTotalPageTv.setText(imgUrls.length + "");
            } else {
                mCurrentPageTv.setText(index + 1 + "");
                mTotalPageTv.setText(imgUrls.length + "");
            }
            viewPager.setOnPageChangeListener(new MyViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    LogUtil.d("50339", "onPageSelected position : " + position);
                    // onDelete removes the element at this position, so it must track every page
                    // change.
                    currentPosition = position;
                    if (mShowBottomIndicator) {
                        mLeftBottomCurrentPageTv.setText((position + 1) + "");
                    } else {
                        mCurrentPageTv.setText((position + 1) + "");
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void onGlobalLayout() {
        // Uses the starting index rather than the current page, because this runs once, before any
        // swipe.
        PhotoFragment fragment = fragments.get(index);
        fragment.transformIn(new SmoothImageView.onTransformListener() {
            @Override
            public void onTransformCompleted(SmoothImageView.Status status) {
                // The background turns opaque black only after the enter transform finishes.
                root.setBackgroundColor(0xFF000000);
            }
        });

        // Removing the listener stops later layout passes from replaying the enter transform.
        viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra(KEY_SCAN_RESULT, restUrlList);
            setResult(RESULT_SCAN_FILE, intent);
            transformOut();
            // Returning true consumes the back key, so the activity is not finished at once.
            // Finishing happens after the exit transform in transformOut.
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    public void transformOut() {
        // finish()执行后无法再setResult，因此这里提前setResult
        Intent intent = new Intent();
        intent.putExtra(KEY_SCAN_RESULT, restUrlList);
        setResult(RESULT_SCAN_FILE, intent);

        int currentIndex = viewPager.getCurrentItem();
        // The exit animation runs only for pages that have start bounds. For example, with 5 URLs
        // and 3 rects, page index 3 finishes directly.
        if (currentIndex < rects.size()) {
            PhotoFragment fragment = fragments.get(currentIndex);
            // Clears the black background before the image shrinks back.
            root.setBackgroundColor(0x00000000);
            fragment.transformOut(new SmoothImageView.onTransformListener() {
                @Override
                public void onTransformCompleted(SmoothImageView.Status status) {
                    finish();
                    // Passing 0, 0 suppresses the window transition, so only the image transform
                    // is visible.
                    overridePendingTransition(0, 0);
                }
            });
        } else {
            // finish预览，不需要动画
            finish();
            overridePendingTransition(0, 0);
        }
    }

    private class PhotoFragmentAdapter extends FragmentStatePagerAdapter {

        private List<PhotoFragment> fragments;

        public PhotoFragmentAdapter(FragmentManager fm, List<PhotoFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so the pager does not
            // keep showing a removed fragment.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        /**
         * Returns the same list that the activity passed in, so a removal made through this list
         * also changes the activity's fragments.
         */
        public List<PhotoFragment> getDataSet() {
            return fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                //直接finishi，还需要传递回已经扫描到的文件数据
                transformOut();
                break;
            case R.id.ll_page_indicator:
                // Only the alpha changes, so the indicator stays clickable and can be shown again.
                if (ll_page_indicator.getAlpha() > 0) {
                    ll_page_indicator.setAlpha(0.0f);
                } else {
                    ll_page_indicator.setAlpha(1.0f);
                }
                break;
            case R.id.delete:
                // A delete tap is ignored while the top indicator is hidden.
                if (ll_page_indicator.getAlpha() != 0.0f) {
                    // The dialog is created once and reused for later deletes, with this activity
                    // as its listener.
                    if (deleteMediaDialog == null) {
                        DeleteMediaDialog.newInstance();
                        deleteMediaDialog = DeleteMediaDialog.newInstance();
                        deleteMediaDialog.setOnItemClickListener(this);
                    }
                    // Media type 0 gives the dialog its photo wording.
                    deleteMediaDialog.show(getSupportFragmentManager(), 0);
                }
                break;
            default:
                LogUtil.d("50339", "wrong click event view " + v);
                break;
        }
    }

    @Override
    public void onDelete() {
        LogUtil.d("50339", " onDelete  currentPosition : " + currentPosition);
        // remove(int) removes by index. Both lists share positions, so removing at currentPosition
        // keeps them aligned.
        restUrlList.remove(currentPosition);
        adapter.getDataSet().remove(currentPosition);
        adapter.notifyDataSetChanged();

        if (!adapter.getDataSet().isEmpty()) {
            // Clamps the position after removing the last page. For example, deleting position 2
            // of 3 leaves size 2, and the position becomes 1.
            if (currentPosition > adapter.getDataSet().size() - 1) {
                currentPosition = adapter.getDataSet().size() - 1;
            }
            LogUtil.d("50339", "Set to position: " + currentPosition);
            viewPager.setCurrentItem(currentPosition, false);
            // Only the top counters are updated here, not the bottom-left ones.
            mTotalPageTv.setText(adapter.getDataSet().size() + "");
            mCurrentPageTv.setText((currentPosition + 1) + "");
        } else {
            LogUtil.d("50339", "No data, load more!");
            // 删除完最后一条数据，带结果返回上一页做刷新
            Intent intent = new Intent();
            intent.putExtra(KEY_SCAN_RESULT, restUrlList);
            setResult(RESULT_SCAN_FILE, intent);
            // Finishes directly, without the exit transform, since no page is left to animate.
            finish();
        }
    }
}
