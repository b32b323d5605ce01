/*
 * Provides helpers that BabyModuleProxyTest also uses. startCloud gives CloudServer one account
 * and points the app's REST setup at it, and Reply is a handler the test can wait on. Each test
 * starts the server, logs in through UserModuleProxy with a plain password, and checks what the
 * handler got and what UserModuleCacheManager holds.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.dhcommonlib.util.MD5Helper;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.common.RestSDKEnviroment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Logging in through the model layer against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserModuleProxyTest {

    private CloudServer server;

    /** Keeps the first reply a proxy posts; await() runs the main looper until it came. */
    public static class Reply extends BaseHandler {
        /**
         * -2 marks that no message has come yet; each later message overwrites all three fields.
         */
        public int what = -2;
        public int arg1;
        public Object obj;

        @Override
        public void handleBusiness(Message msg) {
            what = msg.what;
            arg1 = msg.arg1;
            obj = msg.obj;
        }

        /**
         * Each round drains queued main-thread work and then sleeps 10 ms, for up to 1000 rounds,
         * about 10 s. On timeout it returns with what still -2, so the caller's assertion fails.
         */
        public Reply await() throws InterruptedException {
            for (int i = 0; i < 1000 && what == -2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }

    /** Starts the stand-in with one account and points the app at it through its own setting. */
    public static CloudServer startCloud() throws Exception {
        CloudServer server = new CloudServer(0);
        // The account holds the hash while the tests pass the plain password to
        // UserModuleProxy.login, so a success shows the proxy hashes it.
        server.addAccount("13800000000", MD5Helper.encodeToLowerCase("secret"));
        server.start();
        PreferencesHelper prefs = PreferencesHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.set("isIpVisable", true);
        prefs.set("server_ip", server.getHost());
        // Runs after the host is written so the REST setup reads it.
        RestSDKEnviroment.getInstance().init(RuntimeEnvironment.getApplication());
        // The cache is a singleton, so a user left by an earlier test is cleared first.
        UserModuleCacheManager.getInstance().cleanUserInfo();
        return server;
    }

    @Before
    public void setUp() throws Exception {
        server = startCloud();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginGetsATokenAndCachesTheUser() throws Exception {
        Reply reply = new Reply();
        UserModuleProxy.getInstance().login("13800000000", "secret", reply);

        assertEquals(HandleMessageCode.HMC_SUCCESS, reply.await().what);
        UserInfo user = (UserInfo) reply.obj;
        assertEquals("13800000000", user.getPhoneNumber());
        assertNotNull(UserModuleImpl.getInstance().getAccessToken());
        // The handler's user object is the very instance the cache keeps.
        assertSame(user, UserModuleCacheManager.getInstance().getUserInfo());
    }

    @Test
    public void wrongPasswordReachesTheHandlerAsFailure() throws Exception {
        Reply reply = new Reply();
        UserModuleProxy.getInstance().login("13800000000", "wrong", reply);

        assertEquals(HandleMessageCode.HMC_EXCEPTION, reply.await().what);
        // The server's code arrives in arg1, and no login is left cached.
        assertEquals(1111, reply.arg1);
        assertFalse(UserModuleCacheManager.getInstance().isLogin());
    }
}
