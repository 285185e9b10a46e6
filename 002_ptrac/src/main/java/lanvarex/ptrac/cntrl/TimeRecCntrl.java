/*
 * A REST controller under the "/timerec" path reads and writes time data: time records, day
 * records, periods, calendars, per-user totals and group reports. Each endpoint opens a Tracker
 * item in try-with-resources, checks the session role with assertSession, converts the Gs request
 * object with ConvTime, calls the time-data or project manager from BaseCntrl, and converts the
 * result back to Gs objects. Endpoints for the current user take the user OID from the
 * Authorization header. Endpoints that name another user in the body either require REPORT_ADMIN
 * or go through assertOwnOrReportAdmin. Group reports merge the records of several groups into a
 * set ordered by record OID, and getTimeTotalsUser builds day sums, schedule, clock and balance
 * figures for one user and date range.
 */
package lanvarex.ptrac.cntrl;

import com.github.miachm.sods.Sheet;
import com.github.miachm.sods.SpreadSheet;

import io.swagger.v3.oas.annotations.Operation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;
import lanvarex.lib.tlog.ITrackerItem;
import lanvarex.lib.tlog.Tracker;
import lanvarex.ptrac.err.XAuthorization;
import lanvarex.ptrac.err.XInvalidArg;
import lanvarex.ptrac.err.XSession;
import lanvarex.ptrac.exif.DateRange;
import lanvarex.ptrac.exif.EUserRole;
import lanvarex.ptrac.exif.IDay;
import lanvarex.ptrac.exif.IDayRecord;
import lanvarex.ptrac.exif.IProject;
import lanvarex.ptrac.exif.IProjectMgr;
import lanvarex.ptrac.exif.ITimeDataMgr;
import lanvarex.ptrac.exif.ITimeRecord;
import lanvarex.ptrac.exif.Time;
import lanvarex.ptrac.exif.XIllegalPeriodFormat;
import lanvarex.ptrac.exif.XIllegalTimeFormat;
import lanvarex.ptrac.gs.ConvProject;
import lanvarex.ptrac.gs.ConvTime;
import lanvarex.ptrac.gs.GsDateRange;
import lanvarex.ptrac.gs.GsDateRangeOids;
import lanvarex.ptrac.gs.GsDateRangeProject;
import lanvarex.ptrac.gs.GsDateRangeProjectUser;
import lanvarex.ptrac.gs.GsDateRangeUser;
import lanvarex.ptrac.gs.GsDay;
import lanvarex.ptrac.gs.GsDayRecord;
import lanvarex.ptrac.gs.GsPeriod;
import lanvarex.ptrac.gs.GsProject;
import lanvarex.ptrac.gs.GsProjectTime;
import lanvarex.ptrac.gs.GsProjectUserTime;
import lanvarex.ptrac.gs.GsTime;
import lanvarex.ptrac.gs.GsTimeAccum;
import lanvarex.ptrac.gs.GsTimeRecord;
import lanvarex.ptrac.gs.GsTimeTotals;
import lanvarex.ptrac.web.core.ProjectTimeUtils;
import lanvarex.publish.exif.ss.FDocument;
import lanvarex.publish.exif.ss.IDocument;

/**
* Backend for Time Records (Time).
*/
@RestController
@CrossOrigin
public class TimeRecCntrl extends BaseCntrl {

  /**
   * Base of every mapping path in this controller, and also the category string passed to
   * Tracker.openTracker, so traces and URLs share one prefix.
   */
  private static final String PREFIX = "/timerec";

