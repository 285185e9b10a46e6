/*
 * Holds one holiday, a date with a comment, in serialized form, and converts it from a CSV row or
 * from an IDay. Headers fixes the CSV column names and order, DATE then COMMENT, and getRecord
 * fills its values in that same order so a row lines up with getHeaders.
 */
package lanvarex.ptrac.exif;

import java.sql.SQLException;

import org.apache.commons.csv.CSVRecord;

import lanvarex.lib.misc.Date;

public class SrHoliday extends SrObject {
	private String comment;
	private Date date;
	/**
	 * Returns null when the date column is null, empty or fails to parse; the comment is copied as
	 * read, even if null.
	 */
	public static SrHoliday fromCSV(CSVRecord record) {
		SrHoliday ret = null;
		
		String comment = record.get(Headers.COMMENT.getName());
		String dateTxt = record.get(Headers.DATE.getName());
		if (dateTxt != null && !dateTxt.isEmpty()) {
			Date date = getDate(dateTxt);
			if (date != null) {
				ret = new SrHoliday();
				ret.setComment(comment);
				ret.setDate(date);
			}
		}
		
		return ret;
	}
	
	public static String[] getHeaders() {
		final Headers[] headers = Headers.values();
		final String[] ret = new String[headers.length];
		for (int i = 0; i < headers.length; i++) {
			ret[i] = headers[i].getName();
		}
		return ret;
	}
	
	/**
	 * Copies only date and comment; the oid inherited from SrObject stays unset.
	 */
	public static SrHoliday toSrHoliday(IDay day) throws SQLException {
		final SrHoliday ret = new SrHoliday();
		ret.setComment(day.getComment());
		ret.setDate(day.getDate());
		return ret;
	}
	
	public enum Headers {
		DATE("Date"), COMMENT("Comment");
		
		private final String _name;
		
		private Headers(String name) {
			_name = name;
		}
		
		public String getName() {
			return _name;
		}
	}

	public String getComment() {
		return comment;
	}
	
	public Date getDate() {
		return date;
	}
	
	/**
	 * Element 0 is the date text and element 1 the comment, matching the DATE, COMMENT order of
	 * Headers; the date must be set first.
	 */
	public Object[] getRecord() {
		Object[] ret = new String[Headers.values().length];
		ret[0] = getDate().toString();
		ret[1] = getComment();
		return ret;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
