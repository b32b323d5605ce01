/*
 * Shows a paged list of alarm messages for one device and lets the user mark all as read, delete
 * one message, or open a detail screen. initData reads babyId and deviceId from the intent, then
 * requests the unread count and the newest page. The unread count decides whether the title's
 * right-hand "all read" text is enabled. Pull-down reloads the newest page, and pull-up appends
 * the page after the last loaded message id. All of it shares alarmMsglist, which backs the inner
 * adapter; each network result arrives in an XHandler callback that checks isFinishing before
 * touching views. Read state also changes through the EventBus AlarmMessageReadEvent and when the
 * detail activity returns.
 */
package com.lorreno.x.robot.phone.alarmmessage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.ImageLoader.DHFileImageDecode;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudConfigInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.LoginOutDialogEntity;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MessageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MessageInfoList;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.message.MessageModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.alarmmessage.event.AlarmMessageReadEvent;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.mine.setting.LoginOutDialog;
import com.lorreno.x.ui.widget.CommonTitle;
import com.lorreno.x.ui.widget.imageView.ImageLoaderPlugin.FlexibleRoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AlarmMsgListActivity extends BaseFragmentActivity {

    private static final String TAG = "50340:"+AlarmMsgListActivity.class.getSimpleName();
    private Context mContext;
    private TextView toggle_tip;
    private LinearLayout no_alarmmessage;
    /**
     * Request code for the detail screen started from a row click; onActivityResult matches it to
     * refresh the unread count and redraw the rows.
     */
    private int REQUESTCODE_TODETAIL = 1000;
    private PullToRefreshListView messageListView;
    private CommonTitle commonTitle;
    /**
     * Created in initData before the first request is issued. It is the only data source of the
     * adapter, the paging cursor for loadMore, and the list that deleteMessage(pos) removes from.
     */
    private List<MessageInfo> alarmMsglist;
    private long babyId;
    private AlarmMsgListAdapter adapter;
    /**
     * Paging cursor: set in loadMore to the id of the last loaded message and sent so the server
     * returns the page after it.
     */
    private long msgId = -1;
    /**
     * Page size for both list requests, also passed to the detail screen. In loadMore, a shorter
     * reply means the end was reached: for example, 7 items returned is fewer than 10, so the "no
     * more data" toast shows, and the 7 items are still appended.
     */
    private static final int COUNTPERPAGE = 10;
    private int count = 0;
    private LoginOutDialog loginOutDialog;
    private String deviceId;
    /**
     * Shared options for every thumbnail except low-power rows. One default image covers loading,
     * an empty URI and a failure, and images are cached in memory and on disk.
     */
    private DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.public_pic_default1_2)
            .showImageForEmptyUri(R.mipmap.public_pic_default1_2)
            .showImageOnFail(R.mipmap.public_pic_default1_2).cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new FlexibleRoundedBitmapDisplayer(9, 15))
            .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_activity_alarm_msg_list);
        // Paired with the unregister in onDestroy, so onEventMainThread receives read events only
        // while this activity exists.
        EventBus.getDefault().register(this);
        mContext = this;
        // initView must run first, because initData sets the empty view's visibility and its
        // callbacks use the list view and the title.
        initView();
        initData();
    }

    private void initView() {
        no_alarmmessage = (LinearLayout) findViewById(R.id.no_alarmmessage);
        toggle_tip = (TextView) findViewById(R.id.toggle_tip);
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        commonTitle.setRightVisiable(View.VISIBLE);
        commonTitle.getTextView(CommonTitle.RIGHT_ID).setText(R.string.accompany_alarm_all_read);
        commonTitle.setCommonTitleText(R.string.accompany_alarmmessage);
        commonTitle
                .setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        // The left icon goes back with a result; the right text sends an empty id list with
        // deviceId to markAlarmMessage.
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case CommonTitle.LEFT_ID:
                        onBackPressed();
                        break;
                    case CommonTitle.RIGHT_ID:
                        List<Long> markIds = new ArrayList<Long>();
                        markAlarmMessage(markIds, deviceId);
                        break;
                }
            }
        });
        commonTitle.getTextView(CommonTitle.RIGHT_ID).
                setTextColor(getResources().getColor(R.color.accompany_alarmmessage_allread_color));
        // Starts disabled and greyed; getUnreadMessageNum enables it only when the unread count is
        // above zero.
        commonTitle.getTextView(CommonTitle.RIGHT_ID).setEnabled(false);
        messageListView = (PullToRefreshListView) findViewById(R.id.msglist);
        // BOTH turns on pull-down for reload and pull-up for the next page.
        messageListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The list shows no_alarmmessage whenever the adapter has no rows.
        messageListView.setEmptyView(no_alarmmessage);
        messageListView.setScrollEmptyView(false);
        messageListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Passing true skips the loading dialog, because the pull indicator already shows
                // progress; the indicator is reset in the callback.
                getUnreadMessageNum();
                getAlarmMessageList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The unread count is refreshed on every pull-up, including when no page request
                // follows.
                getUnreadMessageNum();
                // Pull-up with an empty list starts no request, so the pull-up indicator is
                // reset here right away.
                if(alarmMsglist != null&& alarmMsglist.size() > 0){
                    loadMore(true);
                } else {
                    messageListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Called only from getAlarmMessageList, when the newest page is empty and the device info
     * reports isAdmin. The cloud config's status decides toggle_tip: hidden when true, shown when
     * false.
     */
    public void getAutoRecord(String deviceId){
        if (!Utils.isNetworkAvailable(this)) {
            toast(R.string.common_network_connect_fail);
        } else {
            DeviceModuleProxy.getInstance().AsynGetCloudConfig(deviceId,new XHandler(){
                @Override
                public void handleBusiness(Message msg) {
                    // The callback may come after the user has left; skipping it then keeps it
                    // from touching views of a finishing activity.
                    if(!isFinishing()) {
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            CloudConfigInfo cloudConfigInfo = (CloudConfigInfo) msg.obj;
                            if(cloudConfigInfo.isStatus()){
                                toggle_tip.setVisibility(View.GONE);
                            }else{
                                toggle_tip.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // APICodeInfo maps the error code in arg1 to the message shown; the
                            // same pattern is used by the other failure branches.
                            toast(new APICodeInfo().get(msg.arg1));
                        }
                    }
                }
            });
            // These run right after the request is issued, not in its callback, so the empty view
            // shows and "all read" is greyed whatever the config reply is.
            no_alarmmessage.setVisibility(View.VISIBLE);
            commonTitle.getTextView(CommonTitle.RIGHT_ID).
                    setTextColor(getResources().getColor(R.color.accompany_alarmmessage_allread_color));
            commonTitle.getTextView(CommonTitle.RIGHT_ID).setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, which finishes the activity.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * isFastDoubleClick drops rapid repeat taps before any request is made. On a true result, the
     * button is greyed and both the unread count and the newest page are reloaded with the loading
     * dialog. A false result changes nothing.
     */
    public void markAlarmMessage(List<Long> markIds, final String deviceId) {
        if (Utils.isFastDoubleClick()) return;
        if (!Utils.isNetworkAvailable(this)) {
            toast(R.string.common_network_connect_fail);
        } else {
            MessageModuleProxy.getInstance().markAlarmMessage(1, "", 0, markIds
                    , 0, deviceId, new XHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (!isFinishing()) {
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            boolean result = (Boolean) msg.obj;
                            if(result) {
                                commonTitle.getTextView(CommonTitle.RIGHT_ID).
                                        setTextColor(getResources().getColor(R.color.accompany_alarmmessage_allread_color));
                                commonTitle.getTextView(CommonTitle.RIGHT_ID).setEnabled(false);
                                getUnreadMessageNum();
                                getAlarmMessageList(false);
                            }
                        } else {
                            toast(new APICodeInfo().get(msg.arg1));
                        }
                    }
                }
            });
        }
    }

    /**
     * Without extras, babyId falls back to 0 and deviceId is null; both are sent as they are in
     * every request.
     */
    private void initData() {
        babyId = getIntent().getLongExtra("babyId", 0);
        deviceId = getIntent().getStringExtra("deviceId");
        getUnreadMessageNum();
        alarmMsglist = new ArrayList<MessageInfo>();
        getAlarmMessageList(false);
        // The empty view stays hidden until the first reply; getAutoRecord may show it again if
        // the list comes back empty.
        no_alarmmessage.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requires a non-empty alarmMsglist, since it reads the last element; onPullUpToRefresh checks
     * this before calling.
     */
    public void loadMore(boolean isPullRefresh) {
        msgId = alarmMsglist.get(alarmMsglist.size()-1).getMsgId();
        if(!isPullRefresh)
            showLoading();
        MessageModuleProxy.getInstance().getMessageList(COUNTPERPAGE, babyId, -1, msgId, 0, 0,deviceId,
                new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // The loading dialog is dismissed even when the activity is finishing, so
                        // it never outlives the request.
                        dissmissLoading();
                        if (!isFinishing()) {
                            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                List<MessageInfo> list = (List<MessageInfo>) msg.obj;
                                // A null page is ignored. An empty page only gives the toast, so
                                // the list and cursor stay as they were.
                                if (list != null) {
                                    if(list.size() < COUNTPERPAGE)
                                        toast(R.string.common_no_more_data);
                                    if (!list.isEmpty()) {
                                        alarmMsglist.addAll(list);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                if (!Utils.isNetworkAvailable(AlarmMsgListActivity.this)) {
                                    toast(R.string.common_network_connect_fail);
                                } else {
                                    toast(new APICodeInfo().get(msg.arg1));
                                }
                            }
                            // The pull indicator is reset after success and failure alike.
                            messageListView.onRefreshComplete();
                        }
                    }
                });
    }

    //-1时代表获取当前最新的notice
    public void getAlarmMessageList(boolean isPullRefresh) {
        // The cursor argument -1 always asks for the newest page, unlike loadMore, which passes
        // msgId.
        if(!isPullRefresh)
            showLoading();
        MessageModuleProxy.getInstance().getMessageList(COUNTPERPAGE, babyId, -1
                , -1, 0, 0,deviceId, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                dissmissLoading();
                if (!isFinishing()) {
                    // The adapter is attached on the first reply, even a failed one, so the empty
                    // view can show from then on.
                    setAdapter();
                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        // Clearing before adding replaces the list, so a pull-down drops every
                        // page loaded earlier with loadMore.
                        alarmMsglist.clear();
                        alarmMsglist.addAll((List<MessageInfo>) msg.obj);
                        adapter.notifyDataSetChanged();
                        // When the newest page is empty, the cloud-config check runs only if the
                        // device info exists and marks this user as admin.
                        if(alarmMsglist.size() <= 0){
                            DeviceInfo deviceInfo = DeviceModuleProxy.getInstance().getDeviceInfo(deviceId);
                            if(deviceInfo != null && deviceInfo.isAdmin){
                                getAutoRecord(deviceId);
                            }
                        }
                    } else {
                        if (!Utils.isNetworkAvailable(AlarmMsgListActivity.this)) {
                            toast(R.string.common_network_connect_fail);
                        } else {
                            toast(new APICodeInfo().get(msg.arg1));
                        }
                    }
                    messageListView.onRefreshComplete();
                }
            }
        });
    }

    private void setAdapter() {
        // Checks the ListView's own adapter rather than the field, so repeated replies keep the
        // single adapter created on the first one.
        if (messageListView.getRefreshableView().getAdapter() == null) {
            adapter = new AlarmMsgListAdapter();
            messageListView.setAdapter(adapter);
        }
    }

    /**
     * No network check before the request; the network is only checked on failure, to choose
     * between the connection toast and the API error text.
     */
    public void getUnreadMessageNum() {
        MessageModuleProxy.getInstance().getUnreadMessageNum(babyId, 0, 0, deviceId, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isFinishing()) {
                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        int unread = (Integer) msg.obj;
                        Log.d(TAG, "unread = "+unread);
                        // For example, unread = 3 enables the button with the unread color, and
                        // unread = 0 disables it with the all-read color.
                        if (unread > 0) {
                            commonTitle.getTextView(CommonTitle.RIGHT_ID).
                                    setTextColor(getResources().getColor(R.color.accompany_alarmmessage_unread_color));
                            commonTitle.getTextView(CommonTitle.RIGHT_ID).setEnabled(true);
                        } else {
                            commonTitle.getTextView(CommonTitle.RIGHT_ID).
                                    setTextColor(getResources().getColor(R.color.accompany_alarmmessage_allread_color));
                            commonTitle.getTextView(CommonTitle.RIGHT_ID).setEnabled(false);
                        }
                    } else {
                        if (!Utils.isNetworkAvailable(AlarmMsgListActivity.this)) {
                            toast(R.string.common_network_connect_fail);
                        } else {
                            toast(new APICodeInfo().get(msg.arg1));
                        }
                    }
                }
            }
        });
    }

    /**
     * The parameters shadow the fields of the same names. A successful delete is only logged; a
     * failure toasts, but the row that deleteMessage(pos) already removed is not put back.
     */
    public void deleteMessage(long babyId, List<Long> msgIds, String deviceId) {
        if (!Utils.isNetworkAvailable(this)) {
            toast(R.string.common_network_connect_fail);
        } else {
            MessageModuleProxy.getInstance().deleteMessage(babyId, -1, 0, msgIds, 0, deviceId, new XHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (!isFinishing()) {
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            boolean result = (Boolean) msg.obj;
                            if(result) {
                                Log.d(TAG, "Messgae delete success");
                            }
                        } else {
                            toast(new APICodeInfo().get(msg.arg1));
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks for confirmation before deleting the row at pos, the adapter position captured when its
     * view was bound.
     */
    public void deleteMessage(final int pos){
        LoginOutDialogEntity loginOutDialogEntity = new LoginOutDialogEntity();
        loginOutDialogEntity.setContent(getString(R.string.accompany_alarmmessage_deletemessage));
        loginOutDialogEntity.setCancel(getString(R.string.common_cancel));
        loginOutDialogEntity.setCertain(getString(R.string.common_confirm));
        loginOutDialog = LoginOutDialog.newInstance(loginOutDialogEntity);
        loginOutDialog.setLoginOutDialogListener(new LoginOutDialog.LoginOutDailogListener() {
            @Override
            public void loginOutcertatin() {
                // The request is sent and the row is removed locally at once, without waiting for
                // the server reply.
                List<Long> markIds = new ArrayList<Long>();
                markIds.add(alarmMsglist.get(pos).getMsgId());
                deleteMessage(babyId, markIds, deviceId);
                alarmMsglist.remove(pos);
                adapter.notifyDataSetChanged();
                // isVisible is checked first, so dismiss is called only while the dialog is
                // showing.
                if(loginOutDialog.isVisible())
                    loginOutDialog.dismiss();
            }
        });
        loginOutDialog.show(getSupportFragmentManager(), "DeleteAlarmMsgDialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from the detail screen refreshes the unread
        // count and redraws the rows with their current read flags.
        if (requestCode == REQUESTCODE_TODETAIL) {
            getUnreadMessageNum();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * EventBus delivers onEventMainThread events on the main thread. The message is found with
     * contains and indexOf, so matching depends on how MessageInfo defines equals.
     */
    public void onEventMainThread(@NonNull AlarmMessageReadEvent event) {
        LogUtil.d(TAG, "[onEventMainThread] " + event.toString());
        MessageInfo messageInfo = event.getMessageInfo();
        if (alarmMsglist.contains(messageInfo)) {
            int index = alarmMsglist.indexOf(messageInfo);
            // Only the model flag changes here; the red point disappears when the rows are next
            // redrawn, such as by the notifyDataSetChanged in onActivityResult.
            alarmMsglist.get(index).setReadFlag(1);
        }
    }

    /**
     * Reads alarmMsglist directly, so any change to that list needs notifyDataSetChanged to show.
     */
    class AlarmMsgListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return alarmMsglist.size();
        }

        @Override
        public Object getItem(int position) {
            return alarmMsglist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so an id no longer points to the same message after a
            // delete or a reload.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            // Holder pattern: child views are looked up once per inflated row and kept in its tag
            // for recycled rows.
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.alarm_message_list_item, parent, false);
                mHolder.alarm_thumb = (ImageView) convertView.findViewById(R.id.alarm_thumb);
                mHolder.alarm_title = (TextView) convertView.findViewById(R.id.titleLayout);
                mHolder.alarm_content = (TextView) convertView.findViewById(R.id.alarm_content);
                mHolder.alarm_time = (TextView) convertView.findViewById(R.id.alarm_time);
                mHolder.redpoint_mark = (ImageView) convertView.findViewById(R.id.redpoint_mark);
                mHolder.alarm_more = (ImageView) convertView.findViewById(R.id.alarm_more);
                convertView.setTag(mHolder);

            } else {
                 mHolder = (ViewHolder) convertView.getTag();
            }
            final MessageInfo messageInfo = alarmMsglist.get(position);
            boolean showTitleLayout = true;
            String currentTime = Utils.formatAlarmMessageToDate(messageInfo.getTime());
            String lastTime;
            // The first row always shows its date header. Later rows show it only when the
            // formatted date differs from the row above: if rows 3 and 4 format to the same date,
            // row 4 hides it.
            if (position > 0) {
                lastTime = Utils
                        .formatAlarmMessageToDate(alarmMsglist.get(position - 1).getTime());
                if (!currentTime.equals(lastTime)) {
                    showTitleLayout = true;
                } else {
                    showTitleLayout = false;
                }
            }
            mHolder.alarm_title.setVisibility(showTitleLayout ? View.VISIBLE : View.GONE);
            mHolder.alarm_title.setText(currentTime);

            switch (messageInfo.getType()) {
                case 1:
                    mHolder.alarm_content.setText(R.string.accompany_alarmmessage_baby_move);
                    mHolder.alarm_content.setTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
                    break;
                case 2:
                    mHolder.alarm_content.setText(R.string.accompany_alarmmessage_baby_cry);
                    mHolder.alarm_content.setTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
                    break;
                case 4:
                    // For type 4 the remark carries the battery level; a remark of "15" becomes
                    // "15%" in the low-power text.
                    String powPercent = messageInfo.getRemark();
                    powPercent = powPercent+"%";
                    mHolder.alarm_content.setText(getResources().getString(R.string.accompany_alarmmessage_low_pow, powPercent));
                    mHolder.alarm_content.setTextColor(getResources().getColor(R.color.common_title_text_red));
                    break;
                default:
                    break;
            }
            Log.d(TAG, "time:"+messageInfo.getTime());
            Log.d(TAG, "time:"+Utils.formatDateOnlyYesterday(messageInfo.getTime()));
            // The stored time is multiplied by 1000L before formatting, and the long literal keeps
            // that product in long arithmetic.
            mHolder.alarm_time.setText(Utils.convertToShortTimeStr(messageInfo.getTime() * 1000L));
            // Unread rows (flag 0) show the red point. INVISIBLE is used for read rows (flag 1) so
            // the row keeps its layout space.
            switch (messageInfo.getReadFlag()) {
                case 0:
                    mHolder.redpoint_mark.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mHolder.redpoint_mark.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }

            // Low-power rows use a fixed local icon and hide the more arrow. Other rows load their
            // thumbnail URL through a DHFileImageDecode built from Utils.encodeKey(deviceId).
            if(messageInfo.getType() == 4){
                mHolder.alarm_thumb.setImageResource(R.mipmap.company_icon_low_power);
                mHolder.alarm_more.setVisibility(View.GONE);
            }else{
                ImageLoader.getInstance().displayImage(messageInfo.getThumbUrl(),
                        mHolder.alarm_thumb, mDisplayImageOptions, new DHFileImageDecode(Utils.encodeKey(deviceId)));
                mHolder.alarm_more.setVisibility(View.VISIBLE);
            }

            // Final copy so the listeners below can reach this row's views.
            final ViewHolder holder = mHolder;

            // Listeners are set again on each bind, because recycled views must act on the
            // position they now show.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = position;
                    deleteMessage(pos);
                    return true;
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //处理正常告警消息之外的其他告警消息
                    if(alarmMsglist != null && alarmMsglist.size() > 0 && alarmMsglist.get(position).getType() == 4){
                        // Only this message id is sent, with an empty device id string. On success
                        // only the red point of the bound row is hidden.
                        List<Long> markIds = new ArrayList<Long>();
                        markIds.add(alarmMsglist.get(position).getMsgId());
                        MessageModuleProxy.getInstance().markAlarmMessage(1,"",0, markIds
                                , 0,"",new XHandler(){
                            @Override
                            public void handleBusiness(Message msg) {
                                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                    boolean result = (Boolean) msg.obj;
                                    if(result){
                                        holder.redpoint_mark.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    toast(new APICodeInfo().get(msg.arg1));
                                }
                            }
                        });
                    }else{
                        // Normal rows are marked read locally before the detail screen opens, so
                        // the red point goes away at once.
                        messageInfo.setReadFlag(1);
                        holder.redpoint_mark.setVisibility(View.INVISIBLE);
                        // The detail screen gets only the non-low-power messages, so the index is
                        // shifted by the number of type-4 rows above the tapped one. For example,
                        // tapping position 5 with type-4 rows at 1 and 3 gives count 2 and
                        // currPosition 3.
                        List<MessageInfo> mNewAlarmMsgList = new ArrayList<MessageInfo>();
                        int count = 0;
                        for(int i=0; i< alarmMsglist.size(); i++){
                            MessageInfo info = alarmMsglist.get(i);
                            if(info.getType() != 4){
                               mNewAlarmMsgList.add(info);
                            }else{
                                if (i < position){
                                    count++;
                                }
                            }
                        }
                        int currPosition = position-count;
                        MessageInfoList messageInfoList = new MessageInfoList();
                        messageInfoList.setMsgList(mNewAlarmMsgList);
                        Intent intent = new Intent();
                        intent.setClass(AlarmMsgListActivity.this, AlarmMsgDetailActivity.class);
                        intent.putExtra("alarmMsg_detail_list", messageInfoList);
                        intent.putExtra("currPosition", currPosition);
                        intent.putExtra("babyId", babyId);
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("countPage", COUNTPERPAGE);
                        // The result comes back to onActivityResult with REQUESTCODE_TODETAIL.
                        startActivityForResult(intent, REQUESTCODE_TODETAIL);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Views of one row, kept as its tag by getView for reuse.
     */
    class ViewHolder {
        ImageView alarm_thumb;
        TextView alarm_title;
        TextView alarm_content;
        TextView alarm_time;
        ImageView alarm_more;
        ImageView redpoint_mark;
    }
}
