// Stand-in for usb-serial-for-android's UsbSerialProber (com.hoho.android.usbserial.driver), which
// no registry here serves: finds the USB devices that are serial ports.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks, from the devices the USB manager reports, those that are serial ports: FTDI (0x0403) and
 * Prolific (0x067b) chips, and any device with a communications (CDC) interface.
 */
public class UsbSerialProber {
    public static final int VENDOR_FTDI = 0x0403;
    public static final int VENDOR_PROLIFIC = 0x067b;

    public static UsbSerialProber getDefaultProber() {
        return new UsbSerialProber();
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager manager) {
        List<UsbSerialDriver> drivers = new ArrayList<>();
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (isSerial(device)) {
                drivers.add(new UsbSerialDriver(device));
            }
        }
        return drivers;
    }

    public static boolean isSerial(UsbDevice device) {
        if (device.getVendorId() == VENDOR_FTDI || device.getVendorId() == VENDOR_PROLIFIC) {
            return true;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            int cls = device.getInterface(i).getInterfaceClass();
            if (cls == UsbConstants.USB_CLASS_COMM || cls == UsbConstants.USB_CLASS_CDC_DATA) {
                return true;
            }
        }
        return false;
    }
}
