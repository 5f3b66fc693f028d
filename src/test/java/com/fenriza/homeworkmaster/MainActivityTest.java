/*
 * Checks that the main screen opens on the camera tab and that tapping the text tab swaps which
 * tab's views are on screen.
 */
package com.fenriza.homeworkmaster;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void opensOnCameraTabAndSwitchesToTextTab() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.findViewById(R.id.re_camerasearch).isShown());
        assertFalse(activity.findViewById(R.id.et_inputword).isShown());

        // The tab switch completes only after queued main-looper work runs, so the looper is idled
        // before checking. isShown also requires every ancestor to be visible.
        activity.findViewById(R.id.tab_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.et_inputword).isShown());
        assertFalse(activity.findViewById(R.id.re_camerasearch).isShown());
    }
}
