package lanvarex.ptrac.web.core;

import java.io.File;
import java.util.prefs.BackingStoreException;

import lanvarex.exif.lib.db.DatabaseSpec;
import lanvarex.exif.lib.db.EDatabaseType;
import lanvarex.lib.log.Log;
import lanvarex.ptrac.EnvVariables;
import lanvarex.ptrac.gs.GsConfigurationData;

/** Application configuration: database settings stored in the user preferences. */
public class Configuration {

	public static Configuration getInstance() {
		return _instance;
	}

	/**
	 * Removes the stored database settings.
	 */
	public void clear() {
		try {
			Preferences.clearPreferences();
		} catch (BackingStoreException e) {
			// A failure is only logged, unlike saveConfiguration, which throws XConfigError.
			Log.error("Failed clearing configuration", e);
		}
	}

	/**
	 * @return Database specification from the stored settings.
	 *
	 * @throws XNoConfigAvailable No settings stored.
	 * @throws XConfigError Unknown database type.
	 */
	public DatabaseSpec getDatabaseSpec() throws XNoConfigAvailable, XConfigError {
		GsConfigurationData data = Preferences.loadPreferences();
		if (data == null) {
			throw new XNoConfigAvailable("No database configuration");
		}
		// The stored type must equal a type name exactly, case included; the first match wins.
		for (EDatabaseType type : EDatabaseType.values()) {
			if (type.getName().equals(data.getDbType())) {
				// A port of 0 or below counts as unset and takes the type's default port.
				int port = data.getDbPort() > 0 ? data.getDbPort() : type.getDefaultPort();
				return new DatabaseSpec(type, data.getDbHost(), port, data.getDbName(), data.getDbUser(),
						data.getDbPasswd(), data.isUseSSL());
			}
		}
		throw new XConfigError("Unknown database type: " + data.getDbType());
	}

	/**
	 * @return Folder from env variable PTRAC_HOME, else .ptrac in the user's home.
	 */
	public File getPtracHome() {
		String home = EnvVariables.PTRAC_HOME.getValue();
		// Only a null value falls back to .ptrac in the user's home; PTRAC_HOME wins whenever it
		// is set.
		return home != null ? new File(home) : new File(System.getProperty("user.home"), ".ptrac");
	}

	/**
	 * Stores the database settings, replacing earlier ones.
	 *
	 * @param data Settings.
	 *
	 * @throws XConfigError Settings could not be stored.
	 */
	public void saveConfiguration(GsConfigurationData data) throws XConfigError {
		try {
			Preferences.savePreferences(data);
		} catch (BackingStoreException e) {
			throw new XConfigError(e);
		}
	}

	private Configuration() {
	}

	private static final Configuration _instance = new Configuration();
}
