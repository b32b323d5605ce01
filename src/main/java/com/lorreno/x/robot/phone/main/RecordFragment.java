/*
 * Shows the selected child's record timeline in a pull-to-refresh list, together with the child's
 * name and age, a baby switcher, an import dialog and a red dot for new cloud content. After the
 * view is created, initData calls asyncGetBabyList. On success, showBabyInfo picks the current
 * baby, writes it to BabyModuleCacheManager and, when the baby changed, calls
 * asyncGetTimeLineList, which reads that cached current baby back. The fields mCurrentBaby and
 * mLastBaby decide whether the timeline is refetched. mLoadMoreTime carries paging state between
 * pull-up loads. mCanImportMedia and isRequestingBaby gate new baby requests. Outside input
 * arrives through the baby-cache listener callbacks, the upload-view listener and EventBus
 * onEventMainThread handlers, and each can trigger a baby or timeline reload.
 */
package com.lorreno.x.robot.phone.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.TimeLineInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.ICacheListener;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.robot.phone.record.NoBabyActivity;
import com.lorreno.x.robot.phone.record.adapter.TimeLineAdapter;
import com.lorreno.x.robot.phone.record.cloud_album.CloudAlbumActivity;
import com.lorreno.x.robot.phone.record.dialog.SelectBabyDialog;
import com.lorreno.x.robot.phone.record.event.NewCloudPhotoEvent;
import com.lorreno.x.robot.phone.record.event.NewWonderfulDayVideoEvent;
import com.lorreno.x.robot.phone.record.event.RecordRefreshEvent;
import com.lorreno.x.robot.phone.record.event.UpLoadAlbumEvent;
import com.lorreno.x.robot.phone.record.import_record.AlbumUpLoadCloudService;
import com.lorreno.x.robot.phone.record.import_record.AlbumUpLoadService;
import com.lorreno.x.robot.phone.record.import_record.AlbumUpLoadView;
import com.lorreno.x.robot.phone.record.import_record.ImportCloudAlbumActivity;
import com.lorreno.x.robot.phone.record.import_record.ImportLocalAlbumActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Acts as the single click listener for the header, the load-fail layout, the cloud-album entry
 * and the import dialog items, and as the ICacheListener of BabyModuleCacheManager.
 */
public class RecordFragment extends BaseFragment implements View.OnClickListener, ICacheListener {
    private static final String TAG = "29060-" + RecordFragment.class.getSimpleName();
    private static final int MSG_REFRESH = 1;
    /**
     * Both timeline constants are passed unchanged to RecordModuleProxy.getTimeline on every
     * request, whether it is a full reload or a pull-up load.
     */
    private static final int GET_TIMELINE_NUM = 8;  // 获取时间轴的时间行数
    private static final int GET_TIMELINE_RECORD_NUM_PER_DAY = 5;   // 时间轴每天显示的日志数

    /**
     * Built lazily on the first request that needs it and then reused; its child-click and dismiss
     * listeners are attached only once, when it is built.
     */
    private SelectBabyDialog mSelectBabyDialog = null;
    private BabyInfo mCurrentBaby = null;   // 当前的宝贝（如果没有宝贝，为null）
    /**
     * showBabyInfo compares this baby's id with mCurrentBaby's to decide whether to refetch the
     * timeline. While it is null, every showBabyInfo call refetches. It is set only when a baby is
     * picked in the selection dialog, and reset to null when the current baby disappears.
     */
    private BabyInfo mLastBaby = null;  // 上一次查看的宝贝（默认为null）
    /**
     * A null or empty value makes the next pull-up behave as a full reload, because
     * asyncGetTimeLineList treats an empty date as a reload.
     */
    private String mLoadMoreTime;   // 加载更多时间轴时所用的参数datetime

