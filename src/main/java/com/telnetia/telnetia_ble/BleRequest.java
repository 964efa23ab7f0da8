package com.telnetia.telnetia_ble;

import java.util.UUID;

/**
 * Represents an I/O request
 * that can be executed on a Bluetooth GATT connection.
 * The BLE Handler operations are processed asynchronously and
 * Requests are the unit of I/O in BLE.
 */
final class BleRequest {
    /**
     * The device and command are fixed at construction. The data field is mutable and only the
     * String constructor sets it.
     */
    public final DeviceConnection device;

    public final CommandType command;
    public String data;

    static {
        // The parsed UUIDs are not kept
        UUID.fromString("175f8f23-a570-49bd-9627-815a6a27de2a");
        UUID.fromString("cacc07ff-ffff-4c48-8fae-a9ef71b75e26");
        UUID.fromString("1cce1ea8-bd34-4813-a00a-c76e028fadcb");
        UUID.fromString("20b9794f-da1a-4d14-8014-a0fb9cefb2f7");
        UUID.fromString("b2e7d564-c077-404e-9d29-b547f4512dce");
        UUID.fromString("db96492d-cf53-4a43-b896-14cbbf3bf4f3");
    }

    /**
     * Always builds a CONNECT request, leaving data null.
     */
    public BleRequest(DeviceConnection conn) {
        this.command = CommandType.CONNECT;
        this.device = conn;
    }

    public BleRequest(DeviceConnection conn, CommandType command) {
        this.device = conn;
        this.command = command;
    }

    /**
     * Always builds a WRITE_DATA_STR request. Data is null if the caller passes null.
     */
    public BleRequest(DeviceConnection conn, String data) {
        this.command = CommandType.WRITE_DATA_STR;
        this.device = conn;
        this.data = data;
    }

}
