package org.soltetec.torque.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.soltetec.torque.widgets.Readout;

import unnamed.AppState;
import unnamed.DisplayEntry;
import unnamed.FloatingDisplayManager;

/**
 * A display added to the floating dashboard opens its own window and shows the live value of its
 * sensor (vehicle speed, 0x0D).
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingDisplayTest {

    @Test
    public void anAddedDisplayShowsItsSensorsValue() throws Exception {
        AppState.initialize(RuntimeEnvironment.getApplication(), null);
        FloatingDisplay service = Robolectric.buildService(FloatingDisplay.class).create().get();
        Readout speed = new Readout();
        speed.setPidId(0x0D);
        new FloatingDisplayManager().addDisplay(service, speed, false);
        Intent started;
        int n = 0;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.onStartCommand(started, 0, ++n);
        }
        shadowOf(Looper.getMainLooper()).idle();
        DisplayEntry entry = (DisplayEntry) FloatingDisplayManager.snapshotEntries().get(0);

        AppState.setPidValue(0x0D, 42.0);
        for (int i = 0; i < 30 && entry.widget.value != 42.0; i++) {
            Thread.sleep(100);
        }
        assertEquals(42.0, entry.widget.value, 0);
        FloatingDisplayManager.closeAll();
    }
}
