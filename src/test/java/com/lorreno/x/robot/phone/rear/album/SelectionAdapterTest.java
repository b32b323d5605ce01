package com.lorreno.x.robot.phone.rear.album;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

/** The episode ranges an audio album offers to jump to: blocks of 20, the last one cut short. */
public class SelectionAdapterTest {

    @Test
    public void episodesSplitIntoBlocksOfTwenty() {
        // null is passed to the constructor; splitSelection does not use it.
        SelectionAdapter adapter = new SelectionAdapter(null);
        assertEquals(Arrays.asList("1~20", "21~40", "41~45"), adapter.splitSelection(45));
        // A last block of one episode is written as a single number, "41", not "41~41".
        assertEquals(Arrays.asList("1~20", "21~40", "41"), adapter.splitSelection(41));
        // An exact multiple of 20 adds no empty last block.
        assertEquals(Arrays.asList("1~20", "21~40"), adapter.splitSelection(40));
    }
}
