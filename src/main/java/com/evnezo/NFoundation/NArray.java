/*
 * Holds objects in an ArrayList that subclasses fill; objectAtIndex casts its long index to int
 * and throws when it is out of range.
 */
package com.evnezo.NFoundation;

import java.util.ArrayList;

/**
 * Ordered list of foundation objects.
 */
public class NArray extends NObject {
	public long count() {
		return m_objects.size();
	}

	public NObject objectAtIndex(long index) {
		return m_objects.get((int) index);
	}

	final ArrayList<NObject> m_objects = new ArrayList<NObject>();
}
