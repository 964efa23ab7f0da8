// Stand-in for usb-serial-for-android's UsbSerialPort (com.hoho.android.usbserial.driver), which
// no registry here serves: the serial port of a USB device, over its bulk endpoints.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeoutException;

/**
 * One serial port of a USB device: open claims the device's interfaces and finds its bulk
 * endpoints; the line settings go to the device as a CDC SET_LINE_CODING request; a read waits on
 * the bulk-in endpoint through a UsbRequest, a write goes to the bulk-out endpoint.
 */
public class UsbSerialPort {
    public static final int STOPBITS_1 = 1;
    public static final int PARITY_NONE = 0;

    public final UsbDevice device;
    public UsbDeviceConnection connection;
    public UsbEndpoint readEndpoint;
    public UsbEndpoint writeEndpoint;
    public UsbRequest request;

    public UsbSerialPort(UsbDevice device) {
        this.device = device;
    }

    public void open(UsbDeviceConnection connection) throws IOException {
        this.connection = connection;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (!connection.claimInterface(usbInterface, true)) {
                throw new IOException("Could not claim interface " + i + " of " + device.getDeviceName());
            }
            for (int e = 0; e < usbInterface.getEndpointCount(); e++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(e);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                        readEndpoint = endpoint;
                    } else {
                        writeEndpoint = endpoint;
                    }
                }
            }
        }
        if (readEndpoint == null || writeEndpoint == null) {
            throw new IOException("No bulk endpoints on " + device.getDeviceName());
        }
        request = new UsbRequest();
        request.initialize(connection, readEndpoint);
    }

    /** Sets the line: baud rate, data bits, stop bits (1, 2, or 3 for 1.5) and parity (0 none). */
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        byte[] coding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                (byte) (stopBits == 3 ? 1 : stopBits == 2 ? 2 : 0), (byte) parity, (byte) dataBits};
        if (connection.controlTransfer(0x21, 0x20, 0, 0, coding, coding.length, 1000) < 0) {
            throw new IOException("The device refused the line settings");
        }
    }

    public UsbEndpoint getReadEndpoint() {
        return readEndpoint;
    }

    /**
     * Reads what the device sent into dest, waiting at most timeout ms (0: until it sends); 0 when
     * nothing came. A packet that does not fit dest is lost, so dest should hold at least the read
     * endpoint's packet size.
     */
    public int read(byte[] dest, int timeout) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(Math.max(dest.length, readEndpoint.getMaxPacketSize()));
        if (!request.queue(buffer, buffer.capacity())) {
            throw new IOException("Reading from " + device.getDeviceName() + " failed");
        }
        try {
            if ((timeout > 0 ? connection.requestWait(timeout) : connection.requestWait()) == null) {
                throw new IOException("Reading from " + device.getDeviceName() + " failed");
            }
        } catch (TimeoutException e) {
            request.cancel();
            return 0;
        }
        if (buffer.position() > dest.length) {
            return 0;
        }
        buffer.flip();
        buffer.get(dest, 0, buffer.limit());
        return buffer.limit();
    }

    public void write(byte[] src, int timeout) throws IOException {
        for (int offset = 0; offset < src.length; ) {
            int n = connection.bulkTransfer(writeEndpoint, src, offset, src.length - offset, timeout);
            if (n <= 0) {
                throw new IOException("Writing to " + device.getDeviceName() + " failed");
            }
            offset += n;
        }
    }

    public void close() throws IOException {
        if (request != null) {
            request.close();
        }
        connection.close();
    }
}
