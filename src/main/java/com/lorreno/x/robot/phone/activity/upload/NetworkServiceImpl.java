/*
 * Implements the NetworkService contract with fixed values for the id and lifecycle methods, and
 * answers connectivity queries by delegating to Utils.isNetworkAvailable with the stored context.
 */
package com.lorreno.x.robot.phone.activity.upload;

import android.content.Context;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.service.NetworkService;

public class NetworkServiceImpl implements NetworkService {
    private Context mContext;

    public NetworkServiceImpl() {
    }

    public NetworkServiceImpl(Context context) {
        mContext = context;
    }

    @Override
    public long getServiceId() {
        return 0;
    }

    @Override
    public boolean init() {
        return false;
    }

    @Override
    public void uninit() {

    }

    @Override
    public boolean isNetworkConnected() {
        // With the no-argument constructor, mContext stays null and is passed to Utils as is.
        return Utils.isNetworkAvailable(mContext);
    }
}
