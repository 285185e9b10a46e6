/*
 * Converts time records between CSV rows and model objects. fromCSV needs a date and a time on
 * each row and reads the time text as a count of minutes. toSrTimeRecord copies an ITimeRecord and
 * replaces its project oid with the project's name. getRecord writes the minutes back as a plain
 * number in the Headers column order, which is the form fromCSV reads.
 */
package lanvarex.ptrac.exif;

import java.sql.SQLException;

import org.apache.commons.csv.CSVRecord;

import lanvarex.lib.misc.Date;

public class SrTimeRecord extends SrObject {
	public static enum Headers {
		DATE( "Date" ),
		PROJECT( "Project" ),
		TIME( "Time" ),
		COMMENT( "Comment" ),
		FROZEN( "Frozen" );

		private final String _name;

		private Headers( String name ) {
			_name = name;
		}

		public String getName() {
			return _name;
		}
	}

	/**
	 * Returns null when the date or time cell is empty, when the time does not parse, or when
	 * getDate yields null. An empty Frozen cell becomes false.
	 */
	public static SrTimeRecord fromCSV( CSVRecord record ) {
		String commentTxt = record.get( Headers.COMMENT.getName() );
		String dateTxt = record.get( Headers.DATE.getName() );
		String frozenTxt = record.get( Headers.FROZEN.getName() );
		String projectName = record.get( Headers.PROJECT.getName() );
		String timeTxt = record.get( Headers.TIME.getName() );

		if ( dateTxt == null || dateTxt.isEmpty() ) {
			return null;
		}

		if ( timeTxt == null || timeTxt.isEmpty() ) {
			return null;
		}

		Boolean frozenValue = getBoolean( frozenTxt );
		if ( frozenValue == null ) {
			frozenValue = false;
		}

		Date dateValue = getDate( dateTxt );
		int time;

		try {
			// The "m" prefix makes Time read the digits as minutes. "90" becomes "m90", which is
			// 90 minutes, while a bare "90" would mean 90 hours (5400). "-30" becomes "m-30",
			// which is -30. Clock or decimal text such as "1:30" fails, because a second separator
			// follows the "m".
			time = ( new Time( "m" + timeTxt ) ).getValue();
		}
		catch (XIllegalTimeFormat e) {
			return null;
		}

		// The date is checked only after the time has parsed, and either failure drops the row.
		if ( dateValue == null ) {
			return null;
		}

		SrTimeRecord rv = new SrTimeRecord();
		rv.setComment( commentTxt );
		rv.setDate( dateValue );
		rv.setFrozen( frozenValue );
		rv.setProject( projectName );
		rv.setTime( time );

		return rv;
	}

	public static String[] getHeaders() {
		Headers[] headers = Headers.values();
		String[] rv = new String[headers.length];

		for ( int j = 0; j < headers.length; j++ ) {
			rv[j] = headers[j].getName();
		}

		return rv;
	}

	/**
	 * Looks the project up by oid so the row can carry its name instead of the oid.
	 */
	public static SrTimeRecord toSrTimeRecord( IModelMgr modelMgr, ITimeRecord timeRecord ) throws SQLException {
		IProject project = modelMgr.getProjectMgr().getProject( timeRecord.getProjectOid() );

		SrTimeRecord excelTimeRecord = new SrTimeRecord();
		excelTimeRecord.setComment( timeRecord.getComment() );
		excelTimeRecord.setDate( timeRecord.getDate() );
		excelTimeRecord.setFrozen( timeRecord.isFrozen() );
		excelTimeRecord.setOid( timeRecord.getOid() );
		excelTimeRecord.setTime( timeRecord.getTime().getValue() );
		excelTimeRecord.setProject( project.getName() );

		return excelTimeRecord;
	}

	private String _comment;
	private Date _date;
	private boolean _frozen;
	private String _project;
	private int _time;

	/**
	 * None of the conversion methods here set this; only setUserId does.
	 */
	private String _userId;

	public String getComment() {
		return _comment;
	}

	public Date getDate() {
		return _date;
	}

	public String getProject() {
		return _project;
	}

	/**
	 * The time is written as whole minutes, so 90 becomes "90", and fromCSV reads that back as 90
	 * through its "m" prefix.
	 */
	public Object[] getRecord() {
		String[] rv = new String[5];
		rv[0] = getDate().toString();
		rv[1] = getProject();
		rv[2] = "" + getTime();
		rv[3] = getComment();
		rv[4] = isFrozen() ? "1" : "0";

		return rv;
	}

	public int getTime() {
		return _time;
	}

	public String getUserId() {
		return _userId;
	}

	public boolean isFrozen() {
		return _frozen;
	}

	public void setComment( String comment ) {
		this._comment = comment;
	}

	public void setDate( Date date ) {
		this._date = date;
	}

	public void setFrozen( boolean frozen ) {
		this._frozen = frozen;
	}

	public void setProject( String project ) {
		this._project = project;
	}

	public void setTime( int time ) {
		this._time = time;
	}

	public void setUserId( String userId ) {
		this._userId = userId;
	}
}
