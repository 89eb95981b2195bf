/*
 * Robolectric tests for the toggle screen. Each tile is tapped and checked for three results: the
 * system setting it changes, the icon resource it then shows and the toast text it raises. Also
 * covered: which events redraw the icons, and BToast's spacing between toasts. Each test sets
 * device state before start() launches MainActivity. tap clears BToast's last-shown time so each
 * tap shows its toast at once, and icons are read from the ImageView's stored resource id.
 */
package com.zalrofen.ultimatebatterysaverhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** The toggle screen's ten toggles, its redraws, and the toast they show. */
@RunWith(RobolectricTestRunner.class)
public class ToggleSettingsFragmentTest {

    /**
     * Taken from the shared application, so changes made through these match what the app reads.
     */
    private final Context context = Device.context();
    private final ContentResolver resolver = context.getContentResolver();
    private final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void start() {
        controller = Device.launch();
        activity = controller.get();
    }

    /** Taps a tile after the user has waited out BToast's 1500 ms spacing. */
    private void tap(int layoutId) {
        // Clearing the last toast time makes BToast show this tap's toast at once instead of
        // holding it back.
        ReflectionHelpers.setStaticField(BToast.class, "stlPreTime", 0L);
        activity.findViewById(layoutId).performClick();
        // Idling runs whatever the click posted, such as redraws and the delayed toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int icon(int imageViewId) {
        // mResource is the id the ImageView last got from setImageResource, so icons can be
        // compared by resource id.
        return ReflectionHelpers.getField(activity.findViewById(imageViewId), "mResource");
    }

    private String text(int textViewId) {
        return ((TextView) activity.findViewById(textViewId)).getText().toString();
    }

    private static String toast() {
        // BToast uses its own layout, so the text is read from tvToast and not from the toast's
        // plain text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString();
    }

    @Test
    public void wifiSwitchesOffAndOn() {
        wifi.setWifiEnabled(true);
        start();
        assertSwitches(R.id.wifiLayout, wifi::isWifiEnabled, R.id.wifiImageView, R.drawable.wifi_on, R.drawable.wifi_off, "Wi-Fi");
    }

