/*
 * A stream helper that copies bytes from one stream to another in fixed-size chunks.
 */
package com.valrerex.livefootball.helper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	/**
	 * Copie tout le flux d'entrée dans le flux de sortie. Aucun des deux n'est fermé.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		final int buffer_size = 1024;
		byte[] bytes = new byte[buffer_size];
		int count;
		while ((count = is.read(bytes, 0, buffer_size)) != -1) {
			// Writes only the count of bytes just read, since the last chunk is usually shorter
			// than the buffer.
			os.write(bytes, 0, count);
		}
	}
}
