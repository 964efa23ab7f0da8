package org.soltetec.torque.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the service plugins bind to; TorqueServiceBinder serves it.
 */
public interface ITorqueService extends IInterface {

    /** A PID's current value, or its last cached one with includeCachedValue. */
    float getPidValue(long pid, boolean includeCachedValue) throws RemoteException;

    String getPidName(long pid) throws RemoteException;

    long[] getAvailablePidIds();

    long[] getAllPidIds();

    long[] getSupportedPidIds();

    String getPidUnit(long pid) throws RemoteException;

    String getPidDescription(long pid) throws RemoteException;

    boolean releaseExclusiveLock(String str, boolean enableInit);

    /** Takes the adapter for one plugin; a negative result means refused. */
    int requestExclusiveLock(String pluginName);

    /** Sends a raw command to the adapter for a plugin and returns the reply lines. */
    String[] sendCommandGetResponse(String pluginName, String command);

    void addHashedPidSet(String description, String[] ids, String[] names, String[] modes, String[] equations, float[] max, float[] min, String[] transforms, String[] queryhz, String[] formats, String[] formatsConvert);

    void addPidSet(String description, String[] ids, String[] names, String[] modes, String[] equations, float[] max, float[] min, String[] transforms, String[] queryhz, String[] formats, String[] formatsConvert);

    /** Adds or updates a PID that a plugin supplies, with its name, unit, range and value. */
    void setPidData(String shortName, String longname, String driveModes, float min, float max, float value);
}
