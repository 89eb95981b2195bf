/*
 * Shows the hours and minutes gained as two counting-up numbers, parsed from string extras when
 * the screen is created.
 */
package com.zalrofen.ultimatebatterysaverhd;

import android.app.Activity;
import android.os.Bundle;

/**
 * Result of the optimization: counts up to the time gained, given as the extras "h" and "m".
 */
public class ShengDianActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras must be present as decimal strings, because Integer.parseInt throws on null
        // or on other text.
        setContentView(R.layout.sheng_dian);
        ((AnimNumTextView) findViewById(R.id.tv_h)).startAnimation(
                Integer.parseInt(getIntent().getStringExtra("h")));
        ((AnimNumTextView) findViewById(R.id.tv_m)).startAnimation(
                Integer.parseInt(getIntent().getStringExtra("m")));
    }
}
