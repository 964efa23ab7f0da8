package unnamed;

public class BluetoothDeviceInfo {
}
