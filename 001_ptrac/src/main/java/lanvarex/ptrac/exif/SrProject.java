/*
 * Converts projects between CSV rows and model objects in both directions. fromCSV reads one
 * record by the column titles in Headers and builds an SrProject. toProject copies those values
 * onto an existing IProject, resolving the parent by name through the project manager. toSrProject
 * goes the other way, turning group oids and the parent oid into names. getRecord flattens the
 * fields back into a row, and getHeaders gives the matching titles. Both follow the declaration
 * order of Headers, so that order has to stay in step with getRecord's indexes.
 */
package lanvarex.ptrac.exif;

import java.sql.SQLException;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.csv.CSVRecord;

import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;
import lanvarex.ptrac.impl.Project;

public class SrProject extends SrObject {
	/**
	 * Declaration order sets the column order of exported rows, and each title is the key used to
	 * look the column up in an imported record.
	 */
	public static enum Headers {
		NAME( "Name" ),
		DESCRIPTION( "Description" ),
		PARENT_NAME( "Parent" ),
		ACTIVE( "Active" ),
		PTO( "PTO" ),
		GROUPS( "Groups" ),
		NOTE( "Note" );

		private final String _name;

		private Headers( String name ) {
			_name = name;
		}

		public String getName() {
			return _name;
		}
	}

	/**
	 * Returns null instead of a project when the Name column is empty, so callers must skip null
	 * results. Flags that cannot be read as booleans become false.
	 */
	public static SrProject fromCSV( CSVRecord record ) {
		String name = record.get( Headers.NAME.getName() );
		String description = record.get( Headers.DESCRIPTION.getName() );
		String parentName = record.get( Headers.PARENT_NAME.getName() );
		String activeTxt = record.get( Headers.ACTIVE.getName() );
		String ptoTxt = record.get( Headers.PTO.getName() );
		String groupsTxt = record.get( Headers.GROUPS.getName() );
		String note = record.get( Headers.NOTE.getName() );

		if ( name == null || name.isEmpty() ) {
			return null;
		}

		// A null result from getBoolean, meaning the text was not understood, defaults to false
		// rather than rejecting the row.
		Boolean activeValue = getBoolean( activeTxt );
		if ( activeValue == null ) {
			activeValue = false;
		}

		Boolean ptoValue = getBoolean( ptoTxt );
		if ( ptoValue == null ) {
			ptoValue = false;
		}

		// Splits on a literal comma and does not trim, so "a, b" gives ["a", " b"]. An empty cell
		// gives a one-element array holding "".
		String[] groups = groupsTxt.split( Pattern.quote( "," ) );

		SrProject rv = new SrProject();
		rv.setActive( activeValue );
		rv.setDescription( description );
		rv.setGroups( groups );
		rv.setName( name );
		rv.setNote( note );
		rv.setParentName( parentName );
		rv.setPto( ptoValue );

		return rv;
	}

	public static String[] getHeaders() {
		Headers[] headers = Headers.values();
		String[] rv = new String[headers.length];

		// Reads the enum field directly; it holds the same value getName returns.
		for ( int j = 0; j < headers.length; j++ ) {
			rv[j] = headers[j]._name;
		}

		return rv;
	}

	/**
	 * Writes into the project the caller passes in. Groups and the created and modified dates are
	 * not copied onto it.
	 */
	public static void toProject( IModelMgr modelMgr, SrProject srProject, IProject project ) throws SQLException {
		// Fetch parent, if any.
		IProjectMgr projectMgr = modelMgr.getProjectMgr();
		
		String parentProjectName = srProject.getParentName();
		// A null or empty parent name leaves the project's existing parent oid untouched. A name
		// the manager cannot find does the same.
		if ( parentProjectName != null && !parentProjectName.isEmpty() ) {
			IProject parentProject = projectMgr.getProject( parentProjectName );
			if ( parentProject != null ) {
				project.setParentOid( parentProject.getOid() );
			}
		}

		project.setActive( srProject.isActive() );
		project.setPto( srProject.isPto() );
		project.setDescription( srProject.getDescription() );
		project.setName( srProject.getName() );
		project.setNote( srProject.getNote() );

		( (Project)project ).setDateDeleted( srProject.getDateDeleted() );
	}

