package com.telnetia.telnetia_ble;

/** Singleton class to provide instance of the BLEHandler class which contains all
 * necessary logic to use this library API. */
public abstract class BLEHandlerSingleton {

    /**
     * BLEHandlerImpl instance, initialized inline.
     */
    public static final BLEHandlerImpl instance = new BLEHandlerImpl(
            new ScanBuffer(new DeviceList<ScannedDevice>()),
            new DeviceList<DeviceConnection>(),
            new RequestQueue());

}
