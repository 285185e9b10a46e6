package lanvarex.ptrac.exif;

import java.sql.SQLException;
import java.util.List;

import lanvarex.lib.misc.Date;

/**
 * Calendar interface.
 */
public interface ICalendar extends IPObject
{
    /**
     * Gets a day for date.
     *
     * @param date Given date
     * @return Day for date or null if the date is not defined as a holiday
     */
    IDay getDay(Date date) throws SQLException;

    /**
     * Gets list of holiday times for the calendar in a period of days.
     *
     * @param period Given period of days
     * @return Holiday times for the calendar
     */
    List<IDay> getDays(DateRange period) throws SQLException;

    /**
     * Gets list of holiday times for the calendar in a period of days.
     *
     * @param from Holidays from
     * @param to   Holidays to
     * @return Holiday times for the calendar
     */
    List<IDay> getDays(Date from, Date to) throws SQLException;

    /**
     * Gets the description of the calendar.
     *
     * @return Description
     */
    String getDescription();

    /**
     * Gets list of holidays for the calendar in a given year.
     *
     * @param year Year to return
     * @return Holidays for the calendar
     */
    List<IDay> getHolidays(int year) throws SQLException;

    /**
     * Gets list of holidays for the current year.
     *
     * @return Holidays for the calendar
     */
    List<IDay> getHolidays() throws SQLException;

    /**
     * Gets the name of the calendar.
     *
     * @return Name of the calendar
     */
    String getName();

    /**
     * Gets the default time to work on a week day.
     *
     * @param day Week day
     * @return Default time to work for the week day
     */
    Time getWorkHours(WeekDay day);

    /**
     * Sets the description of the calendar.
     *
     * @param description Description of the calendar
     */
    void setDescription(String description);

    /**
     * Sets holidays for this calendar.
     *
     * @param days Holidays
     */
    void setHolidays(List<IDay> days);

    /**
     * Sets the name of the calendar.
     *
     * @param name Name of the calendar
     */
    void setName(String name);

    /**
     * Sets the default time to work on a day.
     *
     * @param day  Week day
     * @param time Time to set
     */
    void setWorkHours(WeekDay day, Time time);
}
