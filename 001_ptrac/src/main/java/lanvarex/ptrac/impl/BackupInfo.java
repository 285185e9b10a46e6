/*
 * Holds the descriptive data of a backup as a bean: format version, creator, creation timestamp
 * and the application version. The getters and setters only copy values, and unset ints read 0
 * while unset strings read null.
 */
package lanvarex.ptrac.impl;

/**
 * Description of a backup file (stored as info.json).
 */
public class BackupInfo {
	public int getAppVerMajor() {
		return appVerMajor;
	}

	public int getAppVerMicro() {
		return appVerMicro;
	}

	public int getAppVerMinor() {
		return appVerMinor;
	}

	/** Creation time of the backup. */
	public String getTimestamp() {
		return timestamp;
	}

	/** User who created the backup. */
	public String getUser() {
		return user;
	}

	/** Version of the backup format. */
	public int getVersion() {
		return version;
	}

	public void setAppVerMajor(int appVerMajor) {
		this.appVerMajor = appVerMajor;
	}

	public void setAppVerMicro(int appVerMicro) {
		this.appVerMicro = appVerMicro;
	}

	public void setAppVerMinor(int appVerMinor) {
		this.appVerMinor = appVerMinor;
	}

	/**
	 * Stores the version text exactly as given. It does not split it into the major, minor and
	 * micro numbers, which are set on their own.
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	private String appVersion;
	private int appVerMajor;
	private int appVerMicro;
	private int appVerMinor;
	private String timestamp;
	private String user;
	private int version;
}
