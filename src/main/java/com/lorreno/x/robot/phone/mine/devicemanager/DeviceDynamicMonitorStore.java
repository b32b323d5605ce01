/*
 * Handles two device actions: fetching motion-detect info, and saving a motion-detect region. The
 * view controller's handlers start the async DeviceModuleProxy requests and return false right
 * away. When the reply arrives, each handler writes a result or an error code into the action and
 * calls onHandled. The store's listeners match the same action ids. The get listener caches the
 * info and notifies only on success. The set listener turns the action into a save-success or
 * save-fail string resource and always notifies.
 */
package com.lorreno.x.robot.phone.mine.devicemanager;

import android.os.Message;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.store.StoreEx;
import com.lorreno.controller.viewcontroller.BaseViewController;
import com.lorreno.controller.viewcontroller.ViewControllerEx;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.GetMotionDetectInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;

public class DeviceDynamicMonitorStore extends StoreEx {
    private static final String TAG = "29396-" + DeviceDynamicMonitorStore.class.getSimpleName();

    /**
     * Holds the last successfully fetched info; null until then, and left unchanged by a failed
     * fetch.
     */
    private GetMotionDetectInfo mGetMotionDetectInfo ;

    public  DeviceDynamicMonitorStore() {
        addActionListener();
    }

    private void addActionListener() {
        addGetMotionActionListener();

        addSetMotionDetectActionListener();
    }

    private void addGetMotionActionListener() {
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return action.getActionId() == R.id.device_manager_get_motion_detect_Action;
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    // The result must be the GetMotionDetectInfo that the get handler put in on
                    // success.
                    mGetMotionDetectInfo = (GetMotionDetectInfo) action.getResult();
                    action.setResult(mGetMotionDetectInfo);
                    notifyDataChanged(action);
                } else {
                    // On error nothing is notified, so observers hear nothing about a failed
                    // fetch.
                    LogUtil.d(TAG, "Error Code" + action.getErrorCode());
                }
                return true;
            }
        });
    }

    private void addSetMotionDetectActionListener() {
        addActionListener(new DefaultActionListener(){
            @Override
            public boolean isListening(Action action) {
                return action.getActionId() == R.id.device_manager_set_motion_dectect_Action;
            }

            @Override
            public boolean onHandled(Action action) {
                if(!action.hasError()){
                    // Overwrites the handler's result with a string resource id, so observers
                    // receive a message id rather than data.
                    action.setResult(R.string.common_save_success);
                }else {
                    action.setResult(R.string.common_save_fail);
                }
                notifyDataChanged(action);
                // Unlike the get listener, the return value is left to the parent class.
                return super.onHandled(action);
            }
        });
    }

    @Override
    public BaseViewController createViewController() {
        // Each store builds its own controller, which registers both handlers in its constructor.
        return new DeviceDynamicMonitorViewController();
    }


    class DeviceDynamicMonitorViewController extends ViewControllerEx{
        private DeviceDynamicMonitorViewController(){
            addActionHandler();
        }

        private void addActionHandler() {
            addGetMotionDetectActionHandler();

            addSetMotionDetectActionHandler();
        }

        private void addGetMotionDetectActionHandler() {
            addActionHandler(new ActionHandler() {
                @Override
                public boolean canHandle(Action action) {
                    return action.getActionId() == R.id.device_manager_get_motion_detect_Action;
                }

                @Override
                public boolean handle(final Action action) {
                    // Argument 0 is the device id for the get action.
                    final String deviceId = action.getStringArg(0);
                    DeviceModuleProxy.getInstance().AsynGetMotionDetect(deviceId, new XHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            // On success msg.obj carries the info; otherwise msg.arg1 carries the
                            // error code and no result is set.
                            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                GetMotionDetectInfo getMotionDetectInfo = (GetMotionDetectInfo) msg.obj;
                                action.setResult(getMotionDetectInfo);
                                onHandled(action);
                            } else {
                                action.setErrorCode(msg.arg1);
                                onHandled(action);
                            }
                        }
                    });
                    return false;
                }
            });
        }

        private void addSetMotionDetectActionHandler(){
            addActionHandler(new ActionHandler() {
                @Override
                public boolean canHandle(Action action) {
                    return action.getActionId() == R.id.device_manager_set_motion_dectect_Action;
                }

                @Override
                public boolean handle(final Action action) {
                    // The set action's arguments come in a different order from the get action's:
                    // the long[] region first, then the device id.
                    long[] region = (long[])action.getArg(0);
                    String deviceId = action.getStringArg(1);
                    DeviceModuleProxy.getInstance().AsynSetMotionDetect(deviceId, region, new XHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            if(msg.what == HandleMessageCode.HMC_SUCCESS) {
                                action.setResult(R.string.common_save_success);
                            }else {
                                action.setErrorCode(msg.arg1);
                                // Both the error code and the fail message are set, and the store
                                // listener then sets the result again based on hasError.
                                action.setResult(R.string.common_save_fail);
                            }
                            onHandled(action);
                        }
                    });
                    // Returns before the request finishes; the outcome arrives later through
                    // onHandled in the callback.
                    return false;
                }
            });
        }
    }
}
