/*
 * Shows a swipeable full-screen pager over the pictures and videos handed in through the intent.
 * The user can tick up to ten of them and confirm, which sends each ticked record to the cloud
 * timeline and returns the count to the caller. The field position tracks the page on screen. It
 * drives the shared checkbox image, alarm read-marking, delete, share and the save actions. Saving
 * goes one of three ways by record type: a direct file download reported back through the
 * MyBroadCast receiver, a Glide-loaded bitmap written to the gallery, or an HLS download through
 * PlayerComponentApi whose callbacks reach handler.
 */
package com.lorreno.x.robot.phone.recode;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorreno.x.robot.dhcommonlib.util.DateUtils;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodeListInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodedInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.message.MessageModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.alarmmessage.SeeVideoActivity;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.robot.phone.playonline.HLSDownLoadCallback;
import com.lorreno.x.ui.database.DownloadVideoDao;
import com.lorreno.x.ui.entity.Db_VideoMsg;
import com.lorreno.x.ui.http.DownloadDialog;
import com.lorreno.x.ui.http.DownloadManager;
import com.lorreno.x.ui.widget.ToastUtil;
import com.lorreno.x.ui.widget.HackyViewPager;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.mm.Api.CloudCamera;
import com.mm.Api.PlayerComponentApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 图片和视频播界面
 */
