package lanvarex.ptrac.exif;

import java.sql.SQLException;
import java.util.List;

import lanvarex.exif.misc.IListener;

/**
 * LDAP manager.
 */
public interface ILdapMgr
{
	/**
	 * Register an IListener listener.
	 *
	 * @param listener Listener to register
	 */
	void addChangeListener(IListener listener);

	/**
	 * Create a new LdapConfiguration.
	 *
	 * @return New LdapConfiguration.
	 */
	ILdapServerConfig createLdapConfiguration();

	/**
	 * Delete the LDAP configuration with the provided name.
	 *
	 * @param configName Servername of LDAP configuration
	 */
	void deleteLdapConfiguration(String configName) throws SQLException;

	/**
	 * Return list of configured LDAP servers.
	 *
	 * @return List of configured LDAP servers
	 */
	List<ILdapServerConfig> getLdapConfigurations() throws SQLException;

	/**
	 * Deregister an IListener listener.
	 *
	 * @param listener Listener to deregister.
	 */
	void removeChangeListener(IListener listener);

	/**
	 * Save LDAP configuration to the database.
	 *
	 * @param config LDAP server configuration to save
	 */
	void saveLdapConfiguration(ILdapServerConfig config) throws XIllegalArgument, SQLException;
}
