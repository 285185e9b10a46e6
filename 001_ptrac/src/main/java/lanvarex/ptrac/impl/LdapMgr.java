/*
 * Keeps LDAP server configurations as JSON text in the property storage under the LDAPCONF type,
 * one property per configuration name. Saving and deleting write through PropertyStorage and then
 * notify every registered listener, so listeners such as LdapHelper can rebuild their state.
 * Reading deserializes each stored value into an LdapServerConfig.
 */
package lanvarex.ptrac.impl;

import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lanvarex.exif.misc.IListener;
import lanvarex.lib.misc.ListenerCollection;
import lanvarex.lib.misc.deser.GsonFactory;
import lanvarex.ptrac.exif.ILdapMgr;
import lanvarex.ptrac.exif.ILdapServerConfig;
import lanvarex.ptrac.exif.XIllegalArgument;

/**
 * Implementation of {@link ILdapMgr}.
 * 
 */
public class LdapMgr extends ManagerBase implements ILdapMgr {

	/**
	 * Initializes a new instance of the LdapMgr class.
	 * 
	 * @param modelMgr
	 */
	LdapMgr(ModelMgr modelMgr) {
		super(modelMgr);
	}

	@Override
	public void addChangeListener(IListener listener) {
		_changeListeners.addListener(listener);
	}

	@Override
	public ILdapServerConfig createLdapConfiguration() {
		return new LdapServerConfig();
	}

	@Override
	public void deleteLdapConfiguration(String configName) throws SQLException {
		getModelMgr().getPropertyStorage().deleteProperty(configName,
				EPropertyType.LDAPCONF);

		// Listeners are notified after every delete that returns, whether or not a stored
		// configuration matched the name.
		_changeListeners.notifyPerformed();
	}

	@Override
	public List<ILdapServerConfig> getLdapConfigurations() throws SQLException {
		List<ILdapServerConfig> list = new ArrayList<>();
		List<Property> props = getModelMgr().getPropertyStorage().getProperties(
				EPropertyType.LDAPCONF);
		Gson gson = GsonFactory.getGson();

		for (Property prop : props) {
			String strValue = prop.getValue();
			// Null or blank values are skipped instead of being handed to the JSON parser.
			if (strValue == null || strValue.isBlank()) {
				continue;
			}

			LdapServerConfig config = gson.fromJson(strValue,
					LdapServerConfig.class);

			// A null result from Gson is dropped, so the list holds only parsed configurations.
			if (config != null) {
				list.add(config);
			}
		}

		return list;
	}

	@Override
	public void removeChangeListener(IListener listener) {
		_changeListeners.removeListener(listener);
	}

	@Override
	public void saveLdapConfiguration(ILdapServerConfig config)
			throws XIllegalArgument, SQLException {
		String configName = config.getConfigName();
		// The name is the property key, so a blank one is rejected before anything is written or
		// any listener is told.
		if (configName == null || configName.isBlank()) {
			throw new XIllegalArgument("Configuration name not specified.");
		}

		Gson gson = GsonFactory.getGson();
		String json = gson.toJson(config);

		getModelMgr().getPropertyStorage().setProperty(
				new Property(configName, EPropertyType.LDAPCONF, json));

		_changeListeners.notifyPerformed();
	}

	private final ListenerCollection _changeListeners = new ListenerCollection();
}
