/*
 * Holds one calendar date with its holiday flag, work hours and optional comment. Display names
 * are derived from the date's weekday number, where 1 is Monday and 7 is Sunday.
 */
package lanvarex.ptrac.impl;

import lanvarex.lib.misc.Date;
import lanvarex.ptrac.exif.IDay;
import lanvarex.ptrac.exif.Time;

public class Day implements IDay {
	Day (Date date, boolean holiday, Time time, String comment) {
		_date = date;
		_holiday = holiday;
		_comment = comment;
		_time = time;
	}

	@Override
	public String getComment () {
		String ret;
		
		// A null, empty or whitespace-only comment falls back to the weekday name and the date,
		// for example "Friday " followed by the date's text.
		if (_comment != null && !_comment.trim ().isEmpty ()) {
			ret = _comment;
		} else {
			ret = getDayName () + " " + _date.toString ();
		}
		
		return ret;
	}

	@Override
	public Date getDate () {
		return _date;
	}
	
	@Override
	public String getLongName () {
		return _date.getDay () + " " + getDayName ();
	}

	@Override
	public String getShortName () {
		final int d = _date.getDay();
		
		// Week days are numbered 1 (Monday) to 7 (Sunday)
		String dayName = "X";
		// Tuesday and Thursday both map to "T", and Saturday and Sunday both map to "S". A weekday
		// outside 1 to 7 keeps "X". With day 5 on weekday 5, the result is "5 F".
		switch (_date.getWeekDay ()) {
			case 1: dayName = "M"; break;
			case 2: dayName = "T"; break;
			case 3: dayName = "W"; break;
			case 4: dayName = "T"; break;
			case 5: dayName = "F"; break;
			case 6: dayName = "S"; break;
			case 7: dayName = "S"; break;
		}

		return d + " " + dayName;
	}
	
	@Override
	public Time getWorkHours () {
		return _time;
	}
	
	@Override
	public boolean isHoliday () {
		return _holiday;
	}

	private String getDayName () {
		String dayName = "X";
		switch (_date.getWeekDay ()) {
			case 1: dayName = "Monday"; break;
			case 2: dayName = "Tuesday"; break;
			case 3: dayName = "Wednesday"; break;
			case 4: dayName = "Thursday"; break;
			case 5: dayName = "Friday"; break;
			case 6: dayName = "Saturday"; break;
			case 7: dayName = "Sunday"; break;
		}

		return dayName;
	}

	private final String _comment;
	private final Date _date;
	private final boolean _holiday;
	private final Time _time;
}
