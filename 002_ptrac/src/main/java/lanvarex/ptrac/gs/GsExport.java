/*
 * Request bean choosing what to export: five independent flags for acronyms, calendars, groups,
 * projects and users, plus the caller's socket id as text. Any combination can be expressed,
 * including all flags false. Each flag defaults to false and the socket id to null.
 */
package lanvarex.ptrac.gs;

/**
 * Selection of data to export, with the socket id of the caller
 */
public class GsExport
{

	public boolean isExportAcronyms()
	{
		return exportAcronyms;
	}

	public boolean isExportCalendars()
	{
		return exportCalendars;
	}

	public boolean isExportGroups()
	{
		return exportGroups;
	}

	public boolean isExportProjects()
	{
		return exportProjects;
	}

	public boolean isExportUsers()
	{
		return exportUsers;
	}

	/**
	 * The socket id is plain text, and nothing here checks it against an open socket.
	 */
	public String getSocketId()
	{
		return socketId;
	}

	public void setExportAcronyms(boolean exportAcronyms)
	{
		this.exportAcronyms = exportAcronyms;
	}

	public void setExportCalendars(boolean exportCalendars)
	{
		this.exportCalendars = exportCalendars;
	}

	public void setExportGroups(boolean exportGroups)
	{
		this.exportGroups = exportGroups;
	}

	public void setExportProjects(boolean exportProjects)
	{
		this.exportProjects = exportProjects;
	}

	public void setExportUsers(boolean exportUsers)
	{
		this.exportUsers = exportUsers;
	}

	public void setSocketId(String socketId)
	{
		this.socketId = socketId;
	}

	private boolean exportAcronyms;
	private boolean exportCalendars;
	private boolean exportGroups;
	private boolean exportProjects;
	private boolean exportUsers;
	private String socketId;

}