    private TextView txtBabyName;   // 宝贝名字
    private TextView txtBabyYearOld;    // 宝贝年龄
    private ImageView imgSelectBabyDropDown;    // 显示选择宝贝下拉列表图标
    private PullToRefreshListView mPullRefreshListView; // 下拉刷新列表
    private RelativeLayout rlNoRecord;  // 无记录时显示的布局
    private LinearLayout llBabySelect;  // 选择宝贝
    private RelativeLayout rlLoadFail;  // 加载失败（无网络）时显示的布局
    private ImageView imgImport;    // 导入图标
    private ImageView img_red_dot;  // 小红点（有新的内容时显示）
    private TimeLineAdapter mTimeLineAdapter;

    private AlbumUpLoadView mUpLoadingView; // 上传群组
    /**
     * Prevents a second baby-list request while one is in flight; the guard is checked in
     * asyncGetBabyList and cleared as the first step of its callback.
     */
    private boolean isRequestingBaby = false;
    private Dialog mImportAlbumDialog;

    /**
     * Created when the fragment is constructed, so it is bound to that thread's looper; it is used
     * both for MSG_REFRESH and for the delayed refresh-complete post.
     */
    private Handler mHandler = new BabyHandler();

    /* 上传进行中时为false，此时不允许切换宝贝和导入记录 */
    private boolean mCanImportMedia = true;

