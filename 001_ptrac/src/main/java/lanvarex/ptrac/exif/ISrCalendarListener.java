package lanvarex.ptrac.exif;

/**
 * Interface for observer of calendars.
 */
public interface ISrCalendarListener
{
    /**
     * Notification of new calendar.
     *
     * @param newCalendar Calendar
     * @return True if processed calendar
     */
    boolean notify(SrCalendar newCalendar) throws Exception;
}
