/*
 * Shows and edits two push switches, "BabyCry" and "VideoMotion", for the device whose id arrives
 * in the "DeviceId" extra. onCreate reads the current settings through
 * DeviceModuleProxy.GetPushType and sets the two check boxes from the reply. Each later tap on a
 * box sends both types at once through AsynSetPushType: the tapped box gives its new state and the
 * other box gives its current state. A progress dialog opens before each request, and the reply
 * handler closes it whatever the result. The boxes are never set back from a save reply, so they
 * keep the tapped state either way.
 */
package com.lorreno.x.robot.phone.more.devicemanagement;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telberen.client.api.app.device.SetPushType.RequestData;
import com.telberen.client.api.app.device.SetPushType.RequestData.PushTypesElement;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PushTypesInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;

import java.util.ArrayList;
import java.util.List;

public class MessagePushTypeActivity extends BaseFragmentActivity implements View.OnClickListener
{
	private CheckBox mcb_Messagepushtype_cry;
	private CheckBox mcb_Messagepushtype_action;
	private TextView mtitle_namet;
	private ImageView mtitle_img_left;
	private ImageView title_img;
	/**
	 * Read once in onCreate from the intent extra and sent with every get and set request; it is
	 * null if the extra is absent.
	 */
	private String DeviceId;
	/**
	 * Holds the last GetPushType reply; it is only read while the boxes are being set, never when
	 * saving.
	 */
	private PushTypesInfo pushTypesInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagepushtype);
		mcb_Messagepushtype_cry=(CheckBox)findViewById(R.id.cb_Messagepushtype_cry);
		mcb_Messagepushtype_action=(CheckBox)findViewById(R.id.cb_Messagepushtype_action);
		mtitle_namet=(TextView)findViewById(R.id.title_name);
		mtitle_namet.setText(R.string.Messagepushtype);
		mtitle_img_left=(ImageView)findViewById(R.id.title_img_left);
		title_img=(ImageView)findViewById(R.id.title_img_right);
		title_img.setVisibility(View.GONE);
		DeviceId=(String) getIntent().getSerializableExtra("DeviceId");
		mcb_Messagepushtype_cry.setOnClickListener(MessagePushTypeActivity.this);
		mcb_Messagepushtype_action.setOnClickListener(MessagePushTypeActivity.this);
		mtitle_namet.setOnClickListener(MessagePushTypeActivity.this);
		mtitle_namet.setOnClickListener(MessagePushTypeActivity.this);
		mtitle_img_left.setOnClickListener(MessagePushTypeActivity.this);
		// Opened before the read request; the handler closes it as its first step, on success or
		// failure alike.
		showProgressDialog(R.layout.common_progressdialog_layout);
		DeviceModuleProxy.getInstance().GetPushType(DeviceId, new NewHandler(this) {
			
			@Override
			public void handleBusiness(Message msg) {
				
				dissmissProgressDialog();
				switch (msg.what) {
				// Only result 1 updates the boxes. Any other result disables both boxes, so their
				// layout default state is never sent.
				case HandleMessageCode.HMC_SUCCESS:
					pushTypesInfo=(PushTypesInfo) msg.obj;
					// Walks every returned element and ignores any other type. A type missing from
					// the reply leaves its box at the layout default. If a type appears twice, the
					// later entry wins because it is applied last.
					for(int i=0;i<pushTypesInfo.getpushTypes().size();i++)
					{
						if(pushTypesInfo.getpushTypes().get(i).type.equals("VideoMotion"))
						{
							// Example: a reply of [VideoMotion=true, BabyCry=false] checks the
							// action box and clears the cry box.
							if(pushTypesInfo.getpushTypes().get(i).enable)
							{
								mcb_Messagepushtype_action.setChecked(true);
							}
							else {
								mcb_Messagepushtype_action.setChecked(false);
							}
						}
						if(pushTypesInfo.getpushTypes().get(i).type.equals("BabyCry"))
						{
							if(pushTypesInfo.getpushTypes().get(i).enable)
							{
								mcb_Messagepushtype_cry.setChecked(true);
							}
							else {
								mcb_Messagepushtype_cry.setChecked(false);
							}
						}
					}
					break;

				default:
					mcb_Messagepushtype_cry.setEnabled(false);
					mcb_Messagepushtype_action.setEnabled(false);
					break;
				}
			}
		});
	}
	@Override
	public void onClick(View v)
	{
		// A CheckBox has already toggled by the time its click listener runs, so isChecked() below
		// gives the state the user just asked for.
		switch (v.getId())
		{
			//哭声监测
		case R.id.cb_Messagepushtype_cry:
		{
			// Each tap opens one progress dialog, and whichever branch runs closes it in its reply
			// handler.
			showProgressDialog(R.layout.common_progressdialog_layout);
			//需要判断另一个消息推送是否开启
			if(mcb_Messagepushtype_cry.isChecked())
			{
				// The list always holds both types, with the tapped one first, so the request
				// carries the full setting rather than only the change. Example: checking cry
				// while action is unchecked sends [BabyCry=true, VideoMotion=false].
				List<RequestData.PushTypesElement> pushTypes =new ArrayList<RequestData.PushTypesElement>();
				PushTypesElement PushTypesElementone =new RequestData.PushTypesElement();
				PushTypesElement PushTypesElementtwo =new RequestData.PushTypesElement();
				PushTypesElementone.enable=true;
				PushTypesElementone.type="BabyCry";
				if(mcb_Messagepushtype_action.isChecked())
				{
					PushTypesElementtwo.enable=true;
				}
				else {
					PushTypesElementtwo.enable=false;
				}
				
				PushTypesElementtwo.type="VideoMotion";
				pushTypes.add(PushTypesElementone);
				pushTypes.add(PushTypesElementtwo);
				// The reply only closes the dialog; success and failure are handled the same, and
				// the box is left as tapped.
				DeviceModuleProxy.getInstance().AsynSetPushType(pushTypes, DeviceId, new NewHandler(this) {
					
					@Override
					public void handleBusiness(Message msg) {
						dissmissProgressDialog();
						switch (msg.what) {
						case HandleMessageCode.HMC_SUCCESS:
							break;

						default:
							break;
						}
					}
				});
			}
			else {
				// Same request as above but with BabyCry=false; VideoMotion still mirrors the
				// action box.
				List<RequestData.PushTypesElement> pushTypes =new ArrayList<RequestData.PushTypesElement>();
				PushTypesElement PushTypesElementone =new RequestData.PushTypesElement();
				PushTypesElement PushTypesElementtwo =new RequestData.PushTypesElement();
				PushTypesElementone.enable=false;
				PushTypesElementone.type="BabyCry";
				if(mcb_Messagepushtype_action.isChecked())
				{
					PushTypesElementtwo.enable=true;
				}
				else {
					PushTypesElementtwo.enable=false;
				}
				PushTypesElementtwo.type="VideoMotion";
				pushTypes.add(PushTypesElementone);
				pushTypes.add(PushTypesElementtwo);
				DeviceModuleProxy.getInstance().AsynSetPushType(pushTypes, DeviceId, new NewHandler(this) {
					
					@Override
					public void handleBusiness(Message msg) {
						dissmissProgressDialog();
						switch (msg.what) {
						case HandleMessageCode.HMC_SUCCESS:
							
							break;

						default:
							break;
						}
					}
				});
			}
		}
			break;
			//动作检测
		case R.id.cb_Messagepushtype_action:
		{
			showProgressDialog(R.layout.common_progressdialog_layout);
			//需要判断另一个消息推送是否开启
			if(mcb_Messagepushtype_action.isChecked())
			{
				// Mirror of the cry branch with the roles swapped: VideoMotion from the tapped box
				// goes first, and BabyCry from the other box goes second.
				List<RequestData.PushTypesElement> pushTypes =new ArrayList<RequestData.PushTypesElement>();
				PushTypesElement PushTypesElementone =new RequestData.PushTypesElement();
				PushTypesElement PushTypesElementtwo =new RequestData.PushTypesElement();
				PushTypesElementone.enable=true;
				PushTypesElementone.type="VideoMotion";
				if(mcb_Messagepushtype_cry.isChecked())
				{
					PushTypesElementtwo.enable=true;
				}
				else {
					PushTypesElementtwo.enable=false;
				}
				PushTypesElementtwo.type="BabyCry";
				pushTypes.add(PushTypesElementone);
				pushTypes.add(PushTypesElementtwo);
				DeviceModuleProxy.getInstance().AsynSetPushType(pushTypes, DeviceId, new NewHandler(this) {
					
					@Override
					public void handleBusiness(Message msg) {
						dissmissProgressDialog();
						switch (msg.what) {
						case HandleMessageCode.HMC_SUCCESS:
							break;

						default:
							break;
						}
					}
				});
			}
			else {
				// Example: unchecking action while cry is checked sends [VideoMotion=false,
				// BabyCry=true].
				List<RequestData.PushTypesElement> pushTypes =new ArrayList<RequestData.PushTypesElement>();
				PushTypesElement PushTypesElementone =new RequestData.PushTypesElement();
				PushTypesElement PushTypesElementtwo =new RequestData.PushTypesElement();
				PushTypesElementone.enable=false;
				PushTypesElementone.type="VideoMotion";
				if(mcb_Messagepushtype_cry.isChecked())
				{
					PushTypesElementtwo.enable=true;
				}
				else {
					PushTypesElementtwo.enable=false;
				}
				PushTypesElementtwo.type="BabyCry";
				pushTypes.add(PushTypesElementone);
				pushTypes.add(PushTypesElementtwo);
				DeviceModuleProxy.getInstance().AsynSetPushType(pushTypes, DeviceId, new NewHandler(this) {
					
					@Override
					public void handleBusiness(Message msg) {
						dissmissProgressDialog();
						switch (msg.what) {
						case HandleMessageCode.HMC_SUCCESS:
							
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
			// The back arrow goes through onBackPressed, so it returns the same result as the
			// system back key.
			onBackPressed();
		}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed()
	{		
		// -1 is Activity.RESULT_OK, so the caller sees OK whether or not any setting was saved.
		setResult(-1);			
		finish();
		super.onBackPressed();
	 }
}
