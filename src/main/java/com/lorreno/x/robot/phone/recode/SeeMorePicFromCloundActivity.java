/*
 * Shows an already-loaded list of records, passed in the launching Intent as a RecodeListInfo
 * under "list", in the same grid layout without fetching anything. Because nothing is queried,
 * both refresh gestures just end the refresh animation at once. Tapping a tile opens
 * SeePicAndVideoActivity with the whole list and the tapped position. The adapter labels each tile
 * with the list's date or, for types 1 and 2, with the record's begin and end time.
 */
package com.lorreno.x.robot.phone.recode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.DHFileImageDecode;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.ui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SeeMorePicFromCloundActivity extends BaseFragmentActivity
		implements View.OnClickListener {
	private ImageView back;
	private PullToRefreshGridView gridView;
	private RelativeLayout loadfail;
	private RecodeListInfo recodeListInfo;
	private SeeMoreAdapter seeMoreAdapter;
	private TextView titleName;
	private ImageView title_img;
	private long babyId = 0;
	private boolean isfromclound = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seemoreactivity);
		initView();
		initLinstener();
		title_img.setVisibility(View.GONE);
		initData();
	}

	void initView() {
		loadfail = (RelativeLayout) findViewById(R.id.loadfail);
		// The failure layout is hidden from the start, since nothing on this screen loads and so
		// nothing can fail.
		loadfail.setVisibility(View.GONE);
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The whole list and the tapped position let the viewer index into it. "shareType"
				// is put twice, and because a later putExtra with the same key overwrites the
				// earlier one, "cloudPhoto" is the value sent; isClound is always true here.
				mContext.startActivity(new Intent(mContext,
						SeePicAndVideoActivity.class)
						.putExtra("isfromphoto", true).putExtra("list", recodeListInfo)
						.putExtra("shareType", "cloudRecord")
						.putExtra("position", position).putExtra("shareType", "cloudPhoto")
						.putExtra("babyId", babyId).putExtra("isClound", true));
			}
		});

		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// There is no data source to reload, so each gesture only stops the pull
				// animation.
				gridView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				gridView.onRefreshComplete();
			}
		});
	}

	void initData() {
		isfromclound = getIntent().getBooleanExtra("isfromclound", false);
		babyId = getIntent().getLongExtra("babyId", 0);
		recodeListInfo = new RecodeListInfo();
		// The caller must supply a RecodeListInfo under "list"; if that extra is missing,
		// recodeListInfo is null and the next line dereferences it.
		recodeListInfo = (RecodeListInfo) getIntent().getSerializableExtra(
				"list");
		// The adapter is given the record list held inside recodeListInfo, and getView reads that
		// same list back through recodeListInfo.
		seeMoreAdapter = new SeeMoreAdapter(this, recodeListInfo.recodedInfo);
		gridView.setAdapter(seeMoreAdapter);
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
			return recodedInfo.size();
		}

		@Override
		public Object getItem(int i) {
			return recodedInfo.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			final ViewHolder viewHolder;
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
				ImageLoaderUtils.display(mContext,
						recodeListInfo.recodedInfo.get(i).thumbUrl,
						viewHolder.img);
			} else {
				ImageLoader.getInstance().displayImage(
						recodeListInfo.recodedInfo.get(i).thumbUrl,
						viewHolder.img, LCConstant.getOptions(),
						new DHFileImageDecode(Utils
								.encodeKey(recodeListInfo.recodedInfo.get(i).deviceId)));
			}
			// The list's date is set first. Type 0 hides the label, and types 1 and 2 replace the
			// date with Utils.longTostring of the record's beginTime and endTime.
			viewHolder.time.setText(recodeListInfo.date);
			switch (recodeListInfo.recodedInfo.get(i).type) {
			case 0:
				viewHolder.time.setVisibility(View.GONE);
				break;
			case 1:
				viewHolder.time.setVisibility(View.VISIBLE);
				viewHolder.time.setText(Utils.longTostring(
						recodeListInfo.recodedInfo.get(i).beginTime,
						recodeListInfo.recodedInfo.get(i).endTime));
				break;
			case 2:
				viewHolder.time.setVisibility(View.VISIBLE);
				viewHolder.time.setText(Utils.longTostring(
						recodeListInfo.recodedInfo.get(i).beginTime,
						recodeListInfo.recodedInfo.get(i).endTime));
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
		// Any non-null result is forwarded with result code 9 and its "data" string, and this
		// screen then closes.
		if (data != null) {
			setResult(9, new Intent().putExtra("data",
					data.getStringExtra("data")));
			finish();
		}
	}
}
