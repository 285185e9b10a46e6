package lanvarex.ptrac.cntrl;

import io.swagger.v3.oas.annotations.Operation;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

import lanvarex.lib.log.Log;
import lanvarex.lib.misc.EncryptionHnd;
import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.tlog.ITrackerItem;
import lanvarex.lib.tlog.Tracker;
import lanvarex.ptrac.err.XAuthorization;
import lanvarex.ptrac.err.XBase;
import lanvarex.ptrac.err.XCredentials;
import lanvarex.ptrac.err.XDatabase;
import lanvarex.ptrac.err.XInternal;
import lanvarex.ptrac.err.XSession;
import lanvarex.ptrac.exif.EEventAction;
import lanvarex.ptrac.exif.EUserRole;
import lanvarex.ptrac.exif.FModelMgr;
import lanvarex.ptrac.exif.IUser;
import lanvarex.ptrac.exif.IUserMgr;
import lanvarex.ptrac.gs.ConvSession;
import lanvarex.ptrac.gs.ConvUser;
import lanvarex.ptrac.gs.GsCredentials;
import lanvarex.ptrac.gs.GsSession;
import lanvarex.ptrac.gs.GsSessionInfo;
import lanvarex.ptrac.gs.GsUser;
import lanvarex.ptrac.session.Session;
import lanvarex.ptrac.web.core.SessionInfo;

/**
 * Session operations REST controller.
 *
 */
@RestController
public class SessionCntrl extends BaseCntrl {
    /**
     * Shared path prefix for every mapping here; also used as the tracker category.
     */
    private static final String PREFIX = "/session";

    /**
     * Creates a session.
     *
     * @param cred GsCredentials instance.
     * @return GsSession instance on success.
     * @throws XBase On error to create the session.
     */
    @Operation(summary = "Create session", description = "Create a new session (user login).")
    @PostMapping(value = PREFIX + "/createSession", produces = MediaType.APPLICATION_JSON_VALUE)
    public 
    @ResponseBody
    GsSession createSession(@RequestBody GsCredentials cred) throws XBase {
        // The tracker is opened before any work and closed in finally, so it is released on
        // success, on exceptions and on the null return.
        ITrackerItem usage = Tracker.openTracker(PREFIX, "createSession POST");
        try {
            String uId = cred.getUser();
            String password = cred.getPassword();
            // If present decrypt password.
            String encPwd = cred.getEncrypted();
            // When an encrypted password is sent, it replaces the plain one. Any decryption
            // failure is reported only as a credentials error.
            if (encPwd != null) {
                // Use user id as salt.
                EncryptionHnd encHnd = new EncryptionHnd(cred.getUser());
                try {
                    password = encHnd.decrypt(encPwd);
                } catch (Exception e) {
                    throw new XCredentials("Error in credentials.");
                }
            }
            // Verify that ptrac model manager is ready.
            if (FModelMgr.hasModelMgr()) {
                try {
                    // Get user manager and check credentials.
                    IUserMgr mgr = FModelMgr.getModelMgr().getUserMgr();
                    // A null user means the credentials were rejected.
                    IUser user = mgr.checkCredentials(uId, password);
                    if (user != null) {
                        // Create session.
                        SessionInfo info = createSessionImpl(user).getObject();
                        GsSession session = ConvSession.toGsSession(info);
                        // Encrypt password when sending to client. User id as salt.
                        EncryptionHnd encHnd = new EncryptionHnd(cred.getUser());
                        // The client receives the password only in encrypted form. It can send it
                        // back later in the encrypted field.
                        session.setPassword(encHnd.encrypt(password));
                        // Log session create.
                        storeEvent(user.getOid(), EEventAction.SESSION_CREATE, "Created session " + user.getUserId());
                        Log.info("Created session " + user.getUserId());
                        return session;
                    } else {
                        // Failed authentication.
                        storeEvent(mgr.getSuperUserOid(), EEventAction.SESSION_ERROR,
                                "Failed authentication " + cred.getUser());
                        Log.warning("Authentication failed " + uId);
                    }
                } catch (SQLException e) {
                    throw new XDatabase("SQL exception: " + e.getMessage(), e);
                } catch (Exception e) {
                    throw new XInternal(e);
                }
            } else {
                throw new XInternal("No model manager");
            }
        } finally {
            usage.close();
        }
        // Reached only after failed authentication. The caller gets a null body instead of an
        // exception.
        return null;
    }

    /**
     * Forgets current session.
     * 
     * @param sessionToken String with session token.
     * @throws XSession     Thrown on session problems.
     * @throws SQLException Thrown on database problems.
     */
    @Operation(summary = "Forget session", description = "Forget the current session.")
    @PostMapping(value = PREFIX + "/forgetSession", produces = MediaType.APPLICATION_JSON_VALUE)
    public 
    @ResponseBody
    void forgetSession(@RequestHeader(name = "Authorization") String sessionToken)
            throws XSession, SQLException {
        ITrackerItem usage = Tracker.openTracker(PREFIX, "forgetSession POST");
        try {
            IUser user = null;
            try {
                user = getUser(sessionToken);
            } catch (Exception e) {
                Log.error("Failed looking up user in forgetSession.", e);
            }
            forgetSessionImp(sessionToken);
            // The event is stored only when the user could be resolved.
            if (user != null)
                storeEvent(user.getOid(), EEventAction.SESSION_FORGET,
                        "Forget session " + user.getUserId());
        } finally {
            usage.close();
        }
    }