	/**
	 * Makes one group lookup per oid, and the names keep the order of the manager's oid list.
	 */
	public static SrProject toSrProject( IModelMgr modelMgr, IProject project ) throws SQLException {
		IProjectMgr projectMgr = modelMgr.getProjectMgr();
		IUserMgr userMgr = modelMgr.getUserMgr();

		// Fetch groups for the project.
		List<ObjectId> groupOids = projectMgr.getGroupOidsForProject( project.getOid() );
		// The array is sized from the oid list, so col fills every slot exactly once.
		String[] groups = new String[groupOids.size()];

		int col = 0;
		for ( ObjectId groupOid : groupOids ) {
			IUserGroup group = userMgr.getGroup( groupOid );

			groups[col] = group.getName();
			col++;
		}

		SrProject excelProject = new SrProject();

		excelProject.setActive( project.isActive() );
		excelProject.setDateCreated( project.getDateCreated() );
		excelProject.setDateModified( project.getDateModified() );
		excelProject.setDateDeleted( project.getDateDeleted() );
		excelProject.setDescription( project.getDescription() );
		excelProject.setName( project.getName() );
		excelProject.setNote( project.getNote() );
		excelProject.setOid( project.getOid() );
		excelProject.setPto( project.isPto() );

		excelProject.setGroups( groups );

		// Fetch parent, if any.
		ObjectId parentProjectOid = project.getParentOid();
		// A null parent oid and an oid whose project no longer exists both end with a null parent
		// name.
		if ( parentProjectOid != null ) {
			IProject parentProject = projectMgr.getProject( parentProjectOid );
			if ( parentProject != null ) {
				excelProject.setParentName( parentProject.getName() );
			}
		}
		else {
			excelProject.setParentName( null );
		}

		return excelProject;
	}

	private boolean _active;
	private Timestamp _dateCreated;
	private Timestamp _dateDeleted;
	private Timestamp _dateModified;
	private String _description;
	private String[] _groups;
	private String _name;
	private String _note;
	private String _parentName;

	private boolean _pto;

	public Timestamp getDateCreated() {
		return _dateCreated;
	}

	public Timestamp getDateDeleted() {
		return _dateDeleted;
	}

	public Timestamp getDateModified() {
		return _dateModified;
	}

	public String getDescription() {
		return _description;
	}

	public String[] getGroups() {
		return _groups;
	}

	public String getName() {
		return _name;
	}

	public String getNote() {
		return _note;
	}

	public String getParentName() {
		return _parentName;
	}

	/**
	 * Joins groups with commas, the reverse of the split in fromCSV: ["a","b"] becomes "a,b".
	 * Because the separator is skipped while the buffer is still empty, ["","b"] becomes "b". The
	 * indexes follow the Headers order.
	 */
	public Object[] getRecord() {
		StringBuilder sb = new StringBuilder();

		for ( String group : _groups ) {
			if ( sb.length() > 0 ) {
				sb.append( "," );
			}

			sb.append( group );
		}

		String[] rv = new String[7];
		rv[0] = _name;
		rv[1] = _description;
		rv[2] = _parentName;
		// Booleans are written as "1" or "0".
		rv[3] = _active ? "1" : "0";
		rv[4] = _pto ? "1" : "0";
		rv[5] = sb.toString();
		rv[6] = _note;

		return rv;
	}

	public boolean isActive() {
		return _active;
	}

	public boolean isPto() {
		return _pto;
	}

	public void setActive( boolean active ) {
		this._active = active;
	}

	public void setDateCreated( Timestamp dateCreated ) {
		this._dateCreated = dateCreated;
	}

	public void setDateDeleted( Timestamp dateDeleted ) {
		this._dateDeleted = dateDeleted;
	}

	public void setDateModified( Timestamp dateModified ) {
		this._dateModified = dateModified;
	}

	public void setDescription( String description ) {
		this._description = description;
	}

	public void setGroups( String[] groups ) {
		this._groups = groups;
	}

	public void setName( String name ) {
		this._name = name;
	}

	public void setNote( String note ) {
		this._note = note;
	}

	public void setParentName( String parentName ) {
		this._parentName = parentName;
	}

	public void setPto( boolean pto ) {
		this._pto = pto;
	}
}
