/*
 * Shows one local album folder in a full-screen pager and lets the user toggle which of its images
 * and videos are selected for upload. A caller starts it through startPreview with a folder name,
 * the current selection, a cap and a start index. onCreate reads these in initView, then asks
 * LocalMediaLoader for images. Once the matching folder arrives, it fills the pager and wires the
 * listeners. Every handler reads two shared lists: mLocalMedias (the folder's items) and
 * mSelectLocalMedias (the selection). Leaving by done, back or the toolbar arrow returns the
 * selection through onDoneClick.
 */
package com.lorreno.x.robot.phone.activity.joinactivity.selectUploadFile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.x.robot.dhcommonlib.util.PictureUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BaseMediaInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BaseVideoInfo;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.mediaplay.playrecord.PlayLocalVideoFragment;
import com.lorreno.x.robot.phone.record.ViewImgFragment;
import com.lorreno.x.robot.phone.record.import_record.model.LocalAlbumFolderInfo;
import com.lorreno.x.robot.phone.record.import_record.model.LocalAlbumInfo;
import com.lorreno.x.ui.widget.AlbumPreviewViewPager;

import java.util.ArrayList;
import java.util.List;

import com.lorreno.utils.LogUtil;

public class LocalAlbumPreviewActivity extends BaseFragmentActivity {

	private static final String TAG = "25341-" + LocalAlbumPreviewActivity.class.getSimpleName();
	/**
	 * Extra key under which the folder name, not a list, is passed.
	 */
	public static final String EXTRA_PREVIEW_LIST = "previewList";

	public static final String EXTRA_MAX_SELECT_NUM = "maxSelectNum";

	public static final String EXTRA_PREVIEW_SELECT_LIST = "previewSelectList";
	public static final String EXTRA_POSITION = "position";
	/**
	 * Request code the caller receives in onActivityResult for this screen.
	 */
	public static final int REQUEST_PREVIEW = 0x44;
	/**
	 * Result extras: the selection list, and whether the user pressed done (true) or left by back
	 * or navigation (false).
	 */
	public static final String OUTPUT_LIST = "outputList";
	public static final String OUTPUT_ISDONE = "isDone";

	private FrameLayout mFrameLayout;
	private LinearLayout mBarLayout;
	private RelativeLayout mSelectBarLayout;
	private Toolbar mToolbar;
	private TextView mDoneText;
	private ImageView mCheckboxSelect;
	private AlbumPreviewViewPager mViewPager;

	/**
	 * Items of the previewed folder. The loader's folder list replaces this once loading finishes,
	 * and it stays empty until then.
	 */
	private List<LocalAlbumInfo> mLocalMedias = new ArrayList<>();
	/**
	 * Current selection, initialised from the intent. It holds at most mMaxSelectNum items and at
	 * most one video.
	 */
	private List<LocalAlbumInfo> mSelectLocalMedias = new ArrayList<>();

	/**
	 * True while the bars are visible; switchBarVisibility flips it.
	 */
	private boolean mIsShowBar = true;
	private int mCurrentPosition;
	private String mSelectFolderName;
	private int mMaxSelectNum;

	/**
	 * Packs the arguments into extras and starts this screen for result with REQUEST_PREVIEW.
	 * selectImages is cast, so it must be an ArrayList, and its elements travel as Serializable.
	 */
	public static void startPreview(Activity context, String selectFolderName,
	        List<LocalAlbumInfo> selectImages, int maxSelectNum, int position) {
		Intent intent = new Intent(context, LocalAlbumPreviewActivity.class);
		intent.putExtra(EXTRA_PREVIEW_LIST, selectFolderName);
		intent.putExtra(EXTRA_PREVIEW_SELECT_LIST, (ArrayList<LocalAlbumInfo>) selectImages);
		intent.putExtra(EXTRA_POSITION, position);
		intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
		context.startActivityForResult(intent, REQUEST_PREVIEW);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_import_local_media_image_preview_activity);
		// initView must run first, because it reads the extras (folder name, position) that the
		// loader callback below relies on.
		initView();

