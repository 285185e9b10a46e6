// Stand-in for the vendor library lanvarex.ldap (not available): an LDAP group entry.
package lanvarex.ldap;

import java.util.List;
import java.util.Locale;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;

/**
 * A group entry read from LDAP with the DNs of its members.
 */
public class LdapGroup {
	LdapGroup(String gid, List<String> members) {
		_gid = gid;
		_members = members;
	}

	public String getGid() {
		return _gid;
	}

	/**
	 * @return True, if the DN is a member (compared as LDAP names, ignoring case).
	 */
	public boolean hasMember(String userDn) {
		Object dn = toName(userDn);
		for (String member : _members) {
			if (toName(member).equals(dn)) {
				return true;
			}
		}
		return false;
	}

	private static Object toName(String dn) {
		try {
			return new LdapName(dn);
		} catch (InvalidNameException e) {
			return dn.toLowerCase(Locale.ROOT);
		}
	}

	private final String _gid;
	private final List<String> _members;
}
