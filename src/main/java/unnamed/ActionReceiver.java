/*
 * Reacts to a broadcast according to the mode fixed at construction. Mode 0 marks the app
 * connected, first switching airplane mode off if the "airplaneMode" preference is set. Mode 1
 * marks it disconnected and starts a thread that runs a follow-up after a delay. Any other mode
 * hands the broadcast to FrontPage.handleBroadcast.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.soltetec.torque.landing.FrontPage;

public final class ActionReceiver extends BroadcastReceiver {
    public final int action;

    public ActionReceiver(int action)
    {
        super();
        this.action = action;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (action) {
        case 0:
            try {
                // A failure while switching airplane mode is logged, and the connected flags below
                // are still set.
                if (FrontPage.getBooleanPref("airplaneMode", false)) {
                    FrontPage.setAirplaneMode(context, false);
                }
            } catch (Throwable th) {
                ErrorReporter.logThrowable(th);
            }
            AppState.connected = true;
            FrontPage.connectedSeen = true;
            break;

        case 1:
            AppState.connected = false;
            // The raised count becomes the token. DelayedAction mode 0 acts only if the app is
            // still disconnected and this count is unchanged after its sleep, so a reconnect or a
            // later disconnect cancels it.
            int token = ++AppState.disconnectCount;

            // Runs the action after a delay unless the state changed meanwhile
            DelayedAction delayed = new DelayedAction(token, new TaskRunnable2(8, context), 0);
            // A separate thread is used because DelayedAction mode 0 sleeps for 7 seconds, which
            // would otherwise hold up onReceive.
            new Thread(delayed).start();
            break;

        default:
            FrontPage.handleBroadcast(null);
            break;
        }
        return;
    }

}
