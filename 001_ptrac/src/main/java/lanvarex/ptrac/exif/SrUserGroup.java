/*
 * Converts user groups into a two-column export row, name then description, and copies those two
 * values back onto a UserGroup. The group name is written under the "GroupId" title, and
 * getHeaders and getRecord must keep the same order.
 */
package lanvarex.ptrac.exif;

import java.sql.SQLException;

import lanvarex.lib.misc.Timestamp;
import lanvarex.ptrac.impl.UserGroup;

public class SrUserGroup extends SrObject {
	/**
	 * Titles are fixed here rather than in an enum; index 0 lines up with the name in getRecord.
	 */
	public static String[] getHeaders() {
		String[] rv = new String[2];

		rv[0] = "GroupId";
		rv[1] = "Description";

		return rv;
	}

	/**
	 * Copies oid, name, description and both dates, though only name and description reach the
	 * exported row.
	 */
	public static SrUserGroup toSrUserGroup( IUserGroup userGroup ) throws SQLException {
		SrUserGroup rv = new SrUserGroup();
		rv.setOid( userGroup.getOid() );
		rv.setName( userGroup.getName() );
		rv.setDescription( userGroup.getDescription() );
		rv.setDateCreation( userGroup.getDateCreation() );
		rv.setDateModified( userGroup.getDateModified() );

		return rv;
	}

	/**
	 * Only name and description are written. The UserGroup's oid and dates are left as they are.
	 */
	public static void toUserGroup( IModelMgr modelMgr, SrUserGroup excelUserGroup, UserGroup userGroup ) throws SQLException {
		userGroup.setDescription( excelUserGroup.getDescription() );
		userGroup.setName( excelUserGroup.getName() );
	}

	private Timestamp _dateCreation;
	private Timestamp _dateModified;
	private String _description;
	private String _name;

	public Timestamp getDateCreation() {
		return _dateCreation;
	}

	public Timestamp getDateModified() {
		return _dateModified;
	}

	public String getDescription() {
		return _description;
	}

	public String getName() {
		return _name;
	}

	public Object[] getRecord() {
		String[] rv = new String[2];
		rv[0] = _name;
		rv[1] = _description;

		return rv;
	}

	public void setDateCreation( Timestamp dateCreation ) {
		this._dateCreation = dateCreation;
	}

	public void setDateModified( Timestamp dateModified ) {
		this._dateModified = dateModified;
	}

	public void setDescription( String description ) {
		this._description = description;
	}

	public void setName( String name ) {
		this._name = name;
	}
}
