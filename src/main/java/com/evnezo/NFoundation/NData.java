package com.evnezo.NFoundation;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Byte buffer object of the foundation layer.
 */
public class NData extends NObject {
	public static NData dataWithByteArray(byte[] bytes) {
		if (bytes == null)
			return null;
		NData d = new NData();
		d.m_bytes = bytes.clone();
		return d;
	}

	/** Reads the whole file at the path; null when it cannot be read. */
	public static NData dataWithContentsOfFile(NString path) {
		if (path == null)
			return null;
		try (InputStream in = new FileInputStream(path.jString())) {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			return dataWithByteArray(out.toByteArray());
		} catch (IOException e) {
			return null;
		}
	}

	public byte[] jByteArray() {
		return m_bytes;
	}

	private byte[] m_bytes;
}
