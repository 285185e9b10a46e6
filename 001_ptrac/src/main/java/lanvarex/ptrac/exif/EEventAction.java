package lanvarex.ptrac.exif;

/**
 * Types of events.
 */
public enum EEventAction
{
    /**
     * fromCode matches on these codes, so they must stay unique. UNKNOWN, with -1, is also the
     * fallback for unmatched codes.
     */
    UNKNOWN(-1, "Unknown"),
    MISC(0, "Miscellaneous"),
    ERROR(1, "Error"),
    USER_CREATE(2, "Create user"),
    USER_DELETE(3, "Delete user"),
    USER_MODIFY(4, "Modify user"),
    GROUP_CREATE(5, "Create group"),
    GROUP_DELETE(6, "Delete group"),
    GROUP_MODIFY(7, "Modify group"),
    PROJECT_CREATE(8, "Create project"),
    PROJECT_DELETE(9, "Delete project"),
    PROJECT_MODIFY(10, "Modify project"),
    CALENDAR_CREATE(11, "Create calendar"),
    CALENDAR_DELETE(12, "Delete calendar"),
    CALENDAR_MODIFY(13, "Modify calendar"),
    SESSION_CREATE(14, "Created session"),
    SESSION_ERROR(15, "Session error"),
    SESSION_FORGET(16, "Forget session"),
    SESSION_SWITCH(17, "Switch user"),
	/**
	 * The LDAP server actions are neither modifications nor errors in the checks below.
	 */
	LDAP_SERVER_DELETE(18, "Delete LDAP server configuration"),
	LDAP_SERVER_SAVE(19, "Save LDAP server configuration");

    /**
     * Create new EEventAction
     *
     * @param code      Code of event action
     * @param name      Name of event action
     */
    EEventAction(int code, String name)
    {
        _code = code;
        _name = name;
    }

    /**
     * Create EEventAction from code.
     *
     * @param code      Code to convert
     * @return EEventAction
     */
    public static EEventAction fromCode(int code)
    {
        // An unmatched code, such as 20, returns UNKNOWN rather than throwing.
        for (EEventAction each : values())
        {
            if (each.getCode() == code)
            {
                return each;
            }
        }

        // Default return
        return UNKNOWN;
    }

    /**
     * Checks whether this action represents a modification on a model object.
     *
     * @return True if the action represents a modification
     */
    public boolean isModification()
    {
        boolean result;

        // Only create, delete and modify actions on users, groups, projects and calendars count.
        // Misc, error, session and LDAP actions fall to default, so a new model action must be
        // listed here explicitly.
        switch (this)
        {
            case USER_CREATE:
            case USER_DELETE:
            case USER_MODIFY:
            case GROUP_CREATE:
            case GROUP_DELETE:
            case GROUP_MODIFY:
            case PROJECT_CREATE:
            case PROJECT_DELETE:
            case PROJECT_MODIFY:
            case CALENDAR_CREATE:
            case CALENDAR_DELETE:
            case CALENDAR_MODIFY:
            {
                result = true;
                break;
            }
            default:
            {
                result = false;
            }
        }

        return result;
    }

    /**
     * Checks whether this action represents an error.
     *
     * @return True if the action represents an error
     */
    public boolean isError()
    {
        // Both the general ERROR and SESSION_ERROR count as errors.
        return ((this == ERROR) || (this == SESSION_ERROR));
    }

    /**
	 * Get code.
	 *
	 * @return Code of action
	 */
	public int getCode()
	{
		return _code;
	}

    /**
     * Get the name.
     *
     * @return Name of action
     */
    public String getName()
    {
        return this._name;
    }

	/**
	 * Code for action.
	 */
	private final int _code;

    /**
     * Name of action.
     */
    private final String _name;
}
