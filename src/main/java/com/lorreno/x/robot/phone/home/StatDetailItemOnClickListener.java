/*
 * Callback for pushing one statistics item, along with a source string.
 */
package com.lorreno.x.robot.phone.home;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.FunStatInfo;

public interface StatDetailItemOnClickListener {
    void onPush(String from, FunStatInfo statInfo);
}
