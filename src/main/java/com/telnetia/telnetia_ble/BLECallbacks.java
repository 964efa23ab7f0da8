package com.telnetia.telnetia_ble;

/**
 * Callback interface used for asynchronous BLE events.
 */
public interface BLECallbacks {
    /**
     * Result type used by the onConnectResult event callback.
     */
    public enum Result {
        /**
         * These three values are the only outcomes onConnectResult can report.
         */
        SUCCESS,
        CONNECT_FAILURE,
        SERVICE_DISC_ERROR,
    }
    /**
     * Error type that can be encountered in various callbacks.
     */
    public enum Error {
        /**
         * Switch on these values by name. Inserting a constant shifts the ordinals of every later
         * value, so stored ordinals would decode wrongly.
         */
        CONNECT_WITHOUT_REQUEST,
        DISCONNECT_WITHOUT_REQUEST,
        INVALID_MODE,
        NO_TX_CHARACTERISTIC,
        NO_RX_CHARACTERISTIC,
        NO_MODE_CHARACTERISTIC,
        NO_CONNECTION_FOUND,
        NULL_GATT_ON_CALLBACK,
        NULL_CHAR_ON_CALLBACK,
        DATA_READ_FAILED,
        DATA_WRITE_FAILED,
        MODE_READ_FAILED,
        MODE_WRITE_FAILED,
        CHAR_WRITE_FAILED,
        CHAR_READ_FAILED,
        SET_NOTIFY_FAILED,
        SET_TX_NOTIFY_FAILED,
        SET_OTA_CONTROL_NOTIFY_FAILED,
        SERVICE_DISCOVERY_FAILED,
        VERSION_READ_FAILED,
        CONNECT_FAILED,
        INSUFFICIENT_ENCRYPTION,
        SCAN_FAILED,
    }

    /**
     * Notifies the application that the scan has finished.
     */
    void onScanFinished();

    /**
     * Notifies the application that a device has been found
     * with the supplied name.
     * @param deviceName name of the found device
     */
    void onDeviceFound(String deviceName);

    /**
     * This variant carries the device name, while onConnected carries none. Implementers must
     * provide both.
     */
    void onDeviceConnected(String deviceName);

    /**
     * Reports the result of a connect operation.
     * @param deviceName name of the device
     * @param result result type of the operation
     */
    void onConnectResult(String deviceName, Result result);

    /**
     * Notifies the application that the handler is ready
     * to send and receive data.
     */
    void onReady();

    /**
     * Notifies the application of a disconnection.
     */
    void onDisconnected();

    /**
     * Notifies the application that the handler has stopped.
     */
    void onStopped();

    /**
     * Notifies the application that the request timeout was exceeded.
     */
    void onTimeout();

    /**
     * Notifies the application about an error encountered during an I/O operation.
     * @param deviceName name of the device
     * @param error error type
     * @param message error message
     */
    void onError(String deviceName, Error error, String message);

    /**
     * Notifies the application a message has been received.
     * @param deviceName name of the device
     * @param message message string
     */
    void onDataReceived(String deviceName, String message);

    /**
     * Notifies the application of the BLE device version
     * @param version version string reported by the device.
     */
    void onVersionRead(String version);

    /**
     * This callback is triggered when a binary message has been received
     * @param buffer raw byte buffer
     */
    void onBinaryDataReceived(byte[] buffer);

    /**
     * Notifies the application that the device is connected.
     */
    void onConnected();
}
