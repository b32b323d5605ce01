package com.lorreno.x.robot.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.dhcommonlib.util.MD5Helper;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.common.RestSDKEnviroment;
import com.lorreno.x.robot.phone.login.GuideActivity;
import com.lorreno.x.robot.phone.login.LoginActivity;
import com.lorreno.x.robot.phone.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The README's start: the app as the manifest declares it (its Application, its LAUNCHER
 * activity) against the cloud stand-in, printing each screen that opens. On a first start the
 * splash opens the guide, whose last page leads to the login screen; without an account the run
 * ends there. With -Duser=NAME -Dpassword=PASSWORD (an account on the stand-in) the name and
 * password are typed and Log in is tapped, which ends on the main screen; the app is then left and
 * launched again, and the splash logs in by itself from the kept token, ending on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void start() throws Exception {
        // -Duser and -Dpassword decide whether the run goes past the login screen.
        String user = System.getProperty("user"), password = System.getProperty("password");
        // An empty user counts as no account; an empty password is still accepted.
        boolean account = user != null && !user.isEmpty() && password != null;
        Application app = RuntimeEnvironment.getApplication();
        CloudServer cloud = new CloudServer(0);
        if (account) {
            cloud.addAccount(user, MD5Helper.encodeToLowerCase(password));
            // One baby, so the account goes on to the main screen.
            cloud.put("baby", "{\"babyId\":1,\"name\":\"Baby\",\"sex\":1,\"birthday\":\"2015-06-01\"}");
            // Ties the account's phone number to baby 1 with admin permission.
            cloud.put("family", "{\"babyId\":1,\"phoneNumber\":\"" + user + "\",\"roleId\":1,\"roleName\":\"Dad\",\"permission\":\"admin\"}");
        }
        cloud.start();
        try {
            // The app's own server setting; Application.onCreate has already run, so the app's
            // start-up read of it is repeated.
            PreferencesHelper prefs = PreferencesHelper.getInstance(app);
            prefs.set("isIpVisable", true);
            prefs.set("server_ip", cloud.getHost());
            RestSDKEnviroment.getInstance().init(app);
            System.out.println("== start: application " + app.getClass().getName() + ", cloud stand-in on "
                    + cloud.getHost() + (account ? ", account " + user : ", no account"));

            // A first start runs from the splash to the guide; follow returns once no new screen
            // has opened for 15 s.
            Activity guide = follow(app, launcher(app));
            assertEquals(GuideActivity.class, guide.getClass());
            ViewPager pages = guide.findViewById(R.id.guide_viewpager);
            // Jumps to the last guide page, which holds the button that leads on; the idle lets
            // the pager settle before the tap.
            pages.setCurrentItem(pages.getAdapter().getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            print(guide);
            tap(guide, R.id.guide_goto);
            Activity login = follow(app, shadowOf(app).getNextStartedActivity());
            assertEquals(LoginActivity.class, login.getClass());
            print(login);
            if (!account) {
                return;
            }
            ((EditText) login.findViewById(R.id.login_username)).setText(user);
            ((EditText) login.findViewById(R.id.login_password)).setText(password);
            System.out.println("   (types " + user + " and the password)");
            Thread.sleep(600); // a tap closer to the last one is dropped (Utils.isFastDoubleClick)
            tap(login, R.id.login_login);
            Activity main = follow(app, shadowOf(app).getNextStartedActivity());
            assertEquals(MainActivity.class, main.getClass());
            print(main);

            // Leaving the app as Back twice does (MainActivity.exitApp without ending the
            // process), then the launcher again: only the kept account and token remain.
            built.get(main).pause().stop().destroy();
            ((LCRobotPhoneApplication) app).clearApp();
            System.out.println("== leaves the app and starts it again from the launcher");
            // The same launcher intent as before; with the kept token, the splash now goes
            // straight to the main screen.
            Activity again = follow(app, launcher(app));
            assertEquals(MainActivity.class, again.getClass());
            // The user is restored from what the app kept, not typed in again.
            assertEquals(user, UserModuleCacheManager.getInstance().getUserInfo().getUsername());
            print(again);
        } finally {
            cloud.stop();
        }
    }

    /** Taps a view of the screen, as its label reads. */
    private static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        StringBuilder label = new StringBuilder();
        collect(view, label);
        System.out.println("   (taps" + label + ")");
        // performClick would also fire on a hidden or zero-sized view, so the tap fails unless a
        // user could see the view.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    /** The manifest's MAIN/LAUNCHER activity, as the package manager resolves it. */
    private static Intent launcher(Application app) {
        // setPackage limits the query to this app's own activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // With more than one match, which screen starts would depend on the order of the list.
        assertEquals("one LAUNCHER activity in the manifest", 1, found.size());
        // setClassName makes the intent explicit, so follow resolves it to exactly that activity.
        return main.setClassName(app.getPackageName(), found.get(0).activityInfo.name);
    }

    /** Each activity that follow built, with its controller. */
    private static final Map<Activity, ActivityController<? extends Activity>> built = new HashMap<>();

    /**
     * Builds the activity, then runs the clock (half a second a step, giving the stand-in time to
     * answer) and builds each activity started, until nothing new starts for 15 seconds; prints
     * each screen as it is left. Returns the activity it rests on.
     */
    private static Activity follow(Application app, Intent intent) throws Exception {
        Activity current = null;
        int screens = 0;
        // quiet counts the 500 ms looper steps since the last screen was built; 30 of them make
        // the 15 s, and each new screen resets the count.
        for (int quiet = 0; intent != null || quiet < 30; quiet++) {
            ResolveInfo target = intent == null ? null : app.getPackageManager().resolveActivity(intent, 0);
            // Only this app's activities are built; a start aimed elsewhere is printed and
            // skipped.
            if (target != null && app.getPackageName().equals(target.activityInfo.packageName)) {
                // More than 10 screens in one follow is taken as a start that never settles.
                assertTrue("the start keeps opening screens", ++screens <= 10);
                // Each screen is printed as it is left, so the one it rests on is printed by the
                // caller.
                if (current != null) print(current);
                Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
                // setup takes the activity through create, start, resume and visible.
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
                current = controller.get();
                // Kept so that a screen can later be paused, stopped and destroyed, as when
                // leaving the app.
                built.put(current, controller);
                quiet = 0;
            } else if (intent != null) {
                System.out.println("   (asks for an activity outside the app: " + intent + ")");
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Null when nothing was started, which is what lets quiet climb.
            intent = shadowOf(app).getNextStartedActivity();
        }
        // Null if no intent ever resolved to an activity of this app.
        return current;
    }

    private static void print(Activity activity) {
        System.out.println("-- " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        System.out.println("   title: " + activity.getTitle());
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("   shows:" + texts);
        // Printed once, then cleared so the next screen does not show it again.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    /** Texts on the screen: buttons as [text], fields as <text or hint>, other text as "text". */
    private static void collect(View view, StringBuilder out) {
        // A hidden or wholly off-screen view is skipped together with its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            // An empty field shows its hint instead.
            out.append(" <").append(field.length() > 0 ? field.getText() : field.getHint()).append('>');
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            // Clickable text is shown as a button too.
            out.append(view instanceof Button || view.isClickable() ? " [" + text + "]" : " \"" + text + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
