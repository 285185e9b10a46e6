// Stand-in for the vendor library lanvarex.ldap (not available): LDAP attribute names of groups.
package lanvarex.ldap;

/**
 * LDAP attribute names of group entries.
 */
public class GroupMappingProperties {
	public void setDescription(String description) {
		this.description = description;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setMember(String member) {
		this.member = member;
	}

	String description, gid, member;
}
