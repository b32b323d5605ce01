/*
 * Hides the action bar, places a MediaPlayFragment in the container R.id.comment and forwards bus
 * events to it, while shutDown stops whatever MediaPlayFragment currently occupies that container.
 */
package com.lorreno.x.robot.phone.playonline;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.eventbus.MyEvent;

/**
 * 播放窗口，播放条
 * 
 */
public class MediaPlayActivity extends BaseFragmentActivity {

	private String url;

	private String host;

	private MediaPlayFragment mediaPlayFragment;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_media_play);
		url = getIntent().getStringExtra("url");
		host = getIntent().getStringExtra("host");

		getSupportActionBar().hide();
		mediaPlayFragment = new MediaPlayFragment();
		// commitAllowingStateLoss avoids an exception if state was already saved, at the cost that
		// the transaction may be lost.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.comment, mediaPlayFragment)
				.commitAllowingStateLoss();
	}

	public void shutDown() {
		Fragment mFragment = getSupportFragmentManager()
				.findFragmentById(R.id.comment);
		// instanceof is also false for null, so nothing happens when the container is empty.
		if(mFragment instanceof MediaPlayFragment) {
			((MediaPlayFragment)mFragment).stop(0);
		}
	}

	@Override
	public void onEvent(MyEvent myEvent) {
		// Forwards to the fragment created in onCreate, not to the one found in the container.
		mediaPlayFragment.onEvent(myEvent);
	}

}
