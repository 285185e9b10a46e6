/*
 * State of one logged-in user sent between client and server: login name, user oid, a token, the
 * password, an authenticated flag and five permission flags. A new instance has every flag false
 * and every reference null, so it counts as unauthenticated with no permissions until the setters
 * run. The flags are independent: setting the superuser flag does not set the others.
 */
package lanvarex.ptrac.gs;

import lanvarex.lib.misc.ObjectId;

/**
 * Session of the logged in user, with token and permissions
 */
public class GsSession
{

	public String getPassword()
	{
		return password;
	}

	public String getToken()
	{
		return token;
	}

	public String getUserName()
	{
		return userName;
	}

	public ObjectId getUserOid()
	{
		return userOid;
	}

	public boolean isAuthenticated()
	{
		return authenticated;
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

	public void setAuthenticated(boolean authenticated)
	{
		this.authenticated = authenticated;
	}

	public void setPassword(String password)
	{
		this.password = password;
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

	public void setToken(String token)
	{
		this.token = token;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public void setUserOid(ObjectId userOid)
	{
		this.userOid = userOid;
	}

	/**
	 * Tracked separately from the token, so a non-null token alone does not mean the session was
	 * accepted.
	 */
	private boolean authenticated;
	private String password;
	private boolean permAdminProject;
	private boolean permAdminReport;
	private boolean permAdminUser;
	private boolean permSuperuser;
	private boolean permTimereg;
	private String token;
	private String userName;
	private ObjectId userOid;
}
