/*
 * Serves system settings, the front page name, the certificate-validation and DNS flags, and
 * macros, all kept as Property records in PropertyStorage. getConfiguration rebuilds a
 * Configuration from the SYSTEM properties on every call and keeps it in _configuration.
 * saveConfiguration writes the company name, period type and websocket flag, then drops the cached
 * MacroHandler so the next getMacroHandler builds a new one. Macros are properties of type MACRO,
 * and this class is the IMacroStorage handed to that MacroHandler.
 */
package lanvarex.ptrac.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lanvarex.lib.macro.IMacroStorage;
import lanvarex.lib.macro.MacroHandler;
import lanvarex.lib.misc.Pair;
import lanvarex.ptrac.exif.Configuration;
import lanvarex.ptrac.exif.EPeriodType;
import lanvarex.ptrac.exif.IConfiguration;
import lanvarex.ptrac.exif.IConfigurationMgr;

/**
 * Access to configuration properties.
 */
public class ConfigurationMgr implements IConfigurationMgr, IMacroStorage {
	ConfigurationMgr (PropertyStorage propertyStorage) {
		_configuration = new Configuration ();
		_storage = propertyStorage;
	}

	/** 
	 * Delete the macro with the given key.
	 * 
	 * @return true when the macro was deleted.
	 */
	public boolean deleteMacro (String key) throws Exception {
		// The type check means a property returned under this key that is not a MACRO is never
		// deleted, and the method returns false, as it does when nothing is found.
		final Property property = _storage.getProperty (key, EPropertyType.MACRO);

		if (property == null || property.getType () != EPropertyType.MACRO) {
			return false;
		}

		_storage.deleteProperty (key, EPropertyType.MACRO);
		return true;
	}

	/** Get configuration. */
	@Override
	public IConfiguration getConfiguration () throws SQLException {
		// Storage is reloaded on every call, so the field only holds whatever was last loaded or
		// saved.
		_configuration = load ();

		return _configuration;
	}
	
	/** Get the frontpage file name. */
	@Override
	public String getFrontPage () throws SQLException {
		// An empty string is returned when no front page property is stored.
		String filename = "";
		
		final Property property = _storage.getProperty (PropertyName.FRONTPAGE);
		if (property != null) filename = property.getValue ();
		
		return filename;
	}
	
	/** Get the MacroHandler enabling macro processing of strings. */
	@Override
	public synchronized MacroHandler getMacroHandler () throws SQLException {
		// Creation is synchronized and lazy, so one handler is shared until save clears the field.
		if (_macroHandler == null) {
			_macroHandler = new MacroHandler (this);
		}
		
		return _macroHandler;
	}
	
	public List<Pair<String, String>> getMacros () throws SQLException {
		final List<Pair<String, String>> macros = new ArrayList<>();
		
		// forEachOrdered keeps the iteration order of the map that PropertyStorage returns.
		_storage.getPropertiesMap (EPropertyType.MACRO).values ().stream ()
			.forEachOrdered (x -> {
				macros.add (new Pair<> (x.getName (), x.getValue ()));
			});
		
		return macros;
	}
	
	/** When true remove unresponsive hosts. */	
	@Override
	public boolean isDnsRemoveUnreachableHosts () throws SQLException {
		Property property = _storage.getProperty (PropertyName.DNS_REMOVE_UNRESPONSIVE_HOSTS);
		// A missing flag is stored as false, so the first call persists the default.
		if (property == null) {
			property = new Property (PropertyName.DNS_REMOVE_UNRESPONSIVE_HOSTS, false);
			_storage.setProperty (property);
		}
		
		Boolean answer;
		try {
			answer = property.getValueBoolean ();
		} catch (IllegalArgumentException e) {
			// Found a wrong value. Fixing it.
			answer = Boolean.FALSE;
			// An unparsable stored value is overwritten with false, and false is returned.
			property = new Property (PropertyName.DNS_REMOVE_UNRESPONSIVE_HOSTS, false);
			_storage.setProperty (property);
		}

		return answer != null ? answer.booleanValue() : false;
	}
	
