/*
 * Opens the baby watch and baby listen fragments in bare hosts against a CloudServer with one
 * video type and one music type. For each fragment the first type is tapped and
 * AlbumDetailActivity must open. Its list must show the items whose typeId matches that type, and
 * the video of another type must not appear.
 */
package com.lorreno.x.robot.phone.rear;

import static com.lorreno.x.robot.phone.rear.RearScreens.next;
import static com.lorreno.x.robot.phone.rear.RearScreens.waitFor;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.os.Looper;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.rear.album.AlbumDetailActivity;
import com.lorreno.x.robot.phone.rear.babylisten.BabyListenFragment;
import com.lorreno.x.robot.phone.rear.babywatch.BabyWatchFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Baby watch and baby listen: the video and music types, and each type's list. */
@RunWith(RobolectricTestRunner.class)
public class BabyWatchListenTest {

    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void videoAndMusicListsByType() throws Exception {
        cloud = RearScreens.loggedIn();
        // The cartoon row gives the watch screen a text to wait for, showing that its first load
        // finished.
        cloud.put("cartoon", "{\"cartoonId\":1,\"cartoonName\":\"Rabbit tales\"}");
        cloud.put("videotype", "{\"id\":5,\"type\":\"Songs\"}");
        cloud.put("resvideo", "{\"id\":81,\"title\":\"Clap song\",\"typeId\":\"5\",\"url\":\"http://127.0.0.1/clap.mp4\"}");
        // This video has type 6, which has no type row, so it must stay out of type 5's list.
        cloud.put("resvideo", "{\"id\":82,\"title\":\"Other song\",\"typeId\":\"6\",\"url\":\"http://127.0.0.1/other.mp4\"}");
        cloud.put("musictype", "{\"id\":7,\"type\":\"Lullabies\"}");
        cloud.put("music", "{\"id\":91,\"title\":\"Sleep song\",\"typeId\":\"7\",\"url\":\"http://127.0.0.1/sleep.mp3\"}");

        FragmentActivity watch = RearScreens.host(new BabyWatchFragment());
        waitFor(watch, "Rabbit tales");
        openType(watch, R.id.video_type_url);
        AlbumDetailActivity videos = next(watch, AlbumDetailActivity.class);
        waitFor(videos, "Clap song");
        // find returns null when no shown TextView has exactly that text.
        assertNull(RearScreens.find(videos.getWindow().getDecorView(), "Other song"));

        FragmentActivity listen = RearScreens.host(new BabyListenFragment());
        openType(listen, R.id.music_type_url);
        AlbumDetailActivity music = next(listen, AlbumDetailActivity.class);
        waitFor(music, "Sleep song");
    }

    /** Taps the first type of the list once it shows (types show as pictures). */
    private static void openType(FragmentActivity screen, int id) throws Exception {
        // Polls up to 100 times, giving 100 ms of looper time and 20 ms of real time each round,
        // until the type view exists.
        for (int i = 0; i < 100 && screen.findViewById(id) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // click waits 600 ms first, because the screens drop a tap that comes within 500 ms of the
        // last one.
        RearScreens.click(screen.findViewById(id));
    }
}
