// Stand-in for the vendor library lanvarex.ldap (not available): LDAP attribute names of users.
package lanvarex.ldap;

/**
 * LDAP attribute names of user entries.
 */
public class UserMappingProperties {
	public void setEMail(String eMail) {
		this.eMail = eMail;
	}

	public void setEmployeeNumber(String employeeNumber) {
		this.employeeNumber = employeeNumber;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	String eMail, employeeNumber, firstName, lastName, uid;
}
