/*
 * Static helpers shared by the app: an additive score from enabled settings, a Japanese-locale
 * check, a mode-to-order table, and the brightness bucketing that the toggle screen uses for both
 * its cycle and its icons.
 */
package com.zalrofen.ultimatebatterysaverhd;

import android.content.Context;

import java.util.Locale;

public class Utils {

	/** 有効な項目に応じて加算する時間を返す **/
	public static int calcAfterPlusTime(Context con, boolean bPlaneMode, boolean bWifi, boolean bGamen,
								boolean bBluetooth, boolean bData) {
		// A flag adds its amount only when its setting is currently on, except plane mode, which
		// adds on the flag alone. For example, with bWifi and bData true and both enabled, the
		// result is 43 + 123 = 166.
		int nSumTime = 0;
		//AirPlane
		if(bPlaneMode == true) {
			nSumTime += 42;
		}
		
		//Wifi
		if(bWifi == true) {
			if(DeviceSetting.getWifiEnabled(con) == true) {
				nSumTime += 43;
			}
		}

		//画面
		if(bGamen == true) {
			// Counts only timeouts longer than 45 000 ms, that is, over 45 seconds.
			if(DeviceSetting.getScreenTimeout(con) > 45 * 1000) {
				nSumTime += 31;
			}
		}

		//Blue
		if(bBluetooth == true) {
			if(DeviceSetting.getBluetoothEnabled(con) == true) {
				nSumTime += 43;
			}
		}
	
		//Data
		if(bData == true) {
			if(DeviceSetting.getMobileDataEnabledMethod(con) == true) {
				nSumTime += 123;
			}
		}

		return nSumTime;
	}

	public static boolean isJapan()
	{
		// Locale.toString joins language and country, such as "ja_JP"; any other form, such as one
		// with a variant, returns false.
		String lang = Locale.getDefault().toString();
		if(lang.equals("ja") == true || lang.equals("ja_JP") == true) {
			return true;
		} else {
			return false;
		}
	}	

	/** モードに対応する順番を返す。該当しないモードでは nOrder をそのまま返す **/
	public static int getModeOrder( int nOrder, int nTableMode)
	{
		// Mode 4 and any other value return nOrder unchanged.
		if(0 == nTableMode) {
			nOrder = 4000;
		}
		else if(1 == nTableMode) {
			nOrder = 3000;
		}
		else if(2 == nTableMode) {
			nOrder = 2000;
		}
		else if(3 == nTableMode) {
			nOrder = 1000;
		}
		else if(5 == nTableMode) {
			// Mode 5 gets the largest value, 5000, ahead of mode 0 at 4000.
			nOrder = 5000;
		}
		
		return nOrder;
	}

	/** 明るさのタイプを取得 **/
	public static int getBrightnessType(boolean in_bAuto, int in_nPersent)
	{
		//Auto
		if(in_bAuto == true) {
			// Auto returns 5 whatever the percent; otherwise 0–10 → 0, 11–30 → 1, 31–60 → 2, 61–90
			// → 3, and anything else, including values over 90 or below 0, → 4.
			return 5;
		}
		//10%
		else if(0 <= in_nPersent && in_nPersent <= 10) {
			return 0;
		}
		//20%
		else if(11 <= in_nPersent && in_nPersent <= 30) {
			return 1;
		}
		//50%
		else if(31 <= in_nPersent && in_nPersent <= 60) {
			return 2;
		}
		//80%
		else if(61 <= in_nPersent && in_nPersent <= 90) {
			return 3;
		}
		//100
		else {
			return 4;
		}
	}
}
