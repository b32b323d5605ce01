/*
 * Tests knowledge articles against a CloudServer holding one type 1 article. The list must show
 * its summary, and tapping the title opens KnowledgeDetailActivity, whose web view must load the
 * article's url. Tapping the like count of 0 must raise it to 1. Rebuilding the detail screen from
 * the same intent must show 1 again, so the like is kept on the server.
 */
package com.lorreno.x.robot.phone.rear;

import static com.lorreno.x.robot.phone.rear.RearScreens.next;
import static com.lorreno.x.robot.phone.rear.RearScreens.tap;
import static com.lorreno.x.robot.phone.rear.RearScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.rear.knowledge.KnowledgeDetailActivity;
import com.lorreno.x.robot.phone.rear.knowledge.KnowledgeListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Knowledge articles: the list, an article, and liking it. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {

    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void listDetailAndLike() throws Exception {
        cloud = RearScreens.loggedIn();
        cloud.put("activity", "{\"activityId\":12,\"type\":1,\"title\":\"Sleep tips\",\"summary\":\"Early to bed\",\"url\":\"http://127.0.0.1/sleep.html\",\"readTimes\":4,\"likeTimes\":0}");
        // The list screen is built directly rather than reached from another screen.
        KnowledgeListActivity list = Robolectric.buildActivity(KnowledgeListActivity.class).setup().get();

        waitFor(list, "Early to bed");
        tap(list, "Sleep tips");
        KnowledgeDetailActivity article = next(list, KnowledgeDetailActivity.class);
        waitFor(article, "Sleep tips");
        // The shadow web view records the last URL it was given without fetching it.
        assertEquals("http://127.0.0.1/sleep.html", shadowOf((WebView) article.findViewById(R.id.web_view_detail)).getLastLoadedUrl());

        // The like count itself is tapped; tap climbs from that text to the nearest view with a
        // click listener.
        tap(article, "0");
        waitFor(article, "1");
        assertEquals("1", ((TextView) article.findViewById(R.id.txt_article_like_count)).getText().toString());

        // The like is kept: the article opened again shows it.
        KnowledgeDetailActivity again = Robolectric.buildActivity(KnowledgeDetailActivity.class, article.getIntent()).setup().get();
        waitFor(again, "1");
        assertEquals("1", ((TextView) again.findViewById(R.id.txt_article_like_count)).getText().toString());
    }
}
