/*
 * Implements the time-tracking manager on top of a time-data storage object and the shared model
 * manager. It builds calendars, day records and time records, turns import rows into saved time
 * records, and works out reporting periods from the configured period type. Every time-record
 * write goes through save(ITimeRecord), which checks the project and the day's frozen flag before
 * choosing between insert, update and delete. Read methods mostly pass through to storage, but
 * getDayRecords and getTimeRecords(…, filled) also walk a date range day by day to supply one
 * entry per date. Import lookups of projects and users can be reused across rows by passing one
 * TimeDataMgrCache to every call.
 */
package lanvarex.ptrac.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lanvarex.lib.log.Log;
import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.IOutputListener;
import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Pair;
import lanvarex.lib.misc.Timestamp;
import lanvarex.ptrac.exif.DateRange;
import lanvarex.ptrac.exif.EPeriodType;
import lanvarex.ptrac.exif.FModelMgr;
import lanvarex.ptrac.exif.ICalendar;
import lanvarex.ptrac.exif.IConfiguration;
import lanvarex.ptrac.exif.IDay;
import lanvarex.ptrac.exif.IDayRecord;
import lanvarex.ptrac.exif.IPeriod;
import lanvarex.ptrac.exif.IProject;
import lanvarex.ptrac.exif.ITimeDataExpImp;
import lanvarex.ptrac.exif.ITimeDataMgr;
import lanvarex.ptrac.exif.ITimeDataMgrCache;
import lanvarex.ptrac.exif.ITimeRecord;
import lanvarex.ptrac.exif.IUser;
import lanvarex.ptrac.exif.SrCalendar;
import lanvarex.ptrac.exif.SrTimeRecord;
import lanvarex.ptrac.exif.Time;
import lanvarex.ptrac.exif.TimeCalc;
import lanvarex.ptrac.exif.XIllegalPeriodFormat;
import lanvarex.ptrac.exif.XImport;
import lanvarex.ptrac.expimp.TimeDataExpImp;

public class TimeDataMgr extends ManagerBase implements ITimeDataMgr {

	/**
	 * Takes the storage from the model manager once and builds the single calendar that
	 * getCalendarUser hands to every user who has no calendar of their own, or whose calendar
	 * storage does not return.
	 */
	TimeDataMgr(ModelMgr modelMgr) throws SQLException {
		super(modelMgr);

		_storage = modelMgr.getTimeDataStorage();
		_defaultCalendar = new Calendar(modelMgr);
	}

	/**
	 * Each call returns a fresh cache with empty lookup maps; share one across a batch of imports
	 * so each project and user name is fetched only once.
	 */
	@Override
	public ITimeDataMgrCache createCache() throws SQLException {
		return new TimeDataMgrCache(getModelMgr());
	}

	@Override
	public ICalendar createCalendar() {
		return new Calendar(getModelMgr());
	}

	/**
	 * Copies the import row into a new calendar and saves it with year 0, so the whole holiday
	 * list is written rather than one year's subset, passing the row's oid as the source oid.
	 */
	@Override
	public void createCalendar(SrCalendar srCalendar, IOutputListener listener, IOutputListener errListener) throws Exception {

		// ----- Local variables
		final IOutputListener output;
		final ICalendar calendar;

		// ----- Prepare
		output = getOutput(listener);

		// ----- Create and save the calendar
		calendar = createCalendar();
		SrCalendar.toCalendar(getModelMgr(), srCalendar, calendar);
		save(calendar, 0, srCalendar.getOid());
		output.println("  calendar " + srCalendar.getName() + " saved");
	}

	@Override
	public Day createDay(Date date, boolean holiday, Time time, String comment) {
		return new Day(date, holiday, time, comment);
	}

	/**
	 * The record has only its user and date set and is not saved here; callers persist it through
	 * save(IDayRecord).
	 */
	@Override
	public IDayRecord createDayRecord(ObjectId userOid, Date date) {

		final DayRecord record;

		record = new DayRecord(getModelMgr());
		record.setDate(date);
		record.setUserOid(userOid);

		return record;
	}

