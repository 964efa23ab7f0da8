package com.evnezo.NGraphics;

import com.evnezo.NFoundation.NObject;

/**
 * Canvas that brushes fill. The library's Java side only passes it on.
 */
public class NBitmapCanvas extends NObject {
}
