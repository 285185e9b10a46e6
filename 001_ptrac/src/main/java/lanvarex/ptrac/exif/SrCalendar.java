/*
 * Maps a calendar between its model form and a serialized form of name, description, holidays and
 * seven daily work-hour values. Work hours are kept as raw ints, index 0 for Monday through 6 for
 * Sunday, and converted with new Time(int) and Time.getValue so they round-trip. Holidays go out
 * as date and comment pairs and come back as days built by the time data manager. The oid is
 * written by toSrCalendar but not read back by toCalendar.
 */
package lanvarex.ptrac.exif;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lanvarex.lib.misc.Date;

public class SrCalendar extends SrObject {
	private String description;
	private SrHoliday[] holidays;
	private String name;
	private int[] workHours;
	/**
	 * Overwrites name, description, holidays and all seven work-hour values of the given calendar;
	 * the serialized holidays and workHours must be non-null, and workHours needs at least seven
	 * entries.
	 */
	public static void toCalendar(IModelMgr mdlMgr, SrCalendar srCalendar,
			ICalendar calendar) throws SQLException {
		final ITimeDataMgr timeMgr = mdlMgr.getTimeDataMgr();
		
		calendar.setDescription(srCalendar.getDescription());
		calendar.setName(srCalendar.getName());
		
		final SrHoliday[] srHolidays = srCalendar.getHolidays();
		List<IDay> holidays = new ArrayList<IDay>();
		// Each holiday is created with the holiday flag set, an empty Time for its work hours, and
		// its own date and comment.
		for (SrHoliday srHoliday : srHolidays) {
			final IDay holiday =
					timeMgr.createDay(srHoliday.getDate(), true, new Time(), srHoliday.getComment());
			
			holidays.add(holiday);
		}
		// The new list replaces the calendar's holidays as a whole rather than adding to them.
		calendar.setHolidays(holidays);
		
		// Index order must match toSrCalendar: 0 is Monday and 6 is Sunday.
		final int[] workHours = srCalendar.getWorkHours();
		calendar.setWorkHours(WeekDay.MONDAY, new Time(workHours[0]));
		calendar.setWorkHours(WeekDay.TUESDAY, new Time(workHours[1]));
		calendar.setWorkHours(WeekDay.WEDNESDAY, new Time(workHours[2]));
		calendar.setWorkHours(WeekDay.THURSDAY, new Time(workHours[3]));
		calendar.setWorkHours(WeekDay.FRIDAY, new Time(workHours[4]));
		calendar.setWorkHours(WeekDay.SATURDAY, new Time(workHours[5]));
		calendar.setWorkHours(WeekDay.SUNDAY, new Time(workHours[6]));
	}
	
	public static SrCalendar toSrCalendar(IModelMgr mdlMgr, ICalendar calendar) throws SQLException {
		SrCalendar ret = new SrCalendar();
		
		ret.setDescription(calendar.getDescription());
		ret.setName(calendar.getName());
		ret.setOid(calendar.getOid());
		
		// Seven slots, one per weekday, Monday first; toCalendar reads them back by the same
		// indices.
		final int[] workHours = new int[7];
		workHours[0] = calendar.getWorkHours(WeekDay.MONDAY).getValue();
		workHours[1] = calendar.getWorkHours(WeekDay.TUESDAY).getValue();
		workHours[2] = calendar.getWorkHours(WeekDay.WEDNESDAY).getValue();
		workHours[3] = calendar.getWorkHours(WeekDay.THURSDAY).getValue();
		workHours[4] = calendar.getWorkHours(WeekDay.FRIDAY).getValue();
		workHours[5] = calendar.getWorkHours(WeekDay.SATURDAY).getValue();
		workHours[6] = calendar.getWorkHours(WeekDay.SUNDAY).getValue();
		ret.setWorkHours(workHours);

		// The array is sized from the list and filled in the list's own iteration order.
		final List<IDay> holidays = calendar.getHolidays(0);
		final SrHoliday[] srHolidays = new SrHoliday[holidays.size()];
		int i = 0;
		for (IDay day : holidays) {
			final String comment = day.getComment();
			final Date date = day.getDate();
			SrHoliday srHoliday = new SrHoliday();
			srHoliday.setComment(comment);
			srHoliday.setDate(date);
			srHolidays[i++] = srHoliday;
		}
		ret.setHolidays(srHolidays);
		
		return ret;
	}

	public String getDescription() {
		return description;
	}

	public SrHoliday[] getHolidays() {
		return holidays;
	}

	public String getName() {
		return name;
	}

	public int[] getWorkHours() {
		return workHours;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setHolidays(SrHoliday[] holidays) {
		this.holidays = holidays;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setWorkHours(int[] workHours) {
		this.workHours = workHours;
	}
}
