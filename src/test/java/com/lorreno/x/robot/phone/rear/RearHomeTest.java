package com.lorreno.x.robot.phone.rear;

import static com.lorreno.x.robot.phone.rear.RearScreens.waitFor;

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
        // Two activity records of different types; the home page is expected to show both titles.
        cloud.put("activity", "{\"activityId\":11,\"type\":2,\"title\":\"Drawing week\",\"status\":1}");
        cloud.put("activity", "{\"activityId\":12,\"type\":1,\"title\":\"Sleep tips\",\"summary\":\"Early to bed\"}");
        cloud.put("album", "{\"albumId\":21,\"albumName\":\"Little bus\",\"sets\":2,\"tvIds\":[31,32]}");
        // The join record is owned by the phone number loggedIn logs in with, so AlreadyInActivity
        // lists it for this account.
        cloud.put("join", "{\"activityId\":11,\"title\":\"Drawing week\",\"status\":2,\"joinNum\":3,\"_owner\":\"13800000000\"}");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // click waits 600 ms first, so the tab switch is not dropped as a tap too close to an
        // earlier one.
        RearScreens.click(main.findViewById(R.id.button_rear));
        View rear = null;
        // The rear tab is found among all fragments the main activity holds. rear stays null if
        // none is a RearFragment.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof RearFragment) rear = tab.getView();
        }
        waitFor(rear, "Drawing week");
        waitFor(rear, "Sleep tips");
        // The cartoons lie below the articles: scroll down to them.
        ((ListView) rear.findViewById(android.R.id.list)).setSelection(2);
        waitFor(rear, "Little bus");

        // Opened from its class alone, with no intent extras.
        AlreadyInActivity joined = Robolectric.buildActivity(AlreadyInActivity.class).setup().get();
        waitFor(joined, "Drawing week");
    }
}
