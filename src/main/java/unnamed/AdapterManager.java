package unnamed;

import java.util.HashMap;

/**
 * The Bluetooth stacks, one of each, by name: "obd" and "gps" the classic serial one the adapter
 * and an external GPS use, "ble" BLE serial, "cnt" BLE central, "kiwi" Kiwi adapters. errorCount
 * counts the read errors seen on the adapter link.
 */
public final class AdapterManager {

    public static int errorCount;
    public static final HashMap<String, BluetoothAdapterApi> adapters = new HashMap<String, BluetoothAdapterApi>();

    private AdapterManager() {
    }

    public static synchronized BluetoothAdapterApi getAdapter(String name) {
        BluetoothAdapterApi adapter = adapters.get(name);
        if (adapter == null) {
            if (name.equals("ble")) {
                adapter = new BluetoothSerialTransport();
            } else if (name.equals("cnt")) {
                adapter = new BluetoothConnector();
            } else if (name.equals("kiwi")) {
                adapter = new KiwiBluetoothManager();
            } else {
                adapter = name.equals("gps") ? new ClassicBluetoothConnector() : getAdapter("gps");
            }
            adapters.put(name, adapter);
        }
        return adapter;
    }
}
