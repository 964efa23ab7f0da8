package unnamed;

import android.os.IBinder;

// Thin proxy around a raw IBinder, exposed as a RemoteService.
public final class BinderProxy implements RemoteService {

    /**
     * Returned unchanged by asBinder; no null check is made.
     */
    public final IBinder binder;

    public BinderProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}
