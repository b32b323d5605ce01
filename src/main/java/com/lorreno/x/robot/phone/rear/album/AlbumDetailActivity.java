/*
 * Shows one album's resources in a paged list with a sticky parallax header, and lets the user
 * play an item or push it to a device. onCreate reads and checks the intent extras, binds the
 * views, installs the adapter and the optional entry animation, registers store listeners, and
 * then posts the first load. Work is sent as named actions to the view controllers of
 * AlbumDetailStore and PushDevicesStore, and the listeners registered in initStore update the UI
 * when those actions finish. mResSource and mResType choose the player, and mAdapter holds its own
 * copy of the store's list.
 */
package com.lorreno.x.robot.phone.rear.album;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.controller.store.StoreUpdateEvent;
import com.lorreno.controller.store.StoreUpdateListener;
import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.AlbumInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.BaseTypeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.CartoonInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.ResInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CartoonAlbumResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.rear.album.ad.NoDeviceActivity;
import com.lorreno.x.robot.phone.rear.album.stikkyheader.core.StikkyHeaderBuilder;
import com.lorreno.x.robot.phone.rear.album.stikkyheader.core.animator.AnimatorBuilder;
import com.lorreno.x.robot.phone.rear.album.stikkyheader.core.animator.HeaderStikkyAnimator;
import com.lorreno.x.robot.phone.rear.device.PushDevicesStore;
import com.lorreno.x.robot.phone.rear.device.SelectPushDeviceDialogFragment;
import com.lorreno.x.robot.phone.rear.play.Entity.MusicMedia;
import com.lorreno.x.robot.phone.rear.play.Entity.VideoMedia;
import com.lorreno.x.robot.phone.rear.play.RearMediaPlayActivity;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.babycartoonplay.BabyCartoonPlayActivity;
import com.lorreno.x.ui.widget.paginglistView.PagingBaseAdapter;
import com.lorreno.x.ui.widget.paginglistView.PagingListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public class AlbumDetailActivity extends BaseFragmentActivity {

    /**
     * Every log call in this activity uses this tag, including those inside the adapter.
     */
    private static final String TAG = "29060-" + AlbumDetailActivity.class.getSimpleName();

    /**
     * Intent extra keys. A caller must supply the album info and a non-negative source, or
     * getIntentParams finishes the activity.
     */
    public static final String EXTRA_KEY_ALBUM_INFO = "album_info";
    public static final String EXTRA_KEY_TYPE = "type";
    public static final String EXTRA_KEY_SOURCE = "source";
    public static final String EXTRA_KEY_HAS_ANIMATION = "has_animation";
    public static final String EXTRA_KEY_ANIMATION_BG_URL = "animation_bg_url";
    public static final String EXTRA_KEY_ANIMATION_NAME_URL = "animation_name_url";
    public static final String EXTRA_KEY_ANIMATION_X = "animation_x";
    public static final String EXTRA_KEY_ANIMATION_Y = "animation_y";
    public static final String EXTRA_KEY_ANIMATION_W = "animation_width";
    public static final String EXTRA_KEY_ANIMATION_H = "animation_height";
    public static final String EXTRA_KEY_PUSH_DEVICE = "type_push_device_id";

    /**
     * A CartoonInfo instance carries a nested AlbumInfo, which supplies the cover and, for source
     * 1, the data handed to the cartoon player.
     */
    private BaseTypeInfo mAlbumInfo = null;
    /**
     * -1 marks a missing extra. With source 0, type 1 plays music and type 0 plays video; source 1
     * opens the cartoon player.
     */
    private int mResType = -1;
    private int mResSource = -1;
    private AlbumDetailStore mAlbumStore;
    private PushDevicesStore mPushDevicesStore;
    /**
     * The adapter's own list size is compared with the store's list in the get_res_list handler to
     * decide whether paging continues.
     */
    AlbumResAdapter mAdapter;
    /**
     * Kept in a field so the dialog's selection callback can dismiss it after posting a push.
     */
    SelectPushDeviceDialogFragment mSelectPushDeviceDialogFragment;

    private FrameLayout mAnimationFl;
    private ImageView mAnimationPic;
    private ImageView mAnimationPicName;

    /**
     * One evaluator is reused on every animation frame to interpolate height and width.
     */
    private IntEvaluator mEvaluator = new IntEvaluator();
    private RelativeLayout mRl;
    /**
     * When true, initAnimationData reads the start geometry extras and runs the entry animation.
     */
    boolean mHasAnimation = false;

    /**
     * Passed only to the video player; music and cartoon playback ignore it.
     */
    private String pushDeviceId = null;

    ImageView img_back;
    TextView txt_album_name;
    ImageView img_cover;
    RelativeLayout rl_title;
    FrameLayout fl_header;
    PagingListView list_album;
    RelativeLayout rl_no_data;
    RelativeLayout rlLoadFail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "[onCreate]");

        // getIntentParams may call finish(). Returning before setContentView keeps initView from
        // using a null mAlbumInfo.
        getIntentParams();
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.rear_activity_album_detail);

        initView();
        initData();

        // initStore must run before loadData, because loadData posts to mAlbumStore and the result
        // listeners must already be registered.
        initStore();

        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "[onDestroy]");
    }

    /**
     * Reads every extra with -1, false or null defaults. A missing album or a negative source
     * shows a toast and finishes, and onCreate then stops at its isFinishing check.
     */
    private void getIntentParams() {
        if (getIntent() != null) {
            mResType = getIntent().getIntExtra(EXTRA_KEY_TYPE, -1);
            mResSource = getIntent().getIntExtra(EXTRA_KEY_SOURCE, -1);
            mAlbumInfo = (BaseTypeInfo) getIntent().getSerializableExtra(EXTRA_KEY_ALBUM_INFO);
            mHasAnimation = getIntent().getBooleanExtra(EXTRA_KEY_HAS_ANIMATION, false);
            pushDeviceId = getIntent().getStringExtra(EXTRA_KEY_PUSH_DEVICE);
            LogUtil.d(TAG, "albumId: " + mAlbumInfo + ", type: " + mResType + ", source: " + mResSource);
        }

        // mResType is not checked here; an unknown type is only logged later, when an item is
        // clicked.
        if (mAlbumInfo == null || mResSource < 0) {
            LogUtil.w(TAG, "Intent is wrong!");
            toast(R.string.common_load_fail);
            finish();
        }

    }

    /**
     * Binds the layout views and wires the header, list and retry listeners. The cover URL comes
     * from the nested AlbumInfo for a CartoonInfo and from the album itself otherwise.
     */
    private void initView() {
        img_back = findViewById(R.id.img_back);
        txt_album_name = findViewById(R.id.txt_album_name);
        img_cover = findViewById(R.id.img_cover);
        rl_title = findViewById(R.id.rl_title);

        fl_header = findViewById(R.id.fl_header);

        rlLoadFail = findViewById(R.id.rl_load_fail);

        rl_no_data = findViewById(R.id.rl_no_data);
        list_album = findViewById(R.id.id_stickynavlayout_innerscrollview);

        if (mAlbumInfo instanceof CartoonInfo) {
            ImageLoaderHelper.getInstance().GlideImageLoader(this, ((CartoonInfo) mAlbumInfo).getAlbumInfo().getThumbUrl(), img_cover, R.mipmap.public_pic_default16_9,"",true);
        } else {
            ImageLoaderHelper.getInstance().GlideImageLoader(this, mAlbumInfo.getThumbUrl(), img_cover, R.mipmap.public_pic_default16_9,"",true);
        }

        txt_album_name.setText(mAlbumInfo.getAlbumName());

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Tapping the failure panel runs a full reload, which posts get_res_list with true.
        rlLoadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // Paging posts get_res_list with false, while loadData posts true. Both results arrive at
        // the same listener in initStore.
        list_album.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                LogUtil.d(TAG, "Load more...");
                mAlbumStore.getViewController().post(new ActionBuilder().actionName("get_res_list").args(false).build());
            }
        });
        list_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row 0 is the header view, so list positions are shifted by one. For example, a
                // click at i = 3 becomes store index 2. A header click is ignored.
                if (i > 0) { // first item is head view
                    int pos = i - 1;
                    LogUtil.d(TAG, "Click pos: " + pos);
                    if(!Utils.isNetworkAvailable(getApplicationContext())){
                        LogUtil.d(TAG, "Network is not available!");
                        toast(R.string.common_net_connect);
                    } else {
                        mAlbumStore.getViewController().post(new ActionBuilder().actionName("click_to_play_res").args(pos).build());
                    }

                }
            }
        });


        // Pins fl_header above the list and lets it shrink to the action bar height while the list
        // scrolls. ParallaxStikkyAnimator moves the cover image during that scroll.
        StikkyHeaderBuilder.stickTo(list_album)
                .setHeader(R.id.fl_header, (ViewGroup) findViewById(R.id.child_rearing_activity_album_detail))
                .minHeightHeaderDim(R.dimen.common_action_bar_height)// use of height dimen resource
                .animator(new ParallaxStikkyAnimator())
                .build();

        // These views are driven by performAnimation. mRl is the page content that fades in behind
        // the moving picture.
        mAnimationPic = findViewById(R.id.animation_pic);
        mAnimationPicName = findViewById(R.id.animation_type_name);
        mRl = findViewById(R.id.child_rearing_activity_album_detail);
        mAnimationFl = findViewById(R.id.animation_layout);
    }

    private void initData() {

        // The adapter is set before any store result can arrive, so the get_res_list handler can
        // always read mAdapter.getDataSet().
        mAdapter = new AlbumResAdapter(this);
        list_album.setAdapter(mAdapter);

        initAnimationData();

    }

    /**
     * Entry animation geometry from the intent. Each int defaults to 0 when its extra is absent.
     */
    String url;
    String nameUrl;
    int x, y, w, h;

    /**
     * When the flag is set, places the animation frame at the start y and loads both images. It
     * then grows the picture from a height of dp 100 to screenWidth*8/15 plus dp 33, and from
     * width w to the full screen width. For example, with screenWidth 1080 the integer part is
     * 1080*8/15 = 576 px, before the dp 33 term is added.
     */
    public void initAnimationData() {
        // Width of the default display in pixels, used as the final picture width and in the final
        // height.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        if (mHasAnimation) {
            url = getIntent().getStringExtra(EXTRA_KEY_ANIMATION_BG_URL);
            nameUrl = getIntent().getStringExtra(EXTRA_KEY_ANIMATION_NAME_URL);
            x = getIntent().getIntExtra(EXTRA_KEY_ANIMATION_X, 0);
            y = getIntent().getIntExtra(EXTRA_KEY_ANIMATION_Y, 0);
            w = getIntent().getIntExtra(EXTRA_KEY_ANIMATION_W, 0);
            h = getIntent().getIntExtra(EXTRA_KEY_ANIMATION_H, 0);
            Log.i(TAG, w + ":" + h);
        }

        if (mHasAnimation) {
            mAnimationFl.setY(y);
            ImageLoader.getInstance().displayImage(url, mAnimationPic);
            ImageLoader.getInstance().displayImage(nameUrl, mAnimationPicName);
            this.performAnimation(mAnimationPic, mAnimationPicName, Utils.dp2px(this, 100), screenWidth * 8 / 15 + Utils.dp2px(this, 33), w, screenWidth, x, y);
        }
    }

    /**
     * Runs four animators together for 800 ms. A 1..100 ValueAnimator resizes the view by its
     * fraction and fades in mRl. The frame slides from startY to 0, and the name view drifts to
     * translationY -1 while fading from 1 to 0.
     */
    public void performAnimation(final View view, View nameView, final int start, final int end, final int startW, final int endW, final int startX, final int startY) {
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) valueAnimator.getAnimatedValue();
                float fraction = animation.getAnimatedFraction();
                // The layout params are changed in place, so requestLayout is needed each frame
                // for the new size to be applied.
                view.getLayoutParams().height = mEvaluator.evaluate(fraction, start, end);
                view.getLayoutParams().width = mEvaluator.evaluate(fraction, startW, endW);
                // mRl stays at the alpha 0 set in onAnimationStart until the value passes 40, then
                // ramps linearly. A value of 70 gives (70-40)/60 = 0.5, and 100 gives 1.
                if (currentValue > 40) {
                    mRl.setAlpha((currentValue - 40) / 60f);
                }
                view.requestLayout();
            }
        });
        final ObjectAnimator translationY = ObjectAnimator.ofFloat(mAnimationFl, "translationY", startY, 0);

        ObjectAnimator translationNameY = ObjectAnimator.ofFloat(nameView, "translationY", -1);
        ObjectAnimator transparentName = ObjectAnimator.ofFloat(nameView, "alpha", 1, 0);
        AnimatorSet as = new AnimatorSet();
        // At start the content is made visible but transparent and the real cover is hidden, so
        // only the moving picture shows. At end the cover returns and the moving picture is
        // removed.
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mRl.setVisibility(View.VISIBLE);
                mRl.setAlpha(0);
                img_cover.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                img_cover.setVisibility(View.VISIBLE);
                mAnimationPic.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // with() starts all four animators at once, and setDuration on the set applies 800 ms to
        // each of them.
        as.play(translationY).with(valueAnimator).with(transparentName).with(translationNameY);
        as.setDuration(800);
        as.start();
    }

    /**
     * Creates AlbumDetailStore from the album id, type and source, and PushDevicesStore for
     * pushing. Each listener reacts only to the action names its isListening accepts.
     */
    private void initStore() {
        mAlbumStore = new AlbumDetailStore(mAlbumInfo.getId(), mResType, mResSource);
        // get res list
        mAlbumStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return TextUtils.equals(action.getActionName(), "get_res_list");
            }

            @Override
            public boolean onWillHandle(Action action) {
                LogUtil.d(TAG, "[onPosted] ACTION_GET_RES_LIST");
                return true;
            }

            // On success, the store's list size is compared with the adapter's previous copy
            // before that copy is replaced. For example, if the adapter had 20 items and the store
            // now has 40, onFinishLoading gets true; if the store still has 20, it gets false and
            // paging stops. setDateSet must come after this comparison.
            @Override
            public boolean onHandled(Action action) {
                LogUtil.d(TAG, "[onHandled] ACTION_GET_RES_LIST");
                // showLoadFail clears the adapter's rows. The toast text is looked up from the
                // error code through APICodeInfo.
                if (action.hasError()) {
                    showLoadFail();
                    toast(new APICodeInfo(). get(action.getErrorCode()));
                } else {
                    hideLoadFail();
                    LogUtil.d(TAG, "list size => " + (null == mAlbumStore.getResList() ? 0 : mAlbumStore.getResList().size()));
                    // A null or empty list shows the no-data panel in place of the list.
                    if (null == mAlbumStore.getResList() || mAlbumStore.getResList().isEmpty()) {
                        rl_no_data.setVisibility(View.VISIBLE);
                        list_album.setVisibility(View.GONE);
                    } else {
                        rl_no_data.setVisibility(View.GONE);
                        list_album.setVisibility(View.VISIBLE);
                    }

                    list_album.onFinishLoading(null != mAlbumStore.getResList() && !mAlbumStore.getResList().isEmpty() && mAlbumStore.getResList().size() > mAdapter.getDataSet().size());

                    mAdapter.setDateSet(mAlbumStore.getResList());
                    mAdapter.notifyDataSetChanged();
                }
                return true;
            }
        });

        mAlbumStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return TextUtils.equals(action.getActionName(), "click_to_play_res");
            }

            @Override
            public boolean onWillHandle(Action action) {
                LogUtil.d(TAG, "[onPosted] ACTION_CLICK_TO_PLAY_RES");
                return true;
            }

            // The action result is the ResInfo of the clicked row. Source and type then choose the
            // player, and other values are only logged.
            @Override
            public boolean onHandled(Action action) {
                LogUtil.d(TAG, "[onHandled] ACTION_CLICK_TO_PLAY_RES");

                if (!action.hasError()) {
                    ResInfo resInfo = action.getResult(ResInfo.class);
                    if (mResSource == 0) {
                        if (mResType == 1) {
                            LogUtil.d(TAG, "Will goto play music...");
                            MusicMedia musicMedia = new MusicMedia(resInfo);
                            RearMediaPlayActivity.startRearMediaPlayActivityByMusic(AlbumDetailActivity.this, musicMedia);
                        } else if (mResType == 0) {
                            LogUtil.d(TAG, "Will goto play video...");
                            VideoMedia videoMedia = new VideoMedia(resInfo);
                            RearMediaPlayActivity.startRearMediaPlayActivityByVideo(AlbumDetailActivity.this, videoMedia, pushDeviceId);
                        } else {
                            LogUtil.w(TAG, "Wrong type: " + mResType);
                        }
                    } else if (mResSource == 1) {
                        // Builds a CartoonAlbumResponse from the nested AlbumInfo. The release
                        // date is formatted with Date.toString, createTime is narrowed to int, the
                        // score becomes a string, and the tv ids become a Long array.
                        Intent intent = new Intent();
                        CartoonInfo cartoonInfo = (CartoonInfo) mAlbumInfo;
                        AlbumInfo albumInfo = cartoonInfo.getAlbumInfo();
                        CartoonAlbumResponse cartoonAlbumResponse = new CartoonAlbumResponse(albumInfo.getAlbumId(), albumInfo.getAlbumName(), new Date(albumInfo.getReleaseDate()).toString(), albumInfo.getAlbumType(), albumInfo.getThumbUrl(), albumInfo.getSets(), (int)albumInfo.getCreateTime(),
                                albumInfo.getDesc(), ""+albumInfo.getScore(), albumInfo.getPlayNum(), albumInfo.getTvIds().toArray(new Long[0]), false);
                        intent.putExtra("extra_key_album_info", cartoonAlbumResponse);
                        intent.setClass(AlbumDetailActivity.this, BabyCartoonPlayActivity.class);
                        AlbumDetailActivity.this.startActivity(intent);
                    } else {
                        LogUtil.w(TAG, "Wrong source: " + mResSource);
                    }
                } else {
                    LogUtil.d(TAG, "error: " + action.getErrorCode());
                    toast(R.string.common_load_fail);
                }
                return true;
            }
        });

        mAlbumStore.addStoreUpdateListener(new StoreUpdateListener() {
            @Override
            public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
                LogUtil.d(TAG, "[onUpdate] " + storeUpdateEvent.toString());
            }
        });

        // The push flow starts at a row's push button, which posts get_device_list. The store
        // answers with one of the three action names handled below.
        mPushDevicesStore = new PushDevicesStore();
        // Get whether need to show device list
        mPushDevicesStore.addStoreListener(new DefaultStoreListener()  {
            @Override
            public boolean isListening(Action action) {
                return action.getActionName().equals("no_device") || action.getActionName().equals("only_one_device") || action.getActionName().equals("many_device");
            }

            // Closes the spinner shown by the push button. No device opens NoDeviceActivity, one
            // device pushes to index 0 directly, and several devices open a selection dialog.
            @Override
            public boolean onHandled(Action action) {
                dissmissLoading();
                if (action.hasError()) {
                    LogUtil.e(TAG, "get failed!");
                } else {
                    switch (action.getActionName()) {
                        case "no_device":
                            LogUtil.d(TAG, "No device, will goto AD Activity!");
                            startActivity(new Intent(AlbumDetailActivity.this, NoDeviceActivity.class));
                            break;
                        case "only_one_device":
                            LogUtil.d(TAG, "One device");
                            if(!Utils.isNetworkAvailable(getApplicationContext())){
                                LogUtil.d(TAG, "Network is not available!");
                                toast(R.string.common_net_connect);
                            } else {
                                showLoading();
                                mPushDevicesStore.getViewController().post(new ActionBuilder().actionName("push_to_device").args(0).build());
                            }
                            break;
                        case "many_device":
                            LogUtil.d(TAG, "Many device, show dialog.");
                            mSelectPushDeviceDialogFragment = SelectPushDeviceDialogFragment.newInstance(mPushDevicesStore.getDeviceList(), mPushDevicesStore.getResTitle());
                            mSelectPushDeviceDialogFragment.setOnItemClickListener(new SelectPushDeviceDialogFragment.OnItemClickListener() {
                                @Override
                                public void onSelected(int pos) {
                                    LogUtil.d(TAG, "Select device pos: " + pos);
                                    // Rapid repeat taps are ignored. Otherwise the chosen index is
                                    // pushed and the dialog is dismissed, but the dialog stays
                                    // open when offline.
                                    if (Utils.isFastDoubleClick()) {
                                        LogUtil.w(TAG, "click too fast!");
                                    } else {
                                        if(!Utils.isNetworkAvailable(getApplicationContext())){
                                            LogUtil.d(TAG, "Network is not available!");
                                            toast(R.string.common_net_connect);
                                        } else {
                                            showLoading();
                                            mPushDevicesStore.getViewController().post(new ActionBuilder().actionName("push_to_device").args(pos).build());
                                            mSelectPushDeviceDialogFragment.dismiss();
                                        }
                                    }
                                }
                            });
                            // Skips showing the dialog while the activity is finishing or when
                            // this fragment is already added or showing.
                            if (!isFinishing() && null != mSelectPushDeviceDialogFragment && !mSelectPushDeviceDialogFragment.isAdded() && !mSelectPushDeviceDialogFragment.isShowing()) {
                                mSelectPushDeviceDialogFragment.show(getSupportFragmentManager());
                            }
                            break;
                        default:
                            return false;
                    }
                }
                return true;
            }

            @Override
            public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
                super.onUpdate(storeUpdateEvent);
            }
        });

        // Handle push res to device
        mPushDevicesStore.addStoreListener(new DefaultStoreListener()  {
            @Override
            public boolean isListening(Action action) {
                return TextUtils.equals(action.getActionName(), "push_to_device");
            }

            // On error, the int result is read as a string resource id. A non-zero id with a
            // negative error code shows that resource; other cases show the generic push failure
            // text.
            @Override
            public boolean onHandled(Action action) {
                dissmissLoading();
                if (!action.hasError()) {
                    toast(R.string.rear_push_succeed);
                    LogUtil.d(TAG, "Push succeed!");
                } else {
                    LogUtil.d(TAG, "Push failed! error: " + action.getErrorCode());
                    int errDescId = action.getIntResult();
                    if (0 != errDescId) {
                        LogUtil.e(TAG, "Error code: " + action.getErrorCode() + " Error desc: " + getString(errDescId));
                        if (action.getErrorCode() < 0) {
                            toast(errDescId);
                        } else {
                            toast(R.string.rear_push_failed);
                        }
                    } else {
                        LogUtil.w(TAG, "Result is null!");
                        toast(R.string.rear_push_failed);
                    }
                }
                return true;
            }
        });

        mPushDevicesStore.addStoreUpdateListener(new StoreUpdateListener() {
            @Override
            public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
                LogUtil.d(TAG, storeUpdateEvent.toString());
            }
        });
    }

    /**
     * When offline, shows the failure panel. Otherwise it re-enables paging and posts get_res_list
     * with true.
     */
    private void loadData() {
        LogUtil.d(TAG, "[loadData]");
        if(!Utils.isNetworkAvailable(getApplicationContext())){
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
            showLoadFail();
        } else {
            // Paging must be re-enabled here, because an earlier onFinishLoading(false) may have
            // stopped it.
            list_album.setHasMoreItems(true);
            mAlbumStore.getViewController().post(new ActionBuilder().actionName("get_res_list").args(true).build());

        }
    }

    /**
     * Empties the adapter's copy so no stale rows remain, then hides both the header and the list
     * behind the failure panel.
     */
    private void showLoadFail() {
        if(null!=mAdapter&&null!=mAdapter.getDataSet()){
            mAdapter.getDataSet().clear();
            mAdapter.notifyDataSetChanged();
        }
        rlLoadFail.setVisibility(View.VISIBLE);
        fl_header.setVisibility(View.GONE);
        list_album.setVisibility(View.GONE);
    }

    private void hideLoadFail() {
        rlLoadFail.setVisibility(View.GONE);
        fl_header.setVisibility(View.VISIBLE);
        list_album.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a vertical parallax on the header's cover image. It is looked up in the header given
     * to StikkyHeaderBuilder.
     */
    private class ParallaxStikkyAnimator extends HeaderStikkyAnimator
    {
        @Override
        public AnimatorBuilder getAnimatorBuilder()
        {
            View mHeader_image = getHeader().findViewById(R.id.img_cover);
            return AnimatorBuilder.create().applyVerticalParallax(mHeader_image);
        }

    }

    /**
     * List adapter over ResItem rows, each with a cover, name, duration and push button. It holds
     * its own list, replaced through setDateSet.
     */
    public class AlbumResAdapter extends PagingBaseAdapter<ResItem> {

        private ArrayList<ResItem> mDataSet;
        private Context mContext;

        public AlbumResAdapter(final Context context) {
            super();
            LogUtil.d(TAG, "init Adapter");
            mContext = context;
            mDataSet = new ArrayList<ResItem>();
        }

        public ArrayList<ResItem> getDataSet() {
            return mDataSet;
        }

        public void setDateSet(ArrayList<ResItem> itemList) {
            // A null input becomes an empty list, and any other input is copied with the ArrayList
            // copy constructor. Later changes to the store's list therefore don't reach the rows
            // until the next call.
            mDataSet = null == itemList ? new ArrayList<ResItem>() : new ArrayList<>(itemList);
        }

        @Override
        public int getCount() {
            return null == mDataSet? 0 : mDataSet.size();
        }

        @Override
        public Object getItem(int i) {
            return null == mDataSet? null : mDataSet.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.rear_album_res_list_item, null);
                viewHolder.img_rear_res_cover = (ImageView) view.findViewById(R.id.img_rear_res_cover);
                viewHolder.txt_rear_res_duration = (TextView) view.findViewById(R.id.txt_rear_res_duration);
                viewHolder.txt_rear_res_name = (TextView) view.findViewById(R.id.txt_rear_res_name);
                viewHolder.txt_album_play_count = (TextView) view.findViewById(R.id.txt_album_play_count);
                viewHolder.txt_rear_res_push = (TextView) view.findViewById(R.id.txt_rear_res_push);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            final ResItem resItem = mDataSet.get(position);

            viewHolder.txt_rear_res_name.setText(resItem.getName());
            // The play count is always hidden in this list.
            viewHolder.txt_album_play_count.setVisibility(View.GONE);
            viewHolder.txt_rear_res_duration.setText(resItem.getDuration());
            // The duration label is hidden when the item has no duration text.
            viewHolder.txt_rear_res_duration.setVisibility(TextUtils.isEmpty(resItem.getDuration())?View.GONE:View.VISIBLE);
            ImageLoaderHelper.getInstance().GlideImageLoader(AlbumDetailActivity.this, resItem.getThumbUrl(), viewHolder.img_rear_res_cover, R.mipmap.common_default_pic_square, "", false);

            // The push button ignores rapid repeat taps and checks the network. It then finds the
            // store's ResInfo whose id matches this row and posts get_device_list with it.
            viewHolder.txt_rear_res_push.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.isFastDoubleClick()) {
                        LogUtil.w(TAG, "click too fast!");
                    } else {
                        LogUtil.d(TAG, "Push <" + resItem.getName() + "> of id (" + resItem.getId() + ") to device...");
                        if(!Utils.isNetworkAvailable(mContext)){
                            LogUtil.d(TAG, "Network is not available!");
                            toast(R.string.common_net_connect);
                        } else {
                            // Find the ResInfo matching this item
                            ResInfo selectedItem = null;
                            ArrayList<ResInfo> resInfoList = mAlbumStore.getResInfoList();
                            if (null != resInfoList) {
                                for (ResInfo res : resInfoList) {
                                    if (res.getId() == resItem.getId()) {
                                        selectedItem = res;
                                        break;
                                    }
                                }
                            }

                            // Without a matching ResInfo, no spinner is shown and the generic load
                            // failure toast appears.
                            if (null != resInfoList && null != selectedItem) {
                                showLoading();
                                mPushDevicesStore.getViewController().post(new ActionBuilder().actionName("get_device_list").args(selectedItem).build());
                            } else {
                                LogUtil.w(TAG, "No found res");
                                toast(R.string.common_load_fail);
                            }
                        }
                    }
                }
            });

            return view;
        }

        /**
         * Caches a row's child views so getView binds a recycled row without looking up its
         * children again.
         */
        class ViewHolder {
            private TextView txt_rear_res_name;
            private TextView txt_rear_res_duration;
            private TextView txt_album_play_count;
            private ImageView img_rear_res_cover;
            private TextView txt_rear_res_push;
        }
    }

}
