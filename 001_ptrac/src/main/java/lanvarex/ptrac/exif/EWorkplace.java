package lanvarex.ptrac.exif;

/**
 * Where the time has been worked.
 */
public enum EWorkplace
{
    UNDEFINED(0), OFFICE(1), REMOTE(2);

    EWorkplace(int value)
    {
        _value = value;
    }

    /**
     * Convert from value to EWorkplace.
     *
     * @param value Value to convert
     * @return EWorkplace; null if no workplace has the value
     */
    public static EWorkplace fromValue(int value)
    {
        // Unlike the other enums' lookups, an unmatched value returns null rather than a default,
        // so callers must check for null.
        for (EWorkplace each : values())
        {
            if (each.getValue() == value)
            {
                return each;
            }
        }

        return null;
    }

    public int getValue()
    {
        return _value;
    }

    private final int _value;
}
