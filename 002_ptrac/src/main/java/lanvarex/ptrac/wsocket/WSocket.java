/*
 * Handle on a WebSocket session. The URL constructor appends a new ObjectId as the id query
 * parameter, which SocketHandler takes as the custom id, and setSession attaches the session. The
 * package constructor instead wraps an existing Session with no id or URL.
 */
package lanvarex.ptrac.wsocket;

import lanvarex.lib.misc.Chronometer;
import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Time;

public class WSocket implements AutoCloseable {

	public WSocket(String url) {
		_id = ObjectId.generateNewId();
		_url = url + "?id=" + _id.toString();
	}
	
	@Override
	public void close() {
		// The onClose hook runs first, while the session can still send. A second close skips the
		// session but calls the hook again.
		onClose();
		if (_session != null) {
			_session.close();
			_session = null;
		}
	}
	
	public Time getAge() {
		return _age.getElapsedTime();
	}
	
	public String getId() {
		return _id.toString();
	}
	
	public String getUrl() {
		return _url;
	}
	
	public boolean isOpen() {
		if (_session != null) {
			return _session.isOpen();
		}
		return false;
	}
	
	public void send(Object data) {
		if (_session != null) {
			_session.send(data);
		}
	}
	
	protected void onClose() {
	}
	
	void setSession(Session session) {
		_session = session;
	}
	
	WSocket(Session session) {
		_session = session;
		_id = null;
		_url = null;
	}
	
	private final Chronometer _age = new Chronometer();
	private final ObjectId _id;
	private Session _session = null;
	private final String _url;
}
