package lanvarex.ptrac.auth;

import java.util.ArrayList;
import java.util.List;

import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.core.support.LdapContextSource;

import lanvarex.lib.misc.PropHandler;

/**
 * One configured server. Its keys are "<pfx>.<name>", and its template is built in the
 * constructor.
 */
public class LdapServer {

	/**
	 * Returns DN for the administrator group.
	 */
	public String getGroupDnAdministrators() {
		return _grpAdmins;
	}
	
	/**
	 * Returns DN for the viewer group.
	 */
	public String getGroupDnViewers() {
		return _grpViewers;
	}
	
	/**
	 * Get access object for this LDAP server.
	 */
	public LdapAccess getLdapAccess() {
		return _ldapAccess;
	}
	
	/**
	 * Return the LDAP server URL.
	 */
	public String getURL() {
		return _url;
	}
	
	/**
	 * Returns the object class of users.
	 */
	public String getUserClass() {
		return _userClass;
	}
	
	/**
	 * Returns list of user search base DNs.
	 */
	public List<String> getUserDN() {
		return _userDN;
	}
	
	/**
	 * Check whether parameter were read successfully
	 * and are sufficient to access the LDAP server.
	 */
	public boolean isValid() {
		// Group settings are not required for validity.
		return _url != null 
				&& _userClass != null
				&& _userDN != null && _userDN.size() > 0
				&& _userMapping != null && _userMapping.isValid();
	}
	
	/**
	 * Return diagnostics string.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getValue("url",  _url));
		sb.append(getValue("user class", _userClass));
		_userDN.forEach(val -> sb.append(getValue("user DN", val)));
		sb.append(getValue("admin DN", _adminDN));
		sb.append(_userMapping.toString());
		return sb.toString();
	}
	
	/**
	 * Helper method
	 */
	private List<String> getDNList(PropHandler properties, String pfx, String tag) {
		// The unnumbered key comes first, then tag0 to tag9. With userDN, userDN0 and userDN3 set,
		// the list holds three entries in that order. Gaps are allowed, and tag10 and above are
		// ignored.
		ArrayList<String> list = new ArrayList<>();
		String val0 = properties.getString(toKey(pfx, tag), null);
		if (val0 != null) list.add(val0);
		// numbered keys tag0 .. tag9
		for (int i = 0; i < 10; i++) {
			String val = properties.getString(toKey(pfx, tag + i), null);
			if (val != null) list.add(val);
		}
		list.trimToSize();
		return list;
	}
	
	/**
	 * Helper method
	 */
	private String getValue(String tag, String value) {
		if (value == null)
			return tag + " = (no value)\n";
		return tag + " = " + value + "\n";
	}
	
	/**
	 * Constructor.
	 */
	private LdapServer(PropHandler properties, String pfx) {
		// Defaults apply when a key is absent: localhost:389, class person, groupOfUniqueNames.
		_url = properties.getString(toKey(pfx, "url"), "ldap://localhost:389");
		_userDN = getDNList(properties, pfx, "userDN");
		_groupDN = getDNList(properties, pfx, "groupDN");
		_userClass = properties.getString(toKey(pfx, "userClass"), "person");
		_groupClass = properties.getString(toKey(pfx, "groupClass"), "groupOfUniqueNames");
		_adminDN = properties.getString(toKey(pfx, "adminDN"));
		_adminPasswd = properties.getString(toKey(pfx, "adminPasswd"));
		_grpAdmins = properties.getString(toKey(pfx, "group.administrators"));
		_grpViewers = properties.getString(toKey(pfx, "group.viewers"));
		_userMapping = LdapUserMapping.loadFromProperties(properties, pfx);
		_groupMapping = LdapGroupMapping.loadFromProperties(properties, pfx);
		LdapContextSource contextSource = new LdapContextSource();
		contextSource.setUrl(_url);
		// With no admin DN, no bind credentials are set and the context source binds anonymously.
		if (_adminDN != null && ! _adminDN.isBlank()) {
		  contextSource.setUserDn(_adminDN);
		  contextSource.setPassword(_adminPasswd);
		}
		// Must be called by hand because this context source is not a Spring-managed bean.
		contextSource.afterPropertiesSet();
		LdapTemplate ldapTemplate = new LdapTemplate(contextSource);
		// LdapAccess gets the same DN lists, not copies.
		_ldapAccess = new LdapAccess(ldapTemplate, _userDN, _groupDN, _userClass, _groupClass, 
				_userMapping, _groupMapping);
	}
	
	/**
	 * Load properties configured in a PropHandler.
	 * @param properties
	 */
	static LdapServer loadFromProperties(PropHandler properties, String pfx) {
		return new LdapServer(properties, pfx);
	}
	
	/**
	 * Construct a key.
	 */
	private String toKey(String pfx, String name) {
		return pfx + "." + name;
	}
	
	/**
	 * Internal data. 
	 */
	private final String _adminDN, _adminPasswd, _grpAdmins, _grpViewers, _userClass, _groupClass, _url;
	private final LdapAccess _ldapAccess;
	private final List<String> _userDN, _groupDN;
	private final LdapUserMapping _userMapping;
	private final LdapGroupMapping _groupMapping;
}
