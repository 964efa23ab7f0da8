/*
 * Shows the pairing code in a full-screen overlay that keeps the screen on. It also starts a timer
 * that runs a delayed task with this activity and the client port once a second. Each resume
 * resets the secondsLeft countdown to two minutes.
 */
package org.soltetec.torque.connectivity;

import android.app.Activity;
import android.os.Bundle;

import java.util.Timer;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

import unnamed.ClientThread;
import unnamed.DelayedActionTask;
import unnamed.LoadingOverlay;
import unnamed.ThemeHelper;

/** Shows the pairing code to enter into the desktop application. */
public class PairActivity extends Activity {

    public LoadingOverlay pairView;
    public int secondsLeft = 0;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that the views built afterwards use it.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        pairView = new LoadingOverlay(this);
        pairView.setKeepScreenOn(true);
        pairView.setMessageAndBitmap("Enter this number into the\ndesktop application: " + FrontPage.getPairingCode(), R.drawable.bigcomms);
        pairView.setVisibilityAsync(false);
        setContentView(pairView);
        int port = ClientThread.port;
        Timer timer = new Timer();
        // The task receives this activity, the current client port and a zero argument.
        DelayedActionTask task = new DelayedActionTask(this, port, 0);
        // wait a second before running, then run every second
        timer.schedule(task, 1000L, 1000L);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each resume restarts the countdown at 120 seconds.
        secondsLeft = 2 * 60;
    }

}
