/*
 * Builds the sheets of an ODS time report for a set of user groups over a date range, using the
 * managers reached through IManagerAccess. prepareDetailed collects the time records of every
 * listed group, removes records counted twice, and returns a detail sheet followed by a
 * per-project, per-user totals sheet. prepareInfo builds a separate label/value sheet describing
 * the report. Each sheet is filled from one flat list, laid out row by row, whose first row holds
 * the column titles. The nested classes ProjDetail and ProjTotal turn records and sums into row
 * values and define the order in which rows appear.
 */
package lanvarex.ptrac.cntrl;

import com.github.miachm.sods.Sheet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;
import lanvarex.ptrac.exif.DateRange;
import lanvarex.ptrac.exif.IProject;
import lanvarex.ptrac.exif.ITimeRecord;
import lanvarex.ptrac.exif.IUser;
import lanvarex.ptrac.exif.IUserGroup;
import lanvarex.ptrac.exif.Time;
import lanvarex.ptrac.gs.ConvTime;
import lanvarex.ptrac.gs.GsDateRangeOids;

class ReportOdsUtilities
{
    /**
     * This field is the only way the class reaches the time data, project and user managers.
     */
    private final IManagerAccess _mgr;

    ReportOdsUtilities (IManagerAccess mgrAccess)
    {
        _mgr = mgrAccess;
    }

    /**
     * Returns exactly two sheets: the details sheet first and the totals sheet second. The values
     * list starts with the header row and then gets nine cells for each distinct record, matching
     * the nine titles.
     */
    Sheet[] prepareDetailed (GsDateRangeOids dateRange)
            throws SQLException
    {
        String[] titles = {"Project","Description","User","Surname","Name","Date","Status","Time","Comment"};
        List<Object> values = new ArrayList<>();
        values.addAll(Arrays.asList(titles));

        // These caches hold project and user lookups so that each OID is fetched from its manager
        // only once per report, however many records refer to it.
        Map<ObjectId,IProject> projects = new HashMap<>();
        Map<ObjectId,IUser> users = new HashMap<>();
        Map<String,ProjTotal> totals = new HashMap<>();
        // Counts only records accepted into the set, so the sheet height does not include
        // duplicates.
        int rows = 0;

        DateRange dr = ConvTime.toDateRange(dateRange);
        // Records reached through several groups are counted only once
        Set<ProjDetail> pds = new TreeSet<>((ProjDetail a, ProjDetail b) -> { return a.getOid().compareTo(b.getOid()); });
        for (ObjectId grpOid : dateRange.getOids()) {
            List<ITimeRecord> trs = _mgr.getTimeDataMgr().getTimeRecordsGroup(grpOid, dr);
            for (ITimeRecord tr : trs) {
                ObjectId projOid = tr.getProjectOid();
                IProject project = projects.get(projOid);
                if (project == null) {
                    project = _mgr.getProjectMgr().getProject(projOid);
                    projects.put(projOid, project);
                }

                ObjectId userOid = tr.getUserOid();
                IUser user = users.get(userOid);
                if (user == null) {
                    user = _mgr.getUserMgr().getUser(userOid);
                    users.put(userOid, user);
                }
                ProjDetail pd = new ProjDetail(project, user, tr);
                // add returns false for a record whose OID is already in the set. Such a record is
                // neither counted as a row nor added to the totals again.
                if (pds.add(pd)) {
                    rows++;
                    ProjTotal pt = new ProjTotal (project,user);
                    // Totals are keyed by the project OID and user OID, so the same project and
                    // user pair reached through two groups shares one ProjTotal.
                    ProjTotal ptExisting = totals.get(pt.getId());
                    if (ptExisting == null) {
                        ptExisting = pt;
                        totals.put(pt.getId(), ptExisting);
                    }
                    ptExisting.addTime(tr.getTime());
                }
            }
        }

        // The set is ordered by record OID only to detect duplicates. Here the rows are sorted
        // again by project name, user id and date for display.
        List<ProjDetail> pdList = new ArrayList<>(pds);
        Collections.sort(pdList);
        pdList.forEach((pd) -> { values.addAll(pd.getColumns()); });

        // The extra row is the header. For example, 2 distinct records give a sheet 3 rows high
        // and 9 columns wide, filled from 27 values.
        Sheet sheetDetails = new Sheet ("Details", rows+1, titles.length);
        sheetDetails.getDataRange().setValues(values.toArray(new Object[values.size()]));
        // Only the first row, which holds the titles, is formatted bold and italic.
        sheetDetails.getRange(0,0, 1, titles.length).setFontBold(true);
        sheetDetails.getRange(0,0, 1, titles.length).setFontItalic(true);
        sheetDetails.setColumnWidth(0,65.0);
        sheetDetails.setColumnWidth(1,120.0);
        sheetDetails.setColumnWidth(2,25.0);
        sheetDetails.setColumnWidth(3,50.0);
        sheetDetails.setColumnWidth(4,50.0);
        sheetDetails.setColumnWidth(5,25.0);
        sheetDetails.setColumnWidth(6,18.0);
        sheetDetails.setColumnWidth(7,12.0);
        sheetDetails.setColumnWidth(8,150.0);

        return new Sheet[]{sheetDetails, prepareTotals(totals)};
    }

