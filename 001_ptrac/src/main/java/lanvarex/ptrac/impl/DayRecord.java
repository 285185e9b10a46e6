/*
 * A per-user record of time on one date, with a comment and a frozen flag. When an attached
 * DayTimeCalc reports a value, the total, office and remote times all come from it. Otherwise all
 * three getters return the same stored _time, which may be null.
 */
package lanvarex.ptrac.impl;

import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.ObjectId;
import lanvarex.ptrac.exif.IDayRecord;
import lanvarex.ptrac.exif.IDayTimeCalc;
import lanvarex.ptrac.exif.Time;

public class DayRecord extends PObject implements IDayRecord {
	DayRecord (ModelMgr modelMgr) {
		super (modelMgr);
	}

	DayRecord (ModelMgr modelMgr, ObjectId oid, ObjectId oidUser, Date date, String comment, Integer time, boolean frozen) {
		super (modelMgr, oid);

		_userOid = oidUser;
		_date = date;
		_comment = comment;
		_frozen = frozen;
		
		// A null time leaves _time null rather than creating an empty Time.
		if (time != null) {
			_time = new Time (time.intValue ());
		} else {
			_time = null;
		}
	}

	@Override
	public String getComment () {
		return _comment;
	}

	@Override
	public Date getDate () {
		return _date;
	}

	@Override
	public DayTimeCalc getDayTimeCalc () {
		return _timeCalc;
	}
	
	@Override
	public Time getTime () {
		// The calculator takes precedence only while hasValue is true; otherwise the stored time
		// set through the constructor or setTime is used.
		if (_timeCalc != null && _timeCalc.hasValue ()) {
			return _timeCalc.getTime ();
		}
		return _time;
	}

	@Override
	public Time getTimeOffice () {
		if (_timeCalc != null && _timeCalc.hasValue ()) {
			return _timeCalc.getTimeOffice ();
		}
		return _time;
	}
	
	@Override
	public Time getTimeRemote () {
		if (_timeCalc != null && _timeCalc.hasValue ()) {
			return _timeCalc.getTimeRemote ();
		}
		return _time;
	}
	
	@Override
	public ObjectId getUserOid () {
		return _userOid;
	}

	@Override
	public boolean isFrozen () {
		return _frozen;
	}
	
	@Override
	public void setComment (String comment) {
		_comment = comment;
	}

	public void setDate (Date date) {
		_date = date;
	}

	@Override
	public void setDayTimeCalc (IDayTimeCalc timeCalc) {
		// The argument must be a DayTimeCalc; any other IDayTimeCalc implementation makes this
		// cast throw ClassCastException. A null argument detaches the calculator.
		_timeCalc = (DayTimeCalc) timeCalc;
	}
	
	@Override
	public void setFrozen (boolean frozen) {
		_frozen = frozen;
	}

	@Override
	public void setTime (Time time) {
		_time = time;
	}

	public void setUserOid (ObjectId oidUser) {
		_userOid = oidUser;
	}

	private String _comment;
	private Date _date;
	private boolean _frozen;
	private Time _time;
	private DayTimeCalc _timeCalc;
	private ObjectId _userOid;
}
