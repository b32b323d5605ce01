/*
 * Shows one device's video messages as a chat-style list, with sent and received messages in
 * different row layouts. Incoming messages also show download progress and read state. initData
 * loads the first batch from BabyModuleProxy. Each pull-down reloads a larger batch. A recorded
 * message that comes back from RecoderVideoActivity is appended to the local list. Download
 * progress arrives through the static MyBroadCast receiver, which reaches the live activity
 * through a static reference and pushes state into the adapter. Every load or change sorts the
 * shared list and then tells the adapter to redraw.
 */
package com.lorreno.x.robot.phone.accompany.videomessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.util.DateUtils;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecvVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.ui.database.DownloadVideoDao;
import com.lorreno.x.ui.entity.Db_VideoMsg;
import com.lorreno.x.ui.utils.ImageLoaderUtils;
import com.lorreno.x.ui.widget.NewCircleProgress;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Listens for its own clicks and for the pull-to-refresh gesture. mRecvVideoInfoList is the one
 * list that both the activity's loaders and MyAdapter read and modify.
 */
public class VideoMessageListActivity extends BaseFragmentActivity implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshListView video_msg_list;
    private ImageView send_msg;
    private ImageView iv_jiantou;
    private LinearLayout ll_no_msg;
    private BabyInfo babyInfo;
    /**
     * Same list instance that is handed to MyAdapter, so clearing or adding here changes what the
     * adapter shows without passing the list again.
     */
    private List<RecvVideoInfo> mRecvVideoInfoList;
    private MyAdapter myAdapter;
    private String deviceId;
    private ImageView back;
    private TextView title_name;
    /**
     * Batch counter, starting at 1. It scales the size of each request to page * 10 and only
     * grows, by one per pull-down.
     */
    private int page = 1;
    /**
     * Lets the static MyBroadCast receiver find the adapter of the live activity. It is set in
     * onCreate and cleared in onDestroy, and the receiver checks for null before using it.
     */
    private static VideoMessageListActivity videoMessageListActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_msg_list);
        initView();
        initData();

        // Assigned only after initView and initData have run, so the receiver never reaches an
        // adapter that has not been created.
        videoMessageListActivity = this;
    }

    /**
     * Posted rather than run directly, so the selection happens after the list has laid out the
     * rows from the latest notifyDataSetChanged. With 5 rows it selects index 4. Callers only
     * invoke it when the list holds at least one item, which keeps the index from being -1.
     */
    private void scrollMyListViewToBottom() {
        video_msg_list.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                video_msg_list.getRefreshableView().setSelection(myAdapter.getCount() - 1);
            }
        });
    }

    private void initView() {
        video_msg_list = (PullToRefreshListView) findViewById(R.id.lv_video_msg_list);
        video_msg_list.getRefreshableView().setDivider(null);
        // Only the top edge pulls, so onPullDownToRefresh is the one refresh callback that fires.
        // All three label states show the same text.
        video_msg_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        video_msg_list.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pull_now_load));
        video_msg_list.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.pull_now_load));
        video_msg_list.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.pull_now_load));
        video_msg_list.setOnRefreshListener(this);
        send_msg = (ImageView) findViewById(R.id.iv_send_video_msg);
        ll_no_msg = (LinearLayout) findViewById(R.id.ll_no_msg);
        iv_jiantou = (ImageView) findViewById(R.id.iv_jiantou_down);
        back = (ImageView) findViewById(R.id.title_img_left);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(R.string.leave_message);
        back.setOnClickListener(this);
        send_msg.setOnClickListener(this);
    }

    /**
     * Resets page to 1 and reads deviceId and babyInfo from the launching intent. babyInfo is
     * later used for the other side's avatar in getView. The method then creates the adapter
     * around an empty list and requests the first 10 messages while a progress dialog is showing.
     */
    private void initData() {
        page = 1;
        deviceId = getIntent().getStringExtra("deviceId");
        babyInfo = (BabyInfo) getIntent().getSerializableExtra("babyInfo");
        mRecvVideoInfoList = new ArrayList<RecvVideoInfo>();
        myAdapter = new MyAdapter(this, mRecvVideoInfoList);
        video_msg_list.setAdapter(myAdapter);
        // Current time in whole seconds, cast to int, passed to the request as ts.
        int ts = (int) (System.currentTimeMillis() / 1000);
        showProgressDialog(R.layout.common_progressdialog_layout);
        BabyModuleProxy.getInstance().recvVideoMessage(page * 10, ts, deviceId, new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                // The dialog is dismissed before the result is checked, so it also closes when the
                // request fails. On a failure the view is left unchanged.
                dissmissProgressDialog();
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    List<RecvVideoInfo> recvVideoInfos = (List<RecvVideoInfo>) msg.obj;
                    // An empty or null result shows the arrow and no-message hint and hides the
                    // list. Views are toggled, not rebuilt.
                    if (recvVideoInfos == null || recvVideoInfos.size() == 0) {
                        iv_jiantou.setVisibility(View.VISIBLE);
                        ll_no_msg.setVisibility(View.VISIBLE);
                        video_msg_list.setVisibility(View.GONE);
                    } else {
                        iv_jiantou.setVisibility(View.GONE);
                        ll_no_msg.setVisibility(View.GONE);
                        video_msg_list.setVisibility(View.VISIBLE);
                        // Clears before adding so that the server's batch fully replaces what was
                        // shown.
                        mRecvVideoInfoList.clear();
                        mRecvVideoInfoList.addAll(recvVideoInfos);

                        // Uses RecvVideoInfo's own ordering. The date headers in getView compare
                        // each row with the row before it, so they depend on this order keeping
                        // messages from the same day next to each other.
                        Collections.sort(mRecvVideoInfoList);

                        myAdapter.notifyDataSetChanged();

                        // Jumps to the last row after the first load, so the last message in the
                        // sort order is in view.
                        scrollMyListViewToBottom();
                    }
                }
            }
        });

    }

    /**
     * Called by a pull-down. It raises page, so the first argument grows by ten per pull: 20 on
     * the first pull, 30 on the next. It then replaces the whole list with the reply instead of
     * adding to it.
     */
    private void load_more() {
        page++;
        int ts = (int) (System.currentTimeMillis() / 1000);
        BabyModuleProxy.getInstance().recvVideoMessage(page * 10, ts, deviceId, new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                // Any non-success reply leaves the list untouched, but still reaches
                // onRefreshComplete below.
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    List<RecvVideoInfo> recvVideoInfos = (List<RecvVideoInfo>) msg.obj;
                    // An empty reply hides the list and shows the empty hint, the same way the
                    // first load does, even if rows were on screen before the pull.
                    if (recvVideoInfos == null || recvVideoInfos.size() == 0) {
                        iv_jiantou.setVisibility(View.VISIBLE);
                        ll_no_msg.setVisibility(View.VISIBLE);
                        video_msg_list.setVisibility(View.GONE);
                    } else {
                        iv_jiantou.setVisibility(View.GONE);
                        ll_no_msg.setVisibility(View.GONE);
                        video_msg_list.setVisibility(View.VISIBLE);
                        mRecvVideoInfoList.clear();
                        mRecvVideoInfoList.addAll(recvVideoInfos);

                        Collections.sort(mRecvVideoInfoList);

                        // No scroll here, unlike initData. The list keeps its position after a
                        // reload started by a pull.
                        myAdapter.notifyDataSetChanged();
                    }

                }
                // Runs on success and on failure alike, so the pull header always stops spinning
                // once the reply arrives.
                video_msg_list.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The send button opens the recorder with the device id under the "robotId" key. Its
        // result comes back to onActivityResult, which does not check the request code 1.
        switch (v.getId()) {
            case R.id.iv_send_video_msg:
                Intent intent = new Intent(VideoMessageListActivity.this, RecoderVideoActivity.class);
                intent.putExtra("robotId", deviceId);
                startActivityForResult(intent, 1);
                break;

            case R.id.title_img_left:
                onBackPressed();
                break;
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        load_more();
    }

    /**
     * Left empty because the list is never put in a mode that pulls from the end.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    /**
     * Handles any RESULT_OK that carries data by reading a RecvVideoInfo from the "info" extra.
     * The message is added to the local list only, with no reload from the server.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            RecvVideoInfo info = (RecvVideoInfo) data.getSerializableExtra("info");
            // If the empty hint was showing, it is swapped for the list before the first row is
            // added.
            if (mRecvVideoInfoList.size() == 0) {
                iv_jiantou.setVisibility(View.GONE);
                ll_no_msg.setVisibility(View.GONE);
                video_msg_list.setVisibility(View.VISIBLE);
            }
            // Added to the end and then sorted, so the new message takes its sorted place. The
            // scroll then goes to the last row.
            mRecvVideoInfoList.add(info);

            Collections.sort(mRecvVideoInfoList);

            myAdapter.notifyDataSetChanged();

            scrollMyListViewToBottom();
        }
    }

    /**
     * Draws each RecvVideoInfo as a "me" or "other" row. It holds one download status (state,
     * progress, label) that applies only to the row whose id equals label. Because there is a
     * single slot, a newer broadcast for another message replaces the earlier status.
     */
    class MyAdapter extends BaseAdapter {
        private Context mContext;
        private List<RecvVideoInfo> mRecvVideoInfoList;
        private int state = -1;     //0:下载失败 1：下载成功 2：下载进度 3:　开始下载
        /**
         * Progress value shown in the circle when state is 2. It is passed unchanged from the
         * broadcast's "progress" extra.
         */
        private int progress;
        /**
         * Id of the message that state and progress describe. It starts at 0.
         */
        private long label;

        public MyAdapter(Context context, List<RecvVideoInfo> recvVideoInfoList) {
            this.mContext = context;
            // Sorts the caller's list in place before keeping a reference to it. Both the activity
            // and the adapter then share this one instance.
            Collections.sort(recvVideoInfoList);
            this.mRecvVideoInfoList = recvVideoInfoList;
        }

        @Override
        public int getCount() {
            return mRecvVideoInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mRecvVideoInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change whenever sorting moves rows.
            return position;
        }

        /**
         * Ignores convertView and inflates a fresh row on every call, with a new ViewHolder each
         * time. This means no row state carries over between positions. The row type comes from
         * getFrom(): null, empty or the text "null" means a message sent from this phone, and
         * anything else means an incoming one.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final RecvVideoInfo recvVideoInfo = mRecvVideoInfoList.get(position);

            View view;
            // Final so that the click and mark-read callbacks below can update this same row's
            // views later.
            final ViewHolder viewHolder = new ViewHolder();

            if (recvVideoInfo.getFrom() == null || recvVideoInfo.getFrom().equals("") || recvVideoInfo.getFrom().equals("null")) {
                //TYPE_ME
                view = LayoutInflater.from(mContext).inflate(R.layout.video_msg_item_me, null);

                viewHolder.tv_video_msg_date_me = ((TextView) view.findViewById(R.id.tv_video_msg_date_me));
                viewHolder.iv_video_msg_me = ((ImageView) view.findViewById(R.id.iv_video_msg_me));
                viewHolder.iv_video_msg_baby_icon_me = ((ImageView) view.findViewById(R.id.iv_video_msg_baby_icon_me));
                viewHolder.tv_video_msg_time_me = ((TextView) view.findViewById(R.id.tv_video_msg_time_me));
                viewHolder.video_load_progress_me = (NewCircleProgress) view.findViewById(R.id.video_load_progress_me);
                viewHolder.ll_video_msg_loading_failed_me = (LinearLayout) view.findViewById(R.id.ll_video_msg_loading_failed_me);
                ViewGroup.LayoutParams lp_me = viewHolder.iv_video_msg_me.getLayoutParams();
                // The thumbnail is half the screen width at 16:9. On a 1080-pixel screen this
                // gives 540 wide and 540 * 9 / 16 = 303 high, because integer division drops the
                // .75.
                lp_me.width = Utils.screenWidth(mContext) * 2 / 4;
                lp_me.height = lp_me.width * 9 / 16;
                viewHolder.iv_video_msg_me.setLayoutParams(lp_me);
            } else {
                //TYPE_OTHER
                view = LayoutInflater.from(mContext).inflate(R.layout.video_msg_item_other, null);

                viewHolder.tv_video_msg_date_other = ((TextView) view.findViewById(R.id.tv_video_msg_date_other));
                viewHolder.rl_video_other = (RelativeLayout) view.findViewById(R.id.rl_video_other);
                viewHolder.iv_video_msg_other = ((ImageView) view.findViewById(R.id.iv_video_msg_other));
                viewHolder.video_load_progress_other = (NewCircleProgress) view.findViewById(R.id.video_load_progress_other);
                viewHolder.ll_video_msg_loading_failed_other = (LinearLayout) view.findViewById(R.id.ll_video_msg_loading_failed_other);
                viewHolder.iv_video_msg_baby_icon_other = ((ImageView) view.findViewById(R.id.iv_video_msg_baby_icon_other));
                viewHolder.tv_video_msg_time_other = ((TextView) view.findViewById(R.id.tv_video_msg_time_other));
                viewHolder.tv_video_no_read = (TextView) view.findViewById(R.id.tv_video_no_read);
                viewHolder.iv_play_other = (ImageView) view.findViewById(R.id.iv_play_other);
                ViewGroup.LayoutParams lp_other = viewHolder.iv_video_msg_other.getLayoutParams();
                lp_other.width = Utils.screenWidth(mContext) * 2 / 4;
                lp_other.height = lp_other.width * 9 / 16;
                viewHolder.iv_video_msg_other.setLayoutParams(lp_other);
            }

            // Keeps the message on the holder so the download status check below can compare its
            // id with label.
            viewHolder.recvVideoInfo = recvVideoInfo;

            // The first row always shows its date. Only the header of the row's own type is
            // touched, since the other type's header is null in this layout.
            if (position == 0) {//设置日期
                if (recvVideoInfo.getFrom() == null || recvVideoInfo.getFrom().equals("") || recvVideoInfo.getFrom().equals("null")) {
                    viewHolder.tv_video_msg_date_me.setVisibility(View.VISIBLE);
                    viewHolder.tv_video_msg_date_me.setText(DateUtils.secondToDate(recvVideoInfo.getTs()));
                } else {
                    viewHolder.tv_video_msg_date_other.setVisibility(View.VISIBLE);
                    viewHolder.tv_video_msg_date_other.setText(DateUtils.secondToDate(recvVideoInfo.getTs()));
                }

            } else if (position > 0) {
                // Seconds are turned into milliseconds for dateIsSame, and 1000L keeps the product
                // in long. If the previous row is from the same day, this row's date header is
                // hidden, so a day's run of messages shows the date only once.
                long first = mRecvVideoInfoList.get(position - 1).getTs() * 1000L;
                long now = mRecvVideoInfoList.get(position).getTs() * 1000L;

                //note:如果和上一条的日期相同的话,不显示当前的日期
                if (recvVideoInfo.getFrom() == null || recvVideoInfo.getFrom().equals("") || recvVideoInfo.getFrom().equals("null")) {
                    if (DateUtils.dateIsSame(first, now)) {
                        viewHolder.tv_video_msg_date_me.setVisibility(View.GONE);
                    } else {
                        viewHolder.tv_video_msg_date_me.setVisibility(View.VISIBLE);
                        viewHolder.tv_video_msg_date_me.setText(DateUtils.secondToDate(recvVideoInfo.getTs()));
                    }
                } else {
                    if (DateUtils.dateIsSame(first, now)) {
                        viewHolder.tv_video_msg_date_other.setVisibility(View.GONE);
                    } else {
                        viewHolder.tv_video_msg_date_other.setVisibility(View.VISIBLE);
                        viewHolder.tv_video_msg_date_other.setText(DateUtils.secondToDate(recvVideoInfo.getTs()));
                    }
                }
            }

            // Sent rows show the cover, the avatar stored under "headPic" (an empty string when
            // none is stored) and the time of day. Sent rows have no unread badge and no download
            // status.
            if (recvVideoInfo.getFrom() == null || recvVideoInfo.getFrom().equals("") || recvVideoInfo.getFrom().equals("null")) {
                ImageLoaderUtils.display(mContext, recvVideoInfo.getCover(), viewHolder.iv_video_msg_me);
                ImageLoaderUtils.display_circle(mContext, Utils.getStringData(mContext, "headPic", ""), viewHolder.iv_video_msg_baby_icon_me);
                viewHolder.tv_video_msg_time_me.setText(DateUtils.secondToTime(recvVideoInfo.getTs()));

                // Tapping a sent thumbnail plays the video. A file already recorded in
                // DownloadVideoDao for this message id is played locally. Otherwise the remote url
                // is passed with needDownload true and the msgId, so the player can fetch it.
                viewHolder.iv_video_msg_me.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadVideoDao dao = new DownloadVideoDao(mContext);
                        String filePath = dao.query(recvVideoInfo.id).getFilePath();
                        Intent intent = new Intent(mContext, RecoderVideoPlayActivity.class);
                        // The stored path is used only if it is non-null and the file still exists
                        // on disk. A deleted file falls back to the remote url.
                        if (filePath != null && new File(filePath).exists()) {
                            intent.putExtra("url", filePath);
                            intent.putExtra("needDownload", false);
                        } else {
                            intent.putExtra("url", recvVideoInfo.url);
                            intent.putExtra("needDownload", true);
                            intent.putExtra("msgId", recvVideoInfo.id);
                        }
                        VideoMessageListActivity.this.startActivity(intent);

                    }
                });

            } else {
                ImageLoaderUtils.display(mContext, recvVideoInfo.getCover(), viewHolder.iv_video_msg_other);
                // The avatar for incoming rows comes from the babyInfo passed in through the
                // intent, not from stored preferences.
                ImageLoaderUtils.display_circle(mContext, babyInfo.getHeadPic(), viewHolder.iv_video_msg_baby_icon_other);
                viewHolder.tv_video_msg_time_other.setText(DateUtils.secondToTime(recvVideoInfo.getTs()));

                // Only a read flag of exactly 1 hides the unread badge. Any other value shows it.
                if (recvVideoInfo.getReadFlag() == 1) {
                    viewHolder.tv_video_no_read.setVisibility(View.GONE);
                } else {
                    viewHolder.tv_video_no_read.setVisibility(View.VISIBLE);
                }

                //设置下载状态
                if (label == viewHolder.recvVideoInfo.id) {
                    // Reached only when this row's id matches the last broadcast label. The values
                    // are 0 failed, 1 done, 2 loading with progress, and 3 started. Any other
                    // state, including the initial -1, leaves the row's layout defaults as they
                    // are.
                    switch (state) {
                        case 0:
                            Log.d("ListVideo", "onError");
                            if (recvVideoInfo.getFrom() == null || recvVideoInfo.getFrom().equals("") || recvVideoInfo.getFrom().equals("null")) {
                                viewHolder.ll_video_msg_loading_failed_me.setVisibility(View.VISIBLE);
                                viewHolder.video_load_progress_me.setVisibility(View.GONE);
                            } else {
                                viewHolder.ll_video_msg_loading_failed_other.setVisibility(View.VISIBLE);
                                viewHolder.video_load_progress_other.setVisibility(View.GONE);
                                viewHolder.iv_play_other.setVisibility(View.GONE);
                            }
                            break;
                        case 1:
                            Log.d("ListVideo", "onSuccess=");
                            if (recvVideoInfo.getFrom() == null || recvVideoInfo.getFrom().equals("") || recvVideoInfo.getFrom().equals("null")) {
                                viewHolder.video_load_progress_me.setVisibility(View.GONE);
                                viewHolder.ll_video_msg_loading_failed_me.setVisibility(View.GONE);
                            } else {
                                viewHolder.video_load_progress_other.setVisibility(View.GONE);
                                viewHolder.ll_video_msg_loading_failed_other.setVisibility(View.GONE);
                                viewHolder.iv_play_other.setVisibility(View.VISIBLE);
                            }
                            break;
                        // Shows the progress circle with the stored value and hides the play
                        // button and the failure note while loading.
                        case 2:
                            Log.d("ListVideo", "onLoading");
                            if (recvVideoInfo.getFrom() == null || recvVideoInfo.getFrom().equals("") || recvVideoInfo.getFrom().equals("null")) {
                                viewHolder.ll_video_msg_loading_failed_me.setVisibility(View.GONE);
                                viewHolder.video_load_progress_me.setVisibility(View.VISIBLE);
                                viewHolder.video_load_progress_me.setmSubCurProgress(progress);
                            } else {
                                viewHolder.ll_video_msg_loading_failed_other.setVisibility(View.GONE);
                                viewHolder.iv_play_other.setVisibility(View.GONE);
                                viewHolder.video_load_progress_other.setVisibility(View.VISIBLE);
                                viewHolder.video_load_progress_other.setmSubCurProgress(progress);
                            }
                            break;
                        case 3:
                            Log.d("ListVideo", "onStarted");
                            if (recvVideoInfo.getFrom() == null || recvVideoInfo.getFrom().equals("") || recvVideoInfo.getFrom().equals("null")) {
                                viewHolder.ll_video_msg_loading_failed_me.setVisibility(View.GONE);
                                viewHolder.video_load_progress_me.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.ll_video_msg_loading_failed_other.setVisibility(View.GONE);
                                viewHolder.video_load_progress_other.setVisibility(View.VISIBLE);
                                viewHolder.iv_play_other.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
                // Same local-or-remote playback choice as for sent rows. Here it is attached to
                // the play button rather than the thumbnail.
                viewHolder.iv_play_other.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadVideoDao dao = new DownloadVideoDao(mContext);
                        String filePath = dao.query(recvVideoInfo.id).getFilePath();
                        Intent intent = new Intent(mContext, RecoderVideoPlayActivity.class);
                        if (filePath != null && new File(filePath).exists()) {
                            intent.putExtra("url", filePath);
                            intent.putExtra("needDownload", false);
                        } else {
                            intent.putExtra("url", recvVideoInfo.url);
                            intent.putExtra("needDownload", true);
                            intent.putExtra("msgId", recvVideoInfo.id);
                        }
                        // After starting playback, the message is marked read on the server. The
                        // result sets the in-memory read flag and the badge of the row captured
                        // when it was bound.
                        VideoMessageListActivity.this.startActivity(intent);


                        //设置已播放状态
                        BabyModuleProxy.getInstance().markVideoMessage(deviceId, recvVideoInfo.id, new NewHandler(mContext) {
                            @Override
                            public void handleBusiness(Message msg) {
                                // On failure the flag is set back to 0 and the badge is shown
                                // again, so the local state follows the server reply and not the
                                // tap.
                                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                    Log.d("videoList", "set already read success");
                                    recvVideoInfo.setReadFlag(1);
                                    viewHolder.tv_video_no_read.setVisibility(View.GONE);
                                } else {
                                    recvVideoInfo.setReadFlag(0);
                                    Log.d("videoList", "set already read failed");
                                    viewHolder.tv_video_no_read.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                });


            }
            return view;
        }

        /**
         * Only stores the values. Nothing is redrawn until the receiver calls
         * notifyDataSetChanged, so calling this alone leaves the screen unchanged.
         */
        private void changeState(int state, int progress, long label) {
            Log.d("changeState", "state=" + state + "  progress =" + progress + "  label=" + label);
            this.state = state;
            this.progress = progress;
            this.label = label;
        }

        /**
         * Holds both layouts' views. Only the fields for the row's own type are filled, and the
         * rest stay null.
         */
        class ViewHolder {
            TextView tv_video_msg_date_me;
            ImageView iv_video_msg_me;
            ImageView iv_video_msg_baby_icon_me;
            TextView tv_video_msg_time_me;
            NewCircleProgress video_load_progress_me;
            LinearLayout ll_video_msg_loading_failed_me;

            TextView tv_video_msg_date_other;
            RelativeLayout rl_video_other;
            ImageView iv_video_msg_other;
            NewCircleProgress video_load_progress_other;
            LinearLayout ll_video_msg_loading_failed_other;
            ImageView iv_video_msg_baby_icon_other;
            TextView tv_video_msg_time_other;
            TextView tv_video_no_read;
            ImageView iv_play_other;

            /**
             * Message bound to this row, read by the download status check in getView.
             */
            RecvVideoInfo recvVideoInfo;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so the receiver stops calling into a destroyed activity's
        // adapter.
        videoMessageListActivity = null;
    }

    /**
     * Static, so it can receive download broadcasts while no activity exists. It updates the
     * adapter only when an activity is alive, but it saves finished downloads to the database
     * either way.
     */
    public static class MyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action updates state. Any other action skips the switch but still reaches
            // the redraw at the end.
            if (intent.getAction().equals("com.lechang.x.download")) {
                // A broadcast without a state extra is treated as 3, download started.
                int state = intent.getIntExtra("state", 3);
                String label = intent.getStringExtra("label");
                // The label must be a decimal number string. Long.valueOf throws
                // NumberFormatException for a missing or non-numeric label, before any state is
                // handled.
                long label_int = Long.valueOf(label);
                switch (state) {
                    case 0:
                        if (videoMessageListActivity != null && videoMessageListActivity.myAdapter != null) {
                            videoMessageListActivity.myAdapter.changeState(0, 0, label_int);
                        }
                        break;
                    case 1:
                        // On success the "url" extra is saved as the local file path for this
                        // message id. The play click handlers later look up that path and check
                        // that the file exists.
                        String url = intent.getStringExtra("url");
                        //缓存下载完成的信息
                        Db_VideoMsg db_videoMsg = new Db_VideoMsg();
                        db_videoMsg.setMsgId(Long.valueOf(label));
                        db_videoMsg.setFilePath(url);
                        DownloadVideoDao downloadVideoDao = new DownloadVideoDao(context);
                        downloadVideoDao.saveInfo(db_videoMsg);
                        // Completion resets progress to 0. Only the state and label matter for the
                        // done row.
                        if (videoMessageListActivity != null && videoMessageListActivity.myAdapter != null) {
                            videoMessageListActivity.myAdapter.changeState(1, 0, label_int);
                        }

                        break;
                    case 2:
                        // Progress defaults to 0 when the extra is missing.
                        int progress = intent.getIntExtra("progress", 0);
                        Log.d("ListVideo", "onLoading");
                        if (videoMessageListActivity != null && videoMessageListActivity.myAdapter != null) {
                            Log.d("ListVideo", "OnLoading======");
                            videoMessageListActivity.myAdapter.changeState(2, progress, label_int);
                        }
                        break;
                    case 3:
                        if (videoMessageListActivity != null && videoMessageListActivity.myAdapter != null) {
                            videoMessageListActivity.myAdapter.changeState(3, 0, label_int);
                        }
                        break;
                }
            }
            // One redraw after every broadcast, so getView can apply the status just stored by
            // changeState.
            if (videoMessageListActivity != null && videoMessageListActivity.myAdapter != null) {
                videoMessageListActivity.myAdapter.notifyDataSetChanged();
            }
        }
    }
}