    @Test
    public void mobileDataSwitchesOnAndOff() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Data starts off, so the first tap must turn it on.
        telephony.setDataEnabled(false);
        start();
        assertSwitches(R.id.mobDataLayout, telephony::isDataEnabled, R.id.mobDataImageView,
                R.drawable.mob_data_on, R.drawable.mob_data_off, "Mobile data");
    }

    /** Taps an on/off tile twice: each time the setting flips, and the icon and the toast follow. */
    private void assertSwitches(int layoutId, BooleanSupplier setting, int imageViewId, int onIcon, int offIcon, String name) {
        for (int i = 0; i < 2; i++) {
            // The expected state is read fresh each round, so the same loop checks off to on and
            // on to off, whatever the start.
            boolean on = !setting.getAsBoolean();
            tap(layoutId);
            assertEquals(on, setting.getAsBoolean());
            assertEquals(on ? onIcon : offIcon, icon(imageViewId));
            assertEquals(name + " : " + (on ? "ON" : "OFF"), toast());
        }
    }

    @Test
    public void gpsOpensLocationSettingsAndIconFollowsTheProvider() {
        LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start();
        assertEquals(R.drawable.gps_off, icon(R.id.gpsImageView));
        tap(R.id.gpsLayout);
        // Tapping does not change the setting; it only opens the location settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The icon changes only when the providers-changed broadcast arrives.
        context.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.gps_on, icon(R.id.gpsImageView));
    }

    @Test
    public void brightnessCyclesFromAutoThroughFiveLevels() {
        // Starting in auto mode makes the first tap go to 10%.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        start();
        assertEquals(R.drawable.brightness_auto, icon(R.id.brightnessImageView));
        int[] percents = {10, 20, 50, 80, 100};
        // 50% and 80% are stored as 51 and 81 so they read back as 50 and 80 after the 0 to 255
        // scaling; 51 stores 130.
        int[] written = {10, 20, 51, 81, 100};
        int[] icons = {R.drawable.brightness_10, R.drawable.brightness_20, R.drawable.brightness_50,
                R.drawable.brightness_80, R.drawable.brightness_100};
        for (int i = 0; i < percents.length; i++) {
            tap(R.id.brightnessLayout);
            assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                    Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
            assertEquals(written[i] * 255 / 100, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
            assertEquals(icons[i], icon(R.id.brightnessImageView));
            assertEquals(percents[i] + "%", text(R.id.brightnessInfo));
            assertEquals("Brightness : " + percents[i] + "%", toast());
        }
        // A sixth tap after 100% returns to auto mode.
        tap(R.id.brightnessLayout);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(R.drawable.brightness_auto, icon(R.id.brightnessImageView));
        assertEquals("Auto", text(R.id.brightnessInfo));
        assertEquals("Brightness : Auto", toast());
    }

    @Test
    public void screenTimeoutCyclesFrom15SecondsTo30MinutesAndBack() {
        // Starting at 15 s makes the cycle run through every step and back to 15 s.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 15 * 1000);
        start();
        assertEquals("15 s", text(R.id.timeLockInfo));
        int[] timeouts = {30 * 1000, 60 * 1000, 2 * 60 * 1000, 10 * 60 * 1000, 30 * 60 * 1000, 15 * 1000};
        String[] shown = {"30 s", "1 min", "2 min", "10 min", "30 min", "15 s"};
        for (int i = 0; i < timeouts.length; i++) {
            tap(R.id.timeLockLayout);
            assertEquals(timeouts[i], Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1));
            assertEquals(shown[i], text(R.id.timeLockInfo));
            assertEquals("Screen timeout : " + shown[i], toast());
            // The timeout icon stays on at every step, since the tile always has a value.
            assertEquals(R.drawable.time_lock_on, icon(R.id.timeLockImageView));
        }
    }

    @Test
    public void autoSyncSwitchesOnAndOff() {
        // Sync starts off, so the first tap turns it on.
        ContentResolver.setMasterSyncAutomatically(false);
        start();
        assertSwitches(R.id.autoSyncLayout, ContentResolver::getMasterSyncAutomatically, R.id.autoSyncImageView,
                R.drawable.auto_sync_on, R.drawable.auto_sync_off, "Auto sync");
    }

    @Test
    public void airplaneModeSwitchesWifiOnFirstOnlyWhenTheWifiToggleSwitchedItOff() {
        wifi.setWifiEnabled(true);
        start();
        // Turning Wi-Fi off with the toggle marks it for restoring, so enabling airplane mode
        // below switches Wi-Fi back on.
        tap(R.id.wifiLayout);
        tap(R.id.airPlaneLayout);
        assertEquals(1, Settings.Global.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON, -1));
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.airplane_mode_on, icon(R.id.airPlaneImageView));
        tap(R.id.airPlaneLayout);
        assertEquals(0, Settings.Global.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON, -1));
        assertEquals(R.drawable.airplane_mode_off, icon(R.id.airPlaneImageView));

        // These two taps switch Wi-Fi off and then on again, so the toggle's last action is on.
        tap(R.id.wifiLayout);
        tap(R.id.wifiLayout);
        wifi.setWifiEnabled(false);
        // Wi-Fi was switched off from outside, not by the toggle, so turning airplane mode on
        // leaves it off.
        tap(R.id.airPlaneLayout);
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void ringerCyclesSilentVibrateSound() throws Exception {
        Device.notificationSound();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Starting from the normal ringer makes the cycle silent, vibrate, then sound.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        start();
        assertEquals(R.drawable.volume_on, icon(R.id.volumeImageView));
        tap(R.id.volumeLayout);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(R.drawable.volume_off, icon(R.id.volumeImageView));

        tap(R.id.volumeLayout);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(R.drawable.vibrate_on, icon(R.id.volumeImageView));
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Entering vibrate mode gives a 300 ms vibration as feedback.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());

        tap(R.id.volumeLayout);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(R.drawable.volume_on, icon(R.id.volumeImageView));
        // The fragment keeps the ringtone it played in mRingtone, read here to see that it plays
        // once and then stops.
        Ringtone tone = ReflectionHelpers.getField(
                activity.getSupportFragmentManager().findFragmentById(R.id.toggleFrame), "mRingtone");
        assertTrue(tone.isPlaying());
        // Playback must end within 1500 ms, using the 500 ms clip from Device.notificationSound.
        Thread.sleep(1500);
        assertFalse(tone.isPlaying());
    }

    @Test
    public void autoRotationSwitchesOnAndOff() {
        start();
        assertSwitches(R.id.autoRotationLayout,
                () -> Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1,
                R.id.autoRotationImageView, R.drawable.auto_rot_on, R.drawable.auto_rot_off, "Auto rotation");
    }

    @Test
    public void bluetoothSwitchesOnAndOff() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts off, so the first tap turns it on.
        bluetooth.disable();
        start();
        assertSwitches(R.id.bluetoothLayout, bluetooth::isEnabled, R.id.bluetoothImageView,
                R.drawable.bluetooth_on, R.drawable.bluetooth_off, "Bluetooth");
    }

    @Test
    public void iconsRedrawOnResumeOnStateBroadcastsAndOnSyncChange() {
        wifi.setWifiEnabled(true);
        ContentResolver.setMasterSyncAutomatically(false);
        start();
        assertEquals(R.drawable.wifi_on, icon(R.id.wifiImageView));

        wifi.setWifiEnabled(false);
        // The Wi-Fi icon follows the state broadcast.
        context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.wifi_off, icon(R.id.wifiImageView));

        ContentResolver.setMasterSyncAutomatically(true);
        // The sync change needs no broadcast, only a looper idle, so the fragment observes the
        // sync setting itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.auto_sync_on, icon(R.id.autoSyncImageView));

        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        // The rotation setting is picked up only on resume, so it is redrawn after a pause and
        // resume.
        controller.pause().resume();
        assertEquals(R.drawable.auto_rot_on, icon(R.id.autoRotationImageView));
    }

    @Test
    public void toastWithin1500msWaitsAndIsDroppedWhenItsTextIsTheSame() throws Exception {
        start();
        ReflectionHelpers.setStaticField(BToast.class, "stlPreTime", 0L);
        BToast.show(activity, "first", Toast.LENGTH_SHORT);
        assertEquals(1, ShadowToast.shownToastCount());
        // Within 1500 ms of the first toast, the second is held back, not shown.
        BToast.show(activity, "second", Toast.LENGTH_SHORT);
        assertEquals(1, ShadowToast.shownToastCount());
        Thread.sleep(2000);
        // After the wait, the held toast has been shown.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("second", toast());
        BToast.show(activity, "second", Toast.LENGTH_SHORT);
        Thread.sleep(2000);
        // The same text again is dropped, so the count stays at 2.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
