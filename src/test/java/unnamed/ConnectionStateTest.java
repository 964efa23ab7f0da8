/*
 * Feeds reply strings directly into ResponseParser and ConnectionState, each test on a fresh
 * ConnectionState. The tests check how mode 01, mode 02 and mode 06 replies, the supported-PID
 * bitmap and a hex VIN are decoded. The last test registers a CDC USB device with Robolectric's
 * USB manager and selects it through the Settings screens. It then reads the first command the app
 * writes to the connection and feeds back one identity packet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;

import com.hoho.android.usbserial.driver.UsbSerialDriver;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.soltetec.torque.Torque;
import org.soltetec.torque.TorqueSettings;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;

/**
 * Decoding what the adapter answers: a mode 01 reply into a PID value, a supported-PID bitmap, a
 * VIN; and an adapter on USB, chosen in Settings, opened and sent the start commands, its replies
 * read in packets.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionStateTest {

    @Test
    public void theResponseParserPutsAReplyIntoItsPid() {
        ConnectionState st = new ConnectionState();
        ResponseParser parser = new ResponseParser(st, null, null);
        PID rpm = new PID(0x0c);
        // RPM is (A*256+B)/4. Here A = 0x1A = 26 and B = 0xF8 = 248, so (6656+248)/4 = 1726.
        parser.parseEcuResponse(rpm, new String[] {"41 0C 1A F8"}, -1);
        assertEquals(1726.0, rpm.value, 0.001);

        PID speed = new PID(0x0d);
        // A NO DATA reply leaves the PID's value null rather than setting it to 0.
        parser.parseEcuResponse(speed, new String[] {"NO DATA"}, -1);
        assertNull(speed.value);

        // A freeze frame (mode 02) reply goes to the PID number with 0xFC0000 set, as a Float.
        parser.parseEcuResponse(null, new String[] {"42 0C 00 1A F8"}, -1);
        // 0x0C | 0xFC0000 is 0xFC000C. The mode 02 reply carries the frame byte 00 before the data
        // bytes 1A F8, which give the same 1726.
        assertEquals(1726.0f, (Float) AppState.getPidValue(0x0c | 0xfc0000), 0.001f);
    }

    @Test
    public void eachSixByteMonitorTestRecordIsStoredUnderItsOwnKey() {
        ConnectionState st = new ConnectionState();
        ResponseParser parser = new ResponseParser(st, null, null);
        // Two records: location 01, ram start 05, value 0x0010, max 0x0020; then 02, 06, 0x0030, 0x0040.
        parser.parseEcuResponse(null, new String[] {"46 01 05 00 10 00 20 02 06 00 30 00 40"}, -1);
        // Each key joins a record's first two bytes, in hex, with "value" or "max". The values are
        // the 16-bit words as floats: 0x0010 is 16, 0x0030 is 48 and 0x0040 is 64. Each record
        // takes six bytes after the 46.
        assertEquals(16f, ConnectionState.getExtraValues(st).get("0105value"));
        assertEquals(48f, ConnectionState.getExtraValues(st).get("0206value"));
        assertEquals(64f, ConnectionState.getExtraValues(st).get("0206max"));
    }

    @Test
    public void theBitmapTellsWhichPidsTheEcuSupports() {
        ConnectionState st = new ConnectionState();
        // 0xBE = 1011 1110: PIDs 01, 03, 04, 05, 06, 07 of the first byte.
        st.registerSupportedPids(0x00, "BE1FA813", 0, "");
        // The four bytes cover PIDs 0x01 to 0x20, one bit per PID, highest bit first. The second
        // byte 0x1F = 0001 1111 sets PIDs 0x0C to 0x10, and the last byte 0x13 ends in a 1 bit,
        // which sets PID 0x20.
        assertTrue(st.isPidSupported(0x01, 0));
        assertFalse(st.isPidSupported(0x02, 0));
        assertTrue(st.isPidSupported(0x0c, 0));
        assertTrue(st.isPidSupported(0x20, 0));
        // PID 0x21 lies past the 32 PIDs that this bitmap for base 0x00 covers.
        assertFalse(st.isPidSupported(0x21, 0));
    }

    @Test
    public void aVinInHexBecomesText() {
        // Each of the 17 hex pairs becomes one ASCII character, with 0x31 giving '1', which yields
        // the 17-character VIN.
        assertEquals("1SIM0000000000042", ConnectionState.decodeId("31 53 49 4D 30 30 30 30 30 30 30 30 30 30 30 34 32"));
    }

    @Test
    public void aUsbAdapterIsSentTheStartCommandsAndItsReplyPacketIsRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        // A CDC serial adapter whose bulk endpoints carry 16-byte packets.
        UsbInterface serial = new UsbInterface(0, 0, "data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        // Endpoint address 0x81 has the USB direction bit set, so it is the IN endpoint that
        // replies arrive on. 0x02 is the OUT endpoint that commands go to.
        serial.setEndpoints(new Parcelable[] {new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 16, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 16, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "serial", 0, 0);
        configuration.setInterfaces(new Parcelable[] {serial});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0, 0, 0, "Sim", "OBD-II",
                "1.0", new UsbConfiguration[] {configuration}, "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        // The second argument grants the app permission for the device, so opening it raises no
        // permission prompt.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        FrontPage page = Robolectric.buildActivity(FrontPage.class).setup().get();
        try {
            // Settings offer USB on a phone with USB host, and list the device once USB is chosen.
            UserPath.menu(page, Torque.MENU_SETTINGS);
            TorqueSettings settings = ConnectedAdapter.started(page, TorqueSettings.class);
            UserPath.tap(settings.getListView(), "OBD2 Adapter Settings");
            assertEquals(List.of("Bluetooth", "WiFi", "USB"), List.of(settings.connectionTypePref.getEntries()));
            UserPath.tapInDialog("Connection Type");
            UserPath.tapInDialog("USB");
            // Idling the main looper lets the change of connection type be handled before the
            // category is opened again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            UserPath.tap(settings.getListView(), "OBD2 Adapter Settings");
            UserPath.tapInDialog("Select USB device");
            UserPath.tapInDialog("Unknown USB device:");
            // The stored value is the vendor and product id in decimal: 0x1234 is 4660 and 0x5678
            // is 22136.
            assertEquals("4660:22136", settings.usbDevicePref.getValue());
            UserPath.leave(settings, null);

            // Leaving Settings leads the app to open the chosen device. The test waits until
            // usbDriver is set.
            assertTrue(ConnectedAdapter.waitFor(() -> AppState.usbDriver != null, 5000));
            ShadowUsbDeviceConnection usb = shadowOf(((UsbSerialDriver) AppState.usbDriver).port.connection);
            InputStream sent = usb.getOutgoingDataStream();
            assertTrue(ConnectedAdapter.waitFor(() -> {
                try {
                    // available() counts the bytes written so far. It is polled inside waitFor
                    // because the app writes on its own schedule, and an IOException simply counts
                    // as not ready yet.
                    return sent.available() >= 4;
                } catch (IOException e) {
                    return false;
                }
            }, 5000));
            byte[] command = new byte[4];
            sent.read(command);
            // Only the first four bytes are read, so later commands in the stream are not checked.
            // ATZ followed by a carriage return is the ELM327 reset command.
            assertEquals("ATZ\r", new String(command, StandardCharsets.US_ASCII));

            // The adapter's identity comes back in one packet.
            usb.writeIncomingData("\r\rELM327 v1.5\r\r>".getBytes(StandardCharsets.US_ASCII));
            // The test expects adapterVersion to hold only the identity line, without the carriage
            // returns or the closing > prompt of the packet.
            assertTrue(ConnectedAdapter.waitFor(() -> AppState.connection.adapterVersion.equals("ELM327 v1.5"), 5000));
        } finally {
            // No ConnectedAdapter owns this connection, so the test closes it itself, even when an
            // assertion fails.
            AppState.connection.close();
        }
    }
}
