/*
 * Reads and writes two kinds of time-tracking rows: one day record per user and date in
 * pt_daydata, and project time records in pt_timedata. Each method takes a connection from the
 * model manager's connection handler, binds parameters to a prepared statement and closes both
 * through try-with-resources. Result rows are turned into objects by createDayRecord and
 * createTimeRecord. Write paths first check the frozen flags of the time record and of its user's
 * day and refuse with SQLException when either is set. Day records also carry a DayTimeCalc that
 * is loaded and saved through DayTimeStorage, and a positive calculator total replaces the
 * record's time before it is written.
 */
package lanvarex.ptrac.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lanvarex.exif.lib.db.IConnection;
import lanvarex.exif.lib.db.IConnectionHandler;
import lanvarex.exif.lib.db.IPreparedStatement;
import lanvarex.exif.lib.db.IResultSet;
import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.ObjectId;
import lanvarex.preproc.exif.XParsing;
import lanvarex.ptrac.exif.DateRange;
import lanvarex.ptrac.exif.Time;
import lanvarex.ptrac.exif.TimeCalc;

@SuppressWarnings("nls")
public class TimeDataStorage {
  
  // *** Constants
  
  private static final int MAX_COMMENT_LENGTH = 80;
  
  // **** Members
  
  private final IConnectionHandler _connHandler;
  /**
   * Handed to every DayRecord and TimeRecord built here, so loaded objects share the same model
   * manager as this storage.
   */
  private final ModelMgr _modelMgr;
  /**
   * Loads and saves the DayTimeCalc of a day record, keyed by the day record's oid.
   */
  private final DayTimeStorage _timeCalcStorage;
  
  // ** Constructor
  
  /**
   * Constructor.
   */
  TimeDataStorage(ModelMgr modelMgr) throws SQLException, XParsing {
    _modelMgr = modelMgr;
    // The handler is cached once; each method asks it for a new connection, so no connection is
    // held between calls.
    _connHandler = _modelMgr.getConnHandler();
    _timeCalcStorage = modelMgr.getDayTimeStorage();
  }
  
  // ** Public Methods
  
  void deleteDayRecord(ObjectId oid) throws SQLException {
    // Deletes by oid alone; zero rows (unknown oid) or more than one row raises SQLException.
    String queryDel = "DELETE FROM pt_daydata WHERE uuid=?";
    try (IConnection con=_connHandler.getConnection();
        IPreparedStatement psDel=con.prepareStatement(queryDel)) {
      psDel.setObjectId(1, oid);
      int rows=psDel.executeUpdate();
      if (rows!=1)
        throw new SQLException("Record not deleted");
    }    
  }
  
  /**
   * Deletes the <code>TimeRecord</code> with the given <code>oid</code> from the database.
   * @param oid the oid of the <code>TimeRecord</code> to delete
   * @throws SQLException if database handling fails
   */
  void deleteTimeRecord(ObjectId oid, boolean ignoreNotExisting) throws SQLException {
    // An oid with no row reads as not frozen, so a missing record gets past this check.
    if (isTimeRecFrozen(oid))
      throw new SQLException("Record is read only.");
    
    // The record is loaded to learn its user and date, which locate the day record that may lock
    // it.
    TimeRecord timeRec=getTimeRecord(oid);
    // With ignoreNotExisting set, a missing record ends the call quietly instead of failing.
    if (timeRec==null && ignoreNotExisting)
      return;
    ObjectId userOid=timeRec.getUserOid();
    Date date=timeRec.getDate();
    // A frozen day locks all time records of that user on that date, even if their own flag is
    // clear.
    if (isDayRecFrozen(userOid, date))
      throw new SQLException("Record is read only.");
    
    String queryDel="DELETE FROM pt_timedata WHERE uuid=?";
    try (IConnection con=_connHandler.getConnection();
        IPreparedStatement psDel=con.prepareStatement(queryDel)) {
      psDel.setObjectId(1, oid);
      int rows=psDel.executeUpdate();
      // The row count is only enforced when missing records are not tolerated.
      if (!ignoreNotExisting && rows!=1)
        throw new SQLException("Record not deleted");
    }
  }
  
