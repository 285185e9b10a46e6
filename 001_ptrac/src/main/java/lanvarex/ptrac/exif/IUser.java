/*
 * Declares a stored user account with names, ids, e-mail, password hash, authentication type,
 * permissions and a calendar link. It also exposes creation, modification, last-access and
 * deletion timestamps. Only some fields have setters; the rest are read-only here.
 */
package lanvarex.ptrac.exif;

import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;

public interface IUser extends IPObject {
	int getAccesses();
	
	EAuthType getAuthenticationType();
	
	ObjectId getCalendarOid();
	
	Timestamp getDateCreation();
	
	Timestamp getDateDeleted();
	
	Timestamp getDateLastAccess();
	
	Timestamp getDateModified();
	
	String getEMail();
	
	String getEmployeeId();
	
	String getFirstName();
	
	String getFullName();
	
	String getHash();
	
	String getLastName();
	
	AccountPermission getPermissions();
	
	String getUserId();
	
	boolean isDeleted();
	
	void setAuthenticationType(EAuthType authType);
	
	void setCalendarOid(ObjectId calendarOid);
	
	void setEMail(String email);
	
	void setEmployeeId(String employeeId);
	
	void setFirstName(String firstName);
	
	void setLastName(String lastName);
	
	void setPermissions(AccountPermission perm);
	
	void setUserId(String userId);
}
