package com.lorreno.x.robot.phone.more.devicemanagement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;

//设备拍照第二页
/**
 * Second step of taking a device cover from its live picture: shows the snapshot saved at the
 * "filePath" extra. "Use" returns RESULT_OK with the picture under "coverPath"; "Retake" goes back
 * to the live picture.
 */
public class DeviceCaptureTwoActivity extends BaseFragmentActivity implements View.OnClickListener {

	private String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitytwo_devicecapture);
		filePath = getIntent().getStringExtra("filePath");
		ImageView preview = (ImageView) findViewById(R.id.capture_preview_img);
		Button useBtn = (Button) findViewById(R.id.capture_use_btn);
		Button retakeBtn = (Button) findViewById(R.id.capture_retake_btn);
		useBtn.setOnClickListener(this);
		retakeBtn.setOnClickListener(this);
		// A null or empty path is never decoded, and decodeFile gives null for a missing or
		// unreadable image.
		Bitmap bitmap = TextUtils.isEmpty(filePath) ? null : BitmapFactory.decodeFile(filePath);
		if (bitmap != null) {
			preview.setImageBitmap(bitmap);
		} else {
			// Nothing was captured, so there is nothing to use.
			useBtn.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.capture_use_btn:
			Intent intent = new Intent();
			// This is only reachable with a decoded picture, since the button is disabled
			// otherwise.
			intent.putExtra("coverPath", filePath);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.capture_retake_btn:
			// Finishing without setResult leaves the result at RESULT_CANCELED, so the caller gets
			// no cover.
			finish();
			break;
		default:
			break;
		}
	}
}
