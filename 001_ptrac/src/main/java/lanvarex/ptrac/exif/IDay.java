package lanvarex.ptrac.exif;

import lanvarex.lib.misc.Date;

/**
 * Day interface.
 */
public interface IDay
{
    /**
     * Gets an optional comment for the day.
     *
     * @return Optional comment for the day
     */
    String getComment();

    /**
     * Gets the date for the day.
     *
     * @return Date for the day
     */
    Date getDate();

    /**
     * Gets the long name of the day.
     *
     * @return Long name of the day
     */
    String getLongName();

    /**
     * Get the short name of the day.
     *
     * @return Short name of the day
     */
    String getShortName();

    /**
     * Gets the amount of time worked for the day.
     *
     * @return Amount of time worked for the day
     */
    Time getWorkHours();

    /**
     * Checks whether this day is a holiday.
     * @return True if this day is a holiday.
     */
    boolean isHoliday();
}
