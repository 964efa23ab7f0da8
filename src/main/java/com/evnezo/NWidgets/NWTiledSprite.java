package com.evnezo.NWidgets;

import com.evnezo.NFoundation.NObject;

/**
 * Tiled content of a scroll legend. The library's Java side only passes it on.
 */
public class NWTiledSprite extends NObject {
}
