package lanvarex.ptrac.exif;

/**
 * Parameters for data backup.
 */
public class DataExportParam
{
    /**
     * Create new data export parameters.
     *
     * @param exportProjects   Export projects
     * @param exportUsers      Export users
     * @param exportGroups     Export user groups
     * @param exportCalendars  Export work calendars
     * @param exportAcronyms   Export acronyms
     */
    public DataExportParam(boolean exportProjects, boolean exportUsers, boolean exportGroups, boolean exportCalendars,
                           boolean exportAcronyms)
    {
        // All five flags are booleans, so swapping two arguments still compiles and silently
        // exports the wrong data; keep the parameter order. The object is immutable once built.
        this._exportProjects = exportProjects;
        this._exportUsers = exportUsers;
        this._exportGroups = exportGroups;
        this._exportCalendars = exportCalendars;
        this._exportAcronyms = exportAcronyms;
    }

	/**
	 * Checks whether acronyms should be exported.
	 *
	 * @return True if acronyms should be exported
	 */
	public boolean isExportAcronyms()
	{
		return _exportAcronyms;
	}

    /**
     * Checks whether calendars should be exported.
     *
     * @return True if calendars should be exported
     */
    public boolean isExportCalendars()
    {
        return _exportCalendars;
    }

    /**
     * Checks whether groups should be exported.
     *
     * @return True if groups should be exported
     */
    public boolean isExportGroups()
    {
        return _exportGroups;
    }

    /**
     * Checks whether projects should be exported.
     *
     * @return True if projects should be exported
     */
    public boolean isExportProjects()
    {
        return _exportProjects;
    }

    /**
     * Checks whether users should be exported.
     *
     * @return True if users should be exported
     */
    public boolean isExportUsers()
    {
        return _exportUsers;
    }

	/**
	 * Export acronyms.
	 */
    private final boolean _exportAcronyms;

    /**
     * Export calendars.
     */
    private final boolean _exportCalendars;

    /**
     * Export groups.
     */
    private final boolean _exportGroups;

    /**
     * Export projects.
     */
	private final boolean _exportProjects;

    /**
     * Export users.
     */
    private final boolean _exportUsers;
}
