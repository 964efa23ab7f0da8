package unnamed;

import com.telnetia.telnetia_ble_command.TelnetiaOSBLEManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;

/**
 * Connection to a Kiwi BLE adapter whose streams are tied to this object.
 */
public final class KiwiConnection implements Connection {
	/**
	 * Static, so it is shared by every connection. addPendingAddress locks on the list itself, not
	 * on lock.
	 */
	public static final LinkedList pendingAddresses = new LinkedList();

    public static final Object lock = new Object();
    public final CompatHelper callback;
    public final TelnetiaOSBLEManager bleManager;
    public final ConnectionInputStream inputStream;
    public final ConnectionOutputStream outputStream;
    public String address = null;
    public boolean connecting = false;
    public boolean closing = false;
    public boolean failed = false;
    public boolean active = true;

    public KiwiConnection(TelnetiaOSBLEManager bleManager) {
        this.bleManager = bleManager;
        this.inputStream = new ConnectionInputStream(this);
        this.outputStream = new ConnectionOutputStream(this, 2);
        this.callback = new CompatHelper(14, this);
    }

    /**
     * Duplicates are skipped, so repeated calls add a name only once.
     */
    public static void addPendingAddress(String address) {
        LinkedList linkedList = KiwiConnection.pendingAddresses;
        synchronized (linkedList) {
            if (linkedList.contains(address)) {
                return;
            }
            linkedList.add(address);
        }
    }


    @Override
    public final void close() {
        // Runs disconnect(address, true) at most once per address. address is cleared even if disconnect throws, so
        // later close calls do nothing.
        if (this.address != null) {
            try {
                this.bleManager.disconnect(this.address, true);
            } catch (Throwable ignored) {
            }
            this.address = null;
        }
    }

    @Override
    public final OutputStream getOutputStream() {
        return this.outputStream;
    }

    @Override
    public final InputStream getInputStream() {
        return this.inputStream;
    }
}
