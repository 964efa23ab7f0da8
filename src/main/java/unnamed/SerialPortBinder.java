/*
 * Wraps a BLESerialPort in a Binder, so holders of the binder reach the port directly.
 */
package unnamed;

import android.os.Binder;

import org.soltetec.torque.comms.bluetooth.bleserial.BLESerialPort;

public final class SerialPortBinder extends Binder {
    public final BLESerialPort port;

    public SerialPortBinder(BLESerialPort port) {
        super();
        this.port = port;
    }
}
