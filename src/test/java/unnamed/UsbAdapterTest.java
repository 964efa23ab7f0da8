package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.soltetec.torque.landing.FrontPage;

/** The USB link: the serial port of the USB device is opened and the start commands written to it. */
@RunWith(RobolectricTestRunner.class)
public class UsbAdapterTest {

    @Test
    public void theStartCommandsGoToTheUsbSerialPort() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        UsbInterface serial = new UsbInterface(0, 0, "serial", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        serial.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "", 0, 0);
        configuration.setInterfaces(new UsbInterface[] {serial});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x2341, 0x0043, 0, 0, 0, null, null, "1.0",
                new UsbConfiguration[] {configuration}, "", false, false, false, false, false).build(new IUsbSerialReader.Default());
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);
        ConnectedAdapter.settings().edit().putString("connection", "USB").commit();

        Robolectric.buildActivity(FrontPage.class).setup();
        assertTrue(ConnectedAdapter.waitFor(() -> AppState.usbDriver != null, 10000));
        UsbSerialPort port = ((UsbSerialDriver) AppState.usbDriver).getPorts().get(0);
        byte[] sent = new byte[4];
        new DataInputStream(shadowOf(port.connection).getOutgoingDataStream()).readFully(sent);
        assertEquals("ATZ\r", new String(sent, "US-ASCII"));
        AppState.connection.close();
    }
}