	@Override
	public TimeCalc createTimeCalc() {
		return new TimeCalc();
	}

	/**
	 * Builds an unsaved record without an oid, so a later save(ITimeRecord) registers it as new,
	 * provided it has time.
	 */
	@Override
	public TimeRecord createTimeRecord(Date date, ObjectId project, ObjectId userOid) {

		final TimeRecord timeRecord;

		timeRecord = new TimeRecord(getModelMgr());
		timeRecord.setProjectOid(project);
		timeRecord.setUserOid(userOid);
		timeRecord.setDate(date);

		return timeRecord;
	}

	/**
	 * Presets the oid, so save(ITimeRecord) updates the stored row with that oid, or registers a
	 * new row and drops the oid if none is stored.
	 */
	@Override
	public ITimeRecord createTimeRecord(ObjectId oid, Date date, ObjectId project, ObjectId userOid) {

		final TimeRecord timeRecord;

		timeRecord = new TimeRecord(getModelMgr());
		timeRecord.setOid(oid);
		timeRecord.setProjectOid(project);
		timeRecord.setUserOid(userOid);
		timeRecord.setDate(date);

		return timeRecord;
	}

	/**
	 * Imports one row for a known user. The project is looked up by name through the global model
	 * manager rather than a cache, and an unknown project aborts with an exception before any
	 * record is built.
	 */
	@Override
	public void createTimeRecord(IUser user, SrTimeRecord srTimeRecord, IOutputListener listener, IOutputListener errListener) throws Exception {

		// ----- Local variables
		String comment;
		Date date;
		final String projectName;
		Time time;
		final boolean frozen;
		IProject project;
		final TimeRecord timeRecord;

		// ----- Extract information from the record
		comment = srTimeRecord.getComment();
		// A comment of only whitespace is stored as an empty string; other comments are kept
		// untrimmed.
		if (comment.isBlank()) comment = "";

		date = srTimeRecord.getDate();
		projectName = srTimeRecord.getProject();
		time = new Time(srTimeRecord.getTime());
		frozen = srTimeRecord.isFrozen();

		// ----- Get the project
		project = FModelMgr.getModelMgr().getProjectMgr().getProject(projectName);

		if (project == null) throw new Exception("Project not defined: " + projectName);

		// ----- Create, populate, and save the record
		timeRecord = createTimeRecord(date, project.getOid(), user.getOid());
		timeRecord.setComment(comment);
		timeRecord.setFrozen(frozen);
		timeRecord.setTime(time);

		// Validation and the frozen-day check happen inside save, so this can still throw after
		// the record is built.
		save(timeRecord);
		listener.println("Saved record " + date.toString() + " " + time.toDecimalTime());
	}