		// 1: load images only
		new LocalMediaLoader(this, new LocalMediaLoader.LocalMediaLoadListener() {
			@Override
			public void loadComplete(List<LocalAlbumFolderInfo> localAlbumFolderInfos) {
				if (localAlbumFolderInfos != null &&localAlbumFolderInfos.size() > 0){ //有图片并且有文件夹
					LogUtil.d(TAG, "loadComplete folders = " + localAlbumFolderInfos.size());
					for (LocalAlbumFolderInfo localAlbumFolderInfo : localAlbumFolderInfos) {
						// Only the folder whose name equals the requested one is shown. The
						// toolbar title is 1-based, e.g. position 2 in a folder of 10 items reads
						// "3/10".
						if (TextUtils.equals(localAlbumFolderInfo.getName(), mSelectFolderName)) {
							mLocalMedias = localAlbumFolderInfo.getMedias();
							mToolbar.setTitle((mCurrentPosition + 1) + "/" + mLocalMedias.size());
							onSelectNumChange();
							onImageSwitch(mCurrentPosition);

							// The adapter is attached only now because getCount and getItem read
							// mLocalMedias, which is empty until this point. Listeners are
							// registered after it since they use mViewPager.
							mViewPager = (AlbumPreviewViewPager) findViewById(R.id.preview_pager);
							mViewPager.setAdapter(new SimpleFragmentAdapter(getSupportFragmentManager()));
							mViewPager.setCurrentItem(mCurrentPosition);
							setViewPagerLayout(mLocalMedias.get(mCurrentPosition).getMedidaType());
							registerListener();
						}

					}
				}
			}
		}, 1);
	}

	public void initView() {
		com.lorreno.utils.LogUtil.d(TAG, "initView");

		// If extras are missing, the cap defaults to 10 and the start index to 1.
		mSelectLocalMedias = (List<LocalAlbumInfo>) getIntent().getSerializableExtra(EXTRA_PREVIEW_SELECT_LIST);
		mSelectFolderName = getIntent().getStringExtra(EXTRA_PREVIEW_LIST);
		mMaxSelectNum = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 10);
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

	public void registerListener() {
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Each page change updates the title counter and the checkbox to the newly shown
				// item.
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
			public void onClick(View view) {
				onDoneClick(false);
			}
		});

		mCheckboxSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle acts on the page currently shown. Its new state is the opposite of
				// whether that item's path is already in the selection.
				LocalAlbumInfo image = mLocalMedias.get(mViewPager.getCurrentItem());

				boolean isChecked = !isSelected(image);
				if (isChecked) {
					// 2: video
					if (image.getMedidaType() == LocalAlbumInfo.TYPE_VIDEO) {
						// Adding a video is refused when the selection already holds any video, so
						// at most one video can be selected. This check runs before the count cap.
						if (hasMoreVedio(mSelectLocalMedias)) {
							toast(R.string.record_import_local_media_max_video);
							return;
						}
					}

					// Cap check: with mMaxSelectNum 9 and 9 items selected, a tenth is refused
					// with a toast naming the cap.
					if (mSelectLocalMedias.size() >= mMaxSelectNum) {
						Toast.makeText(LocalAlbumPreviewActivity.this,
						        getString(R.string.record_import_local_media_rest_max_media, mMaxSelectNum),
						        Toast.LENGTH_LONG).show();
						return;
					}

					// 1: image
					if (image.getMedidaType() == LocalAlbumInfo.TYPE_IMAGE) {
						// An image is accepted only if it decodes into a small bitmap. A null
						// result means it cannot be read, and it is not added.
						Bitmap bitmap = PictureUtil.getSmallBitmap(image.getPath());
						if(bitmap == null) {
							toast(R.string.record_import_local_media_null_media);
							return;
						}
					}

					mSelectLocalMedias.add(image);
				} else {
					// Removal matches by path and stops at the first hit, so only one entry is
					// removed. Breaking right after remove also avoids continuing to iterate the
					// modified list.
					for (LocalAlbumInfo media : mSelectLocalMedias) {
						if (media.getPath().equals(image.getPath())) {
							mSelectLocalMedias.remove(media);
							break;
						}
					}
				}

				mCheckboxSelect.setSelected(isChecked);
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
	 * Done is disabled while the selection is empty. Its label receives the count and the cap as
	 * strings, e.g. "3" and "9".
	 */
	public void onSelectNumChange() {
		boolean enable = mSelectLocalMedias.size() != 0;
		mDoneText.setEnabled(enable);
		mDoneText.setText(getString(R.string.record_import_local_media_conform,
		        "" + mSelectLocalMedias.size(), "" + mMaxSelectNum));
	}

	public void onImageSwitch(int position) {
		mCheckboxSelect.setSelected(isSelected(mLocalMedias.get(position)));
	}

	/**
	 * Matching is by path rather than by reference, since selected items arrive through the intent
	 * as objects distinct from those the loader builds.
	 */
	public boolean isSelected(LocalAlbumInfo image) {
		for (LocalAlbumInfo media : mSelectLocalMedias) {
			if (media.getPath().equals(image.getPath())) {
				return true;
			}
		}

		return false;
	}


	private void hideStatusBar() {//全屏显示
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}

	private void showStatusBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
	}

	/**
	 * With bars shown, hides the toolbar, bar layout and select bar and sets the fullscreen flag;
	 * otherwise it does the reverse. It then flips mIsShowBar, so the next call undoes this one.
	 */
	public void switchBarVisibility() {
		mBarLayout.setVisibility(mIsShowBar ? View.GONE : View.VISIBLE);
		mToolbar.setVisibility(mIsShowBar ? View.GONE : View.VISIBLE);
		mSelectBarLayout.setVisibility(mIsShowBar ? View.GONE : View.VISIBLE);
		if(mIsShowBar){
			hideStatusBar();
		} else {
			showStatusBar();
		}
		mIsShowBar = !mIsShowBar;
	}

	@Override
	public void onBackPressed() {
		// Back returns the selection like the navigation arrow, with isDone false, instead of
		// cancelling.
		onDoneClick(false);
	}

	/**
	 * Always reports RESULT_OK with the current selection, even when it is empty. Only the isDone
	 * flag tells the caller whether the user confirmed.
	 */
	public void onDoneClick(boolean isDone) {
		Intent intent = new Intent();
		intent.putExtra(OUTPUT_LIST, (ArrayList<LocalAlbumInfo>) mSelectLocalMedias);
		intent.putExtra(OUTPUT_ISDONE, isDone);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Returns true as soon as the list holds a single video.
	 */
	private boolean hasMoreVedio(List<LocalAlbumInfo> images) {
		for (LocalAlbumInfo image : images) {
			// 2: video
			if (image.getMedidaType() == LocalAlbumInfo.TYPE_VIDEO) {
				return true;
			}
		}

		return false;
	}

	private void setViewPagerLayout(int mediaType) {
	}

	/**
	 * Builds one page per item of mLocalMedias. getItem picks an image viewer or a video player by
	 * media type.
	 */
	public class SimpleFragmentAdapter extends FragmentPagerAdapter {

		public SimpleFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			LocalAlbumInfo localMedia = mLocalMedias.get(position);
			com.lorreno.utils.LogUtil.d(TAG, "LocalAlbumInfo :" + localMedia);
			// 1: image
			if (localMedia.getMedidaType() == LocalAlbumInfo.TYPE_IMAGE) {
				BaseMediaInfo mediaInfo = new BaseVideoInfo();
				mediaInfo.setThumbUrl("file://" + localMedia.getPath());
				mediaInfo.setDecCode(null);
				return ViewImgFragment.newInstance(mediaInfo);
			} else {
				// Every non-image item is treated as a video and played from its local path.
				return PlayLocalVideoFragment.newInstance(localMedia.getPath(),
				        localMedia.getPath(), localMedia.getDuration() * 1000,
				        false, false, true, (int) getResources().getDimension(R.dimen.dp_46), false);
			}
		}

		@Override
		public int getCount() {
			return mLocalMedias.size();
		}
	}
}
