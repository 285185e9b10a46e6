package lanvarex.ptrac.cntrl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lanvarex.lib.misc.ObjectId;
import lanvarex.ptrac.err.XAuthorization;
import lanvarex.ptrac.err.XSession;
import lanvarex.ptrac.exif.EEventAction;
import lanvarex.ptrac.exif.EUserRole;
import lanvarex.ptrac.exif.FModelMgr;
import lanvarex.ptrac.exif.IAcronymMgr;
import lanvarex.ptrac.exif.IConfigurationMgr;
import lanvarex.ptrac.exif.IEventLogMgr;
import lanvarex.ptrac.exif.ILdapMgr;
import lanvarex.ptrac.exif.IProjectMgr;
import lanvarex.ptrac.exif.ITimeDataMgr;
import lanvarex.ptrac.exif.IUser;
import lanvarex.ptrac.exif.IUserMgr;
import lanvarex.ptrac.session.Session;
import lanvarex.ptrac.session.SessionMgr;
import lanvarex.ptrac.web.core.SessionInfo;

/**Base class for the REST controllers, defining common functionality.*/
public class BaseCntrl implements IManagerAccess{

	/**Returns the manager to access acronyms.*/
	@Override
	public IAcronymMgr getAcronymMgr() throws SQLException{
		return FModelMgr.getModelMgr().getAcronymMgr();
	}

	/**Returns the manager to access configuration data.*/
	@Override
	public IConfigurationMgr getConfigurationMgr() throws SQLException{
		return FModelMgr.getModelMgr().getConfigurationMgr();
	}

	/**Returns the manager to access event log data.*/
	@Override
	public IEventLogMgr getEventLogMgr() throws SQLException{
		return FModelMgr.getModelMgr().getEventLogMgr();
	}

	/**Returns the manager to access LDAP data.*/
	@Override
	public ILdapMgr getLdapMgr() throws SQLException{
		return FModelMgr.getModelMgr().getLdapMgr();
	}

	/**Returns the manager to access project data.*/
	@Override
	public IProjectMgr getProjectMgr() throws SQLException{
		return FModelMgr.getModelMgr().getProjectMgr();
	}

	/**Returns the session manager.*/
	@Override
	public SessionMgr<SessionInfo> getSessionMgr(){
		return _sessionMgr;
	}

	/**Returns the manager to access time data.*/
	@Override
	public ITimeDataMgr getTimeDataMgr() throws SQLException{
		return FModelMgr.getModelMgr().getTimeDataMgr();
	}

	/**Returns the manager to access user data.*/
	@Override
	public IUserMgr getUserMgr() throws SQLException{
		return FModelMgr.getModelMgr().getUserMgr();
	}

	/**Stores an event in the event logger.
	 * @param userOid User who performs the event.
	 * @param action Action type.
	 * @param params Parameters, algorithm depends on the action.
	 */
	@Override
	public void storeEvent(ObjectId userOid, EEventAction action, String params) throws SQLException{
		getEventLogMgr().storeEvent(action, userOid, params);
	}

	/**Stores an event in the event logger.
	 * @param auth Authorization string - user is retrieved from there.
	 * @param action Action type.
	 * @param params Parameters, algorithm depends on the action.
	 */
	@Override
	public void storeEvent(String auth, EEventAction action, String params) throws SQLException{
		IUser user=getUser(auth);
		getEventLogMgr().storeEvent(action, user.getOid(), params);
	}

	/**Asserts a valid session.
	 * @param auth Authorization token
	 * @throws XSession If not a valid session - no action preformed.
	 */
	protected void assertSession(String auth) throws XSession{
		// The token is cleaned before lookup, so "Bearer AbC" and "abc" name the same session.
		if (!_sessionMgr.checkSession(getCleanToken(auth))) throw new XSession("Invalid session");
	}

	/**Asserts a valid session and that the user has a certain role.
	 * @param auth Authorization token
	 * @param role Minimim role of the current logged in user
	 * @throws XAuthorization if insufficient rights - no action performed.
	 * @throws XSession If not a valid session - no action preformed.
	 */
	protected void assertSession(String auth, EUserRole role) throws XAuthorization,XSession{
		// A null session means an unknown or removed token and raises XSession; an existing
		// session without the role raises XAuthorization.
		Session<SessionInfo> session=_sessionMgr.getSession(getCleanToken(auth));
		if(session!=null){
			SessionInfo sinfo=session.getObject();
			if(!sinfo.getPermissions().hasPermission(role)) throw new XAuthorization();
		}else{
			throw new XSession("Invalid session");
		}
	}

	/**Returns true if password is strong enough.*/
	protected boolean checkPassword(String password){
		// Only the length is checked; a null password throws NullPointerException.
		return password.length()>=8;
	}

	/**Create a session for this user.
	 * @param auth URL encoded basic auth header.
	 * @param user LDAP User
	 * @return Session, or null if not OK
	 */
	protected Session<SessionInfo> createAdminSession(String auth,IUser user){
		// The admin info replaces the current info but keeps the same token, so the client goes on
		// using its token. If no session exists, null is returned and nothing is created.
		Session<SessionInfo> session=_sessionMgr.getSession(getCleanToken(auth));
		if(session!=null){
			SessionInfo sinfo=session.getObject();
			// Sessions without session info are returned unchanged.
			if(sinfo!=null){
				sinfo=SessionInfo.newAdminSessionInfo(session.getToken(), user);
				session.setObject(sinfo);
			}
		}
		return session;

	}

