/*
 * Lists one day's recorded timeline items in a pull-to-refresh grid, loading them page by page
 * from RecordModuleProxy. initData reads the day and flags from the launching Intent, binds the
 * adapter to recedeList2 and starts the first fetch. Each fetch's handler either replaces or
 * appends to recedeList2, depending on isRefresh, and then stores the last item's createTime in
 * loadMoreTime so that a pull-up asks only for records up to that time. Tapping a tile opens
 * SeePicAndVideoActivity for a result, and any data it returns is passed back to this activity's
 * caller before this screen closes.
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
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SeeMoreForRecordActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ImageView back;
	private PullToRefreshGridView gridView;
	private RelativeLayout loadfail;
	private SeeMoreAdapter seeMoreAdapter;
	private TextView titleName;
	private ImageView title_img;
	/**
	 * recedeList holds the page the handler just received; recedeList2 is the accumulated list the
	 * grid shows and is created once, so the adapter's reference to it stays valid through clear
	 * and addAll.
	 */
	private List<RecodedInfo> recedeList, recedeList2;
	private long babyId = 0;
	private boolean isfromclound=false, isClound = false, isrecord = false;
	/**
	 * loadMoreTime is the upper time bound for the next pull-up, copied from the last loaded
	 * item's createTime; it stays 0 until a non-empty page arrives.
	 */
	private int pageNum=1,pageSize=10,loadMoreTime=0;
	private String dateStr="";
	/**
	 * isRefresh tells the handler whether the next page replaces the shown items (pull-down,
	 * retry) or is appended to them (pull-up).
	 */
	private boolean isRefresh=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seemoreactivity);
		// Views must be looked up before listeners attach to them, and initData runs last because
		// its first fetch touches gridView, loadfail and the adapter.
		initView();
		initLinstener();
		title_img.setVisibility(View.GONE);
		initData();
	}

	/**
	 * Shows a progress dialog and requests records between beginTime and endTime; on completion
	 * the handler always dismisses the dialog and ends the pull animation, even on failure, so the
	 * grid is not left spinning.
	 */
	void getTimelineList(String need, long babyId, int beginTime, int endTime) {
		showProgressDialog(R.layout.common_progressdialog_layout);
		RecordModuleProxy.getInstance().getTimelineRecords("1-35", babyId, beginTime, endTime, new NewHandler(this) {

            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
                gridView.onRefreshComplete();
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    recedeList = (List<RecodedInfo>) msg.obj;
                    // For example, with 10 items shown, a pull-down that returns 4 leaves 4 items,
                    // while a pull-up that returns 4 leaves 14.
                    if (isRefresh) {
                        recedeList2.clear();
                    }
                    // An empty page still counts as success: the toast is shown, the list changes
                    // only by the clear on refresh, and the failure layout is hidden.
                    if(recedeList.size()==0){
                        toast("没有更多数据了");
                    }
                    recedeList2.addAll(recedeList);
                    if (recedeList2.size() > 0 && recedeList2 != null) {
                        // For example, if the last item now in recedeList2 has createTime 1500,
                        // the next pull-up asks for records from the start of the day up to 1500.
                        loadMoreTime=recedeList2.get(recedeList2.size()-1).createTime;
                    }

                    loadfail.setVisibility(View.GONE);
                    seeMoreAdapter.notifyDataSetChanged();
                } else {
                    // On failure the retry layout appears, and items already in the grid stay as
                    // they were.
                    loadfail.setVisibility(View.VISIBLE);
                }
            }
        });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dissmissProgressDialog();
	}

	void initView() {
		loadfail = (RelativeLayout) findViewById(R.id.loadfail);
		gridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_list);
		back = (ImageView) findViewById(R.id.title_img_left);
		titleName = (TextView) findViewById(R.id.title_name);
		title_img = (ImageView) findViewById(R.id.title_img_right);
		back.setOnClickListener(this);
		titleName.setText("查看更多");
	}

    void initLinstener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                RecodeListInfo mRecodeListInfo = new RecodeListInfo();
                mRecodeListInfo.date = "";
                // The whole accumulated list, not just the tapped record, is sent together with
                // the tile position so that the viewer can index into it.
                mRecodeListInfo.recodedInfo = recedeList2;
                // Whatever the viewer returns arrives in onActivityResult below.
                startActivityForResult(new Intent(SeeMoreForRecordActivity.this.mContext,
                        SeePicAndVideoActivity.class).putExtra("list", mRecodeListInfo)
                        .putExtra("position", position).putExtra("babyId", babyId).putExtra("isClound", isClound).putExtra("record", isrecord), 9);
            }
        });
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                isRefresh = true;
                // A pull-down reloads the whole day, from 00:00:00 to 23:59:59, and replaces the
                // grid contents.
                getTimelineList("", babyId, Utils.StringToLong4(dateStr + " 00:00:00"), Utils.StringToLong4(dateStr + " 23:59:59"));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                isRefresh = false;
                // A pull-up keeps the start of the day but ends at loadMoreTime, so only records
                // up to the last shown item are requested.
                getTimelineList("", babyId, Utils.StringToLong4(dateStr + " 00:00:00"), loadMoreTime);
            }
        });
        loadfail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the failure layout retries with the same full-day reload as a pull-down.
                isRefresh = true;
                getTimelineList("", babyId, Utils.StringToLong4(dateStr + " 00:00:00"), Utils.StringToLong4(dateStr + " 23:59:59"));
            }
        });
    }

	void initData() {
		// The "date" extra must be a day string that Utils.StringToLong4 accepts once a time of
		// day is appended, because every fetch builds its bounds from it.
		dateStr = getIntent().getStringExtra("date");
		isrecord = getIntent().getBooleanExtra("record", false);
		isfromclound = getIntent().getBooleanExtra("isfromclound", false);
		isClound = getIntent().getBooleanExtra("isClound", false);
		babyId = getIntent().getLongExtra("babyId", 0);
		recedeList2 = new ArrayList<RecodedInfo>();
		recedeList = new ArrayList<RecodedInfo>();
		loadfail.setVisibility(View.GONE);
		// The adapter receives the same recedeList2 object that the handler mutates, so
		// notifyDataSetChanged alone redraws the grid.
		seeMoreAdapter = new SeeMoreAdapter(this, recedeList2);
		gridView.setAdapter(seeMoreAdapter);
		getTimelineList("", babyId, Utils.StringToLong4(dateStr + " 00:00:00"), Utils.StringToLong4(dateStr + " 23:59:59"));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_img_left:
			finish();
			break;
		case R.id.clear_cache:
			DataCleanManager.cleanInternalCache(this);
			break;
		}
	}

	class SeeMoreAdapter extends BaseAdapter {
		Context mContext;
		List<RecodedInfo> recodedInfo;

		public SeeMoreAdapter(Context mContext, List<RecodedInfo> recodedInfo) {
			this.recodedInfo = recodedInfo;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			// getCount reads recedeList2 while getView reads the constructor's list; both are the
			// same object, because recedeList2 is assigned only in initData.
			return recedeList2.size();
		}

		@Override
		public Object getItem(int i) {
			return recedeList2.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			final ViewHolder viewHolder;
			// Rows are recycled: a new row is inflated only when none is passed in, and its views
			// are cached in a ViewHolder tag.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.seemoreadapter, null);
				viewHolder.img = (ImageView) view.findViewById(R.id.img);
				viewHolder.time = (TextView) view.findViewById(R.id.time);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// isfromclound picks the loader: cloud items go through ImageLoader with a
			// DHFileImageDecode keyed by Utils.encodeKey of the record's deviceId.
			if (!isfromclound) {
				ImageLoaderUtils.display(mContext, recodedInfo.get(i).thumbUrl,
						viewHolder.img);
			} else {
				ImageLoader.getInstance().displayImage(
						recodedInfo.get(i).thumbUrl, viewHolder.img,
						LCConstant.getOptions(),new DHFileImageDecode(Utils.encodeKey(recodedInfo.get(i).deviceId)));
			}
			// The raw createTime is set first. Type 0 hides the label, and types 1 and 2 replace
			// the number with Utils.getHHMMSS; other types skip the switch and keep this raw text.
			viewHolder.time.setText(""+recodedInfo.get(i).createTime);
			switch (recodedInfo.get(i).type) {
			case 0:
				viewHolder.time.setVisibility(View.GONE);
				break;
			case 1:
				viewHolder.time.setVisibility(View.VISIBLE);
				viewHolder.time.setText(Utils.getHHMMSS(recodedInfo.get(i).createTime));
				break;
			case 2:
				viewHolder.time.setVisibility(View.VISIBLE);
				viewHolder.time.setText(Utils.getHHMMSS(recodedInfo.get(i).createTime));
				break;
			}
			return view;
		}

		class ViewHolder {
			private ImageView img;
			private TextView time;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result, whatever its request or result code, is forwarded with result code
		// 9 and its "data" string, and this screen closes so the caller receives it at once.
		if (data != null) {
			setResult(9, new Intent().putExtra("data",
					data.getStringExtra("data")));
			finish();
		}
	}
}
