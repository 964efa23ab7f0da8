// Stand-in for the Telnetia BLE command library's TelnetiaOSBLEManager
// (com.telnetia.telnetia_ble_command), which no registry here serves: the Kiwi adapter's BLE link,
// over the bundled com.telnetia.telnetia_ble handler.
package com.telnetia.telnetia_ble_command;

import android.content.Context;

import com.telnetia.telnetia_ble.BLECallbacks;
import com.telnetia.telnetia_ble.BLEHandlerAPI;
import com.telnetia.telnetia_ble.BLEHandlerSingleton;

/**
 * Scans for, connects to and talks with BLE adapters by name, through the shared BLE handler.
 */
public class TelnetiaOSBLEManager {
    public final BLEHandlerAPI handler = BLEHandlerSingleton.instance;

    public boolean initialize(Context context, BLECallbacks callbacks) {
        return handler.initialize(context, callbacks);
    }

    public boolean startScan() {
        return handler.startScan2();
    }

    public boolean stopScan() {
        return handler.stopScan2();
    }

    /** Connects to a device found by the scan. */
    public boolean connect(String name) {
        return handler.connect(name);
    }

    public boolean isDeviceConnected(String name) {
        return handler.isDeviceConnected(name);
    }

    public boolean sendData(String name, String data) {
        return handler.writeData(name, data);
    }

    public boolean disconnect(String name, boolean notify) {
        return handler.disconnect(name, notify);
    }

    public void close() {
        handler.close();
    }
}
