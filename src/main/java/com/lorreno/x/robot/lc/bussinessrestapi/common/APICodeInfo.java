package com.lorreno.x.robot.lc.bussinessrestapi.common;

import android.util.SparseIntArray;

import com.lorreno.x.robot.phone.R;

/**
 * Turns a result code that reached a BaseHandler (msg.arg1, BusinessException.errorCode) into the
 * id of a string resource to show. Server codes (1xxx-3xxx), HTTP statuses and the local timeout
 * (-1) have their own messages; 1309 and 1311 use the push screens' "offline" and "sleeping" texts,
 * which those screens compare against.
 */
public class APICodeInfo {

    /**
     * Keys are plain ints, so the table needs no boxing. A code that is missing yields the
     * caller's default.
     */
    private final SparseIntArray mCodes = new SparseIntArray();

    /**
     * The order of the puts does not matter. A code put twice keeps its last resource.
     */
    public APICodeInfo() {
        put(1000, R.string.rest_code_1000);
        put(1001, R.string.rest_code_1001);
        put(1002, R.string.rest_code_1002);
        put(1003, R.string.rest_code_1003);
        put(3000, R.string.rest_code_3000);
        put(1100, R.string.rest_code_1100);
        put(1101, R.string.rest_code_1101);
        put(1102, R.string.rest_code_1102);
        put(1103, R.string.rest_code_1103);
        put(1104, R.string.rest_code_1104);
        put(1105, R.string.rest_code_1105);
        put(1106, R.string.rest_code_1106);
        put(1107, R.string.rest_code_1107);
        put(1108, R.string.rest_code_1108);
        put(1109, R.string.rest_code_1109);
        put(1110, R.string.rest_code_1110);
        put(1111, R.string.rest_code_1111);
        put(1112, R.string.rest_code_1112);
        put(1113, R.string.rest_code_1113);
        put(1114, R.string.rest_code_1114);
        put(1115, R.string.rest_code_1115);
        put(1200, R.string.rest_code_1200);
        put(1301, R.string.rest_code_1301);
        put(1302, R.string.rest_code_1302);
        put(1303, R.string.rest_code_1303);
        put(1304, R.string.rest_code_1304);
        put(1305, R.string.rest_code_1305);
        put(1306, R.string.rest_code_1306);
        put(1307, R.string.rest_code_1307);
        put(1308, R.string.rest_code_1308);
        // The push screens compare the shown text with these two strings. Pointing 1309 or 1311 at
        // another resource changes how those screens detect offline and sleeping.
        put(1309, R.string.push_device_offline);
        put(1310, R.string.rest_code_1310);
        put(1311, R.string.push_device_sleeping);
        put(1400, R.string.rest_code_1400);
        put(1500, R.string.rest_code_1500);
        put(1501, R.string.rest_code_1501);
        put(1621, R.string.rest_code_1621);
        put(1700, R.string.rest_code_1700);
        put(1701, R.string.rest_code_1701);
        put(1702, R.string.rest_code_1702);
        put(1703, R.string.rest_code_1703);
        put(1704, R.string.rest_code_1704);
        put(1705, R.string.rest_code_1705);
        put(1706, R.string.rest_code_1706);
        put(1709, R.string.rest_code_1709);
        put(1710, R.string.rest_code_1710);
        put(2000, R.string.rest_code_2000);
        put(2001, R.string.rest_code_2001);
        put(2002, R.string.rest_code_2002);
        put(2003, R.string.rest_code_2003);
        put(2004, R.string.rest_code_2004);
        put(3001, R.string.rest_code_3001);
        // HTTP statuses (400–503) share the table with server codes (1000–3001). The two ranges do
        // not overlap.
        put(400, R.string.rest_code_400);
        put(401, R.string.rest_code_401);
        put(403, R.string.rest_code_403);
        put(404, R.string.rest_code_404);
        put(412, R.string.rest_code_412);
        put(500, R.string.rest_code_500);
        put(503, R.string.rest_code_503);
        // -1 is the code CivilClient gives to every request that got no answer.
        put(HttpCode.Timeout, R.string.rest_code_timeout);
    }

    private void put(int code, int resId) {
        mCodes.put(code, resId);
    }

    /**
     * @return the message for code, or a generic "request failed" message for a code not listed
     */
    public int get(int code) {
        return get(code, R.string.rest_code_unknown);
    }

    /**
     * @return the message for code, or defaultResId for a code not listed
     */
    public int get(int code, int defaultResId) {
        return mCodes.get(code, defaultResId);
    }
}
