package lanvarex.ptrac.auth;

import java.util.regex.Pattern;

/**
 * A logical group for authorisation. (Not a Unix group!)
 * Each group has a unique gid. Valid gids are defined by a mapper.
 */
public class AuthGroup {

	public String getDescription() {
		return _description;
	}
	
	public String getDn() {
		return dn;
	}

	/**
	 * Get group id.
	 */
	public String getGid() {
		return _gid;
	}
	
	public String[] getMembers() {
		return _members;
	}

	/**
	 * Check whether a login name is member of this group: a member is the
	 * login name, or a DN whose first RDN holds it (e.g. uid=login,ou=people).
	 */
	public boolean hasMember(String login) {
		// The login is quoted, so regex characters in it match literally. "uid=jdoe,ou=people"
		// matches login "jdoe"; a single RDN with no trailing comma does not. _members must be set
		// first.
		for (String uid : _members)
			if (login.equals(uid) || uid.matches("[^=,]+=" + Pattern.quote(login) + ",.*"))
				return true;
		return false;
	}

	/**
	 * Set description.
	 */
	public void setDescription(String description) {
		_description = description;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	/**
	 * Set group id.
	 */
	public void setGid(String gid) {
		_gid = gid;
	}
	
	public void setMembers(String[] members) {
		_members = members;
	}

	private String _description;
	private String _gid;
	private String _members[];
	private String dn;
}
