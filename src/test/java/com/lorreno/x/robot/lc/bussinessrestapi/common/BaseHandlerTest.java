/*
 * Each case builds a BaseHandler that records which hooks it hears, makes a BaseRunnable fail with
 * a given code, and runs the main looper until handleBusiness reports. The recorded string shows
 * both the hook chosen for the code and the message that handleBusiness got.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;

import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A failed call reaches the handler with its code, through the hook that code belongs to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseHandlerTest {

    /** Runs a call failing with code and returns which hooks saw it, e.g. "logout,business:0/1003". */
    private static String failWith(final int code) throws InterruptedException {
        final StringBuilder seen = new StringBuilder();
        BaseHandler handler = new BaseHandler() {
            @Override public void logoutError(Message msg) { seen.append("logout,"); }
            @Override public void authError(Message msg) { seen.append("auth,"); }
            @Override public void otherError(Message msg) { seen.append("other,"); }
            @Override public void handleBusiness(Message msg) { seen.append("business:").append(msg.what).append('/').append(msg.arg1); }
        };
        // The runnable is never started here, so the test relies on constructing it to run
        // doBusiness.
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                throw new BusinessException(code, "test");
            }
        };
        // Runs up to 200 rounds of a 10 ms sleep and a main-looper drain, about 2 s, stopping as
        // soon as handleBusiness has run. Hooks called before it are in the string; anything
        // called after is not.
        for (int i = 0; i < 200 && seen.indexOf("business") < 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return seen.toString();
    }

    @Test
    public void errorCodesReachTheirHooks() throws InterruptedException {
        assertEquals("logout,business:0/1003", failWith(RestErrorCode.HAS_OTHER_LOGIN_ERROR));
        assertEquals("auth,business:0/403", failWith(HttpCode.Forbidden));
        assertEquals("other,business:0/-1", failWith(HttpCode.Timeout));
        // A code with no hook of its own, such as 1109, reaches only handleBusiness.
        assertEquals("business:0/1109", failWith(RestErrorCode.USER_PASSWORD_ERROR));
    }
}
