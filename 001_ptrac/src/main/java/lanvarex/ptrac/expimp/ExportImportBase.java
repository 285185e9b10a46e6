/*
 * Supplies export and import subclasses with the shared pieces of a backup. These are fixed entry
 * names for the JSON files inside the archive, the acting user's name, and a BackupInfo header
 * recording when, by whom and with which application and format version the data was written.
 * Output goes through the listeners that OutputBase manages.
 */
package lanvarex.ptrac.expimp;

import java.time.LocalDateTime;

import lanvarex.lib.misc.AbstractVersion;
import lanvarex.lib.misc.IOutputListener;
import lanvarex.ptrac.exif.FModelMgr;
import lanvarex.ptrac.impl.BackupInfo;

public class ExportImportBase extends OutputBase {

    protected ExportImportBase(final String user, IOutputListener stdout, IOutputListener stderr) {
        super(stdout, stderr);
        _user = user;
   }

    /**
     * Builds a fresh header on each call. The timestamp is the local time as ISO-8601 text without
     * a zone, and the four application version fields all come from FModelMgr.getVersion().
     */
    protected BackupInfo getBackupInfo() {
        BackupInfo bi = new BackupInfo();
        bi.setTimestamp(LocalDateTime.now().toString());
        bi.setVersion(getCurrentVersion());
        bi.setUser(getUser());

        AbstractVersion version = FModelMgr.getVersion();
        bi.setAppVersion(version.getVersionString());
        bi.setAppVerMajor(version.getMajor());
        bi.setAppVerMinor(version.getMinor());
        bi.setAppVerMicro(version.getMicro());

        return bi;
    }

    protected int getCurrentVersion() {
        return VERSION;
    }

    protected String getFileNameAcronyms() {
        return "acronyms.json";
    }

    protected String getFileNameCalendars() {
        return "calendars.json";
    }

    protected String getFileNameInfo() {
        return "info.json";
    }

    protected String getFileNameProjects() {
        return "projects.json";
    }

    protected String getFileNameTimeRecords() {
        return "timerecords.json";
    }

    protected String getFileNameUserGroups() {
        return "groups.json";
    }

    protected String getFileNameUsers() {
        return "users.json";
    }

    protected String getUser() {
        return _user;
    }

    private static final int VERSION = 1;

    private final String _user;
}
