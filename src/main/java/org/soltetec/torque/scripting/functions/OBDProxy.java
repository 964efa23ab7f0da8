/*
 * Static functions that let scripts use the shared connection held in AppState.connection: adapter
 * and ECU status, PID support checks, raw commands, error counters, protocol details and an
 * exclusive lock. Each call reads AppState.connection at the moment it runs. The lock pair builds
 * its owner key from the script filename in the JEXL thread context, so every script file gets its
 * own key.
 */
package org.soltetec.torque.scripting.functions;

import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.MapContext;

import unnamed.AppState;
import unnamed.ConnectionState;

/**
 * Exposure of various OBD functions to the Script
 */
public abstract class OBDProxy {


    /**
     * @return true if the OBD adapter is connected
     */
    public static final boolean isConnectedToAdapter() {
        ConnectionState connection = AppState.connection;
        return connection.isConnected();
    }

    /**
     * @return true if the ECU OBD is connected
     */
    public static final boolean isConnectedToECU() {
        ConnectionState connection = AppState.connection;
        return connection.isActive();
    }

    public static final boolean isSensorSupported(int pid) {
        ConnectionState connection = AppState.connection;
        // The PID number is passed as given, with 0 as the second argument.
        return connection.isPidSupported(pid, 0);
    }

    public static final String[] sendCommandGetResponse(String test, String indicator) {
        ConnectionState connection = AppState.connection;
        // Forwards the command and indicator strings unchanged and returns the connection's
        // response array as it is.
        return connection.sendCommandGetResponse(test, indicator);
    }

    public static final int getCommsErrors() {
        // Reads the counter field directly, so the value is a snapshot taken at call time.
        return AppState.connection.commsErrors;
    }

    public static final int getCommsTimeouts() {
        return AppState.connection.commsTimeouts;
    }

    public static final int getCurrentProtocol() {
        return AppState.connection.protocol;
    }

    public static final String getProtocolName(int protocol) {
        return ConnectionState.getProtocolName(protocol);
    }

    public static final int requestExclusiveLock() {
        MapContext context = (MapContext) JexlEngine.getThreadContext();
        // The owner key is "script:" plus the filename, for example "script:boost.js", so two
        // scripts never share a key.
        String filename = (String) context.get("scriptFilename");
        return AppState.connection.requestLock("script:" + filename);

    }

    public static final boolean releaseExclusiveLock(boolean breakIfOwner) {
        MapContext context = (MapContext) JexlEngine.getThreadContext();
        String filename = (String) context.get("scriptFilename");
        // Builds the same key as requestExclusiveLock, so the release matches the lock this script
        // file requested; breakIfOwner is passed through unchanged.
        return AppState.connection.releaseLock("script:" + filename, breakIfOwner);
    }
}
