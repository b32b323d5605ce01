// Stand-in for ShareSDK's entry: keeps the application context and gives the platform of a name
// ("Wechat", "WechatMoments", "SinaWeibo"). Nothing goes over the network here, so the timeouts
// are not used.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static Context sContext;

    public static void initSDK(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Platform getPlatform(String name) {
        return new Platform(sContext, name);
    }

    public static void setConnTimeout(int millis) {
    }

    public static void setReadTimeout(int millis) {
    }
}
