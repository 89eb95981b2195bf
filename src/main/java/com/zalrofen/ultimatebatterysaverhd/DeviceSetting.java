/*
 * Static helpers that each read or write one system setting through the service or settings table
 * that holds it, so a toggle reads its state with a getter and flips it with the matching setter.
 * Nothing is cached: every call fetches the service or content resolver from the given Context
 * again, so a read always shows the current system value, including changes made outside the app.
 * Settings stored as integers are written as 1 or 0 and read as nonzero. Settings that have
 * several modes, brightness mode and ringer mode, map true and false onto two of those modes.
 */
package com.zalrofen.ultimatebatterysaverhd;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;

/** Reads and writes the device settings that the toggles show; what a setter writes, its getter reads back. **/
public class DeviceSetting {

	//Wi-Fi
	public static boolean getWifiEnabled(Context con) {
		return ((WifiManager) con.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
	}

	public static void setWifiEnabled(Context con, boolean bEnabled) {
		((WifiManager) con.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(bEnabled);
	}

	//Mobile data, kept by TelephonyManager since ConnectivityManager's hidden methods are gone
	public static boolean getMobileDataEnabledMethod(Context con) {
		return ((TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled();
	}

	public static void setMobileDataEnabledMethod(Context con, boolean bEnabled) {
		((TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(bEnabled);
	}

	//GPS
	public static boolean getGpsEnabled(Context con) {
		// Only the GPS provider is checked, so this reads false while network location alone is
		// on.
		return ((LocationManager) con.getSystemService(Context.LOCATION_SERVICE))
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/** An app cannot switch GPS itself: the system's location settings open instead. **/
	public static void setGpsEnabled(Context con, Fragment fragment) {
		// Nothing is written here; the caller sees the outcome only by calling getGpsEnabled again
		// after the user comes back from the settings screen.
		fragment.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	//明るさ
	public static boolean getBrightnessAutoEnabled(Context con) {
		// A mode that was never stored reads as manual, so auto brightness then reports off.
		return Settings.System.getInt(con.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	public static void setBrightnessAutoEnabled(Context con, boolean bEnabled) {
		// Only the mode changes; the stored brightness level is left as it was.
		Settings.System.putInt(con.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				bEnabled ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	/** The brightness, 0 to 255, as a percentage: 10, 20, 51, 81 and 100 read back as 9, 20, 50, 80 and 100. **/
	public static int getBrightnessPersent(Context con) {
		// Integer division truncates, and an unset level defaults to 255, which reads as 100.
		return Settings.System.getInt(con.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) * 100 / 255;
	}

	public static void setBrightnessPersent(Context con, int nPersent) {
		// The percentage is scaled to 0 to 255 with truncation, so 50 writes 127, and
		// getBrightnessPersent reads that back as 49; writing 51 stores 130, which reads back as
		// 50. Nothing here clamps values outside 0 to 100.
		Settings.System.putInt(con.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, nPersent * 255 / 100);
	}

	//ﾀｲﾑﾛｯｸ (ms)
	public static int getScreenTimeout(Context con) {
		// An unset timeout reads as 60000 ms, one minute.
		return Settings.System.getInt(con.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60 * 1000);
	}

	public static void setScreenTimeout(Context con, int nMilliSec) {
		// The value is stored as given, in milliseconds, e.g. 15 * 1000 for 15 s.
		Settings.System.putInt(con.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, nMilliSec);
	}

	//Auto sync
	public static boolean getSyncAutomaticallyEnabled(Context con) {
		// This is the master switch that covers all accounts, not the sync setting of one account.
		return ContentResolver.getMasterSyncAutomatically();
	}

	public static void setSyncAutomaticallyEnabled(Context con, boolean bEnabled) {
		ContentResolver.setMasterSyncAutomatically(bEnabled);
	}

	//Air Plane
	public static boolean getPlaneEnabled(Context con) {
		// Any nonzero value in the global table counts as on.
		return Settings.Global.getInt(con.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	public static void setPlaneEnabled(Context con, boolean bEnabled) {
		Settings.Global.putInt(con.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, bEnabled ? 1 : 0);
	}

	//マナーモード: true sets silent or vibrate, false sets the normal ringer
	public static boolean getSilenceEnabled(Context con) {
		// Vibrate mode reads false here; getVibrateEnabled covers it.
		return audio(con).getRingerMode() == AudioManager.RINGER_MODE_SILENT;
	}

	public static void setSilenceEnabled(Context con, boolean bEnabled) {
		// False always sets the normal ringer, so calling this with false in vibrate mode also
		// leaves vibrate.
		audio(con).setRingerMode(bEnabled ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL);
	}

	public static boolean getVibrateEnabled(Context con) {
		return audio(con).getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
	}

	public static void setVibrateEnabled(Context con, boolean bEnabled) {
		// As in setSilenceEnabled, false always sets the normal ringer, so disabling vibrate while
		// silent also turns the sound back on.
		audio(con).setRingerMode(bEnabled ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_NORMAL);
	}

	//Auto Rotation
	public static boolean getOriantationEnabled(Context con) {
		return Settings.System.getInt(con.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 0;
	}

	public static void setOriantationEnabled(Context con, boolean bEnabled) {
		Settings.System.putInt(con.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, bEnabled ? 1 : 0);
	}

	//BlueTooth
	public static boolean getBluetoothEnabled(Context con) {
		return BluetoothAdapter.getDefaultAdapter().isEnabled();
	}

	public static void setBluetoothEnabled(Context con, boolean bEnabled) {
		if (bEnabled) {
			// enable and disable only start the change, so isEnabled can lag behind until the
			// adapter finishes.
			BluetoothAdapter.getDefaultAdapter().enable();
		} else {
			BluetoothAdapter.getDefaultAdapter().disable();
		}
	}

	/**
	 * A shared lookup for the four ringer helpers; each call fetches a new manager reference.
	 */
	private static AudioManager audio(Context con) {
		return (AudioManager) con.getSystemService(Context.AUDIO_SERVICE);
	}
}
