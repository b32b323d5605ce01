/*
 * Controls sound playback on a robot device. A play/stop button and a 0–100 volume bar send Play,
 * Stop and SetVolume commands through DeviceModuleProxy, aimed at the device id held by the
 * enclosing MediaPlayBaseFragment. The playing flag changes only when the device reports success.
 * The close button posts a MyEvent with close set on a private EventBus, and that media fragment
 * is registered on this bus.
 */
package com.lorreno.x.robot.phone.playonline;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.eventbus.MyEvent;

import de.greenrobot.event.EventBus;

public class PlayMusicToBabyFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private ImageView closeMe;
	private ImageView play_music_to_baby_btn;
	/**
	 * True only after a Play command succeeds, and cleared by a successful Stop; it decides
	 * whether closing sends Stop and whether volume changes are sent.
	 */
	private boolean isPlay = false;
	private MediaPlayBaseFragment mediaPlayBaseFragment;

	private EventBus eventBus;


	private SeekBar seekBar; // 进度条
	/**
	 * Initial volume shown on the 0–100 bar; every command afterwards reads seekBar.getProgress()
	 * instead of this field.
	 */
	private int progress = 30; // 进度值

	public static PlayMusicToBabyFragment newInstance(String param1, String param2) {
		PlayMusicToBabyFragment fragment = new PlayMusicToBabyFragment();

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A private bus rather than the shared default one, so the close event posted here reaches
		// only subscribers registered on this instance.
		eventBus = new EventBus();
		// Looks up the media fragment by its container id in the host activity. It must already be
		// attached there, because its mDataInfo supplies the device id for every command.
		mediaPlayBaseFragment = (MediaPlayBaseFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.comment);
		eventBus.register(mediaPlayBaseFragment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_play_music_to_baby, container, false);
		closeMe = (ImageView) view.findViewById(R.id.play_music_to_baby_close);
		seekBar = (SeekBar) view.findViewById(R.id.play_music_to_baby_sound_seek);
		seekBar.setMax(100); // 设置进度条的最大值
		seekBar.setProgress(progress); // 设置进度条的初始位置
		seekBar.setOnSeekBarChangeListener(this); // 监听拖动事件
		play_music_to_baby_btn = (ImageView) view.findViewById(R.id.play_music_to_baby_btn);
		play_music_to_baby_btn.setOnClickListener(this);
		closeMe.setOnClickListener(this);
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Balances the registration made in onCreate.
		eventBus.unregister(mediaPlayBaseFragment);
	}

	@Override
	public void onEvent(MyEvent eventData) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_music_to_baby_close:
			Log.d(MediaPlayBaseFragment.class.getSimpleName(), "play_music_to_baby_close================");
			// Stops playback before closing only if a Play was confirmed; the close event is
			// posted at once, without waiting for the Stop reply.
			if (isPlay) {
				DeviceModuleProxy.getInstance().playControl(seekBar.getProgress(), "Stop", mediaPlayBaseFragment.mDataInfo.robotInfo.deviceId, new BaseHandler() {

					@Override
					public void handleBusiness(Message msg) {
						if (msg.what == HandleMessageCode.HMC_SUCCESS) {

						}

					}
				});
			}

			MyEvent c = new MyEvent();
			c.close = true;
			eventBus.post(c);
			break;
		case R.id.play_music_to_baby_btn:
			if (!isPlay) {
				// The icon switches before the reply arrives, while isPlay follows only in the
				// success callback.
				play_music_to_baby_btn.setImageResource(R.mipmap.icon_stop_big_2);
				DeviceModuleProxy.getInstance().playControl(seekBar.getProgress(), "Play", mediaPlayBaseFragment.mDataInfo.robotInfo.deviceId, new BaseHandler() {

					@Override
					public void handleBusiness(Message msg) {
						if (msg.what == HandleMessageCode.HMC_SUCCESS) {
							isPlay = true;
						}
					}
				});
			} else {
				play_music_to_baby_btn.setImageResource(R.mipmap.icon_play_big_2);
				DeviceModuleProxy.getInstance().playControl(seekBar.getProgress(), "Stop", mediaPlayBaseFragment.mDataInfo.robotInfo.deviceId, new BaseHandler() {

					@Override
					public void handleBusiness(Message msg) {
						if (msg.what == HandleMessageCode.HMC_SUCCESS) {
							isPlay = false;
						}

					}
				});
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Volume is sent once when the drag ends, not on every progress change, and only while
		// playing. When stopped, the bar value is instead carried by the next Play command.
		if (isPlay) {
			setVolume(seekBar.getProgress());
		}

	}

	/**
	 * 设置音量
	 */
	private void setVolume(int num) {
		DeviceModuleProxy.getInstance().playControl(num, "SetVolume", mediaPlayBaseFragment.mDataInfo.robotInfo.deviceId, new BaseHandler() {

			@Override
			public void handleBusiness(Message msg) {
				if (msg.what == HandleMessageCode.HMC_SUCCESS) {

				}

			}
		});
	}
}
