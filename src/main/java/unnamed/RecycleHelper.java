/*
 * Static wrappers over Android calls: one starts the service in foreground mode, and three
 * overloads turn off view recycling for preferences.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import org.soltetec.torque.remote.TorqueService;

public abstract class RecycleHelper {

	public static void startForeground( TorqueService torqueService, Intent svc ) {
		torqueService.startForegroundService(svc);
	}

	public static void disableRecycling( ColoredSwitchPreference listPref ) {
		listPref.setRecycleEnabled(false);
	}

	/**
	 * The overload is chosen by the argument's declared type.
	 */
	public static void disableRecycling( Preference listPref ) {
		listPref.setRecycleEnabled(false);
	}

	public static void disableRecycling( BluetoothDevicePreference listPref ) {
		listPref.setRecycleEnabled(false);
	}
	
}
