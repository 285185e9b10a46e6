package lanvarex.ptrac.exif;

import java.sql.SQLException;
import java.util.List;

import lanvarex.lib.misc.ObjectId;

/**
 * Interface for event logs.
 */
public interface IEventLogMgr
{
    /**
     * Delete all events related to a user.
     *
     * @param userId Object id of user for which to delete events
     */
    void deleteEventsForUser(ObjectId userId) throws SQLException;

    /**
     * Get list of events for date range.
     *
     * @param dateRange Date range
     * @return List of events
     */
    List<IEvent> getEvents(DateRange dateRange) throws SQLException;

    /**
     * Stores an event in the database.
     *
     * @param action Action of event
     * @param userId Id of user performing the action
     * @param msg    Additional information about action
     */
    void storeEvent(EEventAction action, ObjectId userId, String msg) throws SQLException;
}
