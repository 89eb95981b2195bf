package com.zalrofen.ultimatebatterysaverhd;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Launcher: shows the battery screen above the toggle screen.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On a recreate the fragment manager restores both fragments itself, so adding them again
        // would stack a second copy in each frame.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.consumptionFrame, new ConsumptionFragment())
                    .add(R.id.toggleFrame, new ToggleSettingsFragment())
                    .commit();
        }
    }
}
