package lanvarex.ptrac.auth;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import org.springframework.ldap.core.AttributesMapper;

import lanvarex.lib.misc.PropHandler;

/**
 * Mapping definitions to convert LDAP attributes to a user object (AuthUser).
 */
public class LdapUserMapping implements AttributesMapper<AuthUser> {
	
	/**
	 * Return description field name.
	 */
	public String getDescription() {
		return _description;
	}
	
	/**
	 * Return display name field name.
	 */
	public String getDisplayName() {
		return _displayName;
	}
	
	/**
	 * Return e-mail field name.
	 */
	public String getEmail() {
		return _email;
	}
	
	/**
	 * Return employee number field name.
	 */
	public String getEmployeeNumber() {
		return _employeeNumber;
	}
	
	/**
	 * Return first name field name.
	 */
	public String getFirstName() {
		return _firstName;
	}
	
	/**
	 * Return last name field name.
	 */
	public String getLastName() {
		return _lastName;
	}
	
	/**
	 * Return the uid field.
	 */
	public String getUid() {
		return _uid;
	}
	
	/**
	 * Check that the definition has the minimum required parameters.
	 */
	public boolean isValid() {
		// Only uid and email mappings are required; the other fields may stay unmapped.
		return _uid != null && _email != null;
	}
	
	@Override
	public AuthUser mapFromAttributes(Attributes attributes) throws NamingException {
		AuthUser user = new AuthUser();
		user.setDescription(getAttribute(attributes, _description));
		user.setDisplayName(getAttribute(attributes, _displayName));
		user.setEmail(getAttribute(attributes, _email));
		user.setEmployeeNumber(getAttribute(attributes, _employeeNumber));
		user.setFirstName(getAttribute(attributes, _firstName));
		user.setInitials(getAttribute(attributes, _initials));
		user.setLastName(getAttribute(attributes, _lastName));
		user.setOrganization(getAttribute(attributes, _organization));
		user.setPhone(getAttribute(attributes, _phone));
		user.setUid(getAttribute(attributes, _uid));
		return user;
	}
	
	/**
	 * Return a diagnostics string.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getMapping("description", _description));
		sb.append(getMapping("display name", _displayName));
		sb.append(getMapping("E-mail", _email));
		sb.append(getMapping("employeeNumber", _employeeNumber));
		sb.append(getMapping("first name", _firstName));
		sb.append(getMapping("last name", _lastName));
		sb.append(getMapping("uid", _uid));
		return sb.toString();
	}

	/**
	 * Helper method.
	 */
	private String getAttribute(Attributes attributes, String name) throws NamingException {
		String result = null;
		if (name != null) {
			Attribute attrib = attributes.get(name);
			if (attrib != null) {
				result = attrib.get().toString();
			}
		}
		return result;
	}
	
	/**
	 * Helper method.
	 */
	private String getMapping(String tag, String value) {
		if (value == null)
			return tag + " => (no mapping)\n";
		return tag + " => " + value + "\n";
	}
	
	/**
	 * Constructor.
	 */
	private LdapUserMapping(PropHandler properties, String pfx) {
		// Keys are "<pfx>.map.<tag>". With pfx "srv1", "srv1.map.email" falls back to "mail".
		// employeeNumber has no default.
		_email = properties.getString(toKey(pfx,"email"), "mail");
		_description = properties.getString(toKey(pfx,"description"), "description");
		_displayName = properties.getString(toKey(pfx,"displayName"), "displayName");
		_employeeNumber = properties.getString(toKey(pfx,"employeeNumber"));
		_firstName = properties.getString(toKey(pfx,"firstName"), "givenName");
		_initials = properties.getString(toKey(pfx,"initials"), "initials");
		_lastName = properties.getString(toKey(pfx,"lastName"), "sn");
		_organization = properties.getString(toKey(pfx,"organization"), "o");
		_phone = properties.getString(toKey(pfx,"phone"), "telephoneNumber");
		_uid = properties.getString(toKey(pfx,"uid"), "uid");
	}
	
	/**
	 * Load mapping from a properties file definition.
	 */
	static LdapUserMapping loadFromProperties(PropHandler prop, String pfx) {
		return new LdapUserMapping(prop, pfx);
	}
	
	/**
	 * Construct a key.
	 */
	private String toKey(String pfx, String tag) {
		// ".map." keeps user keys apart from the group mapping's ".mapgrp." keys.
		return pfx + ".map." + tag;
	}

	/**
	 * Internal data. The value can be null, if no mapping is defined.
	 */
	private final String _description, _email, _displayName, _employeeNumber, 
			_firstName, _initials, _lastName, _organization, _phone, _uid;
}