	/** When true SSL certificate validaion is skipped. */	
	@Override
	public boolean isSkipCertificateValidation () throws SQLException {
		final Property property = _storage.getProperty (PropertyName.SKIP_CERT_VALIDATION);
		// Unlike the DNS flag, a missing or unparsable value returns false without anything being
		// written.
		if (property != null) {
			try {
				final Boolean answer = property.getValueBoolean ();
				return answer;
			} catch (IllegalArgumentException e) {
			}
		}
		return false;
	}
	
	/** Save configuration. */
	@Override
	public void saveConfiguration (IConfiguration configuration) throws SQLException {
		save (configuration);
		_configuration = configuration;
	}
	
	public void saveMacro (String key, String value) throws SQLException {
		final Property property = new Property (key, EPropertyType.MACRO, value);
		
		_storage.setProperty (property);
	}
	
	/** Save the frontpage file name. */
	@Override
	public void setFrontPage (String name) throws SQLException {
		final Property property = new Property (PropertyName.FRONTPAGE, name);
		_storage.setProperty (property);
	}
	
	/** If skipValidation is true then SSL certificate validation is skipped. */
	@Override
	public void setSkipCertificateValidation (boolean skipValidation) throws SQLException {
		final Property property = new Property (PropertyName.SKIP_CERT_VALIDATION, skipValidation);
		// The flag is stored before the trust manager is switched, so if storing throws, the trust
		// setup stays as it was.
		_storage.setProperty (property);
		
		if (skipValidation) {
			TrustManager.trustSelfSignedSSL ();
		} else {
			TrustManager.useDefaultTrustManager ();
		}
	}

	private Configuration load () throws SQLException {
		// Defaults used when a property is missing or unparsable are an empty company name, the
		// WEEK period and websockets enabled.
		String companyName = "";
		EPeriodType periodType = EPeriodType.WEEK;
		
		final Map<PropertyKey, Property> map = _storage.getPropertiesMap (EPropertyType.SYSTEM);
		
		final Property propCompanyName = map.get (new PropertyKey (PropertyName.COMPANY_NAME));
		if (propCompanyName != null) companyName = propCompanyName.getValue ();
		
		final Property propPeriod = map.get (new PropertyKey (PropertyName.TS_PERIOD));
		if (propPeriod != null) {
			try {
				// A non-numeric value raises NumberFormatException, which is swallowed, so WEEK
				// stays in place.
				periodType = EPeriodType.getType (propPeriod.getValueInteger ());
			} catch (NumberFormatException e) {
			}
		}
		
		boolean useWebSockets = true;
		final Property propWebSockets = map.get (new PropertyKey (PropertyName.USE_WEBSOCKETS));
		if (propWebSockets != null) {
			try {
				final Boolean value = propWebSockets.getValueBoolean ();
				if (value != null) useWebSockets = value.booleanValue ();
			} catch (IllegalArgumentException e) {
			}
		}
		
		final Configuration configuration = new Configuration ();
		
		configuration.setCompanyName (companyName);
		configuration.setPeriodType (periodType);
		configuration.setUseWebSockets (useWebSockets);
		
		return configuration;
	}

	private void save (IConfiguration configuration) throws SQLException {
		Property property = new Property (PropertyName.COMPANY_NAME, configuration.getCompanyName ());
		_storage.setProperty (property);
		
		// The period is stored as its integer value, which load reads back through getValueInteger
		// and EPeriodType.getType.
		property = new Property (PropertyName.TS_PERIOD, configuration.getPeriodType ().getValue ());
		_storage.setProperty (property);

		property = new Property (PropertyName.USE_WEBSOCKETS, configuration.isUseWebSockets ());
		_storage.setProperty (property);
		
		_macroHandler = null;
	}

	private IConfiguration _configuration;
	private MacroHandler _macroHandler = null;
	
	private final PropertyStorage _storage;
}
