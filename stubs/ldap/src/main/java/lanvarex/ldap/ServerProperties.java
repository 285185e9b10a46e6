// Stand-in for the vendor library lanvarex.ldap (not available): settings of one LDAP server.
package lanvarex.ldap;

import java.util.List;

/**
 * Settings of one LDAP server. The user domain is kept but not used: user
 * names are looked up by the uid attribute as given.
 */
public class ServerProperties {
	public void setAdminDN(String adminDN) {
		this.adminDN = adminDN;
	}

	public void setAdminPassword(String adminPassword) {
		this.adminPassword = adminPassword;
	}

	public void setGroupClass(String groupClass) {
		this.groupClass = groupClass;
	}

	public void setGroupDN(List<String> groupDN) {
		this.groupDN = groupDN;
	}

	public void setGroupMapping(GroupMappingProperties groupMapping) {
		this.groupMapping = groupMapping;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserClass(String userClass) {
		this.userClass = userClass;
	}

	public void setUserDN(List<String> userDN) {
		this.userDN = userDN;
	}

	public void setUserDomain(String userDomain) {
		this.userDomain = userDomain;
	}

	public void setUserMapping(UserMappingProperties userMapping) {
		this.userMapping = userMapping;
	}

	String adminDN, adminPassword, groupClass, url, userClass, userDomain;
	List<String> groupDN, userDN;
	GroupMappingProperties groupMapping;
	UserMappingProperties userMapping;
}