	/**
	 * Batch import of one row. Names are trimmed and resolved through the cache, and in dry-run
	 * mode problems are reported to errListener while nothing is written. Outside dry run, a
	 * missing project or user throws XImport. An existing record for the same project, user and
	 * date is overwritten instead of duplicated, and a save failure is wrapped in XImport together
	 * with the user and date.
	 */
	@Override
	public void createTimeRecord(ITimeDataMgrCache cache, SrTimeRecord srTimeRecord, boolean dryRun, IOutputListener listener, IOutputListener errListener) throws XImport {

		// ----- Local variables
		final TimeDataMgrCache dataCache;
		String comment;
		Date date;
		String projectName;
		String userId;
		Time time;
		final boolean frozen;
		ITimeRecord timeRecord;
		TimeRecord record = null;
		IProject project;
		IUser user;

		// ----- Get the time record cache
		if (cache != null) {
			// The cast expects a cache made by createCache. A null cache gives a private one, so
			// lookups are not reused across rows.
			dataCache = (TimeDataMgrCache)cache;
		} else {
			try {
				dataCache = new TimeDataMgrCache(getModelMgr());
			} catch (SQLException e) {
				throw new XImport("Failed creating cache.", e);
			}
		}

		// ----- Extract information from the record
		comment = srTimeRecord.getComment();
		// Unlike the single-user import, comments here are always trimmed.
		comment = comment.trim();

		date = srTimeRecord.getDate();
		projectName = srTimeRecord.getProject();
		projectName = projectName.trim();
		userId = srTimeRecord.getUserId();
		userId = userId.trim();

		time = new Time(srTimeRecord.getTime());
		frozen = srTimeRecord.isFrozen();

		// ----- Get the project and user
		try {
			project = dataCache.getProject(projectName);
			user = dataCache.getUser(userId);
		} catch (SQLException e) {
			throw new XImport("Failed looking up information (project or user).", e);
		}

		// In dry run the row carries on after reporting, but the block below needs both a project
		// and a user, so a missing one skips all further checks.
		if (project == null) {
			if (!dryRun) {
				throw new XImport("Project not defined: " + projectName);
			} else {
				errListener.println("Project not defined: " + projectName);
			}
		}
		if (user == null) {
			if (!dryRun) {
				throw new XImport("User not defined: " + userId);
			} else {
				errListener.println("User not defined: " + userId);
			}
		}

		// Inactive or deleted projects are only reported here. Outside dry run save() rejects
		// them, and that failure surfaces as XImport.
		if (project != null && user != null) {
			if (!project.isActive()) {
				errListener.println("Project is not active: " + projectName + " " + userId + " " + date.toDateString());
			}
			if (project.isDeleted()) {
				errListener.println("Project is deleted: " + projectName + " " + userId + " " + date.toDateString());
			}

			// ----- Test if the day is frozen
			if (dryRun) {
				try {
					final DayRecord dRec;

					dRec = _storage.getDayRecord(user.getOid(), date);
					if (dRec != null && dRec.isFrozen()) {
						errListener.println("The day is frozen:  " + user.getFullName() + " " + date.toDateString());
					}

				} catch (SQLException e) {
					throw new XImport("Failed looking up day record", e);
				}
			}

			// ----- Look up an existing record
			try {
				timeRecord = getTimeRecord(project.getOid(), user.getOid(), date);
				if (timeRecord != null) {
					if (dryRun) {
						if (timeRecord.isFrozen()) {
							errListener.println("Time record exists and is frozen: " + projectName + " " + user.getFullName() + " " + date.toDateString());
						} else {
							listener.println("Time record exists: " + projectName + " " + user.getFullName() + " " + date.toDateString());
						}
					}
					// Reusing the found record keeps its oid, so save() updates that row instead
					// of inserting a second one.
					record = (TimeRecord) timeRecord;
				}
			} catch (SQLException e) {
				throw new XImport("Failed looking up time record.", e);
			}

			// ----- Create, populate and save the record
			if (!dryRun) {
				if (record == null) {
					record = createTimeRecord(date, project.getOid(), user.getOid());
				}
				record.setComment(comment);
				record.setFrozen(frozen);
				record.setTime(time);

				try {
					save(record);
				} catch (Exception e) {

					final StringBuilder msg;

					msg = new StringBuilder();
					msg.append("Failed saving time record ");
					msg.append(user.getFullName());
					msg.append(" ");
					msg.append(date.toDateString());
					msg.append(": ");
					msg.append(e.getMessage());
					throw new XImport(msg.toString(), e);
				}
			}
		}
	}

	@Override
	public void deleteCalendar(ObjectId oid) throws SQLException {
		getModelMgr().getCalendarStorage().deleteCalendar(oid);
	}

	@Override
	public ICalendar getCalendar(ObjectId calendar, DateRange dateRange) throws SQLException {
		return getModelMgr().getCalendarStorage().getCalendar(calendar, dateRange);
	}

	@Override
	public ICalendar getCalendar(String calendarName, DateRange dateRange) throws SQLException {
		return getModelMgr().getCalendarStorage().getCalendar(calendarName, dateRange);
	}