  /**
   * Freezes day records in the range for every user through the two-argument setDayRecordsFrozen
   * overload, so it is limited to SUPERUSER.
   */
  @Operation(summary = "Freeze period for all users", description = "Freeze the days in a given period for all user.")
  @PostMapping(value = PREFIX + "/freezeDaysForAll", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public void freezeDaysForAll(
          @RequestHeader(name = "Authorization") String authorization, @RequestBody GsDateRange gsDateRange)
      throws XAuthorization, XSession, SQLException {

    // The tracker item is closed when the block ends, including when the role check or the manager
    // throws.
    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "freezeDaysForAll POST")) {

      // The role is checked before the range is converted, so a rejected caller never reaches the
      // data manager.
      assertSession(authorization, EUserRole.SUPERUSER);

      DateRange dateRange = ConvTime.toDateRange(gsDateRange);
      this.getTimeDataMgr().setDayRecordsFrozen(dateRange, true);
    }
  }

  /**
   * Freezes only the caller's own days; the user OID comes from the Authorization header, never
   * from the request body.
   */
  @Operation(summary = "Freeze period", description = "Freeze the days in a given period for a user.")
  @PostMapping(value = PREFIX + "/freezeDaysForUser", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public void freezeDaysForUser(
          @RequestHeader(name = "Authorization") String authorization, @RequestBody GsDateRange gsDateRange)
      throws XAuthorization, XSession, SQLException {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "freezeDaysForUser POST")) {

      assertSession(authorization, EUserRole.TIMEREG);

      DateRange dateRange = ConvTime.toDateRange(gsDateRange);
      // The caller's OID selects the three-argument setDayRecordsFrozen overload, which differs
      // from freezeDaysForAll.
      ObjectId userOid = this.getUserOid(authorization);
      this.getTimeDataMgr().setDayRecordsFrozen(userOid, dateRange, true);
    }
  }

  /**
   * Returns the caller's records for one project and range, passing false as the fourth argument
   * of getTimeRecords, where getTimeRecordsProject passes true.
   */
  @Operation(summary = "Get time records", description = "Generate a personal project report for a given date range.")
  @PostMapping(value = PREFIX + "/getAllTimeRecordsProject", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public GsTimeRecord[] getAllTimeRecordsProject(
          @RequestHeader(name = "Authorization") String authorization, @RequestBody GsDateRangeProject gsDateRange)
      throws XAuthorization, XSession, SQLException {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getAllTimeRecordsProject POST")) {

      assertSession(authorization, EUserRole.TIMEREG);

      DateRange dateRange = ConvTime.toDateRange(gsDateRange);
      // User comes from the session, so a caller cannot read another user's project records
      // through this endpoint.
      ObjectId userOid = this.getUserOid(authorization);
      ObjectId projectOid = gsDateRange.getProjectOid();
      List<ITimeRecord> records = this.getTimeDataMgr().getTimeRecords(projectOid, userOid, dateRange, false);
      return ConvTime.toGsTimeRecordVector(records);
    }
  }

  /**
   * Needs only a session with role NONE, and takes no body; the manager decides which period is
   * current.
   */
  @Operation(summary = "Get current period", description = "Service returning the current period.")
  @PostMapping(value = PREFIX + "/getCurrentPeriod", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public GsPeriod getCurrentPeriod(@RequestHeader(name = "Authorization") String authorization)
      throws XAuthorization, XSession, SQLException {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getCurrentPeriod POST")) {

      assertSession(authorization, EUserRole.NONE);

      return ConvTime.toGsPeriod(this.getTimeDataMgr().getCurrentPeriod());
    }
  }

  /**
   * Returns the caller's day records for the range; the body supplies only dates, never a user.
   */
  @Operation(summary = "Get day records for period", description = "Service returning the day records for a period.")
  @PostMapping(value = PREFIX + "/getDayRecords", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public GsDayRecord[] getDayRecords(
          @RequestHeader(name = "Authorization") String authorization, @RequestBody GsDateRange gsDateRange)
      throws XAuthorization, XSession, SQLException {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getDayRecords POST")) {

      assertSession(authorization, EUserRole.NONE);

      DateRange dateRange = ConvTime.toDateRange(gsDateRange);

      ObjectId userOid = this.getUserOid(authorization);

      return ConvTime.toGsDayRecordVector(this.getTimeDataMgr().getDayRecords(userOid, dateRange));
    }
  }

  /**
   * Reads the day records of the user named in the body, so it requires REPORT_ADMIN instead of
   * using assertOwnOrReportAdmin.
   */
  @Operation(summary = "Get day records for period for a user", description = "Service returning the day records for a period for the specified user.")
  @PostMapping(value = PREFIX + "/getDayRecordsUser", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public GsDayRecord[] getDayRecordsUser(
          @RequestHeader(name = "Authorization") String authorization, @RequestBody GsDateRangeOids gsDateRange)
      throws XAuthorization, XSession, SQLException, XInvalidArg {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getDayRecordsUser POST")) {

      assertSession(authorization, EUserRole.REPORT_ADMIN);

      ObjectId[] userOids = gsDateRange.getOids();    
      // The body must carry exactly one OID; a missing array, an empty array or several OIDs all
      // end in XInvalidArg before the dates are converted.
      if (userOids==null || userOids.length!=1) {
        throw new XInvalidArg("User OID must be specified");
      }

      DateRange dateRange = ConvTime.toDateRange(gsDateRange);

      return ConvTime.toGsDayRecordVector(this.getTimeDataMgr().getDayRecords(userOids[0], dateRange));
    }
  }

  /**
   * Builds the caller's calendar for the range, then asks it for the days of that same range.
   */
  @Operation(summary = "Get days of period", description = "Service returning the days for a period.")
  @PostMapping(value = PREFIX + "/getDays", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public GsDay[] getDays(@RequestHeader(name = "Authorization") String authorization,
          @RequestBody GsDateRange gsDateRange) throws XAuthorization, XSession, SQLException {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getDays POST")) {

      assertSession(authorization, EUserRole.NONE);

      DateRange dateRange = ConvTime.toDateRange(gsDateRange);

      ObjectId userOid = this.getUserOid(authorization);

      // getCalendarUser and getDays both receive dateRange, so the returned days are limited to
      // the requested dates.
      List<IDay> days = this.getTimeDataMgr().getCalendarUser(userOid, dateRange).getDays(dateRange);
      return ConvTime.toGsDayVector(days);
    }
  }

  /**
   * Same as getDays, but the calendar belongs to the single user OID given in the body.
   */
  @Operation(summary = "Get days of period for a specified user", description = "Service returning the days for a period using the calendar for the specified user.")
  @PostMapping(value = PREFIX + "/getDaysUser", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public GsDay[] getDaysUser(@RequestHeader(name = "Authorization") String authorization,
          @RequestBody GsDateRangeOids gsDateRange) throws XAuthorization, XSession, SQLException, XInvalidArg {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getDaysUser POST")) {

      assertSession(authorization, EUserRole.NONE);

      DateRange dateRange = ConvTime.toDateRange(gsDateRange);

      ObjectId[] userOids = gsDateRange.getOids();
      // A body with zero or several OIDs is rejected with XInvalidArg.
      if (userOids.length!=1) {
        throw new XInvalidArg("One OID for the user must be specified.");
      }

      List<IDay> days = this.getTimeDataMgr().getCalendarUser(userOids[0], dateRange).getDays(dateRange);
      return ConvTime.toGsDayVector(days);
    }
  }

  /**
   * Builds an Excel report for the groups and range in the body, fully in memory, and returns the
   * bytes as an octet stream.
   */
  @Operation(summary = "Returns an Excel document", description = "Returns spread-sheet (Excel xlsx) report for a list of groups in a time range.")
  @PostMapping(value = PREFIX + "/getExcelGroups", produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
  @ResponseBody
  public byte[] getExcelGroups(@RequestHeader(name = "Authorization", required = true) String authorization,
          @RequestBody GsDateRangeOids gsDateRange) throws XAuthorization, XSession, SQLException, IOException {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getExcelGroups POST")) {

      assertSession(authorization, EUserRole.REPORT_ADMIN);

      IDocument doc = FDocument.createDocumentExcel();
      ReportUtilities report = new ReportUtilities(this);
      // prepareInfo runs before prepareDetailed, and both write into the same document object.
      report.prepareInfo(doc, gsDateRange);
      report.prepareDetailed(doc, gsDateRange);

      // The whole document is serialized into a byte array, so the response size and memory use
      // grow with the report.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      doc.save(baos);
      return baos.toByteArray();
    }
  }

  @Operation(summary = "Returns an OpenDocument Spreadsheet Document", description = "Returns spread-sheet (OpenDocument ods) report for a list of groups in a time range.")
  @PostMapping(value = PREFIX + "/getOdsGroups", produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
  @ResponseBody
  public byte[] getOdsGroups(@RequestHeader(name = "Authorization", required = true) String authorization,
          @RequestBody GsDateRangeOids gsDateRange) throws XAuthorization, XSession, SQLException, IOException {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getOdsGroups POST")) {

      assertSession(authorization, EUserRole.REPORT_ADMIN);

      // OpenDocument variant of getExcelGroups, built with the SODS SpreadSheet instead of an
      // IDocument.
      SpreadSheet spread = new SpreadSheet();

      ReportOdsUtilities report = new ReportOdsUtilities(this);

      // The info sheet is appended first, so it is the first sheet of the file; the detailed
      // sheets follow in the order prepareDetailed returns them.
      Sheet sheetInfo = report.prepareInfo(gsDateRange);
      spread.appendSheet(sheetInfo);

      for (Sheet sheet : report.prepareDetailed(gsDateRange)) {
        spread.appendSheet(sheet);
      }

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      spread.save(baos);

      return baos.toByteArray();
    }
  }

  /**
   * Looks up a period by the id sent as the raw request body string; a malformed id surfaces as
   * XIllegalPeriodFormat.
   */
  @Operation(summary = "Get period", description = "Service returning period with a specified id.")
  @PostMapping(value = PREFIX + "/getPeriod", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public GsPeriod getPeriod(@RequestHeader(name = "Authorization") String authorization,
          @RequestBody String id) throws XAuthorization, XSession, SQLException, XIllegalPeriodFormat {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getPeriod POST")) {

      assertSession(authorization, EUserRole.NONE);

      // prepString (from BaseCntrl) normalizes the raw JSON body string before it is parsed as a
      // period id.
      id = prepString(id);

      return ConvTime.toGsPeriod(this.getTimeDataMgr().getPeriod(id));
    }    
  }

  /**
   * Finds the earlier period by date, not by id arithmetic.
   */
  @Operation(summary = "Get previous period", description = "Returns a period previous to the one specified.")
  @PostMapping(value = PREFIX + "/getPeriodPrev", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public GsPeriod getPeriodPrev(@RequestHeader(name = "Authorization") String authorization,
          @RequestBody String id) throws XAuthorization, XSession, SQLException, XIllegalPeriodFormat {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getPeriodPrev POST")) {

      assertSession(authorization, EUserRole.NONE);

      id = prepString(id);

      // Takes the first day of the given period and steps back one day. For example, for a period
      // starting on the 1st of a month, the date becomes the last day of the month before, and
      // whichever period getPeriod returns for that date is the answer.
      Date date = this.getTimeDataMgr().getPeriod(id).getDateRange().getFrom().addDays(-1);
      return ConvTime.toGsPeriod(this.getTimeDataMgr().getPeriod(date));
    }    
  }

  /**
   * Per-project time report over all records of the listed groups; requires REPORT_ADMIN.
   */
  @Operation(summary = "Get time report for groups", description = "Returns project time report for a list of groups in a time range.")
  @PostMapping(value = PREFIX + "/getProjectTimeReportGroups", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public GsProjectTime[] getProjectTimeReportGroups(@RequestHeader(name = "Authorization") String authorization,
          @RequestBody GsDateRangeOids request) throws XAuthorization, XSession, SQLException {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getProjectTimeReportGroups POST")) {

      assertSession(authorization, EUserRole.REPORT_ADMIN);

      DateRange dateRange = ConvTime.toDateRange(request);

      // Merge all
      Set<ITimeRecord> set = new TreeSet<ITimeRecord>((a, b) -> a.getOid().compareTo(b.getOid()));

      // The TreeSet compares records by OID, so a record returned for more than one group is kept
      // once. For example, groups returning records {1,2} and {2,3} give {1,2,3} and do not count
      // record 2 twice.
      for (ObjectId groupOid : request.getOids()) {
        set.addAll(this.getTimeDataMgr().getTimeRecordsGroup(groupOid, dateRange));
      }
      
      // The merged records reach ProjectTimeUtils in ascending OID order as a plain list.
      return new ProjectTimeUtils(this.getUserMgr(), this.getProjectMgr()).getProjectTimes(new ArrayList<ITimeRecord>(set));
    }
  }

  /**
   * Per-project time report built only from the caller's own records in the range.
   */
  @Operation(summary = "Get time project time", description = "Returns project time for a project for the current user.")
  @PostMapping(value = PREFIX + "/getProjectTimeReportUser", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public GsProjectTime[] getProjectTimeReportUser(@RequestHeader(name = "Authorization") String authorization,
          @RequestBody GsDateRange request) throws XAuthorization, XSession, SQLException {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getProjectTimeReportUser POST")) {

      assertSession(authorization, EUserRole.NONE);

      DateRange dateRange = ConvTime.toDateRange(request);

      ObjectId userOid = this.getUserOid(authorization);

      return new ProjectTimeUtils(this.getUserMgr(), this.getProjectMgr()).getProjectTimes(
              this.getTimeDataMgr().getTimeRecordsUser(userOid, dateRange));
    }
  }

  /**
   * Like getProjectTimeReportGroups, but the result is broken down by project and user through
   * getProjectUserTimes.
   */
  @Operation(summary = "Get project and user report", description = "Returns project and user time report for a list of groups in a time range.")
  @PostMapping(value = PREFIX + "/getProjectUserTimeReportGroups", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public GsProjectUserTime[] getProjectUserTimeReportGroups(@RequestHeader(name = "Authorization") String authorization,
          @RequestBody GsDateRangeOids request) throws XAuthorization, XSession, SQLException {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getProjectUserTimeReportGroups POST")) {

      assertSession(authorization, EUserRole.REPORT_ADMIN);

      DateRange dateRange = ConvTime.toDateRange(request);

      // Merge all
      Set<ITimeRecord> set = new TreeSet<ITimeRecord>((a, b) -> a.getOid().compareTo(b.getOid()));

      // Uses the same OID-based merge, so records shared between groups appear once in the
      // per-user totals.
      for (ObjectId groupOid : request.getOids()) {
        set.addAll(this.getTimeDataMgr().getTimeRecordsGroup(groupOid, dateRange));
      }

      return new ProjectTimeUtils(this.getUserMgr(), this.getProjectMgr())
      .getProjectUserTimes(new ArrayList<ITimeRecord>(set));

    }
  }

  /**
   * Lists the projects a named user has time on; the OID count is checked first, then the
   * ownership or REPORT_ADMIN check.
   */
  @Operation(summary = "Get project for period/user", description = "Service which returns the projects for a time period for a specified user.")
  @PostMapping(value = PREFIX + "/getProjectsPeriodForUser", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public GsProject[] getProjectsPeriodForUser(@RequestHeader(name = "Authorization") String authorization,
          @RequestBody GsDateRangeOids gsDateRange) throws XAuthorization, XSession, SQLException, XInvalidArg {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getProjectsPeriodForUser POST")) {

      assertSession(authorization, EUserRole.NONE);

      DateRange dateRange = ConvTime.toDateRange(gsDateRange);

      ObjectId[] userOids = gsDateRange.getOids();

      // Exactly one user OID is accepted; null or any other count raises XInvalidArg.
      if (userOids==null || userOids.length!=1 ) {
        throw new XInvalidArg("User OID must be specified");
      }
      // Reading someone else's projects needs REPORT_ADMIN; the caller's own OID needs only the
      // session checked above.
      assertOwnOrReportAdmin(authorization, userOids[0]);

      // Delegates to the private overload that works from an OID and a date range.
      return this.getProjectsPeriodUser(userOids[0], dateRange);
    }
  }

  /**
   * Current-user version of getProjectsPeriodForUser; the OID comes from the Authorization header,
   * so no ownership check is needed.
   */
  @Operation(summary = "Get project for period/user", description = "Service which returns the projects for a time period for the current user.")
  @PostMapping(value = PREFIX + "/getProjectsPeriodUser", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public GsProject[] getProjectsPeriodUser(@RequestHeader(name = "Authorization") String authorization,
          @RequestBody GsDateRange gsDateRange) throws XAuthorization, XSession, SQLException {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getProjectsPeriodUser POST")) {

      assertSession(authorization, EUserRole.NONE);

      DateRange dateRange = ConvTime.toDateRange(gsDateRange);

      return this.getProjectsPeriodUser(this.getUserOid(authorization), dateRange);
    }
  }

  /**
   * Parses a time specification string into a GsTime.
   */
  @Operation(summary = "Get time object", description = "Return a time object for the given time specification string, null if illegal format. Use prefix 'm' to specify minutes.")
  @PostMapping(value = PREFIX + "/getTimeObject", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
public GsTime getTimeObject(
          @RequestHeader(name = "Authorization") String authorization, @RequestBody String timeSpec)
      throws XAuthorization, XSession {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getTimeObject POST")) {

      assertSession(authorization, EUserRole.NONE);

      // Stays null unless parsing succeeds, so the endpoint returns null for a spec that Time
      // rejects.
      GsTime gsTime = null;
      // Only XIllegalTimeFormat is swallowed; any other exception from prepString or the
      // conversion still propagates.
      try {
        timeSpec = prepString(timeSpec);
        Time time = new Time(timeSpec);
        gsTime = ConvTime.toGsTime(time);
      } catch(XIllegalTimeFormat xe) {
      }
      return gsTime;
    }
  }

  /**
   * Lists the periods of one year after checking that the year is given and inside an accepted
   * window.
   */
  @Operation(summary = "Get periods", description = "Service returning a list of time periods for a year.")
  @PostMapping(value = PREFIX + "/getTimePeriods", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
public GsPeriod[] getTimePeriods(@RequestHeader(name = "Authorization") String authorization,
          @RequestBody Integer yearSelected) throws XAuthorization, XSession, XInvalidArg, SQLException {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getTimePeriods POST")) {

      assertSession(authorization, EUserRole.NONE);
      
      // The null check must come before the range test, which unboxes yearSelected and would
      // otherwise throw NullPointerException.
      if (yearSelected == null) throw new XInvalidArg("Year must be specified.");

      int currentYear = Timestamp.getCurrent().getYear();
      // Accepts years from 2000 up to one past the current year. For example, with current year Y,
      // Y+1 passes, Y+2 fails and 1999 fails.
      if (yearSelected > currentYear + 1 || yearSelected < 2000) {
        throw new XInvalidArg("Year out of range");
      }

      return ConvTime.toGsPeriodVector(this.getTimeDataMgr().getPeriods(yearSelected));
    }
  }

  /**
   * Returns every time record in the range, with no user or group filter, which is why it requires
   * REPORT_ADMIN.
   */
  @Operation(summary = "Get time records for a date range", description = "Service which returns the time records for a date range.")
  @PostMapping(value = PREFIX + "/getTimeRecordsDateRange", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public GsTimeRecord[] getTimeRecordsDateRange(@RequestHeader(name = "Authorization") String authorization,
          @RequestBody GsDateRange request) throws XAuthorization, XSession, SQLException {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getTimeRecordsDateRange POST")) {

      assertSession(authorization, EUserRole.REPORT_ADMIN);

      DateRange dateRange = ConvTime.toDateRange(request);

      List<ITimeRecord> records = this.getTimeDataMgr().getTimeRecords(dateRange);

      return ConvTime.toGsTimeRecordVector(records);
    }
  }

  /**
   * Returns the merged raw records of the listed groups, without aggregation.
   */
  @Operation(summary = "Get time records for groups", description = "Returns project time records for a list of groups in a time range.")
  @PostMapping(value = PREFIX + "/getTimeRecordsGroups", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public GsTimeRecord[] getTimeRecordsGroups(@RequestHeader(name = "Authorization") String authorization,
          @RequestBody GsDateRangeOids request) throws XAuthorization, XSession, SQLException {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getTimeRecordsGroups POST")) {

      assertSession(authorization, EUserRole.REPORT_ADMIN);

      DateRange dateRange = ConvTime.toDateRange(request);

      // Merge all
      Set<ITimeRecord> set = new TreeSet<ITimeRecord>((a, b) -> a.getOid().compareTo(b.getOid()));

      // Same OID-ordered merge as the report endpoints, so duplicates across groups are dropped.
      for (ObjectId groupOid : request.getOids()) {
        set.addAll(this.getTimeDataMgr().getTimeRecordsGroup(groupOid, dateRange));
      }
      
      List<GsTimeRecord> list = new ArrayList<GsTimeRecord>();
      // Iterating the TreeSet keeps the output in ascending record OID order.
      for (ITimeRecord rec : set) {
        list.add(ConvTime.toGsTimeRecord(rec));
      }
      return list.toArray(i -> new GsTimeRecord[i]);
    }
  }

  /**
   * Sums the time of the listed groups' records per project and user pair.
   */
  @Operation(summary = "Get time records for groups and periods", description = "Returns project time records for a list of groups in a time range with totals for periods.")
  @PostMapping(value = PREFIX + "/getTimeRecordsGroupsAcc", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public GsTimeAccum[] getTimeRecordsGroupsAcc(@RequestHeader(name = "Authorization") String authorization,
          @RequestBody GsDateRangeOids request) throws XAuthorization, XSession, SQLException {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getTimeRecordsGroupsAcc POST")) {

      assertSession(authorization, EUserRole.REPORT_ADMIN);

      DateRange dateRange = ConvTime.toDateRange(request);

      // Merge all
      Set<ITimeRecord> set = new TreeSet<ITimeRecord>((a, b) -> a.getOid().compareTo(b.getOid()));

      // Records are merged by OID first, so time shared between groups is added once.
      for (ObjectId groupOid : request.getOids()) {
        set.addAll(this.getTimeDataMgr().getTimeRecordsGroup(groupOid, dateRange));
      }

      // Aggregate
      Map<String, TimeAccum> accums = new TreeMap<>();
      // One TimeAccum per distinct project and user pair; the TreeMap orders the output by the key
      // string.
      for (ITimeRecord rec : set) {
        // The key is the project OID text followed directly by the user OID text; String.valueOf
        // turns a null user OID into "null" instead of throwing. For example, project text P and
        // user text U give key "PU".
        String key = rec.getProjectOid().toString() + String.valueOf(rec.getUserOid());
        TimeAccum t = accums.get(key);
        if (t==null) {
          t = new TimeAccum(rec.getProjectOid(), rec.getUserOid());
          accums.put(key, t);
        }
        // Adds the raw integer value of the record's Time, the same unit that the Time(int)
        // constructor in TimeAccum.getTime takes back.
        t.add(rec.getTime().getValue());
      }

      // Convert to GS
      GsTimeAccum[] gt = new GsTimeAccum[accums.size()];
      // The array is sized to accums.size() and filled in TreeMap order, so idx ends exactly at
      // the array length.
      int idx = 0;
      for (TimeAccum t : accums.values()) {
        GsTimeAccum g = new GsTimeAccum();
        g.setProjectOid(t.getOidProject());
        g.setTime(t.getTime());
        g.setUserOid(t.getOidUser());
        gt[idx++] = g;
      }
      
      return gt;
    }
  }

  /**
   * The caller's records for one project, passing true so that getTimeRecords returns the
   * every-day form stated in the operation text.
   */
  @Operation(summary = "Get time records for project", description = "Service which returns the time records for a project for a period (current user). Returns records for all days even when time is 0.")
  @PostMapping(value = PREFIX + "/getTimeRecordsProject", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public GsTimeRecord[] getTimeRecordsProject(@RequestHeader(name = "Authorization") String authorization,
          @RequestBody GsDateRangeProject gsDateRange) throws XAuthorization, XSession, SQLException {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getTimeRecordsProject POST")) {

      assertSession(authorization, EUserRole.NONE);

      DateRange dateRange = ConvTime.toDateRange(gsDateRange);
      ObjectId userOid = this.getUserOid(authorization);
      ObjectId projectOid = gsDateRange.getProjectOid();

      return ConvTime.toGsTimeRecordVector(
          this.getTimeDataMgr().getTimeRecords(projectOid, userOid, dateRange, true));
    }
  }

  /**
   * Same as getTimeRecordsProject, but for the user named in the body, gated by
   * assertOwnOrReportAdmin.
   */
  @Operation(summary = "Get time records for project", description = "Service which returns the time records for a project for a period for the specified user. Returns records for all days even when time is 0.")
  @PostMapping(value = PREFIX + "/getTimeRecordsProjectForUser", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public GsTimeRecord[] getTimeRecordsProjectForUser(@RequestHeader(name = "Authorization") String authorization,
          @RequestBody GsDateRangeProjectUser gsDateRange) throws XAuthorization, XSession, SQLException {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getTimeRecordsProjectForUser POST")) {

      assertSession(authorization, EUserRole.NONE);

      DateRange dateRange = ConvTime.toDateRange(gsDateRange);
      ObjectId userOid = gsDateRange.getUserOid();
      // The check runs after the user OID is read and before any record is fetched.
      assertOwnOrReportAdmin(authorization, userOid);
      ObjectId projectOid = gsDateRange.getProjectOid();

      return ConvTime.toGsTimeRecordVector(
          this.getTimeDataMgr().getTimeRecords(projectOid, userOid, dateRange, true));
    }
  }

  /**
   * All of the caller's records in the range, across projects.
   */
  @Operation(summary = "Get time records for current user", description = "Service which returns the time records for a period for the current user.")
  @PostMapping(value = PREFIX + "/getTimeRecordsUser", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public GsTimeRecord[] getTimeRecordsUser(@RequestHeader(name = "Authorization") String authorization,
          @RequestBody GsDateRange gsDateRange) throws XAuthorization, XSession, SQLException {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getTimeRecordsUser POST")) {

      assertSession(authorization, EUserRole.NONE);

      DateRange dateRange = ConvTime.toDateRange(gsDateRange);
      ObjectId userOid = this.getUserOid(authorization);
      List<ITimeRecord> records = this.getTimeDataMgr().getTimeRecordsUser(userOid, dateRange);
      return ConvTime.toGsTimeRecordVector(records);
    }
  }

  /**
   * REPORT_ADMIN version of getTimeTotalsUser for one user named in the body.
   */
  @Operation(summary = "Get sum/total for a user", description = "Returns the time sum per day and total for a period for the a specified user.")
  @PostMapping(value = PREFIX + "/getTimeTotalsForUser", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public GsTimeTotals getTimeTotalsForUser(
          @RequestHeader(name = "Authorization") String authorization, @RequestBody GsDateRangeOids gsDateRange)
      throws XAuthorization, XSession, SQLException, XInvalidArg {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getTimeTotalsForUser POST")) {

      assertSession(authorization, EUserRole.REPORT_ADMIN);

      DateRange dateRange = ConvTime.toDateRange(gsDateRange);
      ObjectId[] userOids = gsDateRange.getOids();

      // Exactly one OID is accepted; null or any other count raises XInvalidArg before the totals
      // are built.
      if (userOids==null || userOids.length!=1 ) {
        throw new XInvalidArg("User OID must be specified");
      }

      return getTimeTotalsUser(userOids[0], dateRange);
    }
  }

  /**
   * Totals for the caller; both public totals endpoints share the private getTimeTotalsUser.
   */
  @Operation(summary = "Get sum/total for current user", description = "Returns the time sum per day and total for a period for the current user.")
  @PostMapping(value = PREFIX + "/getTimeTotalsUser", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public GsTimeTotals getTimeTotalsUser(
          @RequestHeader(name = "Authorization") String authorization, @RequestBody GsDateRange gsDateRange)
      throws XAuthorization, XSession, SQLException {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getTimeTotalsUser POST")) {

      assertSession(authorization, EUserRole.NONE);

      DateRange dateRange = ConvTime.toDateRange(gsDateRange);
      ObjectId userOid = this.getUserOid(authorization);

      return getTimeTotalsUser(userOid, dateRange);
    }
  }

  /**
   * Sums the clocked time from day records for a user and range; the user is optional in the body.
   */
  @Operation(summary = "Get time worked time", description = "Service returning the worked time for a period.")
  @PostMapping(value = PREFIX + "/getWorkedTimePeriod", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public GsTime getWorkedTimePeriod(@RequestHeader(name = "Authorization") String authorization,
          @RequestBody GsDateRangeUser gsDateRange) throws XAuthorization, XSession, SQLException {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getWorkedTimePeriod POST")) {

      assertSession(authorization, EUserRole.NONE);

      ObjectId userOid = gsDateRange.getUserOid();
      // A missing user OID means the caller, so the ownership check that follows then always
      // matches.
      if (userOid==null) {
        userOid = this.getUserOid(authorization);
      }
      assertOwnOrReportAdmin(authorization, userOid);

      DateRange dateRange = ConvTime.toDateRange(gsDateRange);

      List<IDayRecord> dayRecords = this.getTimeDataMgr().getDayRecords(userOid, dateRange);
      // Day records without a Time are skipped, so they add nothing to the sum.
      int totalMin = 0;
      for (IDayRecord dr : dayRecords) {
        Time t = dr.getTime();
        if (t!=null) totalMin+=t.getValue();
      }

      // The summed integer is wrapped back into a Time, using the same unit that Time.getValue
      // returns.
      return ConvTime.toGsTime(new Time(totalMin));
    }
  }

  /**
   * Lists the four years from two before the current year to one after it; this window is narrower
   * than the range getTimePeriods accepts.
   */
  @Operation(summary = "", description = "Returns a list of valid years for the user.")
  @PostMapping(value = PREFIX + "/getYearPeriods", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public Integer[] getYearPeriods(@RequestHeader(name = "Authorization") String authorization)
      throws XAuthorization, XSession {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "getYearPeriods POST")) {

      assertSession(authorization, EUserRole.NONE);

      int currentYear = Timestamp.getCurrent().getYear();

      // Sized 4 to match the loop, which runs for currentYear-2, -1, 0 and +1.
      Integer[] years = new Integer[4];

      int idx=0;
      for (int year=currentYear-2; year<=currentYear+1; year++) {
        years[idx++] = year;
      }

      return years;
    }
  }

  /**
   * Saves one day record that ConvTime.toDayRecord builds from the request, with the manager
   * passed in for the conversion.
   */
  @Operation(summary = "Save day record", description = "Service which saves a day record to the database.")
  @PostMapping(value = PREFIX + "/saveDayRecord", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public void saveDayRecord(@RequestHeader(name = "Authorization") String authorization,
          @RequestBody GsDayRecord request)
      throws XAuthorization, XSession, SQLException, XIllegalTimeFormat {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "saveDayRecord POST")) {

      // TIMEREG is required for writes; the read endpoints for one's own data accept NONE.
      assertSession(authorization, EUserRole.TIMEREG);

      IDayRecord dayRecord = ConvTime.toDayRecord(this.getTimeDataMgr(), request);

      this.getTimeDataMgr().save(dayRecord);
    }
  }

  /**
   * Creates or updates one time record and returns it as stored after conversion.
   */
  @Operation(summary = "Save time record", description = "Service which saves a time record to the database.")
  @PostMapping(value = PREFIX + "/saveTimeRecord", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public GsTimeRecord saveTimeRecord(@RequestHeader(name = "Authorization") String authorization,
          @RequestBody GsTimeRecord request)
      throws XAuthorization, XSession, SQLException, XIllegalTimeFormat, Exception {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "saveTimeRecord POST")) {

      assertSession(authorization, EUserRole.TIMEREG);

      // The owner is always the caller from the Authorization header; the request's own user field
      // is not used.
      ObjectId userOid = this.getUserOid(authorization);

      ITimeDataMgr mgr = this.getTimeDataMgr();
      ITimeRecord change = mgr.createTimeRecord(request.getOid(), request.getDate(), request.getProjectOid(), userOid);
      change.setComment(request.getComment());
      // getTime may throw XIllegalTimeFormat, which happens before save, so a bad time stores
      // nothing.
      change.setTime(this.getTime(request));

      mgr.save(change);

      return ConvTime.toGsTimeRecord(change);
    }
  }

  /**
   * Bulk version of saveTimeRecord, with the same caller-owned records and time parsing.
   */
  @Operation(summary = "Save time records", description = "Service which saves a vector of time records to the database.")
  @PostMapping(value = PREFIX + "/saveTimeRecords", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public void saveTimeRecords(@RequestHeader(name = "Authorization") String authorization,
          @RequestBody GsTimeRecord[] request)
      throws XAuthorization, XSession, SQLException, XIllegalTimeFormat, Exception {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "saveTimeRecords POST")) {

      assertSession(authorization, EUserRole.TIMEREG);

      ObjectId userOid = this.getUserOid(authorization);

      ITimeDataMgr mgr = this.getTimeDataMgr();
      // Records are created and saved one at a time in array order; an exception stops the loop,
      // and the later elements are left unprocessed.
      for (GsTimeRecord rec : request) {
        ITimeRecord change = mgr.createTimeRecord(rec.getOid(), rec.getDate(), rec.getProjectOid(), userOid);
        change.setComment(rec.getComment());
        change.setTime(this.getTime(rec));

        mgr.save(change);
      }
    }
  }

  /**
   * Unfreezes the caller's own days in the range by passing false; the required role is
   * PROJECT_ADMIN.
   */
  @Operation(summary = "Save time records", description = "Service which saves a vector of time records to the database.")
  @PostMapping(value = PREFIX + "/thawDaysForUser", produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public void thawDaysForUser(
          @RequestHeader(name = "Authorization") String authorization, @RequestBody GsDateRange gsDateRange)
      throws XAuthorization, XSession, SQLException, XIllegalTimeFormat {

    try (ITrackerItem tr = Tracker.openTracker(PREFIX, "thawDaysForUser POST")) {

      assertSession(authorization, EUserRole.PROJECT_ADMIN);

      DateRange dateRange = ConvTime.toDateRange(gsDateRange);
      // The user comes from the session, so this endpoint thaws only the caller's days.
      ObjectId userOid = this.getUserOid(authorization);
      this.getTimeDataMgr().setDayRecordsFrozen(userOid, dateRange, false);
    }
  }


  // Helper class
  private class TimeAccum {

    /**
     * Holds one project and user pair plus a running time sum used by getTimeRecordsGroupsAcc.
     */
    TimeAccum(ObjectId projectOid, ObjectId userOid) {
      _userOid = userOid;
      _projectOid = projectOid;
    }

    /**
     * Adds a raw Time value; each record of the pair calls this once.
     */
    void add(int time) {
      _time += time;
    }

    ObjectId getOidProject() {
      return _projectOid;
    }

    ObjectId getOidUser() {
      return _userOid;
    }

    /**
     * Turns the accumulated integer back into a Time and then a GsTime.
     */
    GsTime getTime() {
      return ConvTime.toGsTime(new Time(this._time));
    }

    private final ObjectId _projectOid;
    private final ObjectId _userOid;

    /**
     * Starts at zero, and each add call increases it.
     */
    private int _time = 0;
  }

  /**
   * Another user's time is for report administrators only.
   */
  private void assertOwnOrReportAdmin(String authorization, ObjectId userOid) throws XAuthorization, XSession {
    // If the target OID equals the caller's own OID, no further check is made; any other OID
    // requires REPORT_ADMIN, and failing that check throws.
    if (!this.getUserOid(authorization).equals(userOid)) assertSession(authorization, EUserRole.REPORT_ADMIN);
  }

  /**
   * Loads each distinct project referenced by the records and returns them keyed by OID.
   */
  private Map<ObjectId, IProject> getProjects(List<ITimeRecord> recs) throws SQLException {
    Map<ObjectId, IProject> map = new HashMap<>();
    IProjectMgr mgr = this.getProjectMgr();
    // The HashSet makes each project load once, however many records point to it.
    Set<ObjectId> projectOids = new HashSet<>();
    for (ITimeRecord rec : recs) {
      projectOids.add(rec.getProjectOid());
    }
    for (ObjectId projectOid : projectOids) {
      IProject proj = mgr.getProject(projectOid);
      // The key is the OID of the loaded project, which getTimeTotalsUser then looks up by each
      // record's project OID.
      map.put(proj.getOid(), proj);
    }
    return map;
  }

  /**
   * Returns the distinct projects the user has records on in the range.
   */
  private GsProject[] getProjectsPeriodUser(ObjectId userOid, DateRange dateRange) throws SQLException {

      List<ITimeRecord> records = this.getTimeDataMgr().getTimeRecordsUser(userOid, dateRange);

      List<IProject> projects = new ArrayList<IProject>();
      IProjectMgr projectMgr = this.getProjectMgr();
      // Set type to remove duplicates
      Set<ObjectId> projectOids = new HashSet<>();
      for (ITimeRecord rec : records) {
        projectOids.add(rec.getProjectOid());
      }
      // Projects come out in HashSet iteration order, so the order of the returned array is not
      // defined.
      for (ObjectId projectOid : projectOids) {
        projects.add(projectMgr.getProject(projectOid));
      }

      return ConvProject.toGsProjectVector(projects);
  }

  /**
   * Rebuilds a Time from the request's GsTime value; a malformed value throws XIllegalTimeFormat.
   */
  private Time getTime(GsTimeRecord rec) throws XIllegalTimeFormat {
    return new Time(rec.getTime().getTime());
  }

  /**
   * Builds the totals for one user and range in several passes: the date list, the PTO sum and
   * per-date grouping, the day sums, the scheduled time from the calendar, the clock time from day
   * records, and then the derived figures.
   */
  private GsTimeTotals getTimeTotalsUser(ObjectId userOid, DateRange dateRange) throws SQLException {
    ITimeDataMgr mgr = this.getTimeDataMgr();
    List<ITimeRecord> recs = mgr.getTimeRecordsUser(userOid, dateRange);

    Date first = dateRange.getFrom();
    Date last = dateRange.getTo();

    // Gather all the dates
    List<Date> dates = new ArrayList<>();
    dates.add(first);
    Date current = first;
    // Adds each date from first to last inclusive. For example, from D to D+2 gives [D, D+1, D+2],
    // and from equal to last gives [D]. The 4000-step cap ends the loop when last is never
    // reached, for example when it lies before first, so the list holds at most 4001 dates.
    for (int i = 0; i < 4000 && !current.equals(last); i++) {
      current = current.addDays(1);
      dates.add(current);
    }

    // Gather PTO time
    int ptoTime = 0;
    // Projects are loaded once before the loop so each record's PTO flag can be read from the map.
    Map<ObjectId, IProject> projects = this.getProjects(recs);

    // Gather times for the days
    Map<Date, List<Time>> map = new TreeMap<>();
    // Groups record times by date and, in the same pass, adds the time of records on PTO projects
    // to ptoTime.
    for (ITimeRecord rec : recs) {
      Date date = rec.getDate();
      Time time = rec.getTime();
      // The lookup relies on getProjects having loaded every project that appears in recs.
      if (projects.get(rec.getProjectOid()).isPto()) {
        ptoTime+=time.getValue();
      }
      List<Time> ls = map.get(date);
      if (ls==null) {
        ls = new ArrayList<>();
        map.put(date, ls);
      }
      ls.add(time);
    }

    // count
    GsTimeTotals totals = new GsTimeTotals();
    totals.setDays(dates.toArray(n -> new Date[n]));
    List<GsTime> daySum = new ArrayList<>();
    Time sum = new Time();
    // The sums follow the dates list, so daySum[i] belongs to days[i]. A date with no records gets
    // a zero Time, and records dated outside the list are left out of daySum and the total.
    for (Date d : dates) {
      Time dayTotal = new Time();
      List<Time> ls = map.get(d);
      if (ls!=null) {
        for (Time t : ls) {
          dayTotal = dayTotal.add(t);        
        }
      }
      daySum.add(ConvTime.toGsTime(dayTotal));
      sum = sum.add(dayTotal);
    }
    totals.setDaySum(daySum.toArray(n -> new GsTime[n]));
    totals.setTotal(ConvTime.toGsTime(sum));

    // Scheduled time is the sum of work hours from the user's calendar days in the range.
    List<IDay> dayList = mgr.getCalendarUser(userOid, dateRange).getDays(dateRange);
    Time schTime = new Time();
    for (IDay day : dayList) {
      schTime = schTime.add(day.getWorkHours());
    }

    // Get day records
    Time timeClock = new Time();
    Time timeClockRemote = new Time();
    Time timeClockOffice = new Time();
    List<IDayRecord> dayRecords = mgr.getDayRecords(userOid, dateRange);
    // Sums the overall, remote and office clock times from the user's day records.
    for (IDayRecord r : dayRecords) {
      timeClock = timeClock.add(r.getTime());
      timeClockRemote = timeClockRemote.add(r.getTimeRemote());
      timeClockOffice = timeClockOffice.add(r.getTimeOffice());
    }

    // Get data
    totals.setSchTotal(ConvTime.toGsTime(new Time(schTime.getValue() - ptoTime)));

    // balance is recorded time minus the full schedule, and diff is clock time minus the full
    // schedule. schTotal shows the schedule less PTO. For example, with schedule 2400, PTO 480,
    // recorded sum 2400 (PTO included) and clock 1920: schTotal is 1920, balance is 0 and diff is
    // 1920-2400+480 = 0.
    Time balance = sum.subtract(schTime);
    Time diff = timeClock.subtract(schTime);

    totals.setBalance(ConvTime.toGsTime(balance));

    totals.setTotalClock(ConvTime.toGsTime(timeClock));
    totals.setTotalClockOffice(ConvTime.toGsTime(timeClockOffice));
    totals.setTotalClockRemote(ConvTime.toGsTime(timeClockRemote));
    // PTO comes from time records while clock time comes from day records, so PTO is added back to
    // diff to credit it against the schedule.
    totals.setDiffTime(ConvTime.toGsTime(new Time(diff.getValue()+ptoTime))); // Add PTO time

    return totals;
  }
}
