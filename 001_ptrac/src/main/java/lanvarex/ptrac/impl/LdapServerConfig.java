/*
 * Holds one LDAP server configuration as plain fields with getters and setters. LdapMgr turns it
 * to and from JSON with Gson, which reads and writes the fields directly, so the field names shape
 * the stored text. The two DN lists are copied on set and exposed read-only on get, and a null
 * list reads as empty. isValid reports every configuration as valid.
 */
package lanvarex.ptrac.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lanvarex.ptrac.exif.ILdapServerConfig;

/**
 * Represents a LDAP server configuration.
 * 
 */
public class LdapServerConfig implements ILdapServerConfig {

	@Override
	public String getAdminDN() {
		return adminDN;
	}

	@Override
	public String getAdminPasswd() {
		return adminPasswd;
	}

	@Override
	public String getConfigName() {
		return configName;
	}

	@Override
	public String getDomain() {
		return domain;
	}

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public String getEmployeeNumber() {
		return employeeNumber;
	}

	@Override
	public String getFirstName() {
		return firstName;
	}

	@Override
	public String getGid() {
		return gid;
	}

	@Override
	public String getGroupClass() {
		return groupClass;
	}

	@Override
	public List<String> getGroupDN() {
		// A null list, as left by Gson when the JSON has no groupDN key, comes back as an empty
		// immutable list. Otherwise the caller gets a read-only view of the internal copy.
		return groupDN == null ? List.of() : Collections.unmodifiableList(groupDN);
	}

	@Override
	public String getGroupDescription() {
		return groupDescription;
	}

	@Override
	public String getLastName() {
		return lastName;
	}

	@Override
	public String getMember() {
		return member;
	}

	@Override
	public String getUid() {
		return uid;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public String getUserClass() {
		return userClass;
	}

	@Override
	public List<String> getUserDN() {
		// Same rule as getGroupDN: callers never get null and cannot change the stored list.
		return userDN == null ? List.of() : Collections.unmodifiableList(userDN);
	}

	@Override
	public String getUserDomain() {
		return userDomain;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public void setAdminDN(String adminDN) {
		this.adminDN = adminDN;
	}

	@Override
	public void setAdminPasswd(String adminPasswd) {
		this.adminPasswd = adminPasswd;
	}

	@Override
	public void setConfigName(String configName) {
		this.configName = configName;
	}

	@Override
	public void setDomain(String domain) {
		this.domain = domain;
	}

	@Override
	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public void setEmployeeNumber(String employeeNumber) {
		this.employeeNumber = employeeNumber;
	}

	@Override
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	@Override
	public void setGid(String gid) {
		this.gid = gid;
	}

	@Override
	public void setGroupClass(String groupClass) {
		this.groupClass = groupClass;
	}

	@Override
	public void setGroupDN(List<String> groupDN) {
		// Copies the list so that later changes to the caller's list do not alter this
		// configuration; null stays null.
		this.groupDN = groupDN == null ? null : new ArrayList<>(groupDN);
	}

	@Override
	public void setGroupDescription(String groupDescription) {
		this.groupDescription = groupDescription;
	}

	@Override
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	@Override
	public void setMember(String member) {
		this.member = member;
	}

	@Override
	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void setUserClass(String userClass) {
		this.userClass = userClass;
	}

	@Override
	public void setUserDN(List<String> userDN) {
		// Copied for the same reason as in setGroupDN.
		this.userDN = userDN == null ? null : new ArrayList<>(userDN);
	}

	@Override
	public void setUserDomain(String userDomain) {
		this.userDomain = userDomain;
	}

	private String adminDN;
	private String adminPasswd;
	/**
	 * LdapMgr uses this as the property key, and saving requires it to be non-blank.
	 */
	private String configName;
	private String domain;
	private String email;
	private String employeeNumber;
	private String firstName;
	private String gid;
	private String groupClass;
	/**
	 * Null until set or read from JSON; the getter hides that as an empty list.
	 */
	private List<String> groupDN;
	private String groupDescription;
	private String lastName;
	private String member;
	private String uid;
	private String url;
	private String userClass;
	private List<String> userDN;
	private String userDomain;
}