	/**Create a session for this user.
	 * @param user LDAP User
	 * @return Session, or null if not OK
	 */
	protected Session<SessionInfo> createSessionImpl(IUser user){
		Session<SessionInfo> session=null;
		if(user!=null){
			// The session manager takes milliseconds; with the 120 s default this passes 120000.
			session=_sessionMgr.newSession(getSessionDurationImpl()*1000);
			SessionInfo sinfo=SessionInfo.newSessionInfo(session.getToken(),user);
			session.setObject(sinfo);
		}
		return session;
	}

	/**Forget a session.
	 * @param token User token
	 */
	protected void forgetSessionImp(String token){
		// A null token is ignored rather than passed on as a lookup key.
		if(token!=null) _sessionMgr.removeSession(getCleanToken(token));
	}

	/**Forget all session for given user.
	 * @param userOid OID of the user
	 */
	protected void forgetUserSessionImp(ObjectId userOid){
		if(userOid!=null){
			// Tokens are gathered first and removed in a second pass, so the session list is not
			// changed while it is being traversed.
			List<String> tokenVec=new ArrayList<String>();
			List<Session<SessionInfo>> sessionVec=_sessionMgr.getSessions();
			sessionVec.forEach(session->{
				SessionInfo sessionInfo=session.getObject();
				if(sessionInfo!=null){
					// Sessions without session info are skipped, as they belong to no user.
					if(userOid.equals(sessionInfo.getUserOid())){
						tokenVec.add(session.getToken());
					}
				}
			});
			tokenVec.forEach(token->{
				// Stored tokens go through the same cleaning as incoming ones, so the removal key
				// matches the lookup key.
				_sessionMgr.removeSession(getCleanToken(token));
			});
		}
	}

	/**Returns the session duration in seconds*/
	protected int getSessionDurationImpl(){
		return _sessionDurationSec;
	}

	/**Returns a session info.
	 * @param auth URL encoded basic auth header.
	 * @return Session info
	 */
	protected Optional<SessionInfo> getSessionImp(String auth){
		SessionInfo sinfo=null;
		if(auth!=null){
			Session<SessionInfo> session=_sessionMgr.getSession(getCleanToken(auth));
			if(session!=null) sinfo=session.getObject();
		}
		// Empty when the header is null, the token is unknown or the session carries no info.
		return Optional.ofNullable(sinfo);
	}

	/**Gets the current LDAP user for the auth string.
	 * @param auth URL encoded basic auth header.
	 * @return LDAP user.
	 */
	protected IUser getUser(String auth){
		// Callers must have asserted the session first; with no session, get() throws
		// NoSuchElementException.
		SessionInfo sinfo=getSessionImp(auth).get();
		return sinfo.getUser();
	}

	/**Gets the current LDAP user's OID id for the auth string.
	 * @param auth URL encoded basic auth header.
	 * @return LDAP user's OID.
	 */
	protected ObjectId getUserOid(String auth){
		// Same precondition as getUser: the session must exist or get() throws.
		SessionInfo sinfo=getSessionImp(auth).get();
		return sinfo.getUserOid();
	}

	/**Returns true if the current session supports the given role.
	 * @param auth URL encoded basic auth header.
	 * @param role Minimum role for this session.
	 * @return True if this access by this user is supported.
	 */
	protected boolean hasSessionRole(String auth,EUserRole role){
		boolean access=false;
		Session<SessionInfo> session=_sessionMgr.getSession(getCleanToken(auth));
		if(session!=null){
			SessionInfo sinfo=session.getObject();
			if(sinfo.getPermissions().hasPermission(role)) access=true;
		}
		return access;
	}

	/**Prepates a string for storage in the data store.
	 * @param str String to prepare.
	 * @return Prepared String, clean from quotation marks, etc.
	 */
	protected String prepString(String str){
		if (str.startsWith("\"") && str.endsWith("\"")){
			// Strips one pair of enclosing quotes only: "\"abc\"" becomes "abc", inner quotes
			// stay.
			return str.substring(1, str.length()-1);
		}else {
			return str;
		}
	}

	/**Prepates a token for lookup in session manager: trimmed, lower case and without bearer prefix.
	 * @param auth Token
	 * @return Prepared Token
	 */
	private String getCleanToken(String auth){
		String token=null;
		if(auth!=null){
			// Trimmed and lower-cased before the prefix test, so any casing of "Bearer " is
			// removed.
			token=auth.trim().toLowerCase();
			if(token.startsWith(BEARER)) token=token.substring(BEARER.length());
		}
		return token;
	}

	/**
	 * The trailing space is part of the prefix; without it the separator would stay in the token.
	 */
	private static final String BEARER="bearer ";

	/**Session mgr holding all active sessions.*/
	private static final SessionMgr<SessionInfo> _sessionMgr=new SessionMgr<SessionInfo>();

	/**Session duration in seconds.*/
	private final int _sessionDurationSec=2*60;

}
