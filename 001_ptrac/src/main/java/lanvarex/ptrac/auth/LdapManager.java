package lanvarex.ptrac.auth;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Pattern;

import lanvarex.lib.misc.PropHandler;
import lanvarex.ptrac.exif.XUnknown;

/**
 * Loads all server configs once from a classpath resource. Their order decides which server
 * answers first.
 */
public class LdapManager {

  /**
	 * Check credentials for login.
	 * 
	 * @throws XUnknown if the authenticated user cannot be found
	 */
	public Optional<AuthUser> authenticate(String login, String password) throws IOException, XUnknown {
		// Servers are asked in configured order and the first success wins. An XUnknown from any
		// server ends the loop.
		for (LdapServer config : getLdapServers()) {
			Optional<AuthUser> auth = config.getLdapAccess().authenticate(login, password);
			if (auth.isPresent())
				return auth;
		}
		return Optional.empty();
	}
	
	/**
	 * Check if access via API key may be granted.
	 * The API key is defined in the authentication properties file.
	 * 
	 * @param uuid api key
	 * @return Fake user
	 * @throws IOException 
	 */
	public synchronized Optional<AuthUser> checkApiAccessKey(UUID uuid) throws IOException {
		// Loads the settings, and with them the API key, before comparing. The key stays null when
		// absent or unparsable, so no UUID matches.
		if (_settings == null) getLdapServers();
		if (_apiAccessKey != null && _apiAccessKey.equals(uuid)) {
			AuthUser user = new AuthUser();
			user.setDescription("Web service API user");
			user.setDisplayName("API user");
			user.setFirstName("API User");
			user.setLastName("API user");
			user.setUid("apiuser");
			return Optional.of(user);
		}
		return Optional.empty();
	}
	
	/**
	 * Return list with all groups available e.g. for administration.
	 */
	public List<AuthGroup> getAllGroups() throws IOException {
		List<AuthGroup> list = new ArrayList<>();
		for (LdapServer config : getLdapServers()) {
			list.addAll(config.getLdapAccess().getAllGroups());
		}
		return list;
	}

	/**
	 * Return list with all users available e.g. for administration.
	 */
	public List<AuthUser> getAllUsers() throws IOException {
		List<AuthUser> list = new ArrayList<>();
		for (LdapServer config : getLdapServers())
			list.addAll(config.getLdapAccess().getAllUsers());
		return list;
	}

	/**
	 * Returns the administrator group of type AuthGroup.
	 */
	public AuthGroup getGroupAdmin() throws IOException {
		// The first server whose configured admin group DN resolves wins.
		for (LdapServer config : getLdapServers()) {
			AuthGroup group = config.getLdapAccess().getGroup(config.getGroupDnAdministrators());
			if (group != null)
				return group;
		}
		return null;
	}
	
	/**
	 * Returns the viewer (read-only) group of type AuthGroup.
	 *
	 * @return Viewer group, or <code>null</code>
	 */
	public AuthGroup getGroupViewer() throws IOException {
		for (LdapServer config : getLdapServers()) {
			AuthGroup group = config.getLdapAccess().getGroup(config.getGroupDnViewers());
			if (group != null)
				return group;
		}
		return null;
	}
	
	/**
	 * Synchronized so the lazy load runs once. Callers get a read-only view.
	 */
	public synchronized List<LdapServer> getLdapServers() throws IOException {
		if (_settings == null) {
			PropHandler properties = getConfiguration();
			_settings = new ArrayList<>();
			String key = properties.getString("api.access.key");
			if (key != null) {
				try {
					_apiAccessKey = UUID.fromString(key);
				} catch (IllegalArgumentException e) {
					// invalid key: API key access stays disabled
				}
			}
			String configs = properties.getString("ldap.configs");
			if (configs != null) {
				// Prefixes are separated by single spaces: "a b" gives "a" and "b". A double space
				// yields an empty prefix, whose keys then start with ".".
				String arr[] = configs.split(Pattern.quote(" "));
				System.out.println(Arrays.toString(arr));
				for (String config : arr) {
					LdapServer ldapconf = LdapServer.loadFromProperties(properties, config);
					_settings.add(ldapconf);
					System.out.println(ldapconf);
				}
			}
		}
		return Collections.unmodifiableList(_settings);
	}
	
	private PropHandler getConfiguration() throws IOException {
		String name = "configuration/auth.properties";
		ClassLoader classloader = LdapManager.class.getClassLoader();
		Properties prop = new Properties();
		// Null if the resource is missing, which makes the reader constructor throw
		// NullPointerException.
		InputStream fin = classloader.getResourceAsStream(name);
	    // Read as UTF-8 instead of the ISO-8859-1 that Properties.load uses for raw streams.
	    try (InputStreamReader in = new InputStreamReader(fin, "UTF-8")) { 
	    	prop.load(in);
	    }
		return new PropHandler(prop);		
	}
	
	private UUID _apiAccessKey;	
	private List<LdapServer> _settings = null;
}
