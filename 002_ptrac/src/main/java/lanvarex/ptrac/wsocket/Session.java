/*
 * Wraps one Spring WebSocket session together with an optional caller-chosen id and a chronometer
 * started at construction. Objects are sent to the client as Gson-serialized JSON text messages.
 */
package lanvarex.ptrac.wsocket;

import java.io.IOException;

import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;

import com.google.gson.Gson;

import lanvarex.lib.log.Log;
import lanvarex.lib.misc.Chronometer;
import lanvarex.lib.misc.Time;
import lanvarex.lib.misc.deser.GsonFactory;

class Session {
	Session(WebSocketSession session, String customId) {
		_session = session;
		_customId = customId;
	}
	
	void close() {
		if (_session != null) {
			try {
				_session.close();
			} catch (IOException e) {
				Log.error("Closing web socket session", e);
			}
			// Clearing the fields makes close idempotent. Afterwards getId returns null and isOpen
			// returns false.
			_session = null;
			_customId = null;
		}
	}

	Time getAge() {
		return _age.getElapsedTime();
	}
	
	String getCustomId() {
		return _customId;
	}
	
	String getId() {
		if (_session != null) {
			return _session.getId();
		}
		return null;
	}
	
	boolean isOpen() {
		if (_session != null) {
			return _session.isOpen();
		}
		return false;
	}
	
	void send(Object entity) {
		Gson gson = GsonFactory.getGson();
		String json = gson.toJson(entity);
		TextMessage message = new TextMessage(json);
		// Only failures from sendMessage are caught and logged, so a broken connection never
		// reaches the caller. Serialization errors from Gson happen before the try and still
		// propagate.
		try {
			_session.sendMessage(message);
		} catch (Throwable e) {
			Log.error("Failed broadcasting to web socket", e);
		}
	}
	
	
	private final Chronometer _age = new Chronometer();
	private String _customId;
	private WebSocketSession _session;
}
