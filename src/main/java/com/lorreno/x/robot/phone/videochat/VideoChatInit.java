/*
 * Process-wide entry point for video chat setup. At creation it registers a connectivity receiver;
 * init() then builds the AV controller followed by IMInit, which reads that controller back
 * through getInstance. Each connectivity change that finds the network available, and is not
 * within 2 s of the last accepted change, asks IMInit to fetch a signature and reconcile the AV
 * context.
 */
package com.lorreno.x.robot.phone.videochat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.lorreno.x.robot.phone.videochat.control.QavsdkControl;

public class VideoChatInit {
    private static final String TAG = "25341"+VideoChatInit.class.getSimpleName();
    private static VideoChatInit sInstance;

    /**
     * Static, and set from whichever context reaches the first getInstance call.
     */
    private static Context mContext;


    private QavsdkControl mQavsdkControl = null;
    private IMInit mImInit = null;

    private long mLastChangeTime;

    private VideoChatInit(Context context){
        Log.d(TAG, "VideoChatInit");
        mContext = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Until init() runs, mImInit is null and these broadcasts are ignored.
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * The context argument only matters on the first call; later calls return the existing
     * instance.
     */
    public static VideoChatInit getInstance(Context context){
        synchronized (VideoChatInit.class) {
            if (sInstance == null) {
                sInstance = new VideoChatInit(context);
            }
            return sInstance;
        }
    }

    public void init() {
        // Must come before the IMInit line, because the IMInit constructor fetches this controller
        // from the singleton.
        mQavsdkControl = new QavsdkControl(mContext);	//初始化SDK
        mImInit = new IMInit(mContext);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "[mReceiver]action = "+action);
            if (action == null) {
                Log.e(TAG, "mReceiver action == null");
            } else {
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // Only changes that leave the network available, and that pass the 2-second
                    // check, trigger a new signature fetch.
                    if (VideoChatUtil.isNetworkAvailable(mContext) && !isFastChange()) {
                        if(mImInit != null) {
                            mImInit.initChat();
                        }
                    }
                }
            }
        }

    };

    // Debounces connectivity changes arriving within 2 seconds of the last one
    private synchronized boolean isFastChange() {
        // Example: accepted at t=10000, a change at 11500 returns true without moving the mark, so
        // one at 12100 is accepted and becomes the new mark. mLastChangeTime starts at 0, so the
        // first change is always accepted.
        long t = System.currentTimeMillis();
        if (t - mLastChangeTime < 2000L) {
            return true;
        } else {
            mLastChangeTime = t;
            return false;
        }
    }

    public QavsdkControl getQavsdkControl() {
        return mQavsdkControl;
    }

    public IMInit getImInit(){
        return mImInit;
    }
}
