package com.evnezo.NFoundation;

/**
 * String object of the foundation layer, holding a Java string.
 */
public class NString extends NObject {
	/** Wraps a Java string; a null string gives null. */
	public static NString stringWithJString(String string) {
		if (string == null)
			return null;
		NString s = new NString();
		s.m_string = string;
		return s;
	}

	/** The Java string held by this object. */
	public String jString() {
		return m_string;
	}

	/** Equal when the other object is an NString with the same text. */
	@Override
	public boolean isEqual(NObject object) {
		return object instanceof NString && m_string.equals(((NString) object).m_string);
	}

	private String m_string;
}