  /**
   * Returns null when the user has no row for that date; the DayTimeCalc is attached by
   * createDayRecord.
   */
  DayRecord getDayRecord(ObjectId userOid, Date date) throws SQLException {
    String query="SELECT uuid,uuid_user,data_date,comment,timeworked,frozen FROM pt_daydata " +
      "WHERE uuid_user=? AND data_date=?";
    DayRecord dayRecord=null;
    try (IConnection con=_connHandler.getConnection();
         IPreparedStatement ps=con.prepareStatement(query)) {
      ps.setObjectId(1, userOid);
      ps.setDate(2, date);
      IResultSet rs=ps.executeQuery();
      
      // Only the first row is used if the query ever returns several.
      if (rs.next()) {
        dayRecord=createDayRecord(rs);
      }      
    }    
    
    return dayRecord;
  }
  
  /**
   * Both range bounds are inclusive, so a range whose from and to are the same day returns that
   * day's record.
   */
  List<DayRecord> getDayRecords(ObjectId userOid, DateRange dateRange) throws SQLException {
    String query="SELECT uuid,uuid_user,data_date,comment,timeworked,frozen FROM pt_daydata " +
      "WHERE uuid_user=? AND data_date>=? AND data_date<=?";
    List<DayRecord> dayRecords;
    try (IConnection con=_connHandler.getConnection()) {
      // Never returns null; no matching rows give an empty list.
      dayRecords=new ArrayList<>();
      try (IPreparedStatement ps=con.prepareStatement(query)) {
        ps.setObjectId(1, userOid);
        ps.setDate(2, dateRange.getFrom());
        ps.setDate(3, dateRange.getTo());
        IResultSet rs=ps.executeQuery();
        // Each row costs one extra lookup in DayTimeStorage inside createDayRecord, so N rows mean
        // N calculator loads.
        while (rs.next()) {
          DayRecord dayRecord=createDayRecord(rs);
          dayRecords.add(dayRecord);
        }
      }
    }
    return dayRecords;
  }
  
  /**
   * Retrieves the time record with the given <code>oid</code> from the database.
   * @param oid the oid of the time record
   * @return the time record; or null if a time record with the given <code>oid</code> does not
   * exist
   */
  TimeRecord getTimeRecord(ObjectId oid) throws SQLException {
    // The column order must match the indices 1 to 7 read by createTimeRecord.
    String query="SELECT uuid,uuid_project,uuid_user,data_date,data_time,comment,frozen " +
      "FROM pt_timedata WHERE uuid=?";
    TimeRecord timeRecord=null;
    try (IConnection con=_connHandler.getConnection();
        IPreparedStatement ps=con.prepareStatement(query)) {
      ps.setObjectId(1, oid);
      IResultSet rs=ps.executeQuery();
      // Returns null when no row has this oid, as deleteTimeRecord relies on.
      if (rs.next())
        timeRecord=createTimeRecord(rs);
    }
    return timeRecord;
  }
  
  /**
   * Returns the <code>TimeRecord</code> with the specified <code>projectOid</code>, 
   * <code>userOid</code> and <code>date</code>.
   * @param projectOid the oid of the project to which the time data belongs
   * @param userOid the oid of the user to which the time data belongs
   * @param date the date of the time data
   * @return the <code>TimeRecord</code> matching the specified criteria; or null if no matching 
   * time record was found
   */
  TimeRecord getTimeRecord(ObjectId projectOid, ObjectId userOid, Date date) throws SQLException {
    // Looks up the entry for one project, user and date; if several rows match, only the first is
    // returned.
    String query="SELECT uuid,uuid_project,uuid_user,data_date,data_time,comment,frozen " +
      "FROM pt_timedata " +
      "WHERE uuid_project=? AND uuid_user=? AND data_date=?";
    TimeRecord timeRecord=null;
    try (IConnection con=_connHandler.getConnection();
         IPreparedStatement ps=con.prepareStatement(query)) {
      ps.setObjectId(1, projectOid);
      ps.setObjectId(2, userOid);
      ps.setDate(3, date);
      IResultSet rs=ps.executeQuery();
      if (rs.next())
        timeRecord=createTimeRecord(rs);
    }
    return timeRecord;
  }
  
