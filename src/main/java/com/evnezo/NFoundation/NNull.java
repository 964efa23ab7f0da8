package com.evnezo.NFoundation;

/**
 * The single null object, used to keep a slot in an NArray where no object exists.
 */
public class NNull extends NObject {
	private static final NNull THE_NULL = new NNull();

	public static NNull theNull() {
		return THE_NULL;
	}

	/** Every NNull equals every other NNull. */
	@Override
	public boolean isEqual(NObject object) {
		return object instanceof NNull;
	}
}
