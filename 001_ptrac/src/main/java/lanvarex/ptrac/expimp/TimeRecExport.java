/*
 * Exports the time records of every member of the given groups within a date range as a ZIP
 * archive. The archive holds a BackupInfo entry and one JSON list of records. Members are gathered
 * first, then their records are converted and tagged with the login id, and finally both entries
 * are written and the archive bytes returned.
 */
package lanvarex.ptrac.expimp;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import lanvarex.lib.misc.IOutputListener;
import lanvarex.lib.misc.ObjectId;
import lanvarex.ptrac.exif.DateRange;
import lanvarex.ptrac.exif.FModelMgr;
import lanvarex.ptrac.exif.IModelMgr;
import lanvarex.ptrac.exif.ITimeDataMgr;
import lanvarex.ptrac.exif.ITimeRecExport;
import lanvarex.ptrac.exif.ITimeRecord;
import lanvarex.ptrac.exif.IUser;
import lanvarex.ptrac.exif.IUserMgr;
import lanvarex.ptrac.exif.SrTimeRecord;
import lanvarex.ptrac.exif.XExport;

public class TimeRecExport extends ExportImportBase implements ITimeRecExport{
    
    public TimeRecExport(final String user, IOutputListener stdout, IOutputListener stderr) {
        super(user, stdout, stderr);
    }

    @Override
    public byte[] exportTimeRecs(DateRange range, ObjectId[] groups) throws XExport {
        try {
            try(SrBackupFile srBackupFile = new SrBackupFile()) {
                List<SrTimeRecord> records = new ArrayList<>();

                List<ObjectId> userOids = getUserOids(groups);
                for (ObjectId userOid : userOids) {
                    records.addAll(getRecordsUser(range, userOid));
                }

                // The info entry is added before the records, so it is the first entry in the
                // archive.
                srBackupFile.addJson(getBackupInfo(), getFileNameInfo());
                srBackupFile.addJson(records, getFileNameTimeRecords());
                println("Exported " + records.size() + " time records, " + userOids.size() + " users");

                return srBackupFile.getBinaryData();
            }
        }
        catch (SQLException ex) {
            throw new XExport("Export failed.", ex);
        }
        catch (IOException ex) {
            throw new XExport("Export of time records failed.", ex);
        }
    }

    private List<SrTimeRecord> getRecordsUser(DateRange range, ObjectId userOid) throws SQLException {
        IModelMgr modelMgr = FModelMgr.getModelMgr();
        ITimeDataMgr tdMgr = modelMgr.getTimeDataMgr();

        IUser u = modelMgr.getUserMgr().getUser(userOid);
        String userId = u.getUserId();
        List<ITimeRecord> records = tdMgr.getTimeRecordsUser(userOid, range);

        List<SrTimeRecord> srRecords = new ArrayList<>(records.size());
        for (ITimeRecord record : records) {
            SrTimeRecord r = SrTimeRecord.toSrTimeRecord(modelMgr, record);
            // Stamps each record with the user's id from the user manager, so records from many
            // users can be told apart in one list.
            r.setUserId(userId);
            srRecords.add(r);
        }

        return srRecords;
    }

    private List<ObjectId> getUserOids(ObjectId[] groups) throws SQLException {
        // The TreeSet drops duplicates, so a user in two of the groups is exported once, and it
        // yields the ids in ObjectId order.
        TreeSet<ObjectId> oids = new TreeSet<>();
        IUserMgr uMgr = FModelMgr.getModelMgr().getUserMgr();

        for (ObjectId gOid : groups) {
            List<IUser> users = uMgr.getGroupMembersUsers(gOid);
            users.forEach(u -> {
                oids.add(u.getOid());
            });
        }

        return new ArrayList<>(oids);
    }    
}
