/*
 * Checks under Robolectric that a LineEditText already holding exactly its limit refuses text
 * typed after it: the content stays as it was and the latest toast names the limit.
 */
package com.lorreno.x.robot.phone.timeline.viewWidget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The day's text on the timeline is kept to 76 characters. */
@RunWith(RobolectricTestRunner.class)
public class LineEditTextTest {

    @Test
    public void typingPastSeventySixCharactersIsCutBackWithATip() {
        LineEditText text = new LineEditText(RuntimeEnvironment.getApplication());
        String full = new String(new char[76]).replace('\0', 'a');
        text.setText(full);
        text.setSelection(76);
        // Inserting at the end with the cursor there acts as typing; since nothing more fits, all
        // of "bcd" is dropped, not just part of it.
        text.getText().insert(76, "bcd");

        assertEquals(full, text.getText().toString());
        assertEquals("At most 76 characters", ShadowToast.getTextOfLatestToast());
    }
}