	/**
	 * Returns null when the user oid is unknown. Otherwise it returns the user's calendar for the
	 * range, falling back to the shared default calendar when the user has none or storage returns
	 * none.
	 */
	@Override
	public ICalendar getCalendarUser(ObjectId oid, DateRange dateRange) throws SQLException {

		// ----- Local variables
		Calendar calendar;
		final CalendarStorage storage;
		ObjectId calendarOid;
		final User user;

		// ----- Prepare
		calendar = null;

		// ----- Get the user object
		user = getModelMgr().getUserMgr().getUser(oid);
		if (user != null) {
			storage = getModelMgr().getCalendarStorage();

			// ----- Does the user have a calendar?
			calendarOid = user.getCalendarOid();
			if (calendarOid != null) {
				calendar = storage.getCalendar(calendarOid, dateRange);
			}

			// ----- If no calendar then use the default one
			if (calendar == null) calendar = _defaultCalendar;
		}
		return calendar;
	}

	@Override
	public List<ICalendar> getCalendars() throws SQLException {

		// ----- Local variables
		final List<? extends ICalendar> list;

		// ----- Prepare
		list = getModelMgr().getCalendarStorage().getCalendars();

		return new ArrayList<ICalendar>(list);
	}

	/**
	 * Derives the period containing today from the configured period type, which falls back to
	 * WEEK when the configuration cannot be read.
	 */
	@Override
	public IPeriod getCurrentPeriod() {

		// ----- Local variables
		int year, month, day;
		final Timestamp date;
		final EPeriodType periodType;
		final IPeriod period;

		// ----- Prepare
		date = Timestamp.getCurrent();
		year = date.getYear();
		month = date.getMonth();
		day = date.getDay();

		periodType = getPeriodType();

		switch (periodType) {
			case ONE_MONTH:
				period = Period.getPeriodMO(year, month);
				break;
			case FIFTEEN_DAYS:
			{
				final int fd;

				// Days 1 to 15 fall in the first half and the 16th onward in the second, so the
				// 16th gives fd = 2.
				if (day > 15)
					fd = 2;
				else
					fd = 1;

				period = Period.getPeriodFD(year, month, fd);
				break;
			}
			case TEN_DAYS:
			{
				final int ten;

				// Day 10 gives 1, day 11 gives 2, and day 21 or later gives 3, so the 31st also
				// lands in block 3.
				if (day > 20)
					ten = 3;
				else if (day > 10)
					ten = 2;
				else
					ten = 1;

				period = Period.getPeriodTEN(year, month, ten);
				break;
			}
			case WEEK:
			{
				final Pair<Integer,Integer> yw;
				final Date currentDate;

				// The year passed on comes from the week-number pair, not from the timestamp's
				// year.
				currentDate = Date.getCurrent();
				yw = currentDate.getWeekNumber();

				period = Period.getPeriodWeek(yw.getFirst(), yw.getSecond());
				break;
			}
			// Any other period type falls back to monthly periods, unlike getPeriod(Date), which
			// throws.
			default:
				period = Period.getPeriodMO(year, month);
				break;
		}

		return period;
	}

	/**
	 * Returns one day record per date from the range start through its end, inclusive. A blank
	 * record is created and persisted for each date storage lacks, so calling this can write to
	 * storage.
	 */
	@Override
	public List<IDayRecord> getDayRecords(ObjectId userOid, DateRange dateRange) throws SQLException {

		// ----- Local variables
		List<DayRecord> list;
		Date date;
		DayRecord record;
		final int maxCount;					// Circuit breaker
		final List<IDayRecord> result;

		// ----- Prepare
		list = _storage.getDayRecords(userOid, dateRange);
		result = new ArrayList<>();

		date = dateRange.getFrom();
		// Caps the output at 4000 days: a range whose end is never reached by stepping one day at
		// a time stops here instead of looping forever.
		maxCount = 4000;

		// ----- Create missing day records
		do {

			// ----- Find the record
			record = null;
			// Each date scans the whole fetched list, so cost grows with days times records.
			for (DayRecord elem : list) {

				if (elem.getDate().equals(date)) {
					record = elem;
					break;
				}
			}

			// ----- Create and register one if needed
			if (record == null) {
				// New records get a null oid, an empty string, 0 and false as passed here. Saving
				// before adding means the returned list holds only stored records.
				record = new DayRecord(getModelMgr(), null, userOid, date, "", 0, false);
				_storage.saveDayRecord(record);

				result.add(record);

			} else {
				result.add(record);
			}

			// ----- Check for the end of range
			if (date.equals(dateRange.getTo())) break;

			date = date.addDays(1);

		} while (result.size() < maxCount);

		return result;
	}

