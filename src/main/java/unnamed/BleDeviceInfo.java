package unnamed;

public class BleDeviceInfo {
}
