// Stand-in for the vendor library lanvarex.ldap (not available): an LDAP user entry.
package lanvarex.ldap;

/**
 * A user entry read from LDAP.
 */
public class LdapUser {
	LdapUser(String dn, String uid, String email, String employeeNumber, String firstName, String lastName) {
		_dn = dn;
		_uid = uid;
		_email = email;
		_employeeNumber = employeeNumber;
		_firstName = firstName;
		_lastName = lastName;
	}

	public String getDn() {
		return _dn;
	}

	public String getEmail() {
		return _email;
	}

	public String getEmployeeNumber() {
		return _employeeNumber;
	}

	public String getFirstName() {
		return _firstName;
	}

	public String getLastName() {
		return _lastName;
	}

	public String getUid() {
		return _uid;
	}

	private final String _dn, _email, _employeeNumber, _firstName, _lastName, _uid;
}