  /**
   * Inclusive on both dates and limited to one project and one user; returns an empty list when
   * nothing matches.
   */
  List<TimeRecord> getTimeRecords(ObjectId projectOid, ObjectId userOid, DateRange dateRange)
    throws SQLException {
    String query="SELECT uuid,uuid_project,uuid_user,data_date,data_time,comment,frozen " +
    "FROM pt_timedata " +
    "WHERE uuid_project=? AND uuid_user=? AND data_date>=? AND data_date<=?";
    List<TimeRecord> timeRecords=new ArrayList<>();
    try (IConnection con=_connHandler.getConnection();
         IPreparedStatement ps=con.prepareStatement(query)) {
      ps.setObjectId(1, projectOid);
      ps.setObjectId(2, userOid);
      ps.setDate(3, dateRange.getFrom());
      ps.setDate(4, dateRange.getTo());
      IResultSet rs=ps.executeQuery();
      while (rs.next()) {
        TimeRecord timeRecord=createTimeRecord(rs);
        timeRecords.add(timeRecord);
      }
    }
    return timeRecords;
  }
  
  /**
   * No user or project filter: returns every time record of all users within the inclusive range.
   */
  List<TimeRecord> getTimeRecords(DateRange dateRange) throws SQLException {
    String query="SELECT uuid,uuid_project,uuid_user,data_date,data_time,comment,frozen " +
    "FROM pt_timedata " +
    "WHERE data_date>=? AND data_date<=?";
    List<TimeRecord> timeRecords=new ArrayList<>();
    try (IConnection con=_connHandler.getConnection();
         IPreparedStatement ps=con.prepareStatement(query)) {
      ps.setDate(1, dateRange.getFrom());
      ps.setDate(2, dateRange.getTo());
      IResultSet rs=ps.executeQuery();
      while (rs.next()) {
        TimeRecord timeRecord=createTimeRecord(rs);
        timeRecords.add(timeRecord);
      }
    }
    return timeRecords;
  }
  
  /**
   * The subquery picks the users mapped to the group in pt_usergroupmap, so records of all group
   * members in the range are returned.
   */
  List<TimeRecord> getTimeRecordsGroup(ObjectId groupOid, DateRange dateRange) throws SQLException {
    String query="SELECT uuid,uuid_project,uuid_user,data_date,data_time,comment,frozen " +
    "FROM pt_timedata " +
    "WHERE uuid_user IN (SELECT uuid_user FROM pt_usergroupmap WHERE uuid_group=?) AND " +
    "data_date>=? AND data_date<=?";
    List<TimeRecord> timeRecords=new ArrayList<>();
    try (IConnection con=_connHandler.getConnection();
         IPreparedStatement ps=con.prepareStatement(query)) {
      ps.setObjectId(1, groupOid);
      ps.setDate(2, dateRange.getFrom());
      ps.setDate(3, dateRange.getTo());
      IResultSet rs=ps.executeQuery();
      while (rs.next()) {
        TimeRecord timeRecord=createTimeRecord(rs);
        timeRecords.add(timeRecord);
      }
    }
    return timeRecords;
  }
  
  /**
   * Covers every user who booked time on the project within the inclusive range.
   */
  List<TimeRecord> getTimeRecordsProject(ObjectId projectOid, DateRange dateRange)
    throws SQLException {
    String query="SELECT uuid,uuid_project,uuid_user,data_date,data_time,comment,frozen " +
    "FROM pt_timedata " +
    "WHERE uuid_project=? AND data_date>=? AND data_date<=?";
    List<TimeRecord> timeRecords=new ArrayList<>();
    try (IConnection con=_connHandler.getConnection();
         IPreparedStatement ps=con.prepareStatement(query)) {
      ps.setObjectId(1, projectOid);
      ps.setDate(2, dateRange.getFrom());
      ps.setDate(3, dateRange.getTo());
      IResultSet rs=ps.executeQuery();
      while (rs.next()) {
        TimeRecord timeRecord=createTimeRecord(rs);
        timeRecords.add(timeRecord);
      }
    }
    return timeRecords;
  }
  
