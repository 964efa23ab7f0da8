/*
 * Turns Wi-Fi sync on, builds the start page and connects a socket to port 23123, retrying until
 * the port accepts. It waits for the app to start an activity, builds PairActivity from that
 * intent and checks that its message ends with the pairing code. It then sends the code back and
 * follows ClientThread.port to 23123, and back to STATE_NONE once the socket closes.
 */
package org.soltetec.torque.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.soltetec.torque.landing.FrontPage;

import unnamed.ClientThread;
import unnamed.ConnectedAdapter;

/**
 * Wi-Fi sync: with sync on, the app listens on port 23123; a desktop application connecting is
 * shown the number to enter, and sending it back pairs it.
 */
@RunWith(RobolectricTestRunner.class)
public class PairActivityTest {

    @Test
    public void aConnectingDesktopIsShownTheNumberToPairWith() throws Exception {
        ConnectedAdapter.settings().edit().putBoolean("syncPref", true).commit();
        Robolectric.buildActivity(FrontPage.class).setup();
        // A one-element array lets the lambda below hand the connected socket back to the test.
        Socket[] desktop = new Socket[1];
        assertTrue(ConnectedAdapter.waitFor(() -> {
            try {
                // Until the app's listener is up the connection is refused, so each IOException
                // returns false and waitFor tries again.
                desktop[0] = new Socket("127.0.0.1", 23123);
                return true;
            } catch (IOException e) {
                return false;
            }
        }, 5000));
        // The pairing screen is started on the application, not on the page, so the application's
        // shadow is polled.
        assertTrue(ConnectedAdapter.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PairActivity pair = Robolectric.buildActivity(PairActivity.class, shown).setup().get();
        assertTrue(pair.pairView.loadingView.message.endsWith(FrontPage.getPairingCode()));

        OutputStream out = desktop[0].getOutputStream();
        // The code is sent as one line ending in a newline.
        out.write((FrontPage.getPairingCode() + "\n").getBytes());
        out.flush();
        // port taking the value 23123 is what this test counts as paired.
        assertTrue(ConnectedAdapter.waitFor(() -> ClientThread.port == 23123, 5000));
        desktop[0].close();
        // Closing the desktop's socket must bring port back to STATE_NONE within 5 s.
        assertTrue(ConnectedAdapter.waitFor(() -> ClientThread.port == ClientThread.STATE_NONE, 5000));
    }
}
