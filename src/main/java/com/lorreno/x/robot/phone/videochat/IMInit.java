/*
 * Keeps an AV context in step with a meeting signature fetched from the business REST layer, and
 * starts or stops that context through a handler. initChat asks for a signature and, depending on
 * the identifier already logged in, posts a start (with a stop first when the identity changed) or
 * schedules a retry. All start, stop and retry messages go through mHandler, which defers any
 * message while the controller reports a start or stop in progress. The constructor also registers
 * IM connection and forced-offline listeners, and that offline path stops the context through the
 * same queue.
 */
package com.lorreno.x.robot.phone.videochat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MeetingSignatureInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.common.CommonModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.videochat.control.QavsdkControl;
import com.tencent.TIMConnListener;
import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;

public class IMInit {

    private static final String TAG = "25341"+IMInit.class.getSimpleName();

    private Context mContext;

    private QavsdkControl mQavsdkControl = null;


    private static final int H_START_IM = 1;
    private static final int H_STOP_IM = 2;
    private static final int H_LOOP_INIT = 3;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs IMInit and handles start, stop and retry messages one at a time.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            Log.d(TAG, "VideoChat Handler IsInStartContext:"+mQavsdkControl.getIsInStartContext()+" IsInStopContext:"+mQavsdkControl.getIsInStopContext());
            // The same message is reposted after 2000 ms with its original what and obj, so a
            // start queued behind a stop keeps waiting until the stop has finished instead of
            // being lost.
            if(mQavsdkControl.getIsInStartContext()||mQavsdkControl.getIsInStopContext()){
                // Context is busy starting or stopping; retry later
                mHandler.sendMessageDelayed(mHandler.obtainMessage(msg.what,msg.obj),2000L);
            }else{
                switch (msg.what){
                    case H_START_IM:{
                        Log.d(TAG, "VideoChat start initChat");
                        // obj is the signature delivered by initChat; its identifier, signature,
                        // app id and account type form the login for startContext.
                        MeetingSignatureInfo sigInfo = (MeetingSignatureInfo)msg.obj;
                        mQavsdkControl.startContext(sigInfo.getIdentifier(),sigInfo.getSignature(),sigInfo.getAppId(),sigInfo.getAccountType());
                        break;
                    }
                    case H_STOP_IM:{
                        Log.d(TAG, "VideoChat start unInitChat");
                        mQavsdkControl.stopContext();
                        break;
                    }
                    // Periodic retry posted from the failure branch of initChat.
                    case H_LOOP_INIT:{
                        initChat();
                        break;
                    }
                }
            }
        };
    };

    public IMInit(Context context){
        mContext = context;
        // VideoChatInit.init assigns its controller before constructing IMInit; built any earlier
        // this field would be null, and the handler dereferences it on every message.
        mQavsdkControl = VideoChatInit.getInstance(mContext).getQavsdkControl();
        initIM();
    }
    public void unInitChat(){
        Log.d(TAG, "VideoChat unInitChat");
        // Clearing all pending messages first cancels any queued start or retry, so the stop is
        // the next message handled.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessage(H_STOP_IM);
    }

    public void initChat(){
        Log.d(TAG, "VideoChat initChat");
        CommonModuleProxy.getInstance().getMeetingSignature(new BaseHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if(msg.what == HandleMessageCode.HMC_SUCCESS){
                    MeetingSignatureInfo info = (MeetingSignatureInfo) msg.obj;
                    Log.d(TAG,"VideoChat info: "+info +" selfIdentifier:"+ mQavsdkControl.getSelfIdentifier());

                    if(info != null) {
                        boolean needInitChat = false;
                        // Example: stored identifier empty means start only; stored "A" with
                        // fetched "B" means stop then start; stored "A" with fetched "A" leaves
                        // the running context untouched.
                        if (mQavsdkControl.getSelfIdentifier() == null
                                || "".equals(mQavsdkControl.getSelfIdentifier())) {
                            needInitChat = true;
                        } else {
                            if (!mQavsdkControl.getSelfIdentifier().equals(info.getIdentifier())) {
                                needInitChat = true;
                                // unInitChat posts the stop before the start below is posted, and
                                // the busy check in the handler holds the start until the stop
                                // completes.
                                unInitChat();
                            }
                        }
                        if (needInitChat) {
                            // Only the newest signature is kept pending, so repeated successes do
                            // not queue several starts.
                            if (mHandler.hasMessages(H_START_IM)) {
                                mHandler.removeMessages(H_START_IM);
                            }
                            mHandler.obtainMessage(H_START_IM, info).sendToTarget();
                        }
                    }
                }else{
                    Log.w(TAG,"getMeetingSignature fail errorCode = "+msg.arg1);
                    // A retry is scheduled 60 s later only when the code is neither 401 nor 403,
                    // no AV context exists, the network is up and no retry is already pending, so
                    // at most one retry message sits in the queue.
                    if(msg.arg1 != 403 && msg.arg1 != 401 && !mQavsdkControl.hasAVContext()
                            && VideoChatUtil.isNetworkAvailable(mContext) && !mHandler.hasMessages(H_LOOP_INIT)){
                        mHandler.sendEmptyMessageDelayed(H_LOOP_INIT,60000L);
                    }
                }
            }
        });
    }

    private void initIM(){
        Log.d(TAG, "VideoChat initIM()");
        TIMManager.getInstance().setConnectionListener(new TIMConnListener() {
            @Override
            public void onDisconnected(int i, String s) {
                Log.d(TAG, "VideoChat onDisconnected arg0 = " + i + " arg1 = " + s);
                // Only a non-zero session state produces a toast; any other disconnect is just
                // logged.
                if(mQavsdkControl.getSessionState() != 0){
                    Toast.makeText(mContext,R.string.videochat_net_is_error,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onConnected() {
                Log.d(TAG, "VideoChat onConnected");
            }

            @Override
            public void onWifiNeedAuth(String s) {
                Log.d(TAG, "VideoChat onWifiNeedAuth");
            }
        });
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline()
            {
                Log.d(TAG, "VideoChat onForceOffline()");
                // A forced offline from the IM side stops the AV context through the same cleared
                // queue.
                unInitChat();
            }
        });

        TIMManager.getInstance().disableCrashReport();
    }
}
