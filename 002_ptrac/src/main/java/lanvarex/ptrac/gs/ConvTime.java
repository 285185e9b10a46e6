/*
 * Static conversions between the model's time-tracking interfaces and their transport
 * counterparts, covering calendars, days, day records, time records, periods, date ranges and
 * times. Inbound methods (toCalendar, toDayRecord, toIDay, toTime) write into an existing model
 * object or create one, some through the time data manager reached via FModelMgr. Outbound methods
 * build fresh Gs objects field by field. Each array or list variant calls the single-item
 * converter once per element, keeping the input order. No state is held, and the private
 * constructor prevents instances.
 */
package lanvarex.ptrac.gs;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.sweble.wikitext.engine.EngineException;
import org.sweble.wikitext.parser.parser.LinkTargetException;

import lanvarex.lib.log.Log;
import lanvarex.lib.macro.XMacroInvalid;
import lanvarex.ptrac.exif.DateRange;
import lanvarex.ptrac.exif.EWorkplace;
import lanvarex.ptrac.exif.FModelMgr;
import lanvarex.ptrac.exif.ICalendar;
import lanvarex.ptrac.exif.IDay;
import lanvarex.ptrac.exif.IDayRecord;
import lanvarex.ptrac.exif.IDayTimeCalc;
import lanvarex.ptrac.exif.IPeriod;
import lanvarex.ptrac.exif.ITimeCalcRec;
import lanvarex.ptrac.exif.ITimeDataMgr;
import lanvarex.ptrac.exif.ITimeRecord;
import lanvarex.ptrac.exif.Time;
import lanvarex.ptrac.exif.TimeCalc;
import lanvarex.ptrac.exif.WeekDay;
import lanvarex.ptrac.exif.XIllegalTimeFormat;
import lanvarex.ptrac.impl.DayTimeCalc;
import lanvarex.ptrac.web.markup.MarkupHandler;

/**
 * Convert model to/from transport object
 * 
 */
public class ConvTime
{

	/**
	 * No-instance
	 */
	private ConvTime()
	{
	}

	/**
	 * Convert to single existing calendar
	 * 
	 * @param cal
	 * @throws SQLException
	 */
	static public void toCalendar(GsCalendar gsCal, ICalendar cal) throws SQLException
	{
		// Overwrites every listed field of the existing calendar; the work hours for each weekday
		// are rebuilt from the transport minutes alone.
		cal.setDescription(gsCal.getDescription());
		cal.setName(gsCal.getName());
		cal.setWorkHours(WeekDay.MONDAY, toTime(gsCal.getWhMon()));
		cal.setWorkHours(WeekDay.TUESDAY, toTime(gsCal.getWhTue()));
		cal.setWorkHours(WeekDay.WEDNESDAY, toTime(gsCal.getWhWed()));
		cal.setWorkHours(WeekDay.THURSDAY, toTime(gsCal.getWhThu()));
		cal.setWorkHours(WeekDay.FRIDAY, toTime(gsCal.getWhFri()));
		cal.setWorkHours(WeekDay.SATURDAY, toTime(gsCal.getWhSat()));
		cal.setWorkHours(WeekDay.SUNDAY, toTime(gsCal.getWhSun()));
		// Replaces the holidays with days newly created through the time data manager, so this
		// step can throw SQLException; each holiday gets a no-arg Time as its work hours, so
		// incoming holiday hours are not carried over.
		cal.setHolidays(toIDayVector(gsCal.getHolidays()));
	}

	/**
	 * Convert date range from gs-enabled
	 * 
	 * @param range
	 * @return
	 */
	static public DateRange toDateRange(GsDateRange range)
	{
		// Passes from and to through unchanged, with no ordering check.
		return new DateRange(range.getFrom(), range.getTo());
	}

