/*
 * Starts MainActivity from the launcher intent after setting battery, running app and sound state,
 * and checks that both fragments are in their frames and visible, that the time left follows the
 * battery and that the menu offers rate and review. The shown values are also printed, for reading
 * in the test output.
 */
package com.zalrofen.ultimatebatterysaverhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: MainActivity from the launcher intent, on a device state set up here. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launchShowsBothScreensWithRateAndReview() {
        // State is set before launch, so the fragments see it when they are created; the sticky
        // battery broadcast is what gives 05 below.
        Device.battery(55, 100);
        Device.app("com.example.mail", false, true);
        Device.notificationSound();
        MainActivity activity = Device.launch().get();
        // These prints only show values in the output; the assertions below do the checking.
        System.out.println("Battery screen: time left " + text(activity, R.id.tv_timeleft_h) + ":"
                + text(activity, R.id.tv_timeleft_m) + ", running apps " + text(activity, R.id.shuliang)
                + ", time gained " + text(activity, R.id.yanchang_h) + " h " + text(activity, R.id.yanchang_m) + " min");
        System.out.println("Toggle screen: brightness " + text(activity, R.id.brightnessInfo)
                + ", screen timeout " + text(activity, R.id.timeLockInfo));

        // The launcher intent resolves to MainActivity, so the manifest marks it as the launch
        // entry.
        assertEquals(MainActivity.class.getName(), activity.getIntent().getComponent().getClassName());
        FragmentManager fragments = activity.getSupportFragmentManager();
        assertTrue(fragments.findFragmentById(R.id.consumptionFrame) instanceof ConsumptionFragment);
        assertTrue(fragments.findFragmentById(R.id.consumptionFrame).isVisible());
        assertTrue(fragments.findFragmentById(R.id.toggleFrame) instanceof ToggleSettingsFragment);
        assertTrue(fragments.findFragmentById(R.id.toggleFrame).isVisible());
        // 55% shows 05 hours, which matches the 05:51 in ConsumptionFragmentTest.
        assertEquals("05", text(activity, R.id.tv_timeleft_h));
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_rate_and_review));
    }
}