	/**
	 * Unlike getCurrentPeriod, this reads the configuration directly, so a configuration error
	 * propagates and an unrecognised period type throws RuntimeException.
	 */
	@Override
	public IPeriod getPeriod(Date date) throws SQLException {

		// ----- Local variables
		final IConfiguration config;
		final int year;
		final int month;
		IPeriod period;
		Pair<Integer,Integer> yw;

		// ----- Prepare
		config = getModelMgr().getConfiguration();

		year = date.getYear();
		month = date.getMonth();

		switch (config.getPeriodType()) {
			case ONE_MONTH:
				period = Period.getPeriodMO(year, month);
				break;
			case FIFTEEN_DAYS:
			{
				final int day;
				final int order;

				day = date.getDay();
				// Boundaries match getCurrentPeriod: the 15th is in half 1 and the 16th in half 2.
				order = (day <= 15) ? 1 : 2;
				period = Period.getPeriodFD(year, month, order);
				break;
			}

			case TEN_DAYS:
			{
				final int day;
				final int order;

				day = date.getDay();
				if (day <= 10)
					order = 1;
				else if (day <= 20)
					order = 2;
				else
					order = 3;
				period = Period.getPeriodTEN(year, month, order);
				break;
			}
			case WEEK:
				yw = date.getWeekNumber();
				period = Period.getPeriodWeek(yw.getFirst(), yw.getSecond());
				break;
			default:
				throw new RuntimeException("Unknown configuration");
		}
		return period;
	}

	@Override
	public IPeriod getPeriod(String periodName) throws XIllegalPeriodFormat {
		return Period.getPeriod(periodName);
	}

	/**
	 * Lists every period of the year in calendar order. For a period type outside the four cases
	 * the result is null.
	 */
	@Override
	public List<IPeriod> getPeriods(int year) {

		// ----- Local variables
		EPeriodType periodType;
		List<IPeriod> list = null;

		// ----- Prepare
		periodType = getPeriodType();

		// ----- Generate list
		switch (periodType) {
			case FIFTEEN_DAYS:
				list = getPeriodsFD(year);
				break;
			case ONE_MONTH:
				list = getPeriodsMO(year);
				break;
			case TEN_DAYS:
				list = getPeriodsTEN(year);
				break;
			case WEEK:
				list = getPeriodsWeek(year);
				break;
		}
		return list;
	}

	@Override
	public ITimeDataExpImp getTimeDataExpImp(IOutputListener output, IOutputListener errOutput) {

		// ----- Local variables
		final IOutputListener out;
		final IOutputListener errOut;
		final ITimeDataExpImp expImp;

		// ----- Prepare
		out = getOutput(output);
		errOut = getOutput(errOutput);

		// ----- Create and/or obtain objects
		expImp = new TimeDataExpImp(getModelMgr(), out, errOut);

		return expImp;
	}

	@Override
	public ITimeRecord getTimeRecord(ObjectId project, ObjectId user, Date date) throws SQLException {
		return _storage.getTimeRecord(project, user, date);
	}

