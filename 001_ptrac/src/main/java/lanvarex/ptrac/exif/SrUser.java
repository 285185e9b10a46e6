/*
 * Converts user accounts between CSV rows, LDAP entries and model users. fromCSV and fromLdapUser
 * each build an SrUser; the LDAP path also works out the groups, from the directory or from the
 * database. toUser copies an SrUser onto a User and resolves the calendar by name. toSrUser goes
 * the other way, turning the calendar oid and group oids into names. getRecord writes the eight
 * Headers columns in order. Calendar, authentication type, dates and the LDAP group flag are not
 * part of the row.
 */
package lanvarex.ptrac.exif;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.csv.CSVRecord;

import lanvarex.ldap.LdapGroup;
import lanvarex.ldap.LdapSession;
import lanvarex.ldap.LdapUser;
import lanvarex.ldap.XLdap;
import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;
import lanvarex.ptrac.impl.User;

public class SrUser extends SrObject {
	/**
	 * The Password column carries the stored hash: fromCSV passes it to setHash, and getRecord
	 * writes the hash back under this title.
	 */
	public static enum Headers {
		USER_ID( "UserId" ),
		FIRST_NAME( "FirstName" ),
		LAST_NAME( "LastName" ),
		EMAIL( "EMail" ),
		PERMISSIONS( "Permissions" ),
		GROUPS( "Groups" ),
		PASSWORD( "Password" ),
		EMPLOYEE_ID( "EmployeeId" );

		private final String _name;

		private Headers( String name ) {
			_name = name;
		}

		public String getName() {
			return _name;
		}
	}

	/**
	 * Returns null when UserId is empty. The calendar is left null, the LDAP group flag is false,
	 * and the authentication type keeps its INTERNAL default.
	 */
	public static SrUser fromCSV( CSVRecord record ) {
		String userId = record.get( Headers.USER_ID.getName() );
		String eMail = record.get( Headers.EMAIL.getName() );
		String firstName = record.get( Headers.FIRST_NAME.getName() );
		String groupsTxt = record.get( Headers.GROUPS.getName() );
		String lastName = record.get( Headers.LAST_NAME.getName() );
		String password = record.get( Headers.PASSWORD.getName() );
		String permissionsTxt = record.get( Headers.PERMISSIONS.getName() );
		String employeeId = record.get( Headers.EMPLOYEE_ID.getName() );

		if ( userId == null || userId.isEmpty() ) {
			return null;
		}

		int permissions = 0;

		// Text that is not a whole number, such as "" or "abc", leaves the permissions at 0, while
		// "12" gives 12.
		try {
			permissions = Integer.parseInt( permissionsTxt );
		}
		catch (NumberFormatException ignore) {
			// Ignore
		}

		// Same comma split as for projects: untrimmed, and an empty cell gives [""].
		String[] groups = groupsTxt.split( Pattern.quote( "," ) );

		SrUser rv = new SrUser();
		rv.setCalendar( null );
		rv.setEMail( eMail );
		rv.setFirstName( firstName );
		rv.setGroups( groups );
		// The column value is stored as the hash exactly as read, with no hashing here.
		rv.setHash( password );
		rv.setLastName( lastName );
		rv.setPermissions( permissions );
		rv.setUserId( userId );
		rv.setEmployeeId( employeeId );
		rv.setUseGroupsFromLDAP( false );

		return rv;
	}