	/**
	 * Convert day record from gs-enabled
	 * 
	 * @param rec
	 * @return
	 * @throws XIllegalTimeFormat
	 */
	static public IDayRecord toDayRecord(ITimeDataMgr mgr, GsDayRecord rec) throws XIllegalTimeFormat
	{
		// The record is created through the manager for the given user and date, not looked up, so
		// the result is a new model object filled from the transport data.
		IDayRecord dayRecord = mgr.createDayRecord(rec.getUserOid(), rec.getDate());
		dayRecord.setComment(rec.getComment());
		// A malformed total time throws XIllegalTimeFormat out of this method, unlike the start
		// and end values below.
		Time time = new Time(rec.getTime());
		dayRecord.setTime(time);

		// set time calculation
		GsTimeCalcRec[] gsrecs = rec.getTimeCalcRec();
		TimeCalc timecalc = new TimeCalc();
		// The array must be non-null; an empty array yields a TimeCalc with no records.
		for (GsTimeCalcRec gstc : gsrecs)
		{
			// A missing or unparsable start stays null, and the record is still added with that
			// null bound.
			Time start = null;
			if (gstc.getStart() != null)
				try
				{
					start = new Time(gstc.getStart().getTime());
				}
				catch (XIllegalTimeFormat e)
				{
				}

			// End follows the same rule: absent or unparsable leaves it null.
			Time end = null;
			if (gstc.getEnd() != null)
				try
				{
					end = new Time(gstc.getEnd().getTime());
				}
				catch (XIllegalTimeFormat e1)
				{
				}
			// The workplace travels as its integer value and is mapped back to the enum here.
			timecalc.addRecord(EWorkplace.fromValue(gstc.getWorkplace()), start, end);
		}
		// The day calculation is keyed by the transport record's oid.
		DayTimeCalc dayCalc = new DayTimeCalc(rec.getOid(), timecalc);
		dayRecord.setDayTimeCalc(dayCalc);
		return dayRecord;
	}

	/**
	 * Convert to calendar to gs-enabled object
	 * 
	 * @param cal
	 * @param year
	 * @return
	 * @throws SQLException
	 */
	static public GsCalendar toGsCalendar(ICalendar cal, int year) throws SQLException
	{
		// Only the holidays of the requested year are sent, and that year is stored on the result
		// so the receiver knows which year the holiday list covers.
		GsCalendar gsCal = new GsCalendar();

		gsCal.setDescription(cal.getDescription());
		gsCal.setName(cal.getName());
		gsCal.setOid(cal.getOid());
		gsCal.setWhMon(toGsTime(cal.getWorkHours(WeekDay.MONDAY)));
		gsCal.setWhTue(toGsTime(cal.getWorkHours(WeekDay.TUESDAY)));
		gsCal.setWhWed(toGsTime(cal.getWorkHours(WeekDay.WEDNESDAY)));
		gsCal.setWhThu(toGsTime(cal.getWorkHours(WeekDay.THURSDAY)));
		gsCal.setWhFri(toGsTime(cal.getWorkHours(WeekDay.FRIDAY)));
		gsCal.setWhSat(toGsTime(cal.getWorkHours(WeekDay.SATURDAY)));
		gsCal.setWhSun(toGsTime(cal.getWorkHours(WeekDay.SUNDAY)));
		gsCal.setHolidays(toGsDayVector(cal.getHolidays(year)));
		gsCal.setYear(year);
		return gsCal;
	}

	/**
	 * Convert to calendar to gs-enabled object
	 * 
	 * @param cal
	 * @param year
	 * @return
	 * @throws SQLException
	 */
	static public GsCalendar[] toGsCalendarVector(List<ICalendar> cal, int year) throws SQLException
	{
		// Every calendar is converted with the same year.
		GsCalendar[] calendars = new GsCalendar[cal.size()];
		for (int i = 0, size = cal.size(); i < size; ++i)
			calendars[i] = toGsCalendar(cal.get(i), year);
		return calendars;
	}

