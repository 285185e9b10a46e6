/*
 * Keeps sessions in two maps, one keyed by the WebSocket session id and one by the custom id.
 * Every method is synchronized on the instance, so both maps change together. Sessions with a null
 * or empty custom id are only in the first map.
 */
package lanvarex.ptrac.wsocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.web.socket.WebSocketSession;

import lanvarex.lib.log.Log;

class SessionHnd {

	synchronized Session add(WebSocketSession wsSession, String customId) {
		String id = wsSession.getId();
		Session session = new Session(wsSession, customId);
		_sessions.put(id, session);
		if (customId != null && customId.length() > 0) {
			_customSessions.put(customId, session);
		}
		return session;
	}
	
	synchronized void broadcast(Object entity) throws IOException {
		for (Session session : _sessions.values()) {
			try {
				session.send(entity);
			} catch (Throwable e) {
				Log.error("Failed broadcasting to web socket", e);
			}
		}
	}
	
	synchronized Session getSessionByCustomId(String id) {
		return _customSessions.get(id);
	}
	
	synchronized boolean remove(WebSocketSession wsSession) {
		Session session = _sessions.get(wsSession.getId());
		if (session != null) {
			String customId = session.getCustomId();
			if (customId != null) {
				// The two-argument remove drops the entry only if it still points to this session,
				// so a newer session that took over the same custom id is kept.
				_customSessions.remove(customId, session);
			}
			session.close();
		}
		return _sessions.remove(wsSession.getId()) != null;
	}

	synchronized void removeClosedSessions() {
		// Ids are collected first because removing from the TreeMap while streaming its values
		// would throw a ConcurrentModificationException.
		List<String> ids = new ArrayList<>();
		_sessions.values().stream().filter((session) -> (!session.isOpen())).forEachOrdered((session) -> {
			ids.add(session.getId());
		});
		ids.forEach((id) -> {
			_sessions.remove(id);
		});
		_customSessions.values().removeIf((session) -> (!session.isOpen()));
	}

	private final Map<String,Session> _customSessions = new TreeMap<>();
	private final Map<String,Session> _sessions = new TreeMap<>();
}
