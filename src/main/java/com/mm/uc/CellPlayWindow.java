/*
 * A RelativeLayout cell that stacks a video SurfaceView with centered open, replay, refresh and
 * wait-progress controls, plus direction and zoom images that flash briefly after a gesture.
 * initCellPlayWindow must run before the controls appear. Its first call adds the child views,
 * later calls only reset their layout and visibility, and every call ends in stopVideo. Control
 * clicks and surface lifecycle callbacks are forwarded to the owning CellWindow, whose resource
 * also supplies the focus and normal backgrounds. The mPlaying and mCellFocus flags decide, in
 * showBackGround and showCellWindow, whether the surface is shown or hidden behind a background,
 * and one Handler removes each gesture image after mImageShowTime milliseconds.
 */
package com.mm.uc;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class CellPlayWindow extends RelativeLayout implements SurfaceHolder.Callback {

	/** 主页面 */
	private CellWindow mParent;

	/** 播放视图 */
	private SurfaceView mSurfaceView = null;

	/** 等待刷新视图 */
	private ImageView mReflashView;

	/** 开启播放视图 */
	private ImageView mOpenView;

	/** 播放等待视图 */
	private ProgressBar mProgressBar;

	/** 重新播放视图 */
	private ImageView mReplayView;

	/** 是否初始化 */
	private boolean mInitFlag = false;

	/** 资源 */
	private IResource mResource;

	/** 获取焦点 */
	private boolean mCellFocus = false;

	/** 播放中 */
	private boolean mPlaying;

	// 上右下左 图片显示控件
	private ImageView mUpImage, mRightImage, mDownImage, mLeftImage;
	// 右上右下 左上左下 图片显示控件
	private ImageView mRightUpImage, mRightDownImage, mLeftUpImage,
			mLeftDownImage;

	// 进入图片 退出图片控件
	private ImageView mInImage, mOutImage;

	/**
	 * Shared by every showImage call, so removeAllMsgHandle can cancel all pending image removals
	 * at once.
	 */
	final Handler handler = new Handler();
	// 图片显示时间
	private int mImageShowTime = 500;
	/**
	 * Set by onFling and onZoom and cleared only by the delayed removal, so any gesture arriving
	 * while an image is displayed is ignored instead of stacking a second image.
	 */
	boolean bShowImageFlag = false;

	// 打开、重播、刷新、等待控件对应的居中布局
	private RelativeLayout.LayoutParams mOpenViewCenterLayoutParams;
	/**
	 * Each centered control keeps one params object built in the constructor, so
	 * initCellPlayWindow, refreshLayout and showDefaultView reapply the same centering rules
	 * instead of building new ones.
	 */
	private RelativeLayout.LayoutParams mReplayViewCenterLayoutParams;
	private RelativeLayout.LayoutParams mReflashViewCenterLayoutParams;
	private RelativeLayout.LayoutParams mProgressBarCenterLayoutParams;

	/**
	 * Only creates the child views and wires their listeners; none is attached until
	 * initCellPlayWindow, and the direction and zoom images are attached only per gesture.
	 */
	public CellPlayWindow(Context context, IResource res, CellWindow win) {
		// create view
		super(context);
		mResource = res;
		mParent = win;

		mOutImage = new ImageView(getContext());
		mInImage = new ImageView(getContext());

		mLeftImage = new ImageView(getContext());
		mLeftUpImage = new ImageView(getContext());
		mLeftDownImage = new ImageView(getContext());
		mRightImage = new ImageView(getContext());
		mRightUpImage = new ImageView(getContext());
		mRightDownImage = new ImageView(getContext());
		mUpImage = new ImageView(getContext());
		mDownImage = new ImageView(getContext());

		mOpenViewCenterLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mOpenViewCenterLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mOpenViewCenterLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		mReplayViewCenterLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mReplayViewCenterLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mReplayViewCenterLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		mReflashViewCenterLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mReflashViewCenterLayoutParams
				.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mReflashViewCenterLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		mProgressBarCenterLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mProgressBarCenterLayoutParams
				.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mProgressBarCenterLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mReflashView = new ImageView(getContext());

		// Each of the three control views forwards its click to the parent with its own control
		// type through onControlClick.
		mReflashView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onControlClick(IWindowListener.ControlType.Control_Reflash);
			}
		});
		mReplayView = new ImageView(getContext());
		mReplayView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onControlClick(IWindowListener.ControlType.Control_Replay);

			}
		});

		mOpenView = new ImageView(getContext());
		mOpenView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onControlClick(IWindowListener.ControlType.Control_Open);

			}
		});
		mSurfaceView = new SurfaceView(getContext());
		// Registering this class as the callback routes surface creation, size change and
		// destruction to mParent through the three overrides at the end.
		mSurfaceView.getHolder().addCallback(this);
		// Requests a 32-bit RGBA pixel format for the surface.
		mSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
		mProgressBar = new ProgressBar(getContext());
	}

	/**
	 * 获取ResourceType对应图片的资源
	 * 
	 * @return
	 */
	public IResource getCusResource() {
		return mResource;
	}

	/**
	 * 隐藏所有等待界面的控制项，打开视频播放项
	 */
	public void playVideo() {

		// Hides only the open button; replay, refresh and progress keep whatever visibility they
		// had.
		hideOpenBtn();

		mSurfaceView.setVisibility(View.VISIBLE);

		// A fully transparent surface background lets the rendered video show through; stopVideo
		// restores alpha 255 to cover it again.
		if (mSurfaceView.getBackground() != null) {
			mSurfaceView.getBackground().setAlpha(0);
		}
		// Set last; showBackGround and showCellWindow read it to keep the surface visible instead
		// of hiding it.
		mPlaying = true;
	}

	/**
	 * 停止播放，则重置背景
	 */
	public void stopVideo() {
		mPlaying = false;
		if (mSurfaceView != null) {
			if (mSurfaceView.getBackground() != null) {
				mSurfaceView.getBackground().setAlpha(255);
			}
		}
		// With mPlaying now false, showBackGround hides the surface and gives it the focus or
		// normal background.
		showBackGround();
	}

	/**
	 * 控件按钮点击
	 * 
	 * @param controlType
	 */
	public void onControlClick(IWindowListener.ControlType controlType) {
		mParent.onControlClick(controlType);
	}

	/**
	 * 重新初始化播放器区域
	 * <p>
	 * 可在该方法中根据资源文件恢复资源
	 * 
	 * @param {@link IResource}
	 */
	public void reInit(IResource res, IMessage mh) {

		// The new resource only affects control images on the first initialization; later
		// initCellPlayWindow calls reset layout and visibility without reloading images from it.
		mResource = res;
		initCellPlayWindow();

	}

	protected void showFocus() {
		// Guarded by mCellFocus so repeated focus calls skip the background work.
		if (!mCellFocus) {
			showCellWindow();
			mCellFocus = true;
			// Runs after mCellFocus is set so showBackGround picks the focus background.
			showBackGround();

			// 低版本系统上将控制按钮置于顶层
			if (Build.VERSION.SDK_INT < 19) {
				// Each bringToFront raises its view above the rest, so the last call wins and the
				// replay view ends on top of the other centered controls.
				mReflashView.bringToFront();
				mOpenView.bringToFront();
				mProgressBar.bringToFront();
				mReplayView.bringToFront();
			}
		}
	}

	protected void lostFocus() {
		if (mCellFocus) {
			mCellFocus = false;
			// Clearing the flag first makes showBackGround apply the normal background.
			showBackGround();
		}
	}

	protected void showCellWindow() {
		// While playing, the surface is made visible with a transparent background; otherwise it
		// only receives the normal background and its visibility is left unchanged.
		if (mPlaying) {
			mSurfaceView.setVisibility(View.VISIBLE);
			if (mSurfaceView.getBackground() != null) {
				mSurfaceView.getBackground().setAlpha(0);
			}
		} else {
			mParent.getCusResource().setSurfaceNormalBackground(mSurfaceView);
		}
	}

	protected void hidPlayWindow() {
		// GONE also drops it from layout; playVideo, or showCellWindow while playing, makes it
		// visible again.
		mSurfaceView.setVisibility(View.GONE);
	}

	public SurfaceView getSurfaceView() {
		return mSurfaceView;
	}

	/**
	 * 获取图片大小
	 * 
	 * @return
	 */
	public int getImageSize() {
		// One sixth of the shorter side, with integer division: a 600x480 cell gives 480 / 6 = 80
		// pixels; before the first layout both sides are 0, and so is the result.
		return getHeight() > getWidth() ? getWidth() / 6 : getHeight() / 6;
	}

	/**
	 * 初始化播放窗口
	 */
	public void initCellPlayWindow() {

		// The first call attaches the five children; later calls skip attaching, since a view that
		// already has a parent cannot be added again.
		if (!mInitFlag) {

			mInitFlag = true;

			RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mSurfaceView.setLayoutParams(lwp);
			// The surface starts GONE and is shown by playVideo.
			mSurfaceView.setVisibility(View.GONE);

			mOpenView.setLayoutParams(mOpenViewCenterLayoutParams);
			mOpenView.setVisibility(View.VISIBLE);
			mResource.setControlImage(IResource.ResourceType.Open_Image, mOpenView);

			mReplayView.setLayoutParams(mReplayViewCenterLayoutParams);
			mReplayView.setVisibility(View.GONE);
			mResource.setControlImage(IResource.ResourceType.Replay_Image, mReplayView);

			mReflashView.setLayoutParams(mReflashViewCenterLayoutParams);
			// In door mode hidden controls are GONE and take no layout space, otherwise INVISIBLE;
			// every hide method in this class follows the same rule.
			mReflashView
					.setVisibility(PlayWindow.isDoorMode ? View.GONE
							: View.INVISIBLE);
			mResource
					.setControlImage(IResource.ResourceType.Reflash_Image, mReflashView);

			mProgressBar.setLayoutParams(mProgressBarCenterLayoutParams);
			mProgressBar
					.setVisibility(PlayWindow.isDoorMode ? View.GONE
							: View.INVISIBLE);

			addView(mSurfaceView);
			addView(mOpenView);
			addView(mReplayView);
			addView(mReflashView);
			addView(mProgressBar);
			mResource.setPlayWinBackground(this);

			// addView stacks each child above earlier ones, so the open button is raised
			// explicitly above the refresh view and progress bar added after it.
			mOpenView.bringToFront();

		} else {

			// Re-initialization only resets layout params and visibility; the images already set
			// on the controls are kept.
			RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mSurfaceView.setLayoutParams(lwp);

			mReflashView.setLayoutParams(mReflashViewCenterLayoutParams);
			mReflashView
					.setVisibility(PlayWindow.isDoorMode ? View.GONE
							: View.INVISIBLE);

			mOpenView.setLayoutParams(mOpenViewCenterLayoutParams);
			mOpenView.setVisibility(View.VISIBLE);

			mReplayView.setLayoutParams(mReplayViewCenterLayoutParams);
			mReplayView.setVisibility(View.GONE);

			mProgressBar
					.setVisibility(PlayWindow.isDoorMode ? View.GONE
							: View.INVISIBLE);
			mProgressBar.setLayoutParams(mProgressBarCenterLayoutParams);
			mOpenView.bringToFront();
		}

		// Both branches end stopped: mPlaying false, surface hidden and given the background for
		// the current focus state.
		stopVideo();
	}

	/**
	 * 设置控件大小位置等 刷新控件所需
	 */
	public void refreshLayout() {

		// Reapplies params without touching visibility, so calling it during playback leaves the
		// shown controls as they are.
		RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mSurfaceView.setLayoutParams(lwp);

		mReflashView.setLayoutParams(mReflashViewCenterLayoutParams);
		mOpenView.setLayoutParams(mOpenViewCenterLayoutParams);
		mReplayView.setLayoutParams(mReplayViewCenterLayoutParams);
		mProgressBar.setLayoutParams(mProgressBarCenterLayoutParams);

	}

	public void showDefaultView() {

		// Does nothing before initCellPlayWindow has attached the children, and unlike that method
		// it does not call stopVideo, so mPlaying and the surface background are unchanged.
		if (mInitFlag) {

			RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mSurfaceView.setLayoutParams(lwp);

			lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lwp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lwp.addRule(RelativeLayout.CENTER_VERTICAL);
			mReflashView.setLayoutParams(mReflashViewCenterLayoutParams);
			mReflashView
					.setVisibility(PlayWindow.isDoorMode ? View.GONE
							: View.INVISIBLE);

			mOpenView.setLayoutParams(mOpenViewCenterLayoutParams);
			mOpenView.setVisibility(View.VISIBLE);

			mReplayView.setLayoutParams(mReplayViewCenterLayoutParams);
			mReplayView.setVisibility(View.GONE);

			mProgressBar
					.setVisibility(PlayWindow.isDoorMode ? View.GONE
							: View.INVISIBLE);
			mProgressBar.setLayoutParams(mProgressBarCenterLayoutParams);
			mOpenView.bringToFront();

		}
	}

	/**
	 * Each addCloud method builds fresh params anchoring its image to one edge, corner or the
	 * center, sets it INVISIBLE and attaches it; showImage then makes it visible and schedules its
	 * removal, so an image is a child only while it is displayed.
	 */
	public void addCloudLeftImage() {

		// 左侧的云台控制
		RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		lwp.addRule(RelativeLayout.CENTER_VERTICAL);
		lwp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		mLeftImage.setLayoutParams(lwp);
		mLeftImage.setVisibility(View.INVISIBLE);

		mResource.setControlImage(IResource.ResourceType.Cloud_LeftImage, mLeftImage);
		addView(mLeftImage);
	}

	public void addCloudRightImage() {

		RelativeLayout.LayoutParams lwp;
		// 右侧的云台控制
		lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lwp.addRule(RelativeLayout.CENTER_VERTICAL);
		lwp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		mRightImage.setLayoutParams(lwp);
		mRightImage.setVisibility(View.INVISIBLE);

		mResource.setControlImage(IResource.ResourceType.Cloud_RightImage, mRightImage);
		addView(mRightImage);
	}

	public void addCloudUpImage() {

		// 上侧的云台控制
		RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lwp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lwp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		mUpImage.setLayoutParams(lwp);
		mUpImage.setVisibility(View.INVISIBLE);

		mResource.setControlImage(IResource.ResourceType.Cloud_UpImage, mUpImage);
		addView(mUpImage);
	}

	public void addCloudDownImage() {

		RelativeLayout.LayoutParams lwp;

		// 下侧的云台控制
		lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lwp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lwp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		mDownImage.setLayoutParams(lwp);
		mDownImage.setVisibility(View.INVISIBLE);

		mResource.setControlImage(IResource.ResourceType.Cloud_DownImage, mDownImage);
		addView(mDownImage);
	}

	/**
	 * Corner images combine two parent alignments rather than a centering rule.
	 */
	public void addCloudLeftUpImage() {

		RelativeLayout.LayoutParams lwp;
		// 左上侧的云台控制
		lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lwp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lwp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		mLeftUpImage.setLayoutParams(lwp);
		mLeftUpImage.setVisibility(View.INVISIBLE);
		mResource.setControlImage(IResource.ResourceType.Cloud_LeftUpImage, mLeftUpImage);
		addView(mLeftUpImage);
	}

	public void addCloudLeftDownImage() {

		RelativeLayout.LayoutParams lwp;

		// 左下侧的云台控制
		lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lwp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lwp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		mLeftDownImage.setLayoutParams(lwp);
		mLeftDownImage.setVisibility(View.INVISIBLE);
		mResource.setControlImage(IResource.ResourceType.Cloud_LeftDownImage,
				mLeftDownImage);
		addView(mLeftDownImage);
	}

	public void addCloudRightUpImage() {

		RelativeLayout.LayoutParams lwp;

		// 右上侧的云台控制
		lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lwp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lwp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		mRightUpImage.setLayoutParams(lwp);
		mRightUpImage.setVisibility(View.INVISIBLE);
		mResource.setControlImage(IResource.ResourceType.Cloud_RightUpImage,
				mRightUpImage);
		addView(mRightUpImage);
	}

	public void addCloudRightDownImage() {

		RelativeLayout.LayoutParams lwp;

		// 右下侧的云台控制
		lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lwp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lwp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		mRightDownImage.setLayoutParams(lwp);
		mRightDownImage.setVisibility(View.INVISIBLE);
		mResource.setControlImage(IResource.ResourceType.Cloud_RightDownImage,
				mRightDownImage);
		addView(mRightDownImage);
	}

	/**
	 * Centered on the same spot as the control buttons; showImage brings it to the front so it
	 * draws above them.
	 */
	public void addCloudInImage() {
		RelativeLayout.LayoutParams lwp;

		lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lwp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lwp.addRule(RelativeLayout.CENTER_VERTICAL);

		mInImage.setLayoutParams(lwp);
		mInImage.setVisibility(View.INVISIBLE);

		mResource.setControlImage(IResource.ResourceType.Cloud_InImage, mInImage);
		addView(mInImage);
	}

	/**
	 * Same centered placement as the zoom-in image; only the resource type differs.
	 */
	public void addCloudOutImage() {
		RelativeLayout.LayoutParams lwp;

		lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lwp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lwp.addRule(RelativeLayout.CENTER_VERTICAL);

		mOutImage.setLayoutParams(lwp);
		mOutImage.setVisibility(View.INVISIBLE);

		mResource.setControlImage(IResource.ResourceType.Cloud_OutImage, mOutImage);
		addView(mOutImage);
	}

	// 显示 out in 的图片

	public void showCloudOutImage() {
		// Called from onZoom after bShowImageFlag is set; the flag is cleared when the scheduled
		// removal runs.
		addCloudOutImage();
		showImage(IResource.ResourceType.Cloud_OutImage, mOutImage);
	}

	public void showCloudInImage() {

		addCloudInImage();
		showImage(IResource.ResourceType.Cloud_InImage, mInImage);
	}

	/**
	 * Requires that the image already carries RelativeLayout.LayoutParams, as the addCloud methods
	 * set, or the cast fails. Params are reapplied only when a side differs from getImageSize, for
	 * example 80 for a 600x480 cell, which avoids a needless relayout.
	 */
	public void setImageViewSize(ImageView image) {
		RelativeLayout.LayoutParams lwp = (RelativeLayout.LayoutParams) image
				.getLayoutParams();

		if (lwp.width != getImageSize() || lwp.height != getImageSize()) {
			lwp.width = getImageSize();
			lwp.height = getImageSize();

			image.setLayoutParams(lwp);
		}
	}

	// 显示图片
	private void showImage(IResource.ResourceType type, final ImageView image) {

		// The image is raised above the centered controls so it is not hidden behind them while
		// shown.
		mResource.setControlImage(type, image);
		image.setVisibility(VISIBLE);
		image.bringToFront();
		// 延时移除图片
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// Clearing the flag here, rather than when the image appears, is what blocks new
				// gestures for the whole mImageShowTime of 500 ms; detaching the view lets the
				// next gesture attach it again.
				bShowImageFlag = false;
				removeView(image);
			}
		}, mImageShowTime);
	}

	// 仅移除可见的视图
	private void removeViews(View... views) {
		// Views that are INVISIBLE or GONE stay attached; gesture images become VISIBLE only
		// through showImage, so this detaches the ones currently on screen.
		for (View v : views) {
			if (v.getVisibility() == View.VISIBLE) {
				removeView(v);
			}
		}
	}

	/**
	 * Covers the eight direction images only; the zoom images are left to their scheduled removal,
	 * and bShowImageFlag stays set until that removal runs.
	 */
	public void hideAllCloudImage() {
		removeViews(mLeftImage, mLeftDownImage, mLeftUpImage, mRightImage,
				mRightDownImage, mRightUpImage, mUpImage, mDownImage);
	}

	public void onFling(IWindowListener.Direction dir) {
		// Only one gesture image at a time: a fling arriving while bShowImageFlag is set is
		// dropped.
		if (!bShowImageFlag) {
			bShowImageFlag = true;
			switch (dir) {
			case Up:
				addCloudUpImage();
				showImage(IResource.ResourceType.Cloud_UpImage, mUpImage);
				break;
			case Down:
				addCloudDownImage();
				showImage(IResource.ResourceType.Cloud_DownImage, mDownImage);
				break;
			case Left:
				addCloudLeftImage();
				showImage(IResource.ResourceType.Cloud_LeftImage, mLeftImage);
				break;
			case Right:
				addCloudRightImage();
				showImage(IResource.ResourceType.Cloud_RightImage, mRightImage);
				break;
			case Left_up:
				addCloudLeftUpImage();
				showImage(IResource.ResourceType.Cloud_LeftUpImage, mLeftUpImage);
				break;
			case Left_down:
				addCloudLeftDownImage();
				showImage(IResource.ResourceType.Cloud_LeftDownImage, mLeftDownImage);
				break;
			case Right_up:
				addCloudRightUpImage();
				showImage(IResource.ResourceType.Cloud_RightUpImage, mRightUpImage);
				break;
			case Right_down:
				addCloudRightDownImage();
				showImage(IResource.ResourceType.Cloud_RightDownImage, mRightDownImage);
				break;
			default:
				break;
			}
		}

	}

	public void onZoom(IWindowListener.ZoomType type) {
		// Shares bShowImageFlag with onFling, so a zoom image and a direction image never appear
		// together.
		if (!bShowImageFlag) {
			bShowImageFlag = true;
			if (type == IWindowListener.ZoomType.ZOOM_IN) {
				showCloudInImage();
			} else if (type == IWindowListener.ZoomType.ZOOM_OUT) {
				showCloudOutImage();
			}
		}
	}

	public void hideAllBtn() {
		// The open button is hidden last; in door mode all four controls become GONE.
		hideReplayBtn();
		hideRefreshBtn();
		hideWaitProgress();
		hideOpenBtn();
	}

	public void hideReplayBtn() {
		mReplayView.setVisibility(View.GONE);
	}

	public void showReplayBtn() {
		mReplayView.setVisibility(View.VISIBLE);
		// The centered controls share one position, so bringToFront is what puts this one above
		// the others; the other show methods do the same.
		mReplayView.bringToFront();
	}

	public void hideRefreshBtn() {
		mReflashView.setVisibility(PlayWindow.isDoorMode ? View.GONE
				: View.INVISIBLE);
	}

	public void showRefreshBtn() {
		mReflashView.setVisibility(View.VISIBLE);
		mReflashView.bringToFront();
	}

	public void hideWaitProgress() {
		mProgressBar.setVisibility(PlayWindow.isDoorMode ? View.GONE
				: View.INVISIBLE);
	}

	public void showWaitProgress() {
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.bringToFront();
	}

	public void hideOpenBtn() {
		mOpenView.setVisibility(PlayWindow.isDoorMode ? View.GONE
				: View.INVISIBLE);
	}

	public void showOpenBtn() {
		mOpenView.setVisibility(View.VISIBLE);
		mOpenView.bringToFront();
	}

	protected void showBackGround() {

		// 设置窗口统一
		if (mCellFocus) {
			// The whole cell's frame follows focus: the parent's resource applies the focus or
			// normal background to this layout.
			mParent.getCusResource().setSurfaceFocusBackground(this);
		} else {
			mParent.getCusResource().setSurfaceNormalBackground(this);
		}

		// 设置播放窗口边框
		if (!mPlaying && mSurfaceView != null) {

			// When stopped, the surface is hidden and given the same focus-dependent background;
			// while playing it is left untouched so the video is not covered.
			mSurfaceView.setVisibility(View.GONE);
			if (mCellFocus) {
				mParent.getCusResource().setSurfaceFocusBackground(mSurfaceView);
			} else {
				mParent.getCusResource().setSurfaceNormalBackground(mSurfaceView);
			}
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The three SurfaceHolder callbacks pass straight through to the parent, and
		// surfaceChanged drops the format argument.
		mParent.onSurfaceCreated(holder);

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mParent.onSurfaceChanged(holder, width, height);

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mParent.onSurfaceDestroyed(holder);

	}

	public void removeAllMsgHandle() {
		if (handler != null) {
			// A null token removes every pending callback and message on this handler, so any
			// image removal not yet run is cancelled together with its reset of bShowImageFlag.
			handler.removeCallbacksAndMessages(null);
		}
	}
}
