package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.soltetec.torque.landing.FrontPage;

/**
 * The charger as the car's ignition: with the airplane mode setting on, power off switches
 * airplane mode on once the car stayed off 7 seconds, and power on switches it off again.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionReceiverTest {

    static int airplaneMode() {
        return Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), "airplane_mode_on", -1);
    }

    @Test
    public void powerOffAndOnSwitchAirplaneMode() throws Exception {
        ConnectedAdapter.settings().edit().putBoolean("airplaneMode", true).commit();
        Robolectric.buildActivity(FrontPage.class).setup();
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertTrue(ConnectedAdapter.waitFor(() -> airplaneMode() == 1, 10000));
        assertFalse(AppState.connected);

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(ConnectedAdapter.waitFor(() -> airplaneMode() == 0, 2000));
        assertTrue(AppState.connected);
    }
}
