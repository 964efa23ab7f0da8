/*
 * Base for the native-backed wrappers. It keeps a native handle as a long in m_nObject, runs the
 * native initIDs once when the class loads, and leaves construction, cleanup, copying and
 * comparison to native methods.
 */
package com.evnezo.NFoundation;

import android.content.Context;

public class NObject {
	public NObject() {
		m_nObject = 0;
	}
	
	public NObject(long nObject) 
	{
		initWithNObject(nObject);
	}
	
	/**
	 * Empty body: the handle keeps its default 0 and no native code runs. Subclasses reach this
	 * constructor through super(null).
	 */
	public NObject(NObjectNonExistent objEmpty) 
	{
	}
	
	public native void initWithNObject(long nObject);
	   
	@Override
	public native void finalize();
	
	public native void cleanNObject();
	
	public long nObject()
	{
	    return m_nObject;
	}
    
	public native static NObject objectWithJObject(Object javaObject);
	public native Object jObject();
	
	public native NString description();
	public native boolean isEqual(NObject object);
	
	public native NObject copy();
	public native NObject mutableCopy();
	public native boolean isSameObject(NObject another);
	
	public native static void setContext(Context c);
	
	public native long hash();
	
	private static native void initIDs();
	
	static {
		
		initIDs();
	}
	
	private long m_nObject;
}
