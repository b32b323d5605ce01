package com.lorreno.x.robot.phone.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreno.business.LCBusiness;
import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxyTest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.BabyService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.DeviceService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared start of the home, timeline and record tests: the stand-in cloud, the account logged in
 * through the app's login, one baby added through the app (and, when asked, a robot on the
 * stand-in), and the baby and device lists loaded as the main screen loads them.
 */
public class SignedIn {

    /** The id the stand-in gave the baby. */
    public static long babyId;

    /**
     * The controllers open() built; stop() destroys them, and the next start() drops them.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Order matters. Old listeners go first, then login, then the baby, whose id the robot row
     * needs, and the lists last so they include that row.
     */
    public static CloudServer start(boolean robot) throws Exception {
        forgetEarlierTests();
        CloudServer cloud = UserModuleProxyTest.startCloud();
        UserModuleProxyTest.Reply login = new UserModuleProxyTest.Reply();
        UserModuleProxy.getInstance().login("13800000000", "secret", login);
        // Waits for the login reply; the later calls need the logged-in session.
        assertEquals(HandleMessageCode.HMC_SUCCESS, login.await().what);
        babyId = BabyModuleImpl.getInstance().addBaby(new BabyInfo(0, "Lily", "2015-06-01", 2, 1, "Dad", null)).getBabyId();
        if (robot) {
            cloud.put("robot", "{\"babyId\":" + babyId + ",\"deviceId\":\"ROBOT1\",\"deviceName\":\"Bot\",\"deviceType\":\"robot\",\"state\":1}");
        }
        LCBusiness.getService(BabyService.class).getBabyList();
        // Loaded after the robot row is put, so the device list holds it.
        LCBusiness.getService(DeviceService.class).getBabyDeviceList(-1L);
        return cloud;
    }

    /**
     * Each test gets a new Application, but the app's process-wide singletons stay: screens of
     * earlier tests that were never closed would still hear the baby and record caches and the
     * event bus. They are dropped, as a new process starts without them.
     */
    private static void forgetEarlierTests() {
        opened.clear();
        ReflectionHelpers.setField(BabyModuleCacheManager.getInstance(), "mListeners", null);
        ReflectionHelpers.setField(RecordModuleCacheManager.getInstance(), "mListeners", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Builds and shows the activity as the system starts it; stop() closes it again. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, as the system does when it shows an activity.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** A plain host activity with the fragment added, as MainActivity's pager adds its tabs. */
    public static <T extends Fragment> T show(T fragment) {
        FragmentActivity host = open(FragmentActivity.class, null);
        // commitNow adds the fragment at once, so its view exists when this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Closes the screens open() showed, then stops the stand-in. */
    public static void stop(CloudServer cloud) {
        for (ActivityController<?> controller : opened) {
            // Takes each screen down in lifecycle order, so none of them hears later answers.
            controller.pause().stop().destroy();
        }
        opened.clear();
        cloud.stop();
    }

    /** A view of the dialog fragment of that class the activity shows. */
    public static View dialogView(FragmentActivity activity, Class<? extends Fragment> type, int id) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of that class.
            if (type.isInstance(fragment)) return fragment.getView().findViewById(id);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The texts the view shows (shown views only), one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) return;
        // Empty text views add no line.
        if (view instanceof TextView && ((TextView) view).length() > 0) out.append(((TextView) view).getText()).append('\n');
        // For a view that is not a group, the loop runs zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Runs the main looper a little while, for what a tap sets off on the main thread. */
    public static void settle() throws Exception {
        // 20 rounds of 50 ms of looper time, about 1 s in all, with 200 ms of real sleep so other
        // threads can answer.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the condition holds (the stand-in answers on other threads). */
    public static void until(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds: 25 s of looper time and about 5 s of real sleep. It returns either
        // way, and the caller's assert reports a condition that never held.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // One more idle after the condition holds, so work posted along with the answer also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
