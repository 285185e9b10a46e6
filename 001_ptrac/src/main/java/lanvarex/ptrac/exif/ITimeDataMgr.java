/*
 * Declares the service that creates, loads, saves and deletes calendars, days, day records and
 * time records, and resolves periods by date, name or year. Most lookups take a DateRange and
 * throw SQLException. Records built from serialized forms report progress through two
 * IOutputListener streams. Import and export are reached through getTimeDataExpImp, which takes
 * the same two listeners. A cache from createCache is passed back into the dry-run capable
 * createTimeRecord overload.
 */
package lanvarex.ptrac.exif;

import java.sql.SQLException;
import java.util.List;

import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.IOutputListener;
import lanvarex.lib.misc.ObjectId;

public interface ITimeDataMgr {
	/**
	 * The returned cache is the one the createTimeRecord overload with a dryRun flag takes.
	 */
	ITimeDataMgrCache createCache() throws SQLException;
		
	ICalendar createCalendar();
	
	void createCalendar(SrCalendar srCalendar, IOutputListener out,
			IOutputListener err) throws Exception;

	IDay createDay(Date date, boolean holiday, Time workHours, String comment);

	IDayRecord createDayRecord(ObjectId userOid, Date date);
	
	TimeCalc createTimeCalc();

	ITimeRecord createTimeRecord(Date date, ObjectId projectOid, ObjectId userOid);
	
	ITimeRecord createTimeRecord(ObjectId timeRecordOid, Date date, ObjectId projectOid, ObjectId userOid);
	
	/**
	 * Builds a time record for the given user from its serialized form and may throw any
	 * Exception.
	 */
	void createTimeRecord(IUser user, SrTimeRecord srRecord, 
			IOutputListener out, IOutputListener err) throws Exception;
	
	/**
	 * Unlike the overload above, this one takes a prepared cache and a dryRun flag, and signals
	 * failure only as XImport.
	 */
	void createTimeRecord(ITimeDataMgrCache cache, SrTimeRecord srRecord, boolean dryRun,
			IOutputListener out, IOutputListener err) throws XImport;
	
	void deleteCalendar(ObjectId calendarOid) throws SQLException;
	
	ICalendar getCalendar(ObjectId calendarOid, DateRange range) throws SQLException;
	
	ICalendar getCalendar(String name, DateRange validDate) throws SQLException;
	
	ICalendar getCalendarUser(ObjectId userOid, DateRange validDate) throws SQLException;
	
	List<ICalendar> getCalendars() throws SQLException;
	
	IPeriod getCurrentPeriod();
	
	List<IDayRecord> getDayRecords(ObjectId userOid, DateRange range) throws SQLException;
	
	IPeriod getPeriod(Date date) throws SQLException;
	
	IPeriod getPeriod(String name) throws XIllegalPeriodFormat;
	
	List<IPeriod> getPeriods(int year);
	
	ITimeDataExpImp getTimeDataExpImp(IOutputListener out, IOutputListener err);
	
	ITimeRecord getTimeRecord(ObjectId projectOid, ObjectId userOid, Date date) throws SQLException;
	
	/**
	 * The fillMissingDays flag asks for the list to cover days in the range that have no stored
	 * record.
	 */
	List<ITimeRecord> getTimeRecords(ObjectId projectOid, ObjectId userOid, DateRange range, 
			boolean fillMissingDays) throws SQLException;
	
	List<ITimeRecord> getTimeRecords(DateRange range) throws SQLException;
	
	List<ITimeRecord> getTimeRecordsGroup(ObjectId groupOid, DateRange range) throws SQLException;
	
	List<ITimeRecord> getTimeRecordsProject(ObjectId projectOid, DateRange range) throws SQLException;
	
	List<ITimeRecord> getTimeRecordsUser(ObjectId userOid, DateRange range) throws SQLException;

	/**
	 * Takes a year and a separate target oid besides the calendar itself.
	 */
	void save(ICalendar calendar, int year, ObjectId newCalendarOid) throws SQLException;
	
	boolean save(ITimeRecord timeRecord) throws SQLException, Exception;
	
	void save(IDayRecord dayRecord) throws SQLException;
	
	/**
	 * This overload limits freezing to one user; the overload below takes no user id.
	 */
	void setDayRecordsFrozen(ObjectId userOid, DateRange range, boolean frozen) throws SQLException;
	
	void setDayRecordsFrozen(DateRange range, boolean frozen) throws SQLException;
	
	void updateCalendar(ICalendar model, SrCalendar serialized, IOutputListener out,
			IOutputListener err) throws Exception;

}
