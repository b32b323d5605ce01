/*
 * Feeds BabyModuleCacheManager a baby list and checks the order and main baby it derives. Also
 * checks that notification of a change still reaches every listener when one listener removes
 * itself during the call.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.baby;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The user's own baby (functions with "admin") is kept first and is the main baby. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BabyModuleCacheManagerTest {

    /**
     * Only the id and the functions vary; every other field is the same for each baby.
     */
    private static BabyInfo baby(long id, String functions) {
        return new BabyInfo(id, "baby" + id, "2016-05-01", 0, null, 1, "mother", functions);
    }

    @Test
    public void ownBabyComesFirst() {
        BabyModuleCacheManager cache = new BabyModuleCacheManager();
        // Baby 2 has admin as the second of its comma-separated functions and baby 3 has none, so
        // the check must cope with both.
        cache.setBabyList(Arrays.asList(baby(1, "view"), baby(2, "video,admin"), baby(3, null)), false);

        List<Long> ids = new ArrayList<>();
        for (BabyInfo b : cache.getBabyList()) {
            ids.add(b.getBabyId());
        }
        // Baby 2 moves to the front while 1 and 3 keep their order, and the vice list holds the
        // other two.
        assertEquals(Arrays.asList(2L, 1L, 3L), ids);
        assertEquals(2L, cache.getMainBaby().getBabyId());
        assertEquals(2, cache.getViceBabyList().size());
    }

    /** A listener that removes itself when told of a change does not keep the others from hearing of it. */
    @Test
    public void listenerRemovingItselfLeavesTheOthersNotified() {
        final BabyModuleCacheManager cache = new BabyModuleCacheManager();
        // One counter per listener, kept in an array so the anonymous classes can change it.
        final int[] calls = new int[2];
        cache.addListener(new ICacheListener() {
            @Override public void onChanged() { calls[0]++; cache.removeListener(this); }
            @Override public void onCurrentBabyChanged(boolean isManual) { }
        });
        cache.addListener(new ICacheListener() {
            @Override public void onChanged() { calls[1]++; }
            @Override public void onCurrentBabyChanged(boolean isManual) { }
        });

        cache.setBabyList(Arrays.asList(baby(1, "admin")), true);

        assertArrayEquals(new int[] {1, 1}, calls);
    }
}