  /**
   * Covers every project of the user within the inclusive range.
   */
  List<TimeRecord> getTimeRecordsUser(ObjectId userOid, DateRange dateRange) throws SQLException {
    String query="SELECT uuid,uuid_project,uuid_user,data_date,data_time,comment,frozen " +
    "FROM pt_timedata " +
    "WHERE uuid_user=? AND data_date>=? AND data_date<=?";
    List<TimeRecord> timeRecords=new ArrayList<>();
    try (IConnection con=_connHandler.getConnection();
         IPreparedStatement ps=con.prepareStatement(query)) {
      ps.setObjectId(1, userOid);
      ps.setDate(2, dateRange.getFrom());
      ps.setDate(3, dateRange.getTo());
      IResultSet rs=ps.executeQuery();
      while (rs.next()) {
        TimeRecord timeRecord=createTimeRecord(rs);
        timeRecords.add(timeRecord);
      }
    }
    return timeRecords;
  }
  
  /**
   * Tests existence only; unlike getDayRecord it loads no DayTimeCalc.
   */
  boolean hasDayRecord(ObjectId userOid, Date date) throws SQLException {
    String query="SELECT uuid FROM pt_daydata " +
        "WHERE uuid_user=? AND data_date=?";
    boolean hasDayRecord;
    try (IConnection con=_connHandler.getConnection();
        IPreparedStatement ps=con.prepareStatement(query)) {
      ps.setObjectId(1, userOid);
      ps.setDate(2, date);
      IResultSet rs=ps.executeQuery();
      // True as soon as one row exists for the user and date.
      hasDayRecord=rs.next();
    }
    return hasDayRecord;
  }
  
  /**
   * Checks if a <code>TimeRecord</code> with the given <code>oid</code> exists in the database.
   * @param oid the oid of the <code>TimeRecord</code> to check
   * @return true if the time record exists; false otherwise
   */
  boolean hasTimeRecord(ObjectId oid) throws SQLException {
    // The value is returned from inside the resource blocks, so the result set, statement and
    // connection are closed after rs.next() is read.
    String query="SELECT uuid FROM pt_timedata WHERE uuid=?";
    try (IConnection con=_connHandler.getConnection();
        IPreparedStatement ps=con.prepareStatement(query)) {
      ps.setObjectId(1, oid);
      try (IResultSet rs=ps.executeQuery()) {
        return rs.next();
      }
    }
  }
  
  /**
   * Looks up the day by user and date; a missing row and a NULL frozen column both yield false.
   */
  boolean isDayRecFrozen(ObjectId userOid, Date date) throws SQLException {
    String query="SELECT frozen FROM pt_daydata WHERE uuid_user=? AND data_date=?";
    boolean frozen=false;
    try (IConnection con=_connHandler.getConnection();
        IPreparedStatement ps=con.prepareStatement(query)) {
      ps.setObjectId(1, userOid);
      ps.setDate(2, date);
      try (IResultSet rs=ps.executeQuery()) {
        if (rs.next()) {
          // The result set wrapper returns a Boolean, so a NULL column arrives as null and is read
          // as not frozen.
          Boolean value=rs.getBoolean(1);
          if (value==null)
            frozen=false;
          else
            frozen=value.booleanValue();
        }
      }
    }
    return frozen;
  }
  
  /**
   * Same rule as the user/date variant, but the day row is found by its oid.
   */
  boolean isDayRecFrozen(ObjectId dayRecOid) throws SQLException {
    String query="SELECT frozen FROM pt_daydata WHERE uuid=?";
    boolean frozen=false;
    try (IConnection con=_connHandler.getConnection();
        IPreparedStatement ps=con.prepareStatement(query)) {
      ps.setObjectId(1, dayRecOid);
      try (IResultSet rs=ps.executeQuery()) {
        if (rs.next()) {
          Boolean value=rs.getBoolean(1);
          if (value==null)
            frozen=false;
          else
            frozen=value.booleanValue();
        }
      }
    }
    return frozen;
  }
  
