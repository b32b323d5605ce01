package com.lorreno.x.robot.phone.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.dhcommonlib.util.MD5Helper;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxyTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Shared set-up of the mine screens' tests: the cloud stand-in with the user 13800000000
 * ("secret") who owns baby 1 and its robot ROBOT1, the user logged in and the caches loaded as the
 * app loads them. Tests run with the app's own Application.
 */
public class MineTestSupport {

    public static final String USER = "13800000000";
    public static final String ROBOT = "ROBOT1";

    /**
     * The baby, the user's family role and the robot are put before logging in. Then the baby and
     * robot lists are loaded through the app's own proxies and both replies awaited, so screens
     * open with their caches already filled.
     */
    public static CloudServer startLoggedIn() throws Exception {
        CloudServer cloud = UserModuleProxyTest.startCloud();
        cloud.put("baby", "{\"babyId\":1,\"name\":\"Mia\",\"sex\":0,\"birthday\":\"2016-05-01\",\"functions\":\"admin\"}");
        cloud.put("family", "{\"babyId\":1,\"phoneNumber\":\"" + USER + "\",\"roleId\":2,\"roleName\":\"Mom\",\"permission\":\"admin\"}");
        cloud.put("robot", "{\"babyId\":1,\"deviceId\":\"" + ROBOT + "\",\"deviceName\":\"Robo\",\"deviceType\":\"robot\","
                + "\"state\":1,\"ability\":\"AntiAddiction,XUpgrade,REMINDER,QA,FaceCapture\",\"version\":\"1.0.0\",\"_owner\":\"" + USER + "\"}");
        // This login takes the password already hashed, as the lower-case MD5 of "secret".
        UserModuleImpl.getInstance().login(USER, MD5Helper.encodeToLowerCase("secret"));
        UserModuleProxyTest.Reply babies = new UserModuleProxyTest.Reply();
        BabyModuleProxy.getInstance().getBabyList(babies);
        babies.await();
        UserModuleProxyTest.Reply devices = new UserModuleProxyTest.Reply();
        DeviceModuleProxy.getInstance().AsynRefreshAllRobotList(false, devices);
        devices.await();
        return cloud;
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) throws Exception {
        // setClass lets callers pass a bare Intent that carries only extras.
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
        settle();
        return activity;
    }

    /** Lets the stand-in answer and the main thread handle the replies. */
    public static void settle() throws InterruptedException {
        // Real sleeps let the server thread answer, and looper time runs the replies it posts. 20
        // rounds give about 0.6 s of real time and 4 s of looper time.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
