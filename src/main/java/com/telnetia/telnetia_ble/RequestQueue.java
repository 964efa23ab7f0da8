package com.telnetia.telnetia_ble;

import java.util.LinkedList;

/** A thread-safe wrapper around a LinkedList instance to representing
 *  I/O requests
 */
final class RequestQueue {
    /**
     * The list is public, so any access outside these methods bypasses the monitor.
     */
    public final LinkedList<BleRequest> requests = new LinkedList<>();

    /**
     * Throws NoSuchElementException on an empty queue instead of returning null.
     */
    public synchronized BleRequest next() {
        return requests.remove();

    }

    public synchronized boolean enqueue(BleRequest request) {
        return requests.add(request);
    }

    public synchronized void clear() {
        requests.clear();
    }
}
