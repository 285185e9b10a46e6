/*
 * Moves calendars and per-user time records between the model and text formats. Exports fetch data
 * through the time-data manager, convert each item to its Sr form and write it as JSON or CSV to
 * an Appendable, and the multi-item JSON exports build the surrounding array by hand. CSV imports
 * parse rows into Sr objects, skip header rows and unparsable rows, and hand the list to
 * CalendarImporter or TimeRecordImporter together with the simulate flag.
 */
package lanvarex.ptrac.expimp;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;

import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.IOutputListener;
import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.deser.GsonFactory;
import lanvarex.ptrac.exif.DateRange;
import lanvarex.ptrac.exif.ICalendar;
import lanvarex.ptrac.exif.IDay;
import lanvarex.ptrac.exif.IModelMgr;
import lanvarex.ptrac.exif.ITimeDataExpImp;
import lanvarex.ptrac.exif.ITimeDataMgr;
import lanvarex.ptrac.exif.ITimeRecord;
import lanvarex.ptrac.exif.IUser;
import lanvarex.ptrac.exif.SrCalendar;
import lanvarex.ptrac.exif.SrHoliday;
import lanvarex.ptrac.exif.SrTimeRecord;
import lanvarex.ptrac.exif.XImport;

public class TimeDataExpImp implements ITimeDataExpImp {

    public TimeDataExpImp(IModelMgr modelMgr, IOutputListener stdout, IOutputListener stderr) {
        _modelMgr = modelMgr;
        _stdout = stdout;
        _stderr = stderr;
    }

    @Override
    public void exportCalendarJson(Appendable to, ObjectId calOid, DateRange dateRange) throws IOException, SQLException {
        ITimeDataMgr tdMgr = _modelMgr.getTimeDataMgr();

        ICalendar calendar = tdMgr.getCalendar(calOid, dateRange);
        SrCalendar srCalendar = SrCalendar.toSrCalendar(_modelMgr, calendar);

        // Writes one pretty-printed object rather than an array, unlike exportCalendarsJson.
        to.append(GsonFactory.getGsonPrettyPrint().toJson(srCalendar));
    }

    @Override
    public void exportCalendarsCSV(Appendable to, ICalendar cal) throws IOException, SQLException {
        List<IDay> days = cal.getHolidays(0);

        // Because the format carries explicit headers, the printer writes the header row first,
        // and each holiday then becomes one record in SrHoliday.getHeaders() order.
        final CSVFormat format = CSVFormat.EXCEL.withHeader(SrHoliday.getHeaders());
        final CSVPrinter printer = new CSVPrinter(to, format);

        for (IDay day : days) {
            SrHoliday srHoliday = SrHoliday.toSrHoliday(day);
            printer.printRecord(srHoliday.getRecord());
        }
    }

    @Override
    public void exportCalendarsJson(Appendable to) throws IOException, SQLException {
        ITimeDataMgr tdm = _modelMgr.getTimeDataMgr();
        Gson gson = GsonFactory.getGsonPrettyPrint();
        boolean isFirst = true;

        // The array is built by hand. A comma goes before every element except the first, each
        // element is followed by a newline, and with no calendars the output is an empty pair of
        // brackets.
        to.append("[");

        // Each calendar is converted just before it is written, so a failure partway through
        // leaves a partial array in the target.
        for (ICalendar cal : tdm.getCalendars()) {
            SrCalendar srCalendar = SrCalendar.toSrCalendar(_modelMgr, cal);

            if (!isFirst) {
                to.append(",");
            }
            isFirst = false;

            to.append(gson.toJson(srCalendar));
            to.append("\n");
        }

        to.append("]");
    }

    @Override
    public void exportUserTimeDataCSV(Appendable to, IUser user) throws IOException, SQLException {
        ITimeDataMgr tdm = _modelMgr.getTimeDataMgr();
        ObjectId userOid = user.getOid();

        // Use a date range beyond the range a user would typically to book
        // time records.
        int year = Date.getCurrent().getYear() + 10;
        DateRange range = new DateRange(Date.getDate(1990, 1, 1),
                Date.getDate(year, 1, 1));
        List<ITimeRecord> list = tdm.getTimeRecordsUser(userOid, range);

        final CSVFormat format = CSVFormat.EXCEL.withHeader(SrTimeRecord.getHeaders());
        final CSVPrinter printer = new CSVPrinter(to, format);

        for (ITimeRecord tr : list) {
            SrTimeRecord srTimeRecord = SrTimeRecord.toSrTimeRecord(_modelMgr, tr);
            printer.printRecord(srTimeRecord.getRecord());
        }
    }

