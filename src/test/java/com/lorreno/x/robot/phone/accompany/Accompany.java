package com.lorreno.x.robot.phone.accompany;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleImpl;
import com.lorreno.x.robot.phone.home.SignedIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Shared start of the accompany tests: a phone on Wi-Fi with two cameras, a storage card and media
 * that play, the account logged in (SignedIn) with one baby and one device of the given type bound
 * to it on the stand-in cloud, and the app's device list loaded; plus the system's part in the
 * tests: screens and services started and closed, as Robolectric leaves that to the test.
 */
public class Accompany {

    public static final String DEVICE = "ROBOT1";
    public static final String CHAT_ID = "robot-chat-1";

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();
    private static final Map<Class<?>, ServiceController<?>> SERVICES = new HashMap<>();
    private static int starts;

    public static CloudServer start(String deviceType) throws Exception {
        // The storage card is mounted with every block free, so checks for space pass.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set directly, so code that reads it sees WIFI.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // A front and a back camera.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_FRONT, Camera.CameraInfo.CAMERA_FACING_BACK}) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            // The facing value serves as the camera id, so camera ids 0 and 1 both exist.
            ShadowCamera.addCameraInfo(facing, camera);
        }
        // Every sound and video the phone opens plays, for three seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        CloudServer cloud = SignedIn.start(false);
        // Bound to SignedIn's baby, with DEVICE and CHAT_ID so the tests can find it.
        cloud.put("robot", "{\"babyId\":" + SignedIn.babyId + ",\"deviceId\":\"" + DEVICE + "\",\"deviceName\":\"Bot\",\"deviceType\":\""
                + deviceType + "\",\"state\":1,\"chatId\":\"" + CHAT_ID + "\",\"ability\":\"AVPush_E,NMPv1\"}");
        // The device list is loaded before any screen reads it.
        DeviceModuleImpl.getInstance().refreshAllRobotList(false);
        return cloud;
    }

    /** Builds and shows a screen; closeAll() closes it, as the system would once the test is done. */
    public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Kept so that closeAll can close it after the test.
        OPEN.add(controller);
        return controller;
    }

    /** Closes the screens and services shown or started here, so none of them hears later tests' events. */
    public static void closeAll() {
        // Screens are closed first, then the services they may have bound.
        for (ActivityController<?> controller : OPEN) controller.close();
        OPEN.clear();
        for (ServiceController<?> service : SERVICES.values()) service.destroy();
        SERVICES.clear();
    }

    /** The app's service of this class, created as the system does on first use; its binder answers bindService. */
    public static <T extends Service> ServiceController<T> service(Class<T> type) {
        // One controller per class, so repeated starts and binds reach the same instance, as with
        // the system's single running service.
        @SuppressWarnings("unchecked")
        ServiceController<T> service = (ServiceController<T>) SERVICES.get(type);
        if (service == null) {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(app, type);
            service = Robolectric.buildService(type, intent).create();
            SERVICES.put(type, service);
            // bindService to this component now gets the binder from onBind, called once here with
            // the creating intent.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.get().onBind(intent));
        }
        return service;
    }

    /** Like SignedIn.until, delivering on the way the service starts the app asked for, as the system does. */
    public static void until(Callable<Boolean> condition) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.until(() -> {
            // Delivers every pending startService before each check, not just one.
            for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
                service(Class.forName(start.getComponent().getClassName()).asSubclass(Service.class))
                        .withIntent(start).startCommand(0, ++starts);
            }
            return condition.call();
        });
    }

    /** Puts a file on the stand-in as a device uploads one; answers its address. */
    public static String upload(CloudServer cloud, byte[] content) throws Exception {
        // setDoOutput turns the request into a POST, and the raw bytes are its body.
        HttpURLConnection http = (HttpURLConnection) new URL("http://" + cloud.getHost() + "/upload").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(content);
        String answer = new String(readFully(http.getInputStream()), StandardCharsets.UTF_8);
        // The answer is JSON, and its filePath is the address given back.
        return JsonParser.parseString(answer).getAsJsonObject().get("filePath").getAsString();
    }

    private static byte[] readFully(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) out.write(b);
        return out.toByteArray();
    }

    /** Waits out the app's guard against double taps (half a second on the real clock). */
    public static void nextTap() throws InterruptedException {
        // 600 ms clears the half-second guard; a real sleep is needed because the guard reads the
        // real clock.
        Thread.sleep(600);
    }

    /**
     * Runs the main looper until current() has given the same non-null object for a while: the
     * accompany tab loads its device list more than once and builds its pages anew each time.
     */
    public static void settle(Callable<Object> current) throws Exception {
        Object last = null;
        // Stops once the same non-null object is seen 30 times in a row (about 1.5 s on the
        // looper's clock), or after 400 rounds in any case.
        for (int i = 0, same = 0; i < 400 && same < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            Object now = current.call();
            // Compared by identity, so a page that is rebuilt counts as a change even if it is
            // equal.
            same = now != null && now == last ? same + 1 : 0;
            last = now;
        }
    }

    /** The shown view under root that holds the given text (a row of a list: its parent up to the list). */
    public static View row(View root, String text) {
        // A hidden subtree is skipped, even if it holds the text.
        if (!root.isShown()) return null;
        // The whole text must match exactly.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = row(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                // Inside a list, the list's direct child holding the match, which is the row, is
                // answered; elsewhere the match itself.
                return root instanceof AbsListView ? ((ViewGroup) root).getChildAt(i) : found;
            }
        }
        return null;
    }
}
