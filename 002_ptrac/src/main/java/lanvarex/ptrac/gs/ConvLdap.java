/*
 * Copies LDAP server settings field by field between ILdapServerConfig and the GsLdapServer
 * transfer object. The same seventeen fields, the admin password among them, are copied in both
 * directions.
 */
package lanvarex.ptrac.gs;

import java.util.List;

import lanvarex.ptrac.exif.ILdapServerConfig;

public class ConvLdap 
{
	private ConvLdap() {
	}
	
	/**
	 * A null config gives null rather than an empty GsLdapServer.
	 */
	public static GsLdapServer toGsLdapServer(ILdapServerConfig ldap) {
		GsLdapServer gsLdap = null;
		
		if(ldap != null) {
			gsLdap = new GsLdapServer();
			gsLdap.setAdminDN(ldap.getAdminDN());
			gsLdap.setAdminPasswd(ldap.getAdminPasswd());
			gsLdap.setConfigName(ldap.getConfigName());
			gsLdap.setDomain(ldap.getDomain());
			gsLdap.setEmail(ldap.getEmail());
			gsLdap.setEmployeeNumber(ldap.getEmployeeNumber());
			gsLdap.setFirstName(ldap.getFirstName());
			gsLdap.setGid(ldap.getGid());
			gsLdap.setGroupClass(ldap.getGroupClass());
			gsLdap.setGroupDN(ldap.getGroupDN());
			gsLdap.setGroupDescription(ldap.getGroupDescription());
			gsLdap.setLastName(ldap.getLastName());
			gsLdap.setMember(ldap.getMember());
			gsLdap.setUid(ldap.getUid());
			gsLdap.setUrl(ldap.getUrl());
			gsLdap.setUserClass(ldap.getUserClass());
			gsLdap.setUserDN(ldap.getUserDN());
		}
		
		return gsLdap;
	}
	
	/**
	 * The array has the list's length, and null elements stay null in the same positions. A null
	 * list throws.
	 */
	public static GsLdapServer[] toGsLdapServerVector(List<ILdapServerConfig> ldap) {
		GsLdapServer[] result = new GsLdapServer[ldap.size()];
		
		for(int i = 0, sz = ldap.size(); i < sz; ++i)
			result[i] = toGsLdapServer(ldap.get(i));
		
		return result;
	}
	
	/**
	 * Writes into an existing config in place instead of creating one. Each listed field is
	 * overwritten, with null too if gs holds null, so both arguments must be non-null.
	 */
	public static void toLdapServer(GsLdapServer gs, ILdapServerConfig ldap) {
		ldap.setAdminDN(gs.getAdminDN());
		ldap.setAdminPasswd(gs.getAdminPasswd());
		ldap.setConfigName(gs.getConfigName());
		ldap.setDomain(gs.getDomain());
		ldap.setEmail(gs.getEmail());
		ldap.setEmployeeNumber(gs.getEmployeeNumber());
		ldap.setFirstName(gs.getFirstName());
		ldap.setGid(gs.getGid());
		ldap.setGroupClass(gs.getGroupClass());
		ldap.setGroupDN(gs.getGroupDN());
		ldap.setGroupDescription(gs.getGroupDescription());
		ldap.setLastName(gs.getLastName());
		ldap.setMember(gs.getMember());
		ldap.setUid(gs.getUid());
		ldap.setUrl(gs.getUrl());
		ldap.setUserClass(gs.getUserClass());
		ldap.setUserDN(gs.getUserDN());
	}
}
