/*
 * Adds a name lookup to ArrayList. It returns the first element whose toString() equals the name
 * by content. It returns null for a null name, for no match, and it skips null elements or null
 * names.
 */
package com.telnetia.telnetia_ble;

import java.util.ArrayList;

/**
 * List representation that keeps devices.
 */
final class DeviceList<E> extends ArrayList<E> {

    public final Object findByName(String name) {
        final int length = this.size();
        if (name != null) {
            for (int i = 0; i < length; i++) {
                final E obj = this.get(i);
                if (obj != null) {
                    final String curr = obj.toString();
                    if (curr != null && curr.contentEquals(name)) {
                        return obj;
                    }
                }
            }
        }

        return null;
    }

}
