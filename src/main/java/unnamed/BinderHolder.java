package unnamed;

import android.os.IBinder;
import android.os.IInterface;

// Proxy that wraps a bare IBinder as an IInterface.
public final class BinderHolder implements IInterface {

    /**
     * Returned unchanged by asBinder; no null check is made.
     */
    public final IBinder binder;

    public BinderHolder(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}
