/*
 * Sends bytes out over the transport that kind selects, casting connection to match. The two port
 * kinds check that a port exists and the connected flag is set before writing, and raise
 * IOException otherwise. The other kind hands the bytes to a KiwiConnection's bleManager as a
 * string for its address, and checks the connecting flag only after sending.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.soltetec.torque.comms.bluetooth.blecentral.CentralBLESerialPort;
import org.soltetec.torque.comms.bluetooth.bleserial.BLESerialPort;

public final class ConnectionOutputStream extends OutputStream {

    public final int kind;
    public final Connection connection;

    /**
     * kind must match the concrete connection type, because each branch casts connection, and a
     * mismatch fails with ClassCastException on the first write.
     */
    public ConnectionOutputStream(Connection connection, int kind) {
        this.kind = kind;
        this.connection = connection;
    }

    @Override
    public final void write(int value) throws IOException {
        switch (kind) {
            case 0:
            {
                BLESerialPort port = ((BleConnection) connection).port;
                if ((port == null) || (!((BleConnection) connection).connected)) {
                    throw new IOException("Error writing to stream");
                }

                // Only the low 8 bits of value are sent, so 0x141 goes out as 0x41.
                port.writeBytes(new byte[] { (byte) value });
                break;
            }
            case 1:
            {
                CentralBLESerialPort port = ((BluetoothStreams) connection).port;
                if ((port == null) || (!((BluetoothStreams) connection).connected)) {
                    throw new IOException("Error writing to stream");
                }

                port.writeBytes(new byte[] { (byte) value });
                break;
            }
            // ISO-8859-1 maps each byte to the char with the same code, so byte 0xE9 becomes
            // U+00E9 and the string has one char per byte. Because connecting is checked after
            // sendData, the data is handed over before any IOException.
            default:
            {
                ((KiwiConnection) connection).bleManager.sendData(((KiwiConnection) connection).address, new String(new byte[] { (byte) value }, StandardCharsets.ISO_8859_1));
                if (((KiwiConnection) connection).connecting) {
                    throw new IOException("Error writing to stream");
                }

                break;
            }
        }
    }

    /**
     * write(byte[], int, int) is not overridden, so OutputStream's default sends such ranges one
     * byte at a time through write(int).
     */
    @Override
    public final void write(byte[] b) throws IOException {
        switch (kind) {
            case 0:
            {
                BLESerialPort port = ((BleConnection) connection).port;
                if ((port == null) || (!((BleConnection) connection).connected)) {
                    throw new IOException("Error writing to stream");
                }

                port.writeBytes(b);
                break;
            }
            case 1:
            {
                CentralBLESerialPort port = ((BluetoothStreams) connection).port;
                if ((port == null) || (!((BluetoothStreams) connection).connected)) {
                    throw new IOException("Error writing to stream");
                }

                port.writeBytes(b);
                break;
            }
            default:
            {
                ((KiwiConnection) connection).bleManager.sendData(((KiwiConnection) connection).address, new String(b, StandardCharsets.ISO_8859_1));
                if (((KiwiConnection) connection).connecting) {
                    throw new IOException("Error writing to stream");
                }

                break;
            }
        }
    }
}
