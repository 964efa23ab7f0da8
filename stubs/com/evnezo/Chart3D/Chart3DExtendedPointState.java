/*
 * Stand-in for Chart3DExtendedPointState of the absent native chart library (libnchart3d): the native object that the NChart wrapper of the same name wraps.
 * It keeps what the Java side hands it and gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;


/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DExtendedPointState extends Chart3DPointState {

}
