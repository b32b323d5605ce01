/*
 * Robolectric tests of PullToRefreshListView in BOTH mode. The listener writes "down" or "up" into
 * calls for each refresh it is told of, so each test checks which end refreshed and how often.
 * drag replays a finger gesture through dispatchTouchEvent, and setUp gives the list a 480 x 800
 * layout for that gesture to land on.
 */
package com.lorreno.pulltorefreshlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshListViewTest {

    private PullToRefreshListView list;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        list = new PullToRefreshListView(RuntimeEnvironment.getApplication());
        list.setMode(PullToRefreshBase.Mode.BOTH);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // The four moves are equal steps: from 100 to 500 the step is 100, so the moves are at
        // 200, 300, 400 and 500, each 10 ms apart, and the release comes at t + 60.
        float step = (toY - fromY) / 4;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + step * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullingPastTheLoadingViewRefreshesFromThatEnd() {
        drag(100, 500);
        assertEquals("[down]", calls.toString());
        assertTrue(list.isRefreshing());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getCurrentMode());

        // The first refresh must end before the upward drag, which the test expects to start a
        // refresh from the end.
        list.onRefreshComplete();
        assertFalse(list.isRefreshing());
        drag(600, 200);
        assertEquals("[down, up]", calls.toString());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, list.getCurrentMode());
    }

    @Test
    public void shortPullOrWrongDirectionDoesNotRefresh() {
        // A 60 px downward drag is expected to fall short of a refresh. Then, with only pulls from
        // the start allowed, a 400 px upward drag must not refresh either.
        drag(100, 160);
        list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        drag(600, 200);
        assertTrue(calls.isEmpty());
        assertFalse(list.isRefreshing());
    }

    @Test
    public void setRefreshingCallsTheListenerOnce() {
        list.setRefreshing(true);
        // This second call, made while already refreshing, must not reach the listener again.
        list.setRefreshing(true);
        assertEquals("[down]", calls.toString());
    }
}
