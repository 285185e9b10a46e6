package lanvarex.ptrac.session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Thread-safe map of sessions by token. Expired sessions are dropped on access. */
public class SessionMgr<T> {

	/**
	 * @param token Session token.
	 *
	 * @return True if the session exists; its inactivity time is reset.
	 */
	public boolean checkSession(String token) {
		return getSession(token) != null;
	}

	/**
	 * @param token Session token.
	 *
	 * @return The session, or null if unknown or expired; its inactivity time is reset.
	 */
	public synchronized Session<T> getSession(String token) {
		// Expired sessions are purged before the lookup, so one is never returned or revived by
		// touch.
		removeExpired();
		Session<T> session = _sessions.get(token);
		if (session != null) {
			session.touch();
		}
		return session;
	}

	/**
	 * @return Copy of the active sessions.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <S extends Session<T>> List<S> getSessions() {
		removeExpired();
		List<S> list = new ArrayList<>();
		// The list is new, but the Session objects in it are shared with the map.
		_sessions.values().forEach(s -> list.add((S) s));
		return list;
	}

	/**
	 * Creates a session with a new lower-case token.
	 *
	 * @param timeoutMillis Inactivity time after which the session expires.
	 *
	 * @return The new session.
	 */
	public synchronized Session<T> newSession(long timeoutMillis) {
		// UUID text is lower-case hex; dropping the hyphens leaves 32 characters.
		String token = UUID.randomUUID().toString().replace("-", "");
		Session<T> session = new Session<>(token, timeoutMillis);
		_sessions.put(token, session);
		return session;
	}

	public synchronized void removeSession(String token) {
		_sessions.remove(token);
	}

	/**
	 * The caller must hold this lock; only synchronized methods call it, since HashMap is not
	 * thread-safe.
	 */
	private void removeExpired() {
		_sessions.values().removeIf(Session::isExpired);
	}

	private final Map<String, Session<T>> _sessions = new HashMap<>();
}
