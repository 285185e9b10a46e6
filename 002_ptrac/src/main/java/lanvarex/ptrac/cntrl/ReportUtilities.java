/*
 * Builds spreadsheet sheets that report time records for a set of group oids over a date range.
 * prepareDetailed queries the records of each group, caches projects and users by oid, and keeps
 * each record oid only once. It writes one row per record, sorted by project name, user id and
 * date, and then calls prepareTotals to add a sheet of summed hours for each project and user
 * pair. prepareInfo writes a separate sheet with the generation time, the version, the group names
 * and the range bounds. ProjDetail and ProjTotal each render their rows through the typed cell
 * helpers they inherit from ProjBase.
 */
package lanvarex.ptrac.cntrl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;
import lanvarex.ptrac.exif.DateRange;
import lanvarex.ptrac.exif.FModelMgr;
import lanvarex.ptrac.exif.IProject;
import lanvarex.ptrac.exif.ITimeRecord;
import lanvarex.ptrac.exif.IUser;
import lanvarex.ptrac.exif.IUserGroup;
import lanvarex.ptrac.exif.Time;
import lanvarex.ptrac.gs.ConvTime;
import lanvarex.ptrac.gs.GsDateRangeOids;
import lanvarex.publish.exif.ss.EStyle;
import lanvarex.publish.exif.ss.ICell;
import lanvarex.publish.exif.ss.IDocument;
import lanvarex.publish.exif.ss.IRow;
import lanvarex.publish.exif.ss.ISheet;

class ReportUtilities {
    /**
     * Source of the time data, project and user managers used by both report methods.
     */
    private final IManagerAccess _mgr;

    ReportUtilities(IManagerAccess mgrAccess) {
        _mgr = mgrAccess;
    }

    /**
     * Prepare. Creates sheet with details of entries.
     * 
     * @param doc       IDocument instance to build document.
     * @param dateRange GsDateRangeOids instance with date range info.
     * @throws SQLException Thrown on database error.
     */
    void prepareDetailed(IDocument doc, GsDateRangeOids dateRange) throws SQLException {
        // The header widths below fix the column order that ProjDetail.createColumns must follow.
        ISheet sheet = doc.addSheet("Details");
        // Set header.
        sheet.addHeader("Project", 33);
        sheet.addHeader("Description", 60);
        sheet.addHeader("User", 13);
        sheet.addHeader("Surname", 25);
        sheet.addHeader("Name", 25);
        sheet.addHeader("Date", 13);
        sheet.addHeader("Status", 9);
        sheet.addHeader("Time", 6);
        sheet.addHeader("Comment", 75);
        // Gather info.
        Map<ObjectId, IProject> mapProject = new HashMap<>();
        Map<ObjectId, IUser> mapUsers = new HashMap<>();
        // Keyed by ProjTotal.getId(), so there is one running total for each project and user oid
        // pair.
        Map<String, ProjTotal> mapTotals = new HashMap<>();
        int count = 0;
        // Converted once and reused for every group query in the loop below.
        DateRange range = ConvTime.toDateRange(dateRange);
        // Build and sort a set of info (descr, oid).
        Set<ProjDetail> set = new TreeSet<ProjDetail>((z, y) -> z.getOid().compareTo(y.getOid()));
        for (ObjectId oid : dateRange.getOids()) {
            List<ITimeRecord> listRecord = _mgr.getTimeDataMgr().getTimeRecordsGroup(oid, range);
            for (var record : listRecord) {
                ObjectId projOid = record.getProjectOid();
                // Obtain project from cache by oid.
                IProject proj = mapProject.get(projOid);
                // Each project is fetched from the manager only on its first appearance; later
                // records reuse the cached instance.
                if (proj == null) {
                    proj = _mgr.getProjectMgr().getProject(projOid);
                    mapProject.put(projOid, proj);
                }
                // Obtain user from cache by oid.
                ObjectId userOid = record.getUserOid();
                IUser user = mapUsers.get(userOid);
                if (user == null) {
                    user = _mgr.getUserMgr().getUser(userOid);
                    mapUsers.put(userOid, user);
                }
                ProjDetail detail = new ProjDetail(proj, user, record);
                // Only add if new.
                if (set.add(detail)) {
                    count++;
                    // A new ProjTotal is built just to compute its id; it is stored only when no
                    // total exists for that pair yet.
                    ProjTotal total = new ProjTotal(proj, user);
                    ProjTotal existing = mapTotals.get(total.getId());
                    if (existing == null) {
                        existing = total;
                        mapTotals.put(existing.getId(), existing);
                    }
                    existing.addTime(record.getTime());
                }
            }
        }
        // Copy to an array list.
        List<ProjDetail> list = new ArrayList<>(set);
        // Re-sorts with ProjDetail.compareTo, that is by project name, user id and date string,
        // instead of by oid.
        Collections.sort(list);
        list.forEach(z -> z.createColumns(sheet));
        // Add totals sheet.
        prepareTotals(doc, mapTotals);
    }

