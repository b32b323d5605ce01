/*
 * Checks baby radio end to end against a CloudServer. The radio album ids come from audioalbum
 * rows, and album and track details come from xm_album and xm_track rows. Tapping the album opens
 * FmAlbumDetailActivity, whose paging list is scrolled until all 25 tracks are loaded, and its
 * rows must equal the expected titles in order. Tapping Lullaby then opens RearMediaPlayActivity,
 * and the last player created through ShadowMediaPlayer must report that it is playing.
 */
package com.lorreno.x.robot.phone.rear;

import static com.lorreno.x.robot.phone.rear.RearScreens.next;
import static com.lorreno.x.robot.phone.rear.RearScreens.tap;
import static com.lorreno.x.robot.phone.rear.RearScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.rear.album.FmAlbumDetailActivity;
import com.lorreno.x.robot.phone.rear.album.ResItem;
import com.lorreno.x.robot.phone.rear.babyradio.BabyRadioFragment;
import com.lorreno.x.robot.phone.rear.play.RearMediaPlayActivity;
import com.lorreno.x.ui.widget.paginglistView.PagingListView;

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
        cloud.put("xm_album", "{\"id\":61,\"albumTitle\":\"Night radio\",\"includeTrackCount\":25,\"isFinished\":2}");
        // Only Lullaby has a play URL, and it is the track that is played.
        cloud.put("xm_track", "{\"dataId\":71,\"trackTitle\":\"Lullaby\",\"duration\":60,\"orderPositon\":1,\"album\":{\"albumId\":61},\"playUrl32\":\"http://127.0.0.1/lullaby.mp3\"}");
        // 24 more tracks: more than a page of 20; the album lists newest first, Lullaby last.
        List<String> tracks = new ArrayList<>();
        // Adds Track 25 down to Track 2, with orderPositon 25 to 2 and dataId 95 to 72, so the
        // expected list has the same order with Lullaby, at position 1, last.
        for (int n = 25; n > 1; n--) {
            cloud.put("xm_track", "{\"dataId\":" + (70 + n) + ",\"trackTitle\":\"Track " + n + "\",\"orderPositon\":" + n + ",\"album\":{\"albumId\":61}}");
            tracks.add("Track " + n);
        }
        tracks.add("Lullaby");
        // Registers 60000 ms of media for the play URL so the shadow player accepts that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/lullaby.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        // Records every player created, so the last one can be checked for playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        FragmentActivity radio = RearScreens.host(new BabyRadioFragment());
        tap(radio, "Night radio");
        FmAlbumDetailActivity album;
        // As on a phone, the screen lays out before the first page arrives: the stand-in answers after.
        synchronized (cloud) {
            album = next(radio, FmAlbumDetailActivity.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Scrolled to its end, the list loads the next page: each track once, all of them.
        PagingListView list = album.findViewById(R.id.album_list);
        // The first page has arrived once its newest track, Track 25, shows.
        waitFor(album, "Track 25");
        // Thirty scrolls of one list height each, with looper and real time after each, give the
        // list room to load its later pages; 25 tracks need only one more page after a page of 20.
        for (int i = 0; i < 30; i++) {
            list.scrollListBy(list.getHeight());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        List<String> rows = new ArrayList<>();
        // Footer rows are left out, so only track items are cast to ResItem.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(((ResItem) list.getItemAtPosition(i)).getName());
        }
        // List equality checks the order, and that no track is missing or repeated.
        assertEquals(tracks, rows);
        tap(album, "Lullaby");
        RearMediaPlayActivity play = next(album, RearMediaPlayActivity.class);
        waitFor(play, "Lullaby");
        // Waits up to 50 rounds of 100 ms for a player to exist and be playing.
        for (int i = 0; i < 50 && (players.isEmpty() || !players.get(players.size() - 1).isPlaying()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(players.get(players.size() - 1).isPlaying());
    }
}
