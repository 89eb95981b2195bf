/*
 * Robolectric tests for the battery half of the main screen. They cover the time-left estimate,
 * the list and count of running apps, the optimize button and its result screen, the back arrow,
 * the rate menu item and BTextView. Each test sets device state through Device before launch, or
 * sends a broadcast afterwards, and reads view text by id. Where updates are posted, the main
 * looper is idled first.
 */
package com.zalrofen.ultimatebatterysaverhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The battery screen, its result screen and the text views they use. */
@RunWith(RobolectricTestRunner.class)
public class ConsumptionFragmentTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Hours and minutes live in separate views and are joined here as H:M; both are padded to two
     * digits, e.g. 10:02.
     */
    private static String timeLeft(MainActivity activity) {
        return text(activity.getWindow().getDecorView(), R.id.tv_timeleft_h) + ":"
                + text(activity.getWindow().getDecorView(), R.id.tv_timeleft_m);
    }

    @Test
    public void batteryLevelSetsTimeLeft() {
        Device.battery(100, 100);
        ActivityController<MainActivity> controller = Device.launch();
        MainActivity activity = controller.get();
        // Each later broadcast updates the screen already shown, with no relaunch.
        assertEquals("10:02", timeLeft(activity));
        Device.battery(56, 100);
        assertEquals("06:08", timeLeft(activity));
        Device.battery(55, 100);
        assertEquals("05:51", timeLeft(activity));
        // 3 of 5 shows more time than 56 of 100, so the level is divided by the scale and not used
        // raw.
        Device.battery(3, 5);
        assertEquals("06:26", timeLeft(activity));
        Device.battery(1, 100);
        // Level 1 of 100 leaves the previous 06:26 on screen instead of showing a new estimate.
        assertEquals("06:26", timeLeft(activity));

        // The kept screen follows the battery after a rotation, and stops once the user leaves.
        activity = controller.recreate().get();
        // recreate() gives a new activity, and its views, not the old ones, must follow this
        // broadcast.
        Device.battery(100, 100);
        assertEquals("10:02", timeLeft(activity));
        TextView hours = activity.findViewById(R.id.tv_timeleft_h);
        controller.pause().stop().destroy();
        Device.battery(55, 100);
        // hours belongs to the destroyed activity; it still reads 10 after the 55% broadcast, so
        // nothing updates it once the activity is gone.
        assertEquals("10", hours.getText().toString());
    }

    @Test
    public void runningNonSystemAppsAreListedAndCounted() {
        // Five running user apps, one installed app that is not running and one running system
        // app: only the five should appear.
        for (int i = 1; i <= 5; i++) {
            Device.app("com.example.running" + i, false, true);
        }
        Device.app("com.example.idle", false, false);
        Device.app("com.example.system", true, true);
        MainActivity activity = Device.launch().get();

        GridView grid = activity.findViewById(R.id.gridView1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            names.add(text(cell, R.id.tv_name));
        }
        // The label comes from Device.app as "App " plus the package name; names.toString() is the
        // failure message.
        assertTrue(names.toString(), names.contains("App com.example.running1"));
        assertEquals(5, names.size());
        assertEquals("5", text(activity.getWindow().getDecorView(), R.id.shuliang));
        // Hours gained are shown unpadded, as 0, while minutes have two digits.
        assertEquals("0:21", text(activity.getWindow().getDecorView(), R.id.yanchang_h) + ":"
                + text(activity.getWindow().getDecorView(), R.id.yanchang_m));
    }

    @Test
    public void optimizeWithNoAppListedSaysAlreadyOptimized() {
        // No app is set running, so the list is empty.
        MainActivity activity = Device.launch().get();
        activity.findViewById(R.id.bt_youhua).performClick();
        assertEquals("Battery already optimized", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void optimizeStopsListedAppsAndTheResultScreenCountsUpToTheTimeGained() throws Exception {
        Device.app("com.example.mail", false, true);
        MainActivity activity = Device.launch().get();
        activity.findViewById(R.id.bt_youhua).performClick();

        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow records the package passed to killBackgroundProcesses, so the listed app was
        // stopped.
        assertEquals("com.example.mail", shadowOf(am).getBackgroundPackage());
        View root = activity.getWindow().getDecorView();
        assertEquals(View.GONE, root.findViewById(R.id.gridView1).getVisibility());
        assertEquals("0", text(root, R.id.shuliang));
        assertEquals("running apps", text(root, R.id.tv_toStop));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_successMessage).getVisibility());

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShengDianActivity.class.getName(), started.getComponent().getClassName());
        // The recorded intent carries the h and m extras; building the result screen from it runs
        // its onCreate, which starts both count-ups.
        View result = Robolectric.buildActivity(ShengDianActivity.class, started).setup().get().getWindow().getDecorView();
        List<String> shown = new ArrayList<>();
        // The loop polls at most 50 times, 100 ms apart (5 s), and idles the looper each time so
        // that posted animation steps run; it stops once minutes reach 18 and keeps every value it
        // saw.
        for (int i = 0; i < 50 && !"18".equals(text(result, R.id.tv_m)); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            shown.add(text(result, R.id.tv_m));
        }
        // At least one value strictly between 00 and 18 shows the number counted up instead of
        // jumping; string comparison matches numeric order only because the text has two digits.
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.compareTo("00") > 0 && s.compareTo("18") < 0));
        assertEquals("18", text(result, R.id.tv_m));
        assertEquals("00", text(result, R.id.tv_h));
    }

    @Test
    public void countUpStoppedShowsTheTargetAtOnce() {
        AnimNumTextView view = new AnimNumTextView(Device.context());
        view.startAnimation(300);
        // Stopping before any step has run still sets the final text, unpadded here as 300.
        view.stopAnimation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("300", view.getText().toString());
    }

    @Test
    public void backArrowClosesTheActivity() {
        MainActivity activity = Device.launch().get();
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateAndReviewOpensTheMarketOrSaysSorry() {
        MainActivity activity = Device.launch().get();
        shadowOf(activity).clickMenuItem(R.id.menu_rate_and_review);
        assertEquals("market://details?id=com.zalrofen.ultimatebatterysaverhd",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // With checkActivities(true), startActivity throws ActivityNotFoundException when no
        // activity resolves the intent, and the app shows the sorry toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.menu_rate_and_review);
        assertEquals("Sorry, can't launch Market!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textViewShowsHtmlAndLooksUpItsFontByName() {
        MainActivity activity = Device.launch().get();
        BTextView view = new BTextView(activity);
        view.setHtmlText("<b>Bold</b> text");
        Spanned shown = (Spanned) view.getText();
        assertEquals("Bold text", shown.toString());
        // The span for the b tag covers the first four characters, the word Bold.
        StyleSpan bold = shown.getSpans(0, 4, StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());

        // The font named by the attribute is looked up under assets/fonts, where this one is not.
        try {
            new BTextView(activity, Robolectric.buildAttributeSet()
                    .addAttribute(R.attr.fontName, "missing.ttf").build());
            // AssertionError is not a RuntimeException, so the catch below lets it through and the
            // test fails if construction succeeds.
            throw new AssertionError("the font name was not read");
        } catch (RuntimeException expected) {
        }
    }
}
