// Stand-in for the vendor library lanvarex.rafc (not available): file and stream helpers.
package lanvarex.lib.fileutils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lanvarex.lib.misc.IProgressListener;

public final class FileUtils {
	private FileUtils() {
	}

	/**
	 * Copies the rest of in to out and returns the number of bytes copied. The progress listener (may be null)
	 * gets the byte count as its message when done.
	 */
	public static long copyStream(InputStream in, OutputStream out, IProgressListener progress) throws IOException {
		long n = in.transferTo(out);
		if (progress != null) progress.setMessage(n + " bytes copied");
		return n;
	}
}
