/*
 * Test helpers that change the emulated device through Robolectric shadows: battery level,
 * installed and running apps, and a playable notification sound. launch then builds MainActivity
 * from the same intent the launcher uses. Tests call the setup helpers first, because the app
 * reads this state when it starts. Broadcasts are sent before launch or followed by a looper idle.
 */
package com.zalrofen.ultimatebatterysaverhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Sets up the device state that the app reads, and starts it as the launcher does. */
final class Device {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The broadcast is sticky, so a receiver registered later, at launch, still gets the last
     * level; idling the looper delivers it at once to receivers that are already registered.
     */
    static void battery(int level, int scale) {
        context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("scale", scale));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs an app with a label; a running one gets a process named after its package. */
    static void app(String packageName, boolean system, boolean running) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        // The system flag is what separates system apps from user apps in the running list.
        packageInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        packageInfo.applicationInfo.nonLocalizedLabel = "App " + packageName;
        shadowOf(context().getPackageManager()).installPackage(packageInfo);
        if (running) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            process.processName = packageName;
            ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
            // The current list is copied and extended, because setProcesses replaces it; calling
            // this for several apps keeps every earlier process.
            List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>(am.getRunningAppProcesses());
            processes.add(process);
            shadowOf(am).setProcesses(processes);
        }
    }

    /** The default notification sound, and a ringer volume that lets it play. */
    static void notificationSound() {
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        // At full ring volume the toggle's ringtone can play; a zero volume could keep it silent.
        audio.setStreamVolume(AudioManager.STREAM_RING, audio.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
        // The default notification URI gets a 500 ms clip with no preparation delay, so a Ringtone
        // built on it can start and finish under the shadow media player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context(),
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** MainActivity built from the launcher intent, as far as resumed and visible. */
    static ActivityController<MainActivity> launch() {
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // setup() takes the activity through create, start, resume and visible, so views and the
        // options menu exist on return.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }
}
