/*
 * Holds the settings of one LDAP server configuration as a plain mutable bean: each field has one
 * getter that returns it and one setter that replaces it, with no validation, defaults or derived
 * values. Since every field is a reference type, each reads as null until its setter is called.
 */
package lanvarex.ptrac.gs;

import java.util.List;

/**
 * LDAP Server.
 *
 */
public class GsLdapServer {

    private String configName;
    private String url;
    private String domain;
    private String adminDN;
    private String adminPasswd;
    /**
     * Unlike the other properties this one is a list: setUserDN stores the caller's list itself
     * and getUserDN hands back that same instance, so a change made through either reference shows
     * up here.
     */
    private List<String> userDN;
    private String uid;
    private String email;
    private String firstName;
    private String lastName;
    private String employeeNumber;
    private String userClass;
    /**
     * Stored and returned by reference like userDN, so the caller and this object share one list.
     */
    private List<String> groupDN;
    private String groupClass;
    private String groupDescription;
    private String gid;
    /**
     * Like the other string properties, it is kept exactly as given, with no trimming or checks.
     */
    private String member;

    public String getAdminDN() {
        return adminDN;
    }

    /**
     * Returns the stored string as is; this class neither encodes nor masks it.
     */
    public String getAdminPasswd() {
        return adminPasswd;
    }

    public String getConfigName() {
        return configName;
    }

    public String getDomain() {
        return domain;
    }

    public String getEmail() {
        return email;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGid() {
        return gid;
    }

    public String getGroupClass() {
        return groupClass;
    }

    public List<String> getGroupDN() {
        return groupDN;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMember() {
        return member;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public String getUserClass() {
        return userClass;
    }

    public List<String> getUserDN() {
        return userDN;
    }

    public void setAdminDN(String adminDN) {
        this.adminDN = adminDN;
    }

    public void setAdminPasswd(String adminPasswd) {
        this.adminPasswd = adminPasswd;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmployeeNumber(String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setGroupClass(String groupClass) {
        this.groupClass = groupClass;
    }

    public void setGroupDN(List<String> groupDN) {
        this.groupDN = groupDN;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserClass(String userClass) {
        this.userClass = userClass;
    }

    /**
     * Passing null is accepted and simply clears the list reference.
     */
    public void setUserDN(List<String> userDN) {
        this.userDN = userDN;
    }

}