    @Override
    public void exportUserTimeDataJson(Appendable to, IUser user) throws IOException, SQLException {

        ITimeDataMgr tdm = _modelMgr.getTimeDataMgr();
        ObjectId userOid = user.getOid();

        // Use a date range beyond the range a user would typically to book
        // time records.
        int year = Date.getCurrent().getYear() + 10;
        DateRange range = new DateRange(Date.getDate(1990, 1, 1),
                Date.getDate(year, 1, 1));
        List<ITimeRecord> list = tdm.getTimeRecordsUser(userOid, range);
        boolean isFirst = true;
        // Uses GsonFactory.getGson rather than the pretty-printing instance used by the calendar
        // exports.
        Gson gson = GsonFactory.getGson();

        to.append("[");

        for (ITimeRecord tr : list) {
            SrTimeRecord srTimeRecord = SrTimeRecord.toSrTimeRecord(_modelMgr, tr);

            if (!isFirst) {
                to.append(",");
            }
            isFirst = false;

            to.append(gson.toJson(srTimeRecord));
            to.append("\n");
        }

        to.append("]");
    }

    @Override
    public void importCalendarCSV(Reader r, ICalendar calendar, boolean simulate) throws IOException, XImport {
        // With explicit headers and no skip setting, the parser treats the first line as data, so
        // a header row in the input arrives as an ordinary record.
        CSVFormat format = CSVFormat.EXCEL.withHeader(SrHoliday.getHeaders());
        List<SrHoliday> list = new ArrayList<>();

        for (CSVRecord record : format.parse(r)) {
            // Such a row is recognized by its date column holding the column name itself, and it
            // is dropped.
            if (!record.get(SrHoliday.Headers.DATE.getName()).equals(SrHoliday.Headers.DATE.getName())) {
                SrHoliday h = SrHoliday.fromCSV(record);
                // A row that fromCSV cannot turn into a holiday is reported and skipped, and the
                // rest of the file is still imported.
                if (h == null) {
                    _stderr.println("Error in calendar data");
                    continue;
                }

                list.add(h);
            }
        }

        importCalendarDays(list, calendar, simulate);
    }

    @Override
    public void importUserTimeDataCSV(Reader r, IUser user, boolean simulate) throws IOException, XImport {
        CSVFormat format = CSVFormat.EXCEL.withHeader(SrTimeRecord.getHeaders());
        List<SrTimeRecord> list = new ArrayList<>();

        for (CSVRecord record : format.parse(r)) {
            if (!record.get(SrTimeRecord.Headers.TIME.getName()).equals(SrTimeRecord.Headers.TIME.getName())) {
                SrTimeRecord srTimeRecord = SrTimeRecord.fromCSV(record);
                if (srTimeRecord == null) {
                    _stderr.println("Error in time data");
                    continue;
                }

                // Rows whose project column holds the literal "Project" are left out as well.
                if (!srTimeRecord.getProject().equals("Project")) {
                    list.add(srTimeRecord);
                }
            }
        }

        importTimeRecordData(list, user, simulate);
    }

    /**
     * Both import helpers create a fresh importer per call with the same listeners, and an XImport
     * from that importer passes through unchanged.
     */
    private void importCalendarDays(List<SrHoliday> list, ICalendar calendar, boolean simulate) throws XImport {
        CalendarImporter importer = new CalendarImporter(_stdout, _stderr);
        importer.importCalendarDays(calendar, list, simulate);
    }

    private void importTimeRecordData(List<SrTimeRecord> list, IUser user, boolean simulate) throws XImport {
        TimeRecordImporter importer = new TimeRecordImporter(_stdout, _stderr);
        importer.importTimeRecords(user, list, simulate);
    }

    private final IModelMgr _modelMgr;
    private final IOutputListener _stderr;
    private final IOutputListener _stdout;
}
