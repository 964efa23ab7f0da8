package com.evnezo.NFoundation;

/**
 * Key-value object that widgets are serialized from. The library's Java side only passes it on.
 */
public class NDictionary extends NObject {
}
