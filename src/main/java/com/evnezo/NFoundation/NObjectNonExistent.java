package com.evnezo.NFoundation;

/**
 * Marker type for the constructors that build a Java wrapper without creating its native object.
 * Callers pass null cast to this type; it carries no data.
 */
public class NObjectNonExistent {
}
