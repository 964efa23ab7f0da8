/*
 * Wraps the scanned-device list that startScan2 clears and connect searches by name.
 */
package com.telnetia.telnetia_ble;

final class ScanBuffer {
    public final DeviceList devices;

    public ScanBuffer(DeviceList devices) {
        this.devices = devices;
    }
}
