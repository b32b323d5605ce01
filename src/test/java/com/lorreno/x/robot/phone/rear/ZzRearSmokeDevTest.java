package com.lorreno.x.robot.phone.rear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxyTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ZzRearSmokeDevTest {
    static final Class<?>[] REFS = {com.lorreno.x.robot.phone.rear.babywatch.BabyWatchFragment.class, com.lorreno.x.robot.phone.rear.babylisten.BabyListenFragment.class, com.lorreno.x.robot.phone.rear.babyradio.BabyRadioFragment.class, RearRhymeCartoonActivity.class, com.lorreno.x.robot.phone.rear.play.RearMediaPlayActivity.class, com.lorreno.x.robot.phone.rear.album.AlbumDetailActivity.class, com.lorreno.x.robot.phone.rear.album.FmAlbumDetailActivity.class, com.lorreno.x.robot.phone.rear.album.AlbumIntroductionActivity.class};
    static void texts(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof android.widget.AdapterView) out.append(" [" + v.getClass().getSimpleName() + " n=" + ((android.widget.AdapterView) v).getCount() + " h=" + v.getHeight() + " up=" + ups(v) + "]");
        if (v instanceof TextView && ((TextView) v).length() > 0) out.append(" \"").append(((TextView) v).getText()).append('"');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
    static String ups(View v) { StringBuilder b = new StringBuilder(); for (Object p = v; p instanceof View; p = ((View) p).getParent()) b.append(((View) p).getClass().getSimpleName()).append(':').append(((View) p).getHeight()).append(' '); return b.toString(); }
    static void idle() throws Exception { for (int i = 0; i < 10; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); } }

    @Test
    public void smoke() throws Exception {
        System.out.println("app " + com.lorreno.x.robot.phone.app.LCRobotPhoneApplication.class);
        CloudServer server = UserModuleProxyTest.startCloud();
        server.put("baby", "{\"babyId\":1,\"name\":\"Baby\",\"sex\":1,\"birthday\":\"2015-06-01\"}");
        server.put("family", "{\"babyId\":1,\"phoneNumber\":\"13800000000\",\"roleId\":1,\"roleName\":\"Dad\",\"permission\":\"admin\"}");
        for (String s : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("/tmp/dev/rear-puts.txt"))) { if (s.isEmpty()) continue; String[] kv = s.split("=", 2); server.put(kv[0], kv[1]); }
        UserModuleProxyTest.Reply r = new UserModuleProxyTest.Reply();
        UserModuleProxy.getInstance().login("13800000000", "secret", r);
        System.out.println("login " + r.await().what);
        String[] names = System.getProperty("screens", "").split(",");
        for (String n : names) {
            if (n.isEmpty()) continue;
            try {
                String[] parts = n.split("\\|");
                if (parts[0].startsWith("F:")) {
                    android.support.v4.app.FragmentActivity h = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
                    h.getSupportFragmentManager().beginTransaction().add(android.R.id.content, (android.support.v4.app.Fragment) Class.forName("com.lorreno.x.robot.phone." + parts[0].substring(2)).newInstance()).commitNow();
                    idle();
                    StringBuilder sb = new StringBuilder(); texts(h.getWindow().getDecorView(), sb);
                    System.out.println("OK " + n + " shows:" + sb + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " next=" + shadowOf(h).getNextStartedActivity());
                    continue;
                }
                Class<? extends Activity> c = Class.forName("com.lorreno.x.robot.phone." + parts[0]).asSubclass(Activity.class);
                Intent in = new Intent(RuntimeEnvironment.getApplication(), c);
                for (int k = 1; k < parts.length; k++) {
                    String[] kv = parts[k].split("=", 2);
                    if (kv[1].startsWith("L")) in.putExtra(kv[0], Long.parseLong(kv[1].substring(1)));
                    else if (kv[1].startsWith("I")) in.putExtra(kv[0], Integer.parseInt(kv[1].substring(1)));
                    else in.putExtra(kv[0], kv[1]);
                }
                Activity a = Robolectric.buildActivity(c, in).setup().get();
                idle();
                StringBuilder sb = new StringBuilder(); texts(a.getWindow().getDecorView(), sb);
                System.out.println("OK " + n + " finishing=" + a.isFinishing() + " shows:" + sb + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " next=" + shadowOf(a).getNextStartedActivity());
            } catch (Throwable t) {
                System.out.println("FAIL " + n + " " + t);
                Throwable c = t; int depth = 0;
                while (c != null && depth++ < 4) { for (StackTraceElement e : c.getStackTrace()) { if (e.getClassName().startsWith("com.lorreno")) { System.out.println("   at " + e); } } c = c.getCause(); if (c!=null) System.out.println("  caused by " + c); }
            }
        }
        server.stop();
    }
}
