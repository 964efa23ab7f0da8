// Stand-in for usb-serial-for-android's UsbSerialDriver (com.hoho.android.usbserial.driver), which
// no registry here serves: the driver found for one USB serial device.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.Collections;
import java.util.List;

/**
 * The driver of one USB to serial device, with its one serial port.
 */
public class UsbSerialDriver {
    public final UsbDevice device;
    public final UsbSerialPort port;

    public UsbSerialDriver(UsbDevice device) {
        this.device = device;
        port = new UsbSerialPort(device);
    }

    public UsbDevice getDevice() {
        return device;
    }

    public List<UsbSerialPort> getPorts() {
        return Collections.singletonList(port);
    }
}
