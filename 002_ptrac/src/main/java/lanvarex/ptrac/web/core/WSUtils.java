package lanvarex.ptrac.web.core;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.CodeSource;
import java.security.ProtectionDomain;

/**
 * Web service utilities.
 *
 */
public class WSUtils {

	/**
	 * Gets a full file path.
	 *
	 * @param path Path relative to web application root.
	 *
	 * @return Full path to file.
	 */
	public static File getRealPath(String path) {
		// Returns null when the web application root cannot be determined.
		File root = getRealPath();
		File realPath = null;
		if (root != null) {
			// Removing the leading slash makes the path join as relative to the root.
			if (path.startsWith("/")) {
				path = path.substring(1);
			}
			realPath = new File(root, path);
		}
		return realPath;
	}

	/**
	 * This is essentially a replacement for
	 * javax.servlet.GenericServlet.getServletContext().getRealPath(String).
	 *
	 * @return Path to root of web application.
	 */
	public static File getRealPath() {
		File webInfDir = getWebInf();
		File root = null;
		if (webInfDir != null) {
			root = webInfDir.getParentFile();
		}
		return root;
	}

	/**
	 * @return The WEB-INF directory.
	 */
	public static File getWebInf() {
		File file = null;

		String storage = null;
		// Finds WEB-INF by walking up from where this class was loaded, such as WEB-INF/classes or
		// a jar in WEB-INF/lib.
		ProtectionDomain domain = WSUtils.class.getProtectionDomain();
		if (domain != null) {
			CodeSource codeSource = domain.getCodeSource();
			if (codeSource != null) {
				URL location = codeSource.getLocation();
				if (location != null) {
					storage = location.toString();
				}
			}
		}

		try {
			if (storage != null) {
				final String PFILE = "file:";
				if (storage.startsWith(PFILE)) {
					String path = storage.substring(PFILE.length());
					file = new File(path);
					// Stops at a directory named WEB-INF, or once the path is 3 characters or
					// fewer, such as "/" or "C:\".
					while (!file.getName().equals("WEB-INF") && file.getAbsolutePath().length() > 3) {
						file = file.getParentFile();
					}
					// No WEB-INF was found above the code location.
					if (file.getAbsolutePath().length() <= 3) {
						file = null;
					}
				}
			}
		} catch (Throwable t) {
			// No WEB-INF directory could be determined.
		}
		if (file != null) {
			String filePath = file.getAbsolutePath();
			// The location URL is percent-encoded. "+" is escaped first so it stays a plus instead
			// of becoming a space, e.g. "/my%20app/a+b" becomes "/my app/a+b".
			String decodedPath = URLDecoder.decode(filePath.replace("+", "%2B"), StandardCharsets.UTF_8);
			if (!filePath.equals(decodedPath)) {
				file = new File(decodedPath);
			}
		}
		return file;
	}

	/**
	 * Instances of this class are not intended.
	 */
	private WSUtils() {
	}
}
