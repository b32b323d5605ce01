package com.lorreno.x.robot.phone.login;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxyTest;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the start screens' tests, which run against the cloud stand-in. */
public class StartTestSupport {

    /**
     * The cloud stand-in with the account 13800000000 ("secret"), the app pointed at it, and the
     * app's memory empty as in a new process: no baby or listener kept from an earlier test.
     */
    public static CloudServer startCloud() throws Exception {
        CloudServer cloud = UserModuleProxyTest.startCloud();
        LCMemory.clearMemory();
        return cloud;
    }

    /**
     * Runs the main looper (the clock a fifth of a second a step, giving the stand-in time to
     * answer on the app's background threads) until done holds, at most about 20 seconds.
     */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /**
     * Taps a view the way a user does, more than half a second after the previous tap: the
     * screens drop a tap that follows the last one by less (Utils.isFastDoubleClick).
     */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
    }

    /** The next activity that the app starts, waiting for it (null: none started). */
    public static Intent nextStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }
}