  /**
   * Finds the time record by project, user and date; no row or a NULL flag counts as not frozen.
   */
  boolean isTimeRecFrozen(ObjectId projectOid, ObjectId userOid, Date date) throws SQLException {
    String query="SELECT frozen FROM pt_timedata WHERE uuid_project=? AND uuid_user=? AND data_date=?";
    boolean frozen=false;
    try (IConnection con=_connHandler.getConnection();
         IPreparedStatement ps=con.prepareStatement(query)) {
      ps.setObjectId(1, projectOid);
      ps.setObjectId(2, userOid);
      ps.setDate(3, date);
      try (IResultSet rs=ps.executeQuery()) {
        if (rs.next()) {
          Boolean value=rs.getBoolean(1);
          if (value==null)
            frozen=false;
          else
            frozen=value.booleanValue();
        }
      }
    }
    return frozen;
  }

  /**
   * Finds the time record by its oid; no row or a NULL flag counts as not frozen.
   */
  boolean isTimeRecFrozen(ObjectId timeRecOid) throws SQLException {
    String query="SELECT frozen FROM pt_timedata WHERE uuid=?";
    boolean frozen=false;
    try (IConnection con=_connHandler.getConnection();
         IPreparedStatement ps=con.prepareStatement(query)) {
      ps.setObjectId(1, timeRecOid);
      try (IResultSet rs=ps.executeQuery()) {
        if (rs.next()) {
          Boolean value=rs.getBoolean(1);
          if (value==null)
            frozen=false;
          else
            frozen=value.booleanValue();
        }
      }
    }
    return frozen;
  }
    
  void registerDayRecord(DayRecord dayRecord) throws SQLException {
    // A fresh oid is made for each call; no lookup for an existing row of the same user and date
    // happens here.
    ObjectId oid=ObjectId.generateNewId();
    // The frozen column is not in the insert, so the table's default applies to the new row.
    String query="INSERT INTO pt_daydata (uuid,uuid_user,data_date,comment,timeworked) " +
      "VALUES (?,?,?,?,?)";
    try (IConnection con=_connHandler.getConnection();
         IPreparedStatement ps=con.prepareStatement(query)) {
      Time time=dayRecord.getTime();
      // Null when the record has no Time, and passed to setInt as a null Integer.
      Integer timeworked;
      if (time!=null)
        timeworked=time.getValue();
      else
        timeworked=null;
      
      ps.setObjectId(1, oid);
      ps.setObjectId(2, dayRecord.getUserOid());
      ps.setDate(3, dayRecord.getDate());
      ps.setString(4, dayRecord.getComment());
      ps.setInt(5, timeworked);
      
      int rows=ps.executeUpdate();
      if (rows!=1)
        throw new SQLException("Record not inserted");
    }    
    // The oid is set on the record only after exactly one row was inserted, so a failed insert
    // leaves it unchanged.
    dayRecord.setOid(oid);
  }
  
  /**
   * Registers the time record (persists the data to the database).
   * @param timeRecord the timeRecord to register.
   * @throws SQLException if database operation fails or if the time record exists already in the
   * database
   */
  void registerTimeRecord(TimeRecord timeRecord) throws SQLException {
    // Both an existing frozen entry for the same project, user and date and a frozen day block the
    // insert.
    boolean frozen=isTimeRecFrozen(timeRecord.getProjectOid(), timeRecord.getUserOid(),
      timeRecord.getDate());
    // The day check runs only when the time record itself is not frozen.
    if (! frozen)
      frozen=isDayRecFrozen(timeRecord.getUserOid(), timeRecord.getDate());
    if (frozen)
      throw new SQLException("Record is frozen.");
    
    ObjectId oid=ObjectId.generateNewId();
    String queryAdd="INSERT INTO pt_timedata (uuid,uuid_project,uuid_user,data_date,data_time," +
        "comment,frozen) VALUES (?,?,?,?,?,?,?)";
    try (IConnection con=_connHandler.getConnection();
        IPreparedStatement psAdd=con.prepareStatement(queryAdd)) {
      // The comment is cleaned with Utils.getCleanString and passed with a limit of
      // MAX_COMMENT_LENGTH, which is 80.
      String comment=Utils.getCleanString(timeRecord.getComment());
      
      psAdd.setObjectId(1, oid);
      psAdd.setObjectId(2, timeRecord.getProjectOid());
      psAdd.setObjectId(3, timeRecord.getUserOid());
      psAdd.setDate(4, timeRecord.getDate());
      psAdd.setInt(5, timeRecord.getTime().getValue());
      psAdd.setString(6, comment, MAX_COMMENT_LENGTH);
      // The new row takes its frozen flag from the in-memory record.
      psAdd.setBoolean(7, timeRecord.isFrozen());
      
      int rows=psAdd.executeUpdate();
      if (rows!=1)
        throw new SQLException("Record not inserted");
    }
    
    // Set oid
    timeRecord.setOid(oid);
  }
  
