/*
 * Shows a baby's growth videos in a pull-to-refresh list and opens the picture and video viewer
 * for a tapped entry. An incoming MyEvent supplies the baby id and device id. Each later
 * pull-down, or a tap on the failure panel, refetches through getGrowupVideos with those stored
 * values. Each successful response lands in growupVideosInfoList2, the list that every
 * GrowUpAdapter is built on. Tapping a row copies that whole list into RecodedInfo objects for the
 * viewer, and a RESULT_OK from the viewer is passed up to the host activity.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.GrowupVideosInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodeListInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodedInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.phone.eventbus.MyEvent;
import com.lorreno.x.robot.phone.more.babymanager.BabyManageActivity;
import com.lorreno.x.robot.phone.mine.familymanager.FamilyMainActivity;
import com.lorreno.x.robot.phone.more.setttings.SetActivity;
import com.lorreno.x.robot.phone.more.systemmessage.MsgListActivity;
import com.lorreno.x.robot.phone.more.usermanager.PersonalActivity;
import com.lorreno.x.ui.utils.ImageLoaderUtils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GrowUpFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Same value as Activity.RESULT_OK (-1), so results compared against it match the framework's
	 * OK code.
	 */
	public static final int RESULT_OK = -1;  
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private String mParam1;
	private String mParam2;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Holds only the latest response; growupVideosInfoList2 holds what the list actually shows.
	 */
	private List<GrowupVideosInfo> growupVideosInfoList;
	private List<GrowupVideosInfo> growupVideosInfoList2;
	private RelativeLayout loadfail;
	/**
	 * True makes the next response replace the shown list, false makes it append; pull-down and
	 * MyEvent both set it to true.
	 */
	private boolean isRefresh=true;
	/**
	 * Stays zero and empty until the first MyEvent arrives, so a pull-down before that queries
	 * with these defaults.
	 */
	private long babyId=0;
	private String deviceId="";

	/**
	 * URLs collected by generateGrowupVideoUrlById, in the order the responses arrive.
	 */
	List<String> mVideoInfosList = new ArrayList<String>();

	/**
	 * Rebuilt on each row tap and handed to the viewer inside a RecodeListInfo.
	 */
	List<RecodedInfo> list2 =new ArrayList<RecodedInfo>();
	
	/**
	 * The baby id is stored as a long under ARG_PARAM2, beside the robot list string under
	 * ARG_PARAM1.
	 */
	public static GrowUpFragment newInstance(String robotList, long babyId) {
		GrowUpFragment fragment = new GrowUpFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, robotList);
		args.putLong(ARG_PARAM2, babyId);
		fragment.setArguments(args);
		return fragment;
	}

	private EventBus eventBus=new EventBus();
	
	public GrowUpFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.growuplayout, container, false);
		initView(view);
		initData();
		return view;
		
	}

	void initView(View view) {
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		// Only the pull-down gesture triggers a refresh.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		loadfail = (RelativeLayout) view.findViewById(R.id.loadfail);
		loadfail.setVisibility(View.GONE);
		
		// A detached fragment has no activity to inflate the footer from, so the footer is added
		// only while attached.
		if(isAdded()){
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.gufootview, null);
			mPullRefreshListView.getRefreshableView().addFooterView(v);
		}
		
		
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh=true;
						getGrowupVideos(babyId, deviceId);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh=false;
						
					}

				});
	}

	void initData() {
		loadfail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Retries with the ids stored by the last MyEvent and leaves isRefresh as it is.
				getGrowupVideos(babyId, deviceId);
				
			}
		});
		growupVideosInfoList = new ArrayList<GrowupVideosInfo>();
		growupVideosInfoList2 = new ArrayList<GrowupVideosInfo>();
	}

	@Override
	public void onEvent(MyEvent eventData) {
		// The event's eventType field carries the baby id and its data field carries the device
		// id; both are kept so later refreshes and row taps reuse them.
		babyId=eventData.eventType;
		deviceId=eventData.data;
		isRefresh=true;
		getGrowupVideos(eventData.eventType,eventData.data);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Closes a progress dialog that is still open if the fragment is destroyed before the
		// response comes back.
		dissmissProgressDialog();
	}

	void getGrowupVideos(long babyId, String deviceId) {
		// Shown on every fetch and closed in the response handler whatever the outcome.
		showProgressDialog(R.layout.common_progressdialog_layout);
		RecordModuleProxy.getInstance().getGrowupVideos(babyId, deviceId,
				new NewHandler(getActivity()) {

					@SuppressWarnings("unchecked")
					@Override
					public void handleBusiness(Message msg) {
						dissmissProgressDialog();
						// Runs on failure too, so the pull indicator always stops; on failure the
						// shown list stays unchanged.
						mPullRefreshListView.onRefreshComplete();
						if (msg.what == HandleMessageCode.HMC_SUCCESS) {
							growupVideosInfoList = (List<GrowupVideosInfo>) msg.obj;
							
							// Example: with 3 videos shown and a response of 2, a refresh leaves 2
							// rows, while an append leaves 5.
							if(isRefresh){
								growupVideosInfoList2.clear();
								
							}
							growupVideosInfoList2.addAll(growupVideosInfoList);
							// An empty result shows the loadfail panel, whose click handler
							// fetches again.
							if(growupVideosInfoList2.size()>0&&growupVideosInfoList2!=null){
								loadfail.setVisibility(View.GONE);
							}else{
								loadfail.setVisibility(View.VISIBLE);	
							}
							// A new adapter is built on each success rather than notifying the old
							// one.
							mPullRefreshListView.setAdapter(new GrowUpAdapter(getActivity(), growupVideosInfoList2));
							
							
						}
					}
				});

	}

	/**
	 * 生成录像的url
	 */
	@SuppressWarnings("unchecked")
	public void generateGrowupVideoUrlById(List<GrowupVideosInfo> list) {
		// Starts a new collection, then sends one URL request per video.
		mVideoInfosList.clear();
		
		for (final GrowupVideosInfo mGrowupVideosInfo : list) {	
			RecordModuleProxy.getInstance().generateGrowupVideoUrlById(
					mGrowupVideosInfo.videoId,babyId,deviceId,  new NewHandler(getActivity()) {
				
				@Override
				public void handleBusiness(Message msg) {

					if (msg.what == HandleMessageCode.HMC_SUCCESS) {
						String mVideoInfos=new String();
						mVideoInfos=(String)msg.obj;
						mVideoInfosList.add(mVideoInfos);

						// The adapter is rebuilt once the number of collected URLs equals the
						// shown list's size, for example after the fourth success for four videos.
						// A failed request adds nothing, so in that case the count never reaches
						// the size.
						if(growupVideosInfoList2.size()==mVideoInfosList.size()){
							mPullRefreshListView.setAdapter(new GrowUpAdapter(getActivity(), growupVideosInfoList2));
						}
					
					}
				}

			});
		}
	}

	/**
	 * Binds each GrowupVideosInfo to a row showing its thumbnail and date. The fragment always
	 * passes growupVideosInfoList2, so mRecodedInfoList and that field are the same list.
	 */
	class GrowUpAdapter extends BaseAdapter {
		List<GrowupVideosInfo> mRecodedInfoList;
		Context mContext;
		public GrowUpAdapter(Context context, List<GrowupVideosInfo> mRecodedInfoList) {
			this.mRecodedInfoList = mRecodedInfoList;
			mContext = context;
			
		}
		@Override
		public int getCount() {
			return mRecodedInfoList.size();
		}

		@Override
		public Object getItem(int i) {
			return mRecodedInfoList.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The row position doubles as the item id.
			return i;
		}

		class ViewHolder {
			private ImageView img;
			private TextView img_center;
			private TextView time;
			private CheckBox photo_wall_item_cb;
		}

		@Override
		public View getView(final int i, View convertView, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			// Rows are inflated once and then recycled, with their child views cached in a
			// ViewHolder stored as the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.growupadapter, null);
				viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
				viewHolder.img_center = (TextView) convertView.findViewById(R.id.img_center);
				viewHolder.time=(TextView)convertView.findViewById(R.id.time);
			 	viewHolder.photo_wall_item_cb=(CheckBox)convertView.findViewById(R.id.photo_wall_item_cb);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The checkbox in the row layout is hidden on every bind.
			viewHolder.photo_wall_item_cb.setVisibility(android.view.View.GONE);
			// Without a thumbnail URL, both the sizing and the image loading are skipped.
			if (!TextUtils.isEmpty(mRecodedInfoList.get(i).thumbUrl)) {
				
				ViewGroup.LayoutParams lp = viewHolder.img.getLayoutParams();
				lp.width = Utils.screenWidth(mContext);
				// Full screen width at a 16:9 ratio using integer division; for example, a width
				// of 1080 gives a height of 1080*9/16 = 607.
				lp.height = lp.width*9/16;
				viewHolder.img.setLayoutParams(lp);
				// img_center gets the same size as the image so the two line up.
				ViewGroup.LayoutParams lp_center = viewHolder.img_center.getLayoutParams();
				lp_center.width = Utils.screenWidth(mContext);
				lp_center.height = lp_center.width*9/16;
				viewHolder.img_center.setLayoutParams(lp_center);
				ImageLoaderUtils.display(mContext, mRecodedInfoList.get(i).thumbUrl, viewHolder.img);
			}
			viewHolder.time.setText(growupVideosInfoList2.get(i).date);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every entry is converted with type 1, not just the tapped one, and the
					// tapped index goes along as the position extra.
					list2.clear();
					for(int i1 = 0 ; i1 <growupVideosInfoList2.size() ; i1++){
						RecodedInfo mRecodedInfo=new RecodedInfo();
						mRecodedInfo.type=1;
						mRecodedInfo.url=mRecodedInfoList.get(i1).url;
						mRecodedInfo.recordId=mRecodedInfoList.get(i1).videoId;
						mRecodedInfo.thumbUrl=mRecodedInfoList.get(i1).thumbUrl;
						mRecodedInfo.localDate=mRecodedInfoList.get(i1).date;
					list2.add(mRecodedInfo);
					}
					RecodeListInfo mRecodeListInfo=new RecodeListInfo();
					mRecodeListInfo.recodedInfo=list2;
					mRecodeListInfo.date=growupVideosInfoList2.get(i).date;
					// Skipped when the fragment is detached, since getActivity would then be null;
					// the request code 1009 is the one onActivityResult checks.
					if(isAdded())
					getActivity().startActivityForResult(new Intent(mContext,SeePicAndVideoActivity.class)
					.putExtra("deviceId", deviceId).putExtra("isfromgrowup", true).putExtra("from", "growUpFragment").putExtra("list", mRecodeListInfo).putExtra("babyId", babyId).
					putExtra("mode", 1004).putExtra("shareType", "synopsisVideo").putExtra("position", i).putExtra("isClound", true)		
					,1009
					);
				}
			});
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		// Ids outside these five cases fall through and do nothing.
		switch (v.getId()) {

		case R.id.set:
			startActivity(new Intent(getActivity(),SetActivity.class));
			break;
		case R.id.headImg_rl:
			startActivity(new Intent(getActivity(),PersonalActivity.class));
			break;
		case R.id.baby_rl:
			startActivity(new Intent(getActivity(),BabyManageActivity.class));
			break;
		case R.id.fam_rl:
			startActivity(new Intent(getActivity(),FamilyMainActivity.class));
			break;
		case R.id.sys_rl:
			startActivity(new Intent(getActivity(),MsgListActivity.class));
			break;  
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK for request 1009 is passed on, as RESULT_OK with an empty intent set on
		// the host activity.
		if(requestCode == 1009 && resultCode == GrowUpFragment.RESULT_OK){
			
			getActivity().setResult(GrowUpFragment.RESULT_OK, new Intent());
		}	
	}

	
	
}