    /**
     * Creates information sheet.
     * 
     * @param doc       IDocument instance to build document.
     * @param dateRange GsDateRangeOids instance with date range info.
     * @throws SQLException Thrown on database error.
     */
    void prepareInfo(IDocument doc, GsDateRangeOids dateRange) throws SQLException {
        // Two columns: bold labels on the left and values on the right.
        ISheet sheet = doc.addSheet("Rep Info");
        sheet.addColumn(22);
        sheet.addColumn(26);
        // Generation time.
        IRow row = sheet.createRow();
        ICell cell = row.createCell();
        cell.setValue("Generation date");
        cell.setStyle(EStyle.ALIGN_H_LEFT, EStyle.BOLD);
        cell = row.createCell();
        // The time at which the sheet is built, not a time taken from the data.
        cell.setTimestamp(Timestamp.getCurrent());
        cell.setStyle(EStyle.DATETIME, EStyle.ALIGN_H_LEFT);
        // Version.
        row = sheet.createRow();
        cell = row.createCell();
        cell.setValue("Generated with");
        cell.setStyle(EStyle.ALIGN_H_LEFT, EStyle.BOLD);
        cell = row.createCell();
        cell.setValue(FModelMgr.getVersion().getVersionString());
        cell.setStyle(EStyle.ALIGN_H_LEFT);
        // Add groups information.
        for (ObjectId oid : dateRange.getOids()) {
            IUserGroup group = _mgr.getUserMgr().getGroup(oid);
            // Name of report group.
            row = sheet.createRow();
            cell = row.createCell();
            cell.setValue("Group");
            cell.setStyle(EStyle.ALIGN_H_LEFT, EStyle.BOLD);
            cell = row.createCell();
            cell.setValue(group.getName());
            cell.setStyle(EStyle.ALIGN_H_LEFT);
        }
        // Date from
        row = sheet.createRow();
        cell = row.createCell();
        cell.setValue("Date from");
        cell.setStyle(EStyle.ALIGN_H_LEFT, EStyle.BOLD);
        cell = row.createCell();
        // Written as a date cell, unlike the timestamp cell used for the generation time.
        cell.setValue(dateRange.getFrom());
        cell.setStyle(EStyle.ALIGN_H_LEFT, EStyle.DATE);
        // Date to
        row = sheet.createRow();
        cell = row.createCell();
        cell.setValue("Date to");
        cell.setStyle(EStyle.ALIGN_H_LEFT, EStyle.BOLD);
        cell = row.createCell();
        cell.setValue(dateRange.getTo());
        cell.setStyle(EStyle.ALIGN_H_LEFT, EStyle.DATE);
    }

    /**
     * Creates totals sheet for given map.
     *
     * @param doc       IDocument instance.
     * @param mapTotals Map<String, ProjTotal> with totals.
     */
    private void prepareTotals(IDocument doc, Map<String, ProjTotal> mapTotals) {
        // Rows are ordered by ProjTotal.compareTo, by project name then user id, whatever the
        // map's iteration order.
        ISheet sheet = doc.addSheet("Totals");
        List<ProjTotal> list = new ArrayList<>(mapTotals.values());
        Collections.sort(list);
        // Set header.
        sheet.addHeader("Project", 33);
        sheet.addHeader("Description", 60);
        sheet.addHeader("User", 13);
        sheet.addHeader("Surname", 25);
        sheet.addHeader("Name", 25);
        sheet.addHeader("Time", 9);
        list.forEach(z -> z.createColumns(sheet));
    }

