package com.lorreno.x.robot.phone.rear;

import static com.lorreno.x.robot.phone.rear.RearScreens.next;
import static com.lorreno.x.robot.phone.rear.RearScreens.tap;
import static com.lorreno.x.robot.phone.rear.RearScreens.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.phone.rear.album.FmAlbumDetailActivity;
import com.lorreno.x.robot.phone.rear.babyradio.BabyRadioFragment;
import com.lorreno.x.robot.phone.rear.play.RearMediaPlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Baby radio: the radio albums (ids from the cloud, albums from the audio platform), an album's tracks, and playing one. */
@RunWith(RobolectricTestRunner.class)
public class BabyRadioTest {

    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void radioAlbumTracksAndPlay() throws Exception {
        cloud = RearScreens.loggedIn();
        cloud.put("audioalbum", "{\"albumId\":\"61\",\"albumName\":\"Night radio\"}");
        cloud.put("xm_album", "{\"id\":61,\"albumTitle\":\"Night radio\",\"includeTrackCount\":1,\"isFinished\":2}");
        cloud.put("xm_track", "{\"dataId\":71,\"trackTitle\":\"Lullaby\",\"duration\":60,\"orderPositon\":1,\"album\":{\"albumId\":61},\"playUrl32\":\"http://127.0.0.1/lullaby.mp3\"}");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/lullaby.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        FragmentActivity radio = RearScreens.host(new BabyRadioFragment());
        tap(radio, "Night radio");
        FmAlbumDetailActivity album = next(radio, FmAlbumDetailActivity.class);
        tap(album, "Lullaby");
        RearMediaPlayActivity play = next(album, RearMediaPlayActivity.class);
        waitFor(play, "Lullaby");
        for (int i = 0; i < 50 && (players.isEmpty() || !players.get(players.size() - 1).isPlaying()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(players.get(players.size() - 1).isPlaying());
    }
}
