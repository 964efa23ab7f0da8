/*
 * Implements BluetoothAdapterApi using the platform default adapter for state, discovery, pairing
 * and enable or disable, and TelnetiaOSBLEManager for connections. connect and
 * getOrCreateConnection each set up a manager plus a KiwiConnection whose callback is registered
 * with that manager. connect also tears down any previous manager, scans until the device name
 * shows up in KiwiConnection.pendingAddresses, then connects and polls until connected. Most
 * adapter failures are logged and answered with false or null.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.telnetia.telnetia_ble_command.TelnetiaOSBLEManager;

import java.io.IOException;
import java.util.Set;

import org.soltetec.torque.TorqueSettings;
import org.soltetec.torque.landing.FrontPage;

/**
 * Bluetooth adapter access plus BLE connections to Kiwi adapters through TelnetiaOSBLEManager.
 */
public final class KiwiBluetoothManager implements BluetoothAdapterApi {
	/**
	 * Replaced on every connect and reused by getOrCreateConnection when already set.
	 */
	public TelnetiaOSBLEManager bleManager;

	/**
	 * Time of the last error message shown by isEnabled, used to throttle those messages.
	 */
	public long lastErrorTime = 0;

	public KiwiConnection callback;

	@Override
	public final boolean isEnabled() {
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter == null) {
				return false;
			}
			return adapter.isEnabled();
		} catch (Throwable e) {
			// Shows at most one message per 8000 ms. With lastErrorTime at 0, the first failure
			// shows a message; a second failure 3 s later shows nothing.
			if (lastErrorTime < System.currentTimeMillis() - 8000) {
				FrontPage.showMessage(1, 3, null, "Bluetooth error: " + e.getMessage());
				lastErrorTime = System.currentTimeMillis();
			}
		}
		return false;
	}

	@Override
	public final void stopDiscovery() {
		try {
			// Discovery is left running while the settings screen is the current activity.
			if (AndroidUtils.currentActivity instanceof TorqueSettings) {
				return;
			}

			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

			if (adapter.isDiscovering()) {
				adapter.cancelDiscovery();
			}
		} catch (Throwable e) {
			ErrorReporter.logThrowable(e);
		}
	}

	@Override
	public final void enableAdapter() {
		try {
			// Blocks the calling thread, calling enable() once per second until isEnabled returns
			// true or the thread is interrupted.
			while (isEnabled() == false) {
				// Wait a second between checks before asking the adapter to start
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
				BluetoothAdapter.getDefaultAdapter().enable();
			}
		} catch (Throwable e) {
			ErrorReporter.logThrowable(e);
		}
	}

	@Override
	public final void openBluetoothSettings(TorqueSettings activity) {
		// Opens the system Bluetooth settings screen through its intent action string.
		activity.startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
	}

	/**
	 * Synchronized on this manager so that concurrent connects cannot interleave teardown of one
	 * manager with setup of the next.
	 */
	@Override
	public final synchronized Connection connect(String address, String name) throws IOException {
		// Disconnect and close are each tried separately with failures ignored, so one failing
		// does not skip the other.
		if (this.bleManager != null) {
			try {
				this.bleManager.disconnect(name, false);
			} catch (Throwable ignored) {
			}

			try {
				this.bleManager.close();
			} catch (Throwable ignored) {
			}
		}

		this.bleManager = new TelnetiaOSBLEManager();
		this.callback = new KiwiConnection(this.bleManager);
		this.bleManager.initialize(AndroidUtils.appContext, this.callback.callback);
		this.bleManager.startScan();

		// Wait for the address to be reported before connecting
		KiwiConnection.pendingAddresses.remove(name);
		// Polls up to 25 times with 200 ms sleeps, about 5 s, for the scan to report the name. The
		// remove just before ensures a name left over from an earlier scan does not end the wait
		// at once.
		int i = 25;
		while (i-- > 0) {
			if (KiwiConnection.pendingAddresses.contains(name)) {
				break;
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException ignored) {
			}
		}
		// Adds the name whether or not the scan reported it, so the connect attempt goes ahead
		// even after the wait times out. A name already present is not added twice.
		KiwiConnection.addPendingAddress(name);
		this.bleManager.stopScan();
		// A false return fails immediately, before the connection wait.
		if (this.bleManager.connect(name) == false) {
			throw new IOException("Not in range or kiwi adapter(not found)");
		}
		// Waits up to 10 × 500 ms = 5 s, stopping early on isDeviceConnected(name) or callback failure. Both
		// conditions are checked again afterwards, and either failing throws IOException.
		i = 10;
		while (i-- > 0) {
			if (this.bleManager.isDeviceConnected(name)) {
				break;
			}
			if (this.callback.failed) {
				break;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException ignored) {
			}
		}
		if (this.bleManager.isDeviceConnected(name) == false || this.callback.failed) {
			throw new IOException("Unable to connect to kiwi adapter");
		}
		// The returned connection also stays in callback, so the next connect disconnects and
		// replaces it.
		return this.callback;
	}

	@Override
	public final BluetoothDeviceInfo[] getPairedDevices() {
		BluetoothDeviceInfo[] infos;

		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

			if (adapter != null) {
				Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
				// The array length equals the bonded set size, and each entry takes the device's
				// name and address in iteration order.
				infos = new BluetoothDeviceInfo[bondedDevices.size()];
				int i = 0;
				for (BluetoothDevice device : bondedDevices) {
					infos[i] = new BluetoothDeviceInfo(device.getName(), 0, device.getAddress());
					device.getName();
					device.getAddress();
					i++;
				}
				return infos;
			}
		} catch (Throwable e) {
			ErrorReporter.logThrowable(e);
		}
		// null means no adapter or an error, which differs from an empty array for no paired
		// devices.
		return null;
	}

	@Override
	public final String getAddress() {
		try {
			return BluetoothAdapter.getDefaultAdapter().getAddress();
		} catch (Throwable e) {
			ErrorReporter.logThrowable(e);
		}
		return null;
	}

	@Override
	public final void disableAdapter() {
		try {
			BluetoothAdapter.getDefaultAdapter().disable();
		} catch (Throwable e) {
			ErrorReporter.logThrowable(e);
		}
	}

	/**
	 * Unlike connect, this does no teardown, name wait or connect call. The returned connection is
	 * not attached to any device by this method.
	 */
	public final KiwiConnection getOrCreateConnection() {
		// The manager and connection are created once and reused. startScan() still runs on every call.
		if (this.bleManager == null) {
			this.bleManager = new TelnetiaOSBLEManager();
			this.callback = new KiwiConnection(this.bleManager);
			this.bleManager.initialize(AndroidUtils.appContext, this.callback.callback);

		}
		this.bleManager.startScan();
		return this.callback;
	}
}
