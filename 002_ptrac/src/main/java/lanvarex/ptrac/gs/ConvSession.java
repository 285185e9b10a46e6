/*
 * Builds client-facing session views from the server's session state. toGsSession turns a
 * SessionInfo into a GsSession with user name, oid, permission flags and token. toGsSessionInfo
 * turns a Session that wraps a SessionInfo into a GsSessionInfo with user, permissions, creation
 * time and inactivity. Null inputs give objects with null identity and every permission false
 * rather than null.
 */
package lanvarex.ptrac.gs;

import lanvarex.lib.misc.Time;
import lanvarex.lib.misc.Timestamp;
import lanvarex.ptrac.exif.IUser;
import lanvarex.ptrac.session.Session;
import lanvarex.ptrac.web.core.SessionInfo;

public class ConvSession 
{
	private ConvSession() {
	}	
	
	public static GsSession toGsSession(SessionInfo s) {
		GsSession session = new GsSession();
		
		if(s != null) {
			session.setUserName(s.getUserName());
			session.setUserOid(s.getUserOid());
			session.setAuthenticated(s.isAuthenticatedSession());
			session.setPermAdminProject(s.isPermAdminProject());
			session.setPermAdminReport(s.isPermAdminReport());
			session.setPermAdminUser(s.isPermAdminUser());
			session.setPermSuperuser(s.isPermSuperuser());
			session.setPermTimereg(s.isPermTimereg());
			session.setToken(s.getToken());
		}
		else {
			// Defaults are set explicitly, so a missing session reads as unauthenticated with no
			// permissions and no token.
			session.setUserName(null);
			session.setUserOid(null);
			session.setAuthenticated(false);
			session.setPermAdminProject(false);
			session.setPermAdminReport(false);
			session.setPermAdminUser(false);
			session.setPermSuperuser(false);
			session.setPermTimereg(false);
			session.setToken(null);
		}
		return session;
	}
	
	public static GsSessionInfo toGsSessionInfo(Session<SessionInfo> s) {
		GsSessionInfo sinfo = new GsSessionInfo();
		
		if(s != null) {
			SessionInfo info = s.getObject();
			if(info != null) {
				// getUser() is used without a null check, so any SessionInfo reaching this point
				// must carry a user.
				IUser user = info.getUser();
				sinfo.setUserName(info.getUserName());
				sinfo.setUserId(user.getUserId());			
				sinfo.setPermAdminProject(info.isPermAdminProject());
				sinfo.setPermAdminReport(info.isPermAdminReport());
				sinfo.setPermAdminUser(info.isPermAdminUser());
				sinfo.setPermSuperuser(info.isPermSuperuser());
				sinfo.setPermTimereg(info.isPermTimereg());
				sinfo.setTimeCreated(info.getTimeCreated().toString());
			}
			else {
				sinfo.setUserName(null);
				sinfo.setUserId(null);			
				sinfo.setPermAdminProject(false);
				sinfo.setPermAdminReport(false);
				sinfo.setPermAdminUser(false);
				sinfo.setPermSuperuser(false);
				sinfo.setPermTimereg(false);
				// Without user info, the creation time falls back to the current moment.
				sinfo.setTimeCreated(Timestamp.getCurrent().toString());
			}
			// Inactivity is reported both formatted and as whole seconds; the division truncates,
			// so 1999 ms gives 1.
			Time t = s.getInactiveTime();
			sinfo.setTimeInactive(t.getFormattedSec());
			int secInactive = (int)(t.getTotalMillis() / 1000L);
			sinfo.setTimeSecInactive(secInactive);
		}
		else {
			// With no session, userId and timeSecInactive are left unset.
			sinfo.setUserName(null);
			sinfo.setPermAdminProject(false);
			sinfo.setPermAdminReport(false);
			sinfo.setPermAdminUser(false);
			sinfo.setPermSuperuser(false);
			sinfo.setPermTimereg(false);
			sinfo.setTimeInactive(null);
			sinfo.setTimeCreated(Timestamp.getCurrent().toString());
		}
		return sinfo;
	}
	
	
}