  /**
   * Synchronized on this storage, so calls through this instance run one at a time between the
   * user/date lookup and the insert or update that follows it.
   */
  synchronized void saveDayRecord(DayRecord dayRecord) throws SQLException {
    try (IConnection con=_connHandler.getConnection()) {
      // Get UUID
      String queryUuid="SELECT uuid,frozen FROM pt_daydata WHERE uuid_user=? AND data_date=?";
      ObjectId oid=null;
      ObjectId userOid=dayRecord.getUserOid();
      // Kept as a Boolean because the wrapper may return null, which the check below treats as not
      // frozen.
      Boolean frozen=false;
      try (IPreparedStatement psUuid=con.prepareStatement(queryUuid)) {
        psUuid.setObjectId(1, userOid);
        psUuid.setDate(2, dayRecord.getDate());
        IResultSet rsUuid=psUuid.executeQuery();
        if (rsUuid.next()) {
          oid=rsUuid.getObjectId(1);
          dayRecord.setOid(oid);
          frozen=rsUuid.getBoolean(2);
        }
      }
    
      if (frozen!=null && frozen.booleanValue())
        throw new SQLException("Record is read-only");
      
      // Take over total time from DayTimeCalc if it is positive
      DayTimeCalc dayTimeCalc=dayRecord.getDayTimeCalc();
      if (dayTimeCalc!=null) {
        Time time=dayTimeCalc.getTimeCalc().getTime();
        if (time.getValue()>0)
          dayRecord.setTime(time);
      }
      
      // Write DayRecord data
      String comment=dayRecord.getComment();
      Integer timeworked=null;
      
      // Any failure while reading the time is printed and then rethrown unchanged.
      try {
        Time time=dayRecord.getTime();
        if (time!=null)
          timeworked=time.getValue();
      } catch (Throwable t) {
        t.printStackTrace();
        throw t;
      }
      
      
      // Update path; the frozen flag is read a second time through isDayRecFrozen, which uses its
      // own connection.
      if (oid!=null) {
        if (isDayRecFrozen(oid))
          throw new SQLException("Record is read-only");
        
        // UPDATE
        String queryUpdate="UPDATE pt_daydata SET comment=?,timeworked=? WHERE uuid=?";
        try (IPreparedStatement psUpdate=con.prepareStatement(queryUpdate)) {
          // Only comment and timeworked change; user, date and frozen flag of the existing row
          // stay as they are.
          psUpdate.setString(1, Utils.getCleanString(comment));
          psUpdate.setInt(2, timeworked);
          psUpdate.setObjectId(3, oid);
          int rows=psUpdate.executeUpdate();
          if (rows!=1) 
            throw new SQLException("Record not modified");
        }
      } else {     
        // INSERT
        oid=ObjectId.generateNewId();
        String queryInsert="INSERT INTO pt_daydata (uuid,uuid_user,data_date,comment,timeworked," +
          "frozen) VALUES (?,?,?,?,?,?)";
        try (IPreparedStatement psInsert=con.prepareStatement(queryInsert)) {
          psInsert.setObjectId(1, oid);
          psInsert.setObjectId(2, userOid);
          psInsert.setDate(3, dayRecord.getDate());
          psInsert.setString(4, Utils.getCleanString(comment));
          psInsert.setInt(5, timeworked);
          psInsert.setBoolean(6, false);
          int rows=psInsert.executeUpdate();
          if (rows!=1) 
            throw new SQLException("Record not inserted");
          
          // The oid is set before the calculator below is built, so both share the new day
          // record's oid.
          dayRecord.setOid(oid);          
          
          // Create new DayTimeCalc
          TimeCalc timeCalc=new TimeCalc();
          // A new empty calculator is attached; it stays only when the caller supplied none,
          // because the block below replaces it otherwise.
          dayRecord.setDayTimeCalc(new DayTimeCalc(oid, timeCalc));
        } 
      }
      
      // Save time calculator
      if (dayTimeCalc!=null) {
        // Rebuilt with the record's oid so the calculator is saved under the day row just found or
        // inserted, even if it carried another oid.
        dayTimeCalc=new DayTimeCalc(dayRecord.getOid(), dayTimeCalc.getTimeCalc());
        _timeCalcStorage.saveTime(dayTimeCalc);
        dayRecord.setDayTimeCalc(dayTimeCalc);
      }
    }
  }
  
