/*
 * Stand-in for the BASE64Decoder (package Decoder) under its shortened name: a(String) is
 * decodeBuffer, handing on to java.util.Base64 (MIME, so line breaks are skipped).
 */
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class a {

	public byte[] a(String text) throws IOException {
		try {
			return Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
