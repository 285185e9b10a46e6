package lanvarex.ptrac.exif;

/**
 * Period for time data entry.
 */
public interface IPeriod
{
    /**
     * Get date range.
     *
     * @return Date range
     */
    DateRange getDateRange();

    /**
     * Get name.
     *
     * @return Name
     */
    String getName();

    /**
     * Gets the identification string.
     * Format: <PeriodType>:<Identification>
     *
     * @return Identification String for Period
     */
    String getId();
}
