package org.soltetec.torque.comms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Timer;

import unnamed.ScheduledActionTask;

public class ServiceBooter extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only bother if this is a system wide boot event
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // Check if we are to start on boot
            SharedPreferences preferences = context.getSharedPreferences("org.soltetec.torque.Torque", Context.MODE_PRIVATE);
            if (preferences.getBoolean("startOnBootPref", false)) {
                // Yes, lets start on boot, after a short delay.
                Timer argTimer = new Timer();
                // The task gets its own timer plus action code 8 and runs once, 5000 ms later, on
                // the timer's background thread rather than inside onReceive.
                argTimer.schedule(new ScheduledActionTask(context, argTimer, 8), 5000L);
            }
        }
    }
}
