/*
 * Drives KiwiConnection through its callback field as the BLE manager would, then checks what its
 * input stream and failed flag show.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnetia.telnetia_ble.BLECallbacks;
import com.telnetia.telnetia_ble_command.TelnetiaOSBLEManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Kiwi adapter's BLE events (CompatHelper kind 14) drive its KiwiConnection: replies fill the
 * input stream, a refused connect marks it failed, a dropped link ends its reads.
 */
@RunWith(RobolectricTestRunner.class)
public class KiwiCallbacksTest {

    @Test
    public void adapterRepliesAreReadFromTheConnection() throws IOException {
        KiwiConnection connection = new KiwiConnection(new TelnetiaOSBLEManager());
        // The reply arrives as text and comes out of the stream byte for byte. ISO-8859-1 maps
        // each byte to one char, so the decoded string matches exactly.
        connection.callback.onDataReceived("kiwi", "41 0C 1A F8\r>");
        byte[] buffer = new byte[32];
        int n = connection.getInputStream().read(buffer);
        assertEquals("41 0C 1A F8\r>", new String(buffer, 0, n, StandardCharsets.ISO_8859_1));
    }

    @Test
    public void refusedConnectMarksTheConnectionFailed() {
        KiwiConnection connection = new KiwiConnection(new TelnetiaOSBLEManager());
        connection.callback.onConnectResult("kiwi", BLECallbacks.Result.SERVICE_DISC_ERROR);
        assertTrue(connection.failed);
    }

    @Test(expected = IOException.class)
    public void droppedLinkEndsReading() throws IOException {
        KiwiConnection connection = new KiwiConnection(new TelnetiaOSBLEManager());
        // The link drops before any read, so the stream throws instead of waiting for data that
        // cannot come.
        connection.callback.onDisconnected();
        connection.getInputStream().read();
    }

    @Test
    public void droppedLinkEndsAReadAlreadyWaiting() throws Exception {
        KiwiConnection connection = new KiwiConnection(new TelnetiaOSBLEManager());
        // The array lets the lambda hand back what the read threw; it stays null if the read
        // returns or never ends.
        Throwable[] ended = new Throwable[1];
        Thread reader = new Thread(() -> {
            try {
                connection.getInputStream().read();
            } catch (Throwable t) {
                ended[0] = t;
            }
        });
        // A daemon thread, so a reader that stays blocked cannot keep the test JVM alive.
        reader.setDaemon(true);
        reader.start();
        // Gives the reader time to block inside read before the link drops, so that a read already
        // waiting is what gets ended.
        Thread.sleep(500);
        connection.callback.onDisconnected();
        reader.join(5000);
        assertTrue(ended[0] instanceof IOException);
    }
}
