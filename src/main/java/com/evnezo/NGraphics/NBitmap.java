package com.evnezo.NGraphics;

import android.graphics.Bitmap;

import com.evnezo.NFoundation.NData;
import com.evnezo.NFoundation.NObject;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap object of the graphics layer. It holds the image as encoded (PNG) bytes, which
 * pixelData hands back for BitmapFactory to decode.
 */
public class NBitmap extends NObject {
	/** An empty bitmap of the given pixel format, to be filled by NImageDecoder. */
	public static NBitmap bitmapWithFormat(int format) {
		NBitmap b = new NBitmap();
		b.m_format = format;
		return b;
	}

	/** A bitmap holding the given Android bitmap, encoded as PNG. */
	public static NBitmap makeGeneric(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		NBitmap b = bitmapWithFormat(0);
		b.m_data = NData.dataWithByteArray(out.toByteArray());
		return b;
	}

	public NData pixelData() {
		return m_data;
	}

	NData m_data;
	int m_format;
}
