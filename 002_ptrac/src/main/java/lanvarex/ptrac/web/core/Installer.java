package lanvarex.ptrac.web.core;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.Arrays;

import lanvarex.lib.misc.AbstractVersion;
import lanvarex.lib.misc.deser.GsonFactory;
import lanvarex.ptrac.EnvVariables;
import lanvarex.ptrac.exif.FModelMgr;
import lanvarex.ptrac.gs.GsAppVersion;
import lanvarex.ptrac.http.HttpUtils;

/** Information about published application versions. */
public class Installer {

	public static Installer getInstance() {
		return _instance;
	}

	/**
	 * @return Latest version, read from the version URL (env variable PTRAC_VERSION_URL overrides it).
	 *
	 * @throws IOException Download failed.
	 */
	public GsAppVersion getLatestAppVersion() throws IOException {
		String url = EnvVariables.PTRAC_VERSION_URL.hasValue() ? EnvVariables.PTRAC_VERSION_URL.getValue()
				: FModelMgr.getVersion().getVersionURL();
		try {
			return GsonFactory.getGson().fromJson(HttpUtils.downloadURL(url), GsAppVersion.class);
		} catch (URISyntaxException e) {
			// Rethrown as an IOException subtype, so callers handle a single exception type.
			throw new MalformedURLException(e.getMessage());
		}
	}

	/**
	 * @return True if the latest version is newer than the running one.
	 *
	 * @throws IOException Download failed.
	 */
	public boolean isNewVersionAvailable() throws IOException {
		GsAppVersion latest = getLatestAppVersion();
		AbstractVersion current = FModelMgr.getVersion();
		// Arrays.compare is lexicographic on major, minor, micro and numeric: 1.4.10 is newer than
		// 1.4.9, and 2.0.0 newer than 1.9.9. A null answer counts as no update.
		return latest != null && Arrays.compare(
				new int[]{latest.getMajor(), latest.getMinor(), latest.getMicro()},
				new int[]{current.getMajor(), current.getMinor(), current.getMicro()}) > 0;
	}

	private Installer() {
	}

	private static final Installer _instance = new Installer();
}
