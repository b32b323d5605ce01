package com.lorreno.x.robot.phone.login;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxyTest;

import org.robolectric.Robolectric;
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
        // 400 steps give 8 s of real sleep and 80 s of looper time. A condition still false after
        // that just returns, so the caller's own assertion is what fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            // The real sleep lets the background threads run. idleFor only moves the main looper's
            // clock.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /**
     * Taps a view the way a user does, more than half a second after the previous tap: the
     * screens drop a tap that follows the last one by less (Utils.isFastDoubleClick).
     */
    public static void tap(View view) throws InterruptedException {
        // 600 ms keeps a margin over the 500 ms window.
        Thread.sleep(600);
        view.performClick();
    }

    /** The next activity that the app starts, waiting for it (null: none started). */
    public static Intent nextStarted() throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local. getNextStartedActivity
        // takes the intent off the queue, so the intent seen in the check must be kept; a second
        // call would return the next one or null.
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Gives the account a baby (Mia) whose family it is in, logs in with it on the login screen as
     * a user types it, and answers the activity that the login starts.
     */
    public static Intent logIn(CloudServer cloud) throws Exception {
        cloud.put("baby", "{\"babyId\":1,\"name\":\"Mia\",\"sex\":0,\"birthday\":\"2016-05-01\"}");
        cloud.put("family", "{\"babyId\":1,\"phoneNumber\":\"13800000000\",\"roleId\":2,\"roleName\":\"Mom\",\"permission\":\"admin\"}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret");
        tap(login.findViewById(R.id.login_login));
        // This is whatever the login started; with a baby in the family, that is the main screen.
        return nextStarted();
    }
}
