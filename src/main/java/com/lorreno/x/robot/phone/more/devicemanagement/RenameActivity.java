/*
 * Lets the user rename one device. The device id and current name arrive as intent extras, and the
 * name is shown for editing. Confirming sends the edited text through
 * DeviceModuleProxy.AsynUpdateDevice. On success the new name goes back in the "newname" extra
 * with RESULT_OK (-1). An unchanged name closes the screen with no request and no result set.
 */
package com.lorreno.x.robot.phone.more.devicemanagement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;

public class RenameActivity extends BaseFragmentActivity implements View.OnClickListener
{
	private EditText mtv_rename;
	private TextView mtitle_name;
	private Button mbt_confirm_rename;
	private ImageView mtitle_img_left;
	private Editable newname;
	// 去接收得到的 deviceid
	private String DeviceId;
	// 传进来的 名字
	private String deviceName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rename);
		mtitle_name = (TextView) findViewById(R.id.title_name);
		mbt_confirm_rename = (Button) findViewById(R.id.bt_confirm_rename);
		mtitle_img_left = (ImageView) findViewById(R.id.title_img_left);
		mtv_rename = (EditText) findViewById(R.id.tv_rename);
		mtitle_name.setText(R.string.rename);
		Intent Myintent = getIntent();
		// 获得传过来的设备 id 和名字
		DeviceId = (String) Myintent.getSerializableExtra("DeviceId");
		// The confirm button compares the edited text with this value, so the extra is expected to
		// be present.
		deviceName = Myintent.getStringExtra("deviceName");
		mtv_rename.setText(deviceName);
		 initLinstener();

	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.bt_confirm_rename:
		{
			// This is an exact string match, so a name that differs only in spaces or letter case
			// still goes to the server.
			if(deviceName.equals(mtv_rename.getText().toString()))
			{
				finish();
			}else {
				showProgressDialog(R.layout.common_progressdialog_layout);
				// On a failed reply the dialog closes and the screen stays open with the edited
				// name, so the user can confirm again.
				DeviceModuleProxy.getInstance().AsynUpdateDevice(mtv_rename.getText().toString(), DeviceId, new NewHandler(this) {
					
					@Override
					public void handleBusiness(Message msg) {
						dissmissProgressDialog();
						switch (msg.what) {
						case HandleMessageCode.HMC_SUCCESS:
							toast(R.string.rename_succe);
							Intent intent=new Intent();
							intent.putExtra("newname", mtv_rename.getText().toString());
							setResult(-1, intent);
							finish();
							break;
	
						default:
							break;
						}
					}
				});
			}
		}
			break;
		case R.id.title_img_left:
		{
			// Leaving this way sets no result, so the caller receives RESULT_CANCELED.
			finish();
		}
		default:
			break;
		}
	}


	public void initLinstener()
	{
		mbt_confirm_rename.setOnClickListener(this);
		mtitle_img_left.setOnClickListener(this);
	}
}