public class SeeAddClondActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Holds the most recently created instance, set in onCreate, so the static MyBroadCast
	 * receiver can reach its downloadDialog.
	 */
	private static SeeAddClondActivity seePicAndVideoActivity;
	private HackyViewPager mViewpager;
	SeePicAndVideoAdapter seePicAndVideoAdapter;
	private TextView time;
	private CheckBox photo_wall_item_cb ;
	/**
	 * Replaced in initData by the list inside the intent's RecodeListInfo, so the adapter, the
	 * selection and the ischeck flags all work on those same RecodedInfo objects.
	 */
	private List<RecodedInfo> recodedInfo;
	/**
	 * Index of the page on screen, updated by onPageSelected; every action reads
	 * recodedInfo.get(position), so it must stay within the list size.
	 */
	private int position = 0;
	private List<Long> recordIds;
	private ImageView back;
	private LinearLayout ll_bottom;
	private RelativeLayout rl_title;
	private long babyId = 0;
	Dialog dialog;
	private RecodeListInfo mRecodeListInfo;
	private boolean isAlarm = false;
	private boolean isfromAdd;//待添加过来
	/**
	 * Selected records, capped at ten by the checkbox listener; they are the same objects as in
	 * recodedInfo, not copies.
	 */
	private ArrayList<RecodedInfo> vplistsel;//已经选择的vplist
	private TextView sure;//选择框

	/**
	 * initView must run before initLinstener and initData, because both attach to or fill the
	 * views it looks up, and the listener uses vplistsel, which initView creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seeaddclondactivity);
		seePicAndVideoActivity = this;

		initView();
		initLinstener();
		initData();
	}

	void initView() {
		vplistsel=new ArrayList<RecodedInfo>();
		// title控件
		back = (ImageView) findViewById(R.id.back);

		time = (TextView) findViewById(R.id.time);
		mViewpager = (HackyViewPager) findViewById(R.id.viewpager);
		photo_wall_item_cb = (CheckBox) findViewById(R.id.photo_wall_item_cb);
		sure=(TextView) findViewById(R.id.sure);
		// The label always has the form "(n/10)确定", so three selected items read "(3/10)确定".
		sure.setText("(0/10)确定");

	}
	
	//一次性上传
	public void upLocalFile() { 
		// Sends one addTimeline request per selected record, each with the same baby id, the
		// intent's "type" extra and the same day value. The requests are not awaited, because the
		// confirm button finishes the activity right after this call.
		ArrayList<RecodedInfo> paths=vplistsel;
		for(int i=0;i<paths.size();i++){
		    // mRecodeListInfo.date is parsed as "yyyyMMdd" in initData; here " 00:00:00" is
		    // appended and the converted value is passed as createDate.
		    String time=mRecodeListInfo.date;
		    addTimeline(babyId, getIntent().getStringExtra("type"), 
		            Utils.StringToLong5(time+" 00:00:00"), paths.get(i).recordId);
		}
	}
	/**
	 * 添加云端时光轴
	 */
	public void addTimeline(long babyId, String from,
            int createDate, long recordId){
	    // Asynchronous call; the NewHandler callback shows a toast only when msg.what is
	    // HMC_SUCCESS, and other results produce no message here.
	    RecordModuleProxy.getInstance().addTimeline(babyId, from, createDate, recordId, new NewHandler(
                this) {
            public void handleBusiness(Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    if (HandleMessageCode.HMC_SUCCESS == msg.what){
                        Toast.makeText(SeeAddClondActivity.this,"添加成功",Toast.LENGTH_SHORT).show();
                    }
                }
             
            };
	    });
	
	}


	void initLinstener() {
		// A single checkbox is shared by all pages. A tap first looks for the current record in
		// the selection by url and removes it if found. Otherwise it refuses at ten or adds the
		// record. For example, with ten selected, tapping an unselected item shows the limit
		// toast, while tapping a selected one drops the count to nine.
		photo_wall_item_cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				for(int i=0;i<vplistsel.size();i++){
					if(vplistsel.get(i).url.equals(recodedInfo.get(position).url)){
						vplistsel.remove(i);
						photo_wall_item_cb.setBackgroundResource(R.mipmap.icon_check_normal_3);
						recodedInfo.get(position).ischeck=false;
						sure.setText("("+vplistsel.size()+"/10)"+"确定");
						return;
					}
				}
				// Checked only after the removal search, so deselecting still works when the limit
				// is reached.
				if(vplistsel.size()==10){

					Toast.makeText(SeeAddClondActivity.this, "最多只能同时选10个哦！", Toast.LENGTH_LONG).show();
					return;
					
				}

				recodedInfo.get(position).ischeck=true;
				vplistsel.add(recodedInfo.get(position));
				photo_wall_item_cb.setBackgroundResource(R.mipmap.icon_checked_3);
				
				
				sure.setText("("+vplistsel.size()+"/10)"+"确定");
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With an empty selection it only shows a toast. Otherwise it starts the uploads,
				// then returns result code 5 with the selection size in "size" and closes.
				if (vplistsel.size()==0) {
					Toast.makeText(SeeAddClondActivity.this, "您还没有选择图片或者视频哦", Toast.LENGTH_SHORT).show();	
				}else{
					upLocalFile();
					setResult(5,new Intent().putExtra("size", vplistsel.size()));
					finish();
				}
				
				
			}
		});
		back.setOnClickListener(this);

		// Each page change moves position, marks the record read in alarm mode, and redraws the
		// shared checkbox from that record's ischeck flag.
		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				position = arg0;

				if (isAlarm) {
					List<Long> markIds = new ArrayList<Long>();
					markIds.add(recodedInfo.get(position).recordId);
					markAlarmMessage(markIds);
				}
				if (recodedInfo.get(position).ischeck) {
					photo_wall_item_cb.setBackgroundResource(R.mipmap.icon_checked_3);
				}else{
					photo_wall_item_cb.setBackgroundResource(R.mipmap.icon_check_normal_3);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * Reads the intent extras. "list" must hold a RecodeListInfo, because its recodedInfo and date
	 * are used without a null check. "position" must index into that list.
	 */
	void initData() {
	    isfromAdd=getIntent().getBooleanExtra("isfromAdd", false);
		// ll_bottom is only read in this class and never assigned here, so this branch and the
		// null-guarded calls in onConfigurationChanged run only if it gets set.
		if(isfromAdd && ll_bottom != null){
		    // 不显示底部的菜单
		    ll_bottom.setVisibility(View.GONE);
		}
		recordIds = new ArrayList<Long>();
		recodedInfo = new ArrayList<RecodedInfo>();
		mRecodeListInfo = (RecodeListInfo) getIntent().getSerializableExtra(
				"list");
		// mode defaults to 1003. It is passed to each video fragment and also selects how
		// hls_download builds its CloudCamera.
		mode = getIntent().getIntExtra("mode", 1003);
		recodedInfo = mRecodeListInfo.recodedInfo;
		
		position = getIntent().getIntExtra("position", 0);
		babyId=getIntent().getLongExtra("babyId", 0);
		isAlarm = getIntent().getBooleanExtra("isAlarm", false);
		// In alarm mode the title shows the current record's localDate. Otherwise the list date is
		// reparsed from "yyyyMMdd" into "yyyy-MM-dd", and a parse failure is only logged.
		if (isAlarm) {
			// 如果是告警，显示当前时间
			time.setText(mRecodeListInfo.recodedInfo.get(position).localDate);
		} else {
			try {

				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				Date date = sdf.parse(mRecodeListInfo.date);
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
				String formatDate = sdf1.format(date);
				TextUtils.isEmpty(formatDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		seePicAndVideoAdapter = new SeePicAndVideoAdapter(
				getSupportFragmentManager(), SeeAddClondActivity.this);
		mViewpager.setAdapter(seePicAndVideoAdapter);

		mViewpager.setCurrentItem(position);

		// Marks the record first shown as viewed in alarm mode.
		if (isAlarm) {
			List<Long> markIds = new ArrayList<Long>();
			markIds.add(recodedInfo.get(position).recordId);
			markAlarmMessage(markIds);
		}
	}

	/**
	 * 告警查看标记为已查看
	 */
	private void markAlarmMessage(List<Long> markIds) {

		// Passes the ids with fixed values for the other arguments; the success branch is empty,
		// so the outcome is not shown to the user.
		MessageModuleProxy.getInstance().markAlarmMessage(1, "", 0l, markIds,
				0l, "", new NewHandler(this) {

					@Override
					public void handleBusiness(Message msg) {
						if (msg.what == HandleMessageCode.HMC_SUCCESS) {

						}
					}
				});

	}

	/**
	 * One page per record: type 0 gives a SeePicFragment that receives isAlarm, and any other type
	 * gives a SeeVideoFragment that receives mode.
	 */
	public class SeePicAndVideoAdapter extends FragmentPagerAdapter {

		protected Context mContext;

		public SeePicAndVideoAdapter(FragmentManager fm, Context context) {
			super(fm);
			mContext = context;

		}

		@Override
		public Fragment getItem(int index) {
			Fragment fragment = null;
			if (recodedInfo.get(index).type == 0) {
				fragment = SeePicFragment.newInstance(
						recodedInfo.get(index), isAlarm);
			} else {
				fragment = SeeVideoFragment.newInstance(
						recodedInfo.get(index), mode);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return recodedInfo.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The page title is the record's thumbnail url.
			return recodedInfo.get(position).thumbUrl;
		}

	}

	/**
	 * Handles the back button and the buttons of the share and delete popups, which register this
	 * activity as their listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 返回
		case R.id.back:
			onBackPressed();
			break;
		// 分享
		case R.id.share:
			pop_select_baby();
			break;

		// 照片删除
		case R.id.del_pic:
		    // Appends the current record's id to recordIds and asks the server to delete the list.
		    // The activity closes only on success.
		    recordIds.add(recodedInfo.get(position).recordId);
			deleteTimeline(recordIds, babyId);
			break;
		case R.id.delete:
			// Outside alarm mode this asks for confirmation through pop_delete. In alarm mode it
			// opens SeeVideoActivity with the current record and the list date instead.
			if (!isAlarm) {
				pop_delete();
			} else {
				Intent intent = new Intent(SeeAddClondActivity.this,
						SeeVideoActivity.class);
				intent.putExtra("info", mRecodeListInfo.recodedInfo.get(position));
				intent.putExtra("date",mRecodeListInfo.date);
				startActivity(intent);
			}
			break;
		case R.id.download:
			
			//保存到本地
			if (recodedInfo.get(position).type == 1) {

				// Type 1 is fetched as a file named after the current date. The record id is the
				// download label, which MyBroadCast later parses back to a long.
				String baseFile = LCConstant.getVideoCachePath();
				String label = DateUtils.getFileNameCurrentDate();
				String filePath = baseFile + "/" + label + ".mp4";
				downloadDialog = DownloadDialog
						.getInstance(mContext);
				DownloadManager
						.getInstance(mContext).startDownload(
								recodedInfo.get(position).url,
								String.valueOf(recodedInfo.get(position).recordId),
								filePath, true, false);

			} else if(recodedInfo.get(position).type == 0){

			    downloadfile();
			}else{
			    // Any type other than 0 and 1 goes through the HLS path. Its progress dialog is
			    // dismissed by handler when DownloadListener reports success or failure.
			    showProgressDialog(R.layout.common_progressdialog_layout);
	            hls_download(recodedInfo.get(position).url);
			}
			break;
		// dialog is whichever popup was built last, so one dismiss covers both the share and
		// delete sheets.
		case R.id.cancle:
		case R.id.del_cancle:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	
    PlayerComponentApi mPlayerComponentApi;	
	String filePath;
    /**
     * Created on first use and reused, so stopDownload in DownloadListener runs on the same
     * instance that started the download.
     */
    private PlayerComponentApi getPlayerComponentApi() {
        if (mPlayerComponentApi == null)
            mPlayerComponentApi = new PlayerComponentApi();
        return mPlayerComponentApi;
    }
	  /**
	   * Mode 1002 uses the record's own domain and device id. Mode 1003 takes the domain as the
	   * url up to and including its last slash, so "a/b/c.m3u8" gives "a/b/", and it sets protocol
	   * type 1. For any other mode mCamera stays null and no download is started.
	   */
	  public void hls_download(String url) {

	        CloudCamera mCamera = null;
	        switch (mode) {
	        case 1002:
	            mCamera = new CloudCamera(url, recodedInfo.get(position).domain,
	                    recodedInfo.get(position).deviceId, true);
	            break;
	        case 1003:
	        	int index = url.lastIndexOf("/");
	            String domain = url.substring(0, index) + "/";
	            String deviceId = "deviceID";
	            mCamera = new CloudCamera(url, domain, deviceId, true);
	            mCamera.setProtoType(1);
	            break;
	        }
	        
        	
	        if (mCamera != null) {

	            getPlayerComponentApi().setWindowListener(new DownloadListener());
	            String videoPath = LCConstant.getVideoCachePath();
	            UUID uuid = UUID.randomUUID();
	            // A random UUID name keeps repeated downloads from overwriting each other. The
	            // path is kept in the field because DownloadListener passes it to stopDownload.
	            filePath=videoPath+"/"+uuid.toString()+".mp4";
	            
	            getPlayerComponentApi().startDownload(mCamera.toJsonString(),0,filePath, 1);
	        }
	    }
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		// Landscape hides the bottom bar and title bar; portrait shows them again. Each is guarded
		// because either view may be unset.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (ll_bottom != null)
				ll_bottom.setVisibility(View.GONE);
			if (rl_title != null)
				rl_title.setVisibility(View.GONE);

		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (ll_bottom != null)
				ll_bottom.setVisibility(View.VISIBLE);
			if (rl_title != null)
				rl_title.setVisibility(View.VISIBLE);

		}
		super.onConfigurationChanged(config);
	}

	 /**
	  * Saves the record's thumbUrl image rather than its url. Glide delivers the bitmap on the
	  * main thread, the file is written on a new thread, and the progress dialog is dismissed back
	  * on the UI thread.
	  */
	 public void downloadfile(){
		 
			final ProgressDialog pd=new ProgressDialog(this);
			pd.setMessage("保存至手机……");
		 	pd.show();

        Glide.with(this)
        .load(recodedInfo.get(position).thumbUrl)
        .asBitmap()
        .fitCenter()
        .into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(final Bitmap resource, GlideAnimation glideAnimation) {
        
            	new Thread(new Runnable() {
					
					@Override
					public void run() {
						 saveImageToGallery(SeeAddClondActivity.this, resource);
						 runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								pd.dismiss();
							}
						});
			        
					}
				}).start();;
            
            } 
        
        });
	 }

	// 保存图片到相册
	public static void saveImageToGallery(Context context, Bitmap bmp) {
		// 首先保存图片
		File appDir = new File(Environment.getExternalStorageDirectory(),
				"lc/img/");
		// mkdirs creates the whole "lc/img/" path under external storage when it is missing.
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
		// A millisecond timestamp file name keeps saves made at different moments apart.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// Writes the bitmap as JPEG at quality 100; write errors are only logged, and the
			// gallery insert below is still attempted.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 其次把文件插入到系统图库
		try {
			// Registers the saved file with the system image store so it shows in the gallery
			// under its file name.
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Listens for the "com.lechang.x.download" action. The "state" extra, defaulting to 3, means 3
	 * connecting, 0 failed, 1 finished and 2 in progress. The "label" extra must parse as a long,
	 * or Long.valueOf throws.
	 */
	public static class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.lechang.x.download")) {
				int state = intent.getIntExtra("state", 3);
				String label = intent.getStringExtra("label");
				long msgId = Long.valueOf(label);
				switch (state) {
				// 连接中
				case 3:
				    if (seePicAndVideoActivity != null) {
                        seePicAndVideoActivity.downloadDialog.showDialog();
                    }
					break;
				// 下载失败
				case 0:
				    if (seePicAndVideoActivity != null) {
				        seePicAndVideoActivity.downloadDialog.HideLoadingD();
				        ToastUtil.makeText(seePicAndVideoActivity, "下载失败，请重新检查网络");
				    }
					break;
				// 下载完成
				case 1:
					// On completion the file path is stored against the record id through
					// DownloadVideoDao, even when no activity instance exists, because only the
					// receiver's context is needed.
					String fileFath = intent.getStringExtra("url");
					Db_VideoMsg db_videoMsg = new Db_VideoMsg();
					db_videoMsg.setMsgId(msgId);
					db_videoMsg.setFilePath(fileFath);
					DownloadVideoDao downloadVideoDao = new DownloadVideoDao(
							context);
					downloadVideoDao.saveInfo(db_videoMsg);
					if (seePicAndVideoActivity != null) {
					    seePicAndVideoActivity.downloadDialog.HideLoadingD();
                    }
					break;
				// 下载中
				case 2:
					int progress = intent.getIntExtra("progress", 0);
					Log.d("ListVideo", "onLoading");
					if (seePicAndVideoActivity != null) {
					    seePicAndVideoActivity.downloadDialog.setmProgress(progress);;
                    }
                    
					break;
				default:
					break;
				}
			}
		}
	}

	// 删除时光轴照片
	void deleteTimeline(List<Long> recordIds,
	        final long babyId) {
		// The progress dialog is dismissed on any reply. Only success sets result code 1 with
		// "data" set to "delete" and finishes, so after a failure the user stays on the page.
		showProgressDialog(R.layout.common_progressdialog_layout);
		RecordModuleProxy.getInstance().deleteTimeline(recordIds,babyId, new NewHandler(this) {
			@Override
			public void handleBusiness(Message msg) {
				dissmissProgressDialog();
				if (msg.what == HandleMessageCode.HMC_SUCCESS) {
				        setResult(1, new Intent().putExtra("data", "delete"));
				        finish();
				}
			}
		});
	}

	// 底部弹出框
	private void pop_select_baby() {
		int loyoutId = R.layout.see_share_dialog;
		View view = LayoutInflater.from(SeeAddClondActivity.this).inflate(
				loyoutId, null);

		TextView wechat = (TextView) view.findViewById(R.id.wechat);
		TextView pengyouquan = (TextView) view.findViewById(R.id.pengyouquan);
		TextView weibo = (TextView) view.findViewById(R.id.weibo);
		TextView cancle = (TextView) view.findViewById(R.id.cancle);
		TextView shareall = (TextView) view.findViewById(R.id.shareall);


		shareall.setVisibility(View.GONE);
		wechat.setOnClickListener(this);
		pengyouquan.setOnClickListener(this);
		weibo.setOnClickListener(this);
		cancle.setOnClickListener(this);
		dialog = new Dialog(SeeAddClondActivity.this, R.style.custom_dialog);

		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Full width, wrapped height, anchored bottom-left with y = 10, so the sheet sits just
		// above the bottom edge.
		window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		wl.x = 0;
		wl.y = 10;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
		dialog.show();
	}

	private void pop_delete() {
		int loyoutId = R.layout.pop_delete;
		View view = LayoutInflater.from(SeeAddClondActivity.this).inflate(
				loyoutId, null);

		TextView del_pic = (TextView) view.findViewById(R.id.del_pic);
		TextView del_cancle = (TextView) view.findViewById(R.id.del_cancle);

		// The delete label says picture for type 0 and video for any other type.
		if (recodedInfo.get(position).type == 0) {
			del_pic.setText("删除该图片");
		} else {
			del_pic.setText("删除该视频");
		}

		del_pic.setOnClickListener(this);
		del_cancle.setOnClickListener(this);
		dialog = new Dialog(SeeAddClondActivity.this, R.style.custom_dialog);

		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		wl.x = 0;
		wl.y = 10;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
		dialog.show();
	}

	/**
	 * Receives HLS download events from PlayerComponentApi. Success stops the download for
	 * filePath and sends what = 0; failure sends what = 1. Progress is only logged.
	 */
	private class DownloadListener extends HLSDownLoadCallback {
        @Override
        public void downLoadSuccess() {
          Log.d("app","downLoadSuccess=");
          getPlayerComponentApi().stopDownload(filePath,0);
          handler.sendEmptyMessage(0);
        }

        @Override
        public void downLoadFail() {
            Log.d("app","downLoadFail=");
            handler.sendEmptyMessage(1);
        }

        @Override
        public void downLoadProgress(long finishSize) {
            Log.d("app","finishSize="+finishSize);
        }
    }
    
    /**
     * Created during activity construction on the main thread, so the download callbacks are
     * handled on the main thread. Both outcomes dismiss the progress dialog, and only what = 0
     * shows the saved toast.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ToastUtil.success(SeeAddClondActivity.this, "成功保存到相册");
            }
            dissmissProgressDialog();
        };
    };
    
    /**
     * Default that initData overwrites with the intent's "mode" extra before any download or
     * fragment reads it.
     */
    private int mode = 1003;
	private boolean isVisible = true;
	/**
	 * Set on each type 1 download and read by MyBroadCast; it stays null until the first such
	 * download.
	 */
	DownloadDialog downloadDialog;
	
}
