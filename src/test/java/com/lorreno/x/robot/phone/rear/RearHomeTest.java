/*
 * Runs the main screen against a CloudServer holding activity, article, album and join rows, then
 * opens the rear tab and checks its home page. The activity titles and an article must show, and
 * the article with a publish time must be marked new. A tapped activity must start a screen
 * carrying its id, and the cartoon album must show once the list is scrolled to it. Last,
 * AlreadyInActivity must list the activity the account joined.
 */
package com.lorreno.x.robot.phone.rear;

import static com.lorreno.x.robot.phone.rear.RearScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.main.MainActivity;
import com.lorreno.x.robot.phone.main.RearFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The rear tab's home page (activity banners, articles, cartoons), and the activities the baby is in. */
@RunWith(RobolectricTestRunner.class)
public class RearHomeTest {

    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void homePageAndJoinedActivities() throws Exception {
        cloud = RearScreens.loggedIn();
        // Type 2 rows are the activities and type 1 rows are the articles.
        cloud.put("activity", "{\"activityId\":14,\"type\":2,\"title\":\"Music week\",\"status\":1}");
        cloud.put("activity", "{\"activityId\":11,\"type\":2,\"title\":\"Drawing week\",\"status\":1}");
        cloud.put("activity", "{\"activityId\":12,\"type\":1,\"title\":\"Sleep tips\",\"summary\":\"Early to bed\"}");
        // Only this article has a publish time, and it is the one expected to carry the new label.
        cloud.put("activity", "{\"activityId\":13,\"type\":1,\"title\":\"Bath time\",\"readTimes\":47,\"publishTime\":1700000000000}");
        cloud.put("album", "{\"albumId\":21,\"albumName\":\"Little bus\",\"sets\":2,\"tvIds\":[31,32]}");
        // The _owner field ties the join row to the logged-in account.
        cloud.put("join", "{\"activityId\":11,\"title\":\"Drawing week\",\"status\":2,\"joinNum\":3,\"_owner\":\"13800000000\"}");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab loads its page in the background; the user opens it once that is done.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        RearScreens.click(main.findViewById(R.id.button_rear));
        View rear = null;
        // The rear fragment is found by its type among the manager's fragments.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof RearFragment) rear = tab.getView();
        }
        waitFor(rear, "Drawing week");
        waitFor(rear, "Sleep tips");
        // The article published since the last visit is marked new.
        View bathTime = (View) waitFor(rear, "47").getParent().getParent();
        assertTrue(bathTime.findViewById(R.id.new_label).isShown());
        // A tapped activity opens that activity.
        RearScreens.tap(main, "Drawing week");
        Intent opened = null;
        // Gives the tap up to 100 rounds of 100 ms to start a screen.
        for (int i = 0; i < 100 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            opened = shadowOf(main).getNextStartedActivity();
        }
        // The started screen must get activity id 11 as a long extra; the default of -1 would mean
        // the extra is missing.
        assertEquals(11L, opened.getLongExtra("extra_key_activity_id", -1));
        // The cartoons lie below the articles: scroll down to them.
        ((ListView) rear.findViewById(android.R.id.list)).setSelection(2);
        waitFor(rear, "Little bus");

        // The joined activities have their own screen, built directly.
        AlreadyInActivity joined = Robolectric.buildActivity(AlreadyInActivity.class).setup().get();
        waitFor(joined, "Drawing week");
    }
}
