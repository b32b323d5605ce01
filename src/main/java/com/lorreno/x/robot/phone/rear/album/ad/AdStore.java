/*
 * Loads three product purchase links from a remote service and opens the chosen one in an external
 * viewer. onCreate posts a fetch action to the inner controller, whose asynchronous handler calls
 * getThirdUrl; the callback fills the three URL fields by entry type and reports a boolean result
 * through onHandled, after which the store listener logs it and notifies listeners. gotoBuy reads
 * those same fields, so a call made before the fetch fills them only shows the invalid-website
 * toast.
 */
package com.lorreno.x.robot.phone.rear.album.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.store.StoreEx;
import com.lorreno.controller.viewcontroller.BaseViewController;
import com.lorreno.controller.viewcontroller.ViewControllerEx;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.ThirdUrlInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.common.CommonModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.oAuth2.OAuthModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;

import java.util.ArrayList;

/**
 * <p>实现购买属性的Store</p>
 *
 */

public class AdStore extends StoreEx implements INoDeviceViewData {
    /**
     * The posted action, the store listener and the controller's handler all match on this one
     * name, so it must stay identical across them.
     */
    public static final String ACTION_GET_BUY_URL_LIST = "get_buy_url_list";
    private static final String TAG = "29060-" + AdStore.class.getSimpleName();

    /**
     * Each URL is null until the fetch callback sets it, and a field is only overwritten by an
     * entry of its own type, so an older value survives a later response that lacks that type.
     */
    private String mRobotPurchaseUrl;
    private String mMiniWithBatteryPurchaseUrl;
    private String mMiniWithoutBatteryPurchaseUrl;

    public AdStore() {
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                String actionName = action.getActionName();

                return TextUtils.equals(actionName, ACTION_GET_BUY_URL_LIST);
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    boolean result = action.getBooleanResult();

                    LogUtil.d(TAG, "获取购买链接结果：" + result);

                    // Only this branch notifies listeners; a false result (some links missing)
                    // still counts as data here, so listeners are told even when gotoBuy would
                    // then toast for a missing link.
                    notifyDataChanged();
                } else {
                    LogUtil.e(TAG, "Error code: " + action.getErrorCode());
                }

                return true;
            }
        });
    }

    @Override
    public void onCreate() {
        // The store never calls this itself; the owner must call it, after adding any update
        // listener.
        getViewController().post(new ActionBuilder().actionName(ACTION_GET_BUY_URL_LIST).build());
    }

    @Override
    public BaseViewController createViewController() {
        return new AdStoreController();
    }

    @Override
    public void gotoBuy(Activity activity, int buyWhich) {
        Intent intent = new Intent();
        // This is the Intent.ACTION_VIEW string, so the URL is handed to whatever app opens such
        // links.
        intent.setAction("android.intent.action.VIEW");

        // Stays null when the selected stored URL is empty; the toast is then already shown and
        // the launch step is skipped.
        String url = null;
        switch (buyWhich) {
            case BUY_ROBOT: {
                if (!TextUtils.isEmpty(mRobotPurchaseUrl)) {
                    // The link actually opened is the string returned by signDomain, not the raw
                    // field.
                    url = OAuthModuleProxy.instance().signDomain(mRobotPurchaseUrl);
                } else {
                    Toast.makeText(activity, R.string.buy_device_website_invalid, Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case BUY_MINI_WITH_BATTERY: {
                if (!TextUtils.isEmpty(mMiniWithBatteryPurchaseUrl)) {
                    url = OAuthModuleProxy.instance().signDomain(mMiniWithBatteryPurchaseUrl);
                } else {
                    Toast.makeText(activity, R.string.buy_device_website_invalid, Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case BUY_MINI_WITHOUT_BATTERY: {
                if (!TextUtils.isEmpty(mMiniWithoutBatteryPurchaseUrl)) {
                    url = OAuthModuleProxy.instance().signDomain(mMiniWithoutBatteryPurchaseUrl);
                } else {
                    Toast.makeText(activity, R.string.buy_device_website_invalid, Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default: {
                LogUtil.d(TAG, "Wrong param: " + buyWhich);
                return;
            }
        }

        LogUtil.d(TAG, url);

        // If signDomain returns an empty string, nothing is launched and no message is shown.
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);

                LogUtil.d(TAG, " url :" + url + " " + "\n" + " uri : " + uri);

                intent.setData(uri);

                activity.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(activity, R.string.buy_device_website_invalid, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class AdStoreController extends ViewControllerEx {
        public AdStoreController() {
            addActionHandler(new AsyncHandler() {
                @Override
                public boolean canHandle(Action action) {
                    return action.getActionName().equals(ACTION_GET_BUY_URL_LIST);
                }

                @SuppressLint("HandlerLeak")
                @Override
                public boolean handle(Action action) {
                    // The request is asynchronous: handle returns true at once, and the outcome
                    // reaches the store later only through onHandled in this callback.
                    CommonModuleProxy.getInstance().getThirdUrl(new XHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            boolean result;
                            Action viewAction = new ActionBuilder().build();
                            viewAction.setActionName(ACTION_GET_BUY_URL_LIST);
                            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                ArrayList<ThirdUrlInfo> thirdUrlInfoArrayList = (ArrayList<ThirdUrlInfo>) msg.obj;
                                // A null or empty list leaves all three fields as they were, so
                                // the check below decides the result from earlier values.
                                if (thirdUrlInfoArrayList != null && !thirdUrlInfoArrayList.isEmpty()) {
                                    for (ThirdUrlInfo thirdUrlInfo : thirdUrlInfoArrayList) {
                                        // Entries whose type matches none of the three strings are
                                        // ignored; if a type repeats, the last entry in the list
                                        // wins.
                                        if (TextUtils.equals(thirdUrlInfo.getType(), "robotPurchase")) {
                                            mRobotPurchaseUrl = thirdUrlInfo.getUrl();
                                        } else if (TextUtils.equals(thirdUrlInfo.getType(), "miniBatteryPurchase")) {
                                            mMiniWithBatteryPurchaseUrl = thirdUrlInfo.getUrl();
                                        } else if (TextUtils.equals(thirdUrlInfo.getType(), "miniPurchase")) {
                                            mMiniWithoutBatteryPurchaseUrl = thirdUrlInfo.getUrl();
                                        }
                                    }
                                }

                                // True only when all three links are non-empty; for example, a
                                // response with robotPurchase and miniPurchase but no
                                // miniBatteryPurchase gives false.
                                if (!TextUtils.isEmpty(mRobotPurchaseUrl)
                                        && !TextUtils.isEmpty(mMiniWithBatteryPurchaseUrl)
                                        && !TextUtils.isEmpty(mMiniWithoutBatteryPurchaseUrl)) {
                                    result = true;
                                } else {
                                    LogUtil.d(TAG, "(部分或全部)购买链接获取失败");
                                    result = false;
                                }
                            } else {
                                // On a failure code, arg1 is logged and stored as the action's
                                // error code, which the store listener logs in its error branch.
                                LogUtil.e(TAG, "error code: " + msg.arg1);
                                result = false;
                                viewAction.setErrorCode(msg.arg1);
                            }

                            viewAction.setResult(result);
                            AdStoreController.this.onHandled(viewAction);
                        }
                    });

                    return true;
                }
            });
        }
    }
}
