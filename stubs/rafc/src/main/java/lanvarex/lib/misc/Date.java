// Stand-in for the vendor library lanvarex.rafc (not available): calendar day (months 1-12, week days 1=Monday..7=Sunday, ISO weeks).
package lanvarex.lib.misc;

import java.text.ParseException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.time.temporal.IsoFields;

public class Date implements Comparable<Date> {
	private final LocalDate _date;

	public Date(LocalDate date) {
		_date = date;
	}

	public static Date getCurrent() {
		return new Date(LocalDate.now());
	}

	public static Date getDate(int year, int month, int day) {
		return new Date(LocalDate.of(year, month, day));
	}

	/** Parses "yyyy-MM-dd". */
	public static Date getDate(String text) throws ParseException {
		try {
			return fromDateString(text.trim());
		} catch (DateTimeParseException e) {
			throw new ParseException(text, e.getErrorIndex());
		}
	}

	public static Date fromDateString(String iso) {
		return new Date(LocalDate.parse(iso));
	}

	public static int getDaysInMonth(int year, int month) {
		return YearMonth.of(year, month).lengthOfMonth();
	}

	public static int getNumberOfWeeks(int year) {
		return LocalDate.of(year, 12, 28).get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
	}

	/** Day weekDay (1=Monday) of ISO week week of year. */
	public static Date getDateFromWeek(int year, int week, int weekDay) {
		return new Date(LocalDate.of(year, 1, 4).with(IsoFields.WEEK_OF_WEEK_BASED_YEAR, week)
				.with(DayOfWeek.of(weekDay)));
	}

	public Date addDays(int n) {
		return new Date(_date.plusDays(n));
	}

	public int getYear() {
		return _date.getYear();
	}

	public int getMonth() {
		return _date.getMonthValue();
	}

	public int getDay() {
		return _date.getDayOfMonth();
	}

	public int getWeekDay() {
		return _date.getDayOfWeek().getValue();
	}

	/** ISO week-based year and week number. */
	public Pair<Integer, Integer> getWeekNumber() {
		return new Pair<>(_date.get(IsoFields.WEEK_BASED_YEAR), _date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
	}

	public LocalDate toLocalDate() {
		return _date;
	}

	public String toDateString() {
		return _date.toString();
	}

	@Override
	public String toString() {
		return toDateString();
	}

	@Override
	public int compareTo(Date o) {
		return _date.compareTo(o._date);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Date && _date.equals(((Date) o)._date);
	}

	@Override
	public int hashCode() {
		return _date.hashCode();
	}
}
