/*
 * Carries the data of one user as plain properties on top of GsObject: names and contact strings,
 * a userId, timestamps, an access counter, a role array and several boolean flags. Each setter
 * only stores its value and each getter returns it, so no field depends on another. For instance,
 * the perm flags and roles are kept independently, and nothing here keeps them in step.
 * ApiTestBase.createUser sends the JSON keys userId, firstName, lastName and email, and flags such
 * as permTimereg, which match these property names.
 */
package lanvarex.ptrac.gs;

import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;

/**
 * Transport object for a user
 */
public class GsUser extends GsObject
{

	public int getAccesses()
	{
		return accesses;
	}

	public String getAuthType()
	{
		return authType;
	}

	public ObjectId getCalendarOid()
	{
		return calendarOid;
	}

	public Timestamp getDateCreation()
	{
		return dateCreation;
	}

	public Timestamp getDateDeleted()
	{
		return dateDeleted;
	}

	public Timestamp getDateLastAccess()
	{
		return dateLastAccess;
	}

	public Timestamp getDateModified()
	{
		return dateModified;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getEmail()
	{
		return email;
	}

	public String getEmployeeId()
	{
		return employeeId;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public int[] getRoles()
	{
		return roles;
	}

	public String getUserId()
	{
		return userId;
	}

	/**
	 * The is-prefix on a boolean getter gives the bean property name hasLogin, the same name that
	 * setHasLogin uses; renaming only one side splits the property in two.
	 */
	public boolean isHasLogin()
	{
		return hasLogin;
	}

	public boolean isPermAdminProject()
	{
		return permAdminProject;
	}

	public boolean isPermAdminReport()
	{
		return permAdminReport;
	}

	public boolean isPermAdminUser()
	{
		return permAdminUser;
	}

	public boolean isPermSuperuser()
	{
		return permSuperuser;
	}

	public boolean isPermTimereg()
	{
		return permTimereg;
	}

	public void setAccesses(int accesses)
	{
		this.accesses = accesses;
	}

	public void setAuthType(String authType)
	{
		this.authType = authType;
	}

	public void setCalendarOid(ObjectId calendarOid)
	{
		this.calendarOid = calendarOid;
	}

	public void setDateCreation(Timestamp dateCreation)
	{
		this.dateCreation = dateCreation;
	}

	public void setDateDeleted(Timestamp dateDeleted)
	{
		this.dateDeleted = dateDeleted;
	}

	public void setDateLastAccess(Timestamp dateLastAccess)
	{
		this.dateLastAccess = dateLastAccess;
	}

	public void setDateModified(Timestamp dateModified)
	{
		this.dateModified = dateModified;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public void setEmployeeId(String employeeId)
	{
		this.employeeId = employeeId;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public void setHasLogin(boolean hasLogin)
	{
		this.hasLogin = hasLogin;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public void setPermAdminProject(boolean permAdminProject)
	{
		this.permAdminProject = permAdminProject;
	}

	public void setPermAdminReport(boolean permAdminReport)
	{
		this.permAdminReport = permAdminReport;
	}

	public void setPermAdminUser(boolean permAdminUser)
	{
		this.permAdminUser = permAdminUser;
	}

	public void setPermSuperuser(boolean permSuperuser)
	{
		this.permSuperuser = permSuperuser;
	}

	public void setPermTimereg(boolean permTimereg)
	{
		this.permTimereg = permTimereg;
	}

	public void setRoles(int[] roles)
	{
		this.roles = roles;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	/**
	 * Primitive fields start as 0 or false when never set, while the object fields start as null,
	 * so unset timestamps and strings reach readers as null.
	 */
	private int accesses;
	private String authType;
	private ObjectId calendarOid;
	private Timestamp dateCreation;
	private Timestamp dateDeleted;
	private Timestamp dateLastAccess;
	private Timestamp dateModified;
	private String displayName;
	private String email;
	private String employeeId;
	private String firstName;
	private boolean hasLogin;
	private String lastName;
	private boolean permAdminProject;
	private boolean permAdminReport;
	private boolean permAdminUser;
	private boolean permSuperuser;
	private boolean permTimereg;
	/**
	 * The array is stored and returned by reference, so a change made to it by the caller or by a
	 * reader is seen by every holder of this object.
	 */
	private int[] roles;
	private String userId;
}
