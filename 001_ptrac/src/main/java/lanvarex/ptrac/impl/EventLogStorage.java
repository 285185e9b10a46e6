/*
 * Stores and reads rows of the pt_eventlog table, one row per user action with a message.
 * storeEvent stamps each row with the current time, and getEvents reads rows back as Event
 * objects, newest first. deleteEventsForUser removes all rows of one user. Every call opens its
 * own connection from the handler and closes it on return.
 */
package lanvarex.ptrac.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lanvarex.exif.lib.db.IConnection;
import lanvarex.exif.lib.db.IConnectionHandler;
import lanvarex.exif.lib.db.IPreparedStatement;
import lanvarex.exif.lib.db.IResultSet;
import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;
import lanvarex.preproc.exif.XParsing;
import lanvarex.ptrac.exif.DateRange;
import lanvarex.ptrac.exif.EEventAction;

/**
 * Provides storage access for {@link Event}.
 * 
 */
public class EventLogStorage {

	/**
	 * Initializes a new instance of the class.
	 * 
	 * @param modelMgr
	 * @throws SQLException
	 * @throws XParsing
	 */
	EventLogStorage(ModelMgr modelMgr) throws SQLException, XParsing {
		_connHandler = modelMgr.getConnHandler();
	}

	/**
	 * Deletes events of specified user.
	 * 
	 * @param oidUser
	 * @return
	 * @throws SQLException
	 */
	int deleteEventsForUser(ObjectId oidUser) throws SQLException {
		final String SQL = "DELETE FROM pt_eventlog WHERE uuid_user=?";

		try (IConnection connection = _connHandler.getConnection();
				IPreparedStatement statement = connection.prepareStatement(SQL)) {
			statement.setObjectId(1, oidUser);
			// Returns the number of rows deleted, which is zero if the user had none.
			return statement.executeUpdate();
		}
	}

	/**
	 * Retrieves the events for specified date range.</br>
	 * Both ends of the range are included.
	 * 
	 * @param dateRange
	 * @return
	 * @throws SQLException
	 */
	List<Event> getEvents(DateRange dateRange) throws SQLException {
		List<Event> list = new ArrayList<Event>();
		final String SQL = "SELECT uuid_user,dtime,action,message FROM pt_eventlog"
				+ " WHERE dtime >= ? AND dtime < ? ORDER BY dtime DESC LIMIT ?";
		final int MAX_ITEMS = 1000;

		try (IConnection connection = _connHandler.getConnection();
				IPreparedStatement statement = connection.prepareStatement(SQL)) {
			Date dateFrom = dateRange.getFrom();
			Date dateTo = dateRange.getTo();
			// An open start falls back to a fixed early date and an open end to today. A range
			// with neither bound therefore covers everything up to the current day.
			if (dateFrom == null) {
				dateFrom = Date.fromDateString("2000-01-01");
			}

			if (dateTo == null) {
				dateTo = Date.getCurrent();
			}

			statement.setDate(1, dateFrom);
			// The upper bound in the SQL is exclusive, so one day is added to include the whole
			// end day. A range ending on day D selects timestamps before the start of D+1.
			statement.setDate(2, dateTo.addDays(1));
			// Only the newest MAX_ITEMS rows are returned; older rows inside the range are dropped
			// without notice.
			statement.setInt(3, MAX_ITEMS);
			try (IResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					list.add(createEvent(rs));
				}
			}
		}
		return list;
	}

	/**
	 * Stores an event in database.
	 * 
	 * @param action
	 * @param oidUser
	 * @param message
	 * @throws SQLException
	 */
	void storeEvent(EEventAction action, ObjectId oidUser, String message)
			throws SQLException {
		final String SQL = "INSERT INTO pt_eventlog (uuid_user,dtime,action,message)"
				+ " VALUES (?,?,?,?)";

		try (IConnection connection = _connHandler.getConnection();
				IPreparedStatement statement = connection.prepareStatement(SQL)) {
			statement.setObjectId(1, oidUser);
			statement.setTimestamp(2, Timestamp.getCurrent());
			statement.setInt(3, action.getCode());
			statement.setString(4, message);
			// Any update count other than one row is treated as a failed insert.
			if (statement.executeUpdate() != 1) {
				throw new SQLException("Record not inserted");
			}
		}
	}

	private Event createEvent(IResultSet rs) throws SQLException {
		ObjectId oidUser = rs.getObjectId(1);
		Timestamp dTime = rs.getTimestamp(2);
		int action = rs.getInt(3);
		String message = rs.getString(4);

		return new Event(oidUser, dTime, action, message);
	}

	private final IConnectionHandler _connHandler;
}