	/**
	 * With filled false, returns the stored records of the range. With filled true, returns
	 * exactly one record per day, making unsaved zero-time records with no oid for days without a
	 * booking. In both cases a record whose day record is frozen is marked frozen; the flag is
	 * only ever set here, never cleared.
	 */
	@Override
	public List<ITimeRecord> getTimeRecords(ObjectId project, ObjectId user, DateRange dateRange, boolean filled) throws SQLException {

		// ----- Local variables
		List<ITimeRecord> result;			// The result
		List<TimeRecord> timeRecords;
		Date date;							// Used to fabricate missing times
		final Map<Date, DayRecord> dayRecords;
		List<DayRecord> days;				// List of days
		final int maxCount;					// Circuit breaker to prevent infinite loops

		// ----- Initialize
		maxCount = 1000;
		result = new ArrayList<>();

		// ----- Get all date records
		days = _storage.getDayRecords(user, dateRange);
		dayRecords = new TreeMap<>();
		// Keyed by date so each booking's frozen state is a map lookup; a later day record with
		// the same date replaces an earlier one.
		days.forEach(record -> dayRecords.put(record.getDate(), record));

		// ----- Get time bookings
		timeRecords = _storage.getTimeRecords(project, user, dateRange);

		// ----- Add missing durations, if needed
		if (filled) {

			date = dateRange.getFrom();

			do {

				// ----- Find the record
				TimeRecord record = null;

				// Takes the first booking on this date, so if storage returns several for one day
				// only the first appears in the filled list.
				for (TimeRecord elem : timeRecords) {
					if (elem.getDate().equals(date)) {
						record = elem;
						break;
					}
				}

				// ----- Check to see if the day is frozen
				final boolean frozen;
				final DayRecord dayRecord;

				dayRecord = dayRecords.get(date);
				if (dayRecord != null)
					frozen = dayRecord.isFrozen();
				else
					frozen = false;

				// ----- Create one if needed
				if (record == null) {
					// Made-up placeholder: it is not saved, and it inherits the day's frozen state
					// so callers can treat it as locked.
					result.add(new TimeRecord(getModelMgr(), null, project, user, date, 0, "", frozen));

				} else {
					if (frozen) record.setFrozen(frozen);
					result.add(record);
				}

				// ----- Check for the end of range
				if (date.equals(dateRange.getTo())) break;

				date = date.addDays(1);

			} while (result.size() < maxCount);

		} else {

			// ----- Flag frozen records
			for (TimeRecord elem : timeRecords) {

				final boolean frozen;
				final DayRecord dayRecord;

				dayRecord = dayRecords.get(elem.getDate());
				if (dayRecord != null)
					frozen = dayRecord.isFrozen();
				else
					frozen = false;

				// ----- Flag as frozen if needed
				if (frozen) elem.setFrozen(frozen);

				result.add(elem);
			}
		}
		return result;
	}

	/**
	 * This and the three queries after it copy the storage result into a new list only to expose
	 * it as List<ITimeRecord>.
	 */
	@Override
	public List<ITimeRecord> getTimeRecords(DateRange dateRange) throws SQLException {

		// ----- Local variables
		final List<? extends ITimeRecord> list;

		// ----- Prepare
		list = _storage.getTimeRecords(dateRange);

		return new ArrayList<>(list);
	}

	@Override
	public List<ITimeRecord> getTimeRecordsGroup(ObjectId group, DateRange dateRange) throws SQLException {

		// ----- Local variables
		final List<? extends ITimeRecord> list;

		// ----- Prepare
		list = _storage.getTimeRecordsGroup(group, dateRange);

		return new ArrayList<>(list);
	}

	@Override
	public List<ITimeRecord> getTimeRecordsProject(ObjectId project, DateRange dateRange) throws SQLException {

		// ----- Local variables
		final List<? extends ITimeRecord> list;

		// ----- Prepare
		list = _storage.getTimeRecordsProject(project, dateRange);

		return new ArrayList<>(list);
	}

	@Override
	public List<ITimeRecord> getTimeRecordsUser(ObjectId user, DateRange dateRange) throws SQLException {

		// ----- Local variables
		final List<? extends ITimeRecord> list;

		// ----- Prepare
		list = _storage.getTimeRecordsUser(user, dateRange);

		return new ArrayList<>(list);
	}

