package lanvarex.ptrac.impl;

import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.ObjectId;
import lanvarex.ptrac.exif.ITimeRecord;
import lanvarex.ptrac.exif.Time;

/**
 * A <code>TimeRecord</code> represents an entry for a time spent on a specific project at
 * a certain date.
 */
@SuppressWarnings("nls")
public class TimeRecord extends PObject implements ITimeRecord {
  
  // *** Members
  
  private String _comment;
  private Date _date;
  private boolean _frozen;
  private ObjectId _projectOid;
  private Time _time;
  private ObjectId _userOid;

  // ** Constructor

  /**
   * Constructor.
   * @param modelMgr the model manager
   */
  TimeRecord(ModelMgr modelMgr) {
    // A new record starts with a default Time, not frozen, and with an empty comment rather than
    // null.
    super(modelMgr);
    _time=new Time();
    _frozen=false;
    _comment="";
  }

  /**
   * Constructor to be used by the persistent layer.
   * @param modelMgr the model manager
   * @param oid the oid of this time record
   * @param projectOid the project oid
   * @param userOid the user oid
   * @param date the date
   * @param time the time spent
   * @param comment a comment
   * @param frozen whether the record is frozen
   */
  TimeRecord(ModelMgr modelMgr, ObjectId oid, ObjectId projectOid, ObjectId userOid, Date date,
    int time, String comment, boolean frozen) {
    super(modelMgr, oid);
    
    _projectOid=projectOid;
    _userOid=userOid;
    _date=date;
    _time=new Time(time);
    // Blank comments from storage become "", so the record never holds a whitespace-only comment.
    if (comment==null || comment.isBlank())
      _comment="";
    else
      _comment=comment;
    _frozen=frozen;
  }

  // ** OVERRIDDEN

  /**
   * Returns a comment for what was actually done.
   * @return a <code>String</code>
   */
  @Override
  public String getComment() {
    // Should never be null, but just to be safe...
    if ((_comment!=null && _comment.isBlank()) || _comment==null)
      return "";
    else
      return _comment;
  }

  /**
   * Returns the date on which the time was spent.
   * @return a <code>Date</code> object.
   */
  @Override
  public Date getDate() {
    return _date;
  }

  /**
   * Returns the oid of the <code>Project</code> for which the time record is.
   * @return the project oid.
   */
  @Override
  public ObjectId getProjectOid() {
    return _projectOid;
  }

  /**
   * Returns the time spent.
   * @return a <code>Time</code> object.
   */
  @Override
  public Time getTime() {
    return _time;
  }

  /**
   * Returns the oid of the <code>User</code> who has spent the time.
   * @return the user oid
   */
  @Override
  public ObjectId getUserOid() {
    return _userOid;
  }

  /**
   * Returns a flag indicating whether a time note was actually entered (meaning: the time is
   * not 0).
   * @return if this time record has a value assigned
   */
  @Override
  public boolean hasTime() {
    // Relies on _time being non-null, which both constructors ensure.
    return _time.getValue()!=0;
  }
  
  @Override
  public boolean isFrozen() {
    return _frozen;
  }

  /**
   * Sets a comment.
   * @param comment a comment for what was actually done. 
   */
  @Override
  public void setComment(String comment) {
    // A null or whitespace-only comment is stored as "", keeping getComment free of null.
    if ((comment!=null && comment.isBlank()) || comment==null)
      _comment="";
    else
      _comment=comment;
  }

  /**
   * Sets the date on which the time was spent.
   * @param date a <code>Date</code> object.
   */
  public void setDate(Date date) {
    _date=date;
  }
  
  @Override
  public void setFrozen(boolean frozen) {
    // Changes only the in-memory flag. registerTimeRecord writes it on insert, while
    // updateTimeRecord writes only time and comment.
    _frozen=frozen;
  }

  /**
   * Sets the project oid on which the time was spent.
   * @param projectOid the project oid.
   */
  public void setProjectOid(ObjectId projectOid) {
    _projectOid=projectOid;
  }

  /**
   * Sets the time spent.
   * @param time a <code>Time</code> object.
   */
  @Override
  public void setTime(Time time) {
    // No null check is made. hasTime and the storage writes read _time directly, so callers pass a
    // non-null Time.
    _time=time;
  }  

  /**
   * Sets the user oid of the <code>User</code> who has spent the time.
   * @param userOid a user oid
   */
  public void setUserOid(ObjectId userOid) {
    _userOid=userOid;
  }
}
