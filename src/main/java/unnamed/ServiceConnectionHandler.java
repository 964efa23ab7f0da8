/*
 * Receives the bind callbacks for the serial-port services and moves the bound port into or out of
 * its owner: BluetoothSerialTransport for kind 0, BluetoothConnector otherwise. On connection it
 * sets the port's context, registers the owner's link or streams in the port's sessions and stores
 * the port in the owner. If the owner was waiting to connect, it also starts a background task. On
 * disconnection it reverses this: it removes the session, disconnects and closes the GATT, and
 * clears the owner's port and bind time.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.soltetec.torque.comms.bluetooth.blecentral.CentralBLESerialPort;
import org.soltetec.torque.comms.bluetooth.bleserial.BLESerialPort;

/**
 * kind 0 expects a BluetoothSerialTransport owner and a SerialPortBinder. Any other kind expects a
 * BluetoothConnector and a CentralSerialPortBinder. A mismatch throws ClassCastException.
 */
public final class ServiceConnectionHandler implements ServiceConnection {
    public final int kind;
    public final BluetoothAdapterApi owner;

    public ServiceConnectionHandler(BluetoothAdapterApi owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        switch (kind) {
            case 0:
                // The binder carries the service's port, which gets the application context before
                // use.
                BLESerialPort newPort = ((SerialPortBinder) iBinder).port;
                newPort.context = AndroidUtils.appContext;
                BluetoothSerialTransport owner1 = (BluetoothSerialTransport) owner;
                // Registers the owner's link as a session key with a null value, only when a link
                // exists and is not already registered.
                if (!newPort.sessions.containsKey(owner1.link) && owner1.link != null) {
                    newPort.sessions.put(owner1.link, null);
                }
                owner1.port = newPort;
                // A connect requested before the service was bound starts now through a
                // BackgroundTask of kind 2, and the flag is cleared so this happens once per bind.
                if (owner1.connecting) {
                    DialogUtils.runInBackground(new BackgroundTask(2, newPort));
                    owner1.connecting = false;
                }
                break;
            default:
                // Same steps for the central port, registering the owner's streams and using a
                // BackgroundTask of kind 4.
                CentralBLESerialPort newPort2 = ((CentralSerialPortBinder) iBinder).port;
                newPort2.context = AndroidUtils.appContext;
                BluetoothConnector owner2 = (BluetoothConnector) owner;
                if (!newPort2.sessions.containsKey(owner2.streams) && owner2.streams != null) {
                    newPort2.sessions.put(owner2.streams, null);
                }
                owner2.serialPort = newPort2;
                if (owner2.connecting) {
                    DialogUtils.runInBackground(new BackgroundTask(4, newPort2));
                    owner2.connecting = false;
                }
                break;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        switch (kind) {
            case 0:
                BluetoothSerialTransport owner1 = (BluetoothSerialTransport) owner;
                BLESerialPort oldPort = owner1.port;
                // Unregisters the link before tearing down the GATT.
                if (owner1.link != null) {
                    oldPort.sessions.remove(owner1.link);
                }
                try {
                    BluetoothGatt oldGatt = oldPort.gatt;
                    if (oldGatt != null) {
                        try {
                            if (oldGatt != null) {
                                oldGatt.disconnect();
                            }

                            oldPort.writeCharacteristic = null;
                        } catch (Throwable t) {
                            ErrorReporter.logThrowable(t);
                        }

                        // close runs after the inner try, so the GATT is closed even when
                        // disconnect threw.
                        oldPort.gatt.close();
                    }
                } catch (Throwable t2) {
                    ErrorReporter.logThrowable(t2);
                }
                // Clearing port lets connect see the loss. A zero lastBindTime lets
                // bindSerialService bind again at once instead of waiting out its five-second gap.
                owner1.port = null;
                owner1.lastBindTime = 0;
                break;
            default:
                BluetoothConnector owner2 = (BluetoothConnector) owner;
                CentralBLESerialPort oldPort2 = owner2.serialPort;
                if (oldPort2.sessions.containsKey(owner2.streams) && owner2.streams != null) {
                    oldPort2.sessions.remove(owner2.streams);
                }

                try {
                    BluetoothGatt gatt = oldPort2.gatt;
                    if (gatt != null) {
                        try {
                            gatt.disconnect();
                            // The field is cleared, but the local gatt reference still lets close
                            // run below.
                            oldPort2.gatt = null;
                            oldPort2.writeCharacteristic = null;
                        } catch (Throwable t3) {
                            ErrorReporter.logThrowable(t3);
                        }

                        gatt.close();
                        oldPort2.gatt = null;
                    }
                } catch (Throwable t4) {
                    ErrorReporter.logThrowable(t4);
                }

                // Clears the owner's port and bind time, as for kind 0.
                owner2.serialPort = null;
                owner2.lastBindTime = 0;
                break;
        }
    }
}
