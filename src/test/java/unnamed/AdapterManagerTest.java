package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdapterManagerTest {

    @Test
    public void givesEachStackItsOwnKindOnceAndTheClassicOneForTheAdapter() {
        // ScheduledActionTask casts the "kiwi" stack to KiwiBluetoothManager.
        BluetoothAdapterApi kiwi = AdapterManager.getAdapter("kiwi");
        assertTrue(kiwi instanceof KiwiBluetoothManager);
        assertSame(kiwi, AdapterManager.getAdapter("kiwi"));
        assertTrue(AdapterManager.getAdapter("ble") instanceof BluetoothSerialTransport);
        assertTrue(AdapterManager.getAdapter("cnt") instanceof BluetoothConnector);
        // TorqueSettings offers the paired-device list only for the classic serial stack.
        assertTrue(AdapterManager.getAdapter("obd") instanceof BluetoothConnector2);
    }
}
