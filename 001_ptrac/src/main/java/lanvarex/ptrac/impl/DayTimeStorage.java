/*
 * Reads and writes the time records of one day in the pt_daytime table, keyed by the day's
 * ObjectId. getTime builds a fresh ITimeCalc from the time data manager, adds one record per row
 * in start order, and wraps it in a DayTimeCalc. saveTime replaces the stored rows wholesale: it
 * deletes them, merges overlaps, then inserts one row per non-empty record. Each operation takes
 * its own connection from the handler obtained from ModelMgr at construction.
 */
package lanvarex.ptrac.impl;

import java.sql.SQLException;

import lanvarex.exif.lib.db.IConnection;
import lanvarex.exif.lib.db.IConnectionHandler;
import lanvarex.exif.lib.db.IPreparedStatement;
import lanvarex.exif.lib.db.IResultSet;
import lanvarex.lib.misc.ObjectId;
import lanvarex.preproc.exif.XParsing;
import lanvarex.ptrac.exif.EWorkplace;
import lanvarex.ptrac.exif.ITimeCalc;
import lanvarex.ptrac.exif.ITimeCalcRec;
import lanvarex.ptrac.exif.Time;

/**
 * Provides storage access for {@link IDayTimeCalc}.
 * 
 */
public class DayTimeStorage {

	/**
	 * Initializes a new instance of the DayTimeStorage class
	 * 
	 * @param modelMgr
	 * @throws SQLException
	 * @throws XParsing
	 */
	DayTimeStorage(ModelMgr modelMgr) throws SQLException,
			XParsing {
		_modelMgr = modelMgr;
		_connHandler = _modelMgr.getConnHandler();
	}

	/**
	 * Deletes the time calculation data for the specified day.
	 * 
	 * @param oidDayData
	 * @throws SQLException
	 */
	void deleteTime(ObjectId oidDayData) throws SQLException {
		// Removes every row of the day; saveTime relies on this so that saving never leaves
		// records from an earlier save.
		final String SQL = "DELETE FROM pt_daytime WHERE uuid_daydata=?";

		try (IConnection connection = _connHandler.getConnection();
				IPreparedStatement statement = connection.prepareStatement(SQL)) {
			statement.setObjectId(1, oidDayData);
			statement.executeUpdate();
		}
	}

	/**
	 * Returns the time calculation data of the specified day.
	 * 
	 * @param oidDayData
	 * @return
	 * @throws SQLException
	 */
	DayTimeCalc getTime(ObjectId oidDayData) throws SQLException {
		final String SQL = "SELECT uuid,uuid_daydata,time_start,time_end,workplace FROM pt_daytime"
				+ " WHERE uuid_daydata=? ORDER BY time_start";

		ITimeCalc timeCalc = _modelMgr.getTimeDataMgr().createTimeCalc();

		try (IConnection connection = _connHandler.getConnection();
				IPreparedStatement statement = connection.prepareStatement(SQL)) {
			statement.setObjectId(1, oidDayData);
			IResultSet rs = statement.executeQuery();
			while (rs.next()) {
				Time timeStart;
				Time timeEnd;
				Integer intTime;

				// Columns 3 and 4 hold the times as integers. When a value comes back as null,
				// that start or end stays null and the record is still added.
				intTime = rs.getInt(3);
				timeStart = intTime != null ? new Time(intTime) : null;
				intTime = rs.getInt(4);
				timeEnd = intTime != null ? new Time(intTime) : null;
				EWorkplace workplace = EWorkplace
						.fromValue(rs.getInt(5));
				timeCalc.addRecord(workplace, timeStart, timeEnd);
			}
		}

		return new DayTimeCalc(oidDayData, timeCalc);
	}

	/**
	 * Saves the time calculation data of a day.
	 * 
	 * @param dayTimeCalc
	 * @throws SQLException
	 */
	void saveTime(DayTimeCalc dayTimeCalc) throws SQLException {
		// The old rows are deleted first, on a connection of their own. Overlapping records are
		// merged in the passed calculator itself, so saving also changes the caller's DayTimeCalc.
		deleteTime(dayTimeCalc.getDayDataOid());
		dayTimeCalc.getTimeCalc().joinOverlapping();

		try (IConnection connection = _connHandler.getConnection()) {
			ObjectId oidDayData = dayTimeCalc.getDayDataOid();
			for (ITimeCalcRec record : dayTimeCalc.getTimeCalc().getRecords()) {
				// Empty records are not stored, so reading the day back can return fewer records
				// than were saved.
				if (record.isEmpty()) {
					continue;
				}

				Integer intTimeStart = null;
				Integer intTimeEnd = null;
				Time timeStart = record.getStart();
				Time timeEnd = record.getEnd();

				if (timeStart != null) {
					intTimeStart = timeStart.getValue();
				}

				if (timeEnd != null) {
					intTimeEnd = timeEnd.getValue();
				}

				// A missing start or end is passed on as a null integer.
				storeRecord(connection, oidDayData, intTimeStart, intTimeEnd,
						record.getWorkplace().getValue());
			}
		}
	}

	/**
	 * Inserts one row under a newly generated ObjectId, reusing the caller's open connection.
	 */
	private void storeRecord(IConnection connection, ObjectId oidDayData,
			Integer intTimeStart, Integer intTimeEnd, Integer intWorkplace)
			throws SQLException {
		final String STR_SQL_INSERT = "INSERT INTO pt_daytime (uuid,"
				+ "uuid_daydata,time_start,time_end,workplace)"
				+ "VALUES (?,?,?,?,?)";

		try (IPreparedStatement statement = connection
				.prepareStatement(STR_SQL_INSERT)) {
			statement.setObjectId(1, ObjectId.generateNewId());
			statement.setObjectId(2, oidDayData);
			statement.setInt(3, intTimeStart);
			statement.setInt(4, intTimeEnd);
			statement.setInt(5, intWorkplace);
			statement.executeUpdate();
		}
	}

	private final ModelMgr _modelMgr;
	private final IConnectionHandler _connHandler;
}
