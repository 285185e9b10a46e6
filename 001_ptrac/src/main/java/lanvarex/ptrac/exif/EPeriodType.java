package lanvarex.ptrac.exif;

/**
 * Represent the type of period.
 */
public enum EPeriodType
{
    /**
     * UNKNOWN (value 0) is also what getType returns for any value it does not know.
     */
    UNKNOWN(0, "unknown"), WEEK(1, "weekly"), TEN_DAYS(2, "ten days"), FIFTEEN_DAYS(3, "fifteen days"),
    ONE_MONTH(4, "montly");

    /**
     * Create new EPeriodType
     *
     * @param value     Value of the type
     * @param name      Name of the type
     */
    EPeriodType(int value, String name)
    {
        this._value = value;
        this._name = name;
    }

    /**
     * Get EPeriodType for integer value.
     *
     * @param value     Value
     * @return EPeriodType
     */
    public static EPeriodType getType(int value)
    {
        // An unmatched value returns UNKNOWN rather than throwing, so both 0 and 9 give UNKNOWN.
        for (EPeriodType each : values())
        {
            if (value == each.getValue())
            {
                return each;
            }
        }

        // Default return
        return UNKNOWN;
    }

    /**
     * Get the value.
     *
     * @return Value
     */
    public int getValue()
    {
        return _value;
    }

    /**
     * Get the name.
     *
     * @return Name
     */
    public String getName()
    {
        return this._name;
    }

    /**
     * Value.
     */
    private final int _value;

    /**
     * Name of period type.
     */
    private final String _name;
}