    /**
     * Produces a two-column sheet of label/value pairs: the generation time, one row per user
     * group, and then the date bounds.
     */
    Sheet prepareInfo (GsDateRangeOids dateRange)
            throws SQLException
    {
        List<String> sInfo = new ArrayList<>();
        sInfo.add("Generation date"); sInfo.add(Timestamp.getCurrent().toString());
        for (ObjectId oidUserGrp : dateRange.getOids()) {
            IUserGroup ug = _mgr.getUserMgr().getGroup(oidUserGrp);
            sInfo.add("User group"); sInfo.add(ug.getName());    
        }
        sInfo.add("Date from"); sInfo.add(dateRange.getFrom().toDateString());    
        sInfo.add("Date to"); sInfo.add(dateRange.getTo().toDateString());    
        // Each pair fills one row. For example, two groups give 5 pairs, so 10 values fill 5 rows.
        int rows = sInfo.size()/2;
        Sheet sheetInfo = new Sheet ("Rep Info", rows, 2);
        sheetInfo.getDataRange().setValues(sInfo.toArray(new Object[sInfo.size()]));
        // Only the label column is formatted, and that formatting covers every row.
        sheetInfo.getRange(0,0,rows).setFontBold(true);
        sheetInfo.getRange(0,0,rows).setFontItalic(true);
        sheetInfo.setColumnWidth(0,50.0);
        sheetInfo.setColumnWidth(1,80.0);
        return sheetInfo;
    }

    /**
     * Sorts the totals by project name and user id and writes them with a header row. The sheet
     * has six columns, which matches the six title cells and the six values each ProjTotal
     * supplies.
     */
    private Sheet prepareTotals (Map<String,ProjTotal> totals)
    {
        List<ProjTotal> ptList = new ArrayList<> (totals.values());
        Collections.sort(ptList);
        
        Sheet sheetTotals = new Sheet ("Totals", ptList.size()+1, 6);
        String[] titles = {"Project","Description","User","Surname","Name","Time"};
        List<Object> values = new ArrayList<>();
        values.addAll(Arrays.asList(titles));
        
        ptList.forEach((pt) -> { values.addAll(pt.getColumns()); });
        sheetTotals.getDataRange().setValues(values.toArray(new Object[values.size()]));
        sheetTotals.getRange(0,0,1,titles.length).setFontBold(true);
        sheetTotals.getRange(0,0,1,titles.length).setFontItalic(true);
        sheetTotals.setColumnWidth(0,65.0);
        sheetTotals.setColumnWidth(1,120.0);
        sheetTotals.setColumnWidth(2,25.0);
        sheetTotals.setColumnWidth(3,50.0);
        sheetTotals.setColumnWidth(4,50.0);
        sheetTotals.setColumnWidth(5,18.0);

        return sheetTotals;
    }
    
    /**
     * Represents one detail row built from a time record with its project and user already
     * resolved.
     */
    private class ProjDetail implements Comparable<ProjDetail>
    {
        private final IProject _project;
        private final IUser _user;
        private final ITimeRecord _timeRec;
        private final String _cmp;

        ProjDetail (IProject p, IUser u, ITimeRecord tr)
        {
            _project = p;
            _user = u;
            _timeRec = tr;
            // The sort key is one concatenated string, so rows are ordered by comparing the text
            // of the whole key rather than comparing each field separately.
            _cmp = p.getName() + " " + u.getUserId() + " " + tr.getDate().toString();
        }

        @Override
        public int compareTo(ProjDetail other)
        {
            return _cmp.compareTo(other._cmp);
        }

        @Override
        public String toString()
        {
            return getOid().toString();
        }

        List<Object> getColumns()
        {
            List<Object> col = new ArrayList<>();
            col.add(_project.getName());
            col.add(_project.getDescription());
            col.add(_user.getUserId());
            col.add(_user.getLastName());
            col.add(_user.getFirstName());
            col.add(_timeRec.getDate().toString());
            // The status cell contains "frozen" for frozen records and is empty otherwise.
            col.add(!_timeRec.isFrozen() ? "" : "frozen");
            col.add(_timeRec.getTime().getHours());
            col.add(_timeRec.getComment());
            return col;
        }

        ObjectId getOid ()
        {
            return _timeRec.getOid();
        }
    }

    /**
     * Holds the running time total for one project and user pair.
     */
    private class ProjTotal implements Comparable<ProjTotal>
    {
        private final IProject _project;
        private final IUser _user;
        private final String _id;
        private final String _cmp;
        private Time _time;

        ProjTotal (IProject p, IUser u) 
        {
            _project = p;
            _user = u;
            _time = new Time();
            // This id is the key into the totals map, so two records belong to the same total only
            // when both the project and the user OIDs match.
            _id = _project.getOid().toString() + "-" + _user.getOid().toString();
            _cmp = p.getName() + " " + u.getUserId();
        }

        @Override
        public int compareTo(ProjTotal other)
        {
            return _cmp.compareTo(other._cmp);
        }

        void addTime (Time t)
        {
            // The result of add is assigned back, so the running sum stays correct whether add
            // returns a new Time or changes this one.
            _time = _time.add(t);
        }

        List<Object> getColumns()
        {
            List<Object> col = new ArrayList<>();
            col.add(_project.getName());
            col.add(_project.getDescription());
            col.add(_user.getUserId());
            col.add(_user.getLastName());
            col.add(_user.getFirstName());
            col.add(_time.getHours());
            return col;
        }

        String getId()
        {
            return _id;
        }
    }

}