	/**
	 * Convert date range to gs-enabled
	 * 
	 * @param range
	 * @return
	 */
	static public GsDateRange toGsDateRange(DateRange range)
	{
		GsDateRange gsRange = new GsDateRange();
		gsRange.setFrom(range.getFrom());
		gsRange.setTo(range.getTo());
		return gsRange;
	}

	/**
	 * Convert day to gs-enabled object
	 * 
	 * @param day
	 * @return
	 */
	static public GsDay toGsDay(IDay day)
	{
		GsDay gsday = new GsDay();

		gsday.setComment(day.getComment());
		gsday.setDate(day.getDate());
		gsday.setHoliday(day.isHoliday());
		gsday.setShortName(day.getShortName());
		// toGsTime dereferences its argument, so the day must have work hours set.
		gsday.setWorkHours(toGsTime(day.getWorkHours()));

		return gsday;
	}

	/**
	 * Convert day record to gs-enabled
	 * 
	 * @param rec
	 * @return
	 */
	static public GsDayRecord toGsDayRecord(IDayRecord rec)
	{
		// The HTML form defaults to the empty string when the comment is null or blank, so the
		// field is never null.
		String html = "";
		String markup = rec.getComment();
		if((markup != null) && !markup.isBlank())
		{
			MarkupHandler handler = new MarkupHandler();
			try
			{
				html = handler.fromMarkupToHtml(markup);
			}
			catch (IOException | EngineException | LinkTargetException e)
			{
				// A rendering failure is not thrown; the exception text is stored as the HTML so
				// the record still converts.
				html = e.toString();
			}
		}
		GsDayRecord grec = new GsDayRecord();

		// The raw markup is sent alongside the rendered HTML.
		grec.setComment(rec.getComment());
		grec.setCommentHtml(html);
		grec.setFrozen(rec.isFrozen());
		grec.setDate(rec.getDate());
		grec.setOid(rec.getOid());
		grec.setUserOid(rec.getUserOid());
		// toClockTime passes a null time through as null rather than failing.
		grec.setTime(toClockTime(rec.getTime()));
		IDayTimeCalc calc = rec.getDayTimeCalc();
		// With no day calculation the transport record's calculation array is simply not set.
		if (calc != null)
		{
			List<GsTimeCalcRec> gsrecs = new ArrayList<>();
			List<ITimeCalcRec> recs = calc.getTimeCalc().getRecords();
			for (ITimeCalcRec r : recs)
			{
				GsTimeCalcRec gsr = new GsTimeCalcRec();
				// Each record's start and end go through toGsTime, which dereferences them.
				gsr.setEnd(toGsTime(r.getEnd()));
				gsr.setStart(toGsTime(r.getStart()));
				// The workplace enum is sent as its integer value, which toDayRecord maps back
				// with fromValue.
				gsr.setWorkplace(r.getWorkplace().getValue());
				gsrecs.add(gsr);
			}
			grec.setTimeCalcRec(gsrecs.toArray(i -> new GsTimeCalcRec[i]));
		}
		return grec;
	}

	/**
	 * Convert day records to transport objects
	 * 
	 * @param list
	 * @return
	 */
	static public GsDayRecord[] toGsDayRecordVector(List<IDayRecord> list)
	{
		GsDayRecord[] recs = new GsDayRecord[list.size()];
		for (int i = 0, size = list.size(); i < size; ++i)
			recs[i] = toGsDayRecord(list.get(i));
		return recs;
	}

	static public GsDay[] toGsDayVector(List<IDay> days)
	{
		// The result has the same length and order as the list.
		GsDay[] aday = new GsDay[days.size()];

		for (int i = 0; i < days.size(); i++)
			aday[i] = toGsDay(days.get(i));

		return aday;
	}