    public static RecordFragment newInstance() {
        return new RecordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "[onCreate]");
        // Registration lasts from onCreate to onDestroy; greenrobot EventBus finds the
        // onEventMainThread methods below by name and calls them on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "[onCreateView]");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_main_record, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d(TAG, "[onViewCreated]");
        // Paired with removeListener in onDestroy; from here on, onChanged and
        // onCurrentBabyChanged can arrive.
        BabyModuleCacheManager.getInstance().addListener(this);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "[onDestroy]");
        BabyModuleCacheManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.d(TAG, "[onAttach]");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // dismissImportAlbumDialog also nulls the field, so calling it when no dialog is open does
        // nothing.
        dismissImportAlbumDialog();  // 防止dialog没有关，导致泄露
        LogUtil.d(TAG, "[onDetach]");
    }

    @Override
    public void onClick(View v) {
        // The import dialog's two buttons also land here, because showImportAlbumDialog registers
        // this fragment as their click listener.
        switch (v.getId()) {
            case R.id.rl_load_fail:
                LogUtil.d(TAG, "Click to reload.");
                // Passes false, so a successful reload only refreshes the header and never opens
                // the selection dialog.
                asyncGetBabyList(false);
                break;
            case R.id.txt_cloud_album:  // 进入云相册
                startActivityForResult(new Intent(getActivity(), CloudAlbumActivity.class), LCConstant.REQUEST_CODE_VIEW_CLOUD_ALBUM);
                break;
            case R.id.ll_baby_select:   // 宝贝名字宝贝年龄的地方
            case R.id.img_drop_down_up: // 选择宝贝的下拉列表图标
                // Passes true, so on success the selection dialog opens, but only when there is
                // more than one baby and a current baby is set.
                asyncGetBabyList(true);
                break;
            case R.id.img_import:   // 导入记录
                showImportAlbumDialog();
                break;
            case R.id.img_import_local_album:   // 导入本地相册
                // Local import is started without a result callback, and the dialog is closed
                // right after launching it.
                ImportLocalAlbumActivity.start(getActivity(), 10);
                dismissImportAlbumDialog();
                break;
            case R.id.img_import_cloud_album:   // 导入云相册
                // Started for a result so that RESULT_OK can trigger a timeline reload in
                // onActivityResult.
                startActivityForResult(new Intent(getActivity(), ImportCloudAlbumActivity.class), LCConstant.REQUEST_CODE_IMPORT_CLOUD_ALBUM);
                dismissImportAlbumDialog();
                break;
            default:
                LogUtil.w(TAG, "Wrong view id: " + v.getId());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "requestCode: " + requestCode + " resultCode:" + resultCode);
        switch (requestCode) {
            case LCConstant.REQUEST_CODE_VIEW_MEDIA:   // 浏览记录
                if (resultCode == LCConstant.RESULT_CODE_DELETE_MEDIA) {
                    LogUtil.d(TAG, "Deleted some record, refresh.");
                    asyncGetTimeLineList();
                }
                break;
            case LCConstant.REQUEST_CODE_VIEW_CLOUD_ALBUM: // 云相册
                // The dot is recomputed from preferences on every return from the cloud album,
                // whatever the result code.
                showRedDot();
                if (resultCode == LCConstant.RESULT_CODE_SHARE_MEDIA_TO_TIME_LINE) { // 分享了数据
                    LogUtil.d(TAG, "Shared some record, refresh.");
                    asyncGetTimeLineList();
                }
                break;
            case LCConstant.REQUEST_CODE_IMPORT_CLOUD_ALBUM: // 导入云相册
                if (resultCode == Activity.RESULT_OK) {
                    asyncGetTimeLineList();
                }
                break;
            // 19999 is the request code used by both NoBabyActivity launches in this class; on
            // RESULT_OK the host activity is finished with RESULT_OK as well.
            case 19999:    // 进入新增宝贝界面，并退出MainActivity（注意：只针对没有宝贝时）
                if (resultCode == Activity.RESULT_OK && getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
                break;
            default:
                LogUtil.w(TAG, "Wrong request code: " + requestCode);
                break;
        }
    }

    /**
     * 宝贝缓存变化时
     */
    @Override
    public void onChanged() {
        LogUtil.d(TAG, "Baby cache changed!");
        // Instead of reloading inline, this posts MSG_REFRESH so that getBabyList runs later from
        // BabyHandler on the handler's looper.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    /*
        * 当前选中的Baby的信息变化时
        * @param isBabyIdChanged 当前选中的Baby是否切换到另一个Baby上面
        */
    @Override
    public void onCurrentBabyChanged(boolean isBabyIdChanged) {
        // Only a switch to a different baby id stops uploads; updates to the same baby's details
        // leave them running.
        if(isBabyIdChanged){
            LogUtil.d(TAG, "Baby totaly changed, will stop upload if need!");
        	
            // The quit command is passed to each upload service only while its upload has not finished.
            if(!AlbumUpLoadService.IsUploadedFinish()){ // 判断是否为本地相册上传结束
                // Both services are started with the application context and the quit method
                // extra, with null as the third argument.
                AlbumUpLoadService.startUpLoadService(getActivity().getApplicationContext(),
                        AlbumUpLoadService.EXTRA_LOCAL_MEDIA_METHOD_QUIT, null);
            }
            if(!AlbumUpLoadCloudService.IsUploadedFinish()){            // 判断是否为云相册上传结束
                AlbumUpLoadCloudService.startUpLoadService(getActivity().getApplicationContext(), AlbumUpLoadCloudService.EXTRA_CLOUD_MEDIA_METHOD_QUIT, null);
            }
        }
    }

    @SuppressLint("InflateParams")
    private void initView(View view) {
        LogUtil.d(TAG, "[initView]");
        img_red_dot = (ImageView) view.findViewById(R.id.img_red_dot);
        TextView txtCloudAlbum = (TextView) view.findViewById(R.id.txt_cloud_album);
        imgImport = (ImageView) view.findViewById(R.id.img_import);
        txtBabyName = (TextView) view.findViewById(R.id.txt_baby_name);
        txtBabyYearOld = (TextView) view.findViewById(R.id.txt_baby_year_old);
        imgSelectBabyDropDown = (ImageView) view.findViewById(R.id.img_drop_down_up);

        // The callback copies canImportMedia into mCanImportMedia and into the import icon's
        // enabled state. When refresh is true, the timeline is reloaded only if the network is up,
        // so this path never reaches the no-network toast in asyncGetTimeLineList.
        mUpLoadingView=(AlbumUpLoadView)view.findViewById(R.id.record_upload_layout);
        mUpLoadingView.setLocalMediaUpLoadViewChangeListener(new AlbumUpLoadView.LocalMediaUpLoadViewChangeListener() {
            @Override
            public void onChangeLocalMediaUpLoadView(boolean canImportMedia, boolean refresh) {
                mCanImportMedia = canImportMedia;
                LogUtil.d(TAG, "onChangeLocalMediaUpLoadView canImportMedia = "+ canImportMedia + " refresh = " + refresh);

               if(canImportMedia){
                    imgImport.setEnabled(true);
                }
                else{
                    imgImport.setEnabled(false);
                }

                /* 失败重传或者完成上传那么重新刷新列表 */
                if(refresh){
                    if(Utils.isNetworkAvailable(getContext())){
                        asyncGetTimeLineList();
                    }
                }
            }
        });

        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list_record);
        /* 使用空的布局作为列表的footer */
        View mListViewFooter = LayoutInflater.from(getActivity()).inflate(R.layout.common_list_footer_empty, null);
        mPullRefreshListView.getRefreshableView().addFooterView(mListViewFooter);
        // The list stays hidden until baby data is available; getBabyList (cache hit) or a
        // successful baby request makes it visible.
        mPullRefreshListView.setVisibility(View.GONE);

        rlNoRecord = (RelativeLayout) view.findViewById(R.id.rl_no_record);
        rlLoadFail = (RelativeLayout) view.findViewById(R.id.rl_load_fail);
        llBabySelect = (LinearLayout) view.findViewById(R.id.ll_baby_select);

        llBabySelect.setOnClickListener(this);
        imgSelectBabyDropDown.setOnClickListener(this);
        rlLoadFail.setOnClickListener(this);
        txtCloudAlbum.setOnClickListener(this);
        imgImport.setOnClickListener(this);
        // BOTH enables both gestures: pulling down reloads from the newest records, and pulling up
        // appends older ones starting from mLoadMoreTime.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.d(TAG, "Pull down");
                asyncGetTimeLineList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.d(TAG, "Pull up");
                // If mLoadMoreTime is still null, for example before any non-empty response,
                // reLoad becomes true and this pull-up clears the list and reloads from the start.
                asyncGetTimeLineList(mLoadMoreTime);
            }
        });
    }

    private void initData() {
        LogUtil.d(TAG, "[initData]");
        // The first load passes false, so the selection dialog is never shown on startup.
        asyncGetBabyList(false);
    }

    /**
     * 获取Baby的数据，优先使用缓存中的。
     */
    private void getBabyList() {
        LogUtil.d(TAG, "[getBabyList]");
        // The check makes a refresh that arrives while the fragment is detached do nothing except
        // log a warning.
        if (getActivity() != null && isAdded()) {
            ArrayList<BabyInfo> allBabyList = BabyModuleCacheManager.getInstance().getBabyList();
            // A null list means the cache was never filled, so the network is asked. An empty list
            // goes to showBabyInfo, which sends the user to NoBabyActivity.
            if (allBabyList == null) { // 为null，说明没有成功从服务器上拉取到数据
                LogUtil.d(TAG, "No baby data cached, will get from network!");
                asyncGetBabyList(false);
            } else {
                LogUtil.d(TAG, "Use baby data in cache");
                rlLoadFail.setVisibility(View.GONE);
                mPullRefreshListView.setVisibility(View.VISIBLE);
                showBabyInfo();
            }
        } else {
            LogUtil.w(TAG, "Activity is not exist or fragment is not add!");
        }
    }

    /**
     * 从服务器获取Baby的数据
     */
    @SuppressLint("HandlerLeak")
    private void asyncGetBabyList(final boolean isShowSelectBabyDialog) {
        LogUtil.d(TAG, "[asyncGetBabyList]");
        // The checks run in this order: no network shows the fail layout even during an upload,
        // then an ongoing upload shows its toast, then an in-flight request is ignored silently.
        if (!Utils.isNetworkAvailable(getContext())) {
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
            rlLoadFail.setVisibility(View.VISIBLE);
            rlNoRecord.setVisibility(View.GONE);
            mPullRefreshListView.setVisibility(View.GONE);
        } else if(!mCanImportMedia) {
            toast(R.string.record_import_change_tip_when_uploading);
        } else if (isRequestingBaby) {
            LogUtil.w(TAG, "Is requesting now!");
        } else {
            isRequestingBaby = true;
            showLoading();
            BabyModuleProxy.getInstance().getBabyList(new XHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    // The flag is cleared before the attachment check, so a response that arrives
                    // after detaching still unblocks later requests.
                    isRequestingBaby = false;
                    if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                        LogUtil.w(TAG, "Activity is not exist or fragment is not add!");
                        return;
                    }
                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        rlLoadFail.setVisibility(View.GONE);   // 防止rlNoRecord覆盖
                        mPullRefreshListView.setVisibility(View.VISIBLE);
                        // 保存宝贝数组数据
                        ArrayList<BabyInfo> allBabyList = BabyModuleCacheManager.getInstance().getBabyList();
                        if (allBabyList != null && !allBabyList.isEmpty()) {    // 有宝贝
                            // For example, tapping the header with only one baby skips the dialog
                            // and just calls showBabyInfo, which refreshes the name and age.
                            if (isShowSelectBabyDialog && allBabyList.size() > 1 && mCurrentBaby != null) { // 宝贝数量有多个时选择后才会用到dialog
                                if (mSelectBabyDialog == null) {
                                    mSelectBabyDialog = new SelectBabyDialog(getActivity()).builder()
                                            .setBabyClickListener(new ExpandableListView.OnChildClickListener() {
                                                @Override
                                                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                                                    LogUtil.d(TAG, "Click child, which will be checked.");
                                                    // The previous baby is saved before the switch so
                                                    // that showBabyInfo sees differing ids and refetches
                                                    // the timeline. Picking the already selected baby
                                                    // gives equal ids, so nothing is reloaded.
                                                    mLastBaby = mCurrentBaby;
                                                    mCurrentBaby = (BabyInfo) mSelectBabyDialog.getAdapter().getChild(groupPosition, childPosition);
                                                    LogUtil.d(TAG, "Checked baby => " + mCurrentBaby.toString());
                                                    mSelectBabyDialog.dismiss();
                                                    showBabyInfo();
                                                    return true;
                                                }
                                            })
                                            .setDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    // 恢复下拉图标
                                                    imgSelectBabyDropDown.setImageResource(R.mipmap.common_unfold);
                                                }
                                            });
                                }
                                // The adapter is refreshed on every show because the dialog object
                                // outlives changes to the cached baby list.
                                mSelectBabyDialog.getAdapter().refresh();
                                // 显示下拉列表
                                mSelectBabyDialog.show(mCurrentBaby.getBabyId());
                                // 改变icon
                                imgSelectBabyDropDown.setImageResource(R.mipmap.common_fold);
                            } else {
                                showBabyInfo();
                            }
                        } else {    // 没有宝贝, 进入增加宝贝界面
                            LogUtil.d(TAG, "No baby!");
                            Intent intent = new Intent(getActivity(), NoBabyActivity.class);
                            startActivityForResult(intent, 19999);
                        }
                    } else {
                        // APICodeInfo maps the API code in msg.arg1 to a string resource id, which
                        // is used for both the log and the toast.
                        int error = new APICodeInfo().get(msg.arg1);
                        LogUtil.e(getString(error));
                        toast(error);
                        rlLoadFail.setVisibility(View.VISIBLE);
                        rlNoRecord.setVisibility(View.GONE);
                        mPullRefreshListView.setVisibility(View.GONE);
                    }
                    dissmissLoading();
                }
            });
        }
    }

    /**
     * Chooses the current baby from the cache, updates the header, and starts a timeline fetch
     * only when the baby id differs from mLastBaby's, or when mLastBaby is null.
     */
    private void showBabyInfo() {
        LogUtil.d(TAG, "[showBabyInfo]");
        ArrayList<BabyInfo> allBabyList = BabyModuleCacheManager.getInstance().getBabyList();
        if (allBabyList != null && !allBabyList.isEmpty()) { // 说明有宝贝
            LogUtil.d(TAG, "Has some baby");
            // The drop-down icon is visible only when there are two or more babies to choose from.
            if (allBabyList.size() == 1) { // 如果只有一个宝贝的话，切换按理是没意义的, 就把下拉列表图标隐藏掉
                imgSelectBabyDropDown.setVisibility(View.GONE);
            } else {
                imgSelectBabyDropDown.setVisibility(View.VISIBLE);
            }
            // 判断当前的宝贝是否还在，没有存在就选择第一个
            if (mCurrentBaby == null || !BabyModuleCacheManager.getInstance().containsBaby(mCurrentBaby.getBabyId())) {
                mLastBaby = null;
                mCurrentBaby = BabyModuleCacheManager.getInstance().getFirstBaby();
            } else { // 宝贝还在缓存中，但也需要获取更新后的宝贝的信息。
                // Even when the id is unchanged, the object is re-read by id so that the header
                // shows updated details such as name or birthday.
                mCurrentBaby = BabyModuleCacheManager.getInstance().getBabyById(mCurrentBaby.getBabyId());
            }
            LogUtil.d(TAG, "Current baby => " + mCurrentBaby.toString());
            // This must happen before asyncGetTimeLineList, because that method reads the baby to
            // query from BabyModuleCacheManager.getCurrentBaby.
            BabyModuleCacheManager.getInstance().setCurrentBaby(mCurrentBaby);
            txtBabyName.setText(mCurrentBaby.getName());
            txtBabyYearOld.setText(mCurrentBaby.getBirthdayFriendly());
            // Example: after picking baby B while A was shown, mLastBaby is A and mCurrentBaby is
            // B, so the ids differ and the timeline reloads. A later cache refresh with B still
            // selected finds equal ids and skips the reload.
            if (mLastBaby == null || mLastBaby.getBabyId() != mCurrentBaby.getBabyId()) {
                LogUtil.d(TAG, "Baby changed, will get the new one's record.");
                asyncGetTimeLineList();
                showRedDot();
            } else { // 宝贝没改变
                LogUtil.d(TAG, "Baby not changed.");
            }
        } else {    // 没有宝贝，进入新增宝贝界面
            LogUtil.w(TAG, "Not any baby!");
            LogUtil.d(TAG, "Set current baby to null");
            mCurrentBaby = null;    // 为了防止选中的宝贝删了，要更新当前宝贝为null，这样下次限制切换到的时候，必然是一个新的宝贝，要不然，可能发生显示上一个宝贝的记录
            BabyModuleCacheManager.getInstance().setCurrentBaby(null);
            Intent intent = new Intent(getActivity(), NoBabyActivity.class);
            startActivityForResult(intent, 19999);
        }
    }

    /**
     * Shows the dot when either of the two per-baby preference flags is true and hides it
     * otherwise; nothing happens if no baby is selected.
     */
    private void showRedDot() {
        if (getActivity() == null || mCurrentBaby == null) {
            return;
        }

        // Both keys end with the current baby's id, so each baby keeps its own pair of flags.
        if (PreferencesHelper.getInstance(getActivity().getApplicationContext()).getBoolean("cloud_album_has_new_w_" + mCurrentBaby.getBabyId())
                || PreferencesHelper.getInstance(getActivity().getApplicationContext()).getBoolean("cloud_album_has_new_p_" + mCurrentBaby.getBabyId())) {
            LogUtil.d(TAG, "Show red dot from SP of baby: " + mCurrentBaby.getBabyId());
            img_red_dot.setVisibility(View.VISIBLE);
        } else {
            img_red_dot.setVisibility(View.GONE);
        }
    }

    /**
     * 获取时间轴
     */
    private void asyncGetTimeLineList() {
        // Passing an empty date marks this call as a full reload: the list is cleared and the
        // paging cursor is reset.
        asyncGetTimeLineList("");
    }

    /**
     * 获取时间轴
     *
     * @param date 指定加载的日期，该日期包括之前的数据
     */
    @SuppressLint("HandlerLeak")
    private void asyncGetTimeLineList(final String date) {
        LogUtil.d(TAG, "Get Time Line...");
        if (!Utils.isNetworkAvailable(getContext())) {  // 无网络情况
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
            // Without network, the list's refresh indicator is still closed, through a 100 ms
            // delayed post on mHandler rather than a direct call.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshListView.onRefreshComplete();
                }
            }, 100);
        } else {  // 有网络请求
            // reLoad is true for both "" and null, which covers a pull-up that happens before any
            // mLoadMoreTime has been set.
            final boolean reLoad = TextUtils.isEmpty(date);
            BabyInfo babyInfo = BabyModuleCacheManager.getInstance().getCurrentBaby();
            RecordModuleProxy.getInstance().getTimeline(babyInfo, date, GET_TIMELINE_NUM,
                    GET_TIMELINE_RECORD_NUM_PER_DAY, new XHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                                LogUtil.w(TAG, "Activity is not exist or fragment is not add!");
                                return;
                            }
                            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                ArrayList<TimeLineInfo> timeLineInfoList = (ArrayList<TimeLineInfo>) msg.obj;
                                // Old items are cleared only on a reload and only once an adapter
                                // exists; on the very first success, the adapter is created from
                                // the response list itself.
                                if (reLoad && mTimeLineAdapter != null
                                        && mTimeLineAdapter.getDataSet() != null) {
                                    mTimeLineAdapter.getDataSet().clear();    // 重新加载时清空历史数据
                                    mLoadMoreTime = null; // 上拉加载恢复到初始值,即空
                                }

                                // An empty page on a pull-up only shows a toast; the items already
                                // in the list are kept.
                                if (!reLoad && timeLineInfoList.isEmpty()) {
                                    toast(R.string.common_no_more_data); // 提示没有更多的数据
                                }

                                if (!timeLineInfoList.isEmpty()) {
                                    // The cursor becomes the converted dateTime of the last item
                                    // in this page, and the next pull-up sends it as the date
                                    // parameter.
                                    mLoadMoreTime = Utils.convertToDateStr(timeLineInfoList.get(timeLineInfoList.size() - 1).getDateTime(), "");
                                }

                                if (mTimeLineAdapter == null) {
                                    // The host activity is cast to MainActivity for the adapter.
                                    // From then on, responses are appended to the adapter's data
                                    // set instead of replacing the adapter.
                                    mTimeLineAdapter = new TimeLineAdapter((MainActivity) getActivity(), RecordFragment.this, timeLineInfoList);
                                    mPullRefreshListView.setAdapter(mTimeLineAdapter);
                                } else {
                                    mTimeLineAdapter.getDataSet().addAll(timeLineInfoList);
                                }

                                mTimeLineAdapter.notifyDataSetChanged();

                                // Visibility depends on the whole data set, not on this page, so
                                // an empty pull-up page never hides records that are already
                                // shown.
                                if (mTimeLineAdapter.getDataSet().isEmpty()) { // 说明没有数据
                                    mPullRefreshListView.setVisibility(View.GONE);
                                    rlNoRecord.setVisibility(View.VISIBLE);
                                    rlLoadFail.setVisibility(View.GONE);
                                } else {    // 有数据
                                    mPullRefreshListView.setVisibility(View.VISIBLE);
                                    rlNoRecord.setVisibility(View.GONE);
                                    rlLoadFail.setVisibility(View.GONE);
                                }
                            } else {
                                int error = new APICodeInfo().get(msg.arg1);
                                LogUtil.e(getString(error));
                                toast(error);
                            }
                            // The refresh indicator is closed on both success and failure, but not
                            // when the early return above was taken.
                            mPullRefreshListView.onRefreshComplete();
                        }
                    });
        }
    }

    @SuppressLint("InflateParams")
    private void showImportAlbumDialog() {
        // Both buttons route to onClick, which closes this dialog after starting the matching
        // import screen.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.main_record_import_album_dialog, null);
        view.findViewById(R.id.img_import_local_album).setOnClickListener(this);
        view.findViewById(R.id.img_import_cloud_album).setOnClickListener(this);
        // A new Dialog is created on every call, and the field keeps only the latest one for
        // dismissImportAlbumDialog.
        mImportAlbumDialog = new Dialog(getActivity(), R.style.custom_dialog);
        mImportAlbumDialog.setContentView(view);
        mImportAlbumDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        // 设置dialog的拉伸和布局
        Window window = mImportAlbumDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER_VERTICAL);
        // Zero offsets keep the dialog exactly at the vertical-center position set by the gravity
        // above.
        wl.x = 0;
        wl.y = 0;
        window.setAttributes(wl);
        mImportAlbumDialog.show();
    }

    /**
     * 关闭dialog
     */
    private void dismissImportAlbumDialog() {
        // Nulling the reference makes a repeated call, for example from onDetach after a click, a
        // no-op.
        if (mImportAlbumDialog != null) {
            mImportAlbumDialog.dismiss();
            mImportAlbumDialog = null;
        }
    }

    /**
     * 上传群组状态变化
     *
     * @param event
     */
    public void onEventMainThread(@NonNull UpLoadAlbumEvent event) {
        LogUtil.d(TAG, "[onEventMainThread] " + event.toString());

        if (null != mUpLoadingView) {
            // The event is handed to the upload view only after onCreateView has assigned it;
            // before that, the event is logged and dropped.
            mUpLoadingView.updateUpLoadState(event);
        }
    }

    /**
     * 回到界面刷新好宝贝的记录
     *
     * @param event
     */
    @SuppressLint("HandlerLeak")
    public void onEventMainThread(RecordRefreshEvent event) {
        LogUtil.d(TAG, "onEventMainThread. Event => " + event);
        // A value of 1 reloads only the timeline; any other value goes through getBabyList, which
        // uses the cached babies or asks the network.
        if (event.getRefreshWhich() == 1) {
            LogUtil.d(TAG, "Refresh record data.");
            asyncGetTimeLineList();
        } else {
            LogUtil.d(TAG, "Refresh baby and record data.(All)");
            getBabyList();
        }
    }

    /**
     * 新的精彩日视频
     */
    public void onEventMainThread(NewWonderfulDayVideoEvent event) {
        LogUtil.d(TAG, "[onEventMainThread] " + event);
        // The dot is only ever turned on here, and only for the current baby, a non-empty device
        // id with new content, and a device that is known to DeviceModuleCacheManager; showRedDot
        // is what hides it again.
        if (event != null && mCurrentBaby != null && event.getBabyId() == mCurrentBaby.getBabyId()) {
            if (!TextUtils.isEmpty(event.getDeviceId()) && event.isHasNew()) {
                DeviceInfo deviceInfo = DeviceModuleCacheManager.getInstance().getDeviceInfo(event.getDeviceId());
                if (deviceInfo != null) {
                    img_red_dot.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 新的云相册图片
     */
    public void onEventMainThread(NewCloudPhotoEvent event) {
        LogUtil.d(TAG, "[onEventMainThread] " + event);
        // Unlike the video event, no device lookup is needed here: a matching baby id with new
        // content is enough to show the dot.
        if (event != null && mCurrentBaby != null && event.getBabyId() == mCurrentBaby.getBabyId() && event.isHasNew()) {
            img_red_dot.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("HandlerLeak")
    class BabyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The only message sent in this class is MSG_REFRESH, from onChanged, which
                // reloads baby data through the cache-first getBabyList.
                case MSG_REFRESH:
                    LogUtil.d(TAG, "Refresh baby data");
                    getBabyList();
                    break;
                default:
                    LogUtil.d(TAG, "Unknown msg: " + msg.what);
                    // Unknown message codes are logged and handed to the default Handler
                    // implementation.
                    super.handleMessage(msg);
            }
        }
    }
}
