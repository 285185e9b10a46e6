/*
 * Carries the attributes of one LDAP user entry as plain strings, each written through its own
 * setter. Every field starts null and stays null until its setter runs. Nothing checks or
 * normalizes the values, so an empty or malformed attribute is stored as given. The dn and the
 * login uid are kept in separate fields, and neither is derived from the other.
 */
package lanvarex.ptrac.auth;

/**
 * A user as found in LDAP (see LdapUserMapping).
 */
public class AuthUser {

	public void setDescription(String description) {
		_description = description;
	}

	public void setDisplayName(String displayName) {
		_displayName = displayName;
	}

	/**
	 * Set distinguished name of the LDAP entry.
	 */
	public void setDn(String dn) {
		_dn = dn;
	}

	public void setEmail(String email) {
		_email = email;
	}

	public void setEmployeeNumber(String employeeNumber) {
		_employeeNumber = employeeNumber;
	}

	public void setFirstName(String firstName) {
		_firstName = firstName;
	}

	public void setInitials(String initials) {
		_initials = initials;
	}

	public void setLastName(String lastName) {
		_lastName = lastName;
	}

	public void setOrganization(String organization) {
		_organization = organization;
	}

	public void setPhone(String phone) {
		_phone = phone;
	}

	/**
	 * Set login name.
	 */
	public void setUid(String uid) {
		_uid = uid;
	}

	private String _description;
	private String _displayName;
	private String _dn;
	private String _email;
	private String _employeeNumber;
	private String _firstName;
	private String _initials;
	private String _lastName;
	private String _organization;
	private String _phone;
	private String _uid;
}
