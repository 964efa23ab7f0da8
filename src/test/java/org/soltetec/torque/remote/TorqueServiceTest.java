package org.soltetec.torque.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.soltetec.torque.widgets.Widget;

import unnamed.ConnectedAdapter;

/**
 * A plugin bound to the plugin service, calling it through the binder as a plugin does, is told
 * the built-in sensors' units, descriptions and ranges, and which of them the vehicle supports,
 * and gets their live values with no dashboard open.
 */
@RunWith(RobolectricTestRunner.class)
public class TorqueServiceTest {

    @Test
    public void aPluginLearnsTheBuiltInSensors() throws Exception {
        ConnectedAdapter adapter = new ConnectedAdapter();
        try {
            IBinder service = Robolectric.buildService(TorqueService.class).create().get()
                    .onBind(new Intent(ITorqueService.class.getName()));
            Consumer<Parcel> revs = data -> data.writeLong(0x0C);
            // Code 4 hands on the short name, code 5 the unit.
            assertEquals("Revs", call(service, 4, revs).readString());
            assertEquals("rpm", call(service, 5, revs).readString());
            assertEquals(0, call(service, 6, revs).readFloat(), 0);
            assertEquals(8000, call(service, 7, revs).readFloat(), 0);
            long[] all = call(service, 10, data -> { }).createLongArray();
            for (Object[] sensor : Widget.sensorTable) {
                assertTrue(Arrays.toString(all), Arrays.stream(all).anyMatch(id -> id == (Integer) sensor[1]));
            }
            assertTrue(Arrays.stream(call(service, 9, data -> { }).createLongArray()).anyMatch(id -> id == 0x0C));

            // Each read (code 2, cached values allowed) keeps engine speed polled.
            float rpm = 0;
            for (int i = 0; i < 100 && rpm == 0; i++, Thread.sleep(50)) {
                rpm = call(service, 2, data -> { data.writeLong(0x0C); data.writeInt(1); }).readFloat();
            }
            assertTrue("rpm " + rpm, rpm >= 800 && rpm <= 2600);
            assertTrue(Arrays.stream(call(service, 8, data -> { }).createLongArray()).anyMatch(id -> id == 0x0C));

            // A PID the plugin supplies (code 14) is then known by its name.
            call(service, 14, data -> {
                data.writeString("Boost");
                data.writeString("psi");
                data.writeString("any");
                data.writeFloat(0);
                data.writeFloat(30);
                data.writeFloat(12);
            });
            assertEquals("Boost", call(service, 3, data -> data.writeLong(0xFFFFFF)).readString());
        } finally {
            adapter.close();
        }
    }

    @Test
    public void aPluginKeepsAValueInTheProfile() throws Exception {
        IBinder service = Robolectric.buildService(TorqueService.class).create().get()
                .onBind(new Intent(ITorqueService.class.getName()));
        // Code 18 stores a value in the vehicle profile under the plugin's name for it, code 19
        // reads it back by the same name.
        assertEquals(0, call(service, 18, data -> {
            data.writeString("Fuel used");
            data.writeString("12.5");
            data.writeInt(0);
        }).readInt());
        assertEquals("12.5", call(service, 19, data -> data.writeString("Fuel used")).readString());
    }

    static Parcel call(IBinder service, int code, Consumer<Parcel> arguments) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(ITorqueService.class.getName());
        arguments.accept(data);
        service.transact(code, data, reply, 0);
        reply.readException();
        return reply;
    }
}
