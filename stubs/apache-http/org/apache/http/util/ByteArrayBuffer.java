/*
 * Stand-in for Apache HttpCore's ByteArrayBuffer (org.apache.http.util), which the Android
 * platform no longer carries: a growing byte array.
 */
package org.apache.http.util;

import java.io.ByteArrayOutputStream;

public final class ByteArrayBuffer {

	private final ByteArrayOutputStream bytes;

	public ByteArrayBuffer(int capacity) {
		bytes = new ByteArrayOutputStream(capacity);
	}

	public void append(int b) {
		bytes.write(b);
	}

	public byte[] toByteArray() {
		return bytes.toByteArray();
	}
}
