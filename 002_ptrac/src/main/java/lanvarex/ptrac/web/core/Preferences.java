package lanvarex.ptrac.web.core;

import java.util.prefs.BackingStoreException;

import lanvarex.ptrac.PreferencesScope;
import lanvarex.ptrac.gs.GsConfigurationData;

/**
 * Stores database connection settings in the current user's preferences node for the package of
 * PreferencesScope, with one key per PrefKeys constant.
 */
class Preferences {

	private Preferences() {
	}

	/**
	 * Saves a fixed set of sample settings.
	 *
	 * @param args Not used.
	 *
	 * @throws BackingStoreException
	 */
	public static void main(String... args) throws BackingStoreException {
		// Running this overwrites any settings already stored for the current user.
		GsConfigurationData configData = new GsConfigurationData();

		configData.setDbHost("localhost");
		configData.setDbName("ptracdb");
		configData.setDbPasswd("secret");
		configData.setDbPort(3232);
		configData.setDbType("MariaDB");
		configData.setDbUser("ptrac");
		configData.setUseSSL(true);

		Preferences.savePreferences(configData);
	}

	/**
	 * @throws BackingStoreException
	 */
	static void clearPreferences() throws BackingStoreException {
		java.util.prefs.Preferences prefs = getPreferences();
		prefs.clear();
	}

	/**
	 * @return true if non-empty preferences exist.
	 */
	static boolean hasPreferences() {
		GsConfigurationData configData = loadPreferences();
		return hasPreferences(configData);
	}

	/**
	 * @return Configuration data, or null if no preferences exist.
	 */
	static GsConfigurationData loadPreferences() {
		java.util.prefs.Preferences prefs = getPreferences();
		String host = prefs.get(PrefKeys.dbHost.name(), null);
		String name = prefs.get(PrefKeys.dbName.name(), null);
		String user = prefs.get(PrefKeys.dbUser.name(), null);
		String passwd = prefs.get(PrefKeys.dbPasswd.name(), null);
		String dbType = prefs.get(PrefKeys.dbType.name(), null);
		// -1 marks an unset port. Port, type and SSL are not checked by hasPreferences, so a node
		// holding only host, user, name and password still loads.
		int dbPort = prefs.getInt(PrefKeys.dbPort.name(), -1);
		boolean useSSL = prefs.getBoolean(PrefKeys.useSSL.name(), false);

		GsConfigurationData configData = new GsConfigurationData();
		configData.setDbHost(host);
		configData.setDbName(name);
		configData.setDbPasswd(passwd);
		configData.setDbPort(dbPort);
		configData.setDbType(dbType);
		configData.setDbUser(user);
		configData.setUseSSL(useSSL);

		// Missing required settings give null rather than a partly filled object, so callers
		// handle them like no settings at all.
		if (!hasPreferences(configData)) {
			configData = null;
		}

		return configData;
	}

	/**
	 * Save the settings. Any previous saved settings are overwritten.
	 *
	 */
	static void savePreferences(GsConfigurationData configData) throws BackingStoreException {
		java.util.prefs.Preferences prefs = getPreferences();

		// Preferences.put throws NullPointerException on a null value, so every string field must
		// be set. Keys written before the failing one stay written.
		prefs.put(PrefKeys.dbHost.name(), configData.getDbHost());
		prefs.put(PrefKeys.dbName.name(), configData.getDbName());
		prefs.put(PrefKeys.dbUser.name(), configData.getDbUser());
		prefs.put(PrefKeys.dbPasswd.name(), configData.getDbPasswd());
		prefs.put(PrefKeys.dbType.name(), configData.getDbType());
		prefs.putInt(PrefKeys.dbPort.name(), configData.getDbPort());
		prefs.putBoolean(PrefKeys.useSSL.name(), configData.isUseSSL());

		// Forces the writes to the backing store before returning.
		prefs.sync();
	}

	/**
	 * @return The user preferences node for the package of PreferencesScope.
	 */
	private static java.util.prefs.Preferences getPreferences() {
		return java.util.prefs.Preferences.userNodeForPackage(PreferencesScope.class);
	}

	/**
	 * @param configData
	 *
	 * @return True if configuration data is non-null and host, user, name
	 *         and password are set.
	 */
	private static boolean hasPreferences(GsConfigurationData configData) {
		boolean b = false;
		if (configData != null) {
			b = configData.getDbHost() != null
					&& configData.getDbUser() != null
					&& configData.getDbName() != null
					&& configData.getDbPasswd() != null;
		}
		return b;
	}

	/**
	 * The constant names are the stored keys. Renaming one leaves values saved under the old name
	 * unread.
	 */
	private enum PrefKeys {
		dbHost,
		dbName,
		dbUser,
		dbPasswd,
		dbType,
		dbPort,
		useSSL,

	}
}
