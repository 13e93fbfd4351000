/*
 * Stream helper that copies one stream fully into another.
 */
package nl.elmeno.tools.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileTools {
	/**
	 * Copies everything the input holds to the output, then closes both, also when the copy fails.
	 */
	public static void copyFile(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int read;
			// read returns -1 only at the end of the input, and a short read writes just the bytes
			// it got, so the 8 KB buffer copies inputs of any size.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.flush();
		} finally {
			if (in != null) in.close();
			if (out != null) out.close();
		}
	}
}
