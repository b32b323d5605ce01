/*
 * Singleton holding the REST client settings. init picks the host and registers client type,
 * project, URI prefix and push id with TelberenClientEnvironment. Host changes must go through
 * setHOST, which also hands the host to CivilClient; writing the public HOST field skips that.
 */
package com.lorreno.x.robot.phone.common;

import android.content.Context;
import android.util.Log;

import com.telberen.client.TelberenClientEnvironment;
import com.lorreno.x.robot.lc.bussinessrestapi.client.civil.CivilClient;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;

/**
 * RestSDK使用的上下文环境
 */
public class RestSDKEnviroment {

    //正常环境
    private String PROJECT  = "x";
    private String URIPREFIX= "/x/api/";
    private String CLIENT_TYPE = "phone";
    final public String DefaultPlan = "api.service.example";
    public String HOST = "api.service.example";
    public static RestSDKEnviroment getInstance() {
        return Instance.instance;
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and the JVM's class
     * initialisation makes that creation thread-safe.
     */
    private static class Instance{
        static RestSDKEnviroment instance = new RestSDKEnviroment();
    }

    public void init(Context context) {
        // A saved "server_ip" is used only while the "isIpVisable" preference is true; otherwise
        // DefaultPlan is used.
        if(PreferencesHelper.getInstance(context).getBoolean("isIpVisable")) {
            setHOST(PreferencesHelper.getInstance(context).getString("server_ip"));
        }else {
            setHOST(DefaultPlan);
        }

        TelberenClientEnvironment.setClient(CLIENT_TYPE,  "12:34:56:78:90:AB");
        TelberenClientEnvironment.setProject(PROJECT);
        TelberenClientEnvironment.setPrefixUri(URIPREFIX);
        TelberenClientEnvironment.setClientPushId("12:34:56:78:90:AB");
    }

    public String getHOST() {
        return this.HOST;
    }
    public void setHOST(String HOST) {
        this.HOST = HOST;
        CivilClient.getInstance().setHost(getHOST());
        Log.d("23918","setHost:"+getHOST());
    }
}
