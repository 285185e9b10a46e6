/*
 * Writes imported time records through the time-data manager in one of two modes. The per-user
 * overload books every record for a given user and stops at the first error. The bulk overload
 * takes records that carry their own user ids, goes through a manager cache and reports per-record
 * import errors without stopping. It ends with a summary of the date span and the users seen.
 */
package lanvarex.ptrac.expimp;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.IOutputListener;
import lanvarex.ptrac.exif.FModelMgr;
import lanvarex.ptrac.exif.ITimeDataMgr;
import lanvarex.ptrac.exif.ITimeDataMgrCache;
import lanvarex.ptrac.exif.IUser;
import lanvarex.ptrac.exif.IUserMgr;
import lanvarex.ptrac.exif.SrTimeRecord;
import lanvarex.ptrac.exif.XImport;

public class TimeRecordImporter {

    public TimeRecordImporter(IOutputListener stdout, IOutputListener stderr) {
        _stdout = stdout;
        _stderr = stderr;
    }

    public void importTimeRecords(IUser user, List<SrTimeRecord> records, boolean simulate) throws XImport {
        try {
            ITimeDataMgr tdMgr = FModelMgr.getModelMgr().getTimeDataMgr();

            for (SrTimeRecord timeRecord : records) {
                _stdout.println("import >> " + timeRecord.getDate().toString());
                // In simulate mode only the dates are listed and nothing is created.
                if (!simulate)
                    tdMgr.createTimeRecord(user, timeRecord, _stdout, _stderr);
            }

        }
        catch (Exception ex) {
            throw new XImport("Time record import failed", ex);
        }
    }

    public void importTimeRecords(List<SrTimeRecord> records, boolean simulate) throws XImport {
        try {
            ITimeDataMgr tdMgr = FModelMgr.getModelMgr().getTimeDataMgr();
            ITimeDataMgrCache cache = tdMgr.createCache();

            int count = 0;
            Date dateFrom = null;
            Date dateTo = null;
            Set<String> userIds = new TreeSet<>();

            for (SrTimeRecord timeRecord : records) {

                // The first record sets both bounds, and later records widen them using
                // Date.compareTo.
                if (dateFrom == null) {
                    dateFrom = timeRecord.getDate();
                    dateTo = timeRecord.getDate();
                }
                else {
                    Date d = timeRecord.getDate();
                    if (dateFrom.compareTo(d) > 0) {
                        dateFrom = d;
                    }

                    if ((dateTo == null) || (dateTo.compareTo(d) < 0)) {
                        dateTo = d;
                    }
                }

                userIds.add(timeRecord.getUserId());

                // The check comes before the increment, so the messages read 0, 100, 200 and so
                // on, and the final line below reports the exact total.
                if ((count % 100) == 0) {
                    _stdout.println("processed >> " + count + " records");
                }

                ++count;

                try {
                    // The simulate flag is passed through, so the manager decides what a dry run
                    // does, and an XImport skips only this record.
                    tdMgr.createTimeRecord(cache, timeRecord, simulate, _stdout, _stderr);
                }
                catch (XImport ex) {
                    _stderr.println(ex.getMessage());
                }
            }

            _stdout.println("processed >> " + count + " records");

            // Skipped for an empty list, where both bounds would still be null.
            if (records.size() > 0) {
                _stdout.println("Date from: " + dateFrom);
                _stdout.println("Date to  : " + dateTo);
                _stdout.println("Users:");

                IUserMgr uMgr = FModelMgr.getModelMgr().getUserMgr();

                for (String userId : userIds) {
                    IUser user = uMgr.getUser(userId);

                    StringBuilder sb = new StringBuilder();
                    sb.append("   ");
                    sb.append(userId);
                    // An id with no matching user is still listed, marked as not found.
                    if (user != null) {
                        sb.append(", ");
                        sb.append(user.getFullName());
                    }
                    else {
                        sb.append(" USER NOT FOUND");
                    }
                    _stdout.println(sb.toString());
                }
            }
        }
        catch (SQLException ex) {
            throw new XImport("Time record import failed", ex);
        }
    }

    private final IOutputListener _stderr;
    private final IOutputListener _stdout;
}
