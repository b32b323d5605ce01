/*
 * Shows a pull-to-refresh list of recorded videos grouped by date, for the baby and device last
 * delivered by onEvent. Each request goes through getVideoGroups, whose callback either replaces
 * or extends the shared list map2 depending on the isRefresh flag set just before the call. The
 * list is then sorted newest first, and its oldest date is remembered as the cursor for the next
 * pull-up page. VideoAdapter draws each date group as up to three thumbnails and opens the viewer
 * or the full-day screen on tap.
 */
package com.lorreno.x.robot.phone.recode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodeListInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.VideoListInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.common.DHFileImageDecode;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.robot.phone.eventbus.MyEvent;
import com.lorreno.x.robot.phone.more.babymanager.BabyManageActivity;
import com.lorreno.x.robot.phone.mine.familymanager.FamilyMainActivity;
import com.lorreno.x.robot.phone.more.setttings.SetActivity;
import com.lorreno.x.robot.phone.more.systemmessage.MsgListActivity;
import com.lorreno.x.robot.phone.more.usermanager.PersonalActivity;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Hosts the list, its failure overlay and a click router to other screens. The selected baby and
 * device come only from onEvent.
 */
public class VideoFragment extends BaseFragment implements View.OnClickListener {


	/**
	 * Read in the request callback, not when the request is sent: true clears map2 before the new
	 * page is added, false appends to it. Each caller sets it right before calling getVideoGroups,
	 * so overlapping requests would both see the later value.
	 */
	private boolean isRefresh = true;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Holds only the latest page returned by the server and is overwritten on every successful
	 * response.
	 */
	List<VideoListInfo> map = new ArrayList<>();
	/**
	 * The accumulated, sorted list shown on screen; the same list object is handed to each new
	 * VideoAdapter.
	 */
	List<VideoListInfo> map2 = new ArrayList<>();
	/**
	 * Parses group dates in their compact form, e.g. a value like yyyyMMdd with eight digits and
	 * no separators.
	 */
	SimpleDateFormat sf1 = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Reformats a parsed group date for display with dashes, so yyyyMMdd becomes yyyy-MM-dd.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private RelativeLayout loadfail;
	/**
	 * Stays 0 and deviceId stays empty until the first onEvent arrives, so pulls before then
	 * request with these defaults.
	 */
	private long babayId = 0;
	private String deviceId = "";
	/**
	 * The date of the last, oldest group after sorting, passed through Utils.getYestaday to fetch
	 * the next older page; empty until a non-empty result arrives.
	 */
	private String loadMoreTime = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.growupfragment, container, false);
		initView(view);
		initLinstener();
		return view;
	}

	/**
	 * Binds the list and the failure overlay; the overlay starts hidden and is shown only after a
	 * successful but empty result.
	 */
	void initView(View view) {

		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The footer is inflated from the host activity, so it is added only while the fragment is
		// attached.
		if (isAdded()) {
			View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.gufootview, null);
			mPullRefreshListView.getRefreshableView().addFooterView(view2);
		}
		loadfail = (RelativeLayout) view.findViewById(R.id.loadfail);
		loadfail.setVisibility(View.GONE);
	}

	/**
	 * Wires the three triggers that reload data: tapping the failure overlay, pulling down and
	 * pulling up. All three reuse the current babayId and deviceId fields.
	 */
	void initLinstener() {
		loadfail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry reloads from the first page and replaces the list.
				isRefresh = true;
				getVideoGroups(babayId, Utils.getTomorrow(), deviceId);
			}
		});
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				getVideoGroups(babayId, Utils.getTomorrow(), deviceId);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				getVideoGroups(babayId, Utils.getYestaday(loadMoreTime), deviceId);
			}
		});
	}

	@Override
	public void onEvent(MyEvent eventData) {

		babayId = eventData.eventType;
		deviceId = eventData.data;
		// Changing the baby or device reloads from tomorrow and replaces the list.
		isRefresh = true;
		getVideoGroups(babayId, Utils.getTomorrow(), deviceId);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dissmissProgressDialog();
	}

	/**
	 * Shows a progress dialog and asks RecordModuleProxy for video groups starting at startDate;
	 * the result comes back as a Message on a NewHandler bound to the activity. The dialog and the
	 * pull indicator are cleared on every reply, but only HMC_SUCCESS changes the list; any other
	 * code leaves map2, the overlay and the adapter as they were.
	 */
	void getVideoGroups(long babyId, String startDate, String deviceId) {
		showProgressDialog(R.layout.common_progressdialog_layout);
		RecordModuleProxy.getInstance().getVideoGroups(8, babyId, 4, startDate, deviceId, new NewHandler(getActivity()) {
			@Override
			public void handleBusiness(Message msg) {
				dissmissProgressDialog();
				mPullRefreshListView.onRefreshComplete();
				if (msg.what == HandleMessageCode.HMC_SUCCESS) {
					// The payload is expected to be a List of VideoListInfo; the cast is
					// unchecked.
					map = (List<VideoListInfo>) msg.obj;

					if (isRefresh) {
						map2.clear();
					}
					// On pull-up the new page is appended to the groups already loaded, which is
					// why the whole list is sorted again below.
					map2.addAll(map);

					// newest date first
					Collections.sort(map2, new Comparator<VideoListInfo>() {

						@Override
						public int compare(VideoListInfo lhs, VideoListInfo rhs) {
							// Both dates are parsed with Utils.stringTodata on every comparison.
							Date date1 = Utils.stringTodata(lhs.date);
							Date date2 = Utils.stringTodata(rhs.date);

							// Returning 1 when lhs is earlier moves earlier dates toward the end,
							// so the list is ordered newest to oldest and the last item is the
							// oldest.
							if (date1.before(date2)) {
								return 1;
							} else {
								return -1;
							}

						}
					});
					if (map2.size() > 0 && map2 != null) {
						loadfail.setVisibility(View.GONE);
						// After the descending sort the last element is the oldest group, which
						// becomes the cursor for the next pull-up.
						loadMoreTime = map2.get(map2.size() - 1).date;
					} else {
						loadfail.setVisibility(View.VISIBLE);
					}
					// A new adapter is created for each successful reply rather than notifying the
					// old one; it captures babayId at this moment and an empty birthDay.
					mPullRefreshListView.setAdapter(new VideoAdapter(VideoFragment.this.getActivity(), map2, "", VideoFragment.this.babayId));
				}


			}
		});
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

			case R.id.set:

				startActivity(new Intent(getActivity(), SetActivity.class));

				break;
			case R.id.headImg_rl:
				Intent intent = new Intent(getActivity(), PersonalActivity.class);
				startActivity(intent);
				break;
			case R.id.baby_rl:
				Intent intent3 = new Intent(getActivity(), BabyManageActivity.class);
				startActivity(intent3);
				break;
			case R.id.fam_rl:
				Intent intent2 = new Intent(getActivity(), FamilyMainActivity.class);
				startActivity(intent2);
				break;
			case R.id.sys_rl:
				Intent intent5 = new Intent(getActivity(), MsgListActivity.class);
				startActivity(intent5);
				break;


		}
	}

	/**
	 * Renders one row per date group, showing at most three thumbnails; rows are recycled through
	 * ViewHolder tags.
	 */
	public class VideoAdapter extends BaseAdapter {

		public Context mContext;
		private List<VideoListInfo> recedeList;
		String birthDay = "";
		/**
		 * A snapshot of the baby id taken when the adapter is built, put into the viewer intents.
		 */
		long babyId = 0;

		public VideoAdapter(Context ctx, List<VideoListInfo> lst, String birthDay, long babyId) {
			this.mContext = ctx;
			this.recedeList = lst;
			this.birthDay = birthDay;
			this.babyId = babyId;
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

		/**
		 * Because rows are recycled, the header views are hidden and every tile's visibility is
		 * set again on each call, so nothing from a previous row's layout is left showing.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final VideoListInfo recodeListInfo = recedeList.get(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.recodeadapter, null);
				viewHolder.month = (TextView) convertView.findViewById(R.id.month);
				viewHolder.day = (TextView) convertView.findViewById(R.id.day);
				viewHolder.year = (TextView) convertView.findViewById(R.id.year);
				viewHolder.baby_old = (TextView) convertView.findViewById(R.id.baby_old);
				viewHolder.see_more = (TextView) convertView.findViewById(R.id.see_more);
				viewHolder.rl_1 = (RelativeLayout) convertView.findViewById(R.id.rl_1);
				viewHolder.rl_2 = (RelativeLayout) convertView.findViewById(R.id.rl_2);
				viewHolder.rl_3 = (RelativeLayout) convertView.findViewById(R.id.rl_3);
				viewHolder.rl_4 = (RelativeLayout) convertView.findViewById(R.id.rl_4);
				viewHolder.img_1 = (ImageView) convertView.findViewById(R.id.img_1);
				viewHolder.img_2 = (ImageView) convertView.findViewById(R.id.img_2);
				viewHolder.img_3 = (ImageView) convertView.findViewById(R.id.img_3);
				viewHolder.img_4 = (ImageView) convertView.findViewById(R.id.img_4);
				viewHolder.text_1 = (TextView) convertView.findViewById(R.id.text_1);
				viewHolder.text_2 = (TextView) convertView.findViewById(R.id.text_2);
				viewHolder.text_3 = (TextView) convertView.findViewById(R.id.text_3);
				viewHolder.text_4 = (TextView) convertView.findViewById(R.id.text_4);
				viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
				viewHolder.date_ll = (LinearLayout) convertView.findViewById(R.id.date_tv_ll);
				viewHolder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.day.setVisibility(View.GONE);
			viewHolder.month.setVisibility(View.GONE);
			viewHolder.rl.setVisibility(View.GONE);
			viewHolder.year.setVisibility(View.GONE);
			viewHolder.baby_old.setVisibility(View.GONE);
			viewHolder.baby_old.setText(recodeListInfo.date);
			viewHolder.date_ll.setVisibility(View.VISIBLE);
			// Formats the group date for display; a date that sf1 cannot parse is shown as
			// received.
			try {
				viewHolder.date_tv.setText(sdf.format(sf1.parse(recodeListInfo.date)));
			} catch (ParseException e) {
				viewHolder.date_tv.setText(recodeListInfo.date);
			}
			// The per-tile time labels are hidden only when a non-empty birthDay was passed to the
			// adapter.
			if (!TextUtils.isEmpty(birthDay)) {

				viewHolder.text_1.setVisibility(View.GONE);
				viewHolder.text_2.setVisibility(View.GONE);
				viewHolder.text_3.setVisibility(View.GONE);
				viewHolder.text_4.setVisibility(View.GONE);
			}
			// A single video uses the wide rl_1 tile; rl_4 is made INVISIBLE rather than GONE, so
			// it still takes its space in the layout.
			if (recodeListInfo.list.size() == 1) {
				viewHolder.see_more.setVisibility(View.GONE);
				viewHolder.rl_1.setVisibility(View.VISIBLE);
				viewHolder.rl_2.setVisibility(View.GONE);
				viewHolder.rl_3.setVisibility(View.GONE);
				viewHolder.rl_4.setVisibility(View.INVISIBLE);

				ImageLoader.getInstance().displayImage(recodeListInfo.list.get(0).thumbUrl, viewHolder.img_1, LCConstant.getOptions(), new DHFileImageDecode(Utils.encodeKey(recodeListInfo.list.get(0).deviceId)));
				viewHolder.text_1.setText(Utils.videoStartTime(recodeListInfo.list.get(0).beginTime));


			} else if (recodeListInfo.list.size() == 2) {
				viewHolder.see_more.setVisibility(View.GONE);
				viewHolder.rl_1.setVisibility(View.GONE);
				viewHolder.rl_2.setVisibility(View.VISIBLE);
				viewHolder.rl_3.setVisibility(View.VISIBLE);
				viewHolder.rl_4.setVisibility(View.INVISIBLE);
				ImageLoader.getInstance().displayImage(recodeListInfo.list.get(0).thumbUrl, viewHolder.img_2, LCConstant.getOptions(), new DHFileImageDecode(Utils.encodeKey(recodeListInfo.list.get(0).deviceId)));
				viewHolder.text_2.setText(Utils.videoStartTime(recodeListInfo.list.get(0).beginTime));

				ImageLoader.getInstance().displayImage(recodeListInfo.list.get(1).thumbUrl, viewHolder.img_3, LCConstant.getOptions(), new DHFileImageDecode(Utils.encodeKey(recodeListInfo.list.get(1).deviceId)));
				viewHolder.text_3.setText(Utils.videoStartTime(recodeListInfo.list.get(1).beginTime));
			} else if (recodeListInfo.list.size() == 3) {
				viewHolder.see_more.setVisibility(View.GONE);
				viewHolder.rl_1.setVisibility(View.GONE);
				viewHolder.rl_2.setVisibility(View.VISIBLE);
				viewHolder.rl_3.setVisibility(View.VISIBLE);
				viewHolder.rl_4.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(recodeListInfo.list.get(0).thumbUrl, viewHolder.img_2, LCConstant.getOptions(), new DHFileImageDecode(Utils.encodeKey(recodeListInfo.list.get(0).deviceId)));
				ImageLoader.getInstance().displayImage(recodeListInfo.list.get(1).thumbUrl, viewHolder.img_3, LCConstant.getOptions(), new DHFileImageDecode(Utils.encodeKey(recodeListInfo.list.get(1).deviceId)));
				ImageLoader.getInstance().displayImage(recodeListInfo.list.get(2).thumbUrl, viewHolder.img_4, LCConstant.getOptions(), new DHFileImageDecode(Utils.encodeKey(recodeListInfo.list.get(2).deviceId)));
				viewHolder.text_2.setText(Utils.videoStartTime(recodeListInfo.list.get(0).beginTime));
				viewHolder.text_3.setText(Utils.videoStartTime(recodeListInfo.list.get(1).beginTime));
				viewHolder.text_4.setText(Utils.videoStartTime(recodeListInfo.list.get(2).beginTime));
			} else {
				viewHolder.see_more.setVisibility(View.VISIBLE);
				viewHolder.rl_1.setVisibility(View.GONE);
				viewHolder.rl_2.setVisibility(View.VISIBLE);
				viewHolder.rl_3.setVisibility(View.VISIBLE);
				viewHolder.rl_4.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(recodeListInfo.list.get(0).thumbUrl, viewHolder.img_2, LCConstant.getOptions(), new DHFileImageDecode(Utils.encodeKey(recodeListInfo.list.get(0).deviceId)));
				ImageLoader.getInstance().displayImage(recodeListInfo.list.get(1).thumbUrl, viewHolder.img_3, LCConstant.getOptions(), new DHFileImageDecode(Utils.encodeKey(recodeListInfo.list.get(1).deviceId)));
				ImageLoader.getInstance().displayImage(recodeListInfo.list.get(2).thumbUrl, viewHolder.img_4, LCConstant.getOptions(), new DHFileImageDecode(Utils.encodeKey(recodeListInfo.list.get(2).deviceId)));
				viewHolder.text_2.setText(Utils.videoStartTime(recodeListInfo.list.get(0).beginTime));
				viewHolder.text_3.setText(Utils.videoStartTime(recodeListInfo.list.get(1).beginTime));
				viewHolder.text_4.setText(Utils.videoStartTime(recodeListInfo.list.get(2).beginTime));
			}
			// Each tile opens the viewer with the whole day list and the index of its video: rl_1
			// and rl_2 start at 0, rl_3 at 1 and rl_4 at 2. The deviceId read here is the
			// fragment's field at tap time, while babyId is the adapter's snapshot.
			viewHolder.rl_1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RecodeListInfo mRecodeListInfo = new RecodeListInfo();
					mRecodeListInfo.date = recodeListInfo.date;
					mRecodeListInfo.recodedInfo = recodeListInfo.list;
					mContext.startActivity(new Intent(mContext, SeePicAndVideoActivity.class).putExtra("deviceId", deviceId).putExtra("isfromcloudvideo", true)
							.putExtra("list", mRecodeListInfo).putExtra("position", 0).putExtra("shareType", "cloudRecord").putExtra("babyId", babyId).putExtra("mode", 1002).putExtra("isClound", true));
				}
			});
			viewHolder.rl_2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RecodeListInfo mRecodeListInfo = new RecodeListInfo();
					mRecodeListInfo.date = recodeListInfo.date;
					mRecodeListInfo.recodedInfo = recodeListInfo.list;
					mContext.startActivity(new Intent(mContext, SeePicAndVideoActivity.class).putExtra("deviceId", deviceId).putExtra("isfromcloudvideo", true)
							.putExtra("list", mRecodeListInfo).putExtra("position", 0).putExtra("shareType", "cloudRecord").putExtra("babyId", babyId).putExtra("mode", 1002).putExtra("isClound", true));
				}
			});
			viewHolder.rl_3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RecodeListInfo mRecodeListInfo = new RecodeListInfo();
					mRecodeListInfo.date = recodeListInfo.date;
					mRecodeListInfo.recodedInfo = recodeListInfo.list;
					mContext.startActivity(new Intent(mContext, SeePicAndVideoActivity.class).putExtra("deviceId", deviceId).putExtra("isfromcloudvideo", true)
							.putExtra("list", mRecodeListInfo).putExtra("position", 1).putExtra("babyId", babyId).putExtra("shareType", "cloudRecord").putExtra("mode", 1002).putExtra("isClound", true));
				}
			});
			viewHolder.rl_4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RecodeListInfo mRecodeListInfo = new RecodeListInfo();
					mRecodeListInfo.date = recodeListInfo.date;
					mRecodeListInfo.recodedInfo = recodeListInfo.list;
					mContext.startActivity(new Intent(mContext, SeePicAndVideoActivity.class).putExtra("deviceId", deviceId).putExtra("isfromcloudvideo", true)
							.putExtra("list", mRecodeListInfo).putExtra("position", 2).putExtra("babyId", babyId).putExtra("shareType", "cloudRecord").putExtra("mode", 1002).putExtra("isClound", true));
				}
			});

			// Opens the full-day screen. The date inside the RecodeListInfo is reformatted with
			// dashes, while the separate date extra carries the raw value from recedeList; if
			// parsing fails, the RecodeListInfo date is left unset.
			viewHolder.see_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RecodeListInfo mRecodeListInfo = new RecodeListInfo();
					try {
						mRecodeListInfo.date = sdf.format(sf1.parse(recodeListInfo.date));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					mRecodeListInfo.recodedInfo = recodeListInfo.list;
					mContext.startActivity(new Intent(mContext, SeeMoreActivity.class).putExtra("date", recedeList.get(position).date).putExtra("list", mRecodeListInfo).putExtra("deviceId", deviceId).putExtra("babyId", babyId).putExtra("isfromclound", true).putExtra("isClound", true));
				}
			});

			return convertView;
		}

		/**
		 * Caches the row's child views so recycled rows skip findViewById; one instance is stored
		 * as each row view's tag.
		 */
		class ViewHolder {
			private TextView baby_old;
			private TextView month;
			private ImageView img_1;
			private ImageView img_2;
			private ImageView img_3;
			private ImageView img_4;
			private RelativeLayout rl_1;
			private RelativeLayout rl_2;
			private RelativeLayout rl_3;
			private RelativeLayout rl_4;
			private TextView day;
			private TextView year;
			private TextView text_1;
			private TextView text_2;
			private TextView text_3;
			private TextView text_4;
			private TextView see_more;
			private RelativeLayout rl;
			private LinearLayout date_ll;
			private TextView date_tv;
		}
	}


}
