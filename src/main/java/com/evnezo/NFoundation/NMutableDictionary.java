package com.evnezo.NFoundation;

/**
 * NDictionary that widgets serialize into. The library's Java side only passes it on.
 */
public class NMutableDictionary extends NDictionary {
}