    /**
     * Cell helpers: overload resolution picks the style, so text is left aligned, dates are left
     * aligned with date format, and numbers such as hours are right aligned.
     */
    private class ProjBase {
        void addCell(IRow row, String value) {
            ICell cell = row.createCell();
            cell.setStyle(EStyle.ALIGN_H_LEFT);
            cell.setValue(value);
        }

        void addCell(IRow row, Date value) {
            ICell cell = row.createCell();
            cell.setStyle(EStyle.ALIGN_H_LEFT, EStyle.DATE);
            cell.setValue(value);
        }

        void addCell(IRow row, double value) {
            ICell cell = row.createCell();
            cell.setStyle(EStyle.ALIGN_H_RIGHT);
            cell.setValue(value);
        }
    }

    /**
     * One Details row for a single time record; equality for the TreeSet comes from the record
     * oid, while ordering comes from _cmp.
     */
    private class ProjDetail extends ProjBase implements Comparable<ProjDetail> {
        private final String _cmp;
        private final IProject _project;
        private final ITimeRecord _timeRec;
        private final IUser _user;

        /**
         * For a project "Alpha" and user "u1", the key is "Alpha u1 " followed by the record
         * date's string form. Comparison is lexical, so the date order follows how that string
         * sorts.
         */
        ProjDetail(IProject project, IUser user, ITimeRecord timeRec) {
            _project = project;
            _user = user;
            _timeRec = timeRec;
            // Comparison string.
            _cmp = project.getName() + " " + user.getUserId() + " " + timeRec.getDate().toString();
        }

        @Override
        public int compareTo(ProjDetail o) {
            // Inconsistent with the oid comparator of the TreeSet on purpose: records with an
            // equal key stay distinct rows, and the stable list sort keeps their existing relative
            // order.
            return _cmp.compareTo(o._cmp);
        }

        @Override
        public String toString() {
            return getOid().toString();
        }

        /**
         * Creates columns.
         *
         * @param sheet ISheet instance.
         */
        void createColumns(ISheet sheet) {
            // The nine cells must stay in the order of the headers added in prepareDetailed.
            IRow row = sheet.createRow();
            addCell(row, _project.getName());
            addCell(row, _project.getDescription());
            addCell(row, _user.getUserId());
            addCell(row, _user.getLastName());
            addCell(row, _user.getFirstName());
            addCell(row, _timeRec.getDate());
            // The Status column holds "frozen" for frozen records and an empty string otherwise.
            addCell(row, _timeRec.isFrozen() ? "frozen" : "");
            addCell(row, _timeRec.getTime().getHours());
            addCell(row, _timeRec.getComment());
        }

        ObjectId getOid() {
            return _timeRec.getOid();
        }
    }

    /**
     * Accumulates the hours of one project and user pair for the Totals sheet.
     */
    private class ProjTotal extends ProjBase implements Comparable<ProjTotal> {
        private final String _cmp;
        private final String _id;
        private final IProject _project;
        /**
         * Not final, because addTime replaces it with the result of Time.add.
         */
        private Time _time;
        private final IUser _user;

        ProjTotal(IProject project, IUser user) {
            _project = project;
            _user = user;
            _time = new Time();
            // A project oid P and a user oid U give the id "P-U", which is the key in mapTotals.
            _id = _project.getOid().toString() + "-" + _user.getOid().toString();
            // Unlike ProjDetail, the key has no date, because there is one total for each pair.
            _cmp = project.getName() + " " + user.getUserId();
        }

        @Override
        public int compareTo(ProjTotal o) {
            return _cmp.compareTo(o._cmp);
        }

        /**
         * Adds time.
         *
         * @param time Time instance to add.
         */
        void addTime(Time time) {
            _time = _time.add(time);
        }

        /**
         * Creates columns.
         *
         * @param sheet ISheet instance.
         */
        void createColumns(ISheet sheet) {
            // The six cells match the headers added in prepareTotals, with hours as the final
            // numeric column.
            IRow row = sheet.createRow();
            addCell(row, _project.getName());
            addCell(row, _project.getDescription());
            addCell(row, _user.getUserId());
            addCell(row, _user.getLastName());
            addCell(row, _user.getFirstName());
            addCell(row, _time.getHours());
        }

        String getId() {
            return _id;
        }
    }

}
