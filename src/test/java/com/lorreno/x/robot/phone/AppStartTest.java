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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.dhcommonlib.util.MD5Helper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.common.RestSDKEnviroment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * The README's start: the app as the manifest declares it (its Application, its LAUNCHER
 * activity) against the cloud stand-in, printing each screen that opens. Without an account it
 * ends on the login screen; with -Duser=NAME -Dpassword=PASSWORD (an account on the stand-in,
 * stored the way the app keeps its own) it logs in and ends on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void start() throws Exception {
        String user = System.getProperty("user"), password = System.getProperty("password");
        boolean account = user != null && !user.isEmpty() && password != null;
        Application app = RuntimeEnvironment.getApplication();
        CloudServer cloud = new CloudServer(0);
        // A startup page, so the splash shows its countdown.
        cloud.put("startup", "{\"vga\":\"480*800\",\"imgUrl\":\"\"}");
        if (account) {
            cloud.addAccount(user, MD5Helper.encodeToLowerCase(password));
            // One baby, so the account goes on to the main screen.
            cloud.put("baby", "{\"babyId\":1,\"name\":\"Baby\",\"sex\":1,\"birthday\":\"2015-06-01\"}");
            cloud.put("family", "{\"babyId\":1,\"phoneNumber\":\"" + user + "\",\"roleId\":1,\"roleName\":\"Dad\",\"permission\":\"admin\"}");
            Utils.savaData(app, "username", user);
            Utils.savaData(app, "password", password);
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
                    + cloud.getHost() + (account ? ", stored account " + user : ", no stored account"));

            String last = follow(app, launcher(app));
            assertEquals(account ? "com.lorreno.x.robot.phone.main.MainActivity"
                    : "com.lorreno.x.robot.phone.login.LoginActivity", last);
        } finally {
            cloud.stop();
        }
    }

    /** The manifest's MAIN/LAUNCHER activity, as the package manager resolves it. */
    private static Intent launcher(Application app) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals("one LAUNCHER activity in the manifest", 1, found.size());
        return main.setClassName(app.getPackageName(), found.get(0).activityInfo.name);
    }

    /**
     * Builds the activity, then runs the clock (half a second a step, giving the stand-in time to
     * answer) and builds each activity started, until nothing new starts for 15 seconds; prints
     * each screen as it is left, and the last one. Returns the last activity's class name.
     */
    private static String follow(Application app, Intent intent) throws Exception {
        Activity current = null;
        int screens = 0;
        for (int quiet = 0; intent != null || quiet < 30; quiet++) {
            ResolveInfo target = intent == null ? null : app.getPackageManager().resolveActivity(intent, 0);
            if (target != null && app.getPackageName().equals(target.activityInfo.packageName)) {
                assertTrue("the start keeps opening screens", ++screens <= 10);
                if (current != null) print(current);
                Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, intent).setup().get();
                quiet = 0;
            } else if (intent != null) {
                System.out.println("   (asks for an activity outside the app: " + intent + ")");
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            intent = shadowOf(app).getNextStartedActivity();
        }
        print(current);
        return current.getClass().getName();
    }

    private static void print(Activity activity) {
        System.out.println("-- " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        System.out.println("   title: " + activity.getTitle());
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("   shows:" + texts);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    /** Texts on the screen: buttons as [text], fields as <text or hint>, other text as "text". */
    private static void collect(View view, StringBuilder out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            out.append(" <").append(field.length() > 0 ? field.getText() : field.getHint()).append('>');
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            out.append(view instanceof Button || view.isClickable() ? " [" + text + "]" : " \"" + text + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
