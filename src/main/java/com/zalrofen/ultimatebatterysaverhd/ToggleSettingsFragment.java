/*
 * A screen of tap-to-cycle toggles for device settings: each tap on a row reads the current value
 * through DeviceSetting, writes the next value, usually shows a BToast, then redraws every icon
 * with changeToggleIcon. Redraws also come from a broadcast receiver that lives from onResume to
 * onPause, and from a sync-settings observer added in onCreateView and removed in onDestroy, whose
 * callback is posted through mHandler. mbDisp gates all redraws: it turns true in onResume and
 * false in onDestroy. mbWifi carries the Wi-Fi state across taps so that turning airplane mode on
 * can switch Wi-Fi back on.
 */
package com.zalrofen.ultimatebatterysaverhd;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncStatusObserver;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/** トグル設定画面 **/
public class ToggleSettingsFragment extends Fragment implements View.OnClickListener, SyncStatusObserver {

	static boolean MOB_DATA_VALUE = false;

	/**
	 * Token returned by ContentResolver.addStatusChangeListener; it is the only way to remove the
	 * listener in onDestroy, and null means no listener is registered.
	 */
	private Object handleObject = null;
	/**
	 * Replaced in each onResume and unregistered in onPause, so one receiver is registered per
	 * resumed period.
	 */
	private StatesChangeReceiver mReceiver = null;
	/**
	 * The Handler is bound to the looper of the thread that constructs the fragment;
	 * onStatusChanged posts redraws to it.
	 */
	private Handler mHandler = new Handler();
	
