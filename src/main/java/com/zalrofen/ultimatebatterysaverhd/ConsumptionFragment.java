/*
 * Shows an estimated battery time left and the running apps that can be stopped, and stops them on
 * request. On first view creation, the fragment gathers non-system apps that have a process named
 * after their package into a list shared with the grid adapter. It then binds views, sets the
 * extension time from that list's size, and registers a battery receiver whose updates choose the
 * remaining-time text from a threshold table. Because the fragment is retained, its view, list and
 * receiver survive activity re-creation, and the receiver is removed only in onDestroy. Pressing
 * the optimize button stops the listed apps' background processes and opens the result screen with
 * the extension time.
 */
package com.zalrofen.ultimatebatterysaverhd;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ConsumptionFragment extends Fragment implements View.OnClickListener {
	/**
	 * Last raw level and scale from the battery broadcast; onBatteryInfoReceiver derives the
	 * percentage from them.
	 */
	protected int intLevel;
	protected int intScale;
	/**
	 * Inflated once and kept across re-creation because the fragment is retained; null means
	 * onCreateView has not inflated it yet.
	 */
	private View view = null;
	private ImageView ivBack;
	private TextView tv_h;
	private TextView tv_m;
	private Button bt_youhua;
	private TextView tv_shuliang;
	private ActivityManager am;
	private GridView gridView;
	private HouTaiProgressAdapter adapter;
	private TextView tv_yan_chang_h;
	private TextView tv_yan_chang_m;
	private TextView tv_successMessage;
	private TextView tv_toStop;
	/**
	 * Thresholds for the time-left table: index i holds 98 - 2*i, so index 0 is 98 and index 48 is
	 * 2, with 49 entries in all.
	 */
	private int[] battery = {98, 96, 94, 92, 90, 88, 86, 84, 82, 80, 78, 76, 74, 72, 70, 68, 66, 64, 62,
			60, 58, 56, 54, 52, 50, 48, 46, 44, 42, 40, 38, 36, 34, 32, 30, 28,
			26, 24, 22, 20, 18, 16, 14, 12, 10, 8, 6, 4, 2};

	/**
	 * Apps shown in the grid; the same list object is handed to the adapter, so setData must fill
	 * it before init builds the adapter and the count label.
	 */
	private List<Info> list = new ArrayList<Info>();

	/**
	 * Fires on battery changes; intScale defaults to 100 when the extra is missing, so a bare
	 * level reads as a percentage.
	 */
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				intLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				intScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				onBatteryInfoReceiver(intLevel, intScale);
			}
		}
	};

	/**
	 * Must run after setData, because the count label and setTime both read the list size, which
	 * is not refreshed later. The receiver's updates write tv_h and tv_m, so those views are
	 * looked up before it is registered.
	 */
	private void init() {
		ivBack = view.findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		tv_h = view.findViewById(R.id.tv_timeleft_h);
		tv_m = view.findViewById(R.id.tv_timeleft_m);
		bt_youhua = view.findViewById(R.id.bt_youhua);
		bt_youhua.setOnClickListener(this);
		tv_shuliang = view.findViewById(R.id.shuliang);
		tv_shuliang.setText(String.valueOf(list.size()));
		tv_yan_chang_h = view.findViewById(R.id.yanchang_h);
		tv_yan_chang_m = view.findViewById(R.id.yanchang_m);
		// 延长时间
		setTime();
		// Registered for the life of this kept fragment, not of one activity; onDestroy removes it.
		getActivity().getApplicationContext().registerReceiver(this.mBatInfoReceiver,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		gridView = view.findViewById(R.id.gridView1);
		adapter = new HouTaiProgressAdapter(getActivity(), list);
		gridView.setAdapter(adapter);
		tv_successMessage = view.findViewById(R.id.tv_successMessage);
		tv_toStop = view.findViewById(R.id.tv_toStop);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.main, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the rate item, marking it handled; other items return the superclass
		// result.
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.menu_rate_and_review:
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.zalrofen.ultimatebatterysaverhd"));
				startActivity(intent);
			} catch (Exception ex) {
				// Reached for example when no app handles the market link, so the tap shows a
				// message instead of the exception propagating.
				Toast.makeText(getActivity().getApplicationContext(), "Sorry, can't launch Market!", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	/**
	 * 是否有该包名的进程在运行
	 */
	public static boolean isBackground(Context context, String packageName) {
		// Matches only a process whose name equals the package name exactly, so an app running
		// solely in a differently named process is not counted.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			if (appProcess.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/** 获取正在运行的应用程序信息 */
	private void setData() {

		// Walks every installed app, keeps the non-system ones, and adds each one that
		// isBackground reports as running. Each call appends, so calling it twice would list apps
		// twice; onCreateView calls it only on first inflation.
		PackageManager pm = getActivity().getPackageManager();
		List<ApplicationInfo> packageInfos = pm
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (int i = 0; i < packageInfos.size(); i++) {
			ApplicationInfo applicationInfo = packageInfos.get(i);
			// 非系统应用
			if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				// The Info is built before the running check, so it is simply dropped when the app
				// has no matching process.
				Info info = new Info();
				info.setName(pm.getApplicationLabel(applicationInfo).toString());
				info.setIcon(applicationInfo.loadIcon(pm));
				info.setPackagename(applicationInfo.packageName);
				if (ConsumptionFragment.isBackground(getActivity(),
						applicationInfo.packageName)) {
					list.add(info);
				}

				// 去掉本应用
				if (applicationInfo.packageName
						.equals("com.zalrofen.ultimatebatterysaverhd")) {
					// Removes the same object just added, so this app never appears in the list;
					// if it was not added, the removal changes nothing.
					list.remove(info);
				}

			}
		}
	}

	public void onBatteryInfoReceiver(int intLevel, int intScale) {
		// Integer percentage, e.g. level 45 of scale 50 gives 90.
		int level = (intLevel * 100) / intScale;
		// The checks run from the lowest threshold (2) up to the highest (98), and each passing
		// one overwrites the text, so the highest threshold not above the level wins. For level
		// 57, battery[21] is 56 and passes while battery[20] is 58 and fails, giving 06:08. Below
		// 2 no check passes, and the previous text stays.
		if (level >= battery[48]) {
			tv_h.setText("00");
			tv_m.setText("25");
		}

		if (level >= battery[47]) {
			tv_h.setText("00");
			tv_m.setText("36");
		}

		if (level >= battery[46]) {
			tv_h.setText("00");
			tv_m.setText("48");
		}

		if (level >= battery[45]) {
			tv_h.setText("00");
			tv_m.setText("57");
		}

		if (level >= battery[44]) {
			tv_h.setText("01");
			tv_m.setText("12");
		}

		if (level >= battery[43]) {
			tv_h.setText("01");
			tv_m.setText("25");

		}

		if (level >= battery[42]) {
			tv_h.setText("01");
			tv_m.setText("34");
		}

		if (level >= battery[41]) {
			tv_h.setText("01");
			tv_m.setText("42");
		}

		if (level >= battery[40]) {
			tv_h.setText("01");
			tv_m.setText("59");
		}

		if (level >= battery[39]) {
			tv_h.setText("02");
			tv_m.setText("12");
		}

		if (level >= battery[38]) {
			tv_h.setText("02");
			tv_m.setText("25");
		}

		if (level >= battery[37]) {
			tv_h.setText("02");
			tv_m.setText("37");
		}

		if (level >= battery[36]) {
			tv_h.setText("02");
			tv_m.setText("57");
		}

		if (level >= battery[35]) {
			tv_h.setText("03");
			tv_m.setText("13");
		}

		if (level >= battery[34]) {
			tv_h.setText("03");
			tv_m.setText("28");

		}

		if (level >= battery[33]) {
			tv_h.setText("03");
			tv_m.setText("36");
		}

		if (level >= battery[32]) {
			tv_h.setText("03");
			tv_m.setText("49");
		}

		if (level >= battery[31]) {
			tv_h.setText("03");
			tv_m.setText("56");
		}

		if (level >= battery[30]) {
			tv_h.setText("04");
			tv_m.setText("14");
		}

		if (level >= battery[29]) {
			tv_h.setText("04");
			tv_m.setText("17");
		}

		if (level >= battery[28]) {
			tv_h.setText("04");
			tv_m.setText("26");
		}

		if (level >= battery[27]) {
			tv_h.setText("04");
			tv_m.setText("37");
		}

		if (level >= battery[26]) {
			tv_h.setText("04");
			tv_m.setText("58");
		}

		if (level >= battery[25]) {
			tv_h.setText("05");
			tv_m.setText("14");
		}

		if (level >= battery[24]) {
			tv_h.setText("05");
			tv_m.setText("23");
		}

		if (level >= battery[23]) {
			tv_h.setText("05");
			tv_m.setText("44");
		}

		if (level >= battery[22]) {
			tv_h.setText("05");
			tv_m.setText("51");
		}

		if (level >= battery[21]) {
			tv_h.setText("06");
			tv_m.setText("08");
		}

		if (level >= battery[20]) {
			tv_h.setText("06");
			tv_m.setText("19");
		}

		if (level >= battery[19]) {
			tv_h.setText("06");
			tv_m.setText("26");
		}

		if (level >= battery[18]) {
			tv_h.setText("06");
			tv_m.setText("37");
		}

		if (level >= battery[17]) {
			tv_h.setText("06");
			tv_m.setText("43");
		}

		if (level >= battery[16]) {
			tv_h.setText("06");
			tv_m.setText("58");
		}

		if (level >= battery[15]) {
			tv_h.setText("07");
			tv_m.setText("14");
		}

		if (level >= battery[14]) {
			tv_h.setText("07");
			tv_m.setText("26");
		}

		if (level >= battery[13]) {
			tv_h.setText("07");
			tv_m.setText("37");
		}

		if (level >= battery[12]) {
			tv_h.setText("07");
			tv_m.setText("45");
		}

		if (level >= battery[11]) {
			tv_h.setText("07");
			tv_m.setText("49");
		}

		if (level >= battery[10]) {
			tv_h.setText("07");
			tv_m.setText("56");
		}

		if (level >= battery[9]) {
			tv_h.setText("08");
			tv_m.setText("13");
		}

		if (level >= battery[8]) {
			tv_h.setText("08");
			tv_m.setText("29");
		}

		if (level >= battery[7]) {
			tv_h.setText("08");
			tv_m.setText("37");
		}

		if (level >= battery[6]) {
			tv_h.setText("08");
			tv_m.setText("49");
		}

		if (level >= battery[5]) {
			tv_h.setText("09");
			tv_m.setText("04");
		}

		if (level >= battery[4]) {
			tv_h.setText("09");
			tv_m.setText("16");
		}

		if (level >= battery[3]) {
			tv_h.setText("09");
			tv_m.setText("25");
		}

		if (level >= battery[2]) {
			tv_h.setText("09");
			tv_m.setText("37");
		}

		if (level >= battery[1]) {
			tv_h.setText("09");
			tv_m.setText("49");
		}

		// A level of 98 or more gives the top estimate, 10:02.
		if (level >= battery[0]) {
			tv_h.setText("10");
			tv_m.setText("02");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			getActivity().finish();
			break;
		case R.id.bt_youhua:
			// 判断list是否为空
			if (tv_shuliang.getText().equals("0")) {
				Toast.makeText(getActivity().getApplicationContext(), "Battery already optimized", Toast.LENGTH_SHORT)
						.show();

			} else {
				Intent intent = new Intent(getActivity(),
						ShengDianActivity.class);
				// The extension time set by setTime is passed on to the result screen as the h and
				// m extras.
				String h = tv_yan_chang_h.getText().toString();
				String m = tv_yan_chang_m.getText().toString();
				intent.putExtra("h", h);
				intent.putExtra("m", m);
				// Stops the background processes of each listed app before the result shows.
				for (Info info : list) {
					am.killBackgroundProcesses(info.getPackagename());
				}
				startActivity(intent);
				// Updates this screen after the result screen is started, so it shows the
				// optimized state when the user comes back.
				gridView.setVisibility(View.GONE);
				tv_shuliang.setText("0");
				tv_toStop.setText("running apps");
				tv_successMessage.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		// On re-creation the retained view is reused, so setData and init do not run again. The
		// list is not rebuilt, and the receiver is not registered a second time, matching the
		// single unregister in onDestroy.
		if (view != null) {
			// The kept view still sits in the wrapper that the old activity's container held.
			((ViewGroup) view.getParent()).removeView(view);
			return view;
		} else {
			// Inflated without a parent; the fragment framework attaches the returned view to its
			// container.
			view = inflater.inflate(R.layout.consumption_fragment1, null);
			// 创建ActivityManager
			am = (ActivityManager) getActivity().getSystemService(
					Context.ACTIVITY_SERVICE);
			setData();
			init();
			return view;
		}

	}

	// 根据运行中的应用数量设置可延长时间
	public void setTime() {
		// The first check always passes, giving a base of 0:18; later checks overwrite it as the
		// list grows. For example, 12 apps pass the 5 and 10 checks and end at 0:46, and 20 or
		// more give 1:14.
		if (list.size() >= 0) {
			tv_yan_chang_h.setText("0");
			tv_yan_chang_m.setText("18");
		}
		if (list.size() >= 5) {
			tv_yan_chang_h.setText("0");
			tv_yan_chang_m.setText("21");
		}
		if (list.size() >= 10) {
			tv_yan_chang_h.setText("0");
			tv_yan_chang_m.setText("46");
		}
		if (list.size() >= 15) {
			tv_yan_chang_h.setText("1");
			tv_yan_chang_m.setText("03");
		}
		if (list.size() >= 20) {
			tv_yan_chang_h.setText("1");
			tv_yan_chang_m.setText("14");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across activity re-creation, which is what lets onCreateView reuse
		// the view and keeps the receiver registered.
		setRetainInstance(true);
	}

	@Override
	public void onDestroy() {
		// Unregisters through the application context, the same context init used to register.
		getActivity().getApplicationContext().unregisterReceiver(mBatInfoReceiver);
		super.onDestroy();
	}

}
