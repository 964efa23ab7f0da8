package unnamed;

import android.os.Binder;

import org.soltetec.torque.comms.bluetooth.blecentral.CentralBLESerialPort;

// Binder handing the bound CentralBLESerialPort service to its clients
public final class CentralSerialPortBinder extends Binder {
    /**
     * Final, so a binder always hands out the service it was built with.
     */
    public final CentralBLESerialPort port;

    public CentralSerialPortBinder(CentralBLESerialPort port) {
        this.port = port;
    }
}
