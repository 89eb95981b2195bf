/*
 * Robolectric tests for Utils, checking the time that calcAfterPlusTime adds for the chosen items
 * under the given radio and screen-timeout state, the order that getModeOrder gives each mode, and
 * which default locales isJapan accepts.
 */
package com.zalrofen.ultimatebatterysaverhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = Device.context();

    @Test
    public void plusTimeCountsTheChosenItemsThatAreOn() {
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(true);
        BluetoothAdapter.getDefaultAdapter().disable();
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60 * 1000);
        // Five flags give only four addends, so in this state one chosen item adds nothing, while
        // all flags false always gives zero.
        assertEquals(42 + 43 + 31 + 123, Utils.calcAfterPlusTime(context, true, true, true, true, true));
        assertEquals(0, Utils.calcAfterPlusTime(context, false, false, false, false, false));

        BluetoothAdapter.getDefaultAdapter().enable();
        assertEquals(43, Utils.calcAfterPlusTime(context, false, false, false, true, false));
        // Lowering the timeout from 60 to 45 seconds makes the third item alone give 0, so its
        // share depends on the screen-off timeout.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 45 * 1000);
        assertEquals(0, Utils.calcAfterPlusTime(context, false, false, true, false, false));
    }

    @Test
    public void modeOrderMapsKnownModesAndKeepsTheGivenOrderOtherwise() {
        // The index is the mode: modes 0 to 3 and 5 get fixed orders, while 4 and 6 fall back to
        // the given order, 7.
        int[] orders = {4000, 3000, 2000, 1000, 7, 5000, 7};
        for (int mode = 0; mode < orders.length; mode++) {
            assertEquals(orders[mode], Utils.getModeOrder(7, mode));
        }
    }

    @Test
    public void japanMeansExactlyJaOrJaJp() {
        Locale.setDefault(Locale.JAPAN);
        assertTrue(Utils.isJapan());
        Locale.setDefault(new Locale("ja"));
        assertTrue(Utils.isJapan());
        // The JP variant makes this false, so a match needs the whole locale and not only language
        // and country. Java also maps ja_JP_JP to the Japanese-calendar extension.
        Locale.setDefault(new Locale("ja", "JP", "JP"));
        assertFalse(Utils.isJapan());
        Locale.setDefault(Locale.US);
        assertFalse(Utils.isJapan());
    }
}
