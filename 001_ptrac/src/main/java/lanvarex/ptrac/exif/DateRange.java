package lanvarex.ptrac.exif;

import lanvarex.lib.misc.Date;

/**
 * Date range.
 */
public class DateRange
{
    /**
     * Create a new range of dates.
     *
     * @param from      From date (inclusive)
     * @param to        To date (inclusive)
     */
    public DateRange(Date from, Date to)
    {
        // Both ends are stored as given and both are inclusive; nothing here checks their order or
        // rejects null.
        this._from = from;
        this._to = to;
    }

    /**
     * Create a date range for a month.
     *
     * @param year      Year of month
     * @param month     Month of year [1;12]
     * @return Date range for the month
     */
    public static DateRange getMonthRange(int year, int month)
    {
        // The month is rejected before any Date call, so 0 and 13 fail with
        // IllegalArgumentException.
        if ((month < 1) || (month > 12))
        {
            throw new IllegalArgumentException("Illegal month number");
        }

        Date from;
        Date to;
        int numDays;

        // The month's day count is used as the last day, so a 30-day month spans day 1 to day 30
        // and February follows the year's leap rule.
        numDays = Date.getDaysInMonth(year, month);
        from = Date.getDate(year, month, 1);
        to = Date.getDate(year, month, numDays);

        return new DateRange(from, to);
    }

    /**
     * Create a date range for a year.
     *
     * @param year      Year in 4 digit format
     * @return Date range for the year
     */
    public static DateRange getYearRange(int year)
    {
        Date from;
        Date to;

        // The year is not validated here; the range always runs from 1 January to 31 December,
        // both inclusive.
        from = Date.getDate(year, 1, 1);
        to = Date.getDate(year, 12, 31);

        return new DateRange(from, to);
    }

    /**
     * Get the from date of the range.
     *
     * @return From date of range
     */
    public Date getFrom()
    {
        return _from;
    }

    /**
     * Get the to date of the range.
     *
     * @return To date of range
     */
    public Date getTo()
    {
        return _to;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append(this._from).append(" - ").append(this._to);

        return sb.toString();
    }

    /**
     * From date (inclusive).
     */
    private final Date _from;

    /**
     * To date (inclusive).
     */
    private final Date _to;
}
