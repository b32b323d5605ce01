/*
 * Drives the rhyme-cartoon and child-story screens under Robolectric against a CloudServer seeded
 * through put. Each test follows the user's path: an index screen, its "more" list, an album, then
 * playback. Screens are chained with RearScreens.next, which is given the current screen and the
 * class of the screen it should lead to. RearScreens.waitFor and tap find views by the text they
 * show. The second test builds the "more" list straight from an intent that carries an empty hot
 * list, so that the list opens on its failure tip.
 */
package com.lorreno.x.robot.phone.rear;

import static com.lorreno.x.robot.phone.rear.RearScreens.click;
import static com.lorreno.x.robot.phone.rear.RearScreens.next;
import static com.lorreno.x.robot.phone.rear.RearScreens.tap;
import static com.lorreno.x.robot.phone.rear.RearScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyVideoAlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayacommon.XimalayaConfig;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.rear.album.FmAlbumDetailActivity;
import com.lorreno.x.robot.phone.rear.play.RearMediaPlayActivity;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.RhymeCartoonIndexActivity;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.babycartoonMore.BabyCartoonAlbumItem;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.babycartoonMore.BabyCartoonMoreActivity;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.babycartoonplay.BabyCartoonPlayActivity;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory.childstorymore.ChildStoryMoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Rhyme cartoons and child stories: each index, its "see all" list, an album, and playing one of it. */
@RunWith(RobolectricTestRunner.class)
public class RhymeCartoonTest {

