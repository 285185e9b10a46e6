/*
 * Spring text WebSocket handler that registers each new connection in a SessionHnd, tagged with
 * the id query parameter of its URI. It removes the session when the connection closes and
 * periodically purges sessions that are no longer open. Incoming text messages are ignored, and
 * sessions are reached only through lookups by custom id.
 */
package lanvarex.ptrac.wsocket;

import java.io.IOException;
import java.net.URI;
import java.util.List;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.MultiValueMap;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

import lanvarex.lib.log.Log;

@Component
public class SocketHandler extends TextWebSocketHandler  {

	@Override
	public void afterConnectionClosed(WebSocketSession session, CloseStatus status) {
		if (!_sessionHnd.remove(session)) {
			Log.error("Web socket session not found (not removed).");
		}
	}

	@Override
	public void afterConnectionEstablished(WebSocketSession wsSession) throws Exception {
		String customId = null;
		URI uri = wsSession.getUri();
		if (uri != null) {
			UriComponentsBuilder uriCompBuilder = UriComponentsBuilder.fromUriString(uri.toString());
			UriComponents uriComps = uriCompBuilder.build();
			MultiValueMap<String, String> query = uriComps.getQueryParams();
			if (query != null) {
				List<String> values = query.get("id");
				// Only a single id value is accepted. For example, "?id=abc" gives "abc", while
				// "?id=a&id=b" or a missing id leaves the session without a custom id.
				if (values != null && values.size() == 1) {
					customId = values.get(0);
				}
			}
		}
		_sessionHnd.add(wsSession, customId);
	}

	@Override
	public void handleTextMessage(WebSocketSession session, TextMessage message) throws InterruptedException, IOException {
	}
	
	public WSocket lookupSocket(String socketId) {
		Session session = _sessionHnd.getSessionByCustomId(socketId);
		if (session != null) {
			// Each lookup returns a fresh WSocket around the same Session, so closing the returned
			// object closes the shared session.
			return new WSocket(session);
		}
		return null;
	}
	
	/**
	 * The fixed delay is 30 × 60 × 1000 = 1,800,000 ms, counted from the end of one run to the
	 * start of the next. The catch-all keeps a failure from reaching the scheduler.
	 */
	@Scheduled(fixedDelay = 30 * 60 * 1000)		// 30 min delay
	public void removeClosedSockets() {
		try {
			_sessionHnd.removeClosedSessions();
		} catch (Throwable e) {
			Log.fatal("Failed removing closed sockets", e);
		}
	}

	Session lookupSession(String socketId) {
		return _sessionHnd.getSessionByCustomId(socketId);
	}
	
	private final SessionHnd _sessionHnd = new SessionHnd();
}
