/*
 * Reads and writes calendar rows in pt_calendar and their holiday rows in pt_holiday, using
 * connections from the model manager's connection handler. Each method opens its own connection
 * and prepared statement in try-with-resources, and releases them before it returns. Reads go
 * through createCalendar and createHoliday, which map result columns by position, so every SELECT
 * here must keep the column order those helpers expect. save either updates or inserts depending
 * on whether the calendar already has an oid. deleteCalendar removes the holidays first and then
 * the calendar row.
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
import lanvarex.preproc.exif.XParsing;
import lanvarex.ptrac.exif.DateRange;
import lanvarex.ptrac.exif.IDay;
import lanvarex.ptrac.exif.Time;
import lanvarex.ptrac.exif.WeekDay;

class CalendarStorage {
	/**
	 * The model manager is kept so that each Calendar built in createCalendar receives it.
	 */
	CalendarStorage (ModelMgr modelMgr) throws SQLException, XParsing {
		_connHandler = modelMgr.getConnHandler();
		_modelMgr = modelMgr;
	}
	
	/**
	 * Each day becomes a new holiday row through its own insert, and existing rows are left alone,
	 * so a caller that wants to replace a year's holidays must call deleteHolidays first. An empty
	 * list runs no statement.
	 */
	public void saveHolidays (ObjectId oidCalendar, List<IDay> holidays) throws SQLException {
		for (IDay holiday : holidays) {
			addHoliday (oidCalendar, holiday.getDate(), holiday.getComment());
		}
	}

	void deleteCalendar (ObjectId oidCalendar) throws SQLException {
		final String SQL = 
				"DELETE FROM pt_calendar " +
				"WHERE uuid=?"; 

		// Year 0 tells deleteHolidays to remove every holiday of the calendar, so no pt_holiday
		// rows remain that refer to the calendar being deleted.
		deleteHolidays (oidCalendar, 0);
		
		try (
			IConnection conn = _connHandler.getConnection ();
			IPreparedStatement pstmt = conn.prepareStatement (SQL);
		) {
			pstmt.setObjectId (1, oidCalendar);
			
			final int rows = pstmt.executeUpdate ();
			// Exactly one row is expected. An unknown uuid deletes nothing and raises
			// SQLException, but by then the holidays have already been removed by the earlier
			// call.
			if (rows != 1) {
				throw new SQLException ("Record not deleted");
			}
		}
	}
	
	void deleteHoliday (ObjectId oidCalendar, Date date) throws SQLException {
		final String SQL = 
				"DELETE FROM pt_holiday " +
				"WHERE uuid_calendar=? AND day_date=?"; 

		try (
			IConnection conn = _connHandler.getConnection ();
			IPreparedStatement pstmt = conn.prepareStatement (SQL);
		) {
			pstmt.setObjectId (1, oidCalendar);
			pstmt.setDate (2, date);
			
			final int rows = pstmt.executeUpdate ();
			// Raises when no holiday of this calendar falls on the date, and also when more than
			// one row matched.
			if (rows != 1) {
				throw new SQLException ("Record not deleted");
			}
		}
	}
	
	/**
	 * With year 0 all holidays of the calendar are removed; otherwise only those inside the year
	 * range from DateRange.getYearRange, with both bounds inclusive. The row count is not checked,
	 * so a year with no holidays deletes nothing without error.
	 */
	void deleteHolidays (ObjectId oidCalendar, int year) throws SQLException {
		try (
			IConnection conn = _connHandler.getConnection ();
		) {
			if (year == 0) {
				final String SQL = 
					"DELETE FROM pt_holiday " +
					"WHERE uuid_calendar=?"; 
			
				try (
					IPreparedStatement pstmt = conn.prepareStatement (SQL);
				) {
					pstmt.setObjectId (1, oidCalendar);
					
					pstmt.executeUpdate ();
				}
			} else {
				final DateRange timeWindow = DateRange.getYearRange (year);

				final String SQL = 
						"DELETE FROM pt_holiday " +
						"WHERE uuid_calendar=? AND day_date>=? AND day_date<=?"; 
					
				try (
					IPreparedStatement pstmt = conn.prepareStatement (SQL);
				) {
					pstmt.setObjectId (1, oidCalendar);
					pstmt.setDate (2, timeWindow.getFrom ());
					pstmt.setDate (3, timeWindow.getTo ());
					
					pstmt.executeUpdate ();
				}
			}
		}
	}


	/** Fetch a single calendar record. */
	Calendar getCalendar (ObjectId oid, DateRange timeWindow) throws SQLException {
		final String SQL =
			"SELECT " +
						"uuid," +
						"name," +
						"description," +
						"wh_mon," + 
						"wh_tue," + 
						"wh_wed," + 
						"wh_thu," + 
						"wh_fri," + 
						"wh_sat," + 
						"wh_sun " +
			"FROM " +
						"pt_calendar " +
			"WHERE " +
						"uuid=?";
		
		// Stays null when no row has the given uuid, and null is then returned.
		Calendar calendar = null;

		// Prepare statement
		try (
			IConnection conn = _connHandler.getConnection ();
			IPreparedStatement pstmt = conn.prepareStatement (SQL)) {
			pstmt.setObjectId (1, oid);

			try (
				IResultSet rset = pstmt.executeQuery ();
			) {
				if (rset.next()) {
					calendar = createCalendar (rset, timeWindow);
				}
			}
		}
		
		return calendar;
	}
	
	/** Fetch a single calendar record. */
	Calendar getCalendar (String name, DateRange timeWindow) throws SQLException {
		final String SQL =
			"SELECT " +
						"uuid," +
						"name," +
						"description," +
						"wh_mon," + 
						"wh_tue," + 
						"wh_wed," + 
						"wh_thu," + 
						"wh_fri," + 
						"wh_sat," + 
						"wh_sun " +
			"FROM " +
						"pt_calendar " +
			"WHERE " +
						"name=?";

		Calendar calendar = null;

		// Prepare statement
		try (
			IConnection conn = _connHandler.getConnection ();
			IPreparedStatement pstmt = conn.prepareStatement (SQL)) {
			pstmt.setString (1, name);

			try (
				IResultSet rset = pstmt.executeQuery ();
			) {
				// The query has no ORDER BY, so if several calendars share a name, which one comes
				// first is up to the database. Only that first row is used.
				if (rset.next()) {
					calendar = createCalendar (rset, timeWindow);
				}
			}
		}
		
		return calendar;
	}
	
	/**
	 * Get all Calendar records ordered by name.
	 */
	List<Calendar> getCalendars () throws SQLException {
		final String SQL = 
			"SELECT " +
					"uuid," +
					"name," +
					"description," +
					"wh_mon," + 
					"wh_tue," + 
					"wh_wed," + 
					"wh_thu," + 
					"wh_fri," + 
					"wh_sat," + 
					"wh_sun " +
			"FROM " +
					"pt_calendar " +
			"ORDER BY " +
					"name";
		
		List<Calendar> list = new ArrayList<> ();
		
		// Create prepared statement and call
		try (
			IConnection conn = _connHandler.getConnection ();
			IPreparedStatement pstmt = conn.prepareStatement (SQL);
			IResultSet rset = pstmt.executeQuery ();
		) {
			while (rset.next ()) {
				// Calendars in the list are built with a null time window, unlike the
				// single-record lookups, which pass the caller's window.
				list.add (createCalendar (rset, null));
			}
		}
		
		return list;				
	}
	
	/**
	 * Get list of holidays per time window.
	 * 
	 * @param timeWindow Time window per which the resulting list should be limited.
	 * @return List with all calendar holidays within the given time window.
	 */
	List<Holiday> getHolidays(ObjectId oidCalendar, DateRange timeWindow) throws SQLException {
		final String SQL = 
			"SELECT " +
					"uuid," +
					"uuid_calendar," +
					"day_date," +
					"comment " +
			"FROM " +
					"pt_holiday " +
			"WHERE " +
					"uuid_calendar=? AND day_date>=? AND day_date<=? " +
			"ORDER BY " +
					"day_date";
		
		final List<Holiday> list = new ArrayList<> ();
		
		// Create prepared statement and call
		try (
			IConnection conn = _connHandler.getConnection ();
			IPreparedStatement pstmt = conn.prepareStatement (SQL)) {
			// Both window bounds are inclusive, and timeWindow must not be null because its
			// getFrom and getTo are called.
			pstmt.setObjectId (1, oidCalendar);
			pstmt.setDate (2, timeWindow.getFrom ());
			pstmt.setDate (3, timeWindow.getTo ());
			
			try (
				IResultSet rset = pstmt.executeQuery ()) {
				while (rset.next ()) list.add (createHoliday (rset));
			}
		}
		
		return list;				
	}
	
	/**
	 * Get list of all holidays.
	 * 
	 * @return List with all calendar holidays.
	 */
    List<Holiday> getHolidays (ObjectId oidCalendar) throws SQLException {
		final String SQL = 
			"SELECT " +
					"uuid," +
					"uuid_calendar," +
					"day_date," +
					"comment " +
			"FROM " +
					"pt_holiday " +
			"WHERE " +
					"uuid_calendar=? " +
			"ORDER BY " +
					"day_date";
		
		final List<Holiday> list = new ArrayList<> ();
		
		// Create prepared statement and call
		try (
			IConnection conn = _connHandler.getConnection ();
			IPreparedStatement pstmt = conn.prepareStatement (SQL);
		) {
			pstmt.setObjectId (1, oidCalendar);
			
			try (
				IResultSet rset = pstmt.executeQuery ();
			) {
				while (rset.next ()) {
					list.add (createHoliday (rset));
				}
			}
		}
		
		return list;				
	}
	
	void save (Calendar calendar, ObjectId oidCalendar) throws SQLException {
		// The name is checked before either branch, so a rejected name raises SQLException without
		// touching the database.
		if (!Utils.isNameValid (calendar.getName ())) throw new SQLException ("Invalid calendar name");
		
		// An existing oid selects UPDATE; without one, a row is inserted and the oid is assigned
		// at the end.
		if (calendar.hasOid ()) {
			final String SQL =
				"UPDATE " +
							"pt_calendar " +
				"SET " +
							"name=?," +
							"description=?," +
							"wh_mon=?," + 
							"wh_tue=?," + 
							"wh_wed=?," + 
							"wh_thu=?," + 
							"wh_fri=?," + 
							"wh_sat=?," + 
							"wh_sun=? " +
				"WHERE " +
							"uuid=?";
			
			// Prepare statement
			try (
				IConnection conn = _connHandler.getConnection ();
				IPreparedStatement pstmt = conn.prepareStatement (SQL)) {

				// pos follows the placeholder order in SQL: name is 1, description is 2, Monday to
				// Sunday are 3 to 9, and the uuid in WHERE is 10.
				int pos = 1;
				pstmt.setString (pos++, calendar.getName ());
				pstmt.setString (pos++, calendar.getDescription ());
				pstmt.setInt (pos++, calendar.getWorkHours (WeekDay.MONDAY).getValue ());
				pstmt.setInt (pos++, calendar.getWorkHours (WeekDay.TUESDAY).getValue ());
				pstmt.setInt (pos++, calendar.getWorkHours (WeekDay.WEDNESDAY).getValue ());
				pstmt.setInt (pos++, calendar.getWorkHours (WeekDay.THURSDAY).getValue ());
				pstmt.setInt (pos++, calendar.getWorkHours (WeekDay.FRIDAY).getValue ());
				pstmt.setInt (pos++, calendar.getWorkHours (WeekDay.SATURDAY).getValue ());
				pstmt.setInt (pos++, calendar.getWorkHours (WeekDay.SUNDAY).getValue ());
				
				pstmt.setObjectId (pos++, calendar.getOid ());
				
				final int rows = pstmt.executeUpdate ();
				// Zero rows means no pt_calendar row has this oid.
				if (rows != 1) {
					throw new SQLException ("Record not modified");
				}
			}
		} else {
			// A caller-supplied oid lets a calendar be inserted under a known id; when it is null,
			// a fresh id is generated.
			final ObjectId oid = oidCalendar != null ? oidCalendar : ObjectId.generateNewId ();

			final String SQL = 
				"INSERT INTO pt_calendar (" +
							"uuid," +
							"name," +
							"description," +
							"wh_mon," + 
							"wh_tue," + 
							"wh_wed," + 
							"wh_thu," + 
							"wh_fri," + 
							"wh_sat," + 
							"wh_sun" +
				") VALUES (" +
							"?,?,?,?,?,?,?,?,?,?" +
				")"; 
			
			try (
				IConnection conn = _connHandler.getConnection ();
				IPreparedStatement pstmt = conn.prepareStatement (SQL);
			) {
				// Here the uuid comes first at 1, then name at 2, description at 3, and Monday to
				// Sunday at 4 to 10, matching the ten placeholders.
				int pos = 1;
				pstmt.setObjectId (pos++, oid);
				pstmt.setString (pos++, calendar.getName ());
				pstmt.setString (pos++, calendar.getDescription ());
				pstmt.setInt (pos++, calendar.getWorkHours (WeekDay.MONDAY).getValue ());
				pstmt.setInt (pos++, calendar.getWorkHours (WeekDay.TUESDAY).getValue ());
				pstmt.setInt (pos++, calendar.getWorkHours (WeekDay.WEDNESDAY).getValue ());
				pstmt.setInt (pos++, calendar.getWorkHours (WeekDay.THURSDAY).getValue ());
				pstmt.setInt (pos++, calendar.getWorkHours (WeekDay.FRIDAY).getValue ());
				pstmt.setInt (pos++, calendar.getWorkHours (WeekDay.SATURDAY).getValue ());
				pstmt.setInt (pos++, calendar.getWorkHours (WeekDay.SUNDAY).getValue ());				

				final int rows = pstmt.executeUpdate ();
				if (rows != 1) {
					throw new SQLException ("Record not inserted");
				}
			}
			
			// The oid is set only after the insert succeeds, so a failed insert leaves the
			// calendar without an oid, and calling save again tries another insert.
			calendar.setOid (oid);
		}
	}

	private void addHoliday (ObjectId oidCalendar, Date date, String comment) throws SQLException {
		// Every holiday row gets a new id of its own. That id is not returned, and createHoliday
		// does not read it back.
		final ObjectId uuid = ObjectId.generateNewId ();

		final String SQL = 
			"INSERT INTO pt_holiday (" +
						"uuid," +
						"uuid_calendar," +
						"day_date," +
						"comment" +
			") VALUES (?,?,?,?)"; 
		
		try (
			IConnection conn = _connHandler.getConnection ();
			IPreparedStatement pstmt = conn.prepareStatement (SQL);
		) {
			pstmt.setObjectId (1, uuid);
			pstmt.setObjectId (2, oidCalendar);
			pstmt.setDate (3, date);
			pstmt.setString (4, comment);

			final int rows = pstmt.executeUpdate ();
			if (rows != 1) {
				throw new SQLException ("Record not inserted");
			}
		}
	}
	
	private Calendar createCalendar (IResultSet rset, DateRange timeWindow) throws SQLException {
		// Positions follow the SELECT lists of getCalendar and getCalendars: uuid 1, name 2,
		// description 3, then wh_mon to wh_sun at 4 to 10.
		int pos = 1;

		final ObjectId oid = rset.getObjectId (pos++);
		final String name = rset.getString (pos++);
		final String description = rset.getString (pos++);
		final Time timeMon = getTime (rset, pos++);
		final Time timeTue = getTime (rset, pos++);
		final Time timeWed = getTime (rset, pos++);
		final Time timeThu = getTime (rset, pos++);
		final Time timeFri = getTime (rset, pos++);
		final Time timeSat = getTime (rset, pos++);
		final Time timeSun = getTime (rset, pos++); 

		final Calendar calendar = new Calendar (_modelMgr, null, name, description, timeWindow, timeMon, timeTue, timeWed, timeThu, timeFri, timeSat, timeSun);
		
		// The oid read from the row is applied after construction rather than passed to the
		// constructor.
		calendar.setOid (oid);
		
		return calendar;
	}
	
	private Holiday createHoliday (IResultSet rset) throws SQLException {
		// Only columns 3 and 4 of the holiday SELECTs are read, day_date and comment. The uuid and
		// uuid_calendar columns are fetched but ignored.
		final Date date = rset.getDate (3);
		final String comment = rset.getString (4);
		
		return new Holiday (date, comment);
	}

	private Time getTime (IResultSet rset, int pos) throws SQLException {
		// A null from getInt gives a Time built with the no-argument constructor; otherwise the
		// stored integer becomes the Time value.
		Integer time = rset.getInt (pos);
		if (time == null) {
			return new Time ();
		}
		return new Time (time.intValue());
	}

	private final IConnectionHandler _connHandler;
	private final ModelMgr _modelMgr;
}
