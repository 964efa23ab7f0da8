/*
 * IInterface subtype with no added members, implemented by BinderProxy and BinderStub.
 */
package unnamed;

import android.os.IInterface;

public interface RemoteService extends IInterface {
}
