/*
 * Decides whether another app is the expected signed counterpart by comparing the digest of its
 * signing certificates with one fixed hex string. It also checks whether that app's version code
 * is high enough for SSO authorization. The package to check comes either from the activity an
 * Intent resolves to or from the package name carried in a response Intent's extra, and both
 * routes end in containAppSignature. Lookups for absent packages are caught and give false or a
 * version code of 0.
 */
package com.ximalaya.ting.android.opensdk.auth.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.text.TextUtils;

public class SecurityUtil {
	
/**
 * Lowest version code accepted by validateXMLYAPPSupportSsoAuth: 118 passes and 117 fails.
 */
private static final int XMLY_APP_SUPPORT_SSO_AUTH_VERSION_CODE_MIN = 118;
	
	public static boolean validateAppSignatureForIntent(Context ctx,Intent intent){
		boolean nRet=false;
		PackageManager packageManager=ctx.getPackageManager();
		if(packageManager!=null){
			// Only activities matching with the default category are considered. If none handles
			// the intent, the result stays false.
			ResolveInfo resolveInfo=packageManager.resolveActivity(intent,PackageManager.MATCH_DEFAULT_ONLY);
			if(resolveInfo!=null){
				String packName=resolveInfo.activityInfo.packageName;
				PackageInfo packageInfo=null;
				try{
					packageInfo=packageManager.getPackageInfo(packName, PackageManager.GET_SIGNATURES);
					nRet=containAppSignature(packageInfo.signatures,"22a001357629de32518a24508149689f");
				}catch(PackageManager.NameNotFoundException e){
					e.printStackTrace();
				}
			}
		}
		return nRet;
	}

	public static boolean validateResponseLegality(Context ctx , Intent intent) {
		// A null intent or a missing or empty extra yields false without touching the package
		// manager.
		String remotePackName = intent != null ? intent.getStringExtra("_xmly_ting_app_package") : null;
		return !TextUtils.isEmpty(remotePackName) && validateXMLYAppSignature(ctx, remotePackName);
	}
	
	public static boolean validateXMLYAppSignature(Context ctx,String packName){
		boolean nRet=false;
		if(!TextUtils.isEmpty(packName)){
			PackageManager packageManager=ctx.getPackageManager();
			if(packageManager!=null){
				PackageInfo packageInfo=null;
				try{
					packageInfo=packageManager.getPackageInfo(packName, PackageManager.GET_SIGNATURES);
					nRet=containAppSignature(packageInfo.signatures,"22a001357629de32518a24508149689f");
				}catch(PackageManager.NameNotFoundException e){
					e.printStackTrace();
				}
			}
		}
		return nRet;
	}

	/**
	 * Returns true as soon as one signature's MD5.hexdigest string equals appSignature exactly,
	 * letter case included. A null array or a null expected value gives false.
	 */
	public static boolean containAppSignature(Signature[] tempSignatures,String appSignature){
		if(tempSignatures!=null && appSignature != null){
			for (Signature signature : tempSignatures) {
            	String hexdigest=MD5.hexdigest(signature.toByteArray());
            	if(hexdigest.equals(appSignature)){
            		return true;
            	}
            }
		}
		return false;
	}

	public static boolean validateXMLYAPPSupportSsoAuth(Context ctx, String remoteAppPackage) {
		// An uninstalled package reports 0 from getXMLYAPPVersionCode, so it never reaches the
		// minimum.
		return getXMLYAPPVersionCode(ctx,remoteAppPackage) >= XMLY_APP_SUPPORT_SSO_AUTH_VERSION_CODE_MIN;
	}

	public static int getXMLYAPPVersionCode(Context ctx, String remoteAppPackage) {
		int versionCode = 0;
		try {
			PackageInfo packInfo = ctx.getPackageManager().getPackageInfo(remoteAppPackage, 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
