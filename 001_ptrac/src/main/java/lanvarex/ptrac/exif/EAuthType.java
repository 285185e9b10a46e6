package lanvarex.ptrac.exif;

/**
 * Types of authentication.
 */
public enum EAuthType
{
    /**
     * fromCode matches on these codes, so they must stay unique.
     */
    INTERNAL(0, "int"), LDAP(1, "ldap");

    /**
     * Create a new EAuthType.
     *
     * @param code      Unique code
     * @param name      Name of auth type
     */
    EAuthType(int code, String name)
    {
        this._code = code;
        this._name = name;
    }

    /**
     * Convert from code value to AuthType.
     *
     * @param code      Code to convert
     * @return EAuthType
     */
    public static EAuthType fromCode(int code)
    {
        // An unmatched code does not fail: a code such as 7 falls back to INTERNAL.
        for (EAuthType each : values())
        {
            if (each.getCode() == code)
            {
                return each;
            }
        }

        // Default return
        return INTERNAL;
    }

    /**
     * Get code.
     *
     * @return Code
     */
    public int getCode()
    {
        return this._code;
    }

    /**
     * Get name.
     *
     * @return Name
     */
    public String getName()
    {
        return this._name;
    }

    /**
     * Code of enum.
     */
    private final int _code;

    /**
     * Name of enum.
     */
    private final String _name;
}
