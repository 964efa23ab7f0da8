package unnamed;

/** A paired Bluetooth device: name, device class and address. */
public final class BluetoothDeviceInfo {
    public final String name;
    public final int deviceClass;
    public final String address;

    public BluetoothDeviceInfo(String name, int deviceClass, String address) {
        this.name = name;
        this.deviceClass = deviceClass;
        this.address = address;
    }
}