    /**
     * Forgets user session.
     *
     * @param sessionToken String with session token.
     * @param userOid      ObjectId instance for the user to forget.
     * @throws XAuthorization Thrown on authorization problems.
     * @throws XSession       Thrown on session problems.
     */
    @Operation(summary = "Forget a user session", description = "Forget the current session.")
    @PostMapping(value = PREFIX + "/forgetUserSession", produces = MediaType.APPLICATION_JSON_VALUE)
    public 
    @ResponseBody
    void forgetUserSession(@RequestHeader(name = "Authorization") String sessionToken,
            @RequestBody ObjectId userOid) throws XSession, XAuthorization {
        ITrackerItem usage = Tracker.openTracker(PREFIX, "forgetUserSession POST");
        try {
            // Check authorization.
            assertSession(sessionToken, EUserRole.SUPERUSER);
            forgetUserSessionImp(userOid);
        } finally {
            usage.close();
        }
    }

    /**
     * Get the current session.
     * 
     * @param sessionToken String with session token.
     * @return GsSession instance.
     * @throws XSession Thrown on session problems.
     */
    @Operation(summary = "Get session", description = "Get information about the current session.")
    @PostMapping(value = PREFIX + "/getSession", produces = MediaType.APPLICATION_JSON_VALUE)
    public 
    @ResponseBody
    GsSession getSession(
            @RequestHeader(name = "Authorization", required = false) String sessionToken) throws XSession {
        ITrackerItem usage = Tracker.openTracker(PREFIX, "getSession POST");
        try {
            GsSession session = null;
            if (sessionToken != null) {
                Optional<SessionInfo> opt = getSessionImp(sessionToken);
                if (opt.isPresent())
                    session = ConvSession.toGsSession(opt.get());
            }
            return session;
        } finally {
            usage.close();
        }
    }

    /**
     * @return Session duration in seconds.
     */
    @Operation(summary = "Get session duration", description = "Returns the inactive session duration in seconds.")
    @PostMapping(value = PREFIX + "/getSessionDuration", produces = MediaType.APPLICATION_JSON_VALUE)
    public 
    @ResponseBody
    Integer getSessionDuration() {
        ITrackerItem usage = Tracker.openTracker(PREFIX, "getSessionDuration POST");
        try {
            return getSessionDurationImpl();
        } finally {
            usage.close();
        }
    }

    /**
     * @param sessionToken String with session token.
     * @return List of GsSessionInfo.
     * @throws XAuthorization Thrown on authorization problems.
     * @throws XSession       Thrown on session problems.
     */
    @Operation(summary = "Get sessions", description = "Get all the active sessions.")
    @PostMapping(value = PREFIX + "/getSessions", produces = MediaType.APPLICATION_JSON_VALUE)
    public 
    @ResponseBody
    List<GsSessionInfo> getSessions(@RequestHeader(name = "Authorization") String sessionToken)
            throws XAuthorization, XSession {
        ITrackerItem usage = Tracker.openTracker(PREFIX, "getSessions POST");
        try {
            assertSession(sessionToken, EUserRole.SUPERUSER);
            List<Session> sessions = getSessionMgr().getSessions();
            // Sort sessions on inactive time, lowest first.
            Collections.sort(sessions,
                    (z, y) -> z.getInactiveTime().compareTo(y.getInactiveTime()));
            ArrayList<GsSessionInfo> list = new ArrayList<>(sessions.size());
            sessions.forEach(z -> list.add(ConvSession.toGsSessionInfo(z)));
            return list;
        } finally {
            usage.close();
        }
    }

    /**
     * Switch to another user.
     * 
     * @param sessionToken String with session token of admin user.
     * @param userOid      ObjectId instance for the user to switch to.
     * @throws XAuthorization Thrown on authorization problems.
     * @throws XSession       Thrown on session problems.
     * @throws XDatabase     Thrown on database problems.
     */
    @Operation(summary = "Switch to another user", description = "Switch to another user (require admin)")
    @PostMapping(value = PREFIX + "/switchToUser", produces = MediaType.APPLICATION_JSON_VALUE)
    public 
    @ResponseBody
    GsUser switchToUser(@RequestHeader(name = "Authorization") String sessionToken,
            @RequestBody ObjectId userOid)
            throws XAuthorization, XSession, XDatabase {
        ITrackerItem usage = Tracker.openTracker(PREFIX, "switchToUser POST");
        try {
            // Check authorization.
            assertSession(sessionToken, EUserRole.SUPERUSER);
            try {
                IUserMgr userMgr = getUserMgr();
                IUser user = userMgr.getUser(userOid);
                // An unknown user oid creates no session and returns null.
                if (user != null) {
                    // Create a new session for end user.
                    createAdminSession(sessionToken, user);
                    storeEvent(sessionToken, EEventAction.SESSION_SWITCH, "Switch to user " + user.getUserId() + " - "
                            + user.getFullName());
                    return ConvUser.toGsUser(user);
                }
            } catch (SQLException e) {
                throw new XDatabase(e);
            }
            return null;
        } finally {
            usage.close();
        }
    }

}