	private View view;
	private ImageView wifiImageView;
	private ImageView mobDataImageView;
	private ImageView brightnessImageView;
	private ImageView volumeImageView;
	private ImageView gpsImageView;
	private ImageView bluetoothImageView;
	private ImageView timeLockImageView;
	private ImageView airPlaneImageView;
	private ImageView autoSyncImageView;
	private ImageView autoRotationImageView;
	private TextView brightnessInfo;
	private TextView volumeInfo;
	private TextView timeLockInfo;
	/**
	 * True when Wi-Fi was on at onCreateView or the last Wi-Fi tap turned it off; read only by the
	 * airplane-mode branch of onClick.
	 */
	private boolean mbWifi = false;
	/**
	 * changeToggleIcon does nothing while this is false, so views are not touched before the first
	 * onResume or after onDestroy; onPause does not clear it.
	 */
	private boolean mbDisp = false;
	/**
	 * Notification sound played when switching to normal sound mode; stopped by a one-second timer
	 * or by onPause, whichever runs first.
	 */
	private Ringtone mRingtone = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Fragment オプションメニューと関連付け
		setHasOptionsMenu(true);

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.toggle_settings, container, false);

		// Every row sends its clicks to onClick, which picks the action by the clicked view's id.
		view.findViewById(R.id.wifiLayout).setOnClickListener(this);
		view.findViewById(R.id.mobDataLayout).setOnClickListener(this);
		view.findViewById(R.id.gpsLayout).setOnClickListener(this);
		view.findViewById(R.id.brightnessLayout).setOnClickListener(this);
		view.findViewById(R.id.timeLockLayout).setOnClickListener(this);
		view.findViewById(R.id.autoSyncLayout).setOnClickListener(this);
		view.findViewById(R.id.airPlaneLayout).setOnClickListener(this);
		view.findViewById(R.id.volumeLayout).setOnClickListener(this);
		view.findViewById(R.id.autoRotationLayout).setOnClickListener(this);
		view.findViewById(R.id.bluetoothLayout).setOnClickListener(this);

		// Cached once so changeToggleIcon can update icons without looking views up on each
		// refresh.
		wifiImageView = view.findViewById(R.id.wifiImageView);
		mobDataImageView = view.findViewById(R.id.mobDataImageView);
		gpsImageView = view.findViewById(R.id.gpsImageView);
		brightnessImageView = view.findViewById(R.id.brightnessImageView);
		timeLockImageView = view.findViewById(R.id.timeLockImageView);
		autoSyncImageView = view.findViewById(R.id.autoSyncImageView);
		airPlaneImageView = view.findViewById(R.id.airPlaneImageView);
		volumeImageView = view.findViewById(R.id.volumeImageView);
		autoRotationImageView = view.findViewById(R.id.autoRotationImageView);
		bluetoothImageView = view.findViewById(R.id.bluetoothImageView);
		brightnessInfo = view.findViewById(R.id.brightnessInfo);
		volumeInfo = view.findViewById(R.id.volumeInfo);
		timeLockInfo = view.findViewById(R.id.timeLockInfo);

		// 同期設定の変更を監視
		handleObject = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS, this);
		// Seeds mbWifi with the current Wi-Fi state, so airplane mode can restore Wi-Fi even
		// before any Wi-Fi tap.
		mbWifi = DeviceSetting.getWifiEnabled(getActivity());
		
		return view;
	}

	@Override
	public void onPause() {
		// Mirrors the registration in onResume, which always runs before onPause, so mReceiver is
		// set here.
		getActivity().unregisterReceiver(mReceiver);
		// Stops a notification sound still playing when the screen is left within its one second.
		if(mRingtone != null) {
			mRingtone.stop();
		}
		super.onPause();
	}

	/** 状態変更リスナーの登録 **/
	@Override
	public void onResume() {

		// A fresh receiver is needed because the previous one was unregistered in onPause.
		mReceiver = new StatesChangeReceiver();
		IntentFilter iFilter = new IntentFilter();
		// Only configuration, airplane, Wi-Fi, Bluetooth and location-provider changes are
		// listened for; the other icons change only after a tap, a sync-settings change or a
		// resume.
		iFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		iFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		iFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

		iFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		iFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
		getActivity().registerReceiver(mReceiver, iFilter);
		// Set before changeToggleIcon, otherwise the guard in that method would skip the first
		// refresh.
		mbDisp = true;
		changeToggleIcon();
		super.onResume();
	}

	/** 状態変更リスナーの解除 **/
	@Override
	public void onDestroy() {
		// Clearing the flag makes any redraw still queued on mHandler return without touching
		// views.
		mbDisp = false;
		// The null check and reset make the removal run at most once per registered listener.
		if (handleObject != null) {
			ContentResolver.removeStatusChangeListener(handleObject);
			handleObject = null;
		}
		super.onDestroy();
	}

	/**
	 * menuの設定
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Of the items in R.menu.main, only menu_rate_and_review is handled here.
		inflater.inflate(R.menu.main, menu);
	}

	/**
	 * 選択したmenuの設定
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {

		boolean bRet = false;
		switch (menuItem.getItemId()) {
		case R.id.menu_rate_and_review:
			// startActivity throws when no installed app handles a market: URI; the catch shows a
			// short toast instead of crashing.
			try {
				Intent googleMarketIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.zalrofen.ultimatebatterysaverhd"));
				startActivity(googleMarketIntent);
			} catch (Exception e) {
				Toast.makeText(getActivity().getApplicationContext(),
							"Sorry, can't launch Market!", Toast.LENGTH_SHORT).show();
			}
			bRet = true;
			break;

		default:
			// Unhandled items fall through to the superclass, whose result decides whether the
			// event counts as consumed.
			bRet = super.onOptionsItemSelected(menuItem);
		}

		return bRet;
	}
	
	/** ボタンクリック **/
	@Override
	public void onClick(View v) {
		// Each case reads the current setting and writes the next one; changeToggleIcon after the
		// switch then refreshes all icons, not just the tapped one.
		switch(v.getId()) {
		//Wi-Fi
		case R.id.wifiLayout:
			// mbWifi records the state before the tap: true when this tap turns Wi-Fi off, false
			// when it turns it on.
			if(DeviceSetting.getWifiEnabled(getActivity()) == true) {
				mbWifi = true;
				DeviceSetting.setWifiEnabled(getActivity().getApplicationContext(), false);
				BToast.show(getActivity(), String.format("%s : %s", getString(R.string.text_wifi), getString(R.string.text_setting_off)), Toast.LENGTH_SHORT);
			} else {																				
				mbWifi = false;
				DeviceSetting.setWifiEnabled(getActivity().getApplicationContext(), true);
				BToast.show(getActivity(), String.format("%s : %s", getString(R.string.text_wifi), getString(R.string.text_setting_on)), Toast.LENGTH_SHORT);			
			}
			break;
		
		//パケット通信
		case R.id.mobDataLayout:
			// The sleeps, 2.5 s when turning data off and 1 s when turning it on, delay the toast
			// and the changeToggleIcon read; onClick runs on the main thread, so the screen does
			// not respond during them.
			if(DeviceSetting.getMobileDataEnabledMethod(getActivity()) == true) {
				DeviceSetting.setMobileDataEnabledMethod(getActivity().getApplicationContext(), false);			
				try {Thread.sleep(2500, 0);} catch(Exception e) {}	
				BToast.show(getActivity(), String.format("%s : %s", getString(R.string.text_data), getString(R.string.text_setting_off)), Toast.LENGTH_SHORT);			
			} else {				
				DeviceSetting.setMobileDataEnabledMethod(getActivity().getApplicationContext(), true);
				try {Thread.sleep(1000, 0);} catch(Exception e) {}
				BToast.show(getActivity(), String.format("%s : %s", getString(R.string.text_data), getString(R.string.text_setting_on)), Toast.LENGTH_SHORT);			
			}
			break;
		
		//GPS
		case R.id.gpsLayout:
			// Unlike the other rows, GPS gets no toast here, and the fragment itself is passed to
			// DeviceSetting.setGpsEnabled.
			DeviceSetting.setGpsEnabled(getActivity(), this);
			break;
		
		//明るさ
		case R.id.brightnessLayout:
			// Brightness cycles auto → 10% → 20% → 51% → 81% → 100% → auto. For example, 45% is
			// type 2, so 81% is written; the next tap sees type 3 and writes 100%; then type 4 and
			// turns auto on.
			int brightnessType = Utils.getBrightnessType(
								DeviceSetting.getBrightnessAutoEnabled(getActivity()),
								DeviceSetting.getBrightnessPersent(getActivity()));

			if(brightnessType == 5) {
				DeviceSetting.setBrightnessAutoEnabled(getActivity(), false);
				// Auto is turned off first, so the fixed 10% level is the one that takes effect.
				DeviceSetting.setBrightnessPersent(getActivity(), 10);
				BToast.show(getActivity(),
							String.format("%s : %s", getString(R.string.text_brightness),
							String.format(getString(R.string.text_brightness_persent), 10)), Toast.LENGTH_SHORT);							
			} else if(brightnessType == 0) {
				DeviceSetting.setBrightnessPersent(getActivity(), 20);
				BToast.show(getActivity(),
							String.format("%s : %s", getString(R.string.text_brightness),
							String.format(getString(R.string.text_brightness_persent), 20)), Toast.LENGTH_SHORT);							
			} else if(brightnessType == 1) {
				// 51 is written but 50 is shown; 51 still falls in type 2 (31–60), and 81 below
				// falls in type 3 (61–90), so each tap moves one step forward.
				DeviceSetting.setBrightnessPersent(getActivity(), 51);
				BToast.show(getActivity(),
							String.format("%s : %s", getString(R.string.text_brightness),
							String.format(getString(R.string.text_brightness_persent), 50)), Toast.LENGTH_SHORT);							
			} else if(brightnessType == 2) {
				DeviceSetting.setBrightnessPersent(getActivity(), 81);
				BToast.show(getActivity(),
							String.format("%s : %s", getString(R.string.text_brightness),
							String.format(getString(R.string.text_brightness_persent), 80)), Toast.LENGTH_SHORT);							
			} else if(brightnessType == 3) {
				DeviceSetting.setBrightnessPersent(getActivity(), 100);
				BToast.show(getActivity(),
							String.format("%s : %s", getString(R.string.text_brightness),
							String.format(getString(R.string.text_brightness_persent), 100)), Toast.LENGTH_SHORT);							
			} else {
				DeviceSetting.setBrightnessAutoEnabled(getActivity(), true);
				BToast.show(getActivity(),
							String.format("%s : %s", getString(R.string.text_brightness),
							getString(R.string.text_auto)), Toast.LENGTH_SHORT);							
			}
			break;
			
			//ﾀｲﾑﾛｯｸ
		case R.id.timeLockLayout:
			// Milliseconds become whole seconds by truncation. The timeout cycles 15 s → 30 s → 1
			// min → 2 min → 10 min → 30 min → 15 s, and each band catches nearby values: a 20 s
			// timeout falls in 16–45, so 60 s is written. A negative value matches no branch, so
			// nothing is written and no toast appears.
			int laterScreenSleepSec = DeviceSetting.getScreenTimeout(getActivity())/1000;
			if(0<=laterScreenSleepSec && laterScreenSleepSec <= 15) {
				DeviceSetting.setScreenTimeout(getActivity(), 30*1000);
				BToast.show(getActivity(),
							String.format("%s : %s", getString(R.string.text_screen_time_out_short),
							 String.format(getString(R.string.text_format_second_short), 30)), Toast.LENGTH_SHORT);							
			} else if( 16<=laterScreenSleepSec && laterScreenSleepSec <= 45){
				DeviceSetting.setScreenTimeout(getActivity(), 60*1000);
				BToast.show(getActivity(),
							String.format("%s : %s", getString(R.string.text_screen_time_out_short),
							String.format(getString(R.string.text_format_minitu_short), 1)), Toast.LENGTH_SHORT);							
			} else if( 46<=laterScreenSleepSec && laterScreenSleepSec <= 85){
				DeviceSetting.setScreenTimeout(getActivity(), 2*60*1000);
				BToast.show(getActivity(),
							String.format("%s : %s", getString(R.string.text_screen_time_out_short),
							String.format(getString(R.string.text_format_minitu_short), 2)), Toast.LENGTH_SHORT);							
			} else if( 86<=laterScreenSleepSec && laterScreenSleepSec <= 350){
				DeviceSetting.setScreenTimeout(getActivity(), 10*60*1000);
				BToast.show(getActivity(),
							String.format("%s : %s", getString(R.string.text_screen_time_out_short),
							String.format(getString(R.string.text_format_minitu_short), 10)), Toast.LENGTH_SHORT);							
			} else if( 351<=laterScreenSleepSec && laterScreenSleepSec <= 1799){
				DeviceSetting.setScreenTimeout(getActivity(), 30*60*1000);
				BToast.show(getActivity(),
							String.format("%s : %s", getString(R.string.text_screen_time_out_short),
							String.format(getString(R.string.text_format_minitu_short), 30)), Toast.LENGTH_SHORT);							
			} else if( 1800<=laterScreenSleepSec){
				DeviceSetting.setScreenTimeout(getActivity(), 15*1000);
				BToast.show(getActivity(),
							String.format("%s : %s", getString(R.string.text_screen_time_out_short),
							String.format(getString(R.string.text_format_second_short), 15)), Toast.LENGTH_SHORT);							
			}
			break;
		
		//Auto sync
		case R.id.autoSyncLayout:
			if(DeviceSetting.getSyncAutomaticallyEnabled(getActivity()) == true) {
				DeviceSetting.setSyncAutomaticallyEnabled(getActivity().getApplicationContext(), false);
				BToast.show(getActivity(),
							String.format("%s : %s", getString(R.string.text_auto_sync),
							getString(R.string.text_setting_off)), Toast.LENGTH_SHORT);
			} else {
				DeviceSetting.setSyncAutomaticallyEnabled(getActivity().getApplicationContext(), true);
				BToast.show(getActivity(),
							String.format("%s : %s", getString(R.string.text_auto_sync),
							getString(R.string.text_setting_on)), Toast.LENGTH_SHORT);
			}
			break;
			
		//Air Plane
		case R.id.airPlaneLayout:
			// Airplane mode gets no toast. When turning it on with mbWifi true, Wi-Fi is switched
			// on just before airplane mode.
			if(DeviceSetting.getPlaneEnabled(getActivity()) == true) {
				DeviceSetting.setPlaneEnabled(getActivity(), false);
			} else {
				if(mbWifi == true) {
					DeviceSetting.setWifiEnabled(getActivity(), true);
				}
				DeviceSetting.setPlaneEnabled(getActivity(), true);
			}
			break;
	
		// マナーモード
		case R.id.volumeLayout:
			// Sound mode cycles silent → vibrate (300 ms vibration) → normal (one-second
			// notification sound) → silent. The silent step sets both flags, and changeToggleIcon
			// checks silence first, so it shows as silent.
			if(DeviceSetting.getSilenceEnabled(getActivity()) == true) {
				DeviceSetting.setSilenceEnabled(getActivity(), false);
				DeviceSetting.setVibrateEnabled(getActivity(), true);		
				// Vibrator.vibrate(long) takes a duration in milliseconds.
				Vibrator myVibrator1 = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
				myVibrator1.vibrate(300); 
			} else if(DeviceSetting.getVibrateEnabled(getActivity()) == true){
				DeviceSetting.setVibrateEnabled(getActivity(), false);
				DeviceSetting.setSilenceEnabled(getActivity(), false);
				mRingtone = RingtoneManager.getRingtone(getActivity(), 
			            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)  );
				mRingtone.play();
				// The TimerTask runs on the Timer's own thread after 1000 ms; cancelling the timer
				// inside the task ends that thread once the task returns.
				Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                		// The field is read again when the task runs, so it stops whatever
                		// ringtone is stored at that moment.
                		if(mRingtone != null) {
                			mRingtone.stop();
                		}
                		timer.cancel();
                    }

                }, 1000);
			} else {
				DeviceSetting.setVibrateEnabled(getActivity(), true);
				DeviceSetting.setSilenceEnabled(getActivity(), true);
			}
			break;
			
			//Auto Rotation
		case R.id.autoRotationLayout:
			if(DeviceSetting.getOriantationEnabled(getActivity()) == true) {
				DeviceSetting.setOriantationEnabled(getActivity(), false);
				BToast.show(getActivity(), String.format("%s : %s",
														getString(R.string.text_auto_lotation),
														getString(R.string.text_setting_off)), Toast.LENGTH_SHORT);
			} else {
				DeviceSetting.setOriantationEnabled(getActivity(), true);
				BToast.show(getActivity(), String.format("%s : %s",
														getString(R.string.text_auto_lotation),
														getString(R.string.text_setting_on)), Toast.LENGTH_SHORT);
			}
			break;
			
			//BlueTooth
		case R.id.bluetoothLayout:
			if(DeviceSetting.getBluetoothEnabled(getActivity()) == true) {
				DeviceSetting.setBluetoothEnabled(getActivity(), false);
				BToast.show(getActivity(), String.format("%s : %s",
														getString(R.string.text_bluetooth),
														getString(R.string.text_setting_off)), Toast.LENGTH_SHORT);
			} else {
				DeviceSetting.setBluetoothEnabled(getActivity(), true);
				BToast.show(getActivity(), String.format("%s : %s",
														getString(R.string.text_bluetooth),
														getString(R.string.text_setting_on)), Toast.LENGTH_SHORT);
			}
			break;
		}
		// Runs after every click, including ids no case matches, so the icons always follow the
		// values just written.
		changeToggleIcon();
	}

	
	/** トップ画面のアイコンの変更 **/
	private void changeToggleIcon()
	{
		// getActivity returns null once the fragment is detached; together with mbDisp this keeps
		// late broadcasts and posted redraws from using a missing activity or views that are not
		// shown.
		if(getActivity() != null && mbDisp == true) {
			if(DeviceSetting.getWifiEnabled(getActivity()) == true) {
				wifiImageView.setImageResource(R.drawable.wifi_on);
			} else {
				wifiImageView.setImageResource(R.drawable.wifi_off);
			}
		
			if(DeviceSetting.getMobileDataEnabledMethod(getActivity()) == true) {
				mobDataImageView.setImageResource(R.drawable.mob_data_on);
			} else {
				mobDataImageView.setImageResource(R.drawable.mob_data_off);
			}
		
			int brightnessType = Utils.getBrightnessType(
								DeviceSetting.getBrightnessAutoEnabled(getActivity()),
								DeviceSetting.getBrightnessPersent(getActivity()));

			// Same buckets as onClick, but here each shows its own level: type 0 shows 10% and
			// type 4, the fallback, shows 100%.
			if( brightnessType == 5) {
				brightnessImageView.setImageResource(R.drawable.brightness_auto);
				brightnessInfo.setText(getString(R.string.text_auto));
			} else if(brightnessType == 0) {
				brightnessImageView.setImageResource(R.drawable.brightness_10);
				brightnessInfo.setText(String.format(getString(R.string.text_brightness_persent),10));
			} else if(brightnessType == 1) {
				brightnessImageView.setImageResource(R.drawable.brightness_20);
				brightnessInfo.setText(String.format(getString(R.string.text_brightness_persent),20));
			} else if(brightnessType == 2) {
				brightnessImageView.setImageResource(R.drawable.brightness_50);
				brightnessInfo.setText(String.format(getString(R.string.text_brightness_persent),50));
			} else if(brightnessType == 3) {
				brightnessImageView.setImageResource(R.drawable.brightness_80);
				brightnessInfo.setText(String.format(getString(R.string.text_brightness_persent),80));
			} else {
				brightnessImageView.setImageResource(R.drawable.brightness_100);
				brightnessInfo.setText(String.format(getString(R.string.text_brightness_persent),100));
			}

			if(DeviceSetting.getSyncAutomaticallyEnabled(getActivity()) == true) {
				autoSyncImageView.setImageResource(R.drawable.auto_sync_on);
			} else {
				autoSyncImageView.setImageResource(R.drawable.auto_sync_off);
			}
	
			if(DeviceSetting.getGpsEnabled(getActivity()) == true) {
				gpsImageView.setImageResource(R.drawable.gps_on);
			} else {
				gpsImageView.setImageResource(R.drawable.gps_off);
			}

			if(DeviceSetting.getPlaneEnabled(getActivity()) == true) {
				airPlaneImageView.setImageResource(R.drawable.airplane_mode_on);
			} else {
				airPlaneImageView.setImageResource(R.drawable.airplane_mode_off);
			}
	
			if(DeviceSetting.getBluetoothEnabled(getActivity()) == true) {
				bluetoothImageView.setImageResource(R.drawable.bluetooth_on);		
			} else {
				bluetoothImageView.setImageResource(R.drawable.bluetooth_off);
			}
	
			// Silence is tested before vibrate, so when both flags are true, as after the normal →
			// silent tap, the silent icon wins; volumeInfo is cleared in every branch.
			if(DeviceSetting.getSilenceEnabled(getActivity()) == true) {
				volumeImageView.setImageResource(R.drawable.volume_off);
				volumeInfo.setText("");
			} else if(DeviceSetting.getVibrateEnabled(getActivity())) {
				volumeImageView.setImageResource(R.drawable.vibrate_on);
				volumeInfo.setText("");
			} else {
				volumeImageView.setImageResource(R.drawable.volume_on);
				volumeInfo.setText("");
			}
	
			// Same bands as in onClick, but the label names the band's nominal value rather than
			// the next one: 20 s shows 30 s. A negative value leaves the icon and label unchanged.
			int laterScreenSleepSec = DeviceSetting.getScreenTimeout(getActivity())/1000;
			if(0<=laterScreenSleepSec && laterScreenSleepSec <= 15) {
				timeLockImageView.setImageResource(R.drawable.time_lock_on);
				timeLockInfo.setText(String.format(getString(R.string.text_format_second_short), 15));
			} else if( 16<=laterScreenSleepSec && laterScreenSleepSec <= 45){
				timeLockImageView.setImageResource(R.drawable.time_lock_on);
				timeLockInfo.setText(String.format(getString(R.string.text_format_second_short), 30));
			} else if( 46<=laterScreenSleepSec && laterScreenSleepSec <= 85){
				timeLockImageView.setImageResource(R.drawable.time_lock_on);
				timeLockInfo.setText(String.format(getString(R.string.text_format_minitu_short), 1));
			} else if( 86<=laterScreenSleepSec && laterScreenSleepSec <= 350){
				timeLockImageView.setImageResource(R.drawable.time_lock_on);
				timeLockInfo.setText(String.format(getString(R.string.text_format_minitu_short), 2));
			} else if( 351<=laterScreenSleepSec && laterScreenSleepSec <= 1799){
				timeLockImageView.setImageResource(R.drawable.time_lock_on);
				timeLockInfo.setText(String.format(getString(R.string.text_format_minitu_short), 10));
			} else if( 1800<=laterScreenSleepSec){
				timeLockImageView.setImageResource(R.drawable.time_lock_on);
				timeLockInfo.setText(String.format(getString(R.string.text_format_minitu_short), 30));
			}
		
			if(DeviceSetting.getOriantationEnabled(getActivity()) == true) {
				autoRotationImageView.setImageResource(R.drawable.auto_rot_on);
			} else {
				autoRotationImageView.setImageResource(R.drawable.auto_rot_off);
			}
		}
	}
	
	/** 同期ステータスが変更された場合のハンドラ **/
	public void onStatusChanged(int which) {
		// Posting to mHandler moves the redraw onto the handler's thread instead of the thread
		// that delivered the sync-settings callback.
		mHandler.post(new Runnable() {
			/** 画面描画 **/
			public void run() {
				changeToggleIcon();
			}
		});
	}

	/** 状態変更リスナークラス **/
	public class StatesChangeReceiver extends BroadcastReceiver {

		/** 状態が変更が起きた時の処理 **/
		@Override
		public void onReceive(Context context, Intent intent) {
			// These are exactly the actions added to the filter in onResume, so every broadcast
			// this receiver gets leads to a full refresh.
			if(intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED) == true ||
					intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION) == true ||
					intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION) == true ||
					intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED) == true ||
					intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED) == true){
				changeToggleIcon();	
			} 
		}
	}
}