  /**
   * Freezes or unfreezes one user's days and their time records in the inclusive range; row counts
   * are not checked, so an empty range is no error.
   */
  void setDayRecordsFrozen(ObjectId userOid, DateRange dateRange, boolean frozen)
    throws SQLException {
    // Day rows are changed first; the time rows follow in a separate statement on a new
    // connection.
    String queryDay="UPDATE pt_daydata SET frozen=? WHERE uuid_user=? AND data_date>=? AND data_date<=?";
    try (IConnection con=_connHandler.getConnection();
         IPreparedStatement ps=con.prepareStatement(queryDay)) {
      ps.setBoolean(1, frozen);
      ps.setObjectId(2, userOid);
      ps.setDate(3, dateRange.getFrom());
      ps.setDate(4, dateRange.getTo());
      ps.executeUpdate();
    }
    
    String queryTimeData="UPDATE pt_timedata SET frozen=? WHERE uuid_user=? AND data_date>=? AND data_date<=?";
    try (IConnection con=_connHandler.getConnection();
        IPreparedStatement ps=con.prepareStatement(queryTimeData)) {
      ps.setBoolean(1, frozen);
      ps.setObjectId(2, userOid);
      ps.setDate(3, dateRange.getFrom());
      ps.setDate(4, dateRange.getTo());
      ps.executeUpdate();
    }
  }
  
  /**
   * Same as the user variant but for all users, first day rows and then time rows in the inclusive
   * range.
   */
  void setDayRecordsFrozen(DateRange dateRange, boolean frozen) throws SQLException {
    String queryDay="UPDATE pt_daydata SET frozen=? WHERE data_date>=? AND data_date<=?";
    try (IConnection con=_connHandler.getConnection();
        IPreparedStatement ps=con.prepareStatement(queryDay)) {
      ps.setBoolean(1, frozen);
      ps.setDate(2, dateRange.getFrom());
      ps.setDate(3, dateRange.getTo());
      ps.executeUpdate();
    }
    
    String queryTimeData="UPDATE pt_timedata SET frozen=? WHERE data_date>=? AND data_date<=?";
    try (IConnection con=_connHandler.getConnection();
         IPreparedStatement ps=con.prepareStatement(queryTimeData)) {
      ps.setBoolean(1, frozen);
      ps.setDate(2, dateRange.getFrom());
      ps.setDate(3, dateRange.getTo());
      ps.executeUpdate();
    }
  }
  
