/*
 * Exports users and groups as CSV or JSON and imports users from CSV on behalf of a UserMgr. Each
 * export passes a listener to the manager's serialize methods, which call it once per record. The
 * listener writes that record to the caller's Appendable and returns true to keep going. JSON
 * output is built by hand as an array, with the _first field deciding whether a comma goes before
 * each element, and that field is reset at the start of each JSON export. Imports parse every CSV
 * row into SrUser objects first. The whole list then goes to a UserImporter that reports through
 * the stdout and stderr listeners given at construction.
 */
package lanvarex.ptrac.impl;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;

import lanvarex.lib.misc.IOutputListener;
import lanvarex.lib.misc.deser.GsonFactory;
import lanvarex.ptrac.exif.ISrUserGroupListener;
import lanvarex.ptrac.exif.ISrUserListener;
import lanvarex.ptrac.exif.IUserExpImp;
import lanvarex.ptrac.exif.SrUser;
import lanvarex.ptrac.exif.SrUserGroup;
import lanvarex.ptrac.exif.XImport;
import lanvarex.ptrac.expimp.UserImporter;

public class UserExpImp implements IUserExpImp {
    UserExpImp(UserMgr userMgr, IOutputListener stdOut, IOutputListener stdErr) {
        _userMgr = userMgr;
        _stdout = stdOut;
        _stderr = stdErr;
    }

    @Override
    public void exportGroupsCSV(Appendable writer) throws IOException,
            SQLException {
        generateGroupsCSV(writer);
    }

    @Override
    public void exportGroupsJson(Appendable writer) throws IOException,
            SQLException {
        generateGroupsJson(writer);
    }

    @Override
    public void exportUsersCSV(Appendable writer) throws IOException,
            SQLException {
        generateUsersCSV(writer);
    }

    @Override
    public void exportUsersJson(Appendable writer) throws IOException,
            SQLException {
        generateUsersJson(writer);
    }

    @Override
    public void importCSV(Reader reader, boolean listOnly) throws IOException, XImport {
        // Prepare
        final CSVFormat csvFormat = CSVFormat.EXCEL.withHeader(SrUser.getHeaders());

        // Get data
        List<SrUser> users = new ArrayList<>();

        // Giving header names to withHeader does not consume the file's first row, so the file's
        // own header row arrives as an ordinary record and is filtered out below.
        for (CSVRecord record : csvFormat.parse(reader)) {
            SrUser user = SrUser.fromCSV(record);

            // Well, we actually expect a header in the CSV .. so skip it
            if (user.getUserId().equals("UserId"))
                continue;

            // Nothing is imported until the whole input has parsed, so an exception on a later row
            // stops the call before importUserData runs.
            users.add(user);
        }

        // Go, Import data
        importUserData(users, listOnly);
    }

    /////////////////////////////////////////////////////////////////////
    // Implementation
    /////////////////////////////////////////////////////////////////////

    private void generateGroupsCSV(Appendable writer) throws IOException,
            SQLException {
        final CSVFormat csvFormat = CSVFormat.EXCEL.withHeader(SrUserGroup.getHeaders());

        // The printer writes the header row from SrUserGroup.getHeaders first and then one record
        // per group; it is neither flushed nor closed here, so flushing and closing the writer are
        // left to the caller.
        final CSVPrinter csvPrinter = new CSVPrinter(writer, csvFormat);

        serializeGroups(srUserGroup -> {
            // An IOException from printRecord leaves the lambda and reaches serializeGroups, which
            // rethrows it unchanged.
            csvPrinter.printRecord(srUserGroup.getRecord());
            return true;
        });
    }

    private void generateGroupsJson(Appendable writer) throws IOException,
            SQLException {
        final Gson gson = GsonFactory.getGson();

        // The flag is a field shared by both JSON exports, so it must be reset before each run;
        // otherwise a second export on the same instance would open with a comma.
        _first = true;
        ISrUserGroupListener listener = srUserGroup -> {
            String s = gson.toJson(srUserGroup);
            
            // The comma goes before every element except the first, so two groups give
            // "[g1\n,g2\n]".
            if (!_first)
                writer.append(",");
            
            _first = false;
            writer.append(s);
            writer.append("\n");
            return true;
        };

        
        // The brackets wrap the whole run, so an empty group list produces "[]".
        writer.append("[");
        
        serializeGroups(listener);

        writer.append("]");
    }

    private void generateUsersCSV(Appendable writer) throws IOException,
            SQLException {
        final CSVFormat csvFormat = CSVFormat.EXCEL.withHeader(SrUser.getHeaders());

        // The header row from SrUser.getHeaders is written first, so this output matches the
        // column layout that importCSV expects.
        final CSVPrinter csvPrinter = new CSVPrinter(writer, csvFormat);

        serializeUsers(srUser -> {
            csvPrinter.printRecord(srUser.getRecord());
            return true;
        });
    }

    private void generateUsersJson(Appendable writer) throws IOException,
            SQLException {
        final Gson gson = GsonFactory.getGson();

        // The comma handling is the same as in the group export, and it depends on this reset for
        // the same reason.
        _first = true;
        ISrUserListener listener = srUser -> {
            String s = gson.toJson(srUser);

            if (!_first)
                writer.append(",");
           
            _first = false;
            writer.append(s);
            writer.append("\n");
            return true;
        };

        
        writer.append("[");
        
        serializeUsers(listener);

        writer.append("]");
    }

    private void importUserData(List<SrUser> users, boolean listOnly) throws XImport {
        // A new importer is made on each call, and listOnly passes straight through to
        // importUsers.
        UserImporter userImporter = new UserImporter(_stdout, _stderr);
        userImporter.importUsers(users, listOnly);
    }

    private void serializeGroups(ISrUserGroupListener listener) throws IOException, SQLException {
        try {
            // UserMgr.serializeGroups declares Exception, so this narrows it back to the two
            // checked types declared here and wraps anything else, including runtime exceptions
            // from the listener, in a RuntimeException.
            _userMgr.serializeGroups(listener);
        
        } catch (Exception ex) {
            if (ex instanceof IOException) {
                throw (IOException) ex;
            }
            if (ex instanceof SQLException) {
                throw (SQLException) ex;
            }
            
            throw new RuntimeException("Unknown exception", ex);
        }
    }

    private void serializeUsers(ISrUserListener listener) throws IOException, SQLException {
        try {
            // The narrowing is the same as in serializeGroups: IOException and SQLException pass
            // through, and anything else is wrapped.
            _userMgr.serializeUsers(listener);
        
        } catch (Exception ex) {
            if (ex instanceof IOException) {
                throw (IOException) ex;
            }
            if (ex instanceof SQLException) {
                throw (SQLException) ex;
            }
            
            throw new RuntimeException("Unknown exception", ex);
        }
    }
    
    /**
     * True until the current JSON export has written its first element.
     */
    private boolean _first;
    private final IOutputListener _stderr;
    private final IOutputListener _stdout;
    private final UserMgr _userMgr;
}
