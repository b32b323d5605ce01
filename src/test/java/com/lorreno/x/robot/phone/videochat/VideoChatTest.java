/*
 * Robolectric tests of video calls between the phone app and a robot peer played by Robot. Each
 * test starts the cloud through Accompany.start and runs VideoChatControl.initChat. It then waits
 * for QavsdkControl to hold an AV context before any call. Robot drives the native signalling and
 * sends each outgoing message to the phone as an IM custom element, so the phone's receiving side
 * gets the invite. In the asserts, session state 0 follows a call's end, 2 holds while an incoming
 * call rings, and 3 holds once it is answered. tearDown closes what Accompany opened, then stops
 * the cloud.
 */
package com.lorreno.x.robot.phone.videochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.nativeapi.videochat.ChatMessage;
import com.lorreno.x.nativeapi.videochat.ChatReqParams;
import com.lorreno.x.nativeapi.videochat.NativeVideoChat;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.accompany.Accompany;
import com.lorreno.x.robot.phone.home.SignedIn;
import com.lorreno.x.robot.phone.main.MainActivity;
import com.lorreno.x.robot.phone.videochat.avcontrollers.QavsdkControl;
import com.lorreno.x.robot.phone.videochat.avcontrollers.VideoChatControl;
import com.lorreno.x.robot.phone.videochat.ui.InCallScreenActivity;
import com.lorreno.x.robot.phone.videochat.utils.VideoChatConstants;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

