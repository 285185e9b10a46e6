// Stand-in for the vendor library lanvarex.rafc (not available): product version information.
package lanvarex.lib.misc;

import java.util.Arrays;
import java.util.stream.Collectors;

public abstract class AbstractVersion {
	private final String _name, _description, _copyright, _date, _homePage, _versionSuffix, _eMail;
	private final Integer[] _version;

	/** version is {major, minor, micro}. */
	protected AbstractVersion(String name, String description, String copyright, Integer[] version, String date,
			String homePage, String versionSuffix, String eMail) {
		_name = name;
		_description = description;
		_copyright = copyright;
		_version = version;
		_date = date;
		_homePage = homePage;
		_versionSuffix = versionSuffix == null ? "" : versionSuffix;
		_eMail = eMail;
	}

	protected AbstractVersion(String name, String description, String copyright, Integer[] version, String date,
			String homePage) {
		this(name, description, copyright, version, date, homePage, "", null);
	}

	/** URL of the latest version information, or null if none. */
	public String getVersionURL() {
		return null;
	}

	public String getName() {
		return _name;
	}

	/** E.g. "1.6.0". */
	public String getVersion() {
		return Arrays.stream(_version).map(String::valueOf).collect(Collectors.joining("."));
	}

	/** E.g. "ptrac 1.6.0". */
	public String getVersionString() {
		return _name + " " + getVersion() + _versionSuffix;
	}

	public int getMajor() {
		return _version[0];
	}

	public int getMinor() {
		return _version[1];
	}

	public int getMicro() {
		return _version[2];
	}

	public String getDate() {
		return _date;
	}

	public String getDescription() {
		return _description;
	}

	public String getCopyright() {
		return _copyright;
	}

	public String getEMail() {
		return _eMail;
	}

	public String getHomePage() {
		return _homePage;
	}
}
