/*
 * Declares export of calendars and of one user's time data to an Appendable as CSV or JSON, and
 * import of both from a Reader as CSV with a simulate flag. Exports may fail with IOException or
 * SQLException, imports with IOException or XImport.
 */
package lanvarex.ptrac.exif;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;

import lanvarex.lib.misc.ObjectId;

public interface ITimeDataExpImp {
	void exportCalendarJson(Appendable ap, ObjectId calendarOid, DateRange range) 
			throws IOException, SQLException;
	
	void exportCalendarsCSV(Appendable ap, ICalendar calendar) throws IOException, SQLException;
	
	void exportCalendarsJson(Appendable ap) throws IOException, SQLException;

	void exportUserTimeDataCSV(Appendable ap, IUser user) throws IOException, SQLException;
	
	void exportUserTimeDataJson(Appendable ap, IUser user) throws IOException, SQLException;

	void importCalendarCSV(Reader rd, ICalendar calendar, boolean simulate)
			throws IOException, XImport;

	void importUserTimeDataCSV(Reader rd, IUser user, boolean simulate) throws IOException, XImport;
}
