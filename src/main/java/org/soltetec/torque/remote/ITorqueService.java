package org.soltetec.torque.remote;

import android.os.IInterface;

/**
 * Binder interface with no methods of its own beyond IInterface.
 */
public interface ITorqueService extends IInterface {

}
