/*
 * Loads a list of emotion types into a pull-to-refresh screen and turns clicks on known views into
 * the opening of other screens. When the view is created, the layout is inflated, the list view is
 * looked up, empty lists are created and the emotion list is requested. The request's handler
 * stops the refresh indicator and, on success, stores the returned list in shared state. Clicks
 * are routed by view id, each to one activity started from the host.
 */
package com.lorreno.x.robot.phone.accompany.videomessage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.EmotionTypesInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.GrowupVideosInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.common.CommonModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.eventbus.MyEvent;
import com.lorreno.x.robot.phone.more.babymanager.BabyManageActivity;
import com.lorreno.x.robot.phone.mine.familymanager.FamilyMainActivity;
import com.lorreno.x.robot.phone.more.setttings.SetActivity;
import com.lorreno.x.robot.phone.more.systemmessage.MsgListActivity;
import com.lorreno.x.robot.phone.more.usermanager.PersonalActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EmotionFragment extends BaseFragment implements View.OnClickListener{
	private boolean isRefresh = true;
	private long babayId = 0;
	private String deviceId = "";
	private String loadMoreTime = "";
	/**
	 * A separate EventBus instance rather than the default one, so only events posted to this
	 * instance reach its subscribers.
	 */
	private EventBus eventBus = new EventBus();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fragment may not be attached yet, and this check avoids registering a null activity.
		if (getActivity() != null) {
			eventBus.register(getActivity());
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is not attached to the container here, because the fragment manager adds the
		// returned view itself.
		View view = inflater.inflate(R.layout.emotionfragment, container, false);
		initView(view);
		initLinstener();
		// This runs after initView so that mPullRefreshListView is set before the request's
		// handler can call it.
		initData();
		return view;
	}
	void initView(View view){
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
	}
	void initLinstener(){

	}
	void initData(){
		// The lists are non-null before the request returns; a successful result replaces
		// emotionTypesInfoList instead of filling this one.
		emotionTypesInfoList = new ArrayList<>();
		growupVideosInfoList2 = new ArrayList<>();
		getEmotionList();
	}

	@Override
	public void onEvent(MyEvent eventData) {

	}

	void getEmotionList(){
		CommonModuleProxy.getInstance().getEmotionList(new BaseHandler() {
			@Override
			public void handleBusiness(Message msg) {
				// This runs for every result code, so the refresh indicator stops even when the
				// request fails.
				mPullRefreshListView.onRefreshComplete();
				if (msg.what == HandleMessageCode.HMC_SUCCESS) {
					// Only HMC_SUCCESS replaces the list, with an unchecked cast of msg.obj; any
					// other code keeps the earlier, at first empty, list.
					emotionTypesInfoList = (List<EmotionTypesInfo>) msg.obj;
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.set:
				intent = new Intent(getActivity(), SetActivity.class);
				startActivity(intent);
				break;
		case R.id.headImg_rl:
			intent = new Intent(getActivity(), PersonalActivity.class);
			startActivity(intent);
			break;
		case R.id.baby_rl:
			intent = new Intent(getActivity(), BabyManageActivity.class);
			startActivity(intent);
			break;
		case R.id.fam_rl:
			intent = new Intent(getActivity(), FamilyMainActivity.class);
			startActivity(intent);
			break;
		case R.id.sys_rl:
			intent = new Intent(getActivity(), MsgListActivity.class);
			startActivity(intent);
			break;
		// Ids not matched above start nothing.
		default:
			break;
		}
	}
	private PullToRefreshListView mPullRefreshListView;
	private SparseBooleanArray selectionMap;
	List<EmotionTypesInfo> emotionTypesInfoList;
	List<GrowupVideosInfo> growupVideosInfoList2;
}