	/**
	 * Convert to gs-enabled object
	 * 
	 * @param period
	 * @return
	 */
	static public GsPeriod toGsPeriod(IPeriod period)
	{
		GsPeriod gsPeriod = new GsPeriod();
		gsPeriod.setDateRange(toGsDateRange(period.getDateRange()));
		gsPeriod.setName(period.getName());
		gsPeriod.setId(period.getId());
		return gsPeriod;
	}

	static public GsPeriod[] toGsPeriodVector(List<IPeriod> period)
	{
		// One transport period per model period, in list order.
		GsPeriod[] gs = new GsPeriod[period.size()];
		for (int i = 0, size = period.size(); i < size; ++i)
			gs[i] = toGsPeriod(period.get(i));
		return gs;
	}

	/**
	 * Convert to transport object
	 * 
	 * @param time
	 * @return
	 */
	static public GsTime toGsTime(Time time)
	{
		GsTime gst = new GsTime();

		// Four views of one value: decimal hours, the clock string (set twice, as hourMinutes and
		// time) and the raw minute count; toTime reads back only the minutes.
		gst.setDecimalHours(time.toDecimalTime());
		gst.setHourMinutes(time.toClockTime());
		gst.setMinutes(time.getValue());
		gst.setTime(time.toClockTime());

		return gst;
	}

	/**
	 * Convert to transport object
	 * 
	 * @param rec
	 * @return
	 */
	static public GsTimeRecord toGsTimeRecord(ITimeRecord rec)
	{
		GsTimeRecord grec = new GsTimeRecord();

		String comment = rec.getComment();
		// Macro expansion runs only for comments longer than six characters; for example, a
		// six-character comment is skipped and commentExp stays unset.
		if (comment != null && comment.length() > 6)
		{
			try
			{
				grec.setCommentExp(FModelMgr.getModelMgr().getConfigurationMgr().getMacroHandler().process(comment));
			}
			catch (SQLException | XMacroInvalid e)
			{
				// On failure the error is logged, commentExp is left unset and the conversion
				// carries on.
				Log.error("Failed expanding macro: " + comment, e);
			}
		}
		grec.setComment(comment);
		grec.setDate(rec.getDate());
		grec.setOid(rec.getOid());
		grec.setProjectOid(rec.getProjectOid());
		grec.setTime(toGsTime(rec.getTime()));
		grec.setUserOid(rec.getUserOid());
		grec.setFrozen(rec.isFrozen());
		return grec;
	}

	/**
	 * Convert to transport object
	 * 
	 * @param list
	 * @return
	 */
	static public GsTimeRecord[] toGsTimeRecordVector(List<ITimeRecord> list)
	{
		GsTimeRecord[] recs = new GsTimeRecord[list.size()];
		for (int i = 0, size = list.size(); i < size; ++i)
			recs[i] = toGsTimeRecord(list.get(i));
		return recs;
	}

	static public IDay toIDay(GsDay day) throws SQLException
	{
		// A day is always created through the time data manager, with a no-arg Time as its work
		// hours; the transport work hours are ignored.
		ITimeDataMgr mgr = FModelMgr.getModelMgr().getTimeDataMgr();
		IDay aday = mgr.createDay(day.getDate(), day.isHoliday(), new Time(), day.getComment());
		return aday;
	}

	static public List<IDay> toIDayVector(GsDay[] days) throws SQLException
	{
		// The array must be non-null; the list keeps its order.
		List<IDay> aday = new ArrayList<>(days.length);

		for (GsDay day : days)
			aday.add(toIDay(day));

		return aday;
	}

	/**
	 * Convert to model
	 * 
	 * @param gs
	 * @return
	 */
	static public Time toTime(GsTime gs)
	{
		// Only the minute count is read; the decimal and clock-string fields of the transport
		// object are ignored.
		return new Time(gs.getMinutes());
	}

	/**
	 * Convert to clock time/24h
	 * 
	 * @param time
	 * @return
	 */
	private static String toClockTime(Time time)
	{
		if (time != null)
			return time.toClockTime();
		return null;
	}
}
