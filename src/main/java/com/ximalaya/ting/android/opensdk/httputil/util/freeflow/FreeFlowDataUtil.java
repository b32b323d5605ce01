/*
 * Stores and reads the free-flow settings: token, party id, phone number, IMSI, order status,
 * chosen mobile type, proxy server and the date the order status was last updated. Every write
 * goes straight to SharedPreferencesUtil. Reads go there too in the main process, while other
 * processes query FreeFlowReadSPContentProvider with the value type and key and read the
 * "cursor_value" column. The single instance is created lazily and keeps only the application
 * context taken from whatever context is first passed in.
 */
package com.ximalaya.ting.android.opensdk.httputil.util.freeflow;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.util.BaseUtil;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import java.util.Calendar;

public class FreeFlowDataUtil {
	/**
	 * Created on the first getInstance call; later calls ignore their context argument.
	 */
	private static FreeFlowDataUtil instance;
	private Context mContext;
	public static FreeFlowDataUtil getInstance(@NonNull Context context) {
		if (instance == null) {
			instance = new FreeFlowDataUtil(context);
		}
		return instance;
	}

	private FreeFlowDataUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	public void removeUpdateOrderStatusDate() {
		SharedPreferencesUtil.getInstance(mContext).removeByKey("update_order_status");
	}

	public void saveUpdateOrderStatusDate() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added to get the usual month number.
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Year, month and day are joined with no separators or zero padding, so single-digit
		// months and days give a shorter string. getSavedUpdateOrderStatusDate returns this exact
		// text.
		String currentDate = year + "" + month + "" +day;
		SharedPreferencesUtil.getInstance(mContext).saveString("update_order_status",currentDate);
	}

	public void removeToken() {
		// Token and party id are cleared together, although separate methods save them.
		SharedPreferencesUtil.getInstance(mContext).removeByKey("token");
		SharedPreferencesUtil.getInstance(mContext).removeByKey("partyId");
	}

	public void saveProxyServer(String server) {
		// Null or empty values are ignored, so a previously saved server stays in place. The other
		// string save methods follow the same rule.
		if (!TextUtils.isEmpty(server)) {
			SharedPreferencesUtil.getInstance(mContext).saveString("proxy_server", server);
		}
	}

	public void removeSavedIMSI() {
		SharedPreferencesUtil.getInstance(mContext).removeByKey("phone_imsi");
	}
	public void removeSavedPhoneNumber() {
		SharedPreferencesUtil.getInstance(mContext).removeByKey("phone_number");
	}
	public void saveIMSI(String imsi) {
		if (!TextUtils.isEmpty(imsi)) {
			SharedPreferencesUtil.getInstance(mContext).saveString("phone_imsi", imsi);
		}
	}

	public void savePhoneNumber(String phoneNum) {
		if (!TextUtils.isEmpty(phoneNum)) {
			SharedPreferencesUtil.getInstance(mContext).saveString("phone_number", phoneNum);
		}
	}

	public void saveToken(String token) {
		if (!TextUtils.isEmpty(token)) {
			SharedPreferencesUtil.getInstance(mContext).saveString("token", token);
		}
	}

	public void savePartyId(String partyId) {
		if (!TextUtils.isEmpty(partyId)) {
			SharedPreferencesUtil.getInstance(mContext).saveString("partyId", partyId);
		}
	}

	public void saveChooseMobileType(int type) {
		SharedPreferencesUtil.getInstance(mContext).saveInt("choose_mobile_type", type);
	}

	public void removeChooseMobileType() {
		SharedPreferencesUtil.getInstance(mContext).removeByKey("choose_mobile_type");
	}

	public void removeOrderStatus() {
		SharedPreferencesUtil.getInstance(mContext).removeByKey("order_status");
	}

	public void updateOrderStatus(int status) {
		SharedPreferencesUtil.getInstance(mContext).saveInt("order_status", status);
	}

	/**
	 * Outside the main process the value comes from the provider, which yields 0 when no row is
	 * returned, rather than the default of 3 used here.
	 */
	public int getChooseMobileType() {
		return BaseUtil.isMainProcess(mContext)?
				SharedPreferencesUtil.getInstance(mContext).getInt("choose_mobile_type", 3)
				:getIntValueByContentProvider("choose_mobile_type");
	}

	public String getFreeFlowToken() {
		return BaseUtil.isMainProcess(mContext)?
				SharedPreferencesUtil.getInstance(mContext).getString("token")
				:getStringValueByContentProvider("token");
	}
	public String getFreePartyId() {
		return BaseUtil.isMainProcess(mContext)?
				SharedPreferencesUtil.getInstance(mContext).getString("partyId")
				:getStringValueByContentProvider("partyId");
	}
	public String getSavedPhoneNumber() {
		return BaseUtil.isMainProcess(mContext)?
				SharedPreferencesUtil.getInstance(mContext).getString("phone_number")
				:getStringValueByContentProvider("phone_number");
	}

	/**
	 * The main-process default is -1, but the provider path returns 0 when nothing is found.
	 * Callers in other processes therefore see 0 for an unset status.
	 */
	public int getOrderStatus() {
		return BaseUtil.isMainProcess(mContext)?
				SharedPreferencesUtil.getInstance(mContext).getInt("order_status",-1)
				:getIntValueByContentProvider("order_status");
	}

	public String getSavedIMSI() {
		return BaseUtil.isMainProcess(mContext)?
				SharedPreferencesUtil.getInstance(mContext).getString("phone_imsi")
				:getStringValueByContentProvider("phone_imsi");
	}

	public String getSavedUpdateOrderStatusDate() {
		return BaseUtil.isMainProcess(mContext)?
				SharedPreferencesUtil.getInstance(mContext).getString("update_order_status")
				:getStringValueByContentProvider("update_order_status");
	}

	public String getSavedProxyServer() {
		return BaseUtil.isMainProcess(mContext)?
				SharedPreferencesUtil.getInstance(mContext).getString("proxy_server")
				:getStringValueByContentProvider("proxy_server");

	}
	@Nullable
	private String getStringValueByContentProvider(String type) {
		ContentResolver cr = mContext.getContentResolver();
		// The selection arguments carry the value type ("string") and the key. The first row's
		// "cursor_value" column holds the result.
		Cursor cursor = cr.query(FreeFlowReadSPContentProvider.freeFlowUri, null, "type=?&name=?", new String[]{"string",type}, null);
		String result = null;
		// A null cursor, or one without rows, leaves result null.
		if (cursor != null && cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex("cursor_value");
			result = cursor.getString(columnIndex);
		}
		// The cursor is closed whenever one was obtained, including when it had no rows.
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}
	@Nullable
	private int getIntValueByContentProvider(String type) {
		ContentResolver cr = mContext.getContentResolver();
		// This runs the same query as the string version, but with type "int". When no row comes
		// back, the value stays 0.
		Cursor cursor = cr.query(FreeFlowReadSPContentProvider.freeFlowUri, null, "type=?&name=?", new String[]{"int",type}, null);
		int value = 0;
		if (cursor != null && cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex("cursor_value");
			value = cursor.getInt(columnIndex);
			System.out.println("多进程获得的值  == " + value);
		}
		if (cursor != null) {
			cursor.close();
		}
		return value;
	}
}
