/*
 * Builds named date ranges within a year: whole months, numbered weeks, halves of a month and
 * thirds of a month. Each factory produces a Period holding a DateRange, a display name and an id
 * string, and getPeriod reads the same id formats the factories write. Display names show
 * day/month pairs without the year.
 */
package lanvarex.ptrac.impl;

import java.util.regex.Pattern;

import lanvarex.lib.misc.Date;
import lanvarex.ptrac.exif.DateRange;
import lanvarex.ptrac.exif.IPeriod;
import lanvarex.ptrac.exif.XIllegalPeriodFormat;

/// @see IPeriod
public class Period implements IPeriod
{
	private Period(DateRange dateRange, String name, String id)
	{
		_dateRange = dateRange;
		_name = name;
		_id = id;
	}

	/**
	 * Splits the id on "-" and chooses by the number of parts: two parts are a month ("2024-03")
	 * or, with a "w" prefix, a week ("2024-w05"); three parts are a half-month with "q1" or "q2",
	 * or a third of a month with "d1" to "d3", e.g. "2024-03-q2". Any RuntimeException, such as a
	 * non-numeric part or an out-of-range week from getPeriodWeek, is reported as
	 * XIllegalPeriodFormat.
	 */
	public static Period getPeriod(String id) throws XIllegalPeriodFormat
	{
		String[] cols = id.split(Pattern.quote("-"));

		try
		{
			int order;

			int year = Integer.parseInt(cols[0]);

			switch (cols.length)
			{
				case 2:
				
					if (cols[1].startsWith("w"))
						return getPeriodWeek(year, Integer.parseInt(cols[1].substring(1)));

					return getPeriodMO(year, Integer.parseInt(cols[1]));
					
				case 3:
					
					int month = Integer.parseInt(cols[1]);

					String col = cols[2];

					// A one-character suffix such as "q" has no order number and is rejected
					// before the substring is parsed.
					if (col.length() < 2)
						throw new XIllegalPeriodFormat("Wrong format: " + id);

					if (col.startsWith("q"))
					{
						order = Integer.parseInt(col.substring(1));

						if (order < 1 || order > 2)
							throw new XIllegalPeriodFormat("Wrong format: " + id);
						
						return getPeriodFD(year, month, order);
					}
					
					if (col.startsWith("d"))
					{
						order = Integer.parseInt(col.substring(1));

						if (order < 1 || order > 3)
							throw new XIllegalPeriodFormat("Wrong format: " + id);

						return getPeriodTEN(year, month, order);
					}
					
					throw new XIllegalPeriodFormat("Wrong format: " + id);
					
				default:
					
					throw new XIllegalPeriodFormat("Wrong format: " + id);
			}
		}
		catch (RuntimeException exc)
		{
			throw new XIllegalPeriodFormat("Wrong format: " + id);
		}
	}

	
	public static Period getPeriodFD(int year, int month, int order)
	{
		if (order < 1 || order > 2)
			throw new RuntimeException("Wrong arguments.");

		// Example: year 2024, month 3, order 2 gives id "2024-03-q2", dates from 16 March to the
		// last day of the month, and name "03-2 (16/03-31/03)".
		String id = String.format("%d-%02d-q%d", year, month, order);

		Date dateFrom = null;
		Date dateTo = null;

		if (order == 1)
		{
			dateFrom = Date.getDate(year, month, 1);
			dateTo = Date.getDate(year, month, 15);
		}
		else
		{
			dateFrom = Date.getDate(year, month, 16);
			// The second half runs to the month's last day, so its length varies: 13 days for a
			// 28-day February, 16 days for a 31-day month.
			dateTo = Date.getDate(year, month, Date.getDaysInMonth(year, month));
		}

		String info = getDateRangeString(dateFrom, dateTo);

		String name = String.format("%02d-%d (%s)", month, order, info);

		DateRange dateRange = new DateRange(dateFrom, dateTo);

		return new Period(dateRange, name, id);
	}

	public static Period getPeriodMO(int year, int month)
	{
		// Month periods use the id itself as the name, e.g. "2024-03".
		String id = String.format("%d-%02d", year, month);

		Date dateFrom = Date.getDate(year, month, 1);
		Date dateTo = Date.getDate(year, month, Date.getDaysInMonth(year, month));

		DateRange dateRange = new DateRange(dateFrom, dateTo);

		return new Period(dateRange, id, id);
	}
	
	public static Period getPeriodTEN(int year, int month, int order)
	{
		if (order < 1 || order > 3)
			throw new RuntimeException("Wrong arguments.");

		String id = String.format("%d-%02d-d%d", year, month, order);

		Date dateFrom = null;
		Date dateTo = null;

		switch (order)
		{
			case 1:
				dateFrom = Date.getDate(year, month, 1);
				dateTo = Date.getDate(year, month, 10);
				break;

			case 2:
				dateFrom = Date.getDate(year, month, 11);
				dateTo = Date.getDate(year, month, 20);
				break;
				
			default:
				// The third part covers day 21 to the last day, e.g. 21 to 28 for a 28-day
				// February; orders 1 and 2 are fixed ten-day spans.
				dateFrom = Date.getDate(year, month, 21);
				dateTo = Date.getDate(year, month, Date.getDaysInMonth(year, month));
				break;
		}

		String info = getDateRangeString(dateFrom, dateTo);

		String name = String.format("%02d-%d (%s)", month, order, info);

		DateRange dateRange = new DateRange(dateFrom, dateTo);

		return new Period(dateRange, name, id);
	}

	public static Period getPeriodWeek(int year, int week)
	{
		int cntWeek = Date.getNumberOfWeeks(year);

		// The upper bound comes from Date.getNumberOfWeeks, so the highest valid week can differ
		// by year.
		if (week < 1 || week > cntWeek)
			throw new RuntimeException("Wrong arguments.");

		String info = getDateRangeString(
			Date.getDateFromWeek(year, week, 1),
			Date.getDateFromWeek(year, week, 7));

		String name = String.format("w%02d (%s)", week, info);

		String id = String.format("%d-w%02d", year, week);

		Date dateFrom = Date.getDateFromWeek(year, week, 1);
		// The range end is derived as six days after the week's first day, while the name above
		// uses day 7 of the week directly.
		Date dateTo = dateFrom.addDays(6);

		DateRange dateRange = new DateRange(dateFrom, dateTo);

		return new Period(dateRange, name, id);
	}

	/**
	 * Gets the date range as text.
	 * 
	 * @param from
	 *         First date.
	 * @param to
	 *         Last date.
	 * @return
	 *         The text.
	 */
	private static String getDateRangeString(Date from, Date to)
	{
		return getDateString(from) + "-" + getDateString(to);
	}

	/**
	 * Gets a date as text.
	 * 
	 * @param date
	 *         The date.
	 * @return
	 *         The text.
	 */
	private static String getDateString(Date date)
	{
		int day = date.getDay();
		int month = date.getMonth();

		// Day first, then month, each zero-padded, e.g. "05/03"; the year is left out.
		return String.format("%02d/%02d", day, month);
	}

	@Override
	public DateRange getDateRange()
	{
		return _dateRange;
	}
	
	@Override
	public String getId()
	{
		return _id;
	}

	@Override
	public String getName()
	{
		return _name;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		if (_dateRange != null)
			sb.append(_dateRange.toString());

		sb.append(", id: ").append(_id);
		sb.append(", name: ").append(_name);

		return sb.toString();
	}

	private final DateRange _dateRange;
	private final String _id;
	private final String _name;
}
