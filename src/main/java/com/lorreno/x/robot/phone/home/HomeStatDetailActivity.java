/*
 * Shows one baby's grouped statistics and lets the user push a listed item to a device. The list
 * is loaded by posting a named action with the baby id and types to detailStore; its listener
 * either fills the adapter or shows a tap-to-retry panel. A push starts in onPush, which maps the
 * item's source to a resource type and posts get_device_list to pushDevicesStore. Listeners on
 * that store then react to how many devices exist, to the push result and, when the robot is busy,
 * to a forced push confirmed in a dialog. A loading indicator is shown before most posts and
 * dismissed at the start of each store listener.
 */
package com.lorreno.x.robot.phone.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.controller.store.Store;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.ResInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.FunStatGroupInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.FunStatInfo;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.LCAlertDialog;
import com.lorreno.x.robot.phone.rear.album.ad.NoDeviceActivity;
import com.lorreno.x.robot.phone.rear.device.PushDevicesStore;
import com.lorreno.x.robot.phone.rear.device.SelectPushDeviceDialogFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HomeStatDetailActivity extends BaseFragmentActivity implements View.OnClickListener, StatDetailItemOnClickListener {
    /**
     * Keys for the extras read in handerIntent: the baby id must be put as a long, and the name
     * and types as strings.
     */
    public static final String ACTIVITY_KEY_BABY_ID = "baby_id";
    public static final String ACTIVITY_KEY_BABY_NAME = "baby_name";
    public static final String ACTIVITY_KEY_STAT_TYPES = "types";

    /**
     * Loads the statistics list; its one listener reacts only to the day-info action.
     */
    private Store detailStore;

    /**
     * Drives device pushes and holds the device list, resource title and current device position
     * that the dialogs below read back.
     */
    private PushDevicesStore pushDevicesStore;

    private StatDetailAdapter statDetailAdapter;

    private ListView listView;

    private long babyId;
    private String babyName;
    private String types;
    private RelativeLayout rlLoadFail;
    /**
     * Holds the last successful load result and is replaced on each successful response.
     */
    ArrayList<FunStatGroupInfo> funStatGroupInfos;

    /**
     * Kept in a field so the item callback can dismiss the same dialog it was set on.
     */
    private SelectPushDeviceDialogFragment mSelectPushDeviceDialogFragment;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stat_detail_layout);

        // Must run before initData, which passes babyName to the adapter and babyId and types to
        // the request.
        handerIntent();

        initView();

        // Must run before initData, which posts to detailStore; that field is null until this
        // call.
        initStore();

        initData();
    }

    private void handerIntent() {
        Intent intent = getIntent();

        if (intent != null) {
            // A missing id extra gives -1, while a null intent leaves babyId at 0 and both strings
            // null.
            babyId = intent.getLongExtra(ACTIVITY_KEY_BABY_ID, -1);
            babyName = intent.getStringExtra(ACTIVITY_KEY_BABY_NAME);
            types = intent.getStringExtra(ACTIVITY_KEY_STAT_TYPES);

        }
    }

    private void initStore() {
        detailStore = new Store();

        detailStore.addActionListener(new DefaultStoreListener() {
            @Override public boolean isListening(Action action) {
                // Answers both the first load from initData and the retry posted from onClick.
                return "lorreno.action.index.ACTION_GET_BABY_DAY_INFO_DATA_ACTION".equals(action.getActionName());
            }

            @Override public boolean onHandled(Action action) {
                // On success the result is cast to a list of groups and the retry panel is hidden;
                // on error the list is cleared and the panel shown, so one tap reloads.
                if (!action.hasError()) {
                    funStatGroupInfos = (ArrayList<FunStatGroupInfo>)action.getResult();
                    dissmissLoading();
                    statDetailAdapter.setData(funStatGroupInfos);
                    statDetailAdapter.notifyDataSetChanged();
                    rlLoadFail.setVisibility(View.GONE);
                } else {
                    dissmissLoading();
                    statDetailAdapter.setData(null);
                    statDetailAdapter.notifyDataSetChanged();
                    rlLoadFail.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });

        pushDevicesStore = new PushDevicesStore();
        pushDevicesStore.addStoreListener(new DefaultStoreListener() {

            @Override public boolean isListening(Action action) {
                // Handles the three outcomes of the get_device_list request posted by onPush.
                return action.getActionName().equals("no_device") ||
                    action.getActionName().equals("only_one_device") ||
                    action.getActionName().equals("many_device");
            }

            @Override public boolean onHandled(Action action) {
                dissmissLoading();
                LogUtil.d("25837", "ACTION_PUSH_TO_DEVICE onHandled action name : " + action.getActionName());
                switch (action.getActionName()) {
                    //没有设备
                    case "no_device":
                        Intent intent = new Intent(HomeStatDetailActivity.this, NoDeviceActivity.class);
                        startActivity(intent);
                        return true;
                    //只有一个设备
                    case "only_one_device":
                        // With exactly one device the push goes straight to index 0 without
                        // asking; when offline it only toasts and breaks to the final return.
                        if (!Utils.isNetworkAvailable(getApplicationContext())) {
                            toast(R.string.common_net_connect);
                            break;
                        }
                        showLoading();
                        pushDevicesStore.getViewController()
                            .post(new ActionBuilder().actionName("push_to_device").args(0).build());
                        return true;
                    //有多个设备
                    case "many_device":
                        // The device list and title are read from pushDevicesStore at the moment
                        // this result arrives.
                        mSelectPushDeviceDialogFragment = SelectPushDeviceDialogFragment.newInstance(pushDevicesStore.getDeviceList(), pushDevicesStore.getResTitle());

                        mSelectPushDeviceDialogFragment.setOnItemClickListener(new SelectPushDeviceDialogFragment.OnItemClickListener() {

                            @Override public void onSelected(int position) {
                                LogUtil.d("25837", "mSelectPushDeviceDialogFragment onSelected position : " + position);
                                // Returns early on a fast repeat tap or when offline, so the
                                // dialog stays open and nothing is posted.
                                if (!checkClickEvent()) {
                                    return;
                                }
                                showLoading();
                                pushDevicesStore.getViewController()
                                    .post(new ActionBuilder().actionName("push_to_device")
                                        .args(position)
                                        .build());
                                mSelectPushDeviceDialogFragment.dismiss();

                            }
                        });
                        // Keeps the dialog from being shown on a finishing activity or shown a
                        // second time if another many-device result arrives while it is up.
                        if (!HomeStatDetailActivity.this.isFinishing() && mSelectPushDeviceDialogFragment != null && !mSelectPushDeviceDialogFragment
                            .isAdded() && !mSelectPushDeviceDialogFragment.isShowing()) {
                            mSelectPushDeviceDialogFragment.show(getSupportFragmentManager());
                        }
                        return true;
                    // Returning false leaves any other action name unhandled by this listener.
                    default:
                        return false;
                }
                // Reached only when the single-device case breaks out for lack of network; the
                // action still counts as handled.
                return true;
            }
        });

        //推送结果的监听
        pushDevicesStore.addStoreListener(new DefaultStoreListener() {
            @Override public boolean isListening(Action action) {
                // Result of push_to_device, posted either from the single-device branch or from a
                // selection in the device dialog.
                return TextUtils.equals(action.getActionName(), "push_to_device");
            }

            @Override public boolean onHandled(Action action) {
                dissmissLoading();

                boolean hasError = action.hasError();
                LogUtil.d("25837",
                    "ACTION_PUSH_TO_DEVICE onHandled action has error : " + hasError + " action errorCode : " + action
                        .getErrorCode() + " action result : " + action.getIntResult());
                if (hasError) {
                    // On error the int result carries a string resource id, shown only when it is
                    // nonzero and the error code is negative; for example, error code -1 with a
                    // nonzero id toasts that string, while error code 0 toasts the generic
                    // failure.
                    int errorDescStringResId = action.getIntResult();
                    if (errorDescStringResId == 0 || action.getErrorCode() >= 0) {
                        toast(R.string.rear_push_failed);
                    } else {
                        if (action.getErrorCode() < 0) {
                            toast(errorDescStringResId);
                        } else {
                            toast(R.string.rear_push_failed);
                        }
                    }
                } else {
                    // On success, results 1 to 5 mean the robot is busy with an activity; each
                    // maps to its own prompt offering a forced push, and any other value counts as
                    // delivered and is logged to analytics.
                    int intResult = action.getIntResult();
                    if (intResult == 1) {
                        showInterceptDialog(R.string.rear_push_robot_watching_cartoon);
                    } else if (intResult == 2) {
                        showInterceptDialog(R.string.rear_push_robot_listening_story);
                    } else if (intResult == 3) {
                        showInterceptDialog(R.string.rear_push_robot_playing_game);
                    } else if (intResult == 4) {
                        showInterceptDialog(R.string.rear_push_robot_dancing);
                    } else if (intResult == 5) {
                        showInterceptDialog(R.string.rear_push_robot_playing_web);
                    } else {
                        LogUtil.d("50339", " MobClick_Shouye_Tongjixianqin_Yinshipintuisong normal ");
                        MobclickAgent.onEvent(HomeStatDetailActivity.this, "MobClick_Shouye_Tongjixianqin_Yinshipintuisong");
                        toast(R.string.rear_push_succeed);
                    }
                }

                return true;
            }
        });

        //强制推送
        pushDevicesStore.addStoreListener(new DefaultStoreListener() {
            @Override public boolean isListening(Action action) {
                // Posted only from the confirm button in showInterceptDialog.
                return TextUtils.equals(action.getActionName(), "ACTION_PUSH_TO_DEVICE_BY_FORCE");
            }

            @Override public boolean onHandled(Action action) {
                dissmissLoading();

                boolean hasError = action.hasError();
                LogUtil.d("25837", "ACTION_PUSH_TO_DEVICE_BY_FORCE onHandled action has error : " + hasError
                    + " action errorCode : " + action.getErrorCode() + " action result : " + action.getIntResult());
                if (hasError) {
                    int errorDescStringResId = action.getIntResult();
                    // Uses the same error rule as the ordinary push: a string id is shown only
                    // when it is nonzero and the error code is negative.
                    if (errorDescStringResId == 0 || action.getErrorCode() >= 0) {
                        toast(R.string.rear_push_failed);
                    } else {
                        toast(errorDescStringResId);
                    }
                } else {
                    // Sends the same analytics event as an ordinary push; only the log text tells
                    // the two apart.
                    LogUtil.d("50339", " MobClick_Shouye_Tongjixianqin_Yinshipintuisong force ");
                    MobclickAgent.onEvent(HomeStatDetailActivity.this, "MobClick_Shouye_Tongjixianqin_Yinshipintuisong");
                    toast(R.string.rear_push_succeed);
                }
                return true;
            }
        });
    }

    private void initView() {
        TextView backText = (TextView) findViewById(R.id.txt_back);
        listView = (ListView) findViewById(R.id.stat_list);
        rlLoadFail = (RelativeLayout) findViewById( R.id.rl_load_fail);
        backText.setOnClickListener(this);
        // The failure panel doubles as a retry button, handled in onClick.
        rlLoadFail.setOnClickListener(this);
    }

    private void initData() {
        // Passing this as the item listener is what routes item push taps to onPush.
        statDetailAdapter = new StatDetailAdapter(this, babyName, this);
        listView.setAdapter(statDetailAdapter);
        // Dismissed by the detailStore listener on both success and error.
        showLoading();
        detailStore.post(new ActionBuilder().actionName("lorreno.action.index.ACTION_GET_BABY_DAY_INFO_DATA_ACTION")
            .args(babyId, types)
            .build());
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_back:
                this.onBackPressed();
                break;
            case R.id.rl_load_fail:
                showLoading();
                // Retries with the same baby id and types as the first request.
                detailStore.post(new ActionBuilder().actionName("lorreno.action.index.ACTION_GET_BABY_DAY_INFO_DATA_ACTION")
                    .args(babyId, types)
                    .build());
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only for a tap that is not a fast repeat while the network is up; a fast repeat
     * returns false silently, and being offline also toasts.
     */
    private boolean checkClickEvent() {
        if (!Utils.isFastDoubleClick()) {
            if (!Utils.isNetworkAvailable(getApplicationContext())) {
                toast(R.string.common_net_connect);
                return false;
            }
            return true;
        }
        return false;
    }

    private void showInterceptDialog(int titleId) {
        LogUtil.d("25837", "showInterceptDialog titleId : " + titleId);
        // Cancel only logs; confirm posts a forced push to the device position already stored in
        // pushDevicesStore, so the device chosen earlier is reused.
        LCAlertDialog lcAlertDialog = new LCAlertDialog.Builder(this).setTitle(titleId).setCancelButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {
            @Override public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                LogUtil.d("25837", "onClick cancel to intercept what baby doing ");
            }
        }).setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
            @Override public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                LogUtil.d("25837", "onClick confirm to intercept what baby doing ");
                showLoading();
                pushDevicesStore.getViewController().post(
                    new ActionBuilder().actionName("ACTION_PUSH_TO_DEVICE_BY_FORCE").args(pushDevicesStore.getCurrentDevicePos()).build());
            }
        }).setCancelColor(R.color.cancelColor).setTitleSize(12).create();
        lcAlertDialog.show(getSupportFragmentManager(), null);
    }

    // returns {resource type, sub type}; a negative type means the source cannot be pushed
    private int[] checkResSource(String source) {
        // Defaults to {-1, 0}, so any unlisted source is treated as not pushable.
        int[] type = {-1, 0};
        switch (source) {
            // Sets the sub type, then falls into the next case for the resource type: iqiyi gives
            // {0, 1}, while LCVideo alone gives {0, 0}.
            case "iqiyi":
                type[1] = 1;
                // falls through to share the video type
            case "LCVideo":
                type[0] = 0;
                break;
            case "ximalaya":
            // Both of these sources give {1, 2}.
            case "LCMusic":
                type[1] = 2;
                type[0] = 1;
                break;
            // Gives {1, 3}.
            case "feedback":
                type[1] = 3;
                type[0] = 1;
                break;
            default:
                break;
        }
        return type;
    }

    @Override
    public void onPush(String type, FunStatInfo statInfo) {
        // Items whose source gives a negative type are ignored without feedback; for example, an
        // unlisted source gives -1 and nothing is posted.
        int[] resType = checkResSource(statInfo.getSource());
        if (resType[0] >= 0) {
            // The run time string is parsed as an int, so a non-numeric value throws
            // NumberFormatException before anything is posted.
            ResInfo resInfo = new ResInfo(statInfo.getResId(), statInfo.getResName(), statInfo.getThumbUrl(), Integer.parseInt(statInfo.getRunTime()),
                "0", statInfo.getResName(),
                statInfo.getResUrl(), 0, resType[0], resType[1]);
            // Starts the push flow; the device-count listener in initStore decides the next step.
            pushDevicesStore.getViewController().post(new ActionBuilder().actionName("get_device_list").args(resInfo).build());
        }
    }

}
