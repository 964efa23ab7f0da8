package com.telnetia.telnetia_ble;

import android.content.Context;

/**
 * Public interface for BLE data communication between Android and BLE devices.
 * The handler is initialized once with initialize() and is then used to scan for devices,
 * connect to them, write data to them and disconnect from them.
 */
public interface BLEHandlerAPI {

    /**
     * Initializes the library for data operations. Call before any operations with the device.
     *
     * @param context  Current context
     * @param callback callbacks that receive the BLE events
     * @return true on success, false on failure
     */
    boolean initialize(Context context, BLECallbacks callback);

    /**
     * Starts Bluetooth discovery. Searches for nearby Bluetooth devices.
     *
     * @return true on success, false on failure
     */
    boolean startScan2();

    /**
     * Cancels ongoing Bluetooth discovery.
     *
     * @return true on success or false on failure
     */
    boolean stopScan2();

    /**
     * Returns state of Bluetooth interface.
     *
     * @return true when Bluetooth is enabled, false when not enabled
     */
    boolean isBluetoothEnabled();

    /**
     * Connects to a device that has been found by the last scan.
     *
     * @param deviceName name of the device from the scan
     * @return true on success, false on failure
     */
    boolean connect(String deviceName);

    /**
     * Checks whether the device with the supplied name is currently in connected state.
     *
     * @param deviceName name of the device that was passed to the connect() call
     * @return true if the device is in connected state, false otherwise
     */
    boolean isDeviceConnected(String deviceName);

    /**
     * Indicates to the handler that it should stop using a device with the supplied name.
     *
     * @param deviceName name of the device that was passed to the connect() call that initiated connection
     * @param notify whether TX notifications are disabled before disconnecting
     * @return true if the disconnect request was posted, false otherwise
     */
    boolean disconnect(String deviceName, boolean notify);

    /**
     * Sends data to the connected device.
     *
     * @param deviceName name of the device that was passed to the connect() call
     * @param data      String object containing data to sends
     * @return true if sending the request was successful
     */
    boolean writeData(String deviceName, String data);

    /**
     * Stops scanning, closes the device connections and frees used resources.
     */
    void close();
}
