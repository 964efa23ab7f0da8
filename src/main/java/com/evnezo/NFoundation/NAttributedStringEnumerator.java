package com.evnezo.NFoundation;

/**
 * Enumerator over the attribute runs of an NAttributedString. The library's Java side only passes
 * it on.
 */
public class NAttributedStringEnumerator extends NObject {
}
