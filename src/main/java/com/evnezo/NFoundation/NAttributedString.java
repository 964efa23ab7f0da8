/*
 * Wraps a native attributed string. Every constructor but the first passes null to the base class
 * and then hands its arguments to a private native ctor method. All queries, copies and
 * comparisons are native calls on that object.
 */
package com.evnezo.NFoundation;

public class NAttributedString extends NObject{

	/**
	 * Passes objEmpty to a base constructor with an empty body, so no native call is made and the
	 * handle stays 0.
	 */
	public NAttributedString(NObjectNonExistent objEmpty) 
	{
		super(objEmpty);
	}
	
	public NAttributedString(NAttributedString attributedString) 
	{
		// null selects the NObjectNonExistent base overload, the only one taking a reference, so
		// the base runs no native code before ctor0.
		super(null);
		ctor0(attributedString);
	}
	
	public NAttributedString(NAttributedString attributedString, NRange range) 
	{
		super(null);
		ctor1(attributedString, range);
	}
	
	public NAttributedString(NString sstring) 
	{
		super(null);
		ctor2(sstring);
	}
	
	public NAttributedString(NString sstring, NDictionary attributes)
	{
		super(null);
		ctor3(sstring, attributes);
	}

	private native void ctor0(NAttributedString attributedString);
	private native void ctor1(NAttributedString attributedString, NRange range);
	private native void ctor2(NString sstring);
	private native void ctor3(NString sstring, NDictionary attributes);
	
	public native NString string();
	public native long length();
	public native NAttributedStringEnumerator enumerateAttributes();
	public native NAttributedString  attributedSubstringFromRange(NRange range);
	public native NArray attributes();
	
	public native NString description();
	public native boolean isEqual(NObject object);

	public native NObject copy();
	public native NObject mutableCopy();
	public native long hash();
}
