package lanvarex.ptrac.cntrl;

import java.sql.SQLException;

import lanvarex.lib.misc.ObjectId;
import lanvarex.ptrac.exif.EEventAction;
import lanvarex.ptrac.exif.IAcronymMgr;
import lanvarex.ptrac.exif.IConfigurationMgr;
import lanvarex.ptrac.exif.IEventLogMgr;
import lanvarex.ptrac.exif.ILdapMgr;
import lanvarex.ptrac.exif.IProjectMgr;
import lanvarex.ptrac.exif.ITimeDataMgr;
import lanvarex.ptrac.exif.IUserMgr;
import lanvarex.ptrac.session.SessionMgr;
import lanvarex.ptrac.web.core.SessionInfo;

/**Interface enabling access to the various managers.*/
interface IManagerAccess{

	/**Returns the manager to access acronyms.*/
	IAcronymMgr getAcronymMgr() throws SQLException;

	/**Returns the manager to access configuration data.*/
	IConfigurationMgr getConfigurationMgr() throws SQLException;

	/**Returns the manager to access event log data.*/
	IEventLogMgr getEventLogMgr() throws SQLException;

	/**Returns the manager to access project data.*/
	IProjectMgr getProjectMgr() throws SQLException;

	/**Returns the session manager.*/
	SessionMgr<SessionInfo> getSessionMgr();

	/**Returns the manager to access time data.*/
	ITimeDataMgr getTimeDataMgr() throws SQLException;

	/**Returns the manager to access LDAP data.*/
	ILdapMgr getLdapMgr() throws SQLException;

	/**Returns the manager to access user data.*/
	IUserMgr getUserMgr() throws SQLException;

	/**Stores an event in the event logger.
	 * @param userOid User who performs the event.
	 * @param action Action type.
	 * @param params Parameters, algorithm depends on the action.
	 */
	void storeEvent(ObjectId userOid,EEventAction action,String params) throws SQLException;

	/**Stores an event in the event logger.
	 * @param auth Authorization string - user is retrieved from there.
	 * @param action Action type.
	 * @param params Parameters, algorithm depends on the action.
	 */
	void storeEvent(String auth,EEventAction action,String params) throws SQLException;

}
