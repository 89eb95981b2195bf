/*
 * Shows custom-layout toasts and keeps them at least 1.5 seconds apart. The static fields hold the
 * latest toast, the text last shown and the time it was shown. show(Activity, ...) builds and
 * stores a toast, then the no-argument show either displays it now or has a Timer check it later.
 */
package com.zalrofen.ultimatebatterysaverhd;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class BToast {

    private static Toast stToast = null;
    private static String stPreText = "";
    private static long stlPreTime = 0;

    /**
     * Needs a toast already stored by the three-argument show.
     */
    public static void show() {
        View csView = stToast.getView();

        // Within 1500 ms of the last show the toast is deferred. For example, with A shown at 0 ms
        // and B at 500 ms, B appears near 2000 ms, while a repeat of A is dropped because its text
        // matches stPreText.
        if (System.currentTimeMillis() - stlPreTime > 1500) {
            stlPreTime = System.currentTimeMillis();
            TextView csTextView = csView.findViewById(R.id.tvToast);
            stPreText = csTextView.getText().toString();
            stToast.show();

        } else {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    stlPreTime = System.currentTimeMillis();
                    // The toast is read again when the timer fires, so the most recently stored
                    // one is checked.
                    TextView csTextView = stToast.getView().findViewById(R.id.tvToast);
                    String text = csTextView.getText().toString();
                    if (!stPreText.equals(text)) {
                        stPreText = text;
                        stToast.show();
                    }
                    // Cancelling ends this one-shot Timer's thread.
                    timer.cancel();
                }
            }, 1500);
        }
    }

    public static void show(Activity csActivity, String text, int nDuration) {
        LayoutInflater inflater = csActivity.getLayoutInflater();
        // The layout is inflated without a parent, since the Toast itself hosts the view.
        View csView = inflater.inflate(R.layout.view_toast, null);

        TextView csTextView = csView.findViewById(R.id.tvToast);
        csTextView.setText(text);

        Toast csToast = new Toast(csActivity);
        csToast.setView(csView);

        csToast.setDuration(nDuration);
        stToast = csToast;

        show();
    }
}
