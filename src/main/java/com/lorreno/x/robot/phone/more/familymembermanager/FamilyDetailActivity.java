/*
 * Shows one family member's details and lets the user change that member's per-device permissions
 * or delete the member. onCreate reads the FamilyInfo and babyId extras, then initView binds the
 * views and attaches MyAdapter to devPermsElements, and initData fills the header and asks
 * BabyModuleProxy.getFamilyMember for the permission rows. Each row has a video and a cloud
 * checkbox; a click sends that device's full permission string through setFamilyFunction and flips
 * the box back if the call fails. The delete button opens a bottom dialog whose confirm button
 * calls deleteFamilyMember and finishes with RESULT_OK.
 */
package com.lorreno.x.robot.phone.more.familymembermanager;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telberen.client.api.app.baby.GetFamilyMember;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.FamilyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.FamilyMemberInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.ui.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class FamilyDetailActivity  extends BaseFragmentActivity implements
		View.OnClickListener {
	private ImageView back;
	private TextView title_name;
	private ImageView title_img;
	private FamilyInfo familyInfo;
	private long babyId;
	private ImageView family_head_icon;
	private TextView name;
	private TextView phone;
	private ListView listView;
	private List<GetFamilyMember.ResponseData.DevPermsElement> devPermsElements;
	private Button delete_member;
	private Dialog dialog;
	private LinearLayout robot_ll;
	private LinearLayout care_ll;
	private CheckBox robot_video_monitor;
	private CheckBox robot_cloud_phoe;
	private CheckBox care_video_monitor;
	private CheckBox care_cloud_phone;
	private MyAdapter myAdapter;
	
	/**
	 * Function names sent to the server: indexes 0 and 1 are used for devices whose deviceType is
	 * "robot", indexes 2 and 3 for every other device type.
	 */
	String[] funcs = new String[]{"robotVideo","robotCloud","babyMonitorVeido","babyMonitorCloud"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_detail);
		familyInfo = (FamilyInfo) getIntent().getSerializableExtra("FamilyInfo");
		// -1 is the value used when the caller passes no babyId extra.
		babyId = getIntent().getLongExtra("babyId", -1);
		// initView must run first, because it assigns title_img and myAdapter, which the next two
		// lines use.
		initView();
		title_img.setVisibility(View.GONE);
		initData();
		
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.title_img_left);
		title_name = (TextView) findViewById(R.id.title_name);
		family_head_icon = (ImageView) findViewById(R.id.family_detail_icon);
		name = (TextView) findViewById(R.id.family_detail_name);
		phone = (TextView) findViewById(R.id.family_detail_phone);
		listView = (ListView) findViewById(R.id.listView);
		// The adapter keeps a reference to this same list, so later loads change the list in place
		// rather than replacing it.
		devPermsElements = new ArrayList<GetFamilyMember.ResponseData.DevPermsElement>();
		myAdapter=  new MyAdapter(this, devPermsElements);
		listView.setAdapter(myAdapter);
		delete_member = (Button) findViewById(R.id.delete_family_member);
		delete_member.setOnClickListener(this);
		back.setOnClickListener(this);
		title_img = (ImageView) findViewById(R.id.title_img_right);
	}
	
	private void initData() {
		title_name.setText(R.string.member_detail);
		if(familyInfo!=null){
			ImageLoaderUtils.display_circle(this, familyInfo.getIcon(), family_head_icon);
			name.setText(familyInfo.getRoleName());
			phone.setText(familyInfo.getPhoneNumber());
		}
		// The reply arrives through NewHandler.handleBusiness; only HMC_SUCCESS changes the list,
		// so on failure the list stays empty.
		BabyModuleProxy.getInstance().getFamilyMember(babyId, familyInfo.getRoleId(), new NewHandler(this) {
			@Override
			public void handleBusiness(Message msg) {
				if(msg.what ==HandleMessageCode.HMC_SUCCESS){
					FamilyMemberInfo familyMemberInfo = (FamilyMemberInfo) msg.obj;
					List<GetFamilyMember.ResponseData.DevPermsElement> devPerms = familyMemberInfo.getDevPerms();
					// clear plus addAll keeps the list object the adapter holds; assigning a new
					// list here would leave the adapter showing the old rows.
					devPermsElements.clear();
					devPermsElements.addAll(devPerms);
					myAdapter.notifyDataSetChanged();
					// Runs after notifyDataSetChanged so the row count used to size the list is
					// the new one.
					setListViewHeightBasedOnChildren(listView);
				}
				
			}
		});
		
		
			
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_family_member:
			pop_delete_dialog();
			break;
		// The confirm and cancel buttons of the dialog built by pop_delete_dialog also report to
		// this onClick, because they are registered with this activity as their listener.
		case R.id.bt_sure_delete_family:
			dialog.dismiss();
			BabyModuleProxy.getInstance().deleteFamilyMember(babyId, familyInfo.getRoleId(), new NewHandler(this) {
				@Override
				public void handleBusiness(Message msg) {
					if(msg.what ==HandleMessageCode.HMC_SUCCESS){
						// RESULT_OK tells the calling screen the member was removed; if the call
						// fails, the activity stays open.
						setResult(RESULT_OK);
						finish();
					}
				}
			});
			break;
			
		case R.id.bt_cancel_delete_family:
			dialog.dismiss();
			break;
			
		case R.id.title_img_left:
			onBackPressed();
		    break;

		default:
			break;
		}
	}
	
	
	/**
	 * 弹出删除成员dialog
	 */
	public void pop_delete_dialog(){
		// A new dialog is built on every call, and the dialog field keeps the newest one so
		// onClick can dismiss it.
		View view = LayoutInflater.from(this).inflate(R.layout.delete_family_member_layout, null);
		view.findViewById(R.id.bt_sure_delete_family).setOnClickListener(this);
		view.findViewById(R.id.bt_cancel_delete_family).setOnClickListener(this);
		dialog = new Dialog(this,R.style.custom_dialog);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// The dialog is anchored to the bottom left, spans the full width and sits 10 pixels above
		// the bottom edge.
		window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		wl.x = 0;
		wl.y = 10;
		wl.width = LinearLayout.LayoutParams.MATCH_PARENT;
		wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
		dialog.show();
	}
	
	/**
	 * Gives the ListView a fixed height equal to all of its rows plus the dividers between them,
	 * so every row shows without the list scrolling.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {  
        // 获取ListView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            return;  
        }  
  
        int totalHeight = 0;  
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目  
            View listItem = listAdapter.getView(i, null, listView);  
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
            // rather than one limited by the list.
            listItem.measure(0, 0);  // 计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度  
        }  
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        // Example: 3 rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px, since n rows
        // have n − 1 dividers between them.
        params.height = totalHeight  
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);  
    }  
	
	 /**
	  * Builds one row per device: the device name plus two checkboxes, one for video monitoring
	  * and one for cloud phone, with click handlers that save the change to the server.
	  */
	 private class MyAdapter extends BaseAdapter{
		 private Context mContext;
		 private List<GetFamilyMember.ResponseData.DevPermsElement> mElements;
		 
		 public MyAdapter( Context context,List<GetFamilyMember.ResponseData.DevPermsElement> elements) {
			 mContext =context;
			 mElements = elements;
		}
		 @Override
	        public int getCount() {
	            return mElements.size();
	        }

	        @Override
	        public Object getItem(int position) {                  
	            return mElements.get(position);
	        }

	        @Override
	        public long getItemId(int position) {
	            // The row position doubles as the id.
	            return position;
	        }
	        @Override
			public View getView(int position, View convertView, ViewGroup parent) {
	        	ViewHolder viewHolder = null;
	        	// Rows are recycled, so both checkboxes are cleared before the element's functions
	        	// are applied; a recycled row then shows only the new element's permissions.
	        	if(convertView == null){
	        		convertView =LayoutInflater.from(mContext).inflate(R.layout.activity_family_detail_item, null);
		        	viewHolder = new ViewHolder();
		        	viewHolder.name = (TextView)convertView.findViewById(R.id.deviceName);
		        	viewHolder.video = (CheckBox)convertView.findViewById(R.id.robot_video_monitor_checkbox);
		        	viewHolder.cloud = (CheckBox)convertView.findViewById(R.id.robot_cloud_phone_checkbox);
		        	convertView.setTag(viewHolder);
	        	}else{
	        		viewHolder = (ViewHolder) convertView.getTag();
	        	}
	        	final GetFamilyMember.ResponseData.DevPermsElement element = mElements.get(position);
	        	// The row label is the device name followed by a fixed suffix.
	        	viewHolder.name.setText(element.deviceName+"操作权限");
	        	viewHolder.video.setChecked(false);
	        	viewHolder.cloud.setChecked(false);
	        	// functions is a comma-separated list. Example: "robotVideo,babyMonitorCloud"
	        	// checks both boxes, while null or an empty string leaves both unchecked.
	        	if(element.functions !=null && element.functions.length()>0){
	        		String[] func = element.functions.split(",");
		        	for(String s:func){
		        		if( s.equals("robotVideo") || s.equals("babyMonitorVeido")) {
		        			viewHolder.video.setChecked(true);
		        			// The tag records which function name matched, the robot or the
		        			// baby-monitor one.
		        			viewHolder.video.setTag(s);
		        		}
		        		if( s.equals("robotCloud") || s.equals("babyMonitorCloud")) {
		        			viewHolder.cloud.setChecked(true);
		        			viewHolder.cloud.setTag(s);
		        		}
		            }
	        	}else{
	        		viewHolder.video.setChecked(false);
	        		viewHolder.cloud.setChecked(false);
	        	}
	        	
	        	// Listeners are set again on each getView call, so on a recycled row they capture
	        	// the current element and holder instead of the row's earlier element.
	        	final ViewHolder holder = viewHolder;
	        	viewHolder.video.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// When this runs the checkbox has already changed, so isChecked gives the
						// new state. Both boxes are read, so the server always receives the
						// device's complete set.
						StringBuffer sb = new StringBuffer();
						if("robot".equals(element.deviceType)){
							if(holder.video.isChecked()){
								sb.append(funcs[0]+",");
							}
							if(holder.cloud.isChecked()){
								sb.append(funcs[1]+",");
							}
						}else{
							if(holder.video.isChecked()){
								sb.append(funcs[2]+",");
							}
							if(holder.cloud.isChecked()){
								sb.append(funcs[3]+",");
							}
						}
						String functions ="";
						// Removes the trailing comma. Example: a robot with only video checked
						// gives "robotVideo," and then "robotVideo". With neither box checked, an
						// empty string is sent.
						if(sb.length()!=0){
							functions =  sb.substring(0, sb.length()-1);
						}
						List<DeviceInfo> funs = getFuns(element.deviceId,functions);
						showProgressDialog(R.layout.common_progressdialog_layout);
						BabyModuleProxy.getInstance().setFamilyFunction(babyId, familyInfo.getRoleId(), funs, new NewHandler(FamilyDetailActivity.this) {
							@Override
							public void handleBusiness(Message msg) {
								dissmissProgressDialog();
								if(msg.what!=HandleMessageCode.HMC_SUCCESS){
									// On failure the box is flipped back so it matches the state
									// the server still has.
									holder.video.setChecked(holder.video.isChecked()?false:true);
								}
							}
						});
						
					}
				});
	        	
	        	// Mirrors the video listener and builds the same string from both boxes; on
	        	// failure only the cloud box is reverted.
	        	viewHolder.cloud.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						StringBuffer sb = new StringBuffer();
						
						if("robot".equals(element.deviceType)){
							if(holder.video.isChecked()){
								sb.append(funcs[0]+",");
							}
							if(holder.cloud.isChecked()){
								sb.append(funcs[1]+",");
							}
						}else{
							if(holder.video.isChecked()){
								sb.append(funcs[2]+",");
							}
							if(holder.cloud.isChecked()){
								sb.append(funcs[3]+",");
							}
						}
						
						String functions ="";
						if(sb.length()!=0){
							functions =  sb.substring(0, sb.length()-1);
						}
						
						List<DeviceInfo> funs = getFuns(element.deviceId,functions);
						showProgressDialog(R.layout.common_progressdialog_layout);
						BabyModuleProxy.getInstance().setFamilyFunction(babyId, familyInfo.getRoleId(), funs, new NewHandler(FamilyDetailActivity.this) {
							@Override
							public void handleBusiness(Message msg) {
								dissmissProgressDialog();
								if(msg.what!=HandleMessageCode.HMC_SUCCESS){
									holder.cloud.setChecked(holder.cloud.isChecked()?false:true);
								}
							}
						});
						
					}
				});
	        	
	        	
				return convertView;
			}
	        
	        
	        
	        class ViewHolder {
				TextView name;
				CheckBox video;
				CheckBox cloud;
			}

	}
	 
	 /**
	  * Wraps one device's permissions in a single-element list, the form setFamilyFunction
	  * expects.
	  */
	 private List<DeviceInfo> getFuns(String deviceID,String functions) {
			// The list always holds exactly one entry, for the device in the clicked row.
			List<DeviceInfo> funs = new ArrayList<DeviceInfo>();
			DeviceInfo element = new DeviceInfo();
			element.setDeviceId(deviceID);
			element.setFunctions(functions);
			funs.add(element);
			return funs;
		}
	 
}