    /**
     * The cloud of the running test; each test assigns it first, and tearDown stops it after every
     * test.
     */
    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void indexMoreAlbumAndPlay() throws Exception {
        cloud = RearScreens.loggedIn();
        // Album 21 has two episodes with ids 31 and 32; its play screen labels them 1 and 2.
        cloud.put("album", "{\"albumId\":21,\"albumName\":\"Little bus\",\"sets\":2,\"tvIds\":[31,32]}");
        // The stand-in lists newest first: episode 2 is put first.
        cloud.put("albumvideo", "{\"videoId\":32,\"albumId\":21,\"videoName\":\"Wheels\",\"videoUrl\":\"http://127.0.0.1/wheels.mp4\"}");
        cloud.put("albumvideo", "{\"videoId\":31,\"albumId\":21,\"videoName\":\"Bus song\",\"videoUrl\":\"http://127.0.0.1/bus.mp4\"}");
        // The story side: one type, and one album holding one track, which points back to album 41
        // through its nested album id.
        cloud.put("audiotype", "{\"id\":7,\"type\":\"Fairy tales\"}");
        cloud.put("xm_album", "{\"id\":41,\"albumTitle\":\"Bedtime tales\",\"includeTrackCount\":1,\"rank_key\":\"" + XimalayaConfig.CHILD_RANK_KEY + "\"}");
        cloud.put("xm_track", "{\"dataId\":51,\"trackTitle\":\"The moon\",\"album\":{\"albumId\":41},\"playUrl32\":\"http://127.0.0.1/moon.mp3\"}");
        // The same intent is reused for all three index screens; putExtra overwrites extra_type
        // each time, with 1 for cartoons and 2 for stories.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RhymeCartoonIndexActivity.class);

        // setup takes the activity through create, start and resume; the cloud's reply arrives
        // later, so waitFor polls for the album name.
        RhymeCartoonIndexActivity cartoons = Robolectric.buildActivity(RhymeCartoonIndexActivity.class, intent.putExtra("extra_type", 1)).setup().get();
        waitFor(cartoons, "Little bus");
        click(cartoons.findViewById(R.id.tv_cartoon_more));
        BabyCartoonMoreActivity cartoonMore = next(cartoons, BabyCartoonMoreActivity.class);
        tap(cartoonMore, "Little bus");
        BabyCartoonPlayActivity cartoon = next(cartoonMore, BabyCartoonPlayActivity.class);
        // Tapping episode 2 must load video 32's address into the web view; startsWith allows
        // anything appended after it.
        tap(cartoon, "2");
        WebView player = cartoon.findViewById(R.id.webView);
        assertTrue(shadowOf(player).getLastLoadedUrl().startsWith("http://127.0.0.1/wheels.mp4"));

        // A cartoon type of 23 albums: its list shows a page of 20, pulling up adds the other 3, no repeats.
        cloud.put("type", "{\"typeId\":9,\"typeName\":\"Buses\"}");
        // Adds albums 101 to 123, named Bus 1 to Bus 23; inserting each name at index 0 builds the
        // expected order, Bus 23 down to Bus 1.
        List<String> buses = new ArrayList<>();
        for (int n = 1; n <= 23; n++) {
            cloud.put("album", "{\"albumId\":" + (100 + n) + ",\"albumName\":\"Bus " + n + "\",\"typeId\":9}");
            buses.add(0, "Bus " + n);
        }
        // A fresh index screen, built after the type and its albums exist, so its first load
        // includes them.
        RhymeCartoonIndexActivity types = Robolectric.buildActivity(RhymeCartoonIndexActivity.class, intent.putExtra("extra_type", 1)).setup().get();
        // The type's more button sits beside its title, so it is looked up from the parent of the
        // view showing "Buses".
        click(((View) waitFor(types, "Buses").getParent()).findViewById(R.id.baby_cartoon_tv_more));
        BabyCartoonMoreActivity typeMore = next(types, BabyCartoonMoreActivity.class);
        PullToRefreshListView pull = typeMore.findViewById(R.id.baby_cartoon_more_pull_to_refresh);
        ListView albums = pull.getRefreshableView();
        // Bus 23 is the newest, so it is on the first page of 20.
        waitFor(typeMore, "Bus 23");
        // Scrolls one list height at a time, idling the main looper after each step, so the list
        // reaches its end before the pull gesture.
        for (int i = 0; i < 20; i++) {
            albums.scrollListBy(albums.getHeight());
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A drag upward from y 400 to y 80 in four 80-pixel steps, 10 ms apart, released at 60 ms:
        // a pull-up that asks for the next page.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int i = 1; i <= 4; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 400 - 80 * i, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 80, 0));
        // Twenty rounds advance the looper clock by 100 ms each, two seconds in all, and sleep 20
        // ms each so replies from other threads can be posted.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        List<String> rows = new ArrayList<>();
        // Reads only data rows, skipping header and footer views; equality with buses means
        // exactly 23 titles, in order, with no repeats.
        for (int i = albums.getHeaderViewsCount(); i < albums.getCount() - albums.getFooterViewsCount(); i++) {
            rows.add(((BabyCartoonAlbumItem) albums.getItemAtPosition(i)).getAlbumTitle());
        }
        assertEquals(buses, rows);

        // extra_type 2 opens the same index activity on child stories.
        RhymeCartoonIndexActivity stories = Robolectric.buildActivity(RhymeCartoonIndexActivity.class, intent.putExtra("extra_type", 2)).setup().get();
        waitFor(stories, "Bedtime tales");
        click(stories.findViewById(R.id.tv_hot_more));
        ChildStoryMoreActivity storyMore = next(stories, ChildStoryMoreActivity.class);
        tap(storyMore, "Bedtime tales");
        FmAlbumDetailActivity story = next(storyMore, FmAlbumDetailActivity.class);
        tap(story, "The moon");
        RearMediaPlayActivity play = next(story, RearMediaPlayActivity.class);
        waitFor(play, "The moon");
    }

    @Test
    public void emptyHotListReloadsFromTheFailTip() throws Exception {
        cloud = RearScreens.loggedIn();
        // An empty hot list passed in the intent leaves the screen nothing to show, so its failure
        // tip is visible at once.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyCartoonMoreActivity.class)
                .putExtra("is_cartoon_hot", true).putExtra("more_album_info", new ArrayList<BabyVideoAlbumResponse>());
        BabyCartoonMoreActivity more = Robolectric.buildActivity(BabyCartoonMoreActivity.class, intent).setup().get();
        View failTip = more.findViewById(R.id.baby_cartoon_more_load_fail);
        assertTrue(failTip.isShown());

        // The album is added only after the tip shows; clicking the tip must fetch again, list the
        // album and hide the tip.
        cloud.put("album", "{\"albumId\":21,\"albumName\":\"Little bus\",\"typeId\":9}");
        click(failTip);
        waitFor(more, "Little bus");
        assertFalse(failTip.isShown());
    }
}