	/**
	 * Creates a new SrUser from an LDAP entry.
	 * 
	 * @param userMgr
	 *        User manager.
	 * @param session
	 *        LDAP session.
	 * @param ldapUser
	 *        LDAP user.
	 * @return A new SrUser.
	 * @throws IOException
	 *         if an I/O-error happens during communication.
	 * @throws SQLException
	 *         if a database error occurs.
	 * @throws XLdap
	 *         if an LDAP error occurs.
	 */
	public static SrUser fromLdapUser( IUserMgr userMgr, LdapSession session, LdapUser ldapUser ) throws IOException, XLdap, SQLException {
		// LDAP user properties
		String userId = ldapUser.getUid();
		String eMail = ldapUser.getEmail();
		String employeeId = ldapUser.getEmployeeNumber();
		String firstName = ldapUser.getFirstName();
		String lastName = ldapUser.getLastName();

		// Every LDAP user gets a permission holding only the TIMEREG role, whatever the directory
		// says, and its numeric value becomes the permission code.
		AccountPermission permissions = new AccountPermission( new EUserRole[] { EUserRole.TIMEREG } );
		int permissionCode = permissions.getValue();

		List<String> groups = new ArrayList<String>();
		// When the session handles groups, each directory group is tested for the user's DN and
		// matching gids are collected. Otherwise the group names come from the database, for an
		// existing user with the same id.
		if ( session.isHandleGroups() ) {
			// Groups handled by LDAP.
			String userDn = ldapUser.getDn();

			List<LdapGroup> ldapGroups = session.getAllGroups();
			for ( LdapGroup group : ldapGroups ) {
				if ( group.hasMember( userDn ) ) {
					groups.add( group.getGid() );
				}
			}
		}
		else {
			// Groups handled by internal database
			IUser currentUser = userMgr.getUser( userId );
			// A user not yet in the database ends up with an empty group list.
			if ( currentUser != null ) {
				ObjectId currentUserId = currentUser.getOid();

				List<ObjectId> groupOids = userMgr.getGroupOidsForUser( currentUserId );
				for ( ObjectId groupOid : groupOids ) {
					IUserGroup group = userMgr.getGroup( groupOid );
					groups.add( group.getName() );
				}
			}
		}

		SrUser rv = new SrUser();
		rv.setEMail( eMail );
		rv.setEmployeeId( employeeId );
		rv.setFirstName( firstName );
		rv.setLastName( lastName );
		rv.setUserId( userId );
		rv.setGroups( groups.toArray( new String[0] ) );
		rv.setPermissions( permissionCode );
		rv.setAuthType( EAuthType.LDAP );
		// Mirrors the session setting, so later steps can tell where the group list came from.
		rv.setUseGroupsFromLDAP( session.isHandleGroups() );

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
	 * The calendar name is "" when the user has no calendar oid or the calendar is not found.
	 * fromCSV leaves it null instead. The LDAP group flag is always false here.
	 */
	public static SrUser toSrUser( IModelMgr modelMgr, IUser user ) throws SQLException {
		ITimeDataMgr timeDataMgr = modelMgr.getTimeDataMgr();

		String calendarName = "";
		ObjectId calendarOid = user.getCalendarOid();
		if ( calendarOid != null ) {
			ICalendar calendar = timeDataMgr.getCalendar( calendarOid, null );
			if ( calendar != null ) {
				calendarName = calendar.getName();
			}
		}

		IUserMgr userMgr = modelMgr.getUserMgr();

		// Fetch groups for user.
		List<ObjectId> groupOids = userMgr.getGroupOidsForUser( user.getOid() );
		// Sized from the oid list, so col fills each slot, in the manager's order.
		String[] groups = new String[groupOids.size()];

		int col = 0;
		for ( ObjectId groupOid : groupOids ) {
			IUserGroup group = userMgr.getGroup( groupOid );

			groups[col] = group.getName();
			col++;
		}

		SrUser excelUser = new SrUser();
		excelUser.setOid( user.getOid() );
		excelUser.setCalendar( calendarName );
		excelUser.setDateCreation( user.getDateCreation() );
		excelUser.setDateModified( user.getDateModified() );
		excelUser.setEMail( user.getEMail() );
		excelUser.setFirstName( user.getFirstName() );
		excelUser.setHash( user.getHash() );
		excelUser.setLastName( user.getLastName() );
		excelUser.setPermissions( user.getPermissions().getValue() );
		excelUser.setUserId( user.getUserId() );
		excelUser.setGroups( groups );
		excelUser.setAuthType( user.getAuthenticationType() );
		excelUser.setEmployeeId( user.getEmployeeId() );
		excelUser.setUseGroupsFromLDAP( false );

		return excelUser;
	}

	/**
	 * Copies the fields onto the caller's User. Groups and dates are not copied.
	 */
	public static void toUser( IModelMgr modelMgr, SrUser srUser, User user ) throws SQLException {
		user.setUserId( srUser.getUserId() );
		user.setEMail( srUser.getEMail() );
		user.setEmployeeId( srUser.getEmployeeId() );
		user.setFirstName( srUser.getFirstName() );
		user.setLastName( srUser.getLastName() );
		// A TIMEREG-only permission is set first. The SrUser's own permission code is applied
		// last, at the end of this method.
		user.setPermissions( new AccountPermission( new EUserRole[] { EUserRole.TIMEREG } ) );
		user.setHash( srUser.getHash() );
		user.setAuthenticationType( srUser.getAuthType() );

		String calendarName = srUser.getCalendar();
		ITimeDataMgr timeDataMgr = modelMgr.getTimeDataMgr();
		// The calendar is looked up by name. When the lookup returns null, the user's calendar oid
		// is cleared rather than kept.
		ICalendar calendar = timeDataMgr.getCalendar( calendarName, null );

		ObjectId calendarOid = null;
		if ( calendar != null ) {
			calendarOid = calendar.getOid();
			user.setCalendarOid( calendarOid );
		}
		else {
			user.setCalendarOid( null );
		}

		user.setPermissionCode( srUser.getPermissions() );
	}

	/**
	 * Users built by fromCSV keep this INTERNAL default, since only fromLdapUser and toSrUser set
	 * another value.
	 */
	private EAuthType _authType = EAuthType.INTERNAL;
	private String _calendar;
	private Timestamp _dateCreation;
	private Timestamp _dateModified;
	private String _eMail;
	private String _employeeId;
	private String _firstName;
	private String[] _groups;
	private String _hash;
	private String _lastName;
	private int _permissions;
	private boolean _useGroupsFromLDAP;

	private String _userId;

	public EAuthType getAuthType() {
		return _authType;
	}

	public String getCalendar() {
		return _calendar;
	}

	public Timestamp getDateCreation() {
		return _dateCreation;
	}

	public Timestamp getDateModified() {
		return _dateModified;
	}

	public String getEMail() {
		return _eMail;
	}

	public String getEmployeeId() {
		return _employeeId;
	}

	public String getFirstName() {
		return _firstName;
	}

	public String[] getGroups() {
		return _groups;
	}

	public String getHash() {
		return _hash;
	}

	public String getLastName() {
		return _lastName;
	}

	public int getPermissions() {
		return _permissions;
	}

	/**
	 * Joins groups with commas the same way as for projects. The permission code is written in
	 * decimal, so fromCSV's parseInt reads it back.
	 */
	public Object[] getRecord() {
		StringBuilder sb = new StringBuilder();

		for ( String group : _groups ) {
			if ( sb.length() > 0 ) {
				sb.append( "," );
			}

			sb.append( group );
		}

		String[] rv = new String[8];
		rv[0] = _userId;
		rv[1] = _firstName;
		rv[2] = _lastName;
		rv[3] = _eMail;
		rv[4] = "" + _permissions;
		rv[5] = sb.toString();
		rv[6] = _hash;
		rv[7] = _employeeId;

		return rv;
	}

	public String getUserId() {
		return _userId;
	}

	public boolean isUseGroupsFromLDAP() {
		return _useGroupsFromLDAP;
	}

	public void setAuthType( EAuthType authType ) {
		this._authType = authType;
	}

	public void setCalendar( String calendar ) {
		this._calendar = calendar;
	}

	public void setDateCreation( Timestamp dateCreation ) {
		this._dateCreation = dateCreation;
	}

	public void setDateModified( Timestamp dateModified ) {
		this._dateModified = dateModified;
	}

	public void setEMail( String mail ) {
		this._eMail = mail;
	}

	public void setEmployeeId( String employeeId ) {
		this._employeeId = employeeId;
	}

	public void setFirstName( String firstName ) {
		this._firstName = firstName;
	}

	public void setGroups( String[] groups ) {
		this._groups = groups;
	}

	public void setHash( String hash ) {
		this._hash = hash;
	}

	public void setLastName( String lastName ) {
		this._lastName = lastName;
	}

	public void setPermissions( int permissions ) {
		this._permissions = permissions;
	}

	public void setUseGroupsFromLDAP( boolean useGroupsFromLDAP ) {
		this._useGroupsFromLDAP = useGroupsFromLDAP;
	}

	public void setUserId( String userId ) {
		this._userId = userId;
	}
}
