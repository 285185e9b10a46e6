/*
 * Summary of an active session for listing: user id and name, creation and inactivity times, and
 * the same five permission flags as GsSession. It has no token and no password field. The times
 * are strings, except timeSecInactive, which is an int set on its own.
 */
package lanvarex.ptrac.gs;

/**
 * Information about an active session
 */
public class GsSessionInfo
{

	public String getTimeCreated()
	{
		return timeCreated;
	}

	/**
	 * timeInactive and timeSecInactive are set through separate setters, and nothing here keeps
	 * the text and the int in step.
	 */
	public String getTimeInactive()
	{
		return timeInactive;
	}

	public int getTimeSecInactive()
	{
		return timeSecInactive;
	}

	public String getUserId()
	{
		return userId;
	}

	public String getUserName()
	{
		return userName;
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

	public void setTimeCreated(String timeCreated)
	{
		this.timeCreated = timeCreated;
	}

	public void setTimeInactive(String timeInactive)
	{
		this.timeInactive = timeInactive;
	}

	public void setTimeSecInactive(int timeSecInactive)
	{
		this.timeSecInactive = timeSecInactive;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	/**
	 * Permission flags default to false and are copied one by one; none implies another.
	 */
	private boolean permAdminProject;
	private boolean permAdminReport;
	private boolean permAdminUser;
	private boolean permSuperuser;
	private boolean permTimereg;
	private String timeCreated;
	private String timeInactive;
	private int timeSecInactive;
	private String userId;
	private String userName;
}
