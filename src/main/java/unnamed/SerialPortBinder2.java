package unnamed;

import android.os.Binder;

import org.soltetec.torque.comms.bluetooth.blecentral.CentralBLESerialPort;

// Binder handing the bound CentralBLESerialPort service to its clients
public final class SerialPortBinder2 extends Binder {
    /**
     * Final, so a binder always hands out the service it was built with.
     */
    public final CentralBLESerialPort port;

    public SerialPortBinder2(CentralBLESerialPort port) {
        this.port = port;
    }
}
