/*
 * Shows one day's recorded items for a device and baby in a pull-to-refresh grid, fetching them 25
 * at a time through RecordModuleProxy.getVideos. initData reads the day, ids and flags from the
 * launching Intent and turns the day into start and end epoch seconds, then requests the first
 * page. Each successful response either replaces or extends the shared list map2, according to
 * isRefresh. The grid adapter is rebuilt on every response. Tapping a cell opens
 * SeePicAndVideoActivity with the whole accumulated list and the tapped position, and a result
 * with data coming back from there is passed on with code 9.
 */
package com.lorreno.x.robot.phone.recode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshGridView;
import com.lorreno.x.robot.dhcommonlib.util.DataCleanManager;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodeListInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodedInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.DHFileImageDecode;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.ui.utils.ImageLoaderUtils;
import com.lorreno.x.ui.widget.ToastUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SeeMoreActivity extends BaseFragmentActivity implements View.OnClickListener {
    private PullToRefreshGridView gridView;
    private ImageView back;
    private SeeMoreAdapter seeMoreAdapter;
    private TextView titleName;
    private ImageView title_img;
    /**
     * Chooses what the next successful response does: true replaces the accumulated list, false
     * appends to it.
     */
    private boolean isRefresh = true;
    /**
     * Holds only the most recent page returned by getVideolist; the response handler swaps in a
     * new list each time.
     */
    List<RecodedInfo> map = new ArrayList<>();
    /**
     * Holds every item loaded since the last refresh; the grid adapter and the item-click handler
     * both use this same instance.
     */
    List<RecodedInfo> map2 = new ArrayList<>();
    private Context mContext;
    private long babyId = 0;
    private boolean isfromclound = false;
    private boolean isClound = false;
    private boolean isrecord = false;
    private RelativeLayout loadfail;
    private String need;
    /**
     * Size of the last page received; pull-up loads more only when it equals 25, meaning the last
     * page was full.
     */
    private int num;
    private String datetime;
    private int beginTime;
    private int endTime;
    private String str_benginTime;
    private String str_endTime;
    private long long_beginTime;
    private long long_endTime;
    private RecodeListInfo recodeListInfo;
    private SimpleDateFormat sdf;
    private String deviceId;

    private int startnum = 0;
    /**
     * 1-based index of the next item to request; after each non-empty response it becomes
     * map2.size() + 1.
     */
    private int endnum = 25;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seemoreactivity);
        mContext = this;
        initView();
        initData();
        initLinstener();
        // Runs after initView, so title_img has already been found; the right-hand title image is
        // not used on this screen.
        title_img.setVisibility(View.GONE);
    }

    void initView() {
        gridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_list);
        loadfail = (RelativeLayout) findViewById(R.id.loadfail);
        loadfail.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.title_img_left);
        titleName = (TextView) findViewById(R.id.title_name);
        title_img = (ImageView) findViewById(R.id.title_img_right);
        back.setOnClickListener(this);
    }

    void initLinstener() {
        loadfail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the panel shown for an empty result requests the range "0-25" again with
                // the current day bounds.
                getVideolist("0-25", babyId, beginTime, endTime, deviceId);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Wraps map2 together with the day from the Intent, so the detail screen can page
                // through every loaded item starting at position i.
                RecodeListInfo RecodeListInfo1 = new RecodeListInfo();
                RecodeListInfo1.date = getIntent().getStringExtra("date");
                RecodeListInfo1.recodedInfo = map2;
                mContext.startActivity(new Intent(mContext, SeePicAndVideoActivity.class).putExtra("deviceId", deviceId).putExtra("isfromcloudvideo", true).putExtra("list", RecodeListInfo1).putExtra("position", i).putExtra("babyId", babyId).putExtra("shareType", "cloudRecord").putExtra("mode", 1002).putExtra("isClound", true));
            }
        });
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                isRefresh = true;
                // Resets paging; the first-page request then goes through the refresh branch of
                // the handler, which clears map2.
                endnum = 0;
                getVideolist("1-25", babyId, beginTime, endTime, deviceId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                isRefresh = false;
                // Builds a 25-item range from endnum; for example, after 25 items endnum is 26 and
                // the request is "26-50".
                need = endnum + "-" + (endnum + 24);
                // a full page means more items may follow
                if (num == 25) {
                    getVideolist(need, babyId, beginTime, endTime, deviceId);
                } else {
                    // A short or empty last page means there is nothing more to fetch, so the pull
                    // gesture is just ended.
                    gridView.onRefreshComplete();
                }
            }
        });
    }

    void initData() {
        isrecord = getIntent().getBooleanExtra("record", false);
        isfromclound = getIntent().getBooleanExtra("isfromclound", false);
        isClound = getIntent().getBooleanExtra("isClound", false);
        babyId = getIntent().getLongExtra("babyId", 0L);
        deviceId = getIntent().getStringExtra("deviceId");
        recodeListInfo = new RecodeListInfo();
        recodeListInfo = (RecodeListInfo) getIntent().getSerializableExtra("list");
        // Requires the "list" extra, because recodeListInfo is dereferenced here. If date is null
        // or empty, beginTime and endTime stay 0.
        datetime = recodeListInfo.date;
        if (datetime != null && datetime.length() > 0) {
            titleName.setText(datetime);
            // Covers the whole calendar day, for example "2020-05-01 00:00:00" to "2020-05-01
            // 23:59:59", which getTime turns into local epoch seconds.
            str_benginTime = datetime + " 00:00:00";
            str_endTime = datetime + " 23:59:59";
            long_beginTime = getTime(str_benginTime);
            long_endTime = getTime(str_endTime);
            // Narrows the long seconds to int by going through a String; Integer.valueOf throws
            // NumberFormatException for any value outside the int range.
            beginTime = Integer.valueOf(String.valueOf(long_beginTime));
            endTime = Integer.valueOf(String.valueOf(long_endTime));
        }
        // The first load sends the same "1-25" range that pull-down uses, with isRefresh starting
        // as true.
        getVideolist("1-25", babyId, beginTime, endTime, deviceId);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog that a pending request left open, so it does not outlive the
        // activity.
        dissmissProgressDialog();
    }

    void getVideolist(String need, long BabyID, int BeginTime, int EndTime, String deviceId) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // Empties the previous page before the request; the handler later swaps map for the
        // returned list.
        if (map != null && map.size() > 0)
            map.clear();
        RecordModuleProxy.getInstance().getVideos(need, BabyID, BeginTime, EndTime, deviceId, new NewHandler(mContext) {
            @Override
            public void handleBusiness(Message message) {
                // The dialog and the pull indicator are closed on every result; on failure nothing
                // else changes.
                dissmissProgressDialog();
                gridView.onRefreshComplete();
                if (message.what == HandleMessageCode.HMC_SUCCESS) {
                    num = 0;
                    // message.obj is expected to be a List of RecodedInfo on success.
                    map = (List<RecodedInfo>) message.obj;
                    num = map.size();
                    if (isRefresh) {
                        map2.clear();
                        if (map != null && map.size() > 0)
                            map2.addAll(map);
                    } else {
                        if (map != null && map.size() > 0)
                            map2.addAll(map);
                        else
                            ToastUtil.makeText(mContext, "没有更多了");
                    }
                    if (map2 != null && map2.size() > 0) {
                        loadfail.setVisibility(View.GONE);
                        // For example, after 25 items are loaded, the next pull-up starts at 26.
                        endnum = map2.size() + 1;
                    } else {
                        // Shows the retry panel only when nothing has been loaded at all.
                        loadfail.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is set on each response, over the same map2 instance.
                    gridView.setAdapter(new SeeMoreAdapter(mContext, map2));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back image is registered with this listener in initView; the clear_cache case
        // empties the app's internal cache.
        switch (view.getId()) {
            case R.id.clear_cache:
                DataCleanManager.cleanInternalCache(SeeMoreActivity.this);
                break;
            case R.id.title_img_left:
                finish();
                break;
        }
    }

    /**
     * Parses the text in the device's default time zone and returns whole seconds since the epoch.
     */
    private long getTime(String user_time) {
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = sdf.parse(user_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime() / 1000L;
    }

    class SeeMoreAdapter extends BaseAdapter {
        List<RecodedInfo> recodedInfo;
        Context mContext;

        public SeeMoreAdapter(Context ctx, List<RecodedInfo> lis) {
            recodedInfo = lis;
            mContext = ctx;
        }

        @Override
        public int getCount() {
            return recodedInfo.size();
        }

        @Override
        public Object getItem(int i) {
            return recodedInfo.get(i);
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        class ViewHolder {
            private ImageView img;
            private TextView time;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // View-holder reuse means a recycled cell arrives with the visibility and text left
            // from its previous item.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.seemoreadapter, null);
                holder.img = (ImageView) view.findViewById(R.id.img);
                holder.time = (TextView) view.findViewById(R.id.time);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // isfromclound comes from the Intent. Plain thumbnails load through ImageLoaderUtils,
            // and cloud ones go through Universal Image Loader with a decrypting decoder.
            if (!isfromclound) {
                ImageLoaderUtils.display(mContext, recodedInfo.get(i).thumbUrl, holder.img);
                // Type 0 hides the label, type 1 shows the begin–end span, and type 2 shows only
                // the start time. Any other type leaves the recycled label as it was.
                if (recodedInfo.get(i).type == 0) {
                    holder.time.setVisibility(View.GONE);
                } else if (recodedInfo.get(i).type == 1) {
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time.setText(Utils.longTostring(recodedInfo.get(i).beginTime, recodedInfo.get(i).endTime));
                } else if (recodedInfo.get(i).type == 2) {
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time.setText(Utils.videoStartTime(recodedInfo.get(i).beginTime));
                }
            } else {
                // cloud thumbnails are encrypted with a key derived from the device id
                ImageLoader.getInstance().displayImage(recodedInfo.get(i).thumbUrl, holder.img, LCConstant.getOptions(), new DHFileImageDecode(Utils.encodeKey(recodedInfo.get(i).deviceId)));
                if (recodedInfo.get(i).type == 0) {
                    holder.time.setVisibility(View.GONE);
                } else if (recodedInfo.get(i).type == 1) {
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time.setText(Utils.longTostring(recodedInfo.get(i).beginTime, recodedInfo.get(i).endTime));
                } else if (recodedInfo.get(i).type == 2) {
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time.setText(Utils.videoStartTime(recodedInfo.get(i).beginTime));
                }
            }

            return view;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data is passed up with result code 9, along with its "data"
        // string, and this screen then closes.
        if (data != null) {
            setResult(9, new Intent().putExtra("data", data.getStringExtra("data")));
            finish();
        }
    }
}
