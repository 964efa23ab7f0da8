package unnamed;

/** A BLE device found by a scan: its address and name. */
public final class BleDeviceInfo {
    public final String address;
    public final String name;

    public BleDeviceInfo(String address, String name) {
        this.address = address;
        this.name = name;
    }
}
