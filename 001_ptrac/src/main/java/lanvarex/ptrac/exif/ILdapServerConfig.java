package lanvarex.ptrac.exif;

import java.util.List;

/**
 * LDAP server configuration class.
 */
public interface ILdapServerConfig
{
	/**
	 * Get the AdminDN.
	 *
	 * @return AdminDN
	 */
	String getAdminDN();

	/**
	 * Get the AdminPasswd.
	 *
	 * @return AdminPasswd
	 */
	String getAdminPasswd();

	/**
	 * Get the configName.
	 *
	 * @return configName
	 */
	String getConfigName();

	/**
	 * Get the Domain.
	 *
	 * @return Domain
	 */
	String getDomain();

	/**
	 * Get the Email.
	 *
	 * @return Email
	 */
	String getEmail();

	/**
	 * Get the EmployeeNumber.
	 *
	 * @return EmployeeNumber
	 */
	String getEmployeeNumber();

	/**
	 * Get the FirstName.
	 *
	 * @return FirstName
	 */
	String getFirstName();

	/**
	 * Get the Gid.
	 *
	 * @return Gid
	 */
	String getGid();

	/**
	 * Get the GroupClass.
	 *
	 * @return GroupClass
	 */
	String getGroupClass();

	/**
	 * Get the GroupDN.
	 *
	 * @return GroupDN
	 */
	List<String> getGroupDN();

	/**
	 * Get the GroupDescription.
	 *
	 * @return GroupDescription
	 */
	String getGroupDescription();

	/**
	 * Get the LastName.
	 *
	 * @return LastName
	 */
	String getLastName();

	/**
	 * Get the Member.
	 *
	 * @return Member
	 */
	String getMember();

	/**
	 * Get the Uid.
	 *
	 * @return Uid
	 */
	String getUid();

	/**
	 * Get the Url.
	 *
	 * @return Url
	 */
	String getUrl();

	/**
	 * Get the UserClass.
	 *
	 * @return UserClass
	 */
	String getUserClass();

	/**
	 * Get the UserDN.
	 *
	 * @return UserDN
	 */
	List<String> getUserDN();

	/**
	 * Get the UserDomain.
	 *
	 * @return UserDomain
	 */
	String getUserDomain();

	/**
	 * Checks whether the data in the config is valid as a minimum configuration. Will not do a full test.
	 *
	 * @return True if the data in the config is valid
	 */
	boolean isValid();

	/**
	 * Set the AdminDN.
	 *
	 * @param adminDN AdminDN
	 */
	void setAdminDN(String adminDN);

	/**
	 * Set the AdminPasswd.
	 *
	 * @param adminPasswd AdminPasswd
	 */
	void setAdminPasswd(String adminPasswd);

	/**
	 * Set the configName.
	 *
	 * @param configName configName
	 */
	void setConfigName(String configName);

	/**
	 * Set the Domain.
	 *
	 * @param domain Domain
	 */
	void setDomain(String domain);

	/**
	 * Set the Email.
	 * 
	 * @param email Email
	 */
	void setEmail(String email);

	/**
	 * Set the EmployeeNumber.
	 * 
	 * @param employeeNumber EmployeeNumber
	 */
	void setEmployeeNumber(String employeeNumber);

	/**
	 * Set the FirstName.
	 * 
	 * @param firstName FirstName
	 */
	void setFirstName(String firstName);

	/**
	 * Set the Gid.
	 * 
	 * @param gid Gid
	 */
	void setGid(String gid);

	/**
	 * Set the GroupClass.
	 * 
	 * @param groupClass GroupClass
	 */
	void setGroupClass(String groupClass);

	/**
	 * Set the GroupDN.
	 * 
	 * @param groupDN GroupDN
	 */
	void setGroupDN(List<String> groupDN);

	/**
	 * Set the GroupDescription.
	 * 
	 * @param groupDescription GroupDescription
	 */
	void setGroupDescription(String groupDescription);

	/**
	 * Set the LastName.
	 * 
	 * @param lastName LastName
	 */
	void setLastName(String lastName);

	/**
	 * Set the Member.
	 * 
	 * @param member Member
	 */
	void setMember(String member);

	/**
	 * Set the Uid.
	 * 
	 * @param uid Uid
	 */
	void setUid(String uid);

	/**
	 * Set the Url.
	 * 
	 * @param url Url
	 */
	void setUrl(String url);

	/**
	 * Set the UserClass.
	 * 
	 * @param userClass UserClass
	 */
	void setUserClass(String userClass);

	/**
	 * Set the UserDN.
	 * 
	 * @param userDN UserDN
	 */
	void setUserDN(List<String> userDN);

	/**
	 * Set the UserDomain.
	 * 
	 * @param userDomain UserDomain
	 */
	void setUserDomain(String userDomain);
}
