/*
 * Shows one baby's timeline of recorded photos and videos, one row per day, loaded a page at a
 * time, and tracks batch uploads that add new items to it. onCreateView builds the views,
 * listeners, lists and adapter; onResume then calls getBabyList, which picks the first "admin"
 * baby (or else the first other baby) and starts getTimelineList plus either getRobotList or
 * getFamilyMember, which decide whether the cloud album entry is shown. Every timeline reply fills
 * the shared recedeList2 that RecodeAdapter draws. For uploads, onActivityResult shows a progress
 * panel, and the static UploadBroadcastRevicer updates it through the static recrodFragment
 * reference. It uses the static counters count, totalCount and current and calls importTimeline
 * for each finished file, until importCount reaches totalCount.
 */
package com.lorreno.x.robot.phone.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.telberen.client.api.app.baby.GetFamilyMember;
import com.telberen.utils.Base64;
import com.lorreno.x.robot.dhcommonlib.util.DateUtils;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.FamilyMemberInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodeListInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodedInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RobotInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RobotPerInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UploadInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.phone.eventbus.MyEvent;
import com.lorreno.x.robot.phone.record.NoBabyActivity;
import com.lorreno.x.robot.phone.recode.AddCloundActivity;
import com.lorreno.x.robot.phone.recode.CloudAlbumsActivity;
import com.lorreno.x.robot.phone.recode.LoadFailActivity;
import com.lorreno.x.robot.phone.recode.PhotoWallActivity;
import com.lorreno.x.robot.phone.recode.SeeMoreForRecordActivity;
import com.lorreno.x.robot.phone.recode.SeePicAndVideoActivity;
import com.lorreno.x.ui.http.UploadEntity;
import com.lorreno.x.ui.http.UploadManager;
import com.lorreno.x.ui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A single onClick handles taps on the fragment's own views and on the views inside the "add"
 * dialog built by showDialog, switching on the view id.
 */
public class RecrodFragment extends BaseFragment implements View.OnClickListener {

    private PullToRefreshListView mPullRefreshListView;
    private LinkedList<String> mListItems;
    private RecodeAdapter adapter;
    private TextView name;
    private TextView birthday;
    private ImageView more_img;
    private RelativeLayout rl_baby_name;
    protected ImageView add_img;
    private TextView cloud_Albums;
    private Dialog dialog;
    private RelativeLayout load_success;
    private RelativeLayout loadfail;
    private RelativeLayout nodata_ly;
    /**
     * Birthday string of the selected baby. Utils.brithdaytime takes it together with today or a
     * row's date to build the age text, and it is passed along on every timeline request.
     */
    private String birthDay = "";
    /**
     * -1 means no baby is selected yet. getBabyList checks for it to decide whether to fall back
     * to a non-admin baby, and onResume skips the permission refresh while it is still -1.
     */
    public long current_babyId = -1;

    private LinearLayout upload_progress;
    private ProgressBar upload_progressBar;
    private TextView uploading_tv;
    private ImageView upload_thumb;

    /**
     * Set to the newest instance in onCreate. The static receiver has no other route to the
     * fragment's views and lists, and it is null until some instance has been created.
     */
    private static RecrodFragment recrodFragment;

    /**
     * true makes the next timeline reply replace recedeList2 (first page or new baby); false makes
     * it append (pull-up paging).
     */
    private boolean isRefresh = true;

    /**
     * Date of the last day row loaded so far; a pull-up sends it as the date of the next request.
     */
    private String loadMoreTime = "";

    /**
     * Last page received from a timeline request, kept only until it is copied into recedeList2.
     */
    List<RecodeListInfo> recedeList;

    /**
     * Accumulated day rows. RecodeAdapter holds this same list instance, so it is only changed in
     * place with clear and addAll, followed by notifyDataSetChanged.
     */
    List<RecodeListInfo> recedeList2;

    /**
     * Baby list from the latest getBabyList reply; a null reply is replaced with an empty list.
     */
    List<BabyInfo> babyInfos;

    private String barthDay = "";

    /**
     * Filled by getBabyList with every baby whose functions value is missing or is not "admin";
     * its first entry is the fallback selection when no admin baby exists.
     */
    List<BabyInfo> otherBabyInfos;

    /**
     * Role id of the selected baby; it is sent with getFamilyMember and passed to
     * CloudAlbumsActivity.
     */
    private int currentRoleId = 0;

    /**
     * true when the selected baby's functions is "admin". In that case the cloud album entry
     * follows the robot list; otherwise it follows the device permissions from getFamilyMember.
     */
    private boolean isMainBaby = false;

    /**
     * Retry controls of the upload panel; the receiver shows them once a batch ends with failures
     * and hides them when the next file starts.
     */
    private TextView upload_cancle, continue_upload;

    /**
     * Files started in the current batch, counted by state 3 broadcasts. When it is 0 at the next
     * start, failedUpload is cleared, so it is reset before each new batch.
     */
    private static int count = 0;

    /**
     * Files expected in the batch: set from the "size" result extra or from the failure count on
     * retry. A batch ends when importCount equals it.
     */
    private static int totalCount = 0;

    /**
     * Running byte total of upload progress, summed from state 2 broadcasts and pushed into the
     * progress bar.
     */
    private static int current = 0;

    /**
     * Robots of the selected admin baby; a non-empty list shows the cloud album entry.
     */
    private List<RobotInfo> robotList;

    /**
     * One entry per device permission from getFamilyMember. isEnable is set when the device's
     * functions list contains "robotCloud" or "babyMonitorCloud".
     */
    private List<RobotPerInfo> mRobotPerInfoList;

    /**
     * Copy of the last device permission list received, rebuilt on each getFamilyMember reply.
     */
    private List<GetFamilyMember.ResponseData.DevPermsElement> devPermsElements;

    /**
     * Both parameters are ignored; the fragment keeps no arguments.
     */
    public static RecrodFragment newInstance(String param1, String param2) {
        return new RecrodFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this instance to the static receiver. initView also reaches the progress bar
        // through this field, so the assignment has to come before onCreateView.
        recrodFragment = this;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initListener and initData, since both use the looked-up views.
        // initData also creates recedeList2 and the adapter that onResume clears and notifies.
        View view = inflater.inflate(R.layout.fragment_recrod, container, false);
        initView(view);
        initListener();
        // The progress dialog shown here is closed by the first timeline reply or by the failure
        // path of getBabyList.
        showProgressDialog(R.layout.common_progressdialog_layout);
        initData();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only non-empty stored values under "babyname" and "borthday" override the header text;
        // otherwise it keeps whatever getBabyList set.
        if (!TextUtils.isEmpty(Utils.getStringData(getActivity(), "babyname", ""))) {
            name.setText(Utils.getStringData(getActivity(), "babyname", ""));
        }

        if (!TextUtils.isEmpty(Utils.getStringData(getActivity(), "borthday", ""))) {
            birthday.setText(Utils.brithdaytime(Utils.getStringData(getActivity(), "borthday", ""), Utils.getToday()));
        }


        // A non-empty "isRefresh" record value asks for a first-page reload through
        // getTimelineList2, after the record storage is cleared.
        if (!TextUtils.isEmpty(Utils.getStringDataRecord(getActivity(), "isRefresh", ""))) {
            Utils.clearDataRecord(getActivity());
            showProgressDialog(R.layout.common_progressdialog_layout);
            getTimelineList2(current_babyId, Utils.getTomorrow(), birthDay);
        }
        // A non-empty "isRobot" record value asks for a new robot-list fetch, which also closes
        // the progress dialog shown just before.
        if (!TextUtils.isEmpty(Utils.getStringDataRecord(getActivity(), "isRobot", ""))) {
            Utils.clearDataRecord(getActivity());
            showProgressDialog(R.layout.common_progressdialog_layout);
            getRobotList2(current_babyId, currentRoleId);
        }

        // For a followed (non-admin) baby the device permissions are fetched again on every
        // resume, so the cloud album entry follows permission changes.
        if (!isMainBaby && current_babyId != -1) {
            getFamilyMember(current_babyId, currentRoleId);
        }

        // The rows are emptied before the baby list is fetched again. Every successful path of
        // getBabyList with at least one baby then starts a new timeline request that fills them.
        recedeList2.clear();
        adapter.notifyDataSetChanged();
        getBabyList();


    }

