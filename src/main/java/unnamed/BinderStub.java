/*
 * Abstract Binder base for RemoteService stubs; TRANSACTION_BASE is zero.
 */
package unnamed;

import android.os.Binder;

public abstract class BinderStub extends Binder implements RemoteService {

    public static final int TRANSACTION_BASE = 0;
}
