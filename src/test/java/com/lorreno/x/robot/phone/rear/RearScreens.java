package com.lorreno.x.robot.phone.rear;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxyTest;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Shared steps of the rear tests: a logged-in user on the cloud stand-in, and finding what a screen shows. */
public class RearScreens {

    /** The stand-in with one baby of the account, logged in through the app's login. */
    public static CloudServer loggedIn() throws Exception {
        CloudServer cloud = UserModuleProxyTest.startCloud();
        // The family record ties the login phone number to baby 1 with admin permission, so after
        // login the account has that one baby.
        cloud.put("baby", "{\"babyId\":1,\"name\":\"Baby\",\"sex\":1,\"birthday\":\"2015-06-01\"}");
        cloud.put("family", "{\"babyId\":1,\"phoneNumber\":\"13800000000\",\"roleId\":1,\"roleName\":\"Dad\",\"permission\":\"admin\"}");
        UserModuleProxyTest.Reply reply = new UserModuleProxyTest.Reply();
        UserModuleProxy.getInstance().login("13800000000", "secret", reply);
        // Blocks until the login reply arrives, so callers start on a logged-in app.
        reply.await();
        return cloud;
    }

    /** Runs the main looper (and the clock) until a shown view has this text; fails after ~10 s. */
    public static View waitFor(Activity activity, String text) throws InterruptedException {
        return waitFor(activity.getWindow().getDecorView(), text);
    }

    /** The same within one part of a screen. */
    public static View waitFor(View root, String text) throws InterruptedException {
        // At most 100 rounds. Each round advances the main looper's clock by 100 ms and runs what
        // falls due, then sleeps 20 ms of real time so replies from other threads can be posted.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View view = find(root, text);
            if (view != null) return view;
            Thread.sleep(20);
        }
        fail("\"" + text + "\" not shown:" + texts(root));
        // fail throws, so this return is never reached.
        return null;
    }

    /** The shown texts under a view, for failure messages. */
    static String texts(View view) {
        // Hidden views and everything under them are left out, the same as in find.
        if (!view.isShown()) return "";
        String text = view instanceof TextView && ((TextView) view).length() > 0 ? " \"" + ((TextView) view).getText() + "\"" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += texts(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    /** The shown TextView with exactly this text, or null. */
    public static View find(View view, String text) {
        if (!view.isShown()) return null;
        // contentEquals compares the whole text, so a view whose text only contains the wanted one
        // does not match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view (apart from the last tap, as in tap). */
    public static void click(View view) throws InterruptedException {
        // The same 600 ms pause as tap, so two taps in a row are not taken as one.
        Thread.sleep(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps what shows this text: the nearest view up from it with a click listener, or its list row. */
    public static void tap(Activity activity, String text) throws InterruptedException {
        View view = waitFor(activity, text);
        // Apart as a person taps: the screens drop a tap within 500 ms (real time) of the last one.
        Thread.sleep(600);
        // Walks up from the text view and stops at the first view with a click listener, or at the
        // first view whose parent is a list.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            // A row is clicked through its list, so the list's item listener gets the row's
            // position and id.
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A bare activity showing the fragment (for the rear fragments no screen of the app hosts). */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its view exists when host returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** Builds the activity the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
        Intent intent = null;
        // Same bounds as waitFor: up to 100 rounds until the activity has started something.
        for (int i = 0; i < 100 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity takes the intent off the queue, so a later call returns the
            // one started after it.
            intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) Thread.sleep(20);
        }
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        // Compared by class name, so starting a different screen fails here rather than later
        // during setup.
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        // Built from the captured intent, so the new screen gets the extras the previous one set.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

}