/** Video calls with the robot over the IM and AV stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VideoChatTest {

    /**
     * Set by every test from Accompany.start before anything else, so tearDown can stop it.
     */
    private CloudServer cloud;

    @After
    public void tearDown() {
        // Accompany's screens are closed before the cloud server is stopped.
        Accompany.closeAll();
        cloud.stop();
    }

    /** The robot's side of a call: the same signalling, its messages sent over IM to the phone. */
    static class Robot extends NativeVideoChat {
        /**
         * Creates the native session, sets parameter 0 to Accompany.CHAT_ID with value 2, and
         * invites the phone's identifier to the given room; the tests expect 0 back, and each
         * gives its own room number.
         */
        int call(String phone, int room) {
            _create();
            _setParameter(0, Accompany.CHAT_ID, 2);
            return _invite(new ChatReqParams(room, phone));
        }

        @Override
        public void msgSendCallBack(byte[] msg, String dst, ChatMessage chatMessage) {
            TIMMessage message = new TIMMessage();
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(msg);
            message.addElement(elem);
            TIMManager.getInstance().getConversation(TIMConversationType.C2C, dst).sendMessage(message, null);
        }
    }

    @Test
    public void callRingAnswerHangUp() throws Exception {
        cloud = Accompany.start("robot");
        Application app = RuntimeEnvironment.getApplication();
        // Camera, audio and storage permissions are granted up front so the call's checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // What the login screen starts once logged in: IM, then the AV context and the signalling.
        VideoChatControl.getInstance().initChat();
        // The AV context must exist before any call; its self identifier is what the robot later
        // dials.
        SignedIn.until(() -> QavsdkControl.getInstance().hasAVContext());
        String phone = QavsdkControl.getInstance().getSelfIdentifier();

        // The phone calls from the accompany tab; the robot is not online on IM, so it ends.
        MainActivity main = Accompany.open(MainActivity.class, null).get();
        // Switches to the accompany tab, then waits until its Video call row can be found before
        // clicking it.
        main.toAccompany();
        View root = main.getWindow().getDecorView();
        Accompany.settle(() -> Accompany.row(root, "Video call"));
        Accompany.row(root, "Video call").performClick();
        // The click starts an outgoing-call action rather than a named class, so the action is
        // checked, and that intent opens the call screen.
        Intent outgoing = shadowOf(main).getNextStartedActivity();
        assertEquals("com.lorreno.x.robot.phone.intent.outgoingcall", outgoing.getAction());
        ActivityController<InCallScreenActivity> dialingScreen = Accompany.open(InCallScreenActivity.class, outgoing);
        InCallScreenActivity dialing = dialingScreen.get();
        assertTrue(dialing.findViewById(R.id.outgoing_fragment).isShown());
        // With no robot online, the outgoing call drops to session state 0, and the toast gives
        // the remote-network reason.
        SignedIn.until(() -> QavsdkControl.getInstance().getSessionState() == 0);
        assertEquals(app.getString(R.string.videochat_disconnect_reason_dail_fail_remote_user_net_poor), ShadowToast.getTextOfLatestToast());
        // Two seconds of looper time let any delayed close of the screen run, after which it is
        // finishing; the controller is then closed so the next call starts without it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(dialing.isFinishing());
        dialingScreen.close();

        // The robot calls the phone: it rings, is answered, then hung up.
        assertEquals(0, new Robot().call(phone, 4321));
        // The incoming call is started from the application rather than from an activity, so the
        // application's queue is peeked until non-empty, then consumed.
        SignedIn.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent incoming = shadowOf(app).getNextStartedActivity();
        assertEquals("com.lorreno.x.robot.phone.intent.incomingcall", incoming.getAction());
        InCallScreenActivity call = Accompany.open(InCallScreenActivity.class, incoming).get();
        assertTrue(call.findViewById(R.id.incomingcall_fragment).isShown());
        // State 2 while the call rings and before it is answered.
        assertEquals(2, QavsdkControl.getInstance().getSessionState());

        call.findViewById(R.id.incomingcall_accept_btn).performClick();
        // The hang-up button is awaited after answering; state 3 and a non-null room then confirm
        // the call is connected.
        SignedIn.until(() -> call.findViewById(R.id.incallscreen_bottombar_hangup) != null);
        assertEquals(3, QavsdkControl.getInstance().getSessionState());
        assertTrue(QavsdkControl.getInstance().getAVContext().getRoom() != null);

        Accompany.nextTap();
        call.findViewById(R.id.incallscreen_bottombar_hangup).performClick();
        // Hanging up returns the session to 0 with the in-call hang-up toast, and two seconds
        // later the screen is finishing.
        SignedIn.until(() -> QavsdkControl.getInstance().getSessionState() == 0);
        assertEquals(app.getString(R.string.videochat_disconnect_reason_incall_hangup), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(call.isFinishing());
    }

    @Test
    public void callRingsOnWifiOnlyPhoneThatCannotPlayTheRing() throws Exception {
        cloud = Accompany.start("robot");
        Application app = RuntimeEnvironment.getApplication();
        // A Wi-Fi-only phone (no mobile network at all) that cannot play the ring sound.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Together with the mobile network info removed above, Robolectric's ShadowMediaPlayer now
        // throws this IOException when setDataSource gets the ring tone's data source, so the ring
        // cannot play.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, VideoChatConstants.IN_COMING_CALL), new IOException("unsupported"));
        VideoChatControl.getInstance().initChat();
        SignedIn.until(() -> QavsdkControl.getInstance().hasAVContext());
        // Room 4322 keeps this call apart from the rooms the other tests use.
        assertEquals(0, new Robot().call(QavsdkControl.getInstance().getSelfIdentifier(), 4322));
        SignedIn.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        InCallScreenActivity call = Accompany.open(InCallScreenActivity.class, shadowOf(app).getNextStartedActivity()).get();
        SignedIn.settle();

        // The Wi-Fi changes while the call rings: the app keeps running, the call screen stays.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the connectivity broadcast to the app's receivers before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowProcess records killProcess calls, and the app's own pid must not be among them.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(call.findViewById(R.id.incomingcall_fragment).isShown());
    }

    /** A phone whose microphone cannot be taken, as when a permission manager keeps it from the app. */
    @Implements(MediaRecorder.class)
    public static class NoMicrophone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void setAudioSource(int source) {
            throw new RuntimeException("setAudioSource failed.");
        }
    }

    @Test
    @Config(shadows = NoMicrophone.class)
    public void answeredCallWithoutMicrophoneDisablesMute() throws Exception {
        cloud = Accompany.start("robot");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoChatControl.getInstance().initChat();
        SignedIn.until(() -> QavsdkControl.getInstance().hasAVContext());
        assertEquals(0, new Robot().call(QavsdkControl.getInstance().getSelfIdentifier(), 4323));
        SignedIn.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        InCallScreenActivity call = Accompany.open(InCallScreenActivity.class, shadowOf(app).getNextStartedActivity()).get();

        // After answering, the test waits for the mute button, which must be disabled, the outcome
        // expected when setAudioSource throws.
        call.findViewById(R.id.incomingcall_accept_btn).performClick();
        SignedIn.until(() -> call.findViewById(R.id.incallscreen_bottombar_mute) != null);
        assertFalse(call.findViewById(R.id.incallscreen_bottombar_mute).isEnabled());
    }
}
