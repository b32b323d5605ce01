/*
 * Non-cancelable dialog fragment that compares the installed version with the ClientVersionInfo
 * passed in its arguments under UPDATE_INOF. onCreate sets updateState and dismisses itself when
 * there is no info or no update. onCreateDialog then builds a forced or an optional prompt from
 * that state. Both update buttons start UpdateDownService with the APK URL as the "URL" extra.
 * onResume sizes the window to full width and half the screen height.
 */
package com.lorreno.x.robot.phone.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.ClientVersionInfo;
import com.lorreno.x.robot.phone.login.DialogFragment4Lc;
import com.lorreno.x.robot.phone.login.SplashActivity;
import com.lorreno.x.robot.phone.login.UpdateDownService;

/**
 *更新弹出框
 */
public class UpdateDialog extends DialogFragment4Lc {

	/**软件更新标志*/
	public static final String UPDATE_INOF = "updateInfo";

	/**
	 * 0 = no update, 1 = optional update, 2 = forced update; set in onCreate and read by
	 * onCreateDialog.
	 */
	private int updateState = 0;
	/**更新信息*/
	private ClientVersionInfo mAppInfo;

	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager,tag);
	}

	@Override
	public void onResume() {
		super.onResume();
		DisplayMetrics metryics = new DisplayMetrics();
		super.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metryics);

		Dialog dialog = super.getDialog();
		if(dialog != null){
			// With a 1920-pixel-high display, the window is 960 pixels high.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,metryics.heightPixels / 2);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back presses and outside taps do not close the dialog, so the user must pick a button.
		this.setCancelable(false);
		//获取客户端升级信息
		if(super.getArguments() != null && super.getArguments().containsKey(UPDATE_INOF)){
			mAppInfo = (ClientVersionInfo) super.getArguments().getSerializable(UPDATE_INOF);
		}
		if(mAppInfo == null){
			super.dismiss();
			cancel();
			return;
		}
		PackageManager pm = super.getActivity().getApplication().getPackageManager();
		String versonName =null;
		try {
			versonName = pm.getPackageInfo(super.getActivity().getApplication().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Versions are compared as the ints returned by Utils.channgeVersionToInt.
		int currentVersion = Utils.channgeVersionToInt(versonName);
		int baseVersion =  Utils.channgeVersionToInt(mAppInfo.getBaseVersion());
		int lastVersion =  Utils.channgeVersionToInt(mAppInfo.getLastVersion());
		// The base check comes first so forced wins. With current 5, base 6 and last 8 the state
		// is 2; with current 7 it is 1; with current 8 it stays 0.
		if(currentVersion < baseVersion){
			updateState = 2;//强制更新
		}else if(currentVersion < lastVersion){
			updateState = 1;//不强制
		}
		if(updateState == 0){
			super.dismiss();
			cancel();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// With updateState 0 neither branch runs and null is returned.
		Dialog mDialog = null;
		if(updateState == 2){
			mDialog = new AlertDialog.Builder(getActivity()).setTitle("软件更新")
				.setMessage("当前版本过低，需要升级到最新版本才能继续使用服务！\n 是否更新")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent mIntent = new Intent(getActivity(), UpdateDownService.class);
						mIntent.putExtra("URL",mAppInfo.getApkUrl());
						getActivity().startService(mIntent);
						// On the forced path, both buttons finish the host activity.
						getActivity().finish();
					}
				})
				.setNegativeButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getActivity().finish();
					}
				}).create();
		}else if(updateState == 1){
			StringBuffer sb = new StringBuffer();
			sb.append("乐橙有新版本了！");
			sb.append("\n");
			sb.append("更新内容:");
			sb.append("\n");
			sb.append(mAppInfo.getUpdateInfo());
			mDialog = new AlertDialog.Builder(getActivity()).setTitle("软件更新")
						.setMessage(sb.toString())
						.setPositiveButton("更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The optional path closes only the dialog, so the host activity
								// keeps running while the download service starts.
								dismiss();
								cancel();
								Intent mIntent = new Intent(getActivity(), UpdateDownService.class);
								mIntent.putExtra("URL",mAppInfo.getApkUrl());
								getActivity().startService(mIntent);
							}
						}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dismiss();
								cancel();
							}
						}).create();
		}
		return mDialog;
	}

	public void cancel(){
		if(getActivity() instanceof SplashActivity){
		}
	}
}
