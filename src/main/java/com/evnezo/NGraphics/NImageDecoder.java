package com.evnezo.NGraphics;

import com.evnezo.NFoundation.NData;

/**
 * Fills an NBitmap from encoded image data.
 */
public class NImageDecoder {
	public static void decodeImage(NData data, NBitmap bitmap) {
		bitmap.m_data = data;
	}
}
