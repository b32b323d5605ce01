package com.lorreno.x.robot.phone.rear;

import static com.lorreno.x.robot.phone.rear.RearScreens.next;
import static com.lorreno.x.robot.phone.rear.RearScreens.tap;
import static com.lorreno.x.robot.phone.rear.RearScreens.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayacommon.XimalayaConfig;
import com.lorreno.x.robot.phone.rear.album.FmAlbumDetailActivity;
import com.lorreno.x.robot.phone.rear.play.RearMediaPlayActivity;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.RhymeCartoonIndexActivity;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.babycartoonMore.BabyCartoonMoreActivity;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.babycartoonplay.BabyCartoonPlayActivity;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory.childstorymore.ChildStoryMoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rhyme cartoons and child stories: the index, its "see all" list, an album, and playing one of it. */
@RunWith(RobolectricTestRunner.class)
public class RhymeCartoonTest {

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        cloud = RearScreens.loggedIn();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void cartoonIndexMoreAlbumAndPlay() throws Exception {
        cloud.put("album", "{\"albumId\":21,\"albumName\":\"Little bus\",\"sets\":2,\"tvIds\":[31,32],\"typeId\":5}");
        // The stand-in lists newest first: episode 2 is put first.
        cloud.put("albumvideo", "{\"videoId\":32,\"albumId\":21,\"videoName\":\"Wheels\",\"videoUrl\":\"http://127.0.0.1/wheels.mp4\"}");
        cloud.put("albumvideo", "{\"videoId\":31,\"albumId\":21,\"videoName\":\"Bus song\",\"videoUrl\":\"http://127.0.0.1/bus.mp4\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RhymeCartoonIndexActivity.class).putExtra("extra_type", 1);
        RhymeCartoonIndexActivity index = Robolectric.buildActivity(RhymeCartoonIndexActivity.class, intent).setup().get();

        waitFor(index, "Little bus");
        index.findViewById(R.id.tv_cartoon_more).performClick();
        BabyCartoonMoreActivity more = next(index, BabyCartoonMoreActivity.class);
        tap(more, "Little bus");
        BabyCartoonPlayActivity album = next(more, BabyCartoonPlayActivity.class);
        waitFor(album, "Little bus");
        tap(album, "2");
        WebView player = album.findViewById(R.id.webView);
        assertTrue(shadowOf(player).getLastLoadedUrl().startsWith("http://127.0.0.1/wheels.mp4"));
    }

    @Test
    public void storyIndexMoreAlbumAndPlay() throws Exception {
        cloud.put("audiotype", "{\"id\":7,\"type\":\"Fairy tales\"}");
        cloud.put("xm_album", "{\"id\":41,\"albumTitle\":\"Bedtime tales\",\"includeTrackCount\":2,\"rank_key\":\"" + XimalayaConfig.CHILD_RANK_KEY + "\"}");
        cloud.put("xm_track", "{\"id\":52,\"trackTitle\":\"The sun\",\"orderPositon\":2,\"album\":{\"albumId\":41},\"playUrl32\":\"http://127.0.0.1/sun.mp3\"}");
        cloud.put("xm_track", "{\"id\":51,\"trackTitle\":\"The moon\",\"orderPositon\":1,\"album\":{\"albumId\":41},\"playUrl32\":\"http://127.0.0.1/moon.mp3\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RhymeCartoonIndexActivity.class).putExtra("extra_type", 2);
        RhymeCartoonIndexActivity index = Robolectric.buildActivity(RhymeCartoonIndexActivity.class, intent).setup().get();

        waitFor(index, "Bedtime tales");
        index.findViewById(R.id.tv_hot_more).performClick();
        ChildStoryMoreActivity more = next(index, ChildStoryMoreActivity.class);
        tap(more, "Bedtime tales");
        System.out.println("DBG toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " fast=" + com.lorreno.x.robot.dhcommonlib.util.Utils.isFastDoubleClick() + " now=" + System.currentTimeMillis());
        FmAlbumDetailActivity album = next(more, FmAlbumDetailActivity.class);
        tap(album, "The sun");
        RearMediaPlayActivity play = next(album, RearMediaPlayActivity.class);
        waitFor(play, "The sun");
    }
}