  /**
   * The target row is given by oid, not by the record; a frozen day is refused before anything is
   * written.
   */
  void updateDayRecord(ObjectId oid, DayRecord dayRecord) throws SQLException {
    if (isDayRecFrozen(oid))
      throw new SQLException("Record is read-only");
    
    // Save time calculator and take over its time if positive
    DayTimeCalc dayTimeCalc=dayRecord.getDayTimeCalc();
    // The record must carry a DayTimeCalc: it is saved before the day row is updated and is
    // dereferenced without a null check.
    _timeCalcStorage.saveTime(dayTimeCalc);
    Time time=dayTimeCalc.getTimeCalc().getTime();
    // As in saveDayRecord, only a positive calculator total replaces the record's time.
    if (time.getValue()>0)
      dayRecord.setTime(time);
    
    // Write DayRecord data
    String query="UPDATE pt_daydata SET comment=?, timeworked=? WHERE uuid=?";
    try (IConnection con=_connHandler.getConnection();
        IPreparedStatement ps=con.prepareStatement(query)) {
      Integer timeworked;
      Time recTime=dayRecord.getTime();
      if (recTime!=null)
        timeworked=recTime.getValue();
      else
        timeworked=null;
      // The comment is written as given, without Utils.getCleanString or a length limit.
      ps.setString(1, dayRecord.getComment());
      ps.setInt(2, timeworked);
      ps.setObjectId(3, oid);
      
      // Zero rows, e.g. when the oid has no row, raise SQLException after the calculator was
      // already saved.
      int rows=ps.executeUpdate();
      if (rows!=1)
        throw new SQLException("Record not modified");
    }
  }
  
  /**
   * Updates the time and the comment of the time record.
   */
  void updateTimeRecord(TimeRecord timeRecord) throws SQLException {
    // Only the time and comment of the row change; project, user and date keep their stored
    // values.
    ObjectId oid=timeRecord.getOid();
    // The frozen check runs only for a record with an oid; a record without one reaches the
    // update, matches no row and fails with "Record not modified".
    if (oid!=null && isTimeRecFrozen(oid))
      throw new SQLException("Record is read only.");
    
    String queryUpdate="UPDATE pt_timedata SET data_time=?,comment=? WHERE uuid=?";
    try (IConnection con=_connHandler.getConnection();
        IPreparedStatement psUpdate=con.prepareStatement(queryUpdate)) {
      // Cleaned and capped at MAX_COMMENT_LENGTH, the same as in registerTimeRecord.
      String comment=Utils.getCleanString(timeRecord.getComment());
      psUpdate.setInt(1, timeRecord.getTime().getValue());
      psUpdate.setString(2, comment, MAX_COMMENT_LENGTH);
      psUpdate.setObjectId(3, timeRecord.getOid());
      int rows=psUpdate.executeUpdate();
      if (rows!=1)
        throw new SQLException("Record not modified");
    }
  }
  
  // ** Private Methods
  
  private DayRecord createDayRecord(IResultSet rs) throws SQLException {
    // Column indices follow the SELECT order used by getDayRecord and getDayRecords.
    ObjectId oid=rs.getObjectId(1);
    ObjectId userOid=rs.getObjectId(2);
    Date date=rs.getDate(3);
    String comment=rs.getString(4);
    // Passed on as an Integer, so a NULL timeworked column reaches the DayRecord constructor as
    // null.
    Integer timeWorked=rs.getInt(5);
    // A NULL frozen column is read as false.
    Boolean frozen=rs.getBoolean(6);
    if (frozen==null)
      frozen=false;
    // One DayTimeStorage lookup per record, keyed by the day record's oid.
    DayTimeCalc dayTimeCalc=_timeCalcStorage.getTime(oid);
    
    DayRecord dayRecord=new DayRecord(_modelMgr, oid, userOid, date, comment, timeWorked,
      frozen.booleanValue());
    dayRecord.setDayTimeCalc(dayTimeCalc);
    
    return dayRecord;
  }
  
  private TimeRecord createTimeRecord(IResultSet rs) throws SQLException {
    // Column indices follow the shared SELECT list of the time record queries.
    ObjectId oid=rs.getObjectId(1);
    ObjectId projectOid=rs.getObjectId(2);
    ObjectId userOid=rs.getObjectId(3);
    Date date=rs.getDate(4);
    // Unboxed with intValue() when the TimeRecord is built.
    Integer time=rs.getInt(5);
    String comment=rs.getString(6);
    Boolean frozen=rs.getBoolean(7);
    if (frozen==null)
      frozen=false;
    
    // The TimeRecord constructor turns a null or blank comment into an empty string.
    TimeRecord timeRecord=new TimeRecord(_modelMgr, oid, projectOid, userOid, date, time.intValue(),
      comment, frozen.booleanValue());
    
    return timeRecord;
  }
}
