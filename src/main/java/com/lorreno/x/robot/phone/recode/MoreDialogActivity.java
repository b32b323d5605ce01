/*
 * Acts as a small chooser with no title bar. One image opens PhotoWallActivity and the other opens
 * AddCloundActivity, each given the babyId from the starting intent (0 if absent). Tapping the
 * rl_main background just closes it. Any result that comes back with an intent is passed on with
 * result code 1 and its "size" extra, and the chooser then closes.
 */
package com.lorreno.x.robot.phone.recode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lorreno.x.robot.phone.R;

public class MoreDialogActivity extends Activity implements View.OnClickListener{

	private ImageView descalbum , cloudalbum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.morerecordactivity);
		initView();
		initLinstener();
		initData();
	}
	
	void initView(){
		descalbum = (ImageView) findViewById(R.id.descalbum);
		cloudalbum = (ImageView) findViewById(R.id.cloudalbum);
		findViewById(R.id.rl_main).setOnClickListener(this);
	}
	
	void initLinstener(){
		descalbum.setOnClickListener(this);
		cloudalbum.setOnClickListener(this);
	}

	void initData(){
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_main:
			finish();
			break;
		case R.id.descalbum://跳转到照片墙
			startActivityForResult(new Intent(this, PhotoWallActivity.class).
					putExtra("babyId", getIntent().getLongExtra("babyId", 0)), 1);
			break;
		case R.id.cloudalbum://跳转【添加到云端相册】的界面
			startActivityForResult(new Intent(this, AddCloundActivity.class).
					putExtra("babyId", getIntent().getLongExtra("babyId", 0)), 1);
			break;
		
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without an intent, such as a child finishing without setting one, leaves the
		// chooser open.
		if(data!=null){
		// A missing size extra is forwarded as 0.
		setResult(1, new Intent().putExtra("size", data.getIntExtra("size", 0)));
		finish();
		}
	}

}
