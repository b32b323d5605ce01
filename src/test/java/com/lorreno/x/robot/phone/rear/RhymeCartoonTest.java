package com.lorreno.x.robot.phone.rear;

import static com.lorreno.x.robot.phone.rear.RearScreens.click;
import static com.lorreno.x.robot.phone.rear.RearScreens.next;
import static com.lorreno.x.robot.phone.rear.RearScreens.tap;
import static com.lorreno.x.robot.phone.rear.RearScreens.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayacommon.XimalayaConfig;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.rear.album.FmAlbumDetailActivity;
import com.lorreno.x.robot.phone.rear.play.RearMediaPlayActivity;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.RhymeCartoonIndexActivity;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.babycartoonMore.BabyCartoonMoreActivity;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.babycartoonplay.BabyCartoonPlayActivity;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory.childstorymore.ChildStoryMoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rhyme cartoons and child stories: each index, its "see all" list, an album, and playing one of it. */
@RunWith(RobolectricTestRunner.class)
public class RhymeCartoonTest {

    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void indexMoreAlbumAndPlay() throws Exception {
        cloud = RearScreens.loggedIn();
        cloud.put("album", "{\"albumId\":21,\"albumName\":\"Little bus\",\"sets\":2,\"tvIds\":[31,32]}");
        // The stand-in lists newest first: episode 2 is put first.
        cloud.put("albumvideo", "{\"videoId\":32,\"albumId\":21,\"videoName\":\"Wheels\",\"videoUrl\":\"http://127.0.0.1/wheels.mp4\"}");
        cloud.put("albumvideo", "{\"videoId\":31,\"albumId\":21,\"videoName\":\"Bus song\",\"videoUrl\":\"http://127.0.0.1/bus.mp4\"}");
        cloud.put("audiotype", "{\"id\":7,\"type\":\"Fairy tales\"}");
        cloud.put("xm_album", "{\"id\":41,\"albumTitle\":\"Bedtime tales\",\"includeTrackCount\":1,\"rank_key\":\"" + XimalayaConfig.CHILD_RANK_KEY + "\"}");
        cloud.put("xm_track", "{\"dataId\":51,\"trackTitle\":\"The moon\",\"album\":{\"albumId\":41},\"playUrl32\":\"http://127.0.0.1/moon.mp3\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RhymeCartoonIndexActivity.class);

        RhymeCartoonIndexActivity cartoons = Robolectric.buildActivity(RhymeCartoonIndexActivity.class, intent.putExtra("extra_type", 1)).setup().get();
        waitFor(cartoons, "Little bus");
        click(cartoons.findViewById(R.id.tv_cartoon_more));
        BabyCartoonMoreActivity cartoonMore = next(cartoons, BabyCartoonMoreActivity.class);
        tap(cartoonMore, "Little bus");
        BabyCartoonPlayActivity cartoon = next(cartoonMore, BabyCartoonPlayActivity.class);
        tap(cartoon, "2");
        WebView player = cartoon.findViewById(R.id.webView);
        assertTrue(shadowOf(player).getLastLoadedUrl().startsWith("http://127.0.0.1/wheels.mp4"));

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
}