	/**
	 * Validates the name, clears the holidays stored for the given year, saves the calendar, then
	 * writes holidays back. With year > 0 only holidays dated in that year are written, and
	 * holidays without a date are dropped; otherwise the whole list is written.
	 */
	@Override
	public void save(ICalendar calendar, int year, ObjectId sourceOid) throws SQLException {

		// ----- Local variables
		final CalendarStorage calStorage;
		List<IDay> holidays;

		// ----- Test if legal name
		if (!Utils.isNameValid(calendar.getName())) throw new SQLException("Calendar name cannot be empty.");

		// ----- Prepare
		calStorage = getModelMgr().getCalendarStorage();

		// ----- Delete existing holidays
		calStorage.deleteHolidays(calendar.getOid(), year);

		// ----- Save the calendar
		calStorage.save((Calendar) calendar, sourceOid);

		// ----- Save holidays according to year
		if (year > 0) {

			// ----- Create a new list holidays for a year
			holidays = new ArrayList<>();
			for (IDay d : calendar.getHolidays()) {

				final Date date;

				date = d.getDate();
				if (date != null && date.getYear() == year) {
					holidays.add(d);
				}
			}

		} else {
			holidays = calendar.getHolidays();
		}

		calStorage.saveHolidays(calendar.getOid(), holidays);
	}

	/**
	 * Checks run first and throw before any write: the project must exist, be active and not be
	 * deleted, and the user's day must not be frozen. Returns true when a row was inserted or
	 * updated, and false when a row was deleted or when a new record without time was not stored.
	 */
	@Override
	public boolean save(ITimeRecord record) throws SQLException, Exception {

		// ----- Local variables
		final ObjectId uid;
		final TimeRecord timeRecord;
		boolean res;
		IProject project;
		final ObjectId pid;
		DayRecord dayRec;
		User user;

		res = false;

		// ----- Prepare
		timeRecord = (TimeRecord) record;

		// ----- Check if project is valid
		pid = record.getProjectOid();

		project = FModelMgr.getModelMgr().getProjectMgr().getProject(pid);
		if (project == null) throw new Exception("Project not defined: " + pid);
		if (!project.isActive()) throw new Exception("Project not active: " + project.getName());
		if (project.isDeleted()) throw new Exception("Project deleted: " + project.getName());

		// ----- Check if the day is frozen
		dayRec = _storage.getDayRecord(record.getUserOid(), record.getDate());
		if (dayRec != null && dayRec.isFrozen()) {
			uid = record.getUserOid();

			user = getModelMgr().getUserMgr().getUser(uid);
			// The user is fetched only to name them in the message.
			throw new Exception("The day is frozen: " + user.getUserId() + " " + record.getDate().toDateString());
		}

		if (timeRecord.hasOid()) {

			// ----- Update or delete existing record
			if (timeRecord.hasTime()) {

				if (_storage.hasTimeRecord(timeRecord.getOid())) {
					_storage.updateTimeRecord(timeRecord);
				} else {
					// The oid points at no stored row, so it is cleared and the record is inserted
					// as new.
					timeRecord.setOid(null);
					_storage.registerTimeRecord(timeRecord);
				}
				res = true;

			} else {
				// A stored record whose time is now empty is removed, and its oid is cleared so a
				// later save with time inserts a fresh row.
				_storage.deleteTimeRecord(timeRecord.getOid(), true);
				timeRecord.setOid(null);
			}

		} else {
			//  ----- Create a new record, if needed
			if (timeRecord.hasTime()) {
				_storage.registerTimeRecord(timeRecord);
				res = true;
			}
		}

		return res;
	}

	@Override
	public void save(IDayRecord record) throws SQLException {

		// ----- Local variables
		final DayRecord dayRecord;

		// The cast expects a record from createDayRecord or from storage.
		dayRecord = (DayRecord) record;
		_storage.saveDayRecord(dayRecord);
	}

