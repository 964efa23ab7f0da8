package com.evnezo.NFoundation;

/**
 * NArray that objects can be added to and removed from.
 */
public class NMutableArray extends NArray {
	public static NMutableArray mutableArray() {
		return new NMutableArray();
	}

	public void addObject(NObject object) {
		m_objects.add(object);
	}

	public void removeAllObjects() {
		m_objects.clear();
	}
}
