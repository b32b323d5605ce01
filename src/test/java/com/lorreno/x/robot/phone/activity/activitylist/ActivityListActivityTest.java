package com.lorreno.x.robot.phone.activity.activitylist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.activity.activityintroduction.ActivityIntroductionActivity;
import com.lorreno.x.robot.phone.mine.MineTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Events: the list from the server, and a tapped event opening its introduction. */
@RunWith(RobolectricTestRunner.class)
public class ActivityListActivityTest {

    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void opensTheIntroductionOfATappedEvent() throws Exception {
        cloud = MineTestSupport.startLoggedIn();
        long now = System.currentTimeMillis() / 1000;
        cloud.put("activity", "{\"activityId\":7,\"type\":2,\"title\":\"Draw your robot\",\"status\":2,\"thumbUrl\":\"\","
                + "\"beginTime\":" + (now - 86400) + ",\"endTime\":" + (now + 5 * 86400) + ",\"publishTime\":" + now + "}");
        ActivityListActivity screen = MineTestSupport.launch(ActivityListActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.activityListPullToRefresh)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        int row = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ActivityItem) {
                row = i;
            }
        }
        adapter.getView(row, null, new FrameLayout(screen)).performClick();
        MineTestSupport.settle();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityIntroductionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getLongExtra("extra_key_activity_id", -1));
    }
}