    /**
     * Upload entities that failed either in the upload itself (receiver state 0) or in the
     * timeline import. They are cleared when a new batch starts or on cancel, and sent again by
     * the continue button.
     */
    private List<UploadEntity> failedUpload = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog that a pending request may still have open when the fragment
        // goes away.
        dissmissProgressDialog();
    }

    /**
     * Fetches a fresh baby list each time the name header is tapped and opens the picker on
     * success. On failure it only closes the progress dialog.
     */
    void getBabyListF() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        BabyModuleProxy.getInstance().getBabyList(new NewHandler(getActivity()) {
            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    List<BabyInfo> babyInfos = (List<BabyInfo>) msg.obj;
                    pop_select_baby(babyInfos);
                }
            }
        });
    }

    /**
     * Chooses the selected baby and starts its timeline and cloud-entry requests. On success the
     * progress dialog is closed by the timeline callback, not here.
     */
    void getBabyList() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        BabyModuleProxy.getInstance().getBabyList(new NewHandler(getActivity()) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    babyInfos = (List<BabyInfo>) msg.obj;
                    // A null list is treated like an empty one: the host activity is replaced by
                    // NoBabyActivity.
                    if (babyInfos == null) {
                        babyInfos = new ArrayList<>();
                    }
                    if (babyInfos.size() == 0) {
                        startActivity(new Intent(getActivity(), NoBabyActivity.class));
                        getActivity().finish();
                    } else {
                        // The name header only works as a picker when there is more than one baby
                        // to choose from.
                        if (babyInfos.size() > 1) {
                            rl_baby_name.setEnabled(true);
                            more_img.setVisibility(View.VISIBLE);
                        } else {
                            rl_baby_name.setEnabled(false);
                            more_img.setVisibility(View.GONE);
                        }


                        // The loop does not stop at the first "admin" entry; each admin entry sets
                        // the selection fields and starts its requests in turn.
                        for (BabyInfo babyInfo : babyInfos) {
                            if (babyInfo != null && babyInfo.getFunctions() != null) {
                                if (babyInfo.getFunctions().equals("admin")) {
                                    myBaby = babyInfo;
                                    birthDay = babyInfo.getBirthday();
                                    name.setText(babyInfo.getName());
                                    birthday.setText(Utils.brithdaytime(birthDay, Utils.getToday()));
                                    current_babyId = babyInfo.getBabyId();
                                    // The chosen id and name are written to application-wide
                                    // storage under "babyId" and "babyName".
                                    Utils.savaLongData(LCRobotPhoneApplication.getApplication(), "babyId", current_babyId);
                                    Utils.savaData(LCRobotPhoneApplication.getApplication(), "babyName", babyInfo.getName());
                                    currentRoleId = babyInfo.getRoleId();
                                    getTimelineList(babyInfo.getBabyId(), Utils.getTomorrow(), birthDay);
                                    Log.d("ee", birthDay + "tang");

                                    getRobotList(current_babyId, babyInfo.getRoleId());
                                    isMainBaby = true;
                                    continue;
                                }
                                // The "continue" above keeps admin babies out of otherBabyInfos,
                                // so this list holds only entries with other or missing functions.
                                otherBabyInfos.add(babyInfo);
                            } else {
                                otherBabyInfos.add(babyInfo);
                            }

                        }

                        // No admin baby was found and nothing was selected before. For example,
                        // with two followed babies A and B, A becomes current, isMainBaby is
                        // false, and the cloud entry is decided by A's device permissions.
                        if (current_babyId == -1) {
                            BabyInfo babyInfo = otherBabyInfos.get(0);
                            birthDay = babyInfo.getBirthday();
                            name.setText(babyInfo.getName());
                            birthday.setText(Utils.brithdaytime(birthDay, Utils.getToday()));
                            current_babyId = babyInfo.getBabyId();
                            Utils.savaLongData(LCRobotPhoneApplication.getApplication(), "babyId", current_babyId);
                            Utils.savaData(LCRobotPhoneApplication.getApplication(), "babyName", babyInfo.getName());

                            currentRoleId = babyInfo.getRoleId();
                            getTimelineList(babyInfo.getBabyId(), Utils.getTomorrow(), birthDay);
                            Log.d("ee", birthDay + "tang");

                            isMainBaby = false;
                            getFamilyMember(current_babyId, currentRoleId);
                        } else if (!isMainBaby) {
                            getTimelineList(current_babyId, Utils.getTomorrow(), birthDay);
                        }


                    }

                } else {
                    // On failure LoadFailActivity opens with request code 1009; when it returns
                    // data, onActivityResult calls getBabyList again.
                    dissmissProgressDialog();
                    if (getActivity() != null) {
                        startActivityForResult(new Intent(getActivity(), LoadFailActivity.class), 1009);
                    }
                }
            }
        });
    }

    /**
     * Same as getRobotList except that it also closes the progress dialog, which the "isRobot"
     * path in onResume opened.
     */
    void getRobotList2(long babyId, int roleId) {
        BabyModuleProxy.getInstance().getRobotList(babyId, new NewHandler(getActivity()) {
            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    robotList = (List<RobotInfo>) msg.obj;
                    // The cloud album entry is visible only while the baby has at least one robot;
                    // a failed request leaves its visibility unchanged.
                    if (robotList != null && robotList.size() > 0) {
                        cloud_Albums.setVisibility(View.VISIBLE);
                    } else {
                        cloud_Albums.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    void getRobotList(long babyId, int roleId) {
        BabyModuleProxy.getInstance().getRobotList(babyId, new NewHandler(getActivity()) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    robotList = (List<RobotInfo>) msg.obj;
                    if (robotList != null && robotList.size() > 0) {
                        cloud_Albums.setVisibility(View.VISIBLE);
                    } else {
                        cloud_Albums.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * Decides the cloud album entry for a followed baby from per-device permissions. The entry is
     * hidden first, so it stays hidden on failure or when no device grants a cloud function.
     */
    void getFamilyMember(long baby, int roleId) {
        mRobotPerInfoList.clear();
        cloud_Albums.setVisibility(View.GONE);
        BabyModuleProxy.getInstance().getFamilyMember(baby, roleId, new NewHandler(getActivity()) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    FamilyMemberInfo familyMemberInfo = (FamilyMemberInfo) msg.obj;
                    List<GetFamilyMember.ResponseData.DevPermsElement> devPerms = familyMemberInfo.getDevPerms();
                    devPermsElements.clear();
                    devPermsElements.addAll(devPerms);
                    // Each device becomes one RobotPerInfo. For example, functions
                    // "video,robotCloud" splits into two names, and the second one sets isEnable
                    // and shows the entry. A null or empty functions value leaves isEnable at its
                    // default.
                    for (int i = 0; i < devPermsElements.size(); i++) {
                        RobotPerInfo mRobotPerInfo = new RobotPerInfo();
                        mRobotPerInfo.deviceId = devPermsElements.get(i).deviceId;
                        GetFamilyMember.ResponseData.DevPermsElement element = devPermsElements.get(i);
                        if (element.functions != null && element.functions.length() > 0) {
                            String[] func = element.functions.split(",");
                            for (String s : func) {
                                if (s.equals("robotCloud") || s.equals("babyMonitorCloud")) {
                                    mRobotPerInfo.isEnable = true;
                                    cloud_Albums.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        mRobotPerInfoList.add(mRobotPerInfo);
                    }
                }
            }
        });
    }


    /**
     * Same handling as getTimelineList; the only difference is the third request argument, 4 here
     * and 35 there.
     */
    void getTimelineList2(long babyId, String date, String barthDay) {
        RecordModuleProxy.getInstance().getTimeline(8, babyId, 4, date, new NewHandler(getActivity()) {
            @Override
            public void handleBusiness(Message msg) {
                // Releases the pull-to-refresh indicator and the progress dialog for every reply,
                // success or not.
                mPullRefreshListView.onRefreshComplete();
                dissmissProgressDialog();
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    recedeList = (List<RecodeListInfo>) msg.obj;

                    // An empty page still runs the display logic below, so with isRefresh set it
                    // empties the list and shows the no-data layout.
                    if (recedeList.size() == 0) {
                        toast("没有更多数据了");
                    }

                    // Refresh replaces, paging appends. For example, with 3 days shown, a pull-up
                    // that returns 2 days leaves 5 rows, and loadMoreTime becomes the date of the
                    // fifth.
                    if (isRefresh) {
                        recedeList2.clear();
                    }
                    recedeList2.addAll(recedeList);

                    if (recedeList2.size() > 0 && recedeList2 != null) {
                        loadMoreTime = recedeList2.get(recedeList2.size() - 1).date;
                    }


                    // After a successful reply the load_success and ll2 layouts are visible. An
                    // empty accumulated list then swaps the list view for nodata_ly.
                    ll2.setVisibility(View.VISIBLE);
                    loadfail.setVisibility(View.GONE);
                    load_success.setVisibility(View.VISIBLE);

                    if (recedeList2.size() == 0) {
                        mPullRefreshListView.setVisibility(View.GONE);
                        nodata_ly.setVisibility(View.VISIBLE);
                    } else {
                        mPullRefreshListView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                        nodata_ly.setVisibility(View.GONE);
                    }
                } else {
                    // Failure leaves only loadfail visible; tapping it calls onClick, which
                    // retries the first page.
                    loadfail.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.GONE);
                    load_success.setVisibility(View.GONE);
                    nodata_ly.setVisibility(View.GONE);
                    mPullRefreshListView.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * First pages pass Utils.getTomorrow() as the date and pull-ups pass loadMoreTime. Pull
     * gestures, baby switching, retry, returns from other screens and finished imports all reload
     * through here.
     */
    void getTimelineList(long babyId, String date, String barthDay) {
        RecordModuleProxy.getInstance().getTimeline(8, babyId, 35, date, new NewHandler(getActivity()) {
            @Override
            public void handleBusiness(Message msg) {
                mPullRefreshListView.onRefreshComplete();
                dissmissProgressDialog();
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    recedeList = (List<RecodeListInfo>) msg.obj;

                    if (recedeList.size() == 0) {
                        toast("没有更多数据了");
                    }

                    if (isRefresh) {
                        recedeList2.clear();
                    }
                    recedeList2.addAll(recedeList);

                    if (recedeList2.size() > 0 && recedeList2 != null) {
                        loadMoreTime = recedeList2.get(recedeList2.size() - 1).date;
                    }


                    ll2.setVisibility(View.VISIBLE);
                    loadfail.setVisibility(View.GONE);
                    load_success.setVisibility(View.VISIBLE);

                    if (recedeList2.size() == 0) {
                        mPullRefreshListView.setVisibility(View.GONE);
                        nodata_ly.setVisibility(View.VISIBLE);
                    } else {
                        mPullRefreshListView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                        nodata_ly.setVisibility(View.GONE);
                    }
                } else {
                    loadfail.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.GONE);
                    load_success.setVisibility(View.GONE);
                    nodata_ly.setVisibility(View.GONE);
                    mPullRefreshListView.setVisibility(View.GONE);
                }
            }
        });
    }

    void initView(View view) {
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        name = (TextView) view.findViewById(R.id.name);
        birthday = (TextView) view.findViewById(R.id.birthday);
        more_img = (ImageView) view.findViewById(R.id.more_img);
        rl_baby_name = (RelativeLayout) view.findViewById(R.id.rl_baby_name);
        add_img = (ImageView) view.findViewById(R.id.add_img);
        cloud_Albums = (TextView) view.findViewById(R.id.cloud_Albums);
        load_success = (RelativeLayout) view.findViewById(R.id.load_success);
        loadfail = (RelativeLayout) view.findViewById(R.id.loadfail);
        nodata_ly = (RelativeLayout) view.findViewById(R.id.nodata_ly);
        upload_progress = (LinearLayout) view.findViewById(R.id.upload_progress);
        upload_progressBar = (ProgressBar) view.findViewById(R.id.upload_progressBar);
        // recrodFragment already refers to this instance, because onCreate ran first, so this
        // resets this fragment's own bar.
        recrodFragment.upload_progressBar.setProgress(0);
        uploading_tv = (TextView) view.findViewById(R.id.uploading_tv);
        upload_thumb = (ImageView) view.findViewById(R.id.upload_thumb);
        upload_cancle = (TextView) view.findViewById(R.id.upload_cancle);
        continue_upload = (TextView) view.findViewById(R.id.upload_continue);
        ll2 = (LinearLayout) view.findViewById(R.id.ll2);
    }

    private LinearLayout ll2;

    /**
     * The dialog options descalbum and cloudalbum get this same listener later, in showDialog.
     */
    void initListener() {

        cloud_Albums.setOnClickListener(this);
        rl_baby_name.setOnClickListener(this);
        add_img.setOnClickListener(this);
        loadfail.setOnClickListener(this);
        upload_cancle.setOnClickListener(this);
        continue_upload.setOnClickListener(this);

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        // Pull-down sets isRefresh so the first page replaces the rows; pull-up clears it and
        // requests the page that follows loadMoreTime.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                getTimelineList(current_babyId, Utils.getTomorrow(), birthDay);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                getTimelineList(current_babyId, loadMoreTime, birthDay);
            }
        });
    }

    /**
     * Creates every list the network callbacks write to. mRobotPerInfoList and devPermsElements
     * must exist before getFamilyMember, which clears them, and recedeList2 must exist before
     * onResume clears it.
     */
    void initData() {
        mRobotPerInfoList = new ArrayList<>();
        devPermsElements = new ArrayList<>();
        // Stored selection flag starts at 1 and is changed to 0 or 1 by the baby picker.
        Utils.savaIntData(getActivity(), "ismainbaby", 1);
        picPaths = new ArrayList<>();
        recedeList = new ArrayList<>();
        recedeList2 = new ArrayList<>();
        otherBabyInfos = new ArrayList<>();
        robotList = new ArrayList<>();
        loadfail.setVisibility(View.GONE);
        nodata_ly.setVisibility(View.GONE);
        myBaby = new BabyInfo();

        // The adapter receives the recedeList2 reference itself, so later in-place changes appear
        // after notifyDataSetChanged.
        adapter = new RecodeAdapter(getActivity(), recedeList2);
        mPullRefreshListView.setAdapter(adapter);

    }

    /**
     * Any non-null event triggers a baby-list check. Only an empty or null list acts, by leaving
     * for NoBabyActivity; failures and non-empty lists change nothing here.
     */
    @Override
    public void onEvent(MyEvent eventData) {
        if (eventData != null) {
            BabyModuleProxy.getInstance().getBabyList(new BaseHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        List<BabyInfo> babyInfos = (List<BabyInfo>) msg.obj;

                        if (babyInfos == null || babyInfos.size() == 0) {
                            startActivity(new Intent(getActivity(), NoBabyActivity.class));
                            getActivity().finish();
                        }
                    }
                }
            });

        }
    }


    BabyInfo myBaby;

    /**
     * The cast requires the host to be MainActivity. Its three tab buttons stay disabled while
     * this dialog is open, and the dismiss listener turns them back on however the dialog closes.
     */
    private void showDialog() {
        ((MainActivity) getActivity()).mineTabRadioButton.setEnabled(false);
        ((MainActivity) getActivity()).timeTabRadioButton.setEnabled(false);
        ((MainActivity) getActivity()).accompanyTabRadioButton.setEnabled(false);


        // Both options inside the dialog go to onClick, which starts the matching screen and
        // dismisses dialog2.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.morerecordactivity, null);
        view.findViewById(R.id.descalbum).setOnClickListener(this);
        view.findViewById(R.id.cloudalbum).setOnClickListener(this);
        dialog2 = new Dialog(getActivity(), R.style.custom_dialog);
        dialog2.setContentView(view);
        dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((MainActivity) getActivity()).mineTabRadioButton.setEnabled(true);
                ((MainActivity) getActivity()).timeTabRadioButton.setEnabled(true);
                ((MainActivity) getActivity()).accompanyTabRadioButton.setEnabled(true);
            }
        });
        Window window = dialog2.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER_VERTICAL);
        // Zero offsets keep the vertically centered dialog exactly at its gravity position.
        wl.x = 0;
        wl.y = 0;

        window.setAttributes(wl);
        dialog2.show();
    }

    /**
     * Kept as a field so onClick can dismiss it after an option is chosen.
     */
    public Dialog dialog2;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Retry from the failure layout hides it right away and reloads the first page behind
            // a progress dialog.
            case R.id.loadfail:
                loadfail.setVisibility(View.GONE);
                showProgressDialog(R.layout.common_progressdialog_layout);
                getTimelineList(current_babyId, Utils.getTomorrow(), birthDay);
                break;
            // CloudAlbumsActivity returns through request code 9, which reloads the timeline when
            // data comes back.
            case R.id.cloud_Albums:
                Intent intent2 = new Intent(getActivity(), CloudAlbumsActivity.class).
                        putExtra("babyId", current_babyId).putExtra("current_babyId", current_babyId).
                        putExtra("currentRoleId", currentRoleId).putExtra("isMainBaby", isMainBaby);
                startActivityForResult(intent2, 9);
                break;
            // The picker opens asynchronously, so the arrow reflects the previous dialog's state;
            // the dismiss listener set in pop_select_baby turns it back down.
            case R.id.rl_baby_name:
                getBabyListF();
                if (dialog != null && dialog.isShowing()) {
                    more_img.setImageResource(R.mipmap.icon_arrow_up);
                } else {
                    more_img.setImageResource(R.mipmap.icon_arrow_down);
                }
                break;
            case R.id.add_img:
                // With count at 0, the first state 3 broadcast of the next batch clears old
                // failures.
                count = 0;
                showDialog();
                break;
            // Request code 1 is not 9 or 1009, so its result goes to the upload branch of
            // onActivityResult, which reads "size" and "totalSize".
            case R.id.descalbum:
                Intent intent = new Intent(getActivity(), PhotoWallActivity.class).
                        putExtra("babyId", current_babyId);
                startActivityForResult(intent, 1);
                dialog2.dismiss();
                break;
            // Request code 9 makes onActivityResult reload the first page when data comes back.
            case R.id.cloudalbum:
                Intent intent1 = new Intent(getActivity(), AddCloundActivity.class).
                        putExtra("babyId", current_babyId);
                startActivityForResult(intent1, 9);
                dialog2.dismiss();
                break;
            // Cancel gives up on the failed files and unlocks the add button and baby picker that
            // onActivityResult dimmed.
            case R.id.upload_cancle:
                upload_progress.setVisibility(View.GONE);
                count = 0;
                totalCount = 0;
                failedUpload.clear();


                add_img.setAlpha(1.0f);
                add_img.setEnabled(true);

                rl_baby_name.setAlpha(1.0f);
                rl_baby_name.setEnabled(true);
                break;
            // Retry sends only the failed files. The label starts at "1" of the failed count, and
            // the bar's maximum becomes the sum of their file sizes in bytes; for example, files
            // of 300 and 700 bytes give a maximum of 1000.
            case R.id.upload_continue:
                count =0;
                totalCount = failedUpload.size();
                recrodFragment.uploading_tv.setText("上传中..." + "1" + "/" + totalCount);
                // Upload records held by UploadManager are cleared before the retried files are
                // queued again.
                UploadManager.getInstance(getActivity()).clearUploadInfos();
                showProgressDialog(R.layout.common_progressdialog_layout);
                int len = 0;
                for (final UploadEntity info : failedUpload) {
                    len += new File(info.filePath).length();
                }
                upload_progressBar.setMax(len);
                // Each file asks for its own upload token. On failure the file is still passed to
                // startUpload, with a null URL.
                for (final UploadEntity info : failedUpload) {
                    BabyModuleProxy.getInstance().getUploadToken( new NewHandler(getActivity()) {
                        @Override
                        public void handleBusiness(Message msg) {
                            if(msg.what == HandleMessageCode.HMC_SUCCESS) {
                                UploadInfo uploadInfo = (UploadInfo) msg.obj;
                                UploadManager.getInstance(getActivity()).startUpload(uploadInfo.uploadUrl, info.filePath,info.duration,info.width,info.height,"",info.creatTime);
                            } else {
                                UploadManager.getInstance(getActivity()).startUpload(null, info.filePath,info.duration,info.width,info.height,"",info.creatTime);
                            }
                        }
                    });
                }
                // Closed as soon as the requests are sent; the token replies arrive later.
                dissmissProgressDialog();
                break;
        }
    }



    /**
     * Shows the baby picker anchored to the bottom of the screen. group_data splits the list into
     * "admin" babies and the others, and both groups are expanded and cannot be collapsed.
     */
    private void pop_select_baby(List<BabyInfo> babyInfos) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_baby_list, null);
        ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.pop_baby_list);

        //去除ExpandableListView默认箭头
        listView.setGroupIndicator(null);
        List<List<BabyInfo>> groupBabys = group_data(babyInfos);

        final BabyAdapter babyAdapter = new BabyAdapter(getActivity(), groupBabys);

        listView.setAdapter(babyAdapter);
        //去除ExpandableListView默认分割线
        listView.setDivider(null);
        //展开所有item
        for (int i = 0; i < groupBabys.size(); i++) {
            listView.expandGroup(i);
        }

        // Returning true consumes group clicks, so the expanded groups stay open.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //点击分组内容事件禁止
                return true;
            }
        });

        // Picking a baby switches every piece of selection state and reloads its timeline,
        // replacing the old rows.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                BabyInfo babyInfo = (BabyInfo) babyAdapter.getChild(groupPosition, childPosition);
                current_babyId = babyInfo.getBabyId();
                currentRoleId = babyInfo.getRoleId();


                // Admin babies get the cloud entry from their robot list; others get it from
                // device permissions. The stored "ismainbaby" flag records which case applies.
                if ("admin".equals(babyInfo.getFunctions())) {
                    getRobotList(current_babyId, babyInfo.roleId);
                    Utils.savaIntData(getActivity(), "ismainbaby", 1);
                    isMainBaby = true;
                } else {
                    Utils.savaIntData(getActivity(), "ismainbaby", 0);
                    getFamilyMember(current_babyId, currentRoleId);
                    isMainBaby = false;
                }


                birthDay = babyInfo.getBirthday();
                // BabyAdapter reads current_babyId while drawing, so this refresh moves the
                // selection mark to the new baby.
                babyAdapter.notifyDataSetChanged();
                dialog.dismiss();
                name.setText(babyInfo.getName());
                birthday.setText(Utils.brithdaytime(birthDay, Utils.getToday()));
                // Forces replacement so rows of the previous baby are not kept in front of the new
                // ones.
                isRefresh = true;
                getTimelineList(babyInfo.getBabyId(), Utils.getTomorrow(), birthDay);

                return true;
            }
        });

        // Stored in a field so the name-header click can check whether a picker is showing.
        dialog = new Dialog(getActivity(), R.style.custom_dialog);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                more_img.setImageResource(R.mipmap.icon_arrow_down);
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Full width and wrap height, placed at the bottom left, 10 pixels above the bottom edge
        // because of the BOTTOM gravity.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);

        wl.x = 0;
        wl.y = 10;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        dialog.show();
    }

    /**
     * Group 0 holds "admin" babies and group 1 the rest, an order that BabyAdapter's headers rely
     * on. For example, [A admin, B, C] becomes [[A], [B, C]]. A null input returns an empty outer
     * list, so the picker has no groups.
     */
    private List<List<BabyInfo>> group_data(List<BabyInfo> babyInfos) {
        List<List<BabyInfo>> groupBabys = new ArrayList<>();
        List<BabyInfo> myBabys = new ArrayList<>();
        List<BabyInfo> otherBabys = new ArrayList<>();
        if (babyInfos != null) {
            for (BabyInfo babyInfo : babyInfos) {
                if ("admin".equals(babyInfo.getFunctions())) {
                    myBabys.add(babyInfo);
                } else {
                    otherBabys.add(babyInfo);
                }
            }
            groupBabys.add(myBabys);
            groupBabys.add(otherBabys);
        }
        return groupBabys;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, including cancelled screens that return none.
        if (data != null) {
            // Code 9 comes from the cloud album screens and the detail screens; the rows are
            // emptied and the first page is requested again.
            if(requestCode==9) {
                recedeList2.clear();
                getTimelineList(current_babyId, Utils.getTomorrow(), birthDay);
            }else if(requestCode==1009){
                getBabyList();
            } else {
                // Any other code is an upload start: "size" is the file count and "totalSize" the
                // byte total. A size of 0 or a detached fragment shows nothing.
                int tc = 0;
                tc = data.getIntExtra("size", 0);
                if (tc != 0 && isAdded()) {

                    upload_progress.setVisibility(View.VISIBLE);
                    int max = data.getIntExtra("totalSize", 0);
                    Log.d("TEST", "totalSize=" + max);
                    // Progress restarts from 0 bytes. For example, size 3 and totalSize 5,000,000
                    // give a bar with maximum 5,000,000 and a label out of 3.
                    current = 0;
                    totalCount = tc;
                    upload_progressBar.setMax(max);
                    upload_progressBar.setProgress(0);

                    // The add button and baby picker stay dimmed and disabled until the batch ends
                    // without failures or the user cancels.
                    add_img.setAlpha(0.5f);
                    add_img.setEnabled(false);

                    rl_baby_name.setAlpha(0.5f);
                    rl_baby_name.setEnabled(false);
                    recrodFragment.uploading_tv.setText("上传中..." + count + "/" + totalCount);
                }
            }
        }
    }

    private ArrayList<String> picPaths;

    /**
     * Draws one day per row from the list it shares with the fragment. Each row shows up to three
     * tiles and a see-more link, depending on how many items the day has.
     */
    public class RecodeAdapter extends BaseAdapter {
        public Context mContext;

        List<RecodedInfo> recodedInfo;

        private List<RecodeListInfo> recedeList;

        public RecodeAdapter(Context mContext, List<RecodeListInfo> recedeList) {
            this.mContext = mContext;
            this.recedeList = recedeList;
        }

        @Override
        public int getCount() {
            return recedeList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return recedeList.get(position);
        }


        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Row views are reused through ViewHolder tags, so every branch below sets the
            // visibility of all four tiles again.
            final RecodeListInfo recodeListInfo = recedeList.get(position);

            final ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.recodeadapter, null);
                viewHolder.month = (TextView) view.findViewById(R.id.month);
                viewHolder.day = (TextView) view.findViewById(R.id.day);
                viewHolder.year = (TextView) view.findViewById(R.id.year);
                viewHolder.baby_old = (TextView) view.findViewById(R.id.baby_old);
                viewHolder.see_more = (TextView) view.findViewById(R.id.see_more);
                viewHolder.rl_1 = (RelativeLayout) view.findViewById(R.id.rl_1);
                viewHolder.rl_2 = (RelativeLayout) view.findViewById(R.id.rl_2);
                viewHolder.rl_3 = (RelativeLayout) view.findViewById(R.id.rl_3);
                viewHolder.rl_4 = (RelativeLayout) view.findViewById(R.id.rl_4);
                viewHolder.img_1 = (ImageView) view.findViewById(R.id.img_1);
                viewHolder.img_2 = (ImageView) view.findViewById(R.id.img_2);
                viewHolder.img_3 = (ImageView) view.findViewById(R.id.img_3);
                viewHolder.img_4 = (ImageView) view.findViewById(R.id.img_4);
                viewHolder.text_1 = (TextView) view.findViewById(R.id.text_1);
                viewHolder.text_2 = (TextView) view.findViewById(R.id.text_2);
                viewHolder.text_3 = (TextView) view.findViewById(R.id.text_3);
                viewHolder.text_4 = (TextView) view.findViewById(R.id.text_4);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The date string needs at least eight characters: characters 0 to 4 are the year, 4
            // to 6 the month and 6 to 8 the day.
            viewHolder.day.setText(recodeListInfo.date.substring(6, 8));
            viewHolder.month.setText("/" + recodeListInfo.date.substring(4, 6));
            viewHolder.year.setText(recodeListInfo.date.substring(0, 4));
            // Age is measured from the baby's birthday to this row's date, not to today.
            viewHolder.baby_old.setText("宝宝" + Utils.brithdaytime(birthDay, recodeListInfo.date));


            // One item uses the large rl_1 tile at two thirds of the screen width in a 16:9 ratio.
            // On a 1080-pixel-wide screen that is 720 by 405.
            if (recodeListInfo.recodedInfo.size() == 1) {
                viewHolder.see_more.setVisibility(View.GONE);
                viewHolder.rl_1.setVisibility(View.VISIBLE);
                viewHolder.rl_2.setVisibility(View.GONE);
                viewHolder.rl_3.setVisibility(View.GONE);
                viewHolder.rl_4.setVisibility(View.INVISIBLE);
                // Type 0 hides the time label on the tile; any other type shows it.
                if (recodeListInfo.recodedInfo.get(0).type == 0) {
                    viewHolder.text_1.setVisibility(View.GONE);
                } else {
                    viewHolder.text_1.setVisibility(View.VISIBLE);
                }
                ViewGroup.LayoutParams lp = viewHolder.img_1.getLayoutParams();
                lp.width = Utils.screenWidth(mContext) * 2 / 3;
                lp.height = lp.width * 9 / 16;
                viewHolder.img_1.setLayoutParams(lp);
                ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(0).thumbUrl, viewHolder.img_1);
                viewHolder.text_1.setText(Utils.getHHMMSS(recodeListInfo.recodedInfo.get(0).createTime));

            } else if (recodeListInfo.recodedInfo.size() == 2) {
                viewHolder.see_more.setVisibility(View.GONE);
                viewHolder.rl_1.setVisibility(View.GONE);
                viewHolder.rl_2.setVisibility(View.VISIBLE);
                viewHolder.rl_3.setVisibility(View.VISIBLE);
                viewHolder.rl_4.setVisibility(View.INVISIBLE);
                // Two items use rl_2 and rl_3 at a third of the width. On 1080 pixels that is 360
                // by 202, since 360*9/16 = 202.5 and integer division drops the fraction. rl_4 is
                // INVISIBLE, so it still takes its space.
                ViewGroup.LayoutParams lp = viewHolder.img_2.getLayoutParams();
                lp.width = Utils.screenWidth(mContext) / 3;
                lp.height = lp.width * 9 / 16;
                viewHolder.img_2.setLayoutParams(lp);


                ViewGroup.LayoutParams lp1 = viewHolder.img_3.getLayoutParams();
                lp1.width = Utils.screenWidth(mContext) / 3;
                lp1.height = lp1.width * 9 / 16;
                viewHolder.img_3.setLayoutParams(lp1);


                if (recodeListInfo.recodedInfo.get(0).type == 0) {
                    viewHolder.text_2.setVisibility(View.GONE);
                    ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(0).thumbUrl, viewHolder.img_2);
                } else {
                    viewHolder.text_2.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(0).thumbUrl, viewHolder.img_2);
                }

                if (recodeListInfo.recodedInfo.get(1).type == 0) {
                    viewHolder.text_3.setVisibility(View.GONE);
                    ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(1).thumbUrl, viewHolder.img_3);
                } else {
                    viewHolder.text_3.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(1).thumbUrl, viewHolder.img_3);
                }


                viewHolder.text_2.setText(Utils.getHHMMSS(recodeListInfo.recodedInfo.get(0).createTime));
                viewHolder.text_3.setText(Utils.getHHMMSS(recodeListInfo.recodedInfo.get(1).createTime));
            } else if (recodeListInfo.recodedInfo.size() == 3) {
                ViewGroup.LayoutParams lp = viewHolder.img_2.getLayoutParams();
                lp.width = Utils.screenWidth(mContext) / 3;
                lp.height = lp.width * 9 / 16;
                viewHolder.img_2.setLayoutParams(lp);


                ViewGroup.LayoutParams lp1 = viewHolder.img_3.getLayoutParams();
                lp1.width = Utils.screenWidth(mContext) / 3;
                lp1.height = lp1.width * 9 / 16;
                viewHolder.img_3.setLayoutParams(lp1);


                ViewGroup.LayoutParams lp2 = viewHolder.img_4.getLayoutParams();
                lp2.width = Utils.screenWidth(mContext) / 3;
                lp2.height = lp2.width * 9 / 16;
                viewHolder.img_4.setLayoutParams(lp2);

                if (recodeListInfo.recodedInfo.get(0).type == 0) {
                    viewHolder.text_2.setVisibility(View.GONE);
                    ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(0).thumbUrl, viewHolder.img_2);
                } else {
                    viewHolder.text_2.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(0).thumbUrl, viewHolder.img_2);
                }

                if (recodeListInfo.recodedInfo.get(1).type == 0) {
                    viewHolder.text_3.setVisibility(View.GONE);
                    ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(1).thumbUrl, viewHolder.img_3);
                } else {
                    viewHolder.text_3.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(1).thumbUrl, viewHolder.img_3);
                }


                if (recodeListInfo.recodedInfo.get(2).type == 0) {
                    viewHolder.text_4.setVisibility(View.GONE);
                    ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(2).thumbUrl, viewHolder.img_4);
                } else {
                    viewHolder.text_4.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(2).thumbUrl, viewHolder.img_4);
                }


                viewHolder.see_more.setVisibility(View.GONE);
                viewHolder.rl_1.setVisibility(View.GONE);
                viewHolder.rl_2.setVisibility(View.VISIBLE);
                viewHolder.rl_3.setVisibility(View.VISIBLE);
                viewHolder.rl_4.setVisibility(View.VISIBLE);


                viewHolder.text_2.setText(Utils.getHHMMSS(recodeListInfo.recodedInfo.get(0).createTime));
                viewHolder.text_3.setText(Utils.getHHMMSS(recodeListInfo.recodedInfo.get(1).createTime));
                viewHolder.text_4.setText(Utils.getHHMMSS(recodeListInfo.recodedInfo.get(2).createTime));

            } else {

                // Every other size goes through this branch, which reads the first three entries,
                // so the day needs at least three items. Items beyond the third are reached
                // through see_more.
                ViewGroup.LayoutParams lp = viewHolder.img_2.getLayoutParams();
                lp.width = Utils.screenWidth(mContext) / 3;
                lp.height = lp.width * 9 / 16;
                viewHolder.img_2.setLayoutParams(lp);


                ViewGroup.LayoutParams lp1 = viewHolder.img_3.getLayoutParams();
                lp1.width = Utils.screenWidth(mContext) / 3;
                lp1.height = lp1.width * 9 / 16;
                viewHolder.img_3.setLayoutParams(lp1);


                ViewGroup.LayoutParams lp2 = viewHolder.img_4.getLayoutParams();
                lp2.width = Utils.screenWidth(mContext) / 3;
                lp2.height = lp2.width * 9 / 16;
                viewHolder.img_4.setLayoutParams(lp2);

                if (recodeListInfo.recodedInfo.get(0).type == 0) {
                    viewHolder.text_2.setVisibility(View.GONE);
                    ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(0).thumbUrl, viewHolder.img_2);
                } else {
                    viewHolder.text_2.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(0).thumbUrl, viewHolder.img_2);
                }

                if (recodeListInfo.recodedInfo.get(1).type == 0) {
                    viewHolder.text_3.setVisibility(View.GONE);
                    ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(1).thumbUrl, viewHolder.img_3);
                } else {
                    viewHolder.text_3.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(1).thumbUrl, viewHolder.img_3);
                }


                if (recodeListInfo.recodedInfo.get(2).type == 0) {
                    viewHolder.text_4.setVisibility(View.GONE);
                    ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(2).thumbUrl, viewHolder.img_4);
                } else {
                    viewHolder.text_4.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.display(mContext, recodeListInfo.recodedInfo.get(2).thumbUrl, viewHolder.img_4);
                }


                viewHolder.see_more.setVisibility(View.VISIBLE);
                viewHolder.rl_1.setVisibility(View.GONE);
                viewHolder.rl_2.setVisibility(View.VISIBLE);
                viewHolder.rl_3.setVisibility(View.VISIBLE);
                viewHolder.rl_4.setVisibility(View.VISIBLE);
                viewHolder.text_2.setText(Utils.getHHMMSS(recodeListInfo.recodedInfo.get(0).createTime));
                viewHolder.text_3.setText(Utils.getHHMMSS(recodeListInfo.recodedInfo.get(1).createTime));
                viewHolder.text_4.setText(Utils.getHHMMSS(recodeListInfo.recodedInfo.get(2).createTime));
            }


            // Listeners are set again on every bind, so a reused row opens the day it now shows.
            // The position extra indexes recodedInfo: rl_1 and rl_2 open item 0, rl_3 item 1 and
            // rl_4 item 2.
            viewHolder.rl_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) mContext).startActivityForResult(new Intent(mContext,
                            SeePicAndVideoActivity.class).
                            putExtra("list", recodeListInfo).putExtra("position", 0).
                            putExtra("babyId", current_babyId).putExtra("record", true), 9);

                }
            });

            viewHolder.rl_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) mContext).startActivityForResult(new Intent(mContext,
                            SeePicAndVideoActivity.class).
                            putExtra("list", recodeListInfo).putExtra("position", 0).
                            putExtra("babyId", current_babyId).putExtra("record", true), 9);
                }
            });

            viewHolder.rl_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) mContext).startActivityForResult(new Intent(mContext,
                            SeePicAndVideoActivity.class).
                            putExtra("list", recodeListInfo).putExtra("position", 1).
                            putExtra("babyId", current_babyId).putExtra("record", true), 9);

                }
            });

            viewHolder.rl_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) mContext).startActivityForResult(new Intent(mContext,
                            SeePicAndVideoActivity.class).
                            putExtra("list", recodeListInfo).putExtra("position", 2).
                            putExtra("babyId", current_babyId).putExtra("record", true), 9);

                }
            });


            // See-more passes the whole day and its date string to the detail list, with request
            // code 9.
            viewHolder.see_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) mContext).startActivityForResult(new Intent(mContext,
                            SeeMoreForRecordActivity.class).
                            putExtra("date", recodeListInfo.date).putExtra("list", recodeListInfo).
                            putExtra("babyId", current_babyId).putExtra("record", true), 9);

                }
            });

            return view;
        }


        class ViewHolder {
            private TextView month;
            private TextView day;
            private TextView year;
            private TextView baby_old;
            private TextView see_more;
            private RelativeLayout rl_1;
            private RelativeLayout rl_2;
            private RelativeLayout rl_3;
            private RelativeLayout rl_4;


            private ImageView img_1;
            private ImageView img_2;
            private ImageView img_3;
            private ImageView img_4;

            private TextView text_1;
            private TextView text_2;
            private TextView text_3;
            private TextView text_4;

        }

    }


    /**
     * Encodes a bitmap as PNG; the quality value 100 has no effect for PNG. A null bitmap gives
     * null instead of an empty array.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        byte[] bs = null;
        if (bm != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bs = baos.toByteArray();
        }
        return bs;
    }

    /**
     * Counts finished files in the current batch: import replies plus upload failures reported by
     * the receiver. The batch ends when it equals totalCount.
     */
    int importCount = 0;

    /**
     * Registers one uploaded file on the baby's timeline. Each reply counts toward importCount,
     * success reloads the first page, and failure keeps the entity for retry.
     */
    void importTimeline(int duration, int height, String coverBinaryBase64, int width, long babyId, int createDate, String csPath, final UploadEntity uploadEntity) {
        RecordModuleProxy.getInstance().importTimeline(duration, height, coverBinaryBase64, width,
                babyId, createDate, csPath, new BaseHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        importCount++;
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            Log.d("UPLOAD", "SUCCESS" + " arg1=" + msg.arg1 + "  arg2=" + msg.arg2);
                            // The dialog is closed right after the asynchronous reload is sent;
                            // the timeline callback closes it again when the reply arrives.
                            showProgressDialog(R.layout.common_progressdialog_layout);
                            getTimelineList(current_babyId, Utils.getTomorrow(), birthDay);
                            dissmissProgressDialog();
                        } else {
                            Log.d("UPLOAD", "Failed");
                            failedUpload.add(uploadEntity);
                        }


                        Log.d("UPLOAD", "count=" + importCount);
                        Log.d("UPLOAD", "totalCount=" + totalCount);
                        // Batch end. For example, with totalCount 3, one upload failure reported
                        // by the receiver and two successful imports, importCount reaches 3 and
                        // the label reports one failed file.
                        if (importCount == totalCount) {
                            importCount = 0;
                            count = 0;
                            current = 0;
                            Log.d("UPLOAD", "size=" + failedUpload.size());
                            // Failures keep the panel open with cancel and continue, and
                            // totalCount becomes the number of failed files. Without failures the
                            // panel is hidden and the controls are unlocked.
                            if (recrodFragment.failedUpload.size() > 0) {
                                totalCount = recrodFragment.failedUpload.size();
                                recrodFragment.uploading_tv.setText(recrodFragment.failedUpload.size() + "个文件上传失败");
                                recrodFragment.upload_cancle.setVisibility(View.VISIBLE);
                                recrodFragment.continue_upload.setVisibility(View.VISIBLE);
                            } else {
                                // The success toast needs an attached fragment for getContext.
                                if(isAdded()) {
                                    Toast.makeText(getContext(), "上传成功", Toast.LENGTH_SHORT).show();
                                }
                                recrodFragment.upload_progress.setVisibility(View.GONE);
                                totalCount = 0;
                                add_img.setAlpha(1.0f);
                                add_img.setEnabled(true);

                                rl_baby_name.setAlpha(1.0f);
                                rl_baby_name.setEnabled(true);
                            }
                        }
                    }
                });
    }

    /**
     * Static receiver for upload broadcasts. It reaches the fragment only through the static
     * recrodFragment field and shares the static counters count, totalCount and current with it.
     */
    public static class UploadBroadcastRevicer extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lechang.x.upload")) {
                // A missing "state" extra is treated as 3, the start of a file.
                int state = intent.getIntExtra("state", 3);
                switch (state) {
                    // A failed upload counts toward importCount like an import reply, so the batch
                    // can still end when some files never reach importTimeline.
                    case 0:
                        // 上传失败
                        Log.d("UPLOAD", "UPLOAD_FAILED");
                        UploadEntity failedInfo = (UploadEntity) intent.getSerializableExtra("data");
                        if (failedInfo != null && recrodFragment != null) {
                            Log.d("UPLOAD", "UPLOAD_FAILED  ADD");
                            recrodFragment.failedUpload.add(failedInfo);
                        }
                        if (recrodFragment != null) {
                            recrodFragment.importCount++;
                        }
                        // This end check only handles the failure case; a batch whose last outcome
                        // is a failed upload always has at least that entry to report.
                        if (recrodFragment != null && recrodFragment.importCount == totalCount) {
                            recrodFragment.importCount = 0;
                            count = 0;
                            current = 0;
                            Log.d("UPLOAD", "size=" + recrodFragment.failedUpload.size());
                            if (recrodFragment.failedUpload.size() > 0) {
                                totalCount = recrodFragment.failedUpload.size();
                                recrodFragment.uploading_tv.setText(recrodFragment.failedUpload.size() + "个文件上传失败");
                                recrodFragment.upload_cancle.setVisibility(View.VISIBLE);
                                recrodFragment.continue_upload.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    // An upload finished and is imported to the timeline. A non-empty duration
                    // marks a video, whose cover is a PNG thumbnail of the file; other files send
                    // the file's own bytes as the cover, with duration 0.
                    case 1:
                        // 上传成功，导入到时间轴
                        String cloudUrl = intent.getStringExtra("cloudUrl");
                        UploadEntity info = (UploadEntity) intent.getSerializableExtra("data");
                        Log.d("UPLOAD", "cloudUrl=" + cloudUrl);
                        if (!TextUtils.isEmpty(info.duration)) {
                            if (recrodFragment != null) {
                                // Missing height and width become 1080 and 720, and a missing
                                // creation time becomes the current time in seconds. Every field
                                // must hold a numeric string, because Integer.valueOf parses it.
                                if(TextUtils.isEmpty(info.height)){
                                    info.height="1080";
                                }
                                if(TextUtils.isEmpty(info.width)){
                                    info.width="720";
                                }
                                if(TextUtils.isEmpty(info.creatTime)){
                                    info.creatTime=String.valueOf(System.currentTimeMillis()/1000);
                                }
                                // The creation time is kept in seconds; it is multiplied by 1000L
                                // only to turn it into milliseconds for the log.
                                Log.d("UPLOAD","video createTime="+DateUtils.secondToDateTime(Integer.valueOf(info.creatTime)*1000L));
                                recrodFragment.importTimeline(Integer.valueOf(info.duration), Integer.valueOf(info.height), Base64.encode(Bitmap2Bytes(Utils.getVideoThumbnail(info.filePath))), Integer.valueOf(info.width),
                                        recrodFragment.current_babyId,  Integer.valueOf(info.creatTime), cloudUrl,info);

                            }
                        } else {
                            if (recrodFragment != null) {
                                if(TextUtils.isEmpty(info.height)){
                                    info.height="1080";
                                }
                                if(TextUtils.isEmpty(info.width)){
                                    info.width="720";
                                }
                                if(TextUtils.isEmpty(info.creatTime)){
                                    info.creatTime=String.valueOf(System.currentTimeMillis()/1000);
                                }
                                Log.d("UPLOAD","img createTime="+DateUtils.secondToDateTime(Integer.valueOf(info.creatTime)*1000L));
                                recrodFragment.importTimeline(0, Integer.valueOf(info.height), Base64.encode(Utils.getBytes(info.filePath)), Integer.valueOf(info.width),
                                        recrodFragment.current_babyId, Integer.valueOf(info.creatTime), cloudUrl,info);
                            }
                        }


                        break;
                    case 2:
                        // 上传进度
                        intent.getIntExtra("progress", 0);
                        // The "current" extra is added to the running total instead of replacing
                        // it. For example, deltas of 200 and 300 bytes move the bar to 500.
                        long cu = intent.getLongExtra("current", 0);
                        if (cu != 0) {
                            current += cu;
                        }
                        Log.d("TEST", "current=" + current);
                        recrodFragment.upload_progressBar.setProgress(current);
                        break;
                    case 3:
                        // 开始上传一个文件
                        if (count == 0 && recrodFragment != null) {
                            recrodFragment.failedUpload.clear();
                        }
                        // Each start advances the "uploading count/total" label. For example, the
                        // third start with totalCount 3 shows 3/3.
                        count++;
                        // Retry controls stay hidden while files are still starting.
                        if (recrodFragment.upload_cancle != null) {
                            recrodFragment.upload_cancle.setVisibility(View.GONE);
                        }

                        if (recrodFragment.continue_upload != null) {
                            recrodFragment.continue_upload.setVisibility(View.GONE);
                        }
                        if (recrodFragment.uploading_tv != null) {
                            recrodFragment.uploading_tv.setText("上传中..." + count + "/" + totalCount);
                        }
                        UploadEntity uploadEntity = (UploadEntity) intent.getSerializableExtra
                                ("data");
                        // Videos get their panel thumbnail through Glide and images through
                        // Universal Image Loader, both read from the local file path.
                        if (!TextUtils.isEmpty(uploadEntity.duration)) {
                            Glide.with(LCRobotPhoneApplication.getApplication()).load("file://" + uploadEntity.filePath).into(recrodFragment.upload_thumb);
                        } else {
                            ImageLoader.getInstance().displayImage("file://" + uploadEntity.filePath, recrodFragment.upload_thumb);
                        }

                        break;
                    // State 4 only logs the current count.
                    case 4:
                        Log.d("app", count + "=======");
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Adapter for the baby picker. Group 0 is titled "my babies" and group 1 "followed babies",
     * and a group's header is hidden when it has no babies.
     */
    private class BabyAdapter extends BaseExpandableListAdapter {

        private Context mContext;
        private List<List<BabyInfo>> mGroupBabys;

        public BabyAdapter(Context context, List<List<BabyInfo>> groupBabys) {
            mContext = context;
            mGroupBabys = groupBabys;
        }

        @Override
        public int getGroupCount() {
            return mGroupBabys.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mGroupBabys.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mGroupBabys.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mGroupBabys.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds returns false, so ids are not kept across
            // data changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder groupHolder;
            if (convertView == null) {
                groupHolder = new GroupHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_baby_list_item_tag, null);
                groupHolder.tag_name = (TextView) convertView.findViewById(R.id.family_baby_admin_tag_name);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }

            if (groupPosition == 0) {
                groupHolder.tag_name.setText("我的宝宝");
            } else {
                groupHolder.tag_name.setText("关注的宝宝");
            }


            if (mGroupBabys.get(groupPosition) == null || mGroupBabys.get(groupPosition).size() == 0) {
                groupHolder.tag_name.setVisibility(View.GONE);
            } else {
                groupHolder.tag_name.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHoler childHoler;
            if (convertView == null) {
                childHoler = new ChildHoler();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_baby_list_item, null);
                childHoler.family_baby_arraw = (ImageView) convertView.findViewById(R.id.family_baby_admin_select);
                childHoler.family_baby_icon = (ImageView) convertView.findViewById(R.id.family_baby_admin_icon);
                childHoler.family_baby_name = (TextView) convertView.findViewById(R.id.family_baby_admin_name);
                convertView.setTag(childHoler);
            } else {
                childHoler = (ChildHoler) convertView.getTag();
            }
            BabyInfo babyInfo = mGroupBabys.get(groupPosition).get(childPosition);
            childHoler.family_baby_name.setText(babyInfo.getName());
            ImageLoaderUtils.display_circle(mContext, babyInfo.getHeadPic(), childHoler.family_baby_icon);
            // current_babyId is read at draw time, so the mark follows the selection after
            // notifyDataSetChanged.
            if (current_babyId == babyInfo.getBabyId()) {
                childHoler.family_baby_arraw.setVisibility(View.VISIBLE);
            } else {
                childHoler.family_baby_arraw.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * Children must be selectable for the OnChildClickListener in pop_select_baby to receive
         * taps.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class GroupHolder {
            TextView tag_name;
        }

        class ChildHoler {
            ImageView family_baby_icon;
            TextView family_baby_name;
            ImageView family_baby_arraw;

        }
    }

}