	@Override
	public void setDayRecordsFrozen(ObjectId user, DateRange dateRange, boolean frozen) throws SQLException {
		_storage.setDayRecordsFrozen(user, dateRange, frozen);
	}

	@Override
	public void setDayRecordsFrozen(DateRange dateRange, boolean frozen) throws SQLException {
		_storage.setDayRecordsFrozen(dateRange, frozen);
	}

	/**
	 * Same steps as createCalendar(SrCalendar, …) but applied to an existing calendar, writing the
	 * whole holiday list with year 0.
	 */
	@Override
	public void updateCalendar(ICalendar calendar, SrCalendar srCalendar, IOutputListener listener, IOutputListener errListener) throws Exception {

		// ----- Copy the calendar information
		SrCalendar.toCalendar(getModelMgr(), srCalendar, calendar);

		// ----- Save the calendar
		save(calendar, 0, srCalendar.getOid());
		listener.println("  calendar " + srCalendar.getName() + " saved");
	}

	/**
	 * Any failure reading the configuration is logged and treated as WEEK, so period listings
	 * still return a result.
	 */
	private EPeriodType getPeriodType() {

		// ----- Local variables
		final IConfiguration config;
		EPeriodType periodType;

		// ----- Prepare the result
		try {
			config = getModelMgr().getConfiguration();
			periodType = config.getPeriodType();
		} catch (Exception e) {
			Log.error("Failed fetching period type.", e);
			periodType = EPeriodType.WEEK;
		}

		return periodType;
	}

	/**
	 * Yields 24 periods: the first and second half of each month in turn.
	 */
	private List<IPeriod> getPeriodsFD(int year) {

		// ----- Local variables
		final List<IPeriod> list;
		IPeriod period;
		IPeriod period2;

		// ----- Generate the list
		list = new ArrayList<>();
		for (int month = 1; month <= 12; month++) {
			period = Period.getPeriodFD(year, month, 1);
			period2 = Period.getPeriodFD(year, month, 2);

			list.add(period);
			list.add(period2);
		}

		return list;
	}

	private List<IPeriod> getPeriodsMO(int year) {

		// ----- Local variables
		final List<IPeriod> list;
		IPeriod period;

		// ----- Generate the list
		list = new ArrayList<>();
		for (int month = 1; month <= 12; month++) {
			period = Period.getPeriodMO(year, month);
			list.add(period);
		}
		return list;
	}

	/**
	 * Yields 36 periods: three ten-day blocks per month.
	 */
	private List<IPeriod> getPeriodsTEN(int year) {

		// ----- Local variables
		final List<IPeriod> list;
		IPeriod period;
		IPeriod period2;
		IPeriod period3;

		list = new ArrayList<>();
		for (int month = 1; month <= 12; month++) {
			period = Period.getPeriodTEN(year, month, 1);
			period2 = Period.getPeriodTEN(year, month, 2);
			period3 = Period.getPeriodTEN(year, month, 3);

			list.add(period);
			list.add(period2);
			list.add(period3);
		}

		return list;
	}

	/**
	 * One period per week number, from 1 to the count Date reports for the year.
	 */
	private List<IPeriod> getPeriodsWeek(int year) {

		// ----- Local variables
		final List<IPeriod> list;
		IPeriod period;
		final int weeks;

		// ----- Generate the list
		list = new ArrayList<>();
		weeks = Date.getNumberOfWeeks(year);
		for (int week = 1; week <= weeks; week++) {
			period = Period.getPeriodWeek(year, week);
			list.add(period);
		}

		return list;
	}

	/**
	 * The same instance is returned for every user without a usable calendar, so a change made
	 * through one of them is seen by all.
	 */
	private final Calendar _defaultCalendar;
	/**
	 * Handles all day-record and time-record storage calls; calendars go through the model
	 * manager's calendar storage instead.
	 */
	private final TimeDataStorage _storage;
}
