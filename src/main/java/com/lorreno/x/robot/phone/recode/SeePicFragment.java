/*
 * Shows one record's picture in a zoomable PhotoView and reports taps to the host activity.
 * newInstance packs the record and the isAlarm flag into the arguments, and initData reads them
 * back after the view is inflated. A tap posts a MyEvent with hideLayout set through the default
 * EventBus. The host activity, not the fragment, is the subscriber: it is registered in
 * onCreateView and unregistered in onDestroyView only when it is going away.
 */
package com.lorreno.x.robot.phone.recode;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodedInfo;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.common.DHFileImageDecode;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.robot.phone.eventbus.MyEvent;
import com.lorreno.x.robot.phone.more.setttings.SetActivity;
import com.lorreno.x.ui.widget.photoview.PhotoView;
import com.lorreno.x.ui.widget.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

public class SeePicFragment extends BaseFragment implements View.OnClickListener {
	private PhotoView mPhotoView;
	private boolean isAlarm = false;
	
	private RecodedInfo info;

	/**
	 * Create instances through this method so that arguments exist, because initData reads
	 * "param1" and "isAlarm" from getArguments().
	 */
	public static SeePicFragment newInstance(RecodedInfo param1,
			boolean isAlarm) {
		SeePicFragment fragment = new SeePicFragment();
		Bundle args = new Bundle();
		args.putSerializable("param1", param1);
		args.putBoolean("isAlarm", isAlarm);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.seepicfragment, container, false);
		// Every instance of this fragment on the same activity runs this code; the check prevents
		// a second registration of the same subscriber, which EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(getActivity())) {
			EventBus.getDefault().register(getActivity());
		}
		// initView must run before initData, because initData loads the image into mPhotoView.
		initView(view);
		initLinstener();
		initData();
		return view;
	}

	void initView(View view) {
		mPhotoView = (PhotoView) view.findViewById(R.id.photoView);
		mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			@Override
			public void onViewTap(View view, float x, float y) {
				// The event carries only hideLayout, and the subscribed host activity decides what
				// to hide.
				MyEvent myEvent = new MyEvent();
				myEvent.hideLayout = true;
				EventBus.getDefault().post(myEvent);
			}
		});
	}

	void initLinstener() {
	}

	void initData() {
		info = (RecodedInfo) getArguments().getSerializable("param1");
		isAlarm = getArguments().getBoolean("isAlarm");
		// For alarm pictures the image is passed through a DHFileImageDecode keyed by
		// Utils.encodeKey of the record's deviceId; other pictures load with the same options but
		// no decoder.
		if (isAlarm) {
			ImageLoader.getInstance()
				.displayImage(info.picUrl, mPhotoView, LCConstant.getOptions(),new DHFileImageDecode(Utils.encodeKey(info.deviceId)));
		} else {
			ImageLoader.getInstance().displayImage(info.picUrl, mPhotoView, LCConstant.getOptions());
		}
	}

	@Override
	public void onEvent(MyEvent eventData) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.set:
			startActivity(new Intent(getActivity(), SetActivity.class));
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("TEST", "onDestroyView");
		// The shared activity is unregistered only when it is going away, so pages still showing
		// keep reaching it.
		if (getActivity() != null && (getActivity().isFinishing() || getActivity().isChangingConfigurations())) {
			EventBus.getDefault().unregister(getActivity());
		}
	}
}
